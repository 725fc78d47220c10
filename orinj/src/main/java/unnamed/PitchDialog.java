package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog for adjusting pitch level
 */
public final class PitchDialog extends JDialog
    implements ActionListener, FocusListener, ChangeListener {
    /** Text field for entering pitch level */
    private JTextField pitchField;
    /** Slider for the pitch level between -1000 and 1000 */
    private JSlider pitchSlider;
    /** Combo box containing pitch shift in semitones */
    private JComboBox pitchCombo;
    /** Targets that receive pitch changes */
    private FloatConsumer[] targets;
    /** Flag that is only cleared in the constructor */
    private boolean pitchDirty;
    /** Whether the slider should be set on change */
    private boolean syncSlider;

    /**
     * Constructs a dialog for adjusting pitch on the specified targets 
     * 
     * @param   targets   targets to adjust
     */
    public PitchDialog(FloatConsumer[] targets) {
        super(RampFunction.mainFrame);
        
        setTitle("Pitch");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        PitchEscapeAction escapeAction = new PitchEscapeAction(this);
        
        JPanel contentPanel = new JPanel();
        GridBagLayout contentLayout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        contentPanel.setLayout(contentLayout);

        // create combo box of semitone shifts
        String pitchArray[] = {"12b", "11b", "10b", "9b", "8b", "7b", "6b", "5b", "4b", "3b",
                "2b", "1b", "0", "1#", "2#", "3#", "4#", "5#", "6#", "7#", "8#", "9#", "10#",
                "11#", "12#"};
        pitchCombo = new JComboBox(pitchArray);
        pitchCombo.setSelectedIndex(12); // set index so that 0 semitone shift is shown
        pitchCombo.addActionListener(this);
        pitchCombo.setToolTipText("Select pitch shift");
        // add pitchCombo using constraints
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.insets.top = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        contentLayout.setConstraints(pitchCombo, constraints);
        contentPanel.add(pitchCombo);
        
        // create field using a JTextField
        pitchField = new JTextField(5);
        pitchField.setPreferredSize(new Dimension(50, 20));
        pitchField.setText("0.0");
        pitchField.addActionListener(this);
        pitchField.addFocusListener(this);
        pitchField.setToolTipText("Enter pitch");
        pitchField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        pitchField.getActionMap().put("pressed ESCAPE", escapeAction);
        // add pitchField using constraints
        constraints.gridy = 1;
        contentLayout.setConstraints(pitchField, constraints);
        contentPanel.add(pitchField);
        
        // create slider using a JSlider
        Hashtable labels = new Hashtable();
        labels.put(new Integer(-1000), new PitchTickLabel(this,"-100"));
        labels.put(new Integer(-500), new PitchTickLabel(this,"-50"));
        labels.put(new Integer(0), new PitchTickLabel(this,"0"));
        labels.put(new Integer(500), new PitchTickLabel(this,"50"));
        labels.put(new Integer(1000), new PitchTickLabel(this,"100"));

        pitchSlider = new JSlider(JSlider.VERTICAL, -1000, 1000, 0);
        pitchSlider.setMajorTickSpacing(500);
        pitchSlider.setMinorTickSpacing(100);
        pitchSlider.setPaintTicks(true);
        pitchSlider.setPaintLabels(true);
        pitchSlider.setFont(Fonts.getArial9());
        pitchSlider.setLabelTable(labels);
        pitchSlider.addChangeListener(this);
        pitchSlider.setToolTipText("Move to change pitch");
        // add pitchSlider using constraints
        constraints.gridy = 2;
        constraints.weighty = 1.0;
        constraints.insets.bottom = 5;
        constraints.fill = GridBagConstraints.VERTICAL;
        contentLayout.setConstraints(pitchSlider, constraints);
        contentPanel.add(pitchSlider);
        
        getContentPane().add(contentPanel);
        
        this.targets = targets;
        this.pitchDirty = false;
        this.syncSlider = true;
        
        pack();
    }
    
    /**
     * Sets the level of pitch for the dialog 
     * 
     * @param   pitch   pitch value to show
     */
    public final void setPitch(float pitch) {
        pitchSlider.setValue((int)Math.round(Math.log(pitch) / Math.log(2) * 1000));    // the slider's place of the ratio (as stateChanged reads it)
        pitchField.setText(String.valueOf(pitch));
    }
    
    /**
     * Returns the level of pitch from the dialog 
     * 
     * @return   pitch    pitch value from the field
     */
    public final float getPitch() {
        String text = pitchField.getText();
        if (!TempoSettings.isDecimalText(text)) {
            text = "0.0";
        }
        return Float.parseFloat(text);
    }
    
    
    
    /**
     * Invoked when value of pitchSlider is changed 
     * 
     * @param   e   change of value of pitchSlider
     */
    @Override
    public final void stateChanged(ChangeEvent e) {
        if (e.getSource() == pitchSlider) {
            float pitch = pitchSlider.getValue();
            float cent = (pitch / 1000) + 1;
            pitchField.setText(Double.toString(TempoSettings.roundTo(Math.pow(2, cent-1), 3)));
            int semitones = Math.min(Math.max(12 + 
                    (int)TempoSettings.roundTo(Math.log(Math.pow(2, cent-1)) / 
                    (Math.log(Math.pow(2, 1.0/12))), 0), 0), 24);
            syncSlider = false;
            pitchCombo.setSelectedIndex(semitones);
            for (int i = 0; i < targets.length; i++) {
                targets[i].consume((float)(TempoSettings.roundTo(Math.pow(2, cent-1), 3)));
            }
        }
    }
    
    /**
     * Invoked when text is entered in pitchField or when pitchCombo's selection is changed 
     * 
     * @param   e   source and action of action performed.  source will either be
     *              pitchField or pitchCombo
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == pitchField) {
            String text = pitchField.getText();
            if (!TempoSettings.isDecimalText(text)) {
                JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error",
                        JOptionPane.ERROR_MESSAGE);
                pitchField.grabFocus(); // focus on textfield
                return;
            }
            float pitch = Float.parseFloat(pitchField.getText()); // get float from field text
            pitchSlider.setValue((int)Math.round(Math.log(pitch) / Math.log(2) * 1000));    // the field holds the ratio, as setPitch places it
            float cent = (float)(Math.log(pitch) / Math.log(2)) + 1;
            for (int i = 0; i < targets.length; i++) {
                targets[i].consume((float)(TempoSettings.roundTo(Math.pow(2, cent-1), 3))); 
            }
            int semitones = Math.min(Math.max(12 + 
                    (int)TempoSettings.roundTo(Math.log(Math.pow(2, cent-1)) / 
                    (Math.log(Math.pow(2, 1.0/12))), 0), 0), 24);
            syncSlider = false;
            pitchCombo.setSelectedIndex(semitones);
            return;
        }
        if (e.getSource() == pitchCombo) {
            int semitone = pitchCombo.getSelectedIndex() - 12;
            double amt = Math.pow(Math.pow(2, 1.0/12), semitone);
            if (syncSlider) {
                for (int i = 0; i < targets.length; i++) {
                    targets[i].consume((float)amt); 
                }
            }
            float cent = (float)(Math.log(amt) / Math.log(2)) * 1000;
            if (syncSlider) {
                pitchSlider.setValue((int)cent);
            }
            syncSlider = true;
        }
    }
    
    /** 
     * Invoked when pitchField gains focus
     * 
     * @param   e   focus gain from pitchField
     */
    @Override
    public final void focusGained(FocusEvent e) {}
    
    /**
     * Invoked when pitchField loses focus 
     * 
     * @param   e   focus loss from pitchField
     */
    @Override
    public final void focusLost(FocusEvent e) {
        if (e.getSource() == pitchField) {
                String text = pitchField.getText();
                if (!TempoSettings.isDecimalText(text)) {
                    JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error",
                            JOptionPane.ERROR_MESSAGE);
                    pitchField.grabFocus(); // focus on textfield
                    return;
                }
                float pitch = Float.parseFloat(pitchField.getText());
                pitchSlider.setValue((int)Math.round(Math.log(pitch) / Math.log(2) * 1000));    // the field holds the ratio, as setPitch places it
                float cent = (float)(Math.log(pitch) / Math.log(2)) + 1;
                for (int i = 0; i < targets.length; i++) {
                    targets[i].consume((float)(TempoSettings.roundTo(Math.pow(2, cent-1), 3))); 
                }
                int semitones = Math.min(Math.max(12 + 
                        (int)TempoSettings.roundTo(Math.log(Math.pow(2, cent-1)) / 
                        (Math.log(Math.pow(2, 1.0/12))), 0), 0), 24);
                syncSlider = false;
                pitchCombo.setSelectedIndex(semitones);
        }
    }
}
