package unnamed;

import javax.sound.midi.Track;

/**
 * Single note state
 */
public final class TrackNoteEdit implements UndoStep
{
    // Edit state
    public Track track;

    // Edit state
    public String name;

    // Edit state
    public double time;

    // Editor this state is applied to
    private EditorPanel owner;

    /**
     * Edit state
     */
    public TrackNoteEdit(EditorPanel owner)
    {
	// Forward
	super();

	// Set initial state
	this.owner = owner;
    }

    /**
     * Write this edit state
     *
     * @param file Where to save to
     * @return Save successful
     */
    public final boolean save(UndoFile file)
    {
	// Forward
	return(true);
    }
    
    /**
     * Restore this edit state
     *
     * @param file Where to restore from
     * @return Restore successful
     */
    public final boolean restore(UndoFile file)
    {
	// Anything selected?
	if(owner.trackControls.getTrackList().getSelected() != null)
	  {
	    // Restore value
	    owner.trackControls.getTrackList().getSelected().setName(name, track);
	    
	    // Restore time
	    owner.trackControls.getTrackList().getSelected().setTime(time, track);
	  }
    
	// Forward
	return(true);
    }
}



/* Local Variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* tab-width: 8 */
/* End: */
