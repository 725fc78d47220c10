package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/******************************************************************************
*
*   NoteGridLayout Class
*
*       Places the control markers (NoteView) of the MidiControlPanel by
*   their time, at the MIDI view's pixels per second.
******************************************************************************/

public final class NoteGridLayout implements LayoutManager
{
    private MidiControlPanel panel;

/******************************************************************************
*   NoteGridLayout(MidiControlPanel panel)
******************************************************************************/

    public NoteGridLayout(MidiControlPanel panel)
    {
        this.panel = panel;
    }

/******************************************************************************
*   addLayoutComponent(String s, Component c)
******************************************************************************/

    @Override
    public final void addLayoutComponent(String s, Component c)
    {
        return;
    }

/******************************************************************************
*   removeLayoutComponent(Component c)
******************************************************************************/

    @Override
    public final void removeLayoutComponent(Component c)
    {
        return;
    }

/******************************************************************************
*   preferredLayoutSize(Container target)
*
*       The width of the container by the height of the control lane.
******************************************************************************/

    @Override
    public final Dimension preferredLayoutSize(Container target)
    {
        Insets insets = target.getInsets();
        Dimension dimension = new Dimension(0, 0);

        dimension.width = target.getWidth();
        dimension.height = 17 + insets.top + insets.bottom;
        return dimension;
    }

/******************************************************************************
*   minimumLayoutSize(Container target)
******************************************************************************/

    @Override
    public final Dimension minimumLayoutSize(Container target)
    {
        Insets insets = target.getInsets();
        Dimension dimension = new Dimension(0, 0);

        dimension.width = insets.left + insets.right;
        dimension.height = insets.top + insets.bottom;
        return dimension;
    }

/******************************************************************************
*   layoutContainer(Container target)
*
*       Places each visible NoteView, centred on its time, in a 12 by 12 box.
******************************************************************************/

    @Override
    public final void layoutContainer(Container target)
    {
        Component c;
        Insets insets = target.getInsets();
        int count = target.getComponentCount();

        for (int i = 0; i < count; i++) {
            c = target.getComponent(i);
            if (c.isVisible()) {
                c.setBounds((int)((((NoteView)c).getTime() - panel.getPosition()) * LayoutMetrics.midiPixelsPerSecond) - 6, insets.top, 12, 12);
            }
        }
    }

/******************************************************************************
*   toString()
******************************************************************************/

    @Override
    public final String toString()
    {
        return getClass().getName();
    }
} // end NoteGridLayout class
