/*
 * A Vector of RampFunction segments that together describe a value over time. It starts with one
 * default ramp, and reset returns it to that state. interpolate finds the segment covering a time
 * with a cursor kept between calls, so nearby successive lookups walk only a few steps. The list
 * is written as a count followed by each ramp, to an object stream or an undo file, and read back
 * the same way.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public final class PointList extends Vector implements UndoStep
{
	private int cursor;              // cursor for interpolate
	
	public PointList()
	{
		super(0);
		PointList.this.add(new RampFunction());
  	cursor = 0;
	}
	
	public final void reset()
	{
		PointList.this.setSize(0);
		PointList.this.add(new RampFunction());
	}
	
	public final double getEndTime()
	{
		return ((RampFunction)get(size() - 1)).endTime;
	}
	
	public final void setEndTime(double aTime)
	{
		((RampFunction)get(size() - 1)).endTime = aTime;
	}
	
	public final void setCursor(int c)
	{
		cursor = 0;
	}

	public final double interpolate(double aTime)
	{
		RampFunction ramp;
		ramp = (RampFunction)get(0);
		if (aTime < ramp.startTime)
			return 0;      // nothing to interpolate
		ramp = (RampFunction)get(size() - 1);
		if (aTime > ramp.endTime)
			return 0;      // nothing to interpolate
		
  	// The cursor may be stale after the list shrank, so it is clamped first. It then walks back
  	// while the time precedes its ramp and forward while the time follows it.
  	if (cursor >= size())
  		cursor = size() - 1;
  	while (aTime < ((RampFunction)get(cursor)).startTime)
  		cursor--;
  	while (aTime > ((RampFunction)get(cursor)).endTime)
  		cursor++;
		// cursor outside the list
  	if ((cursor < 0) || (cursor >= size()))
  		return 1;
  	ramp = (RampFunction)get(cursor);
		return ramp.interpolate(aTime);
	}

	/**
	 * Builds new RampFunction objects from the four copied fields, so later edits to one list's
	 * ramps don't reach the other's.
	 */
	public final void copyFrom(PointList other)
	{
		int i;
		RampFunction rf, other2;
		
		this.setSize(other.size());
		for (i = 0; i < this.size(); i++)
		{
			rf    = new RampFunction();
			other2 = (RampFunction)other.get(i);
			rf.startTime = other2.startTime;
			rf.endTime   = other2.endTime;
			rf.startValue = other2.startValue;
			rf.endValue   = other2.endValue;
			this.set(i, rf);
		}
	}
	
	/**
	 * Stops at the first ramp that fails to write and returns false, leaving a partly written
	 * stream; save below behaves the same.
	 */
	public final boolean writeTo(ObjectOutputStream stream)
	{
		int i;
		
		try
		{
			stream.writeInt(this.size());
			for (i = 0; i < this.size(); i++)
			{
				if (!((RampFunction)get(i)).writeTo(stream))
					return false;
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	@Override
	public final boolean save(UndoFile stream)
	{
		int i;
		
		try
		{
			stream.writeInt(this.size());
			for (i = 0; i < this.size(); i++)
			{
				if (!((RampFunction)get(i)).save(stream))
					return false;
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	public final boolean readFrom(ObjectInputStream stream)
	{
		int i, nn;
		RampFunction rf;
		
		try
		{
			// Clears first, so a failed read leaves only the ramps read so far. A count of 0
			// leaves the list empty, without the default ramp.
			this.setSize(0);
			nn = stream.readInt();
			for (i = 0; i < nn; i++)
			{
				rf = new RampFunction();
				if (!rf.readFrom(stream))
					return false;
				this.add(rf);
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	@Override
	public final boolean restore(UndoFile stream)
	{
		int i, nn;
		RampFunction rf;

		try
		{
			this.setSize(0);
			nn = stream.readInt();
			for (i = 0; i < nn; i++)
			{
				rf = new RampFunction();
				if (!rf.restore(stream))
					return false;
				this.add(rf);
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
