package unnamed;

import java.awt.Rectangle;
import java.util.TimerTask;

/**
 * Redraws the MIDI editor's note view once it has finished the drawing that
 * was running when the view was scrolled.
 */
final class ScrollRefreshTask extends TimerTask {
	private MidiEditorDialog owner;

	ScrollRefreshTask(MidiEditorDialog owner) {
		this.owner = owner;
	}

	public final void run() {
		if (owner.noteEditor.isBusy())
			return;
		if (owner.scrollTimer != null) {
			owner.scrollTimer.cancel();
			owner.scrollTimer = null;
		}
		Rectangle editorRect = owner.noteEditor.getVisibleRect();
		owner.scrollOrigin.x = editorRect.x;
		owner.scrollOrigin.y = editorRect.y;
		owner.noteEditor.refresh();
		if (owner.waveStrip.getRegion() != null) {
			owner.waveStrip.getRegion().startRendering();
		}
	}
}
