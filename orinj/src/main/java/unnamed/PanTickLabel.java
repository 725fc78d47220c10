package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * JLabel for a label on a slider in PanDialog
 */
public final class PanTickLabel extends JLabel {
    /**
     * Constructs a PanTickLabel using a String
     * 
     * @param   panDialog    dialog to base this PanTickLabel in
     * @param   text        text to display on this PanTickLabel    
     */
    public PanTickLabel(PanDialog panDialog, String text) {
        super(text);
        setFont(Fonts.getArial9());
        if (!DisplayOptions.macOS && !ColorTheme.lightLook) {
            setForeground(Color.white);
        }
    }
}
