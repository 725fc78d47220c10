package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The multitrack session view: its Session, Track, Wave and Effect menus, transport bar and track strips. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SessionTest {
	@TempDir
	static Path home;
	static Session session;
	static MainMenuBar4 bar;
	static final CopyOnWriteArrayList<Throwable> failures = new CopyOnWriteArrayList<>();
	static File a440;
	static File b880;

	@BeforeAll
	static void start() throws Exception {
		open(home);
	}

	/** Starts Orinj with its home in dir (what it plays goes to dir too) and makes two test tones there. */
	static void open(Path dir) throws Exception {
		home = dir;
		System.setProperty("standin.sound.out", home.resolve("played.wav").toString());
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			failures.add(e);
			e.printStackTrace();
		});
		Ui.start(home);
		session = (Session)RampFunction.session;
		bar = session.getMenuBar();
		a440 = Ui.tone(home, "a440.wav", 440, 3);
		b880 = Ui.tone(home, "b880.wav", 880, 3);
	}

	@AfterEach
	void noExceptions() {
		assertTrue(failures.isEmpty(), () -> "uncaught: " + failures);
	}

	@Test
	@Order(1)
	void insertWaveFromFileAddsTheWaveAndUndoTakesItOut() throws Exception {
		insert(Ui.tone(home, "a.wav", 440, 1), 0);
		assertEquals(1, lane(0).getWaveCount());
		assertEquals(1, session.getAudioTracks().getTrack(0).clips.size());
		Ui.click(bar.getUndoItem());
		assertEquals(0, lane(0).getWaveCount());
		assertEquals(0, session.getAudioTracks().getTrack(0).clips.size());
	}

	@Test
	@Order(2)
	void playPlaysTheWavesOfTheSession() throws Exception {
		insert(a440, 0);
		File played = play(bar.getPlayItem());
		double[] left = samples(played);
		assertTrue(left.length > 30000, "played " + left.length);
		assertEquals(440, frequency(left, 4410, 8820), 10);
	}

	@Test
	@Order(3)
	void mixToFileWritesTheMixAndOpensItInTheWaveView() throws Exception {
		double[] mixed = samples(mix());
		assertEquals(440, frequency(mixed, 44100, 88200), 5);
	}

	@Test
	@Order(4)
	void stripMuteSilencesTheTrackAndUndoUnmutesIt() throws Exception {
		TrackStrip strip = session.getTrackWindow().getTrack(0);
		WaveformCacheFile clip = lane(0).getWave(0).getWaveFile();
		Ui.click(strip.getMuteButton());
		assertTrue(strip.isMuted() && clip.isFrozen() && session.getAudioTracks().getTrack(0).muted);
		Ui.click(bar.getUndoItem());
		assertTrue(!strip.isMuted() && !clip.isFrozen() && !session.getAudioTracks().getTrack(0).muted);
		Ui.click(strip.getMuteButton());
		assertEquals(0, peak(samples(mix())));
		Ui.click(strip.getMuteButton());
	}

	@Test
	@Order(5)
	void transportBarPlaysPausesGoesOnAndStops() throws Exception {
		fresh();
		insert(a440, 0);
		TransportToolBar transport = session.getControlBar().getTransportButtons();
		Ui.click(transport.getPlayButton());
		Thread.sleep(300);
		Ui.click(transport.getPauseButton());
		assertTrue(session.getAudioTracks().isPaused());
		Ui.click(transport.getPlayButton());
		assertTrue(!session.getAudioTracks().isPaused() && session.getAudioTracks().isPlaying());
		Ui.click(transport.getStopButton());
		waitFor(() -> ScorePanel.refreshTimer == null && bar.getPlayItem().isEnabled());
		assertTrue(!session.getAudioTracks().isPlaying());
	}

	@Test
	@Order(6)
	void playLoopRepeatsTheSelectionUntilStopped() throws Exception {
		fresh();
		insert(a440, 0);
		select(lane(0), 1.0, 1.5);
		assertTrue(session.getControlBar().getTransportButtons().getPlayLoopButton().isEnabled());
		Ui.click(bar.getPlayLoopItem());
		Thread.sleep(1000);
		assertTrue(session.getAudioTracks().isPlaying());
		Ui.click(bar.getStopItem());
		assertTrue(!session.getAudioTracks().isPlaying());
		assertEquals(1.0, session.getWavePanel().getPlayhead().getValue(), 0.05);
	}

	@Test
	@Order(7)
	void playScreenStopsAtTheRightEdgeOfTheView() throws Exception {
		fresh();
		insert(Ui.tone(home, "long.wav", 440, 20), 0);
		int zooms = 0;
		while (Ui.get(() -> session.getWavePanel().getWaveLayer().getVisibleRect().width) / LayoutMetrics.pixelsPerSecond > 1.0) {
			Ui.click(bar.getZoomInHorizontallyItem());
			zooms++;
		}
		long start = System.currentTimeMillis();
		Ui.click(bar.getPlayScreenItem());
		waitFor(() -> ScorePanel.refreshTimer == null && bar.getPlayItem().isEnabled());
		assertTrue(System.currentTimeMillis() - start < 5000);
		for (int i = 0; i < zooms; i++) {
			Ui.click(bar.getZoomOutHorizontallyItem());
		}
	}

	@Test
	@Order(8)
	void rewindAndFastForwardMoveThePlayheadToTheEndsOfTheSession() throws Exception {
		fresh();
		WaveView wave = insert(a440, 0);
		Ui.click(bar.getFastForwardToEndItem());
		assertEquals(wave.getStartTime() + 3.0, session.getWavePanel().getPlayhead().getValue(), 0.05);
		Ui.click(bar.getRewindToStartItem());
		assertEquals(wave.getStartTime(), session.getWavePanel().getPlayhead().getValue(), 0.05);
	}

	@Test
	@Order(9)
	void zoomInAndOutChangesTheScaleOfTheWaves() throws Exception {
		fresh();
		double scale = LayoutMetrics.pixelsPerSecond;
		Ui.click(bar.getZoomInHorizontallyItem());
		assertEquals(1.5 * scale, LayoutMetrics.pixelsPerSecond, 0.01);
		Ui.click(session.getControlBar().getZoomButtons().getZoomOutHorButton());
		assertEquals(scale, LayoutMetrics.pixelsPerSecond, 0.01);
		int height = LayoutMetrics.trackHeight;
		Ui.click(bar.getZoomInVerticallyItem());
		assertTrue(LayoutMetrics.trackHeight > height);
		Ui.click(bar.getZoomOutVerticallyItem());
		assertEquals(height, LayoutMetrics.trackHeight, 1);
	}

	@Test
	@Order(10)
	void soloLeavesOnlyTheSoloedTrackAndUndoEndsTheSolo() throws Exception {
		fresh();
		WaveView low = insert(a440, 0);
		insert(b880, 1);
		Ui.click(bar.getSoloTrackToggle());
		assertTrue(session.getTrackWindow().getTrack(1).isSoloed() && low.getWaveFile().isReversed());
		Ui.click(bar.getUndoItem());
		assertTrue(!session.getTrackWindow().getTrack(1).isSoloed() && !low.getWaveFile().isReversed());
		Ui.click(bar.getSoloTrackToggle());
		assertEquals(880, frequency(samples(mix()), 44100, 88200), 10);
	}

	@Test
	@Order(11)
	void trackVolumeAndPanDialogsSetTheTrackAndUndoPutsThemBack() throws Exception {
		fresh();
		clickOn(lane(2), 5, 5, 1);
		Future<?> done = later(bar.getVolumeItem());
		VolumeDialog volume = Ui.showing(VolumeDialog.class);
		Ui.edt(() -> Ui.find(volume, javax.swing.JSlider.class).setValue(60));
		close(volume);
		done.get();
		done = later(bar.getPanItem());
		PanDialog pan = Ui.showing(PanDialog.class);
		Ui.edt(() -> Ui.find(pan, javax.swing.JSlider.class).setValue(-50));
		close(pan);
		done.get();
		AudioTrack track = session.getAudioTracks().getTrack(2);
		assertEquals(6.0f, track.gainDb, 0.01);
		assertEquals(-0.5f, track.pan, 0.01);
		assertEquals(6.0f, session.getTrackWindow().getTrack(2).getVolume(), 0.01);
		Ui.click(bar.getUndoItem());
		Ui.click(bar.getUndoItem());
		assertEquals(0f, track.gainDb, 0.01);
		assertEquals(0f, track.pan, 0.01);
		assertEquals(0f, session.getTrackWindow().getTrack(2).getVolume(), 0.01);
	}

	@Test
	@Order(12)
	void moveTrackDownMovesStripWavesAndMixerTrackAndUndoMovesThemBack() throws Exception {
		fresh();
		WaveView wave = insert(a440, 0);
		AudioTrack track = session.getAudioTracks().getTrack(0);
		TrackStrip strip = session.getTrackWindow().getTrack(0);
		Ui.click(bar.getMoveTrackDownItem());
		assertTrue(lane(1).getWave(0) == wave && session.getAudioTracks().getTrack(1) == track
			&& session.getTrackWindow().getTrack(1) == strip && session.getSelectedTrack() == 1);
		Ui.click(bar.getMoveTrackUpItem());
		assertTrue(lane(0).getWave(0) == wave && session.getAudioTracks().getTrack(0) == track);
		Ui.click(bar.getUndoItem());
		assertTrue(lane(1).getWave(0) == wave && session.getAudioTracks().getTrack(1) == track
			&& session.getTrackWindow().getTrack(1) == strip);
		Ui.click(bar.getUndoItem());
		assertTrue(lane(0).getWave(0) == wave && session.getAudioTracks().getTrack(0) == track
			&& session.getTrackWindow().getTrack(0) == strip);
	}

	@Test
	@Order(13)
	void inputDeviceOfAStripSetsTheChannelAndUndoPutsItBack() throws Exception {
		fresh();
		TrackStrip strip = session.getTrackWindow().getTrack(3);
		Future<?> done = later(strip.getInButton());
		InputDeviceDialog dialog = Ui.showing(InputDeviceDialog.class);
		Ui.press(dialog, "Left");
		Ui.press(dialog, "OK");
		done.get();
		assertEquals(1, session.getAudioTracks().getTrack(3).settings.mode);
		assertEquals("In 1L", strip.getInButton().getText());
		Ui.click(bar.getUndoItem());
		assertEquals(0, session.getAudioTracks().getTrack(3).settings.mode);
		assertEquals("In 1", strip.getInButton().getText());
	}

	@Test
	@Order(14)
	void outputDeviceDialogKeepsTheDeviceThatPlaysAndAudioFormatShowsTheFormat() throws Exception {
		Future<?> done = later(bar.getAudioFormatItem());
		Ui.press(Ui.showing(AudioFormatDialog.class), "OK");
		done.get();
		assertEquals(16, session.getAudioTracks().getFormat().getSampleSizeInBits());
		done = later(bar.getOutputDeviceItem());
		OutputDeviceDialog dialog = Ui.showing(OutputDeviceDialog.class);
		Ui.press(dialog, "OK");
		done.get();
		assertEquals("Undo Output Device", bar.getUndoItem().getText());
		assertEquals(TrackMixer.getOutputMixer(0), session.getAudioTracks().getOutputConfig().mixerInfo);
	}

	@Test
	@Order(15)
	void recordRecordsTheInputIntoANewWaveOnEachArmedTrack() throws Exception {
		fresh();
		System.setProperty("standin.sound.in", b880.getPath());
		Future<?> done = later(session.getTrackWindow().getTrack(2).getInButton());
		InputDeviceDialog dialog = Ui.showing(InputDeviceDialog.class);
		Ui.press(dialog, "Left");
		Ui.press(dialog, "OK");
		done.get();
		Ui.click(session.getTrackWindow().getTrack(1).getRecordButton());
		Ui.click(session.getTrackWindow().getTrack(2).getRecordButton());
		Ui.click(bar.getRecordItem());
		Thread.sleep(1500);
		Ui.click(bar.getStopItem());
		waitFor(() -> lane(1).getWaveCount() == 1 && lane(2).getWaveCount() == 1 && !session.getAudioTracks().isPlaying());
		for (int track = 1; track <= 2; track++) {
			WaveformCacheFile recorded = lane(track).getWave(0).getWaveFile();
			assertEquals(track == 1 ? 2 : 1, recorded.getFormat().getChannels());
			assertTrue(session.getAudioTracks().getTrack(track).clips.contains(recorded));
			double[] wave = samples(new File(recorded.getFileName()));
			assertTrue(wave.length > 44100, "recorded " + wave.length);
			assertEquals(880, frequency(wave, 4410, 44100), 10);
		}
	}

	@Test
	@Order(16)
	void typedStripVolumeAndNameAreSetAndUndone() throws Exception {
		fresh();
		TrackStrip strip = session.getTrackWindow().getTrack(4);
		Ui.edt(() -> {
			strip.getVolumeField().setText("-6");
			strip.getVolumeField().postActionEvent();
			strip.getNameField().setText("Bass");
			strip.getNameField().postActionEvent();
		});
		assertEquals(-6f, session.getAudioTracks().getTrack(4).gainDb, 0.01);
		assertEquals("Bass", strip.getTrackName());
		Ui.click(bar.getUndoItem());
		assertEquals("Track 5", strip.getTrackName());
		Ui.click(bar.getUndoItem());
		assertEquals(0f, session.getAudioTracks().getTrack(4).gainDb, 0.01);
		assertEquals(0f, strip.getVolume(), 0.01);
	}

	@Test
	@Order(17)
	void addEffectPutsItInTheMixAndUndoTakesItOut() throws Exception {
		fresh();
		insert(a440, 0);
		Ui.click(bar.getEchoItem());
		close(Ui.showing(EchoDialog.class));
		Vector effects = session.getAudioTracks().getTrack(0).effects;
		assertEquals(1, effects.size());
		assertEquals(1, session.getTrackWindow().getTrack(0).getEffectCombo().getItemCount());
		Ui.click(bar.getUndoItem());
		assertEquals(0, effects.size());
		Ui.click(bar.getDelayItem());
		close(Ui.showing(DelayDialog.class));
		double[] dry = samples(a440);
		double[] wet = samples(mix());
		double difference = 0;
		for (int i = 44100; i < 88200; i++) {
			difference = Math.max(difference, Math.abs(dry[i - 7350] - wet[i]));
		}
		assertTrue(difference > 1000, "difference " + difference);
	}

	@Test
	@Order(18)
	void effectMoveUpMoveDownAndRemoveAreUndone() throws Exception {
		fresh();
		Ui.click(bar.getDelayItem());
		close(Ui.showing(DelayDialog.class));
		Ui.click(bar.getEchoItem());
		close(Ui.showing(EchoDialog.class));
		Vector effects = session.getAudioTracks().getTrack(0).effects;
		Object delay = effects.get(0);
		Object echo = effects.get(1);
		Ui.click(bar.getEffectMoveUpItem());
		assertTrue(effects.get(0) == echo && effects.get(1) == delay);
		Ui.click(bar.getUndoItem());
		assertTrue(effects.get(0) == delay && effects.get(1) == echo);
		Ui.edt(() -> session.getTrackWindow().getTrack(0).getEffectCombo().setSelectedIndex(0));
		Ui.click(bar.getEffectMoveDownItem());
		assertTrue(effects.get(0) == echo && effects.get(1) == delay);
		Ui.click(bar.getUndoItem());
		assertTrue(effects.get(0) == delay && effects.get(1) == echo);
		Ui.click(bar.getEffectRemoveItem());
		assertEquals(1, effects.size());
		Ui.click(bar.getUndoItem());
		assertEquals(2, effects.size());
		assertEquals(0, ((BaseEffect)effects.get(0)).getKind());
		assertEquals(2, session.getTrackWindow().getTrack(0).getEffectCombo().getItemCount());
	}

	@Test
	@Order(19)
	void everyEffectItemAddsItsEffectAndOpensItsDialog() throws Exception {
		fresh();
		javax.swing.JMenuItem[] items = {bar.getDelayItem(), bar.getChorusItem(), bar.getBassChorusItem(), bar.getEchoItem(),
			bar.getSimpleReverbItem(), bar.getReverbItem(), bar.getGraphicEqualizerItem(), bar.getParametricEqualizerItem(),
			bar.getNotchFilterItem(), bar.getSimpleCompressorItem(), bar.getCompressorItem(), bar.getLimiterItem(),
			bar.getNoiseGateItem(), bar.getBouncingEchoItem(), bar.getSideChainedCompressorItem()};
		Vector effects = session.getAudioTracks().getTrack(0).effects;
		for (int kind = 0; kind < items.length; kind++) {
			Ui.click(items[kind]);
			TrackedDialog dialog = Ui.showing(TrackedDialog.class);
			assertTrue(dialog.getEffect() == effects.get(kind));
			assertEquals(kind, ((BaseEffect)effects.get(kind)).getKind());
			close(dialog);
			waitFor(() -> !dialog.isShowing());
		}
		assertEquals(items.length, session.getTrackWindow().getTrack(0).getEffectCombo().getItemCount());
	}

	@Test
	@Order(20)
	void dryAndWetMixOfAnEffectAreSetAndTheirEnvelopesShown() throws Exception {
		fresh();
		insert(a440, 0);
		Ui.click(bar.getEchoItem());
		close(Ui.showing(EchoDialog.class));
		TrackStrip strip = session.getTrackWindow().getTrack(0);
		BaseEffect echo = (BaseEffect)session.getAudioTracks().getTrack(0).effects.get(0);
		Future<?> done = later(bar.getDryMixItem());
		DryWetDialog dry = Ui.showing(DryWetDialog.class);
		Ui.edt(() -> Ui.find(dry, javax.swing.JSlider.class).setValue(20));
		close(dry);
		done.get();
		done = later(bar.getWetMixItem());
		WetMixDialog wet = Ui.showing(WetMixDialog.class);
		Ui.edt(() -> Ui.find(wet, javax.swing.JSlider.class).setValue(70));
		close(wet);
		done.get();
		assertEquals(0.2f, strip.getDryMix(), 0.01);
		assertEquals(0.7f, strip.getWetMix(), 0.01);
		Ui.click(bar.getUndoItem());
		assertEquals(0.2f, strip.getDryMix(), 0.01);
		assertTrue(strip.getWetMix() != 0.7f);
		Ui.click(strip.getDryEnvButton());
		assertTrue(lane(0).isPitchShown() && bar.getShowDryMixEnvelopesToggle().getState());
		assertTrue(lane(0).getPitchEnvelope().getPoints() == echo.getInputEnvelope());
		Ui.click(bar.getShowWetMixEnvelopesToggle());
		assertTrue(lane(0).isFilterShown() && !lane(0).isPitchShown());
	}

	@Test
	@Order(21)
	void effectTimesAndProcessWorkOnTheSelectedEffect() throws Exception {
		fresh();
		WaveView wave = insert(a440, 0);
		Ui.click(bar.getEchoItem());
		close(Ui.showing(EchoDialog.class));
		BaseEffect echo = (BaseEffect)session.getAudioTracks().getTrack(0).effects.get(0);
		Future<?> done = later(bar.getTimesItem());
		EffectTimesDialog times = Ui.showing(EffectTimesDialog.class);
		Ui.edt(() -> Ui.find(times, TimeField.class).setValue(1.0));
		Ui.press(times, "OK");
		done.get();
		assertEquals(1.0, echo.getStartTime(), 0.01);
		Ui.click(bar.getProcessItem());
		waitFor(() -> session.getAudioTracks().getTrack(0).effects.isEmpty() && wave.getWaveFile() != null);
		assertTrue(!wave.getWaveFile().getFileName().equals(a440.getPath()));
		assertTrue(session.getAudioTracks().getTrack(0).clips.contains(wave.getWaveFile()));
	}

	@Test
	@Order(22)
	void undoOfATrackStepKeepsItsEffectsOnceAndOfTheirKind() throws Exception {
		fresh();
		Ui.click(bar.getBassChorusItem());
		close(Ui.showing(BassChorusDialog.class));
		Ui.click(session.getTrackWindow().getTrack(0).getMuteButton());
		Ui.click(bar.getUndoItem());
		Vector effects = session.getAudioTracks().getTrack(0).effects;
		assertEquals(1, effects.size());
		assertInstanceOf(BassChorus.class, effects.get(0));
		Ui.click(bar.getModifyItem());
		close(Ui.showing(BassChorusDialog.class));
	}

	@Test
	@Order(23)
	void mixToAMissingDirectoryReportsTheErrorAndLeavesTheSessionClosable() throws Exception {
		fresh();
		insert(a440, 0);
		String directory = session.preferences.startDir;
		session.preferences.startDir = home.resolve("missing").toString();
		Future<?> done = later(bar.getMixToFileItem());
		Ui.press(Ui.showing("Error"), "OK");
		done.get();
		session.preferences.startDir = directory;
		waitFor(() -> !session.getAudioTracks().isMixing());
		assertTrue(session.canClose());
	}

	@Test
	@Order(24)
	void recordIntoAMissingDirectoryReportsTheErrorAndStaysReady() throws Exception {
		fresh();
		String directory = session.preferences.startDir;
		session.preferences.startDir = home.resolve("missing").toString();
		Ui.click(session.getTrackWindow().getTrack(0).getRecordButton());
		Future<?> done = later(bar.getRecordItem());
		Ui.press(Ui.showing("Error"), "OK");
		done.get();
		session.preferences.startDir = directory;
		assertTrue(!session.getAudioTracks().isPlaying() && bar.getPlayItem().isEnabled());
		assertEquals(0, lane(0).getWaveCount());
	}

	@Test
	@Order(25)
	void playPlaysToTheEndOfTheLongestWave() throws Exception {
		fresh();
		insert(Ui.tone(home, "two.wav", 880, 2), 0);
		insert(a440, 1);
		double[] left = samples(play(bar.getPlayItem()));
		assertEquals(3.0, left.length / 44100.0, 0.15);
		assertEquals(880, frequency(left, 22050, 66150), 20);
		assertEquals(440, frequency(left, 99225, 121275), 10);
	}

	@Test
	@Order(26)
	void playInA24BitSessionPlaysTheWavesOfBothTracks() throws Exception {
		fresh("24-bit");
		insert(in24Bits(a440), 0);
		insert(in24Bits(b880), 1);
		double[] left = samples(play(bar.getPlayItem()));
		assertEquals(3.0, left.length / 44100.0, 0.15);
		assertTrue(peak(left) > 24000, "peak " + peak(left) + " (one tone alone: 16000)");
		assertEquals(880, frequency(left, 22050, 66150), 20);
	}

	@Test
	@Order(27)
	void playLoopWithoutASelectionPlaysTheStartOfTheSessionUntilStopped() throws Exception {
		select(lane(0), 1.0, 1.5);
		fresh();
		Ui.clickLater(bar.getInsertWaveFromFileItem());
		Ui.choose(a440);
		waitFor(() -> lane(0).getWaveCount() == 1 && !lane(0).getWave(0).isRendering());
		assertTrue(bar.getPlayLoopItem().isEnabled() && session.getWavePanel().getStartX() == session.getWavePanel().getEndX());
		java.util.List<String> before = java.util.Arrays.asList(home.toFile().list());
		Ui.click(bar.getPlayLoopItem());
		waitFor(() -> played(before) != null && played(before).length() > 44 + 4 * 44100);
		Ui.click(bar.getStopItem());
		Ui.playedOut();
		assertEquals(440, frequency(samples(played(before)), 0, 44100), 10);
	}

	@Test
	@Order(28)
	void playAgainAfterUndoOfAVolumeEnvelopePointPlaysTheWave() throws Exception {
		fresh();
		insert(a440, 0);
		Ui.click(bar.getShowVolumeEnvelopesToggle());
		Ui.click(session.getControlBar().getViewModeButtons().getDrawButton());
		PointEditor envelope = lane(0).getVolumeEnvelope();
		clickOn(envelope, (int)(1.5 * LayoutMetrics.pixelsPerSecond), envelope.getHeight() / 2, 1);
		Ui.click(session.getControlBar().getViewModeButtons().getPointerButton());
		assertEquals(2, envelope.getPoints().size());
		play(bar.getPlayItem());
		Ui.click(bar.getUndoItem());
		assertEquals(1, envelope.getPoints().size());
		double[] left = samples(play(bar.getPlayItem()));
		assertEquals(440, frequency(left, 44100, 88200), 10);
	}

	// --- helpers

	/** File > New: an empty 16-bit session, once a stopped playback has played out what it queued. */
	static void fresh() throws Exception {
		fresh("16-bit");
	}

	/** File > New with the bit rate ("24-bit") chosen in its Audio Format dialog. */
	static void fresh(String bits) throws Exception {
		Ui.playedOut();
		boolean modified = !RampFunction.sessionSaved;
		Ui.clickLater(bar.getNewItem());
		if (modified) {
			Ui.press(Ui.showing("Save"), "No");
		}
		AudioFormatDialog format = Ui.showing(AudioFormatDialog.class);
		if (!Ui.find(format, bits).isSelected()) {
			Ui.press(format, bits);
		}
		Ui.press(format, "OK");
		Ui.edt(() -> {});
	}

	/** Clicks without waiting; the future ends when the click has been handled (after its modal dialogs). */
	static Future<?> later(javax.swing.AbstractButton button) {
		FutureTask<?> task = new FutureTask<>(button::doClick, null);
		javax.swing.SwingUtilities.invokeLater(task);
		return task;
	}

	static void close(Window window) throws Exception {
		Ui.edt(() -> window.dispatchEvent(new java.awt.event.WindowEvent(window, java.awt.event.WindowEvent.WINDOW_CLOSING)));
	}

	static javax.swing.JTextField textField(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof javax.swing.JTextField && text.equals(((javax.swing.JTextField)component).getText())) {
				return (javax.swing.JTextField)component;
			}
			if (component instanceof Container) {
				javax.swing.JTextField found = textField((Container)component, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static WaveTrackPanel lane(int track) {
		return session.getWavePanel().getTrack(track);
	}

	/** Track > Insert Wave From File on a track, choosing the file in the file chooser. */
	static WaveView insert(File file, int track) throws Exception {
		clickOn(lane(track), 5, 5, 1);
		int before = lane(track).getWaveCount();
		Ui.clickLater(bar.getInsertWaveFromFileItem());
		Ui.choose(file);
		Ui.edt(() -> {});
		waitFor(() -> lane(track).getWaveCount() > before && !lane(track).getWave(lane(track).getWaveCount() - 1).isRendering());
		// the render thread clears isRendering() a few lines before it ends, and then reads the wave's parent
		waitFor(() -> !Ui.running("unnamed.WaveView", "run"));
		return lane(track).getWave(lane(track).getWaveCount() - 1);
	}

	/** Plays with the item and waits for the end; returns what was played. */
	static File play(javax.swing.AbstractButton item) throws Exception {
		java.util.List<String> before = java.util.Arrays.asList(home.toFile().list());
		Ui.click(item);
		waitFor(() -> !session.getAudioTracks().isPlaying() && ScorePanel.refreshTimer == null);
		File played = played(before);
		assertNotNull(played, "one wave played");
		return played;
	}

	/** The one played wave that is not among the files before, or null. */
	static File played(java.util.List<String> before) {
		File[] played = home.toFile().listFiles((d, n) -> n.startsWith("played") && !before.contains(n));
		return played.length == 1 ? played[0] : null;
	}

	/** Session > Mix To File; returns the mix, back in the session view. */
	static File mix() throws Exception {
		java.util.List<String> before = java.util.Arrays.asList(home.toFile().list());
		Ui.click(bar.getMixToFileItem());
		File[] mixed = home.toFile().listFiles((d, n) -> n.startsWith("Mix") && n.endsWith(".wav") && !before.contains(n));
		if (!(Ui.get(RampFunction.mainFrame::getJMenuBar) instanceof MainMenuBar4)) {
			Ui.click(((MainMenuBar3)Ui.get(RampFunction.mainFrame::getJMenuBar)).getMultitrackViewItem());
		}
		assertEquals(1, mixed.length);
		return mixed[0];
	}

	/** A copy of the 16-bit wave file as a 24-bit wave file. */
	static File in24Bits(File wave) throws Exception {
		File file = home.resolve("24-" + wave.getName()).toFile();
		try (AudioInputStream in = AudioSystem.getAudioInputStream(wave)) {
			AudioSystem.write(AudioSystem.getAudioInputStream(new javax.sound.sampled.AudioFormat(44100f, 24, 2, true, false), in),
				javax.sound.sampled.AudioFileFormat.Type.WAVE, file);
		}
		return file;
	}

	static double peak(double[] wave) {
		double peak = 0;
		for (double v : wave) {
			peak = Math.max(peak, Math.abs(v));
		}
		return peak;
	}

	static double[] samples(File file) throws Exception {
		try (AudioInputStream in = AudioSystem.getAudioInputStream(file)) {
			byte[] data = in.readAllBytes();
			int frame = in.getFormat().getFrameSize();
			double[] left = new double[data.length / frame];
			for (int i = 0; i < left.length; i++) {
				left[i] = (short)((data[i * frame] & 0xff) | (data[i * frame + 1] << 8));
			}
			return left;
		}
	}

	/** Frequency from the zero crossings in [from, to). */
	static double frequency(double[] wave, int from, int to) {
		int crossings = 0;
		for (int i = from + 1; i < to; i++) {
			if ((wave[i - 1] < 0) != (wave[i] < 0)) {
				crossings++;
			}
		}
		return crossings * 44100.0 / 2 / (to - from);
	}

	static void mouse(Component c, int id, int x, int y) {
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** Selects from..to seconds by dragging over a track with the select tool. */
	static void select(WaveTrackPanel lane, double from, double to) throws Exception {
		Ui.click(session.getControlBar().getViewModeButtons().getSelectButton());
		Ui.edt(() -> {
			mouse(lane, MouseEvent.MOUSE_PRESSED, (int)(from * LayoutMetrics.pixelsPerSecond), 5);
			mouse(lane, MouseEvent.MOUSE_DRAGGED, (int)(to * LayoutMetrics.pixelsPerSecond), 5);
			mouse(lane, MouseEvent.MOUSE_RELEASED, (int)(to * LayoutMetrics.pixelsPerSecond), 5);
		});
		Ui.click(session.getControlBar().getViewModeButtons().getPointerButton());
	}

	static int markerCount(MarkerPanel markers) throws Exception {
		return Ui.get(() -> {
			int count = 0;
			for (Component c : markers.getComponents()) {
				count += c instanceof Marker ? 1 : 0;
			}
			return count;
		});
	}

	static void clickOn(Component c, int x, int y, int count) throws Exception {
		Ui.edt(() -> {
			long now = System.currentTimeMillis();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, 0, x, y, count, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, count, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, count, false, MouseEvent.BUTTON1));
		});
	}

	interface Check {
		boolean ok() throws Exception;
	}

	static void waitFor(Check check) throws Exception {
		while (!Ui.get(check::ok)) {
			Thread.sleep(50);
		}
	}
}
