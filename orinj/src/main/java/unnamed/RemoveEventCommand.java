package unnamed;

import java.io.IOException;

final class RemoveEventCommand
implements UndoStep {
	
	// Fields
	int trackIndex;
	int eventIndex;
	/**
	 * Copied into the selected track's pitch envelope on restore; save does not write it, so it
	 * must be set on the instance beforehand.
	 */
	PointList pitchPoints;
	PointList filterPoints;
	private Session owner;
	
	// Constructors
	private RemoveEventCommand(Session inOwner) {
		owner = inOwner;
	}
	
	// Public methods
	@Override
	public final boolean save(UndoFile stream) {
		try {
			// Only the two indices are written, track first, in the order restore reads them.
			stream.writeInt(trackIndex);
			stream.writeInt(eventIndex);
		} catch (IOException exception) {
			return false;
		}
		return true;
	}
	
	@Override
	public final boolean restore(UndoFile stream) {
		try {
			trackIndex = stream.readInt();
			eventIndex = stream.readInt();
		} catch (IOException exception) {
			return false;
		}
		RampFunction.disposeDialogs();
		owner.getAudioTracks().getTrack(trackIndex).effects.remove(eventIndex);
		// Refreshes the track window and both envelopes for the selected track, not for
		// trackIndex.
		owner.getTrackWindow().getTrack(owner.getSelectedTrack()).setEffects(owner.getAudioTracks().getTrack(owner.getSelectedTrack()).effects);
		owner.getWavePanel().getTrack(owner.getSelectedTrack()).getPitchEnvelope().getPoints().copyFrom(pitchPoints);
		owner.getWavePanel().getTrack(owner.getSelectedTrack()).getFilterEnvelope().getPoints().copyFrom(filterPoints);
		return true;
	}
	
	// Package-visible entry to the private constructor
	RemoveEventCommand(Session inOwner, byte unused) {
		// The byte argument is ignored; it only gives this overload a distinct signature.
		this(inOwner);
	}
	
}
