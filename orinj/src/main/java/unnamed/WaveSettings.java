package unnamed;

import java.io.File;
import java.util.Vector;

public final class WaveSettings
{
/** The file. */
	public File file;
/** The items. */
	public Vector items;
/** The volume and pan. */
	public float volume,pan;
/** The volume and pan envelopes. */
	public PointList volumeEnvelope,panEnvelope;     // The volume and pan envelopes
/** The looping. */
	public boolean looping;                   // The loop flag
	
/** Instantiates a new wave settings.
*/
	public WaveSettings()
	{
		file=null;
		items=null;
		volume=0.0f;
        pan=0.0f;
        volumeEnvelope=null;
        panEnvelope=null;
        looping=false;
    }
	
}
