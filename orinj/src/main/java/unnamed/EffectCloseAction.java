package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Responds to the ESCAPE key to close a dialog.
**/

final class EffectCloseAction extends AbstractAction {
    
    private WaveProperties dialog = null;
    
    EffectCloseAction(WaveProperties dialog) {
        
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae) {
        
        // CLOSE
        
        dialog.dispose();
    }
}
