/*
 * Edits a NotchFilter effect through a dialog with a response graph, sliders paired with text
 * fields for centre frequency, transition and bottom width, a bypass box, a filter-length readout
 * and a preset panel. Slider movement writes to the effect live through stateChanged, which
 * mirrors the value into the paired field, repaints the graph and invalidates the effect. Typed
 * values are committed on Enter or when the field loses focus, and a slider edit records its undo
 * entry when the slider loses focus, using the value captured in focusGained. Presets are the
 * effect's saveExtra/loadExtra stream stored under presets/, and invoke copies the effect's state
 * back into every control.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A single instance listens to all of its own controls and tells events apart by comparing the
 * event source against its fields, so a new control must be given its own branch in each relevant
 * handler.
 */
public final class NotchFilterDialog extends TrackedDialog implements Callback, ActionListener, FocusListener, ChangeListener {
    private JSlider frequencySlider;
    private JTextField frequencyField;
    private JSlider transitionSlider;
    private JTextField transitionField;
    private JSlider widthSlider;
    private JTextField widthField;
    private JCheckBox bypassBox;
    private JCheckBox harmonicsBox;
    private CloseButtonPanel closeBar;
    private PresetPanel presetPanel;
    /**
     * Shows the computed filter length as a number; its red tint is scaled between minTaps and
     * maxTaps.
     */
    private JLabel lengthLabel;
    /**
     * Filter lengths at the two ends of the transition slider (200 and 800 Hz), fixed at
     * construction from the sample rate and used only to scale the length label's colour.
     */
    private int maxTaps;
    private int minTaps;
    private float sampleRate;
    private NotchCurvePanel responseGraph;
    final static Color GRID_COLOR = new Color(100, 100, 100);
    NotchFilter effect;
    private JList list;
    private JComboBox comboBox;
    /**
     * Position of this effect's entry in list and comboBox, which is replaced when the title
     * changes.
     */
    private int effectIndex;
    /**
     * Slider value recorded when a slider gains focus, so focusLost can tell whether the slider
     * moved and can restore the old value for the undo push.
     */
    private float focusValue;

    /**
     * list and comboBox may be null, and each is then skipped when the title changes; reloadPreset
     * asks for the selected preset to be applied instead of the effect's current state.
     */
    public NotchFilterDialog(NotchFilter effect, String trackName, float sampleRate, JList list, JComboBox comboBox, int effectIndex, boolean reloadPreset) {
        super(RampFunction.mainFrame, effect);
        // Closes the dialog from the Escape key binding set up on the close button below.
        NotchCloseAction closeAction = new NotchCloseAction(this);

        setTitle("Notch Filter");
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        JPanel contentPanel = new JPanel();
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints gridConstaints = new GridBagConstraints();

        contentPanel.setLayout(gridBag);

        presetPanel = new PresetPanel(trackName, effect);
        presetPanel.getTitleField().addActionListener(this);
        presetPanel.getTitleField().addFocusListener(this);
        presetPanel.getSavePresetButton().addActionListener(this);
        presetPanel.getDeletePresetButton().addActionListener(this);
        presetPanel.getPresetCombo().addActionListener(this);
        // The same constraints object is reused for every component of contentPanel, so each later
        // component inherits any field not set again, such as fill, anchor and the insets.
        gridConstaints.gridx = 0;
        gridConstaints.gridy = 0;
        gridConstaints.weightx = 1.0;
        gridConstaints.weighty = 0;
        gridConstaints.fill = GridBagConstraints.BOTH;
        gridConstaints.anchor = GridBagConstraints.NORTHWEST;
        gridConstaints.insets.top = 5;
        gridConstaints.insets.left = 5;
        gridBag.setConstraints(presetPanel, gridConstaints);
        contentPanel.add(presetPanel);

        closeBar = new CloseButtonPanel();
        closeBar.getCloseButton().addActionListener(this);
        // WHEN_IN_FOCUSED_WINDOW lets Escape reach the close action wherever focus is inside the
        // dialog, not only when the button has it.
        closeBar.getCloseButton().getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        closeBar.getCloseButton().getActionMap().put("pressed ESCAPE", closeAction);
        gridConstaints.gridx = 1;
        gridConstaints.gridy = 0;
        gridConstaints.weightx = 0;
        gridConstaints.weighty = 0;
        gridConstaints.insets.bottom = 0;
        gridConstaints.insets.right = 5;
        gridConstaints.insets.top = 5;
        gridBag.setConstraints(closeBar, gridConstaints);
        contentPanel.add(closeBar);


        // The left column stacks the response graph, which takes all spare height through weighty
        // 1.0, above the slider block.
        JPanel leftPanel = new JPanel();
        GridBagLayout gridBag2 = new GridBagLayout();
        GridBagConstraints gridConstaints2 = new GridBagConstraints();

        leftPanel.setLayout(gridBag2);
        responseGraph = new NotchCurvePanel(this);
        responseGraph.setPreferredSize(new Dimension(100, 150));
        gridConstaints2.gridx = 0;
        gridConstaints2.gridy = 0;
        gridConstaints2.weightx = 1.0;
        gridConstaints2.weighty = 1.0;
        gridConstaints2.anchor = GridBagConstraints.NORTHWEST;
        gridConstaints2.fill = GridBagConstraints.BOTH;
        gridBag2.setConstraints(responseGraph, gridConstaints2);
        leftPanel.add(responseGraph);

        JPanel sliderPanel = new JPanel();
        GridBagLayout gridBag3 = new GridBagLayout();
        GridBagConstraints gridConstaints3 = new GridBagConstraints();

        sliderPanel.setLayout(gridBag3);
        JLabel sliderLabel = new JLabel("Frequency (Hz):");
        sliderLabel.setFont(Fonts.getSansSerif());
        gridConstaints3.gridx = 0;
        gridConstaints3.gridy = 0;
        gridConstaints3.weightx = 0;
        gridConstaints3.weighty = 0;
        gridConstaints3.anchor = GridBagConstraints.NORTHWEST;
        gridConstaints3.fill = GridBagConstraints.HORIZONTAL;
        gridBag3.setConstraints(sliderLabel, gridConstaints3);
        sliderPanel.add(sliderLabel);

        frequencyField = new JTextField(5);
        frequencyField.setText("60");
        frequencyField.addActionListener(this);
        frequencyField.addFocusListener(this);
        frequencyField.setToolTipText("Enter notch frequency");
        gridConstaints3.gridx = 1;
        // This left inset carries over to the slider in the next column and is reset to 0 at the
        // start of the next row's label.
        gridConstaints3.insets.left = 5;
        gridBag3.setConstraints(frequencyField, gridConstaints3);
        sliderPanel.add(frequencyField);

        // Maps slider positions to the text drawn under the ticks; only these keys get labels,
        // every 5000 Hz from 0 to 20000.
        Hashtable frequencyTable = new Hashtable();
        frequencyTable.put(new Integer(0), new GainLabel(this, "0 Hz"));
        frequencyTable.put(new Integer(5000), new GainLabel(this, "5 KHz"));
        frequencyTable.put(new Integer(10000), new GainLabel(this, "10 KHz"));
        frequencyTable.put(new Integer(15000), new GainLabel(this, "15 KHz"));
        frequencyTable.put(new Integer(20000), new GainLabel(this, "20 KHz"));
        // Starts at 60 to match the field text set above, so slider and field agree before invoke
        // or loadPreset runs.
        frequencySlider = new JSlider(JSlider.HORIZONTAL, 0, 20000, 60);
        frequencySlider.setMajorTickSpacing(5000);
        frequencySlider.setMinorTickSpacing(1000);
        frequencySlider.setPaintTicks(true);
        frequencySlider.setPaintLabels(true);
        frequencySlider.setFont(Fonts.getArial9());
        frequencySlider.setLabelTable(frequencyTable);
        frequencySlider.addChangeListener(this);
        frequencySlider.addFocusListener(this);
	frequencySlider.setToolTipText("Change notch frequency");
        gridConstaints3.gridx = 2;
        gridConstaints3.weightx = 1.0;
        gridBag3.setConstraints(frequencySlider, gridConstaints3);
        sliderPanel.add(frequencySlider);

        JLabel sliderLabel2 = new JLabel("Transition (Hz):");
        sliderLabel2.setFont(Fonts.getSansSerif());
        gridConstaints3.gridx = 0;
        gridConstaints3.gridy = 1;
        gridConstaints3.weightx = 0;
        gridConstaints3.insets.left = 0;
        gridBag3.setConstraints(sliderLabel2, gridConstaints3);
        sliderPanel.add(sliderLabel2);

        transitionField = new JTextField(5);
        transitionField.setText("200");
        transitionField.addActionListener(this);
        transitionField.addFocusListener(this);
        transitionField.setToolTipText("Enter notch slope width");
        gridConstaints3.gridx = 1;
        gridConstaints3.insets.left = 5;
        gridBag3.setConstraints(transitionField, gridConstaints3);
        sliderPanel.add(transitionField);

        Hashtable transitionTable = new Hashtable();
        transitionTable.put(new Integer(200), new GainLabel(this, "200"));
        transitionTable.put(new Integer(400), new GainLabel(this, "400"));
        transitionTable.put(new Integer(600), new GainLabel(this, "600"));
        transitionTable.put(new Integer(800), new GainLabel(this, "800"));
        // Its 200 to 800 Hz range is the same pair of transition widths from which maxTaps and
        // minTaps are derived in this constructor.
        transitionSlider = new JSlider(JSlider.HORIZONTAL, 200, 800, 200);
        transitionSlider.setMajorTickSpacing(200);
        transitionSlider.setMinorTickSpacing(40);
        transitionSlider.setPaintTicks(true);
        transitionSlider.setPaintLabels(true);
        transitionSlider.setFont(Fonts.getArial9());
        transitionSlider.setLabelTable(transitionTable);
        transitionSlider.addChangeListener(this);
        transitionSlider.addFocusListener(this);
	transitionSlider.setToolTipText("Change notch slope width");
        gridConstaints3.gridx = 2;
        gridConstaints3.weightx = 1.0;
        gridBag3.setConstraints(transitionSlider, gridConstaints3);
        sliderPanel.add(transitionSlider);

        JLabel sliderLabel3 = new JLabel("Width (Hz):");
        sliderLabel3.setFont(Fonts.getSansSerif());
        gridConstaints3.gridx = 0;
        gridConstaints3.gridy = 2;
        gridConstaints3.weightx = 0;
        gridConstaints3.weighty = 0;
        gridConstaints3.anchor = GridBagConstraints.NORTHWEST;
        gridConstaints3.fill = GridBagConstraints.HORIZONTAL;
        gridBag3.setConstraints(sliderLabel3, gridConstaints3);
        sliderPanel.add(sliderLabel3);

        widthField = new JTextField(5);
        widthField.setText("0");
        widthField.addActionListener(this);
        widthField.addFocusListener(this);
        widthField.setToolTipText("Enter width at bottom of notch");
        gridConstaints3.gridx = 1;
        gridConstaints3.insets.left = 5;
        gridBag3.setConstraints(widthField, gridConstaints3);
        sliderPanel.add(widthField);

        Hashtable widthTable = new Hashtable();
        widthTable.put(new Integer(0), new GainLabel(this, "0"));
        widthTable.put(new Integer(50), new GainLabel(this, "50"));
        widthTable.put(new Integer(100), new GainLabel(this, "100"));
        widthTable.put(new Integer(150), new GainLabel(this, "150"));
        widthTable.put(new Integer(200), new GainLabel(this, "200"));
        // Bottom width runs from 0 to 200 Hz, labelled every 50 and ticked every 10.
        widthSlider = new JSlider(JSlider.HORIZONTAL, 0, 200, 0);
        widthSlider.setMajorTickSpacing(50);
        widthSlider.setMinorTickSpacing(10);
        widthSlider.setPaintTicks(true);
        widthSlider.setPaintLabels(true);
        widthSlider.setFont(Fonts.getArial9());
        widthSlider.setLabelTable(widthTable);
        widthSlider.addChangeListener(this);
        widthSlider.addFocusListener(this);
	widthSlider.setToolTipText("Change width at bottom of notch");
        gridConstaints3.gridx = 2;
        gridConstaints3.weightx = 1.0;
        gridBag3.setConstraints(widthSlider, gridConstaints3);
        sliderPanel.add(widthSlider);

        // Reuses the graph's constraints (column 0, weightx 1.0, fill BOTH), so the slider block
        // stretches sideways but gets no extra height.
        gridConstaints2.gridy = 1;
        gridConstaints2.weighty = 0;
        gridConstaints2.insets.top = 5;
        gridBag2.setConstraints(sliderPanel, gridConstaints2);
        leftPanel.add(sliderPanel);

        // Inherits top and left insets of 5 and a bottom inset of 0 from the earlier rows; only
        // the right inset is reset here.
        gridConstaints.gridx = 0;
        gridConstaints.gridy = 1;
        gridConstaints.weightx = 1.0;
        gridConstaints.weighty = 1.0;
        gridConstaints.insets.right = 0;
        gridBag.setConstraints(leftPanel, gridConstaints);
        contentPanel.add(leftPanel);


        JPanel rightPanel = new JPanel();
        GridBagLayout gridBag4 = new GridBagLayout();
        GridBagConstraints gridConstaints4 = new GridBagConstraints();

        rightPanel.setLayout(gridBag4);
        bypassBox = new JCheckBox("Bypass");
        bypassBox.setFont(Fonts.getSansSerif());
        bypassBox.addActionListener(this);
	bypassBox.setToolTipText("Select to bypass this effect");
        gridConstaints4.gridx = 0;
        gridConstaints4.gridy = 0;
        gridConstaints4.weightx = 1.0;
        gridConstaints4.weighty = 0;
        gridConstaints4.anchor = GridBagConstraints.NORTHWEST;
        gridConstaints4.fill = GridBagConstraints.HORIZONTAL;
        gridBag4.setConstraints(bypassBox, gridConstaints4);
        rightPanel.add(bypassBox);

        harmonicsBox = new JCheckBox("Harmonics");
        harmonicsBox.setFont(Fonts.getSansSerif());
        harmonicsBox.addActionListener(this);
        // Created, wired and placed in row 1 but hidden, so the right column shows only the bypass
        // box above the length readout.
        harmonicsBox.setVisible(false);
	harmonicsBox.setToolTipText("Select to filter out notch frequency harmonics");
        gridConstaints4.gridy = 1;
        gridBag4.setConstraints(harmonicsBox, gridConstaints4);
        rightPanel.add(harmonicsBox);

        // This local caption shadows the lengthLabel field; the field is the separate number label
        // created further down.
        JLabel lengthLabel = new JLabel("Filter length (pts):");
        lengthLabel.setFont(Fonts.getSansSerif());
        gridConstaints4.gridy = 3;
        gridConstaints4.insets.top = 15;
        gridBag4.setConstraints(lengthLabel, gridConstaints4);
        rightPanel.add(lengthLabel);

        this.sampleRate = sampleRate;
        // Longest filter, at the 200 Hz minimum transition: for a 44100 Hz rate, 4 * 44100 / 200 =
        // 882, which is even and stays, then the increment gives 883. The even-then-increment
        // steps make the length always odd.
        maxTaps = (int) (4 * this.sampleRate / 200);
        if (maxTaps % 2 != 0) {
            maxTaps++;
        }
        maxTaps++;
        // Shortest filter, at the 800 Hz maximum transition: for 44100 Hz, 4 * 44100 / 800 = 220.5
        // truncates to 220, which is even, then the increment gives 221.
        minTaps = (int) (4 * this.sampleRate / 800);
        if (minTaps % 2 != 0) {
            minTaps++;
        }
        minTaps++;
        this.lengthLabel = new JLabel("200");
        this.lengthLabel.setFont(Fonts.getSansSerif());
        // Red grows with filter length: at 44100 Hz the middle width of 400 Hz gives 256 * (441 -
        // 221) / (883 - 221) = 85, a 200 Hz transition gives 256 * (882 - 221) / 662 = 255, and
        // 800 Hz gives -0.19, which truncates to 0. Green and blue stay 0.
        this.lengthLabel.setForeground(new Color(
                (int) (256 * ((4 * this.sampleRate / 400) - minTaps) / (maxTaps - minTaps)), 0, 0));
	this.lengthLabel.setToolTipText("Show length of notch filter");
        gridConstaints4.gridy = 4;
        gridConstaints4.insets.top = 5;
        gridBag4.setConstraints(this.lengthLabel, gridConstaints4);
        rightPanel.add(this.lengthLabel);

        // An empty panel with weighty 1.0 takes the spare height below the readout, holding the
        // other right-column items at the top.
        JPanel spacer = new JPanel();
        gridConstaints4.gridy = 5;
        gridConstaints4.weighty = 1.0;
        gridConstaints4.fill = GridBagConstraints.BOTH;
        gridBag4.setConstraints(spacer, gridConstaints4);
        rightPanel.add(spacer);

        // The right column gets no extra width or height (both weights 0) and 5-pixel insets on
        // every side.
        gridConstaints.gridx = 1;
        gridConstaints.gridy = 1;
        gridConstaints.weightx = 0;
        gridConstaints.weighty = 0;
        gridConstaints.insets.left = 5;
        gridConstaints.insets.top = 5;
        gridConstaints.insets.right = 5;
        gridConstaints.insets.bottom = 5;
        gridBag.setConstraints(rightPanel, gridConstaints);
        contentPanel.add(rightPanel);

        getContentPane().add(contentPanel);

        // These must be assigned before loadPreset or invoke below, because setting slider values
        // there fires stateChanged, which reads and writes effect.
        this.effect = effect;
        this.list = list;
        this.comboBox = comboBox;
        this.effectIndex = effectIndex;
        focusValue = 0;
        // A disabled preset combo means there are no presets to load, so the effect's current
        // state is shown instead; false keeps the load from pushing an undo entry when the dialog
        // opens.
        if (reloadPreset && presetPanel.getPresetCombo().isEnabled()) {
            loadPreset(false);
        } else {
            invoke();
        }
        // Sizes the dialog after the controls hold their final values, so the label text computed
        // by invoke counts towards the layout.
        pack();
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == closeBar.getCloseButton()) {
            dispose();
        } else if (evt.getSource() == presetPanel.getSavePresetButton()) {
            NotchFilterDialog dialog = this;
            // The chooser opens in the relative presets/ directory, which is also where delete and
            // load look for files by name.
            JFileChooser saveFileDialog = new JFileChooser("presets/");

            saveFileDialog.addChoosableFileFilter(new LegacyPresetFileFilter(dialog));
            int returnVal = saveFileDialog.showSaveDialog(dialog);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                try {
                    boolean saved = false;
                    String filePath = saveFileDialog.getSelectedFile().getPath();
                    String fileName = saveFileDialog.getSelectedFile().getName();
                    String extension = null;
                    String s = null;
                    int i = filePath.lastIndexOf('.');

                    // s is the preset extension, "kp8".
                    s = "kp" + Integer.toString(8);
                    // A dot in the first or last position of the path is not treated as an
                    // extension; the extension is lowercased before it is compared.
                    if (i > 0 && i < filePath.length() - 1) {
                        extension = filePath.substring(i + 1).toLowerCase();
                    }
                    // Appends the extension when there is none or it differs, so "hum" becomes
                    // "hum.kp8", "HUM.KP8" is kept, and "hum.txt" becomes "hum.txt.kp8". fileName
                    // is changed the same way so the combo entry matches the file on disk.
                    if (extension == null) {
                        filePath += ".";
                        filePath += s;
                        fileName += ".";
                        fileName += s;
                    } else {
                        if (!extension.equals(s)) {
                            filePath += ".";
                            filePath += s;
                            fileName += ".";
                            fileName += s;
                        }
                    }
                    File saveFile = new File(filePath);

                    // saved here means the file already existed and the user agreed to overwrite
                    // it; it keeps the name from being added to the combo a second time and leaves
                    // the current selection alone.
                    if (saveFile.exists()) {
                        Object[] options = {"Yes", "No"};
                        int n = JOptionPane.showOptionDialog(dialog,
                                "The specified file already exists.  " +
                                "Do you want to save over it?",
                                "Save",
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.WARNING_MESSAGE,
                                null,
                                options,
                                options[1]);

                        if (n != JOptionPane.YES_OPTION) {
                            return;
                        } else {
                            saved = true;
                        }
                    }
                    // The preset holds whatever the effect writes through saveExtra; loadPreset
                    // reads it back with loadExtra.
                    ObjectOutputStream outStream = new ObjectOutputStream(new FileOutputStream(filePath));

                    dialog.effect.saveExtra(outStream);
                    outStream.flush();
                    outStream.close();
                    if (!saved) {
                        dialog.presetPanel.getPresetCombo().addItem(fileName);
                    }
                    dialog.presetPanel.getPresetCombo().setEnabled(true);
                    // When "None" is selected, it is the placeholder that delete leaves in an
                    // empty combo, so the new entry at index 1 is selected and the placeholder at
                    // index 0 is removed.
                    if (!((String) (dialog.presetPanel.getPresetCombo().getSelectedItem())).equals("None")) {
                        if (!saved) {
                            dialog.presetPanel.getPresetCombo().setSelectedIndex(dialog.presetPanel.getPresetCombo().getItemCount() - 1);
                        }
                        return;
                    } else {
                        // Selecting before removing keeps the combo from ever being empty;
                        // selecting also fires an action event from the combo.
                        dialog.presetPanel.getPresetCombo().setSelectedIndex(1);
                        dialog.presetPanel.getPresetCombo().removeItemAt(0);
                    }
                } catch (FileNotFoundException fn) {
                    // A file that cannot be opened for writing returns here; any other write error
                    // shows the same message and falls through to the end of the handler.
                    JOptionPane.showMessageDialog(dialog, "Detected an error when attempting to save the preset", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                } catch (IOException ie) {
                    JOptionPane.showMessageDialog(dialog, "Detected an error when attempting to save the preset", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        } else if (evt.getSource() == presetPanel.getDeletePresetButton()) {
            NotchFilterDialog dialog = this;
            // The selected combo entry is taken as a file name relative to presets/.
            String fileName = presetPanel.getSelectedPreset();

            if (fileName == null) {
                JOptionPane.showMessageDialog(dialog, "Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE);
            } else {
                File deleteFile = new File("presets/" + fileName);

                if (deleteFile.exists()) {
                    Object[] options = {"Yes", "No"};
                    int n = JOptionPane.showOptionDialog(dialog,
                        "This preset will no longer be available.  " +
                        "Do you want to continue?",
                        "Continue",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        null,
                        options,
                        options[1]);

                    if (n != JOptionPane.YES_OPTION) {
                        return;
                    }
                    if (!deleteFile.delete()) {
                        JOptionPane.showMessageDialog(dialog, "Error deleting preset file", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    // With more than one entry the selected one is dropped; with only one, "None"
                    // is added before the last entry is removed so the combo is never empty, and
                    // the disabled combo then marks that no presets remain.
                    if (dialog.presetPanel.getPresetCombo().getItemCount() > 1) {
                        dialog.presetPanel.getPresetCombo().removeItemAt(dialog.presetPanel.getPresetCombo().getSelectedIndex());
                    } else {
                        dialog.presetPanel.getPresetCombo().setEnabled(false);
                        dialog.presetPanel.getPresetCombo().addItem("None");
                        dialog.presetPanel.getPresetCombo().removeItemAt(0);
                    }
                } else {
                    JOptionPane.showMessageDialog(dialog, "Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        } else if (evt.getSource() == presetPanel.getPresetCombo()) {
            // Any action event from the combo, including those fired by the selection changes in
            // the save path, reloads the selected preset and records an undo entry first.
            loadPreset(true);
        } else if (evt.getSource() == presetPanel.getTitleField()) {
            // An undo entry is pushed only when the text differs from the effect's name, so
            // pressing Enter on an unchanged title records nothing.
            if (!effect.getName().equals(presetPanel.getTitleField().getText())) {
                Object[] listItems = {effect};
                RampFunction.undoManager.push(listItems, "Undo Notch Filter Title");
            }
            effect.setName(presetPanel.getTitleField().getText());
            // Copies every entry, replaces the one at effectIndex with the new title and puts the
            // data back, then restores the selection that setListData would otherwise clear.
            if (list != null) {
                int idx = list.getSelectedIndex();
                String[] listItems = new String[list.getModel().getSize()];

                for (int i = 0; i < listItems.length; i++) {
                    listItems[i] = (String) (list.getModel().getElementAt(i));
                }
                listItems[effectIndex] = presetPanel.getTitleField().getText();
                list.setListData(listItems);
                list.setSelectedIndex(idx);
            }
            // The combo is emptied and refilled with the renamed entry at effectIndex, then its
            // earlier selection index is selected again.
            if (comboBox != null) {
                int idx = comboBox.getSelectedIndex();
                String[] listItems = new String[comboBox.getModel().getSize()];

                for (int i = 0; i < listItems.length; i++) {
                    listItems[i] = (String) (comboBox.getModel().getElementAt(i));
                }
                listItems[effectIndex] = presetPanel.getTitleField().getText();
                comboBox.removeAllItems();
                for (int i = 0; i < listItems.length; i++) {
                    comboBox.addItem(listItems[i]);
                }
                comboBox.setSelectedIndex(idx);
            }
        } else if (evt.getSource() == frequencyField) {
            float value;

            // Text must pass isDecimalText and be non-negative; on failure the error is shown,
            // focus returns to the field and neither the slider nor the effect changes.
            if (!TempoSettings.isDecimalText(frequencyField.getText())) {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                frequencyField.grabFocus();
                return;
            } else {
                value = Float.parseFloat(frequencyField.getText());
                if (value < 0) {
                    JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                    frequencyField.grabFocus();
                    return;
                }
                // The undo entry is pushed before any change, and only when the typed value
                // differs from the effect's.
                if (effect.getCenterFrequency() != value) {
                    Object[] listItems = {effect};
                    RampFunction.undoManager.push(listItems, "Undo Notch Filter Frequency");
                }
                // The slider is set first because its change event writes its own whole-number
                // value to the effect; the next line then overwrites that with the typed value.
                // The slider clamps to its 0 to 20000 range, but the effect gets the value as
                // typed.
                frequencySlider.setValue((int) value);
                effect.setCenterFrequency(value);
                responseGraph.revalidate();
                responseGraph.repaint();
                effect.invalidate();
            }
        } else if (evt.getSource() == transitionField) {
            float value;

            if (!TempoSettings.isDecimalText(transitionField.getText())) {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                transitionField.grabFocus();
                return;
            } else {
                value = Float.parseFloat(transitionField.getText());
                if (value < 0) {
                    JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                    transitionField.grabFocus();
                    return;
                }
                if (effect.getBandwidth() != value) {
                    Object[] listItems = {effect};
                    RampFunction.undoManager.push(listItems, "Undo Notch Filter Transition");
                }
                transitionSlider.setValue((int) value);
                // The effect's transition is clamped to the slider's range, so typing 1000 stores
                // 800 and typing 100 stores 200.
                effect.setBandwidth(Math.max(transitionSlider.getMinimum(), Math.min(transitionSlider.getMaximum(), value)));
                responseGraph.revalidate();
                responseGraph.repaint();
                effect.invalidate();
            }
        } else if (evt.getSource() == widthField) {
            float value;

            if (!TempoSettings.isDecimalText(widthField.getText())) {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                widthField.grabFocus();
                return;
            } else {
                value = Float.parseFloat(widthField.getText());
                if (value < 0) {
                    JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                    widthField.grabFocus();
                    return;
                }
                if (effect.getExtraWidth() != value) {
                    Object[] listItems = {effect};
                    RampFunction.undoManager.push(listItems, "Undo Notch Filter Width");
                }
                // Only the slider is bounded to 0 to 200; the effect receives the typed width.
                widthSlider.setValue((int) value);
                effect.setExtraWidth(value);
                responseGraph.revalidate();
                responseGraph.repaint();
                effect.invalidate();
            }
        } else if (evt.getSource() == bypassBox) {
            // Returns when the effect already matches the box, so no undo entry is pushed unless
            // the bypass state actually changes.
            if (effect.isBypassed() == bypassBox.isSelected()) {
                return;
            } else {
                Object[] listItems = {effect};
                RampFunction.undoManager.push(listItems, "Undo Notch Filter Bypass");
                effect.setBypassed(bypassBox.isSelected());
            }
        }
    }

    @Override
    public final void focusGained(FocusEvent evt) {
        if (evt.getSource() == frequencySlider) {
            focusValue = (float) (frequencySlider.getValue());
        } else if (evt.getSource() == transitionSlider) {
            focusValue = (float) (transitionSlider.getValue());
        } else if (evt.getSource() == widthSlider) {
            focusValue = (float) (widthSlider.getValue());
        }
    }

    @Override
    public final void focusLost(FocusEvent evt) {
        if (evt.getSource() == presetPanel.getTitleField()) {
            if (!effect.getName().equals(presetPanel.getTitleField().getText())) {
                Object[] listItems = {effect};
                RampFunction.undoManager.push(listItems, "Undo Notch Filter Title");
            }
            effect.setName(presetPanel.getTitleField().getText());
            if (list != null) {
                int idx = list.getSelectedIndex();
                String[] listItems = new String[list.getModel().getSize()];

                for (int i = 0; i < listItems.length; i++) {
                    listItems[i] = (String) (list.getModel().getElementAt(i));
                }
                listItems[effectIndex] = presetPanel.getTitleField().getText();
                list.setListData(listItems);
                list.setSelectedIndex(idx);
            }
            if (comboBox != null) {
                int idx = comboBox.getSelectedIndex();
                String[] listItems = new String[comboBox.getModel().getSize()];

                for (int i = 0; i < listItems.length; i++) {
                    listItems[i] = (String) (comboBox.getModel().getElementAt(i));
                }
                listItems[effectIndex] = presetPanel.getTitleField().getText();
                comboBox.removeAllItems();
                for (int i = 0; i < listItems.length; i++) {
                    comboBox.addItem(listItems[i]);
                }
                comboBox.setSelectedIndex(idx);
            }
        } else if (evt.getSource() == frequencyField) {
            // Same validation and commit as the Enter handler for the frequency field.
            float value;

            if (!TempoSettings.isDecimalText(frequencyField.getText())) {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                frequencyField.grabFocus();
                return;
            } else {
                value = Float.parseFloat(frequencyField.getText());
                if (value < 0) {
                    JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                    frequencyField.grabFocus();
                    return;
                }
                if (effect.getCenterFrequency() != value) {
                    Object[] listItems = {effect};
                    RampFunction.undoManager.push(listItems, "Undo Notch Filter Frequency");
                }
                frequencySlider.setValue((int) value);
                effect.setCenterFrequency(value);
                responseGraph.revalidate();
                responseGraph.repaint();
                effect.invalidate();
            }
        } else if (evt.getSource() == transitionField) {
            // Same as the Enter handler for the transition field, including the clamp to 200 to
            // 800.
            float value;

            if (!TempoSettings.isDecimalText(transitionField.getText())) {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                transitionField.grabFocus();
                return;
            } else {
                value = Float.parseFloat(transitionField.getText());
                if (value < 0) {
                    JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                    transitionField.grabFocus();
                    return;
                }
                if (effect.getBandwidth() != value) {
                    Object[] listItems = {effect};
                    RampFunction.undoManager.push(listItems, "Undo Notch Filter Transition");
                }
                transitionSlider.setValue((int) value);
                effect.setBandwidth(Math.max(transitionSlider.getMinimum(), Math.min(transitionSlider.getMaximum(), value)));
                responseGraph.revalidate();
                responseGraph.repaint();
                effect.invalidate();
            }
        } else if (evt.getSource() == widthField) {
            // Same as the Enter handler for the width field.
            float value;

            if (!TempoSettings.isDecimalText(widthField.getText())) {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                widthField.grabFocus();
                return;
            } else {
                value = Float.parseFloat(widthField.getText());
                if (value < 0) {
                    JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                    widthField.grabFocus();
                    return;
                }
                if (effect.getExtraWidth() != value) {
                    Object[] listItems = {effect};
                    RampFunction.undoManager.push(listItems, "Undo Notch Filter Width");
                }
                widthSlider.setValue((int) value);
                effect.setExtraWidth(value);
                responseGraph.revalidate();
                responseGraph.repaint();
                effect.invalidate();
            }
        } else if (evt.getSource() == frequencySlider) {
            // Dragging writes to the effect through stateChanged without any undo push, so a whole
            // drag gets one entry here. The effect is set back to the value captured in
            // focusGained before the push and set to the slider's value after it, so the push
            // happens while the effect still holds the value from before the drag.
            int value = frequencySlider.getValue();

            if (value != focusValue) {
                effect.setCenterFrequency(focusValue);
                Object[] listItems = {effect};
                RampFunction.undoManager.push(listItems, "Undo Notch Filter Frequency");
                effect.setCenterFrequency(value);
            }
        } else if (evt.getSource() == transitionSlider) {
            // Same pattern as for the frequency slider, applied to the transition.
            int value = transitionSlider.getValue();

            if (value != focusValue) {
                effect.setBandwidth(focusValue);
                Object[] listItems = {effect};
                RampFunction.undoManager.push(listItems, "Undo Notch Filter Transition");
                effect.setBandwidth(value);
            }
        } else if (evt.getSource() == widthSlider) {
            // Same pattern again, for the bottom width.
            int value = widthSlider.getValue();

            if (value != focusValue) {
                effect.setExtraWidth(focusValue);
                Object[] listItems = {effect};
                RampFunction.undoManager.push(listItems, "Undo Notch Filter Width");
                effect.setExtraWidth(value);
            }
        }
    }

    @Override
    public final void stateChanged(ChangeEvent evt) {
        if (evt.getSource() == frequencySlider) {
            int iValue = frequencySlider.getValue();

            frequencyField.setText(Integer.toString(iValue));
            effect.setCenterFrequency((float) (iValue));
            responseGraph.revalidate();
            responseGraph.repaint();
            effect.invalidate();
        } else if (evt.getSource() == transitionSlider) {
            int iValue = transitionSlider.getValue();

            transitionField.setText(Integer.toString(iValue));
            effect.setBandwidth((float) (iValue));
            // Length uses the same formula as maxTaps and minTaps: at 44100 Hz a 300 Hz transition
            // gives 588, which is even and stays, and the increment makes 589.
            int length = (int) (4 * sampleRate / effect.getBandwidth());

            if (length % 2 != 0) {
                length++;
            }
            length++;
            lengthLabel.setText(Integer.toString(length));
            // Uses the same scaling as in the constructor, mapping lengths between minTaps and
            // maxTaps to red values from about 0 to 255.
            lengthLabel.setForeground(new Color(
                    (int) (256 * ((4 * sampleRate / effect.getBandwidth()) - minTaps) / (maxTaps - minTaps)), 0, 0));
            lengthLabel.revalidate();
            lengthLabel.repaint();
            responseGraph.revalidate();
            responseGraph.repaint();
            effect.invalidate();
        } else if (evt.getSource() == widthSlider) {
            int iValue = widthSlider.getValue();

            widthField.setText(Integer.toString(iValue));
            effect.setExtraWidth((float) (iValue));
            responseGraph.revalidate();
            responseGraph.repaint();
            effect.invalidate();
        }
    }

    /**
     * Does nothing when the combo is disabled, since it then holds only the placeholder.
     * updateUndo is false only when the dialog opens.
     */
    private void loadPreset(boolean updateUndo) {
        if (presetPanel.getPresetCombo().isEnabled()) {
            if (updateUndo) {
                Object[] listItems = {effect};
                RampFunction.undoManager.push(listItems, "Undo Notch Filter Preset");
            }
            String fileName = presetPanel.getSelectedPreset();

            try {
                // Opening the stream reads its header, so a missing or unreadable file ends up in
                // the IOException branch and the effect is left as it was.
                ObjectInputStream inStream = new ObjectInputStream(new FileInputStream("presets/" + fileName));

                effect.loadExtra(inStream);
                inStream.close();
                // Refreshes the controls from the state the preset has just loaded into the
                // effect.
                invoke();
            } catch (IOException ie) {
                JOptionPane.showMessageDialog(this, "Detected an error when attempting to read the preset", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    @Override
    public final void invoke() {
        presetPanel.getTitleField().setText(effect.getName());
        frequencySlider.setValue((int) effect.getCenterFrequency());
        transitionSlider.setValue((int) effect.getBandwidth());
        widthSlider.setValue((int) effect.getExtraWidth());
        // Recomputed here as well as in stateChanged, because the transition slider fires no event
        // when its value is unchanged, and the readout must still match the effect.
        int length = (int) (4 * sampleRate / effect.getBandwidth());

        if (length % 2 != 0) {
            length++;
        }
        length++;
        lengthLabel.setText(Integer.toString(length));
        lengthLabel.setForeground(new Color(
                (int) (256 * ((4 * sampleRate / effect.getBandwidth()) - minTaps) / (maxTaps - minTaps)), 0, 0));
        bypassBox.setSelected(effect.isBypassed());
    }
}
