package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.security.Permission;
import java.util.concurrent.Callable;

import javax.sound.sampled.AudioSystem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The main window's files, preferences and undo store, driven through its menus and dialogs. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class MainFrameFilesTest {
	@TempDir
	static Path home;

	static MainFrame frame;
	static Session session;

	/** The status the program passed to System.exit (null while it runs). */
	static volatile Integer exitStatus;

	/** Exceptions that reached no handler (on the Swing thread). */
	static final java.util.List<Throwable> failures = new java.util.concurrent.CopyOnWriteArrayList<>();

	@BeforeAll
	static void start() {
		Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
		frame = Ui.start(home);
		session = (Session)RampFunction.session;
	}

	/** Tells and closes what a failed test left showing, so that the next test starts clean. */
	@AfterEach
	void closeLeftDialogs() throws Exception {
		Ui.edt(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && window.isShowing()) {
					JOptionPane pane = Ui.find(window, JOptionPane.class);
					System.err.println("left showing: " + ((Dialog)window).getTitle() + (pane == null ? "" : ": " + pane.getMessage()));
					window.dispose();
				}
			}
		});
	}

	@Test
	@Order(1)
	void undoStoreStartsInTheTemporaryDirectoryWithUndoDisabled() throws Exception {
		assertTrue(home.resolve("kalundo1").toFile().isFile());
		assertTrue(home.resolve("kalundo2").toFile().isFile());
		for (JMenuItem item : undoItems()) {
			assertFalse(item.isEnabled());
			assertEquals("Undo", item.getText());
		}
	}

	@Test
	@Order(2)
	void snapOptionsAreRecordedForUndoInEveryView() throws Exception {
		FlagSet flags = RampFunction.preferences.flags;
		boolean locked = flags.waveSnap;
		Ui.clickLater(session.getMenuBar().getSnapOptionsItem());
		SnapOptionsDialog dialog = Ui.showing(SnapOptionsDialog.class);
		Ui.press(dialog, "snap to other waves");
		Ui.press(dialog, "OK");
		assertEquals(!locked, flags.waveSnap);
		for (JMenuItem item : undoItems()) {
			assertTrue(item.isEnabled());
			assertEquals("Undo Snap Options", item.getText());
		}
		Ui.click(session.getMenuBar().getUndoItem());
		assertEquals(locked, flags.waveSnap);
		for (JMenuItem item : undoItems()) {
			assertFalse(item.isEnabled());
			assertEquals("Undo", item.getText());
		}
	}

	@Test
	@Order(3)
	void directoriesRefuseAMissingDirectoryAndUndoRestores() throws Exception {
		Preferences prefs = RampFunction.preferences;
		String before = prefs.startDir;
		File temp = home.resolve("temp").toFile();
		assertTrue(temp.mkdir());
		Ui.clickLater(session.getMenuBar().getDirectoriesItem());
		TempDirectoryDialog dialog = Ui.showing(TempDirectoryDialog.class);
		Ui.edt(() -> dialog.pathField.setText(home.resolve("missing").toString()));
		Ui.clickLater(Ui.find(dialog, "OK"));
		Ui.press(message("The directory does not exist"), "OK");
		assertEquals(before, prefs.startDir);
		Ui.edt(() -> dialog.pathField.setText(temp.getPath()));
		Ui.press(dialog, "OK");
		assertEquals(temp.getPath(), prefs.startDir);
		assertEquals("Undo Temporary Directories", session.getMenuBar().getUndoItem().getText());
		Ui.click(session.getMenuBar().getUndoItem());
		assertEquals(before, prefs.startDir);
	}

	@Test
	@Order(4)
	void buffersAreHandedToEveryPlayerAndUndoRestores() throws Exception {
		Preferences prefs = RampFunction.preferences;
		int before = prefs.midiBufferCount;
		Ui.clickLater(session.getMenuBar().getBuffersItem());
		BufferPreferencesDialog dialog = Ui.showing(BufferPreferencesDialog.class);
		Ui.edt(() -> dialog.playBuffersSpinner.setValue(before + 4));
		Ui.press(dialog, "OK");
		assertEquals(before + 4, prefs.midiBufferCount);
		assertEquals(before + 4, ((Object[])field(session.getAudioTracks(), "buffers")).length);
		assertEquals(before + 4, ((Object[])field(waveEditPanel().getPlayer(), "buffers")).length);
		assertEquals(before + 4, ((Object[])field(loopEditor().getEngine(), "buffers")).length);
		assertEquals("Undo Buffer Preferences", session.getMenuBar().getUndoItem().getText());
		Ui.click(session.getMenuBar().getUndoItem());
		assertEquals(before, prefs.midiBufferCount);
		assertEquals(before, ((Object[])field(session.getAudioTracks(), "buffers")).length);
		assertEquals(before, ((Object[])field(waveEditPanel().getPlayer(), "buffers")).length);
	}

	@Test
	@Order(5)
	void devicePropertiesShowWhatTheSoundCardPlays() throws Exception {
		Ui.clickLater(session.getMenuBar().getDevicePropertiesItem());
		AudioDeviceDialog dialog = Ui.showing(AudioDeviceDialog.class);
		assertTrue(countLabels(dialog, "Yes") > 0);
		Ui.edt(dialog::dispose);
	}

	@Test
	@Order(6)
	void lightLookIsToggledInEveryMenu() throws Exception {
		boolean before = RampFunction.preferences.lightLook;
		Ui.clickLater(session.getMenuBar().getLightLookAndFeelToggle());
		Ui.press(message("This change will take effect when you restart Orinj"), "OK");
		assertEquals(!before, RampFunction.preferences.lightLook);
		assertEquals(!before, session.getMenuBar().getLightLookAndFeelToggle().getState());
		assertEquals(!before, waveEditPanel().getToolbar().getLightLookAndFeelItem().getState());
		assertEquals(!before, loopEditor().getControls().getLightLookItem().getState());
		assertEquals(!before, editorPanel().getMenuBar().getLightLookItem().getState());
	}

	@Test
	@Order(7)
	void aboutShowsAndCloses() throws Exception {
		Ui.clickLater(session.getMenuBar().getAboutItem());
		AboutDialog dialog = Ui.showing(AboutDialog.class);
		Ui.press(dialog, "OK");
		assertFalse(dialog.isShowing());
	}

	@Test
	@Order(8)
	void saveAsCopiesTheSessionWavesAndPointsTheTracksAtTheCopies() throws Exception {
		File waves = home.resolve("waves").toFile();
		assertTrue(waves.mkdir());
		insertWave(Ui.tone(waves.toPath(), "a.wav", 440, 1), 0.0);
		insertWave(Ui.tone(waves.toPath(), "b.wav", 660, 1), 2.0);
		File dir = home.resolve("song").toFile();
		assertTrue(dir.mkdir());

		Ui.clickLater(session.getMenuBar().getSaveAsItem());
		Ui.choose(new File(dir, "song"));
		Ui.press(message("Copy all session waves"), "Yes");
		File song = new File(dir, "song.kal");
		await(() -> RampFunction.sessionSaved && song.isFile());
		assertTrue(song.isFile());
		assertTrue(new File(dir, "a.wav").isFile());
		assertTrue(new File(dir, "b.wav").isFile());
		WaveTrackPanel track = session.getWavePanel().getTrack(0);
		assertEquals(new File(dir, "a.wav").getPath(), track.getWave(0).getWaveFile().getFileName());
		assertEquals(2, session.getAudioTracks().getTrack(0).clips.size());
		for (Object clip : session.getAudioTracks().getTrack(0).clips) {
			assertEquals(dir.getPath(), new File(((WaveformCacheFile)clip).getFileName()).getParent());
		}
		assertEquals("Orinj - song.kal", frame.getTitle());
		assertEquals(song, session.getCurrentFile());
		assertEquals(song.getPath(), RampFunction.preferences.recentFilePaths.get(0));
		assertTrue(RampFunction.sessionSaved);
	}

	@Test
	@Order(9)
	void newAndOpenResetTheUndoAndOpenBringsTheSessionBack() throws Exception {
		File song = session.getCurrentFile();
		boolean snapped = toggleSnapToCursor();
		Ui.clickLater(session.getMenuBar().getNewItem());
		Ui.press(Ui.showing(AudioFormatDialog.class), "OK");
		await(() -> session.getWavePanel().getTrack(0).getWaveCount() == 0);
		assertEquals(0, session.getWavePanel().getTrack(0).getWaveCount());
		assertFalse(Ui.get(RampFunction.undoManager::undo));
		assertEquals(snapped, RampFunction.preferences.flags.cursorSnap);

		snapped = toggleSnapToCursor();
		Ui.clickLater(session.getMenuBar().getOpenItem());
		FileFilter[] filters = Ui.chooser().getChoosableFileFilters();
		FileFilter filter = filters[filters.length - 1];
		assertEquals("Session files (.kal)", filter.getDescription());
		assertTrue(filter.accept(song));
		assertFalse(filter.accept(new File(song.getParent(), "a.wav")));
		Ui.choose(song);
		WaveTrackPanel track = session.getWavePanel().getTrack(0);
		await(() -> track.getWaveCount() == 2);
		assertEquals(2, track.getWaveCount());
		assertEquals(new File(song.getParent(), "b.wav").getPath(), track.getWave(1).getWaveFile().getFileName());
		assertEquals(2, session.getAudioTracks().getTrack(0).clips.size());
		assertEquals("Orinj - song.kal", frame.getTitle());
		assertFalse(Ui.get(RampFunction.undoManager::undo));
		assertEquals(snapped, RampFunction.preferences.flags.cursorSnap);
	}

	@Test
	@Order(10)
	void markersAreAddedEditedRemovedAndUndone() throws Exception {
		MarkerPanel strip = session.getWavePanel().getTopRuler();
		Ui.clickLater(session.getMenuBar().getMarkerAddItem());
		answerMarker(1.5, "verse");
		assertEquals(1, markers(strip).length);
		assertEquals(1.5, markers(strip)[0].getTime(), 1e-6);
		assertEquals("verse", markers(strip)[0].getComment());
		assertFalse(RampFunction.sessionSaved);

		Ui.clickLater(session.getMenuBar().getMarkerPropertiesItem());
		answerMarker(2.5, "chorus");
		assertEquals(2.5, markers(strip)[0].getTime(), 1e-6);
		assertEquals("Undo Marker Properties", session.getMenuBar().getUndoItem().getText());
		Ui.click(session.getMenuBar().getUndoItem());
		assertEquals(1.5, markers(strip)[0].getTime(), 1e-6);
		assertEquals("verse", markers(strip)[0].getComment());

		Ui.click(session.getMenuBar().getMarkerRemoveItem());
		assertEquals(0, markers(strip).length);
		Ui.click(session.getMenuBar().getUndoItem());
		assertEquals(1, markers(strip).length);
		Ui.click(session.getMenuBar().getUndoItem());
		assertEquals(0, markers(strip).length);
	}

	@Test
	@Order(11)
	void theMouseOnTheMarkerStripAddsOpensAndDragsMarkers() throws Exception {
		MarkerPanel strip = session.getWavePanel().getTopRuler();
		double scale = LayoutMetrics.pixelsPerSecond;
		Ui.edt(() -> strip.setOffset(2.0));
		mouse(strip, MouseEvent.MOUSE_PRESSED, (int)(2.0 * scale), 1);
		answerMarker(null, null);
		assertEquals(1, markers(strip).length);
		Marker marker = markers(strip)[0];
		assertEquals(4.0, marker.getTime(), 1e-6);
		mouse(strip, MouseEvent.MOUSE_RELEASED, (int)(2.0 * scale), 1);

		Ui.edt(strip::doLayout);
		mouse(marker, MouseEvent.MOUSE_CLICKED, 6, 2);
		answerMarker(3.0, "bridge");
		assertEquals(3.0, marker.getTime(), 1e-6);

		Ui.edt(strip::doLayout);
		mouse(marker, MouseEvent.MOUSE_PRESSED, 6, 1);
		mouse(marker, MouseEvent.MOUSE_DRAGGED, 6 + (int)scale, 1);
		mouse(marker, MouseEvent.MOUSE_RELEASED, 6 + (int)scale, 1);
		assertEquals(4.0, marker.getTime(), 0.05);
		assertEquals("Undo Move Marker", session.getMenuBar().getUndoItem().getText());
		Ui.click(session.getMenuBar().getUndoItem());
		assertEquals(3.0, marker.getTime(), 1e-6);
		Ui.edt(() -> strip.setOffset(0.0));
	}

	@Test
	@Order(12)
	void theMarkersListAddsAndRemovesAsOneUndoStep() throws Exception {
		MarkerPanel strip = session.getWavePanel().getTopRuler();
		int count = markers(strip).length;
		Ui.clickLater(session.getMenuBar().getMarkersViewItem());
		MarkersDialog dialog = Ui.showing(MarkersDialog.class);
		Ui.clickLater(Ui.find(dialog, "Add"));
		answerMarker(0.5, "intro");
		Ui.clickLater(Ui.find(dialog, "Add"));
		answerMarker(5.0, "outro");
		JList<?> list = Ui.find(dialog, JList.class);
		Ui.edt(() -> list.setSelectedIndex(list.getModel().getSize() - 1));
		Ui.press(dialog, "Remove");
		Ui.press(dialog, "OK");
		assertEquals(count + 1, markers(strip).length);
		assertEquals(0.5, markers(strip)[0].getTime(), 1e-6);
		assertEquals("Undo Changes To Markers", session.getMenuBar().getUndoItem().getText());
		Ui.click(session.getMenuBar().getUndoItem());
		assertEquals(count, markers(strip).length);
	}

	@Test
	@Order(13)
	void saveWritesTheCurrentFileAndTheRecentItemReopensIt() throws Exception {
		File song = session.getCurrentFile();
		MarkerPanel strip = session.getWavePanel().getTopRuler();
		int count = markers(strip).length;
		Ui.click(session.getMenuBar().getSaveItem());
		assertTrue(RampFunction.sessionSaved);
		Ui.clickLater(session.getMenuBar().getNewItem());
		Ui.press(Ui.showing(AudioFormatDialog.class), "OK");
		await(() -> sorted(strip).length == 0);
		assertTrue(Preferences.openDocuments.isEmpty());

		Ui.click(session.getMenuBar().getRecentItem(0));
		assertEquals(song, session.getCurrentFile());
		assertEquals(count, markers(strip).length);
		assertEquals(2, session.getWavePanel().getTrack(0).getWaveCount());
	}

	@Test
	@Order(14)
	void reopeningTheCurrentSessionAsksWhetherToRevert() throws Exception {
		MarkerPanel strip = session.getWavePanel().getTopRuler();
		int count = markers(strip).length;
		Ui.clickLater(session.getMenuBar().getMarkerAddItem());
		answerMarker(7.0, "");
		assertFalse(RampFunction.sessionSaved);

		Ui.clickLater(session.getMenuBar().getRecentItem(0));
		Ui.press(message("Do you want to save your current session?"), "No");
		Ui.press(message("Do you want to revert to the previously saved session?"), "No");
		await(() -> !anyDialog());
		assertEquals(count + 1, markers(strip).length);

		Ui.clickLater(session.getMenuBar().getRecentItem(0));
		Ui.press(message("Do you want to save your current session?"), "No");
		Ui.press(message("Do you want to revert to the previously saved session?"), "Yes");
		await(() -> sorted(strip).length == count);
		assertEquals(count, markers(strip).length);
		assertTrue(RampFunction.sessionSaved);
	}

	@Test
	@Order(15)
	void doubleClickingASessionWaveOpensItInTheWaveEditor() throws Exception {
		WaveView wave = session.getWavePanel().getTrack(0).getWave(0);
		File file = new File(wave.getWaveFile().getFileName());
		mouse(wave, MouseEvent.MOUSE_CLICKED, 5, 2);
		WaveEditPanel editor = waveEditPanel();
		await(() -> frame.getJMenuBar() == editor.getToolbar());
		assertEquals(file.getPath(), editor.getWaveView().getSelectedWave().getWaveFile().getFileName());
		assertEquals("Orinj - " + file.getName(), frame.getTitle());
		assertEquals(1, editor.getPlayer().getTrack(0).clips.size());
		assertNotNull(document(file));
		assertFalse(document(file).looping);
		assertEquals(file.getPath(), RampFunction.preferences.recentSongPaths.get(0));
		Ui.click(editor.getToolbar().getMultitrackViewItem());
	}

	@Test
	@Order(16)
	void mixToFileOpensTheMixInTheWaveEditorAsATemporaryWave() throws Exception {
		WaveEditPanel editor = waveEditPanel();
		Ui.clickLater(session.getMenuBar().getMixToFileItem());
		await(() -> frame.getJMenuBar() == editor.getToolbar());
		File mix = new File(editor.getWaveView().getSelectedWave().getWaveFile().getFileName());
		assertTrue(mix.isFile());
		assertEquals(session.getCurrentFile().getParent(), mix.getParent());
		assertTrue(document(mix).looping);
		Ui.click(editor.getToolbar().getMultitrackViewItem());
	}

	@Test
	@Order(17)
	void cuttingASessionWaveClosesItsDocument() throws Exception {
		WaveTrackPanel track = session.getWavePanel().getTrack(0);
		WaveView wave = track.getWave(0);
		File file = new File(wave.getWaveFile().getFileName());
		assertNotNull(document(file));
		mouse(wave, MouseEvent.MOUSE_CLICKED, 5, 1);
		Ui.click(session.getMenuBar().getCutItem());
		assertEquals(1, track.getWaveCount());
		assertEquals(null, document(file));
	}

	@Test
	@Order(18)
	void theCpuMeterFollowsPlayback() throws Exception {
		JTextField meter = field(RampFunction.cpuMeter, "cpuField");
		Ui.edt(() -> RampFunction.cpuMeter.setCpuUsage(999));
		Ui.click(session.getMenuBar().getPlayItem());
		await(() -> !meter.getText().equals("CPU: 999%"));
		assertTrue(meter.getText().matches("CPU: \\d{1,2}%"), meter.getText());
		await(() -> !session.getAudioTracks().isPlaying() && meter.getText().equals("CPU: 0%"));
		assertEquals("CPU: 0%", meter.getText());
		assertFalse(session.getAudioTracks().isPlaying());
	}

	@Test
	@Order(19)
	void openingAWaveWhoseFileIsGoneShowsAnError() throws Exception {
		File file = Ui.tone(home.resolve("waves"), "gone.wav", 440, 1);
		insertWave(file, 6.0);
		WaveTrackPanel track = session.getWavePanel().getTrack(0);
		WaveView wave = track.getWave(track.getWaveCount() - 1);
		await(() -> !wave.isRendering());		// drawn, as a user sees it before clicking
		assertTrue(file.delete());
		mouse(wave, MouseEvent.MOUSE_CLICKED, 5, 2);
		Ui.press(message("Error when opening wave"), "OK");
		await(() -> !anyDialog());
		assertEquals(null, document(file));
		assertTrue(failures.isEmpty(), failures.toString());
	}

	@Test
	@Order(20)
	void exitStaysWhenTheSessionCannotBeSaved() throws Exception {
		catchExit();
		File song = session.getCurrentFile();
		Ui.clickLater(session.getMenuBar().getMarkerAddItem());
		answerMarker(8.0, "");
		assertTrue(song.delete() && song.mkdir());
		Ui.clickLater(session.getMenuBar().getExitItem());
		Ui.press(message("Do you want to save your session?"), "Yes");
		Ui.press(message("Error when saving session"), "OK");
		await(() -> !anyDialog());
		assertFalse(anyDialog());
		assertTrue(song.delete());

		Ui.clickLater(session.getMenuBar().getNewItem());
		Ui.press(message("Do you want to save your session?"), "No");
		Ui.press(Ui.showing(AudioFormatDialog.class), "OK");
		Ui.clickLater(session.getMenuBar().getMarkerAddItem());
		answerMarker(1.0, "");
		Ui.clickLater(session.getMenuBar().getExitItem());
		Ui.press(message("Do you want to save your session?"), "Yes");
		Ui.choose(new File(java.nio.file.Files.createFile(home.resolve("plain")).toFile(), "untitled.kal"));
		Ui.press(message("Error when saving session"), "OK");
		Ui.press(message("Error when saving session"), "OK");
		await(() -> !anyDialog());
		assertFalse(anyDialog());
		assertEquals(null, exitStatus);
		assertTrue(home.resolve("kalundo1").toFile().isFile());
	}

	@Test
	@Order(21)
	void cancellingTheCloseKeepsTheWindowAndTheUndo() throws Exception {
		catchExit();
		File temp = home.resolve("temp").toFile();
		temp.mkdir();
		Ui.clickLater(session.getMenuBar().getDirectoriesItem());
		TempDirectoryDialog directories = Ui.showing(TempDirectoryDialog.class);
		Ui.edt(() -> directories.pathField.setText(temp.getPath()));
		Ui.press(directories, "OK");
		insertWave(Ui.tone(home.resolve("waves"), "last.wav", 440, 1), 0.0);
		Ui.clickLater(session.getMenuBar().getMixToFileItem());
		await(() -> frame.getJMenuBar() == waveEditPanel().getToolbar());
		File mix = temporaryWave();
		java.awt.EventQueue.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		Ui.press(message("Do you want to save your session?"), "No");
		Ui.press(message("Do you want to save the file " + mix.getName()), "Cancel");
		await(() -> !anyDialog());
		assertEquals(null, exitStatus);
		assertTrue(frame.isShowing());
		Ui.clickLater(waveEditPanel().getToolbar().getSnapOptionsItem());
		Ui.press(Ui.showing(SnapOptionsDialog.class), "OK");
		await(() -> !anyDialog());
		assertFalse(anyDialog());
		assertEquals("Undo Snap Options", session.getMenuBar().getUndoItem().getText());
	}

	@Test
	@Order(22)
	void closingTheWindowOffersToSaveTheLoopTheSessionAndTheTemporaryWavesThenQuits() throws Exception {
		File mix = temporaryWave();
		long frames = AudioSystem.getAudioFileFormat(mix).getFrameLength();
		File loop = home.resolve("loop.klp").toFile();
		File kept = home.resolve("kept.wav").toFile();
		RampFunction.loopSaved = false;
		java.awt.EventQueue.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		Ui.press(message("Do you want to save your current loop?"), "Yes");
		Ui.choose(loop);
		Ui.press(message("Do you want to save your session?"), "No");
		Ui.press(message("Do you want to save the file " + mix.getName()), "Yes");
		Ui.choose(kept);
		await(() -> exitStatus != null);
		assertEquals(0, exitStatus);
		assertTrue(loop.isFile());
		assertEquals(frames, AudioSystem.getAudioFileFormat(kept).getFrameLength());
		assertFalse(mix.exists());
		assertFalse(home.resolve("kalundo1").toFile().exists());
		assertFalse(home.resolve("kalundo2").toFile().exists());
		assertEquals(home.resolve("temp").toString(), new Preferences().startDir);
	}

	//-------------------------------------------------------------------------

	/** Answers the showing Marker Properties dialog with the time and comment (null: as proposed). */
	private static void answerMarker(Double time, String comment) throws Exception {
		MarkerDialog dialog = Ui.showing(MarkerDialog.class);
		Ui.edt(() -> {
			if (time != null) {
				dialog.timeField.setValue(time);
				dialog.commentArea.setText(comment);
			}
		});
		Ui.press(dialog, "OK");
		await(() -> !dialog.isShowing());
		Ui.edt(() -> {});
	}

	private static Marker[] markers(MarkerPanel strip) throws Exception {
		return Ui.get(() -> sorted(strip));
	}

	private static Marker[] sorted(MarkerPanel strip) {
		{
			Marker[] markers = new Marker[strip.getComponentCount()];
			for (int i = 0; i < markers.length; i++) {
				markers[i] = (Marker)strip.getComponent(i);
			}
			java.util.Arrays.sort(markers, (a, b) -> Double.compare(a.getTime(), b.getTime()));
			return markers;
		}
	}

	/** Sends a mouse event to the component, without waiting (a press may open a modal dialog). */
	private static void mouse(Component component, int id, int x, int clicks) throws Exception {
		Ui.edt(() -> {});
		java.awt.EventQueue.invokeLater(() -> component.dispatchEvent(new MouseEvent(component, id,
			System.currentTimeMillis(), id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, 6, clicks,
			false, MouseEvent.BUTTON1)));
		if (id != MouseEvent.MOUSE_PRESSED && clicks < 2) {
			Ui.edt(() -> {});
		}
	}

	private static boolean anyDialog() {
		for (Window window : Window.getWindows()) {
			if (window instanceof Dialog && window.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** The file of the open temporary wave (a mix). */
	private static File temporaryWave() {
		File mix = null;
		for (Object item : Preferences.openDocuments) {
			mix = ((WaveSettings)item).looping ? ((WaveSettings)item).file : mix;
		}
		return mix;
	}

	private static WaveSettings document(File file) {
		for (Object item : Preferences.openDocuments) {
			if (((WaveSettings)item).file.getPath().equals(file.getPath())) {
				return (WaveSettings)item;
			}
		}
		return null;
	}

	/** Turns System.exit into a recorded SecurityException, so that Exit can be tested. */
	@SuppressWarnings("removal")
	private static void catchExit() {
		if (System.getSecurityManager() == null) {
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkPermission(Permission permission) {
				}

				@Override
				public void checkPermission(Permission permission, Object context) {
				}

				@Override
				public void checkExit(int status) {
					exitStatus = status;
					throw new SecurityException("exit " + status);
				}
			});
		}
	}

	@AfterAll
	@SuppressWarnings("removal")
	static void releaseExit() {
		System.setSecurityManager(null);
	}

	/** Preferences > Snap Options, toggles snap to cursor; returns the new value. */
	private static boolean toggleSnapToCursor() throws Exception {
		Ui.clickLater(session.getMenuBar().getSnapOptionsItem());
		SnapOptionsDialog dialog = Ui.showing(SnapOptionsDialog.class);
		Ui.press(dialog, "snap to cursor");
		Ui.press(dialog, "OK");
		return RampFunction.preferences.flags.cursorSnap;
	}

	/** Session > Insert Wave From File into track 0 at the time. */
	private static void insertWave(File file, double time) throws Exception {
		WaveTrackPanel track = session.getWavePanel().getTrack(0);
		int count = track.getWaveCount();
		Ui.edt(() -> session.getWavePanel().getPlayhead().setValue(time));
		Ui.clickLater(session.getMenuBar().getInsertWaveFromFileItem());
		Ui.choose(file);
		await(() -> track.getWaveCount() > count);
		assertEquals(count + 1, track.getWaveCount());
	}

	private static JMenuItem[] undoItems() throws Exception {
		return new JMenuItem[] {session.getMenuBar().getUndoItem(), waveEditPanel().getToolbar().getUndoItem(),
			loopEditor().getControls().getUndoItem(), editorPanel().getMenuBar().getUndoItem()};
	}

	private static WaveEditPanel waveEditPanel() throws Exception {
		return field(frame, "waveEditPanel");
	}

	private static LoopEditor loopEditor() throws Exception {
		return field(frame, "loopEditor");
	}

	private static EditorPanel editorPanel() throws Exception {
		return field(frame, "editorPanel");
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T)field.get(owner);
	}

	/** Waits (at most ten seconds) for a showing message box whose text starts with the text. */
	private static Dialog message(String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && window.isShowing()) {
					JOptionPane pane = Ui.find(window, JOptionPane.class);
					if (pane != null && String.valueOf(pane.getMessage()).startsWith(text)) {
						return (Dialog)window;
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message: " + text);
	}

	/** Waits (at most ten seconds) until the condition holds on the Swing thread. */
	private static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !Ui.get(condition); i++) {
			Thread.sleep(100);
		}
	}

	private static int countLabels(Container container, String text) {
		int count = 0;
		for (Component component : container.getComponents()) {
			if (component instanceof JLabel && text.equals(((JLabel)component).getText())) {
				count++;
			}
			if (component instanceof Container) {
				count += countLabels((Container)component, text);
			}
		}
		return count;
	}
}
