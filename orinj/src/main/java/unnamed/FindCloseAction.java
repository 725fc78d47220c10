package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The close action for a find dialog.
 */
final class FindCloseAction extends AbstractAction
{
    /**
     * The dialog this action is for.
     */
    private FindDialog dialog;

    /**
     * Create a new action.
     * @param dialog the dialog this action is for.
     */
    FindCloseAction(FindDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * This method is invoked when the action needs to be executed.
     * @param e describes the action event in full detail.
     */
    public final void actionPerformed(ActionEvent e)
    {
        dialog.dispose();
    }
}
