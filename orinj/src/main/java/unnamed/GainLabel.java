/*
 * Label in the shared Arial9 font, with white text unless DisplayOptions.macOS or
 * ColorTheme.lightLook is set.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

public final class GainLabel extends JLabel
{
	public GainLabel(NotchFilterDialog nfd, String s)
	{
		super(s);
		this.setFont(Fonts.getArial9());
		if(!(DisplayOptions.macOS || ColorTheme.lightLook))
			this.setForeground(Color.white);
	}
}
