/*
 * Undo step that persists only a track index; restore reads it back and passes it to the owner's
 * swapTrackWithNext.
 */
package unnamed;

import java.io.IOException;

final class RemoveAtCommand
implements UndoStep {
	
	// Fields
	private int index;
	private Session owner;
	
	// Constructors
	public RemoveAtCommand(Session inOwner, int inIndex) {
		owner = inOwner;
		index = inIndex;
	}
	
	// Public methods
	@Override
	public final boolean save(UndoFile stream) {
		try {
			stream.writeInt(index);
		} catch (IOException exception) {
			return false;
		}
		return true;
	}
	
	@Override
	public final boolean restore(UndoFile stream) {
		try {
			index = stream.readInt();
		} catch (IOException exception) {
			return false;
		}
		// Reached only after the index was read; an IOException returns false with nothing
		// changed.
		owner.swapTrackWithNext(index);
		return true;
	}
	
}
