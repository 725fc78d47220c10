/*
 * Disposes the volume dialog it is given; VolumeDialog binds it to the Escape key.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EscapeAction7 extends AbstractAction {
  private VolumeDialog dialog;

  EscapeAction7(VolumeDialog dialog) {
    super();

    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent event) {
    dialog.dispose();
  }
}
