package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that disposes a PitchDialog
 */
final class PitchEscapeAction extends AbstractAction {
    /** PitchDialog that this PitchEscapeAction belongs to */
    private PitchDialog dialog;
    
    /**
     * Constructs an action for a PitchDialog 
     * 
     * @param   dialog   dialog that this action is to be used in
     */
    PitchEscapeAction(PitchDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * Invoked when escape is pressed 
     * 
     * @param   e   escape key pressed
     */
    @Override
    public final void actionPerformed(ActionEvent e) { dialog.dispose(); }
}
