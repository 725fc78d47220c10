/*
 * Lays out the VU meter panel's four children at fixed pixel positions: two 12-pixel clip buttons
 * side by side at the top, and two 12-pixel-wide meters below them that take the rest of the
 * height. The preferred and minimum sizes are constants loaded by resetSizes, which runs from
 * preferredLayoutSize, or from layoutContainer while sizeDirty is still set.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public final class ClipLayout implements LayoutManager
{
    /**
     * Minimum and preferred sizes stay 0 until resetSizes runs, so a minimumLayoutSize call made
     * before any preferredLayoutSize or layout reports only the insets.
     */
    private int minWidth = 0;
    private int minHeight = 0;
    private int prefWidth = 0;
    private int prefHeight = 0;
    /**
     * Cleared by both size queries; while still set, layoutContainer loads the constant sizes
     * before placing children.
     */
    private boolean sizeDirty = true;
    
    /**
    * constructs a new ClipLayout object.
    */
    public ClipLayout(VuMeterPanel3 vmp)
    {
        
    }

    public final void addLayoutComponent(String name, Component c)
    {
    }

    public final void removeLayoutComponent(Component c)
    {

    }
    
    private void resetSizes()
    {
        // A 40 by 130 box holds the two 12-pixel columns placed 16 pixels apart; the minimum is
        // set equal to the preferred size.
        prefWidth = 40;
        prefHeight = 130;
        
        minWidth = prefWidth;
        minHeight = prefHeight;
    }

    /**
    * returns the preferred layout dimensions for the specified container.
    */
    public final Dimension preferredLayoutSize(Container parent)
    {
        Dimension dim = new Dimension(0, 0);
        
        resetSizes();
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
        // Height inside the vertical insets; for a 130-pixel panel with no insets each meter gets
        // 130 - 16 = 114 pixels. Children are placed from the panel's top-left corner, not from
        // the inset origin.
        int height = parent.getSize().height - 
            (insets.top+insets.bottom);
        
        // Indices 0 to 3 must be the left clip, right clip, left meter and right meter, the order
        // in which VuMeterPanel3 adds them; with fewer than four children getComponent throws.
        if (sizeDirty)
        {
            resetSizes();
        }
        
        // left clip
        parent.getComponent(0).setBounds(0,
            0, 12, 12);

        // right clip
        parent.getComponent(1).setBounds(16, 0, 
            12, 12);

        // left vu meter
        parent.getComponent(2).setBounds(0,
            16, 12, height-16);

        // right vu meter
        parent.getComponent(3).setBounds(16, 16, 
            12, height-16);
    }
    
    public final String toString()
    {
        return getClass().getName();
    }
}
