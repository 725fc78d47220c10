/*
 * Opens the JavaHelp window on a worker thread: loads the help set through the class loader,
 * stores its broker in GartenexBase, shows it by clicking an unseen menu item, optionally starts a
 * HelpWatcher, then sets the window icon.
 */
package gartenex;

import java.awt.Image;
import java.awt.Window;
import java.net.URL;

import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.WindowPresentation;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import unnamed.HelpWatcher;

public class DisplayHelpThread implements Runnable {

	// -------- members -------- //

	/// Loaded from
	ClassLoader loader;

	/// Exit when the help window closes?
	boolean exitWhenClosed;

	// -------- methods -------- //

	/**
	 * Displays the help window
	 */
	public void run() {
		try {
			// The help window is shown by clicking a hidden menu item
			final JMenuItem menuItem;

			String helpSetFile = "Master.hs";

			URL url = loader.getResource(helpSetFile);

			final HelpSet helpSet = new HelpSet(null, url);
			HelpBroker broker = helpSet.createHelpBroker();
			GartenexBase.setHelpBroker(broker);

			menuItem = new JMenuItem();
			menuItem.addActionListener(new CSH.DisplayHelpFromSource(GartenexBase.getHelpBroker()));
			menuItem.doClick();
			// Drops the listener added above, which is the item's only one, once the click has
			// fired it.
			menuItem.removeActionListener(menuItem.getActionListeners()[0]);

			if (exitWhenClosed) {
				final HelpWatcher hw = new HelpWatcher();
				hw.broker = GartenexBase.getHelpBroker();

				final Thread p = new Thread(hw);
				p.start();
			}

			DefaultHelpBroker helpBroker = (DefaultHelpBroker) GartenexBase.getHelpBroker();
			WindowPresentation wp = helpBroker.getWindowPresentation();
			Window window = wp.getHelpWindow();

			// A help window that is not a JFrame fails the cast and, like any failure here, shows
			// the same error dialog.
			Image icon = new ImageIcon(getClass().getResource("/gartenex/res/ApplicationIcon.jpg")).getImage();
			((JFrame) window).setIconImage(icon);

		}
		// help files could not be found. prompt the user
		catch (Exception ex) {
			JOptionPane.showMessageDialog(null, "Cannot find help file", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
