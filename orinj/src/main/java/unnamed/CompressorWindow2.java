/*
 * A Swing dialog that edits one SimpleCompressor effect. It has five sliders, each paired with a
 * text field, for ratio, threshold, attack, release and output gain, plus a bypass checkbox and a
 * preset panel. Moving a slider writes the value straight into the effect through stateChanged. A
 * text field is checked and applied when Enter is pressed or when it loses focus. Each slider
 * records its value on focus gain in previousValue; on focus loss, the effect is set back to that
 * value, handed to the undo manager, and then set to the new value. invoke copies the effect's
 * state into the controls, and loadPreset reads a preset file into the effect before calling
 * invoke.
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
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One instance listens to every control, and each handler picks its branch by comparing the event
 * source with the stored components.
 */
public final class CompressorWindow2 extends TrackedDialog implements Callback, ActionListener, FocusListener, ChangeListener {
	/**
	 * Slider units differ. Ratio runs 0..180 with 1:1 at 90. Threshold is in whole units from -50
	 * to 0. Attack is in tenths of a millisecond (0..2000, so up to 200 ms). Release is in whole
	 * milliseconds (0..5000). Gain is in tenths of a dB (-200..200, so ±20 dB).
	 */
	private JSlider ratioSlider, thresholdSlider, attackSlider, releaseSlider, gainSlider;
	/**
	 * Each field mirrors its slider: stateChanged rewrites the text, and the action and focus
	 * handlers parse it back.
	 */
	private JTextField ratioField, thresholdField, attackField, releaseField, gainField;
	private JLabel ratioLabel;
	private JCheckBox bypassBox;
	private CloseButtonPanel closeButton;
	private PresetPanel presetPanel;
	private SimpleCompressor effect;
	/**
	 * Either of these may be null; the rename code checks each before rewriting the entry at
	 * trackIndex.
	 */
	private JList trackList;
	private JComboBox trackCombo;
	private int trackIndex;
	/**
	 * The slider value captured in focusGained, shared by all five sliders. It works because the
	 * old owner gets focus lost before the new owner gets focus gained, so each slider's focusLost
	 * still sees its own starting value.
	 */
	private int previousValue;

	/**
	 * When usePreset is true and the preset combo is enabled, the controls start from the selected
	 * preset without an undo entry; otherwise they start from the effect's current state.
	 */
	public CompressorWindow2(SimpleCompressor effect, String effectName, JList trackList, JComboBox trackCombo, int trackIndex, boolean usePreset) {
		super(RampFunction.mainFrame, effect);

		// Escape is bound to this action through the close button's input map with
		// WHEN_IN_FOCUSED_WINDOW, so it fires whichever component in the dialog has focus.
		CloseAction7 cancelActionListener = new CloseAction7(this);
		setTitle("Simple Compressor");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		JPanel mainPanel = new JPanel();
		GridBagLayout mainLayout = new GridBagLayout();
		GridBagConstraints mainConstraints = new GridBagConstraints();
		mainPanel.setLayout(mainLayout);

		// The title field, save and delete buttons, and preset combo all report to
		// actionPerformed; the title field also reports to focusLost, so a rename is applied on
		// Enter or when the field loses focus.
		this.presetPanel = new PresetPanel(effectName, effect);
		this.presetPanel.getTitleField().addActionListener(this);
		this.presetPanel.getTitleField().addFocusListener(this);
		this.presetPanel.getSavePresetButton().addActionListener(this);
		this.presetPanel.getDeletePresetButton().addActionListener(this);
		this.presetPanel.getPresetCombo().addActionListener(this);

		// mainConstraints is reused for every cell, and its fields carry over. Each later block
		// resets only what differs, so insets.left = 5 set here still applies to the close button.
		mainConstraints.gridx = 0;
		mainConstraints.gridy = 0;
		mainConstraints.weightx = 1.0;
		mainConstraints.weighty = 0.0;
		mainConstraints.fill = GridBagConstraints.BOTH;
		mainConstraints.anchor = GridBagConstraints.NORTHWEST;
		mainConstraints.insets.top = 5;
		mainConstraints.insets.left = 5;
		mainLayout.setConstraints(this.presetPanel, mainConstraints);
		mainPanel.add(this.presetPanel);

		this.closeButton = new CloseButtonPanel();
		this.closeButton.getCloseButton().addActionListener(this);
		this.closeButton.getCloseButton().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
		this.closeButton.getCloseButton().getActionMap().put("pressed ESCAPE", cancelActionListener);
		mainConstraints.gridx = 1;
		mainConstraints.gridy = 0;
		mainConstraints.weightx = 0.0;
		mainConstraints.weighty = 0.0;
		// Only bottom and right are set here; top and left keep 5 from the preset panel's cell.
		mainConstraints.insets.bottom = 0;
		mainConstraints.insets.right = 5;
		mainConstraints.insets.top = 5;
		mainLayout.setConstraints(this.closeButton, mainConstraints);
		mainPanel.add(this.closeButton);

		JPanel interfacePanel = new JPanel();
		GridBagLayout interfaceLayout = new GridBagLayout();
		GridBagConstraints interfaceConstraints = new GridBagConstraints();
		interfacePanel.setLayout(interfaceLayout);

		// The label text is rewritten by stateChanged to show whether the ratio slider is
		// compressing, expanding or at 1:1.
		this.ratioLabel = new JLabel("Ratio (compress):");
		this.ratioLabel.setFont(Fonts.getSansSerif());
		interfaceConstraints.gridx = 0;
		interfaceConstraints.gridy = 0;
		interfaceConstraints.weightx = 0.0;
		interfaceConstraints.weighty = 1.0;
		interfaceConstraints.fill = GridBagConstraints.HORIZONTAL;
		interfaceConstraints.anchor = GridBagConstraints.NORTHWEST;
		interfaceLayout.setConstraints(this.ratioLabel, interfaceConstraints);
		interfacePanel.add(this.ratioLabel);

		// The ratio field is disabled and has no listeners: it only displays the ratio formatted
		// by stateChanged, so the ratio can be changed only with the slider.
		this.ratioField = new JTextField(8);
		this.ratioField.setText("1.0:1.0");
		this.ratioField.setEnabled(false);
		this.ratioField.setToolTipText("Enter compression / expansion ratio");
		interfaceConstraints.gridx = 1;
		interfaceConstraints.insets.left = 5;
		interfaceLayout.setConstraints(this.ratioField, interfaceConstraints);
		interfacePanel.add(this.ratioField);

		// Label tables map slider positions to the components drawn under the ticks. Ratio
		// positions 0, 50, 90, 130 and 180 match the mapping in stateChanged: 50 gives 100-50 =
		// 50, which is 5:1, and 130 gives 130-80 = 50, which is 1:5.
		Hashtable ratios = new Hashtable();
		ratios.put(new Integer(0), new SliderLabel2(this, "10:1"));
		ratios.put(new Integer(50), new SliderLabel2(this, "5:1"));
		ratios.put(new Integer(90), new SliderLabel2(this, "1:1"));
		ratios.put(new Integer(130), new SliderLabel2(this, "1:5"));
		ratios.put(new Integer(180), new SliderLabel2(this, "1:10"));

		// The ratio slider has minor ticks only, so every labelled point comes from the table
		// above.
		this.ratioSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 180, 90);
		this.ratioSlider.setMinorTickSpacing(5);
		this.ratioSlider.setPaintTicks(true);
		this.ratioSlider.setPaintLabels(true);
		this.ratioSlider.setFont(Fonts.getArial9());
		this.ratioSlider.setLabelTable(ratios);
		this.ratioSlider.addChangeListener(this);
		this.ratioSlider.addFocusListener(this);
		this.ratioSlider.setToolTipText("Change compression / expansion ratio");
		interfaceConstraints.gridx = 2;
		interfaceConstraints.weightx = 1.0;
		interfaceLayout.setConstraints(this.ratioSlider, interfaceConstraints);
		interfacePanel.add(this.ratioSlider);

		JLabel thresholdLabel = new JLabel("Threshold (VU):");
		thresholdLabel.setFont(Fonts.getSansSerif());
		interfaceConstraints.gridx = 0;
		interfaceConstraints.gridy = 1;
		interfaceConstraints.weightx = 0.0;
		// From this row on, insets.top = 5 stays in interfaceConstraints. insets.left alternates
		// between 0 for labels and 5 for fields, and each slider inherits 5 from its field.
		interfaceConstraints.insets.top = 5;
		interfaceConstraints.insets.left = 0;
		interfaceLayout.setConstraints(thresholdLabel, interfaceConstraints);
		interfacePanel.add(thresholdLabel);

		// The threshold field and the others below are applied both on Enter (actionPerformed) and
		// on focus loss (focusLost) with the same checks.
		this.thresholdField = new JTextField(3);
		this.thresholdField.setText("-30");
		this.thresholdField.addFocusListener(this);
		this.thresholdField.addActionListener(this);
		this.thresholdField.setToolTipText("Enter compressor threshold");
		interfaceConstraints.gridx = 1;
		interfaceConstraints.insets.left = 5;
		interfaceLayout.setConstraints(this.thresholdField, interfaceConstraints);
		interfacePanel.add(this.thresholdField);

		Hashtable thresholds = new Hashtable();
		thresholds.put(new Integer(-50), new SliderLabel2(this, "-50"));
		thresholds.put(new Integer(-40), new SliderLabel2(this, "-40"));
		thresholds.put(new Integer(-30), new SliderLabel2(this, "-30"));
		thresholds.put(new Integer(-20), new SliderLabel2(this, "-20"));
		thresholds.put(new Integer(-10), new SliderLabel2(this, "-10"));
		thresholds.put(new Integer(0), new SliderLabel2(this, "0"));

		this.thresholdSlider = new JSlider(SwingConstants.HORIZONTAL, -50, 0, -30);
		this.thresholdSlider.setMajorTickSpacing(10);
		this.thresholdSlider.setMinorTickSpacing(2);
		this.thresholdSlider.setPaintTicks(true);
		this.thresholdSlider.setPaintLabels(true);
		this.thresholdSlider.setFont(Fonts.getArial9());
		this.thresholdSlider.setLabelTable(thresholds);
		this.thresholdSlider.addChangeListener(this);
		this.thresholdSlider.addFocusListener(this);
		this.thresholdSlider.setToolTipText("Change compressor threshold");
		interfaceConstraints.gridx = 2;
		interfaceConstraints.weightx = 1.0;
		interfaceLayout.setConstraints(this.thresholdSlider, interfaceConstraints);
		interfacePanel.add(this.thresholdSlider);

		JLabel attackLabel = new JLabel("Attack (ms):");
		attackLabel.setFont(Fonts.getSansSerif());
		interfaceConstraints.gridx = 0;
		interfaceConstraints.gridy = 2;
		interfaceConstraints.weightx = 0.0;
		interfaceConstraints.insets.left = 0;
		interfaceLayout.setConstraints(attackLabel, interfaceConstraints);
		interfacePanel.add(attackLabel);

		this.attackField = new JTextField(5);
		this.attackField.setText("0.25");
		this.attackField.addFocusListener(this);
		this.attackField.addActionListener(this);
		this.attackField.setToolTipText("Enter compressor attack");
		interfaceConstraints.gridx = 1;
		interfaceConstraints.insets.left = 5;
		interfaceLayout.setConstraints(this.attackField, interfaceConstraints);
		interfacePanel.add(this.attackField);

		// Attack keys are in tenths of a millisecond, so key 400 is labelled 40 ms.
		Hashtable attackTimes = new Hashtable();
		attackTimes.put(new Integer(0), new SliderLabel2(this, "0"));
		attackTimes.put(new Integer(400), new SliderLabel2(this, "40"));
		attackTimes.put(new Integer(800), new SliderLabel2(this, "80"));
		attackTimes.put(new Integer(1200), new SliderLabel2(this, "120"));
		attackTimes.put(new Integer(1600), new SliderLabel2(this, "160"));
		attackTimes.put(new Integer(2000), new SliderLabel2(this, "200"));

		// The initial position 20 is 2.0 ms. invoke or loadPreset overwrite it from the effect
		// before the dialog is packed.
		this.attackSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 2000, 20);
		this.attackSlider.setMajorTickSpacing(400);
		this.attackSlider.setMinorTickSpacing(80);
		this.attackSlider.setPaintTicks(true);
		this.attackSlider.setPaintLabels(true);
		this.attackSlider.setFont(Fonts.getArial9());
		this.attackSlider.setLabelTable(attackTimes);
		this.attackSlider.addChangeListener(this);
		this.attackSlider.addFocusListener(this);
		this.attackSlider.setToolTipText("Change compressor attack");
		interfaceConstraints.gridx = 2;
		interfaceConstraints.weightx = 1.0;
		interfaceLayout.setConstraints(this.attackSlider, interfaceConstraints);
		interfacePanel.add(this.attackSlider);

		JLabel releaseLabel = new JLabel("Release (ms):");
		releaseLabel.setFont(Fonts.getSansSerif());
		interfaceConstraints.gridx = 0;
		interfaceConstraints.gridy = 3;
		interfaceConstraints.weightx = 0.0;
		interfaceConstraints.insets.left = 0;
		interfaceLayout.setConstraints(releaseLabel, interfaceConstraints);
		interfacePanel.add(releaseLabel);

		this.releaseField = new JTextField(5);
		this.releaseField.setText("50");
		this.releaseField.addFocusListener(this);
		this.releaseField.addActionListener(this);
		this.releaseField.setToolTipText("Enter compressor release");
		interfaceConstraints.gridx = 1;
		interfaceConstraints.insets.left = 5;
		interfaceLayout.setConstraints(this.releaseField, interfaceConstraints);
		interfacePanel.add(this.releaseField);
		
		// Release keys are plain milliseconds, so keys and labels match.
		Hashtable releaseTimes = new Hashtable();
		releaseTimes.put(new Integer(0), new SliderLabel2(this, "0"));
		releaseTimes.put(new Integer(1000), new SliderLabel2(this, "1000"));
		releaseTimes.put(new Integer(2000), new SliderLabel2(this, "2000"));
		releaseTimes.put(new Integer(3000), new SliderLabel2(this, "3000"));
		releaseTimes.put(new Integer(4000), new SliderLabel2(this, "4000"));
		releaseTimes.put(new Integer(5000), new SliderLabel2(this, "5000"));
		
		this.releaseSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 5000, 50);
		this.releaseSlider.setMajorTickSpacing(1000);
		this.releaseSlider.setMinorTickSpacing(200);
		this.releaseSlider.setPaintTicks(true);
		this.releaseSlider.setPaintLabels(true);
		this.releaseSlider.setFont(Fonts.getArial9());
		this.releaseSlider.setLabelTable(releaseTimes);
		this.releaseSlider.addChangeListener(this);
		this.releaseSlider.addFocusListener(this);
		releaseSlider.setToolTipText("Change compressor release");
		interfaceConstraints.gridx = 2;
		interfaceConstraints.weightx = 1.0;
		interfaceLayout.setConstraints(this.releaseSlider, interfaceConstraints);
		interfacePanel.add(this.releaseSlider);
		
		
		JLabel gainLabel = new JLabel("Output (dB):");
		gainLabel.setFont(Fonts.getSansSerif());
		interfaceConstraints.gridx = 0;
		interfaceConstraints.gridy = 4;
		interfaceConstraints.weightx = 0.0;
		interfaceConstraints.insets.left = 0;
		interfaceLayout.setConstraints(gainLabel, interfaceConstraints);
		interfacePanel.add(gainLabel);

		this.gainField = new JTextField(5);
		this.gainField.setText("0");
		this.gainField.addFocusListener(this);
		this.gainField.addActionListener(this);
		this.gainField.setToolTipText("Enter compressor output gain");
		interfaceConstraints.gridx = 1;
		interfaceConstraints.insets.left = 5;
		interfaceLayout.setConstraints(this.gainField, interfaceConstraints);
		interfacePanel.add(this.gainField);

		// Gain keys are in tenths of a dB, so key -200 is labelled -20.
		Hashtable gains = new Hashtable();
		gains.put(new Integer(-200), new SliderLabel2(this, "-20"));
		gains.put(new Integer(-100), new SliderLabel2(this, "-10"));
		gains.put(new Integer(0), new SliderLabel2(this, "0"));
		gains.put(new Integer(100), new SliderLabel2(this, "10"));
		gains.put(new Integer(200), new SliderLabel2(this, "20"));

		this.gainSlider = new JSlider(SwingConstants.HORIZONTAL, -200, 200, 0);
		this.gainSlider.setMajorTickSpacing(100);
		this.gainSlider.setMinorTickSpacing(20);
		this.gainSlider.setPaintTicks(true);
		this.gainSlider.setPaintLabels(true);
		this.gainSlider.setFont(Fonts.getArial9());
		this.gainSlider.setLabelTable(gains);
		this.gainSlider.addChangeListener(this);
		this.gainSlider.addFocusListener(this);
		this.gainSlider.setToolTipText("Change compressor output gain");
		interfaceConstraints.gridx = 2;
		interfaceConstraints.weightx = 1.0;
		interfaceLayout.setConstraints(this.gainSlider, interfaceConstraints);
		interfacePanel.add(this.gainSlider);

		// insets.right is reset to 0 because the close button's cell left it at 5.
		mainConstraints.gridx = 0;
		mainConstraints.gridy = 1;
		mainConstraints.weightx = 1.0;
		mainConstraints.weighty = 1.0;
		mainConstraints.fill = GridBagConstraints.BOTH;
		mainConstraints.anchor = GridBagConstraints.NORTHWEST;
		mainConstraints.insets.right = 0;
		mainConstraints.insets.left = 5;
		mainConstraints.insets.top = 10;
		mainConstraints.insets.bottom = 5;
		mainLayout.setConstraints(interfacePanel, mainConstraints);
		mainPanel.add(interfacePanel);

		JPanel buttonsPanel = new JPanel();
		// The bypass checkbox sits at the top of a vertical box.
		buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.Y_AXIS));

		this.bypassBox = new JCheckBox("Bypass");
		this.bypassBox.setFont(Fonts.getSansSerif());
		this.bypassBox.addActionListener(this);
		this.bypassBox.setToolTipText("Select to bypass this effect");
		buttonsPanel.add(this.bypassBox);

		// The filler panel below the checkbox can grow, so BoxLayout gives it the spare height
		// instead of centering or stretching the checkbox.
		JPanel filler = new JPanel();
		buttonsPanel.add(filler);

		mainConstraints.gridx = 1;
		mainConstraints.gridy = 1;
		mainConstraints.weightx = 0.0;
		mainConstraints.weighty = 1.0;
		mainConstraints.insets.top = 5;
		mainConstraints.insets.left = 5;
		mainConstraints.insets.bottom = 5;
		mainConstraints.insets.right = 5;
		mainLayout.setConstraints(buttonsPanel, mainConstraints);
		mainPanel.add(buttonsPanel);

		getContentPane().add(mainPanel);

		// These fields must be set before invoke or loadPreset runs. The setValue calls there fire
		// stateChanged, which writes to this.effect.
		this.effect = effect;
		this.trackList = trackList;
		this.trackCombo = trackCombo;
		this.trackIndex = trackIndex;
		this.previousValue = 0;

		// A disabled combo means there is no preset to load, so the effect's own values are shown
		// instead; loadPreset(false) pushes no undo entry while the dialog opens.
		if (usePreset && this.presetPanel.getPresetCombo().isEnabled()) {
			this.loadPreset(false);
		} else {
			this.invoke();
		}

		pack();
	}

	/**
	 * Handles Enter in the title and value fields, button clicks, bypass toggles and preset
	 * selection. The field branches repeat the checks in focusLost, so a value is applied
	 * whichever way editing ends.
	 */
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.closeButton.getCloseButton()) {
			this.dispose();
		} else if (e.getSource() == this.presetPanel.getTitleField()) {
			// The undo manager is handed the effect only when the name really changes, but the
			// rename and list rewrite below run either way.
			if (!this.effect.getName().equals(this.presetPanel.getTitleField().getText())) {
				Object undoBuffer[] = new Object[1];
				undoBuffer[0] = this.effect;
				RampFunction.undoManager.push(undoBuffer, "Undo Compressor Title");
			}

			this.effect.setName(this.presetPanel.getTitleField().getText());

			if (this.trackList != null) {
				String newListData[];
				// The selection is saved first because setListData replaces the model and clears
				// the selection; it is restored after the rewrite.
				int selectedIndex = this.trackList.getSelectedIndex();
				String existingListData[] = new String[this.trackList.getModel().getSize()];

				for (int i = 0; i < existingListData.length; i++) {
					existingListData[i] = (String) this.trackList.getModel().getElementAt(i);
				}

				newListData = new String[existingListData.length];

				for (int i = 0; i < newListData.length; i++) {
					newListData[i] = existingListData[i];
				}

				// Only the entry at trackIndex is replaced, so trackIndex must be a valid position
				// in the list.
				newListData[this.trackIndex] = this.presetPanel.getTitleField().getText();
				this.trackList.setListData(newListData);
				this.trackList.setSelectedIndex(selectedIndex);
			}

			if (this.trackCombo != null) {
				String newListData[];
				int selectedIndex = this.trackCombo.getSelectedIndex();
				String existingListData[] = new String[this.trackCombo.getModel().getSize()];

				for (int i = 0; i < existingListData.length; i++) {
					existingListData[i] = (String) this.trackCombo.getModel().getElementAt(i);
				}

				newListData = new String[existingListData.length];

				for (int i = 0; i < newListData.length; i++) {
					newListData[i] = existingListData[i];
				}

				newListData[this.trackIndex] = this.presetPanel.getTitleField().getText();
				// Rebuilding the combo item by item resets its selection, so the saved index is
				// put back afterward.
				this.trackCombo.removeAllItems();

				for (int i = 0; i < newListData.length; i++) {
					this.trackCombo.addItem(newListData[i]);
				}

				this.trackCombo.setSelectedIndex(selectedIndex);
			}
		} else if (e.getSource() == this.thresholdField) {
			int threshold;

			// Text that fails the decimal check is rejected, and focus goes back to the field so
			// the user can correct it.
			if (!TempoSettings.isDecimalText(this.thresholdField.getText())) {
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				this.thresholdField.grabFocus();
				return;
			} else if ((threshold = (int)Float.parseFloat(this.thresholdField.getText())) > 0) {
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				this.thresholdField.grabFocus();
				return;
			} else if (this.effect.getThreshold() != threshold) {
				Object undoBuffer[] = new Object[1];
				undoBuffer[0] = this.effect;
				RampFunction.undoManager.push(undoBuffer, "Undo Compressor Threshold");
			}

			// setValue fires stateChanged when the position changes, which rewrites the field and
			// sets the effect. The explicit setThreshold after it makes the typed value the one
			// stored.
			this.thresholdSlider.setValue(threshold);
			this.effect.setThreshold(threshold);
		} else if (e.getSource() == this.attackField) {
			float attack;

			if (!TempoSettings.isDecimalText(this.attackField.getText())) {
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				this.attackField.grabFocus();
				return;
			} else if ((attack = Float.parseFloat(this.attackField.getText())) < 0) {
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				this.attackField.grabFocus();
				return;
			} else if (this.effect.getAttackTime() != attack) {
				Object undoBuffer[] = new Object[1];
				undoBuffer[0] = this.effect;
				RampFunction.undoManager.push(undoBuffer, "Undo Compressor Attack");
			}

			// The slider works in tenths, so 0.25 ms becomes position 2. stateChanged then writes
			// 0.2 into the field and effect, and the next line sets the effect to 0.25.
			this.attackSlider.setValue((int) (attack * 10.0F));
			this.effect.setAttackTime(attack);
		} else if (e.getSource() == this.releaseField) {
			int release;

			// Release accepts only integer text, and a negative result is rejected after parsing.
			if (!TempoSettings.isSignedInteger(this.releaseField.getText())) {
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				this.releaseField.grabFocus();
				return;
			} else if ((release = Integer.parseInt(this.releaseField.getText())) < 0) {
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				this.releaseField.grabFocus();
				return;
			} else if (this.effect.getReleaseTime() != release) {
				Object undoBuffer[] = new Object[1];
				undoBuffer[0] = this.effect;
				RampFunction.undoManager.push(undoBuffer, "Undo Compressor Release");
			}

			this.releaseSlider.setValue(release);
			this.effect.setReleaseTime(release);
		} else if (e.getSource() == this.gainField) {
			float gain;

			// Gain is checked only for decimal text, not for range; the slider clamps at ±20 dB,
			// but the effect gets the typed value.
			if (!TempoSettings.isDecimalText(this.gainField.getText())) {
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				this.gainField.grabFocus();
				return;
			}

			gain = Float.parseFloat(this.gainField.getText());

			if (this.effect.getMakeupGain() != gain) {
				Object undoBuffer[] = new Object[1];
				undoBuffer[0] = this.effect;
				RampFunction.undoManager.push(undoBuffer, "Undo Compressor Gain");
			}

			// Tenths of a dB: gain 3.5 becomes slider position 35.
			this.gainSlider.setValue((int) (gain * 10.0F));
			this.effect.setMakeupGain(gain);
		} else if (e.getSource() == this.bypassBox) {
			// The checkbox has already toggled when this runs, so comparing it with the effect
			// shows whether the state really changed.
			if (this.effect.isBypassed() == this.bypassBox.isSelected()) {
				// state unchanged, nothing to record
				return;
			} else {
				Object undoBuffer[] = new Object[1];
				undoBuffer[0] = this.effect;
				RampFunction.undoManager.push(undoBuffer, "Undo Compressor Bypass");
			}

			this.effect.setBypassed(this.bypassBox.isSelected());
		} else if (e.getSource() == this.presetPanel.getSavePresetButton()) {
			// The save dialog opens in the relative presets directory, and the file filter is
			// built with this window and a zero type byte.
			JFileChooser saveDialog = new JFileChooser("presets/");
			saveDialog.addChoosableFileFilter(new Preset9FileFilter(this, (byte) 0));
			int result = saveDialog.showSaveDialog(this);
			if (result == JFileChooser.APPROVE_OPTION) {
				try {
					int dot;
					String filename = saveDialog.getSelectedFile().getPath();
					String name = saveDialog.getSelectedFile().getName();
					String ext = null;
					String smallExt;
					dot = filename.lastIndexOf('.');
					// The required extension is the string "kp" followed by 9.
					smallExt = (new StringBuilder()).append("kp").append(Integer.toString(9)).toString();
					// An extension counts only if the dot is neither the first nor the last
					// character; it is lowercased before comparison.
					if (dot > 0 && dot < filename.length() - 1) {
						ext = filename.substring(dot + 1).toLowerCase();
					}
					// For example, "mine" becomes "mine.kp9" and "mine.txt" becomes
					// "mine.txt.kp9", while "mine.KP9" is kept as typed. The bare name gets the
					// same suffix for the combo entry.
					if (ext == null) {
						filename = (new StringBuilder()).append(filename).append(".").toString();
						name = (new StringBuilder()).append(name).append(".").toString();
						filename = (new StringBuilder()).append(filename).append(smallExt).toString();
						name = (new StringBuilder()).append(name).append(smallExt).toString();
					} else if (!ext.equals(smallExt)) {
						filename = (new StringBuilder()).append(filename).append(".").toString();
						name = (new StringBuilder()).append(name).append(".").toString();
						filename = (new StringBuilder()).append(filename).append(smallExt).toString();
						name = (new StringBuilder()).append(name).append(smallExt).toString();
					}
					File checkFile = new File(filename);
					boolean overwrite = false;
					// Overwriting requires a Yes, and the dialog defaults to No; any other answer
					// abandons the save.
					if (checkFile.exists()) {
						Object text[] = new Object[2];
						text[0] = "Yes";
						text[1] = "No";
						int answer = JOptionPane.showOptionDialog(this, "The specified file already exists.  Do you want to save over it?", "Save", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, text, text[1]);
						if (answer != JOptionPane.YES_OPTION) {
							return;
						}
						overwrite = true;
					}
					// The effect serializes its settings with saveExtra; loadPreset reads them
					// back with loadExtra.
					ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(filename));
					this.effect.saveExtra(out);
					out.flush();
					out.close();
					// An overwritten file already has a combo entry, so only a new name is added.
					if (!overwrite) {
						this.presetPanel.getPresetCombo().addItem(name);
					}
					this.presetPanel.getPresetCombo().setEnabled(true);
					// "None" is the placeholder entry used when no preset exists. If a real preset
					// was already selected, the new one is selected, which fires the combo's
					// action and reloads it through loadPreset.
					if (!((String) this.presetPanel.getPresetCombo().getSelectedItem()).equals("None")) {
						if (!overwrite) {
							this.presetPanel.getPresetCombo().setSelectedIndex(this.presetPanel.getPresetCombo().getItemCount() - 1);
						}
						return;
					}
					// The combo held only "None" plus the new entry, so the new one at index 1 is
					// selected before the placeholder at index 0 is removed.
					this.presetPanel.getPresetCombo().setSelectedIndex(1);
					this.presetPanel.getPresetCombo().removeItemAt(0);
				} catch (FileNotFoundException fnfe) {
					JOptionPane.showMessageDialog(this, "Detected an error when attempting to save the preset", "Error", JOptionPane.ERROR_MESSAGE);
				} catch (IOException ioe) {
					JOptionPane.showMessageDialog(this, "Detected an error when attempting to save the preset", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		} else if (e.getSource() == this.presetPanel.getDeletePresetButton()) {
			// The selected preset name is resolved by the preset panel; null means there is
			// nothing to delete.
			String selection = this.presetPanel.getSelectedPreset();
			if (selection == null) {
				JOptionPane.showMessageDialog(this, "Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE);
			} else {
				// Preset paths are always "presets/" plus the selected name, matching loadPreset.
				File deleteFile = new File(new StringBuilder().append("presets/").append(selection).toString());
				if (deleteFile.exists()) {
					Object text[] = new Object[2];
					text[0] = "Yes";
					text[1] = "No";
					int answer = JOptionPane.showOptionDialog(this, "This preset will no longer be available.  Do you want to continue?", "Continue", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, text, text[1]);
					if (answer == JOptionPane.YES_OPTION) {
						if (!deleteFile.delete()) {
							JOptionPane.showMessageDialog(this, "Error deleting preset file", "Error", JOptionPane.ERROR_MESSAGE);
						}
						// With more than one entry, the deleted preset's entry is removed from the
						// combo.
						if (this.presetPanel.getPresetCombo().getItemCount() > 1) {
							this.presetPanel.getPresetCombo().removeItemAt(this.presetPanel.getPresetCombo().getSelectedIndex());
						} else {
							// With only one entry left, the combo is disabled and "None" is added
							// before the last entry is removed, so the combo is never empty during
							// the swap.
							this.presetPanel.getPresetCombo().setEnabled(false);
							this.presetPanel.getPresetCombo().addItem("None");
							this.presetPanel.getPresetCombo().removeItemAt(0);
						}
					}
				} else {
					JOptionPane.showMessageDialog(this, "Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		} else if (e.getSource() == this.presetPanel.getPresetCombo()) {
			// Picking a preset in the combo loads it and pushes an undo entry first.
			this.loadPreset(true);
		}
	}

	/**
	 * Only sliders record a starting value; fields compare against the effect directly when they
	 * lose focus.
	 */
	public final void focusGained(FocusEvent e) {
		if (e.getSource() == this.ratioSlider) {
			this.previousValue = this.ratioSlider.getValue();
		} else if (e.getSource() == this.thresholdSlider) {
			this.previousValue = this.thresholdSlider.getValue();
		} else if (e.getSource() == this.attackSlider) {
			this.previousValue = this.attackSlider.getValue();
		} else if (e.getSource() == this.releaseSlider) {
			this.previousValue = this.releaseSlider.getValue();
		} else if (e.getSource() == this.gainSlider) {
			this.previousValue = this.gainSlider.getValue();
		}
	}

	/**
	 * Applies field edits when they lose focus, and records one undo step per slider focus
	 * session, however many intermediate positions stateChanged applied.
	 */
	public final void focusLost(FocusEvent e) {
		float ratioComp, ratioExp;
		int value;

		// Same rename logic as the title branch of actionPerformed.
		if (e.getSource() == this.presetPanel.getTitleField()) {
			if (!this.effect.getName().equals(this.presetPanel.getTitleField().getText())) {
				Object undoBuffer[] = new Object[1];
				undoBuffer[0] = this.effect;
				RampFunction.undoManager.push(undoBuffer, "Undo Compressor Title");
			}

			this.effect.setName(this.presetPanel.getTitleField().getText());

			if (this.trackList != null) {
				String newListData[];
				int selectedIndex = this.trackList.getSelectedIndex();
				String existingListData[] = new String[this.trackList.getModel().getSize()];

				for (int i = 0; i < existingListData.length; i++) {
					existingListData[i] = (String) this.trackList.getModel().getElementAt(i);
				}

				newListData = new String[existingListData.length];

				for (int i = 0; i < newListData.length; i++) {
					newListData[i] = existingListData[i];
				}

				newListData[this.trackIndex] = this.presetPanel.getTitleField().getText();
				this.trackList.setListData(newListData);
				this.trackList.setSelectedIndex(selectedIndex);
			}

			if (this.trackCombo != null) {
				String newListData[];
				int selectedIndex = this.trackCombo.getSelectedIndex();
				String existingListData[] = new String[this.trackCombo.getModel().getSize()];

				for (int i = 0; i < existingListData.length; i++) {
					existingListData[i] = (String) this.trackCombo.getModel().getElementAt(i);
				}

				newListData = new String[existingListData.length];

				for (int i = 0; i < newListData.length; i++) {
					newListData[i] = existingListData[i];
				}

				newListData[this.trackIndex] = this.presetPanel.getTitleField().getText();
				this.trackCombo.removeAllItems();

				for (int i = 0; i < newListData.length; i++) {
					this.trackCombo.addItem(newListData[i]);
				}

				this.trackCombo.setSelectedIndex(selectedIndex);
			}
		} else if (e.getSource() == this.thresholdField) {
			int threshold;

			if (!TempoSettings.isDecimalText(this.thresholdField.getText())) {
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				this.thresholdField.grabFocus();
				return;
			} else if ((threshold = (int)Float.parseFloat(this.thresholdField.getText())) > 0) {
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				this.thresholdField.grabFocus();
				return;
			} else if (this.effect.getThreshold() != threshold) {
				Object undoBuffer[] = new Object[1];
				undoBuffer[0] = this.effect;
				RampFunction.undoManager.push(undoBuffer, "Undo Compressor Threshold");
			}

			this.thresholdSlider.setValue(threshold);
			this.effect.setThreshold(threshold);
		} else if (e.getSource() == this.attackField) {
			float attack;

			if (!TempoSettings.isDecimalText(this.attackField.getText())) {
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				this.attackField.grabFocus();
				return;
			} else if ((attack = Float.parseFloat(this.attackField.getText())) < 0) {
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				this.attackField.grabFocus();
				return;
			} else if (this.effect.getAttackTime() != attack) {
				Object undoBuffer[] = new Object[1];
				undoBuffer[0] = this.effect;
				RampFunction.undoManager.push(undoBuffer, "Undo Compressor Attack");
			}

			this.attackSlider.setValue((int) (attack * 10.0F));
			this.effect.setAttackTime(attack);
		} else if (e.getSource() == this.releaseField) {
			int release;

			if (!TempoSettings.isSignedInteger(this.releaseField.getText())) {
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				this.releaseField.grabFocus();
				return;
			} else if ((release = Integer.parseInt(this.releaseField.getText())) < 0) {
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				this.releaseField.grabFocus();
				return;
			} else if (this.effect.getReleaseTime() != release) {
				Object undoBuffer[] = new Object[1];
				undoBuffer[0] = this.effect;
				RampFunction.undoManager.push(undoBuffer, "Undo Compressor Release");
			}

			this.releaseSlider.setValue(release);
			this.effect.setReleaseTime(release);
		} else if (e.getSource() == this.gainField) {
			float gain;

			if (!TempoSettings.isDecimalText(this.gainField.getText())) {
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				this.gainField.grabFocus();
				return;
			}

			gain = Float.parseFloat(this.gainField.getText());

			if (this.effect.getMakeupGain() != gain) {
				Object undoBuffer[] = new Object[1];
				undoBuffer[0] = this.effect;
				RampFunction.undoManager.push(undoBuffer, "Undo Compressor Gain");
			}

			this.gainSlider.setValue((int) (gain * 10.0F));
			this.effect.setMakeupGain(gain);
		} else if (e.getSource() == this.ratioSlider) {
			// The effect already holds the new ratio from stateChanged. It is set back to the
			// ratio at previousValue, handed to the undo manager, then set to the ratio at the
			// current position.
			if ((value = this.ratioSlider.getValue()) != previousValue) {
				ratioComp = ratioExp = 1.0F;

				// Same mapping as stateChanged. For example, previousValue 50 gives ratio
				// (100-50)/10 = 5 with mode 1, and previousValue 130 gives ratio 1 with mode
				// (130-80)/10 = 5.
				if (this.previousValue != 90) {
					if (this.previousValue < 90) {
						ratioComp = (100 - this.previousValue) / 10.0F;
					} else if (this.previousValue > 90) {
						ratioExp = (this.previousValue - 80) / 10.0F;
					}
				}

				// Both values are truncated to int, so position 85 gives 1.5, which becomes ratio
				// 1, the same as 1:1.
				this.effect.setRatio((int) ratioComp);
				this.effect.setMode((int) ratioExp);

				Object undoBuffer[] = new Object[1];
				undoBuffer[0] = this.effect;
				RampFunction.undoManager.push(undoBuffer, "Undo Compressor Ratio");

				// Both values are reset to 1 so the side of 90 that is not used stays at 1.
				ratioComp = ratioExp = 1.0F;

				if (value != 90) {
					if (value < 90) {
						ratioComp = (100 - value) / 10.0F;
					} else if (value > 90) {
						ratioExp = (value - 80) / 10.0F;
					}
				}

				this.effect.setRatio((int) ratioComp);
				this.effect.setMode((int) ratioExp);
			}
		} else if (e.getSource() == this.thresholdSlider) {
			// Threshold positions are the threshold values, so previousValue is restored directly
			// before the undo push.
			if ((value = this.thresholdSlider.getValue()) != previousValue) {
				this.effect.setThreshold(previousValue);

				Object undoBuffer[] = new Object[1];
				undoBuffer[0] = this.effect;
				RampFunction.undoManager.push(undoBuffer, "Undo Compressor Threshold");

				this.effect.setThreshold(value);
			}
		} else if (e.getSource() == this.attackSlider) {
			// Attack positions are tenths, so previousValue 25 restores 2.5 ms before the push,
			// and the new position is applied the same way.
			if ((value = this.attackSlider.getValue()) != previousValue) {
				float attack = previousValue / 10.0F;
				this.effect.setAttackTime(attack);

				Object undoBuffer[] = new Object[1];
				undoBuffer[0] = this.effect;
				RampFunction.undoManager.push(undoBuffer, "Undo Compressor Attack");

				this.effect.setAttackTime(value / 10.0F);
			}
		} else if (e.getSource() == this.releaseSlider) {
			if ((value = this.releaseSlider.getValue()) != previousValue) {
				// Release positions are milliseconds and are used as they are.
				this.effect.setReleaseTime(previousValue);

				Object undoBuffer[] = new Object[1];
				undoBuffer[0] = this.effect;
				RampFunction.undoManager.push(undoBuffer, "Undo Compressor Release");

				this.effect.setReleaseTime(value);
			}
		} else if (e.getSource() == this.gainSlider) {
			if ((value = this.gainSlider.getValue()) != previousValue) {
				// Gain positions are tenths of a dB: previousValue -35 restores -3.5 dB before the
				// push.
				float gain = previousValue / 10.0F;
				this.effect.setMakeupGain(gain);

				Object undoBuffer[] = new Object[1];
				undoBuffer[0] = this.effect;
				RampFunction.undoManager.push(undoBuffer, "Undo Compressor Gain");

				this.effect.setMakeupGain(value / 10.0F);
			}
		}
	}

	/**
	 * Runs on every slider move, including setValue calls from invoke and the field handlers. It
	 * updates the paired field and writes to the effect with no undo entry; undo is handled in
	 * focusLost.
	 */
	public final void stateChanged(ChangeEvent e) {
		float ratioComp, ratioExp;
		int value;
		float dbvalue;

		if (e.getSource() == this.ratioSlider) {
			ratioComp = ratioExp = 1.0F;

			// Position 90 is 1:1: the field shows "1.0:1.0", and ratio and mode stay at 1.
			if ((value = this.ratioSlider.getValue()) == 90) {
				this.ratioField.setText("1.0:1.0");
				this.ratioLabel.setText("Ratio:");
			} else if (value < 90) {
				// Below 90 is compression. For example, position 30 gives 70, so the field shows
				// "7.0:1.0" and the ratio is 7. Position 0 gives 100, which is 10:1.
				value = 100 - value;
				// The value is cast to int before being formatted as a float, so the field always
				// shows a whole number followed by ".0".
				this.ratioField.setText((new StringBuilder()).append(Float.toString((int) (value / 10.0F))).append(":1.0").toString());
				this.ratioLabel.setText("Ratio (compress):");
				ratioComp = value / 10.0F;
			} else if (value > 90) {
				// Above 90 is expansion. For example, position 95 gives 15, which is 1.5; the
				// field shows "1.0:1.0" and the mode is truncated to 1. Position 180 gives 100,
				// which is 1:10.
				value = value - 80;
				this.ratioField.setText((new StringBuilder()).append("1.0:").append(Float.toString((int) (value / 10.0F))).toString());
				this.ratioLabel.setText("Ratio (expand):");
				ratioExp = value / 10.0F;
			}

			// Only one of ratio and mode differs from 1. Ratio carries the compression amount and
			// mode carries the expansion amount.
			this.effect.setRatio((int) ratioComp);
			this.effect.setMode((int) ratioExp);
		} else if (e.getSource() == this.thresholdSlider) {
			value = this.thresholdSlider.getValue();
			this.thresholdField.setText(Integer.toString(value));

			this.effect.setThreshold(value);
		} else if (e.getSource() == this.attackSlider) {
			// Attack position 25 becomes 2.5 ms, and the field shows "2.5".
			dbvalue = this.attackSlider.getValue() / 10.0F;
			this.attackField.setText(Float.toString(dbvalue));

			this.effect.setAttackTime(dbvalue);
		} else if (e.getSource() == this.releaseSlider) {
			value = this.releaseSlider.getValue();
			this.releaseField.setText(Integer.toString(value));

			this.effect.setReleaseTime(value);
		} else if (e.getSource() == this.gainSlider) {
			// Gain position -35 becomes -3.5 dB, and the field shows "-3.5".
			dbvalue = this.gainSlider.getValue() / 10.0F;
			this.gainField.setText(Float.toString(dbvalue));

			this.effect.setMakeupGain(dbvalue);
		}
	}

	/**
	 * Reads the selected preset file into the effect and refreshes the controls. record chooses
	 * whether to push an undo entry first, which the constructor skips and combo selection does
	 * not.
	 */
	private void loadPreset(boolean record) {
		if (this.presetPanel.getPresetCombo().isEnabled()) {
			// The effect is handed to the undo manager before loadExtra changes it, so the entry
			// is pushed even if the read then fails.
			if (record) {
				Object undoBuffer[] = new Object[1];
				undoBuffer[0] = this.effect;
				RampFunction.undoManager.push(undoBuffer, "Undo Compressor Preset");
			}

			// The path is built from whatever the preset panel reports as selected.
			String selection = this.presetPanel.getSelectedPreset();
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(new StringBuilder().append("presets/").append(selection).toString()));
				// loadExtra is the reading counterpart of saveExtra in the save branch.
				this.effect.loadExtra(in);
				in.close();
				// invoke runs only after a successful read; on an IOException the controls keep
				// their old values.
				this.invoke();
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(this, "Detected an error when attempting to read the preset", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Copies the effect's state into the controls. Each setValue that changes a slider's position
	 * fires stateChanged, which also updates the paired field and writes the value back to the
	 * effect.
	 */
	public final void invoke() {
		this.presetPanel.getTitleField().setText(this.effect.getName());
		// slider positions below 90 compress, above 90 expand
		if (this.effect.getRatio() == 1 && this.effect.getMode() == 1) {
			this.ratioSlider.setValue(90);
		} else if (this.effect.getRatio() > 1) {
			this.ratioSlider.setValue(100 - (this.effect.getRatio() * 10));
		} else {
			// Mode 5 gives position 50 + 80 = 130, the reverse of stateChanged's value - 80.
			this.ratioSlider.setValue((this.effect.getMode() * 10) + 80);
		}
		this.thresholdSlider.setValue(this.effect.getThreshold());
		// Attack and gain are scaled to tenths, and the cast truncates: 0.25 ms becomes position
		// 2, and 3.57 dB becomes position 35.
		this.attackSlider.setValue((int) (this.effect.getAttackTime() * 10.0F));
		this.releaseSlider.setValue(this.effect.getReleaseTime());
		this.gainSlider.setValue((int) (this.effect.getMakeupGain() * 10.0F));
		// setSelected fires no ActionEvent, so syncing the checkbox here pushes no bypass undo
		// entry.
		this.bypassBox.setSelected(this.effect.isBypassed());
	}
}
