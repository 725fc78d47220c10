package gartenex;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.themes.custom.CustomThemeFactory;

import javax.swing.UnsupportedLookAndFeelException;

import unnamed.ObfuscatedString;
import unnamed.Theme;

/** Native help for simple Java applications */
public class Gartenex {
	/** Main, displays help with no parameters */
	public static void main(String[] args) {
		// detect Mac OS X from the MRJ version or the OS name
		boolean onMacOSX = true;
		String os = System.getProperty("os.name");
		String osLower = os.toLowerCase();
		if (System.getProperty("mrj.version") != null) {
			onMacOSX = true;
		} else {
			onMacOSX = osLower.indexOf("mac") > -1;
		}
		// mac
		if (onMacOSX) {
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Orinj help");
		}

		if (!onMacOSX) {
			Theme.applyTheme();

			AlloyLookAndFeel.setProperty(new ObfuscatedString(new long[] { 3278147076789518203L, 1317335503494041562L,
					-2761847250401116329L, 4716571015234418013L }).toString(),
					new ObfuscatedString(new long[] { -5962632387766347682L, -7015889049380346424L,
							3165478686129865519L, 5410300920307789979L, -3394756282746071761L }).toString());
			AlloyLookAndFeel.setProperty("alloy.isLookAndFeelFrameDecoration", "true");
			AlloyLookAndFeel.setProperty("alloy.frameButtonStyle", "modern");
			try {
				// specify skins based on mode
				com.incors.plaf.alloy.AlloyTheme theme = CustomThemeFactory.createTheme(Theme.getBackgroundColor(),
						Theme.getFrameColor(), Theme.getButtonColor(), Theme.getSelectedColor(),
						Theme.getFocusColor(), Theme.getAlertColor());
				javax.swing.UIManager.setLookAndFeel(new com.incors.plaf.alloy.AlloyLookAndFeel(theme));
				com.incors.plaf.alloy.AlloyLookAndFeel.updateAllUIs();
			} catch (UnsupportedLookAndFeelException ilafe) {
				// treated as a nonfatal error
			}

			// tells Swing to use look and feel decoration for all JFrames and
			// JDialogs.
			javax.swing.JFrame.setDefaultLookAndFeelDecorated(true);
		}

		// load documentation, display it!
		displayHelp(ClassLoader.getSystemClassLoader(), true);
	}

	// -------- methods -------- //

	/**
	 * Displays help
	 *
	 * @param loader Loaded from here
	 * @param exitWhenClosed Exit this application when the help window is
	 *            closed?
	 */
	public static void displayHelp(ClassLoader loader, boolean exitWhenClosed) {

		final DisplayHelpThread dh = new DisplayHelpThread();
		dh.loader = loader;
		dh.exitWhenClosed = exitWhenClosed;
		if (exitWhenClosed) {
			dh.run();
		} else {
			final Thread p = new Thread(dh);
			p.start();
		}
	}
}
