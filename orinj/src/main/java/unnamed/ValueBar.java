/*
 * A thin yellow panel holding a public time value in seconds, which converts to and from a pixel
 * offset and serializes as a single double. Vertical bars scale by midiPixelsPerSecond and
 * horizontal ones by pixelsPerSecond.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public final class ValueBar extends JPanel
{
	/**
	 * Public, so direct writes skip the revalidate and repaint that setValue and readFrom perform.
	 */
	public double value;
	private boolean vertical;
	
	public ValueBar(boolean isVertical)
	{
		value     = 0;
		vertical  = isVertical;
		this.setForeground(Color.yellow);
		this.setBorder(BorderFactory.createLineBorder(Color.yellow));
		this.setMinimumSize(new Dimension(2, 50));
		this.setMaximumSize(new Dimension(2, 2000));
		this.setOpaque(true);
	}
	
	public final boolean writeTo(ObjectOutputStream stream)
	{
		try
		{
			stream.writeDouble(value);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	/**
	 * On success the bar is laid out and repainted with the read value; on failure the value is
	 * unchanged.
	 */
	public final boolean readFrom(ObjectInputStream stream)
	{
		try
		{
			value = stream.readDouble();
	 		this.revalidate();
	 		this.repaint();
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	public final int getPixels()
	{
		if (vertical)
			return (int)(value * LayoutMetrics.midiPixelsPerSecond);
		else
			return (int)(value * LayoutMetrics.pixelsPerSecond);
	}
	
	/**
	 * Goes through setValue, so the bar is laid out and repainted.
	 */
	public final void setPixels(int p)
	{
		if (vertical)
			setValue(p / LayoutMetrics.midiPixelsPerSecond);
		else
			setValue(p / LayoutMetrics.pixelsPerSecond);
	}
	
	public final double getValue()
	{
		return value;
	}
	
	public final void setValue(double v)
	{
		value = v;
  	this.revalidate();
  	this.repaint();
	}
}
