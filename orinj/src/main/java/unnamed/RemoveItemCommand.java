package unnamed;

import java.io.IOException;

final class RemoveItemCommand
implements UndoStep {
	
	// Fields
	private int startIndex;
	private int endIndex;
	private Session owner;
	
	// Constructors
	public RemoveItemCommand(Session inOwner, int inStartIndex, int inEndIndex) {
		owner = inOwner;
		startIndex = inStartIndex;
		endIndex = inEndIndex;
	}
	
	// Public methods
	@Override
	public final boolean save(UndoFile stream) {
		try {
			stream.writeInt(startIndex);
			stream.writeInt(endIndex);
		} catch (IOException exception) {
			return false;
		}
		return true;
	}
	
	@Override
	public final boolean restore(UndoFile stream) {
		try {
			startIndex = stream.readInt();
			endIndex = stream.readInt();
		} catch (IOException exception) {
			return false;
		}
		Session.removeRange(owner, startIndex, endIndex);
		return true;
	}
	
}
