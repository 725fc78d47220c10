/*
 * Builds a MIDI editing window out of a keyboard strip, marker, tempo and time rulers, a
 * scrollable note canvas with a playhead, a controller panel and a wave strip, and routes their
 * mouse, focus, action and scroll events. A selection is held as two pixel positions, selStart and
 * selEnd, and is turned into seconds by dividing by LayoutMetrics.midiPixelsPerSecond. Snapping
 * goes through snapper, which prepareSnap rebuilds from the grid and the playhead before each
 * click or drag and which is cleared afterwards. An edit mode from 0 to 3, set by the setMode
 * methods, decides how presses, drags and clicks on the note canvas are handled. Saving and
 * loading call the component writers and readers in a fixed order, and a sidecar file beside the
 * MIDI file stores markers, wave strip, tempo, editor settings and beat unit in that order, so the
 * read path must match the write path.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Timer;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class MidiEditorDialog extends JDialog implements FlagListener,
		ActionListener, ComponentListener, FocusListener, MouseListener,
		MouseMotionListener {
	/**
	 * Keyboard strip inside stripHolder; componentMoved scrolls it vertically in step with the
	 * note canvas.
	 */
	private PianoPanel keyboard;
	private JPanel stripHolder;
	/**
	 * Has no scrollbars of its own, so it moves only when componentMoved calls scrollRectToVisible
	 * on stripHolder.
	 */
	private JScrollPane topScroll;
	/**
	 * Layered pane that holds noteEditor and the playhead; its ComponentListener callbacks keep
	 * the rulers and strips aligned while it scrolls.
	 */
	private EditorPane canvasLayer;
	private JScrollPane canvasScroll;
	private TimeRuler timeRuler;
	private TickMonitorPanel tempoBar;
	private MarkerPanel markerBar;
	private VolumePanel switchButton;
	private MidiControlPanel controlPanel;
	/**
	 * Canvas playhead; its value is in seconds and getPixels gives the matching x position.
	 */
	ValueBar playhead;
	PianoRollPanel noteEditor;
	/**
	 * Holds 0 for none, 1 for range, 2 for select and 3 for draw, matching the four setMode
	 * methods.
	 */
	private EditMode editMode;
	SequencePanel waveStrip;
	private TrackMixerPanel trackControls;
	private SequencePlayer player;
	Lifecycle host;
	/**
	 * Selection ends as x positions in canvasLayer coordinates; when they are equal there is no
	 * range, and the time getters then return 0.
	 */
	private int selStart;
	private int selEnd;
	/**
	 * Re-entrancy guard that is set while a selection update is running, so a nested drag or nudge
	 * returns without touching selEnd.
	 */
	private boolean dragging;
	/**
	 * Visible origin of noteEditor at its last refresh; componentMoved refreshes again only after
	 * a large move away from it.
	 */
	protected Point scrollOrigin;
	private MarkerTrack snapper;
	/**
	 * Result of the last snapper lookup in seconds; a negative value means no marker was close
	 * enough.
	 */
	private double lastValue;
	/**
	 * MIDI channel remembered from the last note dialog and passed to the next one as its default.
	 */
	private int channel;
	/**
	 * Repeating timer that componentMoved starts while the editor is busy; a new one cancels the
	 * old one first.
	 */
	Timer scrollTimer;

	public MidiEditorDialog(Lifecycle host, ActionListener listener,
			MouseListener mouseListener, SequencePlayer player,
			Preferences prefs, AppHost owner) {
		keyboard = new PianoPanel();
		stripHolder = new JPanel();
		stripHolder.setLayout(new FillLayout(this));
		stripHolder.add(keyboard);
		// Keeps the holder's current width but makes it exactly as tall as the keyboard.
		stripHolder.setPreferredSize(new Dimension((int) stripHolder
				.getPreferredSize().getWidth(), keyboard.getPreferredSize().height));
		topScroll = new JScrollPane(stripHolder, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		JLabel markersLabel;
		(markersLabel = new JLabel("Markers:  "))
				.setHorizontalAlignment(JLabel.RIGHT);
		markersLabel.setFont(Fonts.getSansSerif());
		markersLabel.setBorder(BorderFactory.createRaisedBevelBorder());
		JLabel timeSignatureLabel;
		(timeSignatureLabel = new JLabel("Time signature:  "))
				.setHorizontalAlignment(JLabel.RIGHT);
		timeSignatureLabel.setFont(Fonts.getSansSerif());
		timeSignatureLabel.setBorder(BorderFactory.createRaisedBevelBorder());
		JLabel timeLabel;
		(timeLabel = new JLabel("Time:  ")).setHorizontalAlignment(JLabel.RIGHT);
		timeLabel.setFont(Fonts.getSansSerif());
		timeLabel.setBorder(BorderFactory.createRaisedBevelBorder());
		switchButton = new VolumePanel();
		switchButton.addMouseListener(this);
		switchButton.setToolTipText("Click to switch between controls");
		trackControls = new TrackMixerPanel();
		trackControls.addControlMouseListener(this);
		trackControls.addFieldFocusListener(this);
		trackControls.addButtonActionListener(listener);
		trackControls.addFieldActionListener(this);
		JPanel borderPanel;
		(borderPanel = new JPanel()).setBorder(BorderFactory
				.createRaisedBevelBorder());
		JPanel firstRow;
		(firstRow = new JPanel()).setLayout(new SevenRowLayout(this));
		firstRow.add(markersLabel);
		firstRow.add(timeSignatureLabel);
		firstRow.add(timeLabel);
		firstRow.add(switchButton);
		firstRow.add(topScroll);
		firstRow.add(borderPanel);
		firstRow.add(trackControls);
		playhead = new ValueBar(true);
		canvasLayer = new EditorPane(this);
		noteEditor = new PianoRollPanel(canvasLayer, playhead, prefs, owner);
		noteEditor.addMouseListener(this);
		noteEditor.addMouseMotionListener(this);
		// The canvas reports mouse events both to this dialog and to the caller's listener, so
		// each press or click reaches both.
		noteEditor.addMouseListener(mouseListener);
		canvasLayer.add(noteEditor);
		// Scrolling moves canvasLayer inside its viewport, which fires componentMoved and keeps
		// the rulers, keyboard and wave strip in line.
		canvasLayer.addComponentListener(this);
		canvasScroll = new JScrollPane(canvasLayer, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// Each arrow click scrolls 15 pixels in either direction.
		canvasScroll.getVerticalScrollBar().setUnitIncrement(15);
		canvasScroll.getHorizontalScrollBar().setUnitIncrement(15);
		markerBar = new MarkerPanel(true, this);
		markerBar.setMinimumSize(new Dimension(100, 20));
		markerBar.setBorder(BorderFactory.createRaisedBevelBorder());
		tempoBar = new TickMonitorPanel(true);
		tempoBar.setMinimumSize(new Dimension(100, 20));
		tempoBar.setBorder(BorderFactory.createRaisedBevelBorder());
		timeRuler = new TimeRuler(true);
		timeRuler.setMinimumSize(new Dimension(100, 20));
		timeRuler.setBorder(BorderFactory.createRaisedBevelBorder());
		controlPanel = new MidiControlPanel(this, noteEditor);
		controlPanel.setMinimumSize(new Dimension(100, 20));
		controlPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		// The controller panel is given a sequence only when the editor already has one loaded.
		if (noteEditor.getSong().getSequence() != null) {
			controlPanel.setSequence(noteEditor.getSong()
					.getSequence());
		}
		controlPanel.addMouseListener(this);
		// The panel listens to its own mouse events in addition to this dialog listening to them.
		controlPanel.addMouseListener(controlPanel);
		controlPanel.startUpdate();
		waveStrip = new SequencePanel(this, noteEditor.getSong()
				.getSequence());
		JPanel secondRow;
		(secondRow = new JPanel()).setLayout(new SixRowLayout(this));
		secondRow.add(markerBar);
		secondRow.add(tempoBar);
		secondRow.add(timeRuler);
		secondRow.add(controlPanel);
		secondRow.add(canvasScroll);
		secondRow.add(waveStrip);
		getContentPane().setLayout(new SplitLayout(this));
		getContentPane().add(firstRow);
		getContentPane().add(secondRow);
		editMode = new EditMode();
		// Uses the player parameter here because the player field is assigned only afterwards.
		if ((noteEditor.getSong() != null)
				&& (noteEditor.getSong().getSequence() != null)) {
			player.loadSequence(noteEditor.getSong()
					.getSequence());
		}
		this.player = player;
		this.host = host;
		selStart = 0;
		selEnd = 0;
		dragging = false;
		this.scrollOrigin = new Point(
				0, 0);
		// Snap options come from the shared preference flags object.
		snapper = new MarkerTrack(prefs.flags);
		lastValue = 0.0D;
		channel = 0;
	}

	/**
	 * Returns the editor to an empty state: mode back to none, wave region cleared, player and
	 * editor reset, then any sequence the editor still holds reloaded into the player and
	 * controller panel.
	 */
	public final void reset(Preferences prefs) {
		editMode.reset();
		setModeNone();
		waveStrip.clearRegion();
		player.reset();
		noteEditor.reset(prefs);
		if (noteEditor.getSong().getSequence() != null) {
			player.loadSequence(noteEditor.getSong().getSequence());
			controlPanel.setSequence(noteEditor.getSong()
					.getSequence());
		}
		controlPanel.refresh();
		snapper.clear();
		lastValue = 0.0D;
		playhead.setValue(0.0D);
		// A rectangle at the origin with the visible size scrolls the canvas back to its top-left
		// corner.
		java.awt.Rectangle rectangle = new java.awt.Rectangle(
				0,
				0,
				(int) canvasLayer.getVisibleRect()
						.getWidth(),
				(int) canvasLayer.getVisibleRect()
						.getHeight());
		canvasLayer.scrollRectToVisible(rectangle);
		// The rulers are moved back to time zero so they line up with the reset scroll position.
		markerBar.setOffset(0.0);
		markerBar.removeAllMarkers();
		markerBar.revalidate();
		markerBar.repaint();
		timeRuler.setOffset(0.0D);
		timeRuler.revalidate();
		timeRuler.repaint();
		tempoBar.setPosition(0.0D);
		tempoBar.revalidate();
		tempoBar.repaint();
	}

	public final JLayeredPane getCanvas() {
		return canvasLayer;
	}

	public final PianoRollPanel getNoteEditor() {
		return noteEditor;
	}

	public final MarkerPanel getMarkerBar() {
		return markerBar;
	}

	public final MidiControlPanel getControlPanel() {
		return controlPanel;
	}

	public final ValueBar getPlayhead() {
		return playhead;
	}

	public final PianoPanel getKeyboard() {
		return keyboard;
	}

	public final SequencePanel getWaveStrip() {
		return waveStrip;
	}

	public final TrackMixerPanel getTrackControls() {
		return trackControls;
	}

	public final EditMode getEditMode() {
		return editMode;
	}

	/**
	 * Height of the note canvas plus the time ruler, taken from their current bounds.
	 */
	public final int getContentHeight() {
		return noteEditor.getBounds().height + timeRuler.getBounds().height;
	}

	/**
	 * Converts the player position in seconds to canvas pixels, truncating; at 2.5 s and 100
	 * pixels per second this gives 250.
	 */
	public final int getPlayerPixel() {
		return (int) (player.getPosition() * LayoutMetrics.midiPixelsPerSecond);
	}

	public final double getPlayerPosition() {
		return player.getPosition();
	}

	/**
	 * Takes the smaller pixel end, whichever way the user dragged; with selStart 300, selEnd 100
	 * and 100 pixels per second the start is 1.0 s and the end 3.0 s.
	 */
	public final double getSelectionStartTime() {
		if (selStart == selEnd) {
			return 0.0;
		}
		return Math.min(selStart, selEnd) / LayoutMetrics.midiPixelsPerSecond;
	}

	public final double getSelectionEndTime() {
		if (selStart == selEnd) {
			return 0.0;
		}
		return Math.max(selStart, selEnd) / LayoutMetrics.midiPixelsPerSecond;
	}

	public final int getSelectionStartX() {
		return selStart;
	}

	public final int getSelectionEndX() {
		return selEnd;
	}

	/**
	 * Registers the listener on both the note canvas and the keyboard strip.
	 */
	public final void addCanvasMouseListener(MouseListener listener) {
		noteEditor.addMouseListener(listener);
		keyboard.addMouseListener(listener);
	}

	/**
	 * Any flag change marks the MIDI work as unsaved, whatever value is passed.
	 */
	@Override
	public final void onChange(boolean value) {
		RampFunction.midiSaved = false;
	}

	/**
	 * Writes editor, playhead, mode, markers, controller panel and wave strip in that order and
	 * stops at the first writer that reports failure; read must consume them in the same order.
	 */
	public final boolean write(ObjectOutputStream stream) {
		if (!noteEditor.write(stream)) {
			return false;
		}
		if (!playhead.writeTo(stream)) {
			return false;
		}
		if (!editMode.save(stream)) {
			return false;
		}
		if (!markerBar.writeTo(stream)) {
			return false;
		}
		if (!controlPanel.writeState(stream)) {
			return false;
		}
		return waveStrip.saveState(stream);
	}

	/**
	 * Reads the pieces in the order write stores them, returning false at the first failure and
	 * leaving the remaining pieces unread.
	 */
	public final boolean read(ObjectInputStream stream, Preferences prefs) {
		if (!noteEditor.read(stream, prefs)) {
			return false;
		}
		if (!playhead.readFrom(stream)) {
			return false;
		}
		if (!editMode.load(stream)) {
			return false;
		}
		if (!markerBar.readFrom(stream)) {
			return false;
		}
		if (!controlPanel.readState(stream)) {
			return false;
		}
		if (!waveStrip.loadState(stream, player, prefs, this)) {
			return false;
		}
		// Re-applies the loaded mode through its setter so the cursor and controller panel match
		// it; a value outside 0 to 3 leaves them as they were.
		if (editMode.getValue() == 0) {
			setModeNone();
		} else if (editMode.getValue() == 1) {
			setModeRange();
		} else if (editMode.getValue() == 2) {
			setModeSelect();
		} else if (editMode.getValue() == 3) {
			setModeDraw();
		}
		// The player and controller panel get the newly read sequence, and the rulers are
		// repainted for the loaded state.
		if (noteEditor.getSong() != null && noteEditor.getSong().getSequence() != null) {
			player.loadSequence(noteEditor.getSong().getSequence());
			controlPanel.setSequence(noteEditor.getSong().getSequence());
		}
		timeRuler.revalidate();
		timeRuler.repaint();
		tempoBar.revalidate();
		tempoBar.repaint();
		markerBar.revalidate();
		markerBar.repaint();
		controlPanel.startUpdate();
		return true;
	}

	/**
	 * In select mode a press on the canvas picks the event under the pointer and starts moving it;
	 * otherwise it clears any old range and, in range mode, anchors a new one.
	 */
	@Override
	public final void mousePressed(MouseEvent event) {
		// Both outcomes return here, so a select-mode press on the canvas never clears the current
		// range.
		if (event.getSource() == noteEditor && editMode.getValue() == 2) {
			if (noteEditor.getSong() != null
					&& noteEditor.getSong().selectEventAt(event.getX(), event.getY(), noteEditor.getVisibleRect())) {
				noteEditor.beginMove(event.getX(), event.getY());
				prepareSnap();
				return;
			}
			return;
		}
		if (selStart != selEnd) {
			// drop the previous range selection
			dragging = true;
			Rectangle bounds = noteEditor.getBounds();
			// The editor expects x positions relative to itself, so the canvas offset of the
			// editor is subtracted from both ends.
			noteEditor.unselectRange(selStart - (int) bounds.getX(), selEnd - (int) bounds.getX());
			selStart = 0;
			selEnd = 0;
			dragging = false;
		}
		if (event.getSource() == noteEditor && editMode.getValue() == 1) {
			Rectangle bounds = noteEditor.getBounds();
			// Both ends start at the press point, converted to canvas coordinates by adding the
			// editor's x offset.
			selStart = selEnd = event.getX() + (int) bounds.getX();
			noteEditor.setSelecting(true);
			prepareSnap();
		}
		// In draw mode, or when a note view is pressed in select mode, the controller panel
		// converts times through the freshly built snapper.
		if (event.getSource() == controlPanel) {
			if (editMode.getValue() == 3) {
				prepareSnap();
				controlPanel.setTimeConverter(snapper);
				return;
			}
		} else if (event.getSource().getClass() == NoteView.class && editMode.getValue() == 2) {
			prepareSnap();
			controlPanel.setTimeConverter(snapper);
		}
	}

	/**
	 * Every release except one on the switch button applies the current snap to the editor.
	 */
	@Override
	public final void mouseReleased(MouseEvent event) {
		if (event.getSource() == switchButton) {
			return;
		}
		noteEditor.applySnap(snapper);
		// Releasing on the canvas ends range selection and discards the snap markers built for it.
		if (event.getSource() == noteEditor) {
			noteEditor.setSelecting(false);
			snapper.clear();
			lastValue = 0.0;
		}
	}

	@Override
	public final void mouseEntered(MouseEvent event) {}

	@Override
	public final void mouseExited(MouseEvent event) {}

	/**
	 * While a range is being selected, moves its end to the pointer, snapped to the nearest marker
	 * when one is in reach; while notes are being moved, drags them.
	 */
	@Override
	public final void mouseDragged(MouseEvent event) {
		if (event.getSource() == noteEditor) {
			if (noteEditor.isSelecting()) {
				if (dragging) {
					return;
				}
				dragging = true;
				Rectangle bounds;
				// Converts the pointer x to canvas coordinates so it matches selStart.
				int originX = (int) (bounds = noteEditor.getBounds()).getX();
				int newEnd = event.getX() + originX;
				lastValue = snapper.findMarkerAt(newEnd);
				if (lastValue >= 0.0) {
					// Snap results are in seconds and BeatMarker.scale is pixels per second, so
					// 2.0 s at 100 pixels per second becomes x = 200.
					newEnd = (int) (lastValue * BeatMarker.scale);
				}
				// The editor is updated only when the new end or the old end lies inside its
				// horizontal bounds.
				if (newEnd >= bounds.getX() && newEnd <= bounds.getX() + bounds.width
						|| selEnd >= bounds.getX() && selEnd <= bounds.getX() + bounds.width) {
					noteEditor.updateSelection(selStart - (int) bounds.getX(), selEnd - (int) bounds.getX(),
							newEnd - (int) bounds.getX());
				}
				// selEnd is replaced only after updateSelection, which needs the old end to know
				// which part changed.
				selEnd = newEnd;
				repaint();
				dragging = false;
				return;
			}
			if (noteEditor.isMoving()) {
				noteEditor.moveTo(event.getX(), event.getY());
				noteEditor.revalidate();
				noteEditor.repaint();
			}
		}
	}

	@Override
	public final void mouseMoved(MouseEvent event) {}

	/**
	 * Dispatches a click by its source and the edit mode: the canvas in none mode selects or
	 * places the playhead, draw mode adds a note, track widgets open volume or pan dialogs, and
	 * the switch button cycles controller types.
	 */
	@Override
	public final void mouseClicked(MouseEvent event) {
		if (event.getSource() == noteEditor && editMode.getValue() == 0) {
			if (noteEditor.getSong() != null) {
				// without Ctrl held, a click starts a new selection
				if ((event.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != InputEvent.CTRL_DOWN_MASK) {
					noteEditor.getSong().clearSelection();
					noteEditor.refresh();
				}
				if (noteEditor.getSong().selectEventAt(event.getX(), event.getY(), noteEditor.getVisibleRect())) {
					noteEditor.refresh();
					// A double click on an event opens its edit dialog once the event has been
					// selected.
					if (event.getClickCount() > 1) {
						editSelectedEvent();
					}
					return;
				}
				// A click on empty canvas moves both playheads there and collapses the selection
				// to that point.
				playhead.setPixels(event.getX());
				canvasLayer.moveToFront(playhead);
				waveStrip.getPlayhead().setPixels(event.getX());
				selStart = selEnd = playhead.getPixels();
				prepareSnap();
				double snapped;
				// When a grid or cursor marker is close to the click, the playhead jumps to it and
				// the selection follows.
				if ((snapped = snapper.findMarkerAt(event.getX())) >= 0.0) {
					playhead.setValue(snapped);
					selStart = selEnd = playhead.getPixels();
				}
				snapper.clear();
				return;
			}
			playhead.setPixels(event.getX());
			canvasLayer.moveToFront(playhead);
			waveStrip.getPlayhead().setPixels(event.getX());
			selStart = selEnd = playhead.getPixels();
			prepareSnap();
			double snapped;
			if ((snapped = snapper.findMarkerAt(event.getX())) >= 0.0) {
				playhead.setValue(snapped);
				selStart = selEnd = playhead.getPixels();
			}
			snapper.clear();
			return;
		}
		if (event.getSource() == noteEditor && editMode.getValue() == 3) {
			// Rows are counted down from key 127 and the result is clamped to 0 to 127; with
			// noteHeight 10 and y = 35 the key is 127 - 3 = 124.
			int key = Math.max(Math.min(127 - (int) (event.getY() / LayoutMetrics.noteHeight), 127), 0);
			ShortMessage message = new ShortMessage();
			// Adds the first enabled channel to NOTE_ON (0x90), so channel 2 gives status 0x92;
			// the velocity is 60.
			int status = noteEditor.getSong().getFirstEnabledChannel() + ShortMessage.NOTE_ON;
			try {
				message.setMessage(status, key, 60);
			} catch (InvalidMidiDataException e) {
				JOptionPane.showMessageDialog(this, "Cannot create the MIDI event", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			double time = event.getX() / LayoutMetrics.midiPixelsPerSecond;
			prepareSnap();
			lastValue = snapper.findMarkerAt(event.getX());
			if (lastValue >= 0.0) {
				time = lastValue;
			}
			// Converts seconds to ticks; 1.5 s at 0.0025 seconds per tick gives tick 600.
			MidiEvent noteEvent = new MidiEvent(message, (long) (time / noteEditor.getSong().getSecondsPerTick()));
			NoteEditDialog dialog;
			(dialog = new NoteEditDialog(noteEvent, noteEditor.getSong().getTrackNames(),
					noteEditor.getSong().getFirstTrackWithNotes(), channel, noteEditor, false)).setModal(true);
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);
			if (dialog.confirmed) {
				AddNoteEdit edit;
				(edit = new AddNoteEdit(this, (byte) 0)).event = noteEvent;
				edit.trackIndex = dialog.trackBox.getSelectedIndex();
				Object[] os;
				(os = new Object[1])[0] = edit;
				RampFunction.undoManager.push(os, "Undo Add Note");
				noteEditor.addEvent(noteEvent, dialog.trackBox.getSelectedIndex());
				host.start();
				channel = dialog.channel;
			}
			snapper.clear();
			lastValue = 0.0;
			return;
		}
		// Clicks on the switch button or its label skip every branch below and fall through to the
		// control toggle at the end.
		if (event.getSource() != switchButton && event.getSource() != switchButton.getLabel()) {
			if (event.getSource() == noteEditor && editMode.getValue() == 0) {
				playhead.setPixels(event.getX());
				canvasLayer.moveToFront(playhead);
				waveStrip.getPlayhead().setPixels(event.getX());
				selStart = selEnd = playhead.getPixels();
				prepareSnap();
				double snapped;
				if ((snapped = snapper.findMarkerAt(event.getX())) >= 0.0) {
					playhead.setValue(snapped);
					selStart = selEnd = playhead.getPixels();
				}
				snapper.clear();
				return;
			}
			// Clicks on the volume field, its label or its dB label skip past the pan and
			// wave-strip handling to the volume dialog.
			if (event.getSource() != trackControls.getVolumeField()
					&& event.getSource() != trackControls.getVolumeLabel()
					&& event.getSource() != trackControls.getDbLabel()) {
				// Likewise, pan widgets go to the pan dialog, and any other source is checked
				// against the wave strip.
				if (event.getSource() != trackControls.getPanField()
						&& event.getSource() != trackControls.getPanLabel()
						&& event.getSource() != trackControls.getPanIndicator()) {
					// A click on the wave strip pane or its region moves both playheads without
					// bringing the canvas playhead to the front.
					if (event.getSource() == waveStrip.getLayeredPane()) {
						playhead.setPixels(event.getX());
						waveStrip.getPlayhead().setPixels(event.getX());
						selStart = selEnd = playhead.getPixels();
						prepareSnap();
						double snapped;
						if ((snapped = snapper.findMarkerAt(event.getX())) >= 0.0) {
							playhead.setValue(snapped);
							selStart = selEnd = playhead.getPixels();
						}
						snapper.clear();
						return;
					}
					if (waveStrip.getRegion() != null && event.getSource() == waveStrip.getRegion()) {
						playhead.setPixels(event.getX());
						waveStrip.getPlayhead().setPixels(event.getX());
						selStart = selEnd = playhead.getPixels();
						prepareSnap();
						double snapped;
						if ((snapped = snapper.findMarkerAt(event.getX())) >= 0.0) {
							playhead.setValue(snapped);
							selStart = selEnd = playhead.getPixels();
						}
						snapper.clear();
					}
					return;
				}
				// The dialog is given the player's processor and the track controls as its
				// targets.
				FloatApplier[] targets;
				(targets = new FloatApplier[2])[0] = player.getProcessor();
				targets[1] = trackControls;
				float oldPan = trackControls.getPan();
				PanDialog dialog;
				(dialog = new PanDialog(targets)).setPan(trackControls.getPan());
				dialog.setLocationRelativeTo(trackControls);
				dialog.setModal(true);
				dialog.setVisible(true);
				// The old pan is put back on both targets before the undo push and the new pan is
				// applied after it, so the state present at push time is the old one.
				if (dialog.getPan() != oldPan) {
					trackControls.apply(oldPan);
					player.getProcessor().apply(oldPan);
					RampFunction.undoManager.push(targets, "Undo Track Pan");
					player.getProcessor().apply(dialog.getPan());
					trackControls.apply(dialog.getPan());
				}
				return;
			}
			ValueListener[] targets;
			(targets = new ValueListener[2])[0] = player.getProcessor();
			targets[1] = trackControls;
			float oldVolume = trackControls.getVolume();
			VolumeDialog dialog;
			(dialog = new VolumeDialog(targets)).setVolume(trackControls.getVolume());
			dialog.setLocationRelativeTo(trackControls);
			dialog.setModal(true);
			dialog.setVisible(true);
			// Same sequence as for pan: restore the old volume, push the undo entry, then apply
			// the dialog's value.
			if (dialog.getVolume() != oldVolume) {
				trackControls.valueChanged(oldVolume);
				player.getProcessor().valueChanged(oldVolume);
				RampFunction.undoManager.push(targets, "Undo Track Volume");
				player.getProcessor().valueChanged(dialog.getVolume());
				trackControls.valueChanged(dialog.getVolume());
			}
			return;
		}
		// Toggles the switch button and moves the controller panel on to its next control type.
		switchButton.toggle();
		controlPanel.nextControlType();
	}

	/**
	 * Rescales the selection by 1.5, refreshes every view for the new scale, then scrolls
	 * horizontally to centre on the point chosen by anchor.
	 */
	public final void zoom(int anchor, boolean zoomIn) {
		if (zoomIn) {
			// Zooming in turns 200 into 300 and zooming out turns 200 into 133, truncated toward
			// zero.
			selStart = (int) (selStart * 1.5);
			selEnd = (int) (selEnd * 1.5);
		} else {
			selStart = (int) (selStart / 1.5);
			selEnd = (int) (selEnd / 1.5);
		}
		// The playhead moves to the selection start only when a real range exists.
		if (selStart != selEnd) {
			playhead.setPixels(selStart);
		}
		noteEditor.refresh();
		canvasLayer.revalidate();
		canvasLayer.repaint();
		canvasLayer.moveToFront(playhead);
		timeRuler.revalidate();
		timeRuler.repaint();
		tempoBar.revalidate();
		tempoBar.repaint();
		markerBar.revalidate();
		markerBar.repaint();
		controlPanel.startUpdate();
		waveStrip.restartPlayback();
		waveStrip.getLayeredPane().setPreferredSize(new Dimension(canvasLayer.getPreferredSize().width, 60));
		int center;
		// anchor 0 uses the playhead, 1 the selection start, 2 the midpoint and any other value
		// the selection end; for ends 100 and 300 the midpoint is 100 + 200 / 2 = 200.
		if (anchor == 0) {
			center = playhead.getPixels();
		} else if (anchor == 1) {
			center = selStart;
		} else if (anchor == 2) {
			center = Math.min(selStart, selEnd) + Math.abs(selEnd - selStart) / 2;
		} else {
			center = selEnd;
		}
		// A rectangle one pixel high in the vertical middle of the view, almost as wide as the
		// view and centred on center, scrolls horizontally without changing the vertical position.
		Rectangle rectangle = new Rectangle((int) (center - canvasLayer.getVisibleRect().getWidth() / 2.0 + 2.0),
				(int) (canvasLayer.getVisibleRect().getY() + canvasLayer.getVisibleRect().getHeight() / 2.0),
				(int) canvasLayer.getVisibleRect().getWidth() - 2, 1);
		canvasLayer.scrollRectToVisible(rectangle);
	}

	/**
	 * Lays the keys out again, refreshes the canvas, and resizes the keyboard holder to the canvas
	 * width at the keyboard's height.
	 */
	public final void refreshMarkers() {
		keyboard.layoutKeys();
		noteEditor.refresh();
		noteEditor.revalidate();
		noteEditor.repaint();
		canvasLayer.moveToFront(playhead);
		stripHolder.setPreferredSize(new Dimension((int) canvasLayer.getPreferredSize().getWidth(),
				keyboard.getPreferredSize().height));
		keyboard.revalidate();
		keyboard.repaint();
	}

	/**
	 * Milliseconds become seconds, so 2500 ms puts both playheads at 2.5 s.
	 */
	public final void setPlayTime(long millis) {
		this.playhead.setValue(millis / 1000.0);
		waveStrip.getPlayhead().setValue(millis / 1000.0);
		int position = this.playhead.getPixels();
		Rectangle visibleRect = canvasLayer.getVisibleRect();
		// Scrolls only when the playhead has passed the right edge of the view, bringing its
		// position into view at the left.
		if (position > visibleRect.x + visibleRect.width) {
			Rectangle rectangle = new Rectangle(position, visibleRect.y, position + visibleRect.width - 5,
					visibleRect.height);
			canvasLayer.scrollRectToVisible(rectangle);
		}
	}

	/**
	 * Has an effect only while the player is stopped: both playheads go to zero, both views scroll
	 * to them, and the selection collapses there.
	 */
	public final void rewind() {
		if (!player.isPlaying()) {
			playhead.setValue(0.0);
			canvasLayer.moveToFront(playhead);
			Rectangle visibleRect = noteEditor.getVisibleRect();
			canvasLayer.scrollRectToVisible(
					new Rectangle(playhead.getPixels(), (int) visibleRect.getY(), 1, visibleRect.height));
			waveStrip.getPlayhead().setValue(0.0);
			waveStrip.getLayeredPane().moveToFront(waveStrip.getPlayhead());
			Rectangle stripRect = waveStrip.getVisibleRect();
			waveStrip.getLayeredPane().scrollRectToVisible(
					new Rectangle(waveStrip.getPlayhead().getPixels(), (int) stripRect.getY(), 1, stripRect.height));
			selStart = selEnd = playhead.getPixels();
		}
	}

	/**
	 * Moves both playheads to the player position while stopped; stepBack puts them half a second
	 * earlier, clamped at zero, so 0.3 s becomes 0.0 s.
	 */
	public final void syncPlayhead(boolean stepBack) {
		if (!player.isPlaying()) {
			if (stepBack) {
				this.playhead.setValue(Math.max(player.getPosition() - 0.5, 0.0));
			} else {
				this.playhead.setValue(player.getPosition());
			}
			canvasLayer.moveToFront(this.playhead);
			Rectangle visibleRect = this.noteEditor.getVisibleRect();
			canvasLayer.scrollRectToVisible(
					new Rectangle(this.playhead.getPixels(), (int) visibleRect.getY(), 1, visibleRect.height));
			if (stepBack) {
				waveStrip.getPlayhead().setValue(Math.max(player.getPosition() - 0.5, 0.0));
			} else {
				waveStrip.getPlayhead().setValue(player.getPosition());
			}
			waveStrip.getLayeredPane().moveToFront(waveStrip.getPlayhead());
			Rectangle stripRect = waveStrip.getVisibleRect();
			waveStrip.getLayeredPane().scrollRectToVisible(
					new Rectangle(waveStrip.getPlayhead().getPixels(), (int) stripRect.getY(), 1, stripRect.height));
			selStart = selEnd = this.playhead.getPixels();
		}
	}

	/**
	 * Closing needs both the note editor and the wave strip to agree.
	 */
	public final boolean canClose() {
		if (!noteEditor.canClose()) {
			return false;
		}
		return waveStrip.isReady();
	}

	/**
	 * Playing needs the same pair of checks, with the editor's own play check in place of its
	 * close check.
	 */
	public final boolean canPlay() {
		if (!noteEditor.canPlay()) {
			return false;
		}
		return waveStrip.isReady();
	}

	/**
	 * Runs whenever canvasLayer moves inside its viewport, which is what scrolling the canvas
	 * does.
	 */
	@Override
	public final void componentMoved(ComponentEvent event) {
		if (event.getSource() == canvasLayer) {
			// keep the marker strip and the wave strip aligned with the canvas
			Rectangle visibleRect;
			(visibleRect = canvasLayer.getVisibleRect()).setBounds(0, (int) visibleRect.getY(), 1, visibleRect.height);
			stripHolder.scrollRectToVisible(visibleRect);
			Rectangle stripRect;
			(stripRect = canvasLayer.getVisibleRect()).setBounds((int) stripRect.getX(), 0, stripRect.width, 1);
			waveStrip.getLayeredPane().scrollRectToVisible(stripRect);
			Rectangle editorRect;
			// Refreshes only after the view has moved more than half its width or height from the
			// last refresh origin; with an 800-pixel view and origin x 0, x = 450 passes because
			// 450 > 400.
			if (((editorRect = noteEditor.getVisibleRect()).getX() != scrollOrigin.x
					|| editorRect.getY() != scrollOrigin.y)
					&& (editorRect.getX() > scrollOrigin.x + editorRect.width / 2
					|| editorRect.getX() < scrollOrigin.x - editorRect.width / 2
					|| editorRect.getY() > scrollOrigin.y + editorRect.height / 2
					|| editorRect.getY() < scrollOrigin.y - editorRect.height / 2)) {
				// While the editor is busy the refresh is handed to a task that repeats every 50
				// ms, and any earlier timer is cancelled so only one runs.
				if (!noteEditor.isBusy()) {
					scrollOrigin.x = (int) editorRect.getX();
					scrollOrigin.y = (int) editorRect.getY();
					noteEditor.refresh();
					if (waveStrip.getRegion() != null) {
						waveStrip.getRegion().startRendering();
					}
				} else {
					if (scrollTimer != null) {
						scrollTimer.cancel();
						scrollTimer = null;
					}
					scrollTimer = new Timer();
					scrollTimer.scheduleAtFixedRate(new ScrollRefreshTask(this), 0L, 50L);
				}
			}
			// The left edge in pixels, divided by pixels per second, becomes the time offset of
			// all three rulers.
			int left = canvasLayer.getVisibleRect().x;
			timeRuler.setOffset(left / LayoutMetrics.midiPixelsPerSecond);
			timeRuler.revalidate();
			timeRuler.repaint();
			markerBar.setOffset(left / LayoutMetrics.midiPixelsPerSecond);
			markerBar.revalidate();
			markerBar.repaint();
			tempoBar.setPosition(left / LayoutMetrics.midiPixelsPerSecond);
			tempoBar.revalidate();
			tempoBar.repaint();
			host.start();
		}
	}

	@Override
	public final void componentResized(ComponentEvent event) {}

	@Override
	public final void componentShown(ComponentEvent event) {}

	@Override
	public final void componentHidden(ComponentEvent event) {}

	/**
	 * Each mode setter sets the canvas cursor, stores the mode number and switches the controller
	 * panel to its matching mode.
	 */
	public final void setModeNone() {
		canvasLayer.setCursor(EditMode.defaultCursor);
		editMode.setValue((byte) 0);
		controlPanel.setNormalMode();
	}

	public final void setModeRange() {
		canvasLayer.setCursor(EditMode.crosshairCursor);
		editMode.setValue((byte) 1);
		controlPanel.setPointerMode();
	}

	public final void setModeSelect() {
		canvasLayer.setCursor(EditMode.moveCursor);
		editMode.setValue((byte) 2);
		controlPanel.setEraseMode();
	}

	public final void setModeDraw() {
		canvasLayer.setCursor(EditMode.moveCursor);
		editMode.setValue((byte) 3);
		controlPanel.setMoveMode();
	}

	/**
	 * Lets the user pick a MIDI file, loads it into the editor and player, then applies the
	 * sidecar data stored beside it when that file exists.
	 */
	public final boolean openFileDialog(Preferences prefs) {
		JFileChooser chooser;
		(chooser = new JFileChooser(prefs.midiDir)).addChoosableFileFilter(new MidiFileFilter());
		int result;
		if ((result = chooser.showOpenDialog(RampFunction.mainFrame)) == JFileChooser.APPROVE_OPTION) {
			String path = chooser.getSelectedFile().getPath();
			noteEditor.load(path, prefs);
			if (noteEditor.getSong() != null && noteEditor.getSong().getSequence() != null) {
				player.loadSequence(noteEditor.getSong().getSequence());
				controlPanel.setSequence(noteEditor.getSong().getSequence());
			}
			// Keeps the player at the playhead's current time after the new sequence is loaded.
			player.setPosition(playhead.getValue());
			prefs.midiDir = chooser.getSelectedFile().getParent();
			// editor data is kept next to the MIDI file with a .kmi extension
			String infoPath = path.substring(0, path.length() - 3) + "kmi";
			try {
				if (new File(infoPath).exists()) {
					ObjectInputStream stream = new ObjectInputStream(new FileInputStream(infoPath));
					// The sidecar is read in the order save writes it: markers, wave strip, tempo,
					// editor settings, then beat unit.
					if (!markerBar.readFrom(stream)) {
						noteEditor.refresh();
						controlPanel.startUpdate();
						waveStrip.getLayeredPane().setPreferredSize(
								new Dimension(this.canvasLayer.getPreferredSize().width, 60));
						return false;
					}
					if (!waveStrip.loadState(stream, player, prefs, this)) {
						noteEditor.refresh();
						controlPanel.startUpdate();
						waveStrip.getLayeredPane().setPreferredSize(
								new Dimension(this.canvasLayer.getPreferredSize().width, 60));
						return false;
					}
					// The beat duration before the tempo is read is kept so the zoom can be
					// rescaled by the change.
					long oldTempo = tempoBar.getSettings().beatDuration;
					if (!tempoBar.readState(stream)) {
						noteEditor.refresh();
						controlPanel.startUpdate();
						waveStrip.getLayeredPane().setPreferredSize(
								new Dimension(this.canvasLayer.getPreferredSize().width, 60));
						return false;
					}
					tempoBar.revalidate();
					tempoBar.repaint();
					if (!noteEditor.getSettings().readFrom(stream)) {
						return false;
					}
					// pixelsPerBeat is multiplied by old unit over new unit and by new beat
					// duration over old; going from unit 4 to 8 halves it, and 500000 to 250000
					// halves it again.
					int oldBeatUnit = LayoutMetrics.beatUnit;
					LayoutMetrics.beatUnit = stream.readInt();
					LayoutMetrics.pixelsPerBeat = (LayoutMetrics.pixelsPerBeat *= (double) ((float) oldBeatUnit / LayoutMetrics.beatUnit))
							* ((float) tempoBar.getSettings().beatDuration / oldTempo);
					stream.close();
				}
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this, "Error when saving extra MIDI info", "Error", JOptionPane.ERROR_MESSAGE);
			}
			noteEditor.refresh();
			controlPanel.startUpdate();
			waveStrip.getLayeredPane().setPreferredSize(new Dimension(this.canvasLayer.getPreferredSize().width, 60));
			return true;
		}
		return false;
	}

	/**
	 * Does the same as openFileDialog for a given file, first reporting an error and returning
	 * false when the file does not exist.
	 */
	public final boolean openFile(File file, Preferences prefs) {
		if (!file.exists()) {
			JOptionPane.showMessageDialog(this, "The specified file cannot be found", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		noteEditor.load(file.getPath(), prefs);
		if (noteEditor.getSong() != null && noteEditor.getSong().getSequence() != null) {
			player.loadSequence(noteEditor.getSong().getSequence());
			controlPanel.setSequence(noteEditor.getSong().getSequence());
		}
		player.setPosition(playhead.getValue());
		prefs.midiDir = file.getParent();
		String path = file.getPath();
		// The sidecar path is built the same way, by replacing the last three characters of the
		// MIDI path.
		String infoPath = path.substring(0, path.length() - 3) + "kmi";
		try {
			if (new File(infoPath).exists()) {
				ObjectInputStream stream = new ObjectInputStream(new FileInputStream(infoPath));
				if (!markerBar.readFrom(stream)) {
					noteEditor.refresh();
					controlPanel.startUpdate();
					waveStrip.getLayeredPane().setPreferredSize(
							new Dimension(this.canvasLayer.getPreferredSize().width, 60));
					return false;
				}
				if (!waveStrip.loadState(stream, player, prefs, this)) {
					noteEditor.refresh();
					controlPanel.startUpdate();
					waveStrip.getLayeredPane().setPreferredSize(
							new Dimension(this.canvasLayer.getPreferredSize().width, 60));
					return false;
				}
				long oldTempo = tempoBar.getSettings().beatDuration;
				if (!tempoBar.readState(stream)) {
					noteEditor.refresh();
					controlPanel.startUpdate();
					waveStrip.getLayeredPane().setPreferredSize(
							new Dimension(this.canvasLayer.getPreferredSize().width, 60));
					return false;
				}
				tempoBar.revalidate();
				tempoBar.repaint();
				if (!noteEditor.getSettings().readFrom(stream)) {
					return false;
				}
				int oldBeatUnit = LayoutMetrics.beatUnit;
				LayoutMetrics.beatUnit = stream.readInt();
				LayoutMetrics.pixelsPerBeat = (LayoutMetrics.pixelsPerBeat *= (double) ((float) oldBeatUnit / LayoutMetrics.beatUnit))
						* ((float) tempoBar.getSettings().beatDuration / oldTempo);
				stream.close();
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Error when saving extra MIDI info", "Error", JOptionPane.ERROR_MESSAGE);
		}
		noteEditor.refresh();
		controlPanel.startUpdate();
		waveStrip.getLayeredPane().setPreferredSize(new Dimension(this.canvasLayer.getPreferredSize().width, 60));
		return true;
	}

	/**
	 * Saves the MIDI file and then the sidecar beside it; with no file yet it hands over to
	 * saveAs.
	 */
	public final boolean save(Preferences prefs, ActionListener listener, MainMenuBar2 recentMenu) {
		if (noteEditor.getSong().getFile() == null) {
			return saveAs(prefs, listener, recentMenu);
		}
		if (!noteEditor.getSong().saveToFile()) {
			return false;
		}
		prefs.midiSearchDir = noteEditor.getSong().getFile().getParent();
		if (noteEditor.getSong().getFile() != null) {
			prefs.addRecentMidi(new File(noteEditor.getSong().getFile().getPath()));
		}
		recentMenu.populateRecentFiles(prefs, listener);
		// The saved flag is set as soon as the MIDI file is written, before the sidecar is
		// attempted.
		RampFunction.midiSaved = true;
		String path = noteEditor.getSong().getFile().getPath();
		String infoPath = path.substring(0, path.length() - 3) + "kmi";
		try {
			// Writes markers, wave strip, tempo, editor settings and beat unit, the order that
			// openFile and openFileDialog read.
			ObjectOutputStream stream = new ObjectOutputStream(new FileOutputStream(infoPath));
			if (!markerBar.writeTo(stream)) {
				return false;
			}
			if (!waveStrip.saveState(stream)) {
				return false;
			}
			if (!tempoBar.writeState(stream)) {
				return false;
			}
			if (!noteEditor.getSettings().writeTo(stream)) {
				return false;
			}
			stream.writeInt(LayoutMetrics.beatUnit);
			stream.flush();
			stream.close();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Error when saving extra MIDI info", "Error", JOptionPane.ERROR_MESSAGE);
		}
		return true;
	}

	/**
	 * Asks for a target file, adds .mid when the name has no extension, confirms overwriting, then
	 * writes the MIDI file and its sidecar.
	 */
	public final boolean saveAs(Preferences prefs, ActionListener listener, MainMenuBar2 recentMenu) {
		String currentName = null;
		if (noteEditor.getSong() != null && noteEditor.getSong().getFile() != null) {
			currentName = noteEditor.getSong().getFile().getName();
		}
		JFileChooser chooser;
		(chooser = new JFileChooser(prefs.midiSearchDir)).addChoosableFileFilter(new MidiFileFilter());
		if (currentName != null) {
			chooser.setSelectedFile(new File(currentName));
		}
		int result;
		if ((result = chooser.showSaveDialog(RampFunction.mainFrame)) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();
			String extension = null;
			String name;
			int dotIndex;
			// An extension needs a dot after the first character and at least one character after
			// the dot; tune gets .mid, while tune.MID keeps its name.
			if ((dotIndex = (name = selectedFile.getName()).lastIndexOf('.')) > 0 && dotIndex < name.length() - 1) {
				extension = name.substring(dotIndex + 1).toLowerCase();
			}
			if (extension == null) {
				selectedFile = new File(selectedFile.getPath() + ".mid");
			}
			if (selectedFile.exists()) {
				Object[] os = {"Yes", "No"};
				int answer;
				if ((answer = JOptionPane.showOptionDialog(this,
						"The specified file already exists.  Do you want to save over it?", "Save",
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, os,
						os[1])) != JOptionPane.YES_OPTION) {
					// Declining to overwrite returns true with nothing written, as cancelling the
					// chooser does.
					return true;
				}
			}
			// With no song loaded, one is created from the default file so there is something to
			// save.
			if (noteEditor.getSong() == null) {
				MidiEditor song = new MidiEditor("../orange/default.mid", prefs);
				noteEditor.setSong(song);
			}
			noteEditor.getSong().setFile(selectedFile);
			if (!noteEditor.getSong().saveToFile()) {
				return false;
			}
			String path = selectedFile.getPath();
			String infoPath = path.substring(0, path.length() - 3) + "kmi";
			try {
				ObjectOutputStream stream = new ObjectOutputStream(new FileOutputStream(infoPath));
				if (!markerBar.writeTo(stream)) {
					return false;
				}
				if (!waveStrip.saveState(stream)) {
					return false;
				}
				if (!tempoBar.writeState(stream)) {
					return false;
				}
				if (!noteEditor.getSettings().writeTo(stream)) {
					return false;
				}
				stream.writeInt(LayoutMetrics.beatUnit);
				stream.flush();
				stream.close();
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this, "Error when saving extra MIDI info", "Error", JOptionPane.ERROR_MESSAGE);
			}
			prefs.midiSearchDir = selectedFile.getParent();
			prefs.addRecentMidi(new File(noteEditor.getSong().getFile().getPath()));
			recentMenu.populateRecentFiles(prefs, listener);
			RampFunction.midiSaved = true;
			return true;
		}
		return true;
	}

	/**
	 * After deleting, the player reloads the sequencer's current sequence, and the views are
	 * refreshed with the wave strip resized to the canvas width.
	 */
	public final boolean removeTracks(int[] tracks) {
		if (!noteEditor.getSong().deleteTracks(tracks)) {
			return false;
		}
		player.loadSequence(player.getSequencer().getSequence());
		noteEditor.refresh();
		controlPanel.startUpdate();
		waveStrip.getLayeredPane().setPreferredSize(new Dimension(canvasLayer.getPreferredSize().width, 60));
		return true;
	}

	/**
	 * Enables only the given channels in the editor and the controller panel; it returns true even
	 * when no song is loaded.
	 */
	public final boolean selectTracks(int[] tracks) {
		if (noteEditor.getSong() != null) {
			noteEditor.getSong().setEnabledChannels(tracks);
			noteEditor.refresh();
			controlPanel.setEnabledChannels(tracks);
			controlPanel.startUpdate();
		}
		return true;
	}

	/**
	 * Adds a track with the given settings and reloads and resizes the views in the same way as
	 * removeTracks.
	 */
	public final boolean insertTrack(String name, int channel, int program, int volume, int pan) {
		if (!noteEditor.getSong().addTrack(name, channel, program, volume, pan)) {
			return false;
		}
		player.loadSequence(player.getSequencer().getSequence());
		noteEditor.refresh();
		controlPanel.startUpdate();
		waveStrip.getLayeredPane().setPreferredSize(new Dimension(canvasLayer.getPreferredSize().width, 60));
		return true;
	}

	/**
	 * Opens the last selected event in a modal dialog and, on confirm, moves it to the chosen
	 * track; no undo entry is pushed for this edit.
	 */
	public final boolean editSelectedEvent() {
		if (noteEditor.getSong().getSequence() == null) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot obtain MIDI sequence", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		MidiEvent event = noteEditor.getSong().getLastSelectedEvent();
		int track = noteEditor.getSong().getLastSelectedTrack();
		if (event == null) {
			JOptionPane.showMessageDialog(this, "There are no selected events", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// The low four bits of the status byte are the channel, so 0x93 gives channel 3.
		channel = event.getMessage().getStatus() & 0xf;
		NoteEditDialog dialog;
		(dialog = new NoteEditDialog(event, noteEditor.getSong().getTrackNames(), track, channel, noteEditor, true))
				.setModal(true);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		if (dialog.confirmed) {
			// The event is removed from its old track before being added to the chosen one, so it
			// ends up on only one track.
			noteEditor.getSong().getSequence().getTracks()[track].remove(event);
			int selectedIndex;
			// A track index outside the sequence falls back to track 0.
			if ((selectedIndex = dialog.trackBox.getSelectedIndex()) < 0
					|| selectedIndex >= noteEditor.getSong().getSequence().getTracks().length) {
				selectedIndex = 0;
			}
			noteEditor.getSong().getSequence().getTracks()[selectedIndex].add(event);
			noteEditor.refresh();
			waveStrip.getLayeredPane().setPreferredSize(new Dimension(canvasLayer.getPreferredSize().width, 60));
			channel = dialog.channel;
			RampFunction.midiSaved = false;
			return true;
		}
		return false;
	}

	/**
	 * Starts from key 64 at velocity 60, tick 0 and channel 0, and lets the user edit it in the
	 * dialog before it is added.
	 */
	public final boolean addNote() {
		if (this.noteEditor.getSong().getSequence() == null) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot obtain MIDI sequence", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		ShortMessage message = new ShortMessage();
		try {
			message.setMessage(ShortMessage.NOTE_ON, 64, 60);
		} catch (InvalidMidiDataException e) {
			JOptionPane.showMessageDialog(this, "Cannot create the MIDI event", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		MidiEvent event = new MidiEvent(message, 0L);
		NoteEditDialog dialog;
		(dialog = new NoteEditDialog(event, this.noteEditor.getSong().getTrackNames(),
				this.noteEditor.getSong().getFirstTrackWithNotes(), channel, this.noteEditor, false)).setModal(true);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		if (dialog.confirmed) {
			AddNoteEdit edit;
			(edit = new AddNoteEdit(this, (byte) 0)).event = event;
			edit.trackIndex = dialog.trackBox.getSelectedIndex();
			Object[] os;
			(os = new Object[1])[0] = edit;
			RampFunction.undoManager.push(os, "Undo Add Note");
			this.noteEditor.addEvent(event, dialog.trackBox.getSelectedIndex());
			channel = dialog.channel;
			return true;
		}
		return false;
	}

	public final boolean removeSelectedNotes() {
		if (noteEditor.getSong().getSequence() == null) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot obtain MIDI sequence", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// The selected events and their track indexes are collected before deletion so the undo
		// entry can put them back.
		RestoreEventsCommand edit;
		(edit = new RestoreEventsCommand(this, (byte) 0)).events = new Vector<>(0);
		edit.trackIndexes = new Vector<>(0);
		for (int i = 0; i < noteEditor.getSong().getSelectedCount(); i++) {
			edit.events.add(noteEditor.getSong().getSelectedEvent(i));
			edit.trackIndexes.add(new Integer(noteEditor.getSong().getSelectedTrack(i)));
		}
		Object[] os;
		(os = new Object[1])[0] = edit;
		// The undo entry is pushed before deletion and stays pushed even when the deletion reports
		// failure.
		RampFunction.undoManager.push(os, "Undo Remove Notes");
		if (noteEditor.getSong().deleteSelectedEvents()) {
			noteEditor.refresh();
			waveStrip.getLayeredPane().setPreferredSize(new Dimension(canvasLayer.getPreferredSize().width, 60));
			return true;
		}
		return false;
	}

	@Override
	public final void focusGained(FocusEvent event) {}

	/**
	 * Checks a typed volume or pan when its field loses focus; bad input shows an error, restores
	 * the processor's value and takes focus back.
	 */
	@Override
	public final void focusLost(FocusEvent event) {
		if (event.getSource() == trackControls.getVolumeField()) {
			String text;
			if (!TempoSettings.isDecimalText(text = trackControls.getVolumeField().getText())) {
				JOptionPane.showMessageDialog(RampFunction.mainFrame, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE);
				trackControls.valueChanged(player.getProcessor().gainDb);
				trackControls.getVolumeField().grabFocus();
				return;
			}
			float volume;
			// Volume must lie between -20 and 20, both ends included.
			if (!((volume = Float.parseFloat(text)) < -20.0F) && !(volume > 20.0F)) {
				if (volume != trackControls.getVolume()) {
					// The undo entry is pushed before either target is changed, and only when the
					// value actually differs.
					Object[] os;
					(os = new Object[2])[0] = trackControls;
					os[1] = player.getProcessor();
					RampFunction.undoManager.push(os, "Undo Track Volume");
					trackControls.valueChanged(volume);
					player.getProcessor().valueChanged(volume);
				}
				return;
			}
			JOptionPane.showMessageDialog(RampFunction.mainFrame, "Please enter a number between -20 and 20.", "Error", JOptionPane.ERROR_MESSAGE);
			trackControls.valueChanged(player.getProcessor().gainDb);
			trackControls.getVolumeField().grabFocus();
			return;
		}
		if (event.getSource() == trackControls.getPanField()) {
			String text;
			if (!TempoSettings.isDecimalText(text = trackControls.getPanField().getText())) {
				JOptionPane.showMessageDialog(RampFunction.mainFrame, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE);
				trackControls.apply(player.getProcessor().pan);
				trackControls.getPanField().grabFocus();
				return;
			}
			float pan;
			// The field is in percent, so 50 becomes 0.5; the valid range is -100 to 100.
			if ((pan = Float.parseFloat(text) / 100.0F) < -1.0F || pan > 1.0F) {
				JOptionPane.showMessageDialog(RampFunction.mainFrame, "Please enter a number between -100 and 100.", "Error", JOptionPane.ERROR_MESSAGE);
				trackControls.apply(player.getProcessor().pan);
				trackControls.getPanField().grabFocus();
				return;
			}
			if (pan != trackControls.getPan()) {
				Object[] os;
				(os = new Object[2])[0] = trackControls;
				os[1] = player.getProcessor();
				RampFunction.undoManager.push(os, "Undo Track Pan");
				trackControls.apply(pan);
				player.getProcessor().apply(pan);
			}
		}
	}

	/**
	 * Handles Enter in the volume or pan field with the same range checks as focusLost but without
	 * messages.
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		if (event.getSource() == trackControls.getVolumeField()) {
			String text;
			if (!TempoSettings.isDecimalText(text = trackControls.getVolumeField().getText())) {
				// On invalid text focus moves to the other field, and the field losing focus lets
				// focusLost show the error.
				trackControls.getPanField().grabFocus();
				return;
			}
			float volume;
			if (!((volume = Float.parseFloat(text)) < -20.0F) && !(volume > 20.0F)) {
				if (volume != trackControls.getVolume()) {
					Object[] os;
					(os = new Object[2])[0] = trackControls;
					os[1] = player.getProcessor();
					RampFunction.undoManager.push(os, "Undo Track Volume");
					trackControls.valueChanged(volume);
					player.getProcessor().valueChanged(volume);
				}
				return;
			}
			trackControls.getPanField().grabFocus();
			return;
		}
		if (event.getSource() == trackControls.getPanField()) {
			String text;
			if (!TempoSettings.isDecimalText(text = trackControls.getPanField().getText())) {
				trackControls.getVolumeField().grabFocus();
				return;
			}
			float pan;
			if ((pan = Float.parseFloat(text) / 100.0F) < -1.0F || pan > 1.0F) {
				trackControls.getVolumeField().grabFocus();
				return;
			}
			if (pan != trackControls.getPan()) {
				Object[] os;
				(os = new Object[2])[0] = trackControls;
				os[1] = player.getProcessor();
				RampFunction.undoManager.push(os, "Undo Track Pan");
				trackControls.apply(pan);
				player.getProcessor().apply(pan);
			}
		}
	}

	/**
	 * Opens the tempo and time signature dialog and, when accepted, applies its settings and
	 * recomputes pixels per beat.
	 */
	public final void editTempo() {
		TimeSignatureDialog2 dialog;
		(dialog = new TimeSignatureDialog2(true, tempoBar.getSettings(), false, true)).setModal(true);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		if (dialog.isAccepted()) {
			// An undo entry is pushed only when the settings differ, but the copy is made either
			// way.
			if (!tempoBar.getSettings().sameAs(dialog.getSettings())) {
				Object[] os;
				(os = new Object[1])[0] = tempoBar;
				RampFunction.undoManager.push(os, "Undo Tempo / Time Signature");
			}
			tempoBar.getSettings().copyFrom(dialog.getSettings());
			tempoBar.revalidate();
			tempoBar.repaint();
			// beatDuration is in microseconds; 500000 µs with beatUnit 4 at 100 pixels per second
			// gives 0.5 × 4 / 4 × 100 = 50 pixels.
			LayoutMetrics.pixelsPerBeat = tempoBar.getSettings().beatDuration / 1E06 * 4.0 / LayoutMetrics.beatUnit
					* LayoutMetrics.midiPixelsPerSecond;
			noteEditor.refresh();
		}
	}

	/**
	 * Rebuilds the snap markers: a grid repeating every measure from zero when grid snap is on and
	 * the measure has a positive size, plus the playhead position when cursor snap is on.
	 */
	private void prepareSnap() {
		this.snapper.clear();
		if (this.snapper.options.gridSnap && tempoBar.getMeasureWidth() > 0.0 && tempoBar.getMeasureLength() > 0.0) {
			BeatMarker point;
			(point = new BeatMarker()).setPosition(0.0);
			point.setRepeating(true);
			point.setInterval(tempoBar.getMeasureLength());
			this.snapper.add(point);
		}
		if (this.snapper.options.cursorSnap) {
			BeatMarker point;
			(point = new BeatMarker()).setPosition(playhead.getValue());
			this.snapper.add(point);
		}
		// Marker positions are in seconds, so the scale is set to pixels per second for callers
		// that multiply by it.
		BeatMarker.scale = LayoutMetrics.midiPixelsPerSecond;
	}

	/**
	 * Shows the wave's format with its settings disabled, so the dialog is view only; it returns
	 * false whether or not a wave exists.
	 */
	public final boolean showWaveInfo() {
		WaveView wave;
		if ((wave = waveStrip.getRegion()) == null) {
			JOptionPane.showMessageDialog(this, "There are no waves", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		WaveFormatDialog dialog;
		(dialog = new WaveFormatDialog(wave.getWaveFile())).setLocationRelativeTo(this);
		dialog.setModal(true);
		dialog.sampleRateBox.setEnabled(false);
		dialog.bitRateBox.setEnabled(false);
		dialog.channelSpinner.setEnabled(false);
		dialog.setVisible(true);
		return false;
	}

	/**
	 * Opens the frequency content dialog for the wave file, or reports that there is no wave.
	 */
	public final void showWaveProperties() {
		WaveView wave;
		if ((wave = waveStrip.getRegion()) == null) {
			JOptionPane.showMessageDialog(this, "There are no waves", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		FrequencyContentDialog dialog;
		(dialog = new FrequencyContentDialog(wave.getWaveFile())).setLocationRelativeTo(this);
		dialog.setModal(true);
		dialog.setVisible(true);
	}

	/**
	 * Moves the playhead one pixel; 1.00 s at 100 pixels per second becomes 1.01 s, and moving
	 * back never goes below zero.
	 */
	public final void nudgePlayhead(boolean forward) {
		double step = playhead.getValue() * LayoutMetrics.midiPixelsPerSecond;
		double newStep;
		if (forward) {
			newStep = step + 1.0;
		} else {
			newStep = step - 1.0;
		}
		playhead.setValue(Math.max(newStep / LayoutMetrics.midiPixelsPerSecond, 0.0));
		playhead.revalidate();
		playhead.repaint();
		selStart = selEnd = playhead.getPixels();
	}

	/**
	 * Moves the playhead one pixel and extends the selection end to match it, using the same guard
	 * and relative coordinates as a drag.
	 */
	public final void nudgeSelection(boolean forward) {
		double step = playhead.getValue() * LayoutMetrics.midiPixelsPerSecond;
		double newStep;
		if (forward) {
			newStep = step + 1.0;
		} else {
			newStep = step - 1.0;
		}
		playhead.setValue(Math.max(newStep / LayoutMetrics.midiPixelsPerSecond, 0.0));
		playhead.revalidate();
		playhead.repaint();
		if (dragging) {
			return;
		}
		dragging = true;
		double left = noteEditor.getBounds().getX();
		noteEditor.updateSelection(selStart - (int) left, selEnd - (int) left, (int) (newStep - left));
		selEnd = (int) newStep;
		dragging = false;
	}

	/**
	 * Shows the wave's properties in read-only form, or reports that there is no wave.
	 */
	public final void editWave() {
		WaveView wave;
		if ((wave = waveStrip.getRegion()) == null) {
			JOptionPane.showMessageDialog(this, "There are no waves", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		WaveProperties dialog;
		(dialog = new WaveProperties(wave, null)).setLocationRelativeTo(this);
		dialog.setModal(true);
		dialog.makeReadOnly();
		dialog.setVisible(true);
	}

	/**
	 * Opens the wave track dialog with its file name locked; it returns false whether or not a
	 * wave exists.
	 */
	public final boolean showWaveTrackDialog(Preferences prefs) {
		WaveView wave;
		if ((wave = waveStrip.getRegion()) == null) {
			JOptionPane.showMessageDialog(this, "There are no waves", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		RenameWaveDialog dialog;
		(dialog = new RenameWaveDialog(wave, null, player.getProcessor(), prefs)).setLocationRelativeTo(this);
		dialog.setModal(true);
		dialog.lockFileName();
		dialog.setVisible(true);
		return false;
	}
}
