package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * A JPanel that can paint a striped background.
 */
public class BasePanel extends JPanel
{
    /**
     * Colours used to paint the alternating stripes of the panels background.
     */
    private static Color firstStripe = new Color(242, 237, 215);
    private static Color secondStripe = new Color(244, 243, 223);

    /**
     * Paint the panels background. Creates a striped background.
     * @param g Graphics object to use for painting.
     */
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if(ColorTheme.lightLook && !DisplayOptions.macOS)
        {
            int x, y;
            Rectangle r = getBounds();
            x = r.x;
            int adjX = r.x + r.width;

            /* Perform the striping of the background */
            for (y = 0; y < r.height; y += 4)
            {
                g.setColor(firstStripe);
                g.drawLine(x, y, adjX, y);
                g.drawLine(x, y + 1, adjX, y + 1);
                g.setColor(secondStripe);
                g.drawLine(x, y + 2, adjX, y + 2);
                g.drawLine(x, y + 3, adjX, y + 3);
            }
        }
    }
}
