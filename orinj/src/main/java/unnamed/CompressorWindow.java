/*
 * Builds and runs the editing dialog for one SideChainCompressor: a preset bar, a control-track
 * picker, five slider-and-field rows (ratio, threshold, attack, release, output gain) and a bypass
 * box, all wired to this one object as listener. Every control writes straight into the shared
 * settings object: sliders do so continuously through stateChanged, and text fields on Enter or on
 * focus loss. invoke copies settings back into the controls, and the constructor and loadPreset
 * both call it. Before most changes an undo entry is pushed to RampFunction.undoManager while
 * settings still hold the old value; for sliders, the value at focus gain is kept in dragValue and
 * briefly restored on focus loss so the entry sees it. Presets are written and read as object
 * streams through saveExtra and loadExtra.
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
import javax.swing.InputMap;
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
 * Serves as its own listener for every control, so each handler dispatches on the event source by
 * identity; a control added later needs its own branch in the matching handler, or its events fall
 * through unhandled.
 */
public final class CompressorWindow extends TrackedDialog implements Callback, 
		ActionListener, FocusListener, ChangeListener {
	/**
	 * Slider positions are integers in scaled units: ratio runs 0 to 180 with 90 meaning 1:1,
	 * threshold is in whole VU, attack in hundredths of a millisecond, release in milliseconds and
	 * gain in tenths of a dB. The handlers convert with these same factors.
	 */
	private JSlider ratioSlider;
	private JSlider thresholdSlider;
	private JSlider attackSlider;
	private JSlider releaseSlider;
	private JSlider gainSlider;
	/**
	 * Text fields mirror the sliders; all but ratioField are editable and are parsed in both
	 * actionPerformed and focusLost.
	 */
	private JTextField ratioField;
	private JTextField thresholdField;
	private JTextField attackField;
	private JTextField releaseField;
	private JTextField gainField;
	private JLabel ratioLabel;
	private JCheckBox bypassBox;
	/**
	 * Picks the control track; its selected index is stored with settings.setIndex, so the
	 * positions in trackNames must line up with the index settings use.
	 */
	private JComboBox trackCombo;
	private CloseButtonPanel closeControl;
	private PresetPanel presetBar;
	
	/**
	 * The compressor being edited; every handler mutates it in place, and it is the object handed
	 * to the undo manager.
	 */
	private SideChainCompressor settings;
	/**
	 * Track-name views relabelled when the title changes; trackIndex is the entry in each that
	 * holds this effect's name, so it must be a valid index into any of them that is non-null.
	 */
	private JList trackList;
	private JComboBox trackComboBox;
	private int trackIndex;
	
	/**
	 * Slider value captured in focusGained. focusLost compares against it to decide whether an
	 * undo entry is needed, and briefly restores it into settings so the entry records the
	 * pre-drag value. One field serves all five sliders because only one component holds focus at
	 * a time.
	 */
	private int dragValue;
	
	/**
	 * When loadPreset is true, the preset currently selected in the preset bar is applied instead
	 * of the values already in settings; trackNames fills the control-track picker.
	 */
	public CompressorWindow(SideChainCompressor settings, String effectName,
			JList trackList, JComboBox trackComboBox, 
			int trackIndex, String[] trackNames, boolean loadPreset) {
		
		super(RampFunction.mainFrame, settings);
		
		InputMap iMap;
		// Bound to the Escape key below, so the dialog can be closed from the keyboard.
		CloseAction6 closeAction = new CloseAction6(this);
		
		/* Window title */
		setTitle("Side Chained Compressor");
		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		
		// The content panel is a two-column grid: preset bar and close button on row 0,
		// control-track panel and options on row 1, and the settings rows on row 2 in column 0.
		JPanel contentPanel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		
		contentPanel.setLayout(layout);
		
		/* Preset panel */
		presetBar = new PresetPanel(effectName, settings);
		presetBar.getTitleField().addActionListener(this);
		presetBar.getTitleField().addFocusListener(this);
		presetBar.getSavePresetButton().addActionListener(this);
		presetBar.getDeletePresetButton().addActionListener(this);
		presetBar.getPresetCombo().addActionListener(this);
		
		// One GridBagConstraints object is reused for every cell, so each later component inherits
		// whatever fields are not reset; for example, the 5-pixel top and left insets set here
		// also apply to the side-chain panel.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets.top = 5;
		constraints.insets.left = 5;
		layout.setConstraints(presetBar, constraints);
		contentPanel.add(presetBar);
		
		/* Side chain panel */
		JLabel label;
		JPanel sideChainPanel = new JPanel();
		GridBagLayout sideChainLayout = new GridBagLayout();
		GridBagConstraints sideChainConstraints = new GridBagConstraints();
		
		sideChainPanel.setLayout(sideChainLayout);
		
		label = new JLabel("Control track:");
		label.setFont(Fonts.getSansSerif());
		sideChainConstraints.gridx = 0;
		sideChainConstraints.gridy = 0;
		sideChainConstraints.weightx = 0.0;
		sideChainConstraints.weighty = 1.0;
		sideChainConstraints.anchor = GridBagConstraints.NORTHWEST;
		sideChainConstraints.fill = GridBagConstraints.HORIZONTAL;
		sideChainLayout.setConstraints(label, sideChainConstraints);
		sideChainPanel.add(label);
		
		// The listener is attached before invoke runs, so a selection change made there also goes
		// through actionPerformed and writes the index back into settings.
		trackCombo = new JComboBox(trackNames);
		trackCombo.setToolTipText("Select track to which compressor should react");
		trackCombo.addActionListener(this);
		sideChainConstraints.gridx = 1;
		sideChainConstraints.weightx = 1.0;
		sideChainConstraints.insets.left = 30;
		sideChainLayout.setConstraints(trackCombo, sideChainConstraints);
		sideChainPanel.add(trackCombo);
		
		constraints.gridy = 1;
		layout.setConstraints(sideChainPanel, constraints);
		contentPanel.add(sideChainPanel);

		/* Dialog close button */
		closeControl = new CloseButtonPanel();
		closeControl.getCloseButton().addActionListener(this);
		// WHEN_IN_FOCUSED_WINDOW makes Escape trigger closeAction whichever component in the
		// dialog has focus, not only when the close button does.
		iMap = closeControl.getCloseButton().
				getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		iMap.put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
		closeControl.getCloseButton().getActionMap().put("pressed ESCAPE", closeAction);
		
		// The close button has no horizontal weight, so the preset bar in column 0 absorbs any
		// extra width.
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets.bottom = 0;
		constraints.insets.right = 5;
		constraints.insets.top = 5;
		layout.setConstraints(closeControl, constraints);
		contentPanel.add(closeControl);
		
		/* Settings panel */
		JPanel settingsPanel = new JPanel();
		GridBagLayout settingsLayout = new GridBagLayout();
		GridBagConstraints settingsConstraints = new GridBagConstraints();
		
		settingsPanel.setLayout(settingsLayout);
		
		/* Ratio */
		ratioLabel = new JLabel("Ratio (compress):");
		ratioLabel.setFont(Fonts.getSansSerif());
		// Each settings row puts the label in column 0, the text field in column 1 and the slider
		// in column 2; only the slider cells get weightx 1.0, so they take the spare width.
		settingsConstraints.gridx = 0;
		settingsConstraints.gridy = 0;
		settingsConstraints.weightx = 0.0;
		settingsConstraints.weighty = 1.0;
		settingsConstraints.fill = GridBagConstraints.HORIZONTAL;
		settingsConstraints.anchor = GridBagConstraints.NORTHWEST;
		settingsLayout.setConstraints(ratioLabel, settingsConstraints);
		settingsPanel.add(ratioLabel);
		
		ratioField = new JTextField(8);
		// Display only: the field is disabled, stateChanged rewrites it from the slider, and
		// actionPerformed has no branch for it.
		ratioField.setText("1.0:1.0");
		ratioField.setEnabled(false);
		ratioField.setToolTipText("Enter compression / expansion ratio");
		settingsConstraints.gridx = 1;
		settingsConstraints.insets.left = 5;
		settingsLayout.setConstraints(ratioField, settingsConstraints);
		settingsPanel.add(ratioField);
		
		// Labels follow the mapping in stateChanged. Positions below 90 compress at (100 - v) /
		// 10, so 50 reads 5:1; positions above 90 expand at (v - 80) / 10, so 130 reads 1:5. The
		// ends 0 and 180 give 10:1 and 1:10.
		Hashtable ratioTable = new Hashtable();
		ratioTable.put(new Integer(0), new TitleLabel2(this, "10:1"));
		ratioTable.put(new Integer(50), new TitleLabel2(this, "5:1"));
		ratioTable.put(new Integer(90), new TitleLabel2(this, "1:1"));
		ratioTable.put(new Integer(130), new TitleLabel2(this, "1:5"));
		ratioTable.put(new Integer(180), new TitleLabel2(this, "1:10"));
		// Starts at 90, the 1:1 position; invoke later moves it to the stored ratio.
		ratioSlider = new JSlider(JSlider.HORIZONTAL, 0, 180, 90);
		ratioSlider.setMinorTickSpacing(5);
		ratioSlider.setPaintTicks(true);
		ratioSlider.setPaintLabels(true);
		ratioSlider.setFont(Fonts.getArial9());
		ratioSlider.setLabelTable(ratioTable);
		ratioSlider.addChangeListener(this);
		ratioSlider.addFocusListener(this);
		ratioSlider.setToolTipText("Change compression / expansion ratio");
		settingsConstraints.gridx = 2;
		settingsConstraints.weightx = 1.0;
		settingsLayout.setConstraints(ratioSlider, settingsConstraints);
		settingsPanel.add(ratioSlider);
		
		/* Threshold */
		label = new JLabel("Threshold (VU):");
		label.setFont(Fonts.getSansSerif());
		settingsConstraints.gridx = 0;
		settingsConstraints.gridy = 1;
		settingsConstraints.weightx = 0.0;
		// The top inset of 5 set on the threshold row carries over to every row after it, leaving
		// only the ratio row without it.
		settingsConstraints.insets.top = 5;
		settingsConstraints.insets.left = 0;
		settingsLayout.setConstraints(label, settingsConstraints);
		settingsPanel.add(label);
		
		thresholdField = new JTextField(3);
		thresholdField.setText("-30");
		thresholdField.addFocusListener(this);
		thresholdField.addActionListener(this);
		thresholdField.setToolTipText("Enter compressor threshold");
		settingsConstraints.gridx = 1;
		settingsConstraints.insets.left = 5;
		settingsLayout.setConstraints(thresholdField, settingsConstraints);
		settingsPanel.add(thresholdField);
		
		Hashtable thresholdTable = new Hashtable();
		thresholdTable.put(new Integer(-50), new TitleLabel2(this, "-50"));
		thresholdTable.put(new Integer(-40), new TitleLabel2(this, "-40"));
		thresholdTable.put(new Integer(-30), new TitleLabel2(this, "-30"));
		thresholdTable.put(new Integer(-20), new TitleLabel2(this, "-20"));
		thresholdTable.put(new Integer(-10), new TitleLabel2(this, "-10"));
		thresholdTable.put(new Integer(0), new TitleLabel2(this, "0"));
		// Range is -50 to 0 VU. The field handlers accept lower values; the slider's model clamps
		// them to -50 while settings keep the typed number.
		thresholdSlider = new JSlider(JSlider.HORIZONTAL, -50, 0, -30);
		thresholdSlider.setMajorTickSpacing(10);
		thresholdSlider.setMinorTickSpacing(2);
		thresholdSlider.setPaintTicks(true);
		thresholdSlider.setPaintLabels(true);
		thresholdSlider.setFont(Fonts.getArial9());
		thresholdSlider.setLabelTable(thresholdTable);
		thresholdSlider.addChangeListener(this);
		thresholdSlider.addFocusListener(this);
		thresholdSlider.setToolTipText("Change compressor threshold");
		settingsConstraints.gridx = 2;
		settingsConstraints.weightx = 1.0;
		settingsLayout.setConstraints(thresholdSlider, settingsConstraints);
		settingsPanel.add(thresholdSlider);
		
		/* Attack */
		label = new JLabel("Attack (ms):");
		label.setFont(Fonts.getSansSerif());
		settingsConstraints.gridx = 0;
		settingsConstraints.gridy = 2;
		settingsConstraints.weightx = 0.0;
		settingsConstraints.insets.left = 0;
		settingsLayout.setConstraints(label, settingsConstraints);
		settingsPanel.add(label);
		
		attackField = new JTextField(5);
		attackField.setText("0.25");
		attackField.addFocusListener(this);
		attackField.addActionListener(this);
		attackField.setToolTipText("Enter compressor attack");
		settingsConstraints.gridx = 1;
		settingsConstraints.insets.left = 5;
		settingsLayout.setConstraints(attackField, settingsConstraints);
		settingsPanel.add(attackField);
		
		Hashtable attackTable = new Hashtable();
		attackTable.put(new Integer(0), new TitleLabel2(this, "0"));
		attackTable.put(new Integer(400), new TitleLabel2(this, "4"));
		attackTable.put(new Integer(800), new TitleLabel2(this, "8"));
		attackTable.put(new Integer(1200), new TitleLabel2(this, "12"));
		attackTable.put(new Integer(1600), new TitleLabel2(this, "16"));
		attackTable.put(new Integer(2000), new TitleLabel2(this, "20"));
		// Positions are hundredths of a millisecond, so 0 to 2000 covers 0 to 20 ms, and the start
		// value 20 means 0.2 ms.
		attackSlider = new JSlider(JSlider.HORIZONTAL, 0, 2000, 20);
		attackSlider.setMajorTickSpacing(400);
		attackSlider.setMinorTickSpacing(80);
		attackSlider.setPaintTicks(true);
		attackSlider.setPaintLabels(true);
		attackSlider.setFont(Fonts.getArial9());
		attackSlider.setLabelTable(attackTable);
		attackSlider.addChangeListener(this);
		attackSlider.addFocusListener(this);
		attackSlider.setToolTipText("Change compressor attack");
		settingsConstraints.gridx = 2;
		settingsConstraints.weightx = 1.0;
		settingsLayout.setConstraints(attackSlider, settingsConstraints);
		settingsPanel.add(attackSlider);
		
		/* Release */
		label = new JLabel("Release (ms):");
		label.setFont(Fonts.getSansSerif());
		settingsConstraints.gridx = 0;
		settingsConstraints.gridy = 3;
		settingsConstraints.weightx = 0.0;
		settingsConstraints.insets.left = 0;
		settingsLayout.setConstraints(label, settingsConstraints);
		settingsPanel.add(label);
		
		releaseField = new JTextField(5);
		releaseField.setText("50");
		releaseField.addFocusListener(this);
		releaseField.addActionListener(this);
		releaseField.setToolTipText("Enter compressor release");
		settingsConstraints.gridx = 1;
		settingsConstraints.insets.left = 5;
		settingsLayout.setConstraints(releaseField, settingsConstraints);
		settingsPanel.add(releaseField);
		
		Hashtable releaseTable = new Hashtable();
		releaseTable.put(new Integer(0), new TitleLabel2(this, "0"));
		releaseTable.put(new Integer(1000), new TitleLabel2(this, "1000"));
		releaseTable.put(new Integer(2000), new TitleLabel2(this, "2000"));
		releaseTable.put(new Integer(3000), new TitleLabel2(this, "3000"));
		releaseTable.put(new Integer(4000), new TitleLabel2(this, "4000"));
		releaseTable.put(new Integer(5000), new TitleLabel2(this, "5000"));
		// Positions are whole milliseconds from 0 to 5000, so no scaling is needed between slider,
		// field and settings.
		releaseSlider = new JSlider(JSlider.HORIZONTAL, 0, 5000, 50);
		releaseSlider.setMajorTickSpacing(1000);
		releaseSlider.setMinorTickSpacing(200);
		releaseSlider.setPaintTicks(true);
		releaseSlider.setPaintLabels(true);
		releaseSlider.setFont(Fonts.getArial9());
		releaseSlider.setLabelTable(releaseTable);
		releaseSlider.addChangeListener(this);
		releaseSlider.addFocusListener(this);
		releaseSlider.setToolTipText("Change compressor release");
		settingsConstraints.gridx = 2;
		settingsConstraints.weightx = 1.0;
		settingsLayout.setConstraints(releaseSlider, settingsConstraints);
		settingsPanel.add(releaseSlider);
		
		/* Gain */
		label = new JLabel("Output (dB):");
		label.setFont(Fonts.getSansSerif());
		settingsConstraints.gridx = 0;
		settingsConstraints.gridy = 4;
		settingsConstraints.weightx = 0.0;
		settingsConstraints.insets.left = 0;
		settingsLayout.setConstraints(label, settingsConstraints);
		settingsPanel.add(label);
		
		gainField = new JTextField(5);
		gainField.setText("0");
		gainField.addFocusListener(this);
		gainField.addActionListener(this);
		gainField.setToolTipText("Enter compressor output gain");
		settingsConstraints.gridx = 1;
		settingsConstraints.insets.left = 5;
		settingsLayout.setConstraints(gainField, settingsConstraints);
		settingsPanel.add(gainField);
		
		// Table keys are slider positions in tenths of a dB, so key -200 carries the label -20.
		Hashtable gainTable = new Hashtable();
		gainTable.put(new Integer(-200), new TitleLabel2(this, "-20"));
		gainTable.put(new Integer(-100), new TitleLabel2(this, "-10"));
		gainTable.put(new Integer(0), new TitleLabel2(this, "0"));
		gainTable.put(new Integer(100), new TitleLabel2(this, "10"));
		gainTable.put(new Integer(200), new TitleLabel2(this, "20"));
		// Spans -20 to +20 dB at 0.1 dB per step.
		gainSlider = new JSlider(JSlider.HORIZONTAL, -200, 200, 0);
		gainSlider.setMajorTickSpacing(100);
		gainSlider.setMinorTickSpacing(20);
		gainSlider.setPaintTicks(true);
		gainSlider.setPaintLabels(true);
		gainSlider.setFont(Fonts.getArial9());
		gainSlider.setLabelTable(gainTable);
		gainSlider.addChangeListener(this);
		gainSlider.addFocusListener(this);
		gainSlider.setToolTipText("Change compressor output gain");
		settingsConstraints.gridx = 2;
		settingsConstraints.weightx = 1.0;
		settingsLayout.setConstraints(gainSlider, settingsConstraints);
		settingsPanel.add(gainSlider);
		
		/* Finish setting up settings panel */
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets.right = 0;
		constraints.insets.left = 5;
		constraints.insets.top = 10;
		constraints.insets.bottom = 5;
		layout.setConstraints(settingsPanel, constraints);
		contentPanel.add(settingsPanel);
		
		/* Options panel */
		JPanel optionsPanel = new JPanel();
		optionsPanel.setLayout(new BoxLayout(optionsPanel, 
				BoxLayout.Y_AXIS));
		
		bypassBox = new JCheckBox("Bypass");
		bypassBox.setFont(Fonts.getSansSerif());
		bypassBox.addActionListener(this);
		bypassBox.setToolTipText("Select to bypass this effect");
		optionsPanel.add(bypassBox);
		// An empty panel below the check box takes up the rest of the vertical box.
		optionsPanel.add(new JPanel());
		
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 1.0;
		constraints.insets.top = 5;
		constraints.insets.left = 5;
		constraints.insets.bottom = 5;
		constraints.insets.right = 5;
		layout.setConstraints(optionsPanel, constraints);
		contentPanel.add(optionsPanel);
		
		/* Add the content panel to the dialog */
		getContentPane().add(contentPanel);
		
		/* Remember the settings and track controls */
		this.settings = settings;
		this.trackList = null;
		this.trackComboBox = trackComboBox;
		this.trackIndex = trackIndex;
		// focusGained overwrites this before focusLost can compare against it for any slider.
		dragValue = 0;
		
		// Opening with a preset applies it without an undo entry. A disabled preset combo means
		// there is nothing to load, so the current settings are shown instead.
		if(loadPreset && presetBar.getPresetCombo().isEnabled()) {
			loadPreset(false);
		} else {
			invoke();
		}
		
		// Packing after invoke or loadPreset lets the sizes reflect the final label and field
		// texts.
		pack();
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		int newIndex;
		String[] list;
		
		if(e.getSource() == closeControl.getCloseButton()) {
			dispose();
		} else if(e.getSource() == presetBar.getTitleField()) {
			// Only a real title change records undo; the name is written either way.
			if(!settings.getName().equals(presetBar.getTitleField().getText())) {
				RampFunction.undoManager.push(new Object[] { settings }, 
						"Undo Compressor Title");
			}
			
			settings.setName(presetBar.getTitleField().getText());
			// Each name view is rebuilt from a copy of its items with entry trackIndex replaced by
			// the new title, and the prior selection is restored afterwards. For example, items A,
			// B, C with trackIndex 1 and title X become A, X, C with the same row selected.
			if(trackList != null) {
				newIndex = trackList.getSelectedIndex();
				list = new String[trackList.getModel().getSize()];
				for(int i = 0; i < list.length; i++) {
					list[i] = (String)trackList.getModel().getElementAt(i);
				}
				list[trackIndex] = presetBar.getTitleField().getText();
				trackList.setListData(list);
				trackList.setSelectedIndex(newIndex);
			}
			if(trackComboBox != null) {
				newIndex = trackComboBox.getSelectedIndex();
				list = new String[trackComboBox.getModel().getSize()];
				for(int i = 0; i < list.length; i++) {
					list[i] = (String)trackComboBox.getModel().getElementAt(i);
				}
				list[trackIndex] = presetBar.getTitleField().getText();
				// Clearing and refilling the combo changes its selection as items come and go;
				// setSelectedIndex afterwards puts back the index saved before the rebuild.
				trackComboBox.removeAllItems();
				for(int i = 0; i < list.length; i++) {
					trackComboBox.addItem(list[i]);
				}
				trackComboBox.setSelectedIndex(newIndex);
			}
		} else if(e.getSource() == thresholdField) {
			// Threshold must parse as a decimal and be at most 0. On error, settings are left
			// untouched and focus returns to the field.
			if(!TempoSettings.isDecimalText(thresholdField.getText())) {
				JOptionPane.showMessageDialog(this,
						"Please enter a valid number",
						"Error",
						JOptionPane.ERROR_MESSAGE);
				thresholdField.grabFocus();
			} else {
				// The int cast cuts fractions toward zero, so -30.7 becomes -30.
				int thresholdValue = (int)Float.parseFloat(thresholdField.getText());
				
				if(thresholdValue > 0) {
					JOptionPane.showMessageDialog(this,
							"Please enter a valid number",
							"Error",
							JOptionPane.ERROR_MESSAGE);
					thresholdField.grabFocus();
				} else {
					if(settings.getThreshold() != thresholdValue) {
						RampFunction.undoManager.push(new Object[] { settings },
							"Undo Compressor Threshold");
					}
					
					// The slider is set first. Its stateChanged writes the slider value into
					// settings and the field, and the next line then stores the typed value, so a
					// number below -50 survives in settings even though the slider stops at -50.
					thresholdSlider.setValue(thresholdValue);
					settings.setThreshold(thresholdValue);
				}
			}
		} else if(e.getSource() == attackField) {
			if(!TempoSettings.isDecimalText(attackField.getText())) {
				JOptionPane.showMessageDialog(this,
						"Please enter a valid number",
						"Error",
						JOptionPane.ERROR_MESSAGE);
				attackField.grabFocus();
			} else {
				float attackValue = Float.parseFloat(attackField.getText());
				
				if(attackValue < 0.0F) {
					JOptionPane.showMessageDialog(this,
							"Please enter a valid number",
							"Error",
							JOptionPane.ERROR_MESSAGE);
					attackField.grabFocus();
				} else {
					if(settings.getAttackMs() != attackValue) {
						RampFunction.undoManager.push(new Object[] { settings },
							"Undo Compressor Attack");
					}
					
					// The slider takes hundredths, truncated, so 0.257 ms moves it to 25, while
					// settings keep 0.257 from the next line.
					attackSlider.setValue((int)(attackValue * 100));
					settings.setAttackMs(attackValue);
				}
			}
		} else if(e.getSource() == releaseField) {
			// Release is whole milliseconds, checked with isUnsignedInteger before parsing.
			if(!TempoSettings.isUnsignedInteger(releaseField.getText())) {
				JOptionPane.showMessageDialog(this,
						"Please enter a valid number",
						"Error",
						JOptionPane.ERROR_MESSAGE);
				releaseField.grabFocus();
			} else {
				int releaseValue = Integer.parseInt(releaseField.getText());
				
				if(releaseValue < 0) {
					JOptionPane.showMessageDialog(this,
							"Please enter a valid number",
							"Error",
							JOptionPane.ERROR_MESSAGE);
					releaseField.grabFocus();
				} else {
					if(settings.getReleaseMs() != releaseValue) {
						RampFunction.undoManager.push(new Object[] { settings },
							"Undo Compressor Release");
					}
					
					releaseSlider.setValue(releaseValue);
					settings.setReleaseMs(releaseValue);
				}
			}
		} else if(e.getSource() == gainField) {
			if(!TempoSettings.isDecimalText(gainField.getText())) {
				JOptionPane.showMessageDialog(this,
						"Please enter a valid number",
						"Error",
						JOptionPane.ERROR_MESSAGE);
				gainField.grabFocus();
			} else {
				// Gain has no range check. The slider clamps after scaling by 10 while settings
				// keep the typed value; for example, 25 dB stores 25 and leaves the slider at 200.
				float gainValue = Float.parseFloat(gainField.getText());

				if(settings.getMakeupGain() != gainValue) {
					RampFunction.undoManager.push(new Object[] { settings },
						"Undo Compressor Gain");
				}
				
				gainSlider.setValue((int)(gainValue * 10));
				settings.setMakeupGain(gainValue);
			}
		} else if(e.getSource() == bypassBox) {
			// An undo entry and a settings update happen only when the box and settings disagree.
			if(settings.isBypassed() == bypassBox.isSelected()) {
				return;
			}
			
			RampFunction.undoManager.push(new Object[] { settings },
				"Undo Compressor Bypass");
			
			settings.setBypassed(bypassBox.isSelected());
		} else if(e.getSource() == presetBar.getSavePresetButton()) {
			CompressorWindow win = this;
			JFileChooser chooser = new JFileChooser("presets/");
			chooser.addChoosableFileFilter(new Preset14FileFilter(win, (byte) 0));
			int fileChooserResult = chooser.showSaveDialog(win);
			
			if(fileChooserResult == JFileChooser.APPROVE_OPTION)
			{
				try {
					String path, filename;
					final String extension;
					String dotExtension;
					int dotIndex;
					File file;
					ObjectOutputStream out;
					Object[] saveOptions;
					boolean nonexistent = false;
					int saveResult;
					
					// Presets use the extension kp14. A chosen name without it gets it appended,
					// so vocal becomes vocal.kp14 and vocal.txt becomes vocal.txt.kp14, while
					// VOCAL.KP14 is kept because the extension is compared in lower case.
					extension = "kp" +
						Integer.toString(14);

					path = chooser.getSelectedFile().getPath();
					filename = chooser.getSelectedFile().getName();
					
					dotExtension = null;
					dotIndex = path.lastIndexOf('.');

					if(dotIndex > 0 && dotIndex < path.length() - 1) {
						dotExtension = path.substring(dotIndex + 1).
								toLowerCase();
					}

					if(dotExtension == null)
					{
						path += ".";
						filename += ".";

						path += extension;
						filename += extension;
					}
					else if(!dotExtension.equals(extension))
					{
						path += ".";
						filename += ".";

						path += extension;
						filename += extension;
					}
					
					file = new File(path);
					if(file.exists())
					{
						saveOptions = new Object[] { "Yes", "No" };
						// The default button is No, and only index 0 (Yes) continues, so closing
						// the prompt also cancels the save.
						saveResult = JOptionPane.showOptionDialog(win,
								"The specified file already exists.  Do you want to save over it?",
								"Save", JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE,
								null, saveOptions, saveOptions[1]);

						if(saveResult != 0)
						{
							/* The user doesn't want to overwrite the file */
							return;
						}
					}
					else
					{
						nonexistent = true;
					}

					// settings.saveExtra writes the preset body; a FileNotFoundException or other
					// IOException from here on ends in one of the error dialogs below.
					out = new ObjectOutputStream(new FileOutputStream(path));
					settings.saveExtra(out);
					out.flush();
					out.close();

					// Only a newly created file adds a combo entry, so overwriting an existing
					// preset does not list it twice.
					if(nonexistent)
					{
						win.presetBar.getPresetCombo().addItem(filename);
					}
					// The combo is enabled before the selection changes below, so the resulting
					// call to loadPreset does not return early.
					win.presetBar.getPresetCombo().setEnabled(true);
					
					// With no presets, the combo holds a lone None placeholder. If that is
					// selected, index 1 (the entry just added) is selected and the placeholder
					// removed; otherwise a new file, now last, is selected. The selection change
					// fires the combo's action event, which runs loadPreset on that entry.
					if(!((String)win.presetBar.getPresetCombo().getSelectedItem()).
							equals("None"))
					{
						if(nonexistent) {
							win.presetBar.getPresetCombo().setSelectedIndex(
									win.presetBar.getPresetCombo().
									getItemCount() - 1);
						}
					}
					else
					{
						win.presetBar.getPresetCombo().setSelectedIndex(1);
						win.presetBar.getPresetCombo().removeItemAt(0);
					}
				}
				catch(FileNotFoundException fnfe)
				{
					JOptionPane.showMessageDialog(win,
							"Detected an error when attempting to save the preset",
							"Error",
							JOptionPane.ERROR_MESSAGE);
				}
				catch(IOException ioe)
				{
					JOptionPane.showMessageDialog(win,
							"Detected an error when attempting to save the preset",
							"Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		} else if(e.getSource() == presetBar.getDeletePresetButton()) {
			int deleteResult;
			Object options[];
			CompressorWindow win = this;
			String filename;
			File file;
				
			// A null name from the preset bar is reported the same way as a missing file.
			filename = presetBar.getSelectedPreset();
			if(filename == null)
			{
				JOptionPane.showMessageDialog(win,
						"Cannot find preset file",
						"Error",
						JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				// Files are looked up under the relative presets/ directory, the same place
				// loadPreset reads from.
				file = new File("presets/" + filename);
				if(file.exists())
				{
					options = new Object[] { "Yes", "No" };
					deleteResult = JOptionPane.showOptionDialog(win,
							"This preset will no longer be available.  Do you want to continue?",
							"Continue", JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null, options, options[1]);
						
					if(deleteResult == 0)
					{
						if(!file.delete())
						{
							JOptionPane.showMessageDialog(win,
									"Error deleting preset file",
									"Error",
									JOptionPane.ERROR_MESSAGE);
						}

						// With more entries left, the selected one is removed and the combo moves
						// to another, which fires loadPreset for it. The last entry is replaced by
						// None instead: the combo is disabled first, so the swap's selection
						// change hits loadPreset's early return, and None is added before index 0
						// is removed, so the combo is never empty.
						if(win.presetBar.getPresetCombo().getItemCount() > 1)
						{
							win.presetBar.getPresetCombo().removeItemAt(win.presetBar.getPresetCombo().getSelectedIndex());
						}
						else
						{
							win.presetBar.getPresetCombo().setEnabled(false);
							win.presetBar.getPresetCombo().addItem("None");
							win.presetBar.getPresetCombo().removeItemAt(0);
						}
					}
				}
				else
				{
					JOptionPane.showMessageDialog(win,
							"Cannot find preset file",
							"Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		} else if(e.getSource() == presetBar.getPresetCombo()) {
			// Choosing a preset from the combo loads it and records an undo entry.
			loadPreset(true);
		} else if(e.getSource() == trackCombo) {
			/* Select the track that drives the side chain */
			settings.setIndex(trackCombo.getSelectedIndex());
		}
	}
	
	@Override
	public final void focusGained(FocusEvent e) {
		if(e.getSource() == ratioSlider) {
			dragValue = ratioSlider.getValue();
		} else if(e.getSource() == thresholdSlider) {
			dragValue = thresholdSlider.getValue();
		} else if(e.getSource() == attackSlider) {
			dragValue = attackSlider.getValue();
		} else if(e.getSource() == releaseSlider) {
			dragValue = releaseSlider.getValue();
		} else if(e.getSource() == gainSlider) {
			dragValue = gainSlider.getValue();
		}
	}
	
	@Override
	public final void focusLost(FocusEvent e) {
		int value;
		float compressRatio, expandRatio;
		int newIndex;
		String[] list;
		
		if(e.getSource() == presetBar.getTitleField()) {
			if(!settings.getName().equals(presetBar.getTitleField().getText())) {
				RampFunction.undoManager.push(new Object[] { settings }, 
						"Undo Compressor Title");
			}
			
			settings.setName(presetBar.getTitleField().getText());
			if(trackList != null) {
				newIndex = trackList.getSelectedIndex();
				list = new String[trackList.getModel().getSize()];
				for(int i = 0; i < list.length; i++) {
					list[i] = (String)trackList.getModel().getElementAt(i);
				}
				list[trackIndex] = presetBar.getTitleField().getText();
				trackList.setListData(list);
				trackList.setSelectedIndex(newIndex);
			}
			if(trackComboBox != null) {
				newIndex = trackComboBox.getSelectedIndex();
				list = new String[trackComboBox.getModel().getSize()];
				for(int i = 0; i < list.length; i++) {
					list[i] = (String)trackComboBox.getModel().getElementAt(i);
				}
				list[trackIndex] = presetBar.getTitleField().getText();
				trackComboBox.removeAllItems();
				for(int i = 0; i < list.length; i++) {
					trackComboBox.addItem(list[i]);
				}
				trackComboBox.setSelectedIndex(newIndex);
			}
		} else if(e.getSource() == thresholdField) {
			if(!TempoSettings.isDecimalText(thresholdField.getText())) {
				JOptionPane.showMessageDialog(this,
						"Please enter a valid number",
						"Error",
						JOptionPane.ERROR_MESSAGE);
				thresholdField.grabFocus();
			} else {
				int thresholdValue = (int)Float.parseFloat(thresholdField.getText());
				
				if(thresholdValue > 0) {
					JOptionPane.showMessageDialog(this,
							"Please enter a valid number",
							"Error",
							JOptionPane.ERROR_MESSAGE);
					thresholdField.grabFocus();
				} else {
					if(settings.getThreshold() != thresholdValue) {
						RampFunction.undoManager.push(new Object[] { settings },
							"Undo Compressor Threshold");
					}
					
					thresholdSlider.setValue(thresholdValue);
					settings.setThreshold(thresholdValue);
				}
			}
		} else if(e.getSource() == attackField) {
			if(!TempoSettings.isDecimalText(attackField.getText())) {
				JOptionPane.showMessageDialog(this,
						"Please enter a valid number",
						"Error",
						JOptionPane.ERROR_MESSAGE);
				attackField.grabFocus();
			} else {
				float attackValue = Float.parseFloat(attackField.getText());
				
				if(attackValue < 0.0F) {
					JOptionPane.showMessageDialog(this,
							"Please enter a valid number",
							"Error",
							JOptionPane.ERROR_MESSAGE);
					attackField.grabFocus();
				} else {
					if(settings.getAttackMs() != attackValue) {
						RampFunction.undoManager.push(new Object[] { settings },
							"Undo Compressor Attack");
					}
					
					attackSlider.setValue((int)(attackValue * 100));
					settings.setAttackMs(attackValue);
				}
			}
		} else if(e.getSource() == releaseField) {
			if(!TempoSettings.isUnsignedInteger(releaseField.getText())) {
				JOptionPane.showMessageDialog(this,
						"Please enter a valid number",
						"Error",
						JOptionPane.ERROR_MESSAGE);
				releaseField.grabFocus();
			} else {
				int releaseValue = Integer.parseInt(releaseField.getText());
				
				if(releaseValue < 0) {
					JOptionPane.showMessageDialog(this,
							"Please enter a valid number",
							"Error",
							JOptionPane.ERROR_MESSAGE);
					releaseField.grabFocus();
				} else {
					if(settings.getReleaseMs() != releaseValue) {
						RampFunction.undoManager.push(new Object[] { settings },
							"Undo Compressor Release");
					}
					
					releaseSlider.setValue(releaseValue);
					settings.setReleaseMs(releaseValue);
				}
			}
		} else if(e.getSource() == gainField) {
			if(!TempoSettings.isDecimalText(gainField.getText())) {
				JOptionPane.showMessageDialog(this,
						"Please enter a valid number",
						"Error",
						JOptionPane.ERROR_MESSAGE);
				gainField.grabFocus();
			} else {
				float gainValue = Float.parseFloat(gainField.getText());

				if(settings.getMakeupGain() != gainValue) {
					RampFunction.undoManager.push(new Object[] { settings },
						"Undo Compressor Gain");
				}
				
				gainSlider.setValue((int)(gainValue * 10));
				settings.setMakeupGain(gainValue);
			}
		} else if(e.getSource() == ratioSlider) {
			// stateChanged has already written the new ratio into settings during the drag. So the
			// old ratio is rebuilt from dragValue with the same formulas, the undo entry is
			// pushed, and the new ratio is reapplied. For example, dragValue 60 gives compress
			// (100 - 60) / 10 = 4, and a final 110 gives expand (110 - 80) / 10 = 3.
			if((value = ratioSlider.getValue()) != dragValue) {
				compressRatio = expandRatio = 1.0F;
				
				if(dragValue < 90) {
					compressRatio = (100 - dragValue) / 10.0F;
				} else if(dragValue > 90) {
					expandRatio = (dragValue - 80) / 10.0F;
				}
				
				settings.setRatio((int)compressRatio);
				settings.setExpandRatio((int)expandRatio);
				
				RampFunction.undoManager.push(new Object[] { settings }, 
						"Undo Compressor Ratio");
				
				compressRatio = expandRatio = 1.0F;
				if(value != 90) {
					if(value < 90) {
						compressRatio = (100 - value) / 10.0F;
					} else if(value > 90) {
						expandRatio = (value - 80) / 10.0F;
					}
				}
				
				settings.setRatio((int)compressRatio);
				settings.setExpandRatio((int)expandRatio);
			}
		} else if(e.getSource() == thresholdSlider) {
			// Same restore, push, reapply pattern: settings hold the pre-drag value only long
			// enough for the undo entry, then the current one. The slider itself is not touched,
			// so no stateChanged fires.
			if((value = thresholdSlider.getValue()) != dragValue) {
				settings.setThreshold(dragValue);
				
				RampFunction.undoManager.push(new Object[] { settings }, 
						"Undo Compressor Threshold");
				
				settings.setThreshold(value);
			}
		} else if(e.getSource() == attackSlider) {
			if((value = attackSlider.getValue()) != dragValue) {
				float attackValue;
				// dragValue is in slider units, so it is divided by 100 to get milliseconds; 25
				// becomes 0.25.
				attackValue = dragValue / 100.0F;
				settings.setAttackMs(attackValue);
				
				RampFunction.undoManager.push(new Object[] { settings }, 
						"Undo Compressor Attack");
				
				settings.setAttackMs(value / 100.0F);
			}
		} else if(e.getSource() == releaseSlider) {
			if((value = releaseSlider.getValue()) != dragValue) {
				settings.setReleaseMs(dragValue);
				
				RampFunction.undoManager.push(new Object[] { settings }, 
						"Undo Compressor Release");
				
				settings.setReleaseMs(value);
			}
		} else if(e.getSource() == gainSlider) {
			if((value = gainSlider.getValue()) != dragValue) {
				float gainValue;
				// Tenths of a dB: a dragValue of -35 restores -3.5 dB.
				gainValue = dragValue / 10.0F;
				settings.setMakeupGain(gainValue);
				
				RampFunction.undoManager.push(new Object[] { settings }, 
						"Undo Compressor Gain");
				
				settings.setMakeupGain(value / 10.0F);
			}
		}
	}
	
	@Override
	public final void stateChanged(ChangeEvent e) {
		float value;
		float compressRatio, expandRatio;
		float gainValue;
		int thresholdValue;
		int releaseValue;
		int attackValue;
		String ratioText;
		
		// Position 90 is 1:1. Below it, the compress ratio is (100 - v) / 10 shown as n:1.0, so 70
		// gives 3.0:1.0; above it, the expand ratio is (v - 80) / 10 shown as 1.0:n, so 120 gives
		// 1.0:4.0. The side not in use stays at 1.
		if(e.getSource() == ratioSlider) {
			value = ratioSlider.getValue();
			
			compressRatio = expandRatio = 1.0F;
			if(value == 90) {
				ratioField.setText("1.0:1.0");
				ratioLabel.setText("Ratio:");
			} else if(value < 90) {
				value = 100 - value;
				ratioText = Float.toString(value / 10.0F);
				ratioText += ":1.0";
				ratioField.setText(ratioText);
				ratioLabel.setText("Ratio (compress):");
				compressRatio = value / 10.0F;
			} else if(value > 90) {
				value -= 80;
				ratioText = "1.0:";
				ratioText += Float.toString(value / 10.0F);
				ratioField.setText(ratioText);
				ratioLabel.setText("Ratio (expand):");
				expandRatio = value / 10.0F;
			}
			
			// Settings take whole numbers, so the int cast truncates: position 85 shows 1.5:1.0 in
			// the field but stores 1.
			settings.setRatio((int)compressRatio);
			settings.setExpandRatio((int)expandRatio);
		} else if(e.getSource() == thresholdSlider) {
			thresholdValue = thresholdSlider.getValue();
			thresholdField.setText(Integer.toString(thresholdValue));
			settings.setThreshold(thresholdValue);
		} else if(e.getSource() == attackSlider) {
			attackValue = attackSlider.getValue();
			// Hundredths to milliseconds: 20 becomes 0.2.
			value = attackValue / 100.0F;
			attackField.setText(Float.toString(value));
			settings.setAttackMs(value);
		} else if(e.getSource() == releaseSlider) {
			releaseValue = releaseSlider.getValue();
			releaseField.setText(Integer.toString(releaseValue));
			settings.setReleaseMs(releaseValue);
		} else if(e.getSource() == gainSlider) {
			value = gainSlider.getValue();
			// Tenths to dB: -35 becomes -3.5.
			gainValue = value / 10.0F;
			gainField.setText(Float.toString(gainValue));
			settings.setMakeupGain(gainValue);
		}
	}
	
	/**
	 * Applies the selected preset file to settings via loadExtra, then refreshes every control
	 * through invoke. Returns at once while the combo is disabled, the state in which only the
	 * None placeholder is listed. markUndo is false only from the constructor, so opening the
	 * window adds no undo entry.
	 */
	private void loadPreset(boolean markUndo) {
		if(!presetBar.getPresetCombo().isEnabled()) {
			return;
		}
		
		if(markUndo) {
			// Pushed before reading, while settings still hold their values from before the
			// preset.
			RampFunction.undoManager.push(new Object[] { settings }, 
					"Undo Compressor Preset");
		}
		
		String filename = presetBar.getSelectedPreset();
		try
		{
			// Reads from presets/ relative to the working directory. An I/O failure shows an error
			// and skips invoke, so the controls keep showing their previous values.
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(
					"presets/" + filename));
			settings.loadExtra(in);
			in.close();
			
			invoke();
		}
		catch(IOException ioe)
		{
			JOptionPane.showMessageDialog(this,
					"Detected an error when attempting to read the preset",
					"Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	@Override
	public final void invoke() {
		presetBar.getTitleField().setText(settings.getName());
		
		trackCombo.setSelectedIndex(settings.getIndex());
		
		// Inverts the stateChanged mapping. A ratio above 1 compresses, so 4 goes to 100 - 40 =
		// 60; otherwise the expand ratio is used, so 3 goes to 80 + 30 = 110. Both at 1 gives the
		// 1:1 position 90.
		if(settings.getRatio() == 1 && settings.getExpandRatio() == 1) {
			ratioSlider.setValue(90);
		} else if(settings.getRatio() > 1) {
			ratioSlider.setValue(100 - (settings.getRatio() * 10));
		} else {
			ratioSlider.setValue(80 + (settings.getExpandRatio() * 10));
		}
		thresholdSlider.setValue(settings.getThreshold());
		attackSlider.setValue((int)(settings.getAttackMs() * 100));
		releaseSlider.setValue(settings.getReleaseMs());
		gainSlider.setValue((int)(settings.getMakeupGain() * 10));
		// setSelected fires no action event, so the bypass handler and its undo entry are not
		// triggered from here.
		bypassBox.setSelected(settings.isBypassed());
	}
}
