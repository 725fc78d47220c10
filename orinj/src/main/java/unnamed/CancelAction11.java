package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction11 extends AbstractAction {
	private AudioFormatDialog dialog;

	/**
	 * CancelAction11 constructor used for the keyboard action which, when triggered, cancels and closes the given dialog.
	 * 
	 * @param dialog
	 *            the dialog to close
	 */
	CancelAction11(AudioFormatDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/**
	 * Marks the dialog as not confirmed and closes it.
	 * 
	 * @param event
	 *            the event associated with the action that has taken place on the window
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		dialog.confirmed = false;
		dialog.dispose();
	}
}
