package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Implements ESC-to-cancel functionality.
 * Can be added to components using the following code:
 * <PRE>
 * component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
 *     (KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
 * component.getActionMap().put("pressed ESCAPE", escapeAction);
 * </PRE>
 * where "component" is the <CODE>JComponent</CODE> object, and
 * "escapeAction" is an object of this class.
 */
final class EscapeCancelAction2 extends AbstractAction {

    //Instance variables
    private PanEventDialog dialog;

    /**
     * Constructs an <CODE>EscapeCancelAction2</CODE> object for the given
     * dialog.
     */
    EscapeCancelAction2(PanEventDialog eventDialog) {
  super();
  dialog = eventDialog;
    }
  
    /**
     * Cancels the dialog and disposes of its window.
     * @param e the event object
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        
        //Cancel dialog, dispose window
        dialog.confirmed = false;
        dialog.dispose();
    }
}
