/*
 * Lets a file chooser show directories, plus files whose extension after the last dot, compared in
 * lower case, is kp4, and supplies the matching description.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filters file requests for preset files.
 *
**/

final class PresetFileFilter10 extends FileFilter {

    private PresetFileFilter10(ReverbWindow dialog) { }

    PresetFileFilter10(ReverbWindow dialog, byte b) {

        this(dialog);
    }

    /**
     Accepts preset and directory file types.
    **/

    @Override
    public final boolean accept(File file) {

        String recordedName = new String("kp");
        String recordedExtension = recordedName + "4";

        if (file.isDirectory()) return true;

        String name = file.getName();
        int dotPosition = name.lastIndexOf('.');

        String extension = null;

        // A dot that is neither first nor last is required: Hall.KP4 passes, while .kp4 and Hall.
        // produce no extension and are rejected.
        if (dotPosition > 0 && dotPosition < name.length() - 1) {

            extension = name.substring(dotPosition + 1).toLowerCase();
        }
        if (extension != null) return extension.equals(recordedExtension);

        return false;
    }

    @Override
    public final String getDescription() {

        String recordedName = new String("Preset files (.kp");
        String recordedExtension = recordedName + "4" + ")";

        return recordedExtension;
    }
}
