/*
 * Draws the equalizer's response as a stepped line over a labeled grid, reading the three band
 * gains and frequencies from dialog.effect on every paint. The horizontal axis is split into 20
 * equal columns whose edges stand for fixed frequencies, with linear interpolation inside each
 * column. The vertical axis runs linearly from +20 dB at the top to -20 dB at the bottom. Bands
 * are sorted by frequency and marked with dots. Level steps join them, each vertical edge halfway
 * in Hz between neighbours, with corners rounded by drawCurveQuadrant.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

final class ResponseCurvePanel extends JPanel {
	private ReverbDialog dialog;
	/**
	 * Scratch copies refilled on each paint, so sorting them leaves the effect's band order
	 * untouched.
	 */
	private float[] bandGains;
	private float[] bandFrequencies;
	
	public ResponseCurvePanel(ReverbDialog dialog) {
		super();
		this.dialog = dialog;
		setBackground(Color.black);
		setToolTipText("Show current equalization");
		bandGains = new float[3];
		bandFrequencies = new float[3];
	}
	
	public final void paintComponent(Graphics g) {
		Rectangle bounds = getBounds();
		g.setColor(Color.black);
		g.fillRect(0, 0, bounds.width, bounds.height);
		g.setColor(ReverbDialog.GRAY);
		g.setFont(Fonts.getArial9());
		// A 16-pixel strip on the left holds dB labels and one at the bottom holds frequency
		// labels; with width 416, dx is 20 pixels per column.
		float dx = (float)(bounds.width - 16)/20.0f;
		float sp = (float)(bounds.height - 16)/4.0f;
		String label = null;
		for(int i=0; i<20; i++) {
			g.drawLine((int)(dx*i)+16, 0, (int)(dx*i)+16, (int)(sp*4));
			switch(i) {
				case 0: label = "0 Hz"; break;
				case 1: label = "50"; break;
				case 2: label = "80"; break;
				case 3: label = "120"; break;
				case 4: label = "170"; break;
				case 5: label = "240"; break;
				case 6: label = "330"; break;
				case 7: label = "460"; break;
				case 8: label = "660"; break;
				case 9: label = "920"; break;
				case 10: label = "1.2kHz"; break;
				case 11: label = "1.7"; break;
				case 12: label = "2.4"; break;
				case 13: label = "3.6"; break;
				case 14: label = "5"; break;
				case 15: label = "7"; break;
				case 16: label = "10"; break;
				case 17: label = "13"; break;
				case 18: label = "15"; break;
				case 19: label = "18.5"; break;
			}
			g.drawString(label, (int)(dx*i) + 16, bounds.height - 5);
		}
		for(int i=0; i<5; i++) {
			if(i>0) g.drawLine(16, (int)(sp*i), bounds.width, (int)(sp*i));
			switch(i) {
				case 0: label = "20dB"; break;
				case 1: label = "10"; break;
				case 2: label = "0"; break;
				case 3: label = "-10"; break;
				case 4: label = "-20"; break;
			}
			// The top label moves 10 pixels down to stay inside the panel; the rest are
			// right-aligned by 4 pixels per character short of 3, so "0" starts at x 10 and "-10"
			// at x 2.
			if(i==0) g.drawString(label, 2, (int)(sp*i) + 10);
			else g.drawString(label, 2+((3-label.length())<<2), (int)(sp*i) + 5);
		}		
		g.setColor(Color.yellow);
		for(int i=0; i<3; i++) {
			bandGains[i] = dialog.effect.getBandGain(i);
			bandFrequencies[i] = dialog.effect.getBandFrequency(i);
		}
		// sort bands in increasing numeric order (bubble sort)
		boolean sorted = false;
		while(sorted == false) {
			sorted = true;
			for(int i=0; i<2; i++) {
				// Gains swap with their frequencies so each pair stays together.
				if(bandFrequencies[i] > bandFrequencies[i+1]) {
					float tempf = bandFrequencies[i];
					bandFrequencies[i] = bandFrequencies[i+1];
					bandFrequencies[i+1] = tempf;
					tempf = bandGains[i];
					bandGains[i] = bandGains[i+1];
					bandGains[i+1] = tempf;
					sorted = false;
				}
			}
		}
		// lastm is the y of the level reached so far, lastmg the corner radius to skip at the
		// start of the next horizontal run, and maxY the plot height above the label strip.
		float last = 0, lastFreq = 0, lastm = (bounds.height - 16)/2,
			  now, maxY = bounds.height - 16;
		boolean first = true;
		int lastmg = 0;
		for(int i=0; i<3; i++) {
			// Gain maps linearly onto the plot height: 20 dB gives 0, 0 dB gives maxY/2, -20 dB
			// gives maxY.
			float dby = (maxY*(40-(bandGains[i]+20))/40);
			float dbx;
			// Each branch picks the column whose edge frequencies bracket the band and
			// interpolates inside it; with dx 20, 1000 Hz lies between 920 and 1200, giving 9*20 +
			// 20*80/280, about 185.7, drawn at x 201 after the margin.
			if((now = bandFrequencies[i]) < 50.0f) dbx = dx*now/50.0f;
			else if(now < 80.0f) dbx = dx+dx*(now-50.0f)/30.0f;
			else if(now < 120.0f) dbx = 2*dx+dx*(now-80.0f)/40.0f;
			else if(now < 170.0f) dbx = 3*dx+dx*(now-120.0f)/50.0f;
			else if(now < 240.0f) dbx = 4*dx+dx*(now-170.0f)/70.0f;
			else if(now < 330.0f) dbx = 5*dx+dx*(now-240.0f)/90.0f;
			else if(now < 460.0f) dbx = 6*dx+dx*(now-330.0f)/130.0f;
			else if(now < 660.0f) dbx = 7*dx+dx*(now-460.0f)/200.0f;
			else if(now < 920.0f) dbx = 8*dx+dx*(now-660.0f)/260.0f;
			else if(now < 1200.0f) dbx = 9*dx+dx*(now-920.0f)/280.0f;
			else if(now < 1700.0f) dbx = 10*dx+dx*(now-1200.0f)/500.0f;
			else if(now < 2400.0f) dbx = 11*dx+dx*(now-1700.0f)/700.0f;
			else if(now < 3600.0f) dbx = 12*dx+dx*(now-2400.0f)/1200.0f;
			else if(now < 5000.0f) dbx = 13*dx+dx*(now-3600.0f)/1400.0f;
			else if(now < 7000.0f) dbx = 14*dx+dx*(now-5000.0f)/2000.0f;
			else if(now < 10000.0f) dbx = 15*dx+dx*(now-7000.0f)/3000.0f;
			else if(now < 13000.0f) dbx = 16*dx+dx*(now-10000.0f)/3000.0f;
			else if(now < 15000.0f) dbx = 17*dx+dx*(now-13000.0f)/2000.0f;
			else if(now < 18500.0f) dbx = 18*dx+dx*(now-15000.0f)/3500.0f;
			else dbx = 19*dx+dx*(now-18500.0f)/3600.0f;
			// x position halfway (in frequency) between the previous band and this one
			float dbm = lastFreq + (now-lastFreq)/2;
			// Same mapping for the midpoint; for the first band lastFreq is 0, so a 1000 Hz band
			// steps at 500 Hz, 7*20 + 20*40/200 = 144 with dx 20.
			if(dbm < 50.0f) dbm = dbm*dx/50.0f;
			else if(dbm < 80.0f) dbm = dx+dx*(dbm-50.0f)/30.0f;
			else if(dbm < 120.0f) dbm = 2*dx+dx*(dbm-80.0f)/40.0f;
			else if(dbm < 170.0f) dbm = 3*dx+dx*(dbm-120.0f)/50.0f;
			else if(dbm < 240.0f) dbm = 4*dx+dx*(dbm-170.0f)/70.0f;
			else if(dbm < 330.0f) dbm = 5*dx+dx*(dbm-240.0f)/90.0f;
			else if(dbm < 460.0f) dbm = 6*dx+dx*(dbm-330.0f)/130.0f;
			else if(dbm < 660.0f) dbm = 7*dx+dx*(dbm-460.0f)/200.0f;
			else if(dbm < 920.0f) dbm = 8*dx+dx*(dbm-660.0f)/260.0f;
			else if(dbm < 1200.0f) dbm = 9*dx+dx*(dbm-920.0f)/280.0f;
			else if(dbm < 1700.0f) dbm = 10*dx+dx*(dbm-1200.0f)/500.0f;
			else if(dbm < 2400.0f) dbm = 11*dx+dx*(dbm-1700.0f)/700.0f;
			else if(dbm < 3600.0f) dbm = 12*dx+dx*(dbm-2400.0f)/1200.0f;
			else if(dbm < 5000.0f) dbm = 13*dx+dx*(dbm-3600.0f)/1400.0f;
			else if(dbm < 7000.0f) dbm = 14*dx+dx*(dbm-5000.0f)/2000.0f;
			else if(dbm < 10000.0f) dbm = 15*dx+dx*(dbm-7000.0f)/3000.0f;
			else if(dbm < 13000.0f) dbm = 16*dx+dx*(dbm-10000.0f)/3000.0f;
			else if(dbm < 15000.0f) dbm = 17*dx+dx*(dbm-13000.0f)/2000.0f;
			else if(dbm < 18500.0f) dbm = 18*dx+dx*(dbm-15000.0f)/3500.0f;
			else dbm = 19*dx+dx*(dbm-18500.0f)/3600.0f;
			// center of box
			g.fillOval((int)(dbx)+16-4,(int)(dby)-3,8,6);
			// The first band starts the running level at its own level, so the line begins flat
			// from the margin and the first step has radius 0.
			if(first == true) {
				first = false;
				lastm = dby;
			}
			// corner radius
			int radius = (int)Math.min(10.0f, Math.abs(lastm-dby)/2.0f);
			// horizontal
			g.drawLine((int)last+16 + lastmg, (int)lastm, (int)dbm+16 - radius, (int)lastm);
			// The next horizontal run starts at x dbm+16+radius, after this step's second corner
			// arc.
			lastmg = radius;
			// Screen y grows downward, so dby > lastm means this band's gain is below the previous
			// level.
			if(dby > lastm) {
				// line up corners
				drawCurveQuadrant(g, 1, (int)dbm+16 - radius, (int)lastm, (int)dbm+16);
				drawCurveQuadrant(g, 3, (int)dbm+16, (int)dby - radius, (int)dbm+16 + radius);
				g.drawLine((int)dbm + 16, (int)lastm + radius, (int)dbm + 16, (int)dby - radius);			
			} else {
				// line down corner
				drawCurveQuadrant(g, 4, (int)dbm+16 - radius, (int)lastm, (int)dbm+16);
				drawCurveQuadrant(g, 2, (int)dbm+16, (int)dby, (int)dbm+16 + radius);
				g.drawLine((int)dbm + 16, (int)lastm - radius, (int)dbm + 16, (int)dby + radius);
			}
			last = dbm;
			lastFreq = now;
			lastm = dby;
		}
		// After the last band the level runs on to the right edge.
		g.drawLine((int)last+16 + lastmg, (int)lastm, bounds.width, (int)lastm);
	}
	
	/**
	 * Plots 50 single-pixel points along nearly a quarter circle of radius w - x, angles stepping
	 * by PI/100 up to 49 PI/100. quadrant picks which corner is drawn and where (x, y) sits on it.
	 * With radius 0 every point lands on (x, y).
	 */
	private static void drawCurveQuadrant(Graphics g, int quadrant, int x, int y, int w) {
		final double TWOPI = 6.283185307179586;
		final double PI = 3.141592653589793;
		int n;
		float max = w - x;
		int i;
		if(quadrant == 3) {
			// right side of left facing curve
			n = 50;
			for(i=0; i<n; i++) g.drawLine(x + (int)((1-Math.cos(TWOPI-PI*i/100.0))*max),
										  y + (int)(Math.abs(Math.sin(TWOPI-PI*i/100.0))*max),
										  x + (int)((1-Math.cos(TWOPI-PI*i/100.0))*max),
										  y + (int)(Math.abs(Math.sin(TWOPI-PI*i/100.0))*max));
		} else if(quadrant == 2) {
			// left side of right facing curve
			n = 50;
			for(i=0; i<n; i++) {
				g.drawLine(x + (int)((1-Math.cos(TWOPI-PI*i/100.0))*max),
						   y + (int)((1-Math.abs(Math.sin(TWOPI-PI*i/100.0)))*max),
						   x + (int)((1-Math.cos(TWOPI-PI*i/100.0))*max),
						   y + (int)((1-Math.abs(Math.sin(TWOPI-PI*i/100.0)))*max));
			}
		} else if(quadrant == 4) {
			// left side of right facing curve
			n = 50;
			for(i=0; i<n; i++) {
				g.drawLine(x - (int)(Math.cos(3*TWOPI/4-PI*i/100.0)*max),
						   y - (int)((1-Math.abs(Math.sin(3*TWOPI/4-PI*i/100.0)))*max),
						   x - (int)(Math.cos(3*TWOPI/4-PI*i/100.0)*max),
						   y - (int)((1-Math.abs(Math.sin(3*TWOPI/4-PI*i/100.0)))*max));
			}
		} else { // 1
			// right side of left facing curve
			n = 50;
			// quarter turn at float precision
			for(i=0; i<n; i++) {
				g.drawLine(x + (int)(Math.cos((float)(TWOPI/4)-PI*i/100.0)*max),
						   y + (int)((1-Math.abs(Math.sin((float)(TWOPI/4)-PI*i/100.0)))*max),
						   x + (int)(Math.cos((float)(TWOPI/4)-PI*i/100.0)*max),
						   y + (int)((1-Math.abs(Math.sin((float)(TWOPI/4)-PI*i/100.0)))*max));
			}
		}
	}
}
