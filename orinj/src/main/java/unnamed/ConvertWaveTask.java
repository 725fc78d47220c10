/*
 * Waits for a ConversionTask to end, then swaps a wave block's audio for the converted file. It
 * finds the track that holds sourceTrack and may extend the swap to other blocks on that track
 * that play the same file. All affected blocks go into one WaveUndoState, which is pushed onto the
 * undo stack. Each block is then reimported with its old start time, play start and total length.
 * editor, sourceTrack and worker must be set before run, and trackPanel.startWorker is called
 * last, only when every import succeeds.
 */
package unnamed;

import java.io.File;

import javax.swing.JOptionPane;

public final class ConvertWaveTask implements Runnable {
    private WaveEditorDialog2 trackPanel;
    /**
     * Track view whose clip list is edited here; it is also stored as the undo state's view, so
     * undo restores into it.
     */
    public AudioTrack editor;
    public WaveView sourceTrack;
    /**
     * Conversion job that is polled for its converting and finished flags and read for its target
     * and source file names.
     */
    public ConversionTask worker;

    public ConvertWaveTask(WaveEditorDialog2 trackPanel) {
        this.trackPanel = trackPanel;
    }

    @Override
    public final void run() {
        // wait for the conversion to finish
        try {
            // Polls every 500 ms instead of blocking, and an interrupt ends the task with nothing
            // changed.
            while (this.worker.converting) {
                Thread.sleep(500L);
            }
        }
        catch (InterruptedException interruptedException) {
            return;
        }
        // A conversion that stopped without finishing leaves every block untouched and pushes no
        // undo entry.
        if (!this.worker.finished) {
            return;
        }
        File file = new File(this.worker.target.getFileName());
        int trackIndex = 0;
        int found = 0;
        // Searches by identity for the track that holds sourceTrack; if no track holds it,
        // trackIndex stays 0 and track 0 is searched for sibling blocks.
        for (int track = 0; track < Defaults.sessionTrackCount && found == 0; ++track) {
            for (int block = 0; block < this.trackPanel.tracks[track].getWaveCount() && found == 0; ++block) {
                if (this.trackPanel.tracks[track].getWave(block) != this.sourceTrack) continue;
                trackIndex = track;
                found = 1;
            }
        }
        // -1 means not yet accepted; 1 means also convert every other block of this track that
        // plays the same file as sourceTrack.
        int convertAll = -1;
        for (int block = 0; block < this.trackPanel.tracks[trackIndex].getWaveCount() && convertAll < 0; ++block) {
            // Skips sourceTrack itself and blocks on other files; after a No the loop goes on, so
            // the next matching block prompts again until Yes or the end of the track.
            if (this.trackPanel.tracks[trackIndex].getWave(block) == this.sourceTrack || convertAll >= 0 || !this.trackPanel.tracks[trackIndex].getWave(block).getWaveFile().getFileName().equals(this.sourceTrack.getWaveFile().getFileName())) continue;
            Object[] options = new Object[]{"Yes", "No"};
            int answer = JOptionPane.showOptionDialog(RampFunction.mainFrame, "Do you want to convert the remaining wave blocks using the same file?", "Convert", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
            if (answer != JOptionPane.YES_OPTION) continue;
            convertAll = 1;
        }
        // The undo state is filled before any block changes, so it captures each block as it was
        // before the conversion.
        WaveUndoState undoState = new WaveUndoState();
        undoState.view = this.editor;
        undoState.addItem(this.sourceTrack);
        if (convertAll == 1) {
            for (int block = 0; block < this.trackPanel.tracks[trackIndex].getWaveCount(); ++block) {
                if (this.trackPanel.tracks[trackIndex].getWave(block) == this.sourceTrack || !this.trackPanel.tracks[trackIndex].getWave(block).getWaveFile().getFileName().equals(this.sourceTrack.getWaveFile().getFileName())) continue;
                undoState.addItem(this.trackPanel.tracks[trackIndex].getWave(block));
            }
        }
        Object[] undoSteps = new Object[]{undoState};
        RampFunction.undoManager.push(undoSteps, "Undo Convert Wave");
        // The clip is removed while it still refers to the old wave file and is added again after
        // the import, so the editor ends up holding the new one.
        this.editor.removeClip(this.sourceTrack.getWaveFile());
        // Placement is read before closeFiles and importAudio, because the import replaces the
        // block's wave file and these values are put back afterwards.
        double position = this.sourceTrack.getStartTime();
        double offset = this.sourceTrack.getPlayStart();
        double gain = this.sourceTrack.getTotalLength();
        this.sourceTrack.closeFiles();
        // On failure the undo entry is already pushed and the clip already removed; the task
        // returns without calling startWorker.
        if (!this.sourceTrack.importAudio(file, -1.0f, -1)) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening wave", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        this.sourceTrack.setStartTime(position);
        // Play start is restored, then the saved getTotalLength value goes to setSourceOffset, so
        // the block keeps the same window into the new file.
        this.sourceTrack.dragSegment(offset, false);
        this.sourceTrack.getWaveFile().setSourceOffset(gain);
        this.editor.addClip(this.sourceTrack.getWaveFile());
        this.sourceTrack.setTrackName(file.getName());
        this.sourceTrack.startRendering();
        if (convertAll == 1) {
            // Walks the track from the end and matches blocks by the worker's source file name,
            // since sourceTrack itself now points at the converted file.
            for (int block = this.trackPanel.tracks[trackIndex].getWaveCount() - 1; block >= 0; --block) {
                if (this.trackPanel.tracks[trackIndex].getWave(block) == this.sourceTrack || !this.trackPanel.tracks[trackIndex].getWave(block).getWaveFile().getFileName().equals(this.worker.source.getFileName())) continue;
                this.editor.removeClip(this.trackPanel.tracks[trackIndex].getWave(block).getWaveFile());
                double blockPosition = this.trackPanel.tracks[trackIndex].getWave(block).getStartTime();
                double blockOffset = this.trackPanel.tracks[trackIndex].getWave(block).getPlayStart();
                double blockGain = this.trackPanel.tracks[trackIndex].getWave(block).getTotalLength();
                this.trackPanel.tracks[trackIndex].getWave(block).closeFiles();
                if (!this.trackPanel.tracks[trackIndex].getWave(block).importAudio(file, -1.0f, -1)) {
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening wave", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                this.trackPanel.tracks[trackIndex].getWave(block).setStartTime(blockPosition);
                this.trackPanel.tracks[trackIndex].getWave(block).dragSegment(blockOffset, false);
                this.trackPanel.tracks[trackIndex].getWave(block).getWaveFile().setSourceOffset(blockGain);
                this.editor.addClip(this.trackPanel.tracks[trackIndex].getWave(block).getWaveFile());
                this.trackPanel.tracks[trackIndex].getWave(block).setTrackName(file.getName());
                this.trackPanel.tracks[trackIndex].getWave(block).startRendering();
            }
        }
        this.trackPanel.startWorker();
    }
}
