/*
 * Polls playback on a timer: while not paused it moves the session position, and once playback
 * stops it calls stopPlayback.
 */
package unnamed;

import java.util.TimerTask;

final class PlaybackTimerTask2
extends TimerTask {
	
	// Fields
	private Session owner;
	
	// Constructors
	PlaybackTimerTask2(Session inOwner) {
		super();
		owner = inOwner;
	}
	
	// Public methods
	@Override
	public final void run() {
		if (!owner.getAudioTracks().isPaused())
			owner.setPosition((long)Math.max(0.0, (owner.getAudioTracks().getStartPosition()*1000000.0+owner.getAudioTracks().getPlaybackPosition()-owner.getAudioTracks().getPlaybackTime())/1000.0));
		if (!owner.getAudioTracks().isPlaying())
			owner.stopPlayback();
	}
	
}
