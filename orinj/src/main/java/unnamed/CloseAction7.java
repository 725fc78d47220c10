/*
 * Swing action that, whenever it fires, disposes the CompressorWindow2 passed to its constructor;
 * it holds no other state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction7 extends AbstractAction {
    private CompressorWindow2 dialog;

    CloseAction7(CompressorWindow2 d) {
        super();
        dialog = d;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();
    } // end of actionPerformed

} // end of class CloseAction7
