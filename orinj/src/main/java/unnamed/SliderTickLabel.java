/*
 * Tick label text for band sliders, in the Arial9 font from Fonts, and white unless
 * DisplayOptions.macOS is set.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

public final class SliderTickLabel extends JLabel {

    public SliderTickLabel(BandPanel owner, String s) {
        super(s);
        setFont(Fonts.getArial9());
        if (!DisplayOptions.macOS) setForeground(Color.white);
    }

}
