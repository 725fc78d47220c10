/*
 * Escape-key action for the time signature dialog: it clears confirmed and disposes the dialog,
 * just as the Cancel button does.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction4 extends AbstractAction
{
	private TimeSignatureDialog dialog;

CancelAction4(TimeSignatureDialog _dialog)
{
	super();
	dialog = _dialog;
}

@Override
public final void actionPerformed(ActionEvent _event)
{
	dialog.confirmed = false;
	dialog.dispose();
}

}
