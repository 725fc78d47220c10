package unnamed;

import java.util.TimerTask;

/**
 * Position timer
 */
final class PlaybackTimerTask extends TimerTask
{
    // To callback
    private EditorPanel owner;

    /**
     * Timer task
     *
     * @param owner Parent window
     */
    PlaybackTimerTask(EditorPanel owner)
    {
	// Forward
	super();

	// Set owner
	this.owner = owner;
    }

    /**
     * Timer tick
     */
    public final void run()
    {
      	// Anything to play?
	if(owner.player.sequencer == null) return;
	    
	// Not paused?
	if(owner.player.paused == false)
	  {
	    // Update from playback position
	    owner.setPosition((owner.player.sequencer == null) ? 0 :
		    (owner.player.sequencer.getMicrosecondPosition() / 1000));
	  }

	// Is the sequence still playing?
	if(owner.player.playing == false)
	  {
	    // Stop
	    owner.stop();
	  }

	// Looping?
	if(owner.player.looping == true)
	  {
	    // Loop?
	    if((owner.player.sequencer.getMicrosecondPosition() / 1000000.0) >
	       owner.player.endTime)
	      {
		// Yes, restart
		owner.player.sequencer.setMicrosecondPosition((long)
							      (owner.player.
							       position * 1000000.0));
	      }
	  }
	// Any other plans?
	else
	  {
	    // Reached end?
	    if((owner.player.sequencer.getMicrosecondPosition() / 1000000.0) >=
	       (owner.player.endTime - 0.001))
	      {
		// Stop at end
		owner.player.stop();
		    
		// Quit
		return;
	      }
	    // Switch to slow mode?
	    else if(owner.player.slow == true)
	      {
		// 300ms earlier
		owner.player.sequencer.
		    setMicrosecondPosition(owner.player.sequencer.
					   getMicrosecondPosition() -
					   300000);
	      }
	  }
    }
}



/* Local Variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* tab-width: 8 */
/* End: */
