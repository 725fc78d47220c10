package unnamed;

import java.io.IOException;

// this is an edit step, used to undo tracks being moved between rows
public final class RowMoveEdit implements UndoStep
{
	 public WaveView track;
	 public double position;

	 public int    fromRow;
	 public int    toRow;

	 private WaveEditorDialog2 project;
	 public RowMoveEdit(WaveEditorDialog2 w)
	 {
		project=w;
	 }
	    
    // stores the edit step in the undo file
	 public final boolean save(UndoFile stream)
	 {
	   try
	    {
	    	// write position on timeline
	        stream.writeDouble(position);

	        // write row information
	    	stream.writeInt(fromRow);
	    	stream.writeInt(toRow);
	    }
	    catch (IOException e)
	    {
	        return false;
	    }

	    return true;
	}

	// restores the edit
	public final boolean restore(UndoFile stream)
	{
		// read data from the file
	    try
	    {
	    	position = stream.readDouble();

	    	fromRow = stream.readInt();
	    	toRow   = stream.readInt();
	    }
	    catch (IOException e)
	    {
	        return false;
	    }

	    track.setStartTime(position);
		// check if we need to move the track between rows
	    if (fromRow != toRow)
	    {
	    	// remove the track from the source row
	    	project.tracks[toRow].removeWave(track, false);
	    	// insert the track into the target row
	    	project.tracks[fromRow].addWave(track);
	    	// move the play position to the front of the layer
	    	project.waveLayer.moveToFront(project.playhead);

	    	// take the reverse, loop and invert conditions from the source row
	    	track.setReversed(project.tracks[fromRow].isFadeEnabled());
	    	track.setLooped(project.tracks[fromRow].isLoopEnabled());
	    	track.setInverted(project.tracks[fromRow].isSnapEnabled());

	    	// remove source from the old mixer and add to the new one
	    	project.tracks[toRow].getOptions().removeClip(track.getWaveFile());
	    	project.tracks[fromRow].getOptions().addClip(track.getWaveFile());
	    }

	    // re-draw all rows
	    for(int rowIndex = 0; rowIndex < Defaults.sessionTrackCount; ++ rowIndex)
	    {
	        project.tracks[rowIndex].revalidate();
	        project.tracks[rowIndex].repaint();
	    }

	    return true;
	}
}
