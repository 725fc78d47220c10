/*
 * Wave file operations: rendering selected waves over a time range with envelopes and output
 * settings, copying a file, and opening and closing one.
 */
package unnamed;

import java.io.File;
import java.util.Vector;

public abstract interface WaveFileOps{
	public abstract void renderWave(File viewFile,Vector selectedWaves,float start,float end,
					  PointList startPoint,PointList endPoint,boolean looping,
					  String name,boolean mono,boolean dither,byte bitDepth);
	public abstract boolean copyFile(File fileA,File fileB);
	public abstract void closeFile(File file);	
	public abstract void openFile(File file);
}
