/*
 * Lays out a caption above a spinner for the maximum number of echo repetitions, pinned to the top
 * left, and exposes the spinner through a getter.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class MaxRepetitionsPanel extends JPanel
   {
   private JSpinner repetitionsSpinner;

   public MaxRepetitionsPanel(final BouncingEchoDialog dialog)
      {
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();

      setLayout(layout);

      JLabel label = new JLabel("Max repetitions:");
      label.setFont(Fonts.getSansSerif());
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      layout.setConstraints(label, gbc);
      add(label);

      // Starts at EchoEffect.MAX_ECHOES and allows whole steps from 1 up to that same maximum.
      SpinnerNumberModel model = new SpinnerNumberModel(EchoEffect.MAX_ECHOES, 1,
                                                        EchoEffect.MAX_ECHOES, 1);
      repetitionsSpinner = new JSpinner(model);
      // A fixed 60×20 preferred size keeps the spinner compact instead of sizing it to its
      // content.
      repetitionsSpinner.setPreferredSize(new Dimension(60, 20));
      repetitionsSpinner.setToolTipText("Change maximum echo repetitions");
      // gbc is reused, so weightx 1 and the north-west anchor carry over; only the row and the top
      // gap change.
      gbc.gridy = 1;
      gbc.insets.top = 5;
      layout.setConstraints(repetitionsSpinner, gbc);
      add(repetitionsSpinner);

      // An empty filler with weighty 1 takes all spare height, which keeps the label and spinner
      // at the top.
      JPanel panel = new JPanel();
      gbc.gridy = 2;
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;
      layout.setConstraints(panel, gbc);
      add(panel);
      }

   final public JSpinner getRepetitionsSpinner()
      {
      return(repetitionsSpinner);
      }
   }
