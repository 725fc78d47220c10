/*
 * Lets the user set a volume with a text field and a vertical slider that are kept in step, where
 * each slider position is a tenth of the volume. Moving the slider writes the value into the
 * field. Pressing Enter in the field, or leaving it, parses the text and moves the slider. Both
 * paths send the new value to every listener passed to the constructor. Text that fails the
 * decimal check shows an error box and puts focus back in the field without notifying anyone.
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
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class VolumeDialog
extends JDialog
implements ActionListener, FocusListener, WindowListener, ChangeListener {
  private JTextField volumeField;
  private JSlider volumeSlider;

  /**
   * Each listener gets the volume on every slider change and every accepted text entry.
   */
  private ValueListener[] listeners;

  /**
   * True only while the error box opened from Enter is showing, so that the focus loss caused by
   * that box does not trigger a second check in focusLost.
   */
  private boolean showingError;

  public VolumeDialog(ValueListener[] listeners) {
    super(RampFunction.mainFrame);

    AbstractAction escapeAction = new EscapeAction7(this);

    setTitle("Volume");
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    JPanel panel = new JPanel();
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    panel.setLayout(layout);

    volumeField = new JTextField(5);
    volumeField.setPreferredSize(new Dimension(50, 20));
    volumeField.setText("0.0");
    volumeField.addActionListener(this);
    volumeField.addFocusListener(this);
    volumeField.setToolTipText("Enter volume");

    // Escape pressed anywhere in the focused window runs the dispose action through this key.
    volumeField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
      KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
    volumeField.getActionMap().put("pressed ESCAPE", escapeAction);

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.insets.top = 5;
    constraints.insets.left = 5;
    constraints.insets.right = 5;
    layout.setConstraints(volumeField, constraints);
    panel.add(volumeField);

    // Slider positions are tenths of the volume value
    Hashtable labelTable = new Hashtable();
    labelTable.put(new Integer(-200), new VolumeLabel(this, "-20"));
    labelTable.put(new Integer(-100), new VolumeLabel(this, "-10"));
    labelTable.put(new Integer(0), new VolumeLabel(this, "0"));
    labelTable.put(new Integer(100), new VolumeLabel(this, "10"));
    labelTable.put(new Integer(200), new VolumeLabel(this, "20"));

    // The range -200..200 covers volumes from -20.0 to 20.0, with major ticks every 10.0 and minor
    // ticks every 1.0.
    volumeSlider = new JSlider(JSlider.VERTICAL, -200, 200, 0);
    volumeSlider.setMajorTickSpacing(100);
    volumeSlider.setMinorTickSpacing(10);
    volumeSlider.setPaintTicks(true);
    volumeSlider.setPaintLabels(true);
    volumeSlider.setFont(Fonts.getArial9());
    volumeSlider.setLabelTable(labelTable);
    volumeSlider.addChangeListener(this);
    volumeSlider.setToolTipText("Move to change volume");

    constraints.gridy = 1;
    constraints.weighty = 1.0;
    constraints.insets.bottom = 5;
    constraints.fill = GridBagConstraints.VERTICAL;
    layout.setConstraints(volumeSlider, constraints);
    panel.add(volumeSlider);

    getContentPane().add(panel);

    this.listeners = listeners;

    showingError = false;

    pack();
  }

  /**
   * Setting the slider fires stateChanged if the position moves, which rewrites the field and
   * notifies listeners; the field is then overwritten with the exact value, so 1.25 shows as 1.25
   * while the slider sits at 12.
   */
  public final void setVolume(float volume) {
    volumeSlider.setValue((int)(volume * 10f));

    volumeField.setText(String.valueOf(volume));
  }

  /**
   * Reads the field rather than the slider, so precision finer than tenths is kept; text that
   * fails the decimal check gives 0.0.
   */
  public final float getVolume() {
    String volumeString = volumeField.getText();

    if (!TempoSettings.isDecimalText(volumeString)) {
      volumeString = "0.0";
    }

    return Float.parseFloat(volumeString);
  }

  public final void stateChanged(ChangeEvent event) {
    if (event.getSource() == volumeSlider) {
      // For example, position 15 becomes 1.5.
      float volume = volumeSlider.getValue() / 10f;

      volumeField.setText(String.valueOf(volume));

      for (int i = 0; i < listeners.length; i++) {
        listeners[i].valueChanged(volume);
      }
    }
  }

  public final void actionPerformed(ActionEvent event) {
    if (event.getSource() == volumeField) {
      String volumeString = volumeField.getText();

      if (!TempoSettings.isDecimalText(volumeString)) {
        // Set before the modal box opens, because the box takes focus away from the field.
        showingError = true;

        JOptionPane.showMessageDialog(this, "Please enter a number.", "Error",
          JOptionPane.ERROR_MESSAGE);
        volumeField.grabFocus();

        showingError = false;

        return;
      }
    
      float volume = Float.parseFloat(volumeString);

      // The cast truncates toward zero, so 2.37 becomes position 23; the slider clamps anything
      // past ±20.0, and its change event then rewrites the field with the clamped value.
      volumeSlider.setValue((int)(volume * 10f));

      for (int i = 0; i < listeners.length; i++) {
        listeners[i].valueChanged(volume);
      }
    }
  }

  public final void focusGained(FocusEvent event) { }

  public final void focusLost(FocusEvent event) {
    if (event.getSource() == volumeField) {
      // The focus was taken by the error box from actionPerformed, which has already reported the
      // problem.
      if (showingError) {
        return;
      }

      String volumeString = volumeField.getText();

      if (!TempoSettings.isDecimalText(volumeString)) {
        JOptionPane.showMessageDialog(this, "Please enter a number.", "Error",
          JOptionPane.ERROR_MESSAGE);
        volumeField.grabFocus();

        return;
      }
    
      float volume = Float.parseFloat(volumeString);

      volumeSlider.setValue((int)(volume * 10f));

      for (int i = 0; i < listeners.length; i++) {
        listeners[i].valueChanged(volume);
      }
    }
  }

  /**
   * Empty window handlers; closing relies on DISPOSE_ON_CLOSE.
   */
  public final void windowDeactivated(WindowEvent event) { }
  public final void windowActivated(WindowEvent event) { }

  public final void windowDeiconified(WindowEvent event) { }
  public final void windowIconified(WindowEvent event) { }

  public final void windowClosed(WindowEvent event) { }
  public final void windowClosing(WindowEvent event) { }

  public final void windowOpened(WindowEvent event) { }
}
