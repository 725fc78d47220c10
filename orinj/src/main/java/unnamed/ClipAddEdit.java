/*
 * Undo step that puts the clip held in its public field back on a wave track panel, then stretches
 * each envelope to the panel's new maximum end; save stores nothing and returns true.
 */
package unnamed;

public final class ClipAddEdit implements UndoStep {
	public WaveView clip;
	private WaveTrackPanel panel;

	public ClipAddEdit(WaveTrackPanel panel) {
		this.panel = panel;
	}

	@Override
	public final boolean save(UndoFile file) {
		return true;
	}

	@Override
	public final boolean restore(UndoFile file) {
		panel.waves.add(clip);
		panel.add(clip);
		panel.options.addClip(clip.getWaveFile());
		panel.volumeEnvelope.getPoints().setEndTime(panel.getMaxEnd());
		panel.panEnvelope.getPoints().setEndTime(panel.getMaxEnd());
		// Pitch and filter envelopes are resized only when they have points; volume and pan always
		// are.
		if (panel.pitchEnvelope.getPoints() != null) {
			panel.pitchEnvelope.getPoints().setEndTime(panel.getMaxEnd());
		}
		if (panel.filterEnvelope.getPoints() != null) {
			panel.filterEnvelope.getPoints().setEndTime(panel.getMaxEnd());
		}
		panel.bringEnvelopesToFront();
		panel.revalidate();
		panel.repaint();
		return true;
	}
}
