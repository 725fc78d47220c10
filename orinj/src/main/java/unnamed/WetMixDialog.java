/*
 * Lets the user set a wet mix percentage, either by typing into a text field or by moving a 0–100
 * slider. Each change path turns the percentage into a 0–1 fraction and passes it to levelChanged
 * on every target: slider movement, Enter in the field, and the field losing focus. Non-numeric
 * text brings up an error message and returns focus to the field. Escape closes the dialog through
 * CloseAction.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Popup dialog for setting the wet mix of a set of level listeners.
 */
public final class WetMixDialog extends JDialog implements ActionListener,
		FocusListener, ChangeListener {
	private JTextField mixField; //Field to enter the wet mix
	private JSlider mixSlider; //Slider to control wet mix
	private boolean updating; //Set while an error message is shown, so focus loss is not validated again
	private LevelListener[] targets; //Array of level listeners to handle updates

	public WetMixDialog(LevelListener[] targets) {
		super(RampFunction.mainFrame); //call to JDialog
		CloseAction closeAction = new CloseAction(this);
		this.setTitle("Dry Wet Mix (Wet)"); //title of dialog window
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel.setLayout(layout);
		mixField = new JTextField(4);
		mixField.setPreferredSize(new Dimension(50, 20));
		mixField.setText("0");
		mixField.addActionListener(this);
		mixField.addFocusListener(this);
		mixField.setToolTipText("Enter wet mix");
		// WHEN_IN_FOCUSED_WINDOW makes Escape close the dialog whichever of its components has
		// focus.
		mixField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE"); //escape key press handled to dispose of dialog
		mixField.getActionMap().put("pressed ESCAPE", closeAction);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.weighty = 1;
		constraints.insets.left = 5;
		constraints.insets.top = 5;
		constraints.insets.bottom = 5;
		constraints.anchor = GridBagConstraints.WEST;
		layout.setConstraints(mixField, constraints);
		panel.add(mixField);
		// Keys match slider values, so the labels sit under the major ticks every 25.
		Hashtable<Integer, PercentLabel> labels = new Hashtable<Integer, PercentLabel>(); //set up labels
		labels.put(new Integer(0), new PercentLabel(this, "0"));
		labels.put(new Integer(25), new PercentLabel(this, "25"));
		labels.put(new Integer(50), new PercentLabel(this, "50"));
		labels.put(new Integer(75), new PercentLabel(this, "75"));
		labels.put(new Integer(100), new PercentLabel(this, "100"));
		mixSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 50); //instantiate slider and options
		mixSlider.setMajorTickSpacing(25);
		mixSlider.setMinorTickSpacing(5);
		mixSlider.setPaintTicks(true);
		mixSlider.setPaintLabels(true);
		mixSlider.setFont(Fonts.getArial9());
		mixSlider.setLabelTable(labels);
		mixSlider.addChangeListener(this);
		mixSlider.setToolTipText("Move to change wet mix");
		constraints.gridx = 1;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.right = 5;
		layout.setConstraints(mixSlider, constraints);
		panel.add(mixSlider);
		this.getContentPane().add(panel);
		// Must be a non-null array, since every change path loops over it. An empty array means
		// edits update only the two controls.
		this.targets = targets; //list of possible targets
		updating = false; //no updates on initialization
		this.pack();
		mixField.grabFocus(); //focus the text field
	}

	/**
	 * Truncates to a whole percent: 0.375 sets 37 in both controls. If the slider value changes,
	 * stateChanged also notifies the targets. The slider clamps to 0–100, so 1.5 leaves the slider
	 * at 100 while the field shows "150".
	 */
	public final void setMix(float mix) {
		mixSlider.setValue((int) (mix * 100));
		mixField.setText(Integer.toString((int) (mix * 100)));
	}

	/**
	 * Reads the field rather than the slider, so "37.5" gives 0.375. Text that
	 * TempoSettings.isDecimalText rejects counts as 0.
	 */
	public final float getMix() {
		String text = mixField.getText();
		if (!TempoSettings.isDecimalText(text)) { //if the text isn't a number, use 0
			text = "0";
		}
		return Float.parseFloat(text) / 100;
	}

	/**
	 * Runs on every slider value change, including drags and setValue calls from the other paths.
	 * It rewrites the field with the whole number and sends it as a fraction, so 75 sends 0.75.
	 */
	public final void stateChanged(ChangeEvent event) {
		if (event.getSource() == mixSlider) { 
			int i = mixSlider.getValue();
			mixField.setText(String.valueOf(i));
			for (int a = 0; a < targets.length; a++) {
				targets[a].levelChanged(i / (float) 100);
			}
		}
	}

	public final void actionPerformed(ActionEvent event) {
		if (event.getSource() == mixField) {
			String text = mixField.getText();
			if (!TempoSettings.isDecimalText(text)) {
				// The modal message takes focus from the field. The flag stops focusLost from
				// validating the same text and showing a second error.
				updating = true;
				JOptionPane.showMessageDialog(this, "Please enter a number.",
						"Error", JOptionPane.ERROR_MESSAGE);
				mixField.grabFocus();
				updating = false;
				return;
			}
			// Typed text is truncated, so "62.9" becomes 62. If the slider moves, stateChanged has
			// already notified the targets before this loop runs. The loop uses the typed number,
			// not the clamped slider value.
			int i = (int) Float.parseFloat(text);
			mixSlider.setValue(i);
			for (int a = 0; a < targets.length; a++) {
				targets[a].levelChanged(i / (float) 100);
			}
		}
	}

	public final void focusGained(FocusEvent event) {
	}

	/**
	 * Handles the same work as pressing Enter, for users who tab or click away. It is skipped
	 * while the message from actionPerformed is open.
	 */
	public final void focusLost(FocusEvent event) {
		if (event.getSource() == mixField && !updating) {
			String text = mixField.getText();
			if (!TempoSettings.isDecimalText(text)) {
				JOptionPane.showMessageDialog(this, "Please enter a number.",
						"Error", JOptionPane.ERROR_MESSAGE);
				// Returns focus to the field so the invalid text must be corrected before moving
				// on.
				mixField.grabFocus();
				return;
			}
			int i = (int) Float.parseFloat(text);
			mixSlider.setValue(i);
			for (int a = 0; a < targets.length; a++) { //update level after value changed
				targets[a].levelChanged(i / (float) 100);
			}
		}
	}
}
