/*
 * Builds and runs the chorus effect dialog, keeping its controls and the Chorus model in step.
 * Spinner changes in stateChanged write to the model straight away, mirror to the other channel
 * while channels are locked, and keep each channel's minimum delay at or below its maximum. Undo
 * entries are pushed on focus loss, checkbox actions and preset loads rather than on every spinner
 * tick, using values saved on focus gain. Presets are serialized into a presets folder through the
 * model's saveExtra and loadExtra, and invoke copies the model back into every control.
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
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to every control it builds and is also a Callback whose invoke refreshes the controls
 * from the model.
 */
public final class ChorusDialog
	extends TrackedDialog
	implements Callback, ActionListener, FocusListener, ItemListener, ChangeListener
{
	private ChorusSettingsPanel leftChannel;
	private ChorusSettingsPanel rightChannel;
	private EffectOptionsPanel options;
	private CloseButtonPanel closeBar;
	private PresetPanel presetPanel;
	private Chorus chorus;

	/**
	 * External views whose entry at position index shows this effect's name; either may be null,
	 * and a rename rewrites only that entry.
	 */
	private JList list;
	private JComboBox comboBox;
	private int index;
	/**
	 * Value of the focused spinner, taken in focusGained, so focusLost can rebuild the state from
	 * before the edit for the undo entry.
	 */
	private float previousValue;
	/**
	 * Value of the partner delay spinner taken with previousValue, because a delay edit can also
	 * clamp the other delay of the same channel.
	 */
	private float previousValue2;
	
	
	/**
	 * When load is true and the preset combo is enabled, the selected preset is read with no undo
	 * entry; otherwise invoke fills the controls from the chorus as it is.
	 */
	public ChorusDialog(Chorus chorus, String effectName, JList list, JComboBox comboBox, int index, boolean load)
	{
		super(RampFunction.mainFrame, chorus);
		EscapeKeyAction escapeKeyAction = new EscapeKeyAction(this);
		this.setTitle("Chorus");
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		JPanel rootPanel = new JPanel();
		GridBagLayout rootLayout = new GridBagLayout();
		GridBagConstraints rootConstraints = new GridBagConstraints();
		rootPanel.setLayout(rootLayout);
		
		this.presetPanel = new PresetPanel(effectName, chorus);
		this.presetPanel.getTitleField().addActionListener(this);
		this.presetPanel.getTitleField().addFocusListener(this);
		this.presetPanel.getSavePresetButton().addActionListener(this);
		this.presetPanel.getDeletePresetButton().addActionListener(this);
		this.presetPanel.getPresetCombo().addActionListener(this);
		rootConstraints.gridx = 0;
		rootConstraints.gridy = 0;
		rootConstraints.weightx = 1.0D;
		rootConstraints.weighty = 0.0D;
		rootConstraints.fill = GridBagConstraints.BOTH;
		rootConstraints.anchor = GridBagConstraints.NORTHWEST;
		rootConstraints.insets.left = 5;
		rootConstraints.insets.top = 5;
		// Preset panel sits top-left and only stretches sideways; the close bar goes beside it and
		// the options under the close bar.
		rootLayout.setConstraints(this.presetPanel, rootConstraints);
		rootPanel.add(this.presetPanel);
		
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel.setLayout(layout);
		
		this.leftChannel = new ChorusSettingsPanel("Left channel");
		this.leftChannel.getRateSpinner().addChangeListener(this);
		this.leftChannel.getRateSpinner().getEditor().getComponent(0).addFocusListener(
				this);
		this.leftChannel.getVoicesSpinner().addChangeListener(this);
		this.leftChannel.getVoicesSpinner().getEditor().getComponent(0).addFocusListener(
				this);
		this.leftChannel.getMaxDelaySpinner().addChangeListener(this);
		this.leftChannel.getMaxDelaySpinner().getEditor().getComponent(0).addFocusListener(
				this);
		this.leftChannel.getMinDelaySpinner().addChangeListener(this);
		this.leftChannel.getMinDelaySpinner().getEditor().getComponent(0).addFocusListener(
				this);
		this.leftChannel.getInvertCheckBox().addActionListener(this);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets.left = 5;
		constraints.insets.top = 5;
		constraints.insets.bottom = 5;
		constraints.weightx = 1.0D;
		constraints.weighty = 1.0D;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.BOTH;
		layout.setConstraints(this.leftChannel, constraints);
		panel.add(this.leftChannel);
		
		this.rightChannel = new ChorusSettingsPanel("Right channel");
		this.rightChannel.getRateSpinner().addChangeListener(this);
		this.rightChannel.getRateSpinner().getEditor().getComponent(0).addFocusListener(
				this);
		this.rightChannel.getVoicesSpinner().addChangeListener(this);
		this.rightChannel.getVoicesSpinner().getEditor().getComponent(0).addFocusListener(
				this);
		this.rightChannel.getMaxDelaySpinner().addChangeListener(this);
		this.rightChannel.getMaxDelaySpinner().getEditor().getComponent(0).addFocusListener(
				this);
		this.rightChannel.getMinDelaySpinner().addChangeListener(this);
		this.rightChannel.getMinDelaySpinner().getEditor().getComponent(0).addFocusListener(
				this);
		this.rightChannel.getInvertCheckBox().addActionListener(this);
		// Right channel reuses the left constraints, moving only gridx and the side insets, so
		// both columns share weights and fill.
		constraints.gridx = 1;
		constraints.insets.left = 10;
		constraints.insets.right = 5;
		layout.setConstraints(this.rightChannel, constraints);
		panel.add(this.rightChannel);
		
		rootConstraints.gridx = 0;
		rootConstraints.gridy = 1;
		rootConstraints.weighty = 1.0D;
		rootLayout.setConstraints(panel, rootConstraints);
		rootPanel.add(panel);
		
		this.closeBar = new CloseButtonPanel();
		this.closeBar.getCloseButton().addActionListener(this);
		// Binds Escape anywhere in the window to the close button's action map entry, so Escape
		// runs escapeKeyAction.
		this.closeBar.getCloseButton().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
		this.closeBar.getCloseButton().getActionMap().put("pressed ESCAPE", escapeKeyAction);
		rootConstraints.gridx = 1;
		rootConstraints.gridy = 0;
		rootConstraints.weightx = 0.0D;
		rootConstraints.weighty = 0.0D;
		rootConstraints.insets.right = 5;
		rootConstraints.insets.top = 5;
		rootConstraints.insets.left = 10;
		rootLayout.setConstraints(this.closeBar, rootConstraints);
		rootPanel.add(this.closeBar);
		
		this.options = new EffectOptionsPanel();
		this.options.addItemListener(this);
		rootConstraints.gridx = 1;
		rootConstraints.gridy = 1;
		rootConstraints.weighty = 1.0D;
		rootConstraints.insets.bottom = 5;
		rootLayout.setConstraints(this.options, rootConstraints);
		rootPanel.add(this.options);
		
		this.getContentPane().add(rootPanel);
		// The model must be stored before loadPreset or invoke below, because setting spinner
		// values there fires stateChanged, which writes into this.chorus.
		this.chorus = chorus;
		
		this.list = list;
		this.comboBox = comboBox;
		this.index = index;
		
		this.previousValue = 0;
		this.previousValue2 = 0;
		
		// A disabled preset combo holds only the placeholder entry, so there is no file to load
		// and the controls come from the model instead.
		if (load && this.presetPanel.getPresetCombo().isEnabled())
			loadPreset(false);
		else
			invoke();
		
		// Packs last so the preferred size reflects the values invoke or loadPreset put into the
		// controls.
		this.pack();
	}
	
	
	
	/**
	 * Applies each spinner change to the model at once with no undo entry; focusLost adds the undo
	 * entry later. Setting the mirrored spinner fires this method again for that spinner, which
	 * writes the same value back; the number model raises no event when a value is set unchanged,
	 * so the echo stops.
	 */
	@Override
	public final void stateChanged(ChangeEvent e)
	{
		if (e.getSource() == this.leftChannel.getRateSpinner())
		{
			Number each = (Number)this.leftChannel.getRateSpinner().getValue();
			// The rate spinner's value is written through the depth setter and the LFO is
			// invalidated, not the delays.
			chorus.setLeftDepth(each.floatValue());
			if (this.options.getLockChannelsBox().isSelected())
			{
				this.rightChannel.getRateSpinner().setValue(each);
				chorus.setRightDepth(each.floatValue());
			}
			this.chorus.invalidateLfo();
		}
		else if (e.getSource() == this.leftChannel.getVoicesSpinner())
		{
			Number each = (Number)this.leftChannel.getVoicesSpinner().getValue();
			chorus.setLeftVoices(each.intValue());
			if (this.options.getLockChannelsBox().isSelected())
			{
				this.rightChannel.getVoicesSpinner().setValue(each);
				chorus.setRightVoices(each.intValue());
			}
			this.chorus.invalidateDelays();
		}
		else if (e.getSource() == this.leftChannel.getMaxDelaySpinner())
		{
			Number each = (Number)this.leftChannel.getMaxDelaySpinner().getValue();
			chorus.setLeftMaxDelay(each.intValue());
			// Keeps min at or below max: with min 10 and max lowered to 8, the min spinner and the
			// model min both become 8.
			if (this.chorus.getLeftMinDelay() > this.chorus.getLeftMaxDelay())
			{
				this.leftChannel.getMinDelaySpinner().setValue(each);
				chorus.setLeftMinDelay(each.intValue());
			}
			// While locked, the same maximum goes to the right channel, which then gets its own
			// min clamp, since its min may differ from the left's.
			if (this.options.getLockChannelsBox().isSelected())
			{
				this.rightChannel.getMaxDelaySpinner().setValue(each);
				chorus.setRightMaxDelay(each.intValue());
				if (this.chorus.getRightMinDelay() > this.chorus.getRightMaxDelay())
				{
					this.rightChannel.getMinDelaySpinner().setValue(each);
					chorus.setRightMinDelay(each.intValue());
				}
			}
			this.chorus.invalidateDelays();
		}
		else if (e.getSource() == this.leftChannel.getMinDelaySpinner())
		{
			Number each = (Number)this.leftChannel.getMinDelaySpinner().getValue();
			chorus.setLeftMinDelay(each.intValue());
			// Mirror of the max case: raising min to 25 over a max of 20 pulls the max up to 25.
			if (this.chorus.getLeftMaxDelay() < this.chorus.getLeftMinDelay())
			{
				this.leftChannel.getMaxDelaySpinner().setValue(each);
				chorus.setLeftMaxDelay(each.intValue());
			}
			if (this.options.getLockChannelsBox().isSelected())
			{
				this.rightChannel.getMinDelaySpinner().setValue(each);
				chorus.setRightMinDelay(each.intValue());
				if (this.chorus.getRightMaxDelay() < this.chorus.getRightMinDelay())
				{
					this.rightChannel.getMaxDelaySpinner().setValue(each);
					chorus.setRightMaxDelay(each.intValue());
				}
			}
			this.chorus.invalidateDelays();
		}
		else if (e.getSource() == this.rightChannel.getRateSpinner())
		{
			Number each = (Number)this.rightChannel.getRateSpinner().getValue();
			chorus.setRightDepth(each.floatValue());
			if (this.options.getLockChannelsBox().isSelected())
			{
				this.leftChannel.getRateSpinner().setValue(each);
				chorus.setLeftDepth(each.floatValue());
			}
			this.chorus.invalidateLfo();
		}
		else if (e.getSource() == this.rightChannel.getVoicesSpinner())
		{
			Number each = (Number)this.rightChannel.getVoicesSpinner().getValue();
			chorus.setRightVoices(each.intValue());
			if (this.options.getLockChannelsBox().isSelected())
			{
				this.leftChannel.getVoicesSpinner().setValue(each);
				chorus.setLeftVoices(each.intValue());
			}
			this.chorus.invalidateDelays();
		}
		else if (e.getSource() == this.rightChannel.getMaxDelaySpinner())
		{
			Number each = (Number)this.rightChannel.getMaxDelaySpinner().getValue();
			chorus.setRightMaxDelay(each.intValue());
			if (this.chorus.getRightMinDelay() > this.chorus.getRightMaxDelay())
			{
				this.rightChannel.getMinDelaySpinner().setValue(each);
				chorus.setRightMinDelay(each.intValue());
			}
			if (this.options.getLockChannelsBox().isSelected())
			{
				this.leftChannel.getMaxDelaySpinner().setValue(each);
				chorus.setLeftMaxDelay(each.intValue());
				if (this.chorus.getLeftMinDelay() > this.chorus.getLeftMaxDelay())
				{
					this.leftChannel.getMinDelaySpinner().setValue(each);
					chorus.setLeftMinDelay(each.intValue());
				}
			}
			this.chorus.invalidateDelays();
		}
		else if (e.getSource() == this.rightChannel.getMinDelaySpinner())
		{
			Number each = (Number)this.rightChannel.getMinDelaySpinner().getValue();
			chorus.setRightMinDelay(each.intValue());
			if (this.chorus.getRightMaxDelay() < this.chorus.getRightMinDelay())
			{
				this.rightChannel.getMaxDelaySpinner().setValue(each);
				chorus.setRightMaxDelay(each.intValue());
			}
			if (this.options.getLockChannelsBox().isSelected())
			{
				this.leftChannel.getMinDelaySpinner().setValue(each);
				chorus.setLeftMinDelay(each.intValue());
				if (this.chorus.getLeftMaxDelay() < this.chorus.getLeftMinDelay())
				{
					this.leftChannel.getMaxDelaySpinner().setValue(each);
					chorus.setLeftMaxDelay(each.intValue());
				}
			}
			this.chorus.invalidateDelays();
		}
		else if (e.getSource() == this.options.getLockChannelsBox()
				&& this.options.getLockChannelsBox().isSelected())
		{
			this.rightChannel.getVoicesSpinner().setValue(
					this.leftChannel.getVoicesSpinner().getValue());
			this.rightChannel.getMaxDelaySpinner().setValue(
					this.leftChannel.getMaxDelaySpinner().getValue());
			this.rightChannel.getMinDelaySpinner().setValue(
					this.leftChannel.getMinDelaySpinner().getValue());
			this.rightChannel.getRateSpinner().setValue(
					this.leftChannel.getRateSpinner().getValue());
		}
	}
	
	
	/**
	 * Handles renames, invert toggles, closing, preset save, delete and selection; each branch
	 * returns so only one runs per event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == this.presetPanel.getTitleField())
		{
			// An undo entry is pushed only for a real change, so pressing Enter on an unchanged
			// title adds nothing to the undo history.
			if (!this.chorus.getName().equals(this.presetPanel.getTitleField().getText()))
			{
				Object[] cond = new Object[1];
				cond[0] = this.chorus;
				RampFunction.undoManager.push(cond, "Undo Chorus Title");
			}
			this.chorus.setName(this.presetPanel.getTitleField().getText());
			if (this.list != null)
			{
				int selected = this.list.getSelectedIndex();
				// Rebuilds the list data with only the entry at index replaced, then restores the
				// selection that setListData clears.
				String[] elem = new String[this.list.getModel().getSize()];
				for (int i = 0; i < elem.length; i++)
					elem[i] = (String)this.list.getModel().getElementAt(i);
				elem[this.index] = this.presetPanel.getTitleField().getText();
				this.list.setListData(elem);
				this.list.setSelectedIndex(selected);
			}
			if (this.comboBox != null)
			{
				int selected = this.comboBox.getSelectedIndex();
				String[] elem = new String[this.comboBox.getModel().getSize()];
				for (int i = 0; i < elem.length; i++)
					elem[i] = (String)this.comboBox.getModel().getElementAt(i);
				elem[this.index] = this.presetPanel.getTitleField().getText();
				// The combo is refilled item by item and its previous selection is then restored
				// by index.
				this.comboBox.removeAllItems();
				for (int i = 0; i < elem.length; i++)
					this.comboBox.addItem(elem[i]);
				this.comboBox.setSelectedIndex(selected);
				return;
			}
			return;
		}
		if (e.getSource() == this.leftChannel.getInvertCheckBox())
		{
			// Returns early when the model already matches the checkbox, so no empty undo entry is
			// pushed.
			if (this.chorus.isLeftInverted() == this.leftChannel.getInvertCheckBox().isSelected())
			return;
			Object[] cond = new Object[1];
			cond[0] = this.chorus;
			RampFunction.undoManager.push(cond, "Undo Invert Chorus Channel");
			this.chorus.setLeftInverted(this.leftChannel.getInvertCheckBox().isSelected());
			return;
		}
		if (e.getSource() == this.rightChannel.getInvertCheckBox())
		{
			if (this.chorus.isRightInverted() == this.rightChannel.getInvertCheckBox().isSelected())
			return;
			Object[] cond = new Object[1];
			cond[0] = this.chorus;
			RampFunction.undoManager.push(cond, "Undo Invert Chorus Channel");
			this.chorus.setRightInverted(this.rightChannel.getInvertCheckBox().isSelected());
			return;
		}
		if (e.getSource() == this.closeBar.getCloseButton())
		{
			this.dispose();
			return;
		}
		if (e.getSource() == this.presetPanel.getSavePresetButton())
		{
			ChorusDialog dialog = this;
			// The chooser opens in the relative presets folder, the same folder loadPreset and
			// delete read from.
			JFileChooser chooser = new JFileChooser("presets/");
			chooser.addChoosableFileFilter(new PresetFileFilter(dialog, (byte)0));
			int returnval = chooser.showSaveDialog(dialog);
			if (returnval == JFileChooser.APPROVE_OPTION)
			{
				try
				{
					String fileName = chooser.getSelectedFile().getPath();
					String fileTitle = chooser.getSelectedFile().getName();
					String extension = null;
					int i = fileName.lastIndexOf('.');
					// Extension is built from "kp" and 1; loadPreset and delete add no extension
					// of their own.
					String presetExtension = new String("kp") + Integer.toString(1);
					// A dot at the very end gives no extension: "chorus." becomes "chorus..kp1",
					// while "chorus" becomes "chorus.kp1".
					if ((i > 0) && (i < fileName.length() - 1))
					extension = fileName.substring(i + 1).toLowerCase();
					if (extension == null)
					{
						fileName += ".";
						fileTitle += ".";
						fileName += presetExtension;
						fileTitle += presetExtension;
					}
					else if (!extension.equals(presetExtension))
					{
						fileName += ".";
						fileTitle += ".";
						fileName += presetExtension;
						fileTitle += presetExtension;
					}
					File file = new File(fileName);
					boolean overwrite = false;
					if (file.exists())
					{
						Object[] options = {"Yes", "No"};
						// The default button is No, so dismissing the prompt gives a result other
						// than 0 and cancels the save.
						int n = JOptionPane.showOptionDialog(dialog,
								"The specified file already exists.  Do you want to save over it?",
							"Save", JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE, null, options, options[1]);
						if (n != 0) return;
						overwrite = true;
					}
					ObjectOutputStream stream = new ObjectOutputStream(new FileOutputStream(
							fileName));
					dialog.chorus.saveExtra(stream);
					stream.flush();
					stream.close();
					// An overwritten file already has a combo entry, so an entry is added only for
					// a new file.
					if (!overwrite)
					dialog.presetPanel.getPresetCombo().addItem(fileTitle);
					dialog.presetPanel.getPresetCombo().setEnabled(true);
					// When a real preset is selected, the new entry is selected; this fires the
					// combo's action event, which reloads the just-saved file through loadPreset
					// with an undo entry.
					if (!((String)dialog.presetPanel.getPresetCombo().getSelectedItem()).equals("None"))
					{
						if (!overwrite) dialog.presetPanel.getPresetCombo().setSelectedIndex(
								dialog.presetPanel.getPresetCombo().getItemCount() - 1);
						return;
					}
					// Otherwise the combo still holds the placeholder at 0 with the new file at 1;
					// selecting 1 before removing 0 keeps the combo from ever being empty.
					dialog.presetPanel.getPresetCombo().setSelectedIndex(1);
					dialog.presetPanel.getPresetCombo().removeItemAt(0);
				}
				catch (FileNotFoundException ex)
				{
					JOptionPane.showMessageDialog(dialog,
					"Detected an error when attempting to save the preset", "Error",
					JOptionPane.ERROR_MESSAGE);
				}
				catch (IOException ex)
				{
					JOptionPane.showMessageDialog(dialog,
					"Detected an error when attempting to save the preset", "Error",
					JOptionPane.ERROR_MESSAGE);
				}
			}
			return;
		}
		if (e.getSource() == this.presetPanel.getDeletePresetButton())
		{
			ChorusDialog dialog = this;
			// A null name means no preset is selected, so there is no file to delete.
			String presetName = this.presetPanel.getSelectedPreset();
			if (presetName == null)
			JOptionPane.showMessageDialog(dialog, "Cannot find preset file", "Error",
			JOptionPane.ERROR_MESSAGE);
			else
			{
				File file = new File("presets/" + presetName);
				if (file.exists())
				{
					Object[] options = {"Yes", "No"};
					int n = JOptionPane.showOptionDialog(dialog,
							"This preset will no longer be available.  Do you want to continue?",
						"Continue", JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE, null, options, options[1]);
					if (n != 0) return;
					if (!file.delete()) JOptionPane.showMessageDialog(dialog,
							"Error deleting preset file", "Error", JOptionPane.ERROR_MESSAGE);
					// With other presets left, only the selected entry is removed; the last one is
					// swapped for the placeholder and the combo disabled.
					if (dialog.presetPanel.getPresetCombo().getItemCount() > 1)
					{
						dialog.presetPanel.getPresetCombo().removeItemAt(
								dialog.presetPanel.getPresetCombo().getSelectedIndex());
						return;
					}
					dialog.presetPanel.getPresetCombo().setEnabled(false);
					// Adds the placeholder before removing the old entry so the combo never
					// empties.
					dialog.presetPanel.getPresetCombo().addItem("None");
					dialog.presetPanel.getPresetCombo().removeItemAt(0);
					return;
				}
				JOptionPane.showMessageDialog(dialog, "Cannot find preset file", "Error",
						JOptionPane.ERROR_MESSAGE);
			}
			return;
		}
		// Choosing a preset loads it with an undo entry pushed first.
		if (e.getSource() == this.presetPanel.getPresetCombo())
		{
			this.loadPreset(true);
			return;
		}
	}
	
	
	
	/**
	 * Saves the values before the edit begins; stateChanged then changes the model on every tick,
	 * so the old values survive only here.
	 */
	@Override
	public final void focusGained(FocusEvent e)
	{
		if (e.getSource() == this.leftChannel.getRateSpinner().getEditor().getComponent(0))
			this.previousValue = ((Number)this.leftChannel.getRateSpinner().getValue()).floatValue();
		else if (e.getSource() == this.leftChannel.getVoicesSpinner().getEditor().getComponent(0))
			this.previousValue = ((Number)this.leftChannel.getVoicesSpinner().getValue()).floatValue();
		else if (e.getSource() == this.leftChannel.getMaxDelaySpinner().getEditor().getComponent(
				0))
		{
			// A max delay edit can clamp the min too, so both are saved; the min delay branch
			// saves both the other way round.
			this.previousValue = ((Number)this.leftChannel.getMaxDelaySpinner().getValue()).floatValue();
			this.previousValue2 = ((Number)this.leftChannel.getMinDelaySpinner().getValue()).floatValue();
		}
		else if (e.getSource() == this.leftChannel.getMinDelaySpinner().getEditor().getComponent(
				0))
		{
			this.previousValue = ((Number)this.leftChannel.getMinDelaySpinner().getValue()).floatValue();
			this.previousValue2 = ((Number)this.leftChannel.getMaxDelaySpinner().getValue()).floatValue();
		}
		else if (e.getSource() == this.rightChannel.getRateSpinner().getEditor().getComponent(0))
			this.previousValue = ((Number)this.rightChannel.getRateSpinner().getValue()).floatValue();
		else if (e.getSource() == this.rightChannel.getVoicesSpinner().getEditor().getComponent(0))
			this.previousValue = ((Number)this.rightChannel.getVoicesSpinner().getValue()).floatValue();
		else if (e.getSource() == this.rightChannel.getMaxDelaySpinner().getEditor().getComponent(
				0))
		{
			this.previousValue = ((Number)this.rightChannel.getMaxDelaySpinner().getValue()).floatValue();
			this.previousValue2 = ((Number)this.rightChannel.getMinDelaySpinner().getValue()).floatValue();
		}
		else if (e.getSource() == this.rightChannel.getMinDelaySpinner().getEditor().getComponent(
				0))
		{
			this.previousValue = ((Number)this.rightChannel.getMinDelaySpinner().getValue()).floatValue();
			this.previousValue2 = ((Number)this.rightChannel.getMaxDelaySpinner().getValue()).floatValue();
		}
	}
	
	/**
	 * Builds the undo entry after an edit: the model is set back to the values saved on focus
	 * gain, the entry is pushed while it holds them, and the current values are then put back.
	 */
	@Override
	public final void focusLost(FocusEvent e)
	{
		if (e.getSource() == this.presetPanel.getTitleField())
		{
			// Same rename handling as the title field's action branch, so leaving the field
			// commits the name too.
			if (!this.chorus.getName().equals(this.presetPanel.getTitleField().getText()))
			{
				Object[] cond = new Object[1];
				cond[0] = this.chorus;
				RampFunction.undoManager.push(cond, "Undo Chorus Title");
			}
			this.chorus.setName(this.presetPanel.getTitleField().getText());
			if (this.list != null)
			{
				int selected = this.list.getSelectedIndex();
				String[] elem = new String[this.list.getModel().getSize()];
				for (int i = 0; i < elem.length; i++)
					elem[i] = (String)this.list.getModel().getElementAt(i);
				elem[this.index] = this.presetPanel.getTitleField().getText();
				this.list.setListData(elem);
				this.list.setSelectedIndex(selected);
			}
			if (this.comboBox != null)
			{
				int selected = this.comboBox.getSelectedIndex();
				String[] elem = new String[this.comboBox.getModel().getSize()];
				for (int i = 0; i < elem.length; i++)
					elem[i] = (String)this.comboBox.getModel().getElementAt(i);
				elem[this.index] = this.presetPanel.getTitleField().getText();
				this.comboBox.removeAllItems();
				for (int i = 0; i < elem.length; i++)
					this.comboBox.addItem(elem[i]);
				this.comboBox.setSelectedIndex(selected);
				return;
			}
			return;
		}
		// Restores the old depth only long enough for the undo push to capture it, then applies
		// the spinner's current value.
		if (e.getSource() == this.leftChannel.getRateSpinner().getEditor().getComponent(0))
		{
			this.chorus.setLeftDepth(this.previousValue);
			Object[] cond = new Object[1];
			cond[0] = this.chorus;
			RampFunction.undoManager.push(cond, "Undo Chorus Rate");
			this.chorus.setLeftDepth(((Number)this.leftChannel.getRateSpinner().getValue()).floatValue());
			return;
		}
		if (e.getSource() == this.leftChannel.getVoicesSpinner().getEditor().getComponent(0))
		{
			// Voices are held as a float in previousValue and cast back to int here.
			this.chorus.setLeftVoices((int)(this.previousValue));
			Object[] cond = new Object[1];
			cond[0] = this.chorus;
			RampFunction.undoManager.push(cond, "Undo Chorus Voices");
			this.chorus.setLeftVoices(((Number)this.leftChannel.getVoicesSpinner().getValue()).intValue());
			return;
		}
		// Worked case: min 10, max 20, user types max 5, and stateChanged makes both 5. On focus
		// loss max goes back to 20, min to 10, the entry is pushed, then max is set to 5 and min
		// to the 5 saved in minDelay.
		if (e.getSource() == this.leftChannel.getMaxDelaySpinner().getEditor().getComponent(0))
		{
			this.chorus.setLeftMaxDelay((int)(this.previousValue));
			int minDelay = this.chorus.getLeftMinDelay();
			this.chorus.setLeftMinDelay((int)(this.previousValue2));
			Object[] cond = new Object[1];
			cond[0] = this.chorus;
			RampFunction.undoManager.push(cond, "Undo Chorus Maximum Delay");
			this.chorus.setLeftMaxDelay(((Number)this.leftChannel.getMaxDelaySpinner().getValue()).intValue());
			this.chorus.setLeftMinDelay(minDelay);
			return;
		}
		if (e.getSource() == this.leftChannel.getMinDelaySpinner().getEditor().getComponent(0))
		{
			// Mirror of the max delay case: min and the possibly clamped max are restored together
			// for the push, then both current values put back.
			this.chorus.setLeftMinDelay((int)(this.previousValue));
			int maxDelay = this.chorus.getLeftMaxDelay();
			this.chorus.setLeftMaxDelay((int)(this.previousValue2));
			Object[] cond = new Object[1];
			cond[0] = this.chorus;
			RampFunction.undoManager.push(cond, "Undo Chorus Minimum Delay");
			this.chorus.setLeftMinDelay(((Number)this.leftChannel.getMinDelaySpinner().getValue()).intValue());
			this.chorus.setLeftMaxDelay(maxDelay);
			return;
		}
		if (e.getSource() == this.rightChannel.getRateSpinner().getEditor().getComponent(0))
		{
			this.chorus.setRightDepth(this.previousValue);
			Object[] cond = new Object[1];
			cond[0] = this.chorus;
			RampFunction.undoManager.push(cond, "Undo Chorus Rate");
			this.chorus.setRightDepth(((Number)this.rightChannel.getRateSpinner().getValue()).floatValue());
			return;
		}
		if (e.getSource() == this.rightChannel.getVoicesSpinner().getEditor().getComponent(0))
		{
			this.chorus.setRightVoices((int)(this.previousValue));
			Object[] cond = new Object[1];
			cond[0] = this.chorus;
			RampFunction.undoManager.push(cond, "Undo Chorus Voices");
			this.chorus.setRightVoices(((Number)this.rightChannel.getVoicesSpinner().getValue()).intValue());
			return;
		}
		if (e.getSource() == this.rightChannel.getMaxDelaySpinner().getEditor().getComponent(0))
		{
			this.chorus.setRightMaxDelay((int)(this.previousValue));
			int minDelay = this.chorus.getRightMinDelay();
			this.chorus.setRightMinDelay((int)(this.previousValue2));
			Object[] cond = new Object[1];
			cond[0] = this.chorus;
			RampFunction.undoManager.push(cond, "Undo Chorus Maximum Delay");
			this.chorus.setRightMaxDelay(((Number)this.rightChannel.getMaxDelaySpinner().getValue()).intValue());
			this.chorus.setRightMinDelay(minDelay);
			return;
		}
		if (e.getSource() == this.rightChannel.getMinDelaySpinner().getEditor().getComponent(0))
		{
			this.chorus.setRightMinDelay((int)(this.previousValue));
			int maxDelay = this.chorus.getRightMaxDelay();
			this.chorus.setRightMaxDelay((int)(this.previousValue2));
			Object[] cond = new Object[1];
			cond[0] = this.chorus;
			RampFunction.undoManager.push(cond, "Undo Chorus Minimum Delay");
			this.chorus.setRightMinDelay(((Number)this.rightChannel.getMinDelaySpinner().getValue()).intValue());
			this.chorus.setRightMaxDelay(maxDelay);
			return;
		}
	}
	
	
	/**
	 * Checkbox item events; setSelected from invoke also lands here, and the equality checks then
	 * return with no undo entry.
	 */
	@Override
	public final void itemStateChanged(ItemEvent e)
	{
		if (e.getSource() == this.options.getBypassBox())
		{
			if (this.chorus.isBypassed() == this.options.getBypassBox().isSelected()) return;
			Object[] cond = new Object[1];
			cond[0] = this.chorus;
			RampFunction.undoManager.push(cond, "Undo Chorus Bypass");
			this.chorus.setBypassed(this.options.getBypassBox().isSelected());
			return;
		}
		if (e.getSource() == this.options.getLockChannelsBox())
		{
			// The lock state is stored through the model's enabled flag, so isEnabled is compared
			// with the lock box.
			if (this.chorus.isEnabled() == this.options.getLockChannelsBox().isSelected()) return;
			Object[] cond = new Object[1];
			cond[0] = this.chorus;
			RampFunction.undoManager.push(cond, "Undo Chorus Lock Channels");
			this.chorus.setEnabled(this.options.getLockChannelsBox().isSelected());
			if (this.options.getLockChannelsBox().isSelected())
			{
				// Copying the left spinners to the right fires stateChanged for each; with lock
				// now on, those branches echo the same values to the left.
				this.rightChannel.getRateSpinner().setValue(
						this.leftChannel.getRateSpinner().getValue());
				this.rightChannel.getVoicesSpinner().setValue(
						this.leftChannel.getVoicesSpinner().getValue());
				this.rightChannel.getMaxDelaySpinner().setValue(
						this.leftChannel.getMaxDelaySpinner().getValue());
				this.rightChannel.getMinDelaySpinner().setValue(
						this.leftChannel.getMinDelaySpinner().getValue());
				// Also copies the left model values to the right directly, so the model matches
				// even where a spinner value did not change and so fired no event.
				this.chorus.setRightDepth(this.chorus.getLeftDepth());
				this.chorus.setRightVoices(this.chorus.getLeftVoices());
				this.chorus.setRightMaxDelay(this.chorus.getLeftMaxDelay());
				this.chorus.setRightMinDelay(this.chorus.getLeftMinDelay());
			}
			this.chorus.invalidateDelays();
			this.chorus.invalidateLfo();
		}
	}
	
	
	
	/**
	 * Reads the selected preset into the model; undoable is false only for the load from the
	 * constructor. The undo entry is pushed before the read, while the model still holds the old
	 * settings.
	 */
	private void loadPreset(boolean undoable)
	{
		// A disabled combo means only the placeholder is listed, so there is no preset file to
		// read.
		if (!this.presetPanel.getPresetCombo().isEnabled()) return;
		if (undoable)
		{
			Object[] undo = new Object[1];
			undo[0] = this.chorus;
			RampFunction.undoManager.push(undo, "Undo Chorus Preset");
		}
		String fileName = this.presetPanel.getSelectedPreset();
		try
		{
			ObjectInputStream in = new ObjectInputStream(new FileInputStream("presets/"
					+ fileName));
			this.chorus.loadExtra(in);
			in.close();
			// invoke pushes the loaded values into the controls; the spinner events it fires write
			// the same values back into the model.
			this.invoke();
			this.chorus.invalidateDelays();
			this.chorus.invalidateLfo();
		}
		catch (IOException ex)
		{
			// Any stream or read error is reported in a message box; the model may already be
			// partly loaded by loadExtra.
			JOptionPane.showMessageDialog(this,
					"Detected an error when attempting to read the preset", "Error",
				JOptionPane.ERROR_MESSAGE);
		}
	}
	
	
	/**
	 * Copies the model into every control. The lock box is set first, so when lock is on, each
	 * left spinner value is mirrored to the right channel and overwrites the right model values
	 * before the right spinners are set.
	 */
	@Override
	public final void invoke()
	{
		this.presetPanel.getTitleField().setText(this.chorus.getName());
		this.options.getLockChannelsBox().setSelected(this.chorus.isEnabled());
		// Max is set before min: stateChanged clamps min down to max, so with a consistent model
		// neither value is clamped.
		this.leftChannel.getMaxDelaySpinner().setValue(new Integer(this.chorus.getLeftMaxDelay()));
		this.leftChannel.getMinDelaySpinner().setValue(new Integer(this.chorus.getLeftMinDelay()));
		this.leftChannel.getVoicesSpinner().setValue(new Integer(this.chorus.getLeftVoices()));
		this.leftChannel.getRateSpinner().setValue(new Float(this.chorus.getLeftDepth()));
		// setSelected on a checkbox fires no action event, so actionPerformed pushes no invert
		// undo entry during a refresh.
		this.leftChannel.getInvertCheckBox().setSelected(this.chorus.isLeftInverted());
		this.rightChannel.getMaxDelaySpinner().setValue(
				new Integer(this.chorus.getRightMaxDelay()));
		this.rightChannel.getMinDelaySpinner().setValue(
				new Integer(this.chorus.getRightMinDelay()));
		this.rightChannel.getVoicesSpinner().setValue(new Integer(this.chorus.getRightVoices()));
		this.rightChannel.getRateSpinner().setValue(new Float(this.chorus.getRightDepth()));
		this.rightChannel.getInvertCheckBox().setSelected(this.chorus.isRightInverted());
		this.options.getBypassBox().setSelected(this.chorus.isBypassed());
	}
}
