/*
 * Escape-key action for the pitch-shift dialog: it clears the confirmed flag and disposes the
 * dialog, just as Cancel does.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction12 extends AbstractAction {
   private PitchShiftDialog dialog;

   CancelAction12(PitchShiftDialog dialog) {
      super();
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event) {
      dialog.confirmed = false;
      dialog.dispose();
   }
}
