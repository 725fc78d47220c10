/*
 * Undo step that records a list of wave clips into an UndoFile and reads them back in the same
 * item order. For each clip, save writes its name, its selection and a flag telling whether a wave
 * file follows, then the file's timing values and five flags, then the file name; restore reads
 * the same sequence and reapplies it. When the recorded file name differs from the clip's current
 * file, restore reloads the clip from the recorded path, which needs view to be set first.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public final class WaveUndoState implements UndoStep
{
/** The items. */
	private Vector items;
/** The view. */
	public AudioTrack view;
	
/** Instantiates a new wave undo state. */
	public WaveUndoState()
	{
		// save and restore both walk this same list of objects, so restore must see the list in
		// the same length and order that save wrote.
		items=new Vector(0);
		view=null;
	}
	
/** Adds the item.
* @param wi the wi
*/
	public final void addItem(WaveView wi){
		items.add(wi);
	}
	
/* (non-Javadoc)
 * @see unnamed.UndoStep#save(unnamed.UndoFile)
 */
@Override
public final boolean save(UndoFile file){
		try{
			for(int x=0;x<items.size();x++){
				file.writeString(((WaveView)items.get(x)).getTrackName());
	            file.writeBoolean(((WaveView)items.get(x)).isSelected());
				// The boolean tells restore whether four doubles and five booleans follow; without
				// it, the stream would go out of step for clips that have no file.
				if(((WaveView)items.get(x)).getWaveFile()==null){
					file.writeBoolean(false);
				}
				else{
					file.writeBoolean(true);
					file.writeDouble(((WaveView)items.get(x)).getWaveFile().getViewStart());
					file.writeDouble(((WaveView)items.get(x)).getWaveFile().getViewLength());
					file.writeDouble(((WaveView)items.get(x)).getWaveFile().getSourceStart());
					file.writeDouble(((WaveView)items.get(x)).getWaveFile().getSourceOffset());
		            file.writeBoolean(((WaveView)items.get(x)).getWaveFile().isMuted());
		            file.writeBoolean(((WaveView)items.get(x)).getWaveFile().isReversed());
		            file.writeBoolean(((WaveView)items.get(x)).getWaveFile().isFrozen());
		            file.writeBoolean(((WaveView)items.get(x)).getWaveFile().isSelected());
		            file.writeBoolean(((WaveView)items.get(x)).getWaveFile().isLooping());
	            }
				// The file name is written last for every clip, with a placeholder when there is
				// no wave file.
				file.writeString(((WaveView)items.get(x)).getWaveFile()==null?"":((WaveView)items.get(x)).getWaveFile().getFileName());
            }
        }
		catch(IOException ie){
			return false;
        }
		return true;
    }
	
	
/* (non-Javadoc)
 * @see unnamed.UndoStep#restore(unnamed.UndoFile)
 */
@Override
public final boolean restore(UndoFile file){
		try{
			for(int x=0;x<items.size();x++){
				((WaveView)items.get(x)).setTrackName(file.readString());
	            ((WaveView)items.get(x)).setSelected(file.readBoolean());
				boolean hasWaveFile;
				// Values are read in exactly the order save wrote them, so changing one side means
				// changing the other.
				if((hasWaveFile=file.readBoolean())==true){
					((WaveView)items.get(x)).setStartTime(file.readDouble());
					((WaveView)items.get(x)).setTrimStart(file.readDouble());
					((WaveView)items.get(x)).dragSegment(file.readDouble(),false);
					((WaveView)items.get(x)).getWaveFile().setSourceOffset(file.readDouble());
					boolean muted=false;
					// Each recorded flag is applied only when it differs from the clip's current
					// state.
					if((muted=file.readBoolean())!=((WaveView)items.get(x)).getWaveFile().isMuted()){
						((WaveView)items.get(x)).setMuted(muted);
		            }
					boolean normalize=false;
					if((normalize=file.readBoolean())!=((WaveView)items.get(x)).getWaveFile().isReversed()){
						((WaveView)items.get(x)).setNormalized(normalize);
		            }
					boolean frozen=false;
					if((frozen=file.readBoolean())!=((WaveView)items.get(x)).getWaveFile().isFrozen()){
						((WaveView)items.get(x)).setInverted(frozen);
		            }
					boolean inverted=false;
					if((inverted=file.readBoolean())!=((WaveView)items.get(x)).getWaveFile().isSelected()){
						((WaveView)items.get(x)).setReversed(inverted);
		            }
					boolean looped=false;
					if((looped=file.readBoolean())!=((WaveView)items.get(x)).getWaveFile().isLooping()){
						((WaveView)items.get(x)).setLooped(looped);
		            }
	            }
				String currentFile=file.readString();
				// A different file name means the clip now points to another file. The clip is
				// removed from the track and closed, reloaded from the recorded path with its
				// timing restored, then re-added and re-rendered.
				if(((WaveView)items.get(x)).getWaveFile()!=null&&!((WaveView)items.get(x)).getWaveFile().getFileName().equals(currentFile)){
					double startTime;
					double playStart;
					double totalLength;
					startTime=((WaveView)items.get(x)).getStartTime();
					playStart=((WaveView)items.get(x)).getPlayStart();
					totalLength=((WaveView)items.get(x)).getTotalLength();
					view.removeClip(((WaveView)items.get(x)).getWaveFile());
					((WaveView)items.get(x)).closeFiles();
					// A failed import ends restore with false and leaves later items unprocessed.
					if(!((WaveView)items.get(x)).importAudio(new File(currentFile),-1.0f,-1)){
						return false;
	                }
					((WaveView)items.get(x)).setStartTime(startTime);
					((WaveView)items.get(x)).dragSegment(playStart,false);
					((WaveView)items.get(x)).getWaveFile().setSourceOffset(totalLength);
					view.addClip(((WaveView)items.get(x)).getWaveFile());
					((WaveView)items.get(x)).startRendering();
				}
	        }
        }
		catch(IOException ie){
			return false;
        }
		return true;
    }
	
}
