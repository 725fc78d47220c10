package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Synthesizer;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

// class for displaying dialog for adding track, adjusting channel parameters

public final class TrackDialog2 extends JDialog implements ActionListener {
    
    // class members
    JTextField titleField;   // track title field
    JComboBox instrumentBox, channelBox;   // instrument, channel boxes
    JSpinner volumeSpinner, panSpinner;   // volume, pan controls
    private TimeField endTimeField;   // contains end time for new track
    JButton okButton, cancelButton;   // OK, Cancel buttons
    boolean confirmed;   // confirmation status
    private String[] instrumentNames;   // MIDI instrument names
    
    // constructor
    public TrackDialog2(boolean onlyTitle) {
        super(RampFunction.mainFrame);   // call to superclass constructor
        AbstractAction cancelAction = new CancelAction5(this);
        
        setTitle("Add Track");   // set dialog title
        if (onlyTitle)  setTitle("Track Title");
        
        JPanel mainpan = new JPanel();   // main panel
        GridBagLayout gbag1 = new GridBagLayout();   // main gbag
        GridBagConstraints gbco1 = new GridBagConstraints();   // main gbco
        mainpan.setLayout(gbag1);   // configure main panel
        
        JPanel tagpan = new JPanel();   // tags panel
        GridBagLayout gbag2 = new GridBagLayout();   // tags gbag
        GridBagConstraints gbco2 = new GridBagConstraints();   // tags gbco
        tagpan.setLayout(gbag2);   // configure tags panel
        
        JLabel label0 = new JLabel("Title:");   // title label
        label0.setFont(Fonts.getSansSerif());   // set font
        gbco2.gridx = 0;   // configure for title label
        gbco2.gridy = 0;
        gbco2.fill = GridBagConstraints.HORIZONTAL;
        gbco2.anchor = GridBagConstraints.NORTHWEST;
        gbag2.setConstraints(label0, gbco2);
        tagpan.add(label0);
        
        titleField = new JTextField(20);   // create text field for title
        titleField.setToolTipText("Enter track title");   // set tool tip text
        gbco2.gridx = 1;   // configure
        gbco2.weightx = 1;
        gbco2.insets.left = 5;
        gbag2.setConstraints(titleField, gbco2);
        tagpan.add(titleField);   // add field to panel
        
        JLabel label2 = new JLabel("Instrument:");   // instrument label
        label2.setFont(Fonts.getSansSerif());   // set font
        if (onlyTitle)  label2.setVisible(false);
        
        gbco2.gridx = 0;   // configure instrument label
        gbco2.gridy = 1;
        gbco2.weightx = 0;
        gbco2.insets.left = 0;
        gbco2.insets.top = 5;
        gbag2.setConstraints(label2, gbco2);
        tagpan.add(label2);
        
        try {
            Synthesizer synth = MidiSystem.getSynthesizer();
            Instrument[] instruments = synth.getAvailableInstruments();
            // at most 128 instruments, plus a last entry for percussion
            this.instrumentNames = new String[Math.min(instruments.length, 128) + 1];
            for (int k = 0;   k < this.instrumentNames.length - 1;   k++)  this.instrumentNames[k] = instruments[k].getName();
            this.instrumentNames[this.instrumentNames.length - 1] = new String("Percussion");
            instrumentBox = new JComboBox(instrumentNames);   // fill instrument box
        } catch (MidiUnavailableException exc) {
            instrumentBox = new JComboBox();
            instrumentBox.setEnabled(false);
            this.instrumentNames = null;
            final String msg = "Cannot obtain the MIDI Instruments";
            JOptionPane.showMessageDialog(RampFunction.mainFrame, msg, "Error", JOptionPane.ERROR_MESSAGE);
        }   // end catch
        instrumentBox.addActionListener(this);   // listen
          
        instrumentBox.setToolTipText("Select first track instrument");
        if (onlyTitle)  instrumentBox.setVisible(false);
        
        gbco2.gridx = 1;   // configure instrument box
        gbco2.weightx = 1;
        gbco2.insets.left = 5;
        gbag2.setConstraints(instrumentBox, gbco2);
        tagpan.add(instrumentBox);   // add instrument box to panel
        
        JLabel label1 = new JLabel("End time:");   // end time label
        label1.setFont(Fonts.getSansSerif());   // set font
        gbco2.gridx = 0;   // configure end time label
        gbco2.gridy = 2;
        gbco2.weightx = 0;
        gbco2.fill = GridBagConstraints.NONE;
        gbco2.insets.left = 0;
        gbag2.setConstraints(label1, gbco2);
        tagpan.add(label1);
        
        endTimeField = new TimeField();   // end time field
        endTimeField.setFont(Fonts.getSansSerif());   // set font
        gbco2.gridx = 1;   // configure end time field
        gbco2.weightx = 1;
        gbco2.insets.left = 5;
        gbag2.setConstraints(endTimeField, gbco2);
        tagpan.add(endTimeField);   // add end time field to panel
        
        gbco1.gridx = 0;   // configure tags panel
        gbco1.gridy = 0;
        gbco1.weightx = 1;
        gbco1.weighty = 1;
        gbco1.anchor = GridBagConstraints.NORTHWEST;
        gbco1.fill = GridBagConstraints.HORIZONTAL;
        gbco1.insets.top = 5;
        gbco1.insets.left = 5;
        gbag1.setConstraints(tagpan, gbco1);
        mainpan.add(tagpan);   // add tags panel to main panel
        
        JPanel audiopan = new JPanel();   // audio panel
        GridBagLayout gbag3 = new GridBagLayout();   // audio gbag
        GridBagConstraints gbco3 = new GridBagConstraints();   // audio gbco
        audiopan.setLayout(gbag3);   // configure audio panel
        
        JLabel label3 = new JLabel("Channel:");   // set channel label
        label3.setFont(Fonts.getSansSerif());   // set font
        if (onlyTitle)  label3.setVisible(false);
        
        gbco3.gridx = 0;   // configure channel label
        gbco3.gridy = 0;
        gbco3.weighty = 1;
        gbco3.fill = GridBagConstraints.HORIZONTAL;
        gbco3.anchor = GridBagConstraints.NORTHWEST;
        gbag3.setConstraints(label3, gbco3);
        audiopan.add(label3);
        
        channelBox = new JComboBox(ChannelNames.names);
        channelBox.addActionListener(this);   // listen
        channelBox.setToolTipText("Select channel to which track events will be sent");
        if (onlyTitle)  channelBox.setVisible(false);
        
        gbco3.gridx = 1;   // configure channel combo box
        gbco3.weightx = 1;
        gbco3.insets.left = 5;
        gbag3.setConstraints(channelBox, gbco3);
        audiopan.add(channelBox);   // add channel box to panel
        
        JLabel label4 = new JLabel("Volume:");   // volume label
        label4.setFont(Fonts.getSansSerif());   // set font
        if (onlyTitle)  label4.setVisible(false);
        
        gbco3.gridx = 2;   // configure volume label
        gbco3.weightx = 0;
        gbco3.insets.left = 10;
        gbag3.setConstraints(label4, gbco3);
        audiopan.add(label4);
        
        volumeSpinner = new JSpinner(new SpinnerNumberModel(127, 0, 127, 1));   // initialize volume spinner
        volumeSpinner.setToolTipText("Change initial track volume");   // tool tip
        if (onlyTitle)  volumeSpinner.setVisible(false);
        
        gbco3.gridx = 3;   // configure volume control
        gbco3.weightx = 1;
        gbco3.insets.left = 5;
        gbag3.setConstraints(volumeSpinner, gbco3);
        audiopan.add(volumeSpinner);   // add volume spinner to panel
        
        JLabel label5 = new JLabel("Pan:");   // pan label
        label5.setFont(Fonts.getSansSerif());   // set font
        if (onlyTitle)  label5.setVisible(false);
        
        gbco3.gridx = 2;   // configure pan label
        gbco3.gridy = 1;
        gbco3.weightx = 0;
        gbco3.insets.left = 10;
        gbco3.insets.top = 5;
        gbag3.setConstraints(label5, gbco3);
        audiopan.add(label5);
        
        panSpinner = new JSpinner(new SpinnerNumberModel(64, 0, 127, 1));   // initialize pan spinner
        panSpinner.setToolTipText("Change initial track pan");   // tool tip
        if (onlyTitle)  panSpinner.setVisible(false);
        
        gbco3.gridx = 3;   // configure pan control
        gbco3.weightx = 1;
        gbco3.insets.left = 5;
        gbag3.setConstraints(panSpinner, gbco3);
        audiopan.add(panSpinner);   // add pan spinner to panel
        
        gbco1.gridy = 1;   // configure audio panel
        gbco1.weighty = 1;
        gbco1.insets.top = 15;
        gbco1.insets.bottom = 5;
        gbag1.setConstraints(audiopan, gbco1);
        mainpan.add(audiopan);   // add audio panel to main panel
        
        JPanel buttonpan = new JPanel();   // button panel
        GridBagLayout gbag4 = new GridBagLayout();   // button gbag
        GridBagConstraints gbco4 = new GridBagConstraints();   // button gbco
        buttonpan.setLayout(gbag4);   // configure button panel 
        
        okButton = new JButton("OK");   // create OK button
        okButton.setFont(Fonts.getSansSerif());   // set font
        okButton.addActionListener(this);   // listen
        gbco4.gridx = 0;   // configure OK button
        gbco4.gridy = 0;
        gbco4.weightx = 1;
        gbco4.weighty = 1;
        gbco4.anchor = GridBagConstraints.NORTHWEST;
        gbco4.fill = GridBagConstraints.HORIZONTAL;
        gbag4.setConstraints(okButton, gbco4);
        buttonpan.add(okButton);   // add OK button to panel
        
        cancelButton = new JButton("Cancel");   // create Cancel button
        cancelButton.setFont(Fonts.getSansSerif());   // set font
        cancelButton.addActionListener(this);   // listen
        
        cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        cancelButton.getActionMap().put("pressed ESCAPE", cancelAction);
        
        gbco4.gridy = 1;   // configure Cancel button
        gbco4.insets.top = 5;
        gbag4.setConstraints(cancelButton, gbco4);
        buttonpan.add(cancelButton);   // add Cancel button to panel
          
        gbco1.gridx = 1;   // configure button panel
        gbco1.gridy = 0;
        gbco1.weightx = 0;
        gbco1.insets.right = 5;
        gbco1.insets.top = 5;
        gbag1.setConstraints(buttonpan, gbco1);
        mainpan.add(buttonpan);   // add button panel to main panel  
            
        this.getContentPane().add(mainpan);   // add main panel to dialog
        
        this.setFocusTraversalPolicy(new DialogFocusPolicy(this));
        
        this.confirmed = false;   // default, no confirmation
        this.pack();   // pack dialog
    }   // end constructor
    
    public final boolean isConfirmed() {   // returns confirmation status
        return confirmed;
    }   // end method
    
    public final int getChannel() {   // returns channel
        return channelBox.getSelectedIndex();
    }   // end method
    
    public final void setChannel(int i) {   // sets channel
        if (i < 0 || i > 15)  i = 0;
        channelBox.setSelectedIndex(i);
        if (i == 9 && this.instrumentNames != null) {   // if percussion track
            this.instrumentBox.setSelectedIndex(this.instrumentNames.length - 1);
            this.instrumentBox.setEnabled(false);
        }   // end if
    }   // end method
    
     public final int getInstrument() {   // returns instrument
        if (this.instrumentNames == null)  return 0;
        int instr = instrumentBox.getSelectedIndex();
        if (instr == this.instrumentNames.length - 1)  instr = 0;
        return instr;
    }   // end method
    
    public final int getVolume() {   // returns volume
        return ((Integer) volumeSpinner.getValue()).intValue();
    }   // end method
    
    public final int getPan() {   // returns pan
        return ((Integer) panSpinner.getValue()).intValue();
    }   // end method
    
    public final String getTrackTitle() {   // returns track title
        return titleField.getText();
    }   // end method
    
    public final void setTrackTitle(String title) {   // sets track title
        titleField.setText(title);
    }   // end method
    
    public final void setEndTime(double endTime) {   // sets end time
        endTimeField.setValue(endTime);
    }   // end method
    
    public final double getEndTime() {   // returns end time
        return endTimeField.getValue();
    }   // end method
    
    // performs action when a button is clicked
    @Override
    public final void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == okButton) {  // if OK button clicked
            confirmed = true;   // set confirmation status
            this.dispose();   // dispose dialog
        } else if (evt.getSource() == cancelButton) {   // if Cancel button clicked
            confirmed = false;   // set confirmation status
            this.dispose();   // dispose dialog
        } else if (evt.getSource() == channelBox) {
            if (this.instrumentNames != null) {
                if (this.channelBox.getSelectedIndex() != 9) {
                    if (this.instrumentBox.getSelectedIndex() == this.instrumentNames.length - 1) {
                        this.instrumentBox.setSelectedIndex(0);
                        this.instrumentBox.setEnabled(true);
                    }   // end if
                } else {
                    this.instrumentBox.setSelectedIndex(this.instrumentNames.length - 1);
                    this.instrumentBox.setEnabled(false);
                }   // end else/if
            }   // end if
        } else if (evt.getSource() == instrumentBox) {
            if (this.instrumentBox.getSelectedIndex() == this.instrumentNames.length - 1) {
                this.channelBox.setSelectedIndex(9);
                this.instrumentBox.setEnabled(false);
            }   // end if
        }   // end else/if
    }   // end method
    
}   // end class
