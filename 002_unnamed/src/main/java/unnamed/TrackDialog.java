package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;

public final class TrackDialog extends JDialog implements ActionListener, FocusListener, MouseListener {
    private TrackListDialog trackPanels;
    MixerDialog wavePanel;
    private EditMode state;
    private AudioPlayer project;

    public TrackDialog(final AudioPlayer mixer, final ActionListener valueListener, final Lifecycle lifecycle) {
        this.trackPanels = new TrackListDialog();
        this.wavePanel = new MixerDialog(mixer, lifecycle);
        this.state = new EditMode();
        this.trackPanels.addTrackActionListener(valueListener);
        this.trackPanels.removeTrackActionListener(this);
        this.trackPanels.addTrackMouseListener(this);
        this.trackPanels.addTrackFocusListener(this);
        for (int i = 0; i < TrackConfig.trackCount; ++i) {
            this.trackPanels.tracks[i].getAddButton().addMouseListener(this.wavePanel.getTrack(i));
            this.trackPanels.tracks[i].getAddButton().addMouseMotionListener(this.wavePanel.getTrack(i));
            this.trackPanels.tracks[i].getRemoveButton().addMouseListener(this.wavePanel.getTrack(i));
            this.wavePanel.getTrack(i).setDragHandle(this.trackPanels.tracks[i].getAddButton());
            this.wavePanel.getTrack(i).setDeleteButton(this.trackPanels.tracks[i].getRemoveButton());
            this.wavePanel.getTrack(i).addMouseListener(this);
            this.wavePanel.getTrack(i).onIndexChanged(i);
        }
        final JSplitPane splitPane;
        (splitPane = new JSplitPane(1, this.trackPanels.getContentPane(), this.wavePanel.getContentPane())).setOneTouchExpandable(true);
        splitPane.setDividerLocation(250);
        splitPane.setBackground(ColorScheme.getOrangeSand());
        this.getContentPane().add(splitPane);
        this.project = mixer;
    }

    public final void resetTracks() {
        final String prefix = new String("Track ");
        for (int i = 0; i < TrackConfig.trackCount; ++i) {
            this.trackPanels.tracks[i].reset();
            this.trackPanels.tracks[i].setTrackName(prefix + Integer.toString(i + 1));
        }
        this.wavePanel.resetTracks();
        this.state.resetState();
    }

    public final TrackListDialog getTrackPanels() {
        return this.trackPanels;
    }

    public final MixerDialog getWavePanel() {
        return this.wavePanel;
    }

    public final boolean save(final ObjectOutputStream objectOutputStream) {
        for (int i = 0; i < TrackConfig.trackCount; ++i) {
            if (!this.trackPanels.tracks[i].save(objectOutputStream)) {
                return false;
            }
        }
        for (int i = 0; i < TrackConfig.trackCount; ++i) {
            if (!this.wavePanel.tracks[i].save(objectOutputStream)) {
                return false;
            }
        }
        if (!this.wavePanel.layoutPanel.save(objectOutputStream) || !this.wavePanel.bottomPanel.save(objectOutputStream)) {
            return false;
        }
        return this.state.save(objectOutputStream);
    }

    public final boolean load(final ObjectInputStream objectInputStream, final AppSettings appSettings, final AudioPlayer audioPlayer) {
        for (int i = 0; i < TrackConfig.trackCount; ++i) {
            if (!this.trackPanels.tracks[i].load(objectInputStream)) {
                return false;
            }
        }
        for (int i = 0; i < TrackConfig.trackCount; ++i) {
            if (!this.wavePanel.tracks[i].load(objectInputStream, appSettings)) {
                return false;
            }
        }
        if (!this.wavePanel.layoutPanel.load(objectInputStream)) {
            return false;
        }
        if (!this.wavePanel.bottomPanel.load(objectInputStream)) {
            return false;
        }
        boolean samplesMissing = false;
        for (int i = 0; i < TrackConfig.trackCount; ++i) {
            if (this.wavePanel.tracks[i].getClipCount() > 0 && this.wavePanel.tracks[i].getClip(0).isMissing()) {
                JOptionPane.showMessageDialog(AppState.mainFrame, "Some samples could not be found", "Error", 0);
                samplesMissing = true;
                break;
            }
        }
        if (!samplesMissing) {
            for (int i = 0; i < TrackConfig.trackCount; ++i) {
                if (this.wavePanel.getTrack(i).isSelected()) {
                    this.wavePanel.selectedTrack = i;
                    break;
                }
            }
            FileUtils.project.markTrackChanged(this.wavePanel.selectedTrack);
        }
        if (!this.state.load(objectInputStream)) {
            return false;
        }
        if (this.state.getValue() == 0) {
            this.resetCursor();
        }
        else if (this.state.getValue() != 1 && this.state.getValue() != 2) {
            this.state.getValue();
        }
        return true;
    }

    public final void addTrackMouseListener(final MouseListener mouseListener) {
        this.trackPanels.addTrackMouseListener(mouseListener);
        for (int i = 0; i < TrackConfig.trackCount; ++i) {
            this.wavePanel.tracks[i].addWaveMouseListener(mouseListener);
        }
    }

    public final EditMode getStateMode() {
        return this.state;
    }

    @Override
    public final void mouseEntered(final MouseEvent mouseEvent) {
    }

    @Override
    public final void mouseExited(final MouseEvent mouseEvent) {
    }

    @Override
    public final void mouseClicked(final MouseEvent mouseEvent) {
        for (int i = 0; i < TrackConfig.trackCount; ++i) {
            if (mouseEvent.getSource() == this.trackPanels.tracks[i].getVolumeField() || mouseEvent.getSource() == this.trackPanels.tracks[i].getVolumeLabel() || mouseEvent.getSource() == this.trackPanels.tracks[i].getDbLabel()) {
                FileUtils.project.markTrackChanged(i);
                this.editVolume(i);
            }
            else if (mouseEvent.getSource() == this.trackPanels.tracks[i].getPanField() || mouseEvent.getSource() == this.trackPanels.tracks[i].getPanLabel() || mouseEvent.getSource() == this.trackPanels.tracks[i].getPanSideLabel()) {
                FileUtils.project.markTrackChanged(i);
                this.editPan(i);
            }
            else if (mouseEvent.getSource() == this.trackPanels.tracks[i].getDryField() || mouseEvent.getSource() == this.trackPanels.tracks[i].getDryLabel() || mouseEvent.getSource() == this.trackPanels.tracks[i].getDryUnitLabel()) {
                FileUtils.project.markTrackChanged(i);
                this.editDryMix(i);
            }
            else if (mouseEvent.getSource() == this.trackPanels.tracks[i].getWetField() || mouseEvent.getSource() == this.trackPanels.tracks[i].getWetLabel() || mouseEvent.getSource() == this.trackPanels.tracks[i].getWetUnitLabel()) {
                FileUtils.project.markTrackChanged(i);
                this.editWetMix(i);
            }
            else if (mouseEvent.getSource() == this.trackPanels.tracks[i]) {
                FileUtils.project.markTrackChanged(i);
            }
            else if (mouseEvent.getSource() == this.wavePanel.getTrack(i)) {
                FileUtils.project.markTrackChanged(i);
            }
        }
    }

    @Override
    public final void mousePressed(final MouseEvent mouseEvent) {
    }

    @Override
    public final void mouseReleased(final MouseEvent mouseEvent) {
    }

    public final void dropWave(final File outputFile, final int n, final AudioPlayer audioPlayer) {
        final int n2 = n - this.wavePanel.layoutPanel.getHeight() - this.wavePanel.bottomPanel.getHeight();
        for (int i = 0; i < TrackConfig.trackCount; ++i) {
            if (n2 > this.trackPanels.tracks[i].getY() && n2 < this.trackPanels.tracks[i].getY() + this.trackPanels.tracks[i].getHeight()) {
                this.wavePanel.loadTrackFile(outputFile, i);
                AppState.dirty = false;
                break;
            }
        }
    }

    public final void insertWaveFromFile(final AppSettings appSettings, final AudioPlayer audioPlayer) {
        final JFileChooser fileChooser = new JFileChooser(new File(appSettings.homeDir));
        fileChooser.addChoosableFileFilter(new WavFileFilter());
        if (fileChooser.showOpenDialog(AppState.mainFrame) == 0) {
            AppState.undoManager.record(new Object[] { this.wavePanel.getTrack(this.wavePanel.selectedTrack) }, "Undo Insert Wave From File");
            final File selectedFile = fileChooser.getSelectedFile();
            this.wavePanel.loadTrackFile(selectedFile, this.wavePanel.selectedTrack);
            appSettings.homeDir = selectedFile.getParent();
            AppState.dirty = false;
        }
    }

    public final void moveTrackUp(final int index) {
        boolean markDirty = false;
        if (index >= 0 && index < TrackConfig.trackCount && index != 0) {
            final ClipEditorPanel previousWave = this.wavePanel.tracks[index - 1];
            this.wavePanel.tracks[index - 1] = this.wavePanel.tracks[index];
            this.wavePanel.tracks[index] = previousWave;
            this.wavePanel.tracks[index - 1].revalidate();
            this.wavePanel.tracks[index - 1].repaint();
            this.wavePanel.tracks[index].revalidate();
            this.wavePanel.tracks[index].repaint();
            this.wavePanel.selectedTrack--;
            markDirty = true;
        }
        if (markDirty) {
            final TrackPanel previousPanel = this.trackPanels.tracks[index - 1];
            this.trackPanels.tracks[index - 1] = this.trackPanels.tracks[index];
            this.trackPanels.tracks[index] = previousPanel;
            this.trackPanels.tracks[index - 1].revalidate();
            this.trackPanels.tracks[index - 1].repaint();
            this.trackPanels.tracks[index].revalidate();
            this.trackPanels.tracks[index].repaint();
            this.project.moveTrackUp(index);
            AppState.dirty = false;
            AppState.undoManager.record(new Object[]{
                    new PersistentIntHandlerB(this, index + 1)
            }, "Undo Move Track");
        }
    }

    public final void moveTrackDown(final int index) {
        boolean markDirty = false;
        if (index >= 0 && index < TrackConfig.trackCount && index != TrackConfig.trackCount - 1) {
            final ClipEditorPanel nextWave = this.wavePanel.tracks[index + 1];
            this.wavePanel.tracks[index + 1] = this.wavePanel.tracks[index];
            this.wavePanel.tracks[index] = nextWave;
            this.wavePanel.tracks[index + 1].revalidate();
            this.wavePanel.tracks[index + 1].repaint();
            this.wavePanel.tracks[index].revalidate();
            this.wavePanel.tracks[index].repaint();
            this.wavePanel.selectedTrack++;
            markDirty = true;
        }
        if (markDirty) {
            final TrackPanel nextPanel = this.trackPanels.tracks[index + 1];
            this.trackPanels.tracks[index + 1] = this.trackPanels.tracks[index];
            this.trackPanels.tracks[index] = nextPanel;
            this.trackPanels.tracks[index + 1].revalidate();
            this.trackPanels.tracks[index + 1].repaint();
            this.trackPanels.tracks[index].revalidate();
            this.trackPanels.tracks[index].repaint();
            this.project.moveTrackDown(index);
            AppState.dirty = false;
            AppState.undoManager.record(new Object[]{
                    new PersistentIntHandlerA(this, index + 1)
            }, "Undo Move Track");
        }
    }

    public final void resetCursor() {
        this.setCursor(EditMode.defaultCursor);
        this.state.setValue((byte)0);
    }

    @Override
    public final void focusGained(final FocusEvent focusEvent) {
    }

    @Override
    public final void focusLost(final FocusEvent focusEvent) {
        for (int i = 0; i < TrackConfig.trackCount; ++i) {
            if (focusEvent.getSource() == this.trackPanels.tracks[i].getTitleField()) {
                final String text = this.trackPanels.tracks[i].getTitleField().getText();
                if (!this.trackPanels.tracks[i].getTrackName().equals(text)) {
                    AppState.undoManager.record(new Object[] { this.trackPanels.getTrack(i) }, "Undo Track Title");
                    FileUtils.project.markTrackChanged(i);
                    AppState.dirty = false;
                }
                this.trackPanels.tracks[i].setTrackName(text);
                return;
            }
            if (focusEvent.getSource() == this.trackPanels.tracks[i].getVolumeField()) {
                final String text2;
                if (!FileUtils.isDecimalText(text2 = this.trackPanels.tracks[i].getVolumeField().getText())) {
                    JOptionPane.showMessageDialog(AppState.mainFrame, "Please enter a number.", "Error", 0);
                    this.trackPanels.tracks[i].setVolume(this.project.getTrack(i).gainDb);
                    this.trackPanels.tracks[i].getVolumeField().grabFocus();
                    return;
                }
                final float float1;
                if ((float1 = Float.parseFloat(text2)) < -20.0f || float1 > 20.0f) {
                    JOptionPane.showMessageDialog(AppState.mainFrame, "Please enter a number between -20 and 20.", "Error", 0);
                    this.trackPanels.tracks[i].setVolume(this.project.getTrack(i).gainDb);
                    this.trackPanels.tracks[i].getVolumeField().grabFocus();
                    return;
                }
                if (this.project.getTrack(i).gainDb != float1) {
                    AppState.undoManager.record(new Object[] { this.trackPanels.getTrack(i), this.project.getTrack(i) }, "Undo Track Volume");
                    FileUtils.project.markTrackChanged(i);
                    AppState.dirty = false;
                }
                this.trackPanels.tracks[i].setVolume(float1);
                this.project.getTrack(i).setGainDb(float1);
                return;
            }
            if (focusEvent.getSource() == this.trackPanels.tracks[i].getPanField()) {
                final String text3;
                if (!FileUtils.isDecimalText(text3 = this.trackPanels.tracks[i].getPanField().getText())) {
                    JOptionPane.showMessageDialog(AppState.mainFrame, "Please enter a number.", "Error", 0);
                    this.trackPanels.tracks[i].setPan(this.project.getTrack(i).pan);
                    this.trackPanels.tracks[i].getPanField().grabFocus();
                    return;
                }
                final float n;
                if ((n = Float.parseFloat(text3) / 100.0f) < -1.0f || n > 1.0f) {
                    JOptionPane.showMessageDialog(AppState.mainFrame, "Please enter a number between -100 and 100.", "Error", 0);
                    this.trackPanels.tracks[i].setPan(this.project.getTrack(i).pan);
                    this.trackPanels.tracks[i].getPanField().grabFocus();
                    return;
                }
                if (this.project.getTrack(i).pan != n) {
                    AppState.undoManager.record(new Object[] { this.trackPanels.getTrack(i), this.project.getTrack(i) }, "Undo Track Pan");
                    FileUtils.project.markTrackChanged(i);
                    AppState.dirty = false;
                }
                this.trackPanels.tracks[i].setPan(n);
                this.project.getTrack(i).setPan(n);
                return;
            }
            if (focusEvent.getSource() == this.trackPanels.tracks[i].getDryField()) {
                final String text4 = this.trackPanels.tracks[i].getDryField().getText();
                final int selectedIndex = this.trackPanels.tracks[i].getEffectCombo().getSelectedIndex();
                if (selectedIndex >= 0 && selectedIndex < this.project.getTrack(i).effects.size()) {
                    if (!FileUtils.isDecimalText(text4)) {
                        JOptionPane.showMessageDialog(AppState.mainFrame, "Please enter a number.", "Error", 0);
                        this.trackPanels.tracks[i].receive(((Effect) this.project.getTrack(i).effects.get(selectedIndex)).getInputGain());
                        this.trackPanels.tracks[i].getDryField().grabFocus();
                        return;
                    }
                    final float n2;
                    if ((n2 = Float.parseFloat(text4) / 100.0f) < -1.0f || n2 > 1.0f) {
                        JOptionPane.showMessageDialog(AppState.mainFrame, "Please enter a number between -100 and 100.", "Error", 0);
                        this.trackPanels.tracks[i].receive(((Effect) this.project.getTrack(i).effects.get(selectedIndex)).getInputGain());
                        this.trackPanels.tracks[i].getDryField().grabFocus();
                        return;
                    }
                    if (((Effect) this.project.getTrack(i).effects.get(selectedIndex)).getInputGain() != n2) {
                        AppState.undoManager.record(new Object[] { this.trackPanels.getTrack(i), this.project.getTrack(i).effects.get(selectedIndex) }, "Undo Effect Dry Mix");
                        FileUtils.project.markTrackChanged(i);
                        AppState.dirty = false;
                    }
                    this.trackPanels.tracks[i].receive(n2);
                    ((Effect) this.project.getTrack(i).effects.get(selectedIndex)).receive(n2);
                }
                return;
            }
            if (focusEvent.getSource() == this.trackPanels.tracks[i].getWetField()) {
                final String text5 = this.trackPanels.tracks[i].getWetField().getText();
                final int selectedIndex2 = this.trackPanels.tracks[i].getEffectCombo().getSelectedIndex();
                if (selectedIndex2 >= 0 && selectedIndex2 < this.project.getTrack(i).effects.size()) {
                    if (!FileUtils.isDecimalText(text5)) {
                        JOptionPane.showMessageDialog(AppState.mainFrame, "Please enter a number.", "Error", 0);
                        this.trackPanels.tracks[i].levelChanged(((Effect) this.project.getTrack(i).effects.get(selectedIndex2)).getOutputGain());
                        this.trackPanels.tracks[i].getWetField().grabFocus();
                        return;
                    }
                    final float n3;
                    if ((n3 = Float.parseFloat(text5) / 100.0f) < -1.0f || n3 > 1.0f) {
                        JOptionPane.showMessageDialog(AppState.mainFrame, "Please enter a number between -100 and 100.", "Error", 0);
                        this.trackPanels.tracks[i].levelChanged(((Effect) this.project.getTrack(i).effects.get(selectedIndex2)).getOutputGain());
                        this.trackPanels.tracks[i].getWetField().grabFocus();
                        return;
                    }
                    if (((Effect) this.project.getTrack(i).effects.get(selectedIndex2)).getOutputGain() != n3) {
                        AppState.undoManager.record(new Object[] { this.trackPanels.getTrack(i), this.project.getTrack(i).effects.get(selectedIndex2) }, "Undo Effect Wet Mix");
                        FileUtils.project.markTrackChanged(i);
                        AppState.dirty = false;
                    }
                    this.trackPanels.tracks[i].levelChanged(n3);
                    ((Effect) this.project.getTrack(i).effects.get(selectedIndex2)).levelChanged(n3);
                }
                return;
            }
        }
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        for (int i = 0; i < TrackConfig.trackCount; ++i) {
            if (actionEvent.getSource() == this.trackPanels.tracks[i].getTitleField()) {
                final String text = this.trackPanels.tracks[i].getTitleField().getText();
                if (!this.trackPanels.tracks[i].getTrackName().equals(text)) {
                    AppState.undoManager.record(new Object[] { this.trackPanels.getTrack(i) }, "Undo Track Title");
                    FileUtils.project.markTrackChanged(i);
                    AppState.dirty = false;
                }
                this.trackPanels.tracks[i].setTrackName(text);
                return;
            }
            if (actionEvent.getSource() == this.trackPanels.tracks[i].getVolumeField()) {
                final String text2;
                if (!FileUtils.isDecimalText(text2 = this.trackPanels.tracks[i].getVolumeField().getText())) {
                    this.trackPanels.tracks[i].getPanField().grabFocus();
                    return;
                }
                final float float1;
                if ((float1 = Float.parseFloat(text2)) < -20.0f || float1 > 20.0f) {
                    this.trackPanels.tracks[i].getPanField().grabFocus();
                    return;
                }
                if (this.project.getTrack(i).gainDb != float1) {
                    AppState.undoManager.record(new Object[] { this.trackPanels.getTrack(i), this.project.getTrack(i) }, "Undo Track Volume");
                    FileUtils.project.markTrackChanged(i);
                    AppState.dirty = false;
                }
                this.trackPanels.tracks[i].setVolume(float1);
                this.project.getTrack(i).setGainDb(float1);
                return;
            }
            if (actionEvent.getSource() == this.trackPanels.tracks[i].getPanField()) {
                final String text3;
                if (!FileUtils.isDecimalText(text3 = this.trackPanels.tracks[i].getPanField().getText())) {
                    this.trackPanels.tracks[i].getVolumeField().grabFocus();
                    return;
                }
                final float n;
                if ((n = Float.parseFloat(text3) / 100.0f) < -1.0f || n > 1.0f) {
                    this.trackPanels.tracks[i].getVolumeField().grabFocus();
                    return;
                }
                if (this.project.getTrack(i).pan != n) {
                    AppState.undoManager.record(new Object[] { this.trackPanels.getTrack(i), this.project.getTrack(i) }, "Undo Track Pan");
                    FileUtils.project.markTrackChanged(i);
                    AppState.dirty = false;
                }
                this.trackPanels.tracks[i].setPan(n);
                this.project.getTrack(i).setPan(n);
                return;
            }
            if (actionEvent.getSource() == this.trackPanels.tracks[i].getDryField()) {
                final String text4 = this.trackPanels.tracks[i].getDryField().getText();
                final int selectedIndex = this.trackPanels.tracks[i].getEffectCombo().getSelectedIndex();
                if (selectedIndex >= 0 && selectedIndex < this.project.getTrack(i).effects.size()) {
                    if (!FileUtils.isDecimalText(text4)) {
                        this.trackPanels.tracks[i].getWetField().grabFocus();
                        return;
                    }
                    final float n2;
                    if ((n2 = Float.parseFloat(text4) / 100.0f) < -1.0f || n2 > 1.0f) {
                        this.trackPanels.tracks[i].getWetField().grabFocus();
                        return;
                    }
                    if (((Effect) this.project.getTrack(i).effects.get(selectedIndex)).getInputGain() != n2) {
                        AppState.undoManager.record(new Object[] { this.trackPanels.getTrack(i), this.project.getTrack(i).effects.get(selectedIndex) }, "Undo Effect Dry Mix");
                        FileUtils.project.markTrackChanged(i);
                        AppState.dirty = false;
                    }
                    this.trackPanels.tracks[i].receive(n2);
                    ((Effect) this.project.getTrack(i).effects.get(selectedIndex)).receive(n2);
                }
                return;
            }
            if (actionEvent.getSource() == this.trackPanels.tracks[i].getWetField()) {
                final String text5 = this.trackPanels.tracks[i].getWetField().getText();
                final int selectedIndex2 = this.trackPanels.tracks[i].getEffectCombo().getSelectedIndex();
                if (selectedIndex2 >= 0 && selectedIndex2 < this.project.getTrack(i).effects.size()) {
                    if (!FileUtils.isDecimalText(text5)) {
                        this.trackPanels.tracks[i].getDryField().grabFocus();
                        return;
                    }
                    final float n3;
                    if ((n3 = Float.parseFloat(text5) / 100.0f) < -1.0f || n3 > 1.0f) {
                        this.trackPanels.tracks[i].getDryField().grabFocus();
                        return;
                    }
                    if (((Effect) this.project.getTrack(i).effects.get(selectedIndex2)).getOutputGain() != n3) {
                        AppState.undoManager.record(new Object[] { this.trackPanels.getTrack(i), this.project.getTrack(i).effects.get(selectedIndex2) }, "Undo Effect Wet Mix");
                        FileUtils.project.markTrackChanged(i);
                        AppState.dirty = false;
                    }
                    this.trackPanels.tracks[i].levelChanged(n3);
                    ((Effect) this.project.getTrack(i).effects.get(selectedIndex2)).levelChanged(n3);
                }
                return;
            }
        }
    }

    public final void editVolume(final int n) {
        final VolumeTarget[] targets = new VolumeTarget[2];
        targets[0] = this.project.getTrack(n);
        targets[1] = this.trackPanels.tracks[n];
        final float oldVolume = this.trackPanels.tracks[n].getVolume();
        final VolumeDialog volumeDialog;
        (volumeDialog = new VolumeDialog(targets)).setVolume(this.trackPanels.tracks[n].getVolume());
        volumeDialog.setLocationRelativeTo(this.trackPanels.tracks[n]);
        volumeDialog.setModal(true);
        volumeDialog.setVisible(true);
        if (volumeDialog.getVolume() != oldVolume) {
            // restore the old value so the undo snapshot holds it, then apply the new one
            this.trackPanels.tracks[n].setVolume(oldVolume);
            this.project.getTrack(n).setGainDb(oldVolume);
            AppState.undoManager.record(targets, "Undo Track Volume");
            this.project.getTrack(n).setGainDb(volumeDialog.getVolume());
            this.trackPanels.tracks[n].setVolume(volumeDialog.getVolume());
            FileUtils.project.markTrackChanged(n);
            AppState.dirty = false;
        }
    }

    public final void editQuickPitch(final int n) {
        final PitchTarget[] targets = new PitchTarget[1];
        targets[0] = this.project.getTrack(n);
        final float oldPitch = this.project.getTrack(n).pitch;
        final PitchDialog pitchDialog;
        (pitchDialog = new PitchDialog(targets)).setPitch(this.project.getTrack(n).pitch);
        pitchDialog.setLocationRelativeTo(this.trackPanels.tracks[n]);
        pitchDialog.setModal(true);
        pitchDialog.setVisible(true);
        if (pitchDialog.getPitch() != oldPitch) {
            this.project.getTrack(n).pitch = oldPitch;
            AppState.undoManager.record(targets, "Undo Quick Pitch");
            this.project.getTrack(n).pitch = pitchDialog.getPitch();
            FileUtils.project.markTrackChanged(n);
            AppState.dirty = false;
        }
    }

    public final void editQuickStretch(final int n) {
        final StretchTarget[] targets = new StretchTarget[1];
        targets[0] = this.project.getTrack(n);
        final float oldStretch = this.project.getTrack(n).stretch;
        final StretchDialog2 stretchDialog2;
        (stretchDialog2 = new StretchDialog2(targets)).setStretch(this.project.getTrack(n).stretch * 100.0f);
        stretchDialog2.setLocationRelativeTo(this.trackPanels.tracks[n]);
        stretchDialog2.setModal(true);
        stretchDialog2.setVisible(true);
        if (stretchDialog2.getStretch() != oldStretch) {
            this.project.getTrack(n).stretch = oldStretch;
            AppState.undoManager.record(targets, "Undo Quick Stretch");
            this.project.getTrack(n).stretch = stretchDialog2.getStretch() / 100.0f;
            FileUtils.project.markTrackChanged(n);
            AppState.dirty = false;
        }
    }

    public final void editPan(final int n) {
        final PanTarget[] targets = new PanTarget[2];
        targets[0] = this.project.getTrack(n);
        targets[1] = this.trackPanels.tracks[n];
        final float oldPan = this.trackPanels.tracks[n].getPan();
        final PanDialog panDialog;
        (panDialog = new PanDialog(targets)).setPan(this.trackPanels.tracks[n].getPan());
        panDialog.setLocationRelativeTo(this.trackPanels.tracks[n]);
        panDialog.setModal(true);
        panDialog.setVisible(true);
        if (panDialog.getPan() != oldPan) {
            this.trackPanels.tracks[n].setPan(oldPan);
            this.project.getTrack(n).setPan(oldPan);
            AppState.undoManager.record(targets, "Undo Track Pan");
            this.project.getTrack(n).setPan(panDialog.getPan());
            this.trackPanels.tracks[n].setPan(panDialog.getPan());
            FileUtils.project.markTrackChanged(n);
            AppState.dirty = false;
        }
    }

    public final void editDryMix(final int n) {
        final int selectedIndex;
        if ((selectedIndex = this.trackPanels.tracks[n].getEffectCombo().getSelectedIndex()) < 0 || selectedIndex >= this.project.getTrack(n).effects.size()) {
            return;
        }
        if (!Effect.FLAGS[((Effect) this.project.getTrack(n).effects.get(selectedIndex)).getKind()]) {
            return;
        }
        final DryMixTarget[] targets = new DryMixTarget[2];
        targets[0] = (Effect) this.project.getTrack(n).effects.get(selectedIndex);
        targets[1] = this.trackPanels.tracks[n];
        final float oldMix = this.trackPanels.tracks[n].getDryMix();
        final DryWetDialog dryWetDialog;
        (dryWetDialog = new DryWetDialog(targets)).setMix(this.trackPanels.tracks[n].getDryMix());
        dryWetDialog.setLocationRelativeTo(this.trackPanels.tracks[n]);
        dryWetDialog.setModal(true);
        dryWetDialog.setVisible(true);
        if (dryWetDialog.getMix() != oldMix) {
            this.trackPanels.tracks[n].receive(oldMix);
            ((Effect) this.project.getTrack(n).effects.get(selectedIndex)).receive(oldMix);
            AppState.undoManager.record(targets, "Undo Effect Dry Mix");
            ((Effect) this.project.getTrack(n).effects.get(selectedIndex)).receive(dryWetDialog.getMix());
            this.trackPanels.tracks[n].receive(dryWetDialog.getMix());
            FileUtils.project.markTrackChanged(n);
            AppState.dirty = false;
        }
    }

    public final void editWetMix(final int n) {
        final int selectedIndex;
        if ((selectedIndex = this.trackPanels.tracks[n].getEffectCombo().getSelectedIndex()) < 0 || selectedIndex >= this.project.getTrack(n).effects.size()) {
            return;
        }
        if (!Effect.FLAGS[((Effect) this.project.getTrack(n).effects.get(selectedIndex)).getKind()]) {
            return;
        }
        final WetMixTarget[] targets = new WetMixTarget[2];
        targets[0] = (Effect) this.project.getTrack(n).effects.get(selectedIndex);
        targets[1] = this.trackPanels.tracks[n];
        final float oldMix = this.trackPanels.tracks[n].getWetMix();
        final WetMixDialog wetMixDialog;
        (wetMixDialog = new WetMixDialog(targets)).setMix(this.trackPanels.tracks[n].getWetMix());
        wetMixDialog.setLocationRelativeTo(this.trackPanels.tracks[n]);
        wetMixDialog.setModal(true);
        wetMixDialog.setVisible(true);
        if (wetMixDialog.getMix() != oldMix) {
            this.trackPanels.tracks[n].levelChanged(oldMix);
            ((Effect) this.project.getTrack(n).effects.get(selectedIndex)).levelChanged(oldMix);
            AppState.undoManager.record(targets, "Undo Effect Wet Mix");
            ((Effect) this.project.getTrack(n).effects.get(selectedIndex)).levelChanged(wetMixDialog.getMix());
            this.trackPanels.tracks[n].levelChanged(wetMixDialog.getMix());
            FileUtils.project.markTrackChanged(n);
            AppState.dirty = false;
        }
    }

    public final void editBeat() {
        if (this.wavePanel.getTrack(this.wavePanel.selectedTrack).getFile() == null) {
            JOptionPane.showMessageDialog(AppState.mainFrame, "There current track has no waves", "Error", 0);
            return;
        }
        try {
            final Clip clip;
            if ((clip = new Clip(this.wavePanel.getTrack(this.wavePanel.selectedTrack).getFile().getPath(), "r", false)).readHeader() != 0) {
                JOptionPane.showMessageDialog(this, "Error when reading wave file", "Error", 0);
                return;
            }
            final WaveGainDialog waveGainDialog;
            (waveGainDialog = new WaveGainDialog(clip)).setLocationRelativeTo(this);
            waveGainDialog.setModal(true);
            waveGainDialog.sampleRateBox.setEnabled(false);
            waveGainDialog.bitRateBox.setEnabled(false);
            waveGainDialog.channelSpinner.setEnabled(false);
            waveGainDialog.setVisible(true);
            clip.close();
        }
        catch (IOException ex) {
            JOptionPane.showMessageDialog(this, "Error when reading wave file", "Error", 0);
        }
    }

    public final void showWaveInfo() {
        if (this.wavePanel.getTrack(this.wavePanel.selectedTrack).getFile() == null) {
            JOptionPane.showMessageDialog(AppState.mainFrame, "There current track has no waves", "Error", 0);
            return;
        }
        try {
            final Clip clip;
            if ((clip = new Clip(this.wavePanel.getTrack(this.wavePanel.selectedTrack).getFile().getPath(), "r", false)).readHeader() != 0) {
                JOptionPane.showMessageDialog(this, "Error when reading wave file", "Error", 0);
                return;
            }
            final WaveInfoDialog waveInfoDialog;
            (waveInfoDialog = new WaveInfoDialog(clip)).setLocationRelativeTo(this);
            waveInfoDialog.setModal(true);
            waveInfoDialog.setVisible(true);
            clip.close();
        }
        catch (IOException ex) {
            JOptionPane.showMessageDialog(this, "Error when reading wave file", "Error", 0);
        }
    }

    public final boolean processEffects(final Vector vector, final int firstIndex, final int lastIndex, final int trackIndex, final AudioPlayer mixer, final AppSettings project, final EffectSettings trackList, final File outputDir) {
        final WaveEffectTask waveEffectTask = new WaveEffectTask(this);
        waveEffectTask.tracks = vector;
        waveEffectTask.firstIndex = firstIndex;
        waveEffectTask.lastIndex = lastIndex;
        waveEffectTask.mixer = mixer;
        waveEffectTask.project = project;
        waveEffectTask.trackIndex = trackIndex;
        waveEffectTask.trackList = trackList;
        waveEffectTask.outputDir = outputDir;
        final ProgressDialog progressDialog = new ProgressDialog(AppState.mainFrame, waveEffectTask);
        waveEffectTask.progressDialog = progressDialog;
        progressDialog.setLocationRelativeTo(this);
        progressDialog.setModal(true);
        progressDialog.setTitle("Processing Effects...");
        progressDialog.setMessage("Processing progress:");
        progressDialog.setVisible(true);
        return true;
    }

    public final boolean pitchShiftWave(final AudioPlayer mixer, final File outputDir, final AppSettings project) {
        final int selectedTrack = this.wavePanel.selectedTrack;
        if (this.wavePanel.getTrack(selectedTrack).getFile() == null) {
            JOptionPane.showMessageDialog(AppState.mainFrame, "There current track has no waves", "Error", 0);
            return false;
        }
        final PitchSettings writer = new PitchSettings(false);
        final PitchShiftDialog pitchShiftDialog;
        (pitchShiftDialog = new PitchShiftDialog(writer, this.wavePanel.getTrack(selectedTrack).getFile().getName())).setLocationRelativeTo(this);
        pitchShiftDialog.setVisible(true);
        if (pitchShiftDialog.isConfirmed()) {
            final Object[] items = new Object[this.wavePanel.getTrack(selectedTrack).getClipCount() + 1];
            for (int i = 0; i < items.length - 1; ++i) {
                final ProjectPersistence projectPersistence;
                (projectPersistence = new ProjectPersistence()).project = this.wavePanel.getTrack(selectedTrack).getClip(i);
                projectPersistence.read = mixer.getTrack(selectedTrack);
                items[i] = projectPersistence;
            }
            items[items.length - 1] = this.wavePanel.getTrack(selectedTrack);
            AppState.undoManager.record(items, "Undo Pitch Shift Wave");
            final String fileName = FileUtils.uniqueFileName(this.wavePanel.getTrack(selectedTrack).getFile().getName());
            String string = project.startDir;
            if (outputDir != null) {
                string = outputDir.getParent();
            }
            if (!string.endsWith(File.separator)) {
                string += File.separator;
            }
            final Clip clip;
            Clip clip2;
            try {
                clip = new Clip(string + fileName, "rw", true);
            }
            catch (IOException ex) {
                JOptionPane.showMessageDialog(AppState.mainFrame, "Error when attempting to open output files", "Error", 0);
                return false;
            }
            try {
                if ((clip2 = new Clip(this.wavePanel.getTrack(selectedTrack).getFile().getPath(), "r", false)).readHeader() != 0) {
                    JOptionPane.showMessageDialog(AppState.mainFrame, "Error when reading wave", "Error", 0);
                    return false;
                }
            }
            catch (IOException ex2) {
                JOptionPane.showMessageDialog(AppState.mainFrame, "Error when reading wave", "Error", 0);
                return false;
            }
            if (!clip2.openRiff()) {
                JOptionPane.showMessageDialog(AppState.mainFrame, "Error when opening input file", "Error", 0);
                return false;
            }
            if (!clip2.enterChunk("data")) {
                JOptionPane.showMessageDialog(AppState.mainFrame, "Error when opening input file", "Error", 0);
                return false;
            }
            if (!clip.writeHeader()) {
                JOptionPane.showMessageDialog(AppState.mainFrame, "Error when writing to output file", "Error", 0);
                return false;
            }
            final WriteOutputTask writeOutputTask;
            (writeOutputTask = new WriteOutputTask(this)).writer = writer;
            writeOutputTask.inputFile = clip2;
            writeOutputTask.mixer = mixer;
            writeOutputTask.outputFile = clip;
            writeOutputTask.trackIndex = selectedTrack;
            final ProgressDialog progressDialog = new ProgressDialog(AppState.mainFrame, writeOutputTask);
            writeOutputTask.progressDialog = progressDialog;
            progressDialog.setLocationRelativeTo(this);
            progressDialog.setModal(true);
            progressDialog.setTitle("Pitch Shifting...");
            progressDialog.setMessage("Pitch shifting progress:");
            progressDialog.setVisible(true);
            return true;
        }
        return false;
    }

    public final boolean stretchWave(final AudioPlayer mixer, final File outputDir, final AppSettings project) {
        final int selectedTrack = this.wavePanel.selectedTrack;
        if (this.wavePanel.getTrack(selectedTrack).getFile() == null) {
            JOptionPane.showMessageDialog(AppState.mainFrame, "There current track has no waves", "Error", 0);
            return false;
        }
        final StretchSettings writer = new StretchSettings(false);
        final StretchDialog stretchDialog;
        (stretchDialog = new StretchDialog(writer, this.wavePanel.getTrack(selectedTrack).getName())).setLocationRelativeTo(this);
        stretchDialog.setVisible(true);
        if (stretchDialog.isConfirmed()) {
            final Object[] items = new Object[this.wavePanel.getTrack(selectedTrack).getClipCount() + 1];
            for (int i = 0; i < items.length - 1; ++i) {
                final ProjectPersistence projectPersistence;
                (projectPersistence = new ProjectPersistence()).project = this.wavePanel.getTrack(selectedTrack).getClip(i);
                projectPersistence.read = mixer.getTrack(selectedTrack);
                items[i] = projectPersistence;
            }
            items[items.length - 1] = this.wavePanel.getTrack(selectedTrack);
            AppState.undoManager.record(items, "Undo Stretch Wave");
            final String fileName = FileUtils.uniqueFileName(this.wavePanel.getTrack(selectedTrack).getFile().getName());
            String string = project.startDir;
            if (outputDir != null) {
                string = outputDir.getParent();
            }
            if (!string.endsWith(File.separator)) {
                string += File.separator;
            }
            final Clip clip;
            Clip clip2;
            try {
                clip = new Clip(string + fileName, "rw", true);
            }
            catch (IOException ex) {
                JOptionPane.showMessageDialog(AppState.mainFrame, "Error when attempting to open output files", "Error", 0);
                return false;
            }
            try {
                if ((clip2 = new Clip(this.wavePanel.getTrack(selectedTrack).getFile().getPath(), "r", false)).readHeader() != 0) {
                    JOptionPane.showMessageDialog(AppState.mainFrame, "Error when reading wave", "Error", 0);
                    return false;
                }
            }
            catch (IOException ex2) {
                JOptionPane.showMessageDialog(AppState.mainFrame, "Error when reading wave", "Error", 0);
                return false;
            }
            if (!clip2.openRiff()) {
                JOptionPane.showMessageDialog(AppState.mainFrame, "Error when opening input file", "Error", 0);
                return false;
            }
            if (!clip2.enterChunk("data")) {
                JOptionPane.showMessageDialog(AppState.mainFrame, "Error when opening input file", "Error", 0);
                return false;
            }
            if (!clip.writeHeader()) {
                JOptionPane.showMessageDialog(AppState.mainFrame, "Error when writing to output file", "Error", 0);
                return false;
            }
            final WriteOutputTaskAlt writeOutputTaskAlt;
            (writeOutputTaskAlt = new WriteOutputTaskAlt(this)).writer = writer;
            writeOutputTaskAlt.inputFile = clip2;
            writeOutputTaskAlt.mixer = mixer;
            writeOutputTaskAlt.outputFile = clip;
            writeOutputTaskAlt.trackIndex = selectedTrack;
            final ProgressDialog progressDialog = new ProgressDialog(AppState.mainFrame, writeOutputTaskAlt);
            writeOutputTaskAlt.progressDialog = progressDialog;
            progressDialog.setLocationRelativeTo(this);
            progressDialog.setModal(true);
            progressDialog.setTitle("Stretching / Shrinking Wave...");
            progressDialog.setMessage("Stretching / shrinking progress:");
            progressDialog.setVisible(true);
            return true;
        }
        return false;
    }

    public final boolean reverseWave(final AudioPlayer mixer, final File outputDir, final AppSettings project) {
        final int selectedTrack = this.wavePanel.selectedTrack;
        if (this.wavePanel.getTrack(selectedTrack).getFile() == null) {
            JOptionPane.showMessageDialog(AppState.mainFrame, "There current track has no waves", "Error", 0);
            return false;
        }
        final Object[] items = new Object[this.wavePanel.getTrack(selectedTrack).getClipCount() + 1];
        for (int i = 0; i < items.length - 1; ++i) {
            final ProjectPersistence projectPersistence;
            (projectPersistence = new ProjectPersistence()).project = this.wavePanel.getTrack(selectedTrack).getClip(i);
            projectPersistence.read = mixer.getTrack(selectedTrack);
            items[i] = projectPersistence;
        }
        items[items.length - 1] = this.wavePanel.getTrack(selectedTrack);
        AppState.undoManager.record(items, "Undo Reverse Wave");
        final String fileName = FileUtils.uniqueFileName(this.wavePanel.getTrack(selectedTrack).getFile().getName());
        String string = project.startDir;
        if (outputDir != null) {
            string = outputDir.getParent();
        }
        if (!string.endsWith(File.separator)) {
            string += File.separator;
        }
        final WaveWriter clip;
        try {
            clip = new WaveWriter(string + fileName, "rw", true);
        }
        catch (IOException ex2) {
            JOptionPane.showMessageDialog(AppState.mainFrame, "Error when attempting to open output files", "Error", 0);
            return false;
        }
        final ReplaceWaveTask replaceWaveTask;
        (replaceWaveTask = new ReplaceWaveTask(this)).mixer = mixer;
        replaceWaveTask.outputStream = clip;
        replaceWaveTask.sourceFile = this.wavePanel.getTrack(selectedTrack).getFile();
        replaceWaveTask.trackIndex = selectedTrack;
        final ProgressDialog progressDialog = new ProgressDialog(AppState.mainFrame, replaceWaveTask);
        replaceWaveTask.progressDialog = progressDialog;
        progressDialog.setLocationRelativeTo(this);
        progressDialog.setModal(true);
        progressDialog.setTitle("Reversing Wave...");
        progressDialog.setMessage("Reversing progress:");
        progressDialog.setVisible(true);
        return true;
    }

    public final void editBeatPosition() {
        WaveSlot highlightedClip = null;
        boolean found = false;
        for (int i = 0; i < this.wavePanel.getTrack(this.wavePanel.selectedTrack).getClipCount() && !found; ++i) {
            if (this.wavePanel.getTrack(this.wavePanel.selectedTrack).getClip(i).getHighlighted()) {
                highlightedClip = this.wavePanel.getTrack(this.wavePanel.selectedTrack).getClip(i);
                found = true;
            }
        }
        final WaveSlot clip;
        if ((clip = highlightedClip) == null) {
            JOptionPane.showMessageDialog(AppState.mainFrame, "There are no selected beats.", "Error", 0);
            return;
        }
        final BeatPositionDialog beatPositionDialog;
        (beatPositionDialog = new BeatPositionDialog()).timeField.setValue(clip.getPosition());
        beatPositionDialog.totalLength = this.wavePanel.getScale();
        beatPositionDialog.setLocationRelativeTo(this);
        beatPositionDialog.setModal(true);
        beatPositionDialog.setVisible(true);
        if (beatPositionDialog.confirmed) {
            clip.setPosition(beatPositionDialog.timeField.getValue());
            clip.revalidate();
            clip.repaint();
            AppState.dirty = false;
        }
    }

    public final void showWaveMetadata(final AudioPlayer mixer) {
        final int selectedTrack = this.wavePanel.selectedTrack;
        if (this.wavePanel.getTrack(selectedTrack).getFile() == null) {
            JOptionPane.showMessageDialog(AppState.mainFrame, "There current track has no waves", "Error", 0);
            return;
        }
        final File file = this.wavePanel.getTrack(selectedTrack).getFile();
        mixer.getTrack(selectedTrack);
        final WavePropertiesDialog wavePropertiesDialog;
        (wavePropertiesDialog = new WavePropertiesDialog(null, file)).setLocationRelativeTo(this);
        wavePropertiesDialog.setModal(true);
        wavePropertiesDialog.makeReadOnly();
        wavePropertiesDialog.setVisible(true);
    }

    public final boolean showFileInfo(final AppSettings appSettings, final AudioPlayer audioPlayer) {
        final int selectedTrack = this.wavePanel.selectedTrack;
        if (this.wavePanel.getTrack(selectedTrack).getFile() == null) {
            JOptionPane.showMessageDialog(AppState.mainFrame, "There current track has no waves", "Error", 0);
            return false;
        }
        final WaveFileInfoDialog waveFileInfoDialog;
        (waveFileInfoDialog = new WaveFileInfoDialog(null, this.wavePanel.getTrack(selectedTrack).getFile(), audioPlayer.getTrack(selectedTrack), appSettings)).setLocationRelativeTo(this);
        waveFileInfoDialog.setModal(true);
        waveFileInfoDialog.lockFileName();
        waveFileInfoDialog.setVisible(true);
        return false;
    }
}
