/*
 * Builds one track's mixer strip and keeps its volume, pan and mute state in step with what it
 * shows. Volume and pan change only through valueChanged and apply, which store the float and
 * rewrite the matching text field. Typed text and button clicks go to listeners attached through
 * the add methods, not to this class. toggleMute flips the mute flag and recolours the button,
 * while save and restore write and read volume, pan and mute in a fixed order.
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

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Mixer controls for a single track: volume and pan entry fields,
 * an output selection button and a mute button.
 *
 * @see FloatApplier
 * @see ValueListener
 * @see UndoStep
 */
public final class TrackMixerPanel extends BasePanel
    implements FloatApplier, ValueListener, UndoStep {
    private JTextField volumeField;
    private JLabel volumeLabel;
    private JLabel dbLabel;

    private JTextField panField;
    private JLabel panLabel;
    private JLabel panIndicator;

    private JButton outputButton;
    private JButton muteButton;

    /**
     * Model values behind the controls; they start at 0, 0 and unmuted to match the initial field
     * text "0.0" and "0".
     */
    private float volume;
    private float pan;
    private boolean muted;

    /**
     *  Constructs a bevel bordered mixer panel, with components: track mute
     *  button (JButton), volume entry (JTextField and JLabels), pan entry
     *  (JTextField and JLabels), and output device button (JButton).
     */
    public TrackMixerPanel() {
        // Set layout and border.
        setLayout(new FlowLayout());
        setMinimumSize(new Dimension(50, 50));
        setPreferredSize(new Dimension(50, LayoutMetrics.trackHeight));
        setOpaque(true);
        setBorder(BorderFactory.createRaisedBevelBorder());
        // This replaces the FlowLayout set above. TrackControlLayout gives the four children added
        // at the end fixed positions, so their add order matters.
        setLayout(new TrackControlLayout(this));

	JPanel volumePanel;
	JPanel panPanel;

	// these are: volume entry
	// (Volume label, text field, and "dB" label).
        volumeField = new JTextField(5);
        volumeField.setText("0.0");
        volumeField.setFont(Fonts.getArial9());
        volumeField.setToolTipText("Enter track volume");
        volumeField.setBorder(null);
        volumeField.setHorizontalAlignment(SwingConstants.CENTER);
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

	// These are pan label and text fields.
        panField = new JTextField(5);
        panField.setText("0");
        panField.setFont(Fonts.getArial9());
        panField.setBorder(null);
        panField.setToolTipText("Enter track pan");
        panField.setHorizontalAlignment(SwingConstants.CENTER);
	panPanel = new JPanel();
        panPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        panPanel.setToolTipText("Enter track pan");
	panPanel.setLayout(new BoxLayout(panPanel, BoxLayout.X_AXIS));
        panLabel = new JLabel("Pan ");
        panLabel.setToolTipText("Enter track pan");
        panLabel.setFont(Fonts.getArial9());
	panPanel.add(panLabel);
	panPanel.add(panField);

	// Shows L or R for the pan direction.
        panIndicator = new JLabel(" ");
        panIndicator.setToolTipText("Enter track pan");
        panIndicator.setFont(Fonts.getArial9());
	panPanel.add(panIndicator);

	// This just builds the output and mute buttons.
        outputButton = new JButton("Out 1");
        outputButton.setFont(Fonts.getArial9());
        outputButton.setToolTipText("Select output device");
        outputButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());

        muteButton = new JButton("m");
        muteButton.setMinimumSize(new Dimension(18, 15));
        muteButton.setPreferredSize(new Dimension(18, 15));
        muteButton.setFont(Fonts.getArial9());
        muteButton.setToolTipText("Mute track");
        muteButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
        muteButton.setForeground(Color.white);
        muteButton.setBackground(ColorTheme.getMintGreen());

        // On the dark look (neither macOS nor the light theme) the fields become white on
        // gray-blue. Otherwise the field text keeps its default colours and only the two entry
        // panels turn white.
        if (!(DisplayOptions.macOS || ColorTheme.lightLook)) {
            volumeField.setForeground(Color.white);
            volumeField.setBackground(ColorTheme.getGrayBlue());
            volumeLabel.setForeground(Color.white);
            dbLabel.setForeground(Color.white);
            panField.setForeground(Color.white);
            panField.setBackground(ColorTheme.getGrayBlue());
            panLabel.setForeground(Color.white);
            panIndicator.setForeground(Color.white);
            outputButton.setForeground(Color.white);
        } else {
	    volumePanel.setBackground(Color.white);
	    panPanel.setBackground(Color.white);
        }
        // Add order fixes the child indexes 0 to 3 that TrackControlLayout positions by index.
        add(volumePanel);
        add(panPanel);
        add(outputButton);
        add(muteButton);

	volume = 0.0f;
	pan = 0.0f;
	muted = false;
    }

    public final JButton getMuteButton() {
        return muteButton;
    }

    public final JTextField getVolumeField() {
        return volumeField;
    }

    public final JLabel getVolumeLabel() {
        return volumeLabel;
    }

    public final JLabel getDbLabel() {
        return dbLabel;
    }

    public final JTextField getPanField() {
        return panField;
    }

    public final JLabel getPanLabel() {
        return panLabel;
    }

    public final JLabel getPanIndicator() {
        return panIndicator;
    }

    public final JButton getOutputButton() {
        return outputButton;
    }

    public final boolean isMuted() {
	return muted;
    }

    /**
     *  Sets the volume and shows it in the volume field.
     *
     *  @param floatValue the new volume.
     */
    @Override
    public final void valueChanged(float floatValue) {
	// String.valueOf prints the float as is, so -3.5 shows as "-3.5"; no rounding or range check
	// is applied.
	volume = floatValue;
        volumeField.setText(String.valueOf(floatValue));
    }

    /**
     *  Sets the pan, shows it in the pan field and updates the L/R indicator.
     *
     *  @param floatValue the new pan.
     */
    @Override
    public final void apply(float floatValue) {
        pan = floatValue;
        // The pan shown is the value times 100, truncated toward zero: 0.456 shows "45", and -0.25
        // shows "-25" with "L". The indicator follows the raw sign, so 0.004 shows "0" yet "R".
        panField.setText(Integer.toString((int)(floatValue * 100)));
        if (floatValue < 0)
            panIndicator.setText("L");
        else if (floatValue > 0)
            panIndicator.setText("R");
        else
            panIndicator.setText(" ");
    }

    public final void addButtonActionListener(ActionListener actionListener) {
        // Both buttons share this listener, which has to tell them apart itself, for example by
        // the event source.
        muteButton.addActionListener(actionListener);
        outputButton.addActionListener(actionListener);
    }

    public final void addFieldActionListener(ActionListener actionListener) {
        // These fire when Enter is pressed in either field. This class never reads the typed text,
        // so volume and pan change only if a listener calls valueChanged or apply.
        volumeField.addActionListener(actionListener);
        panField.addActionListener(actionListener);
    }

    public final void addControlMouseListener(MouseListener mouseListener) {
        volumeField.addMouseListener(mouseListener);
	volumeLabel.addMouseListener(mouseListener);
	dbLabel.addMouseListener(mouseListener);
        panField.addMouseListener(mouseListener);
	panLabel.addMouseListener(mouseListener);
        panIndicator.addMouseListener(mouseListener);
    }

    public final void addFieldFocusListener(FocusListener focusListener) {
        volumeField.addFocusListener(focusListener);
        panField.addFocusListener(focusListener);
    }

    public final float getVolume() {
	return volume;
    }

    public final float getPan() {
	return pan;
    }

    @Override
    public final boolean save(final UndoFile undoFile) {
        try {
            // Writes volume, pan, then mute, and restore reads them in this exact order, so the
            // two must change together. An IOException midway returns false with part of the
            // record already written.
            undoFile.writeFloat(volume);
            undoFile.writeFloat(pan);
            undoFile.writeBoolean(muted);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final boolean restore(final UndoFile undoFile) {
        try {
            volume = undoFile.readFloat();
            pan = undoFile.readFloat();
            muted = undoFile.readBoolean();
            // Going through valueChanged and apply refreshes the text fields and the L/R
            // indicator. The mute colour is set directly, using the same colours as toggleMute. If
            // a read throws, the fields read so far keep their new values while the display stays
            // as it was.
            valueChanged(volume);
            apply(pan);
            if (muted)
                muteButton.setBackground(ColorTheme.getBrightGreen());
            else
                muteButton.setBackground(ColorTheme.getMintGreen());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public final void toggleMute() {
        // Only the flag and colour change: mint green means unmuted, bright green muted, and
        // nothing else is notified.
        if (muted) {
            muteButton.setBackground(ColorTheme.getMintGreen());
            muted = false;
        } else {
            muteButton.setBackground(ColorTheme.getBrightGreen());
            muted = true;
        }
    }
}
