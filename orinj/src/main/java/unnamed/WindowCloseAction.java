/*
 * Swing action that closes its BassChorusDialog by disposing it each time the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class WindowCloseAction extends AbstractAction
   {
   private BassChorusDialog dialog;

   WindowCloseAction(final BassChorusDialog iDialog)
      {
      dialog = iDialog;
      }

   @Override
   final public void actionPerformed(ActionEvent e)
      {
      dialog.dispose();
      }
   }
