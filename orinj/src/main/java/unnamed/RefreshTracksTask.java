package unnamed;

public final class RefreshTracksTask implements Runnable {
    private WaveEditorDialog2 trackPanel;

    public RefreshTracksTask(WaveEditorDialog2 trackPanel) {
        this.trackPanel = trackPanel;
    }

    @Override
    public final void run() {
        int busy;
        // wait until no track is still loading
        while (true) {
            busy = 0;
            for (int i = 0; i < Defaults.sessionTrackCount; ++i) {
                if (!this.trackPanel.tracks[i].isBusy()) continue;
                busy = 1;
                break;
            }
            // The scan stops at the first busy track; only a full pass with no busy track leaves
            // the loop.
            if (busy == 0) break;
            try {
                Thread.sleep(100L);
            }
            catch (InterruptedException interruptedException) {
                return;
            }
        }
        for (int i = 0; i < Defaults.sessionTrackCount; ++i) {
            this.trackPanel.tracks[i].bringEnvelopesToFront();
        }
        // Done after the envelopes are raised, so the playhead ends up above them in the layer.
        this.trackPanel.waveLayer.moveToFront(this.trackPanel.playhead);
        this.trackPanel.waveLayer.revalidate();
        this.trackPanel.waveLayer.repaint();
    }
}
