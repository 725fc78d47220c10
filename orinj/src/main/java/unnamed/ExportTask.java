package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.JOptionPane;

/**
* cuts the selected time range out of a wave: writes the wave without the
* range into a new file and opens the result in the wave editor.
*/
final class ExportTask implements Runnable
{
    public FrameProgressDialog progressDialog;
    
    public WaveFile audioSource;
    
    public TrackMixer mixer;
    
    public double minTime;
    
    public double maxTime;
    
    // *************************************************
    // Constructor
    
    /**
    * @param wed the wave editor whose selection is cut.
    */
    ExportTask(WaveEditorDialog wed)
    {
        super();
    }


    // *************************************************
    // Implementation

    /**
    * writes the source wave without the range minTime..maxTime into a new
    * file, closes it and opens the result with the track's settings.
    */
    public final void run()
    {
        WaveFile output;
        try
        {
            output = new WaveFile(TempoSettings.uniqueFileName(audioSource.getFileName()), "rw", true,
                audioSource.getFormat());
        }
        catch(IOException ioe)
        {
            JOptionPane.showMessageDialog(RampFunction.mainFrame,
                "Error when attempting to open output files", "Error", 
                JOptionPane.ERROR_MESSAGE);
            progressDialog.dispose();
            return;
        }
        
        boolean written = writeWithoutSelection(output);
        if (!output.writeHeaderAndClose() || !written)
        {
            new File(output.getFileName()).delete();
            if (!progressDialog.isCancelled())
            {
                JOptionPane.showMessageDialog(RampFunction.mainFrame,
                    "Error when attempting to write output files", "Error", 
                    JOptionPane.ERROR_MESSAGE);
            }
            progressDialog.dispose();
            return;
        }
        
        // write a settings file for the written output
        File settingsFile = new File(output.getFileName());

        Vector effects = new Vector(0);
        effects.setSize(mixer.getTrack(0).effects.size());
        for (int i=0; i<effects.size(); i++)
        {
            // we need to build a list of
            // effects from the various mixer track effects
            effects.set(i, TempoSettings.createEffect(((BaseEffect)mixer.getTrack(0).effects.get(i)).getKind(), true));
            ((Effect)effects.get(i)).copyFrom((Effect)mixer.getTrack(0).effects.get(i));
        }
        float trackGain = mixer.getTrack(0).gainDb;
        float trackPan = mixer.getTrack(0).pan;
        PointList trackGainEnv = new PointList();
        trackGainEnv.copyFrom(mixer.getTrack(0).gainEnvelope);
        PointList trackPanEnv = new PointList();
        trackPanEnv.copyFrom(mixer.getTrack(0).panEnvelope);

        TempoSettings.waveFileOps.renderWave(settingsFile, effects, trackGain,
            trackPan, trackGainEnv, trackPanEnv, false, settingsFile.getName(),
            true, false, (byte) 1);
        progressDialog.dispose();
    }
    
    /**
    * copies the data before minTime and after maxTime (whole frames) into
    * output; false on a read/write error or when cancelled.
    */
    private boolean writeWithoutSelection(WaveFile output)
    {
        final int MAX_BUFFER_SIZE = 6144;
        byte buffer[] = new byte[MAX_BUFFER_SIZE];
        AudioFormat format = audioSource.getFormat();
        int frameSize = (format.getChannels() * format.getSampleSizeInBits())/8;
        long dataLength = audioSource.getDataLength();
        long cutStart = Math.min((long)(minTime * format.getSampleRate()) * frameSize, dataLength);
        long cutEnd = Math.min((long)(maxTime * format.getSampleRate()) * frameSize, dataLength);
        long total = dataLength - (cutEnd - cutStart);
        long written = 0;
        long readPosition = 0;
        int count = 0;
        
        progressDialog.setRange(0, (int)(total/MAX_BUFFER_SIZE));
        try
        {
            if (audioSource.hasValidData() == false) return false;
            while (written < total)
            {
                if (progressDialog.isCancelled()) return false;
                // skip the selection
                if (readPosition == cutStart) readPosition = cutEnd;
                long end = (readPosition < cutStart) ? cutStart : dataLength;
                int bufferSize = (int)Math.min((long)MAX_BUFFER_SIZE, end - readPosition);
                audioSource.seek(audioSource.getDataOffset() + readPosition);
                audioSource.readFully(buffer, 0, bufferSize);
                output.write(buffer, 0, bufferSize);
                readPosition += bufferSize;
                written += bufferSize;
                count++;
                progressDialog.setProgress(count);
            }
        }
        catch(IOException ioe)
        {
            return false;
        }
        output.setDataLength(written);
        return true;
    }
}
