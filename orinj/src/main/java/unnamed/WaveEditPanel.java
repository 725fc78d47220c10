/*
 * Runs a single-wave editor panel. It builds the mixer, the wave editor dialog, the effects
 * control panel and the menu bar, then listens to all of them for actions, mouse clicks, list
 * selection and canvas moves. Menu items and buttons lead into the same private helpers for
 * playback, zooming, envelope display and effect management, and every track it touches is track 0
 * of the one mixer. Effect, channel and device edits push an undo step before they change state.
 * Playback keeps a fixed-rate timer until stopPlayback cancels it, and stop, start and
 * refreshState copy selection, view and range times into the inherited model in milliseconds.
 */
package unnamed;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Timer;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The panel is the listener for the menu bar, transport, zoom, view-mode and effect controls.
 * Fields it reads but does not declare, such as model, preferences, offset, zoom and refreshTimer,
 * come from ScorePanel.
 */
public final class WaveEditPanel
  extends ScorePanel
  implements AppHost, Lifecycle, ActionListener, ComponentListener, MouseListener, ListSelectionListener
{
  /**
   * Mixer side panel. Its getControls() view supplies the effects list, the channel radios and
   * labels, and the envelope buttons that this class listens to and recolors.
   */
  MixerDialog2 controlPanel;
  
  /**
   * Wave editor that owns the canvas, the selection, the playhead and the four colored envelope
   * layers. Most commands read the selected wave from it and stop with an error message when none
   * is open.
   */
  WaveEditorDialog waveView;
  
  /**
   * Menu bar whose items actionPerformed matches by identity. It also holds the recent-file
   * entries, which are rebuilt after every open or save.
   */
  private MainMenuBar3 toolbar;
  
  /**
   * Mixer used for playback, mixdown and effect storage. Only track 0 is ever read or changed
   * through it.
   */
  TrackMixer player;
  /**
   * Thread started after Apply Envelopes requests a mixdown. Each run overwrites the reference
   * with a new thread.
   */
  private Thread playbackThread;
  
  /**
   * The order of these steps matters. Key bindings go in first so the canvas can reuse these maps.
   * The mixer is built and configured before the two dialogs that take it. Listeners are attached
   * before the model's tools are reset and its layout refreshed.
   */
  public WaveEditPanel(Preferences preferences)
  {
    super(preferences);
    
    // Plain and Shift arrow keys get separate actions. Each one receives this panel and is bound
    // below under an action-map key named after its stroke.
    RightKeyAction rightKeyAction = new RightKeyAction(this);
    LeftKeyAction leftKeyAction = new LeftKeyAction(this);
    ShiftRightKeyAction shiftRightKeyAction = new ShiftRightKeyAction(this);
    ShiftLeftKeyAction shiftLeftKeyAction = new ShiftLeftKeyAction(this);
    
    getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("RIGHT"), "pressed RIGHT");
    getActionMap().put("pressed RIGHT", rightKeyAction);
    getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("LEFT"), "pressed LEFT");
    getActionMap().put("pressed LEFT", leftKeyAction);
    // SHIFT_MASK makes these strokes distinct from the plain arrow strokes, so Shift+Right fires
    // its own action and not the Right action.
    getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK), "shift pressed RIGHT");
    getActionMap().put("shift pressed RIGHT", shiftRightKeyAction);
    getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK), "shift pressed LEFT");
    getActionMap().put("shift pressed LEFT", shiftLeftKeyAction);
    
    // Every later access goes through getTrack(0), the single track this editor reads and changes.
    this.player = new TrackMixer(1, this);
    // Applies the buffer counts, buffer sizes and byte limits from preferences before any dialog
    // is given the mixer.
    this.player.apply(preferences.midiBufferCount, preferences.midiBufferSize, preferences.loopBufferCount, preferences.loopBufferSize, preferences.maxMidiBytes, preferences.maxLoopBytes);
    
    this.controlPanel = new MixerDialog2(this, this.player);
    // This panel receives the control panel's buttons and radios as actions, clicks on its channel
    // labels through mouseClicked, and effects-list selection changes through valueChanged.
    this.controlPanel.getControls().addActionListener(this);
    this.controlPanel.getControls().addLabelMouseListener(this);
    this.controlPanel.getControls().addListSelectionListener(this);
    
    this.waveView = new WaveEditorDialog(this, preferences, this);
    // Canvas moves reach componentMoved, which keeps the rulers, the timeline and the model's view
    // times in step while scrolling. Canvas clicks and releases go to the mouse handlers.
    this.waveView.getWaveCanvas().addComponentListener(this);
    this.waveView.getWaveCanvas().addMouseListener(this);
    // The canvas uses this panel's WHEN_FOCUSED map as its ancestor-of-focused map and shares the
    // action map. The arrow bindings therefore work while the canvas or one of its children has
    // focus, which mouseClicked arranges by grabbing canvas focus.
    this.waveView.getWaveCanvas().setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, getInputMap(JComponent.WHEN_FOCUSED));
    this.waveView.getWaveCanvas().setActionMap(getActionMap());
    // The yellow and blue layers get track 0's gain and pan envelope point lists. The red and
    // green layers are later pointed at the selected or newly added effect's envelopes.
    this.waveView.getYellowEnvelope().setPoints(this.player.getTrack(0).gainEnvelope);
    this.waveView.getBlueEnvelope().setPoints(this.player.getTrack(0).panEnvelope);
    
    this.model.getZoomButtons().addZoomListener(this);
    this.model.getTransportButtons().addTransportListener(this);
    // Playback indicator view events go to the main frame, not to this panel.
    this.model.getPlaybackIndicator().addViewListener(RampFunction.mainFrame);
    this.model.getViewModeButtons().addToolListener(this);
    this.model.getViewModeButtons().resetTools();
    
    // Rewind and fast-forward work while the button is held. mousePressed switches the mixer mode
    // on and mouseReleased switches it off; their action events fall into an empty branch.
    this.model.getTransportButtons().getFastForwardButton().addMouseListener(this);
    this.model.getTransportButtons().getRewindButton().addMouseListener(this);
    
    this.model.refreshLayout();
    this.model.addMenu("File");
    
    this.toolbar = new MainMenuBar3();
    // Fills the recent-file items and registers this panel as their listener. actionPerformed
    // recognizes them in its final loop.
    this.toolbar.setRecentFiles(preferences, this);
    this.toolbar.addListeners(RampFunction.mainFrame, this);
    this.zoom = 255;
  }
  
  /**
   * Resets the inherited state first, then the mixer and the control panel, and finally clears the
   * editor.
   */
  @Override
  public final void reset()
  {
    super.reset();
    this.player.reset();
    this.controlPanel.reset();
    this.waveView.clearEditor();
  }
  
  public final MainMenuBar3 getToolbar()
  {
    return this.toolbar;
  }
  
  public final TrackMixer getPlayer()
  {
    return this.player;
  }
  
  public final WaveEditorDialog getWaveView()
  {
    return this.waveView;
  }
  
  public final MixerDialog2 getControlPanel()
  {
    return this.controlPanel;
  }
  
  /**
   * True while the mixer is mixing. canClose negates the same test so the panel cannot close
   * during a mixdown.
   */
  public final boolean isRendering()
  {
    return this.player.isMixing();
  }
  
  @Override
  public final boolean canClose()
  {
    return !this.player.isMixing();
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    if (event.getSource() == this.toolbar.getOpenItem())
    {
      // openWaveFile's returned wave is not used here; the editor's selected wave is read again
      // where it is needed.
      openWaveFile();
      return;
    }
    if (event.getSource() == this.toolbar.getCloseItem())
    {
      closeWave();
      return;
    }
    if (event.getSource() == this.toolbar.getSaveAsItem())
    {
      // Writes the edited wave through the mixer. If a wave with a file is still selected
      // afterwards, its file becomes the newest recent file and its folder the export directory.
      this.waveView.replaceWave(this.player, this.preferences);
      if ((this.waveView.getSelectedWave() != null) && (this.waveView.getSelectedWave().getWaveFile() != null))
      {
        File file = new File(this.waveView.getSelectedWave().getWaveFile().getFileName());
        this.preferences.addRecentSong(file);
        this.preferences.exportDir = file.getParent();
        this.toolbar.setRecentFiles(this.preferences, this);
        // The window title is a fixed prefix followed by the saved file's name. The recent-file
        // and open paths build it the same way.
        String str = "Orinj - " + file.getName();
        RampFunction.mainFrame.setTitle(str);
      }
    }
    else if (event.getSource() == this.toolbar.getZoomInHorizontallyItem())
    {
      zoomIn();
    }
    else if (event.getSource() == this.toolbar.getZoomOutHorizontallyItem())
    {
      zoomOut();
    }
    else if (event.getSource() == this.toolbar.getZoomOutFullyItem())
    {
      zoomOutToFit();
    }
    else if (event.getSource() == this.toolbar.getZoomIntoSelectionItem())
    {
      // The zoom-into-selection item calls zoomInByKey, and the left-end and right-end items call
      // zoomInByMouse and zoomInByButton. These three helpers differ only in the mode number
      // passed to waveView.zoom.
      zoomInByKey();
    }
    else if (event.getSource() == this.toolbar.getZoomToLeftEndItem())
    {
      zoomInByMouse();
    }
    else if (event.getSource() == this.toolbar.getZoomToRightEndItem())
    {
      zoomInByButton();
    }
    else if (event.getSource() == this.toolbar.getMarkerPropertiesItem())
    {
      this.waveView.getTimeline().editSelectedMarker();
    }
    else if (event.getSource() == this.toolbar.getUndoItem())
    {
      // Undo is followed by stop(), so the model's selection start, end and length reflect
      // whatever the undone step restored.
      RampFunction.undoManager.undo();
      stop();
    }
    else if (event.getSource() == this.toolbar.getCutItem())
    {
      // writeSelection reports success. Only on success are the zoom-to-selection buttons and the
      // selection menu items disabled.
      if (this.waveView.writeSelection(this.player))
      {
        this.model.getZoomButtons().setSelectionButtonsEnabled(false);
        this.toolbar.setSelectionItemsEnabled(false);
      }
    }
    else if (event.getSource() == this.toolbar.getStopItem())
    {
      stopPlayback();
    }
    else if (event.getSource() == this.toolbar.getPlayItem())
    {
      playFromStart();
    }
    else if (event.getSource() == this.toolbar.getPauseItem())
    {
      pausePlayback();
    }
    else if (event.getSource() == this.toolbar.getPlayScreenItem())
    {
      playToViewEnd();
    }
    else if (event.getSource() == this.toolbar.getPlayLoopItem())
    {
      playFromSelection();
    }
    else if (event.getSource() == this.toolbar.getRewindToStartItem())
    {
      rewind();
    }
    else if (event.getSource() == this.toolbar.getFastForwardToEndItem())
    {
      skipToEnd();
    }
    else if (event.getSource() == this.toolbar.getOutputDeviceItem())
    {
      chooseOutputDevice();
    }
    else if (event.getSource() == this.toolbar.getAddMarkerItem())
    {
      this.waveView.getTimeline().addMarker();
    }
    else if (event.getSource() == this.toolbar.getRemoveMarkerItem())
    {
      this.waveView.getTimeline().removeSelectedMarker();
    }
    else if (event.getSource() == this.toolbar.getMarkersItem())
    {
      this.waveView.getTimeline().editMarkers();
    }
    else if (event.getSource() == this.toolbar.getTempoTimeSignatureItem())
    {
      this.waveView.editTempoSignature();
    }
    else if (event.getSource() == this.toolbar.getSelectItem())
    {
      // After loading, the Both, Left and Right radios are set to match the selected wave's
      // channel layout 0, 1 or 2. Any other layout leaves them as they were. The same block runs
      // wherever a wave becomes selected.
      this.waveView.openWaveFromFile(this.player, this, this.controlPanel.getControls());
      if (this.waveView.getSelectedWave() != null) {
        if (this.waveView.getSelectedWave().getChannelLayout() == 0)
        {
          this.controlPanel.getControls().getBothRadio().setSelected(true);
          this.controlPanel.getControls().getLeftRadio().setSelected(false);
          this.controlPanel.getControls().getRightRadio().setSelected(false);
        }
        else if (this.waveView.getSelectedWave().getChannelLayout() == 1)
        {
          this.controlPanel.getControls().getBothRadio().setSelected(false);
          this.controlPanel.getControls().getLeftRadio().setSelected(true);
          this.controlPanel.getControls().getRightRadio().setSelected(false);
        }
        else if (this.waveView.getSelectedWave().getChannelLayout() == 2)
        {
          this.controlPanel.getControls().getBothRadio().setSelected(false);
          this.controlPanel.getControls().getLeftRadio().setSelected(false);
          this.controlPanel.getControls().getRightRadio().setSelected(true);
        }
      }
      // stop() then publishes the new wave's start, end and length to the model.
      stop();
    }
    else if (event.getSource() == this.toolbar.getWaveFileItem())
    {
      // The effect dialog, options, statistics and edit commands here all delegate to the editor.
      // Those that change audio also get the mixer.
      this.waveView.openEffectDialog(this.preferences, this.player);
    }
    else if (event.getSource() == this.toolbar.getWavePropertiesItem())
    {
      this.waveView.editSelectedMarkerOrEnvelope(this.player);
    }
    else if (event.getSource() == this.toolbar.getAudioFormatItem())
    {
      this.waveView.showWaveOptionsAndRun(this.player);
    }
    else if (event.getSource() == this.toolbar.getFrequencyContentItem())
    {
      this.waveView.showWaveStats();
    }
    else if (event.getSource() == this.toolbar.getPitchShiftItem())
    {
      // Pitch shift, stretch, reverse and split stereo each receive the mixer, this panel and the
      // effects list, so the editor can update the list after processing.
      this.waveView.pitchShiftWave(this.player, this, this.controlPanel.getControls().getEffectsList());
    }
    else if (event.getSource() == this.toolbar.getStretchItem())
    {
      this.waveView.stretchWave(this.player, this, this.controlPanel.getControls().getEffectsList());
    }
    else if (event.getSource() == this.toolbar.getReverseItem())
    {
      this.waveView.reverseWave(this.player, this, this.controlPanel.getControls().getEffectsList());
    }
    else if (event.getSource() == this.toolbar.getSplitStereoItem())
    {
      this.waveView.splitStereoWave(this.player, this, this.controlPanel.getControls().getEffectsList());
    }
    else if (event.getSource() == this.toolbar.getApplyEnvelopesItem())
    {
      if (this.waveView.getSelectedWave() == null)
      {
        // Without a wave there is nothing to render, so an error is shown and no undo step is
        // pushed.
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no waves", "Error", JOptionPane.ERROR_MESSAGE);
      }
      else
      {
        // The undo step holds the selected wave and track 0 as they stand before the mixdown
        // starts, so applying envelopes and effects can be undone.
        WaveUndoState undoState = new WaveUndoState();
        undoState.addItem(this.waveView.getSelectedWave());
        undoState.view = this.player.getTrack(0);
        Object[] undoSteps;
        (undoSteps = new Object[1])[0] = undoState;
        RampFunction.undoManager.push(undoSteps, "Undo Apply Envelopes And Effects");
        // The mixdown ends at the selected wave's end and is given the wave's own file name.
        this.player.setEndPosition(this.waveView.getSelectedWaveEnd());
        String str = new String(this.waveView.getSelectedWave().getWaveFile().getFileName());
        this.player.runMixdown(str, true, false, 0.0D, false, this.waveView);
        // A PlaybackRunnable starts on its own thread right after the mixdown request, so the
        // event thread returns at once.
        this.playbackThread = new Thread(new PlaybackRunnable(this));
        this.playbackThread.start();
      }
    }
    else if (event.getSource() == this.toolbar.getVolumeEnvelopesItem())
    {
      toggleVolumeEnvelopes();
    }
    else if (event.getSource() == this.toolbar.getPanEnvelopesItem())
    {
      togglePanEnvelopes();
    }
    else if (event.getSource() == this.toolbar.getDeleteEnvelopePointsItem())
    {
      this.waveView.deleteSelectedEnvelopePoints();
    }
    else if (event.getSource() == this.toolbar.getDelayItem())
    {
      // Every effect item follows one pattern. It creates the effect, adds it through addEffect
      // with an undo label, and opens its editor on the last index of track 0's list. It then
      // registers the editor in openDialogs and makes the editor the effect's listener. Without an
      // open wave it only shows an error.
      if (this.waveView.getSelectedWave() != null)
      {
        DelayEffect delay = new DelayEffect(true);
        addEffect(delay, delay, "Undo Add Delay");
        // The index is the list size minus one, which equals the index addEffect recorded before
        // adding. The final argument is true for new effects here and false when
        // editSelectedEffect reopens an existing one.
        DelayDialog delayDialog = new DelayDialog(delay, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        delayDialog.setLocationRelativeTo(this);
        delayDialog.setVisible(true);
        RampFunction.openDialogs.add(delayDialog);
        // setListener links the effect back to its editor. editSelectedEffect searches openDialogs
        // so it does not open a second editor for the same effect.
        delay.setListener(delayDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else if (event.getSource() == this.toolbar.getChorusItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        Chorus chorus = new Chorus(true);
        addEffect(chorus, chorus, "Undo Add Chorus");
        ChorusDialog chorusDialog = new ChorusDialog(chorus, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        chorusDialog.setLocationRelativeTo(this);
        chorusDialog.setVisible(true);
        RampFunction.openDialogs.add(chorusDialog);
        chorus.setListener(chorusDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else if (event.getSource() == this.toolbar.getBassChorusItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        BassChorus bassChorus = new BassChorus(true);
        addEffect(bassChorus, bassChorus, "Undo Add Bass Chorus");
        // The bass chorus, both equalizers and the notch filter also receive the mixer's sample
        // rate; the other effect editors do not.
        BassChorusDialog bassChorusDialog = new BassChorusDialog(bassChorus, this.waveView.getSelectedWave().getTrackName(), this.player.getFormat().getSampleRate(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        bassChorusDialog.setLocationRelativeTo(this);
        bassChorusDialog.setVisible(true);
        RampFunction.openDialogs.add(bassChorusDialog);
        bassChorus.setListener(bassChorusDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else if (event.getSource() == this.toolbar.getEchoItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        EchoEffect echo = new EchoEffect(true);
        addEffect(echo, echo, "Undo Add Echo");
        EchoDialog echoDialog = new EchoDialog(echo, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        echoDialog.setLocationRelativeTo(this);
        echoDialog.setVisible(true);
        RampFunction.openDialogs.add(echoDialog);
        echo.setListener(echoDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else if (event.getSource() == this.toolbar.getBouncingEchoItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        BouncingEchoEffect bouncingEcho = new BouncingEchoEffect(true);
        addEffect(bouncingEcho, bouncingEcho, "Undo Add Bouncing Echo");
        BouncingEchoDialog bouncingEchoDialog = new BouncingEchoDialog(bouncingEcho, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        bouncingEchoDialog.setLocationRelativeTo(this);
        bouncingEchoDialog.setVisible(true);
        RampFunction.openDialogs.add(bouncingEchoDialog);
        bouncingEcho.setListener(bouncingEchoDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else if (event.getSource() == this.toolbar.getSimpleReverbItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        SimpleReverb simpleReverb = new SimpleReverb(true);
        addEffect(simpleReverb, simpleReverb, "Undo Add Simple Reverb");
        ReverbWindow simpleReverbDialog = new ReverbWindow(simpleReverb, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        simpleReverbDialog.setLocationRelativeTo(this);
        simpleReverbDialog.setVisible(true);
        RampFunction.openDialogs.add(simpleReverbDialog);
        simpleReverb.setListener(simpleReverbDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else if (event.getSource() == this.toolbar.getReverbItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        ReverbEffect reverb = new ReverbEffect(true);
        addEffect(reverb, reverb, "Undo Add Reverb");
        ReverbDialog reverbDialog = new ReverbDialog(reverb, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        reverbDialog.setLocationRelativeTo(this);
        reverbDialog.setVisible(true);
        RampFunction.openDialogs.add(reverbDialog);
        reverb.setListener(reverbDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else if (event.getSource() == this.toolbar.getGraphicEqualizerItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        GraphicEqualizer graphicEq = new GraphicEqualizer(true);
        addEffect(graphicEq, graphicEq, "Undo Add Graphic Equalizer");
        EqualizerFrame graphicEqDialog = new EqualizerFrame(graphicEq, this.waveView.getSelectedWave().getTrackName(), this.player.getFormat().getSampleRate(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        graphicEqDialog.setLocationRelativeTo(this);
        graphicEqDialog.setVisible(true);
        RampFunction.openDialogs.add(graphicEqDialog);
        graphicEq.setListener(graphicEqDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else if (event.getSource() == this.toolbar.getParametricEqualizerItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        ParametricEqualizer parametricEq = new ParametricEqualizer(true);
        addEffect(parametricEq, parametricEq, "Undo Add Parametric Equalizer");
        EqualizerDialog parametricEqDialog = new EqualizerDialog(parametricEq, this.waveView.getSelectedWave().getTrackName(), this.player.getFormat().getSampleRate(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        parametricEqDialog.setLocationRelativeTo(this);
        parametricEqDialog.setVisible(true);
        RampFunction.openDialogs.add(parametricEqDialog);
        parametricEq.setListener(parametricEqDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else if (event.getSource() == this.toolbar.getNotchFilterItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        NotchFilter notchFilter = new NotchFilter(true);
        addEffect(notchFilter, notchFilter, "Undo Add Notch Filter");
        NotchFilterDialog notchFilterDialog = new NotchFilterDialog(notchFilter, this.waveView.getSelectedWave().getTrackName(), this.player.getFormat().getSampleRate(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        notchFilterDialog.setLocationRelativeTo(this);
        notchFilterDialog.setVisible(true);
        RampFunction.openDialogs.add(notchFilterDialog);
        notchFilter.setListener(notchFilterDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else if (event.getSource() == this.toolbar.getSimpleCompressorItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        SimpleCompressor simpleCompressor = new SimpleCompressor(true);
        addEffect(simpleCompressor, simpleCompressor, "Undo Add Simple Compressor");
        CompressorWindow2 simpleCompressorDialog = new CompressorWindow2(simpleCompressor, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        simpleCompressorDialog.setLocationRelativeTo(this);
        simpleCompressorDialog.setVisible(true);
        RampFunction.openDialogs.add(simpleCompressorDialog);
        simpleCompressor.setListener(simpleCompressorDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else if (event.getSource() == this.toolbar.getCompressorItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        Compressor compressor = new Compressor(true);
        addEffect(compressor, compressor, "Undo Add Compressor");
        CompressorDialog compressorDialog = new CompressorDialog(compressor, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        compressorDialog.setLocationRelativeTo(this);
        compressorDialog.setVisible(true);
        RampFunction.openDialogs.add(compressorDialog);
        compressor.setListener(compressorDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else if (event.getSource() == this.toolbar.getLimiterItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        Limiter limiter = new Limiter(true);
        addEffect(limiter, limiter, "Undo Add Limiter");
        LimiterEditor limiterDialog = new LimiterEditor(limiter, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        limiterDialog.setLocationRelativeTo(this);
        limiterDialog.setVisible(true);
        RampFunction.openDialogs.add(limiterDialog);
        limiter.setListener(limiterDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else if (event.getSource() == this.toolbar.getNoiseGateItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        NoiseGate noiseGate = new NoiseGate(true);
        addEffect(noiseGate, noiseGate, "Undo Add Noise Gate");
        NoiseGateDialog noiseGateDialog = new NoiseGateDialog(noiseGate, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        noiseGateDialog.setLocationRelativeTo(this);
        noiseGateDialog.setVisible(true);
        RampFunction.openDialogs.add(noiseGateDialog);
        noiseGate.setListener(noiseGateDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else if (event.getSource() == this.toolbar.getMoveUpItem())
    {
      moveEffectUp();
    }
    else if (event.getSource() == this.toolbar.getMoveDownItem())
    {
      moveEffectDown();
    }
    else if (event.getSource() == this.toolbar.getTimesItem())
    {
      // The index must lie inside track 0's effect list. getSelectedIndex returns -1 when nothing
      // is selected, which falls into the error branch.
      int i = this.controlPanel.getControls().getEffectsList().getSelectedIndex();
      if ((i < this.player.getTrack(0).effects.size()) && (i >= 0))
      {
        Effect effect = (Effect)this.player.getTrack(0).effects.get(i);
        // The times editor also receives the selected wave's end time in seconds.
        EffectTimesDialog timesDialog = new EffectTimesDialog(effect, this.waveView.getSelectedWaveEnd());
        timesDialog.setLocationRelativeTo(this);
        timesDialog.setVisible(true);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no effects", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else if (event.getSource() == this.toolbar.getChannelItem())
    {
      int j = this.controlPanel.getControls().getEffectsList().getSelectedIndex();
      if ((j < this.player.getTrack(0).effects.size()) && (j >= 0))
      {
        // The channel editor gets the selected effect object itself, so changes apply to the
        // effect in track 0.
        Effect effect = (Effect)this.player.getTrack(0).effects.get(j);
        ChannelDialog channelDialog = new ChannelDialog(effect);
        channelDialog.setLocationRelativeTo(this);
        channelDialog.setVisible(true);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no effects", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else if (event.getSource() == this.toolbar.getProcessItem())
    {
      // The checks run in order: an open wave, an enabled effects list, a non-empty selection, a
      // non-empty effect list. Each failure shows its own message, some over the main frame and
      // some over this panel.
      if (this.waveView.getSelectedWave() == null)
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      }
      else
      {
        JList effectsList = this.controlPanel.getControls().getEffectsList();
        if (!effectsList.isEnabled())
        {
          JOptionPane.showMessageDialog(this, "There are no effects to process", "Error", JOptionPane.ERROR_MESSAGE);
        }
        else if (effectsList.isSelectionEmpty())
        {
          JOptionPane.showMessageDialog(this, "Please make a selection first", "Error", JOptionPane.ERROR_MESSAGE);
        }
        else if (this.player.getTrack(0).effects.size() > 0)
        {
          int m = effectsList.getSelectedIndex();
          int n = m;
          // The first effect is processed without a question. For a later one, Yes or closing the
          // dialog keeps n equal to m; only No widens the range to start at 0. Example: selected
          // index 3 with No gives n=0 and m=3; with Yes, n=m=3.
          if (m > 0)
          {
            Object[] options = { "Yes", "No" };
            int choice;
            if ((choice = JOptionPane.showOptionDialog(this, "Do you want to process this as the first effect?  Click No to process all effects up to this one", "Process", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1])) == JOptionPane.NO_OPTION) {
              n = 0;
            }
          }
          // processEffect gets track 0's effect list, the range from n to m, the mixer, this
          // panel, preferences and the menu bar.
          this.waveView.processEffect(this.player.getTrack(0).effects, n, m, this.player, this, this, this.preferences, this.toolbar);
        }
        else
        {
          JOptionPane.showMessageDialog(this, "There are no effects", "Error", JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    else if (event.getSource() == this.toolbar.getModifyItem())
    {
      editSelectedEffect();
    }
    else if (event.getSource() == this.toolbar.getRemoveEffectItem())
    {
      removeSelectedEffect();
    }
    else if (event.getSource() == this.toolbar.getDryMixEnvelopesItem())
    {
      toggleDryMixEnvelopes();
    }
    else if (event.getSource() == this.toolbar.getWetMixEnvelopesItem())
    {
      toggleWetMixEnvelopes();
    }
    else if (event.getSource() == this.model.getZoomButtons().getZoomInHorButton())
    {
      zoomIn();
    }
    else if (event.getSource() == this.model.getZoomButtons().getZoomOutHorButton())
    {
      zoomOut();
    }
    else if ((event.getSource() == this.model.getZoomButtons().getZoomInVertButton()) || (event.getSource() == this.model.getZoomButtons().getZoomOutVertButton()))
    {
      // handled elsewhere
    }
    else if (event.getSource() == this.model.getZoomButtons().getZoomOutFullButton())
    {
      zoomOutToFit();
    }
    else if (event.getSource() == this.model.getZoomButtons().getZoomInHorToSelLButton())
    {
      zoomInByMouse();
    }
    else if (event.getSource() == this.model.getZoomButtons().getZoomInHorToSelButton())
    {
      zoomInByKey();
    }
    else if (event.getSource() == this.model.getZoomButtons().getZoomInHorToSelRButton())
    {
      zoomInByButton();
    }
    else if (event.getSource() == this.model.getTransportButtons().getStopButton())
    {
      stopPlayback();
    }
    else if (event.getSource() == this.model.getTransportButtons().getPlayButton())
    {
      playFromStart();
    }
    else if (event.getSource() == this.model.getTransportButtons().getPauseButton())
    {
      pausePlayback();
    }
    else if (event.getSource() == this.model.getTransportButtons().getPlayScreenButton())
    {
      playToViewEnd();
    }
    else if (event.getSource() == this.model.getTransportButtons().getPlayLoopButton())
    {
      playFromSelection();
    }
    else if (event.getSource() == this.model.getTransportButtons().getRewindEndButton())
    {
      rewind();
    }
    else if ((event.getSource() == this.model.getTransportButtons().getRewindButton()) || (event.getSource() == this.model.getTransportButtons().getFastForwardButton()))
    {
      // hold buttons are driven by mousePressed / mouseReleased
    }
    else if (event.getSource() == this.model.getTransportButtons().getFastForwardEndButton())
    {
      skipToEnd();
    }
    else if (event.getSource() == this.model.getTransportButtons().getRecordButton())
    {
      // no action in this editor
    }
    else if (event.getSource() == this.model.getViewModeButtons().getPointerButton())
    {
      // The Draw button applies envelope mode and the Select button applies pencil mode, so button
      // names and mode helpers do not pair by name.
      applyNormalMode();
    }
    else if (event.getSource() == this.model.getViewModeButtons().getDrawButton())
    {
      applyEnvelopeMode();
    }
    else if (event.getSource() == this.model.getViewModeButtons().getSelectButton())
    {
      applyPencilMode();
    }
    else if (event.getSource() == this.model.getViewModeButtons().getMoveButton())
    {
      applyScissorsMode();
    }
    else if (event.getSource() == this.controlPanel.getControls().getOutputButton())
    {
      // The control panel's output, modify, remove, move and envelope buttons call the same
      // helpers as their menu items.
      chooseOutputDevice();
    }
    else if (event.getSource() == this.controlPanel.getControls().getModifyButton())
    {
      editSelectedEffect();
    }
    else if (event.getSource() == this.controlPanel.getControls().getRemoveButton())
    {
      removeSelectedEffect();
    }
    else if (event.getSource() == this.controlPanel.getControls().getUpButton())
    {
      moveEffectUp();
    }
    else if (event.getSource() == this.controlPanel.getControls().getDownButton())
    {
      moveEffectDown();
    }
    else if (event.getSource() == this.controlPanel.getControls().getVolumeEnvButton())
    {
      toggleVolumeEnvelopes();
    }
    else if (event.getSource() == this.controlPanel.getControls().getPanEnvButton())
    {
      togglePanEnvelopes();
    }
    else if (event.getSource() == this.controlPanel.getControls().getDryEnvButton())
    {
      toggleDryMixEnvelopes();
    }
    else if (event.getSource() == this.controlPanel.getControls().getWetEnvButton())
    {
      toggleWetMixEnvelopes();
    }
    else if (event.getSource() == this.controlPanel.getControls().getBothRadio())
    {
      // The change is undoable only when the mode actually changes; the ChannelEdit records the
      // previous mode. The wave is re-rendered only when its own layout differs, so re-clicking
      // the current radio pushes no undo step and starts no render.
      if (this.controlPanel.getControls().getChannelMode() != 0)
      {
        ChannelEdit channelEdit = new ChannelEdit(this, this.controlPanel.getControls().getChannelMode());
        Object[] undoSteps;
        (undoSteps = new Object[1])[0] = channelEdit;
        RampFunction.undoManager.push(undoSteps, "Undo Channel");
      }
      this.controlPanel.getControls().setChannelMode((byte)0);
      if ((this.waveView.getSelectedWave() != null) && (this.waveView.getSelectedWave().getChannelLayout() != 0))
      {
        this.waveView.getSelectedWave().setChannelLayout((byte)0);
        this.waveView.getSelectedWave().startRendering();
      }
    }
    else if (event.getSource() == this.controlPanel.getControls().getLeftRadio())
    {
      if (this.controlPanel.getControls().getChannelMode() != 1)
      {
        ChannelEdit channelEdit = new ChannelEdit(this, this.controlPanel.getControls().getChannelMode());
        Object[] undoSteps;
        (undoSteps = new Object[1])[0] = channelEdit;
        RampFunction.undoManager.push(undoSteps, "Undo Channel");
      }
      this.controlPanel.getControls().setChannelMode((byte)1);
      if ((this.waveView.getSelectedWave() != null) && (this.waveView.getSelectedWave().getChannelLayout() != 1))
      {
        this.waveView.getSelectedWave().setChannelLayout((byte)1);
        this.waveView.getSelectedWave().startRendering();
      }
    }
    else if (event.getSource() == this.controlPanel.getControls().getRightRadio())
    {
      if (this.controlPanel.getControls().getChannelMode() != 2)
      {
        ChannelEdit channelEdit = new ChannelEdit(this, this.controlPanel.getControls().getChannelMode());
        Object[] undoSteps;
        (undoSteps = new Object[1])[0] = channelEdit;
        RampFunction.undoManager.push(undoSteps, "Undo Channel");
      }
      this.controlPanel.getControls().setChannelMode((byte)2);
      if ((this.waveView.getSelectedWave() != null) && (this.waveView.getSelectedWave().getChannelLayout() != 2))
      {
        this.waveView.getSelectedWave().setChannelLayout((byte)2);
        this.waveView.getSelectedWave().startRendering();
      }
    }
    else
    {
      // recent file menu entries
      for (int k = 0; k < this.preferences.recentSongNames.size(); k++) {
        // Recent-file items are matched by index, and the path comes from recentSongPaths at the
        // same index counted over recentSongNames, so the two lists must stay parallel. The method
        // returns after the first match.
        if ((this.toolbar.getRecentItem(k) != null) && (event.getSource() == this.toolbar.getRecentItem(k)))
        {
          File file = new File((String)this.preferences.recentSongPaths.get(k));
          // Open dialogs are disposed before the existence check, so even a missing file closes
          // them.
          RampFunction.disposeDialogs();
          if (!file.exists())
          {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "The specified file could not be found", "Error", JOptionPane.ERROR_MESSAGE);
            return;
          }
          // applySelectionToWave runs before the new wave is rendered, as in openWaveFile.
          this.waveView.applySelectionToWave();
          // The file is rendered with an empty vector, new empty point lists and the file's own
          // name as its label; openWaveFile uses the same arguments.
          TempoSettings.waveFileOps.renderWave(file, new Vector(0), 0.0F, 0.0F, new PointList(), new PointList(), false, file.getName(), true, false, (byte)1);
          if (this.waveView.getSelectedWave() != null) {
            if (this.waveView.getSelectedWave().getChannelLayout() == 0)
            {
              this.controlPanel.getControls().getBothRadio().setSelected(true);
              this.controlPanel.getControls().getLeftRadio().setSelected(false);
              this.controlPanel.getControls().getRightRadio().setSelected(false);
            }
            else if (this.waveView.getSelectedWave().getChannelLayout() == 1)
            {
              this.controlPanel.getControls().getBothRadio().setSelected(false);
              this.controlPanel.getControls().getLeftRadio().setSelected(true);
              this.controlPanel.getControls().getRightRadio().setSelected(false);
            }
            else if (this.waveView.getSelectedWave().getChannelLayout() == 2)
            {
              this.controlPanel.getControls().getBothRadio().setSelected(false);
              this.controlPanel.getControls().getLeftRadio().setSelected(false);
              this.controlPanel.getControls().getRightRadio().setSelected(true);
            }
          }
          // Opening a recent file sets projectDir, while Save As sets exportDir.
          this.preferences.projectDir = file.getParent();
          this.preferences.addRecentSong(file);
          this.toolbar.setRecentFiles(this.preferences, this);
          // Undo history is reset on every wave open, as in openWaveFile and closeWave.
          RampFunction.undoManager.reset();
          String str = "Orinj - " + file.getName();
          RampFunction.mainFrame.setTitle(str);
          // The panel is revalidated and repainted for the new wave, then stop() publishes its
          // start, end and length.
          revalidate();
          repaint();
          stop();
          return;
        }
      }
    }
  }
  
  @Override
  public final void valueChanged(ListSelectionEvent event)
  {
    if (event.getSource() == this.controlPanel.getControls().getEffectsList())
    {
      WaveEffectsPanel controls;
      JList effectsList = (controls = this.controlPanel.getControls()).getEffectsList();
      if (this.controlPanel.getControls().getEffectsList().isEnabled())
      {
        int i = effectsList.getSelectedIndex();
        // The effect is looked up in the active document's items vector. Indexes out of range,
        // including -1 for no selection, return without changing anything.
        Vector effects = Preferences.getActiveDocument().items;
        if (i >= effects.size()) {
          return;
        }
        if (i < 0) {
          return;
        }
        Effect effect = (Effect)effects.get(i);
        if (BaseEffect.FLAGS[effect.getKind()])
        {
          controls.getDryField().setEnabled(true);
          // Gains are shown as whole percentages, truncated toward zero: an input gain of 0.755
          // shows as 75, and 1.0 shows as 100.
          controls.getDryField().setText(Integer.toString((int)(effect.getInputGain() * 100.0F)));
          controls.getDrySlider().setEnabled(true);
          controls.getDrySlider().setValue((int)(effect.getInputGain() * 100.0F));
          controls.getWetField().setEnabled(true);
          controls.getWetField().setText(Integer.toString((int)(effect.getOutputGain() * 100.0F)));
          controls.getWetSlider().setEnabled(true);
          controls.getWetSlider().setValue((int)(effect.getOutputGain() * 100.0F));
          // In the dark look the labels turn white. On macOS or in the light look the label panels
          // get a white background instead.
          if ((!DisplayOptions.macOS) && (!ColorTheme.lightLook))
          {
            controls.getDryLabel().setForeground(Color.white);
            controls.getWetLabel().setForeground(Color.white);
          }
          else
          {
            controls.getDryPanel().setBackground(Color.white);
            controls.getWetPanel().setBackground(Color.white);
          }
          controls.getDryLabel().setEnabled(true);
          controls.getWetLabel().setEnabled(true);
          controls.getDryEnvButton().setEnabled(true);
          controls.getWetEnvButton().setEnabled(true);
        }
        else
        {
          controls.getDryField().setText("0");
          controls.getDryField().setEnabled(false);
          controls.getDrySlider().setValue(0);
          controls.getDrySlider().setEnabled(false);
          controls.getWetField().setText("100");
          controls.getWetField().setEnabled(false);
          controls.getWetSlider().setValue(100);
          controls.getWetSlider().setEnabled(false);
          controls.getDryLabel().setEnabled(false);
          controls.getWetLabel().setEnabled(false);
          // Only macOS and the light look color the panels, so only there are the panel
          // backgrounds set back to the theme background.
          if (DisplayOptions.macOS || ColorTheme.lightLook)
          {
            controls.getDryPanel().setBackground(ColorTheme.getBackground());
            controls.getWetPanel().setBackground(ColorTheme.getBackground());
          }
          controls.getDryEnvButton().setEnabled(false);
          controls.getWetEnvButton().setEnabled(false);
        }
        // The red and green layers always switch to the selected effect's input and reduction
        // envelopes, with their end times set to the selected wave's end.
        this.waveView.getRedEnvelope().setPoints(effect.getInputEnvelope());
        this.waveView.getGreenEnvelope().setPoints(effect.getReductionEnvelope());
        this.waveView.getRedEnvelope().getPoints().setEndTime(this.waveView.getSelectedWaveEnd());
        this.waveView.getGreenEnvelope().getPoints().setEndTime(this.waveView.getSelectedWaveEnd());
        // If the effect has no dry and wet controls, a visible red or green layer is toggled off,
        // which also updates its button color and menu check.
        if ((this.waveView.isRedEnvelopeVisible()) && (!BaseEffect.FLAGS[effect.getKind()])) {
          toggleDryMixEnvelopes();
        }
        if ((this.waveView.isGreenEnvelopeVisible()) && (!BaseEffect.FLAGS[effect.getKind()])) {
          toggleWetMixEnvelopes();
        }
        this.waveView.repaint();
      }
      else
      {
        controls.getDryField().setText("100");
        controls.getDryField().setEnabled(false);
        controls.getDrySlider().setValue(100);
        controls.getDrySlider().setEnabled(false);
        controls.getWetField().setText("100");
        controls.getWetField().setEnabled(false);
        controls.getWetSlider().setValue(100);
        controls.getWetSlider().setEnabled(false);
        controls.getDryLabel().setEnabled(false);
        controls.getWetLabel().setEnabled(false);
        if ((DisplayOptions.macOS) || (ColorTheme.lightLook))
        {
          controls.getDryPanel().setBackground(ColorTheme.getBackground());
          controls.getWetPanel().setBackground(ColorTheme.getBackground());
        }
        controls.getDryEnvButton().setEnabled(false);
        controls.getWetEnvButton().setEnabled(false);
      }
    }
  }
  
  private void playFromStart()
  {
    this.model.getPlaybackIndicator().disableAllViewButtons();
    this.model.getTransportButtons().setPlayingState(false, false);
    this.controlPanel.stopPlayback();
    this.toolbar.setTransportState(false, false);
    if ((this.waveView.getSelectedWave() != null) && (this.waveView.getSelectedWave().getWaveFile() != null)) {
      // setSource is skipped when there is no selected wave or file, which leaves the mixer's
      // previous source in place.
      this.player.setSource(this.waveView.getSelectedWave().getWaveFile(), 0);
    }
    this.waveView.startPlayback();
    if (!this.player.startPlayback(0.0D, false, false, false))
    {
      JOptionPane.showMessageDialog(this, "Error when attempting to play", "Error", JOptionPane.ERROR_MESSAGE);
      stopPlayback();
      return;
    }
    // The position timer is created only when none exists, ticking every 80 ms; the other play
    // modes use 100 ms. An existing timer keeps its period.
    if (refreshTimer == null)
    {
      refreshTimer = new Timer();
      refreshTimer.scheduleAtFixedRate(new WavePositionTimerTask(this), 0L, 80L);
    }
  }
  
  private void pausePlayback()
  {
    this.model.getTransportButtons().updateForMode();
    this.toolbar.updateTransportItems();
    this.player.pause();
  }
  
  final void stopPlayback()
  {
    if (refreshTimer != null)
    {
      refreshTimer.cancel();
      refreshTimer = null;
    }
    this.model.getPlaybackIndicator().enableAllExceptSingleTrack();
    this.model.getTransportButtons().setReadyState();
    this.toolbar.enableAllItems();
    this.player.stop();
    this.waveView.getPlayhead().setValue(this.player.getStartPosition());
    // Scrolls so the playhead sits up to 20 pixels inside the left edge. The left bound is clamped
    // at 0, so a playhead at pixel 15 scrolls to 0 and one at 300 to 280.
    Rectangle playheadRect = new Rectangle(Math.max(this.waveView.getPlayhead().getPixels() - 20, 0), 0, 1, 1);
    this.waveView.getWaveCanvas().scrollRectToVisible(playheadRect);
    this.controlPanel.resetControls();
    this.model.setPlayhead(this.player.getStartPosition());
    RampFunction.cpuMeter.setCpuUsage(0);
  }
  
  private void playToViewEnd()
  {
    this.model.getTransportButtons().setPlayingState(false, true);
    this.toolbar.setTransportState(false, true);
    Rectangle visibleRect;
    double d = ((visibleRect = this.waveView.getWaveCanvas().getVisibleRect()).x + visibleRect.width) / LayoutMetrics.pixelsPerSecond;
    if ((this.waveView.getSelectedWave() != null) && (this.waveView.getSelectedWave().getWaveFile() != null)) {
      this.player.setSource(this.waveView.getSelectedWave().getWaveFile(), 0);
    }
    if (!this.player.startPlayback(d, true, false, false))
    {
      JOptionPane.showMessageDialog(this, "Error when attempting to play", "Error", JOptionPane.ERROR_MESSAGE);
      stopPlayback();
      return;
    }
    this.model.getPlaybackIndicator().disableAllViewButtons();
    if (refreshTimer == null)
    {
      refreshTimer = new Timer();
      refreshTimer.scheduleAtFixedRate(new WavePositionTimerTask(this), 0L, 100L);
    }
  }
  
  private void playFromSelection()
  {
    this.model.getTransportButtons().setPlayingState(true, false);
    this.toolbar.setTransportState(true, false);
    this.player.setStartPosition(this.waveView.getSelectionStartSeconds());
    if ((this.waveView.getSelectedWave() != null) && (this.waveView.getSelectedWave().getWaveFile() != null)) {
      this.player.setSource(this.waveView.getSelectedWave().getWaveFile(), 0);
    }
    double d;
    if ((d = this.waveView.getSelectionEndSeconds()) <= this.waveView.getSelectionStartSeconds())
    {
      Rectangle visibleRect;
      d = ((visibleRect = this.waveView.getWaveCanvas().getVisibleRect()).x + visibleRect.width) / LayoutMetrics.pixelsPerSecond;
    }
    if (!this.player.startPlayback(d, true, true, false))
    {
      JOptionPane.showMessageDialog(this, "Error when attempting to play", "Error", JOptionPane.ERROR_MESSAGE);
      stopPlayback();
      return;
    }
    this.model.getPlaybackIndicator().disableAllViewButtons();
    if (refreshTimer == null)
    {
      refreshTimer = new Timer();
      refreshTimer.scheduleAtFixedRate(new WavePositionTimerTask(this), 0L, 100L);
    }
  }
  
  private void rewind()
  {
    double d = this.waveView.getSelectedWaveStart();
    this.player.resetPosition();
    this.player.setStartPosition(d);
    this.model.setPlayhead(d);
    this.waveView.moveToSelectionStart();
  }
  
  private void skipToEnd()
  {
    double d = this.waveView.getSelectedWaveEnd();
    if (this.player.isPlaying()) {
      d = Math.max(0.0D, d - 0.5D);
    }
    this.player.skipToEnd();
    this.player.setStartPosition(d);
    this.model.setPlayhead(d);
    this.waveView.jumpToWaveEnd(this.player.isPlaying());
  }
  
  public final void seekTo(long millis)
  {
    this.waveView.updatePlayPosition(millis);
    this.model.setPlayhead(millis / 1000.0D);
    RampFunction.cpuMeter.setCpuUsage(TrackMixer.getLoadPercent());
    this.controlPanel.playFrom(millis / 1000.0D, this.player);
  }
  
  private void zoomIn()
  {
    if (LayoutMetrics.pixelsPerSecond < 500000.0D)
    {
      LayoutMetrics.pixelsPerSecond *= 1.5D;
      if (LayoutMetrics.pixelsPerSecond >= 500000.0D)
      {
        LayoutMetrics.pixelsPerSecond = 500000.0D;
        this.model.getZoomButtons().getZoomInHorButton().setEnabled(false);
        this.model.getZoomButtons().getZoomInHorToSelLButton().setEnabled(false);
        this.model.getZoomButtons().getZoomInHorToSelButton().setEnabled(false);
        this.model.getZoomButtons().getZoomInHorToSelRButton().setEnabled(false);
        this.toolbar.getZoomInHorizontallyItem().setEnabled(false);
        this.toolbar.getZoomToLeftEndItem().setEnabled(false);
        this.toolbar.getZoomToRightEndItem().setEnabled(false);
        this.toolbar.getZoomIntoSelectionItem().setEnabled(false);
      }
      if (!this.model.getZoomButtons().getZoomOutHorButton().isEnabled())
      {
        this.model.getZoomButtons().getZoomOutHorButton().setEnabled(true);
        this.toolbar.getZoomOutHorizontallyItem().setEnabled(true);
      }
      this.waveView.zoom(true, 0);
      start();
    }
  }
  
  private void zoomOut()
  {
    if (LayoutMetrics.pixelsPerSecond > 1.0D)
    {
      LayoutMetrics.pixelsPerSecond /= 1.5D;
      if (LayoutMetrics.pixelsPerSecond <= 1.0D)
      {
        LayoutMetrics.pixelsPerSecond = 1.0D;
        this.model.getZoomButtons().getZoomOutHorButton().setEnabled(false);
        this.toolbar.getZoomOutHorizontallyItem().setEnabled(false);
      }
      if (!this.model.getZoomButtons().getZoomInHorButton().isEnabled())
      {
        this.model.getZoomButtons().getZoomInHorButton().setEnabled(true);
        this.toolbar.getZoomInHorizontallyItem().setEnabled(true);
        if (this.waveView.getSelectionStart() != this.waveView.getSelectionEnd())
        {
          this.model.getZoomButtons().getZoomInHorToSelLButton().setEnabled(true);
          this.model.getZoomButtons().getZoomInHorToSelButton().setEnabled(true);
          this.model.getZoomButtons().getZoomInHorToSelRButton().setEnabled(true);
          this.toolbar.getZoomToLeftEndItem().setEnabled(true);
          this.toolbar.getZoomIntoSelectionItem().setEnabled(true);
          this.toolbar.getZoomToRightEndItem().setEnabled(true);
        }
      }
      this.waveView.zoom(false, 0);
      start();
    }
  }
  
  private void zoomOutToFit()
  {
    int i = this.waveView.getSelectionEndPixels();
    Rectangle startRect = new Rectangle(0, 0, 1, 1);
    this.waveView.getWaveCanvas().scrollRectToVisible(startRect);
    Rectangle visibleRect = this.waveView.getWaveCanvas().getVisibleRect();
    boolean bool = false;
    // widen the view step by step until the end fits
    while ((LayoutMetrics.pixelsPerSecond > 1.0D) && (i > visibleRect.x + visibleRect.width))
    {
      visibleRect.width = ((int)(visibleRect.width * 1.5D));
      LayoutMetrics.pixelsPerSecond /= 1.5D;
      bool = true;
    }
    if (bool)
    {
      if (LayoutMetrics.pixelsPerSecond <= 1.0D)
      {
        LayoutMetrics.pixelsPerSecond = 1.0D;
        this.model.getZoomButtons().getZoomOutHorButton().setEnabled(false);
        this.toolbar.getZoomOutHorizontallyItem().setEnabled(false);
      }
      if (!this.model.getZoomButtons().getZoomInHorButton().isEnabled())
      {
        this.model.getZoomButtons().getZoomInHorButton().setEnabled(true);
        this.toolbar.getZoomInHorizontallyItem().setEnabled(true);
        if (this.waveView.getSelectionStart() != this.waveView.getSelectionEnd())
        {
          this.model.getZoomButtons().getZoomInHorToSelLButton().setEnabled(true);
          this.model.getZoomButtons().getZoomInHorToSelButton().setEnabled(true);
          this.model.getZoomButtons().getZoomInHorToSelRButton().setEnabled(true);
          this.toolbar.getZoomToLeftEndItem().setEnabled(true);
          this.toolbar.getZoomIntoSelectionItem().setEnabled(true);
          this.toolbar.getZoomToRightEndItem().setEnabled(true);
        }
      }
      // Mode 0 is passed, as in zoomOut, and start() republishes the visible times for the new
      // scale.
      this.waveView.zoom(false, 0);
      start();
    }
  }
  
  private void applyNormalMode()
  {
    this.waveView.setNormalMode();
    this.model.getViewModeButtons().restoreWithoutPointer();
  }
  
  private void applyPencilMode()
  {
    this.waveView.setPencilMode();
    this.model.getViewModeButtons().restoreWithoutSelect();
  }
  
  private void applyScissorsMode()
  {
    this.model.getViewModeButtons().restoreWithoutMove();
  }
  
  private void applyEnvelopeMode()
  {
    this.waveView.setEnvelopeMode();
    this.model.getViewModeButtons().restoreWithoutDraw();
  }
  
  @Override
  public final void mouseClicked(MouseEvent event)
  {
    this.waveView.getWaveCanvas().grabFocus();
    ValueBar playhead;
    if (event.getSource() == this.waveView.getWaveCanvas())
    {
      this.model.setPlayhead((playhead = this.waveView.getPlayhead()).value);
      this.player.setStartPosition((playhead = this.waveView.getPlayhead()).value);
    }
    else if (event.getSource() == this.waveView.getSelectedWave())
    {
      this.model.setPlayhead((playhead = this.waveView.getPlayhead()).value);
      this.player.setStartPosition((playhead = this.waveView.getPlayhead()).value);
    }
    else if (event.getSource() == this.controlPanel.getControls().getBothLabel())
    {
      // The same rule as the radios: an undo step only for a real mode change, and a render only
      // when the wave's layout differs.
      if (this.controlPanel.getControls().getChannelMode() != 0)
      {
        ChannelEdit channelEdit = new ChannelEdit(this, this.controlPanel.getControls().getChannelMode());
        Object[] undoSteps;
        (undoSteps = new Object[1])[0] = channelEdit;
        RampFunction.undoManager.push(undoSteps, "Undo Channel");
      }
      this.controlPanel.getControls().setChannelMode((byte)0);
      if ((this.waveView.getSelectedWave() != null) && (this.waveView.getSelectedWave().getChannelLayout() != 0))
      {
        this.waveView.getSelectedWave().setChannelLayout((byte)0);
        this.waveView.getSelectedWave().startRendering();
      }
    }
    else if (event.getSource() == this.controlPanel.getControls().getLeftLabel())
    {
      if (this.controlPanel.getControls().getChannelMode() != 1)
      {
        ChannelEdit channelEdit = new ChannelEdit(this, this.controlPanel.getControls().getChannelMode());
        Object[] undoSteps;
        (undoSteps = new Object[1])[0] = channelEdit;
        RampFunction.undoManager.push(undoSteps, "Undo Channel");
      }
      this.controlPanel.getControls().setChannelMode((byte)1);
      if ((this.waveView.getSelectedWave() != null) && (this.waveView.getSelectedWave().getChannelLayout() != 1))
      {
        this.waveView.getSelectedWave().setChannelLayout((byte)1);
        this.waveView.getSelectedWave().startRendering();
      }
    }
    else if (event.getSource() == this.controlPanel.getControls().getRightLabel())
    {
      if (this.controlPanel.getControls().getChannelMode() != 2)
      {
        ChannelEdit channelEdit = new ChannelEdit(this, this.controlPanel.getControls().getChannelMode());
        Object[] undoSteps;
        (undoSteps = new Object[1])[0] = channelEdit;
        RampFunction.undoManager.push(undoSteps, "Undo Channel");
      }
      this.controlPanel.getControls().setChannelMode((byte)2);
      if ((this.waveView.getSelectedWave() != null) && (this.waveView.getSelectedWave().getChannelLayout() != 2))
      {
        this.waveView.getSelectedWave().setChannelLayout((byte)2);
        this.waveView.getSelectedWave().startRendering();
      }
    }
  }
  
  @Override
  public final void mouseEntered(MouseEvent event) {}
  
  @Override
  public final void mouseExited(MouseEvent event) {}
  
  @Override
  public final void mousePressed(MouseEvent event)
  {
    if (event.getSource() == this.model.getTransportButtons().getFastForwardButton()) {
      this.player.setFastForward(true);
    } else if (event.getSource() == this.model.getTransportButtons().getRewindButton()) {
      this.player.setRewind(true);
    }
  }
  
  @Override
  public final void mouseReleased(MouseEvent event)
  {
    if (event.getSource() == this.model.getTransportButtons().getFastForwardButton())
    {
      this.player.setFastForward(false);
    }
    else if (event.getSource() == this.model.getTransportButtons().getRewindButton())
    {
      this.player.setRewind(false);
    }
    else if ((event.getSource() == this.waveView.getSelectedWave()) || (event.getSource() == this.waveView.getWaveCanvas()))
    {
      if (this.waveView.getSelectionStart() != this.waveView.getSelectionEnd())
      {
        this.model.getTransportButtons().setLoopEnabled(true);
        this.model.getZoomButtons().setSelectionButtonsEnabled(true);
        this.toolbar.setSelectionItemsEnabled(true);
        this.waveView.getWaveCanvas().grabFocus();
      }
      else
      {
        this.model.getTransportButtons().setLoopEnabled(false);
        this.model.getZoomButtons().setSelectionButtonsEnabled(false);
        this.toolbar.setSelectionItemsEnabled(false);
      }
      refreshState();
    }
  }
  
  @Override
  public final void componentMoved(ComponentEvent event)
  {
    Rectangle visibleRect = this.waveView.getWaveCanvas().getVisibleRect();
    // Only the canvas is registered for component events, so the source is cast to JLayeredPane.
    if ((JLayeredPane)event.getSource() == this.waveView.getWaveCanvas())
    {
      // Re-renders only when the view has moved more than one visible width away from the last
      // render offset. With offset 1000 and width 800, x 1900 triggers a render and x 1500 does
      // not; after a render, the offset becomes x.
      if (((visibleRect.getX() > this.offset.x + visibleRect.width ? 1 : 0) | (visibleRect.getX() < this.offset.x - visibleRect.width ? 1 : 0)) != 0)
      {
        this.waveView.getSelectedWave().startRendering();
        this.offset.x = ((int)visibleRect.getX());
      }
      TimeRuler topRuler = this.waveView.getTopRuler();
      topRuler.offset = (visibleRect.getX() / LayoutMetrics.pixelsPerSecond);
      this.waveView.getTopRuler().revalidate();
      this.waveView.getTopRuler().repaint();
      this.waveView.getTimeline().setOffset(visibleRect.getX() / LayoutMetrics.pixelsPerSecond);
      this.waveView.getTimeline().revalidate();
      this.waveView.getTimeline().repaint();
      TickMonitorPanel bottomRuler = this.waveView.getBottomRuler();
      bottomRuler.position = (visibleRect.getX() / LayoutMetrics.pixelsPerSecond);
      this.waveView.getBottomRuler().revalidate();
      this.waveView.getBottomRuler().repaint();
      start();
    }
  }
  
  @Override
  public final void componentResized(ComponentEvent event) {}
  
  @Override
  public final void componentShown(ComponentEvent event) {}
  
  @Override
  public final void componentHidden(ComponentEvent event) {}
  
  private void zoomInByMouse()
  {
    if (LayoutMetrics.pixelsPerSecond < 500000.0D)
    {
      LayoutMetrics.pixelsPerSecond *= 1.5D;
      if (LayoutMetrics.pixelsPerSecond >= 500000.0D)
      {
        LayoutMetrics.pixelsPerSecond = 500000.0D;
        this.model.getZoomButtons().getZoomInHorButton().setEnabled(false);
        this.model.getZoomButtons().getZoomInHorToSelLButton().setEnabled(false);
        this.model.getZoomButtons().getZoomInHorToSelButton().setEnabled(false);
        this.model.getZoomButtons().getZoomInHorToSelRButton().setEnabled(false);
        this.toolbar.getZoomInHorizontallyItem().setEnabled(false);
        this.toolbar.getZoomToLeftEndItem().setEnabled(false);
        this.toolbar.getZoomToRightEndItem().setEnabled(false);
        this.toolbar.getZoomIntoSelectionItem().setEnabled(false);
      }
      if (!this.model.getZoomButtons().getZoomOutHorButton().isEnabled())
      {
        this.model.getZoomButtons().getZoomOutHorButton().setEnabled(true);
        this.toolbar.getZoomOutHorizontallyItem().setEnabled(true);
      }
      this.waveView.zoom(true, 0);
      start();
    }
  }
  
  private void zoomInByKey()
  {
    if (LayoutMetrics.pixelsPerSecond < 500000.0D)
    {
      LayoutMetrics.pixelsPerSecond *= 1.5D;
      if (LayoutMetrics.pixelsPerSecond >= 500000.0D)
      {
        LayoutMetrics.pixelsPerSecond = 500000.0D;
        this.model.getZoomButtons().getZoomInHorButton().setEnabled(false);
        this.model.getZoomButtons().getZoomInHorToSelLButton().setEnabled(false);
        this.model.getZoomButtons().getZoomInHorToSelButton().setEnabled(false);
        this.model.getZoomButtons().getZoomInHorToSelRButton().setEnabled(false);
        this.toolbar.getZoomInHorizontallyItem().setEnabled(false);
        this.toolbar.getZoomToLeftEndItem().setEnabled(false);
        this.toolbar.getZoomToRightEndItem().setEnabled(false);
        this.toolbar.getZoomIntoSelectionItem().setEnabled(false);
      }
      if (!this.model.getZoomButtons().getZoomOutHorButton().isEnabled())
      {
        this.model.getZoomButtons().getZoomOutHorButton().setEnabled(true);
        this.toolbar.getZoomOutHorizontallyItem().setEnabled(true);
      }
      this.waveView.zoom(true, 1);
      start();
    }
  }
  
  private void zoomInByButton()
  {
    if (LayoutMetrics.pixelsPerSecond < 500000.0D)
    {
      LayoutMetrics.pixelsPerSecond *= 1.5D;
      if (LayoutMetrics.pixelsPerSecond >= 500000.0D)
      {
        LayoutMetrics.pixelsPerSecond = 500000.0D;
        this.model.getZoomButtons().getZoomInHorButton().setEnabled(false);
        this.model.getZoomButtons().getZoomInHorToSelLButton().setEnabled(false);
        this.model.getZoomButtons().getZoomInHorToSelButton().setEnabled(false);
        this.model.getZoomButtons().getZoomInHorToSelRButton().setEnabled(false);
        this.toolbar.getZoomInHorizontallyItem().setEnabled(false);
        this.toolbar.getZoomToLeftEndItem().setEnabled(false);
        this.toolbar.getZoomToRightEndItem().setEnabled(false);
        this.toolbar.getZoomIntoSelectionItem().setEnabled(false);
      }
      if (!this.model.getZoomButtons().getZoomOutHorButton().isEnabled())
      {
        this.model.getZoomButtons().getZoomOutHorButton().setEnabled(true);
        this.toolbar.getZoomOutHorizontallyItem().setEnabled(true);
      }
      this.waveView.zoom(true, 2);
      start();
    }
  }
  
  @Override
  public final boolean writeState(ObjectOutputStream out)
  {
    if (!this.player.saveObject(out)) {
      return false;
    }
    if (!super.writeState(out)) {
      return false;
    }
    if (!this.controlPanel.saveState(out)) {
      return false;
    }
    return this.waveView.saveState(out);
  }
  
  @Override
  public final boolean readState(ObjectInputStream in)
  {
    if (!this.player.restoreObject(in)) {
      return false;
    }
    if (!super.readState(in)) {
      return false;
    }
    if (!this.controlPanel.loadState(in)) {
      return false;
    }
    this.player.getFormat().getSampleRate();
    this.player.getFormat().getSampleSizeInBits();
    if (!this.waveView.loadState(in)) {
      return false;
    }
    // Mode 0 maps to pointer, 1 to pencil, 2 to scissors and 3 to envelope; any other value falls
    // back to pointer.
    switch (this.waveView.getEditMode().getValue())
    {
    case 0: 
      applyNormalMode();
      break;
    case 1: 
      applyPencilMode();
      break;
    case 2: 
      applyScissorsMode();
      break;
    case 3: 
      applyEnvelopeMode();
      break;
    default: 
      applyNormalMode();
    }
    // stop, start and refreshState publish the selection, view and range times read from the
    // restored editor.
    stop();
    start();
    refreshState();
    // A visible layer's button is peach. A hidden one uses the theme background on macOS or in the
    // light look, and gray-blue otherwise, as in the toggle helpers.
    if ((ColorTheme.lightLook) || (DisplayOptions.macOS))
    {
      if (this.waveView.isYellowEnvelopeVisible()) {
        this.controlPanel.getControls().getVolumeEnvButton().setBackground(ColorTheme.getPeach());
      } else {
        this.controlPanel.getControls().getVolumeEnvButton().setBackground(ColorTheme.getBackground());
      }
      if (this.waveView.isBlueEnvelopeVisible()) {
        this.controlPanel.getControls().getPanEnvButton().setBackground(ColorTheme.getPeach());
      } else {
        this.controlPanel.getControls().getPanEnvButton().setBackground(ColorTheme.getBackground());
      }
      if (this.waveView.isRedEnvelopeVisible()) {
        this.controlPanel.getControls().getDryEnvButton().setBackground(ColorTheme.getPeach());
      } else {
        this.controlPanel.getControls().getDryEnvButton().setBackground(ColorTheme.getBackground());
      }
      if (this.waveView.isGreenEnvelopeVisible()) {
        this.controlPanel.getControls().getWetEnvButton().setBackground(ColorTheme.getPeach());
      } else {
        this.controlPanel.getControls().getWetEnvButton().setBackground(ColorTheme.getBackground());
      }
    }
    else
    {
      if (this.waveView.isYellowEnvelopeVisible()) {
        this.controlPanel.getControls().getVolumeEnvButton().setBackground(ColorTheme.getPeach());
      } else {
        this.controlPanel.getControls().getVolumeEnvButton().setBackground(ColorTheme.getGrayBlue());
      }
      if (this.waveView.isBlueEnvelopeVisible()) {
        this.controlPanel.getControls().getPanEnvButton().setBackground(ColorTheme.getPeach());
      } else {
        this.controlPanel.getControls().getPanEnvButton().setBackground(ColorTheme.getGrayBlue());
      }
      if (this.waveView.isRedEnvelopeVisible()) {
        this.controlPanel.getControls().getDryEnvButton().setBackground(ColorTheme.getPeach());
      } else {
        this.controlPanel.getControls().getDryEnvButton().setBackground(ColorTheme.getGrayBlue());
      }
      if (this.waveView.isGreenEnvelopeVisible()) {
        this.controlPanel.getControls().getWetEnvButton().setBackground(ColorTheme.getPeach());
      } else {
        this.controlPanel.getControls().getWetEnvButton().setBackground(ColorTheme.getGrayBlue());
      }
    }
    // stop() runs once more so the selection times are published after all the restoring work.
    stop();
    return true;
  }
  
  @Override
  public final boolean isScrollable()
  {
    if (!super.isScrollable()) {
      return false;
    }
    if (!this.player.validateTracks()) {
      return false;
    }
    return true;
  }
  
  @Override
  public final boolean isZoomable()
  {
    if (!super.isZoomable()) {
      return false;
    }
    if (!this.player.validateInputs()) {
      return false;
    }
    return true;
  }
  
  @Override
  public final void start()
  {
    Rectangle visibleRect = this.waveView.getWaveCanvas().getVisibleRect();
    this.model.setVisibleStartMs((long)(visibleRect.getX() * 1000.0D / LayoutMetrics.pixelsPerSecond));
    this.model.setVisibleEndMs((long)((visibleRect.getX() + visibleRect.width) * 1000.0D / LayoutMetrics.pixelsPerSecond));
    this.model.setVisibleLengthMs((long)(visibleRect.width * 1000.0D / LayoutMetrics.pixelsPerSecond));
  }
  
  @Override
  public final void stop()
  {
    this.model.setSelectionStartMs((long)(this.waveView.getSelectedWaveStart() * 1000.0D));
    this.model.setSelectionEndMs((long)(this.waveView.getSelectedWaveEnd() * 1000.0D));
    this.model.setSelectionLengthMs((long)((this.waveView.getSelectedWaveEnd() - this.waveView.getSelectedWaveStart()) * 1000.0D));
  }
  
  public final void refreshState()
  {
    this.model.setRangeStartMs((long)(this.waveView.getSelectionStartSeconds() * 1000.0D));
    this.model.setRangeEndMs((long)(this.waveView.getSelectionEndSeconds() * 1000.0D));
    this.model.setRangeLengthMs((long)((this.waveView.getSelectionEndSeconds() - this.waveView.getSelectionStartSeconds()) * 1000.0D));
  }
  
  private WaveView openWaveFile()
  {
    RampFunction.disposeDialogs();
    File projectDir = new File(this.preferences.projectDir);
    JFileChooser chooser;
    (chooser = new JFileChooser(projectDir)).addChoosableFileFilter(new AudioFileFilter());
    if (chooser.showOpenDialog(RampFunction.mainFrame) == JFileChooser.APPROVE_OPTION)
    {
      File selectedFile = chooser.getSelectedFile();
      this.waveView.applySelectionToWave();
      AudioFileFormat fileFormat;
      try
      {
        if (((fileFormat = AudioSystem.getAudioFileFormat(selectedFile)).getType() != AudioFileFormat.Type.WAVE) || ((fileFormat.getFormat().getEncoding() != AudioFormat.Encoding.PCM_SIGNED) && (fileFormat.getFormat().getEncoding() != AudioFormat.Encoding.PCM_UNSIGNED)))
        {
          WaveView importedWave;
          if (!(importedWave = new WaveView((byte)1)).importAudio(selectedFile, -1.0F, -1))
          {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot open wave file.", "Error", JOptionPane.ERROR_MESSAGE);
            return null;
          }
          selectedFile = new File(importedWave.getWaveFile().getFileName());
        }
      }
      catch (IOException e)
      {
        // A read error or an unsupported file ends the open without a message.
        return null;
      }
      catch (UnsupportedAudioFileException e)
      {
        return null;
      }
      // From here the open follows the same steps as the recent-file branch of actionPerformed,
      // with selectedFile as the file.
      File waveFile = new File(selectedFile.getPath());
      TempoSettings.waveFileOps.renderWave(waveFile, new Vector(0), 0.0F, 0.0F, new PointList(), new PointList(), false, selectedFile.getName(), true, false, (byte)1);
      if (this.waveView.getSelectedWave() != null) {
        if (this.waveView.getSelectedWave().getChannelLayout() == 0)
        {
          this.controlPanel.getControls().getBothRadio().setSelected(true);
          this.controlPanel.getControls().getLeftRadio().setSelected(false);
          this.controlPanel.getControls().getRightRadio().setSelected(false);
        }
        else if (this.waveView.getSelectedWave().getChannelLayout() == 1)
        {
          this.controlPanel.getControls().getBothRadio().setSelected(false);
          this.controlPanel.getControls().getLeftRadio().setSelected(true);
          this.controlPanel.getControls().getRightRadio().setSelected(false);
        }
        else if (this.waveView.getSelectedWave().getChannelLayout() == 2)
        {
          this.controlPanel.getControls().getBothRadio().setSelected(false);
          this.controlPanel.getControls().getLeftRadio().setSelected(false);
          this.controlPanel.getControls().getRightRadio().setSelected(true);
        }
      }
      this.preferences.projectDir = selectedFile.getParent();
      this.preferences.addRecentSong(selectedFile);
      this.toolbar.setRecentFiles(this.preferences, this);
      RampFunction.undoManager.reset();
      String str = "Orinj - " + selectedFile.getName();
      RampFunction.mainFrame.setTitle(str);
      revalidate();
      repaint();
      stop();
      return this.waveView.getSelectedWave();
    }
    return null;
  }
  
  private void chooseOutputDevice()
  {
    if (TrackMixer.getOutputMixerCount() <= 0)
    {
      JOptionPane.showMessageDialog(this, "There are no available devices", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (this.waveView.getSelectedWave() == null)
    {
      JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (this.player.getOutputConfig() == null)
    {
      JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no available output devices", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    OutputDeviceDialog deviceDialog = new OutputDeviceDialog(TrackMixer.getOutputMixers(), this.player.getOutputConfig().mixerInfo, true);
    deviceDialog.setLocationRelativeTo(this.controlPanel.getControls());
    deviceDialog.setModal(true);
    deviceDialog.setVisible(true);
    if (deviceDialog.isConfirmed())
    {
      Object[] undoSteps;
      (undoSteps = new Object[2])[0] = this.player;
      undoSteps[1] = this.controlPanel.getControls();
      RampFunction.undoManager.push(undoSteps, "Undo Output Device");
      this.player.getOutputConfig().setMixerInfo(TrackMixer.getOutputMixer(deviceDialog.getSelectedIndex()));
      this.player.getOutputConfig().setDeviceIndex(deviceDialog.getSelectedIndex());
      // The device number shown is one-based: index 0 is shown as 1.
      this.controlPanel.getControls().setOutputNumber(deviceDialog.getSelectedIndex() + 1);
    }
  }
  
  private void addEffect(BaseEffect effect, BaseEffect trackEffect, String undoComment)
  {
    AddEffectEdit addEdit = new AddEffectEdit(this, (byte)0);
    addEdit.index = this.player.getTrack(0).effects.size();
    addEdit.before = this.waveView.getRedEnvelope().getPoints();
    addEdit.after = this.waveView.getGreenEnvelope().getPoints();
    Object[] undoSteps;
    (undoSteps = new Object[1])[0] = addEdit;
    RampFunction.undoManager.push(undoSteps, undoComment);
    // With a selection, the effect spans it in seconds, ordered so either drag direction works:
    // pixels 300 and 100 at 100 pixels per second give 1.0 to 3.0.
    if (this.waveView.getSelectionStart() != this.waveView.getSelectionEnd())
    {
      double d1 = this.waveView.getSelectionStart() / LayoutMetrics.pixelsPerSecond;
      double d2 = this.waveView.getSelectionEnd() / LayoutMetrics.pixelsPerSecond;
      effect.setStartTime(Math.min(d1, d2));
      effect.setEndTime(Math.max(d1, d2));
    }
    // The channel mode copies the wave's layout 0, 1 or 2; any other layout leaves the effect's
    // own default.
    if (this.waveView.getSelectedWave().getChannelLayout() == 0) {
      effect.setChannelMode((byte)0);
    } else if (this.waveView.getSelectedWave().getChannelLayout() == 1) {
      effect.setChannelMode((byte)1);
    } else if (this.waveView.getSelectedWave().getChannelLayout() == 2) {
      effect.setChannelMode((byte)2);
    }
    double d3 = this.waveView.getSelectedWaveEnd();
    effect.getInputEnvelope().setEndTime(d3);
    effect.getReductionEnvelope().setEndTime(d3);
    // The first parameter is configured and the second is added to the mixer; every caller passes
    // the same object for both.
    this.player.addEffect(trackEffect, 0);
    this.controlPanel.getControls().setEffects(this.player.getTrack(0).effects);
    this.waveView.getRedEnvelope().setPoints(effect.getInputEnvelope());
    this.waveView.getGreenEnvelope().setPoints(effect.getReductionEnvelope());
  }
  
  private void editSelectedEffect()
  {
    if (this.waveView.getSelectedWave() == null)
    {
      JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    JList effectsList;
    if ((effectsList = this.controlPanel.getControls().getEffectsList()).isSelectionEmpty())
    {
      JOptionPane.showMessageDialog(this, "Please make a selection first", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (this.player.getTrack(0).effects.size() <= 0)
    {
      JOptionPane.showMessageDialog(this, "There are no effects", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    int i = effectsList.getSelectedIndex();
    BaseEffect effect = (BaseEffect)this.player.getTrack(0).effects.get(i);
    Vector openDialogs = RampFunction.openDialogs;
    // an editor for this effect is already open
    for (int j = 0; j < openDialogs.size(); j++) {
      // Only dialogs whose direct superclass is TrackedDialog are compared, and the effect is
      // matched by identity.
      if ((((JDialog)openDialogs.get(j)).getClass().getSuperclass() == TrackedDialog.class) && (effect == ((TrackedDialog)openDialogs.get(j)).getEffect())) {
        return;
      }
    }
    String str = this.waveView.getSelectedWave().getTrackName();
    if (effect.getKind() == 0)
    {
      DelayDialog delayDialog = new DelayDialog((DelayEffect)effect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      delayDialog.setLocationRelativeTo(this);
      delayDialog.setVisible(true);
      RampFunction.openDialogs.add(delayDialog);
      effect.setListener(delayDialog);
      return;
    }
    if (effect.getKind() == 1)
    {
      ChorusDialog chorusDialog = new ChorusDialog((Chorus)effect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      chorusDialog.setLocationRelativeTo(this);
      chorusDialog.setVisible(true);
      RampFunction.openDialogs.add(chorusDialog);
      effect.setListener(chorusDialog);
      return;
    }
    if (effect.getKind() == 3)
    {
      EchoDialog echoDialog = new EchoDialog((EchoEffect)effect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      echoDialog.setLocationRelativeTo(this);
      echoDialog.setVisible(true);
      RampFunction.openDialogs.add(echoDialog);
      effect.setListener(echoDialog);
      return;
    }
    if (effect.getKind() == 2)
    {
      BassChorusDialog bassChorusDialog = new BassChorusDialog((BassChorus)effect, str, this.player.getFormat().getSampleRate(), this.controlPanel.getControls().getEffectsList(), null, i, false);
      bassChorusDialog.setLocationRelativeTo(this);
      bassChorusDialog.setVisible(true);
      RampFunction.openDialogs.add(bassChorusDialog);
      effect.setListener(bassChorusDialog);
      return;
    }
    if (effect.getKind() == 9)
    {
      CompressorWindow2 simpleCompressorDialog = new CompressorWindow2((SimpleCompressor)effect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      simpleCompressorDialog.setLocationRelativeTo(this);
      simpleCompressorDialog.setVisible(true);
      RampFunction.openDialogs.add(simpleCompressorDialog);
      effect.setListener(simpleCompressorDialog);
      return;
    }
    if (effect.getKind() == 10)
    {
      CompressorDialog compressorDialog = new CompressorDialog((Compressor)effect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      compressorDialog.setLocationRelativeTo(this);
      compressorDialog.setVisible(true);
      RampFunction.openDialogs.add(compressorDialog);
      effect.setListener(compressorDialog);
      return;
    }
    if (effect.getKind() == 11)
    {
      LimiterEditor limiterDialog = new LimiterEditor((Limiter)effect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      limiterDialog.setLocationRelativeTo(this);
      limiterDialog.setVisible(true);
      RampFunction.openDialogs.add(limiterDialog);
      effect.setListener(limiterDialog);
      return;
    }
    if (effect.getKind() == 12)
    {
      NoiseGateDialog noiseGateDialog = new NoiseGateDialog((NoiseGate)effect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      noiseGateDialog.setLocationRelativeTo(this);
      noiseGateDialog.setVisible(true);
      RampFunction.openDialogs.add(noiseGateDialog);
      effect.setListener(noiseGateDialog);
      return;
    }
    if (effect.getKind() == 8)
    {
      NotchFilterDialog notchFilterDialog = new NotchFilterDialog((NotchFilter)effect, str, this.player.getFormat().getSampleRate(), this.controlPanel.getControls().getEffectsList(), null, i, false);
      notchFilterDialog.setLocationRelativeTo(this);
      notchFilterDialog.setVisible(true);
      RampFunction.openDialogs.add(notchFilterDialog);
      effect.setListener(notchFilterDialog);
      return;
    }
    if (effect.getKind() == 6)
    {
      EqualizerFrame graphicEqDialog = new EqualizerFrame((GraphicEqualizer)effect, str, this.player.getFormat().getSampleRate(), this.controlPanel.getControls().getEffectsList(), null, i, false);
      graphicEqDialog.setLocationRelativeTo(this);
      graphicEqDialog.setVisible(true);
      RampFunction.openDialogs.add(graphicEqDialog);
      effect.setListener(graphicEqDialog);
      return;
    }
    if (effect.getKind() == 7)
    {
      EqualizerDialog parametricEqDialog = new EqualizerDialog((ParametricEqualizer)effect, str, this.player.getFormat().getSampleRate(), this.controlPanel.getControls().getEffectsList(), null, i, false);
      parametricEqDialog.setLocationRelativeTo(this);
      parametricEqDialog.setVisible(true);
      RampFunction.openDialogs.add(parametricEqDialog);
      effect.setListener(parametricEqDialog);
      return;
    }
    if (effect.getKind() == 4)
    {
      ReverbWindow simpleReverbDialog = new ReverbWindow((SimpleReverb)effect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      simpleReverbDialog.setLocationRelativeTo(this);
      simpleReverbDialog.setVisible(true);
      RampFunction.openDialogs.add(simpleReverbDialog);
      effect.setListener(simpleReverbDialog);
      return;
    }
    if (effect.getKind() == 5)
    {
      ReverbDialog reverbDialog = new ReverbDialog((ReverbEffect)effect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      reverbDialog.setLocationRelativeTo(this);
      reverbDialog.setVisible(true);
      RampFunction.openDialogs.add(reverbDialog);
      effect.setListener(reverbDialog);
      return;
    }
    if (effect.getKind() == 13)
    {
      BouncingEchoDialog bouncingEchoDialog = new BouncingEchoDialog((BouncingEchoEffect)effect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      bouncingEchoDialog.setLocationRelativeTo(this);
      bouncingEchoDialog.setVisible(true);
      RampFunction.openDialogs.add(bouncingEchoDialog);
      effect.setListener(bouncingEchoDialog);
    }
  }
  
  private void removeSelectedEffect()
  {
    if (this.waveView.getSelectedWave() == null)
    {
      JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    JList effectsList;
    if ((effectsList = this.controlPanel.getControls().getEffectsList()).isSelectionEmpty()) {
      JOptionPane.showMessageDialog(this, "Please make a selection first", "Error", JOptionPane.ERROR_MESSAGE);
    } else if (this.player.getTrack(0).effects.size() <= 0) {
      JOptionPane.showMessageDialog(this, "There are no effects", "Error", JOptionPane.ERROR_MESSAGE);
    } else {
      removeEffectAt(effectsList.getSelectedIndex());
    }
  }
  
  private void removeEffectAt(int index)
  {
    Object[] undoSteps;
    (undoSteps = new Object[1])[0] = new RemoveEffectEdit(this, index, (BaseEffect)this.player.getTrack(0).effects.get(index));
    RampFunction.undoManager.push(undoSteps, "Undo Remove Effect");
    this.player.getTrack(0).effects.remove(index);
    this.controlPanel.getControls().setEffects(this.player.getTrack(0).effects);
  }
  
  private void moveEffectUp()
  {
    if (this.waveView.getSelectedWave() == null)
    {
      JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    JList effectsList;
    if ((effectsList = this.controlPanel.getControls().getEffectsList()).isSelectionEmpty())
    {
      JOptionPane.showMessageDialog(this, "Please make a selection first", "Error", JOptionPane.ERROR_MESSAGE);
    }
    else if (this.player.getTrack(0).effects.size() <= 0)
    {
      JOptionPane.showMessageDialog(this, "There are no effects", "Error", JOptionPane.ERROR_MESSAGE);
    }
    else
    {
      int i;
      if ((i = effectsList.getSelectedIndex()) <= 0) {
        return;
      }
      Object[] undoSteps;
      (undoSteps = new Object[1])[0] = new MoveUpEdit(this, i - 1);
      RampFunction.undoManager.push(undoSteps, "Undo Move Effect Up");
      swapEffectWithPrevious(i);
    }
  }
  
  public final void swapEffectWithPrevious(int index)
  {
    JList effectsList;
    String[] names = new String[(effectsList = this.controlPanel.getControls().getEffectsList()).getModel().getSize()];
    for (int i = 0; i < names.length; i++) {
      names[i] = ((String)effectsList.getModel().getElementAt(i));
    }
    String str = names[index];
    names[index] = names[(index - 1)];
    names[(index - 1)] = str;
    effectsList.setListData(names);
    effectsList.setSelectedIndex(index - 1);
    BaseEffect effect = (BaseEffect)this.player.getTrack(0).effects.get(index);
    this.player.getTrack(0).effects.set(index, this.player.getTrack(0).effects.get(index - 1));
    this.player.getTrack(0).effects.set(index - 1, effect);
  }
  
  private void moveEffectDown()
  {
    if (this.waveView.getSelectedWave() == null)
    {
      JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    JList effectsList;
    if ((effectsList = this.controlPanel.getControls().getEffectsList()).isSelectionEmpty())
    {
      JOptionPane.showMessageDialog(this, "Please make a selection first", "Error", JOptionPane.ERROR_MESSAGE);
    }
    else if (this.player.getTrack(0).effects.size() <= 0)
    {
      JOptionPane.showMessageDialog(this, "There are no effects", "Error", JOptionPane.ERROR_MESSAGE);
    }
    else
    {
      int i;
      if ((i = effectsList.getSelectedIndex()) >= effectsList.getModel().getSize() - 1) {
        return;
      }
      Object[] undoSteps;
      (undoSteps = new Object[1])[0] = new MoveDownEdit(this, i + 1);
      RampFunction.undoManager.push(undoSteps, "Undo Move Effect Down");
      swapEffectWithNext(i);
    }
  }
  
  public final void swapEffectWithNext(int index)
  {
    JList effectsList;
    String[] names = new String[(effectsList = this.controlPanel.getControls().getEffectsList()).getModel().getSize()];
    for (int i = 0; i < names.length; i++) {
      names[i] = ((String)effectsList.getModel().getElementAt(i));
    }
    String str = names[index];
    names[index] = names[(index + 1)];
    names[(index + 1)] = str;
    effectsList.setListData(names);
    effectsList.setSelectedIndex(index + 1);
    BaseEffect effect = (BaseEffect)this.player.getTrack(0).effects.get(index);
    this.player.getTrack(0).effects.set(index, this.player.getTrack(0).effects.get(index + 1));
    this.player.getTrack(0).effects.set(index + 1, effect);
  }
  
  public final boolean closeWave()
  {
    if (this.waveView.getSelectedWave() == null) {
      return false;
    }
    if (TempoSettings.fileNameProvider.acceptsName(this.waveView.getSelectedWave().getWaveFile().getFileName()))
    {
      JOptionPane.showMessageDialog(RampFunction.mainFrame, "This wave is used by the multitrack session and cannot be closed", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    RampFunction.disposeDialogs();
    if (this.waveView.closeWave(this.player, this.controlPanel))
    {
      RampFunction.undoManager.reset();
      if (this.waveView.getSelectedWave() != null)
      {
        if (this.waveView.getSelectedWave().getChannelLayout() == 0)
        {
          this.controlPanel.getControls().getBothRadio().setSelected(true);
          this.controlPanel.getControls().getLeftRadio().setSelected(false);
          this.controlPanel.getControls().getRightRadio().setSelected(false);
        }
        else if (this.waveView.getSelectedWave().getChannelLayout() == 1)
        {
          this.controlPanel.getControls().getBothRadio().setSelected(false);
          this.controlPanel.getControls().getLeftRadio().setSelected(true);
          this.controlPanel.getControls().getRightRadio().setSelected(false);
        }
        else if (this.waveView.getSelectedWave().getChannelLayout() == 2)
        {
          this.controlPanel.getControls().getBothRadio().setSelected(false);
          this.controlPanel.getControls().getLeftRadio().setSelected(false);
          this.controlPanel.getControls().getRightRadio().setSelected(true);
        }
        if (this.waveView.getSelectedWave().getWaveFile() != null)
        {
          File file = new File(this.waveView.getSelectedWave().getWaveFile().getFileName());
          String str = "Orinj - " + file.getName();
          RampFunction.mainFrame.setTitle(str);
        }
        else
        {
          RampFunction.mainFrame.setTitle("Orinj - Untitled");
        }
      }
      else
      {
        RampFunction.mainFrame.setTitle("Orinj - Untitled");
      }
      stop();
      return true;
    }
    return false;
  }
  
  private void toggleVolumeEnvelopes()
  {
    if (this.waveView.isBlueEnvelopeVisible()) {
      togglePanEnvelopes();
    }
    if (this.waveView.isRedEnvelopeVisible()) {
      toggleDryMixEnvelopes();
    }
    if (this.waveView.isGreenEnvelopeVisible()) {
      toggleWetMixEnvelopes();
    }
    this.waveView.toggleYellowEnvelope();
    this.waveView.getWaveCanvas().moveToFront(this.waveView.getPlayhead());
    // A shown layer is peach. A hidden one uses the theme background on macOS or in the light
    // look, and gray-blue otherwise.
    if ((ColorTheme.lightLook) || (DisplayOptions.macOS))
    {
      if (this.waveView.isYellowEnvelopeVisible()) {
        this.controlPanel.getControls().getVolumeEnvButton().setBackground(ColorTheme.getPeach());
      } else {
        this.controlPanel.getControls().getVolumeEnvButton().setBackground(ColorTheme.getBackground());
      }
    }
    else if (this.waveView.isYellowEnvelopeVisible()) {
      this.controlPanel.getControls().getVolumeEnvButton().setBackground(ColorTheme.getPeach());
    } else {
      this.controlPanel.getControls().getVolumeEnvButton().setBackground(ColorTheme.getGrayBlue());
    }
    this.toolbar.getVolumeEnvelopesItem().setState(this.waveView.isYellowEnvelopeVisible());
  }
  
  private void togglePanEnvelopes()
  {
    if (this.waveView.isYellowEnvelopeVisible()) {
      toggleVolumeEnvelopes();
    }
    if (this.waveView.isRedEnvelopeVisible()) {
      toggleDryMixEnvelopes();
    }
    if (this.waveView.isGreenEnvelopeVisible()) {
      toggleWetMixEnvelopes();
    }
    this.waveView.toggleBlueEnvelope();
    this.waveView.getWaveCanvas().moveToFront(this.waveView.getPlayhead());
    if ((ColorTheme.lightLook) || (DisplayOptions.macOS))
    {
      if (this.waveView.isBlueEnvelopeVisible()) {
        this.controlPanel.getControls().getPanEnvButton().setBackground(ColorTheme.getPeach());
      } else {
        this.controlPanel.getControls().getPanEnvButton().setBackground(ColorTheme.getBackground());
      }
    }
    else if (this.waveView.isBlueEnvelopeVisible()) {
      this.controlPanel.getControls().getPanEnvButton().setBackground(ColorTheme.getPeach());
    } else {
      this.controlPanel.getControls().getPanEnvButton().setBackground(ColorTheme.getGrayBlue());
    }
    this.toolbar.getPanEnvelopesItem().setState(this.waveView.isBlueEnvelopeVisible());
  }
  
  private void toggleDryMixEnvelopes()
  {
    if (this.waveView.isYellowEnvelopeVisible()) {
      toggleVolumeEnvelopes();
    }
    if (this.waveView.isBlueEnvelopeVisible()) {
      togglePanEnvelopes();
    }
    if (this.waveView.isGreenEnvelopeVisible()) {
      toggleWetMixEnvelopes();
    }
    this.waveView.toggleRedEnvelope();
    this.waveView.getWaveCanvas().moveToFront(this.waveView.getPlayhead());
    if ((ColorTheme.lightLook) || (DisplayOptions.macOS))
    {
      if (this.waveView.isRedEnvelopeVisible()) {
        this.controlPanel.getControls().getDryEnvButton().setBackground(ColorTheme.getPeach());
      } else {
        this.controlPanel.getControls().getDryEnvButton().setBackground(ColorTheme.getBackground());
      }
    }
    else if (this.waveView.isRedEnvelopeVisible()) {
      this.controlPanel.getControls().getDryEnvButton().setBackground(ColorTheme.getPeach());
    } else {
      this.controlPanel.getControls().getDryEnvButton().setBackground(ColorTheme.getGrayBlue());
    }
    this.toolbar.getDryMixEnvelopesItem().setState(this.waveView.isRedEnvelopeVisible());
  }
  
  private void toggleWetMixEnvelopes()
  {
    if (this.waveView.isYellowEnvelopeVisible()) {
      toggleVolumeEnvelopes();
    }
    if (this.waveView.isBlueEnvelopeVisible()) {
      togglePanEnvelopes();
    }
    if (this.waveView.isRedEnvelopeVisible()) {
      toggleDryMixEnvelopes();
    }
    this.waveView.toggleGreenEnvelope();
    this.waveView.getWaveCanvas().moveToFront(this.waveView.getPlayhead());
    if ((ColorTheme.lightLook) || (DisplayOptions.macOS))
    {
      if (this.waveView.isGreenEnvelopeVisible()) {
        this.controlPanel.getControls().getWetEnvButton().setBackground(ColorTheme.getPeach());
      } else {
        this.controlPanel.getControls().getWetEnvButton().setBackground(ColorTheme.getBackground());
      }
    }
    else if (this.waveView.isGreenEnvelopeVisible()) {
      this.controlPanel.getControls().getWetEnvButton().setBackground(ColorTheme.getPeach());
    } else {
      this.controlPanel.getControls().getWetEnvButton().setBackground(ColorTheme.getGrayBlue());
    }
    this.toolbar.getWetMixEnvelopesItem().setState(this.waveView.isGreenEnvelopeVisible());
  }
  
  public final void openDefaultWave()
  {
    File file = new File(TrackMixer.getActiveClip().getFileName());
    TempoSettings.waveFileOps.renderWave(file, null, 0.0F, 0.0F, null, null, false, file.getName(), true, true, (byte)1);
  }
}
