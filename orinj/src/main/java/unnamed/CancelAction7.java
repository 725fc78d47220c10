/*
 * Escape-key action for the volume event dialog: it clears confirmed and disposes the dialog, as
 * Cancel does.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction7 extends AbstractAction
{
	private EventEditDialog2 dialog;
	
	CancelAction7(EventEditDialog2 dialog) {
		super();
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent event)
	{
		dialog.confirmed = false;
		dialog.dispose();
	}
}
