/*
 * Fixes StretchDialog's keyboard focus order to one cycle. Forward it runs OK, Cancel, precision
 * box, ratio field, slider and back to OK, and backward it runs the same cycle in reverse. OK is
 * the first and default component and the slider is the last, and any component outside the cycle
 * leads to OK in both directions. Each call reads the dialog's component fields, so those fields
 * must exist before focus moves.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

/**
 * Controls the focus order of the stretch dialog.
**/

final class StretchFocusPolicy extends ContainerOrderFocusTraversalPolicy {
    
    private StretchDialog dialog = null;
    
    private StretchFocusPolicy(StretchDialog dialog) {
        
        this.dialog = dialog;
    }
    
    /**
     * The byte argument is ignored; this is the only constructor visible outside the class.
     */
    StretchFocusPolicy(StretchDialog dialog, byte b) {
        
        this(dialog);
    }
    
    @Override
    public final Component getDefaultComponent(Container aContainer) {
        
        return dialog.okButton;
    }
    
    @Override
    public final Component getLastComponent(Container aContainer) {
        
        return dialog.ratioSlider;
    }
    
    @Override
    public final Component getFirstComponent(Container aContainer) {
        
        return dialog.okButton;
    }
    
    @Override
    public final Component getComponentBefore(Container aContainer, Component aComponent) {
        
        if (aComponent == dialog.okButton) return dialog.ratioSlider;
        
        else if (aComponent == dialog.ratioSlider) return dialog.ratioField;
        
        else if (aComponent == dialog.ratioField) return dialog.precisionBox;
        
        else if (aComponent == dialog.precisionBox) return dialog.cancelButton;
        
        else if (aComponent == dialog.cancelButton) return dialog.okButton;
        
        return dialog.okButton;
    }
    
    @Override
    public final Component getComponentAfter(Container aContainer, Component aComponent) {
        
        if (aComponent == dialog.okButton) return dialog.cancelButton;
        
        else if (aComponent == dialog.cancelButton) return dialog.precisionBox;
        
        else if (aComponent == dialog.precisionBox) return dialog.ratioField;
        
        else if (aComponent == dialog.ratioField) return dialog.ratioSlider;
        
        else if (aComponent == dialog.ratioSlider) return dialog.okButton;
        
        return dialog.okButton;
    }
}
