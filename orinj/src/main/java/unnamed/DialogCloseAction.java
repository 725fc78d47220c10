/*
 * Swing action that closes its BouncingEchoDialog by disposing it each time the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DialogCloseAction extends AbstractAction
   {
   private BouncingEchoDialog dialog;

   DialogCloseAction(final BouncingEchoDialog iDialog)
      {
      dialog = iDialog;
      }

   @Override
   final public void actionPerformed(ActionEvent e)
      {
      dialog.dispose();
      }
   }
