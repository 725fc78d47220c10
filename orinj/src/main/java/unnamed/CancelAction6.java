/*
 * Closes the dialog as cancelled by clearing its confirmed flag before disposing it, so
 * isConfirmed then reports false.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction6 extends AbstractAction {
    private TrackEventDialog dialog;
    CancelAction6(TrackEventDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent evt) {
        dialog.confirmed = false;
        dialog.dispose();
        return;
    }
}
