package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public final class KeySignatureDialog extends JDialog implements ActionListener, FocusListener {
	
	JComboBox trackCombo;
	TimeField timeField;
	JTextField tickField;
	JComboBox keyCombo;
	JButton majorMinorButton;
	JButton okButton;
	JButton cancelButton;
	
	private NoteView eventSource; // event being edited by this dialog
	
	boolean confirmed;
	
	private double ticksPerUnit; // used for converting ticks to time / converting time to ticks
	
	private boolean atTrackStart; // true if event's time is zero
	
	public KeySignatureDialog(NoteView eventSource, Vector tracks, double ticksPerUnit) {
		
		super(RampFunction.mainFrame);
		CancelAction8 cancelAction = new CancelAction8(this);
		
		setTitle("Key Signature");
		
		// initialize GUI
		
		JPanel mainPanel = new JPanel();
		GridBagLayout mainGridBagLayout = new GridBagLayout();
		GridBagConstraints mainGridBagConstraints = new GridBagConstraints();
		mainPanel.setLayout(mainGridBagLayout);
		
		// create a sub-panel to hold the "Event type" and "Track" combo boxes
		
		JPanel subPanel1 = new JPanel();
		GridBagLayout subPanel1GridBagLayout = new GridBagLayout();
		GridBagConstraints subPanel1GridBagConstraints = new GridBagConstraints();
		subPanel1.setLayout(subPanel1GridBagLayout);
		
		// create the "Event type" label and combo box
		
		JLabel eventTypeLabel = new JLabel("Event type:");
		eventTypeLabel.setFont(Fonts.getSansSerif());
		subPanel1GridBagConstraints.gridx = 0;
		subPanel1GridBagConstraints.gridy = 0;
		subPanel1GridBagConstraints.weightx = 0.0;
		subPanel1GridBagConstraints.weighty = 0.0;
		subPanel1GridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		subPanel1GridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		subPanel1GridBagLayout.setConstraints(eventTypeLabel, subPanel1GridBagConstraints);
		subPanel1.add(eventTypeLabel);
		
		String[] eventTypeStrings = new String[1];
		eventTypeStrings[0] = new String("Key signature");
		
		final JComboBox eventTypeCombo = new JComboBox(eventTypeStrings);
		eventTypeCombo.setEnabled(false);
		eventTypeCombo.setToolTipText("Show MIDI event type");
		subPanel1GridBagConstraints.gridx = 1;
		subPanel1GridBagConstraints.weightx = 1.0;
		subPanel1GridBagConstraints.insets.left = 5;
		subPanel1GridBagLayout.setConstraints(eventTypeCombo, subPanel1GridBagConstraints);
		subPanel1.add(eventTypeCombo);
		
		// create the "Track:" label and combo box
		
		JLabel trackLabel = new JLabel("Track:"); // create the "Track:" label
		trackLabel.setFont(Fonts.getSansSerif());
		subPanel1GridBagConstraints.gridx = 0;
		subPanel1GridBagConstraints.gridy = 1;
		subPanel1GridBagConstraints.weightx = 0.0;
		subPanel1GridBagConstraints.insets.right = 0;
		subPanel1GridBagConstraints.insets.top = 5;
		subPanel1GridBagConstraints.insets.left = 0;
		subPanel1GridBagLayout.setConstraints(trackLabel, subPanel1GridBagConstraints);
		subPanel1.add(trackLabel);
		
		trackCombo = new JComboBox(tracks);
		trackCombo.setToolTipText("Select track to which this event belongs");
		subPanel1GridBagConstraints.gridx = 1;
		subPanel1GridBagConstraints.weightx = 1.0;
		subPanel1GridBagConstraints.insets.left = 5;
		subPanel1GridBagLayout.setConstraints(trackCombo, subPanel1GridBagConstraints);
		subPanel1.add(trackCombo);
		
		mainGridBagConstraints.gridx = 0; // add the sub-panel to the dialog
		mainGridBagConstraints.gridy = 0;
		mainGridBagConstraints.weightx = 1.0;
		mainGridBagConstraints.weighty = 0.0;
		mainGridBagConstraints.insets.top = 5;
		mainGridBagConstraints.insets.left = 5;
		mainGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		mainGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		mainGridBagLayout.setConstraints(subPanel1, mainGridBagConstraints);
		mainPanel.add(subPanel1);
		
		// create another sub-panel to hold the time, tick and key signature controls
		
		JPanel subPanel2 = new JPanel();
		GridBagLayout subPanel2GridBagLayout = new GridBagLayout();
		GridBagConstraints subPanel2GridBagConstraints = new GridBagConstraints();
		subPanel2.setLayout(subPanel2GridBagLayout);
		
		// create a time field to show event time
		
		JLabel timeLabel = new JLabel("Time:");
		timeLabel.setFont(Fonts.getSansSerif());
		subPanel2GridBagConstraints.gridx = 0;
		subPanel2GridBagConstraints.gridy = 0;
		subPanel2GridBagConstraints.weightx = 0.0;
		subPanel2GridBagConstraints.weighty = 1.0;
		subPanel2GridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		subPanel2GridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		subPanel2GridBagLayout.setConstraints(timeLabel, subPanel2GridBagConstraints);
		subPanel2.add(timeLabel);
		
		timeField = new TimeField();
		timeField.addFieldActionListener(this);
		timeField.addFieldFocusListener(this);
		timeField.setToolTipText("Enter event time");
		subPanel2GridBagConstraints.gridx = 1;
		subPanel2GridBagConstraints.weightx = 1.0;
		subPanel2GridBagConstraints.insets.left = 5;
		subPanel2GridBagLayout.setConstraints(timeField, subPanel2GridBagConstraints);
		subPanel2.add(timeField);
		
		// create the tick text field and its label
		
		JLabel tickLabel = new JLabel("Tick:");
		tickLabel.setFont(Fonts.getSansSerif());
		subPanel2GridBagConstraints.gridx = 2;
		subPanel2GridBagConstraints.weightx = 0.0;
		subPanel2GridBagLayout.setConstraints(tickLabel, subPanel2GridBagConstraints);
		subPanel2.add(tickLabel);
		
		tickField = new JTextField("0");
		tickField.addActionListener(this);
		tickField.addFocusListener(this);
		tickField.setToolTipText("Enter event tick");
		subPanel2GridBagConstraints.gridx = 3;
		subPanel2GridBagConstraints.weightx = 1.0;
		subPanel2GridBagLayout.setConstraints(tickField, subPanel2GridBagConstraints);
		subPanel2.add(tickField);
		
		// create the "Key signature:" label and combo box
		
		final JLabel keyLabel = new JLabel("Key signature:");
		keyLabel.setFont(Fonts.getSansSerif());
		subPanel2GridBagConstraints.gridx = 0;
		subPanel2GridBagConstraints.gridy = 1;
		subPanel2GridBagConstraints.insets.top = 5;
		subPanel2GridBagConstraints.insets.left = 0;
		subPanel2GridBagLayout.setConstraints(keyLabel, subPanel2GridBagConstraints);
		subPanel2.add(keyLabel);
		
		String[] keyStrings = {"A", "A#/Bb", "B", "C", "C#/Db", "D",
			"D#/Eb", "E", "F", "F#/Gb", "G", "G#/Ab"};
		
		keyCombo = new JComboBox(keyStrings);
		keyCombo.setToolTipText("Select key signature");
		subPanel2GridBagConstraints.gridx = 1;
		subPanel2GridBagConstraints.weightx = 1.0;
		subPanel2GridBagConstraints.insets.left = 5;
		subPanel2GridBagLayout.setConstraints(keyCombo, subPanel2GridBagConstraints);
		subPanel2.add(keyCombo);
		
		// create the major / minor switch button at right of key signature combo box
		
		majorMinorButton = new JButton("Major");
		majorMinorButton.addActionListener(this);
		majorMinorButton.setToolTipText("Click to change between major and minor");
		subPanel2GridBagConstraints.gridx = 3;
		subPanel2GridBagLayout.setConstraints(majorMinorButton, subPanel2GridBagConstraints);
		subPanel2.add(majorMinorButton);
		
		mainGridBagConstraints.gridy = 1; // add sub-panel to dialog
		mainGridBagConstraints.weighty = 1.0;
		mainGridBagConstraints.insets.top = 5;
		mainGridBagConstraints.insets.left = 5;
		mainGridBagConstraints.insets.bottom = 5;
		mainGridBagLayout.setConstraints(subPanel2, mainGridBagConstraints);
		mainPanel.add(subPanel2);
		
		// create another sub-panel to hold the OK and Cancel buttons at right
		
		JPanel subPanel3 = new JPanel(); // create a panel for the OK and Cancel buttons
		GridBagLayout subPanel3GridBagLayout = new GridBagLayout();
		GridBagConstraints subPanel3GridBagConstraints = new GridBagConstraints();
		subPanel3.setLayout(subPanel3GridBagLayout);
		
		okButton = new JButton("OK");
		okButton.setFont(Fonts.getSansSerif());
		okButton.addActionListener(this);
		subPanel3GridBagConstraints.gridx = 0;
		subPanel3GridBagConstraints.gridy = 0;
		subPanel3GridBagConstraints.weightx = 1.0;
		subPanel3GridBagConstraints.weighty = 1.0;
		subPanel3GridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		subPanel3GridBagConstraints.fill = GridBagConstraints.HORIZONTAL; // make OK the same size as Cancel
		subPanel3GridBagLayout.setConstraints(okButton, subPanel3GridBagConstraints);
		subPanel3.add(okButton);
		
		cancelButton = new JButton("Cancel");
		cancelButton.setFont(Fonts.getSansSerif());
		cancelButton.addActionListener(this);
		cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
		cancelButton.getActionMap().put("pressed ESCAPE", cancelAction);
		subPanel3GridBagConstraints.gridy = 1;
		subPanel3GridBagConstraints.insets.top = 5;
		subPanel3GridBagLayout.setConstraints(cancelButton, subPanel3GridBagConstraints);
		subPanel3.add(cancelButton);
		
		mainGridBagConstraints.gridx = 1;
		mainGridBagConstraints.gridy = 0;
		mainGridBagConstraints.weightx = 0.0;
		mainGridBagConstraints.insets.right = 5;
		mainGridBagConstraints.insets.bottom = 0;
		mainGridBagLayout.setConstraints(subPanel3, mainGridBagConstraints);
		mainPanel.add(subPanel3);
		
		// all done
		
		getContentPane().add(mainPanel);
		
		setFocusTraversalPolicy(new DialogFocusPolicy4(this));
		
		confirmed = false;
		
		// set initial values
		
		this.eventSource = eventSource; // set event source
		
		this.ticksPerUnit = ticksPerUnit; // set conversion factor
		
		trackCombo.setSelectedIndex(eventSource.getTrack()); // select the appropriate track (counting from zero)
		
		atTrackStart = false; // initialize; set again below if event time is zero
		
		MidiEvent e = eventSource.getEvent(); // get event
		if (e != null) {
			
			long eventTick = e.getTick();
			
			tickField.setText(Long.toString(eventTick));
			
			timeField.setValue(eventTick * ticksPerUnit);
			
			if (eventTick == 0) atTrackStart = true;
			
			int status = e.getMessage().getStatus(); // get MIDI message status (command)
			
			if (status != MetaMessage.META) { // not a meta message
				pack();
				return;
			}
			
			MetaMessage metaMessage = (MetaMessage)e.getMessage(); // cast message as MetaMessage
			int type = metaMessage.getType(); // get type code from MIDI meta message
			
			if (type != 0x59) { // not a key signature event
				pack();
				return;
			}
			
			byte[] data = metaMessage.getData(); // get key signature event's data bytes
			
			if (data.length < 2) { // too few data bytes
				pack();
				return;
			}
			
			switch (data[0]) { // interpret number of sharps/flats
				case -7: // 7 flats
					if (data[1] > 0) keyCombo.setSelectedIndex(11); // minor
					else keyCombo.setSelectedIndex(2); // major
					break;
				case -6: // 6 flats
					if (data[1] > 0) keyCombo.setSelectedIndex(6); // minor
					else keyCombo.setSelectedIndex(9); // major
					break;
				case -5: // 5 flats
					if (data[1] > 0) keyCombo.setSelectedIndex(1); // minor
					else keyCombo.setSelectedIndex(4); // major
					break;
				case -4: // 4 flats
					if (data[1] > 0) keyCombo.setSelectedIndex(8); // minor
					else keyCombo.setSelectedIndex(11); // major
					break;
				case -3: // 3 flats
					if (data[1] > 0) keyCombo.setSelectedIndex(3); // minor
					else keyCombo.setSelectedIndex(6); // major
					break;
				case -2: // 2 flats
					if (data[1] > 0) keyCombo.setSelectedIndex(10); // minor
					else keyCombo.setSelectedIndex(1); // major
					break;
				case -1: // 1 flat
					if (data[1] > 0) keyCombo.setSelectedIndex(5); // minor
					else keyCombo.setSelectedIndex(8); // major
					break;
				case 0: // 0 sharps / flats
					if (data[1] > 0) keyCombo.setSelectedIndex(0); // minor
					else keyCombo.setSelectedIndex(3); // major
					break;
				case 1: // 1 sharp
					if (data[1] > 0) keyCombo.setSelectedIndex(7); // minor
					else keyCombo.setSelectedIndex(10); // major
					break;
				case 2: // 2 sharps
					if (data[1] > 0) keyCombo.setSelectedIndex(2); // minor
					else keyCombo.setSelectedIndex(5); // major
					break;
				case 3: // 3 sharps
					if (data[1] > 0) keyCombo.setSelectedIndex(9); // minor
					else keyCombo.setSelectedIndex(0); // major
					break;
				case 4: // 4 sharps
					if (data[1] > 0) keyCombo.setSelectedIndex(4); // minor
					else keyCombo.setSelectedIndex(7); // major
					break;
				case 5: // 5 sharps
					if (data[1] > 0) keyCombo.setSelectedIndex(11); // minor
					else keyCombo.setSelectedIndex(2); // major
					break;
				case 6: // 6 sharps
					if (data[1] > 0) keyCombo.setSelectedIndex(6); // minor
					else keyCombo.setSelectedIndex(9); // major
					break;
				case 7: // 7 sharps
					if (data[1] > 0) keyCombo.setSelectedIndex(1); // minor
					else keyCombo.setSelectedIndex(4); // major
					break;
				default:
					keyCombo.setSelectedIndex(0); // hopefully no-one will get here
			}
			
			if (data[1] > 0) majorMinorButton.setText("Minor"); // set major / minor flag
		}
		
		pack();
	}
	
	public final boolean isConfirmed() {
		return confirmed;
	}
	
	public final int getTrackIndex() {
		return trackCombo.getSelectedIndex();
	}
	
	public final void actionPerformed(ActionEvent e) {
		
		if (e.getSource() == okButton) {
			
			byte[] newData = new byte[2];
			
			if (majorMinorButton.getText().startsWith("Maj")) newData[1] = 0; // major key
			else newData[1] = 1; // minor key
			
			switch (keyCombo.getSelectedIndex()) { // set number of sharps / flats
				case 0: // A
					if (newData[1] > 0) newData[0] = 0; // minor key
					else newData[0] = 3; // major key
					break;
				case 1: // A#/Bb
					if (newData[1] > 0) newData[0] = 7; // minor key
					else newData[0] = -2; // major key
					break;
				case 2: // B
					if (newData[1] > 0) newData[0] = 2; // minor key
					else newData[0] = 5; // major key
					break;
				case 3: // C
					if (newData[1] > 0) newData[0] = -3; // minor key
					else newData[0] = 0; // major key
					break;
				case 4: // C#/Db
					if (newData[1] > 0) newData[0] = 4; // minor key
					else newData[0] = -5; // major key
					break;
				case 5: // D
					if (newData[1] > 0) newData[0] = -1; // minor key
					else newData[0] = 2; // major key
					break;
				case 6: // D#/Eb
					if (newData[1] > 0) newData[0] = 6; // minor key
					else newData[0] = -3; // major key
					break;
				case 7: // E
					if (newData[1] > 0) newData[0] = 1; // minor key
					else newData[0] = 4; // major key
					break;
				case 8: // F
					if (newData[1] > 0) newData[0] = -4; // minor key
					else newData[0] = -1; // major key
					break;
				case 9: // F#/Gb
					if (newData[1] > 0) newData[0] = 3; // minor key
					else newData[0] = 6; // major key
					break;
				case 10: // G
					if (newData[1] > 0) newData[0] = -2; // minor key
					else newData[0] = 1; // major key
					break;
				case 11: // G#/Ab
					if (newData[1] > 0) newData[0] = -7; // minor key
					else newData[0] = -4; // major key
					break;
				default: // no selection
					newData[0] = 0;
			}
			
			if (timeField.checkInput() != 0) { // check time entry
				JOptionPane.showMessageDialog(this, "Please enter a valid time", "Error", JOptionPane.ERROR_MESSAGE);
				timeField.focusInvalidField();
				return;
			}
			
			if (!TempoSettings.isUnsignedInteger(tickField.getText())) { // check tick entry
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				tickField.grabFocus();
				return;
			}
			
			long newTick = Long.parseLong(tickField.getText());
			
			if (atTrackStart && (newTick != 0)) { // moving an event away from the start of the track
				Object[] options = {"Yes", "No"};
				int n = JOptionPane.showOptionDialog
				(this, "You are changing the time of a key signature event at the start of the track.  Do you want to continue?",
				 "Continue", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
				if (n == JOptionPane.NO_OPTION) return;
			}
			
			MetaMessage metaMessage = (MetaMessage)eventSource.getEvent().getMessage(); // cast as MetaMessage
			try {
				metaMessage.setMessage(0x59, newData, 2); // set attributes for this instance of MetaMessage
			} catch (InvalidMidiDataException exception) {
			}
			eventSource.getEvent().setTick(newTick); // set event to new tick value
			eventSource.setTime(newTick * ticksPerUnit); // set event source to new time value
			
			confirmed = true;
			dispose();
		}
		else if (e.getSource() == cancelButton) {
			confirmed = false;
			dispose();
		}
		
		else if (e.getSource() == timeField.getMinutes() || // press Enter in hours field
				 e.getSource() == timeField.getSeconds() || // press Enter in minutes field
				 e.getSource() == timeField.getMillis()) { // press Enter in seconds field
			
			if (timeField.checkInput() != 0) return; // ignore invalid entry
			
			double newTime = timeField.getValue(); // get value
			
			tickField.setText(Long.toString((long)(newTime / ticksPerUnit))); // recompute value in ticks
		}
		
		else if (e.getSource() == tickField) { // press Enter in tick text field
			
			if (!TempoSettings.isUnsignedInteger(tickField.getText())) return; // ignore invalid entry
			
			long newTick = Long.parseLong(tickField.getText()); // get value
			
			timeField.setValue(newTick * ticksPerUnit); // recompute value in time
		}
		
		else if (e.getSource() == majorMinorButton) { // press major-minor button
			
			if (majorMinorButton.getText().startsWith("Maj")) majorMinorButton.setText("Minor"); // major -> minor
			else majorMinorButton.setText("Major"); // minor -> major
		}
	}
	
	public final void focusGained(FocusEvent e) {
	}
	
	public final void focusLost(FocusEvent e) {
		
		if (e.getSource() == timeField.getMinutes() || // lose focus from hours field
				 e.getSource() == timeField.getSeconds() || // lose focus from minutes field
				 e.getSource() == timeField.getMillis()) { // lose focus from seconds field
			
			if (timeField.checkInput() != 0) return; // ignore invalid entry
			
			double newTime = timeField.getValue(); // get value
			
			tickField.setText(Long.toString((long)(newTime / ticksPerUnit))); // recompute value in ticks
		}
		
		else if (e.getSource() == tickField) { // lose focus from tick text field
			
			if (!TempoSettings.isUnsignedInteger(tickField.getText())) return; // ignore invalid entry
			
			long newTick = Long.parseLong(tickField.getText()); // get value
			
			timeField.setValue(newTick * ticksPerUnit); // recompute value in time
		}
	}
}
