package unnamed;

import javax.sound.midi.MidiEvent;

/**
* stores information about an event (pertinent to the context at hand).
*/
public final class EventEntry
{
    public MidiEvent event;
    public int index;
    
    public EventEntry(MidiEditor outer, MidiEvent e, int i)
    {
        event = e;
        index = i;
    }
}
