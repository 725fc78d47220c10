package unnamed;

import java.io.IOException;

// A private class to handle restoring a integer value (track index) when the
// possibility of undoing exists

final class PersistentIntHandlerA implements UndoStep {

    private int value;
    private TrackDialog owner;

    public PersistentIntHandlerA(TrackDialog owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    public final boolean save(UndoFile trackFile) {
        try {
            trackFile.writeInt(this.value);
            return true;
        }
        catch(IOException ee) {
            return false;
        }
    }

    public final boolean restore(UndoFile trackFile) {
        try {
            this.value = trackFile.readInt();
        }
        catch(IOException ee) {
            return false;
        }

        this.owner.moveTrackUp(this.value);
        return true;
    }
}
