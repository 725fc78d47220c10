/*
 * Filters a file chooser to the audio formats that Java Sound reports it can write. The
 * constructor reads AudioSystem.getAudioFileTypes once, stores each extension in lower case and
 * builds the description. accept then matches a file's last extension against that list.
 */
package unnamed;

import java.io.File;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.filechooser.FileFilter;

public final class AudioFileFilter extends FileFilter
{
    private Vector  extensions = new Vector(0);
    private String  description = new String("Sound files (");

    // this specifies which file formats are supported
    public AudioFileFilter()
    {
        AudioFileFormat.Type[] filetypes = AudioSystem.getAudioFileTypes();
        String fileextn  = null;

        int index = 0;
        // parse the file type array and generate the necessary extension list
        for(index = 0; index < filetypes.length; ++ index)
        {
            // get file extension in lower case
            fileextn = filetypes[index].getExtension().toLowerCase();
            // create extension list
            extensions.add(fileextn);
            // update description
            description += ".";
            description += fileextn;

            // A comma goes only between entries, so two types "wav" and "au" give "Sound files
            // (.wav, .au)".
            if (index < filetypes.length - 1)
                description += ", ";
        }

        description += ")";
    }

    public final boolean accept(File file)
    { 
        if (file.isDirectory())
            return true;

        int    index   = 0;
        String filename = file.getName();
        String extn    = null;
        index = filename.lastIndexOf('.');

        // A dot at the start, as in ".wav", or at the end of the name leaves extn null, so the
        // file is rejected. Directories pass before this so folders stay browsable.
        if ((index > 0) && (index < filename.length() - 1))
            extn = filename.substring(index + 1).toLowerCase();

        if (extn != null)
        {
            // search extn list
            for(index = 0; index < extensions.size(); ++ index)
                if (extn.equals((String)extensions.get(index)))
                    return true;
                    
            return false;
        }

        return false;
    }

    public final String getDescription()
    {
        return description;
    }
}
