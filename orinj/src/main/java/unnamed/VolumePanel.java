package unnamed;

import java.awt.BorderLayout;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The MIDI editor's control lane switch: shows the name of the control lane
 * and moves to the next one on each click.
 */
public final class VolumePanel extends JPanel {
	// lane names in the order of MidiControlPanel's control types
	private static final String[] names = { "Volume", "Pan", "Program", "Channel Pressure", "Pitch Bend",
			"Time Signature", "Tempo", "Key Signature" };
	private JLabel label;
	private int index = 0;

	public VolumePanel() {
		super(new BorderLayout());
		label = new JLabel(names[0]);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setFont(Fonts.getSansSerif());
		add(label, BorderLayout.CENTER);
		setBorder(BorderFactory.createRaisedBevelBorder());
	}

	public final JLabel getLabel() {
		return label;
	}

	public final void toggle() {
		index = (index + 1) % names.length;
		label.setText(names[index]);
	}

	@Override
	public final synchronized void addMouseListener(MouseListener listener) {
		super.addMouseListener(listener);
		if (label != null)
			label.addMouseListener(listener);
	}

	@Override
	public final void setToolTipText(String text) {
		super.setToolTipText(text);
		label.setToolTipText(text);
	}
}
