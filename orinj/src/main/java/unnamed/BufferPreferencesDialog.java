/*
 * Edits six buffer settings, the disk buffer count and size for playing and for recording plus the
 * audio buffer size for each, starting from a Preferences object and writing back only on OK. The
 * constructor adds controls in a fixed order that BufferDialogLayout relies on for placement and
 * installs BufferDialogFocusPolicy for tab order. On OK the undo manager receives the settings and
 * targets, the settings fields are overwritten from the controls, and every ParamSink gets the six
 * new values; Cancel or Escape only disposes the dialog.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

public final class BufferPreferencesDialog
extends JDialog
implements ActionListener {
	
	// Fields
	JButton okButton;
	/**
	 * The eight controls are package-visible because the focus policy compares against them
	 * directly.
	 */
	JButton cancelButton;
	JSpinner playBuffersSpinner;
	JComboBox playSizeCombo;
	JSpinner recordBuffersSpinner;
	JComboBox recordSizeCombo;
	JSpinner playAudioSpinner;
	JSpinner recordAudioSpinner;
	/**
	 * One list backs both size combos; OK maps a combo's selected index back into it, so list and
	 * combo order must stay the same.
	 */
	private Vector sizeOptions;
	private Preferences settings;
	/**
	 * Receivers of the new values on OK; an empty array still records undo and updates settings
	 * but notifies nobody.
	 */
	private ParamSink[] targets;
	
	// Constructors
	public BufferPreferencesDialog(ParamSink[] inTargets, Preferences inSettings) {
		super(RampFunction.mainFrame);
		EscapeDisposeAction disposeAction = new EscapeDisposeAction(this);
		setTitle("Buffers");
		JPanel content = new JPanel();
		content.setLayout(new BufferDialogLayout(this));
		// Counts step by 4 between 4 and 128; the initial 4 is replaced at once by the stored
		// count.
		playBuffersSpinner = new JSpinner(new SpinnerNumberModel(4, 4, 128, 4));
		playBuffersSpinner.setValue(new Integer(inSettings.midiBufferCount));
		playBuffersSpinner.setToolTipText("Select number of disk access play buffers");
		content.add(playBuffersSpinner);
		JLabel playBuffersLabel = new JLabel("Number of disk buffers for playing");
		playBuffersLabel.setFont(Fonts.getSansSerif());
		content.add(playBuffersLabel);
		// Ten sizes, each double the one before, from 1536 up to 786432.
		sizeOptions = new Vector(0);
		sizeOptions.add(new Integer(1536));
		sizeOptions.add(new Integer(3072));
		sizeOptions.add(new Integer(6144));
		sizeOptions.add(new Integer(12288));
		sizeOptions.add(new Integer(24576));
		sizeOptions.add(new Integer(49152));
		sizeOptions.add(new Integer(98304));
		sizeOptions.add(new Integer(196608));
		sizeOptions.add(new Integer(393216));
		sizeOptions.add(new Integer(786432));
		int i;
		playSizeCombo = new JComboBox(sizeOptions);
		// Linear search for the stored size: on a match i is its index, otherwise i ends at 10,
		// the list size.
		for (i = 0; i < sizeOptions.size(); i++) {
			if (inSettings.midiBufferSize != ((Integer)sizeOptions.get(i)).intValue())
				continue;
			break;
		}
		// A stored size not in the list, say 5000, leaves i at 10 and selects index 4, which is
		// 24576.
		if (i < sizeOptions.size())
			playSizeCombo.setSelectedIndex(i);
		else
			playSizeCombo.setSelectedIndex(4);
		playSizeCombo.setToolTipText("Select size of disk access play buffers");
		content.add(playSizeCombo);
		JLabel playSizeLabel = new JLabel("Size of disk buffers for playing");
		playSizeLabel.setFont(Fonts.getSansSerif());
		content.add(playSizeLabel);
		recordBuffersSpinner = new JSpinner(new SpinnerNumberModel(4, 4, 128, 4));
		recordBuffersSpinner.setValue(new Integer(inSettings.loopBufferCount));
		recordBuffersSpinner.setToolTipText("Select number of disk access recording buffers");
		content.add(recordBuffersSpinner);
		JLabel recordBuffersLabel = new JLabel("Number of disk buffers for recording");
		recordBuffersLabel.setFont(Fonts.getSansSerif());
		content.add(recordBuffersLabel);
		recordSizeCombo = new JComboBox(sizeOptions);
		// Same search and fallback as for the play size, against the stored recording size.
		for (i = 0; i < sizeOptions.size(); i++) {
			if (inSettings.loopBufferSize != ((Integer)sizeOptions.get(i)).intValue())
				continue;
			break;
		}
		if (i < sizeOptions.size())
			recordSizeCombo.setSelectedIndex(i);
		else
			recordSizeCombo.setSelectedIndex(4);
		recordSizeCombo.setToolTipText("Select size of disk access recording buffers");
		content.add(recordSizeCombo);
		JLabel recordSizeLabel = new JLabel("Size of disk buffers for recording");
		recordSizeLabel.setFont(Fonts.getSansSerif());
		content.add(recordSizeLabel);
		// Audio sizes step by 4096 from 4096 up to 0x1000000; the initial 303104, 74 steps, is
		// replaced by the stored value.
		playAudioSpinner = new JSpinner(new SpinnerNumberModel(303104, 4096, 0x1000000, 4096));
		playAudioSpinner.setValue(new Integer(inSettings.maxMidiBytes));
		playAudioSpinner.setToolTipText("Select size of playback audio buffers");
		content.add(playAudioSpinner);
		JLabel playAudioLabel = new JLabel("Size of audio buffer for playing");
		playAudioLabel.setFont(Fonts.getSansSerif());
		content.add(playAudioLabel);
		recordAudioSpinner = new JSpinner(new SpinnerNumberModel(303104, 4096, 0x1000000, 4096));
		recordAudioSpinner.setValue(new Integer(inSettings.maxLoopBytes));
		recordAudioSpinner.setToolTipText("Select size of recording audio buffers");
		content.add(recordAudioSpinner);
		JLabel recordAudioLabel = new JLabel("Size of audio buffer for recording");
		recordAudioLabel.setFont(Fonts.getSansSerif());
		content.add(recordAudioLabel);
		okButton = new JButton("OK");
		okButton.setFont(Fonts.getSansSerif());
		// 80 by 25 matches the bounds BufferDialogLayout gives the two buttons.
		okButton.setPreferredSize(new Dimension(80, 25));
		okButton.addActionListener(this);
		content.add(okButton);
		cancelButton = new JButton("Cancel");
		cancelButton.setFont(Fonts.getSansSerif());
		cancelButton.setPreferredSize(new Dimension(80, 25));
		cancelButton.addActionListener(this);
		// Binding Escape in the focused-window input map lets it close the dialog from any control
		// without applying changes.
		cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
		cancelButton.getActionMap().put("pressed ESCAPE", disposeAction);
		content.add(cancelButton);
		getContentPane().add(content);
		// The byte argument only selects the package-visible constructor of the policy.
		setFocusTraversalPolicy(new BufferDialogFocusPolicy(this, (byte) 0));
		// targets and settings are read only in actionPerformed, so assigning them after the
		// controls are built is enough.
		targets = inTargets;
		settings = inSettings;
		pack();
	}
	
	// Public methods
	@Override
	public final void actionPerformed(ActionEvent event) {
		if (event.getSource() == okButton) {
			// Slot 0 holds the settings, then each target in order; with two targets the array has
			// three entries.
			Object[] command = new Object[1+targets.length];
			command[0] = settings;
			for (int i = 0; i < targets.length; i++)
				command[i+1] = targets[i];
			// Pushed while settings still hold the old values, before any field below is
			// overwritten.
			RampFunction.undoManager.push(command, "Undo Buffer Preferences");
			// The Integer casts rely on the spinner models being built from int arguments, which
			// makes their values Integers.
			settings.midiBufferCount = ((Integer)playBuffersSpinner.getValue()).intValue();
			settings.midiBufferSize = ((Integer)sizeOptions.get(playSizeCombo.getSelectedIndex())).intValue();
			settings.loopBufferCount = ((Integer)recordBuffersSpinner.getValue()).intValue();
			settings.loopBufferSize = ((Integer)sizeOptions.get(recordSizeCombo.getSelectedIndex())).intValue();
			settings.maxMidiBytes = ((Integer)playAudioSpinner.getValue()).intValue();
			settings.maxLoopBytes = ((Integer)recordAudioSpinner.getValue()).intValue();
			// Each target receives the six values just stored, in the order play count, play size,
			// record count, record size, play audio, record audio.
			for (int i = 0; i < targets.length; i++)
				targets[i].apply(settings.midiBufferCount, settings.midiBufferSize, settings.loopBufferCount, settings.loopBufferSize, settings.maxMidiBytes, settings.maxLoopBytes);
			dispose();
		} else if (event.getSource() == cancelButton)
			dispose();
	}
	
}
