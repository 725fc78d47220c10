/*
 * Records an effect insertion for undo: save writes the track index, insert position, a kind byte
 * and the effect's own data, and restore reads them back in the same order, builds a fresh effect
 * of that kind and lets it read its data. The effect is then inserted into the session's audio
 * track at the stored position, and the matching track view in the track window is handed the
 * track's updated effect list.
 */
package unnamed;

import java.io.IOException;

final class InsertEffectCommand
implements UndoStep {
	
	// Fields
	private int trackIndex;
	private int position;
	private Effect effect;
	private Session owner;
	
	// Constructors
	public InsertEffectCommand(Session inOwner, int inTrackIndex, int inPosition, Effect inEffect) {
		owner = inOwner;
		trackIndex = inTrackIndex;
		position = inPosition;
		effect = inEffect;
	}
	
	// Public methods
	@Override
	public final boolean save(UndoFile stream) {
		try {
			stream.writeInt(trackIndex);
			stream.writeInt(position);
			stream.writeByte(effect.getKind());
			if (!effect.save(stream))
				return false;
			// After a successful save the effect reference is dropped, so the stream holds the
			// only copy until restore rebuilds it.
			effect = null;
		} catch (IOException exception) {
			return false;
		}
		return true;
	}
	
	@Override
	public final boolean restore(UndoFile stream) {
		try {
			trackIndex = stream.readInt();
			position = stream.readInt();
			// Kind codes 0 through 14 each map to one effect class; any other byte returns false
			// before any track is touched.
			int kind = stream.readByte();
			if (kind == 2)
				effect = new BassChorus(true);
			else if (kind == 13)
				effect = new BouncingEchoEffect(true);
			else if (kind == 1)
				effect = new Chorus(true);
			else if (kind == 10)
				effect = new Compressor(true);
			else if (kind == 14)
				effect = new SideChainCompressor(true);
			else if (kind == 0)
				effect = new DelayEffect(true);
			else if (kind == 3)
				effect = new EchoEffect(true);
			else if (kind == 6)
				effect = new GraphicEqualizer(true);
			else if (kind == 11)
				effect = new Limiter(true);
			else if (kind == 12)
				effect = new NoiseGate(true);
			else if (kind == 8)
				effect = new NotchFilter(true);
			else if (kind == 7)
				effect = new ParametricEqualizer(true);
			else if (kind == 5)
				effect = new ReverbEffect(true);
			else if (kind == 9)
				effect = new SimpleCompressor(true);
			else if (kind == 4)
				effect = new SimpleReverb(true);
			else
				return false;
			if (!effect.restore(stream))
				return false;
		} catch (IOException exception) {
			return false;
		}
		owner.getAudioTracks().getTrack(trackIndex).effects.insertElementAt(effect, position);
		owner.getTrackWindow().getTrack(trackIndex).setEffects(owner.getAudioTracks().getTrack(trackIndex).effects);
		return true;
	}
	
}
