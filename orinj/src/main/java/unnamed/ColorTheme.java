/*
 * Holds the program's fixed colour palette and recolours images pixel by pixel. The palette is a
 * set of static Color fields read through getters; only cream and background change at run time,
 * when applyTheme reads lightLook. Six pairs of int arrays (rust, tan, charcoal, grey, maroon,
 * rose) each describe a darker "Key" and a lighter "Alt" RGB value. The remap methods swap pixels
 * between these values in place: between levels, between families, or between light and dark sets.
 * brightenRegion and darkenRegion shift every channel of a rectangle by a fixed step.
 */
package unnamed;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public final class ColorTheme {

	/**
	 * Only applyTheme reads this flag, so a change takes effect at the next applyTheme call, not
	 * straight away.
	 */
	public static boolean lightLook = true;
	
	private static final Color grayBlue = new Color(130, 133, 140);
	private static final Color brownDeep = new Color(99, 66, 33);
	private static final Color brown = new Color(126, 84, 42);
	private static final Color charcoal = new Color(30,30,30);
	private static final Color darkGray = new Color(60, 60, 60);
	private static final Color maroonDeep = new Color(90, 30, 30);
	private static final Color maroon = new Color(120, 30, 30);
	private static final Color amber = new Color(200, 144, 56);
	private static final Color gold = new Color(225, 162, 63);
	private static final Color gray = new Color(110,110,110);
	private static final Color lightGray = new Color(140,140,140);
	private static final Color dustyRose = new Color(140,110,110);
	private static final Color paleRose = new Color(170,140,140);
	private static final Color umber = new Color (68, 65, 62);
	private static final Color darkUmber = new Color(38,35,32);
	private static final Color blackGray = new Color(30,30,30);
	private static final Color dimGray = new Color(50,50,50);
	private static final Color mintGreen = new Color(100, 160, 100);
	private static final Color oliveYellow = new Color(160, 160, 100);
	private static final Color dustyRed = new Color(160, 100, 100);
	private static final Color brightGreen = new Color(100, 240, 100);
	private static final Color brightYellow = new Color(240, 240, 100);
	private static final Color brightRed = new Color(240, 100, 100);
	/**
	 * These three are not final; applyTheme can set cream to the same object as peach.
	 */
	private static Color orangeSand = new Color(239, 184, 101);
	private static Color peach = new Color(250, 200, 140);
	private static Color cream = new Color(239, 234, 214);
	/**
	 * Stays null until applyTheme has run at least once, so getBackground returns null before that
	 * call.
	 */
	private static Color background = null;
	private static final Color sage = new Color(100,103,92);
	private static final Color paleYellow = new Color(240,231,108);
	private static final Color yellow = new Color(254,241,47);
	private static final Color orange = new Color(255,128,3);
	
	/**
	 * Each array holds red, green and blue already shifted into their ARGB bit places, e.g.
	 * rustKey is {99<<16, 66<<8, 33}. A pixel channel masked with 0x00FF0000, 0x0000FF00 or
	 * 0x000000FF can then be compared directly, and the three entries OR together into a 24-bit
	 * RGB value. rustKey and rustAlt carry the same RGB as brownDeep and brown.
	 */
	private static final int[] rustKey = {99 * 0x010000, 66 * 0x0100, 33};
	private static final int[] rustAlt = {126 * 0x010000, 84 * 0x0100, 42};
	private static final int[] charcoalKey = {30 * 0x010000, 30 * 0x0100, 30};
	private static final int[] charcoalAlt = {60 * 0x010000, 60 * 0x0100, 60};
	private static final int[] maroonKey = {90 * 0x010000, 30 * 0x0100, 30};
	private static final int[] maroonAlt = {120 * 0x010000, 60 * 0x0100, 60};
	private static final int[] tanKey = {200 * 0x010000, 144 * 0x0100, 56};
	private static final int[] tanAlt = {225 * 0x010000, 162 * 0x0100, 63};
	private static final int[] greyKey = {110 * 0x010000, 110 * 0x0100, 110};
	private static final int[] greyAlt = {140 * 0x010000, 140 * 0x0100, 140};
	private static final int[] roseKey = {140 * 0x010000, 110 * 0x0100, 110};
	private static final int[] roseAlt = {170 * 0x010000, 140 * 0x0100, 140};
	
	/**
	 * Chooses the background for the current lightLook: (244,243,226) when light, otherwise
	 * (130,133,140), which is the same RGB as grayBlue. A new Color is built on each call.
	 */
	public static void applyTheme() {
		if(lightLook) background = new Color(244, 243, 226);
		else background = new Color(130, 133, 140);
		// The swap only goes one way: once cream points at peach, a later call with lightLook true
		// does not restore the first cream value, because nothing in this class assigns it again.
		if(!lightLook) cream = peach;
	}
	
	public static Color getGrayBlue() {
		return grayBlue;
	}

	public static Color getBrownDeep() {
		return brownDeep;
	}

	public static Color getBrown() {
		return brown;
	}

	public static Color getCharcoal() {
		return charcoal;
	}

	public static Color getDarkGray() {
		return darkGray;
	}

	public static Color getMaroonDeep() {
		return maroonDeep;
	}

	public static Color getMaroon() {
		return maroon;
	}

	public static Color getAmber() {
		return amber;
	}

	public static Color getGray() {
		return gray;
	}

	public static Color getDustyRose() {
		return dustyRose;
	}

	public static Color getGold() {
		return gold;
	}

	public static Color getLightGray() {
		return lightGray;
	}

	public static Color getPaleRose() {
		return paleRose;
	}

	public static Color getUmber() {
		return umber;
	}

	public static Color getDarkUmber() {
		return darkUmber;
	}

	public static Color getBlackGray() {
		return blackGray;
	}

	public static Color getDimGray() {
		return dimGray;
	}

	public static Color getMintGreen() {
		return mintGreen;
	}

	public static Color getOliveYellow() {
		return oliveYellow;
	}

	public static Color getDustyRed() {
		return dustyRed;
	}

	public static Color getBrightGreen() {
		return brightGreen;
	}

	public static Color getBrightYellow() {
		return brightYellow;
	}

	public static Color getBrightRed() {
		return brightRed;
	}

	/**
	 * Returns whatever applyTheme last left in cream, which is peach after any call made while
	 * lightLook was false.
	 */
	public static Color getCream() {
		return cream;
	}

	public static Color getOrangeSand() {
		return orangeSand;
	}

	public static Color getPeach() {
		return peach;
	}
	
	/**
	 * Null until applyTheme has been called.
	 */
	public static Color getBackground() {
		return background;
	}
	
	public static Color getSage() {
		return sage;
	}
	
	public static Color getPaleYellow() {
		return paleYellow;
	}
	
	public static Color getYellow() {
		return yellow;
	}
	
	public static Color getOrange() {
		return orange;
	}
	
	/**
	 * Lifts each of the six Key colours to its own Alt colour across the whole image, editing it
	 * in place. Pixels of any other colour are left as they are. For example, ARGB 0xFF634221
	 * (99,66,33, rustKey) becomes 0xFF7E542A (126,84,42, rustAlt).
	 */
	public static void remapPalette(BufferedImage img) {
		int w = img.getWidth();
		int h = img.getHeight();
		for(int x = 0;x < w;x++) {
			for(int y = 0; y < h;y++) {
				// getRGB gives the pixel as a packed ARGB int in the default sRGB model, whatever
				// the image's own type.
				int color = img.getRGB(x, y);
				// All three channels must match exactly; a colour that is off by one in any
				// channel, such as an anti-aliased edge, is not remapped.
				if((color & 0x00FF0000) == rustKey[0] && (color & 0x0000FF00) == rustKey[1] && (color & 0x000000FF) == rustKey[2])
				{
					// The pixel's own alpha byte is kept, so transparency survives the
					// recolouring.
					img.setRGB(x, y, (color & 0xFF000000) | rustAlt[0] | rustAlt[1] | rustAlt[2]);
				}else if((color & 0x00FF0000) == tanKey[0] && (color & 0x0000FF00) == tanKey[1] && (color & 0x000000FF) == tanKey[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | tanAlt[0] | tanAlt[1] | tanAlt[2]);
				}else if((color & 0x00FF0000) == charcoalKey[0] && (color & 0x0000FF00) == charcoalKey[1] && (color & 0x000000FF) == charcoalKey[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | charcoalAlt[0] | charcoalAlt[1] | charcoalAlt[2]);
				}else if((color & 0x00FF0000) == greyKey[0] && (color & 0x0000FF00) == greyKey[1] && (color & 0x000000FF) == greyKey[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | greyAlt[0] | greyAlt[1] | greyAlt[2]);
				}else if((color & 0x00FF0000) == maroonKey[0] && (color & 0x0000FF00) == maroonKey[1] && (color & 0x000000FF) == maroonKey[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | maroonAlt[0] | maroonAlt[1] | maroonAlt[2]);
				}else if((color & 0x00FF0000) == roseKey[0] && (color & 0x0000FF00) == roseKey[1] && (color & 0x000000FF) == roseKey[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | roseAlt[0] | roseAlt[1] | roseAlt[2]);
				}
			}
		}
	}
	/**
	 * Undoes remapPalette: each Alt colour goes back to its Key colour. Pixels already at a Key
	 * colour are left unchanged, so a pixel that was Alt before remapPalette also comes out as
	 * Key.
	 */
	public static void remapPaletteReverse(BufferedImage img) {
		int w = img.getWidth();
		int h = img.getHeight();
		for(int x = 0;x < w;x++) {
			for(int y = 0; y < h;y++) {
				int color = img.getRGB(x, y);
				if((color & 0x00FF0000) == rustAlt[0] && (color & 0x0000FF00) == rustAlt[1] && (color & 0x000000FF) == rustAlt[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | rustKey[0] | rustKey[1] | rustKey[2]);
				}else if((color & 0x00FF0000) == tanAlt[0] && (color & 0x0000FF00) == tanAlt[1] && (color & 0x000000FF) == tanAlt[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | tanKey[0] | tanKey[1] | tanKey[2]);
				}else if((color & 0x00FF0000) == charcoalAlt[0] && (color & 0x0000FF00) == charcoalAlt[1] && (color & 0x000000FF) == charcoalAlt[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | charcoalKey[0] | charcoalKey[1] | charcoalKey[2]);
				}else if((color & 0x00FF0000) == greyAlt[0] && (color & 0x0000FF00) == greyAlt[1] && (color & 0x000000FF) == greyAlt[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | greyKey[0] | greyKey[1] | greyKey[2]);
				}else if((color & 0x00FF0000) == maroonAlt[0] && (color & 0x0000FF00) == maroonAlt[1] && (color & 0x000000FF) == maroonAlt[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | maroonKey[0] | maroonKey[1] | maroonKey[2]);
				}else if((color & 0x00FF0000) == roseAlt[0] && (color & 0x0000FF00) == roseAlt[1] && (color & 0x000000FF) == roseAlt[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | roseKey[0] | roseKey[1] | roseKey[2]);
				}
			}
		}
	}
	/**
	 * Turns the warm families into the neutral ones while keeping the level. Rust and maroon
	 * become charcoal, and tan and rose become grey. Alt stays Alt and Key stays Key, e.g.
	 * (200,144,56) tanKey becomes (110,110,110) greyKey.
	 */
	public static void remapPaletteThird(BufferedImage img) {
		int w = img.getWidth();
		int h = img.getHeight();
		for(int x = 0;x < w;x++) {
			for(int y = 0; y < h;y++) {
				int color = img.getRGB(x, y);
				// The eight targets are all distinct colours, and each pixel is rewritten at most
				// once per pass. Because of that, the order of these tests does not change the
				// result.
				if((color & 0x00FF0000) == rustAlt[0] && (color & 0x0000FF00) == rustAlt[1] && (color & 0x000000FF) == rustAlt[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | charcoalAlt[0] | charcoalAlt[1] | charcoalAlt[2]);
				}else if((color & 0x00FF0000) == tanAlt[0] && (color & 0x0000FF00) == tanAlt[1] && (color & 0x000000FF) == tanAlt[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | greyAlt[0] | greyAlt[1] | greyAlt[2]);
				}else if((color & 0x00FF0000) == rustKey[0] && (color & 0x0000FF00) == rustKey[1] && (color & 0x000000FF) == rustKey[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | charcoalKey[0] | charcoalKey[1] | charcoalKey[2]);
				}else if((color & 0x00FF0000) == tanKey[0] && (color & 0x0000FF00) == tanKey[1] && (color & 0x000000FF) == tanKey[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | greyKey[0] | greyKey[1] | greyKey[2]);
				}else if((color & 0x00FF0000) == maroonAlt[0] && (color & 0x0000FF00) == maroonAlt[1] && (color & 0x000000FF) == maroonAlt[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | charcoalAlt[0] | charcoalAlt[1] | charcoalAlt[2]);
				}else if((color & 0x00FF0000) == roseAlt[0] && (color & 0x0000FF00) == roseAlt[1] && (color & 0x000000FF) == roseAlt[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | greyAlt[0] | greyAlt[1] | greyAlt[2]);
				}else if((color & 0x00FF0000) == maroonKey[0] && (color & 0x0000FF00) == maroonKey[1] && (color & 0x000000FF) == maroonKey[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | charcoalKey[0] | charcoalKey[1] | charcoalKey[2]);
				}else if((color & 0x00FF0000) == roseKey[0] && (color & 0x0000FF00) == roseKey[1] && (color & 0x000000FF) == roseKey[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | greyKey[0] | greyKey[1] | greyKey[2]);
				}
			}
		}
	}
	/**
	 * Maps the neutral families onto a warm set chosen by dark, keeping the level. With dark true,
	 * charcoal becomes maroon and grey becomes rose; otherwise charcoal becomes rust and grey
	 * becomes tan. Other colours, including pixels already in a warm family, are untouched.
	 */
	public static void remapPaletteByMode(BufferedImage img, boolean dark) {
		int w = img.getWidth();
		int h = img.getHeight();
		for(int x = 0;x < w;x++) {
			for(int y = 0; y < h;y++) {
				int color = img.getRGB(x, y);
				if(dark) {
					if((color & 0x00FF0000) == charcoalAlt[0] && (color & 0x0000FF00) == charcoalAlt[1] && (color & 0x000000FF) == charcoalAlt[2])
					{
						img.setRGB(x, y, (color & 0xFF000000) | maroonAlt[0] | maroonAlt[1] | maroonAlt[2]);
					}else if((color & 0x00FF0000) == greyAlt[0] && (color & 0x0000FF00) == greyAlt[1] && (color & 0x000000FF) == greyAlt[2])
					{
						img.setRGB(x, y, (color & 0xFF000000) | roseAlt[0] | roseAlt[1] | roseAlt[2]);
					}else if((color & 0x00FF0000) == charcoalKey[0] && (color & 0x0000FF00) == charcoalKey[1] && (color & 0x000000FF) == charcoalKey[2])
					{
						img.setRGB(x, y, (color & 0xFF000000) | maroonKey[0] | maroonKey[1] | maroonKey[2]);
					}else if((color & 0x00FF0000) == greyKey[0] && (color & 0x0000FF00) == greyKey[1] && (color & 0x000000FF) == greyKey[2])
					{
						img.setRGB(x, y, (color & 0xFF000000) | roseKey[0] | roseKey[1] | roseKey[2]);
					}
				}else {
					if((color & 0x00FF0000) == charcoalAlt[0] && (color & 0x0000FF00) == charcoalAlt[1] && (color & 0x000000FF) == charcoalAlt[2])
					{
						img.setRGB(x, y, (color & 0xFF000000) | rustAlt[0] | rustAlt[1] | rustAlt[2]);
					}else if((color & 0x00FF0000) == greyAlt[0] && (color & 0x0000FF00) == greyAlt[1] && (color & 0x000000FF) == greyAlt[2])
					{
						img.setRGB(x, y, (color & 0xFF000000) | tanAlt[0] | tanAlt[1] | tanAlt[2]);
					}else if((color & 0x00FF0000) == charcoalKey[0] && (color & 0x0000FF00) == charcoalKey[1] && (color & 0x000000FF) == charcoalKey[2])
					{
						img.setRGB(x, y, (color & 0xFF000000) | rustKey[0] | rustKey[1] | rustKey[2]);
					}else if((color & 0x00FF0000) == greyKey[0] && (color & 0x0000FF00) == greyKey[1] && (color & 0x000000FF) == greyKey[2])
					{
						img.setRGB(x, y, (color & 0xFF000000) | tanKey[0] | tanKey[1] | tanKey[2]);
					}
				}
			}
		}
	}
	/**
	 * Swaps the two warm sets in both directions in one pass. Rust trades with maroon and tan
	 * trades with rose, at each level.
	 */
	public static void remapPaletteFourth(BufferedImage img) {
		int w = img.getWidth();
		int h = img.getHeight();
		for(int x = 0;x < w;x++) {
			for(int y = 0; y < h;y++) {
				int color = img.getRGB(x, y);
				// The else-if chain rewrites each pixel at most once, so a rust pixel turned
				// maroon is not turned back by the later maroon test. Calling this method twice
				// restores the image.
				if((color & 0x00FF0000) == rustAlt[0] && (color & 0x0000FF00) == rustAlt[1] && (color & 0x000000FF) == rustAlt[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | maroonAlt[0] | maroonAlt[1] | maroonAlt[2]);
				}else if((color & 0x00FF0000) == tanAlt[0] && (color & 0x0000FF00) == tanAlt[1] && (color & 0x000000FF) == tanAlt[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | roseAlt[0] | roseAlt[1] | roseAlt[2]);
				}else if((color & 0x00FF0000) == rustKey[0] && (color & 0x0000FF00) == rustKey[1] && (color & 0x000000FF) == rustKey[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | maroonKey[0] | maroonKey[1] | maroonKey[2]);
				}else if((color & 0x00FF0000) == tanKey[0] && (color & 0x0000FF00) == tanKey[1] && (color & 0x000000FF) == tanKey[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | roseKey[0] | roseKey[1] | roseKey[2]);
				}else if((color & 0x00FF0000) == maroonAlt[0] && (color & 0x0000FF00) == maroonAlt[1] && (color & 0x000000FF) == maroonAlt[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | rustAlt[0] | rustAlt[1] | rustAlt[2]);
				}else if((color & 0x00FF0000) == roseAlt[0] && (color & 0x0000FF00) == roseAlt[1] && (color & 0x000000FF) == roseAlt[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | tanAlt[0] | tanAlt[1] | tanAlt[2]);
				}else if((color & 0x00FF0000) == maroonKey[0] && (color & 0x0000FF00) == maroonKey[1] && (color & 0x000000FF) == maroonKey[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | rustKey[0] | rustKey[1] | rustKey[2]);
				}else if((color & 0x00FF0000) == roseKey[0] && (color & 0x0000FF00) == roseKey[1] && (color & 0x000000FF) == roseKey[2])
				{
					img.setRGB(x, y, (color & 0xFF000000) | tanKey[0] | tanKey[1] | tanKey[2]);
				}
			}
		}
	}
	/**
	 * Adds 30 to each of red, green and blue within the region, clamped at 255, and keeps alpha.
	 * For example, (240,100,10) becomes (255,130,40).
	 */
	public static void brightenRegion(BufferedImage img, Rectangle region) {
		try {
			// Only the right and bottom edges are clipped to the image; the loop starts at the
			// region's own x and y. This means the origin must lie at or beyond 0,0 for getRGB to
			// accept it.
			for(int x = (int) region.getX(); x < region.getX() + region.width && x < img.getWidth();x++) {
				for(int y = (int) region.getY();y < region.getY() + region.height && y < img.getHeight();y++) {
					int color = img.getRGB(x, y);
					// Each channel is pulled out with a shift and 0xFF mask, clamped, then shifted
					// back and ORed with the untouched alpha byte.
					img.setRGB(x, y, (color & 0xFF000000) | (Math.min(((color >> 16) & 0xFF) + 30, 255) << 16) | (Math.min(((color >> 8) & 0xFF) + 30, 255) << 8) | Math.min((color & 0xFF) + 30, 255));
				}
			}
		}catch (NullPointerException exe) {
			// a missing image or region leaves nothing to change
		}
	}
	/**
	 * Subtracts 30 from each colour channel within the region, clamped at 0, and keeps alpha. For
	 * example, (20,100,240) becomes (0,70,210). It has the same clipping and null handling as
	 * brightenRegion.
	 */
	public static void darkenRegion(BufferedImage img, Rectangle region) {
		try {
			for(int x = (int) region.getX(); x < region.getX() + region.width && x < img.getWidth();x++) {
				for(int y = (int) region.getY();y < region.getY() + region.height && y < img.getHeight();y++) {
					int color = img.getRGB(x, y);
					// Math.max keeps each channel from going negative, which would otherwise spill
					// sign bits into the other channels when shifted and ORed.
					img.setRGB(x, y, (color & 0xFF000000) | (Math.max(((color >> 16) & 0xFF) - 30, 0) << 16) | (Math.max(((color >> 8) & 0xFF) - 30, 0) << 8) | Math.max((color & 0xFF) - 30, 0));
				}
			}
		}catch (NullPointerException exe) {
			// a missing image or region leaves nothing to change
		}
	}

}
