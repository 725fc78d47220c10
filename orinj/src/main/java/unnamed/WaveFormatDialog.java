/*
 * A dialog that shows a wave file's name and lets the user pick a new channel count, sample rate
 * and bit depth, preselected from the file's current AudioFormat. The constructor builds nested
 * GridBagLayout panels, with the file name and settings in column 0 and the OK and Cancel buttons
 * in column 1. Pressing OK with unchanged settings confirms the dialog and closes it. Pressing OK
 * with changed settings creates a target cache file in the new format and starts a ConversionTask
 * shown in a ProgressDialog. That task reports back through valueChanged, which sets the confirmed
 * flag read by isConfirmed.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

public final class WaveFormatDialog extends JDialog implements BooleanListener, ActionListener {

    public JSpinner channelSpinner;
    /**
     * The selected indexes of these boxes index AudioConstants.sampleRates and
     * AudioConstants.bitDepths, so each label array must stay aligned by index with its value
     * array.
     */
    public JComboBox sampleRateBox, bitRateBox;
    private JButton okButton, cancelButton;

    /**
     * Package-private so CancelAction15 can clear it. It becomes true only when OK is pressed on
     * an unchanged format or when valueChanged is called, and false on either cancel path.
     */
    boolean confirmed;
    private WaveformCacheFile sourceFile;
    /**
     * Stays null unless OK is pressed with a changed format and the target file opens without an
     * IOException.
     */
    private ConversionTask converter;

    public WaveFormatDialog(WaveformCacheFile inFile) {
        super(RampFunction.mainFrame);
        // One action instance serves as the Escape binding, giving the same result as clicking
        // Cancel.
        AbstractAction waveformFormatCancelActions = new CancelAction15(this);

        this.setTitle("Wave Audio Format");

        this.sourceFile = inFile;
        this.confirmed = false;

        JPanel contentPanel = new JPanel();
        GridBagLayout contentLayout = new GridBagLayout();
        GridBagConstraints contentC = new GridBagConstraints();
        contentPanel.setLayout(contentLayout);


        JPanel fileNamePanel = new JPanel();
        GridBagLayout fileNameLayout = new GridBagLayout();
        GridBagConstraints fileNameC = new GridBagConstraints();
        fileNamePanel.setLayout(fileNameLayout);


        JLabel fileNameLabel = new JLabel("File: ");
        fileNameLabel.setFont(Fonts.getSansSerif());
        fileNameC.gridx = 0;
        fileNameC.gridy = 0;
        fileNameC.weightx = 0;
        fileNameC.weighty = 1;
        fileNameC.anchor = GridBagConstraints.NORTHWEST;
        fileNameC.fill = GridBagConstraints.HORIZONTAL;
        fileNameLayout.setConstraints(fileNameLabel, fileNameC);
        fileNamePanel.add(fileNameLabel);

        // Only the last path element is displayed, so a file at /a/b/song.wav shows as song.wav.
        File file = new File(inFile.getFileName());
        JLabel fileNameValueLabel = new JLabel(file.getName());
        fileNameValueLabel.setFont(Fonts.getSansSerif());
        fileNameValueLabel.setToolTipText("Show wave file");
        fileNameC.gridx = 1;
        fileNameC.weightx = 1;
        // The inset is set after the label was registered, and setConstraints stores a copy of the
        // constraints, so only the value label gets the 5-pixel gap.
        fileNameC.insets.left = 5;
        fileNameLayout.setConstraints(fileNameValueLabel, fileNameC);
        fileNamePanel.add(fileNameValueLabel);

        contentC.gridx = 0;
        contentC.gridy = 0;
        contentC.weightx = 1;
        contentC.weighty = 0;
        contentC.anchor = GridBagConstraints.NORTHWEST;
        contentC.fill = GridBagConstraints.HORIZONTAL;
        contentC.insets.top = 5;
        contentC.insets.left = 5;
        contentLayout.setConstraints(fileNamePanel, contentC);
        contentPanel.add(fileNamePanel);


        JPanel okPanel = new JPanel();
        GridBagLayout okLayout = new GridBagLayout();
        GridBagConstraints okC = new GridBagConstraints();
        okPanel.setLayout(okLayout);

        okButton = new JButton("OK");
        okButton.setFont(Fonts.getSansSerif());
        okButton.addActionListener(this);
        okC.gridx = 0;
        okC.gridy = 0;
        okC.weightx = 1;
        okC.weighty = 1;
        okC.fill = GridBagConstraints.HORIZONTAL;
        okC.anchor = GridBagConstraints.NORTHWEST;
        okLayout.setConstraints(okButton, okC);
        okPanel.add(okButton);

        contentC.gridx = 1;
        contentC.weightx = 0;
        contentC.anchor = GridBagConstraints.NORTHWEST;
        contentC.fill = GridBagConstraints.HORIZONTAL;
        contentC.insets.right = 5;
        contentLayout.setConstraints(okPanel, contentC);
        contentPanel.add(okPanel);


        JPanel cancelPanel = new JPanel();
        GridBagLayout cancelLayout = new GridBagLayout();
        GridBagConstraints cancelC = new GridBagConstraints();
        cancelPanel.setLayout(cancelLayout);

        cancelButton = new JButton("Cancel");
        cancelButton.setFont(Fonts.getSansSerif());
        cancelButton.addActionListener(this);
        // WHEN_IN_FOCUSED_WINDOW makes Escape trigger the action wherever focus is inside the
        // dialog, not only when the Cancel button has focus.
        cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "pressed ESCAPE");
        cancelButton.getActionMap().put("pressed ESCAPE", waveformFormatCancelActions);
        cancelC.gridx = 0;
        cancelC.gridy = 0;
        cancelC.weightx = 1;
        cancelC.weighty = 0;
        cancelC.fill = GridBagConstraints.HORIZONTAL;
        cancelC.anchor = GridBagConstraints.NORTHWEST;
        cancelLayout.setConstraints(cancelButton, cancelC);
        cancelPanel.add(cancelButton);

        // An empty filler in row 1 with weighty 1 takes up the extra height, so the Cancel button
        // stays at the top of its column.
        JPanel emptycancelPanel = new JPanel();
        cancelC.gridy = 1;
        cancelC.weighty = 1;
        cancelLayout.setConstraints(emptycancelPanel, cancelC);
        cancelPanel.add(emptycancelPanel);

        contentC.gridy = 1;
        contentC.weighty = 1;
        contentC.insets.bottom = 5;
        contentC.fill = GridBagConstraints.BOTH;
        contentLayout.setConstraints(cancelPanel, contentC);
        contentPanel.add(cancelPanel);


        JPanel lowerPanel = new JPanel();
        GridBagLayout lowerLayout = new GridBagLayout();
        GridBagConstraints lowerC = new GridBagConstraints();
        lowerPanel.setLayout(lowerLayout);


        JLabel channelLabel = new JLabel("Channels: ");
        channelLabel.setFont(Fonts.getSansSerif());
        lowerC.gridx = 0;
        lowerC.gridy = 0;
        lowerC.weightx = 0;
        lowerC.weighty = 1;
        lowerC.insets.left = 15;
        lowerC.fill = GridBagConstraints.HORIZONTAL;
        lowerC.anchor = GridBagConstraints.NORTHWEST;
        lowerLayout.setConstraints(channelLabel, lowerC);
        lowerPanel.add(channelLabel);

        // The maximum is at least 2 but grows to the file's own channel count, because
        // SpinnerNumberModel rejects an initial value above its maximum; a mono file gets the
        // range 1..2, and a 6-channel file gets 1..6.
        SpinnerNumberModel sm = new SpinnerNumberModel(
                inFile.getFormat().getChannels(),
                1,
                Math.max(2, inFile.getFormat().getChannels()),
                1);
        channelSpinner = new JSpinner(sm);
        channelSpinner.setFont(Fonts.getSansSerif());
        channelSpinner.setBorder(BorderFactory.createLoweredBevelBorder());
        channelSpinner.setPreferredSize(new Dimension(60, 20));
        channelSpinner.setToolTipText("Change number of channels");
        lowerC.gridx = 1;
        lowerC.gridy = 0;
        lowerC.weightx = 1;
        lowerC.insets.left = 5;
        lowerLayout.setConstraints(channelSpinner, lowerC);
        lowerPanel.add(channelSpinner);


        JLabel sampleRateLabel = new JLabel("Sample rate: ");
        sampleRateLabel.setFont(Fonts.getSansSerif());
        lowerC.gridx = 0;
        lowerC.gridy = 1;
        lowerC.weightx = 0;
        lowerC.insets.left = 15;
        lowerC.insets.top = 5;
        lowerLayout.setConstraints(sampleRateLabel, lowerC);
        lowerPanel.add(sampleRateLabel);

        sampleRateBox = new JComboBox(AudioConstants.sampleRateLabels);
        sampleRateBox.setPrototypeDisplayValue("44.1 KHz   ");
        // Linear search for the file's rate, where each int entry is widened to double for the
        // comparison. If the array holds 44100, a 44100.0 Hz file stops at that index; a rate not
        // in the array leaves s equal to the array length.
        int s = 0;
        double sampleRate = inFile.getFormat().getSampleRate();
        while (s < AudioConstants.sampleRates.length &&
                sampleRate != AudioConstants.sampleRates[s])
            s++;
        // A rate that was not found fails this check, so the combo box keeps its default selection
        // of the first item.
        if (s < sampleRateBox.getItemCount()) {
            sampleRateBox.setSelectedIndex(s);
        }
        sampleRateBox.setFont(Fonts.getSansSerif());
        sampleRateBox.setToolTipText("Change wave sample rate");
        lowerC.gridx = 1;
        lowerC.weightx = 1;
        lowerC.insets.left = 5;
        lowerLayout.setConstraints(sampleRateBox, lowerC);
        lowerPanel.add(sampleRateBox);


        JLabel bitRateLabel = new JLabel("Bit rate: ");
        bitRateLabel.setFont(Fonts.getSansSerif());
        lowerC.gridx = 0;
        lowerC.gridy = 2;
        lowerC.weightx = 0;
        lowerC.insets.left = 15;
        lowerLayout.setConstraints(bitRateLabel, lowerC);
        lowerPanel.add(bitRateLabel);

        int bitRate = inFile.getFormat().getSampleSizeInBits();
        int i = 0;
        bitRateBox = new JComboBox(AudioConstants.bitDepthLabels);
        bitRateBox.setFont(Fonts.getSansSerif());
        bitRateBox.setPreferredSize(new Dimension(70, 20));
        bitRateBox.setToolTipText("Change wave bit rate");
        // Same search as for the sample rate: an exact match on sample size in bits selects the
        // index, otherwise the default first item stays selected.
        while (i < AudioConstants.bitDepths.length && bitRate != AudioConstants.bitDepths[i])
            i++;
        if (i < bitRateBox.getItemCount()) {
            bitRateBox.setSelectedIndex(i);
        }
        lowerC.gridx = 1;
        lowerC.weightx = 1;
        lowerC.insets.left = 5;
        lowerLayout.setConstraints(bitRateBox, lowerC);
        lowerPanel.add(bitRateBox);

        // The two empty fillers in row 3 take up leftover space so the three settings rows stay
        // packed at the top left.
        JPanel lowerRemainderPanel1 = new JPanel();
        lowerC.gridx = 0;
        lowerC.gridy = 3;
        lowerC.weightx = 0;
        lowerC.insets.left = 15;
        lowerLayout.setConstraints(lowerRemainderPanel1, lowerC);
        lowerPanel.add(lowerRemainderPanel1);

        JPanel lowerRemainderPanel2 = new JPanel();
        lowerC.gridx = 1;
        lowerC.weightx = 1;
        lowerC.insets.left = 5;
        lowerLayout.setConstraints(lowerRemainderPanel2, lowerC);
        lowerPanel.add(lowerRemainderPanel2);


        contentC.gridx = 0;
        contentC.gridy = 1;
        contentC.weightx = 1;
        contentC.weighty = 1;
        // contentC is reused from the button column, which set a right inset of 5, so it is reset
        // here to keep the settings panel flush right.
        contentC.insets.right = 0;
        contentC.insets.bottom = 5;
        contentC.fill = GridBagConstraints.BOTH;
        contentC.anchor = GridBagConstraints.NORTHWEST;
        contentLayout.setConstraints(lowerPanel, contentC);
        contentPanel.add(lowerPanel);

        this.getContentPane().add(contentPanel);
        this.converter = null;

        // pack sizes the dialog to the preferred sizes set above; no explicit size is given.
        this.pack();
    }

    public final boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Any call marks the dialog confirmed, whatever the argument; this dialog registers itself as
     * the converter's listener, so this is how a finished conversion is reported.
     */
    @Override
    public final void valueChanged(boolean valueTrue) {
        confirmed = true;
    }

    public final JComboBox getSampleRateBox() {
        return sampleRateBox;
    }

    public final JComboBox getBitRateBox() {
        return bitRateBox;
    }

    /**
     * Returns null when the user confirmed without changing the format, cancelled, or file
     * creation failed.
     */
    public final ConversionTask getConverter() {
        return converter;
    }

    /*
     * Actions
     */
    @Override
    public final void actionPerformed(ActionEvent ae) {

        // The OK branch reads all three settings, maps the two combo box indexes through the
        // AudioConstants value arrays, and then chooses between closing at once and converting.
        if (ae.getSource() == okButton) {
            int numChannels = ((Integer) channelSpinner.getValue()).intValue();
            int frameRate = AudioConstants.sampleRates[sampleRateBox.getSelectedIndex()];
            int sampleSize = AudioConstants.bitDepths[bitRateBox.getSelectedIndex()];

            // No conversion is needed when all three values match the source, for example stereo
            // 44100 Hz 16-bit kept as it is; converter then stays null.
            if (numChannels == sourceFile.getFormat().getChannels() &&
                    frameRate == sourceFile.getFormat().getSampleRate() &&
                    sampleSize == sourceFile.getFormat().getSampleSizeInBits()) {

                confirmed = true;
                this.dispose();
            } else {

                // The target gets a name derived from the source file name, so the source file is
                // not written over.
                String destName = TempoSettings.uniqueFileName(
                        sourceFile.getFileName());
                WaveformCacheFile destFile;

                // The frame rate is passed as the sample rate, and samples are little-endian. They
                // are signed only above 8 bits, so an 8-bit choice gives unsigned samples and a
                // 16-bit choice gives signed ones.
                AudioFormat newFormat = new AudioFormat(
                        frameRate, sampleSize, numChannels, (sampleSize > 8), false);

                try {
                    // Creating or formatting the file can throw IOException, which leaves
                    // converter unassigned and the dialog open.
                    destFile = new WaveformCacheFile(destName, "rw", true);
                    destFile.setFormat(newFormat);
                    converter = new ConversionTask();
                    converter.source = sourceFile;
                    converter.target = destFile;
                    // The task holds both this dialog and this dialog as listener, so it can call
                    // valueChanged to set confirmed when it is done.
                    converter.converting = true;
                    converter.dialog = this;
                    converter.listener = this;

                    ProgressDialog dialog = new ProgressDialog(
                            this,
                            converter);
                    dialog.setLocationRelativeTo(this);
                    dialog.setTitle("Converting...");
                    dialog.setMessage("Converting progress:");
                    // The progress dialog is attached to the task before it is shown, so the task
                    // can reach it as soon as showing begins.
                    converter.progressDialog = dialog;

                    // This branch does not dispose the format dialog, and confirmed stays false
                    // until the task calls valueChanged.
                    dialog.setVisible(true);
                } catch (IOException ioe) {
                    // On failure the user only sees a message; the dialog stays open so different
                    // settings can be tried.
                    JOptionPane.showMessageDialog(this,
                            "Error when creating file", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        } else if (ae.getSource() == cancelButton) {
            // Same result as the Escape binding in CancelAction15: not confirmed, and the dialog
            // is closed without any conversion.
            confirmed = false;
            this.dispose();
        }
    }
}
