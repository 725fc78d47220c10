package unnamed;

import javax.swing.SwingUtilities;

public final class RefreshTask implements Runnable
{
    private WaveEditorDialog dialog;
    
    public RefreshTask(WaveEditorDialog wed)
    {
        dialog = wed;
    }
    
    /**
    * waits briefly while the selected wave is rendering, then refreshes the
    * editor and repaints the playhead.
    */
    public final void run()
    {
        if ((dialog.selectedWave != null) && dialog
            .selectedWave.isRendering())
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
            }
        }
        
        SwingUtilities.invokeLater(dialog::bringEnvelopesToFront);	// the canvas is laid out on the Swing thread
        dialog.playhead.repaint();
    }
}
