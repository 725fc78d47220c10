package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import mivaren.com.Orinj;

/** The main window as Orinj's start makes it: view switching and File > New. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class MainFrameTest {
	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		System.setProperty("user.home", home.toString()); // preferences and undo files go there
		Orinj.main(new String[0]);
	}

	@Test
	@Order(1)
	void newAsksForTheFormatAndLeavesAnEmptySession() throws Exception {
		Session session = (Session)RampFunction.settings;
		File file = home.resolve("tone.wav").toFile();
		AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[44100 * 4]), format, 44100),
				AudioFileFormat.Type.WAVE, file);
		WaveView wave = new WaveView((byte)0);
		assertTrue(wave.importAudio(file, -1.0f, -1));
		edt(() -> session.getWavePanel().tracks[0].addWave(wave));
		assertEquals(1, session.getWavePanel().tracks[0].getWaveCount());

		SwingUtilities.invokeLater(((MainMenuBar4)menuBar()).getNewItem()::doClick);
		Window dialog = showing(AudioFormatDialog.class);
		edt(() -> {
			find(dialog, "8-bit").doClick();
			find(dialog, "OK").doClick();
		});
		edt(() -> {});
		assertEquals(8, session.getAudioTracks().getFormat().getSampleSizeInBits());
		assertEquals(0, session.getWavePanel().tracks[0].getWaveCount());
		assertNull(session.getCurrentFile());
		assertEquals("Orinj - Untitled", RampFunction.mainFrame.getTitle());
	}

	@Test
	@Order(2)
	void viewItemsSwitchAmongTheFourViews() throws Exception {
		click(((MainMenuBar4)menuBar()).getSingleWaveViewItem());
		assertInstanceOf(MainMenuBar3.class, menuBar());
		click(((MainMenuBar3)menuBar()).getLoopBuilderViewItem());
		assertInstanceOf(MainMenuBar.class, menuBar());
		click(((MainMenuBar)menuBar()).getMidiRollViewItem());
		assertInstanceOf(MainMenuBar2.class, menuBar());
		click(((MainMenuBar2)menuBar()).getMultitrackViewItem());
		assertInstanceOf(MainMenuBar4.class, menuBar());
	}

	private static JMenuBar menuBar() throws Exception {
		AtomicReference<JMenuBar> bar = new AtomicReference<>();
		edt(() -> bar.set(RampFunction.mainFrame.getJMenuBar()));
		return bar.get();
	}

	private static void click(AbstractButton item) throws Exception {
		edt(item::doClick);
	}

	private static void edt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	private static Window showing(Class<?> type) throws Exception {
		while (true) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) {
					return window;
				}
			}
			Thread.sleep(100);
		}
	}

	private static AbstractButton find(Container container, String text) {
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
}
