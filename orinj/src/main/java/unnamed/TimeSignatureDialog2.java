/*
 * Builds and runs the tempo and time signature dialog, editing a private working copy of a
 * TempoSettings object. Each control writes straight into that copy through actionPerformed,
 * stateChanged or focusLost. Most changes then call updateControls to push the settings, including
 * bar duration, bar rate and beats per minute, back into every field. OK validates the quarter
 * note length, stores the remaining choices and sets accepted before disposing, while Cancel and
 * Escape clear accepted and dispose. Callers read isAccepted and getSettings afterwards.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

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

public final class TimeSignatureDialog2 extends JDialog implements ActionListener, FocusListener, ChangeListener {

  /**
   * Package-visible so that the focus policy can name them in its traversal order.
   */
  JSpinner numeratorSpinner, progressionSpinner, bpmSpinner;
  /**
   * In both boxes, item index i stands for the value 2 to the power i; for example, index 3 is 8.
   */
  JComboBox denominatorBox, tickBox;
  JTextField tempoField, measuresPerMinuteField;
  /**
   * Display only: it is disabled and filled from barDuration by updateControls.
   */
  private JTextField measureLengthField;
  JButton okButton, cancelButton;

  /**
   * True only after OK passes validation. It is package-visible so that the Escape action can
   * clear it.
   */
  boolean accepted;

  /**
   * When true, OK first shows a warning that the Midi parameters may differ, before any
   * validation.
   */
  private boolean midiWarning;

  /**
   * Working copy: every edit lands here rather than in the object passed to the constructor.
   */
  private TempoSettings settings;

  /**
   * allowTicks and allowProgression only hide the tick and progression rows. The hidden controls
   * still exist and still feed their current values into the settings on OK.
   */
  public TimeSignatureDialog2(boolean warning, TempoSettings settings, boolean allowTicks, boolean allowProgression) {

    super(RampFunction.mainFrame);

    /* Define events */

    EscapeAction6 escapeAction = new EscapeAction6(this);

    /* Create the dialog */

    setTitle("Tempo / Time Signature");

    JPanel mainPanel = new JPanel();
    GridBagLayout mainLayout = new GridBagLayout();
    GridBagConstraints mainConstraints = new GridBagConstraints();
    mainPanel.setLayout(mainLayout);

    JPanel fieldsPanel = new JPanel();
    GridBagLayout fieldsLayout = new GridBagLayout();
    GridBagConstraints fieldsConstraints = new GridBagConstraints();
    fieldsPanel.setLayout(fieldsLayout);

    // Time signature numerator

    JLabel beatsLabel = new JLabel("Signature numerator:");
    beatsLabel.setFont(Fonts.getSansSerif());
    // One constraints object is reused for every row. GridBagLayout.setConstraints stores a copy,
    // so later edits do not disturb rows already placed, while the insets and anchor set here
    // carry into every later row.
    fieldsConstraints.gridx = 0;
    fieldsConstraints.gridy = 0;
    fieldsConstraints.weightx = 0;
    fieldsConstraints.weighty = 1;
    fieldsConstraints.insets.top = 5;
    fieldsConstraints.insets.left = 5;
    fieldsConstraints.anchor = GridBagConstraints.NORTHWEST;
    fieldsConstraints.fill = GridBagConstraints.HORIZONTAL;
    fieldsLayout.setConstraints(beatsLabel, fieldsConstraints);
    fieldsPanel.add(beatsLabel);

    // The initial value 4 is replaced by settings.beats in updateControls, and the 2 to 32 bounds
    // limit what the user can pick.
    numeratorSpinner = new JSpinner(new SpinnerNumberModel(4, 2, 32, 1));
    numeratorSpinner.setToolTipText("Change time signature numerator");
    numeratorSpinner.addChangeListener(this);
    fieldsConstraints.gridx = 1;
    fieldsConstraints.weightx = 1;
    fieldsLayout.setConstraints(numeratorSpinner, fieldsConstraints);
    fieldsPanel.add(numeratorSpinner);

    // Time signature denominator

    JLabel beatUnitLabel = new JLabel("Signature denominator:");
    beatUnitLabel.setFont(Fonts.getSansSerif());
    fieldsConstraints.gridx = 0;
    fieldsConstraints.gridy = 1;
    fieldsConstraints.weightx = 0;
    fieldsLayout.setConstraints(beatUnitLabel, fieldsConstraints);
    fieldsPanel.add(beatUnitLabel);

    // Powers of two in index order, so index i maps to 2^i.
    String[] unitLabels = {"1", "2", "4", "8", "16", "32"};

    denominatorBox = new JComboBox(unitLabels);
    denominatorBox.setToolTipText("Change time signature denominator");
    denominatorBox.addActionListener(this);
    fieldsConstraints.gridx = 1;
    fieldsConstraints.weightx = 1;
    fieldsLayout.setConstraints(denominatorBox, fieldsConstraints);
    fieldsPanel.add(denominatorBox);

    // Maximum signature tick

    JLabel tickLabel = new JLabel("Show ticks up to:");
    tickLabel.setFont(Fonts.getSansSerif());
    if (!allowTicks) {
      tickLabel.setVisible(false);
    }
    fieldsConstraints.gridx = 0;
    fieldsConstraints.gridy = 2;
    fieldsConstraints.weightx = 0;
    fieldsLayout.setConstraints(tickLabel, fieldsConstraints);
    fieldsPanel.add(tickLabel);

    // Same index-to-power mapping: Whole is 1 and 1/32 is 32.
    String[] tickLabels = {"Whole", "1/2", "1/4", "1/8", "1/16", "1/32"};

    tickBox = new JComboBox(tickLabels);
    tickBox.setToolTipText("Show ticks for these note types");
    tickBox.addActionListener(this);
    if (!allowTicks) {
      tickBox.setVisible(false);
    }
    fieldsConstraints.gridx = 1;
    fieldsConstraints.weightx = 1;
    fieldsLayout.setConstraints(tickBox, fieldsConstraints);
    fieldsPanel.add(tickBox);

    // Quarter note duration (i.e. beat duration)

    JLabel tempoLabel = new JLabel("Quarter note length (ms):");
    tempoLabel.setFont(Fonts.getSansSerif());
    fieldsConstraints.gridx = 0;
    fieldsConstraints.gridy = 4;
    fieldsConstraints.weightx = 0;
    fieldsLayout.setConstraints(tempoLabel, fieldsConstraints);
    fieldsPanel.add(tempoLabel);

    tempoField = new JTextField(8);
    tempoField.setToolTipText("Change tempo");
    tempoField.addActionListener(this);
    tempoField.addFocusListener(this);
    fieldsConstraints.gridx = 1;
    fieldsConstraints.weightx = 1;
    fieldsLayout.setConstraints(tempoField, fieldsConstraints);
    fieldsPanel.add(tempoField);

    // Quarter notes per minute (i.e. tempo in BPM)

    JLabel bpmLabel = new JLabel("Quarter notes per minute:");
    bpmLabel.setFont(Fonts.getSansSerif());
    fieldsConstraints.gridx = 0;
    fieldsConstraints.gridy = 5;
    fieldsConstraints.weightx = 0;
    fieldsLayout.setConstraints(bpmLabel, fieldsConstraints);
    fieldsPanel.add(bpmLabel);

    // The 20 to 200 range matches the quarter note length limits: 60,000,000 / 200 is 300,000 and
    // 60,000,000 / 20 is 3,000,000.
    bpmSpinner = new JSpinner(new SpinnerNumberModel(80, 20, 200, 1));
    bpmSpinner.setToolTipText("Change tempo");
    bpmSpinner.addChangeListener(this);
    fieldsConstraints.gridx = 1;
    fieldsConstraints.weightx = 1;
    fieldsLayout.setConstraints(bpmSpinner, fieldsConstraints);
    fieldsPanel.add(bpmSpinner);

    // Time signature measure length

    JLabel measureLengthLabel = new JLabel("Measure length (ms):");
    measureLengthLabel.setFont(Fonts.getSansSerif());
    fieldsConstraints.gridx = 0;
    fieldsConstraints.gridy = 6;
    fieldsConstraints.weightx = 0;
    fieldsLayout.setConstraints(measureLengthLabel, fieldsConstraints);
    fieldsPanel.add(measureLengthLabel);

    measureLengthField = new JTextField();
    measureLengthField.setToolTipText("Show length of one measure (in microseconds");
    measureLengthField.setEnabled(false);
    fieldsConstraints.gridx = 1;
    fieldsConstraints.weightx = 1;
    fieldsLayout.setConstraints(measureLengthField, fieldsConstraints);
    fieldsPanel.add(measureLengthField);

    // Measures per minute

    JLabel measuresPerMinuteLabel = new JLabel("Measures per minute:");
    measuresPerMinuteLabel.setFont(Fonts.getSansSerif());
    fieldsConstraints.gridx = 0;
    fieldsConstraints.gridy = 7;
    fieldsConstraints.weightx = 0;
    // Without the progression row, this row is the last visible one and takes the bottom margin.
    if (!allowProgression) {
      fieldsConstraints.insets.bottom = 5;
    }
    fieldsLayout.setConstraints(measuresPerMinuteLabel, fieldsConstraints);
    fieldsPanel.add(measuresPerMinuteLabel);

    measuresPerMinuteField = new JTextField();
    measuresPerMinuteField.setToolTipText("Show approximate number of measures per minute");
    measuresPerMinuteField.setEnabled(false);
    fieldsConstraints.gridx = 1;
    fieldsConstraints.weightx = 1;
    fieldsLayout.setConstraints(measuresPerMinuteField, fieldsConstraints);
    fieldsPanel.add(measuresPerMinuteField);

    // Measures per progression

    JLabel progressionLabel = new JLabel("Measures in progression:");
    progressionLabel.setFont(Fonts.getSansSerif());
    if (!allowProgression) {
      progressionLabel.setVisible(false);
    }
    fieldsConstraints.gridx = 0;
    fieldsConstraints.gridy = 8;
    fieldsConstraints.weightx = 0;
    // The bottom inset stays set from here on and applies to this final row.
    fieldsConstraints.insets.bottom = 5;
    fieldsLayout.setConstraints(progressionLabel, fieldsConstraints);
    fieldsPanel.add(progressionLabel);

    // The default 12 is replaced by settings.progressionBars in updateControls.
    progressionSpinner = new JSpinner(new SpinnerNumberModel(12, 1, 50, 1));
    progressionSpinner.setToolTipText("Set number of measures in a progression");
    progressionSpinner.addChangeListener(this);
    if (!allowProgression) {
      progressionSpinner.setVisible(false);
    }
    fieldsConstraints.gridx = 1;
    fieldsConstraints.weightx = 1;
    fieldsLayout.setConstraints(progressionSpinner, fieldsConstraints);
    fieldsPanel.add(progressionSpinner);

    mainConstraints.gridx = 0;
    mainConstraints.gridy = 0;
    mainConstraints.weightx = 1;
    mainConstraints.weighty = 1;
    mainConstraints.anchor = GridBagConstraints.NORTHWEST;
    mainConstraints.fill = GridBagConstraints.BOTH;
    mainLayout.setConstraints(fieldsPanel, mainConstraints);
    mainPanel.add(fieldsPanel);

    // Buttons

    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonLayout = new GridBagLayout();
    GridBagConstraints buttonConstraints = new GridBagConstraints();
    buttonPanel.setLayout(buttonLayout);

    // OK button

    okButton = new JButton("OK");
    okButton.setFont(Fonts.getSansSerif());
    okButton.addActionListener(this);
    buttonConstraints.gridx = 0;
    buttonConstraints.gridy = 0;
    buttonConstraints.weightx = 1;
    buttonConstraints.weighty = 0;
    buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
    buttonLayout.setConstraints(okButton, buttonConstraints);
    buttonPanel.add(okButton);

    // Cancel button

    cancelButton = new JButton("Cancel");
    cancelButton.setFont(Fonts.getSansSerif());
    cancelButton.addActionListener(this);
    // WHEN_IN_FOCUSED_WINDOW makes Escape fire the action from any control in the dialog, not only
    // when Cancel has focus.
    cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
    cancelButton.getActionMap().put("pressed ESCAPE", escapeAction);
    buttonConstraints.gridy = 1;
    buttonConstraints.insets.top = 5;
    buttonLayout.setConstraints(cancelButton, buttonConstraints);
    buttonPanel.add(cancelButton);

    // Spacer panel

    JPanel spacerPanel = new JPanel();
    // The spacer takes all spare height, so the two buttons stay at the top of their column.
    buttonConstraints.gridy = 2;
    buttonConstraints.weighty = 1;
    buttonLayout.setConstraints(spacerPanel, buttonConstraints);
    buttonPanel.add(spacerPanel);

    // Add button panel to main panel

    mainConstraints.gridx = 1;
    // The button column takes no extra width, leaving resizing to the fields panel.
    mainConstraints.weightx = 0;
    mainConstraints.insets.left = 5;
    mainConstraints.insets.top = 5;
    mainConstraints.insets.right = 5;
    mainLayout.setConstraints(buttonPanel, mainConstraints);
    mainPanel.add(buttonPanel);

    // Set focus policy

    DialogFocusPolicy5 focusPolicy = new DialogFocusPolicy5(this);
    getContentPane().add(mainPanel);
    // Tab and Shift-Tab then follow DialogFocusPolicy5 instead of container order.
    setFocusTraversalPolicy(focusPolicy);

    // Remaining initialization

    accepted = false;
    midiWarning = warning;
    // The working copy must exist before updateControls reads it. pack comes last so that the size
    // fits the filled-in text.
    this.settings = new TempoSettings();
    this.settings.copyFrom(settings);

    updateControls();

    pack();

  } // TimeSignatureDialog2() constructor

  public final boolean isAccepted() {
    return accepted;
  }

  public final TempoSettings getSettings() {
    // Returns the working copy even after Cancel, when it may already hold live edits, so callers
    // should check isAccepted first.
    return settings;
  }

  // Events

  @Override
  public final void actionPerformed(ActionEvent e) {

    // One handler serves the buttons, both combo boxes and the tempo field, dispatched on the
    // event source.
    if (e.getSource() == okButton) {
      if (midiWarning) {
        JOptionPane.showMessageDialog(this, "The Midi parameters may differ.  If necessary, set the Midi tempo and signature using Midi events.", "Warning", JOptionPane.WARNING_MESSAGE);
      }
      // Beats and beat unit are stored before the tempo is checked, so they stay in the working
      // copy even if the tempo is rejected and the dialog remains open.
      settings.setBeats((int)numeratorSpinner.getValue());
      settings.setBeatUnit((int)Math.pow(2, denominatorBox.getSelectedIndex()));
      // The text must pass isNonZeroInteger before Long.parseLong. The 300,000 to 3,000,000 range
      // is inclusive, and on failure focus returns to the field and nothing after this point is
      // stored.
      if (!TempoSettings.isNonZeroInteger(tempoField.getText())) {
        JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
        tempoField.grabFocus();
        return;
      }
      long beatDuration = Long.parseLong(tempoField.getText());
      if (beatDuration < 300000 || beatDuration > 3000000) {
        JOptionPane.showMessageDialog(this, "Please enter a valid number between 300,000 ms and 3,000,000 ms", "Error", JOptionPane.ERROR_MESSAGE);
        tempoField.grabFocus();
        return;
      }
      settings.setBeatDuration(beatDuration);
      // Index back to value: tick index 2 gives subdivision 4.
      settings.subdivision = (int)Math.pow(2, tickBox.getSelectedIndex());
      settings.progressionBars = (int)progressionSpinner.getValue();
      accepted = true;
      this.dispose();
    } else if (e.getSource() == cancelButton) {
      accepted = false;
      this.dispose();
    } else if (e.getSource() == denominatorBox) {
      // updateControls then shows whatever setBeatUnit left in the settings.
      settings.setBeatUnit((int)Math.pow(2, denominatorBox.getSelectedIndex()));
      updateControls();
    } else if (e.getSource() == tickBox) {
      // Only the subdivision is stored; no other control is refreshed.
      settings.subdivision = (int)Math.pow(2, tickBox.getSelectedIndex());

    } else if (e.getSource() == tempoField) {

      // Enter applies the value only if it is valid and in range. Invalid text is left as typed,
      // for OK to reject.
      if (!TempoSettings.isNonZeroInteger(tempoField.getText())) {
        return;
      }
      long beatDuration = Long.parseLong(tempoField.getText());
      if (beatDuration < 300000 || beatDuration > 3000000) {
        return;
      }
      settings.setBeatDuration(beatDuration);
      updateControls();

    }
  }

  @Override
  public final void focusGained(FocusEvent e) {
    // Do nothing
  }

  @Override
  public final void focusLost(FocusEvent e) {
    // Leaving the tempo field applies it under the same rules as Enter, so a valid value takes
    // effect without pressing Enter.
    if (e.getSource() == tempoField) {
      if (!TempoSettings.isNonZeroInteger(tempoField.getText())) {
        return;
      }
      long beatDuration = Long.parseLong(tempoField.getText());
      if (beatDuration < 300000 || beatDuration > 3000000) {
        return;
      }
      settings.setBeatDuration(Long.parseLong(tempoField.getText()));
      updateControls();
    }
  }

  @Override
  public final void stateChanged(ChangeEvent e) {

    if (e.getSource() == numeratorSpinner) {
      settings.setBeats((int)numeratorSpinner.getValue());
      updateControls();
    } else if (e.getSource() == bpmSpinner) {
      // Beats per minute becomes a quarter note length by integer division: 80 gives 750,000 and
      // 70 gives 857,142. TempoSettings.recalculate runs before the controls are refreshed.
      settings.tempoBpm = (int)bpmSpinner.getValue();
      settings.beatDuration = 60000000 / settings.tempoBpm;
      settings.recalculate();
      updateControls();
    } else if (e.getSource() == progressionSpinner) {
      // Stored without refreshing other controls.
      settings.progressionBars = (int)progressionSpinner.getValue();
    }

  }

  /**
   * Copies the working settings into every control, mapping beatUnit and subdivision back to combo
   * indexes by log base 2 (8 gives index 3). A spinner's setValue fires stateChanged only when the
   * value differs, so values that already match the settings do not re-enter the handlers.
   */
  private void updateControls() {
    numeratorSpinner.setValue(new Integer(settings.beats));
    denominatorBox.setSelectedIndex((int)(Math.log(settings.beatUnit) / Math.log(2)));
    tickBox.setSelectedIndex((int)(Math.log(settings.subdivision) / Math.log(2)));
    tempoField.setText(Long.toString(settings.beatDuration));
    bpmSpinner.setValue(new Integer(settings.tempoBpm));
    // The two disabled fields show barDuration and barRate as held by the settings.
    measureLengthField.setText(Long.toString(settings.barDuration));
    measuresPerMinuteField.setText(Integer.toString(settings.barRate));
    progressionSpinner.setValue(new Integer(settings.progressionBars));
  }

} // TimeSignatureDialog2 class
