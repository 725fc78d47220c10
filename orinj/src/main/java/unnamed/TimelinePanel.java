/*
 * Shows one TimelineButton per subdivision of the panel's own TempoSettings copy. Only the
 * selected button is enabled, so it shows the enabled icon while the rest show the disabled icon.
 * rebuild and setTimeline size the button list to the subdivision count and give each button its
 * start time, and selectButton moves the enabled marker. Only the timeline is persisted, and
 * readState rebuilds every button from it and selects the first.
 */
package unnamed;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class TimelinePanel extends JPanel
{
	private ImageIcon enabledIcon;
	private ImageIcon disabledIcon;

	public Vector buttons;
	public int selectedIndex;
	public TimelineButton selectedButton;
	public int lastSelectedIndex;
	public int count;
	/**
	 * TimelineLayout shifts every button left by this many pixels.
	 */
	public int stepCount;
	public TempoSettings timeline;

	public TimelinePanel()
	{
		setBorder(BorderFactory.createRaisedBevelBorder());
		setLayout(new TimelineLayout(this));

		disabledIcon = new ImageIcon(getClass().getResource("/orange/gui/res/loopbuilderTimelineButton.gif"));
		enabledIcon = new ImageIcon(getClass().getResource("/orange/gui/res/loopbuilderTimelineButtonLight.gif"));

		lastSelectedIndex = 0;
		timeline = new TempoSettings();

		double subdivisionDuration = timeline.getSubdivisionDuration()/1000000.0;
		count = timeline.getSubdivisionCount();
		buttons = new Vector(0);
		for(int i=0; i<count; i++)
		{
			TimelineButton button = new TimelineButton(this, enabledIcon);

			// Appearance
			button.setBackground(ColorTheme.getBackground());
			button.setBorder(null);
			button.setEnabled(false);
			button.setDisabledIcon(disabledIcon);
			button.setOpaque(false);
			button.setPosition(i*subdivisionDuration);

			buttons.add(button);
			add(button);
		}
		selectButton(0);
	}

	/**
	 * Resets the timeline to its defaults, recreates every button from scratch and selects the
	 * first one.
	 */
	public final void rebuild()
	{
		removeAll();
		buttons.setSize(0);

		timeline.reset();

		// Subdivisions
		double subdivisionDuration = timeline.getSubdivisionDuration()/1000000.0;
		count = timeline.getSubdivisionCount();
		for(int j=0; j<count; j++)
		{
			TimelineButton button = new TimelineButton(this, enabledIcon);

			// Appearance
			button.setBackground(ColorTheme.getBackground());
			button.setBorder(null);
			button.setEnabled(false);
			button.setDisabledIcon(disabledIcon);
			button.setOpaque(false);
			button.setPosition(j*subdivisionDuration);

			buttons.add(button);
			add(button);
		}
		selectButton(0);
		lastSelectedIndex = 0;

		timeline.reset();

		revalidate();
		repaint();
	}

	public final double getSelectedPosition()
	{
		return ((TimelineButton)(buttons.get(selectedIndex))).getPosition();
	}

	public final int getStepCount()
	{
		return stepCount;
	}

	public final TimelineButton getButton(int index)
	{
		if(index >= 0 && index < buttons.size())
		{
			return (TimelineButton)(buttons.get(index));
		}
		return (TimelineButton)(buttons.get(0));
	}

	/**
	 * Out-of-range indices are ignored. The previous button is disabled only if it still exists,
	 * which matters after setTimeline has shrunk the list.
	 */
	public final void selectButton(int index)
	{
		if(index >= 0 && index < buttons.size())
		{
			if(selectedIndex != index && selectedIndex < buttons.size())
			{
				((JButton)(buttons.get(selectedIndex))).setEnabled(false);
			}
			selectedIndex = index;
			((JButton)(buttons.get(selectedIndex))).setEnabled(true);
		}
	}

	public final void setTimeline(TempoSettings timeline)
	{
		this.timeline.copyFrom(timeline);

		// Subdivisions
		count = this.timeline.getSubdivisionCount();
		double subdivisionDuration = this.timeline.getSubdivisionDuration()/1000000.0;
		// Removes surplus buttons from the end and appends missing ones; existing buttons and the
		// selection are kept, and new buttons get their position in the loop below.
		while(buttons.size() > count)
		{
			remove((JButton)(buttons.get(buttons.size()-1)));
			buttons.remove(buttons.size()-1);
		}
		while(buttons.size() < count)
		{
			TimelineButton button = new TimelineButton(this, enabledIcon);

			// Appearance
			button.setBackground(ColorTheme.getBackground());
			button.setBorder(null);
			button.setEnabled(false);
			button.setDisabledIcon(disabledIcon);
			button.setOpaque(false);

			buttons.add(button);
			add(button);
		}

		// A selection past the new end moves to the last button.
		if(selectedIndex >= buttons.size() && buttons.size() > 0)
		{
			selectButton(buttons.size()-1);
		}

		// Position
		for(int i=0; i<buttons.size(); i++)
		{
			TimelineButton button = (TimelineButton)(buttons.get(i));
			button.setPosition(i*subdivisionDuration);
		}

		revalidate();
		repaint();
	}

	/**
	 * Records the selected button, its index and the current button count in the public fields.
	 */
	public final void rememberSelection()
	{
		count = buttons.size();

		selectedButton = (TimelineButton)(buttons.get(selectedIndex));
		lastSelectedIndex = selectedIndex;
	}

	public final boolean writeState(ObjectOutputStream out)
	{
		if(!timeline.writeTo(out))
		{
			return false;
		}
		return true;
	}

	/**
	 * Returns false without touching the buttons if the timeline cannot be read. Emptying the list
	 * first makes setTimeline, which here copies the timeline onto itself, append a fresh button
	 * for every subdivision.
	 */
	public final boolean readState(ObjectInputStream in)
	{
		if(!timeline.readFrom(in))
		{
			return false;
		}

		removeAll();
		buttons.setSize(0);

		setTimeline(timeline);
		selectButton(0);
		lastSelectedIndex = 0;

		revalidate();
		repaint();
		return true;
	}
}
