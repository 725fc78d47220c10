package unnamed;

import java.awt.Color;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.midi.Sequence;
import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *  GUI panel for displaying a sequence timeline with a region and a
 *  playhead.
 */
public final class SequencePanel extends JPanel {
    private JScrollPane scrollPane;
    public JLayeredPane layeredPane;
    public WaveView region;
    public ValueBar playhead;
    private Thread repaintThread;

    /**
     *  Starts thread to repaint.
     *
     *  @see RepaintTask
     */
    public final void startRepaintThread() {
	repaintThread = new Thread(new RepaintTask(this));
	repaintThread.start();
    }

    /**
     *  Builds the layered timeline pane with the playhead, its scroll pane
     *  and the side panel.
     *
     * @param mouseListener listener added to the timeline pane
     * @param sequence sequence whose length sets the timeline width
     * @see Sequence
     */
    public SequencePanel(MouseListener mouseListener, Sequence sequence) {
        playhead = new ValueBar(true);
        layeredPane = new JLayeredPane();
        layeredPane.setLayout(new TimelineLayout2(this, sequence));
        layeredPane.addMouseListener(mouseListener);
	layeredPane.add(playhead);

        scrollPane = new JScrollPane(layeredPane, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.getComponent(0).setBackground(new Color(0, 0, 0));
	JPanel compPanel = new JPanel();
	compPanel.setBorder(BorderFactory.createRaisedBevelBorder());
        setLayout(new SequenceScrollLayout(this));
	add(scrollPane);
	add(compPanel);
        region = null;
    }

    /**
     *  Clears the region (if not already cleared) and resets the
     *  playhead to 0.
     */
    public final void clearRegion() {
	if (region != null) {
	    layeredPane.remove(region);
	    region.closeFiles();
	    region = null;
	}
	playhead.setValue(0.0D);
	layeredPane.revalidate();
	layeredPane.repaint();
    }

    public final JLayeredPane getLayeredPane() {
        return layeredPane;
    }

    public final WaveView getRegion() {
        return region;
    }

    public final ValueBar getPlayhead() {
        return playhead;
    }

    /**
     *  Writes the region (if any) and the playhead state.
     *
     *  @return false if writing failed.
     */
    public final boolean saveState(ObjectOutputStream objectOut) {
        try {
	    if (region == null)
		objectOut.writeBoolean(false);
	    else {
		objectOut.writeBoolean(true);
		if (!region.writeState(objectOut, null)) return false;
	    }
	    if (!playhead.writeTo(objectOut)) return false;
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     *  Reads the region (if any) and the playhead state.
     *
     *  @param objectIn stream holding the saved state.
     *  @return false if reading failed.
     */
    public final boolean loadState(ObjectInputStream objectIn, SequencePlayer sequencePlayer, Preferences prefs, MouseListener mouseListener) {
        boolean hasRegion;
        try {
	    removeRegion(sequencePlayer);
	    if (hasRegion = objectIn.readBoolean()) {
		region = new WaveView((byte) 2);
		if (!region.readState(objectIn, null, prefs, -1.0F, -1, true, (byte) 2)) return false;
		addRegion(sequencePlayer, mouseListener);
	    }
	    if (!playhead.readFrom(objectIn)) return false;
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     *  Replaces the region with one of the wave file.
     *
     *  @return false if the file could not be opened.
     */
    public final boolean insertRegion(File file, SequencePlayer sequencePlayer, MouseListener mouseListener) {
	WaveView wave = new WaveView((byte) 2);
	if (!wave.importAudio(file, -1.0F, -1)) return false;
	removeRegion(sequencePlayer);
	region = wave;
	addRegion(sequencePlayer, mouseListener);
	restartPlayback();
	return true;
    }

    private void addRegion(SequencePlayer sequencePlayer, MouseListener mouseListener) {
	region.addMouseListener(mouseListener);
	layeredPane.add(region);
	sequencePlayer.getProcessor().addClip(region.getWaveFile());
    }

    /**
     *  Starts rendering the region, brings the playhead to the front and
     *  starts the repaint thread.
     */
    public final void restartPlayback() {
	if (region != null)
	    region.startRendering();
	layeredPane.revalidate();
	layeredPane.repaint();
	layeredPane.moveToFront(playhead);
	startRepaintThread();
    }

    public final boolean isReady() {
	if (region != null) {
	    WaveView currentRegion = region;
	}
	return true;
    }

    /**
     *   Removes the region and closes its files.
     */
    public final boolean removeRegion(SequencePlayer sequencePlayer) {
	if (region != null) {
	    layeredPane.remove(region);
	    sequencePlayer.getProcessor().removeClip(0);
	    if (!region.closeFiles()) return false;
	}
	region = null;
	layeredPane.revalidate();
	layeredPane.repaint();
        return true;
    }
}
