/*
 * Places Marker components on a one-row strip according to their time rather than their order of
 * addition. Each visible marker gets a 12 by 12 box whose horizontal centre is the pixel for its
 * time measured from the panel's offset. The preferred size is the container's current width by a
 * fixed 18 pixels, and the minimum size is just the insets. The direction flag chosen at
 * construction decides which pixels-per-second scale converts time to x.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/******************************************************************************
*
*   MarkerLayout Class
******************************************************************************/

public final class MarkerLayout implements LayoutManager
{
    private int baseX = 0;
    private int baseY = 0;
    private int usableWidth = 0;
    private int usableHeight = 0;
    private boolean sizeDirty = true;
    /**
     * When true, layout uses LayoutMetrics.midiPixelsPerSecond; when false, it uses
     * LayoutMetrics.pixelsPerSecond.
     */
    private boolean reversed;

/******************************************************************************
*   MarkerLayout(MarkerPanel panel, boolean reversed)
*
*       Constructor for this class.
******************************************************************************/

    public MarkerLayout(MarkerPanel panel, boolean reversed)
    {
        // The panel argument is not stored; each layout call receives its container directly.
        this.reversed = reversed;
    }

/******************************************************************************
*   addLayoutComponent(String s, Component c)
******************************************************************************/

    @Override
    public final void addLayoutComponent(String s, Component c)
    {
        // Nothing is tracked per component, because placement is computed from each Marker's time
        // in layoutContainer.
        return;
    }

/******************************************************************************
*   removeLayoutComponent(Component c)
******************************************************************************/

    @Override
    public final void removeLayoutComponent(Component c)
    {
        return;
    }

/******************************************************************************
*   updateMetrics(Container target)
******************************************************************************/

    private void updateMetrics(Container target)
    {
        Insets insets = target.getInsets();

        // The width follows the container, while the height is a fixed 18 pixels less the insets.
        // For example, insets of 1 on every side leave 16 usable pixels.
        usableWidth = target.getWidth() - (insets.left + insets.right);
        usableHeight = 18 - (insets.top + insets.bottom);
        this.baseX = 0;
        this.baseY = 0;
    }

/******************************************************************************
*   preferredLayoutSize(Container target)
******************************************************************************/

    @Override
    public final Dimension preferredLayoutSize(Container target)
    {
        Insets insets;
        Dimension dimension = new Dimension(0, 0);

        updateMetrics(target);
        insets = target.getInsets();
        // Adding the insets back makes the preferred height always 18. The preferred width equals
        // the container's current width, so a strip 640 pixels wide prefers 640 by 18.
        dimension.width = (usableWidth + insets.left + insets.right);
        dimension.height = (usableHeight + insets.top + insets.bottom);
        this.sizeDirty = false;
        return dimension;
    }

/******************************************************************************
*   minimumLayoutSize(Container target)
******************************************************************************/

    @Override
    public final Dimension minimumLayoutSize(Container target)
    {
        Dimension dimension;
        Insets insets;

        dimension = new Dimension(0, 0);
        insets = target.getInsets();
        // The minimum is only the insets, so a parent layout may shrink the strip to nothing.
        dimension.width = (0 + insets.left + insets.right);
        dimension.height = (0 + insets.top + insets.bottom);
        this.sizeDirty = false;
        return dimension;
    }

/******************************************************************************
*   layoutContainer(Container target)
*
*       Places each visible Marker, centred on its time, in a 12 by 12 box.
******************************************************************************/

    @Override
    public final void layoutContainer(Container target)
    {
        Component c;
        Insets insets = target.getInsets();
        int i;
        int count = target.getComponentCount();
        int y, y0 = insets.top;

        if (sizeDirty)
            updateMetrics(target);

        // Every child must be a Marker and the target a MarkerPanel, otherwise the casts below
        // throw ClassCastException. Hidden children are skipped and keep their old bounds.
        if (reversed)
            for (i=0; i < count; i++) {
                c = target.getComponent(i);
                if (c.isVisible()) {
                    y = y0;
                    // Example: time 3.5, offset 1.0 and 40 pixels per second give 2.5 × 40 = 100,
                    // minus 6 gives x = 94, so the box spans 94 to 106 and is centred on 100.
                    // Times before the offset produce negative x and fall off the left edge.
                    c.setBounds((int)((((Marker)c).getTime() - ((MarkerPanel)target).getOffset()) * LayoutMetrics.midiPixelsPerSecond) - 6, y, 12, 12);
                }
            }
        else
            for (i=0; i < count; i++) {
                c = target.getComponent(i);
                if (c.isVisible()) {
                    y = y0;
                    c.setBounds((int)((((Marker)c).getTime() - ((MarkerPanel)target).getOffset()) * LayoutMetrics.pixelsPerSecond) - 6, y, 12, 12);
                }
            }
    }

/******************************************************************************
*   toString()
******************************************************************************/

    @Override
    public final String toString()
    {
        return getClass().getName();
    }
} // end MarkerLayout class
