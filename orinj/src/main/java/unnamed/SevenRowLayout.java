/*
 * Places exactly seven children in a fixed order, each at x 0 and across the full inner width.
 * Four header rows come first, then a middle row that takes whatever the fixed rows leave, then
 * two footer rows anchored to the bottom. The size queries share a cached measurement of children
 * 1 onward, taken against the container's current size. The container needs at least seven
 * children, because the layout fetches each index directly.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

// Stacks four 17 pixel rows, a filling row, a 16 pixel row and a 60 pixel row at the bottom.
public final class SevenRowLayout implements LayoutManager
{
  private int minWidth = 0;
  private int minHeight = 0;
  private int prefWidth = 0;
  private int prefHeight = 0;

  private boolean dirty = true;

  public SevenRowLayout(MidiEditorDialog host)
  {
  }

  public final void addLayoutComponent(String name, Component comp)
  {
  }

  public final void removeLayoutComponent(Component comp)
  {
  }

  private void measure(Container parent)
  {
    Component comp;
    int componentCount = parent.getComponentCount();

    prefWidth = parent.getSize().width;
    prefHeight = parent.getSize().height;

    // The preferred size is the larger of the container's current size and each visible child's
    // preferred size from index 1 on, so it never shrinks below what the container already has.
    for(int iter = 1;iter < componentCount;iter++)
    {
      comp = parent.getComponent(iter);

      if(comp.isVisible())
      {
        prefWidth = Math.max(prefWidth,comp.getPreferredSize().width);
        prefHeight = Math.max(prefHeight,comp.getPreferredSize().height);
      }
    }

    minWidth = 0;
    minHeight = 0;

    for(int iter = 1;iter < componentCount;iter++)
    {
      comp = parent.getComponent(iter);

      if(comp.isVisible())
      {
        minWidth = Math.max(comp.getMinimumSize().width,minWidth);
        minHeight = Math.max(comp.getMinimumSize().height,minHeight);
      }
    }
  }

  public final Dimension preferredLayoutSize(Container parent)
  {
    Dimension dim = new Dimension(0,0);
    Insets insets;

    measure(parent);

    insets = parent.getInsets();

    dim.width = prefWidth + insets.left + insets.right;
    dim.height = prefHeight + insets.top + insets.bottom;

    dirty = false;

    return(dim);
  }

  public final Dimension minimumLayoutSize(Container parent)
  {
    Dimension dim = new Dimension(0,0);
    Insets insets = parent.getInsets();

    // Uses the values cached by the last measure; before any measurement they are zero, which
    // leaves just the insets.
    dim.width = minWidth + insets.left + insets.right;
    dim.height = minHeight + insets.top + insets.bottom;

    dirty = false;

    return(dim);
  }

  public final void layoutContainer(Container parent)
  {
    Component comp;
    int xSize;
    int xLoc;
    int ySize;
    int yLoc;
    Insets insets = parent.getInsets();

    xLoc = (int)parent.getComponent(0).getBounds().getX();
    xSize = parent.getSize().width - (insets.left + insets.right);
    // The width never falls below the first child's current x, and the next lines apply the same
    // floor to the height using its y.
    xSize = Math.max(xSize,xLoc);

    yLoc = (int)parent.getComponent(0).getBounds().getY();
    ySize = parent.getSize().height - (insets.left + insets.right);
    ySize = Math.max(ySize,yLoc);

    if(dirty)
    {
      measure(parent);
    }

    comp = parent.getComponent(0);

    if(comp.isVisible())
    {
      comp.setBounds(0,0,xSize,17);
    }

    comp = parent.getComponent(1);

    if(comp.isVisible())
    {
      comp.setBounds(0,17,xSize,17);
    }

    comp = parent.getComponent(2);

    if(comp.isVisible())
    {
      comp.setBounds(0,34,xSize,17);
    }

    comp = parent.getComponent(3);

    if(comp.isVisible())
    {
      comp.setBounds(0,51,xSize,17);
    }

    comp = parent.getComponent(4);

    if(comp.isVisible())
    {
      // The filling row gets ySize less the 68 pixels above it and the 76 below. For a ySize of
      // 400 it is 256 high at y 68, child 5 sits at y 324 and child 6 at y 340.
      comp.setBounds(0,68,xSize,ySize - 68 - 16 - 60);
    }

    comp = parent.getComponent(5);

    if(comp.isVisible())
    {
      comp.setBounds(0,ySize - 16 - 60,xSize,16);
    }

    comp = parent.getComponent(6);

    if(comp.isVisible())
    {
      comp.setBounds(0,ySize - 60,xSize,60);
    }
  }

  public final String toString()
  {
    return(getClass().getName());
  }
}
