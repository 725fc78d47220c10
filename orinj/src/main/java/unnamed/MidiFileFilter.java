/*
 * Passes directories and files whose last extension is "mid", matched without regard to case.
 * ".mid", where the dot opens the name, and names ending in a dot are refused.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class MidiFileFilter extends FileFilter
{
    public final boolean accept(File file)
    { 
        if (file.isDirectory())
            return true;

        int    index   = 0;
        String filename = file.getName();
        String extn    = null;
        index = filename.lastIndexOf('.');

        if ((index > 0) && (index < filename.length() - 1))
            extn = filename.substring(index+1).toLowerCase();

        if (extn != null)
            return extn.equals("mid");

        return false;
    }

    public final String getDescription()
    {
        return new String("Midi files (.mid)");
    }
}
