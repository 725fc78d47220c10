/*
 * Lays out the timeline strip's buttons in one row, one per child, each 15×14 pixels at y = 2 and
 * lined up with the clip grid's ticks. The preferred size is the container's current width by 18
 * pixels. The minimum size is the largest minimum size among visible children, as cached by the
 * last computeSizes call.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public final class TimelineLayout implements LayoutManager
{
	private int maxMinWidth;
	private int maxMinHeight;
	private int availableWidth;
	private int availableHeight;
	/**
	 * Cleared by either size query and never set again, so layoutContainer recomputes sizes only
	 * if it runs before any size query.
	 */
	private boolean needsLayout;

	public TimelineLayout(TimelinePanel panel)
	{
		maxMinWidth = 0;
		maxMinHeight = 0;
		availableWidth = 0;
		availableHeight = 0;
		needsLayout = true;
	}

	@Override
	public final void addLayoutComponent(String name, Component component)
	{
	}

	@Override
	public final void removeLayoutComponent(Component component)
	{
	}

	private void computeSizes(Container target)
	{
		Insets insets = target.getInsets();
		availableWidth = target.getWidth() - (insets.left+insets.right);
		// Fixed 18-pixel strip; the insets are subtracted here and added back by
		// preferredLayoutSize.
		availableHeight = 18-(insets.top+insets.bottom);

		maxMinWidth = 0;
		maxMinHeight = 0;
		Component component;
		for(int i=0, n=target.getComponentCount() ; i<n ; i++)
		{
			component = target.getComponent(i);
			if(component.isVisible())
			{
				maxMinWidth = Math.max(component.getMinimumSize().width, maxMinWidth);
				maxMinHeight = Math.max(component.getMinimumSize().height, maxMinHeight);
			}
		}
	}

	@Override
	public final Dimension preferredLayoutSize(Container target)
	{
		Dimension size = new Dimension(0, 0);

		computeSizes(target);
		Insets insets = target.getInsets();
		size.width = availableWidth + insets.left + insets.right;
		size.height = availableHeight + insets.top + insets.bottom;

		needsLayout = false;
		return size;
	}

	@Override
	public final Dimension minimumLayoutSize(Container target)
	{
		Dimension size = new Dimension(0, 0);

		Insets insets = target.getInsets();
		size.width = maxMinWidth + insets.left + insets.right;
		size.height = maxMinHeight + insets.top + insets.bottom;

		needsLayout = false;
		return size;
	}

	@Override
	public final void layoutContainer(Container target)
	{
		if(needsLayout)
		{
			computeSizes(target);
		}

		Component component;
		int buttonX;
		int buttonY = 2;
		int buttonWidth = 15;
		int buttonHeight = 14;
		for(int i=0, n=target.getComponentCount() ; i<n ; i++)
		{
			component = target.getComponent(i);
			// Button i sits left of tick i (at 108 + width×i) by the panel's step count plus 7
			// pixels: with width 20 and step count 0, button 2 spans x 141 to 155, centred near
			// its tick at 148.
			buttonX = (108+LayoutMetrics.subdivisionWidth*i)-((TimelinePanel)target).getStepCount()-7;
			component.setBounds(buttonX, buttonY, buttonWidth, buttonHeight);
		}
	}

	@Override
	public final String toString()
	{
		return getClass().getName();
	}
}
