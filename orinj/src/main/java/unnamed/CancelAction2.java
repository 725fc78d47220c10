/*
 * Escape-key action for EventEditDialog that marks the dialog unconfirmed and disposes it, the
 * same as its Cancel button.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction2 extends AbstractAction
{
	private EventEditDialog dialog;

	CancelAction2(EventEditDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		dialog.confirmed = false;
		dialog.dispose();
	}
}
