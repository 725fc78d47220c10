package unnamed;

import static java.lang.Math.max;
import static java.lang.Math.min;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;

/**
 * The <code>BassChorus</code> class implements the Bass Chorus effect. The
 * input is filtered and mixed back into the signal as several delayed voices
 * whose delays vary over time. The effect is controlled by a set of
 * parameters provided for each channel.
 */
public final class BassChorus extends BaseEffect implements Effect
    {
    /**
     * Defines the depth controlling the slope of original delays varying in the
     * left channel.
     */
    private float leftDepth = 0.5F;
    /**
     * Defines the number of voices for the left channel.
     */
    private int leftVoices = 2;
    /**
     * Defines the minimum delay for the left channel.
     */
    private int leftMinDelay = 15;
    /**
     * Defines the maximum delay for the left channel.
     */
    private int leftMaxDelay = 35;
    /**
     * Defines whether or not subtracting the delayed samples instead of adding
     * them to the input samples. Default is <code>false</code>.
     */
    private boolean leftInverted = false;
    /**
     * Defines the depth controlling the slope of original delays varying in the
     * right channel.
     */
    private float rightDepth = 0.5F;
    /**
     * Defines the number of voices for the right channel.
     */
    private int rightVoices = 2;
    /**
     * Defines the minimum delay for the right channel.
     */
    private int rightMinDelay = 15;
    /**
     * Defines the maximum delay for the right channel.
     */
    private int rightMaxDelay = 35;
    /**
     * Defines whether or not subtracting the delayed samples instead of adding
     * them to the input samples. Default is <code>false</code>.
     */
    private boolean rightInverted = false;
    /**
     * Defines the cut-off frequency of the filter before applying the new
     * voice's delay.
     */
    private float cutoffFrequency;
    /**
     * Defines the transition width of the filter before applying the new
     * voice's delay.
     */
    private float transitionWidth;
    /**
     * Defines the initial delay for each voice in sequence for the left
     * channel. This value depends on the minimum delay, the maximum delay and
     * the number of voices.
     */
    private double[] leftDelayRange;
    /**
     * Defines the initial delay for each voice in sequence for the right
     * channel. This value depends on the minimum delay, the maximum delay and
     * the number of voices.
     */
    private double[] rightDelayRange;
    /**
     * Defines the rate modulation for each voice in the left channel. This rate
     * depends on the left channel depth.
     */
    private double[] leftRates;
    /**
     * Defines the rate modulation for each voice in the right channel. This
     * rate depends on the right channel depth.
     */
    private double[] rightRates;
    /**
     * Defines whether or not the computed delays are ready.
     */
    private boolean delaysReady;
    /**
     * Defines whether or not the computed rate modulations are ready.
     */
    private boolean ratesReady;
    /**
     * Defines whether or not the read positions of the voices are
     * initialized. Default is false.
     */
    private boolean primed;
    /**
     * Defines whether or not the filter kernel is computed. Default is false.
     */
    private boolean filterReady;
    /**
     * Defines the left channel delay for each voice during processing. This is
     * computed from the delay range and other given parameters.
     */
    private double[] leftDelays;
    /**
     * Defines the right channel delay for each voice during processing. This is
     * computed from the delay range and other given parameters.
     */
    private double[] rightDelays;
    /**
     * Defines the delay steps varying the left channel voices during
     * processing. This is computed while processing buffers.
     */
    private double[] leftStep;
    /**
     * Defines the delay steps varying the right channel voices during
     * processing. This is computed while processing buffers.
     */
    private double[] rightStep;
    /**
     * Defines the filter kernel used in filtering the original data before
     * applying the new voice's delay.
     */
    private float[] filterKernel;
    /**
     * Defines the order of the filter; the kernel holds one more weight.
     */
    private int filterLength;
    /**
     * Defines the filtered samples carried over from one frame to the next.
     */
    private float[] overlap;
    /**
     * Defines the filtered frames from which the voices read their delayed
     * samples.
     */
    private Vector frames;
    /**
     * Defines the left channel offsets for each voice. The offset is computed in
     * samples within the frame referred by {@link #leftFrameIndex
     * leftFrameIndex.}
     */
    private int[] leftOffsets;
    /**
     * Defines the left channel frames' index for each voice. These indices are
     * relative to the current start of frames, i.e. the index in the vector
     * frames.
     */
    private int[] leftFrameIndex;
    /**
     * Defines the left channel fractional offsets for each voice. Once it
     * reaches a whole frame of samples the offset is moved.
     */
    private double[] leftFractions;
    /**
     * Defines the right channel offsets for each voice. The offset is computed
     * in samples which is needed to access the corresponding frame for each
     * voice.
     *
     * @see #leftOffsets for more information.
     */
    private int[] rightOffsets;
    /**
     * Defines the right channel frames' index for each voice. These indices are
     * relative to the current start of frames, i.e. the index in the vector
     * frames.
     *
     * @see #leftFrameIndex for more information.
     */
    private int[] rightFrameIndex;
    /**
     * Defines the right channel fractional offsets for each voice. Once it
     * reaches a whole frame of samples the offset is moved.
     */
    private double[] rightFractions;

    /**
     * Creates a <code>BassChorus</code> effect anf marks it enabled if
     * <code>isEnabled</code> is set <code>true</code>.
     */
    public BassChorus(boolean isEnabled)
	{
	super("Bass chorus", (byte)2, isEnabled);
	leftDelayRange = new double[100];
	rightDelayRange = new double[100];
	leftRates = new double[100];
	rightRates = new double[100];
	for (int index = 0; index < 100; index++)
	    leftDelayRange[index] = rightDelayRange[index] = leftRates[index] = rightRates[index] = 0;
	leftDelays = new double[100];
	rightDelays = new double[100];
	leftStep = new double[100];
	rightStep = new double[100];
	cutoffFrequency = 500F;
	transitionWidth = 400F;
	filterKernel = null;
	filterLength = 0;
	overlap = null;
	delaysReady = ratesReady = primed = filterReady = false;
	frames = new Vector(0);
	leftOffsets = new int[100];
	leftFrameIndex = new int[100];
	leftFractions = new double[100];
	rightOffsets = new int[100];
	rightFrameIndex = new int[100];
	rightFractions = new double[100];
	}

    /**
     * Gets the depth controlling the slope of original delays varying in the
     * left channel.
     *
     * @return the depth controlling the slope of original delays varying in the
     *         left channel.
     */
    public final float getLeftDepth()
	{
	return leftDepth;
	}

    /**
     * Sets the depth controlling the slope of original delays varying in the
     * left channel to the specified <code>value</code>. No verification is
     * made on <code>value</code>.
     *
     * @param value the depth controlling the slope of original delays varying
     *        in the left channel.
     */
    public final void setLeftDepth(float value)
	{
	leftDepth = value;
	}

    /**
     * Gets the depth controlling the slope of original delays varying in the
     * right channel.
     *
     * @return the depth controlling the slope of original delays varying in the
     *         right channel.
     */
    public final float getRightDepth()
	{
	return rightDepth;
	}

    /**
     * Sets the depth controlling the slope of original delays varying in the
     * right channel to the specified <code>value</code>. No verification is
     * made on <code>value</code>.
     *
     * @param value the depth controlling the slope of original delays varying
     *        in the right channel.
     */
    public final void setRightDepth(float value)
	{
	rightDepth = value;
	}

    /**
     * Gets the number of voices for the left channel.
     *
     * @return the number of voices for left channel.
     */
    public final int getLeftVoices()
	{
	return leftVoices;
	}

    /**
     * Sets the number of voices in left channel to the specified
     * <code>voices</code> value. No verification is made on the value. To avoid
     * error, verify <code>voices</code> before calling this method.
     *
     * @param voices the number of voices in left channel.
     */
    public final void setLeftVoices(int voices)
	{
	leftVoices = voices;
	}

    /**
     * Gets the number of voices for the right channel.
     *
     * @return the number of voices for right channel.
     */
    public final int getRightVoices()
	{
	return rightVoices;
	}

    /**
     * Sets the number of voices in right channel to the specified
     * <code>voices</code> value. No verification is made on the value. To avoid
     * error, verify <code>voices</code> before calling this method.
     *
     * @param voices the number of voices in right channel.
     */
    public final void setRightVoices(int voices)
	{
	rightVoices = voices;
	}

    /**
     * Gets the minimum delay for the left channel.
     *
     * @return the minimum delay for left channel.
     */
    public final int getLeftMinDelay()
	{
	return leftMinDelay;
	}

    /**
     * Sets the minimum delay for the left channel to the specified
     * <code>delay</code>. No verification is made on the value. To avoid error,
     * verify <code>delay</code> before calling this method.
     *
     * @param delay the minimum delay for the left channel.
     */
    public final void setLeftMinDelay(int delay)
	{
	leftMinDelay = delay;
	}

    /**
     * Gets the minimum delay for the right channel.
     *
     * @return the minimum delay for right channel.
     */
    public final int getRightMinDelay()
	{
	return rightMinDelay;
	}

    /**
     * Sets the minimum delay for the right channel to the specified
     * <code>delay</code>. No verification is made on the value. To avoid error,
     * verify <code>delay</code> before calling this method.
     *
     * @param delay the minimum delay for the right channel.
     */
    public final void setRightMinDelay(int delay)
	{
	rightMinDelay = delay;
	}

    /**
     * Gets the maximum delay for the left channel.
     *
     * @return the maximum delay for left channel.
     */
    public final int getLeftMaxDelay()
	{
	return leftMaxDelay;
	}

    /**
     * Sets the maximum delay for the left channel to the specified
     * <code>delay</code>. No verification is made on the value. To avoid error,
     * verify <code>delay</code> before calling this method.
     *
     * @param delay the maximum delay for the left channel.
     */
    public final void setLeftMaxDelay(int delay)
	{
	leftMaxDelay = delay;
	}

    /**
     * Gets the maximum delay for the right channel.
     *
     * @return the maximum delay for right channel.
     */
    public final int getRightMaxDelay()
	{
	return rightMaxDelay;
	}

    /**
     * Sets the maximum delay for the right channel to the specified
     * <code>delay</code>. No verification is made on the value. To avoid error,
     * verify <code>delay</code> before calling this method.
     *
     * @param delay the maximum delay for the right channel.
     */
    public final void setRightMaxDelay(int delay)
	{
	rightMaxDelay = delay;
	}

    /**
     * Tests whether or not inverting the left original data gained by the left
     * delay is required.
     *
     * @return <code>true</code> when the left original data gained by the left
     *         delay is inverted.
     */
    public final boolean isLeftInverted()
	{
	return leftInverted;
	}

    /**
     * Sets whether or not inverting the left original data gained by the left
     * delay is required.
     *
     * @param value <code>true</code> when the left original data gained by the
     *        left delay is inverted.
     */
    public final void setLeftInverted(boolean value)
	{
	leftInverted = value;
	}

    /**
     * Tests whether or not inverting the right original data by gained from the
     * right delay is required.
     *
     * @return <code>true</code> when the right original data gained from the
     *         right delay is inverted.
     */
    public final boolean isRightInverted()
	{
	return rightInverted;
	}

    /**
     * Sets whether or not inverting the right original data gained from the
     * right delay is required.
     *
     * @param value <code>true</code> when the right original data gained from
     *        the right delay is inverted.
     */
    public final void setRightInverted(boolean value)
	{
	rightInverted = value;
	}

    /**
     * Gets the cut-off frequency of the filter to be applied on the original
     * data before applying any delay.
     *
     * @return the cut-off frequency of the filter before delaying left samples.
     */
    public final float getCutoffFrequency()
	{
	return cutoffFrequency;
	}

    /**
     * Sets the cut-off frequency of the filter to be applied on the original
     * data before applying any delay to the given value. No verification is
     * made on the value.
     *
     * @param frequency the cut-off frequency of the filter used for the
     *        first-voice's delay.
     */
    public final void setCutoffFrequency(float frequency)
	{
	cutoffFrequency = frequency;
	}

    /**
     * Gets the transition width of the filter to be applied on the original
     * data before applying any delay.
     *
     * @return the transition width of the filter before delaying left samples.
     */
    public final float getTransitionWidth()
	{
	return transitionWidth;
	}

    /**
     * Sets the transition width of the filter to be applied on the original
     * data before applying any delay to the given <code>value</code>. No
     * verification is made on the value.
     *
     * @param value the transition width of the filter before delaying left
     *        samples.
     */
    public final void setTransitionWidth(float value)
	{
	transitionWidth = value;
	}

    /**
     * Invalidates the delays so that these are computed when needed.
     */
    public final void invalidateDelays()
	{
	delaysReady = false;
	}

    /**
     * Invalidates the rate modulations computed previously so that these are
     * computed when needed.
     */
    public final void invalidateRates()
	{
	ratesReady = false;
	}

    /**
     * Invalidates the filter managing the input signal effect so that it will
     * be computed when needed.
     */
    public final void invalidateFilter()
	{
	filterReady = false;
	}

    /* (non-Javadoc)
     *
     * @see unnamed.BaseEffect#copyFrom(unnamed.Effect)
     */
    @Override
    public final void copyFrom(Effect effect)
	{
	super.copyFrom(effect);
	BassChorus chorus = (BassChorus)effect;
	leftDepth = chorus.leftDepth;
	leftVoices = chorus.leftVoices;
	leftMinDelay = chorus.leftMinDelay;
	leftMaxDelay = chorus.leftMaxDelay;
	leftInverted = chorus.leftInverted;
	rightDepth = chorus.rightDepth;
	rightVoices = chorus.rightVoices;
	rightMinDelay = chorus.rightMinDelay;
	rightMaxDelay = chorus.rightMaxDelay;
	rightInverted = chorus.rightInverted;
	cutoffFrequency = chorus.cutoffFrequency;
	transitionWidth = chorus.transitionWidth;
	ratesReady = chorus.ratesReady;
	for (int index = 0; index < 100; index++)
	    {
	    leftDelayRange[index] = chorus.leftDelayRange[index];
	    rightDelayRange[index] = chorus.rightDelayRange[index];
	    leftRates[index] = chorus.leftRates[index];
	    rightRates[index] = chorus.rightRates[index];
	    leftStep[index] = chorus.leftStep[index];
	    rightStep[index] = chorus.rightStep[index];
	    }
	}

    /**
     * Enables the effect and copies the left channel settings to the right
     * channel.
     *
     * @see unnamed.BaseEffect#enable()
     */
    @Override
    public final void enable()
	{
	super.setEnabled(true);
	rightDepth = leftDepth;
	rightVoices = leftVoices;
	rightMinDelay = leftMinDelay;
	rightMaxDelay = leftMaxDelay;
	rightInverted = leftInverted;
	for (int index = 0; index < 100; index++)
	    {
	    rightDelayRange[index] = leftDelayRange[index];
	    rightRates[index] = leftRates[index];
	    }
	}

    /* (non-Javadoc)
     *
     * @see unnamed.BaseEffect#saveToStream(java.io.ObjectOutputStream)
     */
    @Override
    public final boolean saveToStream(ObjectOutputStream out)
	{
	if (!super.saveToStream(out))
	    return false;
	try
	    {
	    out.writeFloat(leftDepth);
	    out.writeInt(leftVoices);
	    out.writeInt(leftMinDelay);
	    out.writeInt(leftMaxDelay);
	    out.writeBoolean(leftInverted);
	    out.writeFloat(rightDepth);
	    out.writeInt(rightVoices);
	    out.writeInt(rightMinDelay);
	    out.writeInt(rightMaxDelay);
	    out.writeBoolean(rightInverted);
	    out.writeFloat(cutoffFrequency);
	    out.writeFloat(transitionWidth);
	    out.writeBoolean(ratesReady);
	    out.writeBoolean(delaysReady);
	    out.writeBoolean(filterReady);
	    for (int index = 0; index < 100; index++)
		{
		out.writeDouble(leftDelayRange[index]);
		out.writeDouble(rightDelayRange[index]);
		out.writeDouble(leftRates[index]);
		out.writeDouble(rightRates[index]);
		}
	    }
	catch (IOException e)
	    {
	    return false;
	    }
	return true;
	}

    /*
     * (non-Javadoc)
     *
     * @see unnamed.BaseEffect#saveExtra(java.io.ObjectOutputStream)
     */
    @Override
    public final boolean saveExtra(ObjectOutputStream out)
	{
	try
	    {
	    out.writeFloat(leftDepth);
	    out.writeInt(leftVoices);
	    out.writeInt(leftMinDelay);
	    out.writeInt(leftMaxDelay);
	    out.writeBoolean(leftInverted);
	    out.writeFloat(rightDepth);
	    out.writeInt(rightVoices);
	    out.writeInt(rightMinDelay);
	    out.writeInt(rightMaxDelay);
	    out.writeBoolean(rightInverted);
	    out.writeFloat(cutoffFrequency);
	    out.writeFloat(transitionWidth);
	    out.writeBoolean(ratesReady);
	    out.writeBoolean(delaysReady);
	    out.writeBoolean(filterReady);
	    for (int index = 0; index < 100; index++)
		{
		out.writeDouble(leftDelayRange[index]);
		out.writeDouble(rightDelayRange[index]);
		out.writeDouble(leftRates[index]);
		out.writeDouble(rightRates[index]);
		}
	    }
	catch (IOException e)
	    {
	    return false;
	    }
	return true;
	}

    /*
     * (non-Javadoc)
     *
     * @see unnamed.BaseEffect#save(unnamed.UndoFile)
     */
    @Override
    public final boolean save(UndoFile out)
	{
	if (!super.save(out))
	    return false;
	try
	    {
	    out.writeFloat(leftDepth);
	    out.writeInt(leftVoices);
	    out.writeInt(leftMinDelay);
	    out.writeInt(leftMaxDelay);
	    out.writeBoolean(leftInverted);
	    out.writeFloat(rightDepth);
	    out.writeInt(rightVoices);
	    out.writeInt(rightMinDelay);
	    out.writeInt(rightMaxDelay);
	    out.writeBoolean(rightInverted);
	    out.writeFloat(cutoffFrequency);
	    out.writeFloat(transitionWidth);
	    out.writeBoolean(ratesReady);
	    out.writeBoolean(delaysReady);
	    out.writeBoolean(filterReady);
	    for (int index = 0; index < 100; index++)
		{
		out.writeDouble(leftDelayRange[index]);
		out.writeDouble(rightDelayRange[index]);
		out.writeDouble(leftRates[index]);
		out.writeDouble(rightRates[index]);
		}
	    }
	catch (IOException e)
	    {
	    return false;
	    }
	return true;
	}

    /*
     * (non-Javadoc)
     *
     * @see
     * unnamed.BaseEffect#loadFromStream(java.io.ObjectInputStream)
     */
    @Override
    public final boolean loadFromStream(ObjectInputStream in)
	{
	if (!super.loadFromStream(in))
	    return false;
	try
	    {
	    leftDepth = in.readFloat();
	    leftVoices = in.readInt();
	    leftMinDelay = in.readInt();
	    leftMaxDelay = in.readInt();
	    leftInverted = in.readBoolean();
	    rightDepth = in.readFloat();
	    rightVoices = in.readInt();
	    rightMinDelay = in.readInt();
	    rightMaxDelay = in.readInt();
	    rightInverted = in.readBoolean();
	    cutoffFrequency = in.readFloat();
	    transitionWidth = in.readFloat();
	    ratesReady = in.readBoolean();
	    delaysReady = in.readBoolean();
	    filterReady = in.readBoolean();
	    for (int index = 0; index < 100; index++)
		{
		leftDelayRange[index] = in.readDouble();
		rightDelayRange[index] = in.readDouble();
		leftRates[index] = in.readDouble();
		rightRates[index] = in.readDouble();
		}
	    }
	catch (IOException e)
	    {
	    return false;
	    }
	filterReady = false;
	ratesReady = false;
	for (int index = 0; index < 100; index++)
	    {
	    leftDelays[index] = leftDelayRange[index];
	    rightDelays[index] = rightDelayRange[index];
	    }
	return true;
	}

    /*
     * (non-Javadoc)
     *
     * @see
     * unnamed.BaseEffect#loadExtra(java.io.ObjectInputStream)
     */
    @Override
    public final boolean loadExtra(ObjectInputStream in)
	{
	try
	    {
	    leftDepth = in.readFloat();
	    leftVoices = in.readInt();
	    leftMinDelay = in.readInt();
	    leftMaxDelay = in.readInt();
	    leftInverted = in.readBoolean();
	    rightDepth = in.readFloat();
	    rightVoices = in.readInt();
	    rightMinDelay = in.readInt();
	    rightMaxDelay = in.readInt();
	    rightInverted = in.readBoolean();
	    cutoffFrequency = in.readFloat();
	    transitionWidth = in.readFloat();
	    ratesReady = in.readBoolean();
	    delaysReady = in.readBoolean();
	    filterReady = in.readBoolean();
	    for (int index = 0; index < 100; index++)
		{
		leftDelayRange[index] = in.readDouble();
		rightDelayRange[index] = in.readDouble();
		leftRates[index] = in.readDouble();
		rightRates[index] = in.readDouble();
		}
	    if (leftDepth != rightDepth ||
		leftVoices != rightVoices ||
		leftMinDelay != rightMinDelay ||
		leftMaxDelay != rightMaxDelay ||
		leftInverted != rightInverted)
		enabled = false;
	    }
	catch (IOException e)
	    {
	    return false;
	    }
	return true;
	}

    /*
     * (non-Javadoc)
     *
     * @see unnamed.BaseEffect#restore(unnamed.UndoFile)
     */
    @Override
    public final boolean restore(UndoFile in)
	{
	if (!super.restore(in))
	    return false;
	try
	    {
	    leftDepth = in.readFloat();
	    leftVoices = in.readInt();
	    leftMinDelay = in.readInt();
	    leftMaxDelay = in.readInt();
	    leftInverted = in.readBoolean();
	    rightDepth = in.readFloat();
	    rightVoices = in.readInt();
	    rightMinDelay = in.readInt();
	    rightMaxDelay = in.readInt();
	    rightInverted = in.readBoolean();
	    cutoffFrequency = in.readFloat();
	    transitionWidth = in.readFloat();
	    ratesReady = in.readBoolean();
	    delaysReady = in.readBoolean();
	    filterReady = in.readBoolean();
	    for (int index = 0; index < 100; index++)
		{
		leftDelayRange[index] = in.readDouble();
		rightDelayRange[index] = in.readDouble();
		leftRates[index] = in.readDouble();
		rightRates[index] = in.readDouble();
		}
	    }
	catch (IOException e)
	    {
	    return false;
	    }
	filterReady = false;
	ratesReady = false;
	delaysReady = false;
	if (listener != null)
	    listener.invoke();
	return true;
	}

    /*
     * (non-Javadoc)
     *
     * @see unnamed.BaseEffect#clear()
     */
    @Override
    public final void clear()
	{
	super.clear();
	frames.setSize(0);
	if (!delaysReady)
	    computeDelays();
	if (!ratesReady)
	    computeRates();
	if (enabled)
	    enable();
	primed = false;
	}

    /**
     * Computes the delays for left and right channels.
     */
    private void computeDelays()
	{
	for (int index = 0; index < 100; index++)
	    {
	    leftDelayRange[index] = leftMinDelay + (leftMaxDelay - leftMinDelay) / leftVoices * (index + 1) + Math.random() * ((leftMaxDelay - leftMinDelay) / leftVoices) / 2;
	    leftDelayRange[index] = min(max(leftDelayRange[index], leftMinDelay), leftMaxDelay);
	    rightDelayRange[index] = rightMinDelay + (rightMaxDelay - rightMinDelay) / rightVoices * (index + 1) + Math.random() * ((rightMaxDelay - rightMinDelay) / rightVoices) / 2;
	    rightDelayRange[index] = min(max(rightDelayRange[index], rightMinDelay), rightMaxDelay);
	    }
	for (int index = 0; index < 100; index++)
	    leftDelays[index] = leftDelayRange[index];
	for (int index = 0; index < 100; index++)
	    rightDelays[index] = rightDelayRange[index];
	if (enabled)
	    enable();
	delaysReady = true;
	}

    /**
     * Computes the rate modulations for left and right channels.
     */
    private void computeRates()
	{
	for (int index = 0; index < 100; index++)
	    {
	    leftRates[index] = 2 * leftDepth * Math.random();
	    rightRates[index] = 2 * rightDepth * Math.random();
	    leftStep[index] = leftRates[index];
	    rightStep[index] = rightRates[index];
	    }
	if (enabled)
	    enable();
	}

    /**
     * Updates the filter managing the input signal to the effect. This is done
     * before applying the predefined delay and its input value.
     *
     * @param format the format of the sound data.
     */
    private void updateFilter(AudioFormat format)
	{
	filterLength = (int)(4 / (transitionWidth / format.getSampleRate()));
	if (filterLength % 2 != 0)
	    filterLength++;
	if (filterKernel == null)
	    filterKernel = new float[filterLength + 1];
	else if (filterKernel.length != filterLength + 1)
	    filterKernel = new float[filterLength + 1];
	TempoSettings.fillHighPass(filterKernel, cutoffFrequency, format.getSampleRate());
	filterReady = true;
	}

    /*
     * (non-Javadoc)
     *
     * @see
     * unnamed.Effect#process32BitFloat(unnamed.AudioBuffer, unnamed.AudioBuffer,
     * javax.sound.sampled.AudioFormat)
     */
    @Override
    public final void process32BitFloat(AudioBuffer buffer, AudioBuffer previousBuffer, AudioFormat format)
	{
	/*
	 * Skip buffers outside the effect's time range and prepare the
	 * delays, rates and the filter when needed.
	 */
	if (buffer.position + buffer.step < startTime)
	    return;
	if (endTime > 0 && buffer.position > endTime)
	    return;
	if (bypassed)
	    return;
	if (!delaysReady)
	    {
	    computeDelays();
	    primed = false;
	    }
	if (!ratesReady)
	    {
	    computeRates();
	    for (int index = 0; index < 100; index++)
		{
		leftStep[index] /= format.getSampleRate();
		rightStep[index] /= format.getSampleRate();
		}
	    ratesReady = true;
	    }
	if (!filterReady)
	    updateFilter(format);
	/*
	 * Prepare the overlap holding the filtered samples carried over to
	 * the next frame.
	 */
	int overlapSize = format.getSampleSizeInBits() * format.getChannels() / 2;
	if (overlap == null)
	    {
	    overlap = new float[overlapSize * (filterLength / 2 + 1)];
	    if (format.getSampleSizeInBits() == 8)
		{
		for (int index = 0; index < overlap.length; index++)
		    overlap[index] = -128;
		}
	    else
		{
		for (int index = 0; index < overlap.length; index++)
		    overlap[index] = 0.0F;
		}
	    }
	else if (overlap.length != overlapSize * (filterLength / 2 + 1))
	    {
	    overlap = new float[overlapSize * (filterLength / 2 + 1)];
	    if (format.getSampleSizeInBits() == 8)
		{
		for (int index = 0; index < overlap.length; index++)
		    overlap[index] = -128;
		}
	    else
		{
		for (int index = 0; index < overlap.length; index++)
		    overlap[index] = 0.0F;
		}
	    }
	/*
	 * The bytes per sample for convenience.
	 */
	int bytes = format.getChannels() * format.getSampleSizeInBits() / 8;
	/*
	 * Apply the FIR filter weights to 32-bit sample of data. This is done
	 * using time-domain convolution.
	 */
	int channels = format.getChannels();
	float envInput = 1.0F;
	float envOutput = 1.0F;
	float sampleRate = format.getSampleRate();
	/*
	 * A copy of this buffer should be kept for later use. The convolution
	 * of the following buffers needs its samples.
	 */
	AudioBuffer buf = new AudioBuffer();
	buf.allocate(buffer.length);
	System.arraycopy(buffer.data, 0, buf.data, 0, buffer.length);
	items.add(buf);
	/*
	 * Prepares a frame having enough samples to hold all new voices.
	 */
	float[] frame = new float[buffer.length * channels / bytes];
	/*
	 * Prepare the convolution condition. This shows what samples of the
	 * previous buffer are the start point and what is the following
	 * buffer.
	 */
	int offset = items.size() - 1;
	int index = -filterLength*bytes;
	while (index < 0)
	    {
	    index += buffer.length;
	    offset--;
	    }
	byte[] data = null;
	if (offset >= 0)
	    {
	    data = ((AudioBuffer)items.get(offset)).data;
	    }
	/*
	 * Drop the audio buffer from the collection provided the buffer is not
	 * the current one.
	 */
	while (offset > 0)
	    {
	    items.remove(0);
	    offset--;
	    }
	int position = 0;
	int sampleIndex = 0;
	/*
	 * Once all the variables are set, process the buffer data.
	 */
	while (position < buffer.length)
	    {
	    /*
	     * Move on to the next stored buffer once the index passed the end.
	     */
	    if (index >= buffer.length)
		{
		offset++;
		data = ((AudioBuffer)items.get(offset)).data;
		index = 0;
		}
	    /*
	     * Perform the convolution starting at current position.
	     */
	    int savePosition = index;
	    int saveOffset = offset;
	    byte[] saveData = data;
	    float left = 0.0F, right = 0.0F;
	    for (int j = 0; j < filterLength + 1; j++)
		{
		if (index >= buffer.length)
		    {
		    offset++;
		    data = ((AudioBuffer)items.get(offset)).data;
		    index = 0;
		    }
		if (saveOffset >= 0)
		    {
		    /*
		     * Accumulate the product of weights and data.
		     */
		    int bits = 0;
		    bits += (data[index+3] & 0xFF) << 24;
		    bits += (data[index+2] & 0xFF) << 16;
		    bits += (data[index+1] & 0xFF) << 8;
		    bits += (data[index] & 0xFF);
		    left += Float.intBitsToFloat(bits) * filterKernel[j];
		    if (channels > 1)
			{
			bits = 0;
			bits += (data[index+7] & 0xFF) << 24;
			bits += (data[index+6] & 0xFF) << 16;
			bits += (data[index+5] & 0xFF) << 8;
			bits += (data[index+4] & 0xFF);
			right += Float.intBitsToFloat(bits) * filterKernel[j];
			}
		    }
		index += bytes;
		}
	    /*
	     * Reset the index after convolution operation at exiting this
	     * loop.
	     */
	    index = savePosition;
	    offset = saveOffset;
	    data = saveData;
	    /*
	     * Store the new sample in the sample array for left channel and
	     * right channel.
	     */
	    left = max(min(left, 1.0F), -1.0F);
	    if (sampleIndex < overlap.length)
		{
		frame[sampleIndex] = overlap[sampleIndex];
		if (sampleIndex + overlap.length < frame.length)
		    frame[sampleIndex + overlap.length] = left;
		else
		    overlap[sampleIndex - frame.length + overlap.length] = left;
		}
	    else
		{
		if (sampleIndex < frame.length - overlap.length)
		    frame[sampleIndex + overlap.length] = left;
		else
		    overlap[sampleIndex - frame.length + overlap.length] = left;
		}
	    if (channels > 1)
		{
		right = max(min(right, 1.0F), -1.0F);
		if (sampleIndex < overlap.length)
		    {
		    frame[sampleIndex + 1] = overlap[sampleIndex + 1];
		    if (sampleIndex + 1 + overlap.length < frame.length)
			frame[sampleIndex + 1 + overlap.length] = right;
		    else
			overlap[sampleIndex + 1 - frame.length + overlap.length] = right;
		    }
		else
		    {
		    if (sampleIndex < frame.length - overlap.length)
			frame[sampleIndex + 1 + overlap.length] = right;
		    else
			overlap[sampleIndex + 1 - frame.length + overlap.length] = right;
		    }
		}
	    /*
	     * Increment the position to point to the next sample frame.
	     */
	    position += bytes;
	    index += bytes;
	    sampleIndex += channels;
	    }
	/*
	 * Keep the filtered frame for the voices.
	 */
	frames.add(frame);
	/*
	 * The buffer data is processed in place.
	 */
	byte[] bytesData = buffer.data;
	/*
	 * Initialize the read positions of the left voices once.
	 */
	int offs = 0;
	for (int voice = 0; !primed && voice < leftVoices; voice++)
	    {
	    leftFractions[voice] = 0;
	    leftFrameIndex[voice] = items.size() - 1;
	    leftOffsets[voice] = (int)(leftDelays[voice] * format.getSampleRate() / 1000);
	    while (leftOffsets[voice] > 0 && leftOffsets[voice] % channels != 0)
		leftOffsets[voice]--;
	    leftOffsets[voice] = max(leftOffsets[voice], 0);
	    leftOffsets[voice] = -leftOffsets[voice];
	    while (leftOffsets[voice] < 0)
		{
		leftOffsets[voice] += frame.length;
		leftFrameIndex[voice]--;
		}
	    }
	for (int voice = 0; voice < leftVoices; voice++)
	    if (voice == 0)
		offs = leftFrameIndex[voice];
	    else
		offs = min(offs, leftFrameIndex[voice]);
	/*
	 * Updates all left channel samples by mixing in the delayed samples
	 * of the left voices.
	 */
	for (index = 0; index < bytesData.length && (channelMode != 2 || channels == 1); index += bytes)
	    {
	    if (buffer.position + (double)index / (format.getSampleRate() * bytes) < startTime)
		continue;
	    if (endTime >= 0 && buffer.position + (double)index / (format.getSampleRate() * bytes) > endTime)
		continue;
	    double sampleTime = buffer.position + (double)index / (bytes * sampleRate);
	    if (useEnvelopes)
		{
		envInput = (float)inputEnvelope.interpolate(sampleTime);
		envOutput = (float)reductionEnvelope.interpolate(sampleTime);
		}
	    int bits = 0;
	    bits += (bytesData[index+3] & 0xFF) << 24;
	    bits += (bytesData[index+2] & 0xFF) << 16;
	    bits += (bytesData[index+1] & 0xFF) << 8;
	    bits += (bytesData[index] & 0xFF);
	    float acc = inputGain * envInput * Float.intBitsToFloat(bits);
	    for (int voice = 0; voice < leftVoices; voice++)
		{
		/*
		 * Read the delayed sample from the frame referred by the
		 * voice's frame index.
		 */
		if (leftFrameIndex[voice] >= 0 && leftFrameIndex[voice] < frames.size())
		    {
		    float[] samples = (float[])frames.get(leftFrameIndex[voice]);
		    if (leftOffsets[voice] >= samples.length)
			{
			leftFrameIndex[voice]++;
			samples = (float[])frames.get(leftFrameIndex[voice]);
			leftOffsets[voice] = 0;
			}
		    if (leftInverted)
			acc -= outputGain * envOutput * samples[leftOffsets[voice]];
		    else
			acc += outputGain * envOutput * samples[leftOffsets[voice]];
		    }
		/*
		 * Update the delay, offset and fraction for next
		 * delayed data processing.
		 */
		leftDelays[voice] = leftDelays[voice] - leftStep[voice];
		if (leftDelays[voice] >= leftMaxDelay || leftDelays[voice] <= leftMinDelay)
		    leftStep[voice] = -leftStep[voice];
		leftFractions[voice] += leftStep[voice] * format.getSampleRate() / 1000;
		if (leftFractions[voice] >= channels)
		    {
		    leftOffsets[voice] += channels;
		    leftFractions[voice] -= channels;
		    }
		if (leftFractions[voice] <= -channels)
		    {
		    leftOffsets[voice] -= channels;
		    leftFractions[voice] += channels;
		    }
		leftOffsets[voice] += channels;
		/*
		 * Move on to the next frame once the offset passed the
		 * buffer length.
		 */
		if (leftOffsets[voice] >= frame.length)
		    {
		    leftFrameIndex[voice]++;
		    leftOffsets[voice] = 0;
		    }
		}
	    acc = min(max(acc, -1.0F), 1.0F);
	    bits = Float.floatToIntBits(acc);
	    bytesData[index] = (byte)(bits);
	    bytesData[index+1] = (byte)(bits >>> 8);
	    bytesData[index+2] = (byte)(bits >>> 16);
	    bytesData[index+3] = (byte)(bits >>> 24);
	    }
	/*
	 * Updates all right channel voices if the sound data contains more
	 * than one channel and there is right voices.
	 */
	for (int voice = 0; !primed && voice < rightVoices && channels > 1; voice++)
	    {
	    rightFractions[voice] = 0;
	    rightFrameIndex[voice] = items.size() - 1;
	    rightOffsets[voice] = (int)(rightDelays[voice] * format.getSampleRate() / 1000);
	    while (rightOffsets[voice] > 0 && rightOffsets[voice] % channels != 1)
		rightOffsets[voice]--;
	    rightOffsets[voice] = max(rightOffsets[voice], 4);
	    rightOffsets[voice] = -rightOffsets[voice];
	    while (rightOffsets[voice] < 0)
		{
		rightOffsets[voice] += frame.length;
		rightFrameIndex[voice]--;
		}
	    }
	primed = true;
	for (int voice = 0; voice < rightVoices && channels > 1; voice++)
	    if (voice == 0)
		offs = leftVoices > 0 && channelMode != 2 ? min(offs, rightFrameIndex[voice]) : rightFrameIndex[voice];
	    else
		offs = min(offs, rightFrameIndex[voice]);
	for (index = bytes / 2; index < bytesData.length && channelMode != 1 && channels > 1; index += bytes)
	    {
	    if (buffer.position + (double)index / (format.getSampleRate() * bytes) < startTime)
		continue;
	    if (endTime >= 0 && buffer.position + (double)index / (format.getSampleRate() * bytes) > endTime)
		continue;
	    double sampleTime = buffer.position + (double)index / (bytes * sampleRate);
	    if (useEnvelopes)
		{
		envInput = (float)inputEnvelope.interpolate(sampleTime);
		envOutput = (float)reductionEnvelope.interpolate(sampleTime);
		}
	    int bits = 0;
	    bits += (bytesData[index+3] & 0xFF) << 24;
	    bits += (bytesData[index+2] & 0xFF) << 16;
	    bits += (bytesData[index+1] & 0xFF) << 8;
	    bits += (bytesData[index] & 0xFF);
	    float acc = inputGain * envInput * Float.intBitsToFloat(bits);
	    for (int voice = 0; voice < rightVoices; voice++)
		{
		if (rightFrameIndex[voice] >= 0 && rightFrameIndex[voice] < frames.size())
		    {
		    float[] samples = (float[])frames.get(rightFrameIndex[voice]);
		    /*
		     * Move on to the next frame once the offset passed the
		     * current one.
		     */
		    if (rightOffsets[voice] >= samples.length)
			{
			rightFrameIndex[voice]++;
			samples = (float[])frames.get(rightFrameIndex[voice]);
			rightOffsets[voice] = 0;
			}
		    if (rightInverted)
			acc -= outputGain * envOutput * samples[rightOffsets[voice]];
		    else
			acc += outputGain * envOutput * samples[rightOffsets[voice]];
		    }
		/*
		 * Update the delay, offset and fraction for next
		 * delayed data processing.
		 */
		rightDelays[voice] = rightDelays[voice] - rightStep[voice];
		if (rightDelays[voice] >= rightMaxDelay || rightDelays[voice] <= rightMinDelay)
		    rightStep[voice] = -rightStep[voice];
		rightFractions[voice] += rightStep[voice] * format.getSampleRate() / 1000;
		if (rightFractions[voice] >= channels)
		    {
		    rightOffsets[voice] += channels;
		    rightFractions[voice] -= channels;
		    }
		if (rightFractions[voice] <= -channels)
		    {
		    rightOffsets[voice] -= channels;
		    rightFractions[voice] += channels;
		    }
		rightOffsets[voice] += channels;
		/*
		 * Move on to the next frame once the offset passed the
		 * buffer length.
		 */
		if (rightOffsets[voice] >= frame.length)
		    {
		    rightFrameIndex[voice]++;
		    rightOffsets[voice] = 0;
		    }
		}
	    acc = min(max(acc, -1.0F), 1.0F);
	    bits = Float.floatToIntBits(acc);
	    bytesData[index] = (byte)(bits);
	    bytesData[index+1] = (byte)(bits >>> 8);
	    bytesData[index+2] = (byte)(bits >>> 16);
	    bytesData[index+3] = (byte)(bits >>> 24);
	    }
	/*
	 * Remove unused buffers to save memory. This code also cleans the
	 * unused left and right frame arrays used in chorus computation.
	 */
	while (offs > 0)
	    {
	    frames.remove(0);
	    offs--;
	    for (int voice = 0; voice < 100; voice++)
		{
		leftFrameIndex[voice]--;
		rightFrameIndex[voice]--;
		}
	    }
	}

    /*
     * (non-Javadoc)
     *
     * @see
     * unnamed.Effect#process24Bit(unnamed.AudioBuffer, unnamed.AudioBuffer,
     * javax.sound.sampled.AudioFormat)
     */
    @Override
    public final void process24Bit(AudioBuffer buffer, AudioBuffer previousBuffer, AudioFormat format)
	{
	/*
	 * Skip buffers outside the effect's time range and prepare the
	 * delays, rates and the filter when needed.
	 */
	if (buffer.position + buffer.step < startTime)
	    return;
	if (endTime > 0 && buffer.position > endTime)
	    return;
	if (bypassed)
	    return;
	if (!delaysReady)
	    {
	    computeDelays();
	    primed = false;
	    }
	if (!ratesReady)
	    {
	    computeRates();
	    for (int index = 0; index < 100; index++)
		{
		leftStep[index] /= format.getSampleRate();
		rightStep[index] /= format.getSampleRate();
		}
	    ratesReady = true;
	    }
	if (!filterReady)
	    updateFilter(format);
	/*
	 * Prepare the overlap holding the filtered samples carried over to
	 * the next frame.
	 */
	int overlapSize = format.getSampleSizeInBits() * format.getChannels() / 2;
	if (overlap == null)
	    {
	    overlap = new float[overlapSize * (filterLength / 2 + 1)];
	    if (format.getSampleSizeInBits() == 8)
		{
		for (int index = 0; index < overlap.length; index++)
		    overlap[index] = -128;
		}
	    else
		{
		for (int index = 0; index < overlap.length; index++)
		    overlap[index] = 0.0F;
		}
	    }
	else if (overlap.length != overlapSize * (filterLength / 2 + 1))
	    {
	    overlap = new float[overlapSize * (filterLength / 2 + 1)];
	    if (format.getSampleSizeInBits() == 8)
		{
		for (int index = 0; index < overlap.length; index++)
		    overlap[index] = -128;
		}
	    else
		{
		for (int index = 0; index < overlap.length; index++)
		    overlap[index] = 0.0F;
		}
	    }
	/*
	 * The bytes per sample for convenience.
	 */
	int bytes = format.getChannels() * format.getSampleSizeInBits() / 8;
	/*
	 * Apply the FIR filter weights to 24-bit sample of data. This is done
	 * using time-domain convolution.
	 */
	int channels = format.getChannels();
	float envInput = 1.0F;
	float envOutput = 1.0F;
	float sampleRate = format.getSampleRate();
	/*
	 * A copy of this buffer should be kept for later use. The convolution
	 * of the following buffers needs its samples.
	 */
	AudioBuffer buf = new AudioBuffer();
	buf.allocate(buffer.length);
	System.arraycopy(buffer.data, 0, buf.data, 0, buffer.length);
	items.add(buf);
	/*
	 * Prepares a frame having enough samples to hold all new voices.
	 */
	float[] frame = new float[buffer.length * channels / bytes];
	/*
	 * Prepare the convolution condition. This shows what samples of the
	 * previous buffer are the start point and what is the following
	 * buffer.
	 */
	int offset = items.size() - 1;
	int index = -filterLength*bytes;
	while (index < 0)
	    {
	    index += buffer.length;
	    offset--;
	    }
	byte[] data = null;
	if (offset >= 0)
	    {
	    data = ((AudioBuffer)items.get(offset)).data;
	    }
	/*
	 * Drop the audio buffer from the collection provided the buffer is not
	 * the current one.
	 */
	while (offset > 0)
	    {
	    items.remove(0);
	    offset--;
	    }
	int position = 0;
	int sampleIndex = 0;
	/*
	 * Once all the variables are set, process the buffer data.
	 */
	while (position < buffer.length)
	    {
	    /*
	     * Move on to the next stored buffer once the index passed the end.
	     */
	    if (index >= buffer.length)
		{
		offset++;
		data = ((AudioBuffer)items.get(offset)).data;
		index = 0;
		}
	    /*
	     * Perform the convolution starting at current position.
	     */
	    int savePosition = index;
	    int saveOffset = offset;
	    byte[] saveData = data;
	    float left = 0.0F, right = 0.0F;
	    for (int j = 0; j < filterLength + 1; j++)
		{
		if (index >= buffer.length)
		    {
		    offset++;
		    data = ((AudioBuffer)items.get(offset)).data;
		    index = 0;
		    }
		if (saveOffset >= 0)
		    {
		    /*
		     * Accumulate the product of weights and data.
		     */
		    int bits = 0;
		    bits += (data[index+2] & 0xFF) << 24;
		    bits += (data[index+1] & 0xFF) << 16;
		    bits += (data[index] & 0xFF) << 8;
		    left += (bits >> 8) * filterKernel[j];
		    if (channels > 1)
			{
			bits = 0;
			bits += (data[index+5] & 0xFF) << 24;
			bits += (data[index+4] & 0xFF) << 16;
			bits += (data[index+3] & 0xFF) << 8;
			right += (bits >> 8) * filterKernel[j];
			}
		    }
		index += bytes;
		}
	    /*
	     * Reset the index after convolution operation at exiting this
	     * loop.
	     */
	    index = savePosition;
	    offset = saveOffset;
	    data = saveData;
	    /*
	     * Store the new sample in the sample array for left channel and
	     * right channel.
	     */
	    left = max(min(left, 8388607), -8388607);
	    if (sampleIndex < overlap.length)
		{
		frame[sampleIndex] = overlap[sampleIndex];
		if (sampleIndex + overlap.length < frame.length)
		    frame[sampleIndex + overlap.length] = left;
		else
		    overlap[sampleIndex - frame.length + overlap.length] = left;
		}
	    else
		{
		if (sampleIndex < frame.length - overlap.length)
		    frame[sampleIndex + overlap.length] = left;
		else
		    overlap[sampleIndex - frame.length + overlap.length] = left;
		}
	    if (channels > 1)
		{
		right = max(min(right, 8388607), -8388607);
		if (sampleIndex < overlap.length)
		    {
		    frame[sampleIndex + 1] = overlap[sampleIndex + 1];
		    if (sampleIndex + 1 + overlap.length < frame.length)
			frame[sampleIndex + 1 + overlap.length] = right;
		    else
			overlap[sampleIndex + 1 - frame.length + overlap.length] = right;
		    }
		else
		    {
		    if (sampleIndex < frame.length - overlap.length)
			frame[sampleIndex + 1 + overlap.length] = right;
		    else
			overlap[sampleIndex + 1 - frame.length + overlap.length] = right;
		    }
		}
	    /*
	     * Increment the position to point to the next sample frame.
	     */
	    position += bytes;
	    index += bytes;
	    sampleIndex += channels;
	    }
	/*
	 * Keep the filtered frame for the voices.
	 */
	frames.add(frame);
	/*
	 * The buffer data is processed in place.
	 */
	byte[] bytesData = buffer.data;
	/*
	 * Initialize the read positions of the left voices once.
	 */
	int offs = 0;
	for (int voice = 0; !primed && voice < leftVoices; voice++)
	    {
	    leftFractions[voice] = 0;
	    leftFrameIndex[voice] = items.size() - 1;
	    leftOffsets[voice] = (int)(leftDelays[voice] * format.getSampleRate() / 1000);
	    while (leftOffsets[voice] > 0 && leftOffsets[voice] % channels != 0)
		leftOffsets[voice]--;
	    leftOffsets[voice] = max(leftOffsets[voice], 0);
	    leftOffsets[voice] = -leftOffsets[voice];
	    while (leftOffsets[voice] < 0)
		{
		leftOffsets[voice] += frame.length;
		leftFrameIndex[voice]--;
		}
	    }
	for (int voice = 0; voice < leftVoices; voice++)
	    if (voice == 0)
		offs = leftFrameIndex[voice];
	    else
		offs = min(offs, leftFrameIndex[voice]);
	/*
	 * Updates all left channel samples by mixing in the delayed samples
	 * of the left voices.
	 */
	for (index = 0; index < bytesData.length && (channelMode != 2 || channels == 1); index += bytes)
	    {
	    if (buffer.position + (double)index / (format.getSampleRate() * bytes) < startTime)
		continue;
	    if (endTime >= 0 && buffer.position + (double)index / (format.getSampleRate() * bytes) > endTime)
		continue;
	    double sampleTime = buffer.position + (double)index / (bytes * sampleRate);
	    if (useEnvelopes)
		{
		envInput = (float)inputEnvelope.interpolate(sampleTime);
		envOutput = (float)reductionEnvelope.interpolate(sampleTime);
		}
	    int bits = 0;
	    bits += (bytesData[index+2] & 0xFF) << 24;
	    bits += (bytesData[index+1] & 0xFF) << 16;
	    bits += (bytesData[index] & 0xFF) << 8;
	    bits >>= 8;
	    float acc = (int)(inputGain * envInput * bits);
	    for (int voice = 0; voice < leftVoices; voice++)
		{
		/*
		 * Read the delayed sample from the frame referred by the
		 * voice's frame index.
		 */
		if (leftFrameIndex[voice] >= 0 && leftFrameIndex[voice] < frames.size())
		    {
		    float[] samples = (float[])frames.get(leftFrameIndex[voice]);
		    if (leftOffsets[voice] >= samples.length)
			{
			leftFrameIndex[voice]++;
			samples = (float[])frames.get(leftFrameIndex[voice]);
			leftOffsets[voice] = 0;
			}
		    if (leftInverted)
			acc -= outputGain * envOutput * samples[leftOffsets[voice]];
		    else
			acc += outputGain * envOutput * samples[leftOffsets[voice]];
		    }
		/*
		 * Update the delay, offset and fraction for next
		 * delayed data processing.
		 */
		leftDelays[voice] = leftDelays[voice] - leftStep[voice];
		if (leftDelays[voice] >= leftMaxDelay || leftDelays[voice] <= leftMinDelay)
		    leftStep[voice] = -leftStep[voice];
		leftFractions[voice] += leftStep[voice] * format.getSampleRate() / 1000;
		if (leftFractions[voice] >= channels)
		    {
		    leftOffsets[voice] += channels;
		    leftFractions[voice] -= channels;
		    }
		if (leftFractions[voice] <= -channels)
		    {
		    leftOffsets[voice] -= channels;
		    leftFractions[voice] += channels;
		    }
		leftOffsets[voice] += channels;
		/*
		 * Move on to the next frame once the offset passed the
		 * buffer length.
		 */
		if (leftOffsets[voice] >= frame.length)
		    {
		    leftFrameIndex[voice]++;
		    leftOffsets[voice] = 0;
		    }
		}
	    acc = min(max(acc, -8388607), 8388607);
	    bytesData[index] = (byte)(int)(acc);
	    bytesData[index+1] = (byte)((int)acc >>> 8);
	    bytesData[index+2] = (byte)((int)acc >>> 16);
	    }
	/*
	 * Updates all right channel voices if the sound data contains more
	 * than one channel and there is right voices.
	 */
	for (int voice = 0; !primed && voice < rightVoices && channels > 1; voice++)
	    {
	    rightFractions[voice] = 0;
	    rightFrameIndex[voice] = items.size() - 1;
	    rightOffsets[voice] = (int)(rightDelays[voice] * format.getSampleRate() / 1000);
	    while (rightOffsets[voice] > 0 && rightOffsets[voice] % channels != 1)
		rightOffsets[voice]--;
	    rightOffsets[voice] = max(rightOffsets[voice], 4);
	    rightOffsets[voice] = -rightOffsets[voice];
	    while (rightOffsets[voice] < 0)
		{
		rightOffsets[voice] += frame.length;
		rightFrameIndex[voice]--;
		}
	    }
	primed = true;
	for (int voice = 0; voice < rightVoices && channels > 1; voice++)
	    if (voice == 0)
		offs = leftVoices > 0 && channelMode != 2 ? min(offs, rightFrameIndex[voice]) : rightFrameIndex[voice];
	    else
		offs = min(offs, rightFrameIndex[voice]);
	for (index = bytes / 2; index < bytesData.length && channelMode != 1 && channels > 1; index += bytes)
	    {
	    if (buffer.position + (double)index / (format.getSampleRate() * bytes) < startTime)
		continue;
	    if (endTime >= 0 && buffer.position + (double)index / (format.getSampleRate() * bytes) > endTime)
		continue;
	    double sampleTime = buffer.position + (double)index / (bytes * sampleRate);
	    if (useEnvelopes)
		{
		envInput = (float)inputEnvelope.interpolate(sampleTime);
		envOutput = (float)reductionEnvelope.interpolate(sampleTime);
		}
	    int bits = 0;
	    bits += (bytesData[index+2] & 0xFF) << 24;
	    bits += (bytesData[index+1] & 0xFF) << 16;
	    bits += (bytesData[index] & 0xFF) << 8;
	    bits >>= 8;
	    float acc = (int)(inputGain * envInput * bits);
	    for (int voice = 0; voice < rightVoices; voice++)
		{
		if (rightFrameIndex[voice] >= 0 && rightFrameIndex[voice] < frames.size())
		    {
		    float[] samples = (float[])frames.get(rightFrameIndex[voice]);
		    /*
		     * Move on to the next frame once the offset passed the
		     * current one.
		     */
		    if (rightOffsets[voice] >= samples.length)
			{
			rightFrameIndex[voice]++;
			samples = (float[])frames.get(rightFrameIndex[voice]);
			rightOffsets[voice] = 0;
			}
		    if (rightInverted)
			acc -= outputGain * envOutput * samples[rightOffsets[voice]];
		    else
			acc += outputGain * envOutput * samples[rightOffsets[voice]];
		    }
		/*
		 * Update the delay, offset and fraction for next
		 * delayed data processing.
		 */
		rightDelays[voice] = rightDelays[voice] - rightStep[voice];
		if (rightDelays[voice] >= rightMaxDelay || rightDelays[voice] <= rightMinDelay)
		    rightStep[voice] = -rightStep[voice];
		rightFractions[voice] += rightStep[voice] * format.getSampleRate() / 1000;
		if (rightFractions[voice] >= channels)
		    {
		    rightOffsets[voice] += channels;
		    rightFractions[voice] -= channels;
		    }
		if (rightFractions[voice] <= -channels)
		    {
		    rightOffsets[voice] -= channels;
		    rightFractions[voice] += channels;
		    }
		rightOffsets[voice] += channels;
		/*
		 * Move on to the next frame once the offset passed the
		 * buffer length.
		 */
		if (rightOffsets[voice] >= frame.length)
		    {
		    rightFrameIndex[voice]++;
		    rightOffsets[voice] = 0;
		    }
		}
	    acc = min(max(acc, -8388607), 8388607);
	    bytesData[index] = (byte)(int)(acc);
	    bytesData[index+1] = (byte)((int)acc >>> 8);
	    bytesData[index+2] = (byte)((int)acc >>> 16);
	    }
	/*
	 * Remove unused buffers to save memory. This code also cleans the
	 * unused left and right frame arrays used in chorus computation.
	 */
	while (offs > 0)
	    {
	    frames.remove(0);
	    offs--;
	    for (int voice = 0; voice < 100; voice++)
		{
		leftFrameIndex[voice]--;
		rightFrameIndex[voice]--;
		}
	    }
	}

    /*
     * (non-Javadoc)
     *
     * @see
     * unnamed.Effect#process16Bit(unnamed.AudioBuffer, unnamed.AudioBuffer,
     * javax.sound.sampled.AudioFormat)
     */
    @Override
    public final void process16Bit(AudioBuffer buffer, AudioBuffer previousBuffer, AudioFormat format)
	{
	/*
	 * Skip buffers outside the effect's time range and prepare the
	 * delays, rates and the filter when needed.
	 */
	if (buffer.position + buffer.step < startTime)
	    return;
	if (endTime > 0 && buffer.position > endTime)
	    return;
	if (bypassed)
	    return;
	if (!delaysReady)
	    {
	    computeDelays();
	    primed = false;
	    }
	if (!ratesReady)
	    {
	    computeRates();
	    for (int index = 0; index < 100; index++)
		{
		leftStep[index] /= format.getSampleRate();
		rightStep[index] /= format.getSampleRate();
		}
	    ratesReady = true;
	    }
	if (!filterReady)
	    updateFilter(format);
	/*
	 * Prepare the overlap holding the filtered samples carried over to
	 * the next frame.
	 */
	int overlapSize = format.getSampleSizeInBits() * format.getChannels() / 2;
	if (overlap == null)
	    {
	    overlap = new float[overlapSize * (filterLength / 2 + 1)];
	    if (format.getSampleSizeInBits() == 8)
		{
		for (int index = 0; index < overlap.length; index++)
		    overlap[index] = -128;
		}
	    else
		{
		for (int index = 0; index < overlap.length; index++)
		    overlap[index] = 0.0F;
		}
	    }
	else if (overlap.length != overlapSize * (filterLength / 2 + 1))
	    {
	    overlap = new float[overlapSize * (filterLength / 2 + 1)];
	    if (format.getSampleSizeInBits() == 8)
		{
		for (int index = 0; index < overlap.length; index++)
		    overlap[index] = -128;
		}
	    else
		{
		for (int index = 0; index < overlap.length; index++)
		    overlap[index] = 0.0F;
		}
	    }
	/*
	 * The bytes per sample for convenience.
	 */
	int bytes = format.getChannels() * format.getSampleSizeInBits() / 8;
	/*
	 * Apply the FIR filter weights to 16-bit sample of data. This is done
	 * using time-domain convolution.
	 */
	int channels = format.getChannels();
	float envInput = 1.0F;
	float envOutput = 1.0F;
	float sampleRate = format.getSampleRate();
	/*
	 * A copy of this buffer should be kept for later use. The convolution
	 * of the following buffers needs its samples.
	 */
	AudioBuffer buf = new AudioBuffer();
	buf.allocate(buffer.length);
	System.arraycopy(buffer.data, 0, buf.data, 0, buffer.length);
	items.add(buf);
	/*
	 * Prepares a frame having enough samples to hold all new voices.
	 */
	float[] frame = new float[buffer.length * channels / bytes];
	/*
	 * Prepare the convolution condition. This shows what samples of the
	 * previous buffer are the start point and what is the following
	 * buffer.
	 */
	int offset = items.size() - 1;
	int index = -filterLength*bytes;
	while (index < 0)
	    {
	    index += buffer.length;
	    offset--;
	    }
	byte[] data = null;
	if (offset >= 0)
	    {
	    data = ((AudioBuffer)items.get(offset)).data;
	    }
	/*
	 * Drop the audio buffer from the collection provided the buffer is not
	 * the current one.
	 */
	while (offset > 0)
	    {
	    items.remove(0);
	    offset--;
	    }
	int position = 0;
	int sampleIndex = 0;
	/*
	 * Once all the variables are set, process the buffer data.
	 */
	while (position < buffer.length)
	    {
	    /*
	     * Move on to the next stored buffer once the index passed the end.
	     */
	    if (index >= buffer.length)
		{
		offset++;
		data = ((AudioBuffer)items.get(offset)).data;
		index = 0;
		}
	    /*
	     * Perform the convolution starting at current position.
	     */
	    int savePosition = index;
	    int saveOffset = offset;
	    byte[] saveData = data;
	    float left = 0.0F, right = 0.0F;
	    for (int j = 0; j < filterLength + 1; j++)
		{
		if (index >= buffer.length)
		    {
		    offset++;
		    data = ((AudioBuffer)items.get(offset)).data;
		    index = 0;
		    }
		if (saveOffset >= 0)
		    {
		    /*
		     * Accumulate the product of weights and data.
		     */
		    int bits = 0;
		    bits += (data[index+1] & 0xFF) << 8;
		    bits += (data[index] & 0xFF);
		    left += (short)bits * filterKernel[j];
		    if (channels > 1)
			{
			bits = 0;
			bits += (data[index+3] & 0xFF) << 8;
			bits += (data[index+2] & 0xFF);
			right += (short)bits * filterKernel[j];
			}
		    }
		index += bytes;
		}
	    /*
	     * Reset the index after convolution operation at exiting this
	     * loop.
	     */
	    index = savePosition;
	    offset = saveOffset;
	    data = saveData;
	    /*
	     * Store the new sample in the sample array for left channel and
	     * right channel.
	     */
	    left = max(min(left, 32767), -32768);
	    if (sampleIndex < overlap.length)
		{
		frame[sampleIndex] = overlap[sampleIndex];
		if (sampleIndex + overlap.length < frame.length)
		    frame[sampleIndex + overlap.length] = left;
		else
		    overlap[sampleIndex - frame.length + overlap.length] = left;
		}
	    else
		{
		if (sampleIndex < frame.length - overlap.length)
		    frame[sampleIndex + overlap.length] = left;
		else
		    overlap[sampleIndex - frame.length + overlap.length] = left;
		}
	    if (channels > 1)
		{
		right = max(min(right, 32767), -32768);
		if (sampleIndex < overlap.length)
		    {
		    frame[sampleIndex + 1] = overlap[sampleIndex + 1];
		    if (sampleIndex + 1 + overlap.length < frame.length)
			frame[sampleIndex + 1 + overlap.length] = right;
		    else
			overlap[sampleIndex + 1 - frame.length + overlap.length] = right;
		    }
		else
		    {
		    if (sampleIndex < frame.length - overlap.length)
			frame[sampleIndex + 1 + overlap.length] = right;
		    else
			overlap[sampleIndex + 1 - frame.length + overlap.length] = right;
		    }
		}
	    /*
	     * Increment the position to point to the next sample frame.
	     */
	    position += bytes;
	    index += bytes;
	    sampleIndex += channels;
	    }
	/*
	 * Keep the filtered frame for the voices.
	 */
	frames.add(frame);
	/*
	 * The buffer data is processed in place.
	 */
	byte[] bytesData = buffer.data;
	/*
	 * Initialize the read positions of the left voices once.
	 */
	int offs = 0;
	for (int voice = 0; !primed && voice < leftVoices; voice++)
	    {
	    leftFractions[voice] = 0;
	    leftFrameIndex[voice] = items.size() - 1;
	    leftOffsets[voice] = (int)(leftDelays[voice] * format.getSampleRate() / 1000);
	    while (leftOffsets[voice] > 0 && leftOffsets[voice] % channels != 0)
		leftOffsets[voice]--;
	    leftOffsets[voice] = max(leftOffsets[voice], 0);
	    leftOffsets[voice] = -leftOffsets[voice];
	    while (leftOffsets[voice] < 0)
		{
		leftOffsets[voice] += frame.length;
		leftFrameIndex[voice]--;
		}
	    }
	for (int voice = 0; voice < leftVoices; voice++)
	    if (voice == 0)
		offs = leftFrameIndex[voice];
	    else
		offs = min(offs, leftFrameIndex[voice]);
	/*
	 * Updates all left channel samples by mixing in the delayed samples
	 * of the left voices.
	 */
	for (index = 0; index < bytesData.length && (channelMode != 2 || channels == 1); index += bytes)
	    {
	    if (buffer.position + (double)index / (format.getSampleRate() * bytes) < startTime)
		continue;
	    if (endTime >= 0 && buffer.position + (double)index / (format.getSampleRate() * bytes) > endTime)
		continue;
	    double sampleTime = buffer.position + (double)index / (bytes * sampleRate);
	    if (useEnvelopes)
		{
		envInput = (float)inputEnvelope.interpolate(sampleTime);
		envOutput = (float)reductionEnvelope.interpolate(sampleTime);
		}
	    int bits = 0;
	    bits += (bytesData[index+1] & 0xFF) << 8;
	    bits += (bytesData[index] & 0xFF);
	    float acc = (int)(inputGain * envInput * (short)bits);
	    for (int voice = 0; voice < leftVoices; voice++)
		{
		/*
		 * Read the delayed sample from the frame referred by the
		 * voice's frame index.
		 */
		if (leftFrameIndex[voice] >= 0 && leftFrameIndex[voice] < frames.size())
		    {
		    float[] samples = (float[])frames.get(leftFrameIndex[voice]);
		    if (leftOffsets[voice] >= samples.length)
			{
			leftFrameIndex[voice]++;
			samples = (float[])frames.get(leftFrameIndex[voice]);
			leftOffsets[voice] = 0;
			}
		    if (leftInverted)
			acc -= outputGain * envOutput * samples[leftOffsets[voice]];
		    else
			acc += outputGain * envOutput * samples[leftOffsets[voice]];
		    }
		/*
		 * Update the delay, offset and fraction for next
		 * delayed data processing.
		 */
		leftDelays[voice] = leftDelays[voice] - leftStep[voice];
		if (leftDelays[voice] >= leftMaxDelay || leftDelays[voice] <= leftMinDelay)
		    leftStep[voice] = -leftStep[voice];
		leftFractions[voice] += leftStep[voice] * format.getSampleRate() / 1000;
		if (leftFractions[voice] >= channels)
		    {
		    leftOffsets[voice] += channels;
		    leftFractions[voice] -= channels;
		    }
		if (leftFractions[voice] <= -channels)
		    {
		    leftOffsets[voice] -= channels;
		    leftFractions[voice] += channels;
		    }
		leftOffsets[voice] += channels;
		/*
		 * Move on to the next frame once the offset passed the
		 * buffer length.
		 */
		if (leftOffsets[voice] >= frame.length)
		    {
		    leftFrameIndex[voice]++;
		    leftOffsets[voice] = 0;
		    }
		}
	    acc = min(max(acc, -32768), 32767);
	    bytesData[index] = (byte)(int)(acc);
	    bytesData[index+1] = (byte)((int)acc >>> 8);
	    }
	/*
	 * Updates all right channel voices if the sound data contains more
	 * than one channel and there is right voices.
	 */
	for (int voice = 0; !primed && voice < rightVoices && channels > 1; voice++)
	    {
	    rightFractions[voice] = 0;
	    rightFrameIndex[voice] = items.size() - 1;
	    rightOffsets[voice] = (int)(rightDelays[voice] * format.getSampleRate() / 1000);
	    while (rightOffsets[voice] > 0 && rightOffsets[voice] % channels != 1)
		rightOffsets[voice]--;
	    rightOffsets[voice] = max(rightOffsets[voice], 4);
	    rightOffsets[voice] = -rightOffsets[voice];
	    while (rightOffsets[voice] < 0)
		{
		rightOffsets[voice] += frame.length;
		rightFrameIndex[voice]--;
		}
	    }
	primed = true;
	for (int voice = 0; voice < rightVoices && channels > 1; voice++)
	    if (voice == 0)
		offs = leftVoices > 0 && channelMode != 2 ? min(offs, rightFrameIndex[voice]) : rightFrameIndex[voice];
	    else
		offs = min(offs, rightFrameIndex[voice]);
	for (index = bytes / 2; index < bytesData.length && channelMode != 1 && channels > 1; index += bytes)
	    {
	    if (buffer.position + (double)index / (format.getSampleRate() * bytes) < startTime)
		continue;
	    if (endTime >= 0 && buffer.position + (double)index / (format.getSampleRate() * bytes) > endTime)
		continue;
	    double sampleTime = buffer.position + (double)index / (bytes * sampleRate);
	    if (useEnvelopes)
		{
		envInput = (float)inputEnvelope.interpolate(sampleTime);
		envOutput = (float)reductionEnvelope.interpolate(sampleTime);
		}
	    int bits = 0;
	    bits += (bytesData[index+1] & 0xFF) << 8;
	    bits += (bytesData[index] & 0xFF);
	    float acc = (int)(inputGain * envInput * (short)bits);
	    for (int voice = 0; voice < rightVoices; voice++)
		{
		if (rightFrameIndex[voice] >= 0 && rightFrameIndex[voice] < frames.size())
		    {
		    float[] samples = (float[])frames.get(rightFrameIndex[voice]);
		    /*
		     * Move on to the next frame once the offset passed the
		     * current one.
		     */
		    if (rightOffsets[voice] >= samples.length)
			{
			rightFrameIndex[voice]++;
			samples = (float[])frames.get(rightFrameIndex[voice]);
			rightOffsets[voice] = 0;
			}
		    if (rightInverted)
			acc -= outputGain * envOutput * samples[rightOffsets[voice]];
		    else
			acc += outputGain * envOutput * samples[rightOffsets[voice]];
		    }
		/*
		 * Update the delay, offset and fraction for next
		 * delayed data processing.
		 */
		rightDelays[voice] = rightDelays[voice] - rightStep[voice];
		if (rightDelays[voice] >= rightMaxDelay || rightDelays[voice] <= rightMinDelay)
		    rightStep[voice] = -rightStep[voice];
		rightFractions[voice] += rightStep[voice] * format.getSampleRate() / 1000;
		if (rightFractions[voice] >= channels)
		    {
		    rightOffsets[voice] += channels;
		    rightFractions[voice] -= channels;
		    }
		if (rightFractions[voice] <= -channels)
		    {
		    rightOffsets[voice] -= channels;
		    rightFractions[voice] += channels;
		    }
		rightOffsets[voice] += channels;
		/*
		 * Move on to the next frame once the offset passed the
		 * buffer length.
		 */
		if (rightOffsets[voice] >= frame.length)
		    {
		    rightFrameIndex[voice]++;
		    rightOffsets[voice] = 0;
		    }
		}
	    acc = min(max(acc, -32768), 32767);
	    bytesData[index] = (byte)(int)(acc);
	    bytesData[index+1] = (byte)((int)acc >>> 8);
	    }
	/*
	 * Remove unused buffers to save memory. This code also cleans the
	 * unused left and right frame arrays used in chorus computation.
	 */
	while (offs > 0)
	    {
	    frames.remove(0);
	    offs--;
	    for (int voice = 0; voice < 100; voice++)
		{
		leftFrameIndex[voice]--;
		rightFrameIndex[voice]--;
		}
	    }
	}

    /*
     * (non-Javadoc)
     *
     * @see
     * unnamed.Effect#process8Bit(unnamed.AudioBuffer,
     * javax.sound.sampled.AudioFormat)
     */
    @Override
    public final void process8Bit(AudioBuffer buffer, AudioFormat format)
	{
	/*
	 * Skip buffers outside the effect's time range and prepare the
	 * delays, rates and the filter when needed.
	 */
	if (buffer.position + buffer.step < startTime)
	    return;
	if (endTime > 0 && buffer.position > endTime)
	    return;
	if (bypassed)
	    return;
	if (!delaysReady)
	    {
	    computeDelays();
	    primed = false;
	    }
	if (!ratesReady)
	    {
	    computeRates();
	    for (int index = 0; index < 100; index++)
		{
		leftStep[index] /= format.getSampleRate();
		rightStep[index] /= format.getSampleRate();
		}
	    ratesReady = true;
	    }
	if (!filterReady)
	    updateFilter(format);
	/*
	 * Prepare the overlap holding the filtered samples carried over to
	 * the next frame.
	 */
	int overlapSize = format.getSampleSizeInBits() * format.getChannels() / 2;
	if (overlap == null)
	    {
	    overlap = new float[overlapSize * (filterLength / 2 + 1)];
	    if (format.getSampleSizeInBits() == 8)
		{
		for (int index = 0; index < overlap.length; index++)
		    overlap[index] = 0.0F;
		}
	    else
		{
		for (int index = 0; index < overlap.length; index++)
		    overlap[index] = 0.0F;
		}
	    }
	else if (overlap.length != overlapSize * (filterLength / 2 + 1))
	    {
	    overlap = new float[overlapSize * (filterLength / 2 + 1)];
	    if (format.getSampleSizeInBits() == 8)
		{
		for (int index = 0; index < overlap.length; index++)
		    overlap[index] = 0.0F;
		}
	    else
		{
		for (int index = 0; index < overlap.length; index++)
		    overlap[index] = 0.0F;
		}
	    }
	/*
	 * The bytes per sample for convenience.
	 */
	int bytes = format.getChannels() * format.getSampleSizeInBits() / 8;
	/*
	 * Apply the FIR filter weights to 8-bit sample of data. This is done
	 * using time-domain convolution.
	 */
	int channels = format.getChannels();
	float envInput = 1.0F;
	float envOutput = 1.0F;
	float sampleRate = format.getSampleRate();
	/*
	 * A copy of this buffer should be kept for later use. The convolution
	 * of the following buffers needs its samples.
	 */
	AudioBuffer buf = new AudioBuffer();
	buf.allocate(buffer.length);
	System.arraycopy(buffer.data, 0, buf.data, 0, buffer.length);
	items.add(buf);
	/*
	 * Prepares a frame having enough samples to hold all new voices.
	 */
	float[] frame = new float[buffer.length * channels / bytes];
	/*
	 * Prepare the convolution condition. This shows what samples of the
	 * previous buffer are the start point and what is the following
	 * buffer.
	 */
	int offset = items.size() - 1;
	int index = -filterLength*bytes;
	while (index < 0)
	    {
	    index += buffer.length;
	    offset--;
	    }
	byte[] data = null;
	if (offset >= 0)
	    {
	    data = ((AudioBuffer)items.get(offset)).data;
	    }
	/*
	 * Drop the audio buffer from the collection provided the buffer is not
	 * the current one.
	 */
	while (offset > 0)
	    {
	    items.remove(0);
	    offset--;
	    }
	int position = 0;
	int sampleIndex = 0;
	/*
	 * Once all the variables are set, process the buffer data.
	 */
	while (position < buffer.length)
	    {
	    /*
	     * Move on to the next stored buffer once the index passed the end.
	     */
	    if (index >= buffer.length)
		{
		offset++;
		data = ((AudioBuffer)items.get(offset)).data;
		index = 0;
		}
	    /*
	     * Perform the convolution starting at current position.
	     */
	    int savePosition = index;
	    int saveOffset = offset;
	    byte[] saveData = data;
	    float left = 0.0F, right = 0.0F;
	    for (int j = 0; j < filterLength + 1; j++)
		{
		if (index >= buffer.length)
		    {
		    offset++;
		    data = ((AudioBuffer)items.get(offset)).data;
		    index = 0;
		    }
		if (saveOffset >= 0)
		    {
		    /*
		     * Accumulate the product of weights and data.
		     */
		    left += ((data[index] & 0xFF) - 128) * filterKernel[j];
		    if (channels > 1)
			right += ((data[index+1] & 0xFF) - 128) * filterKernel[j];
		    }
		index += bytes;
		}
	    /*
	     * Reset the index after convolution operation at exiting this
	     * loop.
	     */
	    index = savePosition;
	    offset = saveOffset;
	    data = saveData;
	    /*
	     * Store the new sample in the sample array for left channel and
	     * right channel.
	     */
	    left = max(min(left, 127), -128);
	    if (sampleIndex < overlap.length)
		{
		frame[sampleIndex] = overlap[sampleIndex];
		if (sampleIndex + overlap.length < frame.length)
		    frame[sampleIndex + overlap.length] = left;
		else
		    overlap[sampleIndex - frame.length + overlap.length] = left;
		}
	    else
		{
		if (sampleIndex < frame.length - overlap.length)
		    frame[sampleIndex + overlap.length] = left;
		else
		    overlap[sampleIndex - frame.length + overlap.length] = left;
		}
	    if (channels > 1)
		{
		right = max(min(right, 127), -128);
		if (sampleIndex < overlap.length)
		    {
		    frame[sampleIndex + 1] = overlap[sampleIndex + 1];
		    if (sampleIndex + 1 + overlap.length < frame.length)
			frame[sampleIndex + 1 + overlap.length] = right;
		    else
			overlap[sampleIndex + 1 - frame.length + overlap.length] = right;
		    }
		else
		    {
		    if (sampleIndex < frame.length - overlap.length)
			frame[sampleIndex + 1 + overlap.length] = right;
		    else
			overlap[sampleIndex + 1 - frame.length + overlap.length] = right;
		    }
		}
	    /*
	     * Increment the position to point to the next sample frame.
	     */
	    position += bytes;
	    index += bytes;
	    sampleIndex += channels;
	    }
	/*
	 * Keep the filtered frame for the voices.
	 */
	frames.add(frame);
	/*
	 * The buffer data is processed in place.
	 */
	byte[] bytesData = buffer.data;
	/*
	 * Initialize the read positions of the left voices once.
	 */
	int offs = 0;
	for (int voice = 0; !primed && voice < leftVoices; voice++)
	    {
	    leftFractions[voice] = 0;
	    leftFrameIndex[voice] = items.size() - 1;
	    leftOffsets[voice] = (int)(leftDelays[voice] * format.getSampleRate() / 1000);
	    while (leftOffsets[voice] > 0 && leftOffsets[voice] % channels != 0)
		leftOffsets[voice]--;
	    leftOffsets[voice] = max(leftOffsets[voice], 0);
	    leftOffsets[voice] = -leftOffsets[voice];
	    while (leftOffsets[voice] < 0)
		{
		leftOffsets[voice] += frame.length;
		leftFrameIndex[voice]--;
		}
	    }
	for (int voice = 0; voice < leftVoices; voice++)
	    if (voice == 0)
		offs = leftFrameIndex[voice];
	    else
		offs = min(offs, leftFrameIndex[voice]);
	/*
	 * Updates all left channel samples by mixing in the delayed samples
	 * of the left voices.
	 */
	for (index = 0; index < bytesData.length && (channelMode != 2 || channels == 1); index += bytes)
	    {
	    if (buffer.position + (double)index / (format.getSampleRate() * bytes) < startTime)
		continue;
	    if (endTime >= 0 && buffer.position + (double)index / (format.getSampleRate() * bytes) > endTime)
		continue;
	    double sampleTime = buffer.position + (double)index / (bytes * sampleRate);
	    if (useEnvelopes)
		{
		envInput = (float)inputEnvelope.interpolate(sampleTime);
		envOutput = (float)reductionEnvelope.interpolate(sampleTime);
		}
	    float acc = (int)(inputGain * envInput * ((bytesData[index] & 0xFF) - 128));
	    for (int voice = 0; voice < leftVoices; voice++)
		{
		/**
		 * Read the delayed sample from the frame referred by the
		 * voice's frame index.
		 */
		if (leftFrameIndex[voice] >= 0 && leftFrameIndex[voice] < frames.size())
		    {
		    float[] samples = (float[])frames.get(leftFrameIndex[voice]);
		    if (leftOffsets[voice] >= samples.length)
			{
			leftFrameIndex[voice]++;
			samples = (float[])frames.get(leftFrameIndex[voice]);
			leftOffsets[voice] = 0;
			}
		    if (leftInverted)
			acc -= outputGain * envOutput * samples[leftOffsets[voice]];
		    else
			acc += outputGain * envOutput * samples[leftOffsets[voice]];
		    }
		/**
		 * Update the delay, offset and fraction for next delayed data
		 * processing.
		 */
		leftDelays[voice] = leftDelays[voice] - leftStep[voice];
		if (leftDelays[voice] >= leftMaxDelay || leftDelays[voice] <= leftMinDelay)
		    leftStep[voice] = -leftStep[voice];
		leftFractions[voice] += leftStep[voice] * format.getSampleRate() / 1000;
		if (leftFractions[voice] >= channels)
		    {
		    leftOffsets[voice] += channels;
		    leftFractions[voice] -= channels;
		    }
		if (leftFractions[voice] <= -channels)
		    {
		    leftOffsets[voice] -= channels;
		    leftFractions[voice] += channels;
		    }
		leftOffsets[voice] += channels;
		/**
		 * Move on to the next frame once the offset passed the buffer
		 * length.
		 */
		if (leftOffsets[voice] >= buffer.length)
		    {
		    leftFrameIndex[voice]++;
		    leftOffsets[voice] = 0;
		    }
		}
	    /**
	     * Store new acc in the current position.
	     */
	    acc = min(max(acc, -128), 127) + 128;
	    bytesData[index] = (byte)(int)acc;
	    }
	/**
	 * Updates all right channel voices if the sound data contains more than
	 * one channel and there is right voices.
	 */
	for (int voice = 0; !primed && voice < rightVoices && channels > 1; voice++)
	    {
	    rightFractions[voice] = 0;
	    rightFrameIndex[voice] = items.size() - 1;
	    rightOffsets[voice] = (int)(rightDelays[voice] * format.getSampleRate() / 1000);
	    while (rightOffsets[voice] > 0 && rightOffsets[voice] % channels != 1)
		rightOffsets[voice]--;
	    rightOffsets[voice] = max(rightOffsets[voice], 4);
	    rightOffsets[voice] = -rightOffsets[voice];
	    while (rightOffsets[voice] < 0)
		{
		rightOffsets[voice] += frame.length;
		rightFrameIndex[voice]--;
		}
	    }
	primed = true;
	for (int voice = 0; voice < rightVoices && channels > 1; voice++)
	    if (voice == 0)
		offs = leftVoices > 0 && channelMode != 2 ? min(offs, rightFrameIndex[voice]) : rightFrameIndex[voice];
	    else
		offs = min(offs, rightFrameIndex[voice]);
	for (index = bytes / 2; index < bytesData.length && channelMode != 1 && channels > 1; index += bytes)
	    {
	    if (buffer.position + (double)index / (format.getSampleRate() * bytes) < startTime)
		continue;
	    if (endTime >= 0 && buffer.position + (double)index / (format.getSampleRate() * bytes) > endTime)
		continue;
	    double sampleTime = buffer.position + (double)index / (bytes * sampleRate);
	    if (useEnvelopes)
		{
		envInput = (float)inputEnvelope.interpolate(sampleTime);
		envOutput = (float)reductionEnvelope.interpolate(sampleTime);
		}
	    float acc = (int)(inputGain * envInput * ((bytesData[index] & 0xFF) - 128));
	    for (int voice = 0; voice < rightVoices; voice++)
		{
		/**
		 * Read the delayed sample from the frame referred by the
		 * voice's frame index.
		 */
		if (rightFrameIndex[voice] >= 0 && rightFrameIndex[voice] < frames.size())
		    {
		    float[] samples = (float[])frames.get(rightFrameIndex[voice]);
		    if (rightOffsets[voice] >= samples.length)
			{
			rightFrameIndex[voice]++;
			samples = (float[])frames.get(rightFrameIndex[voice]);
			rightOffsets[voice] = 0;
			}
		    if (rightInverted)
			acc -= outputGain * envOutput * samples[rightOffsets[voice]];
		    else
			acc += outputGain * envOutput * samples[rightOffsets[voice]];
		    }
		/**
		 * Update the delay, offset and fraction for next delayed data
		 * processing.
		 */
		rightDelays[voice] = rightDelays[voice] - rightStep[voice];
		if (rightDelays[voice] >= rightMaxDelay || rightDelays[voice] <= rightMinDelay)
		    rightStep[voice] = -rightStep[voice];
		rightFractions[voice] += rightStep[voice] * format.getSampleRate() / 1000;
		if (rightFractions[voice] >= channels)
		    {
		    rightOffsets[voice] += channels;
		    rightFractions[voice] -= channels;
		    }
		if (rightFractions[voice] <= -channels)
		    {
		    rightOffsets[voice] -= channels;
		    rightFractions[voice] += channels;
		    }
		rightOffsets[voice] += channels;
		/**
		 * Move on to the next frame once the offset passed the buffer
		 * length.
		 */
		if (rightOffsets[voice] >= buffer.length)
		    {
		    rightFrameIndex[voice]++;
		    rightOffsets[voice] = 0;
		    }
		}
	    acc = min(max(acc, -128), 127) + 128;
	    bytesData[index] = (byte)(int)acc;
	    }
	/**
	 * Remove unused buffers to save memory. This code also cleans the
	 * unused left and right frame arrays used in chorus computation.
	 */
	while (offs > 0)
	    {
	    frames.remove(0);
	    offs--;
	    for (int voice = 0; voice < 100; voice++)
		{
		leftFrameIndex[voice]--;
		rightFrameIndex[voice]--;
		}
	    }
	}
    }
