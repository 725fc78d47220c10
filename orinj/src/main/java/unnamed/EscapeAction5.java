/*
 * Disposes the equalizer dialog passed in when run; that dialog binds it to the Escape key.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EscapeAction5 extends AbstractAction {

    private EqualizerFrame owner;

    EscapeAction5(EqualizerFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        owner.dispose();
    }

}
