package unnamed;

/**
 *  Waits until the region has finished rendering, then brings the playhead
 *  to the front and repaints it.
 */
public final class RepaintTask implements Runnable {
    private SequencePanel panel;

    public RepaintTask(SequencePanel sequencePanel) {
      panel = sequencePanel;
    }

    public final void run() {
	if (panel.region != null) {
	    while (panel.region.isRendering()) {
		try {
		    Thread.sleep(100L);
		} catch (InterruptedException ie) {
		    break;
		}
	    }
	}
	panel.layeredPane.moveToFront(panel.playhead);
	panel.playhead.repaint();
    }
}
