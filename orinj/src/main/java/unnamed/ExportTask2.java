package unnamed;

import java.io.File;
import java.util.Vector;

/**
* waits for a conversion to finish and then writes a settings file for its
* output.
*/
public final class ExportTask2 implements Runnable
{
    /**
    * ConversionTask object to use.
    */
    public ConversionTask conversion;
    
    public TrackMixer mixer;
    
    private WaveEditorDialog dialog;
    
    // *************************************************
    // Constructor
    public ExportTask2(WaveEditorDialog wed)
    {
        dialog = wed;
    }
    
    // *************************************************
    // Interface

    /**
    * waits while the conversion is running, then writes the settings file
    * and refreshes the editor.
    */
    public final void run()
    {
        try
        {
            while (conversion.converting)
            {
                Thread.sleep(500);
            }
        }
        catch (InterruptedException ignore)
        {
            return;
        }
        // the conversion process should have completed by now
        // if conversion.finished then the conversion was a success
        if (!conversion.finished)
        {
            return;
        }
        
        // write a settings file for the converted output
        File settingsFile = new File(conversion.target.getFileName());
        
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

        dialog.waveCanvas.revalidate();
        dialog.waveCanvas.repaint();
        dialog.waveCanvas.moveToFront(dialog.playhead);
    }
}
