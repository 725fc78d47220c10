package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * TrackLayout3 places the components inside a TrackStrip at fixed
 * positions. Components 8 to 14 are sized from the preferred size of
 * component 8. Component 6 is not placed. Component 17 runs down the
 * right side of the strip.
 */
public final class TrackLayout3 implements LayoutManager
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
 * prefWidth is the fixed preferred width of the strip's innards.
 */
    private int prefWidth = 0;

/**
 * prefHeight is the preferred height of the strip's innards.
 */
    private int prefHeight = 0;

/**
 * needsMeasure stays true until a preferred or minimum size has been
 * requested. While it is true, layoutContainer measures first.
 */
    private boolean needsMeasure = true;

/**
 * Construct a TrackLayout3 for a TrackStrip.
 *
 *@param owner The TrackStrip to be laid out.
 */
    public TrackLayout3(TrackStrip        owner)
    {}

/**
 * Add a component to the panel. Not used. Required by LayoutManager.
 *
 *@param name Name to identify constraints.
 *@param comp Component to be added.
 */
    public final void addLayoutComponent(String           name,
                                         Component        comp)
    {}

/**
 * Tell LayoutManager to stop managing this component. Not used.
 *
 *@param comp  Component to be removed.
 */
    public final void removeLayoutComponent(Component comp)
    {}

/**
 * Calculate the minimum and preferred sizes for all the innards of
 * this TrackStrip.
 *
 *@param newContainer A TrackStrip
 */
    private void measure(Container        newContainer)
    {
        final int numKids = newContainer.getComponentCount();

        prefWidth = 195;

        prefHeight = LayoutMetrics.trackHeight + LayoutMetrics.trackSpacing;

        minWidth = 0;
        minHeight = 0;

        for(int index = 0; index < numKids; index++)
        {
            final Component locComp = newContainer.getComponent(index);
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
 * Calculate the preferred size, as a Dimension, for the container
 * newContainer. Required by LayoutManager.
 *
 *@param newContainer  The container that would be laid out.
 *@return  Preferred size as a Dimension object.
 */
    public final Dimension preferredLayoutSize(Container      newContainer)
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
 *@param newContainer Innards to be laid out.
 *@return     Minimum size as a Dimension object.
 */
    public final Dimension minimumLayoutSize(Container newContainer)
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
 *@param newContainer  A TrackStrip.
 */
    public final void layoutContainer(Container      newContainer)
    {
        Component locComp;
        Dimension locSize;

        if(needsMeasure)
        {
            measure(newContainer);
        }

// Title across the top.
        locComp = newContainer.getComponent(0);
        locComp.setBounds(5, 5, prefWidth, 16);

// Row at y = 24 and row at y = 60, first column.
        locComp = newContainer.getComponent(1);
        locComp.setBounds(10, 24, 65, 16);

        locComp = newContainer.getComponent(2);
        locComp.setBounds(10, 60, 65, 16);

// Second column.
        locComp = newContainer.getComponent(3);
        locComp.setBounds(77, 24, 65, 16);

        locComp = newContainer.getComponent(4);
        locComp.setBounds(77, 60, 65, 16);

// Third column.
        locComp = newContainer.getComponent(5);
        locComp.setBounds(144, 24, 55, 16);

// Only placed while visible.
        locComp = newContainer.getComponent(7);
        if(locComp.isVisible())
        {
            locComp.setBounds(144, 60, 40, 16);
        }

// Row at y = 42, all sized like component 8.
        locComp = newContainer.getComponent(8);
        locSize = locComp.getPreferredSize();
        locComp.setBounds(10, 42, locSize.width, locSize.height);

        locComp = newContainer.getComponent(9);
        locComp.setBounds(10 + locSize.width +
                               2, 42, locSize.width, locSize.height);

        locComp = newContainer.getComponent(10);
        locComp.setBounds(10 + locSize.width + 2 + 
                               locSize.width + 2, 42, locSize.width,
                                locSize.height);

        locComp = newContainer.getComponent(11);
        locComp.setBounds(10 + locSize.width + 2 + 
                               locSize.width + 2 + locSize.width + 2,
                         42, locSize.width, locSize.height);

        locComp = newContainer.getComponent(12);
        locComp.setBounds(10 + locSize.width + 2 +
                          locSize.width + 2 + locSize.width + 2 +
                          locSize.width + 2, 42, locSize.width,
                          locSize.height);

// Row at y = 78.
        locComp = newContainer.getComponent(13);
        locComp.setBounds(10, 78, locSize.width, locSize.height);

        locComp = newContainer.getComponent(14);
        locComp.setBounds(10 + locSize.width + 2,
                         78, locSize.width, locSize.height);

// Fills the space up to x = 142.
        locComp = newContainer.getComponent(15);
        locComp.setBounds(10 + locSize.width + 2 + 
                               locSize.width + 2, 78, 
                           144 - (10 + locSize.width + 2 +
                           locSize.width + 2 + 2), 16);

        locComp = newContainer.getComponent(16);
        locComp.setBounds(144, 78, 55, 16);


// Right-hand column, nearly the full height of the strip.
        final Insets insets = newContainer.getInsets();
        final int envHei = newContainer.getSize().height -
                                 (insets.left + insets.right);

        locComp = newContainer.getComponent(17);
        locComp.setBounds(206, 5, 30, envHei - 5);

    }

/**
 * Returns the name of the class.
 */
    public final String toString()
                                        {return getClass().getName();}
}
