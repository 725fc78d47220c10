/*
 * Per-channel echo controls: a title, then two side-by-side columns for delay (0 to 1000 ms) and
 * decay (0 to 100 %), each a text field above a vertical slider, then a phase-invert check box.
 * The panel does not keep fields and sliders in step; the owner passes listeners to the add
 * methods and reads values through the getters. EchoFocusTraversalPolicy walks these same getters
 * in the order field, slider, field, slider, check box, so any new control needs a place there
 * too.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

public final class DelayDecayPanel extends JPanel {

    private JTextField delayField;
    private JTextField decayField;
    private JSlider delaySlider;
    private JSlider decaySlider;
    private JCheckBox invertCheckBox;

    public DelayDecayPanel(String title) {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        this.setLayout(layout);
        JLabel label = new JLabel(title);
        label.setFont(Fonts.getSansSerif());
        constraints.gridx = 0;
        constraints.gridy = 0;
        // These left and top insets of 5 also apply to the slider panel and the check box, because
        // the constraints object is reused.
        constraints.insets.left = 5;
        constraints.insets.top = 5;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(label, constraints);
        this.add(label);
        JPanel sliderPanel = new JPanel();
        GridBagLayout sliderLayout = new GridBagLayout();
        GridBagConstraints sliderConstraints = new GridBagConstraints();
        sliderPanel.setLayout(sliderLayout);
        label = new JLabel("Delay (ms): ");
        label.setFont(Fonts.getSansSerif());
        sliderConstraints.gridx = 0;
        sliderConstraints.gridy = 0;
        // Inside the slider panel each column has weightx 1, so the delay and decay columns split
        // any extra width evenly.
        sliderConstraints.weightx = 1.0D;
        sliderConstraints.weighty = 0.0D;
        sliderConstraints.anchor = GridBagConstraints.NORTHWEST;
        sliderConstraints.fill = GridBagConstraints.HORIZONTAL;
        sliderLayout.setConstraints(label, sliderConstraints);
        sliderPanel.add(label);
        // Sized for 4 character columns and starts empty, unlike the decay field, which starts as
        // "0".
        this.delayField = new JTextField(4);
        this.delayField.setToolTipText("Enter amount of delay");
        sliderConstraints.gridx = 0;
        sliderConstraints.gridy = 1;
        sliderConstraints.insets.top = 5;
        sliderLayout.setConstraints(this.delayField, sliderConstraints);
        sliderPanel.add(this.delayField);
        // A label table maps slider values (Integer keys) to the components drawn at those
        // positions, one label per major tick; for example, 400 ms gets "400".
        Hashtable delayLabels = new Hashtable();
        delayLabels.put(new Integer(0), new DelaySliderLabel(this, "0"));
        delayLabels.put(new Integer(200), new DelaySliderLabel(this, "200"));
        delayLabels.put(new Integer(400), new DelaySliderLabel(this, "400"));
        delayLabels.put(new Integer(600), new DelaySliderLabel(this, "600"));
        delayLabels.put(new Integer(800), new DelaySliderLabel(this, "800"));
        delayLabels.put(new Integer(1000), new DelaySliderLabel(this, "1000"));
        // Vertical, 0 to 1000 ms, starting at 0. Major ticks every 200 and minor ticks every 50
        // give 5 major and 20 minor intervals.
        this.delaySlider = new JSlider(JSlider.VERTICAL, 0, 1000, 0);
        this.delaySlider.setMajorTickSpacing(200);
        this.delaySlider.setMinorTickSpacing(50);
        this.delaySlider.setPaintTicks(true);
        this.delaySlider.setPaintLabels(true);
        // Only the delay slider gets a fixed preferred size of 50 by 150; the decay slider keeps
        // its default size.
        this.delaySlider.setPreferredSize(new Dimension(50, 150));
        this.delaySlider.setFont(Fonts.getArial9());
        this.delaySlider.setLabelTable(delayLabels);
        this.delaySlider.setToolTipText("Change amount of delay");
        sliderConstraints.gridx = 0;
        sliderConstraints.gridy = 2;
        // Only the slider row gets weighty 1 and fills vertically, so extra height makes the
        // sliders longer instead of spacing out the labels and fields.
        sliderConstraints.fill = GridBagConstraints.VERTICAL;
        sliderConstraints.weighty = 1.0D;
        sliderLayout.setConstraints(this.delaySlider, sliderConstraints);
        sliderPanel.add(this.delaySlider);
        label = new JLabel("Decay (%): ");
        label.setFont(Fonts.getSansSerif());
        sliderConstraints.gridx = 1;
        sliderConstraints.gridy = 0;
        sliderConstraints.weighty = 0.0D;
        sliderConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The top inset goes back to 0 so the decay label lines up with the delay label in row 0;
        // the left inset of 5 separates the two columns.
        sliderConstraints.insets.top = 0;
        sliderConstraints.insets.left = 5;
        sliderLayout.setConstraints(label, sliderConstraints);
        sliderPanel.add(label);
        this.decayField = new JTextField("0");
        this.decayField.setToolTipText("Enter amount of decay");
        sliderConstraints.gridy = 1;
        sliderConstraints.insets.top = 5;
        sliderLayout.setConstraints(this.decayField, sliderConstraints);
        sliderPanel.add(this.decayField);
        Hashtable decayLabels = new Hashtable();
        decayLabels.put(new Integer(0), new DelaySliderLabel(this, "0"));
        decayLabels.put(new Integer(20), new DelaySliderLabel(this, "20"));
        decayLabels.put(new Integer(40), new DelaySliderLabel(this, "40"));
        decayLabels.put(new Integer(60), new DelaySliderLabel(this, "60"));
        decayLabels.put(new Integer(80), new DelaySliderLabel(this, "80"));
        decayLabels.put(new Integer(100), new DelaySliderLabel(this, "100"));
        // Runs from 0 to 100 % and starts at 100, with major ticks every 20 and minor ticks every
        // 5.
        this.decaySlider = new JSlider(JSlider.VERTICAL, 0, 100, 100);
        this.decaySlider.setMajorTickSpacing(20);
        this.decaySlider.setMinorTickSpacing(5);
        this.decaySlider.setPaintTicks(true);
        this.decaySlider.setPaintLabels(true);
        this.decaySlider.setFont(Fonts.getArial9());
        this.decaySlider.setLabelTable(decayLabels);
        this.decaySlider.setOrientation(JSlider.VERTICAL);
        this.decaySlider.setToolTipText("Change amount of decay");
        sliderConstraints.gridx = 1;
        sliderConstraints.gridy = 2;
        sliderConstraints.fill = GridBagConstraints.VERTICAL;
        sliderConstraints.weighty = 1.0D;
        sliderLayout.setConstraints(this.decaySlider, sliderConstraints);
        sliderPanel.add(this.decaySlider);
        constraints.gridy = 1;
        // The slider panel takes all spare height of the outer panel.
        constraints.weighty = 1.0D;
        constraints.fill = GridBagConstraints.BOTH;
        layout.setConstraints(sliderPanel, constraints);
        this.add(sliderPanel);
        this.invertCheckBox = new JCheckBox("Invert");
        this.invertCheckBox.setFont(Fonts.getSansSerif());
        this.invertCheckBox.setToolTipText("Select to invert phase of wet signal");
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weighty = 0.0D;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(this.invertCheckBox, constraints);
        this.add(this.invertCheckBox);
    }

    public final JTextField getDelayField() {
        return this.delayField;
    }

    public final JSlider getDelaySlider() {
        return this.delaySlider;
    }

    public final JTextField getDecayField() {
        return this.decayField;
    }

    public final JSlider getDecaySlider() {
        return this.decaySlider;
    }

    public final JCheckBox getInvertCheckBox() {
        return this.invertCheckBox;
    }

    /**
     * The fields fire when Enter is pressed and the check box fires when it is toggled; slider
     * movement reaches only the ChangeListeners below.
     */
    public final void addActionListeners(ActionListener listener) {
        this.delayField.addActionListener(listener);
        this.decayField.addActionListener(listener);
        this.invertCheckBox.addActionListener(listener);
    }

    public final void addChangeListeners(ChangeListener listener) {
        this.delaySlider.addChangeListener(listener);
        this.decaySlider.addChangeListener(listener);
    }

    /**
     * The sliders get the focus listener too, so the owner learns when focus leaves any of the
     * four value controls.
     */
    public final void addFieldFocusListener(FocusListener listener) {
        this.delayField.addFocusListener(listener);
        this.decayField.addFocusListener(listener);
        this.delaySlider.addFocusListener(listener);
        this.decaySlider.addFocusListener(listener);
    }
}
