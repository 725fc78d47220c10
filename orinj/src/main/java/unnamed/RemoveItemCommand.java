/*
 * Undo step storing a track index and an effect index, written and read in that order; restore
 * hands both, with the owner, to the static Session.swapEffectWithPrevious.
 */
package unnamed;

import java.io.IOException;

final class RemoveItemCommand
implements UndoStep {
	
	// Fields
	private int trackIndex;
	private int effectIndex;
	private Session owner;
	
	// Constructors
	public RemoveItemCommand(Session inOwner, int inTrackIndex, int inEffectIndex) {
		owner = inOwner;
		trackIndex = inTrackIndex;
		effectIndex = inEffectIndex;
	}
	
	// Public methods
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
	
	@Override
	public final boolean restore(UndoFile stream) {
		try {
			trackIndex = stream.readInt();
			effectIndex = stream.readInt();
		} catch (IOException exception) {
			return false;
		}
		// Reached only when both ints were read; a read failure returns false and leaves the
		// session unchanged.
		Session.swapEffectWithPrevious(owner, trackIndex, effectIndex);
		return true;
	}
	
}
