/*
 * Escape-key action for the tempo dialog: clears its confirmed flag and disposes it, so callers
 * see a cancellation.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Cancel button event handler
final class CancelAction3 extends AbstractAction
{
    private TempoDialog dialog;

    CancelAction3(TempoDialog _dialog)
    {
	super();

	dialog = _dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
	dialog.confirmed = false;
	dialog.dispose();
    }
}
