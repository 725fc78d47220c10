/*
 * Dialog that shows and edits the five fields of a SMPTE offset meta event as hours, minutes,
 * seconds, frames and fractions. The constructor decodes the fields from the given MidiEvent only
 * when the message is a meta message with the expected type and length bytes. Otherwise the text
 * fields stay empty and the stored values stay 0. OK checks the fields in order, stores each
 * parsed value as it passes, and sets confirmed only when all five are accepted. Callers read
 * isConfirmed and then the five getters; the dialog does not write anything back into the event.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public final class SmpteOffsetDialog extends JDialog implements ActionListener
{
	private JTextField hoursField;
	private JTextField minutesField;
	private JTextField secondsField;
	private JTextField framesField;
	private JTextField fractionsField;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Package-private so SmpteCancelAction can clear it on Escape.
	 */
	boolean confirmed;
	private MidiEvent midiEvent;
	/**
	 * These hold the decoded values at first, and OK overwrites them one by one as each field
	 * passes its checks.
	 */
	private int hours;
	private int minutes;
	private int seconds;
	private int frames;
	private int fractions;

	public SmpteOffsetDialog(MidiEvent midiEvent)
	{
		super(RampFunction.mainFrame);
		SmpteCancelAction cancelAction;
		cancelAction = new SmpteCancelAction(this);

		setTitle("SMPTE Offset (hh:mm:ss:fr.ff)");
		JPanel panel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gridbag);

		JLabel label;
		label = new JLabel("hh");
		label.setFont(Fonts.getSansSerif());
		// GridBagLayout.setConstraints copies c, so the later edits to this shared object affect
		// only components added afterward.
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets.bottom = 5;
		c.insets.left = 5;
		c.insets.top = 5;
		c.anchor = GridBagConstraints.NORTHWEST;
		gridbag.setConstraints(label, c);
		panel.add(label);

		hoursField = new JTextField(2);
		hoursField.setToolTipText("Enter hours in SMPTE delay");
		c.gridy = 1;
		gridbag.setConstraints(hoursField, c);
		panel.add(hoursField);

		// The separator keeps gridy 1 from the field before it, so separators sit in the field row
		// between the inputs, under no heading.
		label = new JLabel(":");
		label.setFont(Fonts.getSansSerif());
		c.gridx = 1;
		gridbag.setConstraints(label, c);
		panel.add(label);

		label = new JLabel("mm");
		label.setFont(Fonts.getSansSerif());
		c.gridx = 2;
		c.gridy = 0;
		gridbag.setConstraints(label, c);
		panel.add(label);

		minutesField = new JTextField(2);
		minutesField.setToolTipText("Enter minutes in SMPTE delay");
		c.gridy = 1;
		gridbag.setConstraints(minutesField, c);
		panel.add(minutesField);

		label = new JLabel(":");
		label.setFont(Fonts.getSansSerif());
		c.gridx = 3;
		gridbag.setConstraints(label, c);
		panel.add(label);

		label = new JLabel("ss");
		label.setFont(Fonts.getSansSerif());
		c.gridx = 4;
		c.gridy = 0;
		gridbag.setConstraints(label, c);
		panel.add(label);

		secondsField = new JTextField(2);
		secondsField.setToolTipText("Enter seconds in SMPTE delay");
		c.gridy = 1;
		gridbag.setConstraints(secondsField, c);
		panel.add(secondsField);

		label = new JLabel(":");
		label.setFont(Fonts.getSansSerif());
		c.gridx = 5;
		gridbag.setConstraints(label, c);
		panel.add(label);

		label = new JLabel("ff");
		label.setFont(Fonts.getSansSerif());
		c.gridx = 6;
		c.gridy = 0;
		gridbag.setConstraints(label, c);
		panel.add(label);

		framesField = new JTextField(2);
		framesField.setToolTipText("Enter frames in SMPTE delay");
		c.gridy = 1;
		gridbag.setConstraints(framesField, c);
		panel.add(framesField);

		label = new JLabel(".");
		label.setFont(Fonts.getSansSerif());
		c.gridx = 7;
		gridbag.setConstraints(label, c);
		panel.add(label);

		label = new JLabel("fr");
		label.setFont(Fonts.getSansSerif());
		c.gridx = 8;
		c.gridy = 0;
		gridbag.setConstraints(label, c);
		panel.add(label);

		fractionsField = new JTextField(2);
		fractionsField.setToolTipText("Enter fractions in SMPTE delay");
		c.gridy = 1;
		c.insets.bottom = 5;
		gridbag.setConstraints(fractionsField, c);
		panel.add(fractionsField);

		// OK and Cancel stack in column 9, beside the heading row and the input row respectively.
		okButton = new JButton("OK");
		okButton.setFont(Fonts.getSansSerif());
		okButton.addActionListener(this);
		c.gridx = 9;
		c.gridy = 0;
		c.insets.left = 10;
		c.insets.right = 5;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(okButton, c);
		panel.add(okButton);

		cancelButton = new JButton("Cancel");
		cancelButton.setFont(Fonts.getSansSerif());
		cancelButton.addActionListener(this);
		// Escape is bound at window level, so it triggers cancelAction from any field.
		cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
		(
			KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE"
		);
		cancelButton.getActionMap().put
		(
			"pressed ESCAPE", cancelAction
		);
		c.gridy = 1;
		c.insets.bottom = 5;
		gridbag.setConstraints(cancelButton, c);
		panel.add(cancelButton);

		getContentPane().add(panel);
		confirmed = false;

		// initializations
		this.midiEvent = midiEvent;

		// With a null event, no decoding happens and all five values stay at 0.
		if(this.midiEvent != null)
		{
			int status;
			// Any message whose status is not the meta status is shown blank rather than parsed.
			if((status = this.midiEvent.getMessage().getStatus()) != MetaMessage.META)
			{
				pack();
				return;
			}

			byte[] data;
			data = this.midiEvent.getMessage().getMessage();
			// Eight bytes are needed: status, type and length, then five data bytes at indexes 3
			// through 7.
			if(data.length < 8)
			{
				pack();
				return;
			}
			// data[1] is the meta type and data[2] the length; both must match before the five
			// data bytes are trusted.
			if(data[1] != 0x54 || data[2] != 0x05)
			{
				pack();
				return;
			}

			// Masking turns the signed Java byte into 0 to 255; for example, byte -1 becomes 255.
			hours = data[3] & 0xff;
			minutes = data[4] & 0xff;
			seconds = data[5] & 0xff;
			frames = data[6] & 0xff;
			fractions = data[7] & 0xff;

			hoursField.setText(Integer.toString(hours));
			minutesField.setText(Integer.toString(minutes));
			secondsField.setText(Integer.toString(seconds));
			framesField.setText(Integer.toString(frames));
			fractionsField.setText(Integer.toString(fractions));
		}

		pack();
	}

	/**
	 * True only when OK accepted all five fields; Cancel and Escape leave it false.
	 */
	public final boolean isConfirmed()
	{
		return confirmed;
	}

	/**
	 * The getters return the stored values whether or not the dialog was confirmed, so check
	 * isConfirmed first.
	 */
	public final int getHours()
	{
		return hours;
	}

	public final int getMinutes()
	{
		return minutes;
	}

	public final int getSeconds()
	{
		return seconds;
	}

	public final int getFrames()
	{
		return frames;
	}

	public final int getFractions()
	{
		return fractions;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		if(evt.getSource() == okButton)
		{
			// Each field gets the same two checks, an unsigned-integer text test and then a range
			// test, and focus goes to the first field that fails.
			if(!TempoSettings.isUnsignedInteger(hoursField.getText()))
			{
				// invalid hours field
				JOptionPane.showMessageDialog
				(
					this, "Please enter a valid number",
					"Error", JOptionPane.ERROR_MESSAGE
				);

				hoursField.grabFocus();
				return;
			}

			hours = Integer.parseInt(hoursField.getText());
			// 255 is the largest value one unsigned data byte can carry, matching the byte-wide
			// fields decoded in the constructor.
			if(hours < 0 || hours > 255)
			{
				// invalid hours field
				JOptionPane.showMessageDialog
				(
					this, "Please enter a valid number",
					"Error", JOptionPane.ERROR_MESSAGE
				);

				hoursField.grabFocus();
				return;
			}

			if(!TempoSettings.isUnsignedInteger(minutesField.getText()))
			{
				// invalid minutes field
				JOptionPane.showMessageDialog
				(
					this, "Please enter a valid number",
					"Error", JOptionPane.ERROR_MESSAGE
				);

				minutesField.grabFocus();
				return;
			}

			minutes = Integer.parseInt(
				minutesField.getText());
			if(minutes < 0 || minutes > 255)
			{
				// invalid minutes field
				JOptionPane.showMessageDialog
				(
					this, "Please enter a valid number",
					"Error", JOptionPane.ERROR_MESSAGE
				);

				minutesField.grabFocus();
				return;
			}

			if(!TempoSettings.isUnsignedInteger(secondsField.getText()))
			{
				// invalid seconds field
				JOptionPane.showMessageDialog
				(
					this, "Please enter a valid number",
					"Error", JOptionPane.ERROR_MESSAGE
				);

				secondsField.grabFocus();
				return;
			}

			seconds = Integer.parseInt(
				secondsField.getText());
			if(seconds < 0 || seconds > 255)
			{
				// invalid seconds field
				JOptionPane.showMessageDialog
				(
					this, "Please enter a valid number",
					"Error", JOptionPane.ERROR_MESSAGE
				);

				secondsField.grabFocus();
				return;
			}

			if(!TempoSettings.isUnsignedInteger(framesField.getText()))
			{
				// invalid frames field
				JOptionPane.showMessageDialog
				(
					this, "Please enter a valid number",
					"Error", JOptionPane.ERROR_MESSAGE
				);

				framesField.grabFocus();
				return;
			}

			frames = Integer.parseInt(
				framesField.getText());
			if(frames < 0 || frames > 255)
			{
				// invalid frames field
				JOptionPane.showMessageDialog
				(
					this, "Please enter a valid number",
					"Error", JOptionPane.ERROR_MESSAGE
				);

				framesField.grabFocus();
				return;
			}

			if(!TempoSettings.isUnsignedInteger(fractionsField.getText()))
			{
				// invalid fractions field
				JOptionPane.showMessageDialog
				(
					this, "Please enter a valid number",
					"Error", JOptionPane.ERROR_MESSAGE
				);

				fractionsField.grabFocus();
				return;
			}

			fractions = Integer.parseInt(
				fractionsField.getText());
			if(fractions < 0 || fractions > 255)
			{
				// invalid fractions field
				JOptionPane.showMessageDialog
				(
					this, "Please enter a valid number",
					"Error", JOptionPane.ERROR_MESSAGE
				);

				fractionsField.grabFocus();
				return;
			}

			// Reached only after all five fields have parsed and passed the 0 to 255 range check.
			confirmed = true;
			dispose();
		}
		else if(evt.getSource() == cancelButton)
		{
			confirmed = false;
			dispose();
		}
	}
}
