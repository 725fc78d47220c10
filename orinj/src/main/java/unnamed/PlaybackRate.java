package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class PlaybackRate {

  // Variables declaration
  private static double rate = 1.0;


  // Methods
  /**
    * Writes the playback rate information.
    *
    * @param outStream   the stream where the data is to be stored
    *
    * @return true on success, false on failure
    */

  public static boolean write(ObjectOutputStream outStream) {
    try {
      outStream.writeDouble(rate);
    }
    catch (IOException e) {
      return false;
    }
    return true;
  }


  /**
    * Reads the playback rate information.
    *
    * @param inStream    the stream from where the data is to be read
    *
    * @return true on success, false on failure
    */

  public static boolean read(ObjectInputStream inStream) {
    try {
      rate = inStream.readDouble();
    }
    catch (IOException e) {
      return false;
    }
    return true;
  }


  /**
    * Resets the playback rate to 1.0.
    */

  public static void reset() {
    rate = 1.0;
  }

}
