package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * EscapeCancelAction.java
 * 
 * This is a small action that cancels the loop mix dialog when the
 * "ESC" key is pressed.
 *
 */



final class EscapeCancelAction extends AbstractAction {

    // Private data members -----------------------------------------------------|

    private LoopMixDialog target;
    
    // Public methods -----------------------------------------------------------|
       
    EscapeCancelAction(LoopMixDialog target) {
        this.target = target;
    }
    
    public final void actionPerformed(ActionEvent e) {
        target.accepted = false;
        target.dispose();
    }
}
