/*
 * Fixes the keyboard focus cycle of the pitch-shift dialog to OK, Cancel, semitone combo,
 * precision combo, percentage field, slider, then back to OK, with the exact reverse for backward
 * traversal. It reads the dialog's package-private component fields on every call, so it must be
 * installed only after the dialog has created them, which the dialog's constructor does.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class PitchDialogFocusPolicy extends ContainerOrderFocusTraversalPolicy {
   private PitchShiftDialog dialog;

   PitchDialogFocusPolicy(PitchShiftDialog dialog) {
      super();
      this.dialog = dialog;
   }

   // Traversal policies
   public final Component getDefaultComponent(Container cycle) {
      // OK receives focus first, both by default and at the start of the cycle, while the slider
      // ends the cycle.
      return dialog.okButton;
   }

   public final Component getLastComponent(Container cycle) {
      return dialog.pitchSlider;
   }

   public final Component getFirstComponent(Container cycle) {
      return dialog.okButton;
   }

   public final Component getComponentBefore(Container cycle, Component current) {
      if (current == dialog.okButton) {
         return dialog.pitchSlider;
      }
      else if (current == dialog.pitchSlider) {
         return dialog.pitchField;
      }
      else if (current == dialog.pitchField) {
         return dialog.precisionBox;
      }
      else if (current == dialog.precisionBox) {
         return dialog.pitchBox;
      }
      else if (current == dialog.pitchBox) {
         return dialog.cancelButton;
      }
      else if (current == dialog.cancelButton) {
         return dialog.okButton;
      }
      else {
         // Any component outside the cycle, such as a label, sends focus back to OK; the forward
         // method does the same.
         return dialog.okButton;
      }
   }

   public final Component getComponentAfter(Container cycle, Component current) {
      if (current == dialog.okButton) {
         return dialog.cancelButton;
      }
      else if (current == dialog.cancelButton) {
         return dialog.pitchBox;
      }
      else if (current == dialog.pitchBox) {
         return dialog.precisionBox;
      }
      else if (current == dialog.precisionBox) {
         return dialog.pitchField;
      }
      else if (current == dialog.pitchField) {
         return dialog.pitchSlider;
      }
      else if (current == dialog.pitchSlider) {
         return dialog.okButton;
      }
      else {
         return dialog.okButton;
      }
   }
}
