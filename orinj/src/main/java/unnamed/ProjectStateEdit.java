package unnamed;

/**
 * Edit state
 */
final class ProjectStateEdit implements UndoStep
{
    // Tempo settings
    public TempoSettings state;
    
    // Editor this state is applied to
    private LoopEditor sequencer;
    
    /**
     * Edit state
     */
    public ProjectStateEdit(LoopEditor sequencer)
    {
	// Forward
	super();
	
	// Set editor
	this.sequencer = sequencer;
	
	// Create settings
	state = new TempoSettings();
    }
    
    /**
     * Write this edit state
     *
     * @param file Where to save to
     * @return Save successful
     */
    public final boolean save(UndoFile file)
    {
	// Save
	state.save(file);
	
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
	// Restore
	state.restore(file);
	
	// Restore playback settings
	for(int i = 0; i < Defaults.loopTrackCount; i++)
	  {
	    // Update
	    sequencer.getTrack(i).setTimeline(state);
	    sequencer.getTrack(i).revalidate();
	    sequencer.getTrack(i).repaint();
	  }
	
	// Update all
	ClipEditorPanel.getTimeline().copyFrom(state);
	sequencer.trackView.getWavePanel().getTimeline().setTimeline(state);
	sequencer.listenToSteps();
	
	// Sync buffers
	sequencer.syncTempoStart();
	
	// Correct offset
	sequencer.resetPosition();
	
	// Sync rest of buffers
	sequencer.syncTempoEnd();
	
	// Forward
	return(true);
    }
}



/* Local Variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* tab-width: 8 */
/* End: */
