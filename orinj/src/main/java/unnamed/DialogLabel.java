/*
 * Label in the small Arial 9 font, drawn white except on macOS or under the light colour theme,
 * where the default foreground is kept.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

public final class DialogLabel extends JLabel
   {
   public DialogLabel(final BouncingEchoDialog dialog,
                      final String labelName)
      {
      super(labelName);

      setFont(Fonts.getArial9());
      if (!DisplayOptions.macOS && !ColorTheme.lightLook)
         setForeground(Color.white);
      }
   }
