package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/******************************************************************************
*
*   ShiftRightKeyAction Class:
*
*       This class defines the shift RIGHT key action of the WaveEditPanel: moves the
*   playhead one pixel to the right and extends the selection to it.
******************************************************************************/

final class ShiftRightKeyAction extends AbstractAction
{
    private WaveEditPanel    owner;


/******************************************************************************
*   ShiftRightKeyAction(WaveEditPanel owner)
******************************************************************************/

    ShiftRightKeyAction(WaveEditPanel owner)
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
        owner.getWaveView().nudgeSelectionEnd(true);
    }
} // end ShiftRightKeyAction class
