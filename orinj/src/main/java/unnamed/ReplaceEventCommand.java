/*
 * Undo step storing a track index and a position; restore reads them back, removes the clip at
 * that position from the wave panel track, calls setTrackMode with the same two values, then
 * refreshes the session.
 */
package unnamed;

import java.io.IOException;

final class ReplaceEventCommand
implements UndoStep {
	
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
	public final boolean save(UndoFile stream) {
		try {
			stream.writeInt(trackIndex);
			stream.writeInt(position);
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
		} catch (IOException exception) {
			return false;
		}
		// The clip view is fetched first because removeWave takes the view object, not its
		// position.
		WaveView clip = owner.getWavePanel().getTrack(trackIndex).getWave(position);
		owner.getWavePanel().getTrack(trackIndex).removeWave(clip, false);
		owner.getAudioTracks().setTrackMode(trackIndex, position);
		owner.refresh();
		return true;
	}
	
}
