/*
 * File chooser filter that accepts directories and files whose extension after the last dot equals
 * "kp6", ignoring case, and whose description names that extension.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class PresetFileFilter8 extends FileFilter
{
    private PresetFileFilter8(EqualizerFrame equalizer)
    {
    }

    public final boolean accept(File f)
    {
        String presetExtension = new String("kp");
        presetExtension += "6";
        if (f.isDirectory()) return true;
        String extension = null;
        String fileName;
        int i;
        // The dot must be neither the first nor the last character, so names such as ".kp6" or
        // "a." have no extension and are rejected.
        if ((i = (fileName = f.getName()).lastIndexOf('.')) > 0 && i < fileName.length()-1)
            extension = fileName.substring(i+1).toLowerCase();
        // The extension was lowercased above, so "A.KP6" matches.
        if (extension != null)
            return extension.equals(presetExtension);
        return false;
    }
    
    public final String getDescription()
    {
        String s = new String("Preset files (.kp");
        s += "6";
        s += ")";
        return s;
    }

    PresetFileFilter8(EqualizerFrame equalizer, byte byte0)
    {
        this(equalizer);
    }
}
