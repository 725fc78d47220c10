package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * A white label.
 *
**/

public final class WhiteLabel extends JLabel {

    public WhiteLabel(SimpleReverbDialog dialog, String text) {

        super(text);

        setFont(Fonts.getArial9());
        
        if (!Flags.highContrast && !ColorScheme.dark) {
        
            setForeground(Color.white);
        }
    }
}
