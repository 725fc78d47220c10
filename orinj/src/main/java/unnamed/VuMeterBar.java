package unnamed;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * VU meter bar panel component represents one bar in the vu meter; the level is painted in red from the bottom of the bar.
 */
final class VuMeterBar extends JPanel {
	public float level;

	/**
	 * Creates a bar with a level of 0.
	 */
	public VuMeterBar(JPanel vuMeter) {
		super();
		setToolTipText("VU meter");
		level = 0;
	}

	/**
	 * Paints the unused part of the bar black and the level red.
	 * 
	 * @param g
	 *            this is the specified graphics context
	 */
	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle b = getBounds();
		g.setColor(VuMeter.blackColor);
		g.fillRect(0, 0, b.width, (int) (b.height * (1.0f - level)));
		g.setColor(VuMeter.redColor);
		g.fillRect(0, (int) (b.height * (1.0f - level)), b.width, (int) (b.height * level));
	}
}
