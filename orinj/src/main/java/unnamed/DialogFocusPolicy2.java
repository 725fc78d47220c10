/*
 * Sets a fixed circular Tab order for TrackEventDialog by reading the dialog's package-private
 * components directly instead of using container order. Forward traversal runs OK, Cancel, track,
 * minutes, seconds, milliseconds, tick, channel, pressure and back to OK, and backward traversal
 * walks the same ring in reverse. The disabled event type box is not in the ring. Any component
 * not in the ring maps to OK in both directions.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class DialogFocusPolicy2 extends ContainerOrderFocusTraversalPolicy {
    private TrackEventDialog dialog;
    DialogFocusPolicy2(TrackEventDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final Component getDefaultComponent(Container focusCycleRoot) {
        return dialog.okButton;
    }
    
    /**
     * Pressure is the last stop because it sits just before OK in the ring, matching what
     * getComponentBefore returns for the OK button.
     */
    @Override
    public final Component getLastComponent(Container focusCycleRoot) {
        return dialog.pressureSpinner;
    }
    
    @Override
    public final Component getFirstComponent(Container focusCycleRoot) {
        return dialog.okButton;
    }
    
    /**
     * Compares by identity against the live components, fetching the time sub-fields from
     * timeField on each call.
     */
    @Override
    public final Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
        if (aComponent == dialog.okButton) {
            return dialog.pressureSpinner;
        } else if (aComponent == dialog.pressureSpinner) {
            return dialog.channelBox;
        } else if (aComponent == dialog.channelBox) {
            return dialog.tickField;
        } else if (aComponent == dialog.tickField) {
            return dialog.timeField.getMillis();
        } else if (aComponent == dialog.timeField.getMillis()) {
            return dialog.timeField.getSeconds();
        } else if (aComponent == dialog.timeField.getSeconds()) {
            return dialog.timeField.getMinutes();
        } else if (aComponent == dialog.timeField.getMinutes()) {
            return dialog.trackBox;
        } else if (aComponent == dialog.trackBox) {
            return dialog.cancelButton;
        } else if (aComponent == dialog.cancelButton) {
            return dialog.okButton;
        }
        
        // Default - return ok button
        return dialog.okButton;
    }
    
    /**
     * Each branch is the inverse of the matching branch in getComponentBefore. Adding a field
     * means editing both chains, and also getFirstComponent or getLastComponent if the field
     * becomes an end of the ring.
     */
    @Override
    public final Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
        if (aComponent == dialog.okButton) {
            return dialog.cancelButton;
        } else if (aComponent == dialog.cancelButton) {
            return dialog.trackBox;
        } else if (aComponent == dialog.trackBox) {
            return dialog.timeField.getMinutes();
        } else if (aComponent == dialog.timeField.getMinutes()) {
            return dialog.timeField.getSeconds();
        } else if (aComponent == dialog.timeField.getSeconds()) {
            return dialog.timeField.getMillis();
        } else if (aComponent == dialog.timeField.getMillis()) {
            return dialog.tickField;
        } else if (aComponent == dialog.tickField) {
            return dialog.channelBox;
        } else if (aComponent == dialog.channelBox) {
            return dialog.pressureSpinner;
        } else if (aComponent == dialog.pressureSpinner) {
            return dialog.okButton;
        }
        
        // Default - return ok button
        return dialog.okButton;
    }
}
