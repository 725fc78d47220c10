/*
 * Modal dialog that edits the pitch ratio and FFT block size held by an AudioProcessor, showing
 * the pitch three ways: a semitone combo (index 0 to 24 for -12 to +12 semitones), a percentage
 * text field, and a slider in thousandths of the ratio (500 to 2000, that is 0.5 to 2.0). Each
 * control's handler writes the new pitch into the settings object at once and pushes the value
 * into the other two controls. The ignoreCombo flag keeps combo selections made by the field and
 * slider handlers from reapplying the combo's rounded ratio. OK and Cancel only set the confirmed
 * flag and dispose, and the caller reads isConfirmed once the modal dialog returns.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class PitchShiftDialog extends JDialog implements ActionListener, FocusListener, WindowListener, ChangeListener {
   /**
    * Package-private, like the field, slider, buttons and confirmed flag, because the focus policy
    * and the Escape action read or write them directly.
    */
   JComboBox pitchBox, precisionBox;
   JTextField pitchField;
   JSlider pitchSlider;
   JButton okButton, cancelButton;
   private AudioProcessor settings;
   boolean confirmed;
   /**
    * While false, the next action event from the semitone combo is ignored instead of setting the
    * pitch; the field and slider handlers clear it just before selecting an index, and the combo
    * handler sets it back to true.
    */
   private boolean ignoreCombo;

   /**
    * file is used only for the name shown beside the Wave label; settings is read to preset the
    * controls and is then changed live as the user edits.
    */
   public PitchShiftDialog(AudioProcessor settings, String file)  {
      super(RampFunction.mainFrame);

      CancelAction12 cancel;

      cancel = new CancelAction12(this);

      // title
      setTitle("Pitch Shift");
      // Modal, so showing the dialog blocks the caller until OK, Cancel or Escape disposes it.
      setModal(true);

      // declare variables
      JPanel panel;
      JLabel label;
      String[] items;
      GridBagLayout gridbag;
      GridBagConstraints constraints;
      Hashtable labelTable;

      // panel
      panel = new JPanel();

      // set layout
      gridbag = new GridBagLayout();
      constraints = new GridBagConstraints();
      panel.setLayout(gridbag);

      // label
      label = new JLabel("Wave:");
      label.setFont(Fonts.getSansSerif());

      // add to panel
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      // The one constraints object is reused for every component, so each inset, weight and fill
      // set here stays in force until a later component changes it; the buttons in column 2 set a
      // right inset of 5 that the next label resets to 0.
      constraints.insets.left = 5;
      constraints.insets.top = 5;
      gridbag.setConstraints(label, constraints);
      panel.add(label);

      // file name label
      label = new JLabel((new File(file)).getName());
      label.setFont(Fonts.getSansSerif());

      // add to panel
      constraints.gridx = 1;
      constraints.weightx = 1;
      gridbag.setConstraints(label, constraints);
      panel.add(label);

      // ok button
      okButton = new JButton("OK");

      // font
      okButton.setFont(Fonts.getSansSerif());

      // add listener
      okButton.addActionListener(this);

      // add component to panel
      constraints.gridx = 2;
      constraints.weightx = 0;
      constraints.insets.right = 5;
      gridbag.setConstraints(okButton, constraints);
      panel.add(okButton);

      // label
      label = new JLabel("Pitch:");
      label.setFont(Fonts.getSansSerif());

      // add to panel
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.weightx = 0;
      constraints.insets.right = 0;
      gridbag.setConstraints(label, constraints);
      panel.add(label);

      // combo box
      items = new String[] {"12b", "11b", "10b", "9b", "8b", "7b", "6b", "5b",
                            "4b", "3b", "2b", "1b", "0", "1#", "2#", "3#",
                            "4#", "5#", "6#", "7#", "8#", "9#", "10#", "11#",
                            "12#"};
      // Index i stands for i - 12 semitones, so index 12 ("0") is no shift, "7#" at index 19 is
      // seven semitones up and "12b" at index 0 an octave down.
      pitchBox = new JComboBox(items);
      // Selected before the listener is attached, so this default does not reach actionPerformed.
      pitchBox.setSelectedIndex(12);
      pitchBox.addActionListener(this);
      pitchBox.setToolTipText("Select pitch shift");

      // add component to panel
      constraints.gridx = 1;
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.NONE;
      gridbag.setConstraints(pitchBox, constraints);
      panel.add(pitchBox);

      // cancel button
      cancelButton = new JButton("Cancel");

      // font
      cancelButton.setFont(Fonts.getSansSerif());

      // add listeners
      cancelButton.addActionListener(this);
      // Bound for the whole focused window, so Escape cancels whichever control has focus.
      cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"),
                                                                      "pressed ESCAPE");
      cancelButton.getActionMap().put("pressed ESCAPE", cancel);

      // add component to panel
      constraints.gridx = 2;
      constraints.weightx = 0;
      constraints.insets.right = 5;
      gridbag.setConstraints(cancelButton, constraints);
      panel.add(cancelButton);

      // label
      label = new JLabel("FFT precision:");
      label.setFont(Fonts.getSansSerif());

      // add to panel
      constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.weightx = 0;
      constraints.insets.right = 0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      gridbag.setConstraints(label, constraints);
      panel.add(label);

      // combo box
      items = new String[] {"1024", "2048", "4096"};
      precisionBox = new JComboBox(items);
      precisionBox.addActionListener(this);
      precisionBox.setToolTipText("Select precision");

      // add component to panel
      constraints.gridx = 1;
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.NONE;
      gridbag.setConstraints(precisionBox, constraints);
      panel.add(precisionBox);

      // label
      label = new JLabel("Pitch (%): ");
      label.setFont(Fonts.getSansSerif());

      // add to panel
      constraints.gridx = 0;
      constraints.gridy = 3;
      constraints.weightx = 0;
      constraints.fill = GridBagConstraints.NONE;
      gridbag.setConstraints(label, constraints);
      panel.add(label);

      // text field
      pitchField = new JTextField(5);
      pitchField.setText("0");

      // add listeners
      pitchField.addActionListener(this);
      pitchField.addFocusListener(this);
      pitchField.setToolTipText("Enter pitch shift");

      // add component to panel
      constraints.gridx = 1;
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.NONE;
      gridbag.setConstraints(pitchField, constraints);
      panel.add(pitchField);

      // slider labels
      labelTable = new Hashtable();
      // Slider values are thousandths of the ratio while the labels show percent, so the value
      // 1500 is labelled 150.
      labelTable.put(new Integer(500), new TickLabel(this, "50"));
      labelTable.put(new Integer(1000), new TickLabel(this, "100"));
      labelTable.put(new Integer(1500), new TickLabel(this, "150"));
      labelTable.put(new Integer(2000),  new TickLabel(this, "200"));

      // slider
      pitchSlider = new JSlider(JSlider.HORIZONTAL, 500, 2000, 1000);

      // ticks
      pitchSlider.setMajorTickSpacing(500);
      pitchSlider.setMinorTickSpacing(100);
      pitchSlider.setPaintTicks(true);
      pitchSlider.setPaintLabels(true);

      // font
      pitchSlider.setFont(Fonts.getArial9());

      // labels
      pitchSlider.setLabelTable(labelTable);

      // add listener
      pitchSlider.addChangeListener(this);
      pitchSlider.setToolTipText("Change pitch shift");

      // add component to panel
      constraints.gridy = 4;
      constraints.weighty = 1;
      constraints.insets.top = 15;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      gridbag.setConstraints(pitchSlider, constraints);
      panel.add(pitchSlider);

      // set focus policy
      getContentPane().add(panel);
      // Installed only after every component it refers to exists, since the policy reads those
      // fields directly.
      setFocusTraversalPolicy(new PitchDialogFocusPolicy(this));

      // listener
      addWindowListener(this);

      // initialize global variables
      confirmed = false;
      // Must be assigned before the values below are set, because the slider and precision
      // listeners are already attached and write straight into settings.
      this.settings = settings;

      // setting values
      int prec = this.settings.getPrecision();
      // Any precision other than 1024 or 2048 selects the 4096 entry.
      if (prec == 1024) {
         precisionBox.setSelectedIndex(0);
      }
      else if (prec == 2048) {
         precisionBox.setSelectedIndex(1);
      }
      else {
         precisionBox.setSelectedIndex(2);
      }
      float pitch = this.settings.getPitch();
      // When the value changes, stateChanged runs and rewrites the field from the slider's
      // thousandths; the next line then puts the full stored value back into the field.
      pitchSlider.setValue((int)(pitch*1000.0f));
      pitchField.setText(Float.toString(pitch*100.0f));
      // Semitones from the ratio as a logarithm to base 2^(1/12), truncated toward zero rather
      // than rounded: a ratio of 1.5 gives 7.02, so 7 and index 19, while 0.9 gives -1.82, so -1
      // and index 11. The clamp keeps the index in 0..24 for ratios beyond an octave, and for a
      // ratio of zero, whose logarithm is negative infinity.
      int combo = (int)(Math.log(pitch)/Math.log(Math.pow(2.0, 1.0/12.0)));
      combo = 12 + combo;
      combo = Math.max(combo, 0);
      combo = Math.min(combo, 24);
      pitchBox.setSelectedIndex(combo);

      // set flag
      ignoreCombo = true;

      // pack
      pack();
   }

   /**
    * Read by the caller after the modal dialog closes; only the OK handler sets it to true.
    */
   public final boolean isConfirmed() {
      return confirmed;
   }

   public final void actionPerformed(ActionEvent event) {

      int oct, ndx;
      double trans, frac;
      float p;

      // OK and Cancel differ only in the flag, because the pitch and precision were already
      // written into settings as the controls changed.
      if (event.getSource() == okButton) {
         confirmed = true;
         dispose();
      }
      else if (event.getSource() == cancelButton) {
         confirmed = false;
         dispose();
      }
      else if (event.getSource() == pitchBox) {
         // Index to ratio is 2^((index - 12)/12); index 19, for example, gives 2^(7/12) ≈ 1.498
         // and a slider value of 1498.
         oct = pitchBox.getSelectedIndex() - 12;
         frac = 1.0/12.0;
         trans = Math.pow(Math.pow(2.0, frac), oct);
         // Skipped when the selection came from the field or slider handlers, which have already
         // stored their own pitch; moving the slider here runs stateChanged, which refreshes the
         // field.
         if (ignoreCombo) {
            settings.setPitch((float)trans);
            pitchSlider.setValue((int)(1000.0*trans));
         }
         // Sets the flag again so that the next user selection takes effect.
         ignoreCombo = true;
      }
      else if (event.getSource() == pitchField) {
         // Text that is not a decimal number is ignored on Enter; focusLost reports it instead.
         if (!TempoSettings.isDecimalText(pitchField.getText())) {
            return;
         }
         // Percent maps to slider thousandths and to the ratio: 150 gives a slider value of 1500
         // and a pitch of 1.5.
         p = Float.parseFloat(pitchField.getText());
         pitchSlider.setValue((int)(p*10.0f));
         // Stored after the slider update, whose handler has stored the slider's truncated value,
         // so the typed percentage is what remains: 123.45 leaves the slider at 1234 but the pitch
         // at 1.2345.
         settings.setPitch(p/100.0f);
         // Semitones are rounded to the nearest whole number here, unlike the constructor's
         // truncation: 150 percent gives 7.02, so index 19.
         trans = Math.log(p/100.0f)/Math.log(Math.pow(2.0, 1.0/12.0));
         ndx = 12 + (int)TempoSettings.roundTo(trans, 0);
         ndx = Math.max(ndx, 0);
         ndx = Math.min(ndx, 24);
         // Cleared so that the combo's handler does not overwrite the typed pitch with its rounded
         // semitone ratio.
         ignoreCombo = false;
         pitchBox.setSelectedIndex(ndx);
      }
      else if (event.getSource() == precisionBox) {
         // Maps the index to a block size; any other index falls back to 1024.
         ndx = precisionBox.getSelectedIndex();
         switch (ndx) {
            case 0:
               settings.setPrecision(1024);
               break;
            case 1:
               settings.setPrecision(2048);
               break;
            case 2:
               settings.setPrecision(4096);
               break;
            default:
               settings.setPrecision(1024);
               break;
         }
      }
   }

   // focus methods
   public final void focusGained(FocusEvent event) {}

   /**
    * Performs the same update as pressing Enter in the field, but invalid text brings up an error
    * and returns focus to the field so that the user must correct it.
    */
   public final void focusLost(FocusEvent event) {

      if (event.getSource() == pitchField) {
         if (!TempoSettings.isDecimalText(pitchField.getText())) {

            // alert user
            javax.swing.JOptionPane.showMessageDialog(this,
                                                      "Please enter a valid number",
                                                      "Error",
                                                      javax.swing.JOptionPane.ERROR_MESSAGE);

            // set focus
            pitchField.grabFocus();

            // finished
            return;
         }
         float p = Float.parseFloat(pitchField.getText());
         pitchSlider.setValue((int)(p*10.0f));
         settings.setPitch(p/100.0f);
         double trans = Math.log(p/100.0f)/Math.log(Math.pow(2.0, 1.0/12.0));
         int ndx = 12 + (int)TempoSettings.roundTo(trans, 0);
         ndx = Math.max(ndx, 0);
         ndx = Math.min(ndx, 24);
         ignoreCombo = false;
         pitchBox.setSelectedIndex(ndx);
      }
   }

   // state change method
   public final void stateChanged(ChangeEvent event) {

      // The slider value f is in thousandths of the ratio: 1250 shows 125.0 percent, is 3.86
      // semitones rounded to 4 (index 16), and stores a pitch of 1.25.
      if (event.getSource() == pitchSlider) {
         float f = (float)pitchSlider.getValue();
         pitchField.setText(Float.toString(f/10.0f));
         double octave = Math.log(f/1000.0f)/Math.log(Math.pow(2.0, 1.0/12.0));
         int ndx = 12 + (int)TempoSettings.roundTo(octave, 0);
         ndx = Math.max(ndx, 0);
         ndx = Math.min(ndx, 24);
         // Cleared so that selecting the matching index does not push the rounded semitone ratio
         // back into the slider and settings.
         ignoreCombo = false;
         pitchBox.setSelectedIndex(ndx);
         settings.setPitch(f/1000.0f);
      }
   }

   // window methods
   public final void windowDeactivated(WindowEvent event) {}

   /**
    * Runs on each activation and widens both combos and the field to the largest of their
    * preferred widths so that the controls column lines up; once set, the sizes are equal, so
    * later activations keep the same width.
    */
   public final void windowActivated(WindowEvent event) {

      Dimension d1, d2, d3;
      int width, numWidth, fieldWidth;

      // widths
      width = pitchBox.getPreferredSize().width;
      numWidth = precisionBox.getPreferredSize().width;
      width = Math.max(numWidth, width);
      fieldWidth = pitchField.getPreferredSize().width;
      width = Math.max(fieldWidth, width);

      // dimensions
      d1 = pitchBox.getPreferredSize();
      d2  = precisionBox.getPreferredSize();
      d3 = pitchField.getPreferredSize();

      // set sizes
      pitchBox.setPreferredSize(new Dimension(width, d1.height));
      precisionBox.setPreferredSize(new Dimension(width, d2.height));
      pitchField.setPreferredSize(new Dimension(width, d3.height));

      // update combo
      pitchBox.revalidate();
      pitchBox.repaint();
   }

   /**
    * The remaining window callbacks exist only to satisfy WindowListener and do nothing.
    */
   public final void windowDeiconified(WindowEvent event) {}

   public final void windowIconified(WindowEvent event) {}

   public final void windowClosed(WindowEvent event) {}

   public final void windowClosing(WindowEvent event) {}

   public final void windowOpened(WindowEvent event) {}
}
