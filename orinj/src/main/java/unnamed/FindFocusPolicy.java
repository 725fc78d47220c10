package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

/**
 * A focus policy for a find dialog.
 */
final class FindFocusPolicy extends ContainerOrderFocusTraversalPolicy
{
    /**
     * The dialog this policy is for.
     */
    private FindDialog dialog;

    /**
     * Create a new focus policy.
     * @param dialog the dialog this policy is for.
     */
    FindFocusPolicy(FindDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Get the default component.
     * @param container ignored.
     * @return the find next button.
     */
    public final Component getDefaultComponent(Container container)
    {
        return dialog.findNextButton;
    }

    /**
     * Get the last component.
     * @param container ignored.
     * @return the down button.
     */
    public final Component getLastComponent(Container container)
    {
        return dialog.downButton;
    }

    /**
     * Get the first component.
     * @param container ignored.
     * @return the find next button.
     */
    public final Component getFirstComponent(Container container)
    {
        return dialog.findNextButton;
    }

    /**
     * Get the component before a component.
     * @param container ignored.
     * @param c the component to get the component before.
     * @return the component before c.
     */
    public final Component getComponentBefore
        (Container container, Component c)
    {
        if (c == dialog.findNextButton) return dialog.downButton;
        else if (c == dialog.downButton) return dialog.upButton;
        else if (c == dialog.upButton) return dialog.matchCaseBox;
        else if (c == dialog.matchCaseBox) return dialog.wholeWordBox;
        else if (c == dialog.wholeWordBox) return dialog.searchField;
        else if (c == dialog.searchField) return dialog.closeButton;
        else if (c == dialog.closeButton) return dialog.findNextButton;
        else return dialog.findNextButton;
    }

    /**
     * Get the component after a component.
     * @param container ignored.
     * @param c the component to get the component after.
     * @return the component after c.
     */
    public final Component getComponentAfter
        (Container container, Component c)
    {
        if (c == dialog.findNextButton) return dialog.closeButton;
        else if (c == dialog.closeButton) return dialog.searchField;
        else if (c == dialog.searchField) return dialog.wholeWordBox;
        else if (c == dialog.wholeWordBox) return dialog.matchCaseBox;
        else if (c == dialog.matchCaseBox) return dialog.upButton;
        else if (c == dialog.upButton) return dialog.downButton;
        else if (c == dialog.downButton) return dialog.findNextButton;
        else return dialog.findNextButton;
    }
}
