package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that disposes a StretchDialog2
 */
final class StretchEscapeAction extends AbstractAction {
    /** StretchDialog2 that this StretchEscapeAction belongs to */
    private StretchDialog2 dialog;
    
    /** 
     * Constructs an action for a StretchDialog2 
     * 
     * @param   dialog   dialog that this action is to be used in
     */
    StretchEscapeAction(StretchDialog2 dialog) {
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
