/*
 * Represents one track that mixes its clips into a single stereo block and then runs its effect
 * chain over it. Each mix method zeroes the output and side buffers and renders every clip into a
 * shared temp buffer with renderBlock. It adds that data into the output with clamping for one
 * sample format, then passes the result through every effect except kind 14, in list order.
 * save/load use an object stream and save/restore use an UndoFile. Each pair writes and reads the
 * same fields in the same order, and settings and envelopes handle their own parts.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;

/**
 * Outside code sets pan, gain and the two channel gains through the one-float callbacks of the
 * implemented interfaces, and this class is saved as an undo step through save(UndoFile)/restore.
 */
public final class AudioTrack implements FloatApplier, FloatConsumer, WetMixable, ValueListener, UndoStep
{
   /**
    * Holds WaveformCacheFile entries, and a slot may be null. Its index order is the order clips
    * are summed into the mix.
    */
   public Vector clips;
   /**
    * Source used only by readInto, start and close. It is never serialized.
    */
   public WaveformCacheFile source;
   /**
    * Kept within -20..20 when set through valueChanged. load and restore assign the stored value
    * without clamping.
    */
   public float gainDb;
   public float pan;
   public Vector effects;
   public PointList gainEnvelope;
   public PointList panEnvelope;
   public boolean muted;
   public boolean bypassed;
   public boolean looping;
   public boolean reversed;
   /**
    * Passed to every clip's renderBlock as the track start position. It is saved and loaded but
    * has no public setter here.
    */
   private double startTime;
   /**
    * Passed with rightGain to each clip's renderBlock. They start at 1.0, and consume and
    * setWetMix overwrite them without any range check.
    */
   public float leftGain;
   public float rightGain;
   /**
    * Its mode is handed to the source's appendBlock. It also writes its own state inside
    * save/load/restore.
    */
   public MixerSettings settings;
   /**
    * Stores SampleRange objects added by addListener. reset drops them by replacing the Vector.
    */
   Vector listeners;
  
   public AudioTrack( )
   {
      this.clips = new Vector(0);
      this.effects = new Vector(0);
      this.source = null;
      this.gainDb = (float)0.0;
      this.pan = (float)0.0;
      this.gainEnvelope = new PointList();
      this.panEnvelope = new PointList();
      this.settings = new MixerSettings();
      this.muted = false;
      this.bypassed = false;
      this.looping = false;
      this.reversed = false;
      this.startTime = 0.0;
      this.leftGain = 1.0f;
      this.rightGain = 1.0f;
      this.listeners = new Vector(0);
   }

   /**
    * Returns the flags, gains and lists to their constructor values. The envelopes and settings
    * are left as they are.
    */
   public final void reset( )
   {
      // setSize(0) empties the existing Vectors in place, so any code holding a reference to clips
      // or effects sees the empty list.
      this.clips.setSize(0);
      this.effects.setSize(0);

      this.source = null;
      this.gainDb = (float)0.0;
      this.pan = (float)0.0;
      this.muted = false;
      this.bypassed = false;
      this.looping = false;
      this.reversed = false;
      this.startTime = 0.0;
      this.leftGain = 1.0f;
      this.rightGain = 1.0f;

      // A new Vector is created here instead of being cleared, so earlier listeners are no longer
      // held by this track.
      this.listeners = new Vector(0);
   }

   /**
    * Index-checked lookup. For example, with two clips, index 2 or -1 returns null instead of
    * throwing.
    */
   public final WaveformCacheFile getClip( int index )
   {
      if( index >= 0 && index < this.clips.size() )
      {
         return (WaveformCacheFile)this.clips.get(index);
      }
      else
      {
         return null;
      }
   }

   /**
    * The incoming value is clamped to -20..20 and stored as the track gain. For example, 25.5
    * becomes 20.0 and -30 becomes -20.0.
    */
   @Override
   public final void valueChanged( float gainDb )
   {
      this.gainDb = java.lang.Math.max(java.lang.Math.min(gainDb, 20.0f), -20.0f);
   }

   /**
    * Clamps the value into -1..1 and stores it as pan. For example, 1.7 becomes 1.0.
    */
   @Override
   public final void apply( float pan )
   {
      this.pan = java.lang.Math.max(java.lang.Math.min(pan, 1.0f), -1.0f);
   }

   /**
    * Stores the value as leftGain exactly as given.
    */
   @Override
   public final void consume( float left )
   {
      this.leftGain = left;
   }

   /**
    * Stores the value as rightGain exactly as given.
    */
   @Override
   public final void setWetMix( float right )
   {
      this.rightGain = right;
   }

   public final void addListener( SampleRange listener )
   {
      this.listeners.add(listener);
   }

   /**
    * Writes the fields in this order: gain, pan, four flags, start time, settings, effect count
    * and each effect as a kind byte plus its data, the two envelopes, then the two channel gains.
    * It returns false when a part reports failure or on IOException, and clips are not written.
    */
   public final boolean save( ObjectOutputStream stream )
   {
      try
      {
         stream.writeFloat(this.gainDb);
         stream.writeFloat(this.pan);
         stream.writeBoolean(this.muted);
         stream.writeBoolean(this.bypassed);
         stream.writeBoolean(this.looping);
         stream.writeBoolean(this.reversed);
         stream.writeDouble(this.startTime);
         // A failed settings write ends the save immediately, leaving a partly written stream.
         if( !this.settings.saveTo(stream) )
         {
            return false;
         }
         stream.writeInt(this.effects.size());
         for( int i = 0; i < this.effects.size(); i++ )
         {
            // The kind byte comes first so that load can choose which effect class to build before
            // that effect reads its own data.
            stream.writeByte(((BaseEffect)this.effects.get(i)).getKind());
            ((Effect)this.effects.get(i)).saveToStream(stream);
         }
         if( !this.gainEnvelope.writeTo(stream) )
         {
            return false;
         }
         if( !this.panEnvelope.writeTo(stream) )
         {
            return false;
         }
         stream.writeFloat(this.leftGain);
         stream.writeFloat(this.rightGain);
      }
      catch( IOException e )
      {
         return false;
      }
      return true;
   }

   /**
    * Mirrors the object-stream save field for field, but writes into an UndoFile. Unlike that
    * version, it also checks each effect's save result and stops on the first failure.
    */
   @Override
   public final boolean save( UndoFile stream )
   {
      try
      {
         stream.writeFloat(this.gainDb);
         stream.writeFloat(this.pan);
         stream.writeBoolean(this.muted);
         stream.writeBoolean(this.bypassed);
         stream.writeBoolean(this.looping);
         stream.writeBoolean(this.reversed);
         stream.writeDouble(this.startTime);
         if( !this.settings.save(stream) )
         {
            return false;
         }
         // Count first, then per effect a kind byte followed by the effect's undo data. restore
         // reads it back in the same shape.
         stream.writeInt(this.effects.size());
         for( int i = 0; i < this.effects.size(); i++ )
         {
            stream.writeByte(((BaseEffect)this.effects.get(i)).getKind());
            if( !((UndoStep)this.effects.get(i)).save(stream) )
            {
               return false;
            }
         }
         if( !this.gainEnvelope.save(stream) )
         {
            return false;
         }
         if( !this.panEnvelope.save(stream) )
         {
            return false;
         }
         stream.writeFloat(this.leftGain);
         stream.writeFloat(this.rightGain);
      }
      catch( IOException e )
      {
         return false;
      }
      return true;
   }

   /**
    * Reads the fields in the same order that save(ObjectOutputStream) wrote them. It returns false
    * on IOException or when settings or an envelope fails to load.
    */
   public final boolean load( ObjectInputStream stream )
   {
      try
      {
         this.gainDb = stream.readFloat();
         this.pan = stream.readFloat();
         this.muted = stream.readBoolean();
         this.bypassed = stream.readBoolean();
         this.looping = stream.readBoolean();
         this.reversed = stream.readBoolean();
         this.startTime = stream.readDouble();
         if( !this.settings.loadFrom(stream) )
         {
            return false;
         }
         // Effects read here are appended to the list as it stands. Unlike restore, this method
         // does not empty the list first.
         int count = stream.readInt();
         for( int i = 0; i < count; i++ )
         {
            byte code;
            // Each kind byte selects the class to build, and the new instance reads its own fields
            // before being appended. For example, code 0 builds a DelayEffect and code 14 a
            // SideChainCompressor. A code not listed here adds nothing and reads nothing further
            // for that entry.
            if( (code = stream.readByte()) == 0 )
            {
               DelayEffect delay;
               delay = new DelayEffect(true);
               delay.loadFromStream(stream);
               this.effects.add(delay);
            }
            else if( code == 1 )
            {
               Chorus chorus;
               chorus = new Chorus(true);
               chorus.loadFromStream(stream);
               this.effects.add(chorus);
            }
            else if( code == 3 )
            {
               EchoEffect echo;
               echo = new EchoEffect(true);
               echo.loadFromStream(stream);
               this.effects.add(echo);
            }
            else if( code == 2 )
            {
               BassChorus chorus;
               chorus = new BassChorus(true);
               chorus.loadFromStream(stream);
               this.effects.add(chorus);
            }
            else if( code == 9 )
            {
               SimpleCompressor simpleCompressor;
               simpleCompressor = new SimpleCompressor(true);
               simpleCompressor.loadFromStream(stream);
               this.effects.add(simpleCompressor);
            }
            else if( code == 10 )
            {
               Compressor compressor;
               compressor = new Compressor(true);
               compressor.loadFromStream(stream);
               this.effects.add(compressor);
            }
            else if( code == 11 )
            {
               Limiter limiter;
               limiter = new Limiter(true);
               limiter.loadFromStream(stream);
               this.effects.add(limiter);
            }
            else if( code == 12 )
            {
               NoiseGate noiseGate;
               noiseGate = new NoiseGate(true);
               noiseGate.loadFromStream(stream);
               this.effects.add(noiseGate);
            }
            else if( code == 8 )
            {
               NotchFilter notchFilter;
               notchFilter = new NotchFilter(true);
               notchFilter.loadFromStream(stream);
               this.effects.add(notchFilter);
            }
            else if( code == 6 )
            {
               GraphicEqualizer graphicEq;
               graphicEq = new GraphicEqualizer(true);
               graphicEq.loadFromStream(stream);
               this.effects.add(graphicEq);
            }
            else if( code == 7 )
            {
               ParametricEqualizer paraEq;
               paraEq = new ParametricEqualizer(true);
               paraEq.loadFromStream(stream);
               this.effects.add(paraEq);
            }
            else if( code == 4 )
            {
               SimpleReverb simpleReverb;
               simpleReverb = new SimpleReverb(true);
               simpleReverb.loadFromStream(stream);
               this.effects.add(simpleReverb);
            }
            else if( code == 5 )
            {
               ReverbEffect reverb;
               reverb = new ReverbEffect(true);
               reverb.loadFromStream(stream);
               this.effects.add(reverb);
            }
            else if( code == 14 )
            {
               SideChainCompressor sideChainCompressor;
               sideChainCompressor = new SideChainCompressor(true);
               sideChainCompressor.loadFromStream(stream);
               this.effects.add(sideChainCompressor);
            }
            else if( code == 13 )
            {
               BouncingEchoEffect bouncingEcho;
               bouncingEcho = new BouncingEchoEffect(true);
               bouncingEcho.loadFromStream(stream);
               this.effects.add(bouncingEcho);
            }
         }
         // The envelopes follow the effect data, so each effect must consume exactly the bytes it
         // wrote for these reads to line up.
         if( !this.gainEnvelope.readFrom(stream) )
         {
            return false;
         }
         if( !this.panEnvelope.readFrom(stream) )
         {
            return false;
         }
         // The channel gains are the last two floats, matching the end of save.
         this.leftGain = stream.readFloat();
         this.rightGain = stream.readFloat();
      }
      catch( IOException e )
      {
         return false;
      }
      return true;
   }

   /**
    * Rebuilds the track from an UndoFile in the same field order as save(UndoFile). It returns
    * false on IOException or when settings or an envelope reports failure.
    */
   @Override
   public final boolean restore( UndoFile stream )
   {
      try
      {
         this.gainDb = stream.readFloat();
         this.pan = stream.readFloat();
         this.muted = stream.readBoolean();
         this.bypassed = stream.readBoolean();
         this.looping = stream.readBoolean();
         this.reversed = stream.readBoolean();
         this.startTime = stream.readDouble();
         if( !this.settings.restore(stream) )
         {
            return false;
         }
         // The effect list is emptied before the stored chain is rebuilt, so restoring twice does
         // not duplicate effects.
         this.effects.setSize(0);
         int count = stream.readInt();
         for( int i = 0; i < count; i++ )
         {
            byte code;
            if( (code = stream.readByte()) == 0 )
            {
               DelayEffect delay;
               delay = new DelayEffect(true);
               delay.restore(stream);
               this.effects.add(delay);
            }
            else if( code == 1 )
            {
               Chorus chorus;
               chorus = new Chorus(true);
               chorus.restore(stream);
               this.effects.add(chorus);
            }
            else if( code == 3 )
            {
               EchoEffect echo;
               echo = new EchoEffect(true);
               echo.restore(stream);
               this.effects.add(echo);
            }
            else if( code == 2 )
            {
               BassChorus chorus;
               chorus = new BassChorus(true);
               chorus.restore(stream);
               this.effects.add(chorus);
            }
            else if( code == 9 )
            {
               SimpleCompressor simpleCompressor;
               simpleCompressor = new SimpleCompressor(true);
               simpleCompressor.restore(stream);
               this.effects.add(simpleCompressor);
            }
            else if( code == 10 )
            {
               Compressor compressor;
               compressor = new Compressor(true);
               compressor.restore(stream);
               this.effects.add(compressor);
            }
            else if( code == 11 )
            {
               Limiter limiter;
               limiter = new Limiter(true);
               limiter.restore(stream);
               this.effects.add(limiter);
            }
            else if( code == 12 )
            {
               NoiseGate noiseGate;
               noiseGate = new NoiseGate(true);
               noiseGate.restore(stream);
               this.effects.add(noiseGate);
            }
            else if( code == 8 )
            {
               NotchFilter notchFilter;
               notchFilter = new NotchFilter(true);
               notchFilter.restore(stream);
               this.effects.add(notchFilter);
            }
            else if( code == 6 )
            {
               GraphicEqualizer graphicEq;
               graphicEq = new GraphicEqualizer(true);
               graphicEq.restore(stream);
               this.effects.add(graphicEq);
            }
            else if( code == 7 )
            {
               ParametricEqualizer paraEq;
               paraEq = new ParametricEqualizer(true);
               paraEq.restore(stream);
               this.effects.add(paraEq);
            }
            else if( code == 4 )
            {
               SimpleReverb simpleReverb;
               simpleReverb = new SimpleReverb(true);
               simpleReverb.restore(stream);
               this.effects.add(simpleReverb);
            }
            else if( code == 5 )
            {
               ReverbEffect reverb;
               reverb = new ReverbEffect(true);
               reverb.restore(stream);
               this.effects.add(reverb);
            }
            else if( code == 14 )
            {
               SideChainCompressor sideChainCompressor;
               sideChainCompressor = new SideChainCompressor(true);
               sideChainCompressor.restore(stream);
               this.effects.add(sideChainCompressor);
            }
            else if( code == 13 )
            {
               BouncingEchoEffect bouncingEcho;
               bouncingEcho = new BouncingEchoEffect(true);
               bouncingEcho.restore(stream);
               this.effects.add(bouncingEcho);
            }
         }
         if( !this.gainEnvelope.restore(stream) )
         {
            return false;
         }
         if( !this.panEnvelope.restore(stream) )
         {
            return false;
         }
         this.leftGain = stream.readFloat();
         this.rightGain = stream.readFloat();
      }
      catch( IOException e )
      {
         return false;
      }
      return true;
   }

   /**
    * Before appending, the clip receives track flags through setters whose names differ from the
    * flags: looping goes to setReversed, bypassed to setLooping, muted to setFrozen and reversed
    * to setSelected.
    */
   public final void addClip( WaveformCacheFile clipCacheFile )
   {
      clipCacheFile.setReversed(this.looping);
      clipCacheFile.setLooping(this.bypassed);
      clipCacheFile.setFrozen(this.muted);
      clipCacheFile.setSelected(this.reversed);
      this.clips.add(clipCacheFile);
   }

   /**
    * Without a source there is nothing to append, and the call still reports success. Otherwise
    * the source's appendBlock result is returned.
    */
   public final boolean readInto( AudioBuffer buf, int bytesPerFrame )
   {
      if( this.source == null )
      {
         return true;
      }
      else
      {
         return this.source.appendBlock(buf, bytesPerFrame, this.settings.mode);
      }
   }

   /**
    * Mixes 32-bit float stereo frames of 8 bytes each, two little-endian floats for left then
    * right. Every clip's block is added sample by sample, clamped to -1..1, and written back
    * before the effect chain runs.
    */
   public final boolean mixFloat32( AudioBuffer buff, AudioBuffer side, AudioBuffer temp, boolean live, double sampleRate, double bpm, AudioFormat format )
   {
      double left, right;
      for( int i = 0; i < buff.length; i++ )
      {
         // Both buffers start at 0.0f, because all-zero bytes decode as float zero, so the first
         // clip is added to silence.
         buff.data[i] = (byte)0;
         side.data[i] = (byte)0;
      }
     
      for( int i = 0; i < this.clips.size(); i++ )
      {
         // Cleared before each clip so that a null slot, or a clip that renders nothing, leaves
         // ready false and is skipped.
         temp.ready = false;
         if( this.clips.get(i) != null )
         {
            if( !((WaveformCacheFile)this.clips.get(i)).renderBlock(temp, live, this.startTime, this.leftGain, this.rightGain) )
            {
               return false;
            }
         }
         if( temp.ready )
         {
            // buff.ready becomes true only once at least one clip has delivered data.
            buff.ready = true;
            for( int j = 0, k = 0; j < buff.length; j += 8 )
            {
               // Reassembles the little-endian bytes j..j+3 into an int and reinterprets it as the
               // current left float.
               left = Float.intBitsToFloat(
                  ((buff.data[j+3] & 0xff) << 24) +
                  ((buff.data[j+2] & 0xff) << 16) +
                  ((buff.data[j+1] & 0xff) << 8) +
                  (buff.data[j] & 0xff));
               // Maps the output offset to the clip's data. A stereo clip uses k = j, while a mono
               // clip uses k = j/2. For example, at j = 16 a mono clip reads its sample at byte 8.
               k = j * this.getClip(i).getFormat().getChannels() / 2;
               right = Float.intBitsToFloat(
                  ((temp.data[k+3] & 0xff) << 24) +
                  ((temp.data[k+2] & 0xff) << 16) +
                  ((temp.data[k+1] & 0xff) << 8) +
                  (temp.data[k] & 0xff));
               // Sums the existing and new samples and clamps them to the float range. For
               // example, 0.75 + 0.5 gives 1.25, which is stored as 1.0.
               left = java.lang.Math.min(java.lang.Math.max(left + right, -1.0), 1.0);
               int value;
               value = Float.floatToIntBits((float)left);
               buff.data[j] = (byte)value;
               buff.data[j+1] = (byte)(value >>> 8);
               buff.data[j+2] = (byte)(value >>> 16);
               buff.data[j+3] = (byte)(value >>> 24);
               left = Float.intBitsToFloat(
                  ((buff.data[j+7] & 0xff) << 24) +
                  ((buff.data[j+6] & 0xff) << 16) +
                  ((buff.data[j+5] & 0xff) << 8) +
                  (buff.data[j+4] & 0xff));

               // For a mono clip, right still holds the sample read at k, so the same mono value
               // is added to the right channel as well.
               if( this.getClip(i).getFormat().getChannels() == 2 )
               {
                  right = Float.intBitsToFloat(
                     ((temp.data[j+7] & 0xff) << 24) +
                     ((temp.data[j+6] & 0xff) << 16) +
                     ((temp.data[j+5] & 0xff) << 8) +
                     (temp.data[j+4] & 0xff));
               }

               left = java.lang.Math.min(java.lang.Math.max(left + right, -1.0), 1.0);
               value = Float.floatToIntBits((float)left);
               buff.data[j+4] = (byte)value;
               buff.data[j+5] = (byte)(value >>> 8);
               buff.data[j+6] = (byte)(value >>> 16);
               buff.data[j+7] = (byte)(value >>> 24);
            }
         }
      }
     
      for( int i = 0; i < effects.size(); i++ )
      {
         // Effects run in list order on the mixed block. Kind 14, which load builds as a
         // SideChainCompressor, is skipped here.
         if( ((BaseEffect)effects.get(i)).getKind() != 14 )
         {
            ((Effect)effects.get(i)).process32BitFloat(buff, side, format);
         }
      }
     
      return true;
   }

   /**
    * Mixes packed 24-bit stereo frames of 6 bytes each, three little-endian bytes per channel,
    * clamped to ±8388607.
    */
   public final boolean mixInt24( AudioBuffer buff, AudioBuffer side, AudioBuffer temp, boolean live, double sampleRate, double bpm, AudioFormat format )
   {
      int left, right;
      /* cleanup mix temp */
      for( int i = 0; i < buff.length; i++ )
      {
         buff.data[i] = (byte)0;
         side.data[i] = (byte)0;
      }
     
      for( int i = 0; i < this.clips.size(); i++ )
      {
         temp.ready = false;
         if( this.clips.get(i) != null )
         {
            if( !((WaveformCacheFile)this.clips.get(i)).renderBlock(temp, live, this.startTime, this.leftGain, this.rightGain) )
            {
               return false;
            }
         }
         if( temp.ready )
         {
            buff.ready = true;
            for( int j = 0, k = 0; j < buff.length; j += 6 )
            {
               // The three bytes are placed in the top 24 bits and then arithmetic-shifted right
               // by 8 to sign-extend. For example, bytes FF FF FF give -1 and bytes FF FF 7F give
               // 8388607.
               left = ((buff.data[j+2] & 0xff) << 24) + ((buff.data[j+1] & 0xff) << 16) + ((buff.data[j] & 0xff) << 8) >> 8;
               // As in the float mixer, a mono clip is read at half the output offset. For
               // example, j = 12 maps to k = 6.
               k = j * this.getClip(i).getFormat().getChannels() / 2;
               right = ((temp.data[k+2] & 0xff) << 24) + ((temp.data[k+1] & 0xff) << 16) + ((temp.data[k] & 0xff) << 8) >> 8;
               // For example, 8000000 + 1000000 clamps to 8388607. Only the low three bytes of the
               // result are written back.
               left = java.lang.Math.min(java.lang.Math.max(left + right, -8388607), 8388607);
               buff.data[j] = (byte)left;
               buff.data[j+1] = (byte)(left >>> 8);
               buff.data[j+2] = (byte)(left >>> 16);

               left = ((buff.data[j+5] & 0xff) << 24) + ((buff.data[j+4] & 0xff) << 16) + ((buff.data[j+3] & 0xff) << 8) >> 8;

               // For a mono clip, right is not reloaded, so the left-position sample also feeds
               // the right channel.
               if( this.getClip(i).getFormat().getChannels() == 2 )
               {
                  right = ((temp.data[j+5] & 0xff) << 24) + ((temp.data[j+4] & 0xff) << 16) +
                     ((temp.data[j+3] & 0xff) << 8) >> 8;
               }

               left = java.lang.Math.min(java.lang.Math.max(left + right, -8388607), 8388607);
               buff.data[j+3] = (byte)left;
               buff.data[j+4] = (byte)(left >>> 8);
               buff.data[j+5] = (byte)(left >>> 16);
            }
         }
      }
     
      /* run effects chain */
      for( int i = 0; i < effects.size(); i++ )
      {
         if( ((BaseEffect)effects.get(i)).getKind() != 14 )
         {
            ((Effect)effects.get(i)).process24Bit(buff, side, format);
         }
      }
     
      return true;
   }

   /**
    * Mixes with the effect chain enabled.
    */
   public final boolean mixPcm16( AudioBuffer buff, AudioBuffer side, AudioBuffer temp, boolean live, double sampleRate, double bpm, AudioFormat format )
   {
      return mixPcm16(buff, side, temp, live, sampleRate, bpm, format, true);
   }

   /**
    * Mixes 16-bit little-endian stereo frames of 4 bytes each. When effected is false, the loop
    * over effects stops at its first condition check, so the raw clip mix is returned.
    */
   public final boolean mixPcm16( AudioBuffer buff, AudioBuffer side, AudioBuffer temp, boolean live, double sampleRate, double bpm, AudioFormat format, boolean effected )
   {
      short left, right;
      /* cleanup mix temp */
      for( int i = 0; i < buff.length; i++ )
      {
         buff.data[i] = (byte)0;
         side.data[i] = (byte)0;
      }
     
      for( int i = 0; i < this.clips.size(); i++ )
      {
         temp.ready = false;
         if( this.clips.get(i) != null )
         {
            if( !((WaveformCacheFile)this.clips.get(i)).renderBlock(temp, live, this.startTime, this.leftGain, this.rightGain) )
            {
               return false;
            }
         }
         if( temp.ready )
         {
            buff.ready = true;
            for( int j = 0, k = 0; j < buff.length; j += 4 )
            {
               // Two bytes combined and cast to short give the signed sample. For example, bytes
               // 00 80 give -32768.
               left = (short)(((buff.data[j+1] & 0xff) << 8) + (buff.data[j] & 0xff));
               k = j * this.getClip(i).getFormat().getChannels() / 2;
               right = (short)(((temp.data[k+1] & 0xff) << 8) + (temp.data[k] & 0xff));
               // The sum is done in int before clamping, so the short range cannot wrap. For
               // example, 30000 + 10000 becomes 32767.
               left = (short)java.lang.Math.min(java.lang.Math.max(left + right, -32768), 32767);
               buff.data[j] = (byte)left;
               buff.data[j+1] = (byte)(left >>> 8);

               left = (short)(((buff.data[j+3] & 0xff) << 8) + (buff.data[j+2] & 0xff));

               if( this.getClip(i).getFormat().getChannels() == 2 )
               {
                  right = (short)(((temp.data[j+3] & 0xff) << 8) + (temp.data[j+2] & 0xff));
               }

               left = (short)java.lang.Math.min(java.lang.Math.max(left + right, -32768), 32767);
               buff.data[j+2] = (byte)left;
               buff.data[j+3] = (byte)(left >>> 8);
            }
         }
      }
     
      /* run effects chain */
      for( int i = 0; effected && i < effects.size(); i++ )
      {
         if( ((BaseEffect)effects.get(i)).getKind() != 14 )
         {
            ((Effect)effects.get(i)).process16Bit(buff, side, format);
         }
      }
     
      return true;
   }

   /**
    * Mixes unsigned 8-bit stereo with 2 bytes per frame. Each sample is shifted to signed by
    * subtracting 0x80, summed, clamped to -128..127, and shifted back.
    */
   public final boolean mixPcm8( AudioBuffer buff, AudioBuffer side, AudioBuffer temp, boolean live, double sampleRate, double bpm, AudioFormat format )
   {
      int left, right;
     
      /* cleanup mix temp */
      for( int i = 0; i < buff.length; i++ )
      {
         // 0x80 is the zero level for unsigned 8-bit, so the buffers start out silent rather than
         // at full negative.
         buff.data[i] = (byte)(0x80);
         side.data[i] = (byte)(0x80);
      }
     
      for( int i = 0; i < this.clips.size(); i++ )
      {
         temp.ready = false;
         if( this.clips.get(i) != null )
         {
            if( !((WaveformCacheFile)this.clips.get(i)).renderBlock(temp, live, this.startTime, this.leftGain, this.rightGain) )
            {
               return false;
            }
         }
         if( temp.ready )
         {
            buff.ready = true;
            for( int j = 0; j < buff.length; j += 2 )
            {
               // For example, a stored byte of 0x90 becomes +16 and 0x70 becomes -16.
               left = ((buff.data[j] & 0xff) - 0x80);
               // A mono clip is read at index j/2. For example, output byte 10 takes clip byte 5.
               right = ((temp.data[j * this.getClip(i).getFormat().getChannels() / 2] & 0xff) - 0x80);
               left = java.lang.Math.min(java.lang.Math.max(left + right, -128), 127);
               buff.data[j] = (byte)((left & 0xff) + 0x80);

               left = ((buff.data[j+1] & 0xff) - 0x80);

               // A mono clip leaves right unchanged, so its one sample is added to both channels.
               if( this.getClip(i).getFormat().getChannels() == 2 )
               {
                  right = ((temp.data[j + 1] & 0xff) - 0x80);
               }

               left = java.lang.Math.min(java.lang.Math.max(left + right, -128), 127);
               buff.data[j+1] = (byte)((left & 0xff) + 0x80);
            }
         }
      }
     
      /* run effects chain */
      for( int i = 0; i < effects.size(); i++ )
      {
         // Unlike the other formats, 8-bit effects receive only the mixed buffer and the format,
         // not the side buffer.
         if( ((BaseEffect)effects.get(i)).getKind() != 14 )
         {
            ((Effect)effects.get(i)).process8Bit(buff, format);
         }
      }
     
      return true;
   }

   /**
    * Calls resetFilePosition on every clip and clear on every effect. Any clip slot reached here
    * is dereferenced, so a null slot would throw.
    */
   public final void finishClips( )
   {
      for( int i = 0; i < this.clips.size(); i++ )
      {
         ((WaveformCacheFile)this.clips.get(i)).resetFilePosition();
      }
     
      for( int i = 0; i < this.effects.size(); i++ )
      {
         ((BaseEffect)this.effects.get(i)).clear();
      }
   }

   /**
    * Only acts when a source is attached, and then resets its peak cache.
    */
   public final void start( )
   {
      if( this.source != null )
      {
         this.source.resetPeakCache();
      }
   }

   /**
    * After the source's peaks are cleared the reference is dropped. readInto then appends nothing
    * and still returns true.
    */
   public final void close( )
   {
      if( this.source != null )
      {
         this.source.clearPeaks();
         this.source = null;
      }
   }

   /**
    * Removes by position, and later clips shift down one index.
    */
   public final void removeClip( int clip )
   {
      this.clips.remove(clip);
   }

   /**
    * Vector.remove(Object) removes only the first entry equal to the given clip.
    */
   public final void removeClip( WaveformCacheFile clip )
   {
      this.clips.remove(clip);
   }
   /**
    * Empties the clip list and then goes through addClip, so the single new clip still receives
    * the track's flags.
    */
   public final void replaceClip( WaveformCacheFile clip )
   { this.clips.setSize(0); addClip(clip); }
}
