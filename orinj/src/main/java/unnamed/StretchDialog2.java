package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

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
 * Dialog for adjusting time stretch amount
 */
public final class StretchDialog2 extends JDialog
    implements ActionListener, FocusListener, ChangeListener {
    /** Text field for entering stretch level */
    private JTextField stretchField;
    /** Slider for the stretch level between 0 and 100 */
    private JSlider stretchSlider;
    /** Targets that receive stretch changes */
    private WetMixable[] targets;
    /** Whether an error dialog is being shown */
    private boolean showingError;

    /**
     * Constructs a dialog for adjusting stretch levels of the specified targets 
     * 
     * @param   targets   targets to adjust stretch on
     */
    public StretchDialog2(WetMixable[] targets) {
        super(RampFunction.mainFrame);
        
        setTitle("Stretch");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        StretchEscapeAction escapeAction = new StretchEscapeAction(this);
        
        JPanel contentPanel = new JPanel();
        GridBagLayout contentLayout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        contentPanel.setLayout(contentLayout);

        // create field using a JTextField
        stretchField = new JTextField(5);
        stretchField.setPreferredSize(new Dimension(50, 20));
        stretchField.setText("0.0");
        stretchField.addActionListener(this);
        stretchField.addFocusListener(this);
        stretchField.setToolTipText("Enter stretch / shrink");
        stretchField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        stretchField.getActionMap().put("pressed ESCAPE", escapeAction);
        // add stretchField using constraints
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.insets.top = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        contentLayout.setConstraints(stretchField, constraints);
        contentPanel.add(stretchField);
        
        // create slider using a JSlider
        Hashtable labels = new Hashtable();
        labels.put(new Integer(0), new StretchTickLabel(this,"0"));
        labels.put(new Integer(25), new StretchTickLabel(this,"25"));
        labels.put(new Integer(50), new StretchTickLabel(this,"50"));
        labels.put(new Integer(75), new StretchTickLabel(this,"75"));
        labels.put(new Integer(100), new StretchTickLabel(this,"100"));

        stretchSlider = new JSlider(JSlider.VERTICAL, 0, 100, 100);
        stretchSlider.setMajorTickSpacing(25);
        stretchSlider.setMinorTickSpacing(5);
        stretchSlider.setPaintTicks(true);
        stretchSlider.setPaintLabels(true);
        stretchSlider.setFont(Fonts.getArial9());
        stretchSlider.setLabelTable(labels);
        stretchSlider.addChangeListener(this);
        stretchSlider.setToolTipText("Move to stretch / shrink");
        // add stretchSlider using constraints
        constraints.gridy = 1;
        constraints.weighty = 1.0;
        constraints.insets.bottom = 5;
        constraints.fill = GridBagConstraints.VERTICAL;
        contentLayout.setConstraints(stretchSlider, constraints);
        contentPanel.add(stretchSlider);
        
        getContentPane().add(contentPanel);
        
        this.targets = targets;
        this.showingError = false;
        
        pack();
    }
    
    /**
     * Sets the level of stretch for the dialog 
     * 
     * @param   stretch   level of stretch to set
     */
    public final void setStretch(float stretch) {
        stretchSlider.setValue((int)stretch);
        stretchField.setText(String.valueOf(stretch));
    }
    
    /**
     * Returns the level of stretch from the dialog 
     * 
     * @return   stretch    level of stretch from dialog
     */
    public final float getStretch() {
        String text = stretchField.getText();
        if (!TempoSettings.isDecimalText(text)) {
            text = "0.0";
        }
        return Float.parseFloat(text);
    }
    
    
    
    /**
     * Invoked when value of stretchSlider is changed 
     * 
     * @param   e   change of value of stretchSlider
     */
    @Override
    public final void stateChanged(ChangeEvent e) {
        if (e.getSource() == stretchSlider) {
            float value = stretchSlider.getValue();
            stretchField.setText(String.valueOf(value));
            for (int i = 0; i < targets.length; i++) {
                targets[i].setWetMix(value / 100.0f);             
            }
        }
    }
    
    /**
     * Invoked when text is entered in stretchField 
     * 
     * @param   e   source and action of action performed
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == stretchField) {
            String text = stretchField.getText();
            if (!TempoSettings.isDecimalText(text)) {
                showingError = true;
                JOptionPane.showMessageDialog(this, "Please enter a number.", "Error",
                        JOptionPane.ERROR_MESSAGE);
                stretchField.grabFocus(); // focus on textfield
                showingError = false;
                return;
            }
            float value = Float.parseFloat(text); // get float from field text
            stretchSlider.setValue((int)value);
            for (int i = 0; i < targets.length; i++) {
                targets[i].setWetMix(value / 100.0f); 
            }
        }
    }
    
    /** 
     * Invoked when stretchField gains focus
     * 
     * @param   e   focus gain from stretchField
     */
    @Override
    public final void focusGained(FocusEvent e) {}
    
    /**
     * Invoked when stretchField loses focus 
     * 
     * @param   e   focus loss from stretchField
     */
    @Override
    public final void focusLost(FocusEvent e) {
        if (e.getSource() == stretchField) {
            if (!showingError) { // skip while actionPerformed is showing its error dialog
                String text = stretchField.getText();
                if (!TempoSettings.isDecimalText(text)) {
                    JOptionPane.showMessageDialog(this, "Please enter a number.", "Error",
                            JOptionPane.ERROR_MESSAGE);
                    stretchField.grabFocus();
                    return;
                }
                float value = Float.parseFloat(text);
                stretchSlider.setValue((int)value);
                for (int i = 0; i < targets.length; i++) {
                    targets[i].setWetMix(value / 100.0f);
                }
            }
        }
    }
}
