package unnamed;

import java.io.File;
import java.io.IOException;

// undo step storing the state of a wave slot and its clip

public final class ProjectPersistence implements UndoStep {
    
    // class members
    WaveSlot project = null;   // wave clip slot
    AudioTrack read = null;   // parent audio track
    
    // saves undo step in stream, returns true on success.
    @Override
    public final boolean save(UndoFile stream) {
        try {
            stream.writeBoolean(project.getHighlighted());   // save highlight status
            if (project.getWave() == null)  stream.writeBoolean(false);   // if no wave in slot
            else {
                stream.writeBoolean(true);   // wave exists
                stream.writeDouble(project.getWave().getViewStart());   // save wave amplitude modulation
                stream.writeDouble(project.getWave().getViewLength());   // save wave synth detune
                stream.writeDouble(project.getWave().getSourceStart());   // save wave time stretch
                stream.writeDouble(project.getWave().getSourceOffset());   // save wave pitch shift
                stream.writeBoolean(project.getWave().isReversed());   // save wave pinning status
                stream.writeBoolean(project.getWave().isFrozen());   // save wave reversal status
                stream.writeBoolean(project.getWave().isLooping());   // save wave looping status
            }
            stream.writeString(project.getWave() == null ? "" : project.getWave().getFileName());   // save wave file path
            return true;
        } catch (IOException exc) {   // on save failure
            return false;   // return failure
        }   // end try/catch
    }   // end method
    
    // restores undo step from stream, returns true on success.
    @Override
    public final boolean restore(UndoFile stream) {
        try {
            project.setHighlighted(stream.readBoolean());   // restore highlight status
            boolean bool = stream.readBoolean();   // has wave?
            if (bool) {   // if wave remains in slot
                project.getWave().setViewStart(stream.readDouble());   // restore wave amplitude modulation
                project.getWave().setViewLength(stream.readDouble());   // restore wave synth detune
                project.getWave().setSourceStart(stream.readDouble(), false);   // restore wave time stretch
                project.getWave().setSourceOffset(stream.readDouble());   // restore wave pitch shift
                bool = stream.readBoolean();   // read wave pinning status
                if (bool != project.getWave().isReversed())  project.setPinned(bool);   // set wave pin status
                bool = stream.readBoolean();   // read wave reversal status
                if (bool != project.getWave().isFrozen())  project.setReversed(bool);   // set wave reversal status
                bool = stream.readBoolean();   // read wave looping status
                if (bool != project.getWave().isLooping())  project.setLooping(bool);   // set wave looping status
            }   // end if
            String name = stream.readString();   // read wave path
            String current = project.getWave() == null ? "" : project.getWave().getFileName();   // current wave path
            if (current.equals(name))  return true;   // if no change in wave file
            if (project.getWave() != null) {   // if wave in slot
                project.closeWave();   // close wave file
                read.removeClip(project.getWave());   // remove wave clip from parent audio track
            }   // end if
            if (name.isEmpty())  return true;   // no wave to open
            if (project.openWave(new File(name))) {   // if can open alternate wave file, use it
                read.addClip(project.getWave());   // add wave clip to parent audio track
                return true;   // return success
            } else  return false;   // on failure, return false
        } catch (IOException exc) {   // on restore failure
            return false;   // return failure
        }   // end try/catch
    }   // end method
    
}   // end class
