/*
 * Panel for browsing wave samples in a tree table and playing one at a time. The constructor adds
 * six children in the order PlayerLayout expects, then queues a TreeLoader; that loader loads the
 * tree root and starts a 700 ms timer driving TreeSelectionTracker, which reads and writes
 * selectedRow, selectedPath and animationFrame here. Play opens the selected file, sizes four
 * reusable AudioBuffers for its format, opens a SourceDataLine and starts a thread running run.
 * run renders blocks into the line until stop clears the playing flag or a block comes back not
 * ready. Reload reloads the root and restarts the timer.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

public final class SamplePlayerPanel extends JPanel implements ActionListener,
		java.lang.Runnable {
	private JSpinner bpmSpinner;
	private static int instanceCount;
	protected SampleTreeModel treeModel;
	protected SampleTreeTable tree;
	private JPanel treePanel;
	private JScrollPane treeScroll;
	/**
	 * Table row the tracker highlights, or -1 when none; selectedPath holds the matching tree
	 * path.
	 */
	protected int selectedRow;
	protected TreePath selectedPath;
	/**
	 * Cycles 0 to 7, advancing on each timer tick while the same path stays selected.
	 */
	protected int animationFrame;
	protected Timer animationTimer;
	private String samplesDir;
	private  JButton playButton;
	private  JButton stopButton;

	private  JButton reloadButton;

	private  WaveformCacheFile audioFile;
	private  SourceDataLine outputLine;
	private  Thread playThread;

	private  AudioBuffer[] buffers;

	private  int bufferIndex;

	/**
	 * Set on the event thread by play and stop, and polled by the playing thread on every loop.
	 */
	private  boolean playing;

	public SamplePlayerPanel() {

		setLayout(new PlayerLayout(this));
		setBorder(BorderFactory.createRaisedBevelBorder());		
		// Children are added in the index order PlayerLayout reads: label, spinner, scroll pane,
		// reload, play, stop. The label and spinner start hidden, so the layout gives them no
		// bounds.
		JLabel label = new JLabel("Beats per minute: ");
		label.setFont(Fonts.getSansSerif());
		label.setVisible(false);
		add(label);

		// Starts at 60, ranges 1 to 200 in steps of 1; resetBpm restores the same 60.
		SpinnerNumberModel model = new SpinnerNumberModel(60, 1, 200, 1);
		bpmSpinner = new JSpinner(model);		
		bpmSpinner.setVisible(false);
		add(bpmSpinner);

		samplesDir = new String("samples/");

		instanceCount++;

		treeModel = new SampleTreeModel(samplesDir);

		tree = new SampleTreeTable(treeModel);
		// One tracker is both the timer's listener and the tree's expansion listener, so timer
		// ticks and expand or collapse events update the same selection state.
		TreeSelectionTracker tracker = new TreeSelectionTracker(this);
		animationTimer = new Timer(700, tracker);
		animationTimer.setRepeats(true);
		tree.getTree().addTreeExpansionListener(tracker);

	
		tree.setPreferredSize(new Dimension(100, 500));
		tree.setToolTipText("Browse through available wave samples");

		treePanel = new JPanel();
		treePanel.setLayout(new TableLayout(this));
		treePanel.add(tree);
		treeScroll = new JScrollPane(treePanel);
		treeScroll.setBorder(BorderFactory.createLoweredBevelBorder());
		treeScroll.getHorizontalScrollBar().setUnitIncrement(15);
		treeScroll.getVerticalScrollBar().setUnitIncrement(15);		
		add(treeScroll);

		reloadButton = new JButton("Reload wave samples");
		reloadButton.setFont(Fonts.getSansSerif());
		reloadButton.addActionListener(this);
		add(reloadButton);

		playButton = new JButton(new ImageIcon(getClass().getResource(
				"/orange/gui/res/playerPlayButton.gif")));
		playButton.setFont(Fonts.getSansSerif());
		playButton.addActionListener(this);
		playButton.setToolTipText("Play selected sample");
		add(playButton);

		stopButton = new JButton(new ImageIcon(getClass().getResource(
				"/orange/gui/res/playerStopButton.gif")));
		stopButton.setFont(Fonts.getSansSerif());
		stopButton.addActionListener(this);
		// Stop starts disabled and is enabled only while a play thread runs.
		stopButton.setEnabled(false);
		stopButton.setToolTipText("Stop playing of selected sample");
		add(stopButton);

		audioFile = null;
		buffers = null;
		bufferIndex = 0;
		playing = false;

		selectedRow = -1;

		// Deferred to the event queue so the root starts loading after construction returns.
		SwingUtilities.invokeLater(new TreeLoader(this));
	}

	public final void resetBpm() {
		bpmSpinner.setValue(new Integer(60));
	}

	/**
	 * Runs on playThread. Buffers 0 to length-2 are rendered ahead, each stamped with the running
	 * timePosition, which then advances by that buffer's step. After that the line is started and
	 * the ready buffers are written in order, stopping at the first one that is not ready.
	 */
	public final void run() {
		int numProgBlocks = 0;
		double timePosition = 0.0;

		// Pre-render all buffers but the last before starting the line
		for (bufferIndex = 0; bufferIndex < buffers.length - 1; bufferIndex++) {
			buffers[bufferIndex].position = timePosition;

			// 8-bit samples are unsigned, so silence is -128 as a signed byte
			if (audioFile.getFormat().getSampleSizeInBits() == 8)
				for (int i = 0; i < buffers[bufferIndex].length; i++)
					buffers[bufferIndex].data[i] = -128;
			else
				for (int i = 0; i < buffers[bufferIndex].length; i++)
					buffers[bufferIndex].data[i] = 0;

			// Cleared before rendering so the ready checks below see only what renderBlock leaves.
			buffers[bufferIndex].ready = false;

			if (!audioFile.renderBlock(buffers[bufferIndex], false, 0.0, 1.0f,
					1.0f)) {
				// A render error before the line starts stops the line and puts the buttons and
				// flag back to idle.
				JOptionPane.showMessageDialog(this,
						"Error when playing the sample", "Error",
						JOptionPane.ERROR_MESSAGE);
				outputLine.drain();
				outputLine.stop();
				playButton.setEnabled(true);
				stopButton.setEnabled(false);
				playing = false;
				return;
			}
			timePosition += buffers[bufferIndex].step;
		}

		outputLine.start();

		bufferIndex = 0;
		while (bufferIndex < buffers.length - 1
				&& buffers[bufferIndex].ready) {
			outputLine.write(buffers[bufferIndex].data, 0,
					buffers[bufferIndex].length);
			numProgBlocks++;
			bufferIndex++;
		}

		// Steady state: render the next block at timePosition and write it if ready, then advance
		// bufferIndex around the ring, wrapping from 3 back to 0 with four buffers.
		while (playing) {
			buffers[bufferIndex].position = timePosition;
			if (audioFile.getFormat().getSampleSizeInBits() == 8)
				for (int i = 0; i < buffers[bufferIndex].length; i++)
					buffers[bufferIndex].data[i] = -128;
			else
				for (int i = 0; i < buffers[bufferIndex].length; i++)
					buffers[bufferIndex].data[i] = 0;

			buffers[bufferIndex].ready = false;
			if (!audioFile.renderBlock(buffers[bufferIndex], false, 0.0, 1.0f,
					1.0f)) {
				JOptionPane.showMessageDialog(this,
						"Error when playing the sample", "Error",
						JOptionPane.ERROR_MESSAGE);
				break;
			}

			timePosition += buffers[bufferIndex].step;
			if (buffers[bufferIndex].ready) {
				outputLine.write(buffers[bufferIndex].data, 0,
						buffers[bufferIndex].length);
				numProgBlocks++;
				bufferIndex++;
				if (bufferIndex >= buffers.length)
					bufferIndex = 0;
			} else {
				// A block that is not ready ends playback; if fewer than five blocks were written
				// in total, that block is first written four times.
				if (numProgBlocks < 5) {
					outputLine.write(buffers[bufferIndex].data, 0,
							buffers[bufferIndex].length);
					outputLine.write(buffers[bufferIndex].data, 0,
							buffers[bufferIndex].length);
					outputLine.write(buffers[bufferIndex].data, 0,
							buffers[bufferIndex].length);
					outputLine.write(buffers[bufferIndex].data, 0,
							buffers[bufferIndex].length);
				}
				break;
			}
		}

		// drain lets queued audio finish before the line is stopped and closed; the buttons and
		// flag then return to idle.
		outputLine.drain();
		outputLine.stop();
		outputLine.close();
		playButton.setEnabled(true);
		stopButton.setEnabled(false);
		playing = false;
	}

	public final JSpinner getBpmSpinner() {
		return bpmSpinner;
	}

	/**
	 * Writes the spinner value as one int and returns false on IOException instead of throwing;
	 * loadBpm reads it back the same way.
	 */
	public final boolean saveBpm(ObjectOutputStream out) {
		try {
			out.writeInt(((Integer) bpmSpinner.getValue()).intValue());
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	public final boolean loadBpm(ObjectInputStream in) {
		try {
			bpmSpinner.setValue(new Integer(in.readInt()));
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	public final void addTreeMouseListener(MouseListener listener) {
		tree.addTreeMouseListener(listener);
	}

	/**
	 * While a selection path is tracked the button reads Loading...; once no path is tracked and
	 * the model has finished loading, it reads Reload and is enabled again.
	 */
	protected final void updateReloadButton() {
		if (selectedPath != null) {
			reloadButton.setText("Loading...");
		} else if (!treeModel.isLoading()) {
			reloadButton.setText("Reload");
			reloadButton.setEnabled(true);
		}
	}

	/**
	 * Loads the node's children and starts the tracker timer if it is idle, so the tracker
	 * animates the row until loading ends.
	 */
	protected final void onTreeChanged(Object node) {
		treeModel.loadChildren(node);
		if (!animationTimer.isRunning()) {
			animationTimer.start();
		}
	}

	public final SampleTreeTable getTree() {
		return tree;
	}

	public final JScrollPane getTreeScroll() {
		return treeScroll;
	}

	/**
	 * Builds four buffers allocated with 24576; step starts at 1.0 and is reset for each file in
	 * actionPerformed.
	 */
	private void createBuffers(int n, int bufferSize) {
		buffers = new AudioBuffer[4];

		for (int i = 0; i < 4; i++) {
			buffers[i] = new AudioBuffer();
			buffers[i].allocate(24576);
			buffers[i].position = 0.0;
			buffers[i].step = 1.0;
		}
	}

	public final void reloadTree() {
		tree.reload();
	}

	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == playButton) {
			File file;

			// Play rejects no selection, a directory, an open failure or a non-zero readHeader
			// status with a dialog, returning before any buffer or line is touched.
			try {
				file = tree.getSelectedFile();
				if (file == null) {
					JOptionPane.showMessageDialog(RampFunction.mainFrame,
							"Please select a file", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				if (file.isDirectory()) {
					JOptionPane.showMessageDialog(RampFunction.mainFrame,
							"Cannot play directories", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				audioFile = new WaveformCacheFile(file.getPath(), new String(
						"r"), false);
			} catch (IOException ex) {

				JOptionPane.showMessageDialog(RampFunction.mainFrame,
						"Error when opening file", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			if (audioFile.isFailed()) {
				JOptionPane.showMessageDialog(RampFunction.mainFrame,
						"Error when opening file", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			int status;
			if ((status = audioFile.readHeader()) != 0) {
				JOptionPane.showMessageDialog(RampFunction.mainFrame,
						"Error when opening file", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			AudioFormat audioFormat = audioFile.getFormat();

			// Buffers are created once and reused across plays; only step and flagged change per
			// file.
			if (buffers == null)
				createBuffers(4, 24576);

			// Bytes per frame: 2 channels of 16 bits give 4.
			int frameSize = (audioFormat.getChannels() * audioFormat
					.getSampleSizeInBits()) / 8;

			for (int i = 0; i < 4; i++) {
				// Seconds per block, the amount run adds to timePosition per block. With length
				// 24576 and 44100 Hz stereo 16-bit audio this is 24576 / (4 * 44100), about 0.139
				// s.
				buffers[i].step = (double) buffers[i].length
						/ (frameSize * audioFormat.getSampleRate());
				buffers[i].flagged = (audioFormat.getChannels() == 2);
			}

			// An earlier line that is still active is stopped before a new one is requested.
			if (outputLine != null && outputLine.isActive()) {
				outputLine.stop();
			}

			DataLine.Info info = new DataLine.Info(SourceDataLine.class,
					audioFormat);

			if (!AudioSystem.isLineSupported(info)) {
				JOptionPane.showMessageDialog(RampFunction.mainFrame,
						"This file format is not supported", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			try {
				outputLine = (SourceDataLine) AudioSystem.getLine(info);
				// The line's buffer is at least 65536 bytes and never smaller than one block.
				outputLine.open(audioFormat, Math.max(65536, buffers[0].length));
			} catch (LineUnavailableException ex) {
				JOptionPane.showMessageDialog(RampFunction.mainFrame,
						"Cannot get playing output", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			playThread = new Thread(this);
			// playing is set before start so the thread's loop sees it true; run puts the button
			// states back when it ends.
			playing = true;
			playButton.setEnabled(false);
			stopButton.setEnabled(true);
			playThread.start();
		} else if (e.getSource() == stopButton) {
			// Only clears the flag; run notices it at its next loop check, then drains, closes and
			// re-enables the buttons.
			playing = false;
		} else if (e.getSource() == reloadButton) {
			// Stays disabled until updateReloadButton sees that loading has finished.
			reloadButton.setEnabled(false);
			reloadButton.setText("Loading...");

			treeModel.loadChildren(treeModel.getRoot());
			// Each reload makes a fresh tracker and timer; the animationTimer field now points at
			// the new timer, which onTreeChanged and the tracker use.
			TreeSelectionTracker tracker = new TreeSelectionTracker(this);

			animationTimer = new Timer(700, tracker);
			animationTimer.setRepeats(true);
			tree.getTree()
					.addTreeExpansionListener(tracker);

			if (!animationTimer.isRunning()) {
				animationTimer.start();
			}
		}
	}
}
