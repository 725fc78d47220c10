/*
 * Dialog for editing a graphic equalizer effect: twenty band sliders with matching text fields, a
 * precision spinner that sets the filter's frequency resolution, bypass and reset controls, and
 * preset save, load and delete. The dialog is its own listener, so actionPerformed, stateChanged
 * and the two focus handlers each pick out the source component by comparison and act on the
 * shared effect. Slider drags and spinner steps change the effect at once with no undo entry;
 * focusGained records the starting value, and focusLost briefly restores it to push an undo
 * snapshot before reapplying the new value. invoke copies the effect's state back into every
 * control.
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

import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class EqualizerFrame
extends TrackedDialog implements Callback, ActionListener, FocusListener, ChangeListener {

    private BandPanel[] bands;
    private CloseButtonPanel closeButton;
    private PresetPanel presetPanel;
    private JCheckBox bypassBox;
    private JButton resetButton;
    private EqualizerGraph2 responseGraph;
    static final Color DIM_COLOR = new Color(0x64, 0x64, 0x64);
    private JSpinner precisionSpinner;
    private JLabel filterLengthLabel;
    /**
     * Filter lengths at the 200 Hz and 800 Hz resolutions, the two ends of the red scale used to
     * colour the filter length label.
     */
    private int maxTaps, minTaps;
    private float sampleRate;
    GraphicEqualizer effect;
    /**
     * Outside list and combo that show this effect's name at presetIndex; either may be null, and
     * a title change rewrites that entry in both.
     */
    private JList presetList;
    private JComboBox presetCombo;
    /**
     * savedPrecision and savedGain hold the spinner or slider value seen when focus was gained,
     * for the undo logic in focusLost; a single savedGain serves whichever slider has focus.
     */
    private int presetIndex, savedPrecision, savedGain;

    /**
     * Builds the whole layout, then fills the controls from the effect, or from the selected
     * preset file when invoked is true and presets exist. Listeners are attached before values are
     * set, so the setup calls at the end can already run stateChanged.
     */
    public EqualizerFrame(GraphicEqualizer effect, String presetType, float sampleRate,
                          JList presetList, JComboBox presetCombo, int presetIndex, boolean invoked) {

        super(RampFunction.mainFrame, effect);
        ActionMap actionMap;
        InputMap inputMap;
        EscapeAction5 escapeAction;
        escapeAction = new EscapeAction5(this);
        setTitle("Graphics Equalizer");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel mainPanel = new JPanel();
        GridBagLayout mainLayout = new GridBagLayout();
        GridBagConstraints mainConstraints = new GridBagConstraints();
        mainPanel.setLayout(mainLayout);
        presetPanel = new PresetPanel(presetType, effect);
        presetPanel.getTitleField().addActionListener(this);
        presetPanel.getTitleField().addFocusListener(this);
        presetPanel.getSavePresetButton().addActionListener(this);
        presetPanel.getDeletePresetButton().addActionListener(this);
        presetPanel.getPresetCombo().addActionListener(this);
        mainConstraints.gridx = 0;
        mainConstraints.gridy = 0;
        mainConstraints.weightx = 1.0;
        mainConstraints.weighty = 0.0;
        mainConstraints.anchor = GridBagConstraints.NORTHWEST;
        mainConstraints.fill = GridBagConstraints.HORIZONTAL;
        mainConstraints.insets.left = 5;
        mainConstraints.insets.top = 5;
        mainLayout.setConstraints(presetPanel, mainConstraints);
        mainPanel.add(presetPanel);
        responseGraph = new EqualizerGraph2(this);
        responseGraph.setPreferredSize(new Dimension(100, 120));
        mainConstraints.gridy = 1;
        mainConstraints.weighty = 2.0;
        mainConstraints.fill = GridBagConstraints.BOTH;
        mainLayout.setConstraints(responseGraph, mainConstraints);
        mainPanel.add(responseGraph);

        JPanel bandsPanel = new JPanel();
        bandsPanel.setLayout(new BoxLayout(bandsPanel, BoxLayout.X_AXIS));
        bands = new BandPanel[21];
        // Each slider and text field reports both value and focus changes to this dialog, which
        // matches the source against bands[i]. The label text taken from the band's upper edge is
        // replaced by the fixed texts below.
        for (int i=0; i<20; i++) {
            bands[i] = new BandPanel(this);
            bands[i].getSlider().addChangeListener(this);
            bands[i].getSlider().addFocusListener(this);
            bands[i].getValueField().addActionListener(this);
            bands[i].getValueField().addFocusListener(this);
            bands[i].getFrequencyLabel().setText
            (Integer.toString((int) effect.getBand(i).high));
            bandsPanel.add(bands[i]);
        }
        // Only the last slider draws ticks, so the scale appears once, at the right end of the row
        // of bands.
        bands[19].getSlider().setPaintTicks(true);
        bands[0].getFrequencyLabel().setText("<50Hz");
        bands[1].getFrequencyLabel().setText("80");
        bands[2].getFrequencyLabel().setText("120");
        bands[3].getFrequencyLabel().setText("170");
        bands[4].getFrequencyLabel().setText("240");
        bands[5].getFrequencyLabel().setText("330");
        bands[6].getFrequencyLabel().setText("460");
        bands[7].getFrequencyLabel().setText("660");
        bands[8].getFrequencyLabel().setText("920");
        bands[9].getFrequencyLabel().setText("1.2kHz");
        bands[10].getFrequencyLabel().setText("1.7");
        bands[11].getFrequencyLabel().setText("2.4");
        bands[12].getFrequencyLabel().setText("3.6");
        bands[13].getFrequencyLabel().setText("5");
        bands[14].getFrequencyLabel().setText("7");
        bands[15].getFrequencyLabel().setText("10");
        bands[16].getFrequencyLabel().setText("13");
        bands[17].getFrequencyLabel().setText("15");
        bands[18].getFrequencyLabel().setText("18.5");
        bands[19].getFrequencyLabel().setText(">18.5");
        mainConstraints.gridy = 2;
        mainConstraints.weighty = 1.0;
        mainConstraints.insets.bottom = 5;
        mainConstraints.fill = GridBagConstraints.BOTH;
        mainLayout.setConstraints(bandsPanel, mainConstraints);
        mainPanel.add(bandsPanel);

        closeButton = new CloseButtonPanel();
        closeButton.getCloseButton().addActionListener(this);
        // Binding Escape in the close button's WHEN_IN_FOCUSED_WINDOW map makes the key close the
        // dialog wherever focus is inside it.
        inputMap = closeButton.getCloseButton().getInputMap
        (JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        actionMap = closeButton.getCloseButton().getActionMap();
        actionMap.put("pressed ESCAPE", escapeAction);
        // Column 1 holds the close button, bypass box and filter panel beside column 0; because
        // the constraints object is shared, the bottom inset is cleared here and set to 5 again
        // for the filter panel.
        mainConstraints.gridx = 1;
        mainConstraints.gridy = 0;
        mainConstraints.weightx = 0.0;
        mainConstraints.weighty = 0.0;
        mainConstraints.insets.bottom = 0;
        mainConstraints.insets.right = 5;
        mainLayout.setConstraints(closeButton, mainConstraints);
        mainPanel.add(closeButton);

        JPanel bypassPanel = new JPanel();
        bypassPanel.setLayout(new BoxLayout(bypassPanel, BoxLayout.Y_AXIS));
        bypassBox = new JCheckBox("Bypass");
        bypassBox.setFont(Fonts.getSansSerif());
        bypassBox.addActionListener(this);
        bypassBox.setToolTipText("Select to bypass this effect");
        bypassPanel.add(bypassBox);
        bypassPanel.add(new JPanel());
        mainConstraints.gridy = 1;
        mainConstraints.weighty = 2.0;
        mainLayout.setConstraints(bypassPanel, mainConstraints);
        mainPanel.add(bypassPanel);

        JPanel filterPanel = new JPanel();
        GridBagLayout filterLayout = new GridBagLayout();
        GridBagConstraints filterConstraints = new GridBagConstraints();
        filterPanel.setLayout(filterLayout);
        JLabel precisionLabel = new JLabel("Precision (Hz):");
        precisionLabel.setFont(Fonts.getSansSerif());
        filterConstraints.gridx = 0;
        filterConstraints.gridy = 0;
        filterConstraints.weightx = 1.0;
        filterConstraints.weighty = 0.0;
        filterConstraints.anchor = GridBagConstraints.NORTHWEST;
        filterConstraints.fill = GridBagConstraints.HORIZONTAL;
        filterLayout.setConstraints(precisionLabel, filterConstraints);
        filterPanel.add(precisionLabel);
        // the spinner shows 1000 minus the frequency resolution
        precisionSpinner = new JSpinner(new SpinnerNumberModel
        (1000.0f - effect.getFrequencyResolution(), 200.0, 800.0, 1.0));
        // A spinner value of 600 means a 400 Hz resolution, and the 200 to 800 bounds limit the
        // resolution to that same span; SpinnerNumberModel throws IllegalArgumentException if the
        // effect starts outside it. Focus is tracked on the editor's text component, the one
        // focusGained and focusLost compare against.
        precisionSpinner.addChangeListener(this);
        precisionSpinner.getEditor().getComponent(0).addFocusListener(this);
        precisionSpinner.setToolTipText("Change the precision of equalization filter");
        filterConstraints.gridy = 1;
        filterConstraints.insets.top = 5;
        filterLayout.setConstraints(precisionSpinner, filterConstraints);
        filterPanel.add(precisionSpinner);
        JLabel filterLengthText = new JLabel("Filter length");
        filterLengthText.setFont(Fonts.getSansSerif());
        filterConstraints.gridy = 2;
        filterConstraints.insets.top = 15;
        filterLayout.setConstraints(filterLengthText, filterConstraints);
        filterPanel.add(filterLengthText);
        JLabel ptsLabel = new JLabel("(pts):");
        ptsLabel.setFont(Fonts.getSansSerif());
        filterConstraints.gridy = 3;
        filterConstraints.insets.top = 5;
        filterLayout.setConstraints(ptsLabel, filterConstraints);
        filterPanel.add(ptsLabel);

        // filter lengths at the finest and coarsest resolution, rounded up to an odd count
        this.sampleRate = sampleRate;
        // At 44100 Hz, 4*44100/200 = 882 becomes 883, and 4*44100/800 truncates 220.5 to 220,
        // which becomes 221. The same steps in stateChanged and invoke give the next odd number
        // above the truncated value, so 441 becomes 443.
        maxTaps = (int) (4.0f * this.sampleRate / 200.0f);
        if ((maxTaps % 2) != 0) maxTaps++;
        maxTaps++;
        minTaps = (int) (4.0f * this.sampleRate / 800.0f);
        if ((minTaps % 2) != 0) minTaps++;
        minTaps++;

        // Text and colour here assume a 400 Hz resolution, and invoke overwrites both from the
        // effect. Red grows with the untruncated length between minTaps and maxTaps: at 44100 Hz,
        // 256*(441-221)/(883-221) gives 85.
        filterLengthLabel = new JLabel("200");
        filterLengthLabel.setFont(Fonts.getSansSerif());
        filterLengthLabel.setForeground(new Color((int) (256.0f * (4.0f * this.sampleRate/400.0f - minTaps)
            / (maxTaps - minTaps)), 0, 0));
        filterLengthLabel.setToolTipText("Show length of equalization filter");
        filterConstraints.gridy = 4;
        filterConstraints.insets.top = 5;
        filterLayout.setConstraints(filterLengthLabel, filterConstraints);
        filterPanel.add(filterLengthLabel);

        resetButton = new JButton("Reset");
        resetButton.setFont(Fonts.getSansSerif());
        resetButton.setMnemonic('R');
        resetButton.addActionListener(this);
        resetButton.setToolTipText("Click to set all bands to zero");
        filterConstraints.gridy = 5;
        filterConstraints.insets.top = 25;
        filterLayout.setConstraints(resetButton, filterConstraints);
        filterPanel.add(resetButton);
        JPanel filler = new JPanel();
        filterConstraints.gridy = 6;
        filterConstraints.weighty = 1.0;
        filterConstraints.fill = GridBagConstraints.BOTH;
        filterLayout.setConstraints(filler, filterConstraints);
        filterPanel.add(filler);
        mainConstraints.gridy = 2;
        mainConstraints.weighty = 1.0;
        mainConstraints.insets.bottom = 5;
        mainLayout.setConstraints(filterPanel, mainConstraints);
        mainPanel.add(filterPanel);

        getContentPane().add(mainPanel);

        // The effect field is set only here, after the controls exist; invoke and loadPreset read
        // this field rather than the argument, so they must run after it.
        this.effect = effect;
        this.presetList = presetList;
        this.presetCombo = presetCombo;
        this.presetIndex = presetIndex;

        // loadPreset(false) reads the selected preset without pushing undo and calls invoke on
        // success; if reading fails, the controls keep their construction defaults. Otherwise
        // invoke fills the controls from the effect as it stands.
        if (invoked && presetPanel.getPresetCombo().isEnabled()) loadPreset(false);
        else invoke();

        savedPrecision = 0;
        pack();

    }

    /**
     * Dispatches on the event source: close, preset save and delete, preset selection, bypass,
     * title, reset and each band's text field. Each branch that changes the effect pushes the
     * effect onto RampFunction.undoManager before changing it, so the snapshot holds the old
     * state.
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {

        int i;
        float f;
        int j;
        JFileChooser fc;
        int returnValue;
        String s, filename = null, storeFilename = null, extension = null,
        presetFilename = null, storePresetFilename = null, presetExtension;
        ObjectOutputStream out;
        Object[] options;
        int n;
        Object[] list;
        File file;
        boolean overWrite = false;

        if (evt.getSource() == closeButton.getCloseButton()) {
            dispose();
            return;
        }
        if (evt.getSource() == presetPanel.getSavePresetButton()) {
            fc = new JFileChooser("presets/");
            fc.addChoosableFileFilter(new PresetFileFilter8(this, (byte) 0));
            returnValue = fc.showSaveDialog(EqualizerFrame.this);
            if (returnValue == JFileChooser.APPROVE_OPTION) {
                try {
                    s = fc.getSelectedFile().getPath();
                    filename = fc.getSelectedFile().getName();
                    // An extension is taken only when the last dot is neither first nor last in
                    // the path: "rock" becomes "rock.kp6", "rock." becomes "rock..kp6", "rock.txt"
                    // becomes "rock.txt.kp6", and "rock.KP6" is kept because the comparison is
                    // lowercased.
                    i = s.lastIndexOf('.');
                    presetExtension = "kp" + Integer.toString(6);
                    if (i > 0 && i < s.length() - 1)
                        extension = s.substring(i + 1).toLowerCase();
                    // append the preset extension unless the file already has it
                    if (extension == null) {
                        // storePresetFilename is the bare name that goes into the combo;
                        // presetFilename is the full path that gets written.
                        storeFilename = filename + ".";
                        filename = s + ".";
                        storePresetFilename = storeFilename + presetExtension;
                        presetFilename = filename + presetExtension;
                    } else {
                        if (!extension.equals(presetExtension)) {
                            storeFilename = filename + ".";
                            filename = s + ".";
                            storePresetFilename = storeFilename + presetExtension;
                            presetFilename = filename + presetExtension;
                        } else {
                            storePresetFilename = filename;
                            presetFilename = s;
                        }
                    }

                    // Overwriting needs an explicit Yes; the dialog defaults to No, and any other
                    // answer returns without writing.
                    file = new File(presetFilename);
                    overWrite = false;
                    if (file.exists()) {
                        options = new Object[] {"Yes", "No"};
                        n = JOptionPane.showOptionDialog(EqualizerFrame.this,
                        "The specified file already exists.  Do you want to save over it?",
                        "Save", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                        null, options, options[1]);
                        if (n != JOptionPane.YES_OPTION) {
                            return;
                        } else {
                            overWrite = true;
                        }
                    }
                    out = new ObjectOutputStream(new FileOutputStream(presetFilename));
                    effect.saveExtra(out);
                    out.flush();
                    out.close();
                    // A new file adds its bare name to the combo, while an overwrite keeps the
                    // existing entry. The combo holds only names, and loading and deleting look
                    // them up under presets/.
                    if (!overWrite) presetPanel.getPresetCombo().addItem
                    (storePresetFilename);
                    presetPanel.getPresetCombo().setEnabled(true);
                    // When the combo held only the "None" placeholder, the new name sits at index
                    // 1; selecting it and then dropping the placeholder leaves just the real
                    // preset. Changing the selection fires the combo's action listeners, so
                    // loadPreset(true) then reads the preset just written.
                    if (((String) presetPanel.getPresetCombo().getSelectedItem()).equals("None")) {
                        presetPanel.getPresetCombo().setSelectedIndex(1);
                        presetPanel.getPresetCombo().removeItemAt(0);
                    } else {
                        if (!overWrite) presetPanel.getPresetCombo().setSelectedIndex
                        (presetPanel.getPresetCombo().getItemCount() - 1);
                    }
                } catch (FileNotFoundException e) {
                    JOptionPane.showMessageDialog(EqualizerFrame.this,
                    "Detected an error when " +
                    "attempting to save the preset", "Error",
                    JOptionPane.ERROR_MESSAGE);
                } catch (IOException e) {
                    JOptionPane.showMessageDialog(EqualizerFrame.this,
                    "Detected an error when " +
                    "attempting to save the preset", "Error",
                    JOptionPane.ERROR_MESSAGE);
                }
            }
            return;
        }
        // Deleting resolves the selected name under presets/ and asks first, defaulting to No. A
        // failed delete is reported, but the entry is still removed from the combo.
        if (evt.getSource() == presetPanel.getDeletePresetButton()) {
            s = presetPanel.getSelectedPreset();
            if (s == null) {
                JOptionPane.showMessageDialog(EqualizerFrame.this,
                "Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            file = new File("presets/" + s);
            if (file.exists()) {
                options = new Object[] {"Yes", "No"};
                n = JOptionPane.showOptionDialog(EqualizerFrame.this,
                "This preset will no longer be available.  Do you want to continue?",
                "Continue", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                null, options, options[1]);
                if (n != JOptionPane.YES_OPTION) return;
                else {
                    if (!file.delete())
                        JOptionPane.showMessageDialog(EqualizerFrame.this,
                    "Error deleting preset file", "Error", JOptionPane.ERROR_MESSAGE);
                    // With other presets left, removing the selected entry changes the selection,
                    // so the combo listener loads the newly selected preset. For the last preset,
                    // the combo is disabled first, so the selection change from removing the old
                    // name reaches loadPreset while the combo is disabled and loads nothing;
                    // adding "None" before removing keeps the combo from ever being empty.
                    if (presetPanel.getPresetCombo().getItemCount() > 1) {
                        presetPanel.getPresetCombo().removeItemAt(presetPanel.getPresetCombo().getSelectedIndex());
                    } else {
                        presetPanel.getPresetCombo().setEnabled(false);
                        presetPanel.getPresetCombo().addItem("None");
                        presetPanel.getPresetCombo().removeItemAt(0);
                    }
                }
            } else {
                JOptionPane.showMessageDialog(EqualizerFrame.this,
                "Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            return;
        }
        if (evt.getSource() == presetPanel.getPresetCombo()) {
            loadPreset(true);
            return;
        }
        // The box's new state is compared with the effect first, so a click that changes nothing
        // adds no undo entry.
        if (evt.getSource() == bypassBox) {
            if (effect.isBypassed() == bypassBox.isSelected()) return;
            list = new Object[1];
            list[0] = effect;
            RampFunction.undoManager.push(list, "Undo Equalizer Bypass");
            effect.setBypassed(bypassBox.isSelected());
            return;
        }
        // The name is applied whether or not it changed, but undo is pushed only on a change. The
        // outside list and combo are rebuilt from copies of their entries with presetIndex
        // replaced, and then their old selection index is restored; presetIndex must be a valid
        // index in both.
        if (evt.getSource() == presetPanel.getTitleField()) {
            if (!effect.getName().equals(presetPanel.getTitleField().getText())) {
                list = new Object[1];
                list[0] = effect;
                RampFunction.undoManager.push(list, "Undo Equalizer Title");
            }
            effect.setName(presetPanel.getTitleField().getText());
            if (presetList != null) {
                j = presetList.getSelectedIndex();
                String[] presetNames = new String[presetList.getModel().getSize()];
                for (i=0; i<presetNames.length; i++)
                    presetNames[i] = (String) presetList.getModel().getElementAt(i);
                presetNames[presetIndex] = presetPanel.getTitleField().getText();
                presetList.setListData(presetNames);
                presetList.setSelectedIndex(j);
            }
            if (presetCombo != null) {
                j = presetCombo.getSelectedIndex();
                String[] presetNames = new String[presetCombo.getModel().getSize()];
                for (i=0; i<presetNames.length; i++)
                    presetNames[i] = (String) presetCombo.getModel().getElementAt(i);
                presetNames[presetIndex] = presetPanel.getTitleField().getText();
                presetCombo.removeAllItems();
                for (i=0; i<presetNames.length; i++)
                    presetCombo.addItem(presetNames[i]);
                presetCombo.setSelectedIndex(j);
            }
            return;
        }
        // Undo is pushed once before the loop, so one step restores all twenty gains. Each
        // setValue(0) also runs stateChanged, which updates text and gain; the explicit
        // setBandGain covers sliders already at 0, which fire no change, such as a typed gain of
        // 0.05.
        if (evt.getSource() == resetButton) {
            list = new Object[1];
            list[0] = effect;
            RampFunction.undoManager.push(list, "Undo Equalizer Reset");
            for (i=0; i<20; i++) {
                bands[i].getSlider().setValue(0);
                effect.setBandGain(0.0f, i);
            }
            responseGraph.revalidate();
            responseGraph.repaint();
            effect.invalidateKernel();
            return;
        }
        // Typed gains must pass TempoSettings.isDecimalText and lie in -20..20 dB inclusive; on
        // failure an error dialog appears and focus returns to the field.
        for (i=0; i<20; i++) {
            if (evt.getSource() == bands[i].getValueField()) {
                if (!TempoSettings.isDecimalText(bands[i].getValueField().getText())) {
                    JOptionPane.showMessageDialog(EqualizerFrame.this,
                    "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                    bands[i].getValueField().grabFocus();
                    return;
                }
                f = Float.parseFloat(bands[i].getValueField().getText());
                if (f < -20.0f || f > 20.0f) {
                    JOptionPane.showMessageDialog(EqualizerFrame.this,
                    "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                    bands[i].getValueField().grabFocus();
                    return;
                }
                if (effect.getBandGain(i) != f) {
                    list = new Object[1];
                    list[0] = effect;
                    RampFunction.undoManager.push(list, "Undo Equalizer Band Gain");
                }
                // The slider takes the tenths value truncated toward zero. When it moves,
                // stateChanged sets gain and text to that value, and the next line puts back the
                // exact typed gain: 3.57 leaves the slider at 35, the field showing "3.5" and the
                // effect at 3.57.
                bands[i].getSlider().setValue((int) (10.0f * f));
                effect.setBandGain(f, i);
                responseGraph.revalidate();
                responseGraph.repaint();
                effect.invalidateKernel();
                return;
            }
        }

    }

    /**
     * Records the value a control holds when it gains focus: the spinner's text editor stores into
     * savedPrecision, and a band slider into savedGain. focusLost compares against these to decide
     * whether an undo entry is needed.
     */
    @Override
    public final void focusGained(FocusEvent evt) {

        int i;

        if (evt.getSource() == precisionSpinner.getEditor().getComponent(0)) {
            savedPrecision = ((Number) precisionSpinner.getValue()).intValue();
            return;
        }
        for (i=0; i<20; i++) {
            if (evt.getSource() == bands[i].getSlider()) {
                savedGain = bands[i].getSlider().getValue();
                return;
            }
        }

    }

    /**
     * Commits edits when a control loses focus. The title and band-field branches repeat the
     * actionPerformed logic, so leaving a field without pressing Enter still applies it.
     */
    @Override
    public final void focusLost(FocusEvent evt) {

        int i;
        float f;
        int j;
        Object[] list;

        if (evt.getSource() == presetPanel.getTitleField()) {
            if (!effect.getName().equals(presetPanel.getTitleField().getText())) {
                list = new Object[1];
                list[0] = effect;
                RampFunction.undoManager.push(list, "Undo Equalizer Title");
            }
            effect.setName(presetPanel.getTitleField().getText());
            if (presetList != null) {
                j = presetList.getSelectedIndex();
                String[] presetNames = new String[presetList.getModel().getSize()];
                for (i=0; i<presetNames.length; i++)
                    presetNames[i] = (String) presetList.getModel().getElementAt(i);
                presetNames[presetIndex] = presetPanel.getTitleField().getText();
                presetList.setListData(presetNames);
                presetList.setSelectedIndex(j);
            }
            if (presetCombo != null) {
                j = presetCombo.getSelectedIndex();
                String[] presetNames = new String[presetCombo.getModel().getSize()];
                for (i=0; i<presetNames.length; i++)
                    presetNames[i] = (String) presetCombo.getModel().getElementAt(i);
                presetNames[presetIndex] = presetPanel.getTitleField().getText();
                presetCombo.removeAllItems();
                for (i=0; i<presetNames.length; i++)
                    presetCombo.addItem(presetNames[i]);
                presetCombo.setSelectedIndex(j);
            }
            return;
        }
        if (evt.getSource() == precisionSpinner.getEditor().getComponent(0)) {
            // stateChanged has already applied each spinner step to the effect, so a resolution
            // equal to the saved one means nothing changed since focus was gained.
            if (effect.getFrequencyResolution() == 1000.0f - savedPrecision) return;
            // restore the old value so the undo snapshot holds it, then apply the new one
            effect.setFrequencyResolution(1000 - savedPrecision);
            list = new Object[1];
            list[0] = effect;
            RampFunction.undoManager.push(list, "Undo Equalizer Precision");
            effect.setFrequencyResolution((float) (1000 -
            ((Number) precisionSpinner.getValue()).intValue()));
            effect.reset();
            return;
        }
        for (i=0; i<20; i++) {
            if (evt.getSource() == bands[i].getValueField()) {
                if (!TempoSettings.isDecimalText(bands[i].getValueField().getText())) {
                    JOptionPane.showMessageDialog(EqualizerFrame.this,
                    "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                    bands[i].getValueField().grabFocus();
                    return;
                }
                f = Float.parseFloat(bands[i].getValueField().getText());
                if (f < -20.0f || f > 20.0f) {
                    JOptionPane.showMessageDialog(EqualizerFrame.this,
                    "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                    bands[i].getValueField().grabFocus();
                    return;
                }
                if (effect.getBandGain(i) != f) {
                    list = new Object[1];
                    list[0] = effect;
                    RampFunction.undoManager.push(list, "Undo Equalizer Band Gain");
                }
                bands[i].getSlider().setValue((int) (10.0f * f));
                effect.setBandGain(f, i);
                responseGraph.revalidate();
                responseGraph.repaint();
                effect.invalidateKernel();
                return;
            }
            // Dragging changed the gain live without undo, so the gain from focus gain is put
            // back, the snapshot is pushed and the dragged value is reapplied: focus gained at 30
            // and lost at 55 stores a 3.0 dB snapshot and leaves 5.5 dB.
            if (evt.getSource() == bands[i].getSlider()) {
                j = bands[i].getSlider().getValue();
                if (j != savedGain) {
                    effect.setBandGain((float) savedGain / 10.0f, i);
                    list = new Object[1];
                    list[0] = effect;
                    RampFunction.undoManager.push(list, "Undo Equalizer Band Gain");
                    effect.setBandGain((float) j / 10.0f, i);
                }
                return;
            }
        }

    }

    /**
     * Handles live changes: each spinner step and each slider movement goes straight into the
     * effect without an undo entry, which focusLost adds later.
     */
    @Override
    public final void stateChanged(ChangeEvent evt) {

        int i;
        int j;

        // Spinner value 800 gives a 200 Hz resolution; at 44100 Hz the length is 4*44100/200 =
        // 882, shown as 883, and the red level is 256*661/662, truncated to 255. effect.reset()
        // follows every step.
        if (evt.getSource() == precisionSpinner) {
            effect.setFrequencyResolution((float) (1000 -
            ((Number) precisionSpinner.getValue()).intValue()));
            j = (int) (4.0f * sampleRate / effect.getFrequencyResolution());
            if (j % 2 != 0) j++;
            j++;
            filterLengthLabel.setText(Integer.toString(j));
            filterLengthLabel.setForeground(new Color((int)
            (256.0f * (4.0f * sampleRate / effect.getFrequencyResolution() - minTaps)
            / (maxTaps - minTaps)), 0, 0));
            filterLengthLabel.revalidate();
            filterLengthLabel.repaint();
            effect.reset();
            return;
        }
        for (i=0; i<20; i++) {
            // The field shows the slider value in decibels, so 35 becomes "3.5"; the effect gets
            // the same value and its kernel is invalidated.
            if (evt.getSource() == bands[i].getSlider()) {
                bands[i].getValueField().setText(Float.toString(
                (float) bands[i].getSlider().getValue() / 10.0f));
                j = bands[i].getSlider().getValue();
                effect.setBandGain((float) j / 10.0f, i);
                responseGraph.revalidate();
                responseGraph.repaint();
                effect.invalidateKernel();
                return;
            }
        }

    }

    /**
     * Loads the preset file named in the combo from presets/ into the effect and refreshes the
     * controls through invoke. Nothing happens while the combo is disabled, which keeps the "None"
     * placeholder left by the delete branch from being read. With storeChange, the undo snapshot
     * is pushed before reading; on an IOException only an error dialog appears and the controls
     * stay as they were.
     */
    private void loadPreset(boolean storeChange) {

        String s;
        ObjectInputStream in;

        if (presetPanel.getPresetCombo().isEnabled()) {
            if (storeChange) {
                Object[] list = new Object[1];
                list[0] = effect;
                RampFunction.undoManager.push(list, "Undo Equalizer Preset");
            }
            s = presetPanel.getSelectedPreset();
            try {
                in = new ObjectInputStream(new FileInputStream("presets/" + s));
                effect.loadExtra(in);
                in.close();
                invoke();
            } catch (IOException e) {
                JOptionPane.showMessageDialog(EqualizerFrame.this,
                "Detected an error when " +
                "attempting to read the preset", "Error",
                JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    /**
     * Copies the effect's name, resolution, band gains and bypass state into the controls. Setting
     * the spinner and sliders can fire stateChanged, which writes values back: a gain of 1.25
     * moves the slider to 12, and the effect then holds 1.2. setSelected on the bypass box fires
     * no action event, so no bypass undo entry results.
     */
    @Override
    public final void invoke() {
        presetPanel.getTitleField().setText(effect.getName());
        precisionSpinner.setValue(new Integer(1000 - (int) effect.getFrequencyResolution()));
        int j = (int) (4.0f * sampleRate / effect.getFrequencyResolution());
        if (j % 2 != 0) j++;
        j++;
        filterLengthLabel.setText(Integer.toString(j));
        filterLengthLabel.setForeground(new Color((int) (256.0f * (4.0f * sampleRate/
        effect.getFrequencyResolution() - minTaps) / (maxTaps - minTaps)), 0, 0));
        for (byte i=0; i<20; i++)
            bands[i].getSlider().setValue((int) (10.0f * effect.getBandGain(i)));
        bypassBox.setSelected(effect.isBypassed());
    }

}
