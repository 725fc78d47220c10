/*
 * Queued task that makes its panel start loading the sample tree's root children.
 */
package unnamed;

final class TreeLoader implements Runnable {
	private SamplePlayerPanel owner;

	TreeLoader(SamplePlayerPanel owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.onTreeChanged(owner.treeModel.getRoot());
	}
}
