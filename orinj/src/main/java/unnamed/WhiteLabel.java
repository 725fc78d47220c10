/*
 * Makes a ReverbWindow label in the Fonts.getArial9 font, drawn white only when neither on macOS
 * nor using the light theme.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * A white label.
 *
**/

public final class WhiteLabel extends JLabel {

    public WhiteLabel(ReverbWindow dialog, String text) {

        super(text);

        setFont(Fonts.getArial9());
        
        if (!DisplayOptions.macOS && !ColorTheme.lightLook) {
        
            setForeground(Color.white);
        }
    }
}
