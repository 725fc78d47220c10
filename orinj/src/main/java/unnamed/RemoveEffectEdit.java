package unnamed;

import java.io.IOException;

/**
 * An undoable operation that puts a removed effects unit back into the
 * effects of the wave of the WaveEditPanel it is attached to. The effect
 * and its settings are kept in the undo file.
 *
 */
final class RemoveEffectEdit implements UndoStep {
  private WaveEditPanel owner;
  private int index;
  private BaseEffect effect;
  
  RemoveEffectEdit(WaveEditPanel owner, int index, BaseEffect effect) {
    this.owner = owner;
    this.index = index;
    this.effect = effect;
  }
  
  @Override
  public final boolean save(UndoFile file) {
    try {
      file.writeInt(index);
      file.writeByte(effect.getKind());
      if (!effect.save(file)) {
        return false;
      }
      effect = null;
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
      int kind = file.readByte();
      if (kind == 0) {
        effect = new DelayEffect(true);
      }
      else if (kind == 1) {
        effect = new Chorus(true);
      }
      else if (kind == 2) {
        effect = new BassChorus(true);
      }
      else if (kind == 3) {
        effect = new EchoEffect(true);
      }
      else if (kind == 4) {
        effect = new SimpleReverb(true);
      }
      else if (kind == 5) {
        effect = new ReverbEffect(true);
      }
      else if (kind == 6) {
        effect = new GraphicEqualizer(true);
      }
      else if (kind == 7) {
        effect = new ParametricEqualizer(true);
      }
      else if (kind == 8) {
        effect = new NotchFilter(true);
      }
      else if (kind == 9) {
        effect = new SimpleCompressor(true);
      }
      else if (kind == 10) {
        effect = new Compressor(true);
      }
      else if (kind == 11) {
        effect = new Limiter(true);
      }
      else if (kind == 12) {
        effect = new NoiseGate(true);
      }
      else if (kind == 13) {
        effect = new BouncingEchoEffect(true);
      }
      else if (kind == 14) {
        effect = new SideChainCompressor(true);
      }
      else {
        return false;
      }
      if (!effect.restore(file)) {
        return false;
      }
    }
    catch (IOException ioe) {
      return false;
    }
    
    owner.player.getTrack(0).effects.insertElementAt(effect, index);
    owner.controlPanel.getControls().setEffects(owner.player.getTrack(0).effects);
    return true;
  }
}
