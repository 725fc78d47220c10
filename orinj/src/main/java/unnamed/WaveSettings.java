package unnamed;

import java.io.File;
import java.util.Vector;

public final class WaveSettings
{
/** The file. */
	public File file;
/** The items. */
	public Vector items;
/** The start. */
	public float start,end;
/** The start point. */
	public PointList startPoint,endPoint;     // The start and end points
/** The looping. */
	public boolean looping;                   // The loop flag
	
/** Instantiates a new wave settings.
*/
	public WaveSettings()
	{
		file=null;
		items=null;
		start=0.0f;
        end=0.0f;
        startPoint=null;
        endPoint=null;
        looping=false;
    }
	
}
