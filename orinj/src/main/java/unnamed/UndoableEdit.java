package unnamed;

final class UndoableEdit implements UndoStep {
    private WaveEditorDialog2 trackPanel;
    public WaveUndoState edit;

    public UndoableEdit(WaveEditorDialog2 trackPanel) {
        this.trackPanel = trackPanel;
        this.edit = new WaveUndoState();
    }

    @Override
    public final boolean save(UndoFile undoFile) {
        return this.edit.save(undoFile);
    }

    @Override
    public final boolean restore(UndoFile undoFile) {
        // A failed restore returns false before any repaint.
        if (!this.edit.restore(undoFile)) {
            return false;
        }
        for (int i = 0; i < Defaults.sessionTrackCount; ++i) {
            this.trackPanel.tracks[i].revalidate();
            this.trackPanel.tracks[i].repaint();
        }
        return true;
    }
}
