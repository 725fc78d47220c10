package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.io.File;
import java.nio.file.Path;

import javax.help.DefaultHelpBroker;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

import gartenex.GartenexBase;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The main window as Orinj's start makes it: view switching and File > New. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class MainFrameTest {
	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		Ui.start(home);
	}

	@Test
	@Order(1)
	void newAsksForTheFormatAndLeavesAnEmptySession() throws Exception {
		Session session = (Session)RampFunction.session;
		File file = Ui.tone(home, "silence.wav", 0, 1);
		WaveView wave = new WaveView((byte)0);
		assertTrue(wave.importAudio(file, -1.0f, -1));
		Ui.edt(() -> session.getWavePanel().tracks[0].addWave(wave));
		assertEquals(1, session.getWavePanel().tracks[0].getWaveCount());

		Ui.clickLater(((MainMenuBar4)menuBar()).getNewItem());
		AudioFormatDialog dialog = Ui.showing(AudioFormatDialog.class);
		Ui.press(dialog, "8-bit");
		Ui.press(dialog, "OK");
		Ui.edt(() -> {});
		assertEquals(8, session.getAudioTracks().getFormat().getSampleSizeInBits());
		assertEquals(0, session.getWavePanel().tracks[0].getWaveCount());
		assertNull(session.getCurrentFile());
		assertEquals("Orinj - Untitled", RampFunction.mainFrame.getTitle());
	}

	@Test
	@Order(2)
	void viewItemsSwitchAmongTheFourViews() throws Exception {
		Ui.click(((MainMenuBar4)menuBar()).getSingleWaveViewItem());
		assertInstanceOf(MainMenuBar3.class, menuBar());
		Ui.click(((MainMenuBar3)menuBar()).getLoopBuilderViewItem());
		assertInstanceOf(MainMenuBar.class, menuBar());
		Ui.click(((MainMenuBar)menuBar()).getMidiRollViewItem());
		assertInstanceOf(MainMenuBar2.class, menuBar());
		Ui.click(((MainMenuBar2)menuBar()).getMultitrackViewItem());
		assertInstanceOf(MainMenuBar4.class, menuBar());
	}

	@Test
	@Order(3)
	void buffersOpensAtTheSavedAudioBufferSizesAndOkKeepsThem() throws Exception {
		BufferPreferencesDialog dialog = buffers();
		assertEquals(192 * 1024, dialog.playAudioSpinner.getValue());
		assertEquals(192 * 1024, dialog.recordAudioSpinner.getValue());
		Ui.press(dialog, "OK");
		assertEquals(192 * 1024, RampFunction.preferences.maxMidiBytes);
		assertEquals(192 * 1024, RampFunction.preferences.maxLoopBytes);
	}

	@Test
	@Order(4)
	void recordOpensTheInputLineWithTheRecordingBufferSize() throws Exception {
		BufferPreferencesDialog dialog = buffers();
		Ui.edt(() -> {
			dialog.playAudioSpinner.setValue(8192);
			dialog.recordAudioSpinner.setValue(16384);
		});
		Ui.press(dialog, "OK");
		Session session = (Session)RampFunction.session;
		Ui.click(session.getTrackWindow().getTrack(0).getRecordButton());
		Ui.click(session.getMenuBar().getRecordItem());
		Mixer input = AudioSystem.getMixer(TrackMixer.getInputMixer(0));
		while (input.getTargetLines().length == 0) {
			Thread.sleep(100);
		}
		assertEquals(16384, ((DataLine)input.getTargetLines()[0]).getBufferSize());
		Ui.click(session.getMenuBar().getStopItem());
		while (session.getAudioTracks().isPlaying()) {
			Thread.sleep(100);
		}
	}

	@Test
	@Order(5)
	void helpShowsTheHelpWindowWithOrinjsIcon() throws Exception {
		Ui.click(((MainMenuBar4)menuBar()).getHelpItem());
		Image icon = new ImageIcon(MainFrame.class.getResource("/orange/gui/res/ApplicationIcon.jpg")).getImage();
		JFrame help = null;
		for (int i = 0; i < 150 && (help == null || help.getIconImage() != icon); i++) {
			Thread.sleep(100);
			help = GartenexBase.getHelpBroker() == null ? null : (JFrame)((DefaultHelpBroker)GartenexBase.getHelpBroker()).getWindowPresentation().getHelpWindow();
		}
		assertTrue(help.isShowing() && help.getIconImage() == icon);
		Ui.edt(help::dispose);
	}

	private static BufferPreferencesDialog buffers() throws Exception {
		Ui.clickLater(((MainMenuBar4)menuBar()).getBuffersItem());
		return Ui.showing(BufferPreferencesDialog.class);
	}

	private static JMenuBar menuBar() throws Exception {
		return Ui.get(RampFunction.mainFrame::getJMenuBar);
	}
}
