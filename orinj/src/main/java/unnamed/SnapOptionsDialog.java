/*
 * Edits three snap flags of a shared FlagSet through check boxes. The constructor seeds each box
 * from the flags and lays out the boxes beside a column holding OK and Cancel. Nothing is written
 * while the dialog is open. OK pushes an undo entry for the flag set and then copies the three box
 * states into it. Cancel or Escape just dispose the dialog, leaving the flags as they were.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class SnapOptionsDialog extends JDialog implements ActionListener {

	private JCheckBox gridSnapBox;
	private JCheckBox waveSnapBox;
	private JCheckBox cursorSnapBox;
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * The same FlagSet the caller passed in; OK mutates its fields in place.
	 */
	private FlagSet settings;


	public SnapOptionsDialog(FlagSet settings) {
		
		super(RampFunction.mainFrame);
		
		// Bound later to Escape on the Cancel button, so Escape closes the dialog just as Cancel
		// does, without saving.
		SnapOptionsEscapeAction escapeAction = new SnapOptionsEscapeAction(this);
		
		setTitle("Snap Options");

		JPanel panel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints grid = new GridBagConstraints();
		panel.setLayout(gridbag);

		JPanel dragPanel = new JPanel();
		GridBagLayout dragGB = new GridBagLayout();
		GridBagConstraints dragGBC = new GridBagConstraints();
		dragPanel.setLayout(dragGB);

		JLabel dragLabel = new JLabel("When moving, selecting, and drawing:");
		dragLabel.setFont(Fonts.getSansSerif());
		dragGBC.gridx = 0;
		dragGBC.gridy = 0;
		dragGBC.weightx = 1.0;
		dragGBC.weighty = 1.0;
		dragGBC.fill = GridBagConstraints.HORIZONTAL;
		dragGBC.anchor = GridBagConstraints.NORTHWEST;
		dragGB.setConstraints(dragLabel, dragGBC);
		dragPanel.add(dragLabel);

		waveSnapBox = new JCheckBox("snap to other waves");
		waveSnapBox.setFont(Fonts.getSansSerif());
		// The parameter is read here because the settings field is only assigned near the end of
		// the constructor.
		waveSnapBox.setSelected(settings.waveSnap);
		waveSnapBox.setToolTipText("Select to snap moving waves to other waves");
		dragGBC.gridy = 1;
		// GridBagLayout copies the constraints at each setConstraints, so the 15-pixel left indent
		// set here carries to all three boxes while the heading stays flush left.
		dragGBC.insets.left = 15;
		dragGB.setConstraints(waveSnapBox, dragGBC);
		dragPanel.add(waveSnapBox);

		gridSnapBox = new JCheckBox("snap to time signature (grid)");
		gridSnapBox.setFont(Fonts.getSansSerif());
		gridSnapBox.setSelected(settings.gridSnap);
		gridSnapBox.setToolTipText("Select to snap moving objects to time signature beats");
		dragGBC.gridy = 2;
		dragGB.setConstraints(gridSnapBox, dragGBC);
		dragPanel.add(gridSnapBox);

		cursorSnapBox = new JCheckBox("snap to cursor");
		cursorSnapBox.setFont(Fonts.getSansSerif());
		cursorSnapBox.setSelected(settings.cursorSnap);
		cursorSnapBox.setToolTipText("Select to snap moving objects to the play cursor");
		dragGBC.gridy = 3;
		// Only the last box gets bottom padding, spacing the list from the panel edge.
		dragGBC.insets.bottom = 5;
		dragGB.setConstraints(cursorSnapBox, dragGBC);
		dragPanel.add(cursorSnapBox);

		grid.gridx = 0;
		grid.gridy = 0;
		grid.weightx = 1.0;
		grid.weighty = 1.0;
		grid.insets.left = 5;
		grid.insets.top = 5;
		grid.fill = GridBagConstraints.HORIZONTAL;
		grid.anchor = GridBagConstraints.NORTHWEST;
		gridbag.setConstraints(dragPanel, grid);
		panel.add(dragPanel);

		JPanel buttonPanel = new JPanel();
		GridBagLayout buttonGB = new GridBagLayout();
		GridBagConstraints buttonGBC = new GridBagConstraints();
		buttonPanel.setLayout(buttonGB);
		
		okButton = new JButton("OK");
		okButton.setFont(Fonts.getSansSerif());
		okButton.addActionListener(this);
		buttonGBC.gridx = 0;
		buttonGBC.gridy = 0;
		buttonGBC.weightx = 1.0;
		buttonGBC.weighty = 1.0;
		buttonGBC.anchor = GridBagConstraints.NORTHWEST;
		buttonGBC.fill = GridBagConstraints.HORIZONTAL;
		buttonGB.setConstraints(okButton, buttonGBC);
		buttonPanel.add(okButton);

		cancelButton = new JButton("Cancel");
		cancelButton.setFont(Fonts.getSansSerif());
		cancelButton.addActionListener(this);
		cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
					KeyStroke.getKeyStroke(
						KeyEvent.VK_ESCAPE, 0), "pressed ESCAPE");
   		cancelButton.getActionMap().put("pressed ESCAPE", escapeAction);
		buttonGBC.gridy = 1;
		buttonGBC.insets.top = 5;
		buttonGB.setConstraints(cancelButton, buttonGBC);
		buttonPanel.add(cancelButton);

		// The button column sits at gridx 1 with weightx 0, so widening the dialog gives all extra
		// width to the check box panel.
		grid.gridx = 1;
		grid.weightx = 0.0;
		grid.insets.right = 5;
		gridbag.setConstraints(buttonPanel, grid);
		panel.add(buttonPanel);

		getContentPane().add(panel);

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
			// The entry is pushed while settings still holds the old flags; the three assignments
			// follow it.
			RampFunction.undoManager.push(new Object[] { settings },
					"Undo Snap Options");
			settings.gridSnap = gridSnapBox.isSelected();
			settings.waveSnap = waveSnapBox.isSelected();
			settings.cursorSnap = cursorSnapBox.isSelected();
			this.dispose();
		}

		// Cancel button hit
		else if (e.getSource()==cancelButton) {
			// Cancel discards any box changes, since box states are copied into settings only on
			// OK.
			this.dispose();
		}
	}
	// End of actionPerformed
}
