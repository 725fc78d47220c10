/*
 * Edits a BouncingEchoEffect through a dialog. The effect holds a list of points, each pairing a
 * repetition index from 0 to 50 with a delay in milliseconds from 0 to 1000, plus a decay
 * percentage, a maximum repetition count, a bypass flag and a name. The dialog is the listener for
 * its controls and for the points graph, so sliders, text fields and mouse edits all write
 * straight into the effect at the point indexed by selectedPoint, then repaint the two graph
 * panels. Undo entries go to RampFunction.undoManager; for sliders and the spinner, focusGained
 * stores the starting value in previousValue and focusLost uses it. Presets are written and read
 * through the effect's saveExtra and loadExtra under presets/, and invoke refreshes every control
 * from the effect.
 */
package unnamed;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Bouncing Echo Dialog Box
 * <br>Modification of Echo controls
 * @see Callback
 * @see ActionListener
 */
public final class BouncingEchoDialog extends TrackedDialog implements Callback, ActionListener, FocusListener, MouseListener, MouseMotionListener, ChangeListener
{
	/** Close button panel */
	private CloseButtonPanel closeButton;

	/** Max repetitions spinner */
	private MaxRepetitionsPanel maxRepetitionSpinner;

	/** Preset panel */
	private PresetPanel presetPanel;

	/** Repetition text field */
	private JTextField repetitionField;

	/** Repetition slider */
	private JSlider repetitionSlider;

	/** Delay text field */
	private JTextField delayField;

	/** Delay slider */
	private JSlider delaySlider;

	/** Decay text field */
	private JTextField decayField;

	/** Decay slider */
	private JSlider decaySlider;

	/** Remove button */
	private JButton removeButton;

	/** Remove all button */
	private JButton removeAllButton;

	/** Bypass check box */
	private JCheckBox bypassBox;

	/** Grid color */
	static final Color gridColor = new Color(100, 100, 100);

	/** Delay graph */
	private DelayPointsGraph graphPanel;

	/** Delay bar graph */
	private DelayBarGraph pointsPanel;

	/** Parent effect */
	BouncingEchoEffect effect;

	/** Selected point */
	int selectedPoint;

	/** List of track titles */
	private JList titleList;

	/** Combo box of track titles */
	private JComboBox titleCombo;

	/** Track index */
	private int effectIndex;

	/** Previous value */
	private int previousValue;

	/**
	 * Creates a new <CODE>BouncingEchoDialog</CODE> instance
	 * @param eff parent effect
	 * @param echoTitle effect title
	 * @param list list of track titles
	 * @param combo combo box of track titles
	 * @param index track list index
	 * @param preset <CODE>true</CODE> if a preset is being read
	 */
	public BouncingEchoDialog(BouncingEchoEffect eff, String echoTitle, JList list, JComboBox combo, int index, boolean preset)
	{
		super(RampFunction.mainFrame, eff);

        // Created before the controls so it can be bound to the Escape key on the close button
        // further down.
        DialogCloseAction dialogCloseAction = new DialogCloseAction(this);

     	final JPanel tempPanel0;
     	GridBagLayout gridBagLayout0;
     	GridBagConstraints gridBagConstraints0;

		setTitle("Bouncing Echo");
        // Closing the window from its frame disposes it, the same result as the close button's
        // dispose() in actionPerformed.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// The outer panel is a two-column grid: column 0 holds the preset panel above the editing
		// area, and column 1 holds the close button above the column of buttons.
		tempPanel0 = new JPanel();
		gridBagLayout0 = new GridBagLayout();
		gridBagConstraints0 = new GridBagConstraints();
		tempPanel0.setLayout(gridBagLayout0);
		{
			// The dialog listens to the preset panel's title field for both Enter and focus loss,
			// and to its save button, delete button and preset combo; actionPerformed tells them
			// apart by event source.
			presetPanel = new PresetPanel(echoTitle, eff);
			presetPanel.getTitleField().addActionListener(this);
			presetPanel.getTitleField().addFocusListener(this);
			presetPanel.getSavePresetButton().addActionListener(this);
			presetPanel.getDeletePresetButton().addActionListener(this);
			presetPanel.getPresetCombo().addActionListener(this);
			// Each panel reuses one GridBagConstraints object for all its children, and
			// setConstraints stores a copy. Later blocks therefore set only the fields that change
			// and inherit the rest, so an inset set here stays in force until a later block
			// overwrites it.
			gridBagConstraints0.gridx = 0;
			gridBagConstraints0.gridy = 0;
			gridBagConstraints0.weightx = 1.0;
			gridBagConstraints0.weighty = 0.0;
			gridBagConstraints0.fill = GridBagConstraints.BOTH;
			gridBagConstraints0.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints0.insets.left = 5;
			gridBagConstraints0.insets.top = 5;
			gridBagLayout0.setConstraints(presetPanel, gridBagConstraints0);
			tempPanel0.add(presetPanel);
		}
		{
	       final JPanel tempPanel1;
	       GridBagLayout gridBagLayout1;
	       GridBagConstraints gridBagConstraints1;

			// This panel puts the graphs at top left, the repetition and decay rows below them,
			// and the vertical delay column to the right of the graphs.
			tempPanel1 = new JPanel();
			gridBagLayout1 = new GridBagLayout();
			gridBagConstraints1 = new GridBagConstraints();
			tempPanel1.setLayout(gridBagLayout1);
			{
		       final JPanel tempPanel2;
		       GridBagLayout gridBagLayout2;
		       GridBagConstraints gridBagConstraints2;

				tempPanel2 = new JPanel();
				gridBagLayout2 = new GridBagLayout();
				gridBagConstraints2 = new GridBagConstraints();
				tempPanel2.setLayout(gridBagLayout2);
				{
					// The points graph gets the dialog's mouse listeners; mousePressed,
					// mouseClicked and mouseDragged turn pointer positions into point selections
					// and edits.
					graphPanel = new DelayPointsGraph(this);
					graphPanel.addMouseMotionListener(this);
					graphPanel.addMouseListener(this);
					gridBagConstraints2.gridx = 0;
					gridBagConstraints2.gridy = 0;
					gridBagConstraints2.weightx = 1.0;
					gridBagConstraints2.weighty = 1.0;
					gridBagConstraints2.fill = GridBagConstraints.BOTH;
					gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
					gridBagLayout2.setConstraints(graphPanel, gridBagConstraints2);
					tempPanel2.add(graphPanel);
				}
				{
					// The bar graph has no listeners of its own and is only revalidated and
					// repainted by the handlers. It inherits weighty 1.0 and fill BOTH from the
					// graph's constraints, so the two graphs share the extra height.
					pointsPanel = new DelayBarGraph(this);
					gridBagConstraints2.gridy = 1;
					gridBagConstraints2.insets.top = 5;
					gridBagLayout2.setConstraints(pointsPanel, gridBagConstraints2);
					tempPanel2.add(pointsPanel);
				}
				gridBagConstraints1.gridx = 0;
				gridBagConstraints1.gridy = 0;
				gridBagConstraints1.weightx = 1.0;
				gridBagConstraints1.weighty = 1.0;
				gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
				gridBagConstraints1.fill = GridBagConstraints.BOTH;
				gridBagLayout1.setConstraints(tempPanel2, gridBagConstraints1);
				tempPanel1.add(tempPanel2);
			}
			{
		       final JPanel tempPanel2;
		       GridBagLayout gridBagLayout2;
		       GridBagConstraints gridBagConstraints2;

				tempPanel2 = new JPanel();
				gridBagLayout2 = new GridBagLayout();
				gridBagConstraints2 = new GridBagConstraints();
				tempPanel2.setLayout(gridBagLayout2);
				{
			       final JLabel tempLabel;

					tempLabel = new JLabel("Repetition:");
					tempLabel.setFont(Fonts.getSansSerif());
					gridBagConstraints2.gridx = 0;
					gridBagConstraints2.gridy = 0;
					gridBagConstraints2.weightx = 0.0;
					gridBagConstraints2.weighty = 1.0;
					gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
					gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
					gridBagLayout2.setConstraints(tempLabel, gridBagConstraints2);
					tempPanel2.add(tempLabel);
				}
				{
					// The initial text "1" matches the slider's starting value until invoke
					// overwrites both from the effect.
					repetitionField = new JTextField(3);
					repetitionField.setText("1");
					repetitionField.addFocusListener(this);
					repetitionField.addActionListener(this);
					repetitionField.setToolTipText("Enter repetition number for current point");
					gridBagConstraints2.gridx = 1;
					gridBagConstraints2.insets.left = 5;
					gridBagLayout2.setConstraints(repetitionField, gridBagConstraints2);
					tempPanel2.add(repetitionField);
				}
				{
		           final Hashtable verticalLabelTable;

					// The label table maps slider values to the components drawn as labels; only
					// the keys present get labels, here every 10 from 0 to 50, in line with the
					// major tick spacing.
					verticalLabelTable = new Hashtable();
					verticalLabelTable.put(new Integer(0), new DialogLabel(this, "0"));
					verticalLabelTable.put(new Integer(10), new DialogLabel(this, "10"));
					verticalLabelTable.put(new Integer(20), new DialogLabel(this, "20"));
					verticalLabelTable.put(new Integer(30), new DialogLabel(this, "30"));
					verticalLabelTable.put(new Integer(40), new DialogLabel(this, "40"));
					verticalLabelTable.put(new Integer(50), new DialogLabel(this, "50"));
					// The range 0 to 50 matches the x range produced by the graph's mouse mapping,
					// where the usable width spans 50 repetitions.
					repetitionSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 50, 1);
					repetitionSlider.setMajorTickSpacing(10);
					repetitionSlider.setMinorTickSpacing(2);
					repetitionSlider.setPaintTicks(true);
					repetitionSlider.setPaintLabels(true);
					repetitionSlider.setFont(Fonts.getArial9());
					repetitionSlider.setLabelTable(verticalLabelTable);
					repetitionSlider.addChangeListener(this);
					repetitionSlider.addFocusListener(this);
					repetitionSlider.setToolTipText("Change repetition for current point");
					// The slider is disabled, so repetition changes come from the text field or
					// the graph. Calls to setValue on it still fire stateChanged, and that handler
					// writes the time into the effect.
					repetitionSlider.setEnabled(false);
					gridBagConstraints2.gridx = 2;
					gridBagConstraints2.weightx = 1.0;
					gridBagLayout2.setConstraints(repetitionSlider, gridBagConstraints2);
					tempPanel2.add(repetitionSlider);
				}
				{
			       final JLabel tempLabel;

					tempLabel = new JLabel("Decay (%):");
					tempLabel.setFont(Fonts.getSansSerif());
					gridBagConstraints2.gridx = 0;
					gridBagConstraints2.gridy = 1;
					gridBagConstraints2.weightx = 0.0;
					// The left inset is reset to 0 because the repetition field's block set it to
					// 5; without this the decay label would be indented.
					gridBagConstraints2.insets.left = 0;
					gridBagLayout2.setConstraints(tempLabel, gridBagConstraints2);
					tempPanel2.add(tempLabel);
				}
				{
					decayField = new JTextField(3);
					decayField.setText("100");
					decayField.addFocusListener(this);
					decayField.addActionListener(this);
					decayField.setToolTipText("Enter decay");
					gridBagConstraints2.gridx = 1;
					gridBagConstraints2.insets.left = 5;
					gridBagLayout2.setConstraints(decayField, gridBagConstraints2);
					tempPanel2.add(decayField);
				}
				{
		           final Hashtable verticalLabelTable;

					verticalLabelTable = new Hashtable();
					verticalLabelTable.put(new Integer(0), new DialogLabel(this, "0"));
					verticalLabelTable.put(new Integer(20), new DialogLabel(this, "20"));
					verticalLabelTable.put(new Integer(40), new DialogLabel(this, "40"));
					verticalLabelTable.put(new Integer(60), new DialogLabel(this, "60"));
					verticalLabelTable.put(new Integer(80), new DialogLabel(this, "80"));
					verticalLabelTable.put(new Integer(100), new DialogLabel(this, "100"));
					// Decay is shown as a whole percentage from 0 to 100, while the effect stores
					// it as a fraction, so every handler divides by 100 and invoke multiplies by
					// 100.
					decaySlider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 100);
					decaySlider.setMajorTickSpacing(20);
					decaySlider.setMinorTickSpacing(4);
					decaySlider.setPaintTicks(true);
					decaySlider.setPaintLabels(true);
					decaySlider.setFont(Fonts.getArial9());
					decaySlider.setLabelTable(verticalLabelTable);
					decaySlider.addChangeListener(this);
					decaySlider.addFocusListener(this);
					decaySlider.setToolTipText("Move to change decay");
					gridBagConstraints2.gridx = 2;
					gridBagConstraints2.weightx = 1.0;
					gridBagLayout2.setConstraints(decaySlider, gridBagConstraints2);
					tempPanel2.add(decaySlider);
				}
				// The repetition and decay rows sit in row 1 under the graphs with no vertical
				// weight, which leaves all extra height to the graphs.
				gridBagConstraints1.gridy = 1;
				gridBagConstraints1.weighty = 0.0;
				gridBagConstraints1.insets.top = 5;
				gridBagLayout1.setConstraints(tempPanel2, gridBagConstraints1);
				tempPanel1.add(tempPanel2);
			}
			{
		       final JPanel tempPanel2;
		       GridBagLayout gridBagLayout2;
		       GridBagConstraints gridBagConstraints2;

				tempPanel2 = new JPanel();
				gridBagLayout2 = new GridBagLayout();
				gridBagConstraints2 = new GridBagConstraints();
				tempPanel2.setLayout(gridBagLayout2);
				{
			       final JLabel tempLabel;

					tempLabel = new JLabel("Delay (ms):");
					tempLabel.setFont(Fonts.getSansSerif());
					gridBagConstraints2.gridx = 0;
					gridBagConstraints2.gridy = 0;
					gridBagConstraints2.weightx = 1.0;
					gridBagConstraints2.weighty = 0.0;
					gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
					gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
					gridBagLayout2.setConstraints(tempLabel, gridBagConstraints2);
					tempPanel2.add(tempLabel);
				}
				{
					delayField = new JTextField(3);
					delayField.setText("100");
					delayField.addFocusListener(this);
					delayField.addActionListener(this);
					delayField.setToolTipText("Enter delay between repetitions");
					// The delay column stacks label, field and slider vertically, each step moving
					// gridy down by one and keeping the top inset of 5.
					gridBagConstraints2.gridy = 1;
					gridBagConstraints2.insets.top = 5;
					gridBagLayout2.setConstraints(delayField, gridBagConstraints2);
					tempPanel2.add(delayField);
				}
				{
		           final Hashtable verticalLabelTable;

					verticalLabelTable = new Hashtable();
					verticalLabelTable.put(new Integer(0), new DialogLabel(this, "0"));
					verticalLabelTable.put(new Integer(250), new DialogLabel(this, "250"));
					verticalLabelTable.put(new Integer(500), new DialogLabel(this, "500"));
					verticalLabelTable.put(new Integer(750), new DialogLabel(this, "750"));
					verticalLabelTable.put(new Integer(1000), new DialogLabel(this, "1000"));
					// Vertical slider with 0 at the bottom and 1000 at the top, the same
					// orientation as the graph's y mapping, where the top edge gives a delay of
					// 1000.
					delaySlider = new JSlider(SwingConstants.VERTICAL, 0, 1000, 100);
					delaySlider.setMajorTickSpacing(250);
					delaySlider.setMinorTickSpacing(50);
					delaySlider.setPaintTicks(true);
					delaySlider.setPaintLabels(true);
					delaySlider.setFont(Fonts.getArial9());
					delaySlider.setLabelTable(verticalLabelTable);
					delaySlider.addChangeListener(this);
					delaySlider.addFocusListener(this);
					delaySlider.setToolTipText("Move to change delay between repetitions");
					gridBagConstraints2.gridy = 2;
					gridBagConstraints2.weighty = 1.0;
					gridBagConstraints2.fill = GridBagConstraints.VERTICAL;
					gridBagLayout2.setConstraints(delaySlider, gridBagConstraints2);
					tempPanel2.add(delaySlider);
				}
				// The delay column goes in column 1 of row 0 beside the graphs. insets.top is
				// reset to 0 here because the row-1 block set it to 5.
				gridBagConstraints1.gridx = 1;
				gridBagConstraints1.weightx = 0.0;
				gridBagConstraints1.gridy = 0;
				gridBagConstraints1.weighty = 1.0;
				gridBagConstraints1.insets.top = 0;
				gridBagConstraints1.insets.left = 5;
				gridBagLayout1.setConstraints(tempPanel2, gridBagConstraints1);
				tempPanel1.add(tempPanel2);
			}
			// The editing area takes row 1 of the outer panel and all its extra height. The bottom
			// inset of 5 carries over to the button column placed later.
			gridBagConstraints0.gridy = 1;
			gridBagConstraints0.weighty = 1.0;
			gridBagConstraints0.insets.bottom = 5;
			gridBagLayout0.setConstraints(tempPanel1, gridBagConstraints0);
			tempPanel0.add(tempPanel1);
		}
		{
			closeButton = new CloseButtonPanel();
			closeButton.getCloseButton().addActionListener(this);
			// WHEN_IN_FOCUSED_WINDOW means Escape triggers dialogCloseAction while any component
			// in this dialog has focus, not only the close button.
			closeButton.getCloseButton().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
	        closeButton.getCloseButton().getActionMap().put("pressed ESCAPE", dialogCloseAction);
			// The close button takes column 1, row 0. insets.top is set again to 5 and insets.left
			// widens the gap from the editing area.
			gridBagConstraints0.gridx = 1;
			gridBagConstraints0.gridy = 0;
			gridBagConstraints0.weightx = 0.0;
			gridBagConstraints0.weighty = 0.0;
			gridBagConstraints0.insets.right = 5;
			gridBagConstraints0.insets.top = 5;
			gridBagConstraints0.insets.left = 10;
			gridBagLayout0.setConstraints(closeButton, gridBagConstraints0);
			tempPanel0.add(closeButton);
		}
		{
	       final JPanel tempPanel1;
	       GridBagLayout gridBagLayout1;
	       GridBagConstraints gridBagConstraints1;

			// The column of Remove, Remove All, the repetitions spinner and Bypass, stacked top to
			// bottom.
			tempPanel1 = new JPanel();
			gridBagLayout1 = new GridBagLayout();
			gridBagConstraints1 = new GridBagConstraints();
			tempPanel1.setLayout(gridBagLayout1);
			{
				removeButton = new JButton("Remove");
				removeButton.setFont(Fonts.getSansSerif());
				removeButton.addActionListener(this);
				removeButton.setToolTipText("Click to remove a point");
				gridBagConstraints1.gridx = 0;
				gridBagConstraints1.gridy = 0;
				gridBagConstraints1.weightx = 1.0;
				gridBagConstraints1.weighty = 0.0;
				gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
				gridBagLayout1.setConstraints(removeButton, gridBagConstraints1);
				tempPanel1.add(removeButton);
			}
			{
				removeAllButton = new JButton("Remove All");
				removeAllButton.setFont(Fonts.getSansSerif());
				removeAllButton.addActionListener(this);
				removeAllButton.setToolTipText("Click to remove all points");
				gridBagConstraints1.gridy = 1;
				gridBagConstraints1.insets.top = 5;
				gridBagLayout1.setConstraints(removeAllButton, gridBagConstraints1);
				tempPanel1.add(removeAllButton);
			}
			{
				maxRepetitionSpinner = new MaxRepetitionsPanel(this);
				maxRepetitionSpinner.getRepetitionsSpinner().addChangeListener(this);
				// The focus listener goes on the spinner editor's first component because that
				// component, not the spinner, receives focus. focusGained and focusLost test for
				// the same component.
				maxRepetitionSpinner.getRepetitionsSpinner().getEditor().getComponent(0).addFocusListener(this);
				gridBagConstraints1.gridy = 2;
				gridBagLayout1.setConstraints(maxRepetitionSpinner, gridBagConstraints1);
				tempPanel1.add(maxRepetitionSpinner);
			}
			{
				bypassBox = new JCheckBox("Bypass");
				bypassBox.setFont(Fonts.getSansSerif());
				bypassBox.addActionListener(this);
				bypassBox.setToolTipText("Click to bypass this effect");
				gridBagConstraints1.gridy = 3;
				gridBagLayout1.setConstraints(bypassBox, gridBagConstraints1);
				tempPanel1.add(bypassBox);
			}
			{
			       final JPanel filler;

				// The empty filler has weighty 1.0, so it absorbs the leftover height and keeps
				// the buttons above it packed at the top.
				filler = new JPanel();
				gridBagConstraints1.gridy = 4;
				gridBagConstraints1.weighty = 1.0;
				gridBagLayout1.setConstraints(filler, gridBagConstraints1);
				tempPanel1.add(filler);
			}
			// gridx is still 1 from the close button block, so the button column lands under the
			// close button in row 1.
			gridBagConstraints0.gridy = 1;
			gridBagConstraints0.weighty = 1.0;
			gridBagLayout0.setConstraints(tempPanel1, gridBagConstraints0);
			tempPanel0.add(tempPanel1);
		}
		getContentPane().add(tempPanel0);

		// Assigned only after every control exists. invoke and loadPreset call setValue on the
		// sliders, which fires stateChanged, which dereferences effect and selectedPoint.
		effect = eff;
		selectedPoint = 0;
		titleList = list;
		titleCombo = combo;
		effectIndex = index;
		previousValue = 0;
		// With preset set and at least one preset listed, the selected preset is loaded without an
		// undo entry, and loadPreset ends by calling invoke. Otherwise invoke fills the controls
		// from the effect as given.
		if (preset == true && presetPanel.getPresetCombo().isEnabled())
			loadPreset(false);
		else
			invoke();
		// Sizing happens after the controls hold their real values.
		pack();
	}

	/**
	 * Action listener
	 * @param event action event
	 */
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// The handlers below are matched by event source in order; each source is tested by
		// identity, so only one branch runs per event.
		if (event.getSource() == closeButton.getCloseButton())
			dispose();
		else if (event.getSource() == presetPanel.getSavePresetButton())
		{
			File file;
			BouncingEchoDialog dialog = this;
			String title, absTitle, ext;
			int loc, ret;

			// The expected preset extension, "kp13", used both to check and to append the file
			// suffix.
			String presetExt = new String("kp" + Integer.toString(13));

			// The chooser opens in presets/ relative to the working directory, the same folder
			// that loadPreset and the delete handler read from.
			JFileChooser chooser = new JFileChooser("presets/");
			chooser.addChoosableFileFilter(new Preset13FileFilter(dialog, (byte) 0));

			if ((ret = chooser.showSaveDialog(dialog)) == JFileChooser.APPROVE_OPTION)
			{
				try
				{
					absTitle = chooser.getSelectedFile().getPath();
					title = chooser.getSelectedFile().getName();
					// The extension is the text after the last dot of the full path, lower-cased.
					// When there is none, or it differs from kp13, ".kp13" is appended: "echo"
					// becomes "echo.kp13", "echo.txt" becomes "echo.txt.kp13", and "Echo.KP13" is
					// kept unchanged.
					loc = absTitle.lastIndexOf('.');
					ext = null;

					if ((loc > 0) && (loc < absTitle.length() - 1))
						ext = absTitle.substring(loc + 1).toLowerCase();

					if (ext == null)
					{
						absTitle += ".";
						title += ".";
						absTitle += presetExt;
						title += presetExt;
					}
					else if (!ext.equals(presetExt))
					{
						absTitle += ".";
						title += ".";
						absTitle += presetExt;
						title += presetExt;
					}
					// Existence is checked only after the suffix is added, so the overwrite prompt
					// refers to the name actually written. "No" is the default button.
					file = new File(absTitle);
					boolean isNewFile = true;
					if (file.exists() == true)
					{
						Object options[] = {"Yes", "No"};
						if (JOptionPane.showOptionDialog(dialog, "The specified file already exists.  Do you want to save over it?", "Save", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]) != JOptionPane.YES_OPTION)
							return;
						// An overwritten file is not added to the combo a second time; isNewFile
						// records this for the combo updates below.
						isNewFile = false;
					}
					// The effect serializes its own data through saveExtra. Both
					// FileNotFoundException and IOException end in the same error message.
					ObjectOutputStream objectStream = new ObjectOutputStream(new FileOutputStream(absTitle));
					dialog.effect.saveExtra(objectStream);
					objectStream.flush();
					objectStream.close();

					if (isNewFile == true)
						dialog.presetPanel.getPresetCombo().addItem(title);

					// The combo may be disabled and show only the "None" placeholder left by the
					// delete handler; saving a preset makes it usable again.
					dialog.presetPanel.getPresetCombo().setEnabled(true);
					// If a real preset is selected, a new file becomes the selection as the last
					// item. If the placeholder is selected, index 1 (the new item) is selected and
					// the placeholder at 0 is removed. Changing the selection fires the combo's
					// action event, which this dialog handles with loadPreset(true).
					if (!((String)dialog.presetPanel.getPresetCombo().getSelectedItem()).equals("None"))
					{
						if (isNewFile == true)
							dialog.presetPanel.getPresetCombo().setSelectedIndex(dialog.presetPanel.getPresetCombo().getItemCount()-1);
					}
					else
					{
						dialog.presetPanel.getPresetCombo().setSelectedIndex(1);
						dialog.presetPanel.getPresetCombo().removeItemAt(0);
					}
				}
				catch (FileNotFoundException e)
				{
					JOptionPane.showMessageDialog(dialog, "Detected an error when attempting to save the preset", "Error", JOptionPane.ERROR_MESSAGE);
				}
				catch (IOException e)
				{
					JOptionPane.showMessageDialog(dialog, "Detected an error when attempting to save the preset", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		else if (event.getSource() == presetPanel.getDeletePresetButton())
		{
			File file;
			String filename;
			BouncingEchoDialog dialog = this;

			// A null name means no preset can be resolved, reported with the same message as a
			// missing file.
			filename = presetPanel.getSelectedPreset();
			if (filename == null)
				JOptionPane.showMessageDialog(dialog, "Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE);
			else
			{
				// Only files under presets/ are deleted, matching where loadPreset reads.
				file = new File("presets/" + filename);

				if (file.exists() == true)
				{
					Object options[] = {"Yes", "No"};
					if (JOptionPane.showOptionDialog(dialog, "This preset will no longer be available.  Do you want to continue?", "Continue", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]) != JOptionPane.YES_OPTION)
						return;
					if (!file.delete())
						JOptionPane.showMessageDialog(dialog, "Error deleting preset file", "Error", JOptionPane.ERROR_MESSAGE);
					// With several entries, the selected one is removed. When it is the last, the
					// combo is disabled and swaps in "None", adding before removing so it never
					// becomes empty.
					if (dialog.presetPanel.getPresetCombo().getItemCount() > 1)
						dialog.presetPanel.getPresetCombo().removeItemAt(dialog.presetPanel.getPresetCombo().getSelectedIndex());
					else
					{
						dialog.presetPanel.getPresetCombo().setEnabled(false);
						dialog.presetPanel.getPresetCombo().addItem("None");
						dialog.presetPanel.getPresetCombo().removeItemAt(0);
					}
				}
				else
					JOptionPane.showMessageDialog(dialog, "Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		else if (event.getSource() == presetPanel.getPresetCombo())
			loadPreset(true);
		else if (event.getSource() == presetPanel.getTitleField())
		{
			// The undo entry is pushed only when the text differs from the current name; the name
			// is set either way.
			if (!effect.getName().equals(presetPanel.getTitleField().getText()))
			{
				Object undoParams[] = {
					effect
				};
				RampFunction.undoManager.push(undoParams, "Undo Bouncing Echo Title");
			}
			effect.setName(presetPanel.getTitleField().getText());
			// The list is rebuilt from its model with only the entry at effectIndex replaced.
			// setListData installs a new model, so the saved selection is restored afterwards.
			if (titleList != null)
			{
				int index;
				String titles[];

				index = titleList.getSelectedIndex();
				titles = new String[titleList.getModel().getSize()];
				for (int i=0;i<titles.length;i++)
					titles[i] = (String)titleList.getModel().getElementAt(i);
				titles[effectIndex] = presetPanel.getTitleField().getText();
				titleList.setListData(titles);
				titleList.setSelectedIndex(index);
			}
			// The combo is emptied and refilled with the updated titles, then its previous
			// selection index is restored.
			if (titleCombo != null)
			{
				int index;
				String titles[];

				index = titleCombo.getSelectedIndex();
				titles = new String[titleCombo.getModel().getSize()];
				for (int i=0;i<titles.length;i++)
					titles[i] = (String)titleCombo.getModel().getElementAt(i);
				titles[effectIndex] = presetPanel.getTitleField().getText();
				titleCombo.removeAllItems();
				for (int i=0;i<titles.length;i++)
					titleCombo.addItem(titles[i]);
				titleCombo.setSelectedIndex(index);
			}
		}
		else if (event.getSource() == repetitionField)
		{
			int i;

			// Accepts whole numbers from 0 to 50, the slider's range. Invalid input shows an error
			// and returns focus to the field so it can be corrected.
			if (!TempoSettings.isSignedInteger(repetitionField.getText()))
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				repetitionField.grabFocus();
			}
			else if ((i = Integer.parseInt(repetitionField.getText())) < 0)
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				repetitionField.grabFocus();
			}
			else if (i > 50)
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				repetitionField.grabFocus();
			}
			else
			{
				// The undo entry comes before setValue because the slider's change event
				// immediately writes the new time into the effect.
				if (effect.getTime(selectedPoint) != i)
				{
					Object undoParams[] = {
						effect
					};
					RampFunction.undoManager.push(undoParams, "Undo Echo Repetition");
				}
				repetitionSlider.setValue(i);
				// setTime is called after the slider as well, so the effect is updated even when
				// the slider already held this value and fired no event.
				effect.setTime(i, selectedPoint);
				graphPanel.revalidate();
				graphPanel.repaint();
				pointsPanel.revalidate();
				pointsPanel.repaint();
			}
		}
		else if (event.getSource() == delayField)
		{
			float fDelay;

			// Accepts decimal text from 0 to 1000 ms.
			if (!TempoSettings.isDecimalText(delayField.getText()))
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				delayField.grabFocus();
			}
			else if ((fDelay = Float.parseFloat(delayField.getText())) < 0)
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				delayField.grabFocus();
			}
			else if (fDelay > 1000)
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				delayField.grabFocus();
			}
			else
			{
				if (effect.getLevel(selectedPoint) != fDelay)
				{
					Object undoParams[] = {
						effect
					};
					RampFunction.undoManager.push(undoParams, "Undo Echo Delay");
				}
				// The slider takes the truncated integer while the effect gets the full float.
				// setLevel runs after the slider's event, so 250.7 leaves the slider at 250 and
				// the point's level at 250.7.
				delaySlider.setValue((int)fDelay);
				effect.setLevel(fDelay, selectedPoint);
				graphPanel.revalidate();
				graphPanel.repaint();
				pointsPanel.revalidate();
				pointsPanel.repaint();
			}
		}
		else if (event.getSource() == decayField)
		{
			int i;

			// Accepts whole percentages from 0 to 100.
			if (!TempoSettings.isSignedInteger(decayField.getText()))
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				decayField.grabFocus();
			}
			else if ((i = Integer.parseInt(decayField.getText())) < 0)
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				decayField.grabFocus();
			}
			else if (i > 100)
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				decayField.grabFocus();
			}
			else
			{
				// The comparison is made in fraction form: 40 entered is compared as 0.4 with the
				// effect's decay.
				if (effect.getDecay() != i / 100f)
				{
					Object undoParams[] = {
						effect
					};
					RampFunction.undoManager.push(undoParams, "Undo Echo Decay");
				}
				decaySlider.setValue(i);
				effect.setDecay(i / 100f);
				// A decay change redraws only the bar graph; the points graph is not repainted.
				pointsPanel.revalidate();
				pointsPanel.repaint();
			}
		}
		else if (event.getSource() == bypassBox)
		{
			// No undo entry or change occurs when the checkbox already matches the effect's bypass
			// state.
			if (effect.isBypassed() != bypassBox.isSelected())
			{
				Object undoParams[] = {
					effect
				};
				RampFunction.undoManager.push(undoParams, "Undo Bouncing Echo Bypass");
				effect.setBypassed(bypassBox.isSelected());
			}
		}
		else if (event.getSource() == removeButton)
		{
			// The first point (index 0) and the last (getPointCount() - 1) are fixed and cannot be
			// removed.
			if ((selectedPoint == 0) || (selectedPoint == (effect.getPointCount() - 1)))
				JOptionPane.showMessageDialog(this, "Cannot remove end points", "Error", JOptionPane.ERROR_MESSAGE);
			else
			{
				Object undoParams[] = {
					effect
				};
				RampFunction.undoManager.push(undoParams, "Undo Remove Echo Point");
				effect.removePoint(selectedPoint);
				graphPanel.revalidate();
				graphPanel.repaint();
				pointsPanel.revalidate();
				pointsPanel.repaint();
			}
		}
		else if (event.getSource() == removeAllButton)
		{
			Object undoParams[] = {
				effect
			};
			RampFunction.undoManager.push(undoParams, "Undo Remove Echo Points");
			// Interior points are removed from the highest index down; with 5 points this removes
			// indices 3, 2 and 1. The selection is then reset to 0, since the old index may no
			// longer exist.
			for (int i=effect.getPointCount()-2;i>0;i--)
				effect.removePoint(i);
			selectedPoint = 0;
			graphPanel.revalidate();
			graphPanel.repaint();
			pointsPanel.revalidate();
			pointsPanel.repaint();
		}
	}

	/**
	 * Focus listener
	 * @param event focus event
	 */
	@Override
	public final void focusGained(FocusEvent event)
	{
		// Records the value a control holds when it gains focus, so focusLost can tell whether a
		// slider or spinner edit changed anything. previousValue is shared, so it always reflects
		// the control that last gained focus.
		if (event.getSource() == maxRepetitionSpinner.getRepetitionsSpinner().getEditor().getComponent(0))
			previousValue = ((Integer)maxRepetitionSpinner.getRepetitionsSpinner().getValue()).intValue();
		else if (event.getSource() == repetitionSlider)
			previousValue = repetitionSlider.getValue();
		else if (event.getSource() == decaySlider)
			previousValue = decaySlider.getValue();
		else if (event.getSource() == delaySlider)
			previousValue = delaySlider.getValue();
	}

	/**
	 * Focus listener
	 * @param event focus event
	 */
	@Override
	public final void focusLost(FocusEvent event)
	{
		// Losing focus on the title field applies the same rename, undo and title-list updates as
		// pressing Enter. The return ends handling for this event.
		if (event.getSource() == presetPanel.getTitleField())
		{
			if (!effect.getName().equals(presetPanel.getTitleField().getText()))
			{
				Object undoParams[] = {
					effect
				};
				RampFunction.undoManager.push(undoParams, "Undo Bouncing Echo Title");
			}
			effect.setName(presetPanel.getTitleField().getText());
			if (titleList != null)
			{
				int index;
				String titles[];

				index = titleList.getSelectedIndex();
				titles = new String[titleList.getModel().getSize()];
				for (int i=0;i<titles.length;i++)
					titles[i] = (String)titleList.getModel().getElementAt(i);
				titles[effectIndex] = presetPanel.getTitleField().getText();
				titleList.setListData(titles);
				titleList.setSelectedIndex(index);
			}
			if (titleCombo != null)
			{
				int index;
				String titles[];

				index = titleCombo.getSelectedIndex();
				titles = new String[titleCombo.getModel().getSize()];
				for (int i=0;i<titles.length;i++)
					titles[i] = (String)titleCombo.getModel().getElementAt(i);
				titles[effectIndex] = presetPanel.getTitleField().getText();
				titleCombo.removeAllItems();
				for (int i=0;i<titles.length;i++)
					titleCombo.addItem(titles[i]);
				titleCombo.setSelectedIndex(index);
			}
			return;
		}
		// Focus loss commits the repetition field with the same validation and updates as pressing
		// Enter.
		if (event.getSource() == repetitionField)
		{
			int i;

			if (!TempoSettings.isSignedInteger(repetitionField.getText()))
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				repetitionField.grabFocus();
			}
			else if ((i = Integer.parseInt(repetitionField.getText())) < 0)
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				repetitionField.grabFocus();
			}
			else if (i > 50)
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				repetitionField.grabFocus();
			}
			else
			{
				if (effect.getTime(selectedPoint) != i)
				{
					Object undoParams[] = {
						effect
					};
					RampFunction.undoManager.push(undoParams, "Undo Echo Repetition");
				}
				repetitionSlider.setValue(i);
				effect.setTime(i, selectedPoint);
				graphPanel.revalidate();
				graphPanel.repaint();
				pointsPanel.revalidate();
				pointsPanel.repaint();
			}
			return;
		}
		if (event.getSource() == delayField)
		{
			float fDelay;

			if (!TempoSettings.isDecimalText(delayField.getText()))
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				delayField.grabFocus();
			}
			else if ((fDelay = Float.parseFloat(delayField.getText())) < 0)
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				delayField.grabFocus();
			}
			else if (fDelay > 1000)
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				delayField.grabFocus();
			}
			else
			{
				// Here the undo check compares the level with the truncated delay; the effect
				// still receives the full float below.
				if (effect.getLevel(selectedPoint) != (int)fDelay)
				{
					Object undoParams[] = {
						effect
					};
					RampFunction.undoManager.push(undoParams, "Undo Echo Delay");
				}
				delaySlider.setValue((int)fDelay);
				effect.setLevel(fDelay, selectedPoint);
				graphPanel.revalidate();
				graphPanel.repaint();
				pointsPanel.revalidate();
				pointsPanel.repaint();
			}
			return;
		}
		if (event.getSource() == decayField)
		{
			int i;

			if (!TempoSettings.isSignedInteger(decayField.getText()))
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				decayField.grabFocus();
			}
			else if ((i = Integer.parseInt(decayField.getText())) < 0)
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				decayField.grabFocus();
			}
			else if (i > 100)
			{
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				decayField.grabFocus();
			}
			else
			{
				if (effect.getDecay() != i / 100f)
				{
					Object undoParams[] = {
						effect
					};
					RampFunction.undoManager.push(undoParams, "Undo Echo Decay");
				}
				decaySlider.setValue(i);
				effect.setDecay(i / 100f);
				pointsPanel.revalidate();
				pointsPanel.repaint();
			}
			return;
		}
		// The echo count is set back to the value from focus gain, the undo entry is pushed, and
		// the spinner's current value is reapplied. There is no equality check, so an entry is
		// pushed on every focus loss of the editor.
		if (event.getSource() == maxRepetitionSpinner.getRepetitionsSpinner().getEditor().getComponent(0))
		{
			effect.setEchoCount(previousValue);
			Object undoParams[] = {
				effect
			};
			RampFunction.undoManager.push(undoParams, "Undo Echo Maximum Repetitions");
			effect.setEchoCount(((Integer)maxRepetitionSpinner.getRepetitionsSpinner().getValue()).intValue());
		}
		else if (event.getSource() == repetitionSlider)
		{
			int i;

			// While dragging, stateChanged has already applied each intermediate value. At focus
			// loss, if the final value differs from the start, the start value is restored
			// briefly, one undo entry is pushed, and the final value is set again. Example: moved
			// from 80 to 50 gives setDecay(0.8), push, setDecay(0.5).
			if ((i = repetitionSlider.getValue()) != previousValue)
			{
				effect.setTime(previousValue, selectedPoint);
				Object undoParams[] = {
					effect
				};
				RampFunction.undoManager.push(undoParams, "Undo Echo Repetition");
				effect.setTime(i, selectedPoint);
			}
		}
		else if (event.getSource() == decaySlider)
		{
			int i;

			if ((i = decaySlider.getValue()) != previousValue)
			{
				// slider values are percentages
				effect.setDecay(previousValue / 100f);
				Object undoParams[] = {
					effect
				};
				RampFunction.undoManager.push(undoParams, "Undo Echo Decay");
				effect.setDecay(i / 100f);
			}
		}
		else if (event.getSource() == delaySlider)
		{
			int i;

			if ((i = delaySlider.getValue()) != previousValue)
			{
				// previousValue is an int and is widened to float for setLevel.
				effect.setLevel(previousValue, selectedPoint);
				Object undoParams[] = {
					effect
				};
				RampFunction.undoManager.push(undoParams, "Undo Echo Delay");
				effect.setLevel(i, selectedPoint);
			}
		}
	}

	/**
	 * Change listener
	 * @param event change event
	 */
	@Override
	public final void stateChanged(ChangeEvent event)
	{
		// Live updates for slider and spinner changes push no undo; the single undo entry per edit
		// comes from focusLost.
		if (event.getSource() == repetitionSlider)
		{
			int i = repetitionSlider.getValue();
			// The field mirrors the slider, so the repetition text stays in step with graph edits
			// that move the slider.
			repetitionField.setText(Integer.toString(i));
			effect.setTime(i, selectedPoint);
			graphPanel.revalidate();
			graphPanel.repaint();
			pointsPanel.revalidate();
			pointsPanel.repaint();
		}
		else if (event.getSource() == delaySlider)
		{
			float fDelay = (float)delaySlider.getValue();
			// The field shows the value in float form: a slider value of 300 becomes "300.0".
			delayField.setText(Float.toString(fDelay));
			effect.setLevel(fDelay, selectedPoint);
			graphPanel.revalidate();
			graphPanel.repaint();
			pointsPanel.revalidate();
			pointsPanel.repaint();
		}
		else if (event.getSource() == decaySlider)
		{
			// A slider value of 75 shows "75" in the field and sets the effect's decay to 0.75.
			float fDecay = (float)(decaySlider.getValue());
			decayField.setText(Integer.toString((int)fDecay));
			effect.setDecay(fDecay / 100f);
			pointsPanel.revalidate();
			pointsPanel.repaint();
		}
		else if (event.getSource() == maxRepetitionSpinner.getRepetitionsSpinner())
		{
			// Only the bar graph is redrawn for a new maximum repetition count.
			effect.setEchoCount(((Integer)maxRepetitionSpinner.getRepetitionsSpinner().getValue()).intValue());
			pointsPanel.revalidate();
			pointsPanel.repaint();
		}
	}

	/**
	 * Mouse motion listener
	 * @param event mouse event
	 */
	@Override
	public final void mouseMoved(MouseEvent event)
	{
	}

	/**
	 * Mouse motion listener
	 * @param event mouse event
	 */
	@Override
	public final void mouseDragged(MouseEvent event)
	{
		float fDelay;
		float fX;
		float xLength, yLength;
		float xScale, yScale;
		Rectangle r;

		if (event.getSource() != graphPanel)
			return;
		// The mapping excludes 16 pixels from each dimension. Repetition is (x - 16) * 50 / (width
		// - 16), and delay is 1000 - y * 1000 / (height - 16). Example: a 516 x 216 graph gives
		// xScale 50 and yScale 40, so x 116 maps to 10 and y 100 to 500.
		r = graphPanel.getBounds();
		xLength = (float)(r.width - 16);
		yLength = (float)(r.height - 16);
		xScale = xLength / 10f;
		yScale = yLength / 5f;

		fDelay = (-1f*(event.getY()*200f))/yScale + 1000f;

		// The x value is truncated toward zero by the int cast, whereas mouseClicked and
		// mousePressed pass it through TempoSettings.roundTo.
		fX = (int)((((event.getX() - 16) * 5) / xScale));
		// End points keep their x at 0 or 50 and are not moved in the effect here. Their delay
		// changes only through delaySlider.setValue below. An interior point is removed and added
		// again at the dragged position.
		if (selectedPoint == 0)
			fX = 0;
		else if (selectedPoint == effect.getPointCount() - 1)
			fX = 50;
		else
		{
			effect.removePoint(selectedPoint);
			effect.addPoint((int)fX, fDelay);
		}
		// The index of the point that was added again is found by matching both time and delay
		// exactly. If nothing matches, selectedPoint keeps its old value.
		for (int i=0;i<effect.getPointCount();i++)
			if ((fX == effect.getTime(i)) && (fDelay == effect.getLevel(i)))
			{
				selectedPoint = i;
				break;
			}
		// These setValue calls fire stateChanged when the value changes, writing time and delay
		// into the effect at selectedPoint. The fields are then overwritten with integer text.
		// Dragging pushes no undo entry.
		repetitionSlider.setValue((int)fX);
		repetitionField.setText(Integer.toString((int)fX));
		delaySlider.setValue((int)fDelay);
		delayField.setText(Integer.toString((int)fDelay));
		pointsPanel.revalidate();
		pointsPanel.repaint();
	}

	/**
	 * Loads the selected preset data file from disk
	 */
	private void loadPreset(boolean undo)
	{
		String filename;
		ObjectInputStream objectStream;

		// A disabled combo holds only the "None" placeholder, so there is no file to read.
		if (presetPanel.getPresetCombo().isEnabled() == false)
			return;
		// Undo is requested when the user picks a preset from the combo, and not when the
		// constructor loads one as the dialog opens.
		if (undo == true)
		{
			Object undoParams[] = {
				effect
			};
			RampFunction.undoManager.push(undoParams, "Undo Bouncing Echo Preset");
		}
		try
		{
			filename = presetPanel.getSelectedPreset();

			// The file under presets/ is read back through loadExtra, the counterpart of the
			// saveExtra call used when saving. invoke then refreshes the controls. An IOException
			// is reported in a message dialog.
			objectStream = new ObjectInputStream(new FileInputStream("presets/" + filename));
			effect.loadExtra(objectStream);
			objectStream.close();

			invoke();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, "Detected an error when attempting to read the preset", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * This method is used to set the values of the dialog box components when the dialog box is invoked
	 * @see Callback
	 */
	@Override
	public final void invoke()
	{
		// All controls show the effect's values for the point at selectedPoint. Each slider's
		// setValue fires stateChanged when the value changes, writing the same value back into the
		// effect and rewriting its field; the delay field ends up in float form. Decay is scaled
		// by 100, so 0.75 shows as 75.
		presetPanel.getTitleField().setText(effect.getName());
		repetitionSlider.setValue(effect.getTime(selectedPoint));
		repetitionField.setText(Integer.toString(effect.getTime(selectedPoint)));
		delayField.setText(Integer.toString((int)effect.getLevel(selectedPoint)));
		delaySlider.setValue((int)effect.getLevel(selectedPoint));
		decayField.setText(Integer.toString((int)(effect.getDecay()*100)));
		decaySlider.setValue((int)(effect.getDecay()*100));
		maxRepetitionSpinner.getRepetitionsSpinner().setValue(new Integer(effect.getEchoCount()));
		bypassBox.setSelected(effect.isBypassed());
	}

	/**
	 * Mouse listener
	 * @param event mouse event
	 */
	@Override
	public final void mouseClicked(MouseEvent event)
	{
		float fDelay;
		int iX;
		float xLength, yLength;
		float xScale, yScale;
		Rectangle rect;

		if (event.getSource() != graphPanel)
			return;
		// Uses the same pixel-to-value mapping as mouseDragged, except that x goes through
		// TempoSettings.roundTo before the int cast.
		rect = graphPanel.getBounds();
		xLength = (float)(rect.width - 16);
		yLength = (float)(rect.height - 16);
		xScale = xLength / 10f;
		yScale = yLength / 5f;

		fDelay = (-1f*(event.getY()*200f))/yScale + 1000f;

		iX = (int)TempoSettings.roundTo(((event.getX() - 16) * 5) / xScale,0);
		// If a point already has this repetition, it keeps its time, takes the clicked delay (with
		// undo only if the delay differs) and becomes the selection; the return skips adding a
		// point.
		for (int i=0;i<effect.getPointCount();i++)
		{
			if (iX == effect.getTime(i))
			{
				if (effect.getLevel(i) != fDelay)
				{
					Object undoParams[] = {
						effect
					};
					RampFunction.undoManager.push(undoParams, "Undo Echo Delay");
				}
				effect.setLevel(fDelay, i);
				selectedPoint = i;
				repetitionSlider.setValue(iX);
				repetitionField.setText(Integer.toString(iX));
				delaySlider.setValue((int)fDelay);
				delayField.setText(Integer.toString((int)fDelay));
				pointsPanel.revalidate();
				pointsPanel.repaint();
				graphPanel.revalidate();
				graphPanel.repaint();
				return;
			}
		}
		{
			// No point has this repetition, so an undo entry is pushed and a new point is added.
			// The first point with the clicked time is then selected.
			Object undoParams[] = {
				effect
			};
			RampFunction.undoManager.push(undoParams, "Undo Echo Point");
		}
		effect.addPoint(iX, fDelay);
		for (int i=0;i<effect.getPointCount();i++)
			if (iX == effect.getTime(i))
			{
				selectedPoint = i;
				break;
			}
		// The slider updates fire stateChanged when their values change, which writes the time and
		// delay into the effect at the newly selected point.
		repetitionSlider.setValue(iX);
		repetitionField.setText(Integer.toString(iX));
		delaySlider.setValue((int)fDelay);
		delayField.setText(Integer.toString((int)fDelay));
		pointsPanel.revalidate();
		pointsPanel.repaint();
		graphPanel.revalidate();
		graphPanel.repaint();
	}

	/**
	 * Mouse listener
	 * @param event mouse event
	 */
	@Override
	public final void mousePressed(MouseEvent event)
	{
		float fDelay;
		int iX;
		float xLength, yLength;
		float xScale, yScale;
		Rectangle rect;

		if (event.getSource() != graphPanel)
			return;
		rect = graphPanel.getBounds();
		xLength = (float)(rect.width - 16);
		yLength = (float)(rect.height - 16);
		xScale = xLength / 10f;
		yScale = yLength / 5f;

		fDelay = (-1f*(event.getY()*200f))/yScale + 1000f;

		// Pressing on a column that already holds a point selects that point without pushing undo.
		// delaySlider.setValue fires stateChanged when the pointer's delay differs from the
		// slider, which sets that point's level to the pointer's delay. A press where no point
		// exists changes nothing.
		iX = (int)TempoSettings.roundTo(((event.getX() - 16) * 5) / xScale,0);
		for (int i=0;i<effect.getPointCount();i++)
		{
			if (iX == effect.getTime(i))
			{
				selectedPoint = i;
				repetitionSlider.setValue(iX);
				repetitionField.setText(Integer.toString(iX));
				delaySlider.setValue((int)fDelay);
				delayField.setText(Integer.toString((int)fDelay));
				pointsPanel.revalidate();
				pointsPanel.repaint();
				graphPanel.revalidate();
				graphPanel.repaint();
				return;
			}
		}
	}

	/**
	 * Mouse listener
	 * @param event mouse event
	 */
	@Override
	public final void mouseReleased(MouseEvent event)
	{
	}

	/**
	 * Mouse listener
	 * @param event mouse event
	 */
	@Override
	public final void mouseEntered(MouseEvent event)
	{
	}

	/**
	 * Mouse listener
	 * @param event mouse event
	 */
	@Override
	public final void mouseExited(MouseEvent event)
	{
	}
}
