package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;

/**
 * WaveTrackPanel.java  The main component for the waveform editor.
 *
 */
public class WaveTrackPanel extends JLayeredPane
{
    /** The waves contained in this editing lane. */
    Vector waves = new Vector(0);
    
    /** The wave currently being recorded. */
    private WaveView recordingWave = null;

    /** If this editing lane is selected. */
    private boolean selected = false;

    /** The coordinates of the current selection, if any.  The selection is stored
    as a begin and end point, so the left and right coordinates are unordered. */
    private int selectionStart, selectionEnd;

    /** If the volume envelope is showing. */
    private boolean volumeShown;

    /** If the pan envelope is showing. */
    private boolean panShown;

    /** If the pitch envelope is showing. */
    private boolean pitchShown;

    /** If the filter envelope is showing. */
    private boolean filterShown;

    /** The volume envelope in this lane. */
    PointEditor volumeEnvelope;

    /** The pan envelope in this lane. */
    PointEditor panEnvelope;

    /** The pitch envelope in this lane. */
    PointEditor pitchEnvelope;

    /** The filter envelope in this lane. */
    PointEditor filterEnvelope;

    /** The envelope points being moved.  Only one point will be moving in the drag. */
    private static RampFunction dragLeftPoint, dragRightPoint;

    /** The envelope being edited. */
    private static PointEditor activeEnvelope;

    /** If the lane is currently painting. */
    private boolean painting;
    /** The Option panel for the Audio Track*/
    AudioTrack options;

    /** Offset of the pointer during a drag. */
    static double pointerOffset;


    /**
    * WaveTrackPanel - Sets the initial configuration of the Wave Track.
    *
    * @param      listener   The mouse listener.
    * @param      motionListener   The mouse motion listener.
    * @param      options The options indicators for the audio track.
    */
    public WaveTrackPanel(MouseListener listener, MouseMotionListener motionListener, AudioTrack options)
    {
	    super();

	    // Set the appearance of the wave lane
	    setLayout(new TrackListLayout(this));
	    setOpaque(true);
	    setBackground(ColorTheme.getDarkUmber());
	    setBorder(BorderFactory.createLoweredBevelBorder());

        // Reinitialize the selection range
        selectionStart = 0;
        selectionEnd = 0;

        // Setup the volume envelope
        volumeEnvelope = new PointEditor();
        volumeEnvelope.setLineColor(Color.yellow);
        volumeEnvelope.addMouseListener(listener);
        volumeEnvelope.addMouseMotionListener(motionListener);
	    volumeEnvelope.setLabelMode((byte) 0);
        add(volumeEnvelope);
        volumeShown = false;

        // Setup the pan envelope
        panEnvelope = new PointEditor();
        panEnvelope.setLineColor(Color.blue);
	    panEnvelope.addMouseListener(listener);
        panEnvelope.addMouseMotionListener(motionListener);
	    panEnvelope.setLabelMode((byte) 1);
	    add(panEnvelope);
        panShown = false;

        // Setup the pitch envelope
        pitchEnvelope = new PointEditor();
        pitchEnvelope.setLineColor(Color.red);
        pitchEnvelope.addMouseListener(listener);
        pitchEnvelope.addMouseMotionListener(motionListener);
	    pitchEnvelope.setLabelMode((byte) 2);
	    add(pitchEnvelope);
        pitchShown = false;

        // Setup the filter envelope
        filterEnvelope = new PointEditor();
        filterEnvelope.setLineColor(Color.green);
        filterEnvelope.addMouseListener(listener);
        filterEnvelope.addMouseMotionListener(motionListener);
	    filterEnvelope.setLabelMode((byte) 2);
	    add(filterEnvelope);
        filterShown = false;

	    dragLeftPoint = null;
        dragRightPoint = null;
        activeEnvelope = null;

	    painting = false;
        // Initialize the options panel
        this.options = options;
    }


    /**
    * The clear method - Destroys all the wave track in this lane.
    */
    public final void clear()
    {
        // Destroy each wave in this lane
        for (int i = 0; i < waves.size(); i++)
        {
            getWave(i).closeFiles();
            remove(getWave(i));
        }
        waves.setSize(0);
        recordingWave = null;

        // Reinitialize the lane
        selected = false;
        selectionStart = 0;
        selectionEnd = 0;

        // Reset the volume envelope
        volumeEnvelope.reset();
        volumeShown = false;

        // Reset the pan envelope
        panEnvelope.reset();
        panShown = false;

        // Reset the pitch envelope
        pitchEnvelope.reset();
        pitchShown = false;

        // Reset the filter envelope
        filterEnvelope.reset();
        filterShown = false;

        dragLeftPoint = null;
        dragRightPoint = null;
        activeEnvelope = null;

	    painting = false;
    }


    /**
    * The getWave method - Given a valid position, returns the wave found there.
    * Returns null otherwise.
    *
    * @param      wave   The wave index.
    * @return     TrackPanel2   The given wave.
    */
    public final WaveView getWave(int wave)
    {
        if (wave < 0 || wave >= waves.size()) return null;
        return (WaveView)waves.get(wave);
    }


    /**
    * The getWaveCount method - Return the number of wave track in this lane.
    *
    * @return     int   The number of wave track.
    */
    public final int getWaveCount()
    {
        return(waves.size());
    }


    /**
    * The isSelected method - Return if this lane is selected.
    *
    * @return     boolean   Is selected.
    */
    public final boolean isSelected()
    {
        return(selected);
    }


    /**
    * The setSelected method - Sets whether this lane is selected.
    *
    * @param      toSelect   Should be selected.
    */
    public final void setSelected(boolean toSelect)
    {
        if (toSelect != selected)
        {
            selected = toSelect;
            if (selected) setBackground(ColorTheme.getUmber());
            else setBackground(ColorTheme.getDarkUmber());
        }
    }


    /**
    * The isSnapEnabled method - Returns if snap to grid is enabled.
    *
    * @return     boolean   Snap enabled.
    */
    public final boolean isSnapEnabled()
    {
        return(options.muted);
    }


    /**
    * The isLoopEnabled method - Returns if loop is enabled.
    *
    * @return     boolean   Loop enabled.
    */
    public final boolean isLoopEnabled()
    {
        return(options.bypassed);
    }


    /**
    * The isFadeEnabled method - Returns if fade is enabled.
    *
    * @return     boolean   Fade enabled.
    */
    public final boolean isFadeEnabled()
    {
        return(options.reversed);
    }


    /**
    * The isVolumeShown method - Returns if the volume envelope is displayed.
    *
    * @return     boolean   Volume envelope shown.
    */
    public final boolean isVolumeShown()
    {
        return(volumeShown);
    }


    /**
    * The isPanShown method - Returns if the pan envelope is displayed.
    *
    * @return     boolean   Pan envelope shown.
    */
    public final boolean isPanShown()
    {
        return(panShown);
    }


    /**
    * The isPitchShown method - Returns if the pitch envelope is displayed.
    *
    * @return     boolean    Pitch envelope shown.
    */
    public final boolean isPitchShown()
    {
        return(pitchShown);
    }


    /**
    * The isFilterShown method - Returns if the filter envelope is displayed.
    *
    * @return     boolean    Filter envelope shown.
    */
    public final boolean isFilterShown()
    {
        return(filterShown);
    }


    /**
    * The getVolumeEnvelope method - Returns the volume envelope.
    *
    * @return     PointEditor    Volume envelope.
    */
    public final PointEditor getVolumeEnvelope()
    {
        return(volumeEnvelope);
    }


    /**
    * The getPanEnvelope method - Returns the pan envelope.
    *
    * @return     PointEditor    Pan envelope.
    */
    public final PointEditor getPanEnvelope()
    {
        return(panEnvelope);
    }


    /**
    * The getPitchEnvelope method - Returns the pitch envelope.
    *
    * @return     PointEditor    Pitch envelope.
    */
    public final PointEditor getPitchEnvelope()
    {
        return(pitchEnvelope);
    }


    /**
    * The getFilterEnvelope method - Returns the filter envelope.
    *
    * @return     PointEditor    Filter envelope.
    */
    public final PointEditor getFilterEnvelope()
    {
        return(filterEnvelope);
    }

    /**
     * Returns the options for the audio track.
     * @return the options for the audio track.
     */
    public final AudioTrack getOptions()
    {
        return this.options;
    }
    

    /**
    * The save method - Writes the wave state to an output stream for project
    * saving.  Returns whether successful.
    *
    * @param      out   The file output stream.
    * @param      projectFile   The location of the project file.
    * @return     boolean   Successfully written.
    */
    public final boolean save(ObjectOutputStream out, File projectFile)
    {
        try
        {
            // Write the number of waves in the lane and each wave state
            out.writeInt(waves.size());
            for (int i = 0; i < waves.size(); i++)
                { if (!((WaveView)waves.get(i)).writeState(out, projectFile)) return(false); }

            // Write the lane state
            out.writeBoolean(selected);
            out.writeBoolean(volumeShown);
            out.writeBoolean(panShown);
            out.writeBoolean(pitchShown);
            out.writeBoolean(filterShown);
            return(true);
        }
        catch (IOException e) { return(false); }
    }


    /**
    * The load method - Reads the wave state from an input stream for project
    * loading.  Returns whether successful.
    *
    * @param      in   The file input stream.
    * @param      prefs   The application preferences.
    * @param      projectFile   The location of the project file.
    * @param      listeners   The listeners for the track panel.
    * @param      motionListeners   The motion listeners for the track panel.
    * @param      rate   The sample rate at which the project will playback.
    * @param      channels   The number of channels the project will playback.
    * @return     boolean   Successfully read.
    */
    public final boolean load(ObjectInputStream in, Preferences prefs,
        File projectFile, MouseListener[] listeners, MouseMotionListener[] motionListeners,
        float rate, int channels)
    {
        try
        {
            // Reload each wave in this lane
            int numWaves = in.readInt();
            for (int i = 0; i < numWaves; i++)
            {
                WaveView wave = new WaveView((byte) 0);

                // Read the wave state and add it to the lane
                if (!wave.readState(in, projectFile, prefs, rate, channels, true,
                    (byte) 0) ||
                    wave.getWaveFile() == null) return(false);
                for (int j = 0; j < listeners.length; j++) wave.addMouseListener(listeners[j]);
                for (int j = 0; j < motionListeners.length; j++) wave.addMouseMotionListener(motionListeners[j]);
                waves.add(wave);
                add(wave);
                options.addClip(wave.getWaveFile());

    	        // Renders the wave again
                wave.startRendering();
            }

            // Reload the lane state
            selected = in.readBoolean();
            volumeShown = in.readBoolean();
            panShown = in.readBoolean();
            pitchShown = in.readBoolean();
            filterShown = in.readBoolean();
            if (selected) setBackground(ColorTheme.getUmber());
            else setBackground(Color.black);
        }
        catch (IOException e) { return(false); }

        // Reset the envelopes
        volumeEnvelope.setLineColor(Color.yellow);
        panEnvelope.setLineColor(Color.blue);
        pitchEnvelope.setLineColor(Color.red);
	    filterEnvelope.setLineColor(Color.green);
        volumeEnvelope.getPoints().setEndTime(getMaxEnd());
        panEnvelope.getPoints().setEndTime(getMaxEnd());
        if (pitchEnvelope.getPoints() != null)
            pitchEnvelope.getPoints().setEndTime(getMaxEnd());
        if (filterEnvelope.getPoints() != null)
            filterEnvelope.getPoints().setEndTime(getMaxEnd());

        // Turn on the active envelopes
        if (volumeShown) { volumeEnvelope.setVisible(true); }
	    if (panShown) { panEnvelope.setVisible(true); }
        if (pitchShown) { pitchEnvelope.setVisible(true); }
        if (filterShown) { filterEnvelope.setVisible(true); }
        bringEnvelopesToFront();
        return(true);
    }


    /**
    * The setSnapEnabled method - Sets whether the snap to grid is enabled.
    *
    * @param      toEnable   Snap enabled.
    */
    public final void setSnapEnabled(boolean toEnable)
    {
        options.muted = toEnable;
        for (int w = 0; w < waves.size(); w++)
            getWave(w).setInverted(toEnable);
    }


    /**
    * The setLoopEnabled method - Sets whether the loop is enabled.
    *
    * @param      toEnable   Loop enabled.
    */
    public final void setLoopEnabled(boolean toEnable)
    {
        options.bypassed = toEnable;
        for (int w = 0; w < waves.size(); w++)
            getWave(w).setLooped(toEnable);
    }


    /**
    * The setFadeEnabled method - Sets whether the fade is enabled.
    *
    * @param      toEnable   Fade enabled.
    */
    public final void setFadeEnabled(boolean toEnable)
    {
        options.reversed = toEnable;
        for (int w = 0; w < waves.size(); w++)
            getWave(w).setReversed(toEnable);
    }

    /**
     * Sets the filter on this track enabled
     * @param toEnable true if the filter should be enabled, false otherwise
     */
    public final void setFilterEnabled(boolean toEnable) {
        this.options.looping = toEnable;
        for (int i = 0; i < this.waves.size(); i++) {
            this.getWave(i).setNormalized(toEnable);
        }
    }


    /**
    * The applyEdits method - Visits each wave in this lane.  Always returns true.
    *
    * @return     boolean   Success.
    */
    public final boolean applyEdits()
    {
        for (int i = 0; i < waves.size(); i++)
        {
            waves.get(i);
        }
        return true;
    }


    /**
    * The validateAll method - Calls closeFiles on every wave contained within
    * this wave lane.  Returns whether all succeeded.
    *
    * @return     boolean   Success.
    */
    public final boolean validateAll()
    {
        for (int i = 0; i < waves.size(); i++)
            if (!getWave(i).closeFiles()) return(false);
        return(true);
    }


    /**
    * The getMinDuration method - Returns the earliest start time of the waves in
    * this lane.
    *
    * @return     double   Earliest start time.
    */
    public final double getMinDuration()
    {
        if (waves.size() <= 0) return(0.0);
        if (waves.get(0) == null) return(0.0);
        double minValue = ((WaveView)waves.get(0)).getStartTime();
        for (int i = 0; i < waves.size(); i++)
        {
            minValue = Math.min(minValue, ((WaveView)waves.get(i)).getStartTime());
        }
        return(minValue);
    }


    /**
    * The refresh method - Calls the appropriate methods to redraw the component.
    */
    public final void refresh()
    {
        revalidate();
        repaint();
    
    	// Renders the wave again
        for (int i = 0; i < waves.size(); i++)
            getWave(i).startRendering();
    }


    /**
    * The getMaxEnd method - Returns the position of the end of the wave that ends furthest 
    * right.
    *
    * @return     double   Position of furthest ending wave.
    */
    public final double getMaxEnd()
    {
        double maxValue = 0.0;
        for (int i = 0; i < waves.size(); i++)
        {
            maxValue = Math.max(maxValue, ((WaveView)waves.get(i)).getTrimStart());
        }
        return(maxValue);
    }


    /**
    * The addWave method - Adds a wave track to this lane.
    *
    * @param      wave   The track panel containing the wave.
    */
    public final void addWave(WaveView wave)
    {
        // Add the wave to the lane
        waves.add(wave);
        add(wave);

        // Update the envelopes to the new length of the lane
        volumeEnvelope.getPoints().setEndTime(getMaxEnd());
        panEnvelope.getPoints().setEndTime(getMaxEnd());
        if (pitchEnvelope.getPoints() != null)
            pitchEnvelope.getPoints().setEndTime(getMaxEnd());
        if (filterEnvelope.getPoints() != null)
            filterEnvelope.getPoints().setEndTime(getMaxEnd());
        bringEnvelopesToFront();

        // Redraw the wave lane
        revalidate();
        repaint();
    }


    /**
    * The removeWave method - Removes a selected wave track from this lane.
    *
    * @param      wave   The track panel containing the wave.
    * @param      undoable   If an undoable record should be made.
    */
    public final void removeWave(WaveView wave, boolean undoable)
    {
        // Search for the wave in this lane
        for (int i = 0; i < waves.size(); i++)
        {
            if (waves.get(i) == wave)
            {
                // Save the undo record
                if (undoable)
                {
                    ClipAddEdit edit = new ClipAddEdit(this);
                    edit.clip = wave;
                    RampFunction.undoManager.push(new Object[]{edit}, "Undo Delete Wave");
                }
            
                // Remove the wave
                waves.remove(i);
                remove(wave);

                // Update the envelopes
                volumeEnvelope.getPoints().setEndTime(getMaxEnd());
                panEnvelope.getPoints().setEndTime(getMaxEnd());
                if (pitchEnvelope.getPoints() != null)
                    pitchEnvelope.getPoints().setEndTime(getMaxEnd());
                if (filterEnvelope.getPoints() != null)
                    filterEnvelope.getPoints().setEndTime(getMaxEnd());
                bringEnvelopesToFront();

                // Redraw
                revalidate();
                repaint();
                return;
            }
        }
    }


    /**
    * The importWave method - Open's a file-selection window and imports the selected
    * wave file to this lane.
    *
    * @param      xPos   The x position the wave will be placed.
    * @param      listeners   The listeners for the wave track.
    * @param      motionListeners   The motion listeners for the wave track.
    * @param      prefs   The application preferences.
    * @param      rate   The sample rate at which the file will be imported.
    * @param      channels   The number of channels imported into the file.
    * @return     TrackPanel2   The track panel containing the imported wave.
    */
    public final WaveView importWave(double xPos, MouseListener[] listeners,
        MouseMotionListener[] motionListeners, Preferences prefs,
	    float rate, int channels)
    {
        // Get the wave file
        JFileChooser chooser = new JFileChooser(new File(prefs.projectDir));
        chooser.addChoosableFileFilter(new AudioFileFilter());
        int returnVal = chooser.showOpenDialog(RampFunction.mainFrame);
        if (returnVal != JFileChooser.APPROVE_OPTION) return null;
        File audioFile = chooser.getSelectedFile();

        // Tell the new wave that it should listen for mouse and mouse motion events
        WaveView newWave = new WaveView((byte) 0);
        for (int i=0; i<listeners.length; i++) newWave.addMouseListener(listeners[i]);
        for (int i=0; i<motionListeners.length; i++) newWave.addMouseMotionListener(motionListeners[i]);

        // Load the wave
        if (!newWave.importAudio(audioFile, rate, channels))
        {
            // Display an error to the user
            JOptionPane.showMessageDialog(RampFunction.mainFrame,
                "Cannot open wave file.", "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }

        // Setup the wave name and position in the project
        newWave.setTrackName((new File(newWave.getWaveFile().getFileName())).getName());
        newWave.setStartTime(xPos);

        // Add the wave to this lane
        waves.add(newWave);
        add(newWave);
        options.addClip(newWave.getWaveFile());
    
        // Update the envelopes to the new length of the lane
        volumeEnvelope.getPoints().setEndTime(getMaxEnd());
        panEnvelope.getPoints().setEndTime(getMaxEnd());
        if (pitchEnvelope.getPoints() != null)
            pitchEnvelope.getPoints().setEndTime(getMaxEnd());
        if (filterEnvelope.getPoints() != null)
            filterEnvelope.getPoints().setEndTime(getMaxEnd());
        bringEnvelopesToFront();

        // Redraw the lane
        revalidate();
        repaint();
    
        // Save the recent directory location
        prefs.projectDir = audioFile.getParent();
        return newWave;
    }


    /**
    * The startRecording method - Starts recording a wave at the specified location.
    * Returns the wave that is being recorded to.
    *
    * @param      format   The audio format.
    * @param      bufferSize   The buffer size being recorded into.
    * @param      xPos   The position the wave will start recording.
    * @param      name   The name of the file that will be created.
    * @param      path   The file location to save the recording.
    * @return     TrackPanel2   The wave to be recorded.
    */
    public final WaveView startRecording(AudioFormat format, int bufferSize,
        int xPos, String name, String path)
    {
        // Initialize the track
        recordingWave = new WaveView((byte) 0);

        // Make sure the path is valid
        String filePath = new String(path);
        if (!filePath.endsWith(System.getProperty("file.separator")))
            filePath = filePath + File.separator;

        // Find a unique file name
        filePath = filePath + name;
        if (!filePath.endsWith(".wav")) filePath = filePath + ".wav";
        filePath = TempoSettings.uniqueFileName(filePath);
        File newAudioFile = new File(filePath);
    
        // Create a new wave file
        if (!recordingWave.createNewFile(newAudioFile, format, bufferSize))
        {
            // Display an error to the user
            JOptionPane.showMessageDialog(RampFunction.mainFrame,
                "Can not open wave file for recording.",
                "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        recordingWave.setStartTime(xPos / LayoutMetrics.pixelsPerSecond);
        recordingWave.setReversed(true);

        // Save the recording file
        recordingWave.setTrackName(newAudioFile.getName());
        add(recordingWave);
        moveToFront(recordingWave);
        bringEnvelopesToFront();

        // Draw
        revalidate();
        repaint();
        return recordingWave;
    }


    /**
    * The zeroEnvelopes method - Truncates the points of each envelope at zero.
    */
    public final void zeroEnvelopes()
    {
        // Clear the volume envelope
        volumeEnvelope.getPoints().setEndTime(0);

        // Clear the pan envelope
        panEnvelope.getPoints().setEndTime(0);

        // Clear the pitch envelope
        if (pitchEnvelope.getPoints() != null)
            pitchEnvelope.getPoints().setEndTime(0);

        // Clear the filter envelope
        if (filterEnvelope.getPoints() != null)
            filterEnvelope.getPoints().setEndTime(0);
    }


    /**
    * The updateRecordingLength method - Updates the length of the recording audio file
    * while recording.
    *
    * @param      xPos   The new length for the audio file.
    */
    public final void updateRecordingLength(int xPos)
    {
        if (recordingWave == null) return;

        // Update the recording track size
        recordingWave.setTrimStart((xPos - recordingWave.getBounds().x)
            / LayoutMetrics.pixelsPerSecond);

        // Redraw the wave
        recordingWave.invalidate();
        recordingWave.repaint();
    }


    /**
    * The stopRecording method - Stops recording the audio.  Returns the just recorded
    * audio file.
    *
    * @return     File   The created wave file.
    */
    public final File stopRecording()
    {
        if (recordingWave == null) return null;
    
        // Flush the recording file cache
        recordingWave.reopenFile();

        // Add the wave to this lane
        waves.add(recordingWave);
        options.addClip(recordingWave.getWaveFile());
        File recordedFile = new File(recordingWave.getWaveFile().getFileName());
        recordingWave = null;

        // Update the envelopes to the new length of the lane
        volumeEnvelope.getPoints().setEndTime(getMaxEnd());
        panEnvelope.getPoints().setEndTime(getMaxEnd());
        if (pitchEnvelope.getPoints() != null)
            pitchEnvelope.getPoints().setEndTime(getMaxEnd());
        if (filterEnvelope.getPoints() != null)
            filterEnvelope.getPoints().setEndTime(getMaxEnd());
        bringEnvelopesToFront();
        return(recordedFile);
    }


    /**
    * The loopWave method - Copies the selected wave 'loop' number of times.
    *
    * @param      loop   The number of times to loop the wave track.
    * @param      listener   The mouse listener.
    * @param      motionListener   The mouse motion listener.
    */
    public final void loopWave(int loop, MouseListener listener,
        MouseMotionListener motionListener)
    {
        // Search for the selected wave
        for (int w=0; w<waves.size(); w++)
        {
            if (getWave(w).isSelected())
            {
                ClipRemoveEdit edit = new ClipRemoveEdit(this);
                edit.clips = new Object[loop];

                // Copy the selected track 'loop' number of times
                double startTime = getWave(w).getStartTime();
                double trimStart = getWave(w).getPlayStart();
                double trackLenght = getWave(w).getTotalLength();
    
                for (int i = 0; i < loop; i++)
                {
                    // Copy the selected wave
                    WaveView newWave = new WaveView((byte) 0);
                    newWave.addMouseListener(listener);
                    newWave.addMouseMotionListener(motionListener);

                    // Import the audio
                    if (!newWave.importAudio(
                        new File(getWave(w).getWaveFile().getFileName()),
                        -1.0F,
                        -1))
                    {
                        // Display an error to the user
                        JOptionPane.showMessageDialog(RampFunction.mainFrame,
                            "Cannot open wave file.", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
    
                    // Set the new clip position and trim
                    startTime += trackLenght;
                    trimStart += trackLenght;
                    newWave.setStartTime(startTime);
                    newWave.dragSegment(trimStart, false);
                    newWave.getWaveFile().setSourceOffset(trackLenght);    
                    newWave.setTrackName(getWave(w).getTrackName());
                    waves.add(newWave);
                    add(newWave);
                    options.addClip(newWave.getWaveFile());
                    edit.clips[i] = newWave;
                }
                
                // Setup the undo record
                int ptIndex = pitchEnvelope.getPoints() == null?0:1;
                int fpIndex = filterEnvelope.getPoints() == null?0:1;
                Object[] record = new Object[3 + ptIndex + fpIndex];
                record[0] = edit;
                record[1] = volumeEnvelope.getPoints();
                record[2] = panEnvelope.getPoints();
                if (pitchEnvelope.getPoints() != null)
                    record[3] = pitchEnvelope.getPoints();
                if (filterEnvelope.getPoints() != null)
                    record[record.length - 1] = filterEnvelope.getPoints();
                
                // Add the undo record
                RampFunction.undoManager.push(record, "Undo Loop Wave");

                // Update the envelopes to the new length of the lane
                volumeEnvelope.getPoints().setEndTime(getMaxEnd());
                panEnvelope.getPoints().setEndTime(getMaxEnd());
                if (pitchEnvelope.getPoints() != null)
                    pitchEnvelope.getPoints().setEndTime(getMaxEnd());
                if (filterEnvelope.getPoints() != null)
                    filterEnvelope.getPoints().setEndTime(getMaxEnd());
                bringEnvelopesToFront();

                // Redraw
                revalidate();
                repaint();
                return;
            }
        }
    }


    /**
    * The hasSelectedWave method - Returns if any wave in this lane is selected.
    *
    * @return     boolean   Selected wave.
    */
    public final boolean hasSelectedWave()
    {
        for (int w = 0; w < waves.size(); w++)
        {
            if (getWave(w).isSelected())
            {
                return(true);
            }
        }
        return(false);
    }


    /**
    * The isBusy method - Returns if this lane is painting or any of its waves
    * is rendering.
    *
    * @return     boolean   Lane busy.
    */
    public final boolean isBusy()
    {
        //If the track is painting, return true
        if(painting)
            return true;

        // Checks each wave if it is rendering.
        for (int w = 0; w < waves.size(); w++)
        {
            if (getWave(w).isRendering())
            {
                return(true);
            }
        }
        return(false);
    }


    /**
    * The paintSelection method - Paints the area inbetween start and end specified.
    * The mark argument designates the drag (reference) point.
    *
    * @param      start   The starting position of the selection range.
    * @param      end     The ending position of the selection range.
    * @param      mark    The reference point when click-dragging.
    */
    public final void paintSelection(int start, int end, int mark)
    {
        Rectangle panelBounds = getBounds();
        start = Math.min(Math.max(start,0),panelBounds.width);
        end = Math.min(Math.max(end,0),panelBounds.width);
        mark = Math.min(Math.max(mark,0),panelBounds.width);

        // Get the selection area to draw
        Rectangle rect = null;
        Rectangle rect2 = null;
        Graphics2D g = (Graphics2D)getGraphics();
        if (mark >= end && end >= start)
            rect = new Rectangle(end, 0, mark - end, panelBounds.height);
        else if (mark >= end && end < start)
        {
            if (mark >= start)
            {
                rect2 = new Rectangle(end, 0, start - end, panelBounds.height);
                rect = new Rectangle(start, 0, mark - start, panelBounds.height);
            }
            else rect2 = new Rectangle(end, 0, mark - end, panelBounds.height);
        }
        else if (mark < end && end >= start)
        {
            if (mark >= start)
                rect2 = new Rectangle(mark, 0, end - mark, panelBounds.height);
            else
            {
                rect2 = new Rectangle(start,0,end - start,panelBounds.height);
                rect = new Rectangle(mark,0,start - mark,panelBounds.height);
            }
        }
        else rect = new Rectangle(mark,0,end - mark,panelBounds.height);

        // Paint the selection
        if (rect != null)
        {
            if (selected) g.setColor(new Color(65, 65, 85));
            else g.setColor(new Color(25, 25, 45));
            int size = waves.size();
    
            // Find any left over area that needs to be filled
            Rectangle left = new Rectangle(rect);
            Rectangle right = new Rectangle(rect);
            for(int i = 0; i < size; i++)
            {
                Rectangle wave = getWave(i).getBounds();
                Rectangle intersection = wave.intersection(rect);
                if (intersection.width > 0)
                {
                    if (intersection.x > left.x)
                    {
                        left.setBounds(left.x, left.y,
                            Math.max(0, Math.min(intersection.x - left.x, left.width)),
                            left.height);
                    }
                    if (intersection.x + intersection.width < right.x + right.width)
                    {
                        right.setBounds(intersection.x + intersection.width, right.y,
                            Math.max(0, Math.min((right.x + right.width)
                            - intersection.x - intersection.width, right.width)),
                            right.height);
                    }
                }
            }
            if (left.width > 0) g.fillRect(left.x, left.y, left.width, left.height);
            if (right.width > 0) g.fillRect(right.x, right.y, right.width, right.height);
        }
        if (rect2 != null)
        {
            if (selected) g.setColor(new Color(40, 40, 40));
            else g.setColor(Color.black);
            int size = waves.size();
    
            // Find any left over area that needs to be filled
            Rectangle left = new Rectangle(rect2);
            Rectangle right = new Rectangle(rect2);
            for(int i = 0; i < size; i++)
            {
                Rectangle wave = getWave(i).getBounds();
                Rectangle intersection = wave.intersection(rect2);
                if (intersection.width > 0)
                {
                    if (intersection.x > left.x)
                    {
                        left.setBounds(left.x, left.y,
                            Math.max(0, Math.min(intersection.x - left.x, left.width)),
                            left.height);
                    }
                    if (intersection.x + intersection.width < right.x + right.width)
                    {
                        right.setBounds(intersection.x + intersection.width, right.y,
                            Math.max(0, Math.min((right.x + right.width)
                            - intersection.x - intersection.width, right.width)),
                            right.height);
                    }
                }
            }
            if (left.width > 0) g.fillRect(left.x, left.y, left.width, left.height);
            if (right.width > 0) g.fillRect(right.x, right.y, right.width, right.height);
        }

        // Save the range selected
        selectionStart = start;
        selectionEnd = end;
    }


    /**
    * The repaintSelection method - Repaints the previous selection inbetween the 
    * drag area specified.
    *
    * @param      start   The starting position of the selection range.
    * @param      end     The ending position of the selection range.
    */
    public final void repaintSelection(int start, int end)
    {
        // Reset the selection area
        selectionStart = 0;
        selectionEnd = 0;

        // Get the drag region to repaint
        Rectangle panelBounds = getBounds();
        start = Math.min(Math.max(start, 0), panelBounds.width);
        end = Math.min(Math.max(end, 0), panelBounds.width);
        Rectangle rect;
    
        Graphics2D g = (Graphics2D)getGraphics();
        if (end >= start) 
            rect = new Rectangle(start, 0, end - start, panelBounds.height);
        else 
            rect = new Rectangle(end, 0, start - end, panelBounds.height);
    
        // Unpaint the selection
        if (selected) g.setColor(new Color(40, 40, 40));
        else g.setColor(Color.black);
        int size = waves.size();
        Rectangle left = new Rectangle(rect);
        Rectangle right = new Rectangle(rect);
        for(int i = 0; i < size; i++)
        {
            Rectangle wave = getWave(i).getBounds();
            Rectangle intersection = wave.intersection(rect);
            if (intersection.width > 0)
            {
                if (intersection.x > left.x)
                {
                    left.setBounds(left.x, left.y,
                        Math.max(0, Math.min(intersection.x - left.x, left.width)),
                        left.height);
                }
                if (intersection.x + intersection.width < right.x + right.width)
                {
                    right.setBounds(intersection.x + intersection.width, right.y,
                        Math.max(0,Math.min((right.x + right.width)
                        - intersection.x - intersection.width, right.width)),
                        right.height);
                }
            }
        }
        if (left.width > 0) g.fillRect(left.x, left.y, left.width, left.height);
        if (right.width > 0) g.fillRect(right.x, right.y, right.width, right.height);
    }


    /**
    * The paintComponent method  - Draws the selection region specified by the
    * selectionStart and selectionEnd coordinates.  Called by the repaint method.
    *
    * @param      g   The graphics context.
    */
    @Override
    public void paintComponent(Graphics g)
    {
        painting = true;

        super.paintComponent(g);
        if(selectionStart == selectionEnd){
            painting = false;
            return;
        }

        // Calculate the size of the region needed
        Rectangle panelBounds = getBounds();
        selectionStart = Math.min(Math.max(selectionStart, 0), panelBounds.width);
        selectionEnd = Math.min(Math.max(selectionEnd, 0), panelBounds.width);
        Rectangle rect;
        if (selectionEnd >= selectionStart)
            rect = new Rectangle(selectionStart, 0,
                selectionEnd - selectionStart, panelBounds.height);
        else
            rect = new Rectangle(selectionEnd, 0,
                selectionStart - selectionEnd, panelBounds.height);

        // Paint the selection region
        if (selected)
            g.setColor(new Color(65, 65, 85));
        else
            g.setColor(new Color(25, 25, 45));
        int size = waves.size();
        Rectangle left = new Rectangle(rect);
        Rectangle right = new Rectangle(rect);
    
        // Fill the portion of the selected drag
        // that was not drawn over tracks
        for (int i=0; i<size; i++)
        {
            Rectangle wave = getWave(i).getBounds();
            Rectangle intersection = wave.intersection(rect);
            if(intersection.width > 0)
            {
                if(intersection.x > left.x)
                {
                    left.setBounds(left.x, left.y,
                        Math.max(0, Math.min(intersection.x - left.x, left.width)),
                        left.height);
                }
                if((intersection.x + intersection.width) < (right.x + right.width))
                {
                    right.setBounds(intersection.x + intersection.width, right.y,
                        Math.max(0, Math.min((right.x + right.width)
                        - intersection.x - intersection.width, right.width)),
                        right.height);
                }
            }
        }
        if(left.width > 0)
        {
            g.fillRect(left.x, left.y, left.width, left.height);
        }
        if(right.width > 0)
        {
            g.fillRect(right.x, right.y, right.width, right.height);
        }

        painting = false;
    }


    /**
    * The setSelectionRange method - Saves the current selected range.
    *
    * @param      start   Selection range start.
    * @param      end     Selection range end.
    */
    public final void setSelectionRange(int start,int end)
    {
        // Set the drag coordinates
        Rectangle panelBounds = getBounds();
        selectionStart = Math.min(Math.max(start, 0), panelBounds.width);
        selectionEnd = Math.min(Math.max(end, 0), panelBounds.width);
    }


    /**
    * The cutWave method - Splits the selected wave or removes the 
    * selected wave portion.
    *
    * @param      start   The starting position of the selection range.
    * @param      end     The ending position of the selection range.
    * @param      listeners   The mouse listeners.
    * @param      motionListeners   The mouse motion listeners.
    */
    public final void cutWave(int start, int end, MouseListener[] listeners,
        MouseMotionListener[] motionListeners)
    {
        // Get selection times
        double startTime = start/LayoutMetrics.pixelsPerSecond;
        double endTime = end/LayoutMetrics.pixelsPerSecond;
        Vector undoRecords = new Vector(0);

        // Cut selected clips
        for (int i=0; i<waves.size(); i++)
        {
            WaveView wave = getWave(i);
            if(wave.isSelected())
            {
                // Check to see if this clip is selected
                if(startTime > wave.getPlayEnd()
                    || endTime < wave.getPlayStart())
                    continue;

                /*
                * There are three cases:
                * 1: The selection covers the start of the clip
                * 2: The selection covers the end of the clip
                * 3: The selection lies inside the clip, which is split in two
                */
                if(endTime < wave.getPlayEnd()
                    && startTime <= wave.getPlayStart())
                {
                    ClipToggleEdit toggle = new ClipToggleEdit(this);
                    toggle.clip = wave;
                    toggle.removing = false;
                    toggle.position = wave.getPlayStart();
                    toggle.level = wave.getTotalLength();
                    undoRecords.add(toggle);
                
                    // Case 1
                    wave.scrollTo(startTime, endTime, false);
                    break;
                }
                else if(startTime > wave.getPlayStart() && endTime >= wave.getPlayEnd())
                {
                    ClipToggleEdit toggle = new ClipToggleEdit(this);
                    toggle.clip = wave;
                    toggle.removing = false;
                    toggle.position = wave.getPlayStart();
                    toggle.level = wave.getTotalLength();
                    undoRecords.add(toggle);
                
                    // Case 2
                    wave.scrollTo(startTime, endTime, false);
                    break; 
                }
                else if(startTime > wave.getPlayStart() && endTime < wave.getPlayEnd())
                {
                    // Save the undo record
                    ClipToggleEdit toggle = new ClipToggleEdit(this);
                    toggle.clip = wave;
                    toggle.removing = false;
                    toggle.position = wave.getPlayStart();
                    toggle.level = wave.getTotalLength();
                    undoRecords.add(toggle);
                    
                    // Case 3
                    WaveView newWave = new WaveView((byte) 0);
                    newWave.setTrackName((new File(wave.getWaveFile().getFileName())).getName());
        
                    // Tell the new wave that it should listen for mouse and mouse motion events
                    for (int ml=0; ml<listeners.length; ml++) newWave.addMouseListener(listeners[ml]);
                    for (int ml=0; ml<motionListeners.length; ml++) newWave.addMouseMotionListener(motionListeners[ml]);
        
                    // Import the wave
                    if (!newWave.importAudio(new File(wave.getWaveFile().getFileName()),
                        -1.0F, -1))
                    {
                        // Display an error to the user
                        JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot open wave file.",
                            "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                
                    // Setup the second clip location and bounds
                    newWave.setStartTime(wave.getStartTime());
                    newWave.dragSegment(wave.getPlayStart(),false);
                    newWave.getWaveFile().setSourceOffset(wave.getTotalLength());
                
                    // Add the wave to this lane        
                    waves.add(newWave);
                    add(newWave);
                    options.addClip(newWave.getWaveFile());
                
                    // Preform this selection cut
                    wave.scrollTo(startTime, wave.getTrimStart(), false);   // Keep the part before the selection
                    newWave.scrollTo(newWave.getPlayStart(), endTime, false);   // Keep the part after the selection
                
                    // Add the undo record for the second clip
                    toggle = new ClipToggleEdit(this);
                    toggle.clip = newWave;
                    toggle.removing = true;
                    undoRecords.add(toggle);
                    break;
                }
            }
        }
        
        // Save the undo record for the selection drag
        if(undoRecords.size() > 0)
        {
            Object[] undoRecordsArray = new Object[undoRecords.size()];
            for(int i = 0; i < undoRecordsArray.length; i++)
                undoRecordsArray[i] = undoRecords.get(i);
            RampFunction.undoManager.push(undoRecordsArray, "Undo Cut Wave");
        }

        // Update the envelopes to the new length of the lane
        volumeEnvelope.getPoints().setEndTime(getMaxEnd());
        panEnvelope.getPoints().setEndTime(getMaxEnd());
        if (pitchEnvelope.getPoints() != null)
            pitchEnvelope.getPoints().setEndTime(getMaxEnd());
        if (filterEnvelope.getPoints() != null)
            filterEnvelope.getPoints().setEndTime(getMaxEnd());
        bringEnvelopesToFront();

        // Redraw the lane
        revalidate();
        repaint();
    }
    

    /**
    * The hasWaveNamed method - Returns if this lane contains a wave referencing the 
    * given file.
    *
    * @param      fileName   The name of the file being looked for.
    * @return     boolean   File found.
    */
    public final boolean hasWaveNamed(String fileName)
    {
        for (int i = 0; i < waves.size(); i++)
        {
            if (getWave(i).getWaveFile().getFileName().equals(fileName)) return(true);
        }
        return(false);
    }


    /**
    * The bringEnvelopesToFront method -  Puts the visible envelopes in front of the
    * waves.
    */
    public final void bringEnvelopesToFront()
    {
    	// Bring the envelopes to the front
        if (volumeEnvelope != null && volumeEnvelope.isVisible() &&
            isAncestorOf(volumeEnvelope))
            moveToFront(volumeEnvelope);

        if (panEnvelope != null && panEnvelope.isVisible() &&
            isAncestorOf(panEnvelope))
            moveToFront(panEnvelope);

        if (pitchEnvelope != null && pitchEnvelope.isVisible() &&
            isAncestorOf(pitchEnvelope))
            moveToFront(pitchEnvelope);

        if (filterEnvelope != null && filterEnvelope.isVisible() &&
            isAncestorOf(filterEnvelope))
            moveToFront(filterEnvelope);
    }


    /**
    * The toggleVolumeEnvelope method - Switches whether the volume envelope is
    * displayed.
    */
    public final void toggleVolumeEnvelope()
    {
        volumeShown = !volumeShown;
        volumeEnvelope.setVisible(volumeShown);

        // Draw
        bringEnvelopesToFront();
        revalidate();
        repaint();
    }


    /**
    * The togglePanEnvelope method - Switches whether the pan envelope is
    * displayed.
    */
    public final void togglePanEnvelope()
    {
        panShown = !panShown;
        panEnvelope.setVisible(panShown);

        // Draw
        bringEnvelopesToFront();
        revalidate();
        repaint();
    }


    /**
    * The togglePitchEnvelope method - Switches whether the pitch envelope is
    * displayed.
    */
    public final void togglePitchEnvelope()
    {
        pitchShown = !pitchShown;
        pitchEnvelope.setVisible(pitchShown);

        // Draw
        bringEnvelopesToFront();
        revalidate();
        repaint();
    }


    /**
    * The toggleFilterEnvelope method - Switches whether the filter envelope is
    * displayed.
    */
    public final void toggleFilterEnvelope()
    {
        filterShown = !filterShown;
        filterEnvelope.setVisible(filterShown);

        // Draw
        bringEnvelopesToFront();
        revalidate();
        repaint();
    }


    /**
    * The selectEnvelopePoint method - If an envelope is displayed, this method 
    * adds a new point at the location if not on top of an existing point, or
    * if on top a point, it selects the point for dragging.
    *
    * @param      e   The mouse event which calls this method.
    * @return     boolean   Drag started or point is added.
    */
    public final boolean selectEnvelopePoint(MouseEvent e)
    {
        boolean selectedPoint =  false;

        // Get the active envelope
        if (volumeShown) activeEnvelope = volumeEnvelope;
        if (panShown) activeEnvelope = panEnvelope;
        if (pitchShown) activeEnvelope = pitchEnvelope;
        if (filterShown) activeEnvelope = filterEnvelope;

        if (activeEnvelope != null)
        {
            // Save the undo record
            Object[] record = {activeEnvelope};
            RampFunction.undoManager.push(record, "Undo Envelopes");

            // Determine if a point should be moved in the drag
            RampFunction p;
            boolean found = false;
            for (int i = 0; i < activeEnvelope.getPoints().size() && !found; i++)
            {
                int left = (int)(((RampFunction)activeEnvelope.getPoints().get(i)).startTime
                    * LayoutMetrics.pixelsPerSecond);
                int right = (int)(((RampFunction)activeEnvelope.getPoints().get(i)).endTime
                    * LayoutMetrics.pixelsPerSecond);
                if (e.getX() >= left - 2 && e.getX() <= left + 2)
                {
                    if (i > 0) dragLeftPoint =
                        (RampFunction)activeEnvelope.getPoints().get(i-1);
                    dragRightPoint = (RampFunction)activeEnvelope.getPoints().get(i);
                    found = true;
                }
                else if (e.getX() >= right - 2 && e.getX() <= right + 2)
                {
                    dragLeftPoint = (RampFunction)activeEnvelope.getPoints().get(i);
                    if (i < activeEnvelope.getPoints().size() - 1)
                        dragRightPoint = (RampFunction)
                            activeEnvelope.getPoints().get(i+1);
                    found = true;
                }
                else if (e.getX() > left + 2 && e.getX() < right - 2)
                {
                    dragLeftPoint = (RampFunction)activeEnvelope.getPoints().get(i);
                    dragRightPoint = p = new RampFunction();
                    p.startTime = e.getX() / LayoutMetrics.pixelsPerSecond;
                    p.endTime = dragRightPoint.endTime =
                        dragLeftPoint.endTime;
                    p.endValue = dragRightPoint.endValue =
                        dragLeftPoint.endValue;
                    dragLeftPoint.endTime = e.getX() / LayoutMetrics.pixelsPerSecond;
                    activeEnvelope.getPoints().insertElementAt(dragRightPoint, i + 1);
                    found = true;
                }
            }

            // Adjust the point
            Rectangle panelBounds = activeEnvelope.getBounds();
            double rampValue = Math.min(Math.max(e.getY(), 0.0), panelBounds.height);
            if (activeEnvelope.getLabelMode() == 2)
                rampValue = (panelBounds.height - rampValue) / panelBounds.height;
            else
                rampValue = (panelBounds.height - rampValue
                    - (double)panelBounds.height / 2) * 2 / panelBounds.height;
            if (dragLeftPoint != null)
            {
                dragLeftPoint.endValue = rampValue;
                selectedPoint = true;
            }
            if (dragRightPoint != null)
            {
                dragRightPoint.startValue = rampValue;
                selectedPoint = true;
            }
        }

        // Redraw the envelope
        if (selectedPoint)
        {
            activeEnvelope.revalidate();
            activeEnvelope.repaint();
        }
        return(selectedPoint);
    }


    /**
    * The clearDragPoints method - Ends the envelope drag and clears that data saved
    * during the drag.
    */
    public static void clearDragPoints()
    {
        activeEnvelope = null;
        dragRightPoint = null;
        dragLeftPoint = null;
    }


    /**
    * The dragEnvelopePoint method - Drag the envelope point to the current location
    * and update the envelope display.
    *
    * @param      e   The mouse event which calls this method.
    * @return     boolean   Point dragged.
    */
    public static boolean dragEnvelopePoint(MouseEvent e)
    {
        boolean pointMoved = false;
        double pos = e.getX() / LayoutMetrics.pixelsPerSecond;
        
        if (dragLeftPoint != null)
        {
            // Calculate the new ramp value
            Rectangle panelBounds = activeEnvelope.getBounds();
            double y = Math.min(Math.max(e.getY(), 0.0), panelBounds.height);
            if (activeEnvelope.getLabelMode() == 2)
                y = (panelBounds.height - y) / panelBounds.height;
            else
                y = (panelBounds.height - y - (double)panelBounds.height / 2)
                    * 2 / panelBounds.height;

            dragLeftPoint.endValue = y;
            pos = Math.max(pos, dragLeftPoint.startTime);
        
            if (dragRightPoint != null)
                pos = Math.min(pos, dragRightPoint.endTime);
            dragLeftPoint.endTime = pos;
            pointMoved = true;
        }
        if (dragRightPoint != null)
        {
            // Calculate the new ramp value
            Rectangle panelBounds = activeEnvelope.getBounds();
            double y = Math.min(Math.max(e.getY(), 0.0), panelBounds.height);
            if (activeEnvelope.getLabelMode() == 2)
                y = (panelBounds.height - y) / panelBounds.height;
            else
                y = (panelBounds.height - y - (double)panelBounds.height / 2)
                    * 2 / panelBounds.height;

            dragRightPoint.startValue = y;
            pos = Math.min(pos, dragRightPoint.endTime);
            dragRightPoint.startTime = pos;
            pointMoved = true;
        }

        // Redraw the envelope
        if (pointMoved)
        {
            activeEnvelope.revalidate();
            activeEnvelope.repaint();
        }
        return(pointMoved);
    }


    /**
    * The deleteEnvelopePoints method - Removes the envelope points between the start
    * and end coordinates.  First point is left.
    *
    * @param      start   Starting position of the selection range.
    * @param      end     Endinging position of the selection range.
    * @return     boolean   Points removed.
    */
    public final boolean deleteEnvelopePoints(double start, double end)
    {
        // Get the active envelope
        PointEditor envelope = null;
        if (volumeShown) envelope = volumeEnvelope;
        if (panShown) envelope = panEnvelope;
        if (pitchShown) envelope = pitchEnvelope;
        if (filterShown) envelope = filterEnvelope;
        if (envelope == null) return(false);

        Object[] record = {envelope};
        RampFunction.undoManager.push(record, "Undo Delete Envelope Points");

        // Remove each selected point within the passed range in the active envelope
        boolean pointDeleted =  false;
        RampFunction q,p;
        for (int i = envelope.getPoints().size() - 1; i > 0; i--)
        {
            p = q = (RampFunction)envelope.getPoints().get(i);
            if (q.startTime > start && q.startTime < end)
            {
                p = (RampFunction)envelope.getPoints().get(i-1);
                p.endTime = q.endTime;
                p.endValue = q.endValue;
                envelope.getPoints().remove(q);
                pointDeleted = true;
            }
        }

        // Redraw the envelope
        if (pointDeleted) 
        {
            bringEnvelopesToFront();
            revalidate();
            repaint();
        }
        return(pointDeleted);
    }

    
    /**
    * The moveWaveFiles method - Moves all of the waves to newDirectory.
    *
    * @param      oldDirectory   Directory the the waves are currently in.
    * @param      newDirectory   Directory to which the waves will be moved.
    * @return     boolean   Files moved.
    */
    public final boolean moveWaveFiles(File oldDirectory, File newDirectory)
    {
        // Relocate each wave file
        for (int i = 0; i < waves.size(); i++)
        {
            if (!getWave(i).replaceFile(oldDirectory, newDirectory, options)) return(false);
        }
        return(true);
    }
    

    /**
    * The setLayoutSpacing method - Sets the width of each column in the layout.
    *
    * @param      width   The width of each column.
    */
    public final void setLayoutSpacing(int width)
    {
        ((TrackListLayout)getLayout()).setColumnWidth(width);
    }
}
