/*
 * Swing action that closes a KeySignatureDialog as a cancel; the dialog binds it to the Escape key
 * through its Cancel button's input map.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction8 extends AbstractAction {
	
	private KeySignatureDialog dialog; // reference to the dialog
	
	//---------------------------------------------------------------------------------------------//
	
	CancelAction8(KeySignatureDialog dialog) {
		super();
		this.dialog = dialog; // save reference to the dialog
	}
	
	//---------------------------------------------------------------------------------------------//
	
	public final void actionPerformed(ActionEvent e) {
		
		// Cleared before disposing so the dialog's isConfirmed() reports false once the dialog is
		// gone.
		dialog.confirmed = false;
		dialog.dispose();
	}
}
