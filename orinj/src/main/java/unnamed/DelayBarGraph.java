/*
 * Draws the echo repetitions of the dialog's effect as yellow vertical bars beside a red axis at
 * x=16, rebuilt on each paint from the effect's current levels and decay.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

public final class DelayBarGraph extends JPanel
   {
   private BouncingEchoDialog dialog;

   public DelayBarGraph(final BouncingEchoDialog iDialog)
      {
      super();

      dialog = iDialog;

      setBackground(Color.black);
      setToolTipText("Show delays");
      }

   @Override
   final public void paintComponent(final Graphics g)
      {
      // Both values are cumulative: each bar's x and top y start from the previous bar's.
      int oldX = 16, oldHeight = 16;
      float totalWeight = 0.0f;

      for (int i = 0; i < dialog.effect.getEchoCount(); i++)
         totalWeight += dialog.effect.getLevelAt(i);

      Rectangle r = getBounds();

      g.setColor(Color.black);
      g.fillRect(0, 0, r.width, r.height);
      g.setColor(Color.red);
      g.drawLine(16, 16, 16, r.height-16);
      g.setColor(Color.yellow);

      for (int i = 0; i < dialog.effect.getEchoCount(); i++)
         {
         // Bars are spaced by each level's share of the sum; with an inner width of 200 and levels
         // 1, 1, 2 (sum 4), the bars fall at x = 66, 116 and 216.
         final int x = (int)((float)oldX +
                             (float)(r.width-16-16)*dialog.effect.getLevelAt(i) / totalWeight);
         // Each top moves toward the bottom line by (1 − decay) of the remaining gap; with bottom
         // 100, start 16 and decay 0.5, the tops are 58 then 79, so later bars are shorter.
         final int weightHeight = (int)((float)oldHeight +
                                        (float)(r.height-16-oldHeight) * (1.0f - dialog.effect.getDecay()));

         g.drawLine(x, weightHeight, x, r.height-16);
         oldX = x;
         oldHeight = weightHeight;
         }
      }
   }
