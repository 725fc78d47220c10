package unnamed;

import java.io.IOException;

final class ReplaceEventCommand
implements Persistable {
	
	// Fields
	private int trackIndex;
	private int position;
	private Session owner;
	
	// Constructors
	public ReplaceEventCommand(Session inOwner, int inTrackIndex, int inPosition) {
		owner = inOwner;
		trackIndex = inTrackIndex;
		position = inPosition;
	}
	
	// Public methods
	@Override
	public final boolean save(DataStream stream) {
		try {
			stream.writeInt(trackIndex);
			stream.writeInt(position);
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
		} catch (IOException exception) {
			return false;
		}
		WaveView clip = owner.getTrackPanel(trackIndex).getClip(position);
		owner.getTrackPanel(trackIndex).insertClip(clip, false);
		owner.project.replaceEvent(trackIndex, position);
		owner.refresh();
		return true;
	}
	
}
