/*
 * Undo step storing a track index and an effect index in that order; restore reads both back and
 * passes them to the owner's swapEffectWithNext.
 */
package unnamed;

import java.io.IOException;

final class SetItemCommand
implements UndoStep {
	
	// Fields
	private int trackIndex;
	private int effectIndex;
	private Session owner;
	
	@Override
	public final boolean save(UndoFile stream) {
		try {
			stream.writeInt(trackIndex);
			stream.writeInt(effectIndex);
		} catch (IOException exception) {
			return false;
		}
		return true;
	}
	
	public SetItemCommand(Session inOwner, int inTrackIndex, int inEffectIndex) {
		owner = inOwner;
		trackIndex = inTrackIndex;
		effectIndex = inEffectIndex;
	}
	
	@Override
	public final boolean restore(UndoFile stream) {
		try {
			trackIndex = stream.readInt();
			effectIndex = stream.readInt();
		} catch (IOException exception) {
			return false;
		}
		// Reached only when both reads succeed; an IOException returns false with nothing swapped.
		owner.swapEffectWithNext(trackIndex, effectIndex);
		return true;
	}
	
}
