/*
 * Swing action that cancels the output device dialog by clearing its confirmed flag and then
 * disposing it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseDialogAction extends AbstractAction
{
    private OutputDeviceDialog dialog;

    CloseDialogAction(OutputDeviceDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent ae)
    {
        dialog.confirmed = false;
        dialog.dispose();
    }
}
