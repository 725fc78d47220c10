/*
 * Paints a frequency content plot: an offscreen image drawn 30 pixels from the left, with
 * amplitude labels in that left margin and a frequency ruler in a 15-pixel strip along the bottom.
 * FrequencyContentDialog supplies the frequency range for the ruler. The image is drawn into
 * through getBufferGraphics after createBuffer, and it appears only once setImageReady has been
 * called.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Draws a set of coordinates and an image.
**/

public final class SpectrumPanel extends JPanel {

    private BufferedImage image = null;
    private Graphics2D imageGraphics = null;

    private boolean drawn = false;
    private FrequencyContentDialog model = null;

    public SpectrumPanel(FrequencyContentDialog model) {

        super();
        
        this.model = model;
        setToolTipText("Show frequency content");
        image = null;
        imageGraphics = null;

        drawn = false;
    }

    public final void createBuffer() {

        Rectangle r = getBounds();

        r.width -= 30;
        r.height -= 15;

        // The buffer is sized from the current bounds minus both margins, so a later resize leaves
        // it at its old size.
        image = (BufferedImage)createImage(r.width, r.height);

        // When creation fails, image stays null, and paintComponent then draws only the axes.
        if (image == null) {

            JOptionPane.showMessageDialog(model, "Not enough memory to create image",
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }
        
        else {

            imageGraphics = (Graphics2D)image.getGraphics();

            imageGraphics.setColor(Color.black);
            imageGraphics.fillRect(0, 0, r.width, r.height);

            // Blue is left selected for whatever draws into the buffer next.
            imageGraphics.setColor(Color.blue);
        }
    }

    public final void clearBuffer() {

        image = null;
        imageGraphics = null;
    }

    public final BufferedImage getBuffer() { return image; }
    public final Graphics2D getBufferGraphics() { return imageGraphics; }

    /**
     * Once this has been called, paintComponent starts drawing the buffer.
     */
    public final void setImageReady(boolean imageReady) {

        drawn = true;
    }

    @Override
    public final void paintComponent(Graphics g) {

        super.paintComponent(g);

        Rectangle r = getBounds();

        // Otherwise the labels keep the Graphics object's current color.
        if (!ColorTheme.lightLook && !DisplayOptions.macOS) g.setColor(Color.white);

        g.setFont(Fonts.arial8);

        // FREQUENCY

        int span = (int)(model.endFrequency - model.startFrequency);

        // Tick steps grow as 1, 5, 25, 125 and so on until the ticks are at least 40 pixels apart.
        // For example, a 400-pixel plot over a 20000 Hz span stops at 3125, about 62 pixels per
        // step.
        int incr = 1;

        while (r.width > 30 && (double)(r.width - 30) / ((double)span / incr) < 40) incr *= 5;

        int startFrequency = (int)((model.startFrequency / incr + 1.0) * incr);


        // Starting position
        
        int ruler = (int)((startFrequency - model.startFrequency) * 
            (double)(r.width - 30) / (double)span);

        // Number of divisions on the ruler in the graph
        
        int divs = span / incr;

        // divs uses integer division, so 20000 / 3125 gives 6 and the 400 pixels are spread over 6
        // divisions of about 66.7 pixels each.
        if (divs > 0 && r.width > 30) {

            double increment = (double)(r.width - 30) / (double)divs;

            // The compound += truncates x to an int on each step, so x advances by the whole-pixel
            // part of increment, 66 in the example above.
            for (int x = ruler + 30, frequencyHz = startFrequency; x < r.width; x += increment) {

                g.drawLine(x, r.height - 15, x, r.height - 15 + 2);

                String s = Integer.toString(frequencyHz) + " ";
                s += " Hz";

                // Moves the label left by two pixels per character, but never into the left
                // margin.
                g.drawString(s, Math.max(30, x - (s.length() << 1)), r.height - 3);

                frequencyHz += incr;
            }
        }

        // AMPLITUDE

        g.drawLine(28, r.height - 15, 30, r.height - 15);

        // Three fixed ticks sit in the gap from x 28 to 30: -20 dB at the plot's bottom, -10 dB
        // halfway up and 0 dB at the top.
        g.drawString("-20 dB", 0, r.height - 15 + 4);

        g.drawLine(28, (r.height - 15) / 2, 30, (r.height - 15) / 2);

        g.drawString("-10 dB", 0, (r.height - 15) / 2 + 4);

        g.drawLine(28, 0, 30, 0);

        g.drawString("0 dB", 0, 8);

        // IMAGE

        if (image != null && drawn) g.drawImage(image, 30, 0, this);
    }
}
