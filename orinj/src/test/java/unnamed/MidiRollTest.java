package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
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

/** The MIDI roll view as a user drives it: its files, tracks, channels, keyboard, transport, zoom, markers and
 * recording. Its helpers also serve MidiEventsTest (notes and controls). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class MidiRollTest {
	@TempDir
	static Path home;
	static EditorPanel panel;
	static MainMenuBar2 menu;
	static final CopyOnWriteArrayList<Throwable> failures = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		startMidiView(home);
	}

	@AfterEach
	void noExceptions() {
		List<Throwable> seen = new ArrayList<>(failures);
		failures.clear();
		assertTrue(seen.isEmpty(), () -> "uncaught: " + seen);
	}

	@Test
	@Order(1)
	void saveAsWritesTheSongAndItsKmiAndListsItInRecent() throws Exception {
		fresh();
		addNote(0, 480, 57, 100);
		Ui.click(menu.getEighthNoteGridItem());
		Ui.clickLater(menu.getSaveAsItem());
		choose(home.resolve("first").toFile());
		File saved = home.resolve("first.mid").toFile();
		assertEquals(saved, song().getFile());
		assertTrue(home.resolve("first.kmi").toFile().exists());
		assertEquals(List.of("0/ff510307a120", "480/903964"), events(MidiSystem.getSequence(saved).getTracks()[0]));
		assertTrue(RampFunction.midiSaved);
		assertEquals("Orinj - first.mid", RampFunction.mainFrame.getTitle());
		assertEquals("1 first.mid", menu.recentItemAt(0).getText());
	}

	@Test
	@Order(2)
	void saveWritesTheChangesToTheSongsFile() throws Exception {
		addNote(1, 960, 57, 0);
		assertFalse(RampFunction.midiSaved);
		Ui.click(menu.getSaveItem());
		assertTrue(RampFunction.midiSaved);
		assertEquals(List.of("0/ff510307a120", "480/903964", "960/803900"),
			events(MidiSystem.getSequence(home.resolve("first.mid").toFile()).getTracks()[0]));
	}

	@Test
	@Order(3)
	void newGoesBackToTheEmptyUntitledSongThatPlayNowPlays() throws Exception {
		Ui.click(menu.getNewItem());
		settle();
		assertNull(song().getFile());
		assertEquals(List.of("0/ff510307a120"), events(0));
		assertEquals("Orinj - Untitled", RampFunction.mainFrame.getTitle());
		assertEquals(16, roll().getSettings().subdivision);
		assertSame(song().getSequence(), panel.getAudioTracks().getSequencer().getSequence());
	}

	@Test
	@Order(4)
	void openReadsTheSongAndTheGridOfItsKmi() throws Exception {
		Ui.clickLater(menu.getOpenItem());
		choose(home.resolve("first.mid").toFile());
		assertEquals(home.resolve("first.mid").toFile(), song().getFile());
		assertEquals(List.of("0/ff510307a120", "480/903964", "960/803900"), events(0));
		assertEquals(8, roll().getSettings().subdivision);
		assertTrue(menu.getEighthNoteGridItem().getState());
		assertSame(song().getSequence(), panel.getAudioTracks().getSequencer().getSequence());
		assertEquals("Orinj - first.mid", RampFunction.mainFrame.getTitle());
	}

	@Test
	@Order(5)
	void recentOpensTheFileAgain() throws Exception {
		Ui.click(menu.getNewItem());
		Ui.click(menu.recentItemAt(0));
		settle();
		assertEquals(home.resolve("first.mid").toFile(), song().getFile());
		assertEquals(List.of("0/ff510307a120", "480/903964", "960/803900"), events(0));
	}

	@Test
	@Order(6)
	void closingAChangedUntitledSongAsksAndSavesItAs() throws Exception {
		fresh();
		addNote(0, 240, 60, 90);
		Ui.clickLater(menu.getCloseItem());
		Ui.press(Ui.showing("Save"), "Yes");
		choose(home.resolve("untitled").toFile());
		assertEquals(List.of("0/ff510307a120", "240/903c5a"),
			events(MidiSystem.getSequence(home.resolve("untitled.mid").toFile()).getTracks()[0]));
		assertEquals(List.of("0/ff510307a120"), events(0));
		assertNull(song().getFile());
	}

	@Test
	@Order(7)
	void aSongOfEightTracksIsDrawn() throws Exception {
		Ui.clickLater(menu.getOpenItem());
		choose(writeSong("eight.mid", 8, 500000));
		assertEquals(8, song().getSequence().getTracks().length);
		for (int i = 0; i < 50 && roll().isBusy(); i++) {
			Thread.sleep(50);
		}
		assertFalse(roll().isBusy());
		assertEquals(8, panel.getTrackWindow().getTrackList().getModel().getSize());
	}

	@Test
	@Order(10)
	void tracksAreAddedRetitledAndRemoved() throws Exception {
		fresh();
		TrackDialog2 add = dialog(menu.getTrackAddItem(), TrackDialog2.class);
		Ui.edt(() -> {
			add.titleField.setText("Bass");
			add.channelBox.setSelectedIndex(2);
			add.instrumentBox.setSelectedIndex(33);
			add.volumeSpinner.setValue(100);
			add.panSpinner.setValue(30);
		});
		Ui.press(add, "OK");
		settle();
		assertEquals(List.of("0/ff030442617373", "0/c221", "0/b20764", "0/b20a1e"), events(1));
		assertEquals(List.of("Track 1", "Bass"), song().getTrackNames());
		assertEquals(2, panel.getTrackWindow().getTrackList().getModel().getSize());

		Ui.edt(() -> panel.getTrackWindow().getTrackList().setSelectedIndex(1));
		TrackDialog2 edit = dialog(menu.getTrackPropertiesItem(), TrackDialog2.class);
		assertEquals("Bass", edit.titleField.getText());
		Ui.edt(() -> {
			edit.titleField.setText("Cello");
			edit.setEndTime(3.0);
		});
		Ui.press(edit, "OK");
		settle();
		assertEquals(List.of("Track 1", "Cello"), song().getTrackNames());
		Track cello = song().getSequence().getTracks()[1];
		assertEquals(2880, cello.get(cello.size() - 1).getTick());

		Ui.edt(() -> panel.getTrackWindow().getTrackList().setSelectedIndex(1));
		Ui.click(menu.getTrackRemoveItem());
		assertEquals(1, song().getSequence().getTracks().length);
		assertEquals(List.of("Track 1"), song().getTrackNames());
		assertEquals(1, panel.getTrackWindow().getTrackList().getModel().getSize());
	}

	@Test
	@Order(11)
	void showChannelsShowsOnlyTheChannelsSelectedInTheTrackWindow() throws Exception {
		fresh();
		addNote(0, 480, 57, 100);
		int x = x(480);
		int y = y(57) + 2;
		Ui.edt(() -> panel.getTrackWindow().getChannelList().setSelectedIndices(new int[] {2, 3}));
		Ui.click(menu.getShowChannelsItem());
		assertTrue(panel.getTrackWindow().isChannelsOnly());
		assertEquals(2, song().getFirstEnabledChannel());
		song().clearSelection();
		assertFalse(song().selectEventAt(x, y, roll().getVisibleRect()));

		Ui.click(panel.getTrackWindow().getChannelShowButton());
		assertFalse(menu.getShowChannelsItem().getState());
		assertEquals(0, song().getFirstEnabledChannel());
		assertTrue(song().selectEventAt(x, y, roll().getVisibleRect()));
	}

	@Test
	@Order(12)
	void sequencerMenuEditsTheTempoAndTimeSignatureOfTheGridWithUndo() throws Exception {
		TickMonitorPanel tempoBar = Ui.find(panel.getWindow().getContentPane(), TickMonitorPanel.class);
		TimeSignatureDialog2 dialog = dialog(menu.getTempoItem(), TimeSignatureDialog2.class);
		Ui.edt(() -> dialog.numeratorSpinner.setValue(3));
		Ui.clickLater(Ui.find(dialog, "OK"));
		Ui.press(Ui.showing("Warning"), "OK");
		settle();
		assertEquals(3, tempoBar.getSettings().beats);
		Ui.click(menu.getUndoItem());
		assertEquals(4, tempoBar.getSettings().beats);
	}

	@Test
	@Order(13)
	void smpteOffsetIsInTheSequencerMenuAndWritesTheOffsetEvent() throws Exception {
		fresh();
		assertTrue(Arrays.asList(((javax.swing.JMenu)menu.getMenu(2)).getMenuComponents()).contains(menu.getSmpteOffsetItem()));
		SmpteOffsetDialog dialog = dialog(menu.getSmpteOffsetItem(), SmpteOffsetDialog.class);
		List<JTextField> fields = all(dialog.getContentPane(), JTextField.class);
		Ui.edt(() -> {
			for (int i = 0; i < 5; i++) {
				fields.get(i).setText(Integer.toString(i + 1));
			}
		});
		Ui.press(dialog, "OK");
		settle();
		assertEquals(List.of("0/ff510307a120", "0/ff54050102030405"), events(0));
		assertFalse(RampFunction.midiSaved);
	}

	@Test
	@Order(14)
	void instrumentsAndTheFindDialogSelectTheKeyboardsInstrument() throws Exception {
		JList<?> instruments = Ui.find(panel.getTrackWindow(), JList.class);
		assertEquals("Percussion", instruments.getModel().getElementAt(instruments.getModel().getSize() - 1));
		PianoPanel piano = panel.getWindow().getKeyboard();
		PianoPanel atStart = Ui.get(PianoPanel::new);		// the note names the keyboard starts with
		Ui.edt(() -> atStart.setSize(piano.getSize()));
		Ui.edt(() -> instruments.setSelectedIndex(instruments.getModel().getSize() - 1));
		assertFalse(Arrays.equals(pixels(image(atStart)), pixels(image(piano))), "percussion shows the drum names");
		Ui.edt(() -> instruments.setSelectedIndex(0));
		assertTrue(Arrays.equals(pixels(image(atStart)), pixels(image(piano))), "the note names again");

		AbstractButton findButton = null;
		for (AbstractButton b : all(panel.getTrackWindow(), AbstractButton.class)) {
			if ("Click to find instrument".equals(b.getToolTipText())) {
				findButton = b;
			}
		}
		Ui.click(findButton);
		FindDialog find = Ui.showing(FindDialog.class);
		Ui.edt(() -> find.searchField.setText("violin"));
		Ui.press(find, "Find Next");
		assertEquals("Violin", instruments.getSelectedValue());
		Ui.press(find, "Close");
	}

	@Test
	@Order(15)
	void aPressedKeyOfTheKeyboardSounds() throws Exception {
		PianoPanel piano = panel.getWindow().getKeyboard();
		Map<File, Long> before = marks();
		mouse(piano, MouseEvent.MOUSE_PRESSED, 10, 700, 1);
		Thread.sleep(400);
		mouse(piano, MouseEvent.MOUSE_RELEASED, 10, 700, 1);
		assertTrue(peakSince(before) > 1000);
	}

	@Test
	@Order(20)
	void playPlaysTheSongToItsEndThroughTheSynthesizer() throws Exception {
		fresh();
		addNote(0, 0, 69, 110);
		addNote(1, 480, 69, 0);
		Map<File, Long> before = marks();
		Ui.click(menu.getPlayItem());
		assertTrue(panel.getAudioTracks().isPlaying());
		waitForStop();
		assertTrue(peakSince(before) > 1000);
		assertEquals(0.0, panel.getWindow().getPlayhead().getValue());
	}

	@Test
	@Order(21)
	void pauseHoldsThePositionAndPlayGoesOn() throws Exception {
		addNote(1, 1920, 69, 0);		// a song of two seconds
		Ui.click(menu.getPlayItem());
		Thread.sleep(400);
		Ui.click(menu.getPauseItem());
		assertTrue(menu.getPlayItem().isEnabled());
		long held = panel.getAudioTracks().getSequencer().getMicrosecondPosition();
		Thread.sleep(300);
		assertEquals(held, panel.getAudioTracks().getSequencer().getMicrosecondPosition());
		Ui.click(menu.getPlayItem());
		Thread.sleep(300);
		assertTrue(panel.getAudioTracks().getSequencer().getMicrosecondPosition() > held);
		Ui.click(menu.getStopItem());
		assertFalse(panel.getAudioTracks().isPlaying());
	}

	@Test
	@Order(22)
	void fastForwardAndRewindMoveThePlayheadToTheEndsOfTheSong() throws Exception {
		Ui.click(menu.getFastForwardItem());
		assertEquals(2.0, panel.getWindow().getPlayhead().getValue(), 0.01);
		assertEquals(2.0, panel.getAudioTracks().getPosition(), 0.01);
		Ui.click(menu.getRewindItem());
		assertEquals(0.0, panel.getWindow().getPlayhead().getValue());
		assertEquals(0.0, panel.getAudioTracks().getPosition());
	}

	@Test
	@Order(23)
	void recordToWaveRecordsTheInputWhileTheSongPlaysAndShowsTheWave() throws Exception {
		System.setProperty("standin.sound.in", Ui.tone(home, "input.wav", 440, 3).getPath());
		Ui.click(menu.getRecordItem());
		waitForRecordedWave();
		File recorded = new File(RampFunction.preferences.startDir, "Untitled_1.wav");
		assertTrue(recorded.exists());
		javax.sound.sampled.AudioInputStream in = javax.sound.sampled.AudioSystem.getAudioInputStream(recorded);
		byte[] data = in.readAllBytes();
		assertTrue(data.length / in.getFormat().getFrameSize() > 44100, "frames " + data.length);
		assertTrue(peak(data, 0) > 10000);
		MainMenuBar3 waveView = (MainMenuBar3)Ui.get(RampFunction.mainFrame::getJMenuBar);		// shown in the wave editor
		Ui.click(waveView.getMidiRollViewItem());
	}

	@Test
	@Order(30)
	void zoomChangesTheScaleOfTheRollAndTheKeyboard() throws Exception {
		double pixelsPerSecond = LayoutMetrics.midiPixelsPerSecond;
		int width = roll().getPreferredSize().width;
		Ui.click(menu.getZoomInHorizItem());
		assertEquals(pixelsPerSecond * 1.5, LayoutMetrics.midiPixelsPerSecond, 1e-9);
		Ui.click(menu.getZoomOutHorizItem());
		assertEquals(pixelsPerSecond, LayoutMetrics.midiPixelsPerSecond, 1e-9);
		assertEquals(width, roll().getPreferredSize().width);
		double rowHeight = LayoutMetrics.noteHeight;
		Ui.click(menu.getZoomInVertItem());
		assertEquals(rowHeight + 2, LayoutMetrics.noteHeight);
		assertEquals((int)((rowHeight + 2) * 128), panel.getWindow().getKeyboard().getPreferredSize().height);
		Ui.click(menu.getZoomOutVertItem());
		assertEquals(rowHeight, LayoutMetrics.noteHeight);
	}

	@Test
	@Order(31)
	void showGridAtSetsTheSubdivisionOfTheRoll() throws Exception {
		Ui.click(menu.getThirtySecondNoteGridItem());
		assertEquals(32, roll().getSettings().subdivision);
		assertTrue(menu.getThirtySecondNoteGridItem().getState());
		assertFalse(menu.getSixteenthNoteGridItem().getState());
	}

	@Test
	@Order(32)
	void markersAreAddedAndRemovedWithUndo() throws Exception {
		MarkerPanel markers = panel.getWindow().getMarkerBar();
		int count = markers.getComponentCount();
		MarkerDialog dialog = dialog(menu.getMarkerAddItem(), MarkerDialog.class);
		Ui.edt(() -> dialog.timeField.setValue(0.5));
		Ui.press(dialog, "OK");
		settle();
		assertEquals(count + 1, markers.getComponentCount());
		Ui.click(menu.getMarkerRemoveItem());
		assertEquals(count, markers.getComponentCount());
		Ui.click(menu.getUndoItem());
		assertEquals(count + 1, markers.getComponentCount());
	}

	@Test
	@Order(24)
	void playLoopRepeatsTheSelection() throws Exception {
		Ui.click(panel.getControlBar().getViewBar().getSelectButton());
		mouse(roll(), MouseEvent.MOUSE_PRESSED, x(480), 50, 1);
		mouse(roll(), MouseEvent.MOUSE_DRAGGED, x(960) + 1, 50, 1);
		mouse(roll(), MouseEvent.MOUSE_RELEASED, x(960) + 1, 50, 1);
		Ui.click(menu.getPlayLoopItem());
		double last = 0;
		boolean repeated = false;
		for (int i = 0; i < 13; i++) {
			Thread.sleep(100);
			double position = panel.getAudioTracks().getSequencer().getMicrosecondPosition() / 1e6;
			assertTrue(position > 0.45 && position < 1.2, "at " + position);
			repeated |= position < last;
			last = position;
		}
		assertTrue(repeated);
		Ui.click(menu.getStopItem());
	}

	@Test
	@Order(25)
	void playScreenPlaysToTheRightEdgeOfTheScreenAndHeldFastForwardSpeedsUp() throws Exception {
		Ui.click(panel.getControlBar().getViewBar().getPointerButton());
		Ui.click(menu.getRewindItem());
		Ui.click(menu.getPlayScreenItem());
		java.awt.Rectangle screen = roll().getVisibleRect();
		assertEquals((screen.x + screen.width) / LayoutMetrics.midiPixelsPerSecond, panel.getAudioTracks().endTime, 1e-9);
		AbstractButton fastForward = panel.getControlBar().getTransport().getFastForwardButton();
		mouse(fastForward, MouseEvent.MOUSE_PRESSED, 2, 2, 1);
		assertEquals(2.0f, panel.getAudioTracks().getSequencer().getTempoFactor());
		mouse(fastForward, MouseEvent.MOUSE_RELEASED, 2, 2, 1);
		for (int i = 0; i < 60 && panel.getAudioTracks().getSequencer().getTempoFactor() != 1.0f; i++) {
			Thread.sleep(50);		// once the play thread has drained the line
		}
		assertEquals(1.0f, panel.getAudioTracks().getSequencer().getTempoFactor());
		Ui.click(menu.getStopItem());
	}

	@Test
	@Order(26)
	void anInsertedWavePlaysWithTheSongOnTheSideOfWavePanAndWaveCloseTakesItOut() throws Exception {
		fresh();
		addNote(0, 0, 69, 110);
		addNote(1, 1920, 69, 0);
		Ui.clickLater(menu.getInsertItem());
		choose(Ui.tone(home, "a440.wav", 440, 2));
		int[] peaks = playPeaks();
		assertTrue(peaks[0] > 1000 && peaks[1] > 15000, Arrays.toString(peaks));
		int lines = openLines();
		for (int side = 2; side < 4; side++) {		// Wave > Pan -100, then 100: the strip on the left, then the right only
			pan(side == 2 ? "-100" : "100");
			peaks = playPeaks();
			assertTrue(peaks[side] > 15000 && peaks[5 - side] == 0, Arrays.toString(peaks));
		}
		assertEquals(lines, openLines(), "each play closes the line of the one before");
		Ui.click(menu.getCloseWaveItem());
		assertNull(panel.getWindow().getWaveStrip().getRegion());
		assertEquals(0, playPeaks()[1]);
	}

	@Test
	@Order(27)
	void recordToWavePlaysTheInsertedWaveAndShowsTheRecordingInTheSingleWaveView() throws Exception {
		fresh();
		addNote(0, 0, 69, 110);
		addNote(1, 960, 69, 0);
		Ui.clickLater(menu.getInsertItem());
		choose(Ui.tone(home, "a440.wav", 440, 2));
		System.setProperty("standin.sound.in", Ui.tone(home, "input.wav", 440, 3).getPath());
		Map<File, Long> before = marks();
		Ui.click(menu.getRecordItem());
		waitForRecordedWave();
		assertTrue(peakSince(before) > 15000, "the strip's wave played");
		File recorded = new File(RampFunction.preferences.startDir, RampFunction.mainFrame.getTitle().substring("Orinj - ".length()));
		assertTrue(peak(Files.readAllBytes(recorded.toPath()), 44) > 10000, recorded.getName());
		Ui.click(((MainMenuBar3)Ui.get(RampFunction.mainFrame::getJMenuBar)).getMidiRollViewItem());
		assertNotNull(panel.getWindow().getWaveStrip().getRegion());
		Ui.click(menu.getCloseWaveItem());
	}

	@Test
	@Order(28)
	void aThirtyTwoBitWavePannedRightPlaysOnTheRightOnlyAndWithoutGaps() throws Exception {
		fresh();
		addNote(0, 0, 69, 110);
		addNote(1, 480, 69, 0);
		waveFormat("32-bit");
		Ui.clickLater(menu.getInsertItem());
		choose(wave("float.wav", 32, 0));
		pan("100");
		Map<File, Long> before = marks();
		int[] peaks = playPeaks();
		Ui.click(menu.getCloseWaveItem());
		waveFormat("16-bit");
		assertTrue(peaks[3] > 15000 && peaks[2] == 0, Arrays.toString(peaks));
		byte[] data = played(before);
		int silent = 0;
		for (int i = 46 + 4 * 100, run = 0; i + 4 * 4410 < data.length; i += 4) {		// the right, but the line's ends
			run = data[i] == 0 && data[i + 1] == 0 ? run + 1 : 0;
			silent = Math.max(silent, run);
		}
		assertTrue(silent < 100, "silent for " + silent + " samples");
	}

	@Test
	@Order(29)
	void playLoopOfAShortSelectionOfATwentyFourBitWavePlaysAllOfIt() throws Exception {
		fresh();
		addNote(0, 0, 69, 110);
		addNote(1, 960, 69, 0);
		waveFormat("24-bit");
		Ui.clickLater(menu.getInsertItem());
		choose(wave("step24.wav", 24, 0.04));	// silent for 40 ms, then the tone
		for (int i = 0; i < 8; i++) {
			Ui.click(menu.getZoomInHorizItem());
		}
		Ui.click(panel.getControlBar().getViewBar().getSelectButton());
		mouse(roll(), MouseEvent.MOUSE_PRESSED, 0, 50, 1);		// a 60 ms loop: a third of it sounds
		mouse(roll(), MouseEvent.MOUSE_DRAGGED, x(58), 50, 1);
		mouse(roll(), MouseEvent.MOUSE_RELEASED, x(58), 50, 1);
		Map<File, Long> before = marks();
		Ui.click(menu.getPlayLoopItem());
		Thread.sleep(1000);
		Ui.click(menu.getStopItem());
		waitForStop();
		Ui.click(panel.getControlBar().getViewBar().getPointerButton());
		for (int i = 0; i < 8; i++) {
			Ui.click(menu.getZoomOutHorizItem());
		}
		while (Ui.running("unnamed.RepaintTask", "run")) {		// the wave drawn at each zoom, before it goes
			Thread.sleep(50);
		}
		Ui.click(menu.getCloseWaveItem());
		waveFormat("16-bit");
		byte[] data = played(before);
		int loud = 0, frames = 0;
		for (int i = 44 + 4 * 44100 / 5; i + 3 < data.length && frames < 44100 / 2; i += 4, frames++) {
			loud += Math.abs((short)((data[i] & 0xff) | (data[i + 1] << 8))) > 100 ? 1 : 0;
		}
		assertEquals(1 / 3.0, loud / (double)frames, 0.05);
	}

	@Test
	@Order(30)
	void playLoopWithoutASelectionFromPastTheRightEdgeOfTheScreenSaysItCannotPlay() throws Exception {
		fresh();
		addNote(0, 0, 69, 110);
		addNote(1, 28800, 69, 0);		// 30 s, past the screen
		Ui.click(menu.getFastForwardItem());
		Ui.edt(() -> roll().scrollRectToVisible(new java.awt.Rectangle(0, 0, 1, 1)));		// scrolled back to the start
		Ui.clickLater(menu.getPlayLoopItem());
		Ui.press(Ui.showing("Error"), "OK");
		assertFalse(panel.getAudioTracks().isPlaying());
		Ui.click(menu.getRewindItem());
	}

	@Test
	@Order(40)
	void theSessionFileKeepsTheSongAndTheEditModeOfTheMidiView() throws Exception {
		fresh();
		Ui.click(menu.recentItemAt(0));
		settle();
		File file = song().getFile();
		Ui.click(panel.getControlBar().getViewBar().getMoveButton());
		Ui.click(menu.getMultitrackViewItem());
		MainMenuBar4 sessionMenu = (MainMenuBar4)Ui.get(RampFunction.mainFrame::getJMenuBar);
		Ui.clickLater(sessionMenu.getSaveAsItem());
		choose(home.resolve("session").toFile());
		Ui.click(sessionMenu.getMidiRollViewItem());
		fresh();
		Ui.click(menu.getMultitrackViewItem());
		Ui.clickLater(sessionMenu.getOpenItem());
		choose(home.resolve("session.kal").toFile());
		Ui.press(Ui.showing("Revert"), "Yes");
		settle();
		Ui.click(sessionMenu.getMidiRollViewItem());
		assertEquals(file, song().getFile());
		assertEquals(events(MidiSystem.getSequence(file).getTracks()[0]), events(0));
		assertEquals(2, panel.getWindow().getEditMode().getValue());
	}

	@Test
	@Order(41)
	void sessionOpenPutsTheSavedWaveInTheStripInPlaceOfTheOneThere() throws Exception {
		fresh();
		addNote(0, 0, 69, 110);
		addNote(1, 960, 69, 0);
		Ui.clickLater(menu.getInsertItem());
		choose(Ui.tone(home, "a440.wav", 440, 2));
		Ui.clickLater(menu.getSaveAsItem());
		choose(home.resolve("strip").toFile());
		Ui.click(menu.getMultitrackViewItem());
		MainMenuBar4 sessionMenu = (MainMenuBar4)Ui.get(RampFunction.mainFrame::getJMenuBar);
		Ui.clickLater(sessionMenu.getSaveAsItem());
		choose(home.resolve("strip").toFile());
		Ui.click(sessionMenu.getMidiRollViewItem());
		Ui.clickLater(menu.getInsertItem());
		choose(Ui.tone(home, "a660.wav", 660, 2));
		Ui.click(menu.getMultitrackViewItem());
		Ui.clickLater(sessionMenu.getOpenItem());
		choose(home.resolve("strip.kal").toFile());
		Ui.press(Ui.showing("Revert"), "Yes");
		settle();
		Ui.click(sessionMenu.getMidiRollViewItem());
		assertEquals(home.resolve("a440.wav").toString(), panel.getWindow().getWaveStrip().getRegion().getWaveFile().getFileName());
		Ui.click(menu.getCloseWaveItem());
		assertEquals(0, playPeaks()[1]);
	}

	// --- helpers, shared with MidiEventsTest

	static void startMidiView(Path home) throws Exception {
		MidiRollTest.home = home;
		System.setProperty("standin.sound.out", home.resolve("played.wav").toString());
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			failures.add(e);
			e.printStackTrace();
		});
		Ui.start(home);
		Ui.click(((MainMenuBar4)Ui.get(RampFunction.mainFrame::getJMenuBar)).getMidiRollViewItem());
		menu = (MainMenuBar2)Ui.get(RampFunction.mainFrame::getJMenuBar);
		for (ActionListener listener : menu.getNewItem().getActionListeners()) {
			if (listener instanceof EditorPanel) {
				panel = (EditorPanel)listener;
			}
		}
	}

	/** File > New, the current song taken as saved. */
	static void fresh() throws Exception {
		RampFunction.midiSaved = true;
		Ui.click(menu.getNewItem());
		settle();
	}

	static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			Ui.edt(() -> {});
			Thread.sleep(20);
		}
	}

	static MidiEditor song() {
		return panel.getWindow().getNoteEditor().getSong();
	}

	static PianoRollPanel roll() {
		return panel.getWindow().getNoteEditor();
	}

	/** Pixels of a tick and a key on the roll (first of one track). */
	static int x(long tick) {
		return (int)(tick * song().getSecondsPerTick() * LayoutMetrics.midiPixelsPerSecond);
	}

	static int y(int key) {
		double division = LayoutMetrics.noteHeight / (song().getSequence().getTracks().length + 1);
		return (int)((127 - key) * LayoutMetrics.noteHeight + division / 4.0);
	}

	/** The events of a track as tick/hex, but its end. */
	static List<String> events(int track) {
		return events(song().getSequence().getTracks()[track]);
	}

	static List<String> events(Track track) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < track.size(); i++) {
			MidiEvent event = track.get(i);
			StringBuilder text = new StringBuilder(event.getTick() + "/");
			for (byte b : event.getMessage().getMessage()) {
				text.append(String.format("%02x", b));
			}
			if (!text.toString().endsWith("/ff2f00")) {
				list.add(text.toString());
			}
		}
		return list;
	}

	/** Event > Add Note (type 0 on, 1 off). */
	static void addNote(int type, long tick, int key, int velocity) throws Exception {
		NoteEditDialog dialog = dialog(menu.getAddNoteItem(), NoteEditDialog.class);
		Ui.edt(() -> {
			dialog.eventTypeBox.setSelectedIndex(type);
			dialog.tickField.setText(Long.toString(tick));
			dialog.octaveBox.setSelectedIndex(key / 12);
			dialog.noteBox.setSelectedIndex(11 - key % 12);
			dialog.velocitySpinner.setValue(velocity);
		});
		Ui.press(dialog, "OK");
		settle();
	}

	static <T extends Window> T dialog(AbstractButton item, Class<T> type) throws Exception {
		Ui.clickLater(item);
		return Ui.showing(type);
	}

	static void mouse(Component c, int id, int x, int y, int clicks) throws Exception {
		Ui.edt(() -> dispatch(c, id, x, y, clicks));
	}

	/** A click that may open a modal dialog. */
	static void clickLater(Component c, int x, int y, int clicks) {
		SwingUtilities.invokeLater(() -> dispatch(c, MouseEvent.MOUSE_CLICKED, x, y, clicks));
	}

	private static void dispatch(Component c, int id, int x, int y, int clicks) {
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, clicks, false, MouseEvent.BUTTON1));
	}

	static void choose(File file) throws Exception {
		Ui.choose(file);
		settle();
	}

	static <T> List<T> all(Container container, Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				list.add(type.cast(c));
			}
			if (c instanceof Container) {
				list.addAll(all((Container)c, type));
			}
		}
		return list;
	}

	/** A type-1 song: a tempo in the first track, a volume control at tick 960 there, a note per track. */
	static File writeSong(String name, int tracks, int tempo) throws Exception {
		Sequence sequence = new Sequence(Sequence.PPQ, 480);
		for (int t = 0; t < tracks; t++) {
			Track track = sequence.createTrack();
			if (t == 0) {
				track.add(new MidiEvent(new MetaMessage(0x51, new byte[] {(byte)(tempo >> 16), (byte)(tempo >> 8), (byte)tempo}, 3), 0));
				track.add(new MidiEvent(new ShortMessage(ShortMessage.CONTROL_CHANGE, 0, 7, 100), 960));
			}
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, t, 60 + t, 100), 480));
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, t, 60 + t, 0), 960));
		}
		File file = home.resolve(name).toFile();
		MidiSystem.write(sequence, 1, file);
		return file;
	}

	/** Waits until a recording has stopped and its wave is shown in the single wave view (once the line has played out). */
	static void waitForRecordedWave() throws Exception {
		waitForStop();
		while (!(Ui.get(RampFunction.mainFrame::getJMenuBar) instanceof MainMenuBar3)) {
			Thread.sleep(50);
		}
	}

	static void waitForStop() throws Exception {
		for (int i = 0; i < 100 && panel.getAudioTracks().isPlaying(); i++) {
			Thread.sleep(50);
		}
		assertFalse(panel.getAudioTracks().isPlaying());
		Thread.sleep(200);		// the play timer's stop
		settle();
	}

	/** Lengths of the played output files (the synthesizers' lines), to read what is played after. */
	static Map<File, Long> marks() {
		Map<File, Long> lengths = new HashMap<>();
		for (File f : home.toFile().listFiles()) {
			if (f.getName().startsWith("played")) {
				lengths.put(f, f.length());
			}
		}
		return lengths;
	}

	/** Plays the song: the peaks of what the synthesizer and the wave strip (a new line each play) played, then the
	 * strip's left and right. */
	static int[] playPeaks() throws Exception {
		Map<File, Long> before = marks();
		Ui.click(menu.getPlayItem());
		waitForStop();
		int[] peaks = new int[4];
		for (File f : marks().keySet()) {
			int i = before.containsKey(f) ? 0 : 1;
			byte[] data = Files.readAllBytes(f.toPath());
			peaks[i] = Math.max(peaks[i], peak(data, before.getOrDefault(f, 44L).intValue()));
			if (i == 1) {
				peaks[2] = peak(data, 44, 4);
				peaks[3] = peak(data, 46, 4);
			}
		}
		return peaks;
	}

	/** MIDI > Wave Format, with the bit rate ("24-bit") chosen. */
	static void waveFormat(String bits) throws Exception {
		AudioFormatDialog format = dialog(menu.getWaveFormatItem(), AudioFormatDialog.class);
		Ui.press(format, bits);
		Ui.press(format, "OK");
	}

	/** Wave > Pan, to the value given. */
	static void pan(String value) throws Exception {
		PanDialog pan = dialog(menu.getPanItem(), PanDialog.class);
		JTextField field = Ui.find(pan, JTextField.class);
		Ui.edt(() -> {
			field.setText(value);
			field.postActionEvent();
		});
		SessionTest.close(pan);
	}

	/** A 2 s stereo 440 Hz wave of 24-bit samples, or (32 bits) of the floats that Orinj's 32-bit mixing reads,
	 * silent for its first seconds. */
	static File wave(String name, int bits, double silent) throws Exception {
		int frames = 88200, size = bits / 8;
		byte[] data = new byte[frames * 2 * size];
		for (int i = (int)(44100 * silent); i < frames; i++) {
			double sample = 0.5 * Math.sin(2 * Math.PI * 440 * i / 44100);
			int value = bits == 32 ? Float.floatToIntBits((float)sample) : (int)(sample * 8388607);
			for (int c = 0; c < 2 * size; c++) {
				data[i * 2 * size + c] = (byte)(value >> (8 * (c % size)));
			}
		}
		File file = home.resolve(name).toFile();
		AudioFormat format = new AudioFormat(44100, bits, 2, true, false);
		AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(data), format, frames), AudioFileFormat.Type.WAVE, file);
		return file;
	}

	/** What the line opened since the marks played (the wave strip's). */
	static byte[] played(Map<File, Long> before) throws Exception {
		Map<File, Long> after = marks();
		after.keySet().removeAll(before.keySet());
		return Files.readAllBytes(after.keySet().iterator().next().toPath());
	}

	/** Output lines open on the sound card. */
	static int openLines() {
		int lines = 0;
		for (Mixer.Info info : AudioSystem.getMixerInfo()) {
			lines += AudioSystem.getMixer(info).getSourceLines().length;
		}
		return lines;
	}

	static int peakSince(Map<File, Long> marks) throws Exception {
		int max = 0;
		for (File f : home.toFile().listFiles()) {
			if (f.getName().startsWith("played")) {
				max = Math.max(max, peak(Files.readAllBytes(f.toPath()), marks.getOrDefault(f, 44L).intValue()));
			}
		}
		return max;
	}

	static int peak(byte[] data, int from) {
		return peak(data, from - from % 2, 2);
	}

	static int peak(byte[] data, int from, int step) {
		int max = 0;
		for (int i = from; i + 1 < data.length; i += step) {
			max = Math.max(max, Math.abs((short)((data[i] & 0xff) | (data[i + 1] << 8))));
		}
		return max;
	}

	static BufferedImage image(Component c) throws Exception {
		return Ui.get(() -> {
			BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = image.getGraphics();
			c.paint(g);
			g.dispose();
			return image;
		});
	}

	static int[] pixels(BufferedImage image) {
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}
}
