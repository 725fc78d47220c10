/*
 * Timeline marker button that holds a time position; a negative position is ignored, so the
 * previous value (initially 0) is kept.
 */
package unnamed;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public final class TimelineButton extends JButton
{
	private double position;

	public TimelineButton(TimelinePanel panel, ImageIcon icon)
	{
		super(icon);
		position = 0;
	}

	public final double getPosition()
	{
		return position;
	}

	public final void setPosition(double position)
	{
		if(position < 0)
		{
			return;
		}
		this.position = position;
	}
}
