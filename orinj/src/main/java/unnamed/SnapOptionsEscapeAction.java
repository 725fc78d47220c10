/*
 * Action that disposes the SnapOptionsDialog passed to it; that dialog binds it to Escape on its
 * Cancel button.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SnapOptionsEscapeAction extends AbstractAction {

	private SnapOptionsDialog dialog;

	SnapOptionsEscapeAction(SnapOptionsDialog container) {
		dialog = container;
    }

   	@Override
   	public final void actionPerformed(ActionEvent e) {   		
   		dialog.dispose();
   	}    	   	
}
