package unnamed;

import javax.swing.SwingUtilities;

/**
 * Reads a directory of the sample tree (and the directories below it) in the
 * background, then tells the tree that its structure changed.
 */
final class LoadTask implements Runnable {
	private SampleTreeModel model;
	private FileNode node;

	LoadTask(SampleTreeModel model, FileNode node) {
		this.model = model;
		this.node = node;
	}

	public final void run() {
		load(node);
		synchronized (model) {
			model.loadingCount--;
			if (model.loadingCount == 0)
				model.selectedNode = null;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				model.fireStructureChanged(model, node.getPathNodes(), null, null);
			}
		});
	}

	private void load(FileNode directory) {
		model.selectedNode = directory;
		Object[] children = directory.load();
		for (int i = 0; i < children.length; i++) {
			FileNode child = (FileNode) children[i];
			if (!child.isLeaf())
				load(child);
		}
	}
}
