/*
 * Plots the effect's delay-over-time envelope as yellow points joined by lines on a labelled grid,
 * reading every point from the dialog's effect on each paint. The point selected in the dialog is
 * outlined in white. The horizontal scale gives five time units to each grid column. The vertical
 * scale maps level 1000 to the top and 0 to the bottom.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

public final class DelayPointsGraph extends JPanel
   {
   private BouncingEchoDialog dialog;

   public DelayPointsGraph(final BouncingEchoDialog iDialog)
      {
      super();

      dialog = iDialog;

      setBackground(Color.black);
      setToolTipText("Show delay at each time. Click to add points");
      setCursor(EditMode.textCursor);
      }

   @Override
   final public void paintComponent(final Graphics g)
      {
      Rectangle r = getBounds();

      g.setColor(Color.black);
      g.fillRect(0, 0, r.width, r.height);
      g.setColor(BouncingEchoDialog.gridColor);
      g.setFont(Fonts.getArial9());

      // A 16-pixel left margin holds the level labels; the rest is split into 10 columns and 5
      // rows.
      final float xSpacing = ((float)r.width-16f)/10f, ySpacing = ((float)r.height-16f)/5f;

      for (int i = 0; i < 10; i++)
         {
         g.drawLine((int)(xSpacing*(float)i)+16, 0, (int)(xSpacing*(float)i)+16, (int)(ySpacing*6f)
         );
         // Columns are labelled 0, 5, … 45, and the last one has " rep" appended.
         String desc = Integer.toString(i*5);
         if (i == 9) desc = desc + " rep";
         g.drawString(desc, (int)(xSpacing*(float)i)+16, r.height-5);
         }

      for (int i = 0; i <= 5; i++)
         if (i > 0)
            {
            g.drawLine(16, (int)(ySpacing*(float)i), r.width, (int)(ySpacing*(float)i)
            );
            // Rows are labelled 800, 600, 400, 200 and 0 down the left margin.
            g.drawString(Integer.toString(1000-(i*200)), 2, (int)(ySpacing*(float)i)
            );
            }

      g.setColor(Color.yellow);

      // Needs at least one point, because the last index is pointCount−1; each pass joins point i
      // to point i+1 and boxes point i.
      for (int i = 0; i < dialog.effect.getPointCount()-1; i++)
         {
         final float delay = dialog.effect.getLevel(i);
         // With xSpacing 20, time 10 gives x = 16 + 10·20/5 = 56; with ySpacing 20, level 600
         // gives y = 400·20/200 = 40.
         final int x = 16+(int)((float)dialog.effect.getTime(i)*xSpacing/5f),
                   y = (int)((1000f - delay) * ySpacing/200f);
         final float delayNext = dialog.effect.getLevel(i+1);
         g.drawLine(x, y, 16+(int)((float)dialog.effect.getTime(i+1)*xSpacing/5f),
                  (int)((1000f - delayNext) * ySpacing/200f)
         );
         // The colour is switched back right after the box, so the following segments stay yellow.
         if (dialog.selectedPoint == i) g.setColor(Color.white);
         g.drawRect(x-2, y-2, 4, 4);
         if (dialog.selectedPoint == i) g.setColor(Color.yellow);
         }

      final float delayLast = dialog.effect.getLevel(dialog.effect.getPointCount()-1);
      // The last point's box is placed at time 50, the right end, whatever time the effect reports
      // for it.
      final int x = 16+(int)(50f*xSpacing/5f), y = (int)((1000f - delayLast) * ySpacing/200f);
      if (dialog.selectedPoint == dialog.effect.getPointCount()-1) g.setColor(Color.white);
      g.drawRect(x-2, y-2, 4, 4);
      if (dialog.selectedPoint == dialog.effect.getPointCount()-1) g.setColor(Color.yellow);
      }
   }
