package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Label with the small font; its text is white unless the high contrast option or the dark theme is active.
 */
public final class StyledLabel extends JLabel {
	/**
	 * StyledLabel constructor, initializes a label and the widget's parameters.
	 * 
	 * @param ctr
	 *            the panel this label belongs to
	 * @param text
	 *            the text this label will display
	 */
	public StyledLabel(WaveEffectsPanel ctr, String text) {
		super(text);
		setFont(Fonts.getArial9());
		if ((!DisplayOptions.macOS) && !ColorTheme.lightLook)
			setForeground(Color.white);
	}
}
