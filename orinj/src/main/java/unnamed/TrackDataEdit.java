package unnamed;

/**
 * Edit state
 */
public final class TrackDataEdit implements UndoStep
{
    // Edit state
    public int[] values;

    // Editor this state is applied to
    private EditorPanel owner;

    /**
     * Edit state
     */
    public TrackDataEdit(EditorPanel owner)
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
	// Apply values
	owner.trackControls.getTrackList().getSelected().setValues(values);
	    
	// Update
	owner.trackControls.getTrackList().refresh();
	    
	// Update
	owner.trackControls.getTrackView().update();
	    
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
