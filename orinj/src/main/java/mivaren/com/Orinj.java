/*
 * Starts the application. It flags Mac OS, loads preferences and applies the colour theme, then
 * shows a splash window. Off Mac, it installs an Alloy look and feel built from the theme colours.
 * It then opens the main frame and only afterwards disposes of the splash. The order matters: the
 * theme must exist before the Alloy theme reads its colours, and the look and feel must be set
 * before MainFrame is built so the frame picks it up.
 */
package mivaren.com;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.incors.plaf.alloy.themes.custom.CustomThemeFactory;

import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import unnamed.ColorTheme;
import unnamed.DisplayOptions;
import unnamed.MainFrame;
import unnamed.Preferences;
import unnamed.RampFunction;
import unnamed.SeededString;

/**
 * Application entry point. Checks the operating system, shows the splash
 * screen, sets up the look and feel and opens the main frame.
 */
public class Orinj {

	public static void main(String[] args) {
		String osName = System.getProperty("os.name"); //name of the operating system
		osName = osName.toLowerCase();
		
		// Either a Mac runtime property or an OS name containing "mac" counts. The resulting flag
		// later skips the whole Alloy setup.
		if (System.getProperty("mrj.version") != null || osName.indexOf("mac") >= 0) { // running on Mac OS
			System.setProperty("apple.laf.useScreenMenuBar", "true"); 
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Orinj");
			DisplayOptions.macOS = true;
		}
		
		// Preferences must be read before the theme, because ColorTheme takes its light or dark
		// choice from them before applyTheme runs.
		Preferences preferences = new Preferences();
		RampFunction.preferences = preferences;
		ColorTheme.lightLook = preferences.lightLook;
		ColorTheme.applyTheme();


		//Initialize splash screen 
		JFrame splash = new JFrame();
		splash.setUndecorated(true);
		splash.setLocationRelativeTo(null);
		splash.setIconImage(new ImageIcon(Orinj.class.getResource("/orange/gui/res/ApplicationIcon.jpg")).getImage());
		splash.setTitle("Orinj");
		JButton image = new JButton(new ImageIcon(Orinj.class.getResource("/orange/gui/res/Splash.jpg")));
		image.setBorder(null);
		splash.getContentPane().add(image);
		splash.setVisible(true);
		// The splash was centred by its corner while still unsized. The bounds are therefore
		// shifted 241 left and 181 up, clamped at 0 so the window never leaves the top-left screen
		// edge; for example, x 683 becomes 442. pack then sizes it to the image.
		Rectangle bounds = splash.getBounds();
		bounds.x = Math.max(0, bounds.x - 241); 
		bounds.y = Math.max(0, bounds.y - 181);
		splash.setBounds(bounds);
		splash.repaint(); 
		splash.pack();
		
	
	if (!DisplayOptions.macOS) { 
		// Sets an Alloy property whose name and value are both produced by SeededString from the
		// long arrays.
		AlloyLookAndFeel.setProperty((new SeededString(new long[] {
				   3278147076789518203L, 1317335503494041562L,
				   -2761847250401116329L, 4716571015234418013L,
				}).toString()), (new SeededString(new long[] {
				   -5962632387766347682L, -7015889049380346424L,
				   3165478686129865519L, 5410300920307789979L,
				   -3394756282746071761L,
				}).toString()));
			AlloyLookAndFeel.setProperty("alloy.isLookAndFeelFrameDecoration", "true");
			AlloyLookAndFeel.setProperty("alloy.frameButtonStyle", "modern");
	
			// If Alloy is rejected, the current look and feel stays in place and startup
			// continues.
			try {
				AlloyTheme alloyTheme = CustomThemeFactory.createTheme(
					ColorTheme.getCream(),
					ColorTheme.getBackground(),
					ColorTheme.getSage(),
					ColorTheme.getPaleYellow(),
					ColorTheme.getYellow(),
					ColorTheme.getOrange()
				);
				UIManager.setLookAndFeel(new AlloyLookAndFeel(alloyTheme));
				AlloyLookAndFeel.updateAllUIs();
				
			} catch (UnsupportedLookAndFeelException e) {
	
			}
			
			// Must come before MainFrame is created so the new frame uses look-and-feel window
			// decorations.
			JFrame.setDefaultLookAndFeelDecorated(true);
		} 
		
		MainFrame mainframe = new MainFrame();
		mainframe.setVisible(true);
		
		// Disposed only after the main frame is visible, so a window stays on screen throughout
		// startup.
		splash.dispose();
	}
	
}
