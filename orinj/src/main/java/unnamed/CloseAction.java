/*
 * Action that disposes of the given WetMixDialog; the dialog binds it to the Escape key.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction extends AbstractAction {
	private WetMixDialog dialog;

	CloseAction(WetMixDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.dispose();
	}
}
