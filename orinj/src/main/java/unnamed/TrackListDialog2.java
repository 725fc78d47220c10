package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * TrackListDialog2 lists the TrackStrips of a TrackMixer in a scroll pane
 * below the marker, time signature and time panels.
 */
public final class TrackListDialog2 extends JDialog implements ActionListener,MouseListener
{

/**
 * The TrackListDialog uses the JScrollPane, trackScroll,
 * to allow scrolling of the display.
 */
	private JScrollPane			trackScroll;

/**
 * The JLayeredPane, trackPane, holds the TrackStrips.
 */
	private JLayeredPane		trackPane;

/**
 * The TrackStrips array, tracks, contain the elements which are
 * displayed as track strips.
 */
	private	TrackStrip[]		tracks;

/**
 * The TrackListDialog bottomPanel is the bottom of the TrackListDialog UI.
 */
	private	JPanel				bottomPanel;

/**
 * The TrackListDialog stores a reference to the project it is attached to.
 */
	private TrackMixer			project;

/**
 * Constructor for TrackListDialog.
 * @param attachTo The project whose tracks this dialog edits.
 */
	public TrackListDialog2(TrackMixer		attachTo)
    {


// Make the marker panel.
		JPanel markPanel = new JPanel();
		markPanel.setMinimumSize(new Dimension(0,
		                                        18));
		markPanel.setBorder(BorderFactory.createRaisedBevelBorder());

		JLabel markerLabel = new JLabel("Markers:");
		markerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		markerLabel.setFont(Fonts.getSansSerif());

		GridBagLayout markBag = new GridBagLayout();
		GridBagConstraints markCon = new GridBagConstraints();
		markPanel.setLayout(markBag);

		markCon.gridx = 0;
		markCon.gridx = 0;
		markCon.weightx = 1.0d;
		markCon.weighty = 1.0d;
		markCon.insets.right = 5;
		markCon.fill = GridBagConstraints.BOTH;
		markBag.setConstraints(markerLabel, markCon);
		markPanel.add(markerLabel);

// Make the signature panel.
		JPanel sigPanel = new JPanel();
		sigPanel.setMinimumSize(new Dimension(0,
		                                        18));
		sigPanel.setBorder(BorderFactory.createRaisedBevelBorder());

		JLabel signatureLabel = new JLabel("Time signature:");
		signatureLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		signatureLabel.setFont(Fonts.getSansSerif());

		GridBagLayout sigBag = new GridBagLayout();
		GridBagConstraints sigCon = new GridBagConstraints();
		sigPanel.setLayout(sigBag);

		sigCon.gridx = 0;
		sigCon.gridx = 0;
		sigCon.weightx = 1.0d;
		sigCon.weighty = 1.0d;
		sigCon.insets.right = 5;
		sigCon.fill = GridBagConstraints.BOTH;
		sigBag.setConstraints(signatureLabel, sigCon);
		sigPanel.add(signatureLabel);

// Make the time panel.
		JPanel timePanel = new JPanel();
		timePanel.setMinimumSize(new Dimension(0,
		                                        18));
		timePanel.setBorder(BorderFactory.createRaisedBevelBorder());

		JLabel timeLabel = new JLabel("Time:");
		timeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		timeLabel.setFont(Fonts.getSansSerif());

		GridBagLayout timeBag = new GridBagLayout();
		GridBagConstraints timeCon = new GridBagConstraints();
		timePanel.setLayout(timeBag);

		timeCon.gridx = 0;
		timeCon.gridx = 0;
		timeCon.weightx = 1.0d;
		timeCon.weighty = 1.0d;
		timeCon.insets.right = 5;
		timeCon.fill = GridBagConstraints.BOTH;
		timeBag.setConstraints(timeLabel, timeCon);
		timePanel.add(timeLabel);

// Make the trackPane.
		trackPane = new JLayeredPane();
		trackPane.setLayout(new TrackListLayout2(this,
		                                          this));

// Make tracks.
		tracks = new TrackStrip[Defaults.sessionTrackCount];
		String trackString = new String("Track ");
		for(int index = 0; index < Defaults.sessionTrackCount; index++)
		{
			tracks[index] = new TrackStrip();
			tracks[index].setTrackName(trackString + Integer.toString(index + 1));
			trackPane.add(tracks[index]);
			tracks[index].addMouseListeners(this);
			tracks[index].addTextActionListeners(this);
		}

// Make the scroller.
		trackScroll = new JScrollPane(trackPane,
		                               ScrollPaneConstants.
                                        VERTICAL_SCROLLBAR_NEVER,
                                       ScrollPaneConstants.
                                        HORIZONTAL_SCROLLBAR_NEVER);

// Make the bottomPanel.
		bottomPanel = new JPanel();
		bottomPanel.setMinimumSize(new Dimension(0,
		                                          16));
		bottomPanel.setBorder(BorderFactory.createRaisedBevelBorder());

// Setup the layout.
		getContentPane().setLayout(new BoxLayout(
		                                                        getContentPane(),
		                                                        BoxLayout.Y_AXIS));

// Add all the elements, marker, signature, time, tracks, and bottomPanel.
		getContentPane().add(markPanel);
		getContentPane().add(sigPanel);
		getContentPane().add(timePanel);
		getContentPane().add(trackScroll);
		getContentPane().add(bottomPanel);

		project = attachTo;

    }



/**
 * Reset all the tracks and give them their default names.
 */
	public final void 	resetTracks()
	{
		String trackString = new String("Track ");
		for(int index = 0; index < Defaults.sessionTrackCount; index++)
		{
			tracks[index].reset();
			tracks[index].setTrackName(trackString + Integer.toString(index + 1));
		}
	}



/**
 * Return the layeredPane contained by this TrackListDialog.
 * @return Gets a reference to the layeredPane.
 */
	public final JLayeredPane getLayeredPane()
								{return trackPane;}

/**
 * Return the numbered TrackStrip from the TracklistDialog.
 * @return The TrackStrip at index, or null if index is out of range.
 * @param index The index of the track
 */
	public final TrackStrip		getTrack(int 							index)
    {
		if((index < 0) || (index >= Defaults.sessionTrackCount))
			return null;

        return tracks[index];
    }

/**
 * Add an ActionListener to every track.
 * @param newListener A new object with an ActionListener
 */
	public final void			addActionListener(ActionListener		newListener)
    {
		for(int index = 0; index < Defaults.sessionTrackCount; index++)
			tracks[index].addActionListeners(newListener);
    }

/**
 * Add a FocusListener to every track.
 * @param newListener A new object with a FocusListener
 */
	public final void			addTrackFocusListener(FocusListener			newListener)
    {
		for(int index = 0; index < Defaults.sessionTrackCount; index++)
			tracks[index].addFocusListeners(newListener);
    }

/**
 * Write the settings of each track to the stream.
 *
 * @param addTo The stream to add the settings to
 * @return False as soon as a track fails to write, else true.
 */
	public final boolean 		save(ObjectOutputStream 	addTo)
    {
		for(int index = 0; index < Defaults.sessionTrackCount; index++)
		{
			if(!tracks[index].writeToStream(addTo))
			{
				return false;
			}
		}

		return true;
    }

/**
 * Read the settings of each track from the stream.
 *
 * @param loadFrom The stream to read the settings from
 * @return False as soon as a track fails to read, else true.
 */
    public final boolean 		load(ObjectInputStream 		loadFrom)
    {
		for(int index = 0; index < Defaults.sessionTrackCount; index++)
		{
			if(!tracks[index].readFromStream(loadFrom))
			{
				return false;
			}
		}

		return true;
    }

/**
 * Swap a track with the one above it.
 * @param movedTrack The track to move
 */
	public final void 		moveTrackUp(int 				movedTrack)
    {
		if((movedTrack < 0) || (movedTrack >= Defaults.sessionTrackCount))
            return;

		if(movedTrack == 0)	// Do not move track 1 up
			return;

		TrackStrip swap = tracks[movedTrack - 1];
		tracks[movedTrack - 1] = tracks[movedTrack];
		tracks[movedTrack] = swap;
		tracks[movedTrack - 1].revalidate();
		tracks[movedTrack - 1].repaint();
		tracks[movedTrack].revalidate();
		tracks[movedTrack].repaint();
    }

/**
 * Swap a track with the one below it.
 * @param movedTrack The track to move
 */
	public final void 		moveTrackDown(int 				movedTrack)
    {
		if((movedTrack < 0) || (movedTrack >= Defaults.sessionTrackCount))
			return;

		if(movedTrack == Defaults.sessionTrackCount - 1) // Do not move the last track down
			return;

		TrackStrip swap = tracks[movedTrack + 1];
		tracks[movedTrack + 1] = tracks[movedTrack];
		tracks[movedTrack] = swap;
		tracks[movedTrack + 1].revalidate();
		tracks[movedTrack + 1].repaint();
		tracks[movedTrack].revalidate();
		tracks[movedTrack].repaint();
    }

/**
 * When a track's volume, pan, dry mix or wet mix is clicked, open the
 * matching edit dialog.
 * @param mouseEvent Data about the mouse
 */
	public final void		mouseClicked(MouseEvent			mouseEvent)
    {

		for(int index = 0; index < Defaults.sessionTrackCount; index++)
		{
			if((mouseEvent.getSource() == tracks[index].getVolumeField()) ||
					(mouseEvent.getSource() == tracks[index].getVolumeLabel()) ||
					(mouseEvent.getSource() == tracks[index].getDbLabel()))
			{
				editTrackVolume(index);
				return;
			}

			if((mouseEvent.getSource() == tracks[index].getPanField()) ||
					(mouseEvent.getSource() == tracks[index].getPanLabel()) ||
					(mouseEvent.getSource() == tracks[index].getPanSideLabel()))
			{
				editTrackPan(index);
				return;
			}

			if((mouseEvent.getSource() == tracks[index].getDryField()) ||
					(mouseEvent.getSource() == tracks[index].getDryLabel()) ||
					(mouseEvent.getSource() == tracks[index].getDryPercentLabel()))
			{
				editEffectDryMix(index);
				return;
			}

			if((mouseEvent.getSource() == tracks[index].getWetField()) ||
					(mouseEvent.getSource() == tracks[index].getWetLabel()) ||
					(mouseEvent.getSource() == tracks[index].getWetPercentLabel()))
			{
				editEffectWetMix(index);
				return;
			}
		}
    }



/**
 * Required by MouseListener. Not used.
 * @param mouseEvent Data about the mouse
 */
	public final void	mouseEntered(MouseEvent      mouseEvent)
                                                                {}

/**
 * Required by MouseListener. Not used.
 * @param mouseEvent Data about the mouse
 */
    public final void	mouseExited(MouseEvent       mouseEvent)
                                                                {}

/**
 * Required by MouseListener. Not used.
 * @param mouseEvent Data about the mouse
 */
    public final void	mousePressed(MouseEvent      mouseEvent)
                                                                {}

/**
 * Required by MouseListener. Not used.
 * @param mouseEvent Data about the mouse
 */
    public final void	mouseReleased(MouseEvent     mouseEvent)
                                                                {}

/**
 * Show the volume dialog for a track and apply the new volume to the
 * track and its strip, recording an undo step.
 *
 * @param trackNumber The number of the track to have it's volume edited
 */
	public final void		editTrackVolume(int					trackNumber)
    {
		ValueListener[] newRecipient = new ValueListener[2];

		newRecipient[0] = project.getTrack(trackNumber);
		newRecipient[1] = tracks[trackNumber];

		final float oldVol = tracks[trackNumber].getVolume();
		VolumeDialog newVol = new VolumeDialog(newRecipient);
		newVol.setVolume(tracks[trackNumber].getVolume());
		newVol.setLocationRelativeTo(tracks[trackNumber]);
		newVol.setModal(true);
		newVol.setVisible(true);

// Did the volume actually change?
		if(newVol.getVolume() != oldVol)
		{

// Restore the old volume so the undo step records it.
			tracks[trackNumber].valueChanged(oldVol);
			project.getTrack(trackNumber).valueChanged(oldVol);

			RampFunction.undoManager.push(newRecipient,
			                      "Undo Track Volume");

// Now put the new volume in.
			project.getTrack(trackNumber).valueChanged(newVol.getVolume());
			tracks[trackNumber].valueChanged(newVol.getVolume());

			RampFunction.session.select(trackNumber);
			RampFunction.sessionSaved = false;
		}
    }

/**
 * Show the pan dialog for a track and apply the new pan to the track
 * and its strip, recording an undo step.
 * @param trackNumber The number of the track to have it's pan edited
 */
	public final void		editTrackPan(int				trackNumber)
    {
		FloatApplier[] newRecipient = new FloatApplier[2];

		newRecipient[0] = project.getTrack(trackNumber);
		newRecipient[1] = tracks[trackNumber];

		final float oldPan = tracks[trackNumber].getPan();
		PanDialog newPan = new PanDialog(newRecipient);
		newPan.setPan(tracks[trackNumber].getPan());
		newPan.setLocationRelativeTo(tracks[trackNumber]);
		newPan.setModal(true);
		newPan.setVisible(true);

// Did the pan actually change?
		if(newPan.getPan() != oldPan)
		{

// Restore the old pan so the undo step records it.
			tracks[trackNumber].apply(oldPan);
			project.getTrack(trackNumber).apply(oldPan);

			RampFunction.undoManager.push(newRecipient,
			                      "Undo Track Pan");

// Now put the new pan in.
			project.getTrack(trackNumber).apply(newPan.getPan());
			tracks[trackNumber].apply(newPan.
			                             getPan());

			RampFunction.session.select(trackNumber);
			RampFunction.sessionSaved = false;
		}
    }

/**
 * Show the dry mix dialog for the selected effect of a track and apply
 * the new dry mix, recording an undo step. Shows an error when the track
 * has no such effect or the effect has no wet/dry mix.
 * @param trackNumber The number of the track whose effect is edited
 */
	public final void		editEffectDryMix(int				trackNumber)
    {

		final int effectNumber = tracks[trackNumber].getEffectCombo().
		                                    getSelectedIndex();

		if(effectNumber >= project.getTrack(trackNumber).effects.size())
        {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
			                              "The current track has no effects",
			                              "Error",
			                              JOptionPane.ERROR_MESSAGE);
            return;
        }

		if(!BaseEffect.FLAGS[((BaseEffect) project.getTrack(trackNumber).effects.get(effectNumber)).
		                         getKind()])
        {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
			                              "The current effects does not have wet/dry mix",
			                              "Error",
			                              JOptionPane.ERROR_MESSAGE);
            return;
        }

		FloatReceiver[] newRecipient = new FloatReceiver[2];

		newRecipient[0] = (BaseEffect) project.getTrack(trackNumber).effects.get(effectNumber);
		newRecipient[1] = tracks[trackNumber];

		final float oldMix = tracks[trackNumber].getDryMix();
		DryWetDialog newMix = new DryWetDialog(newRecipient);
		newMix.setMix(tracks[trackNumber].getDryMix());
		newMix.setLocationRelativeTo(tracks[trackNumber]);
		newMix.setModal(true);
		newMix.setVisible(true);

// Did the dry mix actually change?
		if(newMix.getMix() != oldMix)
		{
			tracks[trackNumber].receive(oldMix);
			((BaseEffect) project.getTrack(trackNumber).effects.get(effectNumber)).
			                             receive(oldMix);

			RampFunction.undoManager.push(newRecipient,
			                      "Undo Effect Dry Mix");

			((BaseEffect) project.getTrack(trackNumber).effects.get(effectNumber)).
			                             receive(newMix.getMix());
			tracks[trackNumber].receive(newMix.getMix());

			RampFunction.session.select(trackNumber);
			RampFunction.sessionSaved = false;
		}
    }

/**
 * Show the wet mix dialog for the selected effect of a track and apply
 * the new wet mix, recording an undo step. Shows an error when the track
 * has no such effect or the effect has no wet/dry mix.
 * @param trackNumber The number of the track whose effect is edited
 */
	public final void		editEffectWetMix(int				trackNumber)
    {
		final int effectNumber = tracks[trackNumber].getEffectCombo().
		                                    getSelectedIndex();

		if(effectNumber >= project.getTrack(trackNumber).effects.size())
        {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
			                              "The current track has no effects",
			                              "Error",
			                              JOptionPane.ERROR_MESSAGE);
            return;
        }

		if(!BaseEffect.FLAGS[((BaseEffect) project.getTrack(trackNumber).
		                         effects.get(effectNumber)).
		                         getKind()])
        {
			JOptionPane.showMessageDialog(RampFunction.mainFrame,
			                              "The current effects does not have wet/dry mix",
			                              "Error",
			                              JOptionPane.ERROR_MESSAGE);
            return;
        }

		LevelListener[] newRecipient = new LevelListener[2];

		newRecipient[0] = (BaseEffect) project.getTrack(trackNumber).effects.get(effectNumber);
		newRecipient[1] = tracks[trackNumber];

		final float oldMix = tracks[trackNumber].getWetMix();
		WetMixDialog newMix = new WetMixDialog(newRecipient);
		newMix.setMix(tracks[trackNumber].getWetMix());
		newMix.setLocationRelativeTo(tracks[trackNumber]);
		newMix.setModal(true);
		newMix.setVisible(true);

// Did the level actually change?
		if(newMix.getMix() != oldMix)
		{

// Restore the old wet mix so the undo step records it.
			tracks[trackNumber].levelChanged(oldMix);
			((BaseEffect) project.getTrack(trackNumber).effects.get(effectNumber)).
			                             levelChanged(oldMix);

			RampFunction.undoManager.push(newRecipient,
			                      "Undo Effect Wet Mix");

// Put the new wet mix in.
			((BaseEffect) project.getTrack(trackNumber).effects.get(effectNumber)).
			                             levelChanged(newMix.getMix());
			tracks[trackNumber].levelChanged(newMix.getMix());

			RampFunction.session.select(trackNumber);
			RampFunction.sessionSaved = false;
		}
    }

/**
 * Apply a value typed into one of a track's text fields. An invalid or
 * out-of-range value moves the focus to a neighbouring field instead.
 * Changed values are recorded for undo.
 * @param actionEvent Data about the action, manipulation of a field in the tracks
 */
	public final void		actionPerformed(ActionEvent 	actionEvent)
    {
		String fieldString;

		for(int index = 0; index < Defaults.sessionTrackCount; index++)
		{
			if(actionEvent.getSource() == tracks[index].getVolumeField())
			{
				fieldString = tracks[index].getVolumeField().getText();
				if(!TempoSettings.isDecimalText(fieldString))
				{
					tracks[index].getPanField().grabFocus();
					return;
				}

				final float newVol = Float.parseFloat(fieldString);
				if((newVol > 20.0f) || (newVol < -20.0f))
				{
					tracks[index].getPanField().grabFocus();
					return;
				}

				if(newVol != tracks[index].getVolume())
				{
					final Object[] newRecipient = new Object[2];
					newRecipient[0] = tracks[index];
					newRecipient[1] = project.getTrack(index);

					RampFunction.undoManager.push(newRecipient,
					                      "Undo Track Volume");

					tracks[index].valueChanged(newVol);
					project.getTrack(index).valueChanged(newVol);

					RampFunction.session.select(index);
					RampFunction.sessionSaved = false;
				}

				return;
			}
			else if(actionEvent.getSource() ==
			            tracks[index].getPanField())
			{
				fieldString = tracks[index].getPanField().getText();
				if(!TempoSettings.isDecimalText(fieldString))
				{
					tracks[index].getVolumeField().grabFocus();
					return;
				}

				float newPan = Float.parseFloat(fieldString);
				newPan /= 100.0f;
				if((newPan < -1.0f) || (newPan > 1.0f))
				{
					tracks[index].getVolumeField().grabFocus();
					return;
				}

				if(newPan != tracks[index].getPan())
				{
					Object[] newRecipient = new Object[2];
					newRecipient[0] = tracks[index];
					newRecipient[1] =
			                        project.getTrack(index);

					RampFunction.undoManager.push(newRecipient,
					                      "Undo Track Pan");

					tracks[index].apply(newPan);
					project.getTrack(index).apply(newPan);

					RampFunction.session.select(index);
					RampFunction.sessionSaved = false;
				}

				return;
			}
			else if(actionEvent.getSource() ==
			            tracks[index].getDryField())
			{
				fieldString = tracks[index].getDryField().getText();
				final int effectNumber =
			                    tracks[index].getEffectCombo().
			                    getSelectedIndex();

				if((effectNumber < 0)||	(effectNumber >=
				        (project.getTrack(index).effects.size())))
					return;

				if(!TempoSettings.isDecimalText(fieldString))
				{
					tracks[index].getWetField().grabFocus();
					return;
				}

				float newMix = Float.parseFloat(fieldString);
				newMix /= 100.0f;

				if((newMix < -1.0f) || (newMix > 1.0f))
				{
					tracks[index].getWetField().grabFocus();
					return;
				}

				if(newMix != tracks[index].getDryMix())
				{

					Object[] newRecipient = new Object[2];
					newRecipient[0] = tracks[index];
					newRecipient[1] = project.getTrack(index).
					                                            effects.get(effectNumber);

					RampFunction.undoManager.push(newRecipient,
					                      "Undo Effect Dry Mix");

					tracks[index].receive(newMix);
					((BaseEffect) project.getTrack(index).effects.get(effectNumber)).
					                                            receive(newMix);

					RampFunction.session.select(index);
					RampFunction.sessionSaved = false;
				}

				return;
			}
			else if(actionEvent.getSource() ==
			            tracks[index].getWetField())
			{
				fieldString = tracks[index].getWetField().getText();
				final int effectNumber =
			                    tracks[index].getEffectCombo().
			                    getSelectedIndex();
				if((effectNumber < 0)||	(effectNumber >=
				        (project.getTrack(index).
				        effects.size())))
					return;

				if(!TempoSettings.isDecimalText(fieldString))
				{
					tracks[index].getDryField().grabFocus();
					return;
				}

				float newMix = Float.parseFloat(fieldString);
				newMix = newMix / 100.0f;

				if((newMix < -1.0f) || (newMix > 1.0f))
				{
					tracks[index].getDryField().grabFocus();
					return;
				}

				if(newMix != tracks[index].getWetMix())
				{
					Object[] newRecipient = new Object[2];
					newRecipient[0] = tracks[index];
					newRecipient[1] =
			                        project.getTrack(index).
			                        effects.get(effectNumber);

					RampFunction.undoManager.push(newRecipient,
					                      "Undo Track Wet Mix");

					tracks[index].levelChanged(newMix);
					((BaseEffect) project.getTrack(index).effects.get(effectNumber)).
					                                            levelChanged(newMix);

					RampFunction.session.select(index);
					RampFunction.sessionSaved = false;
				}

				return;
			}
			else if(actionEvent.getSource() == tracks[index].getNameField())
			{

// Nothing to do when the field still holds the current name.
				if(getTrack(index).getTrackName().equals(getTrack(index).getNameField().getText()) == true)
					return;

				final Object[] newRecipient = new Object[1];
				newRecipient[0] = tracks[index];

				RampFunction.undoManager.push(newRecipient,
				                      "Undo Track Title");

				tracks[index].setTrackName(tracks[index].getNameField().getText());

				RampFunction.session.select(index);
				RampFunction.sessionSaved = false;

				return;
			}
		}
    }

/**
 * Update the envelopes of every track from the mixer.
 */
    public final void 	updateVuMeters(double 				startSamp,
                                        TrackMixer          refreshFrom)
    {
		final int sampleSize = refreshFrom.getFormat().getSampleSizeInBits();
		for(int index = 0; index < Defaults.sessionTrackCount; index++)
		{
			tracks[index].getVuMeter().updateLevels(startSamp,
			                                refreshFrom,
			                                index,
			                                tracks[index].isRecordArmed(),
			                                sampleSize);
		}
    }

/**
 * Enable recording on every track.
 */
    public final void 	enableRecording()
    {
		for(int index = 0; index < Defaults.sessionTrackCount; index++)
        {
			tracks[index].enableRecord();
        }

    }

/**
 * Disable recording on every track.
 */
    public final void 	disableRecording()
    {
		for(int index = 0; index < Defaults.sessionTrackCount; index++)
        {
			tracks[index].disableRecord();
        }
    }

}
