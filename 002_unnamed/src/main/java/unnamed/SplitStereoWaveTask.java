package unnamed;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

final class SplitStereoWaveTask implements Runnable {
    private WaveEditorDialog2 trackPanel;
    public TrackPanel2 waveTrack;
    public TrackMixer trackViews;
    public WaveFile leftChannel;
    public WaveFile rightChannel;
    public FrameProgressDialog dialog;

    SplitStereoWaveTask(WaveEditorDialog2 trackPanel) {
        this.trackPanel = trackPanel;
    }

    @Override
    public final void run() {
        TrackPanel2 tr = new TrackPanel2((byte) 0);
        int trackIndex = 0;
        int blockIndex = 0;
        boolean found = false;
        for (int track = 0; track < Defaults.defaultLevel && !found; ++track) {
            for (int block = 0; block < this.trackPanel.tracks[track].getBlockCount() && !found; ++block) {
                if (this.waveTrack != this.trackPanel.tracks[track].getBlock(block)) continue;
                found = true;
                trackIndex = track;
                blockIndex = block;
            }
        }
        File file = new File(this.waveTrack.getWave().getPath());
        int splitAll = 0;
        int asked = 0;
        for (int i = 0; i < this.trackPanel.tracks[trackIndex].getBlockCount() && splitAll == 0 && asked == 0; ++i) {
            if (!this.trackPanel.tracks[trackIndex].getBlock(i).getWave().getPath().equals(file.getPath()) || this.trackPanel.tracks[trackIndex].getBlock(i) == this.waveTrack) continue;
            Object[] options = new Object[]{"Yes", "No"};
            int answer = JOptionPane.showOptionDialog(RampFunction.mainFrame, "Do you want to split the remaining waves using the same file?", "Split", 0, 3, null, options, options[1]);
            if (answer == 0) {
                splitAll = 1;
            }
            asked = 1;
        }
        SplitStereoUndoableEdit edit = new SplitStereoUndoableEdit(this.trackPanel);
        edit.edit.view = this.trackViews.getAudioTrack(trackIndex);
        edit.edit.addItem(this.waveTrack);
        edit.tracks.add(tr);
        edit.trackIndexes.add(new Integer(trackIndex));
        if (splitAll != 0) {
            for (int i = this.trackPanel.tracks[trackIndex].getBlockCount() - 1; i >= 0; --i) {
                if (!this.trackPanel.tracks[trackIndex].getBlock(i).getWave().getPath().equals(file.getPath()) || this.trackPanel.tracks[trackIndex].getBlock(i) == this.waveTrack) continue;
                edit.edit.addItem(this.trackPanel.tracks[trackIndex].getBlock(i));
                TrackPanel2 extraTrack = new TrackPanel2((byte) 0);
                edit.tracks.add(extraTrack);
                edit.trackIndexes.add(new Integer(trackIndex));
            }
        }
        Object[] undoSteps = new Object[]{edit};
        RampFunction.undoManager.addUndoStep(undoSteps, "Undo Split Stereo Wave");
        this.waveTrack.getWave().splitStereo(this.leftChannel, this.rightChannel, this.dialog);
        try {
            this.leftChannel.close();
            this.rightChannel.close();
        }
        catch (IOException iOException) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attempting to close output files", "Error", 0);
            this.dialog.dispose();
            return;
        }
        double position = this.waveTrack.getPosition();
        double offset = this.waveTrack.getOffset();
        double gain = this.waveTrack.getGain();
        this.trackViews.removeBlockWave(trackIndex, blockIndex);
        File leftFile = new File(this.leftChannel.getPath());
        if (!this.waveTrack.openWave(leftFile, -1.0f, -1)) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot open wave file.", "Error", 0);
            this.dialog.dispose();
            return;
        }
        this.waveTrack.setFileName(leftFile.getName());
        this.waveTrack.setPosition(position);
        this.waveTrack.setOffset(offset, false);
        this.waveTrack.getWave().setGain(gain);
        this.trackViews.addWave(this.waveTrack.getWave(), trackIndex);
        this.waveTrack.updateDisplay();
        // the right channel goes to the next track, or the previous one on the last track
        int targetTrack = trackIndex;
        if (trackIndex < Defaults.defaultLevel - 1) {
            ++targetTrack;
        } else {
            --targetTrack;
        }
        File rightFile = new File(this.rightChannel.getPath());
        tr.setFileName(rightFile.getName());
        MouseListener[] mouseListenerArray = this.waveTrack.getMouseListeners();
        for (int i = 0; i < mouseListenerArray.length; ++i) {
            tr.addMouseListener(mouseListenerArray[i]);
        }
        MouseMotionListener[] mouseMotionListenerArray = this.waveTrack.getMouseMotionListeners();
        for (int i = 0; i < mouseMotionListenerArray.length; ++i) {
            tr.addMouseMotionListener(mouseMotionListenerArray[i]);
        }
        if (!tr.openWave(rightFile, -1.0f, -1)) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot open wave file.", "Error", 0);
            this.dialog.dispose();
            return;
        }
        tr.setPosition(position);
        tr.setOffset(offset, false);
        tr.getWave().setGain(gain);
        this.trackPanel.tracks[targetTrack].addBlock(tr);
        this.trackViews.addWave(tr.getWave(), targetTrack);
        this.dialog.dispose();
        if (splitAll != 0) {
            int undoIndex = 1;
            for (int i = this.trackPanel.tracks[trackIndex].getBlockCount() - 1; i >= 0; --i) {
                if (!this.trackPanel.tracks[trackIndex].getBlock(i).getWave().getPath().equals(file.getPath()) || this.trackPanel.tracks[trackIndex].getBlock(i) == this.waveTrack) continue;
                double blockPosition = this.trackPanel.tracks[trackIndex].getBlock(i).getPosition();
                double blockOffset = this.trackPanel.tracks[trackIndex].getBlock(i).getOffset();
                double blockGain = this.trackPanel.tracks[trackIndex].getBlock(i).getGain();
                this.trackViews.removeWave(trackIndex, this.trackPanel.tracks[trackIndex].getBlock(i).getWave());
                if (!this.trackPanel.tracks[trackIndex].getBlock(i).openWave(leftFile, -1.0f, -1)) {
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot open wave file.", "Error", 0);
                    return;
                }
                this.trackPanel.tracks[trackIndex].getBlock(i).setFileName(leftFile.getName());
                this.trackPanel.tracks[trackIndex].getBlock(i).setPosition(blockPosition);
                this.trackPanel.tracks[trackIndex].getBlock(i).setOffset(blockOffset, false);
                this.trackPanel.tracks[trackIndex].getBlock(i).getWave().setGain(blockGain);
                this.trackViews.addWave(this.trackPanel.tracks[trackIndex].getBlock(i).getWave(), trackIndex);
                this.trackPanel.tracks[trackIndex].getBlock(i).updateDisplay();
                int blockTargetTrack = trackIndex;
                if (trackIndex < Defaults.defaultLevel - 1) {
                    ++blockTargetTrack;
                } else {
                    --blockTargetTrack;
                }
                TrackPanel2 extraTrack = (TrackPanel2)edit.tracks.get(undoIndex);
                extraTrack.setFileName(rightFile.getName());
                MouseListener[] blockMouseListeners = this.trackPanel.tracks[trackIndex].getBlock(i).getMouseListeners();
                for (int j = 0; j < blockMouseListeners.length; ++j) {
                    extraTrack.addMouseListener(blockMouseListeners[j]);
                }
                MouseMotionListener[] blockMouseMotionListeners = this.trackPanel.tracks[trackIndex].getBlock(i).getMouseMotionListeners();
                for (int j = 0; j < blockMouseMotionListeners.length; ++j) {
                    extraTrack.addMouseMotionListener(blockMouseMotionListeners[j]);
                }
                if (!extraTrack.openWave(rightFile, -1.0f, -1)) {
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot open wave file.", "Error", 0);
                    return;
                }
                extraTrack.setPosition(blockPosition);
                extraTrack.setOffset(blockOffset, false);
                extraTrack.getWave().setGain(blockGain);
                this.trackPanel.tracks[blockTargetTrack].addBlock(extraTrack);
                this.trackViews.addWave(extraTrack.getWave(), blockTargetTrack);
                ++undoIndex;
            }
        }
        this.trackPanel.refreshView();
    }
}
