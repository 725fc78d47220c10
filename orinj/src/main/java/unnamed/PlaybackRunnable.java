package unnamed;

/**
 * Waits for the wave editor's render ("Apply Envelopes And Effects") to end
 */
public final class PlaybackRunnable implements Runnable
{
    // Parent to callback to
    private WaveEditPanel owner;
    
    /**
     * Render monitor
     *
     * @param owner Wave editor to callback to
     */
    public PlaybackRunnable(WaveEditPanel owner)
    {
	// Forward
	super();
	
	// Set initial state
	this.owner = owner;
    }
    
    /**
     * Wait for the render to complete, then open its result
     */
    public final void run()
    {
	// Wait for the render to complete
	while(owner.player.isMixing() == true)
	  {
	    try
	      {
		// Sleep for 0.1s
		Thread.sleep(100);
	      }
	    // Thread was interrupted
	    catch(InterruptedException e)
	      {
		// Abort
		break;
	      }
	  }
	
	// Show the rendered wave
	owner.openDefaultWave();
    }
}
