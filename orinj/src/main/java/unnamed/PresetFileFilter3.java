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
		String s = new String("kp");
		extension = s + 0;

		if (file.isDirectory()) {
			return true;
		}

		String ext = null;
		String s2 = file.getName();
		int i = s2.lastIndexOf('.');

		if (i > 0 && i < s2.length() - 1) {
			ext = s2.substring(i + 1).toLowerCase();
		}
		if (ext != null) {
			if (ext.equals(extension)) {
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
