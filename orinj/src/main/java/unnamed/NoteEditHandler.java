/*
 * Undo step for a note edit. save and restore delegate to the TrackEvent recorded by
 * NoteEditDialog, and a successful restore asks the dialog's piano roll to redraw.
 */
package unnamed;

final class NoteEditHandler implements UndoStep {

	TrackEvent moveEdit;
	private NoteEditDialog dialog;

	NoteEditHandler(NoteEditDialog dialog) {
		this.dialog = dialog;
	}

	public final boolean save(UndoFile stream) {
		return moveEdit.save(stream);
	}

	public final boolean restore(UndoFile stream) {
		if (!moveEdit.restore(stream)) {
			return false;
		}
		dialog.editor.startRender();
		return true;
	}

}
