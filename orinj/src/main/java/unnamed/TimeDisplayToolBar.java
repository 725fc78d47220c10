/*
 * Shows a time, given in seconds as a double, in a read-only, centered text field as minutes,
 * two-digit seconds and two-digit hundredths, all separated by colons.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public final class TimeDisplayToolBar extends JToolBar
{
  private JTextField timeField;

  public TimeDisplayToolBar()
  {
    super();

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    timeField = new JTextField("0:00:00", 10);
    timeField.setEditable(false);
    timeField.setHorizontalAlignment(SwingConstants.CENTER);
    timeField.setFont(Fonts.getArial30());
    timeField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), BorderFactory.createLoweredBevelBorder()));
    timeField.setToolTipText("Show cursor time (mm.ss.ms)");
    timeField.setPreferredSize(new Dimension(100, 64));

    add(timeField);
  }

  /**
   * Scales to hundredths and truncates toward zero, then splits the result into minutes, seconds
   * and hundredths, padding seconds and hundredths to two digits. Example: 125.5 becomes 12550,
   * giving hundredths 50 and 125 seconds, which is 2 minutes 5 seconds, shown as "2:05:50".
   */
  public final void setTime(double time)
  {
    time *= 100;
    long timeL = (long) time;
    int ms = (int) (timeL % 100);
    // The cast applies to timeL before the division, so the division works on an int.
    int seconds = (int) timeL / 100;
    int minutes = (seconds / 60);
    seconds = seconds % 60;

    String sMinutes = String.valueOf(minutes);
    String sMinutes2 = sMinutes + ":";

    String sSeconds = String.valueOf(seconds);
    // The pad zero goes onto the prefix string, not the digits; sSeconds is lengthened only so the
    // loop stops after one pass. The hundredths loop below works the same way.
    while (sSeconds.length() < 2)
    {
      sMinutes2 = sMinutes2 + "0";
      sSeconds = sSeconds + "0";
    }

    String sSeconds2 = sMinutes2 + String.valueOf(seconds);

    String sMS = sSeconds2 + ":";
    String sMS2 = String.valueOf(ms);

    while (sMS2.length() < 2)
    {
      sMS = sMS + "0";
      sMS2 = sMS2 + "0";
    }

    String sTotal = sMS + String.valueOf(ms);

    timeField.setText(sTotal);
  }
}
