package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * JLabel for a label on a slider in PitchDialog
 */
public final class PitchTickLabel extends JLabel {
    /**
     * Constructs a PitchTickLabel using a String
     * 
     * @param   pitchDialog    dialog to base this PitchTickLabel in
     * @param   text           text to display on this PitchTickLabel    
     */
    public PitchTickLabel(PitchDialog pitchDialog, String text) {
        super(text);
        setFont(Fonts.getArial9());
        if (!DisplayOptions.macOS && !ColorTheme.lightLook) {
            setForeground(Color.white);
        }
    }
}
