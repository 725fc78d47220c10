/*
 * Dialog for choosing an audio input device from a list of mixer names, a channel mode (stereo,
 * left or right), and whether the choice applies to all tracks. The constructor lists the mixers'
 * names in array order, so a list index maps straight back to mixerInfo, then preselects the given
 * mixer and mode and sizes the window. The action handler copies the on-screen choices into
 * private fields only when OK or Cancel is pressed, and the getters report those copied values,
 * not the live controls. The three radio buttons are kept mutually exclusive by the handler itself
 * rather than by a button group.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.sound.sampled.Mixer;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public final class InputDeviceDialog extends JDialog
	implements ActionListener {

	JList deviceList;
	JButton okButton;
	JButton cancelButton;
	JRadioButton stereoButton;
	JRadioButton leftButton;
	JRadioButton rightButton;
	JCheckBox allTracksBox;
	
	/**
	 * Set true only by OK with a device selected; false initially and on Cancel.
	 */
	boolean confirmed;

	/**
	 * Index into mixerInfo of the chosen device; becomes -1 if Cancel is pressed with nothing
	 * selected in the list.
	 */
	private int selectedIndex;
	/**
	 * 0 = stereo, 1 = left, 2 = right; any other value passed to the constructor is kept unless a
	 * radio button is selected when the dialog closes.
	 */
	private int channelMode;
	private boolean allTracks;
	private Action cancelAction = new CloseAction3(this);

/**
 * Constructor.
 */
	public InputDeviceDialog(Mixer.Info[]mixerInfo, Mixer.Info info, int mode) {

		super(RampFunction.mainFrame);
		setTitle("Input Device");

		JPanel mainPanel = new JPanel(), buttonPanel = new JPanel();
		GridBagLayout mainLayout = new GridBagLayout();
		GridBagConstraints mainConstraints = new GridBagConstraints();
		GridBagLayout buttonLayout = new GridBagLayout();
		GridBagConstraints buttonConstraints = new GridBagConstraints();

		// Names are built in mixerInfo order so a list position equals the array index.
		String[] nameArray = new String[mixerInfo.length];
		for (int i = 0; i < nameArray.length; i++) {
			
			nameArray[i] = mixerInfo[i].getName();
		}

		mainPanel.setLayout(mainLayout);
		deviceList = new JList(nameArray);
		deviceList.setBorder(BorderFactory.createLoweredBevelBorder());
		deviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		deviceList.setToolTipText("Select input device");
		mainConstraints.gridx = 0;
		mainConstraints.gridy = 0;
		mainConstraints.fill = GridBagConstraints.BOTH;
		mainConstraints.weightx = 1.0;
		mainConstraints.weighty = 1.0;
		// These insets carry over to the button panel in column 1, which reuses the same
		// constraints object.
		mainConstraints.insets.left = 5;
		mainConstraints.insets.top = 5;
		mainConstraints.insets.bottom = 5;
		mainLayout.setConstraints(deviceList, mainConstraints);
		mainPanel.add(deviceList);

//
//		Button panel
//
		buttonPanel.setLayout(buttonLayout);
		
		okButton = new JButton("OK");
		okButton.setFont(Fonts.getSansSerif());
		okButton.addActionListener(this);
		buttonConstraints.gridx = 0;
		buttonConstraints.gridy = 0;
		buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
		buttonConstraints.anchor = GridBagConstraints.NORTH;
		buttonConstraints.weightx = 1.0;
		buttonLayout.setConstraints(okButton, buttonConstraints);
		buttonPanel.add(okButton);
	
		cancelButton = new JButton("Cancel");
		cancelButton.setFont(Fonts.getSansSerif());
		cancelButton.addActionListener(this);
		// Escape anywhere in the window runs cancelAction through the cancel button's key
		// bindings, whichever component has focus.
		cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke
			    (KeyEvent.VK_ESCAPE, 0), "pressed ESCAPE");
        cancelButton.getActionMap().put("pressed ESCAPE", cancelAction);
		buttonConstraints.gridy = 1;
		// The top inset set here stays in the shared constraints for every later row of the button
		// panel.
		buttonConstraints.insets.top = 5;
		buttonLayout.setConstraints(cancelButton, buttonConstraints);
		buttonPanel.add(cancelButton);

		// This empty panel in row 2 takes all spare vertical space (weighty 1), pushing OK and
		// Cancel to the top and the channel choices and checkbox to the bottom.
		JPanel filler = new JPanel();
		buttonConstraints.gridy = 2;
		buttonConstraints.weighty = 1.0;
		buttonConstraints.fill = GridBagConstraints.BOTH;
		buttonLayout.setConstraints(filler, buttonConstraints);
		buttonPanel.add(filler);
		
		stereoButton = new JRadioButton("Stereo");
		stereoButton.setFont(Fonts.getSansSerif());
		stereoButton.addActionListener(this);
		stereoButton.setToolTipText("Click to record from both channels");
		buttonConstraints.gridy = 3;
		buttonConstraints.weighty = 0.0;
		buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
		buttonConstraints.anchor = GridBagConstraints.SOUTH;
		buttonLayout.setConstraints(stereoButton, buttonConstraints);
		buttonPanel.add(stereoButton);
		
		leftButton = new JRadioButton("Left");
		leftButton.setFont(Fonts.getSansSerif());
		leftButton.addActionListener(this);
		leftButton.setToolTipText("Click to record from left channel only");
		buttonConstraints.gridy = 4;
		buttonLayout.setConstraints(leftButton, buttonConstraints);
		buttonPanel.add(leftButton);
		
		rightButton = new JRadioButton("Right");
		rightButton.setFont(Fonts.getSansSerif());
		rightButton.addActionListener(this);
		rightButton.setToolTipText("Click to record from right channel only");
		buttonConstraints.gridy = 5;
		buttonLayout.setConstraints(rightButton, buttonConstraints);
		buttonPanel.add(rightButton);

		allTracksBox = new JCheckBox("All tracks");
		allTracksBox.setFont(Fonts.getSansSerif());
		allTracksBox.setSelected(false);
		allTracksBox.setVisible(true);
		allTracksBox.setToolTipText("Click to apply changes to all tracks");
		buttonConstraints.gridy = 6;
		buttonLayout.setConstraints(allTracksBox, buttonConstraints);
		buttonPanel.add(allTracksBox);

		mainConstraints.insets.right = 5;
		mainConstraints.anchor = GridBagConstraints.NORTH;
		// Column 1 gets no extra width, so the device list in column 0 absorbs all horizontal
		// resizing.
		mainConstraints.weightx = 0.0;
		mainConstraints.gridx = 1;
		mainLayout.setConstraints(buttonPanel, mainConstraints);
		mainPanel.add(buttonPanel);
		getContentPane().add(mainPanel);
		setFocusTraversalPolicy(new ComponentFocusPolicy(this, (byte) 0));
		
		confirmed = false;
		selectedIndex = 0;
		allTracks = false;

		// Preselection matches by reference, not by name; if info is null or not in the array,
		// nothing is selected and selectedIndex stays 0 until OK or Cancel reads the list.
		if (info != null) {
			
			for (int j = 0; j < mixerInfo.length; j++) {
			
				if (mixerInfo[j] == info) {
					
					deviceList.setSelectedIndex(j);
					selectedIndex = j;
					break;
				}
			}
		}

//
//		Channel modes: 0 = stereo, 1 = left, 2 = right
//
		channelMode = mode;
		// A mode outside 0 to 2 leaves all three buttons unselected.
		if (channelMode == 0) {
			
			stereoButton.setSelected(true);
			leftButton.setSelected(false);
			rightButton.setSelected(false);
		}
		else if (channelMode == 1) {
		
			stereoButton.setSelected(false);
			leftButton.setSelected(true);
			rightButton.setSelected(false);
		}
		else if (channelMode == 2) {
			
			stereoButton.setSelected(false);
			leftButton.setSelected(false);
			rightButton.setSelected(true);
		}
		pack();
	}

/**
 * Return dialog status.
 */
	public final boolean isConfirmed() {
	
		return confirmed;
	}

/**
 * Return index of selected element.
 */
	public final int getSelectedIndex() {
		
		return selectedIndex;
	}

/**
 * Returns channel mode.
 */
	public final int getChannelMode() {

		return channelMode;
	}

/**
 * Returns the all tracks checkbox status.
 */
	public final boolean isAllTracks() {

		return allTracks;
	}

/**
 * Overridden method to process action events from GUI components.
 */
	@Override
	public final void actionPerformed(ActionEvent event) {

		// Cancel still records the current list selection, checkbox and channel buttons, so the
		// getters reflect what was on screen even though confirmed is false.
		if (event.getSource() == cancelButton) {
		
			confirmed = false;
			selectedIndex = deviceList.getSelectedIndex();
			allTracks = allTracksBox.isSelected();

			if (stereoButton.isSelected()) {
				
				channelMode = 0;
			}
			else if (leftButton.isSelected()) {
				
				channelMode = 1;
			}
			else if (rightButton.isSelected()) {
				
				channelMode = 2;
			}
			dispose();
		}
		else if (event.getSource() == okButton) {
			
			selectedIndex = deviceList.getSelectedIndex();
			// With no selection, OK shows an error and leaves the dialog open without recording
			// anything else.
			if (selectedIndex == -1) {
				
				JOptionPane.showMessageDialog(this,
					"Please make a selection",
					"Error", JOptionPane.ERROR_MESSAGE);

				return;
			}
			else {
				
				confirmed = true;
				allTracks = allTracksBox.isSelected();

				// If no radio button is selected, channelMode keeps its previous value.
				if (stereoButton.isSelected()) {
					
					channelMode = 0;
				}
				else if (leftButton.isSelected()) {
					
					channelMode = 1;
				}
				else if (rightButton.isSelected()) {
					
					channelMode = 2;
				}
				dispose();
			}
		}
		else if (event.getSource() == stereoButton) {
			
			// Each radio click clears the other two buttons by hand, since they share no button
			// group.
			stereoButton.setSelected(true);
			leftButton.setSelected(false);
			rightButton.setSelected(false);
		}
		else if (event.getSource() == leftButton) {
		
			stereoButton.setSelected(false);
			leftButton.setSelected(true);
			rightButton.setSelected(false);
		}
		else if (event.getSource() == rightButton) {
			
			stereoButton.setSelected(false);
			leftButton.setSelected(false);
			rightButton.setSelected(true);
		}
	}
}
