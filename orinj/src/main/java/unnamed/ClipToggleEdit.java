/*
 * Undo step whose removing flag chooses between two actions: take the clip off the panel and
 * resize the envelopes, or move the clip back to a stored position and source offset and re-render
 * it.
 */
package unnamed;

/**
 * Undo step that either removes a clip from the track panel or restores the clip's earlier position.
 * 
 * @see UndoStep
 */
public final class ClipToggleEdit implements UndoStep {
	public WaveView clip;
	public boolean removing;
	public double position;
	/**
	 * Used as the wave file's source offset when not removing.
	 */
	public double level;
	private WaveTrackPanel panel;

	public ClipToggleEdit(WaveTrackPanel panel) {
		this.panel = panel;
	}

	@Override
	public final boolean save(UndoFile file) {
		return true;
	}

	@Override
	public final boolean restore(UndoFile file) {
		// remove clip
		if (removing) {
			panel.waves.remove(clip);
			panel.remove(clip);
			panel.options.removeClip(clip.getWaveFile());
			panel.volumeEnvelope.getPoints().setEndTime(panel.getMaxEnd());
			panel.panEnvelope.getPoints().setEndTime(panel.getMaxEnd());
			if (panel.pitchEnvelope.getPoints() != null) {
				panel.pitchEnvelope.getPoints().setEndTime(panel.getMaxEnd());
			}
			if (panel.filterEnvelope.getPoints() != null) {
				panel.filterEnvelope.getPoints().setEndTime(panel.getMaxEnd());
			}
			panel.bringEnvelopesToFront();
			panel.revalidate();
			panel.repaint();

			// restore clip position
		} else {
			// This branch leaves the envelope end times unchanged.
			clip.dragSegment(position, false);
			clip.getWaveFile().setSourceOffset(level);
			clip.startRendering();
			panel.revalidate();
			panel.repaint();
		}
		return true;
	}
}
