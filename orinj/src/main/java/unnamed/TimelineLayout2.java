/*
 * Sizes and places the children of the SequencePanel timeline pane. The width follows the length
 * of the MIDI sequence and the height is fixed at 60 pixels. Every child after index 0 is laid out
 * as a WaveView starting at the left inset, and the child at index 0 is drawn as a 2-pixel
 * ValueBar line at its own pixel position.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.sound.midi.Sequence;

/**
 *  Lays out the playhead and region components of the SequencePanel
 *  timeline.
 *
 *  @see SequencePanel
 *  @see LayoutManager
 */
public final class TimelineLayout2 implements LayoutManager {
    private int minWidth;
    private int minHeight;
    private int prefWidth;
    private int prefHeight;
    private boolean sizeDirty;
    /**
     * May be null; then only the 2000-pixel floor sets the width.
     */
    private Sequence sequence;

    public TimelineLayout2(SequencePanel sequencePanel, Sequence sequence) {
	minWidth = minHeight = prefWidth = prefHeight = 0;
	sizeDirty = true;
	this.sequence = sequence;
    }

    public final void addLayoutComponent(String name, Component comp)
    {
    }

    public final void removeLayoutComponent(Component comp)
    {
    }

    private void updateSizes()
    {
	prefWidth = 2000;
	if (sequence != null)
	    prefWidth = Math.max(2000, (int)(sequence.getMicrosecondLength() * LayoutMetrics.midiPixelsPerSecond / 1000000.0) + 500);
	prefHeight = 60;
	// Minimum equals preferred, so the pane never reports a size smaller than the full timeline.
	minWidth = prefWidth;
	minHeight = prefHeight;
    }

    public final Dimension preferredLayoutSize(Container parent)
    {
	Dimension dim = new Dimension(0, 0);
	updateSizes();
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
        Insets i = parent.getInsets();
        int x = i.left;
        int y = i.top;
        int w = prefHeight - i.top - i.bottom;
        int noComps = parent.getComponentCount();
        if(sizeDirty) {
            updateSizes();
        }
        for(int currentComp = 1; currentComp < noComps; currentComp++) {
            // Because of the cast, any child past index 0 that is not a WaveView throws
            // ClassCastException. Each width scales getTrimEnd by the same pixels-per-second
            // factor, with a floor of 2 pixels.
            WaveView component = (WaveView)parent.getComponent(currentComp);
	    if (component.isVisible())
		component.setBounds(x, y, Math.max(2, (int)(component.getTrimEnd() * LayoutMetrics.midiPixelsPerSecond)), w);
        }
	// Index 0 must be a ValueBar; its x comes from getPixels, so moving the playhead needs a new
	// layout pass.
	Component c = parent.getComponent(0);
	if (c.isVisible())
	    c.setBounds(((ValueBar)c).getPixels(), 0, 2, w);
    }

    public final String toString() {
        return getClass().getName();
    }
}
