/*
 * Lays out the editor's layered pane as one horizontal timeline: each visible WaveView and
 * PointEditor is placed at the top-left inset with a width of its length in seconds times
 * LayoutMetrics.pixelsPerSecond, and child 0 is a 2-pixel ValueBar placed at its own pixel offset.
 * measure takes the preferred width from the longest visible WaveView, never less than the pane's
 * current width, and the minimum sizes from those views' minimums. Child 0 must exist and be a
 * ValueBar, since layoutContainer reads its bounds and casts it.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public final class MixerLayout implements LayoutManager
{
    /**
     * Minimum sizes are filled only by measure, so minimumLayoutSize reports just the insets until
     * a preferred-size query or a layout has measured.
     */
    private int minWidth = 0;
    private int minHeight = 0;
    private int prefWidth = 0;
    private int prefHeight = 0;
    private boolean sizeDirty = true;
    
    /**
    * constructs a new MixerLayout object.
    */
    public MixerLayout(MainPane wed)
    {
        
    }

    public final void addLayoutComponent(String name, Component c)
    {
    }

    public final void removeLayoutComponent(Component c)
    {

    }
    
    /**
     * Only exact WaveView instances count; subclasses and child 0 are skipped. Example: a pane 800
     * wide holding one visible 30-second view at 40 pixels per second gives prefWidth max(800,
     * 1200) = 1200.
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
            if (parent.getComponent(i).getClass() != WaveView.class)
            {
                continue;
            }
            
            Component c = parent.getComponent(i);
            if (c.isVisible())
            {
                WaveView t = (WaveView)c;
                // Preferred height is never enlarged here; it stays the pane's current height.
                prefWidth = (int)Math.max(prefWidth, t.getTotalLength()*
                    LayoutMetrics.pixelsPerSecond);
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
        int maxWidth = Math.max(parent.getSize().width - 
            (insets.left+insets.right), (int)
            parent.getComponent(0).getBounds().getX());
        // View height is floored by child 0's y offset.
        int maxHeight = Math.max(parent.getSize().height - 
            (insets.left+insets.right), (int)
            parent.getComponent(0).getBounds().getY());

        int nmembers = parent.getComponentCount();
        // Every view and editor starts at the same inset corner, so they overlap on one timeline
        // rather than stacking.
        int x = insets.left;
        int y = insets.top;
        
        if (sizeDirty)
        {
            measure(parent);
        }
        
        for (int i = 1 ; i < nmembers ; i++)
        {
            Component c = parent.getComponent(i);
            if (!c.isVisible())
            {
                continue;
            }
            if (c.getClass() == WaveView.class)
            {
                WaveView t = (WaveView)c;
                // Width never drops below 2 pixels, even for a zero-length wave.
                t.setBounds(x, y, Math.max(2, (int)(t.getTotalLength()*
                    LayoutMetrics.pixelsPerSecond)), maxHeight);
            }
            else if (c.getClass() == PointEditor.class)
            {
                PointEditor e = (PointEditor)c;
                // An editor with no point list keeps whatever bounds it had.
                if (e.getPoints() != null)
                {
                    e.setBounds(x, y, Math.max(2, (int)(e.getPoints()
                        .getEndTime()*LayoutMetrics.pixelsPerSecond)),
                        maxHeight);
                }
            }
        }
        
        Component c;
        
        // The bar's x comes from getPixels, and it spans the same height as the views at 2 pixels
        // wide; a hidden bar keeps its old bounds.
        if ((c = parent.getComponent(0)).isVisible())
        {
            c.setBounds(((ValueBar)c).getPixels(), 0, 2, maxHeight);
        }
    }
    
    public final String toString()
    {
        return getClass().getName();
    }
}
