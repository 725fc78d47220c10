/*
 * File chooser filter that lists directories and any file whose text after the last dot,
 * lower-cased, equals kp9. Its description reads "Preset files (.kp9)".
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class Preset9FileFilter extends FileFilter {

    private Preset9FileFilter(CompressorWindow2 cd) {
    }

    /**
     * Accepts directories and files with the ".kp9" extension.
     */
    public final boolean accept(File f) {
        String preSuffix = new String("kp");
        String suffix = preSuffix + "9";
        if (f.isDirectory()) {
            return true;
        }
        String s = null;
        String name = f.getName();
        int i = name.lastIndexOf('.');

        // A dot at index 0 or as the last character yields no extension, so ".kp9" and "name." are
        // rejected while "a.KP9" is accepted.
        if (i > 0 &&  i < name.length() - 1) {
            s = name.substring(i+1).toLowerCase();
        };

        if (s != null) {
            // Only the last extension counts, so "set.kp9.bak" is rejected.
            return ((s.equals(suffix)));
        } else {
            return false;
        }
    }  // accept(File f)

    public final String getDescription() {
        String des = new String("Preset files (.kp");
        des += "9" + ")";
        return des;
    } // end of getDescription()

    Preset9FileFilter(CompressorWindow2 cd, byte accessTag) {
        this(cd);
    }

} // end of class Preset9FileFilter
