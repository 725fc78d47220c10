/*
 * Fixes the dialog's keyboard focus cycle by naming each component directly through the dialog's
 * package-visible fields. Forward order is OK, Cancel, track box, the time field's minutes,
 * seconds and millis, tick field, microseconds field, bpm spinner, then back to OK; backward order
 * is its exact reverse. The dialog installs this policy after building those components, so none
 * are read before they exist.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

// Focus policy for the Tempo Dialog
final class TempoFocusPolicy extends ContainerOrderFocusTraversalPolicy
{
    /**
     * Source of every component returned; it is never replaced after construction.
     */
    private TempoDialog dialog;

    TempoFocusPolicy(TempoDialog _srcDialog)
    {
	super();

	dialog = _srcDialog;
    }

    /**
     * Default and first are both OK, so focus enters the cycle on the confirm button.
     */
    public final Component getDefaultComponent(Container focusCycleRoot)
    {
	return dialog.okButton;
    }

    /**
     * Last is the spinner, the final stop before forward traversal wraps to OK.
     */
    public final Component getLastComponent(Container focusCycleRoot)
    {
	return dialog.bpmSpinner;
    }

    public final Component getFirstComponent(Container focusCycleRoot)
    {
	return dialog.okButton;
    }

    public final Component getComponentBefore(Container focusCycleRoot, Component aComponent)
    {
	if (aComponent == dialog.okButton)
	{
	    return dialog.bpmSpinner;
	}
	else if (aComponent == dialog.bpmSpinner)
	{
	    return dialog.microsecondsField;
	}
	else if (aComponent == dialog.microsecondsField)
	{
	    return dialog.tickField;
	}
	else if (aComponent == dialog.tickField)
	{
	    return dialog.timeField.getMillis();
	}
	else if (aComponent == dialog.timeField.getMillis())
	{
	    return dialog.timeField.getSeconds();
	}
	else if (aComponent == dialog.timeField.getSeconds())
	{
	    return dialog.timeField.getMinutes();
	}
	else if (aComponent == dialog.timeField.getMinutes())
	{
	    return dialog.trackBox;
	}
	else if (aComponent == dialog.trackBox)
	{
	    return dialog.cancelButton;
	}
	else if (aComponent == dialog.cancelButton)
	{
	    return dialog.okButton;
	}
	// Components outside the cycle restart at OK instead of returning null.
	return dialog.okButton;
    }

    public final Component getComponentAfter(Container focusCycleRoot, Component aComponent)
    {
	if (aComponent == dialog.okButton)
	{
	    return dialog.cancelButton;
	}
	else if (aComponent == dialog.cancelButton)
	{
	    return dialog.trackBox;
	}
	else if (aComponent == dialog.trackBox)
	{
	    return dialog.timeField.getMinutes();
	}
	else if (aComponent == dialog.timeField.getMinutes())
	{
	    return dialog.timeField.getSeconds();
	}
	else if (aComponent == dialog.timeField.getSeconds())
	{
	    return dialog.timeField.getMillis();
	}
	else if (aComponent == dialog.timeField.getMillis())
	{
	    return dialog.tickField;
	}
	else if (aComponent == dialog.tickField)
	{
	    return dialog.microsecondsField;
	}
	else if (aComponent == dialog.microsecondsField)
	{
	    return dialog.bpmSpinner;
	}
	else if (aComponent == dialog.bpmSpinner)
	{
	    return dialog.okButton;
	}
	// Same fallback as backward traversal.
	return dialog.okButton;
    }
}
