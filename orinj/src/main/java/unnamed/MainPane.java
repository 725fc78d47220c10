/*
 * Layered pane that holds the playhead, is sized by MixerLayout, forwards mouse events to the
 * dialog, and restarts the dialog's host on every repaint.
 */
package unnamed;

import javax.swing.JLayeredPane;

final class MainPane extends JLayeredPane
{    
    private WaveEditorDialog dialog;

    public MainPane(WaveEditorDialog wed)
    {
        super();
        
        dialog = wed;
        
        setLayout(new MixerLayout(this));           
        addMouseListener(wed);

        // Added first, so the playhead is child 0, which MixerLayout positions through getPixels.
        add(wed.playhead);
    }
    
    public final void repaint()
    {
        super.repaint();
        
        if (dialog.host != null)
        {
            dialog.host.start();
        }
    }
}
