package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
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

//-----------------------------------------------------------------------------
// Class " PanEventDialog "
//-----------------------------------------------------------------------------
////////////////////////////////////////////////////////////////////////////////

public final class PanEventDialog extends JDialog 
    implements ActionListener, FocusListener {
    
    //=========================================================================
    // Instance variables
    //=========================================================================
    
    /** Displays the event type of the selected event. */
    private JComboBox eventTypeBox;

    /**
     * Contains the names of the currently used tracks.
     * This combo box allows the  user to select a track to which the event can
     * be assigned.
     */
    JComboBox trackBox;

    /** Dialog commit button. */
    JButton okButton;

    /** Dialog cancel button. */
    JButton cancelButton;

    /**
     * Lets the user enter the time of the event, in hours/minutes/milliseconds.
     */
    TimeField timeField; 

    /** Lets the user enter the time of the event, in ticks. */
    JTextField tickField;

    /** Contains the IDs of the MIDI channels. */
    JComboBox channelBox; 

    /** Spinner for the pan event's pan number (0-127). */
    JSpinner panSpinner; 

    /** The event represented with this dialog. */
    private NoteView trackEvent;

    /**
     * <B>true</B> if the dialog was confirmed with the OK button,
     * <B>false</B> if it was cancelled.
     */
    boolean confirmed;

    /**
     * Factor converting ticks to time in the containing window
     * (time = tick * factor).
     */
    private double secondsPerTick;

    /**
     * Used for determining if the event is at the start of a track;
     * in this case we give a warning before changing the tick with this dialog.
     */
    private boolean atTrackStart;

    //Status values and labels of the known event types
    private Vector statusValues;
    private Vector statusLabels;

    //=========================================================================
    // Constructors and initialization
    //=========================================================================

    /**
     * Constructs a nonmodal dialog for modifying a Pan event.
     * @param trackEvent the MIDI event whose parameters should be
     *  entered in the combo boxes
     * @param trackNames a <CODE>Vector</CODE> containing the names of the
     *  tracks used in the active sequence window
     * @param secondsPerTick the factor converting ticks to time in the containing
     *  window, used by this dialog to display the time corresponding to a tick
     */
    public PanEventDialog(NoteView trackEvent, Vector trackNames, 
        double secondsPerTick) {

        //Call superclass constructor (nonmodal)
        super(RampFunction.mainFrame);

        //ESC-to-cancel action
        EscapeCancelAction2 escapeAction = new EscapeCancelAction2(this);

        //Set dialog title
        setTitle("Pan");

        //Dialog panel that will contain the following panels
        JPanel contentPanel = new JPanel();

        //Layout manager for the dialog
        //Layout: type panel and buttons on the first row, event parameters
        //on the second row
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        contentPanel.setLayout(gridbag);

        //***** END INITIALIZATION, BEGIN BUILDING COMPONENTS ****

        //Copy status values and labels from global arrays
        //Used to get status messages corresponding to an index number in the combo

        statusValues = new Vector(0);
        statusLabels = new Vector(0);
        for(int i = 0; i < ChannelNames.channelStatusValues.length; i++) {
            statusValues.add(new Integer(ChannelNames.channelStatusValues[i]));
            statusLabels.add(ChannelNames.channelStatusNames[i]);
        }
        for(int i = 0; i < ChannelNames.otherStatusValues.length; i++) {
            statusValues.add(new Integer(ChannelNames.otherStatusValues[i]));
            statusLabels.add(ChannelNames.otherStatusNames[i]);
        }
        statusValues.add(new Integer(0));
        statusLabels.add("Unknown");

        //********* EVENT TYPE PANEL *********
        JPanel typePanel = new JPanel();
        GridBagLayout typeGridbag = new GridBagLayout();
        GridBagConstraints typeC = new GridBagConstraints();
        typePanel.setLayout(typeGridbag);

        //"Event type" label 
        JLabel eventTypeLabel = new JLabel("Event type:");
        eventTypeLabel.setFont(Fonts.getSansSerif());
        typeC.gridx = 0; typeC.gridy = 0;
        typeC.anchor = GridBagConstraints.NORTHWEST;
        typeC.fill = GridBagConstraints.HORIZONTAL;
        typeGridbag.setConstraints(eventTypeLabel, typeC);
        typePanel.add(eventTypeLabel);

        //Combo box showing the event type
        eventTypeBox = new JComboBox(ChannelNames.channelStatusNames);
        eventTypeBox.setEnabled(false);
        eventTypeBox.setToolTipText("Show MIDI event type");
        typeC.gridx = 1; 
        typeC.weightx = 1.0;
        typeC.insets.left = 5;
        typeGridbag.setConstraints(eventTypeBox, typeC);
        typePanel.add(eventTypeBox);

        //"Track" label
        JLabel trackLabel = new JLabel("Track:");
        trackLabel.setFont(Fonts.getSansSerif());
        typeC.gridx = 0; typeC.gridy = 1;
        typeC.weightx = 0;
        typeC.insets.left = 0;
        typeC.insets.top = 5;
        typeGridbag.setConstraints(trackLabel, typeC);
        typePanel.add(trackLabel);

        //Combo box showing the the current tracks
        trackBox = new JComboBox(trackNames);
        trackBox.setToolTipText("Select track to which this event belongs");
        typeC.gridx = 1;
        typeC.weightx = 1.0;
        typeC.insets.left = 5;
        typeGridbag.setConstraints(trackBox, typeC);
        typePanel.add(trackBox);

        //******** COMMIT BUTTONS PANEL ********
        JPanel buttonPanel = new JPanel();
        GridBagLayout buttonGridbag = new GridBagLayout();
        GridBagConstraints buttonC = new GridBagConstraints();
        buttonPanel.setLayout(buttonGridbag);

        //Commit button
        okButton = new JButton("OK");
        okButton.setFont(Fonts.getSansSerif());
        okButton.addActionListener(this);
        buttonC.gridx = 0; buttonC.gridy = 0;
        buttonC.weightx = 1.0;
        buttonC.weighty = 1.0;
        buttonC.fill = GridBagConstraints.HORIZONTAL;
        buttonC.anchor = GridBagConstraints.NORTH;
        buttonGridbag.setConstraints(okButton, buttonC);
        buttonPanel.add(okButton);

        //Cancel button
        cancelButton = new JButton("Cancel");
        cancelButton.setFont(Fonts.getSansSerif());
        cancelButton.addActionListener(this);

        //Bind ESC to the cancel action
        cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
            (KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        cancelButton.getActionMap().put("pressed ESCAPE", escapeAction);

        buttonC.gridy = 1;
        buttonC.insets.top = 5;
        buttonGridbag.setConstraints(cancelButton, buttonC);
        buttonPanel.add(cancelButton);

        //****** EVENT PARAMETERS PANEL *******
        JPanel eventParPanel = new JPanel();
        GridBagLayout eventParGridbag = new GridBagLayout();
        GridBagConstraints eventParC = new GridBagConstraints();
        eventParPanel.setLayout(eventParGridbag);

        //"Time" label
        JLabel timeLabel = new JLabel("Time:");
        timeLabel.setFont(Fonts.getSansSerif());
        eventParC.gridx = 0; eventParC.gridy = 0;
        eventParC.anchor = GridBagConstraints.NORTHWEST;
        eventParC.fill = GridBagConstraints.HORIZONTAL;
        eventParC.weightx = 0;
        eventParGridbag.setConstraints(timeLabel, eventParC);
        eventParPanel.add(timeLabel);

        //"Time" field
        timeField = new TimeField();
        timeField.addFieldActionListener(this);
        timeField.addFieldFocusListener(this);
        timeField.setToolTipText("Enter event time");
        eventParC.gridx = 1;
        eventParC.weightx = 1.0;
        eventParC.insets.left = 5;
        eventParGridbag.setConstraints(timeField, eventParC);
        eventParPanel.add(timeField);
        
        //"Channel" label
        JLabel channelLabel = new JLabel("Channel:");
        channelLabel.setFont(Fonts.getSansSerif());
        eventParC.gridx = 2;
        eventParC.weightx = 0;
        eventParC.insets.left = 10;
        eventParGridbag.setConstraints(channelLabel, eventParC);
        eventParPanel.add(channelLabel);

        //Combo box showing the MIDI channel IDs
        channelBox = new JComboBox(ChannelNames.channels);
        channelBox.setToolTipText
            ("Select channel to which this event will be sent");
        eventParC.gridx = 3;
        eventParC.weightx = 1.0;
        eventParC.insets.left = 5;
        eventParGridbag.setConstraints(channelBox, eventParC);
        eventParPanel.add(channelBox);

        //"Tick" label
        JLabel tickLabel = new JLabel("Tick:");
        tickLabel.setFont(Fonts.getSansSerif());
        eventParC.gridx = 0; eventParC.gridy = 1;
        eventParC.weightx = 0; 
        eventParC.insets.left = 0;
        eventParC.insets.top = 5;
        eventParC.insets.bottom = 5;
        eventParGridbag.setConstraints(tickLabel, eventParC);
        eventParPanel.add(tickLabel);

        //"Tick" field
        tickField = new JTextField("");
        tickField.setFont(Fonts.getSansSerif());
        tickField.addActionListener(this);
        tickField.addFocusListener(this);
        tickField.setToolTipText("Enter event tick");
        eventParC.gridx = 1;
        eventParC.weightx = 1.0;
        eventParC.insets.left = 5;
        eventParGridbag.setConstraints(tickField, eventParC);
        eventParPanel.add(tickField);
        
        //"Pan" label
        JLabel panLabel = new JLabel("Pan:");
        panLabel.setFont(Fonts.getSansSerif());
        eventParC.gridx = 2;
        eventParC.weightx = 0;
        eventParC.insets.left = 10;
        eventParGridbag.setConstraints(panLabel, eventParC);
        eventParPanel.add(panLabel);

        //Spinner to enter the pan value
        panSpinner = new JSpinner
            (new SpinnerNumberModel(0, 0, 127, 1));
        panSpinner.setToolTipText("Select pan value");
        eventParC.gridx = 3;
        eventParC.weightx = 1.0;
        eventParC.insets.left = 5;
        eventParGridbag.setConstraints(panSpinner, eventParC);
        eventParPanel.add(panSpinner);

        //**** Set constraints for top level panels and add them to dialog ****
        //First row, first column
        c.gridx = 0; c.gridy = 0;
        c.insets.top = 5; 
        c.insets.left = 5;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(typePanel, c);
        contentPanel.add(typePanel);
        //First row, second column
        c.gridx = 1; 
        c.weightx = 0;
        c.insets.right = 5;
        gridbag.setConstraints(buttonPanel, c);
        contentPanel.add(buttonPanel);

        //Second row
        c.gridx = 0; c.gridy = 1;
        c.weightx = 1.0;
        c.insets.right = 0;
        gridbag.setConstraints(eventParPanel, c);
        contentPanel.add(eventParPanel);

        //Add panel to dialog
        getContentPane().add(contentPanel);

        //Set a custom tabbing focus traversal policy, with the OK button first
        setFocusTraversalPolicy(new DialogFocusPolicy3(this));

        //*** INITIALIZE COMPONENTS ***

        //Select the currently used track
        trackBox.setSelectedIndex(trackEvent.getTrack());

        //Save the the event under the note view
        this.trackEvent = trackEvent;

        //Save the tick-to-time factor, used to update the time field when the
        //tick field is changed
        this.secondsPerTick = secondsPerTick;

        //Default
        atTrackStart = false;

        //Display the parameters of the selected event
        MidiEvent event = null;
        if((event = trackEvent.getEvent()) != null) {

            //Display time
            timeField.setValue(event.getTick() * secondsPerTick);

            //Display tick
            tickField.setText(Long.toString(event.getTick()));

            //Get the atTrackStart flag
            if (event.getTick() == 0) {
                atTrackStart = true;
            }

            //Cast message to short message
            ShortMessage message = (ShortMessage)event.getMessage();
            
            //Get the event type (status byte, and channel if applicable)
            int status = event.getMessage().getStatus();
            int type = status & 0xF0;

            //Show the event type
            int typeIndex;
            for(typeIndex = 0; typeIndex < statusValues.size() - 1; typeIndex++) {
                if(type == ((Integer) statusValues.get(typeIndex)).intValue()) {
                    break;
                }
            }
            eventTypeBox.setSelectedIndex(typeIndex);

            //Check if event is of unknown type
            if(typeIndex == statusValues.size() - 1) {
                JOptionPane.showMessageDialog(this, 
                    "This is an unknown MIDI event", "Warning", 
                    JOptionPane.WARNING_MESSAGE);
            }

            //Event is not a control change, cut things short
            if(type != ShortMessage.CONTROL_CHANGE) {
                pack();
                return;
            }

            //Show the event's channel
            channelBox.setSelectedIndex(status & 0x0F);

            //Check if it's a pan event
            if (message.getData1() != 10) {
                pack();
                return;
            }

            //Display pan
            panSpinner.setValue(new Integer(message.getData2()));
        }

        //Pack elements into window
        pack();
    }

  
    //=========================================================================
    // Public methods
    //=========================================================================

    /**
     * Tells if the dialog was confirmed (OK pressed) or canceled.
     * @return <B>true</B> if it was confirmed (OK pressed) or <B>false</B> if
     *  it was canceled
     */
    public final boolean isConfirmed() {
        return confirmed;
    }

  
    /**
     * Gets the track selected in the combo box.
     * @return the number of the track selected with the combo box
     */
    public final int getSelectedTrack() {
        return trackBox.getSelectedIndex();
    }

    //=========================================================================
    // Listeners
    //=========================================================================

  
    /**
     * Performs commit/cancel of action depending on pressed button.
     * @param e the generated event object
     */
    @Override
    public final void actionPerformed(ActionEvent e) {

    //********* OK Button action ***********
        if(e.getSource() == okButton) {

            //Check time
            if(timeField.checkInput() != 0) {
                JOptionPane.showMessageDialog(this, 
                    "Please enter a valid time", "Error",
                    JOptionPane.ERROR_MESSAGE);
                timeField.focusInvalidField();
                return;
            }

            //Check tick
            if(!TempoSettings.isUnsignedInteger(tickField.getText())) {
                JOptionPane.showMessageDialog(this, 
                    "Please enter a valid tick number", "Error",
                    JOptionPane.ERROR_MESSAGE);
                tickField.grabFocus();
                return;
            }

            //Get tick
            long newTick = Long.parseLong(tickField.getText());

            //Check if user is changing the position of the event at the start
            //of the track 
            if (atTrackStart && newTick != 0) {
                Object[] answers = { "Yes", "No" };
                int answer = JOptionPane.showOptionDialog(this, 
                    "You are changing the time of a pan event at the start of " 
                    + "the track.  Do you want to continue?", "Continue",
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                    null, answers, answers[1]);
                //Continue only if "Yes" was chosen
                if (answer != JOptionPane.YES_OPTION) {
                    return;
                }
            }

        //***** Modify the event parameters *****

            //Set tick
            trackEvent.getEvent().setTick(newTick);

            //Set time
            trackEvent.setTime(newTick * secondsPerTick);

            //Get the message under the event
            ShortMessage message = 
                (ShortMessage)trackEvent.getEvent().getMessage();

            //Get status byte, applying the selected channel
            int status = (message.getStatus() & 0xF0) | channelBox.getSelectedIndex();

            //Get controller number and pan value
            int controller = message.getData1();
            int pan = ((Integer)panSpinner.getValue()).intValue();

            //Set new message parameters
            try {
                message.setMessage(status, controller, pan);
            }
            catch (InvalidMidiDataException err) {
            }

            //Mark dialog as confirmed, dispose window
            confirmed = true;
            dispose();

            return;
        }

        //******* Cancel Button action *******

        if(e.getSource() == cancelButton) {

            //Mark dialog as cancelled, dispose window
            confirmed = false;
            dispose();

            return;
        }

        //******* Check time with enter *******

        if(e.getSource() == timeField.getMinutes() || 
            e.getSource() == timeField.getSeconds() ||
            e.getSource() == timeField.getMillis()) {

            if(timeField.checkInput() != 0) return;

            //Update tick field (truncating to an integer).
            long tick = 
                (long)(timeField.getValue() / secondsPerTick);
            tickField.setText(Long.toString(tick));

            //Update time field to match the tick
            timeField.setValue(tick * secondsPerTick);

            return;
        }

        //******* Check tick with enter *******

        if(e.getSource() == tickField) {

            if(!TempoSettings.isUnsignedInteger(tickField.getText())) return;

            //Get tick
            long newTick = Long.parseLong(tickField.getText());

            //Update time field
            timeField.setValue(newTick * secondsPerTick);

            return;
        }
    }
  
    /**
     * Defines the actions to perform when a field loses the focus.
     * This method is defined here, instead of in the time field class, because
     * it must also update the tick field if the time field changes.
     */
    @Override
    public final void focusLost(FocusEvent e) {

        if(e.getSource() == timeField.getMinutes() || 
            e.getSource() == timeField.getSeconds() ||
            e.getSource() == timeField.getMillis()) {

            if(timeField.checkInput() != 0) return;

            //Update tick field (truncating to an integer).
            long tick = 
                (long)(timeField.getValue() / secondsPerTick);
            tickField.setText(Long.toString(tick));

            //Update time field to match the tick
            timeField.setValue(tick * secondsPerTick);

            return;
        }

            //******* Check tick on focus loss *******

        if(e.getSource() == tickField) {

            if(!TempoSettings.isUnsignedInteger(tickField.getText())) return;

            //Get tick
            long newTick = Long.parseLong(tickField.getText());

            //Update time field
            timeField.setValue(newTick * secondsPerTick);

            return;
        }
    }
  
    /**
     * Does nothing.
     */
    @Override
    public final void focusGained(FocusEvent e) { }
}
