/*
 * Shows a dialog that edits one Limiter effect's ratio, threshold, attack, release, bypass flag
 * and name, and saves, loads and deletes its presets. Each numeric setting has a slider and a text
 * field. Moving a slider runs stateChanged, which rewrites the field and the effect at once. A
 * typed value is checked in actionPerformed or focusLost, pushed to the undo manager, then written
 * to the slider and the effect. focusGained and focusLost share lastSliderValue so that one slider
 * drag becomes one undo step. invoke copies the effect into the controls, and loadPreset fills the
 * effect from a preset file and then calls invoke.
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
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A GUI window editor for the limiter effect.
 */
public final class LimiterEditor extends TrackedDialog implements Callback, ActionListener, FocusListener, ChangeListener
{
    /**
     * Slider scales differ. The ratio slider holds 20 minus the ratio, the threshold slider holds
     * the threshold itself, the attack slider holds tenths of a millisecond, and the release
     * slider holds whole milliseconds.
     */
    private JSlider ratioSlider;
    private JSlider thresholdSlider;
    private JSlider attackSlider;
    private JSlider releaseSlider;

    /**
     * Text fields that mirror the sliders. stateChanged rewrites them whenever a slider moves, and
     * except for the disabled ratio field they also accept typed values.
     */
    private JTextField ratioField;
    private JTextField thresholdField;
    private JTextField attackField;
    private JTextField releaseField;

    private JCheckBox bypassBox;

    private CloseButtonPanel closeButtonPanel;
    private PresetPanel presetPanel;

    /**
     * The effect being edited. Every handler changes it in place and passes this same object to
     * the undo manager as the step's content.
     */
    private Limiter effect;

    /**
     * External list and combo that show effect names. Either may be null, and each one that is
     * present gets its entry at titleIndex rewritten when the name changes.
     */
    private JList titleList;
    private JComboBox titleCombo;
    /**
     * Position of this effect in titleList and titleCombo. It must be a valid index into whichever
     * of them is non-null, or the title update will fail on the array store.
     */
    private int titleIndex;

    /**
     * Value of the focused slider when it gained focus. Only one slider has focus at a time, so
     * the four sliders share this single field.
     */
    private int lastSliderValue;

    /**
     * @effects 
     *  Constructs an editor for the specified limiter <tt>effect</tt>.
     *  When title changes occur, first locate <tt>effect</tt> in <tt>titleList</tt> 
     *  and <tt>titleCombo</tt> (whichever are non-null) using <tt>titleIndex</tt> as reference,
     *  and then replace the currently displayed title if necessary.  
     *  If <tt>usePreset</tt> is true, then load the selected preset in this dialog's preset list. 
     */
    public LimiterEditor(Limiter effect, String effectName, JList titleList, JComboBox titleCombo, 
    			int titleIndex, boolean usePreset)
    {
        // Builds the dialog over RampFunction.mainFrame and hands the effect to TrackedDialog.
        super(RampFunction.mainFrame, effect);

        CloseAction4 closeAction; 
        
        JPanel parentPanel;
        GridBagLayout layout;
        GridBagConstraints constraints;
        JPanel sliderPanel;
        GridBagLayout sliderLayout;
        GridBagConstraints sliderConstraints;
        JLabel label;
        Hashtable labels;
        JPanel checkBoxPanel;
        
        closeAction = new CloseAction4(this);
        
        setTitle("Limiter");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        parentPanel = new JPanel();
        layout = new GridBagLayout();
        constraints = new GridBagConstraints();
        parentPanel.setLayout(layout);

        // Enter in the title field and focus leaving it both update the name. Choosing an entry in
        // the preset combo loads that preset through loadPreset(true).
        presetPanel = new PresetPanel(effectName, effect);
        presetPanel.getTitleField().addActionListener(this);
        presetPanel.getTitleField().addFocusListener(this);
        presetPanel.getSavePresetButton().addActionListener(this);
        presetPanel.getDeletePresetButton().addActionListener(this);
        presetPanel.getPresetCombo().addActionListener(this);
        
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = 5;
        constraints.insets.left = 5;
        layout.setConstraints(presetPanel, constraints);
        parentPanel.add(presetPanel);

        closeButtonPanel = new CloseButtonPanel();
        closeButtonPanel.getCloseButton().addActionListener(this);
        // Binds Escape anywhere in the focused window to CloseAction4, so the dialog can be closed
        // without clicking the button.
        closeButtonPanel.getCloseButton().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        closeButtonPanel.getCloseButton().getActionMap().put("pressed ESCAPE", closeAction);
        
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets.bottom = 0;
        constraints.insets.right = 5;
        constraints.insets.top = 5;
        layout.setConstraints(closeButtonPanel, constraints);
        parentPanel.add(closeButtonPanel);

        // The slider panel is a grid with one row per setting: label in column 0, text field in
        // column 1, and slider in column 2. Only column 2 gets horizontal weight, so it takes all
        // extra width.
        sliderPanel = new JPanel();
        sliderLayout = new GridBagLayout();
        sliderConstraints = new GridBagConstraints();
        sliderPanel.setLayout(sliderLayout);

        label = new JLabel("Ratio:");
        label.setFont(Fonts.getSansSerif());
        sliderConstraints.gridx = 0;
        sliderConstraints.gridy = 0;
        sliderConstraints.weightx = 0.0;
        sliderConstraints.weighty = 1.0;
        sliderConstraints.fill = GridBagConstraints.HORIZONTAL;
        sliderConstraints.anchor = GridBagConstraints.NORTHWEST;
        sliderLayout.setConstraints(label, sliderConstraints);
        sliderPanel.add(label);
        
        // The ratio field is disabled and has no listeners, so the ratio can only be changed with
        // the slider.
        ratioField = new JTextField(8);
        ratioField.setText("10.0:1.0");
        ratioField.setEnabled(false);
        ratioField.setToolTipText("Enter compression ratio");       
        sliderConstraints.gridx = 1;
        sliderConstraints.insets.left = 5;
        sliderLayout.setConstraints(ratioField, sliderConstraints);
        sliderPanel.add(ratioField);
        
        // Ratio labels follow ratio = 20 - slider value. For example, slider 0 shows 20:1, slider
        // 5 shows 15:1 and slider 10 shows 10:1, so the slider covers ratios 20 down to 10.
        labels = new Hashtable();
        labels.put(new Integer(0), new StyledLabel2(this,"20:1"));
        labels.put(new Integer(5), new StyledLabel2(this,"15:1"));
        labels.put(new Integer(10), new StyledLabel2(this,"10:1"));
        ratioSlider = new JSlider(JSlider.HORIZONTAL, 0, 10, 0); 
        ratioSlider.setMajorTickSpacing(5);
        ratioSlider.setMinorTickSpacing(1);
        ratioSlider.setPaintTicks(true);
        ratioSlider.setPaintLabels(true);
        ratioSlider.setFont(Fonts.getArial9());
        ratioSlider.setLabelTable(labels);
        ratioSlider.addChangeListener(this);
        ratioSlider.addFocusListener(this);
        ratioSlider.setToolTipText("Change compression ratio");       
        sliderConstraints.gridx = 2;
        sliderConstraints.weightx = 1.0;
        sliderLayout.setConstraints(ratioSlider, sliderConstraints);
        sliderPanel.add(ratioSlider);

        label = new JLabel("Threshold (VU):");
        label.setFont(Fonts.getSansSerif());
        sliderConstraints.gridx = 0;
        sliderConstraints.gridy = 1;
        sliderConstraints.weightx = 0.0;
        sliderConstraints.insets.top = 5;
        sliderConstraints.insets.left = 0;
        sliderLayout.setConstraints(label, sliderConstraints);
        sliderPanel.add(label);
        
        thresholdField = new JTextField(3);
        thresholdField.setText("-2");
        thresholdField.addFocusListener(this);
        thresholdField.addActionListener(this);
        thresholdField.setToolTipText("Enter limiter threshold");       
        sliderConstraints.gridx = 1;
        sliderConstraints.insets.left = 5;
        sliderLayout.setConstraints(thresholdField, sliderConstraints);
        sliderPanel.add(thresholdField);
        
        labels = new Hashtable();
        labels.put(new Integer(-5), new StyledLabel2(this,"-5"));
        labels.put(new Integer(-4), new StyledLabel2(this,"-4"));
        labels.put(new Integer(-3), new StyledLabel2(this,"-3"));
        labels.put(new Integer(-2), new StyledLabel2(this,"-2"));
        labels.put(new Integer(-1), new StyledLabel2(this,"-1"));
        labels.put(new Integer(0), new StyledLabel2(this,"0"));
        // The threshold slider works in whole VU steps from -5 to 0, and its value is the
        // threshold itself.
        thresholdSlider = new JSlider(JSlider.HORIZONTAL, -5, 0, -2);
        thresholdSlider.setMajorTickSpacing(5);
        thresholdSlider.setMinorTickSpacing(1);
        thresholdSlider.setPaintTicks(true);
        thresholdSlider.setPaintLabels(true);
        thresholdSlider.setFont(Fonts.getArial9());
        thresholdSlider.setLabelTable(labels);
        thresholdSlider.addChangeListener(this);
        thresholdSlider.addFocusListener(this);
        thresholdSlider.setToolTipText("Change limiter threshold");       
        sliderConstraints.gridx = 2;
        sliderConstraints.weightx = 1.0;
        sliderLayout.setConstraints(thresholdSlider, sliderConstraints);
        sliderPanel.add(thresholdSlider);

        label = new JLabel("Attack (ms):");
        label.setFont(Fonts.getSansSerif());
        sliderConstraints.gridx = 0;
        sliderConstraints.gridy = 2;
        sliderConstraints.weightx = 0.0;
        sliderConstraints.insets.left = 0;
        sliderLayout.setConstraints(label, sliderConstraints);
        sliderPanel.add(label);

        attackField = new JTextField(5);
        attackField.setText("1.0");
        attackField.addFocusListener(this);
        attackField.addActionListener(this);
        attackField.setToolTipText("Enter limiter attack");       
        sliderConstraints.gridx = 1;
        sliderConstraints.insets.left = 5;
        sliderLayout.setConstraints(attackField, sliderConstraints);
        sliderPanel.add(attackField);

        // The attack slider counts tenths of a millisecond. Position 50 is labelled 5, and the
        // range 0..200 covers 0.0 to 20.0 ms.
        labels = new Hashtable();
        labels.put(new Integer(0), new StyledLabel2(this,"0"));
        labels.put(new Integer(50), new StyledLabel2(this,"5"));
        labels.put(new Integer(100), new StyledLabel2(this,"10"));
        labels.put(new Integer(150), new StyledLabel2(this,"15"));
        labels.put(new Integer(200), new StyledLabel2(this,"20"));
        attackSlider = new JSlider(JSlider.HORIZONTAL, 0, 200, 5); 
        attackSlider.setMajorTickSpacing(50);
        attackSlider.setMinorTickSpacing(10);
        attackSlider.setPaintTicks(true);
        attackSlider.setPaintLabels(true);
        attackSlider.setFont(Fonts.getArial9());
        attackSlider.setLabelTable(labels);
        attackSlider.addChangeListener(this);
        attackSlider.addFocusListener(this);
        attackSlider.setToolTipText("Change limiter attack");       
        sliderConstraints.gridx = 2;
        sliderConstraints.weightx = 1.0;
        sliderLayout.setConstraints(attackSlider, sliderConstraints);
        sliderPanel.add(attackSlider);

        label = new JLabel("Release (ms):");
        label.setFont(Fonts.getSansSerif());
        sliderConstraints.gridx = 0;
        sliderConstraints.gridy = 3;
        sliderConstraints.weightx = 0.0;
        sliderConstraints.insets.left = 0;
        sliderLayout.setConstraints(label, sliderConstraints);
        sliderPanel.add(label);

        releaseField = new JTextField(5);
        releaseField.setText("10");
        releaseField.addFocusListener(this);
        releaseField.addActionListener(this);
        releaseField.setToolTipText("Enter limiter release");       
        sliderConstraints.gridx = 1;
        sliderConstraints.insets.left = 5;
        sliderLayout.setConstraints(releaseField, sliderConstraints);
        sliderPanel.add(releaseField);
        
        labels = new Hashtable();
        labels.put(new Integer(0), new StyledLabel2(this,"0"));
        labels.put(new Integer(100), new StyledLabel2(this,"100"));
        labels.put(new Integer(200), new StyledLabel2(this,"200"));
        labels.put(new Integer(300), new StyledLabel2(this,"300"));
        labels.put(new Integer(400), new StyledLabel2(this,"400"));
        labels.put(new Integer(500), new StyledLabel2(this,"500"));
        // The release slider value is the release in milliseconds, from 0 to 500.
        releaseSlider = new JSlider(JSlider.HORIZONTAL, 0, 500, 0); 
        releaseSlider.setMajorTickSpacing(100);
        releaseSlider.setMinorTickSpacing(20);
        releaseSlider.setPaintTicks(true);
        releaseSlider.setPaintLabels(true);
        releaseSlider.setFont(Fonts.getArial9());
        releaseSlider.setLabelTable(labels);
        releaseSlider.addChangeListener(this);
        releaseSlider.addFocusListener(this);
        releaseSlider.setToolTipText("Change limiter release");       
        sliderConstraints.gridx = 2;
        sliderConstraints.weightx = 1.0;
        sliderLayout.setConstraints(releaseSlider, sliderConstraints);
        sliderPanel.add(releaseSlider);

        // The slider panel sits under the preset panel in the left column. It is the only part
        // with vertical weight, so it absorbs extra height.
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.right = 0;
        constraints.insets.left = 5;
        constraints.insets.top = 10;
        constraints.insets.bottom = 5;
        layout.setConstraints(sliderPanel, constraints);
        parentPanel.add(sliderPanel);

        // The empty JPanel added after the checkbox takes up the spare height in the Y-axis box,
        // which keeps Bypass at the top.
        checkBoxPanel = new JPanel();
        checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.Y_AXIS));
        
        bypassBox = new JCheckBox("Bypass");
        bypassBox.setFont(Fonts.getSansSerif());
        bypassBox.addActionListener(this);
        bypassBox.setToolTipText("Select to bypass this effect");       
        
        checkBoxPanel.add(bypassBox);
        checkBoxPanel.add(new JPanel());
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.insets.top = 5;
        constraints.insets.left = 5;
        constraints.insets.bottom = 5;
        constraints.insets.right = 5;
        layout.setConstraints(checkBoxPanel, constraints);
        parentPanel.add(checkBoxPanel);

        this.getContentPane().add(parentPanel);

        // These fields are assigned before loadPreset or invoke runs below. Those calls move the
        // sliders, and the listeners that fire then read effect.
        this.effect = effect;
        this.titleList = titleList;
        this.titleCombo = titleCombo;
        this.titleIndex = titleIndex; 
        
        // Stays 0 until a slider gains focus and focusGained records its real value.
        this.lastSliderValue = 0;

        //Load preset values
        if (usePreset && presetPanel.getPresetCombo().isEnabled())
            loadPreset(false);
        //Copy values to GUI
        else
            invoke();
        
        // By this point the controls hold either the selected preset, loaded without an undo step,
        // or the effect's current values copied by invoke. pack then sizes the window around the
        // filled-in controls.
        pack();
    }

    /**
     * Dispatches on the event source. Each branch handles one control: close, title, the three
     * editable fields, bypass, save, delete, or preset choice.
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == closeButtonPanel.getCloseButton())
        {   
            dispose();
        }
        else if (e.getSource() == presetPanel.getTitleField())
        {   
        	// An undo step is pushed only when the typed name differs from the effect's name, but
        	// the name and the external list and combo are rewritten either way.
        	UndoStep[] objs;
        	
        	//Set title
        	if (effect.getName().equals(presetPanel.getTitleField().getText()) == false)
        	{
            	objs = new UndoStep[1];        	
            	objs[0] = this.effect;
    	        RampFunction.undoManager.push(objs, "Undo Limiter Title");         	            		
        	}
	        
            effect.setName(presetPanel.getTitleField().getText());

            //Set title in jlist
            if (titleList != null)
            {
                // The whole list is rebuilt from its model with one entry replaced. setListData
                // installs a new model and clears the selection, so the selected index is saved
                // first and restored afterwards.
                int index;
                String[] titles;
                
                index = titleList.getSelectedIndex(); 
                titles = new String[titleList.getModel().getSize()]; 
                for (int i = 0; i < titles.length; i++)
                    titles[i] = (String)titleList.getModel().getElementAt(i);
    
                titles[this.titleIndex] = presetPanel.getTitleField().getText();
                titleList.setListData(titles);
                titleList.setSelectedIndex(index);
            }

            //Set title in jcombo
            if (titleCombo != null)
            {
                // The combo is rebuilt in the same way, emptied and refilled item by item, and its
                // previous selection index is restored afterwards.
                int index;
                String[] titles;

                index = titleCombo.getSelectedIndex(); 
                titles = new String[titleCombo.getModel().getSize()]; 
                for (int i = 0; i < titles.length; i++)
                    titles[i] = (String)titleCombo.getModel().getElementAt(i);
    
                titles[this.titleIndex] = presetPanel.getTitleField().getText();
                titleCombo.removeAllItems();
                for (int i = 0; i < titles.length; i++)
                    titleCombo.addItem(titles[i]);
                titleCombo.setSelectedIndex(index);
            }
        }
        else if (e.getSource() == thresholdField)
        {
        	UndoStep[] objs;
        	int threshold;
        	
            if (TempoSettings.isDecimalText(thresholdField.getText()) == false)
            {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                thresholdField.grabFocus();
                return;
            }
            // The text is parsed as a float and truncated toward zero. "-2.7" becomes -2, and
            // "0.5" becomes 0 and so passes the check below, which rejects only values that are
            // still positive.
            threshold = (int) Float.parseFloat(thresholdField.getText());
            if (threshold > 0)
            {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                thresholdField.grabFocus();
                return;
            }
            
        	// The undo step is pushed before the slider moves. setValue on the slider runs
        	// stateChanged, which writes into the effect, so pushing later would capture the
        	// already changed effect.
        	if (effect.getThreshold() != threshold)
        	{
            	objs = new UndoStep[1];        	
            	objs[0] = this.effect;
    	        RampFunction.undoManager.push(objs, "Undo Limiter Threshold");         	            		
        	}
            
            // The slider is set first and the effect second. Any value written by the slider's
            // listener is then overwritten by the parsed threshold.
            thresholdSlider.setValue(threshold);            
    	    effect.setThreshold(threshold);       	
        }
        else if (e.getSource() == attackField)
        {
        	UndoStep[] objs;
        	float attack;
        	
            if (TempoSettings.isDecimalText(attackField.getText()) == false)
            {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                attackField.grabFocus();
                return;
            }
            // Negative attacks are rejected, and there is no upper bound here.
            attack = Float.parseFloat(attackField.getText());
            if (attack < 0.0f)
            {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                attackField.grabFocus();
                return;
            }
         
        	if (effect.getAttack() != attack)
        	{
            	objs = new UndoStep[1];        	
            	objs[0] = this.effect;
    	        RampFunction.undoManager.push(objs, "Undo Limiter Attack");         	            		
        	}
        	
            // Attack is shown on the slider in tenths, so 1.5 ms becomes position 15. Values past
            // 20 ms leave the slider at its maximum, and the following setAttack still stores the
            // typed value.
            attackSlider.setValue((int)(attack * 10.0f));            
    	    effect.setAttack(attack);       	
        }
        else if (e.getSource() == releaseField)
        {
        	UndoStep[] objs;
        	float release;
        	
            if (TempoSettings.isDecimalText(releaseField.getText()) == false)
            {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                releaseField.grabFocus();
                return;
            }
            release = Float.parseFloat(releaseField.getText());
            // Release must be at least 1.0 ms, even though the slider itself goes down to 0.
            if (release < 1.0f)
            {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                releaseField.grabFocus();
                return;
            }
                
        	if (effect.getRelease() != release)
        	{
            	objs = new UndoStep[1];        	
            	objs[0] = this.effect;
    	        RampFunction.undoManager.push(objs, "Undo Limiter Release");         	            		
        	}
            
            // The float is truncated for the slider, so 12.9 becomes position 12. The effect still
            // receives 12.9 because setRelease runs after the slider's listener.
            releaseSlider.setValue((int)release);            
    	    effect.setRelease(release);       	
        }
        else if (e.getSource() == bypassBox)
        {
        	UndoStep[] objs;
        	
        	// The checkbox already matches the effect, so nothing changes and no undo step is
        	// pushed.
        	if (effect.isBypassed() == bypassBox.isSelected())
        		return;
        		
        	objs = new UndoStep[1];        	
        	objs[0] = this.effect;
	        RampFunction.undoManager.push(objs, "Undo Limiter Bypass");         	
        	
        	effect.setBypassed(bypassBox.isSelected());
        }
        else if (e.getSource() == presetPanel.getSavePresetButton())
        {
            JFileChooser fc;
            String presetPath;
            String presetFilename;
            String extension;
            File presetFile;
            int index;
            ObjectOutputStream out;
            LimiterEditor editor;
            String newExtension;
            int command;
            boolean addItem;
            int presetNumber;

            editor = this;
            // The chooser opens in the relative presets/ directory, the same directory that
            // loadPreset and the delete branch read from.
            fc = new JFileChooser("presets/");
            fc.addChoosableFileFilter(new PresetFileFilter4(editor, (byte) 0));
            command = fc.showSaveDialog(this);

            if (command == JFileChooser.APPROVE_OPTION)
            {
                try
                {
                    presetPath = fc.getSelectedFile().getPath();      
                    presetFilename = fc.getSelectedFile().getName();      
                    
                    // The extension of a saved preset is always "kp" followed by this number,
                    // which gives "kp11".
                    presetNumber = 11;
                    
                    addItem = true;
                    extension = null;
                    // The text after the last dot counts as an extension only if the dot is
                    // neither the first nor the last character. For example, "my" becomes
                    // "my.kp11" and "my.txt" becomes "my.txt.kp11", while "my.kp11" is kept as it
                    // is.
                    index = presetPath.lastIndexOf('.');                             
                    newExtension = "kp" + Integer.toString(presetNumber);
                    if (index > 0 && index < presetPath.length() - 1)                                        
                        extension = presetPath.substring(index + 1).toLowerCase();                    
                    if (extension == null)                                              
                    {
                        presetPath = presetPath + ".";
                        presetFilename = presetFilename + ".";
                        presetPath = presetPath + newExtension;
                        presetFilename = presetFilename + newExtension;                        
                    }                    
                    else if (extension.equals(newExtension) == false)                    
                    {
                        presetPath = presetPath + ".";
                        presetFilename = presetFilename + ".";
                        presetPath = presetPath + newExtension;
                        presetFilename = presetFilename + newExtension;                        
                    }
                    
                    presetFile = new File(presetPath);
                    // Overwriting an existing file needs confirmation. addItem is then cleared so
                    // the combo doesn't get the same name twice.
                    if (presetFile.exists())
                    {
                        Object[] options;
                        int n;
                    
                        options = new Object[2];
                        options[0] = "Yes";
                        options[1] = "No";
                                    
                        n = JOptionPane.showOptionDialog(editor, "The specified file already exists.  Do you want to save over it?", "Save", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
                        if (n != JOptionPane.YES_OPTION)
                            return;
                        addItem = false;                                    
                    }
    
                    // saveExtra writes the effect's settings to the stream. The file name goes
                    // into the combo only after the write succeeds.
                    out = new ObjectOutputStream(new FileOutputStream(presetPath));
                    editor.effect.saveExtra(out);
                    out.flush();
                    out.close();
                    if (addItem)
                        editor.presetPanel.getPresetCombo().addItem(presetFilename);
                    editor.presetPanel.getPresetCombo().setEnabled(true);
                    // "None" is the placeholder used when no presets exist. Selecting index 1, the
                    // new file, before removing index 0 keeps a valid selection. The selection
                    // change fires this class's combo listener, which reloads the just-saved
                    // preset through loadPreset(true).
                    if (((String)editor.presetPanel.getPresetCombo().getSelectedItem()).equals("None"))
                    {                    
                        editor.presetPanel.getPresetCombo().setSelectedIndex(1);
                        editor.presetPanel.getPresetCombo().removeItemAt(0);
                    }            
                    else if (addItem)
                    {                    
                        // With real presets already listed, the new entry is appended last and
                        // selected. An overwritten file keeps its current entry and selection.
                        editor.presetPanel.getPresetCombo().setSelectedIndex(editor.presetPanel.getPresetCombo().getItemCount() - 1);
                    }
                }
                catch (FileNotFoundException ex)
                {
                    JOptionPane.showMessageDialog(editor, "Detected an error when attempting to save the preset", "Error", JOptionPane.ERROR_MESSAGE);
                }            
                catch (IOException ex)
                {
                    JOptionPane.showMessageDialog(editor, "Detected an error when attempting to save the preset", "Error", JOptionPane.ERROR_MESSAGE);
                }          
            }
        }        
        else if (e.getSource() == presetPanel.getDeletePresetButton())
        {
            LimiterEditor editor;
            String presetFile;
            File file;
            
            editor = this;
            // A null name means no usable preset is selected, so there is nothing to delete.
            presetFile = presetPanel.getSelectedPreset();            
            if (presetFile == null)
            {
                JOptionPane.showMessageDialog(editor, "Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            file = new File("presets/" + presetFile);
            if (file.exists())
            {
                Object[] options;
                int n;
            
                options = new Object[2];
                options[0] = "Yes";
                options[1] = "No";
            
                n = JOptionPane.showOptionDialog(editor, "This preset will no longer be available.  Do you want to continue?", "Continue", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
                if (n != JOptionPane.YES_OPTION)
                    return;
                
                // If deletion fails, an error is shown, but the combo entry is still removed
                // below.
                if (file.delete() == false)                
                    JOptionPane.showMessageDialog(editor, "Error deleting preset file", "Error", JOptionPane.ERROR_MESSAGE);    
                // With more than one entry, only the selected preset is removed. With a single
                // entry, the combo is disabled first, so the guard at the top of loadPreset
                // ignores any events from the add and remove. "None" is added before the last
                // preset is removed, so the combo is never left empty.
                if (editor.presetPanel.getPresetCombo().getItemCount() > 1)
                    editor.presetPanel.getPresetCombo().removeItemAt(editor.presetPanel.getPresetCombo().getSelectedIndex());
                else
                {                
                    editor.presetPanel.getPresetCombo().setEnabled(false);
                    editor.presetPanel.getPresetCombo().addItem("None");
                    editor.presetPanel.getPresetCombo().removeItemAt(0);
                }
            }
            else
                JOptionPane.showMessageDialog(editor, "Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE);
        }
        else if (e.getSource() == presetPanel.getPresetCombo())
            loadPreset(true);        
    }

    /**
     * Records the slider's value when it gains focus. focusLost compares against this value to
     * decide whether a single undo step is needed for the whole drag.
     */
    @Override
    public final void focusGained(FocusEvent e)
    {
        if (e.getSource() == ratioSlider)    
            lastSliderValue = ratioSlider.getValue();    
        else if (e.getSource() == thresholdSlider)    
            lastSliderValue = thresholdSlider.getValue();    
        else if (e.getSource() == attackSlider)    
            lastSliderValue = attackSlider.getValue();    
        else if (e.getSource() == releaseSlider)    
            lastSliderValue = releaseSlider.getValue();    
    }

    /**
     * The title and field branches repeat the validation, undo and update logic of
     * actionPerformed, so leaving a field commits it just as Enter does. The slider branches turn
     * a finished drag into one undo step.
     */
    @Override
    public final void focusLost(FocusEvent e)
    {
    	UndoStep[] objs;
		int index;
		String[] titles;
		
        if (e.getSource() == presetPanel.getTitleField())
        {   
        	//Set title
        	if (effect.getName().equals(presetPanel.getTitleField().getText()) == false)
        	{
            	objs = new UndoStep[1];        	
            	objs[0] = this.effect;
    	        RampFunction.undoManager.push(objs, "Undo Limiter Title");         	            		
        	}
            effect.setName(presetPanel.getTitleField().getText());            

            //Set title in jlist
            if (titleList != null)
            {
                index = titleList.getSelectedIndex(); 
                titles = new String[titleList.getModel().getSize()]; 
                for (int i = 0; i < titles.length; i++)
                    titles[i] = (String)titleList.getModel().getElementAt(i);
    
                titles[this.titleIndex] = presetPanel.getTitleField().getText();
                titleList.setListData(titles);
                titleList.setSelectedIndex(index);
            }

            //Set title in jcombo
            if (titleCombo != null)
            {
            	index = titleCombo.getSelectedIndex(); 
                titles = new String[titleCombo.getModel().getSize()]; 
                for (int i = 0; i < titles.length; i++)
                    titles[i] = (String)titleCombo.getModel().getElementAt(i);
    
                titles[this.titleIndex] = presetPanel.getTitleField().getText();
                titleCombo.removeAllItems();
                for (int i = 0; i < titles.length; i++)
                    titleCombo.addItem(titles[i]);
                titleCombo.setSelectedIndex(index);
            }
        }
        else if (e.getSource() == thresholdField)
        {
        	int threshold;        
        	
            if (TempoSettings.isDecimalText(thresholdField.getText()) == false)
            {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                thresholdField.grabFocus();
                return;
            }
            threshold = (int) Float.parseFloat(thresholdField.getText());
            if (threshold > 0)
            {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                thresholdField.grabFocus();
                return;
            }
            
        	if (effect.getThreshold() != threshold)
        	{
            	objs = new UndoStep[1];        	
            	objs[0] = this.effect;
    	        RampFunction.undoManager.push(objs, "Undo Limiter Threshold");         	            		
        	}
        	            
            thresholdSlider.setValue(threshold);            
    	    effect.setThreshold(threshold);       	
        }
        else if (e.getSource() == attackField)
        {
        	float attack;
        	
            if (TempoSettings.isDecimalText(attackField.getText()) == false)
            {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                attackField.grabFocus();
                return;
            }

            attack = Float.parseFloat(attackField.getText());
            if (attack < 0.0f)
            {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                attackField.grabFocus();
                return;
            }

        	if (effect.getAttack() != attack)
        	{
            	objs = new UndoStep[1];        	
            	objs[0] = this.effect;
    	        RampFunction.undoManager.push(objs, "Undo Limiter Attack");         	            		
        	}
        	
            attackSlider.setValue((int)(attack * 10.0f));            
    	    effect.setAttack(attack);       	
        }
        else if (e.getSource() == releaseField)
        {
        	float release;
        	
            if (TempoSettings.isDecimalText(releaseField.getText()) == false)
            {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                releaseField.grabFocus();
                return;
            }

            release = Float.parseFloat(releaseField.getText());
            if (release < 1.0f)
            {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
                releaseField.grabFocus();
                return;
            }
            
        	if (effect.getRelease() != release)
        	{
            	objs = new UndoStep[1];        	
            	objs[0] = this.effect;
    	        RampFunction.undoManager.push(objs, "Undo Limiter Release");         	            		
        	}

            releaseSlider.setValue((int)release);            
    	    effect.setRelease(release);       	
        }
        else if (e.getSource() == ratioSlider)   
        {
        	int ratio;
        	int newRatio;
        	
			// While the slider is dragged, stateChanged already keeps the effect up to date. Here
			// the effect is briefly reset to the value from focus time so that it holds the old
			// setting when the undo step is pushed, and is then set to the final value. Equal
			// values push nothing.
			newRatio = ratioSlider.getValue();
			if (newRatio == lastSliderValue)
				return;
			
        	// Converts the recorded slider position back to a ratio. For example, recorded 0 and
        	// new 5 restore ratio 20, push the undo step, and then set ratio 15.
        	ratio = 20 - lastSliderValue;
        	effect.setRatio(ratio);
        	
        	objs = new UndoStep[1];        	
        	objs[0] = this.effect;
	        RampFunction.undoManager.push(objs, "Undo Limiter Ratio");         	

        	ratio = 20 - newRatio;
        	effect.setRatio(ratio);        	
        }
        else if (e.getSource() == thresholdSlider)   
        {
        	int threshold;
        	int newThreshold; 
        	
			// Threshold slider positions are threshold values, so no conversion is needed before
			// restoring and re-applying them.
			newThreshold = thresholdSlider.getValue();
			if (newThreshold == lastSliderValue)
				return;
			
        	threshold = lastSliderValue;
        	effect.setThreshold(threshold);
        	
        	objs = new UndoStep[1];        	
        	objs[0] = this.effect;
	        RampFunction.undoManager.push(objs, "Undo Limiter Threshold");         	

	        threshold = newThreshold;
        	effect.setThreshold(threshold);        	
        }
        else if (e.getSource() == attackSlider)   
        {
        	float attack;
        	int newAttack;
        	
        	newAttack = attackSlider.getValue();
			if (newAttack == lastSliderValue)
				return;
			
        	// Attack positions are tenths of a millisecond. For example, recorded 10 and new 35
        	// restore 1.0 ms, push the undo step, and then set 3.5 ms.
        	attack = lastSliderValue / 10.0f;
        	effect.setAttack(attack);
        	
        	objs = new UndoStep[1];        	
        	objs[0] = this.effect;
	        RampFunction.undoManager.push(objs, "Undo Limiter Attack");         	

        	attack = newAttack / 10.0f;
        	effect.setAttack(attack);
        }
        else if (e.getSource() == releaseSlider)   
        {
        	float release;
        	int newRelease; 
        	
        	newRelease = releaseSlider.getValue();
			if (newRelease == lastSliderValue)
				return;
			
        	// Release positions are whole milliseconds and are used directly as float release
        	// values.
        	release = lastSliderValue;
        	effect.setRelease(release);
        	
        	objs = new UndoStep[1];        	
        	objs[0] = this.effect;
	        RampFunction.undoManager.push(objs, "Undo Limiter Release");         	

	        release = newRelease;
        	effect.setRelease(release);        	
        }
        
    }

    /**
     * Runs whenever a slider's value changes, whether from a drag or from setValue in invoke and
     * the field handlers. It rewrites the matching text field and writes into the effect without
     * pushing an undo step.
     */
    @Override
    public final void stateChanged(ChangeEvent e)
    {
        if (e.getSource() == ratioSlider)                
        {
            float ratio;
            
            // For example, slider 5 gives ratio 15.0, which is shown as "15.0:1.0", and the effect
            // gets the integer 15.
            ratio = 20 - ratioSlider.getValue();
            ratioField.setText(Float.toString(ratio) + ":1.0");

    	    effect.setRatio((int)ratio);       	
        }             
        else if (e.getSource() == thresholdSlider)                
        {
            int threshold;
            
            threshold = thresholdSlider.getValue();
            thresholdField.setText(Integer.toString(threshold));

    	    effect.setThreshold(threshold);       	
        }             
        else if (e.getSource() == attackSlider)                
        {
            float attack;
            
            // Divides the slider position by 10. Position 15 shows "1.5" and sets an attack of 1.5
            // ms.
            attack = attackSlider.getValue() / 10.0f;
            attackField.setText(Float.toString(attack));

    	    effect.setAttack(attack);       	
        }             
        else if (e.getSource() == releaseSlider)                
        {
            float release;
            
            // The release position is used as milliseconds. Position 250 shows "250.0" and sets a
            // release of 250.
            release = releaseSlider.getValue();
            releaseField.setText(Float.toString(release));

    	    effect.setRelease(release);       	
        }             
    }
       
    /**
     * Reads the preset selected in the preset panel from presets/ into the effect, then refreshes
     * every control. When trackChange is true an undo step is pushed first. The constructor passes
     * false, so opening an editor with a preset adds nothing to the undo history.
     */
    private final void loadPreset(boolean trackChange)
    {
        String presetFile;
        ObjectInputStream in;
        LimiterEditor editor;
        UndoStep[] objs;
        
        //Make sure preset combo not disabled
        if (presetPanel.getPresetCombo().isEnabled() == false)
            return;
        
        //Track preset change
        if (trackChange)
        {
        	// The undo step is pushed before loadExtra changes the effect, so undo returns to the
        	// settings that were in place before the preset was applied.
        	objs = new UndoStep[1];        	
        	objs[0] = this.effect;
	    	RampFunction.undoManager.push(objs, "Undo Limiter Preset");	        	
        }
        
        //Load preset
        editor = this;
        // The combo holds file names relative to presets/, and loading goes through
        // getSelectedPreset.
        presetFile = presetPanel.getSelectedPreset();                
        try
        {
            in = new ObjectInputStream(new FileInputStream("presets/" + presetFile));
            // loadExtra fills the effect from the stream. Any IOException, including a missing
            // file, ends in the error dialog below, and the controls are then not refreshed.
            editor.effect.loadExtra(in);
            in.close();
            
            //Update GUI
            invoke();
        }
        catch (IOException ex)
        {
            JOptionPane.showMessageDialog(editor, "Detected an error when attempting to read the preset", "Error", JOptionPane.ERROR_MESSAGE);
        }                        
    }

    /**
     * Copies the effect's name, settings and bypass flag into the controls. Each setValue that
     * moves a slider runs stateChanged, which refreshes the text field and writes the
     * slider-derived value back into the effect.
     */
    @Override
    public final void invoke()
    {
        presetPanel.getTitleField().setText(effect.getName());
        // The inverse of the ratio mapping. A ratio of 15 puts the slider at position 5.
        ratioSlider.setValue(20 - effect.getRatio());
        thresholdSlider.setValue(effect.getThreshold());
        // The attack is converted to tenths and truncated, so 2.55 ms puts the slider at position
        // 25.
        attackSlider.setValue((int)(effect.getAttack() * 10.0f));
        releaseSlider.setValue((int)effect.getRelease());
        // setSelected fires no ActionEvent, so this does not reach the bypass branch of
        // actionPerformed and pushes no undo step.
        bypassBox.setSelected(effect.isBypassed());
    }        
}
