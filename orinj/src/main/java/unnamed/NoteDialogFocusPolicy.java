/*
 * Gives NoteEditDialog a fixed Tab cycle over its controls: OK, Cancel, event type, track,
 * channel, the minutes, seconds and millis parts of the time field, tick, instrument, note,
 * octave, velocity, then back to OK. getComponentAfter walks this ring forward and
 * getComponentBefore walks it backward. Both compare the given component by identity against the
 * dialog's package-private fields. The focusCycleRoot argument is ignored, so the order applies
 * only to the dialog passed to the constructor.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class NoteDialogFocusPolicy extends ContainerOrderFocusTraversalPolicy {
	private NoteEditDialog dialog;
	NoteDialogFocusPolicy(NoteEditDialog dialog) {
		super();
		this.dialog = dialog;
	}
	/**
	 * OK is both the default and the first component, so focus lands on OK when the cycle is
	 * entered.
	 */
	public final Component getDefaultComponent(Container focusCycleRoot) {
		return dialog.okButton;
	}
	/**
	 * Velocity is last because it is the control just before OK in the ring.
	 */
	public final Component getLastComponent(Container focusCycleRoot) {
		return dialog.velocitySpinner;
	}
	public final Component getFirstComponent(Container focusCycleRoot) {
		return dialog.okButton;
	}
	/**
	 * Exact reverse of getComponentAfter. The time field's parts are fetched from TimeField on
	 * every call, so the comparison uses whatever components it returns at that moment.
	 */
	public final Component getComponentBefore(Container focusCycleRoot,
	                                     Component aComponent) {
		if (aComponent == dialog.okButton) {
			return dialog.velocitySpinner;
		} else if (aComponent == dialog.velocitySpinner) {
			return dialog.octaveBox;
		} else if (aComponent == dialog.octaveBox) {
			return dialog.noteBox;
		} else if (aComponent == dialog.noteBox) {
			return dialog.instrumentField;
		} else if (aComponent == dialog.instrumentField) {
			return dialog.tickField;
		} else if (aComponent == dialog.tickField) {
			return dialog.timeField.getMillis();
		} else if (aComponent == dialog.timeField.getMillis()) {
			return dialog.timeField.getSeconds();
		} else if (aComponent == dialog.timeField.getSeconds()) {
			return dialog.timeField.getMinutes();
		} else if (aComponent == dialog.timeField.getMinutes()) {
			return dialog.channelBox;
		} else if (aComponent == dialog.channelBox) {
			return dialog.trackBox;
		} else if (aComponent == dialog.trackBox) {
			return dialog.eventTypeBox;
		} else if (aComponent == dialog.eventTypeBox) {
			return dialog.cancelButton;
		} else if (aComponent == dialog.cancelButton) {
			return dialog.okButton;
		} else {
			return dialog.okButton;
		}
	}
	/**
	 * Each branch names the next control in the ring, and velocity wraps round to OK. Any
	 * component not listed, such as a label or a panel, also goes to OK, so Tab never leaves the
	 * ring.
	 */
	public final Component getComponentAfter(Container focusCycleRoot,
	                                     Component aComponent) {
		if (aComponent == dialog.okButton) {
			return dialog.cancelButton;
		} else if (aComponent == dialog.cancelButton) {
			return dialog.eventTypeBox;
		} else if (aComponent == dialog.eventTypeBox) {
			return dialog.trackBox;
		} else if (aComponent == dialog.trackBox) {
			return dialog.channelBox;
		} else if (aComponent == dialog.channelBox) {
			return dialog.timeField.getMinutes();
		} else if (aComponent == dialog.timeField.getMinutes()) {
			return dialog.timeField.getSeconds();
		} else if (aComponent == dialog.timeField.getSeconds()) {
			return dialog.timeField.getMillis();
		} else if (aComponent == dialog.timeField.getMillis()) {
			return dialog.tickField;
		} else if (aComponent == dialog.tickField) {
			return dialog.instrumentField;
		} else if (aComponent == dialog.instrumentField) {
			return dialog.noteBox;
		} else if (aComponent == dialog.noteBox) {
			return dialog.octaveBox;
		} else if (aComponent == dialog.octaveBox) {
			return dialog.velocitySpinner;
		} else if (aComponent == dialog.velocitySpinner) {
			return dialog.okButton;
		} else {
			return dialog.okButton;
		}
	}
}
