/*
 * Edits one MIDI channel pressure event held by a NoteView. The constructor builds the form, fills
 * it from the event's tick, status and first data byte, and installs DialogFocusPolicy2 and an
 * Escape binding to CancelAction6. actionPerformed and focusLost keep the time and tick fields in
 * step by converting with tickScale. On OK the dialog validates both fields and may ask before
 * moving an event off tick 0. It then writes the tick, time, channel and pressure back into the
 * event and sets confirmed before disposing. Callers read isConfirmed and getSelectedTrackIndex
 * once it closes.
 */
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

// Dialog box for editing channel pressure events
public final class TrackEventDialog extends JDialog implements ActionListener, FocusListener {
    // These components are package private so the focus policy and
    // cancel action can reach them
    private JComboBox eventTypeBox;
    JComboBox trackBox;
    TimeField timeField;
    JTextField tickField;
    JComboBox channelBox;
    JSpinner pressureSpinner;
    JButton okButton;
    JButton cancelButton;
    private NoteView track;
    /**
     * Set true only after OK has written the event; Cancel and Escape set it false.
     */
    boolean confirmed;
    /**
     * Time units per tick: time = tick * tickScale, and tick = time / tickScale truncated toward
     * zero.
     */
    private double tickScale;
    /**
     * True when the event sat at tick 0 when the dialog opened; OK then asks before moving it to
     * another tick.
     */
    private boolean atTrackStart;
    /**
     * Parallel to statusNames, so index i holds the status nybble for the name at index i. The
     * last entry is the 0/Unknown fallback that the lookup loop stops on.
     */
    private Vector<Integer> statusValues;
    private Vector<String> statusNames;
    
    /**
     * When track.getEvent() is null, only the track selection is set, and the time, tick, channel
     * and pressure controls keep their initial values.
     */
    public TrackEventDialog(NoteView track, Vector trackNames, double tickScale) {
        super(RampFunction.mainFrame);
        // Created first so the Escape key binding on the Cancel button can point at it.
        CancelAction6 cancelAction = new CancelAction6(this);
        
        setTitle("Channel Pressure");
        JPanel panel = new JPanel();
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(gridBag);
        
        // Combine status names vectors
        statusValues = new Vector<Integer>(0);
        statusNames = new Vector<String>(0);
        // ChannelNames channel message list
        for (int x = 0; x < ChannelNames.channelStatuses.length; x++) {
            statusValues.add(new Integer(ChannelNames.channelStatuses[x]));
            statusNames.add(ChannelNames.channelStatusNames[x]);
        }
        // ChannelNames system message list
        for (int x = 0; x < ChannelNames.systemStatuses.length; x++) {
            statusValues.add(new Integer(ChannelNames.systemStatuses[x]));
            statusNames.add(ChannelNames.systemStatusNames[x]);
        }
        // Add entry for undefined event
        statusValues.add(new Integer(0));
        statusNames.add("Unknown");
        
        // Panel 1
        JPanel panel1 = new JPanel();
        GridBagLayout panel1GridBag = new GridBagLayout();
        GridBagConstraints panel1Constraints = new GridBagConstraints();
        panel1.setLayout(panel1GridBag);
        
        // Event type label
        JLabel eventTypeLabel = new JLabel("Event type:");
        eventTypeLabel.setFont(Fonts.getSansSerif());
        panel1Constraints.gridx = 0;
        panel1Constraints.gridy = 0;
        panel1Constraints.anchor = GridBagConstraints.NORTHWEST;
        panel1Constraints.fill = GridBagConstraints.HORIZONTAL;
        panel1GridBag.setConstraints(eventTypeLabel, panel1Constraints);
        panel1.add(eventTypeLabel);
        
        // Event type
        eventTypeBox = new JComboBox(statusNames);
        // Display only: disabled so the type can't be changed, and it is left out of the focus
        // ring.
        eventTypeBox.setEnabled(false);
        eventTypeBox.setToolTipText("Show MIDI event type");
        panel1Constraints.gridx = 1;
        panel1Constraints.weightx = 1.0;
        panel1Constraints.insets.left = 5;
        panel1GridBag.setConstraints(eventTypeBox, panel1Constraints);
        panel1.add(eventTypeBox);
        
        // Track label
        JLabel trackLabel = new JLabel("Track:");
        trackLabel.setFont(Fonts.getSansSerif());
        panel1Constraints.gridx = 0;
        panel1Constraints.gridy = 1;
        panel1Constraints.weightx = 0.0;
        panel1Constraints.insets.left = 0;
        panel1Constraints.insets.top = 5;
        panel1GridBag.setConstraints(trackLabel, panel1Constraints);
        panel1.add(trackLabel);
        
        // Track
        trackBox = new JComboBox(trackNames);
        trackBox.setToolTipText("Select track to which this event belongs");
        panel1Constraints.gridx = 1;
        panel1Constraints.weightx = 1.0;
        panel1Constraints.insets.left = 5;
        panel1GridBag.setConstraints(trackBox, panel1Constraints);
        panel1.add(trackBox);
        
        // Panel 2
        JPanel panel2 = new JPanel();
        GridBagLayout panel2GridBag = new GridBagLayout();
        GridBagConstraints panel2Constraints = new GridBagConstraints();
        panel2.setLayout(panel2GridBag);
        
        // OK button
        okButton = new JButton("OK");
        okButton.setFont(Fonts.getSansSerif());
        okButton.addActionListener(this);
        panel2Constraints.gridx = 0;
        panel2Constraints.gridy = 0;
        panel2Constraints.weightx = 1.0;
        panel2Constraints.weighty = 1.0;
        panel2Constraints.fill = GridBagConstraints.HORIZONTAL;
        panel2Constraints.anchor = GridBagConstraints.NORTH;
        panel2GridBag.setConstraints(okButton, panel2Constraints);
        panel2.add(okButton);
        
        // Cancel button
        cancelButton = new JButton("Cancel");
        cancelButton.setFont(Fonts.getSansSerif());
        cancelButton.addActionListener(this);
        // WHEN_IN_FOCUSED_WINDOW lets Escape cancel from any field in the dialog, not only when
        // Cancel has focus.
        cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
        .put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        cancelButton.getActionMap().put("pressed ESCAPE", cancelAction);
        panel2Constraints.gridy = 1;
        panel2Constraints.insets.top = 5;
        panel2GridBag.setConstraints(cancelButton, panel2Constraints);
        panel2.add(cancelButton);
        
        // Panel 3
        JPanel panel3 = new JPanel();
        GridBagLayout panel3GridBag = new GridBagLayout();
        GridBagConstraints panel3Constraints = new GridBagConstraints();
        panel3.setLayout(panel3GridBag);
        
        // Time label
        JLabel timeLabel = new JLabel("Time:");
        timeLabel.setFont(Fonts.getSansSerif());
        panel3Constraints.gridx = 0;
        panel3Constraints.gridy = 0;
        panel3Constraints.anchor = GridBagConstraints.NORTHWEST;
        panel3Constraints.fill = GridBagConstraints.HORIZONTAL;
        panel3Constraints.weightx = 0;
        panel3GridBag.setConstraints(timeLabel, panel3Constraints);
        panel3.add(timeLabel);
        
        // Time
        timeField = new TimeField();
        timeField.addFieldActionListener(this); // Tell timeField to forward its events to us...
        timeField.addFieldFocusListener(this);  // ...so we don't have to register with three separate fields
        timeField.setToolTipText("Enter event time");
        panel3Constraints.gridx = 1;
        panel3Constraints.weightx = 1.0;
        panel3Constraints.insets.left = 5;
        panel3GridBag.setConstraints(timeField, panel3Constraints);
        panel3.add(timeField);
        
        // Channel label
        JLabel channelLabel = new JLabel("Channel:");
        channelLabel.setFont(Fonts.getSansSerif());
        panel3Constraints.gridx = 2;
        panel3Constraints.weightx = 0.0;
        panel3Constraints.insets.left = 10;
        panel3GridBag.setConstraints(channelLabel, panel3Constraints);
        panel3.add(channelLabel);
        
        // Channel list
        channelBox = new JComboBox(ChannelNames.channelNames);
        channelBox.setToolTipText("Select channel to which event will be sent");
        panel3Constraints.gridx = 3;
        panel3Constraints.weightx = 1.0;
        panel3Constraints.insets.left = 5;
        panel3GridBag.setConstraints(channelBox, panel3Constraints);
        panel3.add(channelBox);
        
        // Tick label
        JLabel tickLabel = new JLabel("Tick:");
        tickLabel.setFont(Fonts.getSansSerif());
        panel3Constraints.gridx = 0;
        panel3Constraints.gridy = 1;
        panel3Constraints.weightx = 0;
        panel3Constraints.insets.left = 0;
        panel3Constraints.insets.top = 5;
        panel3Constraints.insets.bottom = 5;
        panel3GridBag.setConstraints(tickLabel, panel3Constraints);
        panel3.add(tickLabel);
        
        // Tick
        // Tick must be unsigned integer
        tickField = new JTextField("");
        tickField.setFont(Fonts.getSansSerif());
        tickField.addActionListener(this);
        tickField.addFocusListener(this);
        tickField.setToolTipText("Enter event tick");
        panel3Constraints.gridx = 1;
        panel3Constraints.weightx = 1.0;
        panel3Constraints.insets.left = 5;
        panel3GridBag.setConstraints(tickField, panel3Constraints);
        panel3.add(tickField);
        
        // Pressure label
        JLabel pressureLabel = new JLabel("Pressure:");
        pressureLabel.setFont(Fonts.getSansSerif());
        panel3Constraints.gridx = 2;
        panel3Constraints.weightx = 0;
        panel3Constraints.insets.left = 10;
        panel3GridBag.setConstraints(pressureLabel, panel3Constraints);
        panel3.add(pressureLabel);
        
        // Pressure value
        pressureSpinner = new JSpinner(new SpinnerNumberModel(64, 0, 127, 1));
        pressureSpinner.setToolTipText("Choose channel pressure");
        panel3Constraints.gridx = 3;
        panel3Constraints.weightx = 1.0;
        panel3Constraints.insets.left = 5;
        panel3GridBag.setConstraints(pressureSpinner, panel3Constraints);
        panel3.add(pressureSpinner);
        
        // Constraints for main panel
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets.top = 5;
        constraints.insets.left = 5;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridBag.setConstraints(panel1, constraints);
        panel.add(panel1);
        
        constraints.gridx = 1;
        constraints.weightx = 0;
        constraints.insets.right = 5;
        gridBag.setConstraints(panel2, constraints);
        panel.add(panel2);
        
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1.0;
        constraints.insets.right = 0;
        gridBag.setConstraints(panel3, constraints);
        panel.add(panel3);
        
        getContentPane().add(panel);
        // Replaces container-order traversal with the fixed ring in DialogFocusPolicy2.
        setFocusTraversalPolicy(new DialogFocusPolicy2(this));
        
        // Initialize dialog and set values
        trackBox.setSelectedIndex(track.getTrack());
        this.track = track;
        this.tickScale = tickScale;
        atTrackStart = false;
        
        MidiEvent evt = null;
        
        if ((evt = track.getEvent()) != null) {
            // Example: tick 480 with tickScale 1.25 shows time 600 and tick 480.
            timeField.setValue(evt.getTick() * this.tickScale);
            tickField.setText(Long.toString(evt.getTick()));
            if (evt.getTick() == 0) {
                atTrackStart = true;
            }
            ShortMessage sMsg = (ShortMessage) evt.getMessage();
            // Keep only the high nybble; the low nybble holds the channel
            int status;
            // Example: status 0xD3 gives statusHighByte 0xD0, which is
            // ShortMessage.CHANNEL_PRESSURE, and leaves channel 3 in the low nybble.
            int statusHighByte = (status = evt.getMessage().getStatus()) &  0xF0;
            
            int statusIndex = 0;
            // Linear search that stops on the first match or at size-1, so it never tests the
            // final Unknown entry and any unmatched status lands there. If a value appears twice,
            // the first one wins.
            while (statusIndex < statusValues.size() - 1 && statusHighByte != statusValues.get(statusIndex)) {
                statusIndex++;
            }
            eventTypeBox.setSelectedIndex(statusIndex);
            // Reaching the last index means no listed status matched.
            if (statusIndex == statusValues.size() - 1) {
                JOptionPane.showMessageDialog(this, "This is an unknown MIDI event", "Warning", JOptionPane.WARNING_MESSAGE);
            }
            
            // For other event types the dialog stops here, and the channel and pressure controls
            // keep their initial values.
            if (statusHighByte != ShortMessage.CHANNEL_PRESSURE) { // Channel pressure
                // Not a channel pressure event - all done
                pack();
                return;
            }
            // The low nybble is the channel and indexes channelBox directly, so 0xD3 selects index
            // 3.
            channelBox.setSelectedIndex(0x0F & status);
            // Channel pressure carries its amount in the first data byte.
            pressureSpinner.setValue(new Integer(sMsg.getData1()));
        }
        pack();
    }
    
    /**
     * True only if OK passed validation and wrote the event back.
     */
    public final boolean isConfirmed() {
        return confirmed;
    }
    
    /**
     * Nothing in this class moves the event to the chosen track; the caller reads this index and
     * acts on it.
     */
    public final int getSelectedTrackIndex() {
        return trackBox.getSelectedIndex();
    }
    
    /**
     * Handles OK, Cancel, and Enter in the time or tick fields. The time sub-fields reach this
     * method through timeField's forwarding.
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == okButton) {
            // Perform sanity checks on data
            
            // Check time
            if (timeField.checkInput() != 0) {
                JOptionPane.showMessageDialog(this, "Please enter a valid time", "Error", JOptionPane.ERROR_MESSAGE);
                timeField.focusInvalidField();
                return;
            }
            
            // Check tick
            if (!TempoSettings.isUnsignedInteger(tickField.getText())) {
                JOptionPane.showMessageDialog(this, "Please enter a valid tick number", "Error", JOptionPane.ERROR_MESSAGE);
                tickField.grabFocus();
                return;
            }
            
            long tick = Long.parseLong(tickField.getText());
            
            // Ask user for confirmation if changing time from 0
            if (atTrackStart && tick != 0) {
                final Object options[] = { "Yes", "No" };
                int response = JOptionPane.showOptionDialog(this, "You are changing the time of a channel pressure event at the start of the track.  Do you want to continue?", "Continue", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
                // Only an explicit No aborts. Closing the prompt returns CLOSED_OPTION, and the
                // edit goes ahead.
                if (response == JOptionPane.NO_OPTION) {
                    return;
                }
            }
            
            // Set values
            track.getEvent().setTick(tick);
            track.setTime(tick * tickScale);
            
            ShortMessage msg = (ShortMessage) track.getEvent().getMessage();
            
            // Apply the chosen channel, replace the pressure value
            int status = (msg.getStatus() & 0xF0) | channelBox.getSelectedIndex();
            int data1 = ((Integer) pressureSpinner.getValue()).intValue();
            try {
                // The pressure goes in data1, and data2 is 0 because channel pressure uses a
                // single data byte.
                msg.setMessage(status, data1, 0);
            } catch (InvalidMidiDataException e) {
            }
            
            // Set before dispose so isConfirmed is already true when the dialog closes.
            confirmed = true;
            dispose();
        } else if (evt.getSource() == cancelButton) {
            confirmed = false;
            dispose();
        } else if (evt.getSource() == timeField.getMinutes() || evt.getSource() == timeField.getSeconds() || evt.getSource() == timeField.getMillis()) {
            // Update tick field
            if (timeField.checkInput() != 0) {
                return; // Do nothing if time is invalid
            }
            // Example: time 601 with tickScale 1.25 gives 480.8, truncated to tick 480, and the
            // time is reset to 600.
            long tick = (long) (timeField.getValue()/tickScale);
            tickField.setText(Long.toString(tick));
            timeField.setValue(tick * tickScale);
        } else if (evt.getSource() == tickField) {
            // Update time field
            if (!TempoSettings.isUnsignedInteger(tickField.getText())) {
                // Invalid tick text is left as typed; the OK check reports it later.
                return;
            }
            else {
                // Held as a double so the multiply is floating point; for example, tick 480 with
                // tickScale 1.25 shows time 600.
                double tick = Long.parseLong(tickField.getText());
                timeField.setValue(tick * tickScale);
            }
        }
    }
    
    /**
     * Runs the same conversions as actionPerformed when a time sub-field or the tick field loses
     * focus, so tabbing away updates the other field without Enter. Both copies of this logic have
     * to change together.
     */
    @Override
    public final void focusLost(FocusEvent evt) {
        // Keep the time and tick fields in step
        if (evt.getSource() == timeField.getMinutes() || evt.getSource() == timeField.getSeconds() || evt.getSource() == timeField.getMillis()) {
            // Update tick field
            if (timeField.checkInput() != 0) {
                return; // Do nothing if time is invalid
            }
            // Same truncate-then-snap step as in actionPerformed: the tick is floored and the time
            // rewritten to tick * tickScale.
            long tick = (long) (timeField.getValue()/tickScale);
            tickField.setText(Long.toString(tick));
            timeField.setValue(tick * tickScale);
        } else if (evt.getSource() == tickField) {
            // Update timeField
            if (!TempoSettings.isUnsignedInteger(tickField.getText())) {
                return;
            }
            else {
                double tick = Long.parseLong(tickField.getText());
                timeField.setValue(tick * tickScale);
            }
        }
    }
    
    /**
     * Nothing to do on focus gain; the method exists only because FocusListener requires it.
     */
    @Override
    public final void focusGained(FocusEvent evt) {
        return;
    }
}
