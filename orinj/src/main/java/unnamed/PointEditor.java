/*
 * Draws a shared PointList of ramp segments as an envelope. Each ramp becomes a line between two
 * small circles, labelled with its end value in decibels or as a percentage, and the first ramp
 * also labels its start. The component starts hidden and holds the caller's list by reference, so
 * setPoints must come before painting. As an UndoStep it hands saving and restoring to that list
 * and repaints after a successful restore.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class PointEditor extends JComponent implements UndoStep
{
	private PointList points;          // the breakpoints
	private Color lineColor;           // color of the line
	private Font font;                 // graph font
	private byte labelMode;            // 0: dB labels, 1: percent labels, 2: percent labels on full height
	
	public PointEditor()
	{
		this.setVisible(false);
		lineColor = Color.yellow;
		font      = Fonts.getArial8();
		labelMode = 0;
		points    = null;
	}
	
	/**
	 * Does nothing while no list has been set.
	 */
	public final void reset()
	{
		if (points != null)
			points.reset();
	}

	public final void setLineColor(Color c)
	{
		lineColor = c;
	}

	public final byte getLabelMode()
	{
		return labelMode;
	}
	
	public final void setLabelMode(byte mode)
	{
		labelMode = mode;
	}
	
	public final PointList getPoints()
	{
		return points;
	}
	
	public final void setPoints(PointList aPoints)
	{
		points = aPoints;
	}
	
	/**
	 * Times map to x through pixelsPerSecond, and values map to y with 1 at the top. Modes 0 and 1
	 * put 0 at mid-height and -1 at the bottom, while mode 2 spans 1 down to 0 over the full
	 * height.
	 */
	@Override
	public void paintComponent(Graphics g)
  {
  	int i, x1, x2, y1, y2;  	
  	double value;
  	String label;
  	RampFunction rf;
  	Rectangle r;
  	
  	for (i = 0; i < points.size(); i++)
    {
      rf  = (RampFunction)points.get(i);
    	r   = this.getBounds();
      g.setColor(lineColor);
      x1  = (int)(rf.startTime * LayoutMetrics.pixelsPerSecond);
      x2  = (int)(rf.endTime * LayoutMetrics.pixelsPerSecond);
      // Example: with a height of 100 and a startValue of 0.5, y1 is 25, or 50 once mode 2
      // recomputes it below.
      y1  = (int)(r.height * 0.5 * (1 - rf.startValue));
      y2  = (int)(r.height * 0.5 * (1 - rf.endValue));
      if (labelMode == 2)
      {
    	  y1  = (int)(r.height * (1 - rf.startValue));
    	  y2  = (int)(r.height * (1 - rf.endValue));
      }
      
    	// Each endpoint gets a 3-pixel circle centred on it.
    	g.drawOval(x1 - 1, y1 - 1, 3, 3);
    	g.drawLine(x1, y1, x2, y2);
    	g.drawOval(x2 - 1, y2 - 1, 3, 3);
    	g.setFont(font);
    	value = rf.interpolate(rf.endTime);
    	label = null;
    	if (labelMode == 0)
    	{
    		// The value times 20, rounded to one decimal, is shown as dB, so 0.5 reads "10.0 dB".
    		label = Double.toString(TempoSettings.roundTo(value * 20, 1)) + " dB";
    		// Labels sit above the point unless it lies within 10 pixels of the top, where they
    		// drop below it.
    		if (y2 > 10)
    		  g.drawString(label, x2 - 28, y2 - 2);
    		else
    		  g.drawString(label, x2 - 28, y2 + 10);
    	}
    	else if (labelMode == 1)
    	{
    		label = Integer.toString((int)(TempoSettings.roundTo(value * 100, 0))) + "%";
    		if (y2 > 10)
    			g.drawString(label, x2 - 16, y2 - 2);
    		else
    			g.drawString(label, x2 - 16, y2 + 10);
    	}
    	else if (labelMode == 2)
    	{
    		label = Integer.toString((int)(TempoSettings.roundTo(value * 100, 0))) + "%";
    		if (y2 > 10)
    			g.drawString(label, x2 - 16, y2 - 2);
    		else
    			g.drawString(label, x2 - 16, y2 + 10);
    	}

    	// Only the first ramp labels its start point, placed right of it by the same
    	// above-or-below rule.
    	if (i == 0)
    	{
    		value = rf.interpolate(rf.startTime);
    		label = null;
    		if (labelMode == 0)
    			label = Double.toString(TempoSettings.roundTo(value * 20, 1)) + " dB";
      	else if (labelMode == 1)
      	{
      		label = Integer.toString((int)(TempoSettings.roundTo(value * 100, 0))) + "%";
      	}
      	else if (labelMode == 2)
      	{
      		label = Integer.toString((int)(TempoSettings.roundTo(value * 100, 0))) + "%";
      	}
    		if (y1 > 10)
    			g.drawString(label, x1 + 2, y1 - 2);
    		else
    			g.drawString(label, x1 + 2, y1 + 10);
      }

    }
  }

	@Override
	public final boolean save(UndoFile stream)
	{
		return points.save(stream);
	}

	/**
	 * Repaints only when the list restored fully; on failure the list may hold just the ramps read
	 * before the error.
	 */
	@Override
	public final boolean restore(UndoFile stream)
	{
		if (!points.restore(stream))
			return false;
	  this.revalidate();
		this.repaint();
		return true;
	}
}
