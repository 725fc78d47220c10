package unnamed;

/**
 * Undo of "Add Control" in the MidiControlPanel: takes the added control
 * event out of its track again and rebuilds the control markers.
 */
final class RemoveNoteEdit implements UndoStep
{
    public NoteView note;
    
    private MidiControlPanel owner;
    
    RemoveNoteEdit(MidiControlPanel owner)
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
        owner.sequence.getTracks()[note.getTrack()].remove(note.getEvent());
        owner.remove(note);
        owner.refresh();
        RampFunction.midiSaved = false;
        return true;
    }
}
