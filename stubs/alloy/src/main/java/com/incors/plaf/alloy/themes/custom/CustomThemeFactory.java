// Stand-in for the commercial Alloy look and feel (com.incors.plaf.alloy), which no registry serves.
package com.incors.plaf.alloy.themes.custom;

import java.awt.Color;
import com.incors.plaf.alloy.AlloyTheme;

public class CustomThemeFactory {
	public static AlloyTheme createTheme(Color background, Color frame, Color button, Color selected, Color focus,
			Color alert) {
		return new AlloyTheme(background, frame, button, selected, focus, alert);
	}
}
