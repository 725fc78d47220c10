/*
 * Swing action that disposes its CompressorDialog; the dialog binds it to the Escape key through
 * its close button.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EscapeAction3 extends AbstractAction
{
    private CompressorDialog dialog;

    EscapeAction3(CompressorDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        dialog.dispose();
    }
}
