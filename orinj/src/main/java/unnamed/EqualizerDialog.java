/*
 * Builds and runs a dialog for editing a five-band parametric equalizer held in a
 * ParametricEqualizer model, along with its preset files, bypass flag and filter precision.
 * stateChanged copies slider and spinner moves into the text fields and the model, while
 * actionPerformed and focusLost check typed values and push them to the sliders and the model.
 * invoke reads the model back into every control, both at construction and after a preset is
 * loaded from the presets folder. Undo entries go on RampFunction.undoManager before a change. For
 * drags, focusGained stores the start value and focusLost briefly restores it, so one undo entry
 * covers the whole drag.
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

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The dialog is its own listener for every control, so each handler tells controls apart by
 * comparing the event source with the stored fields and arrays.
 */
public final class EqualizerDialog extends TrackedDialog
  implements Callback, ActionListener, FocusListener, ChangeListener
{
	private CloseButtonPanel closePanel;
	private PresetPanel presetPanel;
	private JCheckBox bypassBox;
	/**
	 * Per-band controls: each array has length 5 and is indexed by the band number passed to the
	 * model's getters and setters.
	 */
	private JCheckBox bandCheckBoxes[];
	private JTextField frequencyFields[];
	private JSlider frequencySliders[];
	private JTextField gainFields[];
	/**
	 * Range -200..200, which is -20..20 dB; a slider value of 35 stands for 3.5 dB.
	 */
	private JSlider gainSliders[];
	private EqualizerGraph curveGraph;
	private BandLabelPanel statusPanel;
	/**
	 * Range 200..800, so any bandwidth set from here stays between 200 and 800.
	 */
	private JSpinner precisionSpinner;
	private JLabel filterLengthLabel;
	/**
	 * Odd filter lengths for the narrowest (200) and widest (800) bandwidth, computed once in the
	 * constructor; they scale the red tint of filterLengthLabel.
	 */
	private int maxTaps, minTaps;
	private float sampleRate;
	private JList nameList;
	private JComboBox nameCombo;
	/**
	 * Position of this equalizer's name in nameList and nameCombo; that entry is rewritten when
	 * the title changes.
	 */
	private int presetIndex;
	/**
	 * Value a slider or the precision spinner held when it gained focus; gain slider values stay
	 * in tenths of a dB. One field is enough because it is read back in focusLost of the component
	 * that set it.
	 */
	private float savedValue;
	/**
	 * Assigned only after all controls are built.
	 */
	ParametricEqualizer model;
  static final Color gridColor = new Color(100, 100, 100);

	public EqualizerDialog (ParametricEqualizer model,
		String preset, float sampleRate, JList nameList,
    JComboBox nameCombo, int index, boolean customPreset)
	{
		super(RampFunction.mainFrame, model);

		// Bound to the Escape key through the close button's input map further down.
		EscapeCloseAction2 escapeAction = new EscapeCloseAction2(this);
		setTitle("Parametric Equalizer");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JPanel parametricPanel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints=new GridBagConstraints();
		parametricPanel.setLayout(layout);

		presetPanel = new PresetPanel(preset, model);
		presetPanel.getTitleField().addActionListener(this);
		presetPanel.getTitleField().addFocusListener(this);
		presetPanel.getSavePresetButton().addActionListener(this);
		presetPanel.getDeletePresetButton().addActionListener(this);
		presetPanel.getPresetCombo().addActionListener(this);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0f;
		constraints.weighty = 0.0f;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = 5;
		constraints.insets.top = 5;
		layout.setConstraints(presetPanel,constraints);
		parametricPanel.add(presetPanel);

		JPanel bandPanel = new JPanel();
		GridBagLayout bandLayout = new GridBagLayout();
		GridBagConstraints bandConstraints=new GridBagConstraints();
		bandPanel.setLayout(bandLayout);

		curveGraph = new EqualizerGraph(this);
		curveGraph.setPreferredSize(new Dimension(100,120));
		bandConstraints.gridx = 0;
		bandConstraints.gridy = 0;
		bandConstraints.weightx = 1.0f;
		bandConstraints.weighty = 1.0f;
		bandConstraints.anchor = GridBagConstraints.NORTHWEST;
		bandConstraints.fill = GridBagConstraints.BOTH;
		bandLayout.setConstraints(curveGraph,bandConstraints);
		bandPanel.add(curveGraph);

		JPanel frequencyPanel = new JPanel();
		GridBagLayout frequencyLayout = new GridBagLayout();
		GridBagConstraints frequencyConstraints=new GridBagConstraints();
		frequencyPanel.setLayout(frequencyLayout);

		// Five bands per array; the lengths must match the loops below and in every handler.
		bandCheckBoxes = new JCheckBox[5];
		frequencyFields = new JTextField[5];
		frequencySliders = new JSlider[5];
		gainFields = new JTextField[5];
		gainSliders = new JSlider[5];
		// One label table is shared by all five frequency sliders, and only the bottom slider
		// paints it, so a single scale serves the whole column.
		Hashtable frequencyLabels = new Hashtable();
		frequencyLabels.put(new Integer(0),new ThemedLabel(this, "0 Hz"));
		frequencyLabels.put(new Integer(5000),new ThemedLabel(this, "5 KHz"));
		frequencyLabels.put(new Integer(10000),new ThemedLabel(this, "10 KHz"));
		frequencyLabels.put(new Integer(15000),new ThemedLabel(this, "15 KHz"));
		frequencyLabels.put(new Integer(20000),new ThemedLabel(this, "20 KHz"));
		for(int i=0;i<5;i++)
		{
			bandCheckBoxes[i] = new JCheckBox("");
			bandCheckBoxes[i].addActionListener(this);
			// Bands 0 and 1 stay checked and cannot be unchecked here, though invoke still sets
			// their checked state from the model.
			if(i < 2)
			{
				bandCheckBoxes[i].setSelected(true);
				bandCheckBoxes[i].setEnabled(false);
			}
			bandCheckBoxes[i].setToolTipText("Select to add this band");
			frequencyConstraints.gridx = 0;
			frequencyConstraints.gridy = i;
			frequencyConstraints.weightx = 0.0f;
			frequencyConstraints.weighty = 1.0f;
			frequencyConstraints.anchor = GridBagConstraints.NORTHWEST;
			frequencyConstraints.fill = GridBagConstraints.HORIZONTAL;
			frequencyConstraints.insets.left = 0;
			// Constraint objects are reused because setConstraints stores a copy. Fields set for
			// one row, such as this 5-pixel top inset from row 1 on, carry into later rows.
			if(i > 0)
				frequencyConstraints.insets.top = 5;
			frequencyLayout.setConstraints(bandCheckBoxes[i],
				frequencyConstraints);
			frequencyPanel.add(bandCheckBoxes[i]);
			frequencyFields[i] = new JTextField(5);
			frequencyFields[i].setText("60.0");
			frequencyFields[i].addActionListener(this);
			frequencyFields[i].addFocusListener(this);
			frequencyFields[i].setToolTipText("Enter frequency of this band");
			frequencyConstraints.gridx = 1;
			frequencyConstraints.insets.left = 5;
			frequencyLayout.setConstraints(frequencyFields[i],
				frequencyConstraints);
			frequencyPanel.add(frequencyFields[i]);
			// Range 0..20000 Hz in whole hertz; the text field can hold fractions, but the slider
			// truncates them.
			frequencySliders[i] = new JSlider(JSlider.HORIZONTAL,0,20000,60);
			frequencySliders[i].setMajorTickSpacing(5000);
			frequencySliders[i].setMinorTickSpacing(1000);
			frequencySliders[i].setFont(Fonts.getArial9());
			frequencySliders[i].setLabelTable(frequencyLabels);
			frequencySliders[i].addChangeListener(this);
			frequencySliders[i].addFocusListener(this);
			frequencySliders[i].setToolTipText("Change frequency of this band");
			frequencyConstraints.gridx = 2;
			frequencyConstraints.weightx = 1.0f;
			frequencyLayout.setConstraints(frequencySliders[i],
				frequencyConstraints);
			frequencyPanel.add(frequencySliders[i]);
		}
		frequencySliders[4].setPaintTicks(true);
		frequencySliders[4].setPaintLabels(true);

		bandConstraints.gridy = 1;
		bandConstraints.weighty = 0.0f;
		bandConstraints.insets.top = 5;
		bandLayout.setConstraints(frequencyPanel,bandConstraints);
		bandPanel.add(frequencyPanel);

		JPanel gainPanel = new JPanel();
		GridBagLayout gainLayout = new GridBagLayout();
		GridBagConstraints gainConstraints=new GridBagConstraints();
		gainPanel.setLayout(gainLayout);

		// gain sliders work in tenths of a dB
		Hashtable gainLabels = new Hashtable();
		gainLabels.put(new Integer(-200),new ThemedLabel(this, "-20 dB"));
		gainLabels.put(new Integer(-100),new ThemedLabel(this, "-10 dB"));
		gainLabels.put(new Integer(0),new ThemedLabel(this, "0 dB"));
		gainLabels.put(new Integer(100),new ThemedLabel(this, "10 dB"));
		gainLabels.put(new Integer(200),new ThemedLabel(this, "20 dB"));
		for(int i=0;i<5;i++)
		{
			gainFields[i] = new JTextField(5);
			gainFields[i].setText("0.0");
			gainFields[i].addActionListener(this);
			gainFields[i].addFocusListener(this);
			gainFields[i].setToolTipText("Enter gain for this band");
			gainConstraints.gridx = i;
			gainConstraints.gridy = 0;
			gainConstraints.weightx = 1.0f;
			gainConstraints.weighty = 0.0f;
			gainConstraints.anchor = GridBagConstraints.NORTHWEST;
			gainConstraints.fill = GridBagConstraints.HORIZONTAL;
			gainConstraints.insets.top = 0;
			if(i > 0)
				gainConstraints.insets.left = 5;
			gainLayout.setConstraints(gainFields[i],gainConstraints);
			gainPanel.add(gainFields[i]);
			// Vertical sliders side by side, one per band, with a text field above each.
			gainSliders[i] = new JSlider(JSlider.VERTICAL,-200,200,0);
			gainSliders[i].setMajorTickSpacing(100);
			gainSliders[i].setMinorTickSpacing(20);
			gainSliders[i].setFont(Fonts.getArial9());
			gainSliders[i].setLabelTable(gainLabels);
			gainSliders[i].addChangeListener(this);
			gainSliders[i].addFocusListener(this);
			gainSliders[i].setToolTipText("Change gain for this band");
			gainConstraints.gridy = 1;
			gainConstraints.weighty = 1.0f;
			gainConstraints.fill = GridBagConstraints.VERTICAL;
			gainConstraints.insets.top = 5;
			gainLayout.setConstraints(gainSliders[i],gainConstraints);
			gainPanel.add(gainSliders[i]);
		}
		// Only the rightmost gain slider draws ticks and the shared dB labels.
		gainSliders[4].setPaintTicks(true);
		gainSliders[4].setPaintLabels(true);

		// The gain sliders go in column 1 beside the curve graph, and the status panel goes below
		// them, beside the frequency rows.
		bandConstraints.gridx = 1;
		bandConstraints.gridy = 0;
		bandConstraints.weightx = 0.0f;
		bandConstraints.weighty = 1.0f;
		bandConstraints.insets.left = 5;
		bandConstraints.insets.top = 0;
		bandLayout.setConstraints(gainPanel,bandConstraints);
		bandPanel.add(gainPanel);

		statusPanel = new BandLabelPanel(this);
		bandConstraints.gridy = 1;
		bandConstraints.weighty = 0.0f;
		bandConstraints.insets.top = 5;
		bandLayout.setConstraints(statusPanel,bandConstraints);
		bandPanel.add(statusPanel);

		constraints.gridy = 1;
		constraints.weighty = 1.0f;
		constraints.insets.bottom = 5;
		constraints.fill = GridBagConstraints.BOTH;
		layout.setConstraints(bandPanel,constraints);
		parametricPanel.add(bandPanel);

		closePanel = new CloseButtonPanel();
		closePanel.getCloseButton().addActionListener(this);
		// Registered WHEN_IN_FOCUSED_WINDOW, so Escape triggers escapeAction wherever focus is
		// inside the dialog.
		closePanel.getCloseButton().getInputMap
			(JComponent.WHEN_IN_FOCUSED_WINDOW).put
			(KeyStroke.getKeyStroke("ESCAPE"),"pressed ESCAPE");
		closePanel.getCloseButton().getActionMap().put
			("pressed ESCAPE", escapeAction);
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 0.0f;
		constraints.weighty = 0.0f;
		constraints.insets.bottom = 0;
		constraints.insets.right = 5;
		layout.setConstraints(closePanel,constraints);
		parametricPanel.add(closePanel);

		JPanel optionsPanel = new JPanel();
		GridBagLayout optionsLayout = new GridBagLayout();
		GridBagConstraints optionsConstraints=new GridBagConstraints();
		optionsPanel.setLayout(optionsLayout);

		bypassBox = new JCheckBox("Bypass");
		bypassBox.setFont(Fonts.getSansSerif());
		bypassBox.addActionListener(this);
		bypassBox.setToolTipText("Select to bypass this effect");
		optionsConstraints.gridx = 0;
		optionsConstraints.gridy = 0;
		optionsConstraints.weightx = 1.0f;
		optionsConstraints.weighty = 0.0f;
		optionsConstraints.anchor = GridBagConstraints.NORTHWEST;
		optionsConstraints.fill = GridBagConstraints.HORIZONTAL;
		optionsLayout.setConstraints(bypassBox,optionsConstraints);
		optionsPanel.add(bypassBox);

		JLabel precisionLabel = new JLabel("Precision (Hz):");
		precisionLabel.setFont(Fonts.getSansSerif());
		optionsConstraints.gridy = 1;
		optionsConstraints.insets.top = 15;
		optionsLayout.setConstraints(precisionLabel,optionsConstraints);
		optionsPanel.add(precisionLabel);

		// the spinner shows precision as 1000 minus the filter bandwidth
		precisionSpinner = new JSpinner(new SpinnerNumberModel(
			1000 - (int)model.getBandwidth(),200,800,1));
		precisionSpinner.addChangeListener(this);
		// The focus listener goes on the spinner's editor component, which takes keyboard focus;
		// focusGained and focusLost compare against that same component.
		precisionSpinner.getEditor().getComponent(0).addFocusListener(this);
		precisionSpinner.setToolTipText("Select precision of equalization filter");
		optionsConstraints.gridy = 2;
		optionsConstraints.insets.top = 5;
		optionsLayout.setConstraints(precisionSpinner,optionsConstraints);
		optionsPanel.add(precisionSpinner);

		JLabel filterLengthTitle = new JLabel("Filter length");
		filterLengthTitle.setFont(Fonts.getSansSerif());
		optionsConstraints.gridy = 3;
		optionsConstraints.insets.top = 15;
		optionsLayout.setConstraints(filterLengthTitle,optionsConstraints);
		optionsPanel.add(filterLengthTitle);

		JLabel pointsLabel = new JLabel("(pts):");
		pointsLabel.setFont(Fonts.getSansSerif());
		optionsConstraints.gridy = 4;
		optionsConstraints.insets.top = 5;
		optionsLayout.setConstraints(pointsLabel,optionsConstraints);
		optionsPanel.add(pointsLabel);

		// filter lengths are kept odd
		this.sampleRate = sampleRate;
		// The length is 4 x sampleRate / bandwidth, moved up to an odd number. At 44100 Hz, 4 x
		// 44100 / 200 = 882, which is even, so maxTaps = 883; 4 x 44100 / 800 = 220.5 truncates to
		// 220, so minTaps = 221. An odd value such as 441 gets two added and becomes 443.
		maxTaps = (int)((4.0f * sampleRate) / 200.0f);
		if(maxTaps % 2 != 0)
			maxTaps++;
		maxTaps++;
		minTaps = (int)((4.0f * sampleRate) / 800.0f);
		if(minTaps % 2 != 0)
			minTaps++;
		minTaps++;

		// Placeholder text that invoke replaces with the computed length. The first tint assumes a
		// bandwidth of 400: at 44100 Hz, 256 x (441 - 221) / (883 - 221) gives a red value of 85,
		// which rises toward 255 as the filter gets longer.
		filterLengthLabel = new JLabel("200");
		filterLengthLabel.setFont(Fonts.getSansSerif());
		filterLengthLabel.setForeground(new Color(
			(int)(256.0f * (((4.0f * sampleRate) / 400.0f) - minTaps)
			/ (maxTaps - minTaps)),0,0));
		filterLengthLabel.setToolTipText("Show length of equalization filter");
		optionsConstraints.gridy = 5;
		optionsConstraints.insets.top = 5;
		optionsLayout.setConstraints(filterLengthLabel,optionsConstraints);
		optionsPanel.add(filterLengthLabel);

		JPanel spacerPanel = new JPanel();
		optionsConstraints.gridy = 5;
		optionsConstraints.weighty = 1.0f;
		optionsConstraints.fill = GridBagConstraints.BOTH;
		optionsLayout.setConstraints(spacerPanel,optionsConstraints);
		optionsPanel.add(spacerPanel);

		constraints.gridy = 1;
		constraints.weighty = 1.0f;
		constraints.insets.bottom = 5;
		layout.setConstraints(optionsPanel,constraints);
		parametricPanel.add(optionsPanel);
		getContentPane().add(parametricPanel);

		this.model = model;
		this.nameList = nameList;
    this.nameCombo = nameCombo;
		presetIndex = index;
    savedValue = 0.0f;
    // With a custom preset selectable, loadPreset(false) reads the file without an undo entry and
    // then calls invoke; otherwise the controls are filled straight from the model. pack runs last
    // so the window fits the filled-in controls.
    if(customPreset && presetPanel.getPresetCombo().isEnabled())
      loadPreset(false);
    else
      invoke();
		pack();
	}

	/**
	 * Dispatches on the event source: close, save preset, delete preset, preset selection, bypass,
	 * title, and then the per-band fields and checkboxes. Typed values go through the same checks
	 * and update order as in focusLost, so both Enter and leaving a field apply an edit.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == closePanel.getCloseButton())
		{
			dispose();
		}
		else if(e.getSource() == presetPanel.getSavePresetButton())
		{
			EqualizerDialog parentDialog = this;
			// The chooser starts in the presets folder, the same relative path that loadPreset and
			// the delete branch read from.
			JFileChooser fileChooser = new JFileChooser("presets/");
			fileChooser.addChoosableFileFilter(new PresetFileFilter6(this));
			int returnVal = fileChooser.showSaveDialog(parentDialog);
			if(returnVal == JFileChooser.APPROVE_OPTION)
			{
				try
				{
					String fileName = fileChooser.getSelectedFile().getPath();
					String titleName = fileChooser.getSelectedFile().getName();
					String extension = null;
					// The kp7 extension is added unless the name already ends in it, in any case:
					// bass becomes bass.kp7, bass.txt becomes bass.txt.kp7, and bass.KP7 is kept.
					// A trailing dot such as bass. counts as no extension, which gives bass..kp7.
					int splitIndex=fileName.lastIndexOf('.');
					String defaultExtension = "kp" + Integer.toString(7);
					if(splitIndex > 0 && splitIndex < fileName.length() - 1)
						extension = fileName.substring(splitIndex+1).toLowerCase();
					if(extension == null)
					{
						fileName+=".";
						titleName+=".";
						fileName+=defaultExtension;
						titleName+=defaultExtension;
					}
					else if(!extension.equals(defaultExtension))
					{
						fileName+=".";
						titleName+=".";
						fileName+=defaultExtension;
						titleName+=defaultExtension;
					}
					File presetFile = new File(fileName);
					boolean newFile = true;
					// Overwriting leaves the combo unchanged because the name is already listed;
					// the prompt's default answer is No.
					if(presetFile.exists())
					{
						Object[] options = { "Yes","No" };
						int answer = JOptionPane.showOptionDialog(parentDialog,
							"The specified file already exists.  "
							+ "Do you want to save over it?",
							"Save",JOptionPane.YES_NO_OPTION,JOptionPane.
							WARNING_MESSAGE,null, options,options[1]);
						if(answer != JOptionPane.YES_OPTION)
							return;
						else
							newFile = false;
					}
					ObjectOutputStream ostream = new ObjectOutputStream
						(new FileOutputStream(fileName));
					// The model writes its own state; loadPreset reads it back with loadExtra.
					model.saveExtra(ostream);
					ostream.flush();
					ostream.close();
					if(newFile == true)
						presetPanel.getPresetCombo().addItem(titleName);
					// The combo must be enabled first: selecting an item fires its action event,
					// which reaches loadPreset, and loadPreset ignores a disabled combo.
					presetPanel.getPresetCombo().setEnabled(true);
					// None is the placeholder the combo holds when no preset exists. With real
					// entries, a new file becomes the selection. With only None, the entry just
					// added at index 1 is selected and the placeholder at index 0 is removed.
					if(!((String)presetPanel.getPresetCombo().getSelectedItem()).
						equals("None"))
					{
						if(newFile == true)
						{
							presetPanel.getPresetCombo().setSelectedIndex(
								presetPanel.getPresetCombo().getItemCount()-1);
						}
					}
					else
					{
						presetPanel.getPresetCombo().setSelectedIndex(1);
						presetPanel.getPresetCombo().removeItemAt(0);
					}
				}
				catch(FileNotFoundException fnfe)
				{
					JOptionPane.showMessageDialog(parentDialog,
						"Detected an error when attempting to save the preset",
						"Error",JOptionPane.ERROR_MESSAGE);
					return;
				}
				catch(IOException ioe)
				{
					JOptionPane.showMessageDialog(parentDialog,
						"Detected an error when attempting to save the preset",
						"Error",JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		else if(e.getSource() == presetPanel.getDeletePresetButton())
		{
			EqualizerDialog parentDialog = this;
			String name = presetPanel.getSelectedPreset();
			if(name == null)
			{
				JOptionPane.showMessageDialog(parentDialog,
				"Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Preset names are resolved against the presets folder relative to the working
			// directory.
			File file = new File("presets/" + name);
			if(!file.exists())
			{
				JOptionPane.showMessageDialog(parentDialog,
					"Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			Object[] options = { "Yes", "No" };
			int answer = JOptionPane.showOptionDialog(parentDialog,
				"This preset will no longer be available.  Do you want to continue?",
				"Continue", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
				null, options, options[1]);
			if(answer != JOptionPane.YES_OPTION)
				return;
			else
			{
				// A failed delete is reported, but the entry is still dropped from the combo.
				if(file.delete() == false)
				{
					JOptionPane.showMessageDialog(parentDialog,
						"Error deleting preset file", "Error", JOptionPane.ERROR_MESSAGE);
				}
				// The last entry is replaced by the None placeholder instead of being removed, so
				// the combo never becomes empty. The combo is disabled first, so loadPreset
				// ignores the selection events these edits fire.
				int pPCItemCount = presetPanel.getPresetCombo().getItemCount();
				if(pPCItemCount > 1)
				{
					int selectedIndex = presetPanel.getPresetCombo().getSelectedIndex();
					presetPanel.getPresetCombo().removeItemAt(selectedIndex);
				}
				else
				{
					presetPanel.getPresetCombo().setEnabled(false);
					presetPanel.getPresetCombo().addItem("None");
					presetPanel.getPresetCombo().removeItemAt(0);
				}
			}
		}
		else if(e.getSource() == presetPanel.getPresetCombo())
		{
			// loadPreset(true) pushes an undo entry before it replaces the model's state.
			loadPreset(true);
		}
		else if(e.getSource() == bypassBox)
		{
			// Returns early when the model already matches, so no redundant undo entry is pushed.
			if(model.isBypassed() == bypassBox.isSelected())
				return;
			RampFunction.undoManager.push(new Object[] { model },
        "Undo Equalizer Bypass");
			model.setBypassed(bypassBox.isSelected());
		}
		else if(e.getSource() == presetPanel.getTitleField())
		{
			// The undo entry is pushed only on a real rename, but the name is always written.
			// Focus loss on the field applies the same rename.
			if(!model.getName().equals(presetPanel.getTitleField().getText()))
			{
				RampFunction.undoManager.push(new Object[] { model },
					"Undo Equalizer Title");
			}
			model.setName(presetPanel.getTitleField().getText());
			if(nameList != null)
			{
				// Both name views are rebuilt from their current contents with only the entry at
				// presetIndex replaced, and the earlier selection index is restored afterwards.
				int selIndex = nameList.getSelectedIndex();
				String names[] = new String[nameList.getModel().getSize()];
				for(int i=0;i<names.length;i++)
					names[i] = (String)nameList.getModel().getElementAt(i);
				names[presetIndex] = presetPanel.getTitleField().getText();
				nameList.setListData(names);
				nameList.setSelectedIndex(selIndex);
			}
			if(nameCombo != null)
			{
				int selIndex = nameCombo.getSelectedIndex();
				String names[] = new String[nameCombo.getModel().getSize()];
				for(int i=0;i<names.length;i++)
					names[i] = (String)nameCombo.getModel().getElementAt(i);
				names[presetIndex] = presetPanel.getTitleField().getText();
				// removeAllItems and addItem change the combo's selection, so the index saved
				// above is set back at the end.
				nameCombo.removeAllItems();
				for(int i=0;i<names.length;i++)
					nameCombo.addItem(names[i]);
				nameCombo.setSelectedIndex(selIndex);
			}
		}
		else
		{
			for(int i=0;i<5;i++)
			{
				if(e.getSource() == gainFields[i])
				{
					// The text must pass isDecimalText and lie in the slider range, -20..20 dB; on
					// failure focus returns to the field and nothing changes.
					if(!TempoSettings.isDecimalText(gainFields[i].getText()))
					{
						JOptionPane.showMessageDialog(this,
							"Please enter a valid number",
							"Error", JOptionPane.ERROR_MESSAGE);
						gainFields[i].grabFocus();
						return;
					}
					float userGain = Float.parseFloat(gainFields[i].getText());
					if(userGain < -20.0f || userGain > 20.0f)
					{
						JOptionPane.showMessageDialog(this,
							"Please enter a valid number",
							"Error",JOptionPane.ERROR_MESSAGE);
						gainFields[i].grabFocus();
						return;
					}
					// The undo entry comes before setValue, because setValue fires stateChanged
					// when the slider moves, and stateChanged already writes into the model.
					if(model.getGain(i) != userGain)
					{
						RampFunction.undoManager.push(new Object[] { model },
							"Undo Equalizer Band Gain");
					}
					// Typing 3.14 moves the slider to 31. stateChanged then puts 3.1 in the model
					// and shows 3.1 in the field, and the next line stores the exact 3.14 in the
					// model.
					gainSliders[i].setValue((int)(userGain*10));
					model.setGain(userGain,i);
					curveGraph.revalidate();
					curveGraph.repaint();
					statusPanel.updateLabels();
					model.invalidateKernel();
					return;
				}
				else if(e.getSource() == frequencyFields[i])
				{
					if(!TempoSettings.isDecimalText(frequencyFields[i].getText()))
					{
						JOptionPane.showMessageDialog(this,
							"Please enter a valid number",
							"Error", JOptionPane.ERROR_MESSAGE);
						frequencyFields[i].grabFocus();
						return;
					}
					float userFrequency = Float.parseFloat
						(frequencyFields[i].getText());
					// Frequencies are limited to the slider range, 0..20000 Hz.
					if(userFrequency < 0 || userFrequency > 20000)
					{
						JOptionPane.showMessageDialog(this,
							"Please enter a valid number",
							"Error",JOptionPane.ERROR_MESSAGE);
						frequencyFields[i].grabFocus();
						return;
					}
					if(model.getFrequency(i) != userFrequency)
					{
						RampFunction.undoManager.push(new Object[] { model },
							"Undo Equalizer Band Frequency");
					}
					// Fractions are truncated for the slider: 440.7 puts the slider at 440,
					// stateChanged writes 440.0 to the field and the model, and the next line puts
					// 440.7 back in the model.
					frequencySliders[i].setValue((int)userFrequency);
					model.setFrequency(userFrequency,i);
					curveGraph.revalidate();
					curveGraph.repaint();
					statusPanel.updateLabels();
					model.invalidate();
					return;
				}
				else if(e.getSource() == bandCheckBoxes[i])
				{
					// Pushed without a comparison, since an action event from the checkbox follows
					// a toggle.
					RampFunction.undoManager.push(new Object[] { model },
						"Undo Equalizer Use Band");
					// A disabled band keeps its values, but its four controls are greyed out;
					// invoke applies the same rule when it refreshes.
					model.setEnabled(bandCheckBoxes[i].isSelected(),i);
					if(model.isEnabled(i))
					{
						frequencySliders[i].setEnabled(true);
						frequencyFields[i].setEnabled(true);
						gainSliders[i].setEnabled(true);
						gainFields[i].setEnabled(true);
					}
					else
					{
						frequencySliders[i].setEnabled(false);
						frequencyFields[i].setEnabled(false);
						gainSliders[i].setEnabled(false);
						gainFields[i].setEnabled(false);
					}
					curveGraph.revalidate();
					curveGraph.repaint();
					statusPanel.updateLabels();
					model.invalidate();
					return;
				}
			}
		}
	}

	/**
	 * Remembers the value a drag or spin starts from, for focusLost to compare against and to
	 * restore briefly while pushing undo. Text fields are not recorded, because their handlers
	 * compare against the model.
	 */
	@Override
	public final void focusGained(FocusEvent e)
	{
		if(e.getSource() == precisionSpinner.getEditor().getComponent(0))
		{
			// Kept in spinner units, 1000 minus the bandwidth.
			savedValue = ((Number) precisionSpinner.getValue()).floatValue();
			return;
		}
		for(int i=0;i<5;i++)
		{
			if(e.getSource() == frequencySliders[i])
			{
				savedValue = frequencySliders[i].getValue();
				return;
			}
			else if(e.getSource() == gainSliders[i])
			{
				savedValue = gainSliders[i].getValue();
				return;
			}
		}
	}

	/**
	 * Commits edits when a control loses focus. The title and typed fields are handled as in
	 * actionPerformed, and for the sliders and spinner the changes stateChanged already made
	 * become a single undo entry.
	 */
	@Override
	public final void focusLost(FocusEvent e)
	{
		if(e.getSource() == presetPanel.getTitleField())
		{
			if(!model.getName().equals(presetPanel.getTitleField().getText()))
			{
				RampFunction.undoManager.push(new Object[] { model },
					"Undo Equalizer Title");
			}
			model.setName(presetPanel.getTitleField().getText());
			if(nameList != null)
			{
				int selIndex = nameList.getSelectedIndex();
				String names[] = new String[nameList.getModel().getSize()];
				for(int i=0;i<names.length;i++)
					names[i] = (String)nameList.getModel().getElementAt(i);
				names[presetIndex] = presetPanel.getTitleField().getText();
				nameList.setListData(names);
				nameList.setSelectedIndex(selIndex);
			}
			if(nameCombo != null)
			{
				int selIndex = nameCombo.getSelectedIndex();
				String names[] = new String[nameCombo.getModel().getSize()];
				for(int i=0;i<names.length;i++)
					names[i] = (String)nameCombo.getModel().getElementAt(i);
				names[presetIndex] = presetPanel.getTitleField().getText();
				nameCombo.removeAllItems();
				for(int i=0;i<names.length;i++)
					nameCombo.addItem(names[i]);
				nameCombo.setSelectedIndex(selIndex);
			}
		}
		else if(e.getSource() == precisionSpinner.getEditor().getComponent(0))
		{
			if(model.getBandwidth() != savedValue)
			{
				// restore the old value so the undo state records it
				model.setBandwidth(1000.0f - savedValue);
				// savedValue is the spinner reading from focusGained, so 1000 minus it is the
				// bandwidth before the edit: a start of 600 puts bandwidth 400 back for the
				// snapshot, and the next line reapplies the current spinner value.
				RampFunction.undoManager.push(new Object[] { model },
					"Undo Equalizer Precision");
				model.setBandwidth(1000.0f - ((Number) precisionSpinner.getValue()).floatValue());
			}
		}
		// The title branch above does not return, so this loop still runs but matches none of the
		// band controls.
		for(int i=0;i<5;i++)
		{
			// Same checks and update order as the Enter path in actionPerformed.
			if(e.getSource() == gainFields[i])
			{
				if(!TempoSettings.isDecimalText(gainFields[i].getText()))
				{
					JOptionPane.showMessageDialog(this,
						"Please enter a valid number","Error",
						JOptionPane.ERROR_MESSAGE);
					gainFields[i].grabFocus();
					return;
				}
				float userGain = Float.parseFloat(gainFields[i].getText());
				if(userGain < -20.0f || userGain > 20.0f)
				{
					JOptionPane.showMessageDialog(this,
						"Please enter a valid number","Error",
						JOptionPane.ERROR_MESSAGE);
					gainFields[i].grabFocus();
					return;
				}
				if(model.getGain(i) != userGain)
				{
					RampFunction.undoManager.push(new Object[] { model },
						"Undo Equalizer Band Gain");
				}
				gainSliders[i].setValue((int)(userGain*10));
				model.setGain(userGain,i);
				curveGraph.revalidate();
				curveGraph.repaint();
				statusPanel.updateLabels();
				model.invalidateKernel();
			}
			else if(e.getSource() == frequencyFields[i])
			{
				if(!TempoSettings.isDecimalText(frequencyFields[i].getText()))
				{
					JOptionPane.showMessageDialog(this,
						"Please enter a valid number","Error",
						JOptionPane.ERROR_MESSAGE);
					frequencyFields[i].grabFocus();
					return;
				}
				float userFrequency = Float.parseFloat
					(frequencyFields[i].getText());
				if(userFrequency < 0 || userFrequency > 20000)
				{
					JOptionPane.showMessageDialog(this,
						"Please enter a valid number","Error",
						JOptionPane.ERROR_MESSAGE);
					frequencyFields[i].grabFocus();
					return;
				}
				if(model.getFrequency(i) != userFrequency)
				{
					RampFunction.undoManager.push(new Object[] { model },
						"Undo Equalizer Band Frequency");
				}
				frequencySliders[i].setValue((int)userFrequency);
				model.setFrequency(userFrequency,i);
				curveGraph.revalidate();
				curveGraph.repaint();
				statusPanel.updateLabels();
				model.invalidate();
			}
			else if(e.getSource() == frequencySliders[i])
			{
				// stateChanged has already moved the model during the drag; the start value is put
				// back only long enough for the undo snapshot. invalidate runs even when the value
				// ends where it started.
				float userFrequency = frequencySliders[i].getValue();
				if(userFrequency != savedValue)
				{
					model.setFrequency(savedValue,i);
					RampFunction.undoManager.push(new Object[] { model },
						"Undo Equalizer Band Frequency");
					model.setFrequency(userFrequency,i);
				}
				model.invalidate();
			}
			else if(e.getSource() == gainSliders[i])
			{
				// Gain slider values and savedValue are in tenths of a dB, so both are divided by
				// 10: a drag from 0 to 45 snapshots a gain of 0.0 and then sets 4.5.
				float userGain = gainSliders[i].getValue();
				if(userGain != savedValue)
				{
					model.setGain(savedValue/10,i);
					RampFunction.undoManager.push(new Object[] { model },
						"Undo Equalizer Band Gain");
					model.setGain(userGain/10,i);
				}
			}
		}
	}

	/**
	 * Applies live updates while a slider or the spinner moves: the model and the matching text
	 * field change on every event with no undo entry, and focusLost adds the entry later. Slider
	 * values set in code, as invoke and the field handlers do, also land here when the value
	 * changes.
	 */
	@Override
	public final void stateChanged(ChangeEvent e)
	{
		if(e.getSource() == precisionSpinner)
		{
			// Bandwidth is 1000 minus the spinner reading, so raising the precision narrows the
			// bandwidth and lengthens the filter.
			model.setBandwidth((float)(1000 -
				((Number) precisionSpinner.getValue()).intValue()));
			// Uses the same odd rounding as maxTaps: at 44100 Hz, spinner 600 gives bandwidth 400
			// and 4 x 44100 / 400 = 441, shown as 443 with a red value of 85.
			int filterLength = (int)((4.0f * sampleRate) /
				model.getBandwidth());
			if(filterLength %2 != 0)
				filterLength++;
			filterLength++;
			filterLengthLabel.setText(Integer.toString(filterLength));
			filterLengthLabel.setForeground(new Color(
				(int)(256.0f * ((4.0f * sampleRate) /
				model.getBandwidth() - minTaps) / (maxTaps - minTaps)),0,0));
			filterLengthLabel.revalidate();
			filterLengthLabel.repaint();
			model.invalidate();
			return;
		}
		for(int i=0;i<5;i++)
		{
			if(e.getSource() == gainSliders[i])
			{
				// Slider tenths become dB: 35 gives 3.5.
				float userGain = gainSliders[i].getValue()/10.0f;
				gainFields[i].setText(Float.toString(userGain));
				model.setGain(userGain,i);
				curveGraph.revalidate();
				curveGraph.repaint();
				statusPanel.updateLabels();
				model.invalidateKernel();
				return;
			}
			else if(e.getSource() == frequencySliders[i])
			{
				float userFrequency = frequencySliders[i].getValue();
				frequencyFields[i].setText(Float.toString(userFrequency));
				model.setFrequency(userFrequency,i);
				curveGraph.revalidate();
				curveGraph.repaint();
				statusPanel.updateLabels();
				model.invalidate();
				return;
			}
		}
	}

	/**
	 * Reads the selected preset file into the model and refreshes the controls through invoke.
	 * Does nothing while the combo is disabled, which is how the None placeholder and the combo
	 * edits in the delete branch avoid a load. The constructor passes false, so the first load
	 * adds no undo entry.
	 */
	private void loadPreset(boolean userAction)
	{
		if(presetPanel.getPresetCombo().isEnabled())
		{
			if(userAction)
				RampFunction.undoManager.push(new Object[]{model},"Undo Equalizer Preset");
			String name = presetPanel.getSelectedPreset();
			ObjectInputStream istream;
			try
			{
				istream = new ObjectInputStream(new FileInputStream("presets/" + name));
				model.loadExtra(istream);
				istream.close();
			}
			catch(IOException e)
			{
				// On a read error the message is shown and invoke is skipped.
				JOptionPane.showMessageDialog(this,
					"Detected an error when attempting to read the preset",
					"Error",JOptionPane.ERROR_MESSAGE);
				return;
			}
			invoke();
		}
	}

	/**
	 * Copies the model's state into the controls. Slider and spinner setValue calls fire
	 * stateChanged when the value changes. That event fills the text fields and the filter length
	 * label, and it writes the slider's whole-hertz or tenth-dB value back into the model.
	 */
	@Override
	public final void invoke()
	{
		presetPanel.getTitleField().setText(model.getName());
		for(int i=0;i<5;i++)
		{
			frequencySliders[i].setValue((int)model.getFrequency(i));
			gainSliders[i].setValue((int)(model.getGain(i)*10));
			// setSelected fires no action event, so the band handler and its undo entry are not
			// triggered from here.
			bandCheckBoxes[i].setSelected(model.isEnabled(i));
			if(model.isEnabled(i))
			{
				frequencySliders[i].setEnabled(true);
				frequencyFields[i].setEnabled(true);
				gainSliders[i].setEnabled(true);
				gainFields[i].setEnabled(true);
			}
			else
			{
				frequencySliders[i].setEnabled(false);
				frequencyFields[i].setEnabled(false);
				gainSliders[i].setEnabled(false);
				gainFields[i].setEnabled(false);
			}
		}
		// The spinner value is 1000 minus the bandwidth, truncated to an integer.
		precisionSpinner.setValue(new Integer(1000-(int)model.getBandwidth()));
		// Computed here as well because the spinner fires no change event when its value is
		// unchanged, so stateChanged would not update the label.
		int filterLength = (int)((4.0f * sampleRate) / model.getBandwidth());
		if(filterLength %2 != 0)
			filterLength++;
		filterLength++;
		filterLengthLabel.setText(Integer.toString(filterLength));
		filterLengthLabel.setForeground(new Color(
			(int)(256.0f * (((4.0f * sampleRate) / model.getBandwidth())
			- minTaps) / (maxTaps - minTaps)),0,0));
		statusPanel.updateLabels();
		// As with the band checkboxes, setSelected does not run the bypass handler, so no undo
		// entry is pushed.
		bypassBox.setSelected(model.isBypassed());
	}
}
