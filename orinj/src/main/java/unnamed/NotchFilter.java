/*
 * Applies a finite-impulse-response convolution to blocks of PCM audio in place, for 8-, 16- and
 * 24-bit integer and 32-bit float samples in mono or stereo. Each process method builds the kernel
 * with designKernel on first use, from the centre frequency, bandwidth and extra width. It keeps
 * copies of recent input blocks in the inherited items list, so the convolution window can reach
 * back across block boundaries. Each output frame is written a fixed number of frames later, and
 * frames that fall past the block end are held in carryBuffer for the next call. Blocks must
 * therefore arrive in order, with a constant length and format. The three parameters are saved and
 * restored through the stream and undo methods, always in the same order.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Notch filter effect.
 *
 */
public final class NotchFilter
        extends BaseEffect
        implements Effect {

    /**
     * Centre frequency in hertz; designKernel places the low and high band edges symmetrically
     * around it.
     */
    private float centerFrequency;
    /**
     * In hertz; sets both the kernel length, about 4 * sampleRate / bandwidth taps, and the edge
     * spread of bandwidth / 2.7 on each side of the centre, so it must be above zero for a usable
     * length.
     */
    private float bandwidth;
    /**
     * Widens the band by half of this value on each side without changing the kernel length.
     */
    private float extraWidth;

    private int stateIndex;
    /**
     * One tap per frame of the convolution window, with kernel[0] weighting the oldest frame; the
     * constructor's 2000-entry array is replaced on design whenever its length differs from the
     * computed M + 1.
     */
    private float[] kernel;
    /**
     * False until designKernel runs; invalidate() and clear() reset it, so the next processed
     * block rebuilds the kernel and carryBuffer from the current parameters.
     */
    private boolean designed;
    /**
     * Filtered output bytes that did not fit into the previous block, whose length also sets the
     * output delay; always a whole number of frames, and null until the first design, which is why
     * every process method designs before anything else.
     */
    private byte[] carryBuffer;

    /**
     * Starts with a 50 Hz centre, a 400 Hz bandwidth and no extra width; the kernel is not
     * designed here because its length depends on the sample rate of the first block.
     */
    public NotchFilter(boolean useEnvelopes) {
        super("Notch filter", (byte) 8, useEnvelopes);

        kernel = new float[2000];

        centerFrequency = 50f;
        bandwidth = 400f;
        extraWidth = 0f;

        stateIndex = 0;
        designed = false;
        carryBuffer = null;

    }

    public final float getCenterFrequency() {
        return centerFrequency;
    }

    /**
     * Only stores the value; the kernel keeps using the old one until invalidate() or clear()
     * marks it for redesign.
     */
    public final void setCenterFrequency(float fc) {
        centerFrequency = fc;
    }

    public final float getBandwidth() {
        return bandwidth;
    }

    /**
     * Same rule as setCenterFrequency: call invalidate() afterwards, since a new bandwidth also
     * changes the kernel length and the carryBuffer size.
     */
    public final void setBandwidth(float bw) {
        bandwidth = bw;
    }

    public final float getExtraWidth() {
        return extraWidth;
    }

    public final void setExtraWidth(float bw) {
        extraWidth = bw;
    }

    /**
     * The next process call rebuilds the kernel and a fresh carryBuffer at the starting level, so
     * any held-over output is dropped.
     */
    public final void invalidate() {
        designed = false;
    }

    @Override
    public final void enable() {
        // Only switches the inherited enabled flag; kernel, history and carryBuffer stay as they
        // are.
        super.setEnabled(true);
    }


    /**
     * Writes the base effect state first and then the three parameters as floats; loadFromStream
     * reads them back in the same order, so the two must change together.
     */
    @Override
    public final boolean saveToStream(ObjectOutputStream out) {
        boolean success;

        success = super.saveToStream(out);
        if (!success)
            return false;

        try {
            out.writeFloat(centerFrequency);
            out.writeFloat(bandwidth);
            out.writeFloat(extraWidth);
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * Writes only the three parameters, with no base state in front; loadExtra is its counterpart.
     */
    @Override
    public final boolean saveExtra(ObjectOutputStream out) {
        try {
            out.writeFloat(centerFrequency);
            out.writeFloat(bandwidth);
            out.writeFloat(extraWidth);
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * Undo snapshot in the same layout as saveToStream: base state, then centre, bandwidth and
     * extra width.
     */
    @Override
    public final boolean save(UndoFile out) {
        boolean success;

        success = super.save(out);
        if (!success)
            return false;

        try {
            out.writeFloat(centerFrequency);
            out.writeFloat(bandwidth);
            out.writeFloat(extraWidth);
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * Reads the base state and then the three floats; if a read throws, it returns false and any
     * float already read stays assigned. designed is not reset, so the current kernel remains in
     * use until invalidate() or clear().
     */
    @Override
    public final boolean loadFromStream(ObjectInputStream in) {
        boolean success;

        success = super.loadFromStream(in);
        if (!success)
            return false;

        try {
            centerFrequency = in.readFloat();
            bandwidth = in.readFloat();
            extraWidth = in.readFloat();
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * Counterpart of saveExtra: reads the three floats with no base state in front.
     */
    @Override
    public final boolean loadExtra(ObjectInputStream in) {
        try {
            centerFrequency = in.readFloat();
            bandwidth = in.readFloat();
            extraWidth = in.readFloat();
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * Restores a snapshot written by save, then notifies the listener if one is set; as with
     * loading, the kernel is not redesigned here.
     */
    @Override
    public final boolean restore(UndoFile in) {
        boolean success;

        success = super.restore(in);
        if (!success)
            return false;

        try {
            centerFrequency = in.readFloat();
            bandwidth = in.readFloat();
            extraWidth = in.readFloat();
        } catch (IOException e) {
            return false;
        }

        // Reached only after all three reads succeed, so the listener is not called for a partly
        // restored state.
        if (listener != null)
            listener.invoke();

        return true;
    }

    /** Clears the effect and forces the kernel to be redesigned */
    @Override
    public final void clear() {
        // Resetting designed also makes the next block allocate a new carryBuffer, so no delayed
        // output from before the clear reaches later blocks.
        super.clear();
        designed = false;
    }

    /**
     * Performs bandstop filter processing on 32-bit float samples.
     * 
     * @param buffer contains the data, filtered in place
     */
    @Override
    public final void process32BitFloat(AudioBuffer buffer, AudioBuffer out, AudioFormat inputFormat) {
        int i, k, channelCount;
        int t, offset, bufferOffset, nextPosition;
        float left, right;
        byte[] currentBuffer;
        AudioBuffer copy;

        // Design happens before the time and bypass checks, so the kernel and carryBuffer match
        // the format of the first block even when that block is skipped.
        if (!designed)
            designKernel(inputFormat);

        // Skips the whole block when it ends before startTime, or when a positive endTime lies
        // before its start; no history copy is stored for such blocks.
        if ((buffer.position + buffer.step < startTime) || ((endTime > 0) && (buffer.position > endTime)))
            return;

        if (bypassed)
            return;

        // How many frames before the current one the window reaches back.
        nextPosition = kernel.length - 1;
        channelCount = inputFormat.getChannels();
        // Bytes per frame, e.g. 32 bits x 2 channels / 8 = 8.
        t = (inputFormat.getSampleSizeInBits() * inputFormat.getChannels()) / 8;
        // Appends a copy of the unfiltered input to the history; the taps read from this copy
        // because buffer.data is overwritten with output during the loop below.
        copy = new AudioBuffer();
        copy.allocate(buffer.length);
        System.arraycopy(buffer.data, 0, copy.data, 0, buffer.length);
        items.add(copy);
        bufferOffset = items.size() - 1;
        // Window start for frame 0, nextPosition frames before this block; e.g. a 443-tap kernel
        // with 8-byte frames gives -3536 bytes.
        offset = -(nextPosition * t);

        // Steps back one stored block per buffer.length bytes; e.g. with 4096-byte blocks, -3536
        // becomes 560 in the block before the newest. Assumes every stored block has the same
        // length as this one.
        while (offset < 0) {
            offset += buffer.length;
            bufferOffset--;
        }

        // A negative index means the history is still too short; while it stays negative the sums
        // below remain zero.
        if (bufferOffset >= 0)
            currentBuffer = ((AudioBuffer) items.get(bufferOffset)).data;
        else
            currentBuffer = null;

        byte[] data = buffer.data;

        // Drops blocks older than the window start; each removal shifts indices down, so
        // bufferOffset ends at 0 and still names the same block.
        for (; bufferOffset > 0; bufferOffset--)
            items.remove(0);

        // One pass per frame; because offset grows with i, the window of kernel.length frames
        // always ends at frame i of the current copy.
        for (i = 0; i < data.length; i += t) {
            // Only frames inside the startTime to endTime range compute and write an output; an
            // endTime below zero removes the end limit.
            if (buffer.position + ((double) i) / ((double) inputFormat.getSampleRate()) >= startTime) {
                if ((endTime < 0) || (buffer.position + ((double) i) / ((double) (inputFormat.getSampleRate()
                        * t)) <= endTime)) {

                    // Moves the window start into the next stored block once it passes the end of
                    // the current one.
                    if (offset >= buffer.length) {
                        bufferOffset++;
                        currentBuffer = ((AudioBuffer) items.get(bufferOffset)).data;
                        offset = 0;
                    }

                    // Local cursors let the tap loop cross blocks without moving the window start
                    // kept for the next frame.
                    k = bufferOffset;
                    int currentOffset = offset;
                    byte[] currentData = currentBuffer;
                    left = 0f;
                    right = 0f;

                    // Each tap multiplies one frame, oldest first, and the cursor moves into the
                    // next stored block whenever it passes buffer.length.
                    for (int kern = 0; kern < kernel.length; kern++) {
                        if (currentOffset >= buffer.length) {
                            k++;
                            currentData = ((AudioBuffer) items.get(k)).data;
                            currentOffset = 0;
                        }

                        if ((bufferOffset >= 0) && (!bypassed)) {
                            // Little-endian IEEE float: bytes 0 to 3 of the frame hold the left
                            // sample, 4 to 7 the right.
                            left += Float.intBitsToFloat(((currentData[currentOffset + 3] & 0xff) << 24)
                                    + ((currentData[currentOffset + 2] & 0xff) << 16)
                                    + ((currentData[currentOffset + 1] & 0xff) << 8)
                                    + (currentData[currentOffset] & 0xff))
                                    * kernel[kern];

                            if (channelCount > 1) {
                                right += Float.intBitsToFloat(((currentData[currentOffset + 7] & 0xff) << 24)
                                        + ((currentData[currentOffset + 6] & 0xff) << 16)
                                        + ((currentData[currentOffset + 5] & 0xff) << 8)
                                        + (currentData[currentOffset + 4] & 0xff))
                                        * kernel[kern];
                            }
                        }

                        currentOffset += t;

                    }

                    // Float samples are held to the nominal -1 to 1 full scale.
                    right = Math.max(Math.min(right, 1f), -1f);
                    left = Math.max(Math.min(left, 1f), -1f);

                    // The first carryBuffer.length bytes of the block receive the output held over
                    // from the previous call, so each output appears (kernel.length - 1) / 2 + 1
                    // frames after its input frame, e.g. 222 frames for 443 taps.
                    if (i < carryBuffer.length) {
                        // With stereo input, channelMode 2 leaves the left-channel bytes untouched
                        // and channelMode 1 leaves the right, so only the selected channel is
                        // replaced.
                        if ((channelMode != 2) || (channelCount == 1)) {
                            data[i] = carryBuffer[i];
                            data[i + 1] = carryBuffer[i + 1];
                            data[i + 2] = carryBuffer[i + 2];
                            data[i + 3] = carryBuffer[i + 3];
                        }

                        if ((channelMode != 1) && (channelCount > 1)) {
                            data[i + 4] = carryBuffer[i + 4];
                            data[i + 5] = carryBuffer[i + 5];
                            data[i + 6] = carryBuffer[i + 6];
                            data[i + 7] = carryBuffer[i + 7];
                        }

                        // Frame i's output goes carryBuffer.length bytes ahead if that still lies
                        // in this block, otherwise it is parked the same distance past the block
                        // end; e.g. 4096-byte data, 1776-byte carry and i = 3000 give
                        // carryBuffer[680].
                        if (i + carryBuffer.length < data.length) {

                            if ((channelMode != 2) || (channelCount == 1)) {
                                // floatToIntBits gives the raw bits, written back little-endian to
                                // match the decoding above.
                                k = Float.floatToIntBits(left);
                                data[i + carryBuffer.length] = (byte) k;
                                data[i + 1 + carryBuffer.length] = (byte) (k >>> 8);
                                data[i + 2 + carryBuffer.length] = (byte) (k >>> 16);
                                data[i + 3 + carryBuffer.length] = (byte) (k >>> 24);
                            }

                            if ((channelMode != 1) && (channelCount > 1)) {
                                k = Float.floatToIntBits(right);
                                data[i + 4 + carryBuffer.length] = (byte) k;
                                data[i + 5 + carryBuffer.length] = (byte) (k >>> 8);
                                data[i + 6 + carryBuffer.length] = (byte) (k >>> 16);
                                data[i + 7 + carryBuffer.length] = (byte) (k >>> 24);
                            }
                        } else {
                            // Both channels are stored regardless of channelMode; the mode is
                            // applied when these bytes are copied out at the start of the next
                            // block.
                            k = Float.floatToIntBits(left);
                            carryBuffer[i - data.length + carryBuffer.length] = (byte) k;
                            carryBuffer[i - data.length + carryBuffer.length + 1] = (byte) (k >>> 8);
                            carryBuffer[i - data.length + carryBuffer.length + 2] = (byte) (k >>> 16);
                            carryBuffer[i - data.length + carryBuffer.length + 3] = (byte) (k >>> 24);

                            if (channelCount > 1) {
                                k = Float.floatToIntBits(right);
                                carryBuffer[i - data.length + carryBuffer.length + 4] = (byte) k;
                                carryBuffer[i - data.length + carryBuffer.length + 5] = (byte) (k >>> 8);
                                carryBuffer[i - data.length + carryBuffer.length + 6] = (byte) (k >>> 16);
                                carryBuffer[i - data.length + carryBuffer.length + 7] = (byte) (k >>> 24);
                            }
                        }
                    } else {
                        // Same placement rule for frames past the carried region: write ahead in
                        // this block while i + carryBuffer.length fits, otherwise park the result
                        // for the next call.
                        if (i < data.length - carryBuffer.length) {

                            if ((channelMode != 2) || (channelCount == 1)) {
                                k = Float.floatToIntBits(left);
                                data[i + carryBuffer.length] = (byte) k;
                                data[i + 1 + carryBuffer.length] = (byte) (k >>> 8);
                                data[i + 2 + carryBuffer.length] = (byte) (k >>> 16);
                                data[i + 3 + carryBuffer.length] = (byte) (k >>> 24);
                            }

                            if ((channelMode != 1) && (channelCount > 1)) {
                                k = Float.floatToIntBits(right);
                                data[i + 4 + carryBuffer.length] = (byte) k;
                                data[i + 5 + carryBuffer.length] = (byte) (k >>> 8);
                                data[i + 6 + carryBuffer.length] = (byte) (k >>> 16);
                                data[i + 7 + carryBuffer.length] = (byte) (k >>> 24);
                            }
                        } else {
                            k = Float.floatToIntBits(left);
                            carryBuffer[i - data.length + carryBuffer.length] = (byte) k;
                            carryBuffer[i - data.length + carryBuffer.length + 1] = (byte) (k >>> 8);
                            carryBuffer[i - data.length + carryBuffer.length + 2] = (byte) (k >>> 16);
                            carryBuffer[i - data.length + carryBuffer.length + 3] = (byte) (k >>> 24);

                            if (channelCount > 1) {
                                k = Float.floatToIntBits(right);
                                carryBuffer[i - data.length + carryBuffer.length + 4] = (byte) k;
                                carryBuffer[i - data.length + carryBuffer.length + 5] = (byte) (k >>> 8);
                                carryBuffer[i - data.length + carryBuffer.length + 6] = (byte) (k >>> 16);
                                carryBuffer[i - data.length + carryBuffer.length + 7] = (byte) (k >>> 24);
                            }
                        }
                    }

                }
            }

            // Advances with every frame, including frames outside the time range, so the window
            // stays aligned with i.
            offset += t;
        }
    }

    /**
     * Performs bandstop filter processing on 24-bit samples.
     * 
     * @param buffer contains the data, filtered in place
     */
    @Override
    public final void process24Bit(AudioBuffer buffer, AudioBuffer out, AudioFormat inputFormat) {
        // Same block flow as process32BitFloat; only the sample decoding, the clamping range and
        // the encoding differ.
        int i, k, channelCount;
        int t, offset, bufferOffset, nextPosition;
        float left, right;
        byte[] currentBuffer;
        AudioBuffer copy;

        if (!designed)
            designKernel(inputFormat);

        if ((buffer.position + buffer.step < startTime) || ((endTime > 0) && (buffer.position > endTime)))
            return;

        if (bypassed)
            return;

        nextPosition = kernel.length - 1;
        channelCount = inputFormat.getChannels();
        // Bytes per frame: 3 for mono, 6 for stereo.
        t = (inputFormat.getSampleSizeInBits() * inputFormat.getChannels()) / 8;
        copy = new AudioBuffer();
        copy.allocate(buffer.length);
        System.arraycopy(buffer.data, 0, copy.data, 0, buffer.length);
        // History copy; the convolution reads its input from these copies while buffer.data
        // receives the output.
        items.add(copy);
        bufferOffset = items.size() - 1;
        // Example: 443 taps with 6-byte frames put the window start 2652 bytes before this block,
        // found by stepping back whole blocks.
        offset = -(nextPosition * t);

        while (offset < 0) {
            offset += buffer.length;
            bufferOffset--;
        }

        if (bufferOffset >= 0)
            currentBuffer = ((AudioBuffer) items.get(bufferOffset)).data;
        else
            currentBuffer = null;

        byte[] data = buffer.data;

        // Trims the history to the oldest block the window still needs.
        for (; bufferOffset > 0; bufferOffset--)
            items.remove(0);

        for (i = 0; i < data.length; i += t) {
            if (buffer.position + ((double) i) / ((double) inputFormat.getSampleRate()) >= startTime) {
                if ((endTime < 0) || (buffer.position + ((double) i) / ((double) (inputFormat.getSampleRate()
                        * t)) <= endTime)) {

                    if (offset >= buffer.length) {
                        bufferOffset++;
                        currentBuffer = ((AudioBuffer) items.get(bufferOffset)).data;
                        offset = 0;
                    }

                    k = bufferOffset;
                    int currentOffset = offset;
                    byte[] currentData = currentBuffer;
                    left = 0f;
                    right = 0f;

                    for (int kern = 0; kern < kernel.length; kern++) {
                        if (currentOffset >= buffer.length) {
                            k++;
                            currentData = ((AudioBuffer) items.get(k)).data;
                            currentOffset = 0;
                        }

                        if ((bufferOffset >= 0) && (!bypassed)) {
                            // little-endian 24-bit sample, sign-extended by the arithmetic shift
                            left += (((currentData[currentOffset + 2] & 0xff) << 24)
                                    + ((currentData[currentOffset + 1] & 0xff) << 16)
                                    + ((currentData[currentOffset] & 0xff) << 8) >> 8)
                                    * kernel[kern];

                            // The right channel sits in bytes 3 to 5 of the frame and is decoded
                            // the same way.
                            if (channelCount > 1) {
                                right += (((currentData[currentOffset + 5] & 0xff) << 24)
                                        + ((currentData[currentOffset + 4] & 0xff) << 16)
                                        + ((currentData[currentOffset + 3] & 0xff) << 8) >> 8) * kernel[kern];
                            }
                        }

                        currentOffset += t;

                    }

                    // Clamps to the signed 24-bit range, excluding -8388608 so the limits are
                    // symmetric.
                    right = Math.max(Math.min(right, 8388607f), -8388607f);
                    left = Math.max(Math.min(left, 8388607f), -8388607f);

                    // Held-over output fills the first carryBuffer.length bytes, with channelMode
                    // choosing which channel's three bytes are replaced.
                    if (i < carryBuffer.length) {
                        if ((channelMode != 2) || (channelCount == 1)) {
                            data[i] = carryBuffer[i];
                            data[i + 1] = carryBuffer[i + 1];
                            data[i + 2] = carryBuffer[i + 2];
                        }

                        if ((channelMode != 1) && (channelCount > 1)) {
                            data[i + 3] = carryBuffer[i + 3];
                            data[i + 4] = carryBuffer[i + 4];
                            data[i + 5] = carryBuffer[i + 5];
                        }

                        if (i + carryBuffer.length < data.length) {

                            if ((channelMode != 2) || (channelCount == 1)) {
                                // The float-to-byte cast truncates toward zero and keeps the low 8
                                // bits, and the shifted int casts give the middle and high bytes,
                                // little-endian; e.g. -1.7 becomes -1, stored as FF FF FF.
                                data[i + carryBuffer.length] = (byte) left;
                                data[i + 1 + carryBuffer.length] = (byte) (((int) left) >>> 8);
                                data[i + 2 + carryBuffer.length] = (byte) (((int) left) >>> 16);
                            }

                            if ((channelMode != 1) && (channelCount > 1)) {
                                data[i + 3 + carryBuffer.length] = (byte) right;
                                data[i + 4 + carryBuffer.length] = (byte) (((int) right) >>> 8);
                                data[i + 5 + carryBuffer.length] = (byte) (((int) right) >>> 16);
                            }
                        } else {
                            // Parks both channels for the next call, indexed by the distance past
                            // this block's end.
                            carryBuffer[i - data.length + carryBuffer.length] = (byte) left;
                            carryBuffer[i - data.length + carryBuffer.length + 1] = (byte) (((int) left) >>> 8);
                            carryBuffer[i - data.length + carryBuffer.length + 2] = (byte) (((int) left) >>> 16);

                            if (channelCount > 1) {
                                carryBuffer[i - data.length + carryBuffer.length + 3] = (byte) right;
                                carryBuffer[i - data.length + carryBuffer.length + 4] = (byte) (((int) right) >>> 8);
                                carryBuffer[i - data.length + carryBuffer.length + 5] = (byte) (((int) right) >>> 16);
                            }
                        }
                    } else {
                        // Frames past the carried region follow the same write-ahead-or-park rule.
                        if (i < data.length - carryBuffer.length) {

                            if ((channelMode != 2) || (channelCount == 1)) {
                                data[i + carryBuffer.length] = (byte) left;
                                data[i + 1 + carryBuffer.length] = (byte) (((int) left) >>> 8);
                                data[i + 2 + carryBuffer.length] = (byte) (((int) left) >>> 16);
                            }

                            if ((channelMode != 1) && (channelCount > 1)) {
                                data[i + 3 + carryBuffer.length] = (byte) right;
                                data[i + 4 + carryBuffer.length] = (byte) (((int) right) >>> 8);
                                data[i + 5 + carryBuffer.length] = (byte) (((int) right) >>> 16);
                            }
                        } else {
                            carryBuffer[i - data.length + carryBuffer.length] = (byte) left;
                            carryBuffer[i - data.length + carryBuffer.length + 1] = (byte) (((int) left) >>> 8);
                            carryBuffer[i - data.length + carryBuffer.length + 2] = (byte) (((int) left) >>> 16);

                            if (channelCount > 1) {
                                carryBuffer[i - data.length + carryBuffer.length + 3] = (byte) right;
                                carryBuffer[i - data.length + carryBuffer.length + 4] = (byte) (((int) right) >>> 8);
                                carryBuffer[i - data.length + carryBuffer.length + 5] = (byte) (((int) right) >>> 16);
                            }
                        }
                    }

                }
            }

            // Stepping offset outside the range checks keeps the window aligned with i.
            offset += t;
        }
    }

    /**
     * Performs bandstop filter processing on 16-bit samples.
     * 
     * @param buffer contains the data, filtered in place
     */
    @Override
    public final void process16Bit(AudioBuffer buffer, AudioBuffer out, AudioFormat inputFormat) {
        // Same block flow as the other process methods, for signed little-endian 16-bit samples.
        int i, k, channelCount;
        int t, offset, bufferOffset, nextPosition;
        float left, right;
        byte[] currentBuffer;
        AudioBuffer copy;

        if (!designed)
            designKernel(inputFormat);

        if ((buffer.position + buffer.step < startTime) || ((endTime > 0) && (buffer.position > endTime)))
            return;

        if (bypassed)
            return;

        nextPosition = kernel.length - 1;
        channelCount = inputFormat.getChannels();
        // Bytes per frame: 2 for mono, 4 for stereo.
        t = (inputFormat.getSampleSizeInBits() * inputFormat.getChannels()) / 8;
        copy = new AudioBuffer();
        copy.allocate(buffer.length);
        System.arraycopy(buffer.data, 0, copy.data, 0, buffer.length);
        items.add(copy);
        bufferOffset = items.size() - 1;
        // Example: 443 taps with 4-byte frames put the window start 1768 bytes before this block.
        offset = -(nextPosition * t);

        while (offset < 0) {
            offset += buffer.length;
            bufferOffset--;
        }

        if (bufferOffset >= 0)
            currentBuffer = ((AudioBuffer) items.get(bufferOffset)).data;
        else
            currentBuffer = null;

        byte[] data = buffer.data;

        for (; bufferOffset > 0; bufferOffset--)
            items.remove(0);

        for (i = 0; i < data.length; i += t) {
            if (buffer.position + ((double) i) / ((double) inputFormat.getSampleRate()) >= startTime) {
                if ((endTime < 0) || (buffer.position + ((double) i) / ((double) (inputFormat.getSampleRate()
                        * t)) <= endTime)) {

                    if (offset >= buffer.length) {
                        bufferOffset++;
                        currentBuffer = ((AudioBuffer) items.get(bufferOffset)).data;
                        offset = 0;
                    }

                    k = bufferOffset;
                    int currentOffset = offset;
                    byte[] currentData = currentBuffer;
                    left = 0f;
                    right = 0f;

                    for (int kern = 0; kern < kernel.length; kern++) {
                        if (currentOffset >= buffer.length) {
                            k++;
                            currentData = ((AudioBuffer) items.get(k)).data;
                            currentOffset = 0;
                        }

                        if ((bufferOffset >= 0) && (!bypassed)) {
                            // The short cast sign-extends the little-endian pair, e.g. bytes FF FF
                            // give -1 and 00 80 give -32768.
                            left += (short) (((currentData[currentOffset + 1] & 0xff) << 8)
                                    + (currentData[currentOffset] & 0xff))
                                    * kernel[kern];

                            if (channelCount > 1) {
                                right += (short) (((currentData[currentOffset + 3] & 0xff) << 8)
                                        + (currentData[currentOffset + 2] & 0xff))
                                        * kernel[kern];
                            }
                        }

                        currentOffset += t;

                    }

                    // Clamps to the short range so the two-byte encoding below keeps the value's
                    // sign and magnitude.
                    right = Math.max(Math.min(right, Short.MAX_VALUE), Short.MIN_VALUE);
                    left = Math.max(Math.min(left, Short.MAX_VALUE), Short.MIN_VALUE);

                    // Held-over output fills the first carryBuffer.length bytes, two bytes per
                    // selected channel.
                    if (i < carryBuffer.length) {
                        if ((channelMode != 2) || (channelCount == 1)) {
                            data[i] = carryBuffer[i];
                            data[i + 1] = carryBuffer[i + 1];
                        }

                        if ((channelMode != 1) && (channelCount > 1)) {
                            data[i + 2] = carryBuffer[i + 2];
                            data[i + 3] = carryBuffer[i + 3];
                        }

                        if (i + carryBuffer.length < data.length) {

                            if ((channelMode != 2) || (channelCount == 1)) {
                                // Low byte first, then the high byte of the truncated integer
                                // value.
                                data[i + carryBuffer.length] = (byte) left;
                                data[i + 1 + carryBuffer.length] = (byte) (((int) left) >>> 8);
                            }

                            if ((channelMode != 1) && (channelCount > 1)) {
                                data[i + 2 + carryBuffer.length] = (byte) right;
                                data[i + 3 + carryBuffer.length] = (byte) (((int) right) >>> 8);
                            }
                        } else {
                            // Parks both channels for the next call, indexed by the distance past
                            // this block's end.
                            carryBuffer[i - data.length + carryBuffer.length] = (byte) left;
                            carryBuffer[i - data.length + carryBuffer.length + 1] = (byte) (((int) left) >>> 8);

                            if (channelCount > 1) {
                                carryBuffer[i - data.length + carryBuffer.length + 2] = (byte) right;
                                carryBuffer[i - data.length + carryBuffer.length + 3] = (byte) (((int) right) >>> 8);
                            }
                        }
                    } else {
                        // Frames past the carried region follow the same write-ahead-or-park rule.
                        if (i < data.length - carryBuffer.length) {

                            if ((channelMode != 2) || (channelCount == 1)) {
                                data[i + carryBuffer.length] = (byte) left;
                                data[i + 1 + carryBuffer.length] = (byte) (((int) left) >>> 8);
                            }

                            if ((channelMode != 1) && (channelCount > 1)) {
                                data[i + 2 + carryBuffer.length] = (byte) right;
                                data[i + 3 + carryBuffer.length] = (byte) (((int) right) >>> 8);
                            }
                        } else {
                            carryBuffer[i - data.length + carryBuffer.length] = (byte) left;
                            carryBuffer[i - data.length + carryBuffer.length + 1] = (byte) (((int) left) >>> 8);

                            if (channelCount > 1) {
                                carryBuffer[i - data.length + carryBuffer.length + 2] = (byte) right;
                                carryBuffer[i - data.length + carryBuffer.length + 3] = (byte) (((int) right) >>> 8);
                            }
                        }
                    }

                }
            }

            // Kept outside the range checks so the window start tracks every frame.
            offset += t;
        }
    }

    /**
     * Performs bandstop filter processing on 8-bit unsigned samples.
     * 
     * @param buffer contains the data, filtered in place
     */
    @Override
    public final void process8Bit(AudioBuffer buffer, AudioFormat inputFormat) {
        // Same block flow as the other process methods, for unsigned 8-bit samples centred on 128.
        int i, k, channelCount;
        int t, offset, bufferOffset, nextPosition;
        float left, right;
        byte[] currentBuffer;
        AudioBuffer copy;

        if (!designed)
            designKernel(inputFormat);

        if ((buffer.position + buffer.step < startTime) || ((endTime > 0) && (buffer.position > endTime)))
            return;

        if (bypassed)
            return;

        nextPosition = kernel.length - 1;
        channelCount = inputFormat.getChannels();
        // One byte per channel, so t is 1 for mono and 2 for stereo.
        t = (inputFormat.getSampleSizeInBits() * inputFormat.getChannels()) / 8;
        copy = new AudioBuffer();
        copy.allocate(buffer.length);
        System.arraycopy(buffer.data, 0, copy.data, 0, buffer.length);
        items.add(copy);
        bufferOffset = items.size() - 1;
        // Example: a 443-tap kernel reaches 442 frames back, 884 bytes for stereo.
        offset = -(nextPosition * t);

        while (offset < 0) {
            offset += buffer.length;
            bufferOffset--;
        }

        if (bufferOffset >= 0)
            currentBuffer = ((AudioBuffer) items.get(bufferOffset)).data;
        else
            currentBuffer = null;

        byte[] data = buffer.data;

        for (; bufferOffset > 0; bufferOffset--)
            items.remove(0);

        for (i = 0; i < data.length; i += t) {
            if (buffer.position + ((double) i) / ((double) inputFormat.getSampleRate()) >= startTime) {
                if ((endTime < 0) || (buffer.position + ((double) i) / ((double) (inputFormat.getSampleRate()
                        * t)) <= endTime)) {

                    if (offset >= buffer.length) {
                        bufferOffset++;
                        currentBuffer = ((AudioBuffer) items.get(bufferOffset)).data;
                        offset = 0;
                    }

                    k = bufferOffset;
                    int currentOffset = offset;
                    byte[] currentData = currentBuffer;
                    left = 0f;
                    right = 0f;

                    for (int kern = 0; kern < kernel.length; kern++) {
                        if (currentOffset >= buffer.length) {
                            k++;
                            currentData = ((AudioBuffer) items.get(k)).data;
                            currentOffset = 0;
                        }

                        if ((bufferOffset >= 0) && (!bypassed)) {
                            // Subtracting 128 turns stored values 0 to 255 into -128 to 127 before
                            // weighting, e.g. 200 becomes 72.
                            left += ((currentData[currentOffset] & 0xff) - 128) * kernel[kern];

                            if (channelCount > 1) {
                                right += ((currentData[currentOffset + 1] & 0xff) - 128) * kernel[kern];
                            }
                        }

                        currentOffset += t;

                    }

                    // Clamps to -128 to 127 so that adding 128 back below gives 0 to 255.
                    right = Math.max(Math.min(right, Byte.MAX_VALUE), Byte.MIN_VALUE);
                    left = Math.max(Math.min(left, Byte.MAX_VALUE), Byte.MIN_VALUE);

                    if (i < carryBuffer.length) {
                        // The 8-bit carryBuffer starts filled with -128, which is unsigned 128, so
                        // the first delayed frames carry the midpoint level rather than full
                        // negative.
                        if ((channelMode != 2) || (channelCount == 1))
                            data[i] = carryBuffer[i];

                        if ((channelMode != 1) && (channelCount > 1))
                            data[i + 1] = carryBuffer[i + 1];

                        if (i + carryBuffer.length < data.length) {

                            // Adds the 128 offset back; e.g. 72.9 truncates to 72 and is stored as
                            // 200.
                            if ((channelMode != 2) || (channelCount == 1))
                                data[i + carryBuffer.length] = (byte) ((int) left + 128);

                            if ((channelMode != 1) && (channelCount > 1))
                                data[i + 1 + carryBuffer.length] = (byte) ((int) right + 128);

                        } else {
                            // Parked with the offset already applied, so the next call copies the
                            // bytes out unchanged.
                            carryBuffer[i - data.length + carryBuffer.length] = (byte) ((int) left + 128);

                            if (channelCount > 1)
                                carryBuffer[i - data.length + carryBuffer.length + 1] = (byte) ((int) right + 128);

                        }
                    } else {
                        // Frames past the carried region follow the same write-ahead-or-park rule.
                        if (i < data.length - carryBuffer.length) {

                            if ((channelMode != 2) || (channelCount == 1))
                                data[i + carryBuffer.length] = (byte) ((int) left + 128);

                            if ((channelMode != 1) && (channelCount > 1))
                                data[i + 1 + carryBuffer.length] = (byte) ((int) right + 128);

                        } else {
                            carryBuffer[i - data.length + carryBuffer.length] = (byte) ((int) left + 128);

                            if (channelCount > 1)
                                carryBuffer[i - data.length + carryBuffer.length + 1] = (byte) ((int) right + 128);

                        }
                    }

                }
            }

            // Kept outside the range checks so the window start tracks every frame.
            offset += t;
        }
    }

    /**
     * Builds the kernel and a fresh carryBuffer for the given format, then sets designed; any
     * previously held-over output is discarded.
     */
    private void designKernel(AudioFormat format) {
        int M;

        // Tap estimate of 4 * sampleRate / bandwidth; e.g. 44100 Hz and 400 Hz give 441.
        M = (int) ((4d / (bandwidth / format.getSampleRate())));

        // Making M even gives an odd length M + 1, so (kernel.length - 1) / 2 is a whole frame
        // count; 441 becomes 442, giving 443 taps.
        if (M % 2 != 0)
            M++;

        // A new array is allocated only when the required length differs from the current one.
        if (kernel == null)
            kernel = new float[M + 1];

        if (kernel.length != (M + 1))
            kernel = new float[M + 1];

        // Edges sit bandwidth / 2.7 plus half of extraWidth on each side of the centre; the
        // defaults give 50 - 148.1 = -98.1 and 50 + 148.1 = 198.1.
        float low = centerFrequency - bandwidth / 2.7f - extraWidth / 2f;
        float high = centerFrequency + bandwidth / 2.7f + extraWidth / 2f;
        // Both edges are clamped to 20 to 20000 Hz, so the defaults become 20 and 198.1.
        low = Math.min(Math.max(20f, low), 20000f);
        high = Math.min(Math.max(20f, high), 20000f);

        // Fills the taps in the kernel array from the clamped edges and the sample rate.
        TempoSettings.fillBandPass(kernel, low, high, format.getSampleRate());

        // Sized to (kernel.length - 1) / 2 + 1 frames, the output delay; e.g. 443 taps give 222
        // frames, which is 888 bytes for 16-bit stereo.
        carryBuffer = new byte[(format.getSampleSizeInBits() * format.getChannels()) / 8
                * ((kernel.length - 1) / 2 + 1)];

        // The starting level is -128 (unsigned 128, the 8-bit midpoint) for 8-bit audio and 0 for
        // the signed and float formats; the first delayed frames of output carry this level.
        if (format.getSampleSizeInBits() == 8) {
            for (int i = 0; i < carryBuffer.length; i++)
                carryBuffer[i] = -128;
        } else {
            for (int i = 0; i < carryBuffer.length; i++)
                carryBuffer[i] = 0;
        }

        // Set last, once the kernel and carryBuffer are both ready.
        designed = true;
    }

}
