/*
 * Swing action that marks its pitch bend dialog as not confirmed and disposes it; PitchBendDialog
 * binds it to the Escape key.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction10 extends AbstractAction {

	private PitchBendDialog dialog;

/**
 * Constructor.
 */
	CancelAction10(PitchBendDialog dialog) {

		this.dialog = dialog;
	}

/**
 * Closes the dialog without confirming.
 */
	@Override
	public final void actionPerformed(ActionEvent event) {

		dialog.confirmed = false;
		dialog.dispose();
	}
}
