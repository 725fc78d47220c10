package unnamed;

import java.io.File;
import java.io.IOException;

// undo step storing the state of a wave slot and its clip

public final class ProjectPersistence implements UndoStep {
    
    // class members
    WaveSlot slot = null;   // wave clip slot
    AudioTrack track = null;   // parent audio track
    
    // saves undo step in stream, returns true on success.
    @Override
    public final boolean save(UndoFile stream) {
        try {
            stream.writeBoolean(slot.getHighlighted());   // save highlight status
            if (slot.getWave() == null)  stream.writeBoolean(false);   // if no wave in slot
            else {
                stream.writeBoolean(true);   // wave exists
                stream.writeDouble(slot.getWave().getViewStart());   // save wave amplitude modulation
                stream.writeDouble(slot.getWave().getViewLength());   // save wave synth detune
                stream.writeDouble(slot.getWave().getSourceStart());   // save wave time stretch
                stream.writeDouble(slot.getWave().getSourceOffset());   // save wave pitch shift
                stream.writeBoolean(slot.getWave().isReversed());   // save wave pinning status
                stream.writeBoolean(slot.getWave().isFrozen());   // save wave reversal status
                stream.writeBoolean(slot.getWave().isLooping());   // save wave looping status
            }
            stream.writeString(slot.getWave() == null ? "" : slot.getWave().getFileName());   // save wave file path
            return true;
        } catch (IOException exc) {   // on save failure
            return false;   // return failure
        }   // end try/catch
    }   // end method
    
    // restores undo step from stream, returns true on success.
    @Override
    public final boolean restore(UndoFile stream) {
        try {
            slot.setHighlighted(stream.readBoolean());   // restore highlight status
            boolean bool = stream.readBoolean();   // has wave?
            if (bool) {   // if wave remains in slot
                slot.getWave().setViewStart(stream.readDouble());   // restore wave amplitude modulation
                slot.getWave().setViewLength(stream.readDouble());   // restore wave synth detune
                slot.getWave().setSourceStart(stream.readDouble(), false);   // restore wave time stretch
                slot.getWave().setSourceOffset(stream.readDouble());   // restore wave pitch shift
                bool = stream.readBoolean();   // read wave pinning status
                if (bool != slot.getWave().isReversed())  slot.setPinned(bool);   // set wave pin status
                bool = stream.readBoolean();   // read wave reversal status
                if (bool != slot.getWave().isFrozen())  slot.setReversed(bool);   // set wave reversal status
                bool = stream.readBoolean();   // read wave looping status
                if (bool != slot.getWave().isLooping())  slot.setLooping(bool);   // set wave looping status
            }   // end if
            String name = stream.readString();   // read wave path
            String current = slot.getWave() == null ? "" : slot.getWave().getFileName();   // current wave path
            if (current.equals(name))  return true;   // if no change in wave file
            if (slot.getWave() != null) {   // if wave in slot
                slot.closeWave();   // close wave file
                track.removeClip(slot.getWave());   // remove wave clip from parent audio track
            }   // end if
            if (name.isEmpty())  return true;   // no wave to open
            if (slot.openWave(new File(name))) {   // if can open alternate wave file, use it
                track.addClip(slot.getWave());   // add wave clip to parent audio track
                return true;   // return success
            } else  return false;   // on failure, return false
        } catch (IOException exc) {   // on restore failure
            return false;   // return failure
        }   // end try/catch
    }   // end method
    
}   // end class
