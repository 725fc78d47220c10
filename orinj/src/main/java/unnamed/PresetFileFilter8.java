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
        String s = new String("kp");
        s += "6";
        if (f.isDirectory()) return true;
        String s2 = null;
        String s3;
        int i;
        if ((i = (s3 = f.getName()).lastIndexOf('.')) > 0 && i < s3.length()-1)
            s2 = s3.substring(i+1).toLowerCase();
        if (s2 != null)
            return s2.equals(s);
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
