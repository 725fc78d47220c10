/*
 * Fixed keyboard focus order for KeySignatureDialog, installed by its constructor. Forward order
 * runs OK, Cancel, track combo, the time field's minutes, seconds and millis parts, tick field,
 * key combo, major/minor button, then wraps to OK; backward order is the exact reverse. Components
 * are read from the dialog's fields on every call, so the dialog must have created them before
 * focus traversal begins.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class DialogFocusPolicy4 extends ContainerOrderFocusTraversalPolicy {
	
	private KeySignatureDialog dialog; // reference to the dialog
	
	//---------------------------------------------------------------------------------------------//
	
	DialogFocusPolicy4(KeySignatureDialog dialog) {
		super();
		this.dialog = dialog; // save reference to the dialog's components
	}
	
	//---------------------------------------------------------------------------------------------//
	
	public final Component getDefaultComponent(Container focusCycleRoot) {
		
		// OK is the default, so it takes the initial focus when the dialog opens.
		return dialog.okButton;
	}
	
	public final Component getLastComponent(Container focusCycleRoot) {
		
		// The major/minor button is last because getComponentAfter wraps from it back to OK.
		return dialog.majorMinorButton;
	}
	
	public final Component getFirstComponent(Container focusCycleRoot) {
		
		return dialog.okButton;
	}
	
	public final Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
		
		// Any component outside the cycle, such as the disabled event type combo, falls back to
		// OK.
		if (aComponent == dialog.okButton) return dialog.majorMinorButton;
		else if (aComponent == dialog.majorMinorButton) return dialog.keyCombo;
		else if (aComponent == dialog.keyCombo) return dialog.tickField;
		else if (aComponent == dialog.tickField) return dialog.timeField.getMillis();
		else if (aComponent == dialog.timeField.getMillis()) return dialog.timeField.getSeconds();
		else if (aComponent == dialog.timeField.getSeconds()) return dialog.timeField.getMinutes();
		else if (aComponent == dialog.timeField.getMinutes()) return dialog.trackCombo;
		else if (aComponent == dialog.trackCombo) return dialog.cancelButton;
		else if (aComponent == dialog.cancelButton) return dialog.okButton;
		else return dialog.okButton; // code should never get here
	}
	
	public final Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
		
		// Each case mirrors getComponentBefore; for example, tickField leads to keyCombo here, and
		// keyCombo leads back to tickField there.
		if (aComponent == dialog.okButton) return dialog.cancelButton;
		else if (aComponent == dialog.cancelButton) return dialog.trackCombo;
		else if (aComponent == dialog.trackCombo) return dialog.timeField.getMinutes();
		else if (aComponent == dialog.timeField.getMinutes()) return dialog.timeField.getSeconds();
		else if (aComponent == dialog.timeField.getSeconds()) return dialog.timeField.getMillis();
		else if (aComponent == dialog.timeField.getMillis()) return dialog.tickField;
		else if (aComponent == dialog.tickField) return dialog.keyCombo;
		else if (aComponent == dialog.keyCombo) return dialog.majorMinorButton;
		else if (aComponent == dialog.majorMinorButton) return dialog.okButton;
		else return dialog.okButton; // code should never get here
	}
}
