/*
 * Places the first five children of a container in a fixed vertical stack: index 0 to 2 as
 * full-width 17-pixel rows at y 0, 17 and 34, index 3 filling from y 51 to 16 pixels above the
 * panel height, and index 4 as a 16-pixel strip at the bottom. The size queries share cached sizes
 * that measureChildren fills from the visible children. preferredLayoutSize always re-measures,
 * but minimumLayoutSize only reads the cache, so it returns just the insets until a measurement
 * has run.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

//layout manager for MixerDialog2: three 17-pixel rows on top, a stretching
//middle component and a 16-pixel strip at the bottom
//
public final class ControlLayout2 implements LayoutManager {

	/**
	 * Largest minimum width and height among visible children from index 1 on, filled by
	 * measureChildren and read by minimumLayoutSize.
	 */
	private int minWidth = 0, minHeight = 0;
	private int prefWidth = 0, prefHeight = 0;
	/**
	 * Set at construction and cleared by either size query; layoutContainer re-measures only while
	 * it is still set.
	 */
	private boolean sizesStale;
	
	public ControlLayout2(MixerDialog2 mDlg) {
		sizesStale = true;
	}
	
	@Override
	public final void addLayoutComponent(String name, Component comp) {
	
	}
	
	@Override
	public final void removeLayoutComponent(Component comp) {
	
	}
	
	private void measureChildren(Container c) {
		//number of components in the layout
		int count	=	c.getComponentCount();
		
		Component comp;
		
		// The preferred size starts from the container's current size, so it never comes out
		// smaller than the container is now; each visible child from index 1 on can only enlarge
		// it. Example: a 300x200 container with a child preferring 400x50 gives 400x200.
		prefWidth = c.getSize().width;
		prefHeight = c.getSize().height;
		
		for(int i = 1; i < count; i++) {
			comp = c.getComponent(i);
			
			if(comp.isVisible()) {
				prefWidth = Math.max(prefWidth, comp.getPreferredSize().width);
				prefHeight = Math.max(prefHeight, comp.getPreferredSize().height);
			}
		}
		
		minWidth = minHeight = 0;
		for(int i = 1; i < count; i++) {
			comp = c.getComponent(i);
			
			if(comp.isVisible()) {
				minWidth = Math.max(comp.getMinimumSize().width, minWidth);
				minHeight = Math.max(comp.getMinimumSize().height, minHeight);
			}
		}
	}

	@Override
	public final Dimension preferredLayoutSize(Container c) {		
		Dimension prefSize = new Dimension(0,0);
	
		measureChildren(c);
		
		Insets insets = c.getInsets();
		
		prefSize.width = prefWidth + insets.left + insets.right;
		prefSize.height = prefHeight + insets.top + insets.bottom;
		
		sizesStale = false;
		
		return prefSize;
	}
	
	@Override
	public final Dimension minimumLayoutSize(Container c) {
		Dimension minSize = new Dimension(0,0);
	
		Insets insets = c.getInsets();
		minSize.width = minWidth + insets.left + insets.right;
		minSize.height = minHeight + insets.top + insets.bottom;

		sizesStale = false;
		
		return minSize;
	}
	
	@Override
	public final void layoutContainer(Container c) {
		Insets insets = c.getInsets();
	
		int panelWidth = c.getSize().width - (insets.left + insets.right);
		panelWidth = Math.max(panelWidth, (int)c.getComponent(0).getBounds().getX());
		
		int panelHeight = c.getSize().height - (insets.left + insets.right);
		panelHeight = Math.max(panelHeight, (int)c.getComponent(0).getBounds().getY());
		
		if(sizesStale) {
			measureChildren(c);
		}
		
		// getComponent throws if the container holds fewer than five children.
		Component comp = c.getComponent(0);
		
		if(comp.isVisible()) {
			comp.setBounds(0,0,
				panelWidth,17);
		}
		comp = c.getComponent(1);
		
		if(comp.isVisible()) {
			comp.setBounds(0,17,
				panelWidth,17);
		}
		comp = c.getComponent(2);
		
		if(comp.isVisible()) {
			comp.setBounds(0,34,
				panelWidth,17);
		}
		comp = c.getComponent(3);
		
		// With a panel height of 300, this child gets y 51 and height 300 - 51 - 16 = 233, and the
		// bottom strip starts at y 284.
		if(comp.isVisible()) {
			comp.setBounds(0,17 + (17*2),
				panelWidth,panelHeight - (17 + (17*2)) - 16);
		}
		comp = c.getComponent(4);
		
		if(comp.isVisible()) {
			comp.setBounds(0,panelHeight - 16,
				panelWidth,16);
		}
	}
	
	@Override
	public final String toString() {
		return getClass().getName();
	}
}
