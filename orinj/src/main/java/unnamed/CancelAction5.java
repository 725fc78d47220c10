package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// class for closing track dialog with Escape key
final class CancelAction5 extends AbstractAction {
    
    private TrackDialog2 dialog;   // track dialog
    
    // constructor
    CancelAction5(TrackDialog2 dialog) {
        super();
        this.dialog = dialog;
    }   // end constructor
    
    @Override
    public final void actionPerformed(ActionEvent event) {   // performs action
        dialog.confirmed = false;
        this.dialog.dispose();   // close dialog
    }   // end method
    
}   // end class
