/*
 * Builds the window for a marker's time and comment, with a time field, a multi-line comment area
 * and OK and Cancel buttons, and hands the entered values back through getters. A caller fills it
 * with setTime and setComment, makes it modal, shows it, and after setVisible returns reads
 * isConfirmed, getTime and getComment. Only the OK path validates the time field, copies both
 * inputs into the stored fields and sets the confirmed flag before disposing. Cancel disposes
 * without touching the stored values, so the getters still return what the caller set.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/******************************************************************************
*
*   MarkerDialog Class:
*
*       This class is used to define and control the window used to enter
*   Marker properties.
******************************************************************************/

public final class MarkerDialog extends JDialog implements ActionListener
{
    /**
     * The input widgets are kept as fields so that setTime, setComment and actionPerformed can
     * reach them after construction.
     */
    TimeField    timeField;
    JTextArea    commentArea;
    JButton      okButton;
    JButton      cancelButton;

    /**
     * These are the values handed back to the caller. They change only through the setters or an
     * accepted OK, so after Cancel getTime and getComment return whatever the caller passed in.
     */
    double       time;
    String       comment;
    /**
     * Starts false and only the OK path sets it true, so closing the window any other way reads as
     * not confirmed.
     */
    boolean      confirmed;


/******************************************************************************
*   MarkerDialog()
*
*       Default Constructor for this class.
******************************************************************************/

    public MarkerDialog()
    {
        // The dialog is owned by the main frame held in the static field of RampFunction.
        super(RampFunction.mainFrame);

        setTitle("Marker Properties");
        {
            JPanel panel = new JPanel();
            GridBagLayout gridBagLayout = new GridBagLayout();
            GridBagConstraints gridBagConstraints = new GridBagConstraints();

            // The outer grid has two columns. Column 0 holds the time row above the comment area,
            // and column 1 holds OK above a panel containing Cancel. Only the row holding the
            // comment area grows vertically.
            panel.setLayout(gridBagLayout);
            {
                // The label and the time field share a nested panel so they sit on one row. The
                // field's weightx of 1.0 gives it all spare width, while the label stays at its
                // preferred size on the left.
                JPanel panel_a = new JPanel();
                GridBagLayout gridBagLayout_a = new GridBagLayout();
                GridBagConstraints gridBagConstraints_a = new GridBagConstraints();

                panel_a.setLayout(gridBagLayout_a);
                {
                    JLabel label = new JLabel("Time:");

                    label.setFont(Fonts.getSansSerif());
                    gridBagConstraints_a.gridx = 0;
                    gridBagConstraints_a.gridy = 0;
                    gridBagConstraints_a.anchor = GridBagConstraints.WEST;
                    gridBagLayout_a.setConstraints(label, gridBagConstraints_a);
                    panel_a.add(label);
                }
                timeField = new TimeField();
                timeField.setToolTipText("Enter marker time");
                gridBagConstraints_a.gridx = 1;
                gridBagConstraints_a.weightx = 1.0;
                gridBagConstraints_a.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints_a.insets.left = 5;
                gridBagLayout_a.setConstraints(timeField, gridBagConstraints_a);
                panel_a.add(timeField);
                // One GridBagConstraints object is reused for every outer cell. setConstraints
                // stores a copy, so each later child overrides only the fields it reassigns and
                // inherits the rest, such as the 5-pixel left and top insets set here.
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.weighty = 0.0;
                gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints.insets.left = 5;
                gridBagConstraints.insets.top = 5;
                gridBagLayout.setConstraints(panel_a, gridBagConstraints);
                panel.add(panel_a);
            }
            // The comment cell keeps gridx 0 and the inherited insets. weighty 1.0 with BOTH fill
            // makes it take all remaining height and width, and the bottom inset of 5 pads it off
            // the window edge.
            commentArea = new JTextArea();
            commentArea.setBorder(BorderFactory.createLoweredBevelBorder());
            commentArea.setToolTipText("Enter marker comment");
            gridBagConstraints.gridy = 1;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.insets.bottom = 5;
            gridBagLayout.setConstraints(commentArea, gridBagConstraints);
            panel.add(commentArea);
            okButton = new JButton("OK");
            okButton.setFont(Fonts.getSansSerif());
            okButton.addActionListener(this);
            // OK sits at column 1, row 0. weightx 0 keeps the button column at its preferred width
            // so column 0 absorbs any horizontal growth. The bottom inset is reset to 0 because
            // the comment cell had raised it to 5.
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 0.0;
            gridBagConstraints.weighty = 0.0;
            gridBagConstraints.insets.right = 5;
            gridBagConstraints.insets.bottom = 0;
            gridBagLayout.setConstraints(okButton, gridBagConstraints);
            panel.add(okButton);
            {
                // The Cancel column is a nested grid with Cancel at row 0 and an empty filler
                // panel at row 1.
                JPanel panel_b = new JPanel();
                GridBagLayout gridBagLayout_b = new GridBagLayout();
                GridBagConstraints gridBagConstraints_b = new GridBagConstraints();

                panel_b.setLayout(gridBagLayout_b);
                cancelButton = new JButton("Cancel");
                cancelButton.setFont(Fonts.getSansSerif());
                cancelButton.addActionListener(this);
                {
                    EscapeAction escapeAction = new EscapeAction(this);
                    // The key is bound in the WHEN_IN_FOCUSED_WINDOW map, so Escape runs the
                    // EscapeAction built on this dialog wherever focus is inside the window, not
                    // only when Cancel has focus.
                    cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
                    cancelButton.getActionMap().put("pressed ESCAPE", escapeAction);
                }
                gridBagConstraints_b.gridx = 0;
                gridBagConstraints_b.gridy = 0;
                gridBagConstraints_b.fill = GridBagConstraints.HORIZONTAL;
                gridBagLayout_b.setConstraints(cancelButton, gridBagConstraints_b);
                panel_b.add(cancelButton);
                {
                    JPanel panel_c = new JPanel();
                    gridBagConstraints_b.gridy = 1;
                    // The filler takes all spare height, which keeps Cancel pinned directly under
                    // OK instead of centred in the tall cell.
                    gridBagConstraints_b.weighty = 1.0;
                    gridBagConstraints_b.fill = GridBagConstraints.BOTH;
                    gridBagLayout_b.setConstraints(panel_c, gridBagConstraints_b);
                    panel_b.add(panel_c);
                }
                // panel_b inherits gridx 1 from the OK cell and sits in row 1 beside the comment
                // area. VERTICAL fill stretches it to the comment area's height.
                gridBagConstraints.gridy = 1;
                gridBagConstraints.weighty = 1.0;
                gridBagConstraints.fill = GridBagConstraints.VERTICAL;
                gridBagConstraints.insets.bottom = 5;
                gridBagLayout.setConstraints(panel_b, gridBagConstraints);
                panel.add(panel_b);
            }
            getContentPane().add(panel);
        }
        setFocusTraversalPolicy(new MarkerFocusPolicy(this, (byte) 0));
        time = 0.0;
        confirmed = false;
        comment = new String("");
        // pack sizes the window from the preferred sizes of the grid just built. The defaults
        // above are set before any caller's setters run.
        pack();
    }


/******************************************************************************
*   isConfirmed()
*
*       Used to check if the dialog was closed via the OK (confirmed true) or
*   Cancel (confirmed false) button.
******************************************************************************/

    public final boolean isConfirmed()
    {
        return confirmed;
    }

/******************************************************************************
*   getTime()
*
*       Used to retrieve the Marker time entered via the Marker Properties
*   window.
******************************************************************************/

    public final double getTime()
    {
        return time;
    }

/******************************************************************************
*   setTime(double time)
*
*       Used to set the Marker time.  This controls how the value is displayed
*   when the Marker Properties window is displayed.
******************************************************************************/

    public final void setTime(double time)
    {
        // Both the value returned after Cancel and the value shown in the field are updated, so
        // the two start out equal.
        this.time = time;
        timeField.setValue(time);
    }

/******************************************************************************
*   getComment()
*
*       Used to retrieve the Marker Comment text as entered via the Marker
*   Properties window.
******************************************************************************/

    public final String getComment()
    {
        return comment;
    }

/******************************************************************************
*   setComment(String comment)
*
*       Used to set the Marker comment text.  This controls how the text is
*   displayed when the Marker Properties window is displayed.
******************************************************************************/

    public final void setComment(String comment)
    {
        // As with setTime, this sets both the value returned after Cancel and the text shown in
        // the area.
        this.comment = comment;
        commentArea.setText(comment);
    }

/******************************************************************************
*   ActionListener Listener Support
******************************************************************************/

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == okButton) {
            // A non-zero result from checkInput is treated as invalid. The user is told, focus
            // moves to the offending field, and the dialog stays open with nothing stored.
            if (timeField.checkInput() != 0) {
                JOptionPane.showMessageDialog(this, "Please enter a valid time", "Error", JOptionPane.ERROR_MESSAGE);
                timeField.focusInvalidField();
                return;
            }
            // The inputs are copied before dispose. The caller's modal setVisible call returns
            // once the dialog is disposed and then reads these fields.
            comment = commentArea.getText();
            time = timeField.getValue();
            confirmed = true;
            dispose();
            return;
        } else if (e.getSource() == cancelButton) {
            // Cancel only clears the flag and closes; the stored time and comment are left as the
            // caller set them.
            confirmed = false;
            dispose();
            return;
        }
    }
} // end MarkerDialog class
