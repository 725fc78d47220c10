/*
 * Cancels StretchDialog on ESCAPE by clearing its package-private confirmed flag and then
 * disposing it, as the Cancel button does.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Responds to the ESCAPE key.
**/

final class StretchCancelAction extends AbstractAction {
    
    private StretchDialog dialog = null;
    
    StretchCancelAction(StretchDialog dialog) {
        
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae) {
        
        dialog.confirmed = false;
        dialog.dispose();
    }
}
