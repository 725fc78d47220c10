/*
 * Lets the user choose a time segment of a cached wave, a frequency range, a frequency step and a
 * channel. For each pixel column it estimates magnitudes with a direct sine and cosine sum and
 * draws the result as vertical bars into the spectrum panel's image buffer. The constructor builds
 * the form and starts the segment at the wave's view start. The first window activation and each
 * Update press create the buffer and open a modal progress dialog constructed with this object.
 * run, the Runnable entry point, then reads the shared segment, frequency, precision and
 * channelMode fields that the listeners keep consistent.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One instance is the listener for every control it creates. Each handler dispatches by comparing
 * the event source with its own fields, so a new control needs its own branch in the matching
 * handler.
 */
public final class FrequencyContentDialog extends JDialog implements ActionListener,
                                                                     FocusListener,
                                                                     ItemListener,
                                                                     WindowListener,
                                                                     Runnable,
                                                                     ChangeListener
{
    /**
     * Created with this dialog as its argument. It holds the image buffer that run draws into
     * through getBufferGraphics and that the Close branch clears.
     */
    private SpectrumPanel spectrumPanel;

    /**
     * Both time fields show offsets from the wave's view start, while segmentStart and segmentEnd
     * hold absolute positions, so every write subtracts getViewStart.
     */
    TimeField startTimeInput;
    TimeField endTimeInput;

    /**
     * The change and focus handlers copy spinner values into precision, startFrequency and
     * endFrequency; run reads only those fields, never the spinners.
     */
    JSpinner precisionSpinner;
    JSpinner startFreqSpinner;
    JSpinner endFreqSpinner;
    JButton updateButton;
    JButton closeButton;

    /**
     * No ButtonGroup is created for these, so itemStateChanged clears the other two buttons
     * itself.
     */
    JRadioButton bothChannelsButton;
    JRadioButton leftChannelButton;
    JRadioButton rightChannelButton;

    /**
     * Supplies the samples, format, duration and view start. Time values here are in seconds,
     * since run multiplies them by the sample rate to get frame counts.
     */
    private WaveformCacheFile wave;
    /**
     * Replaced for each calculation. run reads its cancelled flag and reports progress to it, so
     * it must be assigned before run executes.
     */
    private ProgressDialog progressDialog;
    /**
     * True only until the first window activation, so the automatic calculation happens once;
     * later calculations come from the Update button.
     */
    private boolean calculationPending;

    /**
     * Absolute segment bounds in seconds. adjustStartTime and adjustEndTime clamp the distance
     * from start to end to between 0.1 and 5 seconds whenever either bound is edited.
     */
    private double segmentStart;
    private double segmentEnd;
    /**
     * Step in hertz between the frequencies tried inside one pixel column of the plot.
     */
    private double precision;

    /**
     * Plot range in hertz; run also caps the upper end at half the sample rate.
     */
    double startFrequency;
    double endFrequency;
    /**
     * 0 averages both channels, 1 uses the first channel and 2 the second. Mono files stay at 0
     * because the buttons are hidden.
     */
    private int channelMode;

    /**
     * Builds three stacked rows (file name, spectrum panel, controls), then seeds the fields and
     * copies them into the controls. pack comes last so the preferred sizes of all components are
     * known.
     */
    public FrequencyContentDialog(WaveformCacheFile wave)
    {
        super(RampFunction.mainFrame);
        // Bound to the Escape key on the close button further down.
        Action closeAction = new CloseAction5(this);

        //============================Create GUI components===========================================

        // dialog and layout
        this.setTitle("Frequency Content");
        // Needed so windowActivated can start the first calculation.
        this.addWindowListener(this);
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        this.getContentPane().setLayout(gridBag);

        // file information panel
        JPanel filePanel = new JPanel();
        GridBagLayout fileInfoLayout = new GridBagLayout();
        GridBagConstraints fileInfoConstraints = new GridBagConstraints();
        filePanel.setLayout(fileInfoLayout);

        // Each GridBagConstraints object is reused for every component in its panel. Values such
        // as insets and anchor therefore carry over until a later component overwrites them.
        JLabel label = new JLabel("Wave:");
        label.setFont(Fonts.sansSerif);
        fileInfoConstraints.gridx = 0;
        fileInfoConstraints.gridy = 0;
        fileInfoConstraints.weightx = 0.0d;
        fileInfoConstraints.weighty = 1.0d;
        fileInfoConstraints.anchor = GridBagConstraints.NORTHWEST;
        fileInfoConstraints.fill = GridBagConstraints.HORIZONTAL;
        fileInfoLayout.setConstraints(label, fileInfoConstraints);
        filePanel.add(label);

        label = new JLabel(wave.getFileName());
        label.setFont(Fonts.sansSerif);
        fileInfoConstraints.gridx = 1;
        fileInfoConstraints.weightx = 1.0d;
        fileInfoConstraints.insets.left = 5;
        fileInfoLayout.setConstraints(label, fileInfoConstraints);
        filePanel.add(label);

        // add file info panel
        constraints.gridx = 0;
        // Row 0 of the dialog is the file name panel, which stretches across the width only.
        constraints.gridy = 0;
        constraints.weightx = 1.0d;
        constraints.weighty = 0.0d;
        constraints.insets.top = 5;
        constraints.insets.left = 5;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.right = 5;

        gridBag.setConstraints(filePanel, constraints);
        this.getContentPane().add(filePanel);

        // spectrum panel
        spectrumPanel = new SpectrumPanel(this);
        // This is only a preferred size. With weighty 1.0 below, this row takes all extra height
        // when the dialog is resized, and run uses the panel's actual bounds.
        spectrumPanel.setPreferredSize(new Dimension(100, 150));
        constraints.gridy = 1;
        constraints.weighty = 1.0d;
        // BOTH lets the spectrum panel fill its cell in both directions.
        constraints.fill = GridBagConstraints.BOTH;

        gridBag.setConstraints(spectrumPanel, constraints);
        this.getContentPane().add(spectrumPanel);

        // controls panel
        JPanel controlsPanel = new JPanel();
        GridBagLayout controlsLayout = new GridBagLayout();
        GridBagConstraints controlsConstraints = new GridBagConstraints();
        controlsPanel.setLayout(controlsLayout);

        // file length
        label = new JLabel("File length (mm:ss:ms):");
        label.setFont(Fonts.sansSerif);
        controlsConstraints.gridx = 0;
        controlsConstraints.gridy = 0;
        controlsConstraints.weightx = 0.0d;
        controlsConstraints.weighty = 1.0d;
        controlsConstraints.anchor = GridBagConstraints.NORTHWEST;
        controlsConstraints.fill = GridBagConstraints.HORIZONTAL;
        controlsLayout.setConstraints(label, controlsConstraints);
        controlsPanel.add(label);

        // Read-only display of the wave's duration; each part is disabled as well as the field
        // itself.
        TimeField lengthField = new TimeField();
        lengthField.getMinutes().setEnabled(false);
        lengthField.getSeconds().setEnabled(false);
        lengthField.getMillis().setEnabled(false);
        lengthField.setValue(wave.getDuration());
        lengthField.setFont(Fonts.sansSerif);
        lengthField.setEnabled(false);
        controlsConstraints.gridx = 1;
        controlsConstraints.weightx = 1.0d;
        controlsConstraints.insets.left = 5;
        controlsLayout.setConstraints(lengthField, controlsConstraints);
        controlsPanel.add(lengthField);

        // start time
        label = new JLabel("Start (mm:ss:ms):");
        label.setFont(Fonts.sansSerif);
        controlsConstraints.gridx = 0;
        controlsConstraints.weightx = 0.0d;
        controlsConstraints.gridy = 1;
        // Clears the left inset carried over from the field in column 1 of the row above, so the
        // label sits flush.
        controlsConstraints.insets.left = 0;
        controlsConstraints.insets.top = 5;
        controlsLayout.setConstraints(label, controlsConstraints);
        controlsPanel.add(label);
        // The minutes, seconds and millis parts are separate components, so each part needs its
        // own action and focus listener.
        startTimeInput = new TimeField();
        startTimeInput.setValue(0.0d);
        startTimeInput.setFont(Fonts.sansSerif);
        startTimeInput.setToolTipText("Enter start time in wave of displayed segment");
        // Enter in any part goes to actionPerformed and leaving any part goes to focusLost. Both
        // validate that part and then call adjustStartTime.
        startTimeInput.getMinutes().addActionListener(this);
        startTimeInput.getSeconds().addActionListener(this);
        startTimeInput.getMillis().addActionListener(this);
        startTimeInput.getMinutes().addFocusListener(this);
        startTimeInput.getSeconds().addFocusListener(this);
        startTimeInput.getMillis().addFocusListener(this);
        controlsConstraints.gridx = 1;
        controlsConstraints.weightx = 1.0d;
        controlsConstraints.insets.left = 5;
        controlsLayout.setConstraints(startTimeInput, controlsConstraints);
        controlsPanel.add(startTimeInput);

        // end time
        label = new JLabel("End (mm:ss:ms):");
        label.setFont(Fonts.sansSerif);
        controlsConstraints.gridx = 0;
        controlsConstraints.gridy = 2;
        controlsConstraints.weightx = 0.0d;
        controlsConstraints.insets.left = 0;
        controlsLayout.setConstraints(label, controlsConstraints);
        controlsPanel.add(label);
        endTimeInput = new TimeField();
        // Placeholder value; the constructor overwrites both time fields from segmentStart and
        // segmentEnd further down.
        endTimeInput.setValue(1.0d);
        endTimeInput.setFont(Fonts.sansSerif);
        endTimeInput.setToolTipText("Enter end time in wave of displayed segment");
        endTimeInput.getMinutes().addActionListener(this);
        endTimeInput.getSeconds().addActionListener(this);
        endTimeInput.getMillis().addActionListener(this);
        endTimeInput.getMinutes().addFocusListener(this);
        endTimeInput.getSeconds().addFocusListener(this);
        endTimeInput.getMillis().addFocusListener(this);
        controlsConstraints.gridx = 1;
        controlsConstraints.weightx = 1.0d;
        controlsConstraints.insets.left = 5;
        controlsLayout.setConstraints(endTimeInput, controlsConstraints);
        controlsPanel.add(endTimeInput);

        // precision
        label = new JLabel("Precision (Hz):");
        label.setFont(Fonts.sansSerif);
        controlsConstraints.gridx = 2;
        controlsConstraints.gridy = 0;
        controlsConstraints.insets.top = 0;
        controlsConstraints.insets.left = 10;
        controlsConstraints.weightx = 0.0d;
        controlsLayout.setConstraints(label, controlsConstraints);
        controlsPanel.add(label);
        // Double model from 1 to 100 Hz in 0.5 steps. The constructor later stores
        // endFrequency/400 into it.
        precisionSpinner = new JSpinner(new SpinnerNumberModel(10.0d, 1.0d, 100.0d, 0.5d));
        precisionSpinner.setToolTipText("Enter frequency interval to be skipped after each point");
        precisionSpinner.addChangeListener(this);
        ((JSpinner.DefaultEditor)precisionSpinner.getEditor()).getTextField().addFocusListener(this);
        controlsConstraints.gridx = 3;
        controlsConstraints.weightx = 1.0d;
        controlsConstraints.insets.left = 5;
        controlsLayout.setConstraints(precisionSpinner, controlsConstraints);
        controlsPanel.add(precisionSpinner);

        // start frequency
        label = new JLabel("Start (Hz):");
        label.setFont(Fonts.sansSerif);
        controlsConstraints.gridx = 2;
        controlsConstraints.gridy = 1;
        controlsConstraints.insets.top = 5;
        controlsConstraints.insets.left = 10;
        controlsConstraints.weightx = 0.0d;
        controlsLayout.setConstraints(label, controlsConstraints);
        controlsPanel.add(label);
        // Integer model from 1 to one below half the sample rate, so the maximum is 22049 at 44100
        // Hz. The end spinner's maximum is one higher, leaving room for end = start + 1.
        startFreqSpinner = new JSpinner(new SpinnerNumberModel(1, 1, ((int)(wave.getFormat().getSampleRate()*.5f))-1, 1));
        startFreqSpinner.setToolTipText("Enter lowest frequency for which magnitudes will be computed");
        // Arrow clicks and committed edits reach stateChanged, and the editor's text field also
        // reports to focusLost; both paths call adjustEndFrequency.
        startFreqSpinner.addChangeListener(this);
        ((JSpinner.DefaultEditor)startFreqSpinner.getEditor()).getTextField().addFocusListener(this);
        controlsConstraints.gridx = 3;
        controlsConstraints.weightx = 1.0d;
        controlsConstraints.insets.left = 5;
        controlsLayout.setConstraints(startFreqSpinner, controlsConstraints);
        controlsPanel.add(startFreqSpinner);

        // end frequency
        label = new JLabel("End (Hz):");
        label.setFont(Fonts.sansSerif);
        controlsConstraints.gridx = 2;
        controlsConstraints.gridy = 2;
        controlsConstraints.insets.top = 5;
        controlsConstraints.insets.left = 10;
        controlsConstraints.weightx = 0.0d;
        controlsLayout.setConstraints(label, controlsConstraints);
        controlsPanel.add(label);
        // Integer model from 2 to half the sample rate, which is 22050 at 44100 Hz.
        endFreqSpinner = new JSpinner(new SpinnerNumberModel(2, 2, (int)(wave.getFormat().getSampleRate()*.5f), 1));
        endFreqSpinner.setToolTipText("Enter highest frequency for which magnitudes will be computed");
        endFreqSpinner.addChangeListener(this);
        ((JSpinner.DefaultEditor)endFreqSpinner.getEditor()).getTextField().addFocusListener(this);
        controlsConstraints.gridx = 3;
        controlsConstraints.weightx = 1.0d;
        controlsConstraints.insets.left = 5;
        controlsLayout.setConstraints(endFreqSpinner, controlsConstraints);
        controlsPanel.add(endFreqSpinner);

        // channel selection
        bothChannelsButton = new JRadioButton("Both");
        // The three buttons sit in column 4 on rows 0 to 2, beside the time and frequency columns.
        bothChannelsButton.setFont(Fonts.sansSerif);
        bothChannelsButton.addItemListener(this);
        bothChannelsButton.setToolTipText("Click to compute content for both channels");
        controlsConstraints.gridx = 4;
        controlsConstraints.gridy = 0;
        controlsConstraints.weightx = 0.0d;
        controlsConstraints.insets.left = 10;
        controlsConstraints.insets.top = 0;
        controlsLayout.setConstraints(bothChannelsButton, controlsConstraints);
        controlsPanel.add(bothChannelsButton);
        leftChannelButton = new JRadioButton("Left");
        leftChannelButton.setFont(Fonts.sansSerif);
        leftChannelButton.addItemListener(this);
        leftChannelButton.setToolTipText("Click to compute content for left channel only");
        controlsConstraints.gridy = 1;
        controlsConstraints.insets.top = 5;
        controlsLayout.setConstraints(leftChannelButton, controlsConstraints);
        controlsPanel.add(leftChannelButton);
        rightChannelButton = new JRadioButton("Right");
        rightChannelButton.setFont(Fonts.sansSerif);
        rightChannelButton.addItemListener(this);
        rightChannelButton.setToolTipText("Click to compute content for right channel only");
        controlsConstraints.gridy = 2;
        // This bottom inset also carries over to the Update and Close buttons in the next row.
        controlsConstraints.insets.bottom = 5;
        controlsLayout.setConstraints(rightChannelButton, controlsConstraints);
        controlsPanel.add(rightChannelButton);

        // update button
        updateButton = new JButton("Update");
        // Update and Close sit on row 3, in columns 3 and 4.
        updateButton.setFont(Fonts.sansSerif);
        updateButton.setMnemonic('U');
        updateButton.addActionListener(this);
        updateButton.setToolTipText("Click to recompute frequency content");
        controlsConstraints.gridx = 3;
        controlsConstraints.gridy = 3;
        controlsConstraints.weightx = 0.0d;
        controlsConstraints.insets.left = 5;
        controlsConstraints.insets.top = 5;
        controlsLayout.setConstraints(updateButton, controlsConstraints);
        controlsPanel.add(updateButton);

        // close button
        closeButton = new JButton("Close");
        closeButton.setFont(Fonts.sansSerif);
        closeButton.addActionListener(this);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work wherever focus is inside this dialog, not only
        // on the button.
        closeButton.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        closeButton.getActionMap().put("pressed ESCAPE", closeAction);
        controlsConstraints.gridx = 4;
        controlsConstraints.insets.left = 10;
        controlsLayout.setConstraints(closeButton, controlsConstraints);
        controlsPanel.add(closeButton);

        // add controls panel
        constraints.gridy = 2;
        // The controls keep their height, so only the spectrum row above stretches.
        constraints.weighty = 0.0d;
        constraints.insets.bottom = 5;
        gridBag.setConstraints(controlsPanel, constraints);
        this.getContentPane().add(controlsPanel);

        //============================Set variables===================================================

        this.wave = wave;
        progressDialog = null;
        // Arms the single automatic calculation in windowActivated.
        calculationPending = true;

        // The default segment is the first second after the view start, shown as 0 and 1 in the
        // time fields.
        segmentStart = this.wave.getViewStart();
        segmentEnd = this.wave.getViewStart() + 1;
        startFrequency = 1;
        // Half the sample rate (the Nyquist limit), for example 22050 Hz at 44100 Hz, which is the
        // highest frequency the sums can resolve.
        endFrequency = this.wave.getFormat().getSampleRate()*0.5f;
        // Gives 400 steps across the full range, for example 22050/400 = 55.125 Hz.
        precision = endFrequency/400;
        channelMode = 0;

        //============================Set initial values for everything===============================

        startTimeInput.setValue(segmentStart - this.wave.getViewStart());
        endTimeInput.setValue(segmentEnd - this.wave.getViewStart());
        // These setValue calls can fire stateChanged, which reads the spinners back into the same
        // fields.
        precisionSpinner.setValue(new Double(precision));
        startFreqSpinner.setValue(new Integer((int)(startFrequency)));
        endFreqSpinner.setValue(new Integer((int)(endFrequency)));
        // Selecting Both also runs itemStateChanged, which sets channelMode to 0 again.
        bothChannelsButton.setSelected(true);
        leftChannelButton.setSelected(false);
        rightChannelButton.setSelected(false);

        //============================Special cases===================================================

        // hide channel selection for mono file
        if (this.wave.getFormat().getChannels() == 1)
        {
            // A mono file has no second channel, so channelMode stays 0 and run reads one sample
            // per frame.
            bothChannelsButton.setVisible(false);
            leftChannelButton.setVisible(false);
            rightChannelButton.setVisible(false);
        }

        //============================Set focus traversal policy and size dialog======================

        this.setFocusTraversalPolicy(new FocusOrderPolicy5(this, (byte) 0));
        this.pack();
    }

    //============================WindowListener methods=======================================================

    public final void windowDeactivated(WindowEvent event)
    {
    }

    /**
     * Performs the same steps as the Update branch of actionPerformed, so a change to one should
     * be made to both.
     */
    public final void windowActivated(WindowEvent event)
    {
        // when dialog activated, calculate frequency content of default start and end positions
        // (only during "first run", i.e. immediately after dialog has been shown)
        if (calculationPending)
        {
            // Cleared before anything else, so a failed buffer allocation below is not retried on
            // the next activation.
            calculationPending = false; // calculate only on first activation

            // allocate a buffer for the new spectrum image
            spectrumPanel.createBuffer();
            // createBuffer can leave no buffer. In that case nothing is calculated and no progress
            // dialog opens.
            if (spectrumPanel.getBuffer() == null)
            {
                return;
            }

            // show modal progress dialog
            progressDialog = new ProgressDialog(this, this);
            progressDialog.setLocationRelativeTo(this);
            // Modality is set before setVisible. For a modal dialog, setVisible(true) does not
            // return until the dialog is hidden.
            progressDialog.setModal(true);
            progressDialog.setVisible(true);
            progressDialog.setTitle("Calculating Frequency Content...");
            progressDialog.setMessage("Calculation progress:");
        }
    }

    public final void windowDeiconified(WindowEvent event)
    {
    }

    public final void windowIconified(WindowEvent event)
    {
    }

    public final void windowClosed(WindowEvent event)
    {
    }

    public final void windowClosing(WindowEvent event)
    {
    }

    public final void windowOpened(WindowEvent event)
    {
    }

    //============================Runnable method==============================================================

    public final void run()
    {
        // calculate frequency content of segment and fill in image buffer
        Rectangle bounds = this.spectrumPanel.getBounds();
        // Drawing coordinates start at the buffer's left edge, not at the panel's position in its
        // parent.
        bounds.x = 0;
        // the picture leaves room for the axis labels, as SpectrumPanel.createBuffer makes it
        bounds.width -= 30;
        bounds.height -= 15;
        double fileSampleRate = this.wave.getFormat().getSampleRate();
        int fileChannels = this.wave.getFormat().getChannels();
        // Bytes per frame; for example, 2 channels × 16 bits / 8 = 4.
        int fileFrameSize = (this.wave.getFormat().getChannels()*this.wave.getFormat().getSampleSizeInBits())/8;
        // Chooses both the sample decoding and the full-scale value below.
        int fileBitSize = this.wave.getFormat().getSampleSizeInBits();
        int audioBlockSize;

        // allocate enough memory to process the selected segment at one time
        // don't try to process more than 10 seconds at a time
        AudioBuffer framesBuffer = new AudioBuffer();
        // Rendering starts at the absolute segment start.
        framesBuffer.position = segmentStart;
        // The block length is the segment length, capped at 10 s and at the wave's duration. Only
        // this one block is rendered and analysed.
        framesBuffer.step = Math.min(segmentEnd - segmentStart, 10.0d);
        framesBuffer.step = Math.min(framesBuffer.step, this.wave.getDuration());
        // Bytes needed for step seconds. For example, 1 s of 44100 Hz stereo 16-bit audio is 1 ×
        // 44100 × 2 × 16 / 8 = 176400 bytes, already a multiple of the 4-byte frame.
        audioBlockSize = (int)(framesBuffer.step*fileSampleRate*fileChannels*this.wave.getFormat().getSampleSizeInBits()/8.0d);
        // round down to whole frames; use at least one frame
        while (audioBlockSize > 0 && audioBlockSize % fileFrameSize != 0)
        {
            // For example, 17643 bytes with 4-byte frames drops to 17640, so the sample loop only
            // reads whole frames.
            audioBlockSize--;
        }
        if (audioBlockSize <= 0)
        {
            // A segment too short for one frame still gets one frame, which keeps the frame count
            // in the divisor at least 1.
            audioBlockSize = fileFrameSize;
        }
        framesBuffer.allocate(audioBlockSize);
        // calculate number of blocks needed
        int numberOfBlocks = Math.max(((int)(segmentEnd - segmentStart/framesBuffer.step)), 1);

        // fill buffer with samples
        byte[] framesArray = framesBuffer.data;
        this.wave.renderBlock(framesBuffer, false, 0.0d, 1.0f, 1.0f);

        double startFreq = startFrequency;
        // Caps the top of the range at half the sample rate, 22050 Hz at 44100 Hz.
        double endFreq = Math.min(endFrequency, fileSampleRate*.5d);
        progressDialog.setMessage("Calculating frequency content...");
        // Progress is reported per pixel column through setProgress(x) below.
        progressDialog.setRange(0, bounds.width*numberOfBlocks);

        // full scale sample value for the sample size
        double maxSampleValue = 0.0d;
        // 32-bit data is read as float with full scale 1.0. Integer sizes use 2^(bits-1) − 1, for
        // example 32767 for 16 bits.
        if (fileBitSize == 32)
        {
            maxSampleValue = 1.0d;
        }
        else if (fileBitSize == 24)
        {
            maxSampleValue = 8388607.0d;
        }
        else if (fileBitSize == 16)
        {
            maxSampleValue = 32767.0d;
        }
        else if (fileBitSize == 8)
        {
            maxSampleValue = 127.0d;
        }
        // Full scale times frame count, for example 32767 × 44100 frames for the 176400-byte block
        // above. Each sum becomes a fraction of full scale per frame.
        double divisor = maxSampleValue*(audioBlockSize/fileFrameSize);

        // Each pixel column x covers its own frequency band and gets one bar.
        for (int x = 0, y, offset; x < bounds.width; x++)
        {
            // determine frequency range for current column
            double f1ForX = startFreq + (endFreq - startFreq)*(x+1)/bounds.width;
            // Column x covers (x+1)/width to (x+2)/width of the range. For example, 1 to 22050 Hz
            // over 400 columns gives column 0 a band of about 56.1 to 111.2 Hz.
            double f2ForX = startFreq + (endFreq - startFreq)*(x+2)/bounds.width;
            // The loop below steps from the column's lower edge by precision. A column narrower
            // than precision therefore still tests its lower edge once.
            double workingFrequency;
            // Floor of the plot, so a column with no stronger frequency draws at -20 dB.
            double maxFreqMagnitude = -20.0d; // dB
            if (f1ForX > endFreq)
            {
                break;
            }
            // Checked once per column, so cancelling takes effect after the current column; the
            // partly drawn image is still marked ready below.
            if (progressDialog.cancelled == true)
            {
                break;
            }

            // calculate discrete Fourier transform for working frequency
            for (workingFrequency = f1ForX; workingFrequency < f2ForX; workingFrequency += precision)
            {
                // sum1 and sum2 hold the sine and cosine sums for the first channel, and sum3 and
                // sum4 those for the second; all restart at zero for each frequency.
                double sum1 = 0, sum2 = 0, sum3 = 0, sum4 = 0;
                double sample = 0.0d;
                // y counts frames, so y / fileSampleRate is each frame's time in seconds within
                // the block.
                for (offset = 0, y = 0; offset < framesBuffer.capacity; offset += fileFrameSize, y++)
                {
                    // sum channel(s) as specified
                    if (channelMode == 0 || channelMode == 1)
                    {
                        // The first channel's sample sits at the start of each little-endian
                        // frame.
                        if (fileBitSize == 32)
                        {
                            // Reassembles four little-endian bytes into IEEE float bits.
                            sample = (double)(Float.intBitsToFloat(framesArray[offset + 3] << 24 & 0xff000000 |
                                                                   framesArray[offset + 2] << 16 & 0x00ff0000 |
                                                                   framesArray[offset + 1] << 8 & 0x0000ff00|
                                                                   framesArray[offset] & 0x000000ff));
                        }
                        else if (fileBitSize == 24)
                        {
                            // Places the three bytes in the top 24 bits, then the arithmetic shift
                            // right by 8 sign-extends them. For example, bytes 00 00 80 give
                            // -8388608.
                            sample = (double)(((framesArray[offset + 2] << 24 & 0xff000000 |
                                                framesArray[offset + 1] << 16 & 0x00ff0000 |
                                                framesArray[offset] << 8 & 0x0000ff00) >> 8));
                        }
                        else if (fileBitSize == 16)
                        {
                            // The short cast sign-extends the two little-endian bytes.
                            sample = (double)((short)(framesArray[offset + 1] << 8 & 0xff00 | framesArray[offset] & 0x00ff));
                        }
                        else if (fileBitSize == 8)
                        {
                            // 8-bit data is unsigned, so 128 is the zero line and the result
                            // ranges from -128 to 127.
                            sample = (double)((framesArray[offset] & 0xff) - 128);
                        }
                        // These two sums are the sine and cosine correlation of the block with the
                        // working frequency.
                        sum1 += sample*Math.sin(2*Math.PI*y*workingFrequency/fileSampleRate);
                        sum2 += sample*Math.cos(2*Math.PI*y*workingFrequency/fileSampleRate);
                    }
                    // The second channel's sample starts one sample width after the first, at
                    // offset + bits/8.
                    if (fileChannels > 1 && (channelMode == 0 || channelMode == 2))
                    {
                        if (fileBitSize == 32)
                        {
                            sample = (double)(Float.intBitsToFloat(framesArray[offset + 7] << 24 & 0xff000000 |
                                                                   framesArray[offset + 6] << 16 & 0x00ff0000 |
                                                                   framesArray[offset + 5] << 8 & 0x0000ff00|
                                                                   framesArray[offset + 4] & 0x000000ff));
                        }
                        else if (fileBitSize == 24)
                        {
                            sample = (double)(((framesArray[offset + 5] << 24 & 0xff000000 |
                                                framesArray[offset + 4] << 16 & 0x00ff0000 |
                                                framesArray[offset + 3] << 8 & 0x0000ff00) >> 8));
                        }
                        else if (fileBitSize == 16)
                        {
                            sample = (double)((short)(framesArray[offset + 3] << 8 & 0xff00 | framesArray[offset + 2] & 0x00ff));
                        }
                        else if (fileBitSize == 8)
                        {
                            sample = (double)((framesArray[offset + 1] & 0xff) - 128);
                        }
                        // Same correlation as for the first channel, kept in separate sums.
                        sum3 += sample*Math.sin(2*Math.PI*y*workingFrequency/fileSampleRate);
                        sum4 += sample*Math.cos(2*Math.PI*y*workingFrequency/fileSampleRate);
                    }
                }

                // normalize sums by full scale value and segment length
                double magnitude1 = sum1/divisor;  // sine component
                double magnitude2 = sum2/divisor;  // cosine component
                double magnitude3 = sum3/divisor;  // sine component
                double magnitude4 = sum4/divisor;  // cosine component

                // convert to dB: 20*log10(sqrt(sin^2 + cos^2)), using log_b(x) = log_c(x)/log_c(b)
                magnitude1 = 20.0d*Math.log(Math.sqrt((magnitude1*magnitude1) + (magnitude2*magnitude2)))/Math.log(10);
                // A zero sum gives log(0) = -Infinity, which the clip below turns into -20 dB. A
                // full-scale sine exactly at the working frequency gives a sum near half of full
                // scale × frames, so 0.5 becomes about -6 dB.
                magnitude3 = 20.0d*Math.log(Math.sqrt((magnitude3*magnitude3) + (magnitude4*magnitude4)))/Math.log(10);

                // clip magnitude1 and magnitude3 to between -20 and 0 dB
                magnitude1 = Math.min(Math.max(magnitude1, -20.0d), 0.0d);
                // Only -20 to 0 dB fits the plot height.
                magnitude3 = Math.min(Math.max(magnitude3, -20.0d), 0.0d);

                // take greatest value of magnitude1, magnitude3 and current
                if (fileChannels > 1 && channelMode == 0)
                {
                    // With both channels, the two clipped dB values are averaged, and the column
                    // keeps the largest average across its frequencies.
                    maxFreqMagnitude = Math.max(maxFreqMagnitude, (magnitude1+magnitude3)/2);
                }
                else
                {
                    // Covers left only and mono files, both of which use magnitude1.
                    maxFreqMagnitude = Math.max(maxFreqMagnitude, magnitude1);
                    if (fileChannels > 1 && channelMode == 2)
                    {
                        // In right-only mode sum1 stays 0, so magnitude1 is already -20 dB and
                        // this picks the second channel's value.
                        maxFreqMagnitude = Math.max(maxFreqMagnitude, magnitude3);
                    }
                }
            }

            // draw a vertical bar whose height shows the maximum magnitude in this column
            spectrumPanel.getBufferGraphics().drawLine(x, bounds.height - 1, x, (int)(maxFreqMagnitude*bounds.height/-20d));
            progressDialog.setProgress(x);
        }

        // done; get rid of progress dialog and draw spectrum
        progressDialog.dispose();
        // Marks the buffer as a finished image before the panel is asked to repaint; this also
        // happens after a cancel.
        spectrumPanel.setImageReady(true);
        spectrumPanel.revalidate();
        spectrumPanel.repaint();
    }

    //============================ItemListener method==========================================================

    public final void itemStateChanged(ItemEvent event)
    {
        // The selected button clears the other two and sets channelMode to 0, 1 or 2. Calling
        // setSelected here can fire this handler again for the buttons it changes.
        if (event.getSource() == bothChannelsButton)
        {
            leftChannelButton.setSelected(false);
            rightChannelButton.setSelected(false);
            channelMode = 0;
        }
        else if (event.getSource() == leftChannelButton)
        {
            bothChannelsButton.setSelected(false);
            rightChannelButton.setSelected(false);
            channelMode = 1;
        }
        else if (event.getSource() == rightChannelButton)
        {
            bothChannelsButton.setSelected(false);
            leftChannelButton.setSelected(false);
            channelMode = 2;
        }
    }

    //============================ActionListener method========================================================

    public final void actionPerformed(ActionEvent event)
    {
        // Dispatches Close, Update and Enter in the six time parts by event source.
        if (event.getSource() == closeButton)
        {
            // close dialog and free buffer
            this.dispose();
            // The buffer is cleared after dispose; any later drawing needs createBuffer again, as
            // the Update branch does.
            spectrumPanel.clearBuffer();
        }
        else if (event.getSource() == updateButton)
        {
            // allocate a buffer for the new spectrum image
            spectrumPanel.createBuffer();
            // Same start sequence as in windowActivated; if no buffer is available, the dialog
            // stays as it was.
            if (spectrumPanel.getBuffer() == null)
            {
                return;
            }

            // show modal progress dialog
            progressDialog = new ProgressDialog(this, this);
            progressDialog.setLocationRelativeTo(this);
            progressDialog.setModal(true);
            progressDialog.setVisible(true);
            progressDialog.setTitle("Calculating Frequency Content...");
            progressDialog.setMessage("Progress:");
        }
        else if (event.getSource() == startTimeInput.getMinutes())
        {
            // On Enter, an invalid part only moves focus to the next part. That focus change fires
            // focusLost for this part, which shows the error and restores the value.
            int hours;
            try
            {
                // parseInt throws on empty or non-numeric text, which is caught below.
                hours = Integer.parseInt(startTimeInput.getMinutes().getText());
                if (hours < 0)
                {
                    startTimeInput.getSeconds().grabFocus();
                    return;
                }
            }
            catch (NumberFormatException exception)
            {
                startTimeInput.getSeconds().grabFocus();
                return;
            }
            adjustStartTime();
        }
        else if (event.getSource() == startTimeInput.getSeconds())
        {
            int minutes;
            try
            {
                minutes = Integer.parseInt(startTimeInput.getSeconds().getText());
                if (minutes < 0 || minutes > 59)
                {
                    // The seconds part accepts 0 to 59.
                    startTimeInput.getMillis().grabFocus();
                    return;
                }
            }
            catch (NumberFormatException exception)
            {
                startTimeInput.getMillis().grabFocus();
                return;
            }
            adjustStartTime();
        }
        else if (event.getSource() == startTimeInput.getMillis())
        {
            int millis;
            try
            {
                millis = Integer.parseInt(startTimeInput.getMillis().getText());
                if (millis < 0 || millis > 999)
                {
                    // Focus moves from the end of the start time to the first part of the end
                    // time.
                    endTimeInput.getMinutes().grabFocus();
                    return;
                }
            }
            catch (NumberFormatException exception)
            {
                endTimeInput.getMinutes().grabFocus();
                return;
            }
            adjustStartTime();
        }
        else if (event.getSource() == endTimeInput.getMinutes())
        {
            int hours;
            try
            {
                hours = Integer.parseInt(endTimeInput.getMinutes().getText());
                if (hours < 0)
                {
                    endTimeInput.getSeconds().grabFocus();
                    return;
                }
            }
            catch (NumberFormatException exception)
            {
                endTimeInput.getSeconds().grabFocus();
                return;
            }
            adjustEndTime();
        }
        else if (event.getSource() == endTimeInput.getSeconds())
        {
            int minutes;
            try
            {
                minutes = Integer.parseInt(endTimeInput.getSeconds().getText());
                if (minutes < 0 || minutes > 59)
                {
                    endTimeInput.getMillis().grabFocus();
                    return;
                }
            }
            catch (NumberFormatException exception)
            {
                endTimeInput.getMillis().grabFocus();
                return;
            }
            adjustEndTime();
        }
        else if (event.getSource() == endTimeInput.getMillis())
        {
            int millis;
            try
            {
                millis = Integer.parseInt(endTimeInput.getMillis().getText());
                if (millis < 0 || millis > 999)
                {
                    // The end millis part sends focus back to the start minutes.
                    startTimeInput.getMinutes().grabFocus();
                    return;
                }
            }
            catch (NumberFormatException exception)
            {
                startTimeInput.getMinutes().grabFocus();
                return;
            }
            adjustEndTime();
        }
    }

    //============================FocusListener methods========================================================

    public final void focusGained(FocusEvent event)
    {
    }

    /**
     * Leaving a time part rechecks it. On failure it shows an error, rewrites the whole field from
     * the stored segment bound and returns focus to that part, so an invalid value never reaches
     * segmentStart or segmentEnd.
     */
    public final void focusLost(FocusEvent event)
    {
        if (event.getSource() == startTimeInput.getMinutes())
        {
            int hours;
            try
            {
                hours = Integer.parseInt(startTimeInput.getMinutes().getText());
                if (hours < 0)
                {
                    JOptionPane.showMessageDialog(this, "Please enter a valid number greater than 0",
                                                  "Error", JOptionPane.ERROR_MESSAGE);
                    // Restoring from segmentStart undoes edits in all three parts of the start
                    // field, not just this one.
                    startTimeInput.setValue(segmentStart - this.wave.getViewStart());
                    startTimeInput.getMinutes().grabFocus();
                    return;
                }
            }
            catch (NumberFormatException exception)
            {
                JOptionPane.showMessageDialog(this, "Please enter a valid number",
                                              "Error", JOptionPane.ERROR_MESSAGE);
                startTimeInput.setValue(segmentStart - this.wave.getViewStart());
                startTimeInput.getMinutes().grabFocus();
                return;
            }
            adjustStartTime();
        }
        else if (event.getSource() == startTimeInput.getSeconds())
        {
            int minutes;
            try
            {
                minutes = Integer.parseInt(startTimeInput.getSeconds().getText());
                if (minutes < 0 || minutes > 59)
                {
                    JOptionPane.showMessageDialog(this, "Please enter a valid number between 0 and 59",
                                                  "Error", JOptionPane.ERROR_MESSAGE);
                    startTimeInput.setValue(segmentStart - this.wave.getViewStart());
                    startTimeInput.getSeconds().grabFocus();
                    return;
                }
            }
            catch (NumberFormatException exception)
            {
                JOptionPane.showMessageDialog(this, "Please enter a valid number",
                                              "Error", JOptionPane.ERROR_MESSAGE);
                startTimeInput.setValue(segmentStart - this.wave.getViewStart());
                startTimeInput.getSeconds().grabFocus();
                return;
            }
            adjustStartTime();
        }
        else if (event.getSource() == startTimeInput.getMillis())
        {
            int millis;
            try
            {
                millis = Integer.parseInt(startTimeInput.getMillis().getText());
                if (millis < 0 || millis > 999)
                {
                    JOptionPane.showMessageDialog(this, "Please enter a valid number between 0 and 999",
                                                  "Error", JOptionPane.ERROR_MESSAGE);
                    startTimeInput.setValue(segmentStart - this.wave.getViewStart());
                    startTimeInput.getMillis().grabFocus();
                    return;
                }
            }
            catch (NumberFormatException exception)
            {
                JOptionPane.showMessageDialog(this, "Please enter a valid number",
                                              "Error", JOptionPane.ERROR_MESSAGE);
                startTimeInput.setValue(segmentStart - this.wave.getViewStart());
                startTimeInput.getMillis().grabFocus();
                return;
            }
            adjustStartTime();
        }
        else if (event.getSource() == endTimeInput.getMinutes())
        {
            int hours;
            try
            {
                hours = Integer.parseInt(endTimeInput.getMinutes().getText());
                if (hours < 0)
                {
                    JOptionPane.showMessageDialog(this, "Please enter a valid number greater than 0",
                                                  "Error", JOptionPane.ERROR_MESSAGE);
                    endTimeInput.setValue(segmentEnd - this.wave.getViewStart());
                    endTimeInput.getMinutes().grabFocus();
                    return;
                }
            }
            catch (NumberFormatException exception)
            {
                JOptionPane.showMessageDialog(this, "Please enter a valid number",
                                              "Error", JOptionPane.ERROR_MESSAGE);
                endTimeInput.setValue(segmentEnd - this.wave.getViewStart());
                endTimeInput.getMinutes().grabFocus();
                return;
            }
            adjustEndTime();
        }
        else if (event.getSource() == endTimeInput.getSeconds())
        {
            int minutes;
            try
            {
                minutes = Integer.parseInt(endTimeInput.getSeconds().getText());
                if (minutes < 0 || minutes > 59)
                {
                    JOptionPane.showMessageDialog(this, "Please enter a valid number between 0 and 59",
                                                  "Error", JOptionPane.ERROR_MESSAGE);
                    endTimeInput.setValue(segmentEnd - this.wave.getViewStart());
                    endTimeInput.getSeconds().grabFocus();
                    return;
                }
            }
            catch (NumberFormatException exception)
            {
                JOptionPane.showMessageDialog(this, "Please enter a valid number",
                                              "Error", JOptionPane.ERROR_MESSAGE);
                endTimeInput.setValue(segmentEnd - this.wave.getViewStart());
                endTimeInput.getSeconds().grabFocus();
                return;
            }
            adjustEndTime();
        }
        else if (event.getSource() == endTimeInput.getMillis())
        {
            int millis;
            try
            {
                millis = Integer.parseInt(endTimeInput.getMillis().getText());
                if (millis < 0 || millis > 999)
                {
                    JOptionPane.showMessageDialog(this, "Please enter a valid number between 0 and 999",
                                                  "Error", JOptionPane.ERROR_MESSAGE);
                    endTimeInput.setValue(segmentEnd - this.wave.getViewStart());
                    endTimeInput.getMillis().grabFocus();
                    return;
                }
            }
            catch (NumberFormatException exception)
            {
                JOptionPane.showMessageDialog(this, "Please enter a valid number",
                                              "Error", JOptionPane.ERROR_MESSAGE);
                endTimeInput.setValue(segmentEnd - this.wave.getViewStart());
                endTimeInput.getMillis().grabFocus();
                return;
            }
            adjustEndTime();
        }
        else if (event.getSource() == ((JSpinner.DefaultEditor)startFreqSpinner.getEditor()).getTextField())
        {
            // Leaving the start frequency can push the end frequency up.
            adjustEndFrequency();
        }
        else if (event.getSource() == ((JSpinner.DefaultEditor)endFreqSpinner.getEditor()).getTextField())
        {
            // Leaving the end frequency can pull the start frequency down.
            adjustStartFrequency();
        }
        else if (event.getSource() == ((JSpinner.DefaultEditor)precisionSpinner.getEditor()).getTextField())
        {
            // stateChanged also reads this value, so either path keeps precision equal to the
            // spinner.
            precision = ((Number)precisionSpinner.getValue()).doubleValue();
        }
    }

    //============================ChangeListener method========================================================

    public final void stateChanged(ChangeEvent event)
    {
        // Spinner arrows and committed edits arrive here, and each branch does the same update as
        // focusLost for that spinner. The adjust methods call setValue on spinners, which can
        // re-enter this handler.
        if (event.getSource() == startFreqSpinner)
        {
            // grab focus for the text field, and perform action as if focus lost
            ((JSpinner.DefaultEditor)startFreqSpinner.getEditor()).getTextField().grabFocus();
            adjustEndFrequency();
        }
        else if (event.getSource() == endFreqSpinner)
        {
            // grab focus for the text field, and perform action as if focus lost
            ((JSpinner.DefaultEditor)endFreqSpinner.getEditor()).getTextField().grabFocus();
            adjustStartFrequency();
        }
        else if (event.getSource() == precisionSpinner)
        {
            // grab focus for the text field, and perform action as if focus lost
            ((JSpinner.DefaultEditor)precisionSpinner.getEditor()).getTextField().grabFocus();
            precision = ((Number)precisionSpinner.getValue()).doubleValue();
        }
    }

    //============================Private methods==============================================================

    private void adjustStartTime()
    {
        // perform primary check; don't do anything if it fails
        if (startTimeInput.checkInput() != 0)
        {
            // A nonzero checkInput result leaves the stored segment unchanged.
            return;
        }

        // adjust dependent information
        segmentStart = this.wave.getViewStart() + startTimeInput.getValue();
        startTimeInput.setValue(segmentStart - this.wave.getViewStart());
        // Enforces a minimum length of 0.1 s by pushing the end out. For example, start 2.0 with
        // end 2.05 moves the end to 2.1.
        if (segmentStart + 0.1d > segmentEnd)
        {
            segmentEnd = segmentStart + 0.1d;
            endTimeInput.setValue(segmentEnd - this.wave.getViewStart());
        }
        // Enforces a maximum length of 5 s. For example, start 2.0 with end 9.0 pulls the end in
        // to 7.0.
        if (segmentStart + 5 < segmentEnd)
        {
            segmentEnd = segmentStart + 5.0d;
            endTimeInput.setValue(segmentEnd - this.wave.getViewStart());
        }
    }

    /**
     * Mirror of adjustStartTime: the end is taken as entered, and the start moves to keep the
     * length between 0.1 and 5 s, floored at absolute time 0.
     */
    private void adjustEndTime()
    {
        // perform primary check; don't do anything if it fails
        if (endTimeInput.checkInput() != 0)
        {
            return;
        }

        // adjust dependent information
        segmentEnd = this.wave.getViewStart() + endTimeInput.getValue();
        endTimeInput.setValue(segmentEnd - this.wave.getViewStart());
        if (segmentEnd - 0.1d < segmentStart)
        {
            // The floor at 0 wins near the beginning. For example, an end at 0.05 s gives a start
            // of 0 and a 0.05 s segment.
            segmentStart = Math.max(segmentEnd - 0.1d, 0.0d);
            if (segmentStart < 0)
            {
                segmentStart = 0.0d;
                segmentEnd = 0.1d;
                endTimeInput.setValue(segmentEnd - this.wave.getViewStart());
            }
            startTimeInput.setValue(segmentStart - this.wave.getViewStart());
        }
        if (segmentEnd - 5 > segmentStart)
        {
            // For example, end 12 s with start 2 s moves the start to 7 s.
            segmentStart = Math.max(segmentEnd - 5.0d, 0.0d);
            if (segmentStart < 0)
            {
                segmentStart = 0.0d;
                segmentEnd = 5.0d;
                endTimeInput.setValue(segmentEnd - this.wave.getViewStart());
            }
            startTimeInput.setValue(segmentStart - this.wave.getViewStart());
        }
    }

    /**
     * Keeps at least 1 Hz between start and end by raising the end. If that passes half the sample
     * rate, the end is set there and the start becomes one below it.
     */
    private void adjustEndFrequency()
    {
        // perform primary check
        startFrequency = ((Integer)startFreqSpinner.getValue()).intValue();
        endFrequency = ((Integer)endFreqSpinner.getValue()).intValue();
        // With whole-number values this tests start ≥ end; for example, start 500 with end 500
        // gives end 501.
        if (startFrequency > endFrequency - 1)
        {
            endFrequency = startFrequency + 1;

            // check for limit
            if (endFrequency > this.wave.getFormat().getSampleRate()*.5f)
            {
                // For example, at 44100 Hz an end of 22051 is cut to 22050 and the start becomes
                // 22049.
                endFrequency = this.wave.getFormat().getSampleRate()*.5f;
                startFrequency = endFrequency - 1;
                startFreqSpinner.setValue(new Integer((int)(startFrequency)));
            }

            // update text field
            endFreqSpinner.setValue(new Integer((int)(endFrequency)));
        }
    }

    /**
     * Lowers the start to one below the end instead of raising the end, with a floor of 0.
     */
    private void adjustStartFrequency()
    {
        // perform primary check
        startFrequency = ((Integer)startFreqSpinner.getValue()).intValue();
        endFrequency = ((Integer)endFreqSpinner.getValue()).intValue();
        if (startFrequency > endFrequency - 1)
        {
            // For example, end 300 with start 400 gives start 299.
            startFrequency = endFrequency - 1;

            // check for limit
            if (startFrequency < 0)
            {
                startFrequency = 0;
                endFrequency = 1;
                endFreqSpinner.setValue(new Integer((int)(endFrequency)));
            }

            // update text field
            startFreqSpinner.setValue(new Integer((int)(startFrequency)));
        }
    }

    //====================================End of class=========================================================
}
