package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * A dialog that provides a means to find text.
 */
public final class FindDialog extends JDialog implements ActionListener
{
    /**
     * The GUI objects on the dialog.
     */
    JTextField searchField;
    JRadioButton upButton;
    JRadioButton downButton;
    JCheckBox wholeWordBox;
    JCheckBox matchCaseBox;
    JButton findNextButton;
    JButton closeButton;

    /**
     * Create a new dialog.
     * @param frame the frame that owns the dialog.
     */
    public FindDialog(JFrame frame)
    {
        super(frame);
        FindCloseAction closeAction = new FindCloseAction(this);
        setTitle("Find");
        JPanel contentPane = new JPanel();
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        contentPane.setLayout(gridBag);
        searchField = new JTextField();
        searchField.setToolTipText("Enter the value you are looking for");
        c.gridx = 0;
        c.gridy = 0;
        c.insets.top = 5;
        c.insets.left = 5;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridBag.setConstraints(searchField, c);
        contentPane.add(searchField);
        JPanel checkPanel = new JPanel();
        checkPanel.setLayout(new BoxLayout(checkPanel, BoxLayout.Y_AXIS));
        wholeWordBox = new JCheckBox("Match whole word");
        wholeWordBox.setSelected(false);
        wholeWordBox.setFont(Fonts.getSansSerif());
        wholeWordBox.setToolTipText("Click to search for whole words only");
        checkPanel.add(wholeWordBox);
        matchCaseBox = new JCheckBox("Match case");
        matchCaseBox.setSelected(false);
        matchCaseBox.setFont(Fonts.getSansSerif());
        matchCaseBox.setToolTipText("Click to search for same upper and lower casing");
        checkPanel.add(matchCaseBox);
        JPanel radioPanel = new JPanel();
        radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));
        upButton = new JRadioButton("Up");
        upButton.setSelected(false);
        upButton.addActionListener(this);
        upButton.setFont(Fonts.getSansSerif());
        upButton.setToolTipText("Click to search up");
        radioPanel.add(upButton);
        downButton = new JRadioButton("Down");
        downButton.setSelected(true);
        downButton.addActionListener(this);
        downButton.setFont(Fonts.getSansSerif());
        downButton.setToolTipText("Click to search down");
        radioPanel.add(downButton);
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(checkPanel);
        panel.add(radioPanel);
        c.gridy = 1;
        c.insets.bottom = 5;
        gridBag.setConstraints(panel, c);
        contentPane.add(panel);
        findNextButton = new JButton("Find Next");
        findNextButton.setMnemonic('F');
        findNextButton.setFont(Fonts.getSansSerif());
        findNextButton.setToolTipText("Click to search");
        c.gridx = 1;
        c.gridy = 0;
        c.insets.bottom = 0;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.right = 5;
        gridBag.setConstraints(findNextButton, c);
        contentPane.add(findNextButton);
        closeButton = new JButton("Close");
        closeButton.setFont(Fonts.getSansSerif());
        closeButton
            .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        closeButton
            .getActionMap()
            .put("pressed ESCAPE", closeAction);
        c.gridy = 1;
        c.insets.bottom = 5;
        c.anchor = GridBagConstraints.NORTHWEST;
        gridBag.setConstraints(closeButton, c);
        contentPane.add(closeButton);
        getContentPane().add(contentPane);
        setFocusTraversalPolicy(new FindFocusPolicy(this));
        pack();
    }

    /**
     * Get a reference to the dialogs find button.
     * @return the find button.
     */
    public final JButton getFindNextButton()
    {
        return findNextButton;
    }

    /**
     * Get a reference to the dialogs close button.
     * @return the close button.
     */
    public final JButton getCloseButton()
    {
        return closeButton;
    }

    /**
     * Get the string that has been entered to search for.
     * @return the search text.
     */
    public final String getSearchText()
    {
        return searchField.getText();
    }

    /**
     * Check if the downwards radio button has been selected.
     * @return true if it has been, false if not.
     */
    public final boolean isDownSelected()
    {
        return downButton.isSelected();
    }

    /**
     * Check if the match whole word has been selected.
     * @return true if it has been, false if not.
     */
    public final boolean isWholeWord()
    {
        return wholeWordBox.isSelected();
    }

    /**
     * Check if the match case has been selected.
     * @return true if it has been, false if not.
     */
    public final boolean isMatchCase()
    {
        return matchCaseBox.isSelected();
    }

    /**
     * This method is invoked whenever a radio button is clicked.
     * @param e describes the event.
     */
    public final void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == upButton)
        {
            upButton.setSelected(true);
            downButton.setSelected(false);
        }
        else if (e.getSource() == downButton)
        {
            upButton.setSelected(false);
            downButton.setSelected(true);
        }
    }

    /**
     * Check if a sub-string is inside a larger string.
     * @param word the sub-string to look for.
     * @param text the text to search within.
     * @param caseSensitive true to be case sensitive, false if not.
     * @param wholeWords true to match entire words, false if not.
     * @return true if the sub-string is within the larger string.
     */
    public static boolean contains
        (String word, String text, boolean caseSensitive, boolean wholeWords)
    {
        if (caseSensitive == false)
        {
            word = word.toLowerCase();
            text = text.toLowerCase();
        }
        int i = text.indexOf(word);
        if (i == -1) return false;
        if (wholeWords == false) return true;
        while (i != -1)
        {
            if ((i == 0 || text.charAt(i - 1) == ' ')
                && (i + word.length() >= text.length()
                    || text.charAt(i + word.length()) == ' ')) return true;
            i = text.indexOf(word, i + 1);
        }
        return false;
    }
}
