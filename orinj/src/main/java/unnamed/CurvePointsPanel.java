/*
 * Lists one band's curve segments as lines of text in a bevelled panel, reading the shared
 * settings through the CompressorPanel it was built for. The constructor stacks 20 empty labels.
 * The text only changes when refreshLines runs, which blanks every label and then writes one line
 * per pair of consecutive points.
 */
package unnamed;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class CurvePointsPanel extends JPanel
{
    private JLabel[] labels;
    private CompressorPanel band;

    public CurvePointsPanel(CompressorPanel bandPanel)
    {
        band = bandPanel;
        setToolTipText("Show current compressor points");
        setBorder(BorderFactory.createLoweredBevelBorder());

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);

        // Fixed at 20 lines, so refreshLines can show at most 20 segments, that is 21 points.
        labels = new JLabel[20];
        for (int i = 0; i < 20; i++)
        {
            labels[i] = new JLabel("");
            if (!DisplayOptions.macOS && !ColorTheme.lightLook)
                labels[i].setForeground(Color.white);
            labels[i].setFont(Fonts.getArial10());

            c.gridx = 0;
            c.gridy = i;
            c.weightx = 1;
            c.weighty = 0;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets.left = 5;
            gridbag.setConstraints(labels[i], c);
            add(labels[i]);
        }

        JPanel fillPanel = new JPanel();
        // Shares row 5 with weighty 1, so that row absorbs the panel's extra height.
        c.gridy = 5;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(fillPanel, c);
        add(fillPanel);
    }

    public final void refreshLines()
    {
        // Reset labels
        for (int i = 0; i < 20; i++)
            labels[i].setText("                                                            ");

        for (int i = 0; i < band.effect.settings.getPointCount(band.bandIndex) - 1; i++)
        {
            String text = null;
            // Segment i is described by point i + 1's ratio and knee: both equal to 1 gives no
            // prefix, ratio 1 marks expansion and knee 1 marks compression.
            if (band.effect.settings.getRatio(band.bandIndex, i + 1) == 1 &&
                band.effect.settings.getKnee(band.bandIndex, i + 1) == 1)
            {
                text =  "";
            }
            else if (band.effect.settings.getRatio(band.bandIndex, i + 1) == 1)
            {
                text = "Exp. ";
            }
            else if (band.effect.settings.getKnee(band.bandIndex, i + 1) == 1)
            {
                text = "Comp. ";
            }
            text += Float.toString((float)TempoSettings.roundTo(band.effect.settings.getRatio(band.bandIndex, i + 1), 1));
            text += ":";
            text += Float.toString((float)TempoSettings.roundTo(band.effect.settings.getKnee(band.bandIndex, i + 1), 1));
            text += " at ";
            // Thresholds are cast to int, so -30.7 shows as -30.
            text += Integer.toString((int)band.effect.settings.getThreshold(band.bandIndex, i));
            text += "VU to ";
            text += Integer.toString((int)band.effect.settings.getThreshold(band.bandIndex, i + 1));
            text += "VU";
            labels[i].setText(text);
        }
    }
}
