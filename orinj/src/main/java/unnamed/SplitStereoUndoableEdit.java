package unnamed;

import java.util.Vector;

final class SplitStereoUndoableEdit implements UndoStep {
    private WaveEditorDialog2 trackPanel;
    public WaveUndoState edit;
    /**
     * Raw Vector of WaveView; a null entry marks where restore stops removing blocks.
     */
    public Vector tracks;
    public Vector trackIndexes;

    public SplitStereoUndoableEdit(WaveEditorDialog2 trackPanel) {
        this.trackPanel = trackPanel;
        this.tracks = new Vector(0);
        this.trackIndexes = new Vector(0);
        this.edit = new WaveUndoState();
    }

    @Override
    public final boolean save(UndoFile undoFile) {
        return this.edit.save(undoFile);
    }

    @Override
    public final boolean restore(UndoFile undoFile) {
        // Created blocks are removed only after the original blocks restore; if that restore
        // fails, they stay and false is returned.
        if (!this.edit.restore(undoFile)) {
            return false;
        }
        // remove the blocks that were created for the split-off channels
        for (int i = 0; i < this.tracks.size(); ++i) {
            // A null entry ends restore at once and returns true without the revalidate and
            // repaint pass below.
            if (this.tracks.get(i) == null) {
                return true;
            }
            WaveView wave = (WaveView)this.tracks.get(i);
            // The clip is removed from the track's options before the block leaves the track, and
            // then the block's files are closed.
            this.trackPanel.tracks[((Integer)this.trackIndexes.get(i)).intValue()].getOptions().removeClip(wave.getWaveFile());
            this.trackPanel.tracks[((Integer)this.trackIndexes.get(i)).intValue()].removeWave(wave, false);
            wave.closeFiles();
        }
        // Every track is refreshed, since the created blocks may sit on a different track from the
        // restored originals.
        for (int i = 0; i < Defaults.sessionTrackCount; ++i) {
            this.trackPanel.tracks[i].revalidate();
            this.trackPanel.tracks[i].repaint();
        }
        return true;
    }
}
