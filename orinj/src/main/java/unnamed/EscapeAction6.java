/*
 * Escape-key action for the time signature dialog: it marks the dialog as not accepted and
 * disposes it, just as Cancel does.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EscapeAction6 extends AbstractAction {
  private TimeSignatureDialog2 dialog;
  
  EscapeAction6(TimeSignatureDialog2 owner) {
    super();
    dialog = owner;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.accepted = false;
    dialog.dispose();
  }
}
