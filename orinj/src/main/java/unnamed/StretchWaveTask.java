package unnamed;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

final class StretchWaveTask implements Runnable {
    private WaveEditorDialog2 trackPanel;
    public WaveView waveTrack;
    public WaveformCacheFile outputFile;
    public TrackMixer trackViews;
    public EffectWriterAlt stretchProcessor;
    public FrameProgressDialog dialog;

    StretchWaveTask(WaveEditorDialog2 trackPanel) {
        this.trackPanel = trackPanel;
    }

    @Override
    public final void run() {
        boolean found;
        int trackIndex;
        int blockIndex;
        this.stretchProcessor.process(this.waveTrack.getWaveFile(), this.outputFile, this.dialog);
        // A failed header write ends the task before any block changes or any undo entry exists;
        // dialog is left open on this path.
        if (!this.outputFile.writeHeader()) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when writing to output file", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // outputFile must be closed before importAudio reads it back, and the source is closed
        // before the block is reimported.
        try {
            this.outputFile.close();
            this.waveTrack.getWaveFile().close();
            found = false;
            trackIndex = 0;
            blockIndex = 0;
        }
        catch (IOException iOException) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when closing files", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Identity search whose blockIndex goes to setTrackMode; an absent block leaves both
        // indexes at 0.
        for (int track = 0; track < Defaults.sessionTrackCount && !found; ++track) {
            for (int block = 0; block < this.trackPanel.tracks[track].getWaveCount() && !found; ++block) {
                if (this.waveTrack != this.trackPanel.tracks[track].getWave(block)) continue;
                found = true;
                trackIndex = track;
                blockIndex = block;
            }
        }
        // Captured before the import replaces the wave file, then reapplied so the block keeps its
        // place on the timeline.
        double position = this.waveTrack.getStartTime();
        double offset = this.waveTrack.getPlayStart();
        double totalLength = this.waveTrack.getTotalLength();
        File file = new File(this.waveTrack.getWaveFile().getFileName());
        int applyToAll = 0;
        int asked = 0;
        // The asked flag limits the prompt to the first sibling that shares the file; a No leaves
        // applyToAll at 0 and affects only the main block.
        for (int block = 0; block < this.trackPanel.tracks[trackIndex].getWaveCount() && applyToAll == 0 && asked == 0; ++block) {
            if (!this.trackPanel.tracks[trackIndex].getWave(block).getWaveFile().getFileName().equals(file.getPath()) || this.trackPanel.tracks[trackIndex].getWave(block) == this.waveTrack) continue;
            Object[] options = new Object[]{"Yes", "No"};
            int answer = JOptionPane.showOptionDialog(RampFunction.mainFrame, "Do you want to stretch the remaining waves using the same file?", "Split", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
            if (answer == JOptionPane.YES_OPTION) {
                applyToAll = 1;
            }
            asked = 1;
        }
        // Recorded and pushed before any import, so undo returns every listed block to its
        // unstretched state.
        UndoableEdit edit = new UndoableEdit(this.trackPanel);
        edit.edit.view = this.trackViews.getTrack(trackIndex);
        edit.edit.addItem(this.waveTrack);
        if (applyToAll != 0) {
            for (int block = this.trackPanel.tracks[trackIndex].getWaveCount() - 1; block >= 0; --block) {
                if (!this.trackPanel.tracks[trackIndex].getWave(block).getWaveFile().getFileName().equals(file.getPath()) || this.trackPanel.tracks[trackIndex].getWave(block) == this.waveTrack) continue;
                edit.edit.addItem(this.trackPanel.tracks[trackIndex].getWave(block));
            }
        }
        Object[] undoSteps = new Object[]{edit};
        RampFunction.undoManager.push(undoSteps, "Undo Stretch Wave");
        this.trackViews.setTrackMode(trackIndex, blockIndex);
        File newFile = new File(this.outputFile.getFileName());
        if (!this.waveTrack.importAudio(newFile, -1.0f, -1)) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening file", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        this.waveTrack.setTrackName(newFile.getName());
        this.waveTrack.setStartTime(position);
        this.waveTrack.dragSegment(offset, false);
        this.waveTrack.getWaveFile().setSourceOffset(totalLength);
        this.trackViews.addSource(this.waveTrack.getWaveFile(), trackIndex);
        this.waveTrack.startRendering();
        // The progress dialog closes after the main block, and siblings follow without it.
        this.dialog.dispose();
        if (applyToAll != 0) {
            // Walks the track backwards; every sibling loads the same stretched file, so
            // stretching runs only once.
            for (int block = this.trackPanel.tracks[trackIndex].getWaveCount() - 1; block >= 0; --block) {
                if (this.trackPanel.tracks[trackIndex].getWave(block) == this.waveTrack || !this.trackPanel.tracks[trackIndex].getWave(block).getWaveFile().getFileName().equals(file.getPath())) continue;
                double blockPosition = this.trackPanel.tracks[trackIndex].getWave(block).getStartTime();
                double blockOffset = this.trackPanel.tracks[trackIndex].getWave(block).getPlayStart();
                double blockTotalLength = this.trackPanel.tracks[trackIndex].getWave(block).getTotalLength();
                // The old clip leaves the mixer track before the import; a failed import returns
                // without startWorker and leaves earlier siblings stretched.
                this.trackViews.getTrack(trackIndex).removeClip(this.trackPanel.tracks[trackIndex].getWave(block).getWaveFile());
                if (!this.trackPanel.tracks[trackIndex].getWave(block).importAudio(newFile, -1.0f, -1)) {
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening file", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                this.trackPanel.tracks[trackIndex].getWave(block).setTrackName(newFile.getName());
                this.trackPanel.tracks[trackIndex].getWave(block).setStartTime(blockPosition);
                this.trackPanel.tracks[trackIndex].getWave(block).dragSegment(blockOffset, false);
                this.trackPanel.tracks[trackIndex].getWave(block).getWaveFile().setSourceOffset(blockTotalLength);
                this.trackViews.addSource(this.trackPanel.tracks[trackIndex].getWave(block).getWaveFile(), trackIndex);
                this.trackPanel.tracks[trackIndex].getWave(block).startRendering();
            }
        }
        this.trackPanel.startWorker();
    }
}
