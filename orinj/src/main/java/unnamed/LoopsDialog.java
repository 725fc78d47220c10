package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

public final class LoopsDialog extends JDialog implements ActionListener {

  // Variables declaration
  private JSpinner loopsSpinner;
  boolean confirmed;
  private int loops;
  private JButton okButton;
  private JButton cancelButton;


  // Methods
  /**
   * Constructor.
   *
   * @param frameOwner           the Frame from which the dialog is
   *                             displayed
   * @param title                the dialog's title
   * @param modal                unused; the dialog is always modal
   */

  public LoopsDialog(Frame frameOwner, String title, boolean modal) {

    super(frameOwner, title, true);
    LoopsCancelAction loopsCancelAction = new LoopsCancelAction(this);

    setTitle(title);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    GridBagLayout gridBag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();

    getContentPane().setLayout(gridBag);

    // label
    JLabel loopsLabel = new JLabel("Loops:");
    loopsLabel.setFont(Fonts.getSansSerif());
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets.top = 5;
    c.insets.left = 5;
    gridBag.setConstraints(loopsLabel, c);
    getContentPane().add(loopsLabel);

    // spinner
    SpinnerNumberModel model = new SpinnerNumberModel(10, 1, 50, 1);
    loopsSpinner = new JSpinner(model);
    loopsSpinner.setPreferredSize(new Dimension(60, 20));
    loopsSpinner.setToolTipText("Change number of loops");
    c.gridy = 1;
    c.insets.top = 5;
    c.insets.bottom = 5;
    gridBag.setConstraints(loopsSpinner, c);
    getContentPane().add(loopsSpinner);

    // okButton
    okButton = new JButton("OK");
    okButton.addActionListener(this);
    okButton.setFont(Fonts.getSansSerif());
    okButton.setPreferredSize(new Dimension(80, 25));
    c.gridy = 0;
    c.gridx = 1;
    c.insets.left = 10;
    c.insets.right = 5;
    c.insets.bottom = 0;
    gridBag.setConstraints(okButton, c);
    getContentPane().add(okButton);

    // cancelButton
    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);
    cancelButton.setFont(Fonts.getSansSerif());
    cancelButton.setPreferredSize(new Dimension(80, 25));
    cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
    .put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
    cancelButton.getActionMap().put("pressed ESCAPE", loopsCancelAction);
    c.gridy = 1;
    c.insets.bottom = 5;
    gridBag.setConstraints(cancelButton, c);
    getContentPane().add(cancelButton);

    confirmed = false;
    loops = 10;

    pack();
  }


  /**
   * Returns true if user confirmed his selection, false otherwise.
   *
   * @return true if user confirmed his selection, false otherwise
   */

  public final boolean isConfirmed() {
    return confirmed;
  }


  /**
   * Returns the number of loops set by the user.
   *
   * @return the number of loops set by the user
   */

  public final int getLoops() {
    return loops;
  }


  /**
   * Responds when the buttons are pressed.
   *
   * @param e    the event to be processed
   */

  @Override
  public final void actionPerformed(ActionEvent e) {
    if (e.getSource() == okButton) {
      confirmed = true;
      loops = (Integer)loopsSpinner.getValue();
      dispose();
    }
    else if (e.getSource() == cancelButton) {
      confirmed = false;
      dispose();
    }
  }

}
