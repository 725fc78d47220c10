package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * A dialog that has a list and a border and allows for a single
 * item to be selected from the vector of items that is the list data.
 */
public final class SelectDialog extends JDialog implements ActionListener
{
    /**
     * Components of the dialog.
     */
    private JList list;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Set to true if the OK button was clicked, false otherwise.
     */
    boolean confirmed;

    /**
     * The selected indices.
     */
    private int[] selection;

    /**
     * Create a new select dialog.
     * @param parent the parent of the dialog.
     * @param list the list of items to populate the dialog with.
     * @param selection the initial selection index or indices.
     * @param multiSelect unused.
     */
    public SelectDialog(JFrame parent, Vector list, int[] selection, boolean multiSelect)
    {
        super(parent);
        SelectCancelAction cancelAction = new SelectCancelAction(this);
        setTitle("Select");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        getContentPane().setLayout(gridBag);
        GridBagLayout gridBagPanel = new GridBagLayout();
        GridBagConstraints cPanel = new GridBagConstraints();
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(gridBagPanel);
        okButton = new JButton("OK");
        okButton.setFont(Fonts.getSansSerif());
        okButton.addActionListener(this);
        cPanel.gridx = 0;
        cPanel.gridy = 0;
        cPanel.insets.right= 5;
        cPanel.anchor = GridBagConstraints.NORTH;
        cPanel.fill = GridBagConstraints.HORIZONTAL;
        gridBagPanel.setConstraints(okButton, cPanel);
        buttonPanel.add(okButton);
        cancelButton = new JButton("Cancel");
        cancelButton.setFont(Fonts.getSansSerif());
        cancelButton.addActionListener(this);
        cancelButton
            .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        cancelButton
            .getActionMap()
            .put("pressed ESCAPE", cancelAction);
        cPanel.gridy = 1;
        cPanel.insets.top = 5;
        gridBagPanel.setConstraints(cancelButton, cPanel);
        buttonPanel.add(cancelButton);
        JPanel dummyPanel = new JPanel();
        cPanel.weighty = 1.0;
        cPanel.gridy = 2;
        gridBagPanel.setConstraints(dummyPanel, cPanel);
        buttonPanel.add(dummyPanel);
        this.list = new JList();
        this.list.setToolTipText("Select an item");
        this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.list.setListData(list);
        if (list.size() <= 0)
        {
            // Nothing to select
            this.list.setEnabled(false);
        }
        else if (selection[0] >= 0 && selection[0] < list.size())
        {
            this.list.setSelectedIndex(selection[0]);
        }
        else
        {
            this.list.setSelectedIndex(0);
        }
        this.list.setBorder(BorderFactory.createLoweredBevelBorder());
        this.list.setPrototypeCellValue("Select this wave file      ");
        this.list  .setPreferredSize(new Dimension(200, 200));
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(this.list);
        c.insets.left = 5;
        c.insets.top = 5;
        c.insets.bottom = 5;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        gridBag.setConstraints(scrollPane, c);
        getContentPane().add(scrollPane);
        c.gridx = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.VERTICAL;
        gridBag.setConstraints(buttonPanel, c);
        getContentPane().add(buttonPanel);
        confirmed = false;
        this.selection = selection;
        pack();
    }

    /**
     * Check if the the OK button has been pressed, also the selection
     * list is updated only if the OK button has been pressed.
     * @return true if OK has been pressed, false if not.
     */
    public final boolean isConfirmed()
    {
        return confirmed;
    }

    /**
     * Returns the last set of selected indices selected by the user,
     * or the initial selection if the dialog was cancelled.
     * @return the set of selections.
     */
    public final int[] getSelection()
    {
        return selection;
    }

    /**
     * This method is invoked when one of the buttons is clicked.
     * @param e describes the event.
     */
    public final void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == okButton)
        {
            confirmed = true;
            selection = list.getSelectedIndices();
            dispose();
        }
        else if (e.getSource() == cancelButton)
        {
            confirmed = false;
            dispose();
        }
    }
}
