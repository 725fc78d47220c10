/*
 * Builds one equalizer band column: a frequency label on top, a vertical gain slider in the middle
 * and a text field below for typing the gain. It only creates and lays out the three controls; the
 * getters hand them to the equalizer dialog, which sets the label, attaches the listeners and
 * keeps slider and field in step.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public final class BandPanel extends JPanel {

    private JSlider slider;
    private JTextField valueField;
    private JLabel frequencyLabel;

    public BandPanel(EqualizerFrame frame) {

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout(layout);
        frequencyLabel = new JLabel("frq");
        frequencyLabel.setFont(Fonts.getArial10());
        constraints.gridx = 0;
        constraints.gridy = 0;
        layout.setConstraints(frequencyLabel, constraints);
        add(frequencyLabel);
        // slider values are tenths of a decibel
        Hashtable<Integer, SliderTickLabel> sliderLabelTable = new Hashtable<Integer, SliderTickLabel>();
        sliderLabelTable.put(new Integer(-200), new SliderTickLabel(this, "-20"));
        sliderLabelTable.put(new Integer(-100), new SliderTickLabel(this, "-10"));
        sliderLabelTable.put(new Integer(0), new SliderTickLabel(this, "0"));
        sliderLabelTable.put(new Integer(100), new SliderTickLabel(this, "10"));
        sliderLabelTable.put(new Integer(200), new SliderTickLabel(this, "20"));
        slider = new JSlider(SwingConstants.VERTICAL, -200, 200, 0);
        // Major ticks fall every 5 dB and minor ticks every 1 dB; they show only where tick
        // painting is turned on, which the dialog does for its last band.
        slider.setMajorTickSpacing(50);
        slider.setMinorTickSpacing(10);
        slider.setPaintLabels(false);
        slider.setFont(Fonts.getArial9());
        slider.setLabelTable(sliderLabelTable);
        slider.setToolTipText("Change magnitude of this frequency band");
        // The constraints object is reused, so each control resets gridx and gridy while weighty
        // and fill carry over until changed.
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.VERTICAL;
        layout.setConstraints(slider, constraints);
        add(slider);
        valueField = new JTextField(3);
        valueField.setText("0.0");
        valueField.setFont(Fonts.getArial9());
        valueField.setPreferredSize(new Dimension(40, 20));
        valueField.setToolTipText("Enter magnitude of this frequency band");
        constraints.gridx = 0;
        constraints.gridy = 2;
        // Weight goes back to zero so all extra height stays with the slider row.
        constraints.weighty = 0.0;
        constraints.insets.top = 5;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(valueField, constraints);
        add(valueField);

    }

    public final JSlider getSlider() {
        return slider;
    }

    public final JTextField getValueField() {
        return valueField;
    }

    public final JLabel getFrequencyLabel() {
        return frequencyLabel;
    }

}
