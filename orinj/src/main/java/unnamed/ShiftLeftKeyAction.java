package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/******************************************************************************
*
*   ShiftLeftKeyAction Class:
*
*       This class defines the shift LEFT key action of the WaveEditPanel: moves the
*   playhead one pixel to the left and extends the selection to it.
******************************************************************************/

final class ShiftLeftKeyAction extends AbstractAction
{
    private WaveEditPanel    owner;


/******************************************************************************
*   ShiftLeftKeyAction(WaveEditPanel owner)
******************************************************************************/

    ShiftLeftKeyAction(WaveEditPanel owner)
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
        owner.getWaveView().nudgeSelectionEnd(false);
    }
} // end ShiftLeftKeyAction class
