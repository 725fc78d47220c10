/*
 * A dialog that edits one SimpleReverb effect. Five slider-and-field pairs set predelay, early
 * decay, length, smoothness and brightness, a checkbox sets bypass, and a preset panel saves,
 * deletes and loads the effect's settings as files under presets/. Each control writes straight
 * into the effect: sliders push live values through stateChanged, while text fields commit on
 * Enter or on focus loss and move their slider to match. Undo entries go to
 * RampFunction.undoManager before the effect changes. A slider drag becomes one entry per focus
 * session, using the shared lastSliderValue set in focusGained and read in focusLost.
 */
package unnamed;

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

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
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
 * The dialog registers itself as listener on every control, so each handler dispatches on
 * event.getSource(). As a Callback it exposes invoke, which refreshes the controls from the
 * effect.
 */
public final class ReverbWindow
extends TrackedDialog
implements Callback, ActionListener, FocusListener,
           ChangeListener {
    /**
     * Slider values are in display units: predelay and length in milliseconds, and early decay,
     * smoothness and brightness in percent. Handlers divide by 1000 or 100 before passing values
     * to the effect.
     */
    private JSlider predelaySlider;
    private JSlider earlyDecaySlider;
    private JSlider lengthSlider;

    private JSlider smoothnessSlider;
    private JSlider brightnessSlider;

    /**
     * Each text field mirrors its slider. stateChanged rewrites the field on every slider move,
     * and a field's own Enter or focus-loss commit moves the slider.
     */
    private JTextField predelayField;
    private JTextField earlyDecayField;
    private JTextField lengthField;

    private JTextField smoothnessField;
    private JTextField brightnessField;
    private JCheckBox bypassBox;

    private CloseButtonPanel closeBar;
    private PresetPanel presetPanel;

    /**
     * The effect being edited. Every handler writes into it, and invoke reads it back into the
     * controls.
     */
    private SimpleReverb effect;
    /**
     * An external list and combo that show this effect's name, and either may be null. presetIndex
     * is the position of this effect's entry in both, and it is used only when the title changes.
     */
    private JList presetList;
    private JComboBox presetCombo;
    private int presetIndex;

    /**
     * Holds the value of whichever slider last gained focus. One field serves all five sliders
     * because only one can hold focus at a time. focusLost compares against it to decide whether a
     * drag needs an undo entry.
     */
    private int lastSliderValue;


    /**
     * Builds the layout, wires this dialog as listener on every control, then fills the controls.
     * When installing and the preset combo is enabled, the selected preset file is loaded without
     * an undo entry. Otherwise the controls are synced from the effect as it stands.
     */
    public ReverbWindow(SimpleReverb effect, String type, JList presetList,
            JComboBox presetCombo, int presetIndex, boolean installing) {
        super(RampFunction.mainFrame, effect);
        // Escape runs this action through the close button's key binding set below.
        CloseDialogAction2 escapeListener = new CloseDialogAction2(this);

        setTitle("Simple Reverb");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel main = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        main.setLayout(layout);


        // The title field, the save and delete buttons and the preset combo all report to
        // actionPerformed. The title field also commits on focus loss.
        presetPanel = new PresetPanel(type, effect);
        presetPanel.getTitleField().addActionListener(this);
        presetPanel.getTitleField().addFocusListener(this);
        presetPanel.getSavePresetButton().addActionListener(this);
        presetPanel.getDeletePresetButton().addActionListener(this);
        presetPanel.getPresetCombo().addActionListener(this);

        // Top-level grid: preset panel at (0,0), close bar at (1,0), general panel at (0,1) and
        // options at (1,1).
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = 5;
        constraints.insets.left = 5;
        layout.setConstraints(presetPanel, constraints);
        main.add(presetPanel);


        closeBar = new CloseButtonPanel();
        closeBar.getCloseButton().addActionListener(this);
        // WHEN_IN_FOCUSED_WINDOW makes the Escape binding fire whichever component in the dialog
        // has focus.
        closeBar.getCloseButton().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
            put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        closeBar.getCloseButton().getActionMap().
            put("pressed ESCAPE", escapeListener);

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.weighty = 0;
        // The same constraints object is reused for every child, so each inset set earlier carries
        // over unless it is reset here.
        constraints.insets.bottom = 0;
        constraints.insets.right = 5;
        constraints.insets.top = 5;
        layout.setConstraints(closeBar, constraints);
        main.add(closeBar);


        // general panel
        JPanel generalPanel = new JPanel();
        // Five rows of label, text field and slider. The slider column takes all the horizontal
        // weight, so the sliders stretch with the dialog.
        GridBagLayout generalLayout = new GridBagLayout();
        GridBagConstraints generalConstraints = new GridBagConstraints();
        generalPanel.setLayout(generalLayout);

        // pre-reverb delay
        JLabel delayLabel;
        (delayLabel = new JLabel("Pre-reverb delay (ms):")).setFont(Fonts.getSansSerif());

        generalConstraints.gridx = 0;
        generalConstraints.gridy = 0;
        generalConstraints.weightx = 0;
        generalConstraints.weighty = 1;
        generalConstraints.fill = GridBagConstraints.HORIZONTAL;
        generalConstraints.anchor = GridBagConstraints.NORTHWEST;
        generalLayout.setConstraints(delayLabel, generalConstraints);
        generalPanel.add(delayLabel);

        // Each field's starting text matches its slider's starting value, so the pair agrees
        // before invoke runs.
        predelayField = new JTextField(8);
        predelayField.setText("50");
        predelayField.setToolTipText("Enter delay of first reflections");
        predelayField.addActionListener(this);
        predelayField.addFocusListener(this);

        generalConstraints.gridx = 1;
        generalConstraints.insets.left = 5;
        generalLayout.setConstraints(predelayField, generalConstraints);
        generalPanel.add(predelayField);

        // The label table puts a custom label at chosen slider values; its Hashtable keys are
        // Integer slider positions.
        Hashtable labelTable = new Hashtable();
        labelTable.put(new Integer(1), new WhiteLabel(this,"1"));
        labelTable.put(new Integer(25), new WhiteLabel(this,"25"));
        labelTable.put(new Integer(50), new WhiteLabel(this,"50"));
        labelTable.put(new Integer(75), new WhiteLabel(this,"75"));
        labelTable.put(new Integer(100), new WhiteLabel(this,"100"));

        // Range 1 to 100 ms, starting at 50.
        predelaySlider = new JSlider(JSlider.HORIZONTAL, 1, 100, 50);
        predelaySlider.setMajorTickSpacing(25);
        predelaySlider.setMinorTickSpacing(5);
        predelaySlider.setPaintTicks(true);
        predelaySlider.setPaintLabels(true);
        predelaySlider.setFont(Fonts.getArial9());
        predelaySlider.setLabelTable(labelTable);
        // Change events update the field and the effect live, and focus events bracket a drag for
        // undo.
        predelaySlider.addChangeListener(this);
        predelaySlider.addFocusListener(this);
        predelaySlider.setToolTipText("Change delay of first reflections");

        generalConstraints.gridx = 2;
        generalConstraints.weightx = 1;
        generalLayout.setConstraints(predelaySlider, generalConstraints);
        generalPanel.add(predelaySlider);


        // early reflection decay
        JLabel decayLabel;
        (decayLabel = new JLabel("Early decay (%):")).setFont(Fonts.getSansSerif());

        generalConstraints.gridx = 0;
        generalConstraints.gridy = 1;
        generalConstraints.weightx = 0;
        // Rows after the first get a 5-pixel top gap. The label column drops the left inset that
        // the field column adds back.
        generalConstraints.insets.top = 5;
        generalConstraints.insets.left = 0;
        generalLayout.setConstraints(decayLabel, generalConstraints);
        generalPanel.add(decayLabel);

        earlyDecayField = new JTextField(3);
        earlyDecayField.setText("100");
        earlyDecayField.addFocusListener(this);
        earlyDecayField.addActionListener(this);
        earlyDecayField.setToolTipText("Enter decay of first reflections");

        generalConstraints.gridx = 1;
        generalConstraints.insets.left = 5;
        generalLayout.setConstraints(earlyDecayField, generalConstraints);
        generalPanel.add(earlyDecayField);


        labelTable = new Hashtable();
        labelTable.put(new Integer(0), new WhiteLabel(this,"0"));
        labelTable.put(new Integer(25), new WhiteLabel(this,"25"));
        labelTable.put(new Integer(50), new WhiteLabel(this,"50"));
        labelTable.put(new Integer(75), new WhiteLabel(this,"75"));
        labelTable.put(new Integer(100), new WhiteLabel(this,"100"));

        // Range 0 to 100 percent, starting at 100.
        earlyDecaySlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 100);
        earlyDecaySlider.setMajorTickSpacing(25);
        earlyDecaySlider.setMinorTickSpacing(5);
        earlyDecaySlider.setPaintTicks(true);
        earlyDecaySlider.setPaintLabels(true);
        earlyDecaySlider.setFont(Fonts.getArial9());
        earlyDecaySlider.setLabelTable(labelTable);
        earlyDecaySlider.addChangeListener(this);
        earlyDecaySlider.addFocusListener(this);
        earlyDecaySlider.setToolTipText("Change decay of early reflections");

        generalConstraints.gridx = 2;
        generalConstraints.weightx = 1;
        generalLayout.setConstraints(earlyDecaySlider, generalConstraints);
        generalPanel.add(earlyDecaySlider);


        // length
        JLabel lengthLabel;
        (lengthLabel = new JLabel("Maximum length (ms):")).setFont(Fonts.getSansSerif());

        generalConstraints.gridx = 0;
        generalConstraints.gridy = 2;
        generalConstraints.weightx = 0;
        generalConstraints.insets.left = 0;
        generalLayout.setConstraints(lengthLabel, generalConstraints);
        generalPanel.add(lengthLabel);

        lengthField = new JTextField(4);
        lengthField.setText("1000");
        lengthField.addFocusListener(this);
        lengthField.addActionListener(this);
        lengthField.setToolTipText("Enter total reverb length");

        generalConstraints.gridx = 1;
        generalConstraints.insets.left = 5;
        generalLayout.setConstraints(lengthField, generalConstraints);
        generalPanel.add(lengthField);


        labelTable = new Hashtable();
        labelTable.put(new Integer(0), new WhiteLabel(this,"0"));
        labelTable.put(new Integer(500), new WhiteLabel(this,"500"));
        labelTable.put(new Integer(1000), new WhiteLabel(this,"1000"));
        labelTable.put(new Integer(1500), new WhiteLabel(this,"1500"));
        labelTable.put(new Integer(2000), new WhiteLabel(this,"2000"));

        // Range 0 to 2000 ms, starting at 1000, with major ticks every 500 ms and minor ticks
        // every 100.
        lengthSlider = new JSlider(JSlider.HORIZONTAL, 0, 2000, 1000);
        lengthSlider.setMajorTickSpacing(500);
        lengthSlider.setMinorTickSpacing(100);
        lengthSlider.setPaintTicks(true);
        lengthSlider.setPaintLabels(true);
        lengthSlider.setFont(Fonts.getArial9());
        lengthSlider.setLabelTable(labelTable);
        lengthSlider.addChangeListener(this);
        lengthSlider.addFocusListener(this);
        lengthSlider.setToolTipText("Change total reverb length");

        generalConstraints.gridx = 2;
        generalConstraints.weightx = 1;
        generalLayout.setConstraints(lengthSlider, generalConstraints);
        generalPanel.add(lengthSlider);


        // smoothness
        JLabel smoothnessLabel;
        (smoothnessLabel = new JLabel("Smoothness (%):")).setFont(Fonts.getSansSerif());

        generalConstraints.gridx = 0;
        generalConstraints.gridy = 3;
        generalConstraints.weightx = 0;
        generalConstraints.insets.left = 0;
        generalLayout.setConstraints(smoothnessLabel, generalConstraints);
        generalPanel.add(smoothnessLabel);

        smoothnessField = new JTextField(4);
        smoothnessField.setText("0");
        smoothnessField.addFocusListener(this);
        smoothnessField.addActionListener(this);
        smoothnessField.setToolTipText("Enter reverb smoothness");

        generalConstraints.gridx = 1;
        generalConstraints.insets.left = 5;
        generalLayout.setConstraints(smoothnessField, generalConstraints);
        generalPanel.add(smoothnessField);


        labelTable = new Hashtable();
        labelTable.put(new Integer(-100), new WhiteLabel(this,"-100"));
        labelTable.put(new Integer(-50), new WhiteLabel(this,"-50"));
        labelTable.put(new Integer(0), new WhiteLabel(this,"0"));
        labelTable.put(new Integer(50), new WhiteLabel(this,"50"));
        labelTable.put(new Integer(100), new WhiteLabel(this,"100"));

        // This is the only slider with a negative range, -100 to 100 percent centred on 0. Its
        // field commit has no negative check, unlike predelay, decay and length.
        smoothnessSlider = new JSlider(JSlider.HORIZONTAL, -100, 100, 0);
        smoothnessSlider.setMajorTickSpacing(50);
        smoothnessSlider.setMinorTickSpacing(10);
        smoothnessSlider.setPaintTicks(true);
        smoothnessSlider.setPaintLabels(true);
        smoothnessSlider.setFont(Fonts.getArial9());
        smoothnessSlider.setLabelTable(labelTable);
        smoothnessSlider.addChangeListener(this);
        smoothnessSlider.addFocusListener(this);
        smoothnessSlider.setToolTipText("Change reverb smoothness");

        generalConstraints.gridx = 2;
        generalConstraints.weightx = 1;
        generalLayout.setConstraints(smoothnessSlider, generalConstraints);
        generalPanel.add(smoothnessSlider);


        // brightness
        JLabel brightnessLabel;
        (brightnessLabel = new JLabel("Brigthness (%):")).setFont(Fonts.getSansSerif());

        generalConstraints.gridx = 0;
        generalConstraints.gridy = 4;
        generalConstraints.weightx = 0;
        generalConstraints.insets.left = 0;
        generalLayout.setConstraints(brightnessLabel, generalConstraints);
        generalPanel.add(brightnessLabel);

        brightnessField = new JTextField(3);
        brightnessField.setText("100");
        brightnessField.addFocusListener(this);
        brightnessField.addActionListener(this);
        brightnessField.setToolTipText("Enter reverb brightness");

        generalConstraints.gridx = 1;
        generalConstraints.insets.left = 5;
        generalLayout.setConstraints(brightnessField, generalConstraints);
        generalPanel.add(brightnessField);


        labelTable = new Hashtable();
        labelTable.put(new Integer(0), new WhiteLabel(this,"0"));
        labelTable.put(new Integer(25), new WhiteLabel(this,"25"));
        labelTable.put(new Integer(50), new WhiteLabel(this,"50"));
        labelTable.put(new Integer(75), new WhiteLabel(this,"75"));
        labelTable.put(new Integer(100), new WhiteLabel(this,"100"));

        // Range 0 to 100 percent, starting at 100.
        brightnessSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 100);
        brightnessSlider.setMajorTickSpacing(25);
        brightnessSlider.setMinorTickSpacing(5);
        brightnessSlider.setPaintTicks(true);
        brightnessSlider.setPaintLabels(true);
        brightnessSlider.setFont(Fonts.getArial9());
        brightnessSlider.setLabelTable(labelTable);
        brightnessSlider.addChangeListener(this);
        brightnessSlider.addFocusListener(this);
        brightnessSlider.setToolTipText("Change reverb brightness");

        generalConstraints.gridx = 2;
        generalConstraints.weightx = 1;
        generalLayout.setConstraints(brightnessSlider, generalConstraints);
        generalPanel.add(brightnessSlider);


        // The general panel fills the lower-left cell and, with the options panel, takes vertical
        // weight in the bottom row.
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.right = 0;
        constraints.insets.left = 5;
        constraints.insets.top = 10;
        constraints.insets.bottom = 5;
        layout.setConstraints(generalPanel, constraints);
        main.add(generalPanel);


        JPanel optionsPanel = new JPanel();
        optionsPanel.setLayout(new BoxLayout(optionsPanel,
                                BoxLayout.Y_AXIS));

        bypassBox = new JCheckBox("Bypass");
        bypassBox.setFont(Fonts.getSansSerif());
        bypassBox.addActionListener(this);
        bypassBox.setToolTipText("Select to bypass this effect");
        optionsPanel.add(bypassBox);

        // The empty panel below the checkbox takes up the rest of the column's height in the
        // vertical box.
        optionsPanel.add(new JPanel());

        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.weightx = 0;
        constraints.weighty = 1;
        constraints.insets.top = 5;
        constraints.insets.left = 5;
        constraints.insets.bottom = 5;
        constraints.insets.right = 5;
        layout.setConstraints(optionsPanel, constraints);
        main.add(optionsPanel);


        getContentPane().add(main);

        // These fields are assigned after the controls are built but before loadPreset or invoke,
        // both of which read the effect.
        this.effect = effect;
        this.presetList = presetList;
        this.presetCombo = presetCombo;
        this.presetIndex = presetIndex;

        // Zero until a slider gains focus.
        lastSliderValue = 0;

        // A disabled combo means no preset is available, so the controls are synced from the
        // effect instead. loadPreset(false) adds no undo entry.
        if (installing && presetPanel.getPresetCombo().isEnabled())
            loadPreset(false);
        else
            invoke();

        pack();
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == closeBar.getCloseButton()) {
            dispose();
            return;
        } else if (event.getSource() == presetPanel.getTitleField()) {
            // Undo is pushed only for a real change, so pressing Enter and then leaving the field
            // records one entry rather than two.
            if (!effect.getName().equals(
                    presetPanel.getTitleField().getText())) {
                RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Title");
            }

            effect.setName(presetPanel.getTitleField().getText());

            String newList[];
            int selected;

            // Copies the list's names, replaces the entry at presetIndex with the new title and
            // reinstalls them. The old selection is then restored, because setListData installs a
            // new model and clears it.
            if (presetList != null) {
                selected = presetList.getSelectedIndex();
                newList = new String[presetList.getModel().getSize()];

                for (int i = 0; i < newList.length; i++)
                    newList[i] = (String) presetList.getModel().getElementAt(i);

                newList[presetIndex] = presetPanel.getTitleField().getText();

                presetList.setListData(newList);
                presetList.setSelectedIndex(selected);
            }

            // JComboBox has no bulk setter, so the combo is emptied, refilled in order, and its
            // old selection index restored.
            if (presetCombo != null) {
                selected = presetCombo.getSelectedIndex();
                newList = new String[presetCombo.getModel().getSize()];

                for (int i = 0; i < newList.length; i++)
                    newList[i] = (String) presetCombo.getModel().getElementAt(i);

                newList[presetIndex] = presetPanel.getTitleField().getText();

                presetCombo.removeAllItems();
                for (int i = 0; i < newList.length; i++)
                    presetCombo.addItem(newList[i]);

                presetCombo.setSelectedIndex(selected);
            }
        } else if (event.getSource() == predelayField) {
            // Text that fails TempoSettings.isDecimalText is refused before parsing. The message
            // is shown and focus returns to the field so the value can be corrected.
            if (!TempoSettings.isDecimalText(predelayField.getText())) {
                JOptionPane.showMessageDialog(this,
                    "Please enter a valid number",
                    "Error", JOptionPane.ERROR_MESSAGE);
                predelayField.grabFocus();
                return;
            }

            // Casting truncates toward zero, so "12.9" gives 12 ms.
            int delay = (int)Float.parseFloat(predelayField.getText());

            // Negative delays are refused; zero passes here even though the slider's minimum is 1.
            if (delay < 0) {
                JOptionPane.showMessageDialog(this,
                    "Please enter a valid number",
                    "Error", JOptionPane.ERROR_MESSAGE);
                predelayField.grabFocus();
                return;
            }

            // Converts milliseconds to seconds for the effect: 50 becomes 0.05.
            float delayTime = delay / 1000.0f;

            // The push is made while the effect still holds the old delay.
            if (effect.getDelay() != delayTime) {
                RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Predelay");
            }

            // setValue fires stateChanged when the value actually changes, which rewrites the
            // field as an integer and sets the effect. When no event fires, only the set below
            // updates the effect. The slider clamps to its 1 to 100 range, so a typed 150 shows
            // 100 on the slider while the following set still gives the effect 0.15.
            predelaySlider.setValue(delay);
            effect.setDelay(delayTime);
        } else if (event.getSource() == earlyDecayField) {
            if (!TempoSettings.isDecimalText(earlyDecayField.getText())) {
                JOptionPane.showMessageDialog(this,
                    "Please enter a valid number",
                    "Error", JOptionPane.ERROR_MESSAGE);
                earlyDecayField.grabFocus();
                return;
            }

            int decay = (int)Float.parseFloat(earlyDecayField.getText());

            if (decay < 0) {
                JOptionPane.showMessageDialog(this,
                    "Please enter a valid number",
                    "Error", JOptionPane.ERROR_MESSAGE);
                earlyDecayField.grabFocus();
                return;
            }

            // Converts percent to a fraction: 75 becomes 0.75.
            float decayPercent = decay / 100.0f;

            if (effect.getDecay() != decayPercent) {
                RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Early Decay");
            }

            earlyDecaySlider.setValue(decay);
            effect.setDecay(decayPercent);
        } else if (event.getSource() == lengthField) {
            if (!TempoSettings.isDecimalText(lengthField.getText())) {
                JOptionPane.showMessageDialog(this,
                    "Please enter a valid number",
                    "Error", JOptionPane.ERROR_MESSAGE);
                lengthField.grabFocus();
                return;
            }

            int length = (int)Float.parseFloat(lengthField.getText());

            if (length < 0) {
                JOptionPane.showMessageDialog(this,
                    "Please enter a valid number",
                    "Error", JOptionPane.ERROR_MESSAGE);
                lengthField.grabFocus();
                return;
            }

            // Converts milliseconds to seconds: 1500 becomes 1.5.
            float lengthTime = length / 1000.0f;

            if (effect.getTime() != lengthTime) {
                RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Length");
            }

            lengthSlider.setValue(length);
            effect.setTime(lengthTime);
        } else if (event.getSource() == smoothnessField) {
            if (!TempoSettings.isDecimalText(smoothnessField.getText())) {
                JOptionPane.showMessageDialog(this,
                    "Please enter a valid number",
                    "Error", JOptionPane.ERROR_MESSAGE);
                smoothnessField.grabFocus();
                return;
            }

            // Converts percent to a signed fraction: -50 becomes -0.5.
            int offset = (int)Float.parseFloat(smoothnessField.getText());
            float offsetAmount = offset / 100.0f;

            if (effect.getOffset() != offsetAmount) {
                RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Smoothness");
            }

            smoothnessSlider.setValue(offset);
            effect.setOffset(offsetAmount);
        } else if (event.getSource() == brightnessField) {
            if (!TempoSettings.isDecimalText(brightnessField.getText())) {
                JOptionPane.showMessageDialog(this,
                    "Please enter a valid number",
                    "Error", JOptionPane.ERROR_MESSAGE);
                brightnessField.grabFocus();
                return;
            }

            // Brightness is stored as the effect's mix: 80 becomes 0.8.
            int mix = (int)Float.parseFloat(brightnessField.getText());
            float mixAmount = mix / 100.0f;

            if (effect.getMix() != mixAmount) {
                RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Brightness");
            }

            brightnessSlider.setValue(mix);
            effect.setMix(mixAmount);
        } else if (event.getSource() == bypassBox) {
            // If the checkbox already matches the effect, nothing is recorded. Otherwise the undo
            // push comes before the bypass flag flips.
            if (effect.isBypassed() == bypassBox.isSelected()) {
                return;
            }

            RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Bypass");
            effect.setBypassed(bypassBox.isSelected());
        } else if (event.getSource() == presetPanel.getSavePresetButton()) {
            // The chooser starts in the relative presets directory, the same directory that
            // loadPreset and delete read from.
            JFileChooser chooser = new JFileChooser("presets/");
            chooser.addChoosableFileFilter(new PresetFileFilter10(this, (byte) 0));

            int result = chooser.showSaveDialog(this);

            if (result != JFileChooser.APPROVE_OPTION)
                return;

            try {
                String path = chooser.getSelectedFile().getPath();
                String name = chooser.getSelectedFile().getName();
                String extension = null;
                // The extension is the text after the last dot, lowercased, taken only when that
                // dot is neither first nor last. "hall" becomes "hall.kp4", "hall." becomes
                // "hall..kp4", "hall.KP4" is kept as it is, and "hall.txt" becomes "hall.txt.kp4".
                int i = path.lastIndexOf('.');
                String presetExtension = "kp" + Integer.toString(4);

                if (i > 0 &&  i < (path.length() - 1))
                    extension = path.substring(i + 1).toLowerCase();

                // The name gets the same suffix as the path, so the combo entry matches the file
                // written.
                if (extension == null) {
                    path += ".";
                    name += ".";
                    path += presetExtension;
                    name += presetExtension;
                } else if (extension.equals(presetExtension)) {
                    // do nothing
                } else {
                    path += ".";
                    name += ".";
                    path += presetExtension;
                    name += presetExtension;
                }

                File existingFile = new File(path);
                boolean replace = false;

                // replace marks an overwrite; after an overwrite no new combo entry is added.
                if (existingFile.exists()) {
                    Object[] options = {"Yes", "No"};
                    int n = JOptionPane.showOptionDialog(this,
                        "The specified file already exists.  Do you want to save over it?",
                        "Save", JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        null, options, options[1]);

                    if (n != JOptionPane.YES_OPTION) {
                        return;
                    } else {
                        replace = true;
                    }
                }

                // effect.saveExtra writes the preset body, and loadPreset reads it back through
                // loadExtra.
                ObjectOutputStream out =
                    new ObjectOutputStream(new FileOutputStream(path));
                effect.saveExtra(out);
                out.flush();
                out.close();

                if (!replace) {
                    presetPanel.getPresetCombo().addItem(name);
                }

                // The combo is enabled before any selection change. Selecting an item fires an
                // action event that reaches loadPreset, which returns early on a disabled combo.
                presetPanel.getPresetCombo().setEnabled(true);

                // A "None" selection is the placeholder left when the combo held no presets. In
                // that case the new entry at index 1 is selected and the placeholder removed,
                // leaving the saved preset as the only item. Otherwise a newly added entry is
                // selected at the end of the list.
                if (!((String) presetPanel.getPresetCombo().getSelectedItem()).
                        equals("None")) {
                    if (!replace) {
                        presetPanel.getPresetCombo().setSelectedIndex(
                            presetPanel.getPresetCombo().getItemCount() - 1);
                    }
                } else {
                    presetPanel.getPresetCombo().setSelectedIndex(1);
                    presetPanel.getPresetCombo().removeItemAt(0);
                }
            } catch (FileNotFoundException e) {
                JOptionPane.showMessageDialog(this,
                    "Detected an error when attempting to save the preset",
                    "Error", JOptionPane.ERROR_MESSAGE);
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this,
                    "Detected an error when attempting to save the preset",
                    "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else if (event.getSource() == presetPanel.getDeletePresetButton()) {
            String fileName = presetPanel.getSelectedPreset();

            // A null selection means there is no file to delete.
            if (fileName == null) {
                JOptionPane.showMessageDialog(this,
                    "Cannot find preset file",
                    "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The file is resolved under presets/, the same directory the save dialog starts in
            // and loadPreset reads from.
            File deleteFile = new File("presets/" + fileName);

            if (!deleteFile.exists()) {
                JOptionPane.showMessageDialog(this,
                    "Cannot find preset file",
                    "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            Object[] options = {"Yes", "No"};
            int n = JOptionPane.showOptionDialog(this,
                "This preset will no longer be available.  Do you want to continue?",
                "Continue", JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null, options, options[1]);

            if (n != JOptionPane.YES_OPTION) {
                return;
            }

            if (!deleteFile.delete()) {
                JOptionPane.showMessageDialog(this,
                    "Error deleting preset file",
                    "Error", JOptionPane.ERROR_MESSAGE);
            }

            // With more than one entry, the selected one is removed. With only one entry, the
            // combo is disabled first, so the selection changes from adding "None" and removing
            // index 0 reach loadPreset only to return early.
            if (presetPanel.getPresetCombo().getItemCount() > 1) {
                presetPanel.getPresetCombo().removeItemAt(
                    presetPanel.getPresetCombo().getSelectedIndex());
            } else {
                presetPanel.getPresetCombo().setEnabled(false);
                presetPanel.getPresetCombo().addItem("None");
                presetPanel.getPresetCombo().removeItemAt(0);
            }
        } else if (event.getSource() == presetPanel.getPresetCombo()) {
            // Picking a preset loads it with an undo entry, so the pick can be undone.
            loadPreset(true);
        }
    }

    @Override
    public final void focusGained(FocusEvent event) {
        if (event.getSource() == brightnessSlider) {
            lastSliderValue = brightnessSlider.getValue();
        } else if (event.getSource() == earlyDecaySlider) {
            lastSliderValue = earlyDecaySlider.getValue();
        } else if (event.getSource() == lengthSlider) {
            lastSliderValue = lengthSlider.getValue();
        } else if (event.getSource() == predelaySlider) {
            lastSliderValue = predelaySlider.getValue();
        } else if (event.getSource() == smoothnessSlider) {
            lastSliderValue = smoothnessSlider.getValue();
        }

        return;
    }

    @Override
    public final void focusLost(FocusEvent event) {
        // Focus leaving the close button disposes the dialog, just as clicking it does.
        if (event.getSource() == closeBar.getCloseButton()) {
            dispose();
            return;
        } else if (event.getSource() == presetPanel.getTitleField()) {
            if (!effect.getName().equals(
                    presetPanel.getTitleField().getText())) {
                RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Title");
            }

            effect.setName(presetPanel.getTitleField().getText());

            String newList[];
            int selected;

            if (presetList != null) {
                selected = presetList.getSelectedIndex();
                newList = new String[presetList.getModel().getSize()];

                for (int i = 0; i < newList.length; i++)
                    newList[i] = (String) presetList.getModel().getElementAt(i);

                newList[presetIndex] = presetPanel.getTitleField().getText();

                presetList.setListData(newList);
                presetList.setSelectedIndex(selected);
            }

            if (presetCombo != null) {
                selected = presetCombo.getSelectedIndex();
                newList = new String[presetCombo.getModel().getSize()];

                for (int i = 0; i < newList.length; i++)
                    newList[i] = (String) presetCombo.getModel().getElementAt(i);

                newList[presetIndex] = presetPanel.getTitleField().getText();

                presetCombo.removeAllItems();
                for (int i = 0; i < newList.length; i++)
                    presetCombo.addItem(newList[i]);

                presetCombo.setSelectedIndex(selected);
            }
        } else if (event.getSource() == predelayField) {
            if (!TempoSettings.isDecimalText(predelayField.getText())) {
                JOptionPane.showMessageDialog(this,
                    "Please enter a valid number",
                    "Error", JOptionPane.ERROR_MESSAGE);
                predelayField.grabFocus();
                return;
            }

            // Same validation and truncation as the Enter path. grabFocus puts focus back on the
            // rejected field after the message.
            int delay = (int)Float.parseFloat(predelayField.getText());

            if (delay < 0) {
                JOptionPane.showMessageDialog(this,
                    "Please enter a valid number",
                    "Error", JOptionPane.ERROR_MESSAGE);
                predelayField.grabFocus();
                return;
            }

            float delayTime = delay / 1000.0f;

            if (effect.getDelay() != delayTime) {
                RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Predelay");
            }

            predelaySlider.setValue(delay);
            effect.setDelay(delayTime);
        } else if (event.getSource() == earlyDecayField) {
            if (!TempoSettings.isDecimalText(earlyDecayField.getText())) {
                JOptionPane.showMessageDialog(this,
                    "Please enter a valid number",
                    "Error", JOptionPane.ERROR_MESSAGE);
                earlyDecayField.grabFocus();
                return;
            }

            int decay = (int)Float.parseFloat(earlyDecayField.getText());

            if (decay < 0) {
                JOptionPane.showMessageDialog(this,
                    "Please enter a valid number",
                    "Error", JOptionPane.ERROR_MESSAGE);
                earlyDecayField.grabFocus();
                return;
            }

            float decayPercent = decay / 100.0f;

            if (effect.getDecay() != decayPercent) {
                RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Early Decay");
            }

            earlyDecaySlider.setValue(decay);
            effect.setDecay(decayPercent);
        } else if (event.getSource() == lengthField) {
            if (!TempoSettings.isDecimalText(lengthField.getText())) {
                JOptionPane.showMessageDialog(this,
                    "Please enter a valid number",
                    "Error", JOptionPane.ERROR_MESSAGE);
                lengthField.grabFocus();
                return;
            }
            
            int length = (int)Float.parseFloat(lengthField.getText());

            if (length < 0) {
                JOptionPane.showMessageDialog(this,
                    "Please enter a valid number",
                    "Error", JOptionPane.ERROR_MESSAGE);
                lengthField.grabFocus();
                return;
            }

            float lengthTime = length / 1000.0f;

            if (effect.getTime() != lengthTime) {
                RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Length");
            }

            lengthSlider.setValue(length);
            effect.setTime(lengthTime);
        } else if (event.getSource() == smoothnessField) {
            if (!TempoSettings.isDecimalText(smoothnessField.getText())) {
                JOptionPane.showMessageDialog(this,
                    "Please enter a valid number",
                    "Error", JOptionPane.ERROR_MESSAGE);
                smoothnessField.grabFocus();
                return;
            }

            int offset = (int)Float.parseFloat(smoothnessField.getText());
            float offsetAmount = offset / 100.0f;

            if (effect.getOffset() != offsetAmount) {
                RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Smoothness");
            }

            smoothnessSlider.setValue(offset);
            effect.setOffset(offsetAmount);
        } else if (event.getSource() == brightnessField) {
            if (!TempoSettings.isDecimalText(brightnessField.getText())) {
                JOptionPane.showMessageDialog(this,
                    "Please enter a valid number",
                    "Error", JOptionPane.ERROR_MESSAGE);
                brightnessField.grabFocus();
                return;
            }

            int mix = (int)Float.parseFloat(brightnessField.getText());
            float mixAmount = mix / 100.0f;

            if (effect.getMix() != mixAmount) {
                RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Brightness");
            }

            brightnessSlider.setValue(mix);
            effect.setMix(mixAmount);
        } else if (event.getSource() == brightnessSlider) {
            // While dragging, stateChanged has already applied each value without undo. To record
            // the drag as one step, the effect is set back to the value it had at focus time, the
            // undo push is made, and then the final value is restored.
            int mix = brightnessSlider.getValue();

            // The value has not changed since focus was gained, so there is nothing to record.
            if (mix == lastSliderValue) {
                return;
            }

            effect.setMix(lastSliderValue / 100.0f);
            RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Brightness");
            effect.setMix(mix / 100.0f);
        } else if (event.getSource() == earlyDecaySlider) {
            int decay = earlyDecaySlider.getValue();

            if (decay == lastSliderValue) {
                return;
            }

            effect.setDecay(lastSliderValue / 100.0f);
            RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Early Decay");
            effect.setDecay(decay / 100.0f);
        } else if (event.getSource() == lengthSlider) {
            // Example: the length slider is focused at 1000 and dragged to 1500. On focus loss the
            // effect goes to 1.0, the push is made, and the effect is set to 1.5.
            int length = lengthSlider.getValue();

            if (length == lastSliderValue) {
                return;
            }

            effect.setTime(lastSliderValue / 1000.0f);
            RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Length");
            effect.setTime(length / 1000.0f);
        } else if (event.getSource() == predelaySlider) {
            int delay = predelaySlider.getValue();

            if (delay == lastSliderValue) {
                return;
            }

            // Predelay uses the millisecond divisor 1000: a slider moved from 50 to 80 is pushed
            // at 0.05 and ends at 0.08.
            effect.setDelay(lastSliderValue / 1000.0f);
            RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Predelay");
            effect.setDelay(delay / 1000.0f);
        } else if (event.getSource() == smoothnessSlider) {
            int offset = smoothnessSlider.getValue();

            if (offset == lastSliderValue) {
                return;
            }

            // Smoothness can be negative: a focus-time value of -20 restores -0.2 before the push.
            effect.setOffset(lastSliderValue / 100.0f);
            RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Smoothness");
            effect.setOffset(offset / 100.0f);
        }

        return;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        if (event.getSource() == predelaySlider) {
            int delay = predelaySlider.getValue();
            predelayField.setText(Integer.toString(delay));
            // Example: a slider at 50 ms sets the field to "50" and the effect delay to 0.05.
            effect.setDelay(delay / 1000.0f);
        } else if (event.getSource() == earlyDecaySlider) {
            int decay = earlyDecaySlider.getValue();
            earlyDecayField.setText(Integer.toString(decay));
            effect.setDecay(decay / 100.0f);
        } else if (event.getSource() == lengthSlider) {
            int length = lengthSlider.getValue();
            lengthField.setText(Integer.toString(length));
            effect.setTime(length / 1000.0f);
        } else if (event.getSource() == smoothnessSlider) {
            int offset = smoothnessSlider.getValue();
            smoothnessField.setText(Integer.toString(offset));
            effect.setOffset(offset / 100.0f);
        } else if (event.getSource() == brightnessSlider) {
            int mix = brightnessSlider.getValue();
            brightnessField.setText(Integer.toString(mix));
            effect.setMix(mix / 100.0f);
        }

        return;
    }

    /**
     * Reads the selected preset file into the effect and refreshes the controls. saveLast is false
     * only for the constructor's load.
     */
    private void loadPreset(boolean saveLast) {
        // Delete disables the combo when it empties it to "None", and events raised while it is
        // disabled must not read a file.
        if (!presetPanel.getPresetCombo().isEnabled()) {
            return;
        }

        // The undo push comes before loadExtra, so the settings from before the preset can be
        // restored.
        if (saveLast) {
            RampFunction.undoManager.push(new Object[] {effect},
                                "Undo Reverb Preset");
        }

        // Preset names are file names under presets/, the directory save writes to.
        String file = presetPanel.getSelectedPreset();

        try{
            ObjectInputStream in =
                new ObjectInputStream(
                new FileInputStream("presets/" + file));

            effect.loadExtra(in);
            in.close();

            // invoke runs only after a successful read. Its slider updates go through stateChanged
            // and write the values back to the effect.
            invoke();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this,
                "Detected an error when attempting to read the preset",
                "Error", JOptionPane.ERROR_MESSAGE);
        }

        return;
    }

    @Override
    public final void invoke() {
        presetPanel.getTitleField().setText(effect.getName());
        predelaySlider.setValue((int) (effect.getDelay() * 1000));
        earlyDecaySlider.setValue((int) (effect.getDecay() * 100));
        lengthSlider.setValue((int) (effect.getTime() * 1000));
        smoothnessSlider.setValue((int) (effect.getOffset() * 100));
        brightnessSlider.setValue((int) (effect.getMix() * 100));
        // setSelected fires no action event, so syncing the checkbox adds no undo entry.
        bypassBox.setSelected(effect.isBypassed());

        return;
    }
}
