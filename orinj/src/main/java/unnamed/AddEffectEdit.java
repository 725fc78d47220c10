package unnamed;

import java.io.IOException;

/**
 * An undoable operation that removes the effects unit added to the wave of
 * the WaveEditPanel it is attached to, and shows again the envelopes that the
 * dry and wet envelope views showed before the effect was added.
 *
 */
final class AddEffectEdit implements UndoStep {
  public int index;
  public PointList before;
  public PointList after;
  
  private WaveEditPanel owner;
  
  private AddEffectEdit(WaveEditPanel owner) {
    this.owner = owner;
  }
  
  AddEffectEdit(WaveEditPanel owner, byte unused) {
    this(owner);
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
    
    RampFunction.disposeDialogs();
    owner.player.getTrack(0).effects.remove(index);
    owner.controlPanel.getControls().setEffects(owner.player.getTrack(0).effects);
    owner.waveView.getRedEnvelope().setPoints(before);
    owner.waveView.getGreenEnvelope().setPoints(after);
    return true;
  }
}
