package unnamed;

/**
 * Shifts the pitch of a wave without changing its length.
 *
 * The wave is stretched in time by the pitch ratio (the overlap-add stretch of
 * EffectWriterAlt, with frames of precision samples) and the stretched wave is
 * read back every ratio samples (linear interpolation), which brings it to its
 * old length with every frequency multiplied by the ratio.
 */
public final class AudioProcessor {
	private boolean useEnvelopes;	// true in the single wave view and the session, false in the loop builder
	private float pitch;			// frequency ratio, 2^(n/12) for n semitones
	private int precision;			// frame size in samples

	public AudioProcessor(boolean useEnvelopes) {
		this.useEnvelopes = useEnvelopes;
		pitch = 1.0f;
		precision = 2048;
	}

	public final float getPitch() {
		return pitch;
	}

	public final void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public final int getPrecision() {
		return precision;
	}

	public final void setPrecision(int precision) {
		this.precision = precision;
	}

	/**
	 * Writes the wave of in, shifted by the pitch ratio, to out in the format of
	 * in. in must be positioned at the start of its data, out must have a header;
	 * the data length and the header of out are set at the end.
	 */
	public final void process(WaveFile in, WaveFile out, FrameProgressDialog progress) {
		EffectWriterAlt.transform(in, out, progress, pitch, precision, pitch);
	}
}
