package unnamed;

import javax.sound.midi.MidiEvent;

/**
* contains additional data about a <code>MidiEvent</code> in a track
* (pertains to musical information at hand).
*/
public final class NoteEvent
{
    public int track;
    public int channel;
    public int note;
    public MidiEvent event;
    public int x;
    
    NoteEvent(MidiEditor outer, int t, int trackIndex, int c,
        int channelIndex, int n, MidiEvent e)
    {
        note = t;
        x = c;
        track = channelIndex;
        channel = n;
        event = e;
    }
}
