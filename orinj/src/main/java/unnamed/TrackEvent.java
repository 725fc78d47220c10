/*
 * Records one MIDI event with a source and a destination track so it can be written to the undo
 * file and rebuilt later. save writes the tick, a one-byte message kind, the byte length and the
 * raw message bytes. restore reads them back in that order and builds a new message of the
 * matching kind. It then removes the held event from the source track and adds the rebuilt one to
 * the destination track. The event field is replaced by the rebuilt event, so callers must read it
 * again after restore.
 */
package unnamed;

import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Track;

final public class TrackEvent implements UndoStep
   {
   /**
    * Public and replaced on every restore, so a reference taken earlier no longer points to the
    * event in the track.
    */
   public MidiEvent event;
   private Track destTrack, srcTrack;

   public TrackEvent(final MidiEvent iEvent, final Track iDestTrack,
                     final Track iSrcTrack)
      {
      event = iEvent;
      destTrack = iDestTrack;
      srcTrack = iSrcTrack;
      }


   @Override
   final public boolean save(final UndoFile stream)
      {
      try
         {
         stream.writeLong(event.getTick());

         // Classes are compared exactly, so a subclass of any of the three message types is saved
         // as kind 3.
         if (event.getMessage().getClass() == MetaMessage.class)
            stream.writeByte(0);
         else if (event.getMessage().getClass() == SysexMessage.class)
            stream.writeByte(1);
         else if (event.getMessage().getClass() == ShortMessage.class)
            stream.writeByte(2);
         else
            stream.writeByte(3);

         stream.writeInt(event.getMessage().getLength());
         stream.write(event.getMessage().getMessage());

         return(true);
         }
      catch (IOException e)
         {
         return(false);
         }
      }


   @Override
   final public boolean restore(final UndoFile stream)
      {
      try
         {
         // The restored tick is set on the held event first and then copied into the rebuilt one.
         event.setTick(stream.readLong());
         final byte type = stream.readByte();
         // The length prefix sizes the buffer before the raw bytes are read.
         final byte eventData[] = new byte[stream.readInt()];
         stream.read(eventData);

         if (type == (byte)0)  // Meta message
            {
            MetaMessage msg = new MetaMessage();
            msg.setMessage(eventData[0], eventData, eventData.length-1);
            srcTrack.remove(event);
            event = new MidiEvent(msg, event.getTick());

            destTrack.add(event);
            }
         else if (type == (byte)1)  // Sysex message
            {
            SysexMessage msg = new SysexMessage();
            msg.setMessage(eventData[0], eventData, eventData.length-1);
            srcTrack.remove(event);
            event = new MidiEvent(msg, event.getTick());

            destTrack.add(event);
            }
         else
            {
            // Kinds 2 and 3 both come back as a ShortMessage.
            ShortMessage msg = new ShortMessage();
            // The overload is chosen by length: three or more bytes use the first three, two bytes
            // use 0 for the second data byte, and one byte sets only the status.
            if (eventData.length >= 3)
               msg.setMessage(eventData[0], eventData[1], eventData[2]);
            else if (eventData.length >= 2)
               msg.setMessage(eventData[0], eventData[1], 0);
            else
               msg.setMessage(eventData[0]);
            // Removal uses the old event object, so that object must still be the one held in
            // srcTrack.
            srcTrack.remove(event);
            event = new MidiEvent(msg, event.getTick());

            destTrack.add(event);
            }

         return(true);
         }
      catch (IOException e)
         {
         return(false);
         }
      catch (InvalidMidiDataException e)
         {
         return(false);
         }
      }
   }
