package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Responds to the ESCAPE key.
**/

final class CloseDialogAction2 extends AbstractAction {
    
    private SimpleReverbDialog dialog = null;
    
    CloseDialogAction2(SimpleReverbDialog dialog) {
        
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae) {
        
        dialog.dispose();
    }
}
