/*
 * Slider tick label in the Fonts.getArial9 font, shown white unless DisplayOptions.macOS or
 * ColorTheme.lightLook is set.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

public final class TickLabel2 extends JLabel {

    public TickLabel2(ReverbDialog rf, String s) {
        super(s);
        setFont(Fonts.getArial9());
        if (DisplayOptions.macOS || ColorTheme.lightLook) return;
        setForeground(Color.white);
    }

} // end of class TickLabel2
