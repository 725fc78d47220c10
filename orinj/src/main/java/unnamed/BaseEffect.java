/*
 * Holds the settings every effect shares and persists them: a name, bypass and enable flags, a
 * kind byte, input and output gains, two envelopes, a start/end time window and a channel mode.
 * The per-format process methods here do nothing; Limiter overrides them. Limiter also extends
 * saveToStream, save, loadFromStream and restore by calling these first and then appending its own
 * fields, so in its saved data the base fields always come first. The input gain arrives through
 * receive and the output gain through levelChanged, and Limiter reads both on every processed
 * frame.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;

public class BaseEffect implements FloatReceiver, LevelListener, UndoStep, Effect {

	protected Vector items;
	
	private String name;
	protected boolean bypassed;
	protected boolean enabled;
	private byte kind;
	protected boolean useEnvelopes;
	/**
	 * Set by receive and levelChanged; Limiter applies inputGain to the unaltered signal and
	 * outputGain only to the part it removes.
	 */
	protected float inputGain, outputGain;
	protected PointList inputEnvelope, reductionEnvelope;
	protected double startTime, endTime;
	/**
	 * Limiter writes only the left channel of a stereo frame when this is 2 is not set and 1 is,
	 * i.e. mode 1 leaves the right channel untouched, mode 2 leaves the left untouched, and any
	 * other value writes both.
	 */
	protected byte channelMode;
	/**
	 * Limiter invokes it after a successful restore; null means no one is notified.
	 */
	protected Callback listener;

	public static final boolean[] FLAGS = {true, true, true, true, true,
									 true, false, false, false, true,
									 false, true, false, true, false};

	/**
	 * The name is copied, so a null name throws NullPointerException. Each envelope's first
	 * element gets start and end values of 1, and endTime starts at -1, which Limiter's process
	 * loops treat as no end to the window.
	 */
	public BaseEffect(String name, byte kind, boolean useEnvelopes) {
		this.name = new String(name);
		this.bypassed = false;
		this.items = new Vector(0);
		this.enabled = true;
		this.kind = kind;
		this.inputEnvelope = new PointList();
		((RampFunction)(this.inputEnvelope.get(0))).startValue = 1;
		((RampFunction)(this.inputEnvelope.get(0))).endValue = 1;
		this.reductionEnvelope = new PointList();
		((RampFunction)(this.reductionEnvelope.get(0))).startValue = 1;
		((RampFunction)(this.reductionEnvelope.get(0))).endValue = 1;
		this.inputGain = 1.0f;
		this.outputGain = 1.0f;
		this.startTime = 0;
		this.endTime = -1.0;
		this.channelMode = 0;
		this.useEnvelopes = useEnvelopes;
	}

	@Override
	public final String getName() {

		return this.name;
	}

	public final void setName(String name) {

		this.name = name;
	}

	@Override
	public final boolean isBypassed() {

		return this.bypassed;
	}

	public final void setBypassed(boolean flag) {

		this.bypassed = flag;
	}

	@Override
	public final boolean isEnabled() {

		return this.enabled;
	}

	public final void setEnabled(boolean flag) {

		this.enabled = flag;
	}

	@Override
	public final byte getKind() {

		return this.kind;
	}

	public void clear() {

		this.items.setSize(0);
	}

	@Override
	public final PointList getInputEnvelope() {

		return this.inputEnvelope;
	}

	@Override
	public final PointList getReductionEnvelope() {

		return this.reductionEnvelope;
	}

	/**
	 * FloatReceiver callback; the value replaces inputGain directly, with no range check.
	 */
	@Override
	public final void receive(float value) {

		this.inputGain = value;
	}

	@Override
	public final float getInputGain() {

		return this.inputGain;
	}

	/**
	 * LevelListener callback; the level replaces outputGain directly.
	 */
	@Override
	public final void levelChanged(float level) {

		this.outputGain = level;
	}

	@Override
	public final float getOutputGain() {

		return this.outputGain;
	}

	@Override
	public final double getStartTime() {

		return this.startTime;
	}

	public final void setStartTime(double time) {

		this.startTime = time;
	}

	@Override
	public final double getEndTime() {

		return this.endTime;
	}

	public final void setEndTime(double time) {

		this.endTime = time;
	}

	@Override
	public final byte getChannelMode() {

		return this.channelMode;
	}

	public final void setChannelMode(byte channelMode) {

		this.channelMode = channelMode;
	}

	public final void setListener(Callback listener) {

		this.listener = listener;
	}

	/**
	 * Envelope contents are copied into this effect's own lists rather than sharing the other's,
	 * and every other value the Effect interface exposes is copied as well; useEnvelopes and items
	 * keep their current values.
	 */
	@Override
	public void copyFrom(Effect effect) {

		this.inputEnvelope.copyFrom(effect.getInputEnvelope());
		this.reductionEnvelope.copyFrom(effect.getReductionEnvelope());

		this.name = new String(effect.getName());
		this.bypassed = effect.isBypassed();
		this.enabled = effect.isEnabled();
		this.kind = effect.getKind();
		this.inputGain = effect.getInputGain();
		this.outputGain = effect.getOutputGain();
		this.startTime = effect.getStartTime();
		this.endTime = effect.getEndTime();
		this.channelMode = effect.getChannelMode();
	}

	/**
	 * Writes the two envelopes, then the scalar fields; loadFromStream reads them back in exactly
	 * this order, so a field added to one must be added to the other at the same place. An
	 * envelope or IO failure returns false and may leave a partly written stream.
	 */
	@Override
	public boolean saveToStream(ObjectOutputStream out) {

		if (!this.inputEnvelope.writeTo(out)) {

			return false;
		}

		if (!this.reductionEnvelope.writeTo(out)) {

			return false;
		}

		try {

			out.writeObject(this.name);
			out.writeBoolean(this.bypassed);
			out.writeBoolean(this.enabled);
			out.writeByte(this.kind);
			out.writeFloat(this.inputGain);
			out.writeFloat(this.outputGain);
			out.writeDouble(this.startTime);
			out.writeDouble(this.endTime);
			out.writeByte(this.channelMode);
			out.writeBoolean(this.useEnvelopes);
		} catch (IOException e) {

			return false;
		}

		return true;
	}

	/**
	 * Writes nothing and reports success; Limiter overrides it to write only its own parameters,
	 * without the base fields.
	 */
	public boolean saveExtra(ObjectOutputStream out) {

		return true;
	}

	/**
	 * Same field order as saveToStream but through UndoFile, with the name written by writeString;
	 * restore must read in the same order.
	 */
	@Override
	public boolean save(UndoFile file) {

		if (!this.inputEnvelope.save(file)) {

			return false;
		}

		if (!this.reductionEnvelope.save(file)) {

			return false;
		}

		try {

			file.writeString(this.name);
			file.writeBoolean(this.bypassed);
			file.writeBoolean(this.enabled);
			file.writeByte(this.kind);
			file.writeFloat(this.inputGain);
			file.writeFloat(this.outputGain);
			file.writeDouble(this.startTime);
			file.writeDouble(this.endTime);
			file.writeByte(this.channelMode);
			file.writeBoolean(this.useEnvelopes);
		} catch (IOException e) {

			return false;
		}

		return true;
	}

	/**
	 * Fields are assigned as they are read, so a failure partway leaves this effect holding a mix
	 * of old and new values.
	 */
	public boolean loadFromStream(ObjectInputStream in) {

		if (!this.inputEnvelope.readFrom(in)) {

			return false;
		}

		if (!this.reductionEnvelope.readFrom(in)) {

			return false;
		}

		try {

			this.name = (String) in.readObject();
			this.bypassed = in.readBoolean();
			this.enabled = in.readBoolean();
			this.kind = in.readByte();
			this.inputGain = in.readFloat();
			this.outputGain = in.readFloat();
			this.startTime = in.readDouble();
			this.endTime = in.readDouble();
			this.channelMode = in.readByte();
			this.useEnvelopes = in.readBoolean();
		} catch (IOException e) {

			return false;
		} catch (ClassNotFoundException e) {

			return false;
		}

		return true;
	}

	public boolean loadExtra(ObjectInputStream in) {

		return true;
	}

	@Override
	public boolean restore(UndoFile file) {

		if (!this.inputEnvelope.restore(file)) {

			return false;
		}

		if (!this.reductionEnvelope.restore(file)) {

			return false;
		}

		try {

			this.name = file.readString();
			this.bypassed = file.readBoolean();
			this.enabled = file.readBoolean();
			this.kind = file.readByte();
			this.inputGain = file.readFloat();
			this.outputGain = file.readFloat();
			this.startTime = file.readDouble();
			this.endTime = file.readDouble();
			this.channelMode = file.readByte();
			this.useEnvelopes = file.readBoolean();
		} catch (IOException e) {

			return false;
		}

		return true;
	}

	/**
	 * Does nothing here; Limiter overrides it to set enabled.
	 */
	public void enable() {
	}

	/**
	 * These defaults leave the buffer unchanged, so a subclass that does not override a format
	 * passes that audio through.
	 */
	@Override
	public void process8Bit(AudioBuffer buffer, AudioFormat format) {
	}

	@Override
	public void process16Bit(AudioBuffer input, AudioBuffer output, 
			AudioFormat format) {
	}

	@Override
	public void process24Bit(AudioBuffer input, AudioBuffer output, 
			AudioFormat format) {
	}

	@Override
	public void process32BitFloat(AudioBuffer input, AudioBuffer output, 
			AudioFormat format) {
	}
}
