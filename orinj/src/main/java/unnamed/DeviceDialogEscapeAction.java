/*
 * Action that disposes the AudioDeviceDialog passed to it; that dialog binds it to Escape on its
 * output device combo.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeviceDialogEscapeAction extends AbstractAction {

	private AudioDeviceDialog dialog;

	DeviceDialogEscapeAction(AudioDeviceDialog container) {
		dialog = container;
    }

   	@Override
   	public final void actionPerformed(ActionEvent e) {   		
   		dialog.dispose();
   	}    	   	
}
