/*
 * Shows the control or meta events of one chosen kind from a MIDI sequence as marker components,
 * and edits that sequence in place. startUpdate or refresh queues run on the Swing event thread,
 * and run rebuilds every marker from the tracks. It converts ticks to seconds with a rate that
 * updateSecondsPerTick takes from the first tempo event of track 0 or from the SMPTE frame rate.
 * Mouse handlers select, drag and create markers depending on the pointer mode, while addMarker,
 * editSelectedMarker and removeSelectedMarker open dialogs, change the tracks, push undo entries
 * and clear the shared saved flag. setSequence and the channel filter only show up after the next
 * rebuild.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class MidiControlPanel extends JPanel implements MouseListener, MouseMotionListener, Runnable {
	/**
	 * Start time in seconds of the visible area. It is added to the click offset when a marker is
	 * created, and it is saved and restored by writeState and readState; nothing else shown here
	 * changes it.
	 */
	private double position = 0.0;
	/**
	 * One flag per MIDI channel, 0 to 15. run shows channel messages only from enabled channels,
	 * and addMarker puts new channel events on the lowest enabled one.
	 */
	private boolean[] channelEnabled = new boolean[16];
	/**
	 * Index of the event kind on display. It picks the entries of ChannelNames.statusValues and
	 * dataValues in run and the case in each dialog switch; values below 5 mean channel messages
	 * and 5 and up mean meta messages.
	 */
	private int controlIndex = 0;
	/**
	 * Mode value, read here as 0, 2 or 3. Mode 2 lets a press on a marker start a drag and gives
	 * markers the hand cursor; mode 3 lets a press on the empty panel create a marker.
	 */
	private EditMode pointerState;
	private NoteView anchorMarker = null;
	private NoteView draggedMarker = null;
	private NoteView hoverMarker = null;
	private NoteView selectedMarker = null;
	private NoteView lastClickedMarker = null;
	private NoteView tempMarker = null;
	private NoteView spareMarker = null;
	private NoteView cachedMarker = null;
	private NoteView previousMarker = null;
	Sequence sequence = null;
	/**
	 * Set for the whole of run so paintComponent skips painting while the markers are torn down
	 * and rebuilt.
	 */
	private boolean rebuilding;
	/**
	 * Names offered to the dialogs, one per track in track order, rebuilt by each run.
	 */
	private Vector trackNames;
	/**
	 * Seconds per tick. Every tick-to-time conversion here divides or multiplies by it, so it must
	 * be recomputed whenever a tempo event is added, edited or removed.
	 */
	private double secondsPerTick;
	/**
	 * Supplies snap times; findMarkerAt returns a negative value when there is nothing to snap to.
	 * It must be set before any press in mode 3 or any drag, because those handlers call it
	 * without a null check.
	 */
	private MarkerTrack timeConverter;
	/**
	 * Last snap result from findMarkerAt, shared by mousePressed and mouseDragged.
	 */
	private double dragTime;
	/**
	 * Extra listener attached to every marker this panel creates, alongside the panel's own mouse
	 * and motion listeners.
	 */
	private MouseListener markerListener;
	/**
	 * Re-rendered after tempo events change, since the tick rate changes with them.
	 */
	private PianoRollPanel pianoRoll;

	/**
	 * Enables all sixteen channels and starts in mode 0 with no time converter. A sequence must
	 * still be given through setSequence, and a rebuild queued, before any marker appears.
	 */
	public MidiControlPanel(MouseListener markerListener, PianoRollPanel pianoRoll) {
		super();
		for (int k = 0; k < 16; k++) channelEnabled[k] = true;
		secondsPerTick = 0.0;
		pointerState = new EditMode();
		setToolTipText("Use to add and modify MIDI controls");
		this.setLayout(new NoteGridLayout(this));
		timeConverter = null;
		dragTime = 0.0;
		this.markerListener = markerListener;
		this.pianoRoll = pianoRoll;
	}

	/**
	 * Rebuilds the panel from the sequence and is meant to run on the event thread through
	 * startUpdate. It first refreshes the tick rate so each NoteView gets its time from the
	 * current tempo. It then replaces every child with a marker for each matching event, selects
	 * the first marker and gathers one name per track. With no sequence it returns at once and
	 * leaves the old markers in place.
	 */
	public final void run() {
		if (sequence == null) return;
		rebuilding = true;
		updateSecondsPerTick();
		NoteView v;
		this.removeAll();
		Track[] t = sequence.getTracks();
		MidiEvent event; 
		for (int j = 0; j < t.length; j++) {
			for (int n = 0; n < t[j].size(); n++) {
				event = t[j].get(n);
				
				// For channel messages the high nibble of the status byte is the message kind and
				// the low nibble is the channel, so a status of 0xB3 gives kind 0xB0 on channel 3.
				if (controlIndex < 5) {
					int message = event.getMessage().getStatus() & 0xF0;
					int channel = event.getMessage().getStatus() & 0x0F;
					if (channelEnabled[channel] == true && message == ChannelNames.statusValues[controlIndex]) {
						ShortMessage sm = (ShortMessage)event.getMessage();	

						// mask for AND'ing with data1 (to ensure that the events we select are indeed of the current event type)
						int controlMask = ChannelNames.dataValues[controlIndex];
						// Keeps the event only if data1 has no bits outside the mask. With a mask
						// of 0x07, a data1 of 7 passes but 10 fails, because 10 & 7 is 2.
						if ((sm.getData1() & controlMask) == sm.getData1()) {
							v = new NoteView();
							v.setEventAt(event, secondsPerTick, j);
							v.addMouseListener(markerListener);
							v.addMouseListener(this);
							v.addMouseMotionListener(this);
							// Only mode 2 gives markers the hand cursor; modes 0, 1 and 3 all get
							// the default cursor.
							if (pointerState.getValue() == 0) {
								v.setCursor(EditMode.defaultCursor);
							} else if (pointerState.getValue() == 3) {
								v.setCursor(EditMode.defaultCursor);
							} else if (pointerState.getValue() == 1) {
								v.setCursor(EditMode.defaultCursor);
							} else {
								v.setCursor(EditMode.handCursor);
							}		
							this.add(v);
						}
					}
					
				} else if (controlIndex >= 5) {
					// For meta messages the whole status byte is compared, and then the meta type
					// must equal this control index's dataValues entry.
					int message = event.getMessage().getStatus();
					if (message == ChannelNames.statusValues[controlIndex]) {
						MetaMessage mm = (MetaMessage)event.getMessage();	

						// expected meta type (to ensure that the events we select are indeed of the current event type)
						int controlMask = ChannelNames.dataValues[controlIndex];
						if (mm.getType() == controlMask) {
							v = new NoteView();
							v.setEventAt(event, secondsPerTick, j);
							v.addMouseListener(markerListener);
							v.addMouseListener(this);
							v.addMouseMotionListener(this);
							if (pointerState.getValue() == 0) {
								v.setCursor(EditMode.defaultCursor);
							} else if (pointerState.getValue() == 3) {
								v.setCursor(EditMode.defaultCursor);
							} else if (pointerState.getValue() == 1) {
								v.setCursor(EditMode.defaultCursor);
							} else {
								v.setCursor(EditMode.handCursor);
							}		
							this.add(v);
						}
					}
					
				}
			}
		}

		//	select the first control and deselect the rest
		int type = controlIndex;
		// Markers were added track by track in each track's event order, so the first match in the
		// lowest-numbered track that has one becomes the only selected marker.
		boolean found = false;
		int n = this.getComponentCount();
		for (int i = 0; i < n; i++) {
			if (this.getComponent(i).getClass() == NoteView.class) {
				if (found == false) {
					found = true;
					((NoteView)this.getComponent(i)).setSelected(true);
				} else {
					((NoteView)this.getComponent(i)).setSelected(false);
				}
			}
		}

		//	collect track names
		MidiEvent currentEvent;
		trackNames = new Vector(0);
		if (sequence != null) {
			for (int m = 0; m < sequence.getTracks().length; m++) {
				Track tk = sequence.getTracks()[m];
				boolean nameFound = false;
				String trackName = null;
				// Stops at the first track name meta event (type 0x03 in the MIDI standard) in
				// each track.
				for (int p = 0; p < tk.size() && nameFound == false; p++) {
					currentEvent = tk.get(p);
					int message = currentEvent.getMessage().getStatus();
					if ((message & 0xFF) == 0xFF) {
						byte[] data = currentEvent.getMessage().getMessage();
						if (data[1] == 0x03) {
							// Skips the status byte, the type byte and a one-byte length. For
							// example, bytes FF 03 05 followed by P i a n o give the five-byte
							// name "Piano".
							byte[] temp = new byte[data.length - 3];
							for (int i = 0; i < temp.length; i++) {
								temp[i] = data[i + 3];
							}
							trackName = new String(temp);
							nameFound = true;
						}
					}
				}
				// Tracks without a name get a one-based label, so track index 0 becomes "Track 1".
				if (trackName == null) {
					trackName = new String("Track ") + Integer.toString(m + 1);
				}
				trackNames.add(trackName);
			}
		}
		
		// The flag is cleared before revalidate and repaint so the repaint queued here draws the
		// new markers.
		rebuilding = false;
		this.revalidate();
		this.repaint();
	}

	/**
	 * Same as startUpdate: the rebuild runs later on the event thread, not during this call.
	 */
	public final void refresh() {
		startUpdate();		
	};
	
	/**
	 * Steps to the next kind and wraps to 0 at the length of ChannelNames.dataValues, then queues
	 * a rebuild so that only the new kind is shown.
	 */
	public final void nextControlType() {
		controlIndex++;
		if (controlIndex >= ChannelNames.dataValues.length) controlIndex = 0;
		this.startUpdate();
	}

	public final double getPosition() {
		return position;
	}

	/**
	 * Also resets the channel filter to all sixteen enabled. It does not rebuild, so refresh or
	 * startUpdate must follow before the panel shows the new sequence.
	 */
	public final void setSequence(Sequence s) {
		sequence = s;
		channelEnabled = new boolean[16];
		for (int i = 0; i < channelEnabled.length; i++) channelEnabled[i] = true;
	}

	/**
	 * Disables every channel, then enables each listed index below 16; for example, {0, 9, 20}
	 * leaves only channels 0 and 9 on. The change takes effect on the next rebuild.
	 */
	public final void setEnabledChannels(int[] enabledChannels) {
		for (int i = 0; i < channelEnabled.length; i++) {
			channelEnabled[i] = false;
		}
		for (int i = 0; i < enabledChannels.length; i++) {
			int index = enabledChannels[i];
			if (index < channelEnabled.length) {
				channelEnabled[index] = true;
			}
		}
	}

	/**
	 * Returns the first selected marker in component order, or null when none is selected or the
	 * panel is empty.
	 */
	private NoteView getSelectedMarker() {
		int n = this.getComponentCount();
		for (int i = 0; i < n; i++) {
			if (this.getComponent(i).getClass() == NoteView.class) {
				if (((NoteView)this.getComponent(i)).isSelected()) {
					return (NoteView)this.getComponent(i);
				}
			}
		}
		return null;
	}

	public final void setTimeConverter(MarkerTrack t) {
		timeConverter = t;
	}

	/**
	 * Without a sequence the rate falls back to one second per tick.
	 */
	private void updateSecondsPerTick() {
		if (sequence == null) {
			secondsPerTick = 1.0;
			return;
		}
		
		float divisionType = sequence.getDivisionType();
		int resolution = sequence.getResolution();
		
		// For PPQ, tempo is microseconds per quarter note and resolution is ticks per quarter. The
		// default of 500000 with resolution 480 gives 500000 / 480000000, about 0.00104 seconds
		// per tick. Division types not listed below leave the previous rate unchanged.
		if (divisionType == Sequence.PPQ) {
			int tempo = 500000;	// MIDI file default
			boolean done = false;
			Track t0;
			// Only the first tempo event of track 0 counts; later tempo changes and tempo events
			// in other tracks do not affect the rate.
			if (sequence.getTracks().length > 0) {
				t0 = sequence.getTracks()[0];
				for (int i = 0; i < t0.size() && done == false; i++) {
					MidiEvent event = t0.get(i);
					int message = event.getMessage().getStatus();
					if ((message & 0xFF) == 0xFF) {
						MetaMessage mm = (MetaMessage)event.getMessage();
						if (mm.getType() == 81) {
							byte[] data = mm.getData();
							// Tempo data is three bytes, most significant first. Bytes 0x0F 0x42
							// 0x40 give 983040 + 16896 + 64 = 1000000 microseconds.
							tempo =  (data[2] & 0xFF) + ((data[1] & 0xFF) << 8) + ((data[0] & 0xFF) << 16);
							done = true;
						}
					}
				}
			}
			secondsPerTick = tempo / (resolution * 1000000.0);
		} else if (divisionType == Sequence.SMPTE_24) {
			// SMPTE resolution is ticks per frame, so 40 ticks at 25 frames per second gives 1 /
			// 1000 = 0.001 seconds per tick.
			secondsPerTick = 1.0 / (resolution * 24.0);
		} else if (divisionType == Sequence.SMPTE_25) {
			secondsPerTick = 1.0 / (resolution * 25.0);
		} else if (divisionType == Sequence.SMPTE_30) {
			secondsPerTick = 1.0 / (resolution * 30.0);
		} else if (divisionType == Sequence.SMPTE_30DROP) {
			// Drop-frame uses the same 30 frames per second as plain 30.
			secondsPerTick = 1.0 / (resolution * 30.0);
		}
	}
	
	/**
	 * A click on a marker makes it the only selected one. A double click then opens the properties
	 * dialog through editSelectedMarker, which edits whatever getSelectedMarker finds, so the
	 * selection must be set first.
	 */
	public final void mouseClicked(MouseEvent evt) {
		if (evt.getSource().getClass() == NoteView.class) {
			int n = this.getComponentCount();
			NoteView c = (NoteView)evt.getSource();
			c.setSelected(true);
			for (int i = 0; i < n; i++) {
				if (c == this.getComponent(i)) continue;
				if (this.getComponent(i).getClass() == NoteView.class) {
					((NoteView)this.getComponent(i)).setSelected(false);
				}
			}
			revalidate();
			repaint();
			if (evt.getClickCount() > 1) {
				editSelectedMarker();
			}
		}
	}
	
	public final void mouseEntered(MouseEvent evt) {	
	}

	public final void mouseExited(MouseEvent evt) {
	}

	/**
	 * In mode 2 a press on a marker records it for dragging; in mode 3 a press on the empty panel
	 * creates a marker. Presses in other modes or on other sources do nothing here.
	 */
	public final void mousePressed(MouseEvent evt) {
		if (evt.getSource().getClass() == NoteView.class && pointerState.getValue() == 2) {
			draggedMarker = (NoteView)evt.getSource();
			return;
		} else if (evt.getSource() == this && pointerState.getValue() == 3) {
			// The click time is the panel's start position plus the x offset in seconds; for
			// example, position 2.0 plus 150 pixels at 50 pixels per second gives 5.0. A snap time
			// from the converter replaces it when one is found.
			double startTime = position + (evt.getX() / LayoutMetrics.midiPixelsPerSecond);
			dragTime = timeConverter.findMarkerAt(evt.getX()); 
			if (dragTime >= 0.0) {
				startTime = dragTime;
			}
			// Seconds become ticks by dividing by secondsPerTick and truncating, and insert=true
			// makes addMarker keep that tick.
			addMarker((long)(startTime / secondsPerTick), true);
			return;
		}
	}
	
	/**
	 * On release, the dragged marker's time is written back as a tick. The event is then removed
	 * and added again so the track, which orders events by tick on add, puts it in its new place.
	 */
	public final void mouseReleased(MouseEvent evt) {
		if (draggedMarker != null) {
			draggedMarker.getEvent().setTick((long)(draggedMarker.getTime() / secondsPerTick));
			if (sequence != null) {
				sequence.getTracks()[draggedMarker.getTrack()].remove(draggedMarker.getEvent());
				sequence.getTracks()[draggedMarker.getTrack()].add(draggedMarker.getEvent());
			}
			draggedMarker = null;
			RampFunction.midiSaved = false;
		}
	}

	public final void mouseDragged(MouseEvent evt) {	
		if (draggedMarker != null) {
			// The event's x is relative to the marker, so the marker's own x is added to get a
			// panel coordinate before snapping; without a snap, the time is that coordinate in
			// seconds. Only the marker's time changes while dragging; the MIDI event is updated on
			// release.
			dragTime = timeConverter.findMarkerAt(evt.getX() + draggedMarker.getBounds().x); 
			if (dragTime >= 0.0) {
				draggedMarker.setTime(dragTime);
			} else {
				draggedMarker.setTime((evt.getX() + draggedMarker.getBounds().x) / LayoutMetrics.midiPixelsPerSecond);
			}
			revalidate();
			repaint();
		}
	}

	public final void mouseMoved(MouseEvent e) {
	}
	
	/**
	 * Each call queues a full run, so all component changes of a rebuild happen on the event
	 * thread.
	 */
	public final void startUpdate() {
		// make the markers on the event dispatch thread
		SwingUtilities.invokeLater(this);
	}
	
	/**
	 * Painting is skipped while run is rebuilding, so a half-built set of markers is never drawn.
	 */
	public final void paintComponent(Graphics g) {
		if (rebuilding) return;
		super.paintComponent(g);
	}
	
	//	opens the properties dialog for the selected marker
	public final boolean editSelectedMarker() {
		// Opens the dialog for controlIndex on the selected marker. On confirm it pushes the
		// marker to undo, moves its event to the chosen track, re-sorts it in that track and marks
		// the MIDI as unsaved. The outcome shows only in those changes; the return value is false
		// on every path.
		if (sequence == null) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot obtain MIDI sequence", "MIDI Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		//	get the current selection
		NoteView selected = getSelectedMarker();
		if (selected == null) {
			JOptionPane.showMessageDialog(this, "There are no selected markers", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		EventEditDialog dialog;
		switch (controlIndex) {
		case 0:
			EventEditDialog2 dialog2 = new EventEditDialog2(selected, trackNames, this.secondsPerTick);
			dialog2.setModal(true);
			dialog2.setLocationRelativeTo(this);
			dialog2.setVisible(true);
			if (dialog2.isConfirmed()) {

				// The undo entry is pushed before the event changes track, and it holds the marker
				// object itself.
				RampFunction.undoManager.push(new Object[]{selected}, "Undo Marker Properties");

				// moveToTrack must run before reorderEvent, because reorderEvent works on the
				// track that the marker records after the move.
				moveToTrack(selected, dialog2.getSelectedTrack());
				reorderEvent(sequence.getTracks()[selected.getTrack()], selected.getEvent());
				RampFunction.midiSaved = false;
				this.revalidate();
				this.repaint();
			}
			break;

		case 1:
			PanEventDialog dialog2a = new PanEventDialog(selected, trackNames, this.secondsPerTick);
			dialog2a.setModal(true);
			dialog2a.setLocationRelativeTo(this);
			dialog2a.setVisible(true);
			if (dialog2a.isConfirmed()) {

				RampFunction.undoManager.push(new Object[]{selected}, "Undo Marker Properties");

				moveToTrack(selected, dialog2a.getSelectedTrack());
				reorderEvent(sequence.getTracks()[selected.getTrack()], selected.getEvent());
				RampFunction.midiSaved = false;
				this.revalidate();
				this.repaint();
			} 
			break;
			
		case 2:
			dialog = new EventEditDialog(selected, trackNames, this.secondsPerTick);
			dialog.setModal(true);
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);
			if (dialog.isConfirmed()) {

				RampFunction.undoManager.push(new Object[]{selected}, "Undo Marker Properties");

				moveToTrack(selected, dialog.getTrackIndex());
				reorderEvent(sequence.getTracks()[selected.getTrack()], selected.getEvent());
				RampFunction.midiSaved = false;
				this.revalidate();
				this.repaint();
			}
			break;
			
		case 3:
			TrackEventDialog dialog3 = new TrackEventDialog(selected, trackNames, this.secondsPerTick);
			dialog3.setModal(true);
			dialog3.setLocationRelativeTo(this);
			dialog3.setVisible(true);
			if (dialog3.isConfirmed()) {

				RampFunction.undoManager.push(new Object[]{selected}, "Undo Marker Properties");

				moveToTrack(selected, dialog3.getSelectedTrackIndex());
				reorderEvent(sequence.getTracks()[selected.getTrack()], selected.getEvent());
				RampFunction.midiSaved = false;
				this.revalidate();
				this.repaint();
			}
			break;

		case 4:
			PitchBendDialog dialog4 = new PitchBendDialog(selected, trackNames, this.secondsPerTick);
			dialog4.setModal(true);
			dialog4.setLocationRelativeTo(this);
			dialog4.setVisible(true);
			if (dialog4.isConfirmed()) {

				RampFunction.undoManager.push(new Object[]{selected}, "Undo Marker Properties");

				moveToTrack(selected, dialog4.getTrackIndex());
				reorderEvent(sequence.getTracks()[selected.getTrack()], selected.getEvent());
				RampFunction.midiSaved = false;
				this.revalidate();
				this.repaint();
			}
			break;

		case 5:
			TimeSignatureDialog dialog5 = new TimeSignatureDialog(selected, trackNames, this.secondsPerTick);
			dialog5.setModal(true);
			dialog5.setLocationRelativeTo(this);
			dialog5.setVisible(true);
			if (dialog5.isConfirmed()) {

				RampFunction.undoManager.push(new Object[]{selected}, "Undo Marker Properties");

				moveToTrack(selected, dialog5.getTrackIndex());
				reorderEvent(sequence.getTracks()[selected.getTrack()], selected.getEvent());
				RampFunction.midiSaved = false;
				this.revalidate();
				this.repaint();
			}
			break;
			
		case 6:
			TempoDialog dialog6 = new TempoDialog(selected, trackNames, this.secondsPerTick);
			dialog6.setModal(true);
			dialog6.setLocationRelativeTo(this);
			dialog6.setVisible(true);
			if (dialog6.isConfirmed()) {

				RampFunction.undoManager.push(new Object[]{selected}, "Undo Marker Properties");

				moveToTrack(selected, dialog6.getTrackIndex());
				reorderEvent(sequence.getTracks()[selected.getTrack()], selected.getEvent());
				RampFunction.midiSaved = false;
				// A changed tempo changes the tick rate, so the rate is recomputed and the piano
				// roll re-rendered.
				updateSecondsPerTick();
				pianoRoll.startRender();
				this.revalidate();
				this.repaint();
			}
			break;
			
		case 7:
			KeySignatureDialog dialog7 = new KeySignatureDialog(selected, trackNames, this.secondsPerTick);
			dialog7.setModal(true);
			dialog7.setLocationRelativeTo(this);
			dialog7.setVisible(true);
			if (dialog7.isConfirmed()) {

				RampFunction.undoManager.push(new Object[]{selected}, "Undo Marker Properties");

				moveToTrack(selected, dialog7.getTrackIndex());
				reorderEvent(sequence.getTracks()[selected.getTrack()], selected.getEvent());
				RampFunction.midiSaved = false;
				this.revalidate();
				this.repaint();
			}
			break;
		} 

		return false;
	}

	/**
	 * Builds a default event of the current kind, at the given tick when insert is true and at
	 * tick 0 otherwise, and lets the user confirm it in that kind's dialog. Only on confirm are
	 * the marker added to the panel and its event to the chosen track, with an undo entry that
	 * removes it again; the method returns true only then.
	 */
	public final boolean addMarker(long time, boolean insert) {
		if (sequence == null) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot obtain MIDI sequence", "MIDI Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		NoteView marker = new NoteView();

		//	select lowest numbered channel that is enabled (for events that needed to be on a channel)
		int channel = 0;
		// Picks the lowest enabled channel; if all sixteen are disabled, channel 0 is used.
		for (int i = 0; i < 16; i++) {
			if (channelEnabled[i]) {
				channel = i;
				break;
			}
		}

		//	put default event in place
		MidiEvent mEvent = null;
		switch (controlIndex) {
		case 0:
			// volume is default on event
			ShortMessage sm = new ShortMessage();
			// Controller 7, volume in the MIDI standard, at 0x7F on the chosen channel.
			int msg = ShortMessage.CONTROL_CHANGE + channel;
			try {
				sm.setMessage(msg, 7, (byte)0x7F);
			} catch (InvalidMidiDataException e1) {
			}
			if (insert) {
				mEvent = new MidiEvent(sm, time);
			} else {
				mEvent = new MidiEvent(sm, 0); 
			}
			break;

		case 1:
			//	Pan is default on event
			ShortMessage sm5 = new ShortMessage();
			// Controller 10, pan in the MIDI standard, at 0x40.
			int msg5 = ShortMessage.CONTROL_CHANGE + channel;
			try {
				sm5.setMessage(msg5, 10, (byte)0x40);
			} catch (InvalidMidiDataException e1) {
			}
			if (insert) {
				mEvent = new MidiEvent(sm5, time);
			} else {
				mEvent = new MidiEvent(sm5, 0);
			}
			break;

		case 2:
			//	program change is the default on event
			ShortMessage sm2 = new ShortMessage();
			// Program 0 on the chosen channel.
			int msg2 = ShortMessage.PROGRAM_CHANGE + channel;
			try {
				sm2.setMessage(msg2, 0x00, 0x00);
			} catch (InvalidMidiDataException e1) {
			}
			if (insert) {
				mEvent = new MidiEvent(sm2, time);
			} else {
				mEvent = new MidiEvent(sm2, 0);
			}
			break;

		case 3:
			ShortMessage sm3 = new ShortMessage();
			// Channel pressure message with data1 set to 0x40.
			int msg3 = ShortMessage.CHANNEL_PRESSURE + channel;
			try {
				sm3.setMessage(msg3, 0x40, 0x00);
			} catch (InvalidMidiDataException e1) {
			}
			if (insert) {
				mEvent = new MidiEvent(sm3, time);
			} else {
				mEvent = new MidiEvent(sm3, 0);
			}
			break;
			
		case 4:
			ShortMessage sm4 = new ShortMessage();
			// Pitch bend takes data1 as the low seven bits and data2 as the high seven bits.
			int msg4 = ShortMessage.PITCH_BEND + channel;
			try {
				sm4.setMessage(msg4, 0x00, 0x40);
			} catch (InvalidMidiDataException e1) {
			}
			if (insert) {
				mEvent = new MidiEvent(sm4, time);
			} else {
				mEvent = new MidiEvent(sm4, 0);
			}
			break;

		case 5:
//			Time sig is default
			byte[] time4 = {4, 2, 24, 0};
			MetaMessage tm4 = new MetaMessage();
			try {
				tm4.setMessage(0x58, time4, 4);
			} catch (InvalidMidiDataException e1) {
			}
			if (insert) {
				mEvent = new MidiEvent(tm4, time);
			} else {
				mEvent = new MidiEvent(tm4, 0); 
			}
			break;
			
		case 6:
//			Tempo is default
			byte[] tempo = {7, (byte)0xA1, 0x20};
			MetaMessage mm4 = new MetaMessage();
			try {
				mm4.setMessage(0x51, tempo, 3);
			} catch (InvalidMidiDataException e1) {
			}
			if (insert) {
				mEvent = new MidiEvent(mm4, time);
			} else {
				mEvent = new MidiEvent(mm4, 0); 
			}
			break;
			
		case 7:
//			Key sig is default
			byte[] key = {0, 1};
			MetaMessage mm5 = new MetaMessage();
			try {
				mm5.setMessage(0x59, key, 2);
			} catch (InvalidMidiDataException e1) {
			}
			if (insert) {
				mEvent = new MidiEvent(mm5, time);
			} else {
				mEvent = new MidiEvent(mm5, 0);
			}
			break;
		}

		//	set up marker
		marker.setEventAt(mEvent, secondsPerTick, 0);

		// The marker starts on track 0 through setEventAt. Each confirmed case sets the dialog's
		// track before the event is added to the sequence, while a cancelled dialog leaves the
		// sequence and the panel untouched.
		EventEditDialog dialog;
		boolean isUserConfirm = false;
		switch (controlIndex) {
		case 0:
			EventEditDialog2 dialog2 = new EventEditDialog2(marker, trackNames, this.secondsPerTick);
			dialog2.setModal(true);
			dialog2.setLocationRelativeTo(this);
			dialog2.setVisible(true);
			if (dialog2.isConfirmed()) {
				isUserConfirm = true;
				marker.setTrack(dialog2.getSelectedTrack());

				marker.addMouseListener(markerListener);
				marker.addMouseListener(this);
				marker.addMouseMotionListener(this);
				this.add(marker);
				// Track.add places the event by its tick. All markers are then deselected and the
				// new one selected, so exactly one stays selected.
				sequence.getTracks()[marker.getTrack()].add(marker.getEvent());
				int n = this.getComponentCount();
				for (int i = 0; i < n; i++) {
					if (this.getComponent(i).getClass() == NoteView.class) {
						((NoteView)this.getComponent(i)).setSelected(false);
					}
				}
				marker.setSelected(true);

				// Undoing an addition must take the marker out again, so a RemoveNoteEdit that
				// points at it is pushed.
				RemoveNoteEdit edit = new RemoveNoteEdit(this);
				edit.note = marker;
				RampFunction.undoManager.push(new Object[] {edit}, "Undo Add Control");

				RampFunction.midiSaved = false;
				this.revalidate();
				this.repaint();
				isUserConfirm = true;
			}
			break;

		case 1:
			PanEventDialog dialog2a = new PanEventDialog(marker, trackNames, this.secondsPerTick);
			dialog2a.setModal(true);
			dialog2a.setLocationRelativeTo(this);
			dialog2a.setVisible(true);
			if (dialog2a.isConfirmed()) {
				isUserConfirm = true;
				marker.setTrack(dialog2a.getSelectedTrack());

				marker.addMouseListener(markerListener);
				marker.addMouseListener(this);
				marker.addMouseMotionListener(this);
				this.add(marker);
				sequence.getTracks()[marker.getTrack()].add(marker.getEvent());
				int n = this.getComponentCount();
				for (int i = 0; i < n; i++) {
					if (this.getComponent(i).getClass() == NoteView.class) {
						((NoteView)this.getComponent(i)).setSelected(false);
					}
				}
				marker.setSelected(true);

				RemoveNoteEdit edit = new RemoveNoteEdit(this);
				edit.note = marker;
				RampFunction.undoManager.push(new Object[] {edit}, "Undo Add Control");
				
				RampFunction.midiSaved = false;
				this.revalidate();
				this.repaint();

			}
			break;

		case 2:
			dialog = new EventEditDialog(marker, trackNames, this.secondsPerTick);
			dialog.setModal(true);
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);
			if (dialog.isConfirmed()) {
				isUserConfirm = true;
				marker.setTrack(dialog.getTrackIndex());
				
				marker.addMouseListener(markerListener);
				marker.addMouseListener(this);
				marker.addMouseMotionListener(this);
				this.add(marker);
				sequence.getTracks()[marker.getTrack()].add(marker.getEvent());
				int n = this.getComponentCount();
				for (int i = 0; i < n; i++) {
					if (this.getComponent(i).getClass() == NoteView.class) {
						((NoteView)this.getComponent(i)).setSelected(false);
					}
				}
				marker.setSelected(true);

				RemoveNoteEdit edit = new RemoveNoteEdit(this);
				edit.note = marker;
				RampFunction.undoManager.push(new Object[] {edit}, "Undo Add Control");
				
				RampFunction.midiSaved = false;
				this.revalidate();
				this.repaint();
			}
			break;
			
		case 3:
			TrackEventDialog dialog3 = new TrackEventDialog(marker, trackNames, this.secondsPerTick);
			dialog3.setModal(true);
			dialog3.setLocationRelativeTo(this);
			dialog3.setVisible(true);
			if (dialog3.isConfirmed()) {
				isUserConfirm = true;
				marker.setTrack(dialog3.getSelectedTrackIndex());

				marker.addMouseListener(markerListener);
				marker.addMouseListener(this);
				marker.addMouseMotionListener(this);
				this.add(marker);
				sequence.getTracks()[marker.getTrack()].add(marker.getEvent());
				int n = this.getComponentCount();
				for (int i = 0; i < n; i++) {
					if (this.getComponent(i).getClass() == NoteView.class) {
						((NoteView)this.getComponent(i)).setSelected(false);
					}
				}
				marker.setSelected(true);
				
				RemoveNoteEdit edit = new RemoveNoteEdit(this);
				edit.note = marker;
				RampFunction.undoManager.push(new Object[] {edit}, "Undo Add Control");
				
				RampFunction.midiSaved = false;
				this.revalidate();
				this.repaint();
			}
			break;
			
		case 4:
			PitchBendDialog dialog4 = new PitchBendDialog(marker, trackNames, this.secondsPerTick);
			dialog4.setModal(true);
			dialog4.setLocationRelativeTo(this);
			dialog4.setVisible(true);
			if (dialog4.isConfirmed()) {
				isUserConfirm = true;
				marker.setTrack(dialog4.getTrackIndex());

				marker.addMouseListener(markerListener);
				marker.addMouseListener(this);
				marker.addMouseMotionListener(this);
				this.add(marker);
				sequence.getTracks()[marker.getTrack()].add(marker.getEvent());
				int n = this.getComponentCount();
				for (int i = 0; i < n; i++) {
					if (this.getComponent(i).getClass() == NoteView.class) {
						((NoteView)this.getComponent(i)).setSelected(false);
					}
				}
				marker.setSelected(true);

				RemoveNoteEdit edit = new RemoveNoteEdit(this);
				edit.note = marker;
				RampFunction.undoManager.push(new Object[] {edit}, "Undo Add Control");
				
				RampFunction.midiSaved = false;
				this.revalidate();
				this.repaint();
			}
			break;

		case 5:
			TimeSignatureDialog dialog5 = new TimeSignatureDialog(marker, trackNames, this.secondsPerTick);
			dialog5.setModal(true);
			dialog5.setLocationRelativeTo(this);
			dialog5.setVisible(true);
			if (dialog5.isConfirmed()) {
				isUserConfirm = true;
				marker.setTrack(dialog5.getTrackIndex());

				marker.addMouseListener(markerListener);
				marker.addMouseListener(this);
				marker.addMouseMotionListener(this);
				this.add(marker);
				sequence.getTracks()[marker.getTrack()].add(marker.getEvent());
				int n = this.getComponentCount();
				for (int i = 0; i < n; i++) {
					if (this.getComponent(i).getClass() == NoteView.class) {
						((NoteView)this.getComponent(i)).setSelected(false);
					}
				}
				marker.setSelected(true);

				RemoveNoteEdit edit = new RemoveNoteEdit(this);
				edit.note = marker;
				RampFunction.undoManager.push(new Object[] {edit}, "Undo Add Control");
				
				RampFunction.midiSaved = false;
				this.revalidate();
				this.repaint();
			}
			break;
			
		case 6:
			TempoDialog dialog6 = new TempoDialog(marker, trackNames, this.secondsPerTick);
			dialog6.setModal(true);
			dialog6.setLocationRelativeTo(this);
			dialog6.setVisible(true);
			if (dialog6.isConfirmed()) {
				isUserConfirm = true;
				marker.setTrack(dialog6.getTrackIndex());

				marker.addMouseListener(markerListener);
				marker.addMouseListener(this);
				marker.addMouseMotionListener(this);
				this.add(marker);
				sequence.getTracks()[marker.getTrack()].add(marker.getEvent());
				int n = this.getComponentCount();
				for (int i = 0; i < n; i++) {
					if (this.getComponent(i).getClass() == NoteView.class) {
						((NoteView)this.getComponent(i)).setSelected(false);
					}
				}
				marker.setSelected(true);

				RemoveNoteEdit edit = new RemoveNoteEdit(this);
				edit.note = marker;
				RampFunction.undoManager.push(new Object[] {edit}, "Undo Add Control");

				RampFunction.midiSaved = false;
				// Adding a tempo event changes the tick rate, so it is recomputed and the piano
				// roll re-rendered.
				updateSecondsPerTick();
				pianoRoll.startRender();
				this.revalidate();
				this.repaint();
			}
			break;
			
		case 7:
			KeySignatureDialog dialog7 = new KeySignatureDialog(marker, trackNames, this.secondsPerTick);
			dialog7.setModal(true);
			dialog7.setLocationRelativeTo(this);
			dialog7.setVisible(true);
			if (dialog7.isConfirmed()) {
				isUserConfirm = true;
				marker.setTrack(dialog7.getTrackIndex());

				marker.addMouseListener(markerListener);
				marker.addMouseListener(this);
				marker.addMouseMotionListener(this);
				this.add(marker);
				sequence.getTracks()[marker.getTrack()].add(marker.getEvent());
				int n = this.getComponentCount();
				for (int i = 0; i < n; i++) {
					if (this.getComponent(i).getClass() == NoteView.class) {
						((NoteView)this.getComponent(i)).setSelected(false);
					}
				}
				marker.setSelected(true);

				RemoveNoteEdit edit = new RemoveNoteEdit(this);
				edit.note = marker;
				RampFunction.undoManager.push(new Object[] {edit}, "Undo Add Control");
				
				RampFunction.midiSaved = false;
				this.revalidate();
				this.repaint();
			}
			break;
		}
		
		if (isUserConfirm) {
			return true;
		}
		return false;
	}
	
	/**
	 * Removes the selected marker's event from its track and the marker from the panel. An event
	 * at tick 0 asks for confirmation first, and only the No answer cancels.
	 */
	public final boolean removeSelectedMarker() {
		if (sequence == null) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot obtain MIDI sequence", "MIDI Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		NoteView m = getSelectedMarker();
		if (m == null) {
			JOptionPane.showMessageDialog(this, "There are no selected markers", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (m.getEvent().getTick() == 0) {
			Object[] options = {"Yes", "No"};
			int result = JOptionPane.showOptionDialog(
					this, 
					"You are removing a control event at the beginning of the track.  Do you want to continue?", 
					"Continue", 
					JOptionPane.YES_NO_OPTION, 
					JOptionPane.WARNING_MESSAGE,
					null, 
					options, 
					options[1]);
			if (result == JOptionPane.NO_OPTION) {
				return false;
			}
		}
		
		// The undo entry is pushed before removal and holds the marker so it can be put back.
		RestoreControlEdit edit = new RestoreControlEdit(this);
		edit.note = m;
		RampFunction.undoManager.push(new Object[] {edit}, "Undo Remove Control");

		sequence.getTracks()[m.getTrack()].remove(m.getEvent());

		this.remove(m);
		
		NoteView deletedNote = m;
		NoteView nextActiveNote = null;
		int count = getComponentCount();
		// Picks the remaining marker whose time is closest to the deleted one and makes it the
		// only selected marker. For example, with markers at 1.0 s and 4.0 s left, deleting one at
		// 3.0 s selects the 4.0 s marker.
		if (count > 0) {
			int closestIndex = 0;
			double closestDistance = 0.0;
			while (count > 0) {
				if (this.getComponent(0).getClass() == NoteView.class) {
					closestIndex = 0;
					closestDistance = Math.abs(deletedNote.getTime() - ((NoteView)this.getComponent(0)).getTime());
					break;
				}
			}
			// A strict less-than keeps the earlier index on ties.
			for (int i = 0; i < count; i++) {
				if (this.getComponent(i).getClass() == NoteView.class) {
					double distance = Math.abs(deletedNote.getTime() - ((NoteView)this.getComponent(i)).getTime());
					if (distance < closestDistance) {
						closestDistance = distance;
						closestIndex = i;
					}
				}
			}
			nextActiveNote = (NoteView)this.getComponent(closestIndex);
		}
		NoteView c = nextActiveNote;
		if (c != null) {
			c.setSelected(true);
			int n = this.getComponentCount();
			for (int i = 0; i < n; i++) {
				if (c == this.getComponent(i)) continue;
				if (this.getComponent(i).getClass() == NoteView.class) {
					((NoteView)this.getComponent(i)).setSelected(false);
				}
			}
		}
		RampFunction.midiSaved = false;

		// Deleting a tempo meta event (status 0xFF, type 81) changes the tick rate, so the rate is
		// recomputed and the piano roll re-rendered.
		if (deletedNote.getEvent().getMessage().getStatus() == 0xFF) {
			MetaMessage mm = (MetaMessage)deletedNote.getEvent().getMessage();
			if (mm.getType() == 81) {
				updateSecondsPerTick();
				pianoRoll.startRender();
			}
			
		}
		this.revalidate();
		this.repaint();
		return true;
	}
	
	/**
	 * readState must read these values in exactly this order. Returns false if the stream throws.
	 */
	public final boolean writeState(ObjectOutputStream out) {
		
		//	1. write the time position
		//	2. write the controlType index
		//	3. write the 16 channel enable flags

		try {
			out.writeDouble(position);
			out.writeInt(controlIndex);
			for (int i = 0; i < 16; i++) {
				out.writeBoolean(channelEnabled[i]);
			}
		} catch (IOException ioe) {
			return false;
		}

		return true;
	}

	/**
	 * It does not rebuild the markers, so a startUpdate is needed for the restored control index
	 * and channel filter to show. A failure partway leaves the fields read so far already changed.
	 */
	public final boolean readState(ObjectInputStream in) {

		//	1. read and set the time position
		//	2. read and set the controlType index
		//	3. read and set the 16 channel enable flags

		try {
			position = in.readDouble();	
			controlIndex = in.readInt();
			for (int i = 0; i < 16; i++) {
				channelEnabled[i] = in.readBoolean();
			}
		} catch (IOException ioe) {
			return false;
		}
		this.revalidate();
		this.repaint();
		return true;
	}

	/**
	 * Mode 0, with the default cursor on the panel and on every marker.
	 */
	public final void setPointerMode() {
		pointerState.setValue((byte) 0);
		setCursor(EditMode.defaultCursor);
		int n = this.getComponentCount();
		for (int i = 0; i < n; i++) {
			if (this.getComponent(i).getClass() == NoteView.class) {
				((NoteView)this.getComponent(i)).setCursor(EditMode.defaultCursor);
			}
		}
	}

	/**
	 * Mode 3: a text cursor on the panel, where presses create markers, and the default cursor on
	 * markers.
	 */
	public final void setMoveMode() {
		pointerState.setValue((byte) 3);
		setCursor(EditMode.textCursor);
		int n = this.getComponentCount();
		for (int i = 0; i < n; i++) {
			if (this.getComponent(i).getClass() == NoteView.class) {
				((NoteView)this.getComponent(i)).setCursor(EditMode.defaultCursor);
			}
		}
	}

	/**
	 * Same effect as setPointerMode.
	 */
	public final void setNormalMode() {
		pointerState.setValue((byte) 0);
		setCursor(EditMode.defaultCursor);
		int n = this.getComponentCount();
		for (int i = 0; i < n; i++) {
			if (this.getComponent(i).getClass() == NoteView.class) {
				((NoteView)this.getComponent(i)).setCursor(EditMode.defaultCursor);
			}
		}
	}

	/**
	 * Mode 2: markers get the hand cursor and a press on them starts a drag.
	 */
	public final void setEraseMode() {
		pointerState.setValue((byte) 2);
		setCursor(EditMode.defaultCursor);
		int n = this.getComponentCount();
		for (int i = 0; i < n; i++) {
			if (this.getComponent(i).getClass() == NoteView.class) {
				((NoteView)this.getComponent(i)).setCursor(EditMode.handCursor);
			}
		}
	}

	//	moves the marker's event from its track to the given track of the sequence
	final void moveToTrack(NoteView marker, int track) {
		// Leaves the tracks alone when the track is unchanged. Otherwise the event leaves the old
		// track and is added to the new one, where Track.add places it by tick. The marker's track
		// index is set either way.
		if (marker.getTrack() != track) {
			sequence.getTracks()[marker.getTrack()].remove(marker.getEvent());
			sequence.getTracks()[track].add(marker.getEvent());
		}
		marker.setTrack(track);
	}

	//	re-adds the event and the events after it (all but the last one) so the track sorts them again
	private static void reorderEvent(Track t, MidiEvent event) {
		// Finds the event by identity, with the track size as the not-found mark, so an event
		// missing from the track causes no change.
		int indexOfEvent = t.size();
		for (int i = 0; i < t.size(); i++) {
			MidiEvent eventInTrack = t.get(i);
			if (event == eventInTrack) {
				indexOfEvent = i;
				break;
			}
		}
		
		if (indexOfEvent >= t.size()) {
			return;
		}
		
		Vector events = new Vector(0);
		// Collects the events after the edited one from the back, stopping before the last entry,
		// which a Java Track keeps as its end-of-track event. In A B C D END with B edited, D and
		// C are taken out, B is removed, and then B, D and C are added back and placed by tick.
		for (int i = t.size() - 2; i > indexOfEvent; i--) {
			events.add(t.get(i));
			t.remove(t.get(i));
		}
		t.remove(t.get(indexOfEvent));
		t.add(event);
		for (int i = 0; i < events.size(); i++) {
			t.add((MidiEvent)events.get(i));
		}
	}
}
