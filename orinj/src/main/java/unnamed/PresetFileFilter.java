/*
 * A file-chooser filter that shows directories and files whose extension is kp1, ignoring case. It
 * is described to the chooser as Preset files (.kp1).
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class PresetFileFilter
	extends FileFilter
{
	@Override
	public final boolean accept(File file)
	{
		String literal = new String("kp");
		String extension = literal + Integer.toString(1);
		// Directories pass so the user can browse into them. A name with no dot, a leading dot or
		// a trailing dot has no extension and is rejected. So Warm.KP1 passes, while .kp1 and
		// notes.txt do not.
		if (file.isDirectory())
			return true;
		String fileExtension = null;
		String fileName = file.getName();
		int i = fileName.lastIndexOf('.');
		if ((i > 0) && (i < fileName.length() - 1))
			fileExtension = fileName.substring(i + 1).toLowerCase();
		if (fileExtension != null)
			return fileExtension.equals(extension);
		return false;
	}
	
	
	@Override
	public final String getDescription()
	{
		String literal = new String("Preset files (.kp");
		String extension = literal + Integer.toString(1);
		String extension2 = extension + ")";
		return extension2;
	}


	private PresetFileFilter(ChorusDialog dialog)
	{
		super();
	}


	PresetFileFilter(ChorusDialog dialog, byte nothing)
	{
		this(dialog);
	}
}
