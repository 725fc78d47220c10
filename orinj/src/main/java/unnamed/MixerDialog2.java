/*
 * Builds a dialog of three labels, a WaveEffectsPanel and an empty strip laid out by
 * ControlLayout2, and listens to the panel's fields, sliders and focus. Typed values are committed
 * when a field loses focus or when Enter is pressed, and slider values when the mouse is released;
 * slider drags only update the display. Every commit targets track 0 of the mixer: volume in dB
 * from -20 to 20, and pan, dry and wet typed as percentages from -100 to 100 and stored divided by
 * 100. When the new value differs from the current one, the panel and the changed track or effect
 * are pushed to RampFunction.undoManager before the change is applied.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//Dialog around a WaveEffectsPanel; edits to the first track's volume, pan and
//effect dry/wet levels are validated and recorded for undo.
//
public final class MixerDialog2 extends JDialog
implements
	ActionListener,
	FocusListener,
	MouseListener,
	ChangeListener
{
	/**
	 * Holds every field, slider, the effects list and the meter panel; each listener method picks
	 * its branch by comparing the event source with these components.
	 */
	private WaveEffectsPanel controls;
	/**
	 * Only track 0 of this mixer is ever read or changed.
	 */
	private TrackMixer mixer;
	
	public MixerDialog2(Lifecycle model, TrackMixer mixer) {
		JLabel markersLabel = new JLabel("Markers:  ");
		markersLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		markersLabel.setFont(Fonts.getSansSerif());
		markersLabel.setBorder(BorderFactory.createRaisedBevelBorder());
		
		JLabel timeSignatureLabel = new JLabel("Time signature:  ");
		timeSignatureLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		timeSignatureLabel.setFont(Fonts.getSansSerif());
		timeSignatureLabel.setBorder(BorderFactory.createRaisedBevelBorder());
		
		JLabel timeL = new JLabel("Time:  ");
		timeL.setHorizontalAlignment(SwingConstants.RIGHT);
		timeL.setFont(Fonts.getSansSerif());
		timeL.setBorder(BorderFactory.createRaisedBevelBorder());
		
		controls = new WaveEffectsPanel(model);
		controls.addActionListener(this);
		controls.addFieldFocusListener(this);
		controls.addChangeListener(this);
		controls.addSliderMouseListener(this);
		
		// Filler for the bottom strip; its 16-pixel minimum height matches the strip that
		// ControlLayout2 gives index 4.
		JPanel  idleArea = new JPanel();
		idleArea.setMinimumSize(new Dimension(0,16));
		idleArea.setBorder(BorderFactory.createRaisedBevelBorder());
		
		getContentPane().setLayout(new ControlLayout2(this));
		
		// The order of these adds fixes the indices ControlLayout2 relies on: the labels take the
		// three 17-pixel rows, controls the stretching middle and idleArea the bottom strip.
		getContentPane().add(markersLabel);
		getContentPane().add(timeSignatureLabel);
		getContentPane().add(timeL);
		getContentPane().add(controls);
		getContentPane().add(idleArea);
		
		this.mixer = mixer;
	}
	
	public final void reset() {
		controls.reset();
	}
	
	public final WaveEffectsPanel getControls() {
		return this.controls;
	}
	
	/**
	 * Both state methods delegate to the panel and pass its success flag through.
	 */
	public final boolean saveState(ObjectOutputStream str) {
		return controls.save(str);
	}
	
	public final boolean loadState(ObjectInputStream str) {
		return controls.load(str);
	}
	
	@Override
	public final void focusGained(FocusEvent evt) {
	
	}
	
	@Override
	public final void focusLost(FocusEvent evt) {
		// On invalid text, an error box is shown, the field is reset from the track's stored value
		// and focus is taken back, so the user cannot leave with bad input.
		if(evt.getSource() == controls.getVolumeField()) {
			String txt	=	controls.getVolumeField().getText();
			
			if(!TempoSettings.isDecimalText(txt)) {
				JOptionPane.showMessageDialog
						(RampFunction.mainFrame,
						 "Please enter a number.",
						 "Error",
						 JOptionPane.ERROR_MESSAGE);
				controls.setVolume(
					mixer.getTrack(0).gainDb
				);
				controls.getVolumeField().grabFocus();
				return;
			}
			
			float val	=	Float.parseFloat(txt);
			// Bounds are inclusive: -20 and 20 are accepted.
			if(val < -20.0f || val > 20.0f) {
				JOptionPane.showMessageDialog
						(RampFunction.mainFrame,
						 "Please enter a number between -20 and 20.",
						 "Error",
						 JOptionPane.ERROR_MESSAGE);
				controls.setVolume(
					mixer.getTrack(0).gainDb
				);
				controls.getVolumeField().grabFocus();
				return;
			}
			// The undo entry is pushed only for a real change and before valueChanged alters the
			// track.
			if(mixer.getTrack(0).gainDb != val) {
				RampFunction.undoManager.push(
					new Object[] {
						controls,
						mixer.getTrack(0)
					},
					"Undo Volume"
				);
			}
			controls.setVolume(val);
			mixer.getTrack(0).valueChanged(val);
		}
		else if(evt.getSource() == controls.getPanField()) {
			String txt	=	controls.getPanField().getText();
			
			if(!TempoSettings.isDecimalText(txt)) {
				JOptionPane.showMessageDialog
						(RampFunction.mainFrame,
						 "Please enter a number.",
						 "Error",
						 JOptionPane.ERROR_MESSAGE);
				controls.setPan(
					mixer.getTrack(0).pan
				);
				controls.getPanField().grabFocus();
				return;
			}
			
			float val	=	Float.parseFloat(txt);
			// Typed as a percentage: "50" becomes 0.5, while "150" becomes 1.5 and is rejected
			// below.
			val			/=	100.0f;
			if(val < -1.0f || val > 1.0f) {
				JOptionPane.showMessageDialog
						(RampFunction.mainFrame,
						 "Please enter a number between -100 and 100.",
						 "Error",
						 JOptionPane.ERROR_MESSAGE);
				controls.setPan(
					mixer.getTrack(0).pan
				);
				controls.getPanField().grabFocus();
				return;
			}
			if(mixer.getTrack(0).pan != val) {
				RampFunction.undoManager.push(
					new Object[] {
						controls,
						mixer.getTrack(0)
					},
					"Undo Pan"
				);
			}
			
			controls.setPan(val);
			mixer.getTrack(0).apply(val);
		}
		else if(evt.getSource() == controls.getDryField()) {
			String txt	=	controls.getDryField().getText();
			// The dry and wet branches act on the effect currently selected in the effects list.
			int effectIndex = controls.getEffectsList().getSelectedIndex();
			
			if(!TempoSettings.isDecimalText(txt)) {
				JOptionPane.showMessageDialog
						(RampFunction.mainFrame,
						 "Please enter a number.",
						 "Error",
						 JOptionPane.ERROR_MESSAGE);
				controls.setDry(
					((BaseEffect) mixer.getTrack(0).effects
						.get(effectIndex)).getInputGain()
				);
				controls.getDryField().grabFocus();
				return;
			}
			
			float val	=	Float.parseFloat(txt);
			val			/=	100.0f;
			if(val < -1.0f || val > 1.0f) {
				JOptionPane.showMessageDialog
						(RampFunction.mainFrame,
						 "Please enter a number between -100 and 100.",
						 "Error",
						 JOptionPane.ERROR_MESSAGE);
				controls.setDry(
					((BaseEffect) mixer.getTrack(0).effects
						.get(effectIndex)).getInputGain()
				);
				controls.getDryField().grabFocus();
				return;
			}
			// The value is stored only when the list is enabled and the index falls inside track
			// 0's effect list; otherwise nothing is stored and no undo entry is pushed.
			if(controls.getEffectsList().isEnabled() && effectIndex > -1 && effectIndex < mixer.getTrack(0).effects.size()) {
				// Dry maps to the effect's input gain, applied through receive.
				if(((BaseEffect) mixer.getTrack(0).effects.get(effectIndex)).getInputGain() != val) {
					RampFunction.undoManager.push(
						new Object[] {
							controls,
							mixer.getTrack(0).effects.get(effectIndex)
						},
					"Undo Dry Mix"
					);
				}
				controls.setDry(val);
				((BaseEffect) mixer.getTrack(0).effects.get(effectIndex)).receive(val);
			}
		}
		else if(evt.getSource() == controls.getWetField()) {
			String txt	=	controls.getWetField().getText();
			int effectIndex = controls.getEffectsList().getSelectedIndex();
			
			if(!TempoSettings.isDecimalText(txt)) {
				JOptionPane.showMessageDialog
						(RampFunction.mainFrame,
						 "Please enter a number.",
						 "Error",
						 JOptionPane.ERROR_MESSAGE);
				controls.setWet(
					((BaseEffect) mixer.getTrack(0).effects
						.get(effectIndex)).getOutputGain()
				);
				controls.getWetField().grabFocus();
				return;
			}
			
			float val	=	Float.parseFloat(txt);
			val			/=	100.0f;
			if(val < -1.0f || val > 1.0f) {
				JOptionPane.showMessageDialog
						(RampFunction.mainFrame,
						 "Please enter a number between -100 and 100.",
						 "Error",
						 JOptionPane.ERROR_MESSAGE);
				controls.setWet(
					((BaseEffect) mixer.getTrack(0).effects
						.get(effectIndex)).getOutputGain()
				);
				controls.getWetField().grabFocus();
				return;
			}
			if(controls.getEffectsList().isEnabled() && effectIndex > -1 && effectIndex < mixer.getTrack(0).effects.size()) {
				// Wet maps to the effect's output gain, applied through levelChanged.
				if(((BaseEffect) mixer.getTrack(0).effects.get(effectIndex)).getOutputGain() != val) {
					RampFunction.undoManager.push(
						new Object[] {
							controls,
							mixer.getTrack(0).effects.get(effectIndex)
						},
					"Undo Wet Mix"
					);
				}
				controls.setWet(val);
				((BaseEffect) mixer.getTrack(0).effects.get(effectIndex)).levelChanged(val);
			}
		}
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Enter in a field commits the same way focusLost does, but invalid text shows no message
		// here; instead focus moves to the paired field (volume and pan, dry and wet), and that
		// focus change lets focusLost run its checks and report the error.
		if(evt.getSource() == controls.getVolumeField()) {
			String txt	=	controls.getVolumeField().getText();
			
			if(!TempoSettings.isDecimalText(txt)) {
				controls.getPanField().grabFocus();
				return;
			}
			
			float val	=	Float.parseFloat(txt);
			if(val < -20.0f || val > 20.0f) {
				controls.getPanField().grabFocus();
				return;
			}
			// After a valid Enter, the later focusLost finds the stored value already equal and
			// pushes no second undo entry.
			if(mixer.getTrack(0).gainDb != val) {
				RampFunction.undoManager.push(
					new Object[] {
						controls,
						mixer.getTrack(0)
					},
					"Undo Volume"
				);
			}
			controls.setVolume(val);
			mixer.getTrack(0).valueChanged(val);
		}
		else if(evt.getSource() == controls.getPanField()) {
			String txt	=	controls.getPanField().getText();
			
			if(!TempoSettings.isDecimalText(txt)) {
				controls.getVolumeField().grabFocus();
				return;
			}
			
			float val	=	Float.parseFloat(txt);
			val			/=	100.0f;
			if(val < -1.0f || val > 1.0f) {
				controls.getVolumeField().grabFocus();
				return;
			}
			if(mixer.getTrack(0).pan != val) {
				RampFunction.undoManager.push(
					new Object[] {
						controls,
						mixer.getTrack(0)
					},
					"Undo Pan"
				);
			}
			
			controls.setPan(val);
			mixer.getTrack(0).apply(val);
		}
		else if(evt.getSource() == controls.getDryField()) {
			String txt	=	controls.getDryField().getText();
			int effectIndex = controls.getEffectsList().getSelectedIndex();
			
			if(!TempoSettings.isDecimalText(txt)) {
				controls.getWetField().grabFocus();
				return;
			}
			
			float val	=	Float.parseFloat(txt);
			val			/=	100.0f;
			if(val < -1.0f || val > 1.0f) {
				controls.getWetField().grabFocus();
				return;
			}
			if(controls.getEffectsList().isEnabled() && effectIndex > -1 && effectIndex < mixer.getTrack(0).effects.size()) {
				if(((BaseEffect) mixer.getTrack(0).effects.get(effectIndex)).getInputGain() != val) {
					RampFunction.undoManager.push(
						new Object[] {
							controls,
							mixer.getTrack(0).effects.get(effectIndex)
						},
					"Undo Dry Mix"
					);
				}
				controls.setDry(val);
				((BaseEffect) mixer.getTrack(0).effects.get(effectIndex)).receive(val);
			}
		}
		else if(evt.getSource() == controls.getWetField()) {
			String txt	=	controls.getWetField().getText();
			int effectIndex = controls.getEffectsList().getSelectedIndex();
			
			if(!TempoSettings.isDecimalText(txt)) {
				controls.getDryField().grabFocus();
				return;
			}
			
			float val	=	Float.parseFloat(txt);
			val			/=	100.0f;
			if(val < -1.0f || val > 1.0f) {
				controls.getDryField().grabFocus();
				return;
			}
			if(controls.getEffectsList().isEnabled() && effectIndex > -1 && effectIndex < mixer.getTrack(0).effects.size()) {
				if(((BaseEffect) mixer.getTrack(0).effects.get(effectIndex)).getOutputGain() != val) {
					RampFunction.undoManager.push(
						new Object[] {
							controls,
							mixer.getTrack(0).effects.get(effectIndex)
						},
					"Undo Wet Mix"
					);
				}
				controls.setWet(val);
				((BaseEffect) mixer.getTrack(0).effects.get(effectIndex)).levelChanged(val);
			}
		}
	}
	
	@Override
	public final void stateChanged(ChangeEvent e) {
		if(e.getSource() == controls.getVolumeSlider()) {
			// Volume slider units are tenths of a dB, so 125 shows as 12.5; the other sliders are
			// in hundredths, so -40 shows as -0.4. Only the display changes while dragging.
			float f	=	controls.getVolumeSlider().getValue();
			f		/=	10.0f;
			controls.setVolume(f);
		}
		else if(e.getSource() == controls.getPanSlider()) {
			float f	=	controls.getPanSlider().getValue();
			f		/=	100.0f;
			
			controls.setPan(f);
		}
		else if(e.getSource() == controls.getDrySlider()) {
			float f	=	controls.getDrySlider().getValue();
			f		/=	100.0f;
			
			controls.setDry(f);
		}
		else if(e.getSource() == controls.getWetSlider()) {
			float f	=	controls.getWetSlider().getValue();
			f		/=	100.0f;
			
			controls.setWet(f);
		}
	}
	
	@Override
	public final void mousePressed(MouseEvent evt) {
	}
	
	@Override
	public final void mouseReleased(MouseEvent evt) {
		// Releasing a slider commits the value it was dragged to.
		if(evt.getSource() == controls.getVolumeSlider()) {
			float f	=	controls.getVolumeSlider().getValue();
			f		/=	10.0f;
			
			if(mixer.getTrack(0).gainDb != f) {
				// The display is put back to the track's current value while the undo entry is
				// pushed, then set to the new value, so the panel still shows the old value at
				// push time.
				controls.setVolume(mixer.getTrack(0).gainDb);
				
				RampFunction.undoManager.push(
					new Object[] {
						controls,
						mixer.getTrack(0)
					},
					"Undo Volume"
				);
				controls.setVolume(f);
			}
			// Applied even when unchanged; only the undo push depends on the comparison.
			mixer.getTrack(0).valueChanged(f);
		}
		else if(evt.getSource() == controls.getPanSlider()) {
			float f	=	controls.getPanSlider().getValue();
			f		/=	100.0f;
			
			// Unlike the volume branch, the display is first set to the slider value before being
			// restored for the undo push.
			controls.setPan(f);
			
			if(mixer.getTrack(0).pan != f) {
				controls.setPan(mixer.getTrack(0).pan);
				
				RampFunction.undoManager.push(
					new Object[] {
						controls,
						mixer.getTrack(0)
					},
					"Undo Pan"
				);
				controls.setPan(f);
			}
			mixer.getTrack(0).apply(f);
		}
		else if(evt.getSource() == controls.getDrySlider()) {
			float f	=	controls.getDrySlider().getValue();
			f		/=	100.0f;
			
			int effectIndex = controls.getEffectsList().getSelectedIndex();
			
			// The same guard as for typed values: with no valid enabled selection, releasing the
			// slider leaves every effect unchanged.
			if(controls.getEffectsList().isEnabled() && effectIndex > -1 && effectIndex < mixer.getTrack(0).effects.size()) {
				if(((BaseEffect) mixer.getTrack(0).effects.get(effectIndex)).getInputGain() != f) {
					controls.setDry(((BaseEffect) mixer.getTrack(0).effects.
								get(effectIndex)).getInputGain());
					RampFunction.undoManager.push(
						new Object[] {
							controls,
							mixer.getTrack(0).effects.get(effectIndex)
						},
						"Undo Dry Mix"
					);
					controls.setDry(f);
				}
				((BaseEffect) mixer.getTrack(0).effects.get(effectIndex)).receive(f);
			}
		}
		else if(evt.getSource() == controls.getWetSlider()) {
			float f	=	controls.getWetSlider().getValue();
			f		/=	100.0f;
			
			// Set first so the display matches the slider even when the guard below skips the
			// commit.
			controls.setWet(f);
			
			int effectIndex = controls.getEffectsList().getSelectedIndex();
			
			if(controls.getEffectsList().isEnabled() && effectIndex > -1 && effectIndex < mixer.getTrack(0).effects.size()) {
				if(((BaseEffect) mixer.getTrack(0).effects.get(effectIndex)).getOutputGain() != f) {
					controls.setWet(((BaseEffect) mixer.getTrack(0).effects.
								get(effectIndex)).getOutputGain());
					RampFunction.undoManager.push(
						new Object[] {
							controls,
							mixer.getTrack(0).effects.get(effectIndex)
						},
						"Undo Wet Mix"
					);
					controls.setWet(f);
				}
				((BaseEffect) mixer.getTrack(0).effects.get(effectIndex)).levelChanged(f);
			}
		}
	}
	
	@Override
	public final void mouseClicked(MouseEvent evt) {
	
	}
	
	@Override
	public final void mouseEntered(MouseEvent evt) {
	
	}
	
	@Override
	public final void mouseExited(MouseEvent evt) {
	
	}
	
	/**
	 * Uses the mixer passed in, not the field, to update the meters for the given time.
	 */
	public final void playFrom(double time, TrackMixer mixer) {
		controls.getMeterPanel().updateLevels(time, mixer, 0);
	}
	
	public final void resetControls() {
		// Refreshes the meter through the panel.
		controls.refreshMeter();
	}
	
	public final void stopPlayback() {
		// Clears the meter levels after playback stops.
		controls.getMeterPanel().resetLevels();
	}
}
