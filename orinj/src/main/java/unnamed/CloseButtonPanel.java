/*
 * Panel holding a single Close button that stretches across the width and sits at the top. It
 * wires no action; owners attach one through getCloseButton.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public final class CloseButtonPanel extends JPanel {

    private JButton closeButton;

    public CloseButtonPanel() {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        this.setLayout(layout);
        this.closeButton = new JButton("Close");
        this.closeButton.setFont(Fonts.getSansSerif());
        constraints.gridx = 0;
        constraints.gridy = 0;
        // weighty 1 with anchor NORTH gives all spare height to the button's cell but keeps the
        // button at the top of that cell.
        constraints.weighty = 1.0D;
        constraints.weightx = 1.0D;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTH;
        layout.setConstraints(this.closeButton, constraints);
        this.add(this.closeButton);
    }

    public final JButton getCloseButton() {
        return this.closeButton;
    }
}
