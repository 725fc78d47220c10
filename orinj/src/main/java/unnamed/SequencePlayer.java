/*
 * Plays a loaded MIDI sequence on the platform Sequencer while mixing an audio track into a ring
 * of byte buffers, playing them on a javax.sound.sampled output line and, optionally, capturing
 * input into the track. The constructor lists the MIDI devices and the capture and playback
 * mixers. apply must run before play, because it allocates the play and record rings and the
 * cursor/marker work buffers. play primes the ring through fillBuffer, opens the lines, starts the
 * sequencer and starts a thread running run. That loop refills and writes buffers and acts on
 * request flags set by the transport methods, then flushes the lines and finishes any recording
 * when playing turns false or the end is passed.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JOptionPane;

/**
 * ParamSink supplies apply, UndoStep supplies save/restore, and Runnable's run is the body of the
 * playback thread started by play.
 */
public final class SequencePlayer implements ParamSink, UndoStep, Runnable
{
	/**
	 * Left null when MidiSystem cannot supply a sequencer; the transport methods check for that
	 * and return early or report failure.
	 */
	public Sequencer sequencer;
	/**
	 * Start point in seconds; play converts it to microseconds for the sequencer (1.5 becomes
	 * 1500000), and the mixer uses it as the loop restart point.
	 */
	public double position;
	public boolean playing;
	public boolean paused;
	/**
	 * Sequencer microsecond position captured when pausing and sought back to on resume.
	 */
	private long pausedPosition;
	/**
	 * While this or slow is set, run neither fills nor writes play buffers, and fillBuffer moves
	 * the cursor three steps per chunk instead of one.
	 */
	private boolean fastForward;
	/**
	 * This, slowResetPending, restartPending and rewindPending are requests raised by the public
	 * methods and acted on and cleared by run on its next pass.
	 */
	private boolean tempoResetPending;
	public boolean slow;
	private boolean slowResetPending;
	private boolean restartPending;
	private boolean rewindPending;
	public boolean looping;
	/**
	 * End of playback in seconds; run stops once the cursor passes it unless looping or recording.
	 */
	public double endTime;
	/**
	 * Devices whose getMaxReceivers is positive or -1 (unlimited); null when none qualify.
	 */
	private MidiDevice.Info midiInputs[];
	/**
	 * Devices whose getMaxTransmitters is positive or -1; null when none qualify.
	 */
	private MidiDevice.Info midiOutputs[];
	private DeviceSettings midiInputSelector;
	private DeviceSettings midiOutputSelector;
	private boolean recording;
	private AudioTrack processor;
	private AudioFormat format;
	private TargetDataLine recordLine;
	/**
	 * Capture ring filled from recordLine; after a wrap recordIndex restarts at 1, so slot 0 is
	 * read only on the first pass.
	 */
	private AudioBuffer recordBuffers[];
	private short recordIndex;
	private int recordCounts[];
	/**
	 * Static, so every instance shares these lists and each constructor rebuilds them.
	 */
	private static Mixer.Info[] inputMixers;
	private static Mixer.Info[] outputMixers;
	private SourceDataLine playLine;
	/**
	 * Playback ring; currentBuffer is the slot fillBuffer mixes into and writeBuffer the slot run
	 * writes, and the two move together.
	 */
	private AudioBuffer playBuffers[];
	private Thread playThread;
	private int currentBuffer;
	private int writeBuffer;
	/**
	 * Work chunk passed with markerA and markerB to the processor's mix methods; position is in
	 * seconds and step is the seconds one chunk covers.
	 */
	private AudioBuffer cursor;
	private AudioBuffer markerA;
	private AudioBuffer markerB;
	private double seekAdjust;
	/**
	 * Sixteen slots of accumulated seconds of mixed audio; fillBuffer moves to the next slot only
	 * after a chunk is cut short.
	 */
	private double levels[];
	private int levelIndex;
	/**
	 * Line buffer sizes in bytes passed to open(); the constructor's 303104 holds until apply
	 * replaces it.
	 */
	private int playBufferSize;
	private int recordBufferSize;
	/**
	 * Percentage computed by run from loop timing.
	 */
	private int progress;
	/**
	 * When set, 24- and 32-bit track data is converted to 16-bit samples and the output line is
	 * opened as 16-bit.
	 */
	private boolean downsample16;
	private MixerSettings outputSelector;


	public SequencePlayer()
	{
		position=0;
		endTime=0;
		playing=false;
		paused=false;
		looping=false;
		restartPending=false;
		rewindPending=false;
		fastForward=false;
		tempoResetPending=false;
		slow=false;
		slowResetPending=false;
		// Sixteen matches the fixed clearing loop at the end of run.
		levels=new double[16];
		levelIndex=0;
		progress=0;
		downsample16=true;
		playBufferSize=303104;
		recordBufferSize=303104;

		try
		{
			// On failure the sequencer stays null and an error dialog is shown instead of
			// throwing.
			sequencer=MidiSystem.getSequencer();
		}
		catch (MidiUnavailableException e)
		{
			sequencer=null;
			JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot get the MIDI sequencer", "Error",
				JOptionPane.ERROR_MESSAGE);
		}
		MidiDevice.Info deviceInfo[]=MidiSystem.getMidiDeviceInfo();
		try
		{
			// Two passes over the same test: the first counts, the second fills an array of
			// exactly that size.
			int inputDevices=0;
			int count;
			for (int i=0; i<deviceInfo.length; i++)
				if ((count=MidiSystem.getMidiDevice(deviceInfo[i]).getMaxReceivers())>0 || count==-1)
					inputDevices++;
			if (inputDevices>0)
			{
				midiInputs=new MidiDevice.Info[inputDevices];
				int r=0;
				for (int i=0; i<deviceInfo.length; i++)
					if ((count=MidiSystem.getMidiDevice(deviceInfo[i]).getMaxReceivers())>0 || count==-1)
						midiInputs[r++]=deviceInfo[i];
			}
			else
				midiInputs=null;
			// Outputs use transmitters, the mirror of the receiver test used for inputs.
			int outputDevices=0;
			for (int i=0; i<deviceInfo.length; i++)
				if ((count=MidiSystem.getMidiDevice(deviceInfo[i]).getMaxTransmitters())>0 || count==-1)
					outputDevices++;
			if (outputDevices>0)
			{
				midiOutputs=new MidiDevice.Info[outputDevices];
				int r=0;
				for (int i=0; i<deviceInfo.length; i++)
					if ((count=MidiSystem.getMidiDevice(deviceInfo[i]).getMaxTransmitters())>0 || count==-1)
						midiOutputs[r++]=deviceInfo[i];
			}
			else
				midiOutputs=null;
		}
		catch (MidiUnavailableException e)
		{
			// A device that cannot be opened for inspection aborts both listings; a list not yet
			// built keeps its previous value, null on first construction.
			JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot get the MIDI mixers", "Error",
				JOptionPane.ERROR_MESSAGE);
		}
		// Each selector defaults to the first listed device with zero delay, or keeps its own
		// defaults when the list is empty.
		midiInputSelector=new DeviceSettings();
		if (midiInputs!=null && midiInputs.length>0)
		{
			midiInputSelector.setDeviceInfo(midiInputs[0]);
			midiInputSelector.setDelay(0);
		}
		midiOutputSelector=new DeviceSettings();
		if (midiOutputs!=null && midiOutputs.length>0)
		{
			midiOutputSelector.setDeviceInfo(midiOutputs[0]);
			midiOutputSelector.setDelay(0);
		}

		recording=false;
		processor=new AudioTrack();
		recordLine=null;
		// 44.1 kHz, 16-bit, stereo, signed, little-endian: four bytes per frame.
		format=new AudioFormat(44100.0f, 16, 2, true, false);
		Mixer.Info mixerInfo[]=AudioSystem.getMixerInfo();
		boolean found;
		// Mixers with at least one playback line
		int countSrc=0;
		// A mixer qualifies once if any of its SourceDataLine entries reports at least one format;
		// found ends the inner loop so it is counted only once.
		for (int i=0; i<mixerInfo.length; i++)
		{
			Line.Info srcInfo[]=AudioSystem.getMixer(mixerInfo[i]).getSourceLineInfo();
			found=false;
			AudioFormat formats[];
			for (int s=0; s<srcInfo.length && !found; s++)
				if (srcInfo[s].getLineClass()==SourceDataLine.class)
					if ((formats=((DataLine.Info)srcInfo[s]).getFormats()).length>0)
					{
						countSrc++;
						found=true;
					}
		}
		// The fill pass repeats the counting test exactly, so r ends at countSrc and never
		// overruns.
		if (countSrc>0)
		{
			outputMixers=new Mixer.Info[countSrc];
			int r=0;
			for (int i=0; i<mixerInfo.length; i++)
			{
				Line.Info srcInfo[]=AudioSystem.getMixer(mixerInfo[i]).getSourceLineInfo();
				found=false;
				AudioFormat formats[];
				for (int s=0; s<srcInfo.length && !found; s++)
					if (srcInfo[s].getLineClass()==SourceDataLine.class)
						if ((formats=((DataLine.Info)srcInfo[s]).getFormats()).length>0)
						{
							outputMixers[r++]=mixerInfo[i];
							found=true;
						}
			}
		}
		else
			outputMixers=null;
		// Mixers with at least one capture line
		int countTarget=0;
		// Same two-pass scheme as above, for TargetDataLine entries, giving the capture mixer
		// list.
		for (int i=0; i<mixerInfo.length; i++)
		{
			Line.Info targetInfo[]=AudioSystem.getMixer(mixerInfo[i]).getTargetLineInfo();
			found=false;
			AudioFormat formats[];
			for (int s=0; s<targetInfo.length && !found; s++)
				if (targetInfo[s].getLineClass()==TargetDataLine.class)
					if ((formats=((DataLine.Info)targetInfo[s]).getFormats()).length>0)
					{
						countTarget++;
						found=true;
					}
		}
		if (countTarget>0)
		{
			inputMixers=new Mixer.Info[countTarget];
			int r=0;
			for (int i=0; i<mixerInfo.length; i++)
			{
				Line.Info targetInfo[]=AudioSystem.getMixer(mixerInfo[i]).getTargetLineInfo();
				found=false;
				AudioFormat formats[];
				for (int s=0; s<targetInfo.length && !found; s++)
					if (targetInfo[s].getLineClass()==TargetDataLine.class)
						if ((formats=((DataLine.Info)targetInfo[s]).getFormats()).length>0)
						{
							inputMixers[r++]=mixerInfo[i];
							found=true;
						}
			}
		}
		else
			inputMixers=null;
		// Output defaults to the first playback mixer; the track's own settings default to the
		// first capture mixer.
		outputSelector=new MixerSettings();
		if (outputMixers!=null && outputMixers.length>0)
		{
			outputSelector.setMixerInfo(outputMixers[0]);
			outputSelector.setDeviceIndex(0);
		}
		if (inputMixers!=null && inputMixers.length>0)
		{
			processor.settings.setMixerInfo(inputMixers[0]);
			processor.settings.setDeviceIndex(0);
		}
	}


	/**
	 * Returns the transport and recording state to idle; stop runs only if playing, and device
	 * lists, buffers and the loaded sequence stay as they were.
	 */
	public final void reset()
	{
		position=0;
		endTime=0;
		if (playing)
			stop();
		playing=false;
		paused=false;
		looping=false;
		fastForward=false;
		tempoResetPending=false;
		slow=false;
		slowResetPending=false;
		pausedPosition=0;
		progress=0;
		recording=false;
		processor.reset();
		recordLine=null;
		// Restores the default 44.1 kHz, 16-bit stereo format.
		format=new AudioFormat(44100.0f, 16, 2, true, false);
	}

	/**
	 * Opens the sequencer on first use, then installs the sequence; both failure types show a
	 * dialog and return false.
	 */
	public final boolean loadSequence(Sequence seq)
	{
		if (sequencer==null)
			return false;
		try
		{
			if (!sequencer.isOpen())
				sequencer.open();
			sequencer.setSequence(seq);
		}
		catch (MidiUnavailableException e)
		{
			JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error in obtaining the MIDI sequence", "Error",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		catch (InvalidMidiDataException e)
		{
			JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error in obtaining the MIDI sequence", "Error",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	public final Sequencer getSequencer()
	{
		return sequencer;
	}

	public final double getPosition()
	{
		return position;
	}

	public final boolean isPlaying()
	{
		return playing;
	}

	public final int getInputDeviceCount()
	{
		if (midiInputs==null)
			return 0;
		return midiInputs.length;
	}

	public final MidiDevice.Info getInputDevice(int index)
	{
		// Out-of-range indexes give null instead of throwing.
		if (index<0 || index>=midiInputs.length)
			return null;
		return midiInputs[index];
	}

	public final int getOutputDeviceCount()
	{
		if (midiOutputs==null)
			return 0;
		return midiOutputs.length;
	}

	public final MidiDevice.Info getOutputDevice(int index)
	{
		if (index<0 || index>=midiOutputs.length)
			return null;
		return midiOutputs[index];
	}

	public final AudioTrack getProcessor()
	{
		return processor;
	}

	public final MixerSettings getOutputSelector()
	{
		return outputSelector;
	}

	public static int getInputMixerCount()
	{
		if (inputMixers==null)
			return 0;
		return inputMixers.length;
	}

	public static Mixer.Info getInputMixer(int index)
	{
		if (index<0 || index>=inputMixers.length)
			return null;
		return inputMixers[index];
	}

	public static Mixer.Info[] getInputMixers()
	{
		return inputMixers;
	}

	public static int getOutputMixerCount()
	{
		if (outputMixers==null)
			return 0;
		return outputMixers.length;
	}

	public static Mixer.Info getOutputMixer(int index)
	{
		if (index<0 || index>=outputMixers.length)
			return null;
		return outputMixers[index];
	}

	public static Mixer.Info[] getOutputMixers()
	{
		return outputMixers;
	}

	/**
	 * Keeps rate, size and channels but forces little-endian, signed for every size except 8-bit,
	 * which becomes unsigned.
	 */
	public final void setFormat(AudioFormat format)
	{
		boolean sign=(format.getSampleSizeInBits()!=8);
		this.format=new AudioFormat(format.getSampleRate(), format.getSampleSizeInBits(), format.getChannels(), sign,
			false);
	}

	public final DeviceSettings getMidiInput()
	{
		return midiInputSelector;
	}

	public final DeviceSettings getMidiOutput()
	{
		return midiOutputSelector;
	}

	public final int getProgress()
	{
		return progress;
	}

	/**
	 * Ignored when not playing; turning slow off raises slowResetPending so run realigns the audio
	 * cursor with the sequencer.
	 */
	public final void setSlow(boolean enabled)
	{
		if (!playing)
			return;

		slow=enabled;
		if (!slow)
			slowResetPending=true;
	}

	/**
	 * Doubling the tempo takes effect at once; turning it off is deferred to run, which realigns
	 * the cursor before setting the factor back to 1.
	 */
	public final void setFastForward(boolean enabled)
	{
		if (sequencer==null)
			return;
		if (!playing)
			return;

		fastForward=enabled;
		if (fastForward)
			sequencer.setTempoFactor(2.0f);
		else
			tempoResetPending=true;
	}

	public final void requestRestart()
	{
		restartPending=true;
	}

	public final void requestRewind()
	{
		rewindPending=true;
	}

	public final void setPosition(double pos)
	{
		position=pos;
	}

	/**
	 * Microseconds to seconds, for example 90500000 becomes 90.5; zero when no sequencer or
	 * sequence.
	 */
	public final double getLength()
	{
		if (sequencer==null)
			return 0.0;
		if (sequencer.getSequence()!=null)
			return (double)(sequencer.getSequence().getMicrosecondLength())/1000000.0;
		else
			return 0.0;
	}

	/**
	 * Returns false without starting on any setup failure; if paused, it only resumes and leaves
	 * end, loop and position unchanged.
	 */
	public final boolean play(double end, boolean fixed, boolean repeat)
	{
		if (sequencer==null)
			return false;
		if (paused)
		{
			togglePause();
			return true;
		}

		if (fixed)
			endTime=end;
		else
			endTime=getLength();
		looping=repeat;
		// The sequencer is placed at the start before any audio is mixed, so both begin at the
		// same point.
		sequencer.setMicrosecondPosition((long)(position*1000000.0));
		processor.finishClips();
		// cursor stays null until apply has run.
		if (cursor==null)
			return false;
		if (cursor.length<=0)
			return false;
		if (repeat)
		{
			// Shrink the work buffers until they fit inside the loop interval
			long interval=(long)((endTime-position)*format.getSampleRate()*format.getChannels()*
				format.getSampleSizeInBits()/8.0);
			if (interval<=0)
				return false;
			long markerDiff=cursor.length;
			boolean exceeded=false;
			while (markerDiff>interval)
			{
				exceeded=true;
				markerDiff/=2;
			}
			if (exceeded)
			{
				cursor.allocate((int)markerDiff);
				markerA.allocate((int)markerDiff);
				markerB.allocate((int)markerDiff);
			}
		}
		cursor.position = position;
		// Seconds per chunk: bytes*8/(channels*bits*rate), e.g. 65536*8/(2*16*44100) ≈ 0.372 s;
		// the markers share this step.
		cursor.step = (cursor.length<<3)/(format.getChannels()*format.getSampleSizeInBits()*
			format.getSampleRate());
		markerA.position = position;
		markerA.step = (cursor.length<<3)/(format.getChannels()*format.getSampleSizeInBits()*
			format.getSampleRate());
		markerB.position = position;
		markerB.step = (cursor.length<<3)/(format.getChannels()*format.getSampleSizeInBits()*
			format.getSampleRate());
		// Primes slots 0 to n-2; run writes those first, then reuses the last slot and wraps to 1,
		// so slot 0 is filled only here.
		for (currentBuffer=0; currentBuffer<playBuffers.length-1; currentBuffer++)
			if (!fillBuffer(false))
				return false;
		currentBuffer=playBuffers.length-1;
		writeBuffer=playBuffers.length-1;
		// Any line left from a previous run is stopped and closed before a new one is opened.
		if (playLine!=null)
		{
			if (playLine.isActive())
				playLine.stop();
			playLine.close();
		}
		MixerSettings settings=outputSelector;
		Mixer mixer=AudioSystem.getMixer(settings.mixerInfo);
		if (mixer==null)
			return false;
		// The capture line is requested from AudioSystem in the track format, not from the output
		// mixer, and is started before playback begins.
		if (recording)
		{
			processor.start();
			Line.Info lineInfo=new DataLine.Info(TargetDataLine.class, format);
			if (!AudioSystem.isLineSupported(lineInfo))
				return false;
			try
			{
				recordLine=(TargetDataLine)AudioSystem.getLine(lineInfo);
				if (recordLine==null)
					return false;
				if (recordLine.isActive())
					recordLine.stop();
				recordLine.open(format, recordBufferSize);
			}
			catch (LineUnavailableException e)
			{
				return false;
			}
			recordLine.start();
		}
		Line.Info lineInfo;
		AudioFormat playFormat=null;
		// The 16-bit output frame size is frameSize*16/bits, e.g. 24-bit stereo's 6-byte frame
		// becomes 6*16/24 = 4 bytes.
		if (format.getSampleSizeInBits()>16 && downsample16)
		{
			playFormat=new AudioFormat(format.getEncoding(), format.getSampleRate(), 16, format.getChannels(),
				(format.getFrameSize()<<4)/format.getSampleSizeInBits(), format.getFrameRate(), false);
			lineInfo=new DataLine.Info(SourceDataLine.class, playFormat);
		}
		else
			lineInfo=new DataLine.Info(SourceDataLine.class, format);
		if (!mixer.isLineSupported(lineInfo))
			return false;
		try
		{
			playLine=(SourceDataLine)mixer.getLine(lineInfo);
			if (format.getSampleSizeInBits()>16 && downsample16)
				playLine.open(playFormat, playBufferSize);
			else
				playLine.open(format, playBufferSize);
		}
		catch (LineUnavailableException e)
		{
			return false;
		}
		// playing is set before the thread starts so its loop does not exit at once.
		sequencer.start();
		playing=true;
		playThread=new Thread(this);
		playThread.start();
		return true;
	}

	/**
	 * Only sets the flag; the capture line is opened by the next play.
	 */
	public final boolean startRecording()
	{
		recording=true;
		return true;
	}

	/**
	 * Clears every transport flag so run's loop ends on its next check; the lines are stopped and
	 * closed by run as it exits, not here.
	 */
	public final void stop()
	{
		playing=false;
		looping=false;
		fastForward=false;
		tempoResetPending=false;
		slow=false;
		slowResetPending=false;
		restartPending=false;
		rewindPending=false;
		if (sequencer==null)
			return;
		sequencer.stop();
	}

	/**
	 * Pausing stops the sequencer and records its position; resuming seeks back to that position
	 * first. run only sleeps while paused.
	 */
	public final void togglePause()
	{
		if (sequencer==null)
			return;
		if (paused)
		{
			sequencer.setMicrosecondPosition(pausedPosition);
			sequencer.start();
			paused=false;
		}
		else
		{
			pausedPosition=sequencer.getMicrosecondPosition();
			sequencer.stop();
			paused=true;
		}
	}

	/**
	 * Writes input selector, output selector, then position; loadState reads in the same order. A
	 * failure returns false after any earlier parts were already written.
	 */
	public final boolean saveState(ObjectOutputStream out)
	{
		if (!midiInputSelector.writeStream(out))
			return false;
		if (!midiOutputSelector.writeStream(out))
			return false;
		try
		{
			out.writeDouble(position);
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Same layout as saveState, written to the undo file; restore reads it back.
	 */
	@Override
	public final boolean save(UndoFile out)
	{
		if (!midiInputSelector.save(out))
			return false;
		if (!midiOutputSelector.save(out))
			return false;
		try
		{
			out.writeDouble(position);
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Reads in saveState's order; a failure partway leaves the earlier parts already applied.
	 */
	public final boolean loadState(ObjectInputStream in)
	{
		if (!midiInputSelector.readStream(in))
			return false;
		if (!midiOutputSelector.readStream(in))
			return false;
		try
		{
			position=in.readDouble();
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	@Override
	public final boolean restore(UndoFile in)
	{
		if (!midiInputSelector.restore(in))
			return false;
		if (!midiOutputSelector.restore(in))
			return false;
		try
		{
			position=in.readDouble();
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	@Override
	public final void run()
	{
		if (sequencer==null)
			return;

		// Used for the progress figure: the time of the previous loop pass.
		long lastTime=System.currentTimeMillis();
		playLine.start();
		// Sends the buffers play primed, slots 0 to n-2, before the loop starts refilling.
		for (int i=0; i<playBuffers.length-1; i++)
			playLine.write(playBuffers[i].data, 0, playBuffers[i].capacity);
		while (playing)
		{
			// While paused no audio is written; the state is polled every 100 ms, and an interrupt
			// stops playback.
			if (paused)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					stop();
					return;
				}
			}
			else
			{
				// When mixing fails playback ends, except during recording, where the loop
				// continues so capture is not cut off.
				if (!fastForward && !slow)
					if (!fillBuffer(false))
					{
						if (!recording)
						{
							stop();
							return;
						}
					}
				// Milliseconds since the last pass as a percentage of one buffer's duration, e.g.
				// 250 ms against a 0.5 s step gives 50.
				progress=(int)((System.currentTimeMillis()-lastTime)*100.0/(playBuffers[0].step*1000.0));
				if (restartPending)
				{
					// Restart: the audio goes back to zero, is remixed, and the queued audio is
					// drained before the sequencer is sent to zero, keeping the two aligned.
					cursor.position = 0.0;
					markerB.position = 0.0;
					if (!fillBuffer(false))
						if (!recording)
						{
							stop();
							return;
						}
					playLine.drain();
					restartPending=false;
					sequencer.setMicrosecondPosition(0);
				}

				if (rewindPending)
				{
					// Rewind jumps half a second before the end, clamped at zero, e.g. a 10 s song
					// goes to 9.5 s; the sequencer is set to the same point in microseconds.
					cursor.position = Math.max(getLength()-0.5, 0.0);
					markerB.position = cursor.position;
					if (!fillBuffer(false))
						if (!recording)
						{
							stop();
							return;
						}
					playLine.drain();
					rewindPending=false;
					if (sequencer.getSequence()!=null)
						sequencer.setMicrosecondPosition(sequencer.getSequence().getMicrosecondLength()-500000L);
				}

				if (tempoResetPending)
				{
					// A tempo factor of 0 holds the sequencer still while the audio cursor is set
					// to its position and the line drains; normal tempo is restored afterward.
					sequencer.setTempoFactor(0.0f);
					cursor.position = sequencer.getMicrosecondPosition()/1000000.0;
					markerB.position = cursor.position;
					if (!fillBuffer(false))
						if (!recording)
						{
							stop();
							return;
						}
					playLine.drain();
					tempoResetPending=false;
					sequencer.setTempoFactor(1.0f);
				}

				if (slowResetPending)
				{
					// Same realignment as the tempo reset, used when slow mode is turned off.
					sequencer.setTempoFactor(0.0f);
					cursor.position = sequencer.getMicrosecondPosition()/1000000.0;
					markerB.position = cursor.position;
					if (!fillBuffer(false))
						if (!recording)
						{
							stop();
							return;
						}
					playLine.drain();
					slowResetPending=false;
					sequencer.setTempoFactor(1.0f);
				}

				// Audio is written only at normal speed; during fast forward or slow nothing is
				// sent to the line.
				if (!fastForward && !slow)
				{
					playLine.write(playBuffers[writeBuffer].data, 0, playBuffers[writeBuffer].capacity);
					if (recording)
					{
						// Reads whole record buffers while at least one buffer's worth is waiting,
						// handing each to the processor; a write failure stops playback and shows
						// a dialog.
						while (recordLine.available()>=recordBuffers[recordIndex].length)
						{
							recordCounts[recordIndex]=recordLine.read(recordBuffers[recordIndex].data, 0,
								recordBuffers[recordIndex].length);
							if (!processor.readInto(recordBuffers[recordIndex], recordCounts[recordIndex]))
							{
								stop();
								JOptionPane.showMessageDialog(RampFunction.mainFrame,
									"An error was encountered when trying to write recorded data to disk",
									"Error", JOptionPane.ERROR_MESSAGE);
								return;
							}
							recordIndex++;
							if (recordIndex>=recordBuffers.length)
								recordIndex=1;
						}
					}
					// Both indexes wrap to 1, skipping slot 0, which only held primed data.
					currentBuffer++;
					if (currentBuffer>=playBuffers.length)
						currentBuffer=1;
					writeBuffer++;
					if (writeBuffer>=playBuffers.length)
						writeBuffer=1;
				}
			}
			// The only normal exit other than stop(): past endTime while neither recording nor
			// looping.
			if (!recording && cursor.position>endTime && !looping)
				break;
			lastTime=System.currentTimeMillis();
		}
		// With a volume control, queued audio is discarded silently by flush; without one, drain
		// plays it out before the line stops.
		if (playLine.isControlSupported(FloatControl.Type.VOLUME))
		{
			// Mute while flushing so the discarded data is not heard
			FloatControl volumeControl=(FloatControl)playLine.getControl(FloatControl.Type.VOLUME);
			float oldVolume=volumeControl.getValue();
			volumeControl.setValue(volumeControl.getMinimum());
			playLine.flush();
			volumeControl.setValue(oldVolume);
			playLine.stop();
		}
		else
		{
			playLine.drain();
			playLine.stop();
		}
		if (recordLine!=null)
		{
			// Once capture stops, full buffers are read first, then one partial remainder; a
			// zero-byte read breaks the loop so it cannot spin.
			recordLine.stop();
			int available=recordLine.available();
			while (available>=recordBuffers[recordIndex].length)
			{
				recordCounts[recordIndex]=recordLine.read(recordBuffers[recordIndex].data, 0,
					recordBuffers[recordIndex].length);
				available-=recordCounts[recordIndex];
				if (recordCounts[recordIndex]==0)
					break;
				if (!processor.readInto(recordBuffers[recordIndex], recordCounts[recordIndex]))
				{
					stop();
					JOptionPane.showMessageDialog(RampFunction.mainFrame,
						"An error was encountered when trying to write recorded data to disk", "Error",
						JOptionPane.ERROR_MESSAGE);
					return;
				}
				recordIndex++;
				if (recordIndex>=recordBuffers.length)
					recordIndex=1;
			}
			if (available>0)
			{
				recordCounts[recordIndex]=recordLine.read(recordBuffers[recordIndex].data, 0,
					Math.min(available, recordBuffers[recordIndex].length));
				if (!processor.readInto(recordBuffers[recordIndex], recordCounts[recordIndex]))
				{
					stop();
					JOptionPane.showMessageDialog(RampFunction.mainFrame,
						"An error was encountered when trying to write recorded data to disk", "Error",
						JOptionPane.ERROR_MESSAGE);
					return;
				}
				recordIndex++;
				if (recordIndex>=recordBuffers.length)
					recordIndex=1;
			}
			recordLine.drain();
			recordLine.close();
			recording=false;
			// The recorded file must be finalized before the track is closed and the file is
			// rendered by name through waveFileOps.
			if (!processor.source.writeHeaderAndClose())
			{
				String message=new String("Error closing recorded file");
				JOptionPane.showMessageDialog(RampFunction.mainFrame, message, "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			File recordFile=new File(processor.source.getFileName());
			processor.close();
			TempoSettings.waveFileOps.renderWave(recordFile, null, 0.0f, 0.0f, null, null, true, recordFile.getName(),
				true, true, (byte)1);
			recordLine=null;
		}
		// Clears the level slots and counts for the next run.
		for (int i=0; i<16; i++)
			levels[i]=0.0;
		levelIndex=0;
		for (int i=0; i<recordCounts.length; i++)
			recordCounts[i]=0;
		// Grows the work buffers back to full length if play shrank them to fit a short loop.
		if (cursor.length<playBuffers[0].length)
		{
			cursor.allocate(playBuffers[0].length);
			markerA.allocate(playBuffers[0].length);
			markerB.allocate(playBuffers[0].length);
		}
	}

	@Override
	public final void apply(int numPlayBuffers, int playBufferSize, int numRecordBuffers, int recordBufferSize,
		int playLineBufferSize, int recordLineBufferSize)
	{
		// Bytes per frame; the record size is rounded up to whole frames, e.g. 1000 with 6-byte
		// frames becomes 1002.
		int frameStep=format.getChannels()*format.getSampleSizeInBits()/8;
		while (recordBufferSize%frameStep!=0)
			recordBufferSize++;
		// Seconds per buffer, e.g. 303104/(44100*4) ≈ 1.72 s at 16-bit stereo; play sizes are not
		// rounded.
		double playStep=playBufferSize/(format.getSampleRate()*(double)frameStep);
		double recordStep=recordBufferSize/(format.getSampleRate()*(double)frameStep);
		playBuffers=new AudioBuffer[numPlayBuffers];
		for (int i=0; i<numPlayBuffers; i++)
		{
			playBuffers[i]=new AudioBuffer();
			playBuffers[i].allocate(playBufferSize);
			playBuffers[i].position = 0;
			playBuffers[i].step = playStep;
		}
		// The work chunk and both markers start at play-buffer length, so one chunk fills a play
		// buffer until play shrinks them.
		cursor=new AudioBuffer();
		cursor.allocate(playBufferSize);
		markerA=new AudioBuffer();
		markerA.allocate(playBufferSize);
		markerB=new AudioBuffer();
		markerB.allocate(playBufferSize);
		recordBuffers=new AudioBuffer[numRecordBuffers];
		for (int i=0; i<numRecordBuffers; i++)
		{
			recordBuffers[i]=new AudioBuffer();
			recordBuffers[i].allocate(recordBufferSize);
			recordBuffers[i].position = 0;
			recordBuffers[i].step = recordStep;
		}
		recordCounts=new int[recordBuffers.length];
		for (int i=0; i<recordCounts.length; i++)
			recordCounts[i]=0;
		// The last two arguments become the line buffer sizes passed to open() in play.
		this.playBufferSize=playLineBufferSize;
		this.recordBufferSize=recordLineBufferSize;
	}


	// Mixes the processed track data into the current play buffer
	private boolean fillBuffer(boolean loopedEnd)
	{
		// Silence first: 8-bit data is unsigned, so its midpoint is -128 as a Java byte; all other
		// sizes use 0.
		int length=playBuffers[currentBuffer].length;
		if (format.getSampleSizeInBits()==8)
			for (int i=0; i<length; i++)
				playBuffers[currentBuffer].data[i]=-128;
		else
			for (int i=0; i<length; i++)
				playBuffers[currentBuffer].data[i]=0;
		// Number of whole chunks per play buffer; leftover bytes stay silent, e.g. 303104/65536 =
		// 4 chunks with 40960 bytes left.
		int cycles=length/cursor.length;
		for (int i=0; i<cycles; i++)
		{
			boolean result;
			if (format.getSampleSizeInBits()==8)
			{
				// ready is cleared before each mix call; the chunk is added only if the processor
				// sets it again.
				cursor.ready=false;
				result=processor.mixPcm8(cursor, markerA, markerB, looping, position, endTime, format);
				if (!result)
					return false;
				if (cursor.ready)
				{
					// Gain is 10^(dB/10), so 6 dB gives about 3.98; even bytes, left in stereo,
					// scale by 1-pan and odd bytes by 1+pan, so pan 0.5 gives 0.5 and 1.5.
					double gain=Math.pow(10.0, processor.gainDb/10.0);
					double pan=processor.pan;
					double sampleRate=format.getSampleRate();
					for (int j=0; j<cursor.length; j++)
					{
						int base=(playBuffers[currentBuffer].data[i*cursor.length+j]&0xff)-128;
						int offset=(int)(gain*((cursor.data[j]&0xff)-128));
						if (j%2==0)
							offset=(int)((1.0-pan)*offset);
						else
							offset=(int)((1.0+pan)*offset);
						// Time offset in seconds for the envelope lookup; an envelope value v
						// scales the sample by 10^(2v).
						double interval=j/(sampleRate*4.0);
						offset=(int)(Math.pow(10.0, 20.0*processor.gainEnvelope.interpolate(cursor.position+interval)/
							10.0)*offset);
						double panShift=processor.panEnvelope.interpolate(cursor.position+interval);
						if (j%2==0)
							offset=(int)((1.0-panShift)*offset);
						else
							offset=(int)((1.0+panShift)*offset);
						int sample=base+offset;
						// Clamped to the signed 8-bit range, then shifted back by 128 to unsigned
						// form.
						sample=Math.max(Math.min(sample, 127), -128);
						playBuffers[currentBuffer].data[i*cursor.length+j]=(byte)((sample&0xff)+128);
					}
				}
			}
			else if (format.getSampleSizeInBits()==16)
			{
				cursor.ready=false;
				result=processor.mixPcm16(cursor, markerA, markerB, looping, position, endTime, format);
				if (!result)
					return false;
				if (cursor.ready)
				{
					double gain=Math.pow(10.0, processor.gainDb/10.0);
					double pan=processor.pan;
					double sampleRate=format.getSampleRate();
					for (int j=0; j<cursor.length; j+=2)
					{
						// Little-endian sample assembled with the high byte's sign kept by the
						// short cast; j steps by 2, so j%4==0 marks the left sample.
						double base=(short)((playBuffers[currentBuffer].data[i*cursor.length+j+1]&0xff)<<8)+
							(short)(playBuffers[currentBuffer].data[i*cursor.length+j]&0xff);
						double offset=gain*((short)((cursor.data[j+1]&0xff)<<8)+(short)(cursor.data[j]&0xff));
						if (j%4==0)
							offset=(1.0-pan)*offset;
						else
							offset=(1.0+pan)*offset;
						double interval=j/(sampleRate*4.0);
						offset=Math.pow(10.0, 20.0*processor.gainEnvelope.interpolate(cursor.position+interval)/
							10.0)*offset;
						double panShift=processor.panEnvelope.interpolate(cursor.position+interval);
						if (j%4==0)
							offset=(1.0-panShift)*offset;
						else
							offset=(1.0+panShift)*offset;
						double sample=base+offset;
						// Clamped to the 16-bit range and written low byte first.
						sample=Math.min(Math.max(sample, -32768.0), 32767.0);
						playBuffers[currentBuffer].data[i*cursor.length+j]=(byte)((int)sample);
						playBuffers[currentBuffer].data[i*cursor.length+j+1]=(byte)(((int)sample)>>>8);
					}
				}
			}
			else if (format.getSampleSizeInBits()==24)
			{
				cursor.ready=false;
				result=processor.mixInt24(cursor, markerA, markerB, looping, position, endTime, format);
				if (!result)
					return false;
				if (cursor.ready)
				{
					double gain=Math.pow(10.0, processor.gainDb/10.0);
					double pan=processor.pan;
					double sampleRate=format.getSampleRate();
					// k is the 16-bit output offset, two bytes for every three read, used only
					// when downsampling.
					for (int j=0, k=i*cursor.length*2/3; j<cursor.length; j+=3, k+=2)
					{
						// Sign-extend the 24-bit little-endian samples
						int base=(((playBuffers[currentBuffer].data[i*cursor.length+j+2]&0xff)<<24)+
							((playBuffers[currentBuffer].data[i*cursor.length+j+1]&0xff)<<16)+
								((playBuffers[currentBuffer].data[i*cursor.length+j]&0xff)<<8))>>8;
						int offset=(int)(gain*((((cursor.data[j+2]&0xff)<<24)+
							((cursor.data[j+1]&0xff)<<16)+((cursor.data[j]&0xff)<<8))>>8));
						// j steps by 3, so j is even for every other sample, the left channel in
						// stereo.
						if (j%2==0)
							offset=(int)((1.0-pan)*offset);
						else
							offset=(int)((1.0+pan)*offset);
						double interval=j/(sampleRate*4.0);
						offset=(int)(Math.pow(10.0, 20.0*processor.gainEnvelope.interpolate(cursor.position+interval)/
							10.0)*offset);
						double panShift=processor.panEnvelope.interpolate(cursor.position+interval);
						if (j%2==0)
							offset=(int)((1.0-panShift)*offset);
						else
							offset=(int)((1.0+panShift)*offset);
						int sample=base+offset;
						// Clamped to ±8388607; downsampling maps that to ±32767 and packs the
						// 16-bit result into the front of the buffer.
						sample=Math.min(Math.max(sample, -8388607), 8388607);
						if (downsample16)
						{
							double sample16=Math.min(Math.max(sample/8388607.0*32767.0, -32768.0), 32767.0);
							short s=(short)sample16;
							playBuffers[currentBuffer].data[k]=(byte)s;
							playBuffers[currentBuffer].data[k+1]=(byte)(s>>>8);
						}
						else
						{
							playBuffers[currentBuffer].data[i*cursor.length+j]=(byte)sample;
							playBuffers[currentBuffer].data[i*cursor.length+j+1]=(byte)(sample>>>8);
							playBuffers[currentBuffer].data[i*cursor.length+j+2]=(byte)(sample>>>16);
						}
					}
				}
			}
			else if (format.getSampleSizeInBits()==32)
			{
				cursor.ready=false;
				result=processor.mixFloat32(cursor, markerA, markerB, looping, position, endTime, format);
				if (!result)
					return false;
				if (cursor.ready)
				{
					double gain=Math.pow(10.0, processor.gainDb/10.0);
					double pan=processor.pan;
					double sampleRate=format.getSampleRate();
					// Four input bytes become two output bytes, so k starts at half the chunk
					// offset; j%8==0 marks the left sample.
					for (int j=0, k=i*cursor.length/2; j<cursor.length; j+=4, k+=2)
					{
						double base=Float.intBitsToFloat(((playBuffers[currentBuffer].data[i*cursor.length+j+3]&0xff)<<24)+
							((playBuffers[currentBuffer].data[i*cursor.length+j+2]&0xff)<<16)+
							((playBuffers[currentBuffer].data[i*cursor.length+j+1]&0xff)<<8)+
							(playBuffers[currentBuffer].data[i*cursor.length+j]&0xff));
						float offset=Float.intBitsToFloat(((cursor.data[j+3]&0xff)<<24)+
							((cursor.data[j+2]&0xff)<<16)+
							((cursor.data[j+1]&0xff)<<8)+
							(cursor.data[j]&0xff));
						double scaledOffset=gain*offset;
						if (j%8==0)
							scaledOffset=(1.0-pan)*scaledOffset;
						else
							scaledOffset=(1.0+pan)*scaledOffset;
						double interval=j/(sampleRate*4.0);
						scaledOffset=Math.pow(10.0, 20.0*processor.gainEnvelope.interpolate(cursor.position+interval)/
							10.0)*scaledOffset;
						double panShift=processor.panEnvelope.interpolate(cursor.position+interval);
						if (j%8==0)
							scaledOffset=(1.0-panShift)*scaledOffset;
						else
							scaledOffset=(1.0+panShift)*scaledOffset;
						double sample=base+scaledOffset;
						// Float samples are clamped to ±1.0 before being written as float bits or
						// scaled to 16-bit.
						sample=Math.min(Math.max(sample, -1.0), 1.0);
						if (downsample16)
						{
							double sample16=Math.min(Math.max(sample*32767.0, -32768.0), 32767.0);
							short s=(short)sample16;
							playBuffers[currentBuffer].data[k]=(byte)s;
							playBuffers[currentBuffer].data[k+1]=(byte)(s>>>8);
						}
						else
						{
							int bits=Float.floatToIntBits((float)sample);
							playBuffers[currentBuffer].data[i*cursor.length+j]=(byte)bits;
							playBuffers[currentBuffer].data[i*cursor.length+j+1]=(byte)(bits>>>8);
							playBuffers[currentBuffer].data[i*cursor.length+j+2]=(byte)(bits>>>16);
							playBuffers[currentBuffer].data[i*cursor.length+j+3]=(byte)(bits>>>24);
						}
					}
				}
			}
			// Loop end inside this chunk: the buffer is cut at endTime, rounded down to a frame
			// and never below one frame, e.g. 0.1 s left at 16-bit stereo is 17640 bytes.
			if (cursor.position<endTime && looping && cursor.position+cursor.step>=endTime)
			{
				// Cut the buffer at the loop end, on a frame boundary
				int newLength=(int)((endTime-cursor.position)*format.getSampleRate()*format.getChannels()*
					format.getSampleSizeInBits()/8.0);
				int frameSize=format.getChannels()*format.getSampleSizeInBits()/8;
				while (newLength%frameSize!=0)
					newLength--;
				newLength=Math.max(newLength, frameSize);
				// Capacity counts the earlier chunks plus the cut, scaled by 16/bits when
				// downsampled; run writes only capacity bytes.
				playBuffers[currentBuffer].capacity=i*cursor.length+newLength;
				if (downsample16 && format.getSampleSizeInBits()>16)
					playBuffers[currentBuffer].capacity=(playBuffers[currentBuffer].capacity<<4)/format.getSampleSizeInBits();
				cursor.capacity=newLength;
			}
			else
			{
				// Full chunk; a downsampled buffer plays length*16/bits bytes, e.g. 303104 at
				// 24-bit gives 202069.
				cursor.capacity=cursor.length;
				if (downsample16 && format.getSampleSizeInBits()>16)
					playBuffers[currentBuffer].capacity=
						(playBuffers[currentBuffer].length<<4)/format.getSampleSizeInBits();
				else
					playBuffers[currentBuffer].capacity=playBuffers[currentBuffer].length;
			}
			if (fastForward)
			{
				// Fast forward skips three steps per chunk; slow moves the cursor back three
				// steps, stopping at zero.
				cursor.position = cursor.position+3.0*cursor.step;
				markerB.position = cursor.position;
				seekAdjust-=2.0*cursor.step*1000000.0;
			}
			else if (slow)
			{
				cursor.position = Math.max(0.0, cursor.position-3.0*cursor.step);
				markerB.position = cursor.position;
				seekAdjust+=4.0*cursor.step*1000000.0;
			}
			else
			{
				cursor.position = cursor.position+cursor.step;
				markerB.position = cursor.position;
				// Past endTime while looping, the cursor goes back to the play start.
				if (cursor.position>endTime && looping)
				{
					cursor.position = position;
					markerB.position = position;
				}
				// Seconds of audio in this chunk, e.g. 17640 bytes at 16-bit stereo is 0.1 s,
				// added to the current level slot; the slot advances only after a cut chunk.
				double duration=((double)cursor.capacity)/((format.getSampleRate()*format.getSampleSizeInBits()*
					format.getChannels())/8.0f);
				levels[levelIndex]+=duration;
				if (cursor.capacity<cursor.length)
				{
					levelIndex++;
					if (levelIndex>=levels.length)
						levelIndex=0;
				}
			}
		}
		return true;
	}
}
