package unnamed;

import java.io.File;

import javax.swing.JOptionPane;

public final class ConvertWaveTask implements Runnable {
    private WaveEditorDialog2 trackPanel;
    public AudioTrack editor;
    public TrackPanel2 sourceTrack;
    public ConversionTask worker;

    public ConvertWaveTask(WaveEditorDialog2 trackPanel) {
        this.trackPanel = trackPanel;
    }

    @Override
    public final void run() {
        // wait for the conversion to finish
        try {
            while (this.worker.running) {
                Thread.sleep(500L);
            }
        }
        catch (InterruptedException interruptedException) {
            return;
        }
        if (!this.worker.succeeded) {
            return;
        }
        File file = new File(this.worker.target.getPath());
        int trackIndex = 0;
        int found = 0;
        for (int track = 0; track < Defaults.defaultLevel && found == 0; ++track) {
            for (int block = 0; block < this.trackPanel.tracks[track].getBlockCount() && found == 0; ++block) {
                if (this.trackPanel.tracks[track].getBlock(block) != this.sourceTrack) continue;
                trackIndex = track;
                found = 1;
            }
        }
        int convertAll = -1;
        for (int block = 0; block < this.trackPanel.tracks[trackIndex].getBlockCount() && convertAll < 0; ++block) {
            if (this.trackPanel.tracks[trackIndex].getBlock(block) == this.sourceTrack || convertAll >= 0 || !this.trackPanel.tracks[trackIndex].getBlock(block).getWave().getPath().equals(this.sourceTrack.getWave().getPath())) continue;
            Object[] options = new Object[]{"Yes", "No"};
            int answer = JOptionPane.showOptionDialog(RampFunction.mainFrame, "Do you want to convert the remaining wave blocks using the same file?", "Convert", 0, 3, null, options, options[1]);
            if (answer != 0) continue;
            convertAll = 1;
        }
        WaveUndoState undoState = new WaveUndoState();
        undoState.view = this.editor;
        undoState.addItem(this.sourceTrack);
        if (convertAll == 1) {
            for (int block = 0; block < this.trackPanel.tracks[trackIndex].getBlockCount(); ++block) {
                if (this.trackPanel.tracks[trackIndex].getBlock(block) == this.sourceTrack || !this.trackPanel.tracks[trackIndex].getBlock(block).getWave().getPath().equals(this.sourceTrack.getWave().getPath())) continue;
                undoState.addItem(this.trackPanel.tracks[trackIndex].getBlock(block));
            }
        }
        Object[] undoSteps = new Object[]{undoState};
        RampFunction.undoManager.addUndoStep(undoSteps, "Undo Convert Wave");
        this.editor.removeWave(this.sourceTrack.getWave());
        double position = this.sourceTrack.getPosition();
        double offset = this.sourceTrack.getOffset();
        double gain = this.sourceTrack.getGain();
        this.sourceTrack.closeFiles();
        if (!this.sourceTrack.openWave(file, -1.0f, -1)) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening wave", "Error", 0);
            return;
        }
        this.sourceTrack.setPosition(position);
        this.sourceTrack.setOffset(offset, false);
        this.sourceTrack.getWave().setGain(gain);
        this.editor.addWave(this.sourceTrack.getWave());
        this.sourceTrack.setFileName(file.getName());
        this.sourceTrack.updateDisplay();
        if (convertAll == 1) {
            for (int block = this.trackPanel.tracks[trackIndex].getBlockCount() - 1; block >= 0; --block) {
                if (this.trackPanel.tracks[trackIndex].getBlock(block) == this.sourceTrack || !this.trackPanel.tracks[trackIndex].getBlock(block).getWave().getPath().equals(this.worker.source.getPath())) continue;
                this.editor.removeWave(this.trackPanel.tracks[trackIndex].getBlock(block).getWave());
                double blockPosition = this.trackPanel.tracks[trackIndex].getBlock(block).getPosition();
                double blockOffset = this.trackPanel.tracks[trackIndex].getBlock(block).getOffset();
                double blockGain = this.trackPanel.tracks[trackIndex].getBlock(block).getGain();
                this.trackPanel.tracks[trackIndex].getBlock(block).closeFiles();
                if (!this.trackPanel.tracks[trackIndex].getBlock(block).openWave(file, -1.0f, -1)) {
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening wave", "Error", 0);
                    return;
                }
                this.trackPanel.tracks[trackIndex].getBlock(block).setPosition(blockPosition);
                this.trackPanel.tracks[trackIndex].getBlock(block).setOffset(blockOffset, false);
                this.trackPanel.tracks[trackIndex].getBlock(block).getWave().setGain(blockGain);
                this.editor.addWave(this.trackPanel.tracks[trackIndex].getBlock(block).getWave());
                this.trackPanel.tracks[trackIndex].getBlock(block).setFileName(file.getName());
                this.trackPanel.tracks[trackIndex].getBlock(block).updateDisplay();
            }
        }
        this.trackPanel.refreshView();
    }
}
