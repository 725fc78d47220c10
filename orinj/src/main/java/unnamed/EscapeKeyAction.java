/*
 * Disposes the chorus dialog it was built with when performed; the dialog binds it to Escape on
 * its close button.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EscapeKeyAction extends AbstractAction
{
	EscapeKeyAction(ChorusDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		dialog.dispose();
	}
	
	private ChorusDialog dialog;
}
