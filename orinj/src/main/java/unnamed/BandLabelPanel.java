package unnamed;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel to contain band labels.
 */
final class BandLabelPanel extends JPanel {

    // Band data
    private float[] gains;
    private float[] frequencies;
    private boolean[] enabled;
    // The EqualizerDialog that owns this panel
    private EqualizerDialog equalizer;
    // Band labels
    private JLabel[] bandLabels;

    // Constructor
    public BandLabelPanel(EqualizerDialog window) {

        super();
        // Remember owning dialog
        equalizer = window;
        // Set tooltip text
        setToolTipText("Show current equalization bands");
        // Set border visuals
        setBorder(BorderFactory.createLoweredBevelBorder());
        
        // Create a label panel layout
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(layout);
        // Create band labels
        bandLabels = new JLabel[5];
        for (int i = 0; i < 5; i++) {
            // Create label with no text
            bandLabels[i] = new JLabel("");
            // Set foreground color
            if (!(DisplayOptions.macOS || ColorTheme.lightLook) ) {
                bandLabels[i].setForeground(Color.white);
            }
            // Set font
            bandLabels[i].setFont(Fonts.getArial10());
            // Set location, spacing, and resizing behavior
            c.gridx = 0;
            c.gridy = i;
            c.weightx = 1.0;
            c.weighty = 0.0;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.BOTH;
            c.insets.left = 5;
            layout.setConstraints(bandLabels[i], c);
            // Add label to panel
            add(bandLabels[i]);
        }
        // Create additional filler panel to use space when not using all band labels
        JPanel fillerPanel = new JPanel();
        c.gridy = 5;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.VERTICAL;
        layout.setConstraints(fillerPanel, c);
        add(fillerPanel);
        // Instantiate band arrays of default length (there are 5 bands)
        gains = new float[5];
        frequencies = new float[5];
        enabled = new boolean[5];
    }

    // Update the labels that show the current band configuration
    public final void updateLabels() {

        // Clear band labels
        for (int i = 0; i < 5; i++) {
            bandLabels[i].setText("");
        }

        // Get up to date band data
        for (int i = 0; i < 5; i++) {

            gains[i] = equalizer.model.getGain(i);
            frequencies[i] = equalizer.model.getFrequency(i);
            enabled[i] = equalizer.model.isEnabled(i);
        }

        // Order according to increasing frequency 
        boolean unordered = true;
        while (unordered) {
            unordered = false;
            for (int i = 0; i < 4; i++) {
                if (frequencies[i] > frequencies[i + 1]) {
                    float temp = frequencies[i];
                    frequencies[i] = frequencies[i + 1];
                    frequencies[i + 1] = temp;
                    temp = gains[i];
                    gains[i] = gains[i + 1];
                    gains[i + 1] = temp;
                    boolean check = enabled[i];
                    enabled[i] = enabled[i + 1];
                    enabled[i + 1] = check;
                    unordered = true;
                }
            }
        }

        // Remove disabled bands, shifting the following ones down
        int j = 0;
        int bandCount = 5;
        while (j < bandCount) {
            if (!enabled[j]) {
                for (int k = j; k < 4; k++) {
                    gains[k] = gains[k + 1];
                    frequencies[k] = frequencies[k + 1];
                    enabled[k] = enabled[k + 1];
                }
                bandCount--;
                continue;
            }
            j++;
        }
        
        // If only one band is enabled
        if( bandCount == 1 ) {
            String gain = Float.toString( gains[ 0 ] ) + "dB";
            String labelText = gain + " at 0Hz to 22000Hz";
            // Put text on label
            bandLabels[ 0 ].setText( labelText );
        // If more than one band is enabled
        } else if( bandCount > 1 ) {
            // For each band that is enabled
            for( int i = 0; i < bandCount; i++ ) {
                // Add label text
                String labelText = Float.toString( gains[ i ] ) + "dB at ";
                // If this is the first enabled band
                if( i == 0 ) {
                    labelText += "0";
                } else {
                    labelText += Integer.toString( ( int )( frequencies[ i - 1 ] + ( frequencies[ i ] - frequencies[ i - 1 ] ) / 2.0f ) );
                }
                // Add range text
                labelText += "Hz to ";
                if( i == bandCount - 1 ) {
                    labelText += "22000";
                } else {
                    labelText += Integer.toString( ( int )( frequencies[ i ] + ( frequencies[ i + 1 ] - frequencies[ i ] ) / 2.0f ) );
                }
                labelText += "Hz";
                // Put text on label
                bandLabels[ i ].setText( labelText );
            }
        }
    }
}
