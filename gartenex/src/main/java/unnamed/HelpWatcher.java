package unnamed;

import javax.help.HelpBroker;

/** A small class to make the application quit, when the help window is closed */
public final class HelpWatcher implements Runnable {
    
	// -------- members -------- //
    
	/// The HelpBroker we are bound to
	public HelpBroker broker;
    
	// -------- methods -------- //
    
	/**
	 * Starts the watcher thread
	 */
	public final void run() {
        
		try {
            
			// Wait until the help window is no longer displayed, then quit
			while (broker.isDisplayed()) {
				Thread.sleep(1000);
			}
            
		} catch (InterruptedException e) {
		}
        
		System.exit(0);
        
	}
    
}
