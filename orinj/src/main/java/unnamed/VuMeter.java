package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * VU meter panel on mixer controls panel
 */
public final class VuMeter extends JPanel implements ActionListener {
	private VuMeterBar leftBar;
	private VuMeterBar rightBar;
	private JButton leftClipButton;
	private JButton rightClipButton;
	private static final Color clipColor = new Color(160, 100, 100);
	static final Color redColor = new Color(220, 0, 0);
	static final Color blackColor = new Color(0, 0, 0);
	private boolean silent;

	/**
	 * VUMeter constructor
	 * <p>
	 * Creates two clip buttons and two level bars.
	 */
	public VuMeter() {
		// assemble VU meter
		VuMeterLayout vuMeterLayout = new VuMeterLayout(this);
		setLayout(vuMeterLayout);
		setToolTipText("VU meter");
		leftClipButton = new JButton();
		leftClipButton.setPreferredSize(new Dimension(12, 12));
		leftClipButton.setBackground(clipColor);
		leftClipButton.addActionListener(this);
		leftClipButton.setToolTipText("VU meter clip. Click to remove clip");
		leftClipButton.setOpaque(false);
		add(leftClipButton);
		rightClipButton = new JButton();
		rightClipButton.setPreferredSize(new Dimension(12, 12));
		rightClipButton.setBackground(clipColor);
		rightClipButton.addActionListener(this);
		rightClipButton.setToolTipText("VU meter clip. Click to remove clip");
		rightClipButton.setOpaque(false);
		add(rightClipButton);
		leftBar = new VuMeterBar(this);
		leftBar.setBorder(BorderFactory.createLoweredBevelBorder());
		add(leftBar);
		rightBar = new VuMeterBar(this);
		rightBar.setBorder(BorderFactory.createLoweredBevelBorder());
		add(rightBar);
	}

	/**
	 * Returns the left clip indicator button.
	 * 
	 * @return the left clip button
	 */
	public final JButton getLeftClipButton() {
		return leftClipButton;
	}

	/**
	 * Returns the right clip indicator button.
	 * 
	 * @return the right clip button
	 */
	public final JButton getRightClipButton() {
		return rightClipButton;
	}

	/**
	 * Specifies whether the meter shows silence
	 * 
	 * @param b
	 *            true to show zero levels
	 */
	public final void setSilent(boolean b) {
		silent = b;
	}

	/**
	 * Updates the levels of both bars from the pending peaks and lights the clip indicators when a level reaches full scale.
	 * 
	 * @param t
	 *            the time value
	 * @param m
	 *            the mixer providing the peaks
	 * @param trackNumber
	 *            the track whose peaks are shown
	 * @param showChunkPeaks
	 *            true to read the peaks from the track's source instead of the mixer
	 * @param bits
	 *            the number of bits for converting the sound
	 */
	public final void updateLevels(double t, TrackMixer m, int trackNumber, boolean showChunkPeaks, int bits) {
		// make sure something is actually playing
		if (showChunkPeaks) {
			AudioTrack track = m.getTrack(trackNumber);
			WaveformCacheFile f = track.source;
			if (f == null)
				return;
			while (f.hasChunkPeaks()) {
				if (silent)
					leftBar.level = 0;
				else if (bits == 8)
					leftBar.level = f.peekChunkPeakLeft() / 127.0f;
				else if (bits == 16)
					leftBar.level = f.peekChunkPeakLeft() / 32767.0f;
				else if (bits == 24)
					leftBar.level = f.peekChunkPeakLeft() / 8388607.0f;
				else
					// assume 32 bits
					leftBar.level = f.peekChunkPeakLeft();
				leftBar.revalidate();
				leftBar.repaint();
				if (leftBar.level > 0.999) {
					leftClipButton.setBackground(redColor);
					leftClipButton.repaint();
				}
				if (silent)
					rightBar.level = 0;
				else if (bits == 8)
					rightBar.level = f.pollChunkPeakRight() / 127.0f;
				else if (bits == 16)
					rightBar.level = f.pollChunkPeakRight() / 32767.0f;
				else if (bits == 24)
					rightBar.level = f.pollChunkPeakRight() / 8388607.0f;
				else
					// assume 32 bits
					rightBar.level = f.pollChunkPeakRight();
				rightBar.revalidate();
				rightBar.repaint();
				if (rightBar.level > 0.999) {
					rightClipButton.setBackground(redColor);
					rightClipButton.repaint();
				}
			}

			// chunking model is not being used
		} else {
			if (silent) {
				leftBar.level = 0;
				rightBar.level = 0;
				leftBar.revalidate();
				leftBar.repaint();
				rightBar.revalidate();
				rightBar.repaint();
				return;
			}
			while (m.hasEventBefore(t, trackNumber)) {
				if (bits == 8)
					leftBar.level = m.peekPeakLeft(trackNumber) / 127.0f;
				else if (bits == 16)
					leftBar.level = m.peekPeakLeft(trackNumber) / 32767.0f;
				else if (bits == 24)
					leftBar.level = m.peekPeakLeft(trackNumber) / 8388607.0f;
				else
					// assume 32 bits
					leftBar.level = m.peekPeakLeft(trackNumber);
				leftBar.revalidate();
				leftBar.repaint();
				if (leftBar.level > 0.999) {
					leftClipButton.setBackground(redColor);
					leftClipButton.repaint();
				}
				if (bits == 8)
					rightBar.level = m.pollPeakRight(trackNumber) / 127.0f;
				else if (bits == 16)
					rightBar.level = m.pollPeakRight(trackNumber) / 32767.0f;
				else if (bits == 24)
					rightBar.level = m.pollPeakRight(trackNumber) / 8388607.0f;
				else
					// assume 32 bits
					rightBar.level = m.pollPeakRight(trackNumber);
				rightBar.revalidate();
				rightBar.repaint();
				if (rightBar.level > 0.999) {
					rightClipButton.setBackground(redColor);
					rightClipButton.repaint();
				}
			}
		}
	}

	/**
	 * Move the meter bars back to position 0.
	 */
	public final void resetLevels() {
		leftBar.level = 0;
		leftBar.revalidate();
		leftBar.repaint();
		rightBar.level = 0;
		rightBar.revalidate();
		rightBar.repaint();
	}

	/**
	 * Clears the clip indicators when either of them is clicked.
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		// clear clip indicators when user clicks on them
		if (event.getSource() == leftClipButton || event.getSource() == rightClipButton) {
			leftClipButton.setBackground(clipColor);
			leftClipButton.repaint();
			rightClipButton.setBackground(clipColor);
			rightClipButton.repaint();
		}
	}

	/**
	 * Reset the color for the clip indicators.
	 */
	public final void resetClipIndicators() {
		leftClipButton.setBackground(clipColor);
		leftClipButton.repaint();
		rightClipButton.setBackground(clipColor);
		rightClipButton.repaint();
	}
}
