/*
 * Stacks the editor's first four children vertically: three rows 17 pixels tall at y 0, 17 and 34,
 * and a fourth that fills the remaining height from y 51, each as wide as the container minus its
 * horizontal insets. measure, used for the preferred size and for a layout while sizeDirty is set,
 * takes the largest preferred and minimum sizes over visible children from index 1 on, never
 * letting the preferred size fall below the container's current size.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public final class StripLayout implements LayoutManager
{
    /**
     * Zero until measure runs, so minimumLayoutSize returns only the insets before any
     * preferred-size query or layout.
     */
    private int minWidth = 0;
    private int minHeight = 0;
    private int prefWidth = 0;
    private int prefHeight = 0;
    private boolean sizeDirty = true;
    
    /**
    * constructs a new StripLayout object.
    */
    public StripLayout(WaveEditorDialog wed)
    {
        
    }

    public final void addLayoutComponent(String name, Component component)
    {
    }

    public final void removeLayoutComponent(Component component)
    {

    }
    
    /**
     * Child 0 is left out of the size totals. For a 600 by 400 container whose visible children
     * prefer at most 500 by 450, the result is 600 by 450.
     */
    private void measure(Container parent)
    {
        int nmembers = parent.getComponentCount();
        
        prefWidth = parent.getSize().width;
        prefHeight = parent.getSize().height;
        minWidth = 0;
        minHeight = 0;
        
        for (int i = 1 ; i < nmembers ; i++)
        {
            Component c = parent.getComponent(i);
            if (c.isVisible())
            {
                prefWidth = Math.max(prefWidth, c.getPreferredSize().width);
                prefHeight = Math.max(prefHeight, c.getPreferredSize().height);
                minWidth = Math.max(c.getMinimumSize().width, minWidth);
                minHeight = Math.max(c.getMinimumSize().height, minHeight);
            }
        }
    }

    /**
    * returns the preferred layout dimensions for the specified container.
    */
    public final Dimension preferredLayoutSize(Container parent)
    {
        Dimension dim = new Dimension(0, 0);
        
        measure(parent);
        Insets insets = parent.getInsets();
        
        dim.width = prefWidth
            + insets.left
            + insets.right;
        
        dim.height = prefHeight
            + insets.top
            + insets.bottom;
            
        sizeDirty = false;
        
        return dim;
    }

    /**
    * returns the minimum layout dimensions for the specified container.
    */
    public final Dimension minimumLayoutSize(Container parent)
    {
        Dimension dim = new Dimension(0, 0);
        Insets insets = parent.getInsets();
        
        dim.width = minWidth
            + insets.left
            + insets.right;
        
        dim.height = minHeight
            + insets.top
            + insets.bottom;
            
        sizeDirty = false;

        return dim;
    }

    /**
    * lays out the specified container using this layout.
    */
    public final void layoutContainer(Container parent)
    {
        Insets insets = parent.getInsets();
        // Both bounds are floored by child 0's x and y offsets.
        int maxWidth = Math.max(parent.getSize().width - 
            (insets.left+insets.right), (int)
            parent.getComponent(0).getBounds().getX());
        int maxHeight = Math.max(parent.getSize().height - 
            (insets.left+insets.right), (int)
            parent.getComponent(0).getBounds().getY());

        if (sizeDirty)
        {
            measure(parent);
        }
        Component c;
        
        // Each row is set only when visible, but hidden rows keep their slot, so later rows never
        // shift up. Children 0 to 3 must exist or getComponent throws.
        if ((c = parent.getComponent(0)).isVisible())
        {
            c.setBounds(0, 0, maxWidth, 17);
        }
        
        if ((c = parent.getComponent(1)).isVisible())
        {
            c.setBounds(0, 17, maxWidth, 17);
        }
        
        if ((c = parent.getComponent(2)).isVisible())
        {
            c.setBounds(0, 34, maxWidth, 17);
        }
        
        if ((c = parent.getComponent(3)).isVisible())
        {
            // The last child gets maxHeight - 51; for a 300-pixel maxHeight that is 249.
            c.setBounds(0, 51,
                maxWidth, maxHeight-51);
        }
    }
    
    public final String toString()
    {
        return getClass().getName();
    }
}
