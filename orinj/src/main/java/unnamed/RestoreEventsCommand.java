/*
 * An undo step that adds stored MIDI events back into tracks of the owner's sequence and refreshes
 * the note editor; save writes nothing.
 */
package unnamed;

import java.util.Vector;

import javax.sound.midi.MidiEvent;

final class RestoreEventsCommand implements UndoStep
{
    public Vector<MidiEvent> events;
    public Vector<Integer> trackIndexes;
    
    private MidiEditorDialog owner;
    
    private RestoreEventsCommand(MidiEditorDialog owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final boolean save(UndoFile file)
    {
        return true;
    }
    
    @Override
    public final boolean restore(UndoFile file)
    {
        // Entry i goes into track trackIndexes[i], so trackIndexes must be at least as long as
        // events.
        for(int i = 0; i < events.size(); ++i)
            owner.noteEditor.getSong().getSequence().getTracks()[trackIndexes.get(i).intValue()].add(events.get(i));
        
        owner.noteEditor.refresh();
        return true;
    }
    
    // Package-visible entry to the private constructor.
    RestoreEventsCommand(MidiEditorDialog owner, byte unused)
    {
        this(owner);
    }
}
