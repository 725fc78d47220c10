/*
 * Applies gain reduction or expansion to interleaved float, 24-bit, 16-bit or 8-bit samples in
 * place. Each channel's gain is driven by the level of a second, sidechain buffer, except in the
 * 8-bit path, which measures its own data. For each frame, a process method decodes the sample,
 * measures the sidechain level in dB, derives a target gain from the threshold and ratio, and
 * steps that channel's persistent gain toward it by a bounded amount. It then writes the scaled,
 * clamped sample back. The gain fields carry across successive buffers until clear resets them to
 * unity. The three save methods and three load methods write and read the seven parameters in one
 * fixed order, which must stay the same in all of them.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Side chained compressor effect.
 */

public final class SideChainCompressor extends BaseEffect implements Effect
{
        /** Compression ratio. */
        private int    ratio = 3;

        /** Expansion ratio. */
        private int    expandRatio = 1;

        /** Threshold in dB. */
        private int    threshold = -30;

        /** Attack time in ms. */
        private float  attackMs = 0.25f;

        /** Release time in ms. */
        private int    releaseMs = 50;

        /** Make-up gain in dB. */
        private float  makeupGain = 0.0f;

        /** Sidechain index. */
        private int    index;

        /** Current gain. */
        private float  gainLeft = 1;

        /** Current gain. */
        private float  gainRight = 1;

        /** Target gain. */
        private float  targetLeft = 1;

        /** Target gain. */
        private float  targetRight = 1;

        /** Natural logarithm of 10. */
        private static final float LN10 = (float) Math.log(10);

        /**
         * Create a compressor object.
         *
         * @param   enabled      <code>true</code> to enable effect.
         */

        public SideChainCompressor(boolean enabled)
        {
                // Passes the display name, a type code and the enabled flag to BaseEffect; the
                // parameters keep their declared defaults: ratio 3, expansion 1, threshold -30 dB,
                // attack 0.25 ms, release 50 ms and no make-up gain.
                super("Side chained compressor", (byte) 14, enabled);

		// The sidechain index starts at zero, the same value the field would hold by default.
		index = 0;
        }

        /**
         * Get compression ratio.
         *
         * @return               compression ratio.
         */

        public final int getRatio()
        {
                return ratio;
        }

        /**
         * Set compression ratio.
         *
         * @param   ratio        compression ratio.
         */

        public final void setRatio(int ratio)
        {
                // Stored without a range check; a value above 1 selects the compression branch in
                // the process methods, and any other value selects the expansion branch.
                this.ratio = ratio;
        }

        /**
         * Get expansion ratio.
         *
         * @return               expansion ratio.
         */

        public final int getExpandRatio()
        {
                return expandRatio;
        }

        /**
         * Set expansion ratio.
         *
         * @param   expandRatio  expansion ratio.
         */

        public final void setExpandRatio(int expandRatio)
        {
                // Stored unchecked; only values above 1 change the slope and swap the attack and
                // release steps, and a value of 1 makes the expansion target exactly unity for any
                // finite sidechain level.
                this.expandRatio = expandRatio;
        }

        /**
         * Get compression threshold in dB.
         *
         * @return               threshold in dB.
         */

        public final int getThreshold()
        {
                return threshold;
        }

        /**
         * Set compression threshold in dB.
         *
         * @param   threshold    threshold in dB.
         */

        public final void setThreshold(int threshold)
        {
                // Compared with the measured sidechain level, on a scale where full scale reads 0
                // dB.
                this.threshold = threshold;
        }

        /**
         * Get attack time in ms.
         *
         * @return               attack time in ms.
         */

        public final float getAttackMs()
        {
                return attackMs;
        }

        /**
         * Set attack time in ms.
         *
         * @param   attackMs     Attack time in ms.
         */

        public final void setAttackMs(float attackMs)
        {
                // Converted to a whole number of samples in the process methods by truncation, so
                // at 44100 Hz the default 0.25 ms becomes 11 samples.
                this.attackMs = attackMs;
        }

        /**
         * Get release time in ms.
         *
         * @return               release time in ms.
         */

        public final int getReleaseMs()
        {
                return releaseMs;
        }

        /**
         * Set release time in ms.
         *
         * @param   releaseMs    release time in ms.
         */

        public final void setReleaseMs(int releaseMs)
        {
                // Also converted to samples by truncation; the default 50 ms is 2205 samples at
                // 44100 Hz.
                this.releaseMs = releaseMs;
        }

        /**
         * Get make-up gain.
         *
         * @return               make-up gain.
         */

        public final float getMakeupGain()
        {
                return makeupGain;
        }

        /**
         * Set make-up gain.
         *
         * @param   makeupGain   make-up gain.
         */

        public final void setMakeupGain(float makeupGain)
        {
                // The process methods convert this to a linear factor as 10^(dB/10), so 3 dB
                // multiplies samples by about 2.0.
                this.makeupGain = makeupGain;
        }

        /**
         * Get sidechain index.
         *
         * @return               sidechain index.
         */

        public final int getIndex()
        {
                return index;
        }

        /**
         * Set sidechain index.
         *
         * @param   index	     sidechain index.
         */

        public final void setIndex(int index)
        {
                // Only stored, saved, loaded and shifted by incrementIndex and decrementIndex; the
                // process methods receive their sidechain buffer as an argument and never read
                // this value.
                this.index = index;
        }

        /**
         * Enable this effect.
         */

        @Override
        public final void enable()
        {
                // Delegates to setEnabled(true); this method does not touch the gain fields.
                super.setEnabled(true);
        }

        /**
         * Write this effect to a stream.
         *
         * @param   out          stream for writing effect parameters.
         * @return               <code>true</code> if save succeeded, otherwise <code>false</code>.
         */

        @Override
        public final boolean saveToStream(ObjectOutputStream out)
        {
                // The base class writes its own fields first, so this class's parameters follow
                // them in the stream, and a base failure returns before any of them is written.
                if (!super.saveToStream(out))
                {
	               return false;
		}

		try
		{
		        // The order must match loadFromStream exactly: ratio, expandRatio, threshold,
		        // attackMs as a float, releaseMs, makeupGain as a float, index.
		        out.writeInt(ratio);
		        out.writeInt(expandRatio);
		        out.writeInt(threshold);
		        out.writeFloat(attackMs);
		        out.writeInt(releaseMs);
		        out.writeFloat(makeupGain);
		        out.writeInt(index);
		}
		catch (IOException e)
		{
		        // An I/O error is reported as false; any values already written stay in the
		        // stream.
		        return false;
		}

		return true;
        }

        /**
         * Write only the parameters of this effect to a stream.
         *
         * @param   out          stream for writing effect parameters.
         * @return               <code>true</code> if save succeeded, otherwise <code>false</code>.
         */

        @Override
        public final boolean saveExtra(ObjectOutputStream out)
        {
		try
		{
		        // Writes the same seven values as saveToStream but without the base-class fields,
		        // so its output can only be read back by loadExtra.
		        out.writeInt(ratio);
		        out.writeInt(expandRatio);
		        out.writeInt(threshold);
		        out.writeFloat(attackMs);
		        out.writeInt(releaseMs);
		        out.writeFloat(makeupGain);
		        out.writeInt(index);
		}
		catch (IOException e)
		{
		        return false;
		}

		return true;
        }

        /**
         * Write this effect to a data stream.
         *
         * @param   out          stream for saving effect parameters.
         * @return               <code>true</code> if save succeeded, otherwise <code>false</code>.
         */

        @Override
        public final boolean save(UndoFile out)
        {
                // Uses the same layout as saveToStream but goes through an UndoFile; restore reads
                // it back in the same order.
                if (!super.save(out))
                {
                        return false;
                }

		try
		{
		        out.writeInt(ratio);
		        out.writeInt(expandRatio);
		        out.writeInt(threshold);
		        out.writeFloat(attackMs);
		        out.writeInt(releaseMs);
		        out.writeFloat(makeupGain);
		        out.writeInt(index);
		}
		catch (IOException e)
		{
		        return false;
		}

		return true;
        }

        /**
         * Load this effect from a stream.
         *
         * @param   in           stream for reading effect parameters.
         * @return               <code>true</code> if load succeeded, otherwise <code>false</code>.
         */

        @Override
        public final boolean loadFromStream(ObjectInputStream in)
        {
                // Base fields are read first to mirror saveToStream; if that fails, this class's
                // parameters are left untouched.
                if (!super.loadFromStream(in))
                {
	               return false;
		}

		try
		{
		        // Reads in the order written; an exception partway through leaves the earlier
		        // fields updated and the later ones at their old values.
		        ratio = in.readInt();
		        expandRatio = in.readInt();
		        threshold = in.readInt();
		        attackMs = in.readFloat();
		        releaseMs = in.readInt();
		        makeupGain = in.readFloat();
		        index = in.readInt();
		}
		catch (IOException e)
		{
		        return false;
		}

		return true;
        }

        /**
         * Load only the parameters of this effect from a stream.
         *
         * @param   in           stream for reading effect parameters.
         * @return               <code>true</code> if load succeeded, otherwise <code>false</code>.
         */

        @Override
        public final boolean loadExtra(ObjectInputStream in)
        {
		try
		{
		        // Counterpart of saveExtra: no base fields are read here, so passing it a stream
		        // written by saveToStream would misalign every value.
		        ratio = in.readInt();
		        expandRatio = in.readInt();
		        threshold = in.readInt();
		        attackMs = in.readFloat();
		        releaseMs = in.readInt();
		        makeupGain = in.readFloat();
		        index = in.readInt();
		}
		catch (IOException e)
		{
		        return false;
		}

		return true;
        }

        /**
         * Read this effect from a data stream and notify the listener.
         *
         * @param   in           stream to read effect parameters.
         * @return               <code>true</code> if load succeeded, otherwise <code>false</code>.
         */

        @Override
        public final boolean restore(UndoFile in)
        {
                // Counterpart of save; the base state is restored before this class's parameters.
                if (!super.restore(in))
                {
                        return false;
                }

                try
		{
		        ratio = in.readInt();
		        expandRatio = in.readInt();
		        threshold = in.readInt();
		        attackMs = in.readFloat();
		        releaseMs = in.readInt();
		        makeupGain = in.readFloat();
		        index = in.readInt();
                }
                catch (IOException e)
                {
                        return false;
                }

		// The listener is notified only after every parameter has been read; a read error returns
		// false without notifying it.
		if (listener != null)
		{
			listener.invoke();
		}

                return true;
        }

        /**
         * Clear internal memory.
         */

	@Override
	public final void clear()
	{
		// Clears base memory, then returns both channels to unity gain, so the next buffer starts
		// with no reduction instead of continuing an earlier ramp.
		super.clear();

		gainLeft = 1;
		gainRight = 1;
		// The process methods recompute the targets immediately before each comparison, so
		// resetting them here only resets the stored values.
		targetLeft = 1;
		targetRight = 1;
	}

        /**
         * Apply effect to sample data.
         *
	 * @param   buffer       byte buffer of sample data.
	 * @param   sideChain    byte buffer of sidechain data.
         * @param   format       audio format.
         */

        @Override
        public final void process32BitFloat(AudioBuffer buffer, AudioBuffer sideChain, AudioFormat format)
        {
                // Skips the whole buffer when it ends before startTime, starts after a positive
                // endTime, or the effect is bypassed; the gain state then stays where it was until
                // a later buffer is processed.
                if (buffer.position + buffer.step < startTime) return;
                if (endTime > 0 && buffer.position > endTime) return;
                if (bypassed) return;

                // Bytes per frame, which is 8 for stereo 32-bit float; the loop advances one frame
                // at a time.
                int step = (format.getChannels() * format.getSampleSizeInBits()) / 8;
                int channels = format.getChannels();
                byte [] data = buffer.data;
		// The sidechain is read at the same byte offsets as data, so it must be at least as long
		// and in the same format.
		byte [] sideData = sideChain.data;

		float value;

                // These initial values satisfy Java's definite-assignment rule; mono never reads
                // them, and stereo overwrites them each frame before use.
                float inputRight = 0;
		float sideLevelRight = (float) -50;

                // Make-up gain as a linear factor: 6 dB gives 10^0.6, about 3.98.
                float makeup = (float) Math.pow(10, makeupGain / 10.0);

                float sampleRate = format.getSampleRate();

                double position;
                // Attack and release lengths in whole samples, truncated: 0.25 ms and 50 ms at
                // 44100 Hz give 11 and 2205.
                int attack = (int) ((attackMs * format.getSampleRate()) / 1000.0f);
                int release = (int) ((releaseMs * format.getSampleRate()) / 1000.0f);
		// The slope is a linear gain set by the threshold and ratio: with threshold -30 and ratio
		// 3 the exponent is 30 / 3 / 10 = 1, so the slope is 1/10 = 0.1.
		float slope = 1.0f / (float) Math.pow(10.0, (-threshold * (1.0f / ratio)) / 10.0f);

		// When expandRatio exceeds 1, the slope follows it instead, even if a ratio above 1 later
		// selects the compression branch.
		if (expandRatio > 1)
		{
         		slope = 1.0f / (float) Math.pow(10.0, (-threshold * (1.0f / expandRatio)) / 10.0f);
		}

		// The per-sample steps spread the distance from unity down to the slope over the attack
		// and release lengths. With the defaults at 44100 Hz that is 0.9 / 11 ≈ 0.082 and 0.9 /
		// 2205 ≈ 0.00041. With a slope below 1, a zero-length attack or release gives positive
		// infinity here, which the cap below reduces.
		float dx = (1.0f - slope) / attack;
		float dr = (1.0f - slope) / release;

		// In expansion mode the two lengths swap roles: dx, the downward step, uses release, and
		// dr, the upward step, uses attack.
		if (expandRatio > 1)
		{
			dx = (1.0f - slope) / release;
			dr = (1.0f - slope) / attack;
		}

         	// Both steps are capped at 0.001 per sample, scaled by sampleRate / 44100. At 44100 Hz
         	// the default attack step of 0.082 becomes 0.001 (0.00109 at 48000 Hz), while the
         	// release step of 0.00041 is kept.
         	dx = Math.min(dx, 0.001f * format.getSampleRate() / (float) 44100);
         	dr = Math.min(dr, 0.001f * format.getSampleRate() / (float) 44100);

                for (int i = 0; i < data.length; i += step)
                {
                        // Since i / step is the frame index, dividing by the sample rate gives the
                        // frame's time offset. Frames outside [startTime, endTime] keep their
                        // bytes, and a negative endTime means there is no end.
                        if ((buffer.position + (double) i / (format.getSampleRate() * step) >= startTime) && ((endTime < 0) ||
			   	   (buffer.position + (double) i / (format.getSampleRate() * step) <= endTime)))
                        {
				float envelope = 1;
				float outputEnvelope = 1;

	                        position = buffer.position + ((double) i / (step * sampleRate));

				// The envelopes default to 1, so without them the scaling below depends only on
				// inputGain and outputGain.
				if (useEnvelopes)
				{
					envelope = (float) inputEnvelope.interpolate(position);
					outputEnvelope = (float) reductionEnvelope.interpolate(position);
				}

	                        // Rebuilds the left channel's little-endian IEEE float from four
	                        // bytes.
	                        int sample = ((data[i + 3] & 0xFF) << 24) + ((data[i + 2] & 0xFF) << 16) +
					   ((data[i + 1] & 0xFF) << 8) + (data[i] & 0xFF);
	                        float input = Float.intBitsToFloat(sample);

	                        sample = ((sideData[i + 3] & 0xFF) << 24) + ((sideData[i + 2] & 0xFF) << 16) +
				       ((sideData[i + 1] & 0xFF) << 8) + (sideData[i] & 0xFF);
				// The sidechain level in dB is 10 * log10(|x|), with 1.0 at 0 dB: 0.1 reads -10
				// dB, and an exact zero reads negative infinity, which is below any threshold.
				float sideLevelLeft = (float) (10.0 * Math.log(Math.abs(Float.intBitsToFloat(sample))) / (double) LN10);

                        	// The right channel occupies bytes 4 to 7 of the frame; mono skips
                        	// this block.
                        	if (channels > 1)
                        	{
	                                sample = ((data[i + 7] & 0xFF) << 24) + ((data[i + 6] & 0xFF) << 16) +
					   ((data[i + 5] & 0xFF) << 8) + (data[i + 4] & 0xFF);
	                                inputRight = Float.intBitsToFloat(sample);

	                                sample = ((sideData[i + 7] & 0xFF) << 24) + ((sideData[i + 6] & 0xFF) << 16) +
					       ((sideData[i + 5] & 0xFF) << 8) + (sideData[i + 4] & 0xFF);
                                	sideLevelRight = (float) (10.0 * Math.log(Math.abs(Float.intBitsToFloat(sample))) / (double) LN10);
				}

				// A ratio above 1 compresses. Above threshold, the target gain moves level L to T
				// + (L - T) / ratio. For T = -30, ratio 3 and L = -12, (L - T) / 3 = 6 and the
				// exponent is (-30 - (-18)) / 10 = -1.2, so the target is about 0.063.
				if (ratio > 1)
				{
					if (sideLevelLeft > threshold)
					{
						targetLeft = (float) Math.pow(10.0, (threshold - (sideLevelLeft - ((sideLevelLeft - threshold) / ratio))) / 10.0f);

						// The gain moves by at most one step per sample and is not clamped, so it
						// can pass the target or unity by less than one step and then hover around
						// it.
						if (gainLeft > targetLeft)
						{
							gainLeft -= dx;
						}
						else if (gainLeft < 1)
						{
							gainLeft += dr;
						}
					}
					else if (gainLeft < 1)
					{
						// At or below threshold, the gain recovers toward unity by the release
						// step; once it reaches 1 or more it stays there.
						gainLeft += dr;
					}
				}
				else
				{
					// Otherwise the expansion branch acts on levels below threshold, with target
					// 10^((E - 1) / E * (L - T) / 10). With E = 2, T = -30 and L = -50 the
					// exponent is 0.5 * -20 / 10 = -1, so the target is 0.1. With the default E =
					// 1 the target is 1 for any finite level.
					if (sideLevelLeft < threshold)
					{
						targetLeft = (float) Math.pow(10.0, (expandRatio - 1.0f) / expandRatio *
						    (sideLevelLeft - threshold) / 10.0f);

						if (gainLeft > targetLeft)
						{
							gainLeft -= dx;
						}
						else if (gainLeft < 1)
						{
							gainLeft += dr;
						}
					}
					else if (gainLeft < 1)
					{
						gainLeft += dr;
					}
				}

                                // Applies the gain as a subtracted reduction. With gains and
                                // envelopes at 1 the result is input * gainLeft, so 0.8 becomes
                                // 0.4 at gain 0.5. Because outputGain scales only the removed
                                // part, outputGain 0.5 at gain 0.5 keeps 0.75 of the input.
                                input = (input * inputGain * envelope - (input * (1.0f - gainLeft) * outputGain * outputEnvelope));

	                        // The right channel repeats this logic against its own sidechain
	                        // channel and its own gain state, so the two channels are reduced
	                        // independently.
	                        if (channels > 1)
	                        {
					if (ratio > 1)
					{
						if (sideLevelRight > threshold)
						{
							targetRight = (float) Math.pow(10.0, (threshold - (sideLevelRight - ((sideLevelRight - threshold) / ratio))) / 10.0f);

							if (gainRight > targetRight)
							{
								gainRight -= dx;
							}
							else if (gainRight < 1)
							{
								gainRight += dr;
							}
						}
						else if (gainRight < 1)
						{
							gainRight += dr;
						}
					}
					else
					{
						if (sideLevelRight < threshold)
						{
							targetRight = (float) Math.pow(10.0, (expandRatio - 1.0f) / expandRatio *
							    (sideLevelRight - threshold) / 10.0f);

							if (gainRight > targetRight)
							{
								gainRight -= dx;
							}
							else if (gainRight < 1)
							{
								gainRight += dr;
							}
						}
						else if (gainRight < 1)
						{
							gainRight += dr;
						}
					}

                                	inputRight = (inputRight * inputGain * envelope - (inputRight * (1.0f - gainRight) * outputGain * outputEnvelope));
				}

	                        // For a stereo frame, channelMode 2 writes only the right channel and
	                        // 1 only the left. The other channel keeps its original bytes even
	                        // though its gain state above still advanced. Mono frames are always
	                        // written.
	                        if ((channelMode != 2) || (channels == 1))
	                        {
		                        // Float output is clamped to [-1, 1] after make-up gain and stored
		                        // little-endian.
		                        value = Math.max(Math.min(input * makeup, 1.0f), -1.0f);

		                        data[i] = (byte) Float.floatToIntBits(value);
		                        data[i + 1] = (byte) (Float.floatToIntBits(value) >>> 8);
		                        data[i + 2] = (byte) (Float.floatToIntBits(value) >>> 16);
		                        data[i + 3] = (byte) (Float.floatToIntBits(value) >>> 24);
				}

	                        if ((channelMode != 1) && (channels > 1))
	                        {
		                        value = Math.max(Math.min(inputRight * makeup, 1.0f), -1.0f);

		                        data[i + 4] = (byte) Float.floatToIntBits(value);
		                        data[i + 5] = (byte) (Float.floatToIntBits(value) >>> 8);
		                        data[i + 6] = (byte) (Float.floatToIntBits(value) >>> 16);
		                        data[i + 7] = (byte) (Float.floatToIntBits(value) >>> 24);
				}
			}
		}
	}

        /**
         * Apply effect to sample data.
         *
	 * @param   buffer       byte buffer of sample data.
	 * @param   sideChain    byte buffer of sidechain data.
         * @param   format       audio format.
         */

        @Override
        public final void process24Bit(AudioBuffer buffer, AudioBuffer sideChain, AudioFormat format)
        {
                if (buffer.position + buffer.step < startTime) return;
                if (endTime > 0 && buffer.position > endTime) return;
                if (bypassed) return;

                // A 24-bit stereo frame is 6 bytes, and the loop reads up to i + 5, so data must
                // hold whole frames; the guards and ramp setup match the float path.
                int step = (format.getChannels() * format.getSampleSizeInBits()) / 8;
                int channels = format.getChannels();
                byte [] data = buffer.data;
		byte [] sideData = sideChain.data;

                float inputRight = 0;
		float sideLevelRight = (float) -50;

                float makeup = (float) Math.pow(10, makeupGain / 10.0);

                // Largest positive 24-bit value: levels are measured against it, so full scale
                // reads 0 dB, and output is clamped to plus or minus this value.
                float peak = 8388607;

                float sampleRate = format.getSampleRate();

                double position;
                int attack = (int) ((attackMs * format.getSampleRate()) / 1000.0f);
                int release = (int) ((releaseMs * format.getSampleRate()) / 1000.0f);
		float slope = 1.0f / (float) Math.pow(10.0, (-threshold * (1.0f / ratio)) / 10.0f);

		if (expandRatio > 1)
		{
         		slope = 1.0f / (float) Math.pow(10.0, (-threshold * (1.0f / expandRatio)) / 10.0f);
		}

		float dx = (1.0f - slope) / attack;
		float dr = (1.0f - slope) / release;

		if (expandRatio > 1)
		{
			dx = (1.0f - slope) / release;
			dr = (1.0f - slope) / attack;
		}

         	dx = Math.min(dx, 0.001f * format.getSampleRate() / (float) 44100);
         	dr = Math.min(dr, 0.001f * format.getSampleRate() / (float) 44100);

                for (int i = 0; i < data.length; i += step)
                {
                        if ((buffer.position + (double) i / (format.getSampleRate() * step) >= startTime) && ((endTime < 0) ||
			   	   (buffer.position + (double) i / (format.getSampleRate() * step) <= endTime)))
                        {
				float envelope = 1;
				float outputEnvelope = 1;

	                        position = buffer.position + ((double) i / (step * sampleRate));

				if (useEnvelopes)
				{
					envelope = (float) inputEnvelope.interpolate(position);
					outputEnvelope = (float) reductionEnvelope.interpolate(position);
				}

                                // Places the three little-endian bytes in the top of an int, then
                                // shifts right arithmetically to sign-extend: bytes FF FF FF give
                                // 0xFFFFFF00, which becomes -1.
                                int sample = ((data[i + 2] & 0xFF) << 24) + ((data[i + 1] & 0xFF) << 16) + ((data[i] & 0xFF) << 8);
                                float input = (float) (sample >> 8);

	                        sample = ((sideData[i + 2] & 0xFF) << 24) + ((sideData[i + 1] & 0xFF) << 16) + ((sideData[i] & 0xFF) << 8);
				// The level is 10 * log10(|s| / 8388607), so a sample of 838861 reads about -10 dB
				// and a zero sample reads negative infinity.
				float sideLevelLeft = (float) (10.0 * Math.log(Math.abs((float) (sample >> 8)) / (double) peak) / (double) LN10);

                        	if (channels > 1)
                        	{
                                	// The right channel uses bytes 3 to 5 of the frame, decoded
                                	// the same way.
                                	sample = ((data[i + 5] & 0xFF) << 24) + ((data[i + 4] & 0xFF) << 16) + ((data[i + 3] & 0xFF) << 8);
                                	inputRight = (float) (sample >> 8);

	                                sample = ((sideData[i + 5] & 0xFF) << 24) + ((sideData[i + 4] & 0xFF) << 16) + ((sideData[i + 3] & 0xFF) << 8);
                                	sideLevelRight = (float) (10.0 * Math.log(Math.abs((float) (sample >> 8)) / (double) peak) / (double) LN10);
				}

				if (ratio > 1)
				{
					if (sideLevelLeft > threshold)
					{
						targetLeft = (float) Math.pow(10.0, (threshold - (sideLevelLeft - ((sideLevelLeft - threshold) / ratio))) / 10.0f);

						if (gainLeft > targetLeft)
						{
							gainLeft -= dx;
						}
						else if (gainLeft < 1)
						{
							gainLeft += dr;
						}
					}
					else if (gainLeft < 1)
					{
						gainLeft += dr;
					}
				}
				else
				{
					if (sideLevelLeft < threshold)
					{
						targetLeft = (float) Math.pow(10.0, (expandRatio - 1.0f) / expandRatio *
						    (sideLevelLeft - threshold) / 10.0f);

						if (gainLeft > targetLeft)
						{
							gainLeft -= dx;
						}
						else if (gainLeft < 1)
						{
							gainLeft += dr;
						}
					}
					else if (gainLeft < 1)
					{
						gainLeft += dr;
					}
				}

                                input = (input * inputGain * envelope - (input * (1.0f - gainLeft) * outputGain * outputEnvelope));

	                        if (channels > 1)
	                        {
					if (ratio > 1)
					{
						if (sideLevelRight > threshold)
						{
							targetRight = (float) Math.pow(10.0, (threshold - (sideLevelRight - ((sideLevelRight - threshold) / ratio))) / 10.0f);

							if (gainRight > targetRight)
							{
								gainRight -= dx;
							}
							else if (gainRight < 1)
							{
								gainRight += dr;
							}
						}
						else if (gainRight < 1)
						{
							gainRight += dr;
						}
					}
					else
					{
						if (sideLevelRight < threshold)
						{
							targetRight = (float) Math.pow(10.0, (expandRatio - 1.0f) / expandRatio *
							    (sideLevelRight - threshold) / 10.0f);

							if (gainRight > targetRight)
							{
								gainRight -= dx;
							}
							else if (gainRight < 1)
							{
								gainRight += dr;
							}
						}
						else if (gainRight < 1)
						{
							gainRight += dr;
						}
					}

                                	inputRight = (inputRight * inputGain * envelope - (inputRight * (1.0f - gainRight) * outputGain * outputEnvelope));
				}

	                        if ((channelMode != 2) || (channels == 1))
	                        {
		                        input *= makeup;
		                        // Truncated to an int and clamped to ±8388607, so -8388608 is
		                        // never written; the low three bytes of the int are stored
		                        // little-endian.
		                        input = Math.max(Math.min((int) (input), (int) peak), (int) -peak);

		                        data[i] = (byte) ((int) input);
		                        data[i + 1] = (byte) (((int) input) >>> 8);
		                        data[i + 2] = (byte) (((int) input) >>> 16);
				}

	                        if ((channelMode != 1) && (channels > 1))
	                        {
		                        inputRight *= makeup;
		                        inputRight = Math.max(Math.min((int) (inputRight), (int) peak), (int) -peak);

		                        data[i + 3] = (byte) ((int) inputRight);
		                        data[i + 4] = (byte) (((int) inputRight) >>> 8);
		                        data[i + 5] = (byte) (((int) inputRight) >>> 16);
				}
			}
		}
	}

        /**
         * Apply effect to sample data.
         *
	 * @param   buffer       byte buffer of sample data.
	 * @param   sideChain    byte buffer of sidechain data.
         * @param   format       audio format.
         */

        @Override
        public final void process16Bit(AudioBuffer buffer, AudioBuffer sideChain, AudioFormat format)
        {
                if (buffer.position + buffer.step < startTime) return;
                if (endTime > 0 && buffer.position > endTime) return;
                if (bypassed) return;

                int step = (format.getChannels() * format.getSampleSizeInBits()) / 8;
                int channels = format.getChannels();
                byte [] data = buffer.data;
		byte [] sideData = sideChain.data;

                float inputRight = 0;
		float sideLevelRight = (float) -50;

                float makeup = (float) Math.pow(10, makeupGain / 10.0);

                // Full-scale reference for the level measurement and the upper output bound; the
                // lower bound used below is -32768.
                float peak = (float) 32767;

                float sampleRate = format.getSampleRate();

                double position;
                int attack = (int) ((attackMs * format.getSampleRate()) / 1000.0f);
                int release = (int) ((releaseMs * format.getSampleRate()) / 1000.0f);
		float slope = 1.0f / (float) Math.pow(10.0, (-threshold * (1.0f / ratio)) / 10.0f);

		if (expandRatio > 1)
		{
         		slope = 1.0f / (float) Math.pow(10.0, (-threshold * (1.0f / expandRatio)) / 10.0f);
		}

		float dx = (1.0f - slope) / attack;
		float dr = (1.0f - slope) / release;

		if (expandRatio > 1)
		{
			dx = (1.0f - slope) / release;
			dr = (1.0f - slope) / attack;
		}

         	dx = Math.min(dx, 0.001f * format.getSampleRate() / (float) 44100);
         	dr = Math.min(dr, 0.001f * format.getSampleRate() / (float) 44100);

                for (int i = 0; i < data.length; i += step)
                {
                        if ((buffer.position + (double) i / (format.getSampleRate() * step) >= startTime)
			    && ((endTime < 0) || (buffer.position + (double) i / (format.getSampleRate() * step) <= endTime)))
                        {
				float envelope = 1;
				float outputEnvelope = 1;

	                        position = buffer.position + ((double) i / (step * sampleRate));

				if (useEnvelopes)
				{
					envelope = (float) inputEnvelope.interpolate(position);
					outputEnvelope = (float) reductionEnvelope.interpolate(position);
				}

				// The cast applies only to the shifted high byte, giving a signed upper part to
				// which the unsigned low byte is added: low FF with high FF gives -256 + 255 = -1.
				float sample = (short) ((data[i + 1] & 0xff) << 8) + (data[i] & 0xff);
                                float input = sample;

				// The left sidechain sample is decoded the same way and measured as 10 * log10(|s|
				// / 32767), so 3277 reads about -10 dB.
				float sideLevelLeft = (float) (10.0 * Math.log(Math.abs((float) (short) ((sideData[i + 1] & 0xff) << 8) + (sideData[i] & 0xff)) / (double) peak) / (double) LN10);

                        	if (channels > 1)
                        	{
					// The right channel uses bytes 2 and 3 of the frame.
					sample = (short) ((data[i + 3] & 0xff) << 8) + (data[i + 2] & 0xff);
                                	inputRight = sample;

					sample = (short) ((sideData[i + 3] & 0xff) << 8) + (sideData[i + 2] & 0xff);
                                	sideLevelRight = (float) (10.0 * Math.log(Math.abs(sample) / (double) peak) / (double) LN10);
				}

				if (ratio > 1)
				{
					if (sideLevelLeft > threshold)
					{
						targetLeft = (float) Math.pow(10.0, (threshold - (sideLevelLeft - ((sideLevelLeft - threshold) / ratio))) / 10.0f);

						if (gainLeft > targetLeft)
						{
							gainLeft -= dx;
						}
						else if (gainLeft < 1)
						{
							gainLeft += dr;
						}
					}
					else if (gainLeft < 1)
					{
						gainLeft += dr;
					}
				}
				else
				{
					if (sideLevelLeft < threshold)
					{
						targetLeft = (float) Math.pow(10.0, (expandRatio - 1.0f) / expandRatio *
						    (sideLevelLeft - threshold) / 10.0f);

						if (gainLeft > targetLeft)
						{
							gainLeft -= dx;
						}
						else if (gainLeft < 1)
						{
							gainLeft += dr;
						}
					}
					else if (gainLeft < 1)
					{
						gainLeft += dr;
					}
				}

                                input = (input * inputGain * envelope - (input * (1.0f - gainLeft) * outputGain * outputEnvelope));

	                        if (channels > 1)
	                        {
					if (ratio > 1)
					{
						if (sideLevelRight > threshold)
						{
							targetRight = (float) Math.pow(10.0, (threshold - (sideLevelRight - ((sideLevelRight - threshold) / ratio))) / 10.0f);

							if (gainRight > targetRight)
							{
								gainRight -= dx;
							}
							else if (gainRight < 1)
							{
								gainRight += dr;
							}
						}
						else if (gainRight < 1)
						{
							gainRight += dr;
						}
					}
					else
					{
						if (sideLevelRight < threshold)
						{
							targetRight = (float) Math.pow(10.0, (expandRatio - 1.0f) / expandRatio *
							    (sideLevelRight - threshold) / 10.0f);

							if (gainRight > targetRight)
							{
								gainRight -= dx;
							}
							else if (gainRight < 1)
							{
								gainRight += dr;
							}
						}
						else if (gainRight < 1)
						{
							gainRight += dr;
						}
					}

                                	inputRight = (inputRight * inputGain * envelope - (inputRight * (1.0f - gainRight) * outputGain * outputEnvelope));
				}

	                        if ((channelMode != 2) || (channels == 1))
	                        {
		                        input *= makeup;
		                        // Clamped to [-32768, 32767] before the short cast, so the cast
		                        // cannot wrap.
		                        input = Math.max(Math.min((int) (input), (int) peak), -32768);

		                        data[i] = (byte) ((short) input);
		                        data[i + 1] = (byte) (((short) input) >>> 8);
				}

	                        if ((channelMode != 1) && (channels > 1))
	                        {
		                        inputRight *= makeup;
		                        inputRight = Math.max(Math.min((int) (inputRight), (int) peak), -32768);

		                        data[i + 2] = (byte) ((short) inputRight);
		                        data[i + 3] = (byte) (((short) inputRight) >>> 8);
				}
			}
		}
	}

        /**
         * Apply effect to sample data.
         *
	 * @param   buffer       byte buffer of sample data.
         * @param   format       audio format.
         */

        @Override
        public final void process8Bit(AudioBuffer buffer, AudioFormat format)
        {
                // This path has no separate sidechain buffer; the level comes from this buffer's
                // own frames.
                if (buffer.position + buffer.step < startTime) return;
                if (endTime > 0 && buffer.position > endTime) return;
                if (bypassed) return;

                int step = (format.getChannels() * format.getSampleSizeInBits()) / 8;
                int channels = format.getChannels();
                byte [] data = buffer.data;
		// the signal itself is used as sidechain input
		byte [] sideData = buffer.data;

                float inputRight = 0;
		float sideLevelRight = (float) -50;

                float makeup = (float) Math.pow(10, makeupGain / 10.0);

		float value;

                float sampleRate = format.getSampleRate();

                double position;
                int attack = (int) ((attackMs * format.getSampleRate()) / 1000.0f);
                int release = (int) ((releaseMs * format.getSampleRate()) / 1000.0f);
		float slope = 1.0f / (float) Math.pow(10.0, (-threshold * (1.0f / ratio)) / 10.0f);

		if (expandRatio > 1)
		{
         		slope = 1.0f / (float) Math.pow(10.0, (-threshold * (1.0f / expandRatio)) / 10.0f);
		}

		float dx = (1.0f - slope) / attack;
		float dr = (1.0f - slope) / release;

		if (expandRatio > 1)
		{
			dx = (1.0f - slope) / release;
			dr = (1.0f - slope) / attack;
		}

         	dx = Math.min(dx, 0.001f * format.getSampleRate() / (float) 44100);
         	dr = Math.min(dr, 0.001f * format.getSampleRate() / (float) 44100);

                for (int i = 0; i < data.length; i += step)
                {
                        if ((buffer.position + (double) i / (format.getSampleRate() * step) >= startTime)
			    && ((endTime < 0) || (buffer.position + (double) i / (format.getSampleRate() * step) <= endTime)))
                        {
				float envelope = 1;
				float outputEnvelope = 1;

	                        position = buffer.position + ((double) i / (step * sampleRate));

				if (useEnvelopes)
				{
					envelope = (float) inputEnvelope.interpolate(position);
					outputEnvelope = (float) reductionEnvelope.interpolate(position);
				}

                                // Unsigned 8-bit samples are centred by subtracting 128, giving
                                // -128 to 127. The level reads the same byte before this frame is
                                // overwritten, so it sees the unprocessed value.
                                float input = (data[i] & 0xff) - 128;
				// The level is measured relative to 127: byte 255 reads 0 dB, and byte 128, which
				// is silence, reads negative infinity.
				float sideLevelLeft = (float) (10.0 * Math.log(Math.abs((float) (sideData[i] & 0xff) - 128) / 127.0) / (double) LN10);

                        	if (channels > 1)
				{
					// The second channel is the next byte of the frame.
					inputRight = (float) (data[i + 1] & 0xff) - 128;
					sideLevelRight = (float) (10.0 * Math.log(Math.abs((float) (sideData[i + 1] & 0xff) - 128) / 127.0) / (double) LN10);
				}

				if (ratio > 1)
				{
					if (sideLevelLeft > threshold)
					{
						targetLeft = (float) Math.pow(10.0, (threshold - (sideLevelLeft - ((sideLevelLeft - threshold) / ratio))) / 10.0f);

						if (gainLeft > targetLeft)
						{
							gainLeft -= dx;
						}
						else if (gainLeft < 1)
						{
							gainLeft += dr;
						}
					}
					else if (gainLeft < 1)
					{
						gainLeft += dr;
					}
				}
				else
				{
					if (sideLevelLeft < threshold)
					{
						targetLeft = (float) Math.pow(10.0, (expandRatio - 1.0f) / expandRatio *
						    (sideLevelLeft - threshold) / 10.0f);

						if (gainLeft > targetLeft)
						{
							gainLeft -= dx;
						}
						else if (gainLeft < 1)
						{
							gainLeft += dr;
						}
					}
					else if (gainLeft < 1)
					{
						gainLeft += dr;
					}
				}

                                input = (input * inputGain * envelope - (input * (1.0f - gainLeft) * outputGain * outputEnvelope));

	                        if (channels > 1)
	                        {
					if (ratio > 1)
					{
						if (sideLevelRight > threshold)
						{
							targetRight = (float) Math.pow(10.0, (threshold - (sideLevelRight - ((sideLevelRight - threshold) / ratio))) / 10.0f);

							if (gainRight > targetRight)
							{
								gainRight -= dx;
							}
							else if (gainRight < 1)
							{
								gainRight += dr;
							}
						}
						else if (gainRight < 1)
						{
							gainRight += dr;
						}
					}
					else
					{
						if (sideLevelRight < threshold)
						{
							targetRight = (float) Math.pow(10.0, (expandRatio - 1.0f) / expandRatio *
							    (sideLevelRight - threshold) / 10.0f);

							if (gainRight > targetRight)
							{
								gainRight -= dx;
							}
							else if (gainRight < 1)
							{
								gainRight += dr;
							}
						}
						else if (gainRight < 1)
						{
							gainRight += dr;
						}
					}

                                	inputRight = (inputRight * inputGain * envelope - (inputRight * (1.0f - gainRight) * outputGain * outputEnvelope));
				}

	                        if ((channelMode != 2) || (channels == 1))
	                        {
		                        // Truncated toward zero, clamped to [-128, 127] and offset back by
		                        // 128, so 127 is stored as 255 and -128 as 0.
		                        value = (int) (input * makeup);
		                        value = Math.max(Math.min(value, 127), -128);
                                	data[i] = (byte) (value + 128.0f);
				}

	                        if ((channelMode != 1) && (channels > 1))
	                        {
		                        value = (int) (inputRight * makeup);
		                        value = Math.max(Math.min(value, 127), -128);
                                	data[i + 1] = (byte) (value + 128.0f);
				}
			}
		}
	}

        /**
         * Increment the sidechain index if it equals the given position.
         *
         * @param   pos          position to compare with the sidechain index.
         */

	public final void incrementIndex(int pos)
	{
		// Moves index by one only when it equals pos: index 2 with pos 2 becomes 3, while index 2
		// with pos 1 stays 2.
		if (index == pos)
		{
			++index;
		}
	}

        /**
         * Decrement the sidechain index if it equals the given position.
         *
         * @param   pos          position to compare with the sidechain index.
         */

	public final void decrementIndex(int pos)
	{
		// Mirror of incrementIndex with no lower bound, so index 0 with pos 0 becomes -1.
		if (index == pos)
		{
			--index;
		}
	}
}
