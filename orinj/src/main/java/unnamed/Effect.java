/*
 * Contract an effect meets to be processed and persisted: getters for its shared settings and
 * envelopes, one process method per sample format, stream saving, and copying from another effect,
 * all on top of UndoStep.
 */
package unnamed;

import java.io.ObjectOutputStream;

import javax.sound.sampled.AudioFormat;

public interface Effect extends UndoStep {

	public PointList getInputEnvelope();

	public PointList getReductionEnvelope();

	public String getName();

	public boolean isBypassed();

	public boolean isEnabled();

	public byte getKind();

	public float getInputGain();

	public float getOutputGain();

	public double getStartTime();

	public double getEndTime();

	public byte getChannelMode();

	/**
	 * Only the 8-bit variant takes no output buffer.
	 */
	public void process8Bit(AudioBuffer input, AudioFormat format);

	public void process16Bit(AudioBuffer input, AudioBuffer output, 
			AudioFormat format);

	public void process24Bit(AudioBuffer input, AudioBuffer output, 
			AudioFormat format);

	public void process32BitFloat(AudioBuffer input, AudioBuffer output,
			AudioFormat format);

	public boolean saveToStream(ObjectOutputStream out);

	public void copyFrom(Effect effect);
}
