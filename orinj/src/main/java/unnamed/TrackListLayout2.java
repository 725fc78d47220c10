package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * TrackListLayout2 arranges the TrackStrips of a TrackListDialog2 in one
 * column.
 */
public final class TrackListLayout2 implements LayoutManager
{

/**
 * minWidth is the largest minimum width of all visible components.
 */
    private int minWidth = 0;

/**
 * minHeight is the largest minimum height of all visible components.
 */
    private int minHeight = 0;

/**
 * prefWidth is the largest preferred width of the visible components.
 */
    private int prefWidth = 0;

/**
 * prefHeight is the height of all tracks stacked with their gaps.
 */
    private int prefHeight = LayoutMetrics.trackHeight + LayoutMetrics.trackSpacing;

/**
 * needsMeasure stays true until a preferred or minimum size has been
 * requested. While it is true, layoutContainer measures first.
 */
    private boolean   needsMeasure = true;

/**
 * The dialog whose tracks are laid out.
 */
    private TrackListDialog2 owner;

/**
 * Construct a TrackListLayout2 for a TrackListDialog2.
 *
 *@param newContainer Not used.
 *@param dialog The dialog whose tracks are laid out.
 */
    public TrackListLayout2(TrackListDialog2                                             newContainer, TrackListDialog2   dialog)
    {
		owner = dialog;
    }

/**
 * Add a component to the panel. Not used. Required by LayoutManager.
 *
 *@param name Name to identify constraints.
 *@param comp Component to be added.
 */
    public final void 	addLayoutComponent(String       name,
                                           Component    comp)
    {}

/**
 * Tell LayoutManager to stop managing this component. Not used.
 *
 *@param comp  Component to be removed.
 */
    public final void 	removeLayoutComponent(Component    comp)
    {}

/**
 * Calculate the minimum and preferred sizes for all the innards of
 * this TrackListDialog.
 *
 *@param minSize The container to be measured.
 */
    private void measure(Container              minSize)
    {
		final int numKids = minSize.getComponentCount();
        for(int index = 0; index < numKids; index++)
        {
			final Component locComp = minSize.getComponent(index);
            if(locComp.isVisible())
            {
				prefWidth = Math.max(prefWidth,
				                      locComp.getPreferredSize().width);
            }
        }
		prefHeight = (LayoutMetrics.trackHeight + LayoutMetrics.trackSpacing) * numKids;

		minWidth = 0;
		minHeight = 0;

		for(int index = 0; index < numKids; index++)
		{
			final Component locComp = minSize.getComponent(index);
			if(locComp.isVisible())
			{
				minWidth = Math.max(locComp.getMinimumSize().width,
				                      minWidth);
				minHeight = Math.max(locComp.getMinimumSize().height,
				                      minHeight);
			}
		}
    }

/**
 * Calculate the preferred size for the container newContainer.
 * Required by LayoutManager.
 *
 *@param newContainer  The TrackListDialog for which the size is desired.
 *@return  Preferred size as a Dimension object.
 */
    public final Dimension 	preferredLayoutSize(Container              newContainer)
    {
		final Dimension dim = new Dimension(0, 0);

		measure(newContainer);

		final Insets insets = newContainer.getInsets();
		dim.width = prefWidth + insets.left + insets.right;
		dim.height = prefHeight + insets.top + insets.bottom;

		needsMeasure = false;
		return dim;
    }

/**
 * Calculate the minimum size for the container newContainer. Required by
 * LayoutManager. Uses the sizes from the last measurement.
 *
 *@param newContainer  Innards to be laid out.
 *@return     Minimum size as a Dimension object.
 */
    public final Dimension minimumLayoutSize(Container              newContainer)
    {
        final Dimension dim = new Dimension(0, 0);
        final Insets insets = newContainer.getInsets();
        dim.width = minWidth + insets.left + insets.right;
        dim.height = minHeight + insets.top + insets.bottom;

        needsMeasure = false;

        return dim;
    }

/**
 * Layout the container newContainer. Required by LayoutManager.
 *
 * Stacks the visible tracks in the dialog's order from the top inset,
 * each Settings.pageSize high and Settings.pageCount apart, across the
 * full inner width.
 *
 *@param newContainer  A TrackListDialog
 */
    public final void layoutContainer(Container              newContainer)
    {
		final Insets insets = newContainer.getInsets();

		int dispWidth = newContainer.getSize().width -
				(insets.left + insets.right);
		int left = insets.left;
		int top = insets.top;

		if(needsMeasure)
		{
			measure(newContainer);
		}

		for(int index = 0; index < newContainer.getComponentCount(); index++)
		{
			final Component locComp = owner.getTrack(index);
			if(locComp.isVisible())
			{
				locComp.setBounds(left, top, dispWidth, LayoutMetrics.trackHeight);
				top += LayoutMetrics.trackHeight + LayoutMetrics.trackSpacing;
			}
		}
    }

/**
 * Returns the name of the class.
 */
    public final String		toString()
                                                {return getClass().getName();}
}
