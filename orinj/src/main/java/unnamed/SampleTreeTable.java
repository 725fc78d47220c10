package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

// Tree table of the sample browser: a table of one column whose cells are drawn by a JTree over the sample tree model
public final class SampleTreeTable extends JTable
{
    private SampleTreeModel treeModel;
    private TreeRenderer tree;

    public SampleTreeTable(SampleTreeModel treeModel)
    {
        super();
        this.treeModel = treeModel;

        // the tree draws the column, the table selects the rows
        tree = new TreeRenderer(treeModel);
        tree.setRootVisible(true);
        tree.setSelectionModel(null);
        setModel(new TreeTableModel());

        setDefaultRenderer(treeModel.getNodeType(), tree);
        setDefaultEditor(treeModel.getNodeType(), new TreeEditor());

        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));
        tree.setRowHeight(getRowHeight());
    }

    public final JTree getTree()
    {
        return tree;
    }

    public final void addTreeMouseListener(MouseListener listener)
    {
        addMouseListener(listener);
    }

    // refreshes the rows (and drops the row selection)
    public final void reload()
    {
        ((AbstractTableModel)getModel()).fireTableDataChanged();
        repaint();
    }

    // The file of the selected row, null if no row is selected
    public final File getSelectedFile()
    {
        int row = getSelectedRow();

        if (row < 0) return null;

        TreePath path = tree.getPathForRow(row);

        if (path == null) return null;

        return ((FileNode)path.getLastPathComponent()).getFile();
    }

    // The JTree that paints the row of each cell
    private final class TreeRenderer extends JTree implements TableCellRenderer
    {
        private int visibleRow;

        TreeRenderer(SampleTreeModel model)
        {
            super(model);
        }

        // the tree is always as high as the table
        public final void setBounds(int x, int y, int width, int height)
        {
            super.setBounds(x, 0, width, SampleTreeTable.this.getHeight());
        }

        // shows only the row being rendered
        public final void paint(Graphics g)
        {
            g.translate(0, -visibleRow * getRowHeight());
            super.paint(g);
        }

        public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            if (isSelected)
            {
                setBackground(table.getSelectionBackground());
            }
            else
            {
                setBackground(table.getBackground());
            }

            visibleRow = row;
            return this;
        }
    }

    // Passes the mouse presses on to the tree (expand / collapse) and never edits
    private final class TreeEditor extends AbstractCellEditor implements TableCellEditor
    {
        public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            return tree;
        }

        public final Object getCellEditorValue()
        {
            return null;
        }

        public final boolean isCellEditable(EventObject event)
        {
            if (event instanceof MouseEvent)
            {
                MouseEvent mouseEvent = (MouseEvent)event;
                int column = columnAtPoint(mouseEvent.getPoint());

                if (column >= 0)
                {
                    tree.dispatchEvent(new MouseEvent(tree, mouseEvent.getID(), mouseEvent.getWhen(), mouseEvent.getModifiersEx(),
                        mouseEvent.getX() - getCellRect(0, column, true).x, mouseEvent.getY(),
                        mouseEvent.getXOnScreen(), mouseEvent.getYOnScreen(), mouseEvent.getClickCount(),
                        mouseEvent.isPopupTrigger(), mouseEvent.getButton()));
                }
            }

            return false;
        }
    }

    // The rows of the table are the visible rows of the tree
    private final class TreeTableModel extends AbstractTableModel implements TreeExpansionListener, TreeModelListener
    {
        TreeTableModel()
        {
            tree.addTreeExpansionListener(this);
            treeModel.addTreeModelListener(this);
        }

        public final int getColumnCount()
        {
            return 1;
        }

        public final String getColumnName(int column)
        {
            return treeModel.getTitle();
        }

        public final Class getColumnClass(int column)
        {
            return treeModel.getNodeType();
        }

        public final int getRowCount()
        {
            return tree.getRowCount();
        }

        public final Object getValueAt(int row, int column)
        {
            TreePath path = tree.getPathForRow(row);

            if (path == null) return null;

            return treeModel.getNodeName(path.getLastPathComponent());
        }

        public final boolean isCellEditable(int row, int column)
        {
            return treeModel.canSelect(column);
        }

        public final void treeExpanded(TreeExpansionEvent event)
        {
            fireTableDataChanged();
        }

        public final void treeCollapsed(TreeExpansionEvent event)
        {
            fireTableDataChanged();
        }

        // the tree handles the model events after this listener: refresh the rows afterwards
        public final void treeNodesChanged(TreeModelEvent event)
        {
            laterFireTableDataChanged();
        }

        public final void treeNodesInserted(TreeModelEvent event)
        {
            laterFireTableDataChanged();
        }

        public final void treeNodesRemoved(TreeModelEvent event)
        {
            laterFireTableDataChanged();
        }

        public final void treeStructureChanged(TreeModelEvent event)
        {
            laterFireTableDataChanged();
        }

        private void laterFireTableDataChanged()
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    fireTableDataChanged();
                }
            });
        }
    }
}
