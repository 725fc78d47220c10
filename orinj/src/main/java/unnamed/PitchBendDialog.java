/*
 * Edits one MIDI pitch bend event referenced by a NoteView marker. The constructor fills the
 * controls from the event's tick, channel and 14-bit bend value and identifies the message type;
 * the OK handler validates time and tick, then writes the tick, the marker time and a rebuilt
 * status and data bytes back into the same message object. Time and tick stay in step through the
 * action and focus-lost handlers, using time = tick × tickFactor, and spinner changes update an
 * approximate readout in steps. The selected track is not written to the marker here; it is only
 * reported by getTrackIndex, alongside isConfirmed.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.swing.AbstractAction;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class PitchBendDialog extends JDialog implements 
	ActionListener, FocusListener, ChangeListener {

	JButton okButton;
	JButton cancelButton;
	TimeField timeField;
	JTextField tickField;
	JSpinner pitchSpinner;
	JComboBox channelBox;
	JComboBox trackBox;
	private JComboBox eventTypeBox;
	private JLabel stepsLabel;
	
	/**
	 * Package-visible so CancelAction10 can clear it; true only after OK has written the event.
	 */
	boolean confirmed;

	private NoteView marker;
	/**
	 * Multiplier from ticks to the value shown in timeField; dividing by it converts a time back
	 * to ticks.
	 */
	private double tickFactor;
	/**
	 * True when the event started at tick 0, so OK asks before moving it elsewhere.
	 */
	private boolean atTrackStart;
	/**
	 * Parallel to statusNames: voice status values, then system status values, then a final 0 /
	 * Unknown entry that serves as the no-match result of the lookup in the constructor.
	 */
	private Vector statusValues;
	private Vector statusNames;

	
/**
 * Constructor is supplied a NoteView instance, track list, and
 * tick factor.
 */
	public PitchBendDialog(NoteView marker, Vector trackList, double tickFactor) {

		super(RampFunction.mainFrame);

		AbstractAction cancelAction = new CancelAction10(this);

		setTitle("Pitch Bend");
		JPanel contentPane = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		contentPane.setLayout(gridbag);
		
		statusValues = new Vector(0);
		statusNames = new Vector(0);

		for (int i = 0; i < ChannelNames.voiceStatusValues.length; i++) {

			statusValues.add(new Integer(ChannelNames.voiceStatusValues[i]));
			statusNames.add(ChannelNames.voiceStatusNames[i]);
		}
		for (int i = 0; i < ChannelNames.systemStatusValues.length; i++) {

			statusValues.add(new Integer(ChannelNames.systemStatusValues[i]));
			statusNames.add(ChannelNames.systemStatusNames[i]);
		}

		statusValues.add(new Integer(0));
		statusNames.add("Unknown");
		
//
//  Top panel
//
		JPanel topPanel = new JPanel();
		GridBagLayout topbag = new GridBagLayout();
		GridBagConstraints topConstraints = new GridBagConstraints();
		topPanel.setLayout(topbag);
	 
		JLabel eventTypeLabel = new JLabel("Event type:");
		eventTypeLabel.setFont(Fonts.getSansSerif());
		topConstraints.gridx = 0;
		topConstraints.gridy = 0;
		topConstraints.anchor = GridBagConstraints.NORTHWEST;
		topConstraints.fill = GridBagConstraints.HORIZONTAL;
		topbag.setConstraints(eventTypeLabel, topConstraints);
		topPanel.add(eventTypeLabel);

		// Display only: it is disabled and not part of FocusOrderPolicy3's cycle.
		eventTypeBox = new JComboBox(ChannelNames.voiceStatusNames);
		eventTypeBox.setEnabled(false);
		eventTypeBox.setToolTipText("Show MIDI event type");
		topConstraints.gridx = 1;
		topConstraints.weightx = 1.0;
		topConstraints.insets.left = 5;
		topbag.setConstraints(eventTypeBox, topConstraints);
		topPanel.add(eventTypeBox);
		
		JLabel trackLabel = new JLabel("Track:");
		trackLabel.setFont(Fonts.getSansSerif());
		topConstraints.gridx = 0;
		topConstraints.gridy = 1;
		topConstraints.weightx = 0.0;
		topConstraints.insets.left = 0;
		topConstraints.insets.top = 5;
		topbag.setConstraints(trackLabel, topConstraints);
		topPanel.add(trackLabel);

		trackBox = new JComboBox(trackList);
		trackBox.setToolTipText("Select track to which this event belongs");
		topConstraints.gridx = 1;
		topConstraints.weightx = 1.0;
		topConstraints.insets.left = 5;
		topbag.setConstraints(trackBox, topConstraints);
		topPanel.add(trackBox);

//
//  Middle panel
//
		JPanel middlePanel = new JPanel();
		GridBagLayout middlebag = new GridBagLayout();
		GridBagConstraints middleConstraints = new GridBagConstraints();
		middlePanel.setLayout(middlebag);

		okButton = new JButton("OK");
		okButton.setFont(Fonts.getSansSerif());
		okButton.addActionListener(this);
		middleConstraints.gridx = 0;
		middleConstraints.gridy = 0;
		middleConstraints.weightx = 1.0;
		middleConstraints.weighty = 1.0;
		middleConstraints.fill = GridBagConstraints.HORIZONTAL;
		middleConstraints.anchor = GridBagConstraints.NORTH;
		middlebag.setConstraints(okButton, middleConstraints);
		middlePanel.add(okButton);

		cancelButton = new JButton("Cancel");
		cancelButton.setFont(Fonts.getSansSerif());
		cancelButton.addActionListener(this);
		// Escape runs CancelAction10 while any component of this window has focus.
		cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke
			    (KeyEvent.VK_ESCAPE, 0), "pressed ESCAPE");
        cancelButton.getActionMap().put("pressed ESCAPE", cancelAction);
		middleConstraints.gridy = 1;
		middleConstraints.insets.top = 5;
		middlebag.setConstraints(cancelButton, middleConstraints);
		middlePanel.add(cancelButton);

//
//  Bottom panel
//
		JPanel bottomPanel = new JPanel();
		GridBagLayout bottombag = new GridBagLayout();
		GridBagConstraints bottomConstraints = new GridBagConstraints();
		bottomPanel.setLayout(bottombag);

		JLabel timeLabel = new JLabel("Time:");
		timeLabel.setFont(Fonts.getSansSerif());
		bottomConstraints.gridx = 0;
		bottomConstraints.gridy = 0;
		bottomConstraints.anchor = GridBagConstraints.NORTHWEST;
		bottomConstraints.fill = GridBagConstraints.HORIZONTAL;
		bottomConstraints.weightx = 0;
		bottombag.setConstraints(timeLabel, bottomConstraints);
		bottomPanel.add(timeLabel);
		
		timeField = new TimeField();
		timeField.setFont(Fonts.getSansSerif());
		// The dialog listens to each of the time field's subfields, which the handlers then
		// recognise by identity.
		timeField.addFieldActionListener((ActionListener)this);
		timeField.addFieldFocusListener((FocusListener)this);
		timeField.setToolTipText("Enter event time");
		bottomConstraints.gridx = 1;
		bottomConstraints.weightx = 1.0;
		bottomConstraints.insets.left = 5;
		bottombag.setConstraints(timeField, bottomConstraints);
		bottomPanel.add(timeField);

		JLabel channelLabel = new JLabel("Channel:");
		channelLabel.setFont(Fonts.getSansSerif());
		bottomConstraints.gridx = 2;
		bottomConstraints.weightx = 0.0;
		bottomConstraints.insets.left = 10;
		bottombag.setConstraints(channelLabel, bottomConstraints);
		bottomPanel.add(channelLabel);

		channelBox = new JComboBox(ChannelNames.channelNames);
		channelBox.setToolTipText("Select channel to which this event will be sent");
		bottomConstraints.gridx = 3;
		bottomConstraints.weightx = 1.0;
		bottomConstraints.insets.left = 5;
		bottombag.setConstraints(channelBox, bottomConstraints);
		bottomPanel.add(channelBox);

		JLabel tickLabel = new JLabel("Tick:");
		tickLabel.setFont(Fonts.getSansSerif());
		bottomConstraints.gridx = 0;
		bottomConstraints.gridy = 1;
		bottomConstraints.weightx = 0.0;
		bottomConstraints.insets.left = 0;
		bottomConstraints.insets.top = 5;
		bottombag.setConstraints(tickLabel, bottomConstraints);
		bottomPanel.add(tickLabel);

		tickField = new JTextField("");
		tickField.setFont(Fonts.getSansSerif());
		tickField.addActionListener(this);
		tickField.addFocusListener(this);
		tickField.setToolTipText("Enter event tick");
		bottomConstraints.gridx = 1;
		bottomConstraints.weightx = 1.0;
		bottomConstraints.insets.left = 5;
		bottombag.setConstraints(tickField, bottomConstraints);
		bottomPanel.add(tickField);

		JLabel pitchLabel = new JLabel("Pitch:");
		pitchLabel.setFont(Fonts.getSansSerif());
		bottomConstraints.gridx = 2;
		bottomConstraints.weightx = 0.0;
		bottomConstraints.insets.left = 10;
		bottombag.setConstraints(pitchLabel, bottomConstraints);
		bottomPanel.add(pitchLabel);

		// Range -8192 to 8192 in steps of 1, with 0 meaning no bend.
		pitchSpinner = new JSpinner(new SpinnerNumberModel(0, -8192, 8192, 1));
		pitchSpinner.addChangeListener(this);
		pitchSpinner.setToolTipText("Select pitch value");
		bottomConstraints.gridx = 3;
		bottomConstraints.weightx = 1.0;
		bottomConstraints.insets.left = 5;
		bottombag.setConstraints(pitchSpinner, bottomConstraints);
		bottomPanel.add(pitchSpinner);
		
		JLabel approxLabel = new JLabel("Approximately:");
		approxLabel.setFont(Fonts.getSansSerif());
		bottomConstraints.gridx = 2;
		bottomConstraints.gridy = 2;
		bottomConstraints.weightx = 0.0;
		bottomConstraints.insets.left = 10;
		bottomConstraints.insets.bottom = 5;
		bottombag.setConstraints(approxLabel, bottomConstraints);
		bottomPanel.add(approxLabel);

		// Initial text matches the readout for the spinner's starting value of 0.
		stepsLabel = new JLabel("0.0 steps");
		stepsLabel.setFont(Fonts.getSansSerif());
		bottomConstraints.gridx = 3;
		bottomConstraints.weightx = 1.0;
		bottomConstraints.insets.left = 5;
		bottombag.setConstraints(stepsLabel, bottomConstraints);
		bottomPanel.add(stepsLabel);

//
//  Add component panels to the content pane
//
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets.top = 5;
		constraints.insets.left = 5;
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(topPanel, constraints);
		contentPane.add(topPanel);
	
		constraints.gridx = 1;
		constraints.weightx = 0.0;
		constraints.insets.right = 5;
		gridbag.setConstraints(middlePanel, constraints);
		contentPane.add(middlePanel);
	
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1.0;
		constraints.insets.right = 0;
		gridbag.setConstraints(bottomPanel, constraints);
		contentPane.add(bottomPanel);
	
		getContentPane().add(contentPane);
		// Installed after every component FocusOrderPolicy3 reads from this dialog has been
		// created.
		setFocusTraversalPolicy(new FocusOrderPolicy3(this));

//
//		Now select the appropriate default values
//
		trackBox.setSelectedIndex(marker.getTrack());
		this.marker = marker;
		this.tickFactor = tickFactor;
		atTrackStart = false;
		
		MidiEvent event = marker.getEvent();
		// With no event, the time, tick, channel and pitch controls keep their defaults.
		if (event != null) {
			
			// Example: tick 480 with tickFactor 0.5 shows a time of 240.
			timeField.setValue(event.getTick()*tickFactor);
			tickField.setText(Long.toString(event.getTick()));

			if (event.getTick() == 0) {
				
				atTrackStart = true;
			}
			// The cast requires the event to carry a ShortMessage.
			ShortMessage message = (ShortMessage)event.getMessage();
			int status = event.getMessage().getStatus();
			// The high nibble is the command and the low nibble the channel: status 0xE3 gives
			// command 0xE0 and channel index 3.
			int command = status & 0xF0;

			int index;
			// The loop stops before the last entry, so a command that matches nothing leaves index
			// on the Unknown entry, which the check below reports.
			for (index = 0; index < statusValues.size() - 1; index++) {
		
				if (command == ((Integer)statusValues.get(index)).intValue()) {
				
					break;
				}
			}
		
			eventTypeBox.setSelectedIndex(index);
			if (index == statusValues.size() - 1) {
				
				JOptionPane.showMessageDialog(this,
					"This is an unknown MIDI event",
					"Warning", JOptionPane.WARNING_MESSAGE);
			}

			if (command == ShortMessage.PITCH_BEND) {
				
				// The channel index comes straight from the low nibble, 0 to 15.
				channelBox.setSelectedIndex(status & 0x0F);
				// Data1 holds the low 7 bits and data2 the high 7 bits. Example: data1 0 and data2
				// 64 give 64 << 7 = 8192, minus 8192 = 0; data1 127 and data2 127 give 16383 -
				// 8192 = 8191.
				int msb = message.getData2();
				msb = msb << 7;
				int lsb = message.getData1();
				int value = msb + lsb;
				value -= 8192;
				pitchSpinner.setValue(new Integer(value));
			}
		}

		pack();
	}

/**
 * Returns confirmed status.
 */
	public final boolean isConfirmed() {

		return confirmed;
	}

/**
 * Return the index of the selected track.
 */
	public final int getTrackIndex() {
		
		return trackBox.getSelectedIndex();
	}

/**
 * Method to perform actions from GUI components.
 */
	@Override
	public final void actionPerformed(ActionEvent event) {

		if (event.getSource() == okButton) {
			
			// Time is checked before tick; each failure shows an error, moves focus to the bad
			// field and keeps the dialog open.
			if (timeField.checkInput() != 0) {
				
				JOptionPane.showMessageDialog(this,
					"Please enter a valid time",
					"Error", JOptionPane.ERROR_MESSAGE);
				timeField.focusInvalidField();
				return;
			}
			if (! TempoSettings.isUnsignedInteger(tickField.getText())) {
				
				JOptionPane.showMessageDialog(this,
					"Please enter a valid tick number",
					"Error", JOptionPane.ERROR_MESSAGE);
				tickField.grabFocus();
				return;
			}
	
			// Only the tick field is written to the event; the time field is validated but not
			// read here, so it reaches the event only through the sync handlers that set the tick
			// field.
			long tick = Long.parseLong(tickField.getText());

			// Only an explicit No stops the change, and No is the default button offered.
			if (atTrackStart && (tick != 0)) {
					
				Object[] options = {"Yes", "No"};
				int value = JOptionPane.showOptionDialog(this,
					"You are changing the time of a pitch bend event at the start of the track.  Do you want to continue?",
					"Continue", JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE, null, options, options[1]);

				if (value == JOptionPane.NO_OPTION) return;
			}
	
			// The event tick is set first and the marker time derived from the same tick, so the
			// two stay consistent.
			marker.getEvent().setTick(tick);
			marker.setTime(tick*tickFactor);

			ShortMessage message = (ShortMessage)marker.getEvent().getMessage();

			// Keeps the original command nibble and replaces the channel with the channel box
			// index.
			int status = (message.getStatus() & 0xF0) | channelBox.getSelectedIndex();

			int value = ((Integer)pitchSpinner.getValue()).intValue();
			value += 8192;
			// Re-centres the spinner value into 0..16383; the spinner maximum 8192 becomes 16384
			// and is clamped to 16383.
			value = Math.min(Math.max(value, 0),
				16383);

			// Example: spinner -1 gives 8191, lsb 0x7F and msb 0x3F; spinner 0 gives 8192, lsb 0
			// and msb 64.
			int lsb = value & 0x7F;
			int msb = (value >> 7) & 0x7F;

			try {

				message.setMessage(status, lsb, msb);

			} catch (InvalidMidiDataException e) {}

			confirmed = true;
			dispose();
		}
		else if (event.getSource() == cancelButton) {
			
			// Cancel leaves the event and marker untouched.
			confirmed = false;
			dispose();
		}
		else if ((event.getSource() == timeField.getMinutes()) ||
			(event.getSource() == timeField.getSeconds()) ||
			(event.getSource() == timeField.getMillis())) {
		
			if (timeField.checkInput() != 0) {
				
				// Invalid time input is ignored here; OK reports it.
				return;
			}
			// Truncates to whole ticks, then rewrites the time from that tick so the display
			// matches a tick exactly. Example: tickFactor 2.0 and time 10.3 give tick 5 and time
			// 10.0.
			long tick = (long)(timeField.getValue() / tickFactor);
			tickField.setText(Long.toString(tick));
			timeField.setValue(tick*tickFactor);
		}
		else if (event.getSource() == tickField) {
			
			if (! TempoSettings.isUnsignedInteger(tickField.getText())) {
				
				return;
			}
			long tick = Long.parseLong(tickField.getText());
			// Tick edits recompute the time; invalid tick text is left for OK to report.
			timeField.setValue(tick*tickFactor);
		}
	}

/**
 * Method to set text field to true values given information in the
 * other present field.
 */
	@Override
	public final void focusLost(FocusEvent event) {

		// Same conversions as the Enter handling in actionPerformed, so leaving either field also
		// brings the other into step.
		if ((event.getSource() == timeField.getMinutes()) ||
			(event.getSource() == timeField.getSeconds()) ||
			(event.getSource() == timeField.getMillis())) {
		
			if (timeField.checkInput() != 0) {
				
				return;
			}
			long tick = (long)(timeField.getValue() / tickFactor);
			tickField.setText(Long.toString(tick));
			timeField.setValue(tick*tickFactor);
		}
		else if (event.getSource() == tickField) {
			
			if (! TempoSettings.isUnsignedInteger(tickField.getText())) {
				
				return;
			}
			long tick = Long.parseLong(tickField.getText());
			timeField.setValue(tick*tickFactor);
		}
	}

/**
 * Empty method required by FocusListener interface.
 */
	@Override
	public final void focusGained(FocusEvent event) {}

/**
 * Method to update readout in steps.
 */
	@Override
	public final void stateChanged(ChangeEvent event) {
		
		if (event.getSource() == pitchSpinner) {

			int value = ((Integer)pitchSpinner.getValue()).intValue();
			// Readout is range^(value/8192) - 1 for positive values and its mirror for zero and
			// negatives; with range 3, value 8192 gives 3 - 1 = 2.0 and value 4096 gives about
			// 0.732 before TempoSettings.roundTo.
			double range = 3.0;
			double steps;
			
			if (value > 0) {
				
				steps = Math.pow(range, (double)value/
					8192.0) - 1.0;
				steps = TempoSettings.roundTo(steps, 2);
			}
			else {
				
				// Value -4096 gives -1.732 + 1, about -0.732; value 0 gives -1 + 1 = 0.0.
				steps = -Math.pow(range, (double)(-value)
					/8192.0) + 1.0;
				steps = TempoSettings.roundTo(steps, 2);
			}
			stepsLabel.setText(Double.toString(steps) + " steps");
		}
	}
}
