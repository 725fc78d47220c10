/*
 * Animates and repaints the tree-table row of the model's selection path while the model is
 * loading. Each tick of the panel's timer compares that path with the panel's selectedPath and
 * selectedRow, advances animationFrame and fires table updates for the old and new rows. It then
 * lets the panel refresh its reload button. Once the model stops loading, the tick stops the timer
 * and clears the state. Expanding or collapsing the tree shifts row numbers, so those events
 * recompute selectedRow from the model's current path.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

final class TreeSelectionTracker implements ActionListener,
		TreeExpansionListener {

	private SamplePlayerPanel owner;

	TreeSelectionTracker(SamplePlayerPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		if (!(owner.treeModel.isLoading())) {
			owner.animationTimer.stop();
			if (owner.selectedRow != -1)
				fireRowChanged(owner.selectedRow);
			owner.selectedRow = -1;
			owner.selectedPath = null;
		} else {
			TreePath selectionPath = owner.treeModel.getSelectionPath();
			if (selectionPath == null) {
				if (owner.selectedRow != -1)
					fireRowChanged(owner.selectedRow);
				owner.selectedRow = -1;
				owner.selectedPath = null;
			} else {
				int selectedNodeRow = owner.tree.getTree()
						.getRowForPath(selectionPath);
				if (selectionPath.equals(owner.selectedPath)) {
					// Same path as on the last tick: the frame steps through 0 to 7, and if the
					// row moved, the old row is repainted too.
					owner.animationFrame = (owner.animationFrame + 1) % 8;
					if (selectedNodeRow != owner.selectedRow) {
						int oldSelectedRow = owner.selectedRow;
						owner.selectedRow = selectedNodeRow;
						fireRowChanged(oldSelectedRow);
					}
					fireRowChanged(owner.selectedRow);
				} else {
					int oldSelectedRow = owner.selectedRow;
					owner.animationFrame = 0;
					owner.selectedRow = selectedNodeRow;
					owner.selectedPath = selectionPath;
					if ((oldSelectedRow != owner.selectedRow)) {
						fireRowChanged(oldSelectedRow);
					}
					fireRowChanged(owner.selectedRow);
				}
			}
		}
		owner.updateReloadButton();
	}

	/**
	 * Repaints column 1 of one row with an update event. A row of -1 fires nothing, which also
	 * covers getRowForPath's -1 for a path hidden under a collapsed node.
	 */
	private void fireRowChanged(int row) {
		if (row != -1) {
			AbstractTableModel model = (AbstractTableModel) owner.tree
					.getModel();
			model.fireTableChanged(new TableModelEvent(model, row, row, 1));
		}
	}

	public final void treeExpanded(TreeExpansionEvent event) {
		updateSelection();
	}

	public final void treeCollapsed(TreeExpansionEvent event) {
		updateSelection();
	}

	/**
	 * If the model has no selection path, selectedRow keeps its old value.
	 */
	private void updateSelection() {
		owner.selectedPath = owner.treeModel.getSelectionPath();
		if (owner.selectedPath != null)
			owner.selectedRow = owner.tree.getTree()
					.getRowForPath(owner.selectedPath);
	}

}
