/*
 * Shows one MIDI note-on, note-off or polyphonic key pressure event in a dialog and writes the
 * user's edits back into that same event. The constructor lays out three grid-bag panels, fills
 * the controls from the event's tick and ShortMessage bytes, and installs NoteDialogFocusPolicy
 * for Tab order. actionPerformed and focusLost keep the time and tick fields in step through the
 * song's seconds per tick, and they rebuild the note list when the octave changes. On OK the
 * dialog validates the input, optionally pushes a NoteEditHandler onto the undo stack, then
 * rewrites the event's tick and message. The package-private component fields are read by
 * NoteDialogFocusPolicy, and confirmed is set by OK, by Cancel and by CancelAction9.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

/**
 * The dialog is its own ActionListener and FocusListener, and both handlers dispatch on the event
 * source. Adding a control therefore means adding a branch there.
 */
public final class NoteEditDialog extends JDialog implements ActionListener, FocusListener {
	JComboBox eventTypeBox;
	JComboBox trackBox;
	JButton okButton;
	JButton cancelButton;
	TimeField timeField;
	JTextField tickField;
	JComboBox channelBox;
	JTextField instrumentField;
	JComboBox noteBox;
	JComboBox octaveBox;
	JSpinner velocitySpinner;
	private JLabel velocityLabel;
	/**
	 * The event being edited; OK changes its tick and message in place instead of creating a new
	 * event.
	 */
	private MidiEvent event;
	private MidiEditor song;
	PianoRollPanel editor;
	/**
	 * Index of the track the event was opened from. Together with trackBox's selection it gives
	 * the source and target tracks recorded for undo.
	 */
	private int trackIndex;
	/**
	 * When false, OK edits the event without pushing anything onto RampFunction.undoManager.
	 */
	private boolean undoable;
	/**
	 * Set true on OK and false on Cancel or Escape.
	 */
	boolean confirmed;
	private Vector eventCodes;
	private Vector eventLabels;

	// user selected channel
	int channel;

	/**
	 * The layout is built first, then trackBox is selected and the fields are copied from the
	 * event. If event or the song is null, only the layout, channel and track are set. trackIndex
	 * must be a valid index into tracks, and channel must be a valid index into
	 * ChannelNames.channelNames, or setSelectedIndex throws.
	 */
	public NoteEditDialog(MidiEvent event, Vector tracks, int trackIndex,
	                      int channel, PianoRollPanel editor, boolean undoable) {
		super(RampFunction.mainFrame);
		CancelAction9 cancelAction = new CancelAction9(this);
		setTitle("Note");
		JPanel contentPane = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		contentPane.setLayout(layout);

		// eventCodes and eventLabels are parallel lists. Channel event codes come first, then the
		// other event codes, then a final code 0 labelled Unknown, so each code sits at the same
		// index as its label.
		eventCodes = new Vector(0);
		eventLabels = new Vector(0);
		for (int i = 0; i < ChannelNames.channelEventCodes.length; i++) {
			eventCodes.add(new Integer(ChannelNames.channelEventCodes[i]));
			eventLabels.add(ChannelNames.channelEventNames[i]);
		}
		for (int i = 0; i < ChannelNames.otherEventCodes.length; i++) {
			eventCodes.add(new Integer(ChannelNames.otherEventCodes[i]));
			eventLabels.add(ChannelNames.otherEventNames[i]);
		}
		eventCodes.add(new Integer(0));
		eventLabels.add("Unknown");
		JPanel eventTypePanel = new JPanel();
		GridBagLayout eventTypeLayout = new GridBagLayout();
		GridBagConstraints eventTypeConstraints = new GridBagConstraints();
		eventTypePanel.setLayout(eventTypeLayout);

		JLabel eventTypeLabel = new JLabel("Event type:");
		eventTypeLabel.setFont(Fonts.getSansSerif());
		eventTypeConstraints.gridx = 0;
		eventTypeConstraints.gridy = 0;
		eventTypeConstraints.anchor = GridBagConstraints.NORTHWEST;
		eventTypeConstraints.fill = GridBagConstraints.HORIZONTAL;
		eventTypeLayout.setConstraints(eventTypeLabel,
		                               eventTypeConstraints);
		eventTypePanel.add(eventTypeLabel);

		// The index order here (0 note on, 1 note off, 2 key pressure) is relied on when the
		// status byte is read in the constructor and written on OK.
		String[] eventTypes = new String[3];
		eventTypes[0] = new String("Note on");
		eventTypes[1] = new String("Note off");
		eventTypes[2] = new String("Key pressure");
		eventTypeBox = new JComboBox(eventTypes);
		eventTypeBox.addActionListener(this);
		eventTypeBox.setToolTipText("Show MIDI event type");
		eventTypeConstraints.gridx = 1;
		eventTypeConstraints.weightx = 1.0;
		eventTypeConstraints.insets.left = 5;
		eventTypeLayout.setConstraints(eventTypeBox,
		                               eventTypeConstraints);
		eventTypePanel.add(eventTypeBox);

		JLabel trackLabel = new JLabel("Track:");
		trackLabel.setFont(Fonts.getSansSerif());
		eventTypeConstraints.gridx = 0;
		eventTypeConstraints.gridy = 1;
		eventTypeConstraints.weightx = 0;
		eventTypeConstraints.insets.left = 0;
		eventTypeConstraints.insets.top = 5;
		eventTypeLayout.setConstraints(trackLabel, eventTypeConstraints);
		eventTypePanel.add(trackLabel);

		// The items are the tracks vector passed in. Its indices must line up with the sequence's
		// track array, because OK uses the selected index to pick the target Track.
		trackBox = new JComboBox(tracks);
		trackBox.setToolTipText("Select track to which this event belongs");
		eventTypeConstraints.gridx = 1;
		eventTypeConstraints.weightx = 1.0;
		eventTypeConstraints.insets.left = 5;
		eventTypeLayout.setConstraints(trackBox, eventTypeConstraints);
		eventTypePanel.add(trackBox);

		JPanel buttonPanel = new JPanel();
		GridBagLayout buttonLayout = new GridBagLayout();
		GridBagConstraints buttonConstraints = new GridBagConstraints();
		buttonPanel.setLayout(buttonLayout);
		okButton = new JButton("OK");
		okButton.setFont(Fonts.getSansSerif());
		okButton.addActionListener(this);
		buttonConstraints.gridx = 0;
		buttonConstraints.gridy = 0;
		buttonConstraints.weightx = 1.0;
		buttonConstraints.weighty = 1.0;
		buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
		buttonConstraints.anchor = GridBagConstraints.NORTH;
		buttonLayout.setConstraints(okButton, buttonConstraints);
		buttonPanel.add(okButton);
		cancelButton = new JButton("Cancel");
		cancelButton.setFont(Fonts.getSansSerif());
		cancelButton.addActionListener(this);
		// Escape is bound at window level, so it cancels from whichever control has focus by
		// running CancelAction9.
		cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
			(KeyStroke.getKeyStroke("ESCAPE"),"pressed ESCAPE");
		cancelButton.getActionMap().put("pressed ESCAPE", cancelAction);
		buttonConstraints.gridy = 1;
		buttonConstraints.insets.top = 5;
		buttonLayout.setConstraints(cancelButton, buttonConstraints);
		buttonPanel.add(cancelButton);

		JPanel fieldsPanel = new JPanel();
		GridBagLayout fieldsLayout = new GridBagLayout();
		GridBagConstraints fieldsConstraints = new GridBagConstraints();
		fieldsPanel.setLayout(fieldsLayout);

		JLabel channelLabel = new JLabel("Channel:");
		channelLabel.setFont(Fonts.getSansSerif());
		fieldsConstraints.gridx = 0;
		fieldsConstraints.gridy = 0;
		fieldsConstraints.weightx = 0;
		fieldsConstraints.insets.left = 0;
		fieldsConstraints.anchor = GridBagConstraints.NORTHWEST;
		fieldsConstraints.fill = GridBagConstraints.HORIZONTAL;
		fieldsLayout.setConstraints(channelLabel, fieldsConstraints);
		fieldsPanel.add(channelLabel);
		channelBox = new JComboBox(ChannelNames.channelNames);
		channelBox.addActionListener(this);
		channelBox.setToolTipText("Select channel to which this event will be " +
		                          "sent");
		fieldsConstraints.gridx = 1;
		fieldsConstraints.weightx = 1.0;
		fieldsConstraints.insets.left = 5;
		fieldsLayout.setConstraints(channelBox, fieldsConstraints);
		fieldsPanel.add(channelBox);

		JLabel instrumentLabel = new JLabel("Instrument:");
		instrumentLabel.setFont(Fonts.getSansSerif());
		fieldsConstraints.gridx = 2;
		fieldsConstraints.weightx = 0;
		fieldsConstraints.insets.left = 10;
		fieldsLayout.setConstraints(instrumentLabel, fieldsConstraints);
		fieldsPanel.add(instrumentLabel);
		instrumentField = new JTextField("");
		instrumentField.setEditable(false);
		instrumentField.setHorizontalAlignment(JTextField.LEFT);
		instrumentField.setToolTipText("Show note instrument");
		fieldsConstraints.gridx = 3;
		fieldsConstraints.weightx = 1.0;
		fieldsConstraints.insets.left = 5;
		fieldsLayout.setConstraints(instrumentField, fieldsConstraints);
		fieldsPanel.add(instrumentField);

		JLabel timeLabel = new JLabel("Time:");
		timeLabel.setFont(Fonts.getSansSerif());
		fieldsConstraints.gridx = 0;
		fieldsConstraints.gridy = 1;
		fieldsConstraints.weightx = 0;
		fieldsConstraints.insets.top = 5;
		fieldsConstraints.insets.left = 0;
		fieldsLayout.setConstraints(timeLabel, fieldsConstraints);
		fieldsPanel.add(timeLabel);

		// TimeField exposes separate minutes, seconds and millis components. The dialog listens to
		// each one, so the handlers check the source against all three.
		timeField = new TimeField();
		timeField.addFieldActionListener((ActionListener)this);
		timeField.addFieldFocusListener((FocusListener)this);
		timeField.setToolTipText("Enter event time");
		fieldsConstraints.gridx = 1;
		fieldsConstraints.weightx = 1.0;
		fieldsConstraints.insets.left = 5;
		fieldsLayout.setConstraints(timeField, fieldsConstraints);
		fieldsPanel.add(timeField);

		JLabel noteLabel = new JLabel("Note:");
		noteLabel.setFont(Fonts.getSansSerif());
		fieldsConstraints.gridx = 2;
		fieldsConstraints.weightx = 0;
		fieldsConstraints.insets.left = 10;
		fieldsLayout.setConstraints(noteLabel, fieldsConstraints);
		fieldsPanel.add(noteLabel);
		// The names run from B down to C, so list index i stands for pitch class 11 - i. For
		// example, index 0 is B (11) and index 11 is C (0).
		String[] noteNames = {"B","A#/Bb","A","G#/Ab","G","F#/Gb","F",
											"E","D#/Eb","D","C#/Db","C"};
		noteBox = new JComboBox(noteNames);
		noteBox.setToolTipText("Select note");
		fieldsConstraints.gridx = 3;
		fieldsConstraints.weightx = 1.0;
		fieldsConstraints.insets.left = 5;
		fieldsLayout.setConstraints(noteBox, fieldsConstraints);
		fieldsPanel.add(noteBox);

		JLabel tickLabel = new JLabel("Tick:");
		tickLabel.setFont(Fonts.getSansSerif());
		fieldsConstraints.gridx = 0;
		fieldsConstraints.gridy = 2;
		fieldsConstraints.weightx = 0;
		fieldsConstraints.insets.left = 0;
		fieldsLayout.setConstraints(tickLabel, fieldsConstraints);
		fieldsPanel.add(tickLabel);

		tickField = new JTextField("");
		tickField.setFont(Fonts.getSansSerif());
		tickField.addActionListener(this);
		tickField.addFocusListener(this);
		tickField.setToolTipText("Enter event tick");
		fieldsConstraints.gridx = 1;
		fieldsConstraints.weightx = 1.0;
		fieldsConstraints.insets.left = 5;
		fieldsLayout.setConstraints(tickField, fieldsConstraints);
		fieldsPanel.add(tickField);

		JLabel octaveLabel = new JLabel("Octave:");
		octaveLabel.setFont(Fonts.getSansSerif());
		fieldsConstraints.gridx = 2;
		fieldsConstraints.weightx = 0;
		fieldsConstraints.insets.left = 10;
		fieldsLayout.setConstraints(octaveLabel, fieldsConstraints);
		fieldsPanel.add(octaveLabel);
		// The labels shown are 1 to 11, but it is the selected index, 0 to 10, that enters the key
		// as index * 12, covering MIDI keys 0 to 127.
		Integer[] integers = new Integer[11];
		for (int i = 0; i < integers.length; i++) {
			integers[i] = new Integer(i + 1);
		}
		octaveBox = new JComboBox(integers);
		octaveBox.addActionListener(this);
		octaveBox.setToolTipText("Select note octave");
		fieldsConstraints.gridx = 3;
		fieldsConstraints.weightx = 1.0;
		fieldsConstraints.insets.left = 5;
		fieldsLayout.setConstraints(octaveBox, fieldsConstraints);
		fieldsPanel.add(octaveBox);

		velocityLabel = new JLabel("Velocity:");
		velocityLabel.setFont(Fonts.getSansSerif());
		fieldsConstraints.gridx = 2;
		fieldsConstraints.gridy = 3;
		fieldsConstraints.weightx = 0;
		fieldsConstraints.insets.left = 10;
		fieldsConstraints.insets.bottom = 5;
		fieldsLayout.setConstraints(velocityLabel, fieldsConstraints);
		fieldsPanel.add(velocityLabel);
		// The range 0 to 127 is the MIDI data-byte range. The same spinner holds the velocity or,
		// for key pressure, the pressure value.
		velocitySpinner = new JSpinner(new SpinnerNumberModel(0, 0, 127, 1));
		velocitySpinner.setToolTipText("Select note velocity");
		fieldsConstraints.gridx = 3;
		fieldsConstraints.weightx = 1.0;
		fieldsConstraints.insets.left = 5;
		fieldsLayout.setConstraints(velocitySpinner, fieldsConstraints);
		fieldsPanel.add(velocitySpinner);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets.top = 5;
		constraints.insets.left = 5;
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(eventTypePanel, constraints);
		contentPane.add(eventTypePanel);
		constraints.gridx = 1;
		constraints.weightx = 0;
		constraints.insets.right = 5;
		layout.setConstraints(buttonPanel, constraints);
		contentPane.add(buttonPanel);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1.0;
		constraints.insets.right = 0;
		layout.setConstraints(fieldsPanel, constraints);
		contentPane.add(fieldsPanel);
		getContentPane().add(contentPane);
		// Tab order comes from NoteDialogFocusPolicy, not from the order in which the components
		// were added.
		setFocusTraversalPolicy(new NoteDialogFocusPolicy(this));

		// This must run after the layout is built. A later channel selection can replace it,
		// because the channelBox listener moves trackBox to that channel's first track.
		trackBox.setSelectedIndex(trackIndex);

		this.event = event;
		song = editor.getSong();
		this.editor = editor;
		this.trackIndex = trackIndex;
		this.undoable = undoable;

		if (event != null && song != null) {
			// The time shown is tick * seconds per tick; for example, tick 480 at 0.0025 s per
			// tick gives 1.2 s.
			timeField.setValue(event.getTick() * song.getSecondsPerTick());
			tickField.setText(Long.toString(event.getTick()));
			ShortMessage sMsg = ((ShortMessage)event.getMessage());
			int command, status;
			// The status byte's high nibble is the command and its low nibble the channel; for
			// example, status 0x93 is command 0x90 (note on) on channel 3. Any other command
			// leaves the note controls at their defaults and returns early, which also skips
			// applying the channel argument below.
			if (((command = ((status = event.getMessage().getStatus())
									 & 0xF0)) != ShortMessage.NOTE_OFF)
					&& (command != ShortMessage.NOTE_ON)
					&& (command != ShortMessage.POLY_PRESSURE)) {
				pack();
				return;
			}
			// Map the command to eventTypeBox's index order.
			int typeIndex = 0;
			if (command == ShortMessage.NOTE_OFF) {
				typeIndex = 1;
			} else if (command == ShortMessage.POLY_PRESSURE) {
				typeIndex = 2;
			}
			// setSelectedIndex fires the box's action listener, which already sets the label. The
			// explicit branch below gives the same result.
			eventTypeBox.setSelectedIndex(typeIndex);
			if (typeIndex == 2) {
				velocityLabel.setText("Pressure:");
			} else {
				velocityLabel.setText("Velocity:");
			}
			// Selecting the channel fires the channelBox branch of actionPerformed, which fills in
			// the instrument name and moves trackBox to the channel's first track.
			channelBox.setSelectedIndex(status & 0x0F);
			// data1 is the key number, and its pitch class selects the note row as 11 - (key %
			// 12). For example, key 64 gives 64 % 12 = 4 and row 7, which is E.
			noteBox.setSelectedIndex(11 - (sMsg.getData1() % 12));
			// The octave index is key / 12, for example 64 / 12 = 5. The note box is set first, so
			// the octaveBox listener fired here keeps the same pitch when it rebuilds the note
			// list for octave index 10.
			octaveBox.setSelectedIndex(sMsg.getData1() / 12);
			// data2 is the velocity or pressure byte.
			velocitySpinner.setValue(new Integer(sMsg.getData2()));
			// The instrument name is looked up for the event's channel at the event's tick.
			instrumentField.setText(song.getChannel(status & 0x0F)
				.nameAt(event.getTick()));
		}
		// The channel argument overrides the channel read from the event, and selecting it fires
		// the channelBox listener again.
		this.channel = channel;
		channelBox.setSelectedIndex(channel);
		pack();
	}

	/**
	 * Dispatches on the source component, with one branch for each control.
	 */
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			confirmed = true;
			// Both fields are validated before anything changes. A rejected input leaves the event
			// and the undo stack untouched and keeps the dialog open, with focus on the bad field.
			if (!TempoSettings.isUnsignedInteger(tickField.getText())) {
				JOptionPane.showMessageDialog(this,"Please enter a valid tick "
				                   + "number","Error",JOptionPane.ERROR_MESSAGE);
				tickField.grabFocus();
				return;
			}
			if (timeField.checkInput() != 0) {
				JOptionPane.showMessageDialog(this,"Please enter a valid time",
				                              "Error",JOptionPane.ERROR_MESSAGE);
				timeField.focusInvalidField();
				return;
			}
			// The undo step records the event with the track it was opened from and the track now
			// selected. It is pushed before the event's tick and message are rewritten.
			NoteEditHandler edit = new NoteEditHandler(this);
			edit.moveEdit =	new TrackEvent(event, song.getSequence()
			     .getTracks()[trackIndex], song.getSequence().getTracks()
			     [trackBox.getSelectedIndex()]);
			if (undoable) {
				RampFunction.undoManager.push(new Object[] {edit}, "Undo Move Note");
			}
			long tick = Long.parseLong(tickField.getText());
			event.setTick(tick);
			javax.sound.midi.ShortMessage msg = 
			  (javax.sound.midi.ShortMessage)event.getMessage();
			// Index 1 gives note off, index 2 key pressure, and anything else note on, following
			// the eventTypes order.
			int command = ShortMessage.NOTE_ON;
			if (eventTypeBox.getSelectedIndex() == 1) {
				command = ShortMessage.NOTE_OFF;
			} else if (eventTypeBox.getSelectedIndex() == 2) {
				command = ShortMessage.POLY_PRESSURE;
			}
			// The command plus the channel rebuilds the status byte; for example, NOTE_OFF 0x80
			// with channel 2 gives 0x82.
			int status = command + channelBox.getSelectedIndex();
			// The term 12 - itemCount is 0 with the full 12-name list and 4 with the 8-name list
			// used for octave index 10, so the selected row maps back to its pitch class. For
			// example, octave index 10 with row 0 (G) gives 120 + 11 - 0 - 4 = 127.
			int key = octaveBox.getSelectedIndex() * 12
			          + (11 - noteBox.getSelectedIndex() - (12 - noteBox.getItemCount()));
			int velocity = ((Integer)velocitySpinner.getValue()).intValue();
			try {
				msg.setMessage(status, key, velocity);
			} catch (InvalidMidiDataException ignored) {
			}
			edit.moveEdit.event = event;
			dispose();
		} else if (e.getSource() == cancelButton) {
			confirmed = false;
			dispose();
		} else if (e.getSource() == timeField.getMinutes()
		           || e.getSource() == timeField.getSeconds()
		           || e.getSource() == timeField.getMillis()) {
			// Invalid time text is ignored here; the OK branch is where it gets reported.
			if (timeField.checkInput() != 0) {
				return;
			}
			// Time becomes a tick by truncating division, and the time field is then rewritten
			// from that tick so it sits on the tick grid. For example, 1.234 s at 0.01 s per tick
			// gives tick 123 and a time of 1.23 s.
			long tick = (long)(timeField.getValue()
			                   / (song.getSecondsPerTick()));
			tickField.setText(Long.toString(tick));
			timeField.setValue(tick * song.getSecondsPerTick());
			int channel = channelBox.getSelectedIndex();
			instrumentField.setText(song.getChannel(channel).nameAt(tick));
		} else if (e.getSource() == tickField) {
			if (!TempoSettings.isUnsignedInteger(tickField.getText())) {
				return;
			}
			long tick = Long.parseLong(tickField.getText());
			timeField.setValue(tick * song.getSecondsPerTick());
			int channel = channelBox.getSelectedIndex();
			instrumentField.setText(song.getChannel(channel).nameAt(tick));
		} else if (e.getSource() == octaveBox) {
			int octave = octaveBox.getSelectedIndex();
			int note = 11 - noteBox.getSelectedIndex() - (12 - noteBox.getItemCount());
			noteBox.removeAllItems();
			String[] noteNames = {"B","A#/Bb","A","G#/Ab","G","F#/Gb","F",
																		"E","D#/Eb","D","C#/Db","C"};
			// Octave index 10 starts at key 120 and MIDI keys stop at 127, so only C through G are
			// offered: names 4 to 11, with G first.
			if (octave >= 10) {
				for (int i = 0; i < 8; i++) {
					noteBox.addItem(noteNames[i + 4]);
				}
				// The pitch class is mapped into the 8-row list and clamped. For example, E (4)
				// gives 11 - 4 - 4 = 3, the E row, while A (9) gives -2, which is clamped to 0, G.
				noteBox.setSelectedIndex(Math.min(Math.max(11 - note - 4, 0), 7));
				return;
			}
			for (int i = 0; i < noteNames.length; i++) {
				noteBox.addItem(noteNames[i]);
			}
			// In the full list the row is 11 - pitch class. For example, G (pitch class 7) taken
			// from the 8-row list restores row 4, G.
			noteBox.setSelectedIndex(11 - note);
		} else if (e.getSource() == channelBox) {
			int channel = channelBox.getSelectedIndex();
			instrumentField.setText(song.getChannel(channel)
															.nameAt(event.getTick()));
			trackBox.setSelectedIndex(song.getChannel(channel)
																		.firstTrack());
			this.channel = channel;
		} else if (e.getSource() == eventTypeBox) {
			if (eventTypeBox.getSelectedIndex() == 2) {
				velocityLabel.setText("Pressure:");
			} else {
				velocityLabel.setText("Velocity:");
			}
		}
	}

	/**
	 * Mirrors the time and tick branches of actionPerformed, so leaving a field without pressing
	 * Enter also updates the other field.
	 */
	public final void focusLost(FocusEvent e) {
		if (e.getSource() == timeField.getMinutes()
		    || e.getSource() == timeField.getSeconds()
		    || e.getSource() == timeField.getMillis()) {
			if (timeField.checkInput() != 0) {
				return;
			}
			long tick = (long)(timeField.getValue()
			                   / (song.getSecondsPerTick()));
			tickField.setText(Long.toString(tick));
			timeField.setValue(tick * song.getSecondsPerTick());
		} else if (e.getSource() == tickField) {
			if (!TempoSettings.isUnsignedInteger(tickField.getText())) {
				return;
			}
			long tick = Long.parseLong(tickField.getText());
			timeField.setValue(tick * song.getSecondsPerTick());
			int channel = channelBox.getSelectedIndex();
			instrumentField.setText(song.getChannel(channel).nameAt(tick));
		}
	}

	/**
	 * Nothing needs to happen when a field gains focus; the method exists only to satisfy
	 * FocusListener.
	 */
	public final void focusGained(FocusEvent e) {
	}

}
