package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

// This class lays out the tracks and the two bars drawn over them
public final class ControlLayout3 implements LayoutManager
{
    // private fields
    private int minWidth  = 0; // minimum allowed width
    private int minHeight = 0; // minimum allowed height
    private int prefWidth = 0; // preferred width
    private int rowHeight = (LayoutMetrics.trackHeight + LayoutMetrics.trackSpacing) * Defaults.sessionTrackCount; // total height of all rows

    private boolean needsMeasure = true; // true if component dimensions need to be re-measured

    private WaveEditorDialog2 owner;

    // constructor
    public ControlLayout3(WaveEditorDialog2 p,WaveEditorDialog2 o)
    {
        owner=o;
    }
	
    // this is called when a component is added to the parent component
    public final void addLayoutComponent(String name, Component comp)
    {
    }

    public final void removeLayoutComponent(Component comp)
    {
    }

    // measure the required size of window
    private void measure(Container container)
    {
    	int index    = 0;
    	int children = 0;
    	Component child = null;

    	children = container.getComponentCount();

    	prefWidth = 0;
    	rowHeight = (LayoutMetrics.trackHeight + LayoutMetrics.trackSpacing) * Defaults.sessionTrackCount;

    	minWidth  = 0;
    	minHeight = 0;

    	// iterate through children and compute sizes
    	for(index = 1; index < children; ++ index)
    	{
    		child = container.getComponent(index);

    		if (child.isVisible())
    		{
    			// calculate preferred and minimum sizes
    			prefWidth = Math.max(prefWidth, child.getPreferredSize().width);

    			minWidth  = Math.max(child.getMinimumSize().width, minWidth);
    			minHeight = Math.max(child.getMinimumSize().height, minHeight);
    		}
    	}

    	// pad the preferred width
    	prefWidth += 200;
    }

    // calculate preferred size of the component
    public final Dimension preferredLayoutSize(Container container)
    { 
		Dimension dim = new Dimension(0, 0);
    	Insets insets = null;

    	measure(container);

    	insets = container.getInsets();
    	dim.width  = prefWidth + insets.left + insets.right;
    	dim.height = rowHeight + insets.top + insets.bottom;

    	needsMeasure = false;

    	return dim;
    }
	
    // calculate minimum size of the component
    public final Dimension minimumLayoutSize(Container container)
    {
    	Dimension dim = new Dimension(0, 0);
    	Insets insets = null;

    	insets = container.getInsets();
    	dim.width  = minWidth + insets.left + insets.right;
    	dim.height = minHeight + insets.top + insets.bottom;

    	needsMeasure = false;

    	return dim;
    }

    // determine the final positions of components and set their bounds
    public final void layoutContainer(Container container)
    {
    	int wavesIndex = 0;

    	int width  = 0;
    	int x      = 0;
    	int y      = 0;

    	Insets insets  = null;
    	Component child      = null;
    	Component playhead   = null;
    	Component selectionMarker = null;

    	// calculate necessary components
    	insets = container.getInsets();
    	width  = container.getSize().width - (insets.left + insets.right);
    	width  = Math.max(width, (int) container.getComponent(0).getBounds().getX());

    	x = insets.left;
    	y = insets.top;

    	// re-measure if required
    	if (needsMeasure)
    		measure(container);

    	// iterate through tracks, allocating height as necessary
    	for(wavesIndex = 2; wavesIndex <(2 + Defaults.sessionTrackCount); ++ wavesIndex)
    	{
    		// pick the correct component to use
    		child = owner.getTrack(wavesIndex - 2);

    		// only attempt to resize this component if it is visible
    		if (child.isVisible())
    		{
    			child.setBounds(x, y, width, LayoutMetrics.trackHeight);
    			y += (LayoutMetrics.trackHeight + LayoutMetrics.trackSpacing);
    		}
    	}

    	// get the two bar components
    	playhead    = container.getComponent(0);
    	selectionMarker = container.getComponent(1);

    	// check if the playhead and selection marker need to be swapped
    	if (playhead.getClass() == MarkerBar.class)
    	{      
    		selectionMarker = playhead;
    		playhead    = container.getComponent(1);
    	}

    	// position the markers bar
    	if (playhead.isVisible())
    		playhead.setBounds(((ValueBar)playhead).getPixels(), 0, 2, (LayoutMetrics.trackHeight + LayoutMetrics.trackSpacing) * Defaults.sessionTrackCount);

    	// position the marker bar
    	if (selectionMarker.isVisible())
    	{
    		if(((MarkerBar)selectionMarker).getSelected())
    			selectionMarker.setBounds(((MarkerBar)selectionMarker).getPixels(), 0, 1, (LayoutMetrics.trackHeight + LayoutMetrics.trackSpacing) * Defaults.sessionTrackCount);
    		else
    			selectionMarker.setBounds(((MarkerBar)selectionMarker).getPixels(), 0, 0, (LayoutMetrics.trackHeight + LayoutMetrics.trackSpacing) * Defaults.sessionTrackCount);
    	}
    }

    public final String toString()
    {
    	return getClass().getName();
    }
}
