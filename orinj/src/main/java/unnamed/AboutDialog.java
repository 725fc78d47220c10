/*
 * Builds a fixed information dialog: six centred labels stacked in column 0 of a GridBagLayout
 * panel, and an OK button above an empty panel in column 1, then packs the window to fit. The
 * close box and the OK button both dispose the dialog. The Escape key is routed from the button to
 * an EscapeCloseAction built for this dialog.
 */
package unnamed;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * A dialog box that displays information about the current
 * application instance.
 *
 */
public final class AboutDialog
  extends JDialog
  implements ActionListener {

  /**
   * Kept as a field so actionPerformed can tell OK clicks apart from other event sources by
   * identity.
   */
  private JButton okButton;
  
  public AboutDialog() {
    GridBagLayout gbl;
    GridBagConstraints constraints;
    EscapeCloseAction eca;
    
    JPanel outerPanel;
    JLabel nameLabel;
    JLabel versionLabel;
    JLabel copyLabel;
    JLabel rightsLabel;
    JLabel downloadLabel;
    JLabel urlLabel;
    JPanel broker;
    
    eca = new EscapeCloseAction(this);
    setTitle("About Orinj");
    // Closing from the title bar frees the window rather than hiding it, which is what the OK
    // button does as well.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    
    outerPanel = new JPanel();
    gbl = new GridBagLayout();
    // One constraints object is reused for every cell, and setConstraints stores a copy, so each
    // later change to gridy or insets affects only the components added after it. Inset values
    // therefore carry over: left 5 holds for every cell, while top 5 holds only for rows 0 and 1
    // of the label column.
    constraints = new GridBagConstraints();
    outerPanel.setLayout(gbl);
    nameLabel = new JLabel("Orinj");
    nameLabel.setFont(Fonts.getSansSerif());
    nameLabel.setHorizontalAlignment(JLabel.CENTER);
    constraints.gridx = 0;
    constraints.gridy = 0;
    // Weight 1.0 gives all extra width to the label column; the button column drops to 0.0, so
    // widening the dialog widens only the labels.
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets.top = 5;
    constraints.insets.left = 5;
    gbl.setConstraints(nameLabel, constraints);
    outerPanel.add(nameLabel);
    versionLabel = new JLabel("Version 2.2.1");
    versionLabel.setFont(Fonts.getSansSerif());
    versionLabel.setHorizontalAlignment(JLabel.CENTER);
    constraints.gridy = 1;
    gbl.setConstraints(versionLabel, constraints);
    outerPanel.add(versionLabel);
    copyLabel = new JLabel(
      "Copyright 2008 Acme Media, LLC");
    copyLabel.setFont(Fonts.getSansSerif());
    copyLabel.setHorizontalAlignment(JLabel.CENTER);
    constraints.gridy = 2;
    constraints.insets.top = 0;
    gbl.setConstraints(copyLabel, constraints);
    outerPanel.add(copyLabel);
    rightsLabel = new JLabel("All rights reserved.");
    rightsLabel.setFont(Fonts.getSansSerif());
    rightsLabel.setHorizontalAlignment(JLabel.CENTER);
    constraints.gridy = 3;
    // Bottom 10 separates the rights line from the download lines; it goes back to 0 for the next
    // row and to 5 for the last one.
    constraints.insets.bottom = 10;
    gbl.setConstraints(rightsLabel, constraints);
    outerPanel.add(rightsLabel);
    downloadLabel = new JLabel(
      "Download and licensing available at");
    downloadLabel.setFont(Fonts.getSansSerif());
    downloadLabel.setHorizontalAlignment(JLabel.CENTER);
    constraints.gridy = 4;
    constraints.insets.bottom = 0;
    gbl.setConstraints(downloadLabel, constraints);
    outerPanel.add(downloadLabel);
    urlLabel = new JLabel("www.downloads.example");
    urlLabel.setFont(Fonts.getSansSerif());
    urlLabel.setHorizontalAlignment(JLabel.CENTER);
    urlLabel.setForeground(Color.blue);
    constraints.gridy = 5;
    constraints.insets.bottom = 5;
    gbl.setConstraints(urlLabel, constraints);
    outerPanel.add(urlLabel);
    okButton = new JButton("OK");
    okButton.setFont(Fonts.getSansSerif());
    okButton.addActionListener(this);
    // WHEN_IN_FOCUSED_WINDOW lets Escape fire while any component in the dialog has focus, not
    // only the button.
    okButton.getInputMap(
      JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
    okButton.getActionMap().put("pressed ESCAPE", eca);
    // Column 1 inherits fill HORIZONTAL, left 5 and bottom 5 from the last label row; top 5 is
    // restored here and right 5 is added.
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.weightx = 0.0;
    constraints.insets.top = 5;
    constraints.insets.right = 5;
    gbl.setConstraints(okButton, constraints);
    outerPanel.add(okButton);
    // An empty panel fills the cell under the button and adds its bottom inset of 5; it draws
    // nothing.
    broker = new JPanel();
    constraints.gridy = 1;
    constraints.insets.top = 0;
    constraints.insets.bottom = 5;
    gbl.setConstraints(broker, constraints);
    outerPanel.add(broker);
    getContentPane().add(outerPanel);
    pack();
  }
  
  @Override
  public final void actionPerformed(ActionEvent ae) {
    // Events from any other source are ignored.
    if (ae.getSource() == okButton) dispose();
  }
}
