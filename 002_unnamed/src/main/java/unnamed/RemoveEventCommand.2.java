package unnamed;

import javax.sound.midi.MidiEvent;

final class RemoveEventCommand implements UndoStep
{
    public MidiEvent event;
    public int trackIndex;
    
    private MidiEditorDialog owner;
    
    private RemoveEventCommand(MidiEditorDialog owner)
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
        owner.noteEditor.getMidiDocument().getSequence().getTracks()[trackIndex].remove(event);
        owner.noteEditor.refresh();
        return true;
    }
    
    // Package-visible entry to the private constructor.
    RemoveEventCommand(MidiEditorDialog owner, byte unused)
    {
        this(owner);
    }
}
