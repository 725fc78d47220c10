package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Top row of the effect dialogs: the effect title and the presets of the
 * effect's kind (files "presets/*.kp<kind>") with Save and Delete buttons.
 */
public final class PresetPanel extends JPanel {

    private JTextField titleField;
    private JComboBox presetCombo;
    private JButton savePresetButton;
    private JButton deletePresetButton;

    public PresetPanel(String ownerName, Effect effect) {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        this.setLayout(layout);
        TitledBorder border = BorderFactory.createTitledBorder(ownerName);
        border.setTitleFont(Fonts.getSansSerif());
        this.setBorder(border);
        JLabel label = new JLabel("Title: ");
        label.setFont(Fonts.getSansSerif());
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.left = 5;
        layout.setConstraints(label, constraints);
        this.add(label);
        this.titleField = new JTextField(effect.getName(), 15);
        this.titleField.setToolTipText("Enter the effect title");
        constraints.gridx = 1;
        constraints.gridwidth = 3;
        constraints.weightx = 1.0D;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.right = 5;
        layout.setConstraints(this.titleField, constraints);
        this.add(this.titleField);
        label = new JLabel("Preset: ");
        label.setFont(Fonts.getSansSerif());
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0D;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = 5;
        constraints.insets.bottom = 5;
        constraints.insets.right = 0;
        layout.setConstraints(label, constraints);
        this.add(label);
        this.presetCombo = new JComboBox();
        this.presetCombo.setFont(Fonts.getSansSerif());
        this.presetCombo.setToolTipText("Select a preset");
        String extension = "kp" + effect.getKind();
        String[] names = new File("presets/").list();
        if (names != null) {
            Arrays.sort(names);
            for (int i = 0; i < names.length; i++) {
                int dot = names[i].lastIndexOf('.');
                if (dot > 0 && dot < names[i].length() - 1
                        && names[i].substring(dot + 1).toLowerCase().equals(extension)) {
                    this.presetCombo.addItem(names[i]);
                }
            }
        }
        if (this.presetCombo.getItemCount() == 0) {
            this.presetCombo.addItem("None");
            this.presetCombo.setEnabled(false);
        }
        this.presetCombo.setSelectedIndex(0);
        constraints.gridx = 1;
        constraints.weightx = 1.0D;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(this.presetCombo, constraints);
        this.add(this.presetCombo);
        this.savePresetButton = new JButton("Save");
        this.savePresetButton.setFont(Fonts.getSansSerif());
        this.savePresetButton.setToolTipText("Save the settings as a preset");
        constraints.gridx = 2;
        constraints.weightx = 0.0D;
        constraints.insets.left = 5;
        layout.setConstraints(this.savePresetButton, constraints);
        this.add(this.savePresetButton);
        this.deletePresetButton = new JButton("Delete");
        this.deletePresetButton.setFont(Fonts.getSansSerif());
        this.deletePresetButton.setToolTipText("Delete the selected preset");
        constraints.gridx = 3;
        constraints.insets.right = 5;
        layout.setConstraints(this.deletePresetButton, constraints);
        this.add(this.deletePresetButton);
    }

    public final JTextField getTitleField() {
        return this.titleField;
    }

    public final JComboBox getPresetCombo() {
        return this.presetCombo;
    }

    public final JButton getSavePresetButton() {
        return this.savePresetButton;
    }

    public final JButton getDeletePresetButton() {
        return this.deletePresetButton;
    }

    public final String getSelectedPreset() {
        if (!this.presetCombo.isEnabled()) {
            return null;
        }
        return (String) this.presetCombo.getSelectedItem();
    }

    public final Component firstComponent() {
        return this.titleField;
    }

    public final Component secondComponent() {
        return this.savePresetButton;
    }

    public final Component thirdComponent() {
        return this.deletePresetButton;
    }

    public final Component fifthComponent() {
        return this.presetCombo;
    }
}
