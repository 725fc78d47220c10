/*
 * Escape-key action for SmpteOffsetDialog that marks the dialog unconfirmed and disposes it, the
 * same as its Cancel button.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SmpteCancelAction extends AbstractAction
{
	private SmpteOffsetDialog dialog;

	SmpteCancelAction(SmpteOffsetDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		dialog.confirmed = false;
		dialog.dispose();
	}
}
