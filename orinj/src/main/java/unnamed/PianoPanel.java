package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JPanel;

public final class PianoPanel extends JPanel
{
	static double keyHeight = 24.0;
	private PianoKey whiteKeys[] = new PianoKey[75];
	private PianoKey blackKeys[] = new PianoKey[53];
	private LabelBox whiteLabels[] = new LabelBox[75];
	private LabelBox blackLabels[] = new LabelBox[53];
	PianoKey pressedKey;

public PianoPanel()
{
	int noteIndex;
	int blackIndex;
	int y;
	int octaveIndex;
	int keyIndex;
	int keyNum;
	int keyNumFinal;
	int[] keyNums;
	int[] flatNums;
	int labelY;
	String[] bLabels;
	String[] bbLabels;
	String lowOctaveString;
	double cHeight;

	setLayout(new BorderLayout());

	setPreferredSize(new Dimension(81, (int)(keyHeight * 75.0)));
	setBackground(Color.white);

	keyNums = new int[] {0, 2, 3, 5, 7, 8, 10};
	flatNums = new int[] {1, 0, 4, 6, 0, 9, 11};

	y = -4;

	noteIndex = 0;
	blackIndex = 0;
	labelY = 0;

	bLabels = new String[] {"G", "F", "E", "D", "C", "B", "A"};
	bbLabels = new String[] {"F#/Gb", "", "D#/Eb", "C#/Db", "", "A#/Bb", "G#/Ab"};

	for (octaveIndex = 0; octaveIndex < 10; octaveIndex++)
	{
		keyNum = octaveIndex * 12;

		String octaveLabelPrefix = Integer.toString(11 - octaveIndex) + ": ";

		// Do each key in the octave.
		for (keyIndex = 0; keyIndex < 7; keyIndex++)
		{
			// Create white key.
			whiteKeys[noteIndex] = new PianoKey(this, 0, y, 0x7F - keyNum - keyNums[keyIndex], Color.white);

			// Create white key label.
			whiteLabels[noteIndex] = new LabelBox(this, 80, labelY, octaveLabelPrefix + bLabels[keyIndex]);
			noteIndex++;
			labelY += 14;

			if (bLabels[keyIndex].equals("C"))
			{
				octaveLabelPrefix = Integer.toString(10 - octaveIndex) + ": ";
			}

			// Except for between E & F and B & C, create black key.
			if ((keyIndex != 1) && (keyIndex != 4))
			{
				// Create black key.
				blackKeys[blackIndex] = new PianoKey(this, 0, (int)(y + keyHeight * (3.0 / 4.0)), 0x7F - keyNum - flatNums[keyIndex], Color.black);

				// Create black key label.
				blackLabels[blackIndex] = new LabelBox(this, 80, labelY, octaveLabelPrefix + bbLabels[keyIndex]);
				blackIndex++;
				labelY += 14;
			}

			// Increment y.
			y += keyHeight;
		}
	}

	// Do lowest octave.
	lowOctaveString = new String("1: ");

	keyNumFinal = 5;

	for (keyIndex = 0; keyIndex < keyNumFinal; keyIndex++)
	{
		// Create white key.
		whiteKeys[noteIndex] = new PianoKey(this, 0, y, 7 - keyNums[keyIndex], Color.white);

		// Create white key label.
		whiteLabels[noteIndex] = new LabelBox(this, 80, labelY, lowOctaveString + bLabels[keyIndex]);
		noteIndex++;
		labelY += 14;

		// Except for between E & F and B & C, create black key.
		if ((keyIndex != 1) && (keyIndex != 4))
		{
			// Create black key.
			blackKeys[blackIndex] = new PianoKey(this, 0, (int)(y + keyHeight * (3.0 / 4.0)), 7 - flatNums[keyIndex], Color.black);

			// Create black key label.
			blackLabels[blackIndex] = new LabelBox(this, 80, labelY, lowOctaveString + bbLabels[keyIndex]);
			blackIndex++;
			labelY += 14;
		}

		// Increment y.
		y += keyHeight;
	}

	// Adjust last label's height.
	whiteLabels[whiteLabels.length - 1].height = (int)(keyHeight * 75 - whiteLabels[whiteLabels.length - 1].y);

	addMouseListener(new KeyMouseHandler(this));

		cHeight = LayoutMetrics.noteHeight * 128.0;
	setPreferredSize(new Dimension(81, (int)cHeight));
}

public final PianoKey getPressedKey()
{
	return pressedKey;
}

public final int getPressedNote()
{
	return pressedKey.getNote();
}

public final PianoKey keyAt(Point _pt)
{
	int index;

	for (index = 0; index < blackKeys.length; index++)
	{
		if (blackKeys[index].contains(_pt))
		{
			return blackKeys[index];
		}
	}

	for (index = 0; index < whiteKeys.length; index++)
	{
		if (whiteKeys[index].contains(_pt))
		{
			return whiteKeys[index];
		}
	}

	return null;
}

@Override
public final void paint(Graphics _g)
{
	Graphics2D g2d;
	int index;

	super.paint(_g);

	whiteLabels[whiteLabels.length - 1].height = (int)(keyHeight * 75 - whiteLabels[whiteLabels.length - 1].y);

	g2d = (Graphics2D)_g;

	for (index = 0; index < whiteKeys.length; index++)
	{
		whiteKeys[index].drawKey(g2d);
		whiteLabels[index].paintLabel(g2d);
	}

	for (index = 0; index < blackKeys.length; index++)
	{
		blackKeys[index].drawKey(g2d);
		blackLabels[index].paintLabel(g2d);
	}
}

public final void layoutKeys()
{
	double cHeight;
	double y;
	int noteIndex;
	int blackIndex;
	double labelY;
	int octaveIndex;
	int keyIndex;

	cHeight = (int)(LayoutMetrics.noteHeight * 128);
	keyHeight = cHeight / 75.0;

	y = 0;
	noteIndex = 0;
	blackIndex = 0;
	labelY = 0;

	for (octaveIndex = 0; octaveIndex < 10; octaveIndex++)
	{
		// Do each key in the octave.
		for (keyIndex = 0; keyIndex < 7; keyIndex++)
		{
			// Adjust white key.
			whiteKeys[noteIndex].y = (int)y;
			whiteKeys[noteIndex].height = (int)keyHeight;

			// Adjust white key label.
			whiteLabels[noteIndex].y = (int)labelY;
			whiteLabels[noteIndex].height = (int)LayoutMetrics.noteHeight;
			noteIndex++;
			labelY += LayoutMetrics.noteHeight;

			// Except for between E & F and B & C, adjust black key.
			if ((keyIndex != 1) && (keyIndex != 4))
			{
				// Adjust black key.
				blackKeys[blackIndex].y = (int)(y + keyHeight * (3.0 / 4.0));
				blackKeys[blackIndex].height = (int)(keyHeight / 2.0);

				// Adjust black key label.
				blackLabels[blackIndex].y = (int)labelY;
				blackLabels[blackIndex].height = (int)LayoutMetrics.noteHeight;
				blackIndex++;
				labelY += LayoutMetrics.noteHeight;
			}

			// Increment y.
			y += keyHeight;
		}
	}

	// Do lowest octave.
	for (keyIndex = 0; keyIndex < 5; keyIndex++)
	{
		// Adjust white key.
		whiteKeys[noteIndex].y = (int)y;
		whiteKeys[noteIndex].height = (int)keyHeight;

		// Adjust white key label.
		whiteLabels[noteIndex].y = (int)labelY;
		whiteLabels[noteIndex].height = (int)LayoutMetrics.noteHeight;
		noteIndex++;
		labelY += LayoutMetrics.noteHeight;

		// Except for between E & F and B & C, adjust black key.
		if ((keyIndex != 1) && (keyIndex != 4))
		{
			// Adjust black key.
			blackKeys[blackIndex].y = (int)(y + keyHeight * (3.0 / 4.0));
			blackKeys[blackIndex].height = (int)(keyHeight / 2.0);

			// Adjust black key label.
			blackLabels[blackIndex].y = (int)labelY;
			blackLabels[blackIndex].height = (int)LayoutMetrics.noteHeight;
			blackIndex++;
			labelY += LayoutMetrics.noteHeight;
		}

		// Increment y.
		y += keyHeight;
	}

	// Adjust panel height.
	setPreferredSize(new Dimension(81, (int)cHeight));
}

public final void updateLabels(boolean _numbers)
{
	int noteIndex;
	int blackIndex;
	int octaveIndex;
	int keyNum;
	int keyIndex;
	int[] keyNums;
	int[] flatNums;
	int keyNumFinal;
	String octaveLabelPrefix;
	String lowOctaveString;
	String[] bLabels;
	String[] bbLabels;

	keyNums = new int[] {0, 2, 3, 5, 7, 8, 10};
	flatNums = new int[] {1, 0, 4, 6, 0, 9, 11};

	noteIndex = 0;
	blackIndex = 0;

	bLabels = new String[] {"G", "F", "E", "D", "C", "B", "A"};
	bbLabels = new String[] {"F#/Gb", "", "D#/Eb", "C#/Db", "", "A#/Bb", "G#/Ab"};

	if (_numbers)
	{
		for (octaveIndex = 0; octaveIndex < 10; octaveIndex++)
		{
			keyNum = octaveIndex * 12;

			// Do each key in the octave.
			for (keyIndex = 0; keyIndex < 7; keyIndex++)
			{
				// Set white key label text.
				whiteLabels[noteIndex++].setText(ChannelNames.noteLabels[0x7F - keyNum - keyNums[keyIndex]]);

				// Except for between E & F and B & C, set black key label text.
				if ((keyIndex != 1) && (keyIndex != 4))
				{
					// Set black key label text.
					blackLabels[blackIndex++].setText(ChannelNames.noteLabels[0x7F - keyNum - flatNums[keyIndex]]);
				}
			}
		}

		// Do lowest octave.
		keyNumFinal = 5;

		for (keyIndex = 0; keyIndex < keyNumFinal; keyIndex++)
		{
			// Set white key label text.
			whiteLabels[noteIndex++].setText(ChannelNames.noteLabels[7 - keyNums[keyIndex]]);

			// Except for between E & F and B & C, set black key label text.
			if ((keyIndex != 1) && (keyIndex != 4))
			{
				// Set black key label text.
				blackLabels[blackIndex++].setText(ChannelNames.noteLabels[7 - flatNums[keyIndex]]);
			}
		}
	}
	else
	{
		for (octaveIndex = 0; octaveIndex < 10; octaveIndex++)
		{
			octaveLabelPrefix = Integer.toString(11 - octaveIndex) + ": ";

			// Do each key in the octave.
			for (keyIndex = 0; keyIndex < 7; keyIndex++)
			{
				// Set white key label text.
				whiteLabels[noteIndex++].setText(octaveLabelPrefix + bLabels[keyIndex]);
				if (bLabels[keyIndex].equals("C"))
					octaveLabelPrefix = Integer.toString(10 - octaveIndex) + ": ";

				// Except for between E & F and B & C, set black key label text.
				if ((keyIndex != 1) && (keyIndex != 4))
				{
					// Set black key label text.
					blackLabels[blackIndex++].setText(octaveLabelPrefix + bbLabels[keyIndex]);
				}
			}
		}

		// Do lowest octave.
		lowOctaveString = new String("1: ");

		keyNumFinal = 5;

		for (keyIndex = 0; keyIndex < keyNumFinal; keyIndex++)
		{
			// Set white key label text.
			whiteLabels[noteIndex++].setText(lowOctaveString + bLabels[keyIndex]);

			// Except for between E & F and B & C, set black key label text.
			if ((keyIndex != 1) && (keyIndex != 4))
			{
				// Set black key label text.
				blackLabels[blackIndex++].setText(lowOctaveString + bbLabels[keyIndex]);

			}
		}
	}
}

}
