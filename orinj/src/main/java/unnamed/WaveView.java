package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class WaveView extends JPanel implements Runnable {

	//----------------------
	// Naming
	//----------------------
	private JLabel trackLabel;
	private boolean selected;

	public final String getTrackName() {
		return trackLabel.getText();
	}

	public final void setTrackName(String name) {
		trackLabel.setText(name);
	}

	public final boolean isSelected() {
		return selected;
	}

	//select or deselect track and recolor image
	public final void setSelected(boolean selected) {
		if (selected != this.selected) {
			this.selected = selected;
			if (waveImage != null) {
				if (selected) {
					ColorTheme.remapPalette(waveImage);
				} else {
					ColorTheme.remapPaletteReverse(waveImage);
				}
				updateBackground();
				repaint();
			}
		}
	}

	//----------------------
	// Component data
	//----------------------
	private WaveformReader sampleFile, tempFile; //waveform file
	private WaveformCacheFile wavFile;	//wave clip data

	public final WaveformCacheFile getWaveFile() {
		return wavFile;
	}

	public final WaveformReader getTempFile() {
		return tempFile;
	}

	public final void openTempFile(String fileName) {
		try {
			//create temporary file
			tempFile = new WaveformReader(fileName, "r", false, fileType == 2);
			if (tempFile.isFailed()) {
				String error = new String("Error when creating temporary files for ");
				error = error + wavFile.getFileName();
				JOptionPane.showMessageDialog(RampFunction.mainFrame, error, "Error", JOptionPane.ERROR_MESSAGE);
				tempFile.close();
				return;
			}

			//read wav header
			int ret;
			if ((ret=tempFile.readHeader()) != 0) {
				String error = new String("Error when creating temporary files for ");
				error = error + wavFile.getFileName();
				JOptionPane.showMessageDialog(RampFunction.mainFrame, error, "Error", JOptionPane.ERROR_MESSAGE);
				tempFile.close();
			}

		} catch (IOException e) {
		}
	}

	public final double getStartTime() {
		return (wavFile != null) ? wavFile.getViewStart() : 0.0;

	}

	//time relative to beginning of time scale
	public final void setStartTime(double t) {
		if (wavFile != null) {
			wavFile.setViewStart(t);
		}
	}

	public final double getTrimStart() {
		return (wavFile != null) ? wavFile.getVisibleEnd() : 0.0;
	}

	public final double getTrimEnd() {
		return (wavFile != null) ? wavFile.getViewLength() : 0.0;
	}

	public final void setTrimStart(double t) {
		wavFile.setViewLength(t);

	}

	public final double getPlayStart() {
		return (wavFile != null) ? wavFile.getSourceStart() : 0.0;
	}

	public final double getPlayEnd() {
		return (wavFile != null) ? wavFile.getSourceEnd() : 0.0;
	}

	public final double getTotalLength() {
		return (wavFile != null) ? wavFile.getSourceOffset() : 0.0;
	}

	//----------------------
	// Rendering data
	//----------------------
	private Thread renderThread;
	private boolean renderPending;
	private boolean imageDirty;
	private BufferedImage waveImage;
	private Graphics2D waveGraphics;
	private int originX; //in pixels
	private byte channelLayout;
	private byte viewMode;
	private int selectionStart, selectionEnd;

	public final boolean isRendering() {
		return renderPending;
	}

	public final void setEditMode(byte mode) {
		editMode.setValue(mode);
	}

	public final void setViewMode(byte mode) {
		viewMode = mode;
	}

	public final byte getViewMode() {
		return viewMode;
	}

	public final byte getChannelLayout() {
		return channelLayout;
	}

	public final void setChannelLayout(byte mode) {
		channelLayout = mode;
	}

	//write session data
	public final boolean writeState(ObjectOutputStream out, File saveDir) {

		//if a save location is given, make file path relative to it
		String fileName = (sampleFile != null) ? sampleFile.getFileName() : null;
		if (saveDir != null && sampleFile != null) {
			fileName = sampleFile.getFileName();

			//search for common ancestor
			String filePath = fileName;
			String dirPath = saveDir.getPath();
			if (filePath.charAt(0) == dirPath.charAt(0)) { //if drive identifiers match
				String fileFolder = null;
				String dirFolder = null;
				if (filePath.indexOf(File.separator) >= 0) {
					fileFolder = filePath.substring(0, filePath.indexOf(File.separator));
				}
				if (dirPath.indexOf(File.separator) >= 0) {
					dirFolder = dirPath.substring(0, dirPath.indexOf(File.separator));
				}
				while (fileFolder.equals(dirFolder)) {
					filePath = filePath.substring(filePath.indexOf(File.separator) + File.separator.length(), filePath.length());
					dirPath = dirPath.substring(dirPath.indexOf(File.separator) + File.separator.length(), dirPath.length());
					if (filePath.indexOf(File.separator) < 0) {
						break;
					}
					fileFolder = filePath.substring(0, filePath.indexOf(File.separator));
					if (dirPath.indexOf(File.separator) < 0) {
						break;
					}
					dirFolder = dirPath.substring(0, dirPath.indexOf(File.separator));
				}
				while (dirPath.indexOf(File.separator) >= 0) {
					dirPath = dirPath.substring(dirPath.indexOf(File.separator) + File.separator.length(), dirPath.length());
					filePath = ".." + File.separator + filePath;
				}
			}
			fileName = filePath;
		}

		try {
			//track attributes
			out.writeObject(trackLabel.getText());
			out.writeBoolean(selected);

			//audio file
			if (sampleFile == null) { //no file
				out.writeBoolean(false);
			} else { //file
				out.writeBoolean(true);
				out.writeObject(fileName);
			}

			//wave clip
			if (wavFile == null) { //no clip
				out.writeBoolean(false);
			} else { //clip
				out.writeBoolean(true);
				out.writeObject(wavFile.getFileName());
				out.writeDouble(wavFile.getViewStart());
				out.writeDouble(wavFile.getViewLength());
				out.writeDouble(wavFile.getSourceStart());
				out.writeDouble(wavFile.getSourceOffset());
				out.writeBoolean(wavFile.isMuted());
				out.writeBoolean(wavFile.isReversed());
				out.writeBoolean(wavFile.isFrozen());
				out.writeBoolean(wavFile.isSelected());
				out.writeBoolean(wavFile.isLooping());
			}
		} catch (IOException e) {
			return false;
		}

		return true;
	}

	//read session data
	public final boolean readState(ObjectInputStream in, File loadDir, Preferences settings, float sampleRate, int sampleDepth, boolean showError, byte fileVersion) {

		//track attributes
		boolean hasSampleFile;
		boolean hasClip;
		String trackName;

		//read attributes
		try {
			trackName = new String();
			trackName = (String)in.readObject();
			trackLabel.setText(trackName);
			selected = in.readBoolean();
		} catch (IOException e) {
			return false;
		} catch (ClassNotFoundException e) {
			return false;
		}

		try {
			File fileOfPath = null;

			//sample file
			if (hasSampleFile=in.readBoolean()) { //file

				//read file
				if (loadDir != null) { //relative to session location
					//concatenate paths to get absolute filepath
					String fileName = loadDir.getParent();
					if (!fileName.endsWith(File.separator)) {
						fileName = fileName + File.separator;
					}
					String fileEnd = (String)in.readObject(); //read relative filepath
					fileEnd = (fileEnd.indexOf(':') >= 0) ? fileEnd : fileName + fileEnd;
					fileOfPath = new File(fileEnd);
				} else {
					fileOfPath = new File((String)in.readObject());
				}

				//check if file exists
				if (!fileOfPath.exists()) {

					//check if file was already ignored
					boolean closed = false;
					for (int i=0; i<RampFunction.markers.size(); i++) {
						String nameA = fileOfPath.getPath(); //file being checked for existence
						String nameB = ((File)RampFunction.markers.get(i)).getPath(); //search list for filepath
						if (nameA.equals(nameB)) {
							closed = true;
						}
					}
					if (!closed) {

						//prompt to find file
						String prompt = new String("The file ");
						prompt = prompt + trackLabel.getText();
						prompt = prompt + " cannot be found.  Would you like to search for it";
						String[] options = new String[2];
						options[0] = new String("Yes");
						options[1] = new String("No");
						int ret = JOptionPane.showOptionDialog(RampFunction.mainFrame, prompt, "Search File", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);

						//search for file
						if (ret == JOptionPane.YES_OPTION) {

							//prompt for filename
							JFileChooser chooser = new JFileChooser(new File(settings.projectDir));
							WavFileFilter filter = new WavFileFilter();
							chooser.addChoosableFileFilter(filter);
							int returnVal = chooser.showOpenDialog(RampFunction.mainFrame);
							if (returnVal==JFileChooser.APPROVE_OPTION) {

								//set filename
								fileOfPath = new File(chooser.getSelectedFile().getPath());
								setTrackName(chooser.getSelectedFile().getName());
							} else {
								fileOfPath = null;
							}
						} else { //ignore record

							//add to ignored list
							RampFunction.markers.add(fileOfPath);
							fileOfPath = null;
						}
					} else {
						fileOfPath = null;
					}
				}
				if (fileOfPath != null) { //file exists

					//if file specified
					if (fileOfPath!=null && fileOfPath.getPath()!=null) { //file specified
						sampleFile = new WaveformReader(fileOfPath.getPath(), "r", false, fileType == 2);
						if (sampleFile.isFailed()) {
							return false;
						}
					}
				}
			}

			//clip
			if (hasClip=in.readBoolean()) { //clip
				in.readObject(); //clip ID

				//if file specified
				if (fileOfPath!=null && fileOfPath.getPath()!=null) { //file specified
					wavFile = new WaveformCacheFile(fileOfPath.getPath(), "r", false);
					if (wavFile.isFailed()) {
						return false;
					}
				}
			}
		} catch (IOException e) {
			return false;
		} catch (ClassNotFoundException e) {
			return false;
		}

		//open wave clip
		if (wavFile != null) { //clip

			//read wave clip header
			int ret;
			if ((ret=wavFile.readHeader())!=0) {
				return false;
			}

			//check sample format
			if (sampleRate!=-1 && sampleDepth!=-1) {
				if (wavFile.getFormat().getSampleRate() != sampleRate
					|| wavFile.getFormat().getSampleSizeInBits() != sampleDepth) { //format mismatch
					String error = new String("This file will be copied to a new file with the current session format");
					JOptionPane.showMessageDialog(RampFunction.mainFrame, error, "Warning", JOptionPane.WARNING_MESSAGE);
					String fileName = TempoSettings.uniqueFileName(wavFile.getFileName());
					try {
						//copy range
						WaveformCacheFile copyDoc = new WaveformCacheFile(fileName, "rw", true);
						copyDoc.copyRangeFrom(wavFile, 0, wavFile.getViewLength());
						copyDoc.close();

						//open clip file
						wavFile.close();
						wavFile = new WaveformCacheFile(fileName, "r", false);
						int retVal;
						if ((retVal=wavFile.readHeader())!=0) {
							return false;
						}

						//open sample file
						sampleFile.close();
						sampleFile = new WaveformReader(fileName, "r", false, fileType == 2);

					} catch (IOException e) {
						return false;
					}
				}
			}
		}

		//open sample file
		if (sampleFile != null) { //file

			//read header
			int ret;
			if ((ret=sampleFile.readHeader())!=0) {
				return false;
			}

			//load sample data
			loadSampleData(true);
		}

		//read occurrence attributes
		try {
			if (wavFile != null) { //clip
				wavFile.setViewStart(in.readDouble());
				wavFile.setViewLength(in.readDouble());
				wavFile.setSourceStart(in.readDouble(),false);
				wavFile.setSourceOffset(in.readDouble());
				wavFile.setMuted(in.readBoolean());
				wavFile.setReversed(in.readBoolean());
				wavFile.setFrozen(in.readBoolean());
				wavFile.setSelected(in.readBoolean());
				wavFile.setLooping(in.readBoolean());
			} else if (hasClip) {

				//read dummy occurrence attributes
				in.readDouble();
				in.readDouble();
				in.readDouble();
				in.readDouble();
				in.readBoolean();
				in.readBoolean();
				in.readBoolean();
				in.readBoolean();
				in.readBoolean();
			}
		} catch (IOException e) {
			return false;
		}

		//set display attributes
		if (wavFile != null) {
			updateBackground();
		}

		//set file settings
		if (wavFile != null) {
			File file = new File(wavFile.getFileName());
			TempoSettings.waveFileOps.renderWave(file, null, 0.0F, 0.0F, null, null, false, file.getName(), false, false, fileVersion);
		}

		return true;
	}
	private int paintPosition;
	private int channelIndex;
	private EditMode editMode;

	//used for multithreading
	private boolean imageStale; //mark image outdated
	private AudioDownsampler loadTask; //downsampling thread
	private byte fileType;
	private void loadSampleData(boolean checkHistory) {

		//check if file is loaded
		boolean isOpen = false;
		for (int i=0; i<Preferences.openDocuments.size(); i++) {
			WaveSettings document = Preferences.getDocumentAt(i);
			if (wavFile.getFileName().equals(document.file.getPath())) {
				isOpen = true;
				break;
			}
		}
		if (isOpen) {

			//check for edit history
			for (int i=0; i<RampFunction.history.size(); i++) {
				AudioDownsampler task = (AudioDownsampler)RampFunction.history.get(i);
				if (wavFile!=null && task.sourceFile!=null) { //file valid
					if (task.sourceFile.getFileName().equals(wavFile.getFileName())) { //same file

						//use cached data
						loadTask = task;
						return;
					}
				}
			}
		}

		//check if file has temporary file
		boolean hasCache = false;
		for (int i=0; i<Preferences.openDocuments.size(); i++) {
			WaveSettings document = Preferences.getDocumentAt(i);
			if (wavFile.getFileName().equals(document.file.getPath())) {
				String fileName =  wavFile.getFileName();
				fileName = fileName.substring(0, fileName.length() - 3) + "kdr";

				//open temporary file
				try {
					File tempFile = new File(fileName);
					if (tempFile.exists()) {

						//use immediately
						this.tempFile = new WaveformReader(fileName, "r", false, fileType == 2);
						if (this.tempFile.isFailed()) {
							String error = new String("Error when creating temporary files for ");
							error = error + wavFile.getFileName();
							JOptionPane.showMessageDialog(RampFunction.mainFrame, error, "Error", JOptionPane.ERROR_MESSAGE);
							this.tempFile.close();
							return;
						}

						//read sample file header
						int ret;
						if ((ret=this.tempFile.readHeader()) != 0) {
							String error = new String("Error when creating temporary files for ");
							error = error + wavFile.getFileName();
							JOptionPane.showMessageDialog(RampFunction.mainFrame, error, "Error", JOptionPane.ERROR_MESSAGE);
							this.tempFile.close();
						}
						return;
					}
				} catch (IOException e) {
					String error = new String("Error when creating temporary files for ");
					error = error + wavFile.getFileName();
					JOptionPane.showMessageDialog(RampFunction.mainFrame, error, "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}

		//downsample in background while showing progress
		File file = new File(wavFile.getFileName());
		loadTask = new AudioDownsampler(this);
		FrameProgressDialog dialog = new FrameProgressDialog(RampFunction.mainFrame, loadTask);
		loadTask.progressDialog = dialog;
		loadTask.input = sampleFile;
		loadTask.sourceFile = wavFile;
		loadTask.cacheTemp = (fileType == 2);
		loadTask.callback = this;
		loadTask.busy = true;
		dialog.setLocationRelativeTo(RampFunction.mainFrame);
		dialog.setModal(true);
		dialog.setTitle("Reading File...");
		String text = "Reading file ";
		text = text + file.getName();
		text = text + ":";
		dialog.setMessage(text);
		dialog.setVisible(true);
	}

	//create temporary files for recording
	public final boolean createNewFile(File tempFile, AudioFormat format, int channels) {

		try {
			//create temporary wav file
			wavFile = new WaveformCacheFile(tempFile.getPath(), "rw", true, format);
			if (wavFile.isFailed()) {
				return false;
			}

			//write wave header
			wavFile.writeHeader();

			channelIndex = channels;

		} catch (IOException e) {
			return false;
		}
		return true;
	}

	//reopen file after recording
	public final void reopenFile() {

		//close wave file
		if (!wavFile.writeHeaderAndClose()) {
			String error = new String("Error closing ");
			error = error + trackLabel.getText();
			JOptionPane.showMessageDialog(RampFunction.mainFrame, error, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		int ret;
		WaveformCacheFile prevClip = wavFile;

		//reopen sample file
		try {
			sampleFile = new WaveformReader(wavFile.getFileName(), "r", false, fileType == 2);
			if (sampleFile.isFailed()) {
				String error = new String("Error opening ");
				error = error + trackLabel.getText();
				JOptionPane.showMessageDialog(RampFunction.mainFrame, error, "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		} catch (IOException e) {
			String error = new String("Error opening ");
			error = error + trackLabel.getText();
			JOptionPane.showMessageDialog(RampFunction.mainFrame, error, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		//read sample file header
		if ((ret=sampleFile.readHeader())!=0) {
			String error = new String("Error opening ");
			error = error + trackLabel.getText();
			JOptionPane.showMessageDialog(RampFunction.mainFrame, error, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// load sample data
		loadSampleData(true);

		//reopen wav file
		try {
			wavFile = new WaveformCacheFile(sampleFile.getFileName(), "r", false);
			if (wavFile.isFailed()) {
				String error = new String("Error opening ");
				error = error + trackLabel.getText();
				JOptionPane.showMessageDialog(RampFunction.mainFrame, error, "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}

			//read wav file header
			if ((ret=wavFile.readHeader())!=0) {
				String error = new String("Error opening ");
				error = error + trackLabel.getText();
				JOptionPane.showMessageDialog(RampFunction.mainFrame, error, "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			wavFile.setSelected(true);
			wavFile.setViewStart(prevClip.getViewStart());
		} catch (IOException e) {
			String error = new String("Error opening ");
			error = error + trackLabel.getText();
			JOptionPane.showMessageDialog(RampFunction.mainFrame, error, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// rerender waveform
		startRendering();
	}

	//set mute for sound
	public final void setMuted(boolean muted) {

		//recolor palette
		if (waveImage != null) {
			if (!muted) {
				if (wavFile.isLooping()) {
					ColorTheme.remapPaletteByMode(waveImage, wavFile.isSelected());
				} else if (wavFile.isSelected() && wavFile.isMuted()) { //has other property
					ColorTheme.remapPaletteByMode(waveImage, true);
				} else if (wavFile.isMuted()) { //no specialized property
					ColorTheme.remapPaletteByMode(waveImage, false);
				} else if (!wavFile.isReversed() && wavFile.isFrozen()) {
				}
			} else {
				ColorTheme.remapPaletteThird(waveImage);
			}
		}

		//update variable
		wavFile.setMuted(muted);
		updateBackground();
		repaint();
	}

	//set looping for sound
	public final void setLooped(boolean b) {

		//recolor palette
		if (waveImage != null) {
			if (!b && (wavFile.isReversed() || wavFile.isFrozen())) { //playing properties not in effect
				ColorTheme.remapPaletteThird(waveImage);
			}
			if (!wavFile.isLooping() && (wavFile.isReversed() || wavFile.isFrozen())) { //playing properties not in effect
				ColorTheme.remapPaletteByMode(waveImage, wavFile.isSelected());
			}
		}

		//update variable
		wavFile.setLooping(b);
		updateBackground();
		repaint();
	}

	//set reverse for sound
	public final void setReversed(boolean reversed) {

		//recolor palette
		if (waveImage != null) {
			if ((wavFile.isMuted() || wavFile.isFrozen() || wavFile.isFrozen())
				&& !wavFile.isLooping()) { //obscured property
			} else if (reversed != wavFile.isSelected()) {
				ColorTheme.remapPaletteFourth(waveImage);
			}
		}

		//update variable
		wavFile.setSelected(reversed);
		updateBackground();
		repaint();
	}

	//set normalize for sound
	public final void setNormalized(boolean b) {

		//recolor palette
		if (waveImage != null) {

			//check for reverse
			if (wavFile.isReversed()) { //reverse
				if (!wavFile.isMuted() && !wavFile.isLooping() && !wavFile.isFrozen()) { //playing properties not in effect
					ColorTheme.remapPaletteByMode(waveImage, wavFile.isSelected());
				}
			} else { //no reverse
				if (!wavFile.isMuted() && !wavFile.isLooping() && !wavFile.isFrozen()) { //playing properties not in effect
					ColorTheme.remapPaletteThird(waveImage);
				}
			}

		}

		//update variable
		wavFile.setReversed(b);
		updateBackground();
		repaint();
	}

	//set invert for sound
	public final void setInverted(boolean inverted) {

		//recolor palette
		if (waveImage != null) {
			if (!inverted) {
				if (wavFile.isMuted() || wavFile.isLooping() || wavFile.isReversed()) { //obscured property
				} else if (wavFile.isSelected() && wavFile.isFrozen()) {
					ColorTheme.remapPaletteByMode(waveImage, true);
				} else if (wavFile.isFrozen()) { //no specialized property
					ColorTheme.remapPaletteByMode(waveImage, false);
				}
			} else {
				if (wavFile.isMuted() || wavFile.isLooping() || wavFile.isReversed()) { //obscured property
				} else if (wavFile.isSelected() && !wavFile.isFrozen()) {
					ColorTheme.remapPaletteThird(waveImage);
				} else if (!wavFile.isFrozen()) { //no specialized property
					ColorTheme.remapPaletteThird(waveImage);
				}
			}
		}
		wavFile.setFrozen(inverted);
		updateBackground();
		repaint();
	}

	private void updateBackground() {

		//update background to match border color scheme
		if (selected) {
			if (wavFile.isLooping()) {
				if (wavFile.isSelected()) {
					setBackground(ColorTheme.getMaroon());
				} else {
					setBackground(ColorTheme.getBrown());
				}
			} else if (wavFile.isMuted() || wavFile.isReversed() || wavFile.isFrozen()) { //has other playing property
				setBackground(ColorTheme.getDarkGray());
			} else {
				if (wavFile.isSelected()) {
					setBackground(ColorTheme.getMaroon());
				} else {
					setBackground(ColorTheme.getBrown());
				}
			}
		} else {
			if (wavFile.isLooping()) {
				if (wavFile.isSelected()) {
					setBackground(ColorTheme.getMaroonDeep());
				} else {
					setBackground(ColorTheme.getBrownDeep());
				}
			} else if (wavFile.isMuted() || wavFile.isReversed() || wavFile.isFrozen()) { //has other playing property
				setBackground(ColorTheme.getCharcoal());
			} else {
				if (wavFile.isSelected()) {
					setBackground(ColorTheme.getMaroonDeep());
				} else {
					setBackground(ColorTheme.getBrownDeep());
				}
			}
		}
	}

	//--------------------
	// File functions
	//--------------------
	//close wave and sample files
	public final boolean closeFiles() {
		try {

			//close files
			if (sampleFile != null) {
				sampleFile.close();
			}
			if (wavFile != null) {
				wavFile.close();
			}
			if (tempFile != null) {
				tempFile.close();
			}
			wavFile = null;
			sampleFile = null;
			tempFile = null;
		} catch (IOException e) {
			String error = new String("Error closing ");
			error = error + trackLabel.getText();
			JOptionPane.showMessageDialog(RampFunction.mainFrame, error, "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	//scroll clip in specified direction to specified point
	public final boolean scrollTo(double from, double to, boolean byTime) {

		//set horizontal offet time
		if (from > getPlayEnd()) { //can't scroll past play end
			return false;
		} else if (to < getPlayStart()) { //can't scroll to play start
			return false;
		} else if ((to < getPlayEnd()) && (from <= getPlayStart())) { //moving play start

			//reposition play start
			dragSegment(to, false);
			startRendering();

			return true;
		} else if ((from > getPlayStart()) && (to >= getPlayEnd())) { //moving play end
			//relocate view
			wavFile.setSourceOffset(from - wavFile.getSourceStart());

			startRendering();
			return true;
		}

		return false;
	}

	//drag segment of clip in specified direction to specified point
	public final void dragSegment(double to, boolean byTime) {
		Rectangle rect = getBounds();

		//set offset
		int mOffset = (int)((to - wavFile.getSourceStart()) * LayoutMetrics.pixelsPerSecond);

		//move selection area
		selectionStart -= mOffset;
		selectionEnd -= mOffset;

		//bound selection area
		selectionStart = Math.min(rect.width - mOffset, Math.max(selectionStart, 0));
		selectionEnd = Math.min(rect.width - mOffset, Math.max(selectionEnd, 0));

		//set play start
		wavFile.setSourceStart(to, byTime);
	}

	//set selection boundaries
	public final void setSelectionBounds(int minBound, int maxBound) {
		int maxPixels = (int)(getTrimEnd() * LayoutMetrics.pixelsPerSecond); //end of file in pixels
		selectionStart = Math.min(Math.max(minBound, 0), maxPixels);
		selectionEnd = Math.min(Math.max(maxBound, 0), maxPixels);
	}

	//save copy
	public final boolean saveCopy(String filename, String tloop) {
		int retVal;
		try {

			//temporarily save loop parameters
			double loopStart = getStartTime();
			double minTime = getPlayStart();
			double sourceOffset = getTotalLength();

			//create file
			WaveformCacheFile newWavFile = new WaveformCacheFile(filename, "rw", true, wavFile.getFormat());
			if (!newWavFile.copyRangeFrom(wavFile, 0, wavFile.getViewLength())) {
				return false;
			}
			newWavFile.close();

			//open file
			newWavFile = new WaveformCacheFile(filename, "r", false);
			if ((retVal=newWavFile.readHeader())!=0) {
				return false;
			}

			//open sample file
			WaveformReader appendSampleFile = new WaveformReader(filename, "r", false, sampleFile.getFormat(), fileType == 2);
			if ((retVal=appendSampleFile.readHeader())!=0) {
				return false;
			}

			//rename track
			wavFile = newWavFile;
			sampleFile = appendSampleFile;
			setTrackName(tloop);

			//update parameters
			setStartTime(loopStart);
			dragSegment(minTime, false);
			wavFile.setSourceOffset(sourceOffset);

			//finish
			startRendering();

		} catch (IOException e) {
			return false;
		}

		return true;
	}

	//save file
	private int saveToPath(String pathString) {

		//save sample to file
		try {

			//check if populating same file
			if (wavFile.getFileName().equals(pathString)) {
				return 0;
			}

			//create file
			WaveformCacheFile newWavFile = new WaveformCacheFile(pathString, "rw", true, wavFile.getFormat());

			//populate file
			newWavFile.copyRangeFrom(wavFile, wavFile.getSourceStart() - wavFile.getViewStart(), wavFile.getSourceEnd() - wavFile.getViewStart());
			newWavFile.writeHeaderAndClose();

			//close handles
			wavFile.close();
			sampleFile.close();
			tempFile.close();

			//load file
			if (importAudio(new File(pathString), -1, -1)) { //success
				setTrackName(new File(pathString).getName());
			} else { //fail
				String error = new String("Error saving ");
				error = error + pathString;
				JOptionPane.showMessageDialog(RampFunction.mainFrame, error, "Error", JOptionPane.ERROR_MESSAGE);
				return 1;
			}
			startRendering();

		} catch (IOException e) {
			String error = new String("Error saving ");
			error = error + pathString;
			JOptionPane.showMessageDialog(RampFunction.mainFrame, error, "Error", JOptionPane.ERROR_MESSAGE);
			return 1;
		}

		return 1;
	}

	//prompt for file and save
	public final int promptSaveFile(Preferences settings) {
		int returnVal;

		//get path of new file
		JFileChooser chooser = new JFileChooser(settings.exportDir);
		WavFileFilter filter = new WavFileFilter();
		chooser.addChoosableFileFilter(filter);

		//select current file
		if (wavFile != null) {
			chooser.setSelectedFile(new File(wavFile.getFileName()));
		}
		returnVal = chooser.showSaveDialog(RampFunction.mainFrame);

		//check selection status
		if (returnVal == JFileChooser.APPROVE_OPTION) {

			//check file extension
			String name = chooser.getSelectedFile().getPath();
			String extension = null;
			int sepLoc = name.lastIndexOf('.');
			if ((sepLoc>0) && (sepLoc<name.length()-1)) {
				extension = name.substring(sepLoc+1).toLowerCase();
			}
			if (extension == null) {
				name = name + ".wav";
			} else {
				if (!extension.equals("wav")) {
					name = name + ".wav";
				}
			}

			//check if file exists
			File file = new File(name);
			if (file.exists() && (wavFile == null || !wavFile.getFileName().equals(name))) {

				//prompt for overwrite
				Object[] options = {"Yes", "No"};
				int ret = JOptionPane.showOptionDialog(RampFunction.mainFrame, "The specified file already exists.  Do you want to save over it?", "Save", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

				//check resulting input
				if (ret!=0) { //abort
					return -1;
				} else { //overwrite

					//overwrite
					if (!file.delete()) {
						JOptionPane.showMessageDialog(RampFunction.mainFrame, "The selected file is used and cannot be saved over", "Error", JOptionPane.ERROR_MESSAGE);
						return 1;
					}
				}
			}

			//save file
			return saveToPath(name);
		}

		return -1;
	}

	//replace supporting files for session
	public final boolean replaceFile(File orgFile, File newFile, AudioTrack music) {

		//ignore if file is not loaded
		if (wavFile == null || !wavFile.getFileName().equals(orgFile.getPath())) {
			return true;
		}

		WaveformCacheFile replaceFile = wavFile;
		WaveformReader sampleFile = this.sampleFile;
		WaveformReader tempFile = this.tempFile;

		//create new file
		if (!importAudio(newFile, -1, -1)) {
			return false;
		}

		//if global state is saved
		if (music != null) {
			music.addClip(wavFile);
			music.removeClip(replaceFile);
		}

		//copy state to new file
		wavFile.copyStateFrom(replaceFile);

		//close original files
		try {
			if (sampleFile != null) {
				sampleFile.close();
			}
			if (replaceFile != null) {
				replaceFile.close();
			}
			if (tempFile != null) {
				tempFile.close();
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	//import audio from clip
	public final boolean importAudio(File file, float sampleRateIn, int bitDepthIn) {
		try {
			int retVal;

			//check input file metadata
			javax.sound.sampled.AudioFileFormat inFileFormat = javax.sound.sampled.AudioSystem.getAudioFileFormat(file);
			if (inFileFormat.getType() != javax.sound.sampled.AudioFileFormat.Type.WAVE
				|| (inFileFormat.getFormat().getEncoding() != javax.sound.sampled.AudioFormat.Encoding.PCM_SIGNED
				&& inFileFormat.getFormat().getEncoding() != javax.sound.sampled.AudioFormat.Encoding.PCM_UNSIGNED)) { //not PCM wave file

				//convert audio
				float samplingRate;
				int samplingBits;
				String error = new String("This file will be converted to a PCM wave file");
				JOptionPane.showMessageDialog(RampFunction.mainFrame, error, "Warning", JOptionPane.WARNING_MESSAGE);
				samplingRate = inFileFormat.getFormat().getSampleRate();
				if (sampleRateIn > 0) {
					samplingRate = sampleRateIn;
				}
				samplingBits = inFileFormat.getFormat().getSampleSizeInBits();
				if (bitDepthIn > 0) {
					samplingBits = bitDepthIn;
				}
				javax.sound.sampled.AudioFormat targetFormat = new javax.sound.sampled.AudioFormat(samplingRate, samplingBits, inFileFormat.getFormat().getChannels(), true, false);
				String outputFileName = new String(file.getPath());

				//trim off old file extension and append .wav file extension
				String extension = null;
				int sepLoc = outputFileName.lastIndexOf('.');
				if ((sepLoc>0) && (sepLoc<outputFileName.length()-1)) {
					extension = outputFileName.substring(sepLoc+1).toLowerCase();
				}
				if (extension == null) { //no file extension

					//append new extension
					outputFileName = outputFileName + ".wav";
				} else { //file has exention

					//check if file has standard sound file extension
					if (!extension.equals("wav")) { //doesn't have wav extension
						outputFileName = outputFileName.substring(0, sepLoc);
						outputFileName = outputFileName + ".wav";
					}
				}
				File outputFile = new File(outputFileName);
				if (outputFile.exists()) { //file exists

					//generate unique filename
					outputFile = new File(TempoSettings.uniqueFileName(outputFileName));
				}

				//convert
				if (TempoSettings.convertAudio(file, outputFile)) { //converted successfully
					file = outputFile;
				} else { //conversion failed
					return false;
				}

				//check if converted file is PCM encoded
				javax.sound.sampled.AudioFormat format = AudioSystem.getAudioFileFormat(outputFile).getFormat();
				if (format.getEncoding() != javax.sound.sampled.AudioFormat.Encoding.PCM_SIGNED
					&& format.getEncoding() != javax.sound.sampled.AudioFormat.Encoding.PCM_UNSIGNED) { //not PCM encoded

					//generate unique temporary file
					String tempName = outputFile.getPath();
					File tempFile = new File(TempoSettings.uniqueFileName(tempName));

					//convert again
					if (TempoSettings.convertAudio(outputFile, tempFile)) { //converted successfully
						file = tempFile;
					} else { //conversion failed
						return false;
					}
				}

			}

			//create file clip
			wavFile = new WaveformCacheFile(file.getPath(), "r", false);
			if(wavFile.isFailed()) {
				return false;
			}

			//read wave header
			if ((retVal=wavFile.readHeader())!=0) {
				return false;
			}

			//create altered wave file
			sampleFile = new WaveformReader(file.getPath(), "r", false, fileType == 2);
			if (sampleFile.isFailed()) {
				return false;
			}

			//read sample file header
			if ((retVal=sampleFile.readHeader()) != 0) {
				return false;
			}

			// load sample data
			loadSampleData(true);

			//check sample file format
			if (sampleRateIn!=-1 && bitDepthIn!=-1) {
				if (wavFile.getFormat().getSampleRate() != sampleRateIn
					|| wavFile.getFormat().getSampleSizeInBits() != bitDepthIn) { //sample doesn't match project specs
					String error = new String("This file has sample or bit rate that does not correspond to the session sample or bit rate.  The file will be converted");
					JOptionPane.showMessageDialog(RampFunction.mainFrame, error, "Warning", JOptionPane.WARNING_MESSAGE);
					String exportFileName = TempoSettings.uniqueFileName(wavFile.getFileName());

					//copy to new file with correct sample format
					WaveformCacheFile exportWavFile = new WaveformCacheFile(exportFileName, "rw", true);
					ConversionTask gainParams = new ConversionTask();
					gainParams.convert(wavFile, exportWavFile, null);
					exportWavFile.close();
					wavFile.close();

					//read converted file
					wavFile = new WaveformCacheFile(exportFileName, "r", false);
					if ((retVal=wavFile.readHeader())!=0) {
						return false;
					}

					//create sample file
					sampleFile.close();
					sampleFile = new WaveformReader(exportFileName, "r", false, fileType == 2);
					if ((retVal=sampleFile.readHeader()) != 0) {
						return false;
					}
				}
			}

		} catch (IOException e) {
			return false;
		} catch (UnsupportedAudioFileException e) {
			return false;
		}

		//initialize
		revalidate();
		repaint();

		return true;
	}

	//thread to render image in background
	public final void startRendering() {

		//prevent from rendering multiple times at the same time
		if (renderPending) {
			return;
		}

		//start render thread
		renderPending = true;
		renderThread = new Thread(this);
		renderThread.setPriority(Thread.MIN_PRIORITY);
		renderThread.start();
	}

	//fill background image
	@Override
	public void run() {

		//if not loaded
		if (loadTask != null) {

			while (loadTask.busy) { //wait to finish downsampling

				//try waiting again after a delay
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}

		//repaint image
		if (sampleFile == null) {
			Rectangle imageRect = new Rectangle(0, 0, 2000, LayoutMetrics.trackHeight);
			waveImage = (BufferedImage)createImage(2000, LayoutMetrics.trackHeight);
			waveGraphics = (Graphics2D)waveImage.getGraphics();
			drawWaveform(waveGraphics, imageRect.width, imageRect.height);

			//update
			renderPending = false;
			imageStale = false;
			originX = 0;
			repaint();
			return;
		} else {
			Rectangle rect = ((JLayeredPane)this.getParent()).getVisibleRect();
			rect.x -= rect.width;
			rect.width += 2 * rect.width;
			Rectangle fillRect = getBounds();
			Rectangle imageRect = new Rectangle(rect);
			imageRect.x = Math.max(rect.x, fillRect.x);
			imageRect.width = Math.min(rect.x + rect.width, fillRect.x + fillRect.width) - imageRect.x;
			imageRect.x -= fillRect.x;
			imageRect.width = Math.max(imageRect.width, 0);
			imageRect.height = Math.max(imageRect.height, 0);
			if (fileType == 0) {
				imageRect.height = LayoutMetrics.trackHeight;
			}
			if (imageRect.width == 0 || imageRect.height == 0) {
				renderPending = false;
				imageStale = true;
				waveImage = null;
				return;
			}

			int endBound = (int)LayoutMetrics.pixelsPerSecond;
			if (fileType == 2) {
				endBound = (int)LayoutMetrics.midiPixelsPerSecond;
			}
			int maxXPosition = (int)(wavFile.getSourceOffset() * endBound);

			//repaint entire clip
			originX = imageRect.x;
			waveImage = (BufferedImage)createImage(imageRect.width, imageRect.height);
			waveGraphics = (Graphics2D)waveImage.getGraphics();
			drawWaveform(waveGraphics, imageRect.width, imageRect.height);

			//draw samples
			int channels = sampleFile.getFormat().getChannels();
			Point[] channelPoints = new Point[channels];
			for (int k=0; k<channels; k++) {
				channelPoints[k] = new Point(0, 0);
			}
			int originXPixel = (int)((getPlayStart() - getStartTime()) * endBound);
			sampleFile.setZoom(1, originX + originXPixel);
			tempFile.setZoom(4, originX + originXPixel);
			for (int i=originX+originXPixel; (i<imageRect.width+originX+originXPixel) && (i < maxXPosition+originXPixel); i++) {
				if (endBound > 8) { //read samples from audio file
					sampleFile.fillWaveformPoints(channelPoints, i, imageRect.height);
				} else { //read samples from temporary file
					tempFile.fillWaveformPoints(channelPoints, i, imageRect.height);
				}

				//draw pixel to image
				for (int k=0; k<channels; k++) {
					waveGraphics.drawLine(i-originX-originXPixel, (int)channelPoints[k].getX(), i-originX-originXPixel, (int)channelPoints[k].getY());
				}
			}

			//draw selection area
			if (selectionStart!=selectionEnd && imageRect.width>0) {

				//get bounds
				int minPosition = Math.min(selectionStart, selectionEnd);
				int maxPosition = Math.max(selectionStart, selectionEnd);

				//convert bounds
				int minPixels = Math.min(minPosition, waveImage.getWidth() - 1);
				int maxPixels = Math.min(maxPosition, waveImage.getWidth() - 1);
				if (minPixels != maxPixels) { //visible in view panel

					//block out area
					Rectangle blockRect = new Rectangle(minPixels, (int)fillRect.getY(), maxPixels - minPixels, (int)fillRect.getY() + imageRect.height);
					ColorTheme.brightenRegion(waveImage, blockRect);
				}
			}

			//stop rendering
			imageDirty = false;
			renderPending = false;
			imageStale = false;
			repaint();
			if (rect.x != ((JLayeredPane)getParent()).getVisibleRect().x - ((JLayeredPane)getParent()).getVisibleRect().width) { //view has scrolled meanwhile

				//render image at new location
				startRendering();
			}

		}
	}

	public final void setSelectionRange(int start, int end) {
		Rectangle renderRect;

		//check if same point
		if (end != start) {

			//get bounds
			Rectangle fillRect = getBounds();
			int minPosition = Math.min(Math.max(start, 0), fillRect.width);
			int maxPosition = Math.min(Math.max(end, 0), fillRect.width);

			//block out area
			if (maxPosition >= minPosition) {
				renderRect = new Rectangle(minPosition - originX, (int)fillRect.getY(), maxPosition - minPosition, (int)fillRect.getY() + fillRect.height);
				if (waveImage != null) {
					ColorTheme.darkenRegion(waveImage, renderRect);
				}
			} else {
				renderRect = new Rectangle(maxPosition - originX, (int)fillRect.getY(), minPosition - maxPosition, (int)fillRect.getY() + fillRect.height);
				if (waveImage != null) {
					ColorTheme.darkenRegion(waveImage, renderRect);
				}
			}

			//refresh area
			selectionEnd = 0;
			selectionStart = 0;
			repaint();
		}
	}

	public final void redrawSelection(int firstLimit, int lastLimit, int cursorPosition) {
		Rectangle renderRect;

		//get position bounds
		Rectangle fillRect = getBounds();
		int minPosition = Math.min(Math.max(firstLimit, 0), fillRect.width);
		int maxPosition = Math.min(Math.max(lastLimit, 0), fillRect.width);
		int cursorRight = Math.min(Math.max(cursorPosition, 0), fillRect.width);

		//block out area
		if (cursorRight >= maxPosition && maxPosition >= minPosition) { //mouse dragged right of start position and end position
			renderRect = new Rectangle(maxPosition - originX, (int)fillRect.getY(), cursorRight - maxPosition, (int)fillRect.getY() + fillRect.height);
			if (waveImage != null) {
				ColorTheme.brightenRegion(waveImage, renderRect);
			}
		} else if (cursorRight >= maxPosition && maxPosition < minPosition) { //mouse dragged right of start position and left of end position
			if (cursorRight >= minPosition) { // mouse dragged right of end position

				//adjust left
				renderRect = new Rectangle(maxPosition - originX, (int)fillRect.getY(), minPosition - maxPosition, (int)fillRect.getY() + fillRect.height);
				ColorTheme.darkenRegion(waveImage, renderRect);

				//adjust right
				renderRect = new Rectangle(minPosition - originX, (int)fillRect.getY(), cursorRight - minPosition, (int)fillRect.getY() + fillRect.height);
				ColorTheme.brightenRegion(waveImage, renderRect);
			} else { //mouse dragged left of end position
				renderRect = new Rectangle(maxPosition - originX, (int)fillRect.getY(), cursorRight - maxPosition, (int)fillRect.getY() + fillRect.height);
				ColorTheme.darkenRegion(waveImage, renderRect);
			}
		} else if (cursorRight < maxPosition && maxPosition >= minPosition) { //mouse dragged left of start position and right of end position
			if (cursorRight >= minPosition) { //mouse dragged right of start position

				//adjust left
				renderRect = new Rectangle(cursorRight - originX, (int)fillRect.getY(), maxPosition - cursorRight, (int)fillRect.getY() + fillRect.height);
				ColorTheme.darkenRegion(waveImage, renderRect);
			} else { //mouse dragged left of end position

				//adjust left
				renderRect = new Rectangle(minPosition - originX, (int)fillRect.getY(), maxPosition - minPosition, (int)fillRect.getY() + fillRect.height);
				ColorTheme.darkenRegion(waveImage, renderRect);

				//adjust right
				renderRect = new Rectangle(cursorRight - originX, (int)fillRect.getY(), minPosition - cursorRight, (int)fillRect.getY() + fillRect.height);
				ColorTheme.brightenRegion(waveImage, renderRect);
			}
		} else { //mouse dragged left of start position

			//adjust left
			renderRect = new Rectangle(cursorRight - originX, (int)fillRect.getY(), maxPosition - cursorRight, (int)fillRect.getY() + fillRect.height);
			ColorTheme.brightenRegion(waveImage, renderRect);
		}

		//referesh
		selectionStart = minPosition;
		selectionEnd = maxPosition;
		repaint();
	}

	//draw waveform image
	private void drawWaveform(Graphics imageGraphics, int imageWidth, int imageHeight) {

		//dummy parmeters for empty clip
		if (wavFile == null) {
			imageGraphics.setColor(ColorTheme.getBrownDeep());
			imageGraphics.fillRect(0, 0, imageWidth, imageHeight);
			return;
		}

		//fill in selection effect from playing properties
		if (selected) { //selected

			if (wavFile.isLooping()) { //looping
				if (wavFile.isSelected()) {
					imageGraphics.setColor(ColorTheme.getMaroon());
				} else {
					imageGraphics.setColor(ColorTheme.getBrown());
				}
			} else if (wavFile.isMuted() || wavFile.isReversed() || wavFile.isFrozen()) { //has other playing property
				imageGraphics.setColor(ColorTheme.getDarkGray());
			} else {
				if (wavFile.isSelected()) {
					imageGraphics.setColor(ColorTheme.getMaroon());
				} else {
					imageGraphics.setColor(ColorTheme.getBrown());
				}
			}
		} else { // not selected

			if (wavFile.isLooping()) { //looping
				if (wavFile.isSelected()) {
					imageGraphics.setColor(ColorTheme.getMaroonDeep());
				} else {
					imageGraphics.setColor(ColorTheme.getBrownDeep());
				}
			} else if (wavFile.isMuted() || wavFile.isReversed() || wavFile.isFrozen()) { //has other playing property
				imageGraphics.setColor(ColorTheme.getCharcoal());
			} else {
				if (wavFile.isSelected()) {
					imageGraphics.setColor(ColorTheme.getMaroonDeep());
				} else {
					imageGraphics.setColor(ColorTheme.getBrownDeep());
				}
			}
		}

		//if semistereo
		if (channelLayout!=0 && wavFile.getFormat().getChannels()>=2) { //semistereo

			//check channel layout
			if (channelLayout == 1) { //brown on top

				//top section
				imageGraphics.setColor(ColorTheme.getBrown());
				imageGraphics.fillRect(0, 0, 3 * imageWidth, imageHeight / 2);

				//bottom section
				imageGraphics.setColor(ColorTheme.getBrownDeep());
				imageGraphics.fillRect(0, imageHeight / 2, 3 * imageWidth, imageHeight / 2);
			} else { //deep brown on top

				//top section
				imageGraphics.setColor(ColorTheme.getBrownDeep());
				imageGraphics.fillRect(0, 0, 3 * imageWidth, imageHeight / 2);

				//bottom section
				imageGraphics.setColor(ColorTheme.getBrown());
				imageGraphics.fillRect(0, imageHeight / 2, 3 * imageWidth, imageHeight / 2);
			}
		} else { //all channels
			imageGraphics.fillRect(0, 0, 3 * imageWidth, imageHeight);
		}

		//fill in border effect from playing properties
		if (selected) { //selected

			if (wavFile.isLooping()) {
				if (wavFile.isSelected()) {
					imageGraphics.setColor(ColorTheme.getPaleRose());
				} else {
					imageGraphics.setColor(ColorTheme.getGold());
				}
			} else if (wavFile.isMuted() || wavFile.isReversed() || wavFile.isFrozen()) { //has other playing property
				imageGraphics.setColor(ColorTheme.getLightGray());
			} else {
				if (wavFile.isSelected()) {
					imageGraphics.setColor(ColorTheme.getPaleRose());
				} else {
					imageGraphics.setColor(ColorTheme.getGold());
				}
			}
		} else { // not selected

			if (wavFile.isLooping()) {
				if (wavFile.isSelected()) {
					imageGraphics.setColor(ColorTheme.getDustyRose());
				} else {
					imageGraphics.setColor(ColorTheme.getAmber());
				}
			} else if (wavFile.isMuted() || wavFile.isReversed() || wavFile.isFrozen()) { //has other playing property
				imageGraphics.setColor(ColorTheme.getGray());
			} else {
				if (wavFile.isSelected()) {
					imageGraphics.setColor(ColorTheme.getDustyRose());
				} else {
					imageGraphics.setColor(ColorTheme.getAmber());
				}
			}
		}
	}

	//--------------------------
	// Painting
	//--------------------------
	//paint track image to display device
	@Override
	public void paintComponent(java.awt.Graphics graphics) {
		Rectangle rect;

		//draw background
		super.paintComponent(graphics);

		//return if empty
		if (wavFile == null) {
			return;
		}

		//initiate rerendering due to viewport movement
		if (imageStale) {
			startRendering();
		}

		//continue rendering image
		if (!renderPending) {

			//get rendering bounds
			rect = getBounds();
			if (wavFile.isSelected()) {

				//draw available frame peaks
				while (rect.width>paintPosition + 2 && wavFile.hasFramePeaks()) {
					if (wavFile.getFormat().getChannels() > 1) { //dual channel wav

						//draw left channel
						float fLeft = wavFile.peekFramePeakLeft();
						int minLeftY = (int)(rect.height/4 - fLeft * (rect.height/4) / wavFile.maxSampleValue);
						int maxLeftY = (int)(rect.height/4 + fLeft * (rect.height/4) / wavFile.maxSampleValue);
						waveGraphics.drawLine(paintPosition - originX, minLeftY, paintPosition - originX, maxLeftY);

						//draw right channel
						float fRight = wavFile.pollFramePeakRight();
						int minRightY = (int)(3*rect.height/4 - fRight * (rect.height/4) / wavFile.maxSampleValue);
						int maxRightY = (int)(3*rect.height/4 + fRight * (rect.height/4) / wavFile.maxSampleValue);
						waveGraphics.drawLine(paintPosition - originX, minRightY, paintPosition - originX, maxRightY);
						paintPosition++;
					} else if (channelIndex == 1) { //single channel wav

						//draw left channel
						float f = wavFile.peekFramePeakLeft();
						int minY = (int)(rect.height/2 - f * (rect.height/2) / wavFile.maxSampleValue);
						int maxY = (int)(rect.height/2 + f * (rect.height/2) / wavFile.maxSampleValue);
						waveGraphics.drawLine(paintPosition - originX, minY, paintPosition - originX, maxY);

						//set dummy value in right channel
						wavFile.pollFramePeakRight();
						paintPosition++;
					} else { //single channel wav

						//draw right channel
						float f = wavFile.pollFramePeakRight();
						int minY = (int)(rect.height/2 - f * (rect.height/2) / wavFile.maxSampleValue);
						int maxY = (int)(rect.height/2 + f * (rect.height/2) / wavFile.maxSampleValue);
						waveGraphics.drawLine(paintPosition - originX, minY, paintPosition - originX, maxY);
						paintPosition++;
					}

					//start next image page
					if ((paintPosition % 2000) == 0) {
						originX += 2000;

						Rectangle imageRect = new Rectangle(0, 0, 2000, LayoutMetrics.trackHeight);

						//clear image background
						drawWaveform(waveGraphics, imageRect.width, imageRect.height);
					}
				}
				if (waveImage != null) { //image valid

					//draw out waveform
					graphics.drawImage(waveImage, originX, (int)rect.getY(), this);
				}
			} else { //background valid

				if (waveImage != null) { //image valid

					//draw out waveform
					graphics.drawImage(waveImage, originX, (int)rect.getY(), this);
				}
			}
		}
	}

	public WaveView(byte type) {

		//configure dsplay attributes
		setLayout(new PaddedLayout(this));

		//create cells
		trackLabel = new JLabel("Track");
		trackLabel.setFont(Fonts.getArial10());
		trackLabel.setForeground(Color.white);
		setBackground(ColorTheme.getBrownDeep());
		setBorder(BorderFactory.createRaisedBevelBorder());

		//add cells
		add(trackLabel, BorderLayout.EAST);

		//initialize
		selected = false;
		sampleFile = null;
		tempFile = null;
		wavFile = null;
		renderPending = false;
		renderThread = null;
		imageDirty = false;
		waveImage = null;
		waveGraphics = null;
		originX = 0;
		viewMode = 0;
		selectionStart = 0;
		selectionEnd = 0;
		editMode = new EditMode();
		loadTask = null;
		paintPosition = 0;
		imageStale = true; //set image outdated
		fileType = type;
		channelLayout = 0; //default to show all channels
	}
}
