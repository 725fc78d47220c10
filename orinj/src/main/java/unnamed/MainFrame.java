/*
 * Builds the application's one top-level window and swaps four views (session, wave editor, loop
 * editor and editor) in and out of a single pair of split panes. actionPerformed routes every menu
 * and control-bar action according to viewMode. Session files are written and read as one object
 * stream in a fixed order of sections, and the New, Open, Save and Exit paths check the shared
 * saved flags on RampFunction before discarding work. The frame publishes itself on TempoSettings
 * and RampFunction, so other code can call back into it for file names, wave rendering, closing
 * documents and redirecting files. Temporary wave documents in Preferences.openDocuments are
 * released when a session closes and are offered for saving or deleted on exit, which ends the
 * process through System.exit.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import javax.help.DefaultHelpBroker;
import javax.sound.sampled.Mixer;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;

import gartenex.Gartenex;
import gartenex.GartenexBase;

/**
 *  Main application window.
 *  Hosts the session, wave editor, loop editor and editor views and switches between them.
 */

public final class MainFrame extends JFrame implements FileNameProvider, WaveFileOps, ActionListener, WindowListener, Serializable 
{
    /**
     * Holds the left and right panes of whichever view is shown. Each show*View method swaps both
     * components, stores the divider position for the view being left and applies the stored one
     * of the view being entered, so each view keeps its own left-pane width.
     */
    private JSplitPane sessionSplit;						//Horizontal split window
    /**
     * Its top component is always sessionSplit and its bottom is the current view's control bar;
     * its divider position is read before every view switch and restored after it, so switching
     * never moves it.
     */
    private JSplitPane rootSplit;							//Vertical split window
    
    private Session session;         				//Session view
    private WaveEditPanel waveEditPanel;    				//Wave editor view
    private LoopEditor loopEditor; 							//Loop editor view
    /**
     * Editor view, shown while viewMode is 3; like loopEditor it is constructed with this frame.
     */
    private EditorPanel editorPanel;
    /**
     * Sits along the bottom edge in every view, since view switches only replace split-pane
     * children, and is also published as RampFunction.cpuMeter.
     */
    private CpuMeterPanel cpuMeter;
    
    /**
     * actionPerformed compares event sources only against the view named by this value, so every
     * show*View method must set it as part of the switch.
     */
    private byte viewMode;            		//The view being shown (0 session, 1 wave editor, 2 loop editor, 3 editor)
    /**
     * getFile returns it, and saveSession hands over to saveSessionAs while it is null.
     */
    private File currentFile;               //The currently loaded session file (null if Untitled)
    
    /**
     * Builds all four views from the shared preferences, wires one undo manager to their undo
     * items, installs the session view in the split panes and leaves the frame maximized but not
     * yet visible.
     */
    public MainFrame() 
    {
        super();
        //Initialize window properties

        this.setTitle("Orinj - Untitled");
        // Window closing is routed through windowClosing to exit, where the user can cancel; the
        // frame only ends through System.exit there.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.setExtendedState(MAXIMIZED_BOTH);
        // The same icon resource is used again by showHelp for the help window.
        this.setIconImage((new ImageIcon(getClass().getResource("/orange/gui/res/ApplicationIcon.jpg"))).getImage());
         
        // These static assignments come before the views are constructed, and they are repeated
        // further down after the shared lists are reset.
        TempoSettings.fileNameProvider = this;
        TempoSettings.waveFileOps = this;
        RampFunction.mainFrame = this;
        RampFunction.sessionSaved = true;
        
        currentFile = null;
        viewMode = 0;
        // All four views receive the same RampFunction.preferences object.
        waveEditPanel = new WaveEditPanel(RampFunction.preferences);
        session = new Session(RampFunction.preferences);                            //Construct session view
        loopEditor = new LoopEditor(this, RampFunction.preferences);        //Construct loop editor
        editorPanel = new EditorPanel(this, RampFunction.preferences);	//Construct editor
        cpuMeter = new CpuMeterPanel();
        
        RampFunction.cpuMeter = cpuMeter;

        //Synchronize the auto-load items of all menus
        waveEditPanel.getToolbar().getLightLookAndFeelItem().setState(RampFunction.preferences.lightLook);
        // The light look toggle in each of the four menus starts from the stored preference;
        // setAutoLoad keeps them in step afterwards.
        session.getMenuBar().getLightLookAndFeelToggle().setState(RampFunction.preferences.lightLook);
        loopEditor.getControls().getLightLookItem().setState(RampFunction.preferences.lightLook);
        editorPanel.getMenuBar().getLightLookItem().setState(RampFunction.preferences.lightLook);
        
        //Initialize the undo files in the temporary directory
        String home = new String(RampFunction.preferences.startDir);
        // A separator is appended only when missing: with / as separator, a startDir of /tmp/work
        // gives the handles /tmp/work/kalundo1 and /tmp/work/kalundo2, and /tmp/work/ is not
        // doubled.
        if(!home.endsWith(System.getProperty("file.separator")))
            home += File.separator;
        
        String handle1 = new String(home + "kalundo1");
        String handle2 = new String(home + "kalundo2");
        // The manager is published even when its setup reports an error; the user is told once and
        // construction carries on.
        UndoManager undoMgr = new UndoManager(handle1, handle2);
        RampFunction.undoManager = undoMgr;
        if(undoMgr.hasError)
            JOptionPane.showMessageDialog(null, "Cannot initialize undo. Undo may not be possible", "Error", JOptionPane.ERROR_MESSAGE);
          
        //Set up split component
        sessionSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, session.getTrackWindow().getContentPane(), 
                                                                   session.getWavePanel().getContentPane());
        sessionSplit.setOneTouchExpandable(true);
        // Fixed starting positions in pixels for the left pane width and for the height of the
        // upper area; the vertical one is replaced at the end of the constructor from the frame
        // height.
        sessionSplit.setDividerLocation(245);
        sessionSplit.setBackground(ColorTheme.getOrangeSand());
        // Nesting puts the left and right panes above the control bar, so the vertical divider
        // sets how much height the control bar gets.
        rootSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sessionSplit, session.getControlBar().getContentPane());
        rootSplit.setOneTouchExpandable(true);
        rootSplit.setDividerLocation(582);
        rootSplit.setBackground(ColorTheme.getOrangeSand());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(rootSplit, BorderLayout.CENTER);
        
        //Add CPU meter to window
        getContentPane().add(cpuMeter, BorderLayout.SOUTH);
        
        //Show session menu
        this.setJMenuBar(session.getMenuBar());
        
        //Register window listener
        addWindowListener(this);
        
        // Resets the open document list and the RampFunction lists to empty and marks session,
        // loop and MIDI as saved. mainFrame is cleared here and then assigned again by the block
        // that follows, so a new frame starts with nothing pending.
        Preferences.openDocuments = new Vector(0);
        
        RampFunction.mainFrame = null;
        RampFunction.sessionSaved = true;
        RampFunction.loopSaved = true;
        RampFunction.midiSaved = true;
        RampFunction.openDialogs = new Vector(0);
        RampFunction.markers = new Vector(0);
        RampFunction.history = new Vector(0);
        RampFunction.openDialogs = new Vector(0);
    
        TempoSettings.fileNameProvider = this;
        TempoSettings.waveFileOps = this;
        RampFunction.mainFrame = this;
        RampFunction.sessionSaved = true;
        
        RampFunction.cpuMeter = cpuMeter;
        // Each view's undo menu item is handed to the single undo manager, so one manager holds
        // the undo items of all four views.
        RampFunction.undoManager.addMenuItem(session.getMenuBar().getUndoItem());
        RampFunction.undoManager.addMenuItem(waveEditPanel.getToolbar().getUndoItem());
        RampFunction.undoManager.addMenuItem(loopEditor.getControls().getUndoItem());
        RampFunction.undoManager.addMenuItem(editorPanel.getMenuBar().getUndoItem());
        
        //Re-size window
        pack();
        this.setExtendedState(MAXIMIZED_BOTH);
        
        // Places the vertical divider 200 pixels above the bottom of the frame height read at this
        // point, for example at 840 for a frame 1040 pixels high.
        rootSplit.setDividerLocation(this.getBounds().height - 200);
    }
        
    /**
     * Returns to an empty untitled session only when every view's canClose agrees; otherwise
     * nothing changes. After clearing the session it releases every open temporary document from
     * Preferences.
     */
    private void closeSession()
    {
        if(!canClose())
            return;
        
        this.setTitle("Orinj - Untitled");
        currentFile = null;
        RampFunction.sessionSaved = true;
        session.clear();
        
        //Free all documents
        for(int i = Preferences.openDocuments.size() - 1; i >= 0; i--)
        {
            // Walks from the last index down because removeDocument shrinks openDocuments:
            // removing index i only shifts entries above i, which have already been visited. Null
            // entries are skipped.
            if(Preferences.getDocumentAt(i) != null)
            {
                WaveSettings doc = Preferences.getDocumentAt(i);
                Preferences.removeDocument(doc.file);
            }
        }
    }
    
    /**
     * Returns the loaded session file, or null while the session is untitled.
     */
    @Override
    public final File getFile()       {return this.currentFile;}
    
    /**
     * Every call, including one that hides the frame, is followed by session.initView after the
     * visibility has changed.
     */
    @Override
    public final void setVisible(boolean isVisible)
    {
        super.setVisible(isVisible);
        session.initView();
    }
    
    /**
     * Dispatches by viewMode. Only the menu bar and control bar of the view now shown are compared
     * with the event source, so a component of a hidden view causes no action. View switching,
     * dialogs, look and feel, help and exit map to the same private methods in every mode; New,
     * Open, Save, Save As and the recent list are handled only in session mode.
     */
    @Override
    public final void actionPerformed(ActionEvent evt) 
    {
        if(viewMode == 0)
        {
            if(evt.getSource() == session.getMenuBar().getNewItem())
            {
                // Asks about saving only when the session is unsaved. A No answer or closing the
                // prompt skips saving, and the format dialog opens next whatever saveSession
                // returned.
                MainFrame parent = this;
                RampFunction.disposeDialogs();
                if(!RampFunction.sessionSaved)
                {
                    Object[] options = {"Yes", "No"};
                    int response = JOptionPane.showOptionDialog(parent, "Do you want to save your session?", "Save",
                                                                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                                null, options, options[1]);
                    if(response == JOptionPane.YES_OPTION)
                    {
                        parent.saveSession();
                    }
                }
                // The modal format dialog starts from the current format. Only a confirmed dialog
                // closes the session, applies the chosen format and clears undo history, so
                // cancelling leaves the old session as it was.
                AudioFormatDialog dialog = new AudioFormatDialog(parent.session.getAudioTracks().getFormat(), true);
                dialog.setModal(true);
                dialog.setLocationRelativeTo(parent);
                dialog.setVisible(true);
                if(dialog.isConfirmed())
                {
                    parent.closeSession();
                    parent.session.getAudioTracks().setFormat(dialog.getFormat());
                    RampFunction.undoManager.reset();
                    RampFunction.sessionSaved = true;
                }
            }
            else if(evt.getSource() == session.getMenuBar().getOpenItem())
            {
                MainFrame parent = this;
                RampFunction.disposeDialogs();
                // The chooser opens in the stored home directory with the session file filter
                // added; only an approved choice reaches openSession.
                JFileChooser chooser = new JFileChooser(RampFunction.preferences.homeDir);
                chooser.addChoosableFileFilter(new KalFileFilter());
                int result = chooser.showOpenDialog(parent);
                if(result == JFileChooser.APPROVE_OPTION)
                {
                    parent.openSession(chooser.getSelectedFile());
                }
            }
            else if(evt.getSource() == session.getMenuBar().getSaveItem())
            {
                saveSession();
            }
            else if(evt.getSource() == session.getMenuBar().getSaveAsItem())
            {
                saveSessionAs();
            }
            else if(evt.getSource() == session.getMenuBar().getExitItem())
            {
                exit();
            }
            else if(evt.getSource() == session.getMenuBar().getMidiRollViewItem())
            {
                showEditorView();
            }
            else if(evt.getSource() == session.getMenuBar().getSingleWaveViewItem())
            {
                showWaveView();
            }
            else if(evt.getSource() == session.getMenuBar().getLoopBuilderViewItem())
            {
                showLoopView();
            }
            else if(evt.getSource() == session.getMenuBar().getDirectoriesItem())
            {
                showTempDirectoryDialog();
            }
            else if(evt.getSource() == session.getMenuBar().getBuffersItem())
            {
                showBufferDialog();
            }
            else if(evt.getSource() == session.getMenuBar().getDevicePropertiesItem())
            {
                showAudioDeviceDialog();
            }
            else if(evt.getSource() == session.getMenuBar().getSnapOptionsItem())
            {
                showSnapDialog();
            }
            else if(evt.getSource() == session.getMenuBar().getLightLookAndFeelToggle())
            {
                setAutoLoad(session.getMenuBar().getLightLookAndFeelToggle());
            }
            else if(evt.getSource() == session.getMenuBar().getAboutItem())
            {
                showAbout();
            }
            else if(evt.getSource() == session.getMenuBar().getHelpItem())
            {
                showHelp();
            }
            else if(evt.getSource() == session.getControlBar().getControls().getMultiTrackButton())
            {
                showSessionView();
            }
            else if(evt.getSource() == session.getControlBar().getControls().getSingleTrackButton())
            {
                showWaveView();
            }
            else if(evt.getSource() == session.getControlBar().getControls().getLoopBuilderButton())
            {
                showLoopView();
            }
            else if(evt.getSource() == session.getControlBar().getControls().getMidiRollButton())
            {
                showEditorView();
            }
            //Watch for clicks on recent file list
            else
            {
                // Anything not matched above is checked against the recent-files menu.
                // recentFileNames and recentFilePaths are indexed together, so menu item i opens
                // the path at position i; indexes with no menu item are skipped and the loop runs
                // on after a match.
                for(int i = 0; i < RampFunction.preferences.recentFileNames.size(); i++)
                {
                    if(session.getMenuBar().getRecentItem(i) != null && evt.getSource() == session.getMenuBar().getRecentItem(i))
                        openSession(new File((String)RampFunction.preferences.recentFilePaths.get(i)));
                }
            }
        }
        else if(viewMode == 1)
        {
            // In wave editor mode only exit, view switching, dialogs, look and feel, help and the
            // control bar's view buttons are handled.
            if(evt.getSource() == waveEditPanel.getToolbar().getExitItem())
            {
                exit();
            }
            else if(evt.getSource() == waveEditPanel.getToolbar().getMultitrackViewItem())
            {
                showSessionView();
            }
            else if(evt.getSource() == waveEditPanel.getToolbar().getLoopBuilderViewItem())
            {
                showLoopView();
            }
            else if(evt.getSource() == waveEditPanel.getToolbar().getMidiRollViewItem())
            {
                showEditorView();
            }
            else if(evt.getSource() == waveEditPanel.getToolbar().getDirectoriesItem())
            {
                showTempDirectoryDialog();
            }
            else if(evt.getSource() == waveEditPanel.getToolbar().getBuffersItem())
            {
                showBufferDialog();
            }
            else if(evt.getSource() == waveEditPanel.getToolbar().getDevicePropertiesItem())
            {
                showAudioDeviceDialog();
            }
            else if(evt.getSource() == waveEditPanel.getToolbar().getSnapOptionsItem())
            {
                showSnapDialog();
            }
            else if(evt.getSource() == waveEditPanel.getToolbar().getLightLookAndFeelItem())
            {
                setAutoLoad(waveEditPanel.getToolbar().getLightLookAndFeelItem());
            }
            else if(evt.getSource() == waveEditPanel.getToolbar().getAboutItem())
            {
                showAbout();
            }
            else if(evt.getSource() == waveEditPanel.getToolbar().getHelpItem())
            {
                showHelp();
            }
            else if(evt.getSource() == waveEditPanel.getControlBar().getControls().getMultiTrackButton())
            {
                showSessionView();
            }
            else if(evt.getSource() == waveEditPanel.getControlBar().getControls().getSingleTrackButton())
            {
                showWaveView();
            }
            else if(evt.getSource() == waveEditPanel.getControlBar().getControls().getLoopBuilderButton())
            {
                showLoopView();
            }
            else if(evt.getSource() == waveEditPanel.getControlBar().getControls().getMidiRollButton())
            {
                showEditorView();
            }
        }
        else if(viewMode == 2)
        {
            // Loop editor mode handles the same set of actions through the loop editor's menu and
            // control bar.
            if(evt.getSource() == loopEditor.getControls().getExitItem())
            {
                exit();
            }
            else if(evt.getSource() == loopEditor.getControls().getMultitrackViewItem())
            {
                showSessionView();
            }
            else if(evt.getSource() == loopEditor.getControls().getSingleWaveViewItem())
            {
                showWaveView();
            }
            else if(evt.getSource() == loopEditor.getControls().getMidiRollViewItem())
            {
                showEditorView();
            }
            else if(evt.getSource() == loopEditor.getControls().getDirectoriesItem())
            {
                showTempDirectoryDialog();
            }
            else if(evt.getSource() == loopEditor.getControls().getBuffersItem())
            {
                showBufferDialog();
            }
            else if(evt.getSource() == loopEditor.getControls().getDevicePropertiesItem())
            {
                showAudioDeviceDialog();
            }   
            else if(evt.getSource() == loopEditor.getControls().getSnapOptionsItem())
            {
                showSnapDialog();
            }
            else if(evt.getSource() == loopEditor.getControls().getLightLookItem())
            {
                setAutoLoad(loopEditor.getControls().getLightLookItem());
            }
            else if(evt.getSource() == loopEditor.getControls().getAboutItem())
            {
                showAbout();
            }
            else if(evt.getSource() == loopEditor.getControls().getHelpItem())
            {
                showHelp();
            }
            else if(evt.getSource() == loopEditor.getControlBar().getControls().getMultiTrackButton())
            {
                showSessionView();
            }
            else if(evt.getSource() == loopEditor.getControlBar().getControls().getSingleTrackButton())
            {
                showWaveView();
            }
            else if(evt.getSource() == loopEditor.getControlBar().getControls().getLoopBuilderButton())
            {
                showLoopView();
            }
            else if(evt.getSource() == loopEditor.getControlBar().getControls().getMidiRollButton())
            {
                showEditorView();
            }
        }
        else if(viewMode == 3)
        {
            // Editor mode handles the same set of actions through the editor's menu bar and
            // control bar.
            if(evt.getSource() == editorPanel.getMenuBar().getExitItem())
            {
                exit();
            }
            else if(evt.getSource() == editorPanel.getMenuBar().getMultitrackViewItem())
            {
                showSessionView();
            }
            else if(evt.getSource() == editorPanel.getMenuBar().getSingleWaveViewItem())
            {
                showWaveView();
            }
            else if(evt.getSource() == editorPanel.getMenuBar().getLoopBuilderViewItem())
            {
                showLoopView();
            }
            else if(evt.getSource() == editorPanel.getMenuBar().getDirectoriesItem())
            {
                showTempDirectoryDialog();
            }
            else if(evt.getSource() == editorPanel.getMenuBar().getBuffersItem())
            {
                showBufferDialog();
            }
            else if(evt.getSource() == editorPanel.getMenuBar().getDevicePropertiesItem())
            {
                showAudioDeviceDialog();
            }   
            else if(evt.getSource() == editorPanel.getMenuBar().getSnapOptionsItem())
            {
                showSnapDialog();
            }
            else if(evt.getSource() == editorPanel.getMenuBar().getLightLookItem())
            {
                setAutoLoad(editorPanel.getMenuBar().getLightLookItem());
            }
            else if(evt.getSource() == editorPanel.getMenuBar().getAboutItem())
            {
                showAbout();
            }
            else if(evt.getSource() == editorPanel.getMenuBar().getHelpItem())
            {
                showHelp();
            }
            else if(evt.getSource() == editorPanel.getControlBar().getControls().getMultiTrackButton())
            {
                showSessionView();
            }
            else if(evt.getSource() == editorPanel.getControlBar().getControls().getSingleTrackButton())
            {
                showWaveView();
            }
            else if(evt.getSource() == editorPanel.getControlBar().getControls().getLoopBuilderButton())
            {
                showLoopView();
            }
            else if(evt.getSource() == editorPanel.getControlBar().getControls().getMidiRollButton())
            {
                showEditorView();
            }
        }
    }
    
    /**
     *  Open the specified session.
     *  Displays an error message if the session cannot be loaded
     */
    private void openSession(File file)
    {
        // Open dialogs are disposed and the marker list emptied before any prompt, so both are
        // gone even if the user then backs out at the revert question.
        RampFunction.disposeDialogs();
        RampFunction.markers.setSize(0);
        
        if(!RampFunction.sessionSaved)
        {
            Object[] options = {"Yes", "No"};
            int response = JOptionPane.showOptionDialog(this, "Do you want to save your current session?", "Save",
                                                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                        null, options, options[1]);
            if(response == JOptionPane.YES_OPTION)
            {
                saveSession();
            }
        }
        
        // Opening the file that is already loaded counts as a revert. Only an explicit No cancels,
        // so closing this prompt, which yields CLOSED_OPTION, goes ahead with the reload.
        if(currentFile != null && currentFile.getPath().equals(file.getPath()))
        {
            Object[] options = {"Yes", "No"};
            int response = JOptionPane.showOptionDialog(this, "Do you want to revert to the previously saved session?", "Revert",
                                                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                        null, options, options[1]);
            if(response == JOptionPane.NO_OPTION)
            {
                return;
            }
        }
        // closeSession changes nothing when a view refuses to close; the steps below run in either
        // case.
        closeSession();
        
        // The existence check follows closeSession, so a missing file leaves an empty untitled
        // session behind.
        if(!file.exists())
        {
            JOptionPane.showMessageDialog(this, "The specified file could not be found", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // Home directory, recent list and the session's file are updated before reading, so they
        // point to this file even if loading then fails.
        currentFile = file;
        RampFunction.preferences.homeDir = currentFile.getParent();
        RampFunction.preferences.addRecentFile(currentFile);
        session.getMenuBar().setRecentFiles(RampFunction.preferences, this);
        session.setFile(file);
        
        boolean success = false;
        try
        {
            // loadState reads the sections in the order saveState writes them. Afterwards the
            // session is marked saved, titled with the file name and its undo history reset,
            // whatever loadState returned.
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(currentFile));
            success = loadState(in);
            in.close();
            RampFunction.sessionSaved = true;
            String title = new String("Orinj - ");
            this.setTitle(title + currentFile.getName());
            RampFunction.undoManager.reset();
        }
        catch(IOException e) 
        { 
            // A not-found message ending in this text gets its own dialog and returns early; any
            // other IOException falls through to the generic error below.
            if(e.getMessage() != null && e.getMessage().endsWith("(The system cannot find the file specified)"))
            {
                JOptionPane.showMessageDialog(this, "The file could not be found", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            success = false;
        }
        if(!success)
            JOptionPane.showMessageDialog(this, "Error when opening session", "Error", JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Writes to currentFile, or hands over to saveSessionAs while the session is untitled. Returns
     * what saveState reported; an IOException marks the session unsaved, and the recent list is
     * refreshed only when no exception occurred.
     */
    private boolean saveSession()
    {
        if(currentFile == null)
            return saveSessionAs();
        
        boolean success = false;
        try 
        {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(currentFile));
            success = saveState(out);
            out.flush();
            out.close(); 
            RampFunction.sessionSaved = true;
            RampFunction.preferences.addRecentFile(currentFile);
            session.getMenuBar().setRecentFiles(RampFunction.preferences, this);
        }
        catch(IOException e) { RampFunction.sessionSaved = false; success = false;}
        if(!success)
            JOptionPane.showMessageDialog(this, "Error when saving session", "Error", JOptionPane.ERROR_MESSAGE);
        return success;
    }
    
    /**
     * Lets the user pick a destination, forces a .kal extension, asks before overwriting,
     * optionally copies every session wave next to the new file and reimports it from there, then
     * writes the session. Returns false when the chooser or the overwrite prompt is declined, or
     * when writing fails.
     */
    private boolean saveSessionAs()
    {
        // Kept so that a declined overwrite can put currentFile back as it was.
        File oldFile = currentFile;
        JFileChooser chooser = new JFileChooser(RampFunction.preferences.homeDir);
        chooser.addChoosableFileFilter(new KalFileFilter());
        if(currentFile != null)
        {
            chooser.setSelectedFile(currentFile);
        }
        int result = chooser.showSaveDialog(this);
        if(result == JFileChooser.APPROVE_OPTION)
        {
            String path = chooser.getSelectedFile().getPath();
            String ext = null;
            int startPos = path.lastIndexOf('.');
            // The extension is the text after the last dot, lowercased, and only when that dot is
            // neither first nor last: song becomes song.kal, Song.KAL stays as it is, song.wav
            // becomes song.wav.kal, and a trailing dot gives no extension, so song. becomes
            // song..kal.
            if(startPos > 0 && startPos < path.length() -1)
                 ext = path.substring(startPos + 1).toLowerCase();
          
            if(ext == null)
                path += ".kal";
            else if(!ext.equals("kal"))
                path += ".kal";
            
            currentFile = new File(path);
            // Declining to overwrite restores oldFile and returns false without writing anything.
            if(currentFile.exists())
            {
                Object[] options = {"Yes", "No"};
                int resp = JOptionPane.showOptionDialog(this, "The specified file already exists.  Do you want to save over it?",
                                                        "Save", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                                                        null, options, options[1]);
                if(resp != JOptionPane.YES_OPTION)
                {
                    currentFile = oldFile;
                    return false;
                }
            }
            //Ask user if they want to copy all wave files to the destination directory
            boolean prompt = false;
            // The copy prompt appears only on a first save or a save into a different directory
            // than before, and only if some session track holds at least one wave.
            if(oldFile == null)
                prompt = true;
            else if(!oldFile.getParent().equals(currentFile.getParent()))
                prompt = true;
            
            //Do not prompt if there are no waves to save
            boolean foundWave = false;
            for(int i = 0; i < Defaults.sessionTrackCount; i++)
            {
                if(session.getWavePanel().getTrack(i).getWaveCount() > 0)
                {
                    foundWave = true;
                    break;
                }
            }
            if(!foundWave)
                prompt = false;
            
            if(prompt)
            {
                Object[] options = {"Yes", "No"};
                int resp = JOptionPane.showOptionDialog(this, "Copy all session waves to the specified directory?",
                                                        "Move", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                        null, options, options[1]);
                if(resp == JOptionPane.YES_OPTION)
                {
                    //User has just chosen to copy all session wave files to destination directory
                    Vector visited = new Vector(0);   //Collect list of copied files
                    // For each track the playback clips are cleared first. Then every wave is
                    // copied into the session directory, reimported from there and its file added
                    // back to the track as a source.
                    for(int m = 0; m < Defaults.sessionTrackCount; m++)
                    {
                        // Calls setTrackMode repeatedly until the track's clip list is empty.
                        while(session.getAudioTracks().getTrack(m).clips.size() > 0)
                        {
                            session.getAudioTracks().setTrackMode(m, 0);
                        }
                        WaveTrackPanel track = session.getWavePanel().getTrack(m);
                        for(int n = 0; n < track.getWaveCount(); n++)
                        {
                            WaveView wave = track.getWave(n);
                            boolean replicate = true;
                            // visited holds the source file names already copied, so a file used
                            // by several waves is written only once; every wave is still
                            // reimported from newPath.
                            for(int p = 0; p < visited.size(); p++)
                            {
                                String item = (String)visited.get(p);
                                if(item.equals(wave.getWaveFile().getFileName()))
                                    replicate = false;
                            }
                            
                            File oSource = new File(wave.getWaveFile().getFileName());
                            // The copy keeps the source file's name and lands in the same
                            // directory as the session file.
                            String newPath = currentFile.getParent() + File.separator + oSource.getName();
                        
                            if(replicate)
                            {
                                try
                                {
                                    File file = new File(newPath);
                                    // An existing file of the same name is overwritten only on
                                    // Yes; on No it is left as it is and the wave is still
                                    // reimported from it below.
                                    if(file.exists())
                                    {
                                        String prompt2 = new String("The file " + file.getName());
                                        resp = JOptionPane.showOptionDialog(this, prompt2 + " already exists in the session directory.  " +
                                                                                  "Do you want to overwrite it?", "Overwrite", 
                                                                                  JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                                                                                  null, options, options[1]);
                                        if(resp == JOptionPane.YES_OPTION)
                                        {
                                            // Copies the whole source, from 0.0 up to its
                                            // duration, into a new file that uses the source's
                                            // format.
                                            WaveFile oWriter = new WaveFile(newPath, "rw", true, wave.getWaveFile().getFormat());
                                            oWriter.copySegment(wave.getWaveFile(), 0.0, wave.getWaveFile().getDuration());
                                            oWriter.close();
                                        }
                                    }
                                    else
                                    {
                                        WaveFile oWriter = new WaveFile(newPath, "rw", true, wave.getWaveFile().getFormat());
                                        oWriter.copySegment(wave.getWaveFile(), 0.0, wave.getWaveFile().getDuration());
                                        oWriter.close();
                                    }
                                }
                                catch(IOException e)
                                {
                                    // A failed copy is reported, but the file is still marked
                                    // visited and the wave is still reimported from newPath.
                                    JOptionPane.showMessageDialog(this, "Error when saving session", "Error", JOptionPane.ERROR_MESSAGE);
                                }
                                visited.add(wave.getWaveFile().getFileName());//Mark file visited
                            }
                            
                            //Save editor values for this file
                            double playStart = wave.getStartTime();
                            // Start time, play start and total length are read before closeFiles
                            // and applied again to the reimported wave after importAudio, through
                            // setStartTime, dragSegment and setSourceOffset.
                            double trimStart = wave.getPlayStart();
                            double trimEnd = wave.getTotalLength();
                            wave.closeFiles();
                            boolean status = wave.importAudio(new File(newPath), -1.0f, -1);
                            // An import failure is reported, but the settings below and addSource
                            // still run for this wave.
                            if(!status)
                            {
                                JOptionPane.showMessageDialog(this, "Error when saving session", "Error", JOptionPane.ERROR_MESSAGE);
                            }
                            
                            //Re-establish editor settings
                            wave.setStartTime(playStart);
                            wave.dragSegment(trimStart, false);
                            wave.getWaveFile().setSourceOffset(trimEnd);
                            
                            // Re-adds the wave's file as a source on the same track index m that
                            // was cleared above.
                            session.getAudioTracks().addSource(wave.getWaveFile(), m);
                        }
                    }
                    visited.removeAllElements();
                }
            }

            boolean success = false;
            try 
            {
                // The session itself is written to path, the same location as currentFile. On
                // success the title, home directory, recent list and the session's file all switch
                // to the new location.
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
                success = saveState(out);
                out.flush();
                out.close(); 
                RampFunction.sessionSaved = true;
                String title = new String("Orinj - ");
                this.setTitle(title + currentFile.getName());
                RampFunction.preferences.homeDir = currentFile.getParent();
                RampFunction.preferences.addRecentFile(new File(path));
                session.setFile(currentFile);
                session.getMenuBar().setRecentFiles(RampFunction.preferences, this);
            }
            catch(IOException e) 
            {
                RampFunction.sessionSaved = false;
                success = false;
                JOptionPane.showMessageDialog(this, "Error when saving session", "Error", JOptionPane.ERROR_MESSAGE);
            }
            if(!success)
                JOptionPane.showMessageDialog(this, "Error when saving session", "Error", JOptionPane.ERROR_MESSAGE);
            return success;
        }
        return false;
    }
    
    /**
     *  Serialization method for session file
     */
    private boolean saveState(ObjectOutputStream out)
    {
        // Sections are written in a fixed order: PlaybackRate, LayoutMetrics, session, wave
        // editor, loop editor, editor. loadState reads them back in exactly this order, so a
        // section added here must be added at the same place there. The first section that fails
        // stops writing and returns false, with the earlier sections already in the stream.
        boolean success;
        
        success = PlaybackRate.write(out);
        if(!success)
            return false;
        
        success = LayoutMetrics.save(out);
        if(!success)
            return false;
        
        // The session section receives currentFile, which saveSessionAs has already switched to
        // the new path.
        if(session.writeState(out, currentFile) == false)
            return false;

        if(waveEditPanel.writeState(out) == false)
            return false;
        
        if(loopEditor.writeState(out) == false)
            return false;
        
        if(editorPanel.writeState(out) == false)
            return false;
        
        // Marks the session saved and refreshes the session tracks, but only when the session view
        // is showing.
        RampFunction.sessionSaved = true;
        
        if(viewMode == 0)
            session.getWavePanel().refreshTracks();
        
        return true;
    }
    
    /**
     *  De-serialization method for session file
     */
    private boolean loadState(ObjectInputStream in)
    {
        // Reads the sections in the order saveState writes them and stops at the first that fails,
        // leaving the sections read before it applied.
        boolean success;
        
        success = PlaybackRate.read(in);
        if(!success)
            return false;
        
        success = LayoutMetrics.load(in);
        if(!success)
            return false;
        
        if(session.readState(in, currentFile) == false)
            return false;
      
        if(waveEditPanel.readState(in) == false)
            return false;
        
        if(loopEditor.readState(in) == false)
            return false;
        
        if(editorPanel.readState(in) == false)
            return false;
        
        for(int i = 0; i < Defaults.sessionTrackCount; i++)
        {
            for(int j = 0; j < session.getWavePanel().getTrack(i).getWaveCount(); j++)
            {
                String handle = session.getWavePanel().getTrack(i).getWave(j).getWaveFile().getFileName();
                if(handle != null && handle.length() > 0 && session.getWavePanel().getTrack(i).getWave(j).getWaveFile() == null)
                {
                    session.getWavePanel().getTrack(i).removeWave(session.getWavePanel().getTrack(i).getWave(j), false);
                }
            }
        }
        
        // PlaybackRate.reset runs only after every section has loaded; any early return skips it.
        PlaybackRate.reset();
        
        return true;
    }
    
    /**
     * Asks session, wave editor, loop editor and editor in that order and stops at the first
     * refusal, so later views are not asked.
     */
    private boolean canClose()
    {
        if(!session.canClose())
            return false;
        if(!waveEditPanel.canClose())
            return false;
        if(!loopEditor.canClose())
            return false;
        if(!editorPanel.canClose())
            return false;
     
        return true;
    }
    
    /**
     * Exit proceeds in order: offer to save the loop, offer to save the session, check that every
     * view can close, handle looping temporary documents, run the final shutdown steps, then end
     * the process. A failed or cancelled save, a refused close or Cancel in the document prompt
     * returns without exiting.
     */
    private void exit()
    {
        boolean doSave;
        if(!RampFunction.loopSaved)
        {
            //Ask user if they want to save loop to disk
            Object[] options = {"Yes", "No"};
            int res = JOptionPane.showOptionDialog(this, "Do you want to save your current loop?", "Save",
                                                          JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                          null, options, options[1]);
            if(res == JOptionPane.YES_OPTION)
            {
                // A failed or cancelled loop save stops the exit; answering No skips saving and
                // continues.
                doSave = loopEditor.saveAs();
                if(!doSave)
                    return;
            }
        }
        
        doSave = true;
        if(!RampFunction.sessionSaved)
        {
            //Ask if user wants to save session
            Object[] options = {"Yes", "No"};
            int res = JOptionPane.showOptionDialog(this, "Do you want to save your session?", "Save",
                                                   JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                   null, options, options[1]);
            if(res == JOptionPane.YES_OPTION)
            {
                doSave = saveSession();
                if(!doSave)
                    return;
            }
        }
       
        // Reached only after both saves succeeded or were declined.
        if(!canClose())
            return;
        
        //Prompt if user wants to save open files
        boolean removeAll = false;
        // Only documents flagged looping are offered. deleteFile does not change openDocuments, so
        // index i stays valid for the whole loop.
        for(int i = 0; i < Preferences.openDocuments.size(); i++)
        {
            WaveSettings setting = Preferences.getDocumentAt(i);
            if(setting.looping)
            {
                if(removeAll)
                {
                    setting = Preferences.getDocumentAt(i);
                    deleteFile(setting.file);
                }
                else
                {
                    Object[] options = {"Yes", "No", "No To All", "Cancel"};
                    setting = Preferences.getDocumentAt(i);
                    String prompt = new String("Do you want to save the file " + setting.file.getName());
                    int resp2 = JOptionPane.showOptionDialog(this, prompt + " that is currently in your temporary directory?",
                                                             "Save", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, 
                                                             null, options, options[0]);
                    // resp2 is the index of the chosen option: 0 Yes, 1 No, 2 No To All, 3 Cancel.
                    // Cancel aborts the exit and leaves later documents untouched; closing the
                    // dialog yields -1, which leaves this document as it is.
                    if(resp2 == 3)
                        return;
                    // No To All deletes this file and every later looping document without asking
                    // again.
                    if(resp2 == 2)
                        removeAll = true;
                    if(resp2 == 2 || resp2 == 1) //'No To All' or 'No'
                    {
                        setting = Preferences.getDocumentAt(i);
                        deleteFile(setting.file);
                    }
                    if(resp2 == 0)
                    {
                        //Save file and then delete it
                        try
                        {
                            boolean released = false;
                            // Repeats the save dialog until a destination is written or the
                            // chooser is cancelled; declining to overwrite an existing file shows
                            // the chooser again. Cancelling the chooser ends the loop and still
                            // deletes the temporary file without saving it.
                            while(!released)
                            {
                                boolean missing = false;
                                setting = Preferences.getDocumentAt(i);
                                // The temporary file is opened for reading on each pass and closed
                                // before the next pass starts.
                                WaveFile src = new WaveFile(setting.file.getPath(), "r", false); 
                                src.readHeader();
                                JFileChooser chooser = new JFileChooser(RampFunction.preferences.exportDir);
                                chooser.addChoosableFileFilter(new WavFileFilter());
                                int res = chooser.showSaveDialog(RampFunction.mainFrame);
                                if(res == JFileChooser.APPROVE_OPTION)
                                {
                                    String path = chooser.getSelectedFile().getPath();
                                    String ext = null;
                                    // .wav is appended the same way .kal is for sessions: take
                                    // becomes take.wav and take.mp3 becomes take.mp3.wav.
                                    int pos = path.lastIndexOf('.');
                                    if(pos > 0 && pos < path.length() -1)
                                        ext = path.substring(pos+1).toLowerCase();
                                    if(ext == null)
                                        path += ".wav";
                                    else if(!ext.equals("wav"))
                                        path += ".wav";
                                    
                                    File selected = new File(path);
                                    if(selected.exists())
                                    {
                                        Object[] options2 = {"Yes", "No"};
                                        int resp3 = JOptionPane.showOptionDialog(RampFunction.mainFrame, "The specified file already exists.  Do you want to save over it?",
                                                                                 "Save",
                                                                                 JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                                                                                 null, options2, options2[0]);
                                        if(resp3 == JOptionPane.YES_OPTION)
                                        {
                                            // The chosen file is deleted before writing; if that
                                            // fails, the user is told and the loop shows the
                                            // chooser again.
                                            boolean deleted = chooser.getSelectedFile().delete();
                                            if(!deleted)
                                            {
                                                JOptionPane.showMessageDialog(RampFunction.mainFrame, "The selected file is used and cannot be saved over", "Error", JOptionPane.ERROR_MESSAGE);
                                            }
                                            else
                                            {
                                                released = true;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        released = true;
                                    }
                                    if(released)
                                    {
                                        // Copies the whole temporary file and writes the header as
                                        // it closes.
                                        WaveFile dst = new WaveFile(path, "rw", true); 
                                        dst.copySegment(src, 0.0, src.getDuration());
                                        dst.writeHeaderAndClose();
                                    }
                                }
                                else
                                {
                                    released = true;
                                    missing = true;
                                }
                                src.close();
                                
                                // continue skips the deletion only when the user declined to
                                // overwrite or the existing file could not be removed.
                                if(!released && !missing)
                                    continue;
                                setting = Preferences.getDocumentAt(i);
                                deleteFile(setting.file);
                            }
                        }
                        catch(IOException e)
                        {
                            // An IOException ends the retry loop before deleteFile, so the
                            // temporary file stays on disk.
                            JOptionPane.showMessageDialog(this, "Error when saving file", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        }
        
        //Stops at the first step that fails
        if(!(session.isScrollable() && waveEditPanel.isZoomable() && loopEditor.isZoomable()
                && editorPanel.isZoomable() && RampFunction.preferences.save() && RampFunction.undoManager.deleteFiles()))
            JOptionPane.showMessageDialog(this, "Detected errors when attempting to exit", "Error", JOptionPane.ERROR_MESSAGE);
        
        // The process ends with status 0 even when the shutdown steps reported errors.
        System.exit(0);
    }
    
    /**
     *  Deletes the specified file, and its peak-cache, if possible
     */
    private boolean deleteFile(File file)
    {
        // The cache path replaces a trailing .wav with .kdr, so /tmp/take.wav pairs with
        // /tmp/take.kdr. endsWith is case-sensitive, so take.WAV pairs with take.WAV.kdr.
        String path = file.getPath();
        if(path.endsWith(".wav"))
            path = path.substring(0, path.length() - 4);
        String cache = path + ".kdr";
        File temp = new File(cache);
        
        //Detach the file from the wave editor if it is shown there
        if(waveEditPanel.getWaveView().getSelectedWave() != null)
        {
            // If the wave editor shows this file, player track 0 is cleared and the view is
            // removed from the canvas and its files closed before the deletion is attempted.
            if(waveEditPanel.getWaveView().getSelectedWave().getWaveFile().getFileName().equals(file.getPath()))
            {
                AudioTrack oCurTrack = waveEditPanel.getPlayer().getTrack(0);
                if(oCurTrack.clips.size() > 0)
                    waveEditPanel.getPlayer().setTrackMode(0, 0);
                
                waveEditPanel.getWaveView().getWaveCanvas().remove(waveEditPanel.getWaveView().getSelectedWave());
                waveEditPanel.getWaveView().getSelectedWave().closeFiles();
            }
        }
        
        // Returns false if either deletion fails, showing one error dialog per failure; a file
        // that is already absent counts as success.
        boolean status = true;
        if(file.exists())
        {
            boolean deleted = file.delete();
            if(!deleted)
            {
                JOptionPane.showMessageDialog(this, "Error deleting file " + file.getName(), "Error", JOptionPane.ERROR_MESSAGE);
                status = false;
            }
        }
        if(temp.exists())
        {
            boolean deleted = temp.delete();
            if(!deleted)
            {
                JOptionPane.showMessageDialog(this, "Error deleting file " + temp.getName(), "Error", JOptionPane.ERROR_MESSAGE);
                status = false;
            }
        }
        return status;
    }
    
    /**
     * Stores the left-pane width of the view being left, keeps the vertical divider, swaps in the
     * session panes, control bar and menu, sets viewMode and then applies the session's own stored
     * width. When already in session mode, the default case skips storing.
     */
    private void showSessionView()
    {
        switch(viewMode)
        {
            case 1:
                waveEditPanel.setDividerLocation(sessionSplit.getDividerLocation());
                break;
            case 2:
                loopEditor.setDividerLocation(sessionSplit.getDividerLocation());
                break;
            case 3:
                editorPanel.setDividerLocation(sessionSplit.getDividerLocation());
                break;
            default:
                break;
        }
        // Read before the swap and set again after validate, so the control bar height is the same
        // in every view.
        int rootLocation = rootSplit.getDividerLocation();
        
        sessionSplit.setLeftComponent(session.getTrackWindow().getContentPane());
        sessionSplit.setRightComponent(session.getWavePanel().getContentPane());
        rootSplit.setRightComponent(session.getControlBar().getContentPane());
        this.setJMenuBar(session.getMenuBar());
        
        //Set view mode
        viewMode = 0;
        
        //Repaint view elements
        validate();
        repaint();
        
        rootSplit.setDividerLocation(rootLocation);
        // Applied only after validate and repaint, once the new components are in place.
        sessionSplit.setDividerLocation(session.getSplitLocation());
        
        session.getWavePanel().refreshTracks();
        session.start();
        session.stop();
        session.refresh();
        session.grabFocus();
        
        // The title shows the session's file name, or Untitled when there is none.
        String title = "Orinj - ";
        if(session.getCurrentFile() != null)
            title = title + session.getCurrentFile().getName();
        else
            title = title + "Untitled";
        this.setTitle(title);
    }

    /**
     * Same switching steps as showSessionView, using the wave editor's control panel, wave view,
     * control bar and toolbar, with viewMode 1.
     */
    private void showWaveView()
    {
        switch(viewMode)
        {
            case 0:
                session.setDividerLocation(sessionSplit.getDividerLocation());
                break;
            case 2:
                loopEditor.setDividerLocation(sessionSplit.getDividerLocation());
                break;
            case 3:
                editorPanel.setDividerLocation(sessionSplit.getDividerLocation());
                break;
            default:
                break;
        }
        int rootLocation = rootSplit.getDividerLocation();
        
        sessionSplit.setLeftComponent(waveEditPanel.getControlPanel().getContentPane());
        sessionSplit.setRightComponent(waveEditPanel.getWaveView().getContentPane());
        rootSplit.setRightComponent(waveEditPanel.getControlBar().getContentPane());
        this.setJMenuBar(waveEditPanel.getToolbar());
        
        //Set view mode
        viewMode = 1;
        
        //Repaint view elements
        validate();
        repaint();
        
        rootSplit.setDividerLocation(rootLocation);
        sessionSplit.setDividerLocation(waveEditPanel.getSplitLocation());
        
        waveEditPanel.getWaveView().startPlayback();
        waveEditPanel.start();
        waveEditPanel.stop();
        waveEditPanel.refreshState();
        waveEditPanel.grabFocus();
        
        String title = "Orinj - ";
        // The title falls back to Untitled when no wave is selected or the selected wave has no
        // wave file; otherwise it shows only the file name, without its directory.
        if(waveEditPanel.getWaveView().getSelectedWave() != null)
        {
            if(waveEditPanel.getWaveView().getSelectedWave().getWaveFile() != null)
            {
                File file = new File(waveEditPanel.getWaveView().getSelectedWave().getWaveFile().getFileName());
                title = title + file.getName();
            }
            else
                title = title + "Untitled";
        }
        else
            title = title + "Untitled";
        this.setTitle(title);
    }
    
    /**
     * Same switching steps, using the loop editor's panes, control bar and controls menu, with
     * viewMode 2.
     */
    private void showLoopView()
    {
        switch(viewMode)
        {
            case 0:
                session.setDividerLocation(sessionSplit.getDividerLocation());
                break;
            case 1:
                waveEditPanel.setDividerLocation(sessionSplit.getDividerLocation());
                break;
            case 3:
                editorPanel.setDividerLocation(sessionSplit.getDividerLocation());
                break;
            default:
                break;
        }
        int rootLocation = rootSplit.getDividerLocation();
        
        // The loop editor's left pane is its wave overview component itself, not a content pane.
        sessionSplit.setLeftComponent(loopEditor.getWaveOverview());
        sessionSplit.setRightComponent(loopEditor.getTrackView().getContentPane());
        rootSplit.setRightComponent(loopEditor.getControlBar().getContentPane());
        this.setJMenuBar(loopEditor.getControls());
        
        //Set view mode
        viewMode = 2;
        
        //Repaint view elements
        validate();
        repaint();
        
        rootSplit.setDividerLocation(rootLocation);
        sessionSplit.setDividerLocation(loopEditor.getSplitLocation());
        
        loopEditor.resetPosition();
        loopEditor.syncTempoStart();
        loopEditor.syncTempoEnd();
        loopEditor.grabFocus();
        
        String title = "Orinj - ";
        // The title uses the loop file's name, falling back to Untitled when there is no loop file
        // or it has no name.
        if(loopEditor.getLoopFile() != null)
        {
            if(loopEditor.getLoopFile().getName() != null)
                title = title + loopEditor.getLoopFile().getName();
            else
                title = title + "Untitled";
        }
        else
            title = title + "Untitled";
        
        this.setTitle(title);
    }
    
    /**
     * Same switching steps, using the editor's track window, window, control bar and menu bar,
     * with viewMode 3.
     */
    private void showEditorView()
    {
        switch(viewMode)
        {
            case 0:
                session.setDividerLocation(sessionSplit.getDividerLocation());
                break;
            case 1:
                waveEditPanel.setDividerLocation(sessionSplit.getDividerLocation());
                break;
            case 2:
                loopEditor.setDividerLocation(sessionSplit.getDividerLocation());
                break;
            default:
                break;
        }
        int rootLocation = rootSplit.getDividerLocation();
        
        sessionSplit.setLeftComponent(editorPanel.getTrackWindow());
        sessionSplit.setRightComponent(editorPanel.getWindow().getContentPane());
        rootSplit.setRightComponent(editorPanel.getControlBar().getContentPane());
        this.setJMenuBar(editorPanel.getMenuBar());
        
        //Set view mode
        viewMode = 3;
        
        //Repaint view elements
        validate();
        repaint();
        
        rootSplit.setDividerLocation(rootLocation);
        sessionSplit.setDividerLocation(editorPanel.getSplitLocation());
      
        editorPanel.start();
        editorPanel.resetTracks();
        editorPanel.resetPosition();
        editorPanel.grabFocus();
        
        String title = "Orinj - ";
        // The title comes from the file of the song held by the editor's note editor, or Untitled.
        if(editorPanel.getWindow().getNoteEditor().getSong().getFile() != null)
        {
            if(editorPanel.getWindow().getNoteEditor().getSong().getFile().getName() != null)
                title = title + editorPanel.getWindow().getNoteEditor().getSong().getFile().getName();
            else
                title = title + "Untitled";
        }
        else
            title = title + "Untitled";
        
        this.setTitle(title);
    }
    
    private void showTempDirectoryDialog()
    {
        // The modal dialog works on RampFunction.preferences directly; the call returns once the
        // dialog closes.
        TempDirectoryDialog dialog = new TempDirectoryDialog(RampFunction.preferences);
        dialog.setLocationRelativeTo(this);
        dialog.setModal(true);
        dialog.setVisible(true);
    }
    
    private void showBufferDialog()
    {
        // The dialog receives the playback engines of all four views in a fixed order: session,
        // wave editor, loop editor, editor.
        ParamSink[] players = new ParamSink[4];
        players[0] = session.getAudioTracks();
        players[1] = waveEditPanel.getPlayer();
        players[2] = loopEditor.getEngine();
        players[3] = editorPanel.getAudioTracks();
        BufferPreferencesDialog dialog = new BufferPreferencesDialog(players, RampFunction.preferences);
        dialog.setModal(true);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }
    
    private void showAudioDeviceDialog()
    {
        session.getAudioTracks();
        // Output and input mixer lists come from the static TrackMixer methods and are passed to a
        // modal dialog.
        Mixer.Info[] outputMixers = TrackMixer.getOutputMixers();
        session.getAudioTracks();
        AudioDeviceDialog dialog = new AudioDeviceDialog(outputMixers, TrackMixer.getInputMixers());
        dialog.setLocationRelativeTo(this);
        dialog.setModal(true);
        dialog.setVisible(true);
    }
    
    private void showSnapDialog()
    {
        // The dialog is given the preferences' flags object.
        SnapOptionsDialog dialog = new SnapOptionsDialog(RampFunction.preferences.flags);
        dialog.setLocationRelativeTo(this);
        dialog.setModal(true);      //Block main window until editing is finished
        dialog.setVisible(true);
    }
    
    /**
     * The other window events need no action.
     */
    @Override
    public final void windowActivated(WindowEvent evt)        {}
    @Override
    public final void windowClosed(WindowEvent evt)           {}
    @Override
    public final void windowDeactivated(WindowEvent evt)      {}
    @Override
    public final void windowDeiconified(WindowEvent evt)      {}
    @Override
    public final void windowIconified(WindowEvent evt)        {}
    @Override
    public final void windowOpened(WindowEvent evt)           {}
    
    /**
     * Only the closing of this frame starts exit; because the constructor set DO_NOTHING_ON_CLOSE,
     * a cancelled exit leaves the window open.
     */
    @Override
    public final void windowClosing(WindowEvent evt)
    {
        if(evt.getSource() == this)
            exit();
    }

    /**
     *  Adds the file to the recent songs list and updates the wave editor menu
     */
    @Override
    public final void openFile(File file)
    {
        RampFunction.preferences.addRecentSong(file);
        // The wave editor's toolbar list is rebuilt from the updated preferences, with the wave
        // editor panel passed in.
        waveEditPanel.getToolbar().setRecentFiles(RampFunction.preferences, waveEditPanel);
    }
    
    /**
     * Show the 'About' dialog
     */
     private void showAbout()
     {
         AboutDialog dialog = new AboutDialog();
         dialog.setLocationRelativeTo(this);
         dialog.setModal(true);      //Block main window until the dialog is closed
         dialog.setVisible(true);
     }
     

    /**
     *  Adds the specified file to the open documents, if not already there,
     *  and optionally shows it in the wave editor
     */
     @Override
     public final void renderWave(File file, Vector effects, float volume, float pan, PointList volumeEnvelope, 
                                  PointList panEnvelope, boolean looping, String handle, boolean interactive, 
                                  boolean updateTrack, byte viewType)
     {
         //Locate the document, if currently opened
         int viewPos = -1;
         // Looks for an open document with the same path; viewPos stays -1 when the file is not
         // yet open.
         for(int i = 0; i < Preferences.openDocuments.size(); i++)
         {
             WaveSettings item = Preferences.getDocumentAt(i);
             if(file.getPath().equals(item.file.getPath()))
             {
                 viewPos = i;
                 break;
             }
         }

         // A new WaveView is made on every call, but it is imported and shown only when
         // interactive is true.
         WaveView view = new WaveView(viewType);
         view.setTrackName(handle);
         if(viewPos < 0)
         {
            // For a new document, missing effects and envelopes become empty objects before
            // anything uses them.
            if(effects == null)
                effects = new Vector(0);
            if(volumeEnvelope == null)
                volumeEnvelope = new PointList();
            if(panEnvelope == null)
                panEnvelope = new PointList();
         }
         // With no wave selected in the editor, the call is treated as interactive, so the editor
         // always ends up holding a wave.
         if(waveEditPanel.getWaveView().getSelectedWave() == null)
             interactive = true;
         
         // Interactive mode replaces the editor's wave: track 0 is cleared, the old view removed
         // and closed, and the new view selected and given the cursor for the current edit mode,
         // crosshair when the mode value is 1.
         if(interactive)
         {
             //Delete existing clip
             AudioTrack oCurTrack = waveEditPanel.getPlayer().getTrack(0);
             if(oCurTrack.clips.size() > 0)
                 waveEditPanel.getPlayer().setTrackMode(0, 0);
             
             if(waveEditPanel.getWaveView().getSelectedWave() != null)
             {
                 //Remove the currently selected wave
                 waveEditPanel.getWaveView().getWaveCanvas().remove(waveEditPanel.getWaveView().getSelectedWave());
                 waveEditPanel.getWaveView().getSelectedWave().closeFiles();
             }
         
             waveEditPanel.getWaveView().setSelectedWave(view);
             waveEditPanel.getWaveView().getEditMode();
             if(waveEditPanel.getWaveView().getEditMode().getValue() == 1)
             {
                 waveEditPanel.getWaveView().getEditMode();
                 waveEditPanel.getWaveView().getSelectedWave().setCursor(EditMode.crosshairCursor);
             }
             else
             {
                 waveEditPanel.getWaveView().getEditMode();
                 waveEditPanel.getWaveView().getSelectedWave().setCursor(EditMode.defaultCursor);
             }
             waveEditPanel.getWaveView().getWaveCanvas().add(waveEditPanel.getWaveView().getSelectedWave());
             waveEditPanel.getControlBar().getZoomButtons().updateButtonStatesShort();

             //Update effects list
             String[] strings;
             // The list shows the effect names, or a single disabled None entry when there are no
             // effects; the first row is selected in both cases.
             if(effects == null)
             {
                 strings = new String[1];
                 strings[0] = new String("None");
                 waveEditPanel.getControlPanel().getControls().getEffectsList().setEnabled(false);
             }
             else if(effects.size() > 0)
             {
                 strings = new String[effects.size()];
                 for(int i = 0; i < effects.size(); i++)
                 {
                     Effect item = (Effect)effects.get(i);
                     strings[i] = item.getName();
                 }
                 waveEditPanel.getControlPanel().getControls().getEffectsList().setEnabled(true);
             }
             else
             {
                 strings = new String[1];
                 strings[0] = new String("None");
                 waveEditPanel.getControlPanel().getControls().getEffectsList().setEnabled(false);
             }
             waveEditPanel.getControlPanel().getControls().getEffectsList().setListData(strings);
             waveEditPanel.getControlPanel().getControls().getEffectsList().setSelectedIndex(0);
         
             // The same effects vector and PointList objects are handed to player track 0 and to
             // the envelope displays, yellow for volume and blue for pan.
             waveEditPanel.getPlayer().getTrack(0).effects = effects;
             waveEditPanel.getPlayer().getTrack(0).valueChanged(volume);
             waveEditPanel.getControlPanel().getControls().setVolume(volume);
             waveEditPanel.getPlayer().getTrack(0).apply(pan);
             waveEditPanel.getControlPanel().getControls().setPan(pan);
             if(volumeEnvelope == null)
                 volumeEnvelope = new PointList();
             waveEditPanel.getWaveView().getYellowEnvelope().setPoints(volumeEnvelope);
             waveEditPanel.getPlayer().getTrack(0).gainEnvelope = volumeEnvelope;
             if(panEnvelope == null)
                 panEnvelope = new PointList();
             waveEditPanel.getWaveView().getBlueEnvelope().setPoints(panEnvelope);
             waveEditPanel.getPlayer().getTrack(0).panEnvelope = panEnvelope;
         }
         
         // Only a new document is registered: the peak cache for the file is opened to get its
         // duration, and a WaveSettings holding the cache file name, effects, volume, pan,
         // envelopes and looping flag is appended to openDocuments. If the cache cannot be opened,
         // the call stops after an error.
         if(viewPos < 0)
         {
             WaveformCacheFile oPeaks = null;
             try
             {
                 oPeaks = new WaveformCacheFile(file.getPath(), "r", false);
             }
             catch(IOException e)
             {
                 JOptionPane.showMessageDialog(this, "Error when opening wave", "Error", JOptionPane.ERROR_MESSAGE);
                 return;
             }
             // item.file is the file name reported by the cache object, and later lookups by path
             // compare against it.
             File oCache = new File(oPeaks.getFileName());
         
             double duration = oPeaks.getDuration();
             WaveSettings item = new WaveSettings();
             item.file = oCache;
             if(effects == null)
                 effects = new Vector(0);
             item.items = effects;
             item.volume = volume;
             item.pan = pan;
             
             if(volumeEnvelope == null)
             {
                 volumeEnvelope = new PointList();
                 volumeEnvelope.setEndTime(duration);
             }
             item.volumeEnvelope = volumeEnvelope;
             
             if(panEnvelope == null)
             {
                 panEnvelope = new PointList();
                 panEnvelope.setEndTime(duration);
             }
             item.panEnvelope = panEnvelope;
             
             item.looping = looping;
             
             Preferences.openDocuments.add(item);
             
             try { oPeaks.close();} catch(IOException e) { JOptionPane.showMessageDialog(this, "Error when closing temporary wave", "Error", JOptionPane.ERROR_MESSAGE); }
         }
         boolean success = false;
         if(interactive)
         {
             // The document is moved to the front before importing; an import failure returns with
             // the document still registered.
             Preferences.moveToFront(file);
             success = view.importAudio(file, -1.0f, -1);
             if(!success)
             {
                 JOptionPane.showMessageDialog(RampFunction.mainFrame, "The file could not be opened", "Error", JOptionPane.ERROR_MESSAGE);
                 return;
             }
         }
         
         //Show wave editor
         if(updateTrack)
             showWaveView();
         
         if(interactive)
         {
             // After the import the new view starts at time 0 and gets the wave view and the panel
             // as mouse listeners; each of the four envelopes that has points gets its end set to
             // the selected wave's end.
             view.setStartTime(0.0);
             //Add mouse listeners to the selected view
             view.addMouseListener(waveEditPanel.getWaveView());
             view.addMouseListener(waveEditPanel);
             view.addMouseMotionListener(waveEditPanel.getWaveView());
             //Make sure that end handles are initialized to correct values
             if(waveEditPanel.getWaveView().getYellowEnvelope().getPoints() != null)
                waveEditPanel.getWaveView().getYellowEnvelope().getPoints().setEndTime(waveEditPanel.getWaveView().getSelectedWaveEnd());
             if(waveEditPanel.getWaveView().getBlueEnvelope().getPoints() != null)
                waveEditPanel.getWaveView().getBlueEnvelope().getPoints().setEndTime(waveEditPanel.getWaveView().getSelectedWaveEnd());
             if(waveEditPanel.getWaveView().getRedEnvelope().getPoints() != null)
                waveEditPanel.getWaveView().getRedEnvelope().getPoints().setEndTime(waveEditPanel.getWaveView().getSelectedWaveEnd());
             if(waveEditPanel.getWaveView().getGreenEnvelope().getPoints() != null)
                waveEditPanel.getWaveView().getGreenEnvelope().getPoints().setEndTime(waveEditPanel.getWaveView().getSelectedWaveEnd());
             // Afterwards the wave file is added as a source on player track 0, which was cleared
             // above.
             waveEditPanel.getWaveView().bringEnvelopesToFront(); waveEditPanel.getWaveView().startPlayback();
             //Point the audio track at the new wave file
             waveEditPanel.getPlayer().addSource(waveEditPanel.getWaveView().getSelectedWave().getWaveFile(), 0);
         }
         
         //Update the recent items list
         RampFunction.preferences.addRecentSong(file);
         // Recent songs are updated on every call, interactive or not.
         waveEditPanel.getToolbar().setRecentFiles(RampFunction.preferences, waveEditPanel);
        
         // The canvas is redrawn and rendering started when the editor was just shown or is
         // already the visible view.
         if(updateTrack || viewMode == 1)
         {
             waveEditPanel.getWaveView().getWaveCanvas().revalidate();
             waveEditPanel.getWaveView().getWaveCanvas().repaint();
             waveEditPanel.getWaveView().getSelectedWave().startRendering();
             waveEditPanel.getWaveView().startPlayback();
         }
     }

     /**
      *  Removes the specified file from the open documents, unless the wave editor is still rendering it
      */
     @Override
     public final void closeFile(File file)
     {
         // A document stays registered while the wave editor is rendering that same file;
         // otherwise it is removed from Preferences.
         boolean closed = true;
         if(waveEditPanel.getWaveView().getSelectedWave() != null)
         {
             if(waveEditPanel.getWaveView().getSelectedWave().getWaveFile().getFileName().equals(file.getPath()))
             {
                if(waveEditPanel.isRendering())
                {
                    closed = false;
                }
             }
         }
         if(closed)
         {
            Preferences.removeDocument(file);
         }
     }

     /**
      *  Redirects all references to the specified source wave
      *  to the specified destination wave
      */
     @Override
     public final boolean copyFile(File source, File destination)
     {
        // Redirects in order: session waves, the wave editor's selected wave, each loop track
        // together with its engine track, then the editor's wave strip region. The first refusal
        // returns false, and replacements already made stay in place.
        if(!session.getWavePanel().replaceWaveFiles(source, destination))
            return false;
        if(waveEditPanel.getWaveView().getSelectedWave() != null && !waveEditPanel.getWaveView().getSelectedWave().replaceFile(source, destination, waveEditPanel.getPlayer().getTrack(0)))
            return false;
        for(int i = 0; i < Defaults.loopTrackCount; i++) if(!loopEditor.getTrack(i).replaceFile(source, destination, loopEditor.getEngine().getTrack(i)))
            return false;
        if(editorPanel.getWindow().getWaveStrip().getRegion() != null)
        {
            if(!editorPanel.getWindow().getWaveStrip().getRegion().replaceFile(source, destination, editorPanel.getAudioTracks().getProcessor()))
                return false;
        }
        
        //Next, find the matching wave file
        WaveSettings ptrItem = null;
        // Only the first open document whose path matches source is repointed; the method returns
        // true whether or not one matched.
        for(int j = 0; j < Preferences.openDocuments.size(); j++)
        {
            ptrItem = (WaveSettings)Preferences.openDocuments.get(j);
            if(source.getPath().equals(ptrItem.file.getPath()))
            {
                ptrItem.file = destination;
                break;    //Found wave settings with specified file
            }
        }
        return true;
     }
     
     private void setAutoLoad(PersistentCheckBoxMenuItem item)
     {
         // Stores the toggle's state and copies it to the toggles in all four menus, so they agree
         // whichever menu is shown; exit writes the preferences through preferences.save.
         RampFunction.preferences.lightLook = item.getState();
         session.getMenuBar().getLightLookAndFeelToggle().setState(item.getState());
         waveEditPanel.getToolbar().getLightLookAndFeelItem().setState(item.getState());
         loopEditor.getControls().getLightLookItem().setState(item.getState());
         editorPanel.getMenuBar().getLightLookItem().setState(item.getState());
         JOptionPane.showMessageDialog(this, "This change will take effect when you restart Orinj", null, JOptionPane.INFORMATION_MESSAGE);
     }

     private void showHelp()
     {
         // The stored help broker is cleared before help is displayed, so any non-null broker seen
         // by the polling loop was set after this point.
         GartenexBase.setHelpBroker(null);
         Gartenex.displayHelp(ClassLoader.getSystemClassLoader(), false);
         new Thread(() -> {  //Wait off the Swing thread: the help window needs it while it is made
         Window w = null;
         try
         {
             //Wait until the help window has been made and given Gartenex's icon (not forever: without a help set there is none)
             for(int i = 0; i < 100 && (w == null || ((JFrame)w).getIconImage() == null); i++)
             {
                 // Polls up to 100 times at 100 ms, about ten seconds, reading the help window
                 // from the DefaultHelpBroker's window presentation; the loop ends early once that
                 // window has an icon image.
                 Thread.sleep(100);
                 w = GartenexBase.getHelpBroker() == null ? null : ((DefaultHelpBroker)GartenexBase.getHelpBroker()).getWindowPresentation().getHelpWindow();
             }
             // No window after the wait means there is nothing to change; an interruption also
             // ends the thread without any message.
             if(w == null)
                 return;
         }
         catch(InterruptedException e)
         {
             return;
         }
         // The help window's icon is replaced with the same application icon resource the main
         // frame uses.
         ImageIcon orangeIcon = new ImageIcon(getClass().getResource("/orange/gui/res/ApplicationIcon.jpg"));
         ((JFrame)w).setIconImage(orangeIcon.getImage());
         }).start();
     }
     
    /**
     * Name checks are answered by the session view.
     */
    @Override
    public final boolean acceptsName(String name)
    {
        return session.acceptsName(name);
    }
 }
