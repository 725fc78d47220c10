/*
 * File chooser filter that shows folders, plus files whose extension, compared without case,
 * equals kp5, and labels them as preset files.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class PresetFileFilter9 extends FileFilter {
  private PresetFileFilter9(ReverbDialog reverbdialog) {}

  @Override
  public final boolean accept(File file)
  {
    String prefix = new String("kp");
    String presetExtension = prefix + "5";
    // Folders are always accepted.
    if (file.isDirectory())
      return true;
    String extension = null;
    int i;
    String fileName;
    // The dot must be neither the first nor the last character, so names such as ".kp5" or "name."
    // give no extension and are rejected.
    if ((i = (fileName = file.getName()).lastIndexOf('.')) > 0 && i < fileName.length() - 1)
    {
      extension = fileName.substring(i + 1).toLowerCase();
    }

    if (extension != null)
      return extension.equals(presetExtension);

    return false;
  }

  @Override
  public final String getDescription()
  {
    String s1 = new String("Preset files (.kp"); String s2 = s1 + "5"; String s = s2 + ")";
    return s;
  }

  /**
   * The byte argument is ignored; this only calls the private constructor, which keeps no state.
   */
  PresetFileFilter9(ReverbDialog reverbdialog, byte byte1)
  {
    this(reverbdialog);
  }
}
