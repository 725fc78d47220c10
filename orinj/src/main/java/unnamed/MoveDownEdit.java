package unnamed;

import java.io.IOException;

/**
 * An undoable operation that moves an effects unit of the WaveEditPanel it
 * is attached to back up, after it was moved down to the given index.
 *
 */
final class MoveDownEdit implements UndoStep {
  private WaveEditPanel owner;
  private int index;
  
  MoveDownEdit(WaveEditPanel owner, int index) {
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
    
    owner.swapEffectWithPrevious(index);
    return true;
  }
}
