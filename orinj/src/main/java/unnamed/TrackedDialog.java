/*
 * Base dialog tied to one effect that cleans up after itself. It listens to its own window events;
 * once the window is closed, it leaves the shared RampFunction.openDialogs list and clears the
 * effect's listener. The other window events do nothing.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class TrackedDialog extends JDialog implements WindowListener {
    private Effect effect;
    private Vector openDialogs;

    public TrackedDialog(JFrame frame, Effect effect) {
        super(frame);
        this.effect = effect;
        this.openDialogs = RampFunction.openDialogs;
        this.addWindowListener(this);
    }

    public final Effect getEffect() {
        return this.effect;
    }

    @Override
    public void windowDeactivated(WindowEvent event) {
    }

    @Override
    public void windowActivated(WindowEvent event) {
    }

    @Override
    public void windowIconified(WindowEvent event) {
    }

    @Override
    public void windowDeiconified(WindowEvent event) {
    }

    /**
     * This runs after dispose. A subclass that overrides it must call super, or the dialog stays
     * in openDialogs.
     */
    @Override
    public void windowClosed(WindowEvent event) {
        this.openDialogs.remove(this);
        ((BaseEffect) this.effect).setListener((Callback) null);
    }

    @Override
    public void windowClosing(WindowEvent event) {
    }

    @Override
    public void windowOpened(WindowEvent event) {
    }
}
