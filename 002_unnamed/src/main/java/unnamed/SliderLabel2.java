package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

public final class SliderLabel2 extends JLabel {
    
    public SliderLabel2(SimpleCompressorDialog dialog, String text) {
        
        super(text);
        
        setFont(Fonts.getArial9());
        
        if (!Flags.highContrast && !ColorScheme.dark) {
            
            setForeground(Color.white);
        }
    }
}
