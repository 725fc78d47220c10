/*
 * Places the buffer preferences panel at fixed pixel positions rather than from component sizes:
 * the preferred size is always 400 by 170 plus insets, and the first fourteen children get
 * hard-coded bounds by index. Measuring only tracks the largest minimum width and height among
 * visible children, which minimumLayoutSize reports plus insets. The indices follow the dialog's
 * add order, control then label for six rows, then OK and Cancel, so reordering those add calls
 * moves controls on screen.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public final class BufferDialogLayout implements LayoutManager {
    private int maxMinWidth;
    private int maxMinHeight;
    private int preferredWidth;
    private int preferredHeight;
    /**
     * True from construction so the first layoutContainer measures if no size query came first;
     * both size queries clear it.
     */
    private boolean needsMeasure;

    public BufferDialogLayout(final BufferPreferencesDialog dlg) {
        this.maxMinWidth = 0;
        this.maxMinHeight = 0;
        this.preferredWidth = 0;
        this.preferredHeight = 0;
        this.needsMeasure = true;
    }

    @Override
    public final void addLayoutComponent(final String s, final Component comp) {
    }

    @Override
    public final void removeLayoutComponent(final Component comp) {
    }

    /**
     * Both maxima are reset before the scan so a hidden child stops counting; the preferred values
     * are constants, not derived from children.
     */
    private void measureComponents(final Container container) {
        final int count = container.getComponentCount();
        this.preferredWidth = 400;
        this.preferredHeight = 170;
        this.maxMinWidth = 0;
        this.maxMinHeight = 0;
        for (int index = 0; index < count; ++index) {
            final Component comp;
            if ((comp = container.getComponent(index)).isVisible()) {
                this.maxMinWidth = Math.max(comp.getMinimumSize().width, this.maxMinWidth);
                this.maxMinHeight = Math.max(comp.getMinimumSize().height, this.maxMinHeight);
            }
        }
    }

    @Override
    public final Dimension preferredLayoutSize(final Container container) {
        final Dimension dim = new Dimension(0, 0);
        this.measureComponents(container);
        final Insets insets = container.getInsets();
        // Example: with 5-pixel insets on every side the result is 410 by 180.
        dim.width = this.preferredWidth + insets.left + insets.right;
        dim.height = this.preferredHeight + insets.top + insets.bottom;
        this.needsMeasure = false;
        return dim;
    }

    @Override
    public final Dimension minimumLayoutSize(final Container container) {
        final Dimension dim = new Dimension(0, 0);
        final Insets insets = container.getInsets();
        dim.width = this.maxMinWidth + insets.left + insets.right;
        dim.height = this.maxMinHeight + insets.top + insets.bottom;
        this.needsMeasure = false;
        return dim;
    }

    @Override
    public final void layoutContainer(final Container container) {
        if (this.needsMeasure) {
            this.measureComponents(container);
        }
        // Needs at least fourteen children, or getComponent throws. Controls sit in a 90-wide
        // column at x 5, labels in a 250-wide column at x 100; the larger gaps at y 60 and 120
        // split the rows into three pairs.
        container.getComponent(0).setBounds(5, 5, 90, 20);
        container.getComponent(1).setBounds(100, 5, 250, 20);
        container.getComponent(2).setBounds(5, 30, 90, 20);
        container.getComponent(3).setBounds(100, 30, 250, 20);
        container.getComponent(4).setBounds(5, 60, 90, 20);
        container.getComponent(5).setBounds(100, 60, 250, 20);
        container.getComponent(6).setBounds(5, 85, 90, 20);
        container.getComponent(7).setBounds(100, 85, 250, 20);
        container.getComponent(8).setBounds(5, 120, 90, 20);
        container.getComponent(9).setBounds(100, 120, 250, 20);
        container.getComponent(10).setBounds(5, 145, 90, 20);
        container.getComponent(11).setBounds(100, 145, 250, 20);
        // OK and Cancel, indices 12 and 13, stack in a right-hand column at 80 by 25.
        container.getComponent(12).setBounds(315, 5, 80, 25);
        container.getComponent(13).setBounds(315, 35, 80, 25);
    }

    @Override
    public final String toString() {
        return this.getClass().getName();
    }
}
