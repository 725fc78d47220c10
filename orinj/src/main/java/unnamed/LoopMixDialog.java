/*
 * Builds a dialog that collects three loop mix settings: what to do with sound past the loop end,
 * the sample rate and the bit depth. The constructor lays out three columns in a grid bag, sends
 * every button's action event to actionPerformed, and seeds the result fields with defaults. Radio
 * buttons are kept mutually exclusive by actionPerformed rather than by a button group. Only OK
 * copies the widget state into the result fields, marks the dialog accepted and disposes it.
 * Cancel disposes it with accepted false, so callers read the getters after the dialog closes.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

/**
 *
 *
 * Contains the GUI supporting the Loop Mix dialog box.
 *
 */

public final class LoopMixDialog extends JDialog implements ActionListener {

    /**
     * Package-visible so DialogFocusTraversalPolicy can order focus over these controls; accepted
     * stays false unless OK is pressed.
     */
    JRadioButton wrapRemainderButton;
    JRadioButton cutRemainderButton;
    JRadioButton leaveRemainderButton;
    JComboBox    sampleRateBox;
    JRadioButton bits8Button;
    JRadioButton bits16Button;
    JRadioButton bits24Button;
    JRadioButton bits32Button;
    JButton      okButton;
    JButton      cancelButton;
    boolean      accepted;

    /**
     * Results returned by the getters; they change only when OK is pressed.
     */
    private float sampleRate;
    private int   bitDepth;
    private int   remainderMode;

    /**
     * Initialize all components.
     */
    public LoopMixDialog() {
        // The application's main frame is the owner.
        super(RampFunction.mainFrame);

        // Created before the buttons; it is bound to the Escape key on the Cancel button below.
        EscapeCancelAction escapeCancelAction = new EscapeCancelAction(this);

        this.setTitle("Loop Mix Properties");

        JPanel          bigPanel    = new JPanel();
        GridBagLayout   bigGrid     = new GridBagLayout();
        GridBagConstraints bigConstraints = new GridBagConstraints();
        bigPanel.setLayout(bigGrid);

        JPanel          leftPanel   = new JPanel();
        // One constraints object is reused for all three columns; GridBagLayout.setConstraints
        // stores a copy, so later changes to gridx and insets do not affect panels already placed.
        bigConstraints.gridx        = 0;
        bigConstraints.gridy        = 0;
        bigConstraints.fill         = GridBagConstraints.BOTH;
        bigConstraints.weightx      = 1.0;
        bigConstraints.weighty      = 1.0;
        bigConstraints.insets.left  = 5;
        bigConstraints.insets.top   = 5;
        bigConstraints.insets.bottom= 5;
        bigConstraints.anchor       = GridBagConstraints.NORTHWEST;

        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));

        this.wrapRemainderButton = new JRadioButton("Wrap remainder");
        // Wrap starts selected to agree with the initial remainder mode of 0.
        this.wrapRemainderButton.setSelected(true);
        this.wrapRemainderButton.setFont(Fonts.getSansSerif());
        this.wrapRemainderButton.addActionListener(this);
        this.wrapRemainderButton.setToolTipText("Wrap around sound data that extends beyond the loop end");
        leftPanel.add(this.wrapRemainderButton);

        this.cutRemainderButton = new JRadioButton("Cut remainder");
        this.cutRemainderButton.setSelected(false);
        this.cutRemainderButton.setFont(Fonts.getSansSerif());
        this.cutRemainderButton.addActionListener(this);
        this.cutRemainderButton.setToolTipText("Cut sound data that extends beyond the loop end");
        leftPanel.add(this.cutRemainderButton);

        this.leaveRemainderButton = new JRadioButton("Leave remainder");
        this.leaveRemainderButton.setSelected(false);
        this.leaveRemainderButton.setFont(Fonts.getSansSerif());
        this.leaveRemainderButton.addActionListener(this);
        this.leaveRemainderButton.setToolTipText("Leave sound data that extends beyond the loop end");
        leftPanel.add(this.leaveRemainderButton);

        bigGrid.setConstraints(leftPanel, bigConstraints);
        bigPanel.add(leftPanel);

        JPanel middlePanel = new JPanel();

        GridBagLayout middleGrid = new GridBagLayout();
        GridBagConstraints middleConstraints = new GridBagConstraints();
        middlePanel.setLayout(middleGrid);

        // Labels are copied into a fresh array. The combo index later selects an entry of
        // AudioConstants.sampleRates, so that array must be in the same order as the labels and at
        // least as long.
        String[] sampleRateStrings = new String[AudioConstants.sampleRateLabels.length];

        for(int sampleRateCount = 0; sampleRateCount < sampleRateStrings.length; sampleRateCount++) {
            sampleRateStrings[sampleRateCount] = AudioConstants.sampleRateLabels[sampleRateCount];
        }

        this.sampleRateBox = new JComboBox(sampleRateStrings);
        // Requires at least six labels; JComboBox throws IllegalArgumentException for an index
        // outside the list.
        this.sampleRateBox.setSelectedIndex(5);
        this.sampleRateBox.setFont(Fonts.getSansSerif());
        this.sampleRateBox.setToolTipText("Select sample rate of mixed wave");

        middleConstraints.gridx   = 0;
        middleConstraints.gridy   = 0;
        middleConstraints.fill    = GridBagConstraints.HORIZONTAL;
        middleConstraints.weightx = 1.0;
        middleConstraints.anchor  = GridBagConstraints.NORTHWEST;

        middleGrid.setConstraints(this.sampleRateBox, middleConstraints);
        middlePanel.add(this.sampleRateBox);

        this.bits8Button = new JRadioButton("8-bit");
        this.bits8Button.setSelected(false);
        this.bits8Button.setFont(Fonts.getSansSerif());
        this.bits8Button.addActionListener(this);
        this.bits8Button.setToolTipText("Mix to an 8-bit wave");
        middleConstraints.gridy =1;
        // A 10-pixel top gap separates the bit depth buttons from the combo box; it is set back to
        // 0 for the following rows.
        middleConstraints.insets.top=10;

        middleGrid.setConstraints(this.bits8Button, middleConstraints);
        middlePanel.add(this.bits8Button);

        this.bits16Button = new JRadioButton("16-bit");
        // 16-bit starts selected to agree with the initial bit depth of 16.
        this.bits16Button.setSelected(true);
        this.bits16Button.setFont(Fonts.getSansSerif());
        this.bits16Button.addActionListener(this);
        this.bits16Button.setToolTipText("Mix to a 16-bit wave");
        middleConstraints.gridy =2;
        middleConstraints.insets.top=0;

        middleGrid.setConstraints(this.bits16Button, middleConstraints);
        middlePanel.add(this.bits16Button);

        this.bits24Button = new JRadioButton("24-bit");
        this.bits24Button.setSelected(false);
        this.bits24Button.setFont(Fonts.getSansSerif());
        this.bits24Button.addActionListener(this);
        this.bits24Button.setToolTipText("Mix to a 24-bit wave");
        middleConstraints.gridy =3;
        middleConstraints.insets.top=0;

        middleGrid.setConstraints(this.bits24Button, middleConstraints);
        middlePanel.add(this.bits24Button);

        this.bits32Button = new JRadioButton("32-bit");
        this.bits32Button.setSelected(false);
        this.bits32Button.setFont(Fonts.getSansSerif());
        this.bits32Button.addActionListener(this);
        this.bits32Button.setToolTipText("Mix to a 32-bit wave");
        middleConstraints.gridy =4;

        middleGrid.setConstraints(this.bits32Button, middleConstraints);
        middlePanel.add(this.bits32Button);

        bigConstraints.gridx = 1;
        // The left inset of 10 also carries over to the right column placed below.
        bigConstraints.insets.left = 10;
        bigGrid.setConstraints(middlePanel, bigConstraints);
        bigPanel.add(middlePanel);

        JPanel rightPanel = new JPanel();

        GridBagLayout rightGrid = new GridBagLayout();
        GridBagConstraints rightConstraints = new GridBagConstraints();
        rightPanel.setLayout(rightGrid);

        this.okButton = new JButton("OK");
        this.okButton.setFont(Fonts.getSansSerif());
        this.okButton.addActionListener(this);
        rightConstraints.gridx = 0;
        rightConstraints.gridy = 0;
        rightConstraints.weightx = 1.0;
        rightConstraints.weighty = 0.0;
        rightConstraints.fill  = GridBagConstraints.HORIZONTAL;
        rightConstraints.anchor= GridBagConstraints.NORTH;
        rightConstraints.insets.right=5;

        rightGrid.setConstraints(this.okButton, rightConstraints);
        rightPanel.add(this.okButton);

        this.cancelButton = new JButton("Cancel");
        this.cancelButton.setFont(Fonts.getSansSerif());
        this.cancelButton.addActionListener(this);
        // WHEN_IN_FOCUSED_WINDOW makes Escape fire escapeCancelAction while focus is anywhere in
        // the dialog, not only on Cancel.
        this.cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        this.cancelButton.getActionMap().put("pressed ESCAPE", escapeCancelAction);
        rightConstraints.gridy = 1;
        // The 5-pixel top inset also stays in effect for the filler panel.
        rightConstraints.insets.top=5;

        rightGrid.setConstraints(this.cancelButton, rightConstraints);
        rightPanel.add(this.cancelButton);

        // The empty filler takes all spare height (weighty 1.0), so OK and Cancel stay at the top
        // of the column instead of being centered.
        JPanel nullPanel = new JPanel();
        rightConstraints.gridy = 2;
        rightConstraints.weighty = 1.0;
        rightConstraints.fill  = GridBagConstraints.BOTH;
        rightGrid.setConstraints(nullPanel, rightConstraints);
        rightPanel.add(nullPanel);

        bigConstraints.gridx = 2;
        bigGrid.setConstraints(rightPanel, bigConstraints);
        bigPanel.add(rightPanel);


        this.getContentPane().add(bigPanel);
        // Installed only after every focusable field is assigned, because the policy dereferences
        // them on each focus change.
        this.setFocusTraversalPolicy(new DialogFocusTraversalPolicy(this));
        // These defaults are returned if the getters are read before OK. The sample rate is set
        // directly rather than from the combo box selection.
        this.accepted = false;
        this.sampleRate = 44100.0F;
        this.bitDepth = 16;
        this.remainderMode = 0;

        // Resize the dialog box to show all elements
        this.pack();

    }

    /**
     * Helper function that indicates if dialog box was accepted or rejected.
     * @return true if ok button was pressed, false if cancel button was pressed
     */
    public final boolean isAccepted() {
        // False unless OK was the last button handled; Cancel sets it back to false.
        return this.accepted;
    }

    /**
     * Returns the sample rate of the newly mixed wave in Hertz.
     * @return sample rate of the newly mixed wave
     */
    public final float getSampleRate() {
        // Holds 44100 until OK stores the chosen entry.
        return this.sampleRate;
    }

    /**
     * Returns the bit depth of the newly mixed wave in bits.
     * @return bit depth of the newly mixed wave
     */
    public final int getBitDepth() {
        // Holds 16 until OK stores the selected depth.
        return this.bitDepth;
    }

    /**
     * Returns the mode that dictates what to do with sound data stored in a
     * wave file that exists past the end marker of a loop.
     * @return 0 = Wrap Around, 1 = Cut off, 2 = Leave on
     */
    public final int getRemainderMode() {
        return this.remainderMode;
    }

    /**
     * Execute an event if and interactable component is actuated.
     * @param e the event that was actuated
     */
    public final void actionPerformed(ActionEvent e) {
        // Only the buttons registered in the constructor reach here, and each is matched by
        // identity.
        if(e.getSource() == this.okButton) {
            // The combo index picks the matching entry of the parallel AudioConstants.sampleRates
            // array.
            this.sampleRate = AudioConstants.sampleRates[this.sampleRateBox.getSelectedIndex()];

            // The checks run from 8 upward and the first selected button wins; if none were
            // selected the result would be 32. Example: with 24-bit selected, the 8 and 16 tests
            // fail and bitDepth becomes 24.
            if(this.bits8Button.isSelected()) {
                this.bitDepth = 8;
            }
            else if(this.bits16Button.isSelected()) {
                this.bitDepth = 16;
            }
            else if(this.bits24Button.isSelected()) {
                this.bitDepth = 24;
            }
            else {
                this.bitDepth = 32;
            }

            // Maps to the codes documented on getRemainderMode: wrap 0, cut 1, leave 2, with leave
            // as the fallback.
            if(this.wrapRemainderButton.isSelected()) {
                this.remainderMode = 0;
            }
            else if(this.cutRemainderButton.isSelected()) {
                this.remainderMode = 1;
            }
            else {
                this.remainderMode = 2;
            }

            // The fields are filled before dispose, so a caller reading them after the dialog
            // closes sees this choice.
            this.accepted = true;
            this.dispose();
        }
        else if(e.getSource() == this.cancelButton) {
            this.accepted = false;
            this.dispose();
        }
        else if(e.getSource() == this.bits8Button) {
            // Without a button group, clicking an already selected radio button deselects it.
            // Setting it back to true here keeps exactly one bit depth selected.
            this.bits8Button.setSelected(true);
            this.bits16Button.setSelected(false);
            this.bits24Button.setSelected(false);
            this.bits32Button.setSelected(false);
        }
        else if(e.getSource() == this.bits16Button) {
            this.bits8Button.setSelected(false);
            this.bits16Button.setSelected(true);
            this.bits24Button.setSelected(false);
            this.bits32Button.setSelected(false);
        }
        else if(e.getSource() == this.bits24Button) {
            this.bits8Button.setSelected(false);
            this.bits16Button.setSelected(false);
            this.bits24Button.setSelected(true);
            this.bits32Button.setSelected(false);
        }
        else if(e.getSource() == this.bits32Button) {
            this.bits8Button.setSelected(false);
            this.bits16Button.setSelected(false);
            this.bits24Button.setSelected(false);
            this.bits32Button.setSelected(true);
        }
        else if(e.getSource() == this.wrapRemainderButton) {
            // The same manual exclusivity applies to the three remainder buttons.
            this.wrapRemainderButton.setSelected(true);
            this.cutRemainderButton.setSelected(false);
            this.leaveRemainderButton.setSelected(false);
        }
        else if(e.getSource() == this.cutRemainderButton) {
            this.wrapRemainderButton.setSelected(false);
            this.cutRemainderButton.setSelected(true);
            this.leaveRemainderButton.setSelected(false);
        }
        else if(e.getSource() == this.leaveRemainderButton) {
            this.wrapRemainderButton.setSelected(false);
            this.cutRemainderButton.setSelected(false);
            this.leaveRemainderButton.setSelected(true);
        }
    }

}
