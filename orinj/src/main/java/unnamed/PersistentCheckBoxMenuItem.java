/*
 * A check-box menu item that saves its selected state to an UndoFile as a single boolean and
 * restores it from one. Each method reports an IOException by returning false instead of throwing.
 */
package unnamed;

import java.io.IOException;

import javax.swing.JCheckBoxMenuItem;

public final class PersistentCheckBoxMenuItem extends JCheckBoxMenuItem implements UndoStep {

	public PersistentCheckBoxMenuItem(String text) {
		super(text);
	}

	@Override
	public final boolean save(UndoFile undoFile) {
		try {
			undoFile.writeBoolean(isSelected());
		} catch (IOException exc) {
			return false;
		}
		return true;
	}

	@Override
	public final boolean restore(UndoFile undoFile) {
		try {
			setSelected(undoFile.readBoolean());
		} catch (IOException exc) {
			return false;
		}

		return true;

	}
}
