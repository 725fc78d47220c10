/*
 * Arial 9 tick label for the wet mix slider, with white text on dark, non-Mac themes.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

public final class PercentLabel extends JLabel {
	public PercentLabel(WetMixDialog dialog, String text) {
		super(text);
		this.setFont(Fonts.getArial9());
		if (!DisplayOptions.macOS && !ColorTheme.lightLook) {
			this.setForeground(Color.white);
		}
	}
}
