/*
 * Shows directories and any file whose extension, compared in lower case, is "kp10", the extension
 * CompressorDialog gives saved presets.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class PresetFileFilter2 extends FileFilter
{
    @Override
    public final boolean accept(File f)
    {
        String presetExtension = new String("kp");
        presetExtension += "10";
        
        if (f.isDirectory())
            return true;
        
        String extension = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');
        
        // The dot must be neither first nor last, so names like ".kp10" or "bass." count as having
        // no extension and are hidden.
        if (i > 0 &&  i < s.length() - 1)
            extension = s.substring(i + 1).toLowerCase();
        
        if (extension != null)
            return extension.equals(presetExtension);
        else
            return false;
    }

    @Override
    public final String getDescription()
    {
        String description = new String("Preset files (.kp");
        description += "10";
        description += ")";
        return description;
    }
}
