/*
 * Keeps an editable MIDI sequence and draws, selects and changes its events. Loading writes a copy
 * of the chosen file to a scratch file and reads the sequence back from it. From that sequence it
 * derives seconds per tick, track names, per-channel program-change and track indexes, an SMPTE
 * offset event and track end times. After any change to the set of tracks, all of these are
 * rebuilt in that same order. Drawing and hit-testing share one layout, with pitch rows and a
 * sub-row per track. Selection is a list of event/track pairs, and unsaved edits are flagged
 * through RampFunction.midiSaved.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.sound.midi.Instrument;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiFileFormat;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.JOptionPane;

/**
 * Extends ChannelNames, whose statusCodes table maps a message kind (high status nibble) to the
 * case numbers used by drawEvent and selectEventAt.
 */
public final class MidiEditor extends ChannelNames {

    /**
     * Scratch copy named KalMid under preferences.startDir; the working sequence is read from this
     * copy, so edits reach the user's file only through saveToFile.
     */
    private File               tempFile;
    /**
     * Sixteen flags indexed by the channel in a status byte's low nibble; drawing and hit-testing
     * skip events whose flag is false, and every rebuild replaces the array with all-true flags.
     */
    private boolean[]          channelEnabled;
    /**
     * Destination of saveToFile and the path stored by write; stays null when loading failed or
     * the loaded path was the default file.
     */
    private File               file;
    /**
     * One name per sequence track, in track order, so index i names sequence.getTracks()[i].
     */
    private Vector             trackNames;
    /**
     * End time in seconds (as Double) of each track whose last event is an end-of-track meta
     * event; a track without one adds no entry, so later entries shift down.
     */
    private Vector             trackEnds;
    /**
     * One MarkerTrack2 per MIDI channel, recreated by buildChannels with that channel's
     * program-change names and events and the tracks that use it.
     */
    private MarkerTrack2[]     channels;
    /**
     * SMPTE offset meta event found in the first track, or a zero-filled one created at tick 0
     * that ensureSmpteOffsetEvent adds to no track.
     */
    private MidiEvent          smpteOffsetEvent;

    /**
     * Factor from ticks to seconds used by drawing, hit-testing and track ends; draw recomputes it
     * every time, other users read the last value.
     */
    private double             secondsPerTick;
    private Sequence           sequence;
    /**
     * NoteEvent entries for note starts seen in the current draw pass that are still waiting for
     * their end; drawEvent adds and removes them, and draw empties the list after each track.
     */
    private Vector             pendingNotes    = new Vector(0);
    /**
     * EventEntry items (event plus track index) in selection order; the first/last getters read
     * the two ends of this list.
     */
    private Vector             selectedEvents  = new Vector(0);
    private boolean            dirty;
    /**
     * Colour of the track being drawn, restored after a selected item is painted in
     * highlightColor.
     */
    private Color              currentColor;

    /**
     * Grey used for any item that isSelected matches.
     */
    private static final Color highlightColor  = new Color(200, 200, 200);
    /**
     * Scratch point arrays for the six-point zigzag marker; they are static, so all editors share
     * them, and they are refilled right before each polyline.
     */
    private static int[]       xPoints         = new int[6];
    private static int[]       yPoints         = new int[6];

    /**** Creates the editor and loads the given MIDI file ****/

    public MidiEditor(String fileUrl, Preferences preferences) {
        // Vectors exist before loadFile, which clears and refills them.
        trackNames = new Vector(0);
        trackEnds = new Vector(0);
        smpteOffsetEvent = null;
        file = null;
        // file is set only after a successful load; loading the path "../orange/default.mid"
        // leaves file null, so getFile returns null and write records no path.
        if (loadFile(fileUrl, preferences) == true) {
            if (fileUrl.compareTo("../orange/default.mid") == 0) {
                file = null;
            } else
                file = new File(fileUrl);
        }
        // dirty and currentColor start cleared; draw assigns currentColor per track.
        dirty = false;
        currentColor = null;
    }

    /**** Returns the temporary copy of the MIDI file ****/

    public final File getTempFile() {
        // Null until a load has run.
        return (tempFile);
    }

    /**** Returns the MIDI file ****/

    public final File getFile() {
        return (file);
    }

    /**** Sets the MIDI file ****/

    public final void setFile(File src) {
        file = src;
    }

    /**** Returns the MIDI sequence object ****/

    public final Sequence getSequence() {
        return (sequence);
    }

    /**** Returns the channel for the given index ****/

    public final MarkerTrack2 getChannel(int channelIndex) {
        // channels is created only by buildChannels, so this returns null before any successful
        // load.
        if (channels == null)
            return (null);
        // Valid indexes are 0 to 15; any other index gives null instead of an exception.
        if (channelIndex >= 0 && channelIndex < channels.length)
            return (channels[channelIndex]);
        else
            return (null);
    }

    /**** Returns the track name vector ****/

    public final Vector getTrackNames() {
        return (trackNames);
    }

    /**** Returns the track ends vector ****/

    public final Vector getTrackEnds() {
        return (trackEnds);
    }

    /**** Gets the SMPTE offset event ****/

    public final MidiEvent getSmpteOffsetEvent() {
        return (smpteOffsetEvent);
    }

    /**** Sets the SMPTE offset event ****/

    public final void setSmpteOffsetEvent(MidiEvent src) {
        smpteOffsetEvent = src;
    }

    /**** Gets the first enabled channel ****/

    public final int getFirstEnabledChannel() {
        // channelEnabled must exist, which needs a successful load or read; the result is 0 both
        // when channel 0 is the first enabled one and when none is enabled.
        for (int i = 0; i < channelEnabled.length; i++) {
            if (channelEnabled[i] == true)
                return (i);
        }
        return (0);
    }

    /**** Gets the first track with any notes ****/

    public final int getFirstTrackWithNotes() {
        // Returns MarkerTrack2.firstTrack() of the lowest enabled channel that has recorded
        // tracks. buildChannels records a track on control, program, note-on or note-off events,
        // so a channel with only control changes still counts. The fallback 0 is also a valid
        // track index.
        for (int i = 0; i < 16; i++) {
            if (channelEnabled[i] == true) {
                if (channels[i].tracks.size() > 0)
                    return (channels[i].firstTrack());
            }
        }
        return (0);
    }

    /**** Returns the last selected event ****/

    public final MidiEvent getLastSelectedEvent() {
        if (selectedEvents == null)
            return (null);
        if (selectedEvents.size() <= 0)
            return (null);
        // The last item is the most recent selection, whether added by selectEventAt or addEvent.
        return (((EventEntry)selectedEvents.get(selectedEvents.size() - 1)).event);
    }

    /**** Gets the track of the last selected event ****/

    public final int getLastSelectedTrack() {
        if (selectedEvents == null)
            return (0);
        if (selectedEvents.size() <= 0)
            return (0);
        // index is the track number in the sequence, not a position in the selection; 0 on empty
        // selection matches a real track 0.
        return (((EventEntry)selectedEvents.get(selectedEvents.size() - 1)).index);
    }

    /**** Returns the first selected event ****/

    public final MidiEvent getFirstSelectedEvent() {
        if (selectedEvents == null)
            return (null);
        if (selectedEvents.size() <= 0)
            return (null);
        // Item 0 is the oldest entry still selected.
        return (((EventEntry)selectedEvents.get(0)).event);
    }

    /**** Gets the track of the first selected event ****/

    public final int getFirstSelectedTrack() {
        if (selectedEvents == null)
            return (0);
        if (selectedEvents.size() <= 0)
            return (0);
        return (((EventEntry)selectedEvents.get(0)).index);
    }

    /**** Returns the number of selected events ****/

    public final int getSelectedCount() {
        if (selectedEvents == null)
            return (0);
        return (selectedEvents.size());
    }

    /**** Returns the selected event for the given index ****/

    public final MidiEvent getSelectedEvent(int index) {
        if (selectedEvents == null)
            return (null);
        // Out-of-range positions give null rather than throwing.
        if (index >= 0 && index < selectedEvents.size())
            return (((EventEntry)selectedEvents.get(index)).event);
        else
            return (null);
    }

    /**** Gets the track for the selected event at the given index ****/

    public final int getSelectedTrack(int index) {
        // Returns 0 for a bad position, the same value as a real track 0.
        if (selectedEvents == null)
            return (0);
        if (index >= 0 && index < selectedEvents.size())
            return (((EventEntry)selectedEvents.get(index)).index);
        else
            return (0);
    }

    /**** Returns the seconds per tick ****/

    public final double getSecondsPerTick() {
        // Last value set by computeSecondsPerTick; draw refreshes it on every paint.
        return (secondsPerTick);
    }

    /**** Loads a MIDI file and builds the tracks ****/

    private boolean loadFile(String fileUrl, Preferences preferences) {

        try {

            // Builds the scratch path; for example "dir" becomes "dir" + separator + "KalMid", and
            // a startDir already ending in the separator gets no second one.
            String path = preferences.startDir;
            if (!path.endsWith(System.getProperty("file.separator")))
                path = path + File.separator;
            path = path + "KalMid";

            // Opening the stream creates or truncates the scratch file before the input is read.
            FileOutputStream fos = new FileOutputStream(path);
            File inputFile = new File(fileUrl);
            MidiFileFormat fileFormat = MidiSystem.getMidiFileFormat(inputFile);
            // Type 2 files only raise a warning; loading goes on and the tracks are treated like
            // those of type 0 or 1.
            if (fileFormat.getType() == 2)
                JOptionPane.showMessageDialog(RampFunction.mainFrame,  "The MIDI file contains tracks designed to be played independently.  This MIDI file format is not supported by the applicaiton and may play incorrectly", "Warning",  JOptionPane.WARNING_MESSAGE);
            Sequence sequence = MidiSystem.getSequence(inputFile);
            // The copy is written in the first file type MidiSystem reports as able to hold this
            // sequence.
            if (sequence != null)
                MidiSystem.write(sequence, MidiSystem.getMidiFileTypes(sequence)[0], fos);
            fos.close();

            tempFile = new File(path);
            // The sequence re-read from the scratch copy becomes the working one; the user's file
            // is untouched until saveToFile.
            this.sequence = MidiSystem.getSequence(tempFile);

            // Order matters: updateTrackEnds needs secondsPerTick, and the channels exist before
            // enableAllChannels sizes the flags to match them.
            computeSecondsPerTick();
            updateTrackNames();
            buildChannels();
            enableAllChannels();
            ensureSmpteOffsetEvent();
            updateTrackEnds();
            return (true);

        } catch (IOException e) {
            return (false);
        } catch (InvalidMidiDataException e) {
            return (false);
        }
    }

    /**** Updates seconds per tick ****/

    private void computeSecondsPerTick() {

        // Without a sequence a neutral factor of 1.0 is kept.
        if (sequence == null) {
            secondsPerTick = 1.0;
            return;
        }
        float divisionType = sequence.getDivisionType();
        // For PPQ this is ticks per quarter note; for SMPTE types it is ticks per frame.
        int ticksPerBeat = sequence.getResolution();
        if (divisionType == Sequence.PPQ) {
            // The standard MIDI default of 500000 microseconds per quarter note (120 beats per
            // minute), kept when track 0 has no tempo event.
            int microsecondsPerBeat = 500000;
            boolean foundTempo = false;
            Track[] tracks = sequence.getTracks();
            if (tracks.length > 0) {
                Track track = tracks[0];
                // Only the first tempo event of track 0 is read, so one tempo is used for the
                // whole sequence even if later tempo changes exist.
                for (int i = 0; i < track.size() && foundTempo == false; i++) {
                    MidiEvent midiEvent = track.get(i);
                    int status = midiEvent.getMessage().getStatus();
                    if (status == 0xFF) {
                        MetaMessage metaMessage = (MetaMessage)midiEvent.getMessage();
                        int type = metaMessage.getType();
                        if (type == 81) {
                            byte[] data = metaMessage.getData();
                            // The three data bytes form a big-endian 24-bit value; for example
                            // bytes 0x07, 0xA1, 0x20 give 0x07A120 = 500000.
                            microsecondsPerBeat = (((int)(data[2]) & 0xff) + ((((int)(data[1]) & 0xff)) << 8) + ((((int)data[0]) & 0xff) << 16));
                            foundTempo = true;
                        }
                    }
                }
            }
            // Example: 500000 microseconds per beat at 480 ticks per beat gives 500000 / (1e6 *
            // 480), about 0.00104 seconds per tick.
            secondsPerTick = ((double)microsecondsPerBeat) / (1e6 * ticksPerBeat);
        } else if (divisionType == Sequence.SMPTE_24) {
            // With SMPTE timing a tick is a fraction of a frame, so seconds per tick = 1 / (frames
            // per second * ticks per frame); at 25 fps and 40 ticks that is 0.001.
            secondsPerTick = 1.0 / (24.0 * ticksPerBeat);
        } else if (divisionType == Sequence.SMPTE_25) {
            secondsPerTick = 1.0 / (25.0 * ticksPerBeat);
        } else if (divisionType == Sequence.SMPTE_30) {
            secondsPerTick = 1.0 / (30.0 * ticksPerBeat);
        } else if (divisionType == 29.97f) {
            secondsPerTick = 1.0 / (30.0 * ticksPerBeat);
        }
    }

    /**** Fills the trackNames vector with the name or number of each track ****/

    private void updateTrackNames() {

        // Emptied first so index i always matches sequence track i after the rebuild.
        trackNames.setSize(0);
        if (sequence == null)
            return;

        for (int i = 0; i < sequence.getTracks().length; i++) {
            Track track = sequence.getTracks()[i];
            String name = null;
            boolean foundName = false;
            // Uses the first meta event whose type byte (raw index 1) is 0x03; the loop stops once
            // a name is found.
            for (int j = 0; j < track.size() && foundName == false; j++) {
                MidiEvent midiEvent = track.get(j);
                int status = midiEvent.getMessage().getStatus();
                if (status == 0xFF) {
                    byte[] data = midiEvent.getMessage().getMessage();
                    if (data[1] == 0x03) {
                        // Takes every raw byte from index 3 on, which is the text when the length
                        // field fits in one byte.
                        byte[] nameBytes = new byte[data.length - 3];
                        for (int k = 0; k < nameBytes.length; k++) {
                            nameBytes[k] = data[k + 3];
                        }
                        // Bytes are decoded with the platform default charset.
                        name = new String(nameBytes);
                        foundName = true;
                    }
                }
            }
            if (name == null) {
                // Tracks without a name event get a 1-based label, so track 0 is shown as "Track
                // 1".
                name = new String("Track ") + Integer.toString(i + 1);
            }
            trackNames.add(name);
        }
    }

    /**** Computes the times at which the tracks end ****/

    private void updateTrackEnds() {

        // Rebuilt from scratch; there is no entry for a track whose last event fails either check
        // below.
        trackEnds.setSize(0);
        if (sequence == null)
            return;

        for (int i = 0; i < sequence.getTracks().length; i++) {
            Track track = sequence.getTracks()[i];
            // Only the last event is examined; a track with no events at all would make this index
            // -1.
            MidiEvent midiEvent = track.get(track.size() - 1);
            int status = midiEvent.getMessage().getStatus();
            if (status != 0xFF)
                JOptionPane.showMessageDialog(RampFunction.mainFrame, "No track end", "Error", JOptionPane.ERROR_MESSAGE);
            else {
                byte[] data = midiEvent.getMessage().getMessage();
                // Meta type 47 is the end-of-track event this method expects at the end.
                if (data[1] != 47)
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "No track end", "Error", JOptionPane.ERROR_MESSAGE);
                else {
                    // Example: an end at tick 96000 with 0.00104 seconds per tick gives about 100
                    // seconds.
                    double timeInSeconds = midiEvent.getTick() * secondsPerTick;
                    trackEnds.add(new Double(timeInSeconds));
                }
            }
        }
    }

    /**** Finds the SMPTE offset event in the first track, or creates an empty one ****/

    private void ensureSmpteOffsetEvent() {

        if (sequence == null) {
            return;
        }
        boolean foundOffset = false;
        Track[] tracks = sequence.getTracks();
        if (tracks.length > 0) {
            Track track = tracks[0];
            // Only the first track is searched, and only its first matching event is kept.
            for (int i = 0; i < track.size() && foundOffset == false; i++) {
                MidiEvent midiEvent = track.get(i);
                int status = midiEvent.getMessage().getStatus();
                if (status != 0xFF)
                    continue;
                byte[] data = midiEvent.getMessage().getMessage();
                // A raw SMPTE offset message is 8 bytes: status, type 84, length 5, then five data
                // bytes; any other size is passed over.
                if (data.length != 8)
                    continue;
                if (data[1] != 84)
                    continue;
                if (data[2] != 5)
                    continue;
                smpteOffsetEvent = midiEvent;
                foundOffset = true;
            }
        }
        // Without a match a five-zero-byte type 84 event at tick 0 is created; it lives only in
        // the field and is not inserted into a track.
        if (foundOffset == false) {
            byte[] data = new byte[5];
            data[0] = 0x00;
            data[1] = 0x00;
            data[2] = 0x00;
            data[3] = 0x00;
            data[4] = 0x00;
            MetaMessage msg = new MetaMessage();
            try {
                msg.setMessage(84, data, 5);
                smpteOffsetEvent = new MidiEvent(msg, 0);
                return;
            } catch (InvalidMidiDataException e) {
                return;
            }
        }
    }

    /**** Creates the channels and indexes the notes and events for each channel ****/

    private void buildChannels() {

        // Every rebuild discards earlier channel objects, so names, events and track lists come
        // only from the current sequence.
        channels = new MarkerTrack2[16];
        for (int i = 0; i < 16; i++) {
            channels[i] = new MarkerTrack2(this);
        }

        Instrument[] instruments = null;
        try {
            // Instrument names come from the default synthesizer's available instruments, indexed
            // by program number.
            instruments = MidiSystem.getSynthesizer().getAvailableInstruments();
        } catch (MidiUnavailableException e) {
            // On failure instruments stays null and every non-percussion program change is named
            // "None".
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot obtain the MIDI instruments", "Error", JOptionPane.ERROR_MESSAGE);
        }

        if (sequence == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot obtain MIDI sequence", "MIDI Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        for (int i = 0; i < sequence.getTracks().length; i++) {
            Track track = sequence.getTracks()[i];
            // Update the instrument names
            for (int j = 0; j < track.size(); j++) {
                int status0 = track.get(j).getMessage().getStatus();
                // Each program change (kind 0xC0) adds a name and the event itself to its channel,
                // in track-then-event order; repeated changes are all kept.
                if ((status0 & 0xF0) == 0xC0) {
                    String instrumentName;
                    int channel = status0 & 0x0F;
                    // Channel index 9 is the General MIDI percussion channel, so it is labelled
                    // without looking up the program number.
                    if (channel == 9)
                        instrumentName = new String("Percussion");
                    else {
                        int patchNumber = ((ShortMessage)track.get(j).getMessage()).getData1();
                        if (instruments != null) {
                            // A program number beyond the synthesizer's instrument list is named
                            // "None" instead of indexing past the array.
                            if (patchNumber < instruments.length)
                                instrumentName = instruments[patchNumber].getName();
                            else
                                instrumentName = new String("None");
                        } else
                            instrumentName = new String("None");
                    }
                    channels[channel].names.add(instrumentName);
                    channels[channel].events.add(track.get(j));
                }
                // Record that the channel is used by this track
                int status = status0 & 0xF0;
                // Control change, program change, note-off and note-on each report track i to
                // their channel; addTrack runs once per such event, so handling of repeats is
                // MarkerTrack2's.
                if (status == 0xB0 || status == 0xC0 || status == 0x80 || status == 0x90)
                    channels[status0 & 0x0F].addTrack(i);
            }
        }
    }

    /**** Create the channel enabled array ****/

    private void enableAllChannels() {
        // A new all-true array also overrides any choice made earlier through setEnabledChannels
        // or read.
        channelEnabled = new boolean[16];
        for (int i = 0; i < channelEnabled.length; i++) {
            channelEnabled[i] = true;
        }
    }

    /**** Draws the MIDI events ****/

    public final void draw(Graphics g, double earliestVisibleTime, double latestVisibleTime, Rectangle r, int earliestVisibleX, int earliestVisibleY) {

        if (sequence == null)
            return;

        // Refreshed on each paint so tempo or division edits show up at once.
        computeSecondsPerTick();

        // Count the tracks
        Track[] tracks = sequence.getTracks();
        // A sequence of zero ticks draws nothing and leaves pendingNotes untouched.
        if (sequence.getTickLength() == 0)
            return;

        // Divide the sequence into tracks
        int numDivisions = sequence.getTracks().length + 1;
        double division = LayoutMetrics.noteHeight / numDivisions;
        if (division < LayoutMetrics.noteHeight) {
            while ((sequence.getTracks().length - 1) * division + 8 > LayoutMetrics.noteHeight) {
                numDivisions = numDivisions + 1;
                division = LayoutMetrics.noteHeight / numDivisions;
            }
        }

        // Draw each track
        for (int i = 0; i < tracks.length; i++) {
            Track track = tracks[i];
            // Tracks get brighter greys with a blue bias: track 0 is (60,60,100), track 1 is
            // (90,90,100), and from track 7 the red and green values clamp at 255.
            currentColor = new Color(Math.min(60 + i * 30, 255), Math.min(60 + i * 30, 255), 100);
            g.setColor(currentColor);

            for (int j = 0; j < track.size(); j++) {
                MidiEvent midiEvent = track.get(j);
                double eventTime = midiEvent.getTick() * secondsPerTick;
                // Events in a Track are in tick order, so the first event past the window ends
                // this track's scan.
                if (eventTime > latestVisibleTime)
                    break;
                else if (eventTime >= earliestVisibleTime && eventTime <= latestVisibleTime) {
                    int status = midiEvent.getMessage().getStatus();
                    switch (status) {
                    // System exclusive and meta events are not drawn, which also keeps drawEvent's
                    // ShortMessage cast to short messages.
                    case 0xF0:
                    case 0xF7:
                    case 0xFF:
                        continue;
                    default:
                        drawEvent(g, midiEvent, i, earliestVisibleX, earliestVisibleY, division);
                    }
                }
            }

            // Draw the final pending notes
            int maxX = (int)(sequence.getMicrosecondLength() * LayoutMetrics.midiPixelsPerSecond / 1e6);
            // Walking backwards lets remove(k) run without skipping entries, and it leaves the
            // list empty before the next track.
            for (int k = pendingNotes.size() - 1; k >= 0; k--) {
                boolean isSelected = false;
                // Pitch 127 is the top row. Each pitch row is noteHeight high, and the track's
                // slot plus a quarter slot sets the offset inside it. The scroll offset is then
                // subtracted.
                int y = -earliestVisibleY + (int)((127 - ((NoteEvent)pendingNotes.get(k)).note) * LayoutMetrics.noteHeight + i * division + division / 4.0);
                if (isSelected(((NoteEvent)pendingNotes.get(k)).event)) {
                    g.setColor(highlightColor);
                    isSelected = true;
                }
                g.fillOval(((NoteEvent)pendingNotes.get(k)).x - 5, y, 10, 8);
                g.drawRect(((NoteEvent)pendingNotes.get(k)).x, y, Math.min(maxX - earliestVisibleX, r.width + r.x) - ((NoteEvent)pendingNotes.get(k)).x, 8);
                if (isSelected)
                    g.setColor(currentColor);
                pendingNotes.remove(k);
            }
        }
    }

    /**** Draws the given event of the given track ****/

    private boolean drawEvent(Graphics g, MidiEvent midiEvent, int track, int origin, int startY, double division) {

        // Determine the channel number
        int status1 = midiEvent.getMessage().getStatus();
        // Splits the status byte into kind and channel; for example 0x93 gives kind 0x90 and
        // channel 3.
        int status = status1 & 0xF0;
        int channel = status1 & 0x0F;

        // Check if the channel is enabled
        if (channelEnabled[channel] == false)
            return (true);

        // The cast relies on draw having filtered out system exclusive and meta events.
        ShortMessage shortMessage = (ShortMessage)midiEvent.getMessage();
        int pitch = shortMessage.getData1();
        int velocity = shortMessage.getData2();

        // See if the event is known
        int statusIndex = 0;
        // Linear search for the first matching kind; an unmatched kind leaves statusIndex equal to
        // statusCodes.length.
        for (int i = 0; i < statusCodes.length && status != statusCodes[i]; statusIndex++, i++)
            ;

        // Draw the note or event
        boolean isSelected = false;
        // Tick to seconds to pixels, shifted by the scroll origin; for example tick 960 at 0.00104
        // seconds per tick is about 1 second, times midiPixelsPerSecond.
        int xPos = -origin + (int)(midiEvent.getTick() * secondsPerTick * LayoutMetrics.midiPixelsPerSecond);
        boolean foundNote = false;
        switch (statusIndex) {
        case 0: // Ends a pending note
            // Matches the first pending note with the same pitch and channel; pendingNotes holds
            // only this track's notes because draw empties it after each track.
            for (int i = 0; i < pendingNotes.size(); i++) {
                if (((NoteEvent)pendingNotes.get(i)).note == pitch && ((NoteEvent)pendingNotes.get(i)).channel == channel) {

                    // Draw the pending note
                    int y = -startY + (int)((127 - pitch) * LayoutMetrics.noteHeight + track * division + division / 4.0);
                    if (isSelected(((NoteEvent)pendingNotes.get(i)).event)) {
                        isSelected = true;
                        g.setColor(highlightColor);
                    }
                    // A filled oval marks the start, a bar spans start to this event, and a hollow
                    // oval marks the end.
                    g.fillOval(((NoteEvent)pendingNotes.get(i)).x - 5, y, 10, 8);
                    g.drawRect(((NoteEvent)pendingNotes.get(i)).x, y, xPos - ((NoteEvent)pendingNotes.get(i)).x, 8);
                    if (isSelected)
                        g.setColor(currentColor);

                    // Draw the note-off
                    if (isSelected(midiEvent)) {
                        isSelected = true;
                        g.setColor(highlightColor);
                    } else
                        isSelected = false;
                    g.drawOval(xPos - 5, y, 10, 8);
                    if (isSelected)
                        g.setColor(currentColor);

                    // Removing the closed note stops a later end of the same pitch and channel
                    // from pairing with it again.
                    pendingNotes.remove(i);
                    foundNote = true;
                    break;
                }
            }
            // An end whose start is before the visible window never became pending, so it is drawn
            // as a lone hollow oval.
            if (foundNote == false) {
                int y = -startY + (int)((127 - pitch) * LayoutMetrics.noteHeight + track * division + division / 4.0);
                if (isSelected(midiEvent)) {
                    isSelected = true;
                    g.setColor(highlightColor);
                }
                g.drawOval(xPos - 5, y, 10, 8);
                if (isSelected)
                    g.setColor(currentColor);
            }
            break;

        case 1: // Starts a note, or ends one when the velocity is zero
            // A note-on with velocity 0 closes a note and is drawn exactly like a note-off.
            if (velocity == 0) {

                // Find the pending note

                for (int i = 0; i < pendingNotes.size(); i++) {
                    if (((NoteEvent)pendingNotes.get(i)).note == pitch && ((NoteEvent)pendingNotes.get(i)).channel == channel) {
                        int y = -startY + (int)((127 - pitch) * LayoutMetrics.noteHeight + track * division + division / 4.0);
                        if (isSelected(((NoteEvent)pendingNotes.get(i)).event)) {
                            isSelected = true;
                            g.setColor(highlightColor);
                        }
                        g.fillOval(((NoteEvent)pendingNotes.get(i)).x - 5, y, 10, 8);
                        g.drawRect(((NoteEvent)pendingNotes.get(i)).x, y, xPos - ((NoteEvent)pendingNotes.get(i)).x, 8);
                        if (isSelected)
                            g.setColor(currentColor);

                        // Draw the note-off
                        if (isSelected(midiEvent)) {
                            isSelected = true;
                            g.setColor(highlightColor);
                        } else
                            isSelected = false;
                        g.drawOval(xPos - 5, y, 10, 8);
                        if (isSelected)
                            g.setColor(currentColor);

                        pendingNotes.remove(i);
                        foundNote = true;
                        break;
                    }
                }
                if (foundNote == false) {
                    int y = -startY + (int)((127 - pitch) * LayoutMetrics.noteHeight + track * division + division / 4.0);
                    if (isSelected(midiEvent)) {
                        isSelected = true;
                        g.setColor(highlightColor);
                    }
                    g.drawOval(xPos - 5, y, 10, 8);
                    if (isSelected)
                        g.setColor(currentColor);
                }
            } else {
                // Prune the pending note list
                for (int i = 0; i < pendingNotes.size(); i++) {
                    if (((NoteEvent)pendingNotes.get(i)).note == pitch && ((NoteEvent)pendingNotes.get(i)).channel == channel) {
                        int y = -startY + (int)((127 - pitch) * LayoutMetrics.noteHeight + track * division + division / 4.0);
                        if (isSelected(((NoteEvent)pendingNotes.get(i)).event)) {
                            isSelected = true;
                            g.setColor(highlightColor);
                        }
                        g.fillOval(((NoteEvent)pendingNotes.get(i)).x - 5, y, 10, 8);
                        g.drawRect(((NoteEvent)pendingNotes.get(i)).x, y, xPos - ((NoteEvent)pendingNotes.get(i)).x, 8);
                        if (isSelected)
                            g.setColor(currentColor);
                        pendingNotes.remove(i);
                        break;
                    }
                }
                // The stored x already includes the scroll shift, so later bars join this start
                // directly.
                pendingNotes.add(new NoteEvent(this, pitch, velocity, xPos, track, channel, midiEvent));
            }
            break;

        // Other recognised events are drawn as a 20-pixel zigzag in the pitch row, with points
        // alternating between y + 6 and y + 2.
        case 2:
            int y = -startY + (int)((127 - pitch) * LayoutMetrics.noteHeight + track * division + division / 4.0);
            xPoints[0] = xPos;
            xPoints[1] = xPos + 4;
            xPoints[2] = xPos + 8;
            xPoints[3] = xPos + 12;
            xPoints[4] = xPos + 16;
            xPoints[5] = xPos + 20;
            yPoints[0] = y + 8 - 2;
            yPoints[1] = y + 2;
            yPoints[2] = y + 8 - 2;
            yPoints[3] = y + 2;
            yPoints[4] = y + 8 - 2;
            yPoints[5] = y + 2;
            if (isSelected(midiEvent)) {
                isSelected = true;
                g.setColor(highlightColor);
            }
            g.drawPolyline(xPoints, yPoints, 6);
            if (isSelected)
                g.setColor(currentColor);
            break;

        default:
            // Kinds not in the first three statusCodes entries are not drawn.
            break;
        }
        // Always returns true; draw ignores the result.
        return (true);
    }

    /**** Writes the channel enabled array to the stream ****/

    public final boolean write(ObjectOutputStream dst) {
        // Stream layout is the enabled-flags array, a boolean telling whether a path follows, then
        // the path string; read consumes the same three items in this order.
        try {
            dst.writeObject(channelEnabled);
            if (file == null)
                dst.writeBoolean(false);
            else {
                dst.writeBoolean(true);
                dst.writeObject(file.getPath());
            }
            return (true);
        } catch (IOException e) {
            return (false);
        }
    }

    /**** Reads the channel enabled array from the stream ****/

    public final boolean read(ObjectInputStream src, Preferences preferences) {
        try {
            // The flags are read first because they come first in the stream written by write.
            channelEnabled = (boolean[])src.readObject();
            if (src.readBoolean() == true) {
                File oldFile = file;
                // The stored path replaces file before loading, so loadFile reads the saved file.
                file = new File((String)src.readObject());
                // Records the current scratch path before loadFile writes a new scratch copy.
                File oldTempFile = new File(tempFile.getPath());
                if (loadFile(file.getPath(), preferences)) {
                    // Earlier selections refer to events of the replaced sequence, so they are
                    // dropped.
                    selectedEvents.setSize(0);
                    if (oldTempFile.exists())
                        oldTempFile.delete();
                    // The default file path again leaves file null, as in the constructor.
                    if (file.getPath().compareTo("../orange/default.mid") == 0)
                        file = null;
                } else {
                    JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot load the MIDI file", "MIDI Error", JOptionPane.ERROR_MESSAGE);
                    // On a failed load the previous file reference comes back, and the method
                    // still returns true.
                    file = oldFile;
                }
            }

            // Only stream or class errors make this return false; a MIDI file that fails to load
            // does not.
            return (true);
        } catch (IOException e) {
            return (false);
        } catch (ClassNotFoundException e) {
            return (false);
        }
    }

    /**** Prompts the user to save the file when it has changed ****/

    public final boolean promptSave() {
        // midiSaved is a shared flag cleared by every edit in this class and set by saveToFile.
        if (RampFunction.midiSaved == false) {
            Object[] options = { "Yes", "No" };
            // "No" is the default button. The method returns false only when the user picks "Yes"
            // and the save then fails.
            int userAnswer = JOptionPane.showOptionDialog(null, new String("The current MIDI file has changed.  Do you want to save your changes?"), "Save", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
            if (userAnswer == JOptionPane.YES_OPTION) {
                if (saveToFile() == false)
                    return (false);
            }
        }
        return (true);
    }

    /**** Deletes the temporary copy of the MIDI file ****/

    public final boolean deleteTempFile() {
        // Missing or absent scratch files are ignored; the result is always true.
        if (tempFile != null) {
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
        return (true);
    }

    /**** Saves the MIDI sequence to the MIDI file ****/

    public final boolean saveToFile() {
        if (sequence == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot obtain MIDI sequence", "MIDI Error", JOptionPane.ERROR_MESSAGE);
            return (false);
        }
        // Writes straight to the path of file, so file must be non-null here.
        File tempFile2 = new File(file.getPath());
        // Uses the first file type MidiSystem can write for this sequence, as loadFile does.
        int[] midiTypes = MidiSystem.getMidiFileTypes(sequence);
        try {
            MidiSystem.write(sequence, midiTypes[0], tempFile2);
        } catch (IOException e) {
            return (false);
        }
        // The flag is set only after a successful write, so a failed save keeps the unsaved state.
        RampFunction.midiSaved = true;
        return (true);
    }

    /**** Deletes the requested tracks ****/

    public final boolean deleteTracks(int[] tracks) {

        if (sequence == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot obtain MIDI sequence", "MIDI Error", JOptionPane.ERROR_MESSAGE);
            return (false);
        }
        String[] conflictString = { "SMPTE offset", "time signature", "tempo", "key signature" };
        boolean[] conflictPresent = new boolean[4];

        // Determine which tracks have conflicting meta message types
        boolean deleted = false;
        // Indexes are walked from last to first; with ascending input, deleting a higher track
        // first keeps the lower indexes valid.
        for (int i = tracks.length - 1; i >= 0; i--) {
            for (int j = 0; j < 4; j++) {
                conflictPresent[j] = false;
            }
            // Indexes at or beyond the current track count are ignored.
            if (tracks[i] < sequence.getTracks().length) {
                Track track = sequence.getTracks()[tracks[i]];
                for (int j = 0; j < track.size(); j++) {
                    MidiEvent midiEvent = track.get(j);
                    int status = midiEvent.getMessage().getStatus();
                    if (status != 0xFF)
                        continue;
                    MetaMessage metaMessage = (MetaMessage)midiEvent.getMessage();
                    int type = metaMessage.getType();
                    // Meta types 84, 88, 81 and 89 set the flags in the same order as
                    // conflictString.
                    switch (type) {
                    case 84:
                        conflictPresent[0] = true;
                        break;
                    case 88:
                        conflictPresent[1] = true;
                        break;
                    case 81:
                        conflictPresent[2] = true;
                        break;
                    case 89:
                        conflictPresent[3] = true;
                        break;
                    // Inside the switch, continue goes to the next event, just as break does for
                    // the other cases.
                    default:
                        continue;
                    }
                }
                // A track without any of these meta events is deleted without asking.
                if (conflictPresent[0] == false && conflictPresent[1] == false && conflictPresent[2] == false && conflictPresent[3] == false) {
                    sequence.deleteTrack(sequence.getTracks()[tracks[i]]);
                    deleted = true;
                    continue;
                }

                // Builds a comma-separated list; for example tempo and key signature give "The
                // track contains information about tempo, key signature. Do you want to
                // continue?".
                String conflictMessage = new String("The track contains information about ");
                boolean hasConflict = false;
                if (conflictPresent[0] == true) {
                    conflictMessage = conflictMessage + conflictString[0];
                    hasConflict = true;
                }
                if (conflictPresent[1] == true) {
                    if (hasConflict == true)
                        conflictMessage = conflictMessage + ", ";
                    conflictMessage = conflictMessage + conflictString[1];
                    hasConflict = true;
                }
                if (conflictPresent[2] == true) {
                    if (hasConflict == true)
                        conflictMessage = conflictMessage + ", ";
                    conflictMessage = conflictMessage + conflictString[2];
                    hasConflict = true;
                }
                if (conflictPresent[3] == true) {
                    if (hasConflict == true)
                        conflictMessage = conflictMessage + ", ";
                    conflictMessage = conflictMessage + conflictString[3];
                }
                conflictMessage = conflictMessage + ". Do you want to continue?";

                // Ask if they really want to delete the track
                Object[] options = { "Yes", "No" };
                // Asked once per conflicting track, with "No" as the default.
                int userAnswer = JOptionPane.showOptionDialog(RampFunction.mainFrame, conflictMessage, "Continue", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
                if (userAnswer == JOptionPane.YES_OPTION) {
                    sequence.deleteTrack(sequence.getTracks()[tracks[i]]);
                    deleted = true;
                }
            }
        }

        // If nothing was deleted, the sequence and derived data stay unchanged.
        if (deleted == false)
            return (false);

        RampFunction.midiSaved = false;
        // Track indexes in EventEntry items may now point at other tracks, so the selection is
        // cleared.
        selectedEvents.setSize(0);

        // Reset the midi editor attributes
        computeSecondsPerTick();
        updateTrackNames();
        buildChannels();
        enableAllChannels();
        ensureSmpteOffsetEvent();
        updateTrackEnds();
        return (true);
    }

    /**** Deletes the selected events ****/

    public final boolean deleteSelectedEvents() {

        if (sequence == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot obtain MIDI sequence", "MIDI Error", JOptionPane.ERROR_MESSAGE);
            return (false);
        }

        boolean deleted = false;
        // Walks backwards so remove(i) does not shift entries still to be visited; an entry whose
        // event is not found in its track stays selected.
        for (int i = selectedEvents.size() - 1; i >= 0; i--) {
            EventEntry event = (EventEntry)selectedEvents.get(i);
            // event.index picks the track; Track.remove reports whether the event was present.
            if (sequence.getTracks()[event.index].remove(event.event) == true) {
                selectedEvents.remove(i);
            }
            deleted = true;
        }

        // deleted is true whenever the selection was non-empty, so the unsaved flag is cleared
        // even if no removal succeeded.
        if (deleted == true)
            RampFunction.midiSaved = false;
        return (deleted);
    }

    /**** Sets the given channels to enabled ****/

    public final void setEnabledChannels(int[] channels) {

        // All channels are turned off first, so only the listed ones end up enabled; for example
        // {0, 9} enables exactly channels 0 and 9.
        for (int i = 0; i < channelEnabled.length; i++) {
            channelEnabled[i] = false;
        }

        for (int i = 0; i < channels.length; i++) {
            // Values of 16 or more are ignored; repeated values are harmless.
            if (channels[i] < channelEnabled.length)
                channelEnabled[channels[i]] = true;
        }
    }

    /**** Adds a track ****/

    public final boolean addTrack(String name, int channel, int instrument, int volume, int pan) {

        if (sequence == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot obtain MIDI sequence", "MIDI Error", JOptionPane.ERROR_MESSAGE);
            return (false);
        }

        // The new track is appended, so it becomes the last track index.
        Track track = sequence.createTrack();
        byte[] dataStr = null;
        char[] nameArray = name.toCharArray();
        dataStr = new byte[nameArray.length];
        // Each char is cast to a byte, which keeps only its low 8 bits.
        for (int i = 0; i < dataStr.length; i++) {
            dataStr[i] = (byte)nameArray[i];
        }

        // Add the track name
        MetaMessage metaMessage = new MetaMessage();
        try {
            // Meta type 0x03 is the name event that updateTrackNames reads.
            metaMessage.setMessage(0x03, dataStr, dataStr.length);
        } catch (InvalidMidiDataException e) {
            return (false);
        }
        track.add(new MidiEvent(metaMessage, (long)0));

        // Add the instrument
        ShortMessage shortMessage = new ShortMessage();
        // Program change status is 0xC0 plus the channel; for example channel 2 gives 0xC2. A bad
        // channel or instrument makes this return false after the new track already exists.
        int status = channel + 0xC0;
        try {
            shortMessage.setMessage(status, instrument, 0);
        } catch (InvalidMidiDataException e) {
            return (false);
        }
        track.add(new MidiEvent(shortMessage, (long)0));

        // Add the channel volume
        shortMessage = new ShortMessage();
        // Control change 0xB0 plus the channel, with controller 7 for volume.
        status = channel + 0xB0;
        try {
            shortMessage.setMessage(status, 7, volume);
        } catch (InvalidMidiDataException e) {
            return (false);
        }
        track.add(new MidiEvent(shortMessage, (long)0));

        // Add the channel pan
        shortMessage = new ShortMessage();
        try {
            // The same control-change status is reused with controller 10 for pan.
            shortMessage.setMessage(status, 10, pan);
        } catch (InvalidMidiDataException e) {
            return (false);
        }
        track.add(new MidiEvent(shortMessage, (long)0));

        // Update the editor
        computeSecondsPerTick();
        updateTrackNames();
        buildChannels();
        enableAllChannels();
        ensureSmpteOffsetEvent();
        updateTrackEnds();
        RampFunction.midiSaved = false;
        return (true);
    }

    /**** Sets the name of the given track ****/

    public final void setTrackName(String name, Track track) {

        if (sequence == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot obtain MIDI sequence", "MIDI Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        boolean nameFound = false;
        // Removes only the first name event; the loop stops right after, so the shift from removal
        // never matters.
        for (int i = 0; i < track.size() && nameFound == false; i++) {
            MidiEvent midiEvent = track.get(i);
            int status = midiEvent.getMessage().getStatus();
            if (status == 0xFF) {
                byte[] data = midiEvent.getMessage().getMessage();
                if (data[1] == 0x03) {
                    track.remove(midiEvent);
                    nameFound = true;
                }
            }
        }
        byte[] dataStr = null;
        // Same char-to-byte cast as addTrack, keeping only the low 8 bits.
        char[] nameArray = name.toCharArray();
        dataStr = new byte[nameArray.length];
        for (int i = 0; i < dataStr.length; i++) {
            dataStr[i] = (byte)nameArray[i];
        }
        MetaMessage metaMessage = new MetaMessage();
        try {
            metaMessage.setMessage(0x03, dataStr, dataStr.length);
        } catch (InvalidMidiDataException e) {
            return;
        }
        // The replacement name event goes at tick 0.
        track.add(new MidiEvent(metaMessage, (long)0));
        // Only names are rebuilt; channels and end times do not depend on the name.
        updateTrackNames();
        RampFunction.midiSaved = false;
    }

    /**** Sets the end time for the given track ****/

    public final void setTrackEnd(double endTime, Track track) {

        if (sequence == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot obtain MIDI sequence", "MIDI Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Acts only when the last event is an end-of-track meta event; otherwise it returns
        // silently.
        int position = track.size() - 1;
        MidiEvent midiEvent = track.get(position);
        int status = midiEvent.getMessage().getStatus();
        if (status != 0xFF)
            return;
        byte[] data = midiEvent.getMessage().getMessage();
        if (data[1] != 47)
            return;
        // Update the track end
        track.remove(midiEvent);
        MetaMessage metaMessage = new MetaMessage();
        try {
            metaMessage.setMessage(47, null, 0);
        } catch (InvalidMidiDataException e) {
            return;
        }
        // Seconds are turned back into a truncated tick; for example 100 seconds at 0.00104
        // seconds per tick gives about 96000.
        track.add(new MidiEvent(metaMessage, (long)(endTime / secondsPerTick)));
        // Track ends are recomputed with the current secondsPerTick.
        updateTrackEnds();
        RampFunction.midiSaved = false;
    }

    /**** Adds the given event to the given track ****/

    public final void addEvent(MidiEvent midiEvent, int track) {

        if (sequence == null) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Cannot obtain MIDI sequence", "MIDI Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // An out-of-range track index sends the event to track 0.
        if (track < 0 || track >= sequence.getTracks().length)
            track = 0;
        sequence.getTracks()[track].add(midiEvent);
        // The new event becomes the only selection, with the track index it was actually added to.
        selectedEvents.setSize(0);
        selectedEvents.add(new EventEntry(this, midiEvent, track));
        RampFunction.midiSaved = false;
    }

    /**** Adds the event at the given x and y mouse coordinates to the selection ****/

    public final boolean selectEventAt(int x, int y, Rectangle r) {

        if (sequence == null)
            return (false);
        if (sequence == null)
            return (false);

        // Count the tracks
        Track[] tracks = sequence.getTracks();
        // Turns the visible pixel range of r into a time window, as draw's callers do.
        double earliestVisibleTime = r.x / LayoutMetrics.midiPixelsPerSecond;
        double latestVisibleTime = (r.x + r.width) / LayoutMetrics.midiPixelsPerSecond;

        // Divide the sequence into tracks
        int numDivisions = sequence.getTracks().length + 1;
        double division = LayoutMetrics.noteHeight / numDivisions;
        if (division < LayoutMetrics.noteHeight) {
            while ((sequence.getTracks().length - 1) * division + 8 > LayoutMetrics.noteHeight) {
                numDivisions = numDivisions + 1;
                division = LayoutMetrics.noteHeight / numDivisions;
            }
        }

        // Search for the event
        for (int i = 0; i < tracks.length; i++) {
            Track track = tracks[i];
            for (int j = 0; j < track.size(); j++) {
                MidiEvent midiEvent = track.get(j);
                double eventTime = midiEvent.getTick() * secondsPerTick;
                if (eventTime > latestVisibleTime)
                    break;
                // Neither xPos nor y2 is shifted by a scroll offset, so x and y are compared in
                // the same unshifted coordinates as r.
                int xPos = (int)(midiEvent.getTick() * secondsPerTick * LayoutMetrics.midiPixelsPerSecond);
                if (eventTime >= earliestVisibleTime && eventTime <= latestVisibleTime) {
                    int status = midiEvent.getMessage().getStatus();
                    if (status == 0xF0 || status == 0xF7 || status == 0xFF)
                        continue;
                    ShortMessage shortMessage = (ShortMessage)midiEvent.getMessage();
                    int pitch = shortMessage.getData1();
                    // The channel is taken before status is masked to its kind.
                    int channel = status & 0x0F;
                    status &= 0xF0;

                    // Skip events of disabled channels
                    if (channelEnabled[channel] == false)
                        continue;

                    // See if the event is known
                    int statusIndex = 0;
                    for (int k = 0; k < statusCodes.length && status != statusCodes[k]; statusIndex++, k++)
                        ;
                    // Hit-test the note or event
                    switch (statusIndex) {
                    case 0:
                    case 1:
                        // Note starts and ends use a 10-by-8 box centred on the event's x and
                        // starting at its row offset.
                        int y2 = (int)((127 - pitch) * LayoutMetrics.noteHeight + i * division + division / 4.0);
                        if (x >= xPos - 5 && x < xPos + 5 && y >= y2 && y < y2 + 8) {
                            // The hit is appended without clearing the selection or checking for
                            // repeats, and the search stops at the first hit in track-then-event
                            // order.
                            selectedEvents.add(new EventEntry(this, midiEvent, i));
                            return (true);
                        }
                        break;

                    case 2:
                        y2 = (int)((127 - pitch) * LayoutMetrics.noteHeight + i * division + division / 4.0);
                        // The zigzag box spans the 20 pixels to the right of xPos.
                        if (x >= xPos && x < xPos + 20 && y >= y2 && y < y2 + 8) {
                            selectedEvents.add(new EventEntry(this, midiEvent, i));
                            return (true);
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
        }
        return (false);
    }

    /**** Returns true if the given event is selected ****/

    private boolean isSelected(MidiEvent event) {

        // Compares by value, not identity: tick, status and every raw byte must match. Two
        // identical events at the same tick therefore both show as selected.
        for (int i = 0; i < selectedEvents.size(); i++) {
            MidiEvent selectedEvent = ((EventEntry)selectedEvents.get(i)).event;
            boolean match = false;
            MidiEvent t1 = selectedEvent;
            MidiEvent t2 = event;
            if (t1.getTick() != t2.getTick())
                match = false;
            else if (t1.getMessage().getStatus() != t2.getMessage().getStatus())
                match = false;
            else {
                byte[] data1 = t1.getMessage().getMessage();
                byte[] data2 = t2.getMessage().getMessage();
                if (data1.length != data2.length)
                    match = false;
                else {
                    // Lengths are already equal here, so len is the common length.
                    int len = Math.min(data1.length, data2.length);
                    match = true;
                    for (int k = 0; k < len; k++) {
                        if (data1[k] != data2[k]) {
                            match = false;
                            break;
                        }
                    }
                }
            }
            if (match == true)
                return (true);
        }

        return (false);
    }

    /**** Clears the event selection ****/

    public final void clearSelection() {
        // Empties the selection without touching the sequence.
        selectedEvents.setSize(0);
    }
}
