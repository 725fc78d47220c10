/*
 * Builds the application's menu bar of seven menus and exposes each item through a getter so other
 * code can attach behavior and read state. The constructor creates every menu and item with one
 * shared font, gives a few items platform shortcut accelerators and, off Mac, gives every menu and
 * item a mnemonic. addListeners then splits the fixed items between two listeners, while
 * populateRecentFiles rebuilds the Recent submenu with its own listener. enterPlaybackState locks
 * editing and file items and records the play variant and Undo's state; updatePlaybackItems and
 * enableAllItems read that state back.
 */
package unnamed;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public final class MainMenuBar2 extends JMenuBar
{
    private JMenu fileMenu;
    private JMenuItem newItem;
    private JMenuItem openItem;
    private JMenuItem closeItem;
    private JMenuItem saveItem;
    private JMenuItem saveAsItem;
    private JMenu recentMenu;
    /**
     * Disabled placeholder that Recent holds from construction until the first populateRecentFiles
     * call with a non-empty list clears the submenu; it is never put in recentItems and gets no
     * listener.
     */
    private JMenuItem emptyRecentItem;
    /**
     * Entries built by populateRecentFiles, in preference-list order, so index i holds the entry
     * labeled i + 1; enterPlaybackState and enableAllItems walk it to toggle each entry along with
     * the submenu.
     */
    private Vector<JMenuItem> recentItems;
    private JMenuItem exitItem;
    
    private JMenu viewMenu;
    private JMenuItem multitrackViewItem;
    private JMenuItem singleWaveViewItem;
    private JMenuItem loopBuilderViewItem;
    private JMenuItem zoomInHorizItem;
    private JMenuItem zoomOutHorizItem;
    private JMenuItem zoomInVertItem;
    private JMenuItem zoomOutVertItem;
    private JMenuItem zoomOutFullItem;
    private JMenuItem zoomToLeftEndItem;
    private JMenuItem zoomIntoSelectionItem;
    private JMenuItem zoomToRightEndItem;
    private JMenuItem markersViewItem;
    private JMenu gridMenu;
    /**
     * Grid check boxes: the constructor checks only Note and leaves the five finer ones unchecked,
     * and each box's state is set on its own.
     */
    private PersistentCheckBoxMenuItem noteGridItem;
    private PersistentCheckBoxMenuItem halfNoteGridItem;
    private PersistentCheckBoxMenuItem quarterNoteGridItem;
    private PersistentCheckBoxMenuItem eighthNoteGridItem;
    private PersistentCheckBoxMenuItem sixteenthNoteGridItem;
    private PersistentCheckBoxMenuItem thirtySecondNoteGridItem;
    
    private JMenu sequencerMenu;
    private JMenuItem undoItem;
    private JMenuItem stopItem;
    private JMenuItem playItem;
    private JMenuItem pauseItem;
    private JMenuItem playScreenItem;
    private JMenuItem playLoopItem;
    private JMenuItem rewindItem;
    private JMenuItem fastForwardItem;
    /**
     * The constructor sets no initial state for this box, unlike the grid and Mute boxes;
     * resetShowChannels is the only code here that changes it.
     */
    private PersistentCheckBoxMenuItem showChannelsItem;
    private JMenu markersMenu;
    private JMenuItem markerPropertiesItem;
    private JMenuItem markerAddItem;
    private JMenuItem markerRemoveItem;
    private JMenu trackMenu;
    private JMenuItem trackAddItem;
    private JMenuItem trackPropertiesItem;
    private JMenuItem trackRemoveItem;
    private JMenuItem smpteOffsetItem;
    private JMenuItem tempoItem;
    private JMenu recordMenu;
    private JMenuItem inputDeviceItem;
    private JMenuItem waveFormatItem;
    private JMenuItem recordItem;
    
    private JMenu eventMenu;
    private JMenuItem notePropertiesItem;
    private JMenuItem addNoteItem;
    private JMenuItem removeNoteItem;
    private JMenuItem controlPropertiesItem;
    private JMenuItem addControlItem;
    private JMenuItem removeControlItem;
    
    private JMenu waveMenu;
    private JMenuItem insertItem;
    private JMenuItem closeWaveItem;
    private JMenuItem volumeItem;
    private JMenuItem panItem;
    private PersistentCheckBoxMenuItem muteItem;
    private JMenuItem outputDeviceItem;
    private JMenuItem audioFormatItem;
    private JMenuItem frequencyContentItem;
    private JMenuItem wavePropertiesItem;
    private JMenuItem waveFileItem;
    
    private JMenu preferencesMenu;
    private JMenuItem directoriesItem;
    private JMenuItem buffersItem;
    private JMenuItem devicePropertiesItem;
    private JMenuItem snapOptionsItem;
    private PersistentCheckBoxMenuItem lightLookItem;
    
    private JMenu helpMenu;
    private JMenuItem helpItem;
    private JMenuItem aboutItem;
    
    /**
     * Which play variant enterPlaybackState last started; at most one of the three is true, all
     * are false after construction and after enableAllItems, and updatePlaybackItems reads them to
     * pick the one play item to enable.
     */
    private boolean playMode;
    private boolean playScreenMode;
    private boolean playLoopMode;
    /**
     * Undo's enabled state captured as playback starts, so enableAllItems can give it back instead
     * of forcing Undo on.
     */
    private boolean undoWasEnabled;
    
    /**
     * Unchecks Show Channels from code; its enabled state and its listeners are left as they are.
     */
    public final void resetShowChannels()
    {
        showChannelsItem.setState(false);
    }
    
    public final JMenuItem getNewItem() { return newItem; }
    public final JMenuItem getOpenItem() { return openItem; }
    public final JMenuItem getSaveItem() { return saveItem; }
    public final JMenuItem getSaveAsItem() { return saveAsItem; }
    public final JMenuItem getCloseItem() { return closeItem; }
    /**
     * Returns the Recent entry at index i, or null for a negative or too-large index. Before any
     * populate call, or while the list is empty, every index gives null because the Empty
     * placeholder is not in recentItems. Example: with three recent files, i = 2 gives the entry
     * labeled "3 ..." and i = 3 gives null.
     */
    public final JMenuItem recentItemAt(int i)
    {
        if (i < 0 || i >= recentItems.size())
            return null;
        
        return recentItems.get(i);
    }
    public final JMenuItem getExitItem() { return exitItem; }
    
    public final JMenuItem getMultitrackViewItem() { return multitrackViewItem; }
    public final JMenuItem getSingleWaveViewItem() { return singleWaveViewItem; }
    public final JMenuItem getLoopBuilderViewItem() { return loopBuilderViewItem; }
    public final JMenuItem getZoomInHorizItem() { return zoomInHorizItem; }
    public final JMenuItem getZoomOutHorizItem() { return zoomOutHorizItem; }
    public final JMenuItem getZoomInVertItem() { return zoomInVertItem; }
    public final JMenuItem getZoomOutVertItem() { return zoomOutVertItem; }
    public final JMenuItem getZoomOutFullItem() { return zoomOutFullItem; }
    public final JMenuItem getZoomIntoSelectionItem() { return zoomIntoSelectionItem; }
    public final JMenuItem getZoomToLeftEndItem() { return zoomToLeftEndItem; }
    public final JMenuItem getZoomToRightEndItem() { return zoomToRightEndItem; }
    public final JMenuItem getMarkersViewItem() { return markersViewItem; }
    public final PersistentCheckBoxMenuItem getNoteGridItem() { return noteGridItem; }
    public final PersistentCheckBoxMenuItem getHalfNoteGridItem() { return halfNoteGridItem; }
    public final PersistentCheckBoxMenuItem getQuarterNoteGridItem() { return quarterNoteGridItem; }
    public final PersistentCheckBoxMenuItem getEighthNoteGridItem() { return eighthNoteGridItem; }
    public final PersistentCheckBoxMenuItem getSixteenthNoteGridItem() { return sixteenthNoteGridItem; }
    public final PersistentCheckBoxMenuItem getThirtySecondNoteGridItem() { return thirtySecondNoteGridItem; }
    
    public final JMenuItem getUndoItem() { return undoItem; }
    public final JMenuItem getStopItem() { return stopItem; }
    public final JMenuItem getPlayItem() { return playItem; }
    public final JMenuItem getPauseItem() { return pauseItem; }
    public final JMenuItem getPlayScreenItem() { return playScreenItem; }
    public final JMenuItem getPlayLoopItem() { return playLoopItem; }
    public final JMenuItem getRewindItem() { return rewindItem; }
    public final JMenuItem getFastForwardItem() { return fastForwardItem; }
    public final PersistentCheckBoxMenuItem getShowChannelsItem() { return showChannelsItem; }
    public final JMenuItem getMarkerPropertiesItem() { return markerPropertiesItem; }
    public final JMenuItem getMarkerAddItem() { return markerAddItem; }
    public final JMenuItem getMarkerRemoveItem() { return markerRemoveItem; }
    public final JMenuItem getTrackAddItem() { return trackAddItem; }
    public final JMenuItem getTrackPropertiesItem() { return trackPropertiesItem; }
    public final JMenuItem getTrackRemoveItem() { return trackRemoveItem; }
    public final JMenuItem getSmpteOffsetItem() { return smpteOffsetItem; }
    public final JMenuItem getTempoItem() { return tempoItem; }
    public final JMenuItem getInputDeviceItem() { return inputDeviceItem; }
    public final JMenuItem getWaveFormatItem() { return waveFormatItem; }
    public final JMenuItem getRecordItem() { return recordItem; }
    
    public final JMenuItem getNotePropertiesItem() { return notePropertiesItem; }
    public final JMenuItem getAddNoteItem() { return addNoteItem; }
    public final JMenuItem getRemoveNoteItem() { return removeNoteItem; }
    public final JMenuItem getControlPropertiesItem() { return controlPropertiesItem; }
    public final JMenuItem getAddControlItem() { return addControlItem; }
    public final JMenuItem getRemoveControlItem() { return removeControlItem; }
    
    public final JMenuItem getInsertItem() { return insertItem; }
    public final JMenuItem getCloseWaveItem() { return closeWaveItem; }
    public final JMenuItem getVolumeItem() { return volumeItem; }
    public final JMenuItem getPanItem() { return panItem; }
    public final PersistentCheckBoxMenuItem getMuteItem() { return muteItem; }
    public final JMenuItem getOutputDeviceItem() { return outputDeviceItem; }
    public final JMenuItem getAudioFormatItem() { return audioFormatItem; }
    public final JMenuItem getFrequencyContentItem() { return frequencyContentItem; }
    public final JMenuItem getWavePropertiesItem() { return wavePropertiesItem; }
    public final JMenuItem getWaveFileItem() { return waveFileItem; }
    
    public final JMenuItem getDirectoriesItem() { return directoriesItem; }
    public final JMenuItem getBuffersItem() { return buffersItem; }
    public final JMenuItem getDevicePropertiesItem() { return devicePropertiesItem; }
    public final JMenuItem getSnapOptionsItem() { return snapOptionsItem; }
    public final PersistentCheckBoxMenuItem getLightLookItem() { return lightLookItem; }
    
    public final JMenuItem getHelpItem() { return helpItem; }
    public final JMenuItem getAboutItem() { return aboutItem; }
    
    /**
     * Builds the menus in bar order File, View, Sequencer, Event, Wave, Preferences, Help. Items
     * come from JMenu.add(String), which creates, appends and returns a JMenuItem, and each then
     * gets the shared font. Stop, Pause, Undo and the three selection zoom items start disabled;
     * the playback methods, setLoopAndZoomEnabled and outside callers turn them on later.
     */
    public MainMenuBar2()
    {
        // One font object is shared by every menu and item built here; populateRecentFiles fetches
        // the font again for each recent entry.
        Font menuFont = Fonts.getSansSerifAlt();
        String os;
        
        fileMenu = new JMenu("File");
        fileMenu.setFont(menuFont);
        newItem = fileMenu.add("New");
        newItem.setFont(menuFont);
        // getMenuShortcutKeyMask gives the platform's menu modifier, so this shortcut is Ctrl+N on
        // most systems and Command+N on Mac; Open, Save and Undo are set up the same way.
        newItem.setAccelerator(KeyStroke.getKeyStroke('N', Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        openItem = fileMenu.add("Open");
        openItem.setAccelerator(KeyStroke.getKeyStroke('O', Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        openItem.setFont(menuFont);
        closeItem = fileMenu.add("Close");
        closeItem.setFont(menuFont);
        saveItem = fileMenu.add("Save");
        saveItem.setAccelerator(KeyStroke.getKeyStroke('S', Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        saveItem.setFont(menuFont);
        saveAsItem = fileMenu.add("Save As");
        saveAsItem.setFont(menuFont);
        // Recent is a submenu inside File; it starts with only the disabled Empty entry until
        // populateRecentFiles replaces its contents.
        recentMenu = new JMenu("Recent");
        recentMenu.setFont(menuFont);
        fileMenu.add(recentMenu);
        emptyRecentItem = recentMenu.add("Empty");
        emptyRecentItem.setFont(menuFont);
        emptyRecentItem.setEnabled(false);
        // Starts empty with capacity 0; entries are added only by populateRecentFiles.
        recentItems = new Vector<JMenuItem>(0);
        exitItem = fileMenu.add("Exit");
        exitItem.setFont(menuFont);
        add(fileMenu);
        
        viewMenu = new JMenu("View");
        viewMenu.setFont(menuFont);
        multitrackViewItem = viewMenu.add("Multitrack View");
        multitrackViewItem.setFont(menuFont);
        singleWaveViewItem = viewMenu.add("Single Wave View");
        singleWaveViewItem.setFont(menuFont);
        loopBuilderViewItem = viewMenu.add("Loop Builder View");
        loopBuilderViewItem.setFont(menuFont);
        viewMenu.addSeparator();
        zoomInHorizItem = viewMenu.add("Zoom In Horizontally");
        zoomInHorizItem.setFont(menuFont);
        zoomOutHorizItem = viewMenu.add("Zoom Out Horizontally");
        zoomOutHorizItem.setFont(menuFont);
        zoomInVertItem = viewMenu.add("Zoom In Vertically");
        zoomInVertItem.setFont(menuFont);
        zoomOutVertItem = viewMenu.add("Zoom Out Vertically");
        zoomOutVertItem.setFont(menuFont);
        zoomOutFullItem = viewMenu.add("Zoom Out Fully");
        zoomOutFullItem.setFont(menuFont);
        // The three selection zoom items start disabled and are switched only as a group, by
        // setLoopAndZoomEnabled.
        zoomToLeftEndItem = viewMenu.add("Zoom To Left End Of Selection");
        zoomToLeftEndItem.setFont(menuFont);
        zoomToLeftEndItem.setEnabled(false);
        zoomIntoSelectionItem = viewMenu.add("Zoom Into Selection");
        zoomIntoSelectionItem.setFont(menuFont);
        zoomIntoSelectionItem.setEnabled(false);
        zoomToRightEndItem = viewMenu.add("Zoom To Right End Of Selection");
        zoomToRightEndItem.setFont(menuFont);
        zoomToRightEndItem.setEnabled(false);
        viewMenu.addSeparator();
        markersViewItem = viewMenu.add("Markers");
        markersViewItem.setFont(menuFont);
        // Show Grid At is a submenu placed last in View, after Markers; its six check boxes are
        // added in order from whole note to 1/32 note.
        gridMenu = new JMenu("Show Grid At");
        gridMenu.setFont(menuFont);
        noteGridItem = new PersistentCheckBoxMenuItem("Note");
        // Only the whole-note grid starts checked.
        noteGridItem.setState(true);
        noteGridItem.setFont(menuFont);
        gridMenu.add(noteGridItem);
        halfNoteGridItem = new PersistentCheckBoxMenuItem("1/2 Note");
        halfNoteGridItem.setState(false);
        halfNoteGridItem.setFont(menuFont);
        gridMenu.add(halfNoteGridItem);
        quarterNoteGridItem = new PersistentCheckBoxMenuItem("1/4 Note");
        quarterNoteGridItem.setState(false);
        quarterNoteGridItem.setFont(menuFont);
        gridMenu.add(quarterNoteGridItem);
        eighthNoteGridItem = new PersistentCheckBoxMenuItem("1/8 Note");
        eighthNoteGridItem.setState(false);
        eighthNoteGridItem.setFont(menuFont);
        gridMenu.add(eighthNoteGridItem);
        sixteenthNoteGridItem = new PersistentCheckBoxMenuItem("1/16 Note");
        sixteenthNoteGridItem.setState(false);
        sixteenthNoteGridItem.setFont(menuFont);
        gridMenu.add(sixteenthNoteGridItem);
        thirtySecondNoteGridItem = new PersistentCheckBoxMenuItem("1/32 Note");
        thirtySecondNoteGridItem.setState(false);
        thirtySecondNoteGridItem.setFont(menuFont);
        gridMenu.add(thirtySecondNoteGridItem);
        viewMenu.add(gridMenu);
        add(viewMenu);
        
        sequencerMenu = new JMenu("Sequencer");
        sequencerMenu.setFont(menuFont);
        undoItem = sequencerMenu.add("Undo");
        undoItem.setAccelerator(KeyStroke.getKeyStroke('Z', Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        undoItem.setFont(menuFont);
        // Undo starts disabled; enableAllItems later sets it from undoWasEnabled, and outside code
        // can reach it through getUndoItem.
        undoItem.setEnabled(false);
        sequencerMenu.addSeparator();
        stopItem = sequencerMenu.add("Stop");
        stopItem.setFont(menuFont);
        // Stop and Pause start disabled because nothing is playing; enterPlaybackState enables
        // them and enableAllItems disables them again.
        stopItem.setEnabled(false);
        playItem = sequencerMenu.add("Play");
        playItem.setFont(menuFont);
        pauseItem = sequencerMenu.add("Pause");
        pauseItem.setFont(menuFont);
        pauseItem.setEnabled(false);
        playScreenItem = sequencerMenu.add("Play Screen");
        playScreenItem.setFont(menuFont);
        playLoopItem = sequencerMenu.add("Play Loop");
        playLoopItem.setFont(menuFont);
        rewindItem = sequencerMenu.add("Rewind To Start");
        rewindItem.setFont(menuFont);
        fastForwardItem = sequencerMenu.add("Fast Forward To End");
        fastForwardItem.setFont(menuFont);
        sequencerMenu.addSeparator();
        showChannelsItem = new PersistentCheckBoxMenuItem("Show Channels");
        showChannelsItem.setFont(menuFont);
        sequencerMenu.add(showChannelsItem);
        // Markers, Track and Record To Wave are submenus nested in Sequencer; Markers is attached
        // before it is filled, which Swing allows since a submenu shows whatever items it holds
        // when opened.
        markersMenu = new JMenu("Markers");
        markersMenu.setFont(menuFont);
        sequencerMenu.add(markersMenu);
        markerPropertiesItem = markersMenu.add("Properties");
        markerPropertiesItem.setFont(menuFont);
        markerAddItem = markersMenu.add("Add");
        markerAddItem.setFont(menuFont);
        markerRemoveItem = markersMenu.add("Remove");
        markerRemoveItem.setFont(menuFont);
        trackMenu = new JMenu("Track");
        trackMenu.setFont(menuFont);
        trackAddItem = trackMenu.add("Add");
        trackAddItem.setFont(menuFont);
        trackPropertiesItem = trackMenu.add("Properties");
        trackPropertiesItem.setFont(menuFont);
        trackRemoveItem = trackMenu.add("Remove");
        trackRemoveItem.setFont(menuFont);
        sequencerMenu.add(trackMenu);
        // SMPTE Offset and Tempo sit directly in Sequencer after the Track submenu; only SMPTE
        // Offset is locked during playback, Tempo stays enabled.
        smpteOffsetItem = sequencerMenu.add("SMPTE Offset");
        smpteOffsetItem.setFont(menuFont);
        tempoItem = sequencerMenu.add("Tempo / Time Signature");
        tempoItem.setFont(menuFont);
        sequencerMenu.addSeparator();
        recordMenu = new JMenu("Record To Wave");
        recordMenu.setFont(menuFont);
        inputDeviceItem = recordMenu.add("Input Device");
        inputDeviceItem.setFont(menuFont);
        waveFormatItem = recordMenu.add("Wave Format");
        waveFormatItem.setFont(menuFont);
        recordItem = recordMenu.add("Record");
        recordItem.setFont(menuFont);
        sequencerMenu.add(recordMenu);
        add(sequencerMenu);
        
        eventMenu = new JMenu("Event");
        eventMenu.setFont(menuFont);
        notePropertiesItem = eventMenu.add("Note Properties");
        notePropertiesItem.setFont(menuFont);
        addNoteItem = eventMenu.add("Add Note");
        addNoteItem.setFont(menuFont);
        removeNoteItem = eventMenu.add("Remove Note");
        removeNoteItem.setFont(menuFont);
        eventMenu.addSeparator();
        controlPropertiesItem = eventMenu.add("Control Properties");
        controlPropertiesItem.setFont(menuFont);
        addControlItem = eventMenu.add("Add Control");
        addControlItem.setFont(menuFont);
        removeControlItem = eventMenu.add("Remove Control");
        removeControlItem.setFont(menuFont);
        add(eventMenu);
        
        waveMenu = new JMenu("Wave");
        waveMenu.setFont(menuFont);
        insertItem = waveMenu.add("Insert");
        insertItem.setFont(menuFont);
        // Wave has its own Close item, separate from File's Close; it is wired to the action
        // listener and locked during playback like the file items.
        closeWaveItem = waveMenu.add("Close");
        closeWaveItem.setFont(menuFont);
        waveMenu.addSeparator();
        volumeItem = waveMenu.add("Volume");
        volumeItem.setFont(menuFont);
        panItem = waveMenu.add("Pan");
        panItem.setFont(menuFont);
        muteItem = new PersistentCheckBoxMenuItem("Mute");
        muteItem.setFont(menuFont);
        // Mute starts unchecked; it stays enabled during playback since enterPlaybackState does
        // not touch it.
        muteItem.setState(false);
        waveMenu.add(muteItem);
        outputDeviceItem = waveMenu.add("Output Device");
        outputDeviceItem.setFont(menuFont);
        waveMenu.addSeparator();
        audioFormatItem = waveMenu.add("Audio Format");
        audioFormatItem.setFont(menuFont);
        frequencyContentItem = waveMenu.add("Frequency Content");
        frequencyContentItem.setFont(menuFont);
        wavePropertiesItem = waveMenu.add("Properties");
        wavePropertiesItem.setFont(menuFont);
        waveFileItem = waveMenu.add("Wave File");
        waveFileItem.setFont(menuFont);
        add(waveMenu);
        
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
        // The look-and-feel box goes to the nav listener in addListeners, like the rest of
        // Preferences.
        lightLookItem = new PersistentCheckBoxMenuItem("Light look and feel");
        lightLookItem.setFont(menuFont);
        preferencesMenu.add(lightLookItem);
        add(preferencesMenu);
        
        helpMenu = new JMenu("Help");
        helpMenu.setFont(menuFont);
        helpItem = helpMenu.add("Help");
        helpItem.setFont(menuFont);
        aboutItem = helpMenu.add("About");
        aboutItem.setFont(menuFont);
        add(helpMenu);
        
        // Mnemonics are only set outside of Mac OS.
        if(!(os = System.getProperty("os.name").toLowerCase()).startsWith("mac"))
        {
            // Each mnemonic is a letter from its own label; a lowercase letter such as 'k' points
            // at a letter inside the word, here the k in Markers, and Swing matches it with the
            // same key as the capital.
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
            loopBuilderViewItem.setMnemonic('L');
            markersViewItem.setMnemonic('k');
            gridMenu.setMnemonic('G');
            
            sequencerMenu.setMnemonic('S');
            undoItem.setMnemonic('U');
            stopItem.setMnemonic('S');
            playItem.setMnemonic('P');
            pauseItem.setMnemonic('u');
            playScreenItem.setMnemonic('C');
            playLoopItem.setMnemonic('L');
            rewindItem.setMnemonic('w');
            fastForwardItem.setMnemonic('E');
            showChannelsItem.setMnemonic('n');
            smpteOffsetItem.setMnemonic('O');
            tempoItem.setMnemonic('m');
            markersMenu.setMnemonic('k');
            markerPropertiesItem.setMnemonic('P');
            markerAddItem.setMnemonic('A');
            markerRemoveItem.setMnemonic('R');
            trackMenu.setMnemonic('T');
            trackAddItem.setMnemonic('A');
            trackPropertiesItem.setMnemonic('P');
            trackRemoveItem.setMnemonic('R');
            recordMenu.setMnemonic('R');
            inputDeviceItem.setMnemonic('I');
            waveFormatItem.setMnemonic('F');
            recordItem.setMnemonic('R');
            
            eventMenu.setMnemonic('E');
            notePropertiesItem.setMnemonic('N');
            addNoteItem.setMnemonic('A');
            removeNoteItem.setMnemonic('R');
            controlPropertiesItem.setMnemonic('C');
            addControlItem.setMnemonic('d');
            removeControlItem.setMnemonic('m');
            
            waveMenu.setMnemonic('W');
            insertItem.setMnemonic('I');
            closeWaveItem.setMnemonic('C');
            volumeItem.setMnemonic('V');
            panItem.setMnemonic('P');
            muteItem.setMnemonic('M');
            outputDeviceItem.setMnemonic('O');
            audioFormatItem.setMnemonic('A');
            frequencyContentItem.setMnemonic('F');
            wavePropertiesItem.setMnemonic('o');
            waveFileItem.setMnemonic('F');
            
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
        
        // Playback flags start cleared, matching the enabled Play items and disabled Stop and
        // Pause set up above.
        playMode = false;
        playScreenMode = false;
        playLoopMode = false;
        undoWasEnabled = false;
    }
    
    /**
     * Sends every fixed item to one of two listeners: nav gets Exit, the three view switches and
     * all of Preferences and Help; action gets everything else, including the grid, Show Channels
     * and Mute check boxes. Recent entries get their listener in populateRecentFiles instead, and
     * the Empty placeholder gets none. Swing keeps every listener added, so calling this twice
     * makes each item notify its listener twice per click.
     */
    public final void addListeners(ActionListener nav, ActionListener action)
    {
        newItem.addActionListener(action);
        openItem.addActionListener(action);
        saveItem.addActionListener(action);
        saveAsItem.addActionListener(action);
        closeItem.addActionListener(action);
        exitItem.addActionListener(nav);
        multitrackViewItem.addActionListener(nav);
        singleWaveViewItem.addActionListener(nav);
        loopBuilderViewItem.addActionListener(nav);
        zoomInHorizItem.addActionListener(action);
        zoomOutHorizItem.addActionListener(action);
        zoomInVertItem.addActionListener(action);
        zoomOutVertItem.addActionListener(action);
        zoomOutFullItem.addActionListener(action);
        zoomToLeftEndItem.addActionListener(action);
        zoomIntoSelectionItem.addActionListener(action);
        zoomToRightEndItem.addActionListener(action);
        markersViewItem.addActionListener(action);
        noteGridItem.addActionListener(action);
        halfNoteGridItem.addActionListener(action);
        quarterNoteGridItem.addActionListener(action);
        eighthNoteGridItem.addActionListener(action);
        sixteenthNoteGridItem.addActionListener(action);
        thirtySecondNoteGridItem.addActionListener(action);
        
        undoItem.addActionListener(action);
        stopItem.addActionListener(action);
        playItem.addActionListener(action);
        pauseItem.addActionListener(action);
        playScreenItem.addActionListener(action);
        playLoopItem.addActionListener(action);
        rewindItem.addActionListener(action);
        fastForwardItem.addActionListener(action);
        showChannelsItem.addActionListener(action);
        markerPropertiesItem.addActionListener(action);
        markerAddItem.addActionListener(action);
        markerRemoveItem.addActionListener(action);
        trackAddItem.addActionListener(action);
        trackPropertiesItem.addActionListener(action);
        trackRemoveItem.addActionListener(action);
        smpteOffsetItem.addActionListener(action);
        tempoItem.addActionListener(action);
        inputDeviceItem.addActionListener(action);
        waveFormatItem.addActionListener(action);
        recordItem.addActionListener(action);
        
        notePropertiesItem.addActionListener(action);
        addNoteItem.addActionListener(action);
        removeNoteItem.addActionListener(action);
        controlPropertiesItem.addActionListener(action);
        addControlItem.addActionListener(action);
        removeControlItem.addActionListener(action);
        
        insertItem.addActionListener(action);
        closeWaveItem.addActionListener(action);
        volumeItem.addActionListener(action);
        panItem.addActionListener(action);
        muteItem.addActionListener(action);
        outputDeviceItem.addActionListener(action);
        audioFormatItem.addActionListener(action);
        frequencyContentItem.addActionListener(action);
        wavePropertiesItem.addActionListener(action);
        waveFileItem.addActionListener(action);
        
        directoriesItem.addActionListener(nav);
        buffersItem.addActionListener(nav);
        devicePropertiesItem.addActionListener(nav);
        snapOptionsItem.addActionListener(nav);
        lightLookItem.addActionListener(nav);
        aboutItem.addActionListener(nav);
        helpItem.addActionListener(nav);
    }
    
    /**
     * Rebuilds Recent from preferences.recentMidiNames, labeling each entry with its 1-based
     * position, so the name at index 0, say X, becomes "1 X". An empty list returns before
     * anything is cleared, so Recent keeps what it held, the Empty placeholder on a first call.
     * Otherwise the old entries are dropped and new ones built, each with listener l rather than
     * either listener given to addListeners.
     */
    public final void populateRecentFiles(Preferences preferences, ActionListener l)
    {
        if(preferences.recentMidiNames.size() <= 0)
            return;
        
        // The submenu and recentItems are cleared together so recentItemAt and the enable loops in
        // the playback methods see only the new entries; removeAll also drops the Empty
        // placeholder for good.
        recentMenu.removeAll();
        recentItems.removeAllElements();
        JMenuItem item;
        String s = new String();
        for(int i = 0; i < preferences.recentMidiNames.size(); ++i)
        {
            s = Integer.toString(i + 1) + " " + preferences.recentMidiNames.get(i);
            item = recentMenu.add(s);
            item.setFont(Fonts.getSansSerifAlt());
            String os;
            // Off Mac the mnemonic is the first digit of the position: entries 1 to 9 get their
            // own digit, while the tenth, labeled "10 ...", gets '1'.
            if(!(os = System.getProperty("os.name").toLowerCase()).startsWith("mac"))
            {
                item.setMnemonic(Integer.toString(i + 1).charAt(0));
            }
            item.addActionListener(l);
            // Adding to recentItems in the same loop keeps its index i aligned with the label i +
            // 1 and with preference index i.
            recentItems.add(item);
        }
    }
    
    /**
     * Locks the menus for playback: file items, Recent and its entries, Exit, the view switches,
     * track editing, SMPTE offset, recording, note and control editing, wave insert and close,
     * output device, Directories and Buffers are disabled. Stop, Pause, Rewind and Fast Forward
     * become enabled, and all three play items disabled. The mode flags then record which variant
     * started; enableAllItems undoes each change made here.
     */
    public final void enterPlaybackState(boolean inLoopMode, boolean inPlayScreenMode)
    {
        newItem.setEnabled(false);
        openItem.setEnabled(false);
        closeItem.setEnabled(false);
        saveItem.setEnabled(false);
        saveAsItem.setEnabled(false);
        
        // The submenu and each entry are disabled separately, so an entry fetched through
        // recentItemAt also reports the locked state.
        recentMenu.setEnabled(false);
        for(int i = 0; i < recentItems.size(); ++i)
            recentItems.get(i).setEnabled(false);
        
        exitItem.setEnabled(false);
        multitrackViewItem.setEnabled(false);
        singleWaveViewItem.setEnabled(false);
        loopBuilderViewItem.setEnabled(false);
        
        // Undo's state is read before it is disabled. Calling this a second time without
        // enableAllItems in between records false, and Undo then stays off after playback.
        undoWasEnabled = undoItem.isEnabled();
        undoItem.setEnabled(false);
        
        trackAddItem.setEnabled(false);
        trackPropertiesItem.setEnabled(false);
        trackRemoveItem.setEnabled(false);
        
        smpteOffsetItem.setEnabled(false);
        
        inputDeviceItem.setEnabled(false);
        waveFormatItem.setEnabled(false);
        recordItem.setEnabled(false);
        
        notePropertiesItem.setEnabled(false);
        addNoteItem.setEnabled(false);
        removeNoteItem.setEnabled(false);
        controlPropertiesItem.setEnabled(false);
        addControlItem.setEnabled(false);
        removeControlItem.setEnabled(false);
        
        insertItem.setEnabled(false);
        closeWaveItem.setEnabled(false);
        
        outputDeviceItem.setEnabled(false);
        
        directoriesItem.setEnabled(false);
        buffersItem.setEnabled(false);
        
        stopItem.setEnabled(true);
        playItem.setEnabled(false);
        playScreenItem.setEnabled(false);
        playLoopItem.setEnabled(false);
        rewindItem.setEnabled(true);
        fastForwardItem.setEnabled(true);
        pauseItem.setEnabled(true);
        
        // inLoopMode takes precedence: (true, true) and (true, false) set loop mode, (false, true)
        // screen mode, (false, false) plain play.
        if(inLoopMode)
        {
            playMode = false;
            playScreenMode = false;
            playLoopMode = true;
        }
        else if(inPlayScreenMode)
        {
            playMode = false;
            playScreenMode = true;
            playLoopMode = false;
        }
        else
        {
            playMode = true;
            playScreenMode = false;
            playLoopMode = false;
        }
    }
    
    /**
     * Enables every item enterPlaybackState disabled, except Undo, which gets undoWasEnabled back:
     * the state saved at the last playback start, or false if playback never started. Stop and
     * Pause go off, the three play items plus Rewind and Fast Forward on, and the mode flags are
     * cleared. The selection zoom items are untouched while Play Loop is enabled, so the four
     * share a state again only after setLoopAndZoomEnabled runs.
     */
    public final void enableAllItems()
    {
        newItem.setEnabled(true);
        openItem.setEnabled(true);
        closeItem.setEnabled(true);
        saveItem.setEnabled(true);
        saveAsItem.setEnabled(true);
        
        recentMenu.setEnabled(true);
        // Entries built by a populateRecentFiles call made during playback start enabled, so this
        // loop and the submenu flag bring them back in line either way.
        for(int i = 0; i < recentItems.size(); ++i)
            recentItems.get(i).setEnabled(true);
        
        exitItem.setEnabled(true);
        multitrackViewItem.setEnabled(true);
        singleWaveViewItem.setEnabled(true);
        loopBuilderViewItem.setEnabled(true);
        
        undoItem.setEnabled(undoWasEnabled);
        
        trackAddItem.setEnabled(true);
        trackPropertiesItem.setEnabled(true);
        trackRemoveItem.setEnabled(true);
        
        smpteOffsetItem.setEnabled(true);
        
        inputDeviceItem.setEnabled(true);
        waveFormatItem.setEnabled(true);
        recordItem.setEnabled(true);
        
        notePropertiesItem.setEnabled(true);
        addNoteItem.setEnabled(true);
        removeNoteItem.setEnabled(true);
        controlPropertiesItem.setEnabled(true);
        addControlItem.setEnabled(true);
        removeControlItem.setEnabled(true);
        
        insertItem.setEnabled(true);
        closeWaveItem.setEnabled(true);
        
        outputDeviceItem.setEnabled(true);
        
        directoriesItem.setEnabled(true);
        buffersItem.setEnabled(true);
        
        stopItem.setEnabled(false);
        playItem.setEnabled(true);
        playScreenItem.setEnabled(true);
        playLoopItem.setEnabled(true);
        rewindItem.setEnabled(true);
        fastForwardItem.setEnabled(true);
        pauseItem.setEnabled(false);
        
        playMode = false;
        playScreenMode = false;
        playLoopMode = false;
    }
    
    /**
     * Enables Stop, Rewind and Fast Forward, turns Pause off, and enables only the play item of
     * the variant recorded by enterPlaybackState. Example: after enterPlaybackState(false, true),
     * Play Screen is enabled and Play and Play Loop are disabled. When no flag is set, as after
     * construction or enableAllItems, the three play items keep whatever state they had.
     */
    public final void updatePlaybackItems()
    {
        stopItem.setEnabled(true);
        rewindItem.setEnabled(true);
        fastForwardItem.setEnabled(true);
        pauseItem.setEnabled(false);
        if(playMode)
        {
            playItem.setEnabled(true);
            playScreenItem.setEnabled(false);
            playLoopItem.setEnabled(false);
        }
        else if(playScreenMode)
        {
            playItem.setEnabled(false);
            playScreenItem.setEnabled(true);
            playLoopItem.setEnabled(false);
        }
        else if(playLoopMode)
        {
            playItem.setEnabled(false);
            playScreenItem.setEnabled(false);
            playLoopItem.setEnabled(true);
        }
    }
    
    /**
     * Gives Play Loop and the three selection zoom items the same state in one call; nothing else
     * in this class enables the zoom items, while enterPlaybackState and enableAllItems change
     * Play Loop on their own.
     */
    public final void setLoopAndZoomEnabled(boolean enable)
    {
        playLoopItem.setEnabled(enable);
        zoomIntoSelectionItem.setEnabled(enable);
        zoomToLeftEndItem.setEnabled(enable);
        zoomToRightEndItem.setEnabled(enable);
    }
}
