/*
 * Tick label for DelayDecayPanel sliders in Fonts.getArial9, drawn white unless the light look or
 * macOS is active.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

public final class DelaySliderLabel extends JLabel {

    public DelaySliderLabel(DelayDecayPanel panel, String text) {
        super(text);
        this.setFont(Fonts.getArial9());
        if (!ColorTheme.lightLook && !DisplayOptions.macOS) {
            this.setForeground(Color.white);
        }

    }
}
