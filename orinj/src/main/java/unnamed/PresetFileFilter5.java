/*
 * File-chooser filter that NoiseGateDialog adds when saving presets; it shows directories and
 * files whose extension, in any case, is kp12.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class PresetFileFilter5 extends FileFilter
{
	PresetFileFilter5(NoiseGateDialog ngd)
	{
	}

	@Override
	public final boolean accept(File f)
	{
		String presetExt="kp12";
		String ext=null;
		String s=f.getName();
		int i=s.lastIndexOf('.');

		if(f.isDirectory())
		{
			return true;
		}

		// A leading-only dot or a trailing dot leaves ext null, so such files are hidden.
		if(i>0 && i<s.length()-1)
		{
			ext=s.substring(i+1).toLowerCase();
		}
		if(ext!=null)
		{
			if(ext.equals(presetExt))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return false;
	}

	@Override
	public final String getDescription()
	{
		return new String("Preset files (.kp12)");
	}

}
