package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;

/**
 * A dialog that indicates progress by a moving bar.
 * Owned by a JFrame.
 */
public final class FrameProgressDialog extends JDialog
    implements ActionListener, WindowListener
{
    /**
     * The GUI objects on the dialog.
     */
    private JProgressBar progressBar;
    private JLabel messageLabel;
    private JButton cancelButton;

    /**
     * Set to true if the dialog has been cancelled, false if not.
     */
    boolean cancelled;

    /**
     * The task that should be started when the dialog is shown.
     */
    private Runnable task;

    /**
     * true if the task has been started, false if not.
     */
    private boolean started;

    /**
     * Create a new progress dialog.
     * @param parent the frame that owns this new dialog.
     * @param task the task that should be started when the dialog is shown.
     */
    public FrameProgressDialog(JFrame parent, Runnable task)
    {
        super(parent);
        FrameProgressCancelAction cancelAction = new FrameProgressCancelAction(this);
        setTitle("Progress...");
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(this);
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        getContentPane().setLayout(gridBag);
        messageLabel = new JLabel("Progress...");
        messageLabel.setPreferredSize(new Dimension(380, 20));
        messageLabel.setFont(Fonts.getSansSerif());
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets.top = 5;
        c.insets.left = 5;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridBag.setConstraints(messageLabel, c);
        getContentPane().add(messageLabel);
        progressBar = new JProgressBar(0, 10);
        progressBar.setPreferredSize(new Dimension(380, 20));
        progressBar.setToolTipText("Show current progress");
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets.bottom = 5;
        gridBag.setConstraints(progressBar, c);
        getContentPane().add(progressBar);
        cancelButton = new JButton("Cancel");
        cancelButton.setFont(Fonts.getSansSerif());
        cancelButton.addActionListener(this);
        cancelButton.setToolTipText("Click to stop");
        cancelButton
            .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        cancelButton
            .getActionMap()
            .put("pressed ESCAPE", cancelAction);
        c.gridx = 1;
        c.weightx = 0.0;
        c.insets.right = 5;
        gridBag.setConstraints(cancelButton, c);
        getContentPane().add(cancelButton);
        cancelled = false;
        this.task = task;
        started = false;
        pack();
    }

    /**
     * Set the message that should be displayed in the dialog.
     * @param message the message.
     */
    public final void setMessage(String message)
    {
        messageLabel.setText(message);
    }

    /**
     * Set the current progress value.
     * @param value the current progress value.
     */
    public final void setProgress(int value)
    {
        progressBar.setValue(value);
    }

    /**
     * Set the range for the progress bar.
     * @param low the low value.
     * @param high the high value.
     */
    public final void setRange(int low, int high)
    {
        progressBar.setMinimum(0);
        progressBar.setMaximum(high);
    }

    /**
     * Check if the dialog has been cancelled.
     * @return true if the dialog has been cancelled, false if not.
     */
    public final boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * This method is invoked when the cancel button is clicked.
     * @param e describes the event.
     */
    public final void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == cancelButton)
        {
            cancelled = true;
        }
    }

    /**
     * This method is not used.
     * @param e describes the event. Ignored.
     */
    public final void windowOpened(WindowEvent e)
    {
    }

    /**
     * This method is not used.
     * @param e describes the event. Ignored.
     */
    public final void windowClosing(WindowEvent e)
    {
    }

    /**
     * This method is not used.
     * @param e describes the event. Ignored.
     */
    public final void windowClosed(WindowEvent e)
    {
    }

    /**
     * This method is not used.
     * @param e describes the event. Ignored.
     */
    public final void windowIconified(WindowEvent e)
    {
    }

    /**
     * This method is not used.
     * @param e describes the event. Ignored.
     */
    public final void windowDeiconified(WindowEvent e)
    {
    }

    /**
     * This method is not used.
     * @param e describes the event. Ignored.
     */
    public final void windowDeactivated(WindowEvent e)
    {
    }

    /**
     * This method is invoked when the user chooses the window, it
     * is used to start the processing task.
     * @param e describes the event.
     */
    public final void windowActivated(WindowEvent e)
    {
        if (started == false)
        {
            started = true;
            Thread thread = new Thread(task);
            thread.start();
        }
    }
}
