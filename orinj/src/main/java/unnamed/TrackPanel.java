/*
 * Builds the Swing controls for one mixer track and mirrors the track's name, volume, pan, dry and
 * wet mix, mute, solo and effect flags in private fields. Values arrive through the four float
 * callbacks, each of which stores the number and rewrites the matching text field; loadFrom and
 * restore read the fields from a stream and then replay those same callbacks so controls and
 * fields agree. saveTo and save write the fields in one fixed order that the readers depend on.
 * Other code attaches its listeners through the add...Listener methods and drives mute, solo and
 * the effect list through toggleMute, toggleSolo and setEffects.
 */
package unnamed;

import com.incors.plaf.alloy.AlloyCommonBorderFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

// Panel holding a track's title, volume, pan and effect wet/dry controls,
// its mute and solo buttons, the effect selector and the VU meter.
public final class TrackPanel extends BasePanel implements FloatReceiver, FloatApplier, ValueListener, LevelListener, UndoStep {
    // Controls that we want to change state in the panel
    private JTextField titleField;
    private JTextField volumeField;
    private JLabel volumeLabel;
    private JLabel dbLabel;
    private JTextField panField;
    private JLabel panLabel;
    private JLabel panSideLabel;
    /**
     * The wet and dry panels are kept as fields, unlike the volume and pan panels, because
     * setEffects changes their backgrounds when the effect controls are enabled or disabled.
     */
    private JPanel wetPanel;

    private JTextField wetField;
    private JLabel wetLabel;
    private JLabel wetUnitLabel;
    private JPanel dryPanel;
    private JTextField dryField;
    private JLabel dryLabel;
    private JLabel dryUnitLabel;
    private JButton muteButton;
    private JButton soloButton;
    private JButton fxButton;
    private JComboBox effectCombo;
    private JButton modButton;
    private JButton addButton;
    private JButton removeButton;
    /**
     * Frozen whenever the track is muted, so its levels stay at zero.
     */
    private VuMeterPanel vuMeter;

    private String trackName;
    
    /**
     * Volume as passed to valueChanged and shown unconverted in volumeField.
     */
    private float volume;
    /**
     * Pan is stored as a fraction; apply shows it multiplied by 100 and truncated, with an L or R
     * side marker.
     */
    private float pan;
    /**
     * Dry and wet mixes are fractions, 1.0 by default, shown as whole percentages.
     */
    private float dryMix;
    private float wetMix;
    
    private boolean muted;
    private boolean soloed;
    /**
     * Only saved and restored in this class; no control here reads or shows it.
     */
    private boolean fxActive;
   
    public TrackPanel() {
        // Replaced a few lines later by TrackLayout, which then positions every child.
        setLayout(new FlowLayout());

        setMinimumSize(new Dimension(50, 50));
        setPreferredSize(new Dimension(50, LayoutMetrics.trackHeight));
        setOpaque(true);
        setBorder(BorderFactory.createRaisedBevelBorder());
            
        // TrackLayout places children by their index, so the add order at the end of this
        // constructor must match its index table.
        setLayout(new TrackLayout(this));

        titleField = new JTextField(10);
        titleField.setFont(Fonts.getArial10());
        titleField.setText("Track");
        // TrackLayout overwrites these bounds when it lays out the panel, giving the title 135 by
        // 16 at the same origin.
        titleField.setBounds(5, 5, 60, 16);
        titleField.setToolTipText("Enter track title");
        titleField.setBorder(BorderFactory.createLoweredBevelBorder());
        
        volumeField = new JTextField(5);
        volumeField.setText("0.0");
        volumeField.setFont(Fonts.getArial9());
        volumeField.setToolTipText("Enter track volume");
        // The field has no border of its own; the enclosing lowered-bevel panel draws one frame
        // around label, field and unit.
        volumeField.setBorder(null);
        volumeField.setHorizontalAlignment(SwingConstants.CENTER);

        JPanel volumePanel = new JPanel();
        volumePanel.setLayout(new BoxLayout(volumePanel, BoxLayout.X_AXIS));
        volumePanel.setBorder(BorderFactory.createLoweredBevelBorder());
        volumePanel.setToolTipText("Enter track volume");
        
        volumeLabel = new JLabel("Vol ");
        volumeLabel.setFont(Fonts.getArial9());
        volumeLabel.setToolTipText("Enter track volume");
        volumePanel.add(volumeLabel);
        volumePanel.add(volumeField);
        
        dbLabel = new JLabel("dB");
        dbLabel.setFont(Fonts.getArial9());
        dbLabel.setToolTipText("Enter track volume");
        volumePanel.add(dbLabel);

        panField = new JTextField(5);
        panField.setText("0");
        panField.setFont(Fonts.getArial9());
        panField.setBorder(null);
        panField.setToolTipText("Enter track pan");
        panField.setHorizontalAlignment(SwingConstants.CENTER);

        JPanel panPanel = new JPanel();
        panPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        panPanel.setToolTipText("Enter track pan");
        panPanel.setLayout(new BoxLayout(panPanel, BoxLayout.X_AXIS));
        
        panLabel = new JLabel("Pan ");
        panLabel.setToolTipText("Enter track pan");
        panLabel.setFont(Fonts.getArial9());
        panPanel.add(panLabel);
        panPanel.add(panField);
        
        panSideLabel = new JLabel(" ");
        panSideLabel.setToolTipText("Enter track pan");
        panSideLabel.setFont(Fonts.getArial9());
        panPanel.add(panSideLabel);
        
        wetField = new JTextField(5);
        wetField.setText("100");
        wetField.setFont(Fonts.getArial9());
        wetField.setBorder(null);
        wetField.setToolTipText("Enter effect wet mix");
        wetField.setHorizontalAlignment(SwingConstants.CENTER);
        // Wet and dry controls start disabled and are enabled by setEffects only when the selected
        // effect's kind is flagged in BaseEffect.FLAGS.
        wetField.setEnabled(false);
    
        wetPanel = new JPanel();
        wetPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        wetPanel.setLayout(new BoxLayout(wetPanel, BoxLayout.X_AXIS));
        wetPanel.setToolTipText("Enter effect wet mix");
        
        wetLabel = new JLabel("Wet ");
        wetLabel.setFont(Fonts.getArial9());
        wetLabel.setToolTipText("Enter effect wet mix");
        wetLabel.setEnabled(false);
        wetPanel.add(wetLabel);
        wetPanel.add(wetField);
        
        wetUnitLabel = new JLabel("%");
        wetUnitLabel.setToolTipText("Enter effect wet mix");
        wetUnitLabel.setFont(Fonts.getArial9());
        wetUnitLabel.setEnabled(false);
        wetPanel.add(wetUnitLabel);

        dryField = new JTextField(5);
        dryField.setText("100");
        dryField.setFont(Fonts.getArial9());
        dryField.setBorder(null);
        dryField.setToolTipText("Enter effect dry mix");
        dryField.setHorizontalAlignment(SwingConstants.CENTER);
        dryField.setEnabled(false);
        
        dryPanel = new JPanel();
        dryPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        dryPanel.setLayout(new BoxLayout(dryPanel, BoxLayout.X_AXIS));
        dryPanel.setToolTipText("Enter effect dry mix");
        
        dryLabel = new JLabel("Dry ");
        dryLabel.setFont(Fonts.getArial9());
        dryLabel.setToolTipText("Enter effect dry mix");
        dryLabel.setEnabled(false);
        dryPanel.add(dryLabel);
        dryPanel.add(dryField);
        
        dryUnitLabel = new JLabel("%");
        dryUnitLabel.setToolTipText("Enter effect dry mix");
        dryUnitLabel.setFont(Fonts.getArial9());
        dryUnitLabel.setEnabled(false);
        dryPanel.add(dryUnitLabel);

        muteButton = new JButton("m");
        // TrackLayout sizes and places the mute, solo, FX, Mod and combo from this preferred size,
        // so changing 18 by 15 moves the whole third row.
        muteButton.setMinimumSize(new Dimension(18, 15));
        muteButton.setPreferredSize(new Dimension(18, 15));
        muteButton.setToolTipText("Mute track");
        muteButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
        muteButton.setForeground(Color.white);
        muteButton.setFont(Fonts.getArial9());   
        muteButton.setBackground(ColorTheme.getMintGreen());
        
        soloButton = new JButton("s");
        soloButton.setMinimumSize(new Dimension(18, 15));
        soloButton.setPreferredSize(new Dimension(18, 15));
        soloButton.setToolTipText("Solo track");
        soloButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
        soloButton.setBackground(ColorTheme.getOliveYellow());
        soloButton.setForeground(Color.white);
        soloButton.setFont(Fonts.getArial9());
        soloButton.setBackground(ColorTheme.getOliveYellow());

        fxButton = new JButton("FX");
        fxButton.setFont(Fonts.getArial9());
        fxButton.setForeground(Color.white);
        fxButton.setToolTipText("Show track effects");
        // Hidden at start; TrackLayout sets no bounds for it and computeSizes ignores it while it
        // stays invisible.
        fxButton.setVisible(false);

        // The single None entry stands for an empty effect list; reset and setEffects restore it
        // when there are no effects.
        effectCombo = new JComboBox(new String[] { "None" });
        effectCombo.setFont(Fonts.getArial9());
        effectCombo.setEnabled(false);
        effectCombo.setToolTipText("Select current effect");

        modButton = new JButton("Mod");
        modButton.setFont(Fonts.getArial9());
        modButton.setEnabled(false);
        modButton.setToolTipText("Modify selected effect");
        modButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
 
        vuMeter = new VuMeterPanel();        

        addButton = new JButton("Add");
        addButton.setFont(Fonts.getArial9());
        addButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
        addButton.setToolTipText("Drag to add a beat");

        removeButton = new JButton("Rem");
        removeButton.setFont(Fonts.getArial9());
        removeButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
        removeButton.setToolTipText("Remove selected beat");
        
        // On macOS or a light theme the input panels get white backgrounds, the wet and dry panels
        // only on macOS; otherwise text turns white over gray-blue fields.
        if(DisplayOptions.macOS || ColorTheme.lightLook)
        {
            volumePanel.setBackground(Color.white);
            panPanel.setBackground(Color.white);
            if(DisplayOptions.macOS)
            {
                wetPanel.setBackground(Color.white);
                dryPanel.setBackground(Color.white);
            }
        }
        else
        {
            titleField.setForeground(Color.white);
            titleField.setBackground(ColorTheme.getGrayBlue());
            volumeField.setForeground(Color.white);
            volumeField.setBackground(ColorTheme.getGrayBlue());
            volumeLabel.setForeground(Color.white);
            dbLabel.setForeground(Color.white);
            panField.setForeground(Color.white);
            panField.setBackground(ColorTheme.getGrayBlue());
            panLabel.setForeground(Color.white);
            panSideLabel.setForeground(Color.white);
            wetField.setForeground(Color.white);
            wetField.setBackground(ColorTheme.getGrayBlue());
            dryField.setForeground(Color.white);
            dryField.setBackground(ColorTheme.getGrayBlue());
            dryLabel.setForeground(Color.white);
            dryUnitLabel.setForeground(Color.white);
            wetLabel.setForeground(Color.white);
            wetUnitLabel.setForeground(Color.white);
            modButton.setForeground(Color.white);
            addButton.setForeground(Color.white);
            removeButton.setForeground(Color.white);
            effectCombo.setForeground(Color.white);
        }
        
        // The order of these adds is the index TrackLayout uses: 0 title, 1 dry, 2 wet, 3 volume,
        // 4 pan, 5 mute, 6 solo, 7 FX, 8 combo, 9 Mod, 10 VU meter, 11 Add, 12 Rem. Inserting or
        // moving a control shifts every later index.
        add(titleField);
        add(dryPanel);
        add(wetPanel);
        add(volumePanel);
        add(panPanel);
        add(muteButton);
        add(soloButton);
        add(fxButton);
        add(effectCombo);
        add(modButton);
        add(vuMeter);
        add(addButton);
        add(removeButton);
        
        // Field defaults match the initial text: 0 volume, 0 pan, 100 percent dry and wet, not
        // muted or soloed.
        trackName = new String("Track");
        volume = 0.0f;
        pan = 0.0f;
        dryMix = 1.0f;
        wetMix = 1.0f;
        
        muted = false;
        soloed = false;  
        fxActive = false;
    }

    /**
     * Returns text, colours, flags and the effect selector to their empty-track state and
     * unfreezes the VU meter.
     */
    public final void reset() {
        titleField.setText("Track");
        volumeField.setText("0");
        panField.setText("0");
        wetField.setText("1");
        dryField.setText("1");

        muteButton.setBackground(ColorTheme.getMintGreen());
        
        trackName = new String("Track");
        volume = 0.0f;
        pan = 0.0f;
        dryMix = 1.0f;
        wetMix = 1.0f;
        
        muted = false;
        vuMeter.setFrozen(false);
        soloButton.setBackground(ColorTheme.getOliveYellow());
        soloed = false;        
        fxActive = false;
        
        // Rebuilds the selector with only None, matching what setEffects shows for an empty list,
        // then disables Mod, the selector and the wet and dry controls.
        effectCombo.removeAllItems();
        effectCombo.addItem(new String("None"));

        modButton.setEnabled(false);
        effectCombo.setEnabled(false);
        dryField.setEnabled(false);
        wetField.setEnabled(false);
        dryLabel.setEnabled(false);
        dryUnitLabel.setEnabled(false);
        wetLabel.setEnabled(false);
        wetUnitLabel.setEnabled(false);

    }
    
    public final String getTrackName() { return trackName; }
    public final JTextField getTitleField() { return titleField; }
    public final JButton getMuteButton() { return muteButton; }
    public final JButton getSoloButton() { return soloButton; }
    public final JTextField getVolumeField() { return volumeField; }
    public final JLabel getVolumeLabel() { return volumeLabel; }
    public final JLabel getDbLabel() { return dbLabel; }
    public final JTextField getPanField() { return panField; }
    public final JLabel getPanLabel() { return panLabel; }
    public final JLabel getPanSideLabel() { return panSideLabel; }
    public final JTextField getDryField() { return dryField; }
    public final JLabel getDryLabel() { return dryLabel; }
    public final JLabel getDryUnitLabel() { return dryUnitLabel; }            
    public final JTextField getWetField() { return wetField; }
    public final JLabel getWetLabel() { return wetLabel; }
    public final JLabel getWetUnitLabel() { return wetUnitLabel; }            
    public final JButton getFxButton() { return fxButton; }
    public final JButton getModButton() { return modButton; }
    public final JComboBox getEffectCombo() { return effectCombo; }
    public final JButton getAddButton() { return addButton; }
    public final JButton getRemoveButton() { return removeButton; }
    public final boolean isMuted() { return muted; }
    public final boolean isSoloed() { return soloed; }

    /**
     * Stores the volume and shows it with Float's default formatting, so -6 appears as -6.0.
     */
    @Override
    public final void valueChanged(float value) {  this.volume = value; this.volumeField.setText(String.valueOf(value)); }
    /**
     * Shows pan as a truncated percentage with a side marker: -0.255 becomes -25 with L, 0.5
     * becomes 50 with R, and exactly 0 shows 0 with a blank marker.
     */
    @Override
    public final void apply(float f) { this.pan = f; panField.setText(Integer.toString( (int)(f*100.0f)) ); if(f < 0.0f) { panSideLabel.setText("L"); } else if(f>0.0f){ panSideLabel.setText("R"); } else { panSideLabel.setText(" "); } }
    /**
     * Stores the dry mix and shows it as a whole percentage, truncated toward zero: 0.756 shows as
     * 75.
     */
    @Override
    public final void receive(float dryMix) { this.dryMix = dryMix; dryField.setText(Integer.toString( (int)(dryMix*100.0f) )); }
    /**
     * Same conversion for the wet mix, so 1.0 shows as 100.
     */
    @Override
    public final void levelChanged(float wetMix) { this.wetMix = wetMix; wetField.setText(Integer.toString( (int)(wetMix*100.0f) )); }

    /**
     * Registers one listener on the mute, solo, FX and Mod buttons and the effect selector; the
     * Add and Rem buttons are not included.
     */
    public final void addButtonActionListener(ActionListener a) { muteButton.addActionListener(a); soloButton.addActionListener(a); effectCombo.addActionListener(a); fxButton.addActionListener(a); modButton.addActionListener(a); }
    /**
     * Text fields fire action events on Enter, so this one listener receives title, volume, pan,
     * wet and dry edits.
     */
    public final void addFieldActionListener(ActionListener a) { titleField.addActionListener(a); this.volumeField.addActionListener(a); panField.addActionListener(a); wetField.addActionListener(a); dryField.addActionListener(a); }
    /**
     * Covers the panel itself and the value fields and their labels, but not the title, the
     * buttons or the selector.
     */
    public final void addMouseListenerToControls(MouseListener m) { addMouseListener(m); volumeField.addMouseListener(m); volumeLabel.addMouseListener(m); dbLabel.addMouseListener(m); panField.addMouseListener(m); panLabel.addMouseListener(m); panSideLabel.addMouseListener(m); dryField.addMouseListener(m); dryLabel.addMouseListener(m); dryUnitLabel.addMouseListener(m); wetField.addMouseListener(m); wetLabel.addMouseListener(m); wetUnitLabel.addMouseListener(m); }
    public final void addFocusListenerToControls(FocusListener f) { titleField.addFocusListener(f); volumeField.addFocusListener(f); panField.addFocusListener(f); wetField.addFocusListener(f); dryField.addFocusListener(f); addButton.addFocusListener(f); removeButton.addFocusListener(f); muteButton.addFocusListener(f); soloButton.addFocusListener(f); fxButton.addFocusListener(f); effectCombo.addFocusListener(f); modButton.addFocusListener(f); }

    /**
     * Keeps the stored name and the visible title in step.
     */
    public final void setTrackName(String name) { this.trackName = name; titleField.setText(name); }
    public final float getVolume() { return volume; }
    public final float getPan() { return pan; }
    public final float getDryMix() { return dryMix; }
    public final float getWetMix() { return wetMix; }
    public final VuMeterPanel getVuMeter() { return vuMeter; }

    /**
    @param  objectOutputStream The ObjectOutputStream to write the data to
    @return A boolean value indicating success or failure
    */
    public final boolean saveTo(ObjectOutputStream objectOutputStream) {
        // Field order here is the stream format: name, volume, pan, wet, dry, mute, solo, FX;
        // loadFrom reads back in the same order, so both must change together. On IOException it
        // returns false with whatever was already written left in the stream.
        try {
            objectOutputStream.writeObject(trackName);
            objectOutputStream.writeFloat(volume);
            objectOutputStream.writeFloat(pan);
            objectOutputStream.writeFloat(wetMix);
            objectOutputStream.writeFloat(dryMix);
            objectOutputStream.writeBoolean(muted);
            objectOutputStream.writeBoolean(soloed);
            objectOutputStream.writeBoolean(fxActive);
            return true;
        } catch(IOException e) {
            return false;
        }
    }    

    @Override
    public final boolean save(UndoFile dataStream) 
    {
        try
        {
            // Same order as saveTo, through UndoFile's string writer; restore must read it back
            // identically.
            dataStream.writeString(trackName);
            dataStream.writeFloat(volume);
            dataStream.writeFloat(pan);
            dataStream.writeFloat(wetMix);
            dataStream.writeFloat(dryMix);
            dataStream.writeBoolean(muted);
            dataStream.writeBoolean(soloed);
            dataStream.writeBoolean(fxActive);
            return true;
        }
        catch(IOException ioe)
        {
            return false;
        }
    }

    /**
    @param  objectInputStream The ObjectInputStream to read the data from
    @return A boolean value indicating success or failure
    */
    public final boolean loadFrom(ObjectInputStream objectInputStream) {
        try {
            // Fields are overwritten as they are read, so a failure partway leaves earlier fields
            // changed while the controls still show the old values, and the method returns false.
            trackName = (String)objectInputStream.readObject();
            this.volume = objectInputStream.readFloat();
            this.pan = objectInputStream.readFloat();
            this.wetMix = objectInputStream.readFloat();
            this.dryMix = objectInputStream.readFloat();
            this.muted = objectInputStream.readBoolean();
            this.soloed = objectInputStream.readBoolean();
            this.fxActive = objectInputStream.readBoolean();
            // Freezing follows the loaded mute state so a muted track shows no levels.
            vuMeter.setFrozen(muted);

            // Push the loaded values into the controls
            setTrackName(trackName);
            // Replaying the setters rewrites each text field, and the pan side marker, from the
            // fields just read.
            valueChanged(volume);
            apply(pan);
            receive(dryMix);
            levelChanged(wetMix);

            // Button colours are set directly rather than through toggleMute or toggleSolo,
            // because those would flip the state just loaded.
            if(muted) { muteButton.setBackground(ColorTheme.getBrightGreen()); } else { muteButton.setBackground(ColorTheme.getMintGreen()); }
            if(soloed) { soloButton.setBackground(ColorTheme.getBrightYellow()); } else { soloButton.setBackground(ColorTheme.getOliveYellow()); }
            
            
            return true;
        } catch(IOException e) {
            return false;
        } catch(ClassNotFoundException c) {
            return false;
        }
    }

    
    @Override
    public final boolean restore(UndoFile dataStream) 
    {
        try
        {
            // Mirrors loadFrom for undo data, in the order save writes; only IOException is caught
            // here.
            trackName = dataStream.readString();
            this.volume = dataStream.readFloat();
            this.pan = dataStream.readFloat();
            this.wetMix = dataStream.readFloat();
            this.dryMix = dataStream.readFloat();
            this.muted = dataStream.readBoolean();
            this.soloed = dataStream.readBoolean();
            this.fxActive = dataStream.readBoolean();
            vuMeter.setFrozen(muted);

            // Push the loaded values into the controls
            setTrackName(trackName);
            valueChanged(volume);
            apply(pan);
            receive(dryMix);
            levelChanged(wetMix);

            if(muted) { muteButton.setBackground(ColorTheme.getBrightGreen()); } else { muteButton.setBackground(ColorTheme.getMintGreen()); }
            if(soloed) { soloButton.setBackground(ColorTheme.getBrightYellow()); } else { soloButton.setBackground(ColorTheme.getOliveYellow()); }
            
            return true;
        }
        catch(IOException ioe)
        {
            return false;
        }
        
    }
    
    
    /**
     * Flips mute, switching the button between mint and bright green and freezing or unfreezing
     * the VU meter so updateMeters shows zero while muted.
     */
    public final void toggleMute() { 
        if(muted) 
        { 
            muteButton.setBackground(ColorTheme.getMintGreen()); 
            muted = false; 
            vuMeter.setFrozen(false); 
            } else { 
            muteButton.setBackground(ColorTheme.getBrightGreen()); 
            muted = true;
            vuMeter.setFrozen(true); }
    }

    /**
     * Flips solo and its button colour only; the VU meter is left as it is.
     */
    public final void toggleSolo() { if(soloed) { soloButton.setBackground(ColorTheme.getOliveYellow()); soloed = false; } else { soloButton.setBackground(ColorTheme.getBrightYellow()); soloed = true; } }


    private Vector effects;

    /**
     * Rebuilds the selector from the given effects, labelled by position as "1. name", "2. name",
     * and keeps the earlier selection index when it still fits, otherwise selecting the first
     * entry. For example, with the third entry selected, a new two-effect list falls back to index
     * 0. The wet and dry controls are enabled only if BaseEffect.FLAGS is true at the chosen
     * effect's kind.
     */
    public final void setEffects(Vector effects) {
        this.effects = effects;
        // Read before removeAllItems, which empties the list and clears the selection.
        int saveIndex = effectCombo.getSelectedIndex();
        effectCombo.removeAllItems();

        // An empty list falls back to the single None entry with the effect controls disabled, as
        // reset does; in the macOS or light look the wet and dry panels take the theme background.
        if(effects.size() <= 0) {
            effectCombo.addItem(new String("None"));
            modButton.setEnabled(false);
            effectCombo.setEnabled(false);
            dryField.setEnabled(false);
            wetField.setEnabled(false);
            dryLabel.setEnabled(false);
            dryUnitLabel.setEnabled(false);
            wetLabel.setEnabled(false);
            wetUnitLabel.setEnabled(false);
            
            if(DisplayOptions.macOS || ColorTheme.lightLook) {
                dryPanel.setBackground(ColorTheme.getBackground());
                wetPanel.setBackground(ColorTheme.getBackground());
            }            
        }
        else {            
            String number;
            String number2;
            for(int i = 0; i < effects.size(); i++) {
                number = Integer.toString(i + 1);
                number2 = number + ". ";
                number2 = number2 + ((Effect)effects.get(i)).getName();
                effectCombo.addItem(number2);
            }

            modButton.setEnabled(true);
            effectCombo.setEnabled(true);
            if(saveIndex < effects.size()) {
                effectCombo.setSelectedIndex(saveIndex);
            }
            else {
                effectCombo.setSelectedIndex(0);
                saveIndex = 0;
            }

            // The flag is looked up for the effect at saveIndex, which after the fallback above
            // matches the selected entry.
            if(BaseEffect.FLAGS[((Effect)effects.get(saveIndex)).getKind()]) {
                dryField.setEnabled(true);
                wetField.setEnabled(true);
                dryLabel.setEnabled(true);
                dryUnitLabel.setEnabled(true);
                wetLabel.setEnabled(true);
                wetUnitLabel.setEnabled(true);
                
                if(DisplayOptions.macOS || ColorTheme.lightLook) {
                    dryPanel.setBackground(Color.white);
                    wetPanel.setBackground(Color.white);
                }            
            }
            else {
                dryField.setEnabled(false);
                wetField.setEnabled(false);
                dryLabel.setEnabled(false);
                dryUnitLabel.setEnabled(false);
                wetLabel.setEnabled(false);
                wetUnitLabel.setEnabled(false);

                if(DisplayOptions.macOS || ColorTheme.lightLook) {
                    dryPanel.setBackground(ColorTheme.getBackground());
                    wetPanel.setBackground(ColorTheme.getBackground());
                }
            }
            
        }

    }

}
