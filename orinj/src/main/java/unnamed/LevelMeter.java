/*
 * Panel that paints a vertical bar whose filled share of its height equals the public level field,
 * which VuMeterPanel3 sets before asking for a repaint.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

final class LevelMeter extends JPanel
{
    /**
    * current meter level.
    */
    public float level;
    
    /**
    * constructs a new LevelMeter object.
    */
    public LevelMeter(VuMeterPanel3 vmp)
    {
        super();
        setToolTipText("VU meter");
        level = 0.0f;
    }
    
    // *************************************************
    // Overrides
    
    /**
    * paints a graphical representation of the VU meter level.
    */
    public final void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        
        Rectangle rect = getBounds();
        g.setColor(VuMeterPanel3.meterBackground);
        // The top (1 - level) of the height is painted as background and the rest as the bar; at
        // height 100 and level 0.25 the background covers rows 0 to 74 and the bar starts at row
        // 75 with height 25.
        g.fillRect(0, 0, rect.width,
            (int)((float)rect.height * (1.0f - level)));
            
        g.setColor(VuMeterPanel3.clipActiveColor);
        g.fillRect(0, (int)((float)rect.height * (1.0f - level)),
            rect.width, (int)((float)rect.height * level));
    }
}
