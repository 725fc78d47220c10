/*
 * Builds an Arial 9 slider label, drawn white unless on macOS or using the light look.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

public final class VolumeLabel extends JLabel {
  public VolumeLabel(VolumeDialog dialog, String text) {
    super(text);

    setFont(Fonts.getArial9());

    if (!DisplayOptions.macOS && !ColorTheme.lightLook) {
      setForeground(Color.white);
    }
  }
}
