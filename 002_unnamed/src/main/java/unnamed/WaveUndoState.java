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
		items=new Vector(0);
		view=null;
	}
	
/** Adds the item.
* @param wi the wi
*/
	public final void addItem(TrackPanel2 wi){
		items.add(wi);
	}
	
/* (non-Javadoc)
 * @see unnamed.UndoStep#save(unnamed.UndoFile)
 */
@Override
public final boolean save(UndoFile file){
		try{
			for(int x=0;x<items.size();x++){
				file.writeString(((TrackPanel2)items.get(x)).getTrackName());
	            file.writeBoolean(((TrackPanel2)items.get(x)).isSelected());
				if(((TrackPanel2)items.get(x)).getWaveFile()==null){
					file.writeBoolean(false);
				}
				else{
					file.writeBoolean(true);
					file.writeDouble(((TrackPanel2)items.get(x)).getWaveFile().getViewStart());
					file.writeDouble(((TrackPanel2)items.get(x)).getWaveFile().getViewLength());
					file.writeDouble(((TrackPanel2)items.get(x)).getWaveFile().getSourceStart());
					file.writeDouble(((TrackPanel2)items.get(x)).getWaveFile().getSourceOffset());
		            file.writeBoolean(((TrackPanel2)items.get(x)).getWaveFile().isMuted());
		            file.writeBoolean(((TrackPanel2)items.get(x)).getWaveFile().isReversed());
		            file.writeBoolean(((TrackPanel2)items.get(x)).getWaveFile().isFrozen());
		            file.writeBoolean(((TrackPanel2)items.get(x)).getWaveFile().isSelected());
		            file.writeBoolean(((TrackPanel2)items.get(x)).getWaveFile().isLooping());
	            }
				file.writeString(((TrackPanel2)items.get(x)).getWaveFile().getFilePath());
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
				((TrackPanel2)items.get(x)).setTrackName(file.readString());
	            ((TrackPanel2)items.get(x)).setSelected(file.readBoolean());
				boolean artifact;
				if((artifact=file.readBoolean())==true){
					((TrackPanel2)items.get(x)).setStartTime(file.readDouble());
					((TrackPanel2)items.get(x)).setTrimStart(file.readDouble());
					((TrackPanel2)items.get(x)).scrollTo(file.readDouble(),false);
					((TrackPanel2)items.get(x)).getWaveFile().setSourceOffset(file.readDouble());
					boolean muted=false;
					if((muted=file.readBoolean())!=((TrackPanel2)items.get(x)).getWaveFile().isMuted()){
						((TrackPanel2)items.get(x)).setMuted(muted);
		            }
					boolean normalize=false;
					if((normalize=file.readBoolean())!=((TrackPanel2)items.get(x)).getWaveFile().isReversed()){
						((TrackPanel2)items.get(x)).setNormalized(normalize);
		            }
					boolean frozen=false;
					if((frozen=file.readBoolean())!=((TrackPanel2)items.get(x)).getWaveFile().isFrozen()){
						((TrackPanel2)items.get(x)).setInverted(frozen);
		            }
					boolean inverted=false;
					if((inverted=file.readBoolean())!=((TrackPanel2)items.get(x)).getWaveFile().isSelected()){
						((TrackPanel2)items.get(x)).setReversed(inverted);
		            }
					boolean looped=false;
					if((looped=file.readBoolean())!=((TrackPanel2)items.get(x)).getWaveFile().isLooping()){
						((TrackPanel2)items.get(x)).setLooped(looped);
		            }
	            }
				String currentFile=file.readString();
				if(!((TrackPanel2)items.get(x)).getWaveFile().getFilePath().equals(currentFile)){
					double tmp;
					double tmp2;
					double tmp3;
					tmp=((TrackPanel2)items.get(x)).getStartTime();
					tmp2=((TrackPanel2)items.get(x)).getPlayStart();
					tmp3=((TrackPanel2)items.get(x)).getTotalLength();
					view.removeClip(((TrackPanel2)items.get(x)).getWaveFile());
					((TrackPanel2)items.get(x)).closeFiles();
					if(!((TrackPanel2)items.get(x)).importAudio(new File(currentFile),-1.0f,-1)){
						return false;
	                }
					((TrackPanel2)items.get(x)).setStartTime(tmp);
					((TrackPanel2)items.get(x)).scrollTo(tmp2,false);
					((TrackPanel2)items.get(x)).getWaveFile().setSourceOffset(tmp3);
					view.addClip(((TrackPanel2)items.get(x)).getWaveFile());
					((TrackPanel2)items.get(x)).startRendering();
				}
	        }
        }
		catch(IOException ie){
			return false;
        }
		return true;
    }
	
}
