package unnamed;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Component for displaying time in the header
 */
public final class TimeRuler extends JComponent {
    /** Whether to scale by Settings.endTime instead of Settings.startTime */
    private boolean useAlternateScale;
    /** Time offset that the ticks and labels start from */
    public double offset;
    
    /**
     * Constructs a time ruler
     * 
     * @param   useAlternateScale   whether to use the alternate scale
     */
    public TimeRuler(boolean useAlternateScale) {
        setToolTipText("Use to monitor time");
        this.useAlternateScale = useAlternateScale;
        offset = 0;
    }
    
    /**
     * Set the offset that this TimeRuler works with
     * 
     * @param   offset      offset to set to
     */
    public final void setOffset(double offset) {
        this.offset = offset;
    }
    
    /** 
     * Overrides JComponent's paintComponent(Graphics g) 
     * 
     * @param   g   graphics object to paint on
     */
    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        Rectangle clipRect = g.getClipBounds();
        
        g.setFont(Fonts.getArial10());
        Insets rulerInsets = getInsets();
               
        // reduce 80 / scale to a leading digit and a power-of-ten factor
        double mainNum = 80.0 / LayoutMetrics.pixelsPerSecond; 
        if (useAlternateScale) {
            mainNum = 80.0 / LayoutMetrics.midiPixelsPerSecond;
        }
        double scrollFactor = 1;
        if (mainNum > 1) {
            mainNum = (int)mainNum;
            while (mainNum > 10) {
                mainNum = (int)mainNum / 10;
                scrollFactor /= 10;
            }
        }
        else if (mainNum < 1) {
            while (mainNum < 1) {
                mainNum *= 10;
                scrollFactor *= 10;
            }
        }
        mainNum = (int)mainNum;
        double currentScrollAmt = mainNum / scrollFactor;
        double minorScrollAmt = currentScrollAmt / 5;
        double minorStart = minorScrollAmt * LayoutMetrics.pixelsPerSecond;
        if (useAlternateScale) {
            minorStart = minorScrollAmt * LayoutMetrics.midiPixelsPerSecond;
        }
        int storedMin = 0;
        double offset = this.offset;
        while (offset > minorScrollAmt) {
            offset -= minorScrollAmt;
            storedMin++;
        }
        if (useAlternateScale) {
            offset *= LayoutMetrics.midiPixelsPerSecond;
        } else {
            offset *= LayoutMetrics.pixelsPerSecond;
        }
        
        int curX = (int)(minorStart - offset);
        for (int i = 0; curX < clipRect.x + clipRect.width; i++) {
            int tickHeight = 7; // set tick height to a major tick
            String s = null; // string with text to write
            if (i > 0 && (storedMin + i) % 5 == 0) { // every fifth tick gets a label
                double temp = (int)TempoSettings.roundTo((this.offset + (i * minorScrollAmt)) 
                        * scrollFactor, 0) / scrollFactor; 
                int temp2 = (int)temp;
                int min = temp2 / 60;
                int sec = (int)(temp - (min * 60));
                if (min > 0) { // display minute and second label
                    s = Integer.toString(min);
                    s += ":";
                    if (sec < 10) {
                        s += "0";
                    }
                    s += Double.toString(temp - (min * 60));
                } else { // show only second label
                    s = Double.toString(temp - (min * 60));
                }
            } else { // just make a normal tick
                tickHeight = 5;
            }
            // draw the tick and its label
            if (tickHeight != 0) {
                g.drawLine(curX + rulerInsets.left, 20 - tickHeight - 1, 
                        curX + rulerInsets.left, 20 - 1);
                if (s != null) {
                    g.drawString(s, curX - ((s.length()) * 5 / 2) + rulerInsets.left, 11);
                }
            }
            // advance to the next tick
            curX = (int)((minorStart * (i + 1)) - offset);
        }
    }
}
