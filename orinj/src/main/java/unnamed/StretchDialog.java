/*
 * Edits a stretch effect's FFT size and stretch ratio in a modal dialog. The ratio appears both as
 * a percentage in a text field and on a slider counting tenths of a percent, from 500 to 2000 for
 * 50% to 200%. The listeners keep the two in step and write each change straight into
 * stretchEffect, so OK and Cancel only set confirmed and close. StretchFocusPolicy fixes the tab
 * order, and windowActivated gives the combo box and the text field a common width.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Hashtable;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A dialog to select the scaling ratio and the quality.
**/

public final class StretchDialog extends JDialog 
                                 implements ActionListener,
                                            FocusListener,
                                            WindowListener,
                                            ChangeListener {

    // SETTINGS OBJECTS

    private EffectWriterAlt stretchEffect = null;

    // SUB-COMPONENTS
    
    JComboBox precisionBox = null;
    /**
     * Text in percent: 125 means a ratio of 1.25.
     */
    JTextField ratioField = null;
    /**
     * The value is the ratio times 1000, one step per tenth of a percent.
     */
    JSlider ratioSlider = null;
    /**
     * Package-private, like the other components, so that StretchFocusPolicy can name them.
     */
    JButton okButton = null,
            cancelButton = null;
    
    /**
     * Cleared by StretchCancelAction on ESCAPE and read through isConfirmed.
     */
    boolean confirmed = false;
    
    public StretchDialog(EffectWriterAlt stretchEffect, String file) {

        super(RampFunction.mainFrame);

        StretchCancelAction cancelDialog = new StretchCancelAction(this); 

        setTitle("Stretch");
        // Modal: making the dialog visible blocks the calling thread until it is disposed.
        setModal(true);

        JPanel main = new JPanel();
        GridBagLayout bag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        main.setLayout(bag);
        
        // WAVE
        
        JLabel waveLabel = new JLabel("Wave:");
        
        waveLabel.setFont(Fonts.getSansSerif());
        
        // One constraints object is reused for every cell, so each cell inherits any setting that
        // is not set again.
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = 5;
        c.insets.top = 5;
        
        bag.setConstraints(waveLabel, c);

        main.add(waveLabel);
        
        // Only the last path element of the file is shown.
        File selectedFile = new File(file);
        JLabel selectedFileLabel = new JLabel(selectedFile.getName());
        
        selectedFileLabel.setFont(Fonts.getSansSerif());
        
        c.gridx = 1;
        c.weightx = 1.0;
        
        bag.setConstraints(selectedFileLabel, c);
        
        main.add(selectedFileLabel);
        
        okButton = new JButton("OK");
        
        okButton.setFont(Fonts.getSansSerif());
        
        okButton.addActionListener(this);
        
        c.gridx = 2;
        c.weightx = 0.0;
        c.insets.right = 5;
        
        bag.setConstraints(okButton, c);

        main.add(okButton);
        
        JLabel precisionLabel = new JLabel("FFT precision:");
        
        precisionLabel.setFont(Fonts.getSansSerif());
        
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0;
        c.insets.right = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        
        bag.setConstraints(precisionLabel, c);
        
        main.add(precisionLabel);
        
        // The item order must match the switch in actionPerformed and the selection made at the
        // end of the constructor.
        String[] precision = new String[]{"1024", "2048", "4096"};
        
        precisionBox = new JComboBox(precision);
        precisionBox.addActionListener(this);
        
        precisionBox.setToolTipText("Select precision");
        
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.NONE;
        
        bag.setConstraints(precisionBox, c);
        
        main.add(precisionBox);
        
        cancelButton = new JButton("Cancel");
        
        cancelButton.setFont(Fonts.getSansSerif());
        
        cancelButton.addActionListener(this);
        
        InputMap inputMap;
        
        // WHEN_IN_FOCUSED_WINDOW makes ESCAPE cancel whichever component in the dialog has the
        // focus.
        inputMap = cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        cancelButton.getActionMap().put("pressed ESCAPE", cancelDialog);
        
        c.gridx = 2;
        c.weightx = 0.0;
        c.insets.right = 5;
        
        bag.setConstraints(cancelButton, c);

        main.add(cancelButton);
        
        // RATIO
        
        JLabel ratioLabel = new JLabel("Shrink / Stretch (%): ");
        
        ratioLabel.setFont(Fonts.getSansSerif());
        
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        
        bag.setConstraints(ratioLabel, c);
        
        main.add(ratioLabel);
        
        ratioField = new JTextField(5);
        ratioField.setText("100");
        ratioField.addActionListener(this);
        ratioField.addFocusListener(this);
        
        ratioField.setToolTipText("Enter stretch / shrink ratio");
        
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.NONE;
        
        bag.setConstraints(ratioField, c);
        
        main.add(ratioField);
        
        // SLIDER
        
        Hashtable labels = new Hashtable();
        // Labels sit on the major ticks and show percentages, which are the slider value divided
        // by 10.
        labels.put(new Integer(500), new TickLabel3(this, "50"));
        labels.put(new Integer(1000), new TickLabel3(this, "100"));
        labels.put(new Integer(1500), new TickLabel3(this, "150"));
        labels.put(new Integer(2000), new TickLabel3(this, "200"));
        
        // The 500 to 2000 range limits the slider to 50% to 200%, and the slider model clamps
        // setValue calls that fall outside it.
        ratioSlider = new JSlider(JSlider.HORIZONTAL, 500, 2000, 1000);
        
        // Major ticks fall every 50% and minor ticks every 10%.
        ratioSlider.setMajorTickSpacing(500);
        ratioSlider.setMinorTickSpacing(100);
        ratioSlider.setPaintTicks(true);
        ratioSlider.setPaintLabels(true);
        ratioSlider.setFont(Fonts.getArial9());
        ratioSlider.setLabelTable(labels);
        
        ratioSlider.addChangeListener(this);
        
        ratioSlider.setToolTipText("Change stretch / shrink ratio");
        
        // gridx is still 1 from the ratio field, so the slider sits in the middle column, and
        // weighty 1.0 gives it the spare height.
        c.gridy = 3;
        c.weighty = 1.0;
        c.insets.top = 15;
        c.insets.bottom = 5;
        c.fill = GridBagConstraints.HORIZONTAL;
        
        bag.setConstraints(ratioSlider, c);
        
        main.add(ratioSlider);
        
        // FINISH
        
        this.getContentPane().add(main);

        // The tab order is fixed to OK, Cancel, precision, ratio field, slider.
        this.setFocusTraversalPolicy(new StretchFocusPolicy(this, (byte) 0));
        this.addWindowListener(this);
        
        // Initialize
        
        confirmed = false;
        
        // Must be assigned before the selection and the slider are set below, because both can
        // fire this dialog's listeners, which write into stretchEffect.
        this.stretchEffect = stretchEffect;
        
        int fftSize;
        
        // Any size other than 1024 or 2048 is shown as 4096.
        if ((fftSize = stretchEffect.getFftSize()) == 1024) {
            
            precisionBox.setSelectedIndex(0);
        }
            
        else if (fftSize == 2048) {
            
            precisionBox.setSelectedIndex(1);
        }
        
        else {
            
            precisionBox.setSelectedIndex(2);
        }
        
        float ratio = stretchEffect.getRatio();
        
        // If this changes the slider value, stateChanged runs at once and writes value / 1000 back
        // as the ratio, so a ratio of 1.2345 becomes slider 1234 and is stored as 1.234.
        int sliderValue = (int) (ratio * 1000);
        ratioSlider.setValue(sliderValue);
        
        // Overwrites any text stateChanged may have set and shows the ratio as a percentage, so
        // 0.75 appears as 75.0.
        ratioField.setText(Float.toString(100f * ratio));
        
        pack();
    }
    
    /**
     * True if the user confirmed with OK, false if the user cancelled.
    **/
    
    public final boolean isConfirmed() {
        
        return confirmed;
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae) {
        
        // The settings are already in stretchEffect, so OK only records the choice.
        if (ae.getSource() == okButton) {
            
            confirmed = true;
            
            dispose();
        }
        
        else if (ae.getSource() == cancelButton) {
            
            confirmed = false;
            
            dispose();
        }
        
        else if (ae.getSource() == ratioField) {
            
            // Non-numeric text is ignored on Enter; focusLost is where the error is reported.
            if (!TempoSettings.isDecimalText(ratioField.getText())) {
                
                return;
            }
            
            // Percent to slider: 80 gives 800. If that changes the slider value, stateChanged runs
            // before the next line and rewrites the field as 80.0.
            float value = Float.parseFloat(ratioField.getText());
            
            ratioSlider.setValue((int) (10f * value));
            
            // A field value of 80 becomes a ratio of 0.8.
            stretchEffect.setRatio(value / 100f);
        }
        
        else if (ae.getSource() == precisionBox) {
            
            // Maps the index to a size; any other index falls back to 1024.
            switch (precisionBox.getSelectedIndex()) {
                
                case 0:
                    stretchEffect.setFftSize(1024);
                    break;
                
                case 1:
                    stretchEffect.setFftSize(2048);
                    break;
                
                case 2:
                    stretchEffect.setFftSize(4096);
                    break;
                
                default:
                    stretchEffect.setFftSize(1024);
            }
        }
    }

    @Override
    public final void focusGained(FocusEvent fe) { }
    
    @Override
    public final void focusLost(FocusEvent fe) { 
        
        // Same conversion as pressing Enter, so leaving the field also commits its value, but here
        // invalid text is reported.
        if (fe.getSource() == ratioField) {
            
            if (!TempoSettings.isDecimalText(ratioField.getText())) {
                
                JOptionPane.showMessageDialog(this, "Please enter a valid number",
                                              "Error", JOptionPane.ERROR_MESSAGE);
                        
                // Focus returns to the field so the text can be corrected.
                ratioField.grabFocus();
                
                return;
            }
            
            float value = Float.parseFloat(ratioField.getText());
            
            ratioSlider.setValue((int) (10f * value));
            
            stretchEffect.setRatio(value / 100f);
        }
    }
    
    @Override
    public final void stateChanged(ChangeEvent ce) {
        
        if (ce.getSource() == ratioSlider) {
            
            // Slider to field and ratio: 1500 shows 150.0 and sets a ratio of 1.5.
            float value = (float) ratioSlider.getValue();
            
            ratioField.setText(Float.toString(value / 10f));
            
            stretchEffect.setRatio(value / 1000f);
        }
    }
    
    @Override
    public final void windowDeactivated(WindowEvent e) { }
    
    @Override
    public final void windowActivated(WindowEvent e) {
        
        // Match sizes
        
        int width1 = precisionBox.getPreferredSize().width;
        // Both components get the larger of the two preferred widths. This runs on every
        // activation, and after the first one the widths already match.
        int width2 = ratioField.getPreferredSize().width;
        
        int size = Math.max(width2, width1);
        
        Dimension d = new Dimension(size, precisionBox.getPreferredSize().height);
        precisionBox.setPreferredSize(d);
        
        d = new Dimension(size, ratioField.getPreferredSize().height);
        ratioField.setPreferredSize(d);
        
        // Only a re-layout: the dialog is not packed again, so its own size stays the same.
        precisionBox.revalidate();
        precisionBox.repaint();
    }
    
    @Override
    public final void windowDeiconified(WindowEvent e) { }

    @Override
    public final void windowIconified(WindowEvent e) { }
    
    @Override
    public final void windowClosed(WindowEvent e) { }

    @Override
    public final void windowClosing(WindowEvent e) { }

    @Override
    public final void windowOpened(WindowEvent e) { }
}
