package unnamed;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

final class ReverseWaveTask implements Runnable {
    private WaveEditorDialog2 trackPanel;
    public TrackPanel2 waveTrack;
    public WaveFile outputFile;
    public TrackMixer trackViews;
    public FrameProgressDialog dialog;

    ReverseWaveTask(WaveEditorDialog2 trackPanel) {
        this.trackPanel = trackPanel;
    }

    @Override
    public final void run() {
        boolean found;
        int trackIndex;
        int blockIndex;
        this.waveTrack.getWave().writeReversed(this.outputFile, this.dialog);
        try {
            this.outputFile.close();
            this.waveTrack.getWave().close();
            found = false;
            trackIndex = 0;
            blockIndex = 0;
        }
        catch (IOException iOException) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attempting to close output files", "Error", 0);
            this.dialog.dispose();
            return;
        }
        for (int track = 0; track < Defaults.defaultLevel && !found; ++track) {
            for (int block = 0; block < this.trackPanel.tracks[track].getBlockCount() && !found; ++block) {
                if (this.waveTrack != this.trackPanel.tracks[track].getBlock(block)) continue;
                found = true;
                trackIndex = track;
                blockIndex = block;
            }
        }
        double position = this.waveTrack.getPosition();
        double offset = this.waveTrack.getOffset();
        double gain = this.waveTrack.getGain();
        File file = new File(this.waveTrack.getWave().getPath());
        int applyToAll = 0;
        int asked = 0;
        for (int i = 0; i < this.trackPanel.tracks[trackIndex].getBlockCount() && applyToAll == 0 && asked == 0; ++i) {
            if (!this.trackPanel.tracks[trackIndex].getBlock(i).getWave().getPath().equals(file.getPath()) || this.trackPanel.tracks[trackIndex].getBlock(i) == this.waveTrack) continue;
            Object[] options = new Object[]{"Yes", "No"};
            int answer = JOptionPane.showOptionDialog(RampFunction.mainFrame, "Do you want to reverse the remaining waves using the same file?", "Split", 0, 3, null, options, options[1]);
            if (answer == 0) {
                applyToAll = 1;
            }
            asked = 1;
        }
        UndoableEdit edit = new UndoableEdit(this.trackPanel);
        edit.edit.view = this.trackViews.getAudioTrack(trackIndex);
        edit.edit.addItem(this.waveTrack);
        if (applyToAll != 0) {
            for (int block = this.trackPanel.tracks[trackIndex].getBlockCount() - 1; block >= 0; --block) {
                if (!this.trackPanel.tracks[trackIndex].getBlock(block).getWave().getPath().equals(file.getPath()) || this.trackPanel.tracks[trackIndex].getBlock(block) == this.waveTrack) continue;
                edit.edit.addItem(this.trackPanel.tracks[trackIndex].getBlock(block));
            }
        }
        Object[] undoSteps = new Object[]{edit};
        RampFunction.undoManager.addUndoStep(undoSteps, "Undo Reverse Wave");
        this.trackViews.removeBlockWave(trackIndex, blockIndex);
        File newFile = new File(this.outputFile.getPath());
        if (!this.waveTrack.openWave(newFile, -1.0f, -1)) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening file", "Error", 0);
            this.dialog.dispose();
            return;
        }
        this.waveTrack.setFileName(newFile.getName());
        this.waveTrack.setPosition(position);
        this.waveTrack.setOffset(offset, false);
        this.waveTrack.getWave().setGain(gain);
        this.trackViews.addWave(this.waveTrack.getWave(), trackIndex);
        this.waveTrack.updateDisplay();
        this.dialog.dispose();
        if (applyToAll != 0) {
            for (int block = this.trackPanel.tracks[trackIndex].getBlockCount() - 1; block >= 0; --block) {
                if (this.trackPanel.tracks[trackIndex].getBlock(block) == this.waveTrack || !this.trackPanel.tracks[trackIndex].getBlock(block).getWave().getPath().equals(file.getPath())) continue;
                double blockPosition = this.trackPanel.tracks[trackIndex].getBlock(block).getPosition();
                double blockOffset = this.trackPanel.tracks[trackIndex].getBlock(block).getOffset();
                double blockGain = this.trackPanel.tracks[trackIndex].getBlock(block).getGain();
                this.trackViews.removeWave(trackIndex, this.trackPanel.tracks[trackIndex].getBlock(block).getWave());
                if (!this.trackPanel.tracks[trackIndex].getBlock(block).openWave(newFile, -1.0f, -1)) {
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening file", "Error", 0);
                    return;
                }
                this.trackPanel.tracks[trackIndex].getBlock(block).setFileName(newFile.getName());
                this.trackPanel.tracks[trackIndex].getBlock(block).setPosition(blockPosition);
                this.trackPanel.tracks[trackIndex].getBlock(block).setOffset(blockOffset, false);
                this.trackPanel.tracks[trackIndex].getBlock(block).getWave().setGain(blockGain);
                this.trackViews.addWave(this.trackPanel.tracks[trackIndex].getBlock(block).getWave(), trackIndex);
                this.waveTrack.updateDisplay();
            }
        }
        this.trackPanel.refreshView();
    }
}
