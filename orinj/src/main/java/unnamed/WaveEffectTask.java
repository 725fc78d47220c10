package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

/***
 * this class is run to apply an effect to a wave track, and update a progress dialog that the user can use
 * to see the progress, and abort if necessary
 *
 */
final class WaveEffectTask implements Runnable {
    
    /***
     * the list of effects to apply. this is a sub-set of those available. it must
     * contain all items from 'firstIndex' to 'lastIndex' inclusive
     */
    public Vector effects;
  
    /***
     * the index of the first effect in the array to apply
     */
    public int firstIndex;
   
    /***
     * the index within 'tracks' of the final effect to apply
     */
    public int lastIndex;
    
    /***
     * the mixer object actually controlling this track. only used for side chain effects
     */
    public TrackMixer mixer;
   
    /***
     * display this progress for processing effects
     */
    public FrameProgressDialog progressDialog;
    
    /***
     * the project whose start directory is used when no output directory is given
     */
    public Preferences project;
    
    /***
     * notified for each applied effect once the wave file of the track has been replaced
     */
    public ParameterListener trackList;
    
    /***
     * the index of the track whose wave file is processed and replaced
     */
    public int trackIndex;
    
    /***
     * a file within the directory that the new wave file will be created in. the file name
     * is obtained by uniquifying the original wave name
     */
    public File outputDir;
    
    /***
     * the owning dialog, for access to its wave panel
     */
    private TrackDialog owner;
    
    public WaveEffectTask(TrackDialog owner) {
        this.owner = owner;
        this.effects = null;
        this.firstIndex = 0;
        this.lastIndex = 0;
        this.mixer = null;
        this.progressDialog = null;
    }

    public final void run() {
        int count;
           
        // reset each effect before processing
        for (count = this.firstIndex ; count <= this.lastIndex ; count++) {
            BaseEffect effectToClear = (BaseEffect)this.effects.get(count);
            effectToClear.clear();
        }
        
        // build the list of files processed so far, so we can avoid processing duplicates
        Vector processedFiles = new Vector(0);
    
        // make sure track has a wave loaded
        if(this.owner.wavePanel.getTrack(this.trackIndex).getFile() == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "The current track has no waves", "Error", JOptionPane.ERROR_MESSAGE);
            this.progressDialog.dispose();
            return;
        }
            
        // create input wave file
        WaveformCacheFile inputWave;
        try {
            inputWave = new WaveformCacheFile(this.owner.wavePanel.getTrack(this.trackIndex)
                        .getFile().getPath(), "r", false);
            inputWave.readHeader();
            inputWave.seek(inputWave.getDataOffset());
        }
        catch(IOException inputWaveCreateException) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Detected an error when attempting to process", "Error", JOptionPane.ERROR_MESSAGE);
            this.progressDialog.dispose();
            return;
        }
            
        boolean alreadyUsed = false;
            
        // check if this wave has already been selected once, we don't need to do it again
        for(count = 0; count < processedFiles.size();count++) {
            if(inputWave.getFileName().equals(processedFiles.get(count)))
               alreadyUsed = true;
        }
          
        if(alreadyUsed == false) {
            String uniqueName = TempoSettings.uniqueFileName(this.owner.wavePanel.getTrack(this.trackIndex)
                                .getFile().getName());
              
            // create the new wave file containing the end result
            String outputPath = this.project.startDir;
            if (this.outputDir != null) {
                outputPath = this.outputDir.getParent();
            }
                
            if (!outputPath.endsWith(File.separator)) {
                outputPath += File.separator;
            }
                
            outputPath += uniqueName;            
            WaveformCacheFile outputWave;
              
            try {
                outputWave = new WaveformCacheFile(TempoSettings.uniqueFileName(outputPath), "rw", true);
            }
            catch(IOException outputWaveCreateException) {
                closeFile(inputWave);
                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attemting to open output wave file", "Error", JOptionPane.ERROR_MESSAGE);
                this.progressDialog.dispose();
                return;
            }
                
            // now copy the audio format from the source file to the output file
            outputWave.setFormat(inputWave.getFormat());
            if(!outputWave.writeHeader()) {
                closeFile(inputWave);
                closeFile(outputWave);
                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attemting to open output wave file", "Error", JOptionPane.ERROR_MESSAGE);
                this.progressDialog.dispose();
                return;
            }
                
            // bytes of wave data left to process
            long bytesLeft = inputWave.getDataLength();
            AudioBuffer buffer1 = new AudioBuffer();
            AudioBuffer buffer2 = new AudioBuffer();
            AudioBuffer buffer3 = new AudioBuffer();
            AudioBuffer buffer4 = new AudioBuffer();
            AudioBuffer buffer5 = new AudioBuffer();

            int step = 12288;

            buffer1.allocate(step);
            buffer2.allocate(step);
            buffer3.allocate(step);
            buffer4.allocate(step);
            buffer5.allocate(step);
              
            long bytesRead;
            long bytesWritten = 0;
            int numProcessed = 0;    
              
            // just process the rest of the wave file, 12K at a time
            bytesRead = Math.min(step, bytesLeft);
              
            this.progressDialog.setRange(0, (int)(bytesLeft/(step)));
              
            try {
                while (bytesLeft>0) {
               
                    // read some bytes from the file
                    inputWave.read(buffer1.data, 0,(int)bytesRead);
                                    
                    // process that data using the effect specified
                    for (count = this.firstIndex ; count <= this.lastIndex ; count++) {
                                    
                        // side chain effects first mix their key track
                        if (((BaseEffect)this.effects.get(count)).getKind() == 14) {
                            // mix the side chain track into buffers 3 to 5

                            if (inputWave.getFormat().getSampleSizeInBits() == 32) {
                                this.mixer.getTrack(((SideChainCompressor)this.effects.get(count)).getIndex()).mixFloat32(buffer3, buffer4, buffer5, false, 0, 0, this.mixer.getFormat());
                            }

                            if (inputWave.getFormat().getSampleSizeInBits() == 24) {
                                this.mixer.getTrack(((SideChainCompressor)this.effects.get(count)).getIndex()).mixInt24(buffer3, buffer4, buffer5, false, 0, 0, this.mixer.getFormat());
                            }

                            if (inputWave.getFormat().getSampleSizeInBits() == 16) {
                                this.mixer.getTrack(((SideChainCompressor)this.effects.get(count)).getIndex()).mixPcm16(buffer3, buffer4, buffer5, false, 0, 0, this.mixer.getFormat());
                            }

                            if (inputWave.getFormat().getSampleSizeInBits() == 8) {
                                this.mixer.getTrack(((SideChainCompressor)this.effects.get(count)).getIndex()).mixPcm8(buffer3, buffer4, buffer5, false, 0, 0, this.mixer.getFormat());
                            }

                            // now process the main waveform buffer            
                            if (inputWave.getFormat().getSampleSizeInBits() == 32) {
                                ((Effect)this.effects.get(count)).process32BitFloat(buffer1, buffer3, inputWave.getFormat());
                            }
                            else if (inputWave.getFormat().getSampleSizeInBits() == 24) {
                                ((Effect)this.effects.get(count)).process24Bit(buffer1, buffer3, inputWave.getFormat());
                            }
                            else if (inputWave.getFormat().getSampleSizeInBits() == 16) {
                                ((Effect)this.effects.get(count)).process16Bit(buffer1, buffer3, inputWave.getFormat());
                            }
                            else if (inputWave.getFormat().getSampleSizeInBits() == 8) {
                                ((Effect)this.effects.get(count)).process8Bit(buffer1, inputWave.getFormat());
                            }
                        }
                        else {

                            // store the wave data in buffer 1
                            // we'll be using buffer 2 as a general audio processing storage buffer

                            if (inputWave.getFormat().getSampleSizeInBits() == 32) {
                                ((Effect)this.effects.get(count)).process32BitFloat(buffer1, buffer2, inputWave.getFormat());
                            }
                            else if (inputWave.getFormat().getSampleSizeInBits() == 24) {
                                ((Effect)this.effects.get(count)).process24Bit(buffer1, buffer2, inputWave.getFormat());
                            }
                            else if (inputWave.getFormat().getSampleSizeInBits() == 16) {
                                ((Effect)this.effects.get(count)).process16Bit(buffer1, buffer2, inputWave.getFormat());
                            }
                            else if (inputWave.getFormat().getSampleSizeInBits() == 8) {
                                ((Effect)this.effects.get(count)).process8Bit(buffer1, inputWave.getFormat());
                            }
                        }
                    }
                                    
                    // now write the processed data to a new file
                    outputWave.write(buffer1.data, 0, (int)bytesRead);
                    bytesWritten += bytesRead;
                    bytesLeft -= step;
                    bytesRead = Math.min(step, bytesLeft);
                    numProcessed += 1;
                    this.progressDialog.setProgress(numProcessed);
                    if (this.progressDialog.isCancelled()) {
                        // aborted: finish the output file and leave the track unchanged
                        outputWave.setDataLength(bytesWritten);
                        outputWave.writeHeader();

                        // cleanup file resources
                        outputWave.close();
                        closeFile(inputWave);
                        this.progressDialog.dispose();
                        return;
                    }   
                }                
                closeFile(inputWave);
            }
            catch(IOException outputEx) {
                closeFile(inputWave);
                closeFile(outputWave);
                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attemting to process the effect", "Error", JOptionPane.ERROR_MESSAGE);
                this.progressDialog.dispose();
                return;
            }
                
            // now replace any references of the original wave file in the wave tracks with the new wave file
            try {
                // write data markers into the output wave file and close it
                outputWave.setDataLength(bytesWritten);
                outputWave.writeHeader();
                outputWave.close();
                       
                // obtain raw file to set to the newly written wave file                                                       
                File rawFile = new File(outputWave.getFileName());
                String name = rawFile.getName();
                int pos;
                    
                if((pos = name.lastIndexOf(System.getProperty("file.separator"))) >= 0) {
                    name.substring(pos);
                }                            
                this.owner.wavePanel.getTrack(this.trackIndex).loadFile(rawFile);
            }
            catch(IOException setWaveFileException) {
                JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attemting to open the newly created file", "Error", JOptionPane.ERROR_MESSAGE);
                this.progressDialog.dispose();
                return;
            }
        }
        for (count = this.lastIndex ; count >= this.firstIndex ; count--) {
            this.trackList.onValuesChanged(this.trackIndex, count, false);
        }
            
        this.progressDialog.dispose();
    }

    private static void closeFile(WaveformCacheFile file) {
        try {
            file.close();
        }
        catch(IOException closeException) {
        }
    }
}
