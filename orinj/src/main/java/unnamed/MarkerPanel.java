/*
 * Hosts Marker components along a time strip laid out by MarkerLayout, and turns mouse actions and
 * public edit calls into marker changes. The panel listens for presses on itself. Markers it
 * creates or reads register it as their mouse and motion listener, so their clicks, presses, drags
 * and releases arrive here with the marker as source. Edits keep at most one marker selected and
 * push a snapshot of the affected marker or of the whole panel onto the shared undo manager before
 * applying changes. Persistence writes the offset, the marker count and then each marker's own
 * record, and the reading methods rebuild markers in that same order.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/******************************************************************************
*
*   MarkerPanel Class:
*
*       This class is used here to define a Panel that is used to hold
*   Markers.
******************************************************************************/

public final class MarkerPanel extends JPanel implements UndoStep, MouseListener, MouseMotionListener
{
    /**
     * This is the time shown at the panel's left edge. Layout puts a marker at (time − offset) ×
     * scale, and presses map x back to time as offset + x / scale.
     */
    private double offset = 0.0;
    /**
     * A single hand cursor is shared by the panel and every marker it creates on a press.
     */
    private static final Cursor markerCursor = new Cursor(Cursor.HAND_CURSOR);
    /**
     * Set by a press on a marker and cleared by any release; while non-null, drags move this
     * marker.
     */
    private Marker dragMarker = null;
    /**
     * Holds the marker's time before the drag, so the release can record the pre-move position for
     * undo.
     */
    private double dragStartTime = 0.0;

    /**
     * Receives onChange(false) when a mouse action changes the selection or a marker's properties.
     */
    private FlagListener        flagListener;


/******************************************************************************
*   MarkerPanel()
*
*       Constructor for this class.
******************************************************************************/

    public MarkerPanel(boolean reversed, FlagListener listener)
    {
        this.flagListener = listener;
        this.setToolTipText("Use to create and modify markers");
        this.setLayout(new MarkerLayout(this, reversed));
        // Only a mouse listener is attached to the panel itself. Drag events come from the
        // markers, which are given both listener types.
        addMouseListener(this);
        setCursor(markerCursor);
    }


/******************************************************************************
*   removeAllMarkers()
******************************************************************************/

    public final void removeAllMarkers()
    {
        // Drops all components without an undo snapshot, a flag notification or a repaint.
        removeAll();
        return;
    }


/******************************************************************************
*   getOffset()
******************************************************************************/

    public final double getOffset()
    {
        return offset;
    }


/******************************************************************************
*   setOffset(double offset)
******************************************************************************/

    public final void setOffset(double offset)
    {
        this.offset = offset;
    }


/******************************************************************************
*   mouseClicked(MouseEvent event)
*
*       Selects the clicked marker and, on a double click, opens its
*   properties dialog.
******************************************************************************/

    @Override
    public final void mouseClicked(MouseEvent event)
    {
        // Markers forward their events to this panel, so the event source separates a marker click
        // from a click on the empty strip, which does nothing here. The exact-class test excludes
        // Marker subclasses.
        if (event.getSource().getClass() == Marker.class) {
            Marker          source;

            source = (Marker)event.getSource();
            // The flag listener is told only when the selection actually changes.
            if (!source.isSelected())
                flagListener.onChange(false);
            source.setSelected(true);
            {
                int i, max;

                max = getComponentCount();
                // Every other marker is deselected, so the clicked one is the only selected
                // marker.
                for (i=0; i < max; i++) {
                    if (source != getComponent(i) && getComponent(i).getClass() == Marker.class)
                        ((Marker)getComponent(i)).setSelected(false);
                }
            }
            revalidate();
            repaint();
            // On a double click, the modal dialog blocks inside setVisible until OK or Cancel
            // disposes it.
            if (event.getClickCount() > 1) {
                MarkerDialog            dialog;

                dialog = new MarkerDialog();
                dialog.setLocationRelativeTo(source);
                dialog.setModal(true);
                dialog.setTime(source.getTime());
                dialog.setComment(source.getComment());
                dialog.setVisible(true);
                if (dialog.isConfirmed()) {
                    // The marker's snapshot is pushed only when the time or comment differs, and
                    // before the setters run, so undo restores the old values. An OK with no
                    // changes leaves the undo stack untouched.
                    if ((source.getTime() != dialog.getTime()) || (!source.getComment().equals(dialog.getComment()))) {
                        RampFunction.undoManager.push(new Object[] {source}, "Undo Marker Properties");
                    }
                    source.setTime(dialog.getTime());
                    source.setComment(dialog.getComment());
                    flagListener.onChange(false);
                    revalidate();
                    repaint();
                }
            }
            return;
        }
    }

/******************************************************************************
*   mouseEntered(MouseEvent event)
*
*       Handles the mouse entering a marker. This routine needs to do nothing.
******************************************************************************/

    @Override
    public final void mouseEntered(MouseEvent event)
    {
        return;
    }

/******************************************************************************
*   mouseExited(MouseEvent event)
*
*       Handles the mouse exiting a marker. This routine needs to do nothing.
******************************************************************************/

    @Override
    public final void mouseExited(MouseEvent event)
    {
        return;
    }

/******************************************************************************
*   mousePressed(MouseEvent event)
*
*       If the mouse was pressed on a marker, we need to drag that marker. If
*   it was pressed on the MarkerPanel, then we need to create a new marker.
******************************************************************************/

    @Override
    public final void mousePressed(MouseEvent event)
    {
        // A press on a marker selects it and records its time as the start of a possible drag.
        if (event.getSource().getClass() == Marker.class) {
            dragMarker = (Marker)event.getSource();
            if (!dragMarker.isSelected())
                flagListener.onChange(false);
            dragMarker.setSelected(true);
            dragStartTime = dragMarker.getTime();
            {
                int i, max;

                max = getComponentCount();
                for (i=0; i < max; i++) {
                    if (dragMarker != getComponent(i) && getComponent(i).getClass() == Marker.class)
                        ((Marker)getComponent(i)).setSelected(false);
                }
            }
            return;
        }
        // A press on the empty strip creates a marker at the pressed time.
        if (event.getSource() == this)  {
            Marker              marker;
            MarkerDialog        dialog;

            // The whole panel is snapshotted before the add, so undoing this step removes the new
            // marker.
            RampFunction.undoManager.push(new Object[] {this}, "Undo Add Marker");
            marker = new Marker();
            // Example: x = 200 pixels at 100 pixels per second with offset 1.5 gives 1.5 + 2.0 =
            // 3.5 seconds.
            marker.setTime(offset + (event.getX() / LayoutMetrics.pixelsPerSecond));
            marker.addMouseListener(this);
            marker.addMouseMotionListener(this);
            marker.setCursor(markerCursor);
            marker.setSelected(true);
            {
                int i, max;

                max = getComponentCount();
                for (i=0; i < max; i++) {
                    // This loop runs before add, so it never reaches the new marker, which stays
                    // the only selected one.
                    if (getComponent(i).getClass() == Marker.class)
                        ((Marker)getComponent(i)).setSelected(false);
                }
            }
            add(marker);
            flagListener.onChange(false);
            revalidate();
            repaint();
            dialog = new MarkerDialog();
            dialog.setLocationRelativeTo(marker);
            dialog.setModal(true);
            dialog.setTime(marker.getTime());
            dialog.setComment(marker.getComment());
            dialog.setVisible(true);
            // After Cancel the marker stays at the pressed time with its default comment. The add
            // itself is not rolled back.
            if (dialog.isConfirmed()) {
                if ((marker.getTime() != dialog.getTime()) || (!marker.getComment().equals(dialog.getComment())))
                    RampFunction.undoManager.push(new Object[] {marker}, "Undo Marker Properties");
                marker.setTime(dialog.getTime());
                marker.setComment(dialog.getComment());
                flagListener.onChange(false);
                revalidate();
                repaint();
            }
            return;
        }
    }

/******************************************************************************
*   mouseReleased(MouseEvent event)
*
*       Handles the mouse button being released on a marker.
******************************************************************************/

    @Override
    public final void mouseReleased(MouseEvent event)
    {
        // A press and release without movement pushes nothing.
        if (dragMarker != null && dragMarker.getTime() != dragStartTime) {
            double newStartTime = dragMarker.getTime();
            // The old time is restored briefly so the marker's undo snapshot records the pre-drag
            // position. The new time is then reapplied.
            dragMarker.setTime(dragStartTime);
            RampFunction.undoManager.push(new Object[] {dragMarker}, "Undo Move Marker");
            dragMarker.setTime(newStartTime);
            flagListener.onChange(false);
        }
        // Any release ends the drag, including one on the empty strip.
        dragMarker = null;
    }

/******************************************************************************
*   mouseDragged(MouseEvent event)
*
*       Handles moving a marker from one point on the MarkerPanel to another.
******************************************************************************/

    @Override
    public final void mouseDragged(MouseEvent event)
    {
        if (dragMarker != null) {
            // The event x is relative to the marker, so adding the marker's bounds x gives the
            // panel x, which becomes the marker's new centre. Example: bounds x 94, event x 3, 100
            // pixels per second and offset 2.0 give 97 pixels, or 2.97 seconds. Layout then places
            // the box at 91, centred on 97.
            dragMarker.setTime(offset + (event.getX() + dragMarker.getBounds().x)/LayoutMetrics.pixelsPerSecond);
            revalidate();
            repaint();
        }
    }

/******************************************************************************
*   mouseMoved(MouseEvent event)
*
*       Handles moving the mouse pointer on a marker.
******************************************************************************/

    @Override
    public final void mouseMoved(MouseEvent event)
    {
        return;
    }


/******************************************************************************
*   findSelectedMarker()
*
*       Returns the first selected Marker, or null if none is selected.
******************************************************************************/

    private Marker findSelectedMarker()
    {
        int i, max;

        max = getComponentCount();
        for (i=0; i < max; i++) {
            // Uses the same exact-class test and returns the lowest-index selected marker.
            if (getComponent(i).getClass() == Marker.class && ((Marker)getComponent(i)).isSelected()) {
                return((Marker)getComponent(i));
            }
        }
        return null;
    }


/******************************************************************************
*   getMarkers()
******************************************************************************/

    private Vector getMarkers()
    {
        int i, max;
        Vector v;

        max = getComponentCount();
        // Builds a new vector on each call holding only the Marker components, in component order.
        v = new Vector(0);
        for (i=0; i < max; i++) {
            if (getComponent(i).getClass() == Marker.class)
                v.add((Marker)getComponent(i));
        }
        return v;
    }


/******************************************************************************
*   editSelectedMarker()
******************************************************************************/

    public final boolean editSelectedMarker()
    {
        Marker              marker;
        MarkerDialog        dialog;

        // With nothing selected, the user sees an error and the method returns false without
        // opening a dialog.
        if ((marker = findSelectedMarker()) == null) {
            JOptionPane.showMessageDialog(this, "There are no selected markers", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        dialog = new MarkerDialog();
        dialog.setLocationRelativeTo(marker);
        dialog.setModal(true);
        dialog.setTime(marker.getTime());
        dialog.setComment(marker.getComment());
        dialog.setVisible(true);
        if (dialog.isConfirmed()) {
            // The snapshot is pushed on every OK, even when nothing changed. This path does not
            // notify the flag listener.
            RampFunction.undoManager.push(new Object[] {marker}, "Undo Marker Properties");
            marker.setTime(dialog.getTime());
            marker.setComment(dialog.getComment());
            revalidate();
            repaint();
            return true;
        } else
            return false;
    }


/******************************************************************************
*   addMarker()
******************************************************************************/

    public final boolean addMarker()
    {
        int i, max;
        MarkerDialog        dialog;
        Marker              marker;

        // The marker is created off the panel, so the dialog starts from its default time and
        // comment, and nothing is added on Cancel.
        marker = new Marker();
        dialog = new MarkerDialog();
        dialog.setLocationRelativeTo(marker);
        dialog.setModal(true);
        dialog.setTime(marker.getTime());
        dialog.setComment(marker.getComment());
        dialog.setVisible(true);
        if (dialog.isConfirmed()) {
            // A panel snapshot is pushed only when the entered time or comment differs from the
            // new marker's defaults.
            if ((marker.getTime() != dialog.getTime()) || (!marker.getComment().equals(dialog.getComment()))) {
                RampFunction.undoManager.push(new Object[] {this}, "Undo Add Marker");
            }
            marker.setTime(dialog.getTime());
            marker.setComment(dialog.getComment());
            marker.setSelected(true);
            // Existing markers are deselected before the add, leaving the new marker as the only
            // selected one.
            max = getComponentCount();
            for (i=0; i < max; i++) {
                if (getComponent(i).getClass() == Marker.class)
                    ((Marker)getComponent(i)).setSelected(false);
            }
            marker.addMouseListener(this);
            marker.addMouseMotionListener(this);
            add(marker);
            revalidate();
            repaint();
            return true;
        } else
            return false;
    }


/******************************************************************************
*   removeSelectedMarker()
******************************************************************************/

    public final boolean removeSelectedMarker()
    {
        Marker marker;
        Marker nearest;

        if ((marker = findSelectedMarker()) == null) {
            JOptionPane.showMessageDialog(this, "There are no selected markers", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // The whole panel is snapshotted before removal, so undo brings the marker back.
        RampFunction.undoManager.push(new Object[] {this}, "Undo Remove Marker");
        remove(marker);

        // The search runs after the removal, so the nearest marker is picked among those left.
        // With no components left, nothing is selected.
        if ((nearest = findNearestMarker(marker)) != null) {
            nearest.setSelected(true);
            {
                int i, max;

                max = getComponentCount();
                for (i=0; i < max; i++) {
                    if (nearest != getComponent(i) && getComponent(i).getClass() == Marker.class)
                        ((Marker)getComponent(i)).setSelected(false);
                }
            }
        }

        revalidate();
        repaint();
        return true;
    }


/******************************************************************************
*   findNearestMarker(Marker marker)
*
*       Returns the Marker on this panel whose time is closest to the time of
*   the given marker, or null if the panel is empty.
******************************************************************************/

    private Marker findNearestMarker(Marker marker)
    {
        int i, max=0;
        int i_dist=0;
        int found=0;
        double nearest=0.0;
        double distance;

        // Returns null for a panel with no components.
        if ((max = getComponentCount()) <= 0)
            return null;

        // The running minimum is seeded from component 0, so the result stays index 0 unless a
        // later marker is strictly closer.
        while (found == 0 && max > 0) {
            if (getComponent(0).getClass() == Marker.class) {
                found = 1;
                i_dist = 0;
                nearest = Math.abs(marker.getTime() - ((Marker)getComponent(0)).getTime());
            }
        }

        for (i=0; i < max; i++) {
            if (getComponent(i).getClass() != Marker.class)
                continue;
            // The strict less-than keeps the earliest index on ties. Example: target 5.0 and
            // markers at 2.0, 6.0 and 4.0 give distances 3.0, 1.0 and 1.0, so the marker at 6.0 is
            // returned.
            if ((distance = Math.abs(marker.getTime() - ((Marker)getComponent(i)).getTime())) < nearest) {
                nearest = distance;
                i_dist = i;
            }
        }

        return((Marker)getComponent(i_dist));
    }


/******************************************************************************
*   editMarkers()
******************************************************************************/

    public final boolean editMarkers()
    {
        Vector          v;
        Marker          selected;
        MarkersDialog   dialog;
        boolean         diff;

        dialog = new MarkersDialog(getMarkers(), this, this);
        dialog.setLocationRelativeTo(this);
        dialog.setModal(true);
        dialog.setVisible(true);

        if (dialog.isConfirmed()) {
            diff = false;
            // The comparison is by object identity and position. A reorder, removal or addition
            // counts as a change, while the same marker objects in the same order count as
            // unchanged and push no snapshot.
            if (getComponentCount() == dialog.getMarkers().size()) {
                int i, max;

                max = dialog.getMarkers().size();
                for (i = 0; i < max; i++) {
                    if (getComponent(i) != dialog.getMarkers().get(i)) {
                        diff = true;
                        break;
                    }
                }

            } else
                diff = true;
            if (diff)
                RampFunction.undoManager.push(new Object[] {this}, "Undo Changes To Markers");
            v = dialog.getMarkers();
            selected = null;
            {
                int i, max;

                max = getComponentCount();
                // If several markers are selected, the loop keeps the last one.
                for (i=0; i < max; i++) {
                    if ((this.getComponent(i).getClass() == Marker.class) && ((Marker)this.getComponent(i)).isSelected())
                        selected = (Marker)getComponent(i);
                }
            }

            // All components are replaced by the dialog's list, in the dialog's order.
            this.removeAll();
            {
                int i, max;
                Marker marker;

                max = v.size();
                for (i=0; i < max; i++) {
                    marker = (Marker)v.get(i);
                    add(marker);
                }
            }

            {
                int i, max;

                max = this.getComponentCount();
                // With no previous selection, the first marker becomes selected. Otherwise the
                // marker nearest in time to the old selection is chosen, which is the same object
                // when it is still in the list and no earlier marker shares its time.
                if (selected == null) {
                    for (i=0; i < max; i++) {
                        if (this.getComponent(i).getClass() != Marker.class)
                            continue;
                        ((Marker)this.getComponent(i)).setSelected(true);
                        break;
                    }
                } else
                {
                    int j,maxj;
                    Marker nearest;

                    if ((nearest = findNearestMarker(selected)) != null) {
                        nearest.setSelected(true);
                        maxj = this.getComponentCount();
                        for (j=0; j < maxj; j++) {
                            if (nearest == this.getComponent(j) || this.getComponent(j).getClass() != Marker.class)
                                continue;
                            ((Marker)this.getComponent(j)).setSelected(false);
                        }
                    }
                }
            }

            this.revalidate();
            this.repaint();

            revalidate();
            repaint();
            return true;
        } else
            return false;
    }


/******************************************************************************
*   writeTo(ObjectOutputStream stream)
*
*       Used to write an instance of this class to an ObjectOutputStream.
******************************************************************************/

    public final boolean writeTo(ObjectOutputStream stream)
    {
        int markers = 0;
        int i, max;

        // Markers are counted first because the count is written ahead of their records and the
        // readers loop on it.
        max = getComponentCount();
        for (i=0; i < max; i++) {
            if (getComponent(i).getClass() == Marker.class)
                markers++;
        }

        try {
            stream.writeDouble(offset);
            stream.writeInt(markers);
            for (i=0; i < max; i++) {
                // A marker whose write fails stops the loop and returns false, leaving a partial
                // record in the stream.
                if (getComponent(i).getClass() == Marker.class && !((Marker)getComponent(i)).writeTo(stream))
                    return false;
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }


/******************************************************************************
*   save(DataStream stream)
*
*       Used to save an instance of this class to stream.
******************************************************************************/

    @Override
    public final boolean save(UndoFile stream)
    {
        // This is the UndoStep counterpart of writeTo. It writes the same layout of offset, count
        // and marker records into an UndoFile.
        int markers = 0;
        int i, max;

        max = getComponentCount();
        for (i=0; i < max; i++) {
            if (getComponent(i).getClass() == Marker.class)
                markers++;
        }

        try {
            stream.writeDouble(offset);
            stream.writeInt(markers);
            for (i=0; i < max; i++) {
                // As in writeTo, the first failing marker ends the save with false.
                if (getComponent(i).getClass() == Marker.class && !((Marker)getComponent(i)).save(stream))
                    return false;
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }


/******************************************************************************
*   readFrom(ObjectInputStream stream)
*
*       Used to read in an instance of this class from an ObjectInputStream.
******************************************************************************/

    public final boolean readFrom(ObjectInputStream stream)
    {
        try {
            Marker marker;
            int i, markers;

            // Existing markers are cleared before reading, so a failure partway leaves only the
            // markers read so far.
            this.removeAll();
            offset = stream.readDouble();
            markers = stream.readInt();
            for (i=0; i < markers; i++) {
                marker = new Marker();
                if (!marker.readFrom(stream))
                    return false;
                // Loaded markers register this panel as listener so they can be clicked and
                // dragged.
                marker.addMouseListener(this);
                marker.addMouseMotionListener(this);
                this.add(marker);
            }
        } catch (IOException e) {
            return false;
        }
        this.revalidate();
        this.repaint();
        return true;
    }


/******************************************************************************
*   restore(DataStream stream)
*
*       Used to read an instance of this class back from a DataStream.
******************************************************************************/

    @Override
    public final boolean restore(UndoFile stream)
    {
        try {
            Marker marker;
            int i, markers;

            // Mirrors save: offset, then count, then that many marker records, clearing the panel
            // first just as readFrom does.
            this.removeAll();
            offset = stream.readDouble();
            markers = stream.readInt();
            for (i=0; i < markers; i++) {
                marker = new Marker();
                if (!marker.restore(stream))
                    return false;
                // Restored markers get both listener types, as in readFrom, so undo yields markers
                // that still respond to the mouse.
                marker.addMouseListener(this);
                marker.addMouseMotionListener(this);
                this.add(marker);
            }
        } catch (IOException e) {
            return false;
        }
        this.revalidate();
        this.repaint();
        return true;
    }
} // end MarkerPanel class
