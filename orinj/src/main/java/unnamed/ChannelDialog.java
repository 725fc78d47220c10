/*
 * Modal dialog that lets the user choose which channels an effect applies to: both, left only or
 * right only, stored as channel mode 0, 1 or 2. The constructor builds a radio column and an
 * OK/Cancel column, then selects the radio that matches effect.getChannelMode(). The caller shows
 * the dialog, and setVisible blocks until the dialog disposes itself. actionPerformed handles
 * every control: radio clicks keep a single selection, OK writes the chosen mode back and records
 * undo first if the mode changed, and Cancel or Escape closes without touching the effect.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

public final class ChannelDialog extends JDialog implements ActionListener {

    private JRadioButton bothRadio;
    private JRadioButton leftRadio;
    private JRadioButton rightRadio;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Effect being edited; it is read in the constructor to preset the radios and written only
     * when OK is pressed.
     */
    private Effect effect;

    public ChannelDialog(Effect effect) {
        super(RampFunction.mainFrame);
        // Used by the Escape binding below; it disposes the dialog just as Cancel does.
        ChannelDialogCancelAction cancelAction = new ChannelDialogCancelAction(this);
        this.setTitle("Effect Channel");
        this.setModal(true);
        JPanel mainPanel = new JPanel();
        GridBagLayout mainLayout = new GridBagLayout();
        GridBagConstraints mainConstraints = new GridBagConstraints();
        mainPanel.setLayout(mainLayout);
        JPanel radioPanel = new JPanel();
        GridBagLayout radioLayout = new GridBagLayout();
        GridBagConstraints radioConstraints = new GridBagConstraints();
        radioPanel.setLayout(radioLayout);
        this.bothRadio = new JRadioButton("Both");
        this.bothRadio.setFont(Fonts.getSansSerif());
        this.bothRadio.addActionListener(this);
        this.bothRadio.setToolTipText("Select to apply to both channels");
        radioConstraints.gridx = 0;
        radioConstraints.gridy = 0;
        radioConstraints.weightx = 1.0D;
        radioConstraints.weighty = 1.0D;
        radioConstraints.anchor = GridBagConstraints.NORTHWEST;
        radioConstraints.fill = GridBagConstraints.HORIZONTAL;
        radioLayout.setConstraints(this.bothRadio, radioConstraints);
        radioPanel.add(this.bothRadio);
        this.leftRadio = new JRadioButton("Left");
        this.leftRadio.setFont(Fonts.getSansSerif());
        this.leftRadio.addActionListener(this);
        this.leftRadio.setToolTipText("Select to apply to left channel only");
        radioConstraints.gridy = 1;
        // insets.top stays 5 for the Right radio as well, because the same constraints object is
        // reused and only gridy changes.
        radioConstraints.insets.top = 5;
        radioLayout.setConstraints(this.leftRadio, radioConstraints);
        radioPanel.add(this.leftRadio);
        this.rightRadio = new JRadioButton("Right");
        this.rightRadio.setFont(Fonts.getSansSerif());
        this.rightRadio.addActionListener(this);
        this.rightRadio.setToolTipText("Select to apply to right channel only");
        radioConstraints.gridy = 2;
        radioLayout.setConstraints(this.rightRadio, radioConstraints);
        radioPanel.add(this.rightRadio);
        mainConstraints.gridx = 0;
        mainConstraints.gridy = 0;
        mainConstraints.weightx = 1.0D;
        mainConstraints.weighty = 1.0D;
        mainConstraints.anchor = GridBagConstraints.NORTHWEST;
        mainConstraints.fill = GridBagConstraints.BOTH;
        // These insets carry over to the button panel, which also gets a right inset of 5 further
        // down.
        mainConstraints.insets.top = 5;
        mainConstraints.insets.left = 5;
        mainConstraints.insets.bottom = 5;
        mainLayout.setConstraints(radioPanel, mainConstraints);
        mainPanel.add(radioPanel);
        JPanel buttonPanel = new JPanel();
        GridBagLayout buttonLayout = new GridBagLayout();
        GridBagConstraints buttonConstraints = new GridBagConstraints();
        buttonPanel.setLayout(buttonLayout);
        this.okButton = new JButton("OK");
        this.okButton.setFont(Fonts.getSansSerif());
        this.okButton.addActionListener(this);
        this.okButton.setToolTipText("Click to accept changes");
        buttonConstraints.gridx = 0;
        buttonConstraints.gridy = 0;
        buttonConstraints.weightx = 1.0D;
        buttonConstraints.weighty = 0.0D;
        buttonConstraints.anchor = GridBagConstraints.NORTHWEST;
        buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
        buttonLayout.setConstraints(this.okButton, buttonConstraints);
        buttonPanel.add(this.okButton);
        this.cancelButton = new JButton("Cancel");
        this.cancelButton.setFont(Fonts.getSansSerif());
        this.cancelButton.addActionListener(this);
        this.cancelButton.setToolTipText("Click to ignore changes");
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever control has focus, not only when
        // Cancel has it.
        InputMap inputMap = this.cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke escapeKey = KeyStroke.getKeyStroke("ESCAPE");
        inputMap.put(escapeKey, "pressed ESCAPE");
        this.cancelButton.getActionMap().put("pressed ESCAPE", cancelAction);
        buttonConstraints.gridy = 1;
        buttonConstraints.insets.top = 5;
        buttonLayout.setConstraints(this.cancelButton, buttonConstraints);
        buttonPanel.add(this.cancelButton);
        // The filler takes all spare height (weighty 1), so OK and Cancel stay at the top of their
        // column.
        JPanel filler = new JPanel();
        buttonConstraints.gridy = 2;
        buttonConstraints.weighty = 1.0D;
        buttonConstraints.fill = GridBagConstraints.BOTH;
        buttonLayout.setConstraints(filler, buttonConstraints);
        buttonPanel.add(filler);
        mainConstraints.gridx = 1;
        // weightx 0 keeps the button column at its preferred width while the radio column takes
        // any extra width.
        mainConstraints.weightx = 0.0D;
        mainConstraints.insets.right = 5;
        mainLayout.setConstraints(buttonPanel, mainConstraints);
        mainPanel.add(buttonPanel);
        this.getContentPane().add(mainPanel);
        this.effect = effect;
        // A mode other than 0, 1 or 2 leaves all three radios unselected; pressing OK then stores
        // 0, because channelMode starts at 0.
        if (this.effect.getChannelMode() == 0) {
            this.bothRadio.setSelected(true);
            this.leftRadio.setSelected(false);
            this.rightRadio.setSelected(false);
        } else if (this.effect.getChannelMode() == 1) {
            this.bothRadio.setSelected(false);
            this.leftRadio.setSelected(true);
            this.rightRadio.setSelected(false);
        } else if (this.effect.getChannelMode() == 2) {
            this.bothRadio.setSelected(false);
            this.leftRadio.setSelected(false);
            this.rightRadio.setSelected(true);
        }

        this.pack();
    }

    /**
     * One handler serves all five controls, which it tells apart by comparing the event source by
     * identity.
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == this.okButton) {
            // Stays 0 (both) if no radio is selected.
            byte channelMode = 0;
            if (this.bothRadio.isSelected()) {
                channelMode = 0;
            } else if (this.leftRadio.isSelected()) {
                channelMode = 1;
            } else if (this.rightRadio.isSelected()) {
                channelMode = 2;
            }

            // Undo is recorded only for a real change, for example from 0 to 1, so pressing OK on
            // the current mode adds no entry. The push happens before the new mode is written to
            // the effect.
            if (channelMode != this.effect.getChannelMode()) {
                RampFunction.undoManager.push(new Object[]{this.effect}, "Undo Effect Channel");
            }

            ((BaseEffect) this.effect).setChannelMode(channelMode);
            this.dispose();
        } else if (event.getSource() == this.cancelButton) {
            // Cancel leaves the effect's channel mode as it was.
            this.dispose();
        } else if (event.getSource() == this.bothRadio) {
            this.bothRadio.setSelected(true);
            this.leftRadio.setSelected(false);
            this.rightRadio.setSelected(false);
        } else if (event.getSource() == this.leftRadio) {
            this.bothRadio.setSelected(false);
            this.leftRadio.setSelected(true);
            this.rightRadio.setSelected(false);
        } else if (event.getSource() == this.rightRadio) {
            this.bothRadio.setSelected(false);
            this.leftRadio.setSelected(false);
            this.rightRadio.setSelected(true);
        }

    }
}
