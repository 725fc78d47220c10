/*
 * Wraps the default Java Sound synthesizer for playing notes. The constructor opens it, takes the
 * first non-null channel and copies up to 128 of its available instruments. A missing synthesizer
 * or an empty instrument list shows an error dialog and ends the constructor early. The note and
 * program methods do nothing while no channel was found.
 */
package unnamed;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Synthesizer;
import javax.swing.JOptionPane;

public final class SynthPlayer
{
    private Synthesizer synthesizer;
    private MidiChannel channel;
    private Instrument[] instruments;
    /**
     * One default volume shared by all instances; nothing here changes it.
     */
    private static int volume = 70;

    public SynthPlayer()
    {
        // open synthesizer
        try
        {
            synthesizer = MidiSystem.getSynthesizer();
            synthesizer.open();
			
            MidiChannel[] channels = synthesizer.getChannels();
            // get channel pointer
			for(int index = 0; index < channels.length; ++index)
				if (channels[index] != null)
				{
					channel = channels[index];
					break;
				}
			// get instruments list
            Instrument[] instr = synthesizer.getAvailableInstruments();

            // The list is capped at 128, so 200 available instruments keep only the first 128.
            instruments = new Instrument[Math.min(128, instr.length)];
            // create instruments list
			for(int index = 0; index < Math.min(128, instr.length); ++ index)
			{
				instruments[index] = instr[index];
			}

            // check for loaded instruments
            if (instruments.length == 0)
            {
                // show error message
                JOptionPane.showMessageDialog(RampFunction.mainFrame, 
				    "No instruments available", "Error", JOptionPane.ERROR_MESSAGE);

                return;
            }

            // load first insturment by default
            channel.programChange(instruments[0].getPatch().getProgram());
        }
        catch (MidiUnavailableException ex)
        {
            // show error message
            JOptionPane.showMessageDialog(RampFunction.mainFrame, 
			    "No synthesizer available", "MIDI error", JOptionPane.ERROR_MESSAGE);

            return;
        }
    }
    // get instruments count
    public final int getInstrumentCount()
    {
        if (instruments != null)
			return instruments.length;

        return 0;
    }
    // get default volume
    public static int getVolume()
    {
        return volume;
    }
	// get instrument by index
	public final Instrument getInstrument(int index)
	{
		if (instruments == null)
			return null;

		// Out-of-range indices print a message and return null rather than throwing.
		if ((index < 0) || (index >= instruments.length))
		{
			System.out.println("Error in MySynthesizer::getInstrument: error in index");
			return null;
		}

		return instruments[index];
	}
    // close the synthesizer device
    public final boolean close()
    {
        // Returns true whether or not a synthesizer was ever opened.
        if (synthesizer == null)
			return true;

        if (synthesizer.isOpen())
			synthesizer.close();

        return true;
    }
    // generate noteOn
    public final void noteOn(int number, int vol)
    {
        if (channel != null)
        	channel.noteOn(number, vol);
    }
    // generate message to turn off the specified note
    public final void noteOff(int number, int vol)
    {
        if (channel != null)
			channel.noteOff(number, vol);
    }
	// change the program of the synthesizer
	public final void changeProgram(int channel, int program)
	{
		// The parameter named channel hides the field and is passed as the bank argument of
		// MidiChannel.programChange(bank, program).
		if (this.channel != null)
			this.channel.programChange(channel, program);
	}
}
