/*
 * Fixes keyboard focus order in the loop mix dialog as one closed cycle over its ten controls,
 * read from the dialog's package-visible fields each time a method is called. Forward from OK runs
 * to Cancel, then the three remainder buttons, the sample rate box and the four bit depth buttons
 * from 8 to 32, and back to OK. Backward is the exact reverse. The container argument is ignored
 * throughout, and the dialog installs this policy only after all its fields are assigned.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

/**
 * DialogFocusTraversalPolicy.java
 * 
 * This is a special focus traversal policy for the loop mix dialog.
 *
 */



final class DialogFocusTraversalPolicy extends ContainerOrderFocusTraversalPolicy {
    
    // Private data members -----------------------------------------------------|
    
    private LoopMixDialog target;
    
    // Constructor --------------------------------------------------------------|
    
    DialogFocusTraversalPolicy(LoopMixDialog target) {
        // Only the dialog reference is kept and the components are looked up on each call, so the
        // dialog's fields must already be set when traversal starts.
        this.target = target;
    }
    
    // Public methods -----------------------------------------------------------|
    
    public Component getDefaultComponent(Container aContainer) {
        return target.okButton;
    }
    
    public Component getLastComponent(Container aContainer) {
        // Last is 32-bit because it is the step before OK, which keeps first, last and the
        // backward cycle consistent.
        return target.bits32Button;
    }
    
    public Component getFirstComponent(Container aContainer) {
        return target.okButton;
    }
    
    public Component getComponentBefore(Container aContainer, Component aComponent) {
        // Components are matched by identity; each branch returns the predecessor of the matched
        // control in the forward cycle.
        if(aComponent == target.okButton) {
            return target.bits32Button;
        }
        else if(aComponent == target.bits32Button) {
            return target.bits24Button;
        }
        else if(aComponent == target.bits24Button) {
            return target.bits16Button;
        }
        else if(aComponent == target.bits16Button) {
            return target.bits8Button;
        }
        else if(aComponent == target.bits8Button) {
            return target.sampleRateBox;
        }
        else if(aComponent == target.sampleRateBox) {
            return target.leaveRemainderButton;
        }
        else if(aComponent == target.leaveRemainderButton) {
            return target.cutRemainderButton;
        }
        else if(aComponent == target.cutRemainderButton) {
            return target.wrapRemainderButton;
        }
        else if(aComponent == target.wrapRemainderButton) {
            return target.cancelButton;
        }
        else if(aComponent == target.cancelButton) {
            return target.okButton;
        }
        else {
            // Any component outside the cycle, including null, falls back to OK.
            return target.okButton;
        }
    }
    
    public Component getComponentAfter(Container aContainer, Component aComponent) {
        if(aComponent == target.okButton) {
            return target.cancelButton;
        }
        else if(aComponent == target.cancelButton) {
            return target.wrapRemainderButton;
        }
        else if(aComponent == target.wrapRemainderButton) {
            return target.cutRemainderButton;
        }
        else if(aComponent == target.cutRemainderButton) {
            return target.leaveRemainderButton;
        }
        else if(aComponent == target.leaveRemainderButton) {
            return target.sampleRateBox;
        }
        else if(aComponent == target.sampleRateBox) {
            return target.bits8Button;
        }
        else if(aComponent == target.bits8Button) {
            return target.bits16Button;
        }
        else if(aComponent == target.bits16Button) {
            return target.bits24Button;
        }
        else if(aComponent == target.bits24Button) {
            return target.bits32Button;
        }
        else if(aComponent == target.bits32Button) {
            return target.okButton;
        }
        else {
            // Unknown or null components restart the cycle at OK.
            return target.okButton;
        }    
    }
}
