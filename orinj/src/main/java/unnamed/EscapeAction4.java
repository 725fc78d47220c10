package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EscapeAction4 extends AbstractAction {

   private DelayDialog dialog;


   EscapeAction4( DelayDialog dialog ) {

      // Constructor for EscapeAction instances.
      super();
      this.dialog = dialog;
   }


   @Override
   public final void actionPerformed( ActionEvent ae ) {

      // If this method is called, execute dialog.dispose().
      dialog.dispose();
   }
}
