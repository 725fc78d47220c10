/*
 * Background job that splits the selected wave's channels into two output wave files, closes both,
 * and then writes a settings file beside each from the mixer's first track. The caller must set
 * progressDialog, output, secondOutput and mixer before the task runs. Effects and envelopes are
 * rebuilt as fresh objects filled by copyFrom, so the settings reflect track 0 as it stands when
 * run reaches them. The progress dialog is disposed on both the close-failure path and the normal
 * path.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

final class CloseDualExportTask implements Runnable
{
    public FrameProgressDialog progressDialog;
    
    public WaveFile output;
    public WaveFile secondOutput;
    
    public TrackMixer mixer;
    
    private WaveEditorDialog dialog;
    
    // *************************************************
    // Constructor
    
    CloseDualExportTask(WaveEditorDialog wed)
    {
        dialog = wed;
    }


    // *************************************************
    // Implementation

    
    /**
    * writes the selected wave into the two output files, closes them and
    * writes a settings file for each.
    */
    public final void run()
    {
        // splitChannels is called on this thread with the progress dialog, so the closes below run
        // only after it returns.
        dialog.selectedWave.getWaveFile().splitChannels(output, secondOutput, progressDialog);
        try
        {
            output.close();
            secondOutput.close();
        }
        catch(IOException ioe)
        {
            // On a close failure the user is told, the dialog is disposed, and no settings file is
            // written for either output.
            JOptionPane.showMessageDialog(RampFunction.mainFrame,
                "Error when attempting to close output files", "Error", 
                JOptionPane.ERROR_MESSAGE);
            progressDialog.dispose();
            return;
        }
        
        // write a settings file for each written output
        File rightSettingsFile = new File(secondOutput.getFileName());
        // Each settings file is named after its output's file name; renderWave receives that File
        // and its bare name.
        File leftSettingsFile = new File(output.getFileName());

        // Each effect is recreated by kind through createEffect and then filled with copyFrom,
        // giving a list with the same length and order as track 0's effects; an empty effect list
        // yields an empty vector.
        Vector leftEffects = new Vector(0);
        leftEffects.setSize(mixer.getTrack(0).effects.size());
        for (int i=0; i<leftEffects.size(); i++)
        {
            // we need to build a list of
            // effects from the various mixer track effects
            leftEffects.set(i, TempoSettings.createEffect(((BaseEffect)mixer.getTrack(0).effects.get(i)).getKind(), true));
            ((Effect)leftEffects.get(i)).copyFrom((Effect)mixer.getTrack(0).effects.get(i));
        }
        float leftTrackGain = mixer.getTrack(0).gainDb;
        float leftTrackPan = mixer.getTrack(0).pan;
        PointList leftTrackGainEnv = new PointList();
        leftTrackGainEnv.copyFrom(mixer.getTrack(0).gainEnvelope);
        PointList leftTrackPanEnv = new PointList();
        leftTrackPanEnv.copyFrom(mixer.getTrack(0).panEnvelope);
        
        Vector rightEffects = new Vector(0);
        rightEffects.setSize(mixer.getTrack(0).effects.size());
        for (int i=0; i<rightEffects.size(); i++)
        {
            // we need to build a list of
            // effects from the various mixer track effects
            rightEffects.set(i, TempoSettings.createEffect(((BaseEffect)mixer.getTrack(0).effects.get(i)).getKind(), true));
            ((Effect)rightEffects.get(i)).copyFrom((Effect)mixer.getTrack(0).effects.get(i));
        }
        float rightTrackGain = mixer.getTrack(0).gainDb;
        float rightTrackPan = mixer.getTrack(0).pan;
        PointList rightTrackGainEnv = new PointList();
        rightTrackGainEnv.copyFrom(mixer.getTrack(0).gainEnvelope);
        PointList rightTrackPanEnv = new PointList();
        rightTrackPanEnv.copyFrom(mixer.getTrack(0).panEnvelope);
        
        // The right settings file is written first; the two renderWave calls differ only in their
        // inputs and in the ninth argument, false here and true for the left file.
        TempoSettings.waveFileOps.renderWave(rightSettingsFile, rightEffects,
            rightTrackGain, rightTrackPan, rightTrackGainEnv, rightTrackPanEnv,
            false, rightSettingsFile.getName(), false, false, (byte) 1);

        TempoSettings.waveFileOps.renderWave(leftSettingsFile, leftEffects,
            leftTrackGain, leftTrackPan, leftTrackGainEnv, leftTrackPanEnv,
            false, leftSettingsFile.getName(), true, false, (byte) 1);

        // Disposed last so the progress dialog stays up through both settings writes.
        progressDialog.dispose();
    }
}
