package unnamed;

final class NoteEditHandler implements Persistable {

	TrackEvent moveEdit;
	private NoteEditDialog dialog;

	NoteEditHandler(NoteEditDialog dialog) {
		this.dialog = dialog;
	}

	public final boolean save(DataStream stream) {
		return moveEdit.save(stream);
	}

	public final boolean restore(DataStream stream) {
		if (!moveEdit.restore(stream)) {
			return false;
		}
		dialog.editor.startRender();
		return true;
	}

}
