/*
 * Makes a label in the Fonts.getArial9 font that is drawn white except on macOS or with the light
 * theme.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

public final class SliderLabel2 extends JLabel {
    
    public SliderLabel2(CompressorWindow2 dialog, String text) {
        
        super(text);
        
        setFont(Fonts.getArial9());
        
        if (!DisplayOptions.macOS && !ColorTheme.lightLook) {
            
            setForeground(Color.white);
        }
    }
}
