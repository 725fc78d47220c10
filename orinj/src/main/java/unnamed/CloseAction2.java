/*
 * Swing action that disposes the DryWetDialog given to its constructor each time it is performed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction2 extends AbstractAction {
  private DryWetDialog dialog;
    
  CloseAction2(DryWetDialog dialog) {
    super();
    this.dialog = dialog;
  }
    
  @Override
  public final void actionPerformed(ActionEvent ae) {
    dialog.dispose();
  }
}
