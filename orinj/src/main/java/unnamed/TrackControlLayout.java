/*
 * Places the four controls of a TrackMixerPanel at fixed pixel positions in two 16-pixel rows at y
 * 5 and y 23. Children 0 and 1 go in a 65-wide left column at x 5, child 2 at x 72 with width 40,
 * and child 3 at x 72 with its own preferred size. The preferred size is a constant 185 wide by
 * one track height plus spacing; the minimum is the largest minimum among visible children.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 *  GUI supporting class. See "TrackMixerPanel.java" for the GUI objects this
 *  class supports.
 */
public final class TrackControlLayout implements LayoutManager {
    private int minWidth;
    private int minHeight;
    private int prefWidth;
    private int prefHeight;
    private boolean sizeDirty;

    public TrackControlLayout(TrackMixerPanel trackController) {
        minWidth = minHeight = prefWidth = prefHeight = 0;
        sizeDirty = true;
    }

    public final void addLayoutComponent(String name, Component comp)
    {
    }

    public final void removeLayoutComponent(Component comp)
    {
    }

    private void updateSizes(Container parent)
    {
        int nComps = parent.getComponentCount();
        prefWidth = 185;
        // Unlike the minimum, the preferred size ignores the children entirely.
        prefHeight = LayoutMetrics.trackHeight + LayoutMetrics.trackSpacing;
        minWidth = 0;
        minHeight = 0;
        for (int i = 0; i < nComps; i++) {
            Component c = parent.getComponent(i);
            if (c.isVisible()) {
                minWidth = Math.max(c.getMinimumSize().width, minWidth);
                minHeight = Math.max(c.getMinimumSize().height, minHeight);
            }
        }
    }

    public final Dimension preferredLayoutSize(Container parent)
    {
        Dimension dim = new Dimension(0, 0);
        updateSizes(parent);
        Insets insets = parent.getInsets();
        dim.width = prefWidth + insets.left + insets.right;
        dim.height = prefHeight + insets.top + insets.bottom;
        sizeDirty = false;
        return dim;
    }

    public final Dimension minimumLayoutSize(Container parent)
    {
        Dimension dim = new Dimension(0, 0);
        Insets insets = parent.getInsets();
        dim.width = minWidth + insets.left + insets.right;
        dim.height = minHeight + insets.top + insets.bottom;
        sizeDirty = false;
        return dim;
    }

    public final void layoutContainer(Container parent)
    {
        if(sizeDirty) {
            updateSizes(parent);
        }
        // Needs at least four children, in the order TrackMixerPanel adds them: volume panel, pan
        // panel, output button, mute button. With fewer, getComponent throws; extra children are
        // never positioned.
        Component c1 = parent.getComponent(0);
        c1.setBounds(5, 5, 65, 16);
        Component c2 = parent.getComponent(1);
        c2.setBounds(5, 23, 65, 16);
        Component c3 = parent.getComponent(2);
        c3.setBounds(72, 5, 40, 16);
        Component c4 = parent.getComponent(3);
        // TrackMixerPanel sets the mute button's preferred size to 18 by 15, so it covers 72 to 90
        // across and 23 to 38 down.
        Dimension size = c4.getPreferredSize();
        c4.setBounds(72, 23, size.width, size.height);
    }

    public final String toString() {
        return getClass().getName();
    }
}
