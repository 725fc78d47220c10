package unnamed;

import java.io.IOException;

/**
 * An undoable operation that moves an effects unit of the WaveEditPanel it
 * is attached to back down, after it was moved up to the given index.
 *
 */
final class MoveUpEdit implements UndoStep {
  private WaveEditPanel owner;
  private int index;
  
  MoveUpEdit(WaveEditPanel owner, int index) {
    this.owner = owner;
    this.index = index;
  }
  
  @Override
  public final boolean save(UndoFile file) {
    try {
      file.writeInt(index);
      return true;
    }
    catch (IOException ioe) {
      return false;
    }
  }
  
  @Override
  public final boolean restore(UndoFile file) {
    try {
      index = file.readInt();
    }
    catch (IOException ioe) {
      return false;
    }
    
    owner.swapEffectWithNext(index);
    return true;
  }
}
