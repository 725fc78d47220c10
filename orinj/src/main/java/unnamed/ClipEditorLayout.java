/*
 * Places the clip editor's children. The first child is the name field at a fixed spot. Every
 * later child is a WaveSlot marker, placed across the track by its time position, or at the shared
 * drag point while it is the clip being dragged in. All sizes come from LayoutMetrics and from
 * static state on ClipEditorPanel (sample count, timeline, drag point), so that state must exist
 * before layout runs.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public final class ClipEditorLayout implements LayoutManager
{
	private int preferredWidth;
	private int preferredHeight;
	/**
	 * Cleared by either size query, and layoutContainer recomputes sizes only while it is still
	 * set.
	 */
	private boolean needsLayout;

	public ClipEditorLayout(ClipEditorPanel panel)
	{
		preferredWidth = 0;
		preferredHeight = 0;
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
		// Width is a 120-pixel left margin, plus one subdivision width per sample entry, plus the
		// insets and 20 pixels of slack.
		preferredWidth = 120+(LayoutMetrics.subdivisionWidth*ClipEditorPanel.getSampleCount())+(insets.left+insets.right)+20;
		preferredHeight = LayoutMetrics.loopTrackHeight+LayoutMetrics.trackSpacing;
	}

	@Override
	public final Dimension preferredLayoutSize(Container target)
	{
		Dimension dimension = new Dimension(0, 0);

		computeSizes(target);
		Insets insets = target.getInsets();
		dimension.width = preferredWidth + insets.left + insets.right;
		dimension.height = preferredHeight + insets.top + insets.bottom;

		needsLayout = false;
		return dimension;
	}

	@Override
	public final Dimension minimumLayoutSize(Container target)
	{
		Dimension dimension = new Dimension(0, 0);

		Insets insets = target.getInsets();
		dimension.width = insets.left + insets.right;
		dimension.height = insets.top + insets.bottom;

		needsLayout = false;
		return dimension;
	}

	@Override
	public final void layoutContainer(Container target)
	{
		if(needsLayout)
		{
			computeSizes(target);
		}

		Component component = target.getComponent(0);
		component.setBounds(5, 5, 95, 20);

		int end = target.getComponentCount();
		double timelineDuration = ((double)(ClipEditorPanel.getTimeline().getSubdivisionCount())*(ClipEditorPanel.getTimeline().getSubdivisionDuration()))/1000000.0;
		double samples = LayoutMetrics.subdivisionWidth*ClipEditorPanel.getSampleCount();
		WaveSlot newClip = ClipEditorPanel.getNewClip();
		int dragX = ClipEditorPanel.getDragX();
		int dragY = ClipEditorPanel.getDragY();
		for(int i=1; i<end; i++)
		{
			component = target.getComponent(i);
			if(component != newClip)
			{
				// A position is mapped onto the track's pixel span relative to the timeline
				// length, so with a 320-pixel span over a length of 4.0, a clip at 2.0 lands at
				// 160+103 = 263; markers are 30 pixels high and centred on the track's middle.
				component.setBounds((int)((samples*((WaveSlot)component).getPosition())/timelineDuration)+103, (LayoutMetrics.loopTrackHeight/2)-15, 10, 30);
			}
			else
			{
				component.setBounds(dragX, dragY, 10, 30);
			}
		}
	}

	@Override
	public final String toString()
	{
		return getClass().getName();
	}
}
