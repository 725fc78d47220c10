package unnamed;

import java.io.IOException;

final class InsertEffectCommand
implements Persistable {
	
	// Fields
	private int trackIndex;
	private int position;
	private Effect2 effect;
	private Session owner;
	
	// Constructors
	public InsertEffectCommand(Session inOwner, int inTrackIndex, int inPosition, Effect2 inEffect) {
		owner = inOwner;
		trackIndex = inTrackIndex;
		position = inPosition;
		effect = inEffect;
	}
	
	// Public methods
	@Override
	public final boolean save(DataStream stream) {
		try {
			stream.writeInt(trackIndex);
			stream.writeInt(position);
			stream.writeByte(effect.getKind());
			if (!effect.save(stream))
				return false;
			effect = null;
		} catch (IOException exception) {
			return false;
		}
		return true;
	}
	
	@Override
	public final boolean restore(DataStream stream) {
		try {
			trackIndex = stream.readInt();
			position = stream.readInt();
			int kind = stream.readByte();
			if (kind == 2)
				effect = new BassChorusEffect(true);
			else if (kind == 13)
				effect = new BouncingEchoEffect(true);
			else if (kind == 1)
				effect = new ChorusEffect(true);
			else if (kind == 10)
				effect = new CompressorEffect(true);
			else if (kind == 14)
				effect = new TrackItemMover(true);
			else if (kind == 0)
				effect = new DelayEffect(true);
			else if (kind == 3)
				effect = new EchoEffect(true);
			else if (kind == 6)
				effect = new GraphicEqEffect(true);
			else if (kind == 11)
				effect = new LimiterEffect(true);
			else if (kind == 12)
				effect = new NoiseGateEffect(true);
			else if (kind == 8)
				effect = new NotchFilterEffect(true);
			else if (kind == 7)
				effect = new ParametricEqEffect(true);
			else if (kind == 5)
				effect = new ReverbEffect(true);
			else if (kind == 9)
				effect = new CompressorEffect2(true);
			else if (kind == 4)
				effect = new SimpleReverbEffect(true);
			else
				return false;
			if (!effect.restore(stream))
				return false;
		} catch (IOException exception) {
			return false;
		}
		owner.project.getTrack(trackIndex).effects.insertElementAt(effect, position);
		owner.trackPanels.get(trackIndex).setEffects(owner.project.getTrack(trackIndex).effects);
		return true;
	}
	
}
