// Stand-in for the commercial Alloy look and feel (com.incors.plaf.alloy), which no registry serves.
// A theme of six colours that AlloyLookAndFeel lays over Swing's Metal look and feel.
package com.incors.plaf.alloy;

import java.awt.Color;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class AlloyTheme extends DefaultMetalTheme {
	private final ColorUIResource background, frame, button, selected, focus, alert;

	public AlloyTheme(Color background, Color frame, Color button, Color selected, Color focus, Color alert) {
		this.background = new ColorUIResource(background);
		this.frame = new ColorUIResource(frame);
		this.button = new ColorUIResource(button);
		this.selected = new ColorUIResource(selected);
		this.focus = new ColorUIResource(focus);
		this.alert = new ColorUIResource(alert);
	}

	public String getName() {
		return "Alloy stand-in";
	}

	public ColorUIResource getControl() {
		return button;
	}

	public ColorUIResource getMenuBackground() {
		return background;
	}

	public ColorUIResource getWindowBackground() {
		return background;
	}

	protected ColorUIResource getPrimary1() {
		return frame;
	}

	protected ColorUIResource getPrimary2() {
		return focus;
	}

	protected ColorUIResource getPrimary3() {
		return selected;
	}

	protected ColorUIResource getSecondary3() {
		return background;
	}

	public ColorUIResource getWindowTitleBackground() {
		return frame;
	}

	public ColorUIResource getFocusColor() {
		return focus;
	}

	public ColorUIResource getHighlightedTextColor() {
		return alert;
	}
}
