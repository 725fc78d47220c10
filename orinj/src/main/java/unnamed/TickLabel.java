/*
 * Slider tick label in the small Arial font, drawn white under the dark theme except on macOS.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

public final class TickLabel extends JLabel {
   public TickLabel(PitchShiftDialog dialog, String text) {
      super(text);
      setFont(Fonts.getArial9());
      if (!ColorTheme.lightLook) {
         if (!DisplayOptions.macOS) {
            this.setForeground(Color.white);
         }
      }
   }
}
