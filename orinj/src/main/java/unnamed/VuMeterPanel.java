/*
 * Shows left and right level bars for one track, fed by updateMeters from a TrackMixer's peak
 * events, plus one clip button per side. Levels only ever rise inside updateMeters, which keeps
 * the highest peak seen; resetMeters or a frozen update brings them back to zero. A clip button
 * turns red when its side passes 0.999 and stays red until either button is clicked, which
 * restores both to the idle colour; resetMeters does not touch them. TrackPanel freezes the meter
 * while its track is muted.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

// Stereo VU meter: two level bars (VuMeterPanel2) and two clip indicator
// buttons, which are reset by clicking either of them.
public final class VuMeterPanel extends JPanel implements ActionListener {
    private VuMeterBar leftMeter;
    private VuMeterBar rightMeter;
    private JButton leftClip;
    private JButton rightClip;

    /**
     * Dark red for an unlit clip button; clipColor replaces it once a side clips.
     */
    private static final Color idleClipColor = new Color(60, 0, 0);
    static final Color clipColor = new Color(200, 0, 0);
    static final Color blackColor = new Color(0, 0, 0);
    /**
     * When set, each updateMeters call zeroes both bars and returns without reading the mixer.
     */
    private boolean frozen;

    public VuMeterPanel() {
        // VuMeterLayout positions the children, which are added clip buttons first, then the left
        // and right bars.
        setLayout(new VuMeterLayout(this));
        leftClip = new JButton();
        leftClip.setPreferredSize(new Dimension(12, 12));
        leftClip.setBackground(idleClipColor);
        leftClip.setBorder(BorderFactory.createRaisedBevelBorder());
        leftClip.addActionListener(this);
        leftClip.setToolTipText("VU meter clip. Click to remove clip");
        add(leftClip);

        rightClip = new JButton();
        rightClip.setPreferredSize(new Dimension(12, 12));
        rightClip.setBackground(idleClipColor);
        rightClip.setBorder(BorderFactory.createRaisedBevelBorder());
        rightClip.addActionListener(this);
        rightClip.setToolTipText("VU meter clip. Click to remove clip");
        add(rightClip);

        leftMeter = new VuMeterBar(this);
        leftMeter.setBackground(Color.black);
        leftMeter.setBorder(BorderFactory.createLoweredBevelBorder());
        add(leftMeter);

        rightMeter = new VuMeterBar(this);
        rightMeter.setBackground(Color.black);
        rightMeter.setBorder(BorderFactory.createLoweredBevelBorder());
        add(rightMeter);
    }
    
    public final void setFrozen(boolean frozen) { this.frozen = frozen; }

    // Raises the meter levels to the peaks the player reports up to the
    // given time and lights the clip indicators when a level exceeds 0.999.
    // While frozen the levels are held at zero.
    // @param sampleSizeInBits  8 and 16 bit peaks are scaled to 0..1, other peaks are used as they are
    public final void updateMeters(double currentTime, TrackMixer mixer, int trackIndex, boolean soloed, int sampleSizeInBits) {
        if(frozen) {
            leftMeter.level = 0.0f;
            rightMeter.level = 0.0f;
            leftMeter.revalidate();
            leftMeter.repaint();
            rightMeter.revalidate();
            rightMeter.repaint();
            return;
        }

        // Each pass takes one left and one right peak from the mixer for this track, repeating
        // until hasEventBefore reports nothing before currentTime.
        while(mixer.hasEventBefore(currentTime, trackIndex)) {
            if(sampleSizeInBits == 8) {
                // Example: an 8-bit peak of 64 gives 64 / 127, about 0.504; Math.max keeps the
                // higher of this and the current bar level.
                leftMeter.level = Math.max(leftMeter.level, mixer.peekPeakLeft(trackIndex) / 127.0f); // 127 is the 8 bit peak
            } else if(sampleSizeInBits == 16) {
                // A 16-bit peak of 16384 gives about 0.5.
                leftMeter.level = Math.max(leftMeter.level, mixer.peekPeakLeft(trackIndex) / 32767.0f); // 32767 is the 16 bit peak
            } else {
                leftMeter.level = Math.max(leftMeter.level, mixer.peekPeakLeft(trackIndex));
            }
            
            leftMeter.revalidate();
            leftMeter.repaint();
            // Only a full-scale peak lights it: 127 of 127 gives 1.0, while 126 gives about 0.992
            // and does not.
            if(leftMeter.level > 0.999) {
                leftClip.setBackground(clipColor);
                leftClip.repaint();
            }

            if(sampleSizeInBits == 8) {
                rightMeter.level = Math.max(rightMeter.level, mixer.pollPeakRight(trackIndex) / 127.0f); // 127 is the 8 bit peak
            } else if(sampleSizeInBits == 16) {
                rightMeter.level = Math.max(rightMeter.level, mixer.pollPeakRight(trackIndex) / 32767.0f); // 32767 is the 16 bit peak
            } else {
                rightMeter.level = Math.max(rightMeter.level, mixer.pollPeakRight(trackIndex));
            }
            
            rightMeter.revalidate();
            rightMeter.repaint();
            if(rightMeter.level > 0.999) {
                rightClip.setBackground(clipColor);
                rightClip.repaint();
            }
        }
    }

    /**
     * Drops both bars to zero for the next round of peaks; the clip indicators keep their colour.
     */
    public final void resetMeters() {
        leftMeter.level = 0.0f;
        leftMeter.revalidate();
        leftMeter.repaint();
        rightMeter.level = 0.0f;
        rightMeter.revalidate();
        rightMeter.repaint();
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // Either button clears both indicators together.
        if(actionEvent.getSource() == leftClip || actionEvent.getSource() == rightClip) {
            leftClip.setBackground(idleClipColor);
            leftClip.repaint();
            rightClip.setBackground(idleClipColor);
            rightClip.repaint();
        }
    }
}
