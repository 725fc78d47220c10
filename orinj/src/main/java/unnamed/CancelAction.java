package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Aborts the markers dialog
 */
final class CancelAction extends AbstractAction
{
    // Parent dialog
    private MarkersDialog owner;

    CancelAction(MarkersDialog owner)
    {
	// Forward
	super();
	    
	// Set initial state
	this.owner = owner;
	    
	// All done.
	return;
    }

    /**
     * Invoked when an action occurs.  
     */
    public final void actionPerformed(ActionEvent e)
    {
	// Set state
	owner.confirmed = false;
	
	// Cleanup
	owner.dispose();
    }   
}



/* Local Variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* tab-width: 8 */
/* End: */
