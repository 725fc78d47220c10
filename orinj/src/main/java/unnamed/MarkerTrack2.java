/*
 * Marker events and their names kept as parallel lists by index, plus a duplicate-free list of
 * track numbers.
 */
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
    public Vector tracks = new Vector(0);
    
    public MarkerTrack2(MidiEditor outer)
    {
    }
    
    /**
     * Counts events at or before currentTick and returns the name at count - 1, which assumes
     * events sorted by tick; for ticks 0, 480, 960 and currentTick 500 the count is 2 and the name
     * at index 1 is returned. Returns null when no event has been reached.
     */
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
    
    /**
     * Linear search keeps each track number at most once.
     */
    public final void addTrack(int track)
    {
        for (int i=0; i<tracks.size(); i++)
        {
            if (((Integer)tracks.get(i)).intValue() == track)
            {
                return;
            }
        }
        tracks.add(new Integer(track));
    }
    
    /**
     * Returns 0 when no track has been added, the same value as a real track 0.
     */
    public final int firstTrack()
    {
        if (tracks.size() > 0)
        {
            return ((Integer)tracks.get(0)).intValue();
        }
        return 0;
    }
}
