/*
 * Draws one white, black-framed text label at a fixed x of 80, 50 pixels wide and 14 tall, with
 * the caller choosing y.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

final class LabelBox extends Rectangle {
    private String text;
    
    public LabelBox(PianoPanel panel, int index, int y, String text) {
        super(80, y, 50, 14);
        this.text = text;
    }
    
    public final void setText(String text) {
        this.text = text;
    }
    
    public final void paintLabel(Graphics2D g2) {
        //clear the box
        g2.setColor(Color.white);
        g2.fill(this);
        
        //draw a black frame
        g2.setColor(Color.black);
        g2.draw(this);
        
        // Note heights of 12 or less use the 8-size font with its baseline 8 pixels down; taller
        // notes use the 9-size font with its baseline at 10.
        if (LayoutMetrics.noteHeight <= 12) {
            g2.setFont(Fonts.getArial8());
            g2.drawString(this.text, x + 2, y + 8);
        }
        
        else {
            g2.setFont(Fonts.getArial9());
            g2.drawString(this.text, x + 2, y + 10);
        }
    }
};
