/*
 * Swing action that disposes the ReverbDialog given at construction whenever the action is
 * performed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ReverbDialogCloseAction extends AbstractAction {

    private ReverbDialog dialog;

    ReverbDialogCloseAction(ReverbDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.dialog.dispose();
    }
}
