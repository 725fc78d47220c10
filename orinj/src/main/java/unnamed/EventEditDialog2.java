/*
 * Edits one MIDI event held by a NoteView: its tick and the matching time, its channel, and, for a
 * control change on controller 7, its data2 volume value. The constructor builds three GridBag
 * panels, copies the event into the controls and flags events at tick 0. While the user types,
 * actionPerformed and focusLost keep the time and tick fields in step through tickScale. OK
 * validates both fields, writes tick, time, channel and volume back into the event, sets confirmed
 * and disposes; Cancel, or Escape through CancelAction7, clears confirmed and disposes. Callers
 * read isConfirmed and getSelectedTrack afterwards, since the track choice is not written to the
 * model here.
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
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

public final class EventEditDialog2 extends JDialog implements ActionListener, FocusListener {
	 private JComboBox eventTypeBox;
	 /**
	  * These controls are package-private so FocusOrderPolicy2 can name them in its traversal
	  * cycle.
	  */
	 JComboBox trackBox;
	 JButton okButton, cancelButton;
	 TimeField timeField;
	 JTextField tickField;
	 JComboBox channelBox;
	 JSpinner volumeSpinner;
	 private NoteView model;
	 /**
	  * Read through isConfirmed; package-private because CancelAction7 also sets it false.
	  */
	 boolean confirmed;
	 /**
	  * Multiplier from ticks to the value shown in timeField: time = tick * tickScale, and tick =
	  * time / tickScale, truncated.
	  */
	 private double tickScale;
	 /**
	  * True when the event was loaded at tick 0; OK then asks before moving it to another tick.
	  */
	 private boolean atTrackStart;
	 /**
	  * Parallel lists: statusNames[i] labels statusValues[i], and the last pair (0, "Unknown") is
	  * the fallback for commands that match nothing.
	  */
	 private Vector statusValues, statusNames;


	 public EventEditDialog2(NoteView model, Vector tracks, double tickScale) {
		 super(RampFunction.mainFrame);
		 CancelAction7 cancelAction = new CancelAction7(this);

		 setTitle("Volume");

		 /* Create main panel */
		 JPanel cp = new JPanel();
		 GridBagLayout g = new GridBagLayout();
		 GridBagConstraints c = new GridBagConstraints();
		 cp.setLayout(g);

		 /* Retain some event status values and names */
		 statusValues = new Vector(0);
		 statusNames = new Vector(0);
		 for (int i=0; i<ChannelNames.commandValues.length; i++) {
			 statusValues.add(new Integer(ChannelNames.commandValues[i]));
			 statusNames.add(ChannelNames.commandNames[i]);
		 }
		 for (int i=0; i<ChannelNames.extraCommandValues.length; i++) {
			 statusValues.add(new Integer(ChannelNames.extraCommandValues[i]));
			 statusNames.add(ChannelNames.extraCommandNames[i]);
		 }
		 // Appended last so that the lookup loop in the event display stops on it when no command
		 // matches.
		 statusValues.add(new Integer(0));
		 statusNames.add("Unknown");

		 /* Create a panel for the event type and track controls */
		 JPanel dp1 = new JPanel();
		 GridBagLayout g1 = new GridBagLayout();
		 GridBagConstraints d1 = new GridBagConstraints();
		 dp1.setLayout(g1);

		 JLabel l = new JLabel("Event type:");
		 l.setFont(Fonts.getSansSerif());
		 d1.gridx = 0;
		 d1.gridy = 0;
		 d1.anchor = GridBagConstraints.NORTHWEST;
		 d1.fill = GridBagConstraints.HORIZONTAL;
		 g1.setConstraints(l, d1);
		 dp1.add(l);

		 // Display only: it is disabled, and its selection comes from the event's command nibble.
		 eventTypeBox = new JComboBox(statusNames);
		 eventTypeBox.setEnabled(false);
		 eventTypeBox.setToolTipText("Show MIDI event type");
		 d1.gridx = 1;
		 d1.weightx = 1.0;
		 d1.insets.left = 5;
		 g1.setConstraints(eventTypeBox, d1);
		 dp1.add(eventTypeBox);

		 JLabel l2 = new JLabel("Track:");
		 l2.setFont(Fonts.getSansSerif());
		 d1.gridx = 0;
		 d1.gridy = 1;
		 d1.weightx = 0.0;
		 d1.insets.left = 0;
		 d1.insets.top = 5;
		 g1.setConstraints(l2, d1);
		 dp1.add(l2);

		 // The item index doubles as the track number: the selection is set from model.getTrack()
		 // and returned by getSelectedTrack.
		 trackBox = new JComboBox(tracks);
		 trackBox.setToolTipText("Select track to which this event belongs");
		 d1.gridx = 1;
		 d1.weightx = 1.0;
		 d1.insets.left = 5;
		 g1.setConstraints(trackBox, d1);
		 dp1.add(trackBox);

		 /* Create a panel for the OK and Cancel buttons */
		 JPanel dp2 = new JPanel();
		 GridBagLayout g2 = new GridBagLayout();
		 GridBagConstraints d2 = new GridBagConstraints();
		 dp2.setLayout(g2);

		 okButton = new JButton("OK");
		 okButton.setFont(Fonts.getSansSerif());
		 okButton.addActionListener(this);
		 d2.gridx = 0;
		 d2.gridy = 0;
		 d2.weightx = 1.0;
		 d2.weighty = 1.0;
		 d2.fill = GridBagConstraints.HORIZONTAL;
		 d2.anchor = GridBagConstraints.NORTH;
		 g2.setConstraints(okButton, d2);
		 dp2.add(okButton);

		 cancelButton = new JButton("Cancel");
		 cancelButton.setFont(Fonts.getSansSerif());
		 cancelButton.addActionListener(this);
		 // WHEN_IN_FOCUSED_WINDOW makes Escape fire CancelAction7 whichever control has focus,
		 // with the same effect as clicking Cancel.
		 cancelButton.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
		 cancelButton.getActionMap().put("pressed ESCAPE", cancelAction);
		 d2.gridy = 1;
		 d2.insets.top = 5;
		 g2.setConstraints(cancelButton, d2);
		 dp2.add(cancelButton);

		 /* Create a panel for the "Time:" and "Channel:" controls */
		 JPanel dp3 = new JPanel();
		 GridBagLayout g3 = new GridBagLayout();
		 GridBagConstraints d3 = new GridBagConstraints();
		 dp3.setLayout(g3);

		 JLabel l3 = new JLabel("Time:");
		 l3.setFont(Fonts.getSansSerif());
		 d3.gridx = 0;
		 d3.gridy = 0;
		 d3.anchor = GridBagConstraints.NORTHWEST;
		 d3.fill = GridBagConstraints.HORIZONTAL;
		 d3.weightx = 0.0;
		 g3.setConstraints(l3, d3);
		 dp3.add(l3);

		 timeField = new TimeField();
		 timeField.addFieldActionListener(this);
		 timeField.addFieldFocusListener(this);
		 timeField.setToolTipText("Enter event time");
		 d3.gridx = 1;
		 d3.weightx = 1.0;
		 d3.insets.left = 5;
		 g3.setConstraints(timeField, d3);
		 dp3.add(timeField);

		 JLabel l4 = new JLabel("Channel:");
		 l4.setFont(Fonts.getSansSerif());
		 d3.gridx = 2;
		 d3.weightx = 0.0;
		 d3.insets.left = 10;
		 g3.setConstraints(l4, d3);
		 dp3.add(l4);

		 // The selected index is used as the low nibble of the status byte, both when the event is
		 // loaded and when OK writes it.
		 channelBox = new JComboBox(ChannelNames.channelNames);
		 channelBox.setToolTipText("Select channel to which this event belongs");
		 d3.gridx = 3;
		 d3.weightx = 1.0;
		 d3.insets.left = 5;
		 g3.setConstraints(channelBox, d3);
		 dp3.add(channelBox);
		 
		 JLabel l5 = new JLabel("Tick:");
		 l5.setFont(Fonts.getSansSerif());
		 d3.gridx = 0;
		 d3.gridy = 1;
		 d3.weightx = 0.0;
		 d3.insets.left = 0;
		 d3.insets.top = 5;
		 d3.insets.bottom = 5;
		 g3.setConstraints(l5, d3);
		 dp3.add(l5);

		 tickField = new JTextField("");
		 tickField.setFont(Fonts.getSansSerif());
		 tickField.addActionListener(this);
		 tickField.addFocusListener(this);
		 tickField.setToolTipText("Enter event tick");
		 d3.gridx = 1;
		 d3.weightx = 1.0;
		 d3.insets.left = 5;
		 g3.setConstraints(tickField, d3);
		 dp3.add(tickField);

		 JLabel l6 = new JLabel("Volume:");
		 l6.setFont(Fonts.getSansSerif());
		 d3.gridx = 2;
		 d3.weightx = 0.0;
		 d3.insets.left = 10;
		 g3.setConstraints(l6, d3);
		 dp3.add(l6);
		 
		 // The range 0..127 matches a MIDI data byte, so the volume written on OK stays in range.
		 volumeSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 127, 1));
		 volumeSpinner.setToolTipText("Select volume value");
		 d3.gridx = 3;
		 d3.weightx = 1.0;
		 d3.insets.left = 5;
		 g3.setConstraints(volumeSpinner, d3);
		 dp3.add(volumeSpinner);

		 /* Now add the three panels to the main panel */
		 c.gridx = 0;
		 c.gridy = 0;
		 c.insets.top = 5;
		 c.insets.left = 5;
		 c.weightx = 1.0;
		 c.anchor = GridBagConstraints.NORTHWEST;
		 c.fill = GridBagConstraints.HORIZONTAL;
		 g.setConstraints(dp1, c);
		 cp.add(dp1);

		 c.gridx = 1;
		 c.weightx = 0.0;
		 c.insets.right = 5;
		 g.setConstraints(dp2, c);
		 cp.add(dp2);

		 c.gridx = 0;
		 c.gridy = 1;
		 c.weightx = 1.0;
		 c.insets.right = 0;
		 g.setConstraints(dp3, c);
		 cp.add(dp3);

		 getContentPane().add(cp);

		 // Replaces plain container order with FocusOrderPolicy2's fixed cycle, which starts at
		 // OK.
		 setFocusTraversalPolicy(new FocusOrderPolicy2(this));

		 /* Store it */
		 trackBox.setSelectedIndex(model.getTrack());
		 this.model = model;
		 this.tickScale = tickScale;
		 atTrackStart = false;

		 /* Display the event details */
		 MidiEvent e;
		 // With no event, the controls keep their defaults: an empty tick field, volume 0 and the
		 // first channel.
		 if ((e = model.getEvent()) != null) {
			 timeField.setValue(e.getTick() * tickScale);
			 tickField.setText(Long.toString(e.getTick()));
			 if (e.getTick() == 0) atTrackStart = true;
			 ShortMessage sm = (ShortMessage)e.getMessage();
			 int status;
			 // Masks off the channel: status 0xB3 gives command 0xB0, and below it gives channel
			 // index 3.
			 int command = (status = e.getMessage().getStatus()) & 0xf0;
			 int i;
			 // Stops one short of the sentinel, so when nothing matches, i ends on the last index
			 // and the Unknown entry is selected and warned about.
			 for (i=0; i<statusValues.size()-1; i++) {
				 if (command == ((Integer)statusValues.get(i)).intValue()) break;
			 }
			 eventTypeBox.setSelectedIndex(i);
			 if (i == statusValues.size()-1)
				 JOptionPane.showMessageDialog(this, "This is an unknown MIDI event", "Warning", JOptionPane.WARNING_MESSAGE);
			 // Only control change events load a channel and volume; each early return still calls
			 // pack so the dialog gets sized.
			 if(command != ShortMessage.CONTROL_CHANGE) {
				 pack();
				 return;
			 }
			 else
				 channelBox.setSelectedIndex(status & 0xf);
			 // Controller number 7 is MIDI channel volume; other controllers leave the spinner at
			 // 0.
			 if (sm.getData1() != 7) {
				 pack();
				 return;
			 }
			 else
				 volumeSpinner.setValue(new Integer(sm.getData2()));
		 }

		 pack();
	 }


	 /**
	  * Stays false until OK passes its checks and writes the event.
	  */
	 public final boolean isConfirmed() {
		 return confirmed;
	 }


	 /**
	  * Index of the chosen track; the caller has to apply it, because OK does not move the event
	  * between tracks.
	  */
	 public final int getSelectedTrack() {
		 return trackBox.getSelectedIndex();
	 }


	 public final void actionPerformed(ActionEvent event) {

		 /* Handle the OK button */
		 if (event.getSource() == okButton) {

			 /* Adjust the event tick */
			 if (timeField.checkInput() != 0) {
				 // The time field is checked even though the tick field decides the stored value;
				 // focusInvalidField moves focus to the part that failed.
				 JOptionPane.showMessageDialog(this, "Please enter a valid time", "Error", JOptionPane.ERROR_MESSAGE);
				 timeField.focusInvalidField();
				 return;
			 }
			 if (!TempoSettings.isUnsignedInteger(tickField.getText())) {
				 JOptionPane.showMessageDialog(this, "Please enter a valid tick number", "Error", JOptionPane.ERROR_MESSAGE);
				 tickField.grabFocus();
				 return;
			 }
			 // The tick field decides the result, and the time is recomputed from it: tick 960
			 // with tickScale 0.5 stores time 480.0.
			 long tick = Long.parseLong(tickField.getText());		 
			 
			 /* Warn user if an event at the start of the track is moved away from it */
			 if (atTrackStart && tick != 0) {
				 // The default option is No, and only choosing No aborts; closing the prompt
				 // returns CLOSED_OPTION and the edit continues.
				 Object[] options = {"Yes", "No"};
				 if (JOptionPane.showOptionDialog(this, "You are changing the time of a volume event at the start of the track.  Do you want to continue?", "Continue", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]) == JOptionPane.NO_OPTION)
					 return;
			 }
			 
			 // The event is changed in place, and tick and time are already written before
			 // setMessage runs below.
			 model.getEvent().setTick(tick);
			 model.setTime(tick * tickScale);
			 
			 ShortMessage sm;
			 // Keeps the command nibble and replaces the channel: status 0xB3 with channel index 5
			 // becomes 0xB5.
			 int status = ((sm = (ShortMessage)model.getEvent().getMessage()).getStatus() & 0xf0) | channelBox.getSelectedIndex();
			 // The controller number is kept; only data2 changes, taking the spinner value in
			 // 0..127.
			 int data1 = sm.getData1();
			 int data2 = ((Integer)volumeSpinner.getValue()).intValue();
			 // An InvalidMidiDataException is ignored, and OK still confirms.
			 try { sm.setMessage(status, data1, data2); }
			 catch (InvalidMidiDataException e) { }

			 /* Finish */
			 confirmed = true;
			 dispose();
		 }

		 /* Handle the Cancel button */
		 else if (event.getSource() == cancelButton) {
			 // Gives the same result as CancelAction7.
			 confirmed = false;
			 dispose();
		 }
		 
		 /* Handle the controls for the time field */
		 else if (event.getSource() == timeField.getMinutes() || event.getSource() == timeField.getSeconds() || event.getSource() == timeField.getMillis()) {
			 // Time to tick truncates, then the time snaps back to the tick grid: tickScale 0.5
			 // and time 100.3 give tick 200 and time 100.0.
			 if (timeField.checkInput() != 0) return;
			 long tick = (long)(timeField.getValue() / tickScale);
			 tickField.setText(Long.toString(tick));
			 timeField.setValue(tick * tickScale);
		 }
		
		 /* Handle the controls for the tick field */
		 else if (event.getSource() == tickField) {
			 // Non-numeric tick text is left as typed; OK reports it later.
			 if (!TempoSettings.isUnsignedInteger(tickField.getText())) return;
			 double tick = Long.parseLong(tickField.getText());
			 timeField.setValue(tick * tickScale);
		 }	 
	 } // actionPerformed()
	 
	 /**
	  * Required by FocusListener; gaining focus does nothing.
	  */
	 public final void focusGained(FocusEvent event) { }

	 /**
	  * Repeats the Enter-key syncing from actionPerformed, so tabbing or clicking away also
	  * updates the other field.
	  */
	 public final void focusLost(FocusEvent event) {
		 /* Handle the controls for the time field */
		 if (event.getSource() == timeField.getMinutes() || event.getSource() == timeField.getSeconds() || event.getSource() == timeField.getMillis()) {
			 if (timeField.checkInput() != 0) return;
			 long tick = (long)(timeField.getValue() / tickScale);
			 tickField.setText(Long.toString(tick));
			 timeField.setValue(tick * tickScale);
		 }
		 /* Handle the controls for the tick field */
		 else if (event.getSource() == tickField) {
			 if (!TempoSettings.isUnsignedInteger(tickField.getText())) return;
			 double tick = Long.parseLong(tickField.getText());
			 timeField.setValue(tick * tickScale);
		 }
	 }
} // class EventEditDialog2
