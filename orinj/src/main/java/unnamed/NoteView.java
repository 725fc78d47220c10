package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;
import javax.swing.JComponent;

/******************************************************************************
*
*   NoteView Class:
*
*       This class is the marker of one control event (volume, pan, program,
*   channel pressure, pitch bend, time signature, tempo, key signature) in the
*   control lane of the MIDI view.  It keeps the event, the index of its track
*   and its time in seconds.
******************************************************************************/

public final class NoteView extends JComponent implements UndoStep
{
    private MidiEvent event = null;
    private int track = 0;
    private double time = 0.0;
    private boolean selected = false;
    // The event as it was set or last saved: MidiControlPanel pushes the
    // marker after its dialog has changed the event, so save writes this.
    private MidiEvent kept = null;
    private double keptTime = 0.0;
    private static final int[]  xPoints = {0, 12, 6};
    private static final int[]  yPoints = {0, 0, 12};
    private static final Color  normalColor = new Color(0, 0, 100);
    private static final Color  selectedColor = new Color(0, 0, 200);
    private static final Color  outlineColor = Color.black;


/******************************************************************************
*   NoteView()
******************************************************************************/

    public NoteView()
    {
        super();
    }

/******************************************************************************
*   setEventAt(MidiEvent event, double secondsPerTick, int track)
*
*       Sets the event of the marker and its track; the time of the marker
*   is the tick of the event in seconds.
******************************************************************************/

    public final void setEventAt(MidiEvent event, double secondsPerTick, int track)
    {
        this.event = event;
        this.track = track;
        this.time = event.getTick() * secondsPerTick;
        keep();
    }

    private void keep()
    {
        kept = new MidiEvent((MidiMessage)event.getMessage().clone(), event.getTick());
        keptTime = time;
    }

/******************************************************************************
*   getEvent()
******************************************************************************/

    public final MidiEvent getEvent()
    {
        return event;
    }

/******************************************************************************
*   getTrack() / setTrack(int track)
*
*       The index of the track of the event in the sequence.
******************************************************************************/

    public final int getTrack()
    {
        return track;
    }

    public final void setTrack(int track)
    {
        this.track = track;
    }

/******************************************************************************
*   getTime() / setTime(double time)
*
*       The time of the marker in seconds.
******************************************************************************/

    public final double getTime()
    {
        return time;
    }

    public final void setTime(double time)
    {
        this.time = time;
    }

/******************************************************************************
*   isSelected() / setSelected(boolean selected)
******************************************************************************/

    public final boolean isSelected()
    {
        return selected;
    }

    public final void setSelected(boolean selected)
    {
        this.selected = selected;
        repaint();
    }

/******************************************************************************
*   paintComponent(Graphics graphics)
*
*       Renders the marker.
******************************************************************************/

    @Override
    public final void paintComponent(Graphics graphics)
    {
        if (selected)
            graphics.setColor(selectedColor);
        else
            graphics.setColor(normalColor);
        graphics.fillPolygon(xPoints, yPoints, 3);
        graphics.setColor(outlineColor);
        graphics.drawPolygon(xPoints, yPoints, 3);
    }

/******************************************************************************
*   save(UndoFile stream)
*
*       Saves the tick, the track, the time and the message of the event.
******************************************************************************/

    @Override
    public final boolean save(UndoFile stream)
    {
        try {
            MidiMessage message = kept.getMessage();
            stream.writeLong(kept.getTick());
            stream.writeInt(track);
            stream.writeDouble(keptTime);
            if (message instanceof MetaMessage) {
                byte[] data = ((MetaMessage)message).getData();
                stream.writeByte(0);
                stream.writeInt(((MetaMessage)message).getType());
                stream.writeInt(data.length);
                stream.write(data);
            } else {
                stream.writeByte(1);
                stream.writeInt(message.getLength());
                stream.write(message.getMessage());
            }
        } catch (IOException e) {
            return false;
        }
        keep();
        return true;
    }

/******************************************************************************
*   restore(UndoFile stream)
*
*       Puts the saved tick, track, time and message back into the event.
******************************************************************************/

    @Override
    public final boolean restore(UndoFile stream)
    {
        try {
            event.setTick(stream.readLong());
            int restored = stream.readInt();
            if (restored != track && getParent() instanceof MidiControlPanel)
                ((MidiControlPanel)getParent()).moveToTrack(this, restored);   // the event goes back to its track
            track = restored;
            time = stream.readDouble();
            byte type = stream.readByte();
            MidiMessage message = event.getMessage();
            if (type == 0) {
                int metaType = stream.readInt();
                byte[] data = new byte[stream.readInt()];
                stream.readFully(data);
                ((MetaMessage)message).setMessage(metaType, data, data.length);
            } else {
                byte[] data = new byte[stream.readInt()];
                stream.readFully(data);
                if (data.length >= 3)
                    ((ShortMessage)message).setMessage(data[0] & 0xFF, data[1] & 0xFF, data[2] & 0xFF);
                else if (data.length == 2)
                    ((ShortMessage)message).setMessage(data[0] & 0xFF, data[1] & 0xFF, 0);
                else
                    ((ShortMessage)message).setMessage(data[0] & 0xFF);
            }
        } catch (IOException e) {
            return false;
        } catch (InvalidMidiDataException e) {
            return false;
        }
        keep();
        if (getParent() != null) {
            getParent().revalidate();
            getParent().repaint();
        }
        return true;
    }
} // end NoteView class
