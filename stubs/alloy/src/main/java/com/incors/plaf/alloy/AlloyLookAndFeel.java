// Stand-in for the commercial Alloy look and feel (com.incors.plaf.alloy), which no registry serves.
// It is Swing's Metal look and feel coloured by an AlloyTheme. It checks no licence: properties are only stored.
package com.incors.plaf.alloy;

import java.awt.Frame;
import java.awt.Window;
import java.util.Properties;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel {
	private static final Properties PROPERTIES = new Properties();

	public AlloyLookAndFeel(AlloyTheme theme) {
		setCurrentTheme(theme);
	}

	public static void setProperty(String key, String value) {
		PROPERTIES.setProperty(key, value);
	}

	public static void updateAllUIs() {
		for (Frame frame : Frame.getFrames()) {
			SwingUtilities.updateComponentTreeUI(frame);
			for (Window window : frame.getOwnedWindows()) {
				SwingUtilities.updateComponentTreeUI(window);
			}
		}
	}

	public String getName() {
		return "Alloy";
	}

	public String getID() {
		return "Alloy";
	}
}
