/*
 * A Swing dialog that edits a stereo bass chorus effect held in one shared BassChorus settings
 * object: each control writes straight into settings and calls the matching invalidate method so
 * dependent data is rebuilt. Undo entries go to RampFunction.undoManager. Continuous spinner and
 * slider edits are recorded once per focus session: focusGained remembers the value, and focusLost
 * pushes a snapshot taken with that earlier value swapped back in. Presets are serialized to files
 * under "presets/" through saveExtra and loadExtra. invoke copies settings back into every
 * control, with the loading flag stopping the resulting change events from writing back.
 */
package unnamed;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as the listener for all its own controls, so every handler dispatches on the event source
 * by identity against the panel getters.
 */
public final class BassChorusDialog extends TrackedDialog implements Callback, ActionListener, FocusListener, ItemListener, ChangeListener
{
  private ChorusSettingsPanel leftChannel;
  private ChorusSettingsPanel rightChannel;
  private EffectOptionsPanel chorusOptions;
  private CloseButtonPanel buttonPanel;
  private HighPassPanel bassPanel;
  private PresetPanel presetPanel;
  private JSpinner precisionSpinner;
  private JLabel filterLengthLabel;
  /**
   * Filter length at the coarsest precision (200 Hz), used as the top of the range that colours
   * the filter-length label.
   */
  private int maxFilterLength;
  /**
   * Filter length at the finest precision (800 Hz), the bottom of the same colour range.
   */
  private int minFilterLength;
  /**
   * Kept so the filter length can be recomputed whenever the precision changes.
   */
  private float sampleRate;
  private BassChorus settings;
  private JList presetList;
  private JComboBox presetCombo;
  /**
   * Position of this effect's name inside the external presetList and presetCombo, overwritten
   * when the title is edited.
   */
  private int presetIndex;
  /**
   * Value of the focused control when it gained focus, held as a float whatever the control's
   * type, so focusLost can build an undo entry for the pre-edit state.
   */
  private float savedValue;
  /**
   * The partner delay (min for a max spinner, max for a min spinner), saved because editing one
   * delay can clamp the other.
   */
  private float savedValue2;
  private int savedBassFrequency;
  /**
   * True while invoke pushes settings into the controls, so stateChanged ignores the change events
   * this causes.
   */
  private boolean loading;

  /**
   * When load is true and the preset combo is enabled, the selected preset file is loaded into
   * settings without an undo entry; otherwise the controls show settings as they are.
   */
  public BassChorusDialog(BassChorus settings, String instrumentType, float sampl, JList presetList, JComboBox presetCombo, int presetIndex, boolean load)
  {
    super(RampFunction.mainFrame,settings);
    WindowCloseAction closeAction = new WindowCloseAction(this);

    setTitle("Bass Chorus");
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    JPanel mainPanel = new JPanel();
    GridBagLayout layoutMainPanel = new GridBagLayout();
    GridBagConstraints constraintsMainDialog = new GridBagConstraints();

    mainPanel.setLayout(layoutMainPanel);

    // The title field, both preset buttons and the preset combo all report to this dialog; the
    // combo's action event triggers loadPreset.
    presetPanel = new PresetPanel(instrumentType,settings);
    presetPanel.getTitleField().addActionListener(this);
    presetPanel.getTitleField().addFocusListener(this);
    presetPanel.getSavePresetButton().addActionListener(this);
    presetPanel.getDeletePresetButton().addActionListener(this);
    presetPanel.getPresetCombo().addActionListener(this);
    constraintsMainDialog.gridx = 0;
    constraintsMainDialog.gridy = 0;
    constraintsMainDialog.weightx = 1;
    constraintsMainDialog.weighty = 1;
    constraintsMainDialog.anchor = GridBagConstraints.NORTHWEST;
    constraintsMainDialog.fill = GridBagConstraints.HORIZONTAL;
    constraintsMainDialog.insets.top = 5;
    constraintsMainDialog.insets.left = 5;
    layoutMainPanel.setConstraints(presetPanel,constraintsMainDialog);
    mainPanel.add(presetPanel);

    JPanel chorusPanel = new JPanel();
    GridBagLayout layoutChorusPanel = new GridBagLayout();
    GridBagConstraints constraintsChorusPanel = new GridBagConstraints();

    chorusPanel.setLayout(layoutChorusPanel);

    leftChannel = new ChorusSettingsPanel("Left channel");
    leftChannel.getRateSpinner().addChangeListener(this);
    // The focus listener goes on the spinner's editor component rather than the spinner, and
    // focusGained/focusLost compare the event source against that same component.
    leftChannel.getRateSpinner().getEditor().getComponent(0).addFocusListener(this);
    leftChannel.getVoicesSpinner().addChangeListener(this);
    leftChannel.getVoicesSpinner().getEditor().getComponent(0).addFocusListener(this);
    leftChannel.getMaxDelaySpinner().addChangeListener(this);
    leftChannel.getMaxDelaySpinner().getEditor().getComponent(0).addFocusListener(this);
    leftChannel.getMinDelaySpinner().addChangeListener(this);
    leftChannel.getMinDelaySpinner().getEditor().getComponent(0).addFocusListener(this);
    leftChannel.getInvertCheckBox().addActionListener(this);
    constraintsChorusPanel.gridx = 0;
    constraintsChorusPanel.gridy = 0;
    constraintsChorusPanel.weightx = 1;
    constraintsChorusPanel.weighty = 1;
    constraintsChorusPanel.insets.left = 5;
    constraintsChorusPanel.insets.top = 5;
    constraintsChorusPanel.anchor = GridBagConstraints.NORTHWEST;
    constraintsChorusPanel.fill = GridBagConstraints.BOTH;
    layoutChorusPanel.setConstraints(leftChannel,constraintsChorusPanel);
    chorusPanel.add(leftChannel);

    rightChannel = new ChorusSettingsPanel("Right channel");
    rightChannel.getRateSpinner().addChangeListener(this);
    rightChannel.getRateSpinner().getEditor().getComponent(0).addFocusListener(this);
    rightChannel.getVoicesSpinner().addChangeListener(this);
    rightChannel.getVoicesSpinner().getEditor().getComponent(0).addFocusListener(this);
    rightChannel.getMaxDelaySpinner().addChangeListener(this);
    rightChannel.getMaxDelaySpinner().getEditor().getComponent(0).addFocusListener(this);
    rightChannel.getMinDelaySpinner().addChangeListener(this);
    rightChannel.getMinDelaySpinner().getEditor().getComponent(0).addFocusListener(this);
    rightChannel.getInvertCheckBox().addActionListener(this);
    // The same constraints are reused for the right channel; only the column and the left gap
    // change.
    constraintsChorusPanel.gridx = 1;
    constraintsChorusPanel.insets.left = 10;
    layoutChorusPanel.setConstraints(rightChannel,constraintsChorusPanel);
    chorusPanel.add(rightChannel);

    constraintsMainDialog.gridx = 0;
    constraintsMainDialog.gridy = 1;
    constraintsMainDialog.weighty = 1;
    layoutMainPanel.setConstraints(chorusPanel,constraintsMainDialog);
    mainPanel.add(chorusPanel);

    // The high-pass panel shares a slider and a text field for the cutoff; both are wired so
    // either one can drive the other.
    bassPanel = new HighPassPanel(this);
    bassPanel.getFrequencySlider().addChangeListener(this);
    bassPanel.getFrequencySlider().addFocusListener(this);
    bassPanel.getFrequencyField().addActionListener(this);
    bassPanel.getFrequencyField().addFocusListener(this);
    constraintsMainDialog.gridx = 0;
    constraintsMainDialog.gridy = 2;
    constraintsMainDialog.weighty = 0;
    constraintsMainDialog.fill = GridBagConstraints.HORIZONTAL;
    constraintsMainDialog.insets.left = 5;
    constraintsMainDialog.insets.bottom = 10;
    layoutMainPanel.setConstraints(bassPanel,constraintsMainDialog);
    mainPanel.add(bassPanel);

    buttonPanel = new CloseButtonPanel();
    buttonPanel.getCloseButton().addActionListener(this);
    // Binds Escape anywhere in the window to the close action, so the dialog can be dismissed
    // without reaching the button.
    buttonPanel.getCloseButton().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
    buttonPanel.getCloseButton().getActionMap().put("pressed ESCAPE", closeAction);
    // The side column holds the close button at the top, the effect options beside the chorus
    // panels, and the filter panel at the bottom.
    constraintsMainDialog.gridx = 1;
    constraintsMainDialog.gridy = 0;
    constraintsMainDialog.weightx = 0;
    constraintsMainDialog.weighty = 0;  
    constraintsMainDialog.fill = GridBagConstraints.HORIZONTAL;
    constraintsMainDialog.insets.top = 5;
    constraintsMainDialog.insets.right = 5;
    constraintsMainDialog.insets.bottom = 0;
    constraintsMainDialog.insets.left = 10;
    layoutMainPanel.setConstraints(buttonPanel,constraintsMainDialog);
    mainPanel.add(buttonPanel);
 
    chorusOptions = new EffectOptionsPanel();
    chorusOptions.addItemListener(this);
    constraintsMainDialog.gridy = 1;
    constraintsMainDialog.weighty = 1;
    constraintsMainDialog.insets.bottom = 5;
    layoutMainPanel.setConstraints(chorusOptions,constraintsMainDialog);
    mainPanel.add(chorusOptions);

    JPanel filterPanel = new JPanel();
    GridBagLayout layoutFilterPanel = new GridBagLayout();
    GridBagConstraints constraintsFilterPanel = new GridBagConstraints();

    filterPanel.setLayout(layoutFilterPanel);
   
    JLabel precisionLabel = new JLabel("Precision (Hz):");
    precisionLabel.setFont(Fonts.getSansSerif());

    constraintsFilterPanel.gridx = 0;
    constraintsFilterPanel.gridy = 0;
    constraintsFilterPanel.weightx = 1;
    constraintsFilterPanel.weighty = 0;
    constraintsFilterPanel.anchor = GridBagConstraints.NORTHWEST;
    constraintsFilterPanel.fill = GridBagConstraints.HORIZONTAL;
    layoutFilterPanel.setConstraints(precisionLabel,constraintsFilterPanel);
    filterPanel.add(precisionLabel);

    // Precision starts at 400 Hz and ranges from 200 to 800 in 1 Hz steps; a smaller value gives a
    // longer filter.
    precisionSpinner = new JSpinner(new SpinnerNumberModel(400,200,800,1));
    precisionSpinner.addChangeListener(this);
    precisionSpinner.getEditor().getComponent(0).addFocusListener(this);
    precisionSpinner.setToolTipText("Change precision of equalization filter");
    constraintsFilterPanel.gridy = 1;
    constraintsFilterPanel.insets.top = 5;
    layoutFilterPanel.setConstraints(precisionSpinner,constraintsFilterPanel);
    filterPanel.add(precisionSpinner);

    JLabel filterLengthTitle = new JLabel("Filter length (pts):");
    filterLengthTitle.setFont(Fonts.getSansSerif());
    constraintsFilterPanel.gridy = 2;
    constraintsFilterPanel.insets.top = 15;
    layoutFilterPanel.setConstraints(filterLengthTitle,constraintsFilterPanel);
    filterPanel.add(filterLengthTitle);

    sampleRate = sampl;
    // Filter lengths for the coarsest and finest precision, rounded up to an odd number
    maxFilterLength = (int)(4 * sampleRate / 200.0f);
    // For example, at 44100 Hz, 4*44100/200 = 882 is even, so it becomes 883, and 4*44100/800 =
    // 220.5 truncates to 220, giving 221; an odd value n would become n+2.
    if (maxFilterLength % 2 != 0)
      ++maxFilterLength;
    ++maxFilterLength;
    minFilterLength = (int)(4 * sampleRate / 800.0f);
    if (minFilterLength % 2 != 0)
      ++minFilterLength;
    ++minFilterLength;
    // The placeholder text is replaced by the real length when invoke runs at the end of
    // construction.
    filterLengthLabel = new JLabel("200");
    filterLengthLabel.setFont(Fonts.getSansSerif());
    // The red component scales with where the length at the default 400 Hz precision lies between
    // the two limits, e.g. 256*(441-221)/(883-221) = 85 at 44100 Hz.
    filterLengthLabel.setForeground(new Color((int)(256 * ((4 * sampleRate / 400) - minFilterLength) / (maxFilterLength - minFilterLength)),0,0));
    filterLengthLabel.setToolTipText("Show length of equalization filter");
    constraintsFilterPanel.gridy = 4;
    constraintsFilterPanel.insets.top = 5;
    layoutFilterPanel.setConstraints(filterLengthLabel,constraintsFilterPanel);
    filterPanel.add(filterLengthLabel);

    constraintsMainDialog.gridy = 2;
    constraintsMainDialog.weighty = 0;
    constraintsMainDialog.insets.bottom = 5;
    layoutMainPanel.setConstraints(filterPanel,constraintsMainDialog);
    mainPanel.add(filterPanel); 
  
    getContentPane().add(mainPanel);

    // These must be set before the invoke or loadPreset call below, since both read this.settings.
    this.settings = settings;
    this.presetList = presetList;
    this.presetCombo = presetCombo;
    this.presetIndex = presetIndex;
    savedBassFrequency = 0;
    savedValue = 0;
    savedValue2 = 0;

    // loadPreset itself calls invoke after reading the file, so either branch leaves the controls
    // matching settings.
    if (load && presetPanel.getPresetCombo().isEnabled())
      loadPreset(false);
    else
      invoke();

    // Sized only after the controls are filled, so the packed size fits the loaded values.
    pack();      
  }

  /**
   * Writes each spinner or slider change straight into settings; it pushes no undo entries, since
   * those are pushed in focusLost.
   */
  public final void stateChanged(ChangeEvent e)
  {
    // Set while invoke is copying settings into the controls; without this guard, filling one
    // control would write half-loaded values back and could clamp the others.
    if (loading)
      return;
    // The spinner named rate is stored as depth; rate changes invalidate the rates, while voice
    // and delay changes invalidate the delays.
    if (e.getSource() == leftChannel.getRateSpinner()) {
      Number n = (Number)leftChannel.getRateSpinner().getValue();
      settings.setLeftDepth(n.floatValue());
      // With channels locked, the other side's spinner is set too; that spinner's own event copies
      // the value back, but since it already matches, no further change event fires and the echo
      // stops.
      if (chorusOptions.getLockChannelsBox().isSelected()) {
        rightChannel.getRateSpinner().setValue(n);
        settings.setRightDepth(n.floatValue());
      }
      settings.invalidateRates();
    } else if (e.getSource() == leftChannel.getVoicesSpinner()) {
      Number n = (Number)leftChannel.getVoicesSpinner().getValue();
      settings.setLeftVoices(n.intValue());
      if (chorusOptions.getLockChannelsBox().isSelected()) {
        rightChannel.getVoicesSpinner().setValue(n);
        settings.setRightVoices(n.intValue());
      }
      settings.invalidateDelays();
    } else if (e.getSource() == leftChannel.getMaxDelaySpinner()) {
      Number n = (Number)leftChannel.getMaxDelaySpinner().getValue();
      settings.setLeftMaxDelay(n.intValue());
      // Keeps min at or below max: lowering max from 12 to 8 while min is 10 also drops min to 8.
      if (settings.getLeftMinDelay() > settings.getLeftMaxDelay()) {
        leftChannel.getMinDelaySpinner().setValue(n);
        settings.setLeftMinDelay(n.intValue());
      }
      // The lock mirror applies the same clamp to the right channel so both sides keep min at or
      // below max.
      if (chorusOptions.getLockChannelsBox().isSelected()) {
        rightChannel.getMaxDelaySpinner().setValue(n);
        settings.setRightMaxDelay(n.intValue());
        if (settings.getRightMinDelay() > settings.getRightMaxDelay()) {
          rightChannel.getMinDelaySpinner().setValue(n);
          settings.setRightMinDelay(n.intValue());
        }
      }
      settings.invalidateDelays();
    } else if (e.getSource() == leftChannel.getMinDelaySpinner()) {
      Number n = (Number)leftChannel.getMinDelaySpinner().getValue();
      settings.setLeftMinDelay(n.intValue());
      // The mirror rule for min: raising min above max lifts max to the same value, e.g. min 15
      // with max 12 makes max 15.
      if (settings.getLeftMaxDelay() < settings.getLeftMinDelay()) {
        leftChannel.getMaxDelaySpinner().setValue(n);
        settings.setLeftMaxDelay(n.intValue());
      }
      if (chorusOptions.getLockChannelsBox().isSelected()) {
        rightChannel.getMinDelaySpinner().setValue(n);
        settings.setRightMinDelay(n.intValue());
        if (settings.getRightMaxDelay() < settings.getRightMinDelay()) {
          rightChannel.getMaxDelaySpinner().setValue(n);
          settings.setRightMaxDelay(n.intValue());
        }
      }
      settings.invalidateDelays();
    } else if (e.getSource() == rightChannel.getRateSpinner()) {
      Number n = (Number)rightChannel.getRateSpinner().getValue();
      settings.setRightDepth(n.floatValue());
      if (chorusOptions.getLockChannelsBox().isSelected()) {
        leftChannel.getRateSpinner().setValue(n);
        settings.setLeftDepth(n.floatValue());
      }
      settings.invalidateRates();
    } else if (e.getSource() == rightChannel.getVoicesSpinner()) {
      Number n = (Number)rightChannel.getVoicesSpinner().getValue();
      settings.setRightVoices(n.intValue());
      if (chorusOptions.getLockChannelsBox().isSelected()) {
        leftChannel.getVoicesSpinner().setValue(n);
        settings.setLeftVoices(n.intValue());
      }
      settings.invalidateDelays();
    } else if (e.getSource() == rightChannel.getMaxDelaySpinner()) {
      Number n = (Number)rightChannel.getMaxDelaySpinner().getValue();
      settings.setRightMaxDelay(n.intValue());
      if (settings.getRightMinDelay() > settings.getRightMaxDelay()) {
        rightChannel.getMinDelaySpinner().setValue(n);
        settings.setRightMinDelay(n.intValue());
      }
      if (chorusOptions.getLockChannelsBox().isSelected()) {
        leftChannel.getMaxDelaySpinner().setValue(n);
        settings.setLeftMaxDelay(n.intValue());
        if (settings.getLeftMinDelay() > settings.getLeftMaxDelay()) {
          leftChannel.getMinDelaySpinner().setValue(n);
          settings.setLeftMinDelay(n.intValue());
        }
      }
      settings.invalidateDelays();
    } else if (e.getSource() == rightChannel.getMinDelaySpinner()) {
      Number n = (Number)rightChannel.getMinDelaySpinner().getValue();
      settings.setRightMinDelay(n.intValue());
      if (settings.getRightMaxDelay() < settings.getRightMinDelay()) {
        rightChannel.getMaxDelaySpinner().setValue(n);
        settings.setRightMaxDelay(n.intValue());
      }
      if (chorusOptions.getLockChannelsBox().isSelected()) {
        leftChannel.getMinDelaySpinner().setValue(n);
        settings.setLeftMinDelay(n.intValue());
        if (settings.getLeftMaxDelay() < settings.getLeftMinDelay()) {
          leftChannel.getMaxDelaySpinner().setValue(n);
          settings.setLeftMaxDelay(n.intValue());
        }
      }
      settings.invalidateDelays();
    } else if (e.getSource() == bassPanel.getFrequencySlider()) {
      int val = bassPanel.getFrequencySlider().getValue();
      bassPanel.getFrequencyField().setText(Integer.toString(val));
      settings.setCutoffFrequency((float)val);
      settings.invalidateFilter();
    } else if (e.getSource() == precisionSpinner) {
      settings.setTransitionWidth(((Integer)precisionSpinner.getValue()).intValue());
      // Same odd rounding as the constructor: at 44100 Hz and 300 Hz, 588 becomes 589.
      int val = (int)(4 * sampleRate / settings.getTransitionWidth());
      if (val % 2 != 0)
        ++val;
      ++val;
      filterLengthLabel.setText(Integer.toString(val));
      // The max keeps the red component from going negative when the unrounded length is below
      // minFilterLength.
      filterLengthLabel.setForeground(new Color(Math.max(0, (int)(256 * ((4 * sampleRate / settings.getTransitionWidth()) - minFilterLength) / (maxFilterLength - minFilterLength))),0,0));
      filterLengthLabel.revalidate();
      filterLengthLabel.repaint();
      settings.invalidateFilter();
    }
  }

  /**
   * Handles text entry, checkboxes, the close button and the preset controls; unlike stateChanged,
   * most branches push an undo entry before changing settings.
   */
  public final void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == presetPanel.getTitleField()) {
      // An undo entry is pushed only when the text differs, but the name is stored either way.
      if (!settings.getName().equals(presetPanel.getTitleField().getText())) {
        Object[] objStates = new Object[1];
        objStates[0] = settings;
        RampFunction.undoManager.push(objStates,"Undo Bass Chorus Title");
      }
      settings.setName(presetPanel.getTitleField().getText());
      if (presetList != null) {
        // The selection is read first because setListData replaces the list contents and loses it.
        int index = presetList.getSelectedIndex();
        String[] presetNames = new String[presetList.getModel().getSize()];
        for (int i = 0; i < presetNames.length; ++i)
          presetNames[i] = (String)presetList.getModel().getElementAt(i);
        // Only the entry for this effect is renamed; every other name is copied back unchanged.
        presetNames[presetIndex] = presetPanel.getTitleField().getText();
        presetList.setListData(presetNames);
        presetList.setSelectedIndex(index);
      }
      if (presetCombo != null) {
        int index = presetCombo.getSelectedIndex();
        String[] presetNames = new String[presetCombo.getModel().getSize()];
        for (int i = 0; i < presetNames.length; ++i)
          presetNames[i] = (String)presetCombo.getModel().getElementAt(i);
        presetNames[presetIndex] = presetPanel.getTitleField().getText();
        // The combo is emptied and refilled with the renamed list, then its earlier selection
        // index is restored.
        presetCombo.removeAllItems();
        for (int i = 0; i < presetNames.length; ++i)
          presetCombo.addItem(presetNames[i]);
        presetCombo.setSelectedIndex(index);
      }
    } else if (e.getSource() == bassPanel.getFrequencyField()) {
      String bassString = bassPanel.getFrequencyField().getText();
      // If the check rejects the text, an error is shown and the cutoff falls back to 0.
      if (!TempoSettings.isSignedInteger(bassString)) {
        JOptionPane.showMessageDialog(this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE);
        bassString = "0";
      }
      float bassFrequency = Float.parseFloat(bassString);
      // Undo is recorded only when the typed value differs from the stored cutoff.
      if (settings.getCutoffFrequency() != bassFrequency) {
        Object[] objStates = new Object[1];
        objStates[0] = settings;
        RampFunction.undoManager.push(objStates,"Undo Bass Frequency");
      }
      // Setting the slider fires stateChanged, which rewrites the field text from the truncated
      // int value.
      bassPanel.getFrequencySlider().setValue((int)bassFrequency);
      settings.setCutoffFrequency(bassFrequency);
      settings.invalidateFilter();
    } else if (e.getSource() == leftChannel.getInvertCheckBox()) {
      // Checkbox clicks push undo and store the flag only when the box disagrees with settings.
      if (settings.isLeftInverted() != leftChannel.getInvertCheckBox().isSelected()) {
        Object[] objStates = new Object[1];
        objStates[0] = settings;
        RampFunction.undoManager.push(objStates,"Undo Invert Chorus Channel");
        settings.setLeftInverted(leftChannel.getInvertCheckBox().isSelected());
      }
    } else if (e.getSource() == rightChannel.getInvertCheckBox()) {
      if (settings.isRightInverted() != rightChannel.getInvertCheckBox().isSelected()) {
        Object[] objStates = new Object[1];
        objStates[0] = settings;
        RampFunction.undoManager.push(objStates,"Undo Invert Chorus Channel");
        settings.setRightInverted(rightChannel.getInvertCheckBox().isSelected());
      }
    } else if (e.getSource() == buttonPanel.getCloseButton()) {
      // Dispose is enough to close, since the default close operation also disposes.
      dispose();
    } else if (e.getSource() == presetPanel.getSavePresetButton()) {
      JFileChooser saveFileChooser;
      Object[] options = new Object[2];

      // The chooser opens in the relative presets folder, the same folder that loadPreset and
      // delete read from.
      saveFileChooser = new JFileChooser("presets/");
      saveFileChooser.addChoosableFileFilter(new Preset2FileFilter(this, (byte) 0));

      if (saveFileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
        try {
          boolean replacing = false;
          String filename = saveFileChooser.getSelectedFile().getPath();
          String shortFilename = saveFileChooser.getSelectedFile().getName();
          String ext = null;
          int index = filename.lastIndexOf('.');
          // Every saved preset gets the extension kp2.
          String presetString = "kp" + Integer.toString(2);
  	  // An extension exists only when a dot is present and is not the last character; a dot at
  	  // position 0 does not count.
  	  if (index > 0 && index < filename.length() - 1)
  	    ext = filename.substring(index+1).toLowerCase();
  	  // Missing or different extensions get .kp2 appended, so "bass" becomes "bass.kp2" and
  	  // "bass.txt" becomes "bass.txt.kp2".
  	  if (ext == null) {
  	    filename += ".";
  	    shortFilename += ".";
            filename += presetString;
            shortFilename += presetString;
  	  } else if (!ext.equals(presetString)) {
  	    filename += ".";
  	    shortFilename += ".";
            filename += presetString;
            shortFilename += presetString;
  	  }			
	  File file = new File(filename);
	  options[0] = "Yes";
	  options[1] = "No";
	  // Overwriting needs explicit confirmation, with No as the default; refusing returns without
	  // writing.
	  if (file.exists()) {
	    if (JOptionPane.showOptionDialog(this, "The specified file already exists.  Do you want to save over it?", "Save", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]) != JOptionPane.YES_OPTION)
              return;
            replacing = true;
	  }
		
          // saveExtra writes the effect's parameters to the stream; the file name is not stored in
          // it.
          ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(filename));
          settings.saveExtra(output);
          output.flush();
          output.close();
          // A replaced file is already listed in the combo, so only a new file is added as an
          // item.
          if (!replacing)
            presetPanel.getPresetCombo().addItem(shortFilename);
          presetPanel.getPresetCombo().setEnabled(true);
          // When the combo showed the "None" placeholder, the new file at index 1 is selected and
          // the placeholder at 0 is removed.
          if (!((String)presetPanel.getPresetCombo().getSelectedItem()).equals("None")) {
            if (!replacing)
              presetPanel.getPresetCombo().setSelectedIndex(presetPanel.getPresetCombo().getItemCount() - 1);
          } else {
            presetPanel.getPresetCombo().setSelectedIndex(1);
            presetPanel.getPresetCombo().removeItemAt(0);
          }
        } catch (FileNotFoundException fnfe) {
	  JOptionPane.showMessageDialog(this, "Detected an error when attempting to save the preset", "Error", JOptionPane.ERROR_MESSAGE);
	  return;
        } catch (IOException ioe) {
	  JOptionPane.showMessageDialog(this, "Detected an error when attempting to save the preset", "Error", JOptionPane.ERROR_MESSAGE);
        }
      }
    } else if (e.getSource() == presetPanel.getDeletePresetButton()) {
      // A null selection and a file missing on disk both produce the same "Cannot find preset
      // file" message.
      String filename = presetPanel.getSelectedPreset();
      if (filename == null) {
        JOptionPane.showMessageDialog(this, "Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE);
      } else {
        File presetFile = new File("presets/" + filename);
        if (presetFile.exists()) {
          Object[] options = new Object[2];
          options[0] = "Yes";
          options[1] = "No";
          if (JOptionPane.showOptionDialog(this, "This preset will no longer be available.  Do you want to continue?", "Continue", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]) != JOptionPane.YES_OPTION)
            return;
          // The combo entry is removed even if the file could not be deleted; the user only sees
          // an error message.
          if (!presetFile.delete())
            JOptionPane.showMessageDialog(this, "Error deleting preset file", "Error", JOptionPane.ERROR_MESSAGE);
          // Removing the last entry would empty the combo, so it is instead disabled and replaced
          // by "None", added before the old item is removed.
          if (presetPanel.getPresetCombo().getItemCount() > 1) {
            presetPanel.getPresetCombo().removeItemAt(presetPanel.getPresetCombo().getSelectedIndex());
          } else {
            presetPanel.getPresetCombo().setEnabled(false);
            presetPanel.getPresetCombo().addItem("None");
            presetPanel.getPresetCombo().removeItemAt(0);
          }
        } else {
          JOptionPane.showMessageDialog(this, "Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE);
        }
      }
    } else if (e.getSource() == presetPanel.getPresetCombo()) {
      // Choosing a preset in the combo loads it at once, with an undo entry.
      loadPreset(true);
    }
  }

  /**
   * Records the pre-edit value of whichever control gains focus, so focusLost can push one undo
   * entry covering every change made during the visit.
   */
  public final void focusGained(FocusEvent e)
  {
    if (e.getSource() == leftChannel.getRateSpinner().getEditor().getComponent(0))
      savedValue = settings.getLeftDepth();
    else if (e.getSource() == leftChannel.getVoicesSpinner().getEditor().getComponent(0))
      savedValue = settings.getLeftVoices();
    else if (e.getSource() == leftChannel.getMaxDelaySpinner().getEditor().getComponent(0)) {
      // Both delays are saved, because the clamp in stateChanged may move the partner delay while
      // this one is edited.
      savedValue = settings.getLeftMaxDelay();
      savedValue2 = settings.getLeftMinDelay();
    } else if (e.getSource() == leftChannel.getMinDelaySpinner().getEditor().getComponent(0)) {
      savedValue = settings.getLeftMinDelay();
      savedValue2 = settings.getLeftMaxDelay();
    } else if (e.getSource() == rightChannel.getRateSpinner().getEditor().getComponent(0))
      savedValue = settings.getRightDepth();
    else if (e.getSource() == rightChannel.getVoicesSpinner().getEditor().getComponent(0))
      savedValue = settings.getRightVoices();
    else if (e.getSource() == rightChannel.getMaxDelaySpinner().getEditor().getComponent(0)) {
      savedValue = settings.getRightMaxDelay();
      savedValue2 = settings.getRightMinDelay();
    } else if (e.getSource() == rightChannel.getMinDelaySpinner().getEditor().getComponent(0)) {
      savedValue = settings.getRightMinDelay();
      savedValue2 = settings.getRightMaxDelay();
    } else if (e.getSource() == bassPanel.getFrequencySlider()) {
      // The slider has its own field, so a pending spinner edit stored in savedValue is not
      // overwritten by a slider visit.
      savedBassFrequency = bassPanel.getFrequencySlider().getValue();
    } else if (e.getSource() == precisionSpinner.getEditor().getComponent(0))
      savedValue = ((Number)precisionSpinner.getValue()).intValue();
  }

  /**
   * Pushes undo entries for edits made since focusGained, and also commits typed title and cutoff
   * text when the field loses focus without Enter.
   */
  public final void focusLost(FocusEvent e)
  {
    // Mirrors the title branch of actionPerformed, so leaving the field has the same effect as
    // pressing Enter.
    if (e.getSource() == presetPanel.getTitleField()) {
      if (!settings.getName().equals(presetPanel.getTitleField().getText())) {
        Object[] objStates = new Object[1];
        objStates[0] = settings;
        RampFunction.undoManager.push(objStates,"Undo Bass Chorus Title");
      }
      settings.setName(presetPanel.getTitleField().getText());
      if (presetList != null) {
        int index = presetList.getSelectedIndex();
        String[] presetNames = new String[presetList.getModel().getSize()];
        for (int i = 0; i < presetNames.length; ++i)
          presetNames[i] = (String)presetList.getModel().getElementAt(i);
        presetNames[presetIndex] = presetPanel.getTitleField().getText();
        presetList.setListData(presetNames);
        presetList.setSelectedIndex(index);
      }
      if (presetCombo != null) {
        int index = presetCombo.getSelectedIndex();
        String[] presetNames = new String[presetCombo.getModel().getSize()];
        for (int i = 0; i < presetNames.length; ++i)
          presetNames[i] = (String)presetCombo.getModel().getElementAt(i);
        presetNames[presetIndex] = presetPanel.getTitleField().getText();
        presetCombo.removeAllItems();
        for (int i = 0; i < presetNames.length; ++i)
          presetCombo.addItem(presetNames[i]);
        presetCombo.setSelectedIndex(index);
      }
    } else if (e.getSource() == bassPanel.getFrequencyField()) {
      // Same validation and undo check as the Enter path; the slider change it causes invalidates
      // the filter through stateChanged.
      String bassString = bassPanel.getFrequencyField().getText();
      if (!TempoSettings.isSignedInteger(bassString)) {
        JOptionPane.showMessageDialog(this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE);
        bassString = "0";
      }
      float bassFrequency = Float.parseFloat(bassString);
      if (settings.getCutoffFrequency() != bassFrequency) {
        Object[] objStates = new Object[1];
        objStates[0] = settings;
        RampFunction.undoManager.push(objStates,"Undo Bass Frequency");
      }
      bassPanel.getFrequencySlider().setValue((int)bassFrequency);
      settings.setCutoffFrequency(bassFrequency);
    } else if (e.getSource() == leftChannel.getRateSpinner().getEditor().getComponent(0)) {
      // The saved value is swapped in around the push so the undo entry is recorded with the
      // pre-edit value, then the current value is put back. The entry is pushed even when nothing
      // changed.
      float leftRateRestore = settings.getLeftDepth();
      settings.setLeftDepth(savedValue);
      Object[] objStates = new Object[1];
      objStates[0] = settings;
      RampFunction.undoManager.push(objStates,"Undo Chorus Rate");
      settings.setLeftDepth(leftRateRestore);
    } else if (e.getSource() == leftChannel.getVoicesSpinner().getEditor().getComponent(0)) {
      int leftVoicesRestore = settings.getLeftVoices();
      settings.setLeftVoices((int)savedValue);
      Object[] objStates = new Object[1];
      objStates[0] = settings;
      RampFunction.undoManager.push(objStates,"Undo Chorus Voices");
      settings.setLeftVoices(leftVoicesRestore);
    } else if (e.getSource() == leftChannel.getMaxDelaySpinner().getEditor().getComponent(0)) {
      // The max and min delays are both swapped in and restored, so undo returns both even when
      // the clamp changed min too.
      int leftDelayRestore1 = settings.getLeftMaxDelay();
      int leftDelayRestore2 = settings.getLeftMinDelay();
      settings.setLeftMaxDelay((int)savedValue);
      settings.setLeftMinDelay((int)savedValue2);
      Object[] objStates = new Object[1];
      objStates[0] = settings;
      RampFunction.undoManager.push(objStates,"Undo Chorus Maximum Delay");
      settings.setLeftMaxDelay(leftDelayRestore1);
      settings.setLeftMinDelay(leftDelayRestore2);
    } else if (e.getSource() == leftChannel.getMinDelaySpinner().getEditor().getComponent(0)) {
      int leftDelayRestore1 = settings.getLeftMinDelay();
      int leftDelayRestore2 = settings.getLeftMaxDelay();
      settings.setLeftMinDelay((int)savedValue);
      settings.setLeftMaxDelay((int)savedValue2);
      Object[] objStates = new Object[1];
      objStates[0] = settings;
      RampFunction.undoManager.push(objStates,"Undo Chorus Minimum Delay");
      settings.setLeftMinDelay(leftDelayRestore1);
      settings.setLeftMaxDelay(leftDelayRestore2);
    } else if (e.getSource() == rightChannel.getRateSpinner().getEditor().getComponent(0)) {
      float rightRateRestore = settings.getRightDepth();
      settings.setRightDepth(savedValue);
      Object[] objStates = new Object[1];
      objStates[0] = settings;
      RampFunction.undoManager.push(objStates,"Undo Chorus Rate");
      settings.setRightDepth(rightRateRestore);
    } else if (e.getSource() == rightChannel.getVoicesSpinner().getEditor().getComponent(0)) {
      int rightVoicesRestore = settings.getRightVoices();
      settings.setRightVoices((int)savedValue);
      Object[] objStates = new Object[1];
      objStates[0] = settings;
      RampFunction.undoManager.push(objStates,"Undo Chorus Voices");
      settings.setRightVoices(rightVoicesRestore);
    } else if (e.getSource() == rightChannel.getMaxDelaySpinner().getEditor().getComponent(0)) {
      int rightDelayRestore1 = settings.getRightMaxDelay();
      int rightDelayRestore2 = settings.getRightMinDelay();
      settings.setRightMaxDelay((int)savedValue);
      settings.setRightMinDelay((int)savedValue2);
      Object[] objStates = new Object[1];
      objStates[0] = settings;
      RampFunction.undoManager.push(objStates,"Undo Chorus Maximum Delay");
      settings.setRightMaxDelay(rightDelayRestore1);
      settings.setRightMinDelay(rightDelayRestore2);
    } else if (e.getSource() == rightChannel.getMinDelaySpinner().getEditor().getComponent(0)) {
      int rightDelayRestore1 = settings.getRightMinDelay();
      int rightDelayRestore2 = settings.getRightMaxDelay();
      settings.setRightMinDelay((int)savedValue);
      settings.setRightMaxDelay((int)savedValue2);
      Object[] objStates = new Object[1];
      objStates[0] = settings;
      RampFunction.undoManager.push(objStates,"Undo Chorus Minimum Delay");
      settings.setRightMinDelay(rightDelayRestore1);
      settings.setRightMaxDelay(rightDelayRestore2);
    } else if (e.getSource() == bassPanel.getFrequencySlider()) {
      // The slider entry is pushed only when its value moved since focus was gained.
      int bassRestore = bassPanel.getFrequencySlider().getValue();
      if (bassRestore != savedBassFrequency) {
        settings.setCutoffFrequency((float)savedBassFrequency);
        Object[] objStates = new Object[1];
        objStates[0] = settings;
        RampFunction.undoManager.push(objStates,"Undo Bass Frequency");
        settings.setCutoffFrequency((float)bassRestore);
      }
    } else if (e.getSource() == precisionSpinner.getEditor().getComponent(0)) {
      // Compares against the value saved on focus, pushes with it swapped in, then reapplies the
      // spinner value and invalidates the filter.
      if (settings.getTransitionWidth() != savedValue) {
        settings.setTransitionWidth(savedValue);
        Object[] objStates = new Object[1];
        objStates[0] = settings;
        RampFunction.undoManager.push(objStates,"Undo Bass Chorus Precision");
        settings.setTransitionWidth(((Number)precisionSpinner.getValue()).intValue());
        settings.invalidateFilter();
      }
    }
  }

  /**
   * Handles the bypass and lock checkboxes, pushing undo only when the box disagrees with
   * settings. During invoke the boxes are set from settings, so these checks find no difference
   * and do nothing.
   */
  public final void itemStateChanged(ItemEvent e)
  {
    if (e.getSource() == chorusOptions.getBypassBox()) {
      if (settings.isBypassed() != chorusOptions.getBypassBox().isSelected()) {
        Object[] objStates = new Object[1];
        objStates[0] = settings;
        RampFunction.undoManager.push(objStates,"Undo Chorus Bypass");
        settings.setBypassed(chorusOptions.getBypassBox().isSelected());
      }
    } else if (e.getSource() == chorusOptions.getLockChannelsBox()) {
      // The lock state is stored in settings' enabled flag and read back from it in invoke.
      if (settings.isEnabled() != chorusOptions.getLockChannelsBox().isSelected()) {
        Object[] objStates = new Object[1];
        objStates[0] = settings;
        RampFunction.undoManager.push(objStates,"Undo Chorus Lock Channels");
        settings.setEnabled(chorusOptions.getLockChannelsBox().isSelected());
        // Locking copies every left value into the right spinners and into settings, so both
        // channels start equal; unlocking leaves both sides as they are.
        if (chorusOptions.getLockChannelsBox().isSelected()) {
          rightChannel.getRateSpinner().setValue(leftChannel.getRateSpinner().getValue());
          rightChannel.getVoicesSpinner().setValue(leftChannel.getVoicesSpinner().getValue());
          rightChannel.getMaxDelaySpinner().setValue(leftChannel.getMaxDelaySpinner().getValue());
          rightChannel.getMinDelaySpinner().setValue(leftChannel.getMinDelaySpinner().getValue());
          settings.setRightDepth(((Number)leftChannel.getRateSpinner().getValue()).floatValue());
          settings.setRightVoices(((Number)leftChannel.getVoicesSpinner().getValue()).intValue());
          settings.setRightMaxDelay(((Number)leftChannel.getMaxDelaySpinner().getValue()).intValue());
          settings.setRightMinDelay(((Number)leftChannel.getMinDelaySpinner().getValue()).intValue());
        }
        // Both groups are invalidated, since locking may have changed rates, voices and delays on
        // the right.
        settings.invalidateDelays();
        settings.invalidateRates();
      }
    }
  }

  /**
   * Reads the preset selected in the panel's combo into settings and refreshes the controls;
   * undoable is false only for the automatic load during construction.
   */
  private void loadPreset(boolean undoable)
  {
    // A disabled combo holds only the "None" placeholder, so there is nothing to load.
    if (presetPanel.getPresetCombo().isEnabled()) {
      // The undo snapshot is pushed before the file is read, so it holds the settings as they were
      // before the load.
      if (undoable) {
        Object[] objStates = new Object[1];
        objStates[0] = settings;
        RampFunction.undoManager.push(objStates,"Undo Bass Chorus Preset");
      }
      String filename = presetPanel.getSelectedPreset();
      try {
        // The path is built from the relative presets folder and the name selected in the combo.
        ObjectInputStream input = new ObjectInputStream(new FileInputStream("presets/" + filename));
        settings.loadExtra(input);
        input.close();
  	// invoke runs before the invalidate calls, so the controls show the loaded values and the
  	// derived data is then rebuilt from them.
  	invoke();
        settings.invalidateDelays();
        settings.invalidateRates();
        settings.invalidateFilter();
      }catch(IOException ioe) {
	   JOptionPane.showMessageDialog(this, "Detected an error when attempting to read the preset", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Copies every value in settings into the controls and recomputes the filter-length label; the
   * loading flag keeps stateChanged from writing the intermediate values back.
   */
  public final void invoke()
  {
    loading = true;
    presetPanel.getTitleField().setText(settings.getName());
    // Max is set before min, so a spinner holding a stale bound cannot clash with the clamp rules
    // while loading is set.
    leftChannel.getMaxDelaySpinner().setValue(new Integer(settings.getLeftMaxDelay()));
    leftChannel.getMinDelaySpinner().setValue(new Integer(settings.getLeftMinDelay()));
    leftChannel.getVoicesSpinner().setValue(new Integer(settings.getLeftVoices()));
    leftChannel.getRateSpinner().setValue(new Float(settings.getLeftDepth()));
    leftChannel.getInvertCheckBox().setSelected(settings.isLeftInverted());
    rightChannel.getMaxDelaySpinner().setValue(new Integer(settings.getRightMaxDelay()));
    rightChannel.getMinDelaySpinner().setValue(new Integer(settings.getRightMinDelay()));
    rightChannel.getVoicesSpinner().setValue(new Integer(settings.getRightVoices()));
    rightChannel.getRateSpinner().setValue(new Float(settings.getRightDepth()));
    rightChannel.getInvertCheckBox().setSelected(settings.isRightInverted());
    bassPanel.getFrequencySlider().setValue((int)settings.getCutoffFrequency());
    bassPanel.getFrequencyField().setText(Integer.toString((int)settings.getCutoffFrequency()));
    chorusOptions.getBypassBox().setSelected(settings.isBypassed());
    chorusOptions.getLockChannelsBox().setSelected(settings.isEnabled());
    precisionSpinner.setValue(new Integer((int)settings.getTransitionWidth()));
    // Cleared before the label update, which fires no change events and so needs no guard.
    loading = false;
    // Same odd-length rounding and colour scale as used when the precision spinner changes.
    int val = (int)(4 * sampleRate / settings.getTransitionWidth());
    if (val % 2 != 0)
      ++val;
    ++val;
    filterLengthLabel.setText(Integer.toString(val));
    filterLengthLabel.setForeground(new Color(Math.max(0, (int)(256 * ((4 * sampleRate / settings.getTransitionWidth()) - minFilterLength) / (maxFilterLength - minFilterLength))),0,0));
  }

}
