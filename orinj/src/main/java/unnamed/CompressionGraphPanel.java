/*
 * Paints one band's compressor curve over a labelled grid. Every value is read from the owning
 * CompressorDialog's shared settings at paint time, so a repaint shows the current points. Input
 * level runs from -50 VU at the left to 0 at the right, and output level from -50 at the bottom to
 * 0 at the top, with a diagonal marking output equal to input. The first point sits on that
 * diagonal, and each later point's output climbs from the previous one by the input step times
 * knee over ratio. Up to two points are joined by straight lines; longer curves are walked three
 * points at a time.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

final class CompressionGraphPanel extends JPanel
{
    /**
     * Band whose points this graph shows; passed as the first argument to every settings getter.
     */
    private int bandIndex;
    private CompressorDialog owner;

    public CompressionGraphPanel(CompressorDialog _owner, int _bandIndex)
    {
        owner = _owner;
        setBackground(Color.black);
        setToolTipText("Show compression / expansion ratio at each volume. Click to add points");
        bandIndex = _bandIndex;
    }

    @Override
    public final void paintComponent(Graphics g)
    {
        // Only width and height are used, since drawing is in the panel's own coordinates. The
        // plot area is inset 16 pixels on the left and bottom for labels, and 6 pixels on the top
        // and right.
        Rectangle bounds = getBounds();

        g.setColor(Color.black);
        g.fillRect(0, 0, bounds.width, bounds.height);

        g.setColor(CompressorDialog.GRAY);
        g.setFont(Fonts.getArial9());

        // Plot width split into ten 5 VU columns; a 222 pixel wide panel gives a 200 pixel plot
        // and a dx of 20.
        float dx = (bounds.width - 16 - 6) / 10f;
        float dy = (bounds.height - 16 - 6) / 10f;
        for (int i = 0; i < 11; i++)
        {
            g.drawLine((int)(dx * i) + 16, 6, (int)(dx * i) + 16, 6 + (int)(dy * 10));
            // Labels run -50 + 5i, so i = 9 reads "-5 VU" and i = 10 reads "0"; the -50 at i = 0
            // is skipped to keep the corner clear.
            String text = Integer.toString(-50 - i * -5);
            if (i == 9)
                text += " VU";
            if (i > 0)
                g.drawString(text, 16 + (int)(dx * i), bounds.height - 5);
        }
        g.drawLine(16, 6, bounds.width - 6, 6);
        for (int i = 1; i < 11; i++)
        {
            g.drawLine(16, 6 + (int)(dy * i), bounds.width - 6, 6 + (int)(dy * i));
            // Rows count down from the top, -5 at i = 1 to -50 at i = 10; the top line at 0 VU
            // gets no label.
            String text = Integer.toString((int)(i * -5f));
            if (i == 1)
                text += " VU";
            g.drawString(text, 2, 6 + (int)(dy * i) + 2);
        }

        g.drawString("In", bounds.width - 10 - 6, bounds.height - 16 - 2);
        g.drawString("Out", 18, 15);
        g.drawLine(16, bounds.height - 16, bounds.width - 6, 6);

        g.setColor(Color.yellow);
        // Maps a level t to x = 16 + W(t + 50) / 50, with W the plot width, so -50 lands on 16 and
        // 0 on 16 + W; with W = 200, -30 gives 96.
        float x1 = 16 - (bounds.width - 16 - 6) * (owner.settings.getThreshold(bandIndex, 0) - -50) / -50;
        float preX = owner.settings.getThreshold(bandIndex, 0);
        // The same mapping inverted for screen y, where a larger output means a smaller y. Point
        // 0's output is its own threshold, which places it on the diagonal.
        float y1 = 6 + (bounds.height - 16 - 6) + (bounds.height - 16 - 6) * (preX - -50) / -50;
        // White marks an enabled point; yellow is restored right after so curve lines always draw
        // yellow.
        if (owner.settings.isPointEnabled(bandIndex, 0))
            g.setColor(Color.white);
        g.drawRect((int)x1 - 2, (int)y1 - 2, 4, 4);
        if (owner.settings.isPointEnabled(bandIndex, 0))
            g.setColor(Color.yellow);

        float prePreX = preX;
        float prePreY = preX;
        float x2, y2;

        if (owner.settings.getPointCount(bandIndex) <= 2)
        {
            for (int i = 1; i < owner.settings.getPointCount(bandIndex); i++)
            {
                x2 = 16 - (bounds.width - 16 - 6) * (owner.settings.getThreshold(bandIndex, i) - -50) / -50;
                preX = owner.settings.getThreshold(bandIndex, i);
                // Output rises by the input step scaled by knee / ratio: going from -30 (output
                // -30) to a point at -10 with ratio 2 and knee 1 gives -30 + 20 × 1 / 2 = -20.
                prePreY = prePreY + (preX - prePreX) *
                    owner.settings.getKnee(bandIndex, i) / owner.settings.getRatio(bandIndex, i);
                y2 = 6 + (bounds.height - 16 - 6) + (bounds.height - 16 - 6)  * (prePreY - -50) / -50;

                if (owner.settings.isPointEnabled(bandIndex, i))
                    g.setColor(Color.white);
                g.drawRect((int)x2 - 2, (int)y2 - 2, 4, 4);
                if (owner.settings.isPointEnabled(bandIndex, i))
                    g.setColor(Color.yellow);

                // Two lines one pixel apart give the curve a 2 pixel thickness.
                g.drawLine((int)x1, (int)y1, (int)x2, (int)y2);
                g.drawLine((int)x1, (int)y1 - 1, (int)x2, (int)y2 - 1);
                x1 = x2;
                y1 = y2;
                prePreX = preX;
            }
        }
        else if (owner.settings.getPointCount(bandIndex) > 2)
        {
            // Seeds a sliding window of three consecutive points and their outputs, computed the
            // same way as in the straight branch.
            prePreX = owner.settings.getThreshold(bandIndex, 0);
            preX = owner.settings.getThreshold(bandIndex, 1);
            float nextX = owner.settings.getThreshold(bandIndex, 2);
            prePreY = prePreX;
            float preY = prePreX + (preX - prePreX) *
                owner.settings.getKnee(bandIndex, 1) / owner.settings.getRatio(bandIndex, 1);
            float nextY = preY + (nextX - preX) *
                owner.settings.getKnee(bandIndex, 2) / owner.settings.getRatio(bandIndex, 2);

            float lastx1 = 0, lasty1 = 0, x3 = 0, y3 = 0;
            for (int i = 2; i < owner.settings.getPointCount(bandIndex); i++)
            {
                x1 = 16 - (bounds.width - 16 - 6) * (prePreX - -50) / -50;
                x2 = 16 - (bounds.width - 16 - 6) * (preX - -50) / -50;
                x3 = 16 - (bounds.width - 16 - 6) * (nextX - -50) / -50;
                y1 = 6 + (bounds.height - 16 - 6) + (bounds.height - 16 - 6)  * (prePreY - -50) / -50;
                y2 = 6 + (bounds.height - 16 - 6) + (bounds.height - 16 - 6)  * (preY - -50) / -50;
                y3 = 6 + (bounds.height - 16 - 6) + (bounds.height - 16 - 6) * (nextY - -50) / -50;

                // Slopes and intercepts in pixel space; this is float division, so a vertical
                // segment yields an infinite slope rather than an exception.
                float m1 = (y2 - y1) / (x2 - x1);
                float b1 = y1 - m1 * x1;
                float m2 = (y3 - y2) / (x3 - x2);
                float b2 = y2 - m2 * x2;

                float len1 = (float)Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1));
                float len2 = (float)Math.sqrt((y3 - y2) * (y3 - y2) + (x3 - x2) * (x3 - x2));
                // The zero factors place both drawX1 and drawX2 at x2, so each corner collapses
                // onto point i - 1 and the arc below covers a single column.
                float drawX1= x1 + (x2 - x1) * (1f - Math.min(len1, len2) * 0 / len1);
                float drawY1 = m1 * drawX1 + b1;
                float drawX2 = x2 + (x3 - x2) * 0.5f * 0 * Math.min(len1, len2) / len2;
                float drawY2 = m2 * drawX2 + b2;

                // Circle through both segment ends, perpendicular to each segment
                float centerx = (drawY1 + 1 / m1 * drawX1 - drawY2 - 1 / m2 * drawX2) /
                    (1 / m1 - 1 / m2);
                float centery = -1 / m1 * centerx + drawY1 + 1 / m1 * drawX1;
                float radius = (float)Math.sqrt((centery - drawY1) * (centery - drawY1) +
                    (centerx - drawX1) * (centerx - drawX1));

                // Draw the rounded corner between the two segments
                for (int j = (int)Math.min(drawX1, drawX2); j <= (int)Math.max(drawX1, drawX2); j++)
                {
                    float py;
                    // Uses the half of the circle that contains the start point: the upper half
                    // when the center lies below it on screen.
                    if (centery > drawY1)
                        py = centery - (float)Math.sqrt(radius * radius - (j - centerx) * (j - centerx));
                    else
                        py = centery + (float)Math.sqrt(radius * radius - (j - centerx) * (j - centerx));
                    g.drawLine(j, (int)py, j, (int)py - 1);
                }

                if (owner.settings.isPointEnabled(bandIndex, i - 2))
                    g.setColor(Color.white);
                g.drawRect((int)x1 - 2, (int)y1 - 2, 4, 4);
                if (owner.settings.isPointEnabled(bandIndex, i - 2))
                    g.setColor(Color.yellow);

                // The first straight run starts at point 0.
                if (i == 2)
                {
                    lastx1 = x1;
                    lasty1 = y1;
                }

                // Straight run from where the previous corner ended to where this one begins.
                g.drawLine((int)lastx1, (int)lasty1, (int)drawX1, (int)drawY1);
                g.drawLine((int)lastx1, (int)lasty1 - 1, (int)drawX1, (int)drawY1 - 1);
                if (owner.settings.isPointEnabled(bandIndex, i - 1))
                    g.setColor(Color.white);
                g.drawRect((int)x2 - 2, (int)y2 - 2, 4, 4);
                if (owner.settings.isPointEnabled(bandIndex, i - 1))
                    g.setColor(Color.yellow);

                // The window only advances while another point remains; on the last pass x3 and y3
                // stay on the final point for the closing segment below.
                if (i < owner.settings.getPointCount(bandIndex) - 1)
                {
                    prePreX = preX;
                    preX = nextX;
                    nextX = owner.settings.getThreshold(bandIndex, i + 1);
                    prePreY = preY;
                    preY = nextY;
                    nextY = nextY + (nextX - preX) *
                        owner.settings.getKnee(bandIndex, i + 1) / owner.settings.getRatio(bandIndex, i + 1);
                }

                lastx1 = drawX2;
                lasty1 = drawY2;
            }
            // Closing segment from the last corner to the final point, followed by that point's
            // square.
            g.drawLine((int)lastx1, (int)lasty1, (int)x3, (int)y3);
            g.drawLine((int)lastx1, (int)lasty1 - 1, (int)x3, (int)y3 - 1);
            if (owner.settings.isPointEnabled(bandIndex, owner.settings.getPointCount(bandIndex) - 1))
                g.setColor(Color.white);
            g.drawRect((int)x3 - 2, (int)y3 - 2, 4, 4);
            if (owner.settings.isPointEnabled(bandIndex, owner.settings.getPointCount(bandIndex) - 1))
                g.setColor(Color.yellow);
        }
    }
}
