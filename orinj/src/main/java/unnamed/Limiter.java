/*
 * Reduces the level of samples louder than a threshold, working in place on the buffer's bytes for
 * 8-, 16- and 24-bit integer and 32-bit float audio. Each process method decodes up to two
 * channels per frame, measures each sample's level, and moves a per-channel gain down toward a
 * target while the level is over the threshold and back up toward 1 otherwise, by at most one step
 * per frame. Scaled samples are clamped and written back into the same bytes. The gains live in
 * fields, so smoothing carries over from one buffer to the next until clear resets them to 1.
 * Ratio, threshold, attack and release are appended after the base fields when saving and read
 * back in that order.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.sampled.AudioFormat;

public final class Limiter extends BaseEffect implements Effect {

	/**
	 * Divides the excess above the threshold: with 10, a sample 2 level units over the threshold
	 * is brought to 0.2 over.
	 */
	private int ratio = 10;
	/**
	 * Compared with each sample's level, computed as 10·log10 of its magnitude relative to full
	 * scale, so full scale is 0 and -2 sits just below it.
	 */
	private int threshold = -2;
	/**
	 * Attack and release are in milliseconds and are converted to whole samples on each process
	 * call using the format's sample rate.
	 */
	private float attack = 1.0f;
	private float release = 10.0f;
	/**
	 * Current gain per channel, carried across calls; 1 means no reduction.
	 */
	private float gainLeft = 1.0f, gainRight = 1.0f;
	/**
	 * Target gain per channel, recomputed and compared only within the frame that sets it.
	 */
	private float targetLeft = 1.0f, targetRight = 1.0f;
	/**
	 * Dividing a natural log by this gives log base 10.
	 */
	private static final float LN_10 = (float) Math.log(10.0);

	public Limiter(boolean useEnvelopes) {

		super("Limiter", (byte) 11, useEnvelopes);
	}

	public final int getRatio() {

		return this.ratio;
	}

	public final void setRatio(int ratio) {

		this.ratio = ratio;
	}

	public final int getThreshold() {

		return this.threshold;
	}

	public final void setThreshold(int threshold) {

		this.threshold = threshold;
	}

	public final float getAttack() {

		return this.attack;
	}

	public final void setAttack(float attack) {

		this.attack = attack;
	}

	public final float getRelease() {

		return this.release;
	}

	public final void setRelease(float release) {

		this.release = release;
	}

	/**
	 * Replaces the base no-op so that enable() marks the effect enabled.
	 */
	@Override
	public final void enable() {

		super.setEnabled(true);
	}

	/**
	 * Appends the four parameters after the base fields; loadFromStream reads them in the same
	 * order.
	 */
	@Override
	public final boolean saveToStream(ObjectOutputStream out) {

		if (!super.saveToStream(out)) {

			return false;
		}

		try {

			out.writeInt(this.ratio);
			out.writeInt(this.threshold);
			out.writeFloat(this.attack);
			out.writeFloat(this.release);

			return true;

		} catch (IOException e) {

			return false;
		}
	}

	/**
	 * Writes only the four parameters, without the base fields, in the order loadExtra reads them.
	 */
	@Override
	public final boolean saveExtra(ObjectOutputStream out) {

		try {

			out.writeInt(this.ratio);
			out.writeInt(this.threshold);
			out.writeFloat(this.attack);
			out.writeFloat(this.release);

			return true;

		} catch (IOException e) {

			return false;
		}
	}

	@Override
	public final boolean save(UndoFile file) {

		if (!super.save(file)) {

			return false;
		}

		try {
			file.writeInt(this.ratio);
			file.writeInt(this.threshold);
			file.writeFloat(this.attack);
			file.writeFloat(this.release);
		} catch (IOException e) {

			return false;
		}

		return true;
	}

	@Override
	public final boolean loadFromStream(ObjectInputStream in) {

		if (!super.loadFromStream(in)) {

			return false;
		}

		try {

			this.ratio = in.readInt();
			this.threshold = in.readInt();
			this.attack = in.readFloat();
			this.release = in.readFloat();

			return true;

		} catch (IOException e) {

			return false;
		}
	}

	@Override
	public final boolean loadExtra(ObjectInputStream in) {

		try {

			this.ratio = in.readInt();
			this.threshold = in.readInt();
			this.attack = in.readFloat();
			this.release = in.readFloat();

			return true;

		} catch (IOException e) {

			return false;
		}
	}

	/**
	 * Reads the base fields and then the parameters, and only after both succeed notifies the
	 * callback set by setListener, so it sees the restored values.
	 */
	@Override
	public final boolean restore(UndoFile file) {

		if (!super.restore(file)) {

			return false;
		}

		try {

			this.ratio = file.readInt();
			this.threshold = file.readInt();
			this.attack = file.readFloat();
			this.release = file.readFloat();

		} catch (IOException e) {

			return false;
		}

		if (this.listener != null) {

			this.listener.invoke();
		}

		return true;
	}

	/**
	 * Resets both gains and targets to 1 so the next buffer starts with no reduction instead of
	 * continuing the previous gain ramp.
	 */
	@Override
	public final void clear() {

		super.clear();
		this.gainLeft = 1.0f;
		this.gainRight = 1.0f;
		this.targetLeft = 1.0f;
		this.targetRight = 1.0f;
	}

	/**
	 * Processes little-endian 32-bit float frames in input.data in place; output is not used.
	 * Nothing changes when the block ends before startTime, starts after a positive endTime, or
	 * the effect is bypassed.
	 */
	@Override
	public final void process32BitFloat(AudioBuffer input, AudioBuffer output,
			AudioFormat format) {

		if (input.position + input.step < this.startTime) {

			return;
		}

		if (this.endTime > 0 && input.position > this.endTime) {

			return;
		}

		if (this.bypassed) {

			return;
		}

		// Bytes per frame, 8 for stereo float; i advances by this so it always points at a frame's
		// first byte.
		int frameSize = format.getChannels() * format.getSampleSizeInBits()/8;
		int numChannels = format.getChannels();
		float right = 0;
		float inputVol;
		float outputVol;
		float out;
		byte[] data = input.data;
		float left;
		int tmp;
		float adb, bdb = -50;
		double time;
		// At 44100 Hz a 1 ms attack gives 44 samples and a 10 ms release gives 441; the casts
		// truncate.
		int attackSamples = 
			(int) (this.attack*format.getSampleRate()/1000);
		int releaseSamples = 
			(int) (this.release*format.getSampleRate()/1000);
		// With threshold -2 and ratio 10 the exponent is 0.02, so threshGain is about 0.955 and 1
		// - threshGain about 0.045, the span the step sizes below are built from.
		float threshGain = 1/(float)Math.pow(10, ((-threshold)*(1/(float)ratio))/10.0f);
		// Spreads that 0.045 over the release: 0.045/441 is about 0.0001 per frame. A release
		// under one sample gives 0 samples and an infinite delta, which the cap below replaces
		// while 1 - threshGain is positive.
		float botDelta = (1-threshGain)/releaseSamples;
		float topDelta = (1-threshGain)/attackSamples;
		// Steps are capped at 0.001 scaled by the sample rate over 44100: with the defaults
		// topDelta, about 0.045/44 = 0.00102, is capped to 0.001 while botSlope stays near 0.0001,
		// so the gain falls about ten times faster than it recovers.
		float topSlope = Math.min(topDelta, .001f*format.getSampleRate()/44100);
		float botSlope = Math.min(botDelta, .001f*format.getSampleRate()/44100);

		// Unity unless useEnvelopes is on, in which case each frame replaces them with the
		// envelopes' values at that frame's time.
		inputVol = 1.0f;
		outputVol = 1.0f;

		for (int i = 0; i < data.length; i+=frameSize) {

			// Skips frames outside the start/end window; a negative endTime leaves the window open
			// at the end.
			if (!((input.position + (double) i/format.getSampleRate() >= this.startTime) &&
					(this.endTime < 0 || 
					 (input.position + (double) i/(format.getSampleRate()*frameSize) <= this.endTime)))) {

				continue;
			}

			// i is a byte offset, so dividing by frameSize gives the frame index: for stereo float
			// at 44100 Hz, i = 800 is frame 100 and adds 100/44100, about 0.00227, to position.
			time = input.position + 
				(double) i/(frameSize*format.getSampleRate());

			if (this.useEnvelopes) {

				inputVol = (float) this.inputEnvelope.interpolate(time);
				outputVol = (float) this.reductionEnvelope.interpolate(time);
			}

			// little-endian IEEE 754 float samples
			left = Float.intBitsToFloat(
				(((data[i+3]&0xFF)<<24) + ((data[i+2]&0xFF)<<16) +
				((data[i+1]&0xFF)<<8) + (data[i]&0xFF)));
			// Full scale measures 0; a silent sample gives negative infinity, which never exceeds
			// the threshold and so only lets the gain recover.
			adb = (float) (10*Math.log(Math.abs(left))/LN_10);

			// Only the first two channels are read and written; any further channels in a frame
			// are left as they are.
			if (numChannels > 1) {

				right = Float.intBitsToFloat(
					(((data[i+7]&0xFF)<<24) + ((data[i+6]&0xFF)<<16) +
					((data[i+5]&0xFF)<<8) + (data[i+4]&0xFF)));
				bdb = (float) (10*Math.log(Math.abs(right))/LN_10);
			}

			// The target keeps only 1/ratio of the excess: at level 0 with threshold -2 and ratio
			// 10 the exponent is -0.18, a target of about 0.661. The gain steps down by topSlope
			// while above it and rises by botSlope if it is below the target and under 1.
			if (adb > this.threshold) {

				// gain coeff needed to change ratio with excess
				targetLeft = (float) Math.pow(10, (this.threshold - (adb - (adb - this.threshold)/(float)this.ratio))/10.0f);

				if (this.gainLeft > targetLeft) {

					this.gainLeft -= topSlope;
				}
				else if (this.gainLeft < 1) {

					this.gainLeft += botSlope;
				}
			}
			else if (this.gainLeft < 1.0f) {

				// Below the threshold the gain recovers by one release step per frame; it can end
				// up less than one step above 1, after which it stops rising.
				this.gainLeft += botSlope;
			}

			// With gains and envelopes all at 1 this equals left*gainLeft; inputGain scales the
			// unaltered signal and outputGain only the removed part, so raising outputGain deepens
			// the reduction.
			out = left*this.inputGain*inputVol - left*(1 - this.gainLeft)*this.outputGain*outputVol;

			if (numChannels > 1) {

				if (bdb > this.threshold) {

					// gain coeff needed to change ratio with excess
					targetRight = (float) Math.pow(10, (this.threshold - (bdb - (bdb - this.threshold)/(float)this.ratio))/10.0f);

					if (this.gainRight > targetRight) {

						this.gainRight -= topSlope;
					}
					else if (this.gainRight < 1) {

						this.gainRight += botSlope;
					}
				}
				else if (this.gainRight < 1.0f) {

					this.gainRight += botSlope;
				}

				right = right*this.inputGain*inputVol - right*(1 - this.gainRight)*this.outputGain*outputVol;
			}

			// Mono always writes; in stereo, mode 2 leaves the left channel's bytes untouched and
			// mode 1 the right. The result is clamped to [-1, 1] and stored little-endian.
			if (this.channelMode != 2 || numChannels == 1) {

				tmp = Float.floatToIntBits(
					Math.max(Math.min(out, 1), -1));
				data[i] = (byte) tmp;
				data[i+1] = (byte)(tmp >>> 8);
				data[i+2] = (byte)(tmp >>> 16);
				data[i+3] = (byte)(tmp >>> 24);
			}

			if (this.channelMode != 1 && numChannels > 1) {

				tmp = Float.floatToIntBits(
					Math.max(Math.min(right, 1), -1));
				data[i+4] = (byte) tmp;
				data[i+5] = (byte)(tmp >>> 8);
				data[i+6] = (byte)(tmp >>> 16);
				data[i+7] = (byte)(tmp >>> 24);
			}
		}
	}

	/**
	 * Same gain logic as the float version, on signed 24-bit little-endian integers in place;
	 * output is not used. Levels are measured against 8388607 so full scale is again 0, and
	 * results are clamped to ±8388607 before three bytes are written back.
	 */
	@Override
	public final void process24Bit(AudioBuffer input, AudioBuffer output,
			AudioFormat format) {

		if (input.position + input.step < this.startTime) {

			return;
		}

		if (this.endTime > 0 && input.position > this.endTime) {

			return;
		}

		if (this.bypassed) {

			return;
		}

		int frameSize = 
			format.getChannels() * format.getSampleSizeInBits()/8;
		int numChannels = format.getChannels();
		float right = 0;
		float inputVol;
		float outputVol;
		float out;
		byte[] data = input.data;
		float tmp;
		float adb, bdb = -50;
		double time;
		int attackSamples = 
			(int) (this.attack*format.getSampleRate()/1000);
		int releaseSamples = 
			(int) (this.release*format.getSampleRate()/1000);
		float threshGain = 1/(float)Math.pow(10, ((-threshold)*(1/(float)ratio))/10);
		float botDelta = (1-threshGain)/releaseSamples;
		float topDelta = (1-threshGain)/attackSamples;
		float topSlope = Math.min(topDelta, .001f*format.getSampleRate()/44100);
		float botSlope = Math.min(botDelta, .001f*format.getSampleRate()/44100);

		inputVol = 1.0f;
		outputVol = 1.0f;

		for (int i = 0; i < data.length; i+=frameSize) {

			if (!((input.position + (double) i/format.getSampleRate() >= this.startTime) &&
					(this.endTime < 0 || 
					 (input.position + (double) i/(format.getSampleRate()*frameSize) <= this.endTime)))) {

				continue;
			}

			time = input.position + 
				(double) i/(frameSize*format.getSampleRate());

			if (this.useEnvelopes) {

				inputVol = (float) this.inputEnvelope.interpolate(time);
				outputVol = (float) this.reductionEnvelope.interpolate(time);
			}

			// signed 24-bit little-endian samples, sign-extended by the shift
			tmp = (((data[i+2]&0xFF)<<24) + ((data[i+1]&0xFF)<<16) +
				((data[i]&0xFF)<<8)) >> 8;

			adb = 
				(float) (10*Math.log(Math.abs(tmp)/8388607.0)/LN_10);

			if (numChannels > 1) {

				right = 
					(((data[i+5]&0xFF)<<24) + ((data[i+4]&0xFF)<<16) +
					((data[i+3]&0xFF)<<8)) >> 8;

				bdb = (float) 
					(10*Math.log(Math.abs(right)/8388607.0)/LN_10);
			}

			if (adb > this.threshold) {

				// gain coeff needed to change ratio with excess
				targetLeft = (float) Math.pow(10, (this.threshold - (adb - (adb - this.threshold)/(float)this.ratio))/10.0f);

				if (this.gainLeft > targetLeft) {

					this.gainLeft -= topSlope;
				}
				else if (this.gainLeft < 1) {

					this.gainLeft += botSlope;
				}
			}
			else if (this.gainLeft < 1.0f) {

				this.gainLeft += botSlope;
			}

			out = 
				tmp*this.inputGain*inputVol - tmp*(1 - this.gainLeft)*this.outputGain*outputVol;

			if (numChannels > 1) {

				if (bdb > this.threshold) {

					// gain coeff needed to change ratio with excess
					targetRight = (float) Math.pow(10, (this.threshold - (bdb - (bdb - this.threshold)/(float)this.ratio))/10.0f);

					if (this.gainRight > targetRight) {

						this.gainRight -= topSlope;
					}
					else if (this.gainRight < 1) {

						this.gainRight += botSlope;
					}
				}
				else if (gainRight < 1.0f) {

					this.gainRight += botSlope;
				}

				right = 
					right*this.inputGain*inputVol - right*(1 - this.gainRight)*this.outputGain*outputVol;
			}

			if (this.channelMode != 2 || numChannels == 1) {

				// tmp now holds the clamped result; the int cast drops any fraction before the low
				// three bytes are stored.
				tmp = (int) Math.max(Math.min(out, 8388607.0f), 
						-8388607.0f);
				data[i] = (byte) tmp;
				data[i+1] = (byte)(((int) tmp) >>> 8);
				data[i+2] = (byte)(((int) tmp) >>> 16);
			}

			if (this.channelMode != 1 && numChannels > 1) {

				right = Math.max(Math.min(right, 8388607.0f), -8388607.0f);
				data[i+3] = (byte) right;
				data[i+4] = (byte)(((int) right) >>> 8);
				data[i+5] = (byte)(((int) right) >>> 16);
			}
		}
	}

	/**
	 * Signed 16-bit little-endian variant, in place with output unused; levels are measured
	 * against 32767 and results are clamped to [-32768, 32767] before two bytes are written back.
	 */
	@Override
	public final void process16Bit(AudioBuffer input, AudioBuffer output,
			AudioFormat format) {

		if (input.position + input.step < this.startTime) {

			return;
		}

		if (this.endTime > 0 && input.position > this.endTime) {

			return;
		}

		if (this.bypassed) {

			return;
		}

		int frameSize = 
			format.getChannels() * format.getSampleSizeInBits()/8;
		int numChannels = format.getChannels();
		float right = 0;
		float inputVol;
		float outputVol;
		float out;
		byte[] data = input.data;
		float tmp;
		float adb, bdb = -50;
		double time;
		int attackSamples = 
			(int) (this.attack*format.getSampleRate()/1000);
		int releaseSamples = 
			(int) (this.release*format.getSampleRate()/1000);
		float threshGain = 1/(float)Math.pow(10, ((-threshold)*(1/(float)ratio))/10.0f);
		float botDelta = (1-threshGain)/releaseSamples;
		float topDelta = (1-threshGain)/attackSamples;
		float topSlope = Math.min(topDelta, .001f*format.getSampleRate()/44100);
		float botSlope = Math.min(botDelta, .001f*format.getSampleRate()/44100);

		inputVol = 1.0f;
		outputVol = 1.0f;

		for (int i = 0; i < data.length; i+=frameSize) {

			if (!((input.position + (double) i/format.getSampleRate() >= this.startTime) &&
					(this.endTime < 0 || 
					 (input.position + (double) i/(format.getSampleRate()*frameSize) <= this.endTime)))) {

				continue;
			}

			time = input.position + 
				(double) i/(frameSize*format.getSampleRate());

			if (this.useEnvelopes) {

				inputVol = (float) this.inputEnvelope.interpolate(time);
				outputVol = (float) this.reductionEnvelope.interpolate(time);
			}

			// The two bytes form 0 to 65535, and the short cast turns values above 32767 negative,
			// e.g. bytes 0xFF, 0xFF give -1.
			tmp = (short) (((data[i+1]&0xFF)<<8) + (data[i]&0xFF));
			adb = 
				(float) (10*Math.log(Math.abs(tmp)/32767.0)/LN_10);

			if (numChannels > 1) {

				right = (short) (((data[i+3]&0xFF)<<8) + (data[i+2]&0xFF));
				bdb = (float) (10*Math.log(Math.abs(right)/32767.0)/LN_10);
			}

			if (adb > this.threshold) {

				// gain coeff needed to change ratio with excess
				targetLeft = (float) Math.pow(10, (this.threshold - (adb - (adb - this.threshold)/(float)this.ratio))/10.0f);

				if (this.gainLeft > targetLeft) {

					this.gainLeft -= topSlope;
				}
				else if (this.gainLeft < 1) {

					this.gainLeft += botSlope;
				}
			}
			else if (this.gainLeft < 1.0f) {

				this.gainLeft += botSlope;
			}

			out = 
				tmp*this.inputGain*inputVol - tmp*(1 - this.gainLeft)*this.outputGain*outputVol;

			if (numChannels > 1) {

				if (bdb > this.threshold) {

					// gain coeff needed to change ratio with excess
					targetRight = (float) Math.pow(10, (this.threshold - (bdb - (bdb - this.threshold)/(float)this.ratio))/10.0f);

					if (this.gainRight > targetRight) {

						this.gainRight -= topSlope;
					}
					else if (this.gainRight < 1) {

						this.gainRight += botSlope;
					}
				}
				else if (gainRight < 1.0f) {

					this.gainRight += botSlope;
				}

				right = 
					right*this.inputGain*inputVol - right*(1 - this.gainRight)*this.outputGain*outputVol;
			}

			if (this.channelMode != 2 || numChannels == 1) {

				tmp = (short) Math.max(Math.min(out, 32767), -32768);
				data[i] = (byte) tmp;
				data[i+1] = (byte)(((int) tmp) >>> 8);
			}

			if (this.channelMode != 1 && numChannels > 1) {

				right = (short) Math.max(Math.min(right, 32767), -32768);
				data[i+2] = (byte) right;
				data[i+3] = (byte)(((int) right) >>> 8);
			}
		}
	}

	/**
	 * Unsigned 8-bit variant that takes no output buffer; samples are re-centred on 0 before
	 * measuring and shifted back by 128 when written.
	 */
	@Override
	public final void process8Bit(AudioBuffer input, AudioFormat format) {

		if (input.position + input.step < this.startTime) {

			return;
		}

		if (this.endTime > 0 && input.position > this.endTime) {

			return;
		}

		if (this.bypassed) {

			return;
		}

		int frameSize = 
			format.getChannels() * format.getSampleSizeInBits()/8;
		int numChannels = format.getChannels();
		float right = 0;
		float inputVol;
		float outputVol;
		float out;
		byte[] data = input.data;
		float tmp;
		float adb, bdb = -50;
		double time;
		int attackSamples = 
			(int) (this.attack*format.getSampleRate()/1000);
		int releaseSamples = 
			(int) (this.release*format.getSampleRate()/1000);
		float threshGain = 1/(float)Math.pow(10, ((-threshold)*(1/(float)ratio))/10.0f);
		// Here the deltas are made positive with abs, so a threshold above 0, which makes 1 -
		// threshGain negative, still gives steps that lower the gain on attack and raise it on
		// release.
		float botDelta = Math.abs((1-threshGain)/releaseSamples);
		float topDelta = Math.abs((1-threshGain)/attackSamples);
		float topSlope = 
			Math.min(topDelta, .001f*format.getSampleRate()/44100);
		float botSlope = 
			Math.min(botDelta, .001f*format.getSampleRate()/44100);

		inputVol = 1.0f;
		outputVol = 1.0f;

		for (int i = 0; i < data.length; i+=frameSize) {

			if (!((input.position + (double) i/format.getSampleRate() >= this.startTime) &&
					(this.endTime < 0 || 
					 (input.position + (double) i/(format.getSampleRate()*frameSize) <= this.endTime)))) {

				continue;
			}

			time = input.position + 
				(double) i/(frameSize*format.getSampleRate());

			if (this.useEnvelopes) {

				inputVol = (float) this.inputEnvelope.interpolate(time);
				outputVol = (float) this.reductionEnvelope.interpolate(time);
			}

			// unsigned 8-bit samples, centred on 128
			tmp = (data[i]&0xFF) - 128;
			// Full scale is 127, so byte 255 measures level 0, and byte 128 is silence, giving
			// negative infinity.
			adb = (float) (10*Math.log(Math.abs(tmp)/127.0)/LN_10);

			if (numChannels > 1) {

				right = (data[i+1]&0xFF) - 128;
				bdb = 
					(float) (10*Math.log(Math.abs(right)/127.0)/LN_10);
			}

			if (adb > this.threshold) {

				// gain coeff needed to change ratio with excess
				targetLeft = (float) Math.pow(10, (this.threshold - (adb - (adb - this.threshold)/(float)this.ratio))/10.0f);

				if (this.gainLeft > targetLeft) {

					this.gainLeft -= topSlope;
				}
				else if (this.gainLeft < 1) {

					this.gainLeft += botSlope;
				}
			}
			else if (this.gainLeft < 1.0f) {

				this.gainLeft += botSlope;
			}

			out = tmp*this.inputGain*inputVol - tmp*(1 - this.gainLeft)*this.outputGain*outputVol;

			if (numChannels > 1) {

				if (bdb > this.threshold) {

					// gain coeff needed to change ratio with excess
					targetRight = (float) Math.pow(10, (this.threshold - (bdb - (bdb - this.threshold)/(float)this.ratio))/10.0f);

					if (this.gainRight > targetRight) {

						this.gainRight -= topSlope;
					}
					else if (this.gainRight < 1) {

						this.gainRight += botSlope;
					}
				}
				else if (gainRight < 1.0f) {

					this.gainRight += botSlope;
				}

				right = 
					right*this.inputGain*inputVol - right*(1 - this.gainRight)*this.outputGain*outputVol;
			}

			if (this.channelMode != 2 || numChannels == 1) {

				// Clamped to [-128, 127] and shifted back into 0 to 255 before the narrowing cast;
				// out = -128 becomes byte 0.
				tmp = (int) Math.max(Math.min(out, 127.0f), -128.0f)+128;
				data[i] = (byte) tmp;
			}

			if (this.channelMode != 1 && numChannels > 1) {

				right = Math.max(Math.min(right, 127.0f), -128.0f);
				data[i+1] = (byte) ((int) right + 128);
			}
		}
	}
}
