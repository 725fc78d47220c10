/*
 * Label in the Fonts.getArial9 font with the given text, shown white except when
 * DisplayOptions.macOS or ColorTheme.lightLook is true.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

public final class TitleLabel2 extends JLabel {

    /** Creates new TitleLabel2 */
    public TitleLabel2(CompressorWindow d, String s) {
        super(s);
        setFont(Fonts.getArial9());
        if (DisplayOptions.macOS || ColorTheme.lightLook) return;
        setForeground(Color.white);
    }

} // end of class TitleLabel2
