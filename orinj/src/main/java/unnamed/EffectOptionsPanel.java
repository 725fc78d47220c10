package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Options shared by the delay-type effect dialogs: bypass, lock channels
 * (right channel follows the left one) and pre-/post-delay.
 */
public final class EffectOptionsPanel extends JPanel {

    private JCheckBox bypassBox;
    private JCheckBox lockChannelsBox;
    private JRadioButton predelayButton;
    private JRadioButton postdelayButton;

    public EffectOptionsPanel() {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        this.setLayout(layout);
        this.bypassBox = new JCheckBox("Bypass");
        this.bypassBox.setFont(Fonts.getSansSerif());
        this.bypassBox.setToolTipText("Turn the effect off");
        this.lockChannelsBox = new JCheckBox("Lock channels", true);
        this.lockChannelsBox.setFont(Fonts.getSansSerif());
        this.lockChannelsBox.setToolTipText("Give the right channel the settings of the left channel");
        this.predelayButton = new JRadioButton("Pre-delay");
        this.predelayButton.setFont(Fonts.getSansSerif());
        this.predelayButton.setToolTipText("Apply the effect before the delay");
        this.postdelayButton = new JRadioButton("Post-delay", true);
        this.postdelayButton.setFont(Fonts.getSansSerif());
        this.postdelayButton.setToolTipText("Apply the effect after the delay");
        ButtonGroup group = new ButtonGroup();
        group.add(this.predelayButton);
        group.add(this.postdelayButton);
        constraints.gridx = 0;
        constraints.weightx = 1.0D;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridy = 0;
        layout.setConstraints(this.bypassBox, constraints);
        this.add(this.bypassBox);
        constraints.gridy = 1;
        layout.setConstraints(this.lockChannelsBox, constraints);
        this.add(this.lockChannelsBox);
        constraints.gridy = 2;
        constraints.insets.top = 10;
        layout.setConstraints(this.predelayButton, constraints);
        this.add(this.predelayButton);
        constraints.gridy = 3;
        constraints.insets.top = 0;
        constraints.weighty = 1.0D;
        layout.setConstraints(this.postdelayButton, constraints);
        this.add(this.postdelayButton);
    }

    public final JCheckBox getBypassBox() {
        return this.bypassBox;
    }

    public final JCheckBox getLockChannelsBox() {
        return this.lockChannelsBox;
    }

    public final JRadioButton getPredelayButton() {
        return this.predelayButton;
    }

    public final JRadioButton getPostdelayButton() {
        return this.postdelayButton;
    }

    public final void addItemListener(ItemListener listener) {
        this.bypassBox.addItemListener(listener);
        this.lockChannelsBox.addItemListener(listener);
    }

    public final void addActionListener(ActionListener listener) {
        this.predelayButton.addActionListener(listener);
        this.postdelayButton.addActionListener(listener);
    }

    public final Component firstComponent() {
        return this.bypassBox;
    }

    public final Component secondComponent() {
        return this.lockChannelsBox;
    }
}
