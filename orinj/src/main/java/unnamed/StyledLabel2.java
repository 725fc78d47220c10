/*
 * Label drawn in Arial 9 whose text turns white unless on macOS or under the light theme.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

public final class StyledLabel2 extends JLabel {

  public StyledLabel2(LimiterEditor limiterEditor, String text) {

    super(text);

    // set font
    setFont(Fonts.getArial9());

    // set foreground color
    if ((DisplayOptions.macOS == false) && (ColorTheme.lightLook == false)) {
      // In the other cases the label keeps its default foreground.
      this.setForeground(Color.white);
    }
  }

}
