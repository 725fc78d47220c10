/*
 * Applies a noise gate in place to interleaved PCM audio with 8, 16 or 24-bit integer or 32-bit
 * float samples. Each channel is scaled by its own gain, which climbs by 0.05 per frame while the
 * sample level is above the threshold and falls by 0.0005 per frame while it is at or below it.
 * The two gains persist across calls, so consecutive buffers continue the same ramp until clear
 * resets them to 1. The threshold is the only stored setting. saveToStream and save append it
 * after the base-class data, and loadFromStream and restore read it back in that same order;
 * saveExtra and loadExtra carry the threshold alone.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.sampled.AudioFormat;

public final class NoiseGate extends BaseEffect implements Effect
{
	// threshold level in dB
	private int threshold;
	
	// per-channel gate gain: ramps up quickly above the threshold and fades slowly below it
	private float gainLeft;
	
	/**
	 * Ramps exactly like gainLeft but only from second-channel samples; the two gains are updated
	 * independently and never read each other.
	 */
	private float gainRight;
	
	public NoiseGate(boolean useEnvelopes)
	{
		super("Noise gate", (byte) 12, useEnvelopes);
		
		// With a -30 dB threshold and both gains at 1, the gate starts fully open, so the first
		// frames above the threshold pass at full level.
		this.threshold = -30;
		this.gainLeft = 1.0f;
		this.gainRight = 1.0f;
	}
	
	public final int getThreshold()
	{
		return this.threshold;
	}
	
	public final void setThreshold(int threshold)
	{
		this.threshold = threshold;
	}
	
	@Override
	public final void enable()
	{
		super.setEnabled(true);
	}
	
	@Override
	public final boolean saveToStream(ObjectOutputStream stream)
	{
		// Base-class fields are written first and the threshold is appended after them, so
		// loadFromStream must read them in this same order.
		if (!super.saveToStream(stream))
		{
			return false;
		}
		
		try
		{
			stream.writeInt(this.threshold);
		}
		catch (IOException ioException)
		{
			return false;
		}
		
		return true;
	}
	
    @Override
    public final boolean saveExtra(ObjectOutputStream stream)
    {
        try
        {
            // Writes only the threshold, without the base-class fields that saveToStream writes;
            // loadExtra reads back exactly this one int.
            stream.writeInt(this.threshold);
        }
        catch (IOException ioException)
        {
            return false;
        }
        
        return true;
    }
	
	@Override
	public final boolean save(UndoFile stream)
	{
		// Same layout as saveToStream but into the undo file: base data first, then the threshold,
		// matching the read order in restore.
		if (!super.save(stream))
		{
			return false;
		}
		
		try
		{
			stream.writeInt(this.threshold);
		}
		catch (IOException ioException)
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public final boolean loadFromStream(ObjectInputStream stream)
	{
		if (!super.loadFromStream(stream))
		{
			return false;
		}
		
		try
		{
			// Read only after the base class has consumed its own fields, mirroring the write
			// order in saveToStream.
			this.threshold = stream.readInt();
		}
		catch (IOException ioException)
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public final boolean loadExtra(ObjectInputStream stream)
	{
		try
		{
			this.threshold = stream.readInt();
		}
		catch (IOException ioException)
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public final boolean restore(UndoFile stream)
	{
		if (!super.restore(stream))
		{
			return false;
		}
		else
		{
			try
			{
				this.threshold = stream.readInt();
			}
			catch (IOException ioException)
			{
				return false;
			}
			
			// The listener is called only after both the base data and the threshold have been
			// read successfully, and only if one is set.
			if (super.listener != null)
			{
				super.listener.invoke();
			}
			
			return true;
		}
	}
	
	@Override
	public final void clear()
	{
		super.clear();
		
		// Resetting both gains to 1 means the next buffer starts with the gate open instead of
		// continuing a fade left over from earlier audio.
		this.gainLeft = 1.0f;
		this.gainRight = 1.0f;
	}
	
	@Override
	public final void process32BitFloat(AudioBuffer inputBuffer, AudioBuffer outputBuffer, AudioFormat format)
	{
		// The whole buffer is left untouched if it ends before startTime, if a positive endTime
		// has already been passed, or if the effect is bypassed.
		if (inputBuffer.position + inputBuffer.step < super.startTime)
		{
			return;
		}
		else if (super.endTime > 0.0d && inputBuffer.position > super.endTime)
		{
			return;
		}
		else if (super.bypassed)
		{
			return;
		}
		else
		{
			float right;
			float left;
			// This is the frame size: stereo 32-bit float gives 2*32/8 = 8 bytes, so i advances
			// one frame per pass and indexes its first byte.
			int bytesPerSample = format.getChannels() * format.getSampleSizeInBits() / 8;
			int channels = format.getChannels();
			// Results are written back into inputBuffer.data itself, so callers see the gated
			// audio in the input buffer.
			byte[] data = inputBuffer.data;
			
			// For mono input, right stays 0 and is never written back.
			right = 0.0f;
			
			for (int i = 0; i < data.length; i += bytesPerSample)
			{
				// A skipped frame keeps its bytes and does not change either gain.
				if (inputBuffer.position + (double) i / format.getSampleRate() < super.startTime)
				{
					continue;
				}
				
				if (super.endTime >= 0.0d && inputBuffer.position + (double) i / (format.getSampleRate() * bytesPerSample) > super.endTime)
				{
					continue;
				}
				
				// Rebuilds the IEEE float bits from four little-endian bytes.
				left = Float.intBitsToFloat((data[i + 3] & 0xFF) << 24
						| (data[i + 2] & 0xFF) << 16
						| (data[i + 1] & 0xFF) << 8
						| (data[i] & 0xFF));
				
				// The level is 10*log10|x| against a full scale of 1.0, so 0.01 gives -20 dB and
				// passes the default -30. A sample of exactly 0 gives log -Infinity, so it always
				// counts as below the threshold.
				if ((float)(10.0d * Math.log(Math.abs(left)) / Math.log(10.0d)) > this.threshold)
				{
					// The gain applied is the value from before this frame's update, so the change
					// shows from the next frame on; climbing from 0 to 1 takes 20 frames.
					left = left * this.gainLeft;
					
					if (this.gainLeft < 1.0f)
					{
						this.gainLeft = (float)(gainLeft + 0.05d);
					}
				}
				else
				{
					// Below the threshold the gain is still applied, so the signal fades rather
					// than cuts. Falling from 1 to 0 at 0.0005 per frame takes 2000 frames, about
					// 45 ms at 44100 Hz.
					left = left * this.gainLeft;
					
					if (this.gainLeft > 0.0f)
					{
						this.gainLeft = (float)(gainLeft - 0.0005d);
					}
				}
				
				// The second channel occupies bytes 4 to 7 of the frame and is read only for
				// stereo formats.
				if (channels > 1)
				{
					right = Float.intBitsToFloat((data[i + 7] & 0xFF) << 24
							| (data[i + 6] & 0xFF) << 16
							| (data[i + 5] & 0xFF) << 8
							| (data[i + 4] & 0xFF));
					
					if ((float)(10.0d * Math.log(Math.abs(right)) / Math.log(10.0d)) > this.threshold)
					{
						right = right * this.gainRight;
						
						if (this.gainRight < 1.0f)
						{
							this.gainRight = (float)(gainRight + 0.05d);
						}
					}
					else
					{
						right = right * this.gainRight;
						
						if (this.gainRight > 0.0f)
						{
							this.gainRight = (float)(gainRight - 0.0005d);
						}
					}
				}
				
				// Mono output is always written; for stereo, channelMode 2 leaves the left bytes
				// unchanged. Both gains still advance even when a channel is not written.
				if (super.channelMode != 2 || channels == 1)
				{
					// Writes the float bits back in the same little-endian byte order they were
					// read in.
					int value = Float.floatToIntBits(left);

		         	data[i] = (byte)value;
		         	data[i + 1] = (byte)(value >>> 8);
		         	data[i + 2] = (byte)(value >>> 16);
		         	data[i + 3] = (byte)(value >>> 24);
				}
				
				// channelMode 1 leaves the right channel's bytes unchanged.
				if (super.channelMode != 1 && channels > 1)
				{
					int value = Float.floatToIntBits(right);
			
					data[i + 4] = (byte)value;
			        data[i + 5] = (byte)(value >>> 8);
			        data[i + 6] = (byte)(value >>> 16);
			        data[i + 7] = (byte)(value >>> 24);
				}
			}
		}
	}

	@Override
	public final void process24Bit(AudioBuffer inputBuffer, AudioBuffer outputBuffer, AudioFormat format)
	{
		if (inputBuffer.position + inputBuffer.step < super.startTime)
		{
			return;
		}
		else if (super.endTime > 0.0d && inputBuffer.position > super.endTime)
		{
			return;
		}
		else if (super.bypassed)
		{
			return;
		}
		else
		{
			float right;
			float left;
			int bytesPerSample = format.getChannels() * format.getSampleSizeInBits() / 8;
			int channels = format.getChannels();
			byte[] data = inputBuffer.data;
			
			right = 0.0f;
			
			for (int i = 0; i < data.length; i += bytesPerSample)
			{
				if (inputBuffer.position + (double) i / format.getSampleRate() < super.startTime)
				{
					continue;
				}
				
				if (super.endTime >= 0.0d && inputBuffer.position + (double) i / (format.getSampleRate() * bytesPerSample) > super.endTime)
				{
					continue;
				}
				
				// The three little-endian bytes fill the top 24 bits, and the arithmetic shift
				// sign-extends them; bytes 00 00 80 give 0x80000000 >> 8 = -8388608.
				left = ((data[i + 2] & 0xFF) << 24
						| (data[i + 1] & 0xFF) << 16
						| (data[i] & 0xFF) << 8) >> 8;
				
				// The level is measured against a full scale of 8388607; a sample of 83886 is
				// about 0.01 of full scale, which gives -20 dB and opens the gate at the default
				// threshold.
				if ((float)(10.0d * Math.log(Math.abs(left) / 8388607.0d) / Math.log(10.0d)) > this.threshold)
				{
					left = left * this.gainLeft;
					
					if (this.gainLeft < 1.0f)
					{
						this.gainLeft = (float)(gainLeft + 0.05d);
					}
				}
				else
				{
					left = left * this.gainLeft;
					
					if (this.gainLeft > 0.0f)
					{
						this.gainLeft = (float)(gainLeft - 0.0005d);
					}
				}
				
				if (channels > 1)
				{
					right = ((data[i + 5] & 0xFF) << 24
							| (data[i + 4] & 0xFF) << 16
							| (data[i + 3] & 0xFF) << 8) >> 8;
					
					if ((float)(10.0d * Math.log(Math.abs(right) / 8388607.0d) / Math.log(10.0d)) > this.threshold)
					{
						right = right * this.gainRight;
						
						if (this.gainRight < 1.0f)
						{
							this.gainRight = (float)(gainRight + 0.05d);
						}
					}
					else
					{
						right = right * this.gainRight;
						
						if (this.gainRight > 0.0f)
						{
							this.gainRight = (float)(gainRight - 0.0005d);
						}
					}
				}
				
				if (super.channelMode != 2 || channels == 1)
				{
		         	// The cast to int truncates toward zero, and only the low three bytes are
		         	// stored, little-endian.
		         	data[i] = (byte)((int)left);
		         	data[i + 1] = (byte)((int)left >>> 8);
		         	data[i + 2] = (byte)((int)left >>> 16);
				}
				
				if (super.channelMode != 1 && channels > 1)
				{
			
					data[i + 3] = (byte)((int)right);
			        data[i + 4] = (byte)((int)right >>> 8);
			        data[i + 5] = (byte)((int)right >>> 16);
				}
			}
		}
	}
	
	@Override
	public final void process16Bit(AudioBuffer inputBuffer, AudioBuffer outputBuffer, AudioFormat format)
	{
		if (inputBuffer.position + inputBuffer.step < super.startTime)
		{
			return;
		}
		else if (super.endTime > 0.0d && inputBuffer.position > super.endTime)
		{
			return;
		}
		else if (super.bypassed)
		{
			return;
		}
		else
		{
			float right;
			float left;
			int bytesPerSample = format.getChannels() * format.getSampleSizeInBits() / 8;
			int channels = format.getChannels();
			byte[] data = inputBuffer.data;
			
			right = 0.0f;
			
			for (int i = 0; i < data.length; i += bytesPerSample)
			{
				if (inputBuffer.position + (double) i / format.getSampleRate() < super.startTime)
				{
					continue;
				}
				
				if (super.endTime >= 0.0d && inputBuffer.position + (double) i / (format.getSampleRate() * bytesPerSample) > super.endTime)
				{
					continue;
				}
				
				// The cast to short sign-extends the two little-endian bytes, so 0xFF 0xFF reads
				// as -1 rather than 65535.
				left = (short)(((data[i + 1] & 0xFF) << 8)
						| (data[i] & 0xFF));
				
				// The level is measured against 32767. A sample of 3277 gives about -10 dB and
				// passes; a sample of 32 gives about -30.1 dB, which falls below the default -30
				// and starts the fade.
				if ((float)(10.0d * Math.log(Math.abs(left) / 32767.0d) / Math.log(10.0d)) > this.threshold)
				{
					left = left * this.gainLeft;
					
					if (this.gainLeft < 1.0f)
					{
						this.gainLeft = (float)(gainLeft + 0.05d);
					}
				}
				else
				{
					left = left * this.gainLeft;
					
					if (this.gainLeft > 0.0f)
					{
						this.gainLeft = (float)(gainLeft - 0.0005d);
					}
				}
				
				if (channels > 1)
				{
					right = (short)(((data[i + 3] & 0xFF) << 8)
							| (data[i + 2] & 0xFF));
					
					if ((float)(10.0d * Math.log(Math.abs(right) / 32767.0d) / Math.log(10.0d)) > this.threshold)
					{
						right = right * this.gainRight;
						
						if (this.gainRight < 1.0f)
						{
							this.gainRight = (float)(gainRight + 0.05d);
						}
					}
					else
					{
						right = right * this.gainRight;
						
						if (this.gainRight > 0.0f)
						{
							this.gainRight = (float)(gainRight - 0.0005d);
						}
					}
				}
				
				if (super.channelMode != 2 || channels == 1)
				{
		         	// The truncated int is stored as its low two bytes, little-endian.
		         	data[i] = (byte)((int)left);
		         	data[i + 1] = (byte)((int)left >>> 8);
				}
				
				if (super.channelMode != 1 && channels > 1)
				{
					data[i + 2] = (byte)((int)right);
			        data[i + 3] = (byte)((int)right >>> 8);
				}
			}
		}
	}
	
	@Override
	public final void process8Bit(AudioBuffer inputBuffer, AudioFormat audioFormat)
	{
		if (inputBuffer.position + inputBuffer.step < super.startTime)
		{
			return;
		}
		else if (super.endTime > 0.0d && inputBuffer.position > super.endTime)
		{
			return;
		}
		else if (super.bypassed)
		{
			return;
		}
		else
		{
			float right;
			float left;
			int bytesPerSample = audioFormat.getChannels() * audioFormat.getSampleSizeInBits() / 8;
			int channels = audioFormat.getChannels();
			byte[] data = inputBuffer.data;
			
			right = 0.0f;
			
			for (int i = 0; i < data.length; i += bytesPerSample)
			{
				if (inputBuffer.position + (double) i / audioFormat.getSampleRate() < super.startTime)
				{
					continue;
				}
				
				if (super.endTime >= 0.0d && inputBuffer.position + (double) i / (audioFormat.getSampleRate() * bytesPerSample) > super.endTime)
				{
					continue;
				}
				
				// 8-bit samples are unsigned with 128 as zero, so subtracting 128 maps them to
				// -128..127; byte 0x80 becomes 0.
				left = (data[i] & 0xFF) - 128;
				
				// The level is measured against 127, so a sample of 4 is about 0.031 of full
				// scale, roughly -15 dB.
				if ((float)(10.0d * Math.log(Math.abs(left) / 127.0d) / Math.log(10.0d)) > this.threshold)
				{
					left = left * this.gainLeft;
					
					if (this.gainLeft < 1.0f)
					{
						this.gainLeft = (float)(gainLeft + 0.05d);
					}
				}
				else
				{
					left = left * this.gainLeft;
					
					if (this.gainLeft > 0.0f)
					{
						this.gainLeft = (float)(gainLeft - 0.0005d);
					}
				}
				
				if (channels > 1)
				{
					right = (data[i + 1] & 0xFF) - 128;
					
					if ((float)(10.0d * Math.log(Math.abs(right) / 127.0d) / Math.log(10.0d)) > this.threshold)
					{
						right = right * this.gainRight;
						
						if (this.gainRight < 1.0f)
						{
							this.gainRight = (float)(gainRight + 0.05d);
						}
					}
					else
					{
						right = right * this.gainRight;
						
						if (this.gainRight > 0.0f)
						{
							this.gainRight = (float)(gainRight - 0.0005d);
						}
					}
				}
				
				if (super.channelMode != 2 || channels == 1)
				{
		         	data[i] = (byte)(((int)left & 0xFF) + 128);
				}
				
				if (super.channelMode != 1 && channels > 1)
				{
			
					data[i + 1] = (byte)(((int)right & 0xFF) + 128);
				}
			}
		}
	}
}
