package unnamed;

/**
 * Edit item for multiple notes
 */
public final class NoteArrayEdit implements UndoStep
{
    /**
     * Edit state
     */
    public String[] names;

    // Edit state
    public int[] starts;

    // Edit state
    public int[] ends;

    // Edit state
    public int[] velocities;

    // Edit state
    public int[] pitches;

    // Player panel
    private EditorPanel owner;

    /**
     * Edit state
     */
    public NoteArrayEdit(EditorPanel owner)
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
	// For all notes
	for(int i = 0; i < names.length; i++)
	  {
	    // Update meta data
	    if(owner.trackControls.setNote(names[i], starts[i],
					   ends[i], velocities[i],
					   pitches[i]) == false)
	      {
		// Abort
		return(false);
	      }
	  }

	// Rebuffer
	owner.waveOverview.setData(owner.trackControls.getTrackList().getSelected().getData());
    
	// Forward
	return(true);
    }
}



/* Local Variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* tab-width: 8 */
/* End: */
