/*
 * Fixes the keyboard focus order of OutputDeviceDialog to one cycle. Forward it runs OK, Cancel,
 * device list, all-tracks box and back to OK, and backward it runs the same cycle in reverse. The
 * all-tracks box is skipped in both directions, and as the last component, whenever it is
 * disabled. Each call reads the dialog's component fields directly, so those fields must exist
 * before focus starts to move.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

/**
 * Controls the focus order of the output device dialog.
**/

final class PanelFocusPolicy extends ContainerOrderFocusTraversalPolicy {
    
    private OutputDeviceDialog dialog = null;
    
    private PanelFocusPolicy(OutputDeviceDialog dialog) {
        
        this.dialog = dialog;
    }
    
    /**
     * The byte argument is ignored; this is the only constructor visible outside the class.
     */
    PanelFocusPolicy(OutputDeviceDialog dialog, byte b) {
        
        this(dialog);
    }
    
    @Override
    public final Component getDefaultComponent(Container aContainer) {
        
        return dialog.okButton;
    }
    
    @Override
    public final Component getLastComponent(Container aContainer) {
        
        // Matches the skip in getComponentAfter, so the last component is always one the cycle can
        // reach.
        if (dialog.allTracksBox.isEnabled()) 
            
            return dialog.allTracksBox;
        
        return dialog.deviceList;
    }
    
    @Override
    public final Component getFirstComponent(Container aContainer) {
        
        return dialog.okButton;
    }
    
    @Override
    public final Component getComponentBefore(Container aContainer, Component aComponent) {
        
        if (aComponent == dialog.okButton) {
            
            if (dialog.allTracksBox.isEnabled()) 
            
                return dialog.allTracksBox;

            return dialog.deviceList;
        }
        
        else if (aComponent == dialog.allTracksBox) 
            
            return dialog.deviceList;
        
        else if (aComponent == dialog.deviceList) 
            
            return dialog.cancelButton;
        
        else if (aComponent == dialog.cancelButton) 
            
            return dialog.okButton;
            
        // Any component outside the cycle leads to OK, as it also does in getComponentAfter.
        return dialog.okButton;
    }
    
    @Override
    public final Component getComponentAfter(Container aContainer, Component aComponent) {
        
        if (aComponent == dialog.okButton) 
            
            return dialog.cancelButton;
            
        else if (aComponent == dialog.cancelButton) 
            
            return dialog.deviceList;
        
        else if (aComponent == dialog.deviceList) {
            
            if (dialog.allTracksBox.isEnabled()) 
            
                return dialog.allTracksBox;
                
            else
                
                return dialog.okButton;
        }
        
        else if (aComponent == dialog.allTracksBox) 
            
            return dialog.okButton;
        
        return dialog.okButton;
    }
}
