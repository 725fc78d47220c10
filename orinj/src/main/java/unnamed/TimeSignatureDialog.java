/*
 * Edits an existing MIDI time signature event. The constructor builds the form and, when the
 * view's event is a 0x58 meta message with at least four data bytes, fills in the track, tick,
 * time and the four signature values. actionPerformed and focusLost keep the time and tick fields
 * in step through time = tick * ticksScale. OK validates the fields, rewrites the same MetaMessage
 * in place, moves the event and disposes with confirmed set. Cancel and Escape dispose with
 * confirmed false, so callers read isConfirmed and getTrackIndex after the dialog closes.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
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
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

public final class TimeSignatureDialog extends JDialog implements ActionListener, FocusListener
{
	/**
	 * These component fields are package-private because FocusOrderPolicy compares focus targets
	 * against them directly.
	 */
	JComboBox trackCombo;
	TimeField timeField;
	JTextField tickField;
	JSpinner numeratorSpinner;
	JComboBox denominatorCombo;
	JTextField clocksPerTickField;
	JTextField clocksPerQuarterField;
	JButton okButton;
	JButton cancelButton;
	private NoteView eventTrack;
	/**
	 * Set only by the OK path and cleared by Cancel and CancelAction4; it stays false if the
	 * window is closed any other way.
	 */
	boolean confirmed;
	/**
	 * Multiplier from ticks to the time field's units; with 0.5, tick 960 shows as 480.
	 */
	private double ticksScale;
	/**
	 * True when the event started at tick 0, so OK can warn before it is moved off the track
	 * start.
	 */
	private boolean atTrackStart;

public TimeSignatureDialog(NoteView _view, Vector _trackNames, double _ticksScale)
{
	super(RampFunction.mainFrame);

	CancelAction4 cancel;

	cancel = new CancelAction4(this);

	setTitle("Time Signature");

    JPanel mainPanel;
    GridBagLayout mainLayout;
    GridBagConstraints mainConstraints;

	mainPanel = new JPanel();
	mainLayout = new GridBagLayout();
	mainConstraints = new GridBagConstraints();
	mainPanel.setLayout(mainLayout);

    JPanel eventPanel;
    GridBagLayout eventLayout;
    GridBagConstraints eventConstraints;

	eventPanel = new JPanel();
	eventLayout = new GridBagLayout();
	eventConstraints = new GridBagConstraints();
	eventPanel.setLayout(eventLayout);

	JLabel eventTypeLabel;

	eventTypeLabel = new JLabel("Event type:");
	eventTypeLabel.setFont(Fonts.getSansSerif());
	eventConstraints.gridx = 0;
	eventConstraints.gridy = 0;
	eventConstraints.weightx = 0.0;
	eventConstraints.weighty = 0.0;
	eventConstraints.anchor = GridBagConstraints.NORTHWEST;
	eventConstraints.fill = GridBagConstraints.HORIZONTAL;
	eventLayout.setConstraints(eventTypeLabel, eventConstraints);
	eventPanel.add(eventTypeLabel);

	String items[] = new String[1];
	items[0] = new String("Time signature");

	JComboBox eventTypeBox;

	eventTypeBox = new JComboBox<>(items);
	eventTypeBox.setEnabled(false);
	eventTypeBox.setToolTipText("Show MIDI event type");
	eventConstraints.gridx = 1;
	eventConstraints.weightx = 1.0;
	eventConstraints.insets.left = 5;
	eventLayout.setConstraints(eventTypeBox, eventConstraints);
	eventPanel.add(eventTypeBox);

	JLabel trackLabel;

	trackLabel = new JLabel("Track:");
	trackLabel.setFont(Fonts.getSansSerif());
	eventConstraints.gridx = 0;
	eventConstraints.gridy = 1;
	eventConstraints.weightx = 0.0;
	eventConstraints.insets.right = 0;
	eventConstraints.insets.top = 5;
	eventConstraints.insets.left = 0;
	eventLayout.setConstraints(trackLabel, eventConstraints);
	eventPanel.add(trackLabel);

	trackCombo = new JComboBox<>(_trackNames);
	trackCombo.setToolTipText("Select track to which this event belongs");
	eventConstraints.gridx = 1;
	eventConstraints.weightx = 1.0;
	eventConstraints.insets.left = 5;
	eventLayout.setConstraints(trackCombo, eventConstraints);
	eventPanel.add(trackCombo);

	JLabel timeLabel;

	timeLabel = new JLabel("Time:");
	timeLabel.setFont(Fonts.getSansSerif());
	eventConstraints.gridx = 0;
	eventConstraints.gridy = 2;
	eventConstraints.weightx = 0.0;
	eventConstraints.insets.right = 0;
	eventConstraints.insets.left = 0;
	eventLayout.setConstraints(timeLabel, eventConstraints);
	eventPanel.add(timeLabel);

    JPanel timePanel;
    GridBagLayout timeLayout;
    GridBagConstraints timeConstraints;

	timePanel = new JPanel();
	timeLayout = new GridBagLayout();
	timeConstraints = new GridBagConstraints();
	timePanel.setLayout(timeLayout);

	timeField = new TimeField();
	timeField.addFieldActionListener(this);
	timeField.addFieldFocusListener(this);
	timeField.setToolTipText("Enter event time");
	timeConstraints.gridx = 0;
	timeConstraints.gridy = 0;
	timeConstraints.weightx = 1.0;
	timeConstraints.weighty = 1.0;
	timeConstraints.anchor = GridBagConstraints.NORTHWEST;
	timeConstraints.fill = GridBagConstraints.HORIZONTAL;
	timeLayout.setConstraints(timeField, timeConstraints);
	timePanel.add(timeField);

	JLabel tickLabel;

	tickLabel = new JLabel("Tick:");
	tickLabel.setFont(Fonts.getSansSerif());
	timeConstraints.gridx = 1;
	timeConstraints.weightx = 0.0;
	timeConstraints.insets.left = 5;
	timeLayout.setConstraints(tickLabel, timeConstraints);
	timePanel.add(tickLabel);

	tickField = new JTextField("0");
	tickField.addActionListener(this);
	tickField.addFocusListener(this);
	tickField.setToolTipText("Enter event tick");
	timeConstraints.gridx = 2;
	timeConstraints.weightx = 1.0;
	timeLayout.setConstraints(tickField, timeConstraints);
	timePanel.add(tickField);

	eventConstraints.gridx = 1;
	eventConstraints.weightx = 1.0;
	eventConstraints.insets.left = 5;
	eventLayout.setConstraints(timePanel, eventConstraints);
	eventPanel.add(timePanel);

	mainConstraints.gridx = 0;
	mainConstraints.gridy = 0;
	mainConstraints.weightx = 1.0;
	mainConstraints.weighty = 0.0;
	mainConstraints.insets.top = 5;
	mainConstraints.insets.left = 5;
	mainConstraints.anchor = GridBagConstraints.NORTHWEST;
	mainConstraints.fill = GridBagConstraints.HORIZONTAL;
	mainLayout.setConstraints(eventPanel, mainConstraints);
	mainPanel.add(eventPanel);

    JPanel buttonPanel;
    GridBagLayout buttonLayout;
    GridBagConstraints buttonConstraints;

	buttonPanel = new JPanel();
	buttonLayout = new GridBagLayout();
	buttonConstraints = new GridBagConstraints();
	buttonPanel.setLayout(buttonLayout);

	okButton = new JButton("OK");
	okButton.setFont(Fonts.getSansSerif());
	okButton.addActionListener(this);
	buttonConstraints.gridx = 0;
	buttonConstraints.gridy = 0;
	buttonConstraints.weightx = 1.0;
	buttonConstraints.weighty = 1.0;
	buttonConstraints.anchor = GridBagConstraints.NORTHWEST;
	buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
	buttonLayout.setConstraints(okButton, buttonConstraints);
	buttonPanel.add(okButton);

	cancelButton = new JButton("Cancel");
	cancelButton.setFont(Fonts.getSansSerif());
	cancelButton.addActionListener(this);
	// Escape is bound in the whole focused window, not only on the button, so it cancels from any
	// field through CancelAction4.
	cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
	cancelButton.getActionMap().put("pressed ESCAPE", cancel);
	buttonConstraints.gridy = 1;
	buttonConstraints.insets.top = 5;
	buttonLayout.setConstraints(cancelButton, buttonConstraints);
	buttonPanel.add(cancelButton);

	mainConstraints.gridx = 2;
	mainConstraints.weightx = 0.0;
	mainConstraints.insets.right = 5;
	mainLayout.setConstraints(buttonPanel, mainConstraints);
	mainPanel.add(buttonPanel);

    JPanel signaturePanel;
    GridBagLayout signatureLayout;
    GridBagConstraints signatureConstraints;

	signaturePanel = new JPanel();
	signatureLayout = new GridBagLayout();
	signatureConstraints = new GridBagConstraints();
	signaturePanel.setLayout(signatureLayout);

	JLabel signatureLabel;

	signatureLabel = new JLabel("Time signature:");
	signatureLabel.setFont(Fonts.getSansSerif());
	signatureConstraints.gridx = 0;
	signatureConstraints.gridy = 0;
	signatureConstraints.weightx = 1.0;
	signatureConstraints.weighty = 0.0;
	signatureConstraints.anchor = GridBagConstraints.NORTHWEST;
	signatureConstraints.fill = GridBagConstraints.HORIZONTAL;
	signatureConstraints.insets.top = 5;
	signatureConstraints.insets.left = 5;
	signatureLayout.setConstraints(signatureLabel, signatureConstraints);
	signaturePanel.add(signatureLabel);

	// Numerator starts at 4 and is limited to 2..32 in steps of 1.
	numeratorSpinner = new JSpinner(new SpinnerNumberModel(4, 2, 32, 1));
	numeratorSpinner.setToolTipText("Select time signature numerator");
	signatureConstraints.gridx = 1;
	signatureLayout.setConstraints(numeratorSpinner, signatureConstraints);
	signaturePanel.add(numeratorSpinner);

	JLabel separatorLabel;

	// The divider between numerator and denominator is the platform file separator character.
	separatorLabel = new JLabel(File.separator);
	separatorLabel.setFont(Fonts.getSansSerif());
	signatureConstraints.gridx = 2;
	signatureLayout.setConstraints(separatorLabel, signatureConstraints);
	signaturePanel.add(separatorLabel);

	// A choice's index is the power of two it shows ("8" is index 3, 2^3), which is exactly what
	// byte 1 of a MIDI time signature holds, so the index is read and written directly.
	String[] denominators = {"1", "2", "4", "8", "16", "32"};

	denominatorCombo = new JComboBox<>(denominators);
	denominatorCombo.setToolTipText("Select time signature denominator");
	signatureConstraints.gridx = 3;
	signatureLayout.setConstraints(denominatorCombo, signatureConstraints);
	signaturePanel.add(denominatorCombo);

	JLabel clocksTickLabel;

	clocksTickLabel = new JLabel("MIDI clocks per metronome tick:");
	clocksTickLabel.setFont(Fonts.getSansSerif());
	signatureConstraints.gridx = 0;
	signatureConstraints.gridy = 1;
	signatureLayout.setConstraints(clocksTickLabel, signatureConstraints);
	signaturePanel.add(clocksTickLabel);

	// Both clock fields start empty and get text only from an existing event's data.
	clocksPerTickField = new JTextField(2);
	clocksPerTickField.setToolTipText("Enter MIDI clocks per tick");
	signatureConstraints.gridx = 1;
	signatureLayout.setConstraints(clocksPerTickField, signatureConstraints);
	signaturePanel.add(clocksPerTickField);

	JLabel clocksQuarterLabel;

	clocksQuarterLabel = new JLabel("MIDI clocks per quarter note:");
	clocksQuarterLabel.setFont(Fonts.getSansSerif());
	signatureConstraints.gridx = 0;
	signatureConstraints.gridy = 2;
	signatureLayout.setConstraints(clocksQuarterLabel, signatureConstraints);
	signaturePanel.add(clocksQuarterLabel);

	clocksPerQuarterField = new JTextField(2);
	clocksPerQuarterField.setToolTipText("Enter MIDI clocks per quarter note");
	signatureConstraints.gridx = 1;
	signatureLayout.setConstraints(clocksPerQuarterField, signatureConstraints);
	signaturePanel.add(clocksPerQuarterField);

	JPanel filler;

	filler = new JPanel();
	signatureConstraints.gridy = 2;
	signatureConstraints.weighty = 1.0;
	signatureConstraints.fill = GridBagConstraints.BOTH;
	signatureLayout.setConstraints(filler, signatureConstraints);
	signaturePanel.add(filler);

	mainConstraints.gridx = 0;
	mainConstraints.gridy = 1;
	mainConstraints.weightx = 1.0;
	mainConstraints.weighty = 1.0;
	mainConstraints.insets.bottom = 5;
	mainConstraints.insets.right = 0;
	mainLayout.setConstraints(signaturePanel, mainConstraints);
	mainPanel.add(signaturePanel);

	getContentPane().add(mainPanel);
	setFocusTraversalPolicy(new FocusOrderPolicy(this));
	confirmed = false;
	eventTrack = _view;
	ticksScale = _ticksScale;
	// The view's track number is used directly as the combo index, so the track name list must be
	// in track order.
	trackCombo.setSelectedIndex(_view.getTrack());

	atTrackStart = false;

	MidiEvent event;

	if ((event = _view.getEvent()) != null)
	{
		long tick;

		tick = event.getTick();
		tickField.setText(Long.toString(tick));
		// Time is derived from the tick rather than stored separately, e.g. tick 480 with scale
		// 2.0 shows 960.
		timeField.setValue(tick * ticksScale);

		// Only an event at exactly tick 0 counts as the track start.
		if (tick == 0)
			atTrackStart = true;

		int status;

		if ((status = event.getMessage().getStatus()) == MetaMessage.META)
		{
			MetaMessage message;

			message = (MetaMessage)event.getMessage();

			if (message.getType() == 0x58)
			{
				byte data[];

				data = message.getData();

				// Data shorter than four bytes leaves every signature control at its default.
				if (data.length >= 4)
				{
					// Masking with 0xFF reads each byte as 0..255 instead of a negative Java byte,
					// e.g. stored -128 shows as 128.
					numeratorSpinner.setValue(new Integer(data[0] & 0xFF));
					// The denominator byte is the exponent, so 3 selects "8" for a 6/8 signature.
					denominatorCombo.setSelectedIndex(data[1] & 0xFF);
					clocksPerTickField.setText(Integer.toString(data[2] & 0xFF));
					clocksPerQuarterField.setText(Integer.toString(data[3] & 0xFF));
				}
			}
		}
	}

	// Packing comes last so the dialog is sized with the prefilled values in place.
	pack();
}

public final boolean isConfirmed()
{
	return confirmed;
}

public final int getTrackIndex()
{
	// Still readable after dispose, since the combo keeps its selection.
	return trackCombo.getSelectedIndex();
}

@Override
public final void actionPerformed(ActionEvent _event)
{
	if (_event.getSource() == okButton)
	{
		// Any track other than the first needs a confirmation before the edit is applied.
		if (trackCombo.getSelectedIndex() != 0)
		{
			Object options[];

			options = new Object[2];
			options[0] = "Yes";
			options[1] = "No";

			int n;

			n = JOptionPane.showOptionDialog(this, "It is recommended that tempo events are kept on the first track.  Do you want to continue?", "Continue", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);

			// Only an explicit No keeps the dialog open; closing the prompt returns CLOSED_OPTION
			// and the edit goes ahead.
			if (n == JOptionPane.NO_OPTION)
				return;
		}

		byte data[];

		data = new byte[4];

		Integer numerator;

		numerator = (Integer)numeratorSpinner.getValue();

		data[0] = (byte)numerator.intValue();
		// Stores the combo index as the power-of-two exponent, e.g. "16" becomes 4.
		data[1] = (byte)denominatorCombo.getSelectedIndex();

		// Fields are checked in order (clocks per tick, clocks per quarter, time, tick) and the
		// first bad one gets focus while the dialog stays open; nothing is written to the event
		// until all of them pass.
		if (TempoSettings.isUnsignedInteger(clocksPerTickField.getText()) == false)
		{
			JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
			clocksPerTickField.grabFocus();
			return;
		}

		// The cast keeps only the low 8 bits, so 24 stores 24 but 300 stores 44.
		data[2] = (byte)Integer.parseInt(clocksPerTickField.getText());

		if (TempoSettings.isUnsignedInteger(clocksPerQuarterField.getText()) == false)
		{
			JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
			clocksPerQuarterField.grabFocus();
			return;
		}

		data[3] = (byte)Integer.parseInt(clocksPerQuarterField.getText());

		// A nonzero result from checkInput means the time entry is invalid; focusInvalidField
		// moves to the part at fault.
		if (timeField.checkInput() != 0)
		{
			JOptionPane.showMessageDialog(this, "Please enter a valid time", "Error", JOptionPane.ERROR_MESSAGE);
			timeField.focusInvalidField();
			return;
		}

		if (TempoSettings.isUnsignedInteger(tickField.getText()) == false)
		{
			JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
			tickField.grabFocus();
			return;
		}

		long tick;

		// The tick typed in the tick field wins over the time field; the time is recomputed from
		// it below.
		tick = Long.parseLong(tickField.getText());

		// Moving an event away from tick 0 asks first; leaving it at 0, or moving a later event,
		// does not.
		if (atTrackStart && (tick != 0))
		{
			Object options[];

			options = new Object[2];
			options[0] = "Yes";
			options[1] = "No";

			int n;

			n = JOptionPane.showOptionDialog(this, "You are changing the time of a time signature event at the start of the track.  Do you want to continue?", "Continue", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

			if (n == JOptionPane.NO_OPTION)
				return;
		}

		MetaMessage message;

		// The message object is edited in place rather than replaced, so the event the view holds
		// carries the new signature.
		message = (MetaMessage)eventTrack.getEvent().getMessage();

		try
		{
			// The fixed length 4 writes all four bytes: numerator, denominator exponent, clocks
			// per tick, clocks per quarter.
			message.setMessage(0x58, data, 4);
		}
		catch (InvalidMidiDataException imde)
		{
		}

		eventTrack.getEvent().setTick(tick);
		// The view's time uses the same tick * ticksScale conversion as the time field.
		eventTrack.setTime(tick * ticksScale);
		confirmed = true;
		dispose();
	}
	else if (_event.getSource() == cancelButton)
	{
		confirmed = false;
		dispose();
	}
	else if ((_event.getSource() == timeField.getMinutes()) || (_event.getSource() == timeField.getSeconds()) || (_event.getSource() == timeField.getMillis()))
	{
		if (timeField.checkInput() != 0)
			return;

		double time;

		time = timeField.getValue();
		// Division truncates toward zero, so time 1000 at scale 0.3 gives tick 3333; converting
		// back gives 999.9, and a round trip can shift the time slightly.
		tickField.setText(Long.toString((long)(time / ticksScale)));
	}
	else if (_event.getSource() == tickField)
	{
		// Text that is not an unsigned integer leaves the time field unchanged, so the user can
		// keep editing.
		if (TempoSettings.isUnsignedInteger(tickField.getText()) == false)
			return;

		long tick;

		tick = Long.parseLong(tickField.getText());
		timeField.setValue(tick * ticksScale);
	}
}

@Override
public final void focusGained(FocusEvent _event)
{
}

/**
 * Applies the same sync as pressing Enter, so tabbing out of the time or tick fields also updates
 * the other one.
 */
@Override
public final void focusLost(FocusEvent _event)
{
	if ((_event.getSource() == timeField.getMinutes()) || (_event.getSource() == timeField.getSeconds()) || (_event.getSource() == timeField.getMillis()))
	{
		if (timeField.checkInput() != 0)
			return;

		double time;

		time = timeField.getValue();
		tickField.setText(Long.toString((long)(time / ticksScale)));
	}
	else if (_event.getSource() == tickField)
	{
		if (TempoSettings.isUnsignedInteger(tickField.getText()) == false)
			return;

		long tick;

		tick = Long.parseLong(tickField.getText());
		timeField.setValue(tick * ticksScale);
	}
}

}
