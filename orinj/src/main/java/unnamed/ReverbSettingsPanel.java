/*
 * Builds the reverb settings pane and keeps six text-field and slider pairs in step with
 * host.effect. Each slider move goes through stateChanged, which copies the value into its field
 * and straight into the effect, and for the four room and mike values redraws mikePanel. Typed
 * values commit on Enter through actionPerformed, or on leaving the field through focusLost. Both
 * validate, push an undo record when the value differs, then move the slider and set the effect.
 * For slider drags, focusGained stores the starting value in host.valueOnFocus, and focusLost
 * turns the whole drag into one undo record.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as its own action, focus and change listener, so each handler tells the controls apart by
 * comparing the event source against the fields below.
 */
final class ReverbSettingsPanel extends JPanel
                            implements ActionListener, FocusListener, ChangeListener {

	/**
	 * Drawing built from the same dialog; it is revalidated and repainted after every length,
	 * width or mike change, but not after decay or smoothness changes.
	 */
	private MikePositionPanel mikePanel;
    private JTextField roomLengthField;
    /**
     * The sliders are package-visible while their text fields are private. Each slider spans 1 to
     * 200, except decay (0 to 100) and smoothness (-100 to 100).
     */
    JSlider roomLengthSlider;
    private JTextField roomWidthField;
    JSlider roomWidthSlider;
    private JTextField mikePositionField;
    JSlider mikePositionSlider;
    private JTextField mikeBackField;
    JSlider mikeBackSlider;
    private JTextField decayField;
    JSlider decaySlider;
    private JTextField smoothnessField;
    JSlider smoothnessSlider;
    /**
     * Supplies the effect being edited, the parent for error dialogs, and the shared valueOnFocus
     * slot used for slider undo.
     */
    private ReverbDialog host;

    public ReverbSettingsPanel(ReverbDialog rf) {
        super();

        host = rf;

        // Outer grid: mikePanel at column 0 row 0, the room size rows beneath it in row 1, and the
        // reflections column at column 1 row 0.
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gbl);

        mikePanel = new MikePositionPanel(rf);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        // gbc is reused for all three children, so these insets carry over: rsPanel keeps them,
        // and rPanel later changes only its left, bottom and right insets.
        gbc.insets.top = 5;
        gbc.insets.left = 5;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbl.setConstraints(mikePanel,gbc);
        add(mikePanel);

/* The following panel contains the "Room size" panel */
        JPanel rsPanel = new JPanel();
        // Room size panel: three rows of label, text field and horizontal slider; only the slider
        // column (gridx 2) takes extra width, through weightx 1.0.
        GridBagLayout gbl2 = new GridBagLayout();
        GridBagConstraints gbc2 = new GridBagConstraints();
        rsPanel.setLayout(gbl2);

        JLabel rlLabel = new JLabel("Room length (m):");
        rlLabel.setFont(Fonts.getSansSerif());
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        gbc2.weightx = 0.0;
        gbc2.weighty = 1.0;
        gbc2.anchor = GridBagConstraints.NORTHWEST;
        gbc2.fill = GridBagConstraints.HORIZONTAL;
        gbl2.setConstraints(rlLabel,gbc2);
        rsPanel.add(rlLabel);

        roomLengthField = new JTextField(5);
        roomLengthField.setText("1");
        // Both listeners are registered, so a value commits either on Enter through
        // actionPerformed or when focus leaves the field through focusLost.
        roomLengthField.addActionListener(this);
        roomLengthField.addFocusListener(this);
        roomLengthField.setToolTipText("Enter room length");
        gbc2.gridx = 1;
        gbc2.insets.left = 5;
        gbl2.setConstraints(roomLengthField,gbc2);
        rsPanel.add(roomLengthField);

		// Tick labels keyed by slider value. This one table is reused by the length, mike
		// position, width and mike back sliders, which all span 1 to 200.
		Hashtable labelTable = new Hashtable();
        labelTable.put( new Integer( 1 ), new TickLabel2(rf, "1"));
        labelTable.put( new Integer( 50 ), new TickLabel2(rf, "50"));
        labelTable.put( new Integer( 100 ), new TickLabel2(rf, "100"));
        labelTable.put( new Integer( 150 ), new TickLabel2(rf, "150"));
        labelTable.put( new Integer( 200 ), new TickLabel2(rf, "200"));

        // Range 1..200, starting at 50. The label table replaces the numeric labels, while the
        // tick spacings below only place the tick marks.
        roomLengthSlider = new JSlider(JSlider.HORIZONTAL, 1, 200, 50);
        roomLengthSlider.setMajorTickSpacing(50);
        roomLengthSlider.setMinorTickSpacing(10);
        roomLengthSlider.setFont(Fonts.getArial9());
        roomLengthSlider.setLabelTable(labelTable);
        // The change listener mirrors every move into the field and the effect; the focus listener
        // brackets a drag so it can be undone as one step.
        roomLengthSlider.addChangeListener(this);
        roomLengthSlider.addFocusListener(this);
        roomLengthSlider.setPaintTicks(true);
        roomLengthSlider.setPaintLabels(true);
        roomLengthSlider.setToolTipText("Change room length");
        gbc2.gridx = 2;
        // weightx 1.0 lets the slider column absorb horizontal space, leaving the label and field
        // at their preferred widths.
        gbc2.weightx = 1.0;
        gbl2.setConstraints(roomLengthSlider,gbc2);
        rsPanel.add(roomLengthSlider);

        JLabel mlLabel = new JLabel("Mike position (m):");
        mlLabel.setFont(Fonts.getSansSerif());
        gbc2.gridx = 0;
        gbc2.gridy = 1;
        // gbc2 still holds the previous row's slider settings, so weightx and the left inset are
        // reset for the label; insets.top of 5 then spaces this row and the later rows.
        gbc2.weightx = 0.0;
        gbc2.insets.left = 0;
        gbc2.insets.top = 5;
        gbl2.setConstraints(mlLabel,gbc2);
        rsPanel.add(mlLabel);

        mikePositionField = new JTextField(5);
        mikePositionField.setText("1");
        mikePositionField.addActionListener(this);
        mikePositionField.addFocusListener(this);
        mikePositionField.setToolTipText("Enter mike distance from left wall");
        gbc2.gridx = 1;
        gbc2.insets.left = 5;
        gbl2.setConstraints(mikePositionField,gbc2);
        rsPanel.add(mikePositionField);

        // Same 1..200 range and shared label table as the room length slider; its value reaches
        // the effect through setSourceX.
        mikePositionSlider = new JSlider(JSlider.HORIZONTAL, 1, 200, 50);
        mikePositionSlider.setMajorTickSpacing(50);
        mikePositionSlider.setMinorTickSpacing(10);
        mikePositionSlider.setFont(Fonts.getArial9());
        mikePositionSlider.setLabelTable(labelTable);
        mikePositionSlider.addChangeListener(this);
        mikePositionSlider.addFocusListener(this);
        mikePositionSlider.setPaintTicks(true);
        mikePositionSlider.setPaintLabels(true);
        mikePositionSlider.setToolTipText("Change mike distance from left wall");
        gbc2.gridx = 2;
        gbc2.weightx = 1.0;
        gbl2.setConstraints(mikePositionSlider,gbc2);
        rsPanel.add(mikePositionSlider);

        JLabel smLabel = new JLabel("Smoothness (%):");
        smLabel.setFont(Fonts.getSansSerif());
        gbc2.gridx = 0;
        gbc2.gridy = 2;
        gbc2.weightx = 0.0;
        gbc2.insets.left = 0;
        gbl2.setConstraints(smLabel,gbc2);
        rsPanel.add(smLabel);

        smoothnessField = new JTextField(4);
        smoothnessField.setText("0");
        smoothnessField.addActionListener(this);
        smoothnessField.addFocusListener(this);
        smoothnessField.setToolTipText("Enter smoothness");
        gbc2.gridx = 1;
        gbc2.insets.left = 5;
        gbl2.setConstraints(smoothnessField,gbc2);
        rsPanel.add(smoothnessField);

		// Separate label table for the signed -100..100 smoothness range, labelled every 50.
		Hashtable smLabelTable = new Hashtable();
        smLabelTable.put( new Integer( -100 ), new TickLabel2(rf, "-100"));
        smLabelTable.put( new Integer( -50 ), new TickLabel2(rf, "-50"));
        smLabelTable.put( new Integer( 0 ), new TickLabel2(rf, "0"));
        smLabelTable.put( new Integer( 50 ), new TickLabel2(rf, "50"));
        smLabelTable.put( new Integer( 100 ), new TickLabel2(rf, "100"));

        // Starts at 0, the middle of the signed range; values reach the effect through
        // setFeedback.
        smoothnessSlider = new JSlider(JSlider.HORIZONTAL, -100, 100, 0);
        smoothnessSlider.setMajorTickSpacing(50);
        smoothnessSlider.setMinorTickSpacing(10);
        smoothnessSlider.setFont(Fonts.getArial9());
        smoothnessSlider.setLabelTable(smLabelTable);
        smoothnessSlider.addChangeListener(this);
        smoothnessSlider.addFocusListener(this);
        smoothnessSlider.setPaintTicks(true);
        smoothnessSlider.setPaintLabels(true);
        smoothnessSlider.setToolTipText("Change smoothness");
        gbc2.gridx = 2;
        gbc2.weightx = 1.0;
        gbl2.setConstraints(smoothnessSlider,gbc2);
        rsPanel.add(smoothnessSlider);

/* Now add the room size panel */

        gbc.gridy = 1;
        // weighty 0 keeps the room size rows at their preferred height, so mikePanel above takes
        // all extra vertical space; the bottom inset of 5 spaces them from the panel's lower edge.
        gbc.weighty = 0.0;
        gbc.insets.bottom = 5;
        gbl.setConstraints(rsPanel,gbc);
        add(rsPanel);

/* The following panel contains the reflections panel */
        JPanel rPanel = new JPanel();
        // Reflections panel: three vertical columns (room width, mike back, decay). Each is
        // stacked as title label, unit label, text field, then slider, in rows 0 to 3.
        GridBagLayout gbl3 = new GridBagLayout();
        GridBagConstraints gbc3 = new GridBagConstraints();
        rPanel.setLayout(gbl3);

        JLabel rwLabel = new JLabel("Room");
        rwLabel.setFont(Fonts.getSansSerif());
        gbc3.gridx = 0;
        gbc3.gridy = 0;
        // weightx 1.0 on all three columns shares the width evenly; weighty stays 0 except on the
        // slider row, where it is raised to 1.0 so the sliders stretch.
        gbc3.weightx = 1.0;
        gbc3.weighty = 0.0;
        gbc3.anchor = GridBagConstraints.NORTHWEST;
        gbc3.fill = GridBagConstraints.HORIZONTAL;
        gbl3.setConstraints(rwLabel,gbc3);
        rPanel.add(rwLabel);

        JLabel rwLabel2 = new JLabel("width (m)");
        rwLabel2.setFont(Fonts.getSansSerif());
        gbc3.gridy = 1;
        // insets.top of 5 separates the unit label, field and slider from the row above; it is
        // reset to 0 when each new column starts at row 0.
        gbc3.insets.top = 5;
        gbl3.setConstraints(rwLabel2,gbc3);
        rPanel.add(rwLabel2);

        roomWidthField = new JTextField(5);
        roomWidthField.setText("1");
        roomWidthField.addActionListener(this);
        roomWidthField.addFocusListener(this);
        roomWidthField.setToolTipText("Enter room width");
        gbc3.gridy = 2;
        gbl3.setConstraints(roomWidthField,gbc3);
        rPanel.add(roomWidthField);

        // Vertical 1..200 slider using the shared label table; its moves reach the effect through
        // setRoomHeight.
        roomWidthSlider = new JSlider(JSlider.VERTICAL, 1, 200, 50);
        roomWidthSlider.setMajorTickSpacing(50);
        roomWidthSlider.setMinorTickSpacing(10);
        roomWidthSlider.setFont(Fonts.getArial9());
        roomWidthSlider.setLabelTable(labelTable);
        roomWidthSlider.addChangeListener(this);
        roomWidthSlider.addFocusListener(this);
        roomWidthSlider.setPaintTicks(true);
        roomWidthSlider.setPaintLabels(true);
        roomWidthSlider.setToolTipText("Change room width");
        gbc3.gridy = 3;
        // Only the slider row gets weighty 1.0; it is set back to 0 when the next column's title
        // row is placed.
        gbc3.weighty = 1.0;
        gbl3.setConstraints(roomWidthSlider,gbc3);
        rPanel.add(roomWidthSlider);

        JLabel mbLabel = new JLabel("Mike");
        mbLabel.setFont(Fonts.getSansSerif());
        gbc3.gridx = 1;
        gbc3.gridy = 0;
        gbc3.weighty = 0.0;
        // Columns 1 and 2 get a left inset of 5; the top inset is cleared because gbc3 still holds
        // 5 from the slider row.
        gbc3.insets.left = 5;
        gbc3.insets.top = 0;
        gbl3.setConstraints(mbLabel,gbc3);
        rPanel.add(mbLabel);

        JLabel mbLabel2 = new JLabel("position (m)");
        mbLabel2.setFont(Fonts.getSansSerif());
        gbc3.gridy = 1;
        gbc3.insets.top = 5;
        gbl3.setConstraints(mbLabel2,gbc3);
        rPanel.add(mbLabel2);

        mikeBackField = new JTextField(5);
        mikeBackField.setText("1");
        mikeBackField.addActionListener(this);
        mikeBackField.addFocusListener(this);
        mikeBackField.setToolTipText("Enter mike distance from back wall");
        gbc3.gridy = 2;
        gbl3.setConstraints(mikeBackField,gbc3);
        rPanel.add(mikeBackField);

        // Vertical 1..200 slider for the distance from the back wall; its values go to setSourceY.
        mikeBackSlider = new JSlider(JSlider.VERTICAL, 1, 200, 50);
        mikeBackSlider.setMajorTickSpacing(50);
        mikeBackSlider.setMinorTickSpacing(10);
        mikeBackSlider.setFont(Fonts.getArial9());
        mikeBackSlider.setLabelTable(labelTable);
        mikeBackSlider.addChangeListener(this);
        mikeBackSlider.addFocusListener(this);
        mikeBackSlider.setPaintTicks(true);
        mikeBackSlider.setPaintLabels(true);
        mikeBackSlider.setToolTipText("Change mike distance from back wall");
        gbc3.gridy = 3;
        gbc3.weighty = 1.0;
        gbl3.setConstraints(mikeBackSlider,gbc3);
        rPanel.add(mikeBackSlider);

        JLabel decayLabel = new JLabel("Decay");
        decayLabel.setFont(Fonts.getSansSerif());
        gbc3.gridx = 2;
        gbc3.gridy = 0;
        gbc3.weighty = 0.0;
        gbc3.insets.top = 0;
        gbl3.setConstraints(decayLabel,gbc3);
        rPanel.add(decayLabel);

        JLabel decayLabel2 = new JLabel("(%)");
        decayLabel2.setFont(Fonts.getSansSerif());
        gbc3.gridy = 1;
        gbc3.insets.top = 5;
        gbl3.setConstraints(decayLabel2,gbc3);
        rPanel.add(decayLabel2);

        decayField = new JTextField(3);
        decayField.setText("0");
        decayField.addActionListener(this);
        decayField.addFocusListener(this);
        decayField.setToolTipText("Enter decay of first reflections");
        gbc3.gridy = 2;
        gbl3.setConstraints(decayField,gbc3);
        rPanel.add(decayField);

		// Decay uses its own 0..100 table labelled every 25, matching the major spacing set below.
		Hashtable dLabelTable = new Hashtable();
        dLabelTable.put( new Integer( 0 ), new TickLabel2(rf, "0"));
        dLabelTable.put( new Integer( 25 ), new TickLabel2(rf, "25"));
        dLabelTable.put( new Integer( 50 ), new TickLabel2(rf, "50"));
        dLabelTable.put( new Integer( 75 ), new TickLabel2(rf, "75"));
        dLabelTable.put( new Integer( 100 ), new TickLabel2(rf, "100"));

        // The slider works in whole percent while the effect takes a fraction: a slider value of
        // 50 is passed as 50/100F = 0.5.
        decaySlider = new JSlider(JSlider.VERTICAL, 0, 100, 50);
        decaySlider.setMajorTickSpacing(25);
        decaySlider.setMinorTickSpacing(5);
        decaySlider.setFont(Fonts.getArial9());
        decaySlider.setLabelTable(dLabelTable);
        decaySlider.addChangeListener(this);
        decaySlider.addFocusListener(this);
        decaySlider.setPaintTicks(true);
        decaySlider.setPaintLabels(true);
        decaySlider.setToolTipText("Change decay of first reflections");
        gbc3.gridy = 3;
        gbc3.weighty = 1.0;
        gbl3.setConstraints(decaySlider,gbc3);
        rPanel.add(decaySlider);

/* Now add the reflections panel */

        gbc.gridx = 1;
        // Back to row 0, beside mikePanel, with weightx 0 so column 0 keeps all extra width.
        // insets.bottom is cleared because rsPanel left it at 5.
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.insets.left = 5;
        gbc.insets.bottom = 0;
        gbc.insets.right = 5;
        gbl.setConstraints(rPanel,gbc);
        add(rPanel);

    } // end of constructor


    /**
     * Commits a field on Enter. Each branch validates the text; on bad input it shows an error and
     * returns focus to the field. Otherwise it pushes an undo record with the effect only when the
     * new value differs, then moves the slider and sets the effect.
     */
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == roomLengthField) {
            // On rejection the method returns before parsing, leaving the slider and the effect
            // unchanged.
            if (!TempoSettings.isNonZeroInteger(roomLengthField.getText())) {
                JOptionPane.showMessageDialog(host,
                            "Please enter a valid number",
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                roomLengthField.grabFocus();
                return;
            }
            int value = Integer.parseInt(roomLengthField.getText());
            // Room length is read and written through getRoomWidth and setRoomWidth. The push
            // comes before the setter, so the undo record is taken while the effect still has its
            // old value; retyping the current value adds no record.
            if (host.effect.getRoomWidth() != value) { // record for undo
                Object[] args = new Object[1];
                args[0] = host.effect;
                RampFunction.undoManager.push(args, "Undo Reverb Room Length");
            }
            // setValue fires stateChanged when the value changes, which rewrites the field text
            // and the effect from the slider; the setter on the next line then leaves the effect
            // holding the parsed value.
            roomLengthSlider.setValue(value);
            host.effect.setRoomWidth((float)value);
            // revalidate and repaint make mikePanel redraw after each room or mike change.
            mikePanel.revalidate();
            mikePanel.repaint();
        } else if (e.getSource() == roomWidthField) {
            if (!TempoSettings.isNonZeroInteger(roomWidthField.getText())) {
                JOptionPane.showMessageDialog(host,
                            "Please enter a valid number",
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                roomWidthField.grabFocus();
                return;
            }
            int value = Integer.parseInt(roomWidthField.getText());
            // Room width maps to getRoomHeight and setRoomHeight on the effect, and the value is
            // passed as an int rather than cast to float as for room length.
            if (host.effect.getRoomHeight() != value) { // record for undo
                Object[] args = new Object[1];
                args[0] = host.effect;
                RampFunction.undoManager.push(args, "Undo Reverb Room Width");
            }
            roomWidthSlider.setValue(value);
            host.effect.setRoomHeight(value);
            mikePanel.revalidate();
            mikePanel.repaint();
        } else if (e.getSource() == mikePositionField) {
            if (!TempoSettings.isNonZeroInteger(mikePositionField.getText())) {
                JOptionPane.showMessageDialog(host,
                            "Please enter a valid number",
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                mikePositionField.grabFocus();
                return;
            }
            int value = Integer.parseInt(mikePositionField.getText());
            // Mike position writes setSourceX; the mike back branch below uses setSourceY, and
            // both push the same "Undo Reverb Mike Position" label.
            if (host.effect.getSourceX() != value) { // record for undo
                Object[] args = new Object[1];
                args[0] = host.effect;
                RampFunction.undoManager.push(args, "Undo Reverb Mike Position");
            }
            mikePositionSlider.setValue(value);
            host.effect.setSourceX(value);
            mikePanel.revalidate();
            mikePanel.repaint();
        } else if (e.getSource() == mikeBackField) {
            if (!TempoSettings.isNonZeroInteger(mikeBackField.getText())) {
                JOptionPane.showMessageDialog(host,
                            "Please enter a valid number",
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                mikeBackField.grabFocus();
                return;
            }
            int value = Integer.parseInt(mikeBackField.getText());
            if (host.effect.getSourceY() != value) { // record for undo
                Object[] args = new Object[1];
                args[0] = host.effect;
                RampFunction.undoManager.push(args, "Undo Reverb Mike Position");
            }
            mikeBackSlider.setValue(value);
            host.effect.setSourceY(value);
            mikePanel.revalidate();
            mikePanel.repaint();
        } else if (e.getSource() == decayField) {
            // Decay text is rejected only when isNonZeroInteger fails and the text is not exactly
            // "0", so a zero decay can still be typed.
            if (!TempoSettings.isNonZeroInteger(decayField.getText()) && !decayField.getText().equals("0")) {
                JOptionPane.showMessageDialog(host,
                            "Please enter a valid number",
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                decayField.grabFocus();
                return;
            }
            int value = Integer.parseInt(decayField.getText());
            // The comparison is in the effect's fraction units: typing 25 tests getDecay() against
            // 25/100F = 0.25 before pushing an undo record.
            if (host.effect.getDecay() != value / 100F) { // record for undo
                Object[] args = new Object[1];
                args[0] = host.effect;
                RampFunction.undoManager.push(args, "Undo Reverb Decay");
            }
            decaySlider.setValue(value);
            host.effect.setDecay((float)value/100F);
        } else if (e.getSource() == smoothnessField) {
            // Smoothness spans -100..100, so it is checked with isSignedInteger instead of the
            // non-zero check used by the other fields.
            if (!TempoSettings.isSignedInteger(smoothnessField.getText())) {
                JOptionPane.showMessageDialog(host,
                            "Please enter a valid number",
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                smoothnessField.grabFocus();
                return;
            }
            int value = Integer.parseInt(smoothnessField.getText());
            if (host.effect.getFeedback() != value) { // record for undo
                Object[] args = new Object[1];
                args[0] = host.effect;
                RampFunction.undoManager.push(args, "Undo Reverb Smoothness");
            }
            smoothnessSlider.setValue(value);
            // Smoothness is stored through setFeedback; like decay, it does not touch mikePanel.
            host.effect.setFeedback(value);
        }
    }

    /**
     * Records a slider's value when it gains focus, the start of a possible drag, for focusLost to
     * compare against. Text fields also send focus events here but match no branch.
     */
    public final void focusGained(FocusEvent e) {
        if (e.getSource() == roomLengthSlider) {
            // All six sliders share the one host.valueOnFocus slot, which is overwritten each time
            // any of them gains focus.
            host.valueOnFocus = roomLengthSlider.getValue();
        } else if (e.getSource() == roomWidthSlider) {
            host.valueOnFocus = roomWidthSlider.getValue();
        } else if (e.getSource() == mikePositionSlider) {
            host.valueOnFocus = mikePositionSlider.getValue();
        } else if (e.getSource() == mikeBackSlider) {
            host.valueOnFocus = mikeBackSlider.getValue();
        } else if (e.getSource() == decaySlider) {
            host.valueOnFocus = decaySlider.getValue();
        } else if (e.getSource() == smoothnessSlider) {
            host.valueOnFocus = smoothnessSlider.getValue();
        }
    } // end of focusGained

    /**
     * Text fields commit here exactly as in actionPerformed, so tabbing or clicking away applies a
     * typed value. The slider branches instead turn a finished drag into one undo record.
     */
    public final void focusLost(FocusEvent e) {
       if (e.getSource() == roomLengthField) {
            if (!TempoSettings.isNonZeroInteger(roomLengthField.getText())) {
                JOptionPane.showMessageDialog(host,
                            "Please enter a valid number",
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                // grabFocus returns focus to the field after the error dialog, and the method
                // returns without changing the slider or the effect.
                roomLengthField.grabFocus();
                return;
            }
            int value = Integer.parseInt(roomLengthField.getText());
            if (host.effect.getRoomWidth() != value) { // record for undo
                Object[] args = new Object[1];
                args[0] = host.effect;
                RampFunction.undoManager.push(args, "Undo Reverb Room Length");
            }
            roomLengthSlider.setValue(value);
            host.effect.setRoomWidth((float)value);
            mikePanel.revalidate();
            mikePanel.repaint();
        } else if (e.getSource() == roomWidthField) {
            if (!TempoSettings.isNonZeroInteger(roomWidthField.getText())) {
                JOptionPane.showMessageDialog(host,
                            "Please enter a valid number",
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                roomWidthField.grabFocus();
                return;
            }
            int value = Integer.parseInt(roomWidthField.getText());
            if (host.effect.getRoomHeight() != value) { // record for undo
                Object[] args = new Object[1];
                args[0] = host.effect;
                RampFunction.undoManager.push(args, "Undo Reverb Room Width");
            }
            roomWidthSlider.setValue(value);
            host.effect.setRoomHeight(value);
            mikePanel.revalidate();
            mikePanel.repaint();
        } else if (e.getSource() == mikePositionField) {
            if (!TempoSettings.isNonZeroInteger(mikePositionField.getText())) {
                JOptionPane.showMessageDialog(host,
                            "Please enter a valid number",
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                mikePositionField.grabFocus();
                return;
            }
            int value = Integer.parseInt(mikePositionField.getText());
            if (host.effect.getSourceX() != value) { // record for undo
                Object[] args = new Object[1];
                args[0] = host.effect;
                RampFunction.undoManager.push(args, "Undo Reverb Mike Position");
            }
            mikePositionSlider.setValue(value);
            host.effect.setSourceX(value);
            mikePanel.revalidate();
            mikePanel.repaint();
        } else if (e.getSource() == mikeBackField) {
            if (!TempoSettings.isNonZeroInteger(mikeBackField.getText())) {
                JOptionPane.showMessageDialog(host,
                            "Please enter a valid number",
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                mikeBackField.grabFocus();
                return;
            }
            int value = Integer.parseInt(mikeBackField.getText());
            if (host.effect.getSourceY() != value) { // record for undo
                Object[] args = new Object[1];
                args[0] = host.effect;
                RampFunction.undoManager.push(args, "Undo Reverb Mike Position");
            }
            mikeBackSlider.setValue(value);
            host.effect.setSourceY(value);
            mikePanel.revalidate();
            mikePanel.repaint();
        } else if (e.getSource() == decayField) {
            if (!TempoSettings.isNonZeroInteger(decayField.getText()) && !decayField.getText().equals("0")) {
                JOptionPane.showMessageDialog(host,
                            "Please enter a valid number",
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                decayField.grabFocus();
                return;
            }
            int value = Integer.parseInt(decayField.getText());
            if (host.effect.getDecay() != value / 100F) { // record for undo
                Object[] args = new Object[1];
                args[0] = host.effect;
                RampFunction.undoManager.push(args, "Undo Reverb Decay");
            }
            decaySlider.setValue(value);
            host.effect.setDecay((float)value/100F);
        } else if (e.getSource() == smoothnessField) {
            if (!TempoSettings.isSignedInteger(smoothnessField.getText())) {
                JOptionPane.showMessageDialog(host,
                            "Please enter a valid number",
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                smoothnessField.grabFocus();
                return;
            }
            int value = Integer.parseInt(smoothnessField.getText());
            if (host.effect.getFeedback() != value) { // record for undo
                Object[] args = new Object[1];
                args[0] = host.effect;
                RampFunction.undoManager.push(args, "Undo Reverb Smoothness");
            }
            smoothnessSlider.setValue(value);
            host.effect.setFeedback(value);
        } else if (e.getSource() == roomLengthSlider) { // focus lost
            int finalValue = roomLengthSlider.getValue();
            // Example: focus gained at 50, slider dragged to 120. The effect is set back to 50,
            // the undo record is pushed while it is in that state, then 120 is applied again. An
            // unchanged value pushes nothing.
            if (finalValue != host.valueOnFocus) { // record for undo
                host.effect.setRoomWidth(host.valueOnFocus);
                Object[] args = new Object[1];
                args[0] = host.effect;
                RampFunction.undoManager.push(args, "Undo Reverb Room Length");
                // Reapplying finalValue leaves the effect matching the slider after the push.
                host.effect.setRoomWidth((float)finalValue);
            }
        } else if (e.getSource() == roomWidthSlider) {
            int finalValue = roomWidthSlider.getValue();
            if (finalValue != host.valueOnFocus) { // record for undo
                host.effect.setRoomHeight(host.valueOnFocus);
                Object[] args = new Object[1];
                args[0] = host.effect;
                RampFunction.undoManager.push(args, "Undo Reverb Room Width");
                host.effect.setRoomHeight(finalValue);
            }
        } else if (e.getSource() == mikePositionSlider) {
            int finalValue = mikePositionSlider.getValue();
            if (finalValue != host.valueOnFocus) { // record for undo
                host.effect.setSourceX(host.valueOnFocus);
                Object[] args = new Object[1];
                args[0] = host.effect;
                RampFunction.undoManager.push(args, "Undo Reverb Mike Position");
                host.effect.setSourceX(finalValue);
            }
        } else if (e.getSource() == mikeBackSlider) {
            int finalValue = mikeBackSlider.getValue();
            if (finalValue != host.valueOnFocus) { // record for undo
                host.effect.setSourceY(host.valueOnFocus);
                Object[] args = new Object[1];
                args[0] = host.effect;
                RampFunction.undoManager.push(args, "Undo Reverb Mike Position");
                host.effect.setSourceY(finalValue);
            }
        } else if (e.getSource() == decaySlider) {
            int finalValue = decaySlider.getValue();
            if (finalValue != host.valueOnFocus) { // record for undo
                // valueOnFocus is in whole percent like the slider, so it is divided by 100 here:
                // a start of 40 restores a decay of 0.4 before the push.
                host.effect.setDecay(host.valueOnFocus/100F);
                Object[] args = new Object[1];
                args[0] = host.effect;
                RampFunction.undoManager.push(args, "Undo Reverb Decay");
                host.effect.setDecay((float)finalValue/100F);
            }
        } else if (e.getSource() == smoothnessSlider) {
            int finalValue = smoothnessSlider.getValue();
            if (finalValue != host.valueOnFocus) { // record for undo
                // Smoothness restores the signed start value directly: a drag from -20 to 30
                // pushes the record with feedback at -20, then sets 30.
                host.effect.setFeedback(host.valueOnFocus);
                Object[] args = new Object[1];
                args[0] = host.effect;
                RampFunction.undoManager.push(args, "Undo Reverb Smoothness");
                host.effect.setFeedback(finalValue);
            }
        }
    } // end of focusLost

    /**
     * Runs for every slider value change, including each step of a drag and the setValue calls
     * from the field handlers. It writes the slider value into the matching field and the effect
     * without an undo record, since undo for slider moves comes from focusLost.
     */
    public final void stateChanged(ChangeEvent e) {
        if (e.getSource() == roomLengthSlider) {
            int sliderValue = roomLengthSlider.getValue();
            // setText on a JTextField fires no ActionEvent, so this does not loop back into
            // actionPerformed.
            roomLengthField.setText(Integer.toString(sliderValue));
            // The cast to float matches the room length field handler; room width and the mike
            // values are passed as int.
            host.effect.setRoomWidth((float)sliderValue);
            mikePanel.revalidate();
            mikePanel.repaint();
        } else if (e.getSource() == roomWidthSlider) {
            int sliderValue = roomWidthSlider.getValue();
            roomWidthField.setText(Integer.toString(sliderValue));
            host.effect.setRoomHeight(sliderValue);
            mikePanel.revalidate();
            mikePanel.repaint();
        } else if (e.getSource() == mikePositionSlider) {
            int sliderValue = mikePositionSlider.getValue();
            mikePositionField.setText(Integer.toString(sliderValue));
            host.effect.setSourceX(sliderValue);
            mikePanel.revalidate();
            mikePanel.repaint();
        } else if (e.getSource() == mikeBackSlider) {
            int sliderValue = mikeBackSlider.getValue();
            mikeBackField.setText(Integer.toString(sliderValue));
            host.effect.setSourceY(sliderValue);
            mikePanel.revalidate();
            mikePanel.repaint();
        } else if (e.getSource() == decaySlider) {
            int sliderValue = decaySlider.getValue();
            decayField.setText(Integer.toString(sliderValue));
            // Converted from percent to a fraction: slider value 75 becomes 0.75.
            host.effect.setDecay((float)sliderValue/100F);
        } else if (e.getSource() == smoothnessSlider) {
            int sliderValue = smoothnessSlider.getValue();
            smoothnessField.setText(Integer.toString(sliderValue));
            // Smoothness goes straight to setFeedback as the signed slider value, with no scaling.
            host.effect.setFeedback(sliderValue);
        }
    } // end of stateChanged

} // end of class ReverbSettingsPanel
