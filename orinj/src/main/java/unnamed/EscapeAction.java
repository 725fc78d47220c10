package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/******************************************************************************
*
*   EscapeAction Class:
*
*       This class defines Escape action(s) that MarkerDialog objects use to
*   perform closing of the dialog when the ESCAPE function key is pressed.
******************************************************************************/

final class EscapeAction extends AbstractAction
{
    private MarkerDialog    dialog;


/******************************************************************************
*   EscapeAction(MarkerDialog dialog)
******************************************************************************/

    EscapeAction(MarkerDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

/******************************************************************************
*   actionPerformed(ActionEvent event)
******************************************************************************/

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        dialog.confirmed = false;
        dialog.dispose();
    }
} // end EscapeAction class
