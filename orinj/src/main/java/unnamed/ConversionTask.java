package unnamed;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Implements a worker thread for performing the actual conversion from one
 * WaveFile to another, with specified settings. The actual conversion occurs in
 * the separate thread, so that the progress bar has time to update while the
 * conversion is occuring.
 */
public final class ConversionTask implements Runnable {

    /**
     * Initializes thread with parameters that are needed to perform a task.
     */
    public WaveFile source, target;

    /** What is the progress of this task? */
    public ProgressDialog progressDialog;

    /** Whether this task is converting. */
    public boolean converting = false;

    /** This task is finished converting. */
    public boolean finished = false;

    /** Dialog to dispose when task is finished. */
    public JDialog dialog;

    /** Notified with true when the conversion succeeds. */
    public BooleanListener listener;

    /**
     * Does the actual work to perform on another thread. Tries to write the file
     * to disk, updating the progress dialog in the mean time. All exceptions are
     * handled at this level, so we are done if the exception occurs.
     */
    @Override
    public final void run() {
        try {
            if (convert(source, target, progressDialog)) {
                /* No error -- close everything up. */
                progressDialog.dispose();
                listener.valueChanged(true);
                dialog.dispose();
                converting = false;
                finished = true;
            } else {
                JOptionPane.showMessageDialog(dialog,
                        "Detected an error when attempting to convert",
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
                /* Detected an error during inner conversion loop. */
                target.close();
                converting = false;
                return;
            }
        } catch (IOException e) {
            /* Error writing data to disk. */
            JOptionPane.showMessageDialog(dialog, "Error when converting file.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            converting = false;
            return;
        }
    }

    /**
     * Converts a source file to a target file by writing to the target file.
     * 
     * @param source
     *            Waveform to read data from
     * @param target
     *            Waveform to write data to
     * @param progress
     *            Progress dialog, which shows how much is left
     * @return True if no errors were encountered, false otherwise
     */
    public final boolean convert(WaveFile source, WaveFile target, ProgressDialog progress) {
        boolean result;

        if (target.getFormat().getSampleRate() == source.getFormat().getSampleRate())
            result = convertSameRate(source, target, progress);
        else if (target.getFormat().getSampleRate() > source.getFormat().getSampleRate())
            result = convertUpsample(source, target, progress);
        else
            result = convertDownsample(source, target, progress);

        return result;
    }

    /**
     * Converts a source file to a target file when they have the same sample rate
     * but different settings. This is accomplished using simple output duplication
     * for up-mixing and simple output averaging for down-mixing.
     * 
     * @param source
     *            Waveform to read data from
     * @param target
     *            Waveform to write data to
     * @param progress
     *            Progress dialog -- shows how much left
     * @return True if the conversion was successful, false if an error occured
     */
    private boolean convertSameRate(WaveFile source, WaveFile target, ProgressDialog progress) {
        AudioFormat targetFormat, sourceFormat;
        int targetFrameSize, sourceFrameSize;
        double[] targetSamples, sourceSamples;
        byte[] targetBytes, sourceBytes;
        long position;

        sourceFormat = source.getFormat();
        sourceFrameSize = sourceFormat.getChannels()
                * sourceFormat.getSampleSizeInBits() / 8;
        sourceBytes = new byte[sourceFrameSize];
        position = 0;

        sourceSamples = new double[sourceFormat.getChannels()];
        for (int i = 0; i < sourceSamples.length; i++)
            sourceSamples[i] = 0;

        targetFormat = target.getFormat();
        targetFrameSize = targetFormat.getChannels()
                * targetFormat.getSampleSizeInBits() / 8;
        targetBytes = new byte[targetFrameSize];
        target.setDataLength(0);

        targetSamples = new double[targetFormat.getChannels()];

        try {
            if (!source.hasValidData())
                return false; /* Data is corrupt. */

            if (progress != null)
                progress.setRange(0, (int) (source.getDataLength() / 1000));

            while (position < source.getDataLength()) {
                int read = Math.min(sourceFrameSize,
                        (int) (source.getDataLength() - position));
                source.read(sourceBytes, 0, read);
                position += read;

                if (progress != null)
                    progress.setProgress((int) (position / 1000));

                for (int i = 0; i < targetFormat.getChannels(); i++)
                    targetSamples[i] = 0;

                for (int i = 0; i < sourceFormat.getChannels(); i++) {
                    sourceSamples[i] = readSample(sourceBytes,
                            sourceFormat.getSampleSizeInBits(), i, sourceFrameSize);

                    targetSamples[i * targetSamples.length
                            / sourceSamples.length] += sourceSamples[i];
                }

                if (sourceFormat.getChannels() > targetSamples.length) {
                    for (int i = 0; i < targetSamples.length; i++)
                        targetSamples[i] /= (sourceFormat.getChannels() / targetSamples.length);
                } else {
                    for (int i = sourceFormat.getChannels(); i < targetFormat.getChannels(); i++)
                        targetSamples[i] = targetSamples[i - 1];
                }

                for (int i = 0; i < targetFormat.getChannels(); i++) {
                    targetSamples[i] = scaleBitDepth(targetSamples[i],
                            sourceFormat.getSampleSizeInBits(),
                            targetFormat.getSampleSizeInBits());
                    writeSample(targetSamples[i], targetBytes,
                            targetFormat.getSampleSizeInBits(), i,
                            targetFrameSize);
                }

                target.write(targetBytes, 0, targetFrameSize);
                target.setDataLength(target.getDataLength() + targetFrameSize);

                if (progress != null && progress.isCancelled())
                    break;
            }

            if (!target.writeHeader())
                return false;
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * Writes resampled data from a source file to a target file, when the target
     * sample rate is smaller than the source. This is accomplished using a simple
     * windowed-sinc FIR filter.
     * 
     * @param source
     *            Waveform to read data from
     * @param target
     *            Waveform to write data to
     * @param progress
     *            Progress dialog, which shows the state of things
     * @return True if the conversion succeeded, false if an error was encountered.
     */
    private boolean convertDownsample(WaveFile source, WaveFile target, ProgressDialog progress) {
        float[] coeffs;
        int kernelWidth;
        float sinc;
        float transWidth = 200;
        float cutoff = (0.5f * target.getFormat().getSampleRate()) - transWidth;

        /* Compute coefficients for convolution. */
        cutoff /= source.getFormat().getSampleRate();
        kernelWidth = (int) (4 / (transWidth / source.getFormat().getSampleRate()));
        if (kernelWidth % 2 != 0)
            kernelWidth++;
        coeffs = new float[kernelWidth + 1];

        float sum = 0;
        for (int i = 0; i < coeffs.length; i++) {
            coeffs[i] = (float) (2 * Math.PI * cutoff);
            if (i != kernelWidth / 2)
                coeffs[i] = (float) Math.sin(2 * Math.PI * cutoff * (i - kernelWidth / 2))
                        / (i - kernelWidth / 2);

            /* window the function */
            sinc = (float) (coeffs[i]
                    * (0.42 - 0.5 * Math.cos(2 * Math.PI * i / kernelWidth)
                            + 0.08 * Math.cos(2 * 2 * Math.PI * i / kernelWidth)));
            coeffs[i] = sinc;
            sum += sinc;
        }

        /* Normalize coeffs. */
        for (int i = 0; i < coeffs.length; i++)
            coeffs[i] /= sum;

        AudioFormat sourceFormat, targetFormat;
        int sourceFrameSize, targetFrameSize;
        double t, incT;
        byte[] targetBytes, sourceBytes;
        double[] sourceSamples, refSamples, targetSamples;
        double[][] intermediateSamples;
        float[][] bufferedSamples;
        int bufferPos;
        long position;
        int r;

        targetFormat = target.getFormat();
        targetFrameSize = targetFormat.getChannels()
                * targetFormat.getSampleSizeInBits() / 8;
        targetBytes = new byte[targetFrameSize];
        target.setDataLength(0);

        sourceFormat = source.getFormat();
        sourceFrameSize = sourceFormat.getChannels()
                * sourceFormat.getSampleSizeInBits() / 8;
        sourceBytes = new byte[sourceFrameSize];
        t = 0;
        incT = (double) targetFormat.getSampleRate() / sourceFormat.getSampleRate();
        position = 0;

        sourceSamples = new double[sourceFormat.getChannels()];
        for (int i = 0; i < sourceSamples.length; i++)
            sourceSamples[i] = 0;
        refSamples = new double[sourceFormat.getChannels()];
        for (int i = 0; i < refSamples.length; i++)
            refSamples[i] = 0;

        intermediateSamples = new double[6][targetFormat.getChannels()];
        for (int j = 0; j < 6; j++)
            for (int i = 0; i < intermediateSamples[0].length; i++)
                intermediateSamples[j][i] = 0;

        targetSamples = new double[targetFormat.getChannels()];

        bufferedSamples = new float[sourceFormat.getChannels()][kernelWidth + 1];
        r = 0;

        try {
            if (!source.hasValidData())
                return false; /* Data is corrupt. */

            /* Downsampling */
            if (progress != null)
                progress.setRange(0, (int) (source.getDataLength() / 1000));

            /* Buffer up the first portion of the source file. */
            for (int j = 0; j < kernelWidth && position > 0; j++) {
                int read = Math.min(sourceFrameSize,
                        (int) (source.getDataLength() - position));
                source.read(sourceBytes, 0, read);

                for (int i = 0; i < sourceFormat.getChannels(); i++)
                    bufferedSamples[i][j] = (float) readSample(sourceBytes,
                            sourceFormat.getSampleSizeInBits(), i,
                            sourceFrameSize);

                position += read;
                if (progress != null)
                    progress.setProgress((int) (position / 1000));

                t += incT;
            }

            bufferPos = kernelWidth;

            while (position < source.getDataLength()) {
                int read = Math.min(sourceFrameSize,
                        (int) (source.getDataLength() - position));
                source.read(sourceBytes, 0, read);
                position += read;

                if (progress != null)
                    progress.setProgress((int) (position / 1000));

                t += incT;

                for (int i = 0; i < sourceFormat.getChannels(); i++) {
                    /*
                     * Store the new sample, then convolve the ring buffer with
                     * the filter kernel.
                     */
                    bufferedSamples[i][bufferPos] = (float) readSample(sourceBytes,
                            sourceFormat.getSampleSizeInBits(), i, sourceFrameSize);
                    sourceSamples[i] = 0;
                    for (int j = r, k = 0; k < (kernelWidth + 1); k++) {
                        sourceSamples[i] += coeffs[k] * bufferedSamples[i][j];

                        j++;
                        if (j == (kernelWidth + 1))
                            j = 0;
                    }
                }

                bufferPos++;
                if (bufferPos == (kernelWidth + 1))
                    bufferPos = 0;

                r++;
                if (r == (kernelWidth + 1))
                    r = 0;

                if (t >= 1) {
                    for (int i = 0; i < targetFormat.getChannels(); i++)
                        intermediateSamples[5][i] = 0;

                    /* Mix the source channels into the target channels. */
                    for (int i = 0; i < sourceFormat.getChannels(); i++)
                        intermediateSamples[5][i * intermediateSamples[0].length
                                / sourceSamples.length] += sourceSamples[i];

                    if (sourceFormat.getChannels() > intermediateSamples[0].length) {
                        for (int i = 0; i < intermediateSamples[0].length; i++)
                            intermediateSamples[5][i] /= (sourceFormat.getChannels()
                                    / intermediateSamples[0].length);
                    } else {
                        for (int i = sourceFormat.getChannels(); i < targetFormat.getChannels(); i++)
                            intermediateSamples[5][i] = intermediateSamples[5][i - 1];
                    }

                    /* Output the average of the last six mixed frames. */
                    for (int i = 0; i < targetFormat.getChannels(); i++) {
                        targetSamples[i] = 0;
                        for (int j = 0; j < 6; j++)
                            targetSamples[i] += intermediateSamples[j][i];

                        targetSamples[i] /= 6;
                        targetSamples[i] = scaleBitDepth(targetSamples[i],
                                sourceFormat.getSampleSizeInBits(),
                                targetFormat.getSampleSizeInBits());
                        writeSample(targetSamples[i], targetBytes,
                                targetFormat.getSampleSizeInBits(), i,
                                targetFrameSize);
                    }

                    target.write(targetBytes, 0, targetFrameSize);
                    target.setDataLength(target.getDataLength() + targetFrameSize);

                    for (int i = 0; i < 5; i++)
                        for (int j = 0; j < targetFormat.getChannels(); j++)
                            intermediateSamples[i][j] = intermediateSamples[i + 1][j];

                    t -= 1;
                }

                for (int i = 0; i < sourceSamples.length; i++)
                    refSamples[i] = sourceSamples[i];

                if (progress != null && progress.isCancelled())
                    break;
            }

            if (!target.writeHeader())
                return false;
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * Writes resampled data from a source file to a target file, when the target
     * sample rate is larger than the source. This is accomplished by repeating
     * source frames, followed by a windowed-sinc FIR filter.
     * 
     * @param source
     *            Waveform to read data from
     * @param target
     *            Waveform to write data to
     * @param progress
     *            Progress dialog, which shows how much is left
     * @return True if the conversion was successful, false if there was a problem
     */
    private boolean convertUpsample(WaveFile source, WaveFile target, ProgressDialog progress) {
        boolean bufferFilled = false;

        /*
         * Compute coefficients for filtering.
         */
        float[] coeffs;
        int kernelWidth;
        float sinc;
        float sum;
        float transWidth = 200;
        float cutoff = 0.5f * source.getFormat().getSampleRate() - transWidth;

        cutoff /= target.getFormat().getSampleRate();
        kernelWidth = (int) (4 / (transWidth / source.getFormat().getSampleRate()));
        if (kernelWidth % 2 != 0)
            kernelWidth++;
        coeffs = new float[kernelWidth + 1];

        sum = 0;
        for (int i = 0; i < coeffs.length; i++) {
            coeffs[i] = (float) (2 * Math.PI * cutoff);
            if (i != kernelWidth / 2) {
                coeffs[i] = (float) Math.sin(2 * Math.PI * cutoff * (i - kernelWidth / 2))
                        / (i - kernelWidth / 2);
            }

            /* window the function */
            sinc = (float) (coeffs[i]
                    * (0.42 - 0.5 * Math.cos(2 * Math.PI * i / kernelWidth)
                            + 0.08 * Math.cos(2 * 2 * Math.PI * i / kernelWidth)));
            coeffs[i] = sinc;
            sum += sinc;
        }

        for (int i = 0; i < coeffs.length; i++)
            coeffs[i] /= sum;

        AudioFormat sourceFormat, targetFormat;
        byte[] sourceBytes, targetBytes;
        double[] sourceSamples, refSamples, targetSamples;
        int sourceFrameSize, targetFrameSize;
        double[][] bufferedSamples;
        long seek;

        double incT;
        int writePos, readPos;

        targetFormat = target.getFormat();
        targetFrameSize = targetFormat.getChannels()
                * targetFormat.getSampleSizeInBits() / 8;
        targetBytes = new byte[targetFrameSize];
        target.setDataLength(0);

        sourceFormat = source.getFormat();
        sourceFrameSize = sourceFormat.getChannels()
                * sourceFormat.getSampleSizeInBits() / 8;
        sourceBytes = new byte[sourceFrameSize];

        sourceSamples = new double[targetFormat.getChannels()];
        refSamples = new double[targetFormat.getChannels()];
        targetSamples = new double[targetFormat.getChannels()];

        bufferedSamples = new double[targetFormat.getChannels()][kernelWidth + 1];

        seek = 0;
        writePos = 0;
        readPos = 0;
        /* target / source */
        incT = (double) targetFormat.getSampleRate() / sourceFormat.getSampleRate();

        try {
            if (!source.hasValidData())
                return false; /* Data is corrupt. */

            /* Read the first frame */
            int read = Math.min(sourceBytes.length, (int) (source.getDataLength()
                    - seek));
            source.read(sourceBytes, 0, read);
            seek += read;

            for (int i = 0; i < targetFormat.getChannels(); i++)
                sourceSamples[i] = 0;
            for (int i = 0; i < sourceFormat.getChannels(); i++)
                sourceSamples[i * sourceSamples.length
                        / sourceFormat.getChannels()] += readSample(sourceBytes,
                                sourceFormat.getSampleSizeInBits(), i, sourceFrameSize);
            if (sourceFormat.getChannels() > sourceSamples.length)
                for (int i = 0; i < refSamples.length; i++)
                    sourceSamples[i] /= sourceFormat.getChannels()
                            / sourceSamples.length;
            else
                for (int i = sourceFormat.getChannels(); i < targetFormat.getChannels(); i++)
                    sourceSamples[i] = sourceSamples[i - 1];

            double proportion;

            /* Resample all remaining frames. */
            proportion = incT;
            if (progress != null)
                progress.setRange(0, (int) (source.getDataLength() / 1000));
            while (seek < source.getDataLength()) {
                int read1 = Math.min(sourceFrameSize, (int) (source.getDataLength() - seek));
                source.read(sourceBytes, 0, read1);
                seek += read1;

                if (progress != null) {
                    progress.setProgress((int) (seek / 1000));
                }

                for (int i = 0; i < refSamples.length; i++)
                    refSamples[i] = sourceSamples[i];

                for (int i = 0; i < targetFormat.getChannels(); i++)
                    sourceSamples[i] = 0;

                for (int i = 0; i < sourceFormat.getChannels(); i++)
                    sourceSamples[i * sourceSamples.length
                            / sourceFormat.getChannels()] += readSample(sourceBytes,
                                    sourceFormat.getSampleSizeInBits(), i, sourceFrameSize);

                if (sourceFormat.getChannels() > sourceSamples.length)
                    for (int i = 0; i < sourceSamples.length; i++)
                        sourceSamples[i] /= (sourceFormat.getChannels() / sourceSamples.length);
                else
                    for (int i = sourceFormat.getChannels(); i < targetFormat.getChannels(); i++)
                        sourceSamples[i] = sourceSamples[i - 1];

                proportion += incT;
                while (proportion > 1.0) {
                    for (int i = 0; i < targetFormat.getChannels(); i++)
                        bufferedSamples[i][writePos] = refSamples[i];

                    writePos++;
                    if (writePos == (kernelWidth + 1)) {
                        writePos = 0;
                        bufferFilled = true;
                    }

                    /* Filter output only once the ring buffer has been filled. */
                    if (bufferFilled) {
                        for (int j = 0; j < targetFormat.getChannels(); j++) {
                            targetSamples[j] = 0;
                            readPos = writePos;

                            for (int i = 0; i < kernelWidth + 1; i++) {
                                targetSamples[j] += bufferedSamples[j][readPos] * coeffs[i];
                                readPos++;
                                if (readPos == (kernelWidth + 1))
                                    readPos = 0;
                            }

                            targetSamples[j] = scaleBitDepth(targetSamples[j],
                                    sourceFormat.getSampleSizeInBits(),
                                    targetFormat.getSampleSizeInBits());
                            writeSample(targetSamples[j], targetBytes,
                                    targetFormat.getSampleSizeInBits(), j,
                                    targetFrameSize);
                        }

                        readPos++;
                        if (readPos == (kernelWidth + 1))
                            readPos = 0;
                        target.write(targetBytes, 0, targetBytes.length);
                        target.setDataLength(
                                target.getDataLength() + targetBytes.length);
                    }

                    proportion -= 1.0d;
                }
                if (progress != null && progress.isCancelled())
                    break;
            }

            if (!target.writeHeader())
                return false;

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Scales the value of a particular sample to the formal range of a waveform
     * having a particular bit depth. For example, 16-bit gets scaled to [-32768,
     * 32767], 8-bit gets scaled to [-128, 127].
     * 
     * @param sample
     *            Input sample to scale
     * @param from
     *            Number of bits of input sample
     * @param to
     *            Number of bits for output sample
     * @return Scaled sample
     */
    private static double scaleBitDepth(double sample, int from, int to) {
        double result = sample;

        if (to != from) {
            if (from == 8) {
                if (to == 16)
                    result = (sample / 127) * 32767;
                else if (to == 24)
                    result = (sample / 127) * 8388607;
                else if (to == 32)
                    result = (sample / 127);
            } else if (from == 16) {
                if (to == 8)
                    result = (sample / 32767) * 127;
                else if (to == 24)
                    result = (sample / 32767) * 8388607;
                else if (to == 32)
                    result = (sample / 32767);
            } else if (from == 24) {
                if (to == 8)
                    result = (sample / 8388607) * 127;
                else if (to == 16)
                    result = (sample / 8388607) * 32767;
                else if (to == 32)
                    result = (sample / 8388607);
            } else if (from == 32) {
                if (to == 8)
                    result = sample * 127;
                else if (to == 16)
                    result = sample * 32767;
                else if (to == 24)
                    result = sample * 8388607;
            }
        }

        return result;
    }

    /**
     * Reads a particular channel from a source audio frame. Returns the sample as
     * a double value based on the type of bit depth in the input buffer.
     * 
     * @param input
     *            Byte buffer
     * @param bits
     *            Number of bits for the buffer sample
     * @param channel
     *            above channel for this particular channel, regardless of offset
     * @param frameSize
     *            Size of the above frame, used for offset
     * @return A scaled sample in the format of a double
     */
    private static double readSample(byte[] input, int bits, int channel,
            int frameSize) {
        double result = 0;

        if (bits == 8)
            result = (byte) (input[channel] - 128);
        else if (bits == 16)
            result = (short) (((0xFF & input[channel * bits / 8 + 1]) << 8)
                    + (0xFF & input[channel * bits / 8]));
        else if (bits == 24) {
            result = (((0xFF & input[channel * bits / 8 + 2]) << 24)
                    + ((0xFF & input[channel * bits / 8 + 1]) << 16)
                    + ((0xFF & input[channel * bits / 8]) << 8)) >> 8;
        } else {
            result = Float.intBitsToFloat(
                    ((0xFF & input[channel * bits / 8 + 3]) << 24)
                            + ((0xFF & input[channel * bits / 8 + 2]) << 16)
                            + ((0xFF & input[channel * bits / 8 + 1]) << 8)
                            + (0xFF & input[channel * bits / 8]));
        }

        return result;
    }

    /**
     * Writes a sample to a particular buffer, based on the size and offset of the
     * input buffer. The buffer is one frame large, but the sample is a mono
     * channel in the particular frame.
     * 
     * @param sample
     *            Sample to write to a particular location
     * @param output
     *            Buffer to write to
     * @param bits
     *            Bit depth of the above buffer
     * @param channel
     *            Offset for writing to where in the output buffer?
     * @param frameSize
     *            Size of entire frame in above buffer
     */
    private static void writeSample(double sample, byte[] output, int bits,
            int channel, int frameSize) {
        if (bits == 8) {
            sample = (byte) Math.min(Math.max(sample, -128), 127);
            output[channel * frameSize / 2] = (byte) (sample + 128);
        } else if (bits == 16) {
            sample = (short) Math.min(Math.max(sample, -32768), 32767);
            output[channel * frameSize / 2] = (byte) sample;
            output[channel * frameSize / 2 + 1] = (byte) ((int) sample >>> 8);
        } else if (bits == 24) {
            sample = Math.min(Math.max(sample, -8388607), 8388607);
            output[channel * frameSize / 2] = (byte) sample;
            output[channel * frameSize / 2 + 1] = (byte) ((int) sample >>> 8);
            output[channel * frameSize / 2 + 2] = (byte) ((int) sample >>> 16);
        } else {
            sample = (float) Math.min(Math.max(sample, -1.0d), 1.0d);
            int data = Float.floatToIntBits((float) sample);
            output[channel * frameSize / 2] = (byte) data;
            output[channel * frameSize / 2 + 1] = (byte) (data >>> 8);
            output[channel * frameSize / 2 + 2] = (byte) (data >>> 16);
            output[channel * frameSize / 2 + 3] = (byte) (data >>> 24);
        }
    }

}
