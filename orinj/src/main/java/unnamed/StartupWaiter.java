package unnamed;

/**
 * Startup pause monitor
 */
public final class StartupWaiter implements Runnable
{
    // Parent to callback to
    private LoopEditor sequencer;
    
    /**
     * Startup pause monitor
     */
    public StartupWaiter(LoopEditor sequencer)
    {
	// Forward
	super();
	
	// Set initial state
	this.sequencer = sequencer;
    }
    
    /**
     * Wait for startup to complete
     */
    public final void run()
    {
	// Wait for startup to complete
	while(sequencer.engine.isMixing() == true)
	  {
	    // Sleep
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
	
	// Transform into main mix format
	sequencer.mixToFormat();
    }
}



/* Local Variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* tab-width: 8 */
/* End: */
