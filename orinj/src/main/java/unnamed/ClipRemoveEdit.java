package unnamed;

/**
 * Undo step that removes the given clips from the track panel and closes them.
 * 
 * @see UndoStep
 */
final class ClipRemoveEdit implements UndoStep {
	public Object[] clips;
	private WaveTrackPanel panel;

	public ClipRemoveEdit(WaveTrackPanel panel) {
		this.panel = panel;
		clips = null;
	}

	@Override
	public final boolean save(UndoFile file) {
		return true;
	}

	@Override
	public final boolean restore(UndoFile file) {
		// remove clips
		if (clips == null)
			return true;

		for (int i = 0; i < clips.length; i++) {
			WaveView clip = (WaveView) clips[i];
			panel.options.removeClip(clip.getWaveFile());
			panel.waves.remove(clip);
			panel.remove(clip);
			clip.closeFiles();
		}
		panel.revalidate();
		panel.repaint();

		return true;
	}
}
