/*
 * Makes a StretchDialog slider tick label in the Fonts.getArial9 font, drawn white unless on macOS
 * or using the light theme.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

public final class TickLabel3 extends JLabel {
    
    public TickLabel3(StretchDialog dialog, String text) {
        
        super(text);
        
        setFont(Fonts.getArial9());
        
        if (!ColorTheme.lightLook && !DisplayOptions.macOS) {
        
            setForeground(Color.white);
        }
    }
}
