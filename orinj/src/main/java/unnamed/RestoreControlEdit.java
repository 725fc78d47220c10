package unnamed;

/**
 * Undo of "Remove Control" in the MidiControlPanel: puts the removed control
 * event back into its track and rebuilds the control markers.
 */
final class RestoreControlEdit implements UndoStep
{
    public NoteView note;
    
    private MidiControlPanel owner;
    
    RestoreControlEdit(MidiControlPanel owner)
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
        owner.sequence.getTracks()[note.getTrack()].add(note.getEvent());
        owner.startUpdate();
        RampFunction.midiSaved = false;
        return true;
    }
}
