package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public final class UndoFile extends RandomAccessFile {

  // Variables declaration
  private String path;


  // Methods
  /**
    * Constructor.
    *
    * @param fileName    name of the undo file
    */

  public UndoFile(String fileName) throws FileNotFoundException {
    super(fileName, "rw");
    path = fileName;
  }


  public final String getPath() {
    return path;
  }


  /**
    * Writes a String to the file.
    *
    * @param theString    the String that is to be stored
    */

  public final void writeString(String theString) throws IOException {
    char[] theChars = theString.toCharArray();
    writeInt(theChars.length);
    for (int i = 0; i < theChars.length; i++) {
      writeChar(theChars[i]);
    }
  }


  /**
    * Reads a String from the file.
    *
    * @return a String from the file.
    */

  public final String readString() throws IOException {
    int stringLength = readInt();
    char[] theChars = new char[stringLength];
    for (int i = 0; i < stringLength; i++) {
      theChars[i] = readChar();
    }
    return new String(theChars);
  }


  /**
    * Writes a vector of Strings to the file.
    *
    * @param theStrings  vector of Strings that is to be stored
    */

  public final void writeStrings(Vector theStrings) throws IOException {
    writeInt(theStrings.size());
    for (int i = 0; i < theStrings.size(); i++) {
      writeString((String)theStrings.get(i));
    }
  }


  /**
    * Reads a vector of Strings from the file.
    *
    * @return a Vector of Strings from the file.
    */

  public final Vector readStrings() throws IOException {
    Vector strings = new Vector(0);
    int vectorSize = readInt();
    for (int i = 0; i < vectorSize; i++) {
      strings.add(readString());
    }
    return strings;
  }

}
