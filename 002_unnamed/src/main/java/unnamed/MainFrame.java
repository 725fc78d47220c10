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
import javax.help.WindowPresentation;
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
    private JSplitPane sessionSplit;						//Horizontal split window
    private JSplitPane rootSplit;							//Vertical split window
    
    private Session session;         				//Session view
    private WaveEditPanel waveEditPanel;    				//Wave editor view
    private LoopEditor loopEditor; 							//Loop editor view
    private EditorPanel editorPanel;
    private TimeRuler timeRuler;
    
    private byte viewMode;            		//The view being shown (0 session, 1 wave editor, 2 loop editor, 3 editor)
    private File currentFile;               //The currently loaded session file (null if Untitled)
    
    public MainFrame() 
    {
        super();
        //Initialize window properties

        this.setTitle("Orinj - Untitled");
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setExtendedState(MAXIMIZED_BOTH);
        this.setIconImage((new ImageIcon(getClass().getResource("/orange/gui/res/ApplicationIcon.jpg"))).getImage());
         
        FileUtils.owner = this;
        FileUtils.parentWindow = this;
        AppState.mainFrame = this;
        AppState.loaded = true;
        
        currentFile = null;
        viewMode = 0;
        waveEditPanel = new WaveEditPanel(AppState.registry);
        session = new Session(AppState.registry);                            //Construct session view
        loopEditor = new LoopEditor(this, AppState.registry);        //Construct loop editor
        editorPanel = new EditorPanel(this, AppState.registry);	//Construct editor
        timeRuler = new TimeRuler();
        
        AppState.timeline = timeRuler;

        //Synchronize the auto-load items of all menus
        waveEditPanel.getMenuBar().getAutoLoadItem().setState(AppState.registry.autoLoad);
        session.getMenuBar().getAutoLoadItem().setState(AppState.registry.autoLoad);
        loopEditor.getMenuBar().getAutoLoadItem().setState(AppState.registry.autoLoad);
        editorPanel.getMenuBar().getAutoLoadItem().setState(AppState.registry.autoLoad);
        
        //Initialize the undo files in the temporary directory
        String home = new String(session.settings.tempDir);
        if(!home.endsWith(System.getProperty("file.separator")))
            home += File.separator;
        
        String handle1 = new String(home + "kalundo1");
        String handle2 = new String(home + "kalundo2");
        UndoManager undoMgr = new UndoManager(handle1, handle2);
        AppState.undoManager = undoMgr;
        if(undoMgr.hasError)
            JOptionPane.showMessageDialog(null, "Cannot initialize undo. Undo may not be possible", "Error", JOptionPane.ERROR_MESSAGE);
          
        //Set up split component
        sessionSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, session.getTrackWindow().getContentPane(), 
                                                                   session.getWavePanel().getContentPane());
        sessionSplit.setOneTouchExpandable(true);
        sessionSplit.setDividerLocation(245);
        sessionSplit.setBackground(ColorScheme.getOrangeSand());
        rootSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sessionSplit, session.getTransportWindow().getContentPane());
        rootSplit.setOneTouchExpandable(true);
        rootSplit.setDividerLocation(582);
        rootSplit.setBackground(ColorScheme.getOrangeSand());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(rootSplit, BorderLayout.CENTER);
        
        //Add time ruler to window
        getContentPane().add(timeRuler, BorderLayout.SOUTH);
        
        //Show session menu
        this.setJMenuBar(session.getMenuBar());
        
        //Register window listener
        addWindowListener(this);
        
        AppSettings.openDocuments = new Vector(0);
        
        AppState.mainFrame = null;
        AppState.loaded = true;
        AppState.dirty = true;
        AppState.locked = true;
        AppState.openDialogs = new Vector(0);
        AppState.markers = new Vector(0);
        AppState.history = new Vector(0);
        AppState.openDialogs = new Vector(0);
    
        FileUtils.owner = this;
        FileUtils.parentWindow = this;
        AppState.mainFrame = this;
        AppState.loaded = true;
        
        AppState.timeline = timeRuler;
        AppState.undoManager.addMenuItem(session.getMenuBar().getSaveItemPlaceholder());
        AppState.undoManager.addMenuItem(waveEditPanel.getMenuBar().getSaveItemPlaceholder());
        AppState.undoManager.addMenuItem(loopEditor.getMenuBar().getSaveItemPlaceholder());
        AppState.undoManager.addMenuItem(editorPanel.getMenuBar().getSaveItemPlaceholder());
        
        //Re-size window
        pack();
        this.setExtendedState(MAXIMIZED_BOTH);
        
        rootSplit.setDividerLocation(this.getBounds().height - 200);
    }
        
    private void closeSession()
    {
        if(!canClose())
            return;
        
        this.setTitle("Orinj - Untitled");
        currentFile = null;
        AppState.loaded = true;
        session.clear();
        
        //Free all documents
        for(int i = 0; i < AppSettings.openDocuments.size(); i++)
        {
            if(AppSettings.getDocumentAt(i) != null)
            {
                WaveSettings doc = AppSettings.getDocumentAt(i);
                AppSettings.removeDocument(doc.file);
            }
        }
    }
    
    @Override
    public final File getFile()       {return this.currentFile;}
    
    @Override
    public final void setVisible(boolean isVisible)
    {
        super.setVisible(isVisible);
        session.initView();
    }
    
    @Override
    public final void actionPerformed(ActionEvent evt) 
    {
        if(viewMode == 0)
        {
            if(evt.getSource() == session.getMenuBar().getFormatItem())
            {
                MainFrame parent = this;
                AppState.disposeDialogs();
                if(!AppState.loaded)
                {
                    Object[] options = {"Yes", "No"};
                    int response = JOptionPane.showOptionDialog(parent, "Do you want to save your session?", "Save",
                                                                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                                null, options, options[1]);
                    if(response == 0)
                    {
                        parent.saveSession();
                    }
                }
                AudioFormatDialog dialog = new AudioFormatDialog(parent.session.getAudioTracks().getFormat(), true);
                dialog.setModal(true);
                dialog.setLocationRelativeTo(parent);
                dialog.setVisible(true);
                if(dialog.isConfirmed())
                {
                    parent.closeSession();
                    parent.session.getAudioTracks().setFormat(dialog.getFormat());
                    AppState.undoManager.reset();
                    AppState.loaded = true;
                }
            }
            else if(evt.getSource() == session.getMenuBar().getOpenItem())
            {
                MainFrame parent = this;
                AppState.disposeDialogs();
                JFileChooser chooser = new JFileChooser(AppState.registry.homeDir);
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
            else if(evt.getSource() == session.getMenuBar().getViewDItem())
            {
                showEditorView();
            }
            else if(evt.getSource() == session.getMenuBar().getViewBItem())
            {
                showWaveView();
            }
            else if(evt.getSource() == session.getMenuBar().getViewCItem())
            {
                showLoopView();
            }
            else if(evt.getSource() == session.getMenuBar().getTempDirItem())
            {
                showTempDirectoryDialog();
            }
            else if(evt.getSource() == session.getMenuBar().getDeviceItem())
            {
                showBufferDialog();
            }
            else if(evt.getSource() == session.getMenuBar().getAudioDeviceItem())
            {
                showAudioDeviceDialog();
            }
            else if(evt.getSource() == session.getMenuBar().getSnapItem())
            {
                showSnapDialog();
            }
            else if(evt.getSource() == session.getMenuBar().getAutoLoadItem())
            {
                setAutoLoad(session.getMenuBar().getAutoLoadItem());
            }
            else if(evt.getSource() == session.getMenuBar().getAboutItem())
            {
                showAbout();
            }
            else if(evt.getSource() == session.getMenuBar().getHelpItem())
            {
                showHelp();
            }
            else if(evt.getSource() == session.getTransportWindow().getControls().getPlayItem())
            {
                showSessionView();
            }
            else if(evt.getSource() == session.getTransportWindow().getControls().getStopItem())
            {
                showWaveView();
            }
            else if(evt.getSource() == session.getTransportWindow().getControls().getRewindItem())
            {
                showLoopView();
            }
            else if(evt.getSource() == session.getTransportWindow().getControls().getSkipItem())
            {
                showEditorView();
            }
            //Watch for clicks on recent file list
            else
            {
                for(int i = 0; i < AppState.registry.recentFileNames.size(); i++)
                {
                    if(session.getMenuBar().getRecentItem(i) != null && evt.getSource() == session.getMenuBar().getRecentItem(i))
                        openSession(new File((String)AppState.registry.recentFilePaths.get(i)));
                }
            }
        }
        else if(viewMode == 1)
        {
            if(evt.getSource() == waveEditPanel.getMenuBar().getExitItem())
            {
                exit();
            }
            else if(evt.getSource() == waveEditPanel.getMenuBar().getViewAItem())
            {
                showSessionView();
            }
            else if(evt.getSource() == waveEditPanel.getMenuBar().getViewCItem())
            {
                showLoopView();
            }
            else if(evt.getSource() == waveEditPanel.getMenuBar().getViewDItem())
            {
                showEditorView();
            }
            else if(evt.getSource() == waveEditPanel.getMenuBar().getTempDirItem())
            {
                showTempDirectoryDialog();
            }
            else if(evt.getSource() == waveEditPanel.getMenuBar().getDeviceItem())
            {
                showBufferDialog();
            }
            else if(evt.getSource() == waveEditPanel.getMenuBar().getAudioDeviceItem())
            {
                showAudioDeviceDialog();
            }
            else if(evt.getSource() == waveEditPanel.getMenuBar().getSnapItem())
            {
                showSnapDialog();
            }
            else if(evt.getSource() == waveEditPanel.getMenuBar().getAutoLoadItem())
            {
                setAutoLoad(waveEditPanel.getMenuBar().getAutoLoadItem());
            }
            else if(evt.getSource() == waveEditPanel.getMenuBar().getAboutItem())
            {
                showAbout();
            }
            else if(evt.getSource() == waveEditPanel.getMenuBar().getHelpItem())
            {
                showHelp();
            }
            else if(evt.getSource() == waveEditPanel.getTransportWindow().getControls().getPlayItem())
            {
                showSessionView();
            }
            else if(evt.getSource() == waveEditPanel.getTransportWindow().getControls().getStopItem())
            {
                showWaveView();
            }
            else if(evt.getSource() == waveEditPanel.getTransportWindow().getControls().getRewindItem())
            {
                showLoopView();
            }
            else if(evt.getSource() == waveEditPanel.getTransportWindow().getControls().getSkipItem())
            {
                showEditorView();
            }
        }
        else if(viewMode == 2)
        {
            if(evt.getSource() == loopEditor.getMenuBar().getExitItem())
            {
                exit();
            }
            else if(evt.getSource() == loopEditor.getMenuBar().getViewAItem())
            {
                showSessionView();
            }
            else if(evt.getSource() == loopEditor.getMenuBar().getViewBItem())
            {
                showWaveView();
            }
            else if(evt.getSource() == loopEditor.getMenuBar().getViewDItem())
            {
                showEditorView();
            }
            else if(evt.getSource() == loopEditor.getMenuBar().getTempDirItem())
            {
                showTempDirectoryDialog();
            }
            else if(evt.getSource() == loopEditor.getMenuBar().getDeviceItem())
            {
                showBufferDialog();
            }
            else if(evt.getSource() == loopEditor.getMenuBar().getAudioDeviceItem())
            {
                showAudioDeviceDialog();
            }   
            else if(evt.getSource() == loopEditor.getMenuBar().getSnapItem())
            {
                showSnapDialog();
            }
            else if(evt.getSource() == loopEditor.getMenuBar().getAutoLoadItem())
            {
                setAutoLoad(loopEditor.getMenuBar().getAutoLoadItem());
            }
            else if(evt.getSource() == loopEditor.getMenuBar().getAboutItem())
            {
                showAbout();
            }
            else if(evt.getSource() == loopEditor.getMenuBar().getHelpItem())
            {
                showHelp();
            }
            else if(evt.getSource() == loopEditor.getTransportWindow().getControls().getPlayItem())
            {
                showSessionView();
            }
            else if(evt.getSource() == loopEditor.getTransportWindow().getControls().getStopItem())
            {
                showWaveView();
            }
            else if(evt.getSource() == loopEditor.getTransportWindow().getControls().getRewindItem())
            {
                showLoopView();
            }
            else if(evt.getSource() == loopEditor.getTransportWindow().getControls().getSkipItem())
            {
                showEditorView();
            }
        }
        else if(viewMode == 3)
        {
            if(evt.getSource() == editorPanel.getMenuBar().getExitItem())
            {
                exit();
            }
            else if(evt.getSource() == editorPanel.getMenuBar().getViewAItem())
            {
                showSessionView();
            }
            else if(evt.getSource() == editorPanel.getMenuBar().getViewBItem())
            {
                showWaveView();
            }
            else if(evt.getSource() == editorPanel.getMenuBar().getViewCItem())
            {
                showLoopView();
            }
            else if(evt.getSource() == editorPanel.getMenuBar().getTempDirItem())
            {
                showTempDirectoryDialog();
            }
            else if(evt.getSource() == editorPanel.getMenuBar().getDeviceItem())
            {
                showBufferDialog();
            }
            else if(evt.getSource() == editorPanel.getMenuBar().getAudioDeviceItem())
            {
                showAudioDeviceDialog();
            }   
            else if(evt.getSource() == editorPanel.getMenuBar().getSnapItem())
            {
                showSnapDialog();
            }
            else if(evt.getSource() == editorPanel.getMenuBar().getAutoLoadItem())
            {
                setAutoLoad(editorPanel.getMenuBar().getAutoLoadItem());
            }
            else if(evt.getSource() == editorPanel.getMenuBar().getAboutItem())
            {
                showAbout();
            }
            else if(evt.getSource() == editorPanel.getMenuBar().getHelpItem())
            {
                showHelp();
            }
            else if(evt.getSource() == editorPanel.getTransportWindow().getControls().getPlayItem())
            {
                showSessionView();
            }
            else if(evt.getSource() == editorPanel.getTransportWindow().getControls().getStopItem())
            {
                showWaveView();
            }
            else if(evt.getSource() == editorPanel.getTransportWindow().getControls().getRewindItem())
            {
                showLoopView();
            }
            else if(evt.getSource() == editorPanel.getTransportWindow().getControls().getSkipItem())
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
        AppState.disposeDialogs();
        AppState.markers.setSize(0);
        
        if(!AppState.loaded)
        {
            Object[] options = {"Yes", "No"};
            int response = JOptionPane.showOptionDialog(this, "Do you want to save your current session?", "Save",
                                                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                        null, options, options[1]);
            if(response == 0)
            {
                saveSession();
            }
        }
        closeSession();
        
        if(currentFile != null && currentFile.getPath().equals(file.getPath()))
        {
            Object[] options = {"Yes", "No"};
            int response = JOptionPane.showOptionDialog(this, "Do you want to revert to the previously saved session?", "Revert",
                                                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                        null, options, options[1]);
            if(response == 1)
            {
                return;
            }
        }
        
        if(!file.exists())
        {
            JOptionPane.showMessageDialog(this, "The specified file could not be found", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        currentFile = file;
        AppState.registry.homeDir = currentFile.getParent();
        AppState.registry.addRecentFile(currentFile);
        session.getMenuBar().updateRecent(AppState.registry, this);
        session.setFile(file);
        
        boolean success = false;
        try
        {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(currentFile));
            success = loadState(in);
            in.close();
            AppState.loaded = true;
            String title = new String("Orinj - ");
            this.setTitle(title + currentFile.getName());
            AppState.undoManager.reset();
        }
        catch(IOException e) 
        { 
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
            AppState.loaded = true;
            AppState.registry.addRecentFile(currentFile);
            session.getMenuBar().updateRecent(AppState.registry, this);
        }
        catch(IOException e) { AppState.loaded = false; success = false;}
        if(!success)
            JOptionPane.showMessageDialog(this, "Error when saving session", "Error", JOptionPane.ERROR_MESSAGE);
        return true;
    }
    
    private boolean saveSessionAs()
    {
        File oldFile = currentFile;
        JFileChooser chooser = new JFileChooser(AppState.registry.homeDir);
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
            if(startPos > 0 && startPos < path.length() -1)
                 ext = path.substring(startPos + 1).toLowerCase();
          
            if(ext == null)
                path += ".kal";
            else if(!ext.equals("kal"))
                path += ".kal";
            
            currentFile = new File(path);
            if(currentFile.exists())
            {
                Object[] options = {"Yes", "No"};
                int resp = JOptionPane.showOptionDialog(this, "The specified file already exists.  Do you want to save over it?",
                                                        "Save", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                                                        null, options, options[1]);
                if(resp == 1)
                    return false;
            }
            //Ask user if they want to copy all wave files to the destination directory
            boolean prompt = false;
            if(oldFile == null)
                prompt = true;
            else if(!oldFile.getParent().equals(currentFile.getParent()))
                prompt = true;
            
            //Do not prompt if there are no waves to save
            boolean foundWave = false;
            for(int i = 0; i < TrackConfig.defaultLevel; i++)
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
                if(resp == 0)
                {
                    //User has just chosen to copy all session wave files to destination directory
                    Vector visited = new Vector(0);   //Collect list of copied files
                    for(int m = 0; m < TrackConfig.defaultLevel; m++)
                    {
                        for(int n = 0; n < session.getAudioTracks().getTrack(m).clips.size(); n++)
                        {
                            session.getAudioTracks().removeClip(m, n);
                        }
                        WaveTrack track = session.getWavePanel().getTrack(m);
                        for(int n = 0; n < track.getWaveCount(); n++)
                        {
                            WaveView wave = track.getWave(n);
                            boolean replicate = true;
                            for(int p = 0; p < visited.size(); p++)
                            {
                                String item = (String)visited.get(p);
                                if(item.equals(wave.getWaveFile().getFileName()))
                                    replicate = false;
                            }
                            
                            File oSource = new File(wave.getWaveFile().getFileName());
                            String newPath = currentFile.getParent() + File.separator + oSource.getName();
                        
                            if(replicate)
                            {
                                try
                                {
                                    File file = new File(newPath);
                                    if(file.exists())
                                    {
                                        String prompt2 = new String("The file " + file.getName());
                                        resp = JOptionPane.showOptionDialog(this, prompt2 + " already exists in the session directory.  " +
                                                                                  "Do you want to overwrite it?", "Overwrite", 
                                                                                  JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                                                                                  null, options, options[1]);
                                        if(resp == 0)
                                        {
                                            WaveWriter oWriter = new WaveWriter(newPath, "rw", true, wave.getWaveFile().getChannels());
                                            oWriter.copySegment(wave.getWaveFile(), 0.0, wave.getWaveFile().getDuration());
                                            oWriter.close();
                                        }
                                    }
                                    else
                                    {
                                        WaveWriter oWriter = new WaveWriter(newPath, "rw", true, wave.getWaveFile().getChannels());
                                        oWriter.copySegment(wave.getWaveFile(), 0.0, wave.getWaveFile().getDuration());
                                        oWriter.close();
                                    }
                                }
                                catch(IOException e)
                                {
                                    JOptionPane.showMessageDialog(this, "Error when saving session", "Error", JOptionPane.ERROR_MESSAGE);
                                }
                                visited.add(wave.getWaveFile().getFileName());//Mark file visited
                            }
                            
                            //Save editor values for this file
                            double playStart = wave.getStartTime();
                            double trimStart = wave.getPlayEnd();
                            double trimEnd = wave.getTotalLength();
                            wave.stopRendering();
                            boolean status = wave.saveToPath(new File(newPath), -1.0f, -1);
                            if(!status)
                            {
                                JOptionPane.showMessageDialog(this, "Error when saving session", "Error", JOptionPane.ERROR_MESSAGE);
                            }
                            
                            //Re-establish editor settings
                            wave.setStartTime(playStart);
                            wave.setTrimStart(trimStart, false);
                            wave.getWaveFile().setDataLength(trimEnd);
                            
                            session.getAudioTracks().addSource(wave.getWaveFile(), m);
                        }
                    }
                    visited.removeAllElements();
                }
            }

            boolean success = false;
            try 
            {
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
                success = saveState(out);
                out.flush();
                out.close(); 
                AppState.loaded = true;
                String title = new String("Orinj - ");
                this.setTitle(title + currentFile.getName());
                AppState.registry.homeDir = currentFile.getParent();
                AppState.registry.addRecentFile(new File(path));
                session.setFile(currentFile);
                session.getMenuBar().updateRecent(AppState.registry, this);
            }
            catch(IOException e) 
            {
                AppState.loaded = false;
                success = false;
                JOptionPane.showMessageDialog(this, "Error when saving session", "Error", JOptionPane.ERROR_MESSAGE);
            }
            if(!success)
                JOptionPane.showMessageDialog(this, "Error when saving session", "Error", JOptionPane.ERROR_MESSAGE);
            return true;
        }
        return false;
    }
    
    /**
     *  Serialization method for session file
     */
    private boolean saveState(ObjectOutputStream out)
    {
        boolean success;
        
        success = PlaybackRate.write(out);
        if(!success)
            return false;
        
        success = LayoutMetrics.save(out);
        if(!success)
            return false;
        
        if(session.writeState(out, currentFile) == false)
            return false;

        if(waveEditPanel.writeState(out) == false)
            return false;
        
        if(loopEditor.writeState(out) == false)
            return false;
        
        if(editorPanel.writeState(out) == false)
            return false;
        
        AppState.loaded = true;
        
        if(viewMode == 0)
            session.getWavePanel().reset();
        
        return true;
    }
    
    /**
     *  De-serialization method for session file
     */
    private boolean loadState(ObjectInputStream in)
    {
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
        
        for(int i = 0; i < TrackConfig.defaultLevel; i++)
        {
            for(int j = 0; j < session.getWavePanel().getTrack(i).getWaveCount(); j++)
            {
                String handle = session.getWavePanel().getTrack(i).getWave(j).getWaveFile().getFileName();
                if(handle != null && handle.length() > 0 && session.getWavePanel().getTrack(i).getWave(j).getWaveFile() == null)
                {
                    session.getWavePanel().getTrack(i).reloadWave(session.getWavePanel().getTrack(i).getWave(j), false);
                }
            }
        }
        
        PlaybackRate.reset();
        
        return true;
    }
    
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
     
        UndoManager oManager = AppState.undoManager;
        
        return true;
    }
    
    private void exit()
    {
        boolean doSave;
        if(!AppState.dirty)
        {
            //Ask user if they want to save loop to disk
            Object[] options = {"Yes", "No"};
            int res = JOptionPane.showOptionDialog(this, "Do you want to save your current loop?", "Save",
                                                          JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                          null, options, options[1]);
            if(res == 0)
            {
                doSave = loopEditor.saveAs();
                if(!doSave)
                    return;
            }
        }
        
        doSave = true;
        if(!AppState.loaded)
        {
            //Ask if user wants to save session
            Object[] options = {"Yes", "No"};
            int res = JOptionPane.showOptionDialog(this, "Do you want to save your session?", "Save",
                                                   JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                   null, options, options[1]);
            if(res == 0)
            {
                doSave = saveSession();
                if(!doSave)
                    return;
            }
        }
       
        if(!canClose())
            return;
        
        //Stops at the first step that fails
        if(!(session.isScrollable() && waveEditPanel.isZoomable() && loopEditor.isZoomable()
                && editorPanel.isZoomable() && AppState.registry.isEnabled() && AppState.undoManager.deleteFiles()))
            JOptionPane.showMessageDialog(this, "Detected errors when attempting to exit", "Error", JOptionPane.ERROR_MESSAGE);
       
        //Prompt if user wants to save open files
        boolean removeAll = false;
        for(int i = 0; i < AppSettings.openDocuments.size(); i++)
        {
            WaveSettings setting = AppSettings.getDocumentAt(i);
            if(setting.looping)
            {
                if(removeAll)
                {
                    setting = AppSettings.getDocumentAt(i);
                    deleteFile(setting.file);
                }
                else
                {
                    Object[] options = {"Yes", "No", "No To All", "Cancel"};
                    setting = AppSettings.getDocumentAt(i);
                    String prompt = new String("Do you want to save the file " + setting.file.getName());
                    int resp2 = JOptionPane.showOptionDialog(this, prompt + " that is currently in your temporary directory?",
                                                             "Save", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, 
                                                             null, options, options[0]);
                    if(resp2 == 3)
                        return;
                    if(resp2 == 2)
                        removeAll = true;
                    if(resp2 == 2 || resp2 == 1) //'No To All' or 'No'
                    {
                        setting = AppSettings.getDocumentAt(i);
                        deleteFile(setting.file);
                    }
                    if(resp2 == 0)
                    {
                        //Save file and then delete it
                        try
                        {
                            boolean released = false;
                            while(!released)
                            {
                                boolean missing = false;
                                setting = AppSettings.getDocumentAt(i);
                                WaveWriter src = new WaveWriter(setting.file.getPath(), "r", false); 
                                src.readHeader();
                                JFileChooser chooser = new JFileChooser(AppState.registry.exportDir);
                                chooser.addChoosableFileFilter(new WavFileFilter());
                                int res = chooser.showSaveDialog(AppState.mainFrame);
                                if(res == JFileChooser.APPROVE_OPTION)
                                {
                                    String path = chooser.getSelectedFile().getPath();
                                    String ext = null;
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
                                        int resp3 = JOptionPane.showOptionDialog(AppState.mainFrame, "The specified file already exists.  Do you want to save over it?",
                                                                                 "Save",
                                                                                 JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                                                                                 null, options2, options2[0]);
                                        if(resp3 == 0)
                                        {
                                            boolean deleted = chooser.getSelectedFile().delete();
                                            if(!deleted)
                                            {
                                                JOptionPane.showMessageDialog(AppState.mainFrame, "The selected file is used and cannot be saved over", "Error", JOptionPane.ERROR_MESSAGE);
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
                                    WaveWriter dst = new WaveWriter(path, "rw", true); 
                                    dst.copySegment(src, 0.0, src.getLength());
                                    dst.writeHeaderAndClose();
                                }
                                else
                                {
                                    released = true;
                                    missing = true;
                                }
                                src.close();
                                
                                if(!released && missing)
                                    continue;
                                setting = AppSettings.getDocumentAt(i);
                                deleteFile(setting.file);
                            }
                        }
                        catch(IOException e)
                        {
                            JOptionPane.showMessageDialog(this, "Error when saving file", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        }
        
        System.exit(0);
    }
    
    /**
     *  Deletes the specified file, and its peak-cache, if possible
     */
    private boolean deleteFile(File file)
    {
        String path = file.getPath();
        if(path.endsWith(".wav"))
            path = path.substring(0, path.length() - 4);
        String cache = path + ".kdr";
        File temp = new File(cache);
        
        //Detach the file from the wave editor if it is shown there
        if(waveEditPanel.getWaveView().getSelectedWave() != null)
        {
            if(waveEditPanel.getWaveView().getSelectedWave().getWaveFile().getFileName().equals(file.getPath()))
            {
                AudioTrack oCurTrack = waveEditPanel.getAudioTracks().getTrack(0);
                if(oCurTrack.clips.size() > 0)
                    waveEditPanel.getAudioTracks().removeClip(0, 0);
                
                waveEditPanel.getWaveView().getWaves().remove(waveEditPanel.getWaveView().getSelectedWave());
                waveEditPanel.getWaveView().getSelectedWave().stopRendering();
            }
        }
        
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
        int rootLocation = rootSplit.getDividerLocation();
        
        sessionSplit.setLeftComponent(session.getTrackWindow().getContentPane());
        sessionSplit.setRightComponent(session.getWavePanel().getContentPane());
        rootSplit.setRightComponent(session.getTransportWindow().getContentPane());
        this.setJMenuBar(session.getMenuBar());
        
        //Set view mode
        viewMode = 0;
        
        //Repaint view elements
        validate();
        repaint();
        
        rootSplit.setDividerLocation(rootLocation);
        sessionSplit.setDividerLocation(session.getSplitLocation());
        
        session.getWavePanel().reset();
        session.reset();
        session.getSettingsPanel();
        session.refresh();
        session.grabFocus();
        
        String title = "Orinj - ";
        if(session.getCurrentFile() != null)
            title = title + session.getCurrentFile().getName();
        else
            title = title + "Untitled";
        this.setTitle(title);
    }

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
        
        sessionSplit.setLeftComponent(waveEditPanel.getTrackWindow().getContentPane());
        sessionSplit.setRightComponent(waveEditPanel.getWaveView().getContentPane());
        rootSplit.setRightComponent(waveEditPanel.getTransportWindow().getContentPane());
        this.setJMenuBar(waveEditPanel.getMenuBar());
        
        //Set view mode
        viewMode = 1;
        
        //Repaint view elements
        validate();
        repaint();
        
        rootSplit.setDividerLocation(rootLocation);
        sessionSplit.setDividerLocation(waveEditPanel.getSplitLocation());
        
        waveEditPanel.getWaveView().reset();
        waveEditPanel.reset();
        waveEditPanel.resetTracks();
        waveEditPanel.refresh();
        waveEditPanel.grabFocus();
        
        String title = "Orinj - ";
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
        
        sessionSplit.setLeftComponent(loopEditor.getPlayer());
        sessionSplit.setRightComponent(loopEditor.getWaveView().getContentPane());
        rootSplit.setRightComponent(loopEditor.getTransportWindow().getContentPane());
        this.setJMenuBar(loopEditor.getMenuBar());
        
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
        rootSplit.setRightComponent(editorPanel.getTransportWindow().getContentPane());
        this.setJMenuBar(editorPanel.getMenuBar());
        
        //Set view mode
        viewMode = 3;
        
        //Repaint view elements
        validate();
        repaint();
        
        rootSplit.setDividerLocation(rootLocation);
        sessionSplit.setDividerLocation(editorPanel.getSplitLocation());
      
        editorPanel.reset();
        editorPanel.resetTracks();
        editorPanel.resetPosition();
        editorPanel.grabFocus();
        
        String title = "Orinj - ";
        if(editorPanel.getWindow().getTrack().getWave().getFile() != null)
        {
            if(editorPanel.getWindow().getTrack().getWave().getFile().getName() != null)
                title = title + editorPanel.getWindow().getTrack().getWave().getFile().getName();
            else
                title = title + "Untitled";
        }
        else
            title = title + "Untitled";
        
        this.setTitle(title);
    }
    
    private void showTempDirectoryDialog()
    {
        TempDirectoryDialog dialog = new TempDirectoryDialog(AppState.registry);
        dialog.setLocationRelativeTo(this);
        dialog.setModal(true);
        dialog.setVisible(true);
    }
    
    private void showBufferDialog()
    {
        Channel[] channels = new Channel[4];
        channels[0] = session.getAudioTracks();
        channels[1] = waveEditPanel.getAudioTracks();
        channels[2] = loopEditor.getEngine();
        channels[3] = editorPanel.getAudioTracks();
        BufferPreferencesDialog dialog = new BufferPreferencesDialog(channels, AppState.registry);
        dialog.setModal(true);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }
    
    private void showAudioDeviceDialog()
    {
        session.getAudioTracks();
        Mixer.Info[] outputMixers = AudioPlayer.getOutputMixers();
        session.getAudioTracks();
        AudioDeviceDialog dialog = new AudioDeviceDialog(outputMixers, AudioPlayer.getInputMixers());
        dialog.setLocationRelativeTo(this);
        dialog.setModal(true);
        dialog.setVisible(true);
    }
    
    private void showSnapDialog()
    {
        SnapOptionsDialog dialog = new SnapOptionsDialog(AppState.registry.flags);
        dialog.setLocationRelativeTo(this);
        dialog.setModal(true);      //Block main window until editing is finished
        dialog.setVisible(true);
    }
    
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
        AppState.registry.addRecentSong(file);
        waveEditPanel.getMenuBar().updateRecent(AppState.registry, waveEditPanel);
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
     public final void renderWave(File file, Vector effects, float volume, float pan, ClipSelection volumeEnvelope, 
                                  ClipSelection panEnvelope, boolean looping, String handle, boolean updateTrack, 
                                  boolean interactive, byte viewType)
     {
         //Locate the document, if currently opened
         int viewPos = -1;
         for(int i = 0; i < AppSettings.openDocuments.size(); i++)
         {
             WaveSettings item = AppSettings.getDocumentAt(i);
             if(file.getPath().equals(item.file.getPath()))
             {
                 viewPos = i;
                 break;
             }
         }

         WaveView view = new WaveView(viewType);
         view.setHandle(handle);
         if(viewPos < 0)
         {
            if(effects == null)
                effects = new Vector(0);
            if(volumeEnvelope == null)
                volumeEnvelope = new ClipSelection();
            if(panEnvelope == null)
                panEnvelope = new ClipSelection();
         }
         if(waveEditPanel.getWaveView().getSelectedWave() == null)
             interactive = true;
         
         if(interactive)
         {
             //Delete existing clip
             AudioTrack oCurTrack = waveEditPanel.getAudioTracks().getTrack(0);
             if(oCurTrack.clips.size() > 0)
                 waveEditPanel.getAudioTracks().removeClip(0, 0);
             
             if(waveEditPanel.getWaveView().getSelectedWave() != null)
             {
                 //Remove the currently selected wave
                 waveEditPanel.getWaveView().getWaves().remove(waveEditPanel.getWaveView().getSelectedWave());
                 waveEditPanel.getWaveView().getSelectedWave().stopRendering();
             }
         
             waveEditPanel.getWaveView().setWave(view);
             waveEditPanel.getWaveView().getEditMode();
             if(waveEditPanel.getWaveView().getEditMode().getMode() == 1)
             {
                 waveEditPanel.getWaveView().getEditMode();
                 waveEditPanel.getWaveView().getSelectedWave().setCursor(EditMode.crosshairCursor);
             }
             else
             {
                 waveEditPanel.getWaveView().getEditMode();
                 waveEditPanel.getWaveView().getSelectedWave().setCursor(EditMode.defaultCursor);
             }
             waveEditPanel.getWaveView().getWaves().add(waveEditPanel.getWaveView().getSelectedWave());

             //Update effects list
             String[] strings;
             if(effects == null)
             {
                 strings = new String[1];
                 strings[0] = new String("None");
                 waveEditPanel.getTrackWindow().getTrackPanel().getList().setEnabled(false);
             }
             else if(effects.size() > 0)
             {
                 strings = new String[effects.size()];
                 for(int i = 0; i < effects.size(); i++)
                 {
                     Effect item = (Effect)effects.get(i);
                     strings[i] = item.getName();
                 }
                 waveEditPanel.getTrackWindow().getTrackPanel().getList().setEnabled(true);
             }
             else
             {
                 strings = new String[1];
                 strings[0] = new String("None");
                 waveEditPanel.getTrackWindow().getTrackPanel().getList().setEnabled(false);
             }
             waveEditPanel.getTrackWindow().getTrackPanel().getList().setListData(strings);
             waveEditPanel.getTrackWindow().getTrackPanel().getList().setSelectedIndex(0);
         
             waveEditPanel.getAudioTracks().getTrack(0).effects = effects;
             waveEditPanel.getAudioTracks().getTrack(0).setVolume(volume);
             waveEditPanel.getTrackWindow().getTrackPanel().setVolume(volume);
             waveEditPanel.getAudioTracks().getTrack(0).setPan(pan);
             waveEditPanel.getTrackWindow().getTrackPanel().setPan(pan);
             if(volumeEnvelope == null)
                 volumeEnvelope = new ClipSelection();
             waveEditPanel.getWaveView().getVolumeEnvelope().copyFrom(volumeEnvelope);
             waveEditPanel.getAudioTracks().getTrack(0).volumeEnvelope = volumeEnvelope;
             if(panEnvelope == null)
                 panEnvelope = new ClipSelection();
             waveEditPanel.getWaveView().getPanEnvelope().copyFrom(panEnvelope);
             waveEditPanel.getAudioTracks().getTrack(0).panEnvelope = panEnvelope;
         }
         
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
             }
             File oCache = new File(oPeaks.getFileName());
         
             double duration = oPeaks.getLength();
             WaveSettings item = new WaveSettings();
             item.file = oCache;
             if(effects == null)
                 effects = new Vector(0);
             item.items = effects;
             item.start = volume;
             item.end = pan;
             
             if(volumeEnvelope == null)
             {
                 volumeEnvelope = new ClipSelection();
                 volumeEnvelope.setEndLevel(duration);
             }
             item.startPoint = volumeEnvelope;
             
             if(panEnvelope == null)
             {
                 panEnvelope = new ClipSelection();
                 panEnvelope.setEndLevel(duration);
             }
             item.endPoint = panEnvelope;
             
             item.looping = looping;
             
             AppSettings.openDocuments.add(item);
             
             try { oPeaks.close();} catch(IOException e) { JOptionPane.showMessageDialog(this, "Error when closing temporary wave", "Error", JOptionPane.ERROR_MESSAGE); }
         }
         boolean success = false;
         if(interactive)
         {
             success = view.saveToPath(file, -1.0f, -1);
             if(!success)
             {
                 JOptionPane.showMessageDialog(AppState.mainFrame, "The file could not be opened", "Error", JOptionPane.ERROR_MESSAGE);
                 return;
             }
         }
         
         //Show wave editor
         if(updateTrack)
             showWaveView();
         
         if(interactive)
         {
             view.setStartTime(0.0);
             //Add mouse listeners to the selected view
             view.addMouseListener(waveEditPanel.getWaveView());
             view.addMouseListener(waveEditPanel);
             view.addMouseMotionListener(waveEditPanel.getWaveView());
             //Make sure that end handles are initialized to correct values
             if(waveEditPanel.getWaveView().getVolumeEnvelope().getEndLevel() != null)
                waveEditPanel.getWaveView().getVolumeEnvelope().getEndLevel().setValue(waveEditPanel.getWaveView().getPlayStart());
             if(waveEditPanel.getWaveView().getPanEnvelope().getEndLevel() != null)
                waveEditPanel.getWaveView().getPanEnvelope().getEndLevel().setValue(waveEditPanel.getWaveView().getPlayStart());
             if(waveEditPanel.getWaveView().getPitchEnvelope().getEndLevel() != null)
                waveEditPanel.getWaveView().getPitchEnvelope().getEndLevel().setValue(waveEditPanel.getWaveView().getPlayStart());
             if(waveEditPanel.getWaveView().getFilterEnvelope().getEndLevel() != null)
                waveEditPanel.getWaveView().getFilterEnvelope().getEndLevel().setValue(waveEditPanel.getWaveView().getPlayStart());
             waveEditPanel.getWaveView().applyEdits();
             //Point the audio track at the new wave file
             waveEditPanel.getAudioTracks().addSource(waveEditPanel.getWaveView().getSelectedWave().getWaveFile(), 0);
         }
         
         //Update the recent items list
         AppState.registry.addRecentSong(file);
         waveEditPanel.getMenuBar().updateRecent(AppState.registry, waveEditPanel);
        
         if(updateTrack || viewMode == 1)
         {
             waveEditPanel.getWaveView().getWaves().revalidate();
             waveEditPanel.getWaveView().getWaves().repaint();
             waveEditPanel.getWaveView().getSelectedWave().refresh();
             waveEditPanel.getWaveView().reset();
         }
     }

     /**
      *  Removes the specified file from the open documents, unless the wave editor is still rendering it
      */
     @Override
     public final void closeFile(File file)
     {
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
            AppSettings.removeDocument(file);
         }
     }

     /**
      *  Redirects all references to the specified source wave
      *  to the specified destination wave
      */
     @Override
     public final boolean copyFile(File source, File destination)
     {
        if(!session.getWavePanel().copyFile(source, destination))
            return false;
        if(!waveEditPanel.getWaveView().getSelectedWave().copyFile(source, destination, waveEditPanel.getAudioTracks().getTrack(0)))
            return false;
        if(!loopEditor.getWaveView().getWave().copyFile(source, destination, loopEditor.getEngine()))
            return false;
        if(editorPanel.getWindow().getWaveOverview().getSelectedWave() != null)
        {
            if(!editorPanel.getWindow().getWaveOverview().getSelectedWave().copyFile(source, destination, editorPanel.getAudioTracks().getWaveOverview()))
                return false;
        }
        
        //Next, find the matching wave file
        WaveSettings ptrItem = null;
        for(int j = 0; j < AppSettings.openDocuments.size(); j++)
        {
            ptrItem = (WaveSettings)AppSettings.openDocuments.get(j);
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
         AppState.registry.autoLoad = item.getState();
         session.getMenuBar().getAutoLoadItem().setState(item.getState());
         waveEditPanel.getMenuBar().getAutoLoadItem().setState(item.getState());
         loopEditor.getMenuBar().getAutoLoadItem().setState(item.getState());
         editorPanel.getMenuBar().getAutoLoadItem().setState(item.getState());
         JOptionPane.showMessageDialog(this, "This change will take effect when you restart Orinj", null, JOptionPane.INFORMATION_MESSAGE);
     }

     private void showHelp()
     {
         GartenexBase.setHelpBroker(null);
         Gartenex.displayHelp(ClassLoader.getSystemClassLoader(), false);
         try
         {
             //Wait until the help broker has been created
             while(GartenexBase.getHelpBroker() == null)
             {
                 Thread.sleep(1000);
             }
         }
         catch(InterruptedException e)
         {
             return;
         }
         DefaultHelpBroker help = (DefaultHelpBroker)GartenexBase.getHelpBroker();
         WindowPresentation pres = help.getWindowPresentation();
         Window w = pres.getHelpWindow();
         ImageIcon orangeIcon = new ImageIcon(getClass().getResource("/orange/gui/res/ApplicationIcon.jpg"));
         ((JFrame)w).setIconImage(orangeIcon.getImage());
     }
     
    @Override
    public final boolean acceptsName(String name)
    {
        return session.acceptsName(name);
    }
 }
