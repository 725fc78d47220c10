package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The cancel action for a select dialog.
 */
final class SelectCancelAction extends AbstractAction
{
    /**
     * The dialog this action is for.
     */
    private SelectDialog dialog;

    /**
     * Create a new action.
     * @param dialog the dialog this action is for.
     */
    SelectCancelAction(SelectDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * This method is invoked when the action needs to be executed.
     * @param e describes the action event in full detail.
     */
    public final void actionPerformed(ActionEvent e)
    {
        dialog.confirmed = false;
        dialog.dispose();
    }
}
