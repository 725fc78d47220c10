package unnamed;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Timer;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Multitrack session view.
 * <p>
 * Holds the session's mixer, its menu bar, the track strips (left pane), the
 * tracks of wave blocks (right pane) and the transport window, and handles
 * the actions of the menu bar, the tool bars and the track strips: playback,
 * recording, mixing, markers, tempo, tracks, wave blocks and effects.
 */
public final class Session extends ScorePanel implements ActionListener,
	MouseListener, Lifecycle, Lookup, ParameterListener, ComponentListener
{
	/** Audio I/O and processing engine of the session tracks. */
	private TrackMixer			mixer;
	/** The menu bar. */
	private MainMenuBar4		menuBar;
	/** Left pane: the track strips. */
	private TrackListDialog2	trackList;
	/** Right pane: the tracks of wave blocks. */
	private WaveEditorDialog2	wavePanel;
	/** The current session file (null if untitled). */
	private File				file;
	/** True while recording. */
	private boolean				recording;

	public Session(final Preferences preferences) {
		super(preferences);

		this.mixer = new TrackMixer(Defaults.sessionTrackCount, this);
		this.mixer.apply(preferences.midiBufferCount,
			preferences.midiBufferSize, preferences.loopBufferCount,
			preferences.loopBufferSize, preferences.maxMidiBytes,
			preferences.maxLoopBytes);

		this.menuBar = new MainMenuBar4();
		this.menuBar.setRecentFiles(preferences, RampFunction.mainFrame);
		this.menuBar.addActionListeners(RampFunction.mainFrame, this);

		this.trackList = new TrackListDialog2(this.mixer);
		this.trackList.addActionListener(this);

		this.wavePanel = new WaveEditorDialog2(this, this.menuBar, this.mixer,
			preferences, this);
		this.wavePanel.addListenerToAll(this);
		this.wavePanel.getWaveLayer().addComponentListener(this);

		this.model.getZoomButtons().addZoomListener(this);
		this.model.getTransportButtons().addTransportListener(this);
		this.model.getPlaybackIndicator().addViewListener(RampFunction.mainFrame);
		this.model.getViewModeButtons().addToolListener(this);
		this.model.getViewModeButtons().resetTools();
		this.model.getTransportButtons().getFastForwardButton()
			.addMouseListener(this);
		this.model.getTransportButtons().getRewindButton().addMouseListener(this);
		this.model.refreshLayout();
		this.model.getTransportButtons().setPlayReady();
		this.model.getPlaybackIndicator().enableAllExceptMultiTrack();
		this.setScale(LayoutMetrics.pixelsPerSecond);

		this.file = null;
		this.recording = false;
		RampFunction.session = this;
	}

	//-------------------------------------------------------------------------

	/** Get the left pane (track strips). */
	public final TrackListDialog2 getTrackWindow() {
		return this.trackList;
	}

	/** Get the right pane (tracks of wave blocks). */
	public final WaveEditorDialog2 getWavePanel() {
		return this.wavePanel;
	}

	/** Get the menu bar. */
	public final MainMenuBar4 getMenuBar() {
		return this.menuBar;
	}

	/** Get the mixer. */
	public final TrackMixer getAudioTracks() {
		return this.mixer;
	}

	/** Get the session file (null if untitled). */
	public final File getCurrentFile() {
		return this.file;
	}

	/** Set the session file. */
	public final void setFile(final File file) {
		this.file = file;
	}

	/** Get the index of the selected track. */
	public final int getSelectedTrack() {
		return this.wavePanel.getSelectedIndex();
	}

	/** True if a wave of the session uses the file of that path. */
	public final boolean acceptsName(final String path) {
		return this.wavePanel.hasWaveFile(path);
	}

	//-------------------------------------------------------------------------

	/** Called once when the main window is shown: selects the first track and
	 * fills the time display. */
	public final void initView() {
		this.select(0);
		this.start();
		this.stop();
		this.refresh();
	}

	/** Empties the session (new session). */
	public final void clear() {
		if (this.mixer.isPlaying()) {
			this.stopPlayback();
		}
		this.mixer.reset();
		this.trackList.resetTracks();
		this.wavePanel.reset();
		this.menuBar.clearTrackToggles();
		this.file = null;
		this.select(0);
		this.start();
		this.stop();
		this.refresh();
	}

	/** The session cannot be closed while it plays, records or mixes. */
	@Override
	public final boolean canClose() {
		return !this.mixer.isPlaying() && !this.mixer.isMixing();
	}

	/** Checks the base view and the mixer's tracks (exit). */
	@Override
	public final boolean isScrollable() {
		if (!super.isScrollable()) {
			return false;
		}
		return this.mixer.validateTracks();
	}

	/** Writes the session part of the session file. */
	public final boolean writeState(final ObjectOutputStream out,
		final File sessionFile)
	{
		if (!this.mixer.saveObject(out)) {
			return false;
		}
		if (!this.trackList.save(out)) {
			return false;
		}
		return this.wavePanel.save(out, sessionFile);
	}

	/** Reads the session part of the session file. */
	public final boolean readState(final ObjectInputStream in,
		final File sessionFile)
	{
		if (!this.mixer.restoreObject(in)) {
			return false;
		}
		if (!this.trackList.load(in)) {
			return false;
		}
		if (!this.wavePanel.load(in, this.preferences, sessionFile, this,
			this.mixer.getSampleRate(), this.mixer.getSampleSizeInBits()))
		{
			return false;
		}
		for (int i = 0; i < Defaults.sessionTrackCount; ++i) {
			final TrackStrip strip = this.trackList.getTrack(i);
			final MixerSettings input = this.mixer.getTrack(i).settings;
			strip.setEffects(this.mixer.getTrack(i).effects);
			strip.setInputLabel(input.deviceIndex + 1, input.mode);
			this.showEffect(i);
		}
		switch (this.wavePanel.getEditMode().getValue()) {
			case 1:
				this.model.getViewModeButtons().restoreWithoutSelect();
				break;
			case 2:
				this.model.getViewModeButtons().restoreWithoutMove();
				break;
			case 3:
				this.model.getViewModeButtons().restoreWithoutDraw();
				break;
			default:
				this.model.getViewModeButtons().restoreWithoutPointer();
				break;
		}
		this.select(this.getSelectedTrack());
		this.updateZoomItems();
		this.updateSelection();
		this.start();
		this.refresh();
		return true;
	}

	//-------------------------------------------------------------------------

	/** Shows the visible part of the session in the time display. */
	@Override
	public final void start() {
		final Rectangle visible = this.wavePanel.getWaveLayer().getVisibleRect();
		this.model.setVisibleStartMs((long) (visible.getX() * 1000.0
			/ LayoutMetrics.pixelsPerSecond));
		this.model.setVisibleEndMs((long) ((visible.getX() + visible.width)
			* 1000.0 / LayoutMetrics.pixelsPerSecond));
		this.model.setVisibleLengthMs((long) (visible.width * 1000.0
			/ LayoutMetrics.pixelsPerSecond));
	}

	/** Shows the selected time range in the time display. */
	@Override
	public final void stop() {
		final double start = Math.min(this.wavePanel.getStartSeconds(),
			this.wavePanel.getEndSeconds());
		final double end = Math.max(this.wavePanel.getStartSeconds(),
			this.wavePanel.getEndSeconds());
		this.model.setSelectionStartMs((long) (start * 1000.0));
		this.model.setSelectionEndMs((long) (end * 1000.0));
		this.model.setSelectionLengthMs((long) ((end - start) * 1000.0));
	}

	/** Shows the session range in the time display, brings the menu items of
	 * the selected track and wave up to date and repaints the waves. */
	public final void refresh() {
		final double start = this.wavePanel.getStartTime();
		final double end = this.wavePanel.getEndTime();
		this.model.setRangeStartMs((long) (start * 1000.0));
		this.model.setRangeEndMs((long) (end * 1000.0));
		this.model.setRangeLengthMs((long) ((end - start) * 1000.0));
		this.select(this.getSelectedTrack());
		final WaveView wave = this.wavePanel.getSelectedWave();
		this.menuBar.getWaveMuteToggle().setState(wave != null
			&& wave.getWaveFile().isMuted());
		this.wavePanel.getWaveLayer().revalidate();
		this.wavePanel.getWaveLayer().repaint();
	}

	//-------------------------------------------------------------------------

	/** Selects a track: highlights its wave track and sets the track menu
	 * items from it. */
	@Override
	public final void select(final int index) {
		for (int i = 0; i < Defaults.sessionTrackCount; ++i) {
			this.wavePanel.getTrack(i).setSelected(i == index);
			this.wavePanel.getTrack(i).repaint();
		}
		this.wavePanel.setSelectedIndex(index);
		final TrackStrip strip = this.trackList.getTrack(index);
		final WaveTrackPanel lane = this.wavePanel.getTrack(index);
		this.menuBar.getMuteTrackToggle().setState(strip.isMuted());
		this.menuBar.getSoloTrackToggle().setState(strip.isSoloed());
		this.menuBar.getRecordTrackToggle().setState(strip.isRecordArmed());
		this.menuBar.getShowVolumeEnvelopesToggle().setState(
			lane.isVolumeShown());
		this.menuBar.getShowPanEnvelopesToggle().setState(lane.isPanShown());
		this.menuBar.getShowDryMixEnvelopesToggle().setState(
			lane.isPitchShown());
		this.menuBar.getShowWetMixEnvelopesToggle().setState(
			lane.isFilterShown());
	}

	/** Gets the mixer track of that index. */
	@Override
	public final Object getMixerTrack(final int index) {
		return this.mixer.getTrack(index);
	}

	//-------------------------------------------------------------------------

	/** Respond to actions from the menu bar, the tool bars and the track
	 * strips. */
	@Override
	public final void actionPerformed(final ActionEvent event) {
		final Object source = event.getSource();
		// View menu
		if (source == this.menuBar.getZoomInHorizontallyItem()) {
			this.zoomHorizontally(true, 0);
		} else if (source == this.menuBar.getZoomOutHorizontallyItem()) {
			this.zoomHorizontally(false, 0);
		} else if (source == this.menuBar.getZoomInVerticallyItem()) {
			this.zoomVertically(true);
		} else if (source == this.menuBar.getZoomOutVerticallyItem()) {
			this.zoomVertically(false);
		} else if (source == this.menuBar.getZoomOutFullyItem()) {
			this.zoomOutFully();
		} else if (source == this.menuBar.getZoomToLeftEndItem()) {
			this.zoomHorizontally(true, 1);
		} else if (source == this.menuBar.getZoomIntoSelectionItem()) {
			this.zoomHorizontally(true, 2);
		} else if (source == this.menuBar.getZoomToRightEndItem()) {
			this.zoomHorizontally(true, 3);
		} else if (source == this.menuBar.getMarkersViewItem()) {
			if (this.wavePanel.getTopRuler().editMarkers()) {
				RampFunction.sessionSaved = false;
			}
		// Session menu
		} else if (source == this.menuBar.getUndoItem()) {
			RampFunction.undoManager.undo();
			RampFunction.sessionSaved = false;
			this.applyTrackStates();
			this.wavePanel.refreshTracks();
			this.refresh();
		} else if (source == this.menuBar.getCutItem()) {
			if (this.wavePanel.removeWavesInSelection(this, this.mixer)) {
				RampFunction.sessionSaved = false;
				this.updateSelection();
				this.refresh();
			}
		} else if (source == this.menuBar.getDestroyItem()) {
			if (this.wavePanel.deleteSelectedWaves(this.mixer)) {
				RampFunction.sessionSaved = false;
				this.refresh();
			}
		} else if (source == this.menuBar.getStopItem()
			|| source == this.model.getTransportButtons().getStopButton())
		{
			this.stopPlayback();
		} else if (source == this.menuBar.getPlayItem()
			|| source == this.model.getTransportButtons().getPlayButton())
		{
			this.play(false, false);
		} else if (source == this.menuBar.getPauseItem()
			|| source == this.model.getTransportButtons().getPauseButton())
		{
			this.pause();
		} else if (source == this.menuBar.getPlayScreenItem()
			|| source == this.model.getTransportButtons().getPlayScreenButton())
		{
			this.play(false, true);
		} else if (source == this.menuBar.getPlayLoopItem()
			|| source == this.model.getTransportButtons().getPlayLoopButton())
		{
			this.play(true, false);
		} else if (source == this.menuBar.getRewindToStartItem()
			|| source == this.model.getTransportButtons().getRewindEndButton())
		{
			this.rewindToStart();
		} else if (source == this.menuBar.getFastForwardToEndItem()
			|| source == this.model.getTransportButtons()
				.getFastForwardEndButton())
		{
			this.fastForwardToEnd();
		} else if (source == this.model.getTransportButtons().getRewindButton()
			|| source == this.model.getTransportButtons().getFastForwardButton())
		{
			// hold buttons are driven by mousePressed / mouseReleased
		} else if (source == this.menuBar.getRecordItem()
			|| source == this.model.getTransportButtons().getRecordButton())
		{
			this.record();
		} else if (source == this.menuBar.getMixToFileItem()) {
			this.mixToFile();
		} else if (source == this.menuBar.getAudioFormatItem()) {
			final AudioFormatDialog dialog = new AudioFormatDialog(
				this.mixer.getFormat(), false);
			dialog.setModal(true);
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);
		} else if (source == this.menuBar.getOutputDeviceItem()) {
			this.chooseOutputDevice();
		} else if (source == this.menuBar.getMarkerPropertiesItem()) {
			if (this.wavePanel.getTopRuler().editSelectedMarker()) {
				RampFunction.sessionSaved = false;
			}
		} else if (source == this.menuBar.getMarkerAddItem()) {
			if (this.wavePanel.getTopRuler().addMarker()) {
				RampFunction.sessionSaved = false;
			}
		} else if (source == this.menuBar.getMarkerRemoveItem()) {
			if (this.wavePanel.getTopRuler().removeSelectedMarker()) {
				RampFunction.sessionSaved = false;
			}
		} else if (source == this.menuBar.getTempoTimeSignatureItem()) {
			this.wavePanel.editTempoSignature();
		// Track menu
		} else if (source == this.menuBar.getVolumeItem()) {
			this.trackList.editTrackVolume(this.getSelectedTrack());
		} else if (source == this.menuBar.getPanItem()) {
			this.trackList.editTrackPan(this.getSelectedTrack());
		} else if (source == this.menuBar.getMuteTrackToggle()) {
			this.toggleMute(this.getSelectedTrack());
		} else if (source == this.menuBar.getSoloTrackToggle()) {
			this.toggleSolo(this.getSelectedTrack());
		} else if (source == this.menuBar.getRecordTrackToggle()) {
			this.toggleRecord(this.getSelectedTrack());
		} else if (source == this.menuBar.getShowVolumeEnvelopesToggle()) {
			this.toggleEnvelope(this.getSelectedTrack(), 0);
		} else if (source == this.menuBar.getShowPanEnvelopesToggle()) {
			this.toggleEnvelope(this.getSelectedTrack(), 1);
		} else if (source == this.menuBar.getInputDeviceItem()) {
			this.chooseInputDevice(this.getSelectedTrack());
		} else if (source == this.menuBar.getMoveTrackUpItem()) {
			this.moveTrackUp(this.getSelectedTrack());
		} else if (source == this.menuBar.getMoveTrackDownItem()) {
			this.moveTrackDown(this.getSelectedTrack());
		} else if (source == this.menuBar.getInsertWaveFromFileItem()) {
			this.insertWave();
		} else if (source == this.menuBar.getDeleteEnvelopePointsItem()) {
			if (this.wavePanel.selectRange()) {
				RampFunction.sessionSaved = false;
			}
		// Wave menu
		} else if (source == this.menuBar.getWaveAudioFormatItem()) {
			if (this.wavePanel.applyGain(this.mixer)) {
				RampFunction.sessionSaved = false;
			}
		} else if (source == this.menuBar.getFrequencyContentItem()) {
			this.wavePanel.showWaveInfo();
		} else if (source == this.menuBar.getWavePropertiesItem()) {
			this.wavePanel.showWaveDialog(this.mixer);
		} else if (source == this.menuBar.getBlockPositionItem()) {
			if (this.wavePanel.movePlayheadToWave()) {
				RampFunction.sessionSaved = false;
				this.refresh();
			}
		} else if (source == this.menuBar.getWaveFileItem()) {
			if (this.wavePanel.editWaveSettings(this.preferences)) {
				RampFunction.sessionSaved = false;
			}
		} else if (source == this.menuBar.getWaveMuteToggle()) {
			if (this.wavePanel.toggleMute()) {
				RampFunction.sessionSaved = false;
			}
			final WaveView wave = this.wavePanel.getSelectedWave();
			this.menuBar.getWaveMuteToggle().setState(wave != null
				&& wave.getWaveFile().isMuted());
		} else if (source == this.menuBar.getWaveLoopItem()) {
			this.loopWaves();
		} else if (source == this.menuBar.getMakeUniqueItem()) {
			if (this.wavePanel.makeWaveUnique(this.preferences) != null) {
				RampFunction.sessionSaved = false;
			}
		} else if (source == this.menuBar.getViewSingleWaveItem()) {
			final WaveView wave = this.wavePanel.getSelectedWave();
			if (wave == null) {
				JOptionPane.showMessageDialog(RampFunction.mainFrame,
					"There are no selected waves", "Error",
					JOptionPane.ERROR_MESSAGE);
			} else {
				TempoSettings.waveFileOps.renderWave(new File(wave.getWaveFile()
					.getFileName()), null, 0.0f, 0.0f, null, null, false,
					wave.getTrackName(), true, true, (byte) 1);
			}
		} else if (source == this.menuBar.getPitchShiftItem()) {
			if (this.wavePanel.pitchShiftWave(this.mixer)) {
				RampFunction.sessionSaved = false;
			}
		} else if (source == this.menuBar.getStretchItem()) {
			if (this.wavePanel.stretchWave(this.mixer)) {
				RampFunction.sessionSaved = false;
			}
		} else if (source == this.menuBar.getReverseItem()) {
			if (this.wavePanel.reverseWave(this.mixer)) {
				RampFunction.sessionSaved = false;
			}
		} else if (source == this.menuBar.getSplitStereoWaveItem()) {
			if (this.wavePanel.splitStereoWave(this.mixer, this.preferences)) {
				RampFunction.sessionSaved = false;
			}
		// Effect menu
		} else if (source == this.menuBar.getDelayItem()) {
			this.addEffect(new DelayEffect(true), "Undo Add Delay");
		} else if (source == this.menuBar.getChorusItem()) {
			this.addEffect(new Chorus(true), "Undo Add Chorus");
		} else if (source == this.menuBar.getBassChorusItem()) {
			this.addEffect(new BassChorus(true), "Undo Add Bass Chorus");
		} else if (source == this.menuBar.getEchoItem()) {
			this.addEffect(new EchoEffect(true), "Undo Add Echo");
		} else if (source == this.menuBar.getBouncingEchoItem()) {
			this.addEffect(new BouncingEchoEffect(true),
				"Undo Add Bouncing Echo");
		} else if (source == this.menuBar.getSimpleReverbItem()) {
			this.addEffect(new SimpleReverb(true), "Undo Add Simple Reverb");
		} else if (source == this.menuBar.getReverbItem()) {
			this.addEffect(new ReverbEffect(true), "Undo Add Reverb");
		} else if (source == this.menuBar.getGraphicEqualizerItem()) {
			this.addEffect(new GraphicEqualizer(true),
				"Undo Add Graphic Equalizer");
		} else if (source == this.menuBar.getParametricEqualizerItem()) {
			this.addEffect(new ParametricEqualizer(true),
				"Undo Add Parametric Equalizer");
		} else if (source == this.menuBar.getNotchFilterItem()) {
			this.addEffect(new NotchFilter(true), "Undo Add Notch Filter");
		} else if (source == this.menuBar.getSimpleCompressorItem()) {
			this.addEffect(new SimpleCompressor(true),
				"Undo Add Simple Compressor");
		} else if (source == this.menuBar.getCompressorItem()) {
			this.addEffect(new Compressor(true), "Undo Add Compressor");
		} else if (source == this.menuBar.getSideChainedCompressorItem()) {
			this.addEffect(new SideChainCompressor(true),
				"Undo Add Side Chained Compressor");
		} else if (source == this.menuBar.getLimiterItem()) {
			this.addEffect(new Limiter(true), "Undo Add Limiter");
		} else if (source == this.menuBar.getNoiseGateItem()) {
			this.addEffect(new NoiseGate(true), "Undo Add Noise Gate");
		} else if (source == this.menuBar.getEffectMoveUpItem()) {
			this.moveEffectUp(this.getSelectedTrack());
		} else if (source == this.menuBar.getEffectMoveDownItem()) {
			this.moveEffectDown(this.getSelectedTrack());
		} else if (source == this.menuBar.getTimesItem()) {
			this.editEffectTimes(this.getSelectedTrack());
		} else if (source == this.menuBar.getProcessItem()) {
			this.processEffects(this.getSelectedTrack());
		} else if (source == this.menuBar.getModifyItem()) {
			this.editEffect(this.getSelectedTrack());
		} else if (source == this.menuBar.getEffectRemoveItem()) {
			final int track = this.getSelectedTrack();
			this.removeEffect(track, this.trackList.getTrack(track)
				.getEffectCombo().getSelectedIndex(), true);
		} else if (source == this.menuBar.getDryMixItem()) {
			this.trackList.editEffectDryMix(this.getSelectedTrack());
		} else if (source == this.menuBar.getWetMixItem()) {
			this.trackList.editEffectWetMix(this.getSelectedTrack());
		} else if (source == this.menuBar.getShowDryMixEnvelopesToggle()) {
			this.toggleEnvelope(this.getSelectedTrack(), 2);
		} else if (source == this.menuBar.getShowWetMixEnvelopesToggle()) {
			this.toggleEnvelope(this.getSelectedTrack(), 3);
		// zoom bar
		} else if (source == this.model.getZoomButtons().getZoomInHorButton()) {
			this.zoomHorizontally(true, 0);
		} else if (source == this.model.getZoomButtons().getZoomOutHorButton()) {
			this.zoomHorizontally(false, 0);
		} else if (source == this.model.getZoomButtons().getZoomInVertButton()) {
			this.zoomVertically(true);
		} else if (source == this.model.getZoomButtons()
			.getZoomOutVertButton())
		{
			this.zoomVertically(false);
		} else if (source == this.model.getZoomButtons()
			.getZoomOutFullButton())
		{
			this.zoomOutFully();
		} else if (source == this.model.getZoomButtons()
			.getZoomInHorToSelLButton())
		{
			this.zoomHorizontally(true, 1);
		} else if (source == this.model.getZoomButtons()
			.getZoomInHorToSelButton())
		{
			this.zoomHorizontally(true, 2);
		} else if (source == this.model.getZoomButtons()
			.getZoomInHorToSelRButton())
		{
			this.zoomHorizontally(true, 3);
		// mouse tools
		} else if (source == this.model.getViewModeButtons().getPointerButton()) {
			this.wavePanel.setNormalMode();
			this.model.getViewModeButtons().restoreWithoutPointer();
		} else if (source == this.model.getViewModeButtons().getSelectButton()) {
			this.wavePanel.setMoveMode();
			this.model.getViewModeButtons().restoreWithoutSelect();
		} else if (source == this.model.getViewModeButtons().getMoveButton()) {
			this.wavePanel.setResizeMode();
			this.model.getViewModeButtons().restoreWithoutMove();
		} else if (source == this.model.getViewModeButtons().getDrawButton()) {
			this.wavePanel.setLinkMode();
			this.model.getViewModeButtons().restoreWithoutDraw();
		// track strips
		} else {
			for (int i = 0; i < Defaults.sessionTrackCount; ++i) {
				final TrackStrip strip = this.trackList.getTrack(i);
				if (source == strip.getMuteButton()) {
					this.toggleMute(i);
				} else if (source == strip.getSoloButton()) {
					this.toggleSolo(i);
				} else if (source == strip.getRecordButton()) {
					this.toggleRecord(i);
				} else if (source == strip.getInButton()) {
					this.chooseInputDevice(i);
				} else if (source == strip.getOutButton()) {
					this.chooseOutputDevice();
				} else if (source == strip.getVolumeEnvButton()) {
					this.select(i);
					this.toggleEnvelope(i, 0);
				} else if (source == strip.getPanEnvButton()) {
					this.select(i);
					this.toggleEnvelope(i, 1);
				} else if (source == strip.getDryEnvButton()) {
					this.select(i);
					this.toggleEnvelope(i, 2);
				} else if (source == strip.getWetEnvButton()) {
					this.select(i);
					this.toggleEnvelope(i, 3);
				} else if (source == strip.getModButton()) {
					this.editEffect(i);
				} else if (source == strip.getEffectCombo()) {
					final int effect = strip.getEffectCombo().getSelectedIndex();
					if (effect >= 0
						&& effect < this.mixer.getTrack(i).effects.size())
					{
						this.select(i);
						strip.setEffects(this.mixer.getTrack(i).effects);
						this.showEffect(i);
					}
				} else {
					continue;
				}
				return;
			}
		}
	}

	//-------------------------------------------------------------------------

	/** Starts playback from the playhead: to the end of the session, to the
	 * end of the visible part (screen) or over the selection (loop). */
	private void play(final boolean loop, final boolean screen) {
		this.model.getPlaybackIndicator().disableAllViewButtons();
		this.model.getTransportButtons().setPlayingState(loop, screen);
		this.menuBar.setPlaybackState(loop, screen);
		// a paused playback goes on where it stopped
		if (this.mixer.isPaused()) {
			this.mixer.startPlayback(0.0, false, loop, false);
			return;
		}
		double start = this.wavePanel.getPlayhead().getValue();
		double end = 0.0;
		if (screen) {
			final Rectangle visible =
				this.wavePanel.getWaveLayer().getVisibleRect();
			end = (visible.x + visible.width) / LayoutMetrics.pixelsPerSecond;
		} else if (loop) {
			start = Math.min(this.wavePanel.getStartSeconds(),
				this.wavePanel.getEndSeconds());
			end = Math.max(this.wavePanel.getStartSeconds(),
				this.wavePanel.getEndSeconds());
		}
		this.trackList.disableRecording();
		this.mixer.setStartPosition(start);
		if (!this.mixer.startPlayback(end, loop || screen, loop, false)) {
			JOptionPane.showMessageDialog(this,
				"Error when attempting to play", "Error",
				JOptionPane.ERROR_MESSAGE);
			this.stopPlayback();
			return;
		}
		this.startTimer();
	}

	/** Records the armed tracks from the playhead while playing the others. */
	private void record() {
		boolean armed = false;
		for (int i = 0; i < Defaults.sessionTrackCount; ++i) {
			if (this.trackList.getTrack(i).isRecordArmed()) {
				armed = true;
			}
		}
		if (!armed) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"There are no tracks armed for recording", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (TrackMixer.getInputMixerCount() <= 0) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"There are no available input devices", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.model.getPlaybackIndicator().disableAllViewButtons();
		this.model.getTransportButtons().setRecordCued();
		this.menuBar.setRecordingState();
		this.trackList.disableRecording();
		// a new wave on each armed track receives the recorded data; a track
		// recording one channel (mode 1 left, 2 right) gets a mono wave
		for (int i = 0; i < Defaults.sessionTrackCount; ++i) {
			if (this.trackList.getTrack(i).isRecordArmed()) {
				AudioFormat format = this.mixer.getFormat();
				int channels = 2;
				if (this.mixer.getTrack(i).settings.mode != 0) {
					format = new AudioFormat(format.getSampleRate(),
						format.getSampleSizeInBits(), 1,
						format.getSampleSizeInBits() != 8, false);
					channels = 1;
				}
				final WaveView wave = this.wavePanel.createWave(format, channels,
					i, this.trackList.getTrack(i).getTrackName(),
					this.preferences.startDir);
				if (wave == null) {
					this.stopPlayback();
					return;
				}
				wave.addMouseListener(this);
				this.mixer.setSource(wave.getWaveFile(), i);
			}
		}
		this.recording = true;
		RampFunction.sessionSaved = false;
		this.mixer.enableRecording();
		this.mixer.setStartPosition(this.wavePanel.getPlayhead().getValue());
		if (!this.mixer.startPlayback(0.0, false, false, false)) {
			JOptionPane.showMessageDialog(this,
				"Error when attempting to record", "Error",
				JOptionPane.ERROR_MESSAGE);
			this.stopPlayback();
			return;
		}
		this.startTimer();
	}

	/** Starts the timer that moves the playhead during playback. */
	private void startTimer() {
		if (refreshTimer == null) {
			refreshTimer = new Timer();
			refreshTimer.scheduleAtFixedRate(new PlaybackTimerTask2(this),
				0L, 80L);
		}
	}

	/** Pauses playback. */
	private void pause() {
		this.model.getTransportButtons().updateForMode();
		this.menuBar.updatePlayState();
		this.mixer.pause();
	}

	/** Stops playback or recording; recorded waves are added to their
	 * tracks and the playhead goes back to where playback started. */
	public final void stopPlayback() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		this.mixer.stop();
		if (this.recording) {
			this.recording = false;
			this.wavePanel.clearWaves();
		}
		this.model.getPlaybackIndicator().enableAllExceptMultiTrack();
		this.model.getTransportButtons().setPlayReady();
		this.menuBar.enableAllItems();
		this.trackList.enableRecording();
		this.wavePanel.getPlayhead().setValue(this.mixer.getStartPosition());
		this.wavePanel.getWaveLayer().moveToFront(this.wavePanel.getPlayhead());
		this.model.setPlayhead(this.mixer.getStartPosition());
		RampFunction.cpuMeter.setCpuUsage(0);
		this.updateSelection();
		this.refresh();
	}

	/** Moves the playhead during playback (timer). */
	public final void setPosition(final long millis) {
		this.wavePanel.seekMillis(millis);
		this.model.setPlayhead(millis / 1000.0);
		this.trackList.updateVuMeters(millis / 1000.0, this.mixer);
		RampFunction.cpuMeter.setCpuUsage(TrackMixer.getLoadPercent());
	}

	/** Moves the playhead to the start of the first wave. */
	private void rewindToStart() {
		final double start = this.wavePanel.getStartTime();
		this.mixer.resetPosition();
		this.mixer.setStartPosition(start);
		this.wavePanel.scrollToPlayhead();
		this.model.setPlayhead(start);
	}

	/** Moves the playhead to the end of the last wave (half a second before
	 * it during playback). */
	private void fastForwardToEnd() {
		double end = this.wavePanel.getEndTime();
		if (this.mixer.isPlaying()) {
			end = Math.max(0.0, end - 0.5);
		}
		this.mixer.skipToEnd();
		this.mixer.setStartPosition(end);
		this.wavePanel.moveCursorToEdge(this.mixer.isPlaying());
		this.model.setPlayhead(end);
	}

	/** Mixes the session into a wave file and opens it in the single wave
	 * view. */
	private void mixToFile() {
		String directory = this.preferences.startDir;
		if (this.file != null) {
			directory = this.file.getParent();
		}
		final WaveformCacheFile previous = TrackMixer.getActiveClip();
		this.mixer.runMixdown(directory, false, false, 0.0, false,
			this.wavePanel);
		if (TrackMixer.getActiveClip() != null
			&& TrackMixer.getActiveClip() != previous
			&& !TrackMixer.getActiveClip().isFailed())
		{
			final File mixed = new File(TrackMixer.getActiveClip()
				.getFileName());
			TempoSettings.waveFileOps.renderWave(mixed, null, 0.0f, 0.0f, null,
				null, true, mixed.getName(), true, true, (byte) 1);
		}
	}

	/** Chooses the output device of the session. */
	private void chooseOutputDevice() {
		if (TrackMixer.getOutputMixerCount() <= 0
			|| this.mixer.getOutputConfig() == null)
		{
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"There are no available output devices", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		final OutputDeviceDialog dialog = new OutputDeviceDialog(
			TrackMixer.getOutputMixers(),
			this.mixer.getOutputConfig().mixerInfo, false);
		dialog.setLocationRelativeTo(this);
		dialog.setModal(true);
		dialog.setVisible(true);
		if (dialog.isConfirmed()) {
			RampFunction.undoManager.push(
				new Object[] {this.mixer.getOutputConfig()},
				"Undo Output Device");
			this.mixer.getOutputConfig().setMixerInfo(
				TrackMixer.getOutputMixer(dialog.getSelectedIndex()));
			this.mixer.getOutputConfig().setDeviceIndex(dialog.getSelectedIndex());
			RampFunction.sessionSaved = false;
		}
	}

	/** Chooses the input device and channel of a track (or of all tracks). */
	private void chooseInputDevice(final int track) {
		if (TrackMixer.getInputMixerCount() <= 0) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"There are no available input devices", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.select(track);
		final MixerSettings input = this.mixer.getTrack(track).settings;
		final InputDeviceDialog dialog = new InputDeviceDialog(
			TrackMixer.getInputMixers(), input.mixerInfo, input.mode);
		dialog.setLocationRelativeTo(this);
		dialog.setModal(true);
		dialog.setVisible(true);
		if (!dialog.isConfirmed()) {
			return;
		}
		int first = track;
		int last = track;
		if (dialog.isAllTracks()) {
			first = 0;
			last = Defaults.sessionTrackCount - 1;
		}
		final Object[] undoObjects = new Object[2 * (last - first + 1)];
		for (int i = first; i <= last; ++i) {
			undoObjects[2 * (i - first)] = this.trackList.getTrack(i);
			undoObjects[2 * (i - first) + 1] = this.mixer.getTrack(i).settings;
		}
		RampFunction.undoManager.push(undoObjects, "Undo Input Device");
		final int device = dialog.getSelectedIndex();
		for (int i = first; i <= last; ++i) {
			final MixerSettings settings = this.mixer.getTrack(i).settings;
			settings.setMixerInfo(TrackMixer.getInputMixer(device));
			settings.setDeviceIndex(device);
			settings.setMode(dialog.getChannelMode());
			this.trackList.getTrack(i).setInputLabel(device + 1,
				dialog.getChannelMode());
		}
		RampFunction.sessionSaved = false;
	}

	//-------------------------------------------------------------------------

	/** Zooms in or out horizontally, keeping the playhead (0), the left end
	 * (1), the middle (2) or the right end (3) of the selection in view. */
	private void zoomHorizontally(final boolean zoomIn, final int position) {
		if (zoomIn) {
			if (LayoutMetrics.pixelsPerSecond >= 500000.0) {
				return;
			}
			LayoutMetrics.pixelsPerSecond = Math.min(LayoutMetrics.pixelsPerSecond * 1.5,
				500000.0);
		} else {
			if (LayoutMetrics.pixelsPerSecond <= 1.0) {
				return;
			}
			LayoutMetrics.pixelsPerSecond = Math.max(LayoutMetrics.pixelsPerSecond / 1.5,
				1.0);
		}
		this.wavePanel.zoom(position, zoomIn);
		this.updateZoomItems();
		this.start();
	}

	/** Zooms out until the whole session is in view. */
	private void zoomOutFully() {
		this.wavePanel.getWaveLayer().scrollRectToVisible(
			new Rectangle(0, 0, 1, 1));
		final int width = this.wavePanel.getWaveLayer().getVisibleRect().width;
		boolean zoomed = false;
		while (LayoutMetrics.pixelsPerSecond > 1.0
			&& this.wavePanel.getEndPixels() > width)
		{
			LayoutMetrics.pixelsPerSecond = Math.max(LayoutMetrics.pixelsPerSecond / 1.5,
				1.0);
			this.wavePanel.zoom(0, false);
			zoomed = true;
		}
		if (zoomed) {
			this.updateZoomItems();
			this.start();
		}
	}

	/** Makes the tracks taller or shorter. */
	private void zoomVertically(final boolean zoomIn) {
		if (zoomIn) {
			if (LayoutMetrics.trackHeight >= 1000) {
				return;
			}
			LayoutMetrics.trackHeight = Math.min((int) (LayoutMetrics.trackHeight
				* 1.5), 1000);
		} else {
			if (LayoutMetrics.trackHeight <= 30) {
				return;
			}
			LayoutMetrics.trackHeight = Math.max((int) (LayoutMetrics.trackHeight
				/ 1.5), 30);
		}
		this.trackList.getLayeredPane().revalidate();
		this.trackList.getLayeredPane().repaint();
		this.wavePanel.getWaveLayer().revalidate();
		this.wavePanel.refreshTracks();
		this.updateZoomItems();
		this.start();
	}

	/** Enables the zoom buttons and menu items that can still zoom. */
	private void updateZoomItems() {
		this.setScale(LayoutMetrics.pixelsPerSecond);
		this.model.getZoomButtons().setSelectionButtonsEnabled(
			this.wavePanel.getStartX() != this.wavePanel.getEndX());
		this.menuBar.getZoomInHorizontallyItem().setEnabled(
			LayoutMetrics.pixelsPerSecond < 500000.0);
		this.menuBar.getZoomOutHorizontallyItem().setEnabled(
			LayoutMetrics.pixelsPerSecond > 1.0);
		this.menuBar.getZoomInVerticallyItem().setEnabled(
			LayoutMetrics.trackHeight < 1000);
		this.menuBar.getZoomOutVerticallyItem().setEnabled(
			LayoutMetrics.trackHeight > 30);
	}

	/** Enables the items that need a selected time range and shows the
	 * selection in the time display. */
	private void updateSelection() {
		final boolean selection =
			this.wavePanel.getStartX() != this.wavePanel.getEndX();
		this.model.getTransportButtons().setLoopEnabled(selection);
		this.model.getZoomButtons().setSelectionButtonsEnabled(selection);
		this.menuBar.setZoomSelectionEnabled(selection);
		this.stop();
	}

	//-------------------------------------------------------------------------

	/** Toggles whether a track is muted. */
	private void toggleMute(final int index) {
		final TrackStrip strip = this.trackList.getTrack(index);
		this.menuBar.getMuteTrackToggle().setState(strip.isMuted());
		RampFunction.undoManager.push(new Object[] {strip,
			this.mixer.getTrack(index), this.menuBar.getMuteTrackToggle()},
			"Undo Track Mute");
		strip.toggleMute();
		this.wavePanel.setTrackMute(index, strip.isMuted());
		this.select(index);
		RampFunction.sessionSaved = false;
	}

	/** Toggles whether a track is soloed. */
	private void toggleSolo(final int index) {
		final TrackStrip strip = this.trackList.getTrack(index);
		this.menuBar.getSoloTrackToggle().setState(strip.isSoloed());
		RampFunction.undoManager.push(new Object[] {strip,
			this.mixer.getTrack(index), this.menuBar.getSoloTrackToggle()},
			"Undo Track Solo");
		strip.toggleSolo();
		this.wavePanel.setTrackSolo(index, strip.isSoloed());
		this.select(index);
		RampFunction.sessionSaved = false;
	}

	/** Toggles whether a track records. */
	private void toggleRecord(final int index) {
		final TrackStrip strip = this.trackList.getTrack(index);
		this.menuBar.getRecordTrackToggle().setState(strip.isRecordArmed());
		RampFunction.undoManager.push(new Object[] {strip,
			this.mixer.getTrack(index), this.menuBar.getRecordTrackToggle()},
			"Undo Track Record");
		strip.toggleRecord();
		this.wavePanel.setTrackArm(index, strip.isRecordArmed());
		this.select(index);
		RampFunction.sessionSaved = false;
	}

	/** Hands the mute, solo and record states of the strips (put back by
	 * undo) on to the waves of their tracks; soloed tracks last, so that they
	 * silence the others. */
	private void applyTrackStates() {
		for (int pass = 0; pass < 2; ++pass) {
			for (int i = 0; i < Defaults.sessionTrackCount; ++i) {
				final TrackStrip strip = this.trackList.getTrack(i);
				this.wavePanel.setTrackMute(i, strip.isMuted());
				this.wavePanel.setTrackArm(i, strip.isRecordArmed());
				if (strip.isSoloed() == (pass == 1)) {
					this.wavePanel.setTrackSolo(i, strip.isSoloed());
				}
			}
		}
	}

	/** Shows or hides an envelope of a track: 0 volume, 1 pan, 2 dry mix,
	 * 3 wet mix.  Only one envelope of a track is shown at a time. */
	private void toggleEnvelope(final int index, final int envelope) {
		final WaveTrackPanel lane = this.wavePanel.getTrack(index);
		final TrackStrip strip = this.trackList.getTrack(index);
		final boolean[] shown = {lane.isVolumeShown(), lane.isPanShown(),
			lane.isPitchShown(), lane.isFilterShown()};
		if (!shown[envelope] && ((envelope == 2
			&& !strip.getDryEnvButton().isEnabled()) || (envelope == 3
			&& !strip.getWetEnvButton().isEnabled())))
		{
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"The current effects does not have wet/dry mix", "Error",
				JOptionPane.ERROR_MESSAGE);
			this.select(this.getSelectedTrack());
			return;
		}
		for (int i = 0; i < 4; ++i) {
			if (i == envelope || (shown[i] && !shown[envelope])) {
				if (i == 0) {
					lane.toggleVolumeEnvelope();
				} else if (i == 1) {
					lane.togglePanEnvelope();
				} else if (i == 2) {
					lane.togglePitchEnvelope();
				} else {
					lane.toggleFilterEnvelope();
				}
			}
		}
		this.paintEnvelopeButton(strip.getVolumeEnvButton(),
			lane.isVolumeShown());
		this.paintEnvelopeButton(strip.getPanEnvButton(), lane.isPanShown());
		this.paintEnvelopeButton(strip.getDryEnvButton(), lane.isPitchShown());
		this.paintEnvelopeButton(strip.getWetEnvButton(),
			lane.isFilterShown());
		this.wavePanel.getWaveLayer().moveToFront(this.wavePanel.getPlayhead());
		this.select(this.getSelectedTrack());
	}

	/** Shows whether the envelope of an envelope button is shown. */
	private void paintEnvelopeButton(final JButton button, final boolean shown) {
		if (shown) {
			button.setBackground(ColorTheme.getPeach());
		} else if (ColorTheme.lightLook || DisplayOptions.macOS) {
			button.setBackground(ColorTheme.getBackground());
		} else {
			button.setBackground(ColorTheme.getGrayBlue());
		}
	}

	//-------------------------------------------------------------------------

	/** Moves the selected track one place up. */
	private void moveTrackUp(final int index) {
		if (index <= 0 || index >= Defaults.sessionTrackCount) {
			return;
		}
		RampFunction.undoManager.push(new Object[] {
			new RemoveAtCommand(this, index - 1)}, "Undo Move Track");
		this.mixer.moveTrackUp(index);
		this.trackList.moveTrackUp(index);
		this.wavePanel.moveTrackLeft(index, this.mixer);
		this.select(index - 1);
		RampFunction.sessionSaved = false;
	}

	/** Moves the selected track one place down. */
	private void moveTrackDown(final int index) {
		if (index < 0 || index >= Defaults.sessionTrackCount - 1) {
			return;
		}
		RampFunction.undoManager.push(new Object[] {
			new RemoveAtCommand(this, index)}, "Undo Move Track");
		this.mixer.moveTrackDown(index);
		this.trackList.moveTrackDown(index);
		this.wavePanel.moveTrackRight(index, this.mixer);
		this.select(index + 1);
		RampFunction.sessionSaved = false;
	}

	/** Swaps track index with the track below it (undo of a track move). */
	public final void swapTrackWithNext(final int index) {
		if (index < 0 || index >= Defaults.sessionTrackCount - 1) {
			return;
		}
		this.mixer.moveTrackDown(index);
		this.trackList.moveTrackDown(index);
		this.wavePanel.moveTrackRight(index, this.mixer);
		this.select(index);
	}

	/** Inserts a wave from a file into the selected track at the playhead. */
	private void insertWave() {
		final int track = this.getSelectedTrack();
		final WaveView wave = this.wavePanel.addWave(this, this.preferences,
			this.mixer.getSampleRate(), this.mixer.getSampleSizeInBits());
		if (wave == null) {
			return;
		}
		RampFunction.undoManager.push(new Object[] {new ReplaceEventCommand(
			this, track, this.wavePanel.getTrack(track).getWaveCount() - 1)},
			"Undo Insert Wave From File");
		RampFunction.sessionSaved = false;
		this.refresh();
	}

	/** Repeats the selected waves a number of times. */
	private void loopWaves() {
		if (!this.wavePanel.hasTrackChanges()) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"There are no selected waves", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		final String count = JOptionPane.showInputDialog(RampFunction.mainFrame,
			"Number of loops:", "Loop", JOptionPane.QUESTION_MESSAGE);
		if (count == null) {
			return;
		}
		if (!TempoSettings.isNonZeroInteger(count)) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"Please enter a positive whole number", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.wavePanel.loopWaves(Integer.parseInt(count));
		RampFunction.sessionSaved = false;
		this.refresh();
	}

	//-------------------------------------------------------------------------

	/** Adds an effect to the end of the selected track's effects and opens
	 * its dialog. */
	private void addEffect(final BaseEffect effect, final String undoText) {
		final int track = this.getSelectedTrack();
		final WaveTrackPanel lane = this.wavePanel.getTrack(track);
		final Vector effects = this.mixer.getTrack(track).effects;
		final RemoveEventCommand undo = new RemoveEventCommand(this, (byte) 0);
		undo.trackIndex = track;
		undo.eventIndex = effects.size();
		undo.pitchPoints = lane.getPitchEnvelope().getPoints();
		if (undo.pitchPoints == null) {
			undo.pitchPoints = new PointList();
		}
		undo.filterPoints = lane.getFilterEnvelope().getPoints();
		if (undo.filterPoints == null) {
			undo.filterPoints = new PointList();
		}
		RampFunction.undoManager.push(new Object[] {undo}, undoText);
		if (this.wavePanel.getStartX() != this.wavePanel.getEndX()) {
			effect.setStartTime(Math.min(this.wavePanel.getStartSeconds(),
				this.wavePanel.getEndSeconds()));
			effect.setEndTime(Math.max(this.wavePanel.getStartSeconds(),
				this.wavePanel.getEndSeconds()));
		}
		this.mixer.addEffect(effect, track);
		final TrackStrip strip = this.trackList.getTrack(track);
		strip.setEffects(effects);
		strip.getEffectCombo().setSelectedIndex(effects.size() - 1);
		this.showEffect(track);
		this.select(track);
		RampFunction.sessionSaved = false;
		this.openEffectDialog(effect, track, effects.size() - 1, true);
	}

	/** Opens the dialog of the effect selected in a track's effect list,
	 * unless one is already open for it. */
	private void editEffect(final int track) {
		this.select(track);
		final int index = this.trackList.getTrack(track).getEffectCombo()
			.getSelectedIndex();
		final Vector effects = this.mixer.getTrack(track).effects;
		if (index < 0 || index >= effects.size()) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"There are no effects", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		final BaseEffect effect = (BaseEffect) effects.get(index);
		for (int i = 0; i < RampFunction.openDialogs.size(); ++i) {
			if (RampFunction.openDialogs.get(i) instanceof TrackedDialog
				&& ((TrackedDialog) RampFunction.openDialogs.get(i))
					.getEffect() == effect)
			{
				return;
			}
		}
		this.openEffectDialog(effect, track, index, false);
	}

	/** Opens the dialog that edits an effect of a track. */
	private void openEffectDialog(final BaseEffect effect, final int track,
		final int index, final boolean isNew)
	{
		final String name = this.trackList.getTrack(track).getTrackName();
		final JComboBox combo = this.trackList.getTrack(track).getEffectCombo();
		final float sampleRate = this.mixer.getSampleRate();
		final JDialog dialog;
		switch (effect.getKind()) {
			case 0:
				dialog = new DelayDialog((DelayEffect) effect, name, null, combo,
					index, isNew);
				break;
			case 1:
				dialog = new ChorusDialog((Chorus) effect, name, null, combo,
					index, isNew);
				break;
			case 2:
				dialog = new BassChorusDialog((BassChorus) effect, name,
					sampleRate, null, combo, index, isNew);
				break;
			case 3:
				dialog = new EchoDialog((EchoEffect) effect, name, null, combo,
					index, isNew);
				break;
			case 4:
				dialog = new ReverbWindow((SimpleReverb) effect, name, null,
					combo, index, isNew);
				break;
			case 5:
				dialog = new ReverbDialog((ReverbEffect) effect, name, null,
					combo, index, isNew);
				break;
			case 6:
				dialog = new EqualizerFrame((GraphicEqualizer) effect, name,
					sampleRate, null, combo, index, isNew);
				break;
			case 7:
				dialog = new EqualizerDialog((ParametricEqualizer) effect, name,
					sampleRate, null, combo, index, isNew);
				break;
			case 8:
				dialog = new NotchFilterDialog((NotchFilter) effect, name,
					sampleRate, null, combo, index, isNew);
				break;
			case 9:
				dialog = new CompressorWindow2((SimpleCompressor) effect, name,
					null, combo, index, isNew);
				break;
			case 10:
				dialog = new CompressorDialog((Compressor) effect, name, null,
					combo, index, isNew);
				break;
			case 11:
				dialog = new LimiterEditor((Limiter) effect, name, null, combo,
					index, isNew);
				break;
			case 12:
				dialog = new NoiseGateDialog((NoiseGate) effect, name, null,
					combo, index, isNew);
				break;
			case 13:
				dialog = new BouncingEchoDialog((BouncingEchoEffect) effect, name,
					null, combo, index, isNew);
				break;
			case 14:
				final String[] trackNames = new String[Defaults.sessionTrackCount];
				for (int i = 0; i < Defaults.sessionTrackCount; ++i) {
					trackNames[i] = this.trackList.getTrack(i).getTrackName();
				}
				dialog = new CompressorWindow((SideChainCompressor) effect, name,
					null, combo, index, trackNames, isNew);
				break;
			default:
				return;
		}
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		RampFunction.openDialogs.add(dialog);
		effect.setListener((Callback) dialog);
	}

	/** Removes an effect of a track, recording an undo step if asked. */
	private void removeEffect(final int track, final int index,
		final boolean createUndo)
	{
		final Vector effects = this.mixer.getTrack(track).effects;
		if (index < 0 || index >= effects.size()) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"There are no effects", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (createUndo) {
			RampFunction.undoManager.push(new Object[] {new InsertEffectCommand(
				this, track, index, (Effect) effects.get(index))},
				"Undo Remove Effect");
		}
		effects.remove(index);
		this.trackList.getTrack(track).setEffects(effects);
		this.showEffect(track);
		RampFunction.sessionSaved = false;
	}

	/** Removes a processed effect (EffectTask, once the effect has been
	 * applied to the track's waves). */
	@Override
	public final void onValuesChanged(final int track, final int effect,
		final boolean createUndo)
	{
		this.removeEffect(track, effect, createUndo);
	}

	/** Moves the selected effect of a track one place up. */
	private void moveEffectUp(final int track) {
		final int index = this.trackList.getTrack(track).getEffectCombo()
			.getSelectedIndex();
		if (this.mixer.getTrack(track).effects.size() <= 0 || index < 0) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"There are no effects", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (index > 0) {
			RampFunction.undoManager.push(new Object[] {new SetItemCommand(this,
				track, index - 1)}, "Undo Move Effect Up");
			this.swapEffects(track, index, index - 1);
		}
	}

	/** Moves the selected effect of a track one place down. */
	private void moveEffectDown(final int track) {
		final int index = this.trackList.getTrack(track).getEffectCombo()
			.getSelectedIndex();
		if (this.mixer.getTrack(track).effects.size() <= 0 || index < 0) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"There are no effects", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (index < this.mixer.getTrack(track).effects.size() - 1) {
			RampFunction.undoManager.push(new Object[] {new RemoveItemCommand(
				this, track, index + 1)}, "Undo Move Effect Down");
			this.swapEffects(track, index, index + 1);
		}
	}

	/** Moves an effect of a track one place down (undo of Move Effect Up). */
	public final void swapEffectWithNext(final int track, final int effect) {
		this.swapEffects(track, effect, effect + 1);
	}

	/** Moves an effect of a track one place up (undo of Move Effect Down). */
	static void swapEffectWithPrevious(final Session session, final int track,
		final int effect)
	{
		session.swapEffects(track, effect, effect - 1);
	}

	/** Swaps two neighbouring effects of a track and selects the moved one. */
	private void swapEffects(final int track, final int from, final int to) {
		final Vector effects = this.mixer.getTrack(track).effects;
		if (from < 0 || to < 0 || from >= effects.size()
			|| to >= effects.size())
		{
			return;
		}
		final Object moved = effects.get(from);
		effects.set(from, effects.get(to));
		effects.set(to, moved);
		this.trackList.getTrack(track).setEffects(effects);
		this.trackList.getTrack(track).getEffectCombo().setSelectedIndex(to);
		this.showEffect(track);
		RampFunction.sessionSaved = false;
	}

	/** Edits the start and end times of the selected effect of a track. */
	private void editEffectTimes(final int track) {
		final int index = this.trackList.getTrack(track).getEffectCombo()
			.getSelectedIndex();
		final Vector effects = this.mixer.getTrack(track).effects;
		if (index < 0 || index >= effects.size()) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"There are no effects", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		final EffectTimesDialog dialog = new EffectTimesDialog(
			(Effect) effects.get(index),
			this.wavePanel.getTrack(track).getMaxEnd());
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	/** Applies the effects of a track to its waves: the selected effect
	 * alone, or all effects up to the selected one. */
	private void processEffects(final int track) {
		if (this.wavePanel.getTrack(track).getWaveCount() <= 0) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
				"The current track has no waves", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		final JComboBox effectsList =
			this.trackList.getTrack(track).getEffectCombo();
		if (!effectsList.isEnabled()) {
			JOptionPane.showMessageDialog(this,
				"There are no effects to process", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		final int selected = effectsList.getSelectedIndex();
		int first = selected;
		if (selected > 0) {
			final Object[] options = {"Yes", "No"};
			final int result = JOptionPane.showOptionDialog(this,
				"Do you want to process this as the first effect?  Click No "
				+ "to process all effects up to this one", "Process",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				options, options[1]);
			if (result == JOptionPane.NO_OPTION) {
				first = 0;
			}
		}
		this.wavePanel.applyEffect(this.mixer.getTrack(track).effects, first,
			selected, track, this.mixer, this);
		RampFunction.sessionSaved = false;
		this.refresh();
	}

	/** Shows the dry and wet mix of the selected effect of a track in its
	 * strip and its dry and wet mix envelopes in its wave track; hides them
	 * when the track has no such effect. */
	private void showEffect(final int track) {
		final TrackStrip strip = this.trackList.getTrack(track);
		final WaveTrackPanel lane = this.wavePanel.getTrack(track);
		final Vector effects = this.mixer.getTrack(track).effects;
		final int index = strip.getEffectCombo().getSelectedIndex();
		if (index >= 0 && index < effects.size()) {
			final BaseEffect effect = (BaseEffect) effects.get(index);
			strip.receive(effect.getInputGain());
			strip.levelChanged(effect.getOutputGain());
			effect.getInputEnvelope().setEndTime(lane.getMaxEnd());
			effect.getReductionEnvelope().setEndTime(lane.getMaxEnd());
			lane.getPitchEnvelope().setPoints(effect.getInputEnvelope());
			lane.getFilterEnvelope().setPoints(effect.getReductionEnvelope());
			if (BaseEffect.FLAGS[effect.getKind()]) {
				lane.revalidate();
				lane.repaint();
				return;
			}
		}
		if (lane.isPitchShown()) {
			this.toggleEnvelope(track, 2);
		}
		if (lane.isFilterShown()) {
			this.toggleEnvelope(track, 3);
		}
	}

	//-------------------------------------------------------------------------

	/** Takes the focus when the waves are clicked. */
	@Override
	public final void mouseClicked(final MouseEvent event) {
		this.grabFocus();
	}

	/** Does nothing. */
	@Override
	public final void mouseEntered(final MouseEvent event) {}

	/** Does nothing. */
	@Override
	public final void mouseExited(final MouseEvent event) {}

	/** Starts rewinding or fast forwarding while the hold buttons are down. */
	@Override
	public final void mousePressed(final MouseEvent event) {
		if (event.getSource() == this.model.getTransportButtons()
			.getFastForwardButton())
		{
			this.mixer.setFastForward(true);
		} else if (event.getSource() == this.model.getTransportButtons()
			.getRewindButton())
		{
			this.mixer.setRewind(true);
		}
	}

	/** Stops rewinding or fast forwarding; after a click or a drag on the
	 * waves, shows the playhead and the selection. */
	@Override
	public final void mouseReleased(final MouseEvent event) {
		if (event.getSource() == this.model.getTransportButtons()
			.getFastForwardButton())
		{
			this.mixer.setFastForward(false);
		} else if (event.getSource() == this.model.getTransportButtons()
			.getRewindButton())
		{
			this.mixer.setRewind(false);
		} else if (!this.mixer.isPlaying()) {
			this.model.setPlayhead(this.wavePanel.getPlayhead().getValue());
			this.updateSelection();
			this.refresh();
		}
	}

	//-------------------------------------------------------------------------

	/** Scrolls the track strips and the rulers with the waves. */
	@Override
	public final void componentMoved(final ComponentEvent event) {
		if (event.getSource() != this.wavePanel.getWaveLayer()) {
			return;
		}
		final Rectangle visible = this.wavePanel.getWaveLayer().getVisibleRect();
		if (visible.y != this.offset.y) {
			this.trackList.getLayeredPane().scrollRectToVisible(
				new Rectangle(0, visible.y, 1, visible.height));
			this.offset.y = visible.y;
		}
		this.offset.x = visible.x;
		final double seconds = visible.getX() / LayoutMetrics.pixelsPerSecond;
		this.wavePanel.getTopRuler().setOffset(seconds);
		this.wavePanel.getTopRuler().revalidate();
		this.wavePanel.getTopRuler().repaint();
		this.wavePanel.getBeatRuler().setOffset(seconds);
		this.wavePanel.getBeatRuler().revalidate();
		this.wavePanel.getBeatRuler().repaint();
		this.wavePanel.getTempoBar().setPosition(seconds);
		this.wavePanel.getTempoBar().revalidate();
		this.wavePanel.getTempoBar().repaint();
		this.start();
	}

	/** Does nothing. */
	@Override
	public final void componentResized(final ComponentEvent event) {}

	/** Does nothing. */
	@Override
	public final void componentShown(final ComponentEvent event) {}

	/** Does nothing. */
	@Override
	public final void componentHidden(final ComponentEvent event) {}
}
