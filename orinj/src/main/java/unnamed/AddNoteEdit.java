/*
 * Undo step for an added MIDI note: undoing removes that event from its track and redraws the
 * editor.
 */
package unnamed;

import javax.sound.midi.MidiEvent;

final class AddNoteEdit implements UndoStep
{
    public MidiEvent event;
    public int trackIndex;
    
    private MidiEditorDialog owner;
    
    private AddNoteEdit(MidiEditorDialog owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final boolean save(UndoFile file)
    {
        // Nothing is written, because restore uses only the in-memory event and track index.
        return true;
    }
    
    @Override
    public final boolean restore(UndoFile file)
    {
        // trackIndex must still index a track of the current sequence.
        owner.noteEditor.getSong().getSequence().getTracks()[trackIndex].remove(event);
        owner.noteEditor.refresh();
        return true;
    }
    
    // Package-visible entry to the private constructor.
    AddNoteEdit(MidiEditorDialog owner, byte unused)
    {
        this(owner);
    }
}
