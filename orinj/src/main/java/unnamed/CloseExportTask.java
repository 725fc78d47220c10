/*
 * Background job that writes the selected wave into output through writeReversed, closes that
 * file, and then writes a settings file for it from freshly copied effects, gain, pan and
 * envelopes of the mixer's first track. The progressDialog, output and mixer fields must be set
 * before run; the dialog is disposed on both the close-failure path and the normal path.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

final class CloseExportTask implements Runnable
{
    public FrameProgressDialog progressDialog;
    
    public WaveFile output;
                
    public TrackMixer mixer;
    
    private WaveEditorDialog dialog;
    
    // *************************************************
    // Constructor
    
    CloseExportTask(WaveEditorDialog wed)
    {
        dialog = wed;
    }


    // *************************************************
    // Implementation

    
    /**
    * writes the selected wave into the output file, closes it and writes
    * a settings file for the result.
    */
    public final void run()
    {
        dialog.selectedWave.getWaveFile().writeReversed(output, progressDialog);
        try
        {
            output.close();
        }
        catch(IOException ioe)
        {
            // A failed close ends the task here, so no settings file is written.
            JOptionPane.showMessageDialog(RampFunction.mainFrame,
                "Error when attempting to close output files", "Error", 
                JOptionPane.ERROR_MESSAGE);
            progressDialog.dispose();
            return;
        }
        
        // write a settings file for the written output
        File settingsFile = new File(output.getFileName());

        // One new effect per track 0 effect, in the same order, created by kind and then filled
        // with copyFrom.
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

        // The flags passed here match the left-file call in CloseDualExportTask, including true as
        // the ninth argument.
        TempoSettings.waveFileOps.renderWave(settingsFile, effects, trackGain,
            trackPan, trackGainEnv, trackPanEnv, false, settingsFile.getName(),
            true, false, (byte) 1);
        progressDialog.dispose();
    }
}
