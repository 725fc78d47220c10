/*
 * Escape-key action for NoteEditDialog: it clears the dialog's confirmed flag and disposes it, as
 * the Cancel button does.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction9 extends AbstractAction {
	private NoteEditDialog dialog;
	CancelAction9(NoteEditDialog dialog) {
		super();
		this.dialog = dialog;
	}
	public final void actionPerformed(ActionEvent e) {
		dialog.confirmed = false;
		dialog.dispose();
	}
}
