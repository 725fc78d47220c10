/*
 * Edits one loop track's clips, drawn as draggable markers over a rail of subdivision ticks and
 * backed by an AudioTrack that is given each clip's wave. Dragging the drag handle across the
 * panel creates a new clip, which is committed on release. Pressing an existing clip selects it,
 * dragging moves it with tick snapping, and the delete button removes the highlighted clip. Sample
 * times, the timeline and the in-progress drag are static, so every instance shares them and
 * ClipEditorLayout reads them directly. State is written and read in one fixed field order, both
 * to object streams and as undo steps.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public final class ClipEditorPanel extends JPanel implements UndoStep, MouseListener, MouseMotionListener
{
	/**
	 * WaveSlot entries in saved order; each one is also a child component of this panel.
	 */
	private Vector clips;
	private AudioTrack project;
	private boolean selected;
	private File waveFile;
	private JTextField nameField;

	private JButton dragHandle;
	private JButton deleteButton;

	private static final Color darkest = new Color(15, 15, 15);
	private static final Color dark = new Color(30, 30, 30);
	private static final Color dim = new Color(60, 60, 60);
	private static final Color medium = new Color(75, 75, 75);
	private static final Color background = new Color(100, 96, 90);
	private static final Color highlight = new Color(140, 135, 128);

	/**
	 * Clip being dragged in from the drag handle, with its top-left point in this panel's
	 * coordinates; null and zero when no drag is in progress.
	 */
	private static WaveSlot newClip;
	/**
	 * Clip under the mouse between press and release; dragging moves only this one.
	 */
	private static WaveSlot selectedClip;
	private static int dragX = 0;
	private static int dragY = 0;

	/**
	 * Start time of each subdivision: entry i is i times the subdivision duration divided by
	 * 1,000,000, so entry 1 equals one subdivision's length.
	 */
	private static float[] sampleTimes;
	private static TempoSettings timeline;

	public ClipEditorPanel(AudioTrack project, AppHost marker)
	{
		setBackground(background);
		setLayout(new ClipEditorLayout(this));
		setBorder(BorderFactory.createRaisedBevelBorder());

		nameField = new JTextField("None");
		nameField.setFont(Fonts.getArial9());
		nameField.setBackground(background);
		nameField.setForeground(Color.white);
		nameField.setBorder(BorderFactory.createLoweredBevelBorder());
		nameField.setDisabledTextColor(Color.white);
		nameField.setEditable(false);
		add(nameField);

		// WaveSlot components
		clips = new Vector(0);

		// Only the first panel creates the timeline, but every constructor resizes and refills the
		// shared sample times, so a new panel overwrites what the other panels see.
		if(timeline == null)
		{
			timeline = new TempoSettings();
		}
		if(sampleTimes == null)
		{
			sampleTimes = new float[timeline.getSubdivisionCount()];
		}
		if(sampleTimes.length != timeline.getSubdivisionCount())
		{
			sampleTimes = new float[timeline.getSubdivisionCount()];
		}
		for(int i=0; i<timeline.getSubdivisionCount(); i++)
		{
			sampleTimes[i] = (float)timeline.getSubdivisionDuration()*i/1000000.0f;
		}
		selected = false;

		this.project = project;
		newClip = null;
		dragX = 0;
		dragY = 0;

		waveFile = null;
	}

	/**
	 * Returns to an empty, unselected editor with a default timeline; unlike clear, it also resets
	 * the shared timeline and sample times.
	 */
	public final void reset()
	{
		setBackground(background);

		// removeAll drops the old name field and every clip, so a new field is built and added
		// back as child 0, where the layout expects it.
		removeAll();
		waveFile = null;
		nameField = new JTextField("None");
		nameField.setFont(Fonts.getArial9());
		nameField.setBackground(background);
		nameField.setForeground(Color.white);
		nameField.setBorder(BorderFactory.createLoweredBevelBorder());
		add(nameField);

		clips.removeAllElements();

		timeline.reset();
		if(sampleTimes == null)
		{
			sampleTimes = new float[timeline.getSubdivisionCount()];
		}
		if(sampleTimes.length != timeline.getSubdivisionCount())
		{
			sampleTimes = new float[timeline.getSubdivisionCount()];
		}
		for(int i=0; i<timeline.getSubdivisionCount(); i++)
		{
			sampleTimes[i] = (float)timeline.getSubdivisionDuration()*i/1000000.0f;
		}

		selected = false;
	}

	/**
	 * Empties the track but keeps the timeline and the selection colouring, then marks the loop as
	 * unsaved.
	 */
	public final void clear()
	{
		removeAll();
		waveFile = null;

		// JTextField "nameField"
		nameField = new JTextField("None");
		nameField.setFont(Fonts.getArial9());
		if(selected)
		{
			nameField.setBackground(highlight);
			setBackground(highlight);
		}
		else
		{
			nameField.setBackground(background);
			setBackground(background);
		}
		nameField.setForeground(Color.white);
		nameField.setBorder(BorderFactory.createLoweredBevelBorder());
		add(nameField);

		clips.removeAllElements();

		revalidate();
		repaint();

		RampFunction.loopSaved = false;
	}

	public final File getFile()
	{
		return waveFile;
	}

	public final void onIndexChanged(int index)
	{
	}

	public static TempoSettings getTimeline()
	{
		return timeline;
	}

	@Override
	public final void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		Rectangle visibleRect = getVisibleRect(); // x, y, width, height

		// Background fill
		if(selected)
		{
			g.setColor(highlight);
			g.fillRect(visibleRect.x, visibleRect.y, visibleRect.width, visibleRect.height);
			nameField.setBackground(highlight);
		}
		else
		{
			g.setColor(background);
			g.fillRect(visibleRect.x, visibleRect.y, visibleRect.width, visibleRect.height);
			nameField.setBackground(background);
		}

		// Grid lines
		g.setColor(darkest);
		// Four one-pixel lines in different shades form the rail from height/2-1 to height/2+2,
		// starting at x = 108 and extending one subdivision width per sample entry.
		g.drawLine(108, visibleRect.height/2, 108+LayoutMetrics.subdivisionWidth*sampleTimes.length, visibleRect.height/2);
		g.setColor(dim);
		g.drawLine(108, (visibleRect.height/2)+1, 108+LayoutMetrics.subdivisionWidth*sampleTimes.length, (visibleRect.height/2)+1);
		g.setColor(medium);
		g.drawLine(108, (visibleRect.height/2)+2, 108+LayoutMetrics.subdivisionWidth*sampleTimes.length, (visibleRect.height/2)+2);
		g.setColor(dark);
		g.drawLine(108, (visibleRect.height/2)-1, 108+LayoutMetrics.subdivisionWidth*sampleTimes.length, (visibleRect.height/2)-1);

		// Tick marks
		g.setColor(dim);
		// Every interval-th tick is 10 pixels long and the rest are 5. With subdivision 16 and
		// beatUnit 4 the interval is 4, so ticks 0, 4, 8 and 12 are long; when subdivision does
		// not exceed beatUnit, every tick is long.
		int interval = 1;
		if(timeline.subdivision > timeline.beatUnit)
		{
			interval = timeline.subdivision/timeline.beatUnit;
		}
		for(int i=0; i<timeline.getSubdivisionCount(); i++)
		{
			int x = 108+i*LayoutMetrics.subdivisionWidth;
			if(i%interval == 0)
			{
				g.drawLine(x, (visibleRect.height/2)+5, x, (visibleRect.height/2)+15);
			}
			else
			{
				g.drawLine(x, (visibleRect.height/2)+5, x, (visibleRect.height/2)+10);
			}
		}

		// Global end marker
		int x = 108+(timeline.getSubdivisionCount())*LayoutMetrics.subdivisionWidth;
		g.drawLine(x, (visibleRect.height/2)+5, x, (visibleRect.height/2)+15);
	}

	public static WaveSlot getNewClip()
	{
		return newClip;
	}

	public static int getDragX()
	{
		return dragX;
	}

	public static int getDragY()
	{
		return dragY;
	}

	public final void setDragHandle(JButton dragHandle)
	{
		this.dragHandle = dragHandle;
	}

	public final void setDeleteButton(JButton deleteButton)
	{
		this.deleteButton = deleteButton;
	}

	/**
	 * Writes, in order: the sample count and times, the timeline, the name text, a has-file flag
	 * followed by the path, the clip count and clips, then the selected flag. readState reads this
	 * same order. It returns false on an IOException or a failed timeline write, and the stream
	 * may then hold a partial record.
	 */
	public final boolean writeState(ObjectOutputStream out)
	{
		try
		{
			// Master sample times
			out.writeInt(sampleTimes.length);
			for(int i=0; i<sampleTimes.length; i++)
			{
				out.writeFloat(sampleTimes[i]);
			}

			// TempoSettings
			if(!timeline.writeTo(out))
			{
				return false;
			}

			// JTextField "nameField"
			out.writeObject(nameField.getText());

			// File "waveFile"
			if(waveFile != null)
			{
				out.writeBoolean(true);
				TempoSettings.writePath(out, waveFile.getPath());
			}
			else
			{
				out.writeBoolean(false);
			}

			// WaveSlot "clips"
			out.writeInt(clips.size());
			for(int clip=0; clip<clips.size(); clip++)
			{
				((WaveSlot)(clips.get(clip))).saveTo(out);
			}

			// boolean "selected"
			out.writeBoolean(selected);
		}
		catch(IOException ioe)
		{
			return false;
		}
		return true;
	}

	@Override
	public final boolean save(UndoFile out)
	{
		try
		{
			// Master sample times
			out.writeInt(sampleTimes.length);
			for(int i=0; i<sampleTimes.length; i++)
			{
				out.writeFloat(sampleTimes[i]);
			}

			// TempoSettings
			if(!timeline.save(out))
			{
				return false;
			}

			// JTextField "nameField"
			out.writeString(nameField.getText());

			// File "waveFile"
			if(waveFile != null)
			{
				out.writeBoolean(true);
				out.writeString(waveFile.getPath());
			}
			else
			{
				out.writeBoolean(false);
			}

			// WaveSlot "clips"
			out.writeInt(clips.size());
			for(int clip=0; clip<clips.size(); clip++)
			{
				((WaveSlot)(clips.get(clip))).save(out);
			}

			// boolean "selected"
			out.writeBoolean(selected);
		}
		catch(IOException ioe)
		{
			return false;
		}
		return true;
	}

	/**
	 * Rebuilds the children from the stream: only the name field survives removeAll, and each
	 * loaded clip is added as a component with this panel as its mouse and motion listener, so it
	 * can be selected and dragged.
	 */
	public final boolean readState(ObjectInputStream in, Preferences settings)
	{
		removeAll();
		add(nameField);
		try
		{
			// Master sample times
			sampleTimes = new float[in.readInt()];
			for(int i=0; i<sampleTimes.length; i++)
			{
				sampleTimes[i] = in.readFloat();
			}

			// TempoSettings
			if(!timeline.readFrom(in))
			{
				return false;
			}

			// JTextField "nameField"
			nameField.setText((String)in.readObject());

			// File "waveFile"
			if(in.readBoolean())
			{
				waveFile = new File(TempoSettings.readPath(in));
			}
			else
			{
				waveFile = null;
			}

			// WaveSlot "clips"
			clips = new Vector(0);
			int n = in.readInt();
			for(int i=0; i<n; i++)
			{
				WaveSlot clip = new WaveSlot();
				clip.loadFrom(in);
				clip.addMouseListener(this);
				clip.addMouseMotionListener(this);
				add(clip);
				clips.add(clip);
			}

			// boolean "selected"
			selected = in.readBoolean();

			// Register all loaded waves with the project
			for(int clip=0; clip<clips.size(); clip++)
			{
				// Waves are registered with the track only after all clips have been read, and
				// clips without a wave are skipped.
				if(((WaveSlot)(clips.get(clip))).getWave() != null)
				{
					project.addClip(((WaveSlot)(clips.get(clip))).getWave());
				}
			}
		}
		catch(IOException ioe)
		{
			return false;
		}
		catch(ClassNotFoundException cnfe)
		{
			return false;
		}
		return true;
	}

	/**
	 * Undo counterpart of readState. Unlike it, restore first removes the current clips' waves
	 * from the track, so the track plays only the restored clips.
	 */
	@Override
	public final boolean restore(UndoFile in)
	{
		removeAll();
		add(nameField);
		try
		{
			// Master sample times
			sampleTimes = new float[in.readInt()];
			for(int i=0; i<sampleTimes.length; i++)
			{
				sampleTimes[i] = in.readFloat();
			}

			// TempoSettings
			if(!timeline.restore(in))
			{
				return false;
			}

			// JTextField "nameField"
			nameField.setText(in.readString());

			// File "waveFile"
			if(in.readBoolean())
			{
				waveFile = new File(in.readString());
			}
			else
			{
				waveFile = null;
			}

			// WaveSlot "clips" (the track plays the restored ones, as readState)
			for(int clip=0; clip<clips.size(); clip++)
			{
				project.removeClip(((WaveSlot)(clips.get(clip))).getWave());
			}
			clips = new Vector(0);
			int n = in.readInt();
			for(int i=0; i<n; i++)
			{
				WaveSlot clip = new WaveSlot();
				clip.restore(in);
				clip.addMouseListener(this);
				clip.addMouseMotionListener(this);
				add(clip);
				clips.add(clip);
				if(clip.getWave() != null)
				{
					project.addClip(clip.getWave());
				}
			}

			// boolean "selected"
			selected = in.readBoolean();
		}
		catch(IOException ioe)
		{
			return false;
		}
		return true;
	}

	public final boolean isSelected()
	{
		return selected;
	}

	public final void setSelected(boolean selected)
	{
		this.selected = selected;
		if(this.selected)
		{
			setBackground(highlight);
			nameField.setBackground(highlight);
		}
		else
		{
			setBackground(background);
			nameField.setBackground(background);
		}
	}

	public final void setMuted(boolean muted)
	{
		project.muted = muted;
		for(int clip=0; clip<clips.size(); clip++)
		{
			((WaveSlot)(clips.get(clip))).setReversed(muted);
		}
	}

	public final void setBypassed(boolean bypassed)
	{
		project.bypassed = bypassed;
		for(int clip=0; clip<clips.size(); clip++)
		{
			((WaveSlot)(clips.get(clip))).setLooping(bypassed);
		}
	}

	public final void setLooping(boolean looping)
	{
		project.looping = looping;
		for(int clip=0; clip<clips.size(); clip++)
		{
			((WaveSlot)(clips.get(clip))).setPinned(looping);
		}
	}

	public final boolean isBypassed()
	{
		return project.bypassed;
	}

	public final boolean isMuted()
	{
		return project.muted;
	}

	/**
	 * Total length is entry 1 (one subdivision) times the entry count, for example 0.25 × 16 =
	 * 4.0; this needs at least two entries.
	 */
	public static double getTotalDuration()
	{
		return (sampleTimes[1]*sampleTimes.length);
	}

	public final int getClipCount()
	{
		return clips.size();
	}

	/**
	 * An out-of-range index falls back to the first clip; with no clips, Vector.get(0) throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final WaveSlot getClip(int index)
	{
		if(index >= 0 && index < clips.size())
		{
			return (WaveSlot)(clips.get(index));
		}
		return (WaveSlot)(clips.get(0));
	}

	public static int getSampleCount()
	{
		return sampleTimes.length;
	}

	/**
	 * Points every clip at the new file and swaps each clip's wave in the track. At the first clip
	 * that cannot open the file, an error dialog is shown and the method returns: that clip's old
	 * wave stays out of the track, later clips keep their old wave, and the name and file are
	 * already updated.
	 */
	public final void loadFile(File f)
	{
		nameField.setText(f.getName());
		waveFile = f; // Remember

		// Make the association between this EditorPanel and the WaveFile
		for(int clip=0; clip<clips.size(); clip++)
		{
			project.removeClip((((WaveSlot)clips.get(clip)).getWave()));
			if(!(((WaveSlot)clips.get(clip)).openWave(f)))
			{
				JOptionPane.showMessageDialog(this, "Cannot open wave file.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			else
			{
				project.addClip((((WaveSlot)clips.get(clip)).getWave()));
			}
		}
	}

	/**
	 * Refills the shared sample times from the given timeline and scales each clip's position by
	 * new beatDuration over old beatDuration; halving beatDuration moves a clip at 2.0 to 1.0. The
	 * static timeline is read for the old value and is not replaced.
	 */
	public final void setTimeline(TempoSettings timeline)
	{
		double ratio = (double)timeline.beatDuration/ClipEditorPanel.timeline.beatDuration;
		int count = timeline.getSubdivisionCount();
		double subdivisionDuration = timeline.getSubdivisionDuration()/1000000.0;
		if(sampleTimes == null)
		{
			sampleTimes = new float[count];
		}
		if(sampleTimes.length != count)
		{
			sampleTimes = new float[count];
		}
		for(int i=0; i<sampleTimes.length; i++)
		{
			sampleTimes[i] = (float)(subdivisionDuration*i);
		}
		for(int clip=0; clip<clips.size(); clip++)
		{
			WaveSlot wave = (WaveSlot)(clips.get(clip));
			wave.setPosition(wave.getPosition()*ratio);
		}

		revalidate();
		repaint();
	}

	/**
	 * Only clips present now get the listener; clips added later do not.
	 */
	public final void addClickListener(MouseListener m)
	{
		addMouseListener(m);
		for(int clip=0; clip<clips.size(); clip++)
		{
			((WaveSlot)(clips.get(clip))).addMouseListener(m);
		}
	}

	@Override
	public final void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public final void mouseExited(MouseEvent e)
	{
	}

	@Override
	public final void mousePressed(MouseEvent e)
	{
		// Finds the pressed clip and makes it the only highlighted one. It then selects this
		// panel's row in the loop editor by comparing this panel with each mixer track.
		for(int clip=0; clip<clips.size(); clip++)
		{
			if(e.getSource() == clips.get(clip))
			{
				selectedClip = (WaveSlot)(clips.get(clip));
				selectedClip.setHighlighted(true);
				for(int i=0; i<clips.size(); i++)
				{
					if(clips.get(i) != selectedClip)
					{
						((WaveSlot)(clips.get(i))).setHighlighted(false);
					}
				}

				for(int i=0; i<Defaults.loopTrackCount; i++)
				{
					if(this == TempoSettings.loopEditor.getMixerTrack(i))
					{
						TempoSettings.loopEditor.select(i);
					}
				}

				return;
			}
		}
	}

	@Override
	public final void mouseReleased(MouseEvent e)
	{
		// On release of a handle drag, the clip is committed only if it ended to the right of the
		// split-pane divider; otherwise the drag is dropped.
		if(newClip != null && e.getSource() == dragHandle)
		{
			Rectangle bounds = dragHandle.getBounds();
			dragX = e.getX()+bounds.x-5;
			dragY = e.getY()+bounds.y-15;

			// Effective X diff with scrolling
			JSplitPane splitPane = (JSplitPane)(this.getParent().getParent().getParent().getParent().getParent());
			// The handle is in a different pane, so its point is shifted left by the divider
			// location plus 10. This needs the JSplitPane to be exactly five ancestors above this
			// panel, or the cast throws.
			dragX = dragX-(splitPane.getDividerLocation()+10);

			if(dragX <= 0)
			{
				newClip = null;
				dragX = 0;
				dragY = 0;
				return;
			}

			// Effective X with scrolling
			Rectangle visibleRect = getVisibleRect();
			// Adding the visible rectangle's x turns the on-screen point into a panel coordinate
			// when the view is scrolled.
			dragX = dragX+visibleRect.x;
			if(waveFile != null)
			{
				newClip.openWave(waveFile);
			}
			// Maps the drop x back to a time and clamps it to [0, total]. With 20-pixel
			// subdivisions, 16 entries and a total of 4.0, x = 265 gives (265-105)×4/320 = 2.0.
			newClip.setPosition(((dragX-105)*getTotalDuration())/(LayoutMetrics.subdivisionWidth*sampleTimes.length));
			newClip.setPosition(Math.min(Math.max(newClip.getPosition(), 0.0), getTotalDuration()));
			newClip.addMouseListener(this);
			newClip.addMouseMotionListener(this);
			if(waveFile != null)
			{
				project.addClip((newClip.getWave()));
			}
			newClip.setHighlighted(true);
			// The other clips are unhighlighted before the new clip is appended, so this loop does
			// not clear its highlight.
			for(int i=0; i<clips.size(); i++)
			{
				((WaveSlot)(clips.get(i))).setHighlighted(false);
			}
			clips.add(newClip);

			newClip = null;
			dragX = 0;
			dragY = 0;

			RampFunction.loopSaved = false;
			revalidate();
			repaint();
		}

		if(selectedClip != null && e.getSource() == selectedClip)
		{
			selectedClip = null;
		}
	}

	@Override
	public final void mouseClicked(MouseEvent e)
	{
		// Deletes the first highlighted clip from the track, the list and the panel.
		if(e.getSource() == deleteButton)
		{
			for(int clip=0; clip<clips.size(); clip++)
			{
				WaveSlot wave = (WaveSlot)(clips.get(clip));
				if(wave.getHighlighted())
				{
					project.removeClip(wave.getWave());
					// After the removal, index clip names the following clip, so that clip gets
					// the highlight, or else the previous one: deleting B from [A, B, C]
					// highlights C, and deleting C highlights B.
					clips.remove(wave);
					remove(wave);

					// Highlight a neighbouring clip
					if(clip >= 0 && clip < clips.size())
					{
						((WaveSlot)(clips.get(clip))).setHighlighted(true);
					}
					else
					{
						if(clip-1 >= 0 && clip-1 < clips.size())
						{
							((WaveSlot)(clips.get(clip-1))).setHighlighted(true);
						}
					}

					RampFunction.loopSaved = false;
					revalidate();
					repaint();
					return;
				}
			}
		}
	}

	@Override
	public final void mouseDragged(MouseEvent e)
	{
		// The first move past the divider creates the new clip and adds it to the panel; the next
		// block then positions it in the same event.
		if(e.getSource() == dragHandle)
		{
			Rectangle bounds = dragHandle.getBounds();
			dragX = e.getX()+bounds.x-5;
			dragY = e.getY()+bounds.y-15;

			// Effective X diff with scrolling
			JSplitPane splitPane = (JSplitPane)(this.getParent().getParent().getParent().getParent().getParent());
			dragX -= (splitPane.getDividerLocation()+10);

			if(newClip == null && dragX > 0)
			{
				newClip = new WaveSlot();
				add(newClip);
			}
		}

		// Dragging new WaveSlot across screen
		if(newClip != null && e.getSource() == dragHandle)
		{
			Rectangle bounds = dragHandle.getBounds();
			dragX = e.getX()+bounds.x-5;
			dragY = e.getY()+bounds.y-15;

			// Effective X diff with scrolling
			JSplitPane splitPane = (JSplitPane)(this.getParent().getParent().getParent().getParent().getParent());
			dragX -= (splitPane.getDividerLocation()+10);

			// Effective X with scrolling
			Rectangle visibleRect = getVisibleRect();
			dragX += visibleRect.x;
			// Keeps the 30-pixel-high clip inside the track height.
			dragY = Math.min(Math.max(0, dragY), LayoutMetrics.loopTrackHeight-30);

			RampFunction.loopSaved = false;
			newClip.revalidate();
			newClip.repaint();
			return;
		}

		// Dragging existing WaveSlot around
		if(selectedClip != null && e.getSource() == selectedClip)
		{
			// Align with x snap
			int x = e.getX();
			// The clip snaps to a tick when the pointer is within 3 pixels of it. If several ticks
			// are in range the last one wins, and its sample time replaces the computed position.
			Rectangle bounds = selectedClip.getBounds();
			double snapTime = 0;
			boolean snapping = false;
			for(int i=0; i<timeline.getSubdivisionCount(); i++)
			{
				int sampleX = 110+(i)*LayoutMetrics.subdivisionWidth;
				if(bounds.x+x >= sampleX-3 && bounds.x+x <= sampleX+3)
				{
					x = sampleX-bounds.x;
					snapping = true;
					snapTime = sampleTimes[i];
				}
			}

			// Align with EOF global x end
			int endX = 110+(timeline.getSubdivisionCount())*LayoutMetrics.subdivisionWidth;
			// The end marker snaps the same way, to the total duration.
			if(bounds.x+x >= endX-3 && bounds.x+x <= endX+3)
			{
				x = endX-bounds.x;
				snapping = true;
				snapTime = getTotalDuration();
			}

			// Position from the mouse, restricted within boundaries
			double position = ((bounds.x+x-5-105)*getTotalDuration())/(LayoutMetrics.subdivisionWidth*sampleTimes.length);
			// An unsnapped position uses the same pixel-to-time mapping as a drop, taking
			// bounds.x+x-5 as the pointer's panel x, and is clamped to [0, total].
			position = Math.min(position, getTotalDuration());
			position = Math.max(position, 0.0);

			// X snapping enabled
			if(snapping)
			{
				position = snapTime;
			}

			selectedClip.setPosition(position);

			// Redraw
			RampFunction.loopSaved = false;
			selectedClip.revalidate();
			selectedClip.repaint();
			return;
		}
	}

	@Override
	public final void mouseMoved(MouseEvent e)
	{
	}

	/**
	 * Returns true when there is nothing to change (no file, or a different path), or when every
	 * clip moved to the new file and was reloaded. Returns false at the first clip that fails,
	 * before loadFile runs.
	 */
	public final boolean replaceFile(File oldFile, File newFile, AudioTrack project)
	{
		if(waveFile == null)
		{
			return true;
		}
		if(!(waveFile.getPath().equals(oldFile.getPath())))
		{
			return true;
		}
		for(int i=0; i<clips.size(); i++)
		{
			if(!(((WaveSlot)(clips.get(i))).replaceFile(oldFile, newFile, project)))
			{
				return false;
			}
		}
		loadFile(newFile);
		return true;
	}
}
