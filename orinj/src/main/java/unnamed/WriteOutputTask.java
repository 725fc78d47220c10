package unnamed;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Runs an AudioProcessor from an input wave file to an output wave file,
 * then points the waves of the track at the new file and adds them to the
 * TrackMixer again.
 *
 */
final class WriteOutputTask implements Runnable {

    /**
     * the dialog to show effect progress in
     */
    public FrameProgressDialog progressDialog;

    /**
     * process and write the data, and apply an effect
     */
    public AudioProcessor writer;

    /**
     * the file we're reading from
     */
    public WaveformCacheFile inputFile;

    /**
     * the mixer object actually controlling this track
     */
    public TrackMixer mixer;

    /**
     * the output wave file object we write to
     */
    public WaveformCacheFile outputFile;

    /**
     * the index, within the TrackDialog dialog to use to perform the actual
     * replacing of the file
     */
    public int trackIndex;

    /**
     * the owning dialog, for access to its wave panel
     */
    private TrackDialog owner;

    WriteOutputTask(TrackDialog owner) {
        this.owner = owner;
    }

    public final void run() {
        this.writer.process( this.inputFile, this.outputFile, this.progressDialog );

        // if saving the file worked properly, update the output file header

        if ( !this.outputFile.writeHeader() ) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when writing to output file", "Error", JOptionPane.ERROR_MESSAGE);
            this.progressDialog.dispose();
            return;
        }

        // close both files

        try {
            this.outputFile.close();
            this.inputFile.close();
        }
        catch(IOException closeException) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when closing files", "Error", JOptionPane.ERROR_MESSAGE);
            this.progressDialog.dispose();
            return;
        }

        // remove references to the original wave(s) on this track

        AudioTrack trackControl = this.mixer.getTrack(trackIndex);

        for (int clipIndex = trackControl.clips.size()-1 ; clipIndex>=0 ; clipIndex--) {
            this.mixer.getTrack(this.trackIndex).removeClip(clipIndex);
        }

        File rawFile = new File(this.outputFile.getFileName());

        for(int count = 0 ; count < this.owner.wavePanel.getTrack(this.trackIndex).getClipCount() ; count++) {
            this.owner.wavePanel.getTrack(this.trackIndex).getClip(count).openWave(rawFile);
            this.mixer.addSource(this.owner.wavePanel.getTrack(this.trackIndex).getClip(count).getWave(), this.trackIndex);

        }

        this.owner.wavePanel.getTrack(this.trackIndex).loadFile(rawFile);
        this.progressDialog.dispose();
    }
}
