/*
 * Labelled grid of chorus controls under a title supplied by the caller: voice count, maximum and
 * minimum delay in milliseconds, modulation rate and a phase-invert box. Labels sit in column 0
 * and controls in column 1, and only column 1 takes extra width. The panel attaches no listeners
 * and applies no values; its owner reads and watches the controls through the getters.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class ChorusSettingsPanel extends JPanel {

    private JSpinner rateSpinner;
    private JSpinner voicesSpinner;
    private JSpinner maxDelaySpinner;
    private JSpinner minDelaySpinner;
    private JCheckBox invertCheckBox;

    public ChorusSettingsPanel(String title) {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        this.setLayout(layout);
        JLabel label = new JLabel(title);
        label.setFont(Fonts.getSansSerif());
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.left = 5;
        // The title gets a bottom inset of 10 to set it apart. Row 1 resets the bottom inset to 0
        // and sets the top inset to 5, and that top inset then holds for every later row.
        constraints.insets.bottom = 10;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0D;
        layout.setConstraints(label, constraints);
        this.add(label);
        label = new JLabel("Voices: ");
        label.setFont(Fonts.getSansSerif());
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.left = 5;
        constraints.insets.bottom = 0;
        constraints.weightx = 0.0D;
        constraints.insets.top = 5;
        layout.setConstraints(label, constraints);
        this.add(label);
        // Voices start at 2, which is the minimum, and go up to 100 in steps of 1.
        SpinnerNumberModel model = new SpinnerNumberModel(2, 2, 100, 1);
        this.voicesSpinner = new JSpinner(model);
        this.voicesSpinner.setToolTipText("Change number of voices");
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.weightx = 1.0D;
        // Controls fill horizontally with weightx 1 while labels keep weightx 0, so widening the
        // panel widens only the controls.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(this.voicesSpinner, constraints);
        this.add(this.voicesSpinner);
        label = new JLabel("Maximum delay (ms): ");
        label.setFont(Fonts.getSansSerif());
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 0.0D;
        layout.setConstraints(label, constraints);
        this.add(label);
        // Maximum delay runs from 10 to 200 ms with a default of 35. Nothing here ties it to the
        // minimum delay, and the two ranges overlap between 10 and 100.
        model = new SpinnerNumberModel(35, 10, 200, 1);
        this.maxDelaySpinner = new JSpinner(model);
        this.maxDelaySpinner.setToolTipText("Change maximum time deviation between original and chorused signal");
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.weightx = 1.0D;
        layout.setConstraints(this.maxDelaySpinner, constraints);
        this.add(this.maxDelaySpinner);
        label = new JLabel("Minimum delay (ms): ");
        label.setFont(Fonts.getSansSerif());
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.weightx = 0.0D;
        // fill is reset to NONE for labels from this row on; the row 2 label kept HORIZONTAL from
        // the voices spinner.
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(label, constraints);
        this.add(label);
        // Minimum delay runs from 5 to 100 ms with a default of 15.
        model = new SpinnerNumberModel(15, 5, 100, 1);
        this.minDelaySpinner = new JSpinner(model);
        this.minDelaySpinner.setToolTipText("Change minimum time deviation between original and chorused signal");
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.weightx = 1.0D;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(this.minDelaySpinner, constraints);
        this.add(this.minDelaySpinner);
        label = new JLabel("Rate (ms/s): ");
        label.setFont(Fonts.getSansSerif());
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.weightx = 0.0D;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(label, constraints);
        this.add(label);
        // This model holds doubles, so getValue returns a Double: 0 to 50 in steps of 0.5, with a
        // default of 5.0.
        model = new SpinnerNumberModel(5.0D, 0.0D, 50.0D, 0.5D);
        this.rateSpinner = new JSpinner(model);
        this.rateSpinner.setToolTipText("Change rate of change of deviation per second");
        constraints.gridx = 1;
        constraints.gridy = 4;
        constraints.weightx = 1.0D;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(this.rateSpinner, constraints);
        this.add(this.rateSpinner);
        this.invertCheckBox = new JCheckBox("Invert");
        this.invertCheckBox.setFont(Fonts.getSansSerif());
        this.invertCheckBox.setSelected(false);
        this.invertCheckBox.setToolTipText("Select to invert phase of chorused signal");
        // gridx is still 1 from the rate spinner, so the check box lines up under the controls
        // rather than under the labels.
        constraints.gridy = 5;
        layout.setConstraints(this.invertCheckBox, constraints);
        this.add(this.invertCheckBox);
    }

    /**
     * The getters return the live components, so any change or listener a caller adds acts on the
     * panel itself.
     */
    public final JSpinner getRateSpinner() {
        return this.rateSpinner;
    }

    public final JSpinner getVoicesSpinner() {
        return this.voicesSpinner;
    }

    public final JSpinner getMaxDelaySpinner() {
        return this.maxDelaySpinner;
    }

    public final JSpinner getMinDelaySpinner() {
        return this.minDelaySpinner;
    }

    public final JCheckBox getInvertCheckBox() {
        return this.invertCheckBox;
    }
}
