package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The note roll of the MIDI view: draws the song (MidiEditor) over rows of
 * the 128 keys and the grid of the roll's tempo settings, moves the selected
 * notes and shows the range selection.  The drawing is done by a background
 * thread into an image that covers the visible part of the canvas and one
 * screen on each side.
 */
public final class PianoRollPanel extends JPanel implements Runnable {
	private static final String defaultSong = "../orange/default.mid";
	private static final Color whiteKeyColor = new Color(175, 175, 175);
	private static final Color blackKeyColor = new Color(155, 155, 155);
	private static final Color octaveColor = ColorTheme.getGray();
	private static final Color subdivisionColor = new Color(165, 165, 165);
	private static final Color beatColor = ColorTheme.getLightGray();
	private static final Color barColor = ColorTheme.getDarkGray();
	private static final Color rangeColor = new Color(255, 255, 255, 40);

	private EditorPane canvas;
	private AppHost owner;
	private MidiEditor song;
	private TempoSettings settings;

	// rendering
	private volatile boolean renderPending;
	private boolean renderAgain;
	private volatile BufferedImage image;
	private int originX;
	private int originY;

	// range selection, in panel pixels
	private boolean selecting;
	private int rangeStart;
	private int rangeEnd;

	// note moving
	private boolean moving;
	private boolean moved;
	private int anchorX;
	private int anchorY;
	private MidiEvent[] movedEvents;
	private int[] movedTracks;
	private long[] movedTicks;
	private int[] movedKeys;

	public PianoRollPanel(EditorPane canvas, ValueBar playhead, Preferences prefs, AppHost owner) {
		super();
		this.canvas = canvas;
		this.owner = owner;
		song = new MidiEditor(defaultSong, prefs);
		settings = new TempoSettings();
		setBackground(whiteKeyColor);
		renderPending = false;
		renderAgain = false;
		image = null;
		originX = 0;
		originY = 0;
		clearState();
	}

	public final MidiEditor getSong() {
		return song;
	}

	public final void setSong(MidiEditor song) {
		this.song = song;
		clearState();
		refresh();
	}

	public final TempoSettings getSettings() {
		return settings;
	}

	// opens the given MIDI file; the current song stays when it cannot be read
	public final void load(String path, Preferences prefs) {
		MidiEditor loaded = new MidiEditor(path, prefs);
		if (loaded.getSequence() == null) {
			JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot open the MIDI file", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		song.deleteTempFile();
		song = loaded;
		clearState();
		refresh();
	}

	// goes back to the default (untitled) song
	public final void reset(Preferences prefs) {
		song.deleteTempFile();
		song = new MidiEditor(defaultSong, prefs);
		settings.reset();
		clearState();
		refresh();
	}

	private void clearState() {
		selecting = false;
		rangeStart = 0;
		rangeEnd = 0;
		moving = false;
		moved = false;
		movedEvents = null;
		movedTracks = null;
		movedTicks = null;
		movedKeys = null;
	}

	public final boolean write(ObjectOutputStream stream) {
		return song.write(stream);
	}

	public final boolean read(ObjectInputStream stream, Preferences prefs) {
		boolean result = song.read(stream, prefs);
		refresh();
		return result;
	}

	public final void addEvent(MidiEvent event, int track) {
		song.addEvent(event, track);
		refresh();
	}

	public final boolean canClose() {
		return song.promptSave();
	}

	public final boolean canPlay() {
		return song != null && song.getSequence() != null;
	}

	//--------------------------
	// Rendering
	//--------------------------

	public final void refresh() {
		revalidate();
		startRender();
	}

	// starts the drawing thread; while one runs, it draws once more when done
	public final void startRender() {
		synchronized (this) {
			if (renderPending) {
				renderAgain = true;
				return;
			}
			renderPending = true;
			renderAgain = false;
		}
		Thread renderThread = new Thread(this);
		renderThread.setPriority(Thread.MIN_PRIORITY);
		renderThread.start();
	}

	public final boolean isBusy() {
		return renderPending;
	}

	public final void run() {
		Rectangle visibleRect = canvas.getVisibleRect();
		Rectangle area = new Rectangle(visibleRect.x - visibleRect.width, visibleRect.y - visibleRect.height,
				3 * visibleRect.width, 3 * visibleRect.height);
		Rectangle bounds = getBounds();
		Rectangle imageRect = area.intersection(bounds);
		if (imageRect.isEmpty()) {
			synchronized (this) {
				image = null;
				renderPending = false;
			}
			return;
		}
		imageRect.translate(-bounds.x, -bounds.y);

		BufferedImage newImage = new BufferedImage(imageRect.width, imageRect.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = newImage.createGraphics();
		drawKeys(g, imageRect);
		drawGrid(g, imageRect);
		song.draw(g, imageRect.x / LayoutMetrics.midiPixelsPerSecond, (imageRect.x + imageRect.width) / LayoutMetrics.midiPixelsPerSecond,
				new Rectangle(0, 0, imageRect.width, imageRect.height), imageRect.x, imageRect.y);
		g.dispose();

		boolean again;
		synchronized (this) {
			image = newImage;
			originX = imageRect.x;
			originY = imageRect.y;
			renderPending = false;
			again = renderAgain || !visibleRect.equals(canvas.getVisibleRect());
		}
		repaint();
		if (again) {
			startRender();
		}
	}

	// one row per key, 127 at the top; black keys darker, a line below each C
	private static void drawKeys(Graphics g, Rectangle area) {
		double rowHeight = LayoutMetrics.noteHeight;
		int firstRow = Math.max((int) (area.y / rowHeight), 0);
		int lastRow = Math.min((int) ((area.y + area.height) / rowHeight), 127);
		for (int row = firstRow; row <= lastRow; row++) {
			int key = 127 - row;
			int top = (int) (row * rowHeight) - area.y;
			int bottom = (int) ((row + 1) * rowHeight) - area.y;
			switch (key % 12) {
			case 1:
			case 3:
			case 6:
			case 8:
			case 10:
				g.setColor(blackKeyColor);
				break;
			default:
				g.setColor(whiteKeyColor);
			}
			g.fillRect(0, top, area.width, bottom - top);
			if (key % 12 == 0) {
				g.setColor(octaveColor);
				g.drawLine(0, bottom - 1, area.width, bottom - 1);
			}
		}
	}

	// vertical lines at the subdivisions ("Show Grid At"), beats and bars
	private void drawGrid(Graphics g, Rectangle area) {
		double barWidth = settings.barDuration / 1E06 * LayoutMetrics.midiPixelsPerSecond;
		drawLines(g, area, settings.getSubdivisionDuration() / 1E06 * LayoutMetrics.midiPixelsPerSecond, subdivisionColor);
		drawLines(g, area, barWidth / settings.beats, beatColor);
		drawLines(g, area, barWidth, barColor);
	}

	private static void drawLines(Graphics g, Rectangle area, double interval, Color color) {
		if (interval < 4.0) {
			return;
		}
		g.setColor(color);
		for (long i = (long) Math.ceil(area.x / interval); i * interval < area.x + area.width; i++) {
			int x = (int) (i * interval) - area.x;
			g.drawLine(x, 0, x, area.height);
		}
	}

	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		BufferedImage current = image;
		if (current == null) {
			startRender();
			return;
		}
		g.drawImage(current, originX, originY, this);
		if (rangeStart != rangeEnd) {
			g.setColor(rangeColor);
			g.fillRect(Math.min(rangeStart, rangeEnd), 0, Math.abs(rangeEnd - rangeStart), getHeight());
		}
	}

	//--------------------------
	// Range selection
	//--------------------------

	public final void setSelecting(boolean selecting) {
		this.selecting = selecting;
	}

	public final boolean isSelecting() {
		return selecting;
	}

	// the range now runs from start to newEnd (panel pixels)
	public final void updateSelection(int start, int oldEnd, int newEnd) {
		rangeStart = start;
		rangeEnd = newEnd;
		repaint();
	}

	public final void unselectRange(int start, int end) {
		rangeStart = 0;
		rangeEnd = 0;
		repaint();
	}

	//--------------------------
	// Moving notes
	//--------------------------

	// remembers the selected events and where they were
	public final void beginMove(int x, int y) {
		int count = song.getSelectedCount();
		movedEvents = new MidiEvent[count];
		movedTracks = new int[count];
		movedTicks = new long[count];
		movedKeys = new int[count];
		for (int i = 0; i < count; i++) {
			movedEvents[i] = song.getSelectedEvent(i);
			movedTracks[i] = song.getSelectedTrack(i);
			movedTicks[i] = movedEvents[i].getTick();
			movedKeys[i] = ((ShortMessage) movedEvents[i].getMessage()).getData1();
		}
		anchorX = x;
		anchorY = y;
		moving = true;
		moved = false;
	}

	public final boolean isMoving() {
		return moving;
	}

	// shifts the selected events in time and the notes in pitch
	public final void moveTo(int x, int y) {
		long ticks = (long) ((x - anchorX) / LayoutMetrics.midiPixelsPerSecond / song.getSecondsPerTick());
		int keys = (int) Math.round((anchorY - y) / LayoutMetrics.noteHeight);
		for (int i = 0; i < movedEvents.length; i++) {
			movedEvents[i].setTick(Math.max(movedTicks[i] + ticks, 0L));
			ShortMessage message = (ShortMessage) movedEvents[i].getMessage();
			int status = message.getStatus() & 0xF0;
			if (status == 0x80 || status == 0x90 || status == 0xA0) {
				try {
					message.setMessage(message.getStatus(), Math.min(Math.max(movedKeys[i] + keys, 0), 127),
							message.getData2());
				} catch (InvalidMidiDataException e) {
				}
			}
		}
		moved = true;
		RampFunction.midiSaved = false;
		refresh();
	}

	// ends a move: snaps the first moved event and puts the events in order in their tracks
	public final void applySnap(MarkerTrack snapper) {
		if (!moving) {
			return;
		}
		moving = false;
		if (!moved || movedEvents.length == 0) {
			return;
		}
		double secondsPerTick = song.getSecondsPerTick();
		double snapped = snapper.findMarkerAt((int) (movedEvents[0].getTick() * secondsPerTick * LayoutMetrics.midiPixelsPerSecond));
		if (snapped >= 0.0) {
			long shift = (long) (snapped / secondsPerTick) - movedEvents[0].getTick();
			for (int i = 0; i < movedEvents.length; i++) {
				movedEvents[i].setTick(Math.max(movedEvents[i].getTick() + shift, 0L));
			}
		}
		Track[] tracks = song.getSequence().getTracks();
		for (int i = 0; i < movedEvents.length; i++) {
			tracks[movedTracks[i]].remove(movedEvents[i]);
			tracks[movedTracks[i]].add(movedEvents[i]);
		}
		refresh();
	}
}
