/*
 * Swing action that, whenever it fires, disposes the CompressorWindow passed to its constructor;
 * it holds no other state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction6 extends AbstractAction {
    private CompressorWindow dialog;

    CloseAction6(CompressorWindow d) {
        super();
        dialog = d;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();
    } // end of actionPerformed

} // end of class CloseAction6
