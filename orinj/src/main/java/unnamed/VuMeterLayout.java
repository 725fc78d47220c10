package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout manager of the VU meter; places the two clip buttons above the two level bars.
 */
public final class VuMeterLayout implements LayoutManager {
	private int minWidth = 0;
	private int minHeight = 0;
	private int prefWidth = 0;
	private int prefHeight = 0;
	private boolean needsLayout = true;

	public VuMeterLayout(Container vuMeter) {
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
	 * Sets the fixed preferred and minimum dimensions.
	 */
	private void setDefaultSizes() {
		prefWidth = 40;
		prefHeight = 130;
		minWidth = 40;
		minHeight = 130;
	}

	/**
	 * Determines the preferred size of the <code>target</code> panel.
	 * 
	 * @param target
	 *            the container in question
	 */
	@Override
	public final Dimension preferredLayoutSize(Container target) {
		Dimension layoutSize = new Dimension(0, 0);
		setDefaultSizes();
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
	 * 
	 * @param target
	 *            the container in question
	 */
	@Override
	public final void layoutContainer(Container target) {
		Insets insets = target.getInsets();
		int usableHeight = target.getSize().height - (insets.top + insets.bottom);
		
		if (needsLayout) {
			setDefaultSizes();
		}
		Component cmp;
		cmp = target.getComponent(0);
		cmp.setBounds(0, 0, 12, 12);
		cmp = target.getComponent(1);
		cmp.setBounds(16, 0, 12, 12);
		cmp = target.getComponent(2);
		cmp.setBounds(0, 16, 12, usableHeight - 16);
		cmp = target.getComponent(3);
		cmp.setBounds(16, 16, 12, usableHeight - 16);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		return getClass().getName();
	}
}
