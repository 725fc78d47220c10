package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

import javax.swing.JSpinner;

/**
 * Defines the focus order for traversing 'tabs' to various elements in the
 * dialog box.
 */
final class FocusOrderPolicy5 extends ContainerOrderFocusTraversalPolicy {

    /**
     * Dialog box used to obtain various elements
     */
    private FrequencyContentDialog dialog;

    /**
     * Constructs a focus traversal policy for the given dialog.
     * 
     * @param fcd Dialog box used to get the focus order structure
     */
    private FocusOrderPolicy5(FrequencyContentDialog fcd) {
        dialog = fcd;
    }

    /**
     * Returns the focus for the dialog box this policy belongs to -- this causes
     * the start time input to be in focus by default.
     */
    @Override
    public final Component getDefaultComponent(Container focusCycleRoot) {
        return dialog.startTimeInput.getMinutes();
    }

    /**
     * Returns the last component in the tab order that has focus.
     */
    @Override
    public final Component getLastComponent(Container focusCycleRoot) {
        /* Wrap around focus. */
        return dialog.closeButton;
    }

    /**
     * Returns the first component in the tab order that can be focused.
     */
    @Override
    public final Component getFirstComponent(Container focusCycleRoot) {
        return dialog.startTimeInput.getMinutes();
    }

    /*
     * Required to create a focus order policy. This dictates that the components
     * appear in a particular focus order (i.e. by pressing tab, focus is moved
     * forward).
     */
    @Override
    public final Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
        if (aComponent == dialog.closeButton) {
            return dialog.updateButton;
        } else if (aComponent == dialog.updateButton) {
            if (dialog.rightChannelButton.isVisible()) {
                return dialog.rightChannelButton;
            } else {
                return ((JSpinner.DefaultEditor) dialog.endFreqSpinner.getEditor()).getTextField();
            }
        } else if (aComponent == dialog.rightChannelButton) {
            return dialog.leftChannelButton;
        } else if (aComponent == dialog.leftChannelButton) {
            return dialog.bothChannelsButton;
        } else if (aComponent == dialog.bothChannelsButton) {
            return ((JSpinner.DefaultEditor) dialog.endFreqSpinner.getEditor()).getTextField();
        } else if (aComponent == ((JSpinner.DefaultEditor) dialog.endFreqSpinner.getEditor()).getTextField()) {
            return ((JSpinner.DefaultEditor) dialog.startFreqSpinner.getEditor()).getTextField();
        } else if (aComponent == ((JSpinner.DefaultEditor) dialog.startFreqSpinner.getEditor()).getTextField()) {
            return ((JSpinner.DefaultEditor) dialog.precisionSpinner.getEditor()).getTextField();
        } else if (aComponent == ((JSpinner.DefaultEditor) dialog.precisionSpinner.getEditor()).getTextField()) {
            return dialog.endTimeInput.getMillis();
        } else if (aComponent == dialog.endTimeInput.getMillis()) {
            return dialog.endTimeInput.getSeconds();
        } else if (aComponent == dialog.endTimeInput.getSeconds()) {
            return dialog.endTimeInput.getMinutes();
        } else if (aComponent == dialog.endTimeInput.getMinutes()) {
            return dialog.startTimeInput.getMillis();
        } else if (aComponent == dialog.startTimeInput.getMillis()) {
            return dialog.startTimeInput.getSeconds();
        } else if (aComponent == dialog.startTimeInput.getSeconds()) {
            return dialog.startTimeInput.getMinutes();
        } else if (aComponent == dialog.startTimeInput.getMinutes()) {
            return dialog.closeButton;
        }

        /* (default) */
        return dialog.startTimeInput.getMinutes();
    }

    @Override
    public final Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
        if (aComponent == dialog.startTimeInput.getMinutes()) {
            return dialog.startTimeInput.getSeconds();
        } else if (aComponent == dialog.startTimeInput.getSeconds()) {
            return dialog.startTimeInput.getMillis();
        } else if (aComponent == dialog.startTimeInput.getMillis()) {
            return dialog.endTimeInput.getMinutes();
        } else if (aComponent == dialog.endTimeInput.getMinutes()) {
            return dialog.endTimeInput.getSeconds();
        } else if (aComponent == dialog.endTimeInput.getSeconds()) {
            return dialog.endTimeInput.getMillis();
        } else if (aComponent == dialog.endTimeInput.getMillis()) {
            return ((JSpinner.DefaultEditor) dialog.precisionSpinner.getEditor()).getTextField();
        } else if (aComponent == ((JSpinner.DefaultEditor) dialog.precisionSpinner.getEditor()).getTextField()) {
            return ((JSpinner.DefaultEditor) dialog.startFreqSpinner.getEditor()).getTextField();
        } else if (aComponent == ((JSpinner.DefaultEditor) dialog.startFreqSpinner.getEditor()).getTextField()) {
            return ((JSpinner.DefaultEditor) dialog.endFreqSpinner.getEditor()).getTextField();
        } else if (aComponent == ((JSpinner.DefaultEditor) dialog.endFreqSpinner.getEditor()).getTextField()) {
            if (dialog.bothChannelsButton.isVisible()) {
                return dialog.bothChannelsButton;
            } else {
                return dialog.updateButton;
            }
        } else if (aComponent == dialog.bothChannelsButton) {
            return dialog.leftChannelButton;
        } else if (aComponent == dialog.leftChannelButton) {
            return dialog.rightChannelButton;
        } else if (aComponent == dialog.rightChannelButton) {
            return dialog.updateButton;
        } else if (aComponent == dialog.updateButton) {
            return dialog.closeButton;
        } else if (aComponent == dialog.closeButton) {
            return dialog.startTimeInput.getMinutes();
        }

        /* (default) */
        return dialog.startTimeInput.getMinutes();
    }

    /**
     * Package-visible constructor delegating to the private one.
     */
    FocusOrderPolicy5(FrequencyContentDialog fcd, byte unused) {
        this(fcd);
    }
}
