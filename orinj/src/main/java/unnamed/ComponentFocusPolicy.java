/*
 * Fixes the keyboard focus order of an InputDeviceDialog by reading its controls straight from the
 * owner. Forward traversal runs okButton, cancelButton, deviceList, stereoButton, leftButton,
 * rightButton, allTracksBox and then back to okButton. Backward traversal walks the same ring in
 * reverse. Any component outside the ring maps to okButton in both directions, so focus re-enters
 * the cycle there. The order depends only on the owner's fields, not on the focusCycleRoot
 * argument, so those fields must be set before traversal runs.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class ComponentFocusPolicy extends ContainerOrderFocusTraversalPolicy
   {
   /**
    * The owner's fields are read on every query, so replacing a control in the owner changes the
    * order without rebuilding the policy.
    */
   private InputDeviceDialog owner;

   private ComponentFocusPolicy(final InputDeviceDialog iOwner)
      {
      owner = iOwner;
      }

   @Override
   final public Component getDefaultComponent(final Container focusCycleRoot)
      {
      return(owner.okButton);
      }

   /**
    * allTracksBox is last because it is the component just before okButton when going forward.
    */
   @Override
   final public Component getLastComponent(final Container focusCycleRoot)
      {
      return(owner.allTracksBox);
      }

   @Override
   final public Component getFirstComponent(final Container focusCycleRoot)
      {
      return(owner.okButton);
      }

   @Override
   final public Component getComponentBefore(final Container focusCycleRoot,
                                             final Component aComponent)
      {
      if (aComponent == owner.okButton)
         return(owner.allTracksBox);
      else if (aComponent == owner.allTracksBox)
         return(owner.rightButton);
      else if (aComponent == owner.rightButton)
         return(owner.leftButton);
      else if (aComponent == owner.leftButton)
         return(owner.stereoButton);
      else if (aComponent == owner.stereoButton)
         return(owner.deviceList);
      else if (aComponent == owner.deviceList)
         return(owner.cancelButton);
      else if (aComponent == owner.cancelButton)
         return(owner.okButton);
      else
         return(owner.okButton);
      }

   @Override
   final public Component getComponentAfter(final Container focusCycleRoot,
                                            final Component aComponent)
      {
      if (aComponent == owner.okButton)
         return(owner.cancelButton);
      else if (aComponent == owner.cancelButton)
         return(owner.deviceList);
      else if (aComponent == owner.deviceList)
         return(owner.stereoButton);
      else if (aComponent == owner.stereoButton)
         return(owner.leftButton);
      else if (aComponent == owner.leftButton)
         return(owner.rightButton);
      else if (aComponent == owner.rightButton)
         return(owner.allTracksBox);
      else if (aComponent == owner.allTracksBox)
         return(owner.okButton);
      else
         return(owner.okButton);
      }

   /**
    * Package-visible constructor that delegates to the private one.
    */
   ComponentFocusPolicy(final InputDeviceDialog iOwner, final byte unused)
      {
      this(iOwner);
      }
   }
