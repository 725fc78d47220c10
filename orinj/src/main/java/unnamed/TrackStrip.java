/*
 * Builds and drives one track's control strip: a name field, volume, pan, dry and wet boxes,
 * buttons for input, output, effects, mute, solo, record and envelope views, an effect selector
 * and a level meter. The real state is held in four float fields and four boolean flags, and the
 * widgets only mirror it. The four single-float callbacks (valueChanged, apply, receive,
 * levelChanged) store a value and rewrite its text field, and restore and readFromStream reuse
 * them to refresh the display after loading. Outside code attaches its listeners through the
 * add...Listeners methods and reaches widgets through the getters, while the strip only flips its
 * own flags and colors. State goes to an ObjectOutputStream or an UndoFile in a fixed field order
 * that the matching reader must follow.
 */
package unnamed;

import com.incors.plaf.alloy.AlloyCommonBorderFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Swing panel for one track. Through its interfaces it takes volume via valueChanged, pan via
 * apply, dry mix via receive and wet mix via levelChanged. Each of those also rewrites the
 * matching text field, so the float and its text stay in step.
 */
public final class TrackStrip extends BasePanel implements FloatReceiver, FloatApplier, ValueListener, LevelListener, UndoStep
{

	private JTextField nameField;
	private JTextField volumeField;
	private JLabel volumeLabel;
	private JLabel dbLabel;
	private JTextField panField;
	private JLabel panLabel;
	private JLabel panSideLabel;
	private JTextField wetField;
	private JPanel wetPanel;
	private JLabel wetLabel;
	private JLabel wetPercentLabel;
	private JPanel dryPanel;
	private JTextField dryField;
	private JLabel dryLabel;
	private JLabel dryPercentLabel;
	private JButton outButton;
	private JButton inButton;
	private JButton fxButton;
	private JButton muteButton;
	private JButton soloButton;
	private JButton recordButton;
	private JButton volumeEnvButton;
	private JButton panEnvButton;
	private JButton dryEnvButton;
	private JButton wetEnvButton;
	private JComboBox effectCombo;
	private JButton modButton;

	/**
	 * Effect list last passed to setEffects, or null before that. Position i here matches combo
	 * entry i, which is labelled i + 1.
	 */
	private Vector effects;
	private VuMeter vuMeter;

	/**
	 * Kept apart from the name field's text. setTrackName, restore and readFromStream update both,
	 * but typing in the field alone leaves this value as it was.
	 */
	private String trackName;

	/**
	 * Starts at 0.0 to match the initial "0.0" text. valueChanged shows it next to the dB label.
	 */
	private float volume;
	/**
	 * Fraction with negative meaning left and positive right. The pan field shows it multiplied by
	 * 100.
	 */
	private float pan;
	/**
	 * Fractions where 1.0 matches the initial "100" percent text in the dry and wet fields.
	 */
	private float dryMix;
	private float wetMix;

	private boolean muted;
	private boolean soloed;
	/**
	 * Only cleared, saved and restored in this class; no method here sets it to true.
	 */
	private boolean extraFlag;
	private boolean recordArmed;

	/**
	 * Creates every child component with fonts, tooltips and borders, then applies theme colors
	 * and adds them to the panel. The model fields are set last to defaults that agree with the
	 * starting texts.
	 */
	public TrackStrip()
	{
		super();
		setLayout(new FlowLayout());
		setMinimumSize(new Dimension(50, 50));
		setPreferredSize(new Dimension(50, LayoutMetrics.trackHeight));
		setOpaque(true);
		setBorder(BorderFactory.createRaisedBevelBorder());
		// Replaces the FlowLayout set a few lines up; TrackLayout3 is given this panel and does
		// the actual placement.
		setLayout(new TrackLayout3(this));
		nameField = new JTextField(10);
		nameField.setFont(Fonts.getArial10());
		nameField.setText("Track");
		// Initial bounds only; the installed layout manager may move or resize the field.
		nameField.setBounds(5, 5, 60, 16);
		nameField.setBorder(BorderFactory.createLoweredBevelBorder());
		nameField.setToolTipText("Enter track title");

		volumeField = new JTextField(5);
		volumeField.setText("0.0");
		volumeField.setFont(Fonts.getArial9());
		volumeField.setToolTipText("Enter track volume");
		// The field has no border of its own because volumePanel draws the lowered bevel, so
		// "Vol", the value and "dB" read as one box. Pan, wet and dry are built the same way.
		volumeField.setBorder(null);
		volumeField.setHorizontalAlignment(JTextField.CENTER);

		JPanel volumePanel;
		volumePanel = new JPanel();
		volumePanel.setLayout(new BoxLayout(volumePanel, BoxLayout.X_AXIS));
		volumePanel.setBorder(BorderFactory.createLoweredBevelBorder());
		volumePanel.setToolTipText("Enter track volume");
		volumeLabel = new JLabel("Vol ");
		volumeLabel.setFont(Fonts.getArial9());
		volumeLabel.setToolTipText("Enter track volume");
		volumePanel.add(volumeLabel);
		volumePanel.add(volumeField);
		dbLabel = new JLabel("dB");
		dbLabel.setFont(Fonts.getArial9());
		dbLabel.setToolTipText("Enter track volume");
		volumePanel.add(dbLabel);

		panField = new JTextField(5);
		panField.setText("0");
		panField.setFont(Fonts.getArial9());
		panField.setBorder(null);
		panField.setToolTipText("Enter track pan");
		panField.setHorizontalAlignment(JTextField.CENTER);

		JPanel panPanel;
		panPanel = new JPanel();
		panPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		panPanel.setToolTipText("Enter track pan");
		panPanel.setLayout(new BoxLayout(panPanel, BoxLayout.X_AXIS));
		panLabel = new JLabel("Pan ");
		panLabel.setToolTipText("Enter track pan");
		panLabel.setFont(Fonts.getArial9());
		panPanel.add(panLabel);
		panPanel.add(panField);
		// Shows "L", "R" or a blank, chosen by apply from the sign of the pan.
		panSideLabel = new JLabel(" ");
		panSideLabel.setToolTipText("Enter track pan");
		panSideLabel.setFont(Fonts.getArial9());
		panPanel.add(panSideLabel);

		wetField = new JTextField(5);
		wetField.setText("100");
		wetField.setFont(Fonts.getArial9());
		wetField.setBorder(null);
		wetField.setToolTipText("Enter effect wet mix");
		wetField.setHorizontalAlignment(JTextField.CENTER);
		// Wet and dry widgets start disabled; setEffects enables them only when the selected
		// effect's kind is flagged in BaseEffect.FLAGS.
		wetField.setEnabled(false);

		wetPanel = new JPanel();
		wetPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		wetPanel.setLayout(new BoxLayout(wetPanel, BoxLayout.X_AXIS));
		wetPanel.setToolTipText("Enter effect wet mix");
		wetLabel = new JLabel("Wet ");
		wetLabel.setFont(Fonts.getArial9());
		wetLabel.setToolTipText("Enter effect wet mix");
		wetLabel.setEnabled(false);
		wetPanel.add(wetLabel);
		wetPanel.add(wetField);

		wetPercentLabel = new JLabel("%");
		wetPercentLabel.setToolTipText("Enter effect wet mix");
		wetPercentLabel.setFont(Fonts.getArial9());
		wetPercentLabel.setEnabled(false);
		wetPanel.add(wetPercentLabel);

		dryField = new JTextField(5);
		dryField.setText("100");
		dryField.setFont(Fonts.getArial9());
		dryField.setBorder(null);
		dryField.setToolTipText("Enter effect dry mix");
		dryField.setHorizontalAlignment(JTextField.CENTER);
		dryField.setEnabled(false);

		dryPanel = new JPanel();
		dryPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		dryPanel.setLayout(new BoxLayout(dryPanel, BoxLayout.X_AXIS));
		dryPanel.setToolTipText("Enter effect dry mix");
		dryLabel = new JLabel("Dry ");
		dryLabel.setFont(Fonts.getArial9());
		dryLabel.setToolTipText("Enter effect dry mix");
		dryLabel.setEnabled(false);
		dryPanel.add(dryLabel);
		dryPanel.add(dryField);
		dryPercentLabel = new JLabel("%");
		dryPercentLabel.setToolTipText("Enter effect dry mix");
		dryPercentLabel.setFont(Fonts.getArial9());
		dryPercentLabel.setEnabled(false);
		dryPanel.add(dryPercentLabel);

		outButton = new JButton("Out 1");
		outButton.setFont(Fonts.getArial9());
		outButton.setBorder(BorderFactory.createRaisedBevelBorder());
		outButton.setToolTipText("Select output device");
		// The output and FX buttons start hidden, and no method in this class makes them visible.
		outButton.setVisible(false);

		fxButton = new JButton("FX");
		fxButton.setFont(Fonts.getArial9());
		fxButton.setToolTipText("Track effects");
		fxButton.setVisible(false);

		inButton = new JButton("In 1");
		inButton.setFont(Fonts.getArial9());
		inButton.setToolTipText("Select track input device");

		// Mute, solo and record show their state by background color: the dull color (mint green,
		// olive yellow, dusty red) means off and the bright one means on. The toggle, restore,
		// readFromStream and reset methods all switch between these pairs.
		muteButton = new JButton("m");
		muteButton.setFont(Fonts.getArial9());
		muteButton.setMinimumSize(new Dimension(18, 15));
		muteButton.setPreferredSize(new Dimension(18, 15));
		muteButton.setToolTipText("Mute track");
		muteButton.setForeground(Color.white);
		muteButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
		muteButton.setBackground(ColorTheme.getMintGreen());
		soloButton = new JButton("s");
		soloButton.setFont(Fonts.getArial9());
		soloButton.setMinimumSize(new Dimension(18, 15));
		soloButton.setPreferredSize(new Dimension(18, 15));
		soloButton.setToolTipText("Solo track");
		soloButton.setForeground(Color.white);
		soloButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
		soloButton.setBackground(ColorTheme.getOliveYellow());
		recordButton = new JButton("r");
		recordButton.setFont(Fonts.getArial9());
		recordButton.setMinimumSize(new Dimension(18, 15));
		recordButton.setPreferredSize(new Dimension(18, 15));
		recordButton.setToolTipText("Record track");
		recordButton.setForeground(Color.white);
		recordButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
		recordButton.setBackground(ColorTheme.getDustyRed());

		volumeEnvButton = new JButton("V");
		volumeEnvButton.setFont(Fonts.getArial9());
		volumeEnvButton.setMinimumSize(new Dimension(18, 15));
		volumeEnvButton.setPreferredSize(new Dimension(18, 15));
		volumeEnvButton.setToolTipText("Show volume envelopes");
		volumeEnvButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
		panEnvButton = new JButton("P");
		panEnvButton.setFont(Fonts.getArial9());
		panEnvButton.setMinimumSize(new Dimension(18, 15));
		panEnvButton.setPreferredSize(new Dimension(18, 15));
		panEnvButton.setToolTipText("Show pan envelopes");
		panEnvButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
		dryEnvButton = new JButton("D");
		dryEnvButton.setFont(Fonts.getArial9());
		dryEnvButton.setMinimumSize(new Dimension(18, 15));
		dryEnvButton.setPreferredSize(new Dimension(18, 15));
		dryEnvButton.setToolTipText("Show dry mix envelopes envelopes");
		dryEnvButton.setEnabled(false);
		dryEnvButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
		wetEnvButton = new JButton("W");
		wetEnvButton.setFont(Fonts.getArial9());
		wetEnvButton.setMinimumSize(new Dimension(18, 15));
		wetEnvButton.setPreferredSize(new Dimension(18, 15));
		wetEnvButton.setToolTipText("Show wet mix envelopes envelopes");
		wetEnvButton.setEnabled(false);
		wetEnvButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());

		// One disabled "None" entry, the same state that reset and setEffects with an empty list
		// produce.
		String list[] = new String[1];
		list[0] = "None";
		effectCombo = new JComboBox(list);
		effectCombo.setFont(Fonts.getArial9());
		effectCombo.setEnabled(false);
		effectCombo.setToolTipText("Show effects added to this track");

		modButton = new JButton("Mod");
		modButton.setFont(Fonts.getArial9());
		modButton.setEnabled(false);
		modButton.setToolTipText("Modify selected effect");

		vuMeter = new VuMeter();

		// Dark look (neither light theme nor macOS): white text on gray-blue fields. Otherwise
		// only the volume and pan boxes are whitened, plus the wet and dry boxes on macOS. In the
		// plain light look setEffects colors those two boxes by whether they are active.
		if (!ColorTheme.lightLook && !DisplayOptions.macOS)
		{
			nameField.setForeground(Color.white);
			nameField.setBackground(ColorTheme.getGrayBlue());
			volumeField.setForeground(Color.white);
			volumeField.setBackground(ColorTheme.getGrayBlue());
			volumeLabel.setForeground(Color.white);
			dbLabel.setForeground(Color.white);
			panField.setForeground(Color.white);
			panField.setBackground(ColorTheme.getGrayBlue());
			panLabel.setForeground(Color.white);
			panSideLabel.setForeground(Color.white);
			wetField.setForeground(Color.white);
			wetField.setBackground(ColorTheme.getGrayBlue());
			dryField.setForeground(Color.white);
			dryField.setBackground(ColorTheme.getGrayBlue());
			dryLabel.setForeground(Color.white);
			dryPercentLabel.setForeground(Color.white);
			wetLabel.setForeground(Color.white);
			wetPercentLabel.setForeground(Color.white);
			outButton.setForeground(Color.white);
			fxButton.setForeground(Color.white);
			inButton.setForeground(Color.white);
			volumeEnvButton.setForeground(Color.white);
			panEnvButton.setForeground(Color.white);
			dryEnvButton.setForeground(Color.white);
			wetEnvButton.setForeground(Color.white);
			effectCombo.setForeground(Color.white);
			modButton.setForeground(Color.white);
			volumeEnvButton.setBackground(ColorTheme.getGrayBlue());
			panEnvButton.setBackground(ColorTheme.getGrayBlue());
			dryEnvButton.setBackground(ColorTheme.getGrayBlue());
			wetEnvButton.setBackground(ColorTheme.getGrayBlue());
		}
		else
		{
			volumePanel.setBackground(Color.white);
			panPanel.setBackground(Color.white);
			if (DisplayOptions.macOS)
			{
				wetPanel.setBackground(Color.white);
				dryPanel.setBackground(Color.white);
			}
		}

		// Children are added in this order: name, volume, dry, pan, wet, in, out, FX, mute, solo,
		// record, four envelope buttons, effect combo, Mod, meter.
		add(nameField);
		add(volumePanel);
		add(dryPanel);
		add(panPanel);
		add(wetPanel);
		add(inButton);
		add(outButton);
		add(fxButton);
		add(muteButton);
		add(soloButton);
		add(recordButton);
		add(volumeEnvButton);
		add(panEnvButton);
		add(dryEnvButton);
		add(wetEnvButton);
		add(effectCombo);
		add(modButton);
		add(vuMeter);

		// Defaults matching the texts set above: volume 0.0, pan 0, dry and wet 1.0 (100 percent),
		// all flags off, no effect list.
		trackName = new String("Track");
		volume = 0.0f;
		pan = 0.0f;
		dryMix = 1.0f;
		wetMix = 1.0f;
		muted = false;
		soloed = false;
		extraFlag = false;
		recordArmed = false;
		effects = null;
	}

	/**
	 * Puts texts, flags, toggle colors, values and the effect combo back to the constructor's
	 * defaults. The effects vector and the VU meter are not touched.
	 */
	public final void reset()
	{
		nameField.setText("Track");
		trackName = new String("Track");
		volumeField.setText("0.0");
		panField.setText("0");
		wetField.setText("100");
		dryField.setText("100");
		outButton.setText("Out 1");
		inButton.setText("In 1");
		muted = false;
		soloed = false;
		extraFlag = false;
		recordArmed = false;
		muteButton.setBackground(ColorTheme.getMintGreen());
		soloButton.setBackground(ColorTheme.getOliveYellow());
		recordButton.setBackground(ColorTheme.getDustyRed());
		// Envelope button backgrounds are reapplied only in the dark look, as in the constructor.
		if (!ColorTheme.lightLook && !DisplayOptions.macOS)
		{
			volumeEnvButton.setBackground(ColorTheme.getGrayBlue());
			panEnvButton.setBackground(ColorTheme.getGrayBlue());
			dryEnvButton.setBackground(ColorTheme.getGrayBlue());
			wetEnvButton.setBackground(ColorTheme.getGrayBlue());
		}
		volume = 0.0f;
		pan = 0.0f;
		dryMix = 1.0f;
		wetMix = 1.0f;
		effectCombo.removeAllItems();
		effectCombo.addItem(new String("None"));
		dryEnvButton.setEnabled(false);
		wetEnvButton.setEnabled(false);
		modButton.setEnabled(false);
		effectCombo.setEnabled(false);
		dryField.setEnabled(false);
		wetField.setEnabled(false);
		dryLabel.setEnabled(false);
		dryPercentLabel.setEnabled(false);
		wetLabel.setEnabled(false);
		wetPercentLabel.setEnabled(false);
	}

	/**
	 * The getters below return the live components, so callers can compare event sources or edit
	 * texts and colors. Changes made through them do not update the float and boolean fields.
	 */
	public final JTextField getNameField()
	{
		return nameField;
	}

	public final String getTrackName()
	{
		return trackName;
	}

	public final JButton getMuteButton()
	{
		return muteButton;
	}

	public final JButton getSoloButton()
	{
		return soloButton;
	}

	public final JButton getRecordButton()
	{
		return recordButton;
	}

	public final JTextField getVolumeField()
	{
		return volumeField;
	}

	public final JLabel getVolumeLabel()
	{
		return volumeLabel;
	}

	public final JLabel getDbLabel()
	{
		return dbLabel;
	}

	public final JTextField getPanField()
	{
		return panField;
	}

	public final JLabel getPanLabel()
	{
		return panLabel;
	}

	public final JLabel getPanSideLabel()
	{
		return panSideLabel;
	}

	public final JTextField getDryField()
	{
		return dryField;
	}

	public final JLabel getDryLabel()
	{
		return dryLabel;
	}

	public final JLabel getDryPercentLabel()
	{
		return dryPercentLabel;
	}

	public final JTextField getWetField()
	{
		return wetField;
	}

	public final JLabel getWetLabel()
	{
		return wetLabel;
	}

	public final JLabel getWetPercentLabel()
	{
		return wetPercentLabel;
	}

	public final JButton getOutButton()
	{
		return outButton;
	}

	public final JButton getInButton()
	{
		return inButton;
	}

	public final JButton getFxButton()
	{
		return fxButton;
	}

	public final JButton getModButton()
	{
		return modButton;
	}

	public final boolean isMuted()
	{
		return muted;
	}

	public final boolean isSoloed()
	{
		return soloed;
	}

	public final boolean isRecordArmed()
	{
		return recordArmed;
	}

	public final JButton getVolumeEnvButton()
	{
		return volumeEnvButton;
	}

	public final JButton getPanEnvButton()
	{
		return panEnvButton;
	}

	public final JButton getDryEnvButton()
	{
		return dryEnvButton;
	}

	public final JButton getWetEnvButton()
	{
		return wetEnvButton;
	}

	/**
	 * Stores the volume and prints it unrounded with String.valueOf; -6.0f shows as "-6.0" and
	 * 3.25f as "3.25".
	 */
	@Override
	public final void valueChanged(float value)
	{
		volume = value;
		volumeField.setText(String.valueOf(value));
	}

	/**
	 * Stores the pan and shows it as a percent truncated toward zero. For example, -0.257 gives
	 * "-25" with "L", 0.5 gives "50" with "R", and 0 gives "0" with a blank. The side label tests
	 * the raw value, so 0.004 shows "0" with "R".
	 */
	@Override
	public final void apply(float value)
	{
		pan = value;
		int temp = (int) (value * 100);
		panField.setText(String.valueOf(temp));
		if (value < 0)
		{
			panSideLabel.setText("L");
		}
		else if (value > 0)
		{
			panSideLabel.setText("R");
		}
		else
		{
			panSideLabel.setText(" ");
		}
	}

	/**
	 * Stores the dry mix. The text is value * 100 passed to TempoSettings.roundTo with 0 as its
	 * second argument, then cast to int; 1.0 enters that call as 100.
	 */
	@Override
	public final void receive(float value)
	{
		dryMix = value;
		dryField.setText(Integer.toString((int) TempoSettings.roundTo(value * 100, 0)));
	}

	/**
	 * Same display rule as receive, applied to the wet mix and the wet field.
	 */
	@Override
	public final void levelChanged(float value)
	{
		wetMix = value;
		wetField.setText(Integer.toString((int) TempoSettings.roundTo(value * 100, 0)));
	}

	/**
	 * Builds the input button text from the input number plus a side. inputNum 2 with pin 1 gives
	 * "In 2L", with pin 2 gives "In 2R", and any other pin gives "In 2".
	 */
	public final void setInputLabel(int inputNum, int pin)
	{
		String result = new String("In ");
		result = result + Integer.toString(inputNum);
		// pin 1 is the left channel, pin 2 the right one
		if (pin == 1)
		{
			result = result + "L";
		}
		else if (pin == 2)
		{
			result = result + "R";
		}
		inButton.setText(result);
	}

	public final VuMeter getVuMeter()
	{
		return vuMeter;
	}

	public final JComboBox getEffectCombo()
	{
		return effectCombo;
	}

	/**
	 * Registers one listener on every button and the effect combo, so it has to tell sources apart
	 * itself. Text fields get their listeners through addTextActionListeners. Calling this twice
	 * registers the listener twice, and Swing then delivers each event twice.
	 */
	public final void addActionListeners(ActionListener listener)
	{
		muteButton.addActionListener(listener);
		soloButton.addActionListener(listener);
		recordButton.addActionListener(listener);
		outButton.addActionListener(listener);
		inButton.addActionListener(listener);
		fxButton.addActionListener(listener);
		volumeEnvButton.addActionListener(listener);
		panEnvButton.addActionListener(listener);
		dryEnvButton.addActionListener(listener);
		wetEnvButton.addActionListener(listener);
		effectCombo.addActionListener(listener);
		modButton.addActionListener(listener);
	}

	/**
	 * A text field fires its action when Enter is pressed, so the listener sees committed name and
	 * value edits.
	 */
	public final void addTextActionListeners(ActionListener listener)
	{
		nameField.addActionListener(listener);
		volumeField.addActionListener(listener);
		panField.addActionListener(listener);
		wetField.addActionListener(listener);
		dryField.addActionListener(listener);
	}

	/**
	 * Each value field gets the listener together with its label and unit label, so a click
	 * anywhere on the volume, pan, dry or wet box reaches it. The name field and buttons are left
	 * out.
	 */
	public final void addMouseListeners(MouseListener listener)
	{
		volumeField.addMouseListener(listener);
		volumeLabel.addMouseListener(listener);
		dbLabel.addMouseListener(listener);
		panField.addMouseListener(listener);
		panLabel.addMouseListener(listener);
		panSideLabel.addMouseListener(listener);
		dryField.addMouseListener(listener);
		dryLabel.addMouseListener(listener);
		dryPercentLabel.addMouseListener(listener);
		wetField.addMouseListener(listener);
		wetLabel.addMouseListener(listener);
		wetPercentLabel.addMouseListener(listener);
	}

	/**
	 * Covers every focusable child, including the meter's two clip buttons, so one listener sees
	 * focus moving anywhere in the strip.
	 */
	public final void addFocusListeners(FocusListener listener)
	{
		nameField.addFocusListener(listener);
		volumeField.addFocusListener(listener);
		panField.addFocusListener(listener);
		wetField.addFocusListener(listener);
		dryField.addFocusListener(listener);
		outButton.addFocusListener(listener);
		inButton.addFocusListener(listener);
		fxButton.addFocusListener(listener);
		muteButton.addFocusListener(listener);
		soloButton.addFocusListener(listener);
		recordButton.addFocusListener(listener);
		volumeEnvButton.addFocusListener(listener);
		panEnvButton.addFocusListener(listener);
		dryEnvButton.addFocusListener(listener);
		wetEnvButton.addFocusListener(listener);
		effectCombo.addFocusListener(listener);
		modButton.addFocusListener(listener);
		vuMeter.getLeftClipButton().addFocusListener(listener);
		vuMeter.getRightClipButton().addFocusListener(listener);
	}

	/**
	 * Updates both the stored name and the visible field.
	 */
	public final void setTrackName(String name)
	{
		trackName = name;
		nameField.setText(name);
	}

	public final float getVolume()
	{
		return volume;
	}

	public final float getPan()
	{
		return pan;
	}

	public final float getDryMix()
	{
		return dryMix;
	}

	public final float getWetMix()
	{
		return wetMix;
	}

	/**
	 * Writes the name field's current text, then volume, pan, wet, dry, then the mute, solo,
	 * extraFlag and record flags. readFromStream reads in exactly this order, so a change to one
	 * must be made in the other. Returns false on IOException, and the stream may already hold
	 * part of the record.
	 */
	public final boolean writeToStream(ObjectOutputStream oos)
	{
		try
		{
			oos.writeObject(nameField.getText());
			oos.writeFloat(volume);
			oos.writeFloat(pan);
			oos.writeFloat(wetMix);
			oos.writeFloat(dryMix);
			oos.writeBoolean(muted);
			oos.writeBoolean(soloed);
			oos.writeBoolean(extraFlag);
			oos.writeBoolean(recordArmed);
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	/*
	 * UndoStep Interface
	 */
	@Override
	public final boolean save(UndoFile uf)
	{
		// Same order as writeToStream, except the name comes from trackName and the input button
		// text is appended last; restore must read this exact sequence. Returns false on
		// IOException.
		try
		{
			uf.writeString(trackName);
			uf.writeFloat(volume);
			uf.writeFloat(pan);
			uf.writeFloat(wetMix);
			uf.writeFloat(dryMix);
			uf.writeBoolean(muted);
			uf.writeBoolean(soloed);
			uf.writeBoolean(extraFlag);
			uf.writeBoolean(recordArmed);
			uf.writeString(inButton.getText());
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Reads the fields in save's order, then rewrites all texts through setTrackName and the four
	 * value callbacks and recolors the toggles from the flags. On IOException it returns false,
	 * and fields read before the failure keep their new values.
	 */
	@Override
	public final boolean restore(UndoFile uf)
	{
		try
		{
			trackName = uf.readString();
			volume = uf.readFloat();
			pan = uf.readFloat();
			wetMix = uf.readFloat();
			dryMix = uf.readFloat();
			muted = uf.readBoolean();
			soloed = uf.readBoolean();
			extraFlag = uf.readBoolean();
			recordArmed = uf.readBoolean();
			// Restored as plain text, so a saved label such as "In 2L" comes back without going
			// through setInputLabel.
			inButton.setText(uf.readString());
			setTrackName(trackName);
			valueChanged(volume);
			apply(pan);
			receive(dryMix);
			levelChanged(wetMix);
			// Colors are set directly from the restored flags; calling the toggle methods here
			// would invert the current state instead.
			if (muted)
			{
				muteButton.setBackground(ColorTheme.getBrightGreen());
			}
			else
			{
				muteButton.setBackground(ColorTheme.getMintGreen());
			}
			if (soloed)
			{
				soloButton.setBackground(ColorTheme.getBrightYellow());
			}
			else
			{
				soloButton.setBackground(ColorTheme.getOliveYellow());
			}
			if (recordArmed)
			{
				recordButton.setBackground(ColorTheme.getBrightRed());
			}
			else
			{
				recordButton.setBackground(ColorTheme.getDustyRed());
			}
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}
	/*
	 * End of UndoStep Interface
	 */

	public final boolean readFromStream(ObjectInputStream ois)
	{
		// Counterpart of writeToStream with the same field order; there is no input button text to
		// read. ClassNotFoundException from readObject also returns false. A first object that is
		// not a String causes a ClassCastException, which is not caught here.
		try
		{
			trackName = (String) ois.readObject();
			volume = ois.readFloat();
			pan = ois.readFloat();
			wetMix = ois.readFloat();
			dryMix = ois.readFloat();
			muted = ois.readBoolean();
			soloed = ois.readBoolean();
			extraFlag = ois.readBoolean();
			recordArmed = ois.readBoolean();
			setTrackName(trackName);
			valueChanged(volume);
			apply(pan);
			receive(dryMix);
			levelChanged(wetMix);
			if (muted)
			{
				muteButton.setBackground(ColorTheme.getBrightGreen());
			}
			else
			{
				muteButton.setBackground(ColorTheme.getMintGreen());
			}
			if (soloed)
			{
				soloButton.setBackground(ColorTheme.getBrightYellow());
			}
			else
			{
				soloButton.setBackground(ColorTheme.getOliveYellow());
			}
			if (recordArmed)
			{
				recordButton.setBackground(ColorTheme.getBrightRed());
			}
			else
			{
				recordButton.setBackground(ColorTheme.getDustyRed());
			}
		}
		catch (IOException e)
		{
			return false;
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Flips the mute flag, swaps the button color, and tells the meter to go silent or resume.
	 */
	public final void toggleMute()
	{
		if (muted)
		{
			muteButton.setBackground(ColorTheme.getMintGreen());
			muted = false;
			vuMeter.setSilent(false);
		}
		else
		{
			muteButton.setBackground(ColorTheme.getBrightGreen());
			muted = true;
			vuMeter.setSilent(true);
		}
	}

	/**
	 * Only the flag and the button color change; the meter is left alone.
	 */
	public final void toggleSolo()
	{
		if (soloed)
		{
			soloButton.setBackground(ColorTheme.getOliveYellow());
			soloed = false;
		}
		else
		{
			soloButton.setBackground(ColorTheme.getBrightYellow());
			soloed = true;
		}
	}

	/**
	 * Only the flag and the button color change. disableRecord and enableRecord control whether
	 * the button can be pressed.
	 */
	public final void toggleRecord()
	{
		if (recordArmed)
		{
			recordButton.setBackground(ColorTheme.getDustyRed());
			recordArmed = false;
		}
		else
		{
			recordButton.setBackground(ColorTheme.getBrightRed());
			recordArmed = true;
		}
	}

	/**
	 * Rebuilds the combo as "1. name", "2. name" and so on from each Effect's getName. The
	 * previous selection index is kept if it still fits, otherwise index 0 is used. For example,
	 * index 3 with a new two-item list becomes 0. Wet and dry controls then follow the kind of the
	 * effect at that index. effectList must not be null.
	 */
	public final void setEffects(Vector effectList)
	{
		effects = effectList;
		// Read before removeAllItems, which clears the selection.
		int oldIndex = effectCombo.getSelectedIndex();
		effectCombo.removeAllItems();

		// With no effects the strip returns to its starting state: a lone "None" and every
		// effect-related control disabled.
		if (effectList.size() <= 0)
		{
			effectCombo.addItem(new String("None"));
			dryEnvButton.setEnabled(false);
			wetEnvButton.setEnabled(false);
			modButton.setEnabled(false);
			effectCombo.setEnabled(false);
			dryField.setEnabled(false);
			wetField.setEnabled(false);
			dryLabel.setEnabled(false);
			dryPercentLabel.setEnabled(false);
			wetLabel.setEnabled(false);
			wetPercentLabel.setEnabled(false);
			// Only macOS and the light look tint these boxes; the dark look leaves their
			// background alone.
			if (DisplayOptions.macOS || ColorTheme.lightLook)
			{
				dryPanel.setBackground(ColorTheme.getBackground());
				wetPanel.setBackground(ColorTheme.getBackground());
			}
		}
		else
		{
			String temp;
			Effect tempEffect;
			for (int i = 0; i < effectList.size(); ++i)
			{
				temp = Integer.toString(i + 1);
				temp = temp + ". ";
				tempEffect = (Effect) effectList.get(i);
				temp = temp + tempEffect.getName();
				effectCombo.addItem(temp);
			}
			// Mod and the combo are enabled for any non-empty list, whatever the effect kind.
			modButton.setEnabled(true);
			effectCombo.setEnabled(true);
			// oldIndex is also the index used below to pick the effect whose kind decides the
			// wet/dry state.
			if (oldIndex < effectList.size())
			{
				effectCombo.setSelectedIndex(oldIndex);
			}
			else
			{
				effectCombo.setSelectedIndex(0);
				oldIndex = 0;
			}
			// wet/dry controls are only active for effect kinds flagged as mixable
			if (BaseEffect.FLAGS[((Effect) effects.get(oldIndex)).getKind()])
			{
				dryField.setEnabled(true);
				wetField.setEnabled(true);
				dryEnvButton.setEnabled(true);
				wetEnvButton.setEnabled(true);
				dryLabel.setEnabled(true);
				dryPercentLabel.setEnabled(true);
				wetLabel.setEnabled(true);
				wetPercentLabel.setEnabled(true);
				if (DisplayOptions.macOS || ColorTheme.lightLook)
				{
					dryPanel.setBackground(Color.white);
					wetPanel.setBackground(Color.white);
				}
			}
			else
			{
				dryField.setEnabled(false);
				wetField.setEnabled(false);
				dryEnvButton.setEnabled(false);
				wetEnvButton.setEnabled(false);
				dryLabel.setEnabled(false);
				dryPercentLabel.setEnabled(false);
				wetLabel.setEnabled(false);
				wetPercentLabel.setEnabled(false);
				if (DisplayOptions.macOS || ColorTheme.lightLook)
				{
					dryPanel.setBackground(ColorTheme.getBackground());
					wetPanel.setBackground(ColorTheme.getBackground());
				}
			}
		}
	}
	
	/**
	 * Greys out the record button and clears the meter's clip indicators. The armed flag and its
	 * color stay as they are.
	 */
	public final void disableRecord()
	{
		recordButton.setEnabled(false);
		vuMeter.resetClipIndicators();
	}
	
	/**
	 * Makes the record button usable again and resets the meter's levels.
	 */
	public final void enableRecord()
	{
		recordButton.setEnabled(true);
		vuMeter.resetLevels();
	}

}
