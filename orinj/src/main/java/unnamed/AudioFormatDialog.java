/*
 * Lets the user pick a sample rate and a bit depth, starting from a given AudioFormat, and keeps
 * the result in the format and confirmed fields. The constructor lays out a combo box of rates and
 * four bit-depth radio buttons, preselects them from the incoming format and stores a
 * little-endian copy of it. Pressing OK builds a new stereo, little-endian format from the
 * controls, sets confirmed and disposes the dialog. Cancel, and Escape through CancelAction11,
 * clear confirmed and dispose. Callers read getFormat and isConfirmed after the dialog closes.
 */
package unnamed;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

/**
 * Presents the user with a dialog for selecting an audio format.
 */
public final class AudioFormatDialog extends JDialog implements ActionListener {
	private AudioFormat format;
	private boolean signed;
	private JComboBox sampleRateBox;
	private JRadioButton eightBitButton;
	private JRadioButton sixteenBitButton;
	private JRadioButton twentyFourBitButton;
	private JRadioButton thirtyTwoBitButton;
	boolean confirmed;
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * AudioFormatDialog constructor called to assemble the dialog for the given format.
	 * 
	 * @param format
	 *            the audio format initially shown in the dialog
	 * @param usingPanel
	 *            true if the sample rate and bit rate controls are enabled
	 */
	public AudioFormatDialog(AudioFormat format, boolean usingPanel) {
		super(RampFunction.mainFrame);
		// Created before the Cancel button so it can be registered in that button's action map for
		// the Escape key.
		CancelAction11 cancelAction = new CancelAction11(this);

		setTitle("Audio Format");

		// assemble sample rate panel
		JPanel sampleRatePanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		sampleRatePanel.setLayout(gbl);

		// add sample rate label
		JLabel sampleRateLabel = new JLabel("Sample rate:");
		sampleRateLabel.setFont(Fonts.getSansSerif());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		// The single GridBagConstraints object is reused for every cell, so these insets and
		// weights carry over to later components unless they are reset.
		gbc.insets.left = 5;
		gbc.insets.top = 5;
		gbl.setConstraints(sampleRateLabel, gbc);
		sampleRatePanel.add(sampleRateLabel);

		// add sample rate selection box
		Vector sampleRateStrings = new Vector(0);
		// Labels are added in reverse order, so combo index i stands for sampleRates[length - 1 -
		// i]. With ten rates, index 0 is sampleRates[9]. Any code that maps an index to a rate
		// must use this same reversal.
		for (int i = AudioConstants.sampleRateLabels.length - 1; i >= 0; i--)
			sampleRateStrings.add(AudioConstants.sampleRateLabels[i]);
		sampleRateBox = new JComboBox(sampleRateStrings);
		sampleRateBox.setFont(Fonts.getSansSerif());
		sampleRateBox.setEnabled(usingPanel);
		sampleRateBox.setToolTipText("Select sample rate");
		gbc.gridy = 1;
		gbc.insets.top = 5;
		gbl.setConstraints(sampleRateBox, gbc);
		sampleRatePanel.add(sampleRateBox);

		// determine selected sample rate
		int i = 0;
		// Searches with the reversed mapping and exact float equality. If no rate matches, i ends
		// equal to sampleRates.length.
		while (i < AudioConstants.sampleRates.length
				&& format.getSampleRate() != AudioConstants.sampleRates[AudioConstants.sampleRates.length - 1 - i])
			i++;
		// When no rate matched, index 8 is selected instead, which needs the box to hold at least
		// nine entries or setSelectedIndex throws IllegalArgumentException.
		if (i < sampleRateBox.getItemCount())
			sampleRateBox.setSelectedIndex(i);
		else
			sampleRateBox.setSelectedIndex(8);

		// assemble bit rate panel
		JLabel bitRateLabel = new JLabel("Bit rate:");
		bitRateLabel.setFont(Fonts.getSansSerif());
		gbc.gridx = 1;
		gbc.gridy = 0;
		// Column 1 with a wider left inset, and the inset persists for the bit rate panel placed
		// under it in row 1.
		gbc.insets.left = 20;
		gbl.setConstraints(bitRateLabel, gbc);
		sampleRatePanel.add(bitRateLabel);

		// assemble radio button group
		JPanel bitRatePanel = new JPanel();
		bitRatePanel.setLayout(new BoxLayout(bitRatePanel, BoxLayout.Y_AXIS));
		// The radio buttons are not in a ButtonGroup. They are kept exclusive by hand, both in the
		// constructor and in actionPerformed.
		eightBitButton = new JRadioButton(new String("8-bit"));
		eightBitButton.setFont(Fonts.getSansSerif());
		eightBitButton.addActionListener(this);
		eightBitButton.setEnabled(usingPanel);
		eightBitButton.setToolTipText("Select bit rate of 8 bits");
		bitRatePanel.add(eightBitButton);
		sixteenBitButton = new JRadioButton(new String("16-bit"));
		sixteenBitButton.setFont(Fonts.getSansSerif());
		sixteenBitButton.addActionListener(this);
		sixteenBitButton.setEnabled(usingPanel);
		sixteenBitButton.setToolTipText("Select bit rate of 16 bits");
		bitRatePanel.add(sixteenBitButton);
		twentyFourBitButton = new JRadioButton(new String("24-bit"));
		twentyFourBitButton.setFont(Fonts.getSansSerif());
		twentyFourBitButton.addActionListener(this);
		twentyFourBitButton.setEnabled(usingPanel);
		twentyFourBitButton.setToolTipText("Select bit rate of 24 bits");
		bitRatePanel.add(twentyFourBitButton);
		thirtyTwoBitButton = new JRadioButton(new String("32-bit"));
		thirtyTwoBitButton.setFont(Fonts.getSansSerif());
		thirtyTwoBitButton.addActionListener(this);
		thirtyTwoBitButton.setEnabled(usingPanel);
		thirtyTwoBitButton.setToolTipText("Select bit rate of 32 bits");
		bitRatePanel.add(thirtyTwoBitButton);
		gbc.gridy = 1;
		gbl.setConstraints(bitRatePanel, gbc);
		sampleRatePanel.add(bitRatePanel);

		// assemble button panel
		JPanel inputPanel = new JPanel();
		GridBagLayout gbl2 = new GridBagLayout();
		GridBagConstraints gbc2 = new GridBagConstraints();
		inputPanel.setLayout(gbl2);

		okButton = new JButton("OK");
		okButton.addActionListener(this);
		okButton.setFont(Fonts.getSansSerif());
		gbc2.gridy = 0;
		gbc2.gridx = 0;
		gbc2.insets.right = 5;
		gbc2.insets.top = 5;
		gbc2.insets.left = 5;
		gbc2.weightx = 1.0;
		gbc2.weighty = 0.0;
		gbc2.anchor = GridBagConstraints.NORTHEAST;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbl2.setConstraints(okButton, gbc2);
		inputPanel.add(okButton);

		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.setFont(Fonts.getSansSerif());
		// A WHEN_IN_FOCUSED_WINDOW binding fires on Escape wherever focus is inside the dialog,
		// not only when Cancel has focus.
		cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
		cancelButton.getActionMap().put("pressed ESCAPE", cancelAction);
		gbc2.gridy = 1;
		gbl2.setConstraints(cancelButton, gbc2);
		inputPanel.add(cancelButton);

		// add invisible filler to gobble up extra vertical space
		JPanel blank = new JPanel();
		gbc2.gridy = 2;
		// A larger vertical weight makes the empty panel take the spare height, which keeps OK and
		// Cancel at the top.
		gbc2.weighty = 2.0;
		gbc2.fill = GridBagConstraints.BOTH;
		gbl2.setConstraints(blank, gbc2);
		inputPanel.add(blank);

		// assemble panels in mother panel
		JPanel contentPanel = new JPanel();
		// Horizontal box: the rate and bit grid sits on the left, the OK/Cancel column on the
		// right.
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));
		contentPanel.add(sampleRatePanel);
		contentPanel.add(inputPanel);

		// assemble dialog contents
		Container content = getContentPane();
		content.add(contentPanel);

		// save initial format; 8-bit audio is unsigned
		if (format.getSampleSizeInBits() == 8)
			signed = false;
		else
			signed = true;
		// The stored copy keeps the incoming rate, size and channel count but forces
		// little-endian, and its signedness follows the 8-bit rule above. For example, a 16-bit
		// input becomes signed and an 8-bit input unsigned.
		this.format = new AudioFormat(format.getSampleRate(), format.getSampleSizeInBits(), format.getChannels(), signed, false);

		// set selected bit rate
		if (this.format.getSampleSizeInBits() == 8) {
			eightBitButton.setSelected(true);
			sixteenBitButton.setSelected(false);
			twentyFourBitButton.setSelected(false);
			thirtyTwoBitButton.setSelected(false);
		} else if (this.format.getSampleSizeInBits() == 16 || this.format.getSampleSizeInBits() != 24
				&& this.format.getSampleSizeInBits() != 32) {
			eightBitButton.setSelected(false);
			sixteenBitButton.setSelected(true);
			twentyFourBitButton.setSelected(false);
			thirtyTwoBitButton.setSelected(false);
		} else if (this.format.getSampleSizeInBits() == 24) {
			eightBitButton.setSelected(false);
			sixteenBitButton.setSelected(false);
			twentyFourBitButton.setSelected(true);
			thirtyTwoBitButton.setSelected(false);
		} else if (this.format.getSampleSizeInBits() == 32) {
			eightBitButton.setSelected(false);
			sixteenBitButton.setSelected(false);
			twentyFourBitButton.setSelected(false);
			thirtyTwoBitButton.setSelected(true);
		}

		// Stays false unless OK is pressed, so closing the dialog any other way reports no
		// confirmation.
		confirmed = false;

		// pack the dialog
		pack();
	}

	/**
	 * Before OK this is the copy made in the constructor, so a cancelled dialog returns the
	 * initial format, not null.
	 */
	public final AudioFormat getFormat() {
		return format;
	}

	public final boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Handles the OK and Cancel buttons and keeps the bit rate radio buttons mutually exclusive.
	 * 
	 * @param event
	 *            the event associated with the action that has taken place on the window
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		// user pressed OK
		if (event.getSource() == okButton) {
			// determine sample rate
			float tempSampleRate = AudioConstants.sampleRates[AudioConstants.sampleRates.length - 1 - sampleRateBox.getSelectedIndex()];

			// determine bit rate
			int tempBits = 16;
			// tempBits keeps 16 when no button is selected. Clicking an already selected ungrouped
			// JRadioButton deselects it, so this case can occur.
			if (eightBitButton.isSelected())
				tempBits = 8;
			else if (sixteenBitButton.isSelected())
				tempBits = 16;
			else if (twentyFourBitButton.isSelected())
				tempBits = 24;
			else if (thirtyTwoBitButton.isSelected())
				tempBits = 32;

			// determine if audio is signed type
			boolean tempSigned = true;
			// Same convention as the constructor: only 8-bit samples are unsigned.
			if (tempBits == 8)
				tempSigned = false;

			// create audio format object
			format = new AudioFormat(tempSampleRate, tempBits, 2, tempSigned, false);

			// close dialog
			confirmed = true;
			// confirmed is set before dispose so anything reacting to the close sees the final
			// value.
			dispose();

			// user pressed Cancel
		} else if (event.getSource() == cancelButton) {
			// Same effect as the Escape binding in CancelAction11.
			confirmed = false;
			dispose();

			// eight-bit radio button pressed
		} else if (event.getSource() == eightBitButton) {
			// The clicked button keeps whatever state its own toggle produced; only the other
			// three are cleared.
			sixteenBitButton.setSelected(false);
			twentyFourBitButton.setSelected(false);
			thirtyTwoBitButton.setSelected(false);

			// sixteen-bit radio button pressed
		} else if (event.getSource() == sixteenBitButton) {
			eightBitButton.setSelected(false);
			twentyFourBitButton.setSelected(false);
			thirtyTwoBitButton.setSelected(false);

			// twenty-four-bit radio button pressed
		} else if (event.getSource() == twentyFourBitButton) {
			eightBitButton.setSelected(false);
			sixteenBitButton.setSelected(false);
			thirtyTwoBitButton.setSelected(false);

			// thirty-two-bit radio button pressed
		} else if (event.getSource() == thirtyTwoBitButton) {
			eightBitButton.setSelected(false);
			sixteenBitButton.setSelected(false);
			twentyFourBitButton.setSelected(false);
		}
	}
}
