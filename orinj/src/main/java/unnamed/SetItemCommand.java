package unnamed;

import java.io.IOException;

final class SetItemCommand
implements UndoStep {
	
	// Fields
	private int startIndex;
	private int endIndex;
	private Session owner;
	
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
	
	public SetItemCommand(Session inOwner, int inStartIndex, int inEndIndex) {
		owner = inOwner;
		startIndex = inStartIndex;
		endIndex = inEndIndex;
	}
	
	@Override
	public final boolean restore(UndoFile stream) {
		try {
			startIndex = stream.readInt();
			endIndex = stream.readInt();
		} catch (IOException exception) {
			return false;
		}
		owner.setItems(startIndex, endIndex);
		return true;
	}
	
}
