package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Turns the first control state off
 */
final class DisableTrackAction extends AbstractAction
{
    // Parent dialog
    private EditorPanel owner;

    DisableTrackAction(EditorPanel owner)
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
	owner.trackControls.setFirstEnabled(false);
    }   
}



/* Local Variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* tab-width: 8 */
/* End: */
