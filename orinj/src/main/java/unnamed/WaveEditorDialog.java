/*
 * Hosts a single-wave editor in a dialog. Its layered canvas holds one WaveView, a playhead bar
 * and four colored envelope editors, with a marker timeline and two rulers above it. Mouse
 * handlers drive selection dragging in mode 1 and envelope vertex editing in mode 3, keeping the
 * selection in canvas pixels and converting to seconds through LayoutMetrics.pixelsPerSecond.
 * Editing commands check for a wave, prepare output files, then hand a task to a modal
 * FrameProgressDialog. Loading or closing a wave rebinds track 0 of the TrackMixer to the active
 * Preferences document's volume, pan, envelopes and effects.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Acts as its own mouse and motion listener for the wave view and all four envelope editors, so
 * one set of handlers interprets every press, drag and release according to the current edit mode.
 */
public final class WaveEditorDialog extends JDialog implements FlagListener, MouseListener, MouseMotionListener {
	/**
	 * Creates and starts a new thread running a RefreshTask bound to this dialog on each call; the
	 * field only keeps a reference to the most recent thread.
	 */
	public final void startPlayback() {
		playbackThread = new Thread(new RefreshTask(this));
    	playbackThread.start();
	}
	
	/**
	 * Builds the rulers, scroll pane and envelope editors. The timeline is created by its field
	 * initializer, which Java runs before this body, so it can be configured first here.
	 */
	public WaveEditorDialog(Lifecycle lifecycle, Preferences preferences, AppHost marker) {
		timeline.setMinimumSize(new Dimension(100, 20));
    	timeline.setBorder(BorderFactory.createRaisedBevelBorder());
    	
    	// Each header strip gets a 100 by 20 pixel minimum size and a raised bevel so the
    	// StripLayout cannot collapse it to nothing.
    	bottomRuler = new TickMonitorPanel(false);
    	bottomRuler.setMinimumSize(new Dimension(100, 20));
    	bottomRuler.setBorder(BorderFactory.createRaisedBevelBorder());
    	
    	topRuler = new TimeRuler(false);
    	topRuler.setMinimumSize(new Dimension(100, 20));
    	topRuler.setBorder(BorderFactory.createRaisedBevelBorder());
    	
    	playhead = new ValueBar(false);
    	waveCanvas = new MainPane(this);
    	// Only horizontal scrolling is offered: the canvas is laid out in time along x, and the
    	// vertical bar is suppressed.
    	scrollPane = new JScrollPane(waveCanvas, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        // Sets a black background on the scroll pane's first child component, behind the waveform
        // canvas.
        scrollPane.getComponent(0).setBackground(new Color(0, 0, 0));
        // One arrow click on the horizontal bar scrolls 15 pixels.
        scrollPane.getHorizontalScrollBar().setUnitIncrement(15);
        
        // StripLayout receives this dialog, and the four components are added in the order
        // timeline, bottom ruler, top ruler, scroll pane.
        getContentPane().setLayout(new StripLayout(this));
        
        getContentPane().add(timeline);
        getContentPane().add(bottomRuler);
        getContentPane().add(topRuler);
        getContentPane().add(scrollPane);
        
        // selectionStart and selectionEnd are canvas pixels; equal values mean no selection, which
        // is the starting state.
        selectedWave = null;
        updating = false;
    	selectionStart = selectionEnd = 0;
    	editMode = new EditMode();
    	dragging = false;
    	
    	// The snap track is built from the preferences' flags; refreshOverlays later reads
    	// waveSnap, gridSnap and cursorSnap from its options.
    	snapper = new MarkerTrack(preferences.flags);
    	// Each envelope editor sends its mouse events here, which is how mode 3 edits reach the
    	// ramp points under the cursor.
    	yellowEnvelope = new PointEditor();
    	yellowEnvelope.setLineColor(Color.yellow);
    	yellowEnvelope.addMouseListener(this);
    	yellowEnvelope.addMouseMotionListener(this);
    	// Label mode decides the vertical mapping in the mouse handlers: mode 2 maps the editor
    	// height to 0..1, and any other mode maps it to -1..1 with zero at the middle.
    	yellowEnvelope.setLabelMode((byte) 0);
    	waveCanvas.add(yellowEnvelope);
    	yellowEnvelopeVisible = false;
    	
    	blueEnvelope = new PointEditor();
    	blueEnvelope.setLineColor(Color.blue);
    	blueEnvelope.addMouseListener(this);
    	blueEnvelope.addMouseMotionListener(this);
    	// Blue uses label mode 1, so like yellow it maps to the signed -1..1 range.
    	blueEnvelope.setLabelMode((byte) 1);
    	waveCanvas.add(blueEnvelope);
    	blueEnvelopeVisible = false;
    	
    	redEnvelope = new PointEditor();
    	redEnvelope.setLineColor(Color.red);
    	redEnvelope.addMouseListener(this);
    	redEnvelope.addMouseMotionListener(this);
    	// Red and green share label mode 2 and so use the unsigned 0..1 range.
    	redEnvelope.setLabelMode((byte) 2);
    	waveCanvas.add(redEnvelope);
    	redEnvelopeVisible = false;
    	
    	greenEnvelope = new PointEditor();
    	greenEnvelope.setLineColor(Color.green);
    	greenEnvelope.addMouseListener(this);
    	greenEnvelope.addMouseMotionListener(this);
    	greenEnvelope.setLabelMode((byte) 2);
    	waveCanvas.add(greenEnvelope);
    	greenEnvelopeVisible = false;
    	
    	anchorPoint = null;
    	selectedPoint = null;
    	activeEnvelope = null;
    	// The lifecycle is kept so writeSelection can call start on it after an export.
    	host = lifecycle;
	}
	
	/**
	 * Returns the editor to its empty state: drops and closes the current wave, clears selection,
	 * markers and snap points, and resets the playhead, scrolling, rulers and all four envelopes.
	 */
	public final void clearEditor() {
		// closeFiles runs after the view leaves the canvas, so nothing is still drawing from files
		// being closed.
		if(selectedWave != null) {
			waveCanvas.remove(selectedWave);
			selectedWave.closeFiles();
			selectedWave = null;
		}
		waveCanvas.revalidate();
		waveCanvas.repaint();
		
		// Resetting updating here releases the re-entry guard used by mouseDragged and
		// nudgeSelectionEnd in case it was left set.
		updating = false;
		selectionStart = selectionEnd = 0;
		editMode.reset();
		timeline.removeAllMarkers();
		dragging = false;
		
		snapper.clear();
		// The playhead value is in seconds; zero puts it back at the left edge.
		playhead.setValue(0D);
	
		// A rectangle at the origin with the viewport's size scrolls the canvas back to its
		// leftmost position.
		Rectangle rect = new Rectangle(0, 0, (int) (waveCanvas.getVisibleRect().getWidth()), (int) (waveCanvas.getVisibleRect().getHeight()));
        waveCanvas.scrollRectToVisible(rect);
		
		// Timeline and top ruler offsets go back to zero so their labels line up with the
		// scrolled-back canvas.
		timeline.setOffset(0D);
		timeline.removeAllMarkers();
		timeline.revalidate();
		timeline.repaint();
		
		topRuler.setOffset(0D);
		topRuler.revalidate();
		topRuler.repaint();
		
		bottomRuler.setPosition(0D);
		bottomRuler.revalidate();
		bottomRuler.repaint();
		
		// Each envelope is reset and its visibility flag cleared together, so the flags and the
		// editors stay in step.
		yellowEnvelope.reset();
		yellowEnvelopeVisible = false;
		blueEnvelope.reset();
		blueEnvelopeVisible = false;
		redEnvelope.reset();
		redEnvelopeVisible = false;
		greenEnvelope.reset();
		greenEnvelopeVisible = false;
		
		anchorPoint = null;
		selectedPoint = null;
		activeEnvelope = null;
	}
	
	public final JLayeredPane getWaveCanvas() { return waveCanvas; }
	public final WaveView getSelectedWave() { return selectedWave; }
	public final void setSelectedWave(WaveView wave) { selectedWave = wave; }
	public final TimeRuler getTopRuler() { return topRuler; }
	public final TickMonitorPanel getBottomRuler() { return bottomRuler; }
	public final MarkerPanel getTimeline() { return timeline; }
	public final ValueBar getPlayhead() { return playhead; }
	
	/**
	 * Start time of the current wave, or 0 when none is loaded.
	 */
	public final double getSelectedWaveStart() {
		if(selectedWave == null) return 0D;
		return selectedWave.getStartTime();
	}
	/**
	 * Returns the wave's trim start value, or 0 with no wave; callers use it as the end time for
	 * the envelope point lists and the playhead.
	 */
	public final double getSelectedWaveEnd() { 
		if(selectedWave == null) return 0D;
		return selectedWave.getTrimStart();
	}
	public final EditMode getEditMode() { return editMode; }
	/**
	 * Converts the pixel selection to seconds; for instance, 250 pixels at a pixelsPerSecond of
	 * 100 gives 2.5.
	 */
	public final double getSelectionStartSeconds() { return selectionStart / LayoutMetrics.pixelsPerSecond; }
	public final double getSelectionEndSeconds() { return selectionEnd / LayoutMetrics.pixelsPerSecond; }
	/**
	 * Derived from the wave end time, not from selectionEnd; for instance, an end of 2.5 seconds
	 * at 100 pixels per second gives 250.
	 */
	public final int getSelectionEndPixels() { return (int)(getSelectedWaveEnd() * LayoutMetrics.pixelsPerSecond); }
	public final int getSelectionStart() { return selectionStart; }
	public final int getSelectionEnd() { return selectionEnd; }
	public final boolean isYellowEnvelopeVisible() { return yellowEnvelopeVisible; }
	public final boolean isBlueEnvelopeVisible() { return blueEnvelopeVisible; }
	public final boolean isRedEnvelopeVisible() { return redEnvelopeVisible; }
	public final boolean isGreenEnvelopeVisible() { return greenEnvelopeVisible; }
	public final PointEditor getYellowEnvelope() { return yellowEnvelope; }
	public final PointEditor getBlueEnvelope() { return blueEnvelope; }
	public final PointEditor getRedEnvelope() { return redEnvelope; }
	public final PointEditor getGreenEnvelope() { return greenEnvelope; }
	/**
	 * Flag change notifications are accepted and ignored.
	 */
	@Override
	public final void onChange(boolean flag) {}
	
	/**
	 * Writes the playhead, the edit mode, the timeline and then the four visibility flags in
	 * yellow, blue, red, green order; loadState must read them in exactly this order. Returns
	 * false as soon as any piece fails, so a failed stream may hold only part of the state.
	 */
	public final boolean saveState(ObjectOutputStream out) {
		if(!playhead.writeTo(out)) return false;
		if(!editMode.save(out)) return false;
		if(!timeline.writeTo(out)) return false;
		
		try {
			out.writeBoolean(yellowEnvelopeVisible);
    		out.writeBoolean(blueEnvelopeVisible);
    		out.writeBoolean(redEnvelopeVisible);
    		out.writeBoolean(greenEnvelopeVisible);
		}
		catch(IOException ex) { return false; }
		
		return true;
	}
	
	/**
	 * Reads the state in the same order saveState wrote it, then reapplies the mode's cursors,
	 * repaints the rulers and restores envelope colors, end times and visibility. Any read failure
	 * returns false with the fields read so far already changed.
	 */
	public final boolean loadState(ObjectInputStream in) {
		if(!playhead.readFrom(in)) return false;
		if(!editMode.load(in)) return false;
		if(!timeline.readFrom(in)) return false;
		
		try {
			yellowEnvelopeVisible = in.readBoolean();
			blueEnvelopeVisible = in.readBoolean();
			redEnvelopeVisible = in.readBoolean();
			greenEnvelopeVisible = in.readBoolean();
		}
		catch(IOException ex) { return false; }
		
		// Mode values 0, 1 and 3 have setters that also fix cursors; mode 2 leaves the cursors as
		// they are.
		if(editMode.getValue() == 0) setNormalMode();
		else if(editMode.getValue() == 1) setPencilMode();
		else if(editMode.getValue() == 2) {}
		else if(editMode.getValue() == 3) setEnvelopeMode();
		
		topRuler.revalidate();
    	topRuler.repaint();
    	
    	bottomRuler.revalidate();
    	bottomRuler.repaint();
    	
    	timeline.revalidate();
    	timeline.repaint();
    	
    	// Line colors are set again after loading so each editor keeps the color its visibility
    	// flag refers to.
    	yellowEnvelope.setLineColor(Color.yellow);
    	blueEnvelope.setLineColor(Color.blue);
    	redEnvelope.setLineColor(Color.red);
    	greenEnvelope.setLineColor(Color.green);
    	
    	// Yellow and blue point lists are used without a null check, while red and green are
    	// guarded, so those two lists may be absent.
    	yellowEnvelope.getPoints().setEndTime(getSelectedWaveEnd());
    	blueEnvelope.getPoints().setEndTime(getSelectedWaveEnd());
    	if(redEnvelope.getPoints() != null) redEnvelope.getPoints().setEndTime(getSelectedWaveEnd());
    	if(greenEnvelope.getPoints() != null) greenEnvelope.getPoints().setEndTime(getSelectedWaveEnd());
    	
    	// Only flags read as true change visibility here; editors whose flag is false are not
    	// touched.
    	if(yellowEnvelopeVisible) yellowEnvelope.setVisible(true);
    	if(blueEnvelopeVisible) blueEnvelope.setVisible(true);
    	if(redEnvelopeVisible) redEnvelope.setVisible(true);
    	if(greenEnvelopeVisible) greenEnvelope.setVisible(true);
    	// Restacking afterwards keeps the envelopes above the wave and the playhead above them.
    	bringEnvelopesToFront();
    	
		return true;
	}
	
	/**
	 * In mode 1 a press on the wave view starts a selection drag at the pressed canvas pixel. In
	 * mode 3 it finds the segment boundary or segment interior under the cursor in the active
	 * envelope and sets the vertical level of the vertex there.
	 */
	@Override
	public final void mousePressed(MouseEvent event) {	
		// Any earlier selection is first handed to the wave, which also zeroes the pixel pair.
		if(editMode.getValue() == 1) {
			if(selectionStart != selectionEnd) applySelectionToWave();
            // Event x is relative to the wave view, so the view's left edge is added to get a
            // canvas pixel.
            if(selectedWave != null && event.getSource() == selectedWave) { 
                Rectangle r = selectedWave.getBounds();;
                // Start and end begin at the same pixel; mouseDragged then moves only
                // selectionEnd.
                selectionStart = selectionEnd = event.getX() + (int) r.getX();
                dragging = true;
                refreshOverlays();
            }
        }
		else if(editMode.getValue() == 3) {
			// Tracks whether any point was changed so the envelope is repainted only then.
			boolean changed = false;
			// When several envelopes are visible the later assignments win, so the active one is
			// the last visible in yellow, blue, red, green order.
			if(yellowEnvelopeVisible) activeEnvelope = yellowEnvelope;
        	if(blueEnvelopeVisible) activeEnvelope = blueEnvelope;
        	if(redEnvelopeVisible) activeEnvelope = redEnvelope;
        	if(greenEnvelopeVisible) activeEnvelope = greenEnvelope;
        	if(activeEnvelope != null) {
        		boolean found = false;
        		// Stops at the first segment whose start, end or interior matches the cursor x, so
        		// earlier segments take priority.
        		for(int i = 0; i < activeEnvelope.getPoints().size() && !found; i++) {
                    RampFunction fxp1 = (RampFunction) activeEnvelope.getPoints().get(i);
                    // Both ends are converted to pixels; for instance, a startTime of 1.5 seconds
                    // at 100 pixels per second gives x1 = 150, so presses at 148 to 152 hit that
                    // vertex.
                    int x1 = (int) (fxp1.startTime * LayoutMetrics.pixelsPerSecond);
                    RampFunction fxp2 = (RampFunction) activeEnvelope.getPoints().get(i);
                    int x2 = (int) (fxp2.endTime * LayoutMetrics.pixelsPerSecond);
                    
                    // Near a segment start, the previous segment (if any) becomes the anchor whose
                    // end meets this vertex, and this segment is the one that starts there.
                    if(event.getX() >= x1 - 2 && event.getX() <= x1 + 2) {
                    	if(i > 0) anchorPoint = (RampFunction) activeEnvelope.getPoints().get(i - 1);
                        selectedPoint = (RampFunction) activeEnvelope.getPoints().get(i);
                        found = true;
                    }
                    else if(event.getX() >= x2 - 2 && event.getX() <= x2 + 2) {
                    	// Near a segment end, this segment is the anchor and the following one, if
                    	// there is one, starts at the same vertex.
                    	anchorPoint = (RampFunction) activeEnvelope.getPoints().get(i);
                    	// On the last segment selectedPoint stays as it was, so dragging moves
                    	// only the anchor's end.
                    	if(i < activeEnvelope.getPoints().size() - 1) selectedPoint = (RampFunction) activeEnvelope.getPoints().get(i + 1);
                        found = true;
                    }
                    else if(event.getX() > x1 + 2 && event.getX() < x2 - 2) {
                    	// split the segment under the cursor into two
                    	anchorPoint = (RampFunction) activeEnvelope.getPoints().get(i);
                    	// The new segment inherits the old segment's end time and end value, so
                    	// the tail of the curve keeps its shape while the cut point becomes a new
                    	// draggable vertex.
                    	selectedPoint = new RampFunction();
                    	selectedPoint.startTime = event.getX() / LayoutMetrics.pixelsPerSecond;
                    	selectedPoint.endTime = anchorPoint.endTime;
                    	selectedPoint.endValue = anchorPoint.endValue;
                    	// The original segment now ends at the cursor time, and inserting the new
                    	// one at i + 1 keeps the list in time order.
                    	anchorPoint.endTime = event.getX() / LayoutMetrics.pixelsPerSecond;
                    	activeEnvelope.getPoints().insertElementAt(selectedPoint, i + 1);
                    	found = true;
                    }
                }
        		
        		// Cursor y is clamped to the editor height before mapping. For instance, with a
        		// height of 100 and y = 25, label mode 2 gives 0.75, and the signed mapping gives
        		// (100 - 25 - 50) * 2 / 100 = 0.5.
        		Rectangle r3 = activeEnvelope.getBounds();
            	double alevel = Math.min(Math.max(event.getY(), 0D), r3.height);
            	double y1;
            	if(activeEnvelope.getLabelMode() == 2) y1 = (r3.height - alevel) / r3.height;
            	else y1 = (r3.height - alevel - r3.height / 2D) * 2D / r3.height;
                // Both sides of the chosen vertex get the same level, so the two segments stay
                // joined at that point.
                if(anchorPoint != null) {
                	anchorPoint.endValue = y1;
                	changed = true;
                }
                if(selectedPoint != null) {
                	selectedPoint.startValue = y1;
                	changed = true;
                }
            }
        	// Repainting happens only when a vertex was found or created.
        	if(changed) {
        		activeEnvelope.revalidate();
    			activeEnvelope.repaint();
        	}
        	// Presses in other modes fall through and do nothing.
        	return;
		}
	}
	
	/**
	 * Ends a drag. In modes other than 1 and 3, and in mode 2 only for presses off the wave view,
	 * it moves the playhead to the release point, snapping it to a marker when one is close. The
	 * envelope drag state is cleared in every mode.
	 */
	@Override
	public final void mouseReleased(MouseEvent event) {
		// Clearing the snap markers first drops those built when the drag began.
		snapper.clear();
        dragging = false;

        if(editMode.getValue() != 1 && editMode.getValue() != 3) {
            // This branch is skipped in mode 2 when the event comes from a WaveView.
            if(editMode.getValue() != 2 || event.getSource().getClass() != WaveView.class) {
            	int x = event.getX();
                
                // Converts a wave-relative x to canvas pixels, matching the playhead's coordinate
                // space.
                if(event.getSource().getClass() == WaveView.class) x += ((WaveView) event.getSource()).getX();
                // The pending selection is pushed to the wave and the pixel pair is zeroed before
                // the playhead moves.
                applySelectionToWave();
                // refreshOverlays runs after the playhead moves, so a cursor-snap marker sits at
                // the new playhead position.
                playhead.setPixels(x);
                refreshOverlays();

                double snapped;
                // findMarkerAt takes a pixel and yields a time in seconds, or a negative value
                // when no marker is in range.
                if((snapped = snapper.findMarkerAt(x)) >= 0D) {
                	playhead.setValue(snapped);
                	// After a snap the selection collapses to the playhead's pixel, so a later
                	// drag starts from the snapped position.
                	selectionStart = selectionEnd = playhead.getPixels();
                }

                snapper.clear();
            }
        }
        
        // Keeps the playhead above whatever the release caused to be restacked.
        waveCanvas.moveToFront(playhead);
        // Forgetting the envelope and its vertex ends any envelope drag, so mouseDragged stops
        // moving points.
        activeEnvelope = null;
        selectedPoint = null;
        anchorPoint = null;
	}
	
	@Override
	public final void mouseEntered(MouseEvent event) {}
	@Override
	public final void mouseExited(MouseEvent event) {}
	@Override
	public final void mouseClicked(MouseEvent event) {}
	
	/**
	 * Extends a mode 1 selection while dragging over the wave, and in mode 3 moves the vertex
	 * captured by mousePressed, with times clamped so segments keep a non-negative length.
	 */
	@Override
	public final void mouseDragged(MouseEvent event) {
		// Only a drag started by mousePressed on this same wave view extends the selection.
		if(dragging && selectedWave != null && event.getSource() == selectedWave) {
            // The updating flag stops a nested drag event from redrawing while an earlier one is
            // still in progress.
            if(updating) return;
            
            updating = true;
            Rectangle r = selectedWave.getBounds();
            int x = (int) r.getX();
            // Canvas x is the event x plus the view's left edge, clamped so it never goes below
            // zero.
            x = Math.max(event.getX() + x, 0);
			double snapto;
            
            // A snap hit in seconds is turned back into pixels using BeatMarker.scale, which
            // refreshOverlays set to pixelsPerSecond; for instance, 2.0 seconds at a scale of 100
            // gives 200.
            if((snapto = snapper.findMarkerAt(x)) >= 0D) x = (int) (snapto * BeatMarker.scale);
            // The wave redraws only when the new end or the previous end falls inside its
            // horizontal span, and all three values are passed in wave-local pixels.
            if(x >= r.getX() && x <= r.getX() + r.width || selectionEnd >= r.getX() && selectionEnd <= r.getX() + r.width) {
                selectedWave.redrawSelection(selectionStart - (int) r.getX(), selectionEnd - (int) r.getX(), x - (int) r.getX());
            }

            // The new end is stored after the redraw, so the wave sees the old and new ends
            // together.
            selectionEnd = x;
            repaint();
            updating = false;
        }
        // The envelope time comes from the event x, which here is relative to the envelope editor
        // that sent the event.
        double time = event.getX() / LayoutMetrics.pixelsPerSecond;
        // The anchor's end follows the cursor, held no earlier than the anchor's start and, when a
        // next segment exists, no later than that segment's end.
        if(anchorPoint != null) {
        	Rectangle r3 = activeEnvelope.getBounds();
        	double alevel = Math.min(Math.max(event.getY(), 0D), r3.height);
        	double y = activeEnvelope.getLabelMode() == 2 ? (r3.height - alevel) / r3.height : ((r3.height - alevel) - r3.height / 2D) * 2D / r3.height;
        	anchorPoint.endValue = y;
    		// For instance, with anchor start 1.0, next end 3.0 and a cursor at 0.5 seconds, time
    		// becomes 1.0; at 3.5 it becomes 3.0.
    		time = Math.max(time, anchorPoint.startTime);
    		if(selectedPoint != null) time = Math.min(time, selectedPoint.endTime);
            anchorPoint.endTime = time;
        }
        // The following segment's start follows the same clamped time, so both segments still meet
        // at one vertex.
        if(selectedPoint != null) {
        	Rectangle r3 = activeEnvelope.getBounds();
        	double alevel = Math.min(Math.max(event.getY(), 0D), r3.height);
        	double y = activeEnvelope.getLabelMode() == 2 ? (r3.height - alevel) / r3.height : ((r3.height - alevel) - r3.height / 2D) * 2D / r3.height;
        	selectedPoint.startValue = y;
    		// This clamp also covers the case with no anchor, where only the segment's start
    		// moves.
    		time = Math.min(time, selectedPoint.endTime);
            selectedPoint.startTime = time;
        }
        // Envelope repainting depends on activeEnvelope, which only mousePressed in mode 3 sets.
        if(activeEnvelope != null) {
			activeEnvelope.revalidate();
			activeEnvelope.repaint();
		}
	}
	
	@Override
	public final void mouseMoved(MouseEvent event) {
		
	}
	
	/**
	 * Converts the canvas selection into the wave's local pixels, hands it to the wave, then
	 * clears the pixel pair. It returns at once without a wave or without an open wave file.
	 */
	public final void applySelectionToWave() {
		if(selectedWave == null) return;
        if(selectedWave.getWaveFile() == null) return;
        updating = true;
        Rectangle r = selectedWave.getBounds();
        // Subtracting the view's left edge turns canvas pixels into wave-local pixels; for
        // instance, a view at x 40 with a selection of 100 to 300 gives 60 to 260.
        selectedWave.setSelectionRange(selectionStart - (int) r.getX(), selectionEnd - (int) r.getX());
        // After the hand-off the selection belongs to the wave, so the editor's own pair goes back
        // to the empty state.
        selectionStart = selectionEnd = 0;
        updating = false;
	}
	
	/**
	 * Scales the selection pixels by 1.5 in or out, repaints everything, and then scrolls so the
	 * view is centred near the playhead plus half the selection width times half.
	 */
	public final void zoom(boolean zoomIn, int half) {
        // For instance, a selection of 100 to 300 becomes 150 to 450 when zooming in, and 66 to
        // 200 when zooming out because the cast truncates.
        if(zoomIn) {
        	selectionStart = (int) ((double) selectionStart * 1.5D);
            selectionEnd = (int) ((double) selectionEnd * 1.5D);
        }
        else {
        	selectionStart = (int) ((double) selectionStart / 1.5D);
            selectionEnd = (int) ((double) selectionEnd / 1.5D);
        }
        // With a non-empty selection the playhead jumps to the scaled start; an empty one leaves
        // it where it is.
        if(selectionStart != selectionEnd) playhead.setPixels(selectionStart);
        
        topRuler.revalidate();
        topRuler.repaint();
        timeline.revalidate();
        timeline.repaint();
        bottomRuler.revalidate();
        bottomRuler.repaint();
       
        waveCanvas.revalidate();
        waveCanvas.repaint();
        
        // The wave gets its selection in local pixels again and re-renders at the new scale.
        if(selectedWave != null) {
           double offset = selectedWave.getBounds().getX();
           selectedWave.setSelectionBounds(selectionStart - (int) offset, selectionEnd - (int) offset);
           selectedWave.startRendering();
        }
        
        // Builds a one-pixel-high strip about one viewport wide. For instance, with the playhead
        // at 1000, an empty selection and an 800 pixel viewport, it starts at x 602 and is 798
        // wide.
        Rectangle r = new Rectangle((int) ((double) playhead.getPixels() + (selectionEnd - selectionStart) * half / 2 - waveCanvas.getVisibleRect().getWidth() / 2D + 2D), (int) (waveCanvas.getVisibleRect().getY() + waveCanvas.getVisibleRect().getHeight() / 2D), (int) waveCanvas.getVisibleRect().getWidth() - 2, 1);
        waveCanvas.scrollRectToVisible(r);
        
        // A new refresh thread is started after the zoom.
        startPlayback();
        waveCanvas.moveToFront(playhead);
	}
	
	/**
	 * Converts a play position in milliseconds to seconds for the playhead, then scrolls when the
	 * playhead passes the right edge of the visible area.
	 */
	public final void updatePlayPosition(long millis) {
		playhead.setValue((double) millis / 1000D);
        int x = playhead.getPixels();
        Rectangle r2 = waveCanvas.getVisibleRect();
        
        // Scrolling happens only after the playhead leaves the view on the right, so the view
        // moves in steps rather than following each pixel.
        if(x > r2.x + r2.width) {
            Rectangle r = new Rectangle(x, r2.y, x + r2.width - 5, r2.height);
            waveCanvas.scrollRectToVisible(r);
        }
	}
	
	/**
	 * Sets the end time of every envelope list to 0; red and green are skipped when their lists
	 * are null.
	 */
	public final void resetEnvelopeValues() {
		yellowEnvelope.getPoints().setEndTime(0);
		blueEnvelope.getPoints().setEndTime(0);
        if(redEnvelope.getPoints() != null) redEnvelope.getPoints().setEndTime(0);
        if(greenEnvelope.getPoints() != null) greenEnvelope.getPoints().setEndTime(0);
	}
	
	/**
	 * Places the playhead at the wave's start (0 without a wave), scrolls to it and collapses the
	 * selection there.
	 */
	public final void moveToSelectionStart() {
		playhead.setValue(getSelectedWaveStart());
        waveCanvas.moveToFront(playhead);
        waveCanvas.scrollRectToVisible(playhead.getVisibleRect());
        // Selection start and end become the playhead pixel, so the selection is empty and
        // anchored at the playhead.
        selectionStart = selectionEnd = playhead.getPixels();
	}
	
	/**
	 * Moves the playhead to the wave end, or half a second before it when early is set, then
	 * scrolls to it and collapses the selection there.
	 */
	public final void jumpToWaveEnd(boolean early) {
		// The early position is clamped at zero, so a wave end of 0.3 seconds gives 0.
		if(early) playhead.setValue(Math.max(getSelectedWaveEnd() - 0.5D, 0D));
        else playhead.setValue(getSelectedWaveEnd());
        waveCanvas.moveToFront(playhead);
        waveCanvas.scrollRectToVisible(playhead.getVisibleRect());
        selectionStart = selectionEnd = playhead.getPixels();
	}
	
	/**
	 * Lets the user pick one of the open documents and loads it in place of the current wave. The
	 * new wave is wired to the mixer's track 0, the effects panel and the envelope editors.
	 * Returns false with no wave, on cancel, or when the import fails.
	 */
	public final boolean openWaveFromFile(TrackMixer mixer, MouseListener listener, WaveEffectsPanel effectsPanel) {
		// A wave must already be loaded; the dialog is not offered for an empty editor.
		if(selectedWave == null) {
	        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no waves", "Error", JOptionPane.ERROR_MESSAGE);
	        return false;
	    }
		else {
	        // Only the file names of non-null documents are listed, in the order they appear in
	        // Preferences.
	        Vector<String> openList = new Vector(0);
	
	        for(int i = 0; i < Preferences.openDocuments.size(); i++) {
	            if(Preferences.getDocumentAt(i) != null) {
	            	WaveSettings settings;
	            	openList.add((new File((settings = Preferences.getDocumentAt(i)).file.getPath())).getName());
	            }
	        }
	
	        // The one-element array receives the selected index back from SelectDialog.
	        int[] selection = new int[1];
			selection[0] = 0;
	        SelectDialog selectDialog;
	        (selectDialog = new SelectDialog(RampFunction.mainFrame, openList, selection, false)).setLocationRelativeTo(this);
	        // Modal, so setVisible blocks until the user closes the chooser.
	        selectDialog.setModal(true);
	        selectDialog.setVisible(true);
	
	        if(selectDialog.isConfirmed()) {
	            WaveSettings settings;
	            // The chosen document is moved to the front of the list before loading, and the
	            // import below reads the active document's file.
	            Preferences.moveToFront((settings = Preferences.getDocumentAt(selectDialog.getSelection()[0])).file);
	            // A pending selection is pushed to the old wave before its files are closed.
	            if(selectionStart != selectionEnd) applySelectionToWave();
	            selectedWave.closeFiles();
	
	            if(selectedWave != null) waveCanvas.remove(selectedWave);
	
	            // Track 0's mode is reset only when it still holds clips.
	            if(mixer.getTrack(0).clips.size() > 0) mixer.setTrackMode(0, 0);
	
	            // A fresh view replaces the old one rather than reusing it.
	            selectedWave = new WaveView((byte) 1);
	
	            // A failed import returns false after the old wave has already been removed.
	            if(!selectedWave.importAudio((settings = Preferences.getActiveDocument()).file, -1F, -1)) return false;
	
	            File file = new File(selectedWave.getWaveFile().getFileName());
	            selectedWave.setTrackName(file.getName());
	
	            // The new view gets the cursor of the current mode: a crosshair in mode 1, the
	            // default otherwise.
	            if(editMode.getValue() == 1) selectedWave.setCursor(EditMode.crosshairCursor);
	            else selectedWave.setCursor(EditMode.defaultCursor);
	
	            // The view is added to the canvas and becomes track 0's source before rendering
	            // starts.
	            waveCanvas.add(selectedWave);
	            mixer.addSource(selectedWave.getWaveFile(), 0);
	            selectedWave.startRendering();
	            waveCanvas.revalidate();
	            waveCanvas.repaint();
	            // Both this dialog and the caller's listener receive the view's mouse events.
	            selectedWave.addMouseListener(this);
	            selectedWave.addMouseListener(listener);
	            selectedWave.addMouseMotionListener(this);
	            JList list = effectsPanel.getEffectsList();
	
	            // With effects, the list shows their names and selects the first; with none it
	            // shows a single disabled None entry.
	            if((settings = Preferences.getActiveDocument()).items.size() > 0) {
	                String[] strName = new String[(settings = Preferences.getActiveDocument()).items.size()];
	
	                for(int i = 0; i < strName.length; i++) strName[i] = ((BaseEffect) (settings = Preferences.getActiveDocument()).items.get(i)).getName();
	
	                list.setListData(strName);
	                list.setEnabled(true);
	                list.setSelectedIndex(0);
	            }
	            else {
	                String[] strName = new String[1];
					strName[0] = new String("None");
	                list.setListData(strName);
	                list.setSelectedIndex(0);
	                list.setEnabled(false);
	            }
	            // Volume and pan go to both the mixer's track 0 and the effects panel, so the
	            // audio and the controls agree.
	            float value = (settings = Preferences.getActiveDocument()).volume;
	            mixer.getTrack(0).valueChanged(value);
	            effectsPanel.setVolume(value);
	            value = (settings = Preferences.getActiveDocument()).pan;
	            mixer.getTrack(0).apply(value);
	            effectsPanel.setPan(value);
	            // The volume envelope is handed to track 0 and to the yellow editor, and the pan
	            // envelope to track 0 and the blue editor.
	            PointList points = (settings = Preferences.getActiveDocument()).volumeEnvelope;
	            (mixer.getTrack(0)).gainEnvelope = points;
	            yellowEnvelope.setPoints(points);
	            points = (settings = Preferences.getActiveDocument()).panEnvelope;
	            (mixer.getTrack(0)).panEnvelope = points;
	            blueEnvelope.setPoints(points);
	            Vector<BaseEffect> effects = (settings = Preferences.getActiveDocument()).items;
	            (mixer.getTrack(0)).effects = effects;
	            // The envelope end times are set to the new wave's end.
	            yellowEnvelope.getPoints().setEndTime(getSelectedWaveEnd());
	            blueEnvelope.getPoints().setEndTime(getSelectedWaveEnd());
	            if(redEnvelope.getPoints() != null) redEnvelope.getPoints().setEndTime(getSelectedWaveEnd());
	            if(greenEnvelope.getPoints() != null) greenEnvelope.getPoints().setEndTime(getSelectedWaveEnd());
	            // The envelopes go back on top of the newly added wave view.
	            bringEnvelopesToFront();
	            startPlayback();
	            return true;
	        }
	        else return false;
	    }
	}
	
	/**
	 * Writes the left and right channels of a stereo wave to two new mono files through a task
	 * shown in a modal progress dialog. Non-stereo or missing waves are refused with a message.
	 */
	public final boolean splitStereoWave(TrackMixer mixer, MouseListener listener, JList jlist) {
		if(selectedWave == null) {
	        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no waves", "Error", JOptionPane.ERROR_MESSAGE);
	        return false;
	    }
	    else if(selectedWave.getWaveFile().getFormat().getChannels() != 2) {
	        JOptionPane.showMessageDialog(RampFunction.mainFrame, "This is not a stereo wave", "Error", JOptionPane.ERROR_MESSAGE);
	        return false;
	    }
	    else {
	        // The parameters listener and jlist are accepted but not used in this method.
	        int i;
			boolean isWav;
			String
				 path = selectedWave.getWaveFile().getFileName(),
				 path2,
				 path3
			;
			
	        // A .wav extension in any letter case is removed before suffixing. For instance,
	        // song.WAV becomes song_Left.wav and song_Right.wav, while song.mp3 would become
	        // song.mp3_Left.wav.
	        if((i = path.lastIndexOf(".")) >= 0 && (isWav = ((path3 = path.substring(i)).toLowerCase()).equals(".wav"))) path = path.substring(0, path.length() - 4);
	        path2 = path;
	        
	        // Left goes to path2 and right to path, and both names then pass through
	        // uniqueFileName.
	        path2 += "_Left.wav";
	        path += "_Right.wav";
	        path2 = TempoSettings.uniqueFileName(path2);
	        path = TempoSettings.uniqueFileName(path);
          
        	// The mono output keeps the source sample rate and bit depth.
        	AudioFormat format = selectedWave.getWaveFile().getFormat();
        	WaveFile in1 = null;
        	WaveFile in2 = null;
			boolean signed = true;
        	// 8-bit samples are written unsigned and wider samples signed, following the WAV
        	// convention.
        	if(format.getSampleSizeInBits() == 8) signed = false;
        	// One channel, and false for bigEndian, so little-endian samples as WAV stores them.
        	AudioFormat monoFormat = new AudioFormat(format.getSampleRate(), format.getSampleSizeInBits(), 1, signed, false);

        	// If either output cannot be opened the method stops with a message before any task
        	// runs.
        	try {
	        	in1 = new WaveFile(path2, "rw", true, monoFormat);
	        	in2 = new WaveFile(path, "rw", true, monoFormat);
	      	} 
        	catch(IOException ex) {
	        	JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attempting to open output files", "Error", JOptionPane.ERROR_MESSAGE);
	        	return false;
	      	}

        	// The task receives the mixer and the left and right outputs.
        	CloseDualExportTask task = new CloseDualExportTask(this);
        	task.mixer = mixer;
        	task.output = in1;
        	task.secondOutput = in2;
        	// The task and the progress dialog keep references to each other.
        	FrameProgressDialog prog = new FrameProgressDialog(RampFunction.mainFrame, task);
        	task.progressDialog = prog;
        	prog.setLocationRelativeTo(this);
        	prog.setModal(true);
        	prog.setTitle("Splitting Stereo Wave...");
        	prog.setMessage("Splitting progress:");
        	// setVisible blocks while the modal dialog is up, so true is returned only after it
        	// closes.
        	prog.setVisible(true);
            return true;
	    }
	}

  	/**
  	 * Opens a new output file in the wave's format and hands it with the mixer to a
  	 * CloseExportTask shown in a modal progress dialog. A missing wave or an unopenable output
  	 * returns false.
  	 */
  	public final boolean reverseWave(TrackMixer mixer, MouseListener listener, JList jlist) {
	    if(selectedWave == null) {
	        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no waves", "Error", JOptionPane.ERROR_MESSAGE);
	        return false;
	    }
	    else {
	        // The output name comes from the current file name passed through uniqueFileName.
	        String fname = selectedWave.getWaveFile().getFileName();
	        fname = TempoSettings.uniqueFileName(fname);
	        WaveFile out = null;
	        try { out = new WaveFile(fname, "rw", true, selectedWave.getWaveFile().getFormat()); } 
	        catch(IOException ex) {
	        	JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attempting to open output files", "Error", JOptionPane.ERROR_MESSAGE);
	        	return false;
	      	}

	      	// The task gets the mixer and output; the view and the source file are not passed to
	      	// it here.
	      	CloseExportTask task = new CloseExportTask(this);
	      	task.mixer = mixer;
	      	task.output = out;
	      	FrameProgressDialog prog = new FrameProgressDialog(RampFunction.mainFrame, task);
	      	task.progressDialog = prog;
	      	prog.setLocationRelativeTo(this);
	      	prog.setModal(true);
	      	prog.setTitle("Reversing Wave...");
	      	prog.setMessage("Reversing progress:");
	      	prog.setVisible(true);
	      	return true;
	    }
  	}

  	/**
  	 * Shows a PitchShiftDialog to configure an AudioProcessor, then prepares the input and output
  	 * files and runs a RenderExportTask in a modal progress dialog. Returns false on cancel or on
  	 * any file step that fails.
  	 */
  	public final boolean pitchShiftWave(TrackMixer mixer, MouseListener listener, JList jlist) {
	    if(selectedWave == null) {
	        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no waves", "Error", JOptionPane.ERROR_MESSAGE);
	        return false;
	    }
	    else {
	    	// The processor is configured inside the dialog and then handed to the task.
	    	AudioProcessor pb = new AudioProcessor(true);
	    	PitchShiftDialog ps;
	    	(ps = new PitchShiftDialog(pb, selectedWave.getWaveFile().getFileName())).setLocationRelativeTo(this);
	    	ps.setVisible(true);

    		// Nothing is created when the dialog is cancelled.
    		if(ps.isConfirmed()) {
    			WaveformCacheFile input;
    			AudioFormat format = (input = selectedWave.getWaveFile()).getFormat();
    			String fname;
    			WaveformCacheFile output;
    			// The output is a new, uniquely named file in the same format as the input.
    			fname = input.getFileName();
    			fname = TempoSettings.uniqueFileName(fname);

    			try { output = new WaveformCacheFile(fname, "rw", true, format); }
    			catch(IOException ex) {
    				JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening output file", "Error", JOptionPane.ERROR_MESSAGE);
    				return false;
    			}

    			// The input is opened as RIFF and positioned at its data chunk before the task
    			// reads from it.
    			if(!input.openRiff()) {
    				JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening input file", "Error", JOptionPane.ERROR_MESSAGE);
    				return false;
    			}
    			if(!input.enterChunk("data")) {
    				JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening input file", "Error", JOptionPane.ERROR_MESSAGE);
    				return false;
    			}

    			// The output header is written before any sample data.
    			if(!output.writeHeader()) {
    				JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when writing to output file", "Error", JOptionPane.ERROR_MESSAGE);
    				return false;
    			}

    			// The task receives the processor, the wave view, the mixer and the prepared
    			// output.
    			RenderExportTask task = new RenderExportTask(this);
    			task.processor = pb;
    			task.track = selectedWave;
    			task.mixer = mixer;
    			task.output = output;
    			FrameProgressDialog prog = new FrameProgressDialog(RampFunction.mainFrame, task);
    			task.progressDialog = prog;
    			prog.setLocationRelativeTo(this);
    			prog.setModal(true);
    			prog.setTitle("Pitch Shifting...");
    			prog.setMessage("Pitch shifting progress:");
    			prog.setVisible(true);
    			return true;
    		}
    		else return false;
    	}
  	}

  	/**
  	 * Follows the same steps as pitchShiftWave with a StretchDialog and an EffectWriterAlt. The
  	 * files are checked and prepared in the same order before a RenderExportMeterTask runs in a
  	 * modal progress dialog.
  	 */
  	public final boolean stretchWave(TrackMixer mixer, MouseListener listener, JList jlist) {
    	if(selectedWave == null) {
    		JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no waves", "Error", JOptionPane.ERROR_MESSAGE);
    		return false;
    	}
    	else {
    		// The writer is configured by StretchDialog and then handed to the task.
    		EffectWriterAlt ps = new EffectWriterAlt(true);
    		StretchDialog sd;
    		(sd = new StretchDialog(ps, selectedWave.getWaveFile().getFileName())).setLocationRelativeTo(this);
    		sd.setVisible(true);

    		// A cancelled dialog returns false without creating any file.
    		if(sd.isConfirmed()) {
    			WaveformCacheFile input;
    			AudioFormat format = (input = selectedWave.getWaveFile()).getFormat();
    			String fname;
    			WaveformCacheFile output;
    			fname = input.getFileName();
    			fname = TempoSettings.uniqueFileName(fname);

    			try {
    				output = new WaveformCacheFile(fname, "rw", true, format);
    			}
    			catch(IOException ex) {
    				JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening output file", "Error", JOptionPane.ERROR_MESSAGE);
    				return false;
    			}

    			// Input setup and header writing follow the same order as in pitchShiftWave.
    			if(!input.openRiff()) {
    				JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening input file", "Error", JOptionPane.ERROR_MESSAGE);
    				return false;
    			}
    			if(!input.enterChunk("data")) {
    				JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when opening input file", "Error", JOptionPane.ERROR_MESSAGE);
    				return false;
    			}

    			if(!output.writeHeader()) {
    				JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when writing to output file", "Error", JOptionPane.ERROR_MESSAGE);
    				return false;
    			}

    			// The task receives the effect writer, the wave view, the mixer and the output.
    			RenderExportMeterTask task;
    			(task = new RenderExportMeterTask(this)).effectWriter = ps;
    			task.track = selectedWave;
    			task.mixer = mixer;
    			task.output = output;
    			FrameProgressDialog prog;
    			(prog = new FrameProgressDialog(RampFunction.mainFrame, task)).setLocationRelativeTo(this);
    			task.progressDialog = prog;
    			prog.setModal(true);
    			prog.setTitle("Stretching / Shrinking Wave...");
    			prog.setMessage("Stretching / shrinking progress:");
    			prog.setVisible(true);
    			return true;
    		}
    		else return false;
    	}
  	}

  	/**
  	 * Mode 0 shows the default cursor on the wave and on all four envelope editors.
  	 */
  	public final void setNormalMode() {
	    if(selectedWave != null) {
	    	selectedWave.setCursor(EditMode.defaultCursor);
	    }

		yellowEnvelope.setCursor(EditMode.defaultCursor);
		blueEnvelope.setCursor(EditMode.defaultCursor);
		redEnvelope.setCursor(EditMode.defaultCursor);
		greenEnvelope.setCursor(EditMode.defaultCursor);
		editMode.setValue((byte) 0);
	}

  	/**
  	 * Mode 1, the mode mousePressed uses for selection dragging, shows a crosshair everywhere.
  	 */
  	public final void setPencilMode() {
	    if(selectedWave != null) {
	    	selectedWave.setCursor(EditMode.crosshairCursor);
	    }

		yellowEnvelope.setCursor(EditMode.crosshairCursor);
		blueEnvelope.setCursor(EditMode.crosshairCursor);
		redEnvelope.setCursor(EditMode.crosshairCursor);
		greenEnvelope.setCursor(EditMode.crosshairCursor);
		editMode.setValue((byte) 1);
	}

  	/**
  	 * Mode 3 enables envelope editing, giving the envelopes a text cursor and putting the wave's
  	 * own edit mode back to 0.
  	 */
  	public final void setEnvelopeMode() {
	    if(selectedWave != null) {
	    	selectedWave.setCursor(EditMode.defaultCursor);
	    	// Only the wave's own edit mode is reset here; the other mode setters leave it alone.
	    	selectedWave.setEditMode((byte) 0);
	    }

		yellowEnvelope.setCursor(EditMode.textCursor);
		blueEnvelope.setCursor(EditMode.textCursor);
		redEnvelope.setCursor(EditMode.textCursor);
		greenEnvelope.setCursor(EditMode.textCursor);
		editMode.setValue((byte) 3);
	}

  	/**
  	 * Closes the current wave and drops its document. If any documents remain, it loads the active
  	 * one in the same way as openWaveFromFile; otherwise the editor is left empty. Returns false
  	 * only when loading the next wave fails.
  	 */
  	public final boolean closeWave(TrackMixer mixer, MixerDialog2 effectsWindow) {
    	// With no wave loaded the closing part is skipped and the next-document logic still runs.
    	if(selectedWave != null) {
    		waveCanvas.remove(selectedWave);
    		// The document is removed from Preferences by the wave's file path.
    		Preferences.removeDocument(new File(selectedWave.getWaveFile().getFileName()));

    		// The clip on track 0 is closed and the track mode reset only when the track holds
    		// clips; close errors are ignored.
    		if(mixer.getTrack(0).clips.size() > 0) {
    			try { mixer.getTrack(0).getClip(0).close(); }
    			catch(IOException ex) {}
    			mixer.setTrackMode(0, 0);
    		}

    		// The view's files are closed after the clip is released.
    		selectedWave.closeFiles();
    	}

    	// Remaining documents decide whether a new wave is loaded.
    	if(Preferences.openDocuments.size() > 0) {
    		selectedWave = new WaveView((byte) 1);
    		WaveSettings settings;
    		// A failed import shows a message and returns false, leaving selectedWave as a view
    		// without loaded audio.
    		if(!selectedWave.importAudio((settings = Preferences.getActiveDocument()).file, -1F, -1)) {
    			JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attempting to open next wave", "Error", JOptionPane.ERROR_MESSAGE);
    			return false;
    		}
    		File file = new File(selectedWave.getWaveFile().getFileName());
    		selectedWave.setTrackName(file.getName());

    		if(editMode.getValue() == 1) selectedWave.setCursor(EditMode.crosshairCursor);
    		else selectedWave.setCursor(EditMode.defaultCursor);

    		waveCanvas.add(selectedWave);
    		mixer.addSource(selectedWave.getWaveFile(), 0);
    		selectedWave.startRendering();
    		// Effects, volume and pan go to both track 0 and the effects window's controls.
    		effectsWindow.getControls().setEffects((settings = Preferences.getActiveDocument()).items);
    		float value = (settings = Preferences.getActiveDocument()).volume;
    		mixer.getTrack(0).valueChanged(value);
    		effectsWindow.getControls().setVolume(value);
    		value = (settings = Preferences.getActiveDocument()).pan;
    		mixer.getTrack(0).apply(value);
    		effectsWindow.getControls().setPan(value);
    		PointList points = (settings = Preferences.getActiveDocument()).volumeEnvelope;
    		(mixer.getTrack(0)).gainEnvelope = points;
    		yellowEnvelope.setPoints(points);
    		points = (settings = Preferences.getActiveDocument()).panEnvelope;
    		(mixer.getTrack(0)).panEnvelope = points;
    		blueEnvelope.setPoints(points);
    		Vector<BaseEffect> effects = (settings = Preferences.getActiveDocument()).items;
    		(mixer.getTrack(0)).effects = effects;
    	}
    	else {
    		// With no documents left, the effects window's list is cleared.
    		selectedWave = null;
    		effectsWindow.getControls().setEffects((Vector) null);
    	}

    	// With no wave, getSelectedWaveEnd returns 0, so the envelope end times go to zero.
    	yellowEnvelope.getPoints().setEndTime(getSelectedWaveEnd());
    	blueEnvelope.getPoints().setEndTime(getSelectedWaveEnd());
    	if(redEnvelope.getPoints() != null) redEnvelope.getPoints().setEndTime(getSelectedWaveEnd());
    	if(greenEnvelope.getPoints() != null) greenEnvelope.getPoints().setEndTime(getSelectedWaveEnd());
    	bringEnvelopesToFront();
    	waveCanvas.revalidate();
    	waveCanvas.repaint();
    	// A refresh thread starts whether or not a wave was loaded.
    	startPlayback();
    	return true;
  	}

  	/**
  	 * Shows a format dialog for the current wave and, if confirmed, runs the chosen conversion
  	 * with an ExportTask2 on a background thread. Returns true as soon as the thread is started.
  	 */
  	public final boolean showWaveOptionsAndRun(TrackMixer mixer) {
	    if(selectedWave == null) {
	        JOptionPane.showMessageDialog(this, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
	        return false;
	    }
	    else {
	    	WaveFormatDialog fd;
	    	(fd = new WaveFormatDialog(selectedWave.getWaveFile())).setLocationRelativeTo(this);
	    	fd.setModal(true);
	    	fd.setVisible(true);

	    	if(fd.isConfirmed()) {
	    		ConversionTask conversion = fd.getConverter();

	    		// The task's fields are set before thread.start, so the new thread sees them when
	    		// it runs.
	    		ExportTask2 task;
	    		Thread thread = new Thread(task = new ExportTask2(this));
	    		task.conversion = conversion;
	    		task.mixer = mixer;
	    		// Unlike the other commands this does not block in a modal progress dialog.
	    		thread.start();
	    		return true;
	    	}
	    	else return false;
	    }
  	}

  	/**
  	 * Asks the wave to save its file and, when it does, swaps track 0 over to the saved file and
  	 * points the active document at it. If the document was looping, the old file and its matching
  	 * .kdr file are deleted.
  	 */
  	public final boolean replaceWave(TrackMixer mixer, Preferences preferences) {
    	if(selectedWave == null) return false;
    	WaveSettings settings;
    	// The old file and looping flag are read before anything changes, because both are
    	// overwritten below.
    	File oldFile = (settings = Preferences.getActiveDocument()).file;
    	boolean looping = (settings = Preferences.getActiveDocument()).looping;
    	WaveformCacheFile clip;
    	int result;

    	// A result of zero or less ends the method, returning true without touching the mixer or
    	// the document.
    	if((result = selectedWave.promptSaveFile(preferences)) <= 0) return true;
    	// The old clip on track 0 is detached and closed before the saved file is added; close
    	// errors are ignored.
    	if(mixer.getTrack(0).clips.size() > 0) {
    		clip = mixer.getTrack(0).getClip(0);
    		mixer.setTrackMode(0, 0);
    		try { clip.close(); }
    		catch(IOException ex) {}
    	}

    	// The view's wave file, now the saved one, becomes track 0's source and the document's
    	// file.
    	mixer.addSource(selectedWave.getWaveFile(), 0);
    	(settings = Preferences.getActiveDocument()).file = new File(selectedWave.getWaveFile().getFileName());
    	(settings = Preferences.getActiveDocument()).looping = false;

    	// Only a looping document had the old file and .kdr companion removed.
    	if(looping) {
    		String path;
    		// Only a lower-case .wav suffix is stripped; for instance, /a/loop.wav gives
    		// /a/loop.kdr.
    		if((path = oldFile.getPath()).endsWith(".wav")) path = path.substring(0, path.length() - 4);

    		path += ".kdr";
    		File kdrFile = new File(path);
    		// The old audio file is deleted, and the .kdr file too when it exists.
    		oldFile.delete();
    		if(kdrFile.exists()) kdrFile.delete();
    	}

    	startPlayback();
    	return true;
  	}

  	/**
  	 * Rebuilds the snap markers from the enabled snap options: the wave's play start and end, a
  	 * repeating grid from the ruler, and the playhead position.
  	 */
  	private void refreshOverlays() {
    	// Old markers are cleared first so repeated calls do not pile up duplicates.
    	snapper.clear();
    	// Wave snap adds one marker at the play start and one at the play end.
    	if(snapper.options.waveSnap && selectedWave != null) {
    		BeatMarker marker;
    		(marker = new BeatMarker()).setPosition(selectedWave.getPlayStart());
    		snapper.add(marker);
    		(marker = new BeatMarker()).setPosition(selectedWave.getPlayEnd());
    		snapper.add(marker);
    	}
    	// The grid marker is added only when both ruler values are positive; it starts at the
    	// measure width and repeats every measure length.
    	if(snapper.options.gridSnap && bottomRuler.getMeasureWidth() > 0D && bottomRuler.getMeasureLength() > 0D) {
    		BeatMarker marker;
    		(marker = new BeatMarker()).setPosition(bottomRuler.getMeasureWidth());
    		marker.setRepeating(true);
    		marker.setInterval(bottomRuler.getMeasureLength());
    		snapper.add(marker);
    	}
    	// Cursor snap adds a marker at the playhead's time in seconds.
    	if(snapper.options.cursorSnap) {
    		BeatMarker marker;
    		(marker = new BeatMarker()).setPosition(playhead.getValue());
    		snapper.add(marker);
    	}
    	// The shared scale is set to the current pixels per second, so snapped times convert to
    	// the same pixels the canvas uses.
    	BeatMarker.scale = LayoutMetrics.pixelsPerSecond;
  	}

  	/**
  	 * Edits the bottom ruler's tempo and time signature in a modal dialog. When accepted, it
  	 * copies the new settings into the ruler and repaints; cancelling returns false.
  	 */
  	public final boolean editTempoSignature() {
	    TimeSignatureDialog2 ts;
	    (ts = new TimeSignatureDialog2(false, bottomRuler.getSettings(), false, true)).setModal(true);
	    ts.setLocationRelativeTo(this);
	    ts.setVisible(true);
	    
	    if(ts.isAccepted()) {
	    	// An undo step is recorded only when the new settings differ from the current ones,
	    	// and before they are copied over.
	    	if(!bottomRuler.getSettings().sameAs(ts.getSettings())) {
	    		Object[] o;
	    		(o = new Object[1])[0] = bottomRuler;
	    		RampFunction.undoManager.push(o, "Undo Tempo / Time Signature");
	    	}

	    	// The edited settings are copied into the ruler's existing settings object rather than
	    	// replacing it.
	    	bottomRuler.getSettings().copyFrom(ts.getSettings());
	    	bottomRuler.revalidate();
	    	bottomRuler.repaint();
	    	return true;
	    }
	    else return false;
  	}

  	/**
  	 * Exports the selected time range of the current wave through an ExportTask in a modal
  	 * progress dialog, then calls start on the host. An empty selection or missing wave is refused
  	 * with a message.
  	 */
  	public final boolean writeSelection(TrackMixer mixer) {
    	ExportTask ex;
    	FrameProgressDialog prog;
		// Ordering the two ends lets a right-to-left drag work too; for instance, a start of 300
		// and an end of 100 give 100 to 300.
		int x2 = Math.min(selectionStart, selectionEnd);
    	int x3 = Math.max(selectionStart, selectionEnd);
    	// The empty-selection check comes before the wave check, so that message wins when both
    	// apply.
    	if(selectionStart == selectionEnd) {
    		JOptionPane.showMessageDialog(RampFunction.mainFrame, "There is no selection", "Error", JOptionPane.ERROR_MESSAGE);
    		return false;
    	}
    	if(selectedWave == null) {
    		JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
    		return false;
    	}

    	// At 100 pixels per second, 100 to 300 pixels becomes 1.0 to 3.0 seconds.
    	double minTime = x2 / LayoutMetrics.pixelsPerSecond;
    	double maxTime = x3 / LayoutMetrics.pixelsPerSecond;
    	(ex = new ExportTask(this)).audioSource = selectedWave.getWaveFile();
    	ex.mixer = mixer;
    	ex.maxTime = maxTime;
    	ex.minTime = minTime;
    	(prog = new FrameProgressDialog(RampFunction.mainFrame, ex)).setLocationRelativeTo(this);
    	ex.progressDialog = prog;
    	prog.setModal(true);
    	prog.setTitle("Writing Wave...");
    	prog.setMessage("Writing progress:");
    	prog.setVisible(true);
    	// The host is started only after the modal dialog has closed.
    	host.start();
    	return true;
  	}

  	/**
  	 * Opens a modal FrequencyContentDialog for the current wave's file. Returns false in both
  	 * branches.
  	 */
  	public final boolean showWaveStats() {
	    if(selectedWave == null) {
	        JOptionPane.showMessageDialog(this, "There are no open waves", "Error", JOptionPane.ERROR_MESSAGE);
	        return false;
	    }
	    else {
	    	FrequencyContentDialog info;
	    	(info = new FrequencyContentDialog(selectedWave.getWaveFile())).setLocationRelativeTo(this);
	    	info.setModal(true);
	    	info.setVisible(true);
    		// The result is false even after the dialog was shown.
    		return false;
	    }
  	}

  	/**
  	 * Moves the playhead one pixel left or right, clamped at zero seconds, and collapses the
  	 * selection onto it.
  	 */
  	public final void nudgePlayhead(boolean right) {
    	double x;
    	// One pixel is worked in pixel space and converted back; for instance, 2.0 seconds at 100
    	// pixels per second becomes 201 pixels and then 2.01 seconds.
    	if(right) x = playhead.getValue() * LayoutMetrics.pixelsPerSecond + 1D;
    	else x = playhead.getValue() * LayoutMetrics.pixelsPerSecond - 1D;
    	// The clamp keeps a nudge left from time zero at zero.
    	playhead.setValue(Math.max(x / LayoutMetrics.pixelsPerSecond, 0D));
    	playhead.revalidate();
    	playhead.repaint();
    	// The selection becomes empty at the new playhead pixel.
    	selectionStart = selectionEnd = playhead.getPixels();
  	}

  	/**
  	 * Nudges the playhead one pixel as nudgePlayhead does, then extends the selection end to that
  	 * pixel and asks the wave to redraw the change.
  	 */
  	public final void nudgeSelectionEnd(boolean right) {
    	double x;
    	if(right) x = playhead.getValue() * LayoutMetrics.pixelsPerSecond + 1D;
    	else x = playhead.getValue() * LayoutMetrics.pixelsPerSecond - 1D;  
    	playhead.setValue(Math.max(x / LayoutMetrics.pixelsPerSecond, 0D));
    	playhead.revalidate();
    	playhead.repaint();

    	// The playhead has already moved; the updating guard skips only the selection update.
    	if(updating) return;
    	updating = true;

    	if(selectedWave != null) {
    		double offset = selectedWave.getBounds().getX();
    		// The old start and end and the new pixel are all passed to the wave in wave-local
    		// pixels.
    		selectedWave.redrawSelection(selectionStart - (int) offset, selectionEnd - (int) offset, (int) (x - offset));
    	}

    	// The new end is the unclamped pixel value, truncated to an int.
    	selectionEnd = (int) x;
    	updating = false;
  	}

  	/**
  	 * Runs effects first through last from the given list over the current wave into a new
  	 * uniquely named output file. The work is done by an EffectTask2 shown in a modal progress
  	 * dialog, and the method returns false only when the output file cannot be opened.
  	 */
  	public final boolean processEffect(Vector<BaseEffect> effects, int first, int last, TrackMixer mixer, ActionListener listener, Lifecycle lifecycle, Preferences preferences, MainMenuBar3 toolbar) {
    	WaveformCacheFile input = selectedWave.getWaveFile();
    	String fname = input.getFileName();
    	fname = TempoSettings.uniqueFileName(fname);
    	WaveformCacheFile output;

    	// The output is opened without a format and given the input's format just below.
    	try { output = new WaveformCacheFile(fname, "rw", true); }
    	catch(IOException ex) {
    		JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attemting to open output wave file", "Error", JOptionPane.ERROR_MESSAGE);
    		return false;
    	}

    	output.setFormat(input.getFormat());
    	// The task gets everything it needs to process the audio and update the application
    	// afterwards: mixer, files, listener, lifecycle, preferences and toolbar.
    	EffectTask2 task;
    	(task = new EffectTask2(this)).effects = effects;
    	task.first = first;
    	task.last = last;
    	task.mixer = mixer;
    	task.output = output;
    	task.input = input;
    	task.listener = listener;
    	task.host = lifecycle;
    	task.preferences = preferences;
    	task.toolbar = toolbar;

    	FrameProgressDialog prog;
    	(prog = new FrameProgressDialog(RampFunction.mainFrame, task)).setLocationRelativeTo(this);
    	task.progressDialog = prog;
    	prog.setModal(true);
    	prog.setTitle("Processing Effect...");
    	prog.setMessage("Processing progress:");
    	prog.setVisible(true);
    	return true;
  	}

  	/**
  	 * Raises the envelopes in yellow, blue, red, green order, so green ends up above the others,
  	 * and raises the playhead last so it stays on top of all of them.
  	 */
  	public final void bringEnvelopesToFront() {
    	waveCanvas.moveToFront(yellowEnvelope);
    	waveCanvas.moveToFront(blueEnvelope);
    	waveCanvas.moveToFront(redEnvelope);
    	waveCanvas.moveToFront(greenEnvelope);
    	waveCanvas.moveToFront(playhead);
  	}

  	/**
  	 * Flips the yellow flag and the editor's visibility together, then restacks and repaints; the
  	 * other toggles below work the same way.
  	 */
  	public final void toggleYellowEnvelope() {
    	yellowEnvelopeVisible = !yellowEnvelopeVisible;
    	yellowEnvelope.setVisible(yellowEnvelopeVisible);
    	bringEnvelopesToFront();
    	waveCanvas.revalidate();
    	waveCanvas.repaint();
  	}

  	public final void toggleBlueEnvelope() {
    	blueEnvelopeVisible = !blueEnvelopeVisible;
    	blueEnvelope.setVisible(blueEnvelopeVisible);
    	bringEnvelopesToFront();
    	waveCanvas.revalidate();
    	waveCanvas.repaint();
  	}

  	public final void toggleRedEnvelope() {
    	redEnvelopeVisible = !redEnvelopeVisible;
    	redEnvelope.setVisible(redEnvelopeVisible);
    	bringEnvelopesToFront();
    	waveCanvas.revalidate();
    	waveCanvas.repaint();
  	}

  	public final void toggleGreenEnvelope() {
    	greenEnvelopeVisible = !greenEnvelopeVisible;
    	greenEnvelope.setVisible(greenEnvelopeVisible);
    	bringEnvelopesToFront();
    	waveCanvas.revalidate();
    	waveCanvas.repaint();
  	}

  	/**
  	 * Deletes the vertices whose start time falls strictly inside the selection in the active
  	 * envelope, which is the last visible one in yellow, blue, red, green order. Each removed
  	 * segment is merged into the one before it. Returns whether anything was removed.
  	 */
  	public final boolean deleteSelectedEnvelopePoints() {
    	// An empty selection deletes nothing.
    	if(selectionStart == selectionEnd) return false;
    	double x1 = Math.min(selectionStart, selectionEnd) / LayoutMetrics.pixelsPerSecond;
    	double x2 = Math.max(selectionStart, selectionEnd) / LayoutMetrics.pixelsPerSecond;
    	PointEditor envelope = null;
    	if(yellowEnvelopeVisible) envelope = yellowEnvelope;
    	if(blueEnvelopeVisible) envelope = blueEnvelope;
    	if(redEnvelopeVisible) envelope = redEnvelope;
    	if(greenEnvelopeVisible) envelope = greenEnvelope;
    	if(envelope == null) return false;
    	Object[] o;
    	(o = new Object[1])[0] = envelope;
    	// An undo step is recorded before the points are changed, even if nothing ends up removed.
    	RampFunction.undoManager.push(o, "Undo Delete Envelope Points");
    	boolean removed = false;

    	// The loop walks backwards and stops before index 0, so removing an entry never shifts
    	// entries still to be checked and the first segment is never removed.
    	for(int i = envelope.getPoints().size() - 1; i > 0; i--) {
    		RampFunction point = (RampFunction) envelope.getPoints().get(i);

    		if(point.startTime > x1 && point.startTime < x2) { //delete point
    			point = (RampFunction) envelope.getPoints().get(i);
    			RampFunction previous = (RampFunction) envelope.getPoints().get(i - 1);
    			// The previous segment takes over the removed segment's end. For instance, with
    			// segments 0-1, 1-2 and 2-3 seconds and a selection of 0.5 to 1.5, the segment
    			// starting at 1 is removed and the first becomes 0-2.
    			previous.endTime = point.endTime;
    			previous.endValue = point.endValue;
    			envelope.getPoints().remove(point);
    			removed = true;
    		}
    	}

    	if(removed) {
    		bringEnvelopesToFront();
    		waveCanvas.revalidate();
    		waveCanvas.repaint();
    	}
    	if(removed) waveCanvas.moveToFront(playhead);
    	return removed;
  	}

  	/**
  	 * Opens a modal WaveProperties dialog for the current wave, or shows an error when there is
  	 * none.
  	 */
  	public final void editSelectedMarkerOrEnvelope(TrackMixer mixer) {
	    if(selectedWave == null) {
	        JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no waves", "Error", JOptionPane.ERROR_MESSAGE);
	        return;
	    }
	    
	    mixer.getTrack(0);
	    WaveProperties wp;
	    (wp = new WaveProperties(selectedWave, null)).setLocationRelativeTo(this);
	    wp.setModal(true);
	    wp.setVisible(true);
  	}

  	/**
  	 * Opens a modal RenameWaveDialog for the current wave and track 0 with the file name locked.
  	 * Returns false in every case.
  	 */
  	public final boolean openEffectDialog(Preferences preferences, TrackMixer mixer) {
    	if(selectedWave == null) {
    		JOptionPane.showMessageDialog(RampFunction.mainFrame, "There are no waves", "Error", JOptionPane.ERROR_MESSAGE);
    		return false;
    	}

    	RenameWaveDialog rn;
    	(rn = new RenameWaveDialog(selectedWave, null, mixer.getTrack(0), preferences)).setLocationRelativeTo(this);
    	rn.setModal(true);
    	// The file name is locked before the dialog is shown.
    	rn.lockFileName();
    	rn.setVisible(true);
    	return false;
  	}

	private PointEditor redEnvelope;
	private JScrollPane scrollPane;
	private TimeRuler topRuler;
	private TickMonitorPanel bottomRuler;
	private MarkerPanel timeline = new MarkerPanel(false, this);
	MainPane waveCanvas;
	WaveView selectedWave;
	ValueBar playhead;
	private EditMode editMode;
	private boolean yellowEnvelopeVisible;
	private boolean blueEnvelopeVisible;
	private boolean redEnvelopeVisible;
	private boolean greenEnvelopeVisible;
	private PointEditor yellowEnvelope;
	private PointEditor blueEnvelope;
	private PointEditor greenEnvelope;
	private Thread playbackThread;
	/**
	 * Re-entry guard set while a selection redraw or hand-off is in progress.
	 */
	private boolean updating;
	/**
	 * Selection ends in canvas pixels, not wave-local ones; the end may be left or right of the
	 * start.
	 */
	int selectionStart;
	int selectionEnd;
	/**
	 * Set only by a mode 1 press on the wave and cleared on release; it gates selection dragging.
	 */
	private boolean dragging;
	/**
	 * Holds the snap markers built by refreshOverlays for the current drag or release.
	 */
	private MarkerTrack snapper;
	/**
	 * The segment whose end sits at the vertex being edited in mode 3.
	 */
	private RampFunction anchorPoint;
	/**
	 * The segment whose start sits at that vertex, or the newly split segment.
	 */
	private RampFunction selectedPoint;
	/**
	 * The envelope editor chosen on a mode 3 press, cleared on release.
	 */
	private PointEditor activeEnvelope;
	Lifecycle host;
}
