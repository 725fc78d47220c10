package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class BeatPositionDialog extends JDialog implements ActionListener
{
  // TimeField for entering time in seconds, miliseconds
  TimeField timeField;

  // OK, Cancel button
  private JButton okButton;
  private JButton cancelButton;

  // True if OK button pressed, false if cancel button pressed
  boolean confirmed;

  // Total loop length; the entered time may not exceed it
  double totalLength;

  public BeatPositionDialog()
  {
    super(RampFunction.mainFrame);

    EscapeAction2 escapeAction = new EscapeAction2(this);
    setTitle("Beat Position");
    JPanel dialogPanel = new JPanel();
    GridBagLayout gridBag = new GridBagLayout();
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    dialogPanel.setLayout(gridBag);

    // Create TimeField, tooltips
    timeField = new TimeField();
    timeField.setToolTipText("Enter time");
    timeField.getMinutes().setToolTipText("Enter minutes");
    timeField.getSeconds().setToolTipText("Enter seconds");
    timeField.getMillis().setToolTipText("Enter miliseconds");
    
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;

    // Set padding
    gridBagConstraints.insets.left = 5;
    gridBagConstraints.insets.top = 5;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBag.setConstraints(timeField,gridBagConstraints);
    dialogPanel.add(timeField);
    
    // Set up OK button
    okButton = new JButton("OK");
    okButton.addActionListener(this);
    okButton.setFont(Fonts.getSansSerif());
    gridBagConstraints.gridx = 1;
    gridBagConstraints.weightx = 0;

    // Set padding
    gridBagConstraints.insets.right = 5;
    gridBag.setConstraints(okButton,gridBagConstraints);
    dialogPanel.add(okButton);

    // Set up cancel button
    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);
    cancelButton.setFont(Fonts.getSansSerif());

    cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
      KeyStroke.getKeyStroke("ESCAPE"),new String("pressed ESCAPE"));
    cancelButton.getActionMap().put(new String("pressed ESCAPE"),escapeAction);

    gridBagConstraints.gridy = 1;

    // Set padding
    gridBagConstraints.insets.bottom = 5;
    gridBag.setConstraints(cancelButton,gridBagConstraints);
    dialogPanel.add(cancelButton);
    getContentPane().add(dialogPanel);
    confirmed = false;
    totalLength = 0.0;
    pack();
  }

  // This function is called when the OK button or the cancel button is pressed.  If the cancel
  // button is pressed the dialog is simply closed.  If the OK button is pressed, the input
  // contained in the time fields is verified and if it is valid the dialog is closed as confirmed
  public final void actionPerformed(ActionEvent actionEvent)
  {
    // Process cancel button
    if(actionEvent.getSource() == cancelButton)
    {
      confirmed = false;
      dispose();
    }
    // Process okButton button
    else if(actionEvent.getSource() == okButton)
    {
      // If the input cannot be verified
      if(timeField.checkInput() != 0)
      {
        JOptionPane.showMessageDialog(this,"Please enter a valid time","Error",
          JOptionPane.ERROR_MESSAGE);
        timeField.focusInvalidField();
        return;
      }

      // If the time lies beyond the total loop length
      if(timeField.getValue() > totalLength)
      {
        JOptionPane.showMessageDialog(this,
          "Please enter a time within the total loop length","Error",JOptionPane.ERROR_MESSAGE);
        timeField.getMinutes().grabFocus();
        return;
      }

      confirmed = true;
      dispose();
    }
  }
}
