/*
 * Swing action that disposes its NoiseGateDialog; that dialog binds it to the Escape key on its
 * close button.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NoiseGateEscapeAction extends AbstractAction
{
	private NoiseGateDialog owner;

	NoiseGateEscapeAction(NoiseGateDialog dialog)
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
