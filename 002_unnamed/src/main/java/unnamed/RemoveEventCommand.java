package unnamed;

import java.io.IOException;

final class RemoveEventCommand
implements Persistable {
	
	// Fields
	int trackIndex;
	int eventIndex;
	ClipSelection beforeSelection;
	ClipSelection afterSelection;
	private Session owner;
	
	// Constructors
	private RemoveEventCommand(Session inOwner) {
		owner = inOwner;
	}
	
	// Public methods
	@Override
	public final boolean save(DataStream stream) {
		try {
			stream.writeInt(trackIndex);
			stream.writeInt(eventIndex);
		} catch (IOException exception) {
			return false;
		}
		return true;
	}
	
	@Override
	public final boolean restore(DataStream stream) {
		try {
			trackIndex = stream.readInt();
			eventIndex = stream.readInt();
		} catch (IOException exception) {
			return false;
		}
		AppState.disposeDialogs();
		owner.project.getTrack(trackIndex).effects.remove(eventIndex);
		owner.trackPanels.get(owner.getSelectedTrack()).setEffects(owner.project.getTrack(owner.getSelectedTrack()).effects);
		owner.getTrackPanel(owner.getSelectedTrack()).getStartSelection().copyFrom(beforeSelection);
		owner.getTrackPanel(owner.getSelectedTrack()).getEndSelection().copyFrom(afterSelection);
		return true;
	}
	
	// Package-visible entry to the private constructor
	RemoveEventCommand(Session inOwner, byte unused) {
		this(inOwner);
	}
	
}
