package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter for file chooser to accept only preset files.
 */
final class PresetFileFilter6 extends FileFilter {

    PresetFileFilter6(EqualizerDialog dialog) {
    }

    @Override
    public final boolean accept(File file) {

        String extension, fileName;
        String presetExtension = new String("kp");

        // The full name of the extension is as follows:
        presetExtension += "7";

        if (file.isDirectory()) {
            return true;
        }

        // Get the extension of the file in lower case
        extension = null;
        fileName = file.getName();
        int i = fileName.lastIndexOf('.');

        if (i > 0 && i < fileName.length() - 1) {
            extension = fileName.substring(i + 1).toLowerCase();
        }

        if (extension != null) {
            if (extension.equals(presetExtension)) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    // Description of file
    @Override
    public final String getDescription() {

        String presetExtension = new String("Preset files (.kp");

        // The full name of the extension is as follows:
        presetExtension += "7";
        presetExtension += ")";

        return presetExtension;
    }
}
