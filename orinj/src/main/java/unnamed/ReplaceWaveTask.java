package unnamed;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

final class ReplaceWaveTask implements Runnable {
    
    /***
     * the dialog to show modification progress in
     */
    public FrameProgressDialog progressDialog;
    
    /***
     * the output wave stream we write to
     */
    public WaveFile outputStream;
    
    /***
     * the mixer object actually controlling this track
     */
    public TrackMixer mixer;
    
    /***
     * the index, within the TrackDialog dialog to use to perform the actual replacing of
     * the file
     */
    public int trackIndex;
    
    /***
     * the source file to read data from to add to the track
     */
    public File sourceFile;
    
    /***
     * the owning dialog, for access to its wave panel
     */
    private TrackDialog owner;
    
    ReplaceWaveTask(TrackDialog owner) {
        this.owner = owner;
    }
    
    public final void run() {
        int count;
                    
        // open the source wave file for reading
        WaveformCacheFile inputWave;
        try {
            inputWave = new WaveformCacheFile(this.sourceFile.getPath(), "r", false);
            if(inputWave.readHeader() != 0) {
                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when reading wave", "Error", JOptionPane.ERROR_MESSAGE);
                this.progressDialog.dispose();
                return;
            }
        }
        catch(IOException inputWaveCreateException) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when reading wave", "Error", JOptionPane.ERROR_MESSAGE);
            this.progressDialog.dispose();
            return;
        }            
        
        // copy the input wave into the output stream
        inputWave.writeReversed(this.outputStream, this.progressDialog);
                              
        // cleanup file resources
        try {
            this.outputStream.close();
            inputWave.close();
        }
        catch(IOException outputEx) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attempting to close output files", "Error", JOptionPane.ERROR_MESSAGE);
            this.progressDialog.dispose();
            return;
        }
        
        // remove references to all original wave files available for track
        AudioTrack trackControl = this.mixer.getTrack(this.trackIndex);
        for (int i = trackControl.clips.size()-1 ; i>=0 ; i--) {
            this.mixer.getTrack(this.trackIndex).removeClip(i);
        }
        
        // now replace any references of the original wave file in the wave tracks
        // with the new wave file
        File rawFile = new File(this.outputStream.getFileName());
            
        for(count = 0 ; count < this.owner.wavePanel.getTrack(this.trackIndex).getClipCount() ; count++) {
            this.owner.wavePanel.getTrack(this.trackIndex).getClip(count).openWave(rawFile);
            this.mixer.addSource(this.owner.wavePanel.getTrack(this.trackIndex).getClip(count).getWave(), this.trackIndex);
        }            
        this.owner.wavePanel.getTrack(this.trackIndex).loadFile(rawFile);
            
        this.progressDialog.dispose();
    }
}
