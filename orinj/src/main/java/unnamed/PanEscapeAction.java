package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that disposes a PanDialog
 */
final class PanEscapeAction extends AbstractAction {
    /** PanDialog that this PanEscapeAction belongs to */
    private PanDialog dialog;
    
    /** 
     * Constructs an action for a PanDialog 
     * 
     * @param   dialog   dialog that this action is to be used in
     */
    PanEscapeAction(PanDialog dialog) {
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
