package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LoopsCancelAction extends AbstractAction {

  // Variables declaration
  private LoopsDialog dialog;


  // Methods
  /**
    * Constructor.
    */

  LoopsCancelAction(LoopsDialog theDialog) {
    dialog = theDialog;
  }



  /**
    * Clears the confirmed flag and disposes the dialog.
    */

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.confirmed = false;
    dialog.dispose();
  }

}
