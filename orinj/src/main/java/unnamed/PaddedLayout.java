/*
 * Places the container's first child at offset (4, 2) at that child's preferred size. The
 * preferred height is `LayoutMetrics.trackHeight` plus the insets, while the width comes only from
 * the insets, because `maxWidth` stays 0. Added and removed components are not tracked, and the
 * constructor ignores its argument.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public final class PaddedLayout implements LayoutManager {
	private int totalWidth;
	private int totalHeight;
	private int maxWidth;
	private int preferredHeight;
	private boolean needsReset;

	public PaddedLayout(WaveView callback) {
		totalWidth = 0;
		totalHeight = 0;
		maxWidth = 0;
		preferredHeight = 0;
		needsReset = true;
	}

	@Override
	public final void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public final void removeLayoutComponent(Component comp) {
	}

	/**
	 * Restores the stored sizes. Height starts from the track height and the width and total
	 * values from 0.
	 */
	private void resetSizes() {
		this.maxWidth = 0;
		this.preferredHeight = LayoutMetrics.trackHeight;
		this.totalWidth = 0;
		this.totalHeight = 0;
	}

	@Override
	public final Dimension preferredLayoutSize(Container target) {
		Dimension dim = new Dimension(0, 0);
		// The sizes are reset first, so the preferred width is only left plus right insets.
		this.resetSizes();
		Insets insets = target.getInsets();
		dim.width = this.maxWidth + insets.left + insets.right;
		dim.height = this.preferredHeight + insets.top + insets.bottom;
		this.needsReset = false;
		return dim;
	}

	@Override
	public final Dimension minimumLayoutSize(Container target) {
		Dimension dim = new Dimension(0, 0);
		Insets insets = target.getInsets();
		dim.width = this.maxWidth + insets.left + insets.right;
		dim.height = this.totalHeight + insets.top + insets.bottom;
		this.needsReset = false;
		return dim;
	}

	@Override
	public final void layoutContainer(Container target) {
		// `needsReset` stays true until a preferred or minimum size is requested.
		if (this.needsReset) {
			this.resetSizes();
		}
		// The container needs at least one child, otherwise `getComponent(0)` throws
		// `ArrayIndexOutOfBoundsException`.
		Component m = target.getComponent(0);
		Dimension size = m.getPreferredSize();
		m.setBounds(4, 2, size.width, size.height);
	}

	@Override
	public final String toString() {
		return this.getClass().getName();
	}
}
