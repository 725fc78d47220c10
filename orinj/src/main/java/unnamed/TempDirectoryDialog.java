/*
 * Lets the user pick the directory kept in Preferences.startDir, either typed into a text field or
 * chosen through a directory-only file chooser. Browse only fills the field; the saved value
 * changes only when OK passes validation, after an undo entry for the preferences is pushed.
 * Cancel and Escape dispose the dialog with no change, and a custom focus policy sets the Tab
 * order.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public final class TempDirectoryDialog extends JDialog implements ActionListener {

	/**
	 * Package-private so that TempDirectoryFocusPolicy can read the four components when ordering
	 * focus.
	 */
	JTextField pathField;
	JButton browseButton;
	JButton okButton;
	JButton cancelButton;

	private Preferences settings;


	public TempDirectoryDialog(Preferences settings) {

		super(RampFunction.mainFrame);

		TempDirectoryEscapeAction escapeAction = new TempDirectoryEscapeAction(this);
		
		setTitle("Temporary Directories");
		
		JPanel panel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints grid = new GridBagConstraints();
		panel.setLayout(gridbag);

		JLabel directoryLabel = new JLabel("Temporary files directory:");
		directoryLabel.setFont(Fonts.getSansSerif());
		// Cells: label (0,0), path field (0,1), Browse (1,1), OK (2,0), Cancel (2,1); the one
		// constraints object is copied at each setConstraints, so later settings such as
		// insets.right and fill apply only to components placed after them.
		grid.gridx = 0;
		grid.gridy = 0;
		grid.insets.top = 5;
		grid.insets.left = 5;
		grid.anchor = GridBagConstraints.WEST;
		gridbag.setConstraints(directoryLabel, grid);
		panel.add(directoryLabel);

		// Pre-filled with the currently saved directory.
		pathField = new JTextField(settings.startDir);
		pathField.setPreferredSize(new Dimension(260, 20));
		pathField.setBorder(BorderFactory.createLoweredBevelBorder());
		pathField.setToolTipText("Enter directory for temporary files");
		grid.gridy = 1;
		grid.insets.bottom = 5;
		gridbag.setConstraints(pathField, grid);
		panel.add(pathField);

		browseButton = new JButton("Browse");
		browseButton.setMnemonic('B');
		browseButton.setFont(Fonts.getSansSerif());
		browseButton.setPreferredSize(new Dimension(80, 25));
		browseButton.addActionListener(this);
		browseButton.setToolTipText("Click to select a directory for temporary files");
		grid.gridy = 1;
		grid.gridx = 1;
		grid.insets.right = 5;
		gridbag.setConstraints(browseButton, grid);
		panel.add(browseButton);

		okButton = new JButton("OK");
		okButton.setFont(Fonts.getSansSerif());
		okButton.addActionListener(this);
		grid.gridx = 2;
		grid.gridy = 0;
		grid.fill=GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(okButton, grid);
		panel.add(okButton);

		cancelButton = new JButton("Cancel");
		cancelButton.setFont(Fonts.getSansSerif());
		cancelButton.addActionListener(this);
		cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
					KeyStroke.getKeyStroke(
						KeyEvent.VK_ESCAPE, 0), "pressed ESCAPE");
   		cancelButton.getActionMap().put("pressed ESCAPE", escapeAction);
		// gridx is still 2 from the OK button, so Cancel sits beneath it, and the inherited
		// HORIZONTAL fill gives both buttons the same width.
		grid.gridy = 1;
		gridbag.setConstraints(cancelButton, grid);
		panel.add(cancelButton);

		getContentPane().add(panel);

		setFocusTraversalPolicy(new TempDirectoryFocusPolicy(this));

		this.settings = settings;
		
		pack();
	}

	
	/**
	 * Interface method. Drive actions based on which component generated
	 * the event.
	 */

	@Override
	public final void actionPerformed(ActionEvent e) {

		// OK accept button hit
		if (e.getSource()==okButton) {

			String path = pathField.getText();
			// An empty field is rejected first, for example after the user clears it; focus
			// returns to the field and the dialog stays open.
			if (path == null || path.length() <= 0) {
				JOptionPane.showMessageDialog(this, "Please enter a valid directory", "Error", JOptionPane.ERROR_MESSAGE);
				pathField.grabFocus();
				return;
			}

			File file = new File(pathField.getText());
			// A path that exists but names a file rather than a directory is rejected the same
			// way.
			if (!file.exists() || !file.isDirectory()) {
				JOptionPane.showMessageDialog(this, "The directory does not exist. Please enter a valid directory", "Error", JOptionPane.ERROR_MESSAGE);
				pathField.grabFocus();
				return;
			}
			// Reached only after both checks pass; the entry is pushed before startDir is
			// overwritten.
			RampFunction.undoManager.push(new Object[] { settings },
					"Undo Temporary Directories");
			settings.startDir = pathField.getText();
			if (settings.startDir==null || settings.startDir.length() <= 0)	{
				settings.startDir = new String(System.getProperty("user.dir"));
			}
			
			this.dispose();
		}

		// Cancel button hit
		else if (e.getSource()==cancelButton) {
			this.dispose();
		}

		// Browse button hit
		else if (e.getSource()==browseButton) {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// The chooser opens at the saved directory, not at whatever is typed in the field.
			fileChooser.setCurrentDirectory(new File(settings.startDir));
			int response = fileChooser.showOpenDialog(this);
			if (response == JFileChooser.APPROVE_OPTION) {
				File file = fileChooser.getSelectedFile();
				// The chosen path only replaces the field text; it is validated and saved when OK
				// is pressed.
				pathField.setText(file.getPath());
			}
		}
	}
	// End of actionPerformed
}
