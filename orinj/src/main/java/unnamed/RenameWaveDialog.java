/*
 * Dialog that shows the file path behind a wave clip and lets the user keep it, rename the file,
 * or copy the clip into a separate file. The constructor builds a grid-bag layout with the path
 * field and Browse button in one row, OK beside them and Cancel beneath OK. actionPerformed
 * handles all three buttons: Browse only fills the field, Cancel closes unconfirmed, and OK
 * compares the typed path with the clip's file name and acts on the user's Yes or No. lockFileName
 * turns it into a view-only dialog whose OK closes without change.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public final class RenameWaveDialog extends JDialog implements ActionListener
{
/** The file name field. */
	private JTextField fileNameField;
/** The browse button. */
	private JButton browseButton;
/** The ok button. */
	private JButton okButton;
/** The cancel button. */
	private JButton cancelButton;
/** The confirmed. */
	boolean confirmed;
/** The wave. */
	private WaveView wave;
/** The wave file. */
	private WaveformCacheFile waveFile;
/** The settings. */
	private Preferences settings;
/** The view. */
	private AudioTrack view;    
	
/** Instantiates a new rename wave dialog.
* @param w the w
* @param f the f
* @param view the view
* @param pref the pref
*/
	public RenameWaveDialog(WaveView w,File f,AudioTrack view,Preferences pref){
		super(RampFunction.mainFrame);
		setTitle("Wave File");
		EscapeKeyAction2 escKey=new EscapeKeyAction2(this);
		wave=w;
		// waveFile stays null when no wave is given, so a caller passing a null w must pass a
		// non-null f, since otherwise the field below reads its text from waveFile.
		if(wave!=null)
			waveFile=wave.getWaveFile();
		settings=pref;
		confirmed=false;
		JPanel topPanel=new JPanel();
		GridBagLayout topLayout=new GridBagLayout();
		GridBagConstraints topConstraints=new GridBagConstraints();
		topPanel.setLayout(topLayout);
		JPanel fileSubPanel=new JPanel();
		GridBagLayout fileSubLayout=new GridBagLayout();
		GridBagConstraints fileSubConstraints=new GridBagConstraints();
		fileSubPanel.setLayout(fileSubLayout);
        JLabel label1=new JLabel("File: ");
		label1.setFont(Fonts.getSansSerif());
		fileSubConstraints.gridx=0;
		fileSubConstraints.gridy=0;
		fileSubConstraints.weightx=0;
		fileSubConstraints.weighty=1;
		fileSubConstraints.anchor=GridBagConstraints.NORTHWEST;
		fileSubConstraints.fill=GridBagConstraints.HORIZONTAL;
		// GridBagLayout copies the constraints object on each setConstraints call, so one object
		// is reused and changed for the next component; any setting not reset, such as the insets,
		// carries over.
		fileSubLayout.setConstraints(label1,fileSubConstraints);
		fileSubPanel.add(label1);
		// Create a new text field
		if(f!=null) {
			fileNameField=new JTextField(f.getPath());
        } else{
			fileNameField=new JTextField(waveFile.getFileName());
        }
		fileNameField.setFont(Fonts.getSansSerif());
		fileNameField.setToolTipText("Enter new file name");
		fileNameField.setColumns(30);
		fileSubConstraints.gridx=1;
		fileSubConstraints.weightx=1;
		// This 5-pixel left gap also applies to the Browse button, because the constraints are not
		// reset afterwards.
		fileSubConstraints.insets.left=5;
		fileSubLayout.setConstraints(fileNameField,fileSubConstraints);
		fileSubPanel.add(fileNameField);
		// Create the Browse button
		browseButton=new JButton("Browse");
		browseButton.setFont(Fonts.getSansSerif());
		browseButton.addActionListener(this);
        browseButton.setToolTipText("Click to specify new file and rename the current one");
		fileSubConstraints.gridx=2;
		fileSubConstraints.weightx=0;
		fileSubLayout.setConstraints(browseButton,fileSubConstraints);
		fileSubPanel.add(browseButton);
		topConstraints.gridx=0;
		topConstraints.gridy=0;
		topConstraints.weightx=1;
		topConstraints.weighty=0;
		topConstraints.anchor=GridBagConstraints.NORTHWEST;
		topConstraints.fill=GridBagConstraints.HORIZONTAL;
		topConstraints.insets.top=5;
		topConstraints.insets.left=5;
		topLayout.setConstraints(fileSubPanel,topConstraints);
		topPanel.add(fileSubPanel);
		JPanel buttonsSubPanel=new JPanel();
		GridBagLayout buttonsSubLayout=new GridBagLayout();
		GridBagConstraints buttonsSubConstraints=new GridBagConstraints();
		buttonsSubPanel.setLayout(buttonsSubLayout);
		okButton=new JButton("OK");
		okButton.setFont(Fonts.getSansSerif());
		okButton.addActionListener(this);
		buttonsSubConstraints.gridx=0;
		buttonsSubConstraints.gridy=0;
		buttonsSubConstraints.weightx=1;
		buttonsSubConstraints.weighty=1;
		buttonsSubConstraints.fill=GridBagConstraints.HORIZONTAL;
		buttonsSubConstraints.anchor=GridBagConstraints.NORTHWEST;
		buttonsSubLayout.setConstraints(okButton,buttonsSubConstraints);
		buttonsSubPanel.add(okButton);
		// The OK panel goes in column 1 of row 0; topConstraints still holds the top and left
		// insets from the file row, and a right inset is added.
		topConstraints.gridx=1;
		topConstraints.weightx=0;
		topConstraints.anchor=GridBagConstraints.NORTHWEST;
		topConstraints.fill=GridBagConstraints.HORIZONTAL;
		topConstraints.insets.right=5;
		topLayout.setConstraints(buttonsSubPanel,topConstraints);
		topPanel.add(buttonsSubPanel);
		JPanel cbSubPanel=new JPanel();
		GridBagLayout cbSubLayout=new GridBagLayout();
		GridBagConstraints cbSubConstraints=new GridBagConstraints();
		cbSubPanel.setLayout(cbSubLayout);
		cancelButton=new JButton("Cancel");
		cancelButton.setFont(Fonts.getSansSerif());
		cancelButton.addActionListener(this);
		// Escape pressed anywhere in the dialog window runs escKey through the cancel button's
		// input and action maps.
		cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"),"pressed ESCAPE");
		cancelButton.getActionMap().put("pressed ESCAPE",escKey);
		cbSubConstraints.gridx=0;
		cbSubConstraints.gridy=0;
		cbSubConstraints.weightx=1;
		cbSubConstraints.weighty=0;
		cbSubConstraints.fill=GridBagConstraints.HORIZONTAL;
		cbSubConstraints.anchor=GridBagConstraints.NORTHWEST;
		cbSubLayout.setConstraints(cancelButton,cbSubConstraints);
		cbSubPanel.add(cancelButton);
		JPanel fillSubPanel=new JPanel();
		// An empty panel with vertical weight sits below Cancel and takes up extra height, so
		// Cancel stays at the top of its cell.
		cbSubConstraints.gridy=1;
		cbSubConstraints.weighty=1;
		cbSubLayout.setConstraints(fillSubPanel,cbSubConstraints);
		cbSubPanel.add(fillSubPanel);
		// gridx is still 1, so the Cancel panel sits under OK and fills both ways, with a bottom
		// inset added to the inherited ones.
		topConstraints.gridy=1;
		topConstraints.weighty=1;
		topConstraints.insets.bottom=5;
		topConstraints.fill=GridBagConstraints.BOTH;
		topLayout.setConstraints(cbSubPanel,topConstraints);
		topPanel.add(cbSubPanel);
		getContentPane().add(topPanel);
        this.view=view;
		pack();
	}
	
/** Checks if is confirmed.
* @return true, if is confirmed
*/
	public final boolean isConfirmed(){
		return confirmed;
    }
	
/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
@Override
public final void actionPerformed(ActionEvent e){
        if(e.getSource()==okButton){
            // A locked dialog closes on OK without touching the file and without setting
            // confirmed, so isConfirmed stays false.
            if(!fileNameField.isEditable()){
                dispose();
                return;
            }
            String fileName=fileNameField.getText();
            
            // An unchanged name skips both branches and falls through to a confirmed close.
            if(!fileName.equals(waveFile.getFileName())){
                Object[] options={"Yes","No"};
                int value=-1;
                value=JOptionPane.showOptionDialog(this,"Do you want to rename the file?  Click No to create a separate file",
                                                    "Rename",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[1]);
                // Closing the question box returns and leaves the dialog open.
                if(value==JOptionPane.CLOSED_OPTION){
                    return;
                }
                if(value==JOptionPane.NO_OPTION){	// No to rename i.e. create new file
                    double startTime;
                    double playStart;
                    double totalLength;
                    // Start time, play start and total length are captured before the clip is
                    // reloaded, then reapplied to the new file afterwards.
                    startTime=wave.getStartTime();
                    playStart=wave.getPlayStart();
                    totalLength=wave.getTotalLength();
                    // The undo step records the clip and its track so WaveUndoState can switch
                    // back to the old file; it is pushed before the existence check below.
                    WaveUndoState undoState=new WaveUndoState();
                    undoState.addItem(wave);
                    undoState.view=view;
                    RampFunction.undoManager.push(new Object []{undoState},"Undo Rename Wave");
                    File origFile=new File(fileName);
                    if(origFile.exists()){
                        JOptionPane.showMessageDialog(this,"This file already exists","Error",JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    try{
                        WaveformCacheFile waveFile1=new WaveformCacheFile(fileName,"rw",true,waveFile.getFormat());
                        // Only the span from 0 to getVisibleEnd is copied into the new file in the
                        // original format; on failure the new file is closed and the dialog stays
                        // open.
                        if(!waveFile1.copyRangeFrom(waveFile,0.0,waveFile.getVisibleEnd())){
                            JOptionPane.showMessageDialog(this,"Detected an error when attempting to convert","Error",JOptionPane.ERROR_MESSAGE);
                            waveFile1.close();
                            return;
                        }
                        waveFile1.close();
                        // The clip is detached from the track and its files closed before
                        // importAudio loads the new path into the same wave view; the clip is
                        // re-added once its timing is restored.
                        view.removeClip(wave.getWaveFile());
                        wave.closeFiles();
                        if(!wave.importAudio(new File(fileName),-1.0f,-1)){
                            JOptionPane.showMessageDialog(this,"Cannot open wave file.","Error",JOptionPane.ERROR_MESSAGE);
                            return;
                        } 
                        File file=new File(fileName);
                        wave.setTrackName(file.getName());
                        wave.setStartTime(startTime);
                        wave.dragSegment(playStart,false);
                        wave.getWaveFile().setSourceOffset(totalLength);
                        view.addClip(wave.getWaveFile());
                        wave.revalidate();
                        wave.repaint();
                    }
                    catch(IOException ie){
                        JOptionPane.showMessageDialog(this,"Error when creating file","Error",JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                else{	// Yes to rename
                    // Renaming copies the full duration through a new cache file at the target
                    // path, then calls copyFile from the old path to the new one; the old file is
                    // deleted and the track renamed only when copyFile returns true.
                    File oldFile=new File(waveFile.getFileName());
                    File newFile=new File(fileName);
                    
                    // An existing target is refused before anything is written.
                    if(newFile.exists()){
                        JOptionPane.showMessageDialog(this,"This file already exists","Error",JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    try{
                        WaveformCacheFile waveFile1=new WaveformCacheFile(fileName,"rw",true,waveFile.getFormat());
                        waveFile1.copyRangeFrom(waveFile,0.0,waveFile.getDuration());
                        waveFile1.close();
                    }
                    catch(IOException ie){
                        JOptionPane.showMessageDialog(this,"Error when creating file","Error",JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    if(TempoSettings.waveFileOps.copyFile(oldFile,newFile)){
                        oldFile.delete();
                        wave.setTrackName(newFile.getName());
                    }
                }
            }
            // Reached after either branch succeeds, or when the name is unchanged.
            confirmed=true;
            dispose();
        }
        else if(e.getSource()==cancelButton) {
            confirmed=false;
            dispose();
        }
        else if(e.getSource()==browseButton){
            // The chooser only fills the text field; nothing changes on disk until OK is pressed.
            JFileChooser chooser=new JFileChooser();
            
            chooser.setCurrentDirectory(new File(settings.startDir));
            int returnValue=chooser.showSaveDialog(this);
            if(returnValue==JFileChooser.APPROVE_OPTION){
                File selectedFile=chooser.getSelectedFile();
                fileNameField.setText(selectedFile.getPath());
            }
        }
    }
	
/** Lock file name.
*/
	public final void lockFileName(){
        // Disables both ways of changing the path, so OK then just closes the dialog.
        fileNameField.setEditable(false);
        browseButton.setEnabled(false);
    }
	
}
