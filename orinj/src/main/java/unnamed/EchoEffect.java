/*
 * Adds a stereo multi-tap echo to blocks of audio, working in place on the destination block. Each
 * process call first appends a copy of the incoming block to the inherited items history. The left
 * samples and then the right samples are each mixed with up to echoCount delayed copies read from
 * that history, each scaled by a power of that side's decay and optionally subtracted. The 8-,
 * 16-, 24-bit and 32-bit float paths share this structure and differ only in how samples are
 * decoded, clamped and stored. The settings are serialized in one fixed field order by three
 * save/load pairs, and enable() and loadExtra tie the inherited enabled flag to the two sides
 * having equal settings.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Left and right keep separate delay, inversion and decay values, while echoCount and mode are
 * shared by both; the tap arrays are scratch state rebuilt at the start of each pass.
 */
public final class EchoEffect extends BaseEffect implements Effect {

    /**
     * Spacing between successive left echoes, in seconds: tap k (counting from 0) sits (k + 1) *
     * leftDelay seconds back, converted to bytes with the format's sample rate and frame size.
     */
    private float leftDelay;
    private float rightDelay;
    /**
     * When set, left echoes are subtracted from the dry sample instead of added.
     */
    private boolean invertLeft;
    private boolean invertRight;
    /**
     * Gain ratio per echo: echo k gets leftDecay raised to k + 1, and echoes are produced only
     * while that power stays above 0.05, so 0 or a negative value yields no echoes at all.
     */
    private float leftDecay;
    private float rightDecay;
    /**
     * Sizes the four per-tap arrays when an instance is built; changing this static later does not
     * resize the arrays of existing instances.
     */
    public static int MAX_ECHOES = 50;
    /**
     * Upper bound on taps per channel; the count actually used is also cut off by the 0.05 gain
     * threshold.
     */
    private int echoCount;
    private byte mode;

    /**
     * Per-tap read position, filled by the left pass and then overwritten by the right pass:
     * tapIndex picks a buffer in the items history and tapOffset is a byte offset inside it, with
     * a negative index meaning the history does not yet reach back that far.
     */
    private int[] tapIndex;
    private int[] tapOffset;
    /**
     * Recomputed at the start of every process call from the decay; only the first l (left) or j
     * (right) entries are valid for that call.
     */
    private float[] leftGains;
    private float[] rightGains;

    // reads a little-endian 32-bit value
    private static int readIntLE(byte[] src, int ofs) {
        // Example: bytes 01 00 00 80 starting at ofs give 0x80000001; the + on the two low bytes
        // acts like | because their bits never overlap.
        return (src[ofs + 3] & 255) << 24 | (src[ofs + 2] & 255) << 16 | ((src[ofs + 1] & 255) << 8) + (src[ofs] & 255);
    }

    // writes a little-endian 32-bit value
    private static void writeIntLE(int src, byte[] dst, int ofs) {
        // The lowest byte goes to ofs, so reading back with readIntLE at the same offset returns
        // the same int.
        dst[ofs + 3] = (byte)(src >>> 24);
        dst[ofs + 2] = (byte)(src >>> 16);
        dst[ofs + 1] = (byte)(src >>> 8);
        dst[ofs] = (byte)src;
    }

    /**
     * Limits src to the range min to max; if min is above max, the result is min.
     */
    private static int clamp(int src, int min, int max) {
        return Math.max(min, Math.min(src, max));
    }

    /**
     * Starts with zero delay, unit decay, one echo and no inversion on either side, so both sides
     * match; the tap arrays are sized once here.
     */
    public EchoEffect(boolean useEnvelopes) {
        super("Echo", (byte) 3, useEnvelopes);

        invertLeft = false;
        invertRight = false;
        leftDelay = 0f;
        rightDelay = 0f;
        leftDecay = 1f;
        rightDecay = 1f;
        echoCount = 1;
        mode = 0;
        tapIndex = new int[MAX_ECHOES];
        tapOffset = new int[MAX_ECHOES];
        leftGains = new float[MAX_ECHOES];
        rightGains = new float[MAX_ECHOES];

    }

    public final float getLeftDelay() {
        return leftDelay;
    }

    /**
     * No range check: the tap setup lowers a negative left delay to zero bytes, and enable() or
     * clear() on an enabled effect copies this value onto the right side.
     */
    public final void setLeftDelay(float del) {
        leftDelay = del;
    }

    public final float getRightDelay() {
        return rightDelay;
    }

    /**
     * No range check; a negative value reaches the tap setup's floor, which places the read one
     * frame back, as with zero delay.
     */
    public final void setRightDelay(float del) {
        rightDelay = del;
    }

    public final boolean isInvertLeft() {
        return invertLeft;
    }

    public final void setInvertLeft(boolean doInvert) {
        invertLeft = doInvert;
    }

    public final boolean isInvertRight() {
        return invertRight;
    }

    public final void setInvertRight(boolean doInvert) {
        invertRight = doInvert;
    }

    public final float getLeftDecay() {
        return leftDecay;
    }

    /**
     * Values of 1 or more never fall below the 0.05 threshold, so the tap count then equals
     * echoCount and the echoes do not fade.
     */
    public final void setLeftDecay(float decay) {
        leftDecay = decay;
    }

    public final float getRightDecay() {
        return rightDecay;
    }

    public final void setRightDecay(float decay) {
        rightDecay = decay;
    }

    public final int getEchoCount() {
        return echoCount;
    }

    /**
     * Zero or a negative count gives no echoes, because the tap-count loops stop as soon as the
     * count reaches echoCount.
     */
    public final void setEchoCount(int count) {
        echoCount = count;
    }

    public final byte getMode() {
        return mode;
    }

    /**
     * Besides setting the inherited enabled flag, copies the left delay, inversion and decay onto
     * the right side, so both channels echo alike while the flag is set.
     */
    @Override
    public final void enable() {
        super.setEnabled(true);
        rightDelay = leftDelay;
        invertRight = invertLeft;
        rightDecay = leftDecay;
    }

    /**
     * Writes the base settings first and then this effect's eight fields; loadFromStream reads
     * them back in exactly this order, so the two must change together. Returns false if the base
     * save fails or any write throws.
     */
    @Override
    public final boolean saveToStream(ObjectOutputStream os) {
        if (!super.saveToStream(os))
            return false;

        try {
            os.writeFloat(leftDelay);
            os.writeFloat(rightDelay);
            os.writeBoolean(invertLeft);
            os.writeBoolean(invertRight);
            os.writeFloat(leftDecay);
            os.writeFloat(rightDecay);
            os.writeInt(echoCount);
            os.writeByte(mode);
        }
        catch (IOException ioe) {
            return false;
        }

        return true;
    }

    /**
     * Same field layout as saveToStream but without the base part; loadExtra reads it back.
     */
    @Override
    public final boolean saveExtra(ObjectOutputStream os) {
        try {
            os.writeFloat(leftDelay);
            os.writeFloat(rightDelay);
            os.writeBoolean(invertLeft);
            os.writeBoolean(invertRight);
            os.writeFloat(leftDecay);
            os.writeFloat(rightDecay);
            os.writeInt(echoCount);
            os.writeByte(mode);
        }
        catch (IOException ioe) {
            return false;
        }

        return true;
    }

    /**
     * Undo snapshot with the same layout as saveToStream; restore reads it back in the same order.
     */
    @Override
    public final boolean save(UndoFile os) {
        if (!super.save(os))
            return false;
        try {
            os.writeFloat(leftDelay);
            os.writeFloat(rightDelay);
            os.writeBoolean(invertLeft);
            os.writeBoolean(invertRight);
            os.writeFloat(leftDecay);
            os.writeFloat(rightDecay);
            os.writeInt(echoCount);
            os.writeByte(mode);
        }
        catch (IOException ioe) {
            return false;
        }
        return true;
    }

    /**
     * On an IOException, returns false with the fields read so far already replaced, so the object
     * can hold a mix of old and new values.
     */
    @Override
    public final boolean loadFromStream(ObjectInputStream is) {
        if (!super.loadFromStream(is))
            return false;

        try {
            leftDelay = is.readFloat();
            rightDelay = is.readFloat();
            invertLeft = is.readBoolean();
            invertRight = is.readBoolean();
            leftDecay = is.readFloat();
            rightDecay = is.readFloat();
            echoCount = is.readInt();
            mode = is.readByte();
        }
        catch (IOException ioe) {
            return false;
        }

        return true;
    }

    @Override
    public final boolean loadExtra(ObjectInputStream is) {
        try {
            leftDelay = is.readFloat();
            rightDelay = is.readFloat();
            invertLeft = is.readBoolean();
            invertRight = is.readBoolean();
            leftDecay = is.readFloat();
            rightDecay = is.readFloat();
            echoCount = is.readInt();
            mode = is.readByte();

            // Clears the inherited enabled flag when the loaded sides differ, since enable() keeps
            // them equal while it is set; matching sides leave the flag as it was.
            if (leftDelay != rightDelay ||
                    invertLeft != invertRight ||
                    leftDecay != rightDecay)
                enabled = false;
        }
        catch (IOException ioe) {
            return false;
        }

        return true;
    }

    @Override
    public final boolean restore(UndoFile undoFile) {
        if (!super.restore(undoFile))
            return false;
        try {
            leftDelay = undoFile.readFloat();
            rightDelay = undoFile.readFloat();
            invertLeft = undoFile.readBoolean();
            invertRight = undoFile.readBoolean();
            leftDecay = undoFile.readFloat();
            rightDecay = undoFile.readFloat();
            echoCount = undoFile.readInt();
            mode = undoFile.readByte();
        }
        catch (IOException ioe) {
            return false;
        }
        // Reached only after every field was read; a failed read returns false without notifying
        // the listener.
        if (listener != null)
            listener.invoke();
        return true;
    }

    @Override
    public final void clear() {
        super.clear();

        // Runs after the base clear, so an effect still flagged enabled again has its right
        // settings copied from the left.
        if (enabled)
            enable();
    }

    @Override
    public final void process32BitFloat(AudioBuffer dstBuffer, AudioBuffer srcBuffer, AudioFormat format) {
        // Skips the whole block when it ends before startTime or, with a positive endTime, starts
        // after it; the history is then not extended either.
        if (dstBuffer.position + dstBuffer.step < startTime)
            return;

        if (endTime > 0 && dstBuffer.position > endTime)
            return;

        // number of echoes until the gain drops to 0.05
        int l = 0;
        // d runs one power ahead of l, so l ends as the number of powers leftDecay^k (k from 1)
        // above 0.05: for 0.5 the checks see 0.5, 0.25, 0.125 and 0.0625 and stop at 0.03125,
        // giving l = 4, capped by echoCount.
        float d = leftDecay;
        do {
            if (d <= 0.05d || l >= echoCount)
                break;
            d *= leftDecay;
            l++;
        }
        while (true);
        l = Math.min(l, echoCount);

        // With decay 0.5 and l = 4, the gains are 0.5, 0.25, 0.125 and 0.0625.
        for (int i = 0; i < l; i++)
            leftGains[i] = (float)Math.pow(leftDecay, i + 1);

        // Same count for the right side; j differs from l whenever the two decays differ.
        int j = 0;
        d = rightDecay;
        do {
            if (d <= 0.05d || j >= echoCount)
                break;
            d *= rightDecay;
            j++;
        }
        while (true);
        j = Math.min(j, echoCount);
        for (int k = 0; k < j; k++)
            rightGains[k] = (float)Math.pow(rightDecay, k + 1);

        // The copy holds the block before any echo is mixed in, so taps read dry input rather than
        // earlier output. Tap wrapping steps by dstBuffer.length, so every history block is
        // expected to share the current block's length.
        AudioBuffer buffer = new AudioBuffer();
        buffer.allocate(dstBuffer.length);
        System.arraycopy(dstBuffer.data, 0, buffer.data, 0, dstBuffer.length);
        items.add(buffer);

        // For stereo 32-bit float this is 8 bytes, with the left sample at byte 0 and the right
        // sample at byte 4 of each frame.
        int bytesPerFrame = format.getChannels() * format.getSampleSizeInBits() / 8;
        int channels = format.getChannels();
        // Starts at the newest buffer and is lowered to the oldest buffer any tap reads; it is
        // used at the end to trim the history. If there are no taps it stays here, so every buffer
        // but the newest is dropped.
        int oldIndex = items.size() - 1;
        // Both stay 1 unless envelopes are in use; lEnvFactor scales the dry sample and rEnvFactor
        // scales every echo.
        float lEnvFactor = 1f;
        float rEnvFactor = 1f;
        float sampleRate = format.getSampleRate();
        byte[] tmp = dstBuffer.data;

        // locate the buffer and offset each echo reads from
        for (int tap = 0; tap < l; tap++) {
            tapIndex[tap] = items.size() - 1;
            // Example: 0.25 s at 44100 Hz with 8-byte frames is 88200 bytes back; with 16384-byte
            // blocks, six wraps leave the tap at offset 10104 (6 * 16384 - 88200) in the sixth
            // buffer before the newest.
            tapOffset[tap] = (int)(leftDelay * (tap + 1) * format.getSampleRate() * bytesPerFrame);
            // Rounds down to a whole frame so the tap lands on a left sample; a negative product
            // skips this loop, and the max below turns it into zero delay.
            while ((tapOffset[tap] > 0) && (tapOffset[tap] % bytesPerFrame) != 0)
                tapOffset[tap]--;
            tapOffset[tap] = Math.max(tapOffset[tap], 0);
            // Negated so the position lies before the block's first byte, and each wrap moves one
            // buffer back. A tap older than the whole history ends with a negative tapIndex and
            // stays silent until it walks into real data.
            tapOffset[tap] = -tapOffset[tap];
            while (tapOffset[tap] < 0) {
                tapOffset[tap] += dstBuffer.length;
                tapIndex[tap]--;
            }
            if (tap == 0)
                oldIndex = tapIndex[tap];
            else
                oldIndex = Math.min(oldIndex, tapIndex[tap]);
        }
        // Left pass over each frame; channelMode 2 skips it for multichannel data, but mono data
        // is processed here whatever the mode.
        for (int i = 0; i < tmp.length; i += bytesPerFrame) {
            if ((channelMode == 2) && (channels != 1))
                break;
            if (dstBuffer.position + (double)i / format.getSampleRate() < startTime)
                continue;
            if ((endTime >= 0) && (dstBuffer.position + (double)i / (format.getSampleRate() * bytesPerFrame) > endTime))
                continue;

            // Frame time in seconds: i = 17640 with 8-byte frames at 44100 Hz is frame 2205, 0.05
            // s after the block start.
            double useTime = dstBuffer.position + (double)i / (bytesPerFrame * sampleRate);
            if (useEnvelopes) {
                lEnvFactor = (float)inputEnvelope.interpolate(useTime);
                rEnvFactor = (float)reductionEnvelope.interpolate(useTime);
            }

            // Reads the raw little-endian IEEE float bits of the dry sample.
            float lSrc = Float.intBitsToFloat(readIntLE(tmp, i));
            float mixedAmp = inputGain * lEnvFactor * lSrc;

            // The wrap check runs before the read, so an offset that walked off the end of its
            // buffer moves to the start of the next newer one.
            for (int tap = 0; tap < l; tap++) {
                if (tapOffset[tap] >= dstBuffer.length) {
                    tapIndex[tap]++;
                    tapOffset[tap] -= dstBuffer.length;
                }
                // When bypassed, only the dry path is written, but the offset still advances below
                // so the taps stay aligned for the rest of the block.
                if (tapIndex[tap] >= 0 && !bypassed) {
                    byte[] dst = ((AudioBuffer) items.get(tapIndex[tap])).data;

                    float lMatching = Float.intBitsToFloat(readIntLE(dst, tapOffset[tap]));
                    // Each echo is scaled by its decay power, the inherited outputGain and the
                    // reduction envelope.
                    if (invertLeft)
                        mixedAmp -= lMatching * leftGains[tap] * outputGain * rEnvFactor;
                    else
                        mixedAmp += lMatching * leftGains[tap] * outputGain * rEnvFactor;
                }
                tapOffset[tap] += bytesPerFrame;
            }
            // Clamped to full scale, -1 to 1, and stored back into the same block in place.
            mixedAmp = Math.min(Math.max(mixedAmp, -1f), 1f);
            writeIntLE(Float.floatToIntBits(mixedAmp), tmp, i);
        }

        // Right taps reuse the left pass's arrays, so they can only be rebuilt once that pass has
        // finished; mono data has no right channel and skips them.
        for (int tap = 0; tap < j; tap++) {
            if (channels <= 1)
                break;
            tapIndex[tap] = items.size() - 1;
            tapOffset[tap] = (int)(rightDelay * (tap + 1) * format.getSampleRate() * bytesPerFrame);
            // Rounds down until the offset lands on a right sample, 4 bytes into an 8-byte frame:
            // a delay of 8 bytes becomes 4, and after negation and wrapping the read sits at byte
            // 4 of the previous frame, one frame back. The floor of 4 makes zero delay read one
            // frame back as well.
            while ((tapOffset[tap] > 0) && ((tapOffset[tap] % bytesPerFrame) != 4))
                tapOffset[tap]--;
            tapOffset[tap] = Math.max(tapOffset[tap], 4);
            tapOffset[tap] = -tapOffset[tap];
            while (tapOffset[tap] < 0) {
                tapOffset[tap] += dstBuffer.length;
                tapIndex[tap]--;
            }
            oldIndex = Math.min(oldIndex, tapIndex[tap]);
        }

        // Starts at half a frame, the right sample of the first frame; channelMode 1 or mono data
        // skips this pass.
        for (int i = bytesPerFrame / 2; i < tmp.length; i += bytesPerFrame) {
            if ((channelMode == 1) || (channels <= 1))
                break;
            if (dstBuffer.position + (double)i / format.getSampleRate() < startTime)
                continue;
            if ((endTime >= 0) && (dstBuffer.position + (double)i / (format.getSampleRate() * bytesPerFrame) > endTime))
                continue;

            double useTime = dstBuffer.position + (double)i / (bytesPerFrame * sampleRate);
            if (useEnvelopes) {
                lEnvFactor = (float)inputEnvelope.interpolate(useTime);
                rEnvFactor = (float)reductionEnvelope.interpolate(useTime);
            }

            float lSrc = Float.intBitsToFloat(readIntLE(tmp, i));
            // The dry right sample uses the same input envelope factor as the left pass.
            float mixedAmp = inputGain * lEnvFactor * lSrc;


            for (int tap = 0; tap < j; tap++) {
                if (tapOffset[tap] >= dstBuffer.length) {
                    tapIndex[tap]++;
                    tapOffset[tap] -= dstBuffer.length;
                }
                if (tapIndex[tap] >= 0 && !bypassed) {
                    byte[] dst = ((AudioBuffer) items.get(tapIndex[tap])).data;
                    float lMatching = Float.intBitsToFloat(readIntLE(dst, tapOffset[tap]));
                    if (invertRight)
                        mixedAmp -= lMatching * rightGains[tap] * outputGain * rEnvFactor;
                    else
                        mixedAmp += lMatching * rightGains[tap] * outputGain * rEnvFactor;

                }
                tapOffset[tap] += bytesPerFrame;
            }

            // Same full-scale clamp as the left pass before the in-place write.
            mixedAmp = Math.min(Math.max(mixedAmp, -1f), 1f);

            writeIntLE(Float.floatToIntBits(mixedAmp), tmp, i);
        }

        // drop buffers no echo reads from any more
        while (oldIndex > 0) {
            // Removing oldIndex buffers from the front leaves the oldest buffer still read at
            // index 0; tap positions are rebuilt from scratch on the next call, so the shift
            // leaves nothing stale. A negative oldIndex, while the history is still short, removes
            // nothing.
            items.remove(0);
            oldIndex--;
        }
    }

    /**
     * Same flow as process32BitFloat, on packed little-endian 24-bit signed samples of 3 bytes
     * each.
     */
    @Override
    public final void process24Bit(AudioBuffer dstBuffer, AudioBuffer srcBuffer, AudioFormat format) {
        if (dstBuffer.position + dstBuffer.step < startTime)
            return;

        if (endTime > 0 && dstBuffer.position > endTime)
            return;

        // Same tap count as the float path: decay 0.9 gives 28 echoes, since 0.9^28 is about 0.052
        // and 0.9^29 about 0.047.
        int l = 0;
        float d = leftDecay;
        do {
            if (d <= 0.05D || l >= echoCount)
                break;
            d *= leftDecay;
            l++;
        }
        while (true);
        l = Math.min(l, echoCount);

        for (int i = 0; i < l; i++)
            leftGains[i] = (float)Math.pow(leftDecay, i + 1);

        int j = 0;
        d = rightDecay;
        do {
            if (d <= 0.05D || j >= echoCount)
                break;
            d *= rightDecay;
            j++;
        }
        while (true);
        j = Math.min(j, echoCount);
        for (int k = 0; k < j; k++)
            rightGains[k] = (float)Math.pow(rightDecay, k + 1);

        AudioBuffer buffer = new AudioBuffer();
        buffer.allocate(dstBuffer.length);
        System.arraycopy(dstBuffer.data, 0, buffer.data, 0, dstBuffer.length);
        // Appends a dry copy to the history, as in the float path.
        items.add(buffer);

        // Stereo 24-bit gives 6-byte frames, with the right sample at byte 3.
        int bytesPerFrame = format.getChannels() * format.getSampleSizeInBits() / 8;
        int channels = format.getChannels();
        int oldIndex = items.size() - 1;
        float lEnvFactor = 1f;
        float rEnvFactor = 1f;
        float sampleRate = format.getSampleRate();
        byte[] tmp = dstBuffer.data;

        for (int tap = 0; tap < l; tap++) {
            tapIndex[tap] = items.size() - 1;
            tapOffset[tap] = (int)(leftDelay * (tap + 1) * format.getSampleRate() * bytesPerFrame);
            while ((tapOffset[tap] > 0) && (tapOffset[tap] % bytesPerFrame) != 0)
                tapOffset[tap]--;
            tapOffset[tap] = Math.max(tapOffset[tap], 0);
            tapOffset[tap] = -tapOffset[tap];
            while (tapOffset[tap] < 0) {
                tapOffset[tap] += dstBuffer.length;
                tapIndex[tap]--;
            }
            if (tap == 0)
                oldIndex = tapIndex[tap];
            else
                oldIndex = Math.min(oldIndex, tapIndex[tap]);
        }
        for (int i = 0; i < tmp.length; i += bytesPerFrame) {
            if ((channelMode == 2) && (channels != 1))
                break;
            if (dstBuffer.position + (double)i / format.getSampleRate() < startTime)
                continue;
            if ((endTime >= 0) && (dstBuffer.position + (double)i / (format.getSampleRate() * bytesPerFrame) > endTime))
                continue;

            double useTime = dstBuffer.position + (double)i / (bytesPerFrame * sampleRate);
            if (useEnvelopes) {
                lEnvFactor = (float)inputEnvelope.interpolate(useTime);
                rEnvFactor = (float)reductionEnvelope.interpolate(useTime);
            }

            // Places the three little-endian bytes in the top 24 bits of an int, then an
            // arithmetic shift of the whole sum (>> binds looser than +) sign-extends it: bytes FF
            // FF FF give -1 and bytes 00 00 80 give -8388608.
            int src = ((tmp[i + 2] & 255) << 24) + ((tmp[i + 1] & 255) << 16) + ((tmp[i] & 255) << 8) >> 8;
            // Truncated to int; the compound -= and += below also cast back to int after each tap,
            // so each echo's fractional part is dropped as it is added.
            int mixedAmp = (int)(inputGain * lEnvFactor * src);

            for (int tap = 0; tap < l; tap++) {
                if (tapOffset[tap] >= dstBuffer.length) {
                    tapIndex[tap]++;
                    tapOffset[tap] -= dstBuffer.length;
                }
                if (tapIndex[tap] >= 0 && !bypassed) {
                    byte[] dst = ((AudioBuffer) items.get(tapIndex[tap])).data;

                    int lMatching = ((dst[tapOffset[tap] + 2] & 255) << 24) + ((dst[tapOffset[tap] + 1] & 255) << 16) + ((dst[tapOffset[tap]] & 255) << 8) >> 8;
                    if (invertLeft)
                        mixedAmp -= lMatching * leftGains[tap] * outputGain * rEnvFactor;
                    else
                        mixedAmp += lMatching * leftGains[tap] * outputGain * rEnvFactor;
                }
                tapOffset[tap] += bytesPerFrame;
            }
            // Kept within plus or minus 8388607, then the low three bytes are written back in
            // little-endian order and the top byte is discarded.
            mixedAmp = clamp(mixedAmp, -8388607, 8388607);
            tmp[i] = (byte)mixedAmp;
            tmp[i + 1] = (byte)(mixedAmp >>> 8);
            tmp[i + 2] = (byte)(mixedAmp >>> 16);
        }

        for (int tap = 0; tap < j; tap++) {
            if (channels <= 1)
                break;
            tapIndex[tap] = items.size() - 1;
            tapOffset[tap] = (int)(rightDelay * (tap + 1) * format.getSampleRate() * bytesPerFrame);
            // The right sample sits 3 bytes into a 6-byte frame; the rounding and the floor of 3
            // mirror the float path, so zero delay reads one frame back.
            while ((tapOffset[tap] > 0) && ((tapOffset[tap] % bytesPerFrame) != 3))
                tapOffset[tap]--;
            tapOffset[tap] = Math.max(tapOffset[tap], 3);
            tapOffset[tap] = -tapOffset[tap];
            while (tapOffset[tap] < 0) {
                tapOffset[tap] += dstBuffer.length;
                tapIndex[tap]--;
            }
            oldIndex = Math.min(oldIndex, tapIndex[tap]);
        }

        // Byte 3 of the first frame holds its right sample.
        for (int i = bytesPerFrame / 2; i < tmp.length; i += bytesPerFrame) {
            if ((channelMode == 1) || (channels <= 1))
                break;
            if (dstBuffer.position + (double)i / format.getSampleRate() < startTime)
                continue;
            if ((endTime >= 0) && (dstBuffer.position + (double)i / (format.getSampleRate() * bytesPerFrame) > endTime))
                continue;

            double useTime = dstBuffer.position + (double)i / (bytesPerFrame * sampleRate);
            if (useEnvelopes) {
                lEnvFactor = (float)inputEnvelope.interpolate(useTime);
                rEnvFactor = (float)reductionEnvelope.interpolate(useTime);
            }

            int src = ((tmp[i + 2] & 255) << 24) + ((tmp[i + 1] & 255) << 16) + ((tmp[i] & 255) << 8) >> 8;
            int mixedAmp = (int)(inputGain * lEnvFactor * src);


            for (int tap = 0; tap < j; tap++) {
                if (tapOffset[tap] >= dstBuffer.length) {
                    tapIndex[tap]++;
                    tapOffset[tap] -= dstBuffer.length;
                }
                if (tapIndex[tap] >= 0 && !bypassed) {
                    byte[] dst = ((AudioBuffer) items.get(tapIndex[tap])).data;
                    int rMatching = ((dst[tapOffset[tap] + 2] & 255) << 24) + ((dst[tapOffset[tap] + 1] & 255) << 16) + ((dst[tapOffset[tap]] & 255) << 8) >> 8;
                    if (invertRight)
                        mixedAmp -= rMatching * rightGains[tap] * outputGain * rEnvFactor;
                    else
                        mixedAmp += rMatching * rightGains[tap] * outputGain * rEnvFactor;

                }
                tapOffset[tap] += bytesPerFrame;
            }

            // Same 24-bit clamp as the left pass.
            mixedAmp = clamp(mixedAmp, -8388607, 8388607);


            tmp[i] = (byte)mixedAmp;
            tmp[i + 1] = (byte)(mixedAmp >>> 8);
            tmp[i + 2] = (byte)(mixedAmp >>> 16);
        }

        // Trims history buffers no tap reads any more, as in the float path.
        while (oldIndex > 0) {
            items.remove(0);
            oldIndex--;
        }
    }

    /**
     * Same flow for little-endian 16-bit signed samples, where a stereo frame is 4 bytes with the
     * right sample at byte 2.
     */
    @Override
    public final void process16Bit(AudioBuffer dstBuffer, AudioBuffer srcBuffer, AudioFormat format) {
        if (dstBuffer.position + dstBuffer.step < startTime)
            return;

        if (endTime > 0 && dstBuffer.position > endTime)
            return;

        int l = 0;
        float d = leftDecay;
        do {
            if (d <= 0.05D || l >= echoCount)
                break;
            d *= leftDecay;
            l++;
        }
        while (true);
        l = Math.min(l, echoCount);

        for (int i = 0; i < l; i++)
            leftGains[i] = (float)Math.pow(leftDecay, i + 1);

        int j = 0;
        d = rightDecay;
        do {
            if (d <= 0.05D || j >= echoCount)
                break;
            d *= rightDecay;
            j++;
        }
        while (true);
        j = Math.min(j, echoCount);
        for (int k = 0; k < j; k++)
            rightGains[k] = (float)Math.pow(rightDecay, k + 1);

        AudioBuffer buffer = new AudioBuffer();
        buffer.allocate(dstBuffer.length);
        System.arraycopy(dstBuffer.data, 0, buffer.data, 0, dstBuffer.length);
        items.add(buffer);

        int bytesPerFrame = format.getChannels() * format.getSampleSizeInBits() / 8;
        int channels = format.getChannels();
        int oldIndex = items.size() - 1;
        float lEnvFactor = 1f;
        float rEnvFactor = 1f;
        float sampleRate = format.getSampleRate();
        byte[] tmp = dstBuffer.data;

        for (int tap = 0; tap < l; tap++) {
            tapIndex[tap] = items.size() - 1;
            // Example: 0.25 s at 44100 Hz with 4-byte frames is 44100 bytes back; with 16384-byte
            // blocks, three wraps leave the tap at offset 5052 (3 * 16384 - 44100) in the third
            // buffer before the newest.
            tapOffset[tap] = (int)(leftDelay * (tap + 1) * format.getSampleRate() * bytesPerFrame);
            while ((tapOffset[tap] > 0) && (tapOffset[tap] % bytesPerFrame) != 0)
                tapOffset[tap]--;
            tapOffset[tap] = Math.max(tapOffset[tap], 0);
            tapOffset[tap] = -tapOffset[tap];
            while (tapOffset[tap] < 0) {
                tapOffset[tap] += dstBuffer.length;
                tapIndex[tap]--;
            }
            if (tap == 0)
                oldIndex = tapIndex[tap];
            else
                oldIndex = Math.min(oldIndex, tapIndex[tap]);
        }
        for (int i = 0; i < tmp.length; i += bytesPerFrame) {
            if ((channelMode == 2) && (channels != 1))
                break;
            if (dstBuffer.position + (double)i / format.getSampleRate() < startTime)
                continue;
            if ((endTime >= 0) && (dstBuffer.position + (double)i / (format.getSampleRate() * bytesPerFrame) > endTime))
                continue;

            double useTime = dstBuffer.position + (double)i / (bytesPerFrame * sampleRate);
            if (useEnvelopes) {
                lEnvFactor = (float)inputEnvelope.interpolate(useTime);
                rEnvFactor = (float)reductionEnvelope.interpolate(useTime);
            }

            // The short cast sign-extends: low byte 00 with high byte 80 gives -32768, and FF FF
            // gives -1.
            short src = (short)(((tmp[i + 1] & 255) << 8) + (tmp[i] & 255));
            int mixedAmp = (int)(inputGain * lEnvFactor * src);

            for (int tap = 0; tap < l; tap++) {
                if (tapOffset[tap] >= dstBuffer.length) {
                    tapIndex[tap]++;
                    tapOffset[tap] -= dstBuffer.length;
                }
                if (tapIndex[tap] >= 0 && !bypassed) {
                    byte[] dst = ((AudioBuffer) items.get(tapIndex[tap])).data;

                    short lMatching = (short)(((dst[tapOffset[tap] + 1] & 255) << 8) + (dst[tapOffset[tap]] & 255));
                    if (invertLeft)
                        mixedAmp -= lMatching * leftGains[tap] * outputGain * rEnvFactor;
                    else
                        mixedAmp += lMatching * leftGains[tap] * outputGain * rEnvFactor;
                }
                tapOffset[tap] += bytesPerFrame;
            }
            // Clamped to the full 16-bit range; the byte casts then keep the low byte and the next
            // one.
            mixedAmp = clamp(mixedAmp, -32768, 32767);
            tmp[i] = (byte)mixedAmp;
            tmp[i + 1] = (byte)(mixedAmp >>> 8);
        }

        for (int tap = 0; tap < j; tap++) {
            if (channels <= 1)
                break;
            tapIndex[tap] = items.size() - 1;
            tapOffset[tap] = (int)(rightDelay * (tap + 1) * format.getSampleRate() * bytesPerFrame);
            // The right sample sits 2 bytes into a 4-byte frame, so offsets are rounded to that
            // position with a floor of 2.
            while ((tapOffset[tap] > 0) && ((tapOffset[tap] % bytesPerFrame) != 2))
                tapOffset[tap]--;
            tapOffset[tap] = Math.max(tapOffset[tap], 2);
            tapOffset[tap] = -tapOffset[tap];
            while (tapOffset[tap] < 0) {
                tapOffset[tap] += dstBuffer.length;
                tapIndex[tap]--;
            }
            oldIndex = Math.min(oldIndex, tapIndex[tap]);
        }

        // Byte 2 of the first frame holds its right sample.
        for (int i = bytesPerFrame / 2; i < tmp.length; i += bytesPerFrame) {
            if ((channelMode == 1) || (channels <= 1))
                break;
            if (dstBuffer.position + (double)i / format.getSampleRate() < startTime)
                continue;
            if ((endTime >= 0) && (dstBuffer.position + (double)i / (format.getSampleRate() * bytesPerFrame) > endTime))
                continue;

            double useTime = dstBuffer.position + (double)i / (bytesPerFrame * sampleRate);
            if (useEnvelopes) {
                lEnvFactor = (float)inputEnvelope.interpolate(useTime);
                rEnvFactor = (float)reductionEnvelope.interpolate(useTime);
            }

            short src = (short)(((tmp[i + 1] & 255) << 8) + (tmp[i] & 255));
            int mixedAmp = (int)(inputGain * lEnvFactor * src);


            for (int tap = 0; tap < j; tap++) {
                if (tapOffset[tap] >= dstBuffer.length) {
                    tapIndex[tap]++;
                    tapOffset[tap] -= dstBuffer.length;
                }
                if (tapIndex[tap] >= 0 && !bypassed) {
                    byte[] dst = ((AudioBuffer) items.get(tapIndex[tap])).data;
                    short rMatching = (short)(((dst[tapOffset[tap] + 1] & 255) << 8) + (dst[tapOffset[tap]] & 255));
                    if (invertRight)
                        mixedAmp -= rMatching * rightGains[tap] * outputGain * rEnvFactor;
                    else
                        mixedAmp += rMatching * rightGains[tap] * outputGain * rEnvFactor;

                }
                tapOffset[tap] += bytesPerFrame;
            }

            // Same 16-bit clamp as the left pass.
            mixedAmp = clamp(mixedAmp, -32768, 32767);


            tmp[i] = (byte)mixedAmp;
            tmp[i + 1] = (byte)(mixedAmp >>> 8);
        }

        // Trims history buffers no tap reads any more.
        while (oldIndex > 0) {
            items.remove(0);
            oldIndex--;
        }
    }

    /**
     * One byte per sample here, so a stereo frame is 2 bytes with the right sample at byte 1; no
     * source buffer is passed.
     */
    @Override
    public final void process8Bit(AudioBuffer dstBuffer, AudioFormat format) {
        if (dstBuffer.position + dstBuffer.step < startTime)
            return;

        if (endTime > 0 && dstBuffer.position > endTime)
            return;

        // Same tap count and gains as the other sample formats.
        int l = 0;
        float d = leftDecay;
        do {
            if (d <= 0.05D || l >= echoCount)
                break;
            d *= leftDecay;
            l++;
        }
        while (true);
        l = Math.min(l, echoCount);

        for (int i = 0; i < l; i++)
            leftGains[i] = (float)Math.pow(leftDecay, i + 1);

        int j = 0;
        d = rightDecay;
        do {
            if (d <= 0.05D || j >= echoCount)
                break;
            d *= rightDecay;
            j++;
        }
        while (true);
        j = Math.min(j, echoCount);
        for (int k = 0; k < j; k++)
            rightGains[k] = (float)Math.pow(rightDecay, k + 1);

        AudioBuffer buffer = new AudioBuffer();
        buffer.allocate(dstBuffer.length);
        System.arraycopy(dstBuffer.data, 0, buffer.data, 0, dstBuffer.length);
        items.add(buffer);

        int bytesPerFrame = format.getChannels() * format.getSampleSizeInBits() / 8;
        int channels = format.getChannels();
        int oldIndex = items.size() - 1;
        float lEnvFactor = 1f;
        float rEnvFactor = 1f;
        float sampleRate = format.getSampleRate();
        byte[] tmp = dstBuffer.data;

        for (int tap = 0; tap < l; tap++) {
            tapIndex[tap] = items.size() - 1;
            tapOffset[tap] = (int)(leftDelay * (tap + 1) * format.getSampleRate() * bytesPerFrame);
            while ((tapOffset[tap] > 0) && (tapOffset[tap] % bytesPerFrame) != 0)
                tapOffset[tap]--;
            tapOffset[tap] = Math.max(tapOffset[tap], 0);
            tapOffset[tap] = -tapOffset[tap];
            while (tapOffset[tap] < 0) {
                tapOffset[tap] += dstBuffer.length;
                tapIndex[tap]--;
            }
            if (tap == 0)
                oldIndex = tapIndex[tap];
            else
                oldIndex = Math.min(oldIndex, tapIndex[tap]);
        }
        for (int i = 0; i < tmp.length; i += bytesPerFrame) {
            if ((channelMode == 2) && (channels != 1))
                break;
            if (dstBuffer.position + (double)i / format.getSampleRate() < startTime)
                continue;
            if ((endTime >= 0) && (dstBuffer.position + (double)i / (format.getSampleRate() * bytesPerFrame) > endTime))
                continue;

            double useTime = dstBuffer.position + (double)i / (bytesPerFrame * sampleRate);
            if (useEnvelopes) {
                lEnvFactor = (float)inputEnvelope.interpolate(useTime);
                rEnvFactor = (float)reductionEnvelope.interpolate(useTime);
            }

            // 8-bit samples are unsigned, centred on 128
            int lSrc = (tmp[i] & 255) - 128;
            // The gain math works on the centred value: byte 200 becomes 72, and inputGain 0.5
            // makes it 36.
            int mixedAmp = (int)(inputGain * lEnvFactor * lSrc);

            for (int tap = 0; tap < l; tap++) {
                if (tapOffset[tap] >= dstBuffer.length) {
                    tapIndex[tap]++;
                    tapOffset[tap] -= dstBuffer.length;
                }
                if (tapIndex[tap] >= 0 && !bypassed) {
                    byte[] dst = ((AudioBuffer) items.get(tapIndex[tap])).data;

                    int lMatching = (dst[tapOffset[tap]] & 255) - 128;
                    if (invertLeft)
                        mixedAmp -= lMatching * leftGains[tap] * outputGain * rEnvFactor;
                    else
                        mixedAmp += lMatching * leftGains[tap] * outputGain * rEnvFactor;
                }
                tapOffset[tap] += bytesPerFrame;
            }
            // Clamping to -128 through 127 and adding 128 restores the unsigned range: a mix of
            // 150 becomes 127 and then 255, and a mix of -200 becomes -128 and then 0.
            mixedAmp = clamp(mixedAmp, -128, 127) + 128;
            tmp[i] = (byte)mixedAmp;
        }

        for (int tap = 0; tap < j; tap++) {
            if (channels <= 1)
                break;
            tapIndex[tap] = items.size() - 1;
            tapOffset[tap] = (int)(rightDelay * (tap + 1) * format.getSampleRate() * bytesPerFrame);
            // The right sample sits 1 byte into a 2-byte frame, so offsets are rounded to odd
            // positions with a floor of 1.
            while ((tapOffset[tap] > 0) && ((tapOffset[tap] % bytesPerFrame) != 1))
                tapOffset[tap]--;
            tapOffset[tap] = Math.max(tapOffset[tap], 1);
            tapOffset[tap] = -tapOffset[tap];
            while (tapOffset[tap] < 0) {
                tapOffset[tap] += dstBuffer.length;
                tapIndex[tap]--;
            }
            oldIndex = Math.min(oldIndex, tapIndex[tap]);
        }

        // Byte 1 of the first frame holds its right sample.
        for (int i = bytesPerFrame / 2; i < tmp.length; i += bytesPerFrame) {
            if ((channelMode == 1) || (channels <= 1))
                break;
            if (dstBuffer.position + (double)i / format.getSampleRate() < startTime)
                continue;
            if ((endTime >= 0) && (dstBuffer.position + (double)i / (format.getSampleRate() * bytesPerFrame) > endTime))
                continue;

            double useTime = dstBuffer.position + (double)i / (bytesPerFrame * sampleRate);
            if (useEnvelopes) {
                lEnvFactor = (float)inputEnvelope.interpolate(useTime);
                rEnvFactor = (float)reductionEnvelope.interpolate(useTime);
            }

            int src = (tmp[i] & 255) - 128;
            int mixedAmp = (int)(inputGain * lEnvFactor * src);


            for (int tap = 0; tap < j; tap++) {
                if (tapOffset[tap] >= dstBuffer.length) {
                    tapIndex[tap]++;
                    tapOffset[tap] -= dstBuffer.length;
                }
                if (tapIndex[tap] >= 0 && !bypassed) {
                    byte[] dst = ((AudioBuffer) items.get(tapIndex[tap])).data;
                    int rMatching = (dst[tapOffset[tap]] & 255) - 128;
                    if (invertRight)
                        mixedAmp -= rMatching * rightGains[tap] * outputGain * rEnvFactor;
                    else
                        mixedAmp += rMatching * rightGains[tap] * outputGain * rEnvFactor;

                }
                tapOffset[tap] += bytesPerFrame;
            }

            // Same clamp and re-centring as the left pass.
            mixedAmp = clamp(mixedAmp, -128, 127) + 128;


            tmp[i] = (byte)mixedAmp;
        }

        // Trims history buffers no tap reads any more, as in the other formats.
        while (oldIndex > 0) {
            items.remove(0);
            oldIndex--;
        }
    }

}
