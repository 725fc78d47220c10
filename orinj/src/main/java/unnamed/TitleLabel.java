/*
 * Label in a small Arial font, drawn white unless on macOS or with the light colour theme.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

public final class TitleLabel extends JLabel {
	public TitleLabel(DryWetDialog instr, String text) {
		super(text);
		setFont(Fonts.getArial9());		
		
		if (!(DisplayOptions.macOS) && !ColorTheme.lightLook) {
            setForeground(Color.white);
        }
	}
}
