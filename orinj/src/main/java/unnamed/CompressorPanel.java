/*
 * Builds the editing panel for one band of a three-band compressor and turns every slider move,
 * typed entry, button press and mouse gesture on its curve graph into writes on the settings
 * object shared through effect. Each panel reads and writes the settings for its own bandIndex,
 * and per-point controls act at its selectedPoint. When the All bands box is ticked, handlers also
 * push the same value into the settings and widgets of all three entries of effect.bandPanels,
 * clearing updatesEnabled on each target panel first so the widget changes they cause do not fan
 * out again. Live slider moves write settings without undo entries; focusLost and actionPerformed
 * commit typed values with undo entries, and slider undo entries are pushed on focus loss against
 * the value focusGained stored in effect.valueOnFocus. Mouse presses select, reshape or insert
 * curve points, mouseDragged moves the selected one, and each then calls effect.invoke().
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A band's curve is an indexed list of points, each with a threshold (input level), a ratio, a
 * knee value and an enabled flag, and the enabled flag is what marks the selected point. The
 * output level at point j is -50 plus the sum, over points 1..j, of (threshold_n -
 * threshold_{n-1}) * knee_n / ratio_n. A ratio above 1 flattens a segment, and a knee above 1
 * steepens it.
 */
final class CompressorPanel
  extends JPanel
  implements ActionListener, FocusListener, MouseListener, MouseMotionListener, ChangeListener
{
  /**
   * Graph of this band's curve. This panel listens to its mouse events, and the handlers treat its
   * plot area as lying inside margins of 16 px on the left and bottom and 6 px on the top and
   * right, with levels from -50 to 0 on both axes.
   */
  private CompressionGraphPanel curveGraph;
  /**
   * Curve view that is told to refreshLines() after each edit that changes this band's points.
   */
  private CurvePointsPanel responseView;
  /**
   * Reads Compress:, Expand: or Ratio:, depending on which side of the 1:1 mark the ratio slider
   * sits.
   */
  private JLabel compressLabel;
  /**
   * Package-private so other band panels can move it directly. One 0..180 scale encodes both ratio
   * and knee, with 90 meaning 1:1; stateChanged holds the mapping.
   */
  JSlider ratioSlider;
  /**
   * Shows the current ratio and knee as "ratio:knee", for example "5.0:1.0".
   */
  private JTextField ratioField;
  /**
   * Threshold of the selected point in whole units from -50 to 0.
   */
  JSlider thresholdSlider;
  /**
   * Package-private so the all-bands loops can set its text from another panel.
   */
  JTextField thresholdField;
  private JTextField attackField;
  /**
   * Attack in tenths of a millisecond, so a position of 20 means 2.0 ms.
   */
  JSlider attackSlider;
  private JTextField releaseField;
  /**
   * Release in whole milliseconds, from 0 to 5000.
   */
  JSlider releaseSlider;
  private JTextField gainField;
  /**
   * Output gain in tenths of a dB, so the range -200..200 covers -20 to 20 dB.
   */
  JSlider gainSlider;
  /**
   * Read by every handler to decide whether an edit is copied to all three bands. actionPerformed
   * keeps the three panels' boxes in step.
   */
  JCheckBox allBandsBox;
  JCheckBox bypassBox;
  private JButton removeButton;
  private JButton removeAllButton;
  /**
   * Index of this panel's band, used both for the per-band settings accessors and as its own slot
   * in effect.bandPanels.
   */
  int bandIndex;
  /**
   * Index of the point that the threshold and ratio controls edit. With All bands ticked, the
   * mouse handlers set the same index on every panel.
   */
  int selectedPoint;
  /**
   * Set by a press that selects, reshapes or inserts a point. mouseDragged does nothing until it
   * is true.
   */
  private boolean dragging;
  /**
   * Cleared by another panel while it pushes values into this one, so the listeners fired by those
   * writes update only this band and do not copy to all bands again.
   */
  private boolean updatesEnabled;
  /**
   * Owning dialog. It holds the shared settings, the three band panels, valueOnFocus and invoke().
   */
  final CompressorDialog effect;
  
  /**
   * Lays the panel out on a two-row grid. The top row holds the curve graph, the ratio and gain
   * column and the response view. The bottom row holds the threshold, attack and release rows, the
   * remove buttons and the check boxes, and its three cells share columns with the top row. Each
   * constraints object is reused and changed between components, which works because
   * GridBagLayout.setConstraints stores a copy.
   */
  public CompressorPanel(CompressorDialog dialog, int band)
  {
    this.effect = dialog;
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    setLayout(layout);
    // The graph gets the dialog and band index so it can draw this band's curve. This panel takes
    // its presses and drags so it can edit points.
    this.curveGraph = new CompressionGraphPanel(dialog, band);
    this.curveGraph.addMouseListener(this);
    this.curveGraph.addMouseMotionListener(this);
    this.curveGraph.setCursor(new Cursor(Cursor.HAND_CURSOR));
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.BOTH;
    // These insets stay set on the shared constraints, so every later cell of the outer grid keeps
    // 5 px on the left, top and right.
    constraints.insets.left = 5;
    constraints.insets.top = 5;
    constraints.insets.right = 5;
    layout.setConstraints(this.curveGraph, constraints);
    add(this.curveGraph);
    JPanel ratioGainPanel = new JPanel();
    GridBagLayout ratioGainLayout = new GridBagLayout();
    GridBagConstraints ratioGainConstraints = new GridBagConstraints();
    ratioGainPanel.setLayout(ratioGainLayout);
    this.compressLabel = new JLabel("Compress:");
    this.compressLabel.setFont(Fonts.getSansSerif());
    ratioGainConstraints.gridx = 0;
    ratioGainConstraints.gridy = 0;
    ratioGainConstraints.weightx = 1.0D;
    ratioGainConstraints.weighty = 0.0D;
    ratioGainConstraints.fill = GridBagConstraints.HORIZONTAL;
    ratioGainConstraints.anchor = GridBagConstraints.NORTHWEST;
    ratioGainLayout.setConstraints(this.compressLabel, ratioGainConstraints);
    ratioGainPanel.add(this.compressLabel);
    this.ratioField = new JTextField(8);
    this.ratioField.setText("1.0:1.0");
    // Display only: no listener is attached, so the ratio changes only through the slider or the
    // graph, and stateChanged writes the text.
    this.ratioField.setEnabled(false);
    this.ratioField.setToolTipText("Enter ratio at current point");
    ratioGainConstraints.gridy = 1;
    ratioGainConstraints.insets.top = 5;
    ratioGainLayout.setConstraints(this.ratioField, ratioGainConstraints);
    ratioGainPanel.add(this.ratioField);
    
    // Keys are slider positions, not ratios. Position 90 is the neutral mark that stateChanged
    // maps to ratio 1 and knee 1.
    Hashtable ratioLabels = new Hashtable();
    ratioLabels.put(new Integer(0), new CompressorLabel(dialog, "10:1"));
    ratioLabels.put(new Integer(50), new CompressorLabel(dialog, "5:1"));
    ratioLabels.put(new Integer(90), new CompressorLabel(dialog, "1:1"));
    ratioLabels.put(new Integer(130), new CompressorLabel(dialog, "1:5"));
    ratioLabels.put(new Integer(180), new CompressorLabel(dialog, "1:10"));
    // Starts at 90, which is neutral.
    this.ratioSlider = new JSlider(JSlider.VERTICAL, 0, 180, 90);
    this.ratioSlider.setMinorTickSpacing(5);
    this.ratioSlider.setPaintTicks(true);
    this.ratioSlider.setPaintLabels(true);
    this.ratioSlider.setFont(Fonts.getArial9());
    this.ratioSlider.setLabelTable(ratioLabels);
    this.ratioSlider.addChangeListener(this);
    this.ratioSlider.addFocusListener(this);
    this.ratioSlider.setToolTipText("Change ratio at current point");
    ratioGainConstraints.gridy = 2;
    // Gives the slider all the column's spare height, so the vertical slider stretches with the
    // panel.
    ratioGainConstraints.weighty = 1.0D;
    ratioGainLayout.setConstraints(this.ratioSlider, ratioGainConstraints);
    ratioGainPanel.add(this.ratioSlider);
    
    JLabel outputLabel;
    (outputLabel = new JLabel("Output (dB):")).setFont(Fonts.getSansSerif());
    // The gain controls go in the second column of the same inner grid, and gridy restarts at 0
    // beside the ratio label.
    ratioGainConstraints.gridx = 1;
    ratioGainConstraints.gridy = 0;
    ratioGainConstraints.weighty = 0.0D;
    // The top inset was set to 5 for the ratio field's row and is reset here so the Output label
    // lines up with the Compress label.
    ratioGainConstraints.insets.top = 0;
    ratioGainConstraints.insets.left = 5;
    ratioGainLayout.setConstraints(outputLabel, ratioGainConstraints);
    ratioGainPanel.add(outputLabel);
    this.gainField = new JTextField(5);
    this.gainField.setText("0");
    this.gainField.addFocusListener(this);
    this.gainField.addActionListener(this);
    this.gainField.setToolTipText("Enter compressor output gain");
    ratioGainConstraints.gridy = 1;
    ratioGainConstraints.insets.top = 5;
    ratioGainLayout.setConstraints(this.gainField, ratioGainConstraints);
    ratioGainPanel.add(this.gainField);
    
    Hashtable gainLabels;
    (gainLabels = new Hashtable()).put(new Integer(-200), new CompressorLabel(dialog, "-20"));
    gainLabels.put(new Integer(-100), new CompressorLabel(dialog, "-10"));
    gainLabels.put(new Integer(0), new CompressorLabel(dialog, "0"));
    gainLabels.put(new Integer(100), new CompressorLabel(dialog, "10"));
    gainLabels.put(new Integer(200), new CompressorLabel(dialog, "20"));
    // The scale is ten times the dB value, so 0.1 dB is the finest step the slider can set.
    this.gainSlider = new JSlider(JSlider.VERTICAL, -200, 200, 0);
    this.gainSlider.setMajorTickSpacing(100);
    this.gainSlider.setMinorTickSpacing(20);
    this.gainSlider.setPaintTicks(true);
    this.gainSlider.setPaintLabels(true);
    this.gainSlider.setFont(Fonts.getArial9());
    this.gainSlider.setLabelTable(gainLabels);
    this.gainSlider.addChangeListener(this);
    this.gainSlider.addFocusListener(this);
    this.gainSlider.setToolTipText("Change compressor output gain");
    ratioGainConstraints.gridy = 2;
    ratioGainConstraints.weighty = 1.0D;
    ratioGainLayout.setConstraints(this.gainSlider, ratioGainConstraints);
    ratioGainPanel.add(this.gainSlider);
    constraints.gridx = 1;
    constraints.weightx = 0.0D;
    layout.setConstraints(ratioGainPanel, constraints);
    add(ratioGainPanel);
    
    // The response view gets this panel so it can read this band's settings and its selected
    // point.
    this.responseView = new CurvePointsPanel(this);
    constraints.gridx = 2;
    constraints.weightx = 0.6D;
    layout.setConstraints(this.responseView, constraints);
    add(this.responseView);
    
    JPanel thresholdTimingPanel = new JPanel();
    GridBagLayout thresholdTimingLayout = new GridBagLayout();
    GridBagConstraints thresholdTimingConstraints = new GridBagConstraints();
    thresholdTimingPanel.setLayout(thresholdTimingLayout);
    
    JLabel thresholdLabel;
    (thresholdLabel = new JLabel("Threshold (VU):")).setFont(Fonts.getSansSerif());
    thresholdTimingConstraints.gridx = 0;
    thresholdTimingConstraints.gridy = 0;
    // The label and field columns keep their natural width, and only the slider columns (weightx
    // 1) take spare width.
    thresholdTimingConstraints.weightx = 0.0D;
    thresholdTimingConstraints.weighty = 1.0D;
    thresholdTimingConstraints.anchor = GridBagConstraints.NORTHWEST;
    thresholdTimingConstraints.fill = GridBagConstraints.HORIZONTAL;
    thresholdTimingLayout.setConstraints(thresholdLabel, thresholdTimingConstraints);
    thresholdTimingPanel.add(thresholdLabel);
    this.thresholdField = new JTextField(4);
    this.thresholdField.setText("-30");
    this.thresholdField.addActionListener(this);
    this.thresholdField.addFocusListener(this);
    this.thresholdField.setToolTipText("Enter threshold of current point");
    thresholdTimingConstraints.gridx = 1;
    thresholdTimingConstraints.insets.left = 5;
    thresholdTimingLayout.setConstraints(this.thresholdField, thresholdTimingConstraints);
    thresholdTimingPanel.add(this.thresholdField);
    
    Hashtable thresholdLabels;
    (thresholdLabels = new Hashtable()).put(new Integer(-50), new CompressorLabel(dialog, "-50"));
    thresholdLabels.put(new Integer(-40), new CompressorLabel(dialog, "-40"));
    thresholdLabels.put(new Integer(-30), new CompressorLabel(dialog, "-30"));
    thresholdLabels.put(new Integer(-20), new CompressorLabel(dialog, "-20"));
    thresholdLabels.put(new Integer(-10), new CompressorLabel(dialog, "-10"));
    thresholdLabels.put(new Integer(0), new CompressorLabel(dialog, "0"));
    // Starts at -30, matching the field's initial text.
    this.thresholdSlider = new JSlider(JSlider.HORIZONTAL, -50, 0, -30);
    this.thresholdSlider.setMajorTickSpacing(10);
    this.thresholdSlider.setMinorTickSpacing(2);
    this.thresholdSlider.setPaintTicks(true);
    this.thresholdSlider.setPaintLabels(true);
    this.thresholdSlider.setFont(Fonts.getArial9());
    this.thresholdSlider.setLabelTable(thresholdLabels);
    this.thresholdSlider.addChangeListener(this);
    this.thresholdSlider.addFocusListener(this);
    this.thresholdSlider.setToolTipText("Change threshold of current point");
    thresholdTimingConstraints.gridx = 2;
    thresholdTimingConstraints.weightx = 1.0D;
    thresholdTimingLayout.setConstraints(this.thresholdSlider, thresholdTimingConstraints);
    thresholdTimingPanel.add(this.thresholdSlider);
    
    JLabel attackLabel;
    (attackLabel = new JLabel("Attack (ms):")).setFont(Fonts.getSansSerif());
    thresholdTimingConstraints.gridx = 0;
    thresholdTimingConstraints.gridy = 1;
    thresholdTimingConstraints.weightx = 0.0D;
    thresholdTimingConstraints.insets.left = 0;
    thresholdTimingLayout.setConstraints(attackLabel, thresholdTimingConstraints);
    thresholdTimingPanel.add(attackLabel);
    this.attackField = new JTextField(5);
    this.attackField.setText("0.25");
    this.attackField.addActionListener(this);
    this.attackField.addFocusListener(this);
    this.attackField.setToolTipText("Enter compressor attack");
    thresholdTimingConstraints.gridx = 1;
    thresholdTimingConstraints.insets.left = 5;
    thresholdTimingLayout.setConstraints(this.attackField, thresholdTimingConstraints);
    thresholdTimingPanel.add(this.attackField);
    
    Hashtable attackLabels;
    (attackLabels = new Hashtable()).put(new Integer(0), new CompressorLabel(dialog, "0"));
    attackLabels.put(new Integer(400), new CompressorLabel(dialog, "40"));
    attackLabels.put(new Integer(800), new CompressorLabel(dialog, "80"));
    attackLabels.put(new Integer(1200), new CompressorLabel(dialog, "120"));
    attackLabels.put(new Integer(1600), new CompressorLabel(dialog, "160"));
    attackLabels.put(new Integer(2000), new CompressorLabel(dialog, "200"));
    // Values here are tenths of a millisecond, so the start position of 20 is 2.0 ms.
    this.attackSlider = new JSlider(JSlider.HORIZONTAL, 0, 2000, 20);
    this.attackSlider.setMajorTickSpacing(400);
    this.attackSlider.setMinorTickSpacing(80);
    this.attackSlider.setPaintTicks(true);
    this.attackSlider.setPaintLabels(true);
    this.attackSlider.setFont(Fonts.getArial9());
    this.attackSlider.setLabelTable(attackLabels);
    this.attackSlider.addChangeListener(this);
    this.attackSlider.addFocusListener(this);
    this.attackSlider.setToolTipText("Change compressor attack");
    thresholdTimingConstraints.gridx = 2;
    thresholdTimingConstraints.weightx = 1.0D;
    thresholdTimingLayout.setConstraints(this.attackSlider, thresholdTimingConstraints);
    thresholdTimingPanel.add(this.attackSlider);
    
    JLabel releaseLabel;
    (releaseLabel = new JLabel("Release (ms):")).setFont(Fonts.getSansSerif());
    thresholdTimingConstraints.gridx = 0;
    thresholdTimingConstraints.gridy = 2;
    thresholdTimingConstraints.weightx = 0.0D;
    thresholdTimingConstraints.insets.left = 0;
    thresholdTimingConstraints.insets.top = 5;
    thresholdTimingLayout.setConstraints(releaseLabel, thresholdTimingConstraints);
    thresholdTimingPanel.add(releaseLabel);
    this.releaseField = new JTextField(5);
    this.releaseField.setText("50");
    this.releaseField.addFocusListener(this);
    this.releaseField.addActionListener(this);
    this.releaseField.setToolTipText("Enter compressor release");
    thresholdTimingConstraints.gridx = 1;
    thresholdTimingConstraints.insets.left = 5;
    thresholdTimingLayout.setConstraints(this.releaseField, thresholdTimingConstraints);
    thresholdTimingPanel.add(this.releaseField);
    
    Hashtable releaseLabels;
    (releaseLabels = new Hashtable()).put(new Integer(0), new CompressorLabel(dialog, "0"));
    releaseLabels.put(new Integer(1000), new CompressorLabel(dialog, "1000"));
    releaseLabels.put(new Integer(2000), new CompressorLabel(dialog, "2000"));
    releaseLabels.put(new Integer(3000), new CompressorLabel(dialog, "3000"));
    releaseLabels.put(new Integer(4000), new CompressorLabel(dialog, "4000"));
    releaseLabels.put(new Integer(5000), new CompressorLabel(dialog, "5000"));
    // Values here are whole milliseconds, the same unit the release field parses.
    this.releaseSlider = new JSlider(JSlider.HORIZONTAL, 0, 5000, 50);
    this.releaseSlider.setMajorTickSpacing(1000);
    this.releaseSlider.setMinorTickSpacing(200);
    this.releaseSlider.setPaintTicks(true);
    this.releaseSlider.setPaintLabels(true);
    this.releaseSlider.setFont(Fonts.getArial9());
    this.releaseSlider.setLabelTable(releaseLabels);
    this.releaseSlider.addChangeListener(this);
    this.releaseSlider.addFocusListener(this);
    this.releaseSlider.setToolTipText("Change compressor release");
    thresholdTimingConstraints.gridx = 2;
    thresholdTimingConstraints.weightx = 1.0D;
    thresholdTimingLayout.setConstraints(this.releaseSlider, thresholdTimingConstraints);
    thresholdTimingPanel.add(this.releaseSlider);
    // The threshold, attack and release block goes in the second row under the graph, and its
    // weighty of 0 leaves all vertical growth to the top row.
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.weightx = 1.0D;
    constraints.weighty = 0.0D;
    constraints.insets.bottom = 5;
    layout.setConstraints(thresholdTimingPanel, constraints);
    add(thresholdTimingPanel);
    
    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonLayout = new GridBagLayout();
    GridBagConstraints buttonConstraints = new GridBagConstraints();
    buttonPanel.setLayout(buttonLayout);
    this.removeButton = new JButton("Remove");
    this.removeButton.setMnemonic('R');
    this.removeButton.setFont(Fonts.getSansSerif());
    this.removeButton.addActionListener(this);
    this.removeButton.setToolTipText("Click to remove a point");
    // Both buttons get the same fixed preferred size, so they line up in their column.
    this.removeButton.setPreferredSize(new Dimension(100, 25));
    buttonConstraints.gridx = 0;
    buttonConstraints.gridy = 0;
    buttonConstraints.weightx = 1.0D;
    buttonConstraints.weighty = 0.0D;
    buttonConstraints.anchor = GridBagConstraints.NORTHWEST;
    buttonLayout.setConstraints(this.removeButton, buttonConstraints);
    buttonPanel.add(this.removeButton);
    this.removeAllButton = new JButton("Remove All");
    this.removeAllButton.setMnemonic('A');
    this.removeAllButton.setFont(Fonts.getSansSerif());
    this.removeAllButton.addActionListener(this);
    this.removeAllButton.setToolTipText("Click to remove all points");
    this.removeAllButton.setPreferredSize(new Dimension(100, 25));
    buttonConstraints.gridy = 1;
    buttonConstraints.insets.top = 5;
    buttonLayout.setConstraints(this.removeAllButton, buttonConstraints);
    buttonPanel.add(this.removeAllButton);
    
    // Takes all the spare height (weighty 1), so the two buttons stay packed at the top of their
    // cell.
    JPanel buttonFiller = new JPanel();
    buttonConstraints.gridy = 2;
    buttonConstraints.weighty = 1.0D;
    buttonConstraints.fill = GridBagConstraints.BOTH;
    buttonLayout.setConstraints(buttonFiller, buttonConstraints);
    buttonPanel.add(buttonFiller);
    constraints.gridx = 1;
    constraints.weightx = 0.0D;
    layout.setConstraints(buttonPanel, constraints);
    add(buttonPanel);
    
    JPanel checkBoxPanel = new JPanel();
    GridBagLayout checkBoxLayout = new GridBagLayout();
    GridBagConstraints checkBoxConstraints = new GridBagConstraints();
    checkBoxPanel.setLayout(checkBoxLayout);
    this.allBandsBox = new JCheckBox("All bands");
    this.allBandsBox.setFont(Fonts.getSansSerif());
    this.allBandsBox.addActionListener(this);
    this.allBandsBox.setToolTipText("Select to make all frequency bands the same");
    checkBoxConstraints.gridx = 0;
    checkBoxConstraints.gridy = 0;
    checkBoxConstraints.weightx = 1.0D;
    checkBoxConstraints.weighty = 0.0D;
    checkBoxConstraints.anchor = GridBagConstraints.NORTHWEST;
    checkBoxLayout.setConstraints(this.allBandsBox, checkBoxConstraints);
    checkBoxPanel.add(this.allBandsBox);
    this.bypassBox = new JCheckBox("Bypass");
    this.bypassBox.setFont(Fonts.getSansSerif());
    this.bypassBox.addActionListener(this);
    this.bypassBox.setToolTipText("Select to bypass this effect");
    checkBoxConstraints.gridy = 1;
    checkBoxConstraints.insets.top = 5;
    checkBoxLayout.setConstraints(this.bypassBox, checkBoxConstraints);
    checkBoxPanel.add(this.bypassBox);
    
    // Plays the same role as the button filler, keeping the check boxes at the top.
    JPanel checkBoxFiller = new JPanel();
    checkBoxConstraints.gridy = 2;
    checkBoxConstraints.weighty = 1.0D;
    checkBoxConstraints.fill = GridBagConstraints.BOTH;
    checkBoxLayout.setConstraints(checkBoxFiller, checkBoxConstraints);
    checkBoxPanel.add(checkBoxFiller);
    constraints.gridx = 2;
    constraints.weightx = 0.6D;
    layout.setConstraints(checkBoxPanel, constraints);
    add(checkBoxPanel);
    
    // Set after all components exist.
    this.bandIndex = band;
    this.dragging = false;
    this.updatesEnabled = true;
  }
  
  /**
   * Applies a slider move to the settings at once, without an undo entry; the undo step for a
   * slider is recorded later in focusLost against effect.valueOnFocus. Ratio and threshold are
   * written for this band's selectedPoint and redraw the graph and the response view. Attack,
   * release and gain are written for the whole band.
   */
  public final void stateChanged(ChangeEvent e)
  {
    int i;
    float f1;
    float f2;
    if (e.getSource() == this.ratioSlider)
    {
      i = this.ratioSlider.getValue();
      String str = "Ratio:";
      f1 = 1.0F;
      f2 = 1.0F;
      // Above 90 the slider compresses: ratio = (i - 80) / 10 with knee 1, so 91 gives 1.1 and 180
      // gives 10. Below 90 it expands: knee = (100 - i) / 10 with ratio 1, so 89 gives 1.1 and 0
      // gives 10. Exactly 90 keeps both at 1, and the label stays Ratio:.
      if (i > 90)
      {
        f1 = (i - 80) / 10.0F;
        f2 = 1.0F;
        str = "Compress:";
      }
      else if (i < 90)
      {
        f2 = (100 - i) / 10.0F;
        f1 = 1.0F;
        str = "Expand:";
      }
      this.effect.settings.setRatio(f1, this.bandIndex, this.selectedPoint);
      this.effect.settings.setKnee(f2, this.bandIndex, this.selectedPoint);
      // Builds the field text from Float.toString, so position 130 shows "5.0:1.0".
      String str1 = Float.toString(f1);
      String str2 = str1 + ":";
      str1 = str2 + Float.toString(f2);
      this.ratioField.setText(str1);
      this.compressLabel.setText(str);
      this.curveGraph.revalidate();
      this.curveGraph.repaint();
      this.responseView.refreshLines();
      // The loop runs over all three bands, this one included. Moving another band's slider fires
      // that panel's stateChanged, which writes ratio and knee at that panel's own selectedPoint.
      // Its cleared updatesEnabled keeps it from starting its own all-bands loop, and the two
      // setter calls after it then write at this panel's selectedPoint.
      if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
        for (int m = 0; m < 3; m++)
        {
          this.effect.bandPanels[m].updatesEnabled = false;
          this.effect.bandPanels[m].ratioField.setText(str1);
          this.effect.bandPanels[m].ratioSlider.setValue(i);
          this.effect.bandPanels[m].compressLabel.setText(str);
          this.effect.settings.setRatio(f1, m, this.selectedPoint);
          this.effect.settings.setKnee(f2, m, this.selectedPoint);
          this.effect.bandPanels[m].updatesEnabled = true;
        }
      }
    }
    else
    {
      int k;
      int j;
      if (e.getSource() == this.thresholdSlider)
      {
        j = this.thresholdSlider.getValue();
        this.thresholdField.setText(Integer.toString(j));
        this.effect.settings.setThreshold(j, this.bandIndex, this.selectedPoint);
        // Other bands get the threshold in the settings and in their field, but their sliders are
        // left where they are.
        if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
          for (k = 0; k < 3; k++)
          {
            this.effect.bandPanels[k].updatesEnabled = false;
            this.effect.settings.setThreshold(j, k, this.selectedPoint);
            this.effect.bandPanels[k].thresholdField.setText(Integer.toString(j));
            this.effect.bandPanels[k].updatesEnabled = true;
          }
        }
        // Redraws after the loop so the graph shows the value whether or not other bands were
        // changed.
        this.curveGraph.revalidate();
        this.curveGraph.repaint();
        this.responseView.refreshLines();
      }
      else if (e.getSource() == this.attackSlider)
      {
        j = this.attackSlider.getValue();
        // Converts tenths to milliseconds, for example 25 to 2.5 ms.
        f1 = j / 10.0F;
        this.attackField.setText(Float.toString(f1));
        this.effect.settings.setAttack(f1, this.bandIndex);
        if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
          for (k = 0; k < 3; k++)
          {
            this.effect.bandPanels[k].updatesEnabled = false;
            // Converts back to slider units. For the panel whose slider already sits there,
            // setValue changes nothing and fires no event.
            this.effect.bandPanels[k].attackSlider.setValue((int)(f1 * 10.0F));
            this.effect.bandPanels[k].attackField.setText(Float.toString(f1));
            this.effect.settings.setAttack(f1, k);
            this.effect.bandPanels[k].updatesEnabled = true;
          }
        }
      }
      else if (e.getSource() == this.releaseSlider)
      {
        j = this.releaseSlider.getValue();
        // Release is already in milliseconds, so no scaling is needed.
        this.releaseField.setText(Integer.toString(j));
        this.effect.settings.setRelease(j, this.bandIndex);
        if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
          for (k = 0; k < 3; k++)
          {
            this.effect.bandPanels[k].updatesEnabled = false;
            this.effect.bandPanels[k].releaseSlider.setValue(j);
            this.effect.bandPanels[k].releaseField.setText(Integer.toString(j));
            this.effect.settings.setRelease(j, k);
            this.effect.bandPanels[k].updatesEnabled = true;
          }
        }
      }
      else if (e.getSource() == this.gainSlider)
      {
        j = this.gainSlider.getValue();
        // Converts tenths to dB, for example -35 to -3.5 dB.
        f1 = j / 10.0F;
        this.gainField.setText(Float.toString(f1));
        this.effect.settings.setOutputGain(f1, this.bandIndex);
        if ((this.allBandsBox.isSelected() & this.updatesEnabled)) {
          for (k = 0; k < 3; k++)
          {
            this.effect.bandPanels[k].updatesEnabled = false;
            this.effect.bandPanels[k].gainSlider.setValue((int)(f1 * 10.0F));
            this.effect.bandPanels[k].gainField.setText(Float.toString(f1));
            this.effect.settings.setOutputGain(f1, k);
            this.effect.bandPanels[k].updatesEnabled = true;
          }
        }
      }
    }
  }
  
  /**
   * Stores the slider's position in raw slider units when it gains focus, for example tenths of a
   * millisecond for attack. focusLost compares against it to decide whether to push an undo entry.
   * The field lives in the dialog and is shared by every slider in all bands, so only the most
   * recently focused one is kept.
   */
  public final void focusGained(FocusEvent e)
  {
    if (e.getSource() == this.ratioSlider)
    {
      this.effect.valueOnFocus = this.ratioSlider.getValue();
    }
    else if (e.getSource() == this.gainSlider)
    {
      this.effect.valueOnFocus = this.gainSlider.getValue();
    }
    else if (e.getSource() == this.thresholdSlider)
    {
      this.effect.valueOnFocus = this.thresholdSlider.getValue();
    }
    else if (e.getSource() == this.attackSlider)
    {
      this.effect.valueOnFocus = this.attackSlider.getValue();
    }
    else if (e.getSource() == this.releaseSlider)
    {
      this.effect.valueOnFocus = this.releaseSlider.getValue();
    }
  }
  
  /**
   * Commits a text field when it loses focus, or records an undo step for a slider whose value
   * changed since focusGained. On bad input a field shows an error dialog, takes focus back and
   * writes nothing. Fields push an undo entry only when the parsed value differs from what the
   * settings hold, and they push it before any setter runs.
   */
  public final void focusLost(FocusEvent e)
  {
    int i;
    if (e.getSource() == this.thresholdField) {
      // The text is validated before it is parsed, and the field keeps focus until it holds
      // accepted text.
      if (!TempoSettings.isDecimalText(this.thresholdField.getText()))
      {
        JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
        
        this.thresholdField.grabFocus();
        return;
      }
      // Rounds to the slider's whole units, so "-12.6" becomes -13. Any result above 0 is rejected
      // as out of range.
      i = Math.round(Float.parseFloat(this.thresholdField.getText()));
      if (i > 0)
      {
        JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
        
        this.thresholdField.grabFocus();
        return;
      }
      if (this.effect.settings.getThreshold(this.bandIndex, this.selectedPoint) != i)
      {
        Object[] undoInfo;
        (undoInfo = new Object[1])[0] = this.effect.settings;
        RampFunction.undoManager.push(undoInfo, "Undo Compressor Threshold");
      }
      // When the value changes, moving the slider fires stateChanged, which also rewrites the
      // field text and the settings and, with All bands ticked, copies to the other bands. The
      // lines that follow then write the value again and also move matching panels' sliders.
      this.thresholdSlider.setValue(i);
      this.effect.settings.setThreshold(i, this.bandIndex, this.selectedPoint);
      if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
        for (int j = 0; j < 3; j++)
        {
          this.effect.bandPanels[j].updatesEnabled = false;
          this.effect.settings.setThreshold(i, j, this.selectedPoint);
          // Every band gets the threshold in the settings. Only panels showing the same point
          // index have their slider and field moved, because their threshold controls display that
          // point.
          if (this.selectedPoint == this.effect.bandPanels[j].selectedPoint)
          {
            this.effect.bandPanels[j].thresholdSlider.setValue(i);
            this.effect.bandPanels[j].thresholdField.setText(Integer.toString(i));
          }
          this.effect.bandPanels[j].updatesEnabled = true;
        }
      }
      this.curveGraph.revalidate();
      this.curveGraph.repaint();
      this.responseView.refreshLines();
    }
    else
    {
      int k;
      float f;
      Object[] undoInfo;
      if (e.getSource() == this.attackField)
      {
        if (!TempoSettings.isDecimalText(this.attackField.getText()))
        {
          JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
          
          this.attackField.grabFocus();
          return;
        }
        // The text is parsed once in the condition and kept in f for the rest of the branch.
        // Negative attack times are rejected.
        if ((f = Float.parseFloat(this.attackField.getText())) < 0.0F)
        {
          JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
          
          this.attackField.grabFocus();
          return;
        }
        if (this.effect.settings.getAttack(this.bandIndex) != f)
        {
          (undoInfo = new Object[1])[0] = this.effect.settings;
          RampFunction.undoManager.push(undoInfo, "Undo Compressor Attack");
        }
        // The slider holds tenths, so a typed 2.25 moves it to 22. If the position changes,
        // stateChanged then writes 2.2 into the settings and the field, and the next line writes
        // the exact 2.25 back into the settings.
        this.attackSlider.setValue((int)(f * 10.0F));
        this.effect.settings.setAttack(f, this.bandIndex);
        if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
          for (k = 0; k < 3; k++)
          {
            this.effect.bandPanels[k].updatesEnabled = false;
            // Copies this field's current text, which the setValue above may already have replaced
            // with the slider's rounded value.
            this.effect.bandPanels[k].attackField.setText(this.attackField.getText());
            this.effect.bandPanels[k].attackSlider.setValue((int)(f * 10.0F));
            this.effect.settings.setAttack(f, k);
            this.effect.bandPanels[k].updatesEnabled = true;
          }
        }
      }
      else
      {
        if (e.getSource() == this.releaseField)
        {
          // Release is whole milliseconds, so it is checked with isSignedInteger and parsed with
          // Integer.parseInt. A negative value that passes the first check is rejected by the
          // second.
          if (!TempoSettings.isSignedInteger(this.releaseField.getText()))
          {
            JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
            
            this.releaseField.grabFocus();
            return;
          }
          if ((i = Integer.parseInt(this.releaseField.getText())) < 0)
          {
            JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
            
            this.releaseField.grabFocus();
            return;
          }
          if (this.effect.settings.getRelease(this.bandIndex) != i)
          {
            (undoInfo = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(undoInfo, "Undo Compressor Release");
          }
          // As with attack, the slider move fires stateChanged first, and the direct write follows
          // it.
          this.releaseSlider.setValue(i);
          this.effect.settings.setRelease(i, this.bandIndex);
          if ((this.allBandsBox.isSelected()) && (this.updatesEnabled))
          {
            for (k = 0; k < 3; k++)
            {
              this.effect.bandPanels[k].updatesEnabled = false;
              this.effect.bandPanels[k].releaseField.setText(this.releaseField.getText());
              this.effect.bandPanels[k].releaseSlider.setValue(i);
              this.effect.settings.setRelease(i, k);
              this.effect.bandPanels[k].updatesEnabled = true;
            }
            return;
          }
        }
        else if (e.getSource() == this.gainField)
        {
          if (!TempoSettings.isDecimalText(this.gainField.getText()))
          {
            JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
            
            this.gainField.grabFocus();
            return;
          }
          // Gain accepts any decimal, negative values included. The slider position is the value
          // times ten, truncated.
          f = Float.parseFloat(this.gainField.getText());
          if (this.effect.settings.getOutputGain(this.bandIndex) != f)
          {
            (undoInfo = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(undoInfo, "Undo Compressor Gain");
          }
          this.gainSlider.setValue((int)(f * 10.0F));
          this.effect.settings.setOutputGain(f, this.bandIndex);
          if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
            for (k = 0; k < 3; k++)
            {
              this.effect.bandPanels[k].updatesEnabled = false;
              this.effect.bandPanels[k].gainField.setText(this.gainField.getText());
              this.effect.bandPanels[k].gainSlider.setValue((int)(f * 10.0F));
              this.effect.settings.setOutputGain(f, k);
              this.effect.bandPanels[k].updatesEnabled = true;
            }
          }
        }
        else if (e.getSource() == this.ratioSlider)
        {
          // Acts only when the slider ended somewhere other than where it was when it gained
          // focus. stateChanged has already stored the new ratio, so this branch writes the old
          // one back from valueOnFocus with the same mapping, pushes the undo entry, and then
          // writes the new one from k.
          if ((k = this.ratioSlider.getValue()) != this.effect.valueOnFocus)
          {
            // restore the value from when the slider got focus so the undo step captures it
            float f1 = 1.0F;
            float f2 = 1.0F;
            if (this.effect.valueOnFocus > 90)
            {
              f1 = (this.effect.valueOnFocus - 80) / 10.0F;
              f2 = 1.0F;
            }
            else if (this.effect.valueOnFocus < 90)
            {
              f2 = (100 - this.effect.valueOnFocus) / 10.0F;
              f1 = 1.0F;
            }
            this.effect.settings.setRatio(f1, this.bandIndex, this.selectedPoint);
            this.effect.settings.setKnee(f2, this.bandIndex, this.selectedPoint);
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
              for (int m = 0; m < 3; m++)
              {
                this.effect.settings.setRatio(f1, m, this.selectedPoint);
                this.effect.settings.setKnee(f2, m, this.selectedPoint);
              }
            }
            (undoInfo = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(undoInfo, "Undo Compressor Ratio");
            // Reapplies the final position k with the same mapping, so for example k = 130 gives
            // ratio 5.0 and knee 1.0.
            f1 = 1.0F;
            f2 = 1.0F;
            if (k > 90)
            {
              f1 = (k - 80) / 10.0F;
              f2 = 1.0F;
            }
            else if (k < 90)
            {
              f2 = (100 - k) / 10.0F;
              f1 = 1.0F;
            }
            this.effect.settings.setRatio(f1, this.bandIndex, this.selectedPoint);
            this.effect.settings.setKnee(f2, this.bandIndex, this.selectedPoint);
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
              for (int m = 0; m < 3; m++)
              {
                this.effect.settings.setRatio(f1, m, this.selectedPoint);
                this.effect.settings.setKnee(f2, m, this.selectedPoint);
              }
            }
          }
        }
        else if (e.getSource() == this.thresholdSlider)
        {
          // Follows the same restore, push and reapply order as the ratio branch. Threshold slider
          // units equal threshold values, so no conversion is needed.
          if ((k = this.thresholdSlider.getValue()) != this.effect.valueOnFocus)
          {
            this.effect.settings.setThreshold(this.effect.valueOnFocus, this.bandIndex, this.selectedPoint);
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
              for (int m = 0; m < 3; m++) {
                this.effect.settings.setThreshold(this.effect.valueOnFocus, m, this.selectedPoint);
              }
            }
            (undoInfo = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(undoInfo, "Undo Compressor Threshold");
            
            this.effect.settings.setThreshold(k, this.bandIndex, this.selectedPoint);
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
              for (int m = 0; m < 3; m++) {
                this.effect.settings.setThreshold(k, m, this.selectedPoint);
              }
            }
          }
        }
        else if (e.getSource() == this.attackSlider)
        {
          if ((k = this.attackSlider.getValue()) != this.effect.valueOnFocus)
          {
            // valueOnFocus holds the slider position in tenths, so a stored 20 is restored as 2.0
            // ms.
            f = this.effect.valueOnFocus / 10.0F;
            this.effect.settings.setAttack(f, this.bandIndex);
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
              for (int m = 0; m < 3; m++) {
                this.effect.settings.setAttack(f, m);
              }
            }
            (undoInfo = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(undoInfo, "Undo Compressor Attack");
            f = k / 10.0F;
            this.effect.settings.setAttack(f, this.bandIndex);
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
              for (int m = 0; m < 3; m++) {
                this.effect.settings.setAttack(f, m);
              }
            }
          }
        }
        else if (e.getSource() == this.releaseSlider)
        {
          if ((k = this.releaseSlider.getValue()) != this.effect.valueOnFocus)
          {
            // Release slider units are milliseconds, so the stored position is restored as it is.
            this.effect.settings.setRelease(this.effect.valueOnFocus, this.bandIndex);
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
              for (int m = 0; m < 3; m++) {
                this.effect.settings.setRelease(this.effect.valueOnFocus, m);
              }
            }
            (undoInfo = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(undoInfo, "Undo Compressor Release");
            
            this.effect.settings.setRelease(k, this.bandIndex);
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
              for (int m = 0; m < 3; m++) {
                this.effect.settings.setRelease(k, m);
              }
            }
          }
        }
        else if ((e.getSource() == this.gainSlider) && ((k = this.gainSlider.getValue()) != this.effect.valueOnFocus))
        {
          f = this.effect.valueOnFocus / 10.0F;
          this.effect.settings.setOutputGain(f, this.bandIndex);
          if ((this.allBandsBox.isSelected() & this.updatesEnabled)) {
            for (int m = 0; m < 3; m++) {
              this.effect.settings.setOutputGain(f, m);
            }
          }
          (undoInfo = new Object[1])[0] = this.effect.settings;
          RampFunction.undoManager.push(undoInfo, "Undo Compressor Gain");
          f = k / 10.0F;
          this.effect.settings.setOutputGain(f, this.bandIndex);
          if ((this.allBandsBox.isSelected() & this.updatesEnabled)) {
            for (int m = 0; m < 3; m++) {
              this.effect.settings.setOutputGain(f, m);
            }
          }
        }
      }
    }
  }
  
  /**
   * Handles Enter in the four editable text fields with the same validation and commit steps as
   * focusLost, and also handles the two check boxes and the two remove buttons. Every branch that
   * edits settings pushes its undo entry before its first write, so undoing returns to the state
   * before the whole action.
   */
  public final void actionPerformed(ActionEvent e)
  {
    int i;
    // This branch is the same as the threshold branch of focusLost, for the case where the user
    // presses Enter.
    if (e.getSource() == this.thresholdField) {
      if (!TempoSettings.isDecimalText(this.thresholdField.getText()))
      {
        JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
        
        this.thresholdField.grabFocus();
        return;
      }
      i = Math.round(Float.parseFloat(this.thresholdField.getText()));
      if (i > 0)
      {
        JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
        
        this.thresholdField.grabFocus();
        return;
      }
      if (this.effect.settings.getThreshold(this.bandIndex, this.selectedPoint) != i)
      {
        Object[] undoInfo;
        (undoInfo = new Object[1])[0] = this.effect.settings;
        RampFunction.undoManager.push(undoInfo, "Undo Compressor Threshold");
      }
      this.thresholdSlider.setValue(i);
      this.effect.settings.setThreshold(i, this.bandIndex, this.selectedPoint);
      if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
        for (int j = 0; j < 3; j++)
        {
          this.effect.bandPanels[j].updatesEnabled = false;
          this.effect.settings.setThreshold(i, j, this.selectedPoint);
          if (this.selectedPoint == this.effect.bandPanels[j].selectedPoint)
          {
            this.effect.bandPanels[j].thresholdSlider.setValue(i);
            this.effect.bandPanels[j].thresholdField.setText(Integer.toString(i));
          }
          this.effect.bandPanels[j].updatesEnabled = true;
        }
      }
      this.curveGraph.revalidate();
      this.curveGraph.repaint();
      this.responseView.refreshLines();
    }
    else
    {
      int k;
      float f;
      Object[] undoInfo;
      if (e.getSource() == this.attackField)
      {
        if (!TempoSettings.isDecimalText(this.attackField.getText()))
        {
          JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
          
          this.attackField.grabFocus();
          return;
        }
        if ((f = Float.parseFloat(this.attackField.getText())) < 0.0F)
        {
          JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
          
          this.attackField.grabFocus();
          return;
        }
        if (this.effect.settings.getAttack(this.bandIndex) != f)
        {
          (undoInfo = new Object[1])[0] = this.effect.settings;
          RampFunction.undoManager.push(undoInfo, "Undo Compressor Attack");
        }
        this.attackSlider.setValue((int)(f * 10.0F));
        this.effect.settings.setAttack(f, this.bandIndex);
        if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
          for (k = 0; k < 3; k++)
          {
            this.effect.bandPanels[k].updatesEnabled = false;
            this.effect.bandPanels[k].attackField.setText(this.attackField.getText());
            this.effect.bandPanels[k].attackSlider.setValue((int)(f * 10.0F));
            this.effect.settings.setAttack(f, k);
            this.effect.bandPanels[k].updatesEnabled = true;
          }
        }
      }
      else
      {
        if (e.getSource() == this.releaseField)
        {
          if (!TempoSettings.isSignedInteger(this.releaseField.getText()))
          {
            JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
            
            this.releaseField.grabFocus();
            return;
          }
          if ((i = Integer.parseInt(this.releaseField.getText())) < 0)
          {
            JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
            
            this.releaseField.grabFocus();
            return;
          }
          if (this.effect.settings.getRelease(this.bandIndex) != i)
          {
            (undoInfo = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(undoInfo, "Undo Compressor Release");
          }
          this.releaseSlider.setValue(i);
          this.effect.settings.setRelease(i, this.bandIndex);
          if ((this.allBandsBox.isSelected()) && (this.updatesEnabled))
          {
            for (k = 0; k < 3; k++)
            {
              this.effect.bandPanels[k].updatesEnabled = false;
              this.effect.bandPanels[k].releaseField.setText(this.releaseField.getText());
              this.effect.bandPanels[k].releaseSlider.setValue(i);
              this.effect.settings.setRelease(i, k);
              this.effect.bandPanels[k].updatesEnabled = true;
            }
            return;
          }
        }
        else if (e.getSource() == this.gainField)
        {
          if (!TempoSettings.isDecimalText(this.gainField.getText()))
          {
            JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
            
            this.gainField.grabFocus();
            return;
          }
          f = Float.parseFloat(this.gainField.getText());
          if (this.effect.settings.getOutputGain(this.bandIndex) != f)
          {
            (undoInfo = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(undoInfo, "Undo Compressor Gain");
          }
          this.gainSlider.setValue((int)(f * 10.0F));
          this.effect.settings.setOutputGain(f, this.bandIndex);
          if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
            for (k = 0; k < 3; k++)
            {
              this.effect.bandPanels[k].updatesEnabled = false;
              this.effect.bandPanels[k].gainField.setText(this.gainField.getText());
              this.effect.bandPanels[k].gainSlider.setValue((int)(f * 10.0F));
              this.effect.settings.setOutputGain(f, k);
              this.effect.bandPanels[k].updatesEnabled = true;
            }
          }
        }
        else
        {
          // Pushes an undo entry before anything changes, then mirrors the tick into all three
          // panels' boxes. setSelected does not fire an action event, so this handler does not run
          // again for the other boxes.
          if (e.getSource() == this.allBandsBox)
          {
            (undoInfo = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(undoInfo, "Undo Compressor Apply To All");
            for (k = 0; k < 3; k++) {
              this.effect.bandPanels[k].allBandsBox.setSelected(this.allBandsBox.isSelected());
            }
            this.effect.settings.setAllBands(this.allBandsBox.isSelected());
            // Only ticking copies data: this band becomes the source m, and each other band is
            // rebuilt from it. Unticking only clears the flag in the settings and leaves every
            // band's curve as it is.
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled))
            {
              for (k = 0; k < 3; k++)
              {
                this.effect.bandPanels[k].updatesEnabled = false;
                if (k != this.bandIndex)
                {
                  // copy this band's curve and settings into the other band
                  CompressorPanel otherPanel = this.effect.bandPanels[k];
                  int m = this.bandIndex;
                  // Trims the target to its first and last point by removing index 1 again and
                  // again; five points take three removals.
                  while (otherPanel.effect.settings.getPointCount(otherPanel.bandIndex) > 2) {
                    otherPanel.effect.settings.removePoint(otherPanel.bandIndex, 1);
                  }
                  // Inserts the source's inner points 1..count-2. The endpoints are then copied
                  // over the target's kept first and last points by the setters below.
                  for (int n = 1; n < otherPanel.effect.settings.getPointCount(m) - 1; n++) {
                    otherPanel.effect.settings.insertPoint(otherPanel.effect.settings.getThreshold(m, n), otherPanel.effect.settings.getRatio(m, n), otherPanel.effect.settings.getKnee(m, n), otherPanel.effect.settings.isPointEnabled(m, n), otherPanel.bandIndex);
                  }
                  otherPanel.effect.settings.setThreshold(otherPanel.effect.settings.getThreshold(m, 0), otherPanel.bandIndex, 0);
                  otherPanel.effect.settings.setRatio(otherPanel.effect.settings.getRatio(m, 0), otherPanel.bandIndex, 0);
                  otherPanel.effect.settings.setKnee(otherPanel.effect.settings.getKnee(m, 0), otherPanel.bandIndex, 0);
                  otherPanel.effect.settings.setThreshold(otherPanel.effect.settings.getThreshold(m, otherPanel.effect.settings.getPointCount(m) - 1), otherPanel.bandIndex, otherPanel.effect.settings.getPointCount(otherPanel.bandIndex) - 1);
                  otherPanel.effect.settings.setRatio(otherPanel.effect.settings.getRatio(m, otherPanel.effect.settings.getPointCount(m) - 1), otherPanel.bandIndex, otherPanel.effect.settings.getPointCount(otherPanel.bandIndex) - 1);
                  otherPanel.effect.settings.setKnee(otherPanel.effect.settings.getKnee(m, otherPanel.effect.settings.getPointCount(m) - 1), otherPanel.bandIndex, otherPanel.effect.settings.getPointCount(otherPanel.bandIndex) - 1);
                  otherPanel.effect.settings.setAttack(otherPanel.effect.settings.getAttack(m), otherPanel.bandIndex);
                  otherPanel.effect.settings.setRelease(otherPanel.effect.settings.getRelease(m), otherPanel.bandIndex);
                  otherPanel.effect.settings.setOutputGain(otherPanel.effect.settings.getOutputGain(m), otherPanel.bandIndex);
                  // Copies the enabled flags by index. The loop does not stop at a match, so the
                  // target's selectedPoint ends at the last enabled index.
                  for (i = 0; i < otherPanel.effect.settings.getPointCount(otherPanel.bandIndex); i++)
                  {
                    otherPanel.effect.settings.setPointEnabled(otherPanel.effect.settings.isPointEnabled(m, i), otherPanel.bandIndex, i);
                    if (otherPanel.effect.settings.isPointEnabled(otherPanel.bandIndex, i)) {
                      otherPanel.selectedPoint = i;
                    }
                  }
                  // Copying widget values fires the target panel's listeners. With its
                  // updatesEnabled false, its stateChanged writes only its own band, using the
                  // values just copied.
                  otherPanel.ratioField.setText(otherPanel.effect.bandPanels[m].ratioField.getText());
                  otherPanel.ratioSlider.setValue(otherPanel.effect.bandPanels[m].ratioSlider.getValue());
                  otherPanel.thresholdField.setText(otherPanel.effect.bandPanels[m].thresholdField.getText());
                  otherPanel.thresholdSlider.setValue(otherPanel.effect.bandPanels[m].thresholdSlider.getValue());
                  otherPanel.attackField.setText(otherPanel.effect.bandPanels[m].attackField.getText());
                  otherPanel.attackSlider.setValue(otherPanel.effect.bandPanels[m].attackSlider.getValue());
                  otherPanel.releaseField.setText(otherPanel.effect.bandPanels[m].releaseField.getText());
                  otherPanel.releaseSlider.setValue(otherPanel.effect.bandPanels[m].releaseSlider.getValue());
                  otherPanel.gainField.setText(otherPanel.effect.bandPanels[m].gainField.getText());
                  otherPanel.gainSlider.setValue(otherPanel.effect.bandPanels[m].gainSlider.getValue());
                  
                  otherPanel.responseView.refreshLines();
                }
                this.effect.bandPanels[k].updatesEnabled = true;
              }
              return;
            }
          }
          else if (e.getSource() == this.bypassBox)
          {
            // Nothing happens when the box already matches the settings, so no empty undo step is
            // recorded.
            if (this.effect.settings.isBypassed() == this.bypassBox.isSelected()) {
              return;
            }
            (undoInfo = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(undoInfo, "Undo Compressor Bypass");
            this.effect.settings.setBypassed(this.bypassBox.isSelected());
            return;
          }
          if (e.getSource() == this.removeButton)
          {
            // The first and last points bound the curve and cannot be removed.
            if ((this.selectedPoint == 0) || (this.selectedPoint == this.effect.settings.getPointCount(this.bandIndex) - 1))
            {
              JOptionPane.showMessageDialog(this, "Cannot remove end points", "Error", JOptionPane.ERROR_MESSAGE);
              return;
            }
            (undoInfo = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(undoInfo, "Undo Compressor Remove Point");
            // After removal, the point that followed the removed one sits at selectedPoint, so it
            // is marked enabled and becomes the selection; removing index 2 of five points selects
            // the former index 3. Such a point exists because removing the last index was rejected
            // above.
            this.effect.settings.removePoint(this.bandIndex, this.selectedPoint);
            this.effect.settings.setPointEnabled(true, this.bandIndex, this.selectedPoint);
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
              for (k = 0; k < 3; k++)
              {
                this.effect.bandPanels[k].updatesEnabled = false;
                if (k != this.bandIndex)
                {
                  // Other bands lose the point at the same index and select its follower in the
                  // same way.
                  this.effect.settings.removePoint(k, this.selectedPoint);
                  this.effect.settings.setPointEnabled(true, k, this.selectedPoint);
                }
                this.effect.bandPanels[k].updatesEnabled = true;
              }
            }
            this.curveGraph.revalidate();
            this.curveGraph.repaint();
            this.responseView.refreshLines();
          }
          else if (e.getSource() == this.removeAllButton)
          {
            (undoInfo = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(undoInfo, "Undo Compressor Remove Points");
            // Removes points from the end down to index 2, keeping indices 0 and 1; four points
            // lose indices 3 and 2. The former end point is removed, and index 1 is reset below to
            // act as the new end at level 0.
            for (i = this.effect.settings.getPointCount(this.bandIndex) - 1; i > 1; i--) {
              this.effect.settings.removePoint(this.bandIndex, i);
            }
            this.effect.settings.setRatio(1.0F, this.bandIndex, 0);
            this.effect.settings.setKnee(1.0F, this.bandIndex, 0);
            // Point 0 becomes the enabled, selected start at -50, and point 1 becomes a disabled
            // end at 0, both at 1:1.
            this.effect.settings.setThreshold(-50.0F, this.bandIndex, 0);
            this.effect.settings.setPointEnabled(true, this.bandIndex, 0);
            this.effect.settings.setRatio(1.0F, this.bandIndex, 1);
            this.effect.settings.setKnee(1.0F, this.bandIndex, 1);
            this.effect.settings.setThreshold(0.0F, this.bandIndex, 1);
            this.effect.settings.setPointEnabled(false, this.bandIndex, 1);
            this.selectedPoint = 0;
            this.thresholdSlider.setValue(-50);
            // The threshold controls are disabled while the selection is the first point.
            this.thresholdSlider.setEnabled(false);
            this.thresholdField.setText("-50.0");
            this.thresholdField.setEnabled(false);
            // If the slider moves, the change event writes ratio 1 and knee 1 at point 0 and
            // resets the ratio field and label.
            this.ratioSlider.setValue(90);
            // Resets every band in the same way, this one included.
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
              for (i = 0; i < 3; i++)
              {
                this.effect.bandPanels[i].updatesEnabled = false;
                for (k = this.effect.settings.getPointCount(i) - 1; k > 1; k--) {
                  this.effect.settings.removePoint(i, k);
                }
                this.effect.settings.setRatio(1.0F, i, 0);
                this.effect.settings.setKnee(1.0F, i, 0);
                this.effect.settings.setThreshold(-50.0F, i, 0);
                this.effect.settings.setPointEnabled(true, i, 0);
                this.effect.settings.setRatio(1.0F, i, 1);
                this.effect.settings.setKnee(1.0F, i, 1);
                this.effect.settings.setThreshold(0.0F, i, 1);
                this.effect.settings.setPointEnabled(false, i, 1);
                this.effect.bandPanels[i].selectedPoint = 0;
                this.effect.bandPanels[i].thresholdSlider.setValue(-50);
                this.effect.bandPanels[i].thresholdSlider.setEnabled(false);
                this.effect.bandPanels[i].thresholdField.setText("-50.0");
                this.effect.bandPanels[i].thresholdField.setEnabled(false);
                this.effect.bandPanels[i].ratioSlider.setValue(90);
                this.effect.bandPanels[i].updatesEnabled = true;
              }
            }
            this.curveGraph.revalidate();
            this.curveGraph.repaint();
            this.responseView.refreshLines();
          }
        }
      }
    }
  }
  
  /**
   * MouseListener requires this method, but only presses on the curve graph are used.
   */
  public final void mouseExited(MouseEvent e) {}
  
  public final void mouseEntered(MouseEvent e) {}
  
  public final void mouseReleased(MouseEvent e) {}
  
  /**
   * Reads a press on the curve graph as one of three actions, tried in order. A press within 3 px
   * of a drawn point selects it. A press within 3 px horizontally of a point but away from it
   * selects that point and sets the slope of the segment ending there from the press height. Any
   * other press inserts a new point. Presses in the margins are ignored, and each action sets
   * dragging and calls effect.invoke().
   */
  public final void mousePressed(MouseEvent e)
  {
    if (e.getSource() == this.curveGraph)
    {
      Rectangle bounds = this.curveGraph.getBounds();
      // Ignores presses in the 16 px left and 6 px right margins. The next test covers the 16 px
      // bottom and 6 px top margins.
      if ((e.getX() < 16) || (e.getX() > bounds.width - 6)) {
        return;
      }
      if ((e.getY() > bounds.height - 16) || (e.getY() < 6)) {
        return;
      }
      // first try to hit an existing point on the curve
      float f2 = -50.0F;
      // f2 accumulates the output level along the curve from -50 at point 0, and f4 and f3 are the
      // point's pixel x and y.
      for (int j = 0; j < this.effect.settings.getPointCount(this.bandIndex); j++)
      {
        float f1 = this.effect.settings.getThreshold(this.bandIndex, j);
        // Maps a threshold to x: -50 lands at 16 and 0 at width - 6. With width 522, a threshold
        // of -25 lands at 16 + 500 * 25 / 50 = 266.
        float f4 = 16.0F - (bounds.width - 16 - 6) * (f1 - -50.0F) / -50.0F;
        if (j > 0) {
          f2 += (this.effect.settings.getThreshold(this.bandIndex, j) - this.effect.settings.getThreshold(this.bandIndex, j - 1)) * this.effect.settings.getKnee(this.bandIndex, j) / this.effect.settings.getRatio(this.bandIndex, j);
        }
        // Maps an output level to y: -50 lands at height - 16 and 0 at 6. With height 322, a level
        // of -25 lands at 6 + 300 - 150 = 156.
        float f3 = 6 + (bounds.height - 16 - 6) + (bounds.height - 16 - 6) * (f2 - -50.0F) / -50.0F;
        if ((e.getX() > f4 - 3.0F) && (e.getX() < f4 + 3.0F) && (e.getY() > f3 - 3.0F) && (e.getY() < f3 + 3.0F))
        {
          // Selecting means enabling this point and disabling every other one, in this band and,
          // with All bands ticked, in all bands at the same indices.
          this.effect.settings.setPointEnabled(true, this.bandIndex, j);
          if (this.allBandsBox.isSelected()) {
            for (int k = 0; k < 3; k++) {
              this.effect.settings.setPointEnabled(true, k, j);
            }
          }
          for (int k = 0; k < this.effect.settings.getPointCount(this.bandIndex); k++) {
            if (k != j)
            {
              this.effect.settings.setPointEnabled(false, this.bandIndex, k);
              if (this.allBandsBox.isSelected()) {
                for (int m = 0; m < 3; m++) {
                  this.effect.settings.setPointEnabled(false, m, k);
                }
              }
            }
          }
          this.selectedPoint = j;
          if (this.allBandsBox.isSelected()) {
            for (int k = 0; k < 3; k++) {
              this.effect.bandPanels[k].selectedPoint = j;
            }
          }
          this.dragging = true;
          this.effect.invoke();
          
          return;
        }
      }
      // then try a point's column, which changes the ratio of the segment ending there
      for (int k = 0; k < this.effect.settings.getPointCount(this.bandIndex); k++)
      {
        // Only the x position is tested here, so a press anywhere in the point's column counts as
        // a hit.
        float f1 = this.effect.settings.getThreshold(this.bandIndex, k);
        float f4 = 16.0F - (bounds.width - 16 - 6) * (f1 - -50.0F) / -50.0F;
        if ((e.getX() <= f4 - 3.0F) || (e.getX() >= f4 + 3.0F)) {
          continue;
        }
        // The first point has no segment ending at it, so a press in its column does nothing, and
        // no point is inserted either.
        if (k == 0) {
          return;
        }
        float f5 = this.effect.settings.getThreshold(this.bandIndex, k - 1);
        this.effect.settings.setPointEnabled(true, this.bandIndex, k);
        if (this.allBandsBox.isSelected()) {
          for (int n = 0; n < 3; n++) {
            this.effect.settings.setPointEnabled(true, n, k);
          }
        }
        for (int n = 0; n < this.effect.settings.getPointCount(this.bandIndex); n++) {
          if (n != k)
          {
            this.effect.settings.setPointEnabled(false, this.bandIndex, n);
            if (this.allBandsBox.isSelected()) {
              for (int i1 = 0; i1 < 3; i1++) {
                this.effect.settings.setPointEnabled(false, i1, n);
              }
            }
          }
        }
        this.selectedPoint = k;
        if (this.allBandsBox.isSelected()) {
          for (int n = 0; n < 3; n++) {
            this.effect.bandPanels[n].selectedPoint = k;
          }
        }
        // Inverts the y mapping in int arithmetic, so the result is a whole level. With height
        // 322, y = 156 gives -50 + (156 - 306) * -50 / 300 = -25.
        float f6 = -50 + (e.getY() - 6 - (bounds.height - 16 - 6)) * -50 / (bounds.height - 16 - 6);
        float f3 = -50.0F;
        // f3 is the output level at point k - 1, where the reshaped segment starts.
        for (int n = 1; n < k; n++) {
          f3 += (this.effect.settings.getThreshold(this.bandIndex, n) - this.effect.settings.getThreshold(this.bandIndex, n - 1)) * this.effect.settings.getKnee(this.bandIndex, n) / this.effect.settings.getRatio(this.bandIndex, n);
        }
        float f7;
        float f9;
        // If the press is at or below the segment's start level, the segment gets ratio 10, the
        // flattest allowed. Otherwise ratio = input span / output span, so a span of 10 rising by
        // 5 gives ratio 2 and knee 1. A rise of 20 gives 0.5, which becomes knee 2 with ratio 1.
        if ((f7 = Math.max(f3, f6)) == f3) {
          f9 = 10.0F;
        } else {
          f9 = (f1 - f5) / (f7 - f3);
        }
        float f8 = 1.0F;
        if (f9 < 1.0F)
        {
          f8 = 1.0F / f9;
          f9 = 1.0F;
        }
        // Clamps both values to 1..10. For example, a computed ratio of 0 gives an infinite knee,
        // which is clamped to 10.
        float f10 = Math.max(Math.min(f9, 10.0F), 1.0F);
        float f11 = Math.max(Math.min(f8, 10.0F), 1.0F);
        this.effect.settings.setRatio(f10, this.bandIndex, k);
        this.effect.settings.setKnee(f11, this.bandIndex, k);
        if (this.allBandsBox.isSelected()) {
          for (int n = 0; n < 3; n++)
          {
            this.effect.settings.setRatio(f10, n, k);
            this.effect.settings.setKnee(f11, n, k);
          }
        }
        this.dragging = true;
        this.effect.invoke();
        return;
      }
      // otherwise insert a new point at the clicked position
      float f7 = -50 - (e.getX() - 16) * -50 / (bounds.width - 16 - 6);
      float f4 = -50 + (e.getY() - 6 - (bounds.height - 16 - 6)) * -50 / (bounds.height - 16 - 6);
      int m = 1;
      float f3 = -50.0F;
      // Stops at the first point whose threshold lies right of the press, or at the count when
      // none does. f3 collects the output level at point m - 1, where the new segment starts.
      for (; m < this.effect.settings.getPointCount(this.bandIndex); m++)
      {
        if (f7 < this.effect.settings.getThreshold(this.bandIndex, m)) {
          break;
        }
        f3 += (this.effect.settings.getThreshold(this.bandIndex, m) - this.effect.settings.getThreshold(this.bandIndex, m - 1)) * this.effect.settings.getKnee(this.bandIndex, m) / this.effect.settings.getRatio(this.bandIndex, m);
      }
      float f5 = this.effect.settings.getThreshold(this.bandIndex, m - 1);
      float f6;
      float f10;
      // Uses the same slope rule as the column case, measured from point m - 1 to the pressed
      // position.
      if ((f6 = Math.max(f3, f4)) == f3) {
        f10 = 10.0F;
      } else {
        f10 = (f7 - f5) / (f6 - f3);
      }
      float f8 = 1.0F;
      if (f10 < 1.0F)
      {
        f8 = 1.0F / f10;
        f10 = 1.0F;
      }
      float f11 = Math.max(Math.min(f10, 10.0F), 1.0F);
      float f12 = Math.max(Math.min(f8, 10.0F), 1.0F);
      float f9 = f7;
      // Clears every enabled flag so the inserted point, passed with enabled true, is the only
      // selected one.
      for (int n = 0; n < this.effect.settings.getPointCount(this.bandIndex); n++)
      {
        this.effect.settings.setPointEnabled(false, this.bandIndex, n);
        if (this.allBandsBox.isSelected()) {
          for (int i1 = 0; i1 < 3; i1++) {
            this.effect.settings.setPointEnabled(false, i1, n);
          }
        }
      }
      this.effect.settings.insertPoint(f9, f11, f12, true, this.bandIndex);
      if (this.allBandsBox.isSelected()) {
        for (int n = 0; n < 3; n++) {
          if (n != this.bandIndex) {
            this.effect.settings.insertPoint(f9, f11, f12, true, n);
          }
        }
      }
      // Finds the new point's index after insertion by scanning for the enabled flag, rather than
      // assuming it is m.
      for (int n = 0; n < this.effect.settings.getPointCount(this.bandIndex); n++) {
        if (this.effect.settings.isPointEnabled(this.bandIndex, n))
        {
          this.selectedPoint = n;
          if (this.allBandsBox.isSelected()) {
            for (int i1 = 0; i1 < 3; i1++) {
              this.effect.bandPanels[i1].selectedPoint = n;
            }
          }
          break;
        }
      }
      this.dragging = true;
      this.effect.invoke();
    }
  }
  
  public final void mouseClicked(MouseEvent e) {}
  
  public final void mouseMoved(MouseEvent e) {}
  
  /**
   * While dragging, moves the point selected by the last press. The mouse position gives a new
   * threshold f2 and output f1, and the slope of the segment ending at the point follows from them
   * by the same rule as mousePressed. The last point keeps its threshold and only gets the new
   * ratio and knee. An inner point is removed and inserted again with the new values.
   */
  public final void mouseDragged(MouseEvent e)
  {
    if (e.getSource() != this.curveGraph) {
      return;
    }
    if (!this.dragging) {
      return;
    }
    // The first point cannot be dragged.
    if (this.selectedPoint == 0) {
      return;
    }
    Rectangle bounds = this.curveGraph.getBounds();
    float f2 = -50 - (e.getX() - 16) * -50 / (bounds.width - 16 - 6);
    float f1 = -50 + (e.getY() - 6 - (bounds.height - 16 - 6)) * -50 / (bounds.height - 16 - 6);
    float f4 = -50.0F;
    // f4 is the output level at point selectedPoint - 1, where the dragged segment starts.
    for (int j = 1; j < this.selectedPoint; j++) {
      f4 += (this.effect.settings.getThreshold(this.bandIndex, j) - this.effect.settings.getThreshold(this.bandIndex, j - 1)) * this.effect.settings.getKnee(this.bandIndex, j) / this.effect.settings.getRatio(this.bandIndex, j);
    }
    float f3 = this.effect.settings.getThreshold(this.bandIndex, this.selectedPoint - 1);
    float f5;
    // f5 first holds the larger of the start level and the mouse level. If that is the start
    // level, the ratio becomes 10; otherwise it becomes input span / output span.
    if ((f5 = Math.max(f4, f1)) == f4) {
      f5 = 10.0F;
    } else {
      f5 = (f2 - f3) / (f5 - f4);
    }
    float f7 = 1.0F;
    if (f5 < 1.0F)
    {
      f7 = 1.0F / f5;
      f5 = 1.0F;
    }
    float f6 = Math.max(Math.min(f5, 10.0F), 1.0F);
    float f8 = Math.max(Math.min(f7, 10.0F), 1.0F);
    // Keeps the moved point's threshold inside -50..0, so a drag past the left edge pins it at
    // -50.
    float f9 = Math.max(Math.min(0.0F, f2), -50.0F);
    if (this.selectedPoint == 0)
    {
      this.effect.settings.setRatio(f6, this.bandIndex, 0);
      this.effect.settings.setKnee(f8, this.bandIndex, 0);
    }
    else if (this.selectedPoint == this.effect.settings.getPointCount(this.bandIndex) - 1)
    {
      this.effect.settings.setRatio(f6, this.bandIndex, this.effect.settings.getPointCount(this.bandIndex) - 1);
      this.effect.settings.setKnee(f8, this.bandIndex, this.effect.settings.getPointCount(this.bandIndex) - 1);
    }
    else
    {
      // Finds the selected index again from the enabled flag before the point is removed.
      for (int j = 0; j < this.effect.settings.getPointCount(this.bandIndex); j++) {
        if (this.effect.settings.isPointEnabled(this.bandIndex, j))
        {
          this.selectedPoint = j;
          if (this.allBandsBox.isSelected()) {
            for (int k = 0; k < 3; k++) {
              this.effect.bandPanels[k].selectedPoint = j;
            }
          }
        }
      }
      // move an inner point by removing it and inserting it at the new position
      this.effect.settings.removePoint(this.bandIndex, this.selectedPoint);
      // The inserted point is passed enabled true so it stays the selected point.
      this.effect.settings.insertPoint(f9, f6, f8, true, this.bandIndex);
      if (this.allBandsBox.isSelected()) {
        for (int k = 0; k < 3; k++) {
          if (k != this.bandIndex)
          {
            // With All bands ticked, the same index is removed and inserted again in the other
            // bands.
            this.effect.settings.removePoint(k, this.selectedPoint);
            this.effect.settings.insertPoint(f9, f6, f8, true, k);
          }
        }
      }
    }
    // Scans again so selectedPoint follows the inserted point wherever insertPoint placed it.
    for (int j = 0; j < this.effect.settings.getPointCount(this.bandIndex); j++) {
      if (this.effect.settings.isPointEnabled(this.bandIndex, j))
      {
        this.selectedPoint = j;
        if (this.allBandsBox.isSelected()) {
          for (int k = 0; k < 3; k++) {
            this.effect.bandPanels[k].selectedPoint = j;
          }
        }
      }
    }
    // Called after every drag step, so each move is passed on at once.
    this.effect.invoke();
  }
}
