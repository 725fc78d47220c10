/*
 * Small Arial 9 label for the compressor panels, drawn white except on macOS or under the light
 * color theme.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

public final class CompressorLabel extends JLabel
{
    public CompressorLabel(CompressorDialog compDialog, String text)
    {
        super(text);
        setFont(Fonts.getArial9());
        if (!DisplayOptions.macOS && !ColorTheme.lightLook)
            setForeground(Color.white);
    }
}
