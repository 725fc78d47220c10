package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SessionTest.*;

import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.Future;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Edits in the multitrack session view: the Wave menu, tempo, markers, envelopes and dragging waves, with their undo
 * steps. Uses SessionTest's helpers. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SessionEditTest {
	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception {
		open(dir);
	}

	@AfterEach
	void noExceptions() {
		assertTrue(failures.isEmpty(), () -> "uncaught: " + failures);
	}

	@Test
	@Order(1)
	void tempoDialogSetsTheTempoAndUndoPutsItBack() throws Exception {
		fresh();
		TempoSettings tempo = session.getWavePanel().getTempoBar().getSettings();
		long before = tempo.beatDuration;
		Future<?> done = later(bar.getTempoTimeSignatureItem());
		TimeSignatureDialog2 dialog = Ui.showing(TimeSignatureDialog2.class);
		Ui.edt(() -> textField(dialog, String.valueOf(before)).setText("500000"));
		Ui.press(dialog, "OK");
		done.get();
		assertEquals(500000, tempo.beatDuration);
		Ui.click(bar.getUndoItem());
		assertEquals(before, tempo.beatDuration);
	}

	@Test
	@Order(2)
	void markersAreAddedEditedListedAndRemovedAndUndoPutsThemBack() throws Exception {
		fresh();
		MarkerPanel markers = session.getWavePanel().getTopRuler();
		Future<?> done = later(bar.getMarkerAddItem());
		MarkerDialog dialog = Ui.showing(MarkerDialog.class);
		Ui.edt(() -> Ui.find(dialog, TimeField.class).setValue(2.0));
		Ui.press(dialog, "OK");
		done.get();
		assertEquals(1, markerCount(markers));
		Marker marker = Ui.find(markers, Marker.class);
		done = later(bar.getMarkerPropertiesItem());
		MarkerDialog properties = Ui.showing(MarkerDialog.class);
		Ui.edt(() -> Ui.find(properties, TimeField.class).setValue(3.0));
		Ui.press(properties, "OK");
		done.get();
		assertEquals(3.0, marker.getTime(), 0.01);
		done = later(bar.getMarkersViewItem());
		Ui.press(Ui.showing(MarkersDialog.class), "Cancel");
		done.get();
		Ui.click(bar.getMarkerRemoveItem());
		assertEquals(0, markerCount(markers));
		Ui.click(bar.getUndoItem());
		assertEquals(1, markerCount(markers));
	}

	@Test
	@Order(3)
	void waveMuteSilencesTheWaveAndUndoUnmutesIt() throws Exception {
		fresh();
		WaveView wave = insert(a440, 0);
		clickOn(wave, 5, 5, 1);
		Ui.click(bar.getWaveMuteToggle());
		assertTrue(wave.getWaveFile().isMuted() && bar.getWaveMuteToggle().getState());
		Ui.click(bar.getUndoItem());
		assertTrue(!wave.getWaveFile().isMuted());
	}

	@Test
	@Order(4)
	void makeUniqueGivesTheWaveItsOwnCopyAndUndoGoesBackToTheShared() throws Exception {
		fresh();
		WaveView wave = insert(a440, 0);
		clickOn(wave, 5, 5, 1);
		Ui.click(bar.getMakeUniqueItem());
		File copy = new File(wave.getWaveFile().getFileName());
		assertTrue(!copy.equals(a440) && copy.exists());
		assertEquals(440, frequency(samples(copy), 0, 44100), 5);
		assertTrue(session.getAudioTracks().getTrack(0).clips.contains(wave.getWaveFile()));
		Ui.click(bar.getUndoItem());
		assertEquals(a440.getPath(), wave.getWaveFile().getFileName());
		assertTrue(session.getAudioTracks().getTrack(0).clips.contains(wave.getWaveFile()));
	}

	@Test
	@Order(5)
	void pitchShiftAnOctaveUpDoublesTheFrequencyAndUndoPutsTheWaveBack() throws Exception {
		fresh();
		WaveView wave = insert(a440, 0);
		clickOn(wave, 5, 5, 1);
		Future<?> done = later(bar.getPitchShiftItem());
		PitchShiftDialog dialog = Ui.showing(PitchShiftDialog.class);
		Ui.edt(() -> {
			javax.swing.JTextField field = Ui.find(dialog, javax.swing.JTextField.class);
			field.setText("200");
			field.postActionEvent();
		});
		Ui.press(dialog, "OK");
		done.get();
		File shifted = new File(wave.getWaveFile().getFileName());
		assertTrue(!shifted.equals(a440));
		assertEquals(880, frequency(samples(shifted), 4410, 44100), 10);
		assertTrue(session.getAudioTracks().getTrack(0).clips.contains(wave.getWaveFile()));
		Ui.click(bar.getUndoItem());
		assertEquals(a440.getPath(), wave.getWaveFile().getFileName());
		assertTrue(session.getAudioTracks().getTrack(0).clips.contains(wave.getWaveFile()));
	}

	@Test
	@Order(6)
	void stretchTo150PercentMakesTheWaveLongerAndUndoPutsItBack() throws Exception {
		fresh();
		WaveView wave = insert(a440, 0);
		clickOn(wave, 5, 5, 1);
		Future<?> done = later(bar.getStretchItem());
		StretchDialog dialog = Ui.showing(StretchDialog.class);
		Ui.edt(() -> {
			javax.swing.JTextField field = Ui.find(dialog, javax.swing.JTextField.class);
			field.setText("150");
			field.postActionEvent();
		});
		Ui.press(dialog, "OK");
		done.get();
		File stretched = new File(wave.getWaveFile().getFileName());
		assertEquals(1.5 * 3 * 44100, samples(stretched).length, 100);
		assertEquals(4.5, wave.getWaveFile().getViewLength(), 0.01);
		Ui.click(bar.getUndoItem());
		assertEquals(a440.getPath(), wave.getWaveFile().getFileName());
		assertEquals(3, wave.getWaveFile().getViewLength(), 0.01);
	}

	@Test
	@Order(7)
	void reverseWritesTheWaveBackwardsAndUndoPutsItBack() throws Exception {
		fresh();
		File ramp = Ui.tone(home, "ramp.wav", 0, 1);
		WaveView wave = insert(ramp, 0);
		clickOn(wave, 5, 5, 1);
		Ui.click(bar.getReverseItem());
		File reversed = new File(wave.getWaveFile().getFileName());
		assertTrue(!reversed.equals(ramp));
		assertEquals(44100, samples(reversed).length);
		assertTrue(session.getAudioTracks().getTrack(0).clips.contains(wave.getWaveFile()));
		Ui.click(bar.getUndoItem());
		assertEquals(ramp.getPath(), wave.getWaveFile().getFileName());
	}

	@Test
	@Order(8)
	void splitStereoPutsTheRightChannelOnTheNextTrackAndUndoJoinsThemAgain() throws Exception {
		fresh();
		WaveView wave = insert(a440, 0);
		clickOn(wave, 5, 5, 1);
		Ui.click(bar.getSplitStereoWaveItem());
		assertEquals(1, wave.getWaveFile().getFormat().getChannels());
		assertEquals(1, lane(1).getWaveCount());
		assertEquals(1, session.getAudioTracks().getTrack(1).clips.size());
		assertEquals(440, frequency(samples(new File(lane(1).getWave(0).getWaveFile().getFileName())), 0, 44100), 5);
		Ui.click(bar.getUndoItem());
		assertEquals(2, wave.getWaveFile().getFormat().getChannels());
		assertEquals(0, lane(1).getWaveCount());
		assertEquals(0, session.getAudioTracks().getTrack(1).clips.size());
	}

	@Test
	@Order(9)
	void waveAudioFormatConvertsTheWaveToMonoAndUndoPutsItBack() throws Exception {
		fresh();
		WaveView wave = insert(a440, 0);
		clickOn(wave, 5, 5, 1);
		Future<?> done = later(bar.getWaveAudioFormatItem());
		WaveFormatDialog dialog = Ui.showing(WaveFormatDialog.class);
		Ui.edt(() -> Ui.find(dialog, javax.swing.JSpinner.class).setValue(1));
		Ui.press(dialog, "OK");
		done.get();
		waitFor(() -> wave.getWaveFile() != null && wave.getWaveFile().getFormat().getChannels() == 1
			&& session.getAudioTracks().getTrack(0).clips.contains(wave.getWaveFile()));
		assertEquals(440, frequency(samples(new File(wave.getWaveFile().getFileName())), 0, 44100), 5);
		Ui.click(bar.getUndoItem());
		assertEquals(a440.getPath(), wave.getWaveFile().getFileName());
		assertTrue(session.getAudioTracks().getTrack(0).clips.contains(wave.getWaveFile()));
	}

	@Test
	@Order(10)
	void blockPositionMovesTheWaveAndUndoPutsItBack() throws Exception {
		fresh();
		WaveView wave = insert(a440, 0);
		double start = wave.getStartTime();
		clickOn(wave, 5, 5, 1);
		Future<?> done = later(bar.getBlockPositionItem());
		EnvelopeDialog2 dialog = Ui.showing(EnvelopeDialog2.class);
		Ui.edt(() -> Ui.find(dialog, TimeField.class).setValue(start + 1.0));
		Ui.press(dialog, "OK");
		done.get();
		assertEquals(start + 1.0, wave.getStartTime(), 0.01);
		Ui.click(bar.getUndoItem());
		assertEquals(start, wave.getStartTime(), 0.01);
	}

	@Test
	@Order(11)
	void loopRepeatsTheSelectedWaveAndUndoTakesTheCopiesOut() throws Exception {
		fresh();
		WaveView wave = insert(a440, 0);
		clickOn(wave, 5, 5, 1);
		Future<?> done = later(bar.getWaveLoopItem());
		Dialog input = Ui.showing("Loop");
		Ui.edt(() -> Ui.find(input, javax.swing.JTextField.class).setText("2"));
		Ui.press(input, "OK");
		done.get();
		assertEquals(3, lane(0).getWaveCount());
		assertEquals(3, session.getAudioTracks().getTrack(0).clips.size());
		assertEquals(wave.getStartTime() + 9.0, lane(0).getMaxEnd(), 0.01);
		Ui.click(bar.getUndoItem());
		assertEquals(1, lane(0).getWaveCount());
		assertEquals(1, session.getAudioTracks().getTrack(0).clips.size());
		assertEquals(wave.getStartTime() + 3.0, lane(0).getMaxEnd(), 0.01);
	}

	@Test
	@Order(12)
	void cutRemovesTheSelectedWaveAndUndoPutsItBack() throws Exception {
		fresh();
		WaveView wave = insert(a440, 0);
		clickOn(wave, 5, 5, 1);
		Ui.click(bar.getCutItem());
		assertEquals(0, lane(0).getWaveCount());
		assertEquals(0, session.getAudioTracks().getTrack(0).clips.size());
		Ui.click(bar.getUndoItem());
		assertEquals(1, lane(0).getWaveCount());
		assertEquals(1, session.getAudioTracks().getTrack(0).clips.size());
	}

	@Test
	@Order(13)
	void destroyDeletesTheWaveAndItsFileAndClosingTheQuestionKeepsThem() throws Exception {
		fresh();
		File doomed = Ui.tone(home, "doomed.wav", 440, 1);
		WaveView wave = insert(doomed, 0);
		clickOn(wave, 5, 5, 1);
		Future<?> done = later(bar.getDestroyItem());
		close(Ui.showing("Warning"));
		done.get();
		assertTrue(doomed.exists() && lane(0).getWaveCount() == 1);
		done = later(bar.getDestroyItem());
		Ui.press(Ui.showing("Warning"), "Yes");
		done.get();
		assertEquals(0, lane(0).getWaveCount());
		assertEquals(0, session.getAudioTracks().getTrack(0).clips.size());
		assertTrue(!doomed.exists());
	}

	@Test
	@Order(14)
	void wavePropertiesWritesTheDisplayNameIntoTheWaveFile() throws Exception {
		fresh();
		WaveView wave = insert(Ui.tone(home, "tagged.wav", 440, 1), 0);
		clickOn(wave, 5, 5, 1);
		Future<?> done = later(bar.getWavePropertiesItem());
		WaveProperties dialog = Ui.showing(WaveProperties.class);
		Ui.edt(() -> Ui.find(dialog, javax.swing.JTextField.class).setText("Tagged"));
		Ui.press(dialog, "OK");
		done.get();
		assertEquals("Tagged", Ui.get(() -> wave.getWaveFile().findInfoTag("DISP", true)));
		assertTrue(session.getAudioTracks().getTrack(0).clips.contains(wave.getWaveFile()));
	}

	@Test
	@Order(15)
	void waveFileYesRenamesTheWaveFileOnDiskAndClosingTheQuestionKeepsIt() throws Exception {
		fresh();
		File old = Ui.tone(home, "old.wav", 440, 1);
		File renamed = home.resolve("renamed.wav").toFile();
		WaveView wave = insert(old, 0);
		clickOn(wave, 5, 5, 1);
		for (boolean yes : new boolean[] {false, true}) {
			Future<?> done = later(bar.getWaveFileItem());
			RenameWaveDialog dialog = Ui.showing(RenameWaveDialog.class);
			Ui.edt(() -> Ui.find(dialog, javax.swing.JTextField.class).setText(renamed.getPath()));
			Ui.clickLater(Ui.find(dialog, "OK"));
			if (yes) {
				Ui.press(Ui.showing("Rename"), "Yes");
			} else {
				close(Ui.showing("Rename"));		// closed: the wave file stays as it is
				Ui.press(dialog, "Cancel");
			}
			done.get();
			assertTrue(renamed.exists() == yes && old.exists() != yes, "renamed " + renamed.exists() + " on " + yes);
		}
		assertEquals(44100, samples(renamed).length);
		assertEquals(renamed.getPath(), wave.getWaveFile().getFileName());
		assertEquals("renamed.wav", wave.getTrackName());
		assertTrue(session.getAudioTracks().getTrack(0).clips.contains(wave.getWaveFile()));
	}

	@Test
	@Order(16)
	void waveDialogsAndTheWaveViewOpenForTheSelectedWave() throws Exception {
		fresh();
		WaveView wave = insert(a440, 0);
		clickOn(wave, 5, 5, 1);
		Future<?> done = later(bar.getFrequencyContentItem());
		close(Ui.showing(FrequencyContentDialog.class));
		done.get();
		done = later(bar.getWavePropertiesItem());
		close(Ui.showing(WaveProperties.class));
		done.get();
		done = later(bar.getWaveFileItem());
		Ui.press(Ui.showing(RenameWaveDialog.class), "Cancel");
		done.get();
		Ui.click(bar.getViewSingleWaveItem());
		assertInstanceOf(MainMenuBar3.class, Ui.get(RampFunction.mainFrame::getJMenuBar));
		Ui.click(((MainMenuBar3)Ui.get(RampFunction.mainFrame::getJMenuBar)).getMultitrackViewItem());
		clickOn(wave, 5, 5, 2);
		assertInstanceOf(MainMenuBar3.class, Ui.get(RampFunction.mainFrame::getJMenuBar));
		Ui.click(((MainMenuBar3)Ui.get(RampFunction.mainFrame::getJMenuBar)).getMultitrackViewItem());
	}

	@Test
	@Order(17)
	void draggingAWaveWithTheMoveToolMovesItInTimeAndToAnotherTrackAndUndoPutsItBack() throws Exception {
		fresh();
		WaveView wave = insert(a440, 0);
		double start = wave.getStartTime();
		Ui.click(session.getControlBar().getViewModeButtons().getMoveButton());
		int dx = (int)LayoutMetrics.pixelsPerSecond;
		Ui.edt(() -> {
			mouse(wave, MouseEvent.MOUSE_PRESSED, 5, 5);
			mouse(wave, MouseEvent.MOUSE_DRAGGED, 5 + dx, 5);
			mouse(wave, MouseEvent.MOUSE_DRAGGED, 5, LayoutMetrics.trackHeight + LayoutMetrics.trackSpacing + 5);
			mouse(wave, MouseEvent.MOUSE_RELEASED, 5, 5);
		});
		assertEquals(start + 1.0, wave.getStartTime(), 0.05);
		assertTrue(lane(1).getWaveCount() == 1 && lane(0).getWaveCount() == 0);
		assertTrue(session.getAudioTracks().getTrack(1).clips.contains(wave.getWaveFile()));
		Ui.click(bar.getUndoItem());
		assertEquals(start, wave.getStartTime(), 0.05);
		assertTrue(lane(0).getWaveCount() == 1 && lane(1).getWaveCount() == 0);
		assertTrue(session.getAudioTracks().getTrack(0).clips.contains(wave.getWaveFile())
			&& session.getAudioTracks().getTrack(1).clips.isEmpty());
		Ui.click(session.getControlBar().getViewModeButtons().getPointerButton());
	}

	@Test
	@Order(18)
	void drawnEnvelopePointIsDeletedByDeleteEnvelopePointsAndUndoPutsItBack() throws Exception {
		fresh();
		insert(a440, 0);
		Ui.click(session.getTrackWindow().getTrack(0).getVolumeEnvButton());
		assertTrue(lane(0).isVolumeShown() && bar.getShowVolumeEnvelopesToggle().getState());
		Ui.click(session.getControlBar().getViewModeButtons().getDrawButton());
		PointEditor envelope = lane(0).getVolumeEnvelope();
		int x = (int)(1.5 * LayoutMetrics.pixelsPerSecond);
		Ui.edt(() -> {
			mouse(envelope, MouseEvent.MOUSE_PRESSED, x, 10);
			mouse(envelope, MouseEvent.MOUSE_RELEASED, x, 10);
		});
		int points = envelope.getPoints().size();
		assertTrue(points > 1, "points " + points);
		select(lane(0), 1.0, 2.0);
		Ui.click(bar.getDeleteEnvelopePointsItem());
		assertEquals(points - 1, envelope.getPoints().size());
		Ui.click(bar.getUndoItem());
		assertEquals(points, envelope.getPoints().size());
		Ui.click(session.getControlBar().getViewModeButtons().getPointerButton());
	}

}
