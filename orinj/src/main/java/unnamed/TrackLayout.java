/*
 * Positions the children of a TrackPanel by their index in the container, using hard-coded pixel
 * offsets and a 16-pixel row height, so the add order in TrackPanel's constructor decides which
 * control lands where. computeSizes feeds both size queries: the preferred size is a fixed 185
 * pixels wide by the loop track height plus track spacing, plus insets, while the minimum size is
 * the largest minimum width and height among visible children. minimumLayoutSize reads the values
 * left by the last computeSizes call rather than measuring itself.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
* Places the components of a TrackPanel at fixed positions,
* identified by the order in which they were added.
*/
public final class TrackLayout implements LayoutManager {
    /**
     * Height in pixels of each control row; layoutContainer derives every y offset from it, e.g.
     * the second row at 16 + 8 = 24 and the third at 24 + 16 + 2 = 42.
     */
    private int rowHeight;
    private int minWidth;
    private int minHeight;
    private int contentWidth;
    private int contentHeight;
    /**
     * True after construction; either size query clears it and nothing sets it again, so once
     * either has run, layoutContainer stops calling computeSizes.
     */
    private boolean needsMeasure;

    public TrackLayout(TrackPanel track) {
        rowHeight = 16;
        minWidth = 0;
        minHeight = 0;
        contentWidth = 0;
        contentHeight = 0;
        needsMeasure = true;
    }

    @Override
    public final void addLayoutComponent(String name, Component component) { }
    @Override
    public final void removeLayoutComponent(Component comp) { }

    /**
     * The content width is a constant rather than a sum over children; only the minimum bounds
     * scan the components, skipping invisible ones such as the FX button while it is hidden.
     */
    private void computeSizes(Container target) {
        int nComponents = target.getComponentCount();        

        Component component;

        contentWidth = 185;
        contentHeight = LayoutMetrics.loopTrackHeight + LayoutMetrics.trackSpacing;

        minWidth = 0;
        minHeight = 0;

        for(int i = 0; i < nComponents; i++) {
            component = target.getComponent(i);
            if(component.isVisible()) {
                minWidth = Math.max(component.getMinimumSize().width, minWidth);
                minHeight = Math.max(component.getMinimumSize().height, minHeight);
            }
        }
    }

    @Override
    public final Dimension preferredLayoutSize(Container target) {
        Dimension dim = new Dimension(0, 0);
        computeSizes(target);

        Insets insets = target.getInsets();

        dim.width = contentWidth + insets.left + insets.right;
        dim.height = contentHeight + insets.top + insets.bottom;

        needsMeasure = false;
        return dim;
    }

    @Override
    public final Dimension minimumLayoutSize(Container target) {
        Dimension dim = new Dimension(0, 0);

        Insets insets = target.getInsets();

        dim.width = minWidth + insets.left + insets.right;
        dim.height = minHeight + insets.top + insets.bottom;

        needsMeasure = false;
        return dim;
    }

    @Override
    public final void layoutContainer(Container target) {
        Component component;
        
        if(needsMeasure) {
            computeSizes(target);
        }

        component = target.getComponent(0);
        component.setBounds(5, 5, 135, rowHeight);
        component = target.getComponent(1);
        component.setBounds(75, rowHeight + 8, 65, rowHeight);
        component = target.getComponent(2);
        component.setBounds(142, rowHeight + 8, 65, rowHeight);
        component = target.getComponent(3);
        component.setBounds(142, 5, 65, rowHeight);
        component = target.getComponent(4); // Pan panel
        component.setBounds(8, rowHeight + 8, 65, rowHeight);

        // The mute button's preferred size is used to size and place the small buttons in the third row
        Dimension dimension;
        component = target.getComponent(5); // Mute button
        dimension = component.getPreferredSize();
        // With the 18 by 15 preferred size TrackPanel gives the mute button, mute sits at x 207 -
        // 38 + 2 = 171 and y 42, and solo at 207 - 18 + 2 = 191.
        component.setBounds((207
                             - (dimension.width + dimension.width + 2)) + 2, rowHeight + 8
                             + rowHeight + 2, dimension.width, dimension.height);

        component = target.getComponent(6); // Solo button
        component.setBounds((207 - dimension.width) + 2, rowHeight + 8
                             + rowHeight + 2, dimension.width, dimension.height);

        component = target.getComponent(7);  // FX button
        // Hidden by default in TrackPanel, so it gets no bounds here until made visible; when
        // shown with 18-pixel buttons it is 38 pixels wide at x 122.
        if(component.isVisible()) {
            component.setBounds(122, rowHeight + 8
                                + rowHeight + 2, dimension.width + dimension.width + 2, dimension.height);
        }

        // Effect combo box
        component = target.getComponent(8);
        // The combo's width leaves room for four button widths plus two gaps: 199 - (72 + 4) = 123
        // pixels starting at x 8, so it ends at 131.
        component.setBounds(8, rowHeight + 8
                            + rowHeight + 2, 199 - ((dimension.width + dimension.width + dimension.width + dimension.width + 2 + 2)), rowHeight);

        component = target.getComponent(9);
        // Index 9, the Mod button, starts two pixels past the combo: (207 - 76) + 2 = 133, and is
        // two button widths (36) wide, ending at 169 just before mute at 171.
        component.setBounds((207 - ((dimension.width + dimension.width + dimension.width + dimension.width + 2 + 2))) + 2, rowHeight + 8
                            + rowHeight + 2, dimension.width + dimension.width, dimension.height);

        component = target.getComponent(11);
        component.setBounds(209, 5, 30, rowHeight);
        component = target.getComponent(12);
        component.setBounds(209, 5 + rowHeight + 2, 30, rowHeight);
    }

    @Override
    public final String toString() { return getClass().getName(); }
}
