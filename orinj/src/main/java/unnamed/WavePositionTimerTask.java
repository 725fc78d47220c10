package unnamed;

import java.util.TimerTask;

/**
 * Wave editor playback positioning timer
 */
final class WavePositionTimerTask extends TimerTask
{
    // To callback
    private WaveEditPanel owner;
    
    /**
     * Position timer controller constructor
     *
     * @param owner Wave editor to callback to
     */
    WavePositionTimerTask(WaveEditPanel owner)
    {
	// Forward
	super();
	
	// Set initial state
	this.owner = owner;
    }
    
    /**
     * Periodic timer notification
     */
    public final void run()
    {
	// Not paused?
	if(owner.player.isPaused() == false)
	  {
	    // Update position
	    owner.seekTo((long) ((owner.player.getStartPosition() * 1000000.0 + owner.player.getPlaybackPosition() -
				  owner.player.getPlaybackTime()) / 1000));
	  }
	
	// Has the player stopped?
	if(owner.player.isPlaying() == false)
	  {
	    // Stop playback
	    owner.stopPlayback();
	  }
    }
}
