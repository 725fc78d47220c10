/*
 * Applies level-dependent gain to interleaved audio in place, one frame at a time. It lowers the
 * gain when a sample's level is above the threshold, or, when ratio is 1 or less, when the level
 * is below it. The six parameters set through the accessors are written and read in one fixed
 * order by the stream, extra and undo-file pairs. gainLeft, gainRight and their targets are
 * runtime state that persists across process calls and is reset only by clear(). Each process
 * method handles one sample format: it derives step sizes from the parameters and sample rate,
 * then, for each frame in the active time range, decodes it, steps each channel's gain toward its
 * target, mixes the reduction in, applies makeup gain, clamps and writes the result back.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Inherits timing, input and output gains, envelopes, bypass, channel mode and listener from
 * BaseEffect; only the parameters and per-channel gain state below are its own.
 */
public final class SimpleCompressor extends BaseEffect implements Effect {
    /**
     * Above 1, selects the branch that lowers gain for levels over the threshold and divides the
     * excess over it; at 1 or below, the mode field drives the other branch instead.
     */
    private int ratio = 3;
    /**
     * Read by the below-threshold branch only when ratio is 1 or less, where (mode-1)/mode scales
     * the shortfall, so 1 gives a target of exactly 1.0; any value above 1 also replaces ratio in
     * the step formula and swaps the attack and release steps.
     */
    private int mode = 1;
    /**
     * Level in dB that each sample's level is compared with; the default of -30 with a ratio of 3
     * gives a step range thres of 10^(-1) = 0.1 in the process methods.
     */
    private int threshold = -30;
    /**
     * Milliseconds, turned into whole samples on each process call; exactly 0 also makes the
     * above-threshold branch jump straight to the target gain instead of stepping.
     */
    private float attackTime = 0.5F;
    /**
     * Milliseconds, turned into whole samples on each process call, e.g. 50 ms at 44100 Hz is 2205
     * samples.
     */
    private int releaseTime = 50;
    /**
     * Decibels, applied as the factor 10^(makeupGain/10) to every written sample, so 3 dB
     * multiplies by about 1.995 and 0 leaves samples unchanged.
     */
    private float makeupGain =.0F;
    /**
     * Current gain factor for the left channel (and gainRight for the right), moved by one step
     * per frame and carried from one process call to the next; 1.0 means no reduction.
     */
    private float gainLeft = 1.0F;
    private float gainRight = 1.0F;
    /**
     * Last computed target gains, updated only while a channel's level is on the active side of
     * the threshold and reset with the gains by clear().
     */
    private float targetLeft = 1.0F;
    private float targetRight = 1.0F;
    /**
     * Divides a natural logarithm to give log base 10 for the dB levels.
     */
    private static final float LN10 = (float) Math.log(10.0D);

    /**
     * Passes a fixed display name and byte value to BaseEffect along with the caller's enabled
     * flag.
     */
    public SimpleCompressor(boolean enabled) {
        super("Simple compressor", (byte) 9, enabled);
    }

    public final int getRatio() {
        return this.ratio;
    }

    /**
     * No range check is made; each process call reads the current value, so a change takes effect
     * from the next buffer on.
     */
    public final void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getThreshold() {
        return this.threshold;
    }

    public final void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public final float getAttackTime() {
        return this.attackTime;
    }

    public final void setAttackTime(float atime) {
        this.attackTime = atime;
    }

    public final int getReleaseTime() {
        return this.releaseTime;
    }

    public final void setReleaseTime(int rtime) {
        this.releaseTime = rtime;
    }

    public final float getMakeupGain() {
        return this.makeupGain;
    }

    public final void setMakeupGain(float mgain) {
        this.makeupGain = mgain;
    }

    @Override
    public final void enable() {
        super.setEnabled(true);
    }

    @Override
    public final boolean saveToStream(ObjectOutputStream output) {
        if (!super.saveToStream(output)) {
            return false;
        } else {
            try {
                output.writeInt(this.ratio);
                output.writeInt(this.mode);
                output.writeInt(this.threshold);
                output.writeFloat(this.attackTime);
                output.writeInt(this.releaseTime);
                output.writeFloat(this.makeupGain);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    @Override
    public final boolean saveExtra(ObjectOutputStream output) {
        try {
            output.writeInt(this.ratio);
            output.writeInt(this.mode);
            output.writeInt(this.threshold);
            output.writeFloat(this.attackTime);
            output.writeInt(this.releaseTime);
            output.writeFloat(this.makeupGain);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final boolean save(UndoFile undofile) {
        if (!super.save(undofile)) {
            return false;
        } else {
            try {
                undofile.writeInt(this.ratio);
                undofile.writeInt(this.mode);
                undofile.writeInt(this.threshold);
                undofile.writeFloat(this.attackTime);
                undofile.writeInt(this.releaseTime);
                undofile.writeFloat(this.makeupGain);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    @Override
    public final boolean loadFromStream(ObjectInputStream input) {
        if (!super.loadFromStream(input)) {
            return false;
        } else {
            try {
                this.ratio = input.readInt();
                this.mode = input.readInt();
                this.threshold = input.readInt();
                this.attackTime = input.readFloat();
                this.releaseTime = input.readInt();
                this.makeupGain = input.readFloat();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    @Override
    public final boolean loadExtra(ObjectInputStream input) {
        try {
            this.ratio = input.readInt();
            this.mode = input.readInt();
            this.threshold = input.readInt();
            this.attackTime = input.readFloat();
            this.releaseTime = input.readInt();
            this.makeupGain = input.readFloat();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final boolean restore(UndoFile undofile) {
        if (!super.restore(undofile)) {
            return false;
        } else {
            try {
                this.ratio = undofile.readInt();
                this.mode = undofile.readInt();
                this.threshold = undofile.readInt();
                this.attackTime = undofile.readFloat();
                this.releaseTime = undofile.readInt();
                this.makeupGain = undofile.readFloat();
            } catch (IOException e) {
                return false;
            }

            // A null listener simply means no notification, so restore works with nothing
            // registered.
            if (this.listener != null) {
                this.listener.invoke();
            }

            return true;
        }
    }

    @Override
    public final void clear() {
        super.clear();
        this.gainLeft = this.gainRight = this.targetLeft = this.targetRight = 1.0F;
    }

    @Override
    public final void process32BitFloat(AudioBuffer input, AudioBuffer output, AudioFormat format) {
        double t0 = input.position;
        // Skips the whole buffer when it ends before startTime, or when a positive endTime lies
        // before the buffer's start; otherwise each frame is checked again inside the loop.
        if (!(t0 + input.step < this.startTime) && (!(this.endTime > 0.0D) || !(input.position > this.endTime))) {
            if (!this.bypassed) {
                // Bytes per frame, 8 for stereo floats; it is both the loop stride and the divisor
                // that turns a byte offset into a frame count.
                int bpf = format.getChannels() * format.getSampleSizeInBits() / 8;
                int channels = format.getChannels();
                byte[] data = input.data;
                float amp = 0.0F;
                float inputEnv = 1.0F;
                float outputEnv = 1.0F;
                float sampleRate = format.getSampleRate();
                int sample = 0;
                // Makeup dB becomes a linear factor once per call; 0 dB gives 1.0.
                float makeup = (float) Math.pow(10.0D, (double) this.makeupGain / 10.0D);
                float levelRight = -50.0F;
                // Attack and release lengths in samples, truncated: 0.5 ms at 44100 Hz is 22.05,
                // so 22; at 0 ms, or under one sample, this is 0.
                int attack = (int) (this.attackTime * format.getSampleRate() / 1000.0F);
                int release = (int) ((float) this.releaseTime * format.getSampleRate() / 1000.0F);
                // thres = 10^(threshold/(ratio*10)); with -30 dB and ratio 3 that is 0.1, so 1 -
                // thres = 0.9 is the gain range spread over the attack or release samples.
                float thres = 1.0F / (float) Math.pow(10.0D, (double) (-(float) this.threshold * (1.0F / (float) this.ratio) / 10.0F));
                if (this.mode > 1) {
                    thres = 1.0F / (float) Math.pow(10.0D, (double) (-(float) this.threshold * (1.0F / (float) this.mode) / 10.0F));
                }

                // Per-sample step covering 1 - thres in attack samples, 0.9/22 ≈ 0.041 in the
                // example; a sample count of 0 gives positive infinity from float division, which
                // the cap below replaces.
                float a = (1.0F - thres) / (float) attack;
                float r = (1.0F - thres) / (float) release;
                // With mode above 1 the two lengths trade places, so the release length sets the
                // downward step and the attack length the upward one.
                if (this.mode > 1) {
                    a = (1.0F - thres) / (float) release;
                    r = (1.0F - thres) / (float) attack;
                }

                // gain change per sample, capped relative to 44.1 kHz
                float atime = Math.min(a, 0.001F * format.getSampleRate() / 44100.0F);
                // Continuing the example, atime = min(0.041, 0.001) = 0.001 and rtime =
                // min(0.9/2205 ≈ 0.00041, 0.001) ≈ 0.00041; at 48000 Hz the cap rises to about
                // 0.00109.
                float rtime = Math.min(r, 0.001F * format.getSampleRate() / 44100.0F);

                // sample is the byte offset of each frame's start; from here on a and r are reused
                // to hold the decoded left and right samples.
                for (sample = 0; sample < data.length; sample += bpf) {
                    // Frame time in seconds: offset/bpf frames over the rate, e.g. byte 35280 of a
                    // 44100 Hz stereo float buffer (bpf 8) is frame 4410, 0.1 s after
                    // input.position.
                    double t = input.position + (double) sample / (format.getSampleRate() * bpf);
                    // Frames outside startTime to endTime are left untouched; a negative endTime
                    // leaves the range open at the end.
                    if (t >= this.startTime && (this.endTime < 0.0D || input.position + (double) sample / (format.getSampleRate() * bpf) <= this.endTime)) {
                        t = input.position + (double) sample / (sampleRate * bpf);
                        // With envelopes off, both factors stay 1.0 for the whole call.
                        if (this.useEnvelopes) {
                            inputEnv = (float) this.inputEnvelope.interpolate(t);
                            outputEnv = (float) this.reductionEnvelope.interpolate(t);
                        }

                        // Assembles four little-endian bytes into the float's bit pattern; its
                        // level is then 10*log10 of the magnitude against full scale 1.0, so 0.5
                        // gives about -3.0 dB and a zero sample gives negative infinity, which
                        // never exceeds the threshold.
                        a = Float.intBitsToFloat(((data[sample + 3] & 255) << 24) + ((data[sample + 2] & 255) << 16) + ((data[sample + 1] & 255) << 8) + (data[sample] & 255));
                        // sample level in dB
                        float levelLeft = (float) (10.0D * Math.log(Math.abs((double) a)) / (double) LN10);
                        // For mono, r stays 0 and the right-channel level is never used.
                        r = 0.0F;
                        if (channels > 1) {
                            r = Float.intBitsToFloat(((data[sample + 7] & 255) << 24) + ((data[sample + 6] & 255) << 16) + ((data[sample + 5] & 255) << 8) + (data[sample + 4] & 255));
                            levelRight = (float) (10.0D * Math.log(Math.abs((double) r)) / (double) LN10);
                        }

                        float pwrLeft;
                        // ratio above 1 picks this branch for both channels; otherwise the
                        // below-threshold branch driven by mode is used.
                        if (this.ratio > 1) {
                            if (levelLeft > (float) this.threshold) {
                                // Target = 10^((T - (L - (L - T)/ratio))/10); with T -30, L -12
                                // and ratio 3, (L - T)/3 = 6, so the exponent is (-30 + 18)/10 =
                                // -1.2 and the target is about 0.063.
                                this.targetLeft = (float) Math.pow(10.0D, (double) (((float) this.threshold - (levelLeft - (levelLeft - (float) this.threshold) / (float) this.ratio)) / 10.0F));
                                // One step per frame: down by atime while above the target,
                                // otherwise up by rtime while below 1.0. Steps are not clamped, so
                                // the gain can dip just under the target or end slightly above
                                // 1.0.
                                if (this.gainLeft > this.targetLeft) {
                                    this.gainLeft -= atime;
                                } else if (this.gainLeft < 1.0F) {
                                    this.gainLeft += rtime;
                                }

                                // With attackTime exactly 0, a gain still above the target snaps
                                // to it on this frame.
                                if (this.attackTime == 0.0F && this.gainLeft > this.targetLeft) {
                                    this.gainLeft = this.targetLeft;
                                }
                            } else if (this.gainLeft < 1.0F) {
                                this.gainLeft += rtime;
                            }
                        } else if (levelLeft < (float) this.threshold) {
                            this.targetLeft = (float) Math.pow(10.0D, (double) ((float) (this.mode - 1) / (float) this.mode * (levelLeft - (float) this.threshold) / 10.0F));
                            // Same stepping as the branch above but without the snap for a zero
                            // attack time.
                            if (this.gainLeft > this.targetLeft) {
                                this.gainLeft -= atime;
                            } else if (this.gainLeft < 1.0F) {
                                this.gainLeft += rtime;
                            }
                        } else if (this.gainLeft < 1.0F) {
                            this.gainLeft += rtime;
                        }

                        // Subtracts the reduced share (1 - gain) from the input-scaled sample;
                        // with all gains and envelopes at 1 this is a*gain, e.g. 0.5 at gain 0.8
                        // gives 0.4. outputGain and the reduction envelope scale only the amount
                        // removed.
                        pwrLeft = a * this.inputGain * inputEnv - a * (1.0F - this.gainLeft) * this.outputGain * outputEnv;
                        float pwrRight = 0.0F;
                        // The right channel repeats the same steps with its own gain and target,
                        // sharing atime and rtime.
                        if (channels > 1) {
                            if (this.ratio > 1) {
                                if (levelRight > (float) this.threshold) {
                                    this.targetRight = (float) Math.pow(10.0D, (double) (((float) this.threshold - (levelRight - (levelRight - (float) this.threshold) / (float) this.ratio)) / 10.0F));
                                    if (this.gainRight > this.targetRight) {
                                        this.gainRight -= atime;
                                    } else if (this.gainRight < 1.0F) {
                                        this.gainRight += rtime;
                                    }

                                    if (this.attackTime == 0.0F && this.gainRight > this.targetRight) {
                                        this.gainRight = this.targetRight;
                                    }
                                } else if (this.gainRight < 1.0F) {
                                    this.gainRight += rtime;
                                }
                            } else if (levelRight < (float) this.threshold) {
                                this.targetRight = (float) Math.pow(10.0D, (double) ((float) (this.mode - 1) / (float) this.mode * (levelRight - (float) this.threshold) / 10.0F));
                                if (this.gainRight > this.targetRight) {
                                    this.gainRight -= atime;
                                } else if (this.gainRight < 1.0F) {
                                    this.gainRight += rtime;
                                }
                            } else if (this.gainRight < 1.0F) {
                                this.gainRight += rtime;
                            }

                            pwrRight = r * this.inputGain * inputEnv - r * (1.0F - this.gainRight) * this.outputGain * outputEnv;
                        }

                        int bin;
                        // On stereo input, channelMode 2 leaves the left channel unwritten and 1
                        // leaves the right unwritten; other values write both, and mono always
                        // writes left. Gains for an unwritten channel still advance.
                        if (this.channelMode != 2 || channels == 1) {
                            amp = pwrLeft * makeup;
                            // Clamps to [-1, 1], then stores the float's bits little-endian in the
                            // same four bytes it was read from.
                            float pwr = Math.max(Math.min(amp, 1.0F), -1.0F);
                            bin = Float.floatToIntBits(pwr);
                            data[sample] = (byte) bin;
                            data[sample + 1] = (byte) (bin >>> 8);
                            data[sample + 2] = (byte) (bin >>> 16);
                            data[sample + 3] = (byte) (bin >>> 24);
                        }

                        if (this.channelMode != 1 && channels > 1) {
                            amp = pwrRight * makeup;
                            float pwr = Math.max(Math.min(amp, 1.0F), -1.0F);
                            bin = Float.floatToIntBits(pwr);
                            data[sample + 4] = (byte) bin;
                            data[sample + 5] = (byte) (bin >>> 8);
                            data[sample + 6] = (byte) (bin >>> 16);
                            data[sample + 7] = (byte) (bin >>> 24);
                        }
                    }
                }

            }
        }
    }

    @Override
    public final void process24Bit(AudioBuffer input, AudioBuffer output, AudioFormat format) {
        double t0 = input.position;
        if (!(t0 + input.step < this.startTime) && (!(this.endTime > 0.0D) || !(input.position > this.endTime))) {
            if (!this.bypassed) {
                int bpf = format.getChannels() * format.getSampleSizeInBits() / 8;
                int channels = format.getChannels();
                byte[] data = input.data;
                float amp = 0.0F;
                float inputEnv = 1.0F;
                float outputEnv = 1.0F;
                float sampleRate = format.getSampleRate();
                int sample = 0;
                float makeup = (float) Math.pow(10.0D, (double) this.makeupGain / 10.0D);
                float levelRight = -50.0F;
                int attack = (int) (this.attackTime * format.getSampleRate() / 1000.0F);
                int release = (int) ((float) this.releaseTime * format.getSampleRate() / 1000.0F);
                float thres = 1.0F / (float) Math.pow(10.0D, (double) (-(float) this.threshold * (1.0F / (float) this.ratio) / 10.0F));
                if (this.mode > 1) {
                    thres = 1.0F / (float) Math.pow(10.0D, (double) (-(float) this.threshold * (1.0F / (float) this.mode) / 10.0F));
                }

                float a = (1.0F - thres) / (float) attack;
                float r = (1.0F - thres) / (float) release;
                if (this.mode > 1) {
                    a = (1.0F - thres) / (float) release;
                    r = (1.0F - thres) / (float) attack;
                }

                // gain change per sample, capped relative to 44.1 kHz
                float atime = Math.min(a, 0.001F * format.getSampleRate() / 44100.0F);
                float rtime = Math.min(r, 0.001F * format.getSampleRate() / 44100.0F);

                for (sample = 0; sample < data.length; sample += bpf) {
                    double t = input.position + (double) sample / (format.getSampleRate() * bpf);
                    if (t >= this.startTime && (this.endTime < 0.0D || input.position + (double) sample / (format.getSampleRate() * bpf) <= this.endTime)) {
                        t = input.position + (double) sample / (sampleRate * bpf);
                        if (this.useEnvelopes) {
                            inputEnv = (float) this.inputEnvelope.interpolate(t);
                            outputEnv = (float) this.reductionEnvelope.interpolate(t);
                        }

                        // sign-extend the 24-bit sample
                        a = ((data[sample + 2] & 255) << 24) + ((data[sample + 1] & 255) << 16) + ((data[sample] & 255) << 8) >> 8;
                        // A full-scale sample sits at 0 dB, half scale at about -3.0 dB, and a
                        // zero sample at negative infinity.
                        float levelLeft = (float) (10.0D * Math.log(Math.abs((double) a) / 8388607.0D) / (double) LN10);
                        r = 0.0F;
                        if (channels > 1) {
                            r = ((data[sample + 5] & 255) << 24) + ((data[sample + 4] & 255) << 16) + ((data[sample + 3] & 255) << 8) >> 8;
                            levelRight = (float) (10.0D * Math.log(Math.abs((double) r) / 8388607.0D) / (double) LN10);
                        }

                        float pwrLeft;
                        // The gain stepping matches the float path and updates the same gain
                        // fields, so a ramp carries on even if the format changes between calls.
                        if (this.ratio > 1) {
                            if (levelLeft > (float) this.threshold) {
                                this.targetLeft = (float) Math.pow(10.0D, (double) (((float) this.threshold - (levelLeft - (levelLeft - (float) this.threshold) / (float) this.ratio)) / 10.0F));
                                if (this.gainLeft > this.targetLeft) {
                                    this.gainLeft -= atime;
                                } else if (this.gainLeft < 1.0F) {
                                    this.gainLeft += rtime;
                                }

                                if (this.attackTime == 0.0F && this.gainLeft > this.targetLeft) {
                                    this.gainLeft = this.targetLeft;
                                }
                            } else if (this.gainLeft < 1.0F) {
                                this.gainLeft += rtime;
                            }
                        } else if (levelLeft < (float) this.threshold) {
                            this.targetLeft = (float) Math.pow(10.0D, (double) ((float) (this.mode - 1) / (float) this.mode * (levelLeft - (float) this.threshold) / 10.0F));
                            if (this.gainLeft > this.targetLeft) {
                                this.gainLeft -= atime;
                            } else if (this.gainLeft < 1.0F) {
                                this.gainLeft += rtime;
                            }
                        } else if (this.gainLeft < 1.0F) {
                            this.gainLeft += rtime;
                        }

                        // a stays in integer sample units here, so the result can leave the 24-bit
                        // range and is clamped below.
                        pwrLeft = a * this.inputGain * inputEnv - a * (1.0F - this.gainLeft) * this.outputGain * outputEnv;
                        float pwrRight = 0.0F;
                        if (channels > 1) {
                            if (this.ratio > 1) {
                                if (levelRight > (float) this.threshold) {
                                    this.targetRight = (float) Math.pow(10.0D, (double) (((float) this.threshold - (levelRight - (levelRight - (float) this.threshold) / (float) this.ratio)) / 10.0F));
                                    if (this.gainRight > this.targetRight) {
                                        this.gainRight -= atime;
                                    } else if (this.gainRight < 1.0F) {
                                        this.gainRight += rtime;
                                    }

                                    if (this.attackTime == 0.0F && this.gainRight > this.targetRight) {
                                        this.gainRight = this.targetRight;
                                    }
                                } else if (this.gainRight < 1.0F) {
                                    this.gainRight += rtime;
                                }
                            } else if (levelRight < (float) this.threshold) {
                                this.targetRight = (float) Math.pow(10.0D, (double) ((float) (this.mode - 1) / (float) this.mode * (levelRight - (float) this.threshold) / 10.0F));
                                if (this.gainRight > this.targetRight) {
                                    this.gainRight -= atime;
                                } else if (this.gainRight < 1.0F) {
                                    this.gainRight += rtime;
                                }
                            } else if (this.gainRight < 1.0F) {
                                this.gainRight += rtime;
                            }

                            pwrRight = r * this.inputGain * inputEnv - r * (1.0F - this.gainRight) * this.outputGain * outputEnv;
                        }

                        int bin;
                        if (this.channelMode != 2 || channels == 1) {
                            amp = pwrLeft * makeup;
                            // Clamps to ±8388607, then the int cast truncates toward zero before
                            // the low three bytes are stored little-endian.
                            bin = 8388607;
                            float min = -8388607.0F;
                            amp = Math.max(Math.min(amp, (float) bin), min);
                            bin = (int) amp;
                            data[sample] = (byte) bin;
                            data[sample + 1] = (byte) (bin >>> 8);
                            data[sample + 2] = (byte) (bin >>> 16);
                        }

                        // The right channel is written back to bytes 3 to 5 of the frame.
                        if (this.channelMode != 1 && channels > 1) {
                            amp = pwrRight * makeup;
                            bin = 8388607;
                            float min = -8388607.0F;
                            amp = Math.max(Math.min(amp, (float) bin), min);
                            bin = (int) amp;
                            data[sample + 3] = (byte) bin;
                            data[sample + 4] = (byte) (bin >>> 8);
                            data[sample + 5] = (byte) (bin >>> 16);
                        }
                    }
                }

            }
        }
    }

    @Override
    public final void process16Bit(AudioBuffer input, AudioBuffer output, AudioFormat format) {
        double t0 = input.position;
        if (!(t0 + input.step < this.startTime) && (!(this.endTime > 0.0D) || !(input.position > this.endTime))) {
            if (!this.bypassed) {
                int bpf = format.getChannels() * format.getSampleSizeInBits() / 8;
                int channels = format.getChannels();
                byte[] data = input.data;
                float amp = 0.0F;
                float inputEnv = 1.0F;
                float outputEnv = 1.0F;
                float sampleRate = format.getSampleRate();
                int sample = 0;
                float makeup = (float) Math.pow(10.0D, (double) this.makeupGain / 10.0D);
                float levelRight = -50.0F;
                int attack = (int) (this.attackTime * format.getSampleRate() / 1000.0F);
                int release = (int) ((float) this.releaseTime * format.getSampleRate() / 1000.0F);
                float thres = 1.0F / (float) Math.pow(10.0D, (double) (-(float) this.threshold * (1.0F / (float) this.ratio) / 10.0F));
                if (this.mode > 1) {
                    thres = 1.0F / (float) Math.pow(10.0D, (double) (-(float) this.threshold * (1.0F / (float) this.mode) / 10.0F));
                }

                float a = (1.0F - thres) / (float) attack;
                float r = (1.0F - thres) / (float) release;
                if (this.mode > 1) {
                    a = (1.0F - thres) / (float) release;
                    r = (1.0F - thres) / (float) attack;
                }

                // gain change per sample, capped relative to 44.1 kHz
                float atime = Math.min(a, 0.001F * format.getSampleRate() / 44100.0F);
                float rtime = Math.min(r, 0.001F * format.getSampleRate() / 44100.0F);

                for (sample = 0; sample < data.length; sample += bpf) {
                    double t = input.position + (double) sample / (format.getSampleRate() * bpf);
                    if (t >= this.startTime && (this.endTime < 0.0D || input.position + (double) sample / (format.getSampleRate() * bpf) <= this.endTime)) {
                        t = input.position + (double) sample / (sampleRate * bpf);
                        if (this.useEnvelopes) {
                            inputEnv = (float) this.inputEnvelope.interpolate(t);
                            outputEnv = (float) this.reductionEnvelope.interpolate(t);
                        }

                        // The cast to short sign-extends the assembled value: bytes FF 7F give
                        // 32767 and 00 80 give -32768.
                        a = (float) (short) (((data[sample + 1] & 255) << 8) + (data[sample] & 255));
                        // A sample of 16384 gives 10*log10(16384/32767) ≈ -3.0 dB.
                        float levelLeft = (float) (10.0D * Math.log(Math.abs((double) a) / 32767.0D) / (double) LN10);
                        r = 0.0F;
                        if (channels > 1) {
                            r = (float) (short) (((data[sample + 3] & 255) << 8) + (data[sample + 2] & 255));
                            levelRight = (float) (10.0D * Math.log(Math.abs((double) r) / 32767.0D) / (double) LN10);
                        }

                        float pwrLeft;
                        // Same gain stepping as the other formats, on the shared gain fields.
                        if (this.ratio > 1) {
                            if (levelLeft > (float) this.threshold) {
                                this.targetLeft = (float) Math.pow(10.0D, (double) (((float) this.threshold - (levelLeft - (levelLeft - (float) this.threshold) / (float) this.ratio)) / 10.0F));
                                if (this.gainLeft > this.targetLeft) {
                                    this.gainLeft -= atime;
                                } else if (this.gainLeft < 1.0F) {
                                    this.gainLeft += rtime;
                                }

                                if (this.attackTime == 0.0F && this.gainLeft > this.targetLeft) {
                                    this.gainLeft = this.targetLeft;
                                }
                            } else if (this.gainLeft < 1.0F) {
                                this.gainLeft += rtime;
                            }
                        } else if (levelLeft < (float) this.threshold) {
                            this.targetLeft = (float) Math.pow(10.0D, (double) ((float) (this.mode - 1) / (float) this.mode * (levelLeft - (float) this.threshold) / 10.0F));
                            if (this.gainLeft > this.targetLeft) {
                                this.gainLeft -= atime;
                            } else if (this.gainLeft < 1.0F) {
                                this.gainLeft += rtime;
                            }
                        } else if (this.gainLeft < 1.0F) {
                            this.gainLeft += rtime;
                        }

                        // a is in 16-bit units, so pwrLeft can exceed the 16-bit range and is
                        // clamped before storing.
                        pwrLeft = a * this.inputGain * inputEnv - a * (1.0F - this.gainLeft) * this.outputGain * outputEnv;
                        float pwrRight = 0.0F;
                        if (channels > 1) {
                            if (this.ratio > 1) {
                                if (levelRight > (float) this.threshold) {
                                    this.targetRight = (float) Math.pow(10.0D, (double) (((float) this.threshold - (levelRight - (levelRight - (float) this.threshold) / (float) this.ratio)) / 10.0F));
                                    if (this.gainRight > this.targetRight) {
                                        this.gainRight -= atime;
                                    } else if (this.gainRight < 1.0F) {
                                        this.gainRight += rtime;
                                    }

                                    if (this.attackTime == 0.0F && this.gainRight > this.targetRight) {
                                        this.gainRight = this.targetRight;
                                    }
                                } else if (this.gainRight < 1.0F) {
                                    this.gainRight += rtime;
                                }
                            } else if (levelRight < (float) this.threshold) {
                                this.targetRight = (float) Math.pow(10.0D, (double) ((float) (this.mode - 1) / (float) this.mode * (levelRight - (float) this.threshold) / 10.0F));
                                if (this.gainRight > this.targetRight) {
                                    this.gainRight -= atime;
                                } else if (this.gainRight < 1.0F) {
                                    this.gainRight += rtime;
                                }
                            } else if (this.gainRight < 1.0F) {
                                this.gainRight += rtime;
                            }

                            pwrRight = r * this.inputGain * inputEnv - r * (1.0F - this.gainRight) * this.outputGain * outputEnv;
                        }

                        int bin;
                        if (this.channelMode != 2 || channels == 1) {
                            amp = pwrLeft * makeup;
                            bin = 32767;
                            float min = -32768.0F;
                            // Clamps to -32768..32767 and truncates toward zero; the low two bytes
                            // are then written little-endian.
                            amp = Math.max(Math.min(amp, (float) bin), min);
                            bin = (int) amp;
                            data[sample] = (byte) bin;
                            data[sample + 1] = (byte) (bin >>> 8);
                        }

                        if (this.channelMode != 1 && channels > 1) {
                            amp = pwrRight * makeup;
                            bin = 32767;
                            float min = -32768.0F;
                            amp = Math.max(Math.min(amp, (float) bin), min);
                            bin = (int) amp;
                            data[sample + 2] = (byte) bin;
                            data[sample + 3] = (byte) (bin >>> 8);
                        }
                    }
                }

            }
        }
    }

    @Override
    public final void process8Bit(AudioBuffer input, AudioFormat format) {
        double t0 = input.position;
        if (!(t0 + input.step < this.startTime) && (!(this.endTime > 0.0D) || !(input.position > this.endTime))) {
            if (!this.bypassed) {
                int bpf = format.getChannels() * format.getSampleSizeInBits() / 8;
                int channels = format.getChannels();
                byte[] data = input.data;
                float amp = 0.0F;
                float inputEnv = 1.0F;
                float outputEnv = 1.0F;
                float sampleRate = format.getSampleRate();
                int sample = 0;
                float makeup = (float) Math.pow((double) 10.0F, (double) this.makeupGain / 10.0D);
                float levelRight = -50.0F;
                int attack = (int) (this.attackTime * format.getSampleRate() / 1000.0F);
                int release = (int) ((float) this.releaseTime * format.getSampleRate() / 1000.0F);
                float thres = 1.0F / (float) Math.pow(10.0D, (double) (-(float) this.threshold * (1.0F / (float) this.ratio) / 10.0F));
                if (this.mode > 1) {
                    thres = 1.0F / (float) Math.pow(10.0D, (double) (-(float) this.threshold * (1.0F / (float) this.mode) / 10.0F));
                }

                // Math.abs keeps both steps non-negative when thres exceeds 1 (a threshold above 0
                // dB) and mode is 1 or less; the mode branch below assigns without it.
                float a = Math.abs((1.0F - thres) / (float) attack);
                float r = Math.abs((1.0F - thres) / (float) release);
                if (this.mode > 1) {
                    a = (1.0F - thres) / (float) release;
                    r = (1.0F - thres) / (float) attack;
                }

                // gain change per sample, capped relative to 44.1 kHz
                float atime = Math.min(a, 0.001F * format.getSampleRate() / 44100.0F);
                float rtime = Math.min(r, 0.001F * format.getSampleRate() / 44100.0F);

                for (sample = 0; sample < data.length; sample += bpf) {
                    double t = input.position + (double) sample / (format.getSampleRate() * bpf);
                    if (t >= this.startTime && (this.endTime < 0.0D || input.position + (double) sample / (format.getSampleRate() * bpf) <= this.endTime)) {
                        t = input.position + (double) sample / (sampleRate * bpf);
                        if (this.useEnvelopes) {
                            inputEnv = (float) this.inputEnvelope.interpolate(t);
                            outputEnv = (float) this.reductionEnvelope.interpolate(t);
                        }

                        // unsigned 8-bit samples are centred on 128
                        a = (float) ((data[sample] & 255)) - 128.0F;
                        // A byte of 255 gives a = 127 and 0 dB; a byte of 0 gives -128, about 0.03
                        // dB since full scale is 127; 128 gives 0 and a level of negative
                        // infinity.
                        float levelLeft = (float) (10.0D * Math.log(Math.abs((double) a) / (double) 127.0F) / (double) LN10);
                        r = 0.0F;
                        if (channels > 1) {
                            r = (float) ((data[sample + 1] & 255)) - 128.0F;
                            levelRight = (float) (10.0D * Math.log(Math.abs((double) r) / (double) 127.0F) / (double) LN10);
                        }

                        float pwrLeft;
                        // Same gain stepping as the other formats, on the shared gain fields.
                        if (this.ratio > 1) {
                            if (levelLeft > (float) this.threshold) {
                                this.targetLeft = (float) Math.pow((double) 10.0F, (double) (((float) this.threshold - (levelLeft - (levelLeft - (float) this.threshold) / (float) this.ratio)) / 10.0F));
                                if (this.gainLeft > this.targetLeft) {
                                    this.gainLeft -= atime;
                                } else if (this.gainLeft < 1.0F) {
                                    this.gainLeft += rtime;
                                }

                                if (this.attackTime == 0.0F && this.gainLeft > this.targetLeft) {
                                    this.gainLeft = this.targetLeft;
                                }
                            } else if (this.gainLeft < 1.0F) {
                                this.gainLeft += rtime;
                            }
                        } else if (levelLeft < (float) this.threshold) {
                            this.targetLeft = (float) Math.pow((double) 10.0F, (double) ((float) (this.mode - 1) / (float) this.mode * (levelLeft - (float) this.threshold) / 10.0F));
                            if (this.gainLeft > this.targetLeft) {
                                this.gainLeft -= atime;
                            } else if (this.gainLeft < 1.0F) {
                                this.gainLeft += rtime;
                            }
                        } else if (this.gainLeft < 1.0F) {
                            this.gainLeft += rtime;
                        }

                        // a is in signed 8-bit units centred on 0, so the mix is clamped and
                        // shifted back to unsigned below.
                        pwrLeft = a * this.inputGain * inputEnv - a * (1.0F - this.gainLeft) * this.outputGain * outputEnv;
                        float pwrRight = 0.0F;
                        if (channels > 1) {
                            if (this.ratio > 1) {
                                if (levelRight > (float) this.threshold) {
                                    this.targetRight = (float) Math.pow((double) 10.0F, (double) (((float) this.threshold - (levelRight - (levelRight - (float) this.threshold) / (float) this.ratio)) / 10.0F));
                                    if (this.gainRight > this.targetRight) {
                                        this.gainRight -= atime;
                                    } else if (this.gainRight < 1.0F) {
                                        this.gainRight += rtime;
                                    }

                                    if (this.attackTime == 0.0F && this.gainRight > this.targetRight) {
                                        this.gainRight = this.targetRight;
                                    }
                                } else if (this.gainRight < 1.0F) {
                                    this.gainRight += rtime;
                                }
                            } else if (levelRight < (float) this.threshold) {
                                this.targetRight = (float) Math.pow((double) 10.0F, (double) ((float) (this.mode - 1) / (float) this.mode * (levelRight - (float) this.threshold) / 10.0F));
                                if (this.gainRight > this.targetRight) {
                                    this.gainRight -= atime;
                                } else if (this.gainRight < 1.0F) {
                                    this.gainRight += rtime;
                                }
                            } else if (this.gainRight < 1.0F) {
                                this.gainRight += rtime;
                            }

                            pwrRight = r * this.inputGain * inputEnv - r * (1.0F - this.gainRight) * this.outputGain * outputEnv;
                        }

                        if (this.channelMode != 2 || channels == 1) {
                            amp = pwrLeft * makeup;
                            // Clamps to -128..127, truncates, and adds 128 back; the byte cast
                            // stores 255 as -1, which reads back as 255 through the & 255 mask.
                            amp = Math.max(Math.min(amp, 127.0F), -128.0F);
                            data[sample] = (byte) ((int) amp + 128);
                        }

                        if (this.channelMode != 1 && channels > 1) {
                            amp = pwrRight * makeup;
                            amp = Math.max(Math.min(amp, 127.0F), -128.0F);
                            data[sample + 1] = (byte) ((int) amp + 128);
                        }
                    }
                }

            }
        }
    }
}
