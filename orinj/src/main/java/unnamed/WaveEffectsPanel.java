/*
 * Builds and drives a per-wave control strip: volume, pan, dry-mix and wet-mix sliders, each
 * paired with a text field; an effects list with up, down, modify and remove buttons; envelope
 * buttons; an output button; a meter; and a three-way channel selector. The panel wires no
 * behaviour to its own controls. A controller attaches listeners through the add...Listener
 * methods and pushes values back in through setVolume, setPan, setDry, setWet, setChannelMode and
 * setEffects. The four text fields hold the stored state: save writes their strings in volume,
 * pan, dry, wet order, and load or restore reads them back in that order and sets each slider from
 * its text. Every repaint of the panel also calls start on the Lifecycle host passed to the
 * constructor, once that host has been stored.
 */
package unnamed;

import com.incors.plaf.alloy.AlloyCommonBorderFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

/**
 * As an UndoStep, the snapshot written by save(UndoFile) and read by restore(UndoFile) is just the
 * four text-field strings. The effects list, output number and channel mode are not part of it.
 */
public final class WaveEffectsPanel extends BasePanel implements UndoStep {
    
    /**
     * volumeField holds decibels as decimal text such as "-3.5". volumeSlider shows the same value
     * counted in tenths of a decibel, so -3.5 dB sits at slider value -35.
     */
    private JTextField volumeField;
    private JLabel volumeLabel;
    private JLabel dbLabel;
    private JSlider volumeSlider;
    /**
     * panField holds whole-percent text on the same -100..100 scale as panSlider. panSideLabel
     * shows L, R or a blank depending on the sign given to setPan.
     */
    private JTextField panField;
    private JLabel panLabel;
    private JLabel panSideLabel;
    private JSlider panSlider;
    /**
     * dryPanel and wetPanel are kept as fields, unlike the volume and pan caption panels, because
     * setEffects recolours them whenever the mix controls are switched on or off.
     */
    private JPanel dryPanel;
    private JTextField dryField;
    private JLabel dryLabel;
    private JSlider drySlider;
    private JPanel wetPanel;
    private JTextField wetField;
    private JLabel wetLabel;
    private JSlider wetSlider;
    /**
     * Within this class the meter is touched only by refreshMeter; callers reach it through
     * getMeterPanel.
     */
    private VuMeterPanel3 meterPanel;
    private JButton outputButton;
    
    private JButton volumeEnvButton;
    private JButton panEnvButton;
    /**
     * Lists effect names, or a single placeholder entry "None" shown disabled when there is no
     * effect to list.
     */
    private JList effectsList;
    private JButton upButton;
    private JButton downButton;
    private JButton modifyButton;
    private JButton removeButton;
    
    /**
     * Holds the Vector last passed to setEffects, by reference rather than as a copy. Its elements
     * are cast to Effect wherever they are read.
     */
    private Vector effects;
    
    private JButton dryEnvButton;
    private JButton wetEnvButton;
    
    private JRadioButton bothRadio;
    private JRadioButton leftRadio;
    private JRadioButton rightRadio;
    private JLabel bothLabel;
    private JLabel leftLabel;
    private JLabel rightLabel;
    /**
     * Outside the constructor, only setChannelMode assigns this. Clicking a radio does not change
     * it by itself.
     */
    private byte channelMode;
    
    /**
     * Stores the host given to the constructor. It is still null while the super constructor and
     * the early setBorder call run, and those can call the overridden repaint, which checks for
     * null.
     */
    private Lifecycle repaintCallback;
    
    /**
     * Creates the controls group by group: volume, pan, dry and wet mix, meter and output, effects
     * list and buttons, then the channel selector. It then applies theme colours, adds sixteen
     * children to this panel, and stores the host last.
     */
    public WaveEffectsPanel(Lifecycle host) {
        
        super();
        setLayout(new ControlPanelLayout(this));
        setBorder(BorderFactory.createRaisedBevelBorder());
        
        volumeField = new JTextField(5);
        // "0.0" matches the form String.valueOf(float) produces in setVolume, and Float.parseFloat
        // in load and restore reads it back.
        volumeField.setText("0.0");
        volumeField.setFont(Fonts.getArial9());
        volumeField.setToolTipText("Enter volume");
        // Field borders are removed because each field sits inside a lowered-bevel caption panel
        // that supplies the frame.
        volumeField.setBorder(null);
        volumeField.setHorizontalAlignment(JTextField.CENTER);
        
        JPanel volumeLabelPanel = new JPanel();
        volumeLabelPanel.setBorder(
                BorderFactory.createLoweredBevelBorder());
        volumeLabelPanel.setLayout(
                new BoxLayout(volumeLabelPanel, BoxLayout.X_AXIS));
        
        volumeLabel = new JLabel("Vol ");
        volumeLabel.setFont(Fonts.getArial9());
        volumeLabel.setToolTipText("Enter volume");
        volumeLabelPanel.add(volumeLabel);
        
        volumeLabelPanel.add(volumeField);
        
        dbLabel = new JLabel("dB");
        dbLabel.setFont(Fonts.getArial9());
        dbLabel.setToolTipText("Enter volume");
        volumeLabelPanel.add(dbLabel);
        
        // Label-table keys are slider values in tenths of a decibel, so key -200 carries the
        // caption "-20". JSlider draws these components instead of generating numeric labels.
        final Hashtable volumeLabels = new Hashtable();
        volumeLabels.put(new Integer(-200), new StyledLabel(this, "-20"));
        volumeLabels.put(new Integer(-100), new StyledLabel(this, "-10"));
        volumeLabels.put(new Integer(0), new StyledLabel(this, "0"));
        volumeLabels.put(new Integer(100), new StyledLabel(this, "10"));
        volumeLabels.put(new Integer(200), new StyledLabel(this, "20"));
        
        // The range -200..200, starting at 0, covers -20 dB to +20 dB in 0.1 dB steps. Major ticks
        // fall every 100 (10 dB) and minor ticks every 20 (2 dB).
        volumeSlider = new JSlider(JSlider.VERTICAL, -200, 200, 0);
        volumeSlider.setMajorTickSpacing(100);
        volumeSlider.setMinorTickSpacing(20);
        volumeSlider.setPaintTicks(true);
        volumeSlider.setPaintLabels(true);
        volumeSlider.setBorder(BorderFactory.createLoweredBevelBorder());
        volumeSlider.setFont(Fonts.getArial9());
        volumeSlider.setLabelTable(volumeLabels);
        volumeSlider.setToolTipText("Enter volume");
        
        JPanel volumePanel = new JPanel();
        GridBagLayout volumeLayout = new GridBagLayout();
        GridBagConstraints volumeConstraints = new GridBagConstraints();
        volumePanel.setLayout(volumeLayout);
        
        // One GridBagConstraints serves both rows. setConstraints stores a copy, so later changes
        // to gridy, weighty, fill and insets affect only the slider row.
        volumeConstraints.gridx = 0;
        volumeConstraints.gridy = 0;
        volumeConstraints.weightx = 1.0;
        volumeConstraints.fill = GridBagConstraints.HORIZONTAL;
        volumeLayout.setConstraints(volumeLabelPanel, volumeConstraints);
        volumePanel.add(volumeLabelPanel);
        
        // The slider row takes all spare vertical space and fills both ways, while the caption row
        // keeps its preferred height, 5 pixels above.
        volumeConstraints.gridy = 1;
        volumeConstraints.weighty = 1.0;
        volumeConstraints.fill = GridBagConstraints.BOTH;
        volumeConstraints.insets.top = 5;
        volumeLayout.setConstraints(volumeSlider, volumeConstraints);
        volumePanel.add(volumeSlider);
        
        volumeEnvButton = new JButton("V");
        // Minimum and preferred sizes are set to the same value so a layout does not shrink the
        // one-letter button below 18 by 15 pixels.
        volumeEnvButton.setMinimumSize(new Dimension(18, 15));
        volumeEnvButton.setPreferredSize(new Dimension(18, 15));
        volumeEnvButton.setToolTipText("Show volume envelopes");
        volumeEnvButton.setBorder(
        AlloyCommonBorderFactory.createSmallButtonBorder());
        volumeEnvButton.setFont(Fonts.getArial9());
        
        panField = new JTextField(5);
        // Integer text, since load and restore parse the pan field with Integer.parseInt.
        panField.setText("0");
        panField.setBorder(null);
        panField.setFont(Fonts.getArial9());
        panField.setHorizontalAlignment(JTextField.CENTER);
        panField.setToolTipText("Enter pan");
        
        JPanel panLabelPanel = new JPanel();
        panLabelPanel.setBorder(
                BorderFactory.createLoweredBevelBorder());
        panLabelPanel.setLayout(
                new BoxLayout(panLabelPanel, BoxLayout.X_AXIS));
        
        panLabel = new JLabel("Pan ");
        panLabel.setFont(Fonts.getArial9());
        panLabel.setToolTipText("Enter pan");
        panLabelPanel.add(panLabel);
        
        panLabelPanel.add(panField);
        
        // A single space keeps room for the L or R that setPan writes, and setPan writes the space
        // back when the pan is exactly zero.
        panSideLabel = new JLabel(" ");
        panSideLabel.setToolTipText("Enter pan");
        panSideLabel.setFont(Fonts.getArial9());
        panLabelPanel.add(panSideLabel);
    
        // Pan slider units are plain percent, so each key equals its caption.
        final Hashtable panLabels = new Hashtable();
        panLabels.put(new Integer(-100), new StyledLabel(this, "-100"));
        panLabels.put(new Integer(-50), new StyledLabel(this, "-50"));
        panLabels.put(new Integer(0), new StyledLabel(this, "0"));
        panLabels.put(new Integer(50), new StyledLabel(this, "50"));
        panLabels.put(new Integer(100), new StyledLabel(this, "100"));
        
        // With major spacing 100 on -100..100, major ticks land at left, centre and right; minor
        // ticks fall every 10.
        panSlider = new JSlider(JSlider.VERTICAL, -100, 100, 0);
        panSlider.setMajorTickSpacing(100);
        panSlider.setMinorTickSpacing(10);
        panSlider.setPaintTicks(true);
        panSlider.setPaintLabels(true);
        panSlider.setBorder(BorderFactory.createLoweredBevelBorder());
        panSlider.setFont(Fonts.getArial9());
        panSlider.setLabelTable(panLabels);
        panSlider.setToolTipText("Enter pan");
        
        JPanel panPanel = new JPanel();
        GridBagLayout panLayout = new GridBagLayout();
        GridBagConstraints panConstraints = new GridBagConstraints();
        panPanel.setLayout(panLayout);
        
        panConstraints.gridx = 0;
        panConstraints.gridy = 0;
        panConstraints.weightx = 1.0;
        panConstraints.fill = GridBagConstraints.HORIZONTAL;
        panLayout.setConstraints(panLabelPanel, panConstraints);
        panPanel.add(panLabelPanel);
        
        panConstraints.gridy = 1;
        panConstraints.weighty = 1.0;
        panConstraints.fill = GridBagConstraints.BOTH;
        panConstraints.insets.top = 5;
        panLayout.setConstraints(panSlider, panConstraints);
        panPanel.add(panSlider);
        
        panEnvButton = new JButton("P");
        panEnvButton.setMinimumSize(new Dimension(18, 15));
        panEnvButton.setPreferredSize(new Dimension(18, 15));
        panEnvButton.setBorder(
        AlloyCommonBorderFactory.createSmallButtonBorder());
        panEnvButton.setToolTipText("Show pan envelopes");
        panEnvButton.setFont(Fonts.getArial9());
        
        // Dry and wet controls start disabled. setEffects enables them when the BaseEffect.FLAGS
        // entry for the selected effect's kind is set.
        dryField = new JTextField(5);
        dryField.setText("100");
        dryField.setBorder(null);
        dryField.setFont(Fonts.getArial9());
        dryField.setToolTipText("Enter effect dry mix");
        dryField.setHorizontalAlignment(JTextField.CENTER);
        dryField.setEnabled(false);
        
        dryPanel = new JPanel();
        dryPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        // Y_AXIS stacks the caption above the field.
        dryPanel.setLayout(new BoxLayout(dryPanel, BoxLayout.Y_AXIS));
        
        dryLabel = new JLabel("Dry (%):");
        dryLabel.setFont(Fonts.getArial9());
        dryLabel.setToolTipText("Enter effect dry mix");
        dryLabel.setEnabled(false);
        dryPanel.add(dryLabel);
        dryPanel.add(dryField);
    
        final Hashtable dryLabels = new Hashtable();
        dryLabels.put(new Integer(0), new StyledLabel(this, "0"));
        dryLabels.put(new Integer(25), new StyledLabel(this, "25"));
        dryLabels.put(new Integer(50), new StyledLabel(this, "50"));
        dryLabels.put(new Integer(75), new StyledLabel(this, "75"));
        dryLabels.put(new Integer(100), new StyledLabel(this, "100"));
        
        // 0..100 percent, starting at 100 to match the "100" text in dryField.
        drySlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 100);
        drySlider.setMajorTickSpacing(100);
        drySlider.setMinorTickSpacing(5);
        drySlider.setPaintTicks(true);
        drySlider.setPaintLabels(true);
        drySlider.setBorder(BorderFactory.createLoweredBevelBorder());
        drySlider.setFont(Fonts.getArial9());
        drySlider.setLabelTable(dryLabels);
        drySlider.setEnabled(false);
        drySlider.setToolTipText("Select effect dry mix");
        
        JPanel mixPanel = new JPanel();
        GridBagLayout mixLayout = new GridBagLayout();
        GridBagConstraints mixConstraints = new GridBagConstraints();
        mixPanel.setLayout(mixLayout);
        
        // The mix grid is two columns by two rows. Caption panels sit in column 0 at natural width
        // and sliders in column 1 absorb extra width. The anchor and fill set here carry into all
        // four cells.
        mixConstraints.gridx = 0;
        mixConstraints.gridy = 0;
        mixConstraints.weighty = 1.0;
        mixConstraints.fill = GridBagConstraints.BOTH;
        mixConstraints.anchor = GridBagConstraints.NORTHWEST;
        mixLayout.setConstraints(dryPanel, mixConstraints);
        mixPanel.add(dryPanel);
        
        mixConstraints.gridx = 1;
        mixConstraints.weightx = 1.0;
        // A left inset of 5 separates each slider from its caption panel.
        mixConstraints.insets.left = 5;
        mixLayout.setConstraints(drySlider, mixConstraints);
        mixPanel.add(drySlider);
        
        wetField = new JTextField(5);
        wetField.setText("100");
        wetField.setBorder(null);
        wetField.setFont(Fonts.getArial9());
        wetField.setToolTipText("Enter effect wet mix");
        wetField.setHorizontalAlignment(JTextField.CENTER);
        wetField.setEnabled(false);
        
        wetPanel = new JPanel();
        wetPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        wetPanel.setLayout(new BoxLayout(wetPanel, BoxLayout.Y_AXIS));
        
        wetLabel = new JLabel("Wet (%): ");
        wetLabel.setFont(Fonts.getArial9());
        wetLabel.setToolTipText("Enter effect wet mix");
        wetLabel.setEnabled(false);
        wetPanel.add(wetLabel);
        wetPanel.add(wetField);
    
        final Hashtable wetLabels = new Hashtable();
        wetLabels.put(new Integer(0), new StyledLabel(this, "0"));
        wetLabels.put(new Integer(25), new StyledLabel(this, "25"));
        wetLabels.put(new Integer(50), new StyledLabel(this, "50"));
        wetLabels.put(new Integer(75), new StyledLabel(this, "75"));
        wetLabels.put(new Integer(100), new StyledLabel(this, "100"));
        
        wetSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 100);
        wetSlider.setMajorTickSpacing(100);
        wetSlider.setMinorTickSpacing(5);
        wetSlider.setPaintTicks(true);
        wetSlider.setPaintLabels(true);
        wetSlider.setBorder(BorderFactory.createLoweredBevelBorder());
        wetSlider.setFont(Fonts.getArial9());
        wetSlider.setLabelTable(wetLabels);
        wetSlider.setEnabled(false);
        wetSlider.setToolTipText("Select effect wet mix");
        
        // Row 1 reuses the same constraints object, so the left inset and weightx are reset for
        // column 0; otherwise wetPanel would inherit drySlider's values. The top inset of 5 spaces
        // the rows apart.
        mixConstraints.insets.top = 5;
        mixConstraints.gridx = 0;
        mixConstraints.gridy = 1;
        mixConstraints.insets.left = 0;
        mixConstraints.weightx = 0.0;
        mixLayout.setConstraints(wetPanel, mixConstraints);
        mixPanel.add(wetPanel);
        
        // Reapplies the column-1 settings used for drySlider after the column-0 reset.
        mixConstraints.gridx = 1;
        mixConstraints.weightx = 1.0;
        mixConstraints.insets.left = 5;
        mixLayout.setConstraints(wetSlider, mixConstraints);
        mixPanel.add(wetSlider);
        
        dryEnvButton = new JButton("D");
        dryEnvButton.setMinimumSize(new Dimension(15, 15));
        dryEnvButton.setPreferredSize(new Dimension(15, 15));
        dryEnvButton.setToolTipText("Show dry mix envelopes envelopes");
        // Disabled at start like the dry and wet sliders; setEffects switches these buttons
        // together with them.
        dryEnvButton.setEnabled(false);
        dryEnvButton.setBorder(
        AlloyCommonBorderFactory.createSmallButtonBorder());
        dryEnvButton.setFont(Fonts.getArial9());
        
        wetEnvButton = new JButton("W");
        wetEnvButton.setMinimumSize(new Dimension(15, 15));
        wetEnvButton.setPreferredSize(new Dimension(15, 15));
        wetEnvButton.setToolTipText("Show wet mix envelopes envelopes");
        wetEnvButton.setEnabled(false);
        wetEnvButton.setBorder(
        AlloyCommonBorderFactory.createSmallButtonBorder());
        wetEnvButton.setFont(Fonts.getArial9());
        
        meterPanel = new VuMeterPanel3();
        outputButton = new JButton("Out 1");
        outputButton.setFont(Fonts.getArial9());
        outputButton.setToolTipText("Select output device");
        
        final JLabel effectsLabel = new JLabel("Effects:");
        effectsLabel.setFont(Fonts.getSansSerif());
        
        // One disabled, selected "None" entry. reset and setEffects build the same placeholder
        // when there are no effects.
        String[] listData = new String[1];
        listData[0] = new String("None");
        effectsList = new JList(listData);
        // Single selection means getSelectedIndex in setEffects picks exactly one effect, or -1.
        effectsList.setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        effectsList.setBorder(BorderFactory.createLoweredBevelBorder());
        effectsList.setFont(Fonts.getSansSerif());
        effectsList.setSelectedIndex(0);
        effectsList.setEnabled(false);
        effectsList.setToolTipText("Show effects added to this wave");
        
        final JScrollPane effectsPane = new JScrollPane();
        effectsPane.getViewport().setView(effectsList);
        
        upButton = new JButton("Up");
        upButton.setFont(Fonts.getArial9());
        upButton.setToolTipText("Move selected effect up");
        upButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
        downButton = new JButton("Down");
        downButton.setFont(Fonts.getArial9());
        downButton.setToolTipText("Move selected effect down");
        downButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
        modifyButton = new JButton("Modify");
        modifyButton.setFont(Fonts.getArial9());
        modifyButton.setToolTipText("Modify selected effect");
        modifyButton.setBorder(
        AlloyCommonBorderFactory.createSmallButtonBorder());
        removeButton = new JButton("Remove");
        removeButton.setFont(Fonts.getArial9());
        removeButton.setToolTipText("Remove selected effect");
        removeButton.setBorder(
        AlloyCommonBorderFactory.createSmallButtonBorder());
        
        // The channel selector is a three-row grid: radios in column 0 at fixed width, captions in
        // column 1 taking extra width. The captions are separate JLabels, which
        // addLabelMouseListener exposes to mouse events.
        JPanel channelsPanel = new JPanel();
        GridBagLayout channelsLayout = new GridBagLayout();
        GridBagConstraints channelsConstraints = new GridBagConstraints();
        channelsPanel.setLayout(channelsLayout);
        
        // The three radios are not placed in a ButtonGroup. setChannelMode keeps a single one
        // selected by clearing all three before setting one.
        bothRadio = new JRadioButton("");
        bothRadio.setFont(Fonts.getArial9());
        bothRadio.setSelected(true);
        bothRadio.setToolTipText("Work with both channels");
        channelsConstraints.gridx = 0;
        channelsConstraints.gridy = 0;
        channelsConstraints.weightx = 0.0;
        channelsConstraints.weighty = 1.0;
        channelsConstraints.anchor = GridBagConstraints.NORTHWEST;
        channelsConstraints.fill = GridBagConstraints.BOTH;
        channelsLayout.setConstraints(bothRadio, channelsConstraints);
        channelsPanel.add(bothRadio);
        
        bothLabel = new JLabel("Both");
        bothLabel.setFont(Fonts.getArial9());
        bothLabel.setToolTipText("Work with both channels");
        channelsConstraints.gridx = 1;
        channelsConstraints.weightx = 1.0;
        channelsLayout.setConstraints(bothLabel, channelsConstraints);
        channelsPanel.add(bothLabel);
        
        leftRadio = new JRadioButton("");
        leftRadio.setFont(Fonts.getArial9());
        leftRadio.setSelected(false);
        leftRadio.setToolTipText("Work with left channel only");
        channelsConstraints.gridx = 0;
        channelsConstraints.gridy = 1;
        channelsConstraints.weightx = 0.0;
        channelsLayout.setConstraints(leftRadio, channelsConstraints);
        channelsPanel.add(leftRadio);
        
        leftLabel = new JLabel("Left");
        leftLabel.setFont(Fonts.getArial9());
        leftLabel.setToolTipText("Work with left channel only");
        channelsConstraints.gridx = 1;
        channelsConstraints.weightx = 1.0;
        channelsLayout.setConstraints(leftLabel, channelsConstraints);
        channelsPanel.add(leftLabel);
        
        rightRadio = new JRadioButton("");
        rightRadio.setFont(Fonts.getArial9());
        rightRadio.setSelected(false);
        rightRadio.setToolTipText("Work with right channel only");
        channelsConstraints.gridx = 0;
        channelsConstraints.gridy = 2;
        channelsConstraints.weightx = 0.0;
        channelsLayout.setConstraints(rightRadio, channelsConstraints);
        channelsPanel.add(rightRadio);
        
        rightLabel = new JLabel("Right");
        rightLabel.setFont(Fonts.getArial9());
        rightLabel.setToolTipText("Work with right channel only");
        channelsConstraints.gridx = 1;
        channelsConstraints.weightx = 1.0;
        channelsLayout.setConstraints(rightLabel, channelsConstraints);
        channelsPanel.add(rightLabel);
        
        
         // The dark styling (white text on gray-blue) applies unless running on macOS or under the
         // light look. Otherwise the volume and pan caption panels turn white, and on macOS the
         // dry and wet panels do as well.
         if (!DisplayOptions.macOS && !ColorTheme.lightLook) {
            
            volumeField.setBackground(ColorTheme.getGrayBlue());
            volumeField.setForeground(Color.white);
            volumeLabel.setForeground(Color.white);
            dbLabel.setForeground(Color.white);
            volumeEnvButton.setForeground(Color.white);
            panField.setBackground(ColorTheme.getGrayBlue());
            panField.setForeground(Color.white);
            panLabel.setForeground(Color.white);
            panSideLabel.setForeground(Color.white);
            panEnvButton.setForeground(Color.white);
            dryField.setBackground(ColorTheme.getGrayBlue());
            dryField.setForeground(Color.white);
            wetField.setBackground(ColorTheme.getGrayBlue());
            wetField.setForeground(Color.white);
            
            dryEnvButton.setForeground(Color.white);
            wetEnvButton.setForeground(Color.white);
            
            outputButton.setForeground(Color.white);
            upButton.setForeground(Color.white);
            downButton.setForeground(Color.white);
            modifyButton.setForeground(Color.white);
            removeButton.setForeground(Color.white);
            
            bothLabel.setForeground(Color.white);
            leftLabel.setForeground(Color.white);
            rightLabel.setForeground(Color.white);
            
            volumeEnvButton.setBackground(ColorTheme.getGrayBlue());
            panEnvButton.setBackground(ColorTheme.getGrayBlue());
            dryEnvButton.setBackground(ColorTheme.getGrayBlue());
            wetEnvButton.setBackground(ColorTheme.getGrayBlue());
            
        } else {
            
            volumeLabelPanel.setBackground(Color.white);
            panLabelPanel.setBackground(Color.white);
            if (DisplayOptions.macOS) {
                
                wetPanel.setBackground(Color.white);
                dryPanel.setBackground(Color.white);
                
            }
            
        }
        
        // Sixteen children are added; each group built above enters as a single component.
        add(volumePanel);
        add(panPanel);
        add(mixPanel);
        add(meterPanel);
        add(outputButton);
        add(effectsLabel);
        add(effectsPane);
        add(upButton);
        add(downButton);
        add(modifyButton);
        add(removeButton);
        add(volumeEnvButton);
        add(panEnvButton);
        add(dryEnvButton);
        add(wetEnvButton);
        add(channelsPanel);
        
        // Starts with an empty vector so reset can call setSize on it before any setEffects call.
        effects = new Vector(0);
        
        // 0 = both channels, 1 = left only, 2 = right only
        channelMode = 0;
        
        // Assigned last, so any repaint issued during construction sees null and skips the
        // callback.
        repaintCallback = host;
        
    }
    
    /**
     * Restores the text fields and output caption to their construction values, shows the "None"
     * placeholder, disables the effect buttons and mix fields, and empties the effects vector in
     * place. Slider positions and the channel mode are not changed here.
     */
    public final void reset() {
        
        volumeField.setText("0.0");
        panField.setText("0");
        dryField.setText("100");
        wetField.setText("100");
        outputButton.setText("Out 1");
        
        String[] listData = new String[1];
        listData[0] = new String("None");
        effectsList.setEnabled(false);
        effectsList.setListData(listData);
        dryEnvButton.setEnabled(false);
        wetEnvButton.setEnabled(false);
        modifyButton.setEnabled(false);
        dryField.setEnabled(false);
        wetField.setEnabled(false);
        dryLabel.setEnabled(false);
        wetLabel.setEnabled(false);
        upButton.setEnabled(false);
        downButton.setEnabled(false);
        removeButton.setEnabled(false);
        
        // setSize(0) works on the stored Vector object. Because setEffects keeps the caller's
        // Vector by reference, this also empties the caller's list.
        effects.setSize(0);
        
    }
    
    /**
     * The getters return the live components. A slider changed through them does not update its
     * text field unless a listener does so.
     */
    public final JTextField getVolumeField() { return volumeField; }
    
    public final JSlider getVolumeSlider() { return volumeSlider; }
    
    public final JTextField getPanField() { return panField; }
    
    public final JSlider getPanSlider() { return panSlider; }
    
    public final JTextField getDryField() { return dryField; }
    
    public final JLabel getDryLabel() { return dryLabel; }
    
    public final JSlider getDrySlider() { return drySlider; }
    
    public final JPanel getDryPanel() { return dryPanel; }
    
    public final JTextField getWetField() { return wetField; }
    
    public final JLabel getWetLabel() { return wetLabel; }
    
    public final JSlider getWetSlider() { return wetSlider; }
    
    public final JPanel getWetPanel() { return wetPanel; }
    
    public final JList getEffectsList() { return effectsList; }

    public final JButton getUpButton() { return upButton; }

    public final JButton getDownButton() { return downButton; }
    
    public final JButton getModifyButton() { return modifyButton; }
    
    public final JButton getRemoveButton() { return removeButton; }
    
    public final JButton getVolumeEnvButton() { return volumeEnvButton; }
    
    public final JButton getPanEnvButton() { return panEnvButton; }
    
    public final JButton getDryEnvButton() { return dryEnvButton; }
    
    public final JButton getWetEnvButton() { return wetEnvButton; }
    
    /**
     * The field gets the float's string form, and the slider gets tenths of a decibel truncated
     * toward zero. For example, -3.5f gives "-3.5" and -35, while 2.57f gives slider value 25.
     * Values past ±20 dB pin the slider at its bound, but the field still shows the full number.
     */
    public final void setVolume(float volume) {
        
        volumeField.setText(String.valueOf(volume));
        volumeSlider.setValue((int)(volume * 10.0f));
        
    }
    
    /**
     * Pan is a fraction from -1 to 1, scaled by 100 and truncated: -0.25f gives "-25", slider -25
     * and "L". The side label follows the sign of the float, not the rounded value, so -0.001f
     * shows "0" with "L".
     */
    public final void setPan(float pan) {
        
        panField.setText(Integer.toString((int)(pan * 100.0f)));
        panSlider.setValue((int)(pan * 100.0f));
        if (pan < 0.0f) {
            
            panSideLabel.setText("L");
            
        } else if (pan > 0.0f) {
            
            panSideLabel.setText("R");
            
        } else {
            
            panSideLabel.setText(" ");
            
        }
        
    }
    
    /**
     * The fraction is scaled to percent and truncated, so 0.75f gives "75" and slider 75. A value
     * above 1.0 pins the slider at 100 while the field shows the scaled number.
     */
    public final void setDry(float dry) {
        
        dryField.setText(Integer.toString((int)(dry * 100.0f)));
        drySlider.setValue((int)(dry * 100.0f));
        
    }
    
    /**
     * Same scaling as setDry: 0.5f gives "50" and slider 50.
     */
    public final void setWet(float wet) {
        
        wetField.setText(Integer.toString((int)(wet * 100.0f)));
        wetSlider.setValue((int)(wet * 100.0f));
        
    }
    
    public final JButton getOutputButton() { return outputButton; }
    
    /**
     * For example, num 2 gives "Out 2"; reset writes "Out 1".
     */
    public final void setOutputNumber(int num) {
        
        String text = "Out ";
        String temp = Integer.toString(num);
        text += temp;
        outputButton.setText(text);
        
    }
    
    public final VuMeterPanel3 getMeterPanel() { return meterPanel; }
    
    public final JRadioButton getBothRadio() { return bothRadio; }
    
    public final JRadioButton getLeftRadio() { return leftRadio; }
    
    public final JRadioButton getRightRadio() { return rightRadio; }
    
    public final JLabel getBothLabel() { return bothLabel; }
    
    public final JLabel getLeftLabel() { return leftLabel; }
    
    public final JLabel getRightLabel() { return rightLabel; }
    
    /**
     * Returns the stored byte, not a value read from the radios.
     */
    public final byte getChannelMode() { return channelMode; }
    
    /**
     * Stores the mode, clears all three radios because they are not grouped, then selects the one
     * for 0, 1 or 2. Any other value is stored with no radio selected.
     */
    public final void setChannelMode(byte mode) {
        
        channelMode = mode;
        bothRadio.setSelected(false);
        leftRadio.setSelected(false);
        rightRadio.setSelected(false);
        
        switch(channelMode) {
            
            case 0:
                
                bothRadio.setSelected(true);
                break;
                
            case 1:
                
                leftRadio.setSelected(true);
                break;
                
            case 2:
                
                rightRadio.setSelected(true);
                break;
                
        }
        
    }
    
    /**
     * Writes the four texts as String objects in volume, pan, dry, wet order, which load reads
     * back. An IOException partway through returns false, with the earlier strings already
     * written.
     */
    public final boolean save(final ObjectOutputStream objectOut) {
        
        try {
            
            objectOut.writeObject(volumeField.getText());
            objectOut.writeObject(panField.getText());
            objectOut.writeObject(dryField.getText());
            objectOut.writeObject(wetField.getText());
            
        } catch (IOException e) {
            
            return false;
            
        }
        
        return true;
        
    }
    
    /**
     * Same four strings in the same order as the ObjectOutputStream version; restore reads them in
     * this order.
     */
    @Override
    public final boolean save(UndoFile stream) {
        
        try {
            
            stream.writeString(volumeField.getText());
            stream.writeString(panField.getText());
            stream.writeString(dryField.getText());
            stream.writeString(wetField.getText());
            
        } catch (IOException e) {
            
            return false;
            
        }
        
        return true;
        
    }
    
    /**
     * Reads the four strings into the fields, then sets each slider from its text. Volume is
     * parsed as a float and multiplied by 10, so "-3.5" gives -35; the others are parsed as
     * integers directly. Only IOException and ClassNotFoundException map to false. Parsing runs
     * after the try, so a NumberFormatException from text such as "12.5" in the pan field
     * propagates to the caller.
     */
    public final boolean load(final ObjectInputStream objectIn) {
        
        try {
            
            volumeField.setText((String)objectIn.readObject());
            panField.setText((String)objectIn.readObject());
            dryField.setText((String)objectIn.readObject());
            wetField.setText((String)objectIn.readObject());
            
        } catch (IOException e) {
            
            return false;
            
        } catch (ClassNotFoundException e) {
            
            return false;
            
        }
        
        // Recomputes the slider from the text just read, since the slider values are not part of
        // the saved data.
        volumeSlider
        .setValue((int)(Float.parseFloat(volumeField.getText()) * 10.0f));
        panSlider.setValue(Integer.parseInt(panField.getText()));
        drySlider.setValue(Integer.parseInt(dryField.getText()));
        wetSlider.setValue(Integer.parseInt(wetField.getText()));
        
        return true;
        
    }
    
    /**
     * Mirrors load for the UndoFile snapshot, with parsing inside the try. Only IOException is
     * caught there, and a failure leaves the fields read so far in place.
     */
    @Override
    public final boolean restore(UndoFile stream) {
        
        try {
            
            volumeField.setText(stream.readString());
            panField.setText(stream.readString());
            dryField.setText(stream.readString());
            wetField.setText(stream.readString());
            
            volumeSlider
            .setValue((int)(Float.parseFloat(volumeField.getText()) * 10.0f));
            panSlider.setValue(Integer.parseInt(panField.getText()));
            drySlider.setValue(Integer.parseInt(dryField.getText()));
            wetSlider.setValue(Integer.parseInt(wetField.getText()));
            
        } catch (IOException e) {
            
            return false;
            
        }
        
        return true;
        
    }
    
    /**
     * One listener receives events from all four text fields (fired on Enter), all nine buttons
     * and all three radios. It has to tell these sources apart itself.
     */
    public final void addActionListener(ActionListener listener) {
        
        volumeField.addActionListener(listener);
        panField.addActionListener(listener);
        dryField.addActionListener(listener);
        wetField.addActionListener(listener);
        outputButton.addActionListener(listener);
        modifyButton.addActionListener(listener);
        removeButton.addActionListener(listener);
        upButton.addActionListener(listener);
        downButton.addActionListener(listener);
        volumeEnvButton.addActionListener(listener);
        panEnvButton.addActionListener(listener);
        dryEnvButton.addActionListener(listener);
        wetEnvButton.addActionListener(listener);
        bothRadio.addActionListener(listener);
        leftRadio.addActionListener(listener);
        rightRadio.addActionListener(listener);
        
    }
    
    public final void addListSelectionListener(ListSelectionListener listener) {
        
        effectsList.addListSelectionListener(listener);
        
    }
    
    /**
     * Focus events let a controller act on edited text when a field loses focus, not only when
     * Enter is pressed.
     */
    public final void addFieldFocusListener(FocusListener listener) {
        
        volumeField.addFocusListener(listener);
        panField.addFocusListener(listener);
        wetField.addFocusListener(listener);
        dryField.addFocusListener(listener);
        
    }
    
    /**
     * JSlider fires change events for programmatic setValue calls too, so this listener also sees
     * the updates made by setVolume, setPan, setDry, setWet, load and restore.
     */
    public final void addChangeListener(ChangeListener listener) {
        
        volumeSlider.addChangeListener(listener);
        panSlider.addChangeListener(listener);
        drySlider.addChangeListener(listener);
        wetSlider.addChangeListener(listener);
        
    }
    
    /**
     * Captions are plain labels with no action events; mouse listeners let clicks on "Both",
     * "Left" and "Right" be handled.
     */
    public final void addLabelMouseListener(MouseListener listener) {
        
        bothLabel.addMouseListener(listener);
        leftLabel.addMouseListener(listener);
        rightLabel.addMouseListener(listener);
        
    }
    
    public final void addSliderMouseListener(MouseListener listener) {
        
        volumeSlider.addMouseListener(listener);
        panSlider.addMouseListener(listener);
        drySlider.addMouseListener(listener);
        wetSlider.addMouseListener(listener);
        
    }
    
    /**
     * For null, shows "None" and disables the mix controls, but keeps the previously stored
     * vector. For an empty vector, it does the same but stores the empty vector. Otherwise it
     * lists effect names, keeps the current selection if it is still in range (falling back to 0),
     * and enables or disables the dry and wet controls from the selected effect's kind.
     */
    public final void setEffects(Vector vector) {
        
        if (vector == null) {
            
            String[] listData = new String[1];
            listData[0] = new String("None");
            effectsList.setEnabled(false);
            effectsList.setListData(listData);
            effectsList.setSelectedIndex(0);
            dryField.setEnabled(false);
            dryLabel.setEnabled(false);
            wetField.setEnabled(false);
            wetLabel.setEnabled(false);
            drySlider.setEnabled(false);
            wetSlider.setEnabled(false);
            dryEnvButton.setEnabled(false);
            wetEnvButton.setEnabled(false);
            // Under the light look or on macOS, disabled mix panels return to the theme
            // background. The dark theme leaves them as they are.
            if (DisplayOptions.macOS || ColorTheme.lightLook) {
                
                dryPanel.setBackground(ColorTheme.getBackground());
                wetPanel.setBackground(ColorTheme.getBackground());
                
            }
            return;
            
        }
        
        effects = vector;
        
        // Read before setListData, because replacing the list model clears the selection. For
        // example, selection 1 with a new three-effect vector stays at 1, but with a one-effect
        // vector it falls to 0.
        int index = effectsList.getSelectedIndex();
        // A Vector's size cannot be negative, so this branch handles the empty vector.
        if (vector.size() <= 0) {
            
            String[] listData = new String[1];
            listData[0] = new String("None");
            effectsList.setListData(listData);
            effectsList.setSelectedIndex(0);
            effectsList.setEnabled(false);
            dryField.setEnabled(false);
            dryLabel.setEnabled(false);
            wetField.setEnabled(false);
            wetLabel.setEnabled(false);
            drySlider.setEnabled(false);
            wetSlider.setEnabled(false);
            dryEnvButton.setEnabled(false);
            wetEnvButton.setEnabled(false);
            if (DisplayOptions.macOS || ColorTheme.lightLook) {
                
                dryPanel.setBackground(ColorTheme.getBackground());
                wetPanel.setBackground(ColorTheme.getBackground());
                
            }
            return;
            
        }
        
        String[] listData = new String[vector.size()];
        for (int i = 0; i < vector.size(); ++i) {
            
            // Each element must be an Effect; its getName supplies the list text at the same
            // index.
            listData[i] = ((Effect)vector.get(i)).getName();
            
        }
        effectsList.setListData(listData);
        
        effectsList.setEnabled(true);
        // -1 from an empty selection fails this test and also falls back to index 0.
        if (index >= 0 && index < vector.size()) {
            
            effectsList.setSelectedIndex(index);
            
        } else {
            
            index = 0;
            effectsList.setSelectedIndex(index);
            
        }
        // effects now refers to vector, so index picks the selected effect. Its getKind value is
        // used as an index into BaseEffect.FLAGS, and a set entry enables all eight dry and wet
        // controls.
        if (BaseEffect.FLAGS[((Effect)effects.get(index)).getKind()]) {
            
            dryField.setEnabled(true);
            wetField.setEnabled(true);
            drySlider.setEnabled(true);
            wetSlider.setEnabled(true);
            dryEnvButton.setEnabled(true);
            wetEnvButton.setEnabled(true);
            dryLabel.setEnabled(true);
            wetLabel.setEnabled(true);
            // Enabled mix panels turn white under the light look or on macOS, matching the caption
            // panels set up in the constructor.
            if (DisplayOptions.macOS || ColorTheme.lightLook) {
                
                dryPanel.setBackground(Color.white);
                wetPanel.setBackground(Color.white);
                
            }
            
        } else {
            
            dryField.setEnabled(false);
            wetField.setEnabled(false);
            dryLabel.setEnabled(false);
            wetLabel.setEnabled(false);
            drySlider.setEnabled(false);
            wetSlider.setEnabled(false);
            dryEnvButton.setEnabled(false);
            wetEnvButton.setEnabled(false);
            if (DisplayOptions.macOS || ColorTheme.lightLook) {
                
                dryPanel.setBackground(ColorTheme.getBackground());
                wetPanel.setBackground(ColorTheme.getBackground());
                
            }
            
        }
        
    }

    /**
     * Calls start on the host after each repaint of this panel, including repaints Swing issues
     * itself, such as the one from setBorder during construction.
     */
    @Override
    public final void repaint() {
        
        super.repaint();
        
        if (repaintCallback != null) {
            
            repaintCallback.start();
            
        }        
        
    }
    
    /**
     * Resets the meter's clip indication through clearClips; nothing else on the panel changes.
     */
    public final void refreshMeter() {
        
        meterPanel.clearClips();
        
    }
    
}
