/*
 * Builds the application's Swing menu bar with seven top-level menus and manages which items can
 * be chosen as playback starts and stops. The constructor creates every menu and item and sets
 * their starting enabled states. Outside systems whose os.name begins with "mac" it also sets
 * keyboard mnemonics. Callers then fetch items through the getters and wire them with addListeners
 * and setRecentFiles. setTransportState and enableAllItems work as a pair: the first disables file
 * and editing commands for playback, the second restores them, and undoWasEnabled carries the Undo
 * state across the pair. The play-mode flags recorded by setTransportState let
 * updateTransportItems later leave only the matching play item on, while setSelectionItemsEnabled
 * toggles the items that act on a selection.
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
 * Menu bar that keeps every menu and item as a private field, so the only outside access to an
 * item is through its getter. The enabling rules are kept in the transport and selection methods
 * at the end of the class.
 */
public final class MainMenuBar3 extends JMenuBar
{
    // File menu
    private JMenu fileMenu;
    private JMenuItem openItem;
    private JMenuItem closeItem;
    private JMenuItem saveAsItem;
    private JMenu recentMenu;
    /**
     * Disabled placeholder that is shown until setRecentFiles gets at least one name.
     * recentMenu.removeAll drops it, and it is never stored in recentItems, so getRecentItem
     * cannot return it.
     */
    private JMenuItem emptyRecentItem;
    /**
     * Raw Vector of the JMenuItems currently in recentMenu, where index i holds the entry labelled
     * with number i+1. It stays empty until setRecentFiles receives a non-empty list, and
     * getRecentItem, setTransportState and enableAllItems all read it.
     */
    private Vector recentItems;
    private JMenuItem exitItem;

    // View menu
    private JMenu viewMenu;
    /**
     * The three view switches go to navigationListener in addListeners. They are disabled during
     * playback along with the File items.
     */
    private JMenuItem multitrackViewItem;
    private JMenuItem loopBuilderViewItem;
    private JMenuItem midiRollViewItem;
    private JMenuItem zoomInHorizontallyItem;
    private JMenuItem zoomOutHorizontallyItem;
    private JMenuItem zoomOutFullyItem;
    /**
     * The three selection zoom items start disabled and only setSelectionItemsEnabled switches
     * them. Both transport methods leave them as they are.
     */
    private JMenuItem zoomToLeftEndItem;
    private JMenuItem zoomIntoSelectionItem;
    private JMenuItem zoomToRightEndItem;
    private JMenuItem markersItem;

    // Session menu
    private JMenu sessionMenu;
    /**
     * Starts disabled. During playback its previous enabled state is saved by setTransportState
     * and put back by enableAllItems instead of being set outright.
     */
    private JMenuItem undoItem;
    private JMenuItem cutItem;
    private JMenuItem stopItem;
    private JMenuItem playItem;
    private JMenuItem pauseItem;
    private JMenuItem playScreenItem;
    private JMenuItem playLoopItem;
    private JMenuItem rewindToStartItem;
    private JMenuItem fastForwardToEndItem;
    private JMenuItem outputDeviceItem;
    private JMenu markersMenu;
    private JMenuItem markerPropertiesItem;
    private JMenuItem addMarkerItem;
    private JMenuItem removeMarkerItem;
    private JMenuItem tempoTimeSignatureItem;

    // Wave menu
    private JMenu waveMenu;
    private JMenuItem selectItem;
    private JMenuItem audioFormatItem;
    private JMenuItem frequencyContentItem;
    private JMenuItem waveFileItem;
    private JMenuItem wavePropertiesItem;
    private JMenuItem pitchShiftItem;
    private JMenuItem stretchItem;
    private JMenuItem reverseItem;
    private JMenuItem splitStereoItem;
    private JMenuItem applyEnvelopesItem;
    /**
     * Check box items are built with their own constructor and added to the menu as components,
     * unlike the plain items that JMenu.add(String) creates. Their getters return the
     * PersistentCheckBoxMenuItem type rather than JMenuItem.
     */
    private PersistentCheckBoxMenuItem volumeEnvelopesItem;
    private PersistentCheckBoxMenuItem panEnvelopesItem;
    private JMenuItem deleteEnvelopePointsItem;

    // Effects menu
    private JMenu effectsMenu;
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
    private JMenuItem limiterItem;
    private JMenuItem noiseGateItem;
    private JMenuItem moveUpItem;
    private JMenuItem moveDownItem;
    private JMenuItem timesItem;
    private JMenuItem channelItem;
    private JMenuItem processItem;
    private JMenuItem modifyItem;
    private JMenuItem removeEffectItem;
    /**
     * Like the volume and pan envelope check boxes, these keep whatever state they have through
     * both setTransportState and enableAllItems.
     */
    private PersistentCheckBoxMenuItem dryMixEnvelopesItem;
    private PersistentCheckBoxMenuItem wetMixEnvelopesItem;

    // Preferences menu
    private JMenu preferencesMenu;
    private JMenuItem directoriesItem;
    private JMenuItem buffersItem;
    private JMenuItem devicePropertiesItem;
    private JMenuItem snapOptionsItem;
    private PersistentCheckBoxMenuItem lightLookAndFeelItem;

    // Help menu
    private JMenu helpMenu;
    private JMenuItem helpItem;
    private JMenuItem aboutItem;

    // Transport state variable
    private boolean playingNormally, playingScreen, playingLoop;

    // Undo state variable
    private boolean undoWasEnabled;

    /**
     * Builds the menus in display order, File first and Help last, because JMenuBar.add appends
     * each one. It then applies mnemonics and resets the play-mode and Undo bookkeeping. Every
     * item starts enabled except the three selection zooms, Undo, Cut, Stop, Pause and the Recent
     * placeholder.
     */
    public MainMenuBar3()
    {
        // One Font instance is applied to every menu and item built here. setRecentFiles fetches
        // the font again for each entry it adds.
        Font menuFont = Fonts.getSansSerifAlt();

        // Create items for the File menu
        fileMenu = new JMenu("File");
        fileMenu.setFont(menuFont);

        // JMenu.add(String) creates a JMenuItem, appends it to the menu and returns it. Each field
        // therefore holds the live item that its getter later hands out.
        openItem = fileMenu.add("Open");
        // getMenuShortcutKeyMask supplies the platform's menu shortcut modifier, so one line gives
        // the usual Open shortcut on each platform. Only Open, Undo and Cut receive accelerators.
        openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
         Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        openItem.setFont(menuFont);

        closeItem = fileMenu.add("Close");
        closeItem.setFont(menuFont);

        saveAsItem = fileMenu.add("Save As");
        saveAsItem.setFont(menuFont);

        recentMenu = new JMenu("Recent");
        recentMenu.setFont(menuFont);
        // Recent is a submenu nested inside File. setRecentFiles replaces its whole contents
        // rather than adding to them.
        fileMenu.add(recentMenu);

        emptyRecentItem = recentMenu.add("Empty");
        emptyRecentItem.setFont(menuFont);
        // A disabled item cannot be chosen, which is why addListeners attaches no listener to this
        // placeholder.
        emptyRecentItem.setEnabled(false);
        // Starts with capacity 0 and grows on the first add in setRecentFiles.
        recentItems = new Vector(0);

        exitItem = fileMenu.add("Exit");
        exitItem.setFont(menuFont);

        add(fileMenu);

        // Create items for the View menu
        viewMenu = new JMenu("View");
        viewMenu.setFont(menuFont);

        multitrackViewItem = viewMenu.add("Multitrack View");
        multitrackViewItem.setFont(menuFont);

        loopBuilderViewItem = viewMenu.add("Loop Builder View");
        loopBuilderViewItem.setFont(menuFont);

        midiRollViewItem = viewMenu.add("MIDI Roll View");
        midiRollViewItem.setFont(menuFont);

        viewMenu.addSeparator();

        zoomInHorizontallyItem = viewMenu.add("Zoom In Horizontally");
        zoomInHorizontallyItem.setFont(menuFont);

        zoomOutHorizontallyItem = viewMenu.add("Zoom Out Horizontally");
        zoomOutHorizontallyItem.setFont(menuFont);

        zoomOutFullyItem = viewMenu.add("Zoom Out Fully");
        zoomOutFullyItem.setFont(menuFont);

        zoomToLeftEndItem = viewMenu.add("Zoom To Left End Of Selection");
        zoomToLeftEndItem.setFont(menuFont);
        // Off until setSelectionItemsEnabled(true) is called. The two zoom items that follow work
        // the same way.
        zoomToLeftEndItem.setEnabled(false);

        zoomIntoSelectionItem = viewMenu.add("Zoom Into Selection");
        zoomIntoSelectionItem.setFont(menuFont);
        zoomIntoSelectionItem.setEnabled(false);

        zoomToRightEndItem = viewMenu.add("Zoom To Right End Of Selection");
        zoomToRightEndItem.setFont(menuFont);
        zoomToRightEndItem.setEnabled(false);

        viewMenu.addSeparator();

        markersItem = viewMenu.add("Markers");
        markersItem.setFont(menuFont);

        add(viewMenu);

        // Create items for the Session menu
        sessionMenu = new JMenu("Session");
        sessionMenu.setFont(menuFont);

        undoItem = sessionMenu.add("Undo");
        undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
         Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        undoItem.setFont(menuFont);
        undoItem.setEnabled(false);

        cutItem = sessionMenu.add("Cut");
        cutItem.setFont(menuFont);
        // Off until either setSelectionItemsEnabled(true) or enableAllItems turns it on.
        cutItem.setEnabled(false);
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
         Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        sessionMenu.addSeparator();

        stopItem = sessionMenu.add("Stop");
        stopItem.setFont(menuFont);
        // Stop and Pause start off, which matches the idle layout that enableAllItems restores.
        // setTransportState turns both on.
        stopItem.setEnabled(false);

        playItem = sessionMenu.add("Play");
        playItem.setFont(menuFont);

        pauseItem = sessionMenu.add("Pause");
        pauseItem.setFont(menuFont);
        pauseItem.setEnabled(false);

        playScreenItem = sessionMenu.add("Play Screen");
        playScreenItem.setFont(menuFont);

        playLoopItem = sessionMenu.add("Play Loop");
        playLoopItem.setFont(menuFont);

        rewindToStartItem = sessionMenu.add("Rewind To Start");
        rewindToStartItem.setFont(menuFont);

        fastForwardToEndItem = sessionMenu.add("Fast Forward To End");
        fastForwardToEndItem.setFont(menuFont);

        sessionMenu.addSeparator();

        outputDeviceItem = sessionMenu.add("Output Device");
        outputDeviceItem.setFont(menuFont);

        markersMenu = new JMenu("Markers");
        markersMenu.setFont(menuFont);
        // Markers submenu nested inside Session, holding Properties, Add and Remove. It is
        // separate from the single Markers item in the View menu.
        sessionMenu.add(markersMenu);

        markerPropertiesItem = markersMenu.add("Properties");
        markerPropertiesItem.setFont(menuFont);

        addMarkerItem = markersMenu.add("Add");
        addMarkerItem.setFont(menuFont);

        removeMarkerItem = markersMenu.add("Remove");
        removeMarkerItem.setFont(menuFont);

        tempoTimeSignatureItem = sessionMenu.add("Tempo / Time Signature");
        tempoTimeSignatureItem.setFont(menuFont);

        add(sessionMenu);

        // Create items for the Wave menu
        waveMenu = new JMenu("Wave");
        waveMenu.setFont(menuFont);

        selectItem = waveMenu.add("Select");
        selectItem.setFont(menuFont);

        waveMenu.addSeparator();

        audioFormatItem = waveMenu.add("Audio Format");
        audioFormatItem.setFont(menuFont);

        frequencyContentItem = waveMenu.add("Frequency Content");
        frequencyContentItem.setFont(menuFont);

        wavePropertiesItem = waveMenu.add("Properties");
        wavePropertiesItem.setFont(menuFont);

        waveFileItem = waveMenu.add("Wave File");
        waveFileItem.setFont(menuFont);

        waveMenu.addSeparator();

        pitchShiftItem = waveMenu.add("Pitch Shift");
        pitchShiftItem.setFont(menuFont);

        stretchItem = waveMenu.add("Stretch");
        stretchItem.setFont(menuFont);

        reverseItem = waveMenu.add("Reverse");
        reverseItem.setFont(menuFont);

        splitStereoItem = waveMenu.add("Split Stereo Wave");
        splitStereoItem.setFont(menuFont);

        applyEnvelopesItem = waveMenu.add("Apply Envelopes And Effects");
        applyEnvelopesItem.setFont(menuFont);

        waveMenu.addSeparator();

        volumeEnvelopesItem = new PersistentCheckBoxMenuItem("Show Volume " + "Envelopes");
        volumeEnvelopesItem.setFont(menuFont);
        // Added with JMenu.add(JMenuItem) because the check box already exists. Plain items are
        // instead created by add(String).
        waveMenu.add(volumeEnvelopesItem);

        panEnvelopesItem = new PersistentCheckBoxMenuItem("Show Pan Envelopes");
        panEnvelopesItem.setFont(menuFont);
        waveMenu.add(panEnvelopesItem);

        deleteEnvelopePointsItem = waveMenu.add("Delete Envelope Points");

        waveMenu.addSeparator();

        deleteEnvelopePointsItem.setFont(menuFont);

        add(waveMenu);

        // Create items for the Effects menu
        effectsMenu = new JMenu("Effects");
        effectsMenu.setFont(menuFont);

        delayItem = effectsMenu.add("Delay");
        delayItem.setFont(menuFont);

        chorusItem = effectsMenu.add("Chorus");
        chorusItem.setFont(menuFont);

        bassChorusItem = effectsMenu.add("Bass Chorus");
        bassChorusItem.setFont(menuFont);

        echoItem = effectsMenu.add("Echo");
        echoItem.setFont(menuFont);

        bouncingEchoItem = effectsMenu.add("Bouncing Echo");
        bouncingEchoItem.setFont(menuFont);

        effectsMenu.addSeparator();

        simpleReverbItem = effectsMenu.add("Simple Reverb");
        simpleReverbItem.setFont(menuFont);

        reverbItem = effectsMenu.add("Reverb");
        reverbItem.setFont(menuFont);

        effectsMenu.addSeparator();

        graphicEqualizerItem = effectsMenu.add("Graphic Equalizer");
        graphicEqualizerItem.setFont(menuFont);

        parametricEqualizerItem = effectsMenu.add("Parametric Equalizer");
        parametricEqualizerItem.setFont(menuFont);

        notchFilterItem = effectsMenu.add("Notch Filter");
        notchFilterItem.setFont(menuFont);

        effectsMenu.addSeparator();

        simpleCompressorItem = effectsMenu.add("Simple Compressor");
        simpleCompressorItem.setFont(menuFont);

        compressorItem = effectsMenu.add("Compressor");
        compressorItem.setFont(menuFont);

        limiterItem = effectsMenu.add("Limiter");
        limiterItem.setFont(menuFont);

        noiseGateItem = effectsMenu.add("Noise Gate");
        noiseGateItem.setFont(menuFont);

        effectsMenu.addSeparator();

        moveUpItem = effectsMenu.add("Move Up");
        moveUpItem.setFont(menuFont);

        moveDownItem = effectsMenu.add("Move Down");
        moveDownItem.setFont(menuFont);

        timesItem = effectsMenu.add("Times");
        timesItem.setFont(menuFont);

        channelItem = effectsMenu.add("Channel");
        channelItem.setFont(menuFont);

        processItem = effectsMenu.add("Process");
        processItem.setFont(menuFont);

        modifyItem = effectsMenu.add("Modify");
        modifyItem.setFont(menuFont);

        removeEffectItem = effectsMenu.add("Remove");
        removeEffectItem.setFont(menuFont);

        effectsMenu.addSeparator();

        dryMixEnvelopesItem = new PersistentCheckBoxMenuItem("Show Dry Mix Envelopes");
        dryMixEnvelopesItem.setFont(menuFont);
        effectsMenu.add(dryMixEnvelopesItem);

        wetMixEnvelopesItem = new PersistentCheckBoxMenuItem("Show Wet Mix Envelopes");
        wetMixEnvelopesItem.setFont(menuFont);
        effectsMenu.add(wetMixEnvelopesItem);

        add(effectsMenu);

        // Create items for the Preferences menu
        preferencesMenu = new JMenu("Preferences");
        preferencesMenu.setFont(menuFont);

        directoriesItem = preferencesMenu.add("Directories");
        directoriesItem.setFont(menuFont);

        buffersItem = preferencesMenu.add("Buffers");
        buffersItem.setFont(menuFont);

        devicePropertiesItem = preferencesMenu.add("Device Properties");
        devicePropertiesItem.setFont(menuFont);

        snapOptionsItem = preferencesMenu.add("Snap Options");
        snapOptionsItem.setFont(menuFont);

        // Its action goes to navigationListener, like the other Preferences items.
        lightLookAndFeelItem = new PersistentCheckBoxMenuItem("Light look and feel");
        lightLookAndFeelItem.setFont(menuFont);
        preferencesMenu.add(lightLookAndFeelItem);

        add(preferencesMenu);

        // Create items for the Help menu
        helpMenu = new JMenu("Help");
        helpMenu.setFont(menuFont);

        helpItem = helpMenu.add("Help");
        helpItem.setFont(menuFont);

        aboutItem = helpMenu.add("About");
        aboutItem.setFont(menuFont);

        add(helpMenu);

        // Mnemonics are applied only when os.name does not start with "mac" in any letter case. On
        // other systems menus keep their labels and the three accelerators but get no mnemonics.
        String osName = System.getProperty("os.name");
        if (!osName.toLowerCase().startsWith("mac"))
        {
            // Some items get no mnemonic: the four envelope check boxes, the effect-chain commands
            // from Move Up through Remove, and the Recent placeholder. Light look and feel is the
            // only check box that gets one.
            fileMenu.setMnemonic(KeyEvent.VK_F);
            openItem.setMnemonic(KeyEvent.VK_O);
            closeItem.setMnemonic(KeyEvent.VK_C);
            saveAsItem.setMnemonic(KeyEvent.VK_A);
            recentMenu.setMnemonic(KeyEvent.VK_R);
            exitItem.setMnemonic(KeyEvent.VK_E);
            viewMenu.setMnemonic(KeyEvent.VK_V);
            multitrackViewItem.setMnemonic(KeyEvent.VK_M);
            loopBuilderViewItem.setMnemonic(KeyEvent.VK_L);
            // A mnemonic acts within its open menu, so R for MIDI Roll View here is separate from
            // R for Recent in the File menu.
            midiRollViewItem.setMnemonic(KeyEvent.VK_R);
            markersItem.setMnemonic(KeyEvent.VK_K);
            sessionMenu.setMnemonic(KeyEvent.VK_S);
            undoItem.setMnemonic(KeyEvent.VK_U);
            cutItem.setMnemonic(KeyEvent.VK_C);
            stopItem.setMnemonic(KeyEvent.VK_S);
            playItem.setMnemonic(KeyEvent.VK_P);
            pauseItem.setMnemonic(KeyEvent.VK_U);
            playScreenItem.setMnemonic(KeyEvent.VK_R);
            playLoopItem.setMnemonic(KeyEvent.VK_L);
            rewindToStartItem.setMnemonic(KeyEvent.VK_W);
            fastForwardToEndItem.setMnemonic(KeyEvent.VK_E);
            outputDeviceItem.setMnemonic(KeyEvent.VK_O);
            markersMenu.setMnemonic(KeyEvent.VK_M);
            markerPropertiesItem.setMnemonic(KeyEvent.VK_P);
            addMarkerItem.setMnemonic(KeyEvent.VK_A);
            removeMarkerItem.setMnemonic(KeyEvent.VK_R);
            tempoTimeSignatureItem.setMnemonic(KeyEvent.VK_T);
            waveMenu.setMnemonic(KeyEvent.VK_W);
            selectItem.setMnemonic(KeyEvent.VK_E);
            audioFormatItem.setMnemonic(KeyEvent.VK_A);
            frequencyContentItem.setMnemonic(KeyEvent.VK_C);
            wavePropertiesItem.setMnemonic(KeyEvent.VK_O);
            waveFileItem.setMnemonic(KeyEvent.VK_F);
            pitchShiftItem.setMnemonic(KeyEvent.VK_I);
            stretchItem.setMnemonic(KeyEvent.VK_S);
            reverseItem.setMnemonic(KeyEvent.VK_R);
            splitStereoItem.setMnemonic(KeyEvent.VK_L);
            applyEnvelopesItem.setMnemonic(KeyEvent.VK_P);
            deleteEnvelopePointsItem.setMnemonic(KeyEvent.VK_D);
            effectsMenu.setMnemonic(KeyEvent.VK_E);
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
            limiterItem.setMnemonic(KeyEvent.VK_L);
            noiseGateItem.setMnemonic(KeyEvent.VK_G);
            preferencesMenu.setMnemonic(KeyEvent.VK_P);
            directoriesItem.setMnemonic(KeyEvent.VK_D);
            buffersItem.setMnemonic(KeyEvent.VK_B);
            devicePropertiesItem.setMnemonic(KeyEvent.VK_P);
            snapOptionsItem.setMnemonic(KeyEvent.VK_S);
            lightLookAndFeelItem.setMnemonic(KeyEvent.VK_L);
            helpMenu.setMnemonic(KeyEvent.VK_H);
            helpItem.setMnemonic(KeyEvent.VK_H);
            aboutItem.setMnemonic(KeyEvent.VK_A);
        }

        // No play mode is active at start. At most one of the three flags is ever true, because
        // setTransportState sets exactly one and enableAllItems clears all of them.
        playingNormally = false;
        playingScreen = false;
        playingLoop = false;

        // Matches Undo's starting disabled state. An enableAllItems call made before any
        // setTransportState therefore leaves Undo off rather than turning it on.
        undoWasEnabled = false;
    }

    /**
     * Each getter returns the live item. Enabled-state changes made directly through an item are
     * not tracked by undoWasEnabled or the play-mode flags.
     */
    public final JMenuItem getOpenItem()
    {
        return openItem;
    }

    public final JMenuItem getCloseItem()
    {
        return closeItem;
    }

    public final JMenuItem getSaveAsItem()
    {
        return saveAsItem;
    }

    /**
     * Returns the Recent entry at a 0-based index in menu order, or null when the index is
     * negative or not below the entry count. With the names [a, b], index 1 gives the item
     * labelled "2 b" and index 2 gives null.
     */
    public final JMenuItem getRecentItem(int index)
    {
        if ((index >= 0) && (index < recentItems.size()))
        {
            return (JMenuItem)recentItems.get(index);
        }
        else
        {
            return null;
        }
    }

    public final JMenuItem getExitItem()
    {
        return exitItem;
    }

    public final JMenuItem getMultitrackViewItem()
    {
        return multitrackViewItem;
    }

    public final JMenuItem getLoopBuilderViewItem()
    {
        return loopBuilderViewItem;
    }

    public final JMenuItem getMidiRollViewItem()
    {
        return midiRollViewItem;
    }

    public final JMenuItem getZoomInHorizontallyItem()
    {
        return zoomInHorizontallyItem;
    }

    public final JMenuItem getZoomOutHorizontallyItem()
    {
        return zoomOutHorizontallyItem;
    }

    public final JMenuItem getZoomOutFullyItem()
    {
        return zoomOutFullyItem;
    }

    public final JMenuItem getZoomIntoSelectionItem()
    {
        return zoomIntoSelectionItem;
    }

    public final JMenuItem getZoomToLeftEndItem()
    {
        return zoomToLeftEndItem;
    }

    public final JMenuItem getZoomToRightEndItem()
    {
        return zoomToRightEndItem;
    }

    public final JMenuItem getMarkersItem()
    {
        return markersItem;
    }

    public final JMenuItem getUndoItem()
    {
        return undoItem;
    }

    public final JMenuItem getCutItem()
    {
        return cutItem;
    }

    public final JMenuItem getStopItem()
    {
        return stopItem;
    }

    public final JMenuItem getPlayItem()
    {
        return playItem;
    }

    public final JMenuItem getPauseItem()
    {
        return pauseItem;
    }

    public final JMenuItem getPlayScreenItem()
    {
        return playScreenItem;
    }

    public final JMenuItem getPlayLoopItem()
    {
        return playLoopItem;
    }

    public final JMenuItem getRewindToStartItem()
    {
        return rewindToStartItem;
    }

    public final JMenuItem getFastForwardToEndItem()
    {
        return fastForwardToEndItem;
    }

    public final JMenuItem getOutputDeviceItem()
    {
        return outputDeviceItem;
    }

    public final JMenuItem getMarkerPropertiesItem()
    {
        return markerPropertiesItem;
    }

    public final JMenuItem getAddMarkerItem()
    {
        return addMarkerItem;
    }

    public final JMenuItem getRemoveMarkerItem()
    {
        return removeMarkerItem;
    }

    public final JMenuItem getTempoTimeSignatureItem()
    {
        return tempoTimeSignatureItem;
    }

    public final JMenuItem getSelectItem()
    {
        return selectItem;
    }

    public final JMenuItem getAudioFormatItem()
    {
        return audioFormatItem;
    }

    public final JMenuItem getPitchShiftItem()
    {
        return pitchShiftItem;
    }

    public final JMenuItem getStretchItem()
    {
        return stretchItem;
    }

    public final JMenuItem getReverseItem()
    {
        return reverseItem;
    }

    public final JMenuItem getFrequencyContentItem()
    {
        return frequencyContentItem;
    }

    public final JMenuItem getWaveFileItem()
    {
        return waveFileItem;
    }

    public final JMenuItem getWavePropertiesItem()
    {
        return wavePropertiesItem;
    }

    public final JMenuItem getSplitStereoItem()
    {
        return splitStereoItem;
    }

    public final JMenuItem getApplyEnvelopesItem()
    {
        return applyEnvelopesItem;
    }

    /**
     * Returns the check box as its own type, so callers can use PersistentCheckBoxMenuItem methods
     * without a cast.
     */
    public final PersistentCheckBoxMenuItem getVolumeEnvelopesItem()
    {
        return volumeEnvelopesItem;
    }

    public final PersistentCheckBoxMenuItem getPanEnvelopesItem()
    {
        return panEnvelopesItem;
    }

    public final JMenuItem getDeleteEnvelopePointsItem()
    {
        return deleteEnvelopePointsItem;
    }

    public final JMenuItem getDelayItem()
    {
        return delayItem;
    }

    public final JMenuItem getChorusItem()
    {
        return chorusItem;
    }

    public final JMenuItem getBassChorusItem()
    {
        return bassChorusItem;
    }

    public final JMenuItem getEchoItem()
    {
        return echoItem;
    }

    public final JMenuItem getBouncingEchoItem()
    {
        return bouncingEchoItem;
    }

    public final JMenuItem getSimpleReverbItem()
    {
        return simpleReverbItem;
    }

    public final JMenuItem getReverbItem()
    {
        return reverbItem;
    }

    public final JMenuItem getGraphicEqualizerItem()
    {
        return graphicEqualizerItem;
    }

    public final JMenuItem getParametricEqualizerItem()
    {
        return parametricEqualizerItem;
    }

    public final JMenuItem getNotchFilterItem()
    {
        return notchFilterItem;
    }

    public final JMenuItem getSimpleCompressorItem()
    {
        return simpleCompressorItem;
    }

    public final JMenuItem getCompressorItem()
    {
        return compressorItem;
    }

    public final JMenuItem getLimiterItem()
    {
        return limiterItem;
    }

    public final JMenuItem getNoiseGateItem()
    {
        return noiseGateItem;
    }

    public final JMenuItem getMoveUpItem()
    {
        return moveUpItem;
    }

    public final JMenuItem getMoveDownItem()
    {
        return moveDownItem;
    }

    public final JMenuItem getTimesItem()
    {
        return timesItem;
    }

    public final JMenuItem getChannelItem()
    {
        return channelItem;
    }

    public final JMenuItem getProcessItem()
    {
        return processItem;
    }

    public final JMenuItem getModifyItem()
    {
        return modifyItem;
    }

    public final JMenuItem getRemoveEffectItem()
    {
        return removeEffectItem;
    }

    public final PersistentCheckBoxMenuItem getDryMixEnvelopesItem()
    {
        return dryMixEnvelopesItem;
    }

    public final PersistentCheckBoxMenuItem getWetMixEnvelopesItem()
    {
        return wetMixEnvelopesItem;
    }

    public final JMenuItem getDirectoriesItem()
    {
        return directoriesItem;
    }

    public final JMenuItem getBuffersItem()
    {
        return buffersItem;
    }

    public final JMenuItem getDevicePropertiesItem()
    {
        return devicePropertiesItem;
    }

    public final JMenuItem getSnapOptionsItem()
    {
        return snapOptionsItem;
    }

    public final PersistentCheckBoxMenuItem getLightLookAndFeelItem()
    {
        return lightLookAndFeelItem;
    }

    public final JMenuItem getHelpItem()
    {
        return helpItem;
    }

    public final JMenuItem getAboutItem()
    {
        return aboutItem;
    }

    /**
     * Exit, the three view switches, every Preferences item, Help and About go to
     * navigationListener. Every other constructor-built item goes to commandListener, including
     * the four envelope check boxes. Recent entries and the placeholder are not wired here, since
     * setRecentFiles attaches its own listener. Swing keeps every registration, so calling this
     * twice makes each choice fire its listener twice.
     */
    public final void addListeners(ActionListener navigationListener, ActionListener commandListener)
    {
        openItem.addActionListener(commandListener);
        closeItem.addActionListener(commandListener);
        saveAsItem.addActionListener(commandListener);
        exitItem.addActionListener(navigationListener);
        multitrackViewItem.addActionListener(navigationListener);
        loopBuilderViewItem.addActionListener(navigationListener);
        midiRollViewItem.addActionListener(navigationListener);
        zoomInHorizontallyItem.addActionListener(commandListener);
        zoomOutHorizontallyItem.addActionListener(commandListener);
        zoomOutFullyItem.addActionListener(commandListener);
        zoomToLeftEndItem.addActionListener(commandListener);
        zoomIntoSelectionItem.addActionListener(commandListener);
        zoomToRightEndItem.addActionListener(commandListener);
        markersItem.addActionListener(commandListener);
        undoItem.addActionListener(commandListener);
        cutItem.addActionListener(commandListener);
        stopItem.addActionListener(commandListener);
        playItem.addActionListener(commandListener);
        pauseItem.addActionListener(commandListener);
        playScreenItem.addActionListener(commandListener);
        playLoopItem.addActionListener(commandListener);
        rewindToStartItem.addActionListener(commandListener);
        fastForwardToEndItem.addActionListener(commandListener);
        outputDeviceItem.addActionListener(commandListener);
        markerPropertiesItem.addActionListener(commandListener);
        addMarkerItem.addActionListener(commandListener);
        removeMarkerItem.addActionListener(commandListener);
        tempoTimeSignatureItem.addActionListener(commandListener);
        selectItem.addActionListener(commandListener);
        audioFormatItem.addActionListener(commandListener);
        frequencyContentItem.addActionListener(commandListener);
        waveFileItem.addActionListener(commandListener);
        wavePropertiesItem.addActionListener(commandListener);
        pitchShiftItem.addActionListener(commandListener);
        stretchItem.addActionListener(commandListener);
        reverseItem.addActionListener(commandListener);
        splitStereoItem.addActionListener(commandListener);
        applyEnvelopesItem.addActionListener(commandListener);
        volumeEnvelopesItem.addActionListener(commandListener);
        panEnvelopesItem.addActionListener(commandListener);
        deleteEnvelopePointsItem.addActionListener(commandListener);
        delayItem.addActionListener(commandListener);
        chorusItem.addActionListener(commandListener);
        bassChorusItem.addActionListener(commandListener);
        echoItem.addActionListener(commandListener);
        bouncingEchoItem.addActionListener(commandListener);
        simpleReverbItem.addActionListener(commandListener);
        reverbItem.addActionListener(commandListener);
        graphicEqualizerItem.addActionListener(commandListener);
        parametricEqualizerItem.addActionListener(commandListener);
        notchFilterItem.addActionListener(commandListener);
        simpleCompressorItem.addActionListener(commandListener);
        compressorItem.addActionListener(commandListener);
        limiterItem.addActionListener(commandListener);
        noiseGateItem.addActionListener(commandListener);
        moveUpItem.addActionListener(commandListener);
        moveDownItem.addActionListener(commandListener);
        timesItem.addActionListener(commandListener);
        channelItem.addActionListener(commandListener);
        processItem.addActionListener(commandListener);
        modifyItem.addActionListener(commandListener);
        removeEffectItem.addActionListener(commandListener);
        dryMixEnvelopesItem.addActionListener(commandListener);
        wetMixEnvelopesItem.addActionListener(commandListener);
        directoriesItem.addActionListener(navigationListener);
        buffersItem.addActionListener(navigationListener);
        devicePropertiesItem.addActionListener(navigationListener);
        snapOptionsItem.addActionListener(navigationListener);
        lightLookAndFeelItem.addActionListener(navigationListener);
        aboutItem.addActionListener(navigationListener);
        helpItem.addActionListener(navigationListener);
    }

    /**
     * Rebuilds the Recent submenu from settingsObj.recentSongNames. Entry i is labelled with its
     * 1-based number, a space and the name, e.g. "1 song" for the first entry. With an empty list
     * it returns at once, so the menu keeps what it showed before, either the Empty placeholder or
     * an earlier list.
     */
    public final void setRecentFiles(Preferences settingsObj, ActionListener recentListener)
    {
        if (settingsObj.recentSongNames.size() <= 0)
        {
            return;
        }
        else
        {
            // removeAll drops the placeholder and any earlier entries. recentItems is cleared to
            // match, so getRecentItem indexes line up with the rebuilt menu.
            recentMenu.removeAll();
            recentItems.removeAllElements();

            String name = new String();

            for (int i = 0; i < settingsObj.recentSongNames.size(); i++)
            {
                name = Integer.toString(i + 1) + " "+
                       (String)settingsObj.recentSongNames.get(i);
                // New entries start enabled whatever the current transport state is. Only
                // setTransportState and enableAllItems later change them.
                JMenuItem item = recentMenu.add(name);
                item.setFont(Fonts.getSansSerifAlt());
                // Uses the same os.name test as the constructor, evaluated again for each entry.
                String osName = System.getProperty("os.name");
                if (!osName.toLowerCase().startsWith("mac"))
                {
                    // The mnemonic is the first character of the 1-based number, so entries 1 to 9
                    // get keys 1 to 9. Entry 10 also gets '1', the same key as entry 1, and entry
                    // 12 likewise gets '1'.
                    item.setMnemonic(Integer.toString(i + 1).charAt(0));
                }
                // All entries share one listener. The source item can be compared against
                // getRecentItem to find which index was chosen.
                item.addActionListener(recentListener);
                // Stored in menu order, which is also the order of recentSongNames, keeping
                // getRecentItem's index equal to the list index.
                recentItems.add(item);
            }
        }
    }

    /**
     * Switches the menus to their playback layout. The File items, view switches, Undo, Cut,
     * Output Device, the wave-processing items, the effect-order items, Directories and Buffers
     * are disabled. Items marked as unchanged keep their state. The loop flag wins over screen, so
     * (true, true) records loop mode, (false, true) screen mode and (false, false) normal play.
     */
    public final void setTransportState(boolean loop, boolean screen)
    {
        openItem.setEnabled(false);
        closeItem.setEnabled(false);
        saveAsItem.setEnabled(false);
        // The Recent submenu and each entry in it are disabled. enableAllItems re-enables both the
        // submenu and its entries.
        recentMenu.setEnabled(false);
        for (int i = 0; i < recentItems.size(); i++)
        {
            ((JMenuItem)recentItems.get(i)).setEnabled(false);
        }
        exitItem.setEnabled(false);
        multitrackViewItem.setEnabled(false);
        loopBuilderViewItem.setEnabled(false);
        midiRollViewItem.setEnabled(false);
        // zoomInHorizontallyItem remains unchanged
        // zoomOutHorizontallyItem remains unchanged
        // zoomOutFullyItem remains unchanged
        // zoomToLeftEndItem remains unchanged
        // zoomIntoSelectionItem remains unchanged
        // zoomToRightEndItem remains unchanged
        // markersItem remains unchanged
        undoWasEnabled = undoItem.isEnabled();
        // The snapshot on the line above must be taken before this call; otherwise enableAllItems
        // would restore false. Calling this method twice without enableAllItems in between also
        // records false, and Undo then stays off after the restore.
        undoItem.setEnabled(false);
        cutItem.setEnabled(false);
        // stopItem remains unchanged
        // playItem remains unchanged
        // pauseItem remains unchanged
        // playScreenItem remains unchanged
        // playLoopItem remains unchanged
        // rewindToStartItem remains unchanged
        // fastForwardToEndItem remains unchanged
        outputDeviceItem.setEnabled(false);
        // markerPropertiesItem remains unchanged
        // addMarkerItem remains unchanged
        // removeMarkerItem remains unchanged
        // tempoTimeSignatureItem remains unchanged
        selectItem.setEnabled(false);
        audioFormatItem.setEnabled(false);
        // frequencyContentItem remains unchanged
        // wavePropertiesItem remains unchanged
        // waveFileItem remains unchanged
        pitchShiftItem.setEnabled(false);
        stretchItem.setEnabled(false);
        reverseItem.setEnabled(false);
        splitStereoItem.setEnabled(false);
        applyEnvelopesItem.setEnabled(false);
        // volumeEnvelopesItem remains unchanged
        // panEnvelopesItem remains unchanged
        deleteEnvelopePointsItem.setEnabled(false);
        // delayItem remains unchanged
        // chorusItem remains unchanged
        // bassChorusItem remains unchanged
        // echoItem remains unchanged
        // bouncingEchoItem remains unchanged
        // simpleReverbItem remains unchanged
        // reverbItem remains unchanged
        // graphicEqualizerItem remains unchanged
        // parametricEqualizerItem remains unchanged
        // notchFilterItem remains unchanged
        // simpleCompressorItem remains unchanged
        // compressorItem remains unchanged
        // limiterItem remains unchanged
        // noiseGateItem remains unchanged
        moveUpItem.setEnabled(false);
        moveDownItem.setEnabled(false);
        // timesItem remains unchanged
        // channelItem remains unchanged
        processItem.setEnabled(false);
        // modifyItem remains unchanged
        removeEffectItem.setEnabled(false);
        // dryMixEnvelopesItem remains unchanged
        // wetMixEnvelopesItem remains unchanged
        directoriesItem.setEnabled(false);
        buffersItem.setEnabled(false);
        // devicePropertiesItem remains unchanged
        // snapOptionsItem remains unchanged
        // lightLookAndFeelItem remains unchanged
        // helpItem remains unchanged
        // aboutItem remains unchanged
        stopItem.setEnabled(true);
        // During play only Stop, Pause, Rewind and Fast Forward can be chosen among the transport
        // items. With every play item off, no second playback can be started from the menu.
        playItem.setEnabled(false);
        playScreenItem.setEnabled(false);
        playLoopItem.setEnabled(false);
        rewindToStartItem.setEnabled(true);
        fastForwardToEndItem.setEnabled(true);
        pauseItem.setEnabled(true);

        // Exactly one flag ends up true here. updateTransportItems reads the flags later to decide
        // which play item to leave on.
        if (loop)
        {
            playingNormally = false;
            playingScreen = false;
            playingLoop = true;
        }
        else if (screen)
        {
            playingNormally = false;
            playingScreen = true;
            playingLoop = false;
        }
        else
        {
            playingNormally = true;
            playingScreen = false;
            playingLoop = false;
        }
    }

    /**
     * Reverses setTransportState. Each item it disabled is enabled again, Undo is restored from
     * undoWasEnabled, and the transport returns to its idle layout: Stop and Pause off; Play, Play
     * Screen, Play Loop, Rewind and Fast Forward on. Despite the name, items that
     * setTransportState leaves alone are left alone here too, such as the selection zooms and the
     * envelope check boxes.
     */
    public final void enableAllItems()
    {
        openItem.setEnabled(true);
        closeItem.setEnabled(true);
        saveAsItem.setEnabled(true);
        recentMenu.setEnabled(true);
        for (int i = 0; i < recentItems.size(); i++)
        {
            ((JMenuItem)recentItems.get(i)).setEnabled(true);
        }
        exitItem.setEnabled(true);
        multitrackViewItem.setEnabled(true);
        loopBuilderViewItem.setEnabled(true);
        midiRollViewItem.setEnabled(true);
        // zoomInHorizontallyItem remains unchanged
        // zoomOutHorizontallyItem remains unchanged
        // zoomOutFullyItem remains unchanged
        // zoomToLeftEndItem remains unchanged
        // zoomIntoSelectionItem remains unchanged
        // zoomToRightEndItem remains unchanged
        // markersItem remains unchanged
        undoItem.setEnabled(undoWasEnabled);
        // Cut and, further down, Play Loop are turned on whatever setSelectionItemsEnabled last
        // set. After this call they no longer reflect the selection until setSelectionItemsEnabled
        // runs again.
        cutItem.setEnabled(true);
        // stopItem remains unchanged
        // playItem remains unchanged
        // pauseItem remains unchanged
        // playScreenItem remains unchanged
        // playLoopItem remains unchanged
        // rewindToStartItem remains unchanged
        // fastForwardToEndItem remains unchanged
        outputDeviceItem.setEnabled(true);
        // markerPropertiesItem remains unchanged
        // addMarkerItem remains unchanged
        // removeMarkerItem remains unchanged
        // tempoTimeSignatureItem remains unchanged
        selectItem.setEnabled(true);
        audioFormatItem.setEnabled(true);
        // frequencyContentItem remains unchanged
        // wavePropertiesItem remains unchanged
        // waveFileItem remains unchanged
        pitchShiftItem.setEnabled(true);
        stretchItem.setEnabled(true);
        reverseItem.setEnabled(true);
        splitStereoItem.setEnabled(true);
        applyEnvelopesItem.setEnabled(true);
        // volumeEnvelopesItem remains unchanged
        // panEnvelopesItem remains unchanged
        deleteEnvelopePointsItem.setEnabled(true);
        // delayItem remains unchanged
        // chorusItem remains unchanged
        // bassChorusItem remains unchanged
        // echoItem remains unchanged
        // bouncingEchoItem remains unchanged
        // simpleReverbItem remains unchanged
        // reverbItem remains unchanged
        // graphicEqualizerItem remains unchanged
        // parametricEqualizerItem remains unchanged
        // notchFilterItem remains unchanged
        // simpleCompressorItem remains unchanged
        // compressorItem remains unchanged
        // limiterItem remains unchanged
        // noiseGateItem remains unchanged
        moveUpItem.setEnabled(true);
        moveDownItem.setEnabled(true);
        // timesItem remains unchanged
        // channelItem remains unchanged
        processItem.setEnabled(true);
        // modifyItem remains unchanged
        removeEffectItem.setEnabled(true);
        // dryMixEnvelopesItem remains unchanged
        // wetMixEnvelopesItem remains unchanged
        directoriesItem.setEnabled(true);
        buffersItem.setEnabled(true);
        // devicePropertiesItem remains unchanged
        // snapOptionsItem remains unchanged
        // lightLookAndFeelItem remains unchanged
        // helpItem remains unchanged
        // aboutItem remains unchanged
        stopItem.setEnabled(false);
        playItem.setEnabled(true);
        playScreenItem.setEnabled(true);
        playLoopItem.setEnabled(true);
        rewindToStartItem.setEnabled(true);
        fastForwardToEndItem.setEnabled(true);
        pauseItem.setEnabled(false);

        // With all three flags cleared, a later updateTransportItems changes only Stop, Pause and
        // Play.
        playingNormally = false;
        playingScreen = false;
        playingLoop = false;
    }

    /**
     * First turns Stop on, Pause off and Play on. Then, if a play mode is recorded, it leaves on
     * only that mode's play item. Example: after setTransportState(false, true) the result is Play
     * off, Play Screen on, Play Loop off, with Stop on and Pause off. With no flag set, as after
     * construction or enableAllItems, Play Screen and Play Loop keep their state. The flags are
     * read but never changed, so repeated calls give the same result.
     */
    public final void updateTransportItems()
    {
        stopItem.setEnabled(true);
        pauseItem.setEnabled(false);
        playItem.setEnabled(true);

        if (playingNormally)
        {
            playItem.setEnabled(true);
            playScreenItem.setEnabled(false);
            playLoopItem.setEnabled(false);
        }
        else if (playingScreen)
        {
            playItem.setEnabled(false);
            playScreenItem.setEnabled(true);
            playLoopItem.setEnabled(false);
        }
        else if (playingLoop)
        {
            playItem.setEnabled(false);
            playScreenItem.setEnabled(false);
            playLoopItem.setEnabled(true);
        }
    }

    /**
     * Toggles the five items that act on a selection: Cut, Play Loop and the three selection
     * zooms. Play Loop is also set by the transport methods, so whichever of these calls ran last
     * decides its state.
     */
    public final void setSelectionItemsEnabled(boolean state)
    {
        cutItem.setEnabled(state);
        playLoopItem.setEnabled(state);
        zoomIntoSelectionItem.setEnabled(state);
        zoomToLeftEndItem.setEnabled(state);
        zoomToRightEndItem.setEnabled(state);
    }
}
