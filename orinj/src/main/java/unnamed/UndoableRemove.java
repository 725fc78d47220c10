package unnamed;

import java.io.IOException;

/**
 * An undoable operation that removes an effects unit from a
 * track of the LoopEditor it is attached to and refreshes the
 * mixer row of the selected track.
 *
 */
final class UndoableRemove implements UndoStep {
  int trackIndex;
  int effectIndex;
  
  private LoopEditor owner;
  
  private UndoableRemove(LoopEditor owner) {
    this.owner = owner;
  }
  
  UndoableRemove(LoopEditor owner, byte unused) {
    this(owner);
  }
  
  @Override
  public final boolean save(UndoFile file) {
    try {
      file.writeInt(trackIndex);
      file.writeInt(effectIndex);
      return true;
    }
    catch (IOException ioe) {
      return false;
    }
  }
  
  @Override
  public final boolean restore(UndoFile file) {
    try {
      trackIndex = file.readInt();
      effectIndex = file.readInt();
    }
    catch (IOException ioe) {
      return false;
    }
    
    RampFunction.disposeDialogs();
    AudioTrack t = owner.engine.getTrack(trackIndex);
    t.effects.remove(effectIndex);
    owner.trackView.getTrackPanels().getTrack(
      trackIndex).setEffects(
        owner.engine.getTrack(trackIndex).effects);
    return true;
  }
}
