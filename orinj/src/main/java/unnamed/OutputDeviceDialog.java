package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
  * A dialog window where the user can select the audio device to be used for
  * playback.
  */

public final class OutputDeviceDialog extends JDialog
                                      implements ActionListener {

  // Variables declaration
  JList deviceList;
  JButton okButton;
  JButton cancelButton;
  JCheckBox allTracksBox;
  boolean confirmed;
  private int selectedIndex;
  private Action escapeAction;


  // Methods
  /**
   * Constructor.
   *
   * @param mixerInfoArray   an array containing information objects for the
   *                         available mixers
   * @param currentMixer     the mixer object that is currently selected
   * @param allTracks        the currently selected tracks: true means "all
   *                         tracks", false means "selected track"
   */

  public OutputDeviceDialog(Mixer.Info[] mixerInfoArray, Mixer.Info currentMixer,
                            boolean allTracks) {
    super(RampFunction.mainFrame);
    setTitle("Output Device");

    GridBagLayout gridBag, buttonGridBag;
    GridBagConstraints c, buttonC;
    JPanel panel1, buttonPanel;

    // initialize variables
    this.escapeAction = new CloseDialogAction(this);

    // create panel for dialog components
    panel1 = new JPanel();
    gridBag = new GridBagLayout();
    c = new GridBagConstraints();
    panel1.setLayout(gridBag);

    // create and add list of output devices
    String[] mixerNameArray = new String[mixerInfoArray.length];
    for (int i = 0; i < mixerNameArray.length; i++) {
      mixerNameArray[i] = mixerInfoArray[i].getName();
    }
    deviceList = new JList(mixerNameArray);
    deviceList.setBorder(BorderFactory.createLoweredBevelBorder());
    deviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    deviceList.setToolTipText("Select output device");
    deviceList.setPrototypeCellValue("Java Sound Engine      ");
    deviceList.setPreferredSize(new Dimension(200, 200));
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.insets.left = 5;
    c.insets.top = 5;
    c.insets.bottom = 5;
    gridBag.setConstraints(deviceList, c);
    panel1.add(deviceList);

    // create sub-panel for OK/Cancel buttons
    buttonPanel = new JPanel();
    buttonGridBag = new GridBagLayout();
    buttonC = new GridBagConstraints();
    buttonPanel.setLayout(buttonGridBag);

    // create and add OK button
    okButton = new JButton("OK");
    okButton.setFont(Fonts.getSansSerif());
    okButton.addActionListener(this);
    buttonC.gridx = 0;
    buttonC.gridy = 0;
    buttonC.fill = GridBagConstraints.HORIZONTAL;
    buttonC.anchor = GridBagConstraints.NORTH;
    buttonC.weightx = 1.0;
    buttonGridBag.setConstraints(okButton, buttonC);
    buttonPanel.add(okButton);

    // create and add Cancel button
    cancelButton = new JButton("Cancel");
    cancelButton.setFont(Fonts.getSansSerif());
    cancelButton.addActionListener(this);
    cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
    .put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
    cancelButton.getActionMap().put("pressed ESCAPE", escapeAction);
    buttonC.gridy = 1;
    buttonC.insets.top = 5;
    buttonGridBag.setConstraints(cancelButton, buttonC);
    buttonPanel.add(cancelButton);

    // add "empty" JPanel to occupy remaining vertical space
    JPanel jPanel2 = new JPanel();
    buttonC.gridy = 2;
    buttonC.weighty = 1.0;
    buttonC.fill = GridBagConstraints.BOTH;
    buttonGridBag.setConstraints(jPanel2, buttonC);
    buttonPanel.add(jPanel2);

    // create and add "All Tracks" button (hidden by default)
    allTracksBox = new JCheckBox("All tracks");
    allTracksBox.setFont(Fonts.getSansSerif());
    allTracksBox.setSelected(false);
    allTracksBox.setVisible(false);
    allTracksBox.setToolTipText("Click to apply changes to all tracks");
    if (allTracks == true) {
      allTracksBox.setSelected(true);
      allTracksBox.setEnabled(false);
    }
    buttonC.gridy = 3;
    buttonC.weighty = 0.0;
    buttonC.fill = GridBagConstraints.HORIZONTAL;
    buttonC.anchor = GridBagConstraints.SOUTH;
    buttonGridBag.setConstraints(allTracksBox, buttonC);
    buttonPanel.add(allTracksBox);

    // add sub-panel with buttons to "main" panel
    c.insets.right = 5;
    c.anchor = GridBagConstraints.NORTH;
    c.weightx = 0.0;
    c.gridx = 1;
    gridBag.setConstraints(buttonPanel, c);
    panel1.add(buttonPanel);

    // add panel to dialog
    getContentPane().add(panel1);

    // set focus traversal policy
    this.setFocusTraversalPolicy(new PanelFocusPolicy(this,
                                                      (byte)0));

    // initialize variables
    confirmed = false;

    selectedIndex = 0;
    if (mixerInfoArray != null) {
      for (int i = 0; i < mixerInfoArray.length; i++) {
        if (mixerInfoArray[i] == currentMixer) {
          deviceList.setSelectedIndex(i);
          selectedIndex = i;
          break;
        }
      }
    }

    pack();
  }


  /**
   * Returns true if user confirmed his selection, false otherwise.
   *
   * @return true if user confirmed his selection, false otherwise
   */

  public final boolean isConfirmed() {
    return confirmed;
  }


  /**
   * Returns the index of the selected item in the mixer list.
   *
   * @return the index of the selected item in the mixer list
   */

  public final int getSelectedIndex() {
    return selectedIndex;
  }


  /**
   * Responds when the buttons are pressed.
   *
   * @param e    the event to be processed
   */

  @Override
  public final void actionPerformed(ActionEvent e) {
    if (e.getSource() == cancelButton) {
      confirmed = false;
    }
    else if (e.getSource() == okButton) {
      confirmed = true;
      // set selected index
      selectedIndex = deviceList.getSelectedIndex();
      if (allTracksBox.isSelected() == true) {
      }
      else {
      }
      // check selection
      if (selectedIndex == -1) {
        JOptionPane.showMessageDialog(this,
                                      "Please make a selection",
                                      "Error",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    else return;
    dispose();
  }

}
