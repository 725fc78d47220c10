package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// handles closing of dialog
final class CloseAction3 extends AbstractAction
{
    // private fields
    private InputDeviceDialog dialog = null;

    // constructor
    CloseAction3(InputDeviceDialog d)
    {
    	super();

    	dialog = d;
    }

    // called when the button is pressed
    public final void actionPerformed(ActionEvent event)
    {
        dialog.confirmed = false;
        dialog.dispose();
    }
}
