package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Label with correct default colors for current theme.
 */
public final class ThemedLabel extends JLabel {

    // Constructor
    public ThemedLabel(EqualizerDialog handler, String text) {

        super(text);
        // Set font
        setFont(Fonts.getArial9());
        // Set foreground color
        if (!(DisplayOptions.macOS || ColorTheme.lightLook)) {
            setForeground(Color.white);
        }
    }
}
