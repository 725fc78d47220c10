/*
 * Keeps the loop clock in step during looped playback while not recording. Once the time elapsed
 * since playbackTime passes one loop pass, playbackTime moves forward by that pass length in
 * microseconds.
 */
package unnamed;

import java.util.TimerTask;

public final class PlaybackTimerTask4 extends TimerTask
{
/** The owner. */
	private TrackMixer owner;
	
/** Instantiates a new playback timer task4.
* @param tm the tm
*/
	public PlaybackTimerTask4(TrackMixer tm)
	{
		super();
		owner=tm;
    }
	
/* (non-Javadoc)
 * @see java.util.TimerTask#run()
 */
@Override
public final void run()
	{
		if(!owner.recordEnabled&&owner.looping)
		{
			long currentTime=owner.output.getMicrosecondPosition();
			if(owner.punching)
			{
				// Punch mode takes each pass length from channelTimes, and recordCount cycles
				// through indexes 0 to 15.
				if((currentTime-owner.playbackTime)/1000000.0>(TrackMixer.channelTimes[TrackMixer.recordCount]-owner.startPosition))
				{
					owner.playbackTime+=(TrackMixer.channelTimes[TrackMixer.recordCount]*1000000);
					TrackMixer.recordCount++;
					if(TrackMixer.recordCount>=16)
					{
						TrackMixer.recordCount = 0;
                    }
				}
			}
			else
			{
				if((currentTime-owner.playbackTime)/1000000.0>(owner.endPosition-owner.startPosition))
					owner.playbackTime+=((owner.endPosition-owner.startPosition)*1000000);
			}
		}
	}
	
}
