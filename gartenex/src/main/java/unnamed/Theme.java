/*
 * Holds the application's palette as static Color constants and exposes some of them as theme
 * roles through static getters. applyTheme must run before getFrameColor is used, since frameColor
 * stays null until then. applyTheme picks the frame color from the lightTheme flag and, only for
 * the dark theme, replaces the background with altColor. The class keeps no per-instance state, so
 * all callers share one theme.
 */
package unnamed;

import java.awt.Color;

public final class Theme {
    
	//Theme Color Definitions
	private final static Color  greyBlue        = new Color( 130, 133, 140 );
	private final static Color  lightYellow    = new Color( 239, 184, 101 );
	private final static Color  orange        = new Color( 250, 200, 140 );
	private final static Color  backYellow    = new Color( 239, 234, 214 );
	private final static Color  lightForest    = new Color( 100, 103, 92 );
	private final static Color  tan            = new Color( 140, 110, 110 );
	private final static Color  lightTan        = new Color( 170, 140, 140 );
	private final static Color  grey            = new Color( 68, 65, 62 );
	private final static Color  darkGrey        = new Color( 38, 35, 32 );
	private final static Color  backGrey        = new Color( 30, 30, 30 );
	private final static Color  frontGrey    = new Color( 50, 50, 50 );
	private final static Color  darkMustard    = new Color( 200, 144, 56 );
	private final static Color  lightMustard    = new Color( 225, 162, 63 );
	private final static Color  subtleGreen    = new Color( 100, 160, 100 );
	private final static Color  subtleYellow = new Color( 160, 160, 100 );
	private final static Color  subtleRed    = new Color( 160, 100, 100 );
	private final static Color  green        = new Color( 100, 240, 100 );
	private final static Color  yellow         = new Color( 240, 240, 100 );
	private final static Color  red             = new Color( 240, 100, 100 );
	private final static Color  forest         = new Color( 110, 110, 110 );
	private final static Color  pine         = new Color( 90, 30, 30 );
	private final static Color  mediumPine    = new Color( 120, 30, 30 );
	private final static Color  lightPine    = new Color( 99, 66, 33 );
	private final static Color  mediumLightPine    = new Color( 126, 84, 42 );
	private final static Color  darkestGrey    = new Color( 30, 30, 30 );
	private final static Color  dimGrey        = new Color( 60, 60, 60 );
	private final static Color  silver         = new Color( 140, 140, 140 );
	
	// Shifted red, green and blue parts of some theme colors
	private final static int[]  lightPineParts        = { 6488064, 16896, 33 };
	private final static int[]  mediumLightPineParts  = { 8257536, 21504, 42 };
	private final static int[]  darkestGreyParts      = { 1966080, 7680, 30 };
	private final static int[]  dimGreyParts          = { 3932160, 15360, 60 };
	private final static int[]  pineParts             = { 5898240, 7680, 30 };
	private final static int[]  dustyPineParts        = { 7864320, 15360, 60 };
	private final static int[]  darkMustardParts      = { 13107200, 36864, 56 };
	private final static int[]  lightMustardParts     = { 14745600, 41472, 63 };
	private final static int[]  forestParts           = { 7208960, 28160, 110 };
	private final static int[]  silverParts           = { 9175040, 35840, 140 };
	private final static int[]  tanParts              = { 9175040, 28160, 110 };
	private final static int[]  lightTanParts         = { 11141120, 35840, 140 };
	
	
	
	// Theme Color values:
	private static boolean lightTheme = true; //Make false for default dark theme
	/**
	 * Read only by applyTheme, and only when lightTheme is false.
	 */
	private static Color altColor = orange;
	
	//Theme Color assignments:
	private static Color backgroundColor = backYellow;
	/**
	 * Null until applyTheme runs, so calling getFrameColor before that returns null.
	 */
	private static Color frameColor = null;
	/**
	 * The remaining roles are fixed constants and do not depend on lightTheme.
	 */
	private final static Color buttonColor = lightForest;
	private final static Color selectedColor = new Color( 240, 231, 108 );
	private final static Color focusColor = new Color( 254, 241, 47 );
	private final static Color alertColor = new Color( 255, 128, 3 );
	
	/**
	 * Can be called repeatedly: frameColor is recomputed each time, but once the dark branch sets
	 * backgroundColor, nothing restores backYellow, because the light branch leaves the background
	 * untouched. With lightTheme true, frameColor becomes (244, 243, 226) and backgroundColor
	 * stays backYellow (239, 234, 214).
	 */
	public static void applyTheme(){
	    
		if (lightTheme) {
			frameColor = new Color(244, 243, 226);
		} else {
			frameColor = greyBlue;
		}

		// Kept as a separate check so that the light theme keeps the initial backYellow
		// background.
		if (!lightTheme) {
			backgroundColor = altColor;
		}
	}
	

	// Theme Color getters:
	public static Color getBackgroundColor() {
		// Returns backYellow unless applyTheme has run with the dark theme.
		return backgroundColor;
	}
	
	public static Color getFrameColor() {
		// Reflects the most recent applyTheme call.
		return frameColor;
	}
	
	public static Color getButtonColor() {
		return buttonColor;
	}
	
	public static Color getSelectedColor() {
		return selectedColor;
	}
	
	public static Color getFocusColor() {
		return focusColor;
	}
	
	public static Color getAlertColor() {
		return alertColor;
	}

}
