package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * The ControlPanelLayout is the layout manager associated with the control panel. It places the components at fixed positions.
 */
public final class ControlPanelLayout implements LayoutManager {
	private int minWidth = 0;
	private int minHeight = 0;
	private int prefWidth = 0;
	private int prefHeight = 0;
	private boolean needsLayout = true;

	public ControlPanelLayout(WaveEffectsPanel effectsPanel) {
	}

	/**
	 * Not used.
	 * 
	 * @param name
	 *            we won't use this
	 * @param child
	 *            the added component
	 */
	@Override
	public final void addLayoutComponent(String name, Component child) {
	}

	/**
	 * Not used.
	 * 
	 * @param comp
	 *            the removed component
	 */
	@Override
	public final void removeLayoutComponent(Component comp) {
	}

	/**
	 * Computes the preferred size and the minimum size from the visible components.
	 * 
	 * @param target
	 *            figure out sizes for this container
	 */
	private void computeSizes(Container target) {
		int nComp = target.getComponentCount();

		// update preferred size
		prefWidth = 170;
		prefHeight = LayoutMetrics.trackHeight + LayoutMetrics.trackSpacing;

		// update min and pref dimensions
		minWidth = 0;
		minHeight = 0;
		Component c;
		for (int i = 0; i < nComp; i++) {
			c = target.getComponent(i);
			if (c.isVisible()) {
				minWidth = Math.max(c.getMinimumSize().width, minWidth);
				minHeight = Math.max(c.getMinimumSize().height, minHeight);
			}
		}
	}

	/**
	 * Determines the preferred size of the <code>target</code> panel, computing the sizes first.
	 * 
	 * @param target
	 *            the container in question
	 */
	@Override
	public final Dimension preferredLayoutSize(Container target) {
		Dimension layoutSize = new Dimension(0, 0);
		computeSizes(target);
		Insets insets = target.getInsets();
		layoutSize.width = prefWidth + insets.left + insets.right;
		layoutSize.height = prefHeight + insets.top + insets.bottom;
		needsLayout = false;
		return layoutSize;
	}

	/**
	 * Determines the minimum size of the <code>target</code> panel based on the measurement that has previously proceeded.
	 * 
	 * @param target
	 *            the container in question
	 * @return the minimum dimensions
	 */
	@Override
	public final Dimension minimumLayoutSize(Container target) {
		Dimension layoutSize = new Dimension(0, 0);

		Insets insets = target.getInsets();
		layoutSize.width = minWidth + insets.left + insets.right;
		layoutSize.height = minHeight + insets.top + insets.bottom;
		needsLayout = false;
		return layoutSize;
	}

	/**
	 * Lays out the specified container. It measures the container if necessary.
	 * <p>
	 * The lower components are placed relative to the usable height of the container.
	 * 
	 * @param target
	 *            the container in question
	 */
	@Override
	public final void layoutContainer(Container target) {
		Insets insets = target.getInsets();
		int usableHeight = target.getSize().height - (insets.top + insets.bottom);
	
		if (needsLayout) {
			computeSizes(target);
		}

		Component cmp;
		cmp = target.getComponent(0);
		cmp.setBounds(10, 10, 65, 140);
		cmp = target.getComponent(1);
		cmp.setBounds(80, 10, 65, 140);

		int gapWidth = 2;

		cmp = target.getComponent(11);
		Dimension size = cmp.getPreferredSize();
		cmp.setBounds(245 - size.width - size.width - gapWidth, 150 - size.height, size.width, size.height);
		cmp = target.getComponent(12);
		cmp.setBounds(245 - size.width, 150 - size.height, size.width, size.height);

		// measure layout
		int gapY = 5;
		int labelHeight = 40;
		int y;
		y = usableHeight + 206 - 316 + gapY;
		y += 10;
		cmp = target.getComponent(2);
		cmp.setBounds(10, y, 235 - size.width - 10, labelHeight + 50);

		int buttonWidth = 30;
		cmp = target.getComponent(3);
		cmp.setBounds(155, 10, buttonWidth, 140);

		cmp = target.getComponent(4);
		cmp.setBounds(190, 10, 55, 16);
		cmp = target.getComponent(5);
		cmp.setBounds(10, 160, 80, 16);
		cmp = target.getComponent(6);
		cmp.setBounds(10, 181, 235, usableHeight - 316 + 30);
		cmp = target.getComponent(7);
		cmp.setBounds(52, 160, 46, 16);
		cmp = target.getComponent(8);
		cmp.setBounds(101, 160, 46, 16);
		cmp = target.getComponent(9);
		cmp.setBounds(150, 160, 46, 16);
		cmp = target.getComponent(10);
		cmp.setBounds(199, 160, 46, 16);

		cmp = target.getComponent(13);
		cmp.setBounds(245 - size.width, y, size.width, size.height);
		cmp = target.getComponent(14);
		cmp.setBounds(245 - size.width, y + 50, size.width, size.height);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		return getClass().getName();
	}
}
