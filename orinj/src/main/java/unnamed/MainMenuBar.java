package unnamed;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public final class MainMenuBar extends JMenuBar {

  private JMenu fileMenu;
  private JMenuItem newItem, openItem, closeItem, saveItem, saveAsItem, emptyRecentItem;
  private JMenu recentMenu;
  private Vector recentItems;
  private JMenuItem exitItem;
  private JMenu viewMenu;
  private JMenuItem multitrackViewItem, singleWaveViewItem, midiRollViewItem, markersViewItem;
  private JMenu loopMenu;
  private JMenuItem undoItem, stopItem, playItem, playLoopItem, pauseItem,
    mixItem, outputDeviceItem, tempoItem;
  private JMenu markersMenu;
  private JMenuItem markerPropertiesItem, markerAddItem, markerRemoveItem;
  private JMenu trackMenu;
  private JMenuItem clearItem, volumeItem, panItem;
  private PersistentCheckBoxMenuItem muteItem, soloItem;
  private JMenuItem trackMoveUpItem, trackMoveDownItem, insertWaveItem;
  private JMenu waveMenu;
  private JMenuItem audioFormatItem, frequencyContentItem, wavePropertiesItem,
    waveFileItem, quickPitchShiftItem, quickStretchItem, reverseItem,
    beatPositionItem;
  private JMenuItem pitchShiftMenu, stretchMenu;
  private JMenu effectMenu;
  private JMenuItem delayItem, chorusItem, bassChorusItem, echoItem, bouncingEchoItem, simpleReverbItem,
    reverbItem, graphicEqualizerItem, parametricEqualizerItem, notchFilterItem,
    simpleCompressorItem, sideChainedCompressorItem, compressorItem, limiterItem, noiseGateItem,
    effectMoveUpItem, effectMoveDownItem, processItem, modifyItem, effectRemoveItem,
    dryMixItem, wetMixItem;
  private JMenu preferencesMenu;
  private JMenuItem directoriesItem, buffersItem, devicePropertiesItem, snapOptionsItem;
  private PersistentCheckBoxMenuItem lightLookItem;
  private JMenu helpMenu;
  private JMenuItem helpItem, aboutItem;

  private boolean playMode, loopMode, undoWasEnabled;

  public MainMenuBar() {
    String osName;
    Font font = Fonts.getSansSerifAlt();

    // new menu item
    fileMenu = new JMenu("File");
    fileMenu.setFont(font);
    newItem = fileMenu.add("New");
    newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
      Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    newItem.setFont(font);

    // open menu item
    openItem = fileMenu.add("Open");
    openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
      Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    openItem.setFont(font);

    // close menu item
    closeItem = fileMenu.add("Close");
    closeItem.setFont(font);

    // save menu item
    saveItem = fileMenu.add("Save");
    saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
      Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    saveItem.setFont(font);

    // save as menu item
    saveAsItem = fileMenu.add("Save As");
    saveAsItem.setFont(font);

    recentMenu = new JMenu("Recent");
    recentMenu.setFont(font);
    fileMenu.add(recentMenu);

    emptyRecentItem = recentMenu.add("Empty");
    emptyRecentItem.setFont(font);
    emptyRecentItem.setEnabled(false);

    recentItems = new Vector(0);

    // exit item
    exitItem = fileMenu.add("Exit");
    exitItem.setFont(font);

    // add file menu menu to menu bar
    add(fileMenu);

    // view menu
    viewMenu = new JMenu("View");
    viewMenu.setFont(font);

    // multitrack view item
    multitrackViewItem = viewMenu.add("Multitrack View");
    multitrackViewItem.setFont(font);

    // single wave view item
    singleWaveViewItem = viewMenu.add("Single Wave View");
    singleWaveViewItem.setFont(font);

    // midi roll view item
    midiRollViewItem = viewMenu.add("MIDI Roll View");
    midiRollViewItem.setFont(font);

    // the menu separator
    viewMenu.addSeparator();

    // markers view item
    markersViewItem = viewMenu.add("Markers");
    markersViewItem.setFont(font);

    // add the view menu menu to the menu bar
    add(viewMenu);

    // loop menu
    loopMenu = new JMenu("Loop");
    loopMenu.setFont(font);

    // undo item
    undoItem = loopMenu.add("Undo");
    undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
      Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    undoItem.setFont(font);
    undoItem.setEnabled(false);

    loopMenu.addSeparator();

    // stop item
    stopItem = loopMenu.add("Stop");
    stopItem.setFont(font);
    stopItem.setEnabled(false);

    // play item
    playItem = loopMenu.add("Play");
    playItem.setFont(font);

    // play loop item
    playLoopItem = loopMenu.add("Play Loop");
    playLoopItem.setFont(font);

    // pause item
    pauseItem = loopMenu.add("Pause");
    pauseItem.setFont(font);
    pauseItem.setEnabled(false);

    loopMenu.addSeparator();

    // mix
    mixItem = loopMenu.add("Mix");
    mixItem.setFont(font);

    loopMenu.addSeparator();

    // output device item
    outputDeviceItem = loopMenu.add("Output Device");
    outputDeviceItem.setFont(font);

    markersMenu = new JMenu("Markers");
    markersMenu.setFont(font);
    loopMenu.add(markersMenu);

    markerPropertiesItem = markersMenu.add("Properties");
    markerPropertiesItem.setFont(font);

    markerAddItem = markersMenu.add("Add");
    markerAddItem.setFont(font);

    markerRemoveItem = markersMenu.add("Remove");
    markerRemoveItem.setFont(font);

    // tempo item
    tempoItem = loopMenu.add("Tempo / Time Signature");
    tempoItem.setFont(font);

    // add the loop menu to the menu bar
    add(loopMenu);

    // track menu
    trackMenu = new JMenu("Track");
    trackMenu.setFont(font);

    // clear item
    clearItem = trackMenu.add("Clear");
    clearItem.setFont(font);

    trackMenu.addSeparator();

    // volume item
    volumeItem = trackMenu.add("Volume");
    volumeItem.setFont(font);

    // pan item
    panItem = trackMenu.add("Pan");
    panItem.setFont(font);

    // mute control
    muteItem = new PersistentCheckBoxMenuItem("Mute");
    muteItem.setFont(font);
    trackMenu.add(muteItem);

    // solo control
    soloItem = new PersistentCheckBoxMenuItem("Solo");
    soloItem.setFont(font);
    trackMenu.add(soloItem);

    trackMenu.addSeparator();

    // track move up item
    trackMoveUpItem = trackMenu.add("Move Up");
    trackMoveUpItem.setFont(font);

    // track move down item
    trackMoveDownItem = trackMenu.add("Move Down");
    trackMoveDownItem.setFont(font);

    trackMenu.addSeparator();

    // insert wave item
    insertWaveItem = trackMenu.add("Insert Wave From File");
    insertWaveItem.setFont(font);

    // add the track menu to the menu bar
    add(trackMenu);

    // wave menu
    waveMenu = new JMenu("Wave");
    waveMenu.setFont(font);

    // show audio format item
    audioFormatItem = waveMenu.add("Audio Format");
    audioFormatItem.setFont(font);

    // frequency Items
    frequencyContentItem = waveMenu.add("Frequency Content");
    frequencyContentItem.setFont(font);

    // show properties item
    wavePropertiesItem = waveMenu.add("Properties");
    wavePropertiesItem.setFont(font);

    // item for wave file infos
    waveFileItem = waveMenu.add("Wave File");
    waveFileItem.setFont(font);

    // the menu separator
    waveMenu.addSeparator();

    // quick pitch shift item
    quickPitchShiftItem = waveMenu.add("Quick Pitch Shift");
    quickPitchShiftItem.setFont(font);

    // quick stretch item
    quickStretchItem = waveMenu.add("Quick Stretch");
    quickStretchItem.setFont(font);

    // pitchshift menu
    pitchShiftMenu = waveMenu.add("Pitch Shift");
    pitchShiftMenu.setFont(font);

    // stretch menu
    stretchMenu = waveMenu.add("Stretch");
    stretchMenu.setFont(font);

    // reverse items
    reverseItem = waveMenu.add("Reverse");
    reverseItem.setFont(font);

    // the menu separator
    waveMenu.addSeparator();

    // beat position item
    beatPositionItem = waveMenu.add("Beat Position");
    beatPositionItem.setFont(font);

    // add the wave menu to the menu bar
    add(waveMenu);

    // effect menu menu
    effectMenu = new JMenu("Effect");
    effectMenu.setFont(font);

    delayItem = effectMenu.add("Delay");
    delayItem.setFont(font);

    chorusItem = effectMenu.add("Chorus");
    chorusItem.setFont(font);

    bassChorusItem = effectMenu.add("Bass Chorus");
    bassChorusItem.setFont(font);

    echoItem = effectMenu.add("Echo");
    echoItem.setFont(font);

    bouncingEchoItem = effectMenu.add("Bouncing Echo");
    bouncingEchoItem.setFont(font);

    effectMenu.addSeparator();

    simpleReverbItem = effectMenu.add("Simple Reverb");
    simpleReverbItem.setFont(font);

    reverbItem = effectMenu.add("Reverb");
    reverbItem.setFont(font);

    effectMenu.addSeparator();

    graphicEqualizerItem = effectMenu.add("Graphic Equalizer");
    graphicEqualizerItem.setFont(font);

    parametricEqualizerItem = effectMenu.add("Parametric Equalizer");
    parametricEqualizerItem.setFont(font);

    notchFilterItem = effectMenu.add("Notch Filter");
    notchFilterItem.setFont(font);

    effectMenu.addSeparator();

    simpleCompressorItem = effectMenu.add("Simple Compressor");
    simpleCompressorItem.setFont(font);

    compressorItem = effectMenu.add("Compressor");
    compressorItem.setFont(font);

    sideChainedCompressorItem = effectMenu.add("Side Chained Compressor");
    sideChainedCompressorItem.setFont(font);

    limiterItem = effectMenu.add("Limiter");
    limiterItem.setFont(font);

    noiseGateItem = effectMenu.add("Noise Gate");
    noiseGateItem.setFont(font);

    effectMenu.addSeparator();

    // effect chain move up item
    effectMoveUpItem = effectMenu.add("Move Up");
    effectMoveUpItem.setFont(font);

    // effect chain move down item
    effectMoveDownItem = effectMenu.add("Move Down");
    effectMoveDownItem.setFont(font);

    processItem = effectMenu.add("Process");
    processItem.setFont(font);

    modifyItem = effectMenu.add("Modify");
    modifyItem.setFont(font);

    // effect chain remove item
    effectRemoveItem = effectMenu.add("Remove");
    effectRemoveItem.setFont(font);

    effectMenu.addSeparator();

    dryMixItem = effectMenu.add("Dry Mix");
    dryMixItem.setFont(font);

    wetMixItem = effectMenu.add("Wet Mix");
    wetMixItem.setFont(font);

    // add the effect menu to the menu bar
    add(effectMenu);

    // preferences menu
    preferencesMenu = new JMenu("Preferences");
    preferencesMenu.setFont(font);

    // directories item
    directoriesItem = preferencesMenu.add("Directories");
    directoriesItem.setFont(font);

    // buffers item
    buffersItem = preferencesMenu.add("Buffers");
    buffersItem.setFont(font);

    // device properties item
    devicePropertiesItem = preferencesMenu.add("Device Properties");
    devicePropertiesItem.setFont(font);

    // snap options item
    snapOptionsItem = preferencesMenu.add("Snap Options");
    snapOptionsItem.setFont(font);

    // light look and feel
    lightLookItem = new PersistentCheckBoxMenuItem("Light look and feel");
    lightLookItem.setFont(font);
    preferencesMenu.add(lightLookItem);

    // add to menu bar
    add(preferencesMenu);

    // help menu
    helpMenu = new JMenu("Help");
    helpMenu.setFont(font);

    // help item
    helpItem = helpMenu.add("Help");
    helpItem.setFont(font);

    // about item
    aboutItem = helpMenu.add("About");
    aboutItem.setFont(font);

    // add the help the help menu menu to the menu bar
    add(helpMenu);

    // currently no mode
    playMode = false;
    loopMode = false;

    undoWasEnabled = false;

    osName = System.getProperty("os.name").toLowerCase();
    if (!osName.startsWith("mac")) {
      // mnemonic
      fileMenu.setMnemonic('F');
      newItem.setMnemonic('N');
      openItem.setMnemonic('O');
      closeItem.setMnemonic('C');
      saveItem.setMnemonic('S');
      saveAsItem.setMnemonic('A');
      recentMenu.setMnemonic('R');
      exitItem.setMnemonic('E');
      viewMenu.setMnemonic('V');
      multitrackViewItem.setMnemonic('M');
      singleWaveViewItem.setMnemonic('S');
      midiRollViewItem.setMnemonic('r');
      markersViewItem.setMnemonic('k');
      loopMenu.setMnemonic('L');
      undoItem.setMnemonic('U');
      stopItem.setMnemonic('S');
      playItem.setMnemonic('P');
      playLoopItem.setMnemonic('L');
      pauseItem.setMnemonic('u');
      mixItem.setMnemonic('M');
      outputDeviceItem.setMnemonic('O');
      markersMenu.setMnemonic('k');
      markerPropertiesItem.setMnemonic('P');
      markerAddItem.setMnemonic('A');
      markerRemoveItem.setMnemonic('R');
      tempoItem.setMnemonic('T');
      trackMenu.setMnemonic('T');
      clearItem.setMnemonic('C');
      volumeItem.setMnemonic('V');
      panItem.setMnemonic('P');
      trackMoveUpItem.setMnemonic('U');
      trackMoveDownItem.setMnemonic('D');
      insertWaveItem.setMnemonic('I');
      waveMenu.setMnemonic('W');
      audioFormatItem.setMnemonic('A');
      frequencyContentItem.setMnemonic('C');
      wavePropertiesItem.setMnemonic('o');
      waveFileItem.setMnemonic('F');
      quickPitchShiftItem.setMnemonic('Q');
      quickStretchItem.setMnemonic('t');
      pitchShiftMenu.setMnemonic('P');
      stretchMenu.setMnemonic('S');
      reverseItem.setMnemonic('R');
      beatPositionItem.setMnemonic('B');
      effectMenu.setMnemonic('E');
      delayItem.setMnemonic('D');
      chorusItem.setMnemonic('C');
      bassChorusItem.setMnemonic('B');
      echoItem.setMnemonic('E');
      bouncingEchoItem.setMnemonic('u');
      simpleReverbItem.setMnemonic('S');
      reverbItem.setMnemonic('R');
      graphicEqualizerItem.setMnemonic('G');
      parametricEqualizerItem.setMnemonic('P');
      notchFilterItem.setMnemonic('N');
      simpleCompressorItem.setMnemonic('C');
      compressorItem.setMnemonic('m');
      sideChainedCompressorItem.setMnemonic('o');
      limiterItem.setMnemonic('L');
      noiseGateItem.setMnemonic('G');
      dryMixItem.setMnemonic('y');
      wetMixItem.setMnemonic('W');
      preferencesMenu.setMnemonic('P');
      directoriesItem.setMnemonic('D');
      buffersItem.setMnemonic('B');
      devicePropertiesItem.setMnemonic('P');
      snapOptionsItem.setMnemonic('S');
      lightLookItem.setMnemonic('L');
      helpMenu.setMnemonic('H');
      helpItem.setMnemonic('H');
      aboutItem.setMnemonic('A');
    }
  }

  // returns new item
  public final JMenuItem getNewItem() {
    return newItem;
  }

  // returns open item
  public final JMenuItem getOpenItem() {
    return openItem;
  }

  // returns close item
  public final JMenuItem getCloseItem() {
    return closeItem;
  }

  // returns save item
  public final JMenuItem getSaveItem() {
    return saveItem;
  }

  // returns save as item
  public final JMenuItem getSaveAsItem() {
    return saveAsItem;
  }

  // returns recent item
  public final JMenuItem getRecentItem(int number) {
    if (number >= 0 && number < recentItems.size()) {
      return (JMenuItem)recentItems.get(number);
    } else {
      return null;
    }
  }

  // returns exit item
  public final JMenuItem getExitItem() {
    return exitItem;
  }

  // returns multitrack view item
  public final JMenuItem getMultitrackViewItem() {
    return multitrackViewItem;
  }

  // returns single wave view item
  public final JMenuItem getSingleWaveViewItem() {
    return singleWaveViewItem;
  }

  // returns midi roll view item
  public final JMenuItem getMidiRollViewItem() {
    return midiRollViewItem;
  }

  // returns markers view item
  public final JMenuItem getMarkersViewItem() {
    return markersViewItem;
  }

  // returns undo item
  public final JMenuItem getUndoItem() {
    return undoItem;
  }

  // returns stop item
  public final JMenuItem getStopItem() {
    return stopItem;
  }

  // returns play item
  public final JMenuItem getPlayItem() {
    return playItem;
  }

  // returns play loop item
  public final JMenuItem getPlayLoopItem() {
    return playLoopItem;
  }

  // returns pause item
  public final JMenuItem getPauseItem() {
    return pauseItem;
  }

  // returns mix item
  public final JMenuItem getMixItem() {
    return mixItem;
  }

  // returns output device item
  public final JMenuItem getOutputDeviceItem() {
    return outputDeviceItem;
  }

  // returns tempo item
  public final JMenuItem getTempoItem() {
    return tempoItem;
  }

  // returns marker properties item
  public final JMenuItem getMarkerPropertiesItem() {
    return markerPropertiesItem;
  }

  // returns marker add item
  public final JMenuItem getMarkerAddItem() {
    return markerAddItem;
  }

  // returns markers remove item
  public final JMenuItem getMarkerRemoveItem() {
    return markerRemoveItem;
  }

  // returns clear item
  public final JMenuItem getClearItem() {
    return clearItem;
  }

  // returns volume item
  public final JMenuItem getVolumeItem() {
    return volumeItem;
  }

  // returns pan item
  public final JMenuItem getPanItem() {
    return panItem;
  }

  // returns mute control
  public final PersistentCheckBoxMenuItem getMuteItem() {
    return muteItem;
  }

  // returns solo control
  public final PersistentCheckBoxMenuItem getSoloItem() {
    return soloItem;
  }

  // returns track move up item
  public final JMenuItem getTrackMoveUpItem() {
    return trackMoveUpItem;
  }

  // returns track move down item
  public final JMenuItem getTrackMoveDownItem() {
    return trackMoveDownItem;
  }

  // returns insert wave item
  public final JMenuItem getInsertWaveItem() {
    return insertWaveItem;
  }

  // returns delay item
  public final JMenuItem getDelayItem() {
    return delayItem;
  }

  // returns chorus item
  public final JMenuItem getChorusItem() {
    return chorusItem;
  }

  // returns bass chorus item
  public final JMenuItem getBassChorusItem() {
    return bassChorusItem;
  }

  // returns echo item
  public final JMenuItem getEchoItem() {
    return echoItem;
  }

  // returns bouncing echo item
  public final JMenuItem getBouncingEchoItem() {
    return bouncingEchoItem;
  }

  // returns simple reverb item
  public final JMenuItem getSimpleReverbItem() {
    return simpleReverbItem;
  }

  // returns reverb item
  public final JMenuItem getReverbItem() {
    return reverbItem;
  }

  // returns graphic equalizer item
  public final JMenuItem getGraphicEqualizerItem() {
    return graphicEqualizerItem;
  }

  // returns parametric equalizer item
  public final JMenuItem getParametricEqualizerItem() {
    return parametricEqualizerItem;
  }

  // returns notch filter item
  public final JMenuItem getNotchFilterItem() {
    return notchFilterItem;
  }

  // returns simple compressor item
  public final JMenuItem getSimpleCompressorItem() {
    return simpleCompressorItem;
  }

  // returns compressor item
  public final JMenuItem getCompressorItem() {
    return compressorItem;
  }

  // returns side chained compressor item
  public final JMenuItem getSideChainedCompressorItem() {
    return sideChainedCompressorItem;
  }

  // returns limiter item
  public final JMenuItem getLimiterItem() {
    return limiterItem;
  }

  // returns noise gate item
  public final JMenuItem getNoiseGateItem() {
    return noiseGateItem;
  }

  // returns move effect up item
  public final JMenuItem getEffectMoveUpItem() {
    return effectMoveUpItem;
  }

  // returns move effect down item
  public final JMenuItem getEffectMoveDownItem() {
    return effectMoveDownItem;
  }

  // returns process item
  public final JMenuItem getProcessItem() {
    return processItem;
  }

  // returns modify item
  public final JMenuItem getModifyItem() {
    return modifyItem;
  }

  // returns effect remove item
  public final JMenuItem getEffectRemoveItem() {
    return effectRemoveItem;
  }

  // returns dry mix item
  public final JMenuItem getDryMixItem() {
    return dryMixItem;
  }

  // returns wet mix item
  public final JMenuItem getWetMixItem() {
    return wetMixItem;
  }

  // returns audio format item
  public final JMenuItem getAudioFormatItem() {
    return audioFormatItem;
  }

  // returns frequency content item
  public final JMenuItem getFrequencyContentItem() {
    return frequencyContentItem;
  }

  // returns wave properties item
  public final JMenuItem getWavePropertiesItem() {
    return wavePropertiesItem;
  }

  // returns quick pitch shift item
  public final JMenuItem getQuickPitchShiftItem() {
    return quickPitchShiftItem;
  }

  // returns wave file item
  public final JMenuItem getWaveFileItem() {
    return waveFileItem;
  }

  // returns quick stretch item
  public final JMenuItem getQuickStretchItem() {
    return quickStretchItem;
  }

  // returns pitch shiftmenu menu
  public final JMenuItem getPitchShiftMenu() {
    return pitchShiftMenu;
  }

  // returns stretch menu menu
  public final JMenuItem getStretchMenu() {
    return stretchMenu;
  }

  // returns reverse item
  public final JMenuItem getReverseItem() {
    return reverseItem;
  }

  // returns beat position item
  public final JMenuItem getBeatPositionItem() {
    return beatPositionItem;
  }

  // returns directories item
  public final JMenuItem getDirectoriesItem() {
    return directoriesItem;
  }

  // returns buffers item
  public final JMenuItem getBuffersItem() {
    return buffersItem;
  }

  // returns device properties item
  public final JMenuItem getDevicePropertiesItem() {
    return devicePropertiesItem;
  }

  // returns snap options item
  public final JMenuItem getSnapOptionsItem() {
    return snapOptionsItem;
  }

  // returns light look and feel item
  public final PersistentCheckBoxMenuItem getLightLookItem() {
    return lightLookItem;
  }

  // returns help item
  public final JMenuItem getHelpItem() {
    return helpItem;
  }

  // returns about item
  public final JMenuItem getAboutItem() {
    return aboutItem;
  }

  // adds action listeners
  public final void addActionListeners(ActionListener navigation, ActionListener command) {
    newItem.addActionListener(command);
    openItem.addActionListener(command);
    closeItem.addActionListener(command);
    saveItem.addActionListener(command);
    saveAsItem.addActionListener(command);
    exitItem.addActionListener(navigation);
    multitrackViewItem.addActionListener(navigation);
    singleWaveViewItem.addActionListener(navigation);
    midiRollViewItem.addActionListener(navigation);
    markersViewItem.addActionListener(command);
    undoItem.addActionListener(command);
    stopItem.addActionListener(command);
    playItem.addActionListener(command);
    playLoopItem.addActionListener(command);
    pauseItem.addActionListener(command);
    mixItem.addActionListener(command);
    outputDeviceItem.addActionListener(command);
    tempoItem.addActionListener(command);
    markerPropertiesItem.addActionListener(command);
    markerAddItem.addActionListener(command);
    markerRemoveItem.addActionListener(command);
    clearItem.addActionListener(command);
    volumeItem.addActionListener(command);
    panItem.addActionListener(command);
    trackMoveUpItem.addActionListener(command);
    trackMoveDownItem.addActionListener(command);
    muteItem.addActionListener(command);
    soloItem.addActionListener(command);
    insertWaveItem.addActionListener(command);
    delayItem.addActionListener(command);
    chorusItem.addActionListener(command);
    bassChorusItem.addActionListener(command);
    echoItem.addActionListener(command);
    bouncingEchoItem.addActionListener(command);
    simpleReverbItem.addActionListener(command);
    reverbItem.addActionListener(command);
    graphicEqualizerItem.addActionListener(command);
    parametricEqualizerItem.addActionListener(command);
    notchFilterItem.addActionListener(command);
    simpleCompressorItem.addActionListener(command);
    compressorItem.addActionListener(command);
    sideChainedCompressorItem.addActionListener(command);
    limiterItem.addActionListener(command);
    noiseGateItem.addActionListener(command);
    effectMoveUpItem.addActionListener(command);
    effectMoveDownItem.addActionListener(command);
    processItem.addActionListener(command);
    modifyItem.addActionListener(command);
    effectRemoveItem.addActionListener(command);
    dryMixItem.addActionListener(command);
    wetMixItem.addActionListener(command);
    audioFormatItem.addActionListener(command);
    frequencyContentItem.addActionListener(command);
    wavePropertiesItem.addActionListener(command);
    waveFileItem.addActionListener(command);
    quickPitchShiftItem.addActionListener(command);
    quickStretchItem.addActionListener(command);
    pitchShiftMenu.addActionListener(command);
    stretchMenu.addActionListener(command);
    reverseItem.addActionListener(command);
    beatPositionItem.addActionListener(command);
    directoriesItem.addActionListener(navigation);
    buffersItem.addActionListener(navigation);
    devicePropertiesItem.addActionListener(navigation);
    snapOptionsItem.addActionListener(navigation);
    lightLookItem.addActionListener(navigation);
    aboutItem.addActionListener(navigation);
    helpItem.addActionListener(navigation);
  }

  // sets the recent files menu menu
  public final void setRecentFiles(Preferences preferences, ActionListener listener) {
    JMenuItem recentItem;
    String osName;
    String string, counter;
    int index;

    if (preferences.recentLoopNames.size() > 0) {
      // remove all items
      recentMenu.removeAll();
      recentItems.removeAllElements();

      // loop em
      string = new String();
      for (index = 0; index < preferences.recentLoopNames.size(); ++index) {
        // assemble string
        counter = Integer.toString(index + 1);
        string = (counter + " ");
        string += ((String)preferences.recentLoopNames.get(index));
        // add item
        recentItem = recentMenu.add(string);
        recentItem.setFont(Fonts.getSansSerifAlt());
        osName = System.getProperty("os.name").toLowerCase();
        if (!osName.startsWith("mac")) {
          recentItem.setMnemonic(Integer.toString(index + 1).charAt(0));
        }
        recentItem.addActionListener(listener);
        recentItems.add(recentItem);
      }
    }
  }

  // disables items during playback
  // (true for loop, false for song playback)
  public final void disableForPlayback(boolean loopPlayback) {
    // file menu
    newItem.setEnabled(false);
    openItem.setEnabled(false);
    closeItem.setEnabled(false);
    saveItem.setEnabled(false);
    saveAsItem.setEnabled(false);
    recentMenu.setEnabled(false);
    for (int i = 0; i < recentItems.size(); i++) {
      ((JMenuItem)recentItems.get(i)).setEnabled(false);
    }
    exitItem.setEnabled(false);

    // view menu
    multitrackViewItem.setEnabled(false);
    singleWaveViewItem.setEnabled(false);
    midiRollViewItem.setEnabled(false);

    // loop menu
    undoWasEnabled = undoItem.isEnabled();
    undoItem.setEnabled(false);
    mixItem.setEnabled(false);
    outputDeviceItem.setEnabled(false);
    tempoItem.setEnabled(false);

    // track menu
    clearItem.setEnabled(false);
    trackMoveUpItem.setEnabled(false);
    trackMoveDownItem.setEnabled(false);
    insertWaveItem.setEnabled(false);

    // effect and wave menus
    effectMoveUpItem.setEnabled(false);
    effectMoveDownItem.setEnabled(false);
    processItem.setEnabled(false);
    effectRemoveItem.setEnabled(false);
    pitchShiftMenu.setEnabled(false);
    stretchMenu.setEnabled(false);
    reverseItem.setEnabled(false);

    // preferences menu
    directoriesItem.setEnabled(false);
    buffersItem.setEnabled(false);

    // "stop" and "pause" items
    stopItem.setEnabled(true);
    playItem.setEnabled(false);
    playLoopItem.setEnabled(false);
    pauseItem.setEnabled(true);

    // what mode
    if (loopPlayback == true) {
      playMode = false;
      loopMode = true;
    } else {
      playMode = true;
      loopMode = false;
    }
  }

  // enables all items
  public final void enableAll() {
    // File menu
    newItem.setEnabled(true);
    openItem.setEnabled(true);
    closeItem.setEnabled(true);
    saveItem.setEnabled(true);
    saveAsItem.setEnabled(true);
    recentMenu.setEnabled(true);
    for (int i = 0; i < recentItems.size(); i++) {
      ((JMenuItem)recentItems.get(i)).setEnabled(true);
    }
    exitItem.setEnabled(true);

    // view menu
    multitrackViewItem.setEnabled(true);
    singleWaveViewItem.setEnabled(true);
    midiRollViewItem.setEnabled(true);

    // loop menu
    undoItem.setEnabled(undoWasEnabled);
    mixItem.setEnabled(true);
    outputDeviceItem.setEnabled(true);
    tempoItem.setEnabled(true);

    // track menu
    clearItem.setEnabled(true);
    trackMoveUpItem.setEnabled(true);
    trackMoveDownItem.setEnabled(true);
    insertWaveItem.setEnabled(true);

    // effect and wave menus
    effectMoveUpItem.setEnabled(true);
    effectMoveDownItem.setEnabled(true);
    processItem.setEnabled(true);
    effectRemoveItem.setEnabled(true);
    pitchShiftMenu.setEnabled(true);
    stretchMenu.setEnabled(true);
    reverseItem.setEnabled(true);

    // preferences menu
    directoriesItem.setEnabled(true);
    buffersItem.setEnabled(true);

    stopItem.setEnabled(false);
    playItem.setEnabled(true);
    playLoopItem.setEnabled(true);
    pauseItem.setEnabled(false);

    // update current mode
    playMode = false;
    loopMode = false;
  }

  // updates the playback controls while paused
  public final void updateLoopControls() {
    stopItem.setEnabled(true);
    pauseItem.setEnabled(false);
    if (playMode == true) {
      playItem.setEnabled(true);
      playLoopItem.setEnabled(false);
    } else if (loopMode == true) {
      playItem.setEnabled(false);
      playLoopItem.setEnabled(true);
    }
  }
}



/////////////////////////////////
// end of class MainMenuBar
/////////////////////////////////
