package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntUnaryOperator;
import java.util.stream.IntStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The single wave view's jobs as a user drives them through its menus, on waves made here; what it writes is read back. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class WaveViewTest {
	@TempDir
	static Path home;
	static WaveEditPanel editor;
	static MainMenuBar3 menu;
	private static final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			e.printStackTrace();
			// left as they are: a closed wave's render thread, and a layout or reorder that walks the canvas while a task
			// shows its result there off the EDT (a child gone from under Container.getComponent)
			for (StackTraceElement at : e.getStackTrace()) {
				if (List.of("unnamed.WaveView.run", "unnamed.MixerLayout.layoutContainer", "java.awt.Container.getComponent")
						.contains(at.getClassName() + "." + at.getMethodName())) {
					return;
				}
			}
			uncaught.add(e);
		});
		System.setProperty("standin.sound.out", home.resolve("played.wav").toString());
		Ui.start(home);
		Ui.click(((MainMenuBar4)Ui.get(RampFunction.mainFrame::getJMenuBar)).getSingleWaveViewItem());
		menu = (MainMenuBar3)Ui.get(RampFunction.mainFrame::getJMenuBar);
		for (ActionListener listener : menu.getOpenItem().getActionListeners()) {
			if (listener instanceof WaveEditPanel) {
				editor = (WaveEditPanel)listener;
			}
		}
	}

	@AfterEach
	void nothingUncaught() {
		List<Throwable> seen = new Vector<>(uncaught);
		uncaught.clear();
		assertTrue(seen.isEmpty(), "uncaught: " + seen);
	}

	static void until(Callable<Boolean> condition) throws Exception {
		while (!Ui.get(condition)) {
			Thread.sleep(50);
		}
	}

	/** File > Open. */
	static void open(File file) throws Exception {
		Ui.clickLater(menu.getOpenItem());
		Ui.choose(file);
		until(() -> RampFunction.mainFrame.getTitle().equals("Orinj - " + file.getName()));
	}

	/** The file of the wave on the canvas. */
	static String shown() throws Exception {
		return Ui.get(() -> {
			WaveView wave = editor.getWaveView().getSelectedWave();
			return wave == null || wave.getWaveFile() == null ? null : wave.getWaveFile().getFileName();
		});
	}

	/** Waits until a task has put another wave than before on the canvas, closed its progress window and ended showing it. */
	static File shownAfter(String before) throws Exception {
		until(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof FrameProgressDialog && window.isShowing()) {
					return false;
				}
			}
			if (Ui.running("unnamed.MainFrame", "renderWave")) {	// off the EDT
				return false;
			}
			WaveView wave = editor.getWaveView().getSelectedWave();
			return wave != null && wave.getWaveFile() != null && !before.equals(wave.getWaveFile().getFileName());
		});
		return new File(shown());
	}

	/** The file of the output line opened last (played.wav, played-2.wav, ...). */
	static File lastPlayed() {
		int n = home.toFile().list((dir, name) -> name.startsWith("played")).length;
		return home.resolve(n == 1 ? "played.wav" : "played-" + n + ".wav").toFile();
	}

	/** A 16-bit stereo wave whose samples are left(i), right(i). */
	static File wave(String name, int frames, IntUnaryOperator left, IntUnaryOperator right) throws Exception {
		byte[] data = new byte[frames * 4];
		for (int i = 0; i < frames; i++) {
			int l = left.applyAsInt(i);
			int r = right.applyAsInt(i);
			data[4 * i] = (byte)l;
			data[4 * i + 1] = (byte)(l >> 8);
			data[4 * i + 2] = (byte)r;
			data[4 * i + 3] = (byte)(r >> 8);
		}
		File file = home.resolve(name).toFile();
		AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, frames), AudioFileFormat.Type.WAVE, file);
		return file;
	}

	/** Drags a selection over the wave with the select tool (taken after the pointer), from and to seconds. */
	static void select(double from, double to) throws Exception {
		Ui.click(editor.getControlBar().getViewModeButtons().getPointerButton());
		Ui.click(editor.getControlBar().getViewModeButtons().getSelectButton());
		WaveView wave = editor.getWaveView().getSelectedWave();
		int x1 = (int)(from * LayoutMetrics.pixelsPerSecond);
		int x2 = (int)(to * LayoutMetrics.pixelsPerSecond);
		Ui.edt(() -> {
			wave.dispatchEvent(new MouseEvent(wave, MouseEvent.MOUSE_PRESSED, 0, 0, x1, 5, 1, false, MouseEvent.BUTTON1));
			wave.dispatchEvent(new MouseEvent(wave, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x2, 5, 0, false));
			wave.dispatchEvent(new MouseEvent(wave, MouseEvent.MOUSE_RELEASED, 0, 0, x2, 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** With the draw tool, presses on the envelope at the time, a quarter of its height from the bottom. */
	static void drawPoint(PointEditor envelope, double seconds) throws Exception {
		Ui.click(editor.getControlBar().getViewModeButtons().getDrawButton());
		int x = (int)(seconds * LayoutMetrics.pixelsPerSecond);
		Ui.edt(() -> {
			int y = envelope.getHeight() * 3 / 4;
			envelope.dispatchEvent(new MouseEvent(envelope, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
			envelope.dispatchEvent(new MouseEvent(envelope, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** Presses a key on the wave, as the view shows it. */
	static void key(int code, int modifiers) throws Exception {
		WaveView wave = editor.getWaveView().getSelectedWave();
		Ui.edt(() -> wave.dispatchEvent(new KeyEvent(wave, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED)));
	}

	// ---- opening, playing and showing a wave

	@Test
	@Order(1)
	void playPlaysTheOpenedWave() throws Exception {
		open(Ui.tone(home, "a440.wav", 440, 2));
		Ui.click(menu.getPlayItem());
		until(() -> !editor.getPlayer().isPlaying() && menu.getOpenItem().isEnabled());
		short[] played = LoopBuilderTest.read(lastPlayed());
		assertEquals(2.0, played.length / 44100.0, 0.1);
		assertEquals(16000 / Math.sqrt(2), LoopBuilderTest.rms(played, 0, 88200), 300);
		assertEquals(440, LoopBuilderTest.frequency(played, 0, 88200), 5);
		assertEquals(home.resolve("a440.wav").toString(), shown());
	}

	@Test
	@Order(2)
	void aSecondOpenShowsTheSecondWave() throws Exception {
		File second = Ui.tone(home, "b1000.wav", 1000, 1);
		open(second);
		assertEquals(second.getPath(), shown());
	}

	@Test
	@Order(3)
	void pitchShiftUpTwelveShowsTheWaveAnOctaveHigher() throws Exception {
		open(Ui.tone(home, "pitch.wav", 440, 1));
		Ui.clickLater(menu.getPitchShiftItem());
		PitchShiftDialog dialog = Ui.showing(PitchShiftDialog.class);
		Ui.edt(() -> dialog.pitchBox.setSelectedIndex(24));	// + 12 semitones
		Ui.press(dialog, "OK");
		short[] shifted = LoopBuilderTest.read(shownAfter(home.resolve("pitch.wav").toString()));
		assertEquals(44100, shifted.length, 2);
		assertEquals(880, LoopBuilderTest.frequency(shifted, 11025, 33075), 20);
	}

	@Test
	@Order(4)
	void recentShowsTheWave() throws Exception {
		JMenuItem item = null;
		for (int i = 0; menu.getRecentItem(i) != null; i++) {
			item = menu.getRecentItem(i).getText().contains("b1000.wav") ? menu.getRecentItem(i) : item;
		}
		Ui.click(item);
		assertEquals(home.resolve("b1000.wav").toString(), shown());
	}

	// ---- the Wave menu, markers, envelopes and playback

	@Test
	@Order(5)
	void saveAsWritesTheWaveAndPlaysTheNewFile() throws Exception {
		File target = home.resolve("saved.wav").toFile();
		Ui.clickLater(menu.getSaveAsItem());
		Ui.choose(target);
		until(() -> RampFunction.mainFrame.getTitle().equals("Orinj - saved.wav"));
		assertEquals(target.getPath(), shown());
		assertEquals(44100, LoopBuilderTest.read(target).length);
		List<String> names = new Vector<>();
		for (int i = 0; i < Preferences.openDocuments.size(); i++) {
			names.add(Preferences.getDocumentAt(i).file.getName());
		}
		assertEquals(List.of("saved.wav", "a440.wav"), List.of(names.get(0), names.get(names.size() - 1)));	// b1000 renamed
		assertSame(editor.getWaveView().getSelectedWave().getWaveFile(), editor.getPlayer().getTrack(0).getClip(0));
	}

	@Test
	@Order(6)
	void stretchTo150PercentFinishesAndShowsTheLongerWave() throws Exception {
		File file = Ui.tone(home, "stretch.wav", 440, 2);
		open(file);
		Ui.clickLater(menu.getStretchItem());
		StretchDialog dialog = Ui.showing(StretchDialog.class);
		Ui.edt(() -> dialog.ratioSlider.setValue(1500));
		Ui.press(dialog, "OK");
		short[] stretched = LoopBuilderTest.read(shownAfter(file.getPath()));
		assertEquals(132300, stretched.length, 2);
		assertEquals(440, LoopBuilderTest.frequency(stretched, 22050, 110250), 10);
	}

	@Test
	@Order(7)
	void audioFormatConvertsToMonoAtHalfTheRate() throws Exception {
		File file = Ui.tone(home, "format.wav", 440, 1);
		open(file);
		Ui.clickLater(menu.getAudioFormatItem());
		WaveFormatDialog dialog = Ui.showing(WaveFormatDialog.class);
		Ui.edt(() -> {
			dialog.channelSpinner.setValue(1);
			dialog.sampleRateBox.setSelectedItem("22 KHz");
		});
		Ui.clickLater(Ui.find(dialog, "OK"));
		File converted = shownAfter(file.getPath());
		AudioFormat format = AudioSystem.getAudioFileFormat(converted).getFormat();
		assertEquals(22050f, format.getSampleRate());
		assertEquals(1, format.getChannels());
		short[] mono = LoopBuilderTest.read(converted);
		assertEquals(22050, mono.length, 2);
		assertEquals(440, LoopBuilderTest.frequency(mono, 0, 22050) / 2, 5);		// frequency() counts at 44.1 kHz
	}

	@Test
	@Order(8)
	void splitStereoWritesEachChannelToItsOwnWave() throws Exception {
		File file = wave("two.wav", 20000, i -> i, i -> -i);
		open(file);
		Ui.clickLater(menu.getSplitStereoItem());
		File left = shownAfter(file.getPath());
		short[] l = LoopBuilderTest.read(left);
		short[] r = LoopBuilderTest.read(new File(left.getPath().replace("_Left", "_Right")));
		assertEquals(1, AudioSystem.getAudioFileFormat(left).getFormat().getChannels());
		assertEquals(20000, l.length);
		assertEquals(123, l[123]);
		assertEquals(-123, r[123]);
	}

	@Test
	@Order(9)
	void reverseWritesTheWaveBackwards() throws Exception {
		File file = wave("ramp.wav", 20000, i -> i, i -> -i);
		open(file);
		Ui.clickLater(menu.getReverseItem());
		short[] reversed = LoopBuilderTest.read(shownAfter(file.getPath()));
		assertEquals(20000, reversed.length);
		assertEquals(19999, reversed[0]);
		assertEquals(100, reversed[19899]);
	}

	@Test
	@Order(10)
	void markersAreAddedMovedAndRemoved() throws Exception {
		MarkerPanel markers = editor.getWaveView().getTimeline();
		Ui.clickLater(menu.getAddMarkerItem());
		MarkerDialog add = Ui.showing(MarkerDialog.class);
		Ui.edt(() -> add.setTime(0.25));
		Ui.press(add, "OK");
		Ui.clickLater(menu.getMarkerPropertiesItem());
		MarkerDialog properties = Ui.showing(MarkerDialog.class);
		Ui.edt(() -> properties.setTime(0.3));
		Ui.press(properties, "OK");
		assertEquals(0.3, Ui.get(() -> ((Marker)markers.getComponent(0)).getTime()), 0.001);
		Ui.click(menu.getRemoveMarkerItem());
		assertEquals(0, Ui.get(markers::getComponentCount));
	}

	@Test
	@Order(11)
	void drawnVolumeAndPanEnvelopesReachPlayAndApply() throws Exception {
		File file = Ui.tone(home, "envelopes.wav", 440, 2);
		open(file);
		Ui.click(menu.getVolumeEnvelopesItem());
		drawPoint(editor.getWaveView().getYellowEnvelope(), 0.5);
		Ui.click(menu.getPanEnvelopesItem());
		drawPoint(editor.getWaveView().getBlueEnvelope(), 0.5);
		Ui.click(menu.getPlayItem());
		Thread.sleep(800);
		Ui.click(menu.getStopItem());
		Ui.playedOut();
		double[][] played = EffectsTest.read(lastPlayed());
		Ui.clickLater(menu.getApplyEnvelopesItem());
		double[][] applied = EffectsTest.read(shownAfter(file.getPath()));
		for (double[][] wave : new double[][][] {played, applied}) {		// at 0.5 s the volume is down, the pan to the left
			assertTrue(EffectsTest.peak(wave[0], 0.49, 0.51) < 0.2 * 16000, "left " + EffectsTest.peak(wave[0], 0.49, 0.51));
			assertTrue(EffectsTest.peak(wave[1], 0.49, 0.51) < 0.5 * EffectsTest.peak(wave[0], 0.49, 0.51));
		}
	}

	@Test
	@Order(12)
	void playLoopRepeatsTheSelection() throws Exception {
		// each sample holds its own frame index / 4, so what is played tells where it came from
		open(wave("loop.wav", 88200, i -> i / 4, i -> 0));
		select(1.0, 1.5);
		assertEquals(1.0, Ui.get(editor.getWaveView()::getSelectionStartSeconds), 0.05);	// the select tool selects
		Ui.click(menu.getPlayLoopItem());
		Thread.sleep(1500);
		Ui.click(menu.getStopItem());
		Ui.playedOut();
		int restarts = 0;
		int last = 0;
		for (short sample : LoopBuilderTest.read(lastPlayed())) {
			if (sample != 0) {
				assertTrue(sample >= 44100 / 4 - 2 && sample < 1.75 * 44100 / 4, "played " + sample);
				restarts += sample < last - 1000 ? 1 : 0;
				last = sample;
			}
		}
		assertTrue(restarts >= 1, "the selection was not played again");
	}

	@Test
	@Order(13)
	void pauseStopFastForwardAndRewind() throws Exception {
		Ui.click(menu.getRewindToStartItem());
		Ui.click(menu.getPlayItem());
		Thread.sleep(300);
		Ui.click(menu.getPauseItem());
		assertTrue(Ui.get(() -> editor.getPlayer().isPaused()));
		Ui.click(menu.getStopItem());
		assertTrue(Ui.get(() -> !editor.getPlayer().isPlaying()));
		Ui.click(menu.getFastForwardToEndItem());
		assertEquals(2.0, Ui.get(() -> editor.getWaveView().getPlayhead().getValue()), 0.05);
		Ui.click(menu.getRewindToStartItem());
		assertEquals(0.0, Ui.get(() -> editor.getWaveView().getPlayhead().getValue()), 0.05);
	}

	@Test
	@Order(14)
	void arrowKeysMoveThePlayheadAndShiftArrowsTheSelection() throws Exception {
		Ui.edt(() -> editor.getWaveView().getPlayhead().setValue(0.5));
		double pixel = 1 / LayoutMetrics.pixelsPerSecond;
		key(KeyEvent.VK_RIGHT, 0);
		assertEquals(0.5 + pixel, editor.getWaveView().getPlayhead().getValue(), 0.001);
		key(KeyEvent.VK_LEFT, 0);
		key(KeyEvent.VK_LEFT, 0);
		assertEquals(0.5 - pixel, editor.getWaveView().getPlayhead().getValue(), 0.001);
		int start = editor.getWaveView().getSelectionStart();
		key(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK);
		key(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK);
		key(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(start + 1, editor.getWaveView().getSelectionEnd());
	}

	// ---- drawing, frequency content and zoom

	@Test
	@Order(15)
	void aHalfScaleWaveFillsHalfItsLane() throws Exception {
		open(Ui.tone(home, "half.wav", 440, 2));		// amplitude 16000 of 32767
		WaveView wave = editor.getWaveView().getSelectedWave();
		int[] column;
		do {
			until(() -> !wave.isRendering());
			BufferedImage image = MidiRollTest.image(wave);
			column = image.getRGB(image.getWidth() / 2, 0, 1, image.getHeight(), null, 0, 1);
		} while (column[column.length / 4] == column[column.length / 2]);		// until the left channel's midline shows the waveform
		int trace = column[column.length / 4];
		assertEquals(16000 / 32767.0, IntStream.of(column).filter(c -> c == trace).count() / (double)column.length, 0.03);
	}

	@Test
	@Order(16)
	void frequencyContentShowsTheToneAloneWhereAndAsHighAsItsAxisSays() throws Exception {
		Ui.clickLater(menu.getFrequencyContentItem());
		FrequencyContentDialog dialog = Ui.showing(FrequencyContentDialog.class);
		ProgressDialog first = Ui.showing(ProgressDialog.class);
		Ui.press(first, "Cancel");		// the default 1 Hz - 22 kHz run
		until(() -> !first.isShowing());
		Ui.edt(() -> {
			dialog.precisionSpinner.setValue(1);
			dialog.endFreqSpinner.setValue(600);
			dialog.startFreqSpinner.setValue(300);
			dialog.endTimeInput.setValue(0.1);
			dialog.endTimeInput.getMillis().postActionEvent();
		});
		Ui.clickLater(dialog.updateButton);
		ProgressDialog progress = Ui.showing(ProgressDialog.class);
		until(() -> !progress.isShowing());
		SpectrumPanel panel = Ui.find(dialog, SpectrumPanel.class);
		BufferedImage image = Ui.get(panel::getBuffer);
		int[] pixels = MidiRollTest.pixels(image);
		int[] bars = new int[image.getWidth()];		// the blue bar's height in each column, 300 to 600 Hz
		for (int i = 0; i < pixels.length; i++) {
			bars[i % bars.length] += (pixels[i] & 0xffffff) == 0xff ? 1 : 0;
		}
		int highest = IntStream.of(bars).max().getAsInt();
		int at440 = 140 * bars.length / 300;		// where the axis drawn beside the picture puts 440 Hz
		assertEquals(highest, bars[at440], 1);
		double level = 20 * Math.log10(16000 / 32767.0 / 2);		// a sine's magnitude is half its amplitude
		assertEquals(image.getHeight() * (1 + level / 20), highest, 2);
		assertEquals(1, IntStream.concat(IntStream.of(bars).limit(at440 - 20), IntStream.of(bars).skip(at440 + 20)).max().getAsInt());	// -20 dB
		Ui.edt(dialog::dispose);
	}

	@Test
	@Order(17)
	void zoomButtonsWorkOnAFreshlyOpenedWave() throws Exception {
		open(Ui.tone(home, "long.wav", 440, 40));
		ZoomToolBar zoom = editor.getControlBar().getZoomButtons();
		double scale = LayoutMetrics.pixelsPerSecond;
		Ui.click(zoom.getZoomInHorButton());
		assertEquals(scale * 1.5, LayoutMetrics.pixelsPerSecond, 0.001);
		Ui.click(zoom.getZoomOutHorButton());
		assertEquals(scale, LayoutMetrics.pixelsPerSecond, 0.001);
		Ui.click(zoom.getZoomOutFullButton());
		assertTrue(Ui.get(() -> 40 * LayoutMetrics.pixelsPerSecond <= editor.getWaveView().getWaveCanvas().getVisibleRect().width));
	}

	@Test
	@Order(18)
	void rulersFollowTheScrollBarBackToTheStart() throws Exception {
		WaveEditorDialog view = editor.getWaveView();
		JScrollBar bar = ((JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, view.getWaveCanvas())).getHorizontalScrollBar();
		int half = Ui.get(() -> bar.getVisibleAmount() / 2);
		Ui.edt(() -> bar.setValue(half));
		assertEquals(half / LayoutMetrics.pixelsPerSecond, Ui.get(() -> view.getTopRuler().offset), 0.001);
		Ui.edt(() -> bar.setValue(0));
		assertEquals(List.of(0.0, 0.0, 0.0), Ui.get(() -> List.of(view.getTopRuler().offset, view.getTimeline().getOffset(), view.getBottomRuler().position)));
	}

	@Test
	@Order(19)
	void selectionZoomsCentreOnTheStartMiddleAndEnd() throws Exception {
		select(25, 29);
		JMenuItem[] zooms = {menu.getZoomToLeftEndItem(), menu.getZoomIntoSelectionItem(), menu.getZoomToRightEndItem()};
		double[] centres = new double[3];
		for (int i = 0; i < 3; i++) {
			Ui.click(zooms[i]);
			centres[i] = Ui.get(() -> editor.getWaveView().getWaveCanvas().getVisibleRect().getCenterX() / LayoutMetrics.pixelsPerSecond);
		}
		assertArrayEquals(new double[] {25, 27, 29}, centres, 0.25);		// to a pixel or two
	}

	@Test
	@Order(20)
	void closeShowsTheNextWaveAndClosesTheLastWithItsEffectsListed() throws Exception {
		String closed = shown();
		Ui.click(menu.getCloseItem());
		assertNotEquals(closed, shown());
		while (Preferences.openDocuments.size() > 1) {
			Ui.click(menu.getCloseItem());
		}
		Ui.click(menu.getDelayItem());
		Ui.edt(RampFunction::disposeDialogs);
		Ui.click(menu.getCloseItem());
		assertNull(shown());
		assertEquals("Orinj - Untitled", RampFunction.mainFrame.getTitle());
	}

	@Test
	@Order(21)
	void saveAsOverTheWavesOwnFileKeepsIt() throws Exception {
		File own = Ui.tone(home, "own.wav", 440, 1);
		open(own);
		Ui.clickLater(menu.getSaveAsItem());
		Ui.choose(own);		// the file the chooser offers: the wave's own
		Ui.edt(() -> { });
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && window instanceof Dialog && "Save".equals(((Dialog)window).getTitle())) {
				Ui.press(window, "Yes");		// as a user who confirms saving over it
			}
		}
		assertEquals(44100, LoopBuilderTest.read(own).length);
		assertEquals(own.getPath(), shown());
	}

	@Test
	@Order(22)
	void propertiesKeepTheSamplesAndATagWithoutAField() throws Exception {
		File file = wave("tagged.wav", 1000, i -> i, i -> -i);
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {		// append a LIST INFO holding only ITRK "07"
			raf.seek(raf.length());
			raf.writeBytes("LIST\20\0\0\0INFOITRK\3\0\0\0" + "07\0\0");
			raf.seek(4);
			raf.writeInt(Integer.reverseBytes((int)raf.length() - 8));
		}
		open(file);
		Ui.clickLater(menu.getWavePropertiesItem());
		WaveProperties dialog = Ui.showing(WaveProperties.class);
		Ui.edt(() -> Ui.find(dialog, JTextField.class).setText("Shown"));		// the display name
		Ui.press(dialog, "OK");
		assertEquals(file.getPath(), shown());
		String bytes = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(bytes.contains("ITRK\3\0\0\0" + "07\0") && bytes.contains("Shown\0"), bytes.substring(4044));
		assertEquals(123, LoopBuilderTest.read(file)[123]);		// the left channel, a ramp
	}
}
