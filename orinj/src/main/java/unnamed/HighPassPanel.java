/*
 * Builds the controls for choosing a high pass frequency: a caption row above a row holding a text
 * field and a slider. The panel only creates the two controls and exposes them through getters.
 * Nothing here links them, so the field starts at "0" while the slider starts at 500. Reading or
 * syncing the value is left to the code that calls the getters. The dialog argument is passed only
 * to the slider's tick labels.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Allows selection of the high pass filter frequency.
 */

public final class HighPassPanel extends JPanel
   {
   private JTextField frequencyField;
   private JSlider frequencySlider;

   public HighPassPanel(final BassChorusDialog dialog)
      {
      // Stacks the two row panels vertically; each row has its own GridBagLayout.
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      JPanel panel = new JPanel();
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      panel.setLayout(layout);

      JLabel label = new JLabel("High pass frequency (Hz):");
      label.setFont(Fonts.getSansSerif());
      gbc.gridx = 0;
      gbc.gridy = 0;
      // Weights of 1 let the caption stretch across its row, anchored at the top left.
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets.left = 5;
      layout.setConstraints(label, gbc);
      panel.add(label);

      add(panel);

      panel = new JPanel();
      layout = new GridBagLayout();
      gbc = new GridBagConstraints();
      panel.setLayout(layout);

      // Six columns wide; weightx 0 below keeps it at that width, so the slider takes all extra
      // space.
      frequencyField = new JTextField(6);
      frequencyField.setText("0");
      frequencyField.setToolTipText(
             "Enter high pass frequency.  Only higher frequencies will be affected");
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 0.0;
      gbc.weighty = 1.0;
      gbc.insets.left = 5;
      gbc.insets.top = gbc.insets.bottom = 5;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      layout.setConstraints(frequencyField, gbc);
      panel.add(frequencyField);

      // Keys sit on every 300 Hz major tick inside the slider's range; only the first label
      // carries "Hz" and the fourth "KHz", so each bare number reads in the unit of the nearest
      // labelled tick before it.
      Hashtable<Integer,JLabel> labelTable = new Hashtable<Integer,JLabel>();
      labelTable.put(new Integer(300), new SliderLabel(dialog, "300 Hz"));
      labelTable.put(new Integer(600), new SliderLabel(dialog, "600"));
      labelTable.put(new Integer(900), new SliderLabel(dialog, "900"));
      labelTable.put(new Integer(1200), new SliderLabel(dialog, "1.2 KHz"));
      labelTable.put(new Integer(1500), new SliderLabel(dialog, "1.5"));
      labelTable.put(new Integer(1800), new SliderLabel(dialog, "1.8"));
      labelTable.put(new Integer(2100), new SliderLabel(dialog, "2.1"));

      // Range is 300 to 2100 Hz with a starting value of 500, which falls between labelled ticks.
      frequencySlider = new JSlider(SwingConstants.HORIZONTAL, 300, 2100, 500);
      // Major ticks every 300 match the label keys; minor ticks every 50 give six steps per major
      // interval.
      frequencySlider.setMajorTickSpacing(300);
      frequencySlider.setMinorTickSpacing(50);
      frequencySlider.setPaintTicks(true);
      frequencySlider.setPaintLabels(true);
      frequencySlider.setFont(Fonts.getArial9());
      frequencySlider.setLabelTable(labelTable);
      frequencySlider.setToolTipText(
         "Move to change high pass frequency.  Only higher frequencies will be affected");
      // gridy is still 0 from above, so the slider shares the field's row.
      gbc.gridx = 1;
      gbc.weightx = 1.0;
      gbc.insets.left = 5;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(frequencySlider, gbc);
      panel.add(frequencySlider);

      add(panel);
      }

   final public JTextField getFrequencyField()
      {
      return(frequencyField);
      }

   final public JSlider getFrequencySlider()
      {
      return(frequencySlider);
      }
   }
