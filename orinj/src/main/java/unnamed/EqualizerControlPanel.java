/*
 * Builds a three-band equalizer editor for the reverb effect held by the dialog and keeps its
 * controls, the effect and the two display panels in step. Each band has a frequency text field
 * paired with a horizontal slider in Hz and a gain text field paired with a vertical slider in
 * tenths of a dB. Typed values are applied on Enter or on focus loss, and slider moves are applied
 * live through stateChanged. Each path writes the band into dialog.effect, repaints the response
 * graph and refreshes the summary labels. Slider drags are undone to dialog.valueOnFocus, which
 * focusGained captures.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class EqualizerControlPanel extends JPanel implements ActionListener, FocusListener, ChangeListener {
	private ReverbDialog dialog;
	private ResponseCurvePanel responseGraph;
	private JTextField[] frequencyFields;
	/**
	 * Slider value is the band frequency in whole Hz, 0 to 20000; index i is band i of
	 * dialog.effect.
	 */
	JSlider[] frequencySliders;
	private JTextField[] gainFields;
	/**
	 * Slider value is the band gain in tenths of a dB, -200 to 200, so 12.5 dB is held as 125.
	 */
	JSlider[] gainSliders;
	EqualizerLabelPanel summaryPanel;
	
	public EqualizerControlPanel(ReverbDialog dialog) {
		super();
		this.dialog = dialog;
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		responseGraph = new ResponseCurvePanel(dialog);
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets.top = 5;
		c.insets.left = 5;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(responseGraph, c);
		add(responseGraph);
		JPanel eastPanel = new JPanel();
		GridBagLayout egridbag = new GridBagLayout();
		GridBagConstraints ec = new GridBagConstraints();
		eastPanel.setLayout(egridbag);
		frequencyFields = new JTextField[3];
		frequencySliders = new JSlider[3];
		// One label table serves all three frequency sliders; its keys are slider values in Hz, so
		// a label falls on every major tick of 5000.
		Hashtable<Integer, TickLabel2> labels = new Hashtable<Integer, TickLabel2>();
		labels.put(new Integer(0), new TickLabel2(dialog, "0 Hz"));
		labels.put(new Integer(5000), new TickLabel2(dialog, "5 KHz"));
		labels.put(new Integer(10000), new TickLabel2(dialog, "10 KHz"));
		labels.put(new Integer(15000), new TickLabel2(dialog, "15 KHz"));
		labels.put(new Integer(20000), new TickLabel2(dialog, "20 KHz"));
		// Field goes in column 0 with no spare width and slider in column 1 taking it; the
		// constraints object is reused, so the top inset set for the second band stays 5 for the
		// third.
		for(int i=0; i<3; i++) {
			frequencyFields[i] = new JTextField(5);
			frequencyFields[i].setText("60.0");
			frequencyFields[i].addActionListener(this);
			frequencyFields[i].addFocusListener(this);
			frequencyFields[i].setToolTipText("Enter frequency of this band");
			ec.gridx = 0;
			ec.weightx = 0.0;
			ec.insets.left = 5;
			if(i>0) ec.insets.top = 5;
			ec.anchor = GridBagConstraints.NORTHWEST;
			ec.fill = GridBagConstraints.HORIZONTAL;
			egridbag.setConstraints(frequencyFields[i], ec);
			eastPanel.add(frequencyFields[i]);
			frequencySliders[i] = new JSlider(JSlider.HORIZONTAL, 0, 20000, 60);
			frequencySliders[i].setMajorTickSpacing(5000);
			frequencySliders[i].setMinorTickSpacing(1000);
			frequencySliders[i].setFont(Fonts.getArial9());
			frequencySliders[i].setLabelTable(labels);
			frequencySliders[i].addChangeListener(this);
			frequencySliders[i].addFocusListener(this);
			frequencySliders[i].setToolTipText("Change frequency of this band");
			ec.gridx = 1;
			ec.weightx = 1.0;
			egridbag.setConstraints(frequencySliders[i], ec);
			eastPanel.add(frequencySliders[i]);
		}
		// Only the third slider paints ticks and labels, giving one scale for all three rather
		// than three copies.
		frequencySliders[2].setPaintTicks(true);
		frequencySliders[2].setPaintLabels(true);
		c.gridy = 1;
		c.weighty = 0.0;
		c.insets.top = 5;
		c.insets.bottom = 5;
		gridbag.setConstraints(eastPanel, c);
		add(eastPanel);
		JPanel southPanel = new JPanel();
		egridbag = new GridBagLayout();
		ec = new GridBagConstraints();
		southPanel.setLayout(egridbag);
		// Keys are slider values in tenths of a dB, so key -200 carries the -20 dB label.
		labels = new Hashtable<Integer, TickLabel2>();
		labels.put(new Integer(-200), new TickLabel2(dialog, "-20 dB"));
		labels.put(new Integer(-100), new TickLabel2(dialog, "-10 dB"));
		labels.put(new Integer(0), new TickLabel2(dialog, "0 dB"));
		labels.put(new Integer(100), new TickLabel2(dialog, "10 dB"));
		labels.put(new Integer(200), new TickLabel2(dialog, "20 dB"));
		gainFields = new JTextField[3];
		gainSliders = new JSlider[3];
		// Gain controls use one column per band, field on row 0 and slider on row 1 stretching
		// vertically; top inset and fill are reset each pass because the slider step changes them.
		for(int i=0; i<3; i++) {
			gainFields[i] = new JTextField(5);
			gainFields[i].setText("0");
			gainFields[i].addActionListener(this);
			gainFields[i].addFocusListener(this);
			gainFields[i].setToolTipText("Enter gain of this band");
			ec.gridx = i;
			ec.gridy = 0;
			ec.weightx = 1.0;
			ec.weighty = 0.0;
			ec.anchor = GridBagConstraints.NORTHWEST;
			ec.fill = GridBagConstraints.HORIZONTAL;
			ec.insets.top = 0;
			if(i>0) ec.insets.left = 5;
			egridbag.setConstraints(gainFields[i], ec);
			southPanel.add(gainFields[i]);
			gainSliders[i] = new JSlider(JSlider.VERTICAL, -200, 200, 0);
			gainSliders[i].setMajorTickSpacing(100);
			gainSliders[i].setMinorTickSpacing(20);
			gainSliders[i].setFont(Fonts.getArial9());
			gainSliders[i].setLabelTable(labels);
			gainSliders[i].addChangeListener(this);
			gainSliders[i].addFocusListener(this);
			gainSliders[i].setToolTipText("Change gain of this band");
			ec.gridy = 1;
			ec.weighty = 1.0;
			ec.fill = GridBagConstraints.VERTICAL;
			ec.insets.top = 5;
			egridbag.setConstraints(gainSliders[i], ec);
			southPanel.add(gainSliders[i]);
		}
		gainSliders[2].setPaintTicks(true);
		gainSliders[2].setPaintLabels(true);
		// The gain panel goes in column 1 beside the graph, and the summary panel below it beside
		// the frequency controls.
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 0.0;
		c.weighty = 1.0;
		c.insets.left = 5;
		c.insets.top = 5;
		c.insets.right = 5;
		c.insets.bottom = 0;
		gridbag.setConstraints(southPanel, c);
		add(southPanel);
		summaryPanel = new EqualizerLabelPanel(dialog);
		c.gridy = 1;
		c.weighty = 0.0;
		c.insets.top = 5;
		c.insets.right = 5;
		c.insets.bottom = 5;
		gridbag.setConstraints(summaryPanel, c);
		add(summaryPanel);
	}
	
	/**
	 * Handles Enter in a text field: text must pass TempoSettings.isDecimalText and lie in range
	 * (gain -20 to 20 dB, frequency 0 to 20000 Hz), otherwise an error is shown, focus goes back
	 * to the field and nothing changes.
	 */
	public final void actionPerformed(ActionEvent e) {
		for(int i=0; i<3; i++) {
			if(e.getSource() == gainFields[i]) {
				if(TempoSettings.isDecimalText(gainFields[i].getText()) == false) {
					JOptionPane.showMessageDialog(dialog, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
					gainFields[i].grabFocus();
					return;
				}
				float n = Float.parseFloat(gainFields[i].getText());
				if(n < -20.0f || n > 20.0f) {
					JOptionPane.showMessageDialog(dialog, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
					gainFields[i].grabFocus();
					return;
				}
				// Undo is pushed only when the value differs, and before the slider moves, because
				// setValue fires stateChanged, which already writes the effect.
				if(dialog.effect.getBandGain(i) != n) RampFunction.undoManager.push(new Object[] { dialog.effect },
																				"Undo Reverb Band Gain");
				// Slider first, effect second keeps the typed value: entering 5.55 sets the slider
				// to 55, stateChanged writes 5.5 to field and effect, then the next line stores
				// 5.55.
				gainSliders[i].setValue((int)(n*10));
				dialog.effect.setBandGain(n, i);
				responseGraph.revalidate();
				responseGraph.repaint();
				summaryPanel.updateLabels();
				return;
			} else if(e.getSource() == frequencyFields[i]) {
				if(TempoSettings.isDecimalText(frequencyFields[i].getText()) == false) {
					JOptionPane.showMessageDialog(dialog, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
					frequencyFields[i].grabFocus();
					return;
				}
				float n = Float.parseFloat(frequencyFields[i].getText());
				if(n < 0.0f || n > 20000.0f) {
					JOptionPane.showMessageDialog(dialog, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
					frequencyFields[i].grabFocus();
					return;
				}
				if(dialog.effect.getBandFrequency(i) != n) RampFunction.undoManager.push(new Object[] { dialog.effect },
																					 "Undo Reverb Band Frequency");
				// The cast drops the fraction, so 440.7 Hz puts the slider at 440 while the effect
				// gets 440.7.
				frequencySliders[i].setValue((int)n);
				dialog.effect.setBandFrequency(n , i);
				responseGraph.revalidate();
				responseGraph.repaint();
				summaryPanel.updateLabels();
				return;
			}
		}
	}
	
	/**
	 * Records the slider's raw value, Hz or tenths of a dB, so focusLost can push one undo step
	 * for the whole drag; text fields are ignored here.
	 */
	public final void focusGained(FocusEvent e) {
		for(int i=0; i<3; i++) {
			if(e.getSource() == frequencySliders[i]) {
				dialog.valueOnFocus = frequencySliders[i].getValue();
				return;
			} else if(e.getSource() == gainSliders[i]) {
				dialog.valueOnFocus = gainSliders[i].getValue();
				return;
			}
		}
	}
	
	/**
	 * Text fields get the same checks and updates as actionPerformed plus resetState; sliders
	 * already hold the dragged value in the effect through stateChanged, so only undo is recorded
	 * for them.
	 */
	public final void focusLost(FocusEvent e) {
		for(int i=0; i<3; i++) {
			if(e.getSource() == gainFields[i]) {
				if(TempoSettings.isDecimalText(gainFields[i].getText()) == false) {
					JOptionPane.showMessageDialog(dialog, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
					gainFields[i].grabFocus();
					return;
				}
				float n = Float.parseFloat(gainFields[i].getText());
				if(n < -20.0f || n > 20.0f) {
					JOptionPane.showMessageDialog(dialog, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
					gainFields[i].grabFocus();
					return;
				}
				if(dialog.effect.getBandGain(i) != n) RampFunction.undoManager.push(new Object[] { dialog.effect },
																				"Undo Reverb Band Gain");
				gainSliders[i].setValue((int)(n*10));
				dialog.effect.setBandGain(n, i);
				responseGraph.revalidate();
				responseGraph.repaint();
				summaryPanel.updateLabels();
				dialog.effect.resetState();
				return;
			} else if(e.getSource() == frequencyFields[i]) {
				if(TempoSettings.isDecimalText(frequencyFields[i].getText()) == false) {
					JOptionPane.showMessageDialog(dialog, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
					frequencyFields[i].grabFocus();
					return;
				}
				float n = Float.parseFloat(frequencyFields[i].getText());
				if(n < 0.0f || n > 20000.0f) {
					JOptionPane.showMessageDialog(dialog, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
					frequencyFields[i].grabFocus();
					return;
				}
				if(dialog.effect.getBandFrequency(i) != n) RampFunction.undoManager.push(new Object[] { dialog.effect },
																					 "Undo Reverb Band Frequency");
				frequencySliders[i].setValue((int)n);
				dialog.effect.setBandFrequency(n , i);
				responseGraph.revalidate();
				responseGraph.repaint();
				summaryPanel.updateLabels();
				dialog.effect.resetState();
				return;
			} else if(e.getSource() == frequencySliders[i]) {
				float n = frequencySliders[i].getValue();
				// So the undo snapshot holds the pre-focus value, the effect is briefly set back
				// to dialog.valueOnFocus, pushed, then set again to the current slider value.
				if(n != dialog.valueOnFocus) {
					dialog.effect.setBandFrequency(dialog.valueOnFocus, i);
					RampFunction.undoManager.push(new Object[] { dialog.effect }, "Undo Reverb Band Frequency");
					dialog.effect.setBandFrequency(n, i);
				}
				return;
			} else if(e.getSource() == gainSliders[i]) {
				float n = gainSliders[i].getValue();
				if(n != dialog.valueOnFocus) {
					// valueOnFocus is in slider units, so it is divided by 10 like the current
					// value: 125 restores 12.5 dB.
					dialog.effect.setBandGain(dialog.valueOnFocus/10.0f, i);
					RampFunction.undoManager.push(new Object[] { dialog.effect }, "Undo Reverb Band Gain");
					dialog.effect.setBandGain(n/10.0f, i);
				}
				return;
			}
		}
	}
	
	/**
	 * Runs on every slider change, including those made by setValue in the other handlers, copying
	 * the value to field and effect at once so a drag updates the graph live; Float.toString turns
	 * 60 into 60.0, matching the initial field text.
	 */
	public final void stateChanged(ChangeEvent e) {
		for(int i=0; i<3; i++) {
			if(e.getSource() == gainSliders[i]) {
				float n = (float)gainSliders[i].getValue()/10.0f;
				gainFields[i].setText(Float.toString(n));
				dialog.effect.setBandGain(n, i);
				responseGraph.revalidate();
				responseGraph.repaint();
				summaryPanel.updateLabels();
				dialog.effect.resetState();
				return;
			} else if(e.getSource() == frequencySliders[i]) {
				float n = (float)frequencySliders[i].getValue();
				frequencyFields[i].setText(Float.toString(n));
				dialog.effect.setBandFrequency(n, i);
				responseGraph.revalidate();
				responseGraph.repaint();
				summaryPanel.updateLabels();
				dialog.effect.resetState();
				return;
			}
		}
	}
}
