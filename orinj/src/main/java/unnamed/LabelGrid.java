package unnamed;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A grid of JLabel objects.
 */
public final class LabelGrid extends JPanel
{
    /**
     * The number of rows and columns of labels.
     */
    private int rows, columns;

    /**
     * The array of label objects.
     */
    private JLabel labels[][];

    /**
     * Create a new grid with a number of rows and columns.
     * @param m the number of rows.
     * @param n the number of columns.
     * @param background the background colour of the grid and labels.
     * @param foreground the text colour of the labels.
     */
    public LabelGrid(int m, int n, Color background, Color foreground)
    {
        super();
        setBackground(background);
        rows = m;
        columns = n;
        labels = new JLabel[m][n];
        setLayout(new GridLayout(m, n, 2, 2));
        for (int i = 0; i < m; i++)
        {
            for (int j = 0; j < n; j++)
            {
                labels[i][j] = new JLabel("None");
                labels[i][j].setBackground(background);
                labels[i][j].setForeground(foreground);
                labels[i][j].setFont(Fonts.getArial9());
                labels[i][j].setHorizontalTextPosition(JLabel.CENTER);
                labels[i][j].setHorizontalAlignment(JLabel.CENTER);
                add(labels[i][j]);
            }
        }
    }

    /**
     * Set the text displayed in the label at the given position in the grid.
     * @param m the row number.
     * @param n the column number.
     * @param text the text to display.
     */
    public final void setCellText(int m, int n, String text)
    {
        if (m < 0 || m >= rows) return;
        if (n < 0 || n >= columns) return;
        labels[m][n].setText(text);
    }
}
