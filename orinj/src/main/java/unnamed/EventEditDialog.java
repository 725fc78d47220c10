/*
 * Dialog for editing one MIDI event held by a NoteView: its track, time or tick, channel and
 * instrument. The constructor builds three panels and fills the instrument list from the default
 * synthesizer. It then preloads the fields from the event's tick and status byte. The action and
 * focus handlers keep the time and tick fields in step through tickFactor. They also couple the
 * channel and instrument boxes so that channel 9 and the final Percussion entry go together. OK
 * validates the input, writes the new tick, time and rebuilt short message into the existing
 * event, and sets confirmed, which the caller reads through isConfirmed and getTrackIndex.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.sound.midi.Instrument;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public final class EventEditDialog extends JDialog implements ActionListener, FocusListener
{
	/**
	 * Display only: the box is disabled, and the constructor sets its index from the status-byte
	 * lookup.
	 */
	private JComboBox eventTypeBox;
	/**
	 * These components are package-private so EventFocusPolicy can build its traversal ring from
	 * them.
	 */
	JComboBox trackBox;
	JButton okButton;
	JButton cancelButton;
	TimeField timeField;
	JTextField tickField;
	JComboBox channelBox;
	JComboBox instrumentBox;
	/**
	 * The NoteView whose MidiEvent is changed in place when OK succeeds; nothing is copied.
	 */
	private NoteView trackEvent;
	/**
	 * Set false by Cancel and by the Escape action, and true only after OK passes every check.
	 */
	boolean confirmed;
	/**
	 * Converts between ticks and time as time = tick * tickFactor; for example, tick 480 with a
	 * factor of 0.5 gives 240.0.
	 */
	private double tickFactor;
	/**
	 * True when the event started at tick 0, so OK asks before moving it elsewhere.
	 */
	private boolean atTrackStart;
	/**
	 * eventCodes and eventNames are parallel lists: entry i of one names entry i of the other.
	 */
	private Vector eventCodes;
	private Vector eventNames;
	/**
	 * Null when the MIDI system is unavailable, which disables the instrument and channel coupling
	 * and keeps the event's own data1 on OK; when present, the last entry is always Percussion.
	 */
	private String[] instrumentNames;

	public EventEditDialog(NoteView trackEvent, Vector tracks, double tickFactor)
	{
		super(RampFunction.mainFrame);

		CancelAction2 cancelAction;

		cancelAction = new CancelAction2(this);

		setTitle("Program");

		JPanel panel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gridbag);

		// event code / name maps
		eventCodes = new Vector(0);
		eventNames = new Vector(0);
		// The standard codes go first, then the extra ones, so lookup indexes match this order.
		for(int i = 0; i < ChannelNames.eventCodes.length; i++)
		{
			eventCodes.add(new Integer(ChannelNames.eventCodes[i]));
			eventNames.add(ChannelNames.eventNames[i]);
		}

		for(int i = 0; i < ChannelNames.extraEventCodes.length; i++)
		{
			eventCodes.add(new Integer(ChannelNames.extraEventCodes[i]));
			eventNames.add(ChannelNames.extraEventNames[i]);
		}

		// fallback entry for unknown events
		eventCodes.add(new Integer(0));
		eventNames.add("Unknown");

		// top-left panel
		JPanel leftPanel = new JPanel();
		GridBagLayout gridbag2 = new GridBagLayout();
		GridBagConstraints c2 = new GridBagConstraints();
		leftPanel.setLayout(gridbag2);

		JLabel label;
		label = new JLabel("Event type:");
		label.setFont(Fonts.getSansSerif());
		c2.gridx = 0;
		c2.gridy = 0;
		c2.anchor = GridBagConstraints.NORTHWEST;
		c2.fill = GridBagConstraints.HORIZONTAL;
		gridbag2.setConstraints(label, c2);
		leftPanel.add(label);

		eventTypeBox = new JComboBox(ChannelNames.eventNames);
		eventTypeBox.setEnabled(false);
		eventTypeBox.setToolTipText("Show MIDI event type");
		c2.gridx = 1;
		c2.weightx = 1.0;
		c2.insets.left = 5;
		gridbag2.setConstraints(eventTypeBox, c2);
		leftPanel.add(eventTypeBox);

		label = new JLabel("Track:");
		label.setFont(Fonts.getSansSerif());
		c2.gridx = 0;
		c2.gridy = 1;
		c2.weightx = 0.0;
		c2.insets.left = 0;
		c2.insets.top = 5;
		gridbag2.setConstraints(label, c2);
		leftPanel.add(label);

		trackBox = new JComboBox(tracks);
		trackBox.setToolTipText("Select track to which this event belongs");
		c2.gridx = 1;
		c2.weightx = 1.0;
		c2.insets.left = 5;
		gridbag2.setConstraints(trackBox, c2);
		leftPanel.add(trackBox);

		// button panel
		JPanel middlePanel = new JPanel();
		GridBagLayout gridbag3 = new GridBagLayout();
		GridBagConstraints c3 = new GridBagConstraints();
		middlePanel.setLayout(gridbag3);

		okButton = new JButton("OK");
		okButton.setFont(Fonts.getSansSerif());
		okButton.addActionListener(this);
		c3.gridx = 0;
		c3.gridy = 0;
		c3.weightx = 1.0;
		c3.weighty = 1.0;
		c3.fill = GridBagConstraints.HORIZONTAL;
		c3.anchor = GridBagConstraints.NORTH;
		gridbag3.setConstraints(okButton, c3);
		middlePanel.add(okButton);

		cancelButton = new JButton("Cancel");
		cancelButton.setFont(Fonts.getSansSerif());
		cancelButton.addActionListener(this);
		// Escape is bound at window level, so it reaches cancelAction from any focused field in
		// the dialog.
		cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
		(
			KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE"
		);
		cancelButton.getActionMap().put
		(
			"pressed ESCAPE", cancelAction
		);

		c3.gridy = 1;
		c3.insets.top = 5;
		gridbag3.setConstraints(cancelButton, c3);
		middlePanel.add(cancelButton);

		// bottom panel
		JPanel rightPanel = new JPanel();
		GridBagLayout gridbag4 = new GridBagLayout();
		GridBagConstraints c4 = new GridBagConstraints();
		rightPanel.setLayout(gridbag4);

		label = new JLabel("Time:");
		label.setFont(Fonts.getSansSerif());
		c4.gridx = 0;
		c4.gridy = 0;
		c4.anchor = GridBagConstraints.NORTHWEST;
		c4.fill = GridBagConstraints.HORIZONTAL;
		c4.weightx = 0.0;
		gridbag4.setConstraints(label, c4);
		rightPanel.add(label);

		// The dialog listens to the TimeField's minutes, seconds and millis sub-fields, which the
		// handlers compare against as event sources.
		timeField = new TimeField();
		timeField.setFont(Fonts.getSansSerif());
		timeField.addFieldActionListener(this);
		timeField.addFieldFocusListener(this);
		timeField.setToolTipText("Enter event time");
		c4.gridx = 1;
		c4.weightx = 0.0;
		c4.insets.left = 5;
		gridbag4.setConstraints(timeField, c4);
		rightPanel.add(timeField);

		label = new JLabel("Channel:");
		label.setFont(Fonts.getSansSerif());
		c4.gridx = 2;
		c4.weightx = 0.0;
		c4.insets.left = 10;
		gridbag4.setConstraints(label, c4);
		rightPanel.add(label);

		// The selected index is used directly as the MIDI channel number, 0 to 15, in the rebuilt
		// status byte.
		channelBox = new JComboBox(ChannelNames.channels);
		channelBox.addActionListener(this);
		channelBox.setToolTipText("Select channel to which this event will be sent");
		c4.gridx = 3;
		c4.weightx = 1.0;
		c4.insets.left = 5;
		gridbag4.setConstraints(channelBox, c4);
		rightPanel.add(channelBox);

		label = new JLabel("Tick:");
		label.setFont(Fonts.getSansSerif());
		c4.gridx = 0;
		c4.gridy = 1;
		c4.weightx = 0.0;
		c4.insets.left = 0;
		c4.insets.top = 5;
		c4.insets.bottom = 5;
		gridbag4.setConstraints(label, c4);
		rightPanel.add(label);

		tickField = new JTextField("");
		tickField.setFont(Fonts.getSansSerif());
		tickField.addActionListener(this);
		tickField.addFocusListener(this);
		tickField.setToolTipText("Enter event tick");
		c4.gridx = 1;
		c4.weightx = 0.0;
		c4.insets.left = 5;
		gridbag4.setConstraints(tickField, c4);
		rightPanel.add(tickField);

		label = new JLabel("Instrument:");
		label.setFont(Fonts.getSansSerif());
		c4.gridx = 2;
		c4.weightx = 0.0;
		c4.insets.left = 10;
		gridbag4.setConstraints(label, c4);
		rightPanel.add(label);

		instrumentNames = null;
		try
		{
			Synthesizer synth = MidiSystem.getSynthesizer();
			Instrument[] instr = synth.getAvailableInstruments();
			// The list is capped at 128 instruments plus one Percussion slot; for example, a
			// synthesizer reporting 200 instruments yields 129 entries with Percussion at index
			// 128.
			instrumentNames = new String[Math.min(128, instr.length) + 1];
			// last entry is reserved for percussion
			for(int i = 0; i < instrumentNames.length - 1; i++)
				instrumentNames[i] = instr[i].getName();
			instrumentNames[instrumentNames.length - 1] = new String("Percussion");
			instrumentBox = new JComboBox(instrumentNames);
			instrumentBox.addActionListener(this);
		}
		catch(MidiUnavailableException e)
		{
			JOptionPane.showMessageDialog
			(
				this, "Error when attempting to display available "
				+ "instruments.  The MIDI system is not available", "Error",
				JOptionPane.ERROR_MESSAGE
			);

			// A disabled one-item placeholder stands in for the list, and instrumentNames stays
			// null for the handlers to test.
			instrumentBox = new JComboBox(new String[]{new String("Piano")});
			instrumentBox.setEnabled(false);
			instrumentNames = null;
		}
		c4.gridx = 3;
		c4.weightx = 1.0;
		c4.insets.left = 5;
		gridbag4.setConstraints(instrumentBox, c4);
		rightPanel.add(instrumentBox);

		// add panels
		c.gridx = 0;
		c.gridy = 0;
		c.insets.top = 5;
		c.insets.left = 5;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(leftPanel, c);
		panel.add(leftPanel);

		c.gridx = 1;
		c.weightx = 0.0;
		c.insets.right = 5;
		gridbag.setConstraints(middlePanel, c);
		panel.add(middlePanel);

		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1.0;
		c.insets.right = 0;
		gridbag.setConstraints(rightPanel, c);
		panel.add(rightPanel);

		getContentPane().add(panel);
		// Replaces container-order traversal with the fixed ring defined in EventFocusPolicy.
		setFocusTraversalPolicy(new EventFocusPolicy(this));

		// initializations
		trackBox.setSelectedIndex(trackEvent.getTrack());
		this.trackEvent = trackEvent;
		this.tickFactor = tickFactor;
		atTrackStart = false;

		MidiEvent event;
		if((event = trackEvent.getEvent()) != null)
		{
			// Both fields start from the stored tick, so time is derived as tick * tickFactor.
			timeField.setValue(event.getTick() * tickFactor);
			tickField.setText(Long.toString(event.getTick()));

			if(event.getTick() == 0L)
				atTrackStart = true;
			// The message is cast to ShortMessage before its type is known, because the
			// program-change path below reads data1 from it.
			ShortMessage shortMessage = (ShortMessage)
				event.getMessage();

			// which event is this?
			int eventCode = event.getMessage().getStatus();
			// Keeping the upper nibble drops the channel, leaving only the message type to compare
			// against the code table.
			eventCode &= 0xf0;
			int i;
			// The loop stops before the last entry, so when no code matches, i lands on the
			// Unknown fallback.
			for(i = 0; i < eventCodes.size() - 1; i++)
			{
				if(eventCode == ((Integer)eventCodes.get(i)).intValue())
					break;
			}
			eventTypeBox.setSelectedIndex(i);

			// unknown event?
			if(i == eventCodes.size() - 1)
			{
				JOptionPane.showMessageDialog
				(
					this, "This is an unknown " +
					"MIDI event", "Warning", JOptionPane.WARNING_MESSAGE
				);
			}

			// only if this is a program change event can we find
			// out what instrument is playing
			if(eventCode != ShortMessage.PROGRAM_CHANGE)
			{
				// For any other message type, the channel and instrument boxes keep their
				// defaults.
				pack();
				return;
			}

			eventCode = event.getMessage().getStatus();
			// The lower nibble of the status byte is the channel, which selects the matching
			// channel box entry.
			eventCode &= 0x0f;
			channelBox.setSelectedIndex(eventCode);
			if(instrumentNames != null)
			{
				// The code treats channel index 9 as percussion; any other channel shows the
				// program number, data1, as the instrument index.
				if(eventCode == 9)
				{
					instrumentBox.setSelectedIndex(
						instrumentNames.length - 1);
				}
				else
				{
					instrumentBox.setSelectedIndex(shortMessage.getData1());
				}
			}
		}

		pack();
	}

	// event handlers
	public final void actionPerformed(ActionEvent evt)
	{
		// The checks run in order — time fields, then tick text, then the track-start prompt — and
		// each failure returns with the dialog left open.
		if(evt.getSource() == okButton)
		{
			if(timeField.checkInput() != 0)
			{
				// bad time field
				JOptionPane.showMessageDialog
				(
					this, "Please enter a valid time",
					"Error", JOptionPane.ERROR_MESSAGE
				);

				timeField.focusInvalidField();
				return;
			}

			if(!TempoSettings.isUnsignedInteger(tickField.getText()))
			{
				JOptionPane.showMessageDialog
				(
					this, "Please enter a valid tick number",
					"Error", JOptionPane.ERROR_MESSAGE
				);

				tickField.grabFocus();
				return;
			}

			// The tick field is authoritative: the time fields are only validated, and the stored
			// time is recomputed from this tick.
			long tick = Long.parseLong(tickField.getText());

			// The default button is No, so an accidental Enter keeps the event where it was.
			if(atTrackStart && tick != 0)
			{
				Object[] options = { "Yes", "No" };
				int result = JOptionPane.showOptionDialog
				(
					this, "You are changing the time of a program change"
					+ " event at the start of the track.  Do you want to"
					+ " continue?", "Continue", JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE, null, options, options[1]
				);
				if(result == JOptionPane.NO_OPTION)
					return;
			}

			// set correct time
			trackEvent.getEvent().setTick(tick);
			// Keeps the NoteView's time consistent with the tick just written into the MidiEvent.
			double time = tick * tickFactor;
			trackEvent.setTime(time);

			// set instrument
			ShortMessage shortMessage = (ShortMessage)
				trackEvent.getEvent().getMessage();

			// Only the channel nibble and data1 change; the upper nibble keeps the original
			// message type.
			int command = shortMessage.getStatus();
			int data1 = shortMessage.getData1();

			if(instrumentNames != null)
			{
				int instrIndex = instrumentBox.
					getSelectedIndex();
				// Percussion forces channel 9 and program 0 regardless of the channel box; for
				// example, status 0xC3 becomes 0xC9.
				if(instrIndex == instrumentNames.length - 1)
				{
					// percussion
					command &= 0xf0;
					command += 9;
					data1 = 0;
				}
				else
				{
					command = (command & 0xf0) + channelBox.getSelectedIndex();
					data1 = instrIndex;
				}
			}
			else
			{
				// Without an instrument list, only the channel changes and the event's existing
				// program number is kept.
				command = (command & 0xf0) + channelBox.getSelectedIndex();
			}

			try
			{
				// data2 is written as 0, so any second data byte the message had is replaced.
				shortMessage.setMessage
				(
					command,
					data1, 0
				);
			}
			catch(InvalidMidiDataException e) {}

			// Set just before dispose so the caller sees true only after the event has been
			// updated.
			confirmed = true;
			dispose();
		}
		else if(evt.getSource() == cancelButton)
		{
			confirmed = false;
			dispose();
		}
		else if(evt.getSource() == timeField.getMinutes()
			|| evt.getSource() == timeField.getSeconds()
			|| evt.getSource() == timeField.getMillis())
		{
			// An invalid entry is left as typed; otherwise the tick is truncated and the time is
			// snapped to it. For example, time 1.3 with factor 0.5 gives 2 ticks and redisplays as
			// 1.0.
			if(timeField.checkInput() != 0)
			{
				// error with new time
				return;
			}

			// set new tick
			double time = timeField.getValue();
			long ticks = (long)(time / tickFactor);
			tickField.setText
				(Long.toString(ticks));

			// reformat time
			timeField.setValue(ticks * tickFactor);
		}
		else if(evt.getSource() == tickField)
		{
			// Tick edits flow one way: a valid tick replaces the displayed time, and invalid text
			// is ignored until OK.
			if(!TempoSettings.isUnsignedInteger(tickField.getText()))
				return;

			long ticks = Long.parseLong(tickField.getText());

			// set new tick
			timeField.setValue(ticks * tickFactor);
		}
		else if(evt.getSource() == instrumentBox)
		{
			// Choosing Percussion forces channel 9 and locks the instrument box; the channel box
			// handler is the one that unlocks it again.
			if(instrumentNames == null)
				return;

			int instrIndex = instrumentBox.getSelectedIndex();
			if(instrIndex == instrumentNames.length - 1)
			{
				// set percussion channel
				channelBox.setSelectedIndex(9);
				instrumentBox.setEnabled(false);
			}
		}
		else if(evt.getSource() == channelBox)
		{
			if(instrumentNames == null)
				return;

			int channel = channelBox.getSelectedIndex();
			// Moving onto channel 9 selects and locks Percussion; moving off it unlocks the box
			// and resets a leftover Percussion choice to index 0.
			if(channel == 9)
			{
				// set percussion instrument
				instrumentBox.setSelectedIndex(instrumentNames.length - 1);
				instrumentBox.setEnabled(false);
			}
			else
			{
				instrumentBox.setEnabled(true);
				if(instrumentBox.getSelectedIndex() == instrumentNames.length - 1)
					instrumentBox.setSelectedIndex(0);
			}
		}
	}

	/**
	 * Repeats the action-handler sync so that tabbing out of a field updates its partner as
	 * pressing Enter does; change both together.
	 */
	public final void focusLost(FocusEvent evt)
	{
		if(evt.getSource() == timeField.getMinutes() ||
			evt.getSource() == timeField.getSeconds() ||
			evt.getSource() == timeField.getMillis())
		{
			if(timeField.checkInput() != 0)
			{
				// error with new time
				return;
			}

			// set new tick
			double time = timeField.getValue();
			long ticks = (long)(time / tickFactor);
			tickField.setText
				(Long.toString(ticks));

			// reformat time
			timeField.setValue(ticks * tickFactor);
		}
		else if(evt.getSource() == tickField)
		{
			if(!TempoSettings.isUnsignedInteger(tickField.getText()))
				return;

			long ticks = Long.parseLong(tickField.getText());

			// set new tick
			timeField.setValue(ticks * tickFactor);
		}
	}

	public final void focusGained(FocusEvent evt) { }

	/**
	 * True only when OK completed; a dialog closed by Cancel or Escape returns false.
	 */
	public final boolean isConfirmed()
	{
		return confirmed;
	}

	/**
	 * Read after OK to learn which track the user chose; the event itself is not moved here.
	 */
	public final int getTrackIndex()
	{
		return trackBox.getSelectedIndex();
	}
}
