package unnamed;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;

/**
 * Stretches or shrinks a wave in time without changing its pitch.
 *
 * The wave is cut into Hann windowed frames of fftSize samples that are laid
 * down half a frame apart in the output (overlap-add). Each frame is taken from
 * near its place in the input, at the offset where it best continues the frame
 * before it (WSOLA), so that the overlapping parts stay in phase. The same code
 * does the pitch shift of AudioProcessor: there the stretched wave is read back
 * at the pitch ratio.
 */
public final class EffectWriterAlt {
	private boolean useEnvelopes;	// true in the single wave view and the session, false in the loop builder
	private float ratio;			// new length / old length
	private int fftSize;			// frame size in samples

	public EffectWriterAlt(boolean useEnvelopes) {
		this.useEnvelopes = useEnvelopes;
		ratio = 1.0f;
		fftSize = 2048;
	}

	public final float getRatio() {
		return ratio;
	}

	public final void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public final int getFftSize() {
		return fftSize;
	}

	public final void setFftSize(int fftSize) {
		this.fftSize = fftSize;
	}

	/**
	 * Writes the wave of in, stretched by the ratio, to out in the format of in.
	 * in must be positioned at the start of its data, out must have a header;
	 * the data length and the header of out are set at the end.
	 */
	public final void process(WaveFile in, WaveFile out, FrameProgressDialog progress) {
		transform(in, out, progress, ratio, fftSize, 1.0);
	}

	/**
	 * Stretches the data of in by stretch (WSOLA with frames of size samples)
	 * and writes the stretched wave read every step samples (linear
	 * interpolation) to out. The output has inLength * stretch / step frames.
	 */
	static void transform(WaveFile in, WaveFile out, FrameProgressDialog progress, double stretch, int size, double step) {
		final AudioFormat format = in.format;
		final int channels = format.getChannels();
		final int bits = format.getSampleSizeInBits();
		final int frameBytes = channels * bits / 8;
		final long inFrames = in.getDataLength() / frameBytes;
		final long target = Math.round(inFrames * stretch / step);
		final int hop = size / 2;
		final int tolerance = size / 4;
		final int corrStep = Math.max(1, hop / 256);
		final int capacity = size + 4 * tolerance + (int)Math.abs(hop - hop / stretch) + 8;

		// periodic Hann window: two windows half a frame apart add up to one
		double[] window = new double[size];
		for(int n = 0; n < size; n++) window[n] = 0.5 - 0.5 * Math.cos(2.0 * Math.PI * n / size);

		double[][] input = new double[channels][capacity];	// input frames from inStart on
		double[] mix = new double[capacity];				// their sum over the channels, for the search
		long inStart = -hop - tolerance;					// the first frame and its search range start before the wave
		int inCount = 0;
		byte[] readBytes = new byte[capacity * frameBytes];

		double[][] sum = new double[channels][size];		// overlap-add of the output from the current frame on
		double[] last = new double[channels];				// stretched sample before the current chunk
		byte[] writeBytes = new byte[4096 * frameBytes];
		int writeCount = 0;
		long written = 0;
		long produced = 0;
		long chunkStart = 0;
		long previous = 0;

		if(progress != null) progress.setRange(0, 100);
		try {
			final long dataStart = in.getFilePointer();
			out.setFormat(format);
			out.setDataLength(0);
			if(out.writeHeader() == false) return;

			for(long k = 0; produced < target; k++) {
				// nominal input start: frame centre k * hop in the output is k * hop / stretch in the input
				long nominal = Math.round(k * hop / stretch) - hop;
				long natural = (k == 0) ? nominal : previous + hop;
				long low = Math.min(nominal - tolerance, natural);
				long high = Math.max(nominal + tolerance + size, natural + size);

				// drop the input before low, read the input up to high
				if(low > inStart) {
					int drop = (int)Math.min(low - inStart, (long)inCount);
					for(int c = 0; c < channels; c++) System.arraycopy(input[c], drop, input[c], 0, inCount - drop);
					System.arraycopy(mix, drop, mix, 0, inCount - drop);
					inCount -= drop;
					inStart = (inCount == 0) ? low : inStart + drop;
				}
				while(inStart + inCount < high) {
					long pos = inStart + inCount;
					int count = (int)Math.min(high - pos, (long)(capacity - inCount));
					long from = Math.max(pos, 0);
					long to = Math.min(pos + count, inFrames);
					if(from < to) {
						in.seek(dataStart + from * frameBytes);
						in.readFully(readBytes, 0, (int)(to - from) * frameBytes);
					}
					for(int i = 0; i < count; i++) {
						long frame = pos + i;
						double m = 0;
						for(int c = 0; c < channels; c++) {
							double value = 0;
							if(frame >= from && frame < to) value = readSample(readBytes, (int)(frame - from) * frameBytes + c * bits / 8, bits);
							input[c][inCount + i] = value;
							m += value;
						}
						mix[inCount + i] = m;
					}
					inCount += count;
				}

				// find the offset where the frame best continues the previous one
				long best = nominal;
				if(k > 0) {
					int nat = (int)(natural - inStart);
					double bestScore = Double.NEGATIVE_INFINITY;
					for(int d = 0; d <= 2 * tolerance; d++) {
						int delta = (d % 2 == 0) ? d / 2 : -(d + 1) / 2;	// 0, -1, 1, -2, 2, ...
						int cand = (int)(nominal + delta - inStart);
						double product = 0;
						double energy = 0;
						for(int n = 0; n < hop; n += corrStep) {
							product += mix[cand + n] * mix[nat + n];
							energy += mix[cand + n] * mix[cand + n];
						}
						double score = (energy > 0) ? product / Math.sqrt(energy) : 0;
						if(score > bestScore) {
							bestScore = score;
							best = nominal + delta;
						}
					}
				}
				previous = best;

				// overlap-add the windowed frame
				int offset = (int)(best - inStart);
				for(int c = 0; c < channels; c++) {
					for(int n = 0; n < size; n++) sum[c][n] += window[n] * input[c][offset + n];
				}

				// the first half is complete now; the first frame's first half lies before the output start
				if(k > 0) {
					while(produced < target) {
						double t = produced * step;
						long i = (long)Math.floor(t);
						if(i + 1 >= chunkStart + hop) break;
						double frac = t - i;
						int frameOffset = writeCount * frameBytes;
						for(int c = 0; c < channels; c++) {
							double a = (i < chunkStart) ? last[c] : sum[c][(int)(i - chunkStart)];
							double b = sum[c][(int)(i + 1 - chunkStart)];
							writeSample(a + frac * (b - a), writeBytes, frameOffset + c * bits / 8, bits);
						}
						writeCount++;
						produced++;
						if(writeCount * frameBytes == writeBytes.length) {
							out.write(writeBytes, 0, writeCount * frameBytes);
							written += writeCount * frameBytes;
							writeCount = 0;
						}
					}
					for(int c = 0; c < channels; c++) last[c] = sum[c][hop - 1];
					chunkStart += hop;
				}
				for(int c = 0; c < channels; c++) {
					System.arraycopy(sum[c], hop, sum[c], 0, size - hop);
					for(int n = size - hop; n < size; n++) sum[c][n] = 0;
				}

				if(progress != null) {
					if(target > 0) progress.setProgress((int)(100 * produced / target));
					if(progress.isCancelled()) break;
				}
			}
			out.write(writeBytes, 0, writeCount * frameBytes);
			written += writeCount * frameBytes;
		} catch(IOException e) { return; }

		out.setDataLength(written);
		out.writeHeader();
	}

	// Reads one sample at offset: 8-bit unsigned, 16 and 24-bit signed, 32-bit float, little endian
	private static double readSample(byte[] buffer, int offset, int bits) {
		if(bits == 8) return (buffer[offset] & 0xff) - 128;
		if(bits == 16) return (short)(((buffer[offset + 1] & 0xff) << 8) + (buffer[offset] & 0xff));
		if(bits == 24) return (((buffer[offset + 2] & 0xff) << 24) + ((buffer[offset + 1] & 0xff) << 16) + ((buffer[offset] & 0xff) << 8)) >> 8;
		return Float.intBitsToFloat(((buffer[offset + 3] & 0xff) << 24) + ((buffer[offset + 2] & 0xff) << 16) + ((buffer[offset + 1] & 0xff) << 8) + (buffer[offset] & 0xff));
	}

	// Writes one sample at offset in the format of readSample, clipped to the range of the format
	private static void writeSample(double value, byte[] buffer, int offset, int bits) {
		if(bits == 8) {
			buffer[offset] = (byte)(Math.max(-128, Math.min(127, Math.round(value))) + 128);
		} else if(bits == 16) {
			int sample = (int)Math.max(-32768, Math.min(32767, Math.round(value)));
			buffer[offset] = (byte)sample;
			buffer[offset + 1] = (byte)(sample >>> 8);
		} else if(bits == 24) {
			int sample = (int)Math.max(-8388608, Math.min(8388607, Math.round(value)));
			buffer[offset] = (byte)sample;
			buffer[offset + 1] = (byte)(sample >>> 8);
			buffer[offset + 2] = (byte)(sample >>> 16);
		} else {
			int sample = Float.floatToIntBits((float)value);
			buffer[offset] = (byte)sample;
			buffer[offset + 1] = (byte)(sample >>> 8);
			buffer[offset + 2] = (byte)(sample >>> 16);
			buffer[offset + 3] = (byte)(sample >>> 24);
		}
	}
}
