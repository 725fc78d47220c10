/*
 * Shows, in two tabs, which PCM formats a chosen playback mixer and a chosen capture mixer accept.
 * The constructor builds a device combo and a label grid for each tab and writes the header cells.
 * It then asks the first mixer of each list about every rate, bit depth and channel count in
 * AudioConstants, and writes Yes or No. Choosing another device in a combo fires actionPerformed,
 * which repeats the same queries for that mixer and rewrites only the answer cells. The device
 * arrays are kept in static fields that the handler indexes by combo position, so each combo's
 * order must match its array.
 */
package unnamed;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

public final class AudioDeviceDialog extends JDialog implements ActionListener {

	private JComboBox outputCombo;
	private LabelGrid outputGrid;

	private JComboBox inputCombo;
	private LabelGrid inputGrid;
	
	/**
	 * Static: the constructor overwrites both arrays, and actionPerformed indexes them by combo
	 * position, so the names in each combo must come from the same array in the same order.
	 */
	private static Mixer.Info[] outputDevices;
	private static Mixer.Info[] inputDevices;

	/**
	 * Both arrays must hold at least one entry, because index 0 is selected in each combo and
	 * queried to fill the grids; an empty array would throw there.
	 */
	public AudioDeviceDialog(Mixer.Info[] outputDevices, Mixer.Info[] inputDevices) {
		
		super(RampFunction.mainFrame);

		// One action instance serves the Escape binding, and it only disposes this dialog.
		DeviceDialogEscapeAction escapeAction = new DeviceDialogEscapeAction(this);

		setTitle("Device Properties");	
		AudioDeviceDialog.outputDevices = outputDevices;
		AudioDeviceDialog.inputDevices = inputDevices;
		
		// Output Panel
		
		JPanel outputPanel = new JPanel();
		GridBagLayout outputPanelGB = new GridBagLayout();
		GridBagConstraints outputPanelGBC = new GridBagConstraints();
		outputPanel.setLayout(outputPanelGB);
		
		String[] outputDeviceNames = new String[outputDevices.length];
		for (int i=0; i<outputDevices.length; i++) {
			outputDeviceNames[i] = outputDevices[i].getName();
		}
		outputCombo = new JComboBox(outputDeviceNames);
		outputCombo.setSelectedIndex(0);
		// The listener is attached after index 0 is selected, so construction fires no event; the
		// constructor fills the default grid itself further down.
		outputCombo.addActionListener(this);
		outputCombo.setToolTipText("Select output device");
		// Window-scope Escape binding registered on the output combo, so Escape disposes the
		// dialog without that combo holding focus.
		outputCombo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
					KeyStroke.getKeyStroke(
						KeyEvent.VK_ESCAPE, 0), "pressed ESCAPE");
   		outputCombo.getActionMap().put("pressed ESCAPE", escapeAction);
		outputPanelGBC.gridx = 0;
		outputPanelGBC.gridy = 0;
		// Row 0 takes no extra height (weighty 0) and stretches only across; the grid in row 1
		// gets weighty 1 and fills both ways, so resizing grows the grid.
		outputPanelGBC.weightx = 1.0;
		outputPanelGBC.weighty = 0.0;
		outputPanelGBC.fill = GridBagConstraints.HORIZONTAL;
		outputPanelGBC.insets.top = 5;
		outputPanelGBC.insets.left = 5;
		outputPanelGBC.insets.right = 5;
		outputPanelGB.setConstraints(outputCombo, outputPanelGBC);
		outputPanel.add(outputCombo);
		
		// Sized 17 by 9: two header rows plus one row per sample rate (15), and one label column
		// plus a Mono and a Stereo column per bit depth (4).
		outputGrid = new LabelGrid(2+AudioConstants.sampleRateLabels.length, 1+(2*AudioConstants.bitDepthLabels.length),
             Color.white, Color.gray);
		outputGrid.setBorder(BorderFactory.createLoweredBevelBorder());
		outputGrid.setToolTipText("Review properties of selected output device");
		// The same constraints object is reused; GridBagLayout stores a copy at setConstraints, so
		// changing gridy, weighty and fill here does not alter the combo's placement.
		outputPanelGBC.gridy = 1;
		outputPanelGBC.weighty = 1.0;
		outputPanelGBC.fill = GridBagConstraints.BOTH;
		outputPanelGBC.insets.bottom = 5;
		outputPanelGB.setConstraints(outputGrid, outputPanelGBC);
		outputPanel.add(outputGrid);		

		// Input Panel

		JPanel inputPanel = new JPanel();
		GridBagLayout inputPanelGB = new GridBagLayout();
		GridBagConstraints inputPanelGBC = new GridBagConstraints();
		inputPanel.setLayout(inputPanelGB);
		
		String[] inputDeviceNames = new String[inputDevices.length];
		for (int i=0; i<inputDevices.length; i++) {
			inputDeviceNames[i] = inputDevices[i].getName();
		}
		inputCombo = new JComboBox(inputDeviceNames);
		inputCombo.setSelectedIndex(0);
		inputCombo.addActionListener(this);
		inputCombo.setToolTipText("Select input device");
		inputPanelGBC.gridx = 0;
		inputPanelGBC.gridy = 0;
		inputPanelGBC.weightx = 1.0;
		inputPanelGBC.weighty = 0.0;
		inputPanelGBC.fill = GridBagConstraints.HORIZONTAL;
		inputPanelGBC.insets.top = 5;
		inputPanelGBC.insets.left = 5;
		inputPanelGBC.insets.right = 5;
		inputPanelGB.setConstraints(inputCombo, inputPanelGBC);
		inputPanel.add(inputCombo);
		
		inputGrid = new LabelGrid(2+AudioConstants.sampleRateLabels.length, 1+(2*AudioConstants.bitDepthLabels.length),
									Color.white, Color.gray);
		inputGrid.setBorder(BorderFactory.createLoweredBevelBorder());
		inputGrid.setToolTipText("Review properties of selected input device");
		inputPanelGBC.gridy = 1;
		inputPanelGBC.weighty = 1.0;
		inputPanelGBC.fill = GridBagConstraints.BOTH;
		inputPanelGBC.insets.bottom = 5;
		inputPanelGB.setConstraints(inputGrid, inputPanelGBC);
		inputPanel.add(inputGrid);
		
		JTabbedPane tabbedPane=new JTabbedPane();
		tabbedPane.addTab("Output", outputPanel);
		tabbedPane.addTab("Input", inputPanel);
		getContentPane().add(tabbedPane);


		// initialize output labels
		outputGrid.setCellText(0, 0, "");
		// Row 0 carries the bit-depth labels, row 1 the Mono/Stereo captions, and column 0, from
		// row 2 down, the rate labels.
		outputGrid.setCellText(1, 0, "Rates");

		// For bit depth j, column 2j+1 is Mono and 2j+2 Stereo; j=2 (24-bit) uses columns 5 and 6,
		// with its label in row 0 column 5 and column 6 left blank.
		for (int i=0; i < AudioConstants.bitDepthLabels.length; i++) {
			outputGrid.setCellText(0, 2*i+1, AudioConstants.bitDepthLabels[i]);
			outputGrid.setCellText(0, 2*i+2, "");
			outputGrid.setCellText(1, 2*i+1, "Mono");
			outputGrid.setCellText(1, 2*i+2, "Stereo");
		}

		for (int i=0; i<AudioConstants.sampleRateLabels.length; i++) {
			// Rate i goes in row i+2; 44.1 KHz at i=5 lands in row 7.
			outputGrid.setCellText(i+2, 0, AudioConstants.sampleRateLabels[i]);
		}

		// set default output device configuration data
		Mixer defaultOutputMixer = AudioSystem.getMixer(outputDevices[0]);
		// 15 rates times 4 depths, two queries each, gives 120 isLineSupported calls for a
		// playback (SourceDataLine) line on the first output mixer.
		for (int i=0; i<AudioConstants.sampleRates.length; i++) {
			for (int j=0; j<AudioConstants.bitDepths.length; j++) {
				boolean signed = true;
				// 8-bit samples are built unsigned and all wider depths signed; every format is
				// little-endian (last argument false).
				if (AudioConstants.bitDepths[j] == 8) {
					signed = false;
				}
				AudioFormat monoFormat = new AudioFormat(AudioConstants.sampleRates[i], AudioConstants.bitDepths[j], 
									1, signed, false);
				// Yes or No reflects only whether the mixer reports support for a line of this
				// exact format.
				if (defaultOutputMixer.isLineSupported(new DataLine.Info(SourceDataLine.class, monoFormat))) {
					outputGrid.setCellText(i+2, (2*j)+1, "Yes");
				} else {
					outputGrid.setCellText(i+2, (2*j)+1, "No");
				}
				AudioFormat stereoFormat = new AudioFormat(AudioConstants.sampleRates[i], AudioConstants.bitDepths[j], 
									2, signed, false);
				if (defaultOutputMixer.isLineSupported(new DataLine.Info(SourceDataLine.class, stereoFormat))) {
					outputGrid.setCellText(i+2, (2*j)+2, "Yes");
				} else {
					outputGrid.setCellText(i+2, (2*j)+2, "No");
				}
				
			}
		}		

		// initialize input labels
		inputGrid.setCellText(0, 0, "");
		inputGrid.setCellText(1, 0, "Rates");

		for (int i=0; i < AudioConstants.bitDepthLabels.length; i++) {
			inputGrid.setCellText(0, 2*i+1, AudioConstants.bitDepthLabels[i]);
			inputGrid.setCellText(0, 2*i+2, "");
			inputGrid.setCellText(1, 2*i+1, "Mono");
			inputGrid.setCellText(1, 2*i+2, "Stereo");
		}

		for (int i=0; i<AudioConstants.sampleRateLabels.length; i++) {
			inputGrid.setCellText(i+2, 0, AudioConstants.sampleRateLabels[i]);
		}

		// set default input device configuration data
		Mixer defaultInputMixer = AudioSystem.getMixer(inputDevices[0]);
		// Same 120 queries, but for a capture (TargetDataLine) line on the first input mixer.
		for (int i=0; i<AudioConstants.sampleRates.length; i++) {
			for (int j=0; j<AudioConstants.bitDepths.length; j++) {
				boolean signed = true;
				if (AudioConstants.bitDepths[j] == 8) {
					signed = false;
				}
				AudioFormat monoFormat = new AudioFormat(AudioConstants.sampleRates[i], AudioConstants.bitDepths[j], 
									1, signed, false);
				if (defaultInputMixer.isLineSupported(new DataLine.Info(TargetDataLine.class, monoFormat))) {
					inputGrid.setCellText(i+2, (2*j)+1, "Yes");
				} else {
					inputGrid.setCellText(i+2, (2*j)+1, "No");
				}
				AudioFormat stereoFormat = new AudioFormat(AudioConstants.sampleRates[i], AudioConstants.bitDepths[j], 
									2, signed, false);
				if (defaultInputMixer.isLineSupported(new DataLine.Info(TargetDataLine.class, stereoFormat))) {
					inputGrid.setCellText(i+2, (2*j)+2, "Yes");
				} else {
					inputGrid.setCellText(i+2, (2*j)+2, "No");
				}
				
			}
		}		

		// Done constructing dialog
		
		pack();
	}


/**
 * Interface method. Drive actions based on which component generated
 * the event.
 */
 
	@Override
	public final void actionPerformed(ActionEvent e) {
		
		// A combo change recomputes only rows 2 and up of columns 1 to 8 for the newly selected
		// mixer; the headers written by the constructor stay as they are.
		if (e.getSource()==outputCombo) {
			// The selected index maps straight into outputDevices because the combo's names were
			// built from that array in the same order.
			Mixer mixer = AudioSystem.getMixer(outputDevices[outputCombo.getSelectedIndex()]);
			for (int i=0; i<AudioConstants.sampleRates.length; i++) {
				for (int j=0; j<AudioConstants.bitDepths.length; j++) {
					boolean signed = true;
					if (AudioConstants.bitDepths[j] == 8) {
						signed = false;
					}
					AudioFormat monoFormat = new AudioFormat(AudioConstants.sampleRates[i], AudioConstants.bitDepths[j], 
										1, signed, false);
					if (mixer.isLineSupported(new DataLine.Info(SourceDataLine.class, monoFormat))) {
						outputGrid.setCellText(i+2, (2*j)+1, "Yes");
					} else {
						outputGrid.setCellText(i+2, (2*j)+1, "No");
					}
					AudioFormat stereoFormat = new AudioFormat(AudioConstants.sampleRates[i], AudioConstants.bitDepths[j], 
										2, signed, false);
					if (mixer.isLineSupported(new DataLine.Info(SourceDataLine.class, stereoFormat))) {
						outputGrid.setCellText(i+2, (2*j)+2, "Yes");
					} else {
						outputGrid.setCellText(i+2, (2*j)+2, "No");
					}		
				}
			}	

			// Returns so that an output-combo event never reaches the input check.
			return;
		}
		
		// Mirrors the output branch with TargetDataLine, refreshing inputGrid for the capture
		// mixer now selected.
		if (e.getSource()==inputCombo) {
			Mixer mixer = AudioSystem.getMixer(inputDevices[inputCombo.getSelectedIndex()]);
			for (int i=0; i<AudioConstants.sampleRates.length; i++) {
				for (int j=0; j<AudioConstants.bitDepths.length; j++) {
					boolean signed = true;
					if (AudioConstants.bitDepths[j] == 8) {
						signed = false;
					}
					AudioFormat monoFormat = new AudioFormat(AudioConstants.sampleRates[i], AudioConstants.bitDepths[j], 
										1, signed, false);
					if (mixer.isLineSupported(new DataLine.Info(TargetDataLine.class, monoFormat))) {
						inputGrid.setCellText(i+2, (2*j)+1, "Yes");
					} else {
						inputGrid.setCellText(i+2, (2*j)+1, "No");
					}
					AudioFormat stereoFormat = new AudioFormat(AudioConstants.sampleRates[i], AudioConstants.bitDepths[j], 
										2, signed, false);
					if (mixer.isLineSupported(new DataLine.Info(TargetDataLine.class, stereoFormat))) {
						inputGrid.setCellText(i+2, (2*j)+2, "Yes");
					} else {
						inputGrid.setCellText(i+2, (2*j)+2, "No");
					}		
				}
			}	
		}
			
	}
	// end of interface method actionPerformed
}
