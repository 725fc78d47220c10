/*
 * Applies a per-band gain to interleaved PCM audio in place, using one FIR kernel built from
 * twenty fixed frequency bands. init sizes the filter from the frequency resolution and sample
 * rate, merges runs of neighbouring bands with equal gain, and fills each run's tap table through
 * TempoSettings; computeKernel then sums those tables, each weighted by its band's gain converted
 * from decibels. Each process method runs init and computeKernel lazily and appends an unfiltered
 * copy of the buffer to the inherited items history. It convolves every sample group with the
 * kernel across buffer boundaries and writes each result overlap.length bytes later, carrying the
 * tail into the next call. After gains change, invalidateKernel or reset must be called; reset is
 * needed when the resolution or the pattern of equal neighbouring gains changes, since only init
 * rebuilds halfTaps and the tables.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * A filter that applies a user-selected gain to each of a fixed set of
 * frequency bands.
 */
public final class GraphicEqualizer extends BaseEffect implements Effect {
    /**
     * The gain of each band, in decibels.
     */
    private float[] bandGains;
    /**
     * The intervals over which this filter operates.
     */
    private Bounds[] bands;
    /**
     * Whether the filter has been initialized with the properties of
     * the input data.
     */
    private boolean initialized;
    /**
     * Whether the constants in {@link #kernel} are up to date.
     */
    private boolean kernelValid;
    /**
     * The frequency resolution of this equalizer.
     */
    private float frequencyResolution;
    /**
     * Filter constants.
     */
    private float[] kernel;
    /**
     * The filter order: the kernel holds one more constant than this, and
     * this many earlier sample groups are needed before each output sample.
     */
    private int halfTaps;
    /**
     * Filtered samples that fall past the end of the current buffer and are
     * written at the start of the next one.
     */
    private byte[] overlap;

    /**
     * Constructs a default graphic equalizer.
     *
     * @param on whether this effect is enabled by default
     */
    public GraphicEqualizer(final boolean on) {
        // Passes the display name, a byte code and the enabled flag to BaseEffect; the filter
        // tables themselves stay unbuilt until the first process call.
        super("Graphic equalizer", (byte) 6, on);
        // Every band starts at 0 dB, which computeKernel turns into a factor of 10^(0/20) = 1, and
        // which init sees as all bands equal, giving a plain delayed copy of the input.
        this.bandGains = new float[20];
        for (int bandGainIndex = 0;
                bandGainIndex < 20;
                ++bandGainIndex) {
            this.bandGains[bandGainIndex] = 0.0f;
        }
        // Twenty contiguous ranges in hertz from 0 to 22000; each band's high edge equals the next
        // band's low edge, so init can merge neighbours by taking the low edge of the first band
        // in a run and the high edge of the last.
        this.bands = new Bounds[20];
        this.bands[0] = new Bounds(this, 0.0f, 50.0f);
        this.bands[1] = new Bounds(this, 50.0f, 80.0f);
        this.bands[2] = new Bounds(this, 80.0f, 120.0f);
        this.bands[3] = new Bounds(this, 120.0f, 170.0f);
        this.bands[4] = new Bounds(this, 170.0f, 240.0f);
        this.bands[5] = new Bounds(this, 240.0f, 330.0f);
        this.bands[6] = new Bounds(this, 330.0f, 460.0f);
        this.bands[7] = new Bounds(this, 460.0f, 660.0f);
        this.bands[8] = new Bounds(this, 660.0f, 920.0f);
        this.bands[9] = new Bounds(this, 920.0f, 1220.0f);
        this.bands[10] = new Bounds(this, 1220.0f, 1750.0f);
        this.bands[11] = new Bounds(this, 1750.0f, 2450.0f);
        this.bands[12] = new Bounds(this, 2450.0f, 3570.0f);
        this.bands[13] = new Bounds(this, 3570.0f, 4960.0f);
        this.bands[14] = new Bounds(this, 4960.0f, 7040.0f);
        this.bands[15] = new Bounds(this, 7040.0f, 10000.0f);
        this.bands[16] = new Bounds(this, 10000.0f, 13000.0f);
        this.bands[17] = new Bounds(this, 13000.0f, 15000.0f);
        this.bands[18] = new Bounds(this, 15000.0f, 18500.0f);
        this.bands[19] = new Bounds(this, 18500.0f, 22000.0f);
        // kernel and overlap stay null until the first process call runs init and then
        // computeKernel; the process methods read overlap.length, so they depend on init having
        // run first.
        this.kernel = null;
        this.halfTaps = 0;
        this.initialized = false;
        this.kernelValid = false;
        // With 400 Hz and 48000 Hz input, init yields halfTaps 480, a 481-tap kernel and an
        // overlap of 241 sample groups; a smaller resolution means more taps and more carried
        // data.
        this.frequencyResolution = 400.0f;
        this.overlap = null;
    }

    /**
     * Gets the gain of this filter for a specified range in hertz.
     *
     * @param band the range whose gain will be retrieved
     * @return the gain of this filter for {@link #getBand(int)}[{@code band}]
     */
    public final float getBandGain(int band) {
        // Indexes outside 0..19 read as 0 dB instead of throwing.
        if (band >= 0
                && band < 20) {
            return this.bandGains[band];
        } else {
            return 0.0f;
        }
    }

    /**
     * Sets the gain of this filter for a specified range in hertz.
     *
     * @param gain the new gain value
     * @param band the range of the new gain value
     */
    public final void setBandGain(float gain, int band) {
        // Out-of-range indexes are ignored, and nothing is marked stale here, so the new gain
        // reaches the filter only after invalidateKernel, or after reset when the runs of equal
        // neighbouring gains change, because init groups bands by equal gain.
        if (band >= 0
                && band < 20) {
            this.bandGains[band] = gain;
        }
    }

    /**
     * Gets a specified band.
     *
     * @param band the band to retrieve
     * @return the specified band
     */
    public final Bounds getBand(int band) {
        // An out-of-range index returns the first band rather than null or an exception.
        if (band >= 0
                && band < 20) {
            return this.bands[band];
        } else {
            return this.bands[0];
        }
    }

    /**
     * Gets the frequency resolution of this graphic equalizer.
     *
     * @return the frequency resolution of this graphic equalizer
     */
    public final float getFrequencyResolution() {
        return this.frequencyResolution;
    }

    /**
     * Sets the frequency resolution of this graphic equalizer.
     *
     * @param newFrequencyResolution the new frequency resolution of this graphic equalizer
     */
    public final void setFrequencyResolution(float newFrequencyResolution) {
        // Only init reads this value, so a new resolution changes the tap count only after reset
        // or clear.
        this.frequencyResolution = newFrequencyResolution;
    }

    /**
     * Indicates that the constants in the kernel are no longer valid.
     */
    public final void invalidateKernel() {
        // The next process call re-sums the existing band tables with the current gains; halfTaps
        // and the tables themselves are not rebuilt.
        this.kernelValid = false;
    }

    /**
     * Marks the filter tables and the kernel for recomputation.
     */
    public final void reset() {
        // Unlike clear, this leaves the inherited BaseEffect state alone; the next process call
        // re-derives halfTaps, refills the band tables and re-creates overlap, discarding any
        // carried samples.
        this.initialized = false;
        this.kernelValid = false;
    }

    /**
     * Enables this equalizer.
     */
    @Override
    public final void enable() {
        super.setEnabled(true);
    }

    /**
     * Writes this equalizer, including the base effect data, to a stream.
     *
     * @param out the stream to which this equalizer will be saved
     * @return whether the save operation succeeded
     */
    @Override
    public final boolean saveToStream(final ObjectOutputStream out) {
        // Base data goes first, then the resolution and the twenty gains in band order;
        // loadFromStream reads them back in exactly that order.
        if (!super.saveToStream(out)) {
            return false;
        }
        try {
            out.writeFloat(this.frequencyResolution);
            for (int bandGainIndex = 0;
                    bandGainIndex < 20;
                    ++bandGainIndex) {
                out.writeFloat(this.bandGains[bandGainIndex]);
            }
        } catch (final IOException exception) {
            // A failure part way leaves a partial record in the stream; the caller sees only
            // false.
            return false;
        }
        return true;
    }

    /**
     * Writes only the settings of this equalizer to a stream.
     *
     * @param out the stream to which this equalizer will be saved
     * @return whether the save operation succeeded
     */
    @Override
    public final boolean saveExtra(final ObjectOutputStream out) {
        // Same layout as the tail of saveToStream but without the base data, matching what
        // loadExtra reads.
        try {
            out.writeFloat(this.frequencyResolution);
            for (int bandGainIndex = 0;
                    bandGainIndex < 20;
                    ++bandGainIndex) {
                out.writeFloat(this.bandGains[bandGainIndex]);
            }
        } catch (final IOException exception) {
            return false;
        }
        return true;
    }

    /**
     * Writes this equalizer, including the base effect data, to a data stream.
     *
     * @param out the stream to which this equalizer will be saved
     * @return whether the save operation succeeded
     */
    @Override
    public final boolean save(final UndoFile out) {
        // Same field order as saveToStream, written through UndoFile so that restore can read it
        // back.
        if (!super.save(out)) {
            return false;
        }
        try {
            out.writeFloat(this.frequencyResolution);
            for (int bandGainIndex = 0;
                    bandGainIndex < 20;
                    ++bandGainIndex) {
                out.writeFloat(this.bandGains[bandGainIndex]);
            }
        } catch (final IOException exception) {
            return false;
        }
        return true;
    }

    /**
     * Reads this equalizer, including the base effect data, from a stream.
     *
     * @param in the stream from which this equalizer will be loaded
     * @return whether the load operation succeeded
     */
    @Override
    public final boolean loadFromStream(final ObjectInputStream in) {
        // Reads in the order saveToStream wrote. Nothing here marks the kernel or tables stale, so
        // the loaded settings reach the filter only after reset, clear or invalidateKernel.
        if (!super.loadFromStream(in)) {
            return false;
        }
        try {
            this.frequencyResolution = in.readFloat();
            for (int bandGainIndex = 0;
                    bandGainIndex < 20;
                    ++bandGainIndex) {
                this.bandGains[bandGainIndex] = in.readFloat();
            }
        } catch (final IOException exception) {
            // Fields read before the failure keep their new values.
            return false;
        }
        return true;
    }

    /**
     * Reads only the settings of this equalizer from a stream.
     *
     * @param in the stream from which this equalizer will be loaded
     * @return whether the load operation succeeded
     */
    @Override
    public final boolean loadExtra(ObjectInputStream in) {
        try {
            // Expects the layout written by saveExtra, with no base data before it.
            this.frequencyResolution = in.readFloat();
            for (int bandGainIndex = 0;
                    bandGainIndex < 20;
                    ++bandGainIndex) {
                this.bandGains[bandGainIndex] = in.readFloat();
            }
        } catch (final IOException exception) {
            return false;
        }
        return true;
    }

    /**
     * Restores this equalizer from a data stream and notifies the listener.
     *
     * @param in the stream from which this equalizer will be loaded
     * @return whether the restore operation succeeded
     */
    @Override
    public final boolean restore(final UndoFile in) {
        // Base data must restore first, because save wrote it before the equalizer fields.
        if (!super.restore(in)) {
            return false;
        }
        try {
            this.frequencyResolution = in.readFloat();
            for (int bandGainIndex = 0;
                    bandGainIndex < 20;
                    ++bandGainIndex) {
                this.bandGains[bandGainIndex] = in.readFloat();
            }
        } catch (final IOException exception) {
            return false;
        }
        // The listener hears only of a restore in which the base data and all gains were read; on
        // failure, gains read so far stay changed and no notification is sent.
        if (this.listener != null) {
            this.listener.invoke();
        }
        return true;
    }

    /**
     * Clears the internal state of this filter.
     */
    @Override
    public final void clear() {
        // Flags both tables and kernel for rebuilding after the base state is cleared, so the next
        // process call also starts with a fresh, silent overlap.
        super.clear();
        this.initialized = false;
        this.kernelValid = false;
    }

    /**
     * Filters a buffer containing 32-bit floating point data in place.
     *
     * @param src the buffer to filter
     * @param dst unused
     * @param fmt the format of {@code src}
     */
    @Override
    public final void process32BitFloat(final AudioBuffer src,
                                     final AudioBuffer dst,
                                     final AudioFormat fmt) {
        // Lazy setup: init must run before computeKernel, because the kernel length and the band
        // tables depend on the halfTaps that init sets.
        if (!this.initialized) {
            this.init(fmt);
        }
        if (!this.kernelValid) {
            this.computeKernel();
        }
        // A bypassed effect still gets its tables built, but it leaves the buffer untouched and
        // adds nothing to the history.
        if (this.bypassed) {
            return;
        }
        // Skips buffers that end before startTime or, when endTime is positive, begin after it;
        // such buffers are not stored in the history either.
        if (src.position + src.step < this.startTime) {
            return;
        }
        if (this.endTime > 0.0
                && src.position > this.endTime) {
            return;
        }
        // Bytes per frame across all channels, 4 per channel for float, e.g. 8 for stereo; only
        // the first two channels are read, at offsets 0 and 4 within a group.
        final int sampleGroupSize = (fmt.getChannels()
                                     * fmt.getSampleSizeInBits() / 8);
        final int channels = fmt.getChannels();
        // The copy is needed because src.data is overwritten below, while later windows still have
        // to read the unfiltered samples from the history.
        final AudioBuffer currentBuffer;
        (currentBuffer = new AudioBuffer()).allocate(src.length);
        System.arraycopy(src.data, 0, currentBuffer.data, 0,
                         src.length);
        this.items.add(currentBuffer);
        // Walks back through the history until the window start, halfTaps groups before this
        // buffer's first sample, lands inside a stored buffer. E.g. halfTaps 480, 8-byte groups
        // and 4096-byte buffers: currentIndex starts at -3840 and one step gives 256, so the
        // window starts 256 bytes into the previous buffer. Each step is src.length, so stored
        // buffers are taken to have that same length.
        int bufferIndex = this.items.size() - 1;
        final int startIndex;
        int currentIndex;
        for (startIndex = currentIndex
                          = -(this.halfTaps * sampleGroupSize);
                currentIndex < 0;
                currentIndex += src.length) {
            --bufferIndex;
        }
        // With too little history, as on the first call, bufferIndex is negative and bufferData
        // stays null; the sums below then stay zero until the window reaches stored data.
        byte[] bufferData = null;
        if (bufferIndex >= 0) {
            bufferData
            = ((AudioBuffer) this.items.get(bufferIndex)).data;
        }
        final byte[] data = src.data;
        // Drops stored buffers older than the one holding the window start, so the history keeps
        // only what later windows need and that buffer becomes index 0.
        for (; bufferIndex > 0; --bufferIndex) {
            this.items.remove(0);
        }
        // One pass per sample group: each output is the dot product of the kernel with the
        // halfTaps + 1 groups ending at this group, all read from the unfiltered copies in items.
        for (int dataIndex = 0; dataIndex < data.length;
                dataIndex += sampleGroupSize) {
            // Groups outside the start and end times keep their input bytes; a negative endTime
            // means there is no end limit.
            if (src.position
                    + ((double) dataIndex / (double) fmt.getSampleRate())
                    >= this.startTime
                    && ((this.endTime < 0.0
                         || (src.position
                             + (double) dataIndex / (fmt.getSampleRate()
                                     * sampleGroupSize)
                             <= this.endTime)))) {
                // Moves the window start into the next stored buffer once it runs off the end of
                // the current one.
                if (currentIndex >= src.length) {
                    ++bufferIndex;
                    bufferData = ((AudioBuffer) this.items.get(bufferIndex)).data;
                    currentIndex = 0;
                }
                // Temporaries let the inner loop cross buffer boundaries without moving the window
                // start used by the next group.
                int bufferIndexTemp = bufferIndex;
                int currentIndexTemp = currentIndex;
                byte[] bufferDataTemp = bufferData;
                float leftFilteredSample = 0.0f;
                float rightFilteredSample = 0.0f;
                // Tap k weights the group k steps after the window start, so kernel[0] applies to
                // the oldest sample and kernel[halfTaps] to the current one.
                for (int groupSampleIndex = 0;
                        groupSampleIndex < 1 + this.halfTaps;
                        ++groupSampleIndex,
                        currentIndexTemp += sampleGroupSize) {
                    if (currentIndexTemp >= src.length) {
                        ++bufferIndexTemp;
                        bufferDataTemp = ((AudioBuffer) this.items.get(bufferIndexTemp)).data;
                        currentIndexTemp = 0;
                    }
                    // Skipped while the window starts before any stored data, which leaves silence
                    // in the sum.
                    if (bufferIndex >= 0
                            && !this.bypassed) {
                        // Assembles four little-endian bytes into an int and reinterprets its bits
                        // as an IEEE float.
                        leftFilteredSample
                        += Float.intBitsToFloat
                            (((bufferDataTemp[currentIndexTemp + 3]
                               & 0xff) << 24)
                             + ((bufferDataTemp[currentIndexTemp + 2]
                                 & 0xff) << 16)
                             + ((bufferDataTemp[currentIndexTemp + 1]
                                 & 0xff) << 8)
                             + (bufferDataTemp[currentIndexTemp]
                                & 0xff))
                           * this.kernel[groupSampleIndex];
                        // The second channel's float sits four bytes after the first in the same
                        // group.
                        if (channels > 1) {
                            rightFilteredSample
                            += Float.intBitsToFloat
                                (((bufferDataTemp[currentIndexTemp + 7]
                                   & 0xff) << 24)
                                 + ((bufferDataTemp[currentIndexTemp + 6]
                                     & 0xff) << 16)
                                 + ((bufferDataTemp[currentIndexTemp + 5]
                                     & 0xff) << 8)
                                 + (bufferDataTemp[currentIndexTemp + 4]
                                    & 0xff))
                               * this.kernel[groupSampleIndex];
                        }
                    }
                }
                // Clamps to the float sample range, e.g. a sum of 1.3 becomes 1.0 and -2.0 becomes
                // -1.0.
                leftFilteredSample
                = Math.max(Math.min(leftFilteredSample, 1.0f),
                           -1.0f);
                rightFilteredSample
                = Math.max(Math.min(rightFilteredSample, 1.0f),
                           -1.0f);
                int filteredSample;
                // The first overlap.length bytes of this buffer receive samples carried from the
                // previous call; each new result then goes overlap.length bytes further on, or
                // into overlap if that lands past the end.
                if (dataIndex < this.overlap.length) {
                    // channelMode 2 leaves the first channel's bytes untouched and channelMode 1
                    // leaves the second channel's; any other mode writes both.
                    if (this.channelMode != 2
                            || channels == 1) {
                        data[dataIndex]
                        = this.overlap[dataIndex];
                        data[dataIndex + 1]
                        = this.overlap[dataIndex + 1];
                        data[dataIndex + 2]
                        = this.overlap[dataIndex + 2];
                        data[dataIndex + 3]
                        = this.overlap[dataIndex + 3];
                    }
                    if (this.channelMode != 1
                            && channels > 1) {
                        data[dataIndex + 4]
                        = this.overlap[dataIndex + 4];
                        data[dataIndex + 5]
                        = this.overlap[dataIndex + 5];
                        data[dataIndex + 6]
                        = this.overlap[dataIndex + 6];
                        data[dataIndex + 7]
                        = this.overlap[dataIndex + 7];
                    }
                    // The shifted position still fits in this buffer; with a 1928-byte overlap
                    // (241 stereo float groups) and 4096-byte data, results for dataIndex below
                    // 2168 land in data.
                    if ((dataIndex + this.overlap.length < data.length)) {
                        if (this.channelMode != 2
                                || channels == 1) {
                            filteredSample
                            = Float.floatToIntBits(leftFilteredSample);
                            data[dataIndex + this.overlap.length]
                            = (byte) filteredSample;
                            data[dataIndex + 1 + this.overlap.length]
                            = (byte) (filteredSample >>> 8);
                            data[dataIndex + 2 + this.overlap.length]
                            = (byte) (filteredSample >>> 16);
                            data[dataIndex + 3 + this.overlap.length]
                            = (byte) (filteredSample >>> 24);
                        }
                        if (this.channelMode != 1
                                && channels > 1) {
                            filteredSample
                            = Float.floatToIntBits(rightFilteredSample);
                            data[dataIndex + 4 + this.overlap.length]
                            = (byte) filteredSample;
                            data[dataIndex + 5 + this.overlap.length]
                            = (byte) (filteredSample >>> 8);
                            data[dataIndex + 6 + this.overlap.length]
                            = (byte) (filteredSample >>> 16);
                            data[dataIndex + 7 + this.overlap.length]
                            = (byte) (filteredSample >>> 24);
                        }
                    } else {
                        // Carried bytes are stored for every channel present, whatever the
                        // channelMode; the mode applies when they are copied out at the start of
                        // the next buffer.
                        filteredSample
                        = Float.floatToIntBits(leftFilteredSample);
                        // dataIndex - data.length + overlap.length maps the overflow to the front
                        // of overlap: with 4096 and 1928, dataIndex 2168 goes to overlap[0] and
                        // the last group to overlap[1920].
                        this.overlap[dataIndex - data.length
                                     + this.overlap.length]            = (byte) filteredSample;
                        this.overlap[dataIndex - data.length
                                     + this.overlap.length + 1]        = (byte) (filteredSample >>> 8);
                        this.overlap[dataIndex - data.length
                                     + this.overlap.length + 2]        = (byte) (filteredSample >>> 16);
                        this.overlap[dataIndex - data.length
                                     + this.overlap.length + 3]        = (byte) (filteredSample >>> 24);
                        if (channels > 1) {
                            filteredSample
                            = Float.floatToIntBits(rightFilteredSample);
                            this.overlap[dataIndex - data.length
                                         + this.overlap.length + 4]    = (byte) filteredSample;
                            this.overlap[dataIndex - data.length
                                         + this.overlap.length + 5]    = (byte) (filteredSample >>> 8);
                            this.overlap[dataIndex - data.length
                                         + this.overlap.length + 6]    = (byte) (filteredSample >>> 16);
                            this.overlap[dataIndex - data.length
                                         + this.overlap.length + 7]    = (byte) (filteredSample >>> 24);
                        }
                    }
                } else if (dataIndex < data.length - this.overlap.length) {
                    // Middle groups: writing ahead into data is harmless, since every window reads
                    // the stored copies rather than data.
                    if (this.channelMode != 2
                            || channels == 1) {
                        filteredSample
                        = Float.floatToIntBits(leftFilteredSample);
                        data[dataIndex + this.overlap.length]   = (byte) filteredSample;
                        data[dataIndex + 1 + this.overlap.length] = (byte) (filteredSample >>> 8);
                        data[dataIndex + 2 + this.overlap.length] = (byte) (filteredSample >>> 16);
                        data[dataIndex + 3 + this.overlap.length] = (byte) (filteredSample >>> 24);
                    }
                    if (this.channelMode != 1
                            && channels > 1) {
                        filteredSample
                        = Float.floatToIntBits(rightFilteredSample);
                        data[dataIndex + 4 + this.overlap.length]   = (byte) filteredSample;
                        data[dataIndex + 5 + this.overlap.length] = (byte) (filteredSample >>> 8);
                        data[dataIndex + 6 + this.overlap.length] = (byte) (filteredSample >>> 16);
                        data[dataIndex + 7 + this.overlap.length] = (byte) (filteredSample >>> 24);
                    }
                } else {
                    // Tail groups: each result here would land past the buffer's end, so all of it
                    // is kept in overlap for the next call.
                    filteredSample
                    = Float.floatToIntBits(leftFilteredSample);
                    this.overlap[dataIndex - data.length + this.overlap.length]   = (byte) filteredSample;
                    this.overlap[dataIndex - data.length + this.overlap.length + 1] = (byte) (filteredSample >>> 8);
                    this.overlap[dataIndex - data.length + this.overlap.length + 2] = (byte) (filteredSample >>> 16);
                    this.overlap[dataIndex - data.length + this.overlap.length + 3] = (byte) (filteredSample >>> 24);
                    if (channels > 1) {
                        filteredSample
                        = Float.floatToIntBits(rightFilteredSample);
                        this.overlap[dataIndex - data.length + this.overlap.length + 4] = (byte) filteredSample;
                        this.overlap[dataIndex - data.length + this.overlap.length + 5] = (byte) (filteredSample >>> 8);
                        this.overlap[dataIndex - data.length + this.overlap.length + 6] = (byte) (filteredSample >>> 16);
                        this.overlap[dataIndex - data.length + this.overlap.length + 7] = (byte) (filteredSample >>> 24);
                    }
                }
            }
            // Advances even for groups outside the time range, so the window start stays aligned
            // with dataIndex.
            currentIndex += sampleGroupSize;
        }
    }

    /**
     * Filters a buffer containing 24-bit data in place.
     *
     * @param src the buffer to filter
     * @param dst unused
     * @param fmt the format of {@code src}
     */
    @Override
    public final void process24Bit(final AudioBuffer src,
                                final AudioBuffer dst,
                                final AudioFormat fmt) {
        // Same lazy setup, bypass and time-range early returns as the float path.
        if (!this.initialized) {
            this.init(fmt);
        }
        if (!this.kernelValid) {
            this.computeKernel();
        }
        if (this.bypassed) {
            return;
        }
        if (src.position + src.step < this.startTime) {
            return;
        }
        if (this.endTime > 0.0
                && src.position > this.endTime) {
            return;
        }
        // 3 bytes per channel, e.g. 6 for stereo, with the second channel at offset 3 in the
        // group.
        final int sampleGroupSize = (fmt.getChannels()
                                     * fmt.getSampleSizeInBits() / 8);
        final int channels = fmt.getChannels();
        final AudioBuffer currentBuffer;
        (currentBuffer = new AudioBuffer()).allocate(src.length);
        System.arraycopy(src.data, 0, currentBuffer.data, 0,
                         src.length);
        // The stored copy serves later windows, since the in-place writes below overwrite
        // src.data.
        this.items.add(currentBuffer);
        int bufferIndex = this.items.size() - 1;
        final int startIndex;
        int currentIndex;
        // Same history walk as the float path; with 6-byte groups and halfTaps 480 the window
        // reaches back 2880 bytes.
        for (startIndex = currentIndex
                          = -(this.halfTaps * sampleGroupSize);
                currentIndex < 0;
                currentIndex += src.length) {
            --bufferIndex;
        }
        byte[] bufferData = null;
        if (bufferIndex >= 0) {
            bufferData
            = ((AudioBuffer) this.items.get(bufferIndex)).data;
        }
        final byte[] data = src.data;
        for (; bufferIndex > 0; --bufferIndex) {
            this.items.remove(0);
        }
        // The convolution loop and write placement follow the float path; only decoding, clamping
        // and encoding differ.
        for (int dataIndex = 0; dataIndex < data.length;
                dataIndex += sampleGroupSize) {
            if (src.position
                    + ((double) dataIndex / (double) fmt.getSampleRate())
                    >= this.startTime
                    && ((this.endTime < 0.0
                         || (src.position
                             + (double) dataIndex / (fmt.getSampleRate()
                                     * sampleGroupSize)
                             <= this.endTime)))) {
                if (currentIndex >= src.length) {
                    ++bufferIndex;
                    bufferData = ((AudioBuffer) this.items.get(bufferIndex)).data;
                    currentIndex = 0;
                }
                int bufferIndexTemp = bufferIndex;
                int currentIndexTemp = currentIndex;
                byte[] bufferDataTemp = bufferData;
                float leftFilteredSample = 0.0f;
                float rightFilteredSample = 0.0f;
                for (int groupSampleIndex = 0;
                        groupSampleIndex < 1 + this.halfTaps;
                        ++groupSampleIndex,
                        currentIndexTemp += sampleGroupSize) {
                    if (currentIndexTemp >= src.length) {
                        ++bufferIndexTemp;
                        bufferDataTemp = ((AudioBuffer) this.items.get(bufferIndexTemp)).data;
                        currentIndexTemp = 0;
                    }
                    if (bufferIndex >= 0
                            && !this.bypassed) {
                        // Places the three little-endian bytes in the top 24 bits of an int and
                        // shifts right arithmetically to sign-extend: bytes 00 00 80 give
                        // 0x80000000 >> 8 = -8388608, and FF FF FF give -1.
                        leftFilteredSample
                        += (((((bufferDataTemp[currentIndexTemp + 2]
                                & 0xff) << 24)
                              + ((bufferDataTemp[currentIndexTemp + 1]
                                  & 0xff) << 16))
                             + ((bufferDataTemp[currentIndexTemp]
                                 & 0xff) << 8)) >> 8)
                           * this.kernel[groupSampleIndex];
                        // The second channel's three bytes follow at offsets 3 to 5.
                        if (channels > 1) {
                            rightFilteredSample
                            += (((((bufferDataTemp[currentIndexTemp + 5]
                                    & 0xff) << 24)
                                  + ((bufferDataTemp[currentIndexTemp + 4]
                                      & 0xff) << 16))
                                 + ((bufferDataTemp[currentIndexTemp + 3]
                                     & 0xff) << 8)) >> 8)
                               * this.kernel[groupSampleIndex];
                        }
                    }
                }
                // Clamps to ±8388607, so the lowest output is -8388607 even though decoding can
                // produce -8388608.
                leftFilteredSample
                = Math.max(Math.min(leftFilteredSample, 8388607.0f),
                           -8388607.0f);
                rightFilteredSample
                = Math.max(Math.min(rightFilteredSample, 8388607.0f),
                           -8388607.0f);
                int filteredSample;
                // Copies out the bytes carried from the previous call before the new result is
                // placed overlap.length bytes later.
                if (dataIndex < this.overlap.length) {
                    if (this.channelMode != 2
                            || channels == 1) {
                        data[dataIndex]
                        = this.overlap[dataIndex];
                        data[dataIndex + 1]
                        = this.overlap[dataIndex + 1];
                        data[dataIndex + 2]
                        = this.overlap[dataIndex + 2];
                    }
                    if (this.channelMode != 1
                            && channels > 1) {
                        data[dataIndex + 3]
                        = this.overlap[dataIndex + 3];
                        data[dataIndex + 4]
                        = this.overlap[dataIndex + 4];
                        data[dataIndex + 5]
                        = this.overlap[dataIndex + 5];
                    }
                    if ((dataIndex + this.overlap.length < data.length)) {
                        if (this.channelMode != 2
                                || channels == 1) {
                            // (int) truncates toward zero, e.g. -2.7 becomes -2; the low three
                            // bytes of the int are stored little-endian, which keeps the
                            // two's-complement sign.
                            filteredSample
                            = (int) leftFilteredSample;
                            data[dataIndex + this.overlap.length]     = (byte) filteredSample;
                            data[dataIndex + 1 + this.overlap.length] = (byte) (filteredSample >>> 8);
                            data[dataIndex + 2 + this.overlap.length] = (byte) (filteredSample >>> 16);
                        }
                        if (this.channelMode != 1
                                && channels > 1) {
                            filteredSample
                            = (int) rightFilteredSample;
                            data[dataIndex + 3 + this.overlap.length]     = (byte) filteredSample;
                            data[dataIndex + 4 + this.overlap.length] = (byte) (filteredSample >>> 8);
                            data[dataIndex + 5 + this.overlap.length] = (byte) (filteredSample >>> 16);
                        }
                    } else {
                        // Carried results keep both channels regardless of channelMode, as in the
                        // float path.
                        filteredSample
                        = (int) leftFilteredSample;
                        this.overlap[dataIndex - data.length
                                     + this.overlap.length]        = (byte) filteredSample;
                        this.overlap[dataIndex - data.length
                                     + this.overlap.length + 1]    = (byte) (filteredSample >>> 8);
                        this.overlap[dataIndex - data.length
                                     + this.overlap.length + 2]    = (byte) (filteredSample >>> 16);
                        if (channels > 1) {
                            filteredSample
                            = (int) rightFilteredSample;
                            this.overlap[dataIndex - data.length
                                         + this.overlap.length + 3]    = (byte) filteredSample;
                            this.overlap[dataIndex - data.length
                                         + this.overlap.length + 4]    = (byte) (filteredSample >>> 8);
                            this.overlap[dataIndex - data.length
                                         + this.overlap.length + 5]    = (byte) (filteredSample >>> 16);
                        }
                    }
                } else if (dataIndex < data.length - this.overlap.length) {
                    // Writes land ahead of dataIndex, where the unfiltered input is still
                    // available from the stored copy.
                    if (this.channelMode != 2
                            || channels == 1) {
                        filteredSample
                        = (int) leftFilteredSample;
                        data[dataIndex + this.overlap.length]   = (byte) filteredSample;
                        data[dataIndex + 1 + this.overlap.length] = (byte) (filteredSample >>> 8);
                        data[dataIndex + 2 + this.overlap.length] = (byte) (filteredSample >>> 16);
                    }
                    if (this.channelMode != 1
                            && channels > 1) {
                        filteredSample
                        = (int) rightFilteredSample;
                        data[dataIndex + 3 + this.overlap.length]   = (byte) filteredSample;
                        data[dataIndex + 4 + this.overlap.length] = (byte) (filteredSample >>> 8);
                        data[dataIndex + 5 + this.overlap.length] = (byte) (filteredSample >>> 16);
                    }
                } else {
                    // Tail groups always overflow this buffer, so their bytes go to overlap.
                    filteredSample
                    = (int) leftFilteredSample;
                    this.overlap[dataIndex - data.length + this.overlap.length]   = (byte) filteredSample;
                    this.overlap[dataIndex - data.length + this.overlap.length + 1] = (byte) (filteredSample >>> 8);
                    this.overlap[dataIndex - data.length + this.overlap.length + 2] = (byte) (filteredSample >>> 16);
                    if (channels > 1) {
                        filteredSample
                        = (int) rightFilteredSample;
                        this.overlap[dataIndex - data.length + this.overlap.length + 3] = (byte) filteredSample;
                        this.overlap[dataIndex - data.length + this.overlap.length + 4] = (byte) (filteredSample >>> 8);
                        this.overlap[dataIndex - data.length + this.overlap.length + 5] = (byte) (filteredSample >>> 16);
                    }
                }
            }
            // Advances even for skipped groups, keeping the window aligned.
            currentIndex += sampleGroupSize;
        }
    }

    /**
     * Filters a buffer containing 16-bit data in place.
     *
     * @param src the buffer to filter
     * @param dst unused
     * @param fmt the format of {@code src}
     */
    @Override
    public final void process16Bit(final AudioBuffer src,
                                final AudioBuffer dst,
                                final AudioFormat fmt) {
        // Same lazy setup and early returns as the other sample formats.
        if (!this.initialized) {
            this.init(fmt);
        }
        if (!this.kernelValid) {
            this.computeKernel();
        }
        if (this.bypassed) {
            return;
        }
        if (src.position + src.step < this.startTime) {
            return;
        }
        if (this.endTime > 0.0
                && src.position > this.endTime) {
            return;
        }
        // 2 bytes per channel, e.g. 4 for stereo, with the second channel at offset 2.
        final int sampleGroupSize = (fmt.getChannels()
                                     * fmt.getSampleSizeInBits() / 8);
        final int channels = fmt.getChannels();
        final AudioBuffer currentBuffer;
        (currentBuffer = new AudioBuffer()).allocate(src.length);
        System.arraycopy(src.data, 0, currentBuffer.data, 0,
                         src.length);
        this.items.add(currentBuffer);
        int bufferIndex = this.items.size() - 1;
        final int startIndex;
        int currentIndex;
        // With 4-byte groups and halfTaps 480 the window reaches back 1920 bytes, possibly across
        // several short buffers.
        for (startIndex = currentIndex
                          = -(this.halfTaps * sampleGroupSize);
                currentIndex < 0;
                currentIndex += src.length) {
            --bufferIndex;
        }
        byte[] bufferData = null;
        if (bufferIndex >= 0) {
            bufferData
            = ((AudioBuffer) this.items.get(bufferIndex)).data;
        }
        final byte[] data = src.data;
        for (; bufferIndex > 0; --bufferIndex) {
            this.items.remove(0);
        }
        // The convolution loop and write placement follow the float path; only decoding, clamping
        // and encoding differ.
        for (int dataIndex = 0; dataIndex < data.length;
                dataIndex += sampleGroupSize) {
            if (src.position
                    + ((double) dataIndex / (double) fmt.getSampleRate())
                    >= this.startTime
                    && ((this.endTime < 0.0
                         || (src.position
                             + (double) dataIndex / (fmt.getSampleRate()
                                     * sampleGroupSize)
                             <= this.endTime)))) {
                if (currentIndex >= src.length) {
                    ++bufferIndex;
                    bufferData = ((AudioBuffer) this.items.get(bufferIndex)).data;
                    currentIndex = 0;
                }
                int bufferIndexTemp = bufferIndex;
                int currentIndexTemp = currentIndex;
                byte[] bufferDataTemp = bufferData;
                float leftFilteredSample = 0.0f;
                float rightFilteredSample = 0.0f;
                for (int groupSampleIndex = 0;
                        groupSampleIndex < 1 + this.halfTaps;
                        ++groupSampleIndex,
                        currentIndexTemp += sampleGroupSize) {
                    if (currentIndexTemp >= src.length) {
                        ++bufferIndexTemp;
                        bufferDataTemp = ((AudioBuffer) this.items.get(bufferIndexTemp)).data;
                        currentIndexTemp = 0;
                    }
                    if (bufferIndex >= 0
                            && !this.bypassed) {
                        // The (short) cast reads the two little-endian bytes as signed: 00 80
                        // gives -32768 and FF 7F gives 32767.
                        leftFilteredSample
                        += (short) (((bufferDataTemp[currentIndexTemp + 1]
                                      & 0xff) << 8)
                                    + (bufferDataTemp[currentIndexTemp]
                                       & 0xff))
                           * this.kernel[groupSampleIndex];
                        if (channels > 1) {
                            rightFilteredSample
                            += (short) (((bufferDataTemp[currentIndexTemp + 3]
                                          & 0xff) << 8)
                                        + (bufferDataTemp[currentIndexTemp + 2]
                                           & 0xff))
                               * this.kernel[groupSampleIndex];
                        }
                    }
                }
                // Clamps to the signed 16-bit range so the narrowing below cannot wrap around.
                leftFilteredSample
                = Math.max(Math.min(leftFilteredSample, 32767.0f),
                           -32768.0f);
                rightFilteredSample
                = Math.max(Math.min(rightFilteredSample, 32767.0f),
                           -32768.0f);
                int filteredSample;
                // Bytes carried from the previous call fill the start of the buffer first.
                if (dataIndex < this.overlap.length) {
                    if (this.channelMode != 2
                            || channels == 1) {
                        data[dataIndex]
                        = this.overlap[dataIndex];
                        data[dataIndex + 1]
                        = this.overlap[dataIndex + 1];
                    }
                    if (this.channelMode != 1
                            && channels > 1) {
                        data[dataIndex + 2]
                        = this.overlap[dataIndex + 2];
                        data[dataIndex + 3]
                        = this.overlap[dataIndex + 3];
                    }
                    if ((dataIndex + this.overlap.length < data.length)) {
                        if (this.channelMode != 2
                                || channels == 1) {
                            // Truncates toward zero, then stores the low byte followed by the high
                            // byte.
                            filteredSample
                            = (int) leftFilteredSample;
                            data[dataIndex + this.overlap.length]     = (byte) filteredSample;
                            data[dataIndex + 1 + this.overlap.length] = (byte) (filteredSample >>> 8);
                        }
                        if (this.channelMode != 1
                                && channels > 1) {
                            filteredSample
                            = (int) rightFilteredSample;
                            data[dataIndex + 2 + this.overlap.length] = (byte) filteredSample;
                            data[dataIndex + 3 + this.overlap.length] = (byte) (filteredSample >>> 8);
                        }
                    } else {
                        // Overflowing results are carried for both channels, whatever the
                        // channelMode.
                        filteredSample
                        = (int) leftFilteredSample;
                        this.overlap[dataIndex - data.length
                                     + this.overlap.length]        = (byte) filteredSample;
                        this.overlap[dataIndex - data.length
                                     + this.overlap.length + 1]    = (byte) (filteredSample >>> 8);
                        if (channels > 1) {
                            filteredSample
                            = (int) rightFilteredSample;
                            this.overlap[dataIndex - data.length
                                         + this.overlap.length + 2]    = (byte) filteredSample;
                            this.overlap[dataIndex - data.length
                                         + this.overlap.length + 3]    = (byte) (filteredSample >>> 8);
                        }
                    }
                } else if (dataIndex < data.length - this.overlap.length) {
                    // The unfiltered input for later windows comes from the stored copy, so
                    // overwriting these bytes does not disturb the sums.
                    if (this.channelMode != 2
                            || channels == 1) {
                        filteredSample
                        = (int) leftFilteredSample;
                        data[dataIndex + this.overlap.length]   = (byte) filteredSample;
                        data[dataIndex + 1 + this.overlap.length] = (byte) (filteredSample >>> 8);
                    }
                    if (this.channelMode != 1
                            && channels > 1) {
                        filteredSample
                        = (int) rightFilteredSample;
                        data[dataIndex + 2 + this.overlap.length] = (byte) filteredSample;
                        data[dataIndex + 3 + this.overlap.length] = (byte) (filteredSample >>> 8);
                    }
                } else {
                    // Every tail result goes into overlap for the next buffer.
                    filteredSample
                    = (int) leftFilteredSample;
                    this.overlap[dataIndex - data.length + this.overlap.length]   = (byte) filteredSample;
                    this.overlap[dataIndex - data.length + this.overlap.length + 1] = (byte) (filteredSample >>> 8);
                    if (channels > 1) {
                        filteredSample
                        = (int) rightFilteredSample;
                        this.overlap[dataIndex - data.length + this.overlap.length + 2] = (byte) filteredSample;
                        this.overlap[dataIndex - data.length + this.overlap.length + 3] = (byte) (filteredSample >>> 8);
                    }
                }
            }
            // Advances even for skipped groups, keeping the window aligned.
            currentIndex += sampleGroupSize;
        }
    }

    /**
     * Filters a buffer containing 8-bit data in place.
     *
     * @param src the buffer to filter
     * @param fmt the format of {@code src}
     */
    @Override
    public final void process8Bit(final AudioBuffer src,
                               final AudioFormat fmt) {
        // Same lazy setup and early returns as the other formats; this variant has no dst
        // parameter.
        if (!this.initialized) {
            this.init(fmt);
        }
        if (!this.kernelValid) {
            this.computeKernel();
        }
        if (this.bypassed) {
            return;
        }
        if (src.position + src.step < this.startTime) {
            return;
        }
        if (this.endTime > 0.0
                && src.position > this.endTime) {
            return;
        }
        // 1 byte per channel, so a stereo group is 2 bytes with the second channel at offset 1.
        final int sampleGroupSize = (fmt.getChannels()
                                     * fmt.getSampleSizeInBits() / 8);
        final int channels = fmt.getChannels();
        final AudioBuffer currentBuffer;
        (currentBuffer = new AudioBuffer()).allocate(src.length);
        System.arraycopy(src.data, 0, currentBuffer.data, 0,
                         src.length);
        this.items.add(currentBuffer);
        int bufferIndex = this.items.size() - 1;
        final int startIndex;
        int currentIndex;
        // With 2-byte groups and halfTaps 480 the window reaches back 960 bytes.
        for (startIndex = currentIndex
                          = -(this.halfTaps * sampleGroupSize);
                currentIndex < 0;
                currentIndex += src.length) {
            --bufferIndex;
        }
        byte[] bufferData = null;
        if (bufferIndex >= 0) {
            bufferData
            = ((AudioBuffer) this.items.get(bufferIndex)).data;
        }
        final byte[] data = src.data;
        for (; bufferIndex > 0; --bufferIndex) {
            this.items.remove(0);
        }
        for (int dataIndex = 0; dataIndex < data.length;
                dataIndex += sampleGroupSize) {
            if (src.position
                    + ((double) dataIndex / (double) fmt.getSampleRate())
                    >= this.startTime
                    && ((this.endTime < 0.0
                         || (src.position
                             + (double) dataIndex / (fmt.getSampleRate()
                                     * sampleGroupSize)
                             <= this.endTime)))) {
                if (currentIndex >= src.length) {
                    ++bufferIndex;
                    bufferData = ((AudioBuffer) this.items.get(bufferIndex)).data;
                    currentIndex = 0;
                }
                int bufferIndexTemp = bufferIndex;
                int currentIndexTemp = currentIndex;
                byte[] bufferDataTemp = bufferData;
                float leftFilteredSample = 0.0f;
                float rightFilteredSample = 0.0f;
                for (int groupSampleIndex = 0;
                        groupSampleIndex < 1 + this.halfTaps;
                        ++groupSampleIndex,
                        currentIndexTemp += sampleGroupSize) {
                    if (currentIndexTemp >= src.length) {
                        ++bufferIndexTemp;
                        bufferDataTemp = ((AudioBuffer) this.items.get(bufferIndexTemp)).data;
                        currentIndexTemp = 0;
                    }
                    if (bufferIndex >= 0
                            && !this.bypassed) {
                        // 8-bit samples are unsigned with 128 as zero: byte 0x80 gives 0, 0x00
                        // gives -128 and 0xFF gives 127.
                        leftFilteredSample
                        += ((bufferDataTemp[currentIndexTemp]
                             & 0xff) - 128)
                           * this.kernel[groupSampleIndex];
                        if (channels > 1) {
                            rightFilteredSample
                            += ((bufferDataTemp[currentIndexTemp + 1]
                                 & 0xff) - 128)
                               * this.kernel[groupSampleIndex];
                        }
                    }
                }
                // Clamps to -128..127 so re-biasing below stays within one byte.
                leftFilteredSample
                = Math.max(Math.min(leftFilteredSample, 127.0f),
                           -128.0f);
                rightFilteredSample
                = Math.max(Math.min(rightFilteredSample, 127.0f),
                           -128.0f);
                int filteredSample;
                // Bytes carried from the previous call already hold the 128 bias, so they are
                // copied out unchanged.
                if (dataIndex < this.overlap.length) {
                    if (this.channelMode != 2
                            || channels == 1) {
                        data[dataIndex]
                        = this.overlap[dataIndex];
                    }
                    if (this.channelMode != 1
                            && channels > 1) {
                        data[dataIndex + 1]
                        = this.overlap[dataIndex + 1];
                    }
                    if ((dataIndex + this.overlap.length < data.length)) {
                        if (this.channelMode != 2
                                || channels == 1) {
                            filteredSample
                            = (int) leftFilteredSample;
                            // Adding 128 restores the unsigned bias: -128 becomes 0, 0 becomes 128
                            // (the byte value -128), and 127 becomes 255 (the byte value -1).
                            data[dataIndex + this.overlap.length]     = (byte) (filteredSample + 128);
                        }
                        if (this.channelMode != 1
                                && channels > 1) {
                            filteredSample
                            = (int) rightFilteredSample;
                            data[dataIndex + 1 + this.overlap.length] = (byte) (filteredSample + 128);
                        }
                    } else {
                        // Carried results are biased the same way, so copying them out later needs
                        // no conversion.
                        filteredSample
                        = (int) leftFilteredSample;
                        this.overlap[dataIndex - data.length
                                     + this.overlap.length]        = (byte) (filteredSample + 128);
                        if (channels > 1) {
                            filteredSample
                            = (int) rightFilteredSample;
                            this.overlap[dataIndex - data.length
                                         + this.overlap.length + 1]    = (byte) (filteredSample + 128);
                        }
                    }
                } else if (dataIndex < data.length - this.overlap.length) {
                    // The shifted write leaves the unfiltered data needed by later windows intact
                    // in the stored copy.
                    if (this.channelMode != 2
                            || channels == 1) {
                        filteredSample
                        = (int) leftFilteredSample;
                        data[dataIndex + this.overlap.length]   = (byte) (filteredSample + 128);
                    }
                    if (this.channelMode != 1
                            && channels > 1) {
                        filteredSample
                        = (int) rightFilteredSample;
                        data[dataIndex + 1 + this.overlap.length] = (byte) (filteredSample + 128);
                    }
                } else {
                    // Tail results all go into overlap, biased by 128.
                    filteredSample
                    = (int) leftFilteredSample;
                    this.overlap[dataIndex - data.length + this.overlap.length] = (byte) (filteredSample + 128);
                    if (channels > 1) {
                        filteredSample
                        = (int) rightFilteredSample;
                        this.overlap[dataIndex - data.length + this.overlap.length + 1] = (byte) (filteredSample + 128);
                    }
                }
            }
            // Advances even for skipped groups, keeping the window aligned.
            currentIndex += sampleGroupSize;
        }
    }

    /**
     * Initializes the filter to the properties of the audio data. Fills
     * the data tables and resets temporary values required for filtering.
     *
     * @param fmt the format of the audio wave
     */
    private void init(final AudioFormat fmt) {
        // Tap count is four times the sample rate over the resolution: 4 × 48000 / 400 gives 480.
        // An odd count is raised to the next even one, so each table has an odd length 1 +
        // halfTaps with a centre tap at index halfTaps / 2.
        this.halfTaps = (int) (4.0 / (this.frequencyResolution
                                      / fmt.getSampleRate()));
        if (halfTaps % 2 != 0) {
            ++halfTaps;
        }
        for (int bandBufferIndex = 0;
                bandBufferIndex < 20;
                ++bandBufferIndex) {
            // Reuses each band's table when its length already matches and replaces it otherwise;
            // below, every table is either zeroed or handed to a TempoSettings fill call.
            if (this.bands[bandBufferIndex].values == null) {
                this.bands[bandBufferIndex].values
                = new float[1 + halfTaps];
            }
            if (this.bands[bandBufferIndex].values.length
                    != 1 + halfTaps) {
                this.bands[bandBufferIndex].values
                = new float[1 + halfTaps];
            }
        }
        // If all twenty gains match, no band splitting is needed.
        boolean allBandsEqual = true;
        for (int bandGainIndex = 1;
                bandGainIndex < 20;
                ++bandGainIndex) {
            if (this.bandGains[bandGainIndex]
                    != this.bandGains[bandGainIndex - 1]) {
                allBandsEqual = false;
                break;
            }
        }
        if (allBandsEqual) {
            // Band 0 gets a unit impulse at the centre tap and all other tables are zeroed, so
            // computeKernel yields a scaled impulse: each output is the sample halfTaps / 2 groups
            // before the current one, times the common gain factor.
            final float[] values = this.bands[0].values;
            for (int valueIndex = 0; valueIndex < values.length;
                    ++valueIndex) {
                values[valueIndex] = 0.0f;
            }
            values[(values.length - 1) / 2] = 1.0f;
            for (int bandIndex = 1;
                    bandIndex < 20;
                    ++bandIndex) {
                for (int valueIndex = 0;
                        valueIndex < this.bands[bandIndex].values.length;
                        ++valueIndex) {
                    this.bands[bandIndex].values[valueIndex] = 0.0f;
                }
            }
        } else {
            // Different gains: each run of neighbouring bands with equal gain becomes one table,
            // held in the run's last band so computeKernel applies that run's gain; the other
            // bands in the run are zeroed. E.g. only band 5 at 6 dB: bands 0 to 4 become band 4
            // via fillLowPass at 240 Hz, band 5 uses fillBandStop from 240 to 330 Hz, and bands 6
            // to 19 become band 19 via fillHighPass from 330 Hz.
            for (int bandGainIndex = 0;
                    bandGainIndex < 20; ++bandGainIndex) {
                if (bandGainIndex == 0) {
                    // Because not all gains are equal, this first run stops before band 19.
                    while (bandGainIndex < 19
                            && this.bandGains[bandGainIndex]
                            == this.bandGains[bandGainIndex + 1]) {
                        for (int valueIndex = 0;
                                valueIndex < this.bands[bandGainIndex].values.length;
                                ++valueIndex) {
                            this.bands[bandGainIndex].values[valueIndex] = 0.0f;
                        }
                        ++bandGainIndex;
                    }
                    // The run's upper edge is the high edge of its last band.
                    TempoSettings.fillLowPass(this.bands[bandGainIndex].values,
                                               this.bands[bandGainIndex].high,
                                               fmt.getSampleRate());
                } else if (bandGainIndex == 19) {
                    // Reached only when band 19 forms a run of its own; its low edge starts the
                    // range.
                    TempoSettings.fillHighPass(this.bands[bandGainIndex].values,
                                                this.bands[bandGainIndex].low,
                                                fmt.getSampleRate());
                } else {
                    // Keeps the low edge of the run's first band before the loop below advances
                    // the index past it.
                    float start = this.bands[bandGainIndex].low;
                    while (bandGainIndex < 19
                            && this.bandGains[bandGainIndex]
                            == this.bandGains[bandGainIndex + 1]) {
                        for (int valueIndex = 0;
                                valueIndex < this.bands[bandGainIndex].values.length;
                                ++valueIndex) {
                            this.bands[bandGainIndex].values[valueIndex] = 0.0f;
                        }
                        ++bandGainIndex;
                    }
                    // A run that reaches band 19 has no upper edge of its own, so it is filled
                    // from its start through fillHighPass.
                    if (bandGainIndex == 19) {
                        TempoSettings.fillHighPass(this.bands[bandGainIndex].values,
                                                    start,
                                                    fmt.getSampleRate());
                    } else {
                        TempoSettings.fillBandStop(this.bands[bandGainIndex].values,
                                                    start,
                                                    this.bands[bandGainIndex].high,
                                                    fmt.getSampleRate());
                    }
                }
            }
        }
        // The carry buffer holds halfTaps / 2 + 1 sample groups, e.g. 241 groups × 4 bytes = 964
        // bytes for 16-bit stereo at halfTaps 480.
        this.overlap
        = new byte[fmt.getSampleSizeInBits()
                   * fmt.getChannels() / 8
                   *(this.halfTaps / 2 + 1)];
        // Starts as silence, so the first overlap.length bytes of the first filtered buffer are
        // silent: 0x80 (stored as -128) is the zero level of unsigned 8-bit data, and 0 is zero
        // for the signed formats.
        if (fmt.getSampleSizeInBits() == 8) {
            for (int overlapIndex = 0;
                    overlapIndex < this.overlap.length;
                    ++overlapIndex) {
                this.overlap[overlapIndex] = -128;
            }
        } else {
            for (int overlapIndex = 0;
                    overlapIndex < this.overlap.length;
                    ++overlapIndex) {
                this.overlap[overlapIndex] = 0;
            }
        }
        // Setting this only after overlap exists means the process methods never see a null
        // overlap once init has returned.
        this.initialized = true;
    }

    /**
     * Calculates the constants used to filter audio data.
     */
    private void computeKernel() {
        // Sized to match the band tables from init; a changed halfTaps replaces the array.
        if (this.kernel == null) {
            this.kernel = new float[1 + this.halfTaps];
        } else if (this.kernel.length != 1 + this.halfTaps) {
            this.kernel = new float[1 + this.halfTaps];
        }
        // Zeroed first because the loop below only accumulates into it.
        for (int kernelIndex = 0;
                kernelIndex < 1 + this.halfTaps;
                ++kernelIndex) {
            this.kernel[kernelIndex] = 0.0f;
        }
        for (int bandGainIndex = 0; bandGainIndex < 20;
                ++bandGainIndex) {
            // Converts decibels to linear amplitude: 0 dB gives 1, 6 dB about 2, and -20 dB 0.1.
            // Bands zeroed in init add nothing, whatever their gain.
            final float gainFactor = (float) Math.pow(10.0,
                                     this.bandGains[bandGainIndex] / 20.0f);
            for (int kernelIndex = 0;
                    kernelIndex < 1 + this.halfTaps;
                    ++kernelIndex) {
                this.kernel[kernelIndex]
                += gainFactor * this.bands[bandGainIndex].values[kernelIndex];
            }
        }
        // Cleared again only by invalidateKernel, reset or clear; changing a gain alone does not
        // clear it.
        this.kernelValid = true;
    }
}
