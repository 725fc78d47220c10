/*
 * Places the six children of a SamplePlayerPanel at fixed pixel offsets, picking each child by
 * index: a label and spinner along the top, the tree scroll pane filling the middle, and a wide
 * reload button plus square play and stop buttons along the bottom. Swing asks for
 * preferredLayoutSize or minimumLayoutSize before calling layoutContainer. computeSizes fills the
 * cached size fields, and needsLayout tells layoutContainer whether that has already happened.
 * minimumLayoutSize reads the cached fields without recomputing them, so it reports whatever the
 * last preferred-size or layout pass left there.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public final class PlayerLayout implements LayoutManager {

	private int minWidth = 0;
	private int minHeight = 0;
	private int maxPreferredWidth = 0;
	private int preferredHeight = LayoutMetrics.trackHeight + LayoutMetrics.trackSpacing;
	/**
	 * Both size queries clear this flag; while it is still set, layoutContainer runs computeSizes
	 * itself before placing children.
	 */
	private boolean needsLayout = true;

	public PlayerLayout(SamplePlayerPanel panel) {
	}

	public final void addLayoutComponent(String name, Component component) {
	}

	public final void removeLayoutComponent(Component component) {
	}

	/**
	 * Width is the widest visible child's preferred width. Height allots one track row plus
	 * spacing per child, hidden children included, so six children give six rows. The minimums are
	 * the largest visible minimum width and height.
	 */
	private void computeSizes(Container container) {
		Component c;

		int maxCount = container.getComponentCount();

		for (int i = 0; i < maxCount; i++) {
			if ((c = container.getComponent(i)).isVisible()) {
				maxPreferredWidth = Math.max(maxPreferredWidth, c
						.getPreferredSize().width);
			}
		}

		preferredHeight = (LayoutMetrics.trackHeight + LayoutMetrics.trackSpacing) * maxCount;

		// Only the minimums are reset here; maxPreferredWidth is never lowered, so it can only
		// grow from one pass to the next.
		minWidth = 0;
		minHeight = 0;

		for (int i = 0; i < maxCount; i++) {
			if ((c = container.getComponent(i)).isVisible()) {
				minWidth = Math.max(c.getMinimumSize().width, minWidth);
				minHeight = Math.max(c.getMinimumSize().height, minHeight);
			}
		}
	}

	public final Dimension preferredLayoutSize(Container container) {
		Dimension preferredDimensions = new Dimension(0, 0);
		Insets containerInsets;
		computeSizes(container);
		containerInsets = container.getInsets();
		preferredDimensions.width = maxPreferredWidth + containerInsets.left
				+ containerInsets.right;
		preferredDimensions.height = preferredHeight + containerInsets.top
				+ containerInsets.bottom;
		needsLayout = false;
		return preferredDimensions;
	}

	public final Dimension minimumLayoutSize(Container container) {
		Dimension minimumDimensions = new Dimension(0, 0);
		Insets containerInsets;
		containerInsets = container.getInsets();
		minimumDimensions.width = minWidth + containerInsets.left
				+ containerInsets.right;
		minimumDimensions.height = minHeight + containerInsets.top
				+ containerInsets.bottom;
		needsLayout = false;
		return minimumDimensions;
	}

	/**
	 * Expects children 0 to 5 to be the label, spinner, tree scroll pane, reload, play and stop
	 * buttons, in the order the panel adds them; getComponent throws
	 * ArrayIndexOutOfBoundsException if there are fewer. For a 400 by 300 interior the tree gets
	 * (5,5) sized 390 by 243, and the buttons sit on y 263: reload is 317 wide from x 5, play
	 * starts at x 330 and stop at x 363, each 32 square.
	 */
	public final void layoutContainer(Container container) {
		Insets containerInsets = container.getInsets();
		int componentWidth = container.getSize().width
				- (containerInsets.left + containerInsets.right);
		int componentHeight = container.getSize().height
				- (containerInsets.top + containerInsets.bottom);
		int bpmLabelWidth = 65;
		int bpmSpinnerWidth = 60;
		int buttonSize = 32;
		Component tree = null;
		Component bpmLabel = null;
		Component bpmSpinner = null;
		Component reloadButton = null;
		Component playButton = null;
		Component stopButton = null;
		
		if (needsLayout) {
			computeSizes(container);
		}

		// The label and spinner get bounds only when visible; at width 400 the label spans x 10 to
		// 325 and the spinner x 335 to 395.
		if ((bpmLabel = container.getComponent(0)).isVisible()) {
			bpmLabel.setBounds(10, 5, componentWidth - bpmLabelWidth - 10, 30);
		}

		if ((bpmSpinner = container.getComponent(1)).isVisible()) {
			bpmSpinner.setBounds(componentWidth - bpmLabelWidth, 5,
					bpmSpinnerWidth, 30);
		}

		tree = container.getComponent(2);
		
		// Leaves 52 pixels below the tree for the 32-pixel button row and its margins.
		tree.setBounds(5, 5, componentWidth - 5 - 5,
				componentHeight - 5 - 52);

		reloadButton = container.getComponent(3);
		reloadButton.setBounds(5, componentHeight - 5 - buttonSize,
				componentWidth - 2 * buttonSize - 19, buttonSize);

		playButton = container.getComponent(4);
		playButton.setBounds(componentWidth - 2 * buttonSize - 6,
				componentHeight - 5 - buttonSize, buttonSize, buttonSize);

		stopButton = container.getComponent(5);		
		stopButton.setBounds(componentWidth - buttonSize - 5, componentHeight - 5
				- buttonSize, buttonSize, buttonSize);
	}

	public final String toString() {
		return getClass().getName();
	}
}
