/*
 * Lets the user move a wave block by editing its start and end times in two TimeField editors,
 * which stay a fixed distance apart. Committing either field with Enter, or by leaving one of its
 * subfields, shifts the other field by the same amount, and previousStart and previousEnd hold the
 * last synced values. OK checks both fields, pushes an undo entry built from the view and the
 * snapshot passed in, moves the view's start time and restarts rendering. The Cancel button and
 * ESCAPE, through WaveCancelAction, clear confirmed and dispose the dialog.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Sets the start and end times for a wave block.
**/

public final class EnvelopeDialog2 extends JDialog 
                                     implements ActionListener, FocusListener {

    /**
     * Each TimeField exposes minutes, seconds and millis subfields, and the dialog listens to all
     * six, so a commit in any subfield triggers the shift.
     */
    private TimeField startField = null,
                      endField = null;

    /**
     * Field values as of the last sync. A shift is computed as the new value minus these, so both
     * must be refreshed after every shift, including the shift of the other field.
     */
    private double previousStart = 0.0,
                   previousEnd = 0.0;
    
    private JButton okButton = null,
                    cancelButton = null;
    
    /**
     * Package-private so that WaveCancelAction can clear it before disposing; outside code reads
     * it through isConfirmed.
     */
    boolean confirmed = false;
    private WaveView waveEditor = null;
    
    // UNDO STATE
    private AudioTrack snapshot = null;

    public EnvelopeDialog2(WaveView w, WaveformCacheFile wave, AudioTrack snapshot) {

        super(RampFunction.mainFrame);
        
        // ESCAPE action, bound further down to the Cancel button's focused-window input map.
        WaveCancelAction cancelDialog = new WaveCancelAction(this); 
        
        setTitle("Wave Position (mm:ss.ms)");
        
        waveEditor = w;

        confirmed = false;

        JPanel main = new JPanel();
        GridBagLayout bag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        // MAIN
        
        main.setLayout(bag);
        
        JLabel startLabel = new JLabel("Start: ");
        
        startLabel.setFont(Fonts.getSansSerif());
        
        // One constraints object is reused for every cell, and its insets accumulate, so each
        // later cell inherits whatever the previous cell left set.
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets.left = 5;
        c.insets.top = 5;
        
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        
        bag.setConstraints(startLabel, c);
        
        main.add(startLabel);
        
        startField = new TimeField();

        startField.setValue(wave.getSourceStart());
        
        startField.setToolTipText("Start time of wave block");
        
        startField.getMinutes().addActionListener(this);
        startField.getSeconds().addActionListener(this);
        startField.getMillis().addActionListener(this);
        
        startField.getMinutes().addFocusListener(this);
        startField.getSeconds().addFocusListener(this);
        startField.getMillis().addFocusListener(this);

        c.gridx = 1;

        bag.setConstraints(startField, c);

        main.add(startField);

        JLabel endLabel = new JLabel("End: ");
        
        endLabel.setFont(Fonts.getSansSerif());
        
        c.gridx = 0;
        c.gridy = 1;
        // The bottom inset of 5 set here also applies to the end field in the same row.
        c.insets.bottom = 5;
        
        bag.setConstraints(endLabel, c);
        
        main.add(endLabel);
        
        endField = new TimeField();

        endField.setValue(wave.getSourceEnd());
        
        endField.setToolTipText("End time of wave block");
        
        endField.getMinutes().addActionListener(this);
        endField.getSeconds().addActionListener(this);
        endField.getMillis().addActionListener(this);
        
        endField.getMinutes().addFocusListener(this);
        endField.getSeconds().addFocusListener(this);
        endField.getMillis().addFocusListener(this);

        c.gridx = 1;

        bag.setConstraints(endField, c);

        main.add(endField);

        okButton = new JButton("OK");
        
        okButton.setFont(Fonts.getSansSerif());
        
        okButton.addActionListener(this);
        
        // OK takes column 2 of row 0. The right inset of 5 added here carries over to Cancel, and
        // the bottom inset is reset to 0 for the top row.
        c.gridx = 2;
        c.gridy = 0;
        c.insets.right = 5;
        c.insets.bottom = 0;
        
        bag.setConstraints(okButton, c);
        
        main.add(okButton);

        cancelButton = new JButton("Cancel");
        
        cancelButton.setFont(Fonts.getSansSerif());
        
        cancelButton.addActionListener(this);
        
        InputMap inputMap;
        
        // WHEN_IN_FOCUSED_WINDOW makes ESCAPE work whichever component in the dialog has the
        // focus.
        inputMap = cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        cancelButton.getActionMap().put("pressed ESCAPE", cancelDialog);
        
        c.gridy = 1;
        c.insets.bottom = 5;
        
        bag.setConstraints(cancelButton, c);
        
        main.add(cancelButton);
        
        // FINISH

        this.getContentPane().add(main);
        
        // Kept for the undo entry built on OK, where it becomes the entry's view.
        this.snapshot = snapshot;
        
        // Seeded from the loaded values, so the first edit's shift is measured from the block's
        // current start and end.
        previousStart = startField.getValue();

        previousEnd = endField.getValue();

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

        if (ae.getSource() == okButton) {

            // A non-zero result from checkInput counts as invalid. The start field is checked
            // first, so when both are invalid only the start field is reported and focused.
            if (startField.checkInput() != 0) {

                JOptionPane.showMessageDialog(this, "Please enter time",
                                          "Error", JOptionPane.ERROR_MESSAGE);

                startField.focusInvalidField();

                return;
            }
            
            else if (endField.checkInput() != 0) {

                JOptionPane.showMessageDialog(this, "Please enter time",
                                          "Error", JOptionPane.ERROR_MESSAGE);
                
                endField.focusInvalidField();

                return;
            }

            // EXECUTE

            WaveUndoState edit = new WaveUndoState();
            
            // Add current state
            edit.addItem(waveEditor);
            
            // The entry is built and pushed before setStartTime runs below, and it is labelled as
            // a move for the undo list.
            edit.view = snapshot;
            
            RampFunction.undoManager.push(new Object[]{edit}, "Undo Move Wave");

            // POSITION
            
            double startTime =
                waveEditor.getStartTime() + startField.getValue() -
                waveEditor.getPlayStart();

            // The start time moves by the entered start minus the view's play start; for example,
            // start time 2.0, play start 5.0 and an entered 7.0 give 2.0 + 7.0 - 5.0 = 4.0. Only
            // the start field's value enters the new position.
            waveEditor.setStartTime(startTime);
            
            // RENDER
            
            waveEditor.startRendering();

            // Set only after rendering has been started, just before the dialog closes.
            confirmed = true;
            
            dispose();
        }

        else if (ae.getSource() == cancelButton) {
            
            confirmed = false;
            
            dispose();
        }

        else if (ae.getSource() == startField.getMinutes() ||
            ae.getSource() == startField.getSeconds() ||
            ae.getSource() == startField.getMillis()) {

            // Keeps the span fixed: with start 10 and end 30, changing start to 15 sets end to 30
            // + 15 - 10 = 35.
            endField.setValue(endField.getValue() + startField.getValue() -
                              previousStart);

            // Both values are refreshed because end has just changed. A stale previousEnd would
            // make the next end edit shift start by the wrong amount.
            previousStart = startField.getValue();
            previousEnd = endField.getValue();
        }

        else if (ae.getSource() == endField.getMinutes() ||
            ae.getSource() == endField.getSeconds() ||
            ae.getSource() == endField.getMillis()) {

            // The mirror case: with start 10 and end 30, changing end to 25 sets start to 10 + 25
            // - 30 = 5.
            startField.setValue(startField.getValue() + endField.getValue() -
                                previousEnd);

            previousStart = startField.getValue();
            previousEnd = endField.getValue();
        }
    }

    @Override
    public final void focusGained(FocusEvent fe) { }

    @Override
    public final void focusLost(FocusEvent fe) {

        // Leaving a subfield applies the same shift as pressing Enter. After an Enter the previous
        // values already match the fields, so the focus loss that follows shifts by zero instead
        // of shifting twice.
        if (fe.getSource() == startField.getMinutes() ||
            fe.getSource() == startField.getSeconds() ||
            fe.getSource() == startField.getMillis()) {

            endField.setValue(endField.getValue() + startField.getValue() -
                              previousStart);

            previousStart = startField.getValue();
            previousEnd = endField.getValue();
        }

        else if (fe.getSource() == endField.getMinutes() ||
            fe.getSource() == endField.getSeconds() ||
            fe.getSource() == endField.getMillis()) {

            startField.setValue(startField.getValue() + endField.getValue() -
                                previousEnd);

            previousStart = startField.getValue();
            previousEnd = endField.getValue();
        }
    }
}
