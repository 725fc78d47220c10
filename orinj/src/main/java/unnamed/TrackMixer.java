package unnamed;

import java.awt.Dialog;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Timer;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JOptionPane;

/**
 *  The TrackMixer class contains the main audio processing functionality.  It
 *  implements runnable, so you can call run to support threaded functionality.
 *  It contains a list of Audio Tracks, which are all mixed together to form a
 *  single output.
 *
 *  It also allows recording directly to an Audio Track.
 */

public final class TrackMixer implements ParamSink,UndoStep,Runnable,LineListener
{
    Vector tracks;
    AudioFormat format;
    private boolean playing;
    private boolean paused;
    private boolean fastForward;
    private boolean rewind;
    private boolean skipRequested;
    private boolean resetRequested;
    boolean mixing;
    boolean looping;
    boolean punching;
    double startPosition;
    double endPosition;
    double playbackTime;
    static AudioBuffer buffers[];
    static AudioBuffer sourceBuffer;
    private static AudioBuffer loopStartBuffer;
    static AudioBuffer positionBuffer;
    private static AudioBuffer scratchBuffer;
    private static AudioBuffer auxScratchBuffer;
    static int playIndex;
    private static int writeIndex;
    private static Thread playbackThread;
    SourceDataLine output;
    private TargetDataLine input;
    boolean recordEnabled;
    private static short bufferIndex;
    private static AudioBuffer recordBuffers[];
    static WaveformCacheFile activeClip;
    private MixerSettings outputConfig;
    private static Mixer.Info outputMixers[];
    private static Mixer.Info inputMixers[];
    static double channelTimes[];
    private static int channelIndex;
    static int recordCount;
    public static boolean ready;
    private static int recordedCounts[];
    private static int loadPercent;
    private static int meterInterval[];
    private static int meterCounter[];
    private static float peakLeft[];
    private static float peakRight[];
    private static Timer updateTimer;
    private static int outputBufferSize;
    private static int inputBufferSize;
    private static boolean use16BitOutput;

    /**
     *  TrackMixer constructor.  Sets up settings to basic default values,
     *  allocates the given number of tracks and detects the output and input
     *  mixers available on the system.
     */

    public TrackMixer(int trackCount, Lifecycle flusher)
    {
        tracks = new Vector(0);
    
        for(int i=0; i<trackCount; i++)
        {
            tracks.add(new AudioTrack());
        }
        
        playIndex = 1;
        writeIndex = 1;
        format = new AudioFormat(44100.0F,16,2,true,false);
        playing = false;
        fastForward = false;
        rewind = false;
        paused = false;
        skipRequested = false;
        resetRequested = false;
        looping = false;
        punching = false;

        output = null;
        startPosition = 0.0;
        endPosition = 0.0;
        playbackTime = 0.0;

        input = null;
        recordEnabled = false;

        bufferIndex = 0;

        activeClip = null;
        channelTimes = new double[16];
        channelIndex = 0;
        recordCount = 0;

        loadPercent = 0;

        ready = false;
        
        updateTimer = null;
        outputBufferSize = 303104;
        inputBufferSize = 303104;
        use16BitOutput = true;

        // Count the number of output mixers available on the system

        Mixer.Info mixerInfos[] = AudioSystem.getMixerInfo();
        int outputCount = 0;

        for(int n=0; n<mixerInfos.length; n++)
        {
            Line.Info lineInfo[] = AudioSystem.getMixer(mixerInfos[n]).getSourceLineInfo();
            boolean found = false;

            for(int n2=0; n2<lineInfo.length && !found; n2++)
            {
                if(lineInfo[n2].getLineClass() == SourceDataLine.class)
                {
                    DataLine.Info lineInfo2 = (DataLine.Info) lineInfo[n2];
                    AudioFormat f[] = lineInfo2.getFormats();
                    
                    if(f.length > 0)
                    {
                        outputCount ++;
                        found = true;
                    }
                }
            }
        }

        // Store these mixers in the TrackMixer if there are any
        if(outputCount > 0)
        {
            outputMixers = new Mixer.Info[outputCount];
            
            int currentMixer = 0;

            for(int n=0; n<mixerInfos.length; n++)
            {
                Line.Info lineInfo[] = AudioSystem.getMixer(mixerInfos[n]).getSourceLineInfo();
                boolean found = false;

                for(int n2=0; n2<lineInfo.length && !found; n2++)
                {
                    if(lineInfo[n2].getLineClass() == SourceDataLine.class)
                    {
                        DataLine.Info lineInfo2 = (DataLine.Info) lineInfo[n2];
                        AudioFormat f[] = lineInfo2.getFormats();
                    
                        if(f.length > 0)
                        {
                            outputMixers[currentMixer] = mixerInfos[n];
                            currentMixer++;
                            found = true;
                        }
                    }
                }
            }
        }

        // If there are no output mixers, set the array to null and handle it
        // where it is used.

        else
        { outputMixers = null; }

        // Count the mixers with input ports

        int inputCount = 0;

        for(int n=0; n<mixerInfos.length; n++)
        {
            Line.Info lineInfo[] = AudioSystem.getMixer(mixerInfos[n]).getTargetLineInfo();
            boolean found = false;

            for(int n2=0; n2<lineInfo.length && !found; n2++)
            {
                if(lineInfo[n2].getLineClass() == TargetDataLine.class)
                {
                    DataLine.Info lineInfo2 = (DataLine.Info) lineInfo[n2];
                    AudioFormat f[] = lineInfo2.getFormats();
                    
                    if(f.length > 0)
                    {
                        inputCount ++;
                        found = true;
                    }
                }
            }
        }

        // If there are input mixers, then store them in the TrackMixer 

        if(inputCount > 0)
        {
            inputMixers = new Mixer.Info[inputCount];
            int currentMixer = 0;

            for(int n=0; n<mixerInfos.length; n++)
            {
                Line.Info lineInfo[] = AudioSystem.getMixer(mixerInfos[n]).getTargetLineInfo();
                boolean found = false;

                for(int n2=0; n2<lineInfo.length && !found; n2++)
                {
                    if(lineInfo[n2].getLineClass() == TargetDataLine.class)
                    {
                        DataLine.Info lineInfo2 = (DataLine.Info) lineInfo[n2];
                        AudioFormat f[] = lineInfo2.getFormats();
                    
                        if(f.length > 0)
                        {
                            inputMixers[currentMixer] = mixerInfos[n];
                            currentMixer++;
                            found = true;
                        }
                    }
                }
            }
        }

        // Otherwise the input mixers are set to null and handled accordingly

        else
        { inputMixers = null; }

        // Initialize the settings of the output mixer (configuration info)

        if(outputMixers != null && outputMixers.length > 0)
        {
            outputConfig = new MixerSettings();
            outputConfig.setMixerInfo(outputMixers[0]);
            outputConfig.setDeviceIndex(0);
        }
        
        // Initialize the settings of the input mixer for each track
            
        if(inputMixers != null && inputMixers.length > 0)
        {
            for(int n=0; n<tracks.size(); n++)
            {
                ((AudioTrack) tracks.get(n)).settings.setMixerInfo(inputMixers[0]);
                ((AudioTrack) tracks.get(n)).settings.setDeviceIndex(0);
            }
        }
       
        meterInterval = new int[Defaults.sessionTrackCount];
        meterCounter = new int[Defaults.sessionTrackCount];
        peakLeft = new float[Defaults.sessionTrackCount];
        peakRight = new float[Defaults.sessionTrackCount];
        
        for(int n=0; n<Defaults.sessionTrackCount; n++)
        {
            meterInterval[n] = 0;
            meterCounter[n] = 0;
            peakLeft[n] = 0.0F;
            peakRight[n] = 0.0F;
        }
    }

    /**
     *  Resets the TrackMixer with default settings in the same way as calling
     *  the constructor.  Just forces it to clear all the old settings and apply
     *  the defaults.
     */ 
    
    public final void reset()
    {
        for(int n=0; n<tracks.size(); n++)
        { ((AudioTrack) tracks.get(n)).reset(); }

        playIndex = 1;
        writeIndex = 1;
        format = new AudioFormat(44100.0F,16,2,true,false);
        playing = false;
        fastForward = false;
        rewind = false;
        paused = false;
        skipRequested = false;
        resetRequested = false;
        mixing = false;
        looping = false;
        punching = false;

        output = null;
        startPosition = 0.0;
        endPosition = 0.0;

        input = null;
        recordEnabled = false;

        bufferIndex = 0;

        playbackTime = 0.0;
        activeClip = null;
        channelTimes = new double[16];
        channelIndex = 0;
        recordCount = 0;

        loadPercent = 0;

        ready = false;
      
        updateTimer = null;

        meterInterval = new int[Defaults.sessionTrackCount];
        meterCounter = new int[Defaults.sessionTrackCount];
        peakLeft = new float[Defaults.sessionTrackCount];
        peakRight = new float[Defaults.sessionTrackCount];

        for(int n=0; n<Defaults.sessionTrackCount; n++)
        {
            meterInterval[n] = 0;
            meterCounter[n] = 0;
            peakLeft[n] = 0.0F;
            peakRight[n] = 0.0F; 
        }
    }

    /**
     *  Returns a track from the list of tracks held by this TrackMixer object
     *
     *  @param index The index of the track to retrieve
     *  @return The Audio Track requested, or null if the requested track was out of bounds
     */
    
    public final AudioTrack getTrack(int index)
    {
        if(index < 0 || index >= tracks.size())
        { return null; }

        else
        { return (AudioTrack) tracks.get(index); }
    }

    /**
     *  @return Information about the format settings for this TrackMixer as an
     *  AudioFormat object
     */
    
    public final AudioFormat getFormat()
    { return format; }

    /**
     *  Sets the format settings for this TrackMixer
     *
     *  @param newFormat An AudioFormat object describing the new format
     */
    
    public final void setFormat(AudioFormat newFormat)
    {
        boolean signed = true;

        if(newFormat.getSampleSizeInBits() == 8)
        { signed = false; }

        format = new AudioFormat(newFormat.getSampleRate(),
                                 newFormat.getSampleSizeInBits(),
                                 2,
                                 signed,
                                 false);
    }

    /**
     *  @return The sample rate of the currently loaded audio information in Hz
     */
    
    public final float getSampleRate()
    { return format.getSampleRate(); }

    /**
     *  @return The number of bits contained in each sample (bit depth)
     */
    
    public final int getSampleSizeInBits()
    { return format.getSampleSizeInBits(); }
    
    // Gets the buffer length of the sourceBuffer
    private static int getBufferLength()
    { return sourceBuffer.length; }

    /**
     *  Returns the current start position of either the playback or recording
     *  head
     *
     *  @return The time that playback starts at in seconds
     */
    
    public final double getStartPosition()
    { return startPosition; }

    /**
     *  Sets the start position of the recording or playback head.  Does other
     *  bookkeeping in the case that recording/playback is in progress.
     *
     *  @param position The time position to start playback from.
     */
    
    public final void setStartPosition(double position)
    {
        startPosition = position;

        if(playing)
        {
            output.drain();

            playbackTime = getPlaybackPosition();
            resetRequested = false;
        }

        else
        { playbackTime = 0.0; }
    }
   
    /**
     *  Sets the position to stop recording/playback at.
     *
     *  @param position The time position to stop recording/playback at.
     */
    
    public final void setEndPosition(double position)
    { endPosition = position; }

    /**
     *  Gets the time elapsed since the start of playback
     *
     *  @return The playback time elapsed since start of playback
     */
    
    public final double getPlaybackTime()
    { return playbackTime; }

    /**
     *  @return Whether or not playback is presently in progress
     */
    
    public final boolean isPlaying()
    { return playing; }

    /**
     *  @return Whether or not playback is presently paused
     */
    
    public final boolean isPaused()
    { return paused; }

    /**
     *  @return Whether or not mixdown is presently in progress
     */
    
    public final boolean isMixing()
    { return mixing; }

    /**
     *  @return Whether or not recording is presently in progress
     */
    
    public final boolean isRecording()
    { return recordEnabled; }

    /**
     *  Gets the amount of playback that has already taken place, in microseconds
     *
     *  @return The microsecond position value for the playback head, 0 if not 
     *  playing yet.
     */
    
    public final long getPlaybackPosition()
    {
        if(output == null)
        { return 0; }

        else
        { return output.getMicrosecondPosition(); }
    }

    /**
     *  @return The active clip
     */
    
    public static WaveformCacheFile getActiveClip()
    { return activeClip; }

    /**
     *  @return Number of possible output mixers usable on this system
     */

    public static int getOutputMixerCount()
    {
        if(outputMixers == null)
        { return 0; }

        else
        { return outputMixers.length; }
    }

    /**
     *  Returns a usable output mixer according to the index given
     *
     *  @param index The index of the Mixer.Info to retrieve (e.g. 0)
     *  @return The requested output mixer Info object or null if it is not found
     *  at index.
     */
    
    public static Mixer.Info getOutputMixer(int index)
    {
        if(index < 0 || index >= outputMixers.length)
        { return null; }

        else
        { return outputMixers[index]; }
    }

    /**
     *  Returns all the usable output mixers available on the system
     *
     *  @return The array of usable output Mixer.Info objects
     */
    
    public static Mixer.Info[] getOutputMixers()
    { return outputMixers; }

    /**
     *  @return The number of usable input mixers available on the system
     */    
    
    public static int getInputMixerCount()
    {
        if(inputMixers == null)
        { return 0; }
        
        else
        { return inputMixers.length; }
    }

    /**
     *  Gets the usable input mixer at the index, or null if it is out of bounds
     */
    
    public static Mixer.Info getInputMixer(int index)
    {
        if(index < 0 || index >= inputMixers.length)
        { return null; }

        else
        { return inputMixers[index]; }
    }

    /**
     *  Returns the array of all the usable input mixers detected by the system.
     *
     *  @return An array of Mixer.Info objects
     */
    
    public static Mixer.Info[] getInputMixers()
    { return inputMixers; }

    /**
     *  @return The current audio load in percent
     */
    
    public static int getLoadPercent()
    { return loadPercent; }

    /** 
     *  Checks whether the oldest peak entry of a track was taken before a
     *  specific time in the project.
     *
     *  @param position The time to compare the oldest peak entry against
     *  @param index The number of the track to check
     *  @return If the oldest peak entry of the specified track is before the
     *  specified time.
     */
    
    public final boolean hasEventBefore(double position, int index)
    {
        if(index < 0 || index >= tracks.size())
        { return false; }

        AudioTrack target = getTrack(index);

        if(target.listeners.size() > 0 && ((SampleRange) target.listeners.get(0)).rate < position)
        { return true; }

        else
        { return false; }
    }

    /**
     *  Returns the left channel peak of the oldest peak entry of a track
     *
     *  @param index The number of the track
     *  @return The left channel peak, or 0 if there is none
     */
    
    public final float peekPeakLeft(int index)
    {
        // Must do bounds checking

        if(index < 0 || index >= tracks.size())
        { return 0.0F; }

        AudioTrack target = getTrack(index);

        if(target.listeners.size() <= 0)
        { return 0.0F; }

        else
        { return ((SampleRange) target.listeners.get(0)).start; }
    }

    /**
     *  Returns the right channel peak of the oldest peak entry of a track,
     *  removing the entry from the list
     *
     *  @param index The number of the track
     *  @return The right channel peak, or 0 if there is none
     */
    
    public final float pollPeakRight(int index)
    {
        // Basic bounds checking

        if(index < 0 || index >= tracks.size())
        { return 0.0F; }

        AudioTrack target = getTrack(index);

        // Check to see if there is any information to return

        if(target.listeners.size() <= 0)
        { return 0.0F; }

        // Now return the value that was requested

        else
        { 
          float value = ((SampleRange) target.listeners.get(0)).end;
          target.listeners.remove(0);
          return value;
        }
    }

    /**
     *  @return The TrackMixer object's settings for its output mixer
     */
    
    public final MixerSettings getOutputConfig()
    { return outputConfig; }

    /**
     *  Saves the settings of the TrackMixer to an object stream
     *
     *  @return Whether or not the operation was successful
     */

    public final boolean saveObject(ObjectOutputStream stream)
    {
        try
        {
            stream.writeInt(tracks.size());
            stream.writeFloat(format.getSampleRate());
            stream.writeShort(format.getSampleSizeInBits());
            stream.writeShort(format.getChannels());
            stream.writeDouble(startPosition);

            for(int n=0; n<tracks.size(); n++)
            {
                if(((AudioTrack) tracks.get(n)).save(stream) == false)
                { return false; }
            }

            if(outputConfig.saveTo(stream) == false)
            { return false; }
        }

        catch(IOException e)
        { return false; }

        return true;
    }

    /**
     *  Restores the settings of the TrackMixer from an object stream
     *
     *  @return If the operation was successful
     */

    public final boolean restoreObject(ObjectInputStream stream)
    {
        float sampleRate;
        short sampleSizeInBits;
        short channels;

        try
        {
            int trackCount = stream.readInt();
            sampleRate = stream.readFloat();
            sampleSizeInBits = stream.readShort();
            channels = stream.readShort();
            startPosition = stream.readDouble();

            for(int n=0; n<trackCount; n++)
            {
                if(((AudioTrack) tracks.get(n)).load(stream) == false)
                { return false; }

                if(inputMixers != null)
                {
                    if(((AudioTrack) tracks.get(n)).settings.deviceIndex < inputMixers.length)
                    { ((AudioTrack) tracks.get(n)).settings.setMixerInfo(inputMixers[((AudioTrack) tracks.get(n)).settings.deviceIndex]); }

                    else if(inputMixers.length > 0)
                    { ((AudioTrack) tracks.get(n)).settings.setMixerInfo(inputMixers[0]); }
                }
            }

            if(outputConfig.loadFrom(stream) == false)
            { return false; }

            if(outputMixers != null)
            {
                if(outputConfig.deviceIndex < outputMixers.length)
                { outputConfig.setMixerInfo(outputMixers[outputConfig.deviceIndex]); }

                else if(outputMixers.length > 0)
                { outputConfig.setMixerInfo(outputMixers[0]); }
            }
        }

        catch(IOException e)
        { return false; }

        boolean signed = true;

        if(sampleSizeInBits == 8)
        { signed = false; }

        format = new AudioFormat(sampleRate,sampleSizeInBits,channels,signed,false);
        return true;
    }

    /**
     *  Saves the settings and status of the TrackMixer to a file
     *
     *  @return Whether or not the operation was successful
     */
    
    @Override
    public final boolean save(UndoFile file)
    {
        try
        {
            file.writeInt(tracks.size());
            file.writeFloat(format.getSampleRate());
            file.writeShort(format.getSampleSizeInBits());
            file.writeShort(format.getChannels());
            file.writeDouble(startPosition);
            file.writeInt(buffers.length);
            file.writeInt(buffers[0].data.length);
            file.writeInt(recordBuffers.length);
            file.writeInt(recordBuffers[0].data.length);
            file.writeInt(outputBufferSize);
            file.writeInt(inputBufferSize);

            for(int n=0; n<tracks.size(); n++)
            {
                if(((AudioTrack) tracks.get(n)).save(file) == false)
                { return false; }
            }

            if(outputConfig.save(file) == false)
            { return false; }
        }

        catch(IOException e)
        { return false; }
        
        return true;
    }

    /**
     *  Restores the settings and status of the TrackMixer from a file
     *
     *  @return If the operation was successful
     */
    
    @Override
    public final boolean restore(UndoFile file)
    {
        try
        {
            int trackCount = file.readInt();
            float sampleRate = file.readFloat();
            short sampleSizeInBits = file.readShort();
            short channels = file.readShort();
            boolean signed = true;

            if(sampleSizeInBits == 8)
            { signed = false; }

            format = new AudioFormat(sampleRate,sampleSizeInBits,channels,signed,false);
            startPosition = file.readDouble();
            int bufferCount = file.readInt();
            int bufferLength = file.readInt();
            int recordBufferCount = file.readInt();
            int recordBufferLength = file.readInt();
            outputBufferSize = file.readInt();
            inputBufferSize = file.readInt();
            apply(bufferCount,bufferLength,recordBufferCount,recordBufferLength,outputBufferSize,inputBufferSize);

            for(int n=0; n<trackCount; n++)
            {
                if(((AudioTrack) tracks.get(n)).restore(file) == false)
                { return false; }

                if(inputMixers != null)        
                {
                    if(((AudioTrack) tracks.get(n)).settings.deviceIndex < inputMixers.length)
                    { ((AudioTrack) tracks.get(n)).settings.setMixerInfo(inputMixers[((AudioTrack) tracks.get(n)).settings.deviceIndex]); }

                    else if(inputMixers.length > 0)
                    { ((AudioTrack) tracks.get(n)).settings.setMixerInfo(inputMixers[0]); }
                }
            }

            if(outputConfig.restore(file) == false)
            { return false; }

            if(outputMixers != null)
            {
                if(outputConfig.deviceIndex < outputMixers.length)
                { outputConfig.setMixerInfo(outputMixers[outputConfig.deviceIndex]); }
                
                else if(outputMixers.length > 0)
                { outputConfig.setMixerInfo(outputMixers[0]); }
            }
        }
        
        catch(IOException e)
        { return false; }
        
        return true;
    }

    /**
     *  Implementation of the apply() method described in the Channel interface,
     *  which creates each AudioBuffer according to data structures.
     *
     *  @param playBufferCount The buffer count to use for playback
     *  @param playBufferLength The buffer length to use for playback
     *  @param recordBufferCount The buffer count to use for recording
     *  @param recordBufferLength The buffer length to use for recording
     *  @param outputLineBufferSize The buffer size used when opening the output line
     *  @param inputLineBufferSize The buffer size used when opening the input line
     */
    
    @Override
    public final void apply(int playBufferCount, int playBufferLength, int recordBufferCount, int recordBufferLength, int outputLineBufferSize, int inputLineBufferSize)
    {
        // Determine the number of bytes in a frame based on the number of
        // channels and bits per sample

        int frameSize = format.getChannels() * format.getSampleSizeInBits() / 8;

        // Round up the buffer lengths so that they are frame aligned.

        while(playBufferLength % frameSize != 0) { playBufferLength++; }
        while(recordBufferLength % frameSize != 0) { recordBufferLength++; }

        // Given the buffer lengths, determine the time step of each playback
        // and recording buffer

        double playStep = playBufferLength / ((double) format.getSampleRate() * frameSize);
        double recordStep = recordBufferLength / ((double) format.getSampleRate() * frameSize);

        // Creates arrays for the output buffer and ensures that they are ready
        // to use (re-creating them if needed) 

        if(buffers == null) { buffers = new AudioBuffer[playBufferCount]; }
        if(buffers.length != playBufferCount) { buffers = new AudioBuffer[playBufferCount]; }

        for(int n=0; n<playBufferCount; n++)
        {
            if(buffers[n] == null)
            { buffers[n] = new AudioBuffer(); }

            if(buffers[n].length != playBufferLength)
            { buffers[n].allocate(playBufferLength); }

            buffers[n].position = 0.0;
            buffers[n].step = playStep;
        }
        
        // Do the same thing for these input buffers

        if(sourceBuffer == null)
        { sourceBuffer = new AudioBuffer(); }

        if(loopStartBuffer == null)
        { loopStartBuffer = new AudioBuffer(); }

        if(sourceBuffer.length != playBufferLength)
        { sourceBuffer.allocate(playBufferLength); }

        if(loopStartBuffer.length != playBufferLength)
        { loopStartBuffer.allocate(playBufferLength); }

        if(positionBuffer == null)
        { positionBuffer = new AudioBuffer(); }

        if(positionBuffer.length != playBufferLength)
        { positionBuffer.allocate(playBufferLength); }

        if(scratchBuffer == null)
        { scratchBuffer = new AudioBuffer(); }

        if(scratchBuffer.length != playBufferLength)
        { scratchBuffer.allocate(playBufferLength); }

        if(auxScratchBuffer == null)
        { auxScratchBuffer = new AudioBuffer(); }
        
        if(auxScratchBuffer.length != playBufferLength)
        { auxScratchBuffer.allocate(playBufferLength); }

        // Now do the same thing for the recording buffers

        if(recordBuffers == null) { recordBuffers = new AudioBuffer[recordBufferCount]; }
        if(recordBuffers.length != recordBufferCount) { recordBuffers = new AudioBuffer[recordBufferCount]; }

        for(int n=0; n<recordBufferCount; n++)
        {
            if(recordBuffers[n] == null) { recordBuffers[n] = new AudioBuffer(); }
            if(recordBuffers[n].length != recordBufferLength) { recordBuffers[n].allocate(recordBufferLength); }
            recordBuffers[n].position = 0.0;
            recordBuffers[n].step = recordStep;
        }
        
        // Create an array of counters based on how many record buffers there
        // are

        if(recordedCounts == null) { recordedCounts = new int[recordBuffers.length]; }
        if(recordedCounts.length != recordBuffers.length) { recordedCounts = new int[recordBuffers.length]; }
        for(int n=0; n<recordedCounts.length; n++) { recordedCounts[n] = 0; }

        outputBufferSize = outputLineBufferSize;
        inputBufferSize = inputLineBufferSize;
    }

    /**
     *  Adds a clip to a specific track
     *
     *  @param source The clip to add
     *  @param index The number of the track to add the clip to
     */
    
    public final void addSource(WaveformCacheFile source, int index)
    {
        if(source != null)
        {
            AudioTrack track = (AudioTrack) tracks.get(index);
            track.addClip(source);
        }
    }

    /**
     *  Changes the active clip on a track to a new one, or sets one
     *
     *  @param source The new clip to switch to
     *  @param index The track number to change the clip of
     */
    
    public final void setSource(WaveformCacheFile source, int index)
    {
        if(source != null)
        { 
          AudioTrack temp = (AudioTrack) tracks.get(index);
          temp.source = source;
        }
    }

    /**
     *  Runs a mixdown task and shows its modal progress dialog
     */
    
    public final void runMixdown(String filename, boolean wave, boolean limit, double level, boolean useMarks, Dialog parent)
    {
        mixing = true;
        skipRequested = false;
        resetRequested = false;
        MixTask perform = new MixTask(this);
        perform.limited = limit;
        perform.lengthSeconds = level;
        perform.normalize = useMarks;
        perform.outputPath = filename;
        perform.outputIsFile = wave;
        FrameProgressDialog progressMeter = new FrameProgressDialog(RampFunction.mainFrame,perform);
        perform.progress = progressMeter;
        progressMeter.setLocationRelativeTo(parent);
        progressMeter.setModal(true);
        progressMeter.setTitle("Mixing...");
        progressMeter.setMessage("Mixing progress...");
        progressMeter.setVisible(true);
    }

    // Hands the current record buffer to every track and advances to the
    // next one, wrapping around to 1

    private boolean advanceBuffer()
    {
        for(int n=0; n<tracks.size(); n++)
        {
            if(((AudioTrack) tracks.get(n)).readInto(recordBuffers[bufferIndex],recordedCounts[bufferIndex]) == false)
            { return false; }
        } 

        bufferIndex ++;

        if(bufferIndex >= recordBuffers.length)
        { bufferIndex = 1; }

        return true;
    }

    /**
     *  Mixes the source buffer of each AudioTrack object, handling looping,
     *  together with the effects chains into the output buffer at the index
     *  given by writeIndex, then advances the playback head.
     *
     *  @param wrap Whether the 16-bit mix also adds the material found one
     *  end position further on
     *  @param recording Whether or not peak entries are recorded for the
     *  level meters
     *  @return false if a track failed to mix
     */
    
    public final boolean mixTracks(boolean wrap, boolean recording)
    {
        int bufferLength = buffers[writeIndex].length;

        // Clear the buffer if this is 8 bit

        if(format.getSampleSizeInBits() == 8)
        { 
          for(int n=0; n<bufferLength; n++)
          { buffers[writeIndex].data[n] = -128; }
        }

        // Otherwise clear it to zero

        else
        {
          for(int n=0; n<bufferLength; n++)
          { buffers[writeIndex].data[n] = 0; }
        }

        // blockCount can be more than once for large buffer lengths and small
        // source buffer capacities

        int blockCount = bufferLength / sourceBuffer.length;

        // Mix one block of data in (usually there is only one)

        for(int n=0; n<blockCount; n++)
        {
            // 8 Bit operation 

            if(format.getSampleSizeInBits() == 8)
            {
                // Hold local references to the buffers

                byte source8[] = sourceBuffer.data;
                byte buffer8[] = buffers[writeIndex].data;

                int length8 = getBufferLength(); 
                float rate8 = format.getSampleRate();
                int frameSize8 = format.getChannels() * format.getSampleSizeInBits() / 8;

                // Go through each track 

                for(int n2=0; n2<tracks.size(); n2++)
                {
                    sourceBuffer.ready = false; 
                    AudioTrack target = (AudioTrack) tracks.get(n2);

                    if(tracks.get(n2) != null)
                    {
                        // Mix in audio, return false if there is an error

                        if(target.mixPcm8(sourceBuffer,
                                          loopStartBuffer,
                                          positionBuffer,
                                          looping,
                                          startPosition,
                                          endPosition,
                                          format) == false)
                        { return false; }
                        
                        // Go through all the effects and handle them 

                        for(int n4=0; n4<target.effects.size(); n4++)
                        {
                            // Kind 14 is the side chain compressor

                            if( ((BaseEffect) target.effects.get(n4)).getKind() == 14 )
                            {
                                // Obtain reference to other track

                                AudioTrack other = (AudioTrack) tracks.get( ((SideChainCompressor) target.effects.get(n4)).getIndex() );

                                // The scratch buffers follow the source
                                // buffer's position

                                scratchBuffer.position = sourceBuffer.position;
                                scratchBuffer.step = sourceBuffer.step;

                                auxScratchBuffer.position = sourceBuffer.position;
                                auxScratchBuffer.step = sourceBuffer.step;

                                // Fill the scratch buffer with data

                                if(other.mixPcm8(scratchBuffer,
                                                 auxScratchBuffer,
                                                 positionBuffer,
                                                 looping,
                                                 startPosition,
                                                 endPosition,
                                                 format) == false)
                                { return false; }

                                // Apply compression

                                SideChainCompressor compressorEffect = (SideChainCompressor) target.effects.get(n4);
                                compressorEffect.process8Bit(sourceBuffer,format);
                            }
                        }
                    }

                    // Do mixing, if audio data is ready
                
                    if(sourceBuffer.ready)
                    {
                        // Keep the gain in the destination for optimization

                        float gainCoefficient = (float) Math.pow(10.0,target.gainDb/10.0F);

                        // Pan coefficient

                        float panCoefficient = target.pan;

                        // The following envelopes are needed to do
                        // time-domain processing of the individual audio
                        // data points

                        PointList g1 = target.gainEnvelope;
                        PointList p1 = target.panEnvelope;

                        for(int n3=0; n3<length8; n3++)
                        {
                            int outputData = (buffer8[n * length8 + n3] & 0xFF) - 128;
                            int mixedData = (int) (gainCoefficient*((source8[n3] & 0xFF)-128));

                            // Pan data

                            int panData;
                            
                            if(n3 % 2 == 0)
                            { panData = (int) ((1.0F - panCoefficient) * mixedData); }

                            else
                            { panData = (int) ((panCoefficient + 1.0F) * mixedData); }

                            // Apply automation (time-domain processing)
                        
                            double iterationTime = sourceBuffer.position + (double) n3 / (frameSize8 * rate8);
                            float envelopeTemp = (float) Math.pow( 10.0, g1.interpolate(iterationTime) * 20.0 / 10.0 );
                            int volumeData = (int) (envelopeTemp * panData);

                            // Envelope processing

                            float q1t = (float) p1.interpolate(iterationTime);
                            int qp;

                            if(n3 % 2 == 0)
                            { qp = (int) ((1.0F - q1t) * volumeData); }

                            else
                            { qp = (int) ((q1t + 1.0F) * volumeData); }

                            // Calculate peak levels

                            if(n3 % 2 == 0)
                            {
                                float a1 = Math.abs(qp);

                                if(peakLeft[n2] < a1)
                                { peakLeft[n2] = a1; }
                            }
                            
                            else
                            {
                                float a1 = Math.abs(qp);

                                if(peakRight[n2] < a1)
                                { peakRight[n2] = a1; }

                                meterCounter[n2] ++;

                                if(meterCounter[n2] >= meterInterval[n2])
                                {
                                    if(iterationTime < endPosition - 1.0/5.0 && recording)
                                    {
                                        SampleRange peak = new SampleRange(peakLeft[n2],
                                                                     peakRight[n2],
                                                                     iterationTime);

                                        target.addListener(peak);
                                    }

                                    peakLeft[n2] = 0.0F;
                                    peakRight[n2] = 0.0F;
                                    meterCounter[n2] = 0;
                                }
                            }

                            outputData += qp;
                            buffer8[n * length8 + n3] = (byte) (Math.max(Math.min(outputData,127),-128)+128);
                        }
                    }

                    // We update peak levels even if there is no material to
                    // play back

                    else if(looping)
                    { 
                        for(int n3=0; n3<length8; n3++) 
                        { 
                            if(n3 % 2 != 0)
                            {
                                meterCounter[n2] ++;
                                
                                if(meterCounter[n2] >= meterInterval[n2])
                                {
                                    double iterationTime = sourceBuffer.position + (double) n3 / (frameSize8 * rate8);

                                    if(iterationTime < endPosition - 1.0/5.0 && recording)
                                    {
                                        SampleRange peak = new SampleRange(0.0F,
                                                                     0.0F,
                                                                     iterationTime);

                                        target.addListener(peak);
                                    }

                                    peakLeft[n2] = 0.0F;
                                    peakRight[n2] = 0.0F;
                                    meterCounter[n2] = 0;
                                }
                            }
                        }
                    }
                }
            }

            // 16-bit mixing
            
            else if(format.getSampleSizeInBits() == 16)
            {
                // Cache references to each buffer

                byte source16[] = sourceBuffer.data;
                byte buffer16[] = buffers[writeIndex].data;
                int outputOffset16 = n * sourceBuffer.length;
                int length16 = sourceBuffer.length;
                float rate16 = format.getSampleRate();
                int frameSize16 = format.getChannels() * format.getSampleSizeInBits() / 8;

                // Go through each track...

                for(int n2=0; n2<tracks.size(); n2++)
                {
                    sourceBuffer.ready = false; 
                    AudioTrack target = (AudioTrack) tracks.get(n2);

                    // If the given track is not null, and it can be mixed
                    // without a problem, update it. 

                    if((target) != null)
                    {
                        if(target.mixPcm16(sourceBuffer,
                                          loopStartBuffer,
                                          positionBuffer,
                                          looping,
                                          startPosition,
                                          endPosition,
                                          format) == false)
                        { return false; }

                        // Handle effects, such as the side chain compressor

                        for(int n4=0; n4<target.effects.size(); n4++)
                        {
                            if( ((BaseEffect) target.effects.get(n4)).getKind() == 14 )
                            {
                                AudioTrack other = (AudioTrack) tracks.get( ((SideChainCompressor) target.effects.get(n4)).getIndex() );
                                scratchBuffer.position = sourceBuffer.position;
                                scratchBuffer.step = sourceBuffer.step;
                                auxScratchBuffer.position = sourceBuffer.position;
                                auxScratchBuffer.step = sourceBuffer.step;

                                if(other.mixPcm16(scratchBuffer,
                                                 auxScratchBuffer,
                                                 positionBuffer,
                                                 looping,
                                                 startPosition,
                                                 endPosition,
                                                 format) == false)
                                { return false; }

                                SideChainCompressor compressorEffect = (SideChainCompressor) target.effects.get(n4);
                                compressorEffect.process16Bit(sourceBuffer,scratchBuffer,format);
                            }
                        }
                    }

                    // If the audio data is ready to get mixed in...

                    if(sourceBuffer.ready)
                    {
                        // Store some information in local variables

                        float gainCoefficient = (float) Math.pow(10.0,target.gainDb/10.0F);
                        float panCoefficient = target.pan;
                        PointList g1 = target.gainEnvelope;
                        PointList p1 = target.panEnvelope;

                        for(int n3=0; n3<length16; n3+=2)
                        {
                            // Determine the signed audio data points relative
                            // to this iteration

                            float outputData = (short) (((buffer16[outputOffset16 + n3 + 1] & 0xFF) << 8) + (buffer16[outputOffset16 + n3] & 0xFF));

                            float mixedData = (short) (((source16[n3 + 1] & 0xFF) << 8) + (source16[n3] & 0xFF));

                            // Apply time-domain processing...
                            
                            double iterationTime = sourceBuffer.position + (double) n3 / (frameSize16 * rate16);
                            float gainedData = gainCoefficient * mixedData;
                            float panData;

                            if(n3 % 4 == 0)
                            { panData = (1.0F - panCoefficient) * gainedData; }

                            else        
                            { panData = (panCoefficient + 1.0F) * gainedData; }

                            float envelopeTemp = (float) Math.pow( 10.0, g1.interpolate(iterationTime) * 20.0 / 10.0 );
                            float volumeData = envelopeTemp * panData;
                            float volumePanData = (float) p1.interpolate(iterationTime);
                            float qp;

                            if(n3 % 4 == 0)
                            { qp = (1.0F - volumePanData) * volumeData; }

                            else
                            { qp = (volumePanData + 1.0F) * volumeData; }

                            // Calculate peak levels

                            if(n3 % 4 == 0)
                            {
                                float a1 = Math.abs(qp);

                                if(peakLeft[n2] < a1)
                                { peakLeft[n2] = a1; }
                            }
                            
                            else
                            {
                                float a1 = Math.abs(qp);

                                if(peakRight[n2] < a1)
                                { peakRight[n2] = a1; }

                                meterCounter[n2] ++;

                                if(meterCounter[n2] >= meterInterval[n2])
                                {
                                    if(iterationTime < endPosition - 1.0/5.0 && recording)
                                    {
                                        SampleRange peak = new SampleRange(peakLeft[n2],
                                                                     peakRight[n2],
                                                                     iterationTime);

                                        target.addListener(peak);
                                    }

                                    peakLeft[n2] = 0.0F;
                                    peakRight[n2] = 0.0F;
                                    meterCounter[n2] = 0;
                                }
                            }

                            outputData += qp;
                            outputData = Math.min(Math.max(outputData,-32768.0F),32767.0F);

                            buffer16[ outputOffset16 + n3 ] = (byte) outputData; 
                            buffer16[ outputOffset16 + n3 + 1 ] = (byte) ((int) outputData >>> 8);
                        }
                    }

                    // Update peaks, even if there is no audio data

                    else if(looping)
                    { 
                        for(int n3=0; n3<length16; n3+=2)
                        {
                            if(n3 % 4 != 0)
                            {
                                meterCounter[n2] ++;

                                if(meterCounter[n2] >= meterInterval[n2])
                                {
                                    double iterationTime = sourceBuffer.position + (double) n3 / (frameSize16 * rate16);

                                    if(iterationTime < endPosition - 1.0/5.0 && recording)
                                    {
                                        SampleRange peak = new SampleRange(0.0F,
                                                                     0.0F,
                                                                     iterationTime);

                                        target.addListener(peak);
                                    }

                                    peakLeft[n2] = 0.0F;
                                    peakRight[n2] = 0.0F;
                                    meterCounter[n2] = 0;
                                }
                            }
                        }
                    }

                    // Also mix in the material found one end position
                    // further on, then restore the positions

                    if(wrap)
                    {
                        sourceBuffer.ready = false;
                        double startTime = sourceBuffer.position;
                        sourceBuffer.position += endPosition;
                        loopStartBuffer.position = startTime + endPosition;
                        positionBuffer.position = startTime + endPosition;
                    
                        if(target != null)
                        {
                            if(target.mixPcm16(sourceBuffer,
                                              loopStartBuffer,
                                              positionBuffer,
                                              false,
                                              0.0,
                                              0.0,
                                              format,
                                              false) == false)
                            { return false; }

                            for(int n4=0; n4<target.effects.size(); n4++)
                            {
                                if( ((BaseEffect) target.effects.get(n4)).getKind() == 14 )
                                {
                                    AudioTrack other = (AudioTrack) tracks.get( ((SideChainCompressor) target.effects.get(n4)).getIndex() );
                                    scratchBuffer.position = sourceBuffer.position;
                                    scratchBuffer.step = sourceBuffer.step;
                                    auxScratchBuffer.position = sourceBuffer.position;
                                    auxScratchBuffer.step = sourceBuffer.step;

                                    if(other.mixPcm16(scratchBuffer,
                                                     auxScratchBuffer,
                                                     positionBuffer,
                                                     looping,
                                                     startPosition,
                                                     endPosition,
                                                     format) == false)
                                    { return false; }

                                    SideChainCompressor compressorEffect = (SideChainCompressor) target.effects.get(n4);
                                    compressorEffect.process16Bit(sourceBuffer,scratchBuffer,format);
                                }
                            }
                        }

                        if(sourceBuffer.ready)
                        {
                            float gainCoefficient = (float) Math.pow(10.0,target.gainDb/10.0F);
                            float panCoefficient = target.pan;
                            PointList g1 = target.gainEnvelope;
                            PointList p1 = target.panEnvelope;

                            for(int n3=0; n3<length16; n3+=2)
                            {
                                float outputData = (short) (((buffer16[outputOffset16 + n3 + 1] & 0xFF) << 8) + (buffer16[outputOffset16 + n3] & 0xFF));

                                float mixedData = (short) (((source16[n3 + 1] & 0xFF) << 8) + (source16[n3] & 0xFF));

                                double iterationTime = sourceBuffer.position + (double) n3 / (frameSize16 * rate16);
                                float gainedData = gainCoefficient * mixedData;
                                float panData;

                                if(n3 % 4 == 0)
                                { panData = (1.0F - panCoefficient) * gainedData; }

                                else        
                                { panData = (panCoefficient + 1.0F) * gainedData; }

                                float volumeData = (float) Math.pow( 10.0, g1.interpolate(iterationTime) * 20.0 / 10.0 ) * panData;
                                float volumePanData = (float) p1.interpolate(iterationTime);
                                float qp;

                                if(n3 % 4 == 0)
                                { qp = (1.0F - volumePanData) * volumeData; }

                                else
                                { qp = (volumePanData + 1.0F) * volumeData; }

                                outputData += qp;
                                outputData = Math.min(Math.max(outputData,-32768.0F),32767.0F);

                                buffer16[ outputOffset16 + n3 ] = (byte) outputData; 
                                buffer16[ outputOffset16 + n3 + 1 ] = (byte) ((int) outputData >>> 8);
                            }
                        }

                        sourceBuffer.position = startTime;
                        loopStartBuffer.position = startTime;
                        positionBuffer.position = startTime;
                    }
                }
            }

            // 24 bit ...
            
            else if(format.getSampleSizeInBits() == 24)
            {
                byte source24[] = sourceBuffer.data;
                byte buffer24[] = buffers[writeIndex].data;
                int length24 = getBufferLength(); 
                float rate24 = format.getSampleRate();
                int outputOffset24 = 0;
                int frameSize24 = format.getChannels() * format.getSampleSizeInBits() / 8;

                for(int n2=0; n2<tracks.size(); n2++)
                { 
                    sourceBuffer.ready = false; 
                    AudioTrack target = (AudioTrack) tracks.get(n2);

                    if(tracks.get(n2) != null)
                    {
                        if(target.mixInt24(sourceBuffer,
                                          loopStartBuffer,
                                          positionBuffer,
                                          looping,
                                          startPosition,
                                          endPosition,
                                          format) == false)
                        { return false; }

                        for(int n4=0; n4<target.effects.size(); n4++)
                        {
                            if( ((BaseEffect) target.effects.get(n4)).getKind() == 14 )
                            {
                                AudioTrack other = (AudioTrack) tracks.get( ((SideChainCompressor) target.effects.get(n4)).getIndex() );
                                scratchBuffer.position = sourceBuffer.position;
                                scratchBuffer.step = sourceBuffer.step;
                                auxScratchBuffer.position = sourceBuffer.position;
                                auxScratchBuffer.step = sourceBuffer.step; 

                                if(other.mixInt24(scratchBuffer,
                                                 auxScratchBuffer,
                                                 positionBuffer,
                                                 looping,
                                                 startPosition,
                                                 endPosition,
                                                 format) == false)
                                { return false; }

                                SideChainCompressor compressorEffect = (SideChainCompressor) target.effects.get(n4);
                                compressorEffect.process24Bit(sourceBuffer,scratchBuffer,format);
                            }
                        }
                    }

                    if(sourceBuffer.ready)
                    {
                        float gainCoefficient = (float) Math.pow(10.0,target.gainDb/10.0F);
                        float panCoefficient = target.pan;
                        PointList g1 = target.gainEnvelope;
                        PointList p1 = target.panEnvelope;

                        outputOffset24 = n * length24 * 2 / 3;

                        for(int n3=0; n3<length24; n3+=3)
                        {
                            // The 24-bit data is stored in 3 bytes in the buffer.  The bytes
                            // need to be unpacked into signed integers before they can be mixed

                            float outputData = use16BitOutput
                                                 ? (short) (((buffer24[outputOffset24 + 1] & 0xFF) << 8) + (buffer24[outputOffset24] & 0xFF)) / 32767.0F * 8388607.0F
                                                 : (((buffer24[n * length24 + n3 + 2] & 0xFF) << 24)
                                                  + ((buffer24[n * length24 + n3 + 1] & 0xFF) << 16)
                                                  + ((buffer24[n * length24 + n3] & 0xFF) << 8)) >> 8;
                    
                            float mixedData = (((source24[n3 + 2] & 0xFF) << 24)
                                               + ((source24[n3 + 1] & 0xFF) << 16)
                                               + ((source24[n3] & 0xFF) << 8)) >> 8;

                            double iterationTime = sourceBuffer.position + (double) n3 / (frameSize24 * rate24);
                            float gainedData = (int) (gainCoefficient * mixedData);
                            float panData;

                            if(n3 % 6 == 0)
                            { panData = (int) ((1.0F - panCoefficient) * gainedData); }

                            else        
                            { panData = (int) ((panCoefficient + 1.0F) * gainedData); }

                            float volumeData = (int) ((float) Math.pow( 10.0, g1.interpolate(iterationTime) * 20.0 / 10.0 ) * panData);
                            float volumePanData = (float) p1.interpolate(iterationTime);
                            float qp;

                            if(n3 % 6 == 0)
                            { qp = (int) ((1.0F - volumePanData) * volumeData); }

                            else
                            { qp = (int) ((volumePanData + 1.0F) * volumeData); }

                            // Calculate peak levels

                            if(n3 % 6 == 0)
                            {
                                float a1 = Math.abs(qp);

                                if(peakLeft[n2] < a1)
                                { peakLeft[n2] = a1; }
                            }
                            
                            else
                            {
                                float a1 = Math.abs(qp);

                                if(peakRight[n2] < a1)
                                { peakRight[n2] = a1; }

                                meterCounter[n2] ++;

                                if(meterCounter[n2] >= meterInterval[n2])
                                {
                                    if(iterationTime < endPosition - 1.0/5.0 && recording)
                                    {
                                        SampleRange peak = new SampleRange(peakLeft[n2],
                                                                     peakRight[n2],
                                                                     iterationTime);

                                        target.addListener(peak);
                                    }

                                    peakLeft[n2] = 0.0F;
                                    peakRight[n2] = 0.0F;
                                    meterCounter[n2] = 0;
                                }
                            }

                            outputData += qp;
                            outputData = Math.min(Math.max(outputData,-8388607.0F),8388607.0F);

                            if(use16BitOutput == true)
                            {
                                // Scale the value back down to fit in 16-bits
                                // and apply clipping

                                outputData = (short) (int) Math.min(Math.max(outputData / 8388607.0 * 32767.0,-32768.0),32767.0);
                                buffer24[outputOffset24] = (byte) outputData;
                                buffer24[outputOffset24 + 1] = (byte) ((int) outputData >>> 8);
                            }

                            else
                            {
                                buffer24[n * length24 + n3] = (byte) outputData; 
                                buffer24[n * length24 + n3 + 1] = (byte) ((int) outputData >>> 8);
                                buffer24[n * length24 + n3 + 2] = (byte) ((int) outputData >>> 16);
                            }

                            outputOffset24 += 2;
                        }
                    }

                    else if(looping)
                    { 
                        for(int n3=0; n3<length24; n3+=3)
                        {
                            if(n3 % 6 != 0)
                            {
                                meterCounter[n2] ++;

                                if(meterCounter[n2] >= meterInterval[n2])
                                {
                                    double iterationTime = sourceBuffer.position + (double) n3 / (frameSize24 * rate24);

                                    if(iterationTime < endPosition - 1.0/5.0 && recording)
                                    {
                                        SampleRange peak = new SampleRange(0.0F,
                                                                     0.0F,
                                                                     iterationTime);

                                        target.addListener(peak);
                                    }

                                    peakLeft[n2] = 0.0F;
                                    peakRight[n2] = 0.0F;
                                    meterCounter[n2] = 0;
                                }
                            }
                        }
                    }
                }
            }
            
            // 32 bit mixing (ex. 32-bit float)
            
            else if(format.getSampleSizeInBits() == 32)
            {
                byte source32[] = sourceBuffer.data;
                byte buffer32[] = buffers[writeIndex].data;
                int length32 = getBufferLength(); 
                float rate32 = format.getSampleRate();
                int outputOffset32 = 0;
                int frameSize32 = format.getChannels() * format.getSampleSizeInBits() / 8;

                for(int n2=0; n2<tracks.size(); n2++)
                { 
                    sourceBuffer.ready = false; 
                    AudioTrack target = (AudioTrack) tracks.get(n2);

                    if(tracks.get(n2) != null)
                    {
                        if(target.mixFloat32(sourceBuffer,
                                          loopStartBuffer,
                                          positionBuffer,
                                          looping,
                                          startPosition,
                                          endPosition,
                                          format) == false)
                        { return false; }

                        for(int n4=0; n4<target.effects.size(); n4++)
                        {
                            if( ((BaseEffect) target.effects.get(n4)).getKind() == 14 )
                            {
                                AudioTrack other = (AudioTrack) tracks.get( ((SideChainCompressor) target.effects.get(n4)).getIndex() );
                                scratchBuffer.position = sourceBuffer.position;
                                scratchBuffer.step = sourceBuffer.step;
                                auxScratchBuffer.position = sourceBuffer.position;
                                auxScratchBuffer.step = sourceBuffer.step;

                                if(other.mixFloat32(scratchBuffer,
                                                 auxScratchBuffer,
                                                 positionBuffer,
                                                 looping,
                                                 startPosition,
                                                 endPosition,
                                                 format) == false)
                                { return false; }

                                SideChainCompressor compressorEffect = (SideChainCompressor) target.effects.get(n4);
                                compressorEffect.process32BitFloat(sourceBuffer,scratchBuffer,format);
                            }
                        }
                    }

                    if(sourceBuffer.ready)
                    {
                        float gainCoefficient = (float) Math.pow(10.0,target.gainDb/10.0F);
                        float panCoefficient = target.pan;
                        PointList g1 = target.gainEnvelope;
                        PointList p1 = target.panEnvelope;

                        outputOffset32 = n * length32 / 2;

                        for(int n3=0; n3<length32; n3+=4)
                        {
                            // Unpack the little-endian float samples

                            float outputData = use16BitOutput
                                                 ? (short) (((buffer32[outputOffset32 + 1] & 0xFF) << 8) + (buffer32[outputOffset32] & 0xFF)) / 32767.0F
                                                 : Float.intBitsToFloat(((buffer32[n * length32 + n3 + 3] & 0xFF) << 24)
                                                                      + ((buffer32[n * length32 + n3 + 2] & 0xFF) << 16)
                                                                      + ((buffer32[n * length32 + n3 + 1] & 0xFF) << 8)
                                                                      + (buffer32[n * length32 + n3] & 0xFF));

                            float mixedData = Float.intBitsToFloat(((source32[n3 + 3] & 0xFF) << 24)
                                                                   + ((source32[n3 + 2] & 0xFF) << 16)
                                                                   + ((source32[n3 + 1] & 0xFF) << 8)
                                                                   + (source32[n3] & 0xFF));

                            double iterationTime = sourceBuffer.position + (double) n3 / (frameSize32 * rate32);
                            float gainedData = gainCoefficient * mixedData;
                            float panData;

                            if(n3 % 8 == 0)
                            { panData = (1.0F - panCoefficient) * gainedData; }

                            else        
                            { panData = (panCoefficient + 1.0F) * gainedData; }

                            float volumeData = (float) Math.pow( 10.0, g1.interpolate(iterationTime) * 20.0 / 10.0 ) * panData;
                            float volumePanData = (float) p1.interpolate(iterationTime);
                            float qp;

                            if(n3 % 8 == 0)
                            { qp = (1.0F - volumePanData) * volumeData; }

                            else
                            { qp = (volumePanData + 1.0F) * volumeData; }

                            // Calculate peak levels

                            if(n3 % 8 == 0)
                            {
                                float a1 = Math.abs(qp);

                                if(peakLeft[n2] < a1)
                                { peakLeft[n2] = a1; }
                            }
                            
                            else
                            {
                                float a1 = Math.abs(qp);

                                if(peakRight[n2] < a1)
                                { peakRight[n2] = a1; }

                                meterCounter[n2] ++;

                                if(meterCounter[n2] >= meterInterval[n2])
                                {
                                    if(iterationTime < endPosition - 1.0/5.0 && recording)
                                    {
                                        SampleRange peak = new SampleRange(peakLeft[n2],
                                                                     peakRight[n2],
                                                                     iterationTime);

                                        target.addListener(peak);
                                    }

                                    peakLeft[n2] = 0.0F;
                                    peakRight[n2] = 0.0F;
                                    meterCounter[n2] = 0;
                                }
                            }

                            float finalValue;

                            finalValue = outputData + qp;
                            finalValue = Math.min(Math.max(finalValue,-1.0F),1.0F);

                            if(use16BitOutput == true)
                            {
                                // Scale the value back down to fit in 16-bits

                                float quantizeTemp = Math.min(Math.max(finalValue * 32767.0F,-32768.0F),32767.0F);
                                short quantizeShort = (short) quantizeTemp;
                                buffer32[outputOffset32] = (byte) quantizeShort;
                                buffer32[outputOffset32 + 1] = (byte) (quantizeShort >>> 8);
                            }

                            else
                            {
                                int finalValueBits = Float.floatToIntBits(finalValue);
                                buffer32[n * length32 + n3] = (byte) finalValueBits;
                                buffer32[n * length32 + n3 + 1] = (byte) (finalValueBits >>> 8);
                                buffer32[n * length32 + n3 + 2] = (byte) (finalValueBits >>> 16);
                                buffer32[n * length32 + n3 + 3] = (byte) (finalValueBits >>> 24);
                            }

                            outputOffset32 += 2;
                        }
                    }

                    else if(looping)
                    { 
                        for(int n3=0; n3<length32; n3+=4)
                        {
                            if(n3 % 8 != 0)
                            {
                                meterCounter[n2] ++;

                                if(meterCounter[n2] >= meterInterval[n2])
                                {
                                    double iterationTime = sourceBuffer.position + (double) n3 / (frameSize32 * rate32);

                                    if(iterationTime < endPosition - 1.0/5.0 && recording)
                                    {
                                        SampleRange peak = new SampleRange(0.0F,
                                                                     0.0F,
                                                                     iterationTime);

                                        target.addListener(peak);
                                    }

                                    peakLeft[n2] = 0.0F;
                                    peakRight[n2] = 0.0F;
                                    meterCounter[n2] = 0;
                                }
                            }
                        }
                    }
                }
            }
            
            // Truncate the output buffers when the end position falls inside
            // this block while punching and looping.

            if(punching && sourceBuffer.position < endPosition && looping && sourceBuffer.position + sourceBuffer.step >= endPosition)
            {
                int frameSize = format.getChannels() * format.getSampleSizeInBits() / 8;
                int amount = (int) ((endPosition - sourceBuffer.position) * format.getSampleRate() * frameSize);

                while(amount > frameSize && amount % frameSize != 0)
                { amount --; }

                amount = Math.max(amount,frameSize);
                buffers[writeIndex].capacity = amount;

                if(use16BitOutput && format.getSampleSizeInBits() > 16)
                {
                    buffers[writeIndex].capacity = (amount << 4) / format.getSampleSizeInBits();
                }

                sourceBuffer.capacity = amount;
            }

            else
            { 
                sourceBuffer.capacity = sourceBuffer.length;

                if(use16BitOutput && format.getSampleSizeInBits() > 16)
                {
                    buffers[writeIndex].capacity = (buffers[writeIndex].length << 4) 
                                                   / format.getSampleSizeInBits();
                }

                else
                {
                    buffers[writeIndex].capacity = buffers[writeIndex].length;
                }
            }

            // Adjust the position of the head buffers, sourceBuffer and
            // positionBuffer

            if(resetRequested)
            {
                sourceBuffer.position = 0.0;
                positionBuffer.position = sourceBuffer.position;
                resetRequested = false; 
            }
            
            else if(skipRequested)
            { 
                sourceBuffer.position = Math.max(getMaxDuration() - 0.5,0.0); 
                positionBuffer.position = sourceBuffer.position;
                skipRequested = false; 
            }

            else if(fastForward)
            {
                sourceBuffer.position = sourceBuffer.position + 3.0 * sourceBuffer.step;
                positionBuffer.position = sourceBuffer.position;
                playbackTime -= 2.0 * sourceBuffer.step * 1E6;
            }

            else if(rewind)
            {
                sourceBuffer.position = Math.max(0.5,sourceBuffer.position - 3.0 * sourceBuffer.step);
                playbackTime += (sourceBuffer.step - sourceBuffer.position + positionBuffer.position) * 1E6;
                positionBuffer.position = sourceBuffer.position;
            }

            else
            {
                sourceBuffer.position += sourceBuffer.step;
                positionBuffer.position = sourceBuffer.position;

                if(sourceBuffer.position > endPosition && looping)
                {
                    sourceBuffer.position = startPosition;
                    loopStartBuffer.position = startPosition;
                    positionBuffer.position = startPosition;
                }
                
                // Accumulate the time covered by this block
                
                double samples = (double) sourceBuffer.capacity / 
                                 (format.getSampleRate() * format.getSampleSizeInBits() * format.getChannels() / 8.0F);

                channelTimes[channelIndex] += samples;

                if(sourceBuffer.capacity < sourceBuffer.length)
                {
                    channelIndex ++;
                    
                    if(channelIndex >= 16)
                    { channelIndex = 0; } 
                }
            }
        }

        return true;
    }

    /**
     *  This thread handles playback while recording bookkeeping concurrently.
     */ 
    
    @Override
    public final void run()
    {
        long time = System.currentTimeMillis();
        SourceDataLine line = output;

        if(recordEnabled && input != null)
        { input.start(); }

        line.start();

        // Prime the output line with the pre-mixed buffers

        for(int n=0; n<buffers.length-1; n++)
        { line.write(buffers[n].data,0,buffers[n].capacity); }

        while(playing == true)
        {
            // Slow down the pace of the program while paused

            if(paused)
            { 
                try
                { Thread.sleep(100); }
                
                catch(InterruptedException stopThread) 
                { abortPlayback();
                  return; }
            }

            else
            {  
                if(mixTracks(punching,true) == false && !recordEnabled)
                { 
                  abortPlayback();
                  return;
                }
                
                long newtime = System.currentTimeMillis();
                loadPercent = (int) ((double) (newtime - time) * 100.0 / (buffers[0].step * 1000.0));

                // Skip the audio queueing process if the user has requested
                // that playback be restarted.

                if(resetRequested == false)
                { 
                  line.write(buffers[playIndex].data,0,buffers[playIndex].capacity);
                 
                  if(recordEnabled && input != null)
                  {
                      while(input.available() >= recordBuffers[bufferIndex].length)
                      { 
                        recordedCounts[bufferIndex] = input.read(recordBuffers[bufferIndex].data,0,recordBuffers[bufferIndex].length); 
                        if(advanceBuffer() == false) { abortPlayback(); return; } 
                      }
                  }
                 
                  writeIndex ++;

                  if(writeIndex >= buffers.length)
                  { writeIndex = 1; } 

                  playIndex ++;

                  if(playIndex >= buffers.length)
                  { playIndex = 1; } 
                }
            } 

            // If not recording or looping, end playback if the current time is
            // beyond the end position

            if(recordEnabled == false && sourceBuffer.position > endPosition && looping == false)
            { break; }         
            
            time = System.currentTimeMillis();
        }
        
        // Finish cleanly, clearing the output buffer cleanly
        
        if(line.isControlSupported(FloatControl.Type.VOLUME))
        { 
            FloatControl tempControl = (FloatControl) line.getControl(FloatControl.Type.VOLUME);
            float volume = tempControl.getValue();
            tempControl.setValue(tempControl.getMinimum());
            line.flush();

            if(output == line)
            { playing = false; }
            tempControl.setValue(volume);
            
            line.stop();
            line.close();
        }

        // If the sound card does not support, do this ...

        else
        {
            line.drain();
            
            if(output == line)
            { playing = false; }
            line.stop();
            line.close();
        }
    }

    /**
     *  Handles logic relating to starting the mixing of audio
     *
     *  @param endPosition The time in seconds to stop at, used if useEnd is set
     *  @param useEnd Whether endPosition is used instead of the longest clip's end
     *  @param looping Whether or not playback is looping
     *  @param punching Whether or not punching is enabled
     *  @return If the operation was successful
     */
    
    public final boolean startPlayback(double endPosition, boolean useEnd, boolean looping, boolean punching)
    {
        // Unpause the playback thread if it is already paused

        if(paused)
        {
            paused = false;
            return true;
        }

        // Set the multiplier values to their defaults, ensuring that there is
        // no fast forwarding, in that case

        fastForward = false;
        rewind = false;
        skipRequested = false;
        resetRequested = false;

        // Store in global state
        
        this.looping = looping;
        this.punching = punching;

        // Determine where playback ends
        
        if(useEnd)
        { this.endPosition = endPosition; }

        else
        { this.endPosition = getMaxDuration(); }

        playbackTime = 0;

        for(int n=0; n<tracks.size(); n++)
        { meterInterval[n] = (int) (format.getSampleRate() / 10.0F); }

        // Prepare tracks to be played

        for(int n=0; n<tracks.size(); n++)
        { ((AudioTrack) tracks.get(n)).start(); }

        if(sourceBuffer == null || sourceBuffer.length <= 0)
        { 
            JOptionPane.showMessageDialog(RampFunction.mainFrame,"Error when attempting to play","Error",JOptionPane.ERROR_MESSAGE); 
            return false;
        }

        // Looping and punching both require the buffer to be no longer than
        // the played range, so halve it until that is the case...

        if(looping || punching)
        {
            long requiredLength = (long) ((this.endPosition - this.startPosition) * format.getSampleRate() * format.getChannels() * format.getSampleSizeInBits() / 8.0);
            long bufferLength = sourceBuffer.length;
            boolean modified = false;

            while(bufferLength > requiredLength && requiredLength > 0)
            {
                bufferLength /= 2;
                modified = true;
            }

            if(modified)
            {
                sourceBuffer.allocate((int) bufferLength);
                loopStartBuffer.allocate((int) bufferLength);
                positionBuffer.position = (int) bufferLength;
            }
        }

        // Prepare buffers
        
        sourceBuffer.position = this.startPosition;
        sourceBuffer.step = (sourceBuffer.length << 3) / (format.getChannels() * format.getSampleSizeInBits() * format.getSampleRate());

        loopStartBuffer.position = this.startPosition;
        loopStartBuffer.step = sourceBuffer.step;
        positionBuffer.position = this.startPosition;
        positionBuffer.step = sourceBuffer.step;

        // Pre-mix some data so that mixing can be parallel to audio output,
        // after one block before the start that primes the effects

        writeIndex = 0;
        sourceBuffer.position = this.startPosition - sourceBuffer.step;
        positionBuffer.position = sourceBuffer.position;
        mixTracks(false,false);
        channelTimes[channelIndex] = 0.0;

        while(writeIndex < buffers.length - 1)
        { 
            if(mixTracks(this.punching,true) == false)
            { return false; } 
            
            writeIndex ++; 
        } 

        writeIndex = buffers.length - 1;
        playIndex = buffers.length - 1;

        // Enabling recording

        if(recordEnabled)
        {
            for(int n=0; n<tracks.size(); n++)
            {
                ((AudioTrack) tracks.get(n)).start();

                if(((AudioTrack) tracks.get(n)).source != null)
                {
                    Mixer inputMixer = AudioSystem.getMixer(((AudioTrack) tracks.get(n)).settings.mixerInfo);

                    if(inputMixer == null)
                    {
                        JOptionPane.showMessageDialog(RampFunction.mainFrame,"Cannot obtain output audio resources","Error",JOptionPane.ERROR_MESSAGE); 
                        return false;
                    }
                    
                    AudioFormat inputFormat = format;
                    DataLine.Info targetLineInfo;

                    if(use16BitOutput)
                    {
                        inputFormat = new AudioFormat(format.getEncoding(),
                                                              format.getSampleRate(),
                                                              16,
                                                              format.getChannels(),
                                                              (format.getFrameSize() << 4) / format.getSampleSizeInBits(),
                                                              format.getFrameRate(),
                                                              false);

                        targetLineInfo = new DataLine.Info(TargetDataLine.class,inputFormat);
                    }

                    else
                    { targetLineInfo = new DataLine.Info(TargetDataLine.class,format); }

                    if(inputMixer.isLineSupported(targetLineInfo) == false)
                    {
                        JOptionPane.showMessageDialog(RampFunction.mainFrame,"The requested input audio format is not supported","Error",JOptionPane.ERROR_MESSAGE); 
                        return false;
                    }
                    
                    try
                    {
                        if(input != null)
                        { input.close(); }

                        input = (TargetDataLine) inputMixer.getLine(targetLineInfo);
                        
                        if(input == null)
                        { 
                            JOptionPane.showMessageDialog(RampFunction.mainFrame,"Cannot obtain input audio resources","Error",JOptionPane.ERROR_MESSAGE); 
                            return false;
                        }

                        if(input.isActive())
                        { input.stop(); }

                        input.open(format,inputBufferSize);
                    } 
                    
                    catch(LineUnavailableException lue)
                    {
                        JOptionPane.showMessageDialog(RampFunction.mainFrame,"Cannot obtain input audio resources","Error",JOptionPane.ERROR_MESSAGE); 
                        return false;
                    }
                }
            }
        }

        // Stop the current output line if it is still active

        if(output != null)
        { 
            if(output.isActive())
            { output.stop(); }
        }

        Mixer fromMixer = AudioSystem.getMixer(outputConfig.mixerInfo);

        if(fromMixer == null)
        { 
            JOptionPane.showMessageDialog(RampFunction.mainFrame,"Cannot obtain output audio resources","Error",JOptionPane.ERROR_MESSAGE); 
            return false;
        }

        // Samples wider than 16 bits are sent to the output line as 16-bit
        // data when use16BitOutput is set

        DataLine.Info outputLineInfo;
        AudioFormat outputFormat = null;

        if(format.getSampleSizeInBits() > 16 && use16BitOutput)
        {
            outputFormat = new AudioFormat(format.getEncoding(),
                                                   format.getSampleRate(),
                                                   16,
                                                   format.getChannels(),
                                                   (format.getFrameSize() << 4) / format.getSampleSizeInBits(),
                                                   format.getFrameRate(),
                                                   false);

            outputLineInfo = new DataLine.Info(SourceDataLine.class,outputFormat);
        }

        else
        { outputLineInfo = new DataLine.Info(SourceDataLine.class,format); }

        if(fromMixer.isLineSupported(outputLineInfo) == false)
        {
            JOptionPane.showMessageDialog(RampFunction.mainFrame,"The requested output audio format is not supported","Error",JOptionPane.ERROR_MESSAGE); 
            return false;
        }

        try
        { 
            output = (SourceDataLine) fromMixer.getLine(outputLineInfo);
            
            // Need to open the actual line with the correct format.
            
            if(format.getSampleSizeInBits() > 16 && use16BitOutput)
            { output.open(outputFormat,outputBufferSize); }

            else
            { output.open(format,outputBufferSize); }
        }
        
        catch(LineUnavailableException lue)
        { 
            JOptionPane.showMessageDialog(RampFunction.mainFrame,"Cannot obtain output audio resources","Error",JOptionPane.ERROR_MESSAGE); 
            return false;
        }

        this.playing = true;
        playbackThread = new Thread(this);
        playbackThread.start();

        updateTimer = new Timer();
        PlaybackTimerTask4 task = new PlaybackTimerTask4(this);

        updateTimer.scheduleAtFixedRate(task,0,(int) (1000.0/100.0) );

        return true;
    }

    /**
     *  Enables the recording head in the TrackMixer
     *
     *  @return Always true
     */
    
    public final boolean enableRecording()
    {
        recordEnabled = true;
        return true;
    }

    public final void stop(boolean flag)
    { mixing = flag; stop(); }

    /**
     *  Stops playback/recording, reading the remaining recorded data and
     *  closing the input line.
     */
    
    public final void stop()
    {
        playing = false;
        paused = false;
        looping = false;
        punching = false;

        for(int n=0; n<tracks.size(); n++)
        { ((AudioTrack) tracks.get(n)).close(); }

        // Close the input line and place the final buffer(s) in the array

        if(input != null)
        {
            input.stop();
            int avail = input.available();

            while(avail >= recordBuffers[bufferIndex].length)
            { 
              recordedCounts[bufferIndex] = input.read(recordBuffers[bufferIndex].data,0,recordBuffers[bufferIndex].length); 
              avail -= recordedCounts[bufferIndex];

              if(recordedCounts[bufferIndex] == 0)
              { break; }

              if(advanceBuffer() == false) { abortPlayback(); return; } 
            }

            if(avail > 0)
            { recordedCounts[bufferIndex] = input.read(recordBuffers[bufferIndex].data,0,Math.min(avail,recordBuffers[bufferIndex].length)); 
              
              if(advanceBuffer() == false) { abortPlayback(); return; } 
            }
            
            input.drain();
            input.close();
            recordEnabled = false;
        }

        loadPercent = 0;
        
        // Resets the channelTimes structure, for later audio processing

        for(int n=0; n<channelTimes.length; n++)
        { channelTimes[n] = 0.0; }
        
        channelIndex = 0;
        recordCount = 0;

        for(int n=0; n<tracks.size(); n++)
        {
            AudioTrack target = getTrack(n);
            target.listeners.setSize(0);
            meterInterval[n] = 0;
            meterCounter[n] = 0;
            peakLeft[n] = 0.0F;
            peakRight[n] = 0.0F;
        }

        for(int n=0; n<recordedCounts.length; n++)
        { recordedCounts[n] = 0; }

        if(sourceBuffer.length < buffers[0].length)
        {
            sourceBuffer.allocate(buffers[0].length);
            loopStartBuffer.allocate(buffers[0].length);
            positionBuffer.allocate(buffers[0].length);
        }

        if(updateTimer != null)
        { updateTimer.cancel(); }
    }

    private void abortPlayback()
    {
        playing = false;

        output.drain();
        output.stop();
        
        if(recordEnabled)
        {
            input.flush();
            recordEnabled = false;
            input.stop();
        }
    }

    /**
     *  Pauses playback, allowing it to continue from the same position.
     */
    
    public final void pause()
    { paused = true; }

    /**
     *  Sets whether or not the playback head should be fast-forwarded.
     *
     *  @param value Whether the mixer is in fast-forward
     */
    
    public final void setFastForward(boolean value)
    { fastForward = value; }

    /**
     *  Sets whether or not the playback head should be rewound.
     *
     *  @param value Whether or not the mixer is in fast-rewind mode
     */
    
    public final void setRewind(boolean value)
    { rewind = value; }

    /**
     *  Tells the mixer to move the playback head to half a second before the
     *  end of the longest clip.
     */
    
    public final void skipToEnd()
    { skipRequested = true; }
   
    /**
     *  Tells the mixer to set the playback head back to the start of the 
     *  project
     */
    
    public final void resetPosition()
    { resetRequested = true; }

    /**
     *  @return The latest visible end of all the clips on all tracks
     */
    
    public final double getMaxDuration()
    {
        double output = 0.0;

        for(int n=0; n<tracks.size(); n++)
        { 
            if(tracks.get(n) != null)
            { 
                double candidate = 0.0;
                AudioTrack t1 = (AudioTrack) tracks.get(n);

                for(int n2=0; n2<t1.clips.size(); n2++)
                { 
                    if(t1.clips.get(n2) != null)
                    {
                        WaveformCacheFile t2 = (WaveformCacheFile) t1.clips.get(n2);
                        double offset = t2.getVisibleEnd();
                        candidate = Math.max(candidate,offset);
                    }
                }

                output = Math.max(output,candidate); 
            }
        }

        return output;
    }

    /**
     *  Adds a new effect to the selected track's effects list.
     *
     *  @param effect The new effect to add to the list
     *  @param track The audio track to add the effect to
     */
    
    public final void addEffect(Effect effect, int track)
    { ((AudioTrack) tracks.get(track)).effects.add(effect); }

    /**
     *  Sets the mode of a given track
     *
     *  @param track The track number
     *  @param mode The mode to set
     */
    
    public final void setTrackMode(int track, int mode)
    { ((AudioTrack) tracks.get(track)).removeClip(mode); }

    /**
     *  Passes a clip to the given track's replaceClip method.
     *
     *  @param track The track number to assign 
     *  @param source The clip to pass
     */
    
    public final void setTrackSource(int track, WaveformCacheFile source)
    { ((AudioTrack) tracks.get(track)).replaceClip(source); }

    /**
     *  Walks the track list.
     *
     *  @return Always true
     */

    public final boolean validateTracks()
    {
        for(int n=0; n<tracks.size(); n++)
        { tracks.get(n); }

        return true;
    }

    /**
     *  Walks the track list.
     *
     *  @return Always true
     */
    
    public final boolean validateInputs()
    { 
        for(int n=0; n<tracks.size(); n++)
        { tracks.get(n); }

        return true;
    }

    /**
     *  Handles line events, such as closing lines
     *
     *  @param event the LineEvent which needs to be processed, such as a status
     *  update from the current Line
     */ 

    @Override
    public final void update(LineEvent event)
    {
        if(event.getSource() == output || event.getSource() == input)
        {
            if(event.getType() == LineEvent.Type.CLOSE || (event.getType() == LineEvent.Type.STOP && playing == true))
            {
                playing = false;
            }
        }
    }

    /**
     *  Moves the track ordering so that the specified track moves up one place
     *
     *  @param which The number of the track to move up one place
     */

    public final boolean moveTrackUp(int which)
    {
        if(which < 0 || which >= tracks.size())
        { return false; }

        else if(which == 0)
        { return false; }

        else
        {
            // Update the side chain track indexes

            for(int n=0; n<tracks.size(); n++)
            {
                AudioTrack target = getTrack(n);

                for(int n2=0; n2<target.effects.size(); n2++)
                { 
                    BaseEffect effect = (BaseEffect) getTrack(n).effects.get(n2); 

                    if(effect.getKind() == 14)
                    { ((SideChainCompressor) effect).incrementIndex(which); }
                }
            }

            // ... then perform the actual action

            AudioTrack marker = (AudioTrack) tracks.get(which - 1);
            tracks.set(which - 1,tracks.get(which));
            tracks.set(which,marker);
            return true;
        }
    }

    /**
     *  Moves the track ordering so that the specified track (which) moves down
     *  one relative place in the playback order
     *
     *  @param which The number of the track to move down one place
     */

    public final boolean moveTrackDown(int which)
    {
        if(which < 0 || which >= tracks.size())
        { return false; }

        else if(which == tracks.size() - 1)
        { return false; }

        else
        {
            for(int n=0; n<tracks.size(); n++)
            { 
                AudioTrack target = getTrack(n);

                for(int n2=0; n2<target.effects.size(); n2++)
                {
                    BaseEffect effect = (BaseEffect) getTrack(n).effects.get(n2); 

                    if(effect.getKind() == 14)
                    { ((SideChainCompressor) effect).decrementIndex(which); }
                }
            }

            AudioTrack marker = (AudioTrack) tracks.get(which + 1);
            tracks.set(which + 1,tracks.get(which));
            tracks.set(which,marker);
            return true;
        }
    }
}
