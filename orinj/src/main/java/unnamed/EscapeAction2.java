package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// This class is reponsible for handling the action when the escape key is pressed.  This class is
// invoked by the cancelButton of the BeatPositionDialog class
final class EscapeAction2 extends AbstractAction 
{
  private BeatPositionDialog dialog;

  EscapeAction2(BeatPositionDialog dialog)
  {
    super();
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    dialog.confirmed = false;
    dialog.dispose();
  }
}
