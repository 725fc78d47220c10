/*
 * Renders all tracks of a TrackMixer into a wave file on a worker thread. It advances the mixer's
 * shared static source and position buffers one buffer at a time and appends each mixed buffer to
 * TrackMixer.activeClip. The caller sets the public fields, including progress and outputPath,
 * before run, because both are used without null checks. When the loop reaches the end position or
 * is cancelled, the data length, info chunk and header are written, and the finally block stops
 * the owner on every exit path.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public final class MixTask implements Runnable 
{
/** The owner. */
	private TrackMixer owner;
/** The limited. */
	public boolean limited;
/** The length seconds. */
	public double lengthSeconds;
/** The normalize. */
	public boolean normalize;
/** The output path. */
	public String outputPath;
/** The output is file. */
	public boolean outputIsFile;
/** The progress. */
	public FrameProgressDialog progress;
	
/** Instantiates a new mix task.
* @param tm the tm
*/
	public MixTask(TrackMixer tm)
	{
		// Only the owner is fixed here; the other fields are defaults that the caller overwrites
		// before running.
		owner=tm;
		limited=false;
		lengthSeconds=0.0;
		normalize=false;
		outputPath=null;
		outputIsFile=false;
        progress=null;
    }
	
/* (non-Javadoc)
 * @see java.lang.Runnable#run()
 */
@Override
public final void run()
	{
		int x;
		String tmpPath=outputPath;
		int maxTracks;
		if(!outputIsFile)
		{
			// A directory path gets a separator and the default name Mix.wav, while a file path is
			// used as given; either way uniqueFileName picks the final name.
			if(!tmpPath.endsWith(System.getProperty("file.separator")))
			{
				tmpPath=tmpPath+File.separator;
			}
			tmpPath=tmpPath+"Mix.wav";
		}
		tmpPath=TempoSettings.uniqueFileName(tmpPath);
		TrackMixer.sourceBuffer.position=0.0;
		TrackMixer.positionBuffer.position=0.0;
		// Step is the buffer length in seconds, bytes divided by bytes per second: for example
		// 88200 bytes at 44100 Hz, 2 channels and 16 bits gives 88200/176400 = 0.5 s.
		TrackMixer.sourceBuffer.step=TrackMixer.sourceBuffer.length/((double)owner.format.getSampleRate()*owner.format.getChannels()*owner.format.getSampleSizeInBits()/8.0);
		TrackMixer.positionBuffer.step=TrackMixer.sourceBuffer.step;
		try
		{
			TrackMixer.activeClip=new WaveformCacheFile(tmpPath,"rw",true);
			TrackMixer.activeClip.setFormat(owner.format);
			if(TrackMixer.activeClip.isFailed())
			{
				JOptionPane.showMessageDialog(RampFunction.mainFrame,"Error when creating temporary files","Error",JOptionPane.ERROR_MESSAGE);
				TrackMixer.activeClip.close();
                return;
            }
			TrackMixer.activeClip.resetAndWriteHeader();
			TrackMixer.activeClip.writeHeader();
			if(limited)
			{
				owner.endPosition=lengthSeconds;
			}
			progress.setRange(0,(int)(owner.endPosition/TrackMixer.sourceBuffer.step));
			x=0;
			progress.setProgress(0);
			long totalLength=0;
			long dataCount=0;
			if(limited)
			{
				owner.endPosition=lengthSeconds;
				// Byte cap for a limited mix is frames times bytes per frame: for example 10 s at
				// 44100 Hz stereo 16 bit gives 441000*4 = 1764000 bytes.
				totalLength=(long)(TrackMixer.activeClip.getFormat().getSampleRate()*owner.endPosition)*(TrackMixer.activeClip.getFormat().getSampleSizeInBits()*TrackMixer.activeClip.getFormat().getChannels()/8);
			}
			else
			{
				owner.endPosition=owner.getMaxDuration();
			}
			if(TrackMixer.sourceBuffer.length<=0)
			{
				return;
			}
			maxTracks=owner.tracks.size();
			for(int c=0;c<maxTracks;c++)
			{
				((AudioTrack)owner.tracks.get(c)).finishClips();
			}
			// Mixing starts one step before zero, and the mixTracks call below runs before the
			// loop, so its output is never written to the file.
			TrackMixer.sourceBuffer.position=-TrackMixer.sourceBuffer.step;
			TrackMixer.positionBuffer.position=TrackMixer.sourceBuffer.position;
			owner.mixTracks(normalize,false);
			while(true)
			{
				if(!owner.mixTracks(normalize,false))
				{
					JOptionPane.showMessageDialog(RampFunction.mainFrame,"Error when mixing","Error",JOptionPane.ERROR_MESSAGE);
					TrackMixer.activeClip.close();
					return;
				}
				int tmpLength=TrackMixer.buffers[TrackMixer.playIndex].length;
				if(limited)
				{
					// Clamps each write so a limited mix never exceeds totalLength; once the cap
					// is reached, later passes write zero bytes until the loop exits.
					tmpLength=(int)Math.min(tmpLength,totalLength-dataCount);
				}
				TrackMixer.activeClip.write(TrackMixer.buffers[TrackMixer.playIndex].data,0,tmpLength);
				dataCount+=tmpLength;
				x++;				
				progress.setProgress(x);
				if(TrackMixer.sourceBuffer.position>owner.endPosition||progress.isCancelled())
					break;
			}
			TrackMixer.activeClip.setDataLength(dataCount);
			if(!TrackMixer.activeClip.writeInfoChunk())
			{
				JOptionPane.showMessageDialog(RampFunction.mainFrame,"Error when creating mixed file","Error",JOptionPane.ERROR_MESSAGE);
				TrackMixer.activeClip.close();
				return;
            }
			if(!TrackMixer.activeClip.writeHeader())
			{
				JOptionPane.showMessageDialog(RampFunction.mainFrame,"Error when creating mixed file","Error",JOptionPane.ERROR_MESSAGE);
				TrackMixer.activeClip.close();
				return;
            }
			TrackMixer.activeClip.writeHeaderAndClose();
			progress.dispose();
        }
		catch(IOException ie)
		{
			if(progress.isShowing())
			{
				progress.dispose();
            }
			JOptionPane.showMessageDialog(RampFunction.mainFrame,"Error when creating temporary files","Error",JOptionPane.ERROR_MESSAGE);
			return;
        }
		finally
		{
			owner.stop(false);
		}
	}
	
}
