/*
 * Holds three snap flags, all true by default, and copies them in one fixed order (grid, wave,
 * cursor) to and from two kinds of target. writeTo and readFrom use Java object streams, while
 * save and restore use an UndoFile for undo steps. Each writer must keep the same field order as
 * its matching reader.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A set of boolean properties stored along with the Preferences.
 *
 */
public final class FlagSet implements UndoStep {
  public boolean gridSnap, waveSnap;
  public boolean cursorSnap;
  
  public FlagSet() {
    gridSnap = true;
    waveSnap = true;
    cursorSnap = true;
  }
  
  public final boolean writeTo(ObjectOutputStream out) {
    try {
      out.writeBoolean(gridSnap);
      out.writeBoolean(waveSnap);
      out.writeBoolean(cursorSnap);
      return true;
    }
    catch (IOException ioe) {
      return false;
    }
  }
  
  /**
   * If an IOException occurs partway through, the flags already read keep their new values and the
   * rest keep their old ones; the method only reports false.
   */
  public final boolean readFrom(ObjectInputStream in) {
    try {
      gridSnap = in.readBoolean();
      waveSnap = in.readBoolean();
      cursorSnap = in.readBoolean();
      return true;
    }
    catch (IOException ioe) {
      return false;
    }
  }
  
  @Override
  public final boolean save(UndoFile file) {
    try {
      file.writeBoolean(gridSnap);
      file.writeBoolean(waveSnap);
      file.writeBoolean(cursorSnap);
      return true;
    }
    catch (IOException ioe) {
      return false;
    }
  }
  
  @Override
  public final boolean restore(UndoFile file) {
    try {
      gridSnap = file.readBoolean();
      waveSnap = file.readBoolean();
      cursorSnap = file.readBoolean();
      return true;
    }
    catch (IOException ioe) {
      return false;
    }
  }
}
