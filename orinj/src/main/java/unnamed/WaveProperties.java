/*
 * Shows a dialog of seventeen text fields filled from a wave file's DISP chunk and its LIST INFO
 * items (IART, ICMS, ICMT and so on), read through findInfoTag. When OK is pressed,
 * actionPerformed rebuilds the RIFF file chunk by chunk. It copies unrelated chunks byte for byte,
 * rewrites DISP with the display name and rebuilds LIST INFO from the fields. It appends any DISP
 * or INFO chunk the file lacked, then patches each size field once the real length is known. A
 * temporary file made from the current file name is passed to TempoSettings.waveFileOps.copyFile
 * before and after the rewrite. makeReadOnly turns the dialog into a viewer whose OK button only
 * closes it.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 *  Dialog for viewing and editing the DISP and LIST INFO metadata
 *  chunks of a wave file.
 */
public final class WaveProperties extends JDialog implements ActionListener {


// VARIABLES ////////////////////////////////////////////////////////////////////////////////////


	private JTextField displayNameField;
	/**
	 * Each field maps to one four-character INFO id. The constructor fills it from findInfoTag
	 * with that id, and actionPerformed writes it back under the same id.
	 */
	private JTextField artistField;
	private JTextField commissionedField;
	private JTextField commentsField;
	private JTextField copyrightField;
	private JTextField creationDateField;
	private JTextField engineerField;
	private JTextField genreField;
	private JTextField keywordsField;
	private JTextField mediumField;
	private JTextField titleField;
	private JTextField productField;
	private JTextField subjectField;
	private JTextField softwareField;
	private JTextField sourceField;
	private JTextField sourceFormField;
	private JTextField technicianField;

	/**
	 * actionPerformed tells the two buttons apart by comparing the event source by identity.
	 */
	private JButton okButton; 
	private JButton cancelButton;

	/**
	 * Null when the dialog was opened on a file rather than a track. The save path in
	 * actionPerformed calls getWaveFile on it, so saving depends on a track being present.
	 */
	private WaveView waveSource;
	/**
	 * Used by the constructor to read tags. actionPerformed reassigns it from waveSource before it
	 * walks and copies the chunks.
	 */
	private WaveformCacheFile waveStream;


// CONSTRUCTOR ///////////////////////////////////////////////////////////////////////////////


	public WaveProperties(WaveView waveSource, File file) {
		// The application's main frame is the owner, so the dialog is tied to that window.
		super(RampFunction.mainFrame);
		// Bound to the Escape key further down, through the cancel button's input and action maps.
		EffectCloseAction escapeAction = new EffectCloseAction(this);

		setTitle("Wave Properties");
		this.waveSource = waveSource;
		// Tags come from one of two sources: the track's already open wave file, or a fresh
		// read-only open of the given file.
		if (waveSource == null){
			
			// no track given: read the wave file directly
			
			try {
				waveStream = new WaveformCacheFile(file.getPath(), "r", false);
			} catch (IOException e) {
				// If the file cannot be opened, the dialog is disposed before any field is
				// created.
				JOptionPane.showMessageDialog(this, "Cannot read wave file",
						    "Error", JOptionPane.ERROR_MESSAGE);
				dispose();
				return;
			}
		} else {
		waveStream = waveSource.getWaveFile();
		}
		// The outer panel has two grid columns: the label and field grid on the left, and a column
		// of buttons on the right.
		JPanel panel = new JPanel();
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gridBag);
		JPanel innerPanel = new JPanel();
		GridBagLayout innerGridBag = new GridBagLayout();
		GridBagConstraints ic = new GridBagConstraints();
		innerPanel.setLayout(innerGridBag);
		JLabel label = new JLabel("Display name: ");
		label.setFont(Fonts.getSansSerif());
		// One constraints object is reused for every row, with only gridx, gridy and weightx
		// changing. GridBagLayout.setConstraints stores a copy, so changing ic afterwards does not
		// affect components already placed.
		ic.gridx = 0;
		ic.gridy = 0;
		// Labels get weightx 0 and fields get weightx 1, so extra width goes to the text fields
		// and the labels keep their preferred width.
		ic.weightx = 0;
		ic.weighty = 1;
		ic.insets.left = 5;
		ic.insets.top = 5;
		ic.anchor = GridBagConstraints.NORTHWEST;
		ic.fill = GridBagConstraints.HORIZONTAL;
		innerGridBag.setConstraints(label, ic);
		innerPanel.add(label);
		// The stored DISP text becomes the field's initial content. Every field below is filled
		// the same way with its own INFO id.
		displayNameField = new JTextField(waveStream.findInfoTag("DISP", true));
		displayNameField.setFont(Fonts.getSansSerif());
		displayNameField.setToolTipText("Enter display name");
		// Only this field sets a column count. It sets the preferred width of the shared field
		// column, and the other fields stretch to match because fill is HORIZONTAL.
		displayNameField.setColumns(30);
		ic.gridx = 1;
		ic.weightx = 1;
		innerGridBag.setConstraints(displayNameField, ic);
		innerPanel.add(displayNameField);
		label = new JLabel("Artist: ");
		label.setFont(Fonts.getSansSerif());
		ic.gridx = 0;
		ic.gridy = 1;
		ic.weightx = 0;
		innerGridBag.setConstraints(label, ic);
		innerPanel.add(label);
		artistField = new JTextField(waveStream.findInfoTag("IART", true));
		artistField.setFont(Fonts.getSansSerif());
		artistField.setToolTipText(
			"Enter artist of the original subject of the file");
		ic.gridx = 1;
		ic.weightx = 1;
		innerGridBag.setConstraints(artistField, ic);
		innerPanel.add(artistField);
		label = new JLabel("Commissioned: ");
		label.setFont(Fonts.getSansSerif());
		ic.gridx = 0;
		ic.gridy = 2;
		ic.weightx = 0;
		innerGridBag.setConstraints(label, ic);
		innerPanel.add(label);
		commissionedField = 
			new JTextField(waveStream.findInfoTag("ICMS", true));
		commissionedField.setFont(Fonts.getSansSerif());
		commissionedField.setToolTipText("Enter name of person or organization that commissioned the subject of the file");
		ic.gridx = 1;
		ic.weightx = 1;
		innerGridBag.setConstraints(commissionedField, ic);
		innerPanel.add(commissionedField);
		label = new JLabel("Copyright: ");
		label.setFont(Fonts.getSansSerif());
		ic.gridx = 0;
		ic.gridy = 3;
		ic.weightx = 0;
		innerGridBag.setConstraints(label, ic);
		innerPanel.add(label);
		copyrightField = new JTextField(waveStream.findInfoTag("ICOP", true));
		copyrightField.setFont(Fonts.getSansSerif());
		copyrightField.setToolTipText(
			"Enter copyright information about the file (e.g., Copyright Acme Audio Co. 2003)");
		ic.gridx = 1;
		ic.weightx = 1;
		innerGridBag.setConstraints(copyrightField, ic);
		innerPanel.add(copyrightField);
		label = new JLabel("Creation date: ");
		label.setFont(Fonts.getSansSerif());
		ic.gridx = 0;
		ic.gridy = 4;
		ic.weightx = 0;
		innerGridBag.setConstraints(label, ic);
		innerPanel.add(label);
		creationDateField = 
			new JTextField(waveStream.findInfoTag("ICRD", true));
		creationDateField.setFont(Fonts.getSansSerif());
		creationDateField.setToolTipText
			("Enter date the subject of the file was created (e.g., 2003-05-30)");
		ic.gridx = 1;
		ic.weightx = 1;
		innerGridBag.setConstraints(creationDateField, ic);
		innerPanel.add(creationDateField);
		label = new JLabel("Engineer: ");
		label.setFont(Fonts.getSansSerif());
		ic.gridx = 0;
		ic.gridy = 5;
		ic.weightx = 0;
		innerGridBag.setConstraints(label, ic);
		innerPanel.add(label);
		engineerField = new JTextField(waveStream.findInfoTag("IENG", true));
		engineerField.setFont(Fonts.getSansSerif());
		engineerField.setToolTipText(
			"Enter name of the engineer who worked on" 
		+ "the file");
		ic.gridx = 1;
		ic.weightx = 1;
		innerGridBag.setConstraints(engineerField, ic);
		innerPanel.add(engineerField);
		label = new JLabel("Genre: ");
		label.setFont(Fonts.getSansSerif());
		ic.gridx = 0;
		ic.gridy = 6;
		ic.weightx = 0;
		innerGridBag.setConstraints(label, ic);
		innerPanel.add(label);
		genreField = new JTextField(waveStream.findInfoTag("IGNR", true));
		genreField.setFont(Fonts.getSansSerif());
		genreField.setToolTipText("Enter genre of the subject");
		ic.gridx = 1;
		ic.weightx = 1;
		innerGridBag.setConstraints(genreField, ic);
		innerPanel.add(genreField);
		label = new JLabel("Keywords: ");
		label.setFont(Fonts.getSansSerif());
		ic.gridx = 0;
		ic.gridy = 7;
		ic.weightx = 0;
		innerGridBag.setConstraints(label, ic);
		innerPanel.add(label);
		keywordsField = new JTextField(waveStream.findInfoTag("IKEY", true));
		keywordsField.setFont(Fonts.getSansSerif());
		keywordsField.setToolTipText(
			"Enter list of keywords for the file " 
		+ "or its subject (separate by semicolon and " 
		+ "a blank)");
		ic.gridx = 1;
		ic.weightx = 1;
		innerGridBag.setConstraints(keywordsField, ic);
		innerPanel.add(keywordsField);
		label = new JLabel("Medium: ");
		label.setFont(Fonts.getSansSerif());
		ic.gridx = 0;
		ic.gridy = 8;
		ic.weightx = 0;
		innerGridBag.setConstraints(label, ic);
		innerPanel.add(label);
		mediumField = new JTextField(waveStream.findInfoTag("IMED", true));
		mediumField.setFont(Fonts.getSansSerif());
		mediumField.setToolTipText(
			"Enter medium for the original subject of the file");
		ic.gridx = 1;
		ic.weightx = 1;
		innerGridBag.setConstraints(mediumField, ic);
		innerPanel.add(mediumField);
		label = new JLabel("Name: ");
		label.setFont(Fonts.getSansSerif());
		ic.gridx = 0;
		ic.gridy = 9;
		ic.weightx = 0;
		innerGridBag.setConstraints(label, ic);
		innerPanel.add(label);
		titleField = new JTextField(waveStream.findInfoTag("INAM", true));
		titleField.setFont(Fonts.getSansSerif());
		titleField.setToolTipText("Enter title of the subject of the file");
		ic.gridx = 1;
		ic.weightx = 1;
		innerGridBag.setConstraints(titleField, ic);
		innerPanel.add(titleField);
		label = new JLabel("Product: ");
		label.setFont(Fonts.getSansSerif());
		ic.gridx = 0;
		ic.gridy = 10;
		ic.weightx = 0;
		innerGridBag.setConstraints(label, ic);
		innerPanel.add(label);
		productField = new JTextField(waveStream.findInfoTag("IPRD", true));
		productField.setFont(Fonts.getSansSerif());
		productField.setToolTipText(
			"Enter name of the title the subject was originally intended for");
		ic.gridx = 1;
		ic.weightx = 1;
		innerGridBag.setConstraints(productField, ic);
		innerPanel.add(productField);
		label = new JLabel("Subject: ");
		label.setFont(Fonts.getSansSerif());
		ic.gridx = 0;
		ic.gridy = 11;
		ic.weightx = 0;
		innerGridBag.setConstraints(label, ic);
		innerPanel.add(label);
		subjectField = new JTextField(waveStream.findInfoTag("ISBJ", true));
		subjectField.setFont(Fonts.getSansSerif());
		subjectField.setToolTipText("Enter contents of the file");
		ic.gridx = 1;
		ic.weightx = 1;
		innerGridBag.setConstraints(subjectField, ic);
		innerPanel.add(subjectField);
		label = new JLabel("Software: ");
		label.setFont(Fonts.getSansSerif());
		ic.gridx = 0;
		ic.gridy = 12;
		ic.weightx = 0;
		innerGridBag.setConstraints(label, ic);
		innerPanel.add(label);
		softwareField = new JTextField(waveStream.findInfoTag("ISFT", true));
		softwareField.setFont(Fonts.getSansSerif());
		softwareField.setToolTipText(
			"Enter name of the software package used to create the file");
		ic.gridx = 1;
		ic.weightx = 1;
		innerGridBag.setConstraints(softwareField, ic);
		innerPanel.add(softwareField);
		label = new JLabel("Source: ");
		label.setFont(Fonts.getSansSerif());
		ic.gridx = 0;
		ic.gridy = 13;
		ic.weightx = 0;
		innerGridBag.setConstraints(label, ic);
		innerPanel.add(label);
		sourceField = new JTextField(waveStream.findInfoTag("ISRC", true));
		sourceField.setFont(Fonts.getSansSerif());
		sourceField.setToolTipText("Enter name of the person or organization that supplied the original subject of the file");
		ic.gridx = 1;
		ic.weightx = 1;
		innerGridBag.setConstraints(sourceField, ic);
		innerPanel.add(sourceField);
		label = new JLabel("Source form: ");
		label.setFont(Fonts.getSansSerif());
		ic.gridx = 0;
		ic.gridy = 14;
		ic.weightx = 0;
		innerGridBag.setConstraints(label, ic);
		innerPanel.add(label);
		sourceFormField = 
			new JTextField(waveStream.findInfoTag("ISRF", true));
		sourceFormField.setFont(Fonts.getSansSerif());
		sourceFormField.setToolTipText("Enter original form of the material that was digitized");
		ic.gridx = 1;
		ic.weightx = 1;
		innerGridBag.setConstraints(sourceFormField, ic);
		innerPanel.add(sourceFormField);
		label = new JLabel("Technician: ");
		label.setFont(Fonts.getSansSerif());
		ic.gridx = 0;
		ic.gridy = 15;
		ic.weightx = 0;
		innerGridBag.setConstraints(label, ic);
		innerPanel.add(label);
		technicianField = new JTextField(waveStream.findInfoTag("ITCH", true));
		technicianField.setFont(Fonts.getSansSerif());
		technicianField.setToolTipText(
			"Enter technician who digitized the subject file");
		ic.gridx = 1;
		ic.weightx = 1;
		innerGridBag.setConstraints(technicianField, ic);
		innerPanel.add(technicianField);
		label = new JLabel("Comments: ");
		label.setFont(Fonts.getSansSerif());
		ic.gridx = 0;
		ic.gridy = 16;
		ic.weightx = 0;
		// The bottom inset is set only now, so only the last row, Comments, gets a bottom margin.
		ic.insets.bottom = 5;
		innerGridBag.setConstraints(label, ic);
		innerPanel.add(label);
		commentsField = new JTextField(waveStream.findInfoTag("ICMT", true));
		commentsField.setFont(Fonts.getSansSerif());
		commentsField.setToolTipText("Enter general comments about the file or its subject");
		ic.gridx = 1;
		ic.weightx = 1;
		innerGridBag.setConstraints(commentsField, ic);
		innerPanel.add(commentsField);
		// The field grid takes cell (0,0) with weight 1 in both directions, so it absorbs all
		// resizing.
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		gridBag.setConstraints(innerPanel, c);
		panel.add(innerPanel);
		// The button column is built in a fresh panel with its own layout and constraints, so none
		// of the field-row settings carry over.
		innerPanel = new JPanel();
		innerGridBag = new GridBagLayout();
		ic = new GridBagConstraints();
		innerPanel.setLayout(innerGridBag);
		okButton = new JButton("OK");
		okButton.setFont(Fonts.getSansSerif());
		okButton.addActionListener(this);
		ic.gridx = 0;
		ic.gridy = 0;
		ic.weightx = 1;
		ic.insets.top = 5;
		ic.anchor = GridBagConstraints.NORTHWEST;
		ic.fill = GridBagConstraints.HORIZONTAL;
		innerGridBag.setConstraints(okButton, ic);
		innerPanel.add(okButton);
		cancelButton = new JButton("Cancel");
		cancelButton.setFont(Fonts.getSansSerif());
		cancelButton.addActionListener(this);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work while any field has focus, not only when the
		// cancel button does.
		cancelButton.getInputMap(JComponent.
			WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.
			getKeyStroke("ESCAPE"), "pressed ESCAPE");
		cancelButton.getActionMap().put("pressed ESCAPE", escapeAction);
		ic.gridy = 1;
		innerGridBag.setConstraints(cancelButton, ic);
		innerPanel.add(cancelButton);
		// The empty panel takes weighty 1 and fills the rest of the column, which keeps OK and
		// Cancel pinned to the top.
		JPanel emptyPanel = new JPanel();
		ic.gridy = 2;
		ic.weighty = 1;
		ic.fill = GridBagConstraints.BOTH;
		innerGridBag.setConstraints(emptyPanel, ic);
		innerPanel.add(emptyPanel);
		// c still holds gridy 0, weighty 1 and fill BOTH from the field grid. Setting weightx to 0
		// keeps the button column at its preferred width.
		c.gridx = 1;
		c.weightx = 0;
		c.insets.right = 5;
		c.insets.left = 5;
		gridBag.setConstraints(innerPanel, c);
		panel.add(innerPanel);
		getContentPane().add(panel);
		// pack sizes the dialog to the preferred sizes of the grids just built.
		pack();
	} // Constructor


	/**
	 * Cancel closes without writing. OK writes the fields back into the file unless the dialog is
	 * read-only. Any failure shows a message and returns without disposing, so the user can retry
	 * or cancel.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancelButton) {
			dispose();
			return;
		}
		if (e.getSource() == okButton) {
			// makeReadOnly clears the editable flag on every field, and the display name field
			// serves as the marker. In that mode OK just closes.
			if (displayNameField.isEditable() == false) {
				dispose();
				return;
			}
			// Each flag records whether the item was rewritten in place while walking the file.
			// Items still false after the walk are appended at the end of the INFO list, and DISP
			// or INFO chunks still false get a whole new chunk.
			boolean displayNameSet, infoSet, artistSet, commissionedSet,
				commentsSet, copyrightSet, creationDateSet, engineerSet,
				genreSet, keywordsSet, mediumSet, titleSet, productSet,
				subjectSet, softwareSet, sourceSet, sourceFormSet,
				technicianSet;
			displayNameSet = false;
			infoSet = false;
			artistSet = false;
			commissionedSet = false;
			commentsSet = false;
			copyrightSet = false;
			creationDateSet = false;
			engineerSet = false;
			genreSet = false;
			keywordsSet = false;
			mediumSet = false;
			titleSet = false;
			productSet = false;
			subjectSet = false;
			softwareSet = false;
			sourceSet = false;
			sourceFormSet = false;
			technicianSet = false;

			// The temporary path is derived from the current file's name and used for the copy
			// made before the rewrite.
			String tmpPath = TempoSettings.uniqueFileName(
				waveStream.getFileName());
				// create temporary file
			String path = waveStream.getFileName();
			// A single 1024-byte buffer serves as the copy block, the four-byte id holder and the
			// text staging area for all steps below.
			byte[] buffer = new byte[1024];
			try {
				// The temporary file gets "RIFF" followed by the source's RIFF size, read as a
				// little-endian 32-bit value at offset 4.
				RandomAccessFile newFile = new RandomAccessFile(tmpPath, "rw");
				newFile.writeBytes("RIFF");
				int size, chunkSize;
				waveStream.seek(4);
				size = (int)waveStream.readUInt32LE();
				if (!writeChunkSize(newFile, size)) {
					JOptionPane.showMessageDialog(this, 
						"Cannot write to wave file", "Error", 
						JOptionPane.ERROR_MESSAGE);
					return;
				}
				// RIFF data is padded to an even length, so an odd size is rounded up. For
				// example, 37 becomes 38.
				while (size % 2 != 0) {
					size++;
				}
				// Copies the form data in 1024-byte blocks. A size of 2500 goes as 1024, 1024,
				// then 452, after which chunkSize becomes 0 and the loop ends.
				chunkSize = Math.min(buffer.length, size);
				while (chunkSize > 0) {
					waveStream.read(buffer, 0, chunkSize);
					newFile.write(buffer, 0, chunkSize);
					size -= chunkSize;
					chunkSize = Math.min(buffer.length, size);
				}
				newFile.close();
				// A failed copy shows an error and returns with the dialog still open.
				if (!TempoSettings.waveFileOps.
					copyFile(new File(path), new File(tmpPath))) {
					JOptionPane.showMessageDialog(this, 
						"Cannot write to wave file", "Error", 
						JOptionPane.ERROR_MESSAGE);
					return;
				}
				waveStream = waveSource.getWaveFile();
				// The rebuilt file is written over the original path from offset 0, while
				// waveStream supplies the chunks to copy.
				RandomAccessFile newWaveFile = 
					new RandomAccessFile(path, "rw");
				// openRiff must succeed before any chunk navigation. If it fails, the dialog
				// closes.
				if (!waveStream.openRiff()) {
					JOptionPane.showMessageDialog(this, 
						"Cannot read wave file", "Error", 
						JOptionPane.ERROR_MESSAGE);
					dispose();
					return;
				}
				// Copies the 12-byte header (id, size and form type) as is. The size is
				// overwritten after all chunks are written.
				waveStream.seek(0);
				waveStream.read(buffer, 0, 12);
				newWaveFile.write(buffer, 0, 12); // correct file size later 
				boolean noMoreChunks = false;
				// Each pass handles one chunk at the current level. Entering the RIFF chunk steps
				// inside it, and the loop stops when exitChunk followed by enterChunk lands on
				// RIFF again.
				while (!noMoreChunks) {
					if (waveStream.getChunkId().equals("RIFF")) {
						waveStream.enterChunk(null);
					}
					if ((waveStream.getChunkId().equals("LIST") &&
						waveStream.getChunkType().equals("INFO")) ||
						waveStream.getChunkId().equals("DISP")) {
						if (waveStream.getChunkId().equals("DISP")) {
							// A DISP chunk's id sits 8 bytes before its data, ahead of the 4-byte
							// size.
							waveStream.seek(waveStream.getChunkDataOffset() - 8);
							waveStream.read(buffer, 0, 4);
							newWaveFile.write(buffer, 0, 4);
							String text = displayNameField.getText();
							// The data is a 4-byte type, the text and a NUL. "Take" gives 4+4+1 =
							// 9 data bytes, and the size written to the header is the padded 10.
							size = text.length() + 4 + 1;
							chunkSize = size;
							while (size % 2 != 0) {
								size++;
							}
							if (!writeChunkSize(newWaveFile, size)) {
								return;
							}
							// Skips the old size and keeps the chunk's existing 4-byte DISP type.
							waveStream.skipBytes(4);
							waveStream.read(buffer, 0, 4);
							newWaveFile.write(buffer, 0, 4);
							// Each char is cast to a byte, which keeps only its low 8 bits, and
							// the result is NUL-terminated. chunkSize-4 bytes are written, which
							// is the text plus the NUL.
							for (int j = 0; j < text.length(); j++) {
								buffer[j] = (byte)text.charAt(j);
							}
							buffer[text.length()] = 0;
							newWaveFile.write(buffer, 0, chunkSize - 4);
							buffer[0] = 0;
							// Writes one zero pad byte when the unpadded length is odd. For
							// "Take", 9 becomes 10.
							while (chunkSize % 2 != 0) {
								newWaveFile.write(buffer[0]);
								chunkSize++;
							}
							displayNameSet = true;
						} // dispChunk
						else if (waveStream.getChunkId().equals("LIST") &&
							waveStream.getChunkType().equals("INFO")) {
							// A LIST chunk's id sits 12 bytes before its data because of the
							// 4-byte list type.
							waveStream.seek(waveStream.getChunkDataOffset() - 12);
							waveStream.read(buffer, 0, 4);
							newWaveFile.write(buffer, 0, 4);
							// The old list size bounds the sub-chunk walk. Four zero bytes hold
							// the place of the new size, which is patched once the list's length
							// is known.
							int listSize = (int)waveStream.readUInt32LE();
							newWaveFile.write(0);
							newWaveFile.write(0);
							newWaveFile.write(0);
							newWaveFile.write(0);
							long fileSizePos = newWaveFile.getFilePointer();
							waveStream.read(buffer, 0, 4);
							newWaveFile.write(buffer, 0, 4);
							// The old list size counts the 4-byte INFO type, which was already
							// read, so the walk stops 4 bytes short of offset plus size.
							long chunkDataOffset = waveStream.getFilePointer(), 
								newOffset;
							long readPos = chunkDataOffset;
							while (readPos < chunkDataOffset + listSize - 4) {
								// The sub-chunk id lands in buffer[0..3]. writeTextChunk reuses it
								// as the id of the replacement item.
								waveStream.read(buffer, 0, 4);
								if (buffer[0] == 'I' && buffer[1] == 'A' &&
									buffer[2] == 'R' && buffer[3] == 'T') {
									// A known item with a non-empty field is rewritten with the
									// field text. If the field is empty, nothing is written and
									// the flag stays false. writeChunkIfSet later skips empty
									// fields too, so clearing a field removes the item from the
									// file.
									if (artistField.getText() != null && 
										artistField.getText().length() > 0) {
										if (!writeTextChunk(newWaveFile, 
											buffer, artistField)) {
											return;
										}
										artistSet = true;
									}
								} // IA
								 else if (buffer[0] == 'I' && buffer[1] == 'C' &&
									buffer[2] == 'M' && buffer[3] == 'S') {
									if (commissionedField.getText() != null &&
										commissionedField.getText().length() > 0) {
										if (!writeTextChunk(newWaveFile, 
											buffer, commissionedField)) {
											return;
										}
										commissionedSet = true;
									}
								} // IC
								 else if (buffer[0] == 'I' && buffer[1] == 'C' &&
									buffer[2] == 'M' && buffer[3] == 'T') {
									if (commentsField.getText() != null &&
										commentsField.getText().length() > 0) {
										if (!writeTextChunk(newWaveFile, 
											buffer, commentsField)) {
											return;
										}
										commentsSet = true;
									}
								} // IC
								 else if (buffer[0] == 'I' && buffer[1] == 'C' &&
									buffer[2] == 'O' && buffer[3] == 'P') {
									if (copyrightField.getText() != null && 
										copyrightField.getText().length() > 0) {
										if (!writeTextChunk(newWaveFile, 
											buffer, copyrightField)) {
											return;
										}
										copyrightSet = true;
									}
								} // IC
								 else if (buffer[0] == 'I' && buffer[1] == 'C' &&
									buffer[2] == 'R' && buffer[3] == 'D') {
									if (creationDateField.getText() != null &&
										creationDateField.getText().length() > 0) {
										if (!writeTextChunk(newWaveFile, 
											buffer, creationDateField)) {
											return;
										}
										creationDateSet = true;
									}
								} // IC
								 else if (buffer[0] == 'I' && buffer[1] == 'E' &&
									buffer[2] == 'N' && buffer[3] == 'G') {
									if (engineerField.getText() != null && 
										engineerField.getText().length() > 0) {
										if (!writeTextChunk(newWaveFile, 
											buffer, engineerField)) {
											return;
										}
										engineerSet = true;
									}
								} // IE
								 else if (buffer[0] == 'I' && buffer[1] == 'G' &&
									buffer[2] == 'N' && buffer[3] == 'R') {
									if (genreField.getText() != null && 
										genreField.getText().length() > 0) {
										if (!writeTextChunk(newWaveFile, 
											buffer, genreField)) {
											return;
										}
										genreSet = true;
									}
								} // IG
								 else if (buffer[0] == 'I' && buffer[1] == 'K' &&
									buffer[2] == 'E' && buffer[3] == 'Y') {
									if (keywordsField.getText() != null && 
										keywordsField.getText().length() > 0) {
										if (!writeTextChunk(newWaveFile, 
											buffer, keywordsField)) {
											return;
										}
										keywordsSet = true;
									}
								} // IK
								 else if (buffer[0] == 'I' && buffer[1] == 'M' &&
									buffer[2] == 'E' && buffer[3] == 'D') {
									if (mediumField.getText() != null && 
										mediumField.getText().length() > 0) {
										if (!writeTextChunk(newWaveFile, 
											buffer, mediumField)) {
											return;
										}
										mediumSet = true;
									}
								} // IM
								 else if (buffer[0] == 'I' && buffer[1] == 'N' &&
									buffer[2] == 'A' && buffer[3] == 'M') {
									if (titleField.getText() != null && 
										titleField.getText().length() > 0) {
										if (!writeTextChunk(newWaveFile, 
											buffer, titleField)) {
											return;
										}
										titleSet = true;
									}
								} // IN
								 else if (buffer[0] == 'I' && buffer[1] == 'P' &&
									buffer[2] == 'R' && buffer[3] == 'D') {
									if (productField.getText() != null &&
									productField.getText().length() > 0) {
										if (!writeTextChunk(newWaveFile, 
											buffer, productField)) {
											return;
										}
										productSet = true;
									}
								} // IP
								 else if (buffer[0] == 'I' && buffer[1] == 'S' &&
									buffer[2] == 'B' && buffer[3] == 'J') {
									if (subjectField.getText() != null && 
										subjectField.getText().length() > 0) {
										if (!writeTextChunk(newWaveFile, 
											buffer, subjectField)) {
											return;
										}
										subjectSet = true;
									}
								} // IS
								 else if (buffer[0] == 'I' && buffer[1] == 'S' &&
									buffer[2] == 'F' && buffer[3] == 'T') {
									if (softwareField.getText() != null &&
										softwareField.getText().length() > 0) {
										if (!writeTextChunk(newWaveFile, 
											buffer, softwareField)) {
											return;
										}
										softwareSet = true;
									}
								} // IS
								 else if (buffer[0] == 'I' && buffer[1] == 'S' && 
									buffer[2] == 'R' && buffer[3] == 'C') {
									if (sourceField.getText() != null && 
										sourceField.getText().length() > 0) {
										if (!writeTextChunk(newWaveFile, 
											buffer, sourceField)) {
											return;
										}
										sourceSet = true;
									}
								} // IS
								 else if (buffer[0] == 'I' && buffer[1] == 'S' && 
									buffer[2] == 'R' && buffer[3] == 'F') {
									if (sourceFormField.getText() != null &&
										sourceFormField.getText().length() > 0) {
										if (!writeTextChunk(newWaveFile, 
											buffer, sourceFormField)) {
											return;
										}
										sourceFormSet = true;
									}
								} // IS
								 else if (buffer[0] == 'I' && buffer[1] == 'T' &&
									buffer[2] == 'C' && buffer[3] == 'H') {
									if (technicianField.getText() != null && 
										technicianField.getText().length() > 0) {
										if (!writeTextChunk(newWaveFile, 
											buffer, technicianField)) {
											return;
										}
										technicianSet = true;
									}
								} // IT
								 else {
									// An unrecognized sub-chunk is copied verbatim. Its size is
									// read into buffer[4..7] so the id and size go out as one
									// 8-byte header, then the position is rewound to re-read the
									// size and copy the padded body.
									long subPos = waveStream.getFilePointer();
									waveStream.read(buffer, 4, 4);
									newWaveFile.write(buffer, 0, 8);
									waveStream.seek(subPos);
									size = (int)waveStream.readUInt32LE();
									while (size % 2 != 0) {
										size++;
									}
									chunkSize = Math.min(buffer.length, size);
									while (chunkSize > 0) {
										waveStream.read(buffer, 0, chunkSize);
										newWaveFile.write(buffer, 0, chunkSize);
										size -= chunkSize;
										chunkSize = Math.min(buffer.length, size);
									}
									// Rewinds to the size field so the common skip below also
									// works for copied sub-chunks.
									waveStream.seek(subPos);
								}
								// Moves the source past this sub-chunk's padded body to the next
								// id, whether it was replaced, dropped or copied.
								size = (int)waveStream.readUInt32LE();
								while (size % 2 != 0) {
									size++;
								}
								waveStream.skipBytes(size);
								// Stops once the position reaches the end of the list data as the
								// stream tracks it for the current chunk.
								if (waveStream.getFilePointer() >= waveStream.
									getChunkDataOffset() + waveStream.getChunkSize()) {
									break;
								}
								readPos = waveStream.getFilePointer();
							} // while
							  // add fields whose chunks were not found in the file
							if (artistSet == false) {
								if (!writeChunkIfSet(newWaveFile, "IART", 
									buffer, artistField)) {
									return;
								}
							}
							if (commissionedSet == false) {
								if (!writeChunkIfSet(newWaveFile, "ICMS", 
									buffer, commissionedField)) {
									return;
								}
							}
							if (commentsSet == false) {
								if (!writeChunkIfSet(newWaveFile, "ICMT", 
									buffer, commentsField)) {
									return;
								}
							}
							if (copyrightSet == false) {
								if (!writeChunkIfSet(newWaveFile, "ICOP", 
									buffer, copyrightField)) {
									return;
								}
							}
							if (creationDateSet == false) {
								if (!writeChunkIfSet(newWaveFile, "ICRD", 
									buffer, creationDateField)) {
									return;
								}
							}
							if (engineerSet == false) {
								if (!writeChunkIfSet(newWaveFile, "IENG", 
									buffer, engineerField)) {
									return;
								}
							}
							if (genreSet == false) {
								if (!writeChunkIfSet(newWaveFile, "IGNR", 
									buffer, genreField)) {
									return;
								}
							}
							if (keywordsSet == false) {
								if (!writeChunkIfSet(newWaveFile, "IKEY", 
									buffer, keywordsField)) {
									return;
								}
							}
							if (mediumSet == false) {
								if (!writeChunkIfSet(newWaveFile, "IMED", 
									buffer, mediumField)) {
									return;
								}
							}
							if (titleSet == false) {
								if (!writeChunkIfSet(newWaveFile, "INAM", 
									buffer, titleField)) {
									return;
								}
							}
							if (productSet == false) {
								if (!writeChunkIfSet(newWaveFile, "IPRD", 
									buffer, productField)) {
									return;
								}
							}
							if (subjectSet == false) {
								if (!writeChunkIfSet(newWaveFile, "ISBJ", 
									buffer, subjectField)) {
									return;
								}
							}
							if (softwareSet == false) {
								if (!writeChunkIfSet(newWaveFile, "ISFT", 
									buffer, softwareField)) {
									return;
								}
							}
							if (sourceSet == false) {
								if (!writeChunkIfSet(newWaveFile, "ISRC", 
									buffer, sourceField)) {
									return;
								}
							}
							if (sourceFormSet == false) {
								if (!writeChunkIfSet(newWaveFile, "ISRF", 
									buffer, sourceFormField)) {
									return;
								}
							}
							if (technicianSet == false) {
								if (!writeChunkIfSet(newWaveFile, "ITCH", 
									buffer, technicianField)) {
									return;
								}
							}
							// The list size is the count of bytes after the placeholder, which
							// includes the INFO type. INFO plus one IART "Bob" (8 header bytes, 3
							// chars and a NUL) gives 4+12 = 16, written at fileSizePos-4.
							newOffset = newWaveFile.getFilePointer();
							size = (int)(newOffset - fileSizePos);
							newWaveFile.seek(fileSizePos - 4);
							if (!writeChunkSize(newWaveFile, size)) {
								return;
							}
							newWaveFile.seek(newOffset);
							// Pads the list to an even length after its size has been recorded.
							buffer[0] = 0;
							while (size % 2 != 0) {
								newWaveFile.write(buffer[0]);
								size++;
							}
							infoSet = true;
					} //infoChunk
				} //chunk is LIST INFO or DISP
				 else {
					// Any other chunk is copied whole. For a LIST chunk the header starts 4 bytes
					// earlier, and its type is counted as part of the body.
					int typeBytes = waveStream.getChunkId().equals("LIST") ? 4 : 0;
					waveStream.seek(waveStream.getChunkDataOffset() - 8 - typeBytes);
					waveStream.read(buffer, 0, 8);
					newWaveFile.write(buffer, 0, 8);
					// A 16-byte chunk such as fmt copies 8 header bytes and then 16 data bytes. An
					// odd total gains one byte so the copy includes the source's pad byte.
					chunkSize = (int)waveStream.getChunkSize() + typeBytes;
					while (chunkSize % 2 != 0) {
						chunkSize++;
					}
					size = Math.min(buffer.length, chunkSize);
					while (size > 0) {
						waveStream.read(buffer, 0, size);
						newWaveFile.write(buffer, 0, size);
						chunkSize -= size;
						size = Math.min(buffer.length, chunkSize);
					}
				}
				// Moves to the next sibling chunk. When RIFF comes up again, the walk has reached
				// the end.
				waveStream.exitChunk();
				waveStream.enterChunk(null);
				if (waveStream.getChunkId().equals("RIFF")) {
					noMoreChunks = true;
				}
			} // while (!noMoreChunks)
			// The file had no DISP chunk, so a new one is appended with type bytes 1,0,0,0 and the
			// same size and padding rules used when rewriting.
			if (displayNameSet == false) {    // add DISP chunk
				buffer[0] = 'D';
				buffer[1] = 'I';
				buffer[2] = 'S';
				buffer[3] = 'P';
				newWaveFile.write(buffer, 0, 4);
				String text = displayNameField.getText();
				size = text.length() + 4 + 1;
				chunkSize = size;
				while (size % 2 != 0) {
					size++;
				}
				if (!writeChunkSize(newWaveFile, size)) {
					return;
				}
				buffer[0] = 1;
				buffer[1] = 0;
				buffer[2] = 0;
				buffer[3] = 0;
				newWaveFile.write(buffer, 0, 4);
				for (int j = 0; j < text.length(); j++) {
					buffer[j] = (byte)text.charAt(j);
				}
				buffer[text.length()] = 0;
				newWaveFile.write(buffer, 0, chunkSize - 4);
				buffer[0] = 0;
				while (chunkSize % 2 != 0) {
					newWaveFile.write(buffer[0]);
					chunkSize++;
				}
			} // if disp chunk is not set
			// The file had no LIST INFO chunk, so a new one is appended holding every non-empty
			// field, in the same order as the append step above.
			if (infoSet == false) {    // add LIST INFO chunk
				buffer[0] = 'L';
				buffer[1] = 'I';
				buffer[2] = 'S';
				buffer[3] = 'T';
				newWaveFile.write(buffer, 0, 4);
				long fileSizePos = newWaveFile.getFilePointer();
				newWaveFile.write(0);
				newWaveFile.write(0);
				newWaveFile.write(0);
				newWaveFile.write(0);
				buffer[0] = 'I';
				buffer[1] = 'N';
				buffer[2] = 'F';
				buffer[3] = 'O';
				newWaveFile.write(buffer, 0, 4);
				if (!writeChunkIfSet(newWaveFile, "IART", 
					buffer, artistField)) {
					return;
				}
				if (!writeChunkIfSet(newWaveFile, "ICMS", 
					buffer, commissionedField)) {
					return;
				}
				if (!writeChunkIfSet(newWaveFile, "ICMT", buffer, commentsField)) {
					return;
				}
				if (!writeChunkIfSet(newWaveFile, "ICOP", buffer, copyrightField)) {
					return;
				}
				if (!writeChunkIfSet(newWaveFile, "ICRD", 
					buffer, creationDateField)) {
					return;
				}
				if (!writeChunkIfSet(newWaveFile, "IENG", buffer, engineerField)) {
					return;
				}
				if (!writeChunkIfSet(newWaveFile, "IGNR", buffer, genreField)) {
					return;
				}
				if (!writeChunkIfSet(newWaveFile, "IKEY", buffer, keywordsField)) {
					return;
				}
				if (!writeChunkIfSet(newWaveFile, "IMED", buffer, mediumField)) {
					return;
				}
				if (!writeChunkIfSet(newWaveFile, "INAM", buffer, titleField)) {
					return;
				}
				if (!writeChunkIfSet(newWaveFile, "IPRD", buffer, productField)) {
					return;
				}
				if (!writeChunkIfSet(newWaveFile, "ISBJ", buffer, subjectField)) {
					return;
				}
				if (!writeChunkIfSet(newWaveFile, "ISFT", buffer, softwareField)) {
					return;
				}
				if (!writeChunkIfSet(newWaveFile, "ISRC", buffer, sourceField)) {
					return;
				}
				if (!writeChunkIfSet(newWaveFile, "ISRF", buffer, sourceFormField)) {
					return;
				}
				if (!writeChunkIfSet(newWaveFile, "ITCH", buffer, technicianField)) {
					return;
				}
				long newOffset = newWaveFile.getFilePointer();
				// Here fileSizePos points at the placeholder itself, so the extra -4 leaves the
				// size counting only the bytes after it, starting with INFO.
				size = (int)(newOffset - fileSizePos - 4);
				newWaveFile.seek(fileSizePos);
				if (!writeChunkSize(newWaveFile, size)) {
					return;
				}
				newWaveFile.seek(newOffset);
				buffer[0] = 0;
				while (size % 2 != 0) {
					newWaveFile.write(buffer[0]);
					size++;
				}
			} // if info chunk is not set
			waveStream.exitChunk();
			waveStream.enterChunk(null);
			// The RIFF size is the final length minus the 8-byte RIFF id and size, written at
			// offset 4.
			size = (int)(newWaveFile.getFilePointer() - 8);
			newWaveFile.seek(4);
			if (!writeChunkSize(newWaveFile, size)) {
				return;
			}
			newWaveFile.close();
			} catch (IOException ie) {
				JOptionPane.showMessageDialog(this, 
					"Error writing data to file", 
					"Error", JOptionPane.ERROR_MESSAGE);
			}
			// A failed copy leaves the dialog open. On success the wave file is fetched again from
			// the track and the dialog closes.
			if (!TempoSettings.waveFileOps.
				copyFile(new File(tmpPath), new File(path))) {
				JOptionPane.showMessageDialog(this, 
					"Cannot write to wave file", "Error", 
					JOptionPane.ERROR_MESSAGE);
				return;
			}
			waveStream = waveSource.getWaveFile();
			dispose();
		}
	}

	/**
	 * Writes one INFO item, using buffer[0..3] as its id. The size is the text length plus a NUL,
	 * and the text is staged in buffer-sized blocks with each char cast to a byte. "Rock" gives
	 * size 5, then 4 text bytes, a NUL and one pad byte. The caller's id bytes in buffer are
	 * overwritten. Returns false after showing an error dialog, and every caller returns
	 * immediately when that happens.
	 */
	private boolean writeTextChunk(RandomAccessFile newWaveFile, 
		byte[] buffer, JTextField textField) {
		int size, chunkSize;
		try {
			newWaveFile.write(buffer, 0, 4);
			String text = textField.getText();
			size = text.length() + 1;
			if (!writeChunkSize(newWaveFile, size)) {
				return false;
			}
			// Copies at most buffer.length chars per pass. A 3000-char text goes out as 1024,
			// 1024, then 952.
			chunkSize = Math.min(text.length(), buffer.length);
			int offset = 0, i;
			while (chunkSize > 0) {
				for (i = 0; i < chunkSize; i++) {
					buffer[i] = (byte)text.charAt(offset + i);
				}
				newWaveFile.write(buffer, 0, chunkSize);
				offset += chunkSize;
				chunkSize = Math.min((text.length() - offset), 
				buffer.length);
			}
			buffer[0] = 0;
			newWaveFile.write(buffer, 0, 1);
			buffer[0] = 0;
			// The odd count includes the NUL, so a single zero pad brings the item to an even
			// length.
			while (size % 2 != 0) {
				newWaveFile.write(buffer[0]);
				size++;
			}
			return true;
		} catch (IOException ie) {
			JOptionPane.showMessageDialog(this, "Error writing data to file", 
				"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Returns true without writing anything when the field is null or empty, so a blank field adds
	 * no item. Otherwise it puts the four id chars into buffer[0..3] for writeTextChunk.
	 */
	private boolean writeChunkIfSet(RandomAccessFile newWaveFile, 
		String ckID, byte[] buffer, JTextField textField) {
		if (textField.getText() == null) {
			return true;
		}
		if (textField.getText().length() <= 0) {
			return true;
		}
		buffer[0] = (byte)ckID.charAt(0);
		buffer[1] = (byte)ckID.charAt(1);
		buffer[2] = (byte)ckID.charAt(2);
		buffer[3] = (byte)ckID.charAt(3);
		return (writeTextChunk(newWaveFile, buffer, textField));
	} // writeChunkIfSet

	/**
	 * Writes size as four little-endian bytes at the current position. 1000 (0x3E8) becomes E8 03
	 * 00 00. Returns false after showing an error dialog if the write fails.
	 */
	private boolean writeChunkSize(RandomAccessFile newWaveFile, int size) {
		try {
			byte sizeByte1 = (byte)size;
			byte sizeByte2 = (byte)((size >> 8) & 0xff);
			byte sizeByte3 = (byte)((size >> 16) & 0xff);
			byte sizeByte4 = (byte)((size >> 24));
			newWaveFile.writeByte(sizeByte1);
			newWaveFile.writeByte(sizeByte2);
			newWaveFile.writeByte(sizeByte3);
			newWaveFile.writeByte(sizeByte4);
			return true;
		} catch (IOException ie) {
			JOptionPane.showMessageDialog(this, "Error writing data to file", 
				"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	} // writeChunkSize

	/**
	 * Only works after the constructor has created the fields. actionPerformed uses the display
	 * name field's editable flag to skip writing on OK.
	 */
	public final void makeReadOnly() {
		displayNameField.setEditable(false);
		artistField.setEditable(false);
		commissionedField.setEditable(false);
		commentsField.setEditable(false);
		copyrightField.setEditable(false);
		creationDateField.setEditable(false);
		engineerField.setEditable(false);
		genreField.setEditable(false);
		keywordsField.setEditable(false);
		mediumField.setEditable(false);
		titleField.setEditable(false);
		productField.setEditable(false);
		subjectField.setEditable(false);
		softwareField.setEditable(false);
		sourceField.setEditable(false);
		sourceFormField.setEditable(false);
		technicianField.setEditable(false);
	} // makeReadOnly

} // class WaveProperties
