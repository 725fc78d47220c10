package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import mivaren.com.Orinj;

/** Drives the program from the tests: its start, its menu items and its dialogs, on the Swing thread. */
final class Ui {
	private Ui() {
	}

	/** Starts Orinj as its main does, with the preferences and undo files in home. */
	static MainFrame start(Path home) {
		System.setProperty("user.home", home.toString());
		Orinj.main(new String[0]);
		return RampFunction.mainFrame;
	}

	/** Waits until a stopped playback has played out what it queued and closed its line, as a user hears it end. */
	static void playedOut() throws Exception {
		java.lang.reflect.Field playback = TrackMixer.class.getDeclaredField("playbackThread");
		playback.setAccessible(true);
		if (playback.get(null) != null) {
			((Thread)playback.get(null)).join();
		}
	}

	/** Whether some thread is in that method now (the class by its full name): work still going on off the EDT. */
	static boolean running(String className, String method) {
		return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
			.anyMatch(frame -> frame.getClassName().equals(className) && frame.getMethodName().equals(method));
	}

	static <T> T get(Callable<T> callable) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(callable.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	static void edt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	/** Clicks and waits until the click has been handled. */
	static void click(AbstractButton button) throws Exception {
		edt(button::doClick);
	}

	/** Clicks without waiting, for an item that opens a modal dialog. */
	static void clickLater(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Waits for a showing window of the type. */
	static <T extends Window> T showing(Class<T> type) throws Exception {
		while (true) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) {
					return type.cast(window);
				}
			}
			Thread.sleep(100);
		}
	}

	/** Waits for a showing dialog with the title (message boxes). */
	static Dialog showing(String title) throws Exception {
		while (true) {
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && window.isShowing() && title.equals(((Dialog)window).getTitle())) {
					return (Dialog)window;
				}
			}
			Thread.sleep(100);
		}
	}

	/** Clicks the button with the text in a showing window and waits until it is handled. */
	static void press(Window window, String text) throws Exception {
		click(find(window, text));
	}

	static AbstractButton find(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && text.equals(((AbstractButton)component).getText())) {
				return (AbstractButton)component;
			}
			if (component instanceof Container) {
				AbstractButton found = find((Container)component, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first component of the type in the container, or null. */
	static <T> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container)component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for a showing file chooser. */
	static JFileChooser chooser() throws Exception {
		while (true) {
			for (Window window : Window.getWindows()) {
				JFileChooser chooser = window.isShowing() ? find(window, JFileChooser.class) : null;
				if (chooser != null) {
					return chooser;
				}
			}
			Thread.sleep(100);
		}
	}

	/** Selects the file in the showing file chooser and approves it. */
	static void choose(File file) throws Exception {
		JFileChooser chooser = chooser();
		edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Writes a 16-bit stereo wave of a sine tone (hz 0: silence). */
	static File tone(Path dir, String name, double hz, double seconds) throws Exception {
		int frames = (int)(44100 * seconds);
		byte[] data = new byte[frames * 4];
		for (int i = 0; i < frames; i++) {
			short sample = (short)Math.round(16000 * Math.sin(2 * Math.PI * hz * i / 44100));
			for (int c = 0; c < 2; c++) {
				data[4 * i + 2 * c] = (byte)sample;
				data[4 * i + 2 * c + 1] = (byte)(sample >> 8);
			}
		}
		File file = dir.resolve(name).toFile();
		AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, frames), AudioFileFormat.Type.WAVE, file);
		return file;
	}
}
