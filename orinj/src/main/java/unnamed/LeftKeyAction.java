package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/******************************************************************************
*
*   LeftKeyAction Class:
*
*       This class defines the LEFT key action of the WaveEditPanel: moves the
*   playhead one pixel to the left.
******************************************************************************/

final class LeftKeyAction extends AbstractAction
{
    private WaveEditPanel    owner;


/******************************************************************************
*   LeftKeyAction(WaveEditPanel owner)
******************************************************************************/

    LeftKeyAction(WaveEditPanel owner)
    {
        super();
        this.owner = owner;
    }

/******************************************************************************
*   actionPerformed(ActionEvent event)
******************************************************************************/

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        owner.getWaveView().nudgePlayhead(false);
    }
} // end LeftKeyAction class
