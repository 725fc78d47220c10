package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * JLabel for a label on a slider in StretchDialog2
 */
public final class StretchTickLabel extends JLabel {
    /**
     * Constructs a StretchTickLabel using a String
     * 
     * @param   stretchDialog    dialog to base this StretchTickLabel in
     * @param   text        text to display on this StretchTickLabel    
     */
    public StretchTickLabel(StretchDialog2 stretchDialog, String text) {
        super(text);
        setFont(Fonts.getArial9());
        if (!DisplayOptions.macOS && !ColorTheme.lightLook) {
            setForeground(Color.white);
        }
    }
}
