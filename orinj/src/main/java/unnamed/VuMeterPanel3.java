/*
 * Stereo level meter panel: two clip buttons over two LevelMeter bars, positioned by ClipLayout in
 * the order they are added. updateLevels works through the mixer's pending peak entries before a
 * given time, scaling each peak to a 0-to-1 level by sample size and turning a channel's clip
 * button red once its level passes 0.999. The red stays until the user clicks either button or
 * clearClips runs; resetLevels zeroes the bars but leaves the clip buttons alone.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
* a VU meter component.
*/
public final class VuMeterPanel3 extends JPanel implements ActionListener
{
    /**
     * ClipLayout positions children 0 to 3 as left clip, right clip, left meter and right meter,
     * so the add calls in the constructor must keep that order.
     */
    private LevelMeter leftMeter;
    private LevelMeter rightMeter;
    private JButton leftClip;
    private JButton rightClip;
    
    // *************************************************
    // Constants
    
    /**
    * colour of clipping button when not clipping.
    */
    private final static Color clipIdleColor = new Color(160, 100, 100);

    /**
    * colour of clipping button when clipping.
    */
    final static Color clipActiveColor = new Color(220, 0, 0);

    /**
    * colour of meter background.
    */
    final static Color meterBackground = new Color(0, 0, 0);
        
    // *************************************************
    // Constructor
    
    /**
    * constructs a new VuMeterPanel3 object.
    */
    public VuMeterPanel3()
    {
        super();
        
        // The layout is set before the add calls; ClipLayout finds children by index, not by name.
        setLayout(new ClipLayout(this));
        
        leftClip = new JButton();
        leftClip.setPreferredSize(new Dimension(12, 12));
        leftClip.setBackground(clipIdleColor);
        leftClip.addActionListener(this);
        leftClip.setToolTipText("VU meter clip. Click to remove clip");
        leftClip.setOpaque(false);
        add(leftClip);
        
        rightClip = new JButton();
        rightClip.setPreferredSize(new Dimension(12, 12));
        rightClip.setBackground(clipIdleColor);
        rightClip.addActionListener(this);
        rightClip.setToolTipText("VU meter clip. Click to remove clip");
        rightClip.setOpaque(false);
        add(rightClip);
        
        // LevelMeter paints with meterBackground and clipActiveColor from this class.
        leftMeter = new LevelMeter(this);
        leftMeter.setBorder(BorderFactory.createLoweredBevelBorder());
        add(leftMeter);
        
        rightMeter = new LevelMeter(this);
        rightMeter.setBorder(BorderFactory.createLoweredBevelBorder());
        add(rightMeter);
    }
    
    // *************************************************
    // Interface

    /**
    * updates the meter levels and the clipping indicators from the first
    * player's pending peaks.
    */
    public final void updateLevels(double currentTime,
        TrackMixer players, int index)
    {
        // Handles every pending entry for player 0 before currentTime, so after a long gap several
        // peaks are applied in turn; only the last one stays displayed, while any one of them can
        // light a clip button.
        while (players.hasEventBefore(currentTime, 0))
        {
            int sampleSize = players.getSampleSizeInBits();
            
            // Integer depths are divided by the largest positive signed sample for that depth
            // (2^23 - 1, 2^15 - 1, 2^7 - 1), so a full-scale peak maps to 1.0; 32-bit peaks are
            // used unscaled. Example: a 16-bit peak of 16384 gives 16384 / 32767 ≈ 0.5. Any other
            // sample size leaves the previous level in place.
            if (sampleSize == 32)
            {
                leftMeter.level = players.peekPeakLeft(0);
            }
            else if (sampleSize == 24)
            {
                leftMeter.level = players.peekPeakLeft(0)/8388607.0f;
            }
            else if (sampleSize == 16)
            {
                leftMeter.level = players.peekPeakLeft(0)/32767.0f;
            }
            else if (sampleSize == 8)
            {
                leftMeter.level = players.peekPeakLeft(0)/127.0f;
            }

            leftMeter.revalidate();
            leftMeter.repaint();
            
            // found clipping
            if (leftMeter.level > 0.999)
            {
                // Only sets the active colour; nothing in this loop returns it to idle, so a clip
                // stays lit through later, quieter peaks.
                leftClip.setBackground(clipActiveColor);
                leftClip.repaint();
            }                   

            // The right channel repeats the same scaling but reads through pollPeakRight, whereas
            // the left reads through peekPeakLeft.
            if (sampleSize == 32)
            {
                rightMeter.level = players.pollPeakRight(0);
            }
            else if (sampleSize == 24)
            {
                rightMeter.level = players.pollPeakRight(0)/8388607.0f;
            }
            else if (sampleSize == 16)
            {
                rightMeter.level = players.pollPeakRight(0)/32767.0f;
            }
            else if (sampleSize == 8)
            {
                rightMeter.level = players.pollPeakRight(0)/127.0f;
            }
                    
            rightMeter.revalidate();
            rightMeter.repaint();
            
            // found clipping
            if (rightMeter.level > 0.999)
            {
                rightClip.setBackground(clipActiveColor);
                rightClip.repaint();                        
            }
        }
    }

    /**
    * resets meter indicators.
    */
    public final void resetLevels()
    {
        // Clip buttons are not touched here; clearClips or a button click resets those.
        leftMeter.level = 0.0f;
        leftMeter.revalidate();
        leftMeter.repaint();

        rightMeter.level = 0.0f;
        rightMeter.revalidate();
        rightMeter.repaint();
    }
    
    /**
    * called when a clip indicator has been pressed.
    */
    public final void actionPerformed(ActionEvent e)
    {
        // Either button clears both channels' clip lights at once.
        if ((e.getSource() == leftClip) || (e.getSource() == rightClip))
        {
            leftClip.setBackground(clipIdleColor);
            leftClip.repaint();
            rightClip.setBackground(clipIdleColor);
            rightClip.repaint();
        }
    }
    
    /**
     * The same reset as a button click, for callers outside the button's action events.
     */
    public final void clearClips()
    {
        leftClip.setBackground(clipIdleColor);
        leftClip.repaint();
        rightClip.setBackground(clipIdleColor);
        rightClip.repaint();
    }
}
