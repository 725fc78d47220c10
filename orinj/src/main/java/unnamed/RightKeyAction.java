package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/******************************************************************************
*
*   RightKeyAction Class:
*
*       This class defines the RIGHT key action of the WaveEditPanel: moves the
*   playhead one pixel to the right.
******************************************************************************/

final class RightKeyAction extends AbstractAction
{
    private WaveEditPanel    owner;


/******************************************************************************
*   RightKeyAction(WaveEditPanel owner)
******************************************************************************/

    RightKeyAction(WaveEditPanel owner)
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
        owner.getWaveView().nudgePlayhead(true);
    }
} // end RightKeyAction class
