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
    
    NoteEvent(MidiEditor outer, int pitch, int velocity, int xPos,
        int trackIndex, int channelIndex, MidiEvent e)
    {
        note = pitch;
        x = xPos;
        track = trackIndex;
        channel = channelIndex;
        event = e;
    }
}
