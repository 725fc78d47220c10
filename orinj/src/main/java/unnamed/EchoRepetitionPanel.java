/*
 * Column with a "Max repetitions" label above a spinner for the echo repetition cap. The spinner
 * is exposed through getMaxRepetitionsSpinner for the owning dialog and its focus policy.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class EchoRepetitionPanel extends JPanel {

    private JSpinner maxRepetitionsSpinner;


    public EchoRepetitionPanel(EchoDialog dialog) {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        this.setLayout(layout);
        JLabel label = new JLabel("Max repetitions:");
        label.setFont(Fonts.getSansSerif());
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        layout.setConstraints(label, constraints);
        this.add(label);
        // Starts at the cap EchoEffect.MAX_ECHOES and allows values from 1 up to that cap in steps
        // of 1.
        SpinnerNumberModel model = new SpinnerNumberModel(EchoEffect.MAX_ECHOES, 1, EchoEffect.MAX_ECHOES, 1);
        this.maxRepetitionsSpinner = new JSpinner(model);
        // A fixed preferred size of 60 by 20 keeps the spinner narrow and short.
        this.maxRepetitionsSpinner.setPreferredSize(new Dimension(60, 20));
        this.maxRepetitionsSpinner.setToolTipText("Change maximum echo repetitions");
        constraints.gridy = 1;
        // A top inset of 5 spaces the spinner below the label.
        constraints.insets.top = 5;
        layout.setConstraints(this.maxRepetitionsSpinner, constraints);
        this.add(this.maxRepetitionsSpinner);
        // The filler row takes all spare height, so the label and spinner stay at the top.
        JPanel filler = new JPanel();
        constraints.gridy = 2;
        constraints.weighty = 1.0D;
        constraints.fill = GridBagConstraints.BOTH;
        layout.setConstraints(filler, constraints);
        this.add(filler);
    }

    public final JSpinner getMaxRepetitionsSpinner() {
        return this.maxRepetitionsSpinner;
    }
}
