/*
 * Fixed keyboard focus order for the pitch bend dialog, read from the dialog's component fields
 * each time it is asked. Forward traversal runs OK, Cancel, track box, then the minutes, seconds
 * and milliseconds subfields of the time field, tick field, channel box, pitch spinner, and back
 * to OK; backward traversal is the exact reverse. Components outside this cycle, such as the
 * disabled event type box and the labels, are never reached this way. Every field it reads must
 * exist before traversal starts, and PitchBendDialog installs it only after building its panels.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class FocusOrderPolicy3 extends ContainerOrderFocusTraversalPolicy {

	private PitchBendDialog dialog;

/**
 * Constructor.
 */

	FocusOrderPolicy3(PitchBendDialog dialog) {

		this.dialog = dialog;
	}

/**
 * Inherited method to return default.
 */
	@Override
	public final Component getDefaultComponent(Container focusCycleRoot) {
		
		// OK is both the default and the first component of the cycle.
		return  dialog.okButton;
	}

/**
 * Inherited method to return last component in focus sequence.
 */
	@Override
	public final Component getLastComponent(Container focusCycleRoot) {

		// The pitch spinner is last, matching what getComponentBefore returns for OK, so both ends
		// of the cycle agree.
		return  dialog.pitchSpinner;
	}

/**
 * Inherited method to return first component in focus sequence.
 */
	@Override
	public final Component getFirstComponent(Container focusCycleRoot) {

		return  dialog.okButton;
	}

/**
 * Inherited method to return previous component in focus sequence.
 */
	@Override
	public final Component getComponentBefore(Container focusCycleRoot,
			Component aComponent) {
			
        // Comparisons are by identity against the dialog's current component references, so a
        // replaced component would no longer match.
        if (aComponent == dialog.okButton) {
			
			return dialog.pitchSpinner;
		}
        else if (aComponent == dialog.pitchSpinner) {
			
			return dialog.channelBox;
		}
        else if (aComponent == dialog.channelBox) {
			
			return dialog.tickField;
		}
        else if (aComponent == dialog.tickField) {
			
			// The time field is stepped through subfield by subfield, here from milliseconds back
			// to minutes.
			return dialog.timeField.getMillis();
		}
        else if (aComponent == dialog.timeField.getMillis()) {
			
			return dialog.timeField.getSeconds();
		}
        else if (aComponent == dialog.timeField.getSeconds()) {
			
			return dialog.timeField.getMinutes();
		}
        else if (aComponent == dialog.timeField.getMinutes()) {
			
			return dialog.trackBox;
		}
        else if (aComponent == dialog.trackBox) {
			
			return dialog.cancelButton;
		}
        else if (aComponent == dialog.cancelButton) {
			
			return dialog.okButton;
		}

		// Any component not in the cycle falls back to OK, in both directions.
		return dialog.okButton;
	}

/**
 * Inherited method to return next component in focus sequence.
 */
	@Override
	public final Component getComponentAfter(Container focusCycleRoot,
			Component aComponent) {

        if (aComponent == dialog.okButton) {
			
			return dialog.cancelButton;
		}
        else if (aComponent == dialog.cancelButton) {
			
			return dialog.trackBox;
		}
        else if (aComponent == dialog.trackBox) {
			
			return dialog.timeField.getMinutes();
		}
        else if (aComponent == dialog.timeField.getMinutes()) {
			
			return dialog.timeField.getSeconds();
		}
        else if (aComponent == dialog.timeField.getSeconds()) {
			
			return dialog.timeField.getMillis();
		}
        else if (aComponent == dialog.timeField.getMillis()) {
			
			return dialog.tickField;
		}
        else if (aComponent == dialog.tickField) {
			
			return dialog.channelBox;
		}
        else if (aComponent == dialog.channelBox) {
			
			return dialog.pitchSpinner;
		}
        else if (aComponent == dialog.pitchSpinner) {
			
			return dialog.okButton;
		}

		return dialog.okButton;
	}
}
