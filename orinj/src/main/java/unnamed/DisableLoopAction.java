package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Turns the second control state off
 */
final class DisableLoopAction extends AbstractAction
{
    // Parent dialog
    private EditorPanel owner;

    DisableLoopAction(EditorPanel owner)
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
	owner.trackControls.setSecondEnabled(false);
    }   
}



/* Local Variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* tab-width: 8 */
/* End: */
