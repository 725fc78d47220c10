package unnamed;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Timer;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFormat;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/** MIDI roll view.
 * <p>
 * Holds the MIDI window (piano strip, note roll, rulers, control lane and wave
 * strip), the instrument / channel / track window, the sequencer, the keyboard
 * synthesizer, the menu bar and the transport window, and handles the actions
 * of the menu bar, the tool bars and the track window.
 */
public final class EditorPanel extends ScorePanel implements ActionListener,
	MouseListener, Lifecycle, AppHost
{
	/** Play kinds. */
	private static final int PLAY = 0;
	private static final int PLAY_SCREEN = 1;
	private static final int PLAY_LOOP = 2;
	private static final int RECORD = 3;

	/** Sequencer and wave strip player / recorder (read by the play timer). */
	SequencePlayer				player;
	/** Synthesizer played by the keyboard. */
	private SynthPlayer			synth;
	/** The MIDI window. */
	private MidiEditorDialog	window;
	/** The instrument, channel and track window. */
	private InstrumentPanel		trackWindow;
	/** The menu bar. */
	private MainMenuBar2		menu;
	/** Format of the waves recorded from the sequencer. */
	private AudioFormat			recordFormat;

	public EditorPanel(final ActionListener nav, final Preferences preferences)
	{
		super(preferences);

		this.player = new SequencePlayer();
		this.player.apply(preferences.midiBufferCount,
			preferences.midiBufferSize, preferences.loopBufferCount,
			preferences.loopBufferSize, preferences.maxMidiBytes,
			preferences.maxLoopBytes);
		this.synth = new SynthPlayer();
		this.recordFormat = new AudioFormat(44100.0f, 16, 2, true, false);

		this.window = new MidiEditorDialog(this, this, this, this.player,
			preferences, this);
		this.window.getKeyboard().addMouseListener(this);

		this.trackWindow = new InstrumentPanel(this, this.synth,
			this.window.getKeyboard());
		this.trackWindow.getAddTrackButton().addActionListener(this);
		this.trackWindow.getDeleteTrackButton().addActionListener(this);
		this.trackWindow.getChannelShowButton().addActionListener(this);

		this.menu = new MainMenuBar2();
		this.menu.addListeners(nav, this);
		this.menu.populateRecentFiles(preferences, this);

		this.model.getEditBar().addZoomListener(this);
		this.model.getTransport().addTransportListener(this);
		this.model.getFileBar().addViewListener(nav);
		this.model.getViewBar().addToolListener(this);
		this.model.getViewBar().resetTools();
		this.model.getTransport().getFastForwardButton().addMouseListener(this);
		this.model.getTransport().getRewindButton().addMouseListener(this);
		this.model.layoutBars();
		this.model.setEditorName("MIDI");

		// Arrow keys move the playhead, shift + arrow keys the selection end
		final JComponent keys = (JComponent) this.window.getContentPane();
		this.bindKey(keys, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
			"pressed RIGHT", true, false);
		this.bindKey(keys, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
			"pressed LEFT", false, false);
		this.bindKey(keys, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
			InputEvent.SHIFT_DOWN_MASK), "shift pressed RIGHT", true, true);
		this.bindKey(keys, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
			InputEvent.SHIFT_DOWN_MASK), "shift pressed LEFT", false, true);

		this.updateZoomControls();
		this.showGrid();
		this.resetTracks();
	}

	private void bindKey(final JComponent target, final KeyStroke key,
		final String name, final boolean forward, final boolean selection)
	{
		target.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, name);
		target.getActionMap().put(name, new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				if (selection) {
					EditorPanel.this.window.nudgeSelection(forward);
				} else {
					EditorPanel.this.window.nudgePlayhead(forward);
				}
				EditorPanel.this.resetPosition();
			}
		});
	}

	//-------------------------------------------------------------------------

	/** Stops playback and clears the song, the window and the track lists. */
	@Override
	public final void reset() {
		if (this.player.isPlaying()) {
			this.stop();
		}
		this.window.reset(this.preferences);
		this.trackWindow.reset();
		this.menu.resetShowChannels();
		super.reset();
		this.model.getViewBar().restoreWithoutPointer();
		this.updateZoomControls();
		this.showGrid();
		this.resetTracks();
		this.start();
		this.resetPosition();
	}

	/** Get the menu bar. */
	public final MainMenuBar2 getMenuBar() {
		return this.menu;
	}

	/** Get the instrument, channel and track window. */
	public final InstrumentPanel getTrackWindow() {
		return this.trackWindow;
	}

	/** Get the MIDI window. */
	public final MidiEditorDialog getWindow() {
		return this.window;
	}

	/** Get the sequencer and wave strip player. */
	public final SequencePlayer getAudioTracks() {
		return this.player;
	}

	/** Shows the tracks of the song in the track window. */
	public final void resetTracks() {
		this.trackWindow.setTrackList(this.window.getNoteEditor().getSong()
			.getTrackNames());
	}

	/** Shows the playhead and the selection in the transport window. */
	public final void resetPosition() {
		final double start = this.window.getSelectionStartTime();
		final double end = this.window.getSelectionEndTime();
		this.model.setPlayhead(this.window.getPlayhead().getValue());
		this.model.setSelectionStartMs((long) (start * 1000.0));
		this.model.setSelectionEndMs((long) (end * 1000.0));
		this.model.setSelectionLengthMs((long) ((end - start) * 1000.0));
	}

	/** Shows the visible part of the roll and the song length in the
	 * transport window. */
	@Override
	public final void start() {
		if (this.window == null) {
			return;
		}
		final Rectangle visible = this.window.getCanvas().getVisibleRect();
		this.model.setVisibleStartMs((long) (visible.getX() * 1000.0
			/ LayoutMetrics.midiPixelsPerSecond));
		this.model.setVisibleEndMs((long) ((visible.getX() + visible.width)
			* 1000.0 / LayoutMetrics.midiPixelsPerSecond));
		this.model.setVisibleLengthMs((long) (visible.width * 1000.0
			/ LayoutMetrics.midiPixelsPerSecond));
		final MidiEditor song = this.window.getNoteEditor().getSong();
		long length = 0;
		if (song != null && song.getSequence() != null) {
			length = song.getSequence().getMicrosecondLength() / 1000;
		}
		this.model.setRangeStartMs(0);
		this.model.setRangeEndMs(length);
		this.model.setRangeLengthMs(length);
	}

	/** Stops playback or recording (also called by the play timer at the
	 * end of the song). */
	@Override
	public final void stop() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		this.player.stop();
		this.model.getControls().enableAllExceptMidiRoll();
		this.model.getTransport().setStoppedState();
		this.menu.enableAllItems();
		this.window.syncPlayhead(false);
		this.model.setPlayhead(this.player.getPosition());
		RampFunction.cpuMeter.setCpuUsage(0);
	}

	/** Play timer: shows the playback position.
	 *
	 * @param millis Milliseconds into the song.
	 */
	public final void setPosition(final long millis) {
		this.window.setPlayTime(millis);
		this.model.setPosition(millis / 1000.0);
		RampFunction.cpuMeter.setCpuUsage(this.player.getProgress());
	}

	//-------------------------------------------------------------------------

	/** Respond to actions from the menu bar, the tool bars, the track window
	 * and the wave strip controls. */
	@Override
	public final void actionPerformed(final ActionEvent event) {
		final Object source = event.getSource();
		if (source == this.menu.getNewItem()
			|| source == this.menu.getCloseItem())
		{
			this.newSong();
		} else if (source == this.menu.getOpenItem()) {
			this.openSong();
		} else if (source == this.menu.getSaveItem()) {
			if (this.window.save(this.preferences, this, this.menu)) {
				this.showTitle();
			}
		} else if (source == this.menu.getSaveAsItem()) {
			if (this.window.saveAs(this.preferences, this, this.menu)) {
				this.showTitle();
			}
		} else if (source == this.menu.getZoomInHorizItem()
			|| source == this.model.getEditBar().getZoomInHorButton())
		{
			this.zoomHorizontally(0, true);
		} else if (source == this.menu.getZoomOutHorizItem()
			|| source == this.model.getEditBar().getZoomOutHorButton())
		{
			this.zoomHorizontally(0, false);
		} else if (source == this.menu.getZoomInVertItem()
			|| source == this.model.getEditBar().getZoomInVertButton())
		{
			this.zoomVertically(true);
		} else if (source == this.menu.getZoomOutVertItem()
			|| source == this.model.getEditBar().getZoomOutVertButton())
		{
			this.zoomVertically(false);
		} else if (source == this.menu.getZoomOutFullItem()
			|| source == this.model.getEditBar().getZoomOutFullButton())
		{
			this.zoomOutFully();
		} else if (source == this.menu.getZoomToLeftEndItem()
			|| source == this.model.getEditBar().getZoomInHorToSelLButton())
		{
			this.zoomHorizontally(1, true);
		} else if (source == this.menu.getZoomIntoSelectionItem()
			|| source == this.model.getEditBar().getZoomInHorToSelButton())
		{
			this.zoomHorizontally(2, true);
		} else if (source == this.menu.getZoomToRightEndItem()
			|| source == this.model.getEditBar().getZoomInHorToSelRButton())
		{
			this.zoomHorizontally(3, true);
		} else if (source == this.menu.getMarkersViewItem()) {
			if (this.window.getMarkerBar().editMarkers()) {
				RampFunction.midiSaved = false;
			}
		} else if (source == this.menu.getNoteGridItem()) {
			this.setGrid(1);
		} else if (source == this.menu.getHalfNoteGridItem()) {
			this.setGrid(2);
		} else if (source == this.menu.getQuarterNoteGridItem()) {
			this.setGrid(4);
		} else if (source == this.menu.getEighthNoteGridItem()) {
			this.setGrid(8);
		} else if (source == this.menu.getSixteenthNoteGridItem()) {
			this.setGrid(16);
		} else if (source == this.menu.getThirtySecondNoteGridItem()) {
			this.setGrid(32);
		} else if (source == this.menu.getUndoItem()) {
			RampFunction.undoManager.undo();
			this.window.getNoteEditor().refresh();
			this.window.getControlPanel().startUpdate();
			this.resetTracks();
		} else if (source == this.menu.getStopItem()
			|| source == this.model.getTransport().getStopButton())
		{
			this.stop();
		} else if (source == this.menu.getPlayItem()
			|| source == this.model.getTransport().getPlayButton())
		{
			this.play(PLAY);
		} else if (source == this.menu.getPauseItem()
			|| source == this.model.getTransport().getPauseButton())
		{
			this.player.togglePause();
			this.model.getTransport().updateForMode();
			this.menu.updatePlaybackItems();
		} else if (source == this.menu.getPlayScreenItem()
			|| source == this.model.getTransport().getPlayScreenButton())
		{
			this.play(PLAY_SCREEN);
		} else if (source == this.menu.getPlayLoopItem()
			|| source == this.model.getTransport().getPlayLoopButton())
		{
			this.play(PLAY_LOOP);
		} else if (source == this.menu.getRecordItem()
			|| source == this.model.getTransport().getRecordButton())
		{
			this.play(RECORD);
		} else if (source == this.menu.getRewindItem()
			|| source == this.model.getTransport().getRewindEndButton())
		{
			if (this.player.isPlaying()) {
				this.player.requestRestart();
			} else {
				this.window.rewind();
				this.player.setPosition(0.0);
				this.resetPosition();
			}
		} else if (source == this.menu.getFastForwardItem()
			|| source == this.model.getTransport().getFastForwardEndButton())
		{
			if (this.player.isPlaying()) {
				this.player.requestRewind();
			} else {
				this.player.setPosition(this.player.getLength());
				this.window.syncPlayhead(false);
				this.resetPosition();
			}
		} else if (source == this.model.getTransport().getRewindButton()
			|| source == this.model.getTransport().getFastForwardButton())
		{
			// hold buttons are driven by mousePressed / mouseReleased
		} else if (source == this.menu.getShowChannelsItem()) {
			this.showChannels(this.menu.getShowChannelsItem().getState());
		} else if (source == this.trackWindow.getChannelShowButton()) {
			this.showChannels(!this.trackWindow.isChannelsOnly());
		} else if (source == this.menu.getMarkerPropertiesItem()) {
			if (this.window.getMarkerBar().editSelectedMarker()) {
				RampFunction.midiSaved = false;
			}
		} else if (source == this.menu.getMarkerAddItem()) {
			if (this.window.getMarkerBar().addMarker()) {
				RampFunction.midiSaved = false;
			}
		} else if (source == this.menu.getMarkerRemoveItem()) {
			if (this.window.getMarkerBar().removeSelectedMarker()) {
				RampFunction.midiSaved = false;
			}
		} else if (source == this.menu.getTrackAddItem()
			|| source == this.trackWindow.getAddTrackButton())
		{
			this.addTrack();
		} else if (source == this.menu.getTrackPropertiesItem()) {
			this.editTrack();
		} else if (source == this.menu.getTrackRemoveItem()
			|| source == this.trackWindow.getDeleteTrackButton())
		{
			this.removeTrack();
		} else if (source == this.menu.getSmpteOffsetItem()) {
			this.editSmpteOffset();
		} else if (source == this.menu.getTempoItem()) {
			this.window.editTempo();
			this.start();
		} else if (source == this.menu.getInputDeviceItem()) {
			this.chooseInputDevice();
		} else if (source == this.menu.getWaveFormatItem()) {
			final AudioFormatDialog dialog =
				new AudioFormatDialog(this.recordFormat, true);
			dialog.setModal(true);
			dialog.setLocationRelativeTo(this.window.getContentPane());
			dialog.setVisible(true);
			if (dialog.isConfirmed()) {
				this.recordFormat = dialog.getFormat();
				this.player.setFormat(this.recordFormat);
			}
		} else if (source == this.menu.getNotePropertiesItem()) {
			this.window.editSelectedEvent();
		} else if (source == this.menu.getAddNoteItem()) {
			this.window.addNote();
		} else if (source == this.menu.getRemoveNoteItem()) {
			this.window.removeSelectedNotes();
		} else if (source == this.menu.getControlPropertiesItem()) {
			this.window.getControlPanel().editSelectedMarker();
		} else if (source == this.menu.getAddControlItem()) {
			this.window.getControlPanel().addMarker(0, false);
		} else if (source == this.menu.getRemoveControlItem()) {
			this.window.getControlPanel().removeSelectedMarker();
		} else if (source == this.menu.getInsertItem()) {
			final JFileChooser chooser =
				new JFileChooser(new File(this.preferences.projectDir));
			chooser.addChoosableFileFilter(new AudioFileFilter());
			if (chooser.showOpenDialog(RampFunction.mainFrame)
				== JFileChooser.APPROVE_OPTION
				&& !this.window.getWaveStrip().insertRegion(
					chooser.getSelectedFile(), this.player, this.window))
			{
				JOptionPane.showMessageDialog(RampFunction.mainFrame,
					"Cannot open wave file.", "Error",
					JOptionPane.ERROR_MESSAGE);
			}
		} else if (source == this.menu.getCloseWaveItem()) {
			this.window.getWaveStrip().removeRegion(this.player);
		} else if (source == this.menu.getVolumeItem()) {
			this.editVolume();
		} else if (source == this.menu.getPanItem()) {
			this.editPan();
		} else if (source == this.menu.getMuteItem()
			|| source == this.window.getTrackControls().getMuteButton())
		{
			this.toggleMute();
		} else if (source == this.menu.getOutputDeviceItem()
			|| source == this.window.getTrackControls().getOutputButton())
		{
			this.chooseOutputDevice();
		} else if (source == this.menu.getAudioFormatItem()) {
			this.window.showWaveInfo();
		} else if (source == this.menu.getFrequencyContentItem()) {
			this.window.showWaveProperties();
		} else if (source == this.menu.getWavePropertiesItem()) {
			this.window.editWave();
		} else if (source == this.menu.getWaveFileItem()) {
			this.window.showWaveTrackDialog(this.preferences);
		} else if (source == this.model.getViewBar().getPointerButton()) {
			this.window.setModeNone();
			this.model.getViewBar().restoreWithoutPointer();
		} else if (source == this.model.getViewBar().getSelectButton()) {
			this.window.setModeRange();
			this.model.getViewBar().restoreWithoutSelect();
		} else if (source == this.model.getViewBar().getMoveButton()) {
			this.window.setModeSelect();
			this.model.getViewBar().restoreWithoutMove();
		} else if (source == this.model.getViewBar().getDrawButton()) {
			this.window.setModeDraw();
			this.model.getViewBar().restoreWithoutDraw();
		} else {
			for (int i = 0; i < this.preferences.recentMidiNames.size(); ++i) {
				if (this.menu.recentItemAt(i) != null
					&& source == this.menu.recentItemAt(i))
				{
					this.openRecentSong(i);
					return;
				}
			}
		}
	}

	//-------------------------------------------------------------------------

	/** New / Close: clears the song after asking to save a changed one. */
	private void newSong() {
		RampFunction.disposeDialogs();
		if (!this.canCloseSong()) {
			return;
		}
		this.reset();
		RampFunction.midiSaved = true;
		this.showTitle();
	}

	/** Open: asks for a MIDI file and opens it. */
	private void openSong() {
		RampFunction.disposeDialogs();
		if (!this.canCloseSong()) {
			return;
		}
		if (this.window.openFileDialog(this.preferences)) {
			this.songOpened();
		}
	}

	/** Opens the recent MIDI file at the given index of the Recent menu. */
	private void openRecentSong(final int index) {
		RampFunction.disposeDialogs();
		if (!this.canCloseSong()) {
			return;
		}
		final File file =
			new File((String) this.preferences.recentMidiPaths.get(index));
		if (this.window.openFile(file, this.preferences)) {
			this.songOpened();
		}
	}

	/** Updates the view after a MIDI file was opened. */
	private void songOpened() {
		final File file = this.window.getNoteEditor().getSong().getFile();
		if (file != null) {
			this.preferences.addRecentMidi(file);
			this.menu.populateRecentFiles(this.preferences, this);
		}
		this.menu.resetShowChannels();
		this.trackWindow.setChannelsOnly(false);
		RampFunction.undoManager.reset();
		RampFunction.midiSaved = true;
		this.showGrid();
		this.resetTracks();
		this.start();
		this.resetPosition();
		this.showTitle();
	}

	/** Shows the song's file name in the main window's title. */
	private void showTitle() {
		final File file = this.window.getNoteEditor().getSong().getFile();
		if (file != null) {
			RampFunction.mainFrame.setTitle("Orinj - " + file.getName());
		} else {
			RampFunction.mainFrame.setTitle("Orinj - Untitled");
		}
	}

	//-------------------------------------------------------------------------

	/** Starts playback (or recording to a wave) from the playhead, to the
	 * right edge of the screen or over the selection.
	 *
	 * @param kind PLAY, PLAY_SCREEN, PLAY_LOOP or RECORD.
	 */
	private void play(final int kind) {
		if (!this.window.canPlay()) {
			return;
		}
		final boolean loop = (kind == PLAY_LOOP);
		final boolean screen = (kind == PLAY_SCREEN);
		final Rectangle visible = this.window.getCanvas().getVisibleRect();
		final double screenEnd = (visible.x + visible.width)
			/ LayoutMetrics.midiPixelsPerSecond;
		double end = 0.0;
		if (!this.player.paused) {
			this.player.setPosition(this.window.getPlayhead().getValue());
			if (screen) {
				end = screenEnd;
			} else if (loop) {
				end = this.window.getSelectionEndTime();
				if (end <= this.window.getSelectionStartTime()) {
					end = screenEnd;
				} else {
					this.player.setPosition(
						this.window.getSelectionStartTime());
				}
			}
			if (kind == RECORD && !this.startRecording()) {
				return;
			}
		}
		this.model.getControls().disableAllViewButtons();
		if (kind == RECORD) {
			this.model.getTransport().setRecordingState(false, false);
		} else {
			this.model.getTransport().setPlayingState(loop, screen);
		}
		this.menu.enterPlaybackState(loop, screen);
		if (!this.player.play(end, loop || screen, loop)) {
			JOptionPane.showMessageDialog(this.window.getContentPane(),
				"Error when attempting to play", "Error",
				JOptionPane.ERROR_MESSAGE);
			this.stop();
			return;
		}
		if (refreshTimer == null) {
			refreshTimer = new Timer();
			refreshTimer.scheduleAtFixedRate(new PlaybackTimerTask(this),
				0, 80);
		}
	}

	/** Opens a new wave file in the temporary directory and sets the
	 * sequencer to record into it while playing. */
	private boolean startRecording() {
		String path = this.preferences.startDir;
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		final File song = this.window.getNoteEditor().getSong().getFile();
		String name = "Untitled";
		if (song != null) {
			name = song.getName();
			if (name.lastIndexOf('.') > 0) {
				name = name.substring(0, name.lastIndexOf('.'));
			}
		}
		path = TempoSettings.uniqueFileName(path + name + ".wav");
		WaveformCacheFile file = null;
		try {
			file = new WaveformCacheFile(path, "rw", true, this.recordFormat);
		} catch (final IOException e) {
			file = null;
		}
		if (file == null || file.isFailed() || !file.writeHeader()) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"Can not open wave file for recording.", "Error",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		this.player.getProcessor().source = file;
		return this.player.startRecording();
	}

	//-------------------------------------------------------------------------

	/** Zooms the roll horizontally.
	 *
	 * @param anchor 0 playhead, 1 selection start, 2 selection centre,
	 * 3 selection end.
	 * @param zoomIn true to zoom in.
	 */
	private void zoomHorizontally(final int anchor, final boolean zoomIn) {
		if (zoomIn) {
			if (LayoutMetrics.midiPixelsPerSecond >= 30000) {
				return;
			}
			LayoutMetrics.midiPixelsPerSecond *= 1.5;
			LayoutMetrics.pixelsPerBeat *= 1.5;
		} else {
			if (LayoutMetrics.midiPixelsPerSecond <= 0.25) {
				return;
			}
			LayoutMetrics.midiPixelsPerSecond /= 1.5;
			LayoutMetrics.pixelsPerBeat /= 1.5;
		}
		this.window.zoom(anchor, zoomIn);
		this.updateZoomControls();
		this.start();
		this.resetPosition();
	}

	/** Zooms out until the whole song fits on the screen. */
	private void zoomOutFully() {
		final MidiEditor song = this.window.getNoteEditor().getSong();
		if (song == null || song.getSequence() == null) {
			return;
		}
		final double length = song.getSequence().getMicrosecondLength() / 1E06;
		final int width = this.window.getCanvas().getVisibleRect().width;
		while (LayoutMetrics.midiPixelsPerSecond > 0.25
			&& length * LayoutMetrics.midiPixelsPerSecond > width)
		{
			this.zoomHorizontally(0, false);
		}
	}

	/** Changes the height of the key rows. */
	private void zoomVertically(final boolean zoomIn) {
		if (zoomIn) {
			if (LayoutMetrics.noteHeight >= 32.0) {
				return;
			}
			LayoutMetrics.noteHeight += 2.0;
		} else {
			if (LayoutMetrics.noteHeight <= 8.0) {
				return;
			}
			LayoutMetrics.noteHeight -= 2.0;
		}
		this.window.refreshMarkers();
		this.updateZoomControls();
	}

	/** Enables the zoom buttons and items for the zoom level and the
	 * selection. */
	private void updateZoomControls() {
		final boolean selection =
			this.window.getSelectionStartX() != this.window.getSelectionEndX();
		this.model.getZoomButtons().updateButtonStatesVert();
		this.model.getZoomButtons().getZoomInVertButton().setEnabled(
			LayoutMetrics.noteHeight < 32.0);
		this.model.getZoomButtons().getZoomOutVertButton().setEnabled(
			LayoutMetrics.noteHeight > 8.0);
		this.model.getZoomButtons().setSelectionButtonsEnabled(selection
			&& LayoutMetrics.midiPixelsPerSecond < 30000);
		this.menu.getZoomInHorizItem().setEnabled(
			LayoutMetrics.midiPixelsPerSecond < 30000);
		this.menu.getZoomOutHorizItem().setEnabled(
			LayoutMetrics.midiPixelsPerSecond > 0.25);
		this.menu.getZoomInVertItem().setEnabled(
			LayoutMetrics.noteHeight < 32.0);
		this.menu.getZoomOutVertItem().setEnabled(
			LayoutMetrics.noteHeight > 8.0);
	}

	/** Show Grid At: sets the grid subdivision of the roll. */
	private void setGrid(final int subdivision) {
		this.window.getNoteEditor().getSettings().subdivision = subdivision;
		this.showGrid();
		this.window.getNoteEditor().refresh();
	}

	/** Checks the Show Grid At item of the roll's grid subdivision. */
	private void showGrid() {
		final int subdivision =
			this.window.getNoteEditor().getSettings().subdivision;
		this.menu.getNoteGridItem().setState(subdivision == 1);
		this.menu.getHalfNoteGridItem().setState(subdivision == 2);
		this.menu.getQuarterNoteGridItem().setState(subdivision == 4);
		this.menu.getEighthNoteGridItem().setState(subdivision == 8);
		this.menu.getSixteenthNoteGridItem().setState(subdivision == 16);
		this.menu.getThirtySecondNoteGridItem().setState(subdivision == 32);
	}

	/** Shows either the channels selected in the track window or all
	 * channels. */
	private void showChannels(final boolean selectedOnly) {
		this.trackWindow.setChannelsOnly(selectedOnly);
		this.menu.getShowChannelsItem().setState(selectedOnly);
		int[] channels;
		if (selectedOnly) {
			channels = this.trackWindow.getChannelList().getSelectedIndices();
		} else {
			channels = new int[16];
			for (int i = 0; i < channels.length; ++i) {
				channels[i] = i;
			}
		}
		this.window.selectTracks(channels);
	}

	//-------------------------------------------------------------------------

	/** Adds a track to the song. */
	private void addTrack() {
		final TrackDialog2 dialog = new TrackDialog2(false);
		dialog.setModal(true);
		dialog.setLocationRelativeTo(this.trackWindow);
		dialog.setVisible(true);
		if (dialog.isConfirmed() && this.window.insertTrack(
			dialog.getTrackTitle(), dialog.getChannel(), dialog.getInstrument(),
			dialog.getVolume(), dialog.getPan()))
		{
			this.resetTracks();
		}
	}

	/** Edits the title and the end of the track selected in the track
	 * window. */
	private void editTrack() {
		final int index = this.trackWindow.getTrackList().getSelectedIndex();
		final MidiEditor song = this.window.getNoteEditor().getSong();
		if (song.getSequence() == null) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"Cannot obtain MIDI sequence", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (index < 0 || index >= song.getSequence().getTracks().length) {
			JOptionPane.showMessageDialog(this.trackWindow,
				"There are no selected tracks", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		final TrackDialog2 dialog = new TrackDialog2(true);
		dialog.setTrackTitle((String) song.getTrackNames().get(index));
		if (index < song.getTrackEnds().size()) {
			dialog.setEndTime(((Double) song.getTrackEnds().get(index))
				.doubleValue());
		}
		dialog.setModal(true);
		dialog.setLocationRelativeTo(this.trackWindow);
		dialog.setVisible(true);
		if (dialog.isConfirmed()) {
			final Track track = song.getSequence().getTracks()[index];
			song.setTrackName(dialog.getTrackTitle(), track);
			song.setTrackEnd(dialog.getEndTime(), track);
			this.window.getNoteEditor().refresh();
			this.resetTracks();
			this.start();
		}
	}

	/** Removes the track selected in the track window. */
	private void removeTrack() {
		final int index = this.trackWindow.getTrackList().getSelectedIndex();
		if (index < 0) {
			JOptionPane.showMessageDialog(this.trackWindow,
				"There are no selected tracks", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (this.window.removeTracks(new int[] {index})) {
			this.resetTracks();
			this.start();
		}
	}

	/** Edits the song's SMPTE offset (meta event 0x54 in the first track). */
	private void editSmpteOffset() {
		final MidiEditor song = this.window.getNoteEditor().getSong();
		if (song.getSequence() == null
			|| song.getSequence().getTracks().length <= 0)
		{
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"Cannot obtain MIDI sequence", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		final SmpteOffsetDialog dialog =
			new SmpteOffsetDialog(song.getSmpteOffsetEvent());
		dialog.setModal(true);
		dialog.setLocationRelativeTo(this.window.getContentPane());
		dialog.setVisible(true);
		if (!dialog.isConfirmed()) {
			return;
		}
		final byte[] data = {(byte) dialog.getHours(),
			(byte) dialog.getMinutes(), (byte) dialog.getSeconds(),
			(byte) dialog.getFrames(), (byte) dialog.getFractions()};
		final MetaMessage message = new MetaMessage();
		try {
			message.setMessage(0x54, data, data.length);
		} catch (final InvalidMidiDataException e) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"Cannot create the MIDI event", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		final Track track = song.getSequence().getTracks()[0];
		if (song.getSmpteOffsetEvent() != null) {
			track.remove(song.getSmpteOffsetEvent());
		}
		final MidiEvent offset = new MidiEvent(message, 0);
		track.add(offset);
		song.setSmpteOffsetEvent(offset);
		RampFunction.midiSaved = false;
	}

	//-------------------------------------------------------------------------

	/** Sets the volume of the wave strip. */
	private void editVolume() {
		final TrackMixerPanel controls = this.window.getTrackControls();
		final ValueListener[] targets = {this.player.getProcessor(), controls};
		final float oldVolume = controls.getVolume();
		final VolumeDialog dialog = new VolumeDialog(targets);
		dialog.setVolume(oldVolume);
		dialog.setLocationRelativeTo(controls);
		dialog.setModal(true);
		dialog.setVisible(true);
		if (dialog.getVolume() != oldVolume) {
			controls.valueChanged(oldVolume);
			this.player.getProcessor().valueChanged(oldVolume);
			RampFunction.undoManager.push(targets, "Undo Track Volume");
			this.player.getProcessor().valueChanged(dialog.getVolume());
			controls.valueChanged(dialog.getVolume());
		}
	}

	/** Sets the pan of the wave strip. */
	private void editPan() {
		final TrackMixerPanel controls = this.window.getTrackControls();
		final FloatApplier[] targets = {this.player.getProcessor(), controls};
		final float oldPan = controls.getPan();
		final PanDialog dialog = new PanDialog(targets);
		dialog.setPan(oldPan);
		dialog.setLocationRelativeTo(controls);
		dialog.setModal(true);
		dialog.setVisible(true);
		if (dialog.getPan() != oldPan) {
			controls.apply(oldPan);
			this.player.getProcessor().apply(oldPan);
			RampFunction.undoManager.push(targets, "Undo Track Pan");
			this.player.getProcessor().apply(dialog.getPan());
			controls.apply(dialog.getPan());
		}
	}

	/** Mutes or unmutes the wave strip. */
	private void toggleMute() {
		final TrackMixerPanel controls = this.window.getTrackControls();
		this.menu.getMuteItem().setState(controls.isMuted());
		RampFunction.undoManager.push(new Object[] {controls,
			this.player.getProcessor(), this.menu.getMuteItem()},
			"Undo Track Mute");
		controls.toggleMute();
		this.player.getProcessor().muted = controls.isMuted();
		if (this.window.getWaveStrip().getRegion() != null) {
			this.window.getWaveStrip().getRegion().setMuted(controls.isMuted());
		}
		this.menu.getMuteItem().setState(controls.isMuted());
	}

	/** Chooses the device the wave strip plays on. */
	private void chooseOutputDevice() {
		if (SequencePlayer.getOutputMixerCount() <= 0) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"There are no available output devices", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		final OutputDeviceDialog dialog = new OutputDeviceDialog(
			SequencePlayer.getOutputMixers(),
			this.player.getOutputSelector().mixerInfo, false);
		dialog.setLocationRelativeTo(this.window.getContentPane());
		dialog.setModal(true);
		dialog.setVisible(true);
		if (dialog.isConfirmed() && dialog.getSelectedIndex() >= 0) {
			RampFunction.undoManager.push(new Object[] {
				this.player.getOutputSelector()}, "Undo Output Device");
			this.player.getOutputSelector().setMixerInfo(
				SequencePlayer.getOutputMixer(dialog.getSelectedIndex()));
			this.player.getOutputSelector().setDeviceIndex(
				dialog.getSelectedIndex());
		}
	}

	/** Chooses the device and the channels recorded to a wave. */
	private void chooseInputDevice() {
		if (SequencePlayer.getInputMixerCount() <= 0) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"There are no available input devices", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		final MixerSettings settings = this.player.getProcessor().settings;
		final InputDeviceDialog dialog = new InputDeviceDialog(
			SequencePlayer.getInputMixers(), settings.mixerInfo, settings.mode);
		dialog.setLocationRelativeTo(this.window.getContentPane());
		dialog.setModal(true);
		dialog.setVisible(true);
		if (dialog.isConfirmed() && dialog.getSelectedIndex() >= 0) {
			RampFunction.undoManager.push(new Object[] {settings},
				"Undo Input Device");
			settings.setMixerInfo(
				SequencePlayer.getInputMixer(dialog.getSelectedIndex()));
			settings.setDeviceIndex(dialog.getSelectedIndex());
			settings.setMode(dialog.getChannelMode());
		}
	}

	//-------------------------------------------------------------------------

	/** Moves the playhead of the transport window to a click on the roll. */
	@Override
	public final void mouseClicked(final MouseEvent event) {
		if (event.getSource() == this.window.getNoteEditor()) {
			this.resetPosition();
		}
	}

	/** Does nothing. */
	@Override
	public final void mouseEntered(final MouseEvent event) {}

	/** Does nothing. */
	@Override
	public final void mouseExited(final MouseEvent event) {}

	/** Plays a key of the keyboard; starts rewinding or fast forwarding
	 * while the transport button is held. */
	@Override
	public final void mousePressed(final MouseEvent event) {
		if (event.getSource() == this.window.getKeyboard()) {
			if (this.window.getKeyboard().getPressedKey() != null) {
				this.synth.noteOn(this.window.getKeyboard().getPressedNote(),
					SynthPlayer.getVolume());
			}
		} else if (event.getSource()
			== this.model.getTransport().getFastForwardButton())
		{
			this.player.setFastForward(true);
		} else if (event.getSource()
			== this.model.getTransport().getRewindButton())
		{
			this.player.setSlow(true);
		}
	}

	/** Releases a key of the keyboard, ends rewinding or fast forwarding,
	 * and follows the selection of the roll. */
	@Override
	public final void mouseReleased(final MouseEvent event) {
		if (event.getSource() == this.window.getKeyboard()) {
			if (this.window.getKeyboard().getPressedKey() != null) {
				this.synth.noteOff(this.window.getKeyboard().getPressedNote(),
					SynthPlayer.getVolume());
			}
		} else if (event.getSource()
			== this.model.getTransport().getFastForwardButton())
		{
			this.player.setFastForward(false);
		} else if (event.getSource()
			== this.model.getTransport().getRewindButton())
		{
			this.player.setSlow(false);
		} else if (event.getSource() == this.window.getNoteEditor()) {
			if (!this.player.isPlaying()) {
				final boolean selection = this.window.getSelectionStartX()
					!= this.window.getSelectionEndX();
				this.model.getTransport().setLoopEnabled(selection);
				this.menu.setLoopAndZoomEnabled(selection);
			}
			this.updateZoomControls();
			this.resetPosition();
		}
	}

	//-------------------------------------------------------------------------

	/** Stores the view in the session file. */
	@Override
	public final boolean writeState(final ObjectOutputStream out) {
		if (!this.player.saveState(out)) {
			return false;
		}
		if (!super.writeState(out)) {
			return false;
		}
		return this.window.write(out);
	}

	/** Loads the view from the session file. */
	@Override
	public final boolean readState(final ObjectInputStream in) {
		if (!this.player.loadState(in)) {
			return false;
		}
		if (!super.readState(in)) {
			return false;
		}
		if (!this.window.read(in, this.preferences)) {
			return false;
		}
		switch (this.window.getEditMode().getValue()) {
			case 1:
				this.model.getViewBar().restoreWithoutSelect();
				break;
			case 2:
				this.model.getViewBar().restoreWithoutMove();
				break;
			case 3:
				this.model.getViewBar().restoreWithoutDraw();
				break;
			default:
				this.model.getViewBar().restoreWithoutPointer();
				break;
		}
		this.showGrid();
		this.updateZoomControls();
		this.resetTracks();
		this.start();
		this.resetPosition();
		return true;
	}

	/** The song cannot be closed while the user keeps a changed song or the
	 * wave strip is busy. */
	@Override
	public final boolean canClose() {
		return this.canCloseSong();
	}

	/** Asks to save a changed song before it is closed. MidiEditor.promptSave
	 * saves to the song's file, which an Untitled song has not: it is saved
	 * as File > Save saves it (Save As). */
	private boolean canCloseSong() {
		if (this.window.getNoteEditor().getSong().getFile() != null
			|| RampFunction.midiSaved)
		{
			return this.window.canClose();
		}
		final Object[] options = {"Yes", "No"};
		if (JOptionPane.showOptionDialog(null, "The current MIDI file has "
			+ "changed.  Do you want to save your changes?", "Save",
			JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
			options, options[1]) == JOptionPane.YES_OPTION
			&& !(this.window.save(this.preferences, this, this.menu)
				&& RampFunction.midiSaved))
		{
			return false;
		}
		return this.window.getWaveStrip().isReady();
	}

	/** Exit clean-up: removes the song's temporary copy and closes the
	 * synthesizer and the sequencer. */
	@Override
	public final boolean isZoomable() {
		if (!super.isZoomable()) {
			return false;
		}
		if (!this.window.getNoteEditor().getSong().deleteTempFile()) {
			return false;
		}
		if (!this.synth.close()) {
			return false;
		}
		this.player.stop();
		if (this.player.getSequencer() != null) {
			this.player.getSequencer().close();
		}
		return true;
	}
}
