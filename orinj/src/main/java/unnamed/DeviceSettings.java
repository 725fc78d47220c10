/*
 * Remembers which MIDI device a setting belongs to by its description, name, vendor and version
 * strings, together with delay and repeats values. Java object streams and the undo file both
 * write and read the same six fields in the same order. Any added field must therefore go into all
 * four methods in the matching position. matchesDevice recognizes the device again by comparing
 * only the four strings.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.midi.MidiDevice;

final public class DeviceSettings implements UndoStep
   {
   /**
    * The strings start empty rather than null, so matchesDevice can call equals before any device
    * is set.
    */
   private String description = new String("");
   private String name = new String("");
   private String vendor = new String("");
   private String version = new String("");
   /**
    * Neither stream path writes this field, so after a read it keeps its previous value.
    */
   private MidiDevice.Info info = null;
   private int delay = 0, repeats = 0;


   public DeviceSettings()
      {
      }


   /**
    * iInfo must be non-null because its getters are called at once.
    */
   final public void setDeviceInfo(MidiDevice.Info iInfo)
      {
      info = iInfo;

      description = info.getDescription();
      name = info.getName();
      vendor = info.getVendor();
      version = info.getVersion();
      }


   final public void setDelay(int iDelay)
      {
      // Negative delays are stored as 0; for example, −5 becomes 0.
      if (iDelay < 0) iDelay = 0;
      delay = iDelay;
      }


   /**
    * Returns false on an I/O error; any fields already written stay in the stream.
    */
   final public boolean writeStream(ObjectOutputStream stream)
      {
      try
         {
         stream.writeObject(description);
         stream.writeObject(name);
         stream.writeObject(vendor);
         stream.writeObject(version);
         stream.writeInt(delay);
         stream.writeInt(repeats);

         return(true);
         }
      catch (IOException ex)
         {
         }

      return(false);
      }


   @Override
   final public boolean save(UndoFile stream)
      {
      try
         {
         stream.writeString(description);
         stream.writeString(name);
         stream.writeString(vendor);
         stream.writeString(version);
         stream.writeInt(delay);
         stream.writeInt(repeats);

         return(true);
         }
      catch (IOException ex)
         {
         }

      return(false);
      }


   /**
    * On failure this returns false with the fields read so far already replaced, so a partial read
    * can leave a mix of old and new values.
    */
   final public boolean readStream(ObjectInputStream stream)
      {
      try
         {
         description = (String)stream.readObject();
         name = (String)stream.readObject();
         vendor = (String)stream.readObject();
         version = (String)stream.readObject();
         delay = stream.readInt();
         repeats = stream.readInt();

         return(true);
         }
      catch (IOException ex)
         {
         }
      catch (ClassNotFoundException ex)
         {
         }

      return(false);
      }


   /**
    * Reads in the same order save writes; on an I/O error it returns false, with earlier fields
    * already overwritten.
    */
   @Override
   final public boolean restore(UndoFile stream)
      {
      try
         {
         description = stream.readString();
         name = stream.readString();
         vendor = stream.readString();
         version = stream.readString();
         delay = stream.readInt();
         repeats = stream.readInt();

         return(true);
         }
      catch (IOException ex)
         {
         }

      return(false);
      }


   /**
    * Delay and repeats are not compared, so two settings for the same device match even if those
    * values differ.
    */
   final public boolean matchesDevice(MidiDevice.Info iInfo)
      {
      if (!description.equals(iInfo.getDescription())) return(false);
      if (!name.equals(iInfo.getName())) return(false);
      if (!vendor.equals(iInfo.getVendor())) return(false);
      if (!version.equals(iInfo.getVersion())) return(false);

      return(true);
      }
   }
