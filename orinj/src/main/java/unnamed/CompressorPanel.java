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

final class CompressorPanel
  extends JPanel
  implements ActionListener, FocusListener, MouseListener, MouseMotionListener, ChangeListener
{
  private CompressionGraphPanel curveGraph;
  private CurvePointsPanel responseView;
  private JLabel compressLabel;
  JSlider ratioSlider;
  private JTextField ratioField;
  JSlider thresholdSlider;
  JTextField thresholdField;
  private JTextField attackField;
  JSlider attackSlider;
  private JTextField releaseField;
  JSlider releaseSlider;
  private JTextField gainField;
  JSlider gainSlider;
  JCheckBox allBandsBox;
  JCheckBox bypassBox;
  private JButton removeButton;
  private JButton removeAllButton;
  int bandIndex;
  int selectedPoint;
  private boolean dragging;
  private boolean updatesEnabled;
  final CompressorDialog effect;
  
  public CompressorPanel(CompressorDialog paramCompressorDialog, int paramInt)
  {
    this.effect = paramCompressorDialog;
    GridBagLayout localGridBagLayout1 = new GridBagLayout();
    GridBagConstraints localGridBagConstraints1 = new GridBagConstraints();
    setLayout(localGridBagLayout1);
    this.curveGraph = new CompressionGraphPanel(paramCompressorDialog, paramInt);
    this.curveGraph.addMouseListener(this);
    this.curveGraph.addMouseMotionListener(this);
    this.curveGraph.setCursor(new Cursor(Cursor.HAND_CURSOR));
    localGridBagConstraints1.gridx = 0;
    localGridBagConstraints1.gridy = 0;
    localGridBagConstraints1.weightx = 1.0D;
    localGridBagConstraints1.weighty = 1.0D;
    localGridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    localGridBagConstraints1.fill = GridBagConstraints.BOTH;
    localGridBagConstraints1.insets.left = 5;
    localGridBagConstraints1.insets.top = 5;
    localGridBagConstraints1.insets.right = 5;
    localGridBagLayout1.setConstraints(this.curveGraph, localGridBagConstraints1);
    add(this.curveGraph);
    JPanel localJPanel1 = new JPanel();
    GridBagLayout localGridBagLayout2 = new GridBagLayout();
    GridBagConstraints localGridBagConstraints2 = new GridBagConstraints();
    localJPanel1.setLayout(localGridBagLayout2);
    this.compressLabel = new JLabel("Compress:");
    this.compressLabel.setFont(Fonts.getSansSerif());
    localGridBagConstraints2.gridx = 0;
    localGridBagConstraints2.gridy = 0;
    localGridBagConstraints2.weightx = 1.0D;
    localGridBagConstraints2.weighty = 0.0D;
    localGridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    localGridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
    localGridBagLayout2.setConstraints(this.compressLabel, localGridBagConstraints2);
    localJPanel1.add(this.compressLabel);
    this.ratioField = new JTextField(8);
    this.ratioField.setText("1.0:1.0");
    this.ratioField.setEnabled(false);
    this.ratioField.setToolTipText("Enter ratio at current point");
    localGridBagConstraints2.gridy = 1;
    localGridBagConstraints2.insets.top = 5;
    localGridBagLayout2.setConstraints(this.ratioField, localGridBagConstraints2);
    localJPanel1.add(this.ratioField);
    
    Hashtable localHashtable = new Hashtable();
    localHashtable.put(new Integer(0), new CompressorLabel(paramCompressorDialog, "10:1"));
    localHashtable.put(new Integer(50), new CompressorLabel(paramCompressorDialog, "5:1"));
    localHashtable.put(new Integer(90), new CompressorLabel(paramCompressorDialog, "1:1"));
    localHashtable.put(new Integer(130), new CompressorLabel(paramCompressorDialog, "1:5"));
    localHashtable.put(new Integer(180), new CompressorLabel(paramCompressorDialog, "1:10"));
    this.ratioSlider = new JSlider(JSlider.VERTICAL, 0, 180, 90);
    this.ratioSlider.setMinorTickSpacing(5);
    this.ratioSlider.setPaintTicks(true);
    this.ratioSlider.setPaintLabels(true);
    this.ratioSlider.setFont(Fonts.getArial9());
    this.ratioSlider.setLabelTable(localHashtable);
    this.ratioSlider.addChangeListener(this);
    this.ratioSlider.addFocusListener(this);
    this.ratioSlider.setToolTipText("Change ratio at current point");
    localGridBagConstraints2.gridy = 2;
    localGridBagConstraints2.weighty = 1.0D;
    localGridBagLayout2.setConstraints(this.ratioSlider, localGridBagConstraints2);
    localJPanel1.add(this.ratioSlider);
    
    JLabel localJLabel1;
    (localJLabel1 = new JLabel("Output (dB):")).setFont(Fonts.getSansSerif());
    localGridBagConstraints2.gridx = 1;
    localGridBagConstraints2.gridy = 0;
    localGridBagConstraints2.weighty = 0.0D;
    localGridBagConstraints2.insets.top = 0;
    localGridBagConstraints2.insets.left = 5;
    localGridBagLayout2.setConstraints(localJLabel1, localGridBagConstraints2);
    localJPanel1.add(localJLabel1);
    this.gainField = new JTextField(5);
    this.gainField.setText("0");
    this.gainField.addFocusListener(this);
    this.gainField.addActionListener(this);
    this.gainField.setToolTipText("Enter compressor output gain");
    localGridBagConstraints2.gridy = 1;
    localGridBagConstraints2.insets.top = 5;
    localGridBagLayout2.setConstraints(this.gainField, localGridBagConstraints2);
    localJPanel1.add(this.gainField);
    
    Hashtable localHashtable1;
    (localHashtable1 = new Hashtable()).put(new Integer(-200), new CompressorLabel(paramCompressorDialog, "-20"));
    localHashtable1.put(new Integer(-100), new CompressorLabel(paramCompressorDialog, "-10"));
    localHashtable1.put(new Integer(0), new CompressorLabel(paramCompressorDialog, "0"));
    localHashtable1.put(new Integer(100), new CompressorLabel(paramCompressorDialog, "10"));
    localHashtable1.put(new Integer(200), new CompressorLabel(paramCompressorDialog, "20"));
    this.gainSlider = new JSlider(JSlider.VERTICAL, -200, 200, 0);
    this.gainSlider.setMajorTickSpacing(100);
    this.gainSlider.setMinorTickSpacing(20);
    this.gainSlider.setPaintTicks(true);
    this.gainSlider.setPaintLabels(true);
    this.gainSlider.setFont(Fonts.getArial9());
    this.gainSlider.setLabelTable(localHashtable1);
    this.gainSlider.addChangeListener(this);
    this.gainSlider.addFocusListener(this);
    this.gainSlider.setToolTipText("Change compressor output gain");
    localGridBagConstraints2.gridy = 2;
    localGridBagConstraints2.weighty = 1.0D;
    localGridBagLayout2.setConstraints(this.gainSlider, localGridBagConstraints2);
    localJPanel1.add(this.gainSlider);
    localGridBagConstraints1.gridx = 1;
    localGridBagConstraints1.weightx = 0.0D;
    localGridBagLayout1.setConstraints(localJPanel1, localGridBagConstraints1);
    add(localJPanel1);
    
    this.responseView = new CurvePointsPanel(this);
    localGridBagConstraints1.gridx = 2;
    localGridBagConstraints1.weightx = 0.6D;
    localGridBagLayout1.setConstraints(this.responseView, localGridBagConstraints1);
    add(this.responseView);
    
    JPanel localJPanel2 = new JPanel();
    GridBagLayout localGridBagLayout3 = new GridBagLayout();
    GridBagConstraints localGridBagConstraints3 = new GridBagConstraints();
    localJPanel2.setLayout(localGridBagLayout3);
    
    JLabel localJLabel2;
    (localJLabel2 = new JLabel("Threshold (VU):")).setFont(Fonts.getSansSerif());
    localGridBagConstraints3.gridx = 0;
    localGridBagConstraints3.gridy = 0;
    localGridBagConstraints3.weightx = 0.0D;
    localGridBagConstraints3.weighty = 1.0D;
    localGridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
    localGridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
    localGridBagLayout3.setConstraints(localJLabel2, localGridBagConstraints3);
    localJPanel2.add(localJLabel2);
    this.thresholdField = new JTextField(4);
    this.thresholdField.setText("-30");
    this.thresholdField.addActionListener(this);
    this.thresholdField.addFocusListener(this);
    this.thresholdField.setToolTipText("Enter threshold of current point");
    localGridBagConstraints3.gridx = 1;
    localGridBagConstraints3.insets.left = 5;
    localGridBagLayout3.setConstraints(this.thresholdField, localGridBagConstraints3);
    localJPanel2.add(this.thresholdField);
    
    Hashtable localHashtable2;
    (localHashtable2 = new Hashtable()).put(new Integer(-50), new CompressorLabel(paramCompressorDialog, "-50"));
    localHashtable2.put(new Integer(-40), new CompressorLabel(paramCompressorDialog, "-40"));
    localHashtable2.put(new Integer(-30), new CompressorLabel(paramCompressorDialog, "-30"));
    localHashtable2.put(new Integer(-20), new CompressorLabel(paramCompressorDialog, "-20"));
    localHashtable2.put(new Integer(-10), new CompressorLabel(paramCompressorDialog, "-10"));
    localHashtable2.put(new Integer(0), new CompressorLabel(paramCompressorDialog, "0"));
    this.thresholdSlider = new JSlider(JSlider.HORIZONTAL, -50, 0, -30);
    this.thresholdSlider.setMajorTickSpacing(10);
    this.thresholdSlider.setMinorTickSpacing(2);
    this.thresholdSlider.setPaintTicks(true);
    this.thresholdSlider.setPaintLabels(true);
    this.thresholdSlider.setFont(Fonts.getArial9());
    this.thresholdSlider.setLabelTable(localHashtable2);
    this.thresholdSlider.addChangeListener(this);
    this.thresholdSlider.addFocusListener(this);
    this.thresholdSlider.setToolTipText("Change threshold of current point");
    localGridBagConstraints3.gridx = 2;
    localGridBagConstraints3.weightx = 1.0D;
    localGridBagLayout3.setConstraints(this.thresholdSlider, localGridBagConstraints3);
    localJPanel2.add(this.thresholdSlider);
    
    JLabel localJLabel3;
    (localJLabel3 = new JLabel("Attack (ms):")).setFont(Fonts.getSansSerif());
    localGridBagConstraints3.gridx = 0;
    localGridBagConstraints3.gridy = 1;
    localGridBagConstraints3.weightx = 0.0D;
    localGridBagConstraints3.insets.left = 0;
    localGridBagLayout3.setConstraints(localJLabel3, localGridBagConstraints3);
    localJPanel2.add(localJLabel3);
    this.attackField = new JTextField(5);
    this.attackField.setText("0.25");
    this.attackField.addActionListener(this);
    this.attackField.addFocusListener(this);
    this.attackField.setToolTipText("Enter compressor attack");
    localGridBagConstraints3.gridx = 1;
    localGridBagConstraints3.insets.left = 5;
    localGridBagLayout3.setConstraints(this.attackField, localGridBagConstraints3);
    localJPanel2.add(this.attackField);
    
    Hashtable localHashtable3;
    (localHashtable3 = new Hashtable()).put(new Integer(0), new CompressorLabel(paramCompressorDialog, "0"));
    localHashtable3.put(new Integer(400), new CompressorLabel(paramCompressorDialog, "40"));
    localHashtable3.put(new Integer(800), new CompressorLabel(paramCompressorDialog, "80"));
    localHashtable3.put(new Integer(1200), new CompressorLabel(paramCompressorDialog, "120"));
    localHashtable3.put(new Integer(1600), new CompressorLabel(paramCompressorDialog, "160"));
    localHashtable3.put(new Integer(2000), new CompressorLabel(paramCompressorDialog, "200"));
    this.attackSlider = new JSlider(JSlider.HORIZONTAL, 0, 2000, 20);
    this.attackSlider.setMajorTickSpacing(400);
    this.attackSlider.setMinorTickSpacing(80);
    this.attackSlider.setPaintTicks(true);
    this.attackSlider.setPaintLabels(true);
    this.attackSlider.setFont(Fonts.getArial9());
    this.attackSlider.setLabelTable(localHashtable3);
    this.attackSlider.addChangeListener(this);
    this.attackSlider.addFocusListener(this);
    this.attackSlider.setToolTipText("Change compressor attack");
    localGridBagConstraints3.gridx = 2;
    localGridBagConstraints3.weightx = 1.0D;
    localGridBagLayout3.setConstraints(this.attackSlider, localGridBagConstraints3);
    localJPanel2.add(this.attackSlider);
    
    JLabel localJLabel4;
    (localJLabel4 = new JLabel("Release (ms):")).setFont(Fonts.getSansSerif());
    localGridBagConstraints3.gridx = 0;
    localGridBagConstraints3.gridy = 2;
    localGridBagConstraints3.weightx = 0.0D;
    localGridBagConstraints3.insets.left = 0;
    localGridBagConstraints3.insets.top = 5;
    localGridBagLayout3.setConstraints(localJLabel4, localGridBagConstraints3);
    localJPanel2.add(localJLabel4);
    this.releaseField = new JTextField(5);
    this.releaseField.setText("50");
    this.releaseField.addFocusListener(this);
    this.releaseField.addActionListener(this);
    this.releaseField.setToolTipText("Enter compressor release");
    localGridBagConstraints3.gridx = 1;
    localGridBagConstraints3.insets.left = 5;
    localGridBagLayout3.setConstraints(this.releaseField, localGridBagConstraints3);
    localJPanel2.add(this.releaseField);
    
    Hashtable localHashtable4;
    (localHashtable4 = new Hashtable()).put(new Integer(0), new CompressorLabel(paramCompressorDialog, "0"));
    localHashtable4.put(new Integer(1000), new CompressorLabel(paramCompressorDialog, "1000"));
    localHashtable4.put(new Integer(2000), new CompressorLabel(paramCompressorDialog, "2000"));
    localHashtable4.put(new Integer(3000), new CompressorLabel(paramCompressorDialog, "3000"));
    localHashtable4.put(new Integer(4000), new CompressorLabel(paramCompressorDialog, "4000"));
    localHashtable4.put(new Integer(5000), new CompressorLabel(paramCompressorDialog, "5000"));
    this.releaseSlider = new JSlider(JSlider.HORIZONTAL, 0, 5000, 50);
    this.releaseSlider.setMajorTickSpacing(1000);
    this.releaseSlider.setMinorTickSpacing(200);
    this.releaseSlider.setPaintTicks(true);
    this.releaseSlider.setPaintLabels(true);
    this.releaseSlider.setFont(Fonts.getArial9());
    this.releaseSlider.setLabelTable(localHashtable4);
    this.releaseSlider.addChangeListener(this);
    this.releaseSlider.addFocusListener(this);
    this.releaseSlider.setToolTipText("Change compressor release");
    localGridBagConstraints3.gridx = 2;
    localGridBagConstraints3.weightx = 1.0D;
    localGridBagLayout3.setConstraints(this.releaseSlider, localGridBagConstraints3);
    localJPanel2.add(this.releaseSlider);
    localGridBagConstraints1.gridx = 0;
    localGridBagConstraints1.gridy = 1;
    localGridBagConstraints1.weightx = 1.0D;
    localGridBagConstraints1.weighty = 0.0D;
    localGridBagConstraints1.insets.bottom = 5;
    localGridBagLayout1.setConstraints(localJPanel2, localGridBagConstraints1);
    add(localJPanel2);
    
    JPanel localJPanel3 = new JPanel();
    GridBagLayout localGridBagLayout4 = new GridBagLayout();
    GridBagConstraints localGridBagConstraints4 = new GridBagConstraints();
    localJPanel3.setLayout(localGridBagLayout4);
    this.removeButton = new JButton("Remove");
    this.removeButton.setMnemonic('R');
    this.removeButton.setFont(Fonts.getSansSerif());
    this.removeButton.addActionListener(this);
    this.removeButton.setToolTipText("Click to remove a point");
    this.removeButton.setPreferredSize(new Dimension(100, 25));
    localGridBagConstraints4.gridx = 0;
    localGridBagConstraints4.gridy = 0;
    localGridBagConstraints4.weightx = 1.0D;
    localGridBagConstraints4.weighty = 0.0D;
    localGridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
    localGridBagLayout4.setConstraints(this.removeButton, localGridBagConstraints4);
    localJPanel3.add(this.removeButton);
    this.removeAllButton = new JButton("Remove All");
    this.removeAllButton.setMnemonic('A');
    this.removeAllButton.setFont(Fonts.getSansSerif());
    this.removeAllButton.addActionListener(this);
    this.removeAllButton.setToolTipText("Click to remove all points");
    this.removeAllButton.setPreferredSize(new Dimension(100, 25));
    localGridBagConstraints4.gridy = 1;
    localGridBagConstraints4.insets.top = 5;
    localGridBagLayout4.setConstraints(this.removeAllButton, localGridBagConstraints4);
    localJPanel3.add(this.removeAllButton);
    
    JPanel localJPanel4 = new JPanel();
    localGridBagConstraints4.gridy = 2;
    localGridBagConstraints4.weighty = 1.0D;
    localGridBagConstraints4.fill = GridBagConstraints.BOTH;
    localGridBagLayout4.setConstraints(localJPanel4, localGridBagConstraints4);
    localJPanel3.add(localJPanel4);
    localGridBagConstraints1.gridx = 1;
    localGridBagConstraints1.weightx = 0.0D;
    localGridBagLayout1.setConstraints(localJPanel3, localGridBagConstraints1);
    add(localJPanel3);
    
    JPanel localJPanel5 = new JPanel();
    GridBagLayout localGridBagLayout5 = new GridBagLayout();
    GridBagConstraints localGridBagConstraints5 = new GridBagConstraints();
    localJPanel5.setLayout(localGridBagLayout5);
    this.allBandsBox = new JCheckBox("All bands");
    this.allBandsBox.setFont(Fonts.getSansSerif());
    this.allBandsBox.addActionListener(this);
    this.allBandsBox.setToolTipText("Select to make all frequency bands the same");
    localGridBagConstraints5.gridx = 0;
    localGridBagConstraints5.gridy = 0;
    localGridBagConstraints5.weightx = 1.0D;
    localGridBagConstraints5.weighty = 0.0D;
    localGridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
    localGridBagLayout5.setConstraints(this.allBandsBox, localGridBagConstraints5);
    localJPanel5.add(this.allBandsBox);
    this.bypassBox = new JCheckBox("Bypass");
    this.bypassBox.setFont(Fonts.getSansSerif());
    this.bypassBox.addActionListener(this);
    this.bypassBox.setToolTipText("Select to bypass this effect");
    localGridBagConstraints5.gridy = 1;
    localGridBagConstraints5.insets.top = 5;
    localGridBagLayout5.setConstraints(this.bypassBox, localGridBagConstraints5);
    localJPanel5.add(this.bypassBox);
    
    JPanel localJPanel6 = new JPanel();
    localGridBagConstraints5.gridy = 2;
    localGridBagConstraints5.weighty = 1.0D;
    localGridBagConstraints5.fill = GridBagConstraints.BOTH;
    localGridBagLayout5.setConstraints(localJPanel6, localGridBagConstraints5);
    localJPanel5.add(localJPanel6);
    localGridBagConstraints1.gridx = 2;
    localGridBagConstraints1.weightx = 0.6D;
    localGridBagLayout1.setConstraints(localJPanel5, localGridBagConstraints1);
    add(localJPanel5);
    
    this.bandIndex = paramInt;
    this.dragging = false;
    this.updatesEnabled = true;
  }
  
  public final void stateChanged(ChangeEvent paramChangeEvent)
  {
    int i;
    float f1;
    float f2;
    if (paramChangeEvent.getSource() == this.ratioSlider)
    {
      i = this.ratioSlider.getValue();
      String str = "Ratio:";
      f1 = 1.0F;
      f2 = 1.0F;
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
      String str1 = Float.toString(f1);
      String str2 = str1 + ":";
      str1 = str2 + Float.toString(f2);
      this.ratioField.setText(str1);
      this.compressLabel.setText(str);
      this.curveGraph.revalidate();
      this.curveGraph.repaint();
      this.responseView.refreshLines();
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
      if (paramChangeEvent.getSource() == this.thresholdSlider)
      {
        j = this.thresholdSlider.getValue();
        this.thresholdField.setText(Integer.toString(j));
        this.effect.settings.setThreshold(j, this.bandIndex, this.selectedPoint);
        if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
          for (k = 0; k < 3; k++)
          {
            this.effect.bandPanels[k].updatesEnabled = false;
            this.effect.settings.setThreshold(j, k, this.selectedPoint);
            this.effect.bandPanels[k].thresholdField.setText(Integer.toString(j));
            this.effect.bandPanels[k].updatesEnabled = true;
          }
        }
        this.curveGraph.revalidate();
        this.curveGraph.repaint();
        this.responseView.refreshLines();
      }
      else if (paramChangeEvent.getSource() == this.attackSlider)
      {
        j = this.attackSlider.getValue();
        f1 = j / 10.0F;
        this.attackField.setText(Float.toString(f1));
        this.effect.settings.setAttack(f1, this.bandIndex);
        if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
          for (k = 0; k < 3; k++)
          {
            this.effect.bandPanels[k].updatesEnabled = false;
            this.effect.bandPanels[k].attackSlider.setValue((int)(f1 * 10.0F));
            this.effect.bandPanels[k].attackField.setText(Float.toString(f1));
            this.effect.settings.setAttack(f1, k);
            this.effect.bandPanels[k].updatesEnabled = true;
          }
        }
      }
      else if (paramChangeEvent.getSource() == this.releaseSlider)
      {
        j = this.releaseSlider.getValue();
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
      else if (paramChangeEvent.getSource() == this.gainSlider)
      {
        j = this.gainSlider.getValue();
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
  
  public final void focusGained(FocusEvent paramFocusEvent)
  {
    if (paramFocusEvent.getSource() == this.ratioSlider)
    {
      this.effect.activeBand = this.ratioSlider.getValue();
    }
    else if (paramFocusEvent.getSource() == this.gainSlider)
    {
      this.effect.activeBand = this.gainSlider.getValue();
    }
    else if (paramFocusEvent.getSource() == this.thresholdSlider)
    {
      this.effect.activeBand = this.thresholdSlider.getValue();
    }
    else if (paramFocusEvent.getSource() == this.attackSlider)
    {
      this.effect.activeBand = this.attackSlider.getValue();
    }
    else if (paramFocusEvent.getSource() == this.releaseSlider)
    {
      this.effect.activeBand = this.releaseSlider.getValue();
    }
  }
  
  public final void focusLost(FocusEvent paramFocusEvent)
  {
    int i;
    if (paramFocusEvent.getSource() == this.thresholdField) {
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
        Object[] arrayOfObject;
        (arrayOfObject = new Object[1])[0] = this.effect.settings;
        RampFunction.undoManager.push(arrayOfObject, "Undo Compressor Threshold");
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
      Object[] localObject1;
      if (paramFocusEvent.getSource() == this.attackField)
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
          (localObject1 = new Object[1])[0] = this.effect.settings;
          RampFunction.undoManager.push(localObject1, "Undo Compressor Attack");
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
        if (paramFocusEvent.getSource() == this.releaseField)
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
            (localObject1 = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(localObject1, "Undo Compressor Release");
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
        else if (paramFocusEvent.getSource() == this.gainField)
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
            (localObject1 = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(localObject1, "Undo Compressor Gain");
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
        else if (paramFocusEvent.getSource() == this.ratioSlider)
        {
          if ((k = this.ratioSlider.getValue()) != this.effect.activeBand)
          {
            // restore the value from when the slider got focus so the undo step captures it
            float f1 = 1.0F;
            float f2 = 1.0F;
            if (this.effect.activeBand > 90)
            {
              f1 = (this.effect.activeBand - 80) / 10.0F;
              f2 = 1.0F;
            }
            else if (this.effect.activeBand < 90)
            {
              f2 = (100 - this.effect.activeBand) / 10.0F;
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
            (localObject1 = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(localObject1, "Undo Compressor Ratio");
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
        else if (paramFocusEvent.getSource() == this.thresholdSlider)
        {
          if ((k = this.thresholdSlider.getValue()) != this.effect.activeBand)
          {
            this.effect.settings.setThreshold(this.effect.activeBand, this.bandIndex, this.selectedPoint);
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
              for (int m = 0; m < 3; m++) {
                this.effect.settings.setThreshold(this.effect.activeBand, m, this.selectedPoint);
              }
            }
            (localObject1 = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(localObject1, "Undo Compressor Threshold");
            
            this.effect.settings.setThreshold(k, this.bandIndex, this.selectedPoint);
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
              for (int m = 0; m < 3; m++) {
                this.effect.settings.setThreshold(k, m, this.selectedPoint);
              }
            }
          }
        }
        else if (paramFocusEvent.getSource() == this.attackSlider)
        {
          if ((k = this.attackSlider.getValue()) != this.effect.activeBand)
          {
            f = this.effect.activeBand / 10.0F;
            this.effect.settings.setAttack(f, this.bandIndex);
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
              for (int m = 0; m < 3; m++) {
                this.effect.settings.setAttack(f, m);
              }
            }
            (localObject1 = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(localObject1, "Undo Compressor Attack");
            f = k / 10.0F;
            this.effect.settings.setAttack(f, this.bandIndex);
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
              for (int m = 0; m < 3; m++) {
                this.effect.settings.setAttack(f, m);
              }
            }
          }
        }
        else if (paramFocusEvent.getSource() == this.releaseSlider)
        {
          if ((k = this.releaseSlider.getValue()) != this.effect.activeBand)
          {
            this.effect.settings.setRelease(this.effect.activeBand, this.bandIndex);
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
              for (int m = 0; m < 3; m++) {
                this.effect.settings.setRelease(this.effect.activeBand, m);
              }
            }
            (localObject1 = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(localObject1, "Undo Compressor Release");
            
            this.effect.settings.setRelease(k, this.bandIndex);
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
              for (int m = 0; m < 3; m++) {
                this.effect.settings.setRelease(k, m);
              }
            }
          }
        }
        else if ((paramFocusEvent.getSource() == this.gainSlider) && ((k = this.gainSlider.getValue()) != this.effect.activeBand))
        {
          f = this.effect.activeBand / 10.0F;
          this.effect.settings.setOutputGain(f, this.bandIndex);
          if ((this.allBandsBox.isSelected() & this.updatesEnabled)) {
            for (int m = 0; m < 3; m++) {
              this.effect.settings.setOutputGain(f, m);
            }
          }
          (localObject1 = new Object[1])[0] = this.effect.settings;
          RampFunction.undoManager.push(localObject1, "Undo Compressor Gain");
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
  
  public final void actionPerformed(ActionEvent paramActionEvent)
  {
    int i;
    if (paramActionEvent.getSource() == this.thresholdField) {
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
        Object[] arrayOfObject;
        (arrayOfObject = new Object[1])[0] = this.effect.settings;
        RampFunction.undoManager.push(arrayOfObject, "Undo Compressor Threshold");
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
      Object[] localObject1;
      if (paramActionEvent.getSource() == this.attackField)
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
          (localObject1 = new Object[1])[0] = this.effect.settings;
          RampFunction.undoManager.push(localObject1, "Undo Compressor Attack");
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
        if (paramActionEvent.getSource() == this.releaseField)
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
            (localObject1 = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(localObject1, "Undo Compressor Release");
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
        else if (paramActionEvent.getSource() == this.gainField)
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
            (localObject1 = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(localObject1, "Undo Compressor Gain");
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
          if (paramActionEvent.getSource() == this.allBandsBox)
          {
            (localObject1 = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(localObject1, "Undo Compressor Apply To All");
            for (k = 0; k < 3; k++) {
              this.effect.bandPanels[k].allBandsBox.setSelected(this.allBandsBox.isSelected());
            }
            this.effect.settings.setBypassed2(this.allBandsBox.isSelected());
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled))
            {
              for (k = 0; k < 3; k++)
              {
                this.effect.bandPanels[k].updatesEnabled = false;
                if (k != this.bandIndex)
                {
                  // copy this band's curve and settings into the other band
                  CompressorPanel localCompressorPanel1 = this.effect.bandPanels[k];
                  int m = this.bandIndex;
                  while (localCompressorPanel1.effect.settings.getPointCount(localCompressorPanel1.bandIndex) > 2) {
                    localCompressorPanel1.effect.settings.removePoint(localCompressorPanel1.bandIndex, 1);
                  }
                  for (int n = 1; n < localCompressorPanel1.effect.settings.getPointCount(m) - 1; n++) {
                    localCompressorPanel1.effect.settings.insertPoint(localCompressorPanel1.effect.settings.getThreshold(m, n), localCompressorPanel1.effect.settings.getRatio(m, n), localCompressorPanel1.effect.settings.getKnee(m, n), localCompressorPanel1.effect.settings.isPointEnabled(m, n), localCompressorPanel1.bandIndex);
                  }
                  localCompressorPanel1.effect.settings.setThreshold(localCompressorPanel1.effect.settings.getThreshold(m, 0), localCompressorPanel1.bandIndex, 0);
                  localCompressorPanel1.effect.settings.setRatio(localCompressorPanel1.effect.settings.getRatio(m, 0), localCompressorPanel1.bandIndex, 0);
                  localCompressorPanel1.effect.settings.setKnee(localCompressorPanel1.effect.settings.getKnee(m, 0), localCompressorPanel1.bandIndex, 0);
                  localCompressorPanel1.effect.settings.setThreshold(localCompressorPanel1.effect.settings.getThreshold(m, localCompressorPanel1.effect.settings.getPointCount(m) - 1), localCompressorPanel1.bandIndex, localCompressorPanel1.effect.settings.getPointCount(localCompressorPanel1.bandIndex) - 1);
                  localCompressorPanel1.effect.settings.setRatio(localCompressorPanel1.effect.settings.getRatio(m, localCompressorPanel1.effect.settings.getPointCount(m) - 1), localCompressorPanel1.bandIndex, localCompressorPanel1.effect.settings.getPointCount(localCompressorPanel1.bandIndex) - 1);
                  localCompressorPanel1.effect.settings.setKnee(localCompressorPanel1.effect.settings.getKnee(m, localCompressorPanel1.effect.settings.getPointCount(m) - 1), localCompressorPanel1.bandIndex, localCompressorPanel1.effect.settings.getPointCount(localCompressorPanel1.bandIndex) - 1);
                  localCompressorPanel1.effect.settings.setAttack(localCompressorPanel1.effect.settings.getAttack(m), localCompressorPanel1.bandIndex);
                  localCompressorPanel1.effect.settings.setRelease(localCompressorPanel1.effect.settings.getRelease(m), localCompressorPanel1.bandIndex);
                  localCompressorPanel1.effect.settings.setOutputGain(localCompressorPanel1.effect.settings.getOutputGain(m), localCompressorPanel1.bandIndex);
                  for (i = 0; i < localCompressorPanel1.effect.settings.getPointCount(localCompressorPanel1.bandIndex); i++)
                  {
                    localCompressorPanel1.effect.settings.setPointEnabled(localCompressorPanel1.effect.settings.isPointEnabled(m, i), localCompressorPanel1.bandIndex, i);
                    if (localCompressorPanel1.effect.settings.isPointEnabled(localCompressorPanel1.bandIndex, i)) {
                      localCompressorPanel1.selectedPoint = i;
                    }
                  }
                  localCompressorPanel1.ratioField.setText(localCompressorPanel1.effect.bandPanels[m].ratioField.getText());
                  localCompressorPanel1.ratioSlider.setValue(localCompressorPanel1.effect.bandPanels[m].ratioSlider.getValue());
                  localCompressorPanel1.thresholdField.setText(localCompressorPanel1.effect.bandPanels[m].thresholdField.getText());
                  localCompressorPanel1.thresholdSlider.setValue(localCompressorPanel1.effect.bandPanels[m].thresholdSlider.getValue());
                  localCompressorPanel1.attackField.setText(localCompressorPanel1.effect.bandPanels[m].attackField.getText());
                  localCompressorPanel1.attackSlider.setValue(localCompressorPanel1.effect.bandPanels[m].attackSlider.getValue());
                  localCompressorPanel1.releaseField.setText(localCompressorPanel1.effect.bandPanels[m].releaseField.getText());
                  localCompressorPanel1.releaseSlider.setValue(localCompressorPanel1.effect.bandPanels[m].releaseSlider.getValue());
                  localCompressorPanel1.gainField.setText(localCompressorPanel1.effect.bandPanels[m].gainField.getText());
                  localCompressorPanel1.gainSlider.setValue(localCompressorPanel1.effect.bandPanels[m].gainSlider.getValue());
                  
                  localCompressorPanel1.responseView.refreshLines();
                }
                this.effect.bandPanels[k].updatesEnabled = true;
              }
              return;
            }
          }
          else if (paramActionEvent.getSource() == this.bypassBox)
          {
            if (this.effect.settings.isBypassed() == this.bypassBox.isSelected()) {
              return;
            }
            (localObject1 = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(localObject1, "Undo Compressor Bypass");
            this.effect.settings.setBypassed(this.bypassBox.isSelected());
            return;
          }
          if (paramActionEvent.getSource() == this.removeButton)
          {
            if ((this.selectedPoint == 0) || (this.selectedPoint == this.effect.settings.getPointCount(this.bandIndex) - 1))
            {
              JOptionPane.showMessageDialog(this, "Cannot remove end points", "Error", JOptionPane.ERROR_MESSAGE);
              return;
            }
            (localObject1 = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(localObject1, "Undo Compressor Remove Point");
            this.effect.settings.removePoint(this.bandIndex, this.selectedPoint);
            this.effect.settings.setPointEnabled(true, this.bandIndex, this.selectedPoint);
            if ((this.allBandsBox.isSelected()) && (this.updatesEnabled)) {
              for (k = 0; k < 3; k++)
              {
                this.effect.bandPanels[k].updatesEnabled = false;
                if (k != this.bandIndex)
                {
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
          else if (paramActionEvent.getSource() == this.removeAllButton)
          {
            (localObject1 = new Object[1])[0] = this.effect.settings;
            RampFunction.undoManager.push(localObject1, "Undo Compressor Remove Points");
            for (i = this.effect.settings.getPointCount(this.bandIndex) - 1; i > 1; i--) {
              this.effect.settings.removePoint(this.bandIndex, i);
            }
            this.effect.settings.setRatio(1.0F, this.bandIndex, 0);
            this.effect.settings.setKnee(1.0F, this.bandIndex, 0);
            this.effect.settings.setThreshold(-50.0F, this.bandIndex, 0);
            this.effect.settings.setPointEnabled(true, this.bandIndex, 0);
            this.effect.settings.setRatio(1.0F, this.bandIndex, 1);
            this.effect.settings.setKnee(1.0F, this.bandIndex, 1);
            this.effect.settings.setThreshold(0.0F, this.bandIndex, 1);
            this.effect.settings.setPointEnabled(false, this.bandIndex, 1);
            this.selectedPoint = 0;
            this.thresholdSlider.setValue(-50);
            this.thresholdSlider.setEnabled(false);
            this.thresholdField.setText("-50.0");
            this.thresholdField.setEnabled(false);
            this.ratioSlider.setValue(90);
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
  
  public final void mouseExited(MouseEvent paramMouseEvent) {}
  
  public final void mouseEntered(MouseEvent paramMouseEvent) {}
  
  public final void mouseReleased(MouseEvent paramMouseEvent) {}
  
  public final void mousePressed(MouseEvent paramMouseEvent)
  {
    if (paramMouseEvent.getSource() == this.curveGraph)
    {
      Rectangle localRectangle = this.curveGraph.getBounds();
      if ((paramMouseEvent.getX() < 16) || (paramMouseEvent.getX() > localRectangle.width - 6)) {
        return;
      }
      if ((paramMouseEvent.getY() > localRectangle.height - 16) || (paramMouseEvent.getY() < 6)) {
        return;
      }
      // first try to hit an existing point on the curve
      float f2 = -50.0F;
      for (int j = 0; j < this.effect.settings.getPointCount(this.bandIndex); j++)
      {
        float f1 = this.effect.settings.getThreshold(this.bandIndex, j);
        float f4 = 16.0F - (localRectangle.width - 16 - 6) * (f1 - -50.0F) / -50.0F;
        if (j > 0) {
          f2 += (this.effect.settings.getThreshold(this.bandIndex, j) - this.effect.settings.getThreshold(this.bandIndex, j - 1)) * this.effect.settings.getKnee(this.bandIndex, j) / this.effect.settings.getRatio(this.bandIndex, j);
        }
        float f3 = 6 + (localRectangle.height - 16 - 6) + (localRectangle.height - 16 - 6) * (f2 - -50.0F) / -50.0F;
        if ((paramMouseEvent.getX() > f4 - 3.0F) && (paramMouseEvent.getX() < f4 + 3.0F) && (paramMouseEvent.getY() > f3 - 3.0F) && (paramMouseEvent.getY() < f3 + 3.0F))
        {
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
        float f1 = this.effect.settings.getThreshold(this.bandIndex, k);
        float f4 = 16.0F - (localRectangle.width - 16 - 6) * (f1 - -50.0F) / -50.0F;
        if ((paramMouseEvent.getX() <= f4 - 3.0F) || (paramMouseEvent.getX() >= f4 + 3.0F)) {
          continue;
        }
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
        float f6 = -50 + (paramMouseEvent.getY() - 6 - (localRectangle.height - 16 - 6)) * -50 / (localRectangle.height - 16 - 6);
        float f3 = -50.0F;
        for (int n = 1; n < k; n++) {
          f3 += (this.effect.settings.getThreshold(this.bandIndex, n) - this.effect.settings.getThreshold(this.bandIndex, n - 1)) * this.effect.settings.getKnee(this.bandIndex, n) / this.effect.settings.getRatio(this.bandIndex, n);
        }
        float f7;
        float f9;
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
      float f7 = -50 - (paramMouseEvent.getX() - 16) * -50 / (localRectangle.width - 16 - 6);
      float f4 = -50 + (paramMouseEvent.getY() - 6 - (localRectangle.height - 16 - 6)) * -50 / (localRectangle.height - 16 - 6);
      int m = 1;
      float f3 = -50.0F;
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
  
  public final void mouseClicked(MouseEvent paramMouseEvent) {}
  
  public final void mouseMoved(MouseEvent paramMouseEvent) {}
  
  public final void mouseDragged(MouseEvent paramMouseEvent)
  {
    if (paramMouseEvent.getSource() != this.curveGraph) {
      return;
    }
    if (!this.dragging) {
      return;
    }
    if (this.selectedPoint == 0) {
      return;
    }
    Rectangle localRectangle = this.curveGraph.getBounds();
    float f2 = -50 - (paramMouseEvent.getX() - 16) * -50 / (localRectangle.width - 16 - 6);
    float f1 = -50 + (paramMouseEvent.getY() - 6 - (localRectangle.height - 16 - 6)) * -50 / (localRectangle.height - 16 - 6);
    float f4 = -50.0F;
    for (int j = 1; j < this.selectedPoint; j++) {
      f4 += (this.effect.settings.getThreshold(this.bandIndex, j) - this.effect.settings.getThreshold(this.bandIndex, j - 1)) * this.effect.settings.getKnee(this.bandIndex, j) / this.effect.settings.getRatio(this.bandIndex, j);
    }
    float f3 = this.effect.settings.getThreshold(this.bandIndex, this.selectedPoint - 1);
    float f5;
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
      this.effect.settings.insertPoint(f9, f6, f8, true, this.bandIndex);
      if (this.allBandsBox.isSelected()) {
        for (int k = 0; k < 3; k++) {
          if (k != this.bandIndex)
          {
            this.effect.settings.removePoint(k, this.selectedPoint);
            this.effect.settings.insertPoint(f9, f6, f8, true, k);
          }
        }
      }
    }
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
    this.effect.invoke();
  }
}
