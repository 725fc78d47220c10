/*
 * Swing action that disposes the EchoDialog it was built with, closing it whenever the action
 * fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MainCloseAction extends AbstractAction {

    private EchoDialog mainDialog;

    MainCloseAction(EchoDialog mainDialog) {
        this.mainDialog = mainDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.mainDialog.dispose();
    }
}
