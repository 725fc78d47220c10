/*
 * Turns mouse presses on the keyboard panel into key highlights: a press finds the key under the
 * pointer with keyAt, stores it in pressedKey and marks it pressed, and a release unmarks it but
 * leaves pressedKey set.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class KeyMouseHandler extends MouseAdapter
{
	private PianoPanel panel;

KeyMouseHandler(PianoPanel _panel)
{
	super();
	panel = _panel;
}

@Override
public final void mousePressed(MouseEvent _event)
{
	panel.pressedKey = panel.keyAt(_event.getPoint());

	if (panel.pressedKey == null)
		return;

	panel.pressedKey.press();
	panel.repaint();
}

@Override
public final void mouseReleased(MouseEvent _event)
{
	if (panel.pressedKey != null)
	{
		panel.pressedKey.release();
		panel.repaint();
	}
}

}
