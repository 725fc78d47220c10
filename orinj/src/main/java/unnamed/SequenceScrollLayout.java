/*
 * Lays out SequencePanel, which adds its timeline scroll pane first and a bevelled side panel
 * second. The scroll pane fills the width except for a 15-pixel strip on the right, where the side
 * panel goes, and both take the full height. Preferred and minimum sizes come only from the first
 * child, and updateSizes recomputes them each time preferredLayoutSize runs.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 *  GUI supporting class. See "SequencePanel.java" for the GUI object
 *  this class supports.
 */
public final class SequenceScrollLayout implements LayoutManager {
    /**
     * Cached sizes written by updateSizes. minimumLayoutSize reads them without refreshing, so it
     * reports only the insets until preferredLayoutSize or a dirty layout pass has filled them.
     */
    private int minWidth;
    private int minHeight;
    private int prefWidth;
    private int prefHeight;
    private boolean sizeDirty;

    public SequenceScrollLayout(SequencePanel sequencePanel) {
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
        Component c = null;
        // The preferred size never shrinks below the container's current size, and grows to the
        // first child's preferred size if that is larger.
        prefWidth = parent.getSize().width;
        prefHeight = parent.getSize().height;
        minWidth = 0;
        minHeight = 0;
        c = parent.getComponent(0);
        if(c.isVisible()) {
            prefWidth = Math.max(prefWidth, c.getPreferredSize().width);
            prefHeight = Math.max(prefHeight, c.getPreferredSize().height);
            minWidth = Math.max(c.getMinimumSize().width, minWidth);
            minHeight = Math.max(c.getMinimumSize().height, minHeight);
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
        Insets insets = parent.getInsets();
        // Example: an 800-pixel-wide parent with no insets gives targetw 800, so the scroll pane
        // spans x 0 to 785 and the side strip x 785 to 800. If the first child's x is larger, that
        // x is used instead.
        int targetw = Math.max(parent.getSize().width - (insets.left + insets.right), (int) parent.getComponent(0).getBounds().getX());
        // Height is the parent's height less the left and right insets, or the first child's y if
        // that is larger.
        int targeth = Math.max(parent.getSize().height - (insets.left + insets.right), (int) parent.getComponent(0).getBounds().getY());
        if(sizeDirty) {
            updateSizes(parent);
        }
        Component c = parent.getComponent(0);
        if(c.isVisible()) {
            c.setBounds(0, 0, targetw - 15, targeth);
        }
        c = parent.getComponent(1);
        if(c.isVisible()) {
            c.setBounds(targetw - 15, 0, 15, targeth);
        }
    }

    public final String toString() {
        return getClass().getName();
    }
}
