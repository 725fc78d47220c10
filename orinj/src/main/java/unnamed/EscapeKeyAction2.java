package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EscapeKeyAction2 extends AbstractAction
{
/** The dialog. */
	private RenameWaveDialog dialog;
	
/** Instantiates a new escape key action2.
* @param d the d
*/
	EscapeKeyAction2(RenameWaveDialog d){
		super();
        dialog=d;
    }
	
/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
@Override
public final void actionPerformed(ActionEvent e){
        dialog.confirmed=false;
        dialog.dispose();
    }
	
}
