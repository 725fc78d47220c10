/*
 * Disposes the ReverbWindow passed to the constructor when the action fires. Unlike the cancel
 * actions of the other dialogs here, it sets no flag first.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Responds to the ESCAPE key.
**/

final class CloseDialogAction2 extends AbstractAction {
    
    private ReverbWindow dialog = null;
    
    CloseDialogAction2(ReverbWindow dialog) {
        
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae) {
        
        dialog.dispose();
    }
}
