/*
 * Swing action that closes a ChannelDialog without applying its selection; ChannelDialog binds it
 * to Escape.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ChannelDialogCancelAction extends AbstractAction {

    private ChannelDialog dialog;

    ChannelDialogCancelAction(ChannelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.dialog.dispose();
    }
}
