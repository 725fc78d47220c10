/*
 * Runs a chain of effects over every clip on one track row in a background thread, replacing each
 * clip's audio with a processed copy. The caller sets the public fields first. run then seeks the
 * clips' files, streams each source file through the effects in 12288-byte blocks into a new
 * uniquely named cache file, and swaps the clip and the row's mixer track over to that file. Clips
 * that share a source file are processed once; later ones are reopened on the file already
 * written. The progress dialog is disposed whether the run finishes, fails or is cancelled.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.JOptionPane;

// this is a separate thread to handle applying effects to tracks
final class EffectTask implements Runnable
{
    // public fields
    public int rowIndex;
    /**
     * firstEffect and lastEffect are inclusive indices into effects; every loop over the range
     * includes lastEffect.
     */
    public int firstEffect;
    public int lastEffect;
    /**
     * Elements are cast to BaseEffect and to Effect, and those whose kind is 14 also to
     * SideChainCompressor.
     */
    public Vector  effects;
    public TrackMixer     mixer;
    /**
     * Must be set before run starts, because every exit path calls dispose on it and the block
     * loop reports progress to it.
     */
    public FrameProgressDialog progress;
    /**
     * Told once per effect, from lastEffect down to firstEffect, after all clips are done.
     */
    public ParameterListener        trackPanel;

    private WaveEditorDialog2 project;

    // constructor
    public EffectTask(WaveEditorDialog2 p)
    {
        project=p;
        effects      = null;
        firstEffect  = 0;
        lastEffect   = 0;
        mixer        = null;
        progress     = null;
    }

    // called by the thread
    public final void run()
    {
        int index = 0;
        int trackIndex   = 0;

        // Each effect in the range is cleared once before the first block, and not again between
        // clips, so all clips of the row pass through the same chain in turn.
        for(index = firstEffect; index <= lastEffect; ++ index)
            ((BaseEffect)effects.get(index)).clear();
		
        // make sure the tracks have been "rewound"
        try
        {
            // Seeking every clip's file to its data offset makes the block reads below start at
            // the first audio byte. A failure here aborts before any output file exists.
            for(trackIndex = 0; trackIndex < project.tracks[rowIndex].getWaveCount(); ++ trackIndex)
            {
                project.tracks[rowIndex].getWave(trackIndex).getWaveFile().seek(project.tracks[rowIndex].getWave(trackIndex).getWaveFile().getDataOffset());
            }
        }
        catch (java.io.IOException e)
        {
            // show error message
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attemting to process the effect", "Error", JOptionPane.ERROR_MESSAGE);
            progress.dispose();
            return;
        }

        // iterate through all the tracks
        Vector sourceLocations = new Vector(0);
        Vector targetLocations = new Vector(0);

        for(trackIndex = 0; trackIndex < project.tracks[rowIndex].getWaveCount(); ++ trackIndex)
        {     
            WaveformCacheFile file = project.tracks[rowIndex].getWave(trackIndex).getWaveFile();

            boolean addTrack = true;

            // check if the track has been added already
            for(int index2 = 0; index2 < sourceLocations.size(); ++ index2)
            {
                // Matching is by file name string. A match means this source was already
                // processed, so the clip is reopened on the existing output instead of being run
                // through the effects again.
                if (file.getFileName().equals((String)sourceLocations.get(index2)))
                {       
                    double viewStart = 0;
                    double offset = 0;
                    double sourceOffset = 0;

                    WaveView track	 = project.tracks[rowIndex].getWave(trackIndex);

                    // View start, play start and total length are read before the files close so
                    // they can be put back on the reopened clip.
                    viewStart 	 = track.getStartTime();
                    offset    	 = track.getPlayStart();
                    sourceOffset = track.getTotalLength();

                    // The clip leaves the row's mixer track before its files close, and the new
                    // file is added back only once the import succeeds.
                    mixer.getTrack(rowIndex).removeClip(track.getWaveFile());
                    track.closeFiles();

                    File newFile = new File((String)targetLocations.get(index2));
                    if (!track.importAudio(newFile, -1.0f, -1))
                    {
                        // show error message
                        JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attemting to open wave file", "Error", JOptionPane.ERROR_MESSAGE);
                        progress.dispose();
                        return;
                    }

                    // restore view position and source length
                    track.setStartTime(viewStart);
                    track.dragSegment(offset, false);
                    track.getWaveFile().setSourceOffset(sourceOffset);
                    track.setTrackName(newFile.getName());

                    mixer.getTrack(rowIndex).addClip(track.getWaveFile());
                    addTrack = false;
                }
            }

            // add the track if necessary
            if (addTrack)
            {
                // generate unique filename
                String fileName  = TempoSettings.uniqueFileName(file.getFileName());
                WaveformCacheFile outputFile = null;
                try
                {
                    outputFile = new WaveformCacheFile(fileName, "rw", true);
                }
                catch (IOException ex)
                {
                    // show error message
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attemting to open output wave file", "Error", JOptionPane.ERROR_MESSAGE);
                    progress.dispose();
                    return;
                }

                // copy the audio format
                outputFile.setFormat(file.getFormat());
                // write export header
                outputFile.writeHeader();

                // set up export transfer variables
                long totalWritten = 0;
                long totalBytes   = 0;
                // 12288 bytes is the block size for reads, writes, every buffer allocation and
                // each progress step.
                long bufferSize   = 12288;
                long bytesLeft    = file.getDataLength();

                AudioBuffer buffer   = new AudioBuffer();
                AudioBuffer buffer2   = new AudioBuffer();        
                AudioBuffer sideChainBuffer1  = new AudioBuffer();
                AudioBuffer sideChainBuffer2  = new AudioBuffer();
                AudioBuffer sideChainBuffer3  = new AudioBuffer();


                // allocate buffers
                buffer.allocate(12288);
                buffer2.allocate(12288);
                sideChainBuffer1.allocate(12288);
                sideChainBuffer2.allocate(12288);
                sideChainBuffer3.allocate(12288);

                // All five buffers start at the source file's view start time.
                buffer.position = file.getViewStart();
                buffer2.position = file.getViewStart();
                sideChainBuffer1.position = file.getViewStart();
                sideChainBuffer2.position = file.getViewStart();
                sideChainBuffer3.position = file.getViewStart();

                int bytesPerSample = 0;
                AudioFormat format = file.getFormat();
                // bytesPerSample is bytes per frame, and step is the time one full buffer covers.
                // For stereo 16-bit data bytesPerSample is 2 * 16 / 8 = 4, so a 12288-byte
                // capacity holds 3072 frames, about 0.0697 s at 44100 Hz.
                bytesPerSample = format.getChannels() * format.getSampleSizeInBits() / 8;
                buffer.step  = (double)(buffer.capacity / bytesPerSample) / (double)format.getSampleRate();
                // Only buffer2 and sideChainBuffer3 copy the step here, and only those two follow
                // buffer.position as the loop advances.
                buffer2.step = sideChainBuffer3.step = buffer.step;

                // limit the first read to the data length
                totalBytes = bytesLeft;
                // The first read is limited to the data length, so a 5000-byte source is read as a
                // single 5000-byte block.
                bufferSize = Math.min(bufferSize, bytesLeft);

                // The range counts whole blocks by integer division, so 30000 bytes gives 2.
                progress.setRange(0, (int)(totalBytes / 12288));
                int currentBlock = 0;

                // transfer data between files
                try
                {       
                    // Each pass reads one block into buffer, runs every effect from firstEffect to
                    // lastEffect on it in that order, writes it out and advances the time
                    // positions.
                    while((bytesLeft > 0))
                    {
                        // read the next block
                        file.read(buffer.data, 0, (int)bufferSize);
                        format.getSampleRate();

                        // run the effects over the block

                        for(int index2 = firstEffect; index2 <= lastEffect; ++ index2)
                        {
                            // Kind 14 effects are handled as side-chain compressors. The mixer
                            // track at the effect's getIndex is mixed into the three side-chain
                            // buffers, using the method for the source's sample size.
                            // sideChainBuffer1 then goes to the effect as its second buffer.
                            if(((BaseEffect)effects.get(index2)).getKind()==14)
                            {
                                // generate bytes for algorithm to work on
                                if (file.getFormat().getSampleSizeInBits() == 32)
                                    mixer.getTrack(((SideChainCompressor)effects.get(index2)).getIndex()).mixFloat32(sideChainBuffer1, sideChainBuffer2, sideChainBuffer3, false, 0, 0, mixer.getFormat());
                                if (file.getFormat().getSampleSizeInBits() == 24)
                                    mixer.getTrack(((SideChainCompressor)effects.get(index2)).getIndex()).mixInt24(sideChainBuffer1, sideChainBuffer2, sideChainBuffer3, false, 0, 0, mixer.getFormat());
                                if (file.getFormat().getSampleSizeInBits() == 16)
                                    mixer.getTrack(((SideChainCompressor)effects.get(index2)).getIndex()).mixPcm16(sideChainBuffer1, sideChainBuffer2, sideChainBuffer3, false, 0, 0, mixer.getFormat());
                                if (file.getFormat().getSampleSizeInBits() == 8)
                                    mixer.getTrack(((SideChainCompressor)effects.get(index2)).getIndex()).mixPcm8(sideChainBuffer1, sideChainBuffer2, sideChainBuffer3, false, 0, 0, mixer.getFormat());

                                // Only 32-, 24-, 16- and 8-bit sources reach an effect; any other
                                // sample size leaves the block as read. 8-bit processing takes no
                                // second buffer.
                                if (file.getFormat().getSampleSizeInBits() == 32)
                                    ((Effect)effects.get(index2)).process32BitFloat(buffer, sideChainBuffer1, file.getFormat());
                                else
                                if (file.getFormat().getSampleSizeInBits() == 24)
                                    ((Effect)effects.get(index2)).process24Bit(buffer, sideChainBuffer1, file.getFormat());
                                else
                                if (file.getFormat().getSampleSizeInBits() == 16)
                                    ((Effect)effects.get(index2)).process16Bit(buffer, sideChainBuffer1, file.getFormat());
                                else
                                if (file.getFormat().getSampleSizeInBits() == 8)
                                    ((Effect)effects.get(index2)).process8Bit(buffer, file.getFormat());
                            }
                            else
                            {
                                // Effects of any other kind get buffer2 as their second buffer.
                                if (file.getFormat().getSampleSizeInBits() == 32)
                                    ((Effect)effects.get(index2)).process32BitFloat(buffer, buffer2, file.getFormat());
                                else
                                if (file.getFormat().getSampleSizeInBits() == 24)
                                    ((Effect)effects.get(index2)).process24Bit(buffer, buffer2, file.getFormat());
                                else
                                if (file.getFormat().getSampleSizeInBits() == 16)
                                    ((Effect)effects.get(index2)).process16Bit(buffer, buffer2, file.getFormat());
                                else
                                if (file.getFormat().getSampleSizeInBits() == 8)
                                    ((Effect)effects.get(index2)).process8Bit(buffer, file.getFormat());
                            }
                        }

                        // write data
                        outputFile.write(buffer.data, 0, (int)bufferSize);
                        totalWritten += bufferSize;

                        // adjust values
                        bytesLeft -= 12288;
                        bufferSize = Math.min(12288, bytesLeft);

                        // advance the buffer positions
                        buffer.position = buffer.position + buffer.step;
                        buffer2.position = sideChainBuffer3.position = buffer.position;

                        // update progress indicator
                        ++ currentBlock;

                        progress.setProgress(currentBlock);

                        // stop if cancelled, finishing the output file
                        if (progress.isCancelled())
                        {
                            // set export data length
                            outputFile.setDataLength(totalWritten);
                            // write header
                            outputFile.writeHeader();
                            // close file
                            outputFile.close();

                            // close progress indicator
                            progress.dispose();
                            return;
                        }
                    }
                }
                catch (IOException ex)
                {
                    // show error message
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attemting to process the effect", "Error", JOptionPane.ERROR_MESSAGE);
                    progress.dispose();
                    return;
                }

                try
                {	
                    // set written data length
                    outputFile.setDataLength(totalWritten);
                    outputFile.writeHeader();	
                    outputFile.close();	

                    // open created file and set current track to it
                    // get local filename
                    File newFile = new File(outputFile.getFileName());

                    // get song title string
                    String title = newFile.getName();
                    int separatorIndex = title.lastIndexOf(System.getProperty("file.separator"));

                    if (separatorIndex >= 0)
                        title = title.substring(separatorIndex);

                    // remove the old file from the mixer
                    mixer.getTrack(rowIndex).removeClip(project.tracks[rowIndex].getWave(trackIndex).getWaveFile());
					
                    project.tracks[rowIndex].getWave(trackIndex).closeFiles();

                    if (!project.tracks[rowIndex].getWave(trackIndex).importAudio(newFile, -1.0f, -1))
                    {
                        // show error message
                        JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attemting to open the newly created file", "Error", JOptionPane.ERROR_MESSAGE);
                        progress.dispose();
                        return;
                    }

                    project.tracks[rowIndex].getWave(trackIndex).setTrackName(title);

                    // set wave file parameters
                    WaveformCacheFile waveform = project.tracks[rowIndex].getWave(trackIndex).getWaveFile();
                    // View start, source start and source offset are copied from the old file so
                    // the clip keeps its place on the timeline.
                    waveform.setViewStart(file.getViewStart());
                    waveform.setSourceStart(file.getSourceStart(), false);
                    waveform.setSourceOffset(file.getSourceOffset());

                    // set the new waveform
                    mixer.addSource(project.tracks[rowIndex].getWave(trackIndex).getWaveFile(), rowIndex);

                    // process new filename
                    TempoSettings.waveFileOps.renderWave(newFile, null, 0, 0, null, null, false, title, false, false, (byte)0);
                    TempoSettings.waveFileOps.openFile(newFile);
                }
                catch (IOException ex)
                {
                    // show error message
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attemting to open the newly created file", "Error", JOptionPane.ERROR_MESSAGE);
                    progress.dispose();
                    return;
                }

                // add the processed file name
                sourceLocations.add(new String(file.getFileName()));
                targetLocations.add(fileName);

            }
        }

        // re-draw the tracks
        project.tracks[rowIndex].refresh();
        project.tracks[rowIndex].revalidate();
        project.tracks[rowIndex].repaint();

        // update the display
        for(trackIndex = lastEffect; trackIndex >= firstEffect; --trackIndex)
            trackPanel.onValuesChanged(rowIndex, trackIndex, false);

        // close progress indicator
        progress.dispose();
    }
}
