package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Implements a simple action to get rid of the dialog.
 */
final class CloseAction5 extends AbstractAction {

    /**
     * Stores the dialog that we are closing
     */
    private FrequencyContentDialog dialog;

    /**
     * Constructs an action for disposing the dialog
     * 
     * @param fcd FrequencyContentDialog to dispose
     */
    CloseAction5(FrequencyContentDialog fcd) {
        super();
        dialog = fcd;
    }

    /**
     * Closes the dialog
     * 
     * @param e Event is ignored
     */
    @Override
    public final void actionPerformed(ActionEvent e) { dialog.dispose(); }
}
