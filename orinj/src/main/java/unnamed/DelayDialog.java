/*
 * Edits a stereo delay effect through a Swing dialog whose controls are kept in step with a
 * DelayEffect model. The constructor builds the layout, registers the dialog as listener on every
 * control, and then fills the controls from the model, either directly through invoke or by first
 * loading the selected preset. Slider moves write to the model at once, while text fields commit
 * on Enter or on focus loss, and most edits push an undo entry before changing the model. When the
 * lock box is on, an edit to one channel is mirrored onto the other. Presets are serialized files
 * under presets/, and title edits are copied into an outside list and combo at position index.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Serves as the single listener for all of its own controls, so each handler tells the controls
 * apart by comparing the event source with the panel getters; invoke is the one method that copies
 * the model back into the controls.
 */
public final class DelayDialog extends TrackedDialog implements Callback, ActionListener, FocusListener, ItemListener, ChangeListener {

   DelayDecayPanel leftChannel;   // Panel
   DelayDecayPanel rightChannel;   // Panel
   EffectOptionsPanel options;   // Panel
   CloseButtonPanel closeButton;  // Panel
   PresetPanel presets;  // Panel
   /**
    * The model this dialog edits; every handler reads and writes it, and it is the object handed
    * to the undo manager before each recorded change.
    */
   private DelayEffect delay;
   /**
    * Optional outside views of effect titles; either may be null, and title edits replace only the
    * entry at index in each.
    */
   private JList titleList;
   private JComboBox titleCombo;
   /**
    * Position of this effect's title in titleList and titleCombo; it must be a valid index in
    * whichever of the two is non-null, or the title update throws.
    */
   private int index;
   /**
    * Slider value captured in focusGained, shared by all four sliders, so it is only meaningful
    * for the slider that most recently gained focus.
    */
   private int lastAmount;


   public DelayDialog( DelayEffect delay, String presetType, JList titleList, JComboBox titleCombo, int index, boolean load ) {
      // The dialog is owned by the application's main frame and is registered with the effect it
      // edits.
      super( RampFunction.mainFrame, delay );

      EscapeAction4 escape = new EscapeAction4( this );

      setTitle( "Delay" );

      setDefaultCloseOperation( DISPOSE_ON_CLOSE );

      final JPanel panel = new JPanel();
      final GridBagLayout layout = new GridBagLayout();
      final GridBagConstraints constraints = new GridBagConstraints();

      panel.setLayout( layout );

      // Row 1
      presets = new PresetPanel( presetType, delay );
      // The title field has both an action and a focus listener, so a new title is committed
      // either on Enter or on leaving the field, through identical code in actionPerformed and
      // focusLost.
      presets.getTitleField().addActionListener( this );
      presets.getTitleField().addFocusListener( this );
      presets.getSavePresetButton().addActionListener( this );
      presets.getDeletePresetButton().addActionListener( this );
      presets.getPresetCombo().addActionListener( this );

      // One constraints object is reused for every cell of the outer grid, so each later
      // setConstraints call inherits whatever fields earlier rows set and did not reset.
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1;
      constraints.weighty = 0;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.insets.top = 5;
      constraints.insets.left = 5;
      layout.setConstraints( presets, constraints );
      panel.add( presets );

      // Row 2
      final JPanel panel2 = new JPanel();
      final GridBagLayout layout2 = new GridBagLayout();
      final GridBagConstraints constraints2 = new GridBagConstraints();
      panel2.setLayout( layout2 );

      // Both channel panels report slider moves, field commits, invert clicks and field focus
      // changes to this dialog; the handlers tell left from right only by source identity.
      leftChannel = new DelayDecayPanel( "Left channel" );
      leftChannel.addActionListeners( this );
      leftChannel.addChangeListeners( this );
      leftChannel.addFieldFocusListener( this );
      constraints2.gridx = 0;
      constraints2.gridy = 0;
      constraints2.weightx = 1;
      constraints2.weighty = 1;
      constraints2.anchor = GridBagConstraints.NORTHWEST;
      constraints2.fill = GridBagConstraints.BOTH;
      layout2.setConstraints( leftChannel, constraints2 );
      panel2.add( leftChannel );

      rightChannel = new DelayDecayPanel( "Right channel" );
      rightChannel.addActionListeners( this );
      rightChannel.addChangeListeners( this );
      rightChannel.addFieldFocusListener( this );
      // The right panel reuses constraints2 from the left, changing only the column and adding a
      // 5-pixel gap between the two channel panels.
      constraints2.gridx = 1;
      constraints2.insets.left = 5;
      layout2.setConstraints( rightChannel, constraints2 );
      panel2.add( rightChannel );

      // The channel row keeps column 0 and the 5-pixel top and left insets from row 1, and takes
      // all vertical stretch through weighty 1.
      constraints.gridy = 1;
      constraints.weighty = 1;
      constraints.insets.bottom = 5;
      layout.setConstraints( panel2, constraints );
      panel.add( panel2 );

      closeButton = new CloseButtonPanel(); // Create a new CloseButtonPanel and assign it to 'closeButton'
      closeButton.getCloseButton().addActionListener( this );
      // Binding Escape in the WHEN_IN_FOCUSED_WINDOW map lets the key run the escape action from
      // anywhere in the dialog, not only while the close button has focus.
      closeButton.getCloseButton().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( "ESCAPE" ), "pressed ESCAPE" );
      closeButton.getCloseButton().getActionMap().put( "pressed ESCAPE", escape );

      // The close button sits in column 1 beside the preset row and does not grow (weightx and
      // weighty 0); the bottom inset is reset here because row 2 set it to 5.
      constraints.gridx = 1;
      constraints.gridy = 0;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets.bottom = 0;
      constraints.insets.right = 5;
      constraints.insets.top = 5;
      constraints.insets.left = 10;
      layout.setConstraints( closeButton, constraints );
      panel.add( closeButton );

      options = new EffectOptionsPanel();
      options.addItemListener( this );
      options.addActionListener( this );
      // Options go under the close button in column 1, inheriting weightx 0 and the insets from
      // the close button cell except for the restored 5-pixel bottom gap.
      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.weighty = 1;
      constraints.insets.bottom = 5;
      layout.setConstraints( options, constraints );
      panel.add( options );
      getContentPane().add( panel );
      setFocusTraversalPolicy( new ComponentFocusPolicy2( this, ( byte ) 0 ) );

      // These fields must be assigned before the branch below, because both loadPreset and invoke
      // read delay through the field rather than through the constructor parameter.
      this.delay = delay;
      this.titleList = titleList;
      this.titleCombo = titleCombo;
      this.index = index;
      lastAmount = 0;

      // The preset is read only when the caller asks for it and the combo is enabled, that is,
      // when it holds real preset names; otherwise the controls just show the model's current
      // values. Passing false keeps the initial load out of the undo history.
      if ( load && presets.getPresetCombo().isEnabled() ) {
         loadPreset( false );
      } else {
         invoke();
      }
      // Packing after the controls are filled sizes the dialog to their final text.
      pack();

   }

   // implementation of ChangeListener interface
   @Override
   public final void stateChanged( ChangeEvent ce ) {

      // Slider moves write straight into the model and push no undo entry; the undo step for a
      // drag is recorded once, in focusLost, using lastAmount.
      if ( ce.getSource() == leftChannel.getDelaySlider() ) {
         int value = leftChannel.getDelaySlider().getValue();
         leftChannel.getDelayField().setText( String.valueOf( value ) );
         // Delay sliders hold integer thousandths of the stored value, so a slider value of 250 is
         // stored as 0.25f.
         delay.setLeftDelay( value / 1000.0f );
         // With channels locked, the other channel's field, slider and model value are set to the
         // same number so both sides stay equal.
         if ( options.getLockChannelsBox().isSelected() ) {
            rightChannel.getDelayField().setText( String.valueOf( value ) );
            rightChannel.getDelaySlider().setValue( value );
            delay.setRightDelay( value / 1000.0f );
         }


      } else if ( ce.getSource() == rightChannel.getDelaySlider() ) {
         int value = rightChannel.getDelaySlider().getValue();
         rightChannel.getDelayField().setText( String.valueOf( value ) );
         delay.setRightDelay( value / 1000.0f );
         if ( options.getLockChannelsBox().isSelected() ) {
            leftChannel.getDelayField().setText( String.valueOf( value ) );
            leftChannel.getDelaySlider().setValue( value );
            delay.setLeftDelay( value / 1000.0f );
         }


      } else if ( ce.getSource() == leftChannel.getDecaySlider() ) {
         int value = leftChannel.getDecaySlider().getValue();
         leftChannel.getDecayField().setText( String.valueOf( value ) );
         // Decay sliders hold integer hundredths of the gain, so 75 is stored as 0.75f.
         delay.setLeftGain( value / 100.0f );
         if ( options.getLockChannelsBox().isSelected() ) {
            rightChannel.getDecayField().setText( String.valueOf( value ) );
            rightChannel.getDecaySlider().setValue( value );
            delay.setRightGain( value / 100.0f );
         }


      } else if ( ce.getSource() == rightChannel.getDecaySlider() ) {
         int value = rightChannel.getDecaySlider().getValue();
         rightChannel.getDecayField().setText( String.valueOf( value ) );
         delay.setRightGain( value / 100.0f );
         if ( options.getLockChannelsBox().isSelected() ) {
            leftChannel.getDecayField().setText( String.valueOf( value ) );
            leftChannel.getDecaySlider().setValue( value );
            delay.setLeftGain( value / 100.0f );
         }
      }
   }

   // implementation of the ActionListener interface
   @Override
   public final void actionPerformed( ActionEvent ae ) {

      if ( ae.getSource() == presets.getTitleField() ) {
         // An undo entry is pushed only when the text really differs from the current name, so
         // committing an unchanged title adds nothing to the history.
         if ( !delay.getName().equals( presets.getTitleField().getText() ) ) {
            Object objs[] = {delay};
            RampFunction.undoManager.push( objs, "Undo Delay Title" );
         }
         delay.setName( presets.getTitleField().getText() );

         // The list is rebuilt from a copy of its model with one entry replaced, and the previous
         // selection index is put back afterwards.
         if ( titleList != null ) {
            int selected = titleList.getSelectedIndex();
            String itemList[] = new String[titleList.getModel().getSize()];
            for ( int i = 0; i < itemList.length; i++ ) {
               itemList[i] = ( String ) ( titleList.getModel().getElementAt( i ) );
            }
            itemList[index] = presets.getTitleField().getText();
            titleList.setListData( itemList );
            titleList.setSelectedIndex( selected );
         }

         if ( titleCombo != null ) {
            int selected = titleCombo.getSelectedIndex();
            String itemList[] = new String[titleCombo.getModel().getSize()];
            for ( int i = 0; i < itemList.length; i++ ) {
               itemList[i] = ( String ) ( titleCombo.getModel().getElementAt( i ) );
            }
            itemList[index] = presets.getTitleField().getText();
            // The combo is emptied and refilled in the same order, so the selection index taken
            // before the rebuild still points at the same row.
            titleCombo.removeAllItems();
            for ( int i = 0; i < itemList.length; i++ ) {
               titleCombo.addItem( itemList[i] );
            }
            titleCombo.setSelectedIndex( selected );
         }


      } else if ( ae.getSource() == leftChannel.getDelayField() ) {

         // Committing a delay field reads its text, converts it, updates the slider and the model,
         // and optionally mirrors to the other channel.
         String amountString = leftChannel.getDelayField().getText();

         if ( !TempoSettings.isDecimalText( amountString ) ) {
            JOptionPane.showMessageDialog( this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE );
            // Non-numeric text is reported and then treated as "0", so the channel is still set,
            // to zero, rather than left unchanged.
            amountString = "0";
         }

         // The text is parsed as a float and truncated toward zero, so "12.7" becomes 12 and a
         // stored delay of 0.012f.
         int amount = (int) Float.parseFloat( amountString );
         // The undo entry is pushed only if the truncated value differs from what the model holds,
         // compared in the same scaled float form the setter receives.
         if ( delay.getLeftDelay() != amount / 1000.0f ) {
            Object objs[] = {delay};
            RampFunction.undoManager.push( objs, "Undo Delay Amount" );
         }
         leftChannel.getDelaySlider().setValue( amount );
         delay.setLeftDelay( amount / 1000.0f );

         if ( options.getLockChannelsBox().isSelected() ) {
            // The mirrored field gets the text exactly as typed, for example "12.7", while both
            // sliders and both model values get the truncated 12.
            rightChannel.getDelayField().setText( amountString );
            rightChannel.getDelaySlider().setValue( amount );
            delay.setRightDelay( amount / 1000.0f );
         }


      } else if ( ae.getSource() == rightChannel.getDelayField() ) {

         String amountString = rightChannel.getDelayField().getText();

         if ( !TempoSettings.isDecimalText( amountString ) ) {
            JOptionPane.showMessageDialog( this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE );
            amountString = "0";
         }

         int amount = (int) Float.parseFloat( amountString );
         if ( delay.getRightDelay() != amount / 1000.0f ) {
            Object objs[] = {delay};
            RampFunction.undoManager.push( objs, "Undo Delay Amount" );
         }
         rightChannel.getDelaySlider().setValue( amount );
         delay.setRightDelay( amount / 1000.0f );

         if ( options.getLockChannelsBox().isSelected() ) {
            leftChannel.getDelayField().setText( amountString );
            leftChannel.getDelaySlider().setValue( amount );
            delay.setLeftDelay( amount / 1000.0f );
         }


      } else if ( ae.getSource() == leftChannel.getDecayField() ) {

         String amountString = leftChannel.getDecayField().getText();

         if ( !TempoSettings.isDecimalText( amountString ) ) {
            JOptionPane.showMessageDialog( this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE );
            amountString = "0";
         }

         int amount = (int) Float.parseFloat( amountString );
         // For decay the same steps use hundredths, so "40" becomes a gain of 0.4f and is compared
         // against getLeftGain before an undo entry is pushed.
         if ( delay.getLeftGain() != amount / 100.0f ) {
            Object objs[] = {delay};
            RampFunction.undoManager.push( objs, "Undo Delay Decay" );
         }
         leftChannel.getDecaySlider().setValue( amount );
         delay.setLeftGain( amount / 100.0f );

         if ( options.getLockChannelsBox().isSelected() ) {
            rightChannel.getDecayField().setText( amountString );
            rightChannel.getDecaySlider().setValue( amount );
            delay.setRightGain( amount / 100.0f );
         }


      } else if ( ae.getSource() == rightChannel.getDecayField() ) {

         String amountString = rightChannel.getDecayField().getText();

         if ( !TempoSettings.isDecimalText( amountString ) ) {
            JOptionPane.showMessageDialog( this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE );
            amountString = "0";
         }

         int amount = (int) Float.parseFloat( amountString );
         if ( delay.getRightGain() != amount / 100.0f ) {
            Object objs[] = {delay};
            RampFunction.undoManager.push( objs, "Undo Delay Decay" );
         }
         rightChannel.getDecaySlider().setValue( amount );
         delay.setRightGain( amount / 100.0f );

         if ( options.getLockChannelsBox().isSelected() ) {
            leftChannel.getDecayField().setText( amountString );
            leftChannel.getDecaySlider().setValue( amount );
            delay.setLeftGain( amount / 100.0f );
         }


      } else if ( ae.getSource() == leftChannel.getInvertCheckBox() ) {
         // If the model already matches the check box, the method returns, so no empty undo entry
         // is pushed.
         if ( delay.isLeftInverted() == leftChannel.getInvertCheckBox().isSelected() ) {
            return;
         }
         Object objs[] = {delay};
         RampFunction.undoManager.push( objs, "Undo Delay Polarity" );
         delay.setLeftInverted( leftChannel.getInvertCheckBox().isSelected() );


      } else if ( ae.getSource() == rightChannel.getInvertCheckBox() ) {
         if ( delay.isRightInverted() == rightChannel.getInvertCheckBox().isSelected() ) {
            return;
         }
         Object objs[] = {delay};
         RampFunction.undoManager.push( objs, "Undo Delay Polarity" );
         delay.setRightInverted( rightChannel.getInvertCheckBox().isSelected() );


      } else if ( ae.getSource() == options.getPostdelayButton() ) {
         // Mode 0 goes with the postdelay button and mode 1 with the predelay button, the same
         // mapping invoke uses to select a button.
         delay.setMode( ( byte ) 0 );


      } else if ( ae.getSource() == options.getPredelayButton() ) {
         delay.setMode( ( byte ) 1 );


      } else if ( ae.getSource() == closeButton.getCloseButton() ) {
         // Returning at once after dispose keeps the rest of the dispatch from touching the
         // disposed dialog.
         dispose();
         return;


      } else if ( ae.getSource() == presets.getSavePresetButton() ) {
         // The chooser opens in the presets/ folder, the same relative folder that loadPreset and
         // the delete branch read from.
         JFileChooser fileChooser = new JFileChooser( "presets/" );
         fileChooser.addChoosableFileFilter( new PresetFileFilter3( this, ( byte ) 0 ) );
         int result = fileChooser.showSaveDialog( this );

         if ( result == JFileChooser.APPROVE_OPTION ) {
            try {
               String pathname = fileChooser.getSelectedFile().getPath();
               String filename = fileChooser.getSelectedFile().getName();

               String extension = null;
               int index = pathname.lastIndexOf( '.' );
               // The preset extension is built as "kp" followed by the digit 0.
               String presetExtension = "kp" + Integer.toString( 0 );

               // An extension is taken only when a dot exists after the first character and is not
               // the last one. "echo.txt" yields "txt", which does not match, giving
               // "echo.txt.kp0"; "echo" gives "echo.kp0"; "echo." has no extension and becomes
               // "echo..kp0". The search runs over the whole path, so a dot in a folder name can
               // also be found.
               if ( ( index > 0 ) && ( index < pathname.length() - 1 ) ) {
                  extension = pathname.substring( index + 1 ).toLowerCase();
               }

               if ( extension != null ) {
                  if ( !extension.equals( presetExtension ) ) {
                     pathname = pathname + "." + presetExtension;
                     filename = filename + "." + presetExtension;
                  }
               } else {
                  pathname = pathname + "." + presetExtension;
                  filename = filename + "." + presetExtension;
               }

               boolean overwrite = false;
               File file = new File( pathname );

               // Any answer other than Yes, including closing the box, leaves the method without
               // writing.
               if ( file.exists() ) {
                  Object options[] = {"Yes", "No"};
                  int choice = JOptionPane.showOptionDialog( this, "The specified file already exists.  Do you want to save over it?", "Save",
                                   JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1] );
                  if ( choice != 0 ) {
                     return;
                  }
                  overwrite = true;
               }

               // The effect writes its own settings into the object stream; loadPreset reads them
               // back with loadExtra.
               ObjectOutputStream out = new ObjectOutputStream( new FileOutputStream( pathname ) );
               delay.saveExtra( out );
               out.flush();
               out.close();

               // An overwritten file already has a combo entry, so only new files are added, using
               // the name with the extension appended.
               if ( !overwrite ) {
                  presets.getPresetCombo().addItem( filename );
               }
               presets.getPresetCombo().setEnabled( true );

               // If a real preset is selected, a newly added file is selected instead; this
               // notifies the combo's action listener, which is this dialog, so the file just
               // written is read back through loadPreset.
               if ( !( ( String ) presets.getPresetCombo().getSelectedItem() ).equals( "None" ) ) {
                  if ( !overwrite ) {
                     presets.getPresetCombo().setSelectedIndex( presets.getPresetCombo().getItemCount() - 1 );
                  }
                  return;
               }
               // When the combo held only the "None" placeholder, the new file sits at index 1;
               // selecting it first and then removing index 0 leaves just the real entry.
               presets.getPresetCombo().setSelectedIndex( 1 );
               presets.getPresetCombo().removeItemAt( 0 );
            } catch ( FileNotFoundException exc ) {
               JOptionPane.showMessageDialog( this, "Detected an error when attempting to save the preset", "Error", JOptionPane.ERROR_MESSAGE );
               return;
            } catch ( IOException exc ) {
               JOptionPane.showMessageDialog( this, "Detected an error when attempting to save the preset", "Error", JOptionPane.ERROR_MESSAGE );
            }
         }


      } else if ( ae.getSource() == presets.getDeletePresetButton() ) {
         // getSelectedPreset returning null and a missing file both end with the same "Cannot find
         // preset file" message.
         String preset = presets.getSelectedPreset();
         if ( preset != null ) {
            File oldFile = new File( "presets/" + preset );
            if ( oldFile.exists() ) {
               Object options[] = {"Yes", "No"};
               int choice = JOptionPane.showOptionDialog( this, "This preset will no longer be available.  Do you want to continue?", "Continue", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1] );
               if ( choice == 0 ) {
                  // A failed delete is reported but the entry is still removed from the combo
                  // below.
                  if ( !oldFile.delete() ) {
                     JOptionPane.showMessageDialog( this, "Error deleting preset file", "Error", JOptionPane.ERROR_MESSAGE );
                  }

                  // With more than one entry, only the selected one is removed.
                  if ( presets.getPresetCombo().getItemCount() > 1 ) {
                     presets.getPresetCombo().removeItemAt( presets.getPresetCombo().getSelectedIndex() );
                  } else {
                     // For the last entry, the combo is disabled before "None" is added and the
                     // old item removed, so the action events these changes fire reach loadPreset
                     // while the combo is disabled and return at once; adding first keeps the
                     // combo from ever being empty.
                     presets.getPresetCombo().setEnabled( false );
                     presets.getPresetCombo().addItem( "None" );
                     presets.getPresetCombo().removeItemAt( 0 );
                  }
               }
            } else {
               JOptionPane.showMessageDialog( this, "Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE );
            }
         } else {
            JOptionPane.showMessageDialog( this, "Cannot find preset file", "Error", JOptionPane.ERROR_MESSAGE );
         }


      } else if ( ae.getSource() == presets.getPresetCombo() ) {
         // Choosing a preset loads it as an undoable step.
         loadPreset( true );
      }
   }

   // implementation of the FocusListener interface
   @Override
   public final void focusGained( FocusEvent fe ) {

      // Each slider records its value on gaining focus, giving focusLost a starting point for a
      // single undo entry that covers the whole drag.
      if ( fe.getSource() == leftChannel.getDelaySlider() ) {
         lastAmount = leftChannel.getDelaySlider().getValue();

      } else if ( fe.getSource() == rightChannel.getDelaySlider() ) {
         lastAmount = rightChannel.getDelaySlider().getValue();

      } else if ( fe.getSource() == leftChannel.getDecaySlider() ) {
         lastAmount = leftChannel.getDecaySlider().getValue();

      } else if ( fe.getSource() == rightChannel.getDecaySlider() ) {
         lastAmount = rightChannel.getDecaySlider().getValue();
      }
   }

   @Override
   public final void focusLost( FocusEvent fe ) {

      // Leaving the title field runs the same commit as pressing Enter in it, including the undo
      // entry and the list and combo updates.
      if ( fe.getSource() == presets.getTitleField() ) {
         if ( !delay.getName().equals( presets.getTitleField().getText() ) ) {
            Object objs[] = {delay};
            RampFunction.undoManager.push( objs, "Undo Delay Title" );
         }
         delay.setName( presets.getTitleField().getText() );

         if ( titleList != null ) {
            int selected = titleList.getSelectedIndex();
            String itemList[] = new String[titleList.getModel().getSize()];
            for ( int i = 0; i < itemList.length; i++ ) {
               itemList[i] = ( String ) ( titleList.getModel().getElementAt( i ) );
            }
            itemList[index] = presets.getTitleField().getText();
            titleList.setListData( itemList );
            titleList.setSelectedIndex( selected );
         }

         if ( titleCombo != null ) {
            int selected = titleCombo.getSelectedIndex();
            String itemList[] = new String[titleCombo.getModel().getSize()];
            for ( int i = 0; i < itemList.length; i++ ) {
               itemList[i] = ( String ) ( titleCombo.getModel().getElementAt( i ) );
            }
            itemList[index] = presets.getTitleField().getText();
            titleCombo.removeAllItems();
            for ( int i = 0; i < itemList.length; i++ ) {
               titleCombo.addItem( itemList[i] );
            }
            titleCombo.setSelectedIndex( selected );
         }


      } else if ( fe.getSource() == leftChannel.getDelayField() ) {

         // Leaving a delay or decay field commits it through the same steps as pressing Enter, so
         // a value is applied even if the user just tabs away.
         String amountString = leftChannel.getDelayField().getText();

         if ( !TempoSettings.isDecimalText( amountString ) ) {
            JOptionPane.showMessageDialog( this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE );
            amountString = "0";
         }

         int amount = (int) Float.parseFloat( amountString );
         if ( delay.getLeftDelay() != amount / 1000.0f ) {
            Object objs[] = {delay};
            RampFunction.undoManager.push( objs, "Undo Delay Amount" );
         }
         leftChannel.getDelaySlider().setValue( amount );
         delay.setLeftDelay( amount / 1000.0f );

         if ( options.getLockChannelsBox().isSelected() ) {
            rightChannel.getDelayField().setText( amountString );
            rightChannel.getDelaySlider().setValue( amount );
            delay.setRightDelay( amount / 1000.0f );
         }


      } else if ( fe.getSource() == rightChannel.getDelayField() ) {

         String amountString = rightChannel.getDelayField().getText();

         if ( !TempoSettings.isDecimalText( amountString ) ) {
            JOptionPane.showMessageDialog( this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE );
            amountString = "0";
         }

         int amount = (int) Float.parseFloat( amountString );
         if ( delay.getRightDelay() != amount / 1000.0f ) {
            Object objs[] = {delay};
            RampFunction.undoManager.push( objs, "Undo Delay Amount" );
         }
         rightChannel.getDelaySlider().setValue( amount );
         delay.setRightDelay( amount / 1000.0f );

         if ( options.getLockChannelsBox().isSelected() ) {
            leftChannel.getDelayField().setText( amountString );
            leftChannel.getDelaySlider().setValue( amount );
            delay.setLeftDelay( amount / 1000.0f );
         }


      } else if ( fe.getSource() == leftChannel.getDecayField() ) {

         String amountString = leftChannel.getDecayField().getText();

         if ( !TempoSettings.isDecimalText( amountString ) ) {
            JOptionPane.showMessageDialog( this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE );
            amountString = "0";
         }

         int amount = (int) Float.parseFloat( amountString );
         if ( delay.getLeftGain() != amount / 100.0f ) {
            Object objs[] = {delay};
            RampFunction.undoManager.push( objs, "Undo Delay Decay" );
         }
         leftChannel.getDecaySlider().setValue( amount );
         delay.setLeftGain( amount / 100.0f );

         if ( options.getLockChannelsBox().isSelected() ) {
            rightChannel.getDecayField().setText( amountString );
            rightChannel.getDecaySlider().setValue( amount );
            delay.setRightGain( amount / 100.0f );
         }


      } else if ( fe.getSource() == rightChannel.getDecayField() ) {

         String amountString = rightChannel.getDecayField().getText();

         if ( !TempoSettings.isDecimalText( amountString ) ) {
            JOptionPane.showMessageDialog( this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE );
            amountString = "0";
         }

         int amount = (int) Float.parseFloat( amountString );
         if ( delay.getRightGain() != amount / 100.0f ) {
            Object objs[] = {delay};
            RampFunction.undoManager.push( objs, "Undo Delay Decay" );
         }
         rightChannel.getDecaySlider().setValue( amount );
         delay.setRightGain( amount / 100.0f );

         if ( options.getLockChannelsBox().isSelected() ) {
            leftChannel.getDecayField().setText( amountString );
            leftChannel.getDecaySlider().setValue( amount );
            delay.setLeftGain( amount / 100.0f );
         }


      } else if ( fe.getSource() == leftChannel.getDelaySlider() ) {
         // By focus loss, stateChanged has already written the new value. The model is briefly set
         // back to lastAmount so the undo manager receives it at the pre-drag value, and is then
         // set forward again. For example, a slider focused at 200 and dragged to 350 is stored as
         // 0.2f during the push and as 0.35f afterwards.
         int newValue = leftChannel.getDelaySlider().getValue();
         if ( newValue != lastAmount ) {
            // The locked channel is reverted too, because stateChanged moved it along with this
            // one.
            delay.setLeftDelay( lastAmount / 1000.0f );
            if ( options.getLockChannelsBox().isSelected() ) {
               delay.setRightDelay( lastAmount / 1000.0f );
            }
            Object objs[] = {delay};
            RampFunction.undoManager.push( objs, "Undo Delay Amount" );
            delay.setLeftDelay( newValue / 1000.0f );
            if ( options.getLockChannelsBox().isSelected() ) {
               delay.setRightDelay( newValue / 1000.0f );
            }
         }


      } else if ( fe.getSource() == rightChannel.getDelaySlider() ) {
         int newValue = rightChannel.getDelaySlider().getValue();
         if ( newValue != lastAmount ) {
            delay.setRightDelay( lastAmount / 1000.0f );
            if ( options.getLockChannelsBox().isSelected() ) {
               delay.setLeftDelay( lastAmount / 1000.0f );
            }
            Object objs[] = {delay};
            RampFunction.undoManager.push( objs, "Undo Delay Amount" );
            delay.setRightDelay( newValue / 1000.0f );
            if ( options.getLockChannelsBox().isSelected() ) {
               delay.setLeftDelay( newValue / 1000.0f );
            }
         }


      } else if ( fe.getSource() == leftChannel.getDecaySlider() ) {
         int newValue = leftChannel.getDecaySlider().getValue();
         if ( newValue != lastAmount ) {
            delay.setLeftGain( lastAmount / 100.0f );
            if ( options.getLockChannelsBox().isSelected() ) {
               delay.setRightGain( lastAmount / 100.0f );
            }
            Object objs[] = {delay};
            RampFunction.undoManager.push( objs, "Undo Delay Decay" );
            delay.setLeftGain( newValue / 100.0f );
            if ( options.getLockChannelsBox().isSelected() ) {
               delay.setRightGain( newValue / 100.0f );
            }
         }


      } else if ( fe.getSource() == rightChannel.getDecaySlider() ) {
         int newValue = rightChannel.getDecaySlider().getValue();
         if ( newValue != lastAmount ) {
            delay.setRightGain( lastAmount / 100.0f );
            if ( options.getLockChannelsBox().isSelected() ) {
               delay.setLeftGain( lastAmount / 100.0f );
            }
            Object objs[] = {delay};
            RampFunction.undoManager.push( objs, "Undo Delay Decay" );
            delay.setRightGain( newValue / 100.0f );
            if ( options.getLockChannelsBox().isSelected() ) {
               delay.setLeftGain( newValue / 100.0f );
            }
         }
      }
   }

   // implementation of ItemListener interface
   @Override
   public final void itemStateChanged( ItemEvent ie ) {

      if ( ie.getSource() == options.getBypassBox() ) {
         if ( delay.isBypassed() == options.getBypassBox().isSelected() ) {
            return;
         }
         Object objs[] = {delay};
         RampFunction.undoManager.push( objs, "Undo Delay Bypass" );
         delay.setBypassed( options.getBypassBox().isSelected() );


      } else if ( ie.getSource() == options.getLockChannelsBox() ) {
         // The lock state is kept in the effect's enabled flag; if it already matches the box, for
         // instance when invoke sets the box, the method returns without pushing undo.
         if ( delay.isEnabled() == options.getLockChannelsBox().isSelected() ) {
            return;
         }
         Object objs[] = {delay};
         RampFunction.undoManager.push( objs, "Undo Delay Lock Channels" );
         delay.setEnabled( options.getLockChannelsBox().isSelected() );
         String amountString;

         // Locking copies the left channel's delay and decay onto the right; unlocking changes no
         // values.
         if ( options.getLockChannelsBox().isSelected() ) {

            amountString = leftChannel.getDelayField().getText();

            // Empty left delay text skips both copies, because the decay copy is nested inside
            // this check. Non-numeric delay text skips only the delay copy, and no error is shown
            // on this path.
            if ( !amountString.equals( "" ) ) {
               if ( TempoSettings.isDecimalText( amountString ) ) {
                  int amount = (int) Float.parseFloat( amountString );
                  leftChannel.getDelaySlider().setValue( amount );
                  rightChannel.getDelayField().setText( amountString );
                  rightChannel.getDelaySlider().setValue( amount );
                  delay.setLeftDelay( amount / 1000.0f );
                  delay.setRightDelay( amount / 1000.0f );
               }

               amountString = leftChannel.getDecayField().getText();

               if ( TempoSettings.isDecimalText( amountString ) ) {
                  int amount = (int) Float.parseFloat( amountString );
                  leftChannel.getDecaySlider().setValue( amount );
                  rightChannel.getDecayField().setText( amountString );
                  rightChannel.getDecaySlider().setValue( amount );
                  delay.setLeftGain( amount / 100.0f );
                  delay.setRightGain( amount / 100.0f );
               }
            }
         }
      }
   }

   private void loadPreset( boolean undoable ) {

      // A disabled combo holds only the "None" placeholder, so there is no file to read.
      if ( !presets.getPresetCombo().isEnabled() ) {
         return;
      }
      // The undo entry is pushed before the file is read, so it holds the model as it was before
      // the preset.
      if ( undoable ) {
         Object objs[] = {delay};
         RampFunction.undoManager.push( objs, "Undo Delay Preset" );
      }
      String selectedPreset = presets.getSelectedPreset();

      try {
         // The selected entry is a file name relative to the presets/ folder, matching where the
         // save branch writes.
         ObjectInputStream in = new ObjectInputStream( new FileInputStream( "presets/" + selectedPreset ) );
         delay.loadExtra( in );
         in.close();
         // After the model is replaced from the file, the controls are refreshed from it.
         invoke();
      } catch ( IOException exc ) {
         JOptionPane.showMessageDialog( this, "Detected an error when attempting to read the preset", "Error", JOptionPane.ERROR_MESSAGE );
      }
   }

   @Override
   public final void invoke() {

      // Copies every model value into the controls. Because each model value is read before its
      // box is set, the equality checks in itemStateChanged find nothing new for the bypass and
      // lock boxes and push no undo entries.
      presets.getTitleField().setText( delay.getName() );
      options.getBypassBox().setSelected( delay.isBypassed() );
      options.getLockChannelsBox().setSelected( delay.isEnabled() );
      // Stored values are scaled back to slider units and truncated, so a delay of 0.25f shows as
      // 250 and a gain of 0.6f as 60.
      leftChannel.getDelaySlider().setValue( ( int ) ( delay.getLeftDelay() * 1000.0f ) );
      leftChannel.getDelayField().setText( Integer.toString( ( int ) ( delay.getLeftDelay() * 1000.0f ) ) );
      leftChannel.getInvertCheckBox().setSelected( delay.isLeftInverted() );
      leftChannel.getDecaySlider().setValue( ( int ) ( delay.getLeftGain() * 100.0f ) );
      leftChannel.getDecayField().setText( Integer.toString( ( int ) ( delay.getLeftGain() * 100.0f ) ) );
      rightChannel.getDelaySlider().setValue( ( int ) ( delay.getRightDelay() * 1000.0f ) );
      rightChannel.getDelayField().setText( Integer.toString( ( int ) ( delay.getRightDelay() * 1000.0f ) ) );
      rightChannel.getInvertCheckBox().setSelected( delay.isRightInverted() );
      rightChannel.getDecaySlider().setValue( ( int ) ( delay.getRightGain() * 100.0f ) );
      rightChannel.getDecayField().setText( Integer.toString( ( int ) ( delay.getRightGain() * 100.0f ) ) );

      // Only modes 0 and 1 select a button; any other mode value leaves both buttons as they were.
      if ( delay.getMode() == 0 ) {
         options.getPredelayButton().setSelected( false );
         options.getPostdelayButton().setSelected( true );

      } else if ( delay.getMode() == 1 ) {
         options.getPredelayButton().setSelected( true );
         options.getPostdelayButton().setSelected( false );
      }
   }

}
