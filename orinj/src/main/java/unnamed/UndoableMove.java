package unnamed;

import java.io.IOException;

/**
 * An undoable operation that asks the LoopEditor
 * instance it is attached to to move an existing
 * effects unit.
 *
 */
final class UndoableMove implements UndoStep {
  private LoopEditor owner;
  private int fromIndex, toIndex;
  
  public UndoableMove(LoopEditor owner,
    int from, int to) {
    this.owner = owner;
    fromIndex = from;
    toIndex = to;
  }
  
  @Override
  public final boolean save(UndoFile file) {
    try {
      file.writeInt(fromIndex);
      file.writeInt(toIndex);
      return true;
    }
    catch (IOException ioe) {
      return false;
    }
  }
  
  @Override
  public final boolean restore(UndoFile file) {
    try {
      fromIndex = file.readInt();
      toIndex = file.readInt();
    }
    catch (IOException ioe) {
      return false;
    }
    
    owner.moveEffectUp(fromIndex, toIndex);
    return true;
  }
}
