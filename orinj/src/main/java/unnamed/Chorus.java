/*
 * Applies a multi-voice chorus to interleaved audio blocks in place, with separate settings and
 * per-voice delay and rate tables for the first and the second sample of each frame. Each process
 * call that is inside the start/end window and not bypassed appends a dry copy of the block to the
 * inherited items history. It then places or advances each voice's read position a modulated
 * number of milliseconds behind that copy, mixes the delayed samples into the block, and drops
 * history blocks no voice still reads. Tables are built lazily by initDelays and initLfo while
 * their ready flags are false. All six save and load methods share one field order.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Reads and writes inherited state directly: items, enabled, bypassed, startTime, endTime,
 * channelMode, the gains, the envelopes and listener are not declared here.
 */
public final class Chorus extends BaseEffect implements Effect {
    /**
     * Scales the LFO speed: initLfo draws each left rate from [0, 2 * leftDepth). Once process
     * divides by the sample rate, a rate is read as milliseconds of delay change per second.
     */
    private float leftDepth = 0.5F;
    /**
     * Number of active left voices. Only the first leftVoices slots of the 100-slot arrays are
     * mixed. The count must be nonzero when initDelays runs, because it divides the delay range,
     * and at most 100 to stay inside the arrays.
     */
    private int leftVoices = 2;
    /**
     * Lower bound in milliseconds for left delays. initDelays clamps to it, and the LFO reverses
     * direction when a current delay reaches it.
     */
    private int leftMinDelay = 15;
    /**
     * Upper bound in milliseconds for left delays. It is used both as the clamp in initDelays and
     * as the turning point of the sweep during processing.
     */
    private int leftMaxDelay = 35;
    /**
     * When true, left voices are subtracted from the dry sample instead of added.
     */
    private boolean leftInverted = false;
    /**
     * Right-channel counterparts of the five left settings. enable() overwrites all of them with
     * the left values.
     */
    private float rightDepth = 0.5F;
    private int rightVoices = 2;
    private int rightMinDelay = 15;
    private int rightMaxDelay = 35;
    private boolean rightInverted = false;
    /**
     * Base delay in milliseconds per voice slot, produced by initDelays and persisted by every
     * save method.
     */
    private double[] leftDelays = new double[100];
    private double[] rightDelays = new double[100];
    /**
     * LFO rate per slot, produced by initLfo and persisted. The per-sample steps are derived from
     * it.
     */
    private double[] leftRates = new double[100];
    private double[] rightRates = new double[100];
    /**
     * False means initDelays must run before the next clear or process call does any work. The
     * load methods and invalidateDelays clear it.
     */
    private boolean delaysReady;
    /**
     * Set only by the process methods, after the steps have been divided by the sample rate. For
     * this reason clear's call to initLfo alone leaves it false.
     */
    private boolean lfoReady;
    /**
     * False makes the next process call recompute every voice's history index and byte offset from
     * its current delay. It is set true after that placement and reset by clear and by delay
     * initialisation inside process.
     */
    private boolean bufferDone;
    /**
     * Live delay per voice in milliseconds. It starts from the base table and is moved by one step
     * on each processed sample.
     */
    private double[] leftCurrentDelays;
    private double[] rightCurrentDelays;
    /**
     * Per-sample change of the current delay in milliseconds. Its sign flips at the bounds, which
     * makes the sweep a triangle.
     */
    private double[] leftSteps;
    private double[] rightSteps;
    /**
     * Byte offset of each left voice inside the history block it reads. It stays on frame
     * boundaries because every later move is a whole frame.
     */
    private int[] leftOffsets;
    /**
     * Index into items of the block each left voice reads. Values below 0 or at or past
     * items.size() make that voice silent for the sample.
     */
    private int[] leftBufferIndices;
    /**
     * Sub-frame drift in bytes collected from the steps. Each whole frame's worth moves the offset
     * by one extra frame.
     */
    private double[] leftFractions;
    /**
     * Right-channel read state, laid out like the left arrays but aligned to the second half of
     * each frame.
     */
    private int[] rightOffsets;
    private int[] rightBufferIndices;
    private double[] rightFractions;

    /**
     * Builds an effect with default settings and every per-voice working array allocated at 100
     * slots. No later method in this class reallocates them.
     */
    public Chorus(boolean enabled) {
        // Hands the effect name, a type byte and the enabled state to the base class.
        super("Chorus", (byte)1, enabled);

        for(int i = 0; i < 100; i++) {
            this.leftDelays[i] = 0.0D;
            this.rightDelays[i] = 0.0D;
            this.leftRates[i] = 0.0D;
            this.rightRates[i] = 0.0D;
        }

        this.leftCurrentDelays = new double[100];
        this.rightCurrentDelays = new double[100];
        this.leftSteps = new double[100];
        this.rightSteps = new double[100];
        // All three flags start false, so the first clear or process call builds both tables and
        // places the voices.
        this.delaysReady = false;
        this.lfoReady = false;
        this.bufferDone = false;
        this.leftOffsets = new int[100];
        this.leftBufferIndices = new int[100];
        this.leftFractions = new double[100];
        this.rightOffsets = new int[100];
        this.rightBufferIndices = new int[100];
        this.rightFractions = new double[100];
    }

    public final float getLeftDepth() {
        return this.leftDepth;
    }

    /**
     * Depth is read only by initLfo, so a new value takes effect after invalidateLfo and the next
     * process call.
     */
    public final void setLeftDepth(float leftDepth) {
        this.leftDepth = leftDepth;
    }

    public final float getRightDepth() {
        return this.rightDepth;
    }

    public final void setRightDepth(float rightDepth) {
        this.rightDepth = rightDepth;
    }

    public final int getLeftVoices() {
        return this.leftVoices;
    }

    /**
     * Changes how many voices are mixed from the next block on. The base delays keep the old
     * spacing until invalidateDelays and a later init.
     */
    public final void setLeftVoices(int leftVoices) {
        this.leftVoices = leftVoices;
    }

    public final int getRightVoices() {
        return this.rightVoices;
    }

    public final void setRightVoices(int rightVoices) {
        this.rightVoices = rightVoices;
    }

    public final int getLeftMinDelay() {
        return this.leftMinDelay;
    }

    /**
     * The bound is read live by the sweep, so the turning point moves at once. The base table
     * follows only after invalidateDelays.
     */
    public final void setLeftMinDelay(int leftMinDelay) {
        this.leftMinDelay = leftMinDelay;
    }

    public final int getRightMinDelay() {
        return this.rightMinDelay;
    }

    public final void setRightMinDelay(int rightMinDelay) {
        this.rightMinDelay = rightMinDelay;
    }

    public final int getLeftMaxDelay() {
        return this.leftMaxDelay;
    }

    public final void setLeftMaxDelay(int leftMaxDelay) {
        this.leftMaxDelay = leftMaxDelay;
    }

    public final int getRightMaxDelay() {
        return this.rightMaxDelay;
    }

    public final void setRightMaxDelay(int rightMaxDelay) {
        this.rightMaxDelay = rightMaxDelay;
    }

    public final boolean isLeftInverted() {
        return this.leftInverted;
    }

    /**
     * Read on every sample, so the change applies from the next processed block.
     */
    public final void setLeftInverted(boolean leftInverted) {
        this.leftInverted = leftInverted;
    }

    public final boolean isRightInverted() {
        return this.rightInverted;
    }

    public final void setRightInverted(boolean rightInverted) {
        this.rightInverted = rightInverted;
    }

    /**
     * Forces fresh random base delays, and a re-placement of every voice, at the next clear or
     * process call.
     */
    public final void invalidateDelays() {
        this.delaysReady = false;
    }

    /**
     * Forces new random rates and per-sample steps at the next process call.
     */
    public final void invalidateLfo() {
        this.lfoReady = false;
    }

    /**
     * Marks the effect enabled and links the channels by copying each left setting and the left
     * delay and rate tables onto the right side. The right current delays and steps are not
     * touched, so they keep their own values until the next init.
     */
    @Override
    public final void enable() {
        super.setEnabled(true);
        this.rightDepth = this.leftDepth;
        this.rightVoices = this.leftVoices;
        this.rightMinDelay = this.leftMinDelay;
        this.rightMaxDelay = this.leftMaxDelay;
        this.rightInverted = this.leftInverted;

        for(int i = 0; i < 100; i++) {
            this.rightDelays[i] = this.leftDelays[i];
            this.rightRates[i] = this.leftRates[i];
        }

    }

    /**
     * Appends this effect's fields after the base class data and returns false if either part
     * fails. On failure the stream is left partly written. The layout is left depth, voices, min,
     * max and inverted; the same five for the right; delaysReady; lfoReady; then 100 groups of
     * four doubles. That is 3236 bytes of primitive data.
     */
    @Override
    public final boolean saveToStream(ObjectOutputStream os) {
        if(!super.saveToStream(os)) {
            return false;
        } else {
            try {
                os.writeFloat(this.leftDepth);
                os.writeInt(this.leftVoices);
                os.writeInt(this.leftMinDelay);
                os.writeInt(this.leftMaxDelay);
                os.writeBoolean(this.leftInverted);
                os.writeFloat(this.rightDepth);
                os.writeInt(this.rightVoices);
                os.writeInt(this.rightMinDelay);
                os.writeInt(this.rightMaxDelay);
                os.writeBoolean(this.rightInverted);
                os.writeBoolean(this.delaysReady);
                os.writeBoolean(this.lfoReady);

                // Interleaves the four tables slot by slot. Readers must take them in the same
                // left-delay, right-delay, left-rate, right-rate order.
                for(int i = 0; i < 100; ++i) {
                    os.writeDouble(this.leftDelays[i]);
                    os.writeDouble(this.rightDelays[i]);
                    os.writeDouble(this.leftRates[i]);
                    os.writeDouble(this.rightRates[i]);
                }

                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * Writes the layout of saveToStream without the base class data. loadExtra is its reader.
     */
    @Override
    public final boolean saveExtra(ObjectOutputStream os) {
        try {
            os.writeFloat(this.leftDepth);
            os.writeInt(this.leftVoices);
            os.writeInt(this.leftMinDelay);
            os.writeInt(this.leftMaxDelay);
            os.writeBoolean(this.leftInverted);
            os.writeFloat(this.rightDepth);
            os.writeInt(this.rightVoices);
            os.writeInt(this.rightMinDelay);
            os.writeInt(this.rightMaxDelay);
            os.writeBoolean(this.rightInverted);
            os.writeBoolean(this.delaysReady);
            os.writeBoolean(this.lfoReady);

            for(int i = 0; i < 100; ++i) {
                os.writeDouble(this.leftDelays[i]);
                os.writeDouble(this.rightDelays[i]);
                os.writeDouble(this.leftRates[i]);
                os.writeDouble(this.rightRates[i]);
            }

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the same layout to the undo file after the base class state. restore must read it
     * back in exactly this order.
     */
    @Override
    public final boolean save(UndoFile undoFile) {
        if(!super.save(undoFile)) {
            return false;
        } else {
            try {
                undoFile.writeFloat(this.leftDepth);
                undoFile.writeInt(this.leftVoices);
                undoFile.writeInt(this.leftMinDelay);
                undoFile.writeInt(this.leftMaxDelay);
                undoFile.writeBoolean(this.leftInverted);
                undoFile.writeFloat(this.rightDepth);
                undoFile.writeInt(this.rightVoices);
                undoFile.writeInt(this.rightMinDelay);
                undoFile.writeInt(this.rightMaxDelay);
                undoFile.writeBoolean(this.rightInverted);
                undoFile.writeBoolean(this.delaysReady);
                undoFile.writeBoolean(this.lfoReady);

                for(int i = 0; i < 100; ++i) {
                    undoFile.writeDouble(this.leftDelays[i]);
                    undoFile.writeDouble(this.rightDelays[i]);
                    undoFile.writeDouble(this.leftRates[i]);
                    undoFile.writeDouble(this.rightRates[i]);
                }

                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * Reads fields in the order saveToStream wrote them. On IOException, fields already read keep
     * their new values and false is returned.
     */
    @Override
    public final boolean loadFromStream(ObjectInputStream os) {
        if(!super.loadFromStream(os)) {
            return false;
        } else {
            try {
                this.leftDepth = os.readFloat();
                this.leftVoices = os.readInt();
                this.leftMinDelay = os.readInt();
                this.leftMaxDelay = os.readInt();
                this.leftInverted = os.readBoolean();
                this.rightDepth = os.readFloat();
                this.rightVoices = os.readInt();
                this.rightMinDelay = os.readInt();
                this.rightMaxDelay = os.readInt();
                this.rightInverted = os.readBoolean();
                this.delaysReady = os.readBoolean();
                this.lfoReady = os.readBoolean();

                for(int i = 0; i < 100; ++i) {
                    this.leftDelays[i] = os.readDouble();
                    this.rightDelays[i] = os.readDouble();
                    this.leftRates[i] = os.readDouble();
                    this.rightRates[i] = os.readDouble();
                }
                // Both flags are cleared whatever was stored. The next clear or process call
                // therefore regenerates both tables from the loaded settings, replacing the tables
                // just read.
                this.delaysReady = false;
                this.lfoReady = false;

                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * Reader for saveExtra. It keeps the stored ready flags, so loaded tables stay in use unless
     * those flags came back false.
     */
    @Override
    public final boolean loadExtra(ObjectInputStream os) {
        try {
            this.leftDepth = os.readFloat();
            this.leftVoices = os.readInt();
            this.leftMinDelay = os.readInt();
            this.leftMaxDelay = os.readInt();
            this.leftInverted = os.readBoolean();
            this.rightDepth = os.readFloat();
            this.rightVoices = os.readInt();
            this.rightMinDelay = os.readInt();
            this.rightMaxDelay = os.readInt();
            this.rightInverted = os.readBoolean();
            this.delaysReady = os.readBoolean();
            this.lfoReady = os.readBoolean();

            for(int i = 0; i < 100; ++i) {
                this.leftDelays[i] = os.readDouble();
                this.rightDelays[i] = os.readDouble();
                this.leftRates[i] = os.readDouble();
                this.rightRates[i] = os.readDouble();
            }

            // Any difference between the left and right settings clears enabled. That stops clear
            // and the init methods from copying the left side over the right. The comparison is
            // exact, including for the float depths.
            if(this.leftDepth != this.rightDepth || this.leftVoices != this.rightVoices || this.leftMinDelay != this.rightMinDelay || this.leftMaxDelay != this.rightMaxDelay || this.leftInverted != this.rightInverted) {
                this.enabled = false;
            }

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Undo reader for save. The listener, if set, is notified only after every field has been
     * read, and an IOException returns false before it runs.
     */
    @Override
    public final boolean restore(UndoFile undoFile) {
        if(!super.restore(undoFile)) {
            return false;
        } else {
            try {
                this.leftDepth = undoFile.readFloat();
                this.leftVoices = undoFile.readInt();
                this.leftMinDelay = undoFile.readInt();
                this.leftMaxDelay = undoFile.readInt();
                this.leftInverted = undoFile.readBoolean();
                this.rightDepth = undoFile.readFloat();
                this.rightVoices = undoFile.readInt();
                this.rightMinDelay = undoFile.readInt();
                this.rightMaxDelay = undoFile.readInt();
                this.rightInverted = undoFile.readBoolean();
                this.delaysReady = undoFile.readBoolean();
                this.lfoReady = undoFile.readBoolean();

                for(int i = 0; i < 100; ++i) {
                    this.leftDelays[i] = undoFile.readDouble();
                    this.rightDelays[i] = undoFile.readDouble();
                    this.leftRates[i] = undoFile.readDouble();
                    this.rightRates[i] = undoFile.readDouble();
                }
                // As with a stream load, the restored tables are rebuilt at the next clear or
                // process call rather than used as they are.
                this.delaysReady = false;
                this.lfoReady = false;
            } catch (IOException e) {
                return false;
            }

            if(this.listener != null) {
                this.listener.invoke();
            }

            return true;
        }
    }

    /**
     * Prepares for a fresh run. The base state is reset first, then any pending table generation
     * runs, then the right side is relinked, and finally bufferDone is reset so the next block
     * re-places every voice from its current delay.
     */
    @Override
    public final void clear() {
        super.clear();
        if(!this.delaysReady) {
            this.initDelays();
        }

        // initLfo does not set lfoReady. The first process call after this draws rates again and
        // divides them by the sample rate.
        if(!this.lfoReady) {
            this.initLfo();
        }

        // Runs even when neither init ran, so while enabled the right settings are copied from the
        // left on every clear.
        if(this.enabled) {
            this.enable();
        }

        this.bufferDone = false;
    }

    /**
     * Spreads the voices over the delay range. Slot i gets min + spacing * (i + 1) plus a random
     * jitter below spacing / 2, where spacing is (max - min) / voices. With 15, 35 and 2 voices
     * the spacing is 10: slot 0 lands in [25, 30), slot 1 starts at 35 and is clamped to 35, and
     * every later slot is also clamped to the max.
     */
    private void initDelays() {
        int i;
        for(i = 0; i < 100; ++i) {
            // The int division truncates before the conversion to double, so 20 ms over 3 voices
            // gives 6 ms spacing. A voice count of zero throws ArithmeticException here.
            this.leftDelays[i] = (double)this.leftMinDelay + (double)((this.leftMaxDelay - this.leftMinDelay) / this.leftVoices * (i + 1)) + Math.random() * (double)((this.leftMaxDelay - this.leftMinDelay) / this.leftVoices) / 2.0D;
            this.leftDelays[i] = Math.min(Math.max(this.leftDelays[i], (double)this.leftMinDelay), (double)this.leftMaxDelay);
            this.rightDelays[i] = (double)this.rightMinDelay + (double)((this.rightMaxDelay - this.rightMinDelay) / this.rightVoices * (i + 1)) + Math.random() * (double)((this.rightMaxDelay - this.rightMinDelay) / this.rightVoices) / 2.0D;
            this.rightDelays[i] = Math.min(Math.max(this.rightDelays[i], (double)this.rightMinDelay), (double)this.rightMaxDelay);
        }

        // Current delays restart at the base values, discarding any drift from the sweep.
        for(i = 0; i < 100; ++i) {
            this.leftCurrentDelays[i] = this.leftDelays[i];
            this.rightCurrentDelays[i] = this.rightDelays[i];
        }

        // With the channels linked, enable copies the new left table over the right one. The right
        // current delays set above keep the right table's values.
        if(this.enabled) {
            this.enable();
        }

        this.delaysReady = true;
    }

    /**
     * Draws a random rate in [0, 2 * depth) for each slot and seeds the step with it; depth 0.5,
     * for example, gives up to 1 ms per second. The steps stay per second until a process method
     * divides them by the sample rate.
     */
    private void initLfo() {
        for(int i = 0; i < 100; ++i) {
            this.leftRates[i] = 2.0D * (double)this.leftDepth * Math.random();
            this.rightRates[i] = 2.0D * (double)this.rightDepth * Math.random();
            this.leftSteps[i] = this.leftRates[i];
            this.rightSteps[i] = this.rightRates[i];
        }

        if(this.enabled) {
            this.enable();
        }

    }

    /**
     * Chorus for little-endian 32-bit float samples, written back into input.data. Frames are
     * walked twice: once at each frame's first sample using the left voices, and once at its
     * second half using the right voices.
     */
    @Override
    public final void process32BitFloat(AudioBuffer input, AudioBuffer output, AudioFormat format) {
        // Skips the whole block when it ends before startTime, or, with a positive endTime, when
        // it starts after endTime.
        if(input.position + input.step >= this.startTime) {
            if(!(this.endTime > 0.0D) || input.position <= this.endTime) {
                if(!this.bypassed) {
                    AudioBuffer tempBuffer = null;
                    // New delays make the saved read positions meaningless, so bufferDone is reset
                    // and the voices are placed again below.
                    if(!this.delaysReady) {
                        this.initDelays();
                        this.bufferDone = false;
                    }

                    int offset;
                    // Turns the per-second rates into per-sample steps. At 44100 Hz a rate of 1 ms
                    // per second becomes about 2.27e-5 ms per sample.
                    if(!this.lfoReady) {
                        this.initLfo();

                        for(offset = 0; offset < 100; ++offset) {
                            this.leftSteps[offset] /= (double)format.getSampleRate();
                            this.rightSteps[offset] /= (double)format.getSampleRate();
                        }

                        this.lfoReady = true;
                    }

                    // Bytes per frame: 8 for float stereo, 4 for 16-bit stereo.
                    int frameSize = format.getChannels() * format.getSampleSizeInBits() / 8;
                    int channels = format.getChannels();
                    // Both envelope gains stay 1 unless envelopes are in use, in which case they
                    // are recomputed for each sample in the window.
                    float intl = 1.0F;
                    float outl = 1.0F;
                    float sampleRate = format.getSampleRate();
                    // The dry copy joins the history before data is overwritten, so the voices
                    // read unprocessed input, including from the newest block.
                    tempBuffer = new AudioBuffer();
                    tempBuffer.allocate(input.length);
                    System.arraycopy(input.data, 0, tempBuffer.data, 0, input.length);
                    this.items.add(tempBuffer);
                    // data aliases input.data, so every write below changes the caller's block.
                    byte[] data = input.data;
                    int bufIndex = 0;

                    // place each voice's read position its delay behind the newest buffer
                    int delIndex;
                    // Runs only on the first block after a reset. The delay in milliseconds
                    // becomes bytes as delay * sampleRate * frameSize / 1000: 25 ms at 44100 Hz
                    // with 8-byte frames gives 8820.
                    for(delIndex = 0; !this.bufferDone && delIndex < this.leftVoices; ++delIndex) {
                        this.leftFractions[delIndex] = 0.0D;
                        this.leftBufferIndices[delIndex] = this.items.size() - 1;
                        this.leftOffsets[delIndex] = (int)(this.leftCurrentDelays[delIndex] * (double)format.getSampleRate() * (double)frameSize / 1000.0D);

                        // Stepping down one byte at a time stops at the previous frame start,
                        // turning 8820 into 8816 so the voice begins on a first-channel sample.
                        while(this.leftOffsets[delIndex] > 0 && this.leftOffsets[delIndex] % frameSize != 0) {
                            --this.leftOffsets[delIndex];
                        }

                        this.leftOffsets[delIndex] = Math.max(this.leftOffsets[delIndex], 0);
                        // Negated, the offset points before the newest block. Each wrap adds the
                        // current block length and moves one block back, so with 4096-byte blocks
                        // -8816 becomes 3472 in the block three back. Every earlier block is
                        // assumed to have the current block's length.
                        this.leftOffsets[delIndex] = -this.leftOffsets[delIndex];

                        while(this.leftOffsets[delIndex] < 0) {
                            this.leftOffsets[delIndex] += input.length;
                            --this.leftBufferIndices[delIndex];
                        }
                    }

                    // bufIndex becomes the oldest history block any left voice reads at the start
                    // of this call; blocks before it are dropped at the end. With no left voices
                    // it stays 0.
                    for(delIndex = 0; delIndex < this.leftVoices; ++delIndex) {
                        if(delIndex == 0) {
                            bufIndex = this.leftBufferIndices[delIndex];
                        } else {
                            bufIndex = Math.min(bufIndex, this.leftBufferIndices[delIndex]);
                        }
                    }

                    byte[] delayed = (byte[])null;

                    float procSamp;
                    // Left pass, one sample per frame from byte 0. channelMode 2 skips it on
                    // multi-channel input, but mono input always runs through this pass.
                    for(offset = 0; offset < data.length && (this.channelMode != 2 || channels == 1); offset += frameSize) {
                        // Per-sample window checks let the effect start or stop partway through a
                        // block. A negative endTime turns off the end check.
                        if(input.position + (double)offset / (double)format.getSampleRate() >= this.startTime && (this.endTime < 0.0D || input.position + (double)offset / (double)(format.getSampleRate() * frameSize) <= this.endTime)) {
                            // Sample time in seconds, computed as the byte offset over bytes per
                            // second.
                            double time = input.position + (double)offset / (double)((float)frameSize * sampleRate);
                            if(this.useEnvelopes) {
                                intl = (float)this.inputEnvelope.interpolate(time);
                                outl = (float)this.reductionEnvelope.interpolate(time);
                            }

                            // Assembles four little-endian bytes into the float's bit pattern.
                            float sample = Float.intBitsToFloat(((data[offset + 3] & 255) << 24) + ((data[offset + 2] & 255) << 16) + ((data[offset + 1] & 255) << 8) + (data[offset] & 255));
                            // Dry part, scaled by inputGain and the input envelope. The voice
                            // outputs are added to it.
                            procSamp = sample * (this.inputGain * intl);

                            for(delIndex = 0; delIndex < this.leftVoices; ++delIndex) {
                                // An index below 0 points before the first stored block, for
                                // example at the start of playback. Such a voice adds nothing but
                                // keeps advancing until it reaches stored audio.
                                if(this.leftBufferIndices[delIndex] >= 0 && this.leftBufferIndices[delIndex] < this.items.size()) {
                                    tempBuffer = (AudioBuffer)this.items.get(this.leftBufferIndices[delIndex]);
                                    delayed = tempBuffer.data;
                                    if(this.leftInverted) {
                                        // Each voice is weighted by outputGain and the reduction
                                        // envelope before it is added or, when inverted,
                                        // subtracted.
                                        procSamp -= this.outputGain * outl * Float.intBitsToFloat(((delayed[this.leftOffsets[delIndex] + 3] & 255) << 24) + ((delayed[this.leftOffsets[delIndex] + 2] & 255) << 16) + ((delayed[this.leftOffsets[delIndex] + 1] & 255) << 8) + (delayed[this.leftOffsets[delIndex]] & 255));
                                    } else {
                                        procSamp += this.outputGain * outl * Float.intBitsToFloat(((delayed[this.leftOffsets[delIndex] + 3] & 255) << 24) + ((delayed[this.leftOffsets[delIndex] + 2] & 255) << 16) + ((delayed[this.leftOffsets[delIndex] + 1] & 255) << 8) + (delayed[this.leftOffsets[delIndex]] & 255));
                                    }
                                }

                                // The delay moves by one step per sample, and the step changes
                                // sign once the delay reaches either bound. The delay therefore
                                // sweeps back and forth between min and max.
                                this.leftCurrentDelays[delIndex] -= this.leftSteps[delIndex];
                                if(this.leftCurrentDelays[delIndex] >= (double)this.leftMaxDelay || this.leftCurrentDelays[delIndex] <= (double)this.leftMinDelay) {
                                    this.leftSteps[delIndex] = -this.leftSteps[delIndex];
                                }

                                // The same step converted to bytes. A step of 2e-5 ms at 44100 Hz
                                // with 8-byte frames is about 0.00706 bytes, so a shrinking delay
                                // skips one extra frame roughly every 1134 samples.
                                this.leftFractions[delIndex] += this.leftSteps[delIndex] * (double)format.getSampleRate() * (double)frameSize / 1000.0D;
                                if(this.leftFractions[delIndex] >= (double)frameSize) {
                                    this.leftOffsets[delIndex] += frameSize;
                                    this.leftFractions[delIndex] -= (double)frameSize;
                                }

                                // A growing delay cancels the normal advance below, so the same
                                // frame is read again on the next sample.
                                if(this.leftFractions[delIndex] <= (double)(-frameSize)) {
                                    this.leftOffsets[delIndex] -= frameSize;
                                    this.leftFractions[delIndex] += (double)frameSize;
                                }

                                // Normal advance of one frame per output frame. Crossing the block
                                // end moves the voice to offset 0 of the next history block.
                                this.leftOffsets[delIndex] += frameSize;
                                if(this.leftOffsets[delIndex] >= input.length) {
                                    ++this.leftBufferIndices[delIndex];
                                    this.leftOffsets[delIndex] = 0;
                                }
                            }

                            // The mix is clamped to [-1, 1] and its bits are written back in
                            // little-endian order.
                            float clamped = Math.min(Math.max(procSamp, -1.0F), 1.0F);
                            int bits = Float.floatToIntBits(clamped);
                            data[offset] = (byte)bits;
                            data[offset + 1] = (byte)(bits >>> 8);
                            data[offset + 2] = (byte)(bits >>> 16);
                            data[offset + 3] = (byte)(bits >>> 24);
                        }
                    }

                    // Right placement, again only after a reset and only for multi-channel input.
                    // The loop reuses offset as the target remainder frameSize / 2, so the voice
                    // lands on a frame's second half: 8820 with 8-byte frames already has
                    // remainder 4 and is kept.
                    for(delIndex = 0; !this.bufferDone && delIndex < this.rightVoices && channels > 1; ++delIndex) {
                        this.rightFractions[delIndex] = 0.0D;
                        this.rightBufferIndices[delIndex] = this.items.size() - 1;
                        this.rightOffsets[delIndex] = (int)(this.rightCurrentDelays[delIndex] * (double)format.getSampleRate() * (double)frameSize / 1000.0D);

                        for(offset = frameSize / 2; this.rightOffsets[delIndex] > 0 && this.rightOffsets[delIndex] % frameSize != offset; --this.rightOffsets[delIndex]) {
                            ;
                        }

                        // A floor of 4 bytes, one float sample, keeps the negated offset below
                        // zero. The voice then starts no later than length - 4 in the previous
                        // block.
                        this.rightOffsets[delIndex] = Math.max(this.rightOffsets[delIndex], 4);
                        this.rightOffsets[delIndex] = -this.rightOffsets[delIndex];

                        while(this.rightOffsets[delIndex] < 0) {
                            this.rightOffsets[delIndex] += input.length;
                            --this.rightBufferIndices[delIndex];
                        }
                    }

                    // From here on, offsets and indices carry over between calls, so each voice
                    // continues where the previous block left it.
                    this.bufferDone = true;

                    for(delIndex = 0; delIndex < this.rightVoices && channels > 1; ++delIndex) {
                        // When there are no left voices, or channelMode 2 skipped the left pass,
                        // right voice 0 starts the minimum instead of the left value.
                        if(delIndex == 0 && (this.leftVoices == 0 || this.channelMode == 2)) {
                            bufIndex = this.rightBufferIndices[delIndex];
                        } else {
                            bufIndex = Math.min(bufIndex, this.rightBufferIndices[delIndex]);
                        }
                    }

                    delayed = (byte[])null;

                    // Right pass, one sample per frame from byte frameSize / 2. It is skipped for
                    // mono input and for channelMode 1.
                    for(offset = frameSize / 2; offset < data.length && this.channelMode != 1 && channels > 1; offset += frameSize) {
                        if(input.position + (double)offset / (double)format.getSampleRate() >= this.startTime && (this.endTime < 0.0D || input.position + (double)offset / (double)(format.getSampleRate() * frameSize) <= this.endTime)) {
                            double time = input.position + (double)offset / (double)((float)frameSize * sampleRate);
                            if(this.useEnvelopes) {
                                intl = (float)this.inputEnvelope.interpolate(time);
                                outl = (float)this.reductionEnvelope.interpolate(time);
                            }

                            float sample = Float.intBitsToFloat(((data[offset + 3] & 255) << 24) + ((data[offset + 2] & 255) << 16) + ((data[offset + 1] & 255) << 8) + (data[offset] & 255));
                            procSamp = sample * (this.inputGain * intl);

                            // Mixes the right voices and advances their sweep exactly as the left
                            // pass does, but with the right tables and offsets.
                            for(delIndex = 0; delIndex < this.rightVoices; ++delIndex) {
                                if(this.rightBufferIndices[delIndex] >= 0 && this.rightBufferIndices[delIndex] < this.items.size()) {
                                    tempBuffer = (AudioBuffer)this.items.get(this.rightBufferIndices[delIndex]);
                                    delayed = tempBuffer.data;
                                    if(this.rightInverted) {
                                        procSamp -= this.outputGain * outl * Float.intBitsToFloat(((delayed[this.rightOffsets[delIndex] + 3] & 255) << 24) + ((delayed[this.rightOffsets[delIndex] + 2] & 255) << 16) + ((delayed[this.rightOffsets[delIndex] + 1] & 255) << 8) + (delayed[this.rightOffsets[delIndex]] & 255));
                                    } else {
                                        procSamp += this.outputGain * outl * Float.intBitsToFloat(((delayed[this.rightOffsets[delIndex] + 3] & 255) << 24) + ((delayed[this.rightOffsets[delIndex] + 2] & 255) << 16) + ((delayed[this.rightOffsets[delIndex] + 1] & 255) << 8) + (delayed[this.rightOffsets[delIndex]] & 255));
                                    }
                                }

                                this.rightCurrentDelays[delIndex] -= this.rightSteps[delIndex];
                                if(this.rightCurrentDelays[delIndex] >= (double)this.rightMaxDelay || this.rightCurrentDelays[delIndex] <= (double)this.rightMinDelay) {
                                    this.rightSteps[delIndex] = -this.rightSteps[delIndex];
                                }

                                // All moves here are whole frames, so the half-frame alignment
                                // from placement is kept while the voice stays in one block.
                                this.rightFractions[delIndex] += this.rightSteps[delIndex] * (double)format.getSampleRate() * (double)frameSize / 1000.0D;
                                if(this.rightFractions[delIndex] >= (double)frameSize) {
                                    this.rightOffsets[delIndex] += frameSize;
                                    this.rightFractions[delIndex] -= (double)frameSize;
                                }

                                if(this.rightFractions[delIndex] <= (double)(-frameSize)) {
                                    this.rightOffsets[delIndex] -= frameSize;
                                    this.rightFractions[delIndex] += (double)frameSize;
                                }

                                this.rightOffsets[delIndex] += frameSize;
                                if(this.rightOffsets[delIndex] >= input.length) {
                                    ++this.rightBufferIndices[delIndex];
                                    this.rightOffsets[delIndex] = 0;
                                }
                            }

                            float clamped = Math.min(Math.max(procSamp, -1.0F), 1.0F);
                            int bits = Float.floatToIntBits(clamped);
                            data[offset] = (byte)bits;
                            data[offset + 1] = (byte)(bits >>> 8);
                            data[offset + 2] = (byte)(bits >>> 16);
                            data[offset + 3] = (byte)(bits >>> 24);
                        }
                    }

                    // drop buffers that no voice reads any more
                    while(bufIndex > 0) {
                        // Removing from the front shifts every stored index down by one. All 100
                        // slots of both channels are therefore decremented, including inactive
                        // ones, so each index keeps pointing at the same block; a minimum of 2
                        // removes two blocks and shifts every index by 2.
                        this.items.remove(0);
                        --bufIndex;

                        for(int voice = 0; voice < 100; ++voice) {
                            --this.leftBufferIndices[voice];
                            --this.rightBufferIndices[voice];
                        }
                    }

                }
            }
        }
    }

    /**
     * Same chorus flow as the float path, for signed little-endian 24-bit samples of three bytes
     * each. Dry and wet values are summed as ints, and each voice's contribution is truncated
     * toward zero by the cast.
     */
    @Override
    public final void process24Bit(AudioBuffer input, AudioBuffer output, AudioFormat format) {
        if(input.position + input.step >= this.startTime) {
            if(!(this.endTime > 0.0D) || input.position <= this.endTime) {
                if(!this.bypassed) {
                    AudioBuffer tempBuffer = null;
                    if(!this.delaysReady) {
                        // New delays again force placement of every voice on this block.
                        this.initDelays();
                        this.bufferDone = false;
                    }

                    int offset;
                    if(!this.lfoReady) {
                        this.initLfo();

                        // Per-second rates become per-sample steps, as in the float path.
                        for(offset = 0; offset < 100; ++offset) {
                            this.leftSteps[offset] /= (double)format.getSampleRate();
                            this.rightSteps[offset] /= (double)format.getSampleRate();
                        }

                        this.lfoReady = true;
                    }

                    int frameSize = format.getChannels() * format.getSampleSizeInBits() / 8;
                    int channels = format.getChannels();
                    float intl = 1.0F;
                    float outl = 1.0F;
                    float sampleRate = format.getSampleRate();
                    tempBuffer = new AudioBuffer();
                    tempBuffer.allocate(input.length);
                    System.arraycopy(input.data, 0, tempBuffer.data, 0, input.length);
                    this.items.add(tempBuffer);
                    byte[] data = input.data;
                    int bufIndex = 0;

                    int delIndex;
                    // Placement as in the float path. With 6-byte stereo frames, 25 ms at 44100 Hz
                    // is 6615 bytes, which rounds down to 6612 on the left.
                    for(delIndex = 0; !this.bufferDone && delIndex < this.leftVoices; ++delIndex) {
                        this.leftFractions[delIndex] = 0.0D;
                        this.leftBufferIndices[delIndex] = this.items.size() - 1;
                        this.leftOffsets[delIndex] = (int)(this.leftCurrentDelays[delIndex] * (double)format.getSampleRate() * (double)frameSize / 1000.0D);

                        while(this.leftOffsets[delIndex] > 0 && this.leftOffsets[delIndex] % frameSize != 0) {
                            --this.leftOffsets[delIndex];
                        }

                        this.leftOffsets[delIndex] = Math.max(this.leftOffsets[delIndex], 0);
                        this.leftOffsets[delIndex] = -this.leftOffsets[delIndex];

                        while(this.leftOffsets[delIndex] < 0) {
                            this.leftOffsets[delIndex] += input.length;
                            --this.leftBufferIndices[delIndex];
                        }
                    }

                    for(delIndex = 0; delIndex < this.leftVoices; ++delIndex) {
                        if(delIndex == 0) {
                            bufIndex = this.leftBufferIndices[delIndex];
                        } else {
                            bufIndex = Math.min(bufIndex, this.leftBufferIndices[delIndex]);
                        }
                    }

                    byte[] delayed = (byte[])null;

                    int procSamp;
                    for(offset = 0; offset < data.length && (this.channelMode != 2 || channels == 1); offset += frameSize) {
                        if(input.position + (double)offset / (double)format.getSampleRate() >= this.startTime && (this.endTime < 0.0D || input.position + (double)offset / (double)(format.getSampleRate() * frameSize) <= this.endTime)) {
                            double time = input.position + (double)offset / (double)((float)frameSize * sampleRate);
                            if(this.useEnvelopes) {
                                intl = (float)this.inputEnvelope.interpolate(time);
                                outl = (float)this.reductionEnvelope.interpolate(time);
                            }

                            // Addition binds tighter than the shift, so the three bytes sit in the
                            // top of an int and the arithmetic shift by 8 sign-extends them. Bytes
                            // FF FF FF give -1, and a top byte of 80 over two zero bytes gives
                            // -8388608.
                            int sample = ((data[offset + 2] & 255) << 24) + ((data[offset + 1] & 255) << 16) + ((data[offset] & 255) << 8) >> 8;
                            // The gained dry value is truncated toward zero by the int cast.
                            procSamp = (int)(this.inputGain * intl * sample);

                            for(delIndex = 0; delIndex < this.leftVoices; ++delIndex) {
                                if(this.leftBufferIndices[delIndex] >= 0 && this.leftBufferIndices[delIndex] < this.items.size()) {
                                    tempBuffer = (AudioBuffer)this.items.get(this.leftBufferIndices[delIndex]);
                                    delayed = tempBuffer.data;
                                    if(this.leftInverted) {
                                        // The delayed sample is decoded the same way, and the
                                        // running sum is truncated after each voice is mixed in.
                                        procSamp = (int)(procSamp - this.outputGain * outl * (((delayed[this.leftOffsets[delIndex] + 2] & 255) << 24) + ((delayed[this.leftOffsets[delIndex] + 1] & 255) << 16) + ((delayed[this.leftOffsets[delIndex]] & 255) << 8) >> 8));
                                    } else {
                                        procSamp = (int)(procSamp + this.outputGain * outl * (((delayed[this.leftOffsets[delIndex] + 2] & 255) << 24) + ((delayed[this.leftOffsets[delIndex] + 1] & 255) << 16) + ((delayed[this.leftOffsets[delIndex]] & 255) << 8) >> 8));
                                    }
                                }

                                this.leftCurrentDelays[delIndex] -= this.leftSteps[delIndex];
                                if(this.leftCurrentDelays[delIndex] >= (double)this.leftMaxDelay || this.leftCurrentDelays[delIndex] <= (double)this.leftMinDelay) {
                                    this.leftSteps[delIndex] = -this.leftSteps[delIndex];
                                }

                                this.leftFractions[delIndex] += this.leftSteps[delIndex] * (double)format.getSampleRate() * (double)frameSize / 1000.0D;
                                if(this.leftFractions[delIndex] >= (double)frameSize) {
                                    this.leftOffsets[delIndex] += frameSize;
                                    this.leftFractions[delIndex] -= (double)frameSize;
                                }

                                if(this.leftFractions[delIndex] <= (double)(-frameSize)) {
                                    this.leftOffsets[delIndex] -= frameSize;
                                    this.leftFractions[delIndex] += (double)frameSize;
                                }

                                this.leftOffsets[delIndex] += frameSize;
                                if(this.leftOffsets[delIndex] >= input.length) {
                                    ++this.leftBufferIndices[delIndex];
                                    this.leftOffsets[delIndex] = 0;
                                }
                            }

                            // Clamps to plus or minus 8388607 and stores the low three bytes in
                            // little-endian order.
                            procSamp = Math.min(Math.max(procSamp, -8388607), 8388607);
                            data[offset] = (byte)procSamp;
                            data[offset + 1] = (byte)(procSamp >>> 8);
                            data[offset + 2] = (byte)(procSamp >>> 16);
                        }
                    }

                    for(delIndex = 0; !this.bufferDone && delIndex < this.rightVoices && channels > 1; ++delIndex) {
                        this.rightFractions[delIndex] = 0.0D;
                        this.rightBufferIndices[delIndex] = this.items.size() - 1;
                        this.rightOffsets[delIndex] = (int)(this.rightCurrentDelays[delIndex] * (double)format.getSampleRate() * (double)frameSize / 1000.0D);

                        // Right voices align to remainder frameSize / 2, which is 3 for 6-byte
                        // frames. 6615 already has remainder 3 and is kept.
                        for(offset = frameSize / 2; this.rightOffsets[delIndex] > 0 && this.rightOffsets[delIndex] % frameSize != offset; --this.rightOffsets[delIndex]) {
                            ;
                        }

                        // A floor of 3 bytes, one 24-bit sample, so the voice starts in an earlier
                        // block.
                        this.rightOffsets[delIndex] = Math.max(this.rightOffsets[delIndex], 3);
                        this.rightOffsets[delIndex] = -this.rightOffsets[delIndex];

                        while(this.rightOffsets[delIndex] < 0) {
                            this.rightOffsets[delIndex] += input.length;
                            --this.rightBufferIndices[delIndex];
                        }
                    }

                    this.bufferDone = true;

                    // The oldest block read by either channel decides how much history survives
                    // this call.
                    for(delIndex = 0; delIndex < this.rightVoices && channels > 1; ++delIndex) {
                        if(delIndex == 0 && (this.leftVoices == 0 || this.channelMode == 2)) {
                            bufIndex = this.rightBufferIndices[delIndex];
                        } else {
                            bufIndex = Math.min(bufIndex, this.rightBufferIndices[delIndex]);
                        }
                    }

                    delayed = (byte[])null;

                    for(offset = frameSize / 2; offset < data.length && this.channelMode != 1 && channels > 1; offset += frameSize) {
                        if(input.position + (double)offset / (double)format.getSampleRate() >= this.startTime && (this.endTime < 0.0D || input.position + (double)offset / (double)(format.getSampleRate() * frameSize) <= this.endTime)) {
                            double time = input.position + (double)offset / (double)((float)frameSize * sampleRate);
                            if(this.useEnvelopes) {
                                intl = (float)this.inputEnvelope.interpolate(time);
                                outl = (float)this.reductionEnvelope.interpolate(time);
                            }

                            int sample = ((data[offset + 2] & 255) << 24) + ((data[offset + 1] & 255) << 16) + ((data[offset] & 255) << 8) >> 8;
                            procSamp = (int)(this.inputGain * intl * sample);

                            for(delIndex = 0; delIndex < this.rightVoices; ++delIndex) {
                                if(this.rightBufferIndices[delIndex] >= 0 && this.rightBufferIndices[delIndex] < this.items.size()) {
                                    tempBuffer = (AudioBuffer)this.items.get(this.rightBufferIndices[delIndex]);
                                    delayed = tempBuffer.data;
                                    if(this.rightInverted) {
                                        procSamp = (int)(procSamp - this.outputGain * outl * (((delayed[this.rightOffsets[delIndex] + 2] & 255) << 24) + ((delayed[this.rightOffsets[delIndex] + 1] & 255) << 16) + ((delayed[this.rightOffsets[delIndex]] & 255) << 8) >> 8));
                                    } else {
                                        procSamp = (int)(procSamp + this.outputGain * outl * (((delayed[this.rightOffsets[delIndex] + 2] & 255) << 24) + ((delayed[this.rightOffsets[delIndex] + 1] & 255) << 16) + ((delayed[this.rightOffsets[delIndex]] & 255) << 8) >> 8));
                                    }
                                }

                                this.rightCurrentDelays[delIndex] -= this.rightSteps[delIndex];
                                if(this.rightCurrentDelays[delIndex] >= (double)this.rightMaxDelay || this.rightCurrentDelays[delIndex] <= (double)this.rightMinDelay) {
                                    this.rightSteps[delIndex] = -this.rightSteps[delIndex];
                                }

                                this.rightFractions[delIndex] += this.rightSteps[delIndex] * (double)format.getSampleRate() * (double)frameSize / 1000.0D;
                                if(this.rightFractions[delIndex] >= (double)frameSize) {
                                    this.rightOffsets[delIndex] += frameSize;
                                    this.rightFractions[delIndex] -= (double)frameSize;
                                }

                                if(this.rightFractions[delIndex] <= (double)(-frameSize)) {
                                    this.rightOffsets[delIndex] -= frameSize;
                                    this.rightFractions[delIndex] += (double)frameSize;
                                }

                                this.rightOffsets[delIndex] += frameSize;
                                if(this.rightOffsets[delIndex] >= input.length) {
                                    ++this.rightBufferIndices[delIndex];
                                    this.rightOffsets[delIndex] = 0;
                                }
                            }

                            procSamp = Math.min(Math.max(procSamp, -8388607), 8388607);
                            data[offset] = (byte)procSamp;
                            data[offset + 1] = (byte)(procSamp >>> 8);
                            data[offset + 2] = (byte)(procSamp >>> 16);
                        }
                    }

                    // Trims the history and shifts the indices exactly as the float path does.
                    while(bufIndex > 0) {
                        this.items.remove(0);
                        --bufIndex;

                        for(int voice = 0; voice < 100; ++voice) {
                            --this.leftBufferIndices[voice];
                            --this.rightBufferIndices[voice];
                        }
                    }

                }
            }
        }
    }

    /**
     * Same chorus flow for signed little-endian 16-bit samples, with int accumulation and
     * saturation to the short range.
     */
    @Override
    public final void process16Bit(AudioBuffer input, AudioBuffer output, AudioFormat format) {
        if(input.position + input.step >= this.startTime) {
            if(!(this.endTime > 0.0D) || input.position <= this.endTime) {
                if(!this.bypassed) {
                    AudioBuffer tempBuffer = null;
                    if(!this.delaysReady) {
                        this.initDelays();
                        this.bufferDone = false;
                    }

                    int offset;
                    if(!this.lfoReady) {
                        this.initLfo();

                        for(offset = 0; offset < 100; ++offset) {
                            this.leftSteps[offset] /= (double)format.getSampleRate();
                            this.rightSteps[offset] /= (double)format.getSampleRate();
                        }

                        this.lfoReady = true;
                    }

                    int frameSize = format.getChannels() * format.getSampleSizeInBits() / 8;
                    int channels = format.getChannels();
                    float intl = 1.0F;
                    float outl = 1.0F;
                    float sampleRate = format.getSampleRate();
                    tempBuffer = new AudioBuffer();
                    tempBuffer.allocate(input.length);
                    System.arraycopy(input.data, 0, tempBuffer.data, 0, input.length);
                    this.items.add(tempBuffer);
                    byte[] data = input.data;
                    int bufIndex = 0;

                    int delIndex;
                    // With 4-byte stereo frames, 25 ms at 44100 Hz is 4410 bytes, which rounds
                    // down to 4408 for a left voice.
                    for(delIndex = 0; !this.bufferDone && delIndex < this.leftVoices; ++delIndex) {
                        this.leftFractions[delIndex] = 0.0D;
                        this.leftBufferIndices[delIndex] = this.items.size() - 1;
                        this.leftOffsets[delIndex] = (int)(this.leftCurrentDelays[delIndex] * (double)format.getSampleRate() * (double)frameSize / 1000.0D);

                        while(this.leftOffsets[delIndex] > 0 && this.leftOffsets[delIndex] % frameSize != 0) {
                            --this.leftOffsets[delIndex];
                        }

                        this.leftOffsets[delIndex] = Math.max(this.leftOffsets[delIndex], 0);
                        this.leftOffsets[delIndex] = -this.leftOffsets[delIndex];

                        while(this.leftOffsets[delIndex] < 0) {
                            this.leftOffsets[delIndex] += input.length;
                            --this.leftBufferIndices[delIndex];
                        }
                    }

                    for(delIndex = 0; delIndex < this.leftVoices; ++delIndex) {
                        if(delIndex == 0) {
                            bufIndex = this.leftBufferIndices[delIndex];
                        } else {
                            bufIndex = Math.min(bufIndex, this.leftBufferIndices[delIndex]);
                        }
                    }

                    byte[] delayed = (byte[])null;

                    int procSamp;
                    for(offset = 0; offset < data.length && (this.channelMode != 2 || channels == 1); offset += frameSize) {
                        if(input.position + (double)offset / (double)format.getSampleRate() >= this.startTime && (this.endTime < 0.0D || input.position + (double)offset / (double)(format.getSampleRate() * frameSize) <= this.endTime)) {
                            double time = input.position + (double)offset / (double)((float)frameSize * sampleRate);
                            if(this.useEnvelopes) {
                                intl = (float)this.inputEnvelope.interpolate(time);
                                outl = (float)this.reductionEnvelope.interpolate(time);
                            }

                            // The cast to short sign-extends: low byte 00 with high byte 80 gives
                            // -32768, and FF with 7F gives 32767.
                            short sample = (short)(((data[offset + 1] & 255) << 8) + (data[offset] & 255));
                            procSamp = (int)(this.inputGain * intl * sample);

                            for(delIndex = 0; delIndex < this.leftVoices; ++delIndex) {
                                if(this.leftBufferIndices[delIndex] >= 0 && this.leftBufferIndices[delIndex] < this.items.size()) {
                                    tempBuffer = (AudioBuffer)this.items.get(this.leftBufferIndices[delIndex]);
                                    delayed = tempBuffer.data;
                                    if(this.leftInverted) {
                                        // The delayed 16-bit sample is decoded the same way and
                                        // weighted before it is mixed in.
                                        procSamp = (int)(procSamp - this.outputGain * outl * (short)(((delayed[this.leftOffsets[delIndex] + 1] & 255) << 8) + (delayed[this.leftOffsets[delIndex]] & 255)));
                                    } else {
                                        procSamp = (int)(procSamp + this.outputGain * outl * (short)(((delayed[this.leftOffsets[delIndex] + 1] & 255) << 8) + (delayed[this.leftOffsets[delIndex]] & 255)));
                                    }
                                }

                                this.leftCurrentDelays[delIndex] -= this.leftSteps[delIndex];
                                if(this.leftCurrentDelays[delIndex] >= (double)this.leftMaxDelay || this.leftCurrentDelays[delIndex] <= (double)this.leftMinDelay) {
                                    this.leftSteps[delIndex] = -this.leftSteps[delIndex];
                                }

                                this.leftFractions[delIndex] += this.leftSteps[delIndex] * (double)format.getSampleRate() * (double)frameSize / 1000.0D;
                                if(this.leftFractions[delIndex] >= (double)frameSize) {
                                    this.leftOffsets[delIndex] += frameSize;
                                    this.leftFractions[delIndex] -= (double)frameSize;
                                }

                                if(this.leftFractions[delIndex] <= (double)(-frameSize)) {
                                    this.leftOffsets[delIndex] -= frameSize;
                                    this.leftFractions[delIndex] += (double)frameSize;
                                }

                                this.leftOffsets[delIndex] += frameSize;
                                if(this.leftOffsets[delIndex] >= input.length) {
                                    ++this.leftBufferIndices[delIndex];
                                    this.leftOffsets[delIndex] = 0;
                                }
                            }

                            // Several loud voices can push the sum past the short range. Clamping
                            // makes that overflow saturate instead of wrap when the low two bytes
                            // are stored.
                            procSamp = Math.min(Math.max(procSamp, -32768), 32767);
                            data[offset] = (byte)procSamp;
                            data[offset + 1] = (byte)(procSamp >>> 8);
                        }
                    }

                    for(delIndex = 0; !this.bufferDone && delIndex < this.rightVoices && channels > 1; ++delIndex) {
                        this.rightFractions[delIndex] = 0.0D;
                        this.rightBufferIndices[delIndex] = this.items.size() - 1;
                        this.rightOffsets[delIndex] = (int)(this.rightCurrentDelays[delIndex] * (double)format.getSampleRate() * (double)frameSize / 1000.0D);

                        // Remainder target 2 for 4-byte frames, so 4410 is already aligned to the
                        // right sample.
                        for(offset = frameSize / 2; this.rightOffsets[delIndex] > 0 && this.rightOffsets[delIndex] % frameSize != offset; --this.rightOffsets[delIndex]) {
                            ;
                        }

                        // A floor of 2 bytes, one 16-bit sample.
                        this.rightOffsets[delIndex] = Math.max(this.rightOffsets[delIndex], 2);
                        this.rightOffsets[delIndex] = -this.rightOffsets[delIndex];

                        while(this.rightOffsets[delIndex] < 0) {
                            this.rightOffsets[delIndex] += input.length;
                            --this.rightBufferIndices[delIndex];
                        }
                    }

                    this.bufferDone = true;

                    for(delIndex = 0; delIndex < this.rightVoices && channels > 1; ++delIndex) {
                        if(delIndex == 0 && (this.leftVoices == 0 || this.channelMode == 2)) {
                            bufIndex = this.rightBufferIndices[delIndex];
                        } else {
                            bufIndex = Math.min(bufIndex, this.rightBufferIndices[delIndex]);
                        }
                    }

                    // Right pass over the second sample of each frame, under the same channel and
                    // mode conditions as the other paths.
                    for(offset = frameSize / 2; offset < data.length && this.channelMode != 1 && channels > 1; offset += frameSize) {
                        if(input.position + (double)offset / (double)format.getSampleRate() >= this.startTime && (this.endTime < 0.0D || input.position + (double)offset / (double)(format.getSampleRate() * frameSize) <= this.endTime)) {
                            double time = input.position + (double)offset / (double)((float)frameSize * sampleRate);
                            if(this.useEnvelopes) {
                                intl = (float)this.inputEnvelope.interpolate(time);
                                outl = (float)this.reductionEnvelope.interpolate(time);
                            }

                            short sample = (short)(((data[offset + 1] & 255) << 8) + (data[offset] & 255));
                            procSamp = (int)(this.inputGain * intl * sample);

                            for(delIndex = 0; delIndex < this.rightVoices; ++delIndex) {
                                if(this.rightBufferIndices[delIndex] >= 0 && this.rightBufferIndices[delIndex] < this.items.size()) {
                                    tempBuffer = (AudioBuffer)this.items.get(this.rightBufferIndices[delIndex]);
                                    delayed = tempBuffer.data;
                                    if(this.rightInverted) {
                                        procSamp = (int)(procSamp - this.outputGain * outl * (short)(((delayed[this.rightOffsets[delIndex] + 1] & 255) << 8) + (delayed[this.rightOffsets[delIndex]] & 255)));
                                    } else {
                                        procSamp = (int)(procSamp + this.outputGain * outl * (short)(((delayed[this.rightOffsets[delIndex] + 1] & 255) << 8) + (delayed[this.rightOffsets[delIndex]] & 255)));
                                    }
                                }

                                this.rightCurrentDelays[delIndex] -= this.rightSteps[delIndex];
                                if(this.rightCurrentDelays[delIndex] >= (double)this.rightMaxDelay || this.rightCurrentDelays[delIndex] <= (double)this.rightMinDelay) {
                                    this.rightSteps[delIndex] = -this.rightSteps[delIndex];
                                }

                                this.rightFractions[delIndex] += this.rightSteps[delIndex] * (double)format.getSampleRate() * (double)frameSize / 1000.0D;
                                if(this.rightFractions[delIndex] >= (double)frameSize) {
                                    this.rightOffsets[delIndex] += frameSize;
                                    this.rightFractions[delIndex] -= (double)frameSize;
                                }

                                if(this.rightFractions[delIndex] <= (double)(-frameSize)) {
                                    this.rightOffsets[delIndex] -= frameSize;
                                    this.rightFractions[delIndex] += (double)frameSize;
                                }

                                this.rightOffsets[delIndex] += frameSize;
                                if(this.rightOffsets[delIndex] >= input.length) {
                                    ++this.rightBufferIndices[delIndex];
                                    this.rightOffsets[delIndex] = 0;
                                }
                            }

                            procSamp = Math.min(Math.max(procSamp, -32768), 32767);
                            data[offset] = (byte)procSamp;
                            data[offset + 1] = (byte)(procSamp >>> 8);
                        }
                    }

                    // History trimming as in the other paths, run after both passes have used the
                    // blocks.
                    while(bufIndex > 0) {
                        this.items.remove(0);
                        --bufIndex;

                        for(int voice = 0; voice < 100; ++voice) {
                            --this.leftBufferIndices[voice];
                            --this.rightBufferIndices[voice];
                        }
                    }

                }
            }
        }
    }

    /**
     * Chorus for unsigned 8-bit samples, one byte each and centred on 128. There is no output
     * buffer parameter; the block is changed in place like the others.
     */
    @Override
    public final void process8Bit(AudioBuffer input, AudioFormat format) {
        if(input.position + input.step >= this.startTime) {
            if(!(this.endTime > 0.0D) || input.position <= this.endTime) {
                if(!this.bypassed) {
                    AudioBuffer tempBuffer = null;
                    if(!this.delaysReady) {
                        this.initDelays();
                        this.bufferDone = false;
                    }

                    if(!this.lfoReady) {
                        this.initLfo();

                        // Converts the rates to per-sample steps, using a separate loop variable
                        // here.
                        for(int voice = 0; voice < 100; ++voice) {
                            this.leftSteps[voice] /= (double)format.getSampleRate();
                            this.rightSteps[voice] /= (double)format.getSampleRate();
                        }

                        this.lfoReady = true;
                    }

                    int frameSize = format.getChannels() * format.getSampleSizeInBits() / 8;
                    int channels = format.getChannels();
                    float intl = 1.0F;
                    float outl = 1.0F;
                    float sampleRate = format.getSampleRate();
                    tempBuffer = new AudioBuffer();
                    tempBuffer.allocate(input.length);
                    System.arraycopy(input.data, 0, tempBuffer.data, 0, input.length);
                    this.items.add(tempBuffer);
                    byte[] data = input.data;
                    int bufIndex = 0;

                    int delIndex;
                    // With 2-byte stereo frames, 25 ms at 44100 Hz is 2205 bytes, which rounds
                    // down to 2204 for a left voice. For mono, frameSize is 1 and every byte is a
                    // frame.
                    for(delIndex = 0; !this.bufferDone && delIndex < this.leftVoices; ++delIndex) {
                        this.leftFractions[delIndex] = 0.0D;
                        this.leftBufferIndices[delIndex] = this.items.size() - 1;
                        this.leftOffsets[delIndex] = (int)(this.leftCurrentDelays[delIndex] * (double)format.getSampleRate() * (double)frameSize / 1000.0D);

                        while(this.leftOffsets[delIndex] > 0 && this.leftOffsets[delIndex] % frameSize != 0) {
                            --this.leftOffsets[delIndex];
                        }

                        this.leftOffsets[delIndex] = Math.max(this.leftOffsets[delIndex], 0);
                        this.leftOffsets[delIndex] = -this.leftOffsets[delIndex];

                        while(this.leftOffsets[delIndex] < 0) {
                            this.leftOffsets[delIndex] += input.length;
                            --this.leftBufferIndices[delIndex];
                        }
                    }

                    for(delIndex = 0; delIndex < this.leftVoices; ++delIndex) {
                        if(delIndex == 0) {
                            bufIndex = this.leftBufferIndices[delIndex];
                        } else {
                            bufIndex = Math.min(bufIndex, this.leftBufferIndices[delIndex]);
                        }
                    }

                    byte[] delayed = (byte[])null;

                    for(int offset = 0; offset < data.length && (this.channelMode != 2 || channels == 1); offset += frameSize) {
                        if(input.position + (double)offset / (double)format.getSampleRate() >= this.startTime && (this.endTime < 0.0D || input.position + (double)offset / (double)(format.getSampleRate() * frameSize) <= this.endTime)) {
                            double time = input.position + (double)offset / (double)((float)frameSize * sampleRate);
                            if(this.useEnvelopes) {
                                intl = (float)this.inputEnvelope.interpolate(time);
                                outl = (float)this.reductionEnvelope.interpolate(time);
                            }

                            // Unsigned bytes are centred on 128: 0x80 gives 0, 0xFF gives 127 and
                            // 0x00 gives -128.
                            int sample = (data[offset] & 255) - 128;
                            int procSamp = (int)(this.inputGain * intl * sample);

                            for(delIndex = 0; delIndex < this.leftVoices; ++delIndex) {
                                if(this.leftBufferIndices[delIndex] >= 0 && this.leftBufferIndices[delIndex] < this.items.size()) {
                                    tempBuffer = (AudioBuffer)this.items.get(this.leftBufferIndices[delIndex]);
                                    delayed = tempBuffer.data;
                                    if(this.leftInverted) {
                                        // The delayed byte is centred the same way before it is
                                        // weighted and mixed.
                                        procSamp = (int)(procSamp - this.outputGain * outl * ((delayed[this.leftOffsets[delIndex]] & 255) - 128));
                                    } else {
                                        procSamp = (int)(procSamp + this.outputGain * outl * ((delayed[this.leftOffsets[delIndex]] & 255) - 128));
                                    }
                                }

                                this.leftCurrentDelays[delIndex] -= this.leftSteps[delIndex];
                                if(this.leftCurrentDelays[delIndex] >= (double)this.leftMaxDelay || this.leftCurrentDelays[delIndex] <= (double)this.leftMinDelay) {
                                    this.leftSteps[delIndex] = -this.leftSteps[delIndex];
                                }

                                this.leftFractions[delIndex] += this.leftSteps[delIndex] * (double)format.getSampleRate() * (double)frameSize / 1000.0D;
                                if(this.leftFractions[delIndex] >= (double)frameSize) {
                                    this.leftOffsets[delIndex] += frameSize;
                                    this.leftFractions[delIndex] -= (double)frameSize;
                                }

                                if(this.leftFractions[delIndex] <= (double)(-frameSize)) {
                                    this.leftOffsets[delIndex] -= frameSize;
                                    this.leftFractions[delIndex] += (double)frameSize;
                                }

                                this.leftOffsets[delIndex] += frameSize;
                                if(this.leftOffsets[delIndex] >= input.length) {
                                    ++this.leftBufferIndices[delIndex];
                                    this.leftOffsets[delIndex] = 0;
                                }
                            }

                            // Clamps to [-128, 127] and adds 128 back, so -128 is stored as 0 and
                            // 127 as 255.
                            data[offset] = (byte)(Math.min(Math.max(procSamp, -128), 127) + 128);
                        }
                    }

                    for(delIndex = 0; !this.bufferDone && delIndex < this.rightVoices && channels > 1; ++delIndex) {
                        this.rightFractions[delIndex] = 0.0D;
                        this.rightBufferIndices[delIndex] = this.items.size() - 1;
                        this.rightOffsets[delIndex] = (int)(this.rightCurrentDelays[delIndex] * (double)format.getSampleRate() * (double)frameSize / 1000.0D);

                        // For 2-byte frames the target remainder is 1, the second channel's byte,
                        // so 2205 is kept.
                        for(int offset = frameSize / 2; this.rightOffsets[delIndex] > 0 && this.rightOffsets[delIndex] % frameSize != offset; --this.rightOffsets[delIndex]) {
                            ;
                        }

                        // A floor of 1 byte, one 8-bit sample.
                        this.rightOffsets[delIndex] = Math.max(this.rightOffsets[delIndex], 1);
                        this.rightOffsets[delIndex] = -this.rightOffsets[delIndex];

                        while(this.rightOffsets[delIndex] < 0) {
                            this.rightOffsets[delIndex] += input.length;
                            --this.rightBufferIndices[delIndex];
                        }
                    }

                    this.bufferDone = true;

                    // Folds the right voices into the oldest block still in use.
                    for(delIndex = 0; delIndex < this.rightVoices && channels > 1; ++delIndex) {
                        if(delIndex == 0 && (this.leftVoices == 0 || this.channelMode == 2)) {
                            bufIndex = this.rightBufferIndices[delIndex];
                        } else {
                            bufIndex = Math.min(bufIndex, this.rightBufferIndices[delIndex]);
                        }
                    }

                    delayed = (byte[])null;

                    // Right pass over the odd bytes of 2-byte frames. It never runs for mono
                    // input.
                    for(int offset = frameSize / 2; offset < data.length && this.channelMode != 1 && channels > 1; offset += frameSize) {
                        if(input.position + (double)offset / (double)format.getSampleRate() >= this.startTime && (this.endTime < 0.0D || input.position + (double)offset / (double)(format.getSampleRate() * frameSize) <= this.endTime)) {
                            double time = input.position + (double)offset / (double)((float)frameSize * sampleRate);
                            if(this.useEnvelopes) {
                                intl = (float)this.inputEnvelope.interpolate(time);
                                outl = (float)this.reductionEnvelope.interpolate(time);
                            }

                            int sample = (data[offset] & 255) - 128;
                            int procSamp = (int)(this.inputGain * intl * sample);

                            for(delIndex = 0; delIndex < this.rightVoices; ++delIndex) {
                                if(this.rightBufferIndices[delIndex] >= 0 && this.rightBufferIndices[delIndex] < this.items.size()) {
                                    tempBuffer = (AudioBuffer)this.items.get(this.rightBufferIndices[delIndex]);
                                    delayed = tempBuffer.data;
                                    if(this.rightInverted) {
                                        procSamp = (int)(procSamp - this.outputGain * outl * ((delayed[this.rightOffsets[delIndex]] & 255) - 128));
                                    } else {
                                        procSamp = (int)(procSamp + this.outputGain * outl * ((delayed[this.rightOffsets[delIndex]] & 255) - 128));
                                    }
                                }

                                this.rightCurrentDelays[delIndex] -= this.rightSteps[delIndex];
                                if(this.rightCurrentDelays[delIndex] >= (double)this.rightMaxDelay || this.rightCurrentDelays[delIndex] <= (double)this.rightMinDelay) {
                                    this.rightSteps[delIndex] = -this.rightSteps[delIndex];
                                }

                                this.rightFractions[delIndex] += this.rightSteps[delIndex] * (double)format.getSampleRate() * (double)frameSize / 1000.0D;
                                if(this.rightFractions[delIndex] >= (double)frameSize) {
                                    this.rightOffsets[delIndex] += frameSize;
                                    this.rightFractions[delIndex] -= (double)frameSize;
                                }

                                if(this.rightFractions[delIndex] <= (double)(-frameSize)) {
                                    this.rightOffsets[delIndex] -= frameSize;
                                    this.rightFractions[delIndex] += (double)frameSize;
                                }

                                this.rightOffsets[delIndex] += frameSize;
                                if(this.rightOffsets[delIndex] >= input.length) {
                                    ++this.rightBufferIndices[delIndex];
                                    this.rightOffsets[delIndex] = 0;
                                }
                            }

                            data[offset] = (byte)(Math.min(Math.max(procSamp, -128), 127) + 128);
                        }
                    }

                    // Drops the blocks before the oldest one still read, shifting the indices down
                    // to match.
                    while(bufIndex > 0) {
                        this.items.remove(0);
                        --bufIndex;

                        for(int voice = 0; voice < 100; ++voice) {
                            --this.leftBufferIndices[voice];
                            --this.rightBufferIndices[voice];
                        }
                    }

                }
            }
        }
    }
}
