/*
 * Ties a fixed set of loop tracks (Defaults.loopTrackCount of them) to the TrackMixer engine,
 * turning menu, toolbar, track-panel, mouse and scroll events into editing, effect, playback and
 * file actions. actionPerformed compares the event source by identity and runs the first branch
 * that matches. Most editing branches push an undo step on RampFunction.undoManager before
 * changing anything, then clear the shared RampFunction.loopSaved flag. Loop files are object
 * streams that writeState and readState walk in one fixed order. Playback schedules a
 * PositionTimerTask on a Timer, and stop cancels it. Static fields such as
 * LayoutMetrics.subdivisionWidth and TempoSettings.loopEditor are shared with other classes.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Timer;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Loop editor.
 * <p>
 * Holds the tracks, their effects, playback and the loop file, and handles
 * the actions of the menu bar, the toolbars and the track panels.
 */
public final class LoopEditor extends ScorePanel implements Lookup,
	Lifecycle, ParameterListener, ActionListener, ComponentListener,
	MouseListener, ChangeListener
{
	/** Sample browser panel with the BPM spinner. */
	private SamplePlayerPanel	 waveOverview;
	/** Dialog used to view the tracks. */
	TrackDialog				 trackView;
	/** Audio I/O and processing engine. */
	TrackMixer				  engine = new TrackMixer(
		Defaults.loopTrackCount, this);
	/** The menu bar. */
	private MainMenuBar		 controls;
	/** Stores the current project file. */
	private File				loopFile;
	/** Thread started after a mixdown begins. */
	private Thread			  playThread;
	/** Format chosen for the mixed file. */
	private AudioFormat		 format;
	/** Thread started when the BPM spinner changes. */
	private Thread			  scrollThread;

	/**
	 * Builds the sample browser and the track dialog and registers this editor as their listener.
	 * The nav listener gets the file bar's view buttons and the menu bar's navigation actions, and
	 * this editor handles everything else.
	 */
	public LoopEditor(final ActionListener nav,
			final Preferences preferences)
	{
		super(preferences);

		// Buffer counts and sizes come from the preferences and are applied before any playback
		// can start.
		this.engine.apply(preferences.midiBufferCount,
			preferences.midiBufferSize, preferences.loopBufferCount,
			preferences.loopBufferSize, preferences.maxMidiBytes,
			preferences.maxLoopBytes);
		this.waveOverview = new SamplePlayerPanel();
		this.waveOverview.addTreeMouseListener(this);
		this.waveOverview.getBpmSpinner().addChangeListener(this);
		// The same engine is passed here, so the track dialog and this editor edit one shared set
		// of engine tracks.
		this.trackView = new TrackDialog(this.engine, this,
			this);
		this.trackView.addTrackMouseListener(this);
		// Moving the wave panel's layered pane is how scrolling shows up; componentMoved reacts to
		// it to keep the other views aligned.
		this.trackView.getWavePanel().getLayeredPane().addComponentListener(
			this);
		// The timeline's step buttons already exist at this point, so they are wired now; later
		// rebuilds call listenToSteps again.
		this.listenToSteps();
		this.model.getEditBar().addZoomListener(this);
		this.model.getTransport().addTransportListener(this);
		this.model.getFileBar().addViewListener(nav);
		this.model.getViewBar().addToolListener(this);
		this.model.getViewBar().resetTools();
		this.model.getTransport().getFastForwardButton().addMouseListener(this);
		this.model.getTransport().getRewindButton().addMouseListener(this);
		this.model.layoutBars();
		this.model.setEditorName("Loop");
		this.controls = new MainMenuBar();
		// Fills the recent-loop menu from the preferences; each recent item reports back to
		// actionPerformed.
		this.controls.setRecentFiles(this.preferences, this);
		this.controls.addActionListeners(nav, this);
		this.zoom = 200;
		this.loopFile = null;
		// The default mix format is 44.1 kHz, 16-bit, 2 channels, signed, little-endian (the last
		// argument is bigEndian = false). mixToFormat converts only when a dialog choice differs
		// from this rate or bit depth.
		this.format = new AudioFormat(44100.0f, 16, 2, true, false);
		// Publishes this editor through a static field so other classes can reach the loop editor.
		TempoSettings.loopEditor = this;
	}

	//-------------------------------------------------------------------------

	/** Reset all data in the project. */
	@Override
	public final void reset() {
		// Clears the base editor state first, then the engine, the BPM spinner and the track
		// views.
		super.reset();
		this.engine.reset();
		this.waveOverview.resetBpm();
		this.trackView.resetTracks();
		// Resetting the tracks can replace the timeline buttons, so the mouse listener is attached
		// again to keep step clicks reaching mouseClicked.
		this.listenToSteps();
		// With no file, the next save goes through saveAs and asks for a path.
		this.loopFile = null;
	}

	/** Listens to the timeline's step buttons, which the timeline makes anew
	 * when the tempo changes or a loop is read. */
	final void listenToSteps() {
		// Walks the current button list on every call, because the timeline replaces its buttons
		// when the tempo changes or a loop is read.
		final TimelinePanel timeline = this.trackView.getWavePanel().getTimeline();
		for (int i = 0; i < timeline.buttons.size(); ++i) {
			// AWT keeps duplicate listeners, so removing before adding leaves exactly one
			// registration per button even when this runs many times.
			timeline.getButton(i).removeMouseListener(this);
			timeline.getButton(i).addMouseListener(this);
		}
	}

	//-------------------------------------------------------------------------

	/** Get the menu bar. */
	public final MainMenuBar getControls() {
		return this.controls;
	}

	/** Get the engine. */
	public final TrackMixer getEngine() {
		return this.engine;
	}

	/** Get the track view. */
	public final TrackDialog getTrackView() {
		return this.trackView;
	}

	/** Get the wave overview. */
	public final SamplePlayerPanel getWaveOverview() {
		return this.waveOverview;
	}

	/** Get the project file. */
	public final File getLoopFile() {
		return this.loopFile;
	}

	//-------------------------------------------------------------------------

	/** Get the index of the selected track. */
	public final int getSelectedTrack() {
		// The wave panel owns the selection; the menu commands that act on "the selected track"
		// all read it here.
		return this.trackView.getWavePanel().getSelectedIndex();
	}
	/** Used by GUI code to select a track.  Updates the GUI and the menu
	 * items to match the specified track index.
	 */
	@Override
	public final void select(final int index) {
		// Deselects every track first so that only one clip editor is marked as selected.
		for (int i = 0; i < Defaults.loopTrackCount; ++i) {
			this.getTrack(i).setSelected(false);
		}
		this.getTrack(index).setSelected(true);
		this.trackView.getWavePanel().selectTrack(index);
		// The mute menu check box is brought in line with the newly selected track.
		this.controls.getMuteItem().setSelected(this.getTrack(index)
			.isMuted());
		this.controls.getSoloItem().setSelected(this.getTrack(index)
			.isBypassed());
	}
	/**
	 * Returns the clip editor panel from the wave panel. That is a different object from
	 * trackView.getTrackPanels().getTrack (the control strip) and from engine.getTrack (the audio
	 * track).
	 */
	public final ClipEditorPanel getTrack(final int index)
	{
		return this.trackView.getWavePanel().getTrack(index);
	}

	//-------------------------------------------------------------------------

	/** Respond to actions from the menu bar, the toolbars and the tracks. */
	@Override
	public final void actionPerformed(final ActionEvent event) {
		// Each branch compares the source by reference, so a component only triggers an action if
		// it was created by the menu bar, toolbars or track panels held here.
		if (event.getSource() == this.controls.getNewItem()) {
			this.newLoop();
		} else if (event.getSource() == this.controls.getOpenItem()) {
			// Dialogs are disposed before the save prompt, so they stay closed even if the user
			// then cancels.
			RampFunction.disposeDialogs();
			if (!RampFunction.loopSaved) {
				// "No" is the default button. Closing the prompt returns CLOSED_OPTION, which is
				// neither CANCEL nor YES, so the open goes ahead without saving.
				final Object[] options = {"Yes", "No", "Cancel"};
				final int choice = JOptionPane.showOptionDialog(this,
					"Would you like to save your current loop?", "Save",
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
				if (choice == JOptionPane.CANCEL_OPTION) {
					return;
				}
				if (choice == JOptionPane.YES_OPTION) {
					this.save();
				}
			}
			JFileChooser fileChooser = new JFileChooser(
				this.preferences.loopsDir);
			fileChooser.addChoosableFileFilter(new KlpFileFilter());
			final int result = fileChooser.showOpenDialog(RampFunction.mainFrame);
			if (result == JFileChooser.APPROVE_OPTION) {
				boolean loaded = false;
				// The project is emptied before reading so readState fills a fresh state.
				this.reset();
				// The chosen file becomes the current loop file and enters the recent list before
				// reading, whatever the result of the read.
				this.loopFile = fileChooser.getSelectedFile();
				this.preferences.loopsDir = this.loopFile.getParent();
				this.preferences.addRecentLoop(this.loopFile);
				this.controls.setRecentFiles(this.preferences, this);
				try {
					final ObjectInputStream in =
						new ObjectInputStream(new FileInputStream(this.loopFile));
					// readState reports format problems as false; stream errors arrive as an
					// IOException.
					loaded = this.readState(in);
					in.close();
				} catch (final IOException ioe) {
					JOptionPane.showMessageDialog(this,
						"Error when opening loop file", "Error",
						JOptionPane.ERROR_MESSAGE);
				}
				if (loaded == false) {
					JOptionPane.showMessageDialog(this,
						"Error when opening loop file", "Error",
						JOptionPane.ERROR_MESSAGE);
				}
				// Whatever the read result, the loop is marked saved, undo history is cleared and
				// the title shows the file name.
				RampFunction.loopSaved = true;
				RampFunction.undoManager.reset();
				RampFunction.mainFrame.setTitle("Orinj - " + this.loopFile.getName());
				this.revalidate();
				this.repaint();
			}
		} else if (event.getSource() == this.controls.getCloseItem()) {
			this.newLoop();
		} else if (event.getSource() == this.controls.getSaveItem()) {
			this.save();
		} else if (event.getSource() == this.controls.getSaveAsItem()) {
			this.saveAs();
		} else if (event.getSource() == this.controls.getMarkersViewItem()) {
			// editMarkers returns true only when markers changed, and only then is the loop marked
			// as unsaved.
			if (this.trackView.getWavePanel().getScorePanel()
				.editMarkers())
			{
				RampFunction.loopSaved = false;
			}
		} else if (event.getSource() == this.controls.getUndoItem()) {
			// Any undo counts as a change to the loop.
			RampFunction.undoManager.undo();
			RampFunction.loopSaved = false;
		} else if (event.getSource() == this.controls.getStopItem()) {
			this.stop();
		} else if (event.getSource() == this.controls.getPlayItem()) {
			this.play();
		} else if (event.getSource() == this.controls.getPlayLoopItem()) {
			this.playLooped();
		} else if (event.getSource() == this.controls.getPauseItem()) {
			this.pause();
		} else if (event.getSource() == this.controls.getMixItem()) {
			// The dialog is modal, so setVisible blocks until the user closes it.
			LoopMixDialog mixDialog = new LoopMixDialog();
			mixDialog.setModal(true);
			mixDialog.setLocationRelativeTo(this);
			mixDialog.setVisible(true);
			if (mixDialog.isAccepted()) {
				boolean limited = false;
				double mixTime = 0.0;
				boolean mixToEndOfClip = false;
				// Remainder mode 0 limits the mix to the loop's duration and mixes to the end of
				// the clip; mode 1 only limits it to the duration. Any other mode leaves limited
				// false and mixTime 0.0.
				if (mixDialog.getRemainderMode() == 0) {
					mixToEndOfClip = true;
					limited = true;
					mixTime = this.trackView.getWavePanel().getDuration();
				} else if (mixDialog.getRemainderMode() == 1) {
					limited = true;
					mixTime = this.trackView.getWavePanel().getDuration();
				}
				boolean signed = true;
				// 8-bit samples are written unsigned, as WAV stores them; every other depth is
				// signed.
				if (mixDialog.getBitDepth() == 8) {
					signed = false;
				}
				// The chosen rate and depth are kept in format for mixToFormat; the channel count
				// is always 2, little-endian.
				this.format = new AudioFormat(mixDialog.getSampleRate(),
					mixDialog.getBitDepth(), 2, signed, false);
				// The mix goes into the folder of the file given by TempoSettings.fileNameProvider
				// if there is one, otherwise into preferences.startDir.
				String file = this.preferences.startDir;
				File temp = null;
				if ((temp = TempoSettings.fileNameProvider.getFile()) != null) {
					file = temp.getParent();
				}
				this.engine.runMixdown(file, false, limited,
					mixTime, mixToEndOfClip, this.trackView);
				// A StartupWaiter runs on its own thread after the mixdown starts, so this event
				// handler returns right away.
				this.playThread = new Thread(new StartupWaiter(this));
				this.playThread.start();
			}
		} else if (event.getSource() == this.controls.getOutputDeviceItem()) {
			// Two separate checks: the first finds no mixers at all, the second finds the engine
			// without an output configuration.
			if (TrackMixer.getOutputMixerCount() <= 0) {
				JOptionPane.showMessageDialog(this,
					"There are no available devices", "Error",
					JOptionPane.ERROR_MESSAGE);
			} else if (this.engine.getOutputConfig() == null) {
				JOptionPane.showMessageDialog(RampFunction.mainFrame,
					"There are no available output devices", "Error",
					JOptionPane.ERROR_MESSAGE);
			} else {
				final OutputDeviceDialog dialog =
					new OutputDeviceDialog(TrackMixer
					.getOutputMixers(), this.engine.getOutputConfig()
					.mixerInfo, false);
				dialog.setLocationRelativeTo(this);
				dialog.setModal(true);
				dialog.setVisible(true);
				if (dialog.isConfirmed()) {
					// The engine is pushed as the undo object before its output config changes.
					RampFunction.undoManager.push(new Object[] {this.engine},
						"Undo Output Device");
					// The mixer info and the device index both come from the same dialog
					// selection, so they always agree.
					this.engine.getOutputConfig().setMixerInfo(
						TrackMixer.getOutputMixer(
						dialog.getSelectedIndex()));
					this.engine.getOutputConfig().setDeviceIndex(dialog
						.getSelectedIndex());
					RampFunction.loopSaved = false;
				}
			}
		} else if (event.getSource() == this.controls.getTempoItem()) {
			this.changeTempo();
		} else if (event.getSource() == this.controls.getMarkerPropertiesItem()) {
			if (this.trackView.getWavePanel().getScorePanel()
				.editSelectedMarker())
			{
				RampFunction.loopSaved = false;
			}
		} else if (event.getSource() == this.controls.getMarkerAddItem()) {
			if (this.trackView.getWavePanel().getScorePanel()
				.addMarker())
			{
				RampFunction.loopSaved = false;
			}
		} else if (event.getSource() == this.controls.getMarkerRemoveItem()) {
			if (this.trackView.getWavePanel().getScorePanel()
				.removeSelectedMarker())
			{
				RampFunction.loopSaved = false;
			}
		} else if (event.getSource() == this.controls.getClearItem()) {
			// "No" is the default button, and no undo step is pushed because a clear cannot be
			// undone.
			final Object[] options = {"Yes", "No"};
			final int result = JOptionPane.showOptionDialog(RampFunction.mainFrame,
				"This operation cannot be undone.  Do you want to continue?",
				"Clear", JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE, null, options, options[1]);
			if (result == JOptionPane.YES_OPTION) {
				// Both the visible clips and the engine's track data are reset, so the view and
				// the audio stay in step.
				this.getTrack(this.getSelectedTrack()).clear();
				this.engine.getTrack(this.getSelectedTrack()).reset();
			}
		} else if (event.getSource() == this.controls.getVolumeItem()) {
			this.trackView.editVolume(this.getSelectedTrack());
		} else if (event.getSource() == this.controls.getPanItem()) {
			this.trackView.editPan(this.getSelectedTrack());
		} else if (event.getSource() == this.controls.getMuteItem()) {
			this.toggleMute(this.getSelectedTrack());
			RampFunction.loopSaved = false;
		} else if (event.getSource() == this.controls.getSoloItem()) {
			this.toggleSolo(this.getSelectedTrack());
			RampFunction.loopSaved = false;
		} else if (event.getSource() == this.controls.getTrackMoveUpItem()) {
			// the undo step is pushed here, not by moveTrackUp/Down, which the undo step itself calls
			final int track = this.getSelectedTrack();
			this.trackView.moveTrackUp(track);
			// The selection moves only when the move happened. Example: track 2 moved up becomes
			// track 1, and the undo object records 1, the track's new index.
			if (this.getSelectedTrack() != track) {
				RampFunction.undoManager.push(new Object[] {new PersistentIntHandlerB(
					this.trackView, track - 1)}, "Undo Move Track");
			}
		} else if (event.getSource() == this.controls.getTrackMoveDownItem()) {
			final int track = this.getSelectedTrack();
			this.trackView.moveTrackDown(track);
			if (this.getSelectedTrack() != track) {
				// Same check for moving down. Example: track 2 becomes 3, and 3 is recorded for
				// the undo.
				RampFunction.undoManager.push(new Object[] {new PersistentIntHandlerA(
					this.trackView, track + 1)}, "Undo Move Track");
			}
		} else if (event.getSource() == this.controls.getInsertWaveItem()) {
			this.trackView.insertWaveFromFile(this.preferences, this.engine);
		} else if (event.getSource() == this.controls.getDelayItem()) {
			// Pattern used by each "add effect" branch: addEffect pushes the undo step and appends
			// the effect. The dialog then gets effects.size() - 1, the index of the new effect;
			// with two effects already present it gets 2.
			final int track = this.getSelectedTrack();
			final DelayEffect delay = new DelayEffect(false);
			this.addEffect(delay, "Undo Add Delay");
			final DelayDialog effectFrame = new DelayDialog(delay,
				this.trackView.getTrackPanels().getTrack(track).getTrackName(),
				null, this.trackView.getTrackPanels().getTrack(track)
					.getEffectCombo(), this.engine.getTrack(track)
					.effects.size() - 1, true);
			effectFrame.setLocationRelativeTo(this);
			effectFrame.setVisible(true);
			RampFunction.loopSaved = false;
			// Registering the dialog in openDialogs lets editEffect spot that the effect already
			// has an open dialog.
			RampFunction.openDialogs.add(effectFrame);
			// The effect reports to its dialog from now on.
			delay.setListener(effectFrame);
		} else if (event.getSource() == this.controls.getChorusItem()) {
			final int track = this.getSelectedTrack();
			final Chorus chorus = new Chorus(false);
			this.addEffect(chorus, "Undo Add Chorus");
			final ChorusDialog effectFrame = new ChorusDialog(chorus,
				this.trackView.getTrackPanels().getTrack(track).getTrackName(),
				null, this.trackView.getTrackPanels().getTrack(track)
					.getEffectCombo(), this.engine.getTrack(track)
					.effects.size() - 1, true);
			effectFrame.setLocationRelativeTo(this);
			effectFrame.setVisible(true);
			RampFunction.loopSaved = false;
			RampFunction.openDialogs.add(effectFrame);
			chorus.setListener(effectFrame);
		} else if (event.getSource() == this.controls.getBassChorusItem()) {
			final int selectedTrack = this.getSelectedTrack();
			final BassChorus chorus = new BassChorus(false);
			this.addEffect(chorus, "Undo Add Bass Chorus");
			final String trackName = this.trackView.getTrackPanels()
				.getTrack(selectedTrack).getTrackName();
			// The bass chorus dialog needs the engine's sample rate; the plain chorus dialog above
			// takes none.
			final float sampleRate = this.engine.getFormat().getSampleRate();
			final JComboBox effectList =
				this.trackView.getTrackPanels().getTrack(selectedTrack)
				.getEffectCombo();
			final int effectIndex =
				this.engine.getTrack(selectedTrack).effects.size() - 1;
			final BassChorusDialog effectFrame = new BassChorusDialog(chorus,
				trackName, sampleRate, null, effectList, effectIndex, true);
			effectFrame.setLocationRelativeTo(this);
			effectFrame.setVisible(true);
			RampFunction.loopSaved = false;
			RampFunction.openDialogs.add(effectFrame);
			chorus.setListener(effectFrame);
		} else if (event.getSource() == this.controls.getEchoItem()) {
			final int selectedTrack = this.getSelectedTrack();
			final EchoEffect echo = new EchoEffect(false);
			this.addEffect(echo, "Undo Add Echo");
			final EchoDialog effectFrame = new EchoDialog(echo,
				this.trackView.getTrackPanels().getTrack(selectedTrack)
					.getTrackName(), null, this.trackView.getTrackPanels()
					.getTrack(selectedTrack).getEffectCombo(),
				this.engine.getTrack(selectedTrack).effects.size() - 1,
				true);
			effectFrame.setLocationRelativeTo(this);
			effectFrame.setVisible(true);
			RampFunction.loopSaved = false;
			RampFunction.openDialogs.add(effectFrame);
			echo.setListener(effectFrame);
		} else if (event.getSource() == this.controls.getBouncingEchoItem()) {
			final int selectedTrack = this.getSelectedTrack();
			final BouncingEchoEffect echo = new BouncingEchoEffect(false);
			this.addEffect(echo, "Undo Add Bouncing Echo");
			final BouncingEchoDialog effectFrame = new BouncingEchoDialog(echo,
				this.trackView.getTrackPanels().getTrack(selectedTrack)
					.getTrackName(), null, this.trackView.getTrackPanels()
					.getTrack(selectedTrack).getEffectCombo(),
				this.engine.getTrack(selectedTrack).effects.size() - 1,
				true);
			effectFrame.setLocationRelativeTo(this);
			effectFrame.setVisible(true);
			RampFunction.loopSaved = false;
			RampFunction.openDialogs.add(effectFrame);
			echo.setListener(effectFrame);
		} else if (event.getSource() == this.controls.getSimpleReverbItem()) {
			final int selectedTrack = this.getSelectedTrack();
			final SimpleReverb reverb = new SimpleReverb(false);
			this.addEffect(reverb, "Undo Add Simple Reverb");
			final ReverbWindow effectFrame = new ReverbWindow(reverb,
				this.trackView.getTrackPanels().getTrack(selectedTrack)
					.getTrackName(), null, this.trackView.getTrackPanels()
					.getTrack(selectedTrack).getEffectCombo(),
				this.engine.getTrack(selectedTrack).effects.size() - 1,
				true);
			effectFrame.setLocationRelativeTo(this);
			effectFrame.setVisible(true);
			RampFunction.loopSaved = false;
			RampFunction.openDialogs.add(effectFrame);
			reverb.setListener(effectFrame);
		} else if (event.getSource() == this.controls.getReverbItem()) {
			final int selectedTrack = this.getSelectedTrack();
			final ReverbEffect reverb = new ReverbEffect(false);
			this.addEffect(reverb, "Undo Add Reverb");
			final ReverbDialog effectFrame = new ReverbDialog(reverb,
				this.trackView.getTrackPanels().getTrack(selectedTrack)
					.getTrackName(), null, this.trackView.getTrackPanels()
					.getTrack(selectedTrack).getEffectCombo(),
				this.engine.getTrack(selectedTrack).effects.size() - 1,
				true);
			effectFrame.setLocationRelativeTo(this);
			effectFrame.setVisible(true);
			RampFunction.loopSaved = false;
			RampFunction.openDialogs.add(effectFrame);
			reverb.setListener(effectFrame);
		} else if (event.getSource() == this.controls.getGraphicEqualizerItem())
		{
			final int selectedTrack = this.getSelectedTrack();
			final GraphicEqualizer equalizer = new GraphicEqualizer(false);
			this.addEffect(equalizer, "Undo Add Graphic Equalizer");
			// The graphic equalizer reads the sample rate through engine.getSampleRate(), while
			// the notch filter and bass chorus read it from engine.getFormat().
			final EqualizerFrame effectFrame = new EqualizerFrame(equalizer,
				this.trackView.getTrackPanels().getTrack(selectedTrack)
					.getTrackName(), this.engine.getSampleRate(),
					null, this.trackView.getTrackPanels()
					.getTrack(selectedTrack).getEffectCombo(), this.engine
					.getTrack(selectedTrack).effects.size() - 1,
				true);
			effectFrame.setLocationRelativeTo(this);
			effectFrame.setVisible(true);
			RampFunction.loopSaved = false;
			RampFunction.openDialogs.add(effectFrame);
			equalizer.setListener(effectFrame);
		} else if (event.getSource() ==
			this.controls.getParametricEqualizerItem())
		{
			final int selectedTrack = this.getSelectedTrack();
			final ParametricEqualizer equalizer =
				new ParametricEqualizer(false);
			this.addEffect(equalizer, "Undo Add Parametric Equalizer");
			final EqualizerDialog effectFrame = new EqualizerDialog(equalizer,
				this.trackView.getTrackPanels().getTrack(selectedTrack)
					.getTrackName(), this.engine.getSampleRate(),
					null, this.trackView.getTrackPanels()
					.getTrack(selectedTrack).getEffectCombo(), this.engine
					.getTrack(selectedTrack).effects.size() - 1,
				true);
			effectFrame.setLocationRelativeTo(this);
			effectFrame.setVisible(true);
			RampFunction.loopSaved = false;
			RampFunction.openDialogs.add(effectFrame);
			equalizer.setListener(effectFrame);
		} else if (event.getSource() == this.controls.getNotchFilterItem()) {
			final int selectedTrack = this.getSelectedTrack();
			final NotchFilter filter = new NotchFilter(false);
			this.addEffect(filter, "Undo Add Notch Filter");
			final NotchFilterDialog effectFrame = new NotchFilterDialog(filter,
				this.trackView.getTrackPanels().getTrack(selectedTrack)
					.getTrackName(), this.engine.getFormat().getSampleRate(),
					null, this.trackView.getTrackPanels()
					.getTrack(selectedTrack).getEffectCombo(), this.engine
					.getTrack(selectedTrack).effects.size() - 1,
				true);
			effectFrame.setLocationRelativeTo(this);
			effectFrame.setVisible(true);
			RampFunction.loopSaved = false;
			RampFunction.openDialogs.add(effectFrame);
			filter.setListener(effectFrame);
		} else if (event.getSource() ==
			this.controls.getSimpleCompressorItem())
		{
			final int selectedTrack = this.getSelectedTrack();
			final SimpleCompressor compressor = new SimpleCompressor(false);
			this.addEffect(compressor, "Undo Add Simple Compressor");
			final CompressorWindow2 effectFrame = new CompressorWindow2(
				compressor, this.trackView.getTrackPanels()
					.getTrack(selectedTrack).getTrackName(), null,
				this.trackView.getTrackPanels().getTrack(selectedTrack)
					.getEffectCombo(), this.engine.getTrack(selectedTrack)
					.effects.size() - 1, true);
			effectFrame.setLocationRelativeTo(this);
			effectFrame.setVisible(true);
			RampFunction.loopSaved = false;
			RampFunction.openDialogs.add(effectFrame);
			compressor.setListener(effectFrame);
		} else if (event.getSource() == this.controls.getCompressorItem()) {
			final int selectedTrack = this.getSelectedTrack();
			final Compressor compressor = new Compressor(false);
			this.addEffect(compressor, "Undo Add Compressor");
			final CompressorDialog effectFrame = new CompressorDialog(
				compressor, this.trackView.getTrackPanels()
					.getTrack(selectedTrack).getTrackName(), null,
				this.trackView.getTrackPanels().getTrack(selectedTrack)
					.getEffectCombo(), this.engine.getTrack(selectedTrack)
					.effects.size() - 1, true);
			effectFrame.setLocationRelativeTo(this);
			effectFrame.setVisible(true);
			RampFunction.loopSaved = false;
			RampFunction.openDialogs.add(effectFrame);
			compressor.setListener(effectFrame);
		} else if (event.getSource() ==
			this.controls.getSideChainedCompressorItem())
		{
			// The side-chained compressor also needs every track's name, so it has its own helper.
			this.addSideChainCompressor();
		} else if (event.getSource() == this.controls.getLimiterItem()) {
			final int selectedTrack = this.getSelectedTrack();
			final Limiter limiter = new Limiter(false);
			this.addEffect(limiter, "Undo Add Limiter");
			final LimiterEditor effectFrame = new LimiterEditor(limiter,
				this.trackView.getTrackPanels().getTrack(selectedTrack)
					.getTrackName(), null, this.trackView.getTrackPanels()
					.getTrack(selectedTrack).getEffectCombo(), this.engine
					.getTrack(selectedTrack).effects.size() - 1,
				true);
			effectFrame.setLocationRelativeTo(this);
			effectFrame.setVisible(true);
			RampFunction.loopSaved = false;
			RampFunction.openDialogs.add(effectFrame);
			limiter.setListener(effectFrame);
		} else if (event.getSource() == this.controls.getNoiseGateItem()) {
			final int selectedTrack = this.getSelectedTrack();
			final NoiseGate gate = new NoiseGate(false);
			this.addEffect(gate, "Undo Add Noise Gate");
			final NoiseGateDialog effectFrame = new NoiseGateDialog(gate,
				this.trackView.getTrackPanels().getTrack(selectedTrack)
					.getTrackName(), null, this.trackView.getTrackPanels()
					.getTrack(selectedTrack).getEffectCombo(), this.engine
					.getTrack(selectedTrack).effects.size() - 1,
				true);
			effectFrame.setLocationRelativeTo(this);
			effectFrame.setVisible(true);
			RampFunction.loopSaved = false;
			RampFunction.openDialogs.add(effectFrame);
			gate.setListener(effectFrame);
		} else if (event.getSource() == this.controls.getEffectMoveUpItem()) {
			final int selectedTrack = this.getSelectedTrack();
			final JComboBox effectsList = this.trackView.getTrackPanels()
				.getTrack(selectedTrack).getEffectCombo();
			// A disabled effect list means the track has no effects to move.
			if (effectsList.isEnabled() == false) {
				JOptionPane.showMessageDialog(this, "There are no effects",
					"Error", JOptionPane.ERROR_MESSAGE);
			} else {
				int effect = effectsList.getSelectedIndex();
				// The first effect cannot move up. Example: selected index 3 gives an undo record
				// for index 2, and moveEffectUp(track, 3) swaps entries 3 and 2.
				if (effect > 0) {
					--effect;
					final IntPairEdit move =
						new IntPairEdit(this, selectedTrack, effect);
					RampFunction.undoManager.push(new Object[] {move},
						"Undo Move Effect Up");
					this.moveEffectUp(selectedTrack, effect + 1);
				}
			}
		} else if (event.getSource() == this.controls.getEffectMoveDownItem()) {
			final int selectedTrack = this.getSelectedTrack();
			final JComboBox effectsList = this.trackView.getTrackPanels()
				.getTrack(selectedTrack).getEffectCombo();
			if (effectsList.isEnabled() == false) {
				JOptionPane.showMessageDialog(this, "There are no effects",
					"Error", JOptionPane.ERROR_MESSAGE);
			} else {
				final int effect = effectsList.getSelectedIndex();
				// The last effect cannot move down. Example: with 4 effects and index 2 selected,
				// the undo records 3, and moveEffectDown swaps entries 2 and 3.
				if (effect < this.engine.getTrack(selectedTrack)
					.effects.size() - 1)
				{
					final UndoableMove move = new UndoableMove(this,
						selectedTrack, effect + 1);
					RampFunction.undoManager.push(new Object[] {move},
						"Undo Move Effect Down");
					this.moveEffectDown(selectedTrack, effect);
				}
			}
		} else if (event.getSource() == this.controls.getProcessItem()) {
			final int selectedTrack = this.getSelectedTrack();
			// Processing needs a wave in the track's first clip.
			if (this.getTrack(selectedTrack).getClip(0).getWave() == null) {
				JOptionPane.showMessageDialog(RampFunction.mainFrame,
					"There current track has no waves", "Error",
					JOptionPane.ERROR_MESSAGE);
				return;
			}
			final JComboBox effectsList = this.trackView.getTrackPanels()
				.getTrack(selectedTrack).getEffectCombo();
			if (effectsList.isEnabled() == false) {
				JOptionPane.showMessageDialog(this,
					"There are no effects to process", "Error",
					JOptionPane.ERROR_MESSAGE);
			} else {
				final int selected = effectsList.getSelectedIndex();
				int effect = selected;
				Object[] options = {"Yes", "No"};
				// For a selected index above 0, No sets the start to 0, so effects 0 through the
				// selected one are processed. Yes, or closing the prompt, keeps the start at the
				// selected index and processes that effect only.
				if (effect > 0) {
					final int result =
						JOptionPane.showOptionDialog(this, "Do you want to " +
						"process this as the first effect?  Click No to " +
						"process all effects up to this one", "Process",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options,
						options[1]);
					if (result == JOptionPane.NO_OPTION) {
						effect = 0;
					}
				}
				// effect is the first index of the range and selected is the last; both index the
				// engine's effect list.
				this.trackView.processEffects(
					this.engine.getTrack(selectedTrack).effects, effect,
					selected, selectedTrack,
					this.engine, this.preferences, this, this.loopFile);
				RampFunction.loopSaved = false;
			}
		} else if (event.getSource() == this.controls.getModifyItem()) {
			this.editEffect(this.getSelectedTrack());
		} else if (event.getSource() == this.controls.getEffectRemoveItem()) {
			final int selectedTrack = this.getSelectedTrack();
			final JComboBox effectsList = this.trackView.getTrackPanels()
				.getTrack(selectedTrack).getEffectCombo();
			// The removal goes through onValuesChanged, which records the undo step.
			this.onValuesChanged(selectedTrack, effectsList
				.getSelectedIndex(), false);
		} else if (event.getSource() == this.controls.getDryMixItem()) {
			this.trackView.editDryMix(this.getSelectedTrack());
		} else if (event.getSource() == this.controls.getWetMixItem()) {
			this.trackView.editWetMix(this.getSelectedTrack());
		} else if (event.getSource() == this.controls.getAudioFormatItem()) {
			this.trackView.editBeat();
		} else if (event.getSource() == this.controls.getFrequencyContentItem())
		{
			this.trackView.showWaveInfo();
		} else if (event.getSource() == this.controls.getWavePropertiesItem()) {
			this.trackView.showWaveMetadata(this.engine);
		} else if (event.getSource() == this.controls.getWaveFileItem()) {
			this.trackView.showFileInfo(this.preferences, this.engine);
		} else if ((event.getSource() == this.controls.getQuickPitchShiftItem()))
		{
			this.trackView.editQuickPitch(this.getSelectedTrack());
		} else if ((event.getSource() == this.controls.getQuickStretchItem())) {
			this.trackView.editQuickStretch(this.getSelectedTrack());
		} else if ((event.getSource() == this.controls.getPitchShiftMenu())) {
			this.trackView.pitchShiftWave(this.engine, this.loopFile,
				this.preferences);
		} else if ((event.getSource() == this.controls.getStretchMenu())) {
			this.trackView.stretchWave(this.engine, this.loopFile,
				this.preferences);
		} else if ((event.getSource() == this.controls.getReverseItem())) {
			this.trackView.reverseWave(this.engine, this.loopFile,
				this.preferences);
		} else if ((event.getSource() == this.controls.getBeatPositionItem())) {
			this.trackView.editBeatPosition();
		} else if (event.getSource() == this.model.getEditBar().getZoomInVertButton() ||
			event.getSource() == this.model.getEditBar().getZoomOutVertButton() ||
			event.getSource() == this.model.getEditBar().getZoomOutFullButton() ||
			event.getSource() == this.model.getEditBar().getZoomInHorToSelButton() ||
			event.getSource() == this.model.getEditBar().getZoomInHorToSelLButton() ||
			event.getSource() == this.model.getEditBar().getZoomInHorToSelRButton() ||
			event.getSource() == this.model.getEditBar().getZoomInHorButton() ||
			event.getSource() == this.model.getEditBar().getZoomOutHorButton())
		{
		} else if (event.getSource() == this.model.getTransport().getStopButton()) {
			// The zoom buttons above match an empty branch, so their events end there and never
			// reach the track search in the final else.
			this.stop();
		} else if (event.getSource() == this.model.getTransport().getPlayButton()) {
			this.play();
		} else if (event.getSource() == this.model.getTransport().getPauseButton()) {
			this.pause();
		} else if (event.getSource() == this.model.getTransport().getRecordButton()) {
		} else if (event.getSource() == this.model.getTransport()
			.getPlayLoopButton())
		{
			this.playLooped();
		} else if (event.getSource() == this.model.getTransport().getRewindEndButton() ||
			event.getSource() == this.model.getTransport().getRewindButton() ||
			event.getSource() == this.model.getTransport().getFastForwardButton() ||
			event.getSource() == this.model.getTransport().getFastForwardEndButton() ||
			event.getSource() == this.model.getTransport().getPlayScreenButton())
		{
		} else if (event.getSource() == this.model.getViewBar().getPointerButton()) {
			// The view-bar tools change only the tool state and cursor and do not mark the loop as
			// changed.
			this.selectPointerTool();
		} else if (event.getSource() == this.model.getViewBar().getSelectButton()) {
			this.selectSelectTool();
		} else if (event.getSource() == this.model.getViewBar().getMoveButton()) {
			this.selectMoveTool();
		} else if (event.getSource() == this.model.getViewBar().getDrawButton()) {
			this.selectDrawTool();
		} else {
			// Sources not matched above are looked up among the per-track controls, one track at a
			// time.
			for (int i = 0; i < Defaults.loopTrackCount; ++i) {
				if (event.getSource() == this.trackView.getTrackPanels()
					.getTrack(i).getMuteButton())
				{
					this.toggleMute(i);
				} else if (event.getSource() == this.trackView.getTrackPanels()
					.getTrack(i).getSoloButton())
				{
					this.toggleSolo(i);
				} else if (event.getSource() == this.trackView.getTrackPanels()
					.getTrack(i).getEffectCombo())
				{
					// Choosing from a track's effect list also selects that track.
					this.select(i);
					// An index inside the engine's effect list refreshes the panel from that list.
					// Otherwise (for example -1 when nothing is chosen), dry and wet are shown as
					// 100 and locked.
					if (this.trackView.getTrackPanels().getTrack(i)
						.getEffectCombo().getSelectedIndex() <
						this.engine.getTrack(i).effects.size() &&
						this.trackView.getTrackPanels().getTrack(i)
						.getEffectCombo().getSelectedIndex() >= 0)
					{
						this.trackView.getTrackPanels().getTrack(i).setEffects(
							this.engine.getTrack(i).effects);
					} else {
						this.trackView.getTrackPanels().getTrack(i)
							.getDryField().setText("100");
						this.trackView.getTrackPanels().getTrack(i)
							.getDryField().setEnabled(false);
						this.trackView.getTrackPanels().getTrack(i)
							.getWetField().setText("100");
						this.trackView.getTrackPanels().getTrack(i)
							.getWetField().setEnabled(false);
					}
				} else if (event.getSource() == this.trackView
					.getTrackPanels().getTrack(i).getFxButton())
				{
				} else if (event.getSource() == this.trackView.getTrackPanels()
					.getTrack(i).getModButton())
				{
					this.editEffect(i);
				}
			}
			// Recent menu items are matched by position against the preference lists;
			// getRecentItem can return null, which is checked first.
			for (int i = 0; i < this.preferences.recentLoopNames.size(); ++i) {
				if (this.controls.getRecentItem(i) != null &&
					event.getSource() == this.controls.getRecentItem(i))
				{
					final File recentLoop =
						new File((String) this.preferences.recentLoopPaths.get(i));
					// A missing file is reported before any save prompt, and nothing changes.
					if (!recentLoop.exists()) {
						JOptionPane.showMessageDialog(this,
							"The specified file could not be found", "Error",
							JOptionPane.ERROR_MESSAGE);
						return;
					}
					boolean loaded = false;
					if (RampFunction.loopSaved == false) {
						final Object[] options = {"Yes", "No", "Cancel"};
						final int result = JOptionPane.showOptionDialog(this,
							"Would you like to save your current loop?",
							"Save", JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options,
							options[1]);
						if (result == JOptionPane.CANCEL_OPTION) {
							return;
						}
						if (result == JOptionPane.YES_OPTION) {
							this.save();
						}
					}
					// As in the Open branch, the loop file and recent list are updated before
					// reading.
					this.loopFile = recentLoop;
					this.preferences.loopsDir = this.loopFile.getParent();
					this.preferences.addRecentLoop(this.loopFile);
					this.controls.setRecentFiles(this.preferences, this);
					try {
						final ObjectInputStream in =
							new ObjectInputStream(new FileInputStream(loopFile));
						loaded = this.readState(in);
						in.close();
					} catch (final IOException ioe) {
						JOptionPane.showMessageDialog(this,
							"The specified file could not be found", "Error",
							JOptionPane.ERROR_MESSAGE);
						return;
					}
					if (loaded == false) {
						JOptionPane.showMessageDialog(this,
							"The specified file could not be opened", "Error",
							JOptionPane.ERROR_MESSAGE);
					}
					RampFunction.loopSaved = true;
					RampFunction.undoManager.reset();
					RampFunction.mainFrame.setTitle("Orinj - " +
						this.loopFile.getName());
					this.revalidate();
					this.repaint();
					// A recent item has matched and been handled, so the search stops.
					return;
				}
			}
		}
	}

	//-------------------------------------------------------------------------

	/** Stops playback and returns to the timeline button that was selected
	 * when playback started. */
	public final void stop() {
		// Cancelling the refresh timer stops the periodic position updates before the engine is
		// stopped.
		if (this.refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		this.model.getFileBar().enableAllExceptLoopBuilder();
		this.model.getTransport().setIdleState();
		this.controls.enableAll();
		this.engine.stop();
		final TimelinePanel timeline = this.trackView.getWavePanel()
			.getTimeline();
		// Playback returns to the step that rememberSelection stored when play or playLooped
		// started.
		timeline.selectButton(timeline.lastSelectedIndex);
		this.model.setPosition(((TimelineButton) timeline.buttons.get(
			timeline.lastSelectedIndex)).getPosition());
		this.trackView.getTrackPanels().clear();
		// The CPU meter shows zero while nothing plays.
		RampFunction.cpuMeter.setCpuUsage(0);
	}

	//-------------------------------------------------------------------------

	/** Starts playback from the selected timeline position. */
	private void play() {
		// View buttons and most menu items are disabled for the length of playback; stop turns
		// them back on.
		this.model.getFileBar().disableAllViewButtons();
		this.model.getTransport().setEditing(false);
		this.controls.disableForPlayback(false);
		// Stores the current step so stop can return to it.
		this.trackView.getWavePanel().getTimeline().rememberSelection();
		this.engine.setStartPosition(this.trackView.getWavePanel()
			.getTimeline().getSelectedPosition());
		// If the engine cannot start, stop puts the toolbars and menus back in their idle state.
		if (!this.engine.startPlayback(this.trackView.getWavePanel()
			.getDuration(), true, false, false))
		{
			JOptionPane.showMessageDialog(this,
				"Error when attempting to play", "Error",
				JOptionPane.ERROR_MESSAGE);
			this.stop();
		} else {
			// Only one timer runs at a time. It fires at once and then every 80 ms at a fixed
			// rate.
			if (this.refreshTimer == null) {
				refreshTimer = new Timer();
				refreshTimer.scheduleAtFixedRate(new PositionTimerTask(this),
					0, 80);
			}
		}
	}

	/** Starts looped playback. */
	private void playLooped() {
		this.model.getFileBar().disableAllViewButtons();
		// Looped playback passes true here, where play passes false, and uses the same start
		// position and duration.
		this.model.getTransport().setEditing(true);
		this.controls.disableForPlayback(true);
		this.trackView.getWavePanel().getTimeline().rememberSelection();
		this.engine.setStartPosition(this.trackView.getWavePanel()
			.getTimeline().getSelectedPosition());
		if (!this.engine.startPlayback(this.trackView.getWavePanel()
			.getDuration(), true, true, true))
		{
			JOptionPane.showMessageDialog(this,
				"Error when attempting to play", "Error",
				JOptionPane.ERROR_MESSAGE);
			this.stop();
		} else {
			// The looped refresh runs every 100 ms, not every 80.
			if (this.refreshTimer == null) {
				this.refreshTimer = new Timer();
				this.refreshTimer.scheduleAtFixedRate(
					new PositionTimerTask(this), 0, 100);
			}
		}
	}

	/** Pauses the loop. */
	private void pause() {
		// The transport and the loop menu items are updated before the engine pauses.
		this.model.getTransport().updateForMode();
		this.controls.updateLoopControls();
		this.engine.pause();
	}

	/** Set the position in the loop.
	 * <p>
	 * Configures the toolbar, the timeline and the track panels to match the
	 * specified position in the loop.
	 *
	 * @param millis Number of milliseconds into the loop.
	 */
	public final void setPosition(final long millis) {
		// The toolbar takes the position in seconds.
		this.model.setPosition(millis / 1000.0);
		final TimelinePanel timeline = this.trackView.getWavePanel()
			.getTimeline();
		final double seconds = millis / 1000.0;
		// Highlight the timeline button of the step that holds the position.
		final int index = (int) (seconds * 1E06 /
			timeline.timeline.getSubdivisionDuration());
		// A position outside the steps leaves the current highlight in place.
		if (index < timeline.count && index >= 0) {
			// The highlighted step is the one enabled button: the old one is disabled before the
			// new one is enabled.
			timeline.selectedButton.setEnabled(false);
			timeline.selectedIndex = index;
			timeline.selectedButton =
				(TimelineButton) timeline.buttons.get(timeline.selectedIndex);
			timeline.selectedButton.setEnabled(true);
		}
		RampFunction.cpuMeter.setCpuUsage(TrackMixer.getLoadPercent());
		// The track panels are moved to the same time in seconds, using the engine.
		this.trackView.getTrackPanels().seek(millis / 1000.0, this.engine);
	}

	//-------------------------------------------------------------------------

	/** Selects the pointer tool. */
	private void selectPointerTool() {
		// Only the pointer tool resets the track view's cursor.
		this.trackView.resetCursor();
		this.model.getViewBar().restoreWithoutPointer();
	}

	/** Selects the select tool. */
	private void selectSelectTool() {
		this.model.getViewBar().restoreWithoutSelect();
	}

	/** Selects the move tool. */
	private void selectMoveTool() {
		this.model.getViewBar().restoreWithoutMove();
	}

	/** Selects the draw tool. */
	private void selectDrawTool() {
		this.model.getViewBar().restoreWithoutDraw();
	}

	//-------------------------------------------------------------------------

	/** Selects a clicked timeline button, or marks the loop as changed when
	 * a clip is clicked.
	 */
	@Override
	public final void mouseClicked(final MouseEvent event) {
		// Timeline buttons are checked first. Clicking the button that is already selected does
		// not mark the loop as changed.
		for (int i = 0; i < this.trackView.getWavePanel().getTimeline()
			.buttons.size(); ++i)
		{
			if (event.getSource() == this.trackView.getWavePanel().getTimeline()
				.getButton(i))
			{
				if (this.trackView.getWavePanel().getTimeline()
					.selectedIndex != i)
				{
					RampFunction.loopSaved = false;
				}
				this.trackView.getWavePanel().getTimeline().selectButton(i);
				this.model.setPosition(this.trackView.getWavePanel().getTimeline()
					.getButton(i).getPosition());
				return;
			}
		}
		// Any click on a clip marks the loop as unsaved; what the clip does with the click is
		// handled elsewhere.
		for (int i = 0; i < Defaults.loopTrackCount; ++i) {
			for (int j = 0; j < this.getTrack(i).getClipCount(); ++j) {
				if (event.getSource() == this.getTrack(i).getClip(j)) {
					RampFunction.loopSaved = false;
					return;
				}
			}
		}
	}

	/** Does nothing. */
	@Override
	public final void mouseEntered(final MouseEvent event) {}

	/** Does nothing. */
	@Override
	public final void mouseExited(final MouseEvent event) {}

	/** Does nothing. */
	@Override
	public final void mousePressed(final MouseEvent event) {}

	/** Used to add samples to a track by dragging them into the track area. */
	@Override
	public final void mouseReleased(final MouseEvent event) {
		// A release only counts as a drop while a file is selected in the sample tree.
		if (this.waveOverview.getTree().getSelectedFile() != null) {
			// The drop must land right of the browser's right edge, that is, over the track area.
			if (event.getX() > this.waveOverview.getBounds().x +
				this.waveOverview.getBounds().width)
			{
				// Converts the y position to the track area's coordinates: add the scroll pane's
				// top and subtract the viewport's scroll. Example: 40 + 100 - 20 = 120.
				final int y = event.getY() + this.waveOverview.getTreeScroll()
					.getBounds().y - this.waveOverview.getTreeScroll()
					.getViewport().getViewPosition().y;
				this.trackView.dropWave(this.waveOverview.getTree()
					.getSelectedFile(), y, this.engine);
			}
			// The tree is reloaded after every release with a selected file, whether or not a wave
			// was dropped.
			this.waveOverview.reloadTree();
		}
	}

	//-------------------------------------------------------------------------

	/** Responds to scrolling. */
	@Override
	public final void componentMoved(final ComponentEvent event) {
		// Only the wave panel's layered pane is handled; moving it is how that pane scrolls.
		if ((JLayeredPane) event.getSource() == this.trackView.getWavePanel()
			.getLayeredPane())
		{
			final Rectangle visibleRect =
				this.trackView.getWavePanel().getLayeredPane()
				.getVisibleRect();
			// The track control panels follow only vertical scrolling, and only when y differs
			// from the last synced offset.
			if (visibleRect.getY() != this.offset.y) {
				// A rectangle 1 pixel wide at x 0 scrolls the control panels vertically without
				// moving them sideways.
				visibleRect.setBounds(0, (int) visibleRect.getY(), 1,
					(int) visibleRect.getHeight());
				this.trackView.getTrackPanels().getScrollPane()
					.scrollRectToVisible(visibleRect);
				this.offset.y = (int) visibleRect.getY();
			}
			// The score panel's offset is in seconds. Example: x 400 with 100 pixels per second
			// gives 4.0.
			this.trackView.getWavePanel().getScorePanel().setOffset(
				visibleRect.getX() / LayoutMetrics.pixelsPerSecond);
			this.trackView.getWavePanel().getScorePanel().revalidate();
			this.trackView.getWavePanel().getScorePanel().repaint();
			// The timeline is given the horizontal scroll in pixels.
			this.trackView.getWavePanel().getTimeline().stepCount =
				(int) visibleRect.getX();
			this.trackView.getWavePanel().getTimeline().revalidate();
			this.trackView.getWavePanel().getTimeline().repaint();
		}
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
	//-------------------------------------------------------------------------

	/** Stores state information. */
	@Override
	public final boolean writeState(final ObjectOutputStream out) {
		// The order here must match readState. The first part that fails stops the write and
		// returns false.
		if (!PlaybackRate.write(out)) {
			return false;
		}
		if (!this.engine.saveObject(out)) {
			return false;
		}
		if (!super.writeState(out)) {
			return false;
		}
		if (!this.waveOverview.saveBpm(out)) {
			return false;
		}
		return this.trackView.save(out);
	}

	/** Loads state information. */
	@Override
	public final boolean readState(final ObjectInputStream in) {
		// Parts are read in the order writeState wrote them; any failure returns false and leaves
		// the later parts unread.
		if (!PlaybackRate.read(in)) {
			return false;
		}
		if (!this.engine.restoreObject(in)) {
			return false;
		}
		if (!super.readState(in)) {
			return false;
		}
		if (!this.waveOverview.loadBpm(in)) {
			return false;
		}
		if (!this.trackView.load(in, this.preferences, this.engine)) {
			return false;
		}
		// Loading rebuilds the timeline buttons, so they are wired again, and the views scroll to
		// the stored offset.
		this.listenToSteps();
		this.trackView.getWavePanel().getLayeredPane().scrollRectToVisible(
			new Rectangle(this.offset.x, offset.y, 1, 1));
		this.trackView.getTrackPanels().getScrollPane().scrollRectToVisible(
			new Rectangle(0, this.offset.y, 1, this.offset.y + 1));
		// The stored mode picks a tool: 0 pointer, 1 select, 2 move, 3 draw; any other value falls
		// back to the pointer.
		switch (this.trackView.getStateMode().getValue()) {
			case 0:
				this.selectPointerTool();
				break;
			case 1:
				this.selectSelectTool();
				break;
			case 2:
				this.selectMoveTool();
				break;
			case 3:
				this.selectDrawTool();
				break;
			default:
				this.selectPointerTool();
				break;
		}
		// This local offset holds the previous subdivision width and hides the scroll-offset field
		// used above.
		int offset = LayoutMetrics.subdivisionWidth;
		// Timelines with 12 or fewer subdivisions get 50-pixel steps, longer ones 25 pixels. The
		// timeline and tracks are redrawn only if the width changed.
		if (this.trackView.getWavePanel().getTimeline().timeline
			.getSubdivisionCount() <= 12)
		{
			LayoutMetrics.subdivisionWidth = 50;
		} else {
			LayoutMetrics.subdivisionWidth = 25;
		}
		if (LayoutMetrics.subdivisionWidth != offset) {
			this.trackView.getWavePanel().getTimeline().revalidate();
			this.trackView.getWavePanel().getTimeline().repaint();
			for (int i = 0; i < Defaults.loopTrackCount; ++i) {
				this.getTrack(i).revalidate();
				this.getTrack(i).repaint();
			}
		}
		return true;
	}

	//-------------------------------------------------------------------------

	/** Checks the base editor and the engine's tracks. */
	@Override
	public final boolean isScrollable() {
		// Both the base editor and the engine's track check must pass.
		if (!super.isScrollable()) {
			return false;
		} else if (!this.engine.validateTracks()) {
			return false;
		}
		return true;
	}

	/** Checks the base editor and the engine's inputs. */
	@Override
	public final boolean isZoomable() {
		// Both the base editor and the engine's input check must pass.
		if (!super.isZoomable()) {
			return false;
		} else if (!this.engine.validateInputs()) {
			return false;
		}
		return true;
	}

	/** Resets the playback start and the selection in the toolbar. */
	public final void resetPosition() {
		this.model.setPlaybackStart(0);
		this.model.setSelectionStart(0);
		this.model.setSelectionEnd(0);
	}

	/** Sets the toolbar's range to the duration of the loop. */
	public final void syncTempoStart() {
		this.model.setRangeStart(0);
		// The duration in seconds is turned into whole milliseconds by truncation. Example: 7.9996
		// s gives 7999.
		this.model.setRangeEnd((long) (this.trackView.getWavePanel()
			.getDuration() * 1000));
		this.model.setRangeLength((long) (this.trackView.getWavePanel()
			.getDuration() * 1000));
	}

	/** Resets the loop start, end and time in the toolbar. */
	public final void syncTempoEnd() {
		this.model.setLoopStart(0);
		this.model.setLoopEnd(0);
		this.model.setLoopTime(0);
	}

	/** Lifecycle callback of the clip grid: resyncs the range fields. */
	@Override
	public final void start() {
		// Called through Lifecycle; it only refreshes the range fields from the current duration.
		this.syncTempoStart();
	}

	/** The loop cannot be closed while a mixdown runs. */
	@Override
	public final boolean canClose() {
		// While the engine is mixing, closing is refused.
		return !this.engine.isMixing();
	}

	//-------------------------------------------------------------------------

	/** Saves the project with an interactive file dialog. */
	public boolean saveAs() {
		// The chooser opens in loopsSearchDir, which the Open branch does not use; Open uses
		// loopsDir.
		final JFileChooser fileChooser = new JFileChooser(
			this.preferences.loopsSearchDir);
		fileChooser.addChoosableFileFilter(new KlpFileFilter());
		if (this.loopFile != null) {
			fileChooser.setSelectedFile(this.loopFile);
		}
		int result;
		result = fileChooser.showSaveDialog(RampFunction.mainFrame);
		if (result == JFileChooser.APPROVE_OPTION) {
			boolean saved = false;
			String path = fileChooser.getSelectedFile().getPath();
			String extension = null;
			int dot;
			// An extension exists only if a dot follows the first character and is not the last.
			// Examples: "song" becomes "song.klp", "song.KLP" is kept, "song.wav" becomes
			// "song.wav.klp", and "song." becomes "song..klp".
			if ((dot = path.lastIndexOf('.')) > 0 && dot < path.length() - 1) {
				extension = path.substring(dot + 1).toLowerCase();
			}
			if (extension == null) {
				path = path + ".klp";
			} else if (!extension.equals("klp")) {
				path = path + ".klp";
			}
			// "No" is the default; refusing to overwrite returns false before anything is written.
			if (new File(path).exists()) {
				final Object[] options = {"Yes", "No"};
				result = JOptionPane.showOptionDialog(this, "The specified " +
					"file already exists.  Do you want to save over it?",
					"Save", JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE, null, options, options[1]);
				if (result != JOptionPane.YES_OPTION) {
					return false;
				}
			}
			// The new path becomes the loop file before the write, so it stays current even if the
			// write fails.
			this.loopFile = new File(path);
			try {
				final ObjectOutputStream out =
					new ObjectOutputStream(new FileOutputStream(path));
				saved = this.writeState(out);
				out.flush();
				out.close();
			} catch (final IOException ioe) {
				JOptionPane.showMessageDialog(this,
					"Error when saving loop", "Error",
					JOptionPane.ERROR_MESSAGE);
			}
			this.preferences.loopsSearchDir = this.loopFile.getParent();
			this.preferences.addRecentLoop(new File(path));
			this.controls.setRecentFiles(this.preferences, this);
			if (saved == false) {
				JOptionPane.showMessageDialog(this,
					"Error when saving loop", "Error",
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
			RampFunction.loopSaved = true;
			RampFunction.mainFrame.setTitle("Orinj - " + this.loopFile.getName());
			// The samples folder is resolved against the working directory.
			final File samples = new File("samples/");
			final File absoluteSamples = new File(samples.getAbsolutePath());
			final File loopDirectory =
				new File(this.loopFile.getParent());
			boolean copy = false;
			// Each track with a file is checked for whether that file lies under the samples
			// folder or the loop folder.
			for (int i = 0; i < Defaults.loopTrackCount; ++i) {
				copy = false;
				if (i >= Defaults.loopTrackCount) {
					return true;
				}
				if (this.getTrack(i).getFile() == null) {
					continue;
				}
				final File pointFile = this.getTrack(i).getFile();
				File file =
					new File(pointFile.getParentFile().getAbsolutePath());
				boolean done = false;
				// Walk up from the file's folder to see whether it lies in
				// the samples folder or the loop folder.
				while (done == false) {
					if (file.equals(absoluteSamples)) {
						done = true;
					}
					if (file.equals(loopDirectory)) {
						done = true;
					}
					if (file.getAbsolutePath().indexOf(File.separator) < 0) {
						copy = true;
						done = true;
					}
					if ((file = file.getParentFile()) == null) {
						copy = true;
						done = true;
					}
				}
				if (copy == true) {
					final Object[] options = {"Yes", "No"};
					// The question is asked for each track that needs copying; "No" ends saveAs at
					// once, still returning true because the loop itself was saved.
					result = JOptionPane.showOptionDialog(this, "Do you " +
						"want to copy files that are not in your samples " +
						"or loop directory to the loop directory?", "Copy",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options,
						options[1]);
					if (result == JOptionPane.NO_OPTION) {
						return true;
					}
				}
				if (copy == true) {
					try {
						final WaveformCacheFile copyFile =
							new WaveformCacheFile(pointFile.getPath(), "r",
							false);
						// A nonzero header result from the source counts as a failure, and later
						// tracks are not copied.
						if (copyFile.readHeader() != 0) {
							JOptionPane.showMessageDialog(RampFunction.mainFrame,
								"Error when copying files", "Error",
								JOptionPane.ERROR_MESSAGE);
							return true;
						}
						// The copy goes into the loop folder under the source file's name, with a
						// separator added if the folder path lacks one.
						String destinationPath = loopDirectory.getPath();
						if (!destinationPath.endsWith(File.separator)) {
							destinationPath
								= destinationPath.concat(File.separator);
						}
						destinationPath
							= destinationPath.concat(pointFile.getName());
						final File destinationFile =
							new File(destinationPath);
						if (destinationFile.exists()) {
							final Object[] options = {"Yes", "No"};
							String error = "The file ";
							error = error.concat(destinationFile.getName());
							result = JOptionPane.showOptionDialog(this, error +
								" already exists in the loop directory.  Do " +
								"you want to overwrite it?", "Overwrite",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE, null, options,
								options[1]);
							// Declining to overwrite skips only this track; the loop goes on with
							// the next one.
							if (result != JOptionPane.YES_OPTION) {
								continue;
							}
						}
						final WaveFile newFile = new WaveFile(destinationPath,
							"rw", true);
						if (newFile.resetAndWriteHeader() == false) {
							JOptionPane.showMessageDialog(RampFunction.mainFrame,
								"Error when copying files", "Error",
								JOptionPane.ERROR_MESSAGE);
							return true;
						}
						// The whole visible range of the source is copied, and then the track is
						// pointed at the new file.
						newFile.copySegment(copyFile, 0.0,
							copyFile.getVisibleEnd());
						copyFile.close();
						newFile.close();
						this.getTrack(i).loadFile(
							new File(newFile.getFileName()));
					} catch (final IOException ioe) {
						JOptionPane.showMessageDialog(RampFunction.mainFrame,
							"Error when copying files", "Error",
							JOptionPane.ERROR_MESSAGE);
						return true;
					}
				}
			}
		}
		return true;
	}

	/** Save method. */
	public final boolean save() {
		// Without a current file, saving goes through the interactive saveAs.
		if (this.loopFile == null) {
			this.saveAs();
		} else {
			boolean saved = false;
			try {
				final ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(loopFile));
				saved = this.writeState(out);
				out.flush();
				out.close();
				// The recent list is updated only when the stream opened and closed without an
				// IOException.
				this.preferences.addRecentLoop(this.loopFile);
				this.controls.setRecentFiles(this.preferences, this);
			} catch (final IOException ioe) {
				RampFunction.loopSaved = false;
			}
			if (saved == false) {
				JOptionPane.showMessageDialog(this,
					"Error when saving loop", "Error",
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
			RampFunction.loopSaved = true;
		}
		return true;
	}

	//-------------------------------------------------------------------------

	/** Create a new loop. */
	private void newLoop() {
		// Dialogs are disposed first, so they stay closed even if the user cancels.
		RampFunction.disposeDialogs();
		if (!RampFunction.loopSaved) {
			final Object[] options = {"Yes", "No", "Cancel"};
			final int result = JOptionPane.showOptionDialog(this,
				"Would you like to save your current loop?", "Save",
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
			if (result == JOptionPane.CANCEL_OPTION) {
				return;
			} else if (result == JOptionPane.YES_OPTION) {
				this.save();
			}
		}
		// The subdivision width is set back to 25 before the reset redraws the tracks.
		LayoutMetrics.subdivisionWidth = 25;
		this.reset();
		RampFunction.undoManager.reset();
		RampFunction.mainFrame.setTitle("Orinj - Untitled");
		// An empty loop counts as saved, so starting another new loop asks nothing.
		RampFunction.loopSaved = true;
		this.revalidate();
		this.repaint();
	}

	/** Changes the tempo. */
	private void changeTempo() {
		// The dialog is modal and edits a copy of the current timeline settings.
		final TimeSignatureDialog2 dialog = new TimeSignatureDialog2(false,
			this.trackView.getWavePanel().getTimeline().timeline, true, false);
		dialog.setModal(true);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		if (dialog.isAccepted()) {
			// An undo step is pushed only when the settings actually differ; it holds a copy of
			// the old timeline.
			if (!this.trackView.getWavePanel().getTimeline().timeline
				.sameAs(dialog.getSettings()))
			{
				final ProjectStateEdit edit = new ProjectStateEdit(this);
				edit.state.copyFrom(
					this.trackView.getWavePanel().getTimeline().timeline);
				RampFunction.undoManager.push(new Object[] {edit},
					"Undo Tempo / Time Signature");
			}
			// Every track, the shared static ClipEditorPanel timeline and the wave panel's
			// timeline all get the same new settings.
			for (int i = 0; i < Defaults.loopTrackCount; ++i) {
				this.getTrack(i).setTimeline(dialog.getSettings());
			}
			this.getTrack(0);
			ClipEditorPanel.getTimeline().copyFrom(dialog.getSettings());
			this.trackView.getWavePanel().getTimeline().setTimeline(
				dialog.getSettings());
			// The new timeline has new step buttons, which must be wired before positions and
			// ranges are reset.
			this.listenToSteps();
			this.syncTempoStart();
			this.resetPosition();
			this.syncTempoEnd();
			RampFunction.loopSaved = false;
		}
	}

	/** Starts the {@link #scrollThread} when the BPM spinner changes. */
	@Override
	public final void stateChanged(final ChangeEvent event) {
		// Each spinner change starts a fresh thread; the previous thread reference is simply
		// replaced.
		if (event.getSource() == this.waveOverview.getBpmSpinner()) {
			this.scrollThread = new Thread(new NoOpTask(this));
			this.scrollThread.start();
		}
	}

	//-------------------------------------------------------------------------

	/** Opens the mixed file, converting it first when a format other than
	 * 16-bit, 44.1 KHz was chosen. */
	public final void mixToFormat() {
		// Starts from the file name of the engine's active clip, which holds the 16-bit, 44.1 kHz
		// mix.
		String outputFile = this.engine.getActiveClip().getFileName();
		// Only a different sample rate or bit depth triggers conversion; the channel count is
		// always 2.
		if (this.format.getSampleRate() != 44100.0f ||
			this.format.getSampleSizeInBits() != 16)
		{
			try {
				// Writes to a unique name derived from the mix file, so the original mix stays
				// untouched.
				final WaveFile wave = new WaveFile(
					TempoSettings.uniqueFileName(outputFile), "rw", true);
				if (wave.isFailed()) {
					JOptionPane.showMessageDialog(this,
						"An error was detected when trying to open mixed " +
						"file", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The format must be set before the header is written so the header describes it.
				wave.setFormat(this.format);
				if (!wave.resetAndWriteHeader()) {
					JOptionPane.showMessageDialog(this,
						"An error was detected when trying to open mixed " +
						"file", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// the mix task has closed the mixed file: read it anew
				final WaveformCacheFile mix = new WaveformCacheFile(outputFile, "r", false);
				mix.readHeader();
				if (!wave.convertTo(mix)) {
					JOptionPane.showMessageDialog(this, "An error was " +
						"detected when trying to convert mixed file to " +
						"required format", "Error",
						JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (!wave.writeHeaderAndClose()) {
					JOptionPane.showMessageDialog(this, "An error was " +
						"detected when trying to close mixed file", "Error",
						JOptionPane.ERROR_MESSAGE);
					return;
				}
				// From here on the converted file is the one opened. After an IOException the
				// original mix is opened instead, as the message says.
				outputFile = wave.getFileName();
			} catch (final IOException ioe) {
				JOptionPane.showMessageDialog(this, "An error was " +
					"detected when converting the file.  The file will be " +
					"mixed to 16-bit, 44.1 KHz", "Error",
					JOptionPane.ERROR_MESSAGE);
			}
		}
		final File file = new File(outputFile);
		// Opens the resulting file by its name for display.
		TempoSettings.waveFileOps.renderWave(file, null, 0.0f, 0.0f, null, null,
			true, file.getName(), true, true, (byte) 1);
	}

	//-------------------------------------------------------------------------

	/** Toggles whether or not a track is muted. */
	private void toggleMute(final int index) {
		// The menu item is set to the current state before the undo snapshot, so the snapshot
		// holds the pre-toggle state.
		this.controls.getMuteItem().setState(this.trackView.getTrackPanels()
			.getTrack(index).isMuted());
		// The undo step captures the control panel, the menu item, the engine track and the clip
		// editor, all objects a mute changes.
		final Object[] undoObjects = new Object[4];
		undoObjects[0] = this.trackView.getTrackPanels().getTrack(index);
		undoObjects[1] = this.controls.getMuteItem();
		undoObjects[2] = this.engine.getTrack(index);
		undoObjects[3] = this.getTrack(index);
		RampFunction.undoManager.push(undoObjects, "Undo Track Mute");
		this.trackView.getTrackPanels().getTrack(index).toggleMute();
		this.trackView.getWavePanel().setTrackMuted(index, this.trackView
			.getTrackPanels().getTrack(index).isMuted());
		this.controls.getMuteItem().setState(this.trackView.getTrackPanels()
			.getTrack(index).isMuted());
		this.select(index);
		RampFunction.loopSaved = false;
	}

	/** Toggles whether or not a track is soloed. */
	private void toggleSolo(final int index) {
		this.controls.getSoloItem().setState(this.trackView
			.getTrackPanels().getTrack(index).isSoloed());
		// Solo affects all tracks, so the snapshot holds the two shared objects plus an engine
		// track and clip editor for each track. Example: 8 tracks need 2 + 16 = 18 slots.
		final Object[] undoObjects = new Object[2 + 2 * Defaults.loopTrackCount];
		undoObjects[0] = this.trackView.getTrackPanels().getTrack(index);
		undoObjects[1] = this.controls.getSoloItem();
		for (int i = 0; i < Defaults.loopTrackCount; ++i) {
			undoObjects[2 + 2 * i] = this.engine.getTrack(i);
			undoObjects[3 + 2 * i] = this.getTrack(i);
		}
		RampFunction.undoManager.push(undoObjects, "Undo Track Solo");
		// The toggle runs after the snapshot; the wave panel and the menu are then updated from
		// the new state.
		this.trackView.getTrackPanels().getTrack(index).toggleSolo();
		this.trackView.getWavePanel().setTrackSoloed(index, this.trackView
			.getTrackPanels().getTrack(index).isSoloed());
		this.controls.getSoloItem().setState(this.trackView.getTrackPanels()
			.getTrack(index).isSoloed());
		this.select(index);
		RampFunction.loopSaved = false;
	}

	//-------------------------------------------------------------------------

	/** Opens the dialog of the effect selected in a track's effect list.
	 * <p>
	 * Nothing is opened when a dialog for that effect is already open.
	 */
	private void editEffect(final int index) {
		// Selects the track first, then acts only if the chosen index is within the engine's
		// effect list.
		this.select(index);
		if (this.trackView.getTrackPanels().getTrack(index).getEffectCombo()
			.getSelectedIndex() < this.engine.getTrack(index).effects.size() &&
			this.trackView.getTrackPanels().getTrack(index).getEffectCombo()
			.getSelectedIndex() >= 0)
		{
			final BaseEffect effect = (BaseEffect) this.engine
				.getTrack(index).effects.get(this.trackView.getTrackPanels()
				.getTrack(index).getEffectCombo().getSelectedIndex());
			// Only dialogs whose direct superclass is TrackedDialog are compared. If one already
			// edits this very effect object, nothing opens and the loop stays unchanged.
			for (int i = 0; i < RampFunction.openDialogs.size(); ++i) {
				if (((JDialog) RampFunction.openDialogs.get(
					i)).getClass().getSuperclass() == TrackedDialog.class)
				{
					if (effect == ((TrackedDialog) RampFunction.openDialogs.get(i)
						).getEffect())
					{
						return;
					}
				}
			}
			// getKind picks the dialog: 0 delay, 1 chorus, 2 bass chorus, 3 echo, 4 simple reverb,
			// 5 reverb, 6 graphic equalizer, 7 parametric equalizer, 8 notch, 9 simple compressor,
			// 10 compressor, 11 limiter, 12 noise gate, 13 bouncing echo, 14 side-chained
			// compressor. Existing effects get false as the last argument, where new ones get
			// true.
			if (effect.getKind() == 0) {
				final DelayDialog delayDialog = new DelayDialog(
					(DelayEffect) effect,
					this.trackView.getTrackPanels().getTrack(index).getTrackName(),
					null, this.trackView.getTrackPanels().getTrack(index)
						.getEffectCombo(), this.trackView.getTrackPanels()
						.getTrack(index).getEffectCombo().getSelectedIndex(),
					false);
				delayDialog.setLocationRelativeTo(this);
				delayDialog.setVisible(true);
				RampFunction.openDialogs.add(delayDialog);
				effect.setListener(delayDialog);
			} else if (effect.getKind() == 1) {
				final ChorusDialog dialog = new ChorusDialog(
					(Chorus) effect, this.trackView.getTrackPanels()
						.getTrack(index).getTrackName(), null,
					this.trackView.getTrackPanels().getTrack(index)
						.getEffectCombo(), this.trackView.getTrackPanels()
						.getTrack(index).getEffectCombo().getSelectedIndex(),
					false);
				dialog.setLocationRelativeTo(this);
				dialog.setVisible(true);
				RampFunction.openDialogs.add(dialog);
				effect.setListener(dialog);
			} else if (effect.getKind() == 2) {
				final BassChorusDialog chorusDialog = new BassChorusDialog(
					(BassChorus) effect, this.trackView.getTrackPanels()
						.getTrack(index).getTrackName(), this.engine.getFormat()
						.getSampleRate(), null, this.trackView.getTrackPanels()
						.getTrack(index).getEffectCombo(),
					this.trackView.getTrackPanels().getTrack(index)
						.getEffectCombo().getSelectedIndex(),
					false);
				chorusDialog.setLocationRelativeTo(this);
				chorusDialog.setVisible(true);
				RampFunction.openDialogs.add(chorusDialog);
				effect.setListener(chorusDialog);
			} else if (effect.getKind() == 3) {
				final EchoDialog dialog = new EchoDialog(
					(EchoEffect) effect,
					this.trackView.getTrackPanels().getTrack(index).getTrackName(),
					null, this.trackView.getTrackPanels().getTrack(index)
					.getEffectCombo(), this.trackView.getTrackPanels()
					.getTrack(index).getEffectCombo().getSelectedIndex(),
					false);
				dialog.setLocationRelativeTo(this);
				dialog.setVisible(true);
				RampFunction.openDialogs.add(dialog);
				effect.setListener(dialog);
			} else if (effect.getKind() == 9) {
				final CompressorWindow2 dialog = new CompressorWindow2(
						(SimpleCompressor) effect, this.trackView
					.getTrackPanels().getTrack(index).getTrackName(),
					null, this.trackView.getTrackPanels().getTrack(index)
					.getEffectCombo(), this.trackView.getTrackPanels()
					.getTrack(index).getEffectCombo().getSelectedIndex(),
					false);
				dialog.setLocationRelativeTo(this);
				dialog.setVisible(true);
				RampFunction.openDialogs.add(dialog);
				effect.setListener(dialog);
			} else if (effect.getKind() == 10) {
				final CompressorDialog dialog = new CompressorDialog(
					(Compressor) effect, this.trackView.getTrackPanels()
						.getTrack(index).getTrackName(), null,
					this.trackView.getTrackPanels().getTrack(index)
						.getEffectCombo(), this.trackView.getTrackPanels()
						.getTrack(index).getEffectCombo().getSelectedIndex(),
					false);
				dialog.setLocationRelativeTo(this);
				dialog.setVisible(true);
				RampFunction.openDialogs.add(dialog);
				effect.setListener(dialog);
			} else if (effect.getKind() == 11) {
				final LimiterEditor dialog = new LimiterEditor(
					(Limiter) effect, this.trackView.getTrackPanels()
					.getTrack(index).getTrackName(), null,
					this.trackView.getTrackPanels().getTrack(index)
						.getEffectCombo(), this.trackView.getTrackPanels()
					.getTrack(index).getEffectCombo().getSelectedIndex(),
					false);
				dialog.setLocationRelativeTo(this);
				dialog.setVisible(true);
				RampFunction.openDialogs.add(dialog);
				effect.setListener(dialog);
			} else if (effect.getKind() == 12) {
				final NoiseGateDialog dialog = new NoiseGateDialog(
					(NoiseGate) effect, this.trackView.getTrackPanels()
						.getTrack(index).getTrackName(), null,
					this.trackView.getTrackPanels().getTrack(index)
						.getEffectCombo(), this.trackView.getTrackPanels()
						.getTrack(index).getEffectCombo().getSelectedIndex(),
					false);
				dialog.setLocationRelativeTo(this);
				dialog.setVisible(true);
				RampFunction.openDialogs.add(dialog);
				effect.setListener(dialog);
			} else if (effect.getKind() == 8) {
				final NotchFilterDialog dialog = new NotchFilterDialog(
					(NotchFilter) effect, this.trackView.getTrackPanels()
						.getTrack(index).getTrackName(), this.engine.getFormat()
						.getSampleRate(), null, this.trackView.getTrackPanels()
						.getTrack(index).getEffectCombo(),
					this.trackView.getTrackPanels().getTrack(index)
						.getEffectCombo().getSelectedIndex(),
					false);
				dialog.setLocationRelativeTo(this);
				dialog.setVisible(true);
				RampFunction.openDialogs.add(dialog);
				effect.setListener(dialog);
			} else if (effect.getKind() == 6) {
				final EqualizerFrame equalizerDialog = new EqualizerFrame(
					(GraphicEqualizer) effect, this.trackView.getTrackPanels()
						.getTrack(index).getTrackName(), this.engine.getFormat()
						.getSampleRate(), null, this.trackView.getTrackPanels()
						.getTrack(index).getEffectCombo(),
					this.trackView.getTrackPanels().getTrack(index)
						.getEffectCombo().getSelectedIndex(),
					false);
				equalizerDialog.setLocationRelativeTo(this);
				equalizerDialog.setVisible(true);
				RampFunction.openDialogs.add(equalizerDialog);
				effect.setListener(equalizerDialog);
			} else if (effect.getKind() == 7) {
				final EqualizerDialog equalizerDialog = new EqualizerDialog(
					(ParametricEqualizer) effect, this.trackView
					.getTrackPanels().getTrack(index).getTrackName(),
					this.engine.getFormat().getSampleRate(), null,
					this.trackView.getTrackPanels().getTrack(index)
					.getEffectCombo(), this.trackView.getTrackPanels()
					.getTrack(index).getEffectCombo().getSelectedIndex(),
					false);
				equalizerDialog.setLocationRelativeTo(this);
				equalizerDialog.setVisible(true);
				RampFunction.openDialogs.add(equalizerDialog);
				effect.setListener(equalizerDialog);
			} else if (effect.getKind() == 4) {
				final ReverbWindow dialog = new ReverbWindow(
					(SimpleReverb) effect, this.trackView.getTrackPanels()
						.getTrack(index).getTrackName(), null,
					this.trackView.getTrackPanels().getTrack(index)
						.getEffectCombo(), this.trackView.getTrackPanels()
						.getTrack(index).getEffectCombo().getSelectedIndex(),
					false);
				dialog.setLocationRelativeTo(this);
				dialog.setVisible(true);
				RampFunction.openDialogs.add(dialog);
				effect.setListener(dialog);
			} else if (effect.getKind() == 5) {
				final ReverbDialog dialog = new ReverbDialog(
					(ReverbEffect) effect, this.trackView.getTrackPanels()
						.getTrack(index).getTrackName(), null,
					this.trackView.getTrackPanels().getTrack(index)
						.getEffectCombo(), this.trackView.getTrackPanels()
						.getTrack(index).getEffectCombo().getSelectedIndex(),
					false);
				dialog.setLocationRelativeTo(this);
				dialog.setVisible(true);
				RampFunction.openDialogs.add(dialog);
				effect.setListener(dialog);
			} else if (effect.getKind() == 13) {
				final BouncingEchoDialog dialog = new BouncingEchoDialog(
					(BouncingEchoEffect) effect, this.trackView.getTrackPanels()
						.getTrack(index).getTrackName(), null,
					this.trackView.getTrackPanels().getTrack(index)
						.getEffectCombo(), this.trackView.getTrackPanels()
						.getTrack(index).getEffectCombo().getSelectedIndex(),
					false);
				dialog.setLocationRelativeTo(this);
				dialog.setVisible(true);
				RampFunction.openDialogs.add(dialog);
				effect.setListener(dialog);
			} else if (effect.getKind() == 14) {
				// The side-chained compressor dialog also gets every track's name.
				final String[] trackNames =
					new String[Defaults.loopTrackCount];
				for (int i = 0; i < Defaults.loopTrackCount; ++i) {
					trackNames[i] = new String(this.trackView
						.getTrackPanels().getTrack(i).getTrackName());
				}
				final CompressorWindow dialog = new CompressorWindow(
					(SideChainCompressor) effect, this.trackView
					.getTrackPanels().getTrack(index).getTrackName(),
					null, this.trackView.getTrackPanels().getTrack(index)
					.getEffectCombo(), this.trackView.getTrackPanels()
					.getTrack(index).getEffectCombo().getSelectedIndex(),
					trackNames, false);
				dialog.setLocationRelativeTo(this);
				dialog.setVisible(true);
				RampFunction.openDialogs.add(dialog);
				effect.setListener(dialog);
			}
			// A kind outside these codes opens no dialog but still marks the loop as changed.
			RampFunction.loopSaved = false;
		}
	}

	//-------------------------------------------------------------------------

	/** Tells the audio player to move an effect up the list of effects. */
	final void moveEffectUp(final int track, final int effect) {
		// Swaps the effect with the one before it in the engine's list; callers pass an index of
		// at least 1.
		final Vector v = this.engine.getTrack(track).effects;
		final Effect temp = (Effect) v.get(effect);
		v.set(effect, v.get(effect - 1));
		v.set(effect - 1, temp);
		// The list is rebuilt from the engine's list, and the moved effect is selected again at
		// its new place.
		this.trackView.getTrackPanels().getTrack(track).setEffects(v);
		this.trackView.getTrackPanels().getTrack(track).getEffectCombo()
			.setSelectedIndex(effect - 1);
		RampFunction.loopSaved = false;
	}

	/** Tells the audio player to move an effect down the list of effects. */
	public final void moveEffectDown(final int track, final int effect) {
		// Swaps with the next effect; callers pass an index below the last one.
		final Vector v = this.engine.getTrack(track).effects;
		final Effect temp = (Effect) v.get(effect);
		v.set(effect, v.get(effect + 1));
		v.set(effect + 1, temp);
		this.trackView.getTrackPanels().getTrack(track).setEffects(v);
		this.trackView.getTrackPanels().getTrack(track).getEffectCombo()
			.setSelectedIndex(effect + 1);
		RampFunction.loopSaved = false;
	}

	/** Removes an effect from a track, recording an undo step. */
	@Override
	public final void onValuesChanged(final int trackNumber,
		final int itemNumber, final boolean createUndo)
	{
		// The undo step keeps the effect object and its index so it can be put back at the same
		// place; createUndo is not read.
		final TrackEventInsert undo = new TrackEventInsert(this, trackNumber,
			itemNumber, (Effect) this.engine.getTrack(trackNumber).effects
			.get(itemNumber));
		RampFunction.undoManager.push(new Object[] {undo}, "Undo Remove Effect");
		this.engine.getTrack(trackNumber).effects.remove(itemNumber);
		this.trackView.getTrackPanels().getTrack(trackNumber).setEffects(this
			.engine.getTrack(trackNumber).effects);
		RampFunction.loopSaved = false;
	}

	/** Helper method used to simply insert an effect. */
	private void addEffect(final Effect effect, final String undoComment) {
		// The undo step records the selected track and the current list size, which is where the
		// new effect lands if engine.addEffect appends it. The callers rely on the same thing when
		// they pass size() - 1 to their dialogs.
		final UndoableRemove undo = new UndoableRemove(this, (byte) 0);
		undo.trackIndex = this.getSelectedTrack();
		undo.effectIndex = this.engine.getTrack(this.getSelectedTrack())
			.effects.size();
		RampFunction.undoManager.push(new Object[] {undo}, undoComment);
		this.engine.addEffect(effect, this.getSelectedTrack());
		this.trackView.getTrackPanels().getTrack(this.getSelectedTrack())
			.setEffects(this.engine.getTrack(this.getSelectedTrack())
			.effects);
		RampFunction.loopSaved = false;
	}

	/** Adds a side-chained compressor to the selected track. */
	private void addSideChainCompressor() {
		final int selectedTrack = this.getSelectedTrack();
		final SideChainCompressor compressor = new SideChainCompressor(false);
		this.addEffect(compressor, "Undo Add Side Chained Compressor");
		final String[] trackNames = new String[Defaults.loopTrackCount];
		for (int i = 0; i < Defaults.loopTrackCount; ++i) {
			trackNames[i] = new String(this.trackView.getTrackPanels()
				.getTrack(i).getTrackName());
		}
		// Opened as a new effect (last argument true) at the index it just took in the list.
		final CompressorWindow effectFrame = new CompressorWindow(compressor,
			this.trackView.getTrackPanels().getTrack(selectedTrack).getTrackName(),
			null, this.trackView.getTrackPanels().getTrack(selectedTrack)
			.getEffectCombo(), this.engine.getTrack(selectedTrack)
			.effects.size() - 1, trackNames, true);
		effectFrame.setLocationRelativeTo(this);
		effectFrame.setVisible(true);
		RampFunction.loopSaved = false;
		RampFunction.openDialogs.add(effectFrame);
		compressor.setListener(effectFrame);
	}

	/**
	 * Returns the clip editor panel for the index, not the engine's track.
	 */
	@Override
	public final Object getMixerTrack(final int index) {
		return this.getTrack(index);
	}
}
