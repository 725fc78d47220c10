package unnamed;

import java.io.IOException;

/**
 * An undoable operation that puts back the channel (both, left or right)
 * chosen in the track window of the WaveEditPanel it is attached to, and
 * the channel layout of the selected wave.
 *
 */
final class ChannelEdit implements UndoStep {
  private WaveEditPanel owner;
  private byte channelMode;
  
  ChannelEdit(WaveEditPanel owner, byte channelMode) {
    this.owner = owner;
    this.channelMode = channelMode;
  }
  
  @Override
  public final boolean save(UndoFile file) {
    try {
      file.writeByte(channelMode);
      return true;
    }
    catch (IOException ioe) {
      return false;
    }
  }
  
  @Override
  public final boolean restore(UndoFile file) {
    try {
      channelMode = file.readByte();
    }
    catch (IOException ioe) {
      return false;
    }
    
    owner.controlPanel.getControls().setChannelMode(channelMode);
    if ((owner.waveView.getSelectedWave() != null) && (owner.waveView.getSelectedWave().getChannelLayout() != channelMode)) {
      owner.waveView.getSelectedWave().setChannelLayout(channelMode);
      owner.waveView.getSelectedWave().startRendering();
    }
    return true;
  }
}
