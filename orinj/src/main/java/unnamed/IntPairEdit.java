package unnamed;

import java.io.IOException;

/**
 * Effect pair movement edit state
 */
final class IntPairEdit implements UndoStep
{
    // Row
    private int row;
    
    // Column
    private int column;
    
    // Editor this state is applied to
    private LoopEditor target;
    
    /**
     * Edit state constructor
     *
     * @param target Editor to apply to
     * @param row View row
     * @param column Column
     */
    public IntPairEdit(LoopEditor target, int row, int column)
    {
	// Set target
	this.target = target;
	
	// Set row
	this.row = row;
	
	// Set column
	this.column = column;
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
	}
	// Restore failed
	catch(IOException e)
	{
	    // Abort
	    return(false);
	}
	
	// Move effect back
	target.moveEffectDown(row, column);
	
	// Restore successful
	return(true);
    }
}



/* Local Variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* tab-width: 8 */
/* End: */
