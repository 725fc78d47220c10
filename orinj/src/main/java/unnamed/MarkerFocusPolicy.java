/*
 * Focus moves in a fixed cycle through the owner dialog's controls: OK, Cancel, the time field's
 * minutes, seconds and millis parts, the comment area, then back to OK. Forward and backward
 * lookups mirror each other, and OK is both the first and default component. Components are read
 * from the owner on every call, so they must exist before traversal starts.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

/**
 * Focus traversal order of the marker dialog
 */
final class MarkerFocusPolicy extends ContainerOrderFocusTraversalPolicy
{
    // Parent dialog
    private MarkerDialog owner;

    /**
     * Private, so instances come only through the two-argument constructor.
     */
    private MarkerFocusPolicy(MarkerDialog owner)
    {
	// Forward
	super();
	    
	// Set initial state
	this.owner = owner;
	    
	// All done.
	return;
    }

    /**
     * The byte argument is never read; it only delegates.
     */
    MarkerFocusPolicy(MarkerDialog owner, byte unused)
    {
	this(owner);
    }

    public final Component getDefaultComponent(Container self)
    {
	return(owner.okButton);
    }

    public final Component getLastComponent(Container self)
    {
	return(owner.commentArea);
    }

    public final Component getFirstComponent(Container self)
    {
	return(owner.okButton);
    }

    public final Component getComponentBefore(Container self, Component next)
    {
	// Walks the cycle backwards: before minutes comes Cancel, before OK comes the comment area;
	// unknown components fall back to OK.
	if(next == owner.okButton) return(owner.commentArea);
	else if(next == owner.commentArea) return(owner.timeField.getMillis());
	else if(next == owner.timeField.getMillis()) return(owner.timeField.getSeconds());
	else if(next == owner.timeField.getSeconds()) return(owner.timeField.getMinutes());
	else if(next == owner.timeField.getMinutes()) return(owner.cancelButton);
	else if(next == owner.cancelButton) return(owner.okButton);
	else return(owner.okButton);
    }

    /**
     * Any component outside the cycle yields OK, so traversal never returns null.
     */
    public final Component getComponentAfter(Container self, Component next)
    {
	if(next == owner.okButton) return(owner.cancelButton);
	else if(next == owner.cancelButton) return(owner.timeField.getMinutes());
	else if(next == owner.timeField.getMinutes()) return(owner.timeField.getSeconds());
	else if(next == owner.timeField.getSeconds()) return(owner.timeField.getMillis());
	else if(next == owner.timeField.getMillis()) return(owner.commentArea);
	else if(next == owner.commentArea) return(owner.okButton);
	else return(owner.okButton);
    }
}



/* Local Variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* tab-width: 8 */
/* End: */
