package unnamed;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
  * This class encapsulates three fields for entering minutes, seconds, and
  * milliseconds.
  */

public final class TimeField extends JPanel {

  // Variables declaration
  private JTextField minutesField;
  private JTextField secondsField;
  private JTextField millisField;
  private int errorCode;


  // Methods
  /**
    * Default constructor. The text fields are initialized to 00:00.000.
    */

  public TimeField() {
    // create and lay out the components
    this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    minutesField = new JTextField(2);
    minutesField.setText("00");
    JLabel jLabel1 = new JLabel(":");
    jLabel1.setFont(Fonts.getSansSerif());
    jLabel1.setBackground(Color.white);
    secondsField = new JTextField(2);
    secondsField.setText("00");
    JLabel jLabel2 = new JLabel(".");
    jLabel2.setFont(Fonts.getSansSerif());
    jLabel2.setBackground(Color.white);
    millisField = new JTextField(3);
    millisField.setText("000");
    this.add(minutesField);
    this.add(jLabel1);
    this.add(secondsField);
    this.add(jLabel2);
    this.add(millisField);
    errorCode = 0;
  }


  /**
    * Allows access to the first (minutes) field.
    *
    * @return a reference to the first text field.
    */

  public final JTextField getMinutes() {
    return minutesField;
  }


  /**
    * Allows access to the second (seconds) field.
    *
    * @return a reference to the second text field.
    */

  public final JTextField getSeconds() {
    return secondsField;
  }


  /**
    * Allows access to the milliseconds field.
    *
    * @return a reference to the milliseconds text field.
    */

  public final JTextField getMillis() {
    return millisField;
  }


  /**
    * Determines whether or not the user has entered a valid value.
    *
    * @return 0: value is valid
    *         1: invalid minutes
    *         2: invalid seconds
    *         3: invalid milliseconds
    */

  public final int checkInput() {
    // check first field (minutes)
    String input1 = new String(minutesField.getText());
    if (TempoSettings.isSignedInteger(input1) == false) {
      errorCode = 1;
      return errorCode;
    }
    int minutes = Integer.parseInt(input1);
    if (minutes < 0) {
      errorCode = 1;
      return errorCode;
    }

    // check second field (seconds)
    String input2 = new String(secondsField.getText());
    if (TempoSettings.isUnsignedInteger(input2) == false) {
      errorCode = 2;
      return errorCode;
    }
    int seconds = Integer.parseInt(input2);
    if ((seconds < 0) || (seconds >= 60)) {
      errorCode = 2;
      return errorCode;
    }

    // check milliseconds input
    String input3 = new String(millisField.getText());
    if (TempoSettings.isSignedInteger(input3) == false) {
      errorCode = 3;
      return errorCode;
    }
    int millis = Integer.parseInt(input3);
    if ((millis < 0) || (millis >= 1000)) {
      errorCode = 3;
      return errorCode;
    }

    errorCode = 0;
    return errorCode;
  }


  /**
    * Makes the text field containing the invalid value (as determined by
    * checkInput) gain the focus.
    */

  public final void focusInvalidField() {
    switch (errorCode) {
      // fall-through
      case 0:
      case 1:  minutesField.grabFocus();
               break;
      case 2:  secondsField.grabFocus();
               break;
      case 3:  millisField.grabFocus();
               break;
    }
  }


  /**
    * Converts the text field values to floating-point.
    *
    * @return a double denoting the time in seconds entered by the user
    */

  public final double getValue() {
    String input = new String(minutesField.getText());
    input = input + ":";
    input = input + secondsField.getText();
    input = input + ".";
    input = input + millisField.getText();
    boolean negative = false;
    if (input.startsWith("-") == true) {
      negative = true;
    }
    int minutes = Integer.parseInt(input.substring(0, input.indexOf(":")));
    if (minutes < 0) {
      minutes = - minutes;
    }
    double value = minutes * 60 + Integer.parseInt(secondsField.getText())
                   + Integer.parseInt(millisField.getText()) / 1000.0;
    if (negative == true) {
      value = - value;
    }
    return value;
  }


  /**
    * Determines the contents of the text fields from the parameter value.
    *
    * @param theValue    the value in seconds
    */

  public final void setValue(double theValue) {
    // take absolute value
    boolean negative = false;
    if (theValue < 0) {
      negative = true;
      theValue = - theValue;
    }
    // round the value to milliseconds
    theValue = TempoSettings.roundTo(theValue, 3);
    int wholeSeconds = (int)theValue;
    int millis = (int)(theValue * 1000) - (wholeSeconds * 1000);
    int minutes = wholeSeconds / 60;
    int seconds = wholeSeconds - (minutes * 60);
    // set fields
    String newText = new String();
    if (negative == true) {
      newText = newText + "-";
    }
    if (minutes < 10) newText = newText + "0";
    newText = newText + Integer.toString(minutes);
    minutesField.setText(newText);
    newText = "";
    if (seconds < 10) newText = newText + "0";
    newText = newText + Integer.toString(seconds);
    secondsField.setText(newText);
    newText = "";
    if (millis < 10) {
      newText = newText + "00";
    }
    else if (millis < 100) {
      newText = newText + "0";
    }
    newText = newText + Integer.toString(millis);
    millisField.setText(newText);
  }


  /**
    * Sets the tooltip text for the text fields.
    *
    * @param theTooltipText    the tooltip text
    */

  @Override
  public final void setToolTipText(String theTooltipText) {
    minutesField.setToolTipText(theTooltipText);
    secondsField.setToolTipText(theTooltipText);
    millisField.setToolTipText(theTooltipText);
  }


  /**
    * Adds an ActionListener for the text fields.
    *
    * @param theListener    the ActionListener that is to be notified
    */

  public final void addFieldActionListener(ActionListener theListener) {
    minutesField.addActionListener(theListener);
    secondsField.addActionListener(theListener);
    millisField.addActionListener(theListener);
  }


  /**
    * Adds a FocusListener to the text fields.
    *
    * @param theListener    the FocusListener to be notified
    */

  public final void addFieldFocusListener(FocusListener theListener) {
    minutesField.addFocusListener(theListener);
    secondsField.addFocusListener(theListener);
    millisField.addFocusListener(theListener);
  }


  /**
    * (De)activates the text fields.
    *
    * @param enabled    true to activate the text fields, false to deactivate
    */

  @Override
  public final void setEnabled(boolean enabled) {
    minutesField.setEnabled(enabled);
    secondsField.setEnabled(enabled);
    millisField.setEnabled(enabled);
  }

}
