/*
 * Draws the notch response of the owner dialog's effect: a grid with frequency labels in a
 * 16-pixel bottom strip, then a yellow line. The line is flat at mid-height, dips to the grid
 * bottom across the notch, and returns. The panel always spans 3200 Hz from labelBase, and every x
 * position scales frequency by width/3200.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

final class NotchCurvePanel extends JPanel
{
	private NotchFilterDialog owner;

	public NotchCurvePanel(NotchFilterDialog owner)
	{
		super();
		this.owner=owner;
		this.setBackground(Color.black);
		this.setToolTipText("Show current notch equalization");
	}

	@Override
	public final void paintComponent(Graphics g)
	{
		float gap;
		Rectangle r=this.getBounds();
		g.setColor(Color.black);
		g.fillRect(0, 0, r.width, r.height);
		g.setColor(NotchFilterDialog.GRID_COLOR);
		g.setFont(Fonts.getArial9());

		gap=(float)r.width/10.0f;
		float vertGap;
		// Six grid rows fill the height above the 16-pixel label strip; the last horizontal line
		// marks the bottom of the dip.
		vertGap=(float)(r.height-16)/6.0f;
		int labelBase=0;
		for(int x=0; x<10; x++)
		{
			g.drawLine((int)(gap*x), 0, (int)(gap*x), (int)(vertGap*6.0f));
			// The window starts 1600 Hz below the center frequency, floored at 0; center 3000
			// gives labels 1400, 1720 and so on up to 4280 Hz.
			labelBase=Math.max((int)owner.effect.getCenterFrequency()-Math.round(10.0f*160f), 0);
			String s=Integer.toString(labelBase+x*160*2);
			if(x==9)
			{
				s+=(" " + "Hz");
			}
			g.drawString(s, (int)(gap*x), r.height-5);
		}

		for(int x=0; x<6+1; x++)
		{
			if(x>0)
				g.drawLine(0, (int)(vertGap*x), r.width, (int)(vertGap*x));
		}

		// frequency span shown across the panel width
		g.setColor(Color.yellow);
		float modbase=2f*10.0f*160f;
		// Example: width 320, center 3000, bandwidth 400, extra width 0 gives 0.1 px per Hz, so
		// the slope starts at x 140, touches bottom at 160 and is back at mid-height at 180.
		int startIndent=(int)((owner.effect.getCenterFrequency()-owner.effect.getBandwidth()/2.0f-owner.effect.getExtraWidth()/2.0f-labelBase)*(r.width/modbase));
		g.drawLine(0, (r.height-16)/2, startIndent, (r.height-16)/2);
		int peakIndent=(int)((owner.effect.getCenterFrequency()-owner.effect.getExtraWidth()/2.0f-labelBase)*(r.width/modbase));
		g.drawLine(startIndent, (r.height-16)/2, peakIndent, r.height-16);
		int endIndent=peakIndent+(int)(owner.effect.getExtraWidth()*r.width/modbase);
		int finishIndent=(int)((owner.effect.getCenterFrequency()-labelBase+owner.effect.getBandwidth()/2.0f+owner.effect.getExtraWidth()/2.0f)*(r.width/modbase));
		g.drawLine(endIndent, r.height-16, finishIndent, (r.height-16)/2);
		g.drawLine(finishIndent, (r.height-16)/2, r.width, (r.height-16)/2);
	}
}
