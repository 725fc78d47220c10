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
import javax.sound.midi.MidiMessage;
import javax.swing.Action;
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

// Dialog for editing a tempo event.
public final class TempoDialog extends JDialog
    implements ActionListener, FocusListener, ChangeListener
{
    JComboBox trackBox;
    TimeField timeField;
    JTextField tickField;
    JTextField microsecondsField;
    JSpinner bpmSpinner;

    JButton okButton;
    JButton cancelButton;

    private NoteView tempoEvent;
    boolean confirmed;

    // Scale used to convert between ticks and time
    private double tickScale;

    // True if the event is a tempo event _at the start of the track_
    private boolean atTrackStart;

    // Constructor
    public TempoDialog(NoteView _tempoEvent, Vector trackList,
	double _tickScale)
    {
	super(RampFunction.mainFrame);

	Action cancelAction = new CancelAction3(this);

	setTitle("Tempo");

	JPanel contents = new JPanel();
	GridBagLayout g1 = new GridBagLayout();
	GridBagConstraints gc1 = new GridBagConstraints();

	contents.setLayout(g1);

	JPanel northPanel = new JPanel();
	GridBagLayout g2 = new GridBagLayout();
	GridBagConstraints gc2 = new GridBagConstraints();

	northPanel.setLayout(g2);

	// Create a label for event type
	JLabel label = new JLabel("Event type:");
	label.setFont(Fonts.getSansSerif());
	gc2.gridx = 0;
	gc2.gridy = 0;
	gc2.weightx = 0.0;
	gc2.weighty = 0.0;
	gc2.anchor = GridBagConstraints.NORTHWEST;
	gc2.fill = GridBagConstraints.HORIZONTAL;
	g2.setConstraints(label, gc2);
	northPanel.add(label);

	// Create a combo box with type of event which is disabled
	String[] typeNames = new String[1];
	typeNames[0] = new String("Tempo");
	JComboBox typeBox = new JComboBox(typeNames);
	typeBox.setEnabled(false);
	typeBox.setToolTipText("Show MIDI event type");
	gc2.gridx = 1;
	gc2.weightx = 1.0;
	gc2.insets.left = 5;
	g2.setConstraints(typeBox, gc2);
	northPanel.add(typeBox);

	// Create a label for track
	label = new JLabel("Track:");
	label.setFont(Fonts.getSansSerif());
	gc2.gridx = 0;
	gc2.gridy = 1;
	gc2.weightx = 0.0;
	gc2.insets.right = 0;
	gc2.insets.top = 5;
	gc2.insets.left = 0;
	g2.setConstraints(label, gc2);
	northPanel.add(label);

	// Create a combo box allowing user to select a track
	trackBox = new JComboBox(trackList);
	trackBox.setToolTipText("Select track to which this event " +
	    "belongs");
	gc2.gridx = 1;
	gc2.weightx = 1.0;
	gc2.insets.left = 5;
	g2.setConstraints(trackBox, gc2);
	northPanel.add(trackBox);

	// Create a label for time
	label = new JLabel("Time:");
	label.setFont(Fonts.getSansSerif());
	gc2.gridx = 0;
	gc2.gridy = 2;
	gc2.weightx = 0.0;
	gc2.insets.right = 0;
	gc2.insets.left = 0;
	g2.setConstraints(label, gc2);
	northPanel.add(label);

	// Create a panel for time and tick
	JPanel timePanel = new JPanel();
	GridBagLayout g6 = new GridBagLayout();
	GridBagConstraints gc6 = new GridBagConstraints();

	timePanel.setLayout(g6);

	// Create a time field
	timeField = new TimeField();
	timeField.addFieldActionListener(this);
	timeField.addFieldFocusListener(this);
	timeField.setToolTipText("Enter event time");
	gc6.gridx = 0;
	gc6.gridy = 0;
	gc6.weightx = 1.0;
	gc6.weighty = 1.0;
	gc6.anchor = GridBagConstraints.NORTHWEST;
	gc6.fill = GridBagConstraints.HORIZONTAL;
	g6.setConstraints(timeField, gc6);
	timePanel.add(timeField);

	// Create a label for tick
	label = new JLabel("Tick:");
	label.setFont(Fonts.getSansSerif());
	gc6.gridx = 1;
	gc6.weightx = 0.0;
	gc6.insets.left = 5;
	g6.setConstraints(label, gc6);
	timePanel.add(label);

	// Create a tick field
	tickField = new JTextField("0");
	tickField.addActionListener(this);
	tickField.addFocusListener(this);
	tickField.setToolTipText("Enter event tick");
	gc6.gridx = 2;
	gc6.weightx = 1.0;
	g6.setConstraints(tickField, gc6);
	timePanel.add(tickField);

	gc2.gridx = 1;
	gc2.weightx = 1.0;
	gc2.insets.left = 5;
	g2.setConstraints(timePanel, gc2);
	northPanel.add(timePanel);

	gc1.gridx = 0;
	gc1.gridy = 0;
	gc1.weightx = 1.0;
	gc1.weighty = 0.0;
	gc1.insets.top = 5;
	gc1.insets.left = 5;
	gc1.anchor = GridBagConstraints.NORTHWEST;
	gc1.fill = GridBagConstraints.HORIZONTAL;
	g1.setConstraints(northPanel, gc1);
	contents.add(northPanel);

	JPanel eastPanel = new JPanel();
	GridBagLayout g5 = new GridBagLayout();
	GridBagConstraints gc5 = new GridBagConstraints();

	eastPanel.setLayout(g5);

	// Create an OK button
	okButton = new JButton("OK");
	okButton.setFont(Fonts.getSansSerif());
	okButton.addActionListener(this);
	gc5.gridx = 0;
	gc5.gridy = 0;
	gc5.weightx = 1.0;
	gc5.weighty = 1.0;
	gc5.anchor = GridBagConstraints.NORTHWEST;
	gc5.fill = GridBagConstraints.HORIZONTAL;
	g5.setConstraints(okButton, gc5);
	eastPanel.add(okButton);

	// Create a Cancel button
	cancelButton = new JButton("Cancel");
	cancelButton.setFont(Fonts.getSansSerif());
	cancelButton.addActionListener(this);
	cancelButton.getInputMap(JComponent.
	    WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"),
	    "pressed ESCAPE");
	cancelButton.getActionMap().put("pressed ESCAPE", cancelAction);
	gc5.gridy = 1;
	gc5.insets.top = 5;
	g5.setConstraints(cancelButton, gc5);
	eastPanel.add(cancelButton);

	gc1.gridx = 2;
	gc1.weightx = 0.0;
	gc1.insets.right = 5;
	g1.setConstraints(eastPanel, gc1);
	contents.add(eastPanel);

	JPanel centerPanel = new JPanel();
	GridBagLayout g3 = new GridBagLayout();
	GridBagConstraints gc3 = new GridBagConstraints();

	centerPanel.setLayout(g3);

	// Create a label for microseconds per quarter note
	label = new JLabel("Microseconds per quarter note:");
	label.setFont(Fonts.getSansSerif());
	gc3.gridx = 0;
	gc3.gridy = 0;
	gc3.weightx = 1.0;
	gc3.weighty = 0.0;
	gc3.anchor = GridBagConstraints.NORTHWEST;
	gc3.fill = GridBagConstraints.HORIZONTAL;
	gc3.insets.top = 5;
	gc3.insets.left = 5;
	g3.setConstraints(label, gc3);
	centerPanel.add(label);

	// Create a tempo box
	microsecondsField = new JTextField(7);
	microsecondsField.setToolTipText("Enter tempo in microseconds " +
	    "per quarter note");
	microsecondsField.addActionListener(this);
	microsecondsField.addFocusListener(this);
	gc3.gridx = 1;
	g3.setConstraints(microsecondsField, gc3);
	centerPanel.add(microsecondsField);

	// Create a label for bpm spinner
	label = new JLabel("Quarter notes per minute:");
	label.setFont(Fonts.getSansSerif());
	gc3.gridx = 0;
	gc3.gridy = 1;
	g3.setConstraints(label, gc3);
	centerPanel.add(label);

	// Create a spinner to change bpm
	SpinnerNumberModel sSpinnerModel = new SpinnerNumberModel(120,
	    20, 200, 1);
	bpmSpinner = new JSpinner(sSpinnerModel);
	bpmSpinner.setToolTipText("Enter tempo in quarter notes per " +
	    "minute");
	bpmSpinner.addChangeListener(this);
	gc3.gridx = 1;
	g3.setConstraints(bpmSpinner, gc3);
	centerPanel.add(bpmSpinner);

	JPanel center2Panel = new JPanel();

	gc3.gridy = 1;
	gc3.weighty = 1.0;
	gc3.fill = GridBagConstraints.BOTH;
	g3.setConstraints(center2Panel, gc3);
	centerPanel.add(center2Panel);

	gc1.gridx = 0;
	gc1.gridy = 1;
	gc1.weightx = 1.0;
	gc1.weighty = 1.0;
	gc1.insets.bottom = 5;
	gc1.insets.right = 0;
	g1.setConstraints(centerPanel, gc1);
	contents.add(centerPanel);

	getContentPane().add(contents);

	setFocusTraversalPolicy(new TempoFocusPolicy(this));

	confirmed = false;

	// Grab the event
	tempoEvent = _tempoEvent;

	// Store the time scale
	tickScale = _tickScale;

	// Initialize the track combo box
	trackBox.setSelectedIndex(tempoEvent.getTrack());

	MidiEvent e = tempoEvent.getEvent();
	if (e != null)
	{
	    // Set the time fields
	    long tick = e.getTick();
	    tickField.setText(Long.toString(tick));
	    timeField.setValue(tick * tickScale);

	    atTrackStart = false;
	    if (tick == 0)
	    {
		atTrackStart = true;
	    }

	    // Grab the event message
	    MidiMessage m = e.getMessage();

	    // If this isn't a meta message do nothing
	    int status = m.getStatus();
	    if (status != MetaMessage.META)
	    {
		pack();
		return;
	    }
	    MetaMessage meta = (MetaMessage)m;

	    // If this isn't a tempo message do nothing
	    int type = meta.getType();
	    if (type != 0x51)
	    {
		pack();
		return;
	    }

	    // There should be three data bytes:  the actual tempo
	    byte[] data = meta.getData();
	    if (data.length < 3)
	    {
		pack();
		return;
	    }

	    // Combine the three tempo bytes into one unsigned value
	    int msBeats = (data[2] & 0xff) +
		((data[1] & 0xff) << 8) +
		((data[0] & 0xff) << 16);

	    // Initialize the microseconds field
	    microsecondsField.setText(Integer.toString(msBeats));

	    // Initialize the spinner
	    int bpmSpinnerStart = (int)((60.0 * 1000000.0) / msBeats);
	    bpmSpinner.setValue(new Integer(bpmSpinnerStart));
	}

	pack();
    }

    // Return true if the event was confirmed, false if it was cancelled
    public final boolean isConfirmed()
    {
	return confirmed;
    }

    // Return the selected track index
    public final int getTrackIndex()
    {
	return trackBox.getSelectedIndex();
    }

    // Event handler for buttons and text fields
    public final void actionPerformed(ActionEvent e)
    {
	if (e.getSource() == okButton)
	{
	    if (trackBox.getSelectedIndex() != 0)
	    {
		// Popup a dialog box asking if this is really what
		// the user wants to do.
		Object[] options;
		options = new Object[2];
		options[0] = "Yes";
		options[1] = "No";

		int action = JOptionPane.showOptionDialog(this,
		    "It is recommended that tempo events are kept on the " +
		    "first track.  Do you want to continue?",
		    "Continue",
		    JOptionPane.YES_NO_OPTION,
		    JOptionPane.WARNING_MESSAGE,
		    null,
		    options,
		    options[1]);

		if (action == JOptionPane.NO_OPTION)	// No
		{
		    return;
		}
	    }

	    // If the tempo box is non-zero non-negative integer, then
	    // get the value.  Otherwise, display error
	    if (TempoSettings.isNonZeroInteger(microsecondsField.
		getText()) == false)
	    {
		JOptionPane.showMessageDialog(this,
		    "Please enter a valid number",
		    "Error",
		    JOptionPane.ERROR_MESSAGE);
		microsecondsField.grabFocus();
		return;
	    }
	    int microseconds = Integer.parseInt(
		microsecondsField.getText());

	    // Create the data bytes
	    byte[] data = new byte[3];
	    data[0] = (byte)(microseconds >>> 16);
	    data[1] = (byte)(microseconds >>> 8);
	    data[2] = (byte)microseconds;

	    // Check time for correctness
	    if (timeField.checkInput() != 0)
	    {
		JOptionPane.showMessageDialog(this,
		    "Please enter a valid time",
		    "Error",
		    JOptionPane.ERROR_MESSAGE);
		timeField.focusInvalidField();
		return;
	    }

	    // Check tick for correctness
	    if (TempoSettings.isUnsignedInteger(tickField.getText()) ==
		false)
	    {
		JOptionPane.showMessageDialog(this,
		    "Please enter a valid number",
		    "Error",
		    JOptionPane.ERROR_MESSAGE);
		tickField.grabFocus();
		return;
	    }
	    long tick = Long.parseLong(tickField.getText());

	    // If we're at the start of the track and the user is changing
	    // the tick away, then warn that this isn't a good idea.
	    if (atTrackStart == true && tick != 0)
	    {
		// Popup a dialog box asking if this is really what
		// the user wants to do.
		Object[] options;
		options = new Object[2];
		options[0] = "Yes";
		options[1] = "No";

		int action = JOptionPane.showOptionDialog(this,
		    "You are changing the time of a tempo event at the " +
		    "start of the track.  Do you want to continue?",
		    "Continue",
		    JOptionPane.YES_NO_OPTION,
		    JOptionPane.WARNING_MESSAGE,
		    null,
		    options,
		    options[1]);

		if (action == JOptionPane.NO_OPTION)	// No
		{
		    return;
		}
	    }

	    // Cast the message to a MetaMessage and set it
	    MetaMessage m =
		(MetaMessage)(tempoEvent.getEvent().getMessage());
	    try
	    {
		m.setMessage(0x51, data, 3);
	    }
	    catch (InvalidMidiDataException ime)
	    {
		// This must never occur since we create the bytes ourselves
	    }

	    // Set the event's tick
	    tempoEvent.getEvent().setTick(tick);
	    tempoEvent.setTime(tick * tickScale);

	    confirmed = true;
	    dispose();
	}
	else if (e.getSource() == cancelButton)
	{
	    confirmed = false;
	    dispose();
	}

	// Hour, minute, and millisecond fields
	else if (e.getSource() == timeField.getMinutes() ||
	    e.getSource() == timeField.getSeconds() ||
	    e.getSource() == timeField.getMillis())
	{
	    if (timeField.checkInput() != 0)
	    {
		return;
	    }

	    // Recalculate tick based on the value of the timeField
	    double time = timeField.getValue();
	    tickField.setText(Long.toString((long)(time / tickScale)));
	}

	// If the user hits <enter> in the tick box we update time box
	// to show the time corresponding to that number of ticks
	else if (e.getSource() == tickField)
	{
	    if (TempoSettings.isUnsignedInteger(tickField.getText()) ==
		false)  { return;}
	    long tick = Long.parseLong(tickField.getText());
	    timeField.setValue(tick * tickScale);
	}
	// If the user hits <enter> in the tempo field, we update
	// the BPM spinner
	else if (e.getSource() == microsecondsField)
	{
	    // If the tempo box is non-zero non-negative integer, then
	    // get the value.  Otherwise, do nothing
	    if (TempoSettings.isNonZeroInteger(
		microsecondsField.getText()) == false)
	    {
		return;
	    }
	    long msBeats = Long.parseLong(microsecondsField.getText());

	    int bpmSpinnerStart = (int)((60.0 * 1000000.0) / msBeats);
	    bpmSpinner.setValue(new Integer(bpmSpinnerStart));
	}
    }

    // Event handler for text field focus events
    public final void focusLost(FocusEvent e)
    {
	// Hour, minute, and millisecond fields
	if (e.getSource() == timeField.getMinutes() ||
	    e.getSource() == timeField.getSeconds() ||
	    e.getSource() == timeField.getMillis())
	{
	    if (timeField.checkInput() != 0)
	    {
		return;
	    }

	    // Recalculate tick based on the value of the
	    // timeField
	    double time = timeField.getValue();
	    tickField.setText(Long.toString((long)(time / tickScale)));
	}

	// If the tick box loses focus we update
	// time box to show the time corresponding to that number
	// of ticks
	else if (e.getSource() == tickField)
	{
	    if (TempoSettings.isUnsignedInteger(tickField.
		getText()) == false)
	    {
		return;
	    }
	    long tick = Long.parseLong(tickField.getText());
	    timeField.setValue(tick * tickScale);
	}
	// If we lost focus on the tempo box, then
	// update the BPM spinner
	else if (e.getSource() == microsecondsField)
	{
	    // If the tempo box is non-zero non-negative integer, then
	    // get the value.  Otherwise, do nothing
	    if (TempoSettings.isNonZeroInteger(
		microsecondsField.getText()) == false)
	    {
		return;
	    }
	    long msPerBeat = Long.parseLong(microsecondsField.getText());

	    int bpmSpinnerStart = (int)((60.0 * 1000000.0) / msPerBeat);
	    bpmSpinner.setValue(new Integer(bpmSpinnerStart));
	}
    }

    public final void focusGained(FocusEvent e)
    {
    }

    // Event handler for bpm spinner
    public final void stateChanged(ChangeEvent e)
    {
	if (e.getSource() == bpmSpinner)
	{
	    int bpm = ((Integer) bpmSpinner.getValue()).intValue();

	    // Keep the typed tempo if it already matches this bpm
	    String text = microsecondsField.getText();
	    if (TempoSettings.isNonZeroInteger(text) &&
		(int)((60.0 * 1000000.0) / Long.parseLong(text)) == bpm)
	    {
		return;
	    }
	    microsecondsField.setText(
		Integer.toString((int)((60.0 * 1000000.0) / bpm)));
	}
    }

}
