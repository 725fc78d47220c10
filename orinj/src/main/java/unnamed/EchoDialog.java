/*
 * Builds a modal-style Swing dialog for one EchoEffect and keeps the effect and its controls in
 * step in both directions. Sliders and the repetition spinner change the effect live as they move,
 * and undo entries for them are recorded once focus leaves, bracketed by the value saved on focus
 * gain. Text fields, check boxes and the title commit on Enter or focus loss, after pushing an
 * undo snapshot of the effect. Presets are serialized effect settings under the presets/ folder;
 * saving, deleting and choosing them goes through the preset panel's combo. invoke() copies the
 * effect back into every control and runs after construction and after each preset load.
 */
package unnamed;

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
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One instance listens to every control it builds and tells them apart by comparing the event
 * source to each control, so a new control must be added both here as a listener and as a branch
 * in the matching handler.
 */
public final class EchoDialog extends TrackedDialog implements Callback, ActionListener, FocusListener,
                                                               ItemListener, ChangeListener
{
    /**
     * The left and right panels have the same layout; while the lock box is selected, each edit to
     * one is copied to the other.
     */
    DelayDecayPanel       leftChannel;
    DelayDecayPanel       rightChannel;
    /**
     * Holds the bypass and lock-channels boxes and the pre/post-delay buttons that invoke() sets
     * from the effect's mode.
     */
    EffectOptionsPanel    options;
    CloseButtonPanel      closeButton;
    EchoRepetitionPanel   repetitionPanel;
    PresetPanel           presets;

    /**
     * Edited in place; each undo push passes this object just before it is changed, so the
     * snapshot holds the state before the change.
     */
    private EchoEffect    effect;
    /**
     * List owned by the caller, which may be null; only its entry at presetIndex is rewritten when
     * the title changes.
     */
    private JList         presetList;
    /**
     * Combo owned by the caller, which may be null; its entry at presetIndex is rebuilt when the
     * title changes, just as in presetList.
     */
    private JComboBox     presetCombo;
    /**
     * Row of this effect in presetList and presetCombo; it must be a valid index in whichever of
     * them is non-null.
     */
    private int           presetIndex;
    /**
     * Spinner value seen when its editor gained focus; focusLost compares it with the effect to
     * decide whether to record an undo entry.
     */
    private int           previousRepeats;
    /**
     * Shared by all four sliders; this works because only one of them can hold focus at a time.
     */
    private int           previousValue;

    /**
     * Builds the layout, attaches this dialog as listener to each control, then fills the controls
     * either from the preset chosen in the preset panel or from the effect as it stands.
     */
    public EchoDialog(EchoEffect effect, String preset_folder, JList presetList, JComboBox presetCombo,
                      int presetIndex, boolean returnPreset)
    {
        super(RampFunction.mainFrame, effect);

        // Bound below to the Escape key, so the window closes from any focused control.
        MainCloseAction closer = new MainCloseAction(this);
        setTitle("Echo");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        JPanel contentPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        contentPanel.setLayout(layout);

        // Preset panel sits at row 0, column 0, and stretches with the window; its title field
        // commits on both Enter and focus loss.
        presets = new PresetPanel(preset_folder, effect);
        presets.getTitleField().addActionListener(this);
        presets.getTitleField().addFocusListener(this);
        presets.getSavePresetButton().addActionListener(this);
        presets.getDeletePresetButton().addActionListener(this);
        presets.getPresetCombo().addActionListener(this);
        // This constraints object is reused for each later child, so fields that are not reset
        // carry over; fill BOTH and anchor NORTHWEST stay in force for the whole grid.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = 5;
        constraints.insets.left = 5;
        layout.setConstraints(presets, constraints);
        contentPanel.add(presets);

        JPanel eqPanel = new JPanel();
        GridBagLayout eqLayout = new GridBagLayout();
        GridBagConstraints eqConstraints = new GridBagConstraints();
        eqPanel.setLayout(eqLayout);

        leftChannel = new DelayDecayPanel("Left channel");
        // Action events commit typed text, change events follow the slider, and focus events let a
        // typed value commit when the user tabs away.
        leftChannel.addActionListeners(this);
        leftChannel.addChangeListeners(this);
        leftChannel.addFieldFocusListener(this);
        eqConstraints.gridx = 0;
        eqConstraints.gridy = 0;
        eqConstraints.weightx = 1.0;
        eqConstraints.weighty = 1.0;
        eqConstraints.anchor = GridBagConstraints.NORTHWEST;
        eqConstraints.fill = GridBagConstraints.BOTH;
        eqLayout.setConstraints(leftChannel, eqConstraints);
        eqPanel.add(leftChannel);

        // Same constraints as the left panel except the column, so both channels share the row's
        // extra width equally.
        rightChannel = new DelayDecayPanel("Right channel");
        rightChannel.addActionListeners(this);
        rightChannel.addChangeListeners(this);
        rightChannel.addFieldFocusListener(this);
        eqConstraints.gridx = 1;
        eqLayout.setConstraints(rightChannel, eqConstraints);
        eqPanel.add(rightChannel);

        // Channel panels go under the preset panel; weighty 1.0 gives this row the extra height
        // when the dialog grows.
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weighty = 1.0;
        constraints.insets.bottom = 5;
        layout.setConstraints(eqPanel, constraints);
        contentPanel.add(eqPanel);

        closeButton = new CloseButtonPanel();
        closeButton.getCloseButton().addActionListener(this);
        // Escape anywhere in the window closes the dialog
        closeButton.getCloseButton().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                   .put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        closeButton.getCloseButton().getActionMap().put("pressed ESCAPE", closer);
        // Close button goes right of the preset panel; weightx 0.0 keeps that column at its
        // preferred width, and the bottom inset set for the row above is cleared.
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets.bottom = 0;
        constraints.insets.top = 5;
        constraints.insets.right = 5;
        constraints.insets.left = 10;
        layout.setConstraints(closeButton, constraints);
        contentPanel.add(closeButton);

        JPanel miscPanel = new JPanel();
        GridBagLayout miscLayout = new GridBagLayout();
        GridBagConstraints miscConstraints = new GridBagConstraints();
        miscPanel.setLayout(miscLayout);

        options = new EffectOptionsPanel();
        options.addItemListener(this);
        miscConstraints.gridx = 0;
        miscConstraints.gridy = 0;
        miscConstraints.weightx = 1.0;
        miscConstraints.weighty = 0.0;
        miscConstraints.anchor = GridBagConstraints.NORTHWEST;
        miscConstraints.fill = GridBagConstraints.BOTH;
        miscLayout.setConstraints(options, miscConstraints);
        miscPanel.add(options);

        repetitionPanel = new EchoRepetitionPanel(this);
        // Change events apply the count live, while focus on the editor's first child brackets the
        // edit for undo.
        repetitionPanel.getMaxRepetitionsSpinner().addChangeListener(this);
        repetitionPanel.getMaxRepetitionsSpinner().getEditor().getComponent(0).addFocusListener(this);
        miscConstraints.gridy = 1;
        miscConstraints.insets.top = 5;
        miscLayout.setConstraints(repetitionPanel, miscConstraints);
        miscPanel.add(repetitionPanel);

        // An empty filler with weighty 1.0 takes all leftover height in this column, which keeps
        // the options and repetition panels pinned to the top.
        JPanel bottomPanel = new JPanel();
        miscConstraints.gridy = 2;
        miscConstraints.weighty = 1.0;
        miscLayout.setConstraints(bottomPanel, miscConstraints);
        miscPanel.add(bottomPanel);

        // Miscellaneous column sits beside the channel panels and is anchored NORTH so it stays
        // level with their tops.
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.weighty = 1.0;
        constraints.insets.bottom = 5;
        constraints.anchor = GridBagConstraints.NORTH;
        layout.setConstraints(miscPanel, constraints);
        contentPanel.add(miscPanel);

        getContentPane().add(contentPanel);
        // Tab order follows the custom traversal policy rather than the default container order.
        setFocusTraversalPolicy(new EchoFocusTraversalPolicy(this, (byte) 0));

        // These must be assigned before invoke() or loadPreset() runs, since both read the effect.
        this.effect = effect;
        this.presetList = presetList;
        this.presetCombo = presetCombo;
        this.presetIndex = presetIndex;
        // Both start at zero; focusGained overwrites them before any focusLost comparison can use
        // them.
        previousValue = 0;
        previousRepeats = 0;
        // With returnPreset set and a usable preset list, the selected preset file is loaded
        // without an undo entry; otherwise the controls show the effect's current values.
        if (returnPreset && presets.getPresetCombo().isEnabled())
        {
            loadPreset(false);
        }
        else
        {
            invoke();
        }
        // Packing after the controls are filled lets the field text take part in the preferred
        // sizes.
        pack();
    }

    /**
     * Applies slider and spinner movement to the effect as it happens, with no undo entry;
     * focusLost records one afterwards. Slider delay values are divided by 1000 and decay values
     * by 100, so a delay of 300 becomes 0.3f and a decay of 75 becomes 0.75f.
     */
    @Override
    public final void stateChanged(ChangeEvent event)
    {
        if (event.getSource() == leftChannel.getDelaySlider())
        {
            int value = leftChannel.getDelaySlider().getValue();
            leftChannel.getDelayField().setText(Integer.toString(value));
            effect.setLeftDelay(value / 1000.0f);
            // Setting the other slider re-enters this method for that slider, which sets this
            // slider to the value it already has, so no further event fires and the mirroring
            // stops after one round.
            if (options.getLockChannelsBox().isSelected())
            {
                rightChannel.getDelayField().setText(Integer.toString(value));
                rightChannel.getDelaySlider().setValue(value);
                effect.setRightDelay(value / 1000.0f);
            }
        }
        else if (event.getSource() == rightChannel.getDelaySlider())
        {
            int value = rightChannel.getDelaySlider().getValue();
            rightChannel.getDelayField().setText(Integer.toString(value));
            effect.setRightDelay(value / 1000.0f);
            if (options.getLockChannelsBox().isSelected())
            {
                leftChannel.getDelayField().setText(Integer.toString(value));
                leftChannel.getDelaySlider().setValue(value);
                effect.setLeftDelay(value / 1000.0f);
            }
        }
        else if (event.getSource() == leftChannel.getDecaySlider())
        {
            int value = leftChannel.getDecaySlider().getValue();
            leftChannel.getDecayField().setText(Integer.toString(value));
            effect.setLeftDecay(value / 100.0f);

            if (options.getLockChannelsBox().isSelected())
            {
                rightChannel.getDecayField().setText(Integer.toString(value));
                rightChannel.getDecaySlider().setValue(value);
                effect.setRightDecay(value / 100.0f);
            }
        }
        else if (event.getSource() == rightChannel.getDecaySlider())
        {
            int value = rightChannel.getDecaySlider().getValue();
            rightChannel.getDecayField().setText(Integer.toString(value));
            effect.setRightDecay(value / 100.0f);
            if (options.getLockChannelsBox().isSelected())
            {
                leftChannel.getDecayField().setText(Integer.toString(value));
                leftChannel.getDecaySlider().setValue(value);
                effect.setLeftDecay(value / 100.0f);
            }
        }
        else if (event.getSource() == repetitionPanel.getMaxRepetitionsSpinner())
        {
            // The spinner model holds Integer values here; the count is applied at once and
            // bracketed for undo in focusLost.
            int value = ((Integer) repetitionPanel.getMaxRepetitionsSpinner().getValue()).intValue();
            effect.setEchoCount(value);
        }
    }

    /**
     * Commits typed values, check box clicks, preset file actions and the close button. Each
     * commit pushes an undo snapshot only when the effect would actually change.
     */
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == presets.getTitleField())
        {
            // A title equal to the current name adds no undo entry, so pressing Enter and then
            // leaving the field does not record the change twice.
            if (!effect.getName().equals(presets.getTitleField().getText()))
            {
                RampFunction.undoManager.push(new Object[] { effect }, "Undo Echo Title");
            }
            effect.setName(presets.getTitleField().getText());
            if (presetList != null)
            {
                int index = presetList.getSelectedIndex();
                // The list model is copied into an array so that one entry can be replaced;
                // setListData installs a new model and clears the selection, which is why the old
                // index is put back afterwards.
                String[] temp = new String[presetList.getModel().getSize()];
                for (int x = 0; x < temp.length; x++)
                {
                    temp[x] = (String) presetList.getModel().getElementAt(x);
                }
                temp[presetIndex] = presets.getTitleField().getText();
                presetList.setListData(temp);
                presetList.setSelectedIndex(index);
            }
            if (presetCombo != null)
            {
                int index = presetCombo.getSelectedIndex();
                String[] temp = new String[presetCombo.getModel().getSize()];
                for (int x = 0; x < temp.length; x++)
                {
                    temp[x] = (String) presetCombo.getModel().getElementAt(x);
                }
                temp[presetIndex] = presets.getTitleField().getText();
                // The combo is emptied and refilled in order with the replaced title, and then the
                // earlier selection index is restored.
                presetCombo.removeAllItems();
                for (int x = 0; x < temp.length; x++)
                {
                    presetCombo.addItem(temp[x]);
                }
                presetCombo.setSelectedIndex(index);
            }
        }
        else if (event.getSource() == leftChannel.getDelayField())
        {
            String fieldText = leftChannel.getDelayField().getText();
            // Text that isn't a decimal number is reported and treated as "0" for the rest of this
            // branch, so "abc" sets the delay to 0.0f.
            if (!TempoSettings.isDecimalText(fieldText))
            {
                JOptionPane.showMessageDialog(this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE);
                fieldText = "0";
            }
            // The fraction is dropped by the int cast: "12.9" gives 12, so the effect gets 0.012f.
            int value = (int) Float.parseFloat(fieldText);
            // The snapshot must be pushed before the slider is set, because setValue fires
            // stateChanged, which already changes the effect.
            if (effect.getLeftDelay() != ((float) value / 1000.0f))
            {
                RampFunction.undoManager.push(new Object[] { effect }, "Undo Echo Delay");
            }
            leftChannel.getDelaySlider().setValue(value);
            effect.setLeftDelay(value / 1000.0f);
            if (options.getLockChannelsBox().isSelected())
            {
                // The other channel receives the same text, including "0" when the input was
                // rejected.
                rightChannel.getDelayField().setText(fieldText);
                rightChannel.getDelaySlider().setValue(value);
                effect.setRightDelay(value / 1000.0f);
            }
        }
        else if (event.getSource() == rightChannel.getDelayField())
        {
            String fieldText = rightChannel.getDelayField().getText();
            if (!TempoSettings.isDecimalText(fieldText))
            {
                JOptionPane.showMessageDialog(this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE);
                fieldText = "0";
            }
            // Same path as the left delay: "250" becomes 250, which goes to the slider, and 0.25f
            // goes to the effect.
            int value = (int) Float.parseFloat(fieldText);
            if (effect.getRightDelay() != ((float) value / 1000.0f))
            {
                RampFunction.undoManager.push(new Object[] { effect }, "Undo Echo Delay");
            }
            rightChannel.getDelaySlider().setValue(value);
            effect.setRightDelay(value / 1000.0f);
            if (options.getLockChannelsBox().isSelected())
            {
                leftChannel.getDelayField().setText(fieldText);
                leftChannel.getDelaySlider().setValue(value);
                effect.setLeftDelay(value / 1000.0f);
            }
        }
        else if (event.getSource() == leftChannel.getDecayField())
        {
            String fieldText = leftChannel.getDecayField().getText();
            if (!TempoSettings.isDecimalText(fieldText))
            {
                JOptionPane.showMessageDialog(this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE);
                fieldText = "0";
            }
            // Decay uses a factor of 100, so "40" becomes 0.4f; as with delay, any fraction in the
            // text is dropped before scaling.
            int value = (int) Float.parseFloat(fieldText);
            if (effect.getLeftDecay() != ((float) value / 100.0f))
            {
                RampFunction.undoManager.push(new Object[] { effect }, "Undo Echo Decay");
            }
            leftChannel.getDecaySlider().setValue(value);
            effect.setLeftDecay(value / 100.0f);
            if (options.getLockChannelsBox().isSelected())
            {
                rightChannel.getDecayField().setText(fieldText);
                rightChannel.getDecaySlider().setValue(value);
                effect.setRightDecay(value / 100.0f);
            }
        }
        else if (event.getSource() == rightChannel.getDecayField())
        {
            String fieldText = rightChannel.getDecayField().getText();
            if (!TempoSettings.isDecimalText(fieldText))
            {
                JOptionPane.showMessageDialog(this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE);
                fieldText = "0";
            }
            // Same decay path for the right channel, with the undo push placed before the slider
            // update fires stateChanged.
            int value = (int) Float.parseFloat(fieldText);
            if (effect.getRightDecay() != ((float) value / 100.0f))
            {
                RampFunction.undoManager.push(new Object[] { effect }, "Undo Echo Decay");
            }
            rightChannel.getDecaySlider().setValue(value);
            effect.setRightDecay(value / 100.0f);
            if (options.getLockChannelsBox().isSelected())
            {
                leftChannel.getDecayField().setText(fieldText);
                leftChannel.getDecaySlider().setValue(value);
                effect.setLeftDecay(value / 100.0f);
            }
        }
        else if (event.getSource() == leftChannel.getInvertCheckBox())
        {
            // A click that leaves the box matching the effect's polarity flag adds no undo entry.
            if (effect.isInvertLeft() == leftChannel.getInvertCheckBox().isSelected())
                return;
            RampFunction.undoManager.push(new Object[] { effect }, "Undo Echo Polarity");
            effect.setInvertLeft(leftChannel.getInvertCheckBox().isSelected());
        }
        else if (event.getSource() == rightChannel.getInvertCheckBox())
        {
            // Same polarity guard for the right channel; the push comes before the effect changes
            // so undo restores the old flag.
            if (effect.isInvertRight() == rightChannel.getInvertCheckBox().isSelected())
                return;
            RampFunction.undoManager.push(new Object[] { effect }, "Undo Echo Polarity");
            effect.setInvertRight(rightChannel.getInvertCheckBox().isSelected());
        }
        else if (event.getSource() == closeButton.getCloseButton())
        {
            dispose();
        }
        else if (event.getSource() == presets.getSavePresetButton())
        {
            EchoDialog dialog = this;
            // The chooser opens in presets/ relative to the working directory, which is the same
            // folder loadPreset and delete read from.
            JFileChooser fd = new JFileChooser("presets/");
            EchoPresetFileFilter filter = new EchoPresetFileFilter(dialog, (byte) 0);
            fd.addChoosableFileFilter(filter);
            int answer = fd.showSaveDialog(dialog);
            if (answer == JFileChooser.APPROVE_OPTION)
            {
                try
                {
                    String path = fd.getSelectedFile().getPath();
                    String name = fd.getSelectedFile().getName();
                    String extension = null;
                    // Extension handling, for example: "echo" becomes "echo.kp3", "echo.txt"
                    // becomes "echo.txt.kp3", and "echo.KP3" is kept because the comparison is
                    // done in lower case. A trailing period gives no extension, so "echo." becomes
                    // "echo..kp3".
                    int lastPeriodIndex = path.lastIndexOf('.');

                    String defaultExtension = "kp" + Integer.toString(3);
                    if ((lastPeriodIndex > 0) && (lastPeriodIndex < path.length() - 1))
                    {
                        extension = path.substring(lastPeriodIndex + 1).toLowerCase();
                    }
                    if (extension == null)
                    {
                        path = path + "." + defaultExtension;
                        name = name + "." + defaultExtension;
                    }
                    else if (!extension.equals(defaultExtension))
                    {
                        path = path + "." + defaultExtension;
                        name = name + "." + defaultExtension;
                    }
                    // An existing file needs a Yes to be overwritten, and No is the default
                    // button.
                    File file = new File(path);
                    boolean existed = false;
                    if (file.exists())
                    {
                        Object[] options = { "Yes", "No" };
                        int ok = JOptionPane.showOptionDialog(dialog,
                                                              "The specified file already exists.  Do you want to save over it?",
                                                              "Save", JOptionPane.YES_NO_OPTION,
                                                              JOptionPane.WARNING_MESSAGE, null, options, options[1]);
                        if (ok != JOptionPane.YES_OPTION)
                        {
                            return;
                        }
                        existed = true;
                    }
                    // The file holds whatever the effect's saveExtra writes; loadPreset reads it
                    // back with loadExtra.
                    ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
                    dialog.effect.saveExtra(out);
                    out.flush();
                    out.close();
                    // Overwriting a file that is already listed keeps the combo as it is rather
                    // than adding a duplicate name.
                    if (!existed)
                    {
                        dialog.presets.getPresetCombo().addItem(name);
                    }
                    // The combo is enabled before the selection changes, because loadPreset,
                    // reached through the combo's action event, does nothing while the combo is
                    // disabled.
                    dialog.presets.getPresetCombo().setEnabled(true);
                    if (((String) dialog.presets.getPresetCombo().getSelectedItem()).equals("None"))
                    {
                        // Replace the "None" placeholder with the new preset
                        dialog.presets.getPresetCombo().setSelectedIndex(1);
                        dialog.presets.getPresetCombo().removeItemAt(0);
                    }
                    else if (!existed)
                    {
                        // A newly added file becomes the selection, which is the last entry.
                        dialog.presets.getPresetCombo().setSelectedIndex(
                                                                         dialog.presets.getPresetCombo().getItemCount() - 1);
                    }
                }
                catch (FileNotFoundException e)
                {
                    // FileNotFoundException also covers a path that can't be opened for writing;
                    // both catches show the same message.
                    JOptionPane.showMessageDialog(dialog, "Detected an error when attempting to save the preset",
                                                  "Error", JOptionPane.ERROR_MESSAGE);
                }
                catch (IOException e)
                {
                    JOptionPane.showMessageDialog(dialog, "Detected an error when attempting to save the preset",
                                                  "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        else if (event.getSource() == presets.getDeletePresetButton())
        {
            // Deletes the selected preset's file after confirmation and removes its entry from the
            // combo.
            EchoDialog dialog = this;
            String fileName = presets.getSelectedPreset();
            if (fileName == null)
            {
                JOptionPane.showMessageDialog(dialog, "Cannot find preset file", "Error",
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The same presets/ folder that saving and loading use.
            File file = new File("presets/" + fileName);
            if (file.exists())
            {
                Object[] options = { "Yes", "No" };
                int ok = JOptionPane.showOptionDialog(dialog,
                                                      "This preset will no longer be available.  Do you want to continue?",
                                                      "Continue", JOptionPane.YES_NO_OPTION,
                                                      JOptionPane.WARNING_MESSAGE, null, options, options[1]);
                if (ok != JOptionPane.YES_OPTION)
                {
                    return;
                }
                if (!file.delete())
                {
                    JOptionPane.showMessageDialog(dialog, "Error deleting preset file", "Error",
                                                  JOptionPane.ERROR_MESSAGE);
                }
                // Removing the selected entry moves the selection to a neighbour: removing index 2
                // selects index 1, and removing index 0 selects the new first entry.
                if (dialog.presets.getPresetCombo().getItemCount() > 1)
                {
                    dialog.presets.getPresetCombo().removeItemAt(
                                                                 dialog.presets.getPresetCombo().getSelectedIndex());
                }
                else
                {
                    // Last preset removed: show a disabled "None" entry instead
                    dialog.presets.getPresetCombo().setEnabled(false);
                    dialog.presets.getPresetCombo().addItem("None");
                    dialog.presets.getPresetCombo().removeItemAt(0);
                }
            }
            else
            {
                JOptionPane.showMessageDialog(dialog, "Cannot find preset file", "Error",
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
        else if (event.getSource() == presets.getPresetCombo())
        {
            // Choosing a preset loads it with an undo entry, so the choice can be undone.
            loadPreset(true);
        }
    }

    /**
     * Records the value a control holds when editing begins, so that focusLost can rebuild the
     * undo snapshot from it.
     */
    @Override
    public final void focusGained(FocusEvent event)
    {
        // The editor's first child is the component inside the spinner that takes focus, so its
        // events stand for the spinner.
        if (event.getSource() == repetitionPanel.getMaxRepetitionsSpinner().getEditor().getComponent(0))
        {
            previousRepeats = ((Number) repetitionPanel.getMaxRepetitionsSpinner().getValue()).intValue();
        }
        else if (event.getSource() == leftChannel.getDelaySlider())
        {
            previousValue = leftChannel.getDelaySlider().getValue();
        }
        else if (event.getSource() == rightChannel.getDelaySlider())
        {
            previousValue = rightChannel.getDelaySlider().getValue();
        }
        else if (event.getSource() == leftChannel.getDecaySlider())
        {
            previousValue = leftChannel.getDecaySlider().getValue();
        }
        else if (event.getSource() == rightChannel.getDecaySlider())
        {
            previousValue = rightChannel.getDecaySlider().getValue();
        }
    }

    /**
     * Commits text typed without pressing Enter, and records undo entries for slider and spinner
     * edits that stateChanged has already applied live.
     */
    @Override
    public final void focusLost(FocusEvent event)
    {
        if (event.getSource() == presets.getTitleField())
        {
            // Same commit as pressing Enter in the title field; after an Enter the name already
            // matches, so no second undo entry is made.
            if (!effect.getName().equals(presets.getTitleField().getText()))
            {
                RampFunction.undoManager.push(new Object[] { effect }, "Undo Echo Title");
            }
            effect.setName(presets.getTitleField().getText());
            if (presetList != null)
            {
                int index = presetList.getSelectedIndex();
                String[] temp = new String[presetList.getModel().getSize()];
                for (int x = 0; x < temp.length; x++)
                {
                    temp[x] = (String) presetList.getModel().getElementAt(x);
                }
                temp[presetIndex] = presets.getTitleField().getText();
                presetList.setListData(temp);
                presetList.setSelectedIndex(index);
            }
            if (presetCombo != null)
            {
                int index = presetCombo.getSelectedIndex();
                String[] temp = new String[presetCombo.getModel().getSize()];
                for (int x = 0; x < temp.length; x++)
                {
                    temp[x] = (String) presetCombo.getModel().getElementAt(x);
                }
                temp[presetIndex] = presets.getTitleField().getText();
                presetCombo.removeAllItems();
                for (int x = 0; x < temp.length; x++)
                {
                    presetCombo.addItem(temp[x]);
                }
                presetCombo.setSelectedIndex(index);
            }
        }
        else if (event.getSource() == leftChannel.getDelayField())
        {
            String fieldText = leftChannel.getDelayField().getText();
            if (!TempoSettings.isDecimalText(fieldText))
            {
                JOptionPane.showMessageDialog(this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE);
                fieldText = "0";
            }
            int value = (int) Float.parseFloat(fieldText);
            // After an Enter in the same field the effect already holds this value, so leaving the
            // field adds no second undo entry.
            if (effect.getLeftDelay() != ((float) value / 1000.0f))
            {
                RampFunction.undoManager.push(new Object[] { effect }, "Undo Echo Delay");
            }
            leftChannel.getDelaySlider().setValue(value);
            effect.setLeftDelay(value / 1000.0f);
            if (options.getLockChannelsBox().isSelected())
            {
                rightChannel.getDelayField().setText(fieldText);
                rightChannel.getDelaySlider().setValue(value);
                effect.setRightDelay(value / 1000.0f);
            }
        }
        else if (event.getSource() == rightChannel.getDelayField())
        {
            String fieldText = rightChannel.getDelayField().getText();
            if (!TempoSettings.isDecimalText(fieldText))
            {
                JOptionPane.showMessageDialog(this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE);
                fieldText = "0";
            }
            int value = (int) Float.parseFloat(fieldText);
            if (effect.getRightDelay() != ((float) value / 1000.0f))
            {
                RampFunction.undoManager.push(new Object[] { effect }, "Undo Echo Delay");
            }
            rightChannel.getDelaySlider().setValue(value);
            effect.setRightDelay(value / 1000.0f);
            if (options.getLockChannelsBox().isSelected())
            {
                leftChannel.getDelayField().setText(fieldText);
                leftChannel.getDelaySlider().setValue(value);
                effect.setLeftDelay(value / 1000.0f);
            }
        }
        else if (event.getSource() == leftChannel.getDecayField())
        {
            String fieldText = leftChannel.getDecayField().getText();
            if (!TempoSettings.isDecimalText(fieldText))
            {
                JOptionPane.showMessageDialog(this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE);
                fieldText = "0";
            }
            int value = (int) Float.parseFloat(fieldText);
            if (effect.getLeftDecay() != ((float) value / 100.0f))
            {
                RampFunction.undoManager.push(new Object[] { effect }, "Undo Echo Decay");
            }
            leftChannel.getDecaySlider().setValue(value);
            effect.setLeftDecay(value / 100.0f);
            if (options.getLockChannelsBox().isSelected())
            {
                rightChannel.getDecayField().setText(fieldText);
                rightChannel.getDecaySlider().setValue(value);
                effect.setRightDecay(value / 100.0f);
            }
        }
        else if (event.getSource() == rightChannel.getDecayField())
        {
            String fieldText = rightChannel.getDecayField().getText();
            if (!TempoSettings.isDecimalText(fieldText))
            {
                JOptionPane.showMessageDialog(this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE);
                fieldText = "0";
            }
            int value = (int) Float.parseFloat(fieldText);
            if (effect.getRightDecay() != ((float) value / 100.0f))
            {
                RampFunction.undoManager.push(new Object[] { effect }, "Undo Echo Decay");
            }
            rightChannel.getDecaySlider().setValue(value);
            effect.setRightDecay(value / 100.0f);
            if (options.getLockChannelsBox().isSelected())
            {
                leftChannel.getDecayField().setText(fieldText);
                leftChannel.getDecaySlider().setValue(value);
                effect.setLeftDecay(value / 100.0f);
            }
        }
        else if (event.getSource() == repetitionPanel.getMaxRepetitionsSpinner().getEditor().getComponent(0))
        {
            // stateChanged has already stored the new count, so equality here means the user ended
            // where they started.
            if (effect.getEchoCount() == previousRepeats)
                return;
            // Restore the old value so the undo snapshot holds it, then apply the new one
            effect.setEchoCount(previousRepeats);
            RampFunction.undoManager.push(new Object[] { effect }, "Undo Echo Maximum Repetitions");
            effect.setEchoCount(((Number) repetitionPanel.getMaxRepetitionsSpinner().getValue()).intValue());
        }
        else if (event.getSource() == leftChannel.getDelaySlider())
        {
            // The same bracketing as the spinner: with previousValue 200 and the slider at 350,
            // the effect is set to 0.2f, the snapshot is pushed, and then 0.35f is set again, on
            // both channels while the lock is on.
            int value = leftChannel.getDelaySlider().getValue();
            if (value != previousValue)
            {
                effect.setLeftDelay(previousValue / 1000.0f);
                if (options.getLockChannelsBox().isSelected())
                {
                    effect.setRightDelay(previousValue / 1000.0f);
                }
                RampFunction.undoManager.push(new Object[] { effect }, "Undo Delay Amount");
                effect.setLeftDelay(value / 1000.0f);
                if (options.getLockChannelsBox().isSelected())
                {
                    effect.setRightDelay(value / 1000.0f);
                }
            }
        }
        else if (event.getSource() == rightChannel.getDelaySlider())
        {
            int value = rightChannel.getDelaySlider().getValue();
            if (value != previousValue)
            {
                effect.setRightDelay(previousValue / 1000.0f);
                if (options.getLockChannelsBox().isSelected())
                {
                    effect.setLeftDelay(previousValue / 1000.0f);
                }
                RampFunction.undoManager.push(new Object[] { effect }, "Undo Delay Amount");
                effect.setRightDelay(value / 1000.0f);
                if (options.getLockChannelsBox().isSelected())
                {
                    effect.setLeftDelay(value / 1000.0f);
                }
            }
        }
        else if (event.getSource() == leftChannel.getDecaySlider())
        {
            // Decay uses the same bracketing with a factor of 100: moving from 40 to 65 restores
            // 0.4f for the snapshot and then sets 0.65f.
            int value = leftChannel.getDecaySlider().getValue();
            if (value != previousValue)
            {
                effect.setLeftDecay(previousValue / 100.0f);
                if (options.getLockChannelsBox().isSelected())
                {
                    effect.setRightDecay(previousValue / 100.0f);
                }
                RampFunction.undoManager.push(new Object[] { effect }, "Undo Delay Decay");
                effect.setLeftDecay(value / 100.0f);
                if (options.getLockChannelsBox().isSelected())
                {
                    effect.setRightDecay(value / 100.0f);
                }
            }
        }
        else if (event.getSource() == rightChannel.getDecaySlider())
        {
            int value = rightChannel.getDecaySlider().getValue();
            if (value != previousValue)
            {
                effect.setRightDecay(previousValue / 100.0f);
                if (options.getLockChannelsBox().isSelected())
                {
                    effect.setLeftDecay(previousValue / 100.0f);
                }
                RampFunction.undoManager.push(new Object[] { effect }, "Undo Delay Decay");
                effect.setRightDecay(value / 100.0f);
                if (options.getLockChannelsBox().isSelected())
                {
                    effect.setLeftDecay(value / 100.0f);
                }
            }
        }
    }

    /**
     * Handles the bypass and lock-channels boxes, pushing an undo snapshot only when the box
     * differs from the effect.
     */
    @Override
    public final void itemStateChanged(ItemEvent event)
    {
        if (event.getSource() == options.getBypassBox())
        {
            // invoke() sets this box from the effect, and the item event it fires returns here
            // without adding an undo entry.
            if (effect.isBypassed() == options.getBypassBox().isSelected())
                return;
            RampFunction.undoManager.push(new Object[] { effect }, "Undo Echo Bypass");
            effect.setBypassed(options.getBypassBox().isSelected());
        }
        else if (event.getSource() == options.getLockChannelsBox())
        {
            // The lock state is stored in the effect's enabled flag, which invoke() reads back
            // into the box.
            if (effect.isEnabled() == options.getLockChannelsBox().isSelected())
                return;
            RampFunction.undoManager.push(new Object[] { effect }, "Undo Echo Lock Channels");
            effect.setEnabled(options.getLockChannelsBox().isSelected());
            String fieldText;
            // When locking, the left values are copied to the right controls; an empty left delay
            // field skips the copy.
            if (options.getLockChannelsBox().isSelected()
                && !(fieldText = leftChannel.getDelayField().getText()).equals(""))
            {
                int value = (int) Float.parseFloat(fieldText);
                leftChannel.getDelaySlider().setValue(value);
                rightChannel.getDelayField().setText(fieldText);
                // Setting the right slider fires stateChanged, which with the lock on writes the
                // right delay into the effect and mirrors the same value back to the left.
                rightChannel.getDelaySlider().setValue(value);
                fieldText = leftChannel.getDecayField().getText();
                value = (int) Float.parseFloat(fieldText);
                leftChannel.getDecaySlider().setValue(value);
                rightChannel.getDecayField().setText(fieldText);
                rightChannel.getDecaySlider().setValue(value);
            }
        }
    }

    /**
     * Reads the selected preset file into the effect and refreshes the controls. A disabled combo
     * means the "None" placeholder is showing, so there is nothing to load.
     */
    private void loadPreset(boolean saveUndoInfo)
    {
        if (presets.getPresetCombo().isEnabled())
        {
            if (saveUndoInfo)
            {
                // Pushed before the file is read, so undo returns to the settings in place before
                // the preset.
                RampFunction.undoManager.push(new Object[] { effect }, "Undo Echo Preset");
            }
            String fileName = presets.getSelectedPreset();
            try
            {
                // The file name comes from the preset panel and is resolved under presets/, the
                // same place the save branch writes to.
                ObjectInputStream in = new ObjectInputStream(new FileInputStream("presets/" + fileName));
                effect.loadExtra(in);
                in.close();
            }
            catch (IOException e)
            {
                JOptionPane.showMessageDialog(this, "Detected an error when attempting to read the preset",
                                              "Error", JOptionPane.ERROR_MESSAGE);
                // On a read error the controls are not refreshed and keep showing their previous
                // values.
                return;
            }
            invoke();
        }
    }

    /**
     * Copies every effect value into the controls, scaling delay by 1000 and decay by 100 and
     * truncating, so a delay of 0.2504f shows as 250. Each setter fires this dialog's own
     * listeners. The item handlers return early because the boxes already match the effect. Slider
     * changes pass through stateChanged and write the truncated value back into the effect.
     */
    @Override
    public final void invoke()
    {
        options.getBypassBox().setSelected(effect.isBypassed());
        // The lock box is set first, so while it is on, the left slider updates below copy the
        // left values onto the right before the right lines read them from the effect.
        options.getLockChannelsBox().setSelected(effect.isEnabled());
        presets.getTitleField().setText(effect.getName());
        leftChannel.getDelaySlider().setValue((int) (effect.getLeftDelay() * 1000.0f));
        leftChannel.getDelayField().setText(Integer.toString((int) (effect.getLeftDelay() * 1000.0f)));
        leftChannel.getInvertCheckBox().setSelected(effect.isInvertLeft());
        leftChannel.getDecaySlider().setValue((int) (effect.getLeftDecay() * 100.0f));
        leftChannel.getDecayField().setText(Integer.toString((int) (effect.getLeftDecay() * 100.0f)));
        rightChannel.getDelaySlider().setValue((int) (effect.getRightDelay() * 1000.0f));
        rightChannel.getDelayField().setText(Integer.toString((int) (effect.getRightDelay() * 1000.0f)));
        rightChannel.getInvertCheckBox().setSelected(effect.isInvertRight());
        rightChannel.getDecaySlider().setValue((int) (effect.getRightDecay() * 100.0f));
        rightChannel.getDecayField().setText(Integer.toString((int) (effect.getRightDecay() * 100.0f)));
        // The value is boxed as an Integer, which matches the cast that stateChanged applies to
        // the spinner value.
        repetitionPanel.getMaxRepetitionsSpinner().setValue(new Integer(effect.getEchoCount()));
        // Mode 0 selects post-delay and mode 1 selects pre-delay; any other mode leaves both
        // buttons as they were.
        if (effect.getMode() == 0)
        {
            options.getPredelayButton().setSelected(false);
            options.getPostdelayButton().setSelected(true);
        }
        else if (effect.getMode() == 1)
        {
            options.getPredelayButton().setSelected(true);
            options.getPostdelayButton().setSelected(false);
        }
    }
}
