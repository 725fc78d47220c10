/*
 * Sets the keyboard focus order for a track dialog by reading the dialog's component fields on
 * every query. Going forward, focus moves from OK to Cancel, then the title field, the instrument
 * box, the channel box, the volume spinner and the pan spinner, and then returns to OK. The
 * instrument box's visibility and enabled state are checked at each step, so the order follows the
 * dialog's current state.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class DialogFocusPolicy extends ContainerOrderFocusTraversalPolicy {
    
    /**
     * Dialog whose fields are looked up on each call, not cached.
     */
    private TrackDialog2 dialog;
    
    DialogFocusPolicy(TrackDialog2 dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final Component getDefaultComponent(Container focusCycleRoot) {
        // OK is both the default and the first component, so focus starts there.
        return dialog.okButton;
    }   // end method
    
    @Override
    public final Component getLastComponent(Container focusCycleRoot) {
        // The pan spinner ends the forward chain, so it is reported as last.
        return dialog.panSpinner;
    }   // end method
    
    @Override
    public final Component getFirstComponent(Container focusCycleRoot) {
        return dialog.okButton;
    }   // end method
    
    @Override
    public final Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
        // Components are matched by identity, and any component not listed falls through to the OK
        // button.
        if(aComponent==dialog.okButton) return dialog.panSpinner;
        else if(aComponent==dialog.panSpinner) return dialog.volumeSpinner;
        else if(aComponent==dialog.volumeSpinner) return dialog.channelBox;
        else if(aComponent==dialog.channelBox) {
            // A visible but disabled instrument box is skipped, so focus goes back from the
            // channel box to the title field.
            if (dialog.instrumentBox.isVisible()) {
                if (dialog.instrumentBox.isEnabled())  return dialog.instrumentBox;
                else  return dialog.titleField;
            } else {
                return dialog.cancelButton;
            }   // end if/else
        } else if (aComponent==dialog.instrumentBox)  return dialog.titleField;
        else if(aComponent==dialog.titleField)  return dialog.cancelButton;
        else if(aComponent==dialog.cancelButton)  return dialog.okButton;
        else return dialog.okButton;
    }   // end method

    @Override
    public final Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
        if(aComponent==dialog.okButton)  return dialog.cancelButton;
        else if(aComponent==dialog.cancelButton) return dialog.titleField;
        else if(aComponent==dialog.titleField) {
            // A disabled instrument box sends focus on to the channel box, and a hidden one sends
            // it straight to OK.
            if (dialog.instrumentBox.isVisible()) {
                if (dialog.instrumentBox.isEnabled())  return dialog.instrumentBox;
                else  return dialog.channelBox;
            } else {
                return dialog.okButton;
            }   // end if/else
        } else if (aComponent==dialog.instrumentBox)  return dialog.channelBox;
        else if(aComponent==dialog.channelBox)  return dialog.volumeSpinner;
        else if(aComponent==dialog.volumeSpinner)  return dialog.panSpinner;
        else if(aComponent==dialog.panSpinner)  return dialog.okButton;
        else  return dialog.okButton;
    }   // end method
    
}   // end class
