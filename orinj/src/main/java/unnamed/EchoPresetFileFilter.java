/*
 * File-chooser filter for echo preset files: accept decides for each file, and getDescription
 * supplies the label shown for the filter.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

// Accepts directories and files with the .kp3 extension
final class EchoPresetFileFilter extends FileFilter {

    private EchoPresetFileFilter(EchoDialog dialog) {
    }

    @Override
    public final boolean accept(File file) {
        String extension = new String("kp");
        extension = extension + "3";
        boolean accepted;
        // Directories pass so the user can browse into them.
        if (file.isDirectory()) {
            accepted = true;
        } else {
            String fileExtension = null;
            String name;
            int dotIndex;
            // The extension is whatever follows the last dot, provided that dot is neither the
            // first nor the last character. It is lowercased, so "a.KP3" matches while ".kp3" and
            // "a." do not.
            if ((dotIndex = (name = file.getName()).lastIndexOf('.')) > 0 && dotIndex < name.length() - 1) {
                fileExtension = name.substring(dotIndex + 1).toLowerCase();
            }

            if (fileExtension != null) {
                accepted = fileExtension.equals(extension);
            } else {
                accepted = false;
            }
        }

        return accepted;
    }

    @Override
    public final String getDescription() {
        String description = new String("Preset files (.kp");
        description = description + "3";
        description = description + ")";
        return description;
    }

    EchoPresetFileFilter(EchoDialog dialog, byte unused) {
        this(dialog);
    }
}
