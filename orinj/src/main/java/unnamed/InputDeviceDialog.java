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
	
	boolean confirmed;

	private int selectedIndex;
	private int channelMode;
	private boolean allTracks;
	private Action cancelAction = new CloseAction3(this);

/**
 * Constructor.
 */
	public InputDeviceDialog(Mixer.Info[]mixerInfo, Mixer.Info info, int mode) {

		super(RampFunction.mainFrame);
		setTitle("Input Device");

		JPanel deviceName = new JPanel(), label = new JPanel();
		GridBagLayout deviceNameLayout = new GridBagLayout();
		GridBagConstraints deviceNameConstraints = new GridBagConstraints();
		GridBagLayout labelLayout = new GridBagLayout();
		GridBagConstraints labelConstraints = new GridBagConstraints();

		String[] nameArray = new String[mixerInfo.length];
		for (int i = 0; i < nameArray.length; i++) {
			
			nameArray[i] = mixerInfo[i].getName();
		}

		deviceName.setLayout(deviceNameLayout);
		deviceList = new JList(nameArray);
		deviceList.setBorder(BorderFactory.createLoweredBevelBorder());
		deviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		deviceList.setToolTipText("Select input device");
		deviceNameConstraints.gridx = 0;
		deviceNameConstraints.gridy = 0;
		deviceNameConstraints.fill = GridBagConstraints.BOTH;
		deviceNameConstraints.weightx = 1.0;
		deviceNameConstraints.weighty = 1.0;
		deviceNameConstraints.insets.left = 5;
		deviceNameConstraints.insets.top = 5;
		deviceNameConstraints.insets.bottom = 5;
		deviceNameLayout.setConstraints(deviceList, deviceNameConstraints);
		deviceName.add(deviceList);

//
//		Label panel
//
		label.setLayout(labelLayout);
		
		okButton = new JButton("OK");
		okButton.setFont(Fonts.getSansSerif());
		okButton.addActionListener(this);
		labelConstraints.gridx = 0;
		labelConstraints.gridy = 0;
		labelConstraints.fill = GridBagConstraints.HORIZONTAL;
		labelConstraints.anchor = GridBagConstraints.NORTH;
		labelConstraints.weightx = 1.0;
		labelLayout.setConstraints(okButton, labelConstraints);
		label.add(okButton);
	
		cancelButton = new JButton("Cancel");
		cancelButton.setFont(Fonts.getSansSerif());
		cancelButton.addActionListener(this);
		cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke
			    (KeyEvent.VK_ESCAPE, 0), "pressed ESCAPE");
        cancelButton.getActionMap().put("pressed ESCAPE", cancelAction);
		labelConstraints.gridy = 1;
		labelConstraints.insets.top = 5;
		labelLayout.setConstraints(cancelButton, labelConstraints);
		label.add(cancelButton);

		JPanel listPanel = new JPanel();
		labelConstraints.gridy = 2;
		labelConstraints.weighty = 1.0;
		labelConstraints.fill = GridBagConstraints.BOTH;
		labelLayout.setConstraints(listPanel, labelConstraints);
		label.add(listPanel);
		
		stereoButton = new JRadioButton("Stereo");
		stereoButton.setFont(Fonts.getSansSerif());
		stereoButton.addActionListener(this);
		stereoButton.setToolTipText("Click to record from both channels");
		labelConstraints.gridy = 3;
		labelConstraints.weighty = 0.0;
		labelConstraints.fill = GridBagConstraints.HORIZONTAL;
		labelConstraints.anchor = GridBagConstraints.SOUTH;
		labelLayout.setConstraints(stereoButton, labelConstraints);
		label.add(stereoButton);
		
		leftButton = new JRadioButton("Left");
		leftButton.setFont(Fonts.getSansSerif());
		leftButton.addActionListener(this);
		leftButton.setToolTipText("Click to record from left channel only");
		labelConstraints.gridy = 4;
		labelLayout.setConstraints(leftButton, labelConstraints);
		label.add(leftButton);
		
		rightButton = new JRadioButton("Right");
		rightButton.setFont(Fonts.getSansSerif());
		rightButton.addActionListener(this);
		rightButton.setToolTipText("Click to record from right channel only");
		labelConstraints.gridy = 5;
		labelLayout.setConstraints(rightButton, labelConstraints);
		label.add(rightButton);

		allTracksBox = new JCheckBox("All tracks");
		allTracksBox.setFont(Fonts.getSansSerif());
		allTracksBox.setSelected(false);
		allTracksBox.setVisible(true);
		allTracksBox.setToolTipText("Click to apply changes to all tracks");
		labelConstraints.gridy = 6;
		labelLayout.setConstraints(allTracksBox, labelConstraints);
		label.add(allTracksBox);

		deviceNameConstraints.insets.right = 5;
		deviceNameConstraints.anchor = GridBagConstraints.NORTH;
		deviceNameConstraints.weightx = 0.0;
		deviceNameConstraints.gridx = 1;
		deviceNameLayout.setConstraints(label, deviceNameConstraints);
		deviceName.add(label);
		getContentPane().add(deviceName);
		setFocusTraversalPolicy(new ComponentFocusPolicy(this, (byte) 0));
		
		confirmed = false;
		selectedIndex = 0;
		allTracks = false;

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
			if (selectedIndex == -1) {
				
				JOptionPane.showMessageDialog(this,
					"Please make a selection",
					"Error", JOptionPane.ERROR_MESSAGE);

				return;
			}
			else {
				
				confirmed = true;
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
		}
		else if (event.getSource() == stereoButton) {
			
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
