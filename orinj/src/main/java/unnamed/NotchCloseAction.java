/*
 * Swing action that disposes the notch filter dialog passed to its constructor each time it is
 * performed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NotchCloseAction extends AbstractAction
{
	private NotchFilterDialog owner;

	NotchCloseAction(NotchFilterDialog dialog)
	{
		super();
		this.owner=dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		owner.dispose();
	}
}
