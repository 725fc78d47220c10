package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A set of boolean properties stored along with the Preferences.
 *
 */
public final class FlagSet implements UndoStep {
  public boolean visible, locked;
  public boolean snap;
  
  public FlagSet() {
    visible = true;
    locked = true;
    snap = true;
  }
  
  public final boolean writeTo(ObjectOutputStream out) {
    try {
      out.writeBoolean(visible);
      out.writeBoolean(locked);
      out.writeBoolean(snap);
      return true;
    }
    catch (IOException ioe) {
      return false;
    }
  }
  
  public final boolean readFrom(ObjectInputStream in) {
    try {
      visible = in.readBoolean();
      locked = in.readBoolean();
      snap = in.readBoolean();
      return true;
    }
    catch (IOException ioe) {
      return false;
    }
  }
  
  @Override
  public final boolean save(UndoFile file) {
    try {
      file.writeBoolean(visible);
      file.writeBoolean(locked);
      file.writeBoolean(snap);
      return true;
    }
    catch (IOException ioe) {
      return false;
    }
  }
  
  @Override
  public final boolean restore(UndoFile file) {
    try {
      visible = file.readBoolean();
      locked = file.readBoolean();
      snap = file.readBoolean();
      return true;
    }
    catch (IOException ioe) {
      return false;
    }
  }
}
