/*
 * Editor for a ReverbEffect with a preset bar (title field, preset combo, save and delete
 * buttons), a close button, Reverb and Eq tabs built around this dialog, and a Bypass checkbox.
 * One class handles all action and focus events and tells the sources apart by identity. invoke()
 * copies the effect's values into every control; the constructor runs it directly or through a
 * preset load. Title, bypass and preset-load changes push an undo snapshot of the effect before
 * altering it, and a title change is also copied into the caller's list or combo entry at the
 * given index. Presets are the effect's saveExtra output, stored as files under presets/.
 */
package unnamed;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

public final class ReverbDialog extends TrackedDialog implements Callback, ActionListener,
                                                                 FocusListener {
   private CloseButtonPanel closePanel;
   private PresetPanel presetBar;
   private JCheckBox bypassBox;
   private ReverbSettingsPanel reverbTab;
   private EqualizerControlPanel eqTab;

   static final Color GRAY = new Color(100, 100, 100);

   ReverbEffect effect;
   private JList list;
   private JComboBox combo;
   /**
    * Position of this effect's entry in the caller's list and combo; a title change overwrites
    * that entry, so the index must be valid in whichever of the two is non-null.
    */
   private int index;
   float valueOnFocus;

   // Public constructor
   public ReverbDialog(ReverbEffect e, String string, JList l, JComboBox c, int i, boolean load) {
      super(RampFunction.mainFrame, e);

      // local dialog class
      ReverbDialogCloseAction close;
      // Run by the Escape binding on the close button.
      close = new ReverbDialogCloseAction(this);

      // title
      setTitle("Reverb");
      // Closing the window disposes of it instead of only hiding it.
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

      // declare variables
      JPanel panel, bypassPanel;
      GridBagLayout gridbag, bypassGridbag;
      GridBagConstraints constraints, bypassConstraints;
      JPanel blankPanel;
      JTabbedPane tab;

      // background panel
      panel = new JPanel();

      // set layout
      gridbag = new GridBagLayout();
      constraints = new GridBagConstraints();
      panel.setLayout(gridbag);

      // preset bar
      presetBar = new PresetPanel(string, e);

      // listeners
      presetBar.getTitleField().addActionListener(this);
      presetBar.getTitleField().addFocusListener(this);
      presetBar.getSavePresetButton().addActionListener(this);
      presetBar.getDeletePresetButton().addActionListener(this);
      // Every preset bar control reports to actionPerformed, and the title field also reports to
      // focusLost, so a title is applied on Enter or when focus leaves the field.
      presetBar.getPresetCombo().addActionListener(this);

      // add component to panel
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1;
      constraints.weighty = 0;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.insets.top = 5;
      constraints.insets.left = 5;
      gridbag.setConstraints(presetBar, constraints);
      panel.add(presetBar);

      // close panel
      closePanel = new CloseButtonPanel();

      // listeners
      closePanel.getCloseButton().addActionListener(this);
      // Bound for the whole focused window, so Escape closes the dialog from any control.
      closePanel.getCloseButton().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"),
                                                                                     "pressed ESCAPE");
      closePanel.getCloseButton().getActionMap().put("pressed ESCAPE", close);

      // add component to panel
      constraints.gridx = 1;
      constraints.gridy = 0;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets.bottom = 0;
      constraints.insets.right = 5;
      constraints.insets.top = 5;
      gridbag.setConstraints(closePanel, constraints);
      panel.add(closePanel);

      // reverb panel
      reverbTab = new ReverbSettingsPanel(this);

      // eq tab
      eqTab = new EqualizerControlPanel(this);

      // tabbed pane
      tab = new JTabbedPane();
      tab.add("Reverb", reverbTab);
      tab.add("Eq", eqTab);

      // add component to panel
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.weightx = 1;
      constraints.weighty = 1;
      constraints.insets.right = 0;
      constraints.insets.bottom = 5;
      gridbag.setConstraints(tab, constraints);
      panel.add(tab);

      // initialize bypass panel
      bypassPanel = new JPanel();
      bypassGridbag = new GridBagLayout();
      bypassConstraints = new GridBagConstraints();
      bypassPanel.setLayout(bypassGridbag);

      // bypass checkbox
      bypassBox = new JCheckBox("Bypass");

      // set font
      bypassBox.setFont(Fonts.getSansSerif());
      
      // listener
      bypassBox.addActionListener(this);
      bypassBox.setToolTipText("Select to bypass this effect");

      // add component to panel
      bypassConstraints.gridx = 0;
      bypassConstraints.gridy = 0;
      bypassConstraints.weightx = 1;
      bypassConstraints.weighty = 0;
      bypassConstraints.anchor = GridBagConstraints.NORTHWEST;
      bypassConstraints.fill = GridBagConstraints.HORIZONTAL;
      bypassGridbag.setConstraints(bypassBox, bypassConstraints);
      bypassPanel.add(bypassBox);

      // blank panel
      blankPanel = new JPanel();

      // add component to panel
      bypassConstraints.gridy = 1;
      bypassConstraints.weighty = 1;
      bypassConstraints.fill = GridBagConstraints.BOTH;
      bypassGridbag.setConstraints(blankPanel, bypassConstraints);
      bypassPanel.add(blankPanel);

      // add component to panel
      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.weightx = 0;
      constraints.weighty = 1;
      gridbag.setConstraints(bypassPanel, constraints);
      panel.add(bypassPanel);

      // add to content pane
      getContentPane().add(panel);

      // The effect and caller references must be set before loadPreset or invoke, which read them.
      effect = e;
      list = l;
      combo = c;
      index = i;
      // Loading is skipped while the preset combo is disabled; loadPreset(false) records no undo
      // step and calls invoke itself once the file has been read.
      if (load && presetBar.getPresetCombo().isEnabled()) {
         loadPreset(false);
      }
      else {
         invoke();
      }

      valueOnFocus = 0.0f;

      // pack
      pack();
   }

   // Action method
   public final void actionPerformed(ActionEvent e) {

      // declare variables
      String name = null, presetExtension = null, path = null;
      File file = null;
      int ndx = -1;
      ObjectOutputStream save = null;
      boolean overwrite = false;

      // Close returns at once; each remaining branch handles one preset bar control or the bypass
      // box.
      if (e.getSource() == closePanel.getCloseButton()) {
         dispose();
         return;
      }
      else if (e.getSource() == presetBar.getSavePresetButton()) {

         ReverbDialog dialog = this;

         // Create a file chooser
         final JFileChooser fc = new JFileChooser("presets/");
         fc.addChoosableFileFilter(new PresetFileFilter9(dialog, (byte) 0));

         // launch chooser
         int returnVal = fc.showSaveDialog(dialog);

         // processing
         if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
               path = fc.getSelectedFile().getPath();
               name = fc.getSelectedFile().getName();

               // get the extension
               int i = path.lastIndexOf('.');
               // The preset extension is always kp5.
               presetExtension = "kp" + Integer.toString(5);
               String extension = null;
               // A dot counts only if it is neither the first nor the last character of the path,
               // and the extension is compared in lower case, so room.KP5 is kept as it is while
               // room and room.txt become room.kp5 and room.txt.kp5.
               if (i > 0 && i < path.length() - 1) {
                  extension = path.substring(i + 1).toLowerCase();
               }

               // append extension if necessary
               if (extension == null) {
                  path += ".";
                  name += ".";
                  path += presetExtension;
                  name += presetExtension;
               }
               else {
                  if (!extension.equals(presetExtension)) {
                     path += ".";
                     name += ".";
                     path += presetExtension;
                     name += presetExtension;
                  }
               }

               // get the file
               file = new File(path);

               // check for existence
               if (file.exists()) {

                  // show dialog
                  Object[] options = {"Yes", "No"};
                  // No is the default button, and declining leaves both the file and the combo
                  // untouched.
                  int selection = JOptionPane.showOptionDialog(dialog,
                                                               "The specified file already exists.  Do you want to save over it?",
                                                               "Save",
                                                               JOptionPane.YES_NO_OPTION,
                                                               JOptionPane.WARNING_MESSAGE,
                                                               null,
                                                               options,
                                                               options[1]);

                  // no response
                  if (selection != JOptionPane.YES_OPTION) {
                     return;
                  }
                  // An overwritten file already has an entry, so no entry is added below.
                  overwrite = true;
               }

               // save the preset
               save = new ObjectOutputStream(new FileOutputStream(path));
               dialog.effect.saveExtra(save);
               save.flush();
               save.close();

               // add entry to combo box
               if (!overwrite) {
                  dialog.presetBar.getPresetCombo().addItem(name);
               }
               dialog.presetBar.getPresetCombo().setEnabled(true);
               // "None" is the placeholder shown when there are no presets: the new entry at index
               // 1 is selected and the placeholder removed, so the combo then holds only preset
               // names.
               if (((String)dialog.presetBar.getPresetCombo().getSelectedItem()).equals("None")) {
                  dialog.presetBar.getPresetCombo().setSelectedIndex(1);
                  dialog.presetBar.getPresetCombo().removeItemAt(0);
                  return;
               }
               else {
                  if (!overwrite) {
                     // Selects the new name, which addItem placed at the end.
                     dialog.presetBar.getPresetCombo().setSelectedIndex(dialog.presetBar.getPresetCombo().getItemCount() - 1);
                  }
                  return;
               }
            }
            catch (FileNotFoundException exception) {

               // alert the user
               javax.swing.JOptionPane.showMessageDialog(dialog,
                                                         "Detected an error when attempting to save the preset",
                                                         "Error",
                                                         javax.swing.JOptionPane.ERROR_MESSAGE);
               return;
            }
            catch (IOException exception) {

               // alert the user
               javax.swing.JOptionPane.showMessageDialog(dialog,
                                                         "Detected an error when attempting to save the preset",
                                                         "Error",
                                                         javax.swing.JOptionPane.ERROR_MESSAGE);
            }
         }
      }
      else if (e.getSource() == presetBar.getDeletePresetButton()) {

         ReverbDialog dialog = this;

         // get the file
         name = presetBar.getSelectedPreset();
         if (name == null) {

            // alert the user
            javax.swing.JOptionPane.showMessageDialog(dialog,
                                                      "Cannot find preset file",
                                                      "Error",
                                                      javax.swing.JOptionPane.ERROR_MESSAGE);
         }
         else {
            file = new File("presets/" + name);
            if (file.exists()) {

               // show dialog
               Object[] options = {"Yes", "No"};
               int selection = JOptionPane.showOptionDialog(dialog,
                                                            "This preset will no longer be available.  Do you want to continue?",
                                                            "Continue",
                                                            JOptionPane.YES_NO_OPTION,
                                                            JOptionPane.WARNING_MESSAGE,
                                                            null,
                                                            options,
                                                            options[1]);

               // no response
               if (selection != JOptionPane.YES_OPTION) {
                  return;
               }

               // discard the file
               if (!file.delete()) {
                  javax.swing.JOptionPane.showMessageDialog(dialog,
                                                       "Error deleting preset file",
                                                       "Error",
                                                       javax.swing.JOptionPane.ERROR_MESSAGE);
               }
               // With other presets left, only the selected entry is removed; the last entry is
               // replaced by the "None" placeholder, added before the removal so the combo is
               // never empty, and the combo is disabled so that loadPreset ignores it.
               if (dialog.presetBar.getPresetCombo().getItemCount() > 1) {
                  dialog.presetBar.getPresetCombo().removeItemAt(dialog.presetBar.getPresetCombo().getSelectedIndex());
                  return;
               }
               else {
                  dialog.presetBar.getPresetCombo().setEnabled(false);
                  dialog.presetBar.getPresetCombo().addItem("None");
                  dialog.presetBar.getPresetCombo().removeItemAt(0);
                  return;
               }
            }
            else {

               // alert user
               javax.swing.JOptionPane.showMessageDialog(dialog,
                                                         "Cannot find preset file",
                                                         "Error",
                                                         javax.swing.JOptionPane.ERROR_MESSAGE);
            }
         }
      }
      else if (e.getSource() == presetBar.getPresetCombo()) {

         // load the preset
         loadPreset(true);
      }
      else if (e.getSource() == presetBar.getTitleField()) {

         // undo from title
         if (!effect.getName().equals(presetBar.getTitleField().getText())) {
            // The snapshot is pushed only when the name really changes, and before setName, so
            // undoing restores the old name.
            RampFunction.undoManager.push(new Object[] {effect}, "Undo Reverb Title");
         }

         // Set the name
         effect.setName(presetBar.getTitleField().getText());

         // list setup
         if (list != null) {
            // Copies the list model into an array, replaces the entry at index and installs the
            // array as new list data, then restores the previous selection.
            ndx = list.getSelectedIndex();
            String[] items = new String[list.getModel().getSize()];
            for (int i = 0; i < items.length; i++) {
               items[i] = ((String)list.getModel().getElementAt(i));
            }
            items[index] = presetBar.getTitleField().getText();
            list.setListData(items);
            list.setSelectedIndex(ndx);
         }
         if (combo != null) {
            // The combo is rebuilt item by item from the edited array, and the old selection is
            // restored afterwards.
            ndx = combo.getSelectedIndex();
            String[] items = new String[combo.getModel().getSize()];
            for (int i = 0; i < items.length; i++) {
               items[i] = ((String)combo.getModel().getElementAt(i));
            }
            items[index] = presetBar.getTitleField().getText();
            combo.removeAllItems();
            for (int i = 0; i < items.length; i++) {
               combo.addItem(items[i]);
            }
            combo.setSelectedIndex(ndx);
         }
      }
      else if (e.getSource() == bypassBox) {
         // The checkbox fires on every click; an unchanged state records no undo step.
         if (effect.isBypassed() == bypassBox.isSelected()) {
            // no change
            return;
         }
         RampFunction.undoManager.push(new Object[] {effect}, "Undo Reverb Bypass");
         effect.setBypassed(bypassBox.isSelected());
      }
   }

   // Focus methods
   public final void focusGained(FocusEvent fe) {}

   /**
    * Handles the title exactly as pressing Enter in the title field does, so leaving the field
    * also commits the name.
    */
   public final void focusLost(FocusEvent e) {

      int ndx = -1;

      if (e.getSource() == presetBar.getTitleField()) {

         // undo from title
         if (!effect.getName().equals(presetBar.getTitleField().getText())) {
            RampFunction.undoManager.push(new Object[] {effect}, "Undo Reverb Title");
         }

         // set the name
         effect.setName(presetBar.getTitleField().getText());

         // list setup
         if (list != null) {
            ndx = list.getSelectedIndex();
            String[] items = new String[list.getModel().getSize()];
            for (int i = 0; i < items.length; i++) {
               items[i] = ((String)list.getModel().getElementAt(i));
            }
            items[index] = presetBar.getTitleField().getText();
            list.setListData(items);
            list.setSelectedIndex(ndx);
         }
         if (combo != null) {
            ndx = combo.getSelectedIndex();
            String[] items = new String[combo.getModel().getSize()];
            for (int i = 0; i < items.length; i++) {
               items[i] = ((String)combo.getModel().getElementAt(i));
            }
            items[index] = presetBar.getTitleField().getText();
            combo.removeAllItems();
            for (int i = 0; i < items.length; i++) {
               combo.addItem(items[i]);
            }
            combo.setSelectedIndex(ndx);
         }
      }
   }

   // load the selected preset
   private void loadPreset(boolean record) {

      String name = null;

      // check if combo is enabled
      if (!presetBar.getPresetCombo().isEnabled()) {
         // The delete branch disables the combo when only the placeholder remains, and nothing is
         // loaded then.
         return;
      }

      // undo from preset
      if (record) {
         // The snapshot is taken before the file is read, so it holds the settings that were in
         // effect before the preset.
         RampFunction.undoManager.push(new Object[] {effect}, "Undo Reverb Preset");
      }

      // get the preset file name
      name = presetBar.getSelectedPreset();

      // read the file
      try {
         // The path is relative to the working directory and matches the save and delete paths.
         ObjectInputStream load = new ObjectInputStream(new FileInputStream("presets/" + name));
         effect.loadExtra(load);
         load.close();
         // The controls are refreshed only after a successful read.
         invoke();
      }
      catch (IOException e) {

         // alert the user
         javax.swing.JOptionPane.showMessageDialog(this,
                                                   "Detected an error when attempting to read the preset",
                                                   "Error",
                                                   javax.swing.JOptionPane.ERROR_MESSAGE);
      }
   }

   // Callback method
   public final void invoke() {

      // title
      presetBar.getTitleField().setText(effect.getName());

      // equalization tab
      for (int i = 0; i < 3; i++) {
         // The equalizer has three bands; gain sliders work in tenths, so a gain of 3.5 becomes
         // 35.
         eqTab.frequencySliders[i].setValue((int)effect.getBandFrequency(i));
         eqTab.gainSliders[i].setValue((int)(effect.getBandGain(i)*10.0f));
      }
      eqTab.summaryPanel.updateLabels();

      // reverb tab
      reverbTab.roomLengthSlider.setValue((int)effect.getRoomWidth());
      reverbTab.roomWidthSlider.setValue((int)effect.getRoomHeight());
      reverbTab.mikePositionSlider.setValue((int)effect.getSourceX());
      reverbTab.mikeBackSlider.setValue((int)effect.getSourceY());
      // Decay is shown in hundredths, so 0.45 becomes 45.
      reverbTab.decaySlider.setValue((int)(effect.getDecay()*100.0f));
      reverbTab.smoothnessSlider.setValue((int)effect.getFeedback());

      // bypass flag
      bypassBox.setSelected(effect.isBypassed());
   }
}
