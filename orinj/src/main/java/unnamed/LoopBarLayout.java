/*
 * Sizes the editor surface from the song length and places two children in it. Child 1, cast to
 * PianoRollPanel, fills the measured area inside the insets. Child 0, cast to ValueBar, becomes a
 * 2 pixel wide vertical line at the x its getPixels returns. Each preferred size query recomputes
 * the sizes, and the minimum size always equals the preferred size.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

// This class handles the layout of the PianoRollPanel and the ValueBar within the EditorPane.
public final class LoopBarLayout implements LayoutManager
{
  private int minWidth = 0;
  private int minHeight = 0;
  private int prefWidth = 0;
  private int prefHeight = 0;

  private boolean dirty = true;

  public LoopBarLayout(MidiEditorDialog host)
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
    prefWidth = 2000;

    // Without a sequence the width stays at the 2000 pixel floor. Otherwise microseconds are
    // turned into seconds, scaled by pixels per second and padded by 500; a 30 s sequence at 100
    // pixels per second gives 3000 + 500 = 3500.
    if(((PianoRollPanel)parent.getComponent(1)).getSong().getSequence() != null)
    {
      prefWidth = Math.max(2000,(int)(((PianoRollPanel)
        parent.getComponent(1)).getSong().getSequence().getMicrosecondLength() *
        LayoutMetrics.midiPixelsPerSecond / 1000000.0) + 500);
    }

    // One row of noteHeight for each of the 128 MIDI note numbers.
    prefHeight = (int)(128.0 * LayoutMetrics.noteHeight);

    minWidth = prefWidth;
    minHeight = prefHeight;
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

    xLoc = insets.left;
    xSize = prefWidth - insets.left - insets.right;

    yLoc = insets.top;
    ySize = prefHeight - insets.top - insets.bottom;

    if(dirty)
    {
      measure(parent);
    }

    comp = parent.getComponent(1);

    if(comp.isVisible())
    {
      comp.setBounds(xLoc,yLoc,xSize,ySize);
    }

    comp = parent.getComponent(0);

    if(comp.isVisible())
    {
      // Spans the full measured height, so the marker crosses every note row.
      comp.setBounds(((ValueBar)comp).getPixels(),yLoc,2,ySize);
    }
  }

  public final String toString()
  {
    return(getClass().getName());
  }
}
