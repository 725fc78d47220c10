/*
 * Builds the loop-editor window: a list of per-track control panels (name, volume, pan, effect dry
 * and wet mix) sits on the left, a panel of wave tracks sits on the right, and a horizontal split
 * pane joins them. The class keeps both sides and the TrackMixer in step. Edits arrive in three
 * ways: a field loses focus, Enter is pressed in a field, or a click opens a modal value dialog.
 * An accepted change pushes an undo snapshot before the new value is applied, then selects the
 * track in the loop editor and clears RampFunction.loopSaved. Saving and loading walk the same
 * components in the same fixed order. Pitch shift, stretch, reverse and effect processing hand
 * their file work to tasks that run under a modal progress dialog.
 */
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

/**
 * Acts as the Enter, focus and mouse listener for its own track fields and wave tracks. Every
 * handler finds the event source by scanning track indexes 0 to Defaults.loopTrackCount - 1, so
 * each per-track array used here must hold at least that many entries.
 */
public final class TrackDialog extends JDialog implements ActionListener, FocusListener, MouseListener {
    /**
     * Left side of the split: one control panel per track, indexed by track number and reordered
     * together with the wave tracks.
     */
    private TrackListDialog trackPanels;
    /**
     * Right side of the split: the wave tracks, its layout and bottom panels, and selectedTrack,
     * which most wave operations here act on.
     */
    MixerDialog wavePanel;
    /**
     * Current edit mode; saved and loaded last, and reset to value 0 by resetCursor.
     */
    private EditMode state;
    /**
     * Mixer holding each track's gain, pan and effect list; the fields on the left mirror its
     * values.
     */
    private TrackMixer project;

    /**
     * valueListener receives the track panels' own actions, while this dialog listens to their
     * text fields, mouse clicks and focus so it can validate edits and record undo.
     */
    public TrackDialog(final TrackMixer mixer, final ActionListener valueListener, final Lifecycle lifecycle) {
        this.trackPanels = new TrackListDialog();
        this.wavePanel = new MixerDialog(mixer, lifecycle);
        this.state = new EditMode();
        this.trackPanels.addTrackActionListener(valueListener);
        this.trackPanels.addTrackFieldActionListener(this);
        this.trackPanels.addTrackMouseListener(this);
        this.trackPanels.addTrackFocusListener(this);
        // For each track i, the add button on left panel i sends its mouse and drag events to wave
        // track i and becomes that track's drag handle. The remove button sends mouse events to
        // the same track and becomes its delete button. This dialog listens to the wave track's
        // clicks so that clicking a wave selects the track, and onIndexChanged(i) gives the wave
        // track its starting position.
        for (int i = 0; i < Defaults.loopTrackCount; ++i) {
            this.trackPanels.tracks[i].getAddButton().addMouseListener(this.wavePanel.getTrack(i));
            this.trackPanels.tracks[i].getAddButton().addMouseMotionListener(this.wavePanel.getTrack(i));
            this.trackPanels.tracks[i].getRemoveButton().addMouseListener(this.wavePanel.getTrack(i));
            this.wavePanel.getTrack(i).setDragHandle(this.trackPanels.tracks[i].getAddButton());
            this.wavePanel.getTrack(i).setDeleteButton(this.trackPanels.tracks[i].getRemoveButton());
            this.wavePanel.getTrack(i).addMouseListener(this);
            this.wavePanel.getTrack(i).onIndexChanged(i);
        }
        final JSplitPane splitPane;
        (splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.trackPanels.getContentPane(), this.wavePanel.getContentPane())).setOneTouchExpandable(true);
        // Puts the divider 250 pixels from the left edge; the one-touch arrows set above let the
        // user collapse either side.
        splitPane.setDividerLocation(250);
        splitPane.setBackground(ColorTheme.getOrangeSand());
        this.getContentPane().add(splitPane);
        // The mixer is stored last; no step before this in the constructor reads it.
        this.project = mixer;
    }

    /**
     * Restores every left panel to its defaults and names it by its one-based position, so with
     * four tracks the names are "Track 1" to "Track 4". It then clears the wave tracks and the
     * edit mode.
     */
    public final void resetTracks() {
        final String prefix = new String("Track ");
        for (int i = 0; i < Defaults.loopTrackCount; ++i) {
            this.trackPanels.tracks[i].reset();
            this.trackPanels.tracks[i].setTrackName(prefix + Integer.toString(i + 1));
        }
        this.wavePanel.resetTracks();
        this.state.reset();
    }

    public final TrackListDialog getTrackPanels() {
        return this.trackPanels;
    }

    public final MixerDialog getWavePanel() {
        return this.wavePanel;
    }

    /**
     * Writes in a fixed order: all left panels, then all wave tracks, then the layout panel, the
     * bottom panel and the edit mode. It stops at the first writer that reports false and returns
     * false, leaving whatever was already written in the stream. load reads the same parts in
     * exactly this order, so adding, removing or reordering a part here needs the same change
     * there.
     */
    public final boolean save(final ObjectOutputStream objectOutputStream) {
        for (int i = 0; i < Defaults.loopTrackCount; ++i) {
            if (!this.trackPanels.tracks[i].saveTo(objectOutputStream)) {
                return false;
            }
        }
        for (int i = 0; i < Defaults.loopTrackCount; ++i) {
            if (!this.wavePanel.tracks[i].writeState(objectOutputStream)) {
                return false;
            }
        }
        if (!this.wavePanel.layoutPanel.writeTo(objectOutputStream) || !this.wavePanel.bottomPanel.writeState(objectOutputStream)) {
            return false;
        }
        return this.state.save(objectOutputStream);
    }

    /**
     * Reads the parts that save writes, in the same order, and returns false as soon as any reader
     * fails, so the parts after it keep their previous state. The appSettings are handed to each
     * wave track's reader.
     */
    public final boolean load(final ObjectInputStream objectInputStream, final Preferences appSettings, final TrackMixer audioPlayer) {
        for (int i = 0; i < Defaults.loopTrackCount; ++i) {
            if (!this.trackPanels.tracks[i].loadFrom(objectInputStream)) {
                return false;
            }
        }
        for (int i = 0; i < Defaults.loopTrackCount; ++i) {
            if (!this.wavePanel.tracks[i].readState(objectInputStream, appSettings)) {
                return false;
            }
        }
        if (!this.wavePanel.layoutPanel.readFrom(objectInputStream)) {
            return false;
        }
        if (!this.wavePanel.bottomPanel.readState(objectInputStream)) {
            return false;
        }
        // Checks only the first clip of each track. The first track whose first clip is marked
        // missing produces a single error message, and the scan stops there.
        boolean samplesMissing = false;
        for (int i = 0; i < Defaults.loopTrackCount; ++i) {
            if (this.wavePanel.tracks[i].getClipCount() > 0 && this.wavePanel.tracks[i].getClip(0).getMissing()) {
                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Some samples could not be found", "Error", JOptionPane.ERROR_MESSAGE);
                samplesMissing = true;
                break;
            }
        }
        // Runs only when no sample was reported missing. selectedTrack becomes the first track
        // that reports itself selected; if none does, it keeps its previous value. The loop editor
        // is then told to select that track.
        if (!samplesMissing) {
            for (int i = 0; i < Defaults.loopTrackCount; ++i) {
                if (this.wavePanel.getTrack(i).isSelected()) {
                    this.wavePanel.selectedTrack = i;
                    break;
                }
            }
            TempoSettings.loopEditor.select(this.wavePanel.selectedTrack);
        }
        // The edit mode is read last to match save. A loaded mode of 0 also resets the window
        // cursor through resetCursor.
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

    /**
     * Registers the listener on both sides, the left panels and every wave track, so one listener
     * sees clicks from either half of the split.
     */
    public final void addTrackMouseListener(final MouseListener mouseListener) {
        this.trackPanels.addTrackMouseListener(mouseListener);
        for (int i = 0; i < Defaults.loopTrackCount; ++i) {
            this.wavePanel.tracks[i].addClickListener(mouseListener);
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

    /**
     * Each of the four adjustable parameters can be reached by clicking its field, its label or
     * its unit label. Any of the three selects the track and opens that parameter's modal dialog
     * for track i. Clicking the left panel itself or the wave track only selects the track.
     */
    @Override
    public final void mouseClicked(final MouseEvent mouseEvent) {
        for (int i = 0; i < Defaults.loopTrackCount; ++i) {
            if (mouseEvent.getSource() == this.trackPanels.tracks[i].getVolumeField() || mouseEvent.getSource() == this.trackPanels.tracks[i].getVolumeLabel() || mouseEvent.getSource() == this.trackPanels.tracks[i].getDbLabel()) {
                TempoSettings.loopEditor.select(i);
                this.editVolume(i);
            }
            else if (mouseEvent.getSource() == this.trackPanels.tracks[i].getPanField() || mouseEvent.getSource() == this.trackPanels.tracks[i].getPanLabel() || mouseEvent.getSource() == this.trackPanels.tracks[i].getPanSideLabel()) {
                TempoSettings.loopEditor.select(i);
                this.editPan(i);
            }
            else if (mouseEvent.getSource() == this.trackPanels.tracks[i].getDryField() || mouseEvent.getSource() == this.trackPanels.tracks[i].getDryLabel() || mouseEvent.getSource() == this.trackPanels.tracks[i].getDryUnitLabel()) {
                TempoSettings.loopEditor.select(i);
                this.editDryMix(i);
            }
            else if (mouseEvent.getSource() == this.trackPanels.tracks[i].getWetField() || mouseEvent.getSource() == this.trackPanels.tracks[i].getWetLabel() || mouseEvent.getSource() == this.trackPanels.tracks[i].getWetUnitLabel()) {
                TempoSettings.loopEditor.select(i);
                this.editWetMix(i);
            }
            else if (mouseEvent.getSource() == this.trackPanels.tracks[i]) {
                TempoSettings.loopEditor.select(i);
            }
            else if (mouseEvent.getSource() == this.wavePanel.getTrack(i)) {
                TempoSettings.loopEditor.select(i);
            }
        }
    }

    @Override
    public final void mousePressed(final MouseEvent mouseEvent) {
    }

    @Override
    public final void mouseReleased(final MouseEvent mouseEvent) {
    }

    /**
     * Converts the drop height into the track area by subtracting the heights of the layout and
     * bottom panels. Example: y 300 with panels 40 and 20 high gives trackY 240, which falls
     * inside a track at Y 200 with height 60. The comparisons are strict, so 200 or 260 would
     * match no track and the drop would be ignored. A drop outside every track does nothing.
     */
    public final void dropWave(final File waveFile, final int y, final TrackMixer audioPlayer) {
        final int trackY = y - this.wavePanel.layoutPanel.getHeight() - this.wavePanel.bottomPanel.getHeight();
        for (int i = 0; i < Defaults.loopTrackCount; ++i) {
            if (trackY > this.trackPanels.tracks[i].getY() && trackY < this.trackPanels.tracks[i].getY() + this.trackPanels.tracks[i].getHeight()) {
                this.wavePanel.loadTrackFile(waveFile, i);
                RampFunction.loopSaved = false;
                break;
            }
        }
    }

    /**
     * Does nothing if the chooser is cancelled. On approval, it snapshots the selected wave track
     * for undo before loading the file into it, so undo can bring back the earlier contents. The
     * chosen file's folder is stored in homeDir, so the next chooser opens there.
     */
    public final void insertWaveFromFile(final Preferences appSettings, final TrackMixer audioPlayer) {
        final JFileChooser fileChooser = new JFileChooser(new File(appSettings.homeDir));
        fileChooser.addChoosableFileFilter(new WavFileFilter());
        if (fileChooser.showOpenDialog(RampFunction.mainFrame) == JFileChooser.APPROVE_OPTION) {
            RampFunction.undoManager.push(new Object[] { this.wavePanel.getTrack(this.wavePanel.selectedTrack) }, "Undo Insert Wave From File");
            final File selectedFile = fileChooser.getSelectedFile();
            this.wavePanel.loadTrackFile(selectedFile, this.wavePanel.selectedTrack);
            appSettings.homeDir = selectedFile.getParent();
            RampFunction.loopSaved = false;
        }
    }

    /**
     * Swaps track index with the one above it in three places, in order: the wave tracks, the left
     * panels, then the mixer. This keeps row i on both sides and in the mixer describing the same
     * track. Example: index 2 swaps positions 1 and 2. Index 0, or an index outside the track
     * range, changes nothing.
     */
    public final void moveTrackUp(final int index) {
        boolean markDirty = false;
        if (index >= 0 && index < Defaults.loopTrackCount && index != 0) {
            final ClipEditorPanel previousWave = this.wavePanel.tracks[index - 1];
            this.wavePanel.tracks[index - 1] = this.wavePanel.tracks[index];
            this.wavePanel.tracks[index] = previousWave;
            // Both swapped slots are revalidated and repainted so the layout shows the new order
            // at once.
            this.wavePanel.tracks[index - 1].revalidate();
            this.wavePanel.tracks[index - 1].repaint();
            this.wavePanel.tracks[index].revalidate();
            this.wavePanel.tracks[index].repaint();
            this.wavePanel.selectedTrack--;
            markDirty = true;
        }
        // The flag gates the second half: the left-panel swap, the mixer move and the unsaved mark
        // happen only when the wave swap above took place, so the three orders never drift apart.
        if (markDirty) {
            final TrackPanel previousPanel = this.trackPanels.tracks[index - 1];
            this.trackPanels.tracks[index - 1] = this.trackPanels.tracks[index];
            this.trackPanels.tracks[index] = previousPanel;
            this.trackPanels.tracks[index - 1].revalidate();
            this.trackPanels.tracks[index - 1].repaint();
            this.trackPanels.tracks[index].revalidate();
            this.trackPanels.tracks[index].repaint();
            this.project.moveTrackUp(index);
            RampFunction.loopSaved = false;
        }
    }

    /**
     * Mirror of moveTrackUp. It swaps index with index + 1 in the wave tracks, the left panels and
     * the mixer. The last index, or an index outside the range, leaves everything unchanged.
     */
    public final void moveTrackDown(final int index) {
        boolean markDirty = false;
        if (index >= 0 && index < Defaults.loopTrackCount && index != Defaults.loopTrackCount - 1) {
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
            RampFunction.loopSaved = false;
        }
    }

    /**
     * Sets the default edit cursor and edit mode 0 together; load calls this when a saved mode of
     * 0 is read.
     */
    public final void resetCursor() {
        this.setCursor(EditMode.defaultCursor);
        this.state.setValue((byte)0);
    }

    @Override
    public final void focusGained(final FocusEvent focusEvent) {
    }

    /**
     * Commits a field's text when the field loses focus. The scan returns right after handling the
     * first field that matches the event source.
     */
    @Override
    public final void focusLost(final FocusEvent focusEvent) {
        for (int i = 0; i < Defaults.loopTrackCount; ++i) {
            // The track name is compared before it is set, so the undo snapshot still holds the
            // old name. An unchanged name adds no undo entry and does not mark the loop unsaved,
            // although setTrackName still runs.
            if (focusEvent.getSource() == this.trackPanels.tracks[i].getTitleField()) {
                final String text = this.trackPanels.tracks[i].getTitleField().getText();
                if (!this.trackPanels.tracks[i].getTrackName().equals(text)) {
                    RampFunction.undoManager.push(new Object[] { this.trackPanels.getTrack(i) }, "Undo Track Title");
                    TempoSettings.loopEditor.select(i);
                    RampFunction.loopSaved = false;
                }
                this.trackPanels.tracks[i].setTrackName(text);
                return;
            }
            // Volume must parse as a decimal and lie between -20 and 20 inclusive. On bad text or
            // a value out of range, the field is refilled from the mixer's gainDb and focus is
            // pulled back, so the user can't leave the field with a rejected value. Example: "25"
            // is refused and the field shows the mixer's current gain again.
            if (focusEvent.getSource() == this.trackPanels.tracks[i].getVolumeField()) {
                final String volumeText;
                if (!TempoSettings.isDecimalText(volumeText = this.trackPanels.tracks[i].getVolumeField().getText())) {
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE);
                    this.trackPanels.tracks[i].valueChanged(this.project.getTrack(i).gainDb);
                    this.trackPanels.tracks[i].getVolumeField().grabFocus();
                    return;
                }
                final float volume;
                if ((volume = Float.parseFloat(volumeText)) < -20.0f || volume > 20.0f) {
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "Please enter a number between -20 and 20.", "Error", JOptionPane.ERROR_MESSAGE);
                    this.trackPanels.tracks[i].valueChanged(this.project.getTrack(i).gainDb);
                    this.trackPanels.tracks[i].getVolumeField().grabFocus();
                    return;
                }
                // The comparison is against the mixer, so typing the value it already holds
                // records no undo step. The value is still written to both the panel and the
                // mixer.
                if (this.project.getTrack(i).gainDb != volume) {
                    RampFunction.undoManager.push(new Object[] { this.trackPanels.getTrack(i), this.project.getTrack(i) }, "Undo Track Volume");
                    TempoSettings.loopEditor.select(i);
                    RampFunction.loopSaved = false;
                }
                this.trackPanels.tracks[i].valueChanged(volume);
                this.project.getTrack(i).valueChanged(volume);
                return;
            }
            // Pan is typed as a percentage and stored as a fraction. "50" becomes 0.5 and "-100"
            // becomes -1.0, while "150" becomes 1.5, is refused, and the field is reset from the
            // mixer's pan.
            if (focusEvent.getSource() == this.trackPanels.tracks[i].getPanField()) {
                final String panText;
                if (!TempoSettings.isDecimalText(panText = this.trackPanels.tracks[i].getPanField().getText())) {
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE);
                    this.trackPanels.tracks[i].apply(this.project.getTrack(i).pan);
                    this.trackPanels.tracks[i].getPanField().grabFocus();
                    return;
                }
                final float pan;
                if ((pan = Float.parseFloat(panText) / 100.0f) < -1.0f || pan > 1.0f) {
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "Please enter a number between -100 and 100.", "Error", JOptionPane.ERROR_MESSAGE);
                    this.trackPanels.tracks[i].apply(this.project.getTrack(i).pan);
                    this.trackPanels.tracks[i].getPanField().grabFocus();
                    return;
                }
                if (this.project.getTrack(i).pan != pan) {
                    RampFunction.undoManager.push(new Object[] { this.trackPanels.getTrack(i), this.project.getTrack(i) }, "Undo Track Pan");
                    TempoSettings.loopEditor.select(i);
                    RampFunction.loopSaved = false;
                }
                this.trackPanels.tracks[i].apply(pan);
                this.project.getTrack(i).apply(pan);
                return;
            }
            // Applies only when the effect combo's selected index points at an existing effect in
            // this track's mixer list. With no selection or an empty list, losing focus does
            // nothing. Values use the same percent scaling as pan, are checked against the
            // effect's input gain, and on rejection the field is refilled from that gain.
            if (focusEvent.getSource() == this.trackPanels.tracks[i].getDryField()) {
                final String dryText = this.trackPanels.tracks[i].getDryField().getText();
                final int selectedIndex = this.trackPanels.tracks[i].getEffectCombo().getSelectedIndex();
                if (selectedIndex >= 0 && selectedIndex < this.project.getTrack(i).effects.size()) {
                    if (!TempoSettings.isDecimalText(dryText)) {
                        JOptionPane.showMessageDialog(RampFunction.mainFrame, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE);
                        this.trackPanels.tracks[i].receive(((Effect) this.project.getTrack(i).effects.get(selectedIndex)).getInputGain());
                        this.trackPanels.tracks[i].getDryField().grabFocus();
                        return;
                    }
                    final float dryMix;
                    if ((dryMix = Float.parseFloat(dryText) / 100.0f) < -1.0f || dryMix > 1.0f) {
                        JOptionPane.showMessageDialog(RampFunction.mainFrame, "Please enter a number between -100 and 100.", "Error", JOptionPane.ERROR_MESSAGE);
                        this.trackPanels.tracks[i].receive(((Effect) this.project.getTrack(i).effects.get(selectedIndex)).getInputGain());
                        this.trackPanels.tracks[i].getDryField().grabFocus();
                        return;
                    }
                    if (((Effect) this.project.getTrack(i).effects.get(selectedIndex)).getInputGain() != dryMix) {
                        RampFunction.undoManager.push(new Object[] { this.trackPanels.getTrack(i), this.project.getTrack(i).effects.get(selectedIndex) }, "Undo Effect Dry Mix");
                        TempoSettings.loopEditor.select(i);
                        RampFunction.loopSaved = false;
                    }
                    this.trackPanels.tracks[i].receive(dryMix);
                    ((BaseEffect) this.project.getTrack(i).effects.get(selectedIndex)).receive(dryMix);
                }
                return;
            }
            // Same handling as the dry field, but it reads, compares and restores the selected
            // effect's output gain and applies the value through levelChanged.
            if (focusEvent.getSource() == this.trackPanels.tracks[i].getWetField()) {
                final String wetText = this.trackPanels.tracks[i].getWetField().getText();
                final int selectedIndex = this.trackPanels.tracks[i].getEffectCombo().getSelectedIndex();
                if (selectedIndex >= 0 && selectedIndex < this.project.getTrack(i).effects.size()) {
                    if (!TempoSettings.isDecimalText(wetText)) {
                        JOptionPane.showMessageDialog(RampFunction.mainFrame, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE);
                        this.trackPanels.tracks[i].levelChanged(((Effect) this.project.getTrack(i).effects.get(selectedIndex)).getOutputGain());
                        this.trackPanels.tracks[i].getWetField().grabFocus();
                        return;
                    }
                    final float wetMix;
                    if ((wetMix = Float.parseFloat(wetText) / 100.0f) < -1.0f || wetMix > 1.0f) {
                        JOptionPane.showMessageDialog(RampFunction.mainFrame, "Please enter a number between -100 and 100.", "Error", JOptionPane.ERROR_MESSAGE);
                        this.trackPanels.tracks[i].levelChanged(((Effect) this.project.getTrack(i).effects.get(selectedIndex)).getOutputGain());
                        this.trackPanels.tracks[i].getWetField().grabFocus();
                        return;
                    }
                    if (((Effect) this.project.getTrack(i).effects.get(selectedIndex)).getOutputGain() != wetMix) {
                        RampFunction.undoManager.push(new Object[] { this.trackPanels.getTrack(i), this.project.getTrack(i).effects.get(selectedIndex) }, "Undo Effect Wet Mix");
                        TempoSettings.loopEditor.select(i);
                        RampFunction.loopSaved = false;
                    }
                    this.trackPanels.tracks[i].levelChanged(wetMix);
                    ((BaseEffect) this.project.getTrack(i).effects.get(selectedIndex)).levelChanged(wetMix);
                }
                return;
            }
        }
    }

    /**
     * Handles Enter in a field. Valid text is applied exactly as focusLost would apply it. Invalid
     * text shows no message here; focus moves to the partner field instead, which fires focusLost
     * on this field, and focusLost reports the error and takes focus back. Because a valid value
     * is already applied, the later focus loss finds it equal to the stored value and adds no
     * second undo entry.
     */
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        for (int i = 0; i < Defaults.loopTrackCount; ++i) {
            if (actionEvent.getSource() == this.trackPanels.tracks[i].getTitleField()) {
                final String text = this.trackPanels.tracks[i].getTitleField().getText();
                if (!this.trackPanels.tracks[i].getTrackName().equals(text)) {
                    RampFunction.undoManager.push(new Object[] { this.trackPanels.getTrack(i) }, "Undo Track Title");
                    TempoSettings.loopEditor.select(i);
                    RampFunction.loopSaved = false;
                }
                this.trackPanels.tracks[i].setTrackName(text);
                return;
            }
            // A rejected volume moves focus to the pan field; a rejected pan, just below, moves
            // focus back to the volume field.
            if (actionEvent.getSource() == this.trackPanels.tracks[i].getVolumeField()) {
                final String volumeText;
                if (!TempoSettings.isDecimalText(volumeText = this.trackPanels.tracks[i].getVolumeField().getText())) {
                    this.trackPanels.tracks[i].getPanField().grabFocus();
                    return;
                }
                final float volume;
                if ((volume = Float.parseFloat(volumeText)) < -20.0f || volume > 20.0f) {
                    this.trackPanels.tracks[i].getPanField().grabFocus();
                    return;
                }
                if (this.project.getTrack(i).gainDb != volume) {
                    RampFunction.undoManager.push(new Object[] { this.trackPanels.getTrack(i), this.project.getTrack(i) }, "Undo Track Volume");
                    TempoSettings.loopEditor.select(i);
                    RampFunction.loopSaved = false;
                }
                this.trackPanels.tracks[i].valueChanged(volume);
                this.project.getTrack(i).valueChanged(volume);
                return;
            }
            if (actionEvent.getSource() == this.trackPanels.tracks[i].getPanField()) {
                final String panText;
                if (!TempoSettings.isDecimalText(panText = this.trackPanels.tracks[i].getPanField().getText())) {
                    this.trackPanels.tracks[i].getVolumeField().grabFocus();
                    return;
                }
                final float pan;
                if ((pan = Float.parseFloat(panText) / 100.0f) < -1.0f || pan > 1.0f) {
                    this.trackPanels.tracks[i].getVolumeField().grabFocus();
                    return;
                }
                if (this.project.getTrack(i).pan != pan) {
                    RampFunction.undoManager.push(new Object[] { this.trackPanels.getTrack(i), this.project.getTrack(i) }, "Undo Track Pan");
                    TempoSettings.loopEditor.select(i);
                    RampFunction.loopSaved = false;
                }
                this.trackPanels.tracks[i].apply(pan);
                this.project.getTrack(i).apply(pan);
                return;
            }
            // The dry and wet fields are partners in the same way: a rejected dry value moves
            // focus to the wet field, and the reverse.
            if (actionEvent.getSource() == this.trackPanels.tracks[i].getDryField()) {
                final String dryText = this.trackPanels.tracks[i].getDryField().getText();
                final int selectedIndex = this.trackPanels.tracks[i].getEffectCombo().getSelectedIndex();
                if (selectedIndex >= 0 && selectedIndex < this.project.getTrack(i).effects.size()) {
                    if (!TempoSettings.isDecimalText(dryText)) {
                        this.trackPanels.tracks[i].getWetField().grabFocus();
                        return;
                    }
                    final float dryMix;
                    if ((dryMix = Float.parseFloat(dryText) / 100.0f) < -1.0f || dryMix > 1.0f) {
                        this.trackPanels.tracks[i].getWetField().grabFocus();
                        return;
                    }
                    if (((Effect) this.project.getTrack(i).effects.get(selectedIndex)).getInputGain() != dryMix) {
                        RampFunction.undoManager.push(new Object[] { this.trackPanels.getTrack(i), this.project.getTrack(i).effects.get(selectedIndex) }, "Undo Effect Dry Mix");
                        TempoSettings.loopEditor.select(i);
                        RampFunction.loopSaved = false;
                    }
                    this.trackPanels.tracks[i].receive(dryMix);
                    ((BaseEffect) this.project.getTrack(i).effects.get(selectedIndex)).receive(dryMix);
                }
                return;
            }
            if (actionEvent.getSource() == this.trackPanels.tracks[i].getWetField()) {
                final String wetText = this.trackPanels.tracks[i].getWetField().getText();
                final int selectedIndex = this.trackPanels.tracks[i].getEffectCombo().getSelectedIndex();
                if (selectedIndex >= 0 && selectedIndex < this.project.getTrack(i).effects.size()) {
                    if (!TempoSettings.isDecimalText(wetText)) {
                        this.trackPanels.tracks[i].getDryField().grabFocus();
                        return;
                    }
                    final float wetMix;
                    if ((wetMix = Float.parseFloat(wetText) / 100.0f) < -1.0f || wetMix > 1.0f) {
                        this.trackPanels.tracks[i].getDryField().grabFocus();
                        return;
                    }
                    if (((Effect) this.project.getTrack(i).effects.get(selectedIndex)).getOutputGain() != wetMix) {
                        RampFunction.undoManager.push(new Object[] { this.trackPanels.getTrack(i), this.project.getTrack(i).effects.get(selectedIndex) }, "Undo Effect Wet Mix");
                        TempoSettings.loopEditor.select(i);
                        RampFunction.loopSaved = false;
                    }
                    this.trackPanels.tracks[i].levelChanged(wetMix);
                    ((BaseEffect) this.project.getTrack(i).effects.get(selectedIndex)).levelChanged(wetMix);
                }
                return;
            }
        }
    }

    /**
     * The mixer track and the panel both receive the volume; the same array is handed to the
     * dialog and then used as the undo snapshot. Because the dialog holds the targets, they may
     * already carry the new value when it closes. The dialog is modal, so setVisible returns only
     * after it closes. If the value did not change, no undo entry is pushed and the loop is not
     * marked unsaved.
     */
    public final void editVolume(final int n) {
        final ValueListener[] targets = new ValueListener[2];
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
            this.trackPanels.tracks[n].valueChanged(oldVolume);
            this.project.getTrack(n).valueChanged(oldVolume);
            RampFunction.undoManager.push(targets, "Undo Track Volume");
            // The new value comes from the dialog, not from the targets, and goes to the mixer
            // first, then to the panel.
            this.project.getTrack(n).valueChanged(volumeDialog.getVolume());
            this.trackPanels.tracks[n].valueChanged(volumeDialog.getVolume());
            TempoSettings.loopEditor.select(n);
            RampFunction.loopSaved = false;
        }
    }

    /**
     * Edits only the mixer track's leftGain, with no left-panel counterpart. It follows the same
     * order as editVolume: put the old value back, push the snapshot, then set the dialog's value.
     */
    public final void editQuickPitch(final int n) {
        final FloatConsumer[] targets = new FloatConsumer[1];
        targets[0] = this.project.getTrack(n);
        final float oldPitch = this.project.getTrack(n).leftGain;
        final PitchDialog pitchDialog;
        (pitchDialog = new PitchDialog(targets)).setPitch(this.project.getTrack(n).leftGain);
        pitchDialog.setLocationRelativeTo(this.trackPanels.tracks[n]);
        pitchDialog.setModal(true);
        pitchDialog.setVisible(true);
        if (pitchDialog.getPitch() != oldPitch) {
            this.project.getTrack(n).leftGain = oldPitch;
            RampFunction.undoManager.push(targets, "Undo Quick Pitch");
            this.project.getTrack(n).leftGain = pitchDialog.getPitch();
            TempoSettings.loopEditor.select(n);
            RampFunction.loopSaved = false;
        }
    }

    /**
     * rightGain is stored as a fraction and shown as a percentage. A stored 1.0 opens the dialog
     * at 100, and a dialog result of 150 is stored as 1.5. The change test divides by 100 first,
     * so leaving 100 unchanged records nothing.
     */
    public final void editQuickStretch(final int n) {
        final WetMixable[] targets = new WetMixable[1];
        targets[0] = this.project.getTrack(n);
        final float oldStretch = this.project.getTrack(n).rightGain;
        final StretchDialog2 stretchDialog2;
        (stretchDialog2 = new StretchDialog2(targets)).setStretch(this.project.getTrack(n).rightGain * 100.0f);
        stretchDialog2.setLocationRelativeTo(this.trackPanels.tracks[n]);
        stretchDialog2.setModal(true);
        stretchDialog2.setVisible(true);
        if (stretchDialog2.getStretch() / 100.0f != oldStretch) {
            this.project.getTrack(n).rightGain = oldStretch;
            RampFunction.undoManager.push(targets, "Undo Quick Stretch");
            this.project.getTrack(n).rightGain = stretchDialog2.getStretch() / 100.0f;
            TempoSettings.loopEditor.select(n);
            RampFunction.loopSaved = false;
        }
    }

    /**
     * Pan goes to both the mixer track and the panel through apply. The starting value comes from
     * the panel, and the restore, snapshot, apply order matches editVolume.
     */
    public final void editPan(final int n) {
        final FloatApplier[] targets = new FloatApplier[2];
        targets[0] = this.project.getTrack(n);
        targets[1] = this.trackPanels.tracks[n];
        final float oldPan = this.trackPanels.tracks[n].getPan();
        final PanDialog panDialog;
        (panDialog = new PanDialog(targets)).setPan(this.trackPanels.tracks[n].getPan());
        panDialog.setLocationRelativeTo(this.trackPanels.tracks[n]);
        panDialog.setModal(true);
        panDialog.setVisible(true);
        if (panDialog.getPan() != oldPan) {
            this.trackPanels.tracks[n].apply(oldPan);
            this.project.getTrack(n).apply(oldPan);
            RampFunction.undoManager.push(targets, "Undo Track Pan");
            this.project.getTrack(n).apply(panDialog.getPan());
            this.trackPanels.tracks[n].apply(panDialog.getPan());
            TempoSettings.loopEditor.select(n);
            RampFunction.loopSaved = false;
        }
    }

    /**
     * Returns without a dialog when no existing effect is selected for the track, or when the
     * selected effect's kind has a false entry in BaseEffect.FLAGS. Otherwise the effect and the
     * panel are the targets, and the effect receives the new mix before the panel does.
     */
    public final void editDryMix(final int n) {
        final int selectedIndex;
        if ((selectedIndex = this.trackPanels.tracks[n].getEffectCombo().getSelectedIndex()) < 0 || selectedIndex >= this.project.getTrack(n).effects.size()) {
            return;
        }
        if (!BaseEffect.FLAGS[((Effect) this.project.getTrack(n).effects.get(selectedIndex)).getKind()]) {
            return;
        }
        final FloatReceiver[] targets = new FloatReceiver[2];
        targets[0] = (BaseEffect) this.project.getTrack(n).effects.get(selectedIndex);
        targets[1] = this.trackPanels.tracks[n];
        final float oldMix = this.trackPanels.tracks[n].getDryMix();
        final DryWetDialog dryWetDialog;
        (dryWetDialog = new DryWetDialog(targets)).setMix(this.trackPanels.tracks[n].getDryMix());
        dryWetDialog.setLocationRelativeTo(this.trackPanels.tracks[n]);
        dryWetDialog.setModal(true);
        dryWetDialog.setVisible(true);
        if (dryWetDialog.getMix() != oldMix) {
            this.trackPanels.tracks[n].receive(oldMix);
            ((BaseEffect) this.project.getTrack(n).effects.get(selectedIndex)).receive(oldMix);
            RampFunction.undoManager.push(targets, "Undo Effect Dry Mix");
            ((BaseEffect) this.project.getTrack(n).effects.get(selectedIndex)).receive(dryWetDialog.getMix());
            this.trackPanels.tracks[n].receive(dryWetDialog.getMix());
            TempoSettings.loopEditor.select(n);
            RampFunction.loopSaved = false;
        }
    }

    /**
     * Same gating and ordering as editDryMix. The targets are LevelListeners updated through
     * levelChanged, and the starting value is the panel's wet mix.
     */
    public final void editWetMix(final int n) {
        final int selectedIndex;
        if ((selectedIndex = this.trackPanels.tracks[n].getEffectCombo().getSelectedIndex()) < 0 || selectedIndex >= this.project.getTrack(n).effects.size()) {
            return;
        }
        if (!BaseEffect.FLAGS[((Effect) this.project.getTrack(n).effects.get(selectedIndex)).getKind()]) {
            return;
        }
        final LevelListener[] targets = new LevelListener[2];
        targets[0] = (BaseEffect) this.project.getTrack(n).effects.get(selectedIndex);
        targets[1] = this.trackPanels.tracks[n];
        final float oldMix = this.trackPanels.tracks[n].getWetMix();
        final WetMixDialog wetMixDialog;
        (wetMixDialog = new WetMixDialog(targets)).setMix(this.trackPanels.tracks[n].getWetMix());
        wetMixDialog.setLocationRelativeTo(this.trackPanels.tracks[n]);
        wetMixDialog.setModal(true);
        wetMixDialog.setVisible(true);
        if (wetMixDialog.getMix() != oldMix) {
            this.trackPanels.tracks[n].levelChanged(oldMix);
            ((BaseEffect) this.project.getTrack(n).effects.get(selectedIndex)).levelChanged(oldMix);
            RampFunction.undoManager.push(targets, "Undo Effect Wet Mix");
            ((BaseEffect) this.project.getTrack(n).effects.get(selectedIndex)).levelChanged(wetMixDialog.getMix());
            this.trackPanels.tracks[n].levelChanged(wetMixDialog.getMix());
            TempoSettings.loopEditor.select(n);
            RampFunction.loopSaved = false;
        }
    }

    /**
     * Works on the selected track's file. A readHeader result other than 0 counts as failure. The
     * format dialog opens with its sample-rate, bit-rate and channel controls disabled, so it only
     * shows the format. Because the dialog is modal, the file is closed only after it is
     * dismissed.
     */
    public final void editBeat() {
        if (this.wavePanel.getTrack(this.wavePanel.selectedTrack).getFile() == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "There current track has no waves", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            final WaveformCacheFile waveFile;
            if ((waveFile = new WaveformCacheFile(this.wavePanel.getTrack(this.wavePanel.selectedTrack).getFile().getPath(), "r", false)).readHeader() != 0) {
                JOptionPane.showMessageDialog(this, "Error when reading wave file", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            final WaveFormatDialog waveFormatDialog;
            (waveFormatDialog = new WaveFormatDialog(waveFile)).setLocationRelativeTo(this);
            waveFormatDialog.setModal(true);
            waveFormatDialog.sampleRateBox.setEnabled(false);
            waveFormatDialog.bitRateBox.setEnabled(false);
            waveFormatDialog.channelSpinner.setEnabled(false);
            waveFormatDialog.setVisible(true);
            waveFile.close();
        }
        catch (IOException ex) {
            JOptionPane.showMessageDialog(this, "Error when reading wave file", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Same file checks as editBeat, but it shows the frequency-content dialog for the opened file.
     */
    public final void showWaveInfo() {
        if (this.wavePanel.getTrack(this.wavePanel.selectedTrack).getFile() == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "There current track has no waves", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            final WaveformCacheFile waveFile;
            if ((waveFile = new WaveformCacheFile(this.wavePanel.getTrack(this.wavePanel.selectedTrack).getFile().getPath(), "r", false)).readHeader() != 0) {
                JOptionPane.showMessageDialog(this, "Error when reading wave file", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            final FrequencyContentDialog waveInfoDialog;
            (waveInfoDialog = new FrequencyContentDialog(waveFile)).setLocationRelativeTo(this);
            waveInfoDialog.setModal(true);
            waveInfoDialog.setVisible(true);
            waveFile.close();
        }
        catch (IOException ex) {
            JOptionPane.showMessageDialog(this, "Error when reading wave file", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Copies every argument into a WaveEffectTask. The progress dialog is built around the task,
     * and the task gets the dialog back so the two can reach each other. Because the dialog is
     * modal, this returns only after it closes, and the result is true on that path.
     */
    public final boolean processEffects(final Vector vector, final int firstIndex, final int lastIndex, final int trackIndex, final TrackMixer mixer, final Preferences project, final ParameterListener trackList, final File outputDir) {
        final WaveEffectTask waveEffectTask = new WaveEffectTask(this);
        waveEffectTask.effects = vector;
        waveEffectTask.firstIndex = firstIndex;
        waveEffectTask.lastIndex = lastIndex;
        waveEffectTask.mixer = mixer;
        waveEffectTask.project = project;
        waveEffectTask.trackIndex = trackIndex;
        waveEffectTask.trackList = trackList;
        waveEffectTask.outputDir = outputDir;
        final FrameProgressDialog progressDialog = new FrameProgressDialog(RampFunction.mainFrame, waveEffectTask);
        waveEffectTask.progressDialog = progressDialog;
        progressDialog.setLocationRelativeTo(this);
        progressDialog.setModal(true);
        progressDialog.setTitle("Processing Effects...");
        progressDialog.setMessage("Processing progress:");
        progressDialog.setVisible(true);
        return true;
    }

    /**
     * Returns false when the selected track has no file, when the pitch dialog is not confirmed,
     * or when any file step below fails. It returns true once the processing task has run under
     * the progress dialog.
     */
    public final boolean pitchShiftWave(final TrackMixer mixer, final File outputDir, final Preferences project) {
        final int selectedTrack = this.wavePanel.selectedTrack;
        if (this.wavePanel.getTrack(selectedTrack).getFile() == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "There current track has no waves", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        final AudioProcessor writer = new AudioProcessor(false);
        final PitchShiftDialog pitchShiftDialog;
        (pitchShiftDialog = new PitchShiftDialog(writer, this.wavePanel.getTrack(selectedTrack).getFile().getName())).setLocationRelativeTo(this);
        pitchShiftDialog.setVisible(true);
        if (pitchShiftDialog.isConfirmed()) {
            // Builds the undo snapshot before any file is written. It holds one ProjectPersistence
            // per clip, pairing the clip with the mixer track, followed by the wave track itself,
            // so a track with 3 clips gives an array of 4.
            final Object[] items = new Object[this.wavePanel.getTrack(selectedTrack).getClipCount() + 1];
            for (int i = 0; i < items.length - 1; ++i) {
                final ProjectPersistence projectPersistence;
                (projectPersistence = new ProjectPersistence()).slot = this.wavePanel.getTrack(selectedTrack).getClip(i);
                projectPersistence.track = mixer.getTrack(selectedTrack);
                items[i] = projectPersistence;
            }
            items[items.length - 1] = this.wavePanel.getTrack(selectedTrack);
            RampFunction.undoManager.push(items, "Undo Pitch Shift Wave");
            // The output name is made unique once on its own and again after the folder is
            // prepended, so an existing file in the target folder is not reused.
            final String fileName = TempoSettings.uniqueFileName(this.wavePanel.getTrack(selectedTrack).getFile().getName());
            // Writes into project.startDir unless outputDir is given, in which case its parent
            // folder is used. A trailing separator is added when missing, so joining the folder
            // and the name always gives a path.
            String directory = project.startDir;
            if (outputDir != null) {
                directory = outputDir.getParent();
            }
            if (!directory.endsWith(File.separator)) {
                directory += File.separator;
            }
            final WaveformCacheFile outputFile;
            WaveformCacheFile inputFile;
            try {
                outputFile = new WaveformCacheFile(TempoSettings.uniqueFileName(directory + fileName), "rw", true);
            }
            catch (IOException ex) {
                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attempting to open output files", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            try {
                if ((inputFile = new WaveformCacheFile(this.wavePanel.getTrack(selectedTrack).getFile().getPath(), "r", false)).readHeader() != 0) {
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when reading wave", "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            catch (IOException ex2) {
                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when reading wave", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // The input must pass readHeader, openRiff and then enterChunk("data") before the task
            // starts. Each failure shows its own message and returns false.
            if (!inputFile.openRiff()) {
                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening input file", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (!inputFile.enterChunk("data")) {
                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening input file", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // The output header is written before the task starts appending processed data to the
            // output file.
            if (!outputFile.writeHeader()) {
                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when writing to output file", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // The task takes the writer configured by the pitch dialog, both open files, the mixer
            // and the track index. The progress dialog is wired to it the same way as in
            // processEffects.
            final WriteOutputTask writeOutputTask;
            (writeOutputTask = new WriteOutputTask(this)).writer = writer;
            writeOutputTask.inputFile = inputFile;
            writeOutputTask.mixer = mixer;
            writeOutputTask.outputFile = outputFile;
            writeOutputTask.trackIndex = selectedTrack;
            final FrameProgressDialog progressDialog = new FrameProgressDialog(RampFunction.mainFrame, writeOutputTask);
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

    /**
     * Same flow, checks and return values as pitchShiftWave, but it uses the stretch dialog,
     * EffectWriterAlt and WriteOutputTaskAlt.
     */
    public final boolean stretchWave(final TrackMixer mixer, final File outputDir, final Preferences project) {
        final int selectedTrack = this.wavePanel.selectedTrack;
        if (this.wavePanel.getTrack(selectedTrack).getFile() == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "There current track has no waves", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        final EffectWriterAlt writer = new EffectWriterAlt(false);
        final StretchDialog stretchDialog;
        (stretchDialog = new StretchDialog(writer, this.wavePanel.getTrack(selectedTrack).getFile().getName())).setLocationRelativeTo(this);
        stretchDialog.setVisible(true);
        if (stretchDialog.isConfirmed()) {
            // Undo snapshot: one entry per clip plus the wave track in the last slot, pushed
            // before the output file is opened.
            final Object[] items = new Object[this.wavePanel.getTrack(selectedTrack).getClipCount() + 1];
            for (int i = 0; i < items.length - 1; ++i) {
                final ProjectPersistence projectPersistence;
                (projectPersistence = new ProjectPersistence()).slot = this.wavePanel.getTrack(selectedTrack).getClip(i);
                projectPersistence.track = mixer.getTrack(selectedTrack);
                items[i] = projectPersistence;
            }
            items[items.length - 1] = this.wavePanel.getTrack(selectedTrack);
            RampFunction.undoManager.push(items, "Undo Stretch Wave");
            final String fileName = TempoSettings.uniqueFileName(this.wavePanel.getTrack(selectedTrack).getFile().getName());
            String directory = project.startDir;
            if (outputDir != null) {
                directory = outputDir.getParent();
            }
            if (!directory.endsWith(File.separator)) {
                directory += File.separator;
            }
            final WaveformCacheFile outputFile;
            WaveformCacheFile inputFile;
            try {
                outputFile = new WaveformCacheFile(TempoSettings.uniqueFileName(directory + fileName), "rw", true);
            }
            catch (IOException ex) {
                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attempting to open output files", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            try {
                if ((inputFile = new WaveformCacheFile(this.wavePanel.getTrack(selectedTrack).getFile().getPath(), "r", false)).readHeader() != 0) {
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when reading wave", "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            catch (IOException ex2) {
                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when reading wave", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (!inputFile.openRiff()) {
                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening input file", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (!inputFile.enterChunk("data")) {
                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening input file", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (!outputFile.writeHeader()) {
                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when writing to output file", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            final WriteOutputTaskAlt writeOutputTaskAlt;
            (writeOutputTaskAlt = new WriteOutputTaskAlt(this)).writer = writer;
            writeOutputTaskAlt.inputFile = inputFile;
            writeOutputTaskAlt.mixer = mixer;
            writeOutputTaskAlt.outputFile = outputFile;
            writeOutputTaskAlt.trackIndex = selectedTrack;
            final FrameProgressDialog progressDialog = new FrameProgressDialog(RampFunction.mainFrame, writeOutputTaskAlt);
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

    /**
     * Unlike pitch shift and stretch, this shows no settings dialog and does no header or chunk
     * checks here. The task gets the source File itself and a WaveFile opened for output, and
     * returns true after the modal progress dialog closes.
     */
    public final boolean reverseWave(final TrackMixer mixer, final File outputDir, final Preferences project) {
        final int selectedTrack = this.wavePanel.selectedTrack;
        if (this.wavePanel.getTrack(selectedTrack).getFile() == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "There current track has no waves", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // The snapshot has the same layout as in pitchShiftWave: one entry per clip, then the wave
        // track.
        final Object[] items = new Object[this.wavePanel.getTrack(selectedTrack).getClipCount() + 1];
        for (int i = 0; i < items.length - 1; ++i) {
            final ProjectPersistence projectPersistence;
            (projectPersistence = new ProjectPersistence()).slot = this.wavePanel.getTrack(selectedTrack).getClip(i);
            projectPersistence.track = mixer.getTrack(selectedTrack);
            items[i] = projectPersistence;
        }
        items[items.length - 1] = this.wavePanel.getTrack(selectedTrack);
        RampFunction.undoManager.push(items, "Undo Reverse Wave");
        final String fileName = TempoSettings.uniqueFileName(this.wavePanel.getTrack(selectedTrack).getFile().getName());
        String directory = project.startDir;
        if (outputDir != null) {
            directory = outputDir.getParent();
        }
        if (!directory.endsWith(File.separator)) {
            directory += File.separator;
        }
        final WaveFile outputFile;
        try {
            outputFile = new WaveFile(TempoSettings.uniqueFileName(directory + fileName), "rw", true);
        }
        catch (IOException ex2) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attempting to open output files", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        final ReplaceWaveTask replaceWaveTask;
        (replaceWaveTask = new ReplaceWaveTask(this)).mixer = mixer;
        replaceWaveTask.outputStream = outputFile;
        replaceWaveTask.sourceFile = this.wavePanel.getTrack(selectedTrack).getFile();
        replaceWaveTask.trackIndex = selectedTrack;
        final FrameProgressDialog progressDialog = new FrameProgressDialog(RampFunction.mainFrame, replaceWaveTask);
        replaceWaveTask.progressDialog = progressDialog;
        progressDialog.setLocationRelativeTo(this);
        progressDialog.setModal(true);
        progressDialog.setTitle("Reversing Wave...");
        progressDialog.setMessage("Reversing progress:");
        progressDialog.setVisible(true);
        return true;
    }

    /**
     * Stops at the first highlighted clip of the selected track, so with several highlighted clips
     * only the first one in index order is edited. With none, an error is shown.
     */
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
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no selected beats.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        final BeatPositionDialog beatPositionDialog;
        (beatPositionDialog = new BeatPositionDialog()).timeField.setValue(clip.getPosition());
        // The dialog is told the wave panel's scale as its total length. The position is applied
        // only if the dialog reports confirmation, followed by a relayout and a repaint of the
        // clip.
        beatPositionDialog.totalLength = this.wavePanel.getScale();
        beatPositionDialog.setLocationRelativeTo(this);
        beatPositionDialog.setModal(true);
        beatPositionDialog.setVisible(true);
        if (beatPositionDialog.confirmed) {
            clip.setPosition(beatPositionDialog.timeField.getValue());
            clip.revalidate();
            clip.repaint();
            RampFunction.loopSaved = false;
        }
    }

    /**
     * Shows the selected track's file in a properties dialog made read-only before it is
     * displayed, so nothing is changed here.
     */
    public final void showWaveMetadata(final TrackMixer mixer) {
        final int selectedTrack = this.wavePanel.selectedTrack;
        if (this.wavePanel.getTrack(selectedTrack).getFile() == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "There current track has no waves", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        final File file = this.wavePanel.getTrack(selectedTrack).getFile();
        mixer.getTrack(selectedTrack);
        final WaveProperties wavePropertiesDialog;
        (wavePropertiesDialog = new WaveProperties(null, file)).setLocationRelativeTo(this);
        wavePropertiesDialog.setModal(true);
        wavePropertiesDialog.makeReadOnly();
        wavePropertiesDialog.setVisible(true);
    }

    /**
     * Opens the file-info dialog for the selected track's file with the file name locked. It
     * returns false whether or not the dialog was shown.
     */
    public final boolean showFileInfo(final Preferences appSettings, final TrackMixer audioPlayer) {
        final int selectedTrack = this.wavePanel.selectedTrack;
        if (this.wavePanel.getTrack(selectedTrack).getFile() == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "There current track has no waves", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        final RenameWaveDialog waveFileInfoDialog;
        (waveFileInfoDialog = new RenameWaveDialog(null, this.wavePanel.getTrack(selectedTrack).getFile(), audioPlayer.getTrack(selectedTrack), appSettings)).setLocationRelativeTo(this);
        waveFileInfoDialog.setModal(true);
        waveFileInfoDialog.lockFileName();
        waveFileInfoDialog.setVisible(true);
        return false;
    }
}
