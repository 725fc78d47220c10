package unnamed;

/**
 * The MIDI name and code tables: the 16 channels, the channel voice and
 * system message status bytes with their names, the control lanes of the
 * MidiControlPanel, the event kinds drawn in the note roll and the key labels
 * (General MIDI percussion map).  Each table is declared once; the other
 * names refer to the same arrays.
 */
public class ChannelNames {

	/**
	 * The 16 MIDI channels, index = channel number (status & 0x0F).
	 */
	public static final String[] channelNames = new String[] {
				"Channel 1", "Channel 2", "Channel 3", "Channel 4",
				"Channel 5", "Channel 6", "Channel 7", "Channel 8",
				"Channel 9", "Channel 10", "Channel 11", "Channel 12",
				"Channel 13", "Channel 14", "Channel 15", "Channel 16" };
	public static final String[] channels = channelNames;
	public static final String[] names = channelNames;

	/**
	 * Channel voice messages (status & 0xF0) and their names.
	 */
	public static final int[] eventCodes = new int[] {
				0x80, 0x90, 0xA0, 0xB0, 0xC0, 0xD0, 0xE0 };
	public static final String[] eventNames = new String[] {
				"Note off", "Note on", "Key pressure", "Control change",
				"Program change", "Channel pressure", "Pitch bend" };
	public static final int[] commandValues = eventCodes;
	public static final String[] commandNames = eventNames;
	public static final int[] channelEventCodes = eventCodes;
	public static final String[] channelEventNames = eventNames;
	public static final int[] channelStatusValues = eventCodes;
	public static final String[] channelStatusNames = eventNames;
	public static final int[] voiceStatusValues = eventCodes;
	public static final String[] voiceStatusNames = eventNames;
	public static final int[] channelStatuses = eventCodes;

	/**
	 * System messages (MIDI 1.0 status bytes; 0xFF is a meta event in a MIDI
	 * file) and their names.
	 */
	public static final int[] extraEventCodes = new int[] {
				0xF0, 0xF1, 0xF2, 0xF3, 0xF6, 0xF7, 0xF8, 0xFA, 0xFB, 0xFC,
				0xFE, 0xFF };
	public static final String[] extraEventNames = new String[] {
				"System exclusive", "Time code quarter frame",
				"Song position pointer", "Song select", "Tune request",
				"End of exclusive", "Timing clock", "Start", "Continue", "Stop",
				"Active sensing", "Meta event" };
	public static final int[] extraCommandValues = extraEventCodes;
	public static final String[] extraCommandNames = extraEventNames;
	public static final int[] otherEventCodes = extraEventCodes;
	public static final String[] otherEventNames = extraEventNames;
	public static final int[] otherStatusValues = extraEventCodes;
	public static final String[] otherStatusNames = extraEventNames;
	public static final int[] systemStatusValues = extraEventCodes;
	public static final String[] systemStatusNames = extraEventNames;
	public static final int[] systemStatuses = extraEventCodes;

	/**
	 * The control lanes of the MidiControlPanel: volume, pan, program,
	 * channel pressure, pitch bend, time signature, tempo, key signature.
	 * statusValues holds the status (& 0xF0 for the channel messages, the
	 * whole status for the meta events); dataValues holds the mask for data1
	 * of the channel messages (controller 7 = volume, 10 = pan, 0x7F = any)
	 * and the meta type of the meta events.
	 */
	public static final int[] statusValues = new int[] {
				0xB0, 0xB0, 0xC0, 0xD0, 0xE0, 0xFF, 0xFF, 0xFF };
	public static final int[] dataValues = new int[] {
				7, 10, 0x7F, 0x7F, 0x7F, 0x58, 0x51, 0x59 };

	/**
	 * The event kinds drawn in the note roll: note off, note on, key
	 * pressure.
	 */
	public static final int[] statusCodes = new int[] { 0x80, 0x90, 0xA0 };

	/**
	 * The key labels, index = MIDI note number: the General MIDI percussion
	 * names on keys 35 to 81, the note number on the others.
	 */
	public static final String[] noteLabels = new String[] {
				"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
				"10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
				"20", "21", "22", "23", "24", "25", "26", "27", "28", "29",
				"30", "31", "32", "33", "34",
				"Acoustic Bass Drum", "Bass Drum 1", "Side Stick",
				"Acoustic Snare", "Hand Clap", "Electric Snare",
				"Low Floor Tom", "Closed Hi-Hat", "High Floor Tom",
				"Pedal Hi-Hat", "Low Tom", "Open Hi-Hat", "Low-Mid Tom",
				"Hi-Mid Tom", "Crash Cymbal 1", "High Tom", "Ride Cymbal 1",
				"Chinese Cymbal", "Ride Bell", "Tambourine", "Splash Cymbal",
				"Cowbell", "Crash Cymbal 2", "Vibraslap", "Ride Cymbal 2",
				"Hi Bongo", "Low Bongo", "Mute Hi Conga", "Open Hi Conga",
				"Low Conga", "High Timbale", "Low Timbale", "High Agogo",
				"Low Agogo", "Cabasa", "Maracas", "Short Whistle",
				"Long Whistle", "Short Guiro", "Long Guiro", "Claves",
				"Hi Wood Block", "Low Wood Block", "Mute Cuica", "Open Cuica",
				"Mute Triangle", "Open Triangle",
				"82", "83", "84", "85", "86", "87", "88", "89",
				"90", "91", "92", "93", "94", "95", "96", "97", "98", "99",
				"100", "101", "102", "103", "104", "105", "106", "107", "108",
				"109", "110", "111", "112", "113", "114", "115", "116", "117",
				"118", "119", "120", "121", "122", "123", "124", "125", "126",
				"127" };

	public ChannelNames() {
		super();
	}
}
