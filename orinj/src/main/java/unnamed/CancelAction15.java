/*
 * Action bound to Escape that marks the owning wave format dialog as not confirmed and then
 * disposes it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction15 extends AbstractAction {
	CancelAction15(WaveFormatDialog dialog) {
		owner = dialog;
	}

	private WaveFormatDialog owner;

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.confirmed = false;
		owner.dispose();
	}
}
