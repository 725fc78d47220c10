package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class PresetFileFilter4 extends FileFilter {

  // Methods
  /**
    * Constructor.
    */

  private PresetFileFilter4(LimiterEditor editor) {
  }


  PresetFileFilter4(LimiterEditor editor, byte unused) {
    this(editor);
  }


  /**
    * Specifies which files are to be displayed in the 
    * JfileChooser and which are to be ignored.
    *
    * @param theFile  The file under examination
    *
    * @return true if the file is to be displayed, false otherwise
    */

  @Override
  public final boolean accept(File theFile) {

    String extension = new String("kp");
    extension = extension + "11";

    // display all directories
    if (theFile.isDirectory()) {
      return true;
    }

    // the path name
    String fileName = theFile.getName();

    // determine the file's extension
    String fileType = null;
    int i = fileName.lastIndexOf('.');
    if ((i > 0) && (i < fileName.length() - 1)) {
      fileType = fileName.substring(i + 1).toLowerCase();
    }

    // compare the type
    if (fileType != null) {
      if (fileType.equals(extension)) return true;
      else return false;
    }

    return false;
  }


  /**
    * Returns a String describing the accepted file types.
    *
    * @return the type description
    */

  @Override
  public final String getDescription() {

    String description = new String("Preset files (.kp");
    description = description + "11" + ")";

    return description;
  }

}
