package unnamed;

import java.awt.Point;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;

public final class WaveformReader extends WaveFile
{
	private int bufferSize;
	private byte[] buffer = null;
	private double pixelRate;
	private int framesPerPixel;
	private int bytesPerFrame;
	private int channelCount;
	private boolean alternateZoom;

	public WaveformReader(String filename, String mode, boolean load, boolean alternateZoom)
		throws IOException
	{
		super(filename, mode, load);
		bufferSize = 4096;
		channelCount = format.getChannels();
		bytesPerFrame = channelCount * format.getSampleSizeInBits() / 8;
		this.alternateZoom = alternateZoom;
	}

	public WaveformReader(String filename, String mode, boolean load, AudioFormat f, boolean alternateZoom)
			throws IOException
	{
		super(filename, mode, false, f);
		bufferSize = 4096;
		channelCount = format.getChannels();
		bytesPerFrame = channelCount * format.getSampleSizeInBits() / 8;
		this.alternateZoom = alternateZoom;
	}

	public final void setZoom(int zoom, int topFrame)
	{
		int i;
		framesPerPixel = zoom;
		pixelRate = format.getSampleRate() / LayoutMetrics.pixelsPerSecond;
		if (alternateZoom)
			pixelRate = format.getSampleRate() / LayoutMetrics.midiPixelsPerSecond;
		int bpf;
		bpf = format.getChannels() * format.getSampleSizeInBits() / 8;
		bufferSize = Math.max((int) Math.max(pixelRate, (double) 1) * bpf / framesPerPixel, bpf);
		channelCount = format.getChannels();
		bytesPerFrame = channelCount * format.getSampleSizeInBits() / 8;
		if (buffer == null)
		{
			buffer = new byte[bufferSize];
		}
		if (buffer.length != bufferSize)
			buffer = new byte[bufferSize];
		try
		{
			i = (int) ((Math.max(pixelRate, (double) 1) * bytesPerFrame / framesPerPixel) * topFrame);
			while (i > 0 && i % bpf != 0)
				{ i--; }


			seek(i);
		} catch (IOException e) { }
	}

	public final boolean fillWaveformPoints(Point[] points, int pixel, int height)
	{
		// Each point receives the scaled minimum (x) and maximum (y) sample
		// of one channel for the given pixel.

		float tmpFlt;
		double tmpDbl;
		float tmpMin;
		float tmpMax;
		int h;
		int f;

		// TODO: Speed this up
		if (pixelRate < 1)
		{
			tmpDbl = pixelRate * pixel;
			if ((tmpDbl - (int) tmpDbl) >= pixelRate)
			{
				// Evenly space channel points into horizontal center line
				if (pixelRate <= .5)
				{
					for (h = 0; h < channelCount; h++)
					{
						points[h].setLocation((int) (((h * 2.0f) + 1) * ((float) height / (float) (2 * channelCount))),
                            (int) (((h * 2.0f) + 1) * ((float) height / (float) (2 * channelCount))));
					}
				}
				return true;
			}
		}


		try
		{
			f = (int) ((pixelRate * bytesPerFrame * pixel / framesPerPixel)) + (int) dataOffset;
			while (f > 0 && (f - dataOffset) % bytesPerFrame != 0)
			{
				f--;
			}
			seek(f);

			read(buffer, 0, buffer.length);
		}
		catch (IOException x)
		{
			;
		}

		// Iterate through the values in the buffer and create a point for method's argument
		int ch;
		int bytepp;
		for (ch = 0; ch < channelCount; ch++)
		{
			tmpFlt = 0.0f;
			tmpMin = 0.0f;
			tmpMax = 0.0f;
			// Make sure buffer[bytepp] won't cause an IndexOutOfBounds, then read in bytes
			// starting from the proper channel
			for (bytepp = (ch * bytesPerFrame / channelCount); (bytepp + bytesPerFrame / channelCount - 1) < bufferSize; bytepp += bytesPerFrame)
			{
				// Convert buffer(bytes) to floating point value
				// if 32-bit float
				if (format.getSampleSizeInBits() == 32)
					tmpFlt = Float.intBitsToFloat((buffer[bytepp] & 0xFF)
											| ((buffer[bytepp + 1] & 0xFF) << 8)
											| ((buffer[bytepp + 2] & 0xFF) << 16)
											| ((buffer[bytepp + 3] & 0xFF) << 24));
				else if (format.getSampleSizeInBits() == 24)
                    tmpFlt = (((buffer[bytepp] & 0xFF) << 8) | ((buffer[bytepp + 1] & 0xFF) << 16) | ((buffer[bytepp + 2] & 0xFF) << 24)) >> 8;
				else if (format.getSampleSizeInBits() == 16)
					tmpFlt = (short) ((buffer[bytepp] & 0xFF)
											| ((buffer[bytepp + 1] & 0xFF) << 8));
				else if (format.getSampleSizeInBits() == 8)
					tmpFlt = (byte) ((buffer[bytepp] & 0xFF)
											- 128); // subtract because signed byte


				// Get the minimum and maximum of this set of bytes in the buffer

				tmpMin = Math.min(tmpMin, tmpFlt);
				tmpMax = Math.max(tmpMax, tmpFlt);
			}
			// Create our two points, scaled to the height of the screen

			// Scale according to the sample size
			if (format.getSampleSizeInBits() == 32)

				// 32bit float: scale to 1/(number of channels)
				// Then, set the screen's "top midline" based on channel;
				// for example, channel 0 == 1/2px, channel 1 = 3/2 px, etc.
				points[ch].setLocation(
					(int)(tmpMin * height / (2 * channelCount) + (((ch * 2.0f) + 1) * ((float) height / (float) (2 * channelCount)))),
					(int)(tmpMax * height / (2 * channelCount) + (((ch * 2.0f) + 1) * ((float) height / (float) (2 * channelCount)))));
			else if (format.getSampleSizeInBits() == 24)
				points[ch].setLocation((int) (tmpMin * height / (2 * 8.388607E6f * channelCount) + (((ch * 2.0f) + 1) * ((float) height / (float) (2 * channelCount)))),
                    (int) (tmpMax * height / (2 * 8.388607E6f * channelCount) + (((ch * 2.0f) + 1) * ((float) height / (float) (2 * channelCount)))));
			else if (format.getSampleSizeInBits() == 16)

				// 16bit signed: scale from 32767 to 1/(number of channels)
				// Then, set the screen's "top midline" based on channel;
				// for example, channel 0 == 1/2px, channel 1 = 3/2 px, etc.
				points[ch].setLocation(
					(int)(tmpMin * height / (2 * 32767.0f * channelCount) + (((ch * 2.0f) + 1) * ((float) height / (float) (2 * channelCount)))),
					(int)(tmpMax * height / (2 * 32767.0f * channelCount) + (((ch * 2.0f) + 1) * ((float) height / (float) (2 * channelCount)))));
			else if (format.getSampleSizeInBits() == 8)
				points[ch].setLocation(
					(int)(tmpMin * height / (2 * 127.0f * channelCount) + (((ch * 2.0f) + 1) * ((float) height / (float) (2 * channelCount)))),
					(int)(tmpMax * height / (2 * 127.0f * channelCount) + (((ch * 2.0f) + 1) * ((float) height / (float) (2 * channelCount)))));

		}
		return true;
	}
}
