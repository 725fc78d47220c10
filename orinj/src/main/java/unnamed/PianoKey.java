/*
 * A key rectangle that keeps its note number and draws itself blue while pressed, otherwise in its
 * own colour, always with a black outline.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public final class PianoKey extends Rectangle
{
	private boolean pressed;
	private Color color;
	private int note;

public PianoKey(PianoPanel _panel, int x_, int y_, int _note, Color _color)
{
	// x is always 0 and x_ is ignored; white keys are 80 wide and keyHeight tall, others 40 wide
	// and half as tall, e.g. 80x24 and 40x12 at the default 24.
	super(0, y_, _color.equals(Color.white) ? 80 : 40, _color.equals(Color.white) ? (int)PianoPanel.keyHeight : (int)(PianoPanel.keyHeight / 2.0));
	pressed = false;
	color = _color;
	note = _note;
}

public final int getNote()
{
	return note;
}

public final void press()
{
	pressed = true;
}

public final void release()
{
	pressed = false;
}

public final void drawKey(Graphics2D _g2d)
{
	_g2d.setColor(pressed ? Color.blue : color);
	_g2d.fill(this);
	_g2d.setColor(Color.black);
	_g2d.draw(this);
}

}
