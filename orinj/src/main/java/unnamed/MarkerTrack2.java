package unnamed;

import java.util.Vector;

import javax.sound.midi.MidiEvent;

/**
* models a marker track.
*/
public final class MarkerTrack2
{
    public Vector events = new Vector(0);
    public Vector names = new Vector(0);
    public Vector channels = new Vector(0);
    
    public MarkerTrack2(MidiEditor outer)
    {
    }
    
    public final String nameAt(long currentTick)
    {
        int index = -1;
        for (int i=0; i<events.size(); i++)
        {
            MidiEvent e = (MidiEvent)events.get(i);
            if (e.getTick() <= currentTick)
            {
                index++;
            }
        }
        if ((index >= 0) && (((MidiEvent)events.get(index)).getTick()
            <= currentTick))
        {
            return (String)names.get(index);
        }
        return null;
    }
    
    public final void addChannel(int channel)
    {
        for (int i=0; i<channels.size(); i++)
        {
            if (((Integer)channels.get(i)).intValue() == channel)
            {
                return;
            }
        }
        channels.add(new Integer(channel));
    }
    
    public final int firstChannel()
    {
        if (channels.size() > 0)
        {
            return ((Integer)channels.get(0)).intValue();
        }
        return 0;
    }
}
