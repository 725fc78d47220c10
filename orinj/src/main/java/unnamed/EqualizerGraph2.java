/*
 * Paints a 20-band equalizer response on a black panel, reading each band's gain from the
 * equalizer frame's effect on every repaint. The paint runs in three passes: vertical band lines
 * with frequency labels, horizontal decibel rows with their labels, then a yellow curve. The curve
 * is flat within each band, and drawCurveEnd rounds its corners where it steps to a neighbouring
 * band's level. The panel keeps no state beyond the equalizer reference, so a repaint always shows
 * the current gains.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

final class EqualizerGraph2 extends JPanel
{
    /**
     * Read on every paint through its effect's band gains; set once in the constructor.
     */
    private EqualizerFrame equalizer;

    public EqualizerGraph2(EqualizerFrame equalizer)
    {
        this.equalizer = equalizer;
        setBackground(Color.black);
        setToolTipText("Show current equalization");
    }
    
    public final void paintComponent(Graphics g)
    {
        Rectangle bounds = getBounds();
        g.setColor(Color.black);
        g.fillRect(0, 0, bounds.width, bounds.height);
        g.setColor(EqualizerFrame.DIM_COLOR);
        g.setFont(Fonts.getArial9());
        // fx is the width of one band column after a 16-pixel left margin for the decibel labels,
        // and fy is the height of one 10 dB row after a 16-pixel bottom strip for the frequency
        // labels. For example, a 336 by 216 panel gives fx = 16 and fy = 50.
        float fx = (bounds.width-16) / 20.0F;
        float fy = (bounds.height-16) / 4.0F;
        String s = null;
        // Each band gets a vertical line at its left boundary, with its label drawn at that
        // boundary 5 pixels above the bottom edge.
        for (int i = 0; i < 20; i++)
        {
            g.drawLine((int)(fx*i)+16, 0, (int)(fx*i)+16, (int)(fy*4.0F));
            switch (i)
            {
                case 0:
                    s = "0 Hz";
                    break;
                case 1:
                    s = "50";
                    break;
                case 2:
                    s = "80";
                    break;
                case 3:
                    s = "120";
                    break;
                case 4:
                    s = "170";
                    break;
                case 5:
                    s = "240";
                    break;
                case 6:
                    s = "330";
                    break;
                case 7:
                    s = "460";
                    break;
                case 8:
                    s = "660";
                    break;
                case 9:
                    s = "920";
                    break;
                case 10:
                    s = "1.2kHz";
                    break;
                case 11:
                    s = "1.7";
                    break;
                case 12:
                    s = "2.4";
                    break;
                case 13:
                    s = "3.6";
                    break;
                case 14:
                    s = "5";
                    break;
                case 15:
                    s = "7";
                    break;
                case 16:
                    s = "10";
                    break;
                case 17:
                    s = "13";
                    break;
                case 18:
                    s = "15";
                    break;
                case 19:
                    s = "18.5";
                    break;
            }
            g.drawString(s, (int)(fx*i)+16, bounds.height-5);
        }
        // Five rows run from +20 dB at the top to -20 dB at the bottom. The top line is skipped,
        // and the top label is pushed down 10 pixels so it stays inside the panel. The other
        // labels are right-aligned by shifting 4 pixels per character short of 3: "0" starts at 2
        // + (2 << 2) = 10, and "-20" starts at 2.
        for (int i = 0; i <= 4; i++)
        {
            if (i > 0) g.drawLine(16, (int) (fy*i), bounds.width, (int) (fy*i));
            switch (i)
            {
                case 0:
                    s = "20dB";
                    break;
                case 1:
                    s = "10";
                    break;
                case 2:
                    s = "0";
                    break;
                case 3:
                    s = "-10";
                    break;
                case 4:
                    s = "-20";
                    break;
            }
            if (i == 0) g.drawString(s, 2, (int)(fy*i)+10);
            else g.drawString(s, 2+((3-s.length()) << 2), (int)(fy*i)+5);
        }
        g.setColor(Color.yellow);
        float prevy = 0.0F;
        for (int i = 0; i < 20; i++)
        {
            int j;
            // Gain maps linearly onto the graph height, with +20 dB at y = 0 and -20 dB at
            // height-16. With height 216, a 0 dB gain gives (40 - 20) * 200 / 40 = 100, the middle
            // row.
            float y = (40.0F-(equalizer.effect.getBandGain(i)+20.0F)) * (bounds.height-16) / 40.0F;

            // The first band has no left neighbour, so it runs flat from the left margin and
            // curves only at its right end, toward band 1's level.
            if (i == 0)
            {
                float nexty = (40.0F-(equalizer.effect.getBandGain(i+1)+20.0F)) * (bounds.height-16) / 40.0F;
                // The corner radius is half the vertical step, capped at 10 pixels: a 30-pixel
                // step gives 10, a 6-pixel step gives 3.
                j = (int) Math.min(10.0F, Math.abs(nexty-y)/2.0F);
                // A larger y is lower on screen, so style 1 bends the curve down toward a lower
                // next band and style 4 bends it up.
                if (nexty > y)
                    drawCurveEnd(g, 1, (int) (fx*(i+1)+16.0F)-j, (int) y, (int) (fx*(i+1)+16.0F));
                else
                    drawCurveEnd(g, 4, (int) (fx*(i+1)+16.0F)-j, (int) y, (int) (fx*(i+1)+16.0F));
                g.drawLine(16, (int) y, (int) (fx*(i+1)+16.0F)-j, (int) y);
            }
            else if (i == 19)
            {
                // The last band curves in from band 18's level, then runs flat to the right
                // boundary at fx*20+16.
                prevy = (40.0F-(equalizer.effect.getBandGain(i-1)+20.0F)) * (bounds.height-16) / 40.0F;
                j = (int) Math.min(10.0F, Math.abs(y-prevy)/2.0F);
                if (y > prevy)
                    drawCurveEnd(g, 3, (int) (fx*i+16.0F), (int) y-j, (int) (fx*i+16.0F+j));
                else
                    drawCurveEnd(g, 2, (int) (fx*i+16.0F), (int) y, (int) (fx*i+16.0F)+j);
                g.drawLine((int) (fx*i+16.0F)+j, (int) y, (int) (fx*(i+1)+16.0F), (int) y);
            }
            else
            {
                // Middle bands curve at both ends. next is the radius toward the right neighbour
                // and j the radius from the left neighbour, and the flat segment fills the space
                // between them.
                float nexty = (40.0F-(equalizer.effect.getBandGain(i+1)+20.0F)) * (bounds.height-16) / 40.0F;
                int next = (int) Math.min(10.0F, Math.abs(nexty-y)/2.0F);
                if (nexty > y)
                    drawCurveEnd(g, 1, (int) (fx*(i+1)+16.0F)-next, (int) y, (int) (fx*(i+1)+16.0F));
                else
                    drawCurveEnd(g, 4, (int) (fx*(i+1)+16.0F)-next, (int) y, (int) (fx*(i+1)+16.0F));
                prevy = (40.0F-(equalizer.effect.getBandGain(i-1)+20.0F)) * (bounds.height-16) / 40.0F;
                j = (int) Math.min(10.0F, Math.abs(y-prevy)/2.0F);
                if (y > prevy)
                    drawCurveEnd(g, 3, (int) (fx*i+16.0F), (int) y-j, (int) (fx*i+16.0F+j));
                else
                    drawCurveEnd(g, 2, (int) (fx*i+16.0F), (int) y, (int) (fx*i+16.0F)+j);
                g.drawLine((int) (fx*i+16.0F)+j, (int) y, (int) (fx*(i+1)+16.0F)-next, (int) y);
            }
            // This vertical connector sits on the boundary between this band and the previous one.
            // It joins the end of the previous band's right-hand curve to the start of this band's
            // left-hand curve. The trigonometric terms come to about plus or minus j, so the x
            // offsets cancel and the line stays at the boundary.
            if (i > 0)
            {
                if (y > prevy)
                    g.drawLine((int)(fx*i+16.0F)-j-(int) (Math.cos(Math.PI)*j),
                               ((int) prevy) + (int) ((1.0-Math.abs(Math.sin(Math.PI))) * j),
                               (int)(fx*i+16.0F), ((int) y)-j);
                else
                    g.drawLine((int)(fx*i+16.0F)-j+(int) ((1.0-Math.cos(Math.PI*3.0/2.0))*j),
                               (int) (prevy-j) + (int) ((1.0-Math.abs(Math.sin(Math.PI*3.0/2.0))) * j),
                               (int)(fx*i+16.0F), ((int) y)+j);
            }
        }
    }

    /**
     * Plots 50 single-pixel points, since each drawLine has equal endpoints, along a quarter
     * circle of radius connectTo - x. The angle steps by PI/100 for i from 0 to 49, so the last
     * point falls one step short of the arc's end.
     */
    private static void drawCurveEnd(Graphics g, int which, int x, int y, int connectTo)
    {
        // The radius is zero when connectTo equals x, and then every point lands on (x, y).
        float dx = (float) (connectTo - x);
        // quarter angle at float precision
        double quarter = (float) (Math.PI/2.0);

        // Style 2 runs from (x, y+dx) to about (x+dx, y), turning right as it rises from below.
        if (which == 2)
        {
            for (int i = 0; i < 50; i++) g.drawLine(x + (int) ((1.0-Math.cos(Math.PI*2.0-Math.PI*i/100.0)) * dx), y + (int) ((1.0-Math.abs(Math.sin(Math.PI*2.0-Math.PI*i/100.0))) * dx), x + (int) ((1.0-Math.cos(Math.PI*2.0-Math.PI*i/100.0)) * dx), y + (int) ((1.0-Math.abs(Math.sin(Math.PI*2.0-Math.PI*i/100.0))) * dx));
        }
        else if (which == 3)
        {
            for (int i = 0; i < 50; i++) g.drawLine(x + (int) ((1.0-Math.cos(Math.PI*2.0-Math.PI*i/100.0)) * dx), y + (int) (Math.abs(Math.sin(Math.PI*2.0-Math.PI*i/100.0)) * dx), x + (int) ((1.0-Math.cos(Math.PI*2.0-Math.PI*i/100.0)) * dx), y + (int) (Math.abs(Math.sin(Math.PI*2.0-Math.PI*i/100.0)) * dx));
        }
        else if (which == 4)
        {
            for (int i = 0; i < 50; i++) g.drawLine(x - (int) (Math.cos(Math.PI*3.0/2.0-Math.PI*i/100.0) * dx), y - (int) ((1.0-Math.abs(Math.sin(Math.PI*3.0/2.0-Math.PI*i/100.0))) * dx), x - (int) (Math.cos(Math.PI*3.0/2.0-Math.PI*i/100.0) * dx), y - (int) ((1.0-Math.abs(Math.sin(Math.PI*3.0/2.0-Math.PI*i/100.0))) * dx));
        }
        else
        {
            for (int i = 0; i < 50; i++) g.drawLine(x + (int) (Math.cos(quarter-Math.PI*i/100.0) * dx), y + (int) ((1.0-Math.abs(Math.sin(quarter-Math.PI*i/100.0))) * dx), x + (int) (Math.cos(quarter-Math.PI*i/100.0) * dx), y + (int) ((1.0-Math.abs(Math.sin(quarter-Math.PI*i/100.0))) * dx));
        }
    }
}
