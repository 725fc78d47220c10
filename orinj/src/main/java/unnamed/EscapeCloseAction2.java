/*
 * Swing action that disposes the equalizer dialog passed to its constructor whenever the action is
 * performed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EscapeCloseAction2 extends AbstractAction
{
	private EqualizerDialog owner;

	EscapeCloseAction2(EqualizerDialog dialog)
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
