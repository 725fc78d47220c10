/*
 * Builds the compressor editor: a preset bar and close button on top, and three tabs holding one
 * CompressorPanel per frequency band, all editing the single Compressor held in settings. The
 * dialog listens to the preset bar's title field, save, delete and combo controls. Title edits
 * push an undo entry, rename the settings and rewrite the caller's preset list and combo at
 * itemIndex. Saving writes the settings to a preset file, and choosing a preset reads one back
 * through loadPreset. Loading ends in invoke, which copies the settings into each band panel's
 * controls, so bandPanels must exist before the first load.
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

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

public final class CompressorDialog extends TrackedDialog
                                    implements Callback, ActionListener, FocusListener
{
    private CloseButtonPanel closeButton;
    private PresetPanel presetBar;
    /**
     * One panel per band, indexed 0 to 2 like the band argument of the settings getters; invoke
     * writes straight into their fields.
     */
    CompressorPanel[] bandPanels;

    /**
     * The object every band panel and graph reads and edits; preset loads change it in place
     * through loadExtra.
     */
    Compressor settings;
    
    /**
     * Grid and label color for the graph panels.
     */
    static final Color GRAY = new Color(100, 100, 100);
    /**
     * Caller's list and combo showing preset names. Either may be null; when present, itemIndex
     * must be a valid position in it.
     */
    private JList presetList;
    private JComboBox presetCombo;
    private int itemIndex;
    
    int valueOnFocus;

    public CompressorDialog(Compressor settings, String effectName, JList presetList, JComboBox presetCombo, int itemIndex, boolean loadSettings)
    {
        super(RampFunction.mainFrame, settings);
        EscapeAction3 escapeAction = new EscapeAction3(this);
        setTitle("Compressor");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.settings = settings;

        JPanel innerPanel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        innerPanel.setLayout(gridbag);

        JPanel topPanel = new JPanel();
        
        GridBagLayout gridbag2 = new GridBagLayout();
        GridBagConstraints c2 = new GridBagConstraints();
        topPanel.setLayout(gridbag2);

        presetBar = new PresetPanel(effectName, settings);
        presetBar.getTitleField().addActionListener(this);
        presetBar.getTitleField().addFocusListener(this);
        presetBar.getSavePresetButton().addActionListener(this);
        presetBar.getDeletePresetButton().addActionListener(this);
        presetBar.getPresetCombo().addActionListener(this);
        c2.gridx = 0;
        c2.gridy = 0;
        c2.weightx = 1;
        c2.weighty = 0;
        c2.fill = GridBagConstraints.BOTH;
        c2.anchor = GridBagConstraints.NORTHWEST;
        c2.insets.top = 5;
        c2.insets.left = 5;
        gridbag2.setConstraints(presetBar, c2);
        topPanel.add(presetBar);

        closeButton = new CloseButtonPanel();
        closeButton.getCloseButton().addActionListener(this);
        // Bound with WHEN_IN_FOCUSED_WINDOW so Escape closes the dialog whichever child has focus.
        closeButton.getCloseButton().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
            KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        closeButton.getCloseButton().getActionMap().put("pressed ESCAPE", escapeAction);
        // c2 keeps the top and left insets set for the preset bar, so the close button gets those
        // plus a right inset.
        c2.gridx = 1;
        c2.gridy = 0;
        c2.weightx = 0;
        c2.weighty = 0;
        c2.insets.bottom = 0;
        c2.insets.right = 5;
        gridbag2.setConstraints(closeButton, c2);
        topPanel.add(closeButton);

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets.top = 5;
        c.insets.left = 5;
        gridbag.setConstraints(topPanel, c);
        innerPanel.add(topPanel);
        
        bandPanels = new CompressorPanel[3];
        bandPanels[0] = new CompressorPanel(this, 0);
        bandPanels[1] = new CompressorPanel(this, 1);
        bandPanels[2] = new CompressorPanel(this, 2);
        
        JTabbedPane tabs = new JTabbedPane();
        tabs.add("< 300Hz", bandPanels[0]);
        tabs.add("300Hz to 1500Hz", bandPanels[1]);
        tabs.add("> 1500Hz", bandPanels[2]);
        
        // Row 1 with weighty 1, so the tabs take all extra height; the inherited top and left
        // insets stay in place.
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.insets.right = 5;
        c.insets.bottom = 5;
        gridbag.setConstraints(tabs, c);
        innerPanel.add(tabs);


        getContentPane().add(innerPanel);

        this.presetList = presetList;
        this.presetCombo = presetCombo;
        this.itemIndex = itemIndex;
        
        valueOnFocus = 0;
        
        // A disabled combo holds only the "None" placeholder, so there is nothing to load.
        // Otherwise the preset loads without an undo entry because the dialog is just opening.
        // Without a load, invoke still fills the controls from the current settings.
        if (loadSettings && presetBar.getPresetCombo().isEnabled())
            loadPreset(false);
        else
            invoke();
        
        // Packed last so the size reflects the values invoke put into the controls.
        this.pack();
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == closeButton.getCloseButton())
        {
            dispose();
        }

        else if (evt.getSource() == presetBar.getTitleField())
        {
            // An undo entry carrying settings is pushed before the rename, and only when the text
            // actually differs.
            if (!settings.getName().equals(presetBar.getTitleField().getText()))
            {
                Object[] undoInfo = { settings };
                RampFunction.undoManager.push(undoInfo, "Undo Compressor Title");
            }
            settings.setName(presetBar.getTitleField().getText());
            
            // Update preset lists
            if (presetList != null)
            {
                // Copies every entry, swaps in the new title at itemIndex and reloads the list,
                // then restores the selection that was there before.
                int index = presetList.getSelectedIndex();

                String[] list = new String[presetList.getModel().getSize()];
                for (int i = 0; i < list.length; i++)
                    list[i] = (String)presetList.getModel().getElementAt(i);

                list[itemIndex] = presetBar.getTitleField().getText();
                presetList.setListData(list);
                presetList.setSelectedIndex(index);
            }
            if (presetCombo != null)
            {
                int index = presetCombo.getSelectedIndex();
                
                String[] list = new String[presetCombo.getModel().getSize()];
                for (int i = 0; i < list.length; i++)
                    list[i] = (String)presetCombo.getModel().getElementAt(i);

                list[itemIndex] = presetBar.getTitleField().getText();
                // Rebuilt item by item, with the old selected index set again afterwards.
                presetCombo.removeAllItems();
                for (int i = 0; i < list.length; i++)
                    presetCombo.addItem(list[i]);
                presetCombo.setSelectedIndex(index);
            }
        }
        
        else if (evt.getSource() == presetBar.getSavePresetButton())
        {
            // Prompt for save file
            final CompressorDialog dialog = this;
            // Relative to the working directory, the same folder that loadPreset and the delete
            // branch read from.
            JFileChooser fileDialog = new JFileChooser("presets/");
            fileDialog.addChoosableFileFilter(new PresetFileFilter2());
            int returnVal = fileDialog.showSaveDialog(dialog);
            
            // Save the file
            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                try
                {   
                    // Check for extension
                    String fileName = fileDialog.getSelectedFile().getPath();
                    String fileTitle = fileDialog.getSelectedFile().getName();
                    
                    String extension = null;
                    // An extension exists only when the dot is neither the first nor the last
                    // character; it is compared in lower case.
                    int i = fileName.lastIndexOf('.');
                    // The preset extension "kp10", the same one PresetFileFilter2 accepts.
                    String presetExtension = new String("kp") + Integer.toString(10);
                    
                    if (i > 0 && i < fileName.length() - 1)
                        extension = fileName.substring(i + 1).toLowerCase();
                    
                    // A missing or different extension gets ".kp10" appended, so "bass" becomes
                    // "bass.kp10" and "bass.txt" becomes "bass.txt.kp10", while "bass.KP10" is
                    // kept as typed. fileTitle changes in step so the combo shows the name
                    // actually written.
                    if (extension == null)
                    {
                        fileName += ".";
                        fileTitle += ".";
                        fileName += presetExtension;
                        fileTitle += presetExtension;
                    }
                    
                    else if (!extension.equals(presetExtension))
                    {
                        fileName += ".";
                        fileTitle += ".";
                        fileName += presetExtension;
                        fileTitle += presetExtension;
                    }
                        
                    File presetFile = new File(fileName);
                    boolean overwrite = false;
                    if (presetFile.exists())
                    {
                        Object[] options = { "Yes", "No" };
                        int savePreset = JOptionPane.showOptionDialog(dialog,
                            "The specified file already exists.  Do you want to save over it?",
                            "Save",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE,
                            null,
                            options,
                            options[1]);
                        // Any answer other than Yes, including closing the prompt, cancels the
                        // save.
                        if (savePreset != 0)
                            return;
                        
                        overwrite = true;
                    }
                    ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName));
                    settings.saveExtra(out);
                    out.flush();
                    out.close();
                    
                    // An overwritten file already has a combo entry, so only a new name is added.
                    if (!overwrite)
                        dialog.presetBar.getPresetCombo().addItem(fileTitle);
                    
                    // The combo is enabled first so the reload triggered by the selection change
                    // below is not skipped by loadPreset.
                    dialog.presetBar.getPresetCombo().setEnabled(true);
                    // When the combo had only the "None" placeholder, the new entry at index 1 is
                    // selected and the placeholder removed. Otherwise a newly added preset becomes
                    // the selection. Either selection change fires the combo's action event, which
                    // reloads the preset through loadPreset(true).
                    if (!((String)dialog.presetBar.getPresetCombo().getSelectedItem()).equals("None"))
                    {
                        if (!overwrite)
                            dialog.presetBar.getPresetCombo().setSelectedIndex(
                                dialog.presetBar.getPresetCombo().getItemCount() - 1);
                    }
                    else
                    {
                        dialog.presetBar.getPresetCombo().setSelectedIndex(1);
                        dialog.presetBar.getPresetCombo().removeItemAt(0);
                    }
                }
                catch (FileNotFoundException e)
                {
                    // FileNotFoundException is an IOException; both report the same message.
                    JOptionPane.showMessageDialog(dialog, "Detected an error when attempting to save the preset",
                                     "Error", JOptionPane.ERROR_MESSAGE);
                }
                catch (IOException e)
                {
                    JOptionPane.showMessageDialog(dialog, "Detected an error when attempting to save the preset",
                                     "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        
        else if (evt.getSource() == presetBar.getDeletePresetButton())
        {
            // Make sure the preset is still in the folder
            final CompressorDialog dialog = this;
            // The selected name is resolved against the presets folder; null means there is
            // nothing to delete.
            String presetName = presetBar.getSelectedPreset();
            if (presetName == null)
            {
                JOptionPane.showMessageDialog(dialog, "Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            File file = new File(new StringBuilder("presets/").append(presetName).toString());
            if (!file.exists())
            {
                JOptionPane.showMessageDialog(dialog, "Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // Confirm deletion
            Object[] options = { "Yes", "No" };
            int deletePreset = JOptionPane.showOptionDialog(dialog, "This preset will no longer be available.  Do you want to continue?",
                               "Continue", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                               null, options, options[1]);
            // Anything but Yes leaves the file and the combo untouched.
            if (deletePreset != 0)
                return;
            
            // The combo entry below is removed whether or not the file delete succeeded.
            if (!file.delete())
                JOptionPane.showMessageDialog(dialog, "Error deleting preset file", "Error", JOptionPane.ERROR_MESSAGE);
            
            // Removing the selected entry moves the selection to a neighbour, whose action event
            // loads that preset through loadPreset(true).
            if (presetBar.getPresetCombo().getItemCount() > 1)
            {
                presetBar.getPresetCombo().removeItemAt(presetBar.getPresetCombo().getSelectedIndex());
            }
            else
            {
                // Disabling comes first, so the events raised by the add and remove find the combo
                // disabled and loadPreset returns at once. Adding "None" before removing the last
                // entry keeps the combo from ever being empty.
                presetBar.getPresetCombo().setEnabled(false);
                presetBar.getPresetCombo().addItem("None");
                presetBar.getPresetCombo().removeItemAt(0);
            }
        }
        
        else if (evt.getSource() == presetBar.getPresetCombo())
        {
            // Any selection change in the combo lands here, including those made by the save and
            // delete branches.
            loadPreset(true);
        }
    }

    @Override
    public final void focusGained(FocusEvent evt)
    {

    }

    @Override
    public final void focusLost(FocusEvent evt)
    {
        // Same commit as pressing Enter in the title field, so a title typed and then left by
        // tabbing or clicking elsewhere is still applied.
        if (evt.getSource() == presetBar.getTitleField())
        {
            if (!settings.getName().equals(presetBar.getTitleField().getText()))
            {
                Object[] undoInfo = { settings };
                RampFunction.undoManager.push(undoInfo, "Undo Compressor Title");
            }
            settings.setName(presetBar.getTitleField().getText());
            
            // Update preset lists
            if (presetList != null)
            {
                int index = presetList.getSelectedIndex();

                String[] list = new String[presetList.getModel().getSize()];
                for (int i = 0; i < list.length; i++)
                    list[i] = (String)presetList.getModel().getElementAt(i);

                list[itemIndex] = presetBar.getTitleField().getText();
                presetList.setListData(list);
                presetList.setSelectedIndex(index);
            }
            if (presetCombo != null)
            {
                int index = presetCombo.getSelectedIndex();
                
                String[] list = new String[presetCombo.getModel().getSize()];
                for (int i = 0; i < list.length; i++)
                    list[i] = (String)presetCombo.getModel().getElementAt(i);

                list[itemIndex] = presetBar.getTitleField().getText();
                presetCombo.removeAllItems();
                for (int i = 0; i < list.length; i++)
                    presetCombo.addItem(list[i]);
                presetCombo.setSelectedIndex(index);
            }
        }
    }

    
    /**
     * Reads the selected preset file into settings and refreshes the controls; undoable is false
     * only for the load during construction.
     */
    private void loadPreset(boolean undoable)
    {
        // Make sure a preset is chosen
        if (!presetBar.getPresetCombo().isEnabled())
            return;
        
        // The undo entry is pushed before the read changes settings.
        if (undoable)
        {
            Object[] undoInfo = { settings };
            RampFunction.undoManager.push(undoInfo, "Undo Compressor Preset");            
        }
                
        String presetName = presetBar.getSelectedPreset();
        
        try
        {
            // Path is "presets/" plus the combo's selected name, relative to the working
            // directory.
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(
                new StringBuilder("presets/").append(presetName).toString()));
            settings.loadExtra(in);
            in.close();
            // Runs only after a successful read, so a failed load leaves the controls as they
            // were.
            invoke();
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(this, "Detected an error when attempting to read the preset",
                             "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public final void invoke()
    {
        // Pushes the settings into every control; called after construction and after each preset
        // load.
        presetBar.getTitleField().setText(settings.getName());
        
        for (int j = 0; j < 3; j++)
        {
            // Select the first enabled point
            for (int i = 0; i < settings.getPointCount(j); i++)
            {
                if (settings.isPointEnabled(j, i))
                {
                    // The first enabled point becomes the edited one; if a band has no enabled
                    // point, selectedPoint keeps whatever value it had.
                    bandPanels[j].selectedPoint = i;
                    // The first and last points' thresholds cannot be moved, so their threshold
                    // controls are disabled.
                    if (bandPanels[j].selectedPoint == 0 ||
                        bandPanels[j].selectedPoint == settings.getPointCount(j) - 1)
                    {
                        bandPanels[j].thresholdField.setEnabled(false);
                        bandPanels[j].thresholdSlider.setEnabled(false);
                    }
                    else
                    {
                        bandPanels[j].thresholdField.setEnabled(true);
                        bandPanels[j].thresholdSlider.setEnabled(true);
                    }
                    break;
                }
            }

            // Adjust display of sliders
            if (settings.getRatio(j, bandPanels[j].selectedPoint) == 1 &&
                settings.getKnee(j, bandPanels[j].selectedPoint) == 1)
            {
                // A slider value of 90 means ratio 1 and knee 1, that is neither compression nor
                // expansion.
                bandPanels[j].ratioSlider.setValue(90);
            }
            else
            {
                // Knee above 1 maps to 100 - knee × 10, so knee 2 gives 80; otherwise the slider
                // gets ratio × 10 + 80, so ratio 2 gives 100 and ratio 1.5 gives 95.
                if (settings.getKnee(j, bandPanels[j].selectedPoint) > 1)
                    bandPanels[j].ratioSlider.setValue(100 - (int)
                        (settings.getKnee(j, bandPanels[j].selectedPoint) * 10));
                else
                    bandPanels[j].ratioSlider.setValue((int)
                        (settings.getRatio(j, bandPanels[j].selectedPoint) * 10) + 80);
            }

            // Threshold is truncated to whole VU. Attack and output gain are held on their sliders
            // times ten, so 0.5 becomes 5, while release is kept in whole units.
            bandPanels[j].thresholdSlider.setValue((int)
                settings.getThreshold(j, bandPanels[j].selectedPoint));
            bandPanels[j].attackSlider.setValue((int)
                (settings.getAttack(j) * 10));
            bandPanels[j].releaseSlider.setValue((int)
                settings.getRelease(j));
            bandPanels[j].gainSlider.setValue((int)
                (settings.getOutputGain(j) * 10));
            // Bypass and all-bands are settings-wide flags, so all three panels show the same
            // state.
            bandPanels[j].bypassBox.setSelected(settings.isBypassed());
            bandPanels[j].allBandsBox.setSelected(settings.isAllBands());
        }
    }
}
