package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class PresetFileFilter9 extends FileFilter {
  private PresetFileFilter9(ReverbDialog reverbdialog) {}

  @Override
  public final boolean accept(File file)
  {
    String s = new String("kp");
    String s1 = s + "5";
    if (file.isDirectory())
      return true;
    String s2 = null;
    int i;
    String s3;
    if ((i = (s3 = file.getName()).lastIndexOf('.')) > 0 && i < s3.length() - 1)
    {
      s2 = s3.substring(i + 1).toLowerCase();
    }

    if (s2 != null)
      return s2.equals(s1);

    return false;
  }

  @Override
  public final String getDescription()
  {
    String s1 = new String("Preset files (.kp"); String s2 = s1 + "5"; String s = s2 + ")";
    return s;
  }

  PresetFileFilter9(ReverbDialog reverbdialog, byte byte1)
  {
    this(reverbdialog);
  }
}
