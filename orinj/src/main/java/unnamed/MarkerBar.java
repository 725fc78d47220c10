/*
 * A thin red Swing panel that holds a time value in seconds and turns it into a pixel offset for
 * placement. Layout keeps it 2 pixels wide with a height from 50 to 2000. It also carries a
 * selected flag.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
  * This class implements a marker bar.
  */
public class MarkerBar extends JPanel
{
	// Private fields:
	private double value;
	private boolean horizontal;
	private boolean selected;
	
	public MarkerBar(boolean isHorizontal)
	{
		value        = 0;
		horizontal   = isHorizontal;
		selected     = false;
		
		this.setForeground(Color.red);
		this.setBorder(BorderFactory.createLineBorder(Color.red));
		this.setMinimumSize(new Dimension(2, 50));
		this.setMaximumSize(new Dimension(2, 2000));
    this.setOpaque(true);
	}

	/**
	 * Horizontal bars scale by midiPixelsPerSecond and vertical ones by pixelsPerSecond, and the
	 * cast truncates: 1.5 s at 100 px/s gives 150.
	 */
	public final int getPixels()
	{
		if (horizontal)
			return (int)(value * LayoutMetrics.midiPixelsPerSecond);
		else
			return (int)(value * LayoutMetrics.pixelsPerSecond);
	}

	public final void setValue(double v)
  {
  	value = v;
  	this.revalidate();
  	this.repaint();
  }
	
	public final boolean getSelected()
	{
		return selected;
	}
	
	/**
	 * Only stores the flag; nothing is repainted.
	 */
	public final void setSelected(boolean b)
	{
		selected = b;
	}
}
