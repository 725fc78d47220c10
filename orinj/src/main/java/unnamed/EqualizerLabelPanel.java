/*
 * Shows the reverb effect's three equalizer bands as lines of text in a bevelled panel, one line
 * per band giving its gain and the frequency range it covers. The constructor builds a column of
 * labels above a stretching filler. The labels stay empty until updateLabels is called, which
 * reads each band's gain and frequency from the owning dialog's effect, sorts the bands by
 * frequency and writes the text.
 */
package unnamed;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class EqualizerLabelPanel extends JPanel {
  /**
   * Five labels are laid out, but updateLabels writes only the first three.
   */
  private JLabel[] labels;
  private float[] gains;
  private float[] freq;
  private ReverbDialog owner;

  public EqualizerLabelPanel(ReverbDialog dialog)
  {
    owner = dialog;
    setToolTipText("Show current equalization");
    setBorder(BorderFactory.createLoweredBevelBorder());
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    setLayout(layout);
    labels = new JLabel[5];
    for (int i = 0; i < 5; i++)
    {
      labels[i] = new JLabel("");
      // Text is made white only when not on macOS and the light look is off.
      if (!DisplayOptions.macOS && !ColorTheme.lightLook)
        labels[i].setForeground(Color.white);
      labels[i].setFont(Fonts.getArial10());
      constraints.gridx = 0; constraints.gridy = i;
      constraints.weightx = 1.0D; constraints.weighty = 0.0D;
      constraints.anchor = GridBagConstraints.NORTHWEST; constraints.fill = GridBagConstraints.BOTH;
      constraints.insets.left = 5;
      layout.setConstraints(labels[i], constraints);
      add(labels[i]);
    }
    JPanel filler = new JPanel();
    // The filler in row 5 takes all the spare vertical weight, so the labels stay packed at the
    // top.
    constraints.gridy = 5; constraints.weighty = 1.0D; constraints.fill = GridBagConstraints.HORIZONTAL;
    layout.setConstraints(filler, constraints);
    add(filler);
    gains = new float[3];
    freq = new float[3];
  }

  public final void updateLabels()
  {
    for (int i = 0; i < 3; i++)
      labels[i].setText("");
    for (int j = 0; j < 3; j++)
    {
      gains[j] = owner.effect.getBandGain(j);
      freq[j] = owner.effect.getBandFrequency(j);
    }
    // Bubble sort the bands by frequency, keeping each gain with its band
    float f1;
    // Passes repeat until one makes no swap; with three bands that takes at most three passes.
    for (int l = 0; l == 0; )
    {
      l = 1;
      for (int k = 0; k < 2; k++)
        if (freq[k] > freq[(k + 1)])
        {
          f1 = freq[k]; freq[k] = freq[(k + 1)]; freq[(k + 1)] = f1; f1 = gains[k]; gains[k] = gains[(k + 1)]; gains[(k + 1)] = f1;
          l = 0;
        }
    }
    // Each band spans from the midpoint with its lower neighbour to the midpoint with its upper one
    for (int k = 0; k < 3; k++)
    {
      String text = Float.toString(gains[k]);
      text = text + "dB at ";
      // For frequencies 100, 1000 and 5000 this gives 0 to 550, 550 to 3000 and 3000 to 22000 Hz,
      // and the int cast truncates each midpoint.
      if (k == 0)
        text = text + "0";
      else
        text = text + Integer.toString((int)(freq[(k - 1)] + (freq[k] - freq[(k - 1)]) / 2.0F));
      text = text + "Hz to ";
      if (k == 2)
        text = text + "22000";
      else
        text = text + Integer.toString((int)(freq[k] + (freq[(k + 1)] - freq[k]) / 2.0F));
      text = text + "Hz";
      labels[k].setText(text);
    }
  }
}
