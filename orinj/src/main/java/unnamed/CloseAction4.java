/*
 * Swing action that closes a LimiterEditor by disposing it when it is triggered.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction4 extends AbstractAction {

  // Variables declaration
  private LimiterEditor dialog;


  // Methods
  /**
    * Constructor.
    */

  CloseAction4(LimiterEditor editor) {
    // Keeps the editor so that actionPerformed disposes this same window.
    dialog = editor;
  }


  /**
    * Disposes the dialog.
    */

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.dispose();
  }

}
