package unnamed;

import java.io.IOException;

/**
 * Edit state
 */
final class TrackEventInsert implements UndoStep
{
    // Editor this state is applied to
    private LoopEditor sequencer;
    
    /**
     * Edit state
     */
    private int row;
    
    /**
     * Edit state
     */
    private int column;
    
    /**
     * Edit state
     */
    private Effect event;
    
    /**
     * Edit state
     *
     * @param row Row to insert into
     * @param column Column to insert into
     * @param event Effects
     */
    public TrackEventInsert(LoopEditor sequencer, int row, int column, Effect event)
    {
	// Set initial state
	this.sequencer = sequencer;
	
	// Set row
	this.row = row;
	
	// Set column
	this.column = column;
	
	// Set effect
	this.event = event;
    }
    
    /**
     * Write this edit state
     *
     * @param file Where to save to
     * @return Save successful
     */
    public final boolean save(UndoFile file)
    {
	try
	{
	    // Write row
	    file.writeInt(row);
	    
	    // Write column
	    file.writeInt(column);
	    
	    // Write event type
	    file.writeByte(event.getKind());
	    
	    // Write effect
	    if(event.save(file) == false) return(false);
		
	    // Release buffer
	    event = null;
	}
	// Save failed
	catch(IOException e)
	{
	    // Abort
	    return(false);
	}
	
	// Save successful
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
	try
	{
	    // Read row
	    row = file.readInt();
		
	    // Read column
	    column = file.readInt();
		
	    // Event type
	    int type;
		
	    // Read type
	    type = file.readByte();
		
	    // Bass chorus?
	    if(type == 2)
	    {
		// Allocate effects
		event = new BassChorus(false);
	    }
	    // Bouncing echo?
	    else if(type == 13)
	    {
		// Allocate effects
		event = new BouncingEchoEffect(false);
	    }
	    // Chorus?
	    else if(type == 1)
	    {
		// Allocate effects
		event = new Chorus(false);
	    }
	    // Compressor?
	    else if(type == 10)
	    {
		// Allocate effects
		event = new Compressor(false);
	    }
	    // Side chain compressor?
	    else if(type == 14)
	    {
		// Allocate effects
		event = new SideChainCompressor(false);
	    }
	    // Delay?
	    else if(type == 0)
	    {
		// Allocate effects
		event = new DelayEffect(false);
	    }
	    // Echo?
	    else if(type == 3)
	    {
		// Allocate effects
		event = new EchoEffect(false);
	    }
	    // Equalizer?
	    else if(type == 6)
	    {
		// Allocate effects
		event = new GraphicEqualizer(false);
	    }
	    // Limiter?
	    else if(type == 11)
	    {
		// Allocate effects
		event = new Limiter(false);
	    }
	    // Noise gate?
	    else if(type == 12)
	    {
		// Allocate effects
		event = new NoiseGate(false);
	    }
	    // Notch filter?
	    else if(type == 8)
	    {
		// Allocate effects
		event = new NotchFilter(false);
	    }
	    // Parametric equalizer?
	    else if(type == 7)
	    {
		// Allocate effects
		event = new ParametricEqualizer(false);
	    }
	    // Reverb?
	    else if(type == 5)
	    {
		// Allocate effects
		event = new ReverbEffect(false);
	    }
	    // Simple compressor?
	    else if(type == 9)
	    {
		// Allocate effects
		event = new SimpleCompressor(false);
	    }
	    // Simple reverb?
	    else if(type == 4)
	    {
		// Allocate effects
		event = new SimpleReverb(false);
	    }
	    // Unknown track effect
	    else
		return(false);
		
	    // Restore track effect
	    if(event.restore(file) == false) return(false);
	}
	// Restore failed
	catch(IOException e)
	{
	    // Abort
	    return(false);
	}
	
	// Insert new track effect
	sequencer.engine.getTrack(row).effects.insertElementAt(event, column);
	
	// Update effect view
	sequencer.trackView.getTrackPanels().getTrack(row).setEffects(sequencer.engine.getTrack(row).effects);
	
	// Restore successful
	return(true);
    }
}



/* Local Variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* tab-width: 8 */
/* End: */
