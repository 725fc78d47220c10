package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Sets the time range of the wave in which an effect is applied
 * (an end time of -1 applies the effect up to the end of the wave).
**/

public final class EffectTimesDialog extends JDialog implements ActionListener {

    private TimeField startField;
    private TimeField endField;
    private JButton okButton;
    private JButton cancelButton;
    private Effect effect;
    private double waveEnd;
    private double previousStart;
    private double previousEnd;

    public EffectTimesDialog(Effect effect, double waveEnd) {
        super(RampFunction.mainFrame);
        this.setTitle("Effect Times");
        this.setModal(true);
        this.effect = effect;
        this.waveEnd = waveEnd;
        JPanel main = new JPanel();
        GridBagLayout bag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        main.setLayout(bag);
        JLabel startLabel = new JLabel("Start: ");
        startLabel.setFont(Fonts.getSansSerif());
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.insets.left = 5;
        c.insets.top = 5;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        bag.setConstraints(startLabel, c);
        main.add(startLabel);
        this.startField = new TimeField();
        this.startField.setValue(effect.getStartTime());
        this.startField.setToolTipText("Time at which the effect starts");
        c.gridx = 1;
        bag.setConstraints(this.startField, c);
        main.add(this.startField);
        JLabel endLabel = new JLabel("End: ");
        endLabel.setFont(Fonts.getSansSerif());
        c.gridx = 0;
        c.gridy = 1;
        c.insets.bottom = 5;
        bag.setConstraints(endLabel, c);
        main.add(endLabel);
        this.endField = new TimeField();
        this.endField.setValue(effect.getEndTime() < 0.0D ? waveEnd : effect.getEndTime());
        this.endField.setToolTipText("Time at which the effect ends");
        c.gridx = 1;
        bag.setConstraints(this.endField, c);
        main.add(this.endField);
        this.okButton = new JButton("OK");
        this.okButton.setFont(Fonts.getSansSerif());
        this.okButton.addActionListener(this);
        this.okButton.setToolTipText("Click to accept changes");
        c.gridx = 2;
        c.gridy = 0;
        c.insets.right = 5;
        c.insets.bottom = 0;
        bag.setConstraints(this.okButton, c);
        main.add(this.okButton);
        this.cancelButton = new JButton("Cancel");
        this.cancelButton.setFont(Fonts.getSansSerif());
        this.cancelButton.addActionListener(this);
        this.cancelButton.setToolTipText("Click to ignore changes");
        InputMap inputMap = this.cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
        this.cancelButton.getActionMap().put("pressed ESCAPE", new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                dispose();
            }
        });
        c.gridy = 1;
        c.insets.bottom = 5;
        bag.setConstraints(this.cancelButton, c);
        main.add(this.cancelButton);
        this.getContentPane().add(main);
        this.previousStart = this.startField.getValue();
        this.previousEnd = this.endField.getValue();
        this.pack();
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == this.okButton) {
            if (this.startField.checkInput() != 0) {
                JOptionPane.showMessageDialog(this, "Please enter time", "Error", JOptionPane.ERROR_MESSAGE);
                this.startField.focusInvalidField();
                return;
            }
            if (this.endField.checkInput() != 0) {
                JOptionPane.showMessageDialog(this, "Please enter time", "Error", JOptionPane.ERROR_MESSAGE);
                this.endField.focusInvalidField();
                return;
            }
            double start = this.startField.getValue();
            double end = this.endField.getValue();
            // the fields hold milliseconds
            if (start < 0.0D || start >= end || end > this.waveEnd + 0.001D) {
                JOptionPane.showMessageDialog(this, "Please enter a start time smaller than the end time, within the wave",
                        "Error", JOptionPane.ERROR_MESSAGE);
                this.startField.getMinutes().grabFocus();
                return;
            }
            if (start != this.previousStart || end != this.previousEnd) {
                RampFunction.undoManager.push(new Object[]{this.effect}, "Undo Effect Times");
                ((BaseEffect) this.effect).setStartTime(start);
                // an effect that runs up to the end of the wave keeps doing so
                ((BaseEffect) this.effect).setEndTime(end >= this.waveEnd - 0.001D ? -1.0D : end);
            }
            this.dispose();
        } else if (event.getSource() == this.cancelButton) {
            this.dispose();
        }
    }
}
