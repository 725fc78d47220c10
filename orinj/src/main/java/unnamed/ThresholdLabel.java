/*
 * Tick label for NoiseGateDialog's threshold slider, in the Arial9 font, white unless macOS or
 * light look is set.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

public final class ThresholdLabel extends JLabel
{
	public ThresholdLabel(NoiseGateDialog ngd, String s)
	{
		super(s);
		this.setFont(Fonts.getArial9());
		if(!(DisplayOptions.macOS || ColorTheme.lightLook))
			this.setForeground(Color.white);
	}
}
