package unnamed;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

final class SplitStereoWaveTask implements Runnable {
    private WaveEditorDialog2 trackPanel;
    public WaveView waveTrack;
    public TrackMixer trackViews;
    public WaveFile leftChannel;
    public WaveFile rightChannel;
    public FrameProgressDialog dialog;

    SplitStereoWaveTask(WaveEditorDialog2 trackPanel) {
        this.trackPanel = trackPanel;
    }

    @Override
    public final void run() {
        // Created before the undo entry so the entry can hold it; it stays empty until importAudio
        // loads the right channel further down.
        WaveView rightWave = new WaveView((byte) 0);
        int trackIndex = 0;
        int blockIndex = 0;
        boolean found = false;
        // Identity search; if the block is on no track, trackIndex and blockIndex stay 0.
        for (int track = 0; track < Defaults.sessionTrackCount && !found; ++track) {
            for (int block = 0; block < this.trackPanel.tracks[track].getWaveCount() && !found; ++block) {
                if (this.waveTrack != this.trackPanel.tracks[track].getWave(block)) continue;
                found = true;
                trackIndex = track;
                blockIndex = block;
            }
        }
        File file = new File(this.waveTrack.getWaveFile().getFileName());
        int splitAll = 0;
        int asked = 0;
        // Only the first sibling that shares the file triggers a prompt, and the asked flag ends
        // the loop whether the answer is Yes or No.
        for (int i = 0; i < this.trackPanel.tracks[trackIndex].getWaveCount() && splitAll == 0 && asked == 0; ++i) {
            if (!this.trackPanel.tracks[trackIndex].getWave(i).getWaveFile().getFileName().equals(file.getPath()) || this.trackPanel.tracks[trackIndex].getWave(i) == this.waveTrack) continue;
            Object[] options = new Object[]{"Yes", "No"};
            int answer = JOptionPane.showOptionDialog(RampFunction.mainFrame, "Do you want to split the remaining waves using the same file?", "Split", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
            if (answer == JOptionPane.YES_OPTION) {
                splitAll = 1;
            }
            asked = 1;
        }
        // the right channel goes to the next track, or the previous one on the last track
        int targetTrack = trackIndex;
        // With 8 tracks, for example, a block on track 3 sends its right channel to track 4, and a
        // block on track 7 (the last) sends it to track 6.
        if (trackIndex < Defaults.sessionTrackCount - 1) {
            ++targetTrack;
        } else {
            --targetTrack;
        }
        SplitStereoUndoableEdit edit = new SplitStereoUndoableEdit(this.trackPanel);
        edit.edit.view = this.trackViews.getTrack(trackIndex);
        edit.edit.addItem(this.waveTrack);
        // Index 0 of tracks and trackIndexes belongs to the main block's right-channel view.
        edit.tracks.add(rightWave);
        edit.trackIndexes.add(new Integer(targetTrack));
        if (splitAll != 0) {
            // Visits siblings from the end of the track and reserves one blank WaveView per
            // sibling; the reimport loop below walks in the same order, so reserved entry k pairs
            // with the k-th sibling it reaches.
            for (int i = this.trackPanel.tracks[trackIndex].getWaveCount() - 1; i >= 0; --i) {
                if (!this.trackPanel.tracks[trackIndex].getWave(i).getWaveFile().getFileName().equals(file.getPath()) || this.trackPanel.tracks[trackIndex].getWave(i) == this.waveTrack) continue;
                edit.edit.addItem(this.trackPanel.tracks[trackIndex].getWave(i));
                WaveView extraTrack = new WaveView((byte) 0);
                edit.tracks.add(extraTrack);
                edit.trackIndexes.add(new Integer(targetTrack));
            }
        }
        Object[] undoSteps = new Object[]{edit};
        // Pushed before splitChannels, so the entry refers to right-channel views that hold no
        // audio yet and sit on no track.
        RampFunction.undoManager.push(undoSteps, "Undo Split Stereo Wave");
        // Writes both channel files from the original; they are closed next so that importAudio
        // can open them.
        this.waveTrack.getWaveFile().splitChannels(this.leftChannel, this.rightChannel, this.dialog);
        try {
            this.leftChannel.close();
            this.rightChannel.close();
        }
        catch (IOException iOException) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attempting to close output files", "Error", JOptionPane.ERROR_MESSAGE);
            this.dialog.dispose();
            return;
        }
        // Read after the split but before the left channel is imported over the block, so the
        // original placement is kept.
        double position = this.waveTrack.getStartTime();
        double offset = this.waveTrack.getPlayStart();
        double totalLength = this.waveTrack.getTotalLength();
        this.trackViews.setTrackMode(trackIndex, blockIndex);
        File leftFile = new File(this.leftChannel.getFileName());
        if (!this.waveTrack.importAudio(leftFile, -1.0f, -1)) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot open wave file.", "Error", JOptionPane.ERROR_MESSAGE);
            this.dialog.dispose();
            return;
        }
        this.waveTrack.setTrackName(leftFile.getName());
        this.waveTrack.setStartTime(position);
        this.waveTrack.dragSegment(offset, false);
        this.waveTrack.getWaveFile().setSourceOffset(totalLength);
        this.trackViews.addSource(this.waveTrack.getWaveFile(), trackIndex);
        this.waveTrack.startRendering();
        File rightFile = new File(this.rightChannel.getFileName());
        rightWave.setTrackName(rightFile.getName());
        // Copies the original block's mouse handlers, so the new block responds to the same clicks
        // and drags.
        MouseListener[] mouseListenerArray = this.waveTrack.getMouseListeners();
        for (int i = 0; i < mouseListenerArray.length; ++i) {
            rightWave.addMouseListener(mouseListenerArray[i]);
        }
        MouseMotionListener[] mouseMotionListenerArray = this.waveTrack.getMouseMotionListeners();
        for (int i = 0; i < mouseMotionListenerArray.length; ++i) {
            rightWave.addMouseMotionListener(mouseMotionListenerArray[i]);
        }
        if (!rightWave.importAudio(rightFile, -1.0f, -1)) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot open wave file.", "Error", JOptionPane.ERROR_MESSAGE);
            this.dialog.dispose();
            return;
        }
        // The right block gets the same start time, play start and total length as the left, so
        // the two stay aligned in time.
        rightWave.setStartTime(position);
        rightWave.dragSegment(offset, false);
        rightWave.getWaveFile().setSourceOffset(totalLength);
        this.trackPanel.tracks[targetTrack].addWave(rightWave);
        this.trackViews.addSource(rightWave.getWaveFile(), targetTrack);
        // The dialog closes after the main block, and siblings are split with none shown.
        this.dialog.dispose();
        if (splitAll != 0) {
            // Starts at 1 because entry 0 belongs to rightWave.
            int undoIndex = 1;
            for (int i = this.trackPanel.tracks[trackIndex].getWaveCount() - 1; i >= 0; --i) {
                if (!this.trackPanel.tracks[trackIndex].getWave(i).getWaveFile().getFileName().equals(file.getPath()) || this.trackPanel.tracks[trackIndex].getWave(i) == this.waveTrack) continue;
                double blockPosition = this.trackPanel.tracks[trackIndex].getWave(i).getStartTime();
                double blockOffset = this.trackPanel.tracks[trackIndex].getWave(i).getPlayStart();
                double blockTotalLength = this.trackPanel.tracks[trackIndex].getWave(i).getTotalLength();
                this.trackViews.getTrack(trackIndex).removeClip(this.trackPanel.tracks[trackIndex].getWave(i).getWaveFile());
                // Every sibling loads the same leftFile and rightFile, so the channels are split
                // only once.
                if (!this.trackPanel.tracks[trackIndex].getWave(i).importAudio(leftFile, -1.0f, -1)) {
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot open wave file.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                this.trackPanel.tracks[trackIndex].getWave(i).setTrackName(leftFile.getName());
                this.trackPanel.tracks[trackIndex].getWave(i).setStartTime(blockPosition);
                this.trackPanel.tracks[trackIndex].getWave(i).dragSegment(blockOffset, false);
                this.trackPanel.tracks[trackIndex].getWave(i).getWaveFile().setSourceOffset(blockTotalLength);
                this.trackViews.addSource(this.trackPanel.tracks[trackIndex].getWave(i).getWaveFile(), trackIndex);
                this.trackPanel.tracks[trackIndex].getWave(i).startRendering();
                // Computed per sibling, but it always equals targetTrack, since both depend only
                // on trackIndex.
                int blockTargetTrack = trackIndex;
                if (trackIndex < Defaults.sessionTrackCount - 1) {
                    ++blockTargetTrack;
                } else {
                    --blockTargetTrack;
                }
                // Takes the blank view reserved in the undo entry for this sibling.
                WaveView extraTrack = (WaveView)edit.tracks.get(undoIndex);
                extraTrack.setTrackName(rightFile.getName());
                MouseListener[] blockMouseListeners = this.trackPanel.tracks[trackIndex].getWave(i).getMouseListeners();
                for (int j = 0; j < blockMouseListeners.length; ++j) {
                    extraTrack.addMouseListener(blockMouseListeners[j]);
                }
                MouseMotionListener[] blockMouseMotionListeners = this.trackPanel.tracks[trackIndex].getWave(i).getMouseMotionListeners();
                for (int j = 0; j < blockMouseMotionListeners.length; ++j) {
                    extraTrack.addMouseMotionListener(blockMouseMotionListeners[j]);
                }
                // A failure here returns without startWorker; siblings already handled stay split.
                if (!extraTrack.importAudio(rightFile, -1.0f, -1)) {
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot open wave file.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                extraTrack.setStartTime(blockPosition);
                extraTrack.dragSegment(blockOffset, false);
                extraTrack.getWaveFile().setSourceOffset(blockTotalLength);
                this.trackPanel.tracks[blockTargetTrack].addWave(extraTrack);
                this.trackViews.addSource(extraTrack.getWaveFile(), blockTargetTrack);
                ++undoIndex;
            }
        }
        this.trackPanel.startWorker();
    }
}
