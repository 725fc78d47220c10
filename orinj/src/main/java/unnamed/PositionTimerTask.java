package unnamed;

import java.util.TimerTask;

/**
 * Track positioning timer
 */
final class PositionTimerTask extends TimerTask
{
    // To callback
    private LoopEditor sequencer;
    
    /**
     * Position timer controller constructor
     *
     * @param sequencer Parent window to callback to
     */
    PositionTimerTask(LoopEditor sequencer)
    {
	// Forward
	super();
	
	// Set initial state
	this.sequencer = sequencer;
    }
    
    /**
     * Periodic timer notification
     */
    public final void run()
    {
	// Not paused?
	if(sequencer.engine.isPaused() == false)
	  {
	    // Update position
	    sequencer.setPosition((long) (sequencer.engine.getStartPosition() * 1000000.0 + sequencer.engine.getPlaybackPosition() -
					  sequencer.engine.getPlaybackTime()) / 1000);
	  }
	
	// Has the engine stopped?
	if(sequencer.engine.isPlaying() == false)
	  {
	    // Stop sequencer
	    sequencer.stop();
	  }
    }
}



/* Local Variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* tab-width: 8 */
/* End: */
