/*
 * Fixes the keyboard focus order for EventEditDialog by reading the dialog's package-private
 * components directly instead of relying on container order. Forward traversal runs OK, Cancel,
 * track, the three time sub-fields, tick, channel and instrument, then wraps back to OK.
 * getComponentBefore walks the same ring in reverse. OK is both the default and the first
 * component, and the instrument box is the last. Any component outside the ring, such as the
 * event-type box, maps to OK in both directions.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class EventFocusPolicy extends ContainerOrderFocusTraversalPolicy
{
	private EventEditDialog dialog;

	EventFocusPolicy(EventEditDialog dialog)
	{
		this.dialog = dialog;
	}

	public final Component getDefaultComponent(Container cont)
	{
		return dialog.okButton;
	}

	public final Component getLastComponent(Container cont)
	{
		return dialog.instrumentBox;
	}

	public final Component getFirstComponent(Container cont)
	{
		return dialog.okButton;
	}

	/**
	 * The Container argument is ignored; each result depends only on which dialog component is
	 * passed in.
	 */
	public final Component getComponentBefore(Container cont, Component comp)
	{
		if(comp == dialog.okButton)
			return dialog.instrumentBox;
		else if(comp == dialog.instrumentBox)
			return dialog.channelBox;
		else if(comp == dialog.channelBox)
			return dialog.tickField;
		else if(comp == dialog.tickField)
			return dialog.timeField.getMillis();
		else if(comp == dialog.timeField.getMillis())
			return dialog.timeField.getSeconds();
		else if(comp == dialog.timeField.getSeconds())
			return dialog.timeField.getMinutes();
		else if(comp == dialog.timeField.getMinutes())
			return dialog.trackBox;
		else if(comp == dialog.trackBox)
			return dialog.cancelButton;
		else if(comp == dialog.cancelButton)
			return dialog.okButton;
		else
			return dialog.okButton;
	}

	public final Component getComponentAfter(Container cont, Component comp)
	{
		if(comp == dialog.okButton)
			return dialog.cancelButton;
		else if(comp == dialog.cancelButton)
			return dialog.trackBox;
		else if(comp == dialog.trackBox)
			return dialog.timeField.getMinutes();
		else if(comp == dialog.timeField.getMinutes())
			return dialog.timeField.getSeconds();
		else if(comp == dialog.timeField.getSeconds())
			return dialog.timeField.getMillis();
		else if(comp == dialog.timeField.getMillis())
			return dialog.tickField;
		else if(comp == dialog.tickField)
			return dialog.channelBox;
		else if(comp == dialog.channelBox)
			return dialog.instrumentBox;
		else if(comp == dialog.instrumentBox)
			return dialog.okButton;
		else
			return dialog.okButton;
	}
}
