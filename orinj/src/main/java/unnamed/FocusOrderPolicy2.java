/*
 * Gives EventEditDialog2 a fixed tab cycle: OK, Cancel, track, minutes, seconds, millis, tick,
 * channel, volume, then back to OK. Reverse traversal walks the same list backwards. It reads the
 * dialog's package-private control fields, so those fields must be assigned before focus moves.
 * The disabled event-type box is not in the cycle, and any component not listed leads to OK in
 * both directions.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class FocusOrderPolicy2 extends ContainerOrderFocusTraversalPolicy
{
	private EventEditDialog2 dialog;
	
	FocusOrderPolicy2(EventEditDialog2 dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Focus starts on OK both by default and as the first component.
	 */
	public final Component getDefaultComponent(Container c) {
		return dialog.okButton;
	}
	
	/**
	 * The volume spinner ends the cycle, which matches getComponentBefore returning it for OK.
	 */
	public final Component getLastComponent(Container c) {
		return dialog.volumeSpinner;
	}
	
	public final Component getFirstComponent(Container c) {
		return dialog.okButton;
	}
	
	/**
	 * Each step is the inverse of getComponentAfter, so Shift-Tab retraces Tab exactly.
	 */
	public final Component getComponentBefore(Container c, Component comp) {
		if (comp == dialog.okButton)
			return dialog.volumeSpinner;
		if (comp == dialog.volumeSpinner)
		    return dialog.channelBox;
		if (comp == dialog.channelBox)
			return dialog.tickField;
		if (comp == dialog.tickField)
			return dialog.timeField.getMillis();
		if (comp == dialog.timeField.getMillis())
			return dialog.timeField.getSeconds();
		if (comp == dialog.timeField.getSeconds())
			return dialog.timeField.getMinutes();
		if (comp == dialog.timeField.getMinutes())
			return dialog.trackBox;
		if (comp == dialog.trackBox)
			return dialog.cancelButton;
		if (comp == dialog.cancelButton)
			return dialog.okButton;
		// A component not in the list falls back to OK.
		return dialog.okButton;
	}

	public final Component getComponentAfter(Container c, Component comp) {
		if (comp == dialog.okButton)
			return dialog.cancelButton;
		if (comp == dialog.cancelButton)
			return dialog.trackBox;
		if (comp == dialog.trackBox)
			return dialog.timeField.getMinutes();
		if (comp == dialog.timeField.getMinutes())
			return dialog.timeField.getSeconds();
		if (comp == dialog.timeField.getSeconds())
			return dialog.timeField.getMillis();
		if (comp == dialog.timeField.getMillis())
			return dialog.tickField;
		if (comp == dialog.tickField)
			return dialog.channelBox;
		if (comp == dialog.channelBox)
			return dialog.volumeSpinner;
		if (comp == dialog.volumeSpinner)
			return dialog.okButton;
		return dialog.okButton;
	}
}
