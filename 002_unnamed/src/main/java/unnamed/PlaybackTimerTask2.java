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
		if (!owner.project.isPaused())
			owner.setPosition((long)Math.max(0.0, (owner.project.getSamplePosition()*1000000.0+owner.project.getBufferPosition()-owner.project.getStartTime())/1000.0));
		if (!owner.project.isStopped())
			owner.stopPlayback();
	}
	
}
