/*
 * A status strip with an empty read-only field beside a read-only field that shows CPU usage as a
 * percentage, starting at 0% and updated through setCpuUsage.
 */
package unnamed;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class CpuMeterPanel extends JPanel {

	private JTextField blankField;
	private JTextField cpuField;

	public CpuMeterPanel() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		blankField = new JTextField();
		blankField.setBorder(BorderFactory.createLoweredBevelBorder());
		blankField.setText("");
		blankField.setEditable(false);
		cpuField = new JTextField();
		cpuField.setBorder(BorderFactory.createLoweredBevelBorder());
		cpuField.setText("CPU: 0%");
		cpuField.setEditable(false);
		add(blankField);
		add(cpuField);
	}
	
	/**
	 * Formats the value with no clamping, so 37 shows "CPU: 37%" and 150 or -1 show as given.
	 */
	public final void setCpuUsage(int usage) {
		String text = new String("CPU: ");
		text += Integer.toString(usage);
		text += "%";
		cpuField.setText(text);
	}
}
