/*
 * A file chooser filter that shows every directory plus files whose extension, ignoring case, is
 * "kp0" ("kp" joined with 0). Its description reads "Preset files (.kp0)". The dialog argument is
 * not used.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class PresetFileFilter3 extends FileFilter {

	private PresetFileFilter3(DelayDialog owner) {
		super();
	}

	PresetFileFilter3(DelayDialog owner, byte unused) {
		this(owner);
	}

	@Override
	public final boolean accept(File file) {

		String extension = null;
		String prefix = new String("kp");
		extension = prefix + 0;

		if (file.isDirectory()) {
			return true;
		}

		String fileExtension = null;
		String fileName = file.getName();
		int i = fileName.lastIndexOf('.');

		// A dot must sit after the first character and before the last. So "a.KP0" passes, while
		// ".kp0" and "name." have no extension and are rejected.
		if (i > 0 && i < fileName.length() - 1) {
			fileExtension = fileName.substring(i + 1).toLowerCase();
		}
		if (fileExtension != null) {
			if (fileExtension.equals(extension)) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	@Override
	public final String getDescription() {

		String s = new String("Preset files (.kp");

		return (s + 0) + ")";
	}

}
