/*
 * Closes the buffer preferences dialog when invoked; the dialog binds it to Escape, so nothing is
 * applied.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EscapeDisposeAction
extends AbstractAction {
	
	// Fields
	private BufferPreferencesDialog dialog;
	
	// Constructors
	EscapeDisposeAction(BufferPreferencesDialog inDialog) {
		super();
		dialog = inDialog;
	}
	
	// Public methods
	@Override
	public final void actionPerformed(ActionEvent event) {
		dialog.dispose();
	}
	
}
