package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JLabel;

/**
 * Layout manager of a wave track panel. It places the clips, the track name label and the envelope editors.
 */
public final class TrackListLayout implements LayoutManager {
	private int minWidth = 0;
	private int minHeight = 0;
	private int prefWidth = 0;
	private int prefHeight = 0;
	private boolean needsLayout;
	private int columnWidth = 0;

	public TrackListLayout(WaveTrackPanel trackPanel) {
		needsLayout = true;

		WaveTrackPanel.pointerOffset = 0.0;
	}

	/**
	 * Sets the smallest preferred width of the laid out container.
	 * 
	 * @param w
	 *            the new width
	 */
	public final void setColumnWidth(int w) {
		columnWidth = w;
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
	 * Measures the preferred and minimum dimensions of the container's components.
	 * 
	 * @param target
	 *            figure out sizes for this container
	 */
	private void measure(Container target) {
		int nComp = target.getComponentCount();
		prefWidth = 0;
		WaveView hwt;
		for (int i = 0; i < nComp; i++) {
			// update preferred size
			if (target.getComponent(i).getClass() == WaveView.class) {
				hwt = (WaveView) target.getComponent(i);
				if (hwt.isVisible()) {
					prefWidth = Math.max(prefWidth, (int) (hwt.getPlayStart() * LayoutMetrics.pixelsPerSecond)
							+ Math.max(2, (int) (hwt.getTotalLength() * LayoutMetrics.pixelsPerSecond)));
				}
			}
		}
		prefWidth = Math.max(prefWidth, columnWidth);
		prefHeight = LayoutMetrics.trackHeight;

		// update min and pref dimensions
		minWidth = 0;
		minHeight = 0;
		Component c;
		for (int i = 0; i < nComp; i++) {
			c = target.getComponent(i);
			if (c.isVisible()) {
				prefWidth = Math.max(c.getPreferredSize().width, prefWidth);
				minWidth = Math.max(c.getMinimumSize().width, minWidth);
				minHeight = Math.max(c.getMinimumSize().height, minHeight);
			}
		}

		// add enough space to accommodate wave track pointer
		prefWidth = (int) Math.max(prefWidth, WaveTrackPanel.pointerOffset * LayoutMetrics.pixelsPerSecond + 20.0);

	}

	/**
	 * Determines the preferred size of the <code>target</code> panel, measuring it first.
	 * 
	 * @param target
	 *            the container in question
	 */
	@Override
	public final Dimension preferredLayoutSize(Container target) {
		Dimension layoutSize = new Dimension(0, 0);
		measure(target);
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
		int nComp = target.getComponentCount();
		int ypos = insets.top;
		WaveView w;
		PointEditor e;

		// layout clips, label and envelopes
		if (needsLayout) {
			measure(target);
		}
		for (int i = 0; i < nComp; i++) {
			Component c;
			c = target.getComponent(i);
			if (c.isVisible()) {
				if (c.getClass() == WaveView.class) {
					w = (WaveView) c;
					// start
					c.setBounds((int) (w.getPlayStart() * LayoutMetrics.pixelsPerSecond), ypos, Math.max(2,
							(int) (w.getTotalLength() * LayoutMetrics.pixelsPerSecond)), LayoutMetrics.trackHeight - insets.top - insets.bottom);

					// track name
				} else if (c.getClass() == JLabel.class) {
					c.setBounds(5, 5, 40, 20);

					// envelopes
				} else if (((PointEditor) c).getPoints() != null) {
					e = (PointEditor) c;
					c.setBounds(0, ypos, Math.max(2, (int) (e.getPoints().getEndTime() * LayoutMetrics.pixelsPerSecond)), LayoutMetrics.trackHeight);
				}
			}
		}
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		return getClass().getName();
	}
}
