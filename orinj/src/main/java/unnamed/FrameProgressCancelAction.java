package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The cancel action for a progress dialog.
 */
final class FrameProgressCancelAction extends AbstractAction
{
    /**
     * The dialog this action is for.
     */
    private FrameProgressDialog dialog;

    /**
     * Create a new action.
     * @param dialog the dialog this action is for.
     */
    FrameProgressCancelAction(FrameProgressDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * This method is invoked when the action needs to be executed.
     * @param e describes the action event in full detail.
     */
    public final void actionPerformed(ActionEvent e)
    {
        dialog.cancelled = true;
    }
}
