/*
 * Action that disposes the TempDirectoryDialog passed to it; that dialog binds it to Escape on its
 * Cancel button.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TempDirectoryEscapeAction extends AbstractAction {

	private TempDirectoryDialog dialog;

	TempDirectoryEscapeAction(TempDirectoryDialog container) {
		dialog = container;
    }

   	@Override
   	public final void actionPerformed(ActionEvent e) {   		
   		dialog.dispose();
   	}    	   	
}
