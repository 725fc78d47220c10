package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action to be bound to the ESC key in order to
 * close the AboutDialog instance it is attached to.
 *
 */
final class EscapeCloseAction extends AbstractAction {
  private AboutDialog dialog;
  
  EscapeCloseAction(AboutDialog dialog) {
    super();
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent ae) {
    dialog.dispose();
  }
}
