/*
 * Cancels EnvelopeDialog2 on ESCAPE by clearing its confirmed flag and then disposing it, the same
 * as its Cancel button.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Responds to the ESCAPE key.
**/

final class WaveCancelAction extends AbstractAction {
    
    private EnvelopeDialog2 dialog = null;
    
    WaveCancelAction(EnvelopeDialog2 dialog) {
        
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae) {
        
        dialog.confirmed = false;
        dialog.dispose();
    }
}
