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
 * Dialog for adjusting pan level
 */
public final class PanDialog extends JDialog
    implements ActionListener, FocusListener, ChangeListener {
    /** Text field for entering pan level */
    private JTextField panField;
    /** Slider for the pan level between -100 and 100 */
    private JSlider panSlider;
    /** Targets that receive pan changes */
    private FloatApplier[] targets;
    /** Whether an error dialog is being shown */
    private boolean showingError;

    /**
     * Constructs a dialog for adjusting pan levels of the specified targets 
     * 
     * @param   targets   targets to adjust pan on
     */
    public PanDialog(FloatApplier[] targets) {
        super(RampFunction.mainFrame);
        
        setTitle("Pan");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        PanEscapeAction escapeAction = new PanEscapeAction(this);
        
        JPanel contentPanel = new JPanel();
        GridBagLayout contentLayout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        contentPanel.setLayout(contentLayout);

        // create field using a JTextField
        panField = new JTextField(4);
        panField.setPreferredSize(new Dimension(50, 20));
        panField.setText("0");
        panField.addActionListener(this);
        panField.addFocusListener(this);
        panField.setToolTipText("Enter pan");
        panField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        panField.getActionMap().put("pressed ESCAPE", escapeAction);
        // add panField using constraints
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.top = 5;
        constraints.insets.left = 5;
        constraints.insets.bottom = 5;
        contentLayout.setConstraints(panField, constraints);
        contentPanel.add(panField);
        
        // create slider using a JSlider
        Hashtable labels = new Hashtable();
        labels.put(new Integer(-100), new PanTickLabel(this,"-100"));
        labels.put(new Integer(-50), new PanTickLabel(this,"-50"));
        labels.put(new Integer(0), new PanTickLabel(this,"0"));
        labels.put(new Integer(50), new PanTickLabel(this,"50"));
        labels.put(new Integer(100), new PanTickLabel(this,"100"));

        panSlider = new JSlider(JSlider.HORIZONTAL, -100, 100, 0);
        panSlider.setMajorTickSpacing(50);
        panSlider.setMinorTickSpacing(10);
        panSlider.setPaintTicks(true);
        panSlider.setPaintLabels(true);
        panSlider.setFont(Fonts.getArial9());
        panSlider.setLabelTable(labels);
        panSlider.addChangeListener(this);
        panSlider.setToolTipText("Move to change pan");
        // add panSlider using constraints
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.insets.right = 5;
        contentLayout.setConstraints(panSlider, constraints);
        contentPanel.add(panSlider);
        
        getContentPane().add(contentPanel);
        
        this.targets = targets;
        this.showingError = false;
        
        pack();
        panField.grabFocus();
    }
    
    /**
     * Sets the level of pan for the dialog 
     * 
     * @param   pan   pan level between -1.0 and 1.0 to set
     */
    public final void setPan(float pan) {
        panSlider.setValue((int)(pan * 100));
        panField.setText(Integer.toString((int)(pan * 100)));
    }
    
    /**
     * Returns the level of pan from the dialog 
     * 
     * @return   pan    pan level between -1.0 and 1.0 from dialog
     */
    public final float getPan() {
        String text = panField.getText();
        if (!TempoSettings.isDecimalText(text)) {
            text = "0";
        }
        return Float.parseFloat(text) / 100;
    }
    
    
    /**
     * Invoked when value of panSlider is changed 
     * 
     * @param   e   change of value of panSlider
     */
    @Override
    public final void stateChanged(ChangeEvent e) {
        if (e.getSource() == panSlider) {
            int value = panSlider.getValue();
            panField.setText(String.valueOf(value));
            for (int i = 0; i < targets.length; i++) {
                targets[i].apply(value / 100.0f); 
            }
        }
    }
    
    /**
     * Invoked when text is entered in panField 
     * 
     * @param   e   source and action of action performed
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == panField) {
            String text = panField.getText();
            if (!TempoSettings.isDecimalText(text)) {
                showingError = true;
                JOptionPane.showMessageDialog(this, "Please enter a number.", "Error",
                        JOptionPane.ERROR_MESSAGE);
                panField.grabFocus(); // focus on textfield
                showingError = false;
                return;
            }
            int value = (int) Float.parseFloat(text); // get int from field text
            panSlider.setValue(value);
            for (int i = 0; i < targets.length; i++) {
                targets[i].apply(value / 100.0f);
            }
        }
    }
    
    /** 
     * Invoked when panField gains focus
     * 
     * @param   e   focus gain from panField
     */
    @Override
    public final void focusGained(FocusEvent e) {}
    
    /**
     * Invoked when panField loses focus 
     * 
     * @param   e   focus loss from panField
     */
    @Override
    public final void focusLost(FocusEvent e) {
        if (e.getSource() == panField) {
            if (!showingError) { // skip while actionPerformed is showing its error dialog
                String text = panField.getText();
                if (!TempoSettings.isDecimalText(text)) {
                    JOptionPane.showMessageDialog(this, "Please enter a number.", "Error",
                            JOptionPane.ERROR_MESSAGE);
                    panField.grabFocus();
                    return;
                }
                int value = (int) Float.parseFloat(text);
                panSlider.setValue(value);
                for (int i = 0; i < targets.length; i++) {
                    targets[i].apply(value / 100.0f);
                }
            }
        }
    }
}
