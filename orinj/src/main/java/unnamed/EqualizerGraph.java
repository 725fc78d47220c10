/*
 * Draws the equalizer response as a stepped curve over a frequency and gain grid, re-reading all
 * five bands from the owning dialog's model on every paint. paintComponent clears the panel, draws
 * 20 frequency columns and four gain rows, then sorts a private copy of the bands by frequency. It
 * then walks the bands left to right: each enabled band gets a dot, and its gain level starts at
 * the midpoint frequency between it and the previous enabled band. That level is reached by a
 * horizontal run, two rounded corners drawn by drawCorner and a vertical step.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Graphical plot of equalization bands.
 */
final class EqualizerGraph extends JPanel {

    // Arrays to hold band information
    private float[] gains;
    /**
     * Scratch copies of the model's bands, refilled and re-sorted on every paint, so their
     * contents between paints carry no meaning; index i of all three arrays always describes the
     * same band.
     */
    private float[] frequencies;
    private boolean[] enabled;

    // The EqualizerDialog that owns this graph
    private EqualizerDialog equalizer;

    // Constructor
    public EqualizerGraph(EqualizerDialog dialog) {

        super();
        // Remember owning dialog
        equalizer = dialog;
        // Set background color
        setBackground(Color.black);
        // Set tooltip text
        setToolTipText("Show current equalization bands");
        // Instantiate band arrays of default length (there are 5 bands)
        gains = new float[5];
        frequencies = new float[5];
        enabled = new boolean[5];
    }

    // Repaint the graph
    @Override
    public final void paintComponent(Graphics graphics) {

        // Get graph dimensions
        Rectangle bounds = getBounds();
        String label = null;
        // Clear graph
        graphics.setColor(Color.black);
        graphics.fillRect(0, 0, bounds.width, bounds.height);
        // Draw grid
        graphics.setColor(EqualizerDialog.gridColor);
        graphics.setFont(Fonts.getArial9());
        // The left 16 pixels hold the dB labels and the bottom 16 hold the frequency labels; the
        // rest is split into 20 equal columns and four equal rows. For example, a 416x216 panel
        // gives base 20 and increment 50.
        float base = (float)(bounds.width - 16) / 20.0f;
        float increment = (float)(bounds.height - 16) / 4.0f;
        for (int i = 0; i < 20; i++) {
            // Each vertical line runs from the top down to increment*4, which equals height-16, so
            // it stops where the frequency label strip begins.
            graphics.drawLine((int)(base * i) + 16, 0, (int)(base * i) + 16, (int)(increment * 4.0f));
            // Column i's label is the frequency at its left edge, and these values must match the
            // breakpoints of the x mapping further down, or the dots would sit in the wrong
            // columns.
            switch (i) {
                case 0:
                    label = "0 Hz";
                    break;
                case 1:
                    label = "50";
                    break;
                case 2:
                    label = "80";
                    break;
                case 3:
                    label = "120";
                    break;
                case 4:
                    label = "170";
                    break;
                case 5:
                    label = "240";
                    break;
                case 6:
                    label = "330";
                    break;
                case 7:
                    label = "460";
                    break;
                case 8:
                    label = "660";
                    break;
                case 9:
                    label = "920";
                    break;
                case 10:
                    label = "1.2k";
                    break;
                case 11:
                    label = "1.7";
                    break;
                case 12:
                    label = "2.4";
                    break;
                case 13:
                    label = "3.6";
                    break;
                case 14:
                    label = "5";
                    break;
                case 15:
                    label = "7";
                    break;
                case 16:
                    label = "10";
                    break;
                case 17:
                    label = "13";
                    break;
                case 18:
                    label = "15";
                    break;
                case 19:
                    label = "18.5";
                    break;
            }
            // Labels start at each column's left edge and sit 5 pixels above the panel bottom,
            // inside the 16-pixel strip.
            graphics.drawString(label, (int)(base * i) + 16, bounds.height - 5);
        }
        // Rows run from +20 dB at the top to -20 dB at the bottom in 10 dB steps; the line for i
        // == 0 is skipped because it would lie on the top edge.
        for (int i = 0; i <= 4; i++) {
            if (i > 0) {
                graphics.drawLine(16, (int)(increment * i), bounds.width, (int)(increment * i));
            }
            switch (i) {
                case 0:
                    label = "20dB";
                    break;
                case 1:
                    label = "10";
                    break;
                case 2:
                    label = "0";
                    break;
                case 3:
                    label = "-10";
                    break;
                case 4:
                    label = "-20";
                    break;
            }
            // The top label is pushed 10 pixels down so its glyphs are not clipped by the panel's
            // top edge.
            if (i == 0) {
                graphics.drawString(label, 2, (int)(increment * i) + 10);
            } else {
                // Shorter labels are shifted right 4 pixels per missing character to right-align
                // them: "0" moves 8 pixels, "10" moves 4 and "-10" does not move.
                graphics.drawString(label, 2 + ((3 - label.length()) << 2), (int)(increment * i) + 5);
            }
        }
        // Draw graph
        graphics.setColor(Color.yellow);

        // Get up to date band data
        for (int i = 0; i < 5; i++) {

            // This assumes the model exposes band indices 0 to 4.
            gains[i] = equalizer.model.getGain(i);
            frequencies[i] = equalizer.model.getFrequency(i);
            enabled[i] = equalizer.model.isEnabled(i);
        }

        // Order according to increasing frequency 
        boolean unordered = true;
        // This bubble sort keeps passing until a pass makes no swap. Gain and enabled state move
        // together with frequency, and the strict comparison leaves bands with equal frequencies
        // in their model order.
        while (unordered) {
            unordered = false;
            for (int i = 0; i < 4; i++) {
                if (frequencies[i] > frequencies[i + 1]) {
                    float temp = frequencies[i];
                    frequencies[i] = frequencies[i + 1];
                    frequencies[i + 1] = temp;
                    temp = gains[i];
                    gains[i] = gains[i + 1];
                    gains[i + 1] = temp;
                    boolean check = enabled[i];
                    enabled[i] = enabled[i + 1];
                    enabled[i + 1] = check;
                    unordered = true;
                }
            }
        }

        // Plot EQ curve
        float previousFrequency = 0.0f;
        float previousX = 0.0f;
        // This starting level is 0 dB, the vertical middle of the grid. It is replaced by the
        // first enabled band's level, so it only shows when no band is enabled, in which case the
        // final line draws a flat 0 dB line.
        float previousY = (bounds.height - 16) / 2;
        // Holds the corner radius of the previous step, so the next horizontal run starts just
        // after that step's lower corner.
        int mod = 0;
        boolean first = true;
        for (int i = 0; i < 5; i++) {

            // +20 dB maps to y 0, 0 dB to the middle and -20 dB to height-16. With height 216 and
            // a gain of 5, y is (40-25)*200/40 = 75. The value is not clamped.
            float y = (40.0f - (gains[i] + 20.0f)) * (float)(bounds.height - 16) / 40.0f;
            // Determine X-axis position
            float frequency = frequencies[i];
            float x;

            // Frequency maps piecewise linearly, one grid column per interval between column
            // labels. For example, 100 Hz gives 2*base + 20*base/40 = 2.5*base, and 22100 Hz
            // reaches 20*base, which is the right edge once the 16-pixel offset is added.
            if (frequency < 50.0f) {
                x = frequency * base / 50.0F;
            } else if (frequency < 80.0f) {
                x = base + (frequency - 50.0f) * base / 30.0F;
            } else if (frequency < 120.0f) {
                x = (base * 2.0f) + (frequency - 80.0f) * base / 40.0F;
            } else if (frequency < 170.0f) {
                x = (base * 3.0f) + (frequency - 120.0f) * base / 50.0F;
            } else if (frequency < 240.0f) {
                x = (base * 4.0f) + (frequency - 170.0f) * base / 70.0F;
            } else if (frequency < 330.0f) {
                x = (base * 5.0f) + (frequency - 240.0f) * base / 90.0F;
            } else if (frequency < 460.0f) {
                x = (base * 6.0f) + (frequency - 330.0f) * base / 130.0F;
            } else if (frequency < 660.0f) {
                x = (base * 7.0f) + (frequency - 460.0f) * base / 200.0F;
            } else if (frequency < 920.0f) {
                x = (base * 8.0f) + (frequency - 660.0f) * base / 260.0F;
            } else if (frequency < 1200.0f) {
                x = (base * 9.0f) + (frequency - 920.0f) * base / 280.0F;
            } else if (frequency < 1700.0f) {
                x = (base * 10.0f) + (frequency - 1200.0f) * base / 500.0F;
            } else if (frequency < 2400.0f) {
                x = (base * 11.0f) + (frequency - 1700.0f) * base / 700.0F;
            } else if (frequency < 3600.0f) {
                x = (base * 12.0f) + (frequency - 2400.0f) * base / 1200.0F;
            } else if (frequency < 5000.0f) {
                x = (base * 13.0f) + (frequency - 3600.0f) * base / 1400.0F;
            } else if (frequency < 7000.0f) {
                x = (base * 14.0f) + (frequency - 5000.0f) * base / 2000.0F;
            } else if (frequency < 10000.0f) {
                x = (base * 15.0f) + (frequency - 7000.0f) * base / 3000.0F;
            } else if (frequency < 13000.0f) {
                x = (base * 16.0f) + (frequency - 10000.0f) * base / 3000.0F;
            } else if (frequency < 15000.0f) {
                x = (base * 17.0f) + (frequency - 13000.0f) * base / 2000.0F;
            } else if (frequency < 18500.0f) {
                x = (base * 18.0f) + (frequency - 15000.0f) * base / 3500.0F;
            } else {
                x = (base * 19.0f) + (frequency - 18500.0f) * base / 3600.0F;
            }

            // Determine midpoint position between the previous enabled band and this one
            float midpoint = previousFrequency + (frequency - previousFrequency) / 2.0f;
            float modification;

            if (midpoint < 50.0f) {
                modification = midpoint * base / 50.0F;
            } else if (midpoint < 80.0f) {
                modification = base + (midpoint - 50.0f) * base / 30.0F;
            } else if (midpoint < 120.0f) {
                modification = (base * 2.0f) + (midpoint - 80.0f) * base / 40.0F;
            } else if (midpoint < 170.0f) {
                modification = (base * 3.0f) + (midpoint - 120.0f) * base / 50.0F;
            } else if (midpoint < 240.0f) {
                modification = (base * 4.0f) + (midpoint - 170.0f) * base / 70.0F;
            } else if (midpoint < 330.0f) {
                modification = (base * 5.0f) + (midpoint - 240.0f) * base / 90.0F;
            } else if (midpoint < 460.0f) {
                modification = (base * 6.0f) + (midpoint - 330.0f) * base / 130.0F;
            } else if (midpoint < 660.0f) {
                modification = (base * 7.0f) + (midpoint - 460.0f) * base / 200.0F;
            } else if (midpoint < 920.0f) {
                modification = (base * 8.0f) + (midpoint - 660.0f) * base / 260.0F;
            } else if (midpoint < 1200.0f) {
                modification = (base * 9.0f) + (midpoint - 920.0f) * base / 280.0F;
            } else if (midpoint < 1700.0f) {
                modification = (base * 10.0f) + (midpoint - 1200.0f) * base / 500.0F;
            } else if (midpoint < 2400.0f) {
                modification = (base * 11.0f) + (midpoint - 1700.0f) * base / 700.0F;
            } else if (midpoint < 3600.0f) {
                modification = (base * 12.0f) + (midpoint - 2400.0f) * base / 1200.0F;
            } else if (midpoint < 5000.0f) {
                modification = (base * 13.0f) + (midpoint - 3600.0f) * base / 1400.0F;
            } else if (midpoint < 7000.0f) {
                modification = (base * 14.0f) + (midpoint - 5000.0f) * base / 2000.0F;
            } else if (midpoint < 10000.0f) {
                modification = (base * 15.0f) + (midpoint - 7000.0f) * base / 3000.0F;
            } else if (midpoint < 13000.0f) {
                modification = (base * 16.0f) + (midpoint - 10000.0f) * base / 3000.0F;
            } else if (midpoint < 15000.0f) {
                modification = (base * 17.0f) + (midpoint - 13000.0f) * base / 2000.0F;
            } else if (midpoint < 18500.0f) {
                modification = (base * 18.0f) + (midpoint - 15000.0f) * base / 3500.0F;
            } else {
                modification = (base * 19.0f) + (midpoint - 18500.0f) * base / 3600.0F;
            }

            // Disabled bands are skipped without touching the previous values, so the next enabled
            // band measures its midpoint from the last enabled one.
            if (enabled[i]) {
                // Draw band or node oval
                graphics.fillOval((int)x + 16 - 4, (int)y - 3, 8, 6);
                // Start the level at the first enabled band
                if (first) {
                    // Adopting the first enabled band's level makes its vertical step zero, so the
                    // curve runs flat at that gain from the left edge.
                    previousY = y;
                    first = false;
                }
                // Corner radius is at most 10 pixels
                int cornerSize = (int)Math.min(10.0f, Math.abs(previousY - y) / 2.0f);
                // Draw straight section between nodes
                graphics.drawLine((int)previousX + 16 + mod, (int)previousY, (int)modification + 16 - cornerSize, (int)previousY);
                // From here mod is both this step's corner radius and the offset at which the next
                // horizontal run begins.
                mod = cornerSize;
                // Draw corner from horizontal to vertical
                if (y > previousY) {
                    drawCorner(graphics, 1, (int)modification + 16 - mod, (int)previousY, (int)modification + 16);
                    drawCorner(graphics, 3, (int)modification + 16, (int)y - mod, (int)modification + 16 + mod);
                    // Straight for the rest
                    graphics.drawLine((int)modification + 16, (int)previousY + mod, (int)modification + 16, (int)y - mod);
                } else {
                    // Rising case: code 4 bends from rightward to upward at the old level, and
                    // code 2 bends from upward to rightward at the new level.
                    drawCorner(graphics, 4, (int)modification + 16 - mod, (int)previousY, (int)modification + 16);
                    drawCorner(graphics, 2, (int)modification + 16, (int)y, (int)modification + 16 + mod);
                    // Straight for the rest
                    graphics.drawLine((int)modification + 16, (int)previousY - mod, (int)modification + 16, (int)y + mod);
                }
                // Remember current values as previous for the next iteration
                previousX = modification;
                // previousX is the step position, not the band's dot position, so the next
                // horizontal run starts at this step.
                previousFrequency = frequency;
                previousY = y;
            }
        }
        // Continue last illustrated level to right end of graph panel
        graphics.drawLine((int)previousX + 16 + mod, (int)previousY, bounds.width, (int)previousY);
    }

    /**
     * Plots a quarter-circle bend of radius x2 - x as single pixels, since each drawLine has equal
     * endpoints, using 50 angle steps of pi/100. Code 2 runs from (x, y+r) to (x+r, y), code 3
     * from (x, y) to (x+r, y+r) turning from vertical to horizontal, and code 4 from (x, y) to
     * (x+r, y-r). Any other code runs from (x, y) to (x+r, y+r) turning from horizontal to
     * vertical. A radius of 0 puts every pixel on (x, y).
     */
    private static void drawCorner(Graphics graphics, int corner, int x, int y, int x2) {

        float radius = (float)(x2 - x);
        if (corner == 2) {
            for (int i = 0; i < 50; i++) {
                graphics.drawLine(x + (int)((1.0 - Math.cos(Math.PI * 2.0 - Math.PI * i / 100.0)) * radius), y + (int)((1.0 - Math.abs(Math.sin(Math.PI * 2.0 - Math.PI * i / 100.0))) * radius), x + (int)((1.0 - Math.cos(Math.PI * 2.0 - Math.PI * i / 100.0)) * radius), y + (int)((1.0 - Math.abs(Math.sin(Math.PI * 2.0 - Math.PI * i / 100.0))) * radius));
            }
        } else if (corner == 3) {
            for (int i = 0; i < 50; i++) {
                graphics.drawLine(x + (int)((1.0 - Math.cos(Math.PI * 2.0 - Math.PI * i / 100.0)) * radius), y + (int)(Math.abs(Math.sin(Math.PI * 2.0 - Math.PI * i / 100.0)) * radius), x + (int)((1.0 - Math.cos(Math.PI * 2.0 - Math.PI * i / 100.0)) * radius), y + (int)(Math.abs(Math.sin(Math.PI * 2.0 - Math.PI * i / 100.0)) * radius));
            }
        } else if (corner == 4) {
            for (int i = 0; i < 50; i++) {
                graphics.drawLine(x - (int)(Math.cos(Math.PI * 1.5 - Math.PI * i / 100.0) * radius), y - (int)((1.0 - Math.abs(Math.sin(Math.PI * 1.5 - Math.PI * i / 100.0))) * radius), x - (int)(Math.cos(Math.PI * 1.5 - Math.PI * i / 100.0) * radius), y - (int)((1.0 - Math.abs(Math.sin(Math.PI * 1.5 - Math.PI * i / 100.0))) * radius));
            }
        } else {
            for (int i = 0; i < 50; i++) {
                graphics.drawLine(x + (int)(Math.cos((float)Math.PI * 0.5F - Math.PI * i / 100.0) * radius), y + (int)((1.0 - Math.abs(Math.sin((float)Math.PI * 0.5F - Math.PI * i / 100.0))) * radius), x + (int)(Math.cos((float)Math.PI * 0.5F - Math.PI * i / 100.0) * radius), y + (int)((1.0 - Math.abs(Math.sin((float)Math.PI * 0.5F - Math.PI * i / 100.0))) * radius));
            }
        }
    }
}
