/*
 * Shows a session as a column of wave track panels inside a scrolling layered pane, with a marker
 * ruler, a tempo bar and a time ruler stacked above it, plus a playhead and a snap marker drawn
 * over the tracks. The dialog listens to the mouse on its tracks, waves and envelope editors and
 * dispatches on the edit mode value: 0 selects waves and places the playhead, 1 drags a pixel
 * range, 2 drags one wave in time and across neighbouring tracks, and 3 edits envelope points. The
 * range lives in anchorX and cursorX, in waveLayer pixels; commitPixelOffsets pushes it into every
 * track and wave and then clears it. Wave commands find the first selected wave, usually show a
 * modal dialog, and hand the work to a task object run on a new thread or under a modal progress
 * dialog. Saving and loading walk tracks, playhead, edit mode and top ruler in one fixed order.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Registers itself as mouse and motion listener on every track panel, and is passed on to the
 * waves and envelope editors that tracks create, so the handlers below tell events apart by
 * comparing getSource() to known components. Many of those checks use getClass() equality, so
 * subclasses of WaveTrackPanel, WaveView or PointEditor do not match.
 */
public final class WaveEditorDialog2 extends JDialog implements FlagListener, MouseListener, MouseMotionListener {
    private JScrollPane scrollPane;
    /**
     * Holds the track panels, the playhead and selectionMarker; the repeated moveToFront(playhead)
     * calls keep the playhead above the tracks after any layer change.
     */
    ControlPane waveLayer;
    private MarkerPanel topRuler;
    private TickMonitorPanel tempoBar;
    private TimeRuler beatRuler;
    /**
     * One panel per session track, sized from Defaults.sessionTrackCount; at construction index i
     * wraps project track i, and moveTrackLeft and moveTrackRight swap entries so array order
     * stays the on-screen order.
     */
    WaveTrackPanel[] tracks;
    /**
     * Time cursor; setValue and getValue work in seconds, setPixels and getPixels in waveLayer
     * pixels.
     */
    ValueBar playhead;
    /**
     * The wave being recorded, set by createWave and cleared by clearWaves and reset.
     */
    private WaveView previewWave;
    private EditMode editMode;
    /**
     * Index of the highlighted track; addWave imports into it and selectRange edits its envelopes,
     * so it must stay within 0 and sessionTrackCount - 1.
     */
    private int selectedIndex = 0;
    private MainMenuBar4 mainFrame;
    private TrackMixer project;
    Lifecycle host;
    /**
     * Shown at the snapped time while a drag has snapped to a marker and hidden otherwise.
     */
    private MarkerBar selectionMarker;
    /**
     * Last thread started by startWorker; each call replaces it without waiting for the earlier
     * one.
     */
    private Thread worker;
    /**
     * Set while a range repaint is running; mouseDragged in mode 1 and nudgeCursorAndSelection
     * return early when it is already set.
     */
    private boolean updating;
    /**
     * Range ends in waveLayer pixels. They are not ordered, so the anchor may lie right of the
     * cursor; users take min and max. Equal values mean there is no range, only a cursor position.
     */
    private int anchorX;
    private int cursorX;
    /**
     * True from a mode 1 press until release; mode 1 drags are ignored without it.
     */
    private boolean dragging;
    /**
     * Snap targets, rebuilt by collectSnapMarkers right before each snap query and cleared
     * afterwards; findMarkerAt returns a negative value when no marker is near the given pixel.
     */
    private MarkerTrack snapper;
    /**
     * Last snap result in seconds, negative when nothing snapped; mouseReleased reads it to finish
     * a mode 2 drag.
     */
    private double dragTime;
    /**
     * Set by a mode 2 press that hit a wave; gates the wave drag in mouseDragged and the finishing
     * step in mouseReleased.
     */
    private boolean pressedOnWave;
    /**
     * Press x in the source component's own coordinates, used as the origin for the mode 2 drag
     * offset.
     */
    private int pressX;
    /**
     * Per-gesture targets, cleared on every release; they are separate from the isSelected flags
     * that the views keep.
     */
    private WaveView selectedWave;
    private WaveTrackPanel selectedTrack;
    /**
     * Undo record for a wave drag, created on the first real movement and pushed on release; null
     * means the wave has not moved yet.
     */
    private RowMoveEdit moveUndo;
    /**
     * Track index of the wave dragged in mode 2, stepped by one each time the wave crosses into a
     * neighbouring track.
     */
    private int selectedTrackIndex;

    /**
     * Runs a RefreshTracksTask on a fresh thread; called after any operation that changes the wave
     * layout or length.
     */
    public final void startWorker() {
        this.worker = new Thread(new RefreshTracksTask(this));
        this.worker.start();
    }

    /**
     * Builds the rulers, then the layered pane, adding the playhead and snap marker before the
     * tracks. Each track is bound to the project track with the same index and copies its gain and
     * pan envelopes. The session starts marked as saved, and the snapper reads its options from
     * asettings.flags.
     */
    public WaveEditorDialog2(Lifecycle anHost, MainMenuBar4 amainFrame, TrackMixer aproject, Preferences asettings, Lifecycle alifecycle) {
        this.topRuler = new MarkerPanel(false, this);
        this.topRuler.setMinimumSize(new Dimension(0, 18));
        this.topRuler.setBorder(BorderFactory.createRaisedBevelBorder());
        this.beatRuler = new TimeRuler(false);
        this.beatRuler.setMinimumSize(new Dimension(0, 20));
        this.beatRuler.setBorder(BorderFactory.createRaisedBevelBorder());
        this.tempoBar = new TickMonitorPanel(false);
        this.tempoBar.setMinimumSize(new Dimension(0, 19));
        this.tempoBar.setBorder(BorderFactory.createRaisedBevelBorder());
        this.waveLayer = new ControlPane(this, this);
        this.playhead = new ValueBar(false);
        this.waveLayer.add(this.playhead);
        this.selectionMarker = new MarkerBar(false);
        this.waveLayer.add(this.selectionMarker);
        // The array length equals Defaults.sessionTrackCount, so loops bounded by either value
        // visit the same panels.
        this.tracks = new WaveTrackPanel[Defaults.sessionTrackCount];

        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            this.tracks[i] = new WaveTrackPanel(this, this, aproject.getTrack(i));
            this.waveLayer.add(this.tracks[i]);
            this.tracks[i].addMouseListener(this);
            this.tracks[i].addMouseMotionListener(this);
            this.tracks[i].getVolumeEnvelope().setPoints(aproject.getTrack(i).gainEnvelope);
            this.tracks[i].getPanEnvelope().setPoints(aproject.getTrack(i).panEnvelope);
        }

        // Track 0 starts highlighted, matching the default selectedIndex of 0.
        this.tracks[0].setSelected(true);
        // Both scrollbars are always shown; one arrow click scrolls 15 pixels.
        this.scrollPane = new JScrollPane(this.waveLayer, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        this.scrollPane.getVerticalScrollBar().setUnitIncrement(15);
        this.scrollPane.getHorizontalScrollBar().setUnitIncrement(15);
        // The vertical box layout stacks the components in the order they are added: marker ruler,
        // tempo bar, time ruler, then the scrolling tracks.
        this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));
        this.getContentPane().add(this.topRuler);
        this.getContentPane().add(this.tempoBar);
        this.getContentPane().add(this.beatRuler);
        this.getContentPane().add(this.scrollPane);
        this.previewWave = null;
        this.updating = false;
        this.anchorX = 0;
        this.cursorX = 0;
        this.editMode = new EditMode();
        this.mainFrame = amainFrame;
        RampFunction.sessionSaved = true;
        this.snapper = new MarkerTrack(asettings.flags);
        this.dragging = false;
        this.dragTime = 0.0;
        this.pressedOnWave = false;
        this.pressX = 0;
        this.selectedWave = null;
        this.selectedTrack = null;
        this.selectedTrackIndex = 0;
        this.host = anHost;
        this.project = aproject;
        this.moveUndo = null;
    }

    /**
     * Returns the dialog to an empty session without rebuilding components. It clears every track,
     * highlights track 0, drops range, snap and drag state, puts the playhead at zero, scrolls
     * back to the origin and clears the rulers' offsets and markers.
     */
    public final void reset() {
        this.selectedIndex = 0;

        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            this.tracks[i].clear();
        }

        this.tracks[0].setSelected(true);

        for (int i = 1; i < Defaults.sessionTrackCount; i++) {
            this.tracks[i].setSelected(false);
        }

        this.previewWave = null;
        this.updating = false;
        this.anchorX = 0;
        this.cursorX = 0;
        this.editMode.reset();
        RampFunction.sessionSaved = true;
        this.snapper.clear();
        this.dragging = false;
        this.dragTime = 0.0;
        this.pressedOnWave = false;
        this.pressX = 0;
        this.selectedWave = null;
        this.selectedTrack = null;
        this.selectedTrackIndex = 0;
        this.playhead.setValue(0.0);
        // A rectangle of the visible size placed at 0,0 scrolls the view back to the top left
        // corner.
        Rectangle rectangle = new Rectangle(0, 0, (int) this.waveLayer.getVisibleRect().getWidth(), (int) this.waveLayer.getVisibleRect().getHeight());
        this.waveLayer.scrollRectToVisible(rectangle);
        this.topRuler.setOffset(0.0);
        this.topRuler.removeAllMarkers();
        this.topRuler.revalidate();
        this.topRuler.repaint();
        this.beatRuler.setOffset(0.0);
        this.beatRuler.revalidate();
        this.beatRuler.repaint();
        this.tempoBar.reset();
        this.tempoBar.revalidate();
        this.tempoBar.repaint();

        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            this.tracks[i].revalidate();
            this.tracks[i].repaint();
        }

        // Tracks were just repainted, so the playhead is raised again to stay drawn above them.
        this.waveLayer.moveToFront(this.playhead);
        this.moveUndo = null;
    }

    public final JLayeredPane getWaveLayer() {
        return this.waveLayer;
    }

    public final TimeRuler getBeatRuler() {
        return this.beatRuler;
    }

    public final TickMonitorPanel getTempoBar() {
        return this.tempoBar;
    }

    public final MarkerPanel getTopRuler() {
        return this.topRuler;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Stores the value without a range check; callers must pass a valid track index because
     * addWave and selectRange index the tracks array with it.
     */
    public final void setSelectedIndex(int aselectedIndex) {
        this.selectedIndex = aselectedIndex;
    }

    /**
     * Out-of-range indices give null instead of an exception.
     */
    public final WaveTrackPanel getTrack(int index) {
        return index >= 0 && index < Defaults.sessionTrackCount ? this.tracks[index] : null;
    }

    public final ValueBar getPlayhead() {
        return this.playhead;
    }

    /**
     * Reaches only the layer and the track panels; waves and envelope editors get their listeners
     * when they are created or loaded.
     */
    public final void addListenerToAll(MouseListener amouseListener) {
        this.waveLayer.addMouseListener(amouseListener);

        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            this.tracks[i].addMouseListener(amouseListener);
        }
    }

    public final EditMode getEditMode() {
        return this.editMode;
    }

    /**
     * Any flag change marks the session unsaved, whatever the flag's value.
     */
    @Override
    public final void onChange(boolean aflag) {
        RampFunction.sessionSaved = false;
    }

    /**
     * Writes every track in index order, then the playhead, the edit mode and the top ruler,
     * stopping at the first writer that returns false. The stream is then left partly written.
     * load reads back in exactly this order.
     */
    public final boolean save(ObjectOutputStream stream, File file) {
        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            if (!this.tracks[i].save(stream, file)) {
                return false;
            }
        }

        if (!this.playhead.writeTo(stream)) {
            return false;
        } else if (!this.editMode.save(stream)) {
            return false;
        } else {
            return this.topRuler.writeTo(stream);
        }
    }

    /**
     * Reads in the order save writes and returns false at the first part that fails. Each track
     * receives the caller's listener and this dialog for the waves it rebuilds. Afterwards the
     * stored edit mode is applied again, the rulers repaint, and the main frame's mute toggle
     * follows the first selected wave.
     */
    public final boolean load(ObjectInputStream stream, Preferences asettings, File file, MouseListener amouseListener, float scale, int level) {
        MouseListener[] listeners;
        (listeners = new MouseListener[2])[0] = amouseListener;
        listeners[1] = this;
        MouseMotionListener[] motionListeners;
        (motionListeners = new MouseMotionListener[1])[0] = this;

        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            if (!this.tracks[i].load(stream, asettings, file, listeners, motionListeners, scale, level)) {
                return false;
            }

            // The loop does not stop, so if several tracks load as selected, the last one sets
            // selectedIndex.
            if (this.tracks[i].isSelected()) {
                this.selectedIndex = i;
            }
        }

        if (!this.playhead.readFrom(stream)) {
            return false;
        } else if (!this.editMode.load(stream)) {
            return false;
        } else if (!this.topRuler.readFrom(stream)) {
            return false;
        } else {
            // Calling the mode setter gives the loaded waves and envelopes the matching cursor and
            // wave edit mode; a value outside 0 to 3 leaves cursors as they were.
            if (this.editMode.getValue() == 0) {
                this.setNormalMode();
            } else if (this.editMode.getValue() == 1) {
                this.setMoveMode();
            } else if (this.editMode.getValue() == 2) {
                this.setResizeMode();
            } else if (this.editMode.getValue() == 3) {
                this.setLinkMode();
            }

            this.topRuler.revalidate();
            this.topRuler.repaint();
            this.beatRuler.revalidate();
            this.beatRuler.repaint();
            this.tempoBar.revalidate();
            this.tempoBar.repaint();
            WaveView wave;
            if ((wave = this.getSelectedWave()) != null) {
                this.mainFrame.getWaveMuteToggle().setState(wave.getWaveFile().isMuted());
            }

            return true;
        }
    }

    /**
     * Ignored while the project plays. A pending range is first committed to the tracks, which
     * also zeroes anchorX and cursorX. The edit mode then decides the action: mode 1 starts a
     * range, mode 3 grabs an envelope point, and mode 2 picks a wave to drag. Each of these ends
     * by making the hit track the only highlighted one.
     */
    @Override
    public final void mousePressed(MouseEvent amouseEvent) {
        if (this.project.isPlaying()) {
            return;
        } else {
            // Committing here keeps a finished range on the tracks before a new gesture overwrites
            // the shared pixel fields.
            if (this.anchorX != this.cursorX) {
                this.commitPixelOffsets();
            }

            // The press position is made a waveLayer x by adding the source's bounds x, and both
            // range ends start there. For example, a press at x 30 on a panel whose bounds start
            // at 100 sets both to 130.
            if (this.editMode.getValue() == 1) {
                if (amouseEvent.getSource().getClass() == WaveTrackPanel.class) {
                    this.selectedTrack = (WaveTrackPanel) amouseEvent.getSource();
                    this.anchorX = this.cursorX = amouseEvent.getX() + (int) this.selectedTrack.getBounds().getX();
                    this.dragging = true;
                    // Passing null excludes no wave, so the edges of every wave can serve as snap
                    // targets for the range.
                    this.collectSnapMarkers((WaveView) null);
                }

                if (amouseEvent.getSource().getClass() == WaveView.class) {
                    this.selectedWave = (WaveView) amouseEvent.getSource();
                    this.selectedWave.setSelected(true);
                    this.anchorX = this.cursorX = amouseEvent.getX() + (int) this.selectedWave.getBounds().getX();
                    this.dragging = true;
                    this.collectSnapMarkers((WaveView) null);
                    // The owning track is found by identity, searching every track's waves until
                    // the first match.
                    boolean found = false;

                    for (int i = 0; i < Defaults.sessionTrackCount && !found; i++) {
                        for (int j = 0; j < this.tracks[i].getWaveCount() && !found; j++) {
                            if (this.selectedWave == this.tracks[i].getWave(j)) {
                                this.selectedTrack = this.tracks[i];
                                found = true;
                            }
                        }
                    }
                }

                if (amouseEvent.getSource().getClass() == PointEditor.class) {
                    this.anchorX = this.cursorX = amouseEvent.getX() + (int) ((PointEditor) amouseEvent.getSource()).getBounds().getX();
                    this.dragging = true;
                    this.collectSnapMarkers((WaveView) null);
                    boolean found = false;

                    // An envelope editor is matched to its track by comparing it against that
                    // track's volume, pan, pitch and filter editors.
                    for (int i = 0; i < Defaults.sessionTrackCount && !found; i++) {
                        if (amouseEvent.getSource() == this.tracks[i].getVolumeEnvelope() || amouseEvent.getSource() == this.tracks[i].getPanEnvelope() || amouseEvent.getSource() == this.tracks[i].getPitchEnvelope() || amouseEvent.getSource() == this.tracks[i].getFilterEnvelope()) {
                            this.selectedTrack = this.tracks[i];
                            found = true;
                        }
                    }
                }

                // Exclusive highlight: every track is cleared and repainted, selectedIndex is set
                // to the hit track, and only that track is highlighted again.
                if (this.selectedTrack != null) {
                    for (int i = 0; i < Defaults.sessionTrackCount; i++) {
                        this.tracks[i].setSelected(false);
                        this.tracks[i].revalidate();
                        this.tracks[i].repaint();
                        if (this.tracks[i] == this.selectedTrack) {
                            this.selectedIndex = i;
                        }
                    }

                    this.selectedTrack.setSelected(true);
                    this.selectedTrack.revalidate();
                    this.selectedTrack.repaint();
                }
            }

            // selectEnvelopePoint returns true when it changed the envelope, and only then is the
            // session marked unsaved. The press still selects the track even when nothing changed.
            if (this.editMode.getValue() == 3) {
                boolean flag = false;
                WaveTrackPanel pressedTrack = null;

                int i1;
                for (i1 = 0; i1 < Defaults.sessionTrackCount && !flag; i1++) {
                    if (amouseEvent.getSource() == this.tracks[i1].getVolumeEnvelope()) {
                        if (this.tracks[i1].selectEnvelopePoint(amouseEvent)) {
                            RampFunction.sessionSaved = false;
                        }

                        flag = true;
                        pressedTrack = this.tracks[i1];
                    } else if (amouseEvent.getSource() == this.tracks[i1].getPanEnvelope()) {
                        if (this.tracks[i1].selectEnvelopePoint(amouseEvent)) {
                            RampFunction.sessionSaved = false;
                        }

                        flag = true;
                        pressedTrack = this.tracks[i1];
                    } else if (amouseEvent.getSource() == this.tracks[i1].getPitchEnvelope()) {
                        if (this.tracks[i1].selectEnvelopePoint(amouseEvent)) {
                            RampFunction.sessionSaved = false;
                        }

                        flag = true;
                        pressedTrack = this.tracks[i1];
                    } else if (amouseEvent.getSource() == this.tracks[i1].getFilterEnvelope()) {
                        if (this.tracks[i1].selectEnvelopePoint(amouseEvent)) {
                            RampFunction.sessionSaved = false;
                        }

                        flag = true;
                        pressedTrack = this.tracks[i1];
                    }
                }

                if (pressedTrack != null) {
                    for (i1 = 0; i1 < Defaults.sessionTrackCount; i1++) {
                        this.tracks[i1].setSelected(false);
                        this.tracks[i1].revalidate();
                        this.tracks[i1].repaint();
                        if (this.tracks[i1] == pressedTrack) {
                            this.selectedIndex = i1;
                        }
                    }

                    pressedTrack.setSelected(true);
                    pressedTrack.revalidate();
                    pressedTrack.repaint();
                }
            }

            // The dragged wave is passed to collectSnapMarkers so its own start and end are left
            // out and it cannot snap to itself.
            if (this.editMode.getValue() == 2) {
                if (amouseEvent.getSource().getClass() == WaveView.class) {
                    this.selectedWave = (WaveView) amouseEvent.getSource();
                    this.collectSnapMarkers(this.selectedWave);
                    this.pressX = amouseEvent.getX();
                    this.pressedOnWave = true;
                    boolean found = false;

                    for (int i1 = 0; i1 < Defaults.sessionTrackCount && !found; i1++) {
                        for (int j = 0; j < this.tracks[i1].getWaveCount() && !found; j++) {
                            if (this.selectedWave == this.tracks[i1].getWave(j)) {
                                this.selectedTrack = this.tracks[i1];
                                this.selectedTrackIndex = i1;
                                found = true;
                            }
                        }
                    }
                } else if (amouseEvent.getSource().getClass() == PointEditor.class) {
                    int clickX = amouseEvent.getX() + ((PointEditor) amouseEvent.getSource()).getBounds().x;
                    this.selectedTrackIndex = (amouseEvent.getY() + ((PointEditor) amouseEvent.getSource()).getBounds().y) / (LayoutMetrics.trackHeight + LayoutMetrics.trackSpacing);
                    this.selectedTrack = this.tracks[this.selectedTrackIndex];

                    for (int j = 0; j < this.selectedTrack.getWaveCount(); j++) {
                        Rectangle rectangle = this.selectedTrack.getWave(j).getBounds();
                        if (clickX >= rectangle.x && clickX <= rectangle.x + rectangle.width) {
                            this.selectedWave = this.tracks[this.selectedTrackIndex].getWave(j);
                            this.pressX = amouseEvent.getX();
                            this.pressedOnWave = true;
                        }
                    }
                }

                if (this.selectedTrack != null) {
                    for (int i = 0; i < Defaults.sessionTrackCount; i++) {
                        this.tracks[i].setSelected(false);
                        this.tracks[i].revalidate();
                        this.tracks[i].repaint();
                        if (this.tracks[i] == this.selectedTrack) {
                            this.selectedIndex = i;
                        }
                    }

                    this.selectedTrack.setSelected(true);
                    this.selectedTrack.revalidate();
                    this.selectedTrack.repaint();
                }

                // Leaves the pressed wave as the only selected wave. startRendering runs only on
                // waves whose selected flag actually changed, so unchanged waves are not redrawn.
                if (this.selectedWave != null) {
                    for (int i = 0; i < Defaults.sessionTrackCount; i++) {
                        for (int j = 0; j < this.tracks[i].getWaveCount(); j++) {
                            if (this.tracks[i].getWave(j) != this.selectedWave && this.tracks[i].getWave(j).isSelected()) {
                                this.tracks[i].getWave(j).setSelected(false);
                                this.tracks[i].getWave(j).startRendering();
                            }
                        }
                    }

                    if (!this.selectedWave.isSelected()) {
                        this.selectedWave.setSelected(true);
                        this.selectedWave.startRendering();
                    }
                }
            }

        }
    }

    /**
     * Finishes a mode 2 wave drag: it applies any snap to the start time, extends the track's
     * envelopes, and pushes the move undo if the wave moved. Every mode then drops the gesture
     * state. Outside modes 1 and 3, a release also places the playhead at the release x and snaps
     * it to a nearby marker when one is found.
     */
    @Override
    public final void mouseReleased(MouseEvent amouseEvent) {
        double d;
        if (this.pressedOnWave && this.editMode.getValue() == 2) {
            int j;
            if (this.selectedWave != null && this.selectedTrack != null) {
                // View mode 1 means the left edge snapped. Subtracting d makes play start equal
                // dragTime. For example, a play start of 4.2 and a dragTime of 4.0 give d = 0.2,
                // and the start time moves 0.2 s earlier.
                if (this.selectedWave.getViewMode() == 1) {
                    d = this.selectedWave.getPlayStart() - this.dragTime;
                    this.selectedWave.setStartTime(this.selectedWave.getStartTime() - d);
                } else if (this.selectedWave.getViewMode() == 2) {
                    d = this.selectedWave.getPlayStart() - this.dragTime + this.selectedWave.getTotalLength();
                    this.selectedWave.setStartTime(this.selectedWave.getStartTime() - d);
                } else {
                    d = this.selectedWave.getPlayStart() - this.selectedWave.getBounds().getX() / LayoutMetrics.pixelsPerSecond;
                    this.selectedWave.setStartTime(this.selectedWave.getStartTime() - d);
                }

                this.selectedWave.setViewMode((byte) 0);
                this.selectedWave.repaint();
                this.selectedTrack.revalidate();
                this.selectedTrack.repaint();
                // The track's longest wave end may have changed, so the envelopes get the new end
                // time. The pitch and filter point lists can be null, so they are checked first.
                this.selectedTrack.getVolumeEnvelope().getPoints().setEndTime(this.selectedTrack.getMaxEnd());
                this.selectedTrack.getPanEnvelope().getPoints().setEndTime(this.selectedTrack.getMaxEnd());
                if (this.selectedTrack.getPitchEnvelope().getPoints() != null) {
                    this.selectedTrack.getPitchEnvelope().getPoints().setEndTime(this.selectedTrack.getMaxEnd());
                }

                if (this.selectedTrack.getFilterEnvelope().getPoints() != null) {
                    this.selectedTrack.getFilterEnvelope().getPoints().setEndTime(this.selectedTrack.getMaxEnd());
                }

                this.selectedTrack.bringEnvelopesToFront();
                this.waveLayer.moveToFront(this.playhead);
                this.snapper.clear();
                this.dragTime = 0.0;
                // The undo entry exists only if the wave actually moved during the drag. toRow is
                // the track that holds the wave now, which may differ from fromRow after crossing
                // tracks.
                if (this.moveUndo != null) {
                    int i = 0;

                    for (j = 0; j < Defaults.sessionTrackCount; j++) {
                        for (int k = 0; k < this.tracks[j].getWaveCount(); k++) {
                            if (this.selectedWave == this.tracks[j].getWave(k)) {
                                i = j;
                                break;
                            }
                        }
                    }

                    this.moveUndo.toRow = i;
                    Object[] undoArgs;
                    (undoArgs = new Object[1])[0] = this.moveUndo;
                    RampFunction.undoManager.push(undoArgs, "Undo Move Wave");
                    this.moveUndo = null;
                }
            }
        }

        // Shared clean-up for every mode: the snap marker is hidden and the per-gesture fields are
        // cleared.
        this.dragging = false;
        this.selectionMarker.setSelected(false);
        this.selectionMarker.revalidate();
        this.selectionMarker.repaint();
        this.pressedOnWave = false;
        this.selectedTrack = null;
        this.selectedTrackIndex = 0;
        this.selectedWave = null;
        this.pressX = 0;
        // A release on a track panel outside mode 1 collapses the range to the release x and moves
        // the playhead there. A snap result replaces the pixel with the marker's exact time, and
        // the pixels are read back from the playhead. The method then returns and skips the later
        // steps.
        if (amouseEvent.getSource().getClass() == WaveTrackPanel.class && this.editMode.getValue() != 1) {
            int i = amouseEvent.getX();
            this.playhead.setPixels(i);
            this.cursorX = i;
            this.anchorX = i;
            this.waveLayer.moveToFront(this.playhead);
            this.collectSnapMarkers((WaveView) null);
            this.dragTime = this.snapper.findMarkerAt(i);
            if (this.dragTime >= 0.0) {
                this.playhead.setValue(this.dragTime);
                this.anchorX = this.cursorX = this.playhead.getPixels();
                this.waveLayer.moveToFront(this.playhead);
            }

            this.snapper.clear();
            return;
        } else if (this.editMode.getValue() != 1 && this.editMode.getValue() != 3 && (this.editMode.getValue() != 2 || amouseEvent.getSource().getClass() != WaveView.class)) {
            int i = amouseEvent.getX();
            if (amouseEvent.getSource().getClass() == WaveView.class) {
                i += ((WaveView) amouseEvent.getSource()).getX();
            }

            this.playhead.setPixels(i);
            this.cursorX = i;
            this.anchorX = i;
            this.collectSnapMarkers((WaveView) null);
            this.dragTime = this.snapper.findMarkerAt(i);
            if (this.dragTime >= 0.0) {
                this.playhead.setValue(this.dragTime);
                this.anchorX = this.cursorX = this.playhead.getPixels();
                this.waveLayer.moveToFront(this.playhead);
            }

            this.snapper.clear();
        }

        // Mode 3 drags keep dragged envelope points in state held by WaveTrackPanel, which is
        // cleared on release.
        if (this.editMode.getValue() == 3) {
            for (int i = 0; i < Defaults.sessionTrackCount; i++) {
                WaveTrackPanel.clearDragPoints();
            }
        }

        this.waveLayer.moveToFront(this.playhead);
    }

    @Override
    public final void mouseEntered(MouseEvent amouseEvent) {
    }

    @Override
    public final void mouseExited(MouseEvent amouseEvent) {
    }

    /**
     * Ignored while the project plays and acts only in mode 0, after committing any pending range.
     * A double-click on a wave renders its file under its track name. A click on the empty layer
     * places the playhead with snapping. Any other click updates wave selection, where Ctrl adds
     * to the selection instead of replacing it. A click on a track panel selects that track in the
     * session.
     */
    @Override
    public final void mouseClicked(MouseEvent amouseEvent) {
        if (this.project.isPlaying()) {
            return;
        } else {
            if (this.anchorX != this.cursorX) {
                this.commitPixelOffsets();
            }

            if (this.editMode.getValue() == 0) {
                if (amouseEvent.getClickCount() > 1 && amouseEvent.getSource().getClass() == WaveView.class) {
                    TempoSettings.waveFileOps.renderWave(new File(((WaveView) amouseEvent.getSource()).getWaveFile().getFileName()), null, 0.0F, 0.0F, null, null, false, ((WaveView) amouseEvent.getSource()).getTrackName(), true, true, (byte) 1);
                } else if (amouseEvent.getSource() == this.waveLayer) {
                    this.playhead.setPixels(amouseEvent.getX());
                    this.anchorX = this.cursorX = amouseEvent.getX();
                    this.waveLayer.moveToFront(this.playhead);
                    this.collectSnapMarkers((WaveView) null);
                    this.dragTime = this.snapper.findMarkerAt(amouseEvent.getX());
                    if (this.dragTime >= 0.0) {
                        this.playhead.setValue(this.dragTime);
                        this.anchorX = this.cursorX = this.playhead.getPixels();
                        this.waveLayer.moveToFront(this.playhead);
                    }

                    this.snapper.clear();
                } else {
                    for (int i = 0; i < Defaults.sessionTrackCount; i++) {
                        for (int k = 0; k < this.tracks[i].getWaveCount(); k++) {
                            if (amouseEvent.getSource() == this.tracks[i].getWave(k)) {
                                // Without Ctrl, every track is un-highlighted and only the clicked
                                // wave's track is highlighted again.
                                if ((amouseEvent.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != MouseEvent.CTRL_DOWN_MASK) {
                                    for (int j = 0; j < Defaults.sessionTrackCount; j++) {
                                        this.tracks[j].setSelected(false);
                                    }

                                    this.tracks[i].setSelected(true);
                                }

                                this.tracks[i].getWave(k).setSelected(true);
                                // The clicked wave is raised within its track, then the envelopes
                                // are raised above it so they stay editable.
                                this.tracks[i].moveToFront(this.tracks[i].getWave(k));
                                this.tracks[i].bringEnvelopesToFront();
                                this.selectedIndex = i;
                            } else if ((amouseEvent.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != MouseEvent.CTRL_DOWN_MASK) {
                                this.tracks[i].getWave(k).setSelected(false);
                            }
                        }

                        if (amouseEvent.getSource() == this.tracks[i]) {
                            RampFunction.session.select(i);
                        }
                    }

                    WaveView wave;
                    // The main frame's mute toggle follows the first selected wave after the
                    // selection changes.
                    if ((wave = this.getSelectedWave()) != null) {
                        this.mainFrame.getWaveMuteToggle().setState(wave.getWaveFile().isMuted());
                    }
                }
            }

        }
    }

    @Override
    public final void mouseMoved(MouseEvent amouseEvent) {
    }

    /**
     * Mode 2 moves the pressed wave with the mouse, snaps either edge, and moves it to the track
     * above or below when the pointer leaves its track. Mode 1 grows the range toward the pointer
     * with snapping. Mode 3 forwards the drag to the envelope editor that was hit.
     */
    @Override
    public final void mouseDragged(MouseEvent amouseEvent) {
        if (this.editMode.getValue() == 2 && this.pressedOnWave && this.selectedWave != null) {
            Rectangle bounds;
            // The undo record is made only once the x actually differs from the press x, so a
            // press without movement leaves no undo entry. It keeps the start time and track from
            // before the move.
            if (this.moveUndo == null && amouseEvent.getX() != this.pressX) {
                int k = 0;

                for (int i = 0; i < Defaults.sessionTrackCount; i++) {
                    for (int j = 0; j < this.tracks[i].getWaveCount(); j++) {
                        if (this.selectedWave == this.tracks[i].getWave(j)) {
                            k = i;
                            break;
                        }
                    }
                }

                this.moveUndo = new RowMoveEdit(this);
                this.moveUndo.track = this.selectedWave;
                this.moveUndo.position = this.selectedWave.getStartTime();
                this.moveUndo.fromRow = k;
            }

            (bounds = this.selectedWave.getBounds()).x += amouseEvent.getX() - this.pressX;
            if (amouseEvent.getSource().getClass() != WaveView.class) {
                this.pressX = amouseEvent.getX();
            }

            // The wave cannot go left of time zero.
            bounds.x = Math.max(bounds.x, 0);
            this.selectedWave.setViewMode((byte) 0);
            // The left edge is tried first, then the right edge. The view mode records which edge
            // snapped (1 left, 2 right, 0 none), and mouseReleased uses it to set the final start
            // time.
            this.dragTime = this.snapper.findMarkerAt(bounds.x);
            double d;
            if (this.dragTime >= 0.0) {
                this.selectedWave.setViewMode((byte) 1);
                this.selectionMarker.setSelected(true);
                this.selectionMarker.setValue(this.dragTime);
                this.waveLayer.moveToFront(this.selectionMarker);
                this.selectionMarker.revalidate();
                this.selectionMarker.repaint();
            } else {
                this.dragTime = this.snapper.findMarkerAt(bounds.x + bounds.width);
                if (this.dragTime >= 0.0) {
                    this.selectedWave.setViewMode((byte) 2);
                    this.selectionMarker.setSelected(true);
                    this.selectionMarker.setValue(this.dragTime);
                    this.waveLayer.moveToFront(this.selectionMarker);
                    this.selectionMarker.revalidate();
                    this.selectionMarker.repaint();
                } else {
                    this.selectionMarker.setSelected(false);
                    this.waveLayer.moveToFront(this.selectionMarker);
                    this.selectionMarker.revalidate();
                    this.selectionMarker.repaint();
                }
            }

            // The start time follows the unsnapped bounds during the drag; the snap is applied
            // only on release.
            d = this.selectedWave.getPlayStart() - bounds.getX() / LayoutMetrics.pixelsPerSecond;
            this.selectedWave.setStartTime(this.selectedWave.getStartTime() - d);
            this.selectedWave.setBounds(bounds);
            int i1;
            // dragged below the current track: move the wave to the next track
            if (amouseEvent.getY() > LayoutMetrics.trackHeight + LayoutMetrics.trackSpacing) {
                WaveView draggedWave = this.selectedWave;
                i1 = this.selectedTrackIndex;
                int moved;
                if (i1 == Defaults.sessionTrackCount - 1) {
                    moved = 0;
                } else {
                    this.tracks[i1 + 1].addWave(draggedWave);
                    this.tracks[i1].removeWave(draggedWave, false);
                    this.waveLayer.moveToFront(this.playhead);
                    draggedWave.setReversed(this.tracks[i1 + 1].isFadeEnabled());
                    draggedWave.setLooped(this.tracks[i1 + 1].isLoopEnabled());
                    draggedWave.setInverted(this.tracks[i1 + 1].isSnapEnabled());
                    this.tracks[i1 + 1].getOptions().addClip(draggedWave.getWaveFile());
                    this.tracks[i1].getOptions().removeClip(draggedWave.getWaveFile());
                    moved = 1;
                }

                if (moved != 0) {
                    ++this.selectedTrackIndex;
                    this.selectedTrack = this.tracks[this.selectedTrackIndex];
                }

                this.waveLayer.moveToFront(this.playhead);
                return;
            }

            // dragged above the current track: move the wave to the previous track
            if (amouseEvent.getY() < 0) {
                WaveView draggedWave = this.selectedWave;
                i1 = this.selectedTrackIndex;
                byte moved;
                if (i1 == 0) {
                    moved = 0;
                } else {
                    this.tracks[i1 - 1].addWave(draggedWave);
                    this.tracks[i1].removeWave(draggedWave, false);
                    this.waveLayer.moveToFront(this.playhead);
                    draggedWave.setReversed(this.tracks[i1 - 1].isFadeEnabled());
                    draggedWave.setLooped(this.tracks[i1 - 1].isLoopEnabled());
                    draggedWave.setInverted(this.tracks[i1 - 1].isSnapEnabled());
                    this.tracks[i1 - 1].getOptions().addClip(draggedWave.getWaveFile());
                    this.tracks[i1].getOptions().removeClip(draggedWave.getWaveFile());
                    moved = (byte) 1;
                }

                if (moved != 0) {
                    --this.selectedTrackIndex;
                    this.selectedTrack = this.tracks[this.selectedTrackIndex];
                }

                this.waveLayer.moveToFront(this.playhead);
                return;
            }

            this.waveLayer.moveToFront(this.playhead);
        }

        // Range extension. The pointer x is made a layer x; a snap turns dragTime into pixels
        // through BeatMarker.scale. For example, 2.5 s at 100 pixels per second gives 250. Each
        // track and wave gets the anchor, the old cursor and the new end in its own coordinates,
        // so it can repaint the difference.
        if (this.editMode.getValue() == 1 && this.dragging) {
            if (this.updating) {
                return;
            }

            this.updating = true;
            int i = 0;
            if (amouseEvent.getSource() == this.selectedTrack) {
                i = (int) this.selectedTrack.getBounds().getX();
            } else if (amouseEvent.getSource() == this.selectedWave) {
                i = (int) this.selectedWave.getBounds().getX();
            }

            int j;
            j = amouseEvent.getX() + i;
            this.dragTime = this.snapper.findMarkerAt(j);
            if (this.dragTime >= 0.0) {
                j = (int) (this.dragTime * BeatMarker.scale);
                this.selectionMarker.setSelected(true);
                this.selectionMarker.setValue(this.dragTime);
                this.waveLayer.moveToFront(this.selectionMarker);
                this.selectionMarker.revalidate();
                this.selectionMarker.repaint();
            } else {
                this.selectionMarker.setSelected(false);
                this.waveLayer.moveToFront(this.selectionMarker);
                this.selectionMarker.revalidate();
                this.selectionMarker.repaint();
            }

            for (int k = 0; k < Defaults.sessionTrackCount; k++) {
                double d2 = this.tracks[k].getBounds().getX();
                this.tracks[k].paintSelection(this.anchorX - (int) d2, this.cursorX - (int) d2, j - (int) d2);
                this.tracks[k].repaint();

                for (int l = 0; l < this.tracks[k].getWaveCount(); l++) {
                    double waveX = this.tracks[k].getWave(l).getBounds().getX();
                    this.tracks[k].getWave(l).redrawSelection(this.anchorX - (int) waveX, this.cursorX - (int) waveX, j - (int) waveX);
                }
            }

            // The cursor is updated only after painting, because painting needs the old cursor
            // position.
            this.cursorX = j;
            this.updating = false;
        }

        // Forwards the drag to WaveTrackPanel.dragEnvelopePoint when the source is one of a
        // track's four envelope editors. Each inner loop runs only when that envelope has points,
        // so a drag on an empty envelope is not forwarded. Pitch and filter lists may be null and
        // are skipped then.
        if (this.editMode.getValue() == 3) {
            for (int l = 0; l < Defaults.sessionTrackCount; l++) {
                for (int j = 0; j < this.tracks[l].getVolumeEnvelope().getPoints().size(); j++) {
                    if (amouseEvent.getSource() == this.tracks[l].getVolumeEnvelope()) {
                        if (WaveTrackPanel.dragEnvelopePoint(amouseEvent)) {
                            RampFunction.sessionSaved = false;
                        }

                        return;
                    }
                }

                for (int i1 = 0; i1 < this.tracks[l].getPanEnvelope().getPoints().size(); i1++) {
                    if (amouseEvent.getSource() == this.tracks[l].getPanEnvelope()) {
                        if (WaveTrackPanel.dragEnvelopePoint(amouseEvent)) {
                            RampFunction.sessionSaved = false;
                        }

                        return;
                    }
                }

                if (this.tracks[l].getPitchEnvelope().getPoints() != null) {
                    for (int k = 0; k < this.tracks[l].getPitchEnvelope().getPoints().size(); k++) {
                        if (amouseEvent.getSource() == this.tracks[l].getPitchEnvelope()) {
                            if (WaveTrackPanel.dragEnvelopePoint(amouseEvent)) {
                                RampFunction.sessionSaved = false;
                            }

                            return;
                        }
                    }
                }

                if (this.tracks[l].getFilterEnvelope().getPoints() != null) {
                    for (int n = 0; n < this.tracks[l].getFilterEnvelope().getPoints().size(); n++) {
                        if (amouseEvent.getSource() == this.tracks[l].getFilterEnvelope()) {
                            if (WaveTrackPanel.dragEnvelopePoint(amouseEvent)) {
                                RampFunction.sessionSaved = false;
                            }

                            return;
                        }
                    }
                }
            }
        }

    }

    /**
     * Hands the current range to every track through repaintSelection and to every wave through
     * setSelectionBounds, each in its own coordinates, then collapses the range to 0 and 0.
     */
    private void commitPixelOffsets() {
        this.updating = true;
        Rectangle rectangle = new Rectangle(0, 0, 0, 0);

        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            Rectangle trackBounds = this.tracks[i].getBounds();
            this.tracks[i].repaintSelection(this.anchorX - (int) trackBounds.getX(), this.cursorX - (int) trackBounds.getX());

            for (int j = 0; j < this.tracks[i].getWaveCount(); j++) {
                Rectangle waveBounds = this.tracks[i].getWave(j).getBounds();
                this.tracks[i].getWave(j).setSelectionBounds(this.anchorX - (int) waveBounds.getX(), this.cursorX - (int) waveBounds.getX());
            }
        }

        this.anchorX = 0;
        this.cursorX = 0;
        this.updating = false;
    }

    /**
     * Scales both range ends by 1.5 to follow a zoom step. For example, 200 becomes 300 when
     * zooming in and 133 when zooming out, because the cast truncates. It then passes the range to
     * tracks and waves, refreshes the tracks, and scrolls horizontally to centre on a chosen point
     * while keeping the vertical position.
     */
    public final void zoom(int i, boolean zoomIn) {
        if (zoomIn) {
            this.anchorX = (int) ((double) this.anchorX * 1.5);
            this.cursorX = (int) ((double) this.cursorX * 1.5);
        } else {
            this.anchorX = (int) ((double) this.anchorX / 1.5);
            this.cursorX = (int) ((double) this.cursorX / 1.5);
        }

        // With a range, the playhead moves to its anchor; with none, the playhead keeps its own
        // time.
        if (this.anchorX != this.cursorX) {
            this.playhead.setPixels(this.anchorX);
        }

        this.topRuler.revalidate();
        this.topRuler.repaint();
        this.beatRuler.revalidate();
        this.beatRuler.repaint();
        this.tempoBar.revalidate();
        this.tempoBar.repaint();

        for (int j = 0; j < Defaults.sessionTrackCount; j++) {
            double d1 = this.tracks[j].getBounds().getX();
            this.tracks[j].setSelectionRange(this.anchorX - (int) d1, this.cursorX - (int) d1);

            for (int k = 0; k < this.tracks[j].getWaveCount(); k++) {
                // Wave offsets come from play start times the current pixels per second, not from
                // the wave's bounds.
                double d = this.tracks[j].getWave(k).getPlayStart() * LayoutMetrics.pixelsPerSecond;
                this.tracks[j].getWave(k).setSelectionBounds(this.anchorX - (int) d, this.cursorX - (int) d);
            }

            this.tracks[j].refresh();
        }

        int position;
        // The first argument picks the centre: 0 the playhead, 1 the anchor, 2 the middle of the
        // range, and any other value the cursor.
        if (i == 0) {
            position = this.playhead.getPixels();
        } else if (i == 1) {
            position = this.anchorX;
        } else if (i == 2) {
            position = Math.min(this.anchorX, this.cursorX) + Math.abs(this.cursorX - this.anchorX) / 2;
        } else {
            position = this.cursorX;
        }

        // The target starts half a view left of the position. For example, a visible width of 800
        // and a position of 1000 give x = 602 and width = 798. Its height is one pixel at the
        // current vertical middle, so vertical scrolling is unchanged.
        Rectangle r = new Rectangle((int) ((double) position - this.waveLayer.getVisibleRect().getWidth() / 2.0 + 2.0), (int) (this.waveLayer.getVisibleRect().getY() + this.waveLayer.getVisibleRect().getHeight() / 2.0), (int) this.waveLayer.getVisibleRect().getWidth() - 2, 1);
        this.waveLayer.scrollRectToVisible(r);
        this.startWorker();
    }

    /**
     * Refreshes every track, then starts the background refresh task.
     */
    public final void refreshTracks() {
        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            this.tracks[i].refresh();
        }

        this.startWorker();
    }

    /**
     * Imports a wave into the highlighted track at the playhead time. The wave gets the caller's
     * listener and this dialog. On failure it returns null and no worker is started.
     */
    public final WaveView addWave(MouseListener amouseListener, Preferences asettings, float scale, int level) {
        MouseListener[] listeners;
        (listeners = new MouseListener[2])[0] = amouseListener;
        listeners[1] = this;
        MouseMotionListener[] motionListeners;
        (motionListeners = new MouseMotionListener[1])[0] = this;
        WaveView wave;
        if ((wave = this.tracks[this.selectedIndex].importWave(this.playhead.getValue(), listeners, motionListeners, asettings, scale, level)) == null) {
            return null;
        } else {
            wave.startRendering();
            this.startWorker();
            return wave;
        }
    }

    /**
     * Starts recording on the given track at the playhead pixel and wires the new wave's mouse
     * events to this dialog. The wave is kept in previewWave.
     */
    public final WaveView createWave(AudioFormat aformat, int source, int trackIndex, String dirName, String prefix) {
        this.previewWave = this.tracks[trackIndex].startRecording(aformat, source, this.playhead.getPixels(), dirName, prefix);
        if (this.previewWave == null) {
            return null;
        }
        this.previewWave.addMouseListener(this);
        this.previewWave.addMouseMotionListener(this);
        return this.previewWave;
    }

    /**
     * Calls zeroEnvelopes on every track in index order.
     */
    public final void updateTracks() {
        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            this.tracks[i].zeroEnvelopes();
        }
    }

    /**
     * Moves the playhead to the earliest wave start, or to 0 with no waves, collapses the range
     * there and scrolls it into view.
     */
    public final void scrollToPlayhead() {
        this.playhead.setValue(this.getStartTime());
        this.anchorX = this.cursorX = this.playhead.getPixels();
        this.waveLayer.moveToFront(this.playhead);
        this.waveLayer.scrollRectToVisible(this.playhead.getVisibleRect());
    }

    /**
     * True puts the playhead half a second before the session end, clamped at 0; for example, an
     * end of 0.3 gives 0. False puts it at the end. Both collapse the range to the playhead and
     * scroll it into view.
     */
    public final void moveCursorToEdge(boolean aflag) {
        if (aflag) {
            double d = Math.max(this.getEndTime() - 0.5, 0.0);
            this.playhead.setValue(d);
        } else {
            this.playhead.setValue(this.getEndTime());
        }

        this.anchorX = this.cursorX = this.playhead.getPixels();
        this.waveLayer.moveToFront(this.playhead);
        this.waveLayer.scrollRectToVisible(this.playhead.getVisibleRect());
    }

    /**
     * Stops recording on every track. Each track that returns a file has it rendered under the
     * file's name, and every track's layout spacing goes back to 0. The preview wave is then
     * dropped.
     */
    public final void clearWaves() {
        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            File file;
            if ((file = this.tracks[i].stopRecording()) != null) {
                TempoSettings.waveFileOps.renderWave(file, null, 0.0F, 0.0F, null, null, false, file.getName(), false, false, (byte) 0);
            }

            this.tracks[i].setLayoutSpacing(0);
        }

        this.startWorker();
        this.previewWave = null;
    }

    /**
     * Moves the playhead to a time given in milliseconds (2500 becomes 2.5 s) and lets every track
     * update its recording length to the playhead pixel. When the playhead passes the right edge
     * of the view, the view scrolls to follow it.
     */
    public final void seekMillis(long al) {
        this.playhead.setValue((double) al / 1000.0);
        int i = this.playhead.getPixels();

        for (int j = 0; j < Defaults.sessionTrackCount; j++) {
            this.tracks[j].updateRecordingLength(i);
        }

        Rectangle rectangle = this.waveLayer.getVisibleRect();
        if (i > rectangle.x + rectangle.width) {
            for (int k = 0; k < Defaults.sessionTrackCount; k++) {
                if (this.tracks[k].isFadeEnabled()) {
                    Rectangle bounds;
                    // Tracks with isFadeEnabled are widened when the view's right edge is within
                    // 20 pixels of the track's right edge, so the view can keep scrolling.
                    if (rectangle.x + rectangle.width > (bounds = this.tracks[k].getBounds()).x + bounds.width - 20) {
                        this.tracks[k].setLayoutSpacing(this.tracks[k].getPreferredSize().width + rectangle.width - 100);
                        this.tracks[k].revalidate();
                        this.tracks[k].repaint();
                    }
                }
            }

            Rectangle r = new Rectangle(i, rectangle.y, i + rectangle.width - 5, rectangle.height);
            this.waveLayer.scrollRectToVisible(r);
        }
    }

    /**
     * Swaps the track view at index with the one to its left. Before the swap, every effect of
     * kind 14 on any mixer track is told the index through incrementIndex. Returns false for index
     * 0 or an out-of-range index. Only the view array is swapped here, and selectedIndex is
     * decremented whichever track moved.
     */
    public final boolean moveTrackLeft(int index, TrackMixer audioPlayer) {
        if (index >= 0 && index < Defaults.sessionTrackCount) {
            if (index == 0) {
                return false;
            } else {
                for (int i = 0; i < Defaults.sessionTrackCount; i++) {
                    for (int j = 0; j < audioPlayer.getTrack(i).effects.size(); j++) {
                        Effect effect;
                        if ((effect = (Effect) audioPlayer.getTrack(i).effects.get(j)).getKind() == 14) {
                            ((SideChainCompressor) effect).incrementIndex(index);
                        }
                    }
                }

                WaveTrackPanel swapped = this.tracks[index - 1];
                this.tracks[index - 1] = this.tracks[index];
                this.tracks[index] = swapped;
                this.tracks[index - 1].revalidate();
                this.tracks[index - 1].repaint();
                --index;
                --this.selectedIndex;
                this.tracks[index].revalidate();
                this.tracks[index].repaint();
                this.waveLayer.moveToFront(this.playhead);
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Mirror of moveTrackLeft toward higher indices. Side-chain compressors are told through
     * decrementIndex, and the last index returns false.
     */
    public final boolean moveTrackRight(int index, TrackMixer audioPlayer) {
        if (index >= 0 && index < Defaults.sessionTrackCount) {
            if (index == Defaults.sessionTrackCount - 1) {
                return false;
            } else {
                for (int i = 0; i < Defaults.sessionTrackCount; i++) {
                    for (int j = 0; j < audioPlayer.getTrack(i).effects.size(); j++) {
                        Effect effect;
                        if ((effect = (Effect) audioPlayer.getTrack(i).effects.get(j)).getKind() == 14) {
                            ((SideChainCompressor) effect).decrementIndex(index);
                        }
                    }
                }

                WaveTrackPanel swapped = this.tracks[index + 1];
                this.tracks[index + 1] = this.tracks[index];
                this.tracks[index] = swapped;
                this.tracks[index + 1].revalidate();
                this.tracks[index + 1].repaint();
                ++index;
                ++this.selectedIndex;
                this.tracks[index].revalidate();
                this.tracks[index].repaint();
                this.waveLayer.moveToFront(this.playhead);
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Forwards the flag to the track's setSnapEnabled and keeps the playhead on top.
     */
    public final void setTrackMute(int index, boolean aflag) {
        this.tracks[index].setSnapEnabled(aflag);
        this.waveLayer.moveToFront(this.playhead);
    }

    /**
     * Sets the track's loop flag, then passes that track's isLoopEnabled state to setFilterEnabled
     * on every other track.
     */
    public final void setTrackSolo(int index, boolean aflag) {
        this.tracks[index].setLoopEnabled(aflag);

        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            if (i != index) {
                this.tracks[i].setFilterEnabled(this.tracks[index].isLoopEnabled());
            }
        }

        this.waveLayer.moveToFront(this.playhead);
    }

    /**
     * Forwards the flag to the track's setFadeEnabled.
     */
    public final void setTrackArm(int index, boolean aflag) {
        this.tracks[index].setFadeEnabled(aflag);
        this.waveLayer.moveToFront(this.playhead);
    }

    /**
     * Calls applyEdits track by track and stops at the first false; tracks after it are not
     * called.
     */
    public final boolean allTracksEnabled() {
        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            if (!this.tracks[i].applyEdits()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Calls validateAll track by track and stops at the first false.
     */
    public final boolean allTracksAvailable() {
        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            if (!this.tracks[i].validateAll()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Smallest getMinDuration over the tracks that have waves, or 0 when no track has any. The
     * first loop finds a non-empty track to seed the minimum; the second loop may revisit it,
     * which does not change the result.
     */
    public final double getStartTime() {
        int i1;
        for (i1 = 0; i1 < Defaults.sessionTrackCount && this.tracks[i1].getWaveCount() <= 0; i1++) {
        }

        if (i1 >= Defaults.sessionTrackCount) {
            return 0.0;
        } else {
            double d = this.tracks[i1].getMinDuration();

            for (int i = 1; i < Defaults.sessionTrackCount; i++) {
                if (this.tracks[i].getWaveCount() > 0) {
                    d = Math.min(d, this.tracks[i].getMinDuration());
                }
            }

            return d;
        }
    }

    /**
     * Largest getMaxEnd over the tracks that have waves, starting from 0, so an empty session
     * gives 0.
     */
    public final double getEndTime() {
        double d = 0.0;

        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            if (this.tracks[i].getWaveCount() > 0) {
                d = Math.max(d, this.tracks[i].getMaxEnd());
            }
        }

        return d;
    }

    /**
     * Height down to the last track that holds waves. For example, waves on tracks 0 and 3 with a
     * track height of 100 give 400. With no waves the result is one track height.
     */
    public final int getContentWidth() {
        int i1 = 0;

        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            if (this.tracks[i].getWaveCount() > 0) {
                i1 = i;
            }
        }

        return (i1 + 1) * LayoutMetrics.trackHeight;
    }

    /**
     * Session end in pixels at the current scale, truncated toward zero.
     */
    public final int getEndPixels() {
        double d = this.getEndTime();
        return (int) (d * LayoutMetrics.pixelsPerSecond);
    }

    public final int getStartX() {
        return this.anchorX;
    }

    public final int getEndX() {
        return this.cursorX;
    }

    /**
     * Pixel to seconds at the current scale; for example, an anchor of 250 at 100 pixels per
     * second gives 2.5 s.
     */
    public final double getStartSeconds() {
        return (double) this.anchorX / LayoutMetrics.pixelsPerSecond;
    }

    public final double getEndSeconds() {
        return (double) this.cursorX / LayoutMetrics.pixelsPerSecond;
    }

    /**
     * Rebuilds the snap targets from the enabled options. Wave snapping adds every wave's play
     * start and end except the excluded view. Grid snapping adds one repeating marker that starts
     * at the measure width and steps by the measure length, and only when both are positive.
     * Cursor snapping adds the playhead time.
     */
    private void collectSnapMarkers(WaveView view) {
        this.snapper.clear();
        if (this.snapper.options.waveSnap) {
            for (int i = 0; i < Defaults.sessionTrackCount; i++) {
                for (int j = 0; j < this.tracks[i].getWaveCount(); j++) {
                    WaveView waveView;
                    if ((waveView = this.tracks[i].getWave(j)) != view) {
                        BeatMarker startEntry;
                        (startEntry = new BeatMarker()).setPosition(waveView.getPlayStart());
                        this.snapper.add(startEntry);
                        BeatMarker endEntry;
                        (endEntry = new BeatMarker()).setPosition(waveView.getPlayEnd());
                        this.snapper.add(endEntry);
                    }
                }
            }
        }

        if (this.snapper.options.gridSnap && this.tempoBar.getMeasureWidth() > 0.0 && this.tempoBar.getMeasureLength() > 0.0) {
            BeatMarker measureEntry;
            (measureEntry = new BeatMarker()).setPosition(this.tempoBar.getMeasureWidth());
            measureEntry.setRepeating(true);
            measureEntry.setInterval(this.tempoBar.getMeasureLength());
            this.snapper.add(measureEntry);
        }

        if (this.snapper.options.cursorSnap) {
            BeatMarker cursorEntry;
            (cursorEntry = new BeatMarker()).setPosition(this.playhead.getValue());
            this.snapper.add(cursorEntry);
        }

        // The shared scale is set to the current pixels per second, so callers that turn dragTime
        // into pixels use the current zoom.
        BeatMarker.scale = LayoutMetrics.pixelsPerSecond;
    }

    /**
     * Asks every track to loop its wave count times, passing this dialog as both listeners, then
     * starts a refresh.
     */
    public final void loopWaves(int count) {
        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            this.tracks[i].loopWave(count, this, this);
        }

        this.startWorker();
    }

    /**
     * True as soon as any track reports a selected wave.
     */
    public final boolean hasTrackChanges() {
        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            if (this.tracks[i].hasSelectedWave()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Edit mode 0: default cursors everywhere and wave edit mode 0. Only the waves present now are
     * updated.
     */
    public final void setNormalMode() {
        for (int i = 0; i < this.tracks.length; i++) {
            this.tracks[i].setCursor(EditMode.defaultCursor);

            for (int j = 0; j < this.tracks[i].getWaveCount(); j++) {
                this.tracks[i].getWave(j).setCursor(EditMode.defaultCursor);
                this.tracks[i].getWave(j).setEditMode((byte) 0);
            }

            this.tracks[i].getVolumeEnvelope().setCursor(EditMode.defaultCursor);
            this.tracks[i].getPanEnvelope().setCursor(EditMode.defaultCursor);
            this.tracks[i].getPitchEnvelope().setCursor(EditMode.defaultCursor);
            this.tracks[i].getFilterEnvelope().setCursor(EditMode.defaultCursor);
        }

        this.editMode.setValue((byte) 0);
    }

    /**
     * Edit mode 1, the range drag: crosshair cursors and wave edit mode 1.
     */
    public final void setMoveMode() {
        for (int i = 0; i < this.tracks.length; i++) {
            this.tracks[i].setCursor(EditMode.crosshairCursor);

            for (int j = 0; j < this.tracks[i].getWaveCount(); j++) {
                this.tracks[i].getWave(j).setCursor(EditMode.crosshairCursor);
                this.tracks[i].getWave(j).setEditMode((byte) 1);
            }

            this.tracks[i].getVolumeEnvelope().setCursor(EditMode.crosshairCursor);
            this.tracks[i].getPanEnvelope().setCursor(EditMode.crosshairCursor);
            this.tracks[i].getPitchEnvelope().setCursor(EditMode.crosshairCursor);
            this.tracks[i].getFilterEnvelope().setCursor(EditMode.crosshairCursor);
        }

        this.editMode.setValue((byte) 1);
    }

    /**
     * Edit mode 2, the wave drag: hand cursors and wave edit mode 2.
     */
    public final void setResizeMode() {
        for (int i = 0; i < this.tracks.length; i++) {
            this.tracks[i].setCursor(EditMode.handCursor);

            for (int j = 0; j < this.tracks[i].getWaveCount(); j++) {
                this.tracks[i].getWave(j).setCursor(EditMode.handCursor);
                this.tracks[i].getWave(j).setEditMode((byte) 2);
            }

            this.tracks[i].getVolumeEnvelope().setCursor(EditMode.handCursor);
            this.tracks[i].getPanEnvelope().setCursor(EditMode.handCursor);
            this.tracks[i].getPitchEnvelope().setCursor(EditMode.handCursor);
            this.tracks[i].getFilterEnvelope().setCursor(EditMode.handCursor);
        }

        this.editMode.setValue((byte) 2);
    }

    /**
     * Edit mode 3, envelope editing: waves keep the default cursor and wave edit mode 0, while the
     * envelope editors show the text cursor.
     */
    public final void setLinkMode() {
        for (int i = 0; i < this.tracks.length; i++) {
            this.tracks[i].setCursor(EditMode.defaultCursor);

            for (int j = 0; j < this.tracks[i].getWaveCount(); j++) {
                this.tracks[i].getWave(j).setCursor(EditMode.defaultCursor);
                this.tracks[i].getWave(j).setEditMode((byte) 0);
            }

            this.tracks[i].getVolumeEnvelope().setCursor(EditMode.textCursor);
            this.tracks[i].getPanEnvelope().setCursor(EditMode.textCursor);
            this.tracks[i].getPitchEnvelope().setCursor(EditMode.textCursor);
            this.tracks[i].getFilterEnvelope().setCursor(EditMode.textCursor);
        }

        this.editMode.setValue((byte) 3);
    }

    /**
     * All selected waves in track order, then wave order; an empty vector means none.
     */
    private Vector getSelectedWaves() {
        Vector vector = new Vector(0);

        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            for (int j = 0; j < this.tracks[i].getWaveCount(); j++) {
                if (this.tracks[i].getWave(j).isSelected()) {
                    vector.add(this.tracks[i].getWave(j));
                }
            }
        }

        return vector;
    }

    /**
     * First selected wave in track order, then wave order, or null. The wave commands below act on
     * this wave only.
     */
    public final WaveView getSelectedWave() {
        WaveView selected = null;
        boolean flag = false;

        for (int i1 = 0; i1 < Defaults.sessionTrackCount && !flag; i1++) {
            for (int j = 0; j < this.tracks[i1].getWaveCount() && !flag; j++) {
                if (this.tracks[i1].getWave(j).isSelected()) {
                    selected = this.tracks[i1].getWave(j);
                    flag = true;
                }
            }
        }

        return selected;
    }

    /**
     * Track of the first selected wave. It also returns 0 when nothing is selected, so callers
     * check getSelectedWave first.
     */
    private int getSelectedTrackIndex() {
        boolean flag = false;
        int i = 0;

        for (int i1 = 0; i1 < Defaults.sessionTrackCount && !flag; i1++) {
            for (int j = 0; j < this.tracks[i1].getWaveCount() && !flag; j++) {
                if (this.tracks[i1].getWave(j).isSelected()) {
                    i = i1;
                    flag = true;
                }
            }
        }

        return i;
    }

    /**
     * Fails with a message if no wave is selected. Without a range, every selected wave is
     * removed. With a range, every track cuts the pixels between its two ends, giving the cut
     * pieces the caller's listener and this dialog. Either way the range is then committed and
     * cleared, and a refresh is started.
     */
    public final boolean removeWavesInSelection(MouseListener amouseListener, TrackMixer audioPlayer) {
        Vector vector;
        if ((vector = this.getSelectedWaves()).size() <= 0) {
            JOptionPane.showMessageDialog(this, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            MouseListener[] listeners;
            (listeners = new MouseListener[2])[0] = amouseListener;
            listeners[1] = this;
            MouseMotionListener[] motionListeners;
            (motionListeners = new MouseMotionListener[1])[0] = this;
            int i = Math.min(this.anchorX, this.cursorX);
            int j = Math.max(this.anchorX, this.cursorX);
            if (this.anchorX == this.cursorX) {
                for (int i1 = 0; i1 < Defaults.sessionTrackCount; i1++) {
                    // Waves are visited from the last index down, so removing one does not shift
                    // the indices still to be visited.
                    for (int k = this.tracks[i1].getWaveCount() - 1; k >= 0; --k) {
                        if (this.tracks[i1].getWave(k).isSelected()) {
                            // the file is deleted only when no other wave uses it
                            boolean flag = true;

                            for (int waves = 0; waves < Defaults.sessionTrackCount && flag; ++waves) {
                                for (int waveIndex = 0; waveIndex < this.tracks[waves].getWaveCount() && flag; ++waveIndex) {
                                    // Another wave sharing the same file name keeps the file open;
                                    // the wave's own slot is excluded by the index comparison.
                                    if (this.tracks[i1].getWave(k).getWaveFile().getFileName().equals(this.tracks[waves].getWave(waveIndex).getWaveFile().getFileName()) && (waves != i1 || waveIndex != k)) {
                                        flag = false;
                                    }
                                }
                            }

                            File file = new File(this.tracks[i1].getWave(k).getWaveFile().getFileName());
                            this.tracks[i1].removeWave(this.tracks[i1].getWave(k), true);
                            // The mixer is told the track and the wave index that was just
                            // removed.
                            audioPlayer.setTrackMode(i1, k);
                            if (flag) {
                                TempoSettings.waveFileOps.closeFile(file);
                            }
                        }
                    }
                }
            } else {
                for (int i1 = 0; i1 < Defaults.sessionTrackCount; i1++) {
                    this.tracks[i1].cutWave(i, j, listeners, motionListeners);
                }
            }

            this.commitPixelOffsets();
            this.startWorker();
            return true;
        }
    }

    /**
     * Asks for confirmation, with No as the default button, before deleting the selected waves'
     * files from disk. Every other wave that shares a selected wave's file name is closed and
     * removed first. Then the selected wave's wave file and temp file are closed, the wave is
     * removed and both files are deleted. Close and delete errors are shown, and the loop
     * continues.
     */
    public final boolean deleteSelectedWaves(TrackMixer audioPlayer) {
        Object[] options = new Object[]{"Yes", "No"};
        int choice;
        if ((choice = JOptionPane.showOptionDialog(RampFunction.mainFrame, "This operation cannot be undone.  Selected waves file will be lost permanently.  Do you want to continue?", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1])) != JOptionPane.YES_OPTION) {
            return false;
        } else {
            Vector vector;
            if ((vector = this.getSelectedWaves()).size() <= 0) {
                JOptionPane.showMessageDialog(this, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                for (int track = 0; track < Defaults.sessionTrackCount; ++track) {
                    for (int waveIndex = this.tracks[track].getWaveCount() - 1; waveIndex >= 0; --waveIndex) {
                        if (this.tracks[track].getWave(waveIndex).isSelected()) {
                            for (int otherTrack = 0; otherTrack < Defaults.sessionTrackCount; ++otherTrack) {
                                for (int otherWaveIndex = this.tracks[otherTrack].getWaveCount() - 1; otherWaveIndex >= 0; --otherWaveIndex) {
                                    if (this.tracks[track].getWave(waveIndex).getWaveFile().getFileName().equals(this.tracks[otherTrack].getWave(otherWaveIndex).getWaveFile().getFileName()) && (otherTrack != track || otherWaveIndex != waveIndex)) {
                                        this.tracks[otherTrack].getWave(otherWaveIndex).closeFiles();

                                        try {
                                            audioPlayer.getTrack(otherTrack).getClip(otherWaveIndex).close();
                                        } catch (IOException e) {
                                            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when closing wave", "Error", JOptionPane.ERROR_MESSAGE);
                                        }

                                        this.tracks[otherTrack].removeWave(this.tracks[otherTrack].getWave(otherWaveIndex), false);
                                        audioPlayer.setTrackMode(otherTrack, otherWaveIndex);
                                        // Removing a sibling at a lower index in the same track
                                        // shifts the selected wave down. For example, a selected
                                        // wave at 3 with a sibling removed at 1 is now at 2.
                                        if (otherTrack == track && otherWaveIndex < waveIndex) {
                                            --waveIndex;
                                        }
                                    }
                                }
                            }

                            File file = new File(this.tracks[track].getWave(waveIndex).getWaveFile().getFileName());
                            File file2 = new File(this.tracks[track].getWave(waveIndex).getTempFile().getFileName());
                            this.tracks[track].getWave(waveIndex).closeFiles();

                            try {
                                audioPlayer.getTrack(track).getClip(waveIndex).close();
                            } catch (IOException e) {
                                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when closing wave", "Error", JOptionPane.ERROR_MESSAGE);
                            }

                            this.tracks[track].removeWave(this.tracks[track].getWave(waveIndex), false);
                            audioPlayer.setTrackMode(track, waveIndex);
                            TempoSettings.waveFileOps.closeFile(file);
                            if (!file.delete()) {
                                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when deleting wave", "Error", JOptionPane.ERROR_MESSAGE);
                            }

                            if (!file2.delete()) {
                                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when deleting wave", "Error", JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                }

                return true;
            }
        }
    }

    /**
     * Opens the format dialog with sample rate and bit rate locked. On confirmation it starts a
     * ConvertWaveTask with the dialog's converter, the wave and the matching mixer track on a new
     * thread. It returns true once the thread starts, before the work is done.
     */
    public final boolean applyGain(TrackMixer audioPlayer) {
        WaveView wave;
        if ((wave = this.getSelectedWave()) == null) {
            JOptionPane.showMessageDialog(this, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            int selectedIndex = this.getSelectedTrackIndex();
            WaveFormatDialog wg;
            (wg = new WaveFormatDialog(wave.getWaveFile())).setLocationRelativeTo(this);
            wg.setModal(true);
            wg.getSampleRateBox().setEnabled(false);
            wg.getBitRateBox().setEnabled(false);
            wg.setVisible(true);
            if (wg.isConfirmed()) {
                ConversionTask gainParams = wg.getConverter();
                AudioTrack editor = audioPlayer.getTrack(selectedIndex);
                ConvertWaveTask waveGainTask = new ConvertWaveTask(this);
                Thread thread = new Thread(waveGainTask);
                waveGainTask.worker = gainParams;
                waveGainTask.sourceTrack = wave;
                waveGainTask.editor = editor;
                thread.start();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Opens the modal EnvelopeDialog2 for the selected wave and its track's options; on
     * confirmation the track repaints and the playhead is raised again.
     */
    public final boolean movePlayheadToWave() {
        WaveView wave;
        if ((wave = this.getSelectedWave()) == null) {
            JOptionPane.showMessageDialog(this, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            int index = this.getSelectedTrackIndex();
            EnvelopeDialog2 dialog;
            (dialog = new EnvelopeDialog2(wave, wave.getWaveFile(), this.tracks[index].getOptions())).setLocationRelativeTo(this);
            dialog.setModal(true);
            dialog.setVisible(true);
            if (dialog.isConfirmed()) {
                this.tracks[index].revalidate();
                this.tracks[index].repaint();
                this.waveLayer.moveToFront(this.playhead);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Opens the modal RenameWaveDialog for the selected wave with its track's options and the
     * preferences; on confirmation the track repaints.
     */
    public final boolean editWaveSettings(Preferences asettings) {
        WaveView wave;
        if ((wave = this.getSelectedWave()) == null) {
            JOptionPane.showMessageDialog(this, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            int selectedIndex = this.getSelectedTrackIndex();
            RenameWaveDialog vd;
            (vd = new RenameWaveDialog(wave, null, this.tracks[selectedIndex].getOptions(), asettings)).setLocationRelativeTo(this);
            vd.setModal(true);
            vd.setVisible(true);
            if (vd.isConfirmed()) {
                this.tracks[selectedIndex].revalidate();
                this.tracks[selectedIndex].repaint();
                this.waveLayer.moveToFront(this.playhead);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Shows the modal FrequencyContentDialog for the selected wave's file.
     */
    public final void showWaveInfo() {
        WaveView wave;
        if ((wave = this.getSelectedWave()) == null) {
            JOptionPane.showMessageDialog(this, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
        } else {
            FrequencyContentDialog dialog;
            (dialog = new FrequencyContentDialog(wave.getWaveFile())).setLocationRelativeTo(this);
            dialog.setModal(true);
            dialog.setVisible(true);
        }
    }

    /**
     * Copies the selected wave's file to a new unique name so the wave no longer shares it. The
     * undo entry, with the mixer track, is pushed before the copy is attempted. On success the
     * mixer track's clip list swaps the old file object for the wave's current one, the new folder
     * becomes the export folder, and the file joins the recent list.
     */
    public final WaveView makeWaveUnique(Preferences asettings) {
        WaveView wave;
        wave = this.getSelectedWave();
        int i = this.getSelectedTrackIndex();
        if (wave == null) {
            JOptionPane.showMessageDialog(this, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        } else {
            UndoableEdit makeUniqueUndo;
            WaveUndoState mu = (makeUniqueUndo = new UndoableEdit(this)).edit;
            AudioTrack trackSettings = this.project.getTrack(i);
            mu.view = trackSettings;
            makeUniqueUndo.edit.addItem(wave);
            Object[] undoArgs;
            (undoArgs = new Object[1])[0] = makeUniqueUndo;
            RampFunction.undoManager.push(undoArgs, "Undo Make Wave Unique");
            String newFileName = TempoSettings.uniqueFileName(wave.getWaveFile().getFileName());
            File file = new File(newFileName);
            // Held before saveCopy so the clip registered before the copy can be removed from the
            // track afterwards.
            WaveformCacheFile shared = wave.getWaveFile();
            if (wave.saveCopy(newFileName, file.getName())) {
                trackSettings.removeClip(shared);
                trackSettings.addClip(wave.getWaveFile());
                String dirName = file.getParent();
                asettings.exportDir = dirName;
                asettings.addRecentSong(file);
                this.startWorker();
                return wave;
            } else {
                return null;
            }
        }
    }

    /**
     * Pushes an undo state for the selected wave, then flips its mute state from the file's
     * current flag.
     */
    public final boolean toggleMute() {
        WaveView wave;
        if ((wave = this.getSelectedWave()) == null) {
            JOptionPane.showMessageDialog(this, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            WaveUndoState mu;
            (mu = new WaveUndoState()).addItem(wave);
            Object[] undoArgs;
            (undoArgs = new Object[1])[0] = mu;
            RampFunction.undoManager.push(undoArgs, "Undo Mute Wave");
            wave.setMuted(!wave.getWaveFile().isMuted());
            return true;
        }
    }

    /**
     * Writes each channel of the selected stereo wave to its own mono file. Waves that do not have
     * exactly 2 channels are rejected. The work runs in a SplitStereoWaveTask under a modal
     * progress dialog, so the method returns only when that dialog closes.
     */
    public final boolean splitStereoWave(TrackMixer audioPlayer, Preferences asettings) {
        WaveView wave;
        if ((wave = this.getSelectedWave()) == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (wave.getWaveFile().getFormat().getChannels() != 2) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "This is not a stereo wave", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            String fileName = wave.getWaveFile().getFileName();
            int extensionIndex;
            if ((extensionIndex = fileName.lastIndexOf(".")) >= 0) {
                String extension = fileName.substring(extensionIndex);
                // A .wav extension in any case is dropped before the suffix is added. For example,
                // take.WAV gives take_Left.wav and take_Right.wav, while take.aif gives
                // take.aif_Left.wav. uniqueFileName then resolves clashes.
                if (extension.toLowerCase().equals(".wav")) {
                    fileName = fileName.substring(0, fileName.length() - 4);
                }
            }

            String fileNameNoExtension = fileName;
            String leftFile = fileName + "_Left.wav";
            String rightFile = fileNameNoExtension + "_Right.wav";
            String leftUniqueName = TempoSettings.uniqueFileName(leftFile);
            String rightUniqueName = TempoSettings.uniqueFileName(rightFile);
            AudioFormat audioFormat = wave.getWaveFile().getFormat();
            // 8-bit samples are unsigned
            boolean signed = true;
            if (audioFormat.getSampleSizeInBits() == 8) {
                signed = false;
            }

            // Mono output keeps the sample rate and sample size and writes little-endian, since
            // the last argument is bigEndian false.
            AudioFormat newFormat = new AudioFormat(audioFormat.getSampleRate(), audioFormat.getSampleSizeInBits(), 1, signed, false);
            WaveFile leftWriter;
            WaveFile rightWriter;
            try {
                leftWriter = new WaveFile(leftUniqueName, "rw", true, newFormat);
                rightWriter = new WaveFile(rightUniqueName, "rw", true, newFormat);
            } catch (IOException ioe) {
                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attempting to open output files", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            SplitStereoWaveTask splitTask = new SplitStereoWaveTask(this);
            splitTask.waveTrack = wave;
            splitTask.trackViews = audioPlayer;
            splitTask.leftChannel = leftWriter;
            splitTask.rightChannel = rightWriter;
            FrameProgressDialog progressDialog = new FrameProgressDialog(RampFunction.mainFrame, splitTask);
            splitTask.dialog = progressDialog;
            progressDialog.setLocationRelativeTo(this);
            progressDialog.setModal(true);
            progressDialog.setTitle("Splitting Stereo Wave...");
            progressDialog.setMessage("Splitting progress:");
            progressDialog.setVisible(true);
            return true;
        }
    }

    /**
     * Asks for pitch settings. On confirmation it pushes an undo state with the wave's mixer track
     * and opens a same-format output file under a unique name. It positions the input at its data
     * chunk and writes the output header, then runs a PitchShiftWaveTask under a modal progress
     * dialog. Each failing step shows a message and returns false.
     */
    public final boolean pitchShiftWave(TrackMixer audioPlayer) {
        WaveView wave = this.getSelectedWave();
        if (wave == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        AudioProcessor pitchSettings = new AudioProcessor(true);
        PitchShiftDialog pitchDialog = new PitchShiftDialog(pitchSettings, wave.getWaveFile().getFileName());
        pitchDialog.setLocationRelativeTo(this);
        pitchDialog.setVisible(true);

        if (!pitchDialog.isConfirmed()) {
            return false;
        }
        boolean found = false;
        int trackIndex = 0;

        // Finds the track holding the wave by identity; if no track does, index 0 is used.
        for (int i = 0; i < Defaults.sessionTrackCount && !found; i++) {
            for (int j = 0; j < this.tracks[i].getWaveCount() && !found; j++) {
                if (wave == this.tracks[i].getWave(j)) {
                    found = true;
                    trackIndex = i;
                }
            }
        }

        WaveUndoState undoEdit = new WaveUndoState();
        undoEdit.addItem(wave);
        undoEdit.view = audioPlayer.getTrack(trackIndex);
        Object[] undoArgs = new Object[1];
        undoArgs[0] = undoEdit;
        RampFunction.undoManager.push(undoArgs, "Undo Pitch Shift");
        WaveformCacheFile in = wave.getWaveFile();
        AudioFormat format = in.getFormat();
        String outputFileName = TempoSettings.uniqueFileName(in.getFileName());
        WaveformCacheFile out;
        try {
            out = new WaveformCacheFile(outputFileName, "rw", true, format);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening output file", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!in.openRiff()) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening input file", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!in.enterChunk("data")) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening input file", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!out.writeHeader()) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when writing to output file", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        PitchShiftWaveTask task = new PitchShiftWaveTask(this);
        task.processor = pitchSettings;
        task.waveTrack = wave;
        task.trackViews = audioPlayer;
        task.outputFile = out;
        FrameProgressDialog dialog = new FrameProgressDialog(RampFunction.mainFrame, task);
        task.dialog = dialog;
        dialog.setLocationRelativeTo(this);
        dialog.setModal(true);
        dialog.setTitle("Pitch Shifting...");
        dialog.setMessage("Pitch shifting progress:");
        dialog.setVisible(true);
        return true;
    }

    /**
     * Same sequence as pitchShiftWave with stretch settings and a StretchWaveTask; failures after
     * confirmation show a message and return false.
     */
    public final boolean stretchWave(TrackMixer audioPlayer) {
        WaveView wave = this.getSelectedWave();
        if (wave == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        EffectWriterAlt stretchSettings = new EffectWriterAlt(true);
        StretchDialog stretchDialog = new StretchDialog(stretchSettings, wave.getWaveFile().getFileName());
        stretchDialog.setLocationRelativeTo(this);
        stretchDialog.setVisible(true);

        if (!stretchDialog.isConfirmed()) {
            return false;
        }
        boolean found = false;
        int trackIndex = 0;

        for (int i = 0; i < Defaults.sessionTrackCount && !found; i++) {
            for (int j = 0; j < this.tracks[i].getWaveCount() && !found; j++) {
                if (wave == this.tracks[i].getWave(j)) {
                    found = true;
                    trackIndex = i;
                }
            }
        }

        WaveUndoState undoEdit = new WaveUndoState();
        undoEdit.addItem(wave);
        undoEdit.view = audioPlayer.getTrack(trackIndex);
        Object[] undoArgs = new Object[1];
        undoArgs[0] = undoEdit;
        RampFunction.undoManager.push(undoArgs, "Undo Stretch");
        WaveformCacheFile in = wave.getWaveFile();
        AudioFormat format = in.getFormat();
        String outputFileName = TempoSettings.uniqueFileName(in.getFileName());
        WaveformCacheFile out;
        try {
            out = new WaveformCacheFile(outputFileName, "rw", true, format);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening output file", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!in.openRiff()) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening input file", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!in.enterChunk("data")) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening input file", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!out.writeHeader()) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when writing to output file", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        StretchWaveTask task = new StretchWaveTask(this);
        task.stretchProcessor = stretchSettings;
        task.waveTrack = wave;
        task.trackViews = audioPlayer;
        task.outputFile = out;
        FrameProgressDialog dialog = new FrameProgressDialog(RampFunction.mainFrame, task);
        task.dialog = dialog;
        dialog.setLocationRelativeTo(this);
        dialog.setModal(true);
        dialog.setTitle("Stretching / Shrinking Wave...");
        dialog.setMessage("Stretching / shrinking progress:");
        dialog.setVisible(true);
        return true;
    }

    /**
     * Writes a reversed copy of the selected wave to a unique file in the same format through a
     * ReverseWaveTask under a modal progress dialog. No dialog is shown first and no undo state is
     * pushed here.
     */
    public final boolean reverseWave(TrackMixer audioPlayer) {
        WaveView wave = this.getSelectedWave();
        if (wave == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        String fileName = wave.getWaveFile().getFileName();
        String uniqueName = TempoSettings.uniqueFileName(fileName);
        WaveFile out;
        try {
            out = new WaveFile(uniqueName, "rw", true, wave.getWaveFile().getFormat());
        } catch (IOException e) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attempting to open output files", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        ReverseWaveTask reverseTask = new ReverseWaveTask(this);
        reverseTask.trackViews = audioPlayer;
        reverseTask.outputFile = out;
        reverseTask.waveTrack = wave;
        FrameProgressDialog progressDialog = new FrameProgressDialog(RampFunction.mainFrame, reverseTask);
        reverseTask.dialog = progressDialog;
        progressDialog.setLocationRelativeTo(this);
        progressDialog.setModal(true);
        progressDialog.setTitle("Reversing Wave...");
        progressDialog.setMessage("Reversing progress:");
        progressDialog.setVisible(true);
        return true;
    }

    /**
     * True if any track reports a wave with the given file name.
     */
    public final boolean hasWaveFile(String path) {
        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            if (this.tracks[i].hasWaveNamed(path)) {
                return true;
            }
        }

        return false;
    }

    /**
     * With no range, it returns false. Otherwise it deletes the highlighted track's envelope
     * points between the two range ends in seconds, passed as anchor then cursor in either order.
     * It returns whether anything was removed.
     */
    public final boolean selectRange() {
        if (this.anchorX == this.cursorX) {
            return false;
        } else {
            boolean flag;
            if (flag = this.tracks[this.selectedIndex].deleteEnvelopePoints((double) this.anchorX / LayoutMetrics.pixelsPerSecond, (double) this.cursorX / LayoutMetrics.pixelsPerSecond)) {
                this.waveLayer.moveToFront(this.playhead);
            }

            return flag;
        }
    }

    /**
     * Edits the tempo bar's settings in a modal dialog. The tempo bar is pushed for undo only when
     * the new settings differ, and this happens before they are copied in. Any accepted dialog
     * marks the session unsaved, even if nothing changed.
     */
    public final void editTempoSignature() {
        TimeSignatureDialog2 tempoDialog;
        (tempoDialog = new TimeSignatureDialog2(false, this.tempoBar.getSettings(), false, true)).setModal(true);
        tempoDialog.setLocationRelativeTo(this);
        tempoDialog.setVisible(true);
        if (tempoDialog.isAccepted()) {
            if (!this.tempoBar.getSettings().sameAs(tempoDialog.getSettings())) {
                Object[] item;
                (item = new Object[1])[0] = this.tempoBar;
                RampFunction.undoManager.push(item, "Undo Tempo / Time Signature");
            }

            this.tempoBar.getSettings().copyFrom(tempoDialog.getSettings());
            this.tempoBar.revalidate();
            this.tempoBar.repaint();
            RampFunction.sessionSaved = false;
        }
    }

    /**
     * Moves the playhead one pixel at the current scale, clamped at 0, and collapses the range
     * there. For example, at 100 pixels per second, 2.0 s becomes 201 pixels, which is 2.01 s
     * forward.
     */
    public final void nudgeCursor(boolean forward) {
        double d = this.playhead.getValue() * LayoutMetrics.pixelsPerSecond;
        if (forward) {
            d = d + 1.0;
        } else {
            d = d - 1.0;
        }

        this.playhead.setValue(Math.max(d / LayoutMetrics.pixelsPerSecond, 0.0));
        this.playhead.revalidate();
        this.playhead.repaint();
        this.anchorX = this.cursorX = this.playhead.getPixels();
    }

    /**
     * Moves the playhead one pixel and extends the range end to the new pixel, as a mode 1 drag
     * would, keeping the anchor. The position is computed before the clamp, so cursorX takes the
     * unclamped pixel.
     */
    public final void nudgeCursorAndSelection(boolean forward) {
        double position = this.playhead.getValue() * LayoutMetrics.pixelsPerSecond;
        if (forward) {
            position = position + 1.0;
        } else {
            position = position - 1.0;
        }

        this.playhead.setValue(Math.max(position / LayoutMetrics.pixelsPerSecond, 0.0));
        this.playhead.revalidate();
        this.playhead.repaint();
        if (this.updating) {
            return;
        }
        this.updating = true;

        for (int i = 0; i < Defaults.sessionTrackCount; i++) {
            double trackBoundsX = this.tracks[i].getBounds().getX();
            this.tracks[i].paintSelection(this.anchorX - (int) trackBoundsX, this.cursorX - (int) trackBoundsX, (int) (position - trackBoundsX));
            this.tracks[i].repaint();

            for (int waveCount = 0; waveCount < this.tracks[i].getWaveCount(); waveCount++) {
                double waveViewBoundsX = this.tracks[i].getWave(waveCount).getBounds().getX();
                this.tracks[i].getWave(waveCount).redrawSelection(this.anchorX - (int) waveViewBoundsX, this.cursorX - (int) waveViewBoundsX, (int) (position - waveViewBoundsX));
            }
        }

        this.cursorX = (int) position;
        this.updating = false;
    }

    /**
     * Passes the effect range and target row to an EffectTask and runs it under a modal progress
     * dialog. It returns true once the dialog closes, whatever the task did.
     */
    public final boolean applyEffect(Vector effects, int firstEffect, int lastEffect, int rowIndex, TrackMixer mixer, ParameterListener trackPanel) {
        EffectTask effectTask = new EffectTask(this);
        effectTask.effects = effects;
        effectTask.firstEffect = firstEffect;
        effectTask.lastEffect = lastEffect;
        effectTask.mixer = mixer;
        effectTask.rowIndex = rowIndex;
        effectTask.trackPanel = trackPanel;
        FrameProgressDialog progressDialog = new FrameProgressDialog(RampFunction.mainFrame, effectTask);
        effectTask.progress = progressDialog;
        progressDialog.setLocationRelativeTo(this);
        progressDialog.setModal(true);
        progressDialog.setTitle("Processing Effect...");
        progressDialog.setMessage("Processing progress:");
        progressDialog.setVisible(true);
        return true;
    }

    /**
     * Shows the modal WaveProperties dialog for the selected wave, or a message when none is
     * selected.
     */
    public final void showWaveDialog(TrackMixer audioPlayer) {
        WaveView view;
        if ((view = this.getSelectedWave()) == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
        } else {
            int trackIndex = this.getSelectedTrackIndex();
            audioPlayer.getTrack(trackIndex);
            WaveProperties dialog = new WaveProperties(view, null);
            dialog.setLocationRelativeTo(this);
            dialog.setModal(true);
            dialog.setVisible(true);
        }
    }

    /**
     * Asks each track in turn to move its wave files from source to target, and stops at the first
     * track that fails; tracks after it are not asked.
     */
    public final boolean replaceWaveFiles(File source, File target) {
        for (int track = 0; track < Defaults.sessionTrackCount; ++track) {
            if (!this.tracks[track].moveWaveFiles(source, target)) {
                return false;
            }
        }

        return true;
    }

}
