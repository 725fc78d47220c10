/*
 * Background job that runs effectWriter over the track's wave file into output, checks that output
 * holds valid data, closes both files, writes a settings file from freshly copied settings of
 * mixer track 0, and finally restarts the dialog's host. The progressDialog, output, track,
 * effectWriter and mixer fields must be set before run. Invalid output or a failed close shows an
 * error, disposes the dialog and returns before any settings file is written or the host is
 * restarted.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

final class RenderExportMeterTask implements Runnable
{
    public FrameProgressDialog progressDialog;
    
    public WaveformCacheFile output;
    
    public WaveView track;

    public EffectWriterAlt effectWriter;
    
    public TrackMixer mixer;
                
    // *************************************************
    // Constructor
     
    RenderExportMeterTask(WaveEditorDialog wed)
    {  
        // dialog is read only at the end of run, to start its host.
        dialog = wed;
    }

    // *************************************************
    // Implementation

    private WaveEditorDialog dialog;
    
    /**
    * writes the track into the output file, closes both files, writes
    * a settings file for the result and updates the host.
    */
    public final void run()
    {
        effectWriter.process(track.getWaveFile(), output, progressDialog);
        try
        {
            // An invalid result stops the task before the close calls and before any settings file
            // is written.
            if (!output.hasValidData())
            {
                JOptionPane.showMessageDialog(RampFunction.mainFrame,
                    "Error when writing to output file", "Error",
                     JOptionPane.ERROR_MESSAGE);
                progressDialog.dispose();
                return;
            }
            output.close();
            // The source wave file is closed as well as the output once writing is done.
            track.getWaveFile().close();
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(RampFunction.mainFrame,
                "Error when closing files", "Error",
                 JOptionPane.ERROR_MESSAGE);
            progressDialog.dispose();
            return;
        }
        // write a settings file for the written output
        File settingsFile = new File(output.getFileName());

        // One new effect per track 0 effect, in the same order, created by kind through
        // createEffect and then filled with copyFrom.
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
        
        TempoSettings.waveFileOps.renderWave(
            settingsFile, effects, trackGain, trackPan, trackGainEnv, trackPanEnv, false,
            settingsFile.getName(), true, false, (byte) 1);

        progressDialog.dispose();
        // The host restarts only on the success path, after the progress dialog is gone.
        dialog.host.start();
    }
}
