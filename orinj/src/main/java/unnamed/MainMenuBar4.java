/*
 * Builds the program's Swing menu bar of eight top-level menus, with Recent and Markers submenus,
 * hands each item out through a getter, and sends item clicks to one of the two ActionListeners
 * given to addActionListeners. The remaining methods form a small enablement state machine.
 * setPlaybackState or setRecordingState turns off file and editing items and copies the current
 * zoom and undo enablement into saved flags. enableAllItems turns everything back on using those
 * flags. updatePlayState re-enables the transport items for the play mode those methods last
 * recorded. setRecentFiles rebuilds the Recent submenu from the preference list and wires each
 * entry to the main listener.
 */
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

/**
 * Every fixed menu and item is created once in the constructor and held in a private field, so
 * outside code reaches them only through the getters. Only the Recent submenu's entries are
 * replaced after construction.
 */
public final class MainMenuBar4 extends JMenuBar {
   //
   //file menu
   private JMenu fileMenu;
   private JMenuItem newItem;
   private JMenuItem openItem;
   private JMenuItem saveItem;
   private JMenuItem saveAsItem;
   /**
    * Submenu whose children are the disabled Empty placeholder until setRecentFiles runs with a
    * non-empty list; after that it holds one entry per recent file.
    */
   private JMenu recentMenu;
   /**
    * Placeholder that stays disabled and gets no listener; the first non-empty setRecentFiles call
    * removes it from the submenu, and nothing in this class adds it back.
    */
   private JMenuItem emptyRecentItem;
   /**
    * Raw Vector of JMenuItem kept in the same order as the Recent submenu, so element i is the
    * entry labelled i+1. The three state methods walk it so each entry's own enabled flag follows
    * the submenu's.
    */
   private Vector recentItems;
   private JMenuItem exitItem;
   //
   //view menu
   private JMenu viewMenu;
   private JMenuItem singleWaveViewItem;
   private JMenuItem loopBuilderViewItem;
   private JMenuItem midiRollViewItem;
   private JMenuItem zoomInHorizontallyItem;
   private JMenuItem zoomOutHorizontallyItem;
   private JMenuItem zoomInVerticallyItem;
   private JMenuItem zoomOutVerticallyItem;
   private JMenuItem zoomOutFullyItem;
   /**
    * These three selection-based zoom items start disabled and are switched together with
    * playLoopItem by setZoomSelectionEnabled.
    */
   private JMenuItem zoomToLeftEndItem;
   private JMenuItem zoomIntoSelectionItem;
   private JMenuItem zoomToRightEndItem;
   private JMenuItem markersViewItem;
   //
   //session menu
   private JMenu sessionMenu;
   /**
    * Starts disabled; both disabling state methods record its enablement in undoSaved before
    * turning it off, and enableAllItems restores it from that flag.
    */
   private JMenuItem undoItem;
   private JMenuItem cutItem;
   private JMenuItem destroyItem;
   /**
    * Stop, play, pause, rewind, fast-forward and record enablement is rewritten by every state
    * method, so a caller's own setEnabled on them lasts only until the next such call.
    */
   private JMenuItem stopItem;
   private JMenuItem playItem;
   private JMenuItem pauseItem;
   private JMenuItem playScreenItem;
   private JMenuItem playLoopItem;
   private JMenuItem rewindToStartItem;
   private JMenuItem fastForwardToEndItem;
   private JMenuItem recordItem;
   private JMenuItem mixToFileItem;
   private JMenuItem audioFormatItem;
   private JMenuItem outputDeviceItem;
   private JMenu markersMenu;
   private JMenuItem markerPropertiesItem;
   private JMenuItem markerAddItem;
   private JMenuItem markerRemoveItem;
   private JMenuItem tempoTimeSignatureItem;
   //
   //track menu
   private JMenu trackMenu;
   private JMenuItem volumeItem;
   private JMenuItem panItem;
   /**
    * Track and wave toggles are PersistentCheckBoxMenuItem instances; clearTrackToggles resets six
    * of them, while the effect envelope toggles and the look-and-feel toggle are left alone.
    */
   private PersistentCheckBoxMenuItem muteTrackToggle;
   private PersistentCheckBoxMenuItem soloTrackToggle;
   private PersistentCheckBoxMenuItem recordTrackToggle;
   private PersistentCheckBoxMenuItem showVolumeEnvelopesToggle;
   private PersistentCheckBoxMenuItem showPanEnvelopesToggle;
   private JMenuItem inputDeviceItem;
   private JMenuItem moveTrackUpItem;
   private JMenuItem moveTrackDownItem;
   private JMenuItem insertWaveFromFileItem;
   private JMenuItem deleteEnvelopePointsItem;
   //
   //wave menu
   private JMenu waveMenu;
   private JMenuItem waveAudioFormatItem;
   private JMenuItem frequencyContentItem;
   private JMenuItem wavePropertiesItem;
   private JMenuItem waveFileItem;
   private JMenuItem blockPositionItem;
   private PersistentCheckBoxMenuItem waveMuteToggle;
   private JMenuItem waveLoopItem;
   private JMenuItem makeUniqueItem;
   private JMenuItem viewSingleWaveItem;
   private JMenuItem pitchShiftItem;
   private JMenuItem stretchItem;
   private JMenuItem reverseItem;
   private JMenuItem splitStereoWaveItem;
   //
   //effect menu
   private JMenu effectMenu;
   private JMenuItem delayItem;
   private JMenuItem chorusItem;
   private JMenuItem bassChorusItem;
   private JMenuItem echoItem;
   private JMenuItem bouncingEchoItem;
   private JMenuItem simpleReverbItem;
   private JMenuItem reverbItem;
   private JMenuItem graphicEqualizerItem;
   private JMenuItem parametricEqualizerItem;
   private JMenuItem notchFilterItem;
   private JMenuItem simpleCompressorItem;
   private JMenuItem compressorItem;
   private JMenuItem sideChainedCompressorItem;
   private JMenuItem limiterItem;
   private JMenuItem noiseGateItem;
   private JMenuItem effectMoveUpItem;
   private JMenuItem effectMoveDownItem;
   private JMenuItem timesItem;
   private JMenuItem processItem;
   private JMenuItem modifyItem;
   private JMenuItem effectRemoveItem;
   private JMenuItem dryMixItem;
   private JMenuItem wetMixItem;
   private PersistentCheckBoxMenuItem showDryMixEnvelopesToggle;
   private PersistentCheckBoxMenuItem showWetMixEnvelopesToggle;
   //
   //preferences menu
   private JMenu preferencesMenu;
   private JMenuItem directoriesItem;
   private JMenuItem buffersItem;
   private JMenuItem devicePropertiesItem;
   private JMenuItem snapOptionsItem;
   private PersistentCheckBoxMenuItem lightLookAndFeelToggle;
   //
   //help menu
   private JMenu helpMenu;
   private JMenuItem helpItem;
   private JMenuItem aboutItem;
   //
   //playback state, zoom state and undo state for saving over temporary disablement of items
   private boolean isPlaying;
   private boolean isPlayingScreen;
   private boolean isPlayingLoop;
   private boolean isStateSaved;
   //
   private boolean zoomInHorizontallySaved;
   private boolean zoomOutHorizontallySaved;
   private boolean zoomInVerticallySaved;
   private boolean zoomOutVerticallySaved;
   private boolean zoomOutFullySaved;
   private boolean zoomLeftEndSaved;
   private boolean zoomIntoSelectionSaved;
   private boolean zoomRightEndSaved;
   /**
    * Same snapshot for the undo item, written just before either disabling method turns undo off.
    */
   private boolean undoSaved;
   //
   public MainMenuBar4() {
      // One font is fetched here and applied to every menu and item below; entries added later by
      // setRecentFiles fetch it again for each item.
      Font font = Fonts.getSansSerifAlt();
      //file menu
      fileMenu = new JMenu("File");
      fileMenu.setFont(font);
      newItem = fileMenu.add("New");
      // The default toolkit's menu shortcut mask is the platform's accelerator modifier, Control
      // on Windows and Linux and Command on macOS, so this binds Ctrl+N or Cmd+N. The same mask is
      // reused for Open, Save, Undo and Cut.
      KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
      newItem.setAccelerator(keyStroke);
      newItem.setFont(font);
      openItem = fileMenu.add("Open");
      keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
      openItem.setAccelerator(keyStroke);
      openItem.setFont(font);
      saveItem = fileMenu.add("Save");
      keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
      saveItem.setAccelerator(keyStroke);
      saveItem.setFont(font);
      saveAsItem = fileMenu.add("Save As");
      saveAsItem.setFont(font);
      recentMenu = new JMenu("Recent");
      recentMenu.setFont(font);
      fileMenu.add(recentMenu);
      // Disabled so it can't be chosen; it is the only child of Recent until setRecentFiles
      // receives at least one file name.
      emptyRecentItem = recentMenu.add("Empty");
      emptyRecentItem.setFont(font);
      emptyRecentItem.setEnabled(false);
      // Starts empty with capacity 0 and grows as setRecentFiles appends entries; getRecentItem
      // returns null for every index until then.
      recentItems = new Vector(0);
      exitItem = fileMenu.add("Exit");
      exitItem.setFont(font);
      // Menus join the bar in construction order, which fixes their left-to-right order: File,
      // View, Session, Track, Wave, Effect, Preferences, Help.
      add(fileMenu);
      //
      //view menu
      viewMenu = new JMenu("View");
      viewMenu.setFont(font);
      singleWaveViewItem = viewMenu.add("Single Wave View");
      singleWaveViewItem.setFont(font);
      loopBuilderViewItem = viewMenu.add("Loop Builder View");
      loopBuilderViewItem.setFont(font);
      midiRollViewItem = viewMenu.add("MIDI Roll View");
      midiRollViewItem.setFont(font);
      viewMenu.addSeparator();
      zoomInHorizontallyItem = viewMenu.add("Zoom In Horizontally");
      zoomInHorizontallyItem.setFont(font);
      zoomOutHorizontallyItem = viewMenu.add("Zoom Out Horizontally");
      zoomOutHorizontallyItem.setFont(font);
      zoomInVerticallyItem = viewMenu.add("Zoom In Vertically");
      zoomInVerticallyItem.setFont(font);
      zoomOutVerticallyItem = viewMenu.add("Zoom Out Vertically");
      zoomOutVerticallyItem.setFont(font);
      zoomOutFullyItem = viewMenu.add("Zoom Out Fully");
      zoomOutFullyItem.setFont(font);
      // The three selection zoom items start disabled, matching the false values given to
      // zoomLeftEndSaved, zoomIntoSelectionSaved and zoomRightEndSaved at the end of the
      // constructor.
      zoomToLeftEndItem = viewMenu.add("Zoom To Left End Of Selection");
      zoomToLeftEndItem.setFont(font);
      zoomToLeftEndItem.setEnabled(false);
      zoomIntoSelectionItem = viewMenu.add("Zoom Into Selection");
      zoomIntoSelectionItem.setFont(font);
      zoomIntoSelectionItem.setEnabled(false);
      zoomToRightEndItem = viewMenu.add("Zoom To Right End Of Selection");
      zoomToRightEndItem.setFont(font);
      zoomToRightEndItem.setEnabled(false);
      viewMenu.addSeparator();
      markersViewItem = viewMenu.add("Markers");
      markersViewItem.setFont(font);
      add(viewMenu);
      //
      //session menu
      sessionMenu = new JMenu("Session");
      sessionMenu.setFont(font);
      undoItem = sessionMenu.add("Undo");
      keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
      undoItem.setAccelerator(keyStroke);
      undoItem.setFont(font);
      // Undo starts disabled, matching undoSaved = false at the end of the constructor, so an
      // early enableAllItems keeps it off.
      undoItem.setEnabled(false);
      cutItem = sessionMenu.add("Cut");
      keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
      cutItem.setAccelerator(keyStroke);
      cutItem.setFont(font);
      destroyItem = sessionMenu.add("Destroy");
      destroyItem.setFont(font);
      sessionMenu.addSeparator();
      stopItem = sessionMenu.add("Stop");
      stopItem.setFont(font);
      // Stop and Pause start disabled while Play, Play Screen, Play Loop and Record start enabled,
      // the same transport layout enableAllItems sets when playback ends.
      stopItem.setEnabled(false);
      playItem = sessionMenu.add("Play");
      playItem.setFont(font);
      pauseItem = sessionMenu.add("Pause");
      pauseItem.setFont(font);
      pauseItem.setEnabled(false);
      playScreenItem = sessionMenu.add("Play Screen");
      playScreenItem.setFont(font);
      playLoopItem = sessionMenu.add("Play Loop");
      playLoopItem.setFont(font);
      rewindToStartItem = sessionMenu.add("Rewind To Start");
      rewindToStartItem.setFont(font);
      fastForwardToEndItem = sessionMenu.add("Fast Forward To End");
      fastForwardToEndItem.setFont(font);
      recordItem = sessionMenu.add("Record");
      recordItem.setFont(font);
      sessionMenu.addSeparator();
      mixToFileItem = sessionMenu.add("Mix To File");
      mixToFileItem.setFont(font);
      sessionMenu.addSeparator();
      audioFormatItem = sessionMenu.add("Audio Format");
      audioFormatItem.setFont(font);
      outputDeviceItem = sessionMenu.add("Output Device");
      outputDeviceItem.setFont(font);
      // Markers submenu nested inside Session holds Properties, Add and Remove; it is separate
      // from View's Markers item, and all four go to the wave panel listener.
      markersMenu = new JMenu("Markers");
      markersMenu.setFont(font);
      sessionMenu.add(markersMenu);
      markerPropertiesItem = markersMenu.add("Properties");
      markerPropertiesItem.setFont(font);
      markerAddItem = markersMenu.add("Add");
      markerAddItem.setFont(font);
      markerRemoveItem = markersMenu.add("Remove");
      markerRemoveItem.setFont(font);
      tempoTimeSignatureItem = sessionMenu.add("Tempo / Time Signature");
      tempoTimeSignatureItem.setFont(font);
      add(sessionMenu);
      //
      //track menu
      trackMenu = new JMenu("Track");
      trackMenu.setFont(font);
      volumeItem = trackMenu.add("Volume");
      volumeItem.setFont(font);
      panItem = trackMenu.add("Pan");
      panItem.setFont(font);
      // Toggles are built directly rather than through JMenu.add(String), which would create a
      // plain JMenuItem; each track toggle is explicitly set unchecked before being added.
      muteTrackToggle = new PersistentCheckBoxMenuItem("Mute");
      muteTrackToggle.setFont(font);
      muteTrackToggle.setState(false);
      trackMenu.add(muteTrackToggle);
      soloTrackToggle = new PersistentCheckBoxMenuItem("Solo");
      soloTrackToggle.setFont(font);
      soloTrackToggle.setState(false);
      trackMenu.add(soloTrackToggle);
      recordTrackToggle = new PersistentCheckBoxMenuItem("Record");
      recordTrackToggle.setFont(font);
      recordTrackToggle.setState(false);
      trackMenu.add(recordTrackToggle);
      showVolumeEnvelopesToggle = new PersistentCheckBoxMenuItem("Show Volume Envelopes");
      showVolumeEnvelopesToggle.setFont(font);
      showVolumeEnvelopesToggle.setState(false);
      trackMenu.add(showVolumeEnvelopesToggle);
      showPanEnvelopesToggle = new PersistentCheckBoxMenuItem("Show Pan Envelopes");
      showPanEnvelopesToggle.setFont(font);
      showPanEnvelopesToggle.setState(false);
      trackMenu.add(showPanEnvelopesToggle);
      inputDeviceItem = trackMenu.add("Input Device");
      inputDeviceItem.setFont(font);
      trackMenu.addSeparator();
      moveTrackUpItem = trackMenu.add("Move Up");
      moveTrackUpItem.setFont(font);
      moveTrackDownItem = trackMenu.add("Move Down");
      moveTrackDownItem.setFont(font);
      trackMenu.addSeparator();
      insertWaveFromFileItem = trackMenu.add("Insert Wave From File");
      insertWaveFromFileItem.setFont(font);
      deleteEnvelopePointsItem = trackMenu.add("Delete Envelope Points");
      deleteEnvelopePointsItem.setFont(font);
      add(trackMenu);
      //
      //wave menu
      waveMenu = new JMenu("Wave");
      waveMenu.setFont(font);
      waveAudioFormatItem = waveMenu.add("Audio Format");
      waveAudioFormatItem.setFont(font);
      frequencyContentItem = waveMenu.add("Frequency Content");
      frequencyContentItem.setFont(font);
      wavePropertiesItem = waveMenu.add("Properties");
      wavePropertiesItem.setFont(font);
      blockPositionItem = waveMenu.add("Block Position");
      blockPositionItem.setFont(font);
      waveFileItem = waveMenu.add("Wave File");
      waveFileItem.setFont(font);
      waveMenu.addSeparator();
      // Unlike the track toggles, the wave mute toggle gets no explicit setState here. It is still
      // cleared by clearTrackToggles along with them.
      waveMuteToggle = new PersistentCheckBoxMenuItem("Mute");
      waveMuteToggle.setFont(font);
      waveMenu.add(waveMuteToggle);
      waveLoopItem = waveMenu.add("Loop");
      waveLoopItem.setFont(font);
      makeUniqueItem = waveMenu.add("Make Unique");
      makeUniqueItem.setFont(font);
      viewSingleWaveItem = waveMenu.add("View Single Wave");
      viewSingleWaveItem.setFont(font);
      waveMenu.addSeparator();
      pitchShiftItem = waveMenu.add("Pitch Shift");
      pitchShiftItem.setFont(font);
      stretchItem = waveMenu.add("Stretch");
      stretchItem.setFont(font);
      reverseItem = waveMenu.add("Reverse");
      reverseItem.setFont(font);
      splitStereoWaveItem = waveMenu.add("Split Stereo Wave");
      splitStereoWaveItem.setFont(font);
      add(waveMenu);
      //
      //effect menu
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
      effectMoveUpItem = effectMenu.add("Move Up");
      effectMoveUpItem.setFont(font);
      effectMoveDownItem = effectMenu.add("Move Down");
      effectMoveDownItem.setFont(font);
      timesItem = effectMenu.add("Times");
      timesItem.setFont(font);
      processItem = effectMenu.add("Process");
      processItem.setFont(font);
      modifyItem = effectMenu.add("Modify");
      modifyItem.setFont(font);
      effectRemoveItem = effectMenu.add("Remove");
      effectRemoveItem.setFont(font);
      effectMenu.addSeparator();
      dryMixItem = effectMenu.add("Dry Mix");
      dryMixItem.setFont(font);
      wetMixItem = effectMenu.add("Wet Mix");
      wetMixItem.setFont(font);
      // Dry and wet envelope toggles start unchecked; clearTrackToggles does not touch them.
      showDryMixEnvelopesToggle = new PersistentCheckBoxMenuItem("Show Dry Mix Envelopes");
      showDryMixEnvelopesToggle.setFont(font);
      showDryMixEnvelopesToggle.setState(false);
      effectMenu.add(showDryMixEnvelopesToggle);
      showWetMixEnvelopesToggle = new PersistentCheckBoxMenuItem("Show Wet Mix Envelopes");
      showWetMixEnvelopesToggle.setFont(font);
      showWetMixEnvelopesToggle.setState(false);
      effectMenu.add(showWetMixEnvelopesToggle);
      add(effectMenu);
      //
      //preferences menu
      preferencesMenu = new JMenu("Preferences");
      preferencesMenu.setFont(font);
      directoriesItem = preferencesMenu.add("Directories");
      directoriesItem.setFont(font);
      buffersItem = preferencesMenu.add("Buffers");
      buffersItem.setFont(font);
      devicePropertiesItem = preferencesMenu.add("Device Properties");
      devicePropertiesItem.setFont(font);
      snapOptionsItem = preferencesMenu.add("Snap Options");
      snapOptionsItem.setFont(font);
      // No explicit initial check state is set here; this toggle is wired to the mainFrame
      // listener with the rest of Preferences.
      lightLookAndFeelToggle = new PersistentCheckBoxMenuItem("Light look and feel");
      lightLookAndFeelToggle.setFont(font);
      preferencesMenu.add(lightLookAndFeelToggle);
      add(preferencesMenu);
      //
      //help menu
      helpMenu = new JMenu("Help");
      helpMenu.setFont(font);
      helpItem = helpMenu.add("Help");
      helpItem.setFont(font);
      aboutItem = helpMenu.add("About");
      aboutItem.setFont(font);
      add(helpMenu);
      //
      //set mnemonics for non-Macintosh systems only
      String os = System.getProperty("os.name").toLowerCase();
      if(!os.startsWith("mac")) {
         // The inner brace blocks below only group each menu's item mnemonics under the menu's
         // own; they declare nothing, so they have no scoping effect.
         fileMenu.setMnemonic(KeyEvent.VK_F);
         {
            newItem.setMnemonic(KeyEvent.VK_N);
            openItem.setMnemonic(KeyEvent.VK_O);
            saveItem.setMnemonic(KeyEvent.VK_S);
            saveAsItem.setMnemonic(KeyEvent.VK_A);
            // Recent entries get digit mnemonics in setRecentFiles instead, because they don't
            // exist yet when the constructor runs.
            recentMenu.setMnemonic(KeyEvent.VK_R); {
               //recent items handled by setRecentFiles
            }
            exitItem.setMnemonic(KeyEvent.VK_E);
         }
         viewMenu.setMnemonic(KeyEvent.VK_V);
         {
            singleWaveViewItem.setMnemonic(KeyEvent.VK_S);
            loopBuilderViewItem.setMnemonic(KeyEvent.VK_L);
            midiRollViewItem.setMnemonic(KeyEvent.VK_R);
            //
            //zoom menu items not assigned mnemonics
            //
            markersViewItem.setMnemonic(KeyEvent.VK_K);
         }
         sessionMenu.setMnemonic(KeyEvent.VK_S);
         {
            undoItem.setMnemonic(KeyEvent.VK_U);
            cutItem.setMnemonic(KeyEvent.VK_C);
            destroyItem.setMnemonic(KeyEvent.VK_D);
            stopItem.setMnemonic(KeyEvent.VK_S);
            playItem.setMnemonic(KeyEvent.VK_P);
            pauseItem.setMnemonic(KeyEvent.VK_U);
            playScreenItem.setMnemonic(KeyEvent.VK_N);
            playLoopItem.setMnemonic(KeyEvent.VK_L);
            rewindToStartItem.setMnemonic(KeyEvent.VK_W);
            fastForwardToEndItem.setMnemonic(KeyEvent.VK_E);
            recordItem.setMnemonic(KeyEvent.VK_R);
            mixToFileItem.setMnemonic(KeyEvent.VK_M);
            audioFormatItem.setMnemonic(KeyEvent.VK_A);
            outputDeviceItem.setMnemonic(KeyEvent.VK_O);
            markersMenu.setMnemonic(KeyEvent.VK_K); {
               markerPropertiesItem.setMnemonic(KeyEvent.VK_P);
               markerAddItem.setMnemonic(KeyEvent.VK_A);
               markerRemoveItem.setMnemonic(KeyEvent.VK_R);
            }
            tempoTimeSignatureItem.setMnemonic(KeyEvent.VK_T);
         }
         trackMenu.setMnemonic(KeyEvent.VK_T);
         {
            volumeItem.setMnemonic(KeyEvent.VK_V);
            panItem.setMnemonic(KeyEvent.VK_P);
            //
            //toggles not assigned mnemonics
            //
            inputDeviceItem.setMnemonic(KeyEvent.VK_I);
            moveTrackUpItem.setMnemonic(KeyEvent.VK_U);
            moveTrackDownItem.setMnemonic(KeyEvent.VK_D);
            //
            insertWaveFromFileItem.setMnemonic(KeyEvent.VK_F);
            deleteEnvelopePointsItem.setMnemonic(KeyEvent.VK_E);
         }
         waveMenu.setMnemonic(KeyEvent.VK_W);
         {
            waveAudioFormatItem.setMnemonic(KeyEvent.VK_A);
            frequencyContentItem.setMnemonic(KeyEvent.VK_C);
            wavePropertiesItem.setMnemonic(KeyEvent.VK_O);
            blockPositionItem.setMnemonic(KeyEvent.VK_B);
            //
            waveFileItem.setMnemonic(KeyEvent.VK_F);
            waveMuteToggle.setMnemonic(KeyEvent.VK_M);
            waveLoopItem.setMnemonic(KeyEvent.VK_L);
            makeUniqueItem.setMnemonic(KeyEvent.VK_U);
            viewSingleWaveItem.setMnemonic(KeyEvent.VK_V);
            pitchShiftItem.setMnemonic(KeyEvent.VK_P);
            stretchItem.setMnemonic(KeyEvent.VK_S);
            reverseItem.setMnemonic(KeyEvent.VK_R);
            splitStereoWaveItem.setMnemonic(KeyEvent.VK_L);
         }
         effectMenu.setMnemonic(KeyEvent.VK_E);
         {
            delayItem.setMnemonic(KeyEvent.VK_D);
            chorusItem.setMnemonic(KeyEvent.VK_C);
            bassChorusItem.setMnemonic(KeyEvent.VK_B);
            echoItem.setMnemonic(KeyEvent.VK_E);
            bouncingEchoItem.setMnemonic(KeyEvent.VK_U);
            simpleReverbItem.setMnemonic(KeyEvent.VK_S);
            reverbItem.setMnemonic(KeyEvent.VK_R);
            graphicEqualizerItem.setMnemonic(KeyEvent.VK_G);
            parametricEqualizerItem.setMnemonic(KeyEvent.VK_P);
            notchFilterItem.setMnemonic(KeyEvent.VK_N);
            simpleCompressorItem.setMnemonic(KeyEvent.VK_C);
            compressorItem.setMnemonic(KeyEvent.VK_M);
            sideChainedCompressorItem.setMnemonic(KeyEvent.VK_O);
            limiterItem.setMnemonic(KeyEvent.VK_L);
            noiseGateItem.setMnemonic(KeyEvent.VK_G);
            //
            //no mnemonics for move up/down, times, process, modify or remove
            //
            dryMixItem.setMnemonic(KeyEvent.VK_Y);
            wetMixItem.setMnemonic(KeyEvent.VK_W);
            //
            //no mnemonics assigned to toggles
            //
         }
         preferencesMenu.setMnemonic(KeyEvent.VK_P);
         {
            directoriesItem.setMnemonic(KeyEvent.VK_D);
            buffersItem.setMnemonic(KeyEvent.VK_B);
            devicePropertiesItem.setMnemonic(KeyEvent.VK_P);
            snapOptionsItem.setMnemonic(KeyEvent.VK_S);
            lightLookAndFeelToggle.setMnemonic(KeyEvent.VK_L);
         }
         helpMenu.setMnemonic(KeyEvent.VK_H);
         {
            helpItem.setMnemonic(KeyEvent.VK_H);
            aboutItem.setMnemonic(KeyEvent.VK_A);
         }
      }
      //
      isPlaying = false;
      isPlayingScreen = false;
      isPlayingLoop = false;
      isStateSaved = false;
      //
      zoomInHorizontallySaved = true;
      // Saved flags start equal to the construction-time enablement: whole-view zoom items on,
      // selection zoom items and undo off. An enableAllItems call before any playback therefore
      // leaves zoom and undo exactly as built.
      zoomOutHorizontallySaved = true;
      zoomInVerticallySaved = true;
      zoomOutVerticallySaved = true;
      zoomOutFullySaved = true;
      zoomLeftEndSaved = false;
      zoomIntoSelectionSaved = false;
      zoomRightEndSaved = false;
      undoSaved = false;
   }
   //
   //
   public final void clearTrackToggles() {
      // Only check marks change here: five track toggles and the wave mute toggle become
      // unchecked, and their enabled state is untouched.
      muteTrackToggle.setState(false);
      soloTrackToggle.setState(false);
      recordTrackToggle.setState(false);
      showVolumeEnvelopesToggle.setState(false);
      showPanEnvelopesToggle.setState(false);
      //
      waveMuteToggle.setState(false);
   }
   /**
    * Getters return the live items created in the constructor, so enabling, disabling or checking
    * a returned item changes the menu shown on screen.
    */
   public final JMenuItem getNewItem() {
      return newItem;
   }
   public final JMenuItem getOpenItem() {
      return openItem;
   }
   public final JMenuItem getSaveItem() {
      return saveItem;
   }
   public final JMenuItem getSaveAsItem() {
      return saveAsItem;
   }
   public final JMenuItem getExitItem() {
      return exitItem;
   }
   /**
    * Bounds-checked lookup into recentItems. With three recent files, index 2 gives the entry
    * labelled 3 and index 3 or -1 gives null. Before any non-empty setRecentFiles call, every
    * index yields null, and the Empty placeholder is never returned.
    */
   public final JMenuItem getRecentItem(int index) {
      if(index >= 0 && index < recentItems.size()) return (JMenuItem) recentItems.get(index);
      else return null;
   }
   public final JMenuItem getSingleWaveViewItem() {
      return singleWaveViewItem;
   }
   public final JMenuItem getLoopBuilderViewItem() {
      return loopBuilderViewItem;
   }
   public final JMenuItem getMidiRollViewItem() {
      return midiRollViewItem;
   }
   public final JMenuItem getZoomInHorizontallyItem() {
      return zoomInHorizontallyItem;
   }
   public final JMenuItem getZoomOutHorizontallyItem() {
      return zoomOutHorizontallyItem;
   }
   public final JMenuItem getZoomInVerticallyItem() {
      return zoomInVerticallyItem;
   }
   public final JMenuItem getZoomOutVerticallyItem() {
      return zoomOutVerticallyItem;
   }
   public final JMenuItem getZoomOutFullyItem() {
      return zoomOutFullyItem;
   }
   /**
    * setZoomSelectionEnabled switches this item, the two end-of-selection items and the Play Loop
    * item together.
    */
   public final JMenuItem getZoomIntoSelectionItem() {
      return zoomIntoSelectionItem;
   }
   public final JMenuItem getZoomToLeftEndItem() {
      return zoomToLeftEndItem;
   }
   public final JMenuItem getZoomToRightEndItem() {
      return zoomToRightEndItem;
   }
   public final JMenuItem getMarkersViewItem() {
      return markersViewItem;
   }
   public final JMenuItem getUndoItem() {
      return undoItem;
   }
   public final JMenuItem getCutItem() {
      return cutItem;
   }
   public final JMenuItem getDestroyItem() {
      return destroyItem;
   }
   /**
    * Transport items whose enablement the state methods overwrite on every call; see
    * setPlaybackState, setRecordingState, enableAllItems and updatePlayState.
    */
   public final JMenuItem getStopItem() {
      return stopItem;
   }
   public final JMenuItem getPlayItem() {
      return playItem;
   }
   public final JMenuItem getPauseItem() {
      return pauseItem;
   }
   public final JMenuItem getPlayScreenItem() {
      return playScreenItem;
   }
   public final JMenuItem getPlayLoopItem() {
      return playLoopItem;
   }
   public final JMenuItem getRewindToStartItem() {
      return rewindToStartItem;
   }
   public final JMenuItem getFastForwardToEndItem() {
      return fastForwardToEndItem;
   }
   public final JMenuItem getRecordItem() {
      return recordItem;
   }
   public final JMenuItem getMixToFileItem() {
      return mixToFileItem;
   }
   public final JMenuItem getAudioFormatItem() {
      return audioFormatItem;
   }
   public final JMenuItem getOutputDeviceItem() {
      return outputDeviceItem;
   }
   public final JMenuItem getMarkerPropertiesItem() {
      return markerPropertiesItem;
   }
   public final JMenuItem getMarkerAddItem() {
      return markerAddItem;
   }
   public final JMenuItem getMarkerRemoveItem() {
      return markerRemoveItem;
   }
   public final JMenuItem getTempoTimeSignatureItem() {
      return tempoTimeSignatureItem;
   }
   public final JMenuItem getVolumeItem() {
      return volumeItem;
   }
   public final JMenuItem getPanItem() {
      return panItem;
   }
   /**
    * Check state of the mute, solo, record and envelope toggles returned here is reset by
    * clearTrackToggles.
    */
   public final PersistentCheckBoxMenuItem getMuteTrackToggle() {
      return muteTrackToggle;
   }
   public final PersistentCheckBoxMenuItem getSoloTrackToggle() {
      return soloTrackToggle;
   }
   /**
    * The record toggle is disabled by both setPlaybackState and setRecordingState, while mute and
    * solo are never disabled by this class.
    */
   public final PersistentCheckBoxMenuItem getRecordTrackToggle() {
      return recordTrackToggle;
   }
   public final PersistentCheckBoxMenuItem getShowVolumeEnvelopesToggle() {
      return showVolumeEnvelopesToggle;
   }
   public final PersistentCheckBoxMenuItem getShowPanEnvelopesToggle() {
      return showPanEnvelopesToggle;
   }
   public final JMenuItem getInputDeviceItem() {
      return inputDeviceItem;
   }
   public final JMenuItem getInsertWaveFromFileItem() {
      return insertWaveFromFileItem;
   }
   public final JMenuItem getDeleteEnvelopePointsItem() {
      return deleteEnvelopePointsItem;
   }
   public final JMenuItem getMoveTrackUpItem() {
      return moveTrackUpItem;
   }
   public final JMenuItem getMoveTrackDownItem() {
      return moveTrackDownItem;
   }
   public final JMenuItem getDelayItem() {
      return delayItem;
   }
   public final JMenuItem getChorusItem() {
      return chorusItem;
   }
   public final JMenuItem getBassChorusItem() {
      return bassChorusItem;
   }
   public final JMenuItem getEchoItem() {
      return echoItem;
   }
   public final JMenuItem getBouncingEchoItem() {
      return bouncingEchoItem;
   }
   public final JMenuItem getSimpleReverbItem() {
      return simpleReverbItem;
   }
   public final JMenuItem getReverbItem() {
      return reverbItem;
   }
   public final JMenuItem getGraphicEqualizerItem() {
      return graphicEqualizerItem;
   }
   public final JMenuItem getParametricEqualizerItem() {
      return parametricEqualizerItem;
   }
   public final JMenuItem getNotchFilterItem() {
      return notchFilterItem;
   }
   public final JMenuItem getSimpleCompressorItem() {
      return simpleCompressorItem;
   }
   public final JMenuItem getCompressorItem() {
      return compressorItem;
   }
   public final JMenuItem getSideChainedCompressorItem() {
      return sideChainedCompressorItem;
   }
   public final JMenuItem getLimiterItem() {
      return limiterItem;
   }
   public final JMenuItem getNoiseGateItem() {
      return noiseGateItem;
   }
   public final JMenuItem getEffectMoveUpItem() {
      return effectMoveUpItem;
   }
   public final JMenuItem getEffectMoveDownItem() {
      return effectMoveDownItem;
   }
   public final JMenuItem getTimesItem() {
      return timesItem;
   }
   public final JMenuItem getProcessItem() {
      return processItem;
   }
   public final JMenuItem getModifyItem() {
      return modifyItem;
   }
   public final JMenuItem getEffectRemoveItem() {
      return effectRemoveItem;
   }
   /**
    * Dry and wet mix items are never disabled by any state method, so they stay usable during
    * playback and recording.
    */
   public final JMenuItem getDryMixItem() {
      return dryMixItem;
   }
   public final JMenuItem getWetMixItem() {
      return wetMixItem;
   }
   public final PersistentCheckBoxMenuItem getShowDryMixEnvelopesToggle() {
      return showDryMixEnvelopesToggle;
   }
   public final PersistentCheckBoxMenuItem getShowWetMixEnvelopesToggle() {
      return showWetMixEnvelopesToggle;
   }
   public final JMenuItem getWaveAudioFormatItem() {
      return waveAudioFormatItem;
   }
   public final JMenuItem getFrequencyContentItem() {
      return frequencyContentItem;
   }
   public final JMenuItem getWavePropertiesItem() {
      return wavePropertiesItem;
   }
   public final JMenuItem getBlockPositionItem() {
      return blockPositionItem;
   }
   public final JMenuItem getWaveFileItem() {
      return waveFileItem;
   }
   /**
    * Cleared by clearTrackToggles together with the track toggles, though it lives in the Wave
    * menu.
    */
   public final PersistentCheckBoxMenuItem getWaveMuteToggle() {
      return waveMuteToggle;
   }
   public final JMenuItem getWaveLoopItem() {
      return waveLoopItem;
   }
   public final JMenuItem getMakeUniqueItem() {
      return makeUniqueItem;
   }
   public final JMenuItem getViewSingleWaveItem() {
      return viewSingleWaveItem;
   }
   public final JMenuItem getPitchShiftItem() {
      return pitchShiftItem;
   }
   public final JMenuItem getStretchItem() {
      return stretchItem;
   }
   public final JMenuItem getReverseItem() {
      return reverseItem;
   }
   public final JMenuItem getSplitStereoWaveItem() {
      return splitStereoWaveItem;
   }
   public final JMenuItem getDirectoriesItem() {
      return directoriesItem;
   }
   public final JMenuItem getBuffersItem() {
      return buffersItem;
   }
   public final JMenuItem getDevicePropertiesItem() {
      return devicePropertiesItem;
   }
   public final JMenuItem getSnapOptionsItem() {
      return snapOptionsItem;
   }
   /**
    * Wired to mainFrame rather than the wave panel, like every Preferences item.
    */
   public final PersistentCheckBoxMenuItem getLightLookAndFeelToggle() {
      return lightLookAndFeelToggle;
   }
   public final JMenuItem getHelpItem() {
      return helpItem;
   }
   public final JMenuItem getAboutItem() {
      return aboutItem;
   }
   //
   //
   public final void addActionListeners(ActionListener mainFrame, ActionListener wavePanel) {
      // Items acting on the whole program, namely the file items, the three view-switching items,
      // Preferences and Help, go to mainFrame; every zoom, session, track, wave and effect item
      // goes to wavePanel. Swing keeps duplicate registrations, so calling this twice makes each
      // click deliver two events. Recent entries are wired in setRecentFiles, and the Empty
      // placeholder gets no listener.
      newItem.addActionListener(mainFrame);
      openItem.addActionListener(mainFrame);
      saveItem.addActionListener(mainFrame);
      saveAsItem.addActionListener(mainFrame);
      exitItem.addActionListener(mainFrame);
      singleWaveViewItem.addActionListener(mainFrame);
      loopBuilderViewItem.addActionListener(mainFrame);
      midiRollViewItem.addActionListener(mainFrame);
      //
      zoomInHorizontallyItem.addActionListener(wavePanel);
      zoomOutHorizontallyItem.addActionListener(wavePanel);
      zoomInVerticallyItem.addActionListener(wavePanel);
      zoomOutVerticallyItem.addActionListener(wavePanel);
      zoomOutFullyItem.addActionListener(wavePanel);
      zoomToLeftEndItem.addActionListener(wavePanel);
      zoomIntoSelectionItem.addActionListener(wavePanel);
      zoomToRightEndItem.addActionListener(wavePanel);
      markersViewItem.addActionListener(wavePanel);
      undoItem.addActionListener(wavePanel);
      cutItem.addActionListener(wavePanel);
      destroyItem.addActionListener(wavePanel);
      stopItem.addActionListener(wavePanel);
      playItem.addActionListener(wavePanel);
      pauseItem.addActionListener(wavePanel);
      playScreenItem.addActionListener(wavePanel);
      playLoopItem.addActionListener(wavePanel);
      rewindToStartItem.addActionListener(wavePanel);
      fastForwardToEndItem.addActionListener(wavePanel);
      recordItem.addActionListener(wavePanel);
      mixToFileItem.addActionListener(wavePanel);
      audioFormatItem.addActionListener(wavePanel);
      outputDeviceItem.addActionListener(wavePanel);
      markerPropertiesItem.addActionListener(wavePanel);
      markerAddItem.addActionListener(wavePanel);
      markerRemoveItem.addActionListener(wavePanel);
      tempoTimeSignatureItem.addActionListener(wavePanel);
      volumeItem.addActionListener(wavePanel);
      panItem.addActionListener(wavePanel);
      muteTrackToggle.addActionListener(wavePanel);
      soloTrackToggle.addActionListener(wavePanel);
      recordTrackToggle.addActionListener(wavePanel);
      showVolumeEnvelopesToggle.addActionListener(wavePanel);
      showPanEnvelopesToggle.addActionListener(wavePanel);
      inputDeviceItem.addActionListener(wavePanel);
      insertWaveFromFileItem.addActionListener(wavePanel);
      deleteEnvelopePointsItem.addActionListener(wavePanel);
      moveTrackUpItem.addActionListener(wavePanel);
      moveTrackDownItem.addActionListener(wavePanel);
      waveAudioFormatItem.addActionListener(wavePanel);
      frequencyContentItem.addActionListener(wavePanel);
      wavePropertiesItem.addActionListener(wavePanel);
      blockPositionItem.addActionListener(wavePanel);
      waveFileItem.addActionListener(wavePanel);
      waveMuteToggle.addActionListener(wavePanel);
      waveLoopItem.addActionListener(wavePanel);
      makeUniqueItem.addActionListener(wavePanel);
      viewSingleWaveItem.addActionListener(wavePanel);
      pitchShiftItem.addActionListener(wavePanel);
      stretchItem.addActionListener(wavePanel);
      reverseItem.addActionListener(wavePanel);
      splitStereoWaveItem.addActionListener(wavePanel);
      delayItem.addActionListener(wavePanel);
      chorusItem.addActionListener(wavePanel);
      bassChorusItem.addActionListener(wavePanel);
      echoItem.addActionListener(wavePanel);
      bouncingEchoItem.addActionListener(wavePanel);
      simpleReverbItem.addActionListener(wavePanel);
      reverbItem.addActionListener(wavePanel);
      graphicEqualizerItem.addActionListener(wavePanel);
      parametricEqualizerItem.addActionListener(wavePanel);
      notchFilterItem.addActionListener(wavePanel);
      simpleCompressorItem.addActionListener(wavePanel);
      compressorItem.addActionListener(wavePanel);
      sideChainedCompressorItem.addActionListener(wavePanel);
      limiterItem.addActionListener(wavePanel);
      noiseGateItem.addActionListener(wavePanel);
      effectMoveUpItem.addActionListener(wavePanel);
      effectMoveDownItem.addActionListener(wavePanel);
      timesItem.addActionListener(wavePanel);
      processItem.addActionListener(wavePanel);
      modifyItem.addActionListener(wavePanel);
      effectRemoveItem.addActionListener(wavePanel);
      dryMixItem.addActionListener(wavePanel);
      wetMixItem.addActionListener(wavePanel);
      showDryMixEnvelopesToggle.addActionListener(wavePanel);
      showWetMixEnvelopesToggle.addActionListener(wavePanel);
      // Preferences and Help items return to mainFrame, matching the file menu.
      directoriesItem.addActionListener(mainFrame);
      buffersItem.addActionListener(mainFrame);
      devicePropertiesItem.addActionListener(mainFrame);
      snapOptionsItem.addActionListener(mainFrame);
      lightLookAndFeelToggle.addActionListener(mainFrame);
      aboutItem.addActionListener(mainFrame);
      helpItem.addActionListener(mainFrame);
   }
   //
   public final void setPlaybackState(boolean isLooping, boolean isScreenPlay) {
      //file menu
      newItem.setEnabled(false);
      // Prepares the bar for running playback. It disables file actions, view switching, recent
      // entries and the editing items, snapshots zoom and undo enablement, then sets the
      // transport: Stop, Pause, Rewind and Fast Forward on; Play, Play Screen, Play Loop and
      // Record off.
      openItem.setEnabled(false);
      saveItem.setEnabled(false);
      saveAsItem.setEnabled(false);
      recentMenu.setEnabled(false);
      JMenuItem recentItem = null;
      // Each recent entry is disabled individually as well as the submenu, and enableAllItems
      // re-enables them the same way.
      for(int i=0; i<recentItems.size(); i++) {
         recentItem = (JMenuItem) recentItems.get(i);
         recentItem.setEnabled(false);
      }
      exitItem.setEnabled(false);
      //
      //view menu
      singleWaveViewItem.setEnabled(false);
      loopBuilderViewItem.setEnabled(false);
      midiRollViewItem.setEnabled(false);
      // Zoom enablement is copied before anything else here changes it; each if/else pair amounts
      // to saved = item.isEnabled(). Unlike setRecordingState, this method leaves the zoom items
      // themselves as they are, so they stay usable while playing.
      if(zoomInHorizontallyItem.isEnabled()) zoomInHorizontallySaved = true;
      else zoomInHorizontallySaved = false;
      if(zoomOutHorizontallyItem.isEnabled()) zoomOutHorizontallySaved = true;
      else zoomOutHorizontallySaved = false;
      if(zoomInVerticallyItem.isEnabled()) zoomInVerticallySaved = true;
      else zoomInVerticallySaved = false;
      if(zoomOutVerticallyItem.isEnabled()) zoomOutVerticallySaved = true;
      else zoomOutVerticallySaved = false;
      if(zoomOutFullyItem.isEnabled()) zoomOutFullySaved = true;
      else zoomOutFullySaved = false;
      if(zoomToLeftEndItem.isEnabled()) zoomLeftEndSaved = true;
      else zoomLeftEndSaved = false;
      if(zoomIntoSelectionItem.isEnabled()) zoomIntoSelectionSaved = true;
      else zoomIntoSelectionSaved = false;
      if(zoomToRightEndItem.isEnabled()) zoomRightEndSaved = true;
      else zoomRightEndSaved = false;
      // Undo's state must be read before the next statement disables it. Reading it afterwards
      // would always store false and leave undo off after enableAllItems.
      if(undoItem.isEnabled()) undoSaved = true;
      else undoSaved = false;
      undoItem.setEnabled(false);
      // Items not named in this method keep their current state: audio format, markers, tempo,
      // volume, pan, mute, solo, the effect-adding items, times, modify and the mix items.
      cutItem.setEnabled(false);
      destroyItem.setEnabled(false);
      mixToFileItem.setEnabled(false);
      outputDeviceItem.setEnabled(false);
      recordTrackToggle.setEnabled(false);
      inputDeviceItem.setEnabled(false);
      moveTrackUpItem.setEnabled(false);
      moveTrackDownItem.setEnabled(false);
      insertWaveFromFileItem.setEnabled(false);
      deleteEnvelopePointsItem.setEnabled(false);
      waveAudioFormatItem.setEnabled(false);
      waveFileItem.setEnabled(false);
      waveLoopItem.setEnabled(false);
      makeUniqueItem.setEnabled(false);
      viewSingleWaveItem.setEnabled(false);
      pitchShiftItem.setEnabled(false);
      stretchItem.setEnabled(false);
      reverseItem.setEnabled(false);
      splitStereoWaveItem.setEnabled(false);
      effectMoveUpItem.setEnabled(false);
      effectMoveDownItem.setEnabled(false);
      processItem.setEnabled(false);
      effectRemoveItem.setEnabled(false);
      directoriesItem.setEnabled(false);
      buffersItem.setEnabled(false);
      // Stop and Pause come on and the three play items and Record go off; updatePlayState later
      // re-enables the one play item matching the mode recorded below.
      stopItem.setEnabled(true);
      playItem.setEnabled(false);
      playScreenItem.setEnabled(false);
      playLoopItem.setEnabled(false);
      rewindToStartItem.setEnabled(true);
      fastForwardToEndItem.setEnabled(true);
      pauseItem.setEnabled(true);
      recordItem.setEnabled(false);
      //
      if(isLooping) {
         isPlaying = false;
         isPlayingScreen = false;
         isPlayingLoop = true;
      }
      else if(isScreenPlay) {
         isPlaying = false;
         isPlayingScreen = true;
         isPlayingLoop = false;
      }
      else {
         isPlaying = true;
         isPlayingScreen = false;
         isPlayingLoop = false;
      }
      isStateSaved = false;
   }
   //
   public final void enableAllItems() {
      //file menu
      newItem.setEnabled(true);
      // Reverses either disabling method: everything they turn off comes back on, except that the
      // zoom items and undo take the flags captured by the last disabling call, or the constructor
      // defaults if none ran. It only reads the flags, so calling it twice in a row gives the same
      // result.
      openItem.setEnabled(true);
      saveItem.setEnabled(true);
      saveAsItem.setEnabled(true);
      recentMenu.setEnabled(true);
      JMenuItem recentItem = null;
      for(int i=0; i<recentItems.size(); i++) {
         recentItem = (JMenuItem) recentItems.get(i);
         recentItem.setEnabled(true);
      }
      exitItem.setEnabled(true);
      //
      //view menu
      singleWaveViewItem.setEnabled(true);
      loopBuilderViewItem.setEnabled(true);
      midiRollViewItem.setEnabled(true);
      // Copying saved values back means the three selection zoom items end up as they were when
      // playback or recording began, whatever setZoomSelectionEnabled set in between. Play Loop,
      // by contrast, is set to true unconditionally below.
      zoomInHorizontallyItem.setEnabled(zoomInHorizontallySaved);
      zoomOutHorizontallyItem.setEnabled(zoomOutHorizontallySaved);
      zoomInVerticallyItem.setEnabled(zoomInVerticallySaved);
      zoomOutVerticallyItem.setEnabled(zoomOutVerticallySaved);
      zoomOutFullyItem.setEnabled(zoomOutFullySaved);
      zoomToLeftEndItem.setEnabled(zoomLeftEndSaved);
      zoomIntoSelectionItem.setEnabled(zoomIntoSelectionSaved);
      zoomToRightEndItem.setEnabled(zoomRightEndSaved);
      undoItem.setEnabled(undoSaved);
      cutItem.setEnabled(true);
      destroyItem.setEnabled(true);
      mixToFileItem.setEnabled(true);
      outputDeviceItem.setEnabled(true);
      recordTrackToggle.setEnabled(true);
      inputDeviceItem.setEnabled(true);
      moveTrackUpItem.setEnabled(true);
      moveTrackDownItem.setEnabled(true);
      insertWaveFromFileItem.setEnabled(true);
      deleteEnvelopePointsItem.setEnabled(true);
      waveAudioFormatItem.setEnabled(true);
      waveFileItem.setEnabled(true);
      waveLoopItem.setEnabled(true);
      makeUniqueItem.setEnabled(true);
      viewSingleWaveItem.setEnabled(true);
      pitchShiftItem.setEnabled(true);
      stretchItem.setEnabled(true);
      reverseItem.setEnabled(true);
      splitStereoWaveItem.setEnabled(true);
      effectMoveUpItem.setEnabled(true);
      effectMoveDownItem.setEnabled(true);
      processItem.setEnabled(true);
      effectRemoveItem.setEnabled(true);
      directoriesItem.setEnabled(true);
      buffersItem.setEnabled(true);
      // Idle transport layout: Stop and Pause off; Play, Play Screen, Play Loop, Record, Rewind
      // and Fast Forward on.
      stopItem.setEnabled(false);
      playItem.setEnabled(true);
      playScreenItem.setEnabled(true);
      playLoopItem.setEnabled(true);
      rewindToStartItem.setEnabled(true);
      fastForwardToEndItem.setEnabled(true);
      pauseItem.setEnabled(false);
      recordItem.setEnabled(true);
      //
      isPlaying = false;
      // Clearing all three mode flags makes a later updatePlayState leave the play items as set
      // here.
      isPlayingScreen = false;
      isPlayingLoop = false;
      isStateSaved = false;
   }
   //
   public final void updatePlayState() {
      // Touches only the transport items. Stop, Rewind and Fast Forward come on and Pause and
      // Record go off, then the play item for the recorded mode comes on and the other two go off.
      // If no mode flag is set, as after enableAllItems, the three play items keep their current
      // state.
      stopItem.setEnabled(true);
      rewindToStartItem.setEnabled(true);
      fastForwardToEndItem.setEnabled(true);
      pauseItem.setEnabled(false);
      recordItem.setEnabled(false);
      //
      if(isPlaying) {
         playItem.setEnabled(true);
         playScreenItem.setEnabled(false);
         playLoopItem.setEnabled(false);
         recordItem.setEnabled(false);
      }
      else if(isPlayingScreen) {
         playItem.setEnabled(false);
         playScreenItem.setEnabled(true);
         playLoopItem.setEnabled(false);
         recordItem.setEnabled(false);
      }
      else if(isPlayingLoop) {
         playItem.setEnabled(false);
         playScreenItem.setEnabled(false);
         playLoopItem.setEnabled(true);
         recordItem.setEnabled(false);
      }
   }
   //
   public final void setRecordingState() {
      //file menu
      newItem.setEnabled(false);
      // Like setPlaybackState, but it also disables all eight zoom items after snapshotting them
      // and turns off Rewind and Fast Forward. It records plain play mode, so a later
      // updatePlayState enables Play and turns Rewind and Fast Forward back on.
      openItem.setEnabled(false);
      saveItem.setEnabled(false);
      saveAsItem.setEnabled(false);
      recentMenu.setEnabled(false);
      JMenuItem recentItem = null;
      for(int i=0; i<recentItems.size(); i++) {
         recentItem = (JMenuItem) recentItems.get(i);
         recentItem.setEnabled(false);
      }
      exitItem.setEnabled(false);
      //
      //view menu
      singleWaveViewItem.setEnabled(false);
      loopBuilderViewItem.setEnabled(false);
      midiRollViewItem.setEnabled(false);
      // The snapshot has to come before the zoom items are disabled below; copying afterwards
      // would store false for all eight and leave them off after enableAllItems.
      if(zoomInHorizontallyItem.isEnabled()) zoomInHorizontallySaved = true;
      else zoomInHorizontallySaved = false;
      if(zoomOutHorizontallyItem.isEnabled()) zoomOutHorizontallySaved = true;
      else zoomOutHorizontallySaved = false;
      if(zoomInVerticallyItem.isEnabled()) zoomInVerticallySaved = true;
      else zoomInVerticallySaved = false;
      if(zoomOutVerticallyItem.isEnabled()) zoomOutVerticallySaved = true;
      else zoomOutVerticallySaved = false;
      if(zoomOutFullyItem.isEnabled()) zoomOutFullySaved = true;
      else zoomOutFullySaved = false;
      if(zoomToLeftEndItem.isEnabled()) zoomLeftEndSaved = true;
      else zoomLeftEndSaved = false;
      if(zoomIntoSelectionItem.isEnabled()) zoomIntoSelectionSaved = true;
      else zoomIntoSelectionSaved = false;
      if(zoomToRightEndItem.isEnabled()) zoomRightEndSaved = true;
      else zoomRightEndSaved = false;
      zoomInHorizontallyItem.setEnabled(false);
      zoomOutHorizontallyItem.setEnabled(false);
      zoomInVerticallyItem.setEnabled(false);
      zoomOutVerticallyItem.setEnabled(false);
      zoomOutFullyItem.setEnabled(false);
      zoomToLeftEndItem.setEnabled(false);
      zoomIntoSelectionItem.setEnabled(false);
      zoomToRightEndItem.setEnabled(false);
      //
      if(undoItem.isEnabled()) undoSaved = true;
      else undoSaved = false;
      // Undo was captured into undoSaved just before being disabled, for the same reason as the
      // zoom items.
      undoItem.setEnabled(false);
      cutItem.setEnabled(false);
      destroyItem.setEnabled(false);
      mixToFileItem.setEnabled(false);
      outputDeviceItem.setEnabled(false);
      recordTrackToggle.setEnabled(false);
      inputDeviceItem.setEnabled(false);
      moveTrackUpItem.setEnabled(false);
      moveTrackDownItem.setEnabled(false);
      insertWaveFromFileItem.setEnabled(false);
      deleteEnvelopePointsItem.setEnabled(false);
      waveAudioFormatItem.setEnabled(false);
      waveFileItem.setEnabled(false);
      waveLoopItem.setEnabled(false);
      makeUniqueItem.setEnabled(false);
      viewSingleWaveItem.setEnabled(false);
      pitchShiftItem.setEnabled(false);
      stretchItem.setEnabled(false);
      reverseItem.setEnabled(false);
      splitStereoWaveItem.setEnabled(false);
      effectMoveUpItem.setEnabled(false);
      effectMoveDownItem.setEnabled(false);
      processItem.setEnabled(false);
      effectRemoveItem.setEnabled(false);
      directoriesItem.setEnabled(false);
      buffersItem.setEnabled(false);
      stopItem.setEnabled(true);
      playItem.setEnabled(false);
      playScreenItem.setEnabled(false);
      playLoopItem.setEnabled(false);
      // Rewind and Fast Forward are off during recording, the main transport difference from
      // setPlaybackState; Stop and Pause remain on.
      rewindToStartItem.setEnabled(false);
      fastForwardToEndItem.setEnabled(false);
      pauseItem.setEnabled(true);
      recordItem.setEnabled(false);
      //
      isPlaying = true;
      isPlayingScreen = false;
      isPlayingLoop = false;
      isStateSaved = false;
   }
   //
   public final void setRecentFiles(Preferences preferences, ActionListener mainFrame) {
      // An empty list returns without touching the menu, so the existing entries or the Empty
      // placeholder stay. A non-empty list replaces every entry and removes the placeholder.
      if(preferences.recentFileNames.size() > 0) {
         // The submenu and recentItems are cleared together so that each recentItems index keeps
         // matching its menu position.
         recentMenu.removeAll();
         recentItems.removeAllElements();
         //
         String menuLabel = new String();
         for(int i=0; i<preferences.recentFileNames.size(); i++) {
            // The label is the one-based entry number, a space, then the stored file name; for i =
            // 1 and a name such as "b.wav" it becomes "2 b.wav".
            menuLabel += Integer.toString(i + 1);
            menuLabel += " ";
            menuLabel += (String) preferences.recentFileNames.get(i);
            // JMenu.add(String) creates a new enabled item and appends it, so entries appear in
            // the same order as preferences.recentFileNames, even when a playback or recording
            // state is active.
            final JMenuItem recentItem = recentMenu.add(menuLabel);
            recentItem.setFont(Fonts.getSansSerifAlt());
            String os = System.getProperty("os.name").toLowerCase();
            if(!os.startsWith("mac")) {
               // The mnemonic is the first character of the entry number. Entries 1 to 9 get keys
               // 1 to 9, while entry 10 starts with "1" and gets the same key as entry 1.
               recentItem.setMnemonic((Integer.toString(i + 1)).charAt(0));
            }
            // Every entry shares mainFrame as its listener; a JMenuItem's action command defaults
            // to its label, so the handler sees text such as "2 b.wav".
            recentItem.addActionListener(mainFrame);
            recentItems.add(recentItem);
            // The label is reset so the next entry doesn't append to this one's text.
            menuLabel = "";
         }
      }
      else return;
   }
   //
   public final void setZoomSelectionEnabled(boolean isEnabled) {
      // Switches the items that depend on a selection: Play Loop and the three selection zoom
      // items. The saved flags are not updated here, so during playback enableAllItems later
      // restores the zoom items from its snapshot rather than from this call.
      playLoopItem.setEnabled(isEnabled);
      zoomIntoSelectionItem.setEnabled(isEnabled);
      zoomToLeftEndItem.setEnabled(isEnabled);
      zoomToRightEndItem.setEnabled(isEnabled);
   }
}
