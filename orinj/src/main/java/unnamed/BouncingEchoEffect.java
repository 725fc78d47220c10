/*
 * Applies a multi-tap echo to audio blocks whose samples are read and written little-endian as 8-,
 * 16-, 24-bit integers or 32-bit floats, changing each block in place. The gap before each repeat
 * comes from an editable piecewise-linear curve of (time, level) points: the x axis is the echo
 * number and the level is that echo's gap in milliseconds. getLevelAt interpolates the curve, and
 * each process call sums the gaps into per-echo delays. It then copies the incoming block into the
 * inherited items history, adds delayed frames from that history, and drops buffers that no echo
 * still needs. Settings are copied, saved and loaded as a fixed layout of every slot plus decay,
 * echo count and point count.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.sampled.AudioFormat;

public final class BouncingEchoEffect extends BaseEffect implements Effect
{
	/**
	 * Ratio between successive echoes: echo k (counting from 0) is scaled by decay^(k+1), and
	 * echoes stop once that power is 0.05 or less.
	 */
	private float decay;
	/**
	 * Caps the number of echoes that the decay test yields; the per-echo scratch arrays are sized
	 * to maxPoints.
	 */
	private int echoCount;
	
	/**
	 * Curve values, the gap in milliseconds before echo x, paired with times by index; only the
	 * first pointCount slots form the curve.
	 */
	private float[] levels;
	/**
	 * Curve x positions, as echo numbers; addPoint keeps the first pointCount entries in ascending
	 * order.
	 */
	private int[] times;
	private int pointCount;
	
	/**
	 * Per-call scratch: for each echo, which items entry and which byte offset it reads next;
	 * rebuilt at the start of every process call.
	 */
	private int[] bufferIndices;
	private int[] bufferOffsets;
	private float[] echoGains;
	/**
	 * Entry k is the running sum of curve gaps, echo k's total delay in ms; with the default curve
	 * it holds 500, 1000, 1500 and so on.
	 */
	private float[] cumulativeLevels = new float[BouncingEchoEffect.maxPoints];

	/**
	 * Shared capacity for curve points and echoes; it sizes every per-instance array.
	 */
	private static int maxPoints = 50;
		
	/**
	 * The default curve is flat at 500 from echo 0 to echo 50, so each echo follows the previous
	 * one by 500 ms. With decay 1.0 the decay test never stops, so all 50 echoes play at full
	 * gain.
	 */
	public BouncingEchoEffect(boolean enabled)
	{
		super("Bouncing echo",(byte)13,enabled);
		levels = new float[maxPoints];
		times = new int[maxPoints];
		for (int i = 0; i < maxPoints; i++)
		{
			cumulativeLevels[i] = 0.0f;
			levels[i] = times[i] = 0;
		}
		decay = 1.0f;
		echoCount = maxPoints;
		bufferIndices = new int[maxPoints];
		bufferOffsets = new int[maxPoints];
		echoGains = new float[maxPoints];
		pointCount = 2;
		levels[0] = 500;
		levels[1] = 500;
		times[0] = 0;
		times[1] = 50;
	}
	
	public final float getDecay()
	{
		return decay;
	}
	
	public final void setDecay(float decay)
	{
		this.decay = decay;
	}
	
	/**
	 * Bounds are checked against capacity, not pointCount, so slots past the curve return whatever
	 * they hold.
	 */
	public final float getLevel(int index)
	{
		if (index >= 0 && index < maxPoints)
			return levels[index];
		return 0;
	}
	
	/**
	 * Slots at or past pointCount may be written here, but getLevelAt ignores them.
	 */
	public final void setLevel(float level, int index)
	{
		if (index >= 0 && index < maxPoints)
			levels[index] = level;
	}
	
	public final int getTime(int index)
	{
		if (index >= 0 && index < maxPoints)
			return times[index];
		return 0;
	}
	
	/**
	 * Only slots within the curve can move. Point 0 moves in place while it stays before the
	 * second point. Any other change removes the point and re-adds it with its old level, so it
	 * may change index: with points at 0, 10 and 20, setTime(25, 1) leaves 0, 20, 25, and the
	 * moved point becomes index 2.
	 */
	public final void setTime(int time, int index)
	{
		if (index >= 0 && index < pointCount)
		{
			if (index == 0 && (pointCount == 1 || time < times[1]))
				times[0] = time;
			else if (time != times[index])
			{
				float v = levels[index];
				// The level is kept before removal because removePoint shifts the following points
				// over this slot.
				removePoint(index);
				// addPoint refuses a time before the new first point, so such a move leaves the
				// point removed.
				addPoint(time,v);
			}
		}
	}
	
	public final int getPointCount()
	{
		return pointCount;
	}
	
	/**
	 * Scans to the first point whose time is at least x. Past the last point it returns 0; before
	 * the first it returns the first level; otherwise it interpolates. For example, with points
	 * (0,100) and (10,300), x=5 stops at i=1 and gives 300-(10-5)*(300-100)/10 = 200. For x of
	 * maxPoints or more the scan never advances, so the first level is returned (0 when there are
	 * no points).
	 */
	public final float getLevelAt(int x)
	{
		int i = 0;
		while (i < pointCount && x < maxPoints && x > times[i])
			i++;
		if (i == pointCount)
			return 0.0f;
		if (times[i] == x)
			return levels[i];
		if (i == 0)
			return levels[0];
		
		// linear interpolation between the neighbouring points
		return levels[i]-(times[i]-x)*(levels[i]-levels[i-1])/(times[i]-times[i-1]);
	}
	
	public final int getEchoCount()
	{
		return echoCount;
	}
	
	public final void setEchoCount(int count)
	{
		echoCount = count;
	}
	
	/**
	 * Does nothing when the curve is full. The new point goes before the first point whose time is
	 * greater, so an equal time lands after the existing points.
	 */
	public final void addPoint(int time, float level)
	{
		if (pointCount >= maxPoints)
			return;
		
		int i = 0;
		while (i < pointCount && time >= times[i])
			i++;
		
		// A time earlier than the first point is ignored, so the first point can only move through
		// setTime.
		if (i == 0)
			return;
		
		// When every time is at most the new one and the new time is negative, the point goes
		// before the last one instead of after it.
		if (i == pointCount && time < 0)
			i--;
		
		pointCount++;
		
		// Shifts from the top down so each slot is read before it is overwritten.
		for (int j = pointCount-1; j > i; j--)
		{
			times[j] = times[j-1];
			levels[j] = levels[j-1];
		}
		
		times[i] = time;
		levels[i] = level;
	}
	
	/**
	 * The vacated top slot keeps its old values, which getLevel and getTime still return.
	 */
	public final void removePoint(int index)
	{
		if (index < 0 || index >= pointCount)
			return;
		
		for (int i = index; i < pointCount-1; i++)
		{
			times[i] = times[i+1];
			levels[i] = levels[i+1];
		}
		pointCount--;
	}
	
	/**
	 * The cast requires the source to be a BouncingEchoEffect. Every slot up to capacity is
	 * copied. The scratch read positions are not copied because each process call rebuilds them.
	 */
	@Override
	public final void copyFrom(Effect e)
	{
		super.copyFrom(e);
		BouncingEchoEffect d = (BouncingEchoEffect)e;
		
		for (int i = 0; i < maxPoints; i++)
		{
			cumulativeLevels[i] = d.cumulativeLevels[i];
			levels[i] = d.levels[i];
			times[i] = d.times[i];
		}
		decay = d.decay;
		echoCount = d.echoCount;
		pointCount = d.pointCount;
	}
	
	@Override
	public final void enable()
	{
		super.setEnabled(true);
	}
	
	/**
	 * Layout after the base fields: maxPoints triples of cumulative level, level and time, then
	 * decay, echoCount and pointCount. loadFromStream reads the same order, so both must change
	 * together. On IOException it returns false after any bytes already written.
	 */
	@Override
	public final boolean saveToStream(ObjectOutputStream os)
	{
		if (!super.saveToStream(os))
			return false;	
		try 
		{
			for (int i = 0; i < maxPoints; i++)
			{
				os.writeFloat(cumulativeLevels[i]);
				os.writeFloat(levels[i]);
				os.writeInt(times[i]);
			}
			os.writeFloat(decay);
			os.writeInt(echoCount);
			os.writeInt(pointCount);
		} 
		catch (IOException e) 
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Writes the same block as saveToStream without the base fields; loadExtra reads it back.
	 */
	@Override
	public final boolean saveExtra(ObjectOutputStream os)
	{
		try 
		{
			for (int i = 0; i < maxPoints; i++)
			{
				os.writeFloat(cumulativeLevels[i]);
				os.writeFloat(levels[i]);
				os.writeInt(times[i]);
			}
			os.writeFloat(decay);
			os.writeInt(echoCount);
			os.writeInt(pointCount);
		} 
		catch (IOException e) 
		{
			return false;
		}
		return true;
		
	}
	
	/**
	 * Same layout as saveToStream, written to the undo file; restore reads it in this order.
	 */
	@Override
	public final boolean save(UndoFile uf)
	{	
		if (!super.save(uf))
			return false;	
		try 
		{
			for (int i = 0; i < maxPoints; i++)
			{
				uf.writeFloat(cumulativeLevels[i]);
				uf.writeFloat(levels[i]);
				uf.writeInt(times[i]);
			}
			uf.writeFloat(decay);
			uf.writeInt(echoCount);
			uf.writeInt(pointCount);
		} 
		catch (IOException e) 
		{
			return false;
		}
		return true;
		
	}

	/**
	 * Fields are overwritten as they are read, so a failure partway leaves a mix of old and new
	 * values and returns false. Values are not checked.
	 */
	@Override
	public final boolean loadFromStream(ObjectInputStream is)
	{
		if (!super.loadFromStream(is))
			return false;	
		try 
		{
			for (int i = 0; i < maxPoints; i++)
			{
				cumulativeLevels[i] = is.readFloat();
				levels[i] = is.readFloat();
				times[i] = is.readInt();
			}
			decay = is.readFloat();
			echoCount = is.readInt();
			pointCount = is.readInt();
		} 
		catch (IOException e) 
		{
			return false;
		}
		return true;
	}

	
	@Override
	public final boolean loadExtra(ObjectInputStream is)
	{
		try 
		{
			for (int i = 0; i < maxPoints; i++)
			{
				cumulativeLevels[i] = is.readFloat();
				levels[i] = is.readFloat();
				times[i] = is.readInt();
			}
			decay = is.readFloat();
			echoCount = is.readInt();
			pointCount = is.readInt();
		} 
		catch (IOException e) 
		{
			return false;
		}
		return true;

	}

	/**
	 * The listener is notified only after the base state and every field have been read.
	 */
	@Override
	public final boolean restore(UndoFile uf)
	{
		if(!super.restore(uf))
			return false;
		try
		{
			for (int i = 0; i < maxPoints; i++)
			{
				cumulativeLevels[i] = uf.readFloat();
				levels[i] = uf.readFloat();
				times[i] = uf.readInt();
			}
			
			decay = uf.readFloat();
			echoCount = uf.readInt();
			pointCount = uf.readInt();
		}
		catch(IOException e)
		{
			return false;
		}
		if(listener != null)
			listener.invoke();
		return true;
	}
	
	@Override
	public final void clear()
	{
		super.clear();
	}
	
	@Override
	public final void process32BitFloat(AudioBuffer inputBuffer, AudioBuffer outputBuffer, AudioFormat format)
	{
		// Skips the whole block when position plus step is still before startTime, or when a
		// positive endTime is already passed at its start.
		if (inputBuffer.position+inputBuffer.step < startTime)
			return;
		
		if (endTime > 0.0 && inputBuffer.position > endTime)
			return;
		
		// Counts how many powers of decay exceed 0.05. For decay 0.5: 0.5, 0.25, 0.125 and 0.0625
		// pass, but 0.03125 does not, so maxEcho is 4.
		int maxEcho = 0;
		float lvl = decay;
		while (lvl > 0.05 && maxEcho < echoCount)
		{
			maxEcho++;
			lvl *= decay;
		}
		maxEcho = Math.min(maxEcho,echoCount);
		for (int i = 0; i < maxEcho; i++)
			echoGains[i] = (float)Math.pow(decay,i+1);
		
		// Echo i's gap is the curve value at x=i, and the sum gives its delay from the current
		// frame.
		cumulativeLevels[0] = getLevelAt(0);
		for (int i = 1; i < maxEcho; i++)
			cumulativeLevels[i] = cumulativeLevels[i-1]+getLevelAt(i);
		
		// Bytes per frame; stereo 32-bit float gives 8.
		int frameSize = format.getChannels()*format.getSampleSizeInBits()/8;
		int value = 0;
		float right = 0.0f;
		final int channels = format.getChannels();
		float envInput = 1.0f;
		float envOutput = 1.0f;
		
		float sampleRate = format.getSampleRate();

		// The copy is taken before the block is changed in place, so echoes repeat the dry input
		// rather than output that already has echoes added. items holds the oldest buffer first.
		AudioBuffer newBuffer = new AudioBuffer();
		newBuffer.allocate(inputBuffer.length);
		
		System.arraycopy(inputBuffer.data,0,newBuffer.data,0,inputBuffer.length);
		items.add(newBuffer);
		
		byte[] input = inputBuffer.data;
		// This value survives only when maxEcho is 0, and then every buffer, including the new
		// copy, is removed at the end.
		int removeCount = items.size();
		
		for (int i = 0; i < maxEcho; i++)
		{
			bufferIndices[i] = items.size()-1;
			
			// Converts ms to bytes. For example, 500 ms at 44100 Hz with 8-byte frames gives
			// 500*44100*8/1000 = 176400 bytes.
			bufferOffsets[i] = (int)(cumulativeLevels[i]*format.getSampleRate()*(float)frameSize/1000.0f);
			
			// Rounds down to a frame boundary so each read starts at a frame's first byte.
			while (bufferOffsets[i] > 0 && bufferOffsets[i]%frameSize != 0)
				bufferOffsets[i]--;
			bufferOffsets[i] = Math.max(bufferOffsets[i],0);
			
			// Steps back whole buffers from the newest copy, using the current block's length for
			// each one. Example: -176400 plus eleven 16384-byte blocks gives 3824, so the echo
			// starts 11 buffers back at byte 3824. If the history is shorter, the index goes
			// negative and that echo is silent for this block.
			bufferOffsets[i] = -bufferOffsets[i];
			
			while (bufferOffsets[i] < 0)
			{
				bufferOffsets[i] += inputBuffer.length;
				bufferIndices[i]--;
			}
			
			// Tracks the oldest buffer any echo reads; every entry before it is removed after the
			// loop, and a negative value removes nothing.
			if (i == 0)
				removeCount = bufferIndices[i];
			else
				removeCount = Math.min(removeCount,bufferIndices[i]);
		}
		
		for (int i = 0; i < input.length; i += frameSize)
		{
			// Per-frame range tests: a negative endTime means there is no end. Skipped frames keep
			// their input bytes and do not advance the echo positions.
			if (inputBuffer.position+(double)i/(format.getSampleRate()*frameSize) < startTime)
				continue;
			
			if (!(endTime < 0.0) && !(inputBuffer.position+(double)i/(format.getSampleRate()*frameSize) <= endTime))
				continue;
			
			double pos = inputBuffer.position+(double)i/(frameSize*sampleRate);
			// inputEnvelope scales the dry signal and reductionEnvelope scales the echoes; without
			// envelopes both stay 1.
			if (useEnvelopes)
			{
				envInput = (float)inputEnvelope.interpolate(pos);
				envOutput = (float)reductionEnvelope.interpolate(pos);
			}
			
			// Rebuilds the float bits from four little-endian bytes; the right channel follows at
			// offset 4.
			float leftSample = Float.intBitsToFloat(((input[i+3] & 0xff) << 24) + ((input[i+2] & 0xff) << 16) + ((input[i+1] & 0xff) << 8) + (input[i+0] & 0xff));
			float left = inputGain*envInput*leftSample;
			if (channels > 1)
			{
				float rightSample = Float.intBitsToFloat(((input[i+7] & 0xff)<<24) + ((input[i+6] & 0xff)<<16) + ((input[i+5] & 0xff)<<8) + (input[i+4] & 0xff));
				right = inputGain*envInput*rightSample;
			}
			
			for (int k = 0; k < maxEcho; k++)
			{
				// When bypassed, inputGain still applies but no echoes are added.
				if (bufferIndices[k] >= 0 && !bypassed)
				{
					byte[] t = ((AudioBuffer)items.get(bufferIndices[k])).data;
					
					// When an offset reaches the end of its buffer, the read moves to the start of
					// the next, newer buffer. Steps of frameSize land exactly on that boundary.
					if (bufferOffsets[k] >= t.length)
					{
						bufferIndices[k]++;
						t = ((AudioBuffer)items.get(bufferIndices[k])).data;						
						bufferOffsets[k] = 0;
					}
					// mode 2 leaves the left channel dry, mode 1 the right one
					if ( (channelMode != 2) || (channels == 1) )
					{
						float leftEcho = Float.intBitsToFloat(((t[bufferOffsets[k]+3] & 0xff)<<24) + ((t[bufferOffsets[k]+2] & 0xff)<<16) + ((t[bufferOffsets[k]+1] & 0xff)<<8) + (t[bufferOffsets[k]] & 0xff));
						left += leftEcho*echoGains[k]*outputGain*envOutput;
					}
					if ((channelMode != 1) && (channels > 1))
					{
						float rightEcho = Float.intBitsToFloat(((t[bufferOffsets[k]+7] & 0xff)<<24) + ((t[bufferOffsets[k]+6] & 0xff)<<16) + ((t[bufferOffsets[k]+5] & 0xff)<<8) + (t[bufferOffsets[k]+4] & 0xff));
						right += rightEcho*echoGains[k]*outputGain*envOutput;
					}
				}
				// Advances even for silent or bypassed echoes, so each tap stays aligned with the
				// frame index.
				bufferOffsets[k] += frameSize;
				
			}
			
			// Clamps to [-1, 1], then writes the float bits back little-endian over the input
			// bytes.
			value = Float.floatToIntBits(Math.min(Math.max(left,-1.0f),1.0f));
			input[i] = (byte)value;
			input[i+1] = (byte)(value >>> 8);
			input[i+2] = (byte)(value >>> 16);
			input[i+3] = (byte)(value >>> 24);
			
			if (channels > 1)
			{
				value = Float.floatToIntBits(Math.min(Math.max(right,-1.0f),1.0f));
				input[i+4] = (byte)value;
				input[i+5] = (byte)(value >>> 8);
				input[i+6] = (byte)(value >>> 16);
				input[i+7] = (byte)(value >>> 24);
			}
		}
		
		// Drops buffers older than the oldest one any echo read in this block.
		while (removeCount > 0)
		{
			items.remove(0);
			removeCount--;
		}
	}

	@Override
	public final void process24Bit(AudioBuffer inputBuffer, AudioBuffer outputBuffer, AudioFormat format)
	{
		if (inputBuffer.position+inputBuffer.step < startTime)
			return;
		
		if (endTime > 0.0 && inputBuffer.position > endTime)
			return;
		
		int maxEcho = 0;
		float lvl = decay;
		while (lvl > 0.05 && maxEcho < echoCount)
		{
			maxEcho++;
			lvl *= decay;
		}
		maxEcho = Math.min(maxEcho,echoCount);
		for (int i = 0; i < maxEcho; i++)
			echoGains[i] = (float)Math.pow(decay,i+1);
		
		cumulativeLevels[0] = getLevelAt(0);
		for (int i = 1; i < maxEcho; i++)
			cumulativeLevels[i] = cumulativeLevels[i-1]+getLevelAt(i);
		
		int frameSize = format.getChannels()*format.getSampleSizeInBits()/8;
		int value = 0;
		int right = 0;
		final int channels = format.getChannels();
		float envInput = 1.0f;
		float envOutput = 1.0f;
		
		float sampleRate = format.getSampleRate();
		
		AudioBuffer newBuffer = new AudioBuffer();
		newBuffer.allocate(inputBuffer.length);
		
		System.arraycopy(inputBuffer.data,0,newBuffer.data,0,inputBuffer.length);
		items.add(newBuffer);
		
		byte[] input = inputBuffer.data;
		int removeCount = items.size();
		
		for (int i = 0; i < maxEcho; i++)
		{
			bufferIndices[i] = items.size()-1;
			
			bufferOffsets[i] = (int)(cumulativeLevels[i]*format.getSampleRate()*(float)frameSize/1000.0f);
			
			while (bufferOffsets[i] > 0 && bufferOffsets[i]%frameSize != 0)
				bufferOffsets[i]--;
			bufferOffsets[i] = Math.max(bufferOffsets[i],0);
			
			bufferOffsets[i] = -bufferOffsets[i];
			
			while (bufferOffsets[i] < 0)
			{
				bufferOffsets[i] += inputBuffer.length;
				bufferIndices[i]--;
			}
			
			if (i == 0)
				removeCount = bufferIndices[i];
			else
				removeCount = Math.min(removeCount,bufferIndices[i]);
		}
		
		for (int i = 0; i < input.length; i += frameSize)
		{
			if (inputBuffer.position+(double)i/(format.getSampleRate()*frameSize) < startTime)
				continue;
				
			if (!(endTime < 0.0) && !(inputBuffer.position+(double)i/(format.getSampleRate()*frameSize) <= endTime))
				continue;
				
			double pos = inputBuffer.position+(double)i/(frameSize*sampleRate);
			if (useEnvelopes)
			{
				envInput = (float)inputEnvelope.interpolate(pos);
				envOutput = (float)reductionEnvelope.interpolate(pos);
			}
			
			// Packs the three bytes into the top of an int so that >> 8 sign-extends. For example,
			// FF FF FF gives 0xFFFFFF00, and shifting gives -1.
			int leftBits = ((input[i+2] & 0xff) << 24) + ((input[i+1] & 0xff) << 16) + ((input[i+0] & 0xff) << 8);
			int left = leftBits >> 8;
			// The gain product is truncated toward zero to an int.
			left = (int)(inputGain*envInput*left);
			if (channels > 1)
			{
				int rightBits = ((input[i+5] & 0xff) << 24) + ((input[i+4] & 0xff) << 16) + ((input[i+3] & 0xff) << 8);
				int rightSample = rightBits >> 8;
				right = (int)(inputGain*envInput*rightSample);
			}
			
			for (int k = 0; k < maxEcho; k++)
			{
				if (bufferIndices[k] >= 0 && !bypassed)
				{
					byte[] t = ((AudioBuffer)items.get(bufferIndices[k])).data;
					
					if (bufferOffsets[k] >= t.length)
					{
						bufferIndices[k]++;
						t = ((AudioBuffer)items.get(bufferIndices[k])).data;						
						bufferOffsets[k] = 0;
					}
					// mode 2 leaves the left channel dry, mode 1 the right one
					if ( (channelMode != 2) || (channels == 1) )
					{
						int leftEchoBits = ((t[bufferOffsets[k]+2] & 0xff) << 24) + ((t[bufferOffsets[k]+1] & 0xff) << 16) + ((t[bufferOffsets[k]] & 0xff) << 8);
						int leftEcho = leftEchoBits >> 8;
						// The compound assignment truncates the running sum to an int after each
						// echo is added.
						left += leftEcho*echoGains[k]*outputGain*envOutput;
					}
					if ((channelMode != 1) && (channels > 1))
					{
						int rightEchoBits = ((t[bufferOffsets[k]+5] & 0xff) << 24) + ((t[bufferOffsets[k]+4] & 0xff) << 16) + ((t[bufferOffsets[k]+3] & 0xff) << 8);
						int rightEcho = rightEchoBits >> 8;
						right += rightEcho*echoGains[k]*outputGain*envOutput;
					}
				}
				bufferOffsets[k] += frameSize;
				
			}
			
			int shifted;
			// Clamps to ±8388607, so -8388608 is never written; only the low three bytes are
			// stored, little-endian.
			value = Math.min(Math.max(left,-8388607),8388607);
			input[i] = (byte)value;
			shifted = value >>> 8;
			input[i+1] = (byte)shifted;
			shifted = shifted >>> 8;
			input[i+2] = (byte)shifted;
						
			if (channels > 1)
			{
				value = Math.min(Math.max(right,-8388607),8388607);
				input[i+3] = (byte)value;
				shifted = value >>> 8;
				input[i+4] = (byte)shifted;
				shifted = shifted >>> 8;
				input[i+5] = (byte)shifted;
			}
				
		}
		
		while (removeCount > 0)
		{
			items.remove(0);
			removeCount--;
		}
	}
	
	@Override
	public final void process16Bit(AudioBuffer inputBuffer, AudioBuffer outputBuffer, AudioFormat format)
	{
		if (inputBuffer.position+inputBuffer.step < startTime)
			return;
		
		if (endTime > 0.0 && inputBuffer.position > endTime)
			return;
		
		int maxEcho = 0;
		float lvl = decay;
		while (lvl > 0.05 && maxEcho < echoCount)
		{
			maxEcho++;
			lvl *= decay;
		}
		maxEcho = Math.min(maxEcho,echoCount);
		for (int i = 0; i < maxEcho; i++)
			echoGains[i] = (float)Math.pow(decay,i+1);
		
		cumulativeLevels[0] = getLevelAt(0);
		for (int i = 1; i < maxEcho; i++)
			cumulativeLevels[i] = cumulativeLevels[i-1]+getLevelAt(i);
		
		int frameSize = format.getChannels()*format.getSampleSizeInBits()/8;
		int value = 0;
		int right = 0;
		final int channels = format.getChannels();
		float envInput = 1.0f;
		float envOutput = 1.0f;
		
		float sampleRate = format.getSampleRate();

		AudioBuffer newBuffer = new AudioBuffer();
		newBuffer.allocate(inputBuffer.length);
		
		System.arraycopy(inputBuffer.data,0,newBuffer.data,0,inputBuffer.length);
		items.add(newBuffer);
		
		byte[] input = inputBuffer.data;
		int removeCount = items.size();
		
		for (int i = 0; i < maxEcho; i++)
		{
			bufferIndices[i] = items.size()-1;
			
			bufferOffsets[i] = (int)(cumulativeLevels[i]*format.getSampleRate()*(float)frameSize/1000.0f);
			
			while (bufferOffsets[i] > 0 && bufferOffsets[i]%frameSize != 0)
				bufferOffsets[i]--;
			bufferOffsets[i] = Math.max(bufferOffsets[i],0);
			
			bufferOffsets[i] = -bufferOffsets[i];
			
			while (bufferOffsets[i] < 0)
			{
				bufferOffsets[i] += inputBuffer.length;
				bufferIndices[i]--;
			}
			
			if (i == 0)
				removeCount = bufferIndices[i];
			else
				removeCount = Math.min(removeCount,bufferIndices[i]);
		}
		
		for (int i = 0; i < input.length; i += frameSize)
		{
			if (inputBuffer.position+(double)i/(format.getSampleRate()*frameSize) < startTime)
				continue;
				
			if (!(endTime < 0.0) && !(inputBuffer.position+(double)i/(format.getSampleRate()*frameSize) <= endTime))
				continue;
				
			double pos = inputBuffer.position+(double)i/(frameSize*sampleRate);
			if (useEnvelopes)
			{
				envInput = (float)inputEnvelope.interpolate(pos);
				envOutput = (float)reductionEnvelope.interpolate(pos);
			}
			
			// The short cast sign-extends, so bytes FF FF read as -1.
			short leftSample = (short)( ((input[i+1] & 0xff) << 8) + (input[i] & 0xff) );
			int left = (int)(inputGain*envInput*leftSample);
			if (channels > 1)
			{
				short rightSample = (short)( ((input[i+3] & 0xff) << 8) + (input[i+2] & 0xff) );
				right = (int)(inputGain*envInput*rightSample);
			}
			
			for (int k = 0; k < maxEcho; k++)
			{
				if (bufferIndices[k] >= 0 && !bypassed)
				{
					byte[] t = ((AudioBuffer)items.get(bufferIndices[k])).data;
		
					if (bufferOffsets[k] >= t.length)
					{
						bufferIndices[k]++;
						t = ((AudioBuffer)items.get(bufferIndices[k])).data;						
						bufferOffsets[k] = 0;
					}
					// mode 2 leaves the left channel dry, mode 1 the right one
					if ( (channelMode != 2) || (channels == 1) )
					{
						short leftEcho = (short)( ((t[bufferOffsets[k]+1] & 0xff) << 8) + (t[bufferOffsets[k]] & 0xff) );
						// As in the 24-bit path, each addition is truncated to an int.
						left += leftEcho*echoGains[k]*outputGain*envOutput;
					}
					if ((channelMode != 1) && (channels > 1))
					{
						short rightEcho = (short)( ((t[bufferOffsets[k]+3] & 0xff) << 8) + (t[bufferOffsets[k]+2] & 0xff) );
						right += rightEcho*echoGains[k]*outputGain*envOutput;
					}
				}
				bufferOffsets[k] += frameSize;
			}
			
			// Clamps to the 16-bit range and stores the low byte first.
			value = Math.min(Math.max(left,-32768),32767);
			input[i] = (byte)value;
			input[i+1] = (byte)(value >>> 8);
			
			if (channels > 1)
			{
				value = Math.min(Math.max(right,-32768),32767);
				input[i+2] = (byte)value;
				input[i+3] = (byte)(value >>> 8);
			}
		}

		
		while (removeCount > 0)
		{
			items.remove(0);
			removeCount--;
		}
	}
	
	@Override
	public final void process8Bit(AudioBuffer ab, AudioFormat format)
	{
		if (ab.position+ab.step < startTime)
			return;
		
		if (endTime > 0.0 && ab.position > endTime)
			return;
		
		int maxEcho = 0;
		float lvl = decay;
		while (lvl > 0.05 && maxEcho < echoCount)
		{
			maxEcho++;
			lvl *= decay;
		}
		maxEcho = Math.min(maxEcho,echoCount);
		for (int i = 0; i < maxEcho; i++)
			echoGains[i] = (float)Math.pow(decay,i+1);
		
		cumulativeLevels[0] = getLevelAt(0);
		for (int i = 1; i < maxEcho; i++)
			cumulativeLevels[i] = cumulativeLevels[i-1]+getLevelAt(i);
		
		int frameSize = format.getChannels()*format.getSampleSizeInBits()/8;
		byte[] input = ab.data;
		int value = 0;
		int right = 0;
		final int channels = format.getChannels();
		float envInput = 1.0f;
		float envOutput = 1.0f;
		
		float sampleRate = format.getSampleRate();

		AudioBuffer newBuffer = new AudioBuffer();
		newBuffer.allocate(ab.length);
		
		System.arraycopy(ab.data,0,newBuffer.data,0,ab.length);
		items.add(newBuffer);
		
		int removeCount = items.size();
		
		for (int i = 0; i < maxEcho; i++)
		{
			bufferIndices[i] = items.size()-1;
			
			bufferOffsets[i] = (int)(cumulativeLevels[i]*format.getSampleRate()*(float)frameSize/1000.0f);
			
			while (bufferOffsets[i] > 0 && bufferOffsets[i]%frameSize != 0)
				bufferOffsets[i]--;
			bufferOffsets[i] = Math.max(bufferOffsets[i],0);

			bufferOffsets[i] = -bufferOffsets[i];

			while (bufferOffsets[i] < 0)
			{
				bufferOffsets[i] += ab.length;
				bufferIndices[i]--;
			}
			
			if (i == 0)
				removeCount = bufferIndices[i];
			else
				removeCount = Math.min(removeCount,bufferIndices[i]);
		}

		for (int i = 0; i < input.length; i += frameSize)
		{
			if (ab.position+(double)i/(format.getSampleRate()*frameSize) < startTime)
				continue;
		
			if (!(endTime < 0.0) && !(ab.position+(double)i/(format.getSampleRate()*frameSize) <= endTime))
				continue;
		
			double pos = ab.position+(double)i/(frameSize*sampleRate);
			if (useEnvelopes)
			{
				envInput = (float)inputEnvelope.interpolate(pos);
				envOutput = (float)reductionEnvelope.interpolate(pos);
			}

			// 8-bit samples are unsigned and centred on 128: 0x80 reads as 0 and 0x00 as -128.
			int left = (input[i] & 0xff) - 128;
			left = (int)(inputGain*envInput*left);
			if (channels > 1)
			{
				int rightSample = (input[i+1] & 0xff) - 128;
				right = (int)(inputGain*envInput*rightSample);
			}

			for (int k = 0; k < maxEcho; k++)
			{
				if (bufferIndices[k] >= 0 && !bypassed)
				{
					byte[] t = ((AudioBuffer)items.get(bufferIndices[k])).data;
			
					// Same buffer crossing as the wider formats; a stereo frame here is 2 bytes.
					if (bufferOffsets[k] >= t.length)
					{
						bufferIndices[k]++;
						t = ((AudioBuffer)items.get(bufferIndices[k])).data;						
						bufferOffsets[k] = 0;
					}
					// mode 2 leaves the left channel dry, mode 1 the right one
					if ( (channelMode != 2) || (channels == 1) )
					{
						int leftEcho = (t[bufferOffsets[k]] & 0xff) - 128;
						left += leftEcho*echoGains[k]*outputGain*envOutput;
					}
					if ((channelMode != 1) && (channels > 1))
					{
						int rightEcho = (t[bufferOffsets[k]+1] & 0xff) - 128;
						right += rightEcho*echoGains[k]*outputGain*envOutput;
					}
				}
				bufferOffsets[k] += frameSize;
			}

			// Clamps to [-128, 127] and adds 128 back to return to unsigned storage.
			value = Math.min(Math.max(left,-128),127) + 128;
			input[i] = (byte)value;
			
			if (channels > 1)
			{
				value = Math.min(Math.max(right,-128),127) + 128;
				input[i+1] = (byte)value;
			}
		}

	
		// Same trimming as the other formats: buffers before the oldest one still read are
		// removed.
		while (removeCount > 0)
		{
			items.remove(0);
			removeCount--;
		}
	}
}
