package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The loop builder as a user drives it: its menus, track panels, clip rows and sample browser. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class LoopBuilderTest {
	@TempDir
	static Path home;
	static LoopEditor loop;
	static MainMenuBar menu;
	static File tone;
	static final List<Throwable> failures = new ArrayList<>();
	static final File samples = new File("samples");

	@BeforeAll
	static void startWithSamples() throws Exception {
		samples.mkdir();		// the sample browser shows ./samples
		Ui.tone(samples.toPath(), "beat.wav", 440, 5);
		start();
	}

	@AfterAll
	static void removeSamples() {
		new File(samples, "beat.wav").delete();
		new File(samples, "snare.wav").delete();
		samples.delete();		// if empty
	}

	static void start() throws Exception {
		System.setProperty("standin.sound.out", home.resolve("played.wav").toString());
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			e.printStackTrace();
			failures.add(e);
		});
		Ui.start(home);
		Ui.click(((MainMenuBar4)Ui.get(RampFunction.mainFrame::getJMenuBar)).getLoopBuilderViewItem());
		loop = (LoopEditor)TempoSettings.loopEditor;
		menu = loop.getControls();
		tone = Ui.tone(home, "tone.wav", 440, 1);
	}

	@AfterEach
	void noUncaughtException() {
		assertEquals(List.of(), failures);
	}

	@Test
	@Order(1)
	void insertWaveThenADraggedClipPlaysTheWave() throws Exception {
		Ui.clickLater(menu.getInsertWaveItem());
		Ui.choose(tone);
		Ui.edt(() -> {});
		assertEquals(tone, loop.getTrack(0).getFile());
		dragClip(0, 0);
		assertEquals(1, loop.getTrack(0).getClipCount());
		short[] played = play(menu.getPlayItem());
		assertEquals(440, frequency(played, 0, 44100), 5);
		assertTrue(rms(played, 0, 44100) > 5000);
		assertTrue(Ui.get(menu.getPlayItem()::isEnabled));		// the timer stopped the view at the end
	}

	@Test
	@Order(2)
	void playLoopGoesOnPastTheEndUntilPauseAndStop() throws Exception {
		Ui.click(menu.getPlayLoopItem());
		Thread.sleep(4000);		// the loop lasts 3 s
		assertTrue(loop.getEngine().isPlaying());
		assertTrue(Ui.get(() -> meter(0)) > 0.3f);		// the track's VU meter shows the tone
		Ui.click(menu.getPauseItem());
		assertTrue(loop.getEngine().isPaused());
		Ui.click(menu.getStopItem());
		Ui.playedOut();
		assertFalse(loop.getEngine().isPlaying());
		assertTrue(Ui.get(menu.getPlayItem()::isEnabled));
		assertEquals(0f, Ui.get(() -> meter(0)));
	}

	@Test
	@Order(3)
	void trackVolumeAndPanDialogsSetTheTrackAndUndo() throws Exception {
		Ui.clickLater(menu.getVolumeItem());
		enter(Ui.showing("Volume"), "-6.0");
		assertEquals(-6f, loop.getEngine().getTrack(0).gainDb);
		assertEquals(-6f, panel(0).getVolume());
		Ui.clickLater(menu.getPanItem());
		enter(Ui.showing("Pan"), "-50");
		assertEquals(-0.5f, loop.getEngine().getTrack(0).pan);
		assertEquals(-0.5f, panel(0).getPan());
		Ui.click(menu.getUndoItem());
		assertEquals(0f, loop.getEngine().getTrack(0).pan);
		Ui.click(menu.getUndoItem());
		assertEquals(0f, loop.getEngine().getTrack(0).gainDb);
		assertEquals("0.0", panel(0).getVolumeField().getText());
	}

	@Test
	@Order(4)
	void muteSilencesTheTrackAndUndoBringsItBack() throws Exception {
		Ui.click(menu.getMuteItem());
		assertTrue(loop.getTrack(0).isMuted());
		assertTrue(panel(0).isMuted());
		assertEquals(0, rms(play(menu.getPlayItem()), 0, 44100), 1);
		Ui.click(menu.getUndoItem());
		assertFalse(panel(0).isMuted());
		assertFalse(loop.getTrack(0).isMuted());
		assertTrue(rms(play(menu.getPlayItem()), 0, 44100) > 5000);
	}

	@Test
	@Order(5)
	void soloSilencesTheOtherTracksAndUndoBringsThemBack() throws Exception {
		insert(1);
		Ui.click(panel(1).getSoloButton());
		assertTrue(loop.getTrack(1).isBypassed());
		assertTrue(menu.getSoloItem().isSelected());
		assertEquals(11314, rms(play(menu.getPlayItem()), 0, 44100), 100);	// one tone of the two
		Ui.click(menu.getUndoItem());
		assertFalse(loop.getTrack(1).isBypassed());
		assertFalse(menu.getSoloItem().isSelected());
		assertEquals(22627, rms(play(menu.getPlayItem()), 0, 44100), 100);
	}

	@Test
	@Order(6)
	void quickPitchShiftOfTwelveSemitonesPlaysAnOctaveHigherAndUndoes() throws Exception {
		Ui.click(panel(0).getSoloButton());
		String undo = menu.getUndoItem().getText();
		Ui.clickLater(menu.getQuickPitchShiftItem());
		Ui.edt(Ui.showing("Pitch")::dispose);		// opened and closed: nothing changes
		Ui.edt(() -> {});
		assertEquals(1f, loop.getEngine().getTrack(0).leftGain);
		assertEquals(undo, menu.getUndoItem().getText());
		quickPitchShiftTwelveUp();
		Ui.edt(() -> {});
		assertEquals(2f, loop.getEngine().getTrack(0).leftGain, 1e-3);
		assertEquals(880, frequency(play(menu.getPlayItem()), 0, 22050), 10);
		Ui.click(menu.getUndoItem());
		assertEquals(1f, loop.getEngine().getTrack(0).leftGain);
		Ui.click(panel(0).getSoloButton());
	}

	@Test
	@Order(6)
	void quickPitchEnterInTheFieldKeepsTheSlidersRatio() throws Exception {
		select(0);
		Ui.clickLater(menu.getQuickPitchShiftItem());
		JDialog dialog = (JDialog)Ui.showing("Pitch");
		JSlider slider = Ui.find(dialog, JSlider.class);
		int placed = Ui.get(() -> {
			slider.setValue(500);		// half an octave up: the field shows 1.414
			Ui.find(dialog, JTextField.class).postActionEvent();		// Enter in the field
			dialog.dispose();
			return slider.getValue();
		});
		Ui.edt(() -> {});
		float gain = loop.getEngine().getTrack(0).leftGain;
		Ui.click(menu.getUndoItem());
		assertEquals(500, placed);
		assertEquals(1.414f, gain);
		assertEquals(1f, loop.getEngine().getTrack(0).leftGain);
	}

	@Test
	@Order(7)
	void quickStretchSetsTheTrackSpeedAndUndoes() throws Exception {
		select(0);
		String undo = menu.getUndoItem().getText();
		Ui.clickLater(menu.getQuickStretchItem());
		Ui.edt(Ui.showing("Stretch")::dispose);		// opened and closed: nothing changes
		Ui.edt(() -> {});
		assertEquals(1f, loop.getEngine().getTrack(0).rightGain);
		assertEquals(undo, menu.getUndoItem().getText());
		Ui.clickLater(menu.getQuickStretchItem());
		enter(Ui.showing("Stretch"), "200");
		assertEquals(2f, loop.getEngine().getTrack(0).rightGain, 1e-3);
		Ui.click(menu.getUndoItem());
		assertEquals(1f, loop.getEngine().getTrack(0).rightGain);
	}

	@Test
	@Order(8)
	void pitchShiftWritesTheShiftedWaveForTheTracksClips() throws Exception {
		insert(3);
		Ui.clickLater(item("Wave", "Pitch Shift"));
		PitchShiftDialog dialog = Ui.showing(PitchShiftDialog.class);
		Ui.edt(() -> {
			JComboBox box = Ui.find(dialog, JComboBox.class);
			box.setSelectedIndex(box.getItemCount() - 1);
		});
		Ui.press(dialog, "OK");
		idle();
		File shifted = new File(loop.getTrack(3).getClip(0).getWave().getFileName());
		assertNotEquals(tone, shifted);
		assertEquals(880, frequency(read(shifted), 0, 22050), 10);
		assertEquals(shifted, loop.getTrack(3).getFile());		// a clip dragged in later takes the shifted wave
	}

	@Test
	@Order(9)
	void stretchWritesTheStretchedWaveForTheTracksClips() throws Exception {
		insert(4);
		Ui.clickLater(item("Wave", "Stretch"));
		StretchDialog dialog = Ui.showing(StretchDialog.class);
		Ui.edt(() -> {
			JTextField field = Ui.find(dialog, JTextField.class);
			field.setText("150");
			field.postActionEvent();
		});
		Ui.press(dialog, "OK");
		idle();
		File stretched = new File(loop.getTrack(4).getClip(0).getWave().getFileName());
		assertEquals(66150, read(stretched).length, 100);
		assertEquals(stretched, loop.getTrack(4).getFile());
		assertNotEquals(loop.getTrack(3).getFile(), stretched);		// the shifted wave of track 3 stays
	}

	@Test
	@Order(10)
	void reverseWritesTheReversedWaveAndUndoRestoresTheClips() throws Exception {
		insert(5);
		Ui.click(menu.getReverseItem());
		File reversed = loop.getTrack(5).getFile();
		assertEquals(reversed.getPath(), loop.getTrack(5).getClip(0).getWave().getFileName());
		short[] in = read(tone), out = read(reversed);
		assertEquals(in.length, out.length);
		assertEquals(in[1000], out[out.length - 1001]);
		Ui.click(menu.getUndoItem());
		assertEquals(tone, loop.getTrack(5).getFile());
	}

	@Test
	@Order(11)
	void beatPositionMovesTheSelectedClip() throws Exception {
		select(5);
		Ui.edt(() -> {
			WaveSlot clip = loop.getTrack(5).getClip(0);
			clip.dispatchEvent(new MouseEvent(clip, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
		});
		Ui.clickLater(menu.getBeatPositionItem());
		BeatPositionDialog dialog = Ui.showing(BeatPositionDialog.class);
		Ui.edt(() -> dialog.timeField.setValue(1.5));
		Ui.press(dialog, "OK");
		Ui.edt(() -> {});
		assertEquals(1.5, loop.getTrack(5).getClip(0).getPosition(), 1e-3);
	}

	@Test
	@Order(12)
	void waveItemsShowTheTracksWaveReadOnly() throws Exception {
		select(0);
		Ui.clickLater(menu.getAudioFormatItem());
		WaveFormatDialog format = Ui.showing(WaveFormatDialog.class);
		assertFalse(format.sampleRateBox.isEnabled());
		Ui.edt(format::dispose);
		Ui.clickLater(menu.getFrequencyContentItem());
		Ui.edt(Ui.showing(FrequencyContentDialog.class)::dispose);
		Ui.clickLater(menu.getWavePropertiesItem());
		Ui.edt(Ui.showing(WaveProperties.class)::dispose);
		Ui.clickLater(menu.getWaveFileItem());
		Ui.edt(Ui.showing(RenameWaveDialog.class)::dispose);
		Ui.edt(() -> {});
		assertEquals(tone, loop.getTrack(0).getFile());
	}

	@Test
	@Order(13)
	void tempoChangesTheLoopLengthAndUndoes() throws Exception {
		double length = loop.getTrackView().getWavePanel().getDuration();
		int steps = loop.getTrackView().getWavePanel().getTimeline().buttons.size();
		Ui.clickLater(menu.getTempoItem());
		TimeSignatureDialog2 dialog = Ui.showing(TimeSignatureDialog2.class);
		Ui.edt(() -> Ui.find(dialog, javax.swing.JSpinner.class).setValue(3));
		Ui.press(dialog, "OK");
		Ui.edt(() -> {});
		assertEquals(length * 3 / 4, loop.getTrackView().getWavePanel().getDuration(), 1e-6);
		assertEquals(steps * 3 / 4, loop.getTrackView().getWavePanel().getTimeline().buttons.size());
		Ui.click(menu.getUndoItem());
		assertEquals(length, loop.getTrackView().getWavePanel().getDuration(), 1e-6);
		assertEquals(steps, loop.getTrackView().getWavePanel().getTimeline().buttons.size());
	}

	@Test
	@Order(14)
	void markerItemsAddRemoveAndEditMarkers() throws Exception {
		Ui.clickLater(menu.getMarkerAddItem());
		Ui.press(Ui.showing(MarkerDialog.class), "OK");
		Ui.edt(() -> {});
		assertEquals(1, markers());
		Ui.clickLater(menu.getMarkerPropertiesItem());
		Ui.press(Ui.showing(MarkerDialog.class), "Cancel");
		Ui.clickLater(menu.getMarkersViewItem());
		Ui.press(Ui.showing(MarkersDialog.class), "Cancel");
		Ui.click(menu.getMarkerRemoveItem());
		assertEquals(0, markers());
		Ui.click(menu.getUndoItem());
		assertEquals(1, markers());
	}

	@Test
	@Order(15)
	void outputDeviceSetsTheEngineOutput() throws Exception {
		Ui.clickLater(menu.getOutputDeviceItem());
		Ui.press(Ui.showing(OutputDeviceDialog.class), "OK");
		Ui.edt(() -> {});
		assertEquals(TrackMixer.getOutputMixer(0), loop.getEngine().getOutputConfig().mixerInfo);
		assertEquals("Undo Output Device", menu.getUndoItem().getText());
	}

	@Test
	@Order(16)
	void timelineStepButtonsSetWherePlayStarts() throws Exception {
		TimelinePanel timeline = loop.getTrackView().getWavePanel().getTimeline();
		TimelineButton step = timeline.getButton(timeline.buttons.size() - 2);
		Ui.edt(() -> step.dispatchEvent(new MouseEvent(step, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
		assertEquals(timeline.buttons.size() - 2, timeline.selectedIndex);
		play(menu.getPlayItem());
		assertEquals(step.getPosition(), loop.getEngine().getStartPosition(), 1e-6);
		assertEquals(timeline.buttons.size() - 2, timeline.selectedIndex);		// Stop goes back to the step
	}

	@Test
	@Order(17)
	void trackMoveDownAndUpSwapTheTracksAndUndo() throws Exception {
		select(3);
		AudioTrack third = loop.getEngine().getTrack(3);
		ClipEditorPanel row = loop.getTrack(3);
		Ui.click(menu.getTrackMoveDownItem());
		assertEquals("Track 4", panel(4).getTrackName());
		assertTrue(loop.getTrack(4) == row && loop.getEngine().getTrack(4) == third);
		assertEquals(4, loop.getSelectedTrack());
		Ui.click(menu.getUndoItem());
		assertEquals("Track 4", panel(3).getTrackName());
		assertTrue(loop.getTrack(3) == row && loop.getEngine().getTrack(3) == third);
		select(3);
		Ui.click(menu.getTrackMoveUpItem());
		assertTrue(loop.getTrack(2) == row && loop.getEngine().getTrack(2) == third);
		Ui.click(menu.getUndoItem());
		assertTrue(loop.getTrack(3) == row && loop.getEngine().getTrack(3) == third);
		assertNotEquals("Undo Move Track", menu.getUndoItem().getText());		// both moves are undone
	}

	@Test
	@Order(18)
	void trackPanelFieldsSetTitleAndVolumeAndUndo() throws Exception {
		Ui.edt(() -> {
			panel(0).getTitleField().setText("Drums");
			panel(0).getTitleField().postActionEvent();
			panel(0).getVolumeField().setText("-3");
			panel(0).getVolumeField().postActionEvent();
		});
		assertEquals("Drums", panel(0).getTrackName());
		assertEquals(-3f, loop.getEngine().getTrack(0).gainDb);
		Ui.click(menu.getUndoItem());
		assertEquals(0f, loop.getEngine().getTrack(0).gainDb);
		Ui.click(menu.getUndoItem());
		assertEquals("Track 1", panel(0).getTrackName());
	}

	@Test
	@Order(19)
	void mixOpensTheMixedLoopInTheWaveEditor() throws Exception {
		short[] wave = read(mix("16-bit"));
		assertEquals(loop.getTrackView().getWavePanel().getDuration() * 44100, wave.length, 4410);
		assertEquals(440, frequency(wave, 0, 44100), 5);
		assertTrue(rms(wave, 0, 44100) > 5000);
	}

	@Test
	@Order(20)
	void mixToEightBitOpensTheConvertedMix() throws Exception {
		try (AudioInputStream in = AudioSystem.getAudioInputStream(mix("8-bit"))) {
			assertEquals(8, in.getFormat().getSampleSizeInBits());
			assertEquals(loop.getTrackView().getWavePanel().getDuration() * 44100, in.getFrameLength(), 4410);
		}
	}

	@Test
	@Order(20)
	void mixTo48KHzKeepsTheTone() throws Exception {
		short[] wave = read(mix("16-bit", "48 KHz"));
		assertEquals(loop.getTrackView().getWavePanel().getDuration() * 48000, wave.length, 4800);
		assertEquals(440, frequency(wave, 0, 48000) * 48000 / 44100, 5);
		assertTrue(rms(wave, 0, 48000) > 5000 && rms(wave, 0, 48000) < 16000);		// a tone, not clipped to full scale
	}

	static File mix(String bits) throws Exception {
		return mix(bits, "44.1 KHz");
	}

	// Mixes track 0 alone (Loop > Mix) in the bit depth and rate and returns the wave the wave editor opens, back in the loop builder.
	static File mix(String bits, String rate) throws Exception {
		Ui.click(panel(0).getSoloButton());
		Ui.clickLater(menu.getMixItem());
		LoopMixDialog dialog = Ui.showing(LoopMixDialog.class);
		Ui.edt(() -> dialog.sampleRateBox.setSelectedItem(rate));
		Ui.press(dialog, bits);
		Ui.press(dialog, "OK");
		while (!(Ui.get(RampFunction.mainFrame::getJMenuBar) instanceof MainMenuBar3)) {
			Thread.sleep(100);
		}
		idle();
		File mix = Preferences.getActiveDocument().file;		// the wave editor's open waves
		assertTrue(mix.getName().startsWith("Mix"));
		Ui.click(((MainMenuBar3)Ui.get(RampFunction.mainFrame::getJMenuBar)).getLoopBuilderViewItem());
		Ui.click(panel(0).getSoloButton());
		return mix;
	}

	@Test
	@Order(21)
	void saveAsNewOpenAndRecentKeepTheLoop() throws Exception {
		Ui.edt(() -> loop.getEngine().getTrack(0).valueChanged(-4f));
		Ui.clickLater(menu.getSaveAsItem());
		Ui.choose(home.resolve("my loop").toFile());
		idle();
		File saved = home.resolve("my loop.klp").toFile();
		assertTrue(saved.length() > 0);
		assertEquals("Orinj - my loop.klp", RampFunction.mainFrame.getTitle());
		Ui.click(menu.getNewItem());
		assertEquals(null, loop.getTrack(0).getFile());
		assertEquals(0, loop.getEngine().getTrack(0).clips.size());
		assertEquals(0f, loop.getEngine().getTrack(0).gainDb);
		Ui.clickLater(menu.getOpenItem());
		Ui.choose(saved);
		idle();
		assertEquals(tone, loop.getTrack(0).getFile());
		assertEquals(1, loop.getTrack(0).getClipCount());
		assertEquals(-4f, loop.getEngine().getTrack(0).gainDb);
		assertTrue(rms(play(menu.getPlayItem()), 0, 44100) > 5000);
		Ui.click(menu.getCloseItem());
		assertEquals(0, loop.getTrack(0).getClipCount());
		Ui.click(menu.getRecentItem(0));
		assertEquals(1, loop.getTrack(0).getClipCount());
		assertEquals("Orinj - my loop.klp", RampFunction.mainFrame.getTitle());
		Ui.edt(() -> loop.getEngine().getTrack(0).valueChanged(-2f));
		Ui.click(menu.getSaveItem());
		Ui.click(menu.getNewItem());
		Ui.click(menu.getRecentItem(0));
		assertEquals(-2f, loop.getEngine().getTrack(0).gainDb);
	}

	@Test
	@Order(22)
	void clearEmptiesTheSelectedTrackAndKeepsTheTempo() throws Exception {
		Ui.clickLater(menu.getTempoItem());
		TimeSignatureDialog2 dialog = Ui.showing(TimeSignatureDialog2.class);
		Ui.edt(() -> Ui.find(dialog, javax.swing.JSpinner.class).setValue(3));
		Ui.press(dialog, "OK");
		Ui.edt(() -> {});
		double length = loop.getTrackView().getWavePanel().getDuration();
		select(1);
		Ui.clickLater(menu.getClearItem());
		Ui.press(Ui.showing("Clear"), "Yes");
		Ui.edt(() -> {});
		assertEquals(0, loop.getTrack(1).getClipCount());
		assertEquals(null, loop.getTrack(1).getFile());
		assertEquals(0, loop.getEngine().getTrack(1).clips.size());
		assertEquals(length, loop.getTrackView().getWavePanel().getDuration(), 1e-6);
		assertEquals(1, loop.getTrack(0).getClipCount());
		Ui.click(menu.getUndoItem());		// the tempo
	}

	@Test
	@Order(23)
	void insertWaveOverAClipIsUndone() throws Exception {
		insert(6);
		File high = Ui.tone(home, "high.wav", 880, 1);
		Ui.clickLater(menu.getInsertWaveItem());
		Ui.choose(high);
		idle();
		assertEquals(high.getPath(), ((WaveformCacheFile)loop.getEngine().getTrack(6).clips.get(0)).getFileName());
		Ui.click(menu.getUndoItem());
		assertEquals(tone, loop.getTrack(6).getFile());
		assertEquals(1, loop.getEngine().getTrack(6).clips.size());		// the track plays the clip shown
		assertEquals(tone.getPath(), ((WaveformCacheFile)loop.getEngine().getTrack(6).clips.get(0)).getFileName());
		assertTrue(loop.getEngine().getTrack(6).clips.get(0) == loop.getTrack(6).getClip(0).getWave());
	}

	@Test
	@Order(24)
	void sampleBrowserPlaysTheSelectedSampleUntilStop() throws Exception {
		SamplePlayerPanel browser = loop.getWaveOverview();
		selectSample("beat.wav");
		int before = playedFiles();
		Ui.click(button(browser, "Play selected sample"));
		Thread.sleep(1000);
		Ui.click(button(browser, "Stop playing of selected sample"));
		while (Ui.get(() -> button(browser, "Stop playing of selected sample").isEnabled()) || playedFiles() == before) {
			Thread.sleep(100);
		}
		short[] played = read(home.resolve("played-" + (before + 1) + ".wav").toFile());
		assertEquals(440, frequency(played, 0, 22050), 5);
		assertTrue(rms(played, 0, 22050) > 5000);
		assertTrue(played.length < 3 * 44100);		// of the 5 s sample
	}

	@Test
	@Order(25)
	void sampleBrowserReloadShowsNewSamples() throws Exception {
		Ui.tone(samples.toPath(), "snare.wav", 0, 0.1);
		Ui.click(button(loop.getWaveOverview(), "Reload"));
		selectSample("snare.wav");
	}

	@Test
	@Order(26)
	void aSampleDraggedOntoATrackBecomesItsWave() throws Exception {
		selectSample("beat.wav");
		Ui.edt(() -> {
			SamplePlayerPanel browser = loop.getWaveOverview();
			SampleTreeTable tree = browser.getTree();
			int y = loop.getTrackView().getWavePanel().getScorePanel().getHeight() + loop.getTrackView().getWavePanel().getTimeline().getHeight()
				+ panel(7).getY() + panel(7).getHeight() / 2
				- browser.getTreeScroll().getY() + browser.getTreeScroll().getViewport().getViewPosition().y;
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
				browser.getWidth() + 50, y, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(new File(samples, "beat.wav").getAbsoluteFile(), loop.getTrack(7).getFile().getAbsoluteFile());
	}

	@Test
	@Order(27)
	void tempoMovesTheClipsOfEveryTrackAndUndoMovesThemBack() throws Exception {
		insert(1);
		dragClip(0, 8);
		dragClip(1, 8);
		WaveSlot[] clips = {loop.getTrack(0).getClip(1), loop.getTrack(1).getClip(1)};
		double[] at80 = {clips[0].getPosition(), clips[1].getPosition()};
		assertTrue(at80[0] > 1 && at80[1] > 1);
		int x = Ui.get(clips[1]::getX);
		Ui.clickLater(menu.getTempoItem());
		TimeSignatureDialog2 dialog = Ui.showing(TimeSignatureDialog2.class);
		Ui.edt(() -> dialog.bpmSpinner.setValue(120));
		Ui.press(dialog, "OK");
		Ui.edt(() -> {});
		for (int track = 0; track < 2; track++) {
			assertEquals(at80[track] * 80 / 120, clips[track].getPosition(), 1e-6);
		}
		Ui.click(menu.getUndoItem());
		for (int track = 0; track < 2; track++) {
			assertEquals(at80[track], clips[track].getPosition(), 1e-6);
		}
		Ui.edt(() -> {});
		assertEquals(x, Ui.get(clips[1]::getX));		// laid out on the 80 BPM timeline again
	}

	@Test
	@Order(28)
	void playLoopSoonAfterStopAndAClickPlaysEachTime() throws Exception {
		for (int i = 0; i < 10; i++) {
			File file = home.resolve("played-" + (playedFiles() + 1) + ".wav").toFile();
			Ui.click(menu.getPlayLoopItem());
			played(file, 0.1);
			Ui.click(menu.getStopItem());
			Ui.click(i % 2 == 0 ? panel(0).getMuteButton() : menu.getUndoItem());
			played(file, (file.length() - 44) / 176400.0 + 0.2);		// the stopped line plays out what it holds meanwhile
		}
		Ui.playedOut();
	}

	@Test
	@Order(29)
	void anEchoOnATrackIsHeardAtItsDelayInPlayLoopFromTheFirstPass() throws Exception {
		Ui.clickLater(menu.getNewItem());
		Ui.press(Ui.showing("Save"), "No");
		Ui.clickLater(menu.getTempoItem());
		TimeSignatureDialog2 tempo = Ui.showing(TimeSignatureDialog2.class);
		Ui.edt(() -> tempo.bpmSpinner.setValue(120));
		Ui.press(tempo, "OK");
		File kick = Ui.tone(home, "kick.wav", 200, 0.7);
		try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(kick, "rw")) {
			file.seek(44 + 17640);
			file.write(new byte[4 * 26460]);		// 0.1 s of the tone, then 0.6 s of silence
		}
		insert(0, kick, 0, 8);		// at 0 s and 1 s of the 2 s loop
		Ui.clickLater(menu.getEchoItem());
		EchoDialog echo = Ui.showing(EchoDialog.class);
		Ui.edt(() -> {
			echo.leftChannel.getDelayField().setText("300");
			echo.leftChannel.getDelayField().postActionEvent();
			echo.dispose();
		});
		short[] played = playLoop(2.5);
		assertTrue(rms(played, 13230, 17640) > 5000);		// 0.3 s to 0.4 s
		assertTrue(rms(played, 57330, 61740) > 5000);		// 1.3 s to 1.4 s
		assertEquals(0, rms(played, 49392, 56448), 1);		// 1.12 s to 1.28 s
	}

	@Test
	@Order(30)
	void quickPitchShiftOfABeatPlaysTheWholeLoop() throws Exception {
		insert(1, Ui.tone(home, "hats.wav", 4000, 0.05), 4, 6, 10);
		quickPitchShiftTwelveUp();
		short[] played = playLoop(2.5);
		assertEquals(8000, frequency(played, 55220, 56100), 100);		// the clip at 1.25 s, an octave up
	}

	@Test
	@Order(31)
	void saveAsIntoTheFolderOfATracksWaveCopiesTheOtherWaveAndKeepsThatOne() throws Exception {
		Ui.clickLater(menu.getNewItem());
		Ui.press(Ui.showing("Save"), "No");
		File folder = home.resolve("loops").toFile();
		folder.mkdir();
		File bass = new File(folder, "bass.wav");		// a mono wave: the copy would write it a stereo header
		AudioSystem.write(AudioSystem.getAudioInputStream(new AudioFormat(44100f, 16, 1, true, false), AudioSystem.getAudioInputStream(tone)),
			AudioFileFormat.Type.WAVE, bass);
		byte[] wave = Files.readAllBytes(bass.toPath());
		insert(0, tone, 0);		// from outside the loop folder
		insert(1, bass, 0);		// already in it
		Ui.clickLater(menu.getSaveAsItem());
		Ui.choose(new File(folder, "bass loop"));
		Ui.press(Ui.showing("Copy"), "Yes");
		for (Dialog asked = asked("Copy", "Overwrite"); asked != null; asked = asked("Copy", "Overwrite")) {
			Ui.press(asked, "Yes");		// as a user who wants the loop's waves in its folder
		}
		assertArrayEquals(wave, Files.readAllBytes(bass.toPath()));
		assertEquals(new File(folder, "tone.wav"), loop.getTrack(0).getFile());
		Ui.clickLater(menu.getOpenItem());
		Ui.choose(new File(folder, "bass loop.klp"));
		idle();
		assertEquals(bass, loop.getTrack(1).getFile());
		assertEquals(44100, read(bass).length);
	}

	@Test
	@Order(32)
	void processWritesAWaveAsLongAsTheTracksWave() throws Exception {
		insert(2);		// 176400 bytes: 14 blocks of 12288 and a short one
		Ui.clickLater(menu.getEchoItem());
		Ui.edt(Ui.showing(EchoDialog.class)::dispose);
		Ui.click(item("Effect", "Process"));
		assertNotEquals(tone, loop.getTrack(2).getFile());
		assertEquals(read(tone).length, read(loop.getTrack(2).getFile()).length);
	}

	@Test
	@Order(33)
	void quickPitchShiftOfTwelveSemitonesDownPlaysAnOctaveLower() throws Exception {
		Ui.clickLater(menu.getNewItem());
		Ui.press(Ui.showing("Save"), "No");
		insert(0);
		Ui.clickLater(menu.getQuickPitchShiftItem());
		JDialog dialog = (JDialog)Ui.showing("Pitch");
		Ui.edt(() -> {
			Ui.find(dialog, JComboBox.class).setSelectedIndex(0);		// 12 semitones down
			dialog.dispose();
		});
		assertEquals(220, frequency(play(menu.getPlayItem()), 0, 22050), 5);
	}

	// The showing dialog with one of the titles once the Swing thread has handled what is queued, or null.
	static Dialog asked(String... titles) throws Exception {
		return Ui.get(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && window.isShowing() && List.of(titles).contains(((Dialog)window).getTitle())) {
					return (Dialog)window;
				}
			}
			return null;
		});
	}

	// Quick Pitch Shift on the selected track: its last entry, 12 semitones up.
	static void quickPitchShiftTwelveUp() throws Exception {
		Ui.clickLater(menu.getQuickPitchShiftItem());
		JDialog dialog = (JDialog)Ui.showing("Pitch");
		Ui.edt(() -> {
			JComboBox box = Ui.find(dialog, JComboBox.class);
			box.setSelectedIndex(box.getItemCount() - 1);
			dialog.dispose();
		});
	}

	// Clicks Play Loop, stops once the new output line has played the seconds and returns what it played (left channel).
	static short[] playLoop(double seconds) throws Exception {
		File file = home.resolve("played-" + (playedFiles() + 1) + ".wav").toFile();
		Ui.click(menu.getPlayLoopItem());
		played(file, seconds);
		Ui.click(menu.getStopItem());
		Ui.playedOut();
		return read(file);
	}

	// Waits until the output line has played the seconds into its file.
	static void played(File file, double seconds) throws Exception {
		for (int tries = 0; tries < 200 && file.length() < 44 + seconds * 176400; tries++) {
			Thread.sleep(50);
		}
		assertTrue(file.length() >= 44 + seconds * 176400, file.getName() + " holds " + file.length() + " bytes");
	}

	// ---------------------------------------------------------------------------------------------

	// Puts the tone on the track (Track > Insert Wave From File) and a clip of it at the start.
	static void insert(int track) throws Exception {
		insert(track, tone, 0);
	}

	// Puts the wave on the track and clips of it on the steps.
	static void insert(int track, File wave, int... steps) throws Exception {
		select(track);
		Ui.clickLater(menu.getInsertWaveItem());
		Ui.choose(wave);
		Ui.edt(() -> {});
		for (int step : steps) {
			dragClip(track, step);
		}
	}

	// The level of the left VU meter of the track panel.
	static float meter(int track) {
		return ((VuMeterBar)panel(track).getVuMeter().getComponent(2)).level;
	}

	// Selects the row of the sample in the sample browser (waits until the browser has read it).
	static void selectSample(String name) throws Exception {
		SampleTreeTable tree = loop.getWaveOverview().getTree();
		for (int tries = 0; tries < 50; tries++) {
			int row = Ui.get(() -> {
				for (int r = 0; r < tree.getRowCount(); r++) {
					if (name.equals(tree.getValueAt(r, 0))) {
						tree.setRowSelectionInterval(r, r);
						return r;
					}
				}
				return -1;
			});
			if (row >= 0) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError(name + " is not in the sample browser");
	}

	// The button with the tool tip, or whose text starts with the text.
	static JButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof JButton && (text.equals(((JButton)c).getToolTipText()) || ((JButton)c).getText().startsWith(text))) {
				return (JButton)c;
			}
		}
		return null;
	}

	static int markers() throws Exception {
		return Ui.get(() -> {
			int n = 0;
			for (Component c : loop.getTrackView().getWavePanel().getScorePanel().getComponents()) {
				n += c instanceof Marker ? 1 : 0;
			}
			return n;
		});
	}

	// Waits until no dialog shows (a task's progress dialog closes when the task ends).
	static void idle() throws Exception {
		boolean showing = true;
		while (showing) {
			Thread.sleep(200);
			showing = Ui.get(() -> {
				for (Window window : Window.getWindows()) {
					if (window instanceof java.awt.Dialog && window.isShowing()) {
						return true;
					}
				}
				return false;
			});
		}
	}

	// Clicks the track's panel.
	static void select(int track) throws Exception {
		Ui.edt(() -> panel(track).dispatchEvent(new MouseEvent(panel(track), MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
	}

	// The menu item found by its menu's and its own text.
	static javax.swing.JMenuItem item(String menuText, String itemText) {
		for (int i = 0; i < menu.getMenuCount(); i++) {
			if (menu.getMenu(i).getText().equals(menuText)) {
				for (Component c : menu.getMenu(i).getMenuComponents()) {
					if (c instanceof javax.swing.JMenuItem && ((javax.swing.JMenuItem)c).getText().equals(itemText)) {
						return (javax.swing.JMenuItem)c;
					}
				}
			}
		}
		throw new AssertionError(menuText + " > " + itemText + " is in no menu");
	}

	// Undoes up to and with the step of the label (effect dialogs may add steps of their own).
	static void undo(String label) throws Exception {
		while (!menu.getUndoItem().getText().equals(label)) {
			assertTrue(menu.getUndoItem().isEnabled(), label);
			Ui.click(menu.getUndoItem());
		}
		Ui.click(menu.getUndoItem());
	}

	static TrackPanel panel(int track) {
		return loop.getTrackView().getTrackPanels().getTrack(track);
	}

	static java.util.Vector effects(int track) {
		return loop.getEngine().getTrack(track).effects;
	}

	// Types the text in the dialog's (first) field, presses Enter and closes the dialog.
	static void enter(Window dialog, String text) throws Exception {
		Ui.edt(() -> {
			JTextField field = Ui.find(dialog, JTextField.class);
			field.setText(text);
			field.postActionEvent();
			dialog.dispose();
		});
		Ui.edt(() -> {});
	}

	// Clicks the item, waits until the engine plays and the view stops, and returns what the new output line played (left channel).
	static short[] play(javax.swing.AbstractButton item) throws Exception {
		int before = playedFiles();
		Ui.click(item);
		while (loop.getEngine().isPlaying() || playedFiles() == before || !Ui.get(menu.getPlayItem()::isEnabled)) {
			Thread.sleep(100);
		}
		Ui.playedOut();		// the stopped line has played what it held and closed its file
		File file = home.resolve(before == 0 ? "played.wav" : "played-" + (before + 1) + ".wav").toFile();
		return read(file);
	}

	static int playedFiles() {
		String[] names = home.toFile().list((dir, name) -> name.startsWith("played"));
		return names == null ? 0 : names.length;
	}

	static short[] read(File file) throws Exception {
		try (AudioInputStream in = AudioSystem.getAudioInputStream(file)) {
			byte[] data = in.readAllBytes();
			int channels = in.getFormat().getChannels();
			short[] left = new short[data.length / (2 * channels)];
			for (int i = 0; i < left.length; i++) {
				left[i] = (short)((data[2 * channels * i] & 0xff) | (data[2 * channels * i + 1] << 8));
			}
			return left;
		}
	}

	static double rms(short[] wave, int from, int to) {
		double sum = 0;
		for (int i = from; i < to; i++) {
			sum += (double)wave[i] * wave[i];
		}
		return Math.sqrt(sum / (to - from));
	}

	// Frequency by rising zero crossings.
	static double frequency(short[] wave, int from, int to) {
		int crossings = 0;
		for (int i = from + 1; i < to; i++) {
			if (wave[i - 1] < 0 && wave[i] >= 0) {
				crossings++;
			}
		}
		return crossings * 44100.0 / (to - from);
	}

	// Drags the track's Add button into its clip row, to the step.
	static void dragClip(int track, int step) throws Exception {
		Ui.edt(() -> {
			JButton add = panel(track).getAddButton();
			int x = 370 - add.getX() + step * LayoutMetrics.subdivisionWidth;
			for (int id : new int[] {MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED}) {
				add.dispatchEvent(new MouseEvent(add, id, System.currentTimeMillis(), 0, x, 5, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

}
