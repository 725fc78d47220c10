/*
 * Dialog that edits one NoiseGate's name, threshold and bypass flag, and saves, loads and deletes
 * its settings as files under presets/. Every control writes straight into the effect, and before
 * a user change the effect is pushed onto RampFunction.undoManager. Live slider drags are the
 * exception: they are folded into one undo entry when the slider loses focus. A title change is
 * also copied into the caller's name list and combo at position index. invoke() copies the effect
 * back into the controls, once at construction (directly or after a preset load) and again after
 * each later preset load.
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

public final class NoiseGateDialog extends TrackedDialog implements Callback, ActionListener, FocusListener, ChangeListener
{
	private JSlider thresholdSlider;
	private JTextField thresholdField;
	private JCheckBox bypassBox;
	private CloseButtonPanel closeButton;
	/**
	 * Preset picker; this dialog treats a disabled combo as holding no presets, and a selected
	 * None item as a placeholder rather than a file.
	 */
	private PresetPanel presetBar;
	private NoiseGate effect;
	/**
	 * Caller views that show effect names; either may be null, and index must be a valid position
	 * in each one that is not null.
	 */
	private JList nameList;
	private JComboBox nameCombo;
	private int index;
	/**
	 * Slider value captured when the slider gains focus; focusLost compares against it to decide
	 * whether the whole drag needs one undo entry.
	 */
	private int savedThreshold;

	/**
	 * isNew asks for the currently selected preset to be applied to a fresh effect; instanceIndex
	 * locates the effect's name in list and combo.
	 */
	public NoiseGateDialog(NoiseGate noisegate, String trackName, JList list, JComboBox combo, int instanceIndex, boolean isNew)
	{
		super(RampFunction.mainFrame, noisegate);
		NoiseGateEscapeAction escape=new NoiseGateEscapeAction(this);
		this.setTitle("Noise Gate");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JPanel top=new JPanel();
		GridBagLayout topLayout=new GridBagLayout();
		GridBagConstraints topConstraints=new GridBagConstraints();
		top.setLayout(topLayout);

		presetBar=new PresetPanel(trackName, noisegate);
		// The title field commits on Enter and again on focus loss; both paths run the same rename
		// steps.
		presetBar.getTitleField().addActionListener(this);
		presetBar.getTitleField().addFocusListener(this);
		presetBar.getSavePresetButton().addActionListener(this);
		presetBar.getDeletePresetButton().addActionListener(this);
		// Choosing a preset in the combo fires actionPerformed, which loads it with an undo entry.
		presetBar.getPresetCombo().addActionListener(this);

		// One GridBagConstraints object is reused for every cell. setConstraints stores a copy, so
		// each cell gets the values set so far, and any field not reset carries over; for example
		// insets.left=5 set here also applies to the close button.
		topConstraints.gridx=0;
		topConstraints.gridy=0;
		topConstraints.weightx=1.0;
		topConstraints.weighty=0.0;
		topConstraints.fill=GridBagConstraints.BOTH;
		topConstraints.anchor=GridBagConstraints.NORTHWEST;
		topConstraints.insets.top=5;
		topConstraints.insets.left=5;
		topLayout.setConstraints(presetBar, topConstraints);
		top.add(presetBar);

		closeButton=new CloseButtonPanel();
		closeButton.getCloseButton().addActionListener(this);
		// WHEN_IN_FOCUSED_WINDOW makes Escape run NoiseGateEscapeAction and dispose the dialog
		// whichever component has focus, not only when the close button does.
		closeButton.getCloseButton().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
		closeButton.getCloseButton().getActionMap().put("pressed ESCAPE", escape);

		topConstraints.gridx=1;
		topConstraints.gridy=0;
		topConstraints.weightx=0.0;
		topConstraints.weighty=0.0;
		topConstraints.insets.bottom=0;
		topConstraints.insets.right=5;
		topConstraints.insets.top=5;
		topLayout.setConstraints(closeButton, topConstraints);
		top.add(closeButton);

		//center
		JPanel center=new JPanel();
		GridBagLayout centerLayout=new GridBagLayout();
		GridBagConstraints centerConstraints=new GridBagConstraints();
		center.setLayout(centerLayout);

		JLabel thresholdLabel=new JLabel("Threshold (VU):");
		thresholdLabel.setFont(Fonts.getSansSerif());
		centerConstraints.gridx=0;
		centerConstraints.gridy=1;
		centerConstraints.weightx=0.0;
		centerConstraints.insets.top=5;
		centerConstraints.insets.left=0;
		centerLayout.setConstraints(thresholdLabel, centerConstraints);
		center.add(thresholdLabel);

		thresholdField=new JTextField(3);
		// Matches the slider's starting value; invoke() later replaces it through the slider's
		// change event when the effect holds a different threshold.
		thresholdField.setText("-30");
		thresholdField.addFocusListener(this);
		thresholdField.addActionListener(this);
		thresholdField.setToolTipText("Enter gate threshold");

		centerConstraints.gridx=1;
		centerConstraints.insets.left=5;
		centerLayout.setConstraints(thresholdField, centerConstraints);
		center.add(thresholdField);

		// Custom tick labels keyed by slider value, one per major tick from -50 to -10.
		Hashtable labelHash=new Hashtable();
		labelHash.put(new Integer(-50), new ThresholdLabel(this, "-50"));
		labelHash.put(new Integer(-40), new ThresholdLabel(this, "-40"));
		labelHash.put(new Integer(-30), new ThresholdLabel(this, "-30"));
		labelHash.put(new Integer(-20), new ThresholdLabel(this, "-20"));
		labelHash.put(new Integer(-10), new ThresholdLabel(this, "-10"));

		// Range -50 to -10 VU, starting at -30; the text field accepts any value up to 0,
		// including values this slider cannot show.
		thresholdSlider=new JSlider(JSlider.HORIZONTAL, -50, -10, -30);
		thresholdSlider.setMajorTickSpacing(10);
		thresholdSlider.setMinorTickSpacing(2);
		thresholdSlider.setPaintTicks(true);
		thresholdSlider.setPaintLabels(true);
		thresholdSlider.setFont(Fonts.getArial9());
		thresholdSlider.setLabelTable(labelHash);
		thresholdSlider.addChangeListener(this);
		thresholdSlider.addFocusListener(this);
		thresholdSlider.setToolTipText("Change gate threshold");

		centerConstraints.gridx=2;
		centerConstraints.weightx=1.0;
		centerLayout.setConstraints(thresholdSlider, centerConstraints);
		center.add(thresholdSlider);

		// The center row takes all vertical slack (weighty 1.0) under the preset bar and close
		// button.
		topConstraints.gridx=0;
		topConstraints.gridy=1;
		topConstraints.weightx=1.0;
		topConstraints.weighty=1.0;
		topConstraints.fill=GridBagConstraints.BOTH;
		topConstraints.anchor=GridBagConstraints.NORTHWEST;
		topConstraints.insets.right=0;
		topConstraints.insets.left=5;
		topConstraints.insets.top=10;
		topConstraints.insets.bottom=5;
		topLayout.setConstraints(center, topConstraints);
		top.add(center);

		//East
		JPanel east=new JPanel();
		east.setLayout(new BoxLayout(east, BoxLayout.Y_AXIS));

		bypassBox=new JCheckBox("Bypass");
		bypassBox.setFont(Fonts.getSansSerif());
		bypassBox.addActionListener(this);
		bypassBox.setToolTipText("Select to bypass this effect");

		east.add(bypassBox);
		// An empty filler panel takes the spare height of the vertical box, so the checkbox stays
		// at the top.
		east.add(new JPanel());

		topConstraints.gridx=1;
		topConstraints.gridy=1;
		topConstraints.weightx=0.0;
		topConstraints.weighty=1.0;
		topConstraints.insets.top=5;
		topConstraints.insets.left=5;
		topConstraints.insets.bottom=5;
		topConstraints.insets.right=5;
		topLayout.setConstraints(east, topConstraints);
		top.add(east);

		//add everything to the frame
		this.getContentPane().add(top);

		// The effect must be set before invoke() or loadPreset() below, because both read it.
		effect=noisegate;
		nameList=list;
		nameCombo=combo;
		index=instanceIndex;
		savedThreshold=0;
		// A fresh effect with presets available takes the selected preset without an undo entry;
		// otherwise the controls just mirror the effect's current state.
		if(isNew == true && presetBar.getPresetCombo().isEnabled())
		{
			loadPreset(false);
		}
		else
		{
			invoke();
		}
		pack();
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		if(ae.getSource()==closeButton.getCloseButton())
		{
			dispose();
		}
		else if(ae.getSource()==presetBar.getTitleField())
		{
			// Only a real rename is recorded for undo; pressing Enter on an unchanged title still
			// rewrites the views below.
			if(effect.getName().equals(presetBar.getTitleField().getText())==false)
			{
				Object[] data={effect};
				RampFunction.undoManager.push(data, "Undo Noise Gate Title");
			}
			effect.setName(presetBar.getTitleField().getText());
			// The list is rebuilt from a copy of its model with the new name at index. setListData
			// replaces the model and so clears the selection, which is restored afterwards.
			if(nameList != null)
			{
				int selectedindex=nameList.getSelectedIndex();
				String[] data=new String[nameList.getModel().getSize()];
				for(int x=0; x<data.length; x++)
				{
					data[x]=(String)nameList.getModel().getElementAt(x);
				}
				data[index]=presetBar.getTitleField().getText();
				nameList.setListData(data);
				nameList.setSelectedIndex(selectedindex);
			}
			// Same for the combo: removeAllItems and re-adding rebuild it, then the old selected
			// index is set again, so renaming item 2 while item 0 is selected keeps item 0
			// selected.
			if(nameCombo != null)
			{
				int selectedindex=nameCombo.getSelectedIndex();
				String[] data=new String[nameCombo.getModel().getSize()];
				for(int x=0; x<data.length; x++)
				{
					data[x]=(String)nameCombo.getModel().getElementAt(x);
				}
				data[index]=presetBar.getTitleField().getText();
				nameCombo.removeAllItems();
				for(int x=0; x<data.length; x++)
				{
					nameCombo.addItem(data[x]);
				}
				nameCombo.setSelectedIndex(selectedindex);
			}
		}
		else if(ae.getSource()==thresholdField)
		{
			int value;
			// Text that is not decimal, or is above 0, is rejected and focus returns to the field,
			// leaving the effect unchanged.
			if(TempoSettings.isDecimalText(thresholdField.getText())==false)
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				thresholdField.grabFocus();
				return;
			}
			// The float is truncated toward zero, so -30.7 becomes -30.
			value=(int)Float.parseFloat(thresholdField.getText());
			if(value>0)
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				thresholdField.grabFocus();
				return;
			}
			if(effect.getThreshold()!=value)
			{
				Object[] data={effect};
				RampFunction.undoManager.push(data, "Undo Noise Gate Threshold");
			}
			// Order matters here. setValue fires stateChanged, which writes the slider's value
			// (clamped to -50..-10) into the field and the effect. The next line then stores the
			// typed value itself, so -60 leaves the slider and field at -50 but the effect at -60.
			thresholdSlider.setValue(value);
			effect.setThreshold(value);
		}
		else if(ae.getSource()==bypassBox)
		{
			// No undo entry when the box already matches the effect.
			if(effect.isBypassed()==bypassBox.isSelected())
			{
				return;
			}
			Object[] data={effect};
			RampFunction.undoManager.push(data, "Undo Noise Gate Bypass");
			effect.setBypassed(bypassBox.isSelected());
		}
		else if(ae.getSource()==presetBar.getSavePresetButton())
		{
			JFileChooser fc;
			boolean overwriting=false;
			// The chooser opens in the relative presets/ directory; the filter only narrows what
			// is listed.
			fc=new JFileChooser("presets/");
			fc.addChoosableFileFilter(new PresetFileFilter5(this));
			int x=fc.showSaveDialog(this);
			if(x==JFileChooser.APPROVE_OPTION)
			{
				try
				{
					String path=fc.getSelectedFile().getPath();
					String fileName=fc.getSelectedFile().getName();
					String ext=null;
					String presetExt="kp12";

					// The extension is taken from the full path. A name with no extension, or with
					// another one, gets .kp12 appended: gate becomes gate.kp12 and gate.txt
					// becomes gate.txt.kp12. GATE.KP12 is kept because the comparison is
					// lowercase.
					int pos=path.lastIndexOf('.');
					if(pos>0 && pos<path.length()-1)
					{
						ext=path.substring(pos+1).toLowerCase();
					}
					if(ext==null)
					{
						path+=".";
						path+=presetExt;
						fileName+=".";
						fileName+=presetExt;
					}
					else
					{
						if(!ext.equals(presetExt))
						{
							path+=".";
							path+=presetExt;
							fileName+=".";
							fileName+=presetExt;
						}
					}
					File f=new File(path);
					// The default choice is No, and declining leaves the file untouched;
					// overwriting keeps the name from being added to the combo a second time.
					if(f.exists())
					{
						// Custom button text
						Object[] options = {"Yes", "No"};
						int n = JOptionPane.showOptionDialog(this,
								"The specified file already exists.  Do you want to save over it?",
								"Save", JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE,
								null, options, options[1]);
						if(n!=JOptionPane.YES_OPTION)
						{
							return;
						}
						overwriting=true;
					}

					// saveExtra decides the file's content, and loadPreset reads it back with
					// loadExtra, so the two must stay in step.
					ObjectOutputStream os=new ObjectOutputStream(new FileOutputStream(path));
					effect.saveExtra(os);
					os.flush();
					os.close();
					// Only the file name is stored. Loading and deleting rebuild the path as
					// presets/ plus that name, so a file saved in another directory may not be
					// found there.
					if(overwriting==false)
						presetBar.getPresetCombo().addItem(fileName);
					presetBar.getPresetCombo().setEnabled(true);
					// When real presets are already listed, the new one is selected; that fires
					// the combo's action event, which reloads it through loadPreset(true).
					if(!(((String)presetBar.getPresetCombo().getSelectedItem()).equals("None")))
					{
						if(overwriting==false)
							presetBar.getPresetCombo().setSelectedIndex(presetBar.getPresetCombo().getItemCount()-1);
						return;
					}
					else
					{
						// The combo held only the disabled None placeholder, so the new entry is
						// selected at index 1 and None is dropped, leaving the saved preset at
						// index 0.
						presetBar.getPresetCombo().setSelectedIndex(1);
						presetBar.getPresetCombo().removeItemAt(0);
					}
				}
				catch(FileNotFoundException fnf)
				{
					JOptionPane.showMessageDialog(this, "Detected an error when attempting to save the preset", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				catch(IOException ioe)
				{
					JOptionPane.showMessageDialog(this, "Detected an error when attempting to save the preset", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}
		else if(ae.getSource()==presetBar.getDeletePresetButton())
		{
			String fileName;
			File file;
			// A null from getSelectedPreset is treated as nothing to delete.
			fileName=presetBar.getSelectedPreset();
			if(fileName==null)
			{
				JOptionPane.showMessageDialog(this, "Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			file=new File("presets/" + fileName);
			if(file.exists())
			{
				// Custom button text
				Object[] options = {"Yes", "No"};
				int n = JOptionPane.showOptionDialog(this,
						"This preset will no longer be available.  Do you want to continue?",
						"Continue", JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null, options, options[1]);
				if(n!=JOptionPane.YES_OPTION)
				{
					return;
				}
				// A failed delete is reported, but the entry is still removed from the combo
				// below.
				if(!file.delete())
				{
					JOptionPane.showMessageDialog(this, "Error deleting preset file", "Error", JOptionPane.ERROR_MESSAGE);
				}
				// Removing the last real entry instead swaps in a disabled None item. Adding
				// before removing keeps the combo from ever being empty, and disabling it makes
				// loadPreset ignore the placeholder.
				if(presetBar.getPresetCombo().getItemCount() > 1)
				{
					presetBar.getPresetCombo().removeItemAt(presetBar.getPresetCombo().getSelectedIndex());
				}
				else
				{
					presetBar.getPresetCombo().setEnabled(false);
					presetBar.getPresetCombo().addItem("None");
					presetBar.getPresetCombo().removeItemAt(0);
				}
			}
			else
			{
				JOptionPane.showMessageDialog(this, "Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		else if(ae.getSource()==presetBar.getPresetCombo())
		{
			// saveUndo is true, so a preset the user picks can be undone.
			loadPreset(true);
		}
	}

	@Override
	public final void focusGained(FocusEvent e)
	{
		if(e.getSource()==thresholdSlider)
		{
			savedThreshold=thresholdSlider.getValue();
		}
	}

	@Override
	public final void focusLost(FocusEvent fe)
	{
		int value;
		if(fe.getSource()==presetBar.getTitleField())
		{
			// Same rename steps as the Enter path in actionPerformed, so leaving the field also
			// commits the title.
			if(effect.getName().equals(presetBar.getTitleField().getText())==false)
			{
				Object[] data={effect};
				RampFunction.undoManager.push(data, "Undo Noise Gate Title");
			}
			effect.setName(presetBar.getTitleField().getText());
			if(nameList != null)
			{
				int selectedindex=nameList.getSelectedIndex();
				String[] data=new String[nameList.getModel().getSize()];
				for(int x=0; x<data.length; x++)
				{
					data[x]=(String)nameList.getModel().getElementAt(x);
				}
				data[index]=presetBar.getTitleField().getText();
				nameList.setListData(data);
				nameList.setSelectedIndex(selectedindex);
			}
			if(nameCombo != null)
			{
				int selectedindex=nameCombo.getSelectedIndex();
				String[] data=new String[nameCombo.getModel().getSize()];
				for(int x=0; x<data.length; x++)
				{
					data[x]=(String)nameCombo.getModel().getElementAt(x);
				}
				data[index]=presetBar.getTitleField().getText();
				nameCombo.removeAllItems();
				for(int x=0; x<data.length; x++)
				{
					nameCombo.addItem(data[x]);
				}
				nameCombo.setSelectedIndex(selectedindex);
			}
		}
		else if(fe.getSource()==thresholdField)
		{
			// Same validation as the Enter path; grabFocus returns focus to the field so rejected
			// text can be corrected.
			if(TempoSettings.isDecimalText(thresholdField.getText())==false)
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				thresholdField.grabFocus();
				return;
			}
			value=(int)Float.parseFloat(thresholdField.getText());
			if(value>0)
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				thresholdField.grabFocus();
				return;
			}
			if(effect.getThreshold()!=value)
			{
				Object[] data={effect};
				RampFunction.undoManager.push(data, "Undo Noise Gate Threshold");
			}
			thresholdSlider.setValue(value);
			effect.setThreshold(value);
		}
		else if(fe.getSource()==thresholdSlider)
		{
			// stateChanged already moved the effect during the drag without recording undo. The
			// effect is briefly set back to the pre-drag value, pushed, then set to the final
			// value. Example: focus gained at -30, dragged to -20, gives one undo entry that
			// restores -30.
			value=thresholdSlider.getValue();
			if(value!=savedThreshold)
			{
				effect.setThreshold(savedThreshold);
				Object[] data={effect};
				RampFunction.undoManager.push(data, "Undo Noise Gate Threshold");
				effect.setThreshold(value);
			}
		}
	}

	@Override
	public final void stateChanged(ChangeEvent ce)
	{
		// Runs on every drag step and on programmatic setValue calls from invoke and the threshold
		// field, keeping the field and the effect in line with the slider; it records no undo
		// entry.
		if(ce.getSource()==thresholdSlider)
		{
			int value;
			value=thresholdSlider.getValue();
			thresholdField.setText(Integer.toString(value));
			effect.setThreshold(value);
		}
	}

	/**
	 * Does nothing while the combo is disabled, which keeps the None placeholder from being read
	 * as a file. The undo entry is pushed before reading, so it exists even if reading fails; on
	 * failure the controls are left as they were.
	 */
	private void loadPreset(boolean saveUndo)
	{
		if(presetBar.getPresetCombo().isEnabled())
		{
			if(saveUndo==true)
			{
				Object[] data={effect};
				RampFunction.undoManager.push(data, "Undo Noise Gate Preset");
			}
			String fileName=presetBar.getSelectedPreset();
			try
			{
				ObjectInputStream dataInputStream=new ObjectInputStream(new FileInputStream("presets/" + fileName));
				effect.loadExtra(dataInputStream);
				dataInputStream.close();
				invoke();
			}
			catch(IOException ioe)
			{
				JOptionPane.showMessageDialog(this, "Detected an error when attempting to read the preset", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * setValue goes through stateChanged, so the threshold field follows; setText and setSelected
	 * fire no action events, so refreshing causes no undo entries or renames.
	 */
	@Override
	public final void invoke()
	{
		presetBar.getTitleField().setText(effect.getName());
		thresholdSlider.setValue(effect.getThreshold());
		bypassBox.setSelected(effect.isBypassed());
	}
}
