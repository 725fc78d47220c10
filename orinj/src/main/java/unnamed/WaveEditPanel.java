package unnamed;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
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
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class WaveEditPanel
  extends ScorePanel
  implements AppHost, Lifecycle, ActionListener, ComponentListener, MouseListener, ListSelectionListener
{
  MixerDialog2 controlPanel;
  
  WaveEditorDialog waveView;
  
  private MainMenuBar3 toolbar;
  
  TrackMixer player;
  private Thread playbackThread;
  
  public WaveEditPanel(Preferences preferences)
  {
    super(preferences);
    
    RightKeyAction localRightKeyAction = new RightKeyAction(this);
    LeftKeyAction localLeftKeyAction = new LeftKeyAction(this);
    ShiftRightKeyAction localShiftRightKeyAction = new ShiftRightKeyAction(this);
    ShiftLeftKeyAction localShiftLeftKeyAction = new ShiftLeftKeyAction(this);
    
    getInputMap(0).put(KeyStroke.getKeyStroke("RIGHT"), "pressed RIGHT");
    getActionMap().put("pressed RIGHT", localRightKeyAction);
    getInputMap(0).put(KeyStroke.getKeyStroke("LEFT"), "pressed LEFT");
    getActionMap().put("pressed LEFT", localLeftKeyAction);
    getInputMap(0).put(KeyStroke.getKeyStroke(39, 1), "shift pressed RIGHT");
    getActionMap().put("shift pressed RIGHT", localShiftRightKeyAction);
    getInputMap(0).put(KeyStroke.getKeyStroke(37, 1), "shift pressed LEFT");
    getActionMap().put("shift pressed LEFT", localShiftLeftKeyAction);
    
    this.player = new TrackMixer(1, this);
    this.player.apply(preferences.midiBufferCount, preferences.midiBufferSize, preferences.loopBufferCount, preferences.loopBufferSize, preferences.maxMidiBytes, preferences.maxLoopBytes);
    
    this.controlPanel = new MixerDialog2(this, this.player);
    this.controlPanel.getControls().addActionListener(this);
    this.controlPanel.getControls().addLabelMouseListener(this);
    this.controlPanel.getControls().addListSelectionListener(this);
    
    this.waveView = new WaveEditorDialog(this, preferences, this);
    this.waveView.getWaveCanvas().addComponentListener(this);
    this.waveView.getWaveCanvas().addMouseListener(this);
    this.waveView.getWaveCanvas().setInputMap(1, getInputMap(0));
    this.waveView.getWaveCanvas().setActionMap(getActionMap());
    this.waveView.getYellowEnvelope().setPoints(this.player.getTrack(0).gainEnvelope);
    this.waveView.getBlueEnvelope().setPoints(this.player.getTrack(0).panEnvelope);
    
    this.model.getZoomButtons().addZoomListener(this);
    this.model.getTransportButtons().addTransportListener(this);
    this.model.getPlaybackIndicator().addViewListener(RampFunction.mainFrame);
    this.model.getViewModeButtons().addToolListener(this);
    this.model.getViewModeButtons().resetTools();
    
    this.model.getTransportButtons().getFastForwardButton().addMouseListener(this);
    this.model.getTransportButtons().getRewindButton().addMouseListener(this);
    
    this.model.refreshLayout();
    this.model.addMenu("File");
    
    this.toolbar = new MainMenuBar3();
    this.toolbar.setRecentFiles(preferences, this);
    this.toolbar.addListeners(RampFunction.mainFrame, this);
    this.zoom = 255;
  }
  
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
      this.waveView.replaceWave(this.player, this.preferences);
      if ((this.waveView.getSelectedWave() != null) && (this.waveView.getSelectedWave().getWaveFile() != null))
      {
        File localFile = new File(this.waveView.getSelectedWave().getWaveFile().getFileName());
        this.preferences.addRecentSong(localFile);
        this.preferences.exportDir = localFile.getParent();
        this.toolbar.setRecentFiles(this.preferences, this);
        String str = "Orinj - " + localFile.getName();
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
      RampFunction.undoManager.undo();
      stop();
    }
    else if (event.getSource() == this.toolbar.getCutItem())
    {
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
      skipBack();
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
      stop();
    }
    else if (event.getSource() == this.toolbar.getWaveFileItem())
    {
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
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no waves", "Error", 0);
      }
      else
      {
        WaveUndoState localApplyEnvelopeEdit = new WaveUndoState();
        localApplyEnvelopeEdit.addItem(this.waveView.getSelectedWave());
        localApplyEnvelopeEdit.view = this.player.getTrack(0);
        Object[] arrayOfObject;
        (arrayOfObject = new Object[1])[0] = localApplyEnvelopeEdit;
        RampFunction.undoManager.push(arrayOfObject, "Undo Apply Envelopes And Effects");
        this.player.setEndPosition(this.waveView.getSelectedWaveEnd());
        String str = new String(this.waveView.getSelectedWave().getWaveFile().getFileName());
        this.player.runMixdown(str, true, false, 0.0D, false, this.waveView);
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
      if (this.waveView.getSelectedWave() != null)
      {
        DelayEffect localDelayEffect = new DelayEffect(true);
        addEffect(localDelayEffect, localDelayEffect, "Undo Add Delay");
        DelayDialog localDelayDialog = new DelayDialog(localDelayEffect, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        localDelayDialog.setLocationRelativeTo(this);
        localDelayDialog.setVisible(true);
        RampFunction.openDialogs.add(localDelayDialog);
        localDelayEffect.setListener(localDelayDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      }
    }
    else if (event.getSource() == this.toolbar.getChorusItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        Chorus localChorusEffect = new Chorus(true);
        addEffect(localChorusEffect, localChorusEffect, "Undo Add Chorus");
        ChorusDialog localChorusDialog = new ChorusDialog(localChorusEffect, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        localChorusDialog.setLocationRelativeTo(this);
        localChorusDialog.setVisible(true);
        RampFunction.openDialogs.add(localChorusDialog);
        localChorusEffect.setListener(localChorusDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      }
    }
    else if (event.getSource() == this.toolbar.getBassChorusItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        BassChorus localBassChorusEffect = new BassChorus(true);
        addEffect(localBassChorusEffect, localBassChorusEffect, "Undo Add Bass Chorus");
        BassChorusDialog localBassChorusDialog = new BassChorusDialog(localBassChorusEffect, this.waveView.getSelectedWave().getTrackName(), this.player.getFormat().getSampleRate(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        localBassChorusDialog.setLocationRelativeTo(this);
        localBassChorusDialog.setVisible(true);
        RampFunction.openDialogs.add(localBassChorusDialog);
        localBassChorusEffect.setListener(localBassChorusDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      }
    }
    else if (event.getSource() == this.toolbar.getEchoItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        EchoEffect localEchoEffect = new EchoEffect(true);
        addEffect(localEchoEffect, localEchoEffect, "Undo Add Echo");
        EchoDialog localEchoDialog = new EchoDialog(localEchoEffect, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        localEchoDialog.setLocationRelativeTo(this);
        localEchoDialog.setVisible(true);
        RampFunction.openDialogs.add(localEchoDialog);
        localEchoEffect.setListener(localEchoDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      }
    }
    else if (event.getSource() == this.toolbar.getBouncingEchoItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        BouncingEchoEffect localBouncingEchoEffect = new BouncingEchoEffect(true);
        addEffect(localBouncingEchoEffect, localBouncingEchoEffect, "Undo Add Bouncing Echo");
        BouncingEchoDialog localBouncingEchoDialog = new BouncingEchoDialog(localBouncingEchoEffect, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        localBouncingEchoDialog.setLocationRelativeTo(this);
        localBouncingEchoDialog.setVisible(true);
        RampFunction.openDialogs.add(localBouncingEchoDialog);
        localBouncingEchoEffect.setListener(localBouncingEchoDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      }
    }
    else if (event.getSource() == this.toolbar.getSimpleReverbItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        SimpleReverb localSimpleReverbEffect = new SimpleReverb(true);
        addEffect(localSimpleReverbEffect, localSimpleReverbEffect, "Undo Add Simple Reverb");
        ReverbWindow localSimpleReverbDialog = new ReverbWindow(localSimpleReverbEffect, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        localSimpleReverbDialog.setLocationRelativeTo(this);
        localSimpleReverbDialog.setVisible(true);
        RampFunction.openDialogs.add(localSimpleReverbDialog);
        localSimpleReverbEffect.setListener(localSimpleReverbDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      }
    }
    else if (event.getSource() == this.toolbar.getReverbItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        ReverbEffect localReverbEffect = new ReverbEffect(true);
        addEffect(localReverbEffect, localReverbEffect, "Undo Add Reverb");
        ReverbDialog localReverbDialog = new ReverbDialog(localReverbEffect, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        localReverbDialog.setLocationRelativeTo(this);
        localReverbDialog.setVisible(true);
        RampFunction.openDialogs.add(localReverbDialog);
        localReverbEffect.setListener(localReverbDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      }
    }
    else if (event.getSource() == this.toolbar.getGraphicEqualizerItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        GraphicEqualizer localGraphicEqEffect = new GraphicEqualizer(true);
        addEffect(localGraphicEqEffect, localGraphicEqEffect, "Undo Add Graphic Equalizer");
        EqualizerFrame localGraphicEqDialog = new EqualizerFrame(localGraphicEqEffect, this.waveView.getSelectedWave().getTrackName(), this.player.getFormat().getSampleRate(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        localGraphicEqDialog.setLocationRelativeTo(this);
        localGraphicEqDialog.setVisible(true);
        RampFunction.openDialogs.add(localGraphicEqDialog);
        localGraphicEqEffect.setListener(localGraphicEqDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      }
    }
    else if (event.getSource() == this.toolbar.getParametricEqualizerItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        ParametricEqualizer localParametricEqEffect = new ParametricEqualizer(true);
        addEffect(localParametricEqEffect, localParametricEqEffect, "Undo Add Parametric Equalizer");
        EqualizerDialog localParametricEqDialog = new EqualizerDialog(localParametricEqEffect, this.waveView.getSelectedWave().getTrackName(), this.player.getFormat().getSampleRate(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        localParametricEqDialog.setLocationRelativeTo(this);
        localParametricEqDialog.setVisible(true);
        RampFunction.openDialogs.add(localParametricEqDialog);
        localParametricEqEffect.setListener(localParametricEqDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      }
    }
    else if (event.getSource() == this.toolbar.getNotchFilterItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        NotchFilter localNotchFilterEffect = new NotchFilter(true);
        addEffect(localNotchFilterEffect, localNotchFilterEffect, "Undo Add Notch Filter");
        NotchFilterDialog localNotchFilterDialog = new NotchFilterDialog(localNotchFilterEffect, this.waveView.getSelectedWave().getTrackName(), this.player.getFormat().getSampleRate(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        localNotchFilterDialog.setLocationRelativeTo(this);
        localNotchFilterDialog.setVisible(true);
        RampFunction.openDialogs.add(localNotchFilterDialog);
        localNotchFilterEffect.setListener(localNotchFilterDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      }
    }
    else if (event.getSource() == this.toolbar.getSimpleCompressorItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        SimpleCompressor localSimpleCompressorEffect = new SimpleCompressor(true);
        addEffect(localSimpleCompressorEffect, localSimpleCompressorEffect, "Undo Add Simple Compressor");
        CompressorWindow2 localSimpleCompressorDialog = new CompressorWindow2(localSimpleCompressorEffect, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        localSimpleCompressorDialog.setLocationRelativeTo(this);
        localSimpleCompressorDialog.setVisible(true);
        RampFunction.openDialogs.add(localSimpleCompressorDialog);
        localSimpleCompressorEffect.setListener(localSimpleCompressorDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      }
    }
    else if (event.getSource() == this.toolbar.getCompressorItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        Compressor localCompressorEffect = new Compressor(true);
        addEffect(localCompressorEffect, localCompressorEffect, "Undo Add Compressor");
        CompressorDialog localCompressorDialog = new CompressorDialog(localCompressorEffect, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        localCompressorDialog.setLocationRelativeTo(this);
        localCompressorDialog.setVisible(true);
        RampFunction.openDialogs.add(localCompressorDialog);
        localCompressorEffect.setListener(localCompressorDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      }
    }
    else if (event.getSource() == this.toolbar.getLimiterItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        Limiter localLimiterEffect = new Limiter(true);
        addEffect(localLimiterEffect, localLimiterEffect, "Undo Add Limiter");
        LimiterEditor localLimiterDialog = new LimiterEditor(localLimiterEffect, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        localLimiterDialog.setLocationRelativeTo(this);
        localLimiterDialog.setVisible(true);
        RampFunction.openDialogs.add(localLimiterDialog);
        localLimiterEffect.setListener(localLimiterDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      }
    }
    else if (event.getSource() == this.toolbar.getNoiseGateItem())
    {
      if (this.waveView.getSelectedWave() != null)
      {
        NoiseGate localNoiseGateEffect = new NoiseGate(true);
        addEffect(localNoiseGateEffect, localNoiseGateEffect, "Undo Add Noise Gate");
        NoiseGateDialog localNoiseGateDialog = new NoiseGateDialog(localNoiseGateEffect, this.waveView.getSelectedWave().getTrackName(), this.controlPanel.getControls().getEffectsList(), null, this.player.getTrack(0).effects.size() - 1, true);
        localNoiseGateDialog.setLocationRelativeTo(this);
        localNoiseGateDialog.setVisible(true);
        RampFunction.openDialogs.add(localNoiseGateDialog);
        localNoiseGateEffect.setListener(localNoiseGateDialog);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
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
      int i = this.controlPanel.getControls().getEffectsList().getSelectedIndex();
      if ((i < this.player.getTrack(0).effects.size()) && (i >= 0))
      {
        Effect localEffect2 = (Effect)this.player.getTrack(0).effects.get(i);
        EffectTimesDialog localEffectTimesDialog = new EffectTimesDialog(localEffect2, this.waveView.getSelectedWaveEnd());
        localEffectTimesDialog.setLocationRelativeTo(this);
        localEffectTimesDialog.setVisible(true);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no effects", "Error", 0);
      }
    }
    else if (event.getSource() == this.toolbar.getChannelItem())
    {
      int j = this.controlPanel.getControls().getEffectsList().getSelectedIndex();
      if ((j < this.player.getTrack(0).effects.size()) && (j >= 0))
      {
        Effect localEffect1 = (Effect)this.player.getTrack(0).effects.get(j);
        ChannelDialog localChannelDialog = new ChannelDialog(localEffect1);
        localChannelDialog.setLocationRelativeTo(this);
        localChannelDialog.setVisible(true);
      }
      else
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no effects", "Error", 0);
      }
    }
    else if (event.getSource() == this.toolbar.getProcessItem())
    {
      if (this.waveView.getSelectedWave() == null)
      {
        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      }
      else
      {
        JList localJList = this.controlPanel.getControls().getEffectsList();
        if (!localJList.isEnabled())
        {
          JOptionPane.showMessageDialog(this, "There are no effects to process", "Error", 0);
        }
        else if (localJList.isSelectionEmpty())
        {
          JOptionPane.showMessageDialog(this, "Please make a selection first", "Error", 0);
        }
        else if (this.player.getTrack(0).effects.size() > 0)
        {
          int m = localJList.getSelectedIndex();
          int n = m;
          if (m > 0)
          {
            Object[] arrayOfObject2 = { "Yes", "No" };
            int i1;
            if ((i1 = JOptionPane.showOptionDialog(this, "Do you want to process this as the first effect?  Click No to process all effects up to this one", "Process", 0, 3, null, arrayOfObject2, arrayOfObject2[1])) == 1) {
              n = 0;
            }
          }
          this.waveView.processEffect(this.player.getTrack(0).effects, n, m, this.player, this, this, this.preferences, this.toolbar);
        }
        else
        {
          JOptionPane.showMessageDialog(this, "There are no effects", "Error", 0);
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
      skipBack();
    }
    else if (event.getSource() == this.model.getTransportButtons().getRecordButton())
    {
      // no action in this editor
    }
    else if (event.getSource() == this.model.getViewModeButtons().getPointerButton())
    {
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
      if (this.controlPanel.getControls().getChannelMode() != 0)
      {
        ChannelEdit localChannelEdit = new ChannelEdit(this, this.controlPanel.getControls().getChannelMode());
        Object[] arrayOfObject;
        (arrayOfObject = new Object[1])[0] = localChannelEdit;
        RampFunction.undoManager.push(arrayOfObject, "Undo Channel");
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
        ChannelEdit localChannelEdit = new ChannelEdit(this, this.controlPanel.getControls().getChannelMode());
        Object[] arrayOfObject;
        (arrayOfObject = new Object[1])[0] = localChannelEdit;
        RampFunction.undoManager.push(arrayOfObject, "Undo Channel");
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
        ChannelEdit localChannelEdit = new ChannelEdit(this, this.controlPanel.getControls().getChannelMode());
        Object[] arrayOfObject;
        (arrayOfObject = new Object[1])[0] = localChannelEdit;
        RampFunction.undoManager.push(arrayOfObject, "Undo Channel");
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
        if ((this.toolbar.getRecentItem(k) != null) && (event.getSource() == this.toolbar.getRecentItem(k)))
        {
          File localFile = new File((String)this.preferences.recentSongPaths.get(k));
          RampFunction.disposeDialogs();
          if (!localFile.exists())
          {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "The specified file could not be found", "Error", 0);
            return;
          }
          this.waveView.applySelectionToWave();
          TempoSettings.settings.renderWave(localFile, new Vector(0), 0.0F, 0.0F, new PointList(), new PointList(), false, localFile.getName(), true, false, (byte)1);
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
          this.preferences.projectDir = localFile.getParent();
          this.preferences.addRecentSong(localFile);
          this.toolbar.setRecentFiles(this.preferences, this);
          RampFunction.undoManager.reset();
          String str = "Orinj - " + localFile.getName();
          RampFunction.mainFrame.setTitle(str);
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
      WaveEffectsPanel localWaveEffectsPanel;
      JList localJList = (localWaveEffectsPanel = this.controlPanel.getControls()).getEffectsList();
      if (this.controlPanel.getControls().getEffectsList().isEnabled())
      {
        int i = localJList.getSelectedIndex();
        Vector localVector = Preferences.getActiveDocument().items;
        if (i >= localVector.size()) {
          return;
        }
        if (i < 0) {
          return;
        }
        Effect localEffect = (Effect)localVector.get(i);
        if (BaseEffect.FLAGS[localEffect.getKind()])
        {
          localWaveEffectsPanel.getDryField().setEnabled(true);
          localWaveEffectsPanel.getDryField().setText(Integer.toString((int)(localEffect.getInputGain() * 100.0F)));
          localWaveEffectsPanel.getDrySlider().setEnabled(true);
          localWaveEffectsPanel.getDrySlider().setValue((int)(localEffect.getInputGain() * 100.0F));
          localWaveEffectsPanel.getWetField().setEnabled(true);
          localWaveEffectsPanel.getWetField().setText(Integer.toString((int)(localEffect.getOutputGain() * 100.0F)));
          localWaveEffectsPanel.getWetSlider().setEnabled(true);
          localWaveEffectsPanel.getWetSlider().setValue((int)(localEffect.getOutputGain() * 100.0F));
          if ((!DisplayOptions.highContrast) && (!ColorTheme.dark))
          {
            localWaveEffectsPanel.getDryLabel().setForeground(Color.white);
            localWaveEffectsPanel.getWetLabel().setForeground(Color.white);
          }
          else
          {
            localWaveEffectsPanel.getDryPanel().setBackground(Color.white);
            localWaveEffectsPanel.getWetPanel().setBackground(Color.white);
          }
          localWaveEffectsPanel.getDryLabel().setEnabled(true);
          localWaveEffectsPanel.getWetLabel().setEnabled(true);
          localWaveEffectsPanel.getDryEnvButton().setEnabled(true);
          localWaveEffectsPanel.getWetEnvButton().setEnabled(true);
        }
        else
        {
          localWaveEffectsPanel.getDryField().setText("0");
          localWaveEffectsPanel.getDryField().setEnabled(false);
          localWaveEffectsPanel.getDrySlider().setValue(0);
          localWaveEffectsPanel.getDrySlider().setEnabled(false);
          localWaveEffectsPanel.getWetField().setText("100");
          localWaveEffectsPanel.getWetField().setEnabled(false);
          localWaveEffectsPanel.getWetSlider().setValue(100);
          localWaveEffectsPanel.getWetSlider().setEnabled(false);
          localWaveEffectsPanel.getDryLabel().setEnabled(false);
          localWaveEffectsPanel.getWetLabel().setEnabled(false);
          if (DisplayOptions.highContrast || ColorTheme.dark)
          {
            localWaveEffectsPanel.getDryPanel().setBackground(ColorTheme.getBackground());
            localWaveEffectsPanel.getWetPanel().setBackground(ColorTheme.getBackground());
          }
          localWaveEffectsPanel.getDryEnvButton().setEnabled(false);
          localWaveEffectsPanel.getWetEnvButton().setEnabled(false);
        }
        this.waveView.getRedEnvelope().setPoints(localEffect.getInputEnvelope());
        this.waveView.getGreenEnvelope().setPoints(localEffect.getReductionEnvelope());
        this.waveView.getRedEnvelope().getPoints().setEndLevel(this.waveView.getSelectedWaveEnd());
        this.waveView.getGreenEnvelope().getPoints().setEndLevel(this.waveView.getSelectedWaveEnd());
        if ((this.waveView.isRedEnvelopeVisible()) && (!BaseEffect.FLAGS[localEffect.getKind()])) {
          toggleDryMixEnvelopes();
        }
        if ((this.waveView.isGreenEnvelopeVisible()) && (!BaseEffect.FLAGS[localEffect.getKind()])) {
          toggleWetMixEnvelopes();
        }
        this.waveView.repaint();
      }
      else
      {
        localWaveEffectsPanel.getDryField().setText("100");
        localWaveEffectsPanel.getDryField().setEnabled(false);
        localWaveEffectsPanel.getDrySlider().setValue(100);
        localWaveEffectsPanel.getDrySlider().setEnabled(false);
        localWaveEffectsPanel.getWetField().setText("100");
        localWaveEffectsPanel.getWetField().setEnabled(false);
        localWaveEffectsPanel.getWetSlider().setValue(100);
        localWaveEffectsPanel.getWetSlider().setEnabled(false);
        localWaveEffectsPanel.getDryLabel().setEnabled(false);
        localWaveEffectsPanel.getWetLabel().setEnabled(false);
        if ((DisplayOptions.highContrast) || (ColorTheme.dark))
        {
          localWaveEffectsPanel.getDryPanel().setBackground(ColorTheme.getBackground());
          localWaveEffectsPanel.getWetPanel().setBackground(ColorTheme.getBackground());
        }
        localWaveEffectsPanel.getDryEnvButton().setEnabled(false);
        localWaveEffectsPanel.getWetEnvButton().setEnabled(false);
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
      this.player.setSource(this.waveView.getSelectedWave().getWaveFile(), 0);
    }
    this.waveView.startPlayback();
    if (!this.player.startPlayback(0.0D, false, false, false))
    {
      JOptionPane.showMessageDialog(this, "Error when attempting to play", "Error", 0);
      stopPlayback();
      return;
    }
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
    Rectangle localRectangle = new Rectangle(Math.max(this.waveView.getPlayhead().getPixels() - 20, 0), 0, 1, 1);
    this.waveView.getWaveCanvas().scrollRectToVisible(localRectangle);
    this.controlPanel.resetControls();
    this.model.setPlayhead(this.player.getStartPosition());
    RampFunction.timeline.setCpuUsage(0);
  }
  
  private void playToViewEnd()
  {
    this.model.getTransportButtons().setPlayingState(false, true);
    this.toolbar.setTransportState(false, true);
    Rectangle localRectangle1;
    double d = ((localRectangle1 = this.waveView.getWaveCanvas().getVisibleRect()).x + localRectangle1.width) / LayoutMetrics.startTime;
    if ((this.waveView.getSelectedWave() != null) && (this.waveView.getSelectedWave().getWaveFile() != null)) {
      this.player.setSource(this.waveView.getSelectedWave().getWaveFile(), 0);
    }
    if (!this.player.startPlayback(d, true, false, false))
    {
      JOptionPane.showMessageDialog(this, "Error when attempting to play", "Error", 0);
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
      Rectangle localRectangle;
      d = ((localRectangle = this.waveView.getWaveCanvas().getVisibleRect()).x + localRectangle.width) / LayoutMetrics.startTime;
    }
    if (!this.player.startPlayback(d, true, true, false))
    {
      JOptionPane.showMessageDialog(this, "Error when attempting to play", "Error", 0);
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
  
  private void skipBack()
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
    RampFunction.timeline.setCpuUsage(TrackMixer.getLoadPercent());
    this.controlPanel.playFrom(millis / 1000.0D, this.player);
  }
  
  private void zoomIn()
  {
    if (LayoutMetrics.startTime < 500000.0D)
    {
      LayoutMetrics.startTime *= 1.5D;
      if (LayoutMetrics.startTime >= 500000.0D)
      {
        LayoutMetrics.startTime = 500000.0D;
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
    if (LayoutMetrics.startTime > 1.0D)
    {
      LayoutMetrics.startTime /= 1.5D;
      if (LayoutMetrics.startTime <= 1.0D)
      {
        LayoutMetrics.startTime = 1.0D;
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
    Rectangle localRectangle1 = new Rectangle(0, 0, 1, 1);
    this.waveView.getWaveCanvas().scrollRectToVisible(localRectangle1);
    Rectangle localRectangle2 = this.waveView.getWaveCanvas().getVisibleRect();
    boolean bool = false;
    // widen the view step by step until the end fits
    while ((LayoutMetrics.startTime > 1.0D) && (i > localRectangle2.x + localRectangle2.width))
    {
      localRectangle2.width = ((int)(localRectangle2.width * 1.5D));
      LayoutMetrics.startTime /= 1.5D;
      bool = true;
    }
    if (bool)
    {
      if (LayoutMetrics.startTime <= 1.0D)
      {
        LayoutMetrics.startTime = 1.0D;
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
    ValueBar localCursorPosition;
    if (event.getSource() == this.waveView.getWaveCanvas())
    {
      this.model.setPlayhead((localCursorPosition = this.waveView.getPlayhead()).value);
      this.player.setStartPosition((localCursorPosition = this.waveView.getPlayhead()).value);
    }
    else if (event.getSource() == this.waveView.getSelectedWave())
    {
      this.model.setPlayhead((localCursorPosition = this.waveView.getPlayhead()).value);
      this.player.setStartPosition((localCursorPosition = this.waveView.getPlayhead()).value);
    }
    else if (event.getSource() == this.controlPanel.getControls().getBothLabel())
    {
      if (this.controlPanel.getControls().getChannelMode() != 0)
      {
        ChannelEdit localChannelEdit = new ChannelEdit(this, this.controlPanel.getControls().getChannelMode());
        Object[] arrayOfObject;
        (arrayOfObject = new Object[1])[0] = localChannelEdit;
        RampFunction.undoManager.push(arrayOfObject, "Undo Channel");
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
        ChannelEdit localChannelEdit = new ChannelEdit(this, this.controlPanel.getControls().getChannelMode());
        Object[] arrayOfObject;
        (arrayOfObject = new Object[1])[0] = localChannelEdit;
        RampFunction.undoManager.push(arrayOfObject, "Undo Channel");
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
        ChannelEdit localChannelEdit = new ChannelEdit(this, this.controlPanel.getControls().getChannelMode());
        Object[] arrayOfObject;
        (arrayOfObject = new Object[1])[0] = localChannelEdit;
        RampFunction.undoManager.push(arrayOfObject, "Undo Channel");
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
    Rectangle localRectangle = this.waveView.getWaveCanvas().getVisibleRect();
    if ((JLayeredPane)event.getSource() == this.waveView.getWaveCanvas())
    {
      if (((localRectangle.getX() > this.offset.x + localRectangle.width ? 1 : 0) | (localRectangle.getX() < this.offset.x - localRectangle.width ? 1 : 0)) != 0)
      {
        this.waveView.getSelectedWave().startRendering();
        this.offset.x = ((int)localRectangle.getX());
      }
      TimeRuler localBeatRuler = this.waveView.getTopRuler();
      localBeatRuler.offset = (localRectangle.getX() / LayoutMetrics.startTime);
      this.waveView.getTopRuler().revalidate();
      this.waveView.getTopRuler().repaint();
      this.waveView.getTimeline().setOffset(localRectangle.getX() / LayoutMetrics.startTime);
      this.waveView.getTimeline().revalidate();
      this.waveView.getTimeline().repaint();
      TickMonitorPanel localEndMarker = this.waveView.getBottomRuler();
      localEndMarker.position = (localRectangle.getX() / LayoutMetrics.startTime);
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
    if (LayoutMetrics.startTime < 500000.0D)
    {
      LayoutMetrics.startTime *= 1.5D;
      if (LayoutMetrics.startTime >= 500000.0D)
      {
        LayoutMetrics.startTime = 500000.0D;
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
    if (LayoutMetrics.startTime < 500000.0D)
    {
      LayoutMetrics.startTime *= 1.5D;
      if (LayoutMetrics.startTime >= 500000.0D)
      {
        LayoutMetrics.startTime = 500000.0D;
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
    if (LayoutMetrics.startTime < 500000.0D)
    {
      LayoutMetrics.startTime *= 1.5D;
      if (LayoutMetrics.startTime >= 500000.0D)
      {
        LayoutMetrics.startTime = 500000.0D;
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
    stop();
    start();
    refreshState();
    if ((ColorTheme.dark) || (DisplayOptions.highContrast))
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
    Rectangle localRectangle = this.waveView.getWaveCanvas().getVisibleRect();
    this.model.setVisibleStartMs((long)(localRectangle.getX() * 1000.0D / LayoutMetrics.startTime));
    this.model.setVisibleEndMs((long)((localRectangle.getX() + localRectangle.width) * 1000.0D / LayoutMetrics.startTime));
    this.model.setVisibleLengthMs((long)(localRectangle.width * 1000.0D / LayoutMetrics.startTime));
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
    File localFile = new File(this.preferences.projectDir);
    JFileChooser localJFileChooser;
    (localJFileChooser = new JFileChooser(localFile)).addChoosableFileFilter(new AudioFileFilter());
    if (localJFileChooser.showOpenDialog(RampFunction.mainFrame) == 0)
    {
      File localSelectedFile = localJFileChooser.getSelectedFile();
      this.waveView.applySelectionToWave();
      AudioFileFormat localAudioFileFormat;
      try
      {
        if (((localAudioFileFormat = AudioSystem.getAudioFileFormat(localSelectedFile)).getType() != AudioFileFormat.Type.WAVE) || ((localAudioFileFormat.getFormat().getEncoding() != AudioFormat.Encoding.PCM_SIGNED) && (localAudioFileFormat.getFormat().getEncoding() != AudioFormat.Encoding.PCM_UNSIGNED)))
        {
          WaveView localWaveView;
          if (!(localWaveView = new WaveView((byte)1)).importAudio(localSelectedFile, -1.0F, -1))
          {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot open wave file.", "Error", 0);
            return null;
          }
          localSelectedFile = new File(localWaveView.getWaveFile().getFileName());
        }
      }
      catch (IOException localIOException)
      {
        return null;
      }
      catch (UnsupportedAudioFileException localUnsupportedAudioFileException)
      {
        return null;
      }
      File localWaveFile = new File(localSelectedFile.getPath());
      TempoSettings.settings.renderWave(localWaveFile, new Vector(0), 0.0F, 0.0F, new PointList(), new PointList(), false, localSelectedFile.getName(), true, false, (byte)1);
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
      this.preferences.projectDir = localSelectedFile.getParent();
      this.preferences.addRecentSong(localSelectedFile);
      this.toolbar.setRecentFiles(this.preferences, this);
      RampFunction.undoManager.reset();
      String str = "Orinj - " + localSelectedFile.getName();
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
      JOptionPane.showMessageDialog(this, "There are no available devices", "Error", 0);
      return;
    }
    if (this.waveView.getSelectedWave() == null)
    {
      JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      return;
    }
    if (this.player.getOutputConfig() == null)
    {
      JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no available output devices", "Error", 0);
      return;
    }
    OutputDeviceDialog localOutputDeviceDialog = new OutputDeviceDialog(TrackMixer.getOutputMixers(), this.player.getOutputConfig().mixerInfo, true);
    localOutputDeviceDialog.setLocationRelativeTo(this.controlPanel.getControls());
    localOutputDeviceDialog.setModal(true);
    localOutputDeviceDialog.setVisible(true);
    if (localOutputDeviceDialog.isConfirmed())
    {
      Object[] arrayOfObject;
      (arrayOfObject = new Object[2])[0] = this.player;
      arrayOfObject[1] = this.controlPanel.getControls();
      RampFunction.undoManager.push(arrayOfObject, "Undo Output Device");
      this.player.getOutputConfig().setMixerInfo(TrackMixer.getOutputMixer(localOutputDeviceDialog.getSelectedIndex()));
      this.player.getOutputConfig().setLevel(localOutputDeviceDialog.getSelectedIndex());
      this.controlPanel.getControls().setOutputNumber(localOutputDeviceDialog.getSelectedIndex() + 1);
    }
  }
  
  private void addEffect(BaseEffect effect, BaseEffect trackEffect, String undoComment)
  {
    AddEffectEdit localAddEffectEdit = new AddEffectEdit(this, (byte)0);
    localAddEffectEdit.index = this.player.getTrack(0).effects.size();
    localAddEffectEdit.before = this.waveView.getRedEnvelope().getPoints();
    localAddEffectEdit.after = this.waveView.getGreenEnvelope().getPoints();
    Object[] arrayOfObject;
    (arrayOfObject = new Object[1])[0] = localAddEffectEdit;
    RampFunction.undoManager.push(arrayOfObject, undoComment);
    if (this.waveView.getSelectionStart() != this.waveView.getSelectionEnd())
    {
      double d1 = this.waveView.getSelectionStart() / LayoutMetrics.startTime;
      double d2 = this.waveView.getSelectionEnd() / LayoutMetrics.startTime;
      effect.setStartTime(Math.min(d1, d2));
      effect.setEndTime(Math.max(d1, d2));
    }
    if (this.waveView.getSelectedWave().getChannelLayout() == 0) {
      effect.setChannelMode((byte)0);
    } else if (this.waveView.getSelectedWave().getChannelLayout() == 1) {
      effect.setChannelMode((byte)1);
    } else if (this.waveView.getSelectedWave().getChannelLayout() == 2) {
      effect.setChannelMode((byte)2);
    }
    double d3 = this.waveView.getSelectedWaveEnd();
    effect.getInputEnvelope().setEndLevel(d3);
    effect.getReductionEnvelope().setEndLevel(d3);
    this.player.addEffect(trackEffect, 0);
    this.controlPanel.getControls().setEffects(this.player.getTrack(0).effects);
    this.waveView.getRedEnvelope().setPoints(effect.getInputEnvelope());
    this.waveView.getGreenEnvelope().setPoints(effect.getReductionEnvelope());
  }
  
  private void editSelectedEffect()
  {
    if (this.waveView.getSelectedWave() == null)
    {
      JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      return;
    }
    JList localJList;
    if ((localJList = this.controlPanel.getControls().getEffectsList()).isSelectionEmpty())
    {
      JOptionPane.showMessageDialog(this, "Please make a selection first", "Error", 0);
      return;
    }
    if (this.player.getTrack(0).effects.size() <= 0)
    {
      JOptionPane.showMessageDialog(this, "There are no effects", "Error", 0);
      return;
    }
    int i = localJList.getSelectedIndex();
    BaseEffect localEffect = (BaseEffect)this.player.getTrack(0).effects.get(i);
    Vector localVector = RampFunction.openDialogs;
    // an editor for this effect is already open
    for (int j = 0; j < localVector.size(); j++) {
      if ((((JDialog)localVector.get(j)).getClass().getSuperclass() == TrackedDialog.class) && (localEffect == ((TrackedDialog)localVector.get(j)).getEffect())) {
        return;
      }
    }
    String str = this.waveView.getSelectedWave().getTrackName();
    if (localEffect.getKind() == 0)
    {
      DelayDialog localDelayDialog = new DelayDialog((DelayEffect)localEffect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      localDelayDialog.setLocationRelativeTo(this);
      localDelayDialog.setVisible(true);
      RampFunction.openDialogs.add(localDelayDialog);
      localEffect.setListener(localDelayDialog);
      return;
    }
    if (localEffect.getKind() == 1)
    {
      ChorusDialog localChorusDialog = new ChorusDialog((Chorus)localEffect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      localChorusDialog.setLocationRelativeTo(this);
      localChorusDialog.setVisible(true);
      RampFunction.openDialogs.add(localChorusDialog);
      localEffect.setListener(localChorusDialog);
      return;
    }
    if (localEffect.getKind() == 3)
    {
      EchoDialog localEchoDialog = new EchoDialog((EchoEffect)localEffect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      localEchoDialog.setLocationRelativeTo(this);
      localEchoDialog.setVisible(true);
      RampFunction.openDialogs.add(localEchoDialog);
      localEffect.setListener(localEchoDialog);
      return;
    }
    if (localEffect.getKind() == 2)
    {
      BassChorusDialog localBassChorusDialog = new BassChorusDialog((BassChorus)localEffect, str, this.player.getFormat().getSampleRate(), this.controlPanel.getControls().getEffectsList(), null, i, false);
      localBassChorusDialog.setLocationRelativeTo(this);
      localBassChorusDialog.setVisible(true);
      RampFunction.openDialogs.add(localBassChorusDialog);
      localEffect.setListener(localBassChorusDialog);
      return;
    }
    if (localEffect.getKind() == 9)
    {
      CompressorWindow2 localSimpleCompressorDialog = new CompressorWindow2((SimpleCompressor)localEffect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      localSimpleCompressorDialog.setLocationRelativeTo(this);
      localSimpleCompressorDialog.setVisible(true);
      RampFunction.openDialogs.add(localSimpleCompressorDialog);
      localEffect.setListener(localSimpleCompressorDialog);
      return;
    }
    if (localEffect.getKind() == 10)
    {
      CompressorDialog localCompressorDialog = new CompressorDialog((Compressor)localEffect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      localCompressorDialog.setLocationRelativeTo(this);
      localCompressorDialog.setVisible(true);
      RampFunction.openDialogs.add(localCompressorDialog);
      localEffect.setListener(localCompressorDialog);
      return;
    }
    if (localEffect.getKind() == 11)
    {
      LimiterEditor localLimiterDialog = new LimiterEditor((Limiter)localEffect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      localLimiterDialog.setLocationRelativeTo(this);
      localLimiterDialog.setVisible(true);
      RampFunction.openDialogs.add(localLimiterDialog);
      localEffect.setListener(localLimiterDialog);
      return;
    }
    if (localEffect.getKind() == 12)
    {
      NoiseGateDialog localNoiseGateDialog = new NoiseGateDialog((NoiseGate)localEffect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      localNoiseGateDialog.setLocationRelativeTo(this);
      localNoiseGateDialog.setVisible(true);
      RampFunction.openDialogs.add(localNoiseGateDialog);
      localEffect.setListener(localNoiseGateDialog);
      return;
    }
    if (localEffect.getKind() == 8)
    {
      NotchFilterDialog localNotchFilterDialog = new NotchFilterDialog((NotchFilter)localEffect, str, this.player.getFormat().getSampleRate(), this.controlPanel.getControls().getEffectsList(), null, i, false);
      localNotchFilterDialog.setLocationRelativeTo(this);
      localNotchFilterDialog.setVisible(true);
      RampFunction.openDialogs.add(localNotchFilterDialog);
      localEffect.setListener(localNotchFilterDialog);
      return;
    }
    if (localEffect.getKind() == 6)
    {
      EqualizerFrame localGraphicEqDialog = new EqualizerFrame((GraphicEqualizer)localEffect, str, this.player.getFormat().getSampleRate(), this.controlPanel.getControls().getEffectsList(), null, i, false);
      localGraphicEqDialog.setLocationRelativeTo(this);
      localGraphicEqDialog.setVisible(true);
      RampFunction.openDialogs.add(localGraphicEqDialog);
      localEffect.setListener(localGraphicEqDialog);
      return;
    }
    if (localEffect.getKind() == 7)
    {
      EqualizerDialog localParametricEqDialog = new EqualizerDialog((ParametricEqualizer)localEffect, str, this.player.getFormat().getSampleRate(), this.controlPanel.getControls().getEffectsList(), null, i, false);
      localParametricEqDialog.setLocationRelativeTo(this);
      localParametricEqDialog.setVisible(true);
      RampFunction.openDialogs.add(localParametricEqDialog);
      localEffect.setListener(localParametricEqDialog);
      return;
    }
    if (localEffect.getKind() == 4)
    {
      ReverbWindow localSimpleReverbDialog = new ReverbWindow((SimpleReverb)localEffect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      localSimpleReverbDialog.setLocationRelativeTo(this);
      localSimpleReverbDialog.setVisible(true);
      RampFunction.openDialogs.add(localSimpleReverbDialog);
      localEffect.setListener(localSimpleReverbDialog);
      return;
    }
    if (localEffect.getKind() == 5)
    {
      ReverbDialog localReverbDialog = new ReverbDialog((ReverbEffect)localEffect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      localReverbDialog.setLocationRelativeTo(this);
      localReverbDialog.setVisible(true);
      RampFunction.openDialogs.add(localReverbDialog);
      localEffect.setListener(localReverbDialog);
      return;
    }
    if (localEffect.getKind() == 13)
    {
      BouncingEchoDialog localBouncingEchoDialog = new BouncingEchoDialog((BouncingEchoEffect)localEffect, str, this.controlPanel.getControls().getEffectsList(), null, i, false);
      localBouncingEchoDialog.setLocationRelativeTo(this);
      localBouncingEchoDialog.setVisible(true);
      RampFunction.openDialogs.add(localBouncingEchoDialog);
      localEffect.setListener(localBouncingEchoDialog);
    }
  }
  
  private void removeSelectedEffect()
  {
    if (this.waveView.getSelectedWave() == null)
    {
      JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      return;
    }
    JList localJList;
    if ((localJList = this.controlPanel.getControls().getEffectsList()).isSelectionEmpty()) {
      JOptionPane.showMessageDialog(this, "Please make a selection first", "Error", 0);
    } else if (this.player.getTrack(0).effects.size() <= 0) {
      JOptionPane.showMessageDialog(this, "There are no effects", "Error", 0);
    } else {
      removeEffectAt(localJList.getSelectedIndex());
    }
  }
  
  private void removeEffectAt(int index)
  {
    Object[] arrayOfObject;
    (arrayOfObject = new Object[1])[0] = new RemoveEffectEdit(this, index, (BaseEffect)this.player.getTrack(0).effects.get(index));
    RampFunction.undoManager.push(arrayOfObject, "Undo Remove Effect");
    this.player.getTrack(0).effects.remove(index);
    this.controlPanel.getControls().setEffects(this.player.getTrack(0).effects);
  }
  
  private void moveEffectUp()
  {
    if (this.waveView.getSelectedWave() == null)
    {
      JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      return;
    }
    JList localJList;
    if ((localJList = this.controlPanel.getControls().getEffectsList()).isSelectionEmpty())
    {
      JOptionPane.showMessageDialog(this, "Please make a selection first", "Error", 0);
    }
    else if (this.player.getTrack(0).effects.size() <= 0)
    {
      JOptionPane.showMessageDialog(this, "There are no effects", "Error", 0);
    }
    else
    {
      int i;
      if ((i = localJList.getSelectedIndex()) <= 0) {
        return;
      }
      Object[] arrayOfObject;
      (arrayOfObject = new Object[1])[0] = new MoveUpEdit(this, i - 1);
      RampFunction.undoManager.push(arrayOfObject, "Undo Move Effect Up");
      swapEffectWithPrevious(i);
    }
  }
  
  public final void swapEffectWithPrevious(int index)
  {
    JList localJList;
    String[] arrayOfString = new String[(localJList = this.controlPanel.getControls().getEffectsList()).getModel().getSize()];
    for (int i = 0; i < arrayOfString.length; i++) {
      arrayOfString[i] = ((String)localJList.getModel().getElementAt(i));
    }
    String str = arrayOfString[index];
    arrayOfString[index] = arrayOfString[(index - 1)];
    arrayOfString[(index - 1)] = str;
    localJList.setListData(arrayOfString);
    localJList.setSelectedIndex(index - 1);
    BaseEffect localEffectProcessor = (BaseEffect)this.player.getTrack(0).effects.get(index);
    this.player.getTrack(0).effects.set(index, this.player.getTrack(0).effects.get(index - 1));
    this.player.getTrack(0).effects.set(index - 1, localEffectProcessor);
  }
  
  private void moveEffectDown()
  {
    if (this.waveView.getSelectedWave() == null)
    {
      JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", 0);
      return;
    }
    JList localJList;
    if ((localJList = this.controlPanel.getControls().getEffectsList()).isSelectionEmpty())
    {
      JOptionPane.showMessageDialog(this, "Please make a selection first", "Error", 0);
    }
    else if (this.player.getTrack(0).effects.size() <= 0)
    {
      JOptionPane.showMessageDialog(this, "There are no effects", "Error", 0);
    }
    else
    {
      int i;
      if ((i = localJList.getSelectedIndex()) >= localJList.getModel().getSize() - 1) {
        return;
      }
      Object[] arrayOfObject;
      (arrayOfObject = new Object[1])[0] = new MoveDownEdit(this, i + 1);
      RampFunction.undoManager.push(arrayOfObject, "Undo Move Effect Down");
      swapEffectWithNext(i);
    }
  }
  
  public final void swapEffectWithNext(int index)
  {
    JList localJList;
    String[] arrayOfString = new String[(localJList = this.controlPanel.getControls().getEffectsList()).getModel().getSize()];
    for (int i = 0; i < arrayOfString.length; i++) {
      arrayOfString[i] = ((String)localJList.getModel().getElementAt(i));
    }
    String str = arrayOfString[index];
    arrayOfString[index] = arrayOfString[(index + 1)];
    arrayOfString[(index + 1)] = str;
    localJList.setListData(arrayOfString);
    localJList.setSelectedIndex(index + 1);
    BaseEffect localEffectProcessor = (BaseEffect)this.player.getTrack(0).effects.get(index);
    this.player.getTrack(0).effects.set(index, this.player.getTrack(0).effects.get(index + 1));
    this.player.getTrack(0).effects.set(index + 1, localEffectProcessor);
  }
  
  public final boolean closeWave()
  {
    if (this.waveView.getSelectedWave() == null) {
      return false;
    }
    if (TempoSettings.sequencer.acceptsName(this.waveView.getSelectedWave().getWaveFile().getFileName()))
    {
      JOptionPane.showMessageDialog(RampFunction.mainFrame, "This wave is used by the multitrack session and cannot be closed", "Error", 0);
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
          File localFile = new File(this.waveView.getSelectedWave().getWaveFile().getFileName());
          String str = "Orinj - " + localFile.getName();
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
    if ((ColorTheme.dark) || (DisplayOptions.highContrast))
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
    if ((ColorTheme.dark) || (DisplayOptions.highContrast))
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
    if ((ColorTheme.dark) || (DisplayOptions.highContrast))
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
    if ((ColorTheme.dark) || (DisplayOptions.highContrast))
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
    File localFile = new File(TrackMixer.getActiveClip().getFileName());
    TempoSettings.settings.renderWave(localFile, null, 0.0F, 0.0F, null, null, false, localFile.getName(), true, true, (byte)1);
  }
}
