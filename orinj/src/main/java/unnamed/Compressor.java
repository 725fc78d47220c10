package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Reads inherited state it does not declare: startTime and endTime bound the processed span,
 * bypassed skips all work, items holds earlier blocks for the filter window, inputGain,
 * outputGain, channelMode, useEnvelopes and the two envelopes shape the output, and listener is
 * notified after restore.
 */
public final class Compressor extends BaseEffect implements Effect 
{
  /**
   * Threshold in dB of each curve point, one row per band; only the first pointCounts[band]
   * entries are live, and the process methods compare the measured band level against them from
   * the top down to pick a segment.
   */
  private float[][] thresholds = new float[3][20];  // thresholds for each band
  /**
   * Ratio of each point; processing reads the ratio of the point just above the matched segment
   * (index pointNum + 1), and a value above 1 turns on gain reduction for levels over that
   * segment's lower threshold.
   */
  private float[][] ratios = new float[3][20];  // ratios for each band
  /**
   * Knee of each point; processing reads it at the matched point itself and only when that
   * segment's ratio is 1 or less, where a value above 1 attenuates levels that fall below the
   * threshold.
   */
  private float[][] knees = new float[3][20];  // for each band
  /**
   * Per-point flag that travels with its point through insertPoint, removePoint and setThreshold
   * and is written and read by every save and load method.
   */
  private boolean[][] pointEnabled = new boolean[3][20];  // for each band
  /**
   * Number of live points per band; the constructor and the two stream loaders leave it at 2 or
   * more, and insertPoint refuses to grow it past the 20 slots each row holds.
   */
  private int[] pointCounts = new int[3];

  /**
   * Attack time per band in milliseconds, turned into a frame count as attack * sampleRate / 1000
   * when a block is processed; 0.25 ms at 44100 Hz truncates from 11.025 to 11 frames.
   */
  private float[] attacks = new float[3];  // for each band
  /**
   * Release time per band in milliseconds, converted to frames the same way; 50 ms at 44100 Hz
   * gives 2205 frames.
   */
  private float[] releases = new float[3];  // for each band

  /**
   * Dividing a natural logarithm by this turns it into a base-10 logarithm for the dB level.
   */
  private static final float LN_10 = (float)Math.log(10.0);

  /**
   * Number of frames before the current one that the band filters reach back over; set from the
   * sample rate in updateFilters and 0 until the first block is processed.
   */
  private int lookaheadSamples;
  /**
   * Filter weights for the three bands, each lookaheadSamples + 1 long; weight i1 multiplies the
   * i1-th frame of the window, counting from the oldest frame.
   */
  private float[] lowKernel;
  private float[] midKernel;
  private float[] highKernel;
  /**
   * False until updateFilters has sized and filled the kernels; clear() sets it back so the next
   * processed block rebuilds them.
   */
  private boolean filtersReady;
  private boolean allBands;
  /**
   * Smoothed gain per band for the first channel; 1 leaves the band unchanged, lower values
   * subtract more of it, and the value carries over from frame to frame and from block to block.
   */
  private float[] gainMain;
  /**
   * Smoothed gain per band for the second channel, updated by the same rules from that channel's
   * own band level.
   */
  private float[] gainSide;
  /**
   * Gain the first channel's band was last steered toward; recomputed before each comparison, so
   * only the current frame's value matters.
   */
  private float[] targetMain;
  /**
   * Same role as targetMain for the second channel.
   */
  private float[] targetSide;
  /**
   * Per-band gain increments; rewritten from the curve before each use and rewritten again for the
   * second channel, so the two channels share these arrays but each computes its own values.
   */
  private float[] attackStep;
  private float[] releaseStep;
  /**
   * Per-band output level stored with the effect and carried through every save, load and restore;
   * the constructor sets it to 0.
   */
  private float[] outputGains = new float[3];  // for each band
    
  /**
   * Sets up default curves and timing for all three bands and leaves the filters unbuilt; the
   * smoothed gains start at 1 only once clear() has run.
   */
  public Compressor(boolean enabled) 
  {
    super("Compressor", (byte) 10, enabled);
    for (int i = 0; i < 3; i++)
    {
      // Two points per band at -50 dB and 0 dB with ratio and knee of 1, so neither the ratio
      // branch nor the knee branch of the processing engages until the curve is edited.
      pointCounts[i] = 2;
      ratios[i][0] = 1.0f; ratios[i][1] = 1.0f;
      knees[i][0] = 1.0f; knees[i][1] = 1.0f;
      thresholds[i][0] = -50.0f; thresholds[i][1] = 0.0f;
      pointEnabled[i][0] = true; pointEnabled[i][1] = false;
    
      // Attack 0.25 ms and release 50 ms per band, which at 44100 Hz become 11 and 2205 frames.
      attacks[i] = 0.25f;
      releases[i] = 50.0f;
      outputGains[i] = 0.0f;
    }

    // No kernels exist yet; the first call of any process method sees filtersReady false and
    // builds them for that block's sample rate.
    lookaheadSamples = 0;
    lowKernel = null;
    midKernel = null;
    highKernel = null;
    filtersReady = false;
    allBands = false;
    gainMain = new float[3];
    gainSide = new float[3];
    targetMain = new float[3];
    targetSide = new float[3];
    attackStep = new float[3];
    releaseStep = new float[3];
  }

  /**
   * Returns 0 for a band outside 0..2 rather than throwing.
   */
  public final int getPointCount(int channel)
  {
    return (channel < 0 || channel > 2) ? 0 : pointCounts[channel];
  }
  
  /**
   * Returns 0 both for an invalid band or index and for a real 0 dB point, so callers need
   * getPointCount to tell them apart.
   */
  public final float getThreshold(int channel, int index)
  {
    return (channel < 0 || channel > 2) ? 0 :
      (index < 0 || index >= pointCounts[channel]) ? 0 :
      thresholds[channel][index];
  }
  
  /**
   * Changes a point's threshold while letting it move among the band's points; an invalid band or
   * index, or an unchanged value, does nothing.
   */
  public final void setThreshold(float value, int channel, int index)
  {
    if (channel < 0 || channel > 2) return;
    if (index < 0 || index >= pointCounts[channel]) return;
    if (value != thresholds[channel][index])
    {
      // Fast path for the first point: any new value still below the second point keeps the order,
      // so it is set in place; e.g. with points at -50 and 0, setting point 0 to -60 simply
      // overwrites it.
      if (index == 0 && value < thresholds[channel][1])
      {
        thresholds[channel][0] = value;
        return;
      }
      // Otherwise the point is removed and reinserted with its own ratio, knee and flag so
      // insertPoint finds its new slot; e.g. points -50, -20, 0 with point 1 set to -5 become -50,
      // 0 after removal and then -50, -5, 0.
      float r = ratios[channel][index];
      float k = knees[channel][index];
      boolean enabled = pointEnabled[channel][index];
      removePoint(channel, index);
      insertPoint(value, r, k, enabled, channel);
    }
  }
  
  /**
   * Returns 0 for an invalid band or index.
   */
  public final float getRatio(int channel, int index)
  {
    return (channel < 0 || channel > 2) ? 0 :
      (index < 0 || index >= pointCounts[channel]) ? 0 :
      ratios[channel][index];
  }
  
  /**
   * Stores the ratio as given without range checks; processing treats a ratio of 1 or less as no
   * compression on the segment below that point.
   */
  public final void setRatio(float value, int channel, int index)
  {
    if (channel < 0 || channel > 2) return;
    if (index < 0 || index >= pointCounts[channel]) return;
    ratios[channel][index] = value;
  }
  
  /**
   * Returns 0 for an invalid band or index.
   */
  public final float getKnee(int channel, int index)
  {
    return (channel < 0 || channel > 2) ? 0 :
      (index < 0 || index >= pointCounts[channel]) ? 0 :
      knees[channel][index];
  }
  
  /**
   * Stores the knee as given; it only affects processing while the segment's ratio is 1 or less.
   */
  public final void setKnee(float value, int channel, int index)
  {
    if (channel < 0 || channel > 2) return;
    if (index < 0 || index >= pointCounts[channel]) return;
    knees[channel][index] = value;
  }
  
  /**
   * Returns false for an invalid band or index.
   */
  public final boolean isPointEnabled(int channel, int index)
  {
    return (channel < 0 || channel > 2) ? false :
      (index < 0 || index >= pointCounts[channel]) ? false :
      pointEnabled[channel][index];
  }
  
  /**
   * Stores the flag for a live point; invalid band or index is ignored.
   */
  public final void setPointEnabled(boolean value, int channel, int index)
  {
    if (channel < 0 || channel > 2) return;
    if (index < 0 || index >= pointCounts[channel]) return;
    pointEnabled[channel][index] = value;
  }
  
  /**
   * Returns 0 for a band outside 0..2.
   */
  public final float getAttack(int channel)
  {
    return (channel < 0 || channel > 2) ? 0 : attacks[channel];
  }
  
  /**
   * Stores the attack in milliseconds; the next processed block converts it to frames, and a value
   * of exactly 0 makes the gain jump straight to its target when reducing.
   */
  public final void setAttack(float value, int channel)
  {
    if (channel < 0 || channel > 2) return;
    attacks[channel] = value;
  }

  /**
   * Returns 0 for a band outside 0..2.
   */
  public final float getRelease(int channel)
  {
    return (channel < 0 || channel > 2) ? 0 : releases[channel];
  }
  
  /**
   * Stores the release in milliseconds; it takes effect from the next processed block.
   */
  public final void setRelease(float value, int channel)
  {
    if (channel < 0 || channel > 2) return;
    releases[channel] = value;
  }

  public final float getOutputGain(int channel)
  {
    return (channel < 0 || channel > 2) ? 0 : outputGains[channel];
  }
  
  /**
   * Stores the band's output level, which is saved and restored with the rest of the band.
   */
  public final void setOutputGain(float value, int channel)
  {
    if (channel < 0 || channel > 2) return;
    outputGains[channel] = value;
  }

  /**
   * Adds a point at the slot given by its threshold and shifts later points up; it does nothing
   * when the band's 20 slots are full or when the threshold would place the point before point 0.
   */
  public final void insertPoint(float threshold, float ratio, float knee, boolean enabled, int channel)
  {
    // All 20 slots of the band's row are already in use.
    if (pointCounts[channel] >= 20) return; // max points reached
    if (channel < 0 || channel > 2) return;
    int index;
    // Stops at the first point with a greater threshold, so a threshold equal to an existing
    // point's goes after it.
    for (index = 0; index < pointCounts[channel]; index++) 
    {
      if (threshold < thresholds[channel][index]) break;
    }
    // The first point stays first; e.g. with points at -50 and 0, inserting -60 finds index 0 and
    // returns without change.
    if (index == 0) return;
    // A threshold past the last point is appended only when it is 0 or above; a negative one goes
    // just before the last point so that point keeps the top slot. E.g. points -50 and 0 with 5
    // inserted become -50, 0, 5.
    if (index == pointCounts[channel])
      if (threshold < 0) index--;
    // The count grows first so the shift loop starts at the new top slot and copies each point up
    // by one until it reaches the insert position.
    pointCounts[channel]++;
    for (int i1 = pointCounts[channel] - 1; i1 > index; i1--) 
    {
      // All four arrays move in step so a point's threshold, ratio, knee and flag stay together.
      thresholds[channel][i1] = thresholds[channel][i1 - 1];  
      ratios[channel][i1] = ratios[channel][i1 - 1];  
      knees[channel][i1] = knees[channel][i1 - 1];  
      pointEnabled[channel][i1] = pointEnabled[channel][i1 - 1];  
    }
    // The new point takes the slot the shift freed.
    thresholds[channel][index] = threshold;
    ratios[channel][index] = ratio;
    knees[channel][index] = knee;
    pointEnabled[channel][index] = enabled;
  }
  
  /**
   * Deletes a point by shifting every later point down one slot; the freed top slot keeps its old
   * values, which the save methods still write out.
   */
  public final void removePoint(int channel, int index)
  {
    if (channel < 0 || channel > 2) return;
    if (index < 0 || index >= pointCounts[channel]) return;
    // All four arrays shift together so each point's fields stay aligned.
    for(int i1 = index; i1 < pointCounts[channel] - 1; i1++)
    {
      thresholds[channel][i1] = thresholds[channel][i1 + 1];
      ratios[channel][i1] = ratios[channel][i1 + 1];
      knees[channel][i1] = knees[channel][i1 + 1];
      pointEnabled[channel][i1] = pointEnabled[channel][i1 + 1];
    }
    pointCounts[channel]--;
  }
  
  public final boolean isAllBands() 
  {
    return allBands;
  }
  
  public final void setAllBands(boolean value) 
  {
    allBands = value;
  }
  
  /**
   * Enables the effect through the base class setter.
   */
  @Override
  public final void enable() 
  {
    super.setEnabled(true);
  }
  
  /**
   * Writes the base effect's data and then this effect's per-band record; returns false if the
   * base write or any write here fails.
   */
  @Override
  public final boolean saveToStream(ObjectOutputStream stream) 
  {
    if (!super.saveToStream(stream)) return false;
    try
    {
      // Every band writes all 20 point slots whether live or not, giving a fixed size of 20 × (4 +
      // 4 + 4 + 1) + 4 × 4 = 276 bytes per band and 828 bytes for the three.
      for(int i = 0; i < 3; i++)
      {
        for(int i1 = 0; i1 < 20; i1++)
        {
          stream.writeFloat(thresholds[i][i1]);
          stream.writeFloat(ratios[i][i1]);
          stream.writeFloat(knees[i][i1]);
          stream.writeBoolean(pointEnabled[i][i1]);
        }
        // Count, attack, release and output gain follow the slots; loadFromStream, loadExtra and
        // restore read them back in this order.
        stream.writeInt(pointCounts[i]);
        stream.writeFloat(attacks[i]);
        stream.writeFloat(releases[i]);
        stream.writeFloat(outputGains[i]);
      }
    }
    catch(IOException e)
    {
      // An IOException stops the write part-way and is reported only through the false result.
      return false;
    }    
    return true;
  }

  /**
   * Writes the same per-band record as saveToStream but without the base effect's data; loadExtra
   * is the matching reader.
   */
  @Override
  public final boolean saveExtra(ObjectOutputStream stream) 
  {
    try
    {
      for(int i = 0; i < 3; i++)
      {
        for(int i1 = 0; i1 < 20; i1++)
        {
          stream.writeFloat(thresholds[i][i1]);
          stream.writeFloat(ratios[i][i1]);
          stream.writeFloat(knees[i][i1]);
          stream.writeBoolean(pointEnabled[i][i1]);
        }
        stream.writeInt(pointCounts[i]);
        stream.writeFloat(attacks[i]);
        stream.writeFloat(releases[i]);
        stream.writeFloat(outputGains[i]);
      }
    }
    catch(IOException e)
    {
      // An IOException stops the write part-way and is reported only through the false result.
      return false;
    }    
    return true;
  }

  /**
   * Writes base data and then the same per-band record into an UndoFile for restore to read back.
   */
  @Override
  public final boolean save(UndoFile stream) 
  {
    if (!super.save(stream)) return false;
    try
    {
      for(int i = 0; i < 3; i++)
      {
        for(int i1 = 0; i1 < 20; i1++)
        {
          stream.writeFloat(thresholds[i][i1]);
          stream.writeFloat(ratios[i][i1]);
          stream.writeFloat(knees[i][i1]);
          stream.writeBoolean(pointEnabled[i][i1]);
        }
        stream.writeInt(pointCounts[i]);
        stream.writeFloat(attacks[i]);
        stream.writeFloat(releases[i]);
        stream.writeFloat(outputGains[i]);
      }
    }
    catch (IOException e)
    {
      return false;
    }
    return true;
  }
  
  /**
   * Reads base data and then the per-band record in the order saveToStream wrote it; returns false
   * when the base read fails or an IOException occurs.
   */
  @Override
  public final boolean loadFromStream(ObjectInputStream stream)
  {
    if (!super.loadFromStream(stream)) return false;
    try
    {
      // Bands are read in order 0..2, each as its 20 slots and then its four scalar fields.
      for(int i = 0; i < 3; i++)
      {
        for(int i1 = 0; i1 < 20; i1++)
        {
          thresholds[i][i1] = stream.readFloat();
          ratios[i][i1] = stream.readFloat();
          knees[i][i1] = stream.readFloat();
          pointEnabled[i][i1] = stream.readBoolean();
        }
        pointCounts[i] = stream.readInt();
        attacks[i] = stream.readFloat();
        releases[i] = stream.readFloat();
        outputGains[i] = stream.readFloat();
        // A band that comes back with fewer than two points is reset to the constructor's
        // defaults, attack, release and output gain included, so every band loaded here has the
        // two points processing reads as a segment's lower and upper end.
        if (pointCounts[i] < 2)
        {
          pointCounts[i] = 2;
          ratios[i][0] = 1.0f; ratios[i][1] = 1.0f;
          knees[i][0] = 1.0f; knees[i][1] = 1.0f;
          thresholds[i][0] = -50.0f; thresholds[i][1] = 0.0f;
          pointEnabled[i][0] = true; pointEnabled[i][1] = false;
          attacks[i] = 0.25f;
          releases[i] = 50.0f;
          outputGains[i] = 0.0f;
        }
      }
    }
    catch(IOException e)
    {
      return false;
    }
    return true;
  }
  
  /**
   * Reads the record written by saveExtra, without base data, and applies the same reset to any
   * band with fewer than two points.
   */
  @Override
  public final boolean loadExtra(ObjectInputStream stream) 
  {
    try
    {
      for(int i = 0; i < 3; i++)
      {
        for(int i1 = 0; i1 < 20; i1++)
        {
          thresholds[i][i1] = stream.readFloat();
          ratios[i][i1] = stream.readFloat();
          knees[i][i1] = stream.readFloat();
          pointEnabled[i][i1] = stream.readBoolean();
        }
        pointCounts[i] = stream.readInt();
        attacks[i] = stream.readFloat();
        releases[i] = stream.readFloat();
        outputGains[i] = stream.readFloat();
        if (pointCounts[i] < 2)
        {
          pointCounts[i] = 2;
          ratios[i][0] = 1.0f; ratios[i][1] = 1.0f;
          knees[i][0] = 1.0f; knees[i][1] = 1.0f;
          thresholds[i][0] = -50.0f; thresholds[i][1] = 0.0f;
          pointEnabled[i][0] = true; pointEnabled[i][1] = false;
          attacks[i] = 0.25f;
          releases[i] = 50.0f;
          outputGains[i] = 0.0f;
        }
      }
    }
    catch(IOException e)
    {
      return false;
    }
    return true;
  }
 
  /**
   * Reads base data and the per-band record from an UndoFile in the order save wrote them, then
   * notifies the listener if one is set.
   */
  @Override
  public final boolean restore(UndoFile stream) 
  {
    if (!super.restore(stream)) return false;
    try
    {
      for(int i = 0; i < 3; i++)
      {
        for(int i1 = 0; i1 < 20; i1++)
        {
          thresholds[i][i1] = stream.readFloat();
          ratios[i][i1] = stream.readFloat();
          knees[i][i1] = stream.readFloat();
          pointEnabled[i][i1] = stream.readBoolean();
        }
        pointCounts[i] = stream.readInt();
        attacks[i] = stream.readFloat();
        releases[i] = stream.readFloat();
        outputGains[i] = stream.readFloat();
      }
    }
    catch (IOException e)
    {
      return false;
    }
    // The listener is reached only after every read has succeeded.
    if (this.listener != null) this.listener.invoke();
    return true;
  }
  
  /**
   * Resets base state, forces the kernels to be rebuilt on the next block, and returns every
   * smoothed gain to 1 with zero steps.
   */
  @Override
  public final void clear()
  {
    super.clear();
    filtersReady = false;
    for(int i = 0; i < 3; i++)
    {
      // Gain 1 means no band is reduced when processing resumes, so the first frames pass as input
      // × inputGain × input envelope until the curve pulls a gain down.
      gainMain[i] = 1f; gainSide[i] = 1f;
      targetMain[i] = 1f; targetSide[i] = 1f;
      attackStep[i] = 0f; releaseStep[i] = 0f;
    }
  }

  /**
   * Compresses a block of 32-bit little-endian float frames in place in input.data; the output
   * parameter is not written, and band values are handled against a full scale of 1.
   */
  @Override
  public final void process32BitFloat (AudioBuffer input, AudioBuffer output, AudioFormat audioFormat) 
  {
    // Skips the whole block when it ends before startTime, starts after a positive endTime, or the
    // effect is bypassed.
    if (input.position + input.step < startTime) return;
    if (endTime > 0.0 && input.position > endTime) return;
    if (this.bypassed) return;

    // little-endian byte offsets inside a sample
    int msb = 3, upper = 2, lower = 1, lsb = 0;
    // Bytes per frame, e.g. 32 bits × 2 channels / 8 = 8; used to step the write position i.
    int frameBytes = audioFormat.getSampleSizeInBits() * audioFormat.getChannels() / 8;

    // Kernels are built once for the first block's sample rate and reused until clear() is called.
    if (!filtersReady) updateFilters(audioFormat);
    int i;
    // Per-band sums for the current frame, zeroed again for each frame.
    float[] frameValueLeft = new float[3];
    float[] frameValueRight = new float[3];
    float sampleValueLeft = 0;
    float sampleValueRight = 0;
    int absPosition = 0;

    int channelsNumber = audioFormat.getChannels();
    double currentTime;
    // Same value as frameBytes; used to step the read cursor, which also moves one frame at a
    // time.
    int sampleBytes = audioFormat.getSampleSizeInBits() * audioFormat.getChannels() / 8;
    // Both envelope factors stay at 1 when useEnvelopes is false, leaving the terms of the output
    // formula unscaled.
    float envFactor = 1;
    float envRedFactor = 1;
    float sampleRate = audioFormat.getSampleRate();

    // Attack and release in frames for this block; e.g. at 44100 Hz the defaults give 11 and 2205.
    int[] attackFrames = new int[3];
    int[] releaseFrames = new int[3];
    attackFrames[0] = (int)((attacks[0] * audioFormat.getSampleRate()) / 1000);
    attackFrames[1] = (int)((attacks[1] * audioFormat.getSampleRate()) / 1000);
    attackFrames[2] = (int)((attacks[2] * audioFormat.getSampleRate()) / 1000);
    releaseFrames[0] = (int)((releases[0] * audioFormat.getSampleRate()) / 1000);
    releaseFrames[1] = (int)((releases[1] * audioFormat.getSampleRate()) / 1000);
    releaseFrames[2] = (int)((releases[2] * audioFormat.getSampleRate()) / 1000);

    // Keeps an untouched copy of the block, since the loop below overwrites input.data with
    // results while the window still needs the original samples.
    AudioBuffer current = new AudioBuffer();
    current.allocate(input.length);
    System.arraycopy(input.data, 0, current.data, 0, input.length);
    // The copy joins items so the next blocks can reach back into it for their window.
    this.items.add(current);
    int index = items.size() - 1;
    // Starts the read cursor lookaheadSamples frames before this block and walks back through
    // earlier buffers until the offset fits; e.g. 176 frames × 8 bytes = -1408, which in a
    // 4096-byte block becomes offset 2688 in the buffer before the newest.
    int inputIndex = -lookaheadSamples * sampleBytes;
    for(; inputIndex < 0; index--)
      inputIndex += input.length;

    // With no earlier buffer the index is negative and no data is selected; the guard in the
    // window loop then counts those frames as zero until the cursor reaches stored audio.
    byte[] inputBytes = null;
    if (index >= 0)
      inputBytes = ((AudioBuffer)this.items.get(index)).data;
    // Drops every buffer older than the one the cursor starts in, so that buffer ends up at index
    // 0 and items holds only what this block and later ones can still read.
    while (index > 0) 
    {
      items.remove(0);
      index--;
    }

    // Results go straight back into the caller's buffer.
    byte[] outputBytes = input.data;

    // Per frame, i walks the output by frameBytes while inputIndex walks the read cursor by
    // sampleBytes and absPosition counts samples for the time checks.
    for(i = 0; i < input.length; i += frameBytes, inputIndex += sampleBytes, absPosition += channelsNumber)
    {
      // Frames before startTime or after endTime keep the bytes they came in with.
      if (input.position + ((double)absPosition) / audioFormat.getSampleRate() < startTime) continue;
      if ((endTime >= 0.0) && input.position + ((double)absPosition) / (audioFormat.getSampleRate() * channelsNumber) > endTime) continue;

      currentTime = input.position + ((double)absPosition) / ((sampleBytes) * sampleRate);
      // With envelopes on, the input envelope scales the dry term and the reduction envelope
      // scales the amount subtracted, both sampled at this frame's time.
      if (this.useEnvelopes)
      {
        envFactor = (float)this.inputEnvelope.interpolate(currentTime);
        envRedFactor = (float)this.reductionEnvelope.interpolate(currentTime);
      }

      // The read cursor has run off its buffer, so it moves to the start of the next one in items.
      if (inputIndex >= input.length)
      {
        index++;
        inputBytes = ((AudioBuffer)items.get(index)).data;
        inputIndex = 0;
      }
      
      // Inner copies let the window walk forward without moving the frame's own starting point.
      int index1 = index;
      int inputIndex1 = inputIndex;
      byte[] data = inputBytes;
    
      frameValueLeft[0] = 0; frameValueLeft[1] = 0; frameValueLeft[2] = 0;
      frameValueRight[0] = 0; frameValueRight[1] = 0; frameValueRight[2] = 0;

      // Weighted sum over the lookaheadSamples + 1 frames ending at the current frame: the oldest
      // frame gets kernel weight 0 and the current frame the last weight.
      for(int i1 = 0; i1 < lookaheadSamples + 1; i1++)
      {
        // A window that spans a buffer boundary continues in the next buffer in items.
        if (inputIndex1 >= input.length)
        { 
          index1++;
          data = ((AudioBuffer)items.get(index1)).data;
          inputIndex1 = 0;
        }
        // A negative index means the window starts before any stored audio, so those frames add
        // nothing.
        if (index >= 0 && !this.bypassed) 
        {
          // Rebuilds the IEEE 754 bits from four little-endian bytes; e.g. bytes 00 00 80 3F give
          // 0x3F800000, which is 1.0.
          sampleValueLeft = Float.intBitsToFloat(
            ((data[inputIndex1 + msb] & 0xFF) << 24) |
            ((data[inputIndex1 + upper] & 0xFF) << 16) |
            ((data[inputIndex1 + lower] & 0xFF) << 8) |
            (data[inputIndex1 + lsb] & 0xFF));
          frameValueLeft[0] += sampleValueLeft * lowKernel[i1];
          frameValueLeft[1] += sampleValueLeft * midKernel[i1];
          frameValueLeft[2] += sampleValueLeft * highKernel[i1];
          // The second channel's sample sits 4 bytes after the first in the same frame.
          if (channelsNumber > 1)
          {
            sampleValueRight = Float.intBitsToFloat(
              ((data[inputIndex1 + 4 + msb] & 0xFF) << 24) |
              ((data[inputIndex1 + 4 + upper] & 0xFF) << 16) |
              ((data[inputIndex1 + 4 + lower] & 0xFF) << 8) |
              (data[inputIndex1 + 4 + lsb] & 0xFF));
            frameValueRight[0] += sampleValueRight * lowKernel[i1];
            frameValueRight[1] += sampleValueRight * midKernel[i1];
            frameValueRight[2] += sampleValueRight * highKernel[i1];
          }
        }
        // Advances one whole frame, since sampleBytes equals the frame size.
        inputIndex1 += sampleBytes;
      }
        
      // Each band is measured, gain-stepped and scaled on its own; the three results are summed
      // only when written.
      for(int band = 0; band < 3; band++)
      {
        // Level as 10·log10 of the band's magnitude against full scale 1; e.g. 0.1 gives -10 dB,
        // and a zero sum gives negative infinity, which exceeds no threshold.
        float levelDb = (float)((10.0 * Math.log(Math.abs(frameValueLeft[band]))) / LN_10);
        float outputExcessDb = 0.0f;
        // Fallback when the level is at or below every threshold checked, a silent band included.
        int pointNum = 0;
        // Searches down from the second-highest point for the highest threshold the level exceeds;
        // the segment runs from that point to the next. E.g. points -50, -20, 0 and level -10: i1
        // starts at 1 and matches -20 first.
        for(int i1 = pointCounts[band] - 2; i1 >= 0; i1--)
        {
          if (levelDb > thresholds[band][i1])
          {
            pointNum = i1;
            break;
          }
        }

        // Ratio branch: the point above the segment has a ratio over 1, so levels over the segment
        // threshold are reduced.
        if (ratios[band][pointNum + 1] > 1.0f)
        {
          // Floor for the step size, 10^(threshold / (10 × ratio)); e.g. threshold -20 and ratio 4
          // give db = 5 and constantFactor = 10^-0.5 ≈ 0.316.
          float db = - ((1.0f / ratios[band][pointNum + 1]) * thresholds[band][pointNum]);
          float constantFactor = 1f / (float)Math.pow(10.0, db / 10.0f);
          // Spreads the distance from 1 to that floor over the attack or release frames: 0.684 /
          // 11 ≈ 0.062 and 0.684 / 2205 ≈ 0.00031 at 44100 Hz with default times; for a negative
          // threshold a zero frame count gives an infinite quotient that the cap below cuts down.
          this.attackStep[band] = (1.0f - constantFactor) / attackFrames[band];
          this.releaseStep[band] = (1.0f - constantFactor) / releaseFrames[band];
          // Caps both steps at 0.001 per frame at 44100 Hz, scaled with the sample rate (0.002 at
          // 88200 Hz); the 0.062 attack step above becomes 0.001.
          this.attackStep[band] = Math.min(attackStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
          this.releaseStep[band] = Math.min(releaseStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
          
          // Above the threshold the band is pulled toward threshold + (level - threshold) / ratio,
          // expressed as a gain.
          if (levelDb > thresholds[band][pointNum])
          {
            // E.g. threshold -20, ratio 4, level -8: excess = 12 / 4 = 3, and the target is
            // 10^((-20 - (-8 - 3)) / 10) = 10^-0.9 ≈ 0.126.
            outputExcessDb = (levelDb - thresholds[band][pointNum]) / ratios[band][pointNum + 1];
            this.targetMain[band] = (float)Math.pow(10, (thresholds[band][pointNum] - (levelDb - outputExcessDb)) / 10.0f);
            // The gain drops one attack step while it is above the target, otherwise rises one
            // release step while below 1, so it moves by at most one step per frame apart from the
            // snap below.
            if (gainMain[band] > targetMain[band])
              gainMain[band] -= this.attackStep[band];
            else if (gainMain[band] < 1f)
              gainMain[band] += this.releaseStep[band];
            // With an attack of exactly 0 ms the gain jumps straight to the target instead of
            // stepping.
            if (this.attacks[band] == 0)
              if (gainMain[band] > targetMain[band])
                gainMain[band] = targetMain[band];
          }
          else
          {
            // At or below the segment threshold no reduction is wanted, so the gain recovers by
            // one release step toward 1.
            if (gainMain[band] < 1f)
              gainMain[band] += this.releaseStep[band];
          }
        }
        else if (knees[band][pointNum] > 1.0f)
        {
          // Knee branch for a segment with ratio 1 or less and a knee above 1: step sizes come
          // from the knee and threshold in the same form as the ratio branch and are capped the
          // same way.
          float db = - ((1.0f / knees[band][pointNum]) * thresholds[band][pointNum]);
          float constantFactor = 1f / (float)Math.pow(10.0, db / 10.0f);
          this.attackStep[band] = (1.0f - constantFactor) / releaseFrames[band];
          this.releaseStep[band] = (1.0f - constantFactor) / attackFrames[band];
          this.attackStep[band] = Math.min(attackStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
          this.releaseStep[band] = Math.min(releaseStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
          
          // Only levels below the threshold are attenuated here.
          if (levelDb < thresholds[band][pointNum])
          {
            // The target drops with the distance under the threshold, scaled by (knee - 1) / knee;
            // e.g. knee 2, threshold -40, level -50: db = 0.5 × -10 = -5, target 10^-0.5 ≈ 0.316.
            db = ((knees[band][pointNum] - 1) / knees[band][pointNum]) * (levelDb - thresholds[band][pointNum]);
            this.targetMain[band] = (float)Math.pow(10, db / 10.0f);
            if (gainMain[band] > targetMain[band])
              gainMain[band] -= this.attackStep[band];
            else if (gainMain[band] < 1f)
              gainMain[band] += this.releaseStep[band];
          }
          else
          {
            // At or above the threshold the gain recovers toward 1.
            if (gainMain[band] < 1f)
              gainMain[band] += this.releaseStep[band];
          }
        }
        else if (gainMain[band] < 1f)
          gainMain[band] += this.releaseStep[band];

        // Output = dry × inputGain × input envelope minus the removed part (1 - gain) × outputGain
        // × reduction envelope; with both gains and envelopes at 1, a band value 0.4 and gain 0.5
        // give 0.4 - 0.2 = 0.2.
        frameValueLeft[band] = frameValueLeft[band] * inputGain * envFactor -
          frameValueLeft[band] * (1.0f - gainMain[band]) * outputGain * envRedFactor;
        // Each band is clamped to -1..1 before the bands are summed.
        frameValueLeft[band] = (frameValueLeft[band] > 1) ? 1 : frameValueLeft[band];
        frameValueLeft[band] = (frameValueLeft[band] < -1) ? -1: frameValueLeft[band];
    
        // The second channel repeats the same measure, segment search, branch and scaling with its
        // own gainSide and targetSide, recomputing the shared step arrays first.
        if (channelsNumber > 1)
        {
          levelDb = (float)((10.0 * Math.log(Math.abs(frameValueRight[band]))) / LN_10);
          pointNum = 0;
          for(int i1 = pointCounts[band] - 2; i1 >= 0; i1--)
          {
            if (levelDb > thresholds[band][i1])
            {
              pointNum = i1;
              break;
            }
          }

          if (ratios[band][pointNum + 1] > 1.0f)
          {
            float db = - ((1.0f / ratios[band][pointNum + 1]) * thresholds[band][pointNum]);
            float constantFactor = 1f / (float)Math.pow(10.0, db / 10.0f);
            this.attackStep[band] = (1.0f - constantFactor) / attackFrames[band];
            this.releaseStep[band] = (1.0f - constantFactor) / releaseFrames[band];
            this.attackStep[band] = Math.min(attackStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
            this.releaseStep[band] = Math.min(releaseStep[band], 0.001f * audioFormat.getSampleRate() / 44100);

            if (levelDb > thresholds[band][pointNum])
            {
              outputExcessDb = (levelDb - thresholds[band][pointNum]) / ratios[band][pointNum + 1];
              this.targetSide[band] = (float)Math.pow(10, (thresholds[band][pointNum] - (levelDb - outputExcessDb)) / 10.0f);
              // Steps the second channel's gain by the same rules, leaving gainMain untouched.
              if (gainSide[band] > targetSide[band])
                gainSide[band] -= attackStep[band];
              else if (gainSide[band] < 1f)
                gainSide[band] += releaseStep[band];
              if (this.attacks[band] == 0)
                if (gainSide[band] > targetSide[band])
                  gainSide[band] = targetSide[band];
            }
            else
            {
              if (gainSide[band] < 1f)
                gainSide[band] += releaseStep[band];
            }
          }
          else if (knees[band][pointNum] > 1.0f)
          {
            float db = - ((1.0f / knees[band][pointNum]) * thresholds[band][pointNum]);
            float constantFactor = 1f / (float)Math.pow(10.0, db / 10.0f);
            this.attackStep[band] = (1.0f - constantFactor) / releaseFrames[band];
            this.releaseStep[band] = (1.0f - constantFactor) / attackFrames[band];
            this.attackStep[band] = Math.min(attackStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
            this.releaseStep[band] = Math.min(releaseStep[band], 0.001f * audioFormat.getSampleRate() / 44100);

            if (levelDb < thresholds[band][pointNum])
            {
              db = ((knees[band][pointNum] - 1) / knees[band][pointNum]) * (levelDb - thresholds[band][pointNum]);
              this.targetSide[band] = (float)Math.pow(10, db / 10.0f);
              if (gainSide[band] > targetSide[band])
                gainSide[band] -= attackStep[band];
              else if (gainSide[band] < 1f)
                gainSide[band] += releaseStep[band];
            }
            else
            {
              if (gainSide[band] < 1f)
                gainSide[band] += releaseStep[band];
            }
          }
          else if (gainSide[band] < 1f)
            gainSide[band] += releaseStep[band];

          // The second channel is scaled with its own gain but the same input gain, output gain
          // and envelope factors.
          frameValueRight[band] = frameValueRight[band] * inputGain * envFactor -
            frameValueRight[band] * (1.0f - gainSide[band]) * outputGain * envRedFactor;
          frameValueRight[band] = (frameValueRight[band] > 1) ? 1 : frameValueRight[band];
          frameValueRight[band] = (frameValueRight[band] < -1) ? -1: frameValueRight[band];
        }
      }

      // channelMode 2 writes only the second channel and 1 only the first; any other value writes
      // both, and a mono stream always writes its one channel, while an unwritten channel keeps
      // its input bytes.
      if ((channelMode != 2) || (channelsNumber == 1))
      {
        // Sums the three bands and stores the float's bits back little-endian; e.g. 0.5 is
        // 0x3F000000, written as 00 00 00 3F.
        frameValueLeft[0] = frameValueLeft[0] + frameValueLeft[1] + frameValueLeft[2];
        int bits = Float.floatToIntBits(frameValueLeft[0]);
        outputBytes[i + msb] = (byte)(bits >>> 24);
        outputBytes[i + upper] = (byte)(bits >>> 16);
        outputBytes[i + lower] = (byte)(bits >>> 8);
        outputBytes[i + lsb] = (byte)bits;
      }
      if ((channelMode != 1) && (channelsNumber > 1))
      {
        // The second channel's result goes 4 bytes into the frame.
        frameValueRight[0] = frameValueRight[0] + frameValueRight[1] + frameValueRight[2];
        int bits = Float.floatToIntBits(frameValueRight[0]);
        outputBytes[i + 4 + msb] = (byte)(bits >>> 24);
        outputBytes[i + 4 + upper] = (byte)(bits >>> 16);
        outputBytes[i + 4 + lower] = (byte)(bits >>> 8);
        outputBytes[i + 4 + lsb] = (byte)bits;
      }
    }
  }

  /**
   * Same pipeline for packed 24-bit little-endian signed samples, 3 bytes per channel, with levels
   * measured against 8388607 and values clamped to ±8388607.
   */
  @Override
  public final void process24Bit (AudioBuffer input, AudioBuffer output, AudioFormat audioFormat) 
  {
    if (input.position + input.step < startTime) return;
    if (endTime > 0.0 && input.position > endTime) return;
    if (this.bypassed) return;

    // Byte offsets within one 3-byte sample, lowest byte first.
    int msb = 2, middle = 1, lsb = 0;
    // E.g. 24 × 2 / 8 = 6 bytes per stereo frame.
    int frameBytes = audioFormat.getSampleSizeInBits() * audioFormat.getChannels() / 8;

    if (!filtersReady) updateFilters(audioFormat);
    int i;
    float[] frameValueLeft = new float[3];
    float[] frameValueRight = new float[3];
    float sampleValueLeft = 0;
    float sampleValueRight = 0;
    int absPosition = 0;

    int channelsNumber = audioFormat.getChannels();
    double currentTime;
    int sampleBytes = audioFormat.getSampleSizeInBits() * audioFormat.getChannels() / 8;
    float envFactor = 1;
    float envRedFactor = 1;
    float sampleRate = audioFormat.getSampleRate();

    int[] attackFrames = new int[3];
    int[] releaseFrames = new int[3];
    attackFrames[0] = (int)((attacks[0] * audioFormat.getSampleRate()) / 1000);
    attackFrames[1] = (int)((attacks[1] * audioFormat.getSampleRate()) / 1000);
    attackFrames[2] = (int)((attacks[2] * audioFormat.getSampleRate()) / 1000);
    releaseFrames[0] = (int)((releases[0] * audioFormat.getSampleRate()) / 1000);
    releaseFrames[1] = (int)((releases[1] * audioFormat.getSampleRate()) / 1000);
    releaseFrames[2] = (int)((releases[2] * audioFormat.getSampleRate()) / 1000);

    AudioBuffer current = new AudioBuffer();
    current.allocate(input.length);
    System.arraycopy(input.data, 0, current.data, 0, input.length);
    this.items.add(current);
    int index = items.size() - 1;
    // The cursor starts lookaheadSamples frames back; at 44100 Hz stereo that is 176 × 6 = 1056
    // bytes.
    int inputIndex = -lookaheadSamples * sampleBytes;
    for(; inputIndex < 0; index--)
      inputIndex += input.length;

    byte[] inputBytes = null;
    if (index >= 0)
      inputBytes = ((AudioBuffer)this.items.get(index)).data;
    while (index > 0) 
    {
      items.remove(0);
      index--;
    }

    byte[] outputBytes = input.data;

    for(i = 0; i < input.length; i += frameBytes, inputIndex += sampleBytes, absPosition += channelsNumber)
    {
      if (input.position + ((double)absPosition) / audioFormat.getSampleRate() < startTime) continue;
      if ((endTime >= 0.0) && input.position + ((double)absPosition) / (audioFormat.getSampleRate() * channelsNumber) > endTime) continue;

      currentTime = input.position + ((double)absPosition) / ((sampleBytes) * sampleRate);
      if (this.useEnvelopes)
      {
        envFactor = (float)this.inputEnvelope.interpolate(currentTime);
        envRedFactor = (float)this.reductionEnvelope.interpolate(currentTime);
      }

      if (inputIndex >= input.length) 
      {
        index++;
        inputBytes = ((AudioBuffer)items.get(index)).data;
        inputIndex = 0;
      }
      
      int index1 = index;
      int inputIndex1 = inputIndex;
      byte[] data = inputBytes;
    
      frameValueLeft[0] = 0; frameValueLeft[1] = 0; frameValueLeft[2] = 0;
      frameValueRight[0] = 0; frameValueRight[1] = 0; frameValueRight[2] = 0;

      for(int i1 = 0; i1 < lookaheadSamples + 1; i1++) 
      {
        if (inputIndex1 >= input.length)
        { 
          index1++;
          data = ((AudioBuffer)items.get(index1)).data;
          inputIndex1 = 0;
        }
        if (index >= 0 && !this.bypassed) 
        {
          // Places the three bytes at the top of an int and shifts right arithmetically to
          // sign-extend; e.g. bytes 00 00 80 become 0x80000000 >> 8 = -8388608.
          sampleValueLeft =
            ((((data[inputIndex1 + msb] & 0xFF) << 24) |
            ((data[inputIndex1 + middle] & 0xFF) << 16) |
            ((data[inputIndex1 + lsb] & 0xFF) << 8)) >> 8);
          frameValueLeft[0] += sampleValueLeft * lowKernel[i1];
          frameValueLeft[1] += sampleValueLeft * midKernel[i1];
          frameValueLeft[2] += sampleValueLeft * highKernel[i1];
          if (channelsNumber > 1)
          {
            // The second channel starts 3 bytes into the frame.
            sampleValueRight =
              ((((data[inputIndex1 + 3 + msb] & 0xFF) << 24) |
              ((data[inputIndex1 + 3 + middle] & 0xFF) << 16) |
              ((data[inputIndex1 + 3 + lsb] & 0xFF) << 8)) >> 8);
            frameValueRight[0] += sampleValueRight * lowKernel[i1];
            frameValueRight[1] += sampleValueRight * midKernel[i1];
            frameValueRight[2] += sampleValueRight * highKernel[i1];
          }
        }
        inputIndex1 += sampleBytes;
      }
        
      for(int band = 0; band < 3; band++)
      {
        // Divides the band magnitude by 8388607 before the log so full scale reads 0 dB; e.g.
        // 838861 gives about -10 dB.
        float levelDb = (float)((10.0 * Math.log(Math.abs(frameValueLeft[band]) / (float)8388607)) / LN_10);
        float outputExcessDb = 0.0f;
        int pointNum = 0;
        for(int i1 = pointCounts[band] - 2; i1 >= 0; i1--)
        {
          if (levelDb > thresholds[band][i1])
          {
            pointNum = i1;
            break;
          }
        }

        if (ratios[band][pointNum + 1] > 1.0f)
        {
          float db = - ((1.0f / ratios[band][pointNum + 1]) * thresholds[band][pointNum]);
          float constantFactor = 1f / (float)Math.pow(10.0, db / 10.0f);
          this.attackStep[band] = (1.0f - constantFactor) / attackFrames[band];
          this.releaseStep[band] = (1.0f - constantFactor) / releaseFrames[band];
          this.attackStep[band] = Math.min(attackStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
          this.releaseStep[band] = Math.min(releaseStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
          
          if (levelDb > thresholds[band][pointNum])
          {
            outputExcessDb = (levelDb - thresholds[band][pointNum]) / ratios[band][pointNum + 1];
            this.targetMain[band] = (float)Math.pow(10, (thresholds[band][pointNum] - (levelDb - outputExcessDb)) / 10.0f);
            if (gainMain[band] > targetMain[band])
              gainMain[band] -= this.attackStep[band];
            else if (gainMain[band] < 1f)
              gainMain[band] += this.releaseStep[band];
            if (this.attacks[band] == 0)
              if (gainMain[band] > targetMain[band])
                gainMain[band] = targetMain[band];
          }
          else
          {
            if (gainMain[band] < 1f)
              gainMain[band] += this.releaseStep[band];
          }
        }
        else if (knees[band][pointNum] > 1.0f)
        {
          float db = - ((1.0f / knees[band][pointNum]) * thresholds[band][pointNum]);
          float constantFactor = 1f / (float)Math.pow(10.0, db / 10.0f);
          this.attackStep[band] = (1.0f - constantFactor) / releaseFrames[band];
          this.releaseStep[band] = (1.0f - constantFactor) / attackFrames[band];
          this.attackStep[band] = Math.min(attackStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
          this.releaseStep[band] = Math.min(releaseStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
          
          if (levelDb < thresholds[band][pointNum])
          {
            db = ((knees[band][pointNum] - 1) / knees[band][pointNum]) * (levelDb - thresholds[band][pointNum]);
            this.targetMain[band] = (float)Math.pow(10, db / 10.0f);
            if (gainMain[band] > targetMain[band])
              gainMain[band] -= this.attackStep[band];
            else if (gainMain[band] < 1f)
              gainMain[band] += this.releaseStep[band]; 
          }
          else
          {
            if (gainMain[band] < 1f)
              gainMain[band] += this.releaseStep[band];
          }
        }
        else if (gainMain[band] < 1f)
          gainMain[band] += this.releaseStep[band];

        frameValueLeft[band] = frameValueLeft[band] * inputGain * envFactor -
          frameValueLeft[band] * (1.0f - gainMain[band]) * outputGain * envRedFactor;
        // Each band is clamped to ±8388607 before the bands are summed.
        frameValueLeft[band] = (frameValueLeft[band] > 8388607) ? 8388607 : frameValueLeft[band];
        frameValueLeft[band] = (frameValueLeft[band] < -8388607) ? -8388607: frameValueLeft[band];
    
        if (channelsNumber > 1)
        {
          levelDb = (float)((10.0 * Math.log(Math.abs(frameValueRight[band]) / (float)8388607)) / LN_10);
          pointNum = 0;
          for(int i1 = pointCounts[band] - 2; i1 >= 0; i1--)
          {
            if (levelDb > thresholds[band][i1])
            {
              pointNum = i1;
              break;
            }
          }

          if (ratios[band][pointNum + 1] > 1.0f)
          {
            float db = - ((1.0f / ratios[band][pointNum + 1]) * thresholds[band][pointNum]);
            float constantFactor = 1f / (float)Math.pow(10.0, db / 10.0f);
            this.attackStep[band] = (1.0f - constantFactor) / attackFrames[band];
            this.releaseStep[band] = (1.0f - constantFactor) / releaseFrames[band];
            this.attackStep[band] = Math.min(attackStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
            this.releaseStep[band] = Math.min(releaseStep[band], 0.001f * audioFormat.getSampleRate() / 44100);

            if (levelDb > thresholds[band][pointNum])
            {
              outputExcessDb = (levelDb - thresholds[band][pointNum]) / ratios[band][pointNum + 1];
              this.targetSide[band] = (float)Math.pow(10, (thresholds[band][pointNum] - (levelDb - outputExcessDb)) / 10.0f);
              if (gainSide[band] > targetSide[band])
                gainSide[band] -= attackStep[band];
              else if (gainSide[band] < 1f)
                gainSide[band] += releaseStep[band];
              if (this.attacks[band] == 0)
                if (gainSide[band] > targetSide[band])
                  gainSide[band] = targetSide[band];
            }
            else
            {
              if (gainSide[band] < 1f)
                gainSide[band] += releaseStep[band];
            }
          }
          else if (knees[band][pointNum] > 1.0f)
          {
            float db = - ((1.0f / knees[band][pointNum]) * thresholds[band][pointNum]);
            float constantFactor = 1f / (float)Math.pow(10.0, db / 10.0f);
            this.attackStep[band] = (1.0f - constantFactor) / releaseFrames[band];
            this.releaseStep[band] = (1.0f - constantFactor) / attackFrames[band];
            this.attackStep[band] = Math.min(attackStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
            this.releaseStep[band] = Math.min(releaseStep[band], 0.001f * audioFormat.getSampleRate() / 44100);

            if (levelDb < thresholds[band][pointNum])
            {
              db = ((knees[band][pointNum] - 1) / knees[band][pointNum]) * (levelDb - thresholds[band][pointNum]);
              this.targetSide[band] = (float)Math.pow(10, db / 10.0f);
              if (gainSide[band] > targetSide[band])
                gainSide[band] -= attackStep[band];
              else if (gainSide[band] < 1f)
                gainSide[band] += releaseStep[band]; 
            }
            else
            {
              if (gainSide[band] < 1f)
                gainSide[band] += releaseStep[band];
            }
          }
          else if (gainSide[band] < 1f)
            gainSide[band] += releaseStep[band];

          frameValueRight[band] = frameValueRight[band] * inputGain * envFactor -
            frameValueRight[band] * (1.0f - gainSide[band]) * outputGain * envRedFactor;
          frameValueRight[band] = (frameValueRight[band] > 8388607) ? 8388607 : frameValueRight[band];
          frameValueRight[band] = (frameValueRight[band] < -8388607) ? -8388607: frameValueRight[band];
        }
      }

      if ((channelMode != 2) || (channelsNumber == 1))
      {
        frameValueLeft[0] = frameValueLeft[0] + frameValueLeft[1] + frameValueLeft[2];
        // Three in-range bands can add past the range, so the sum is clamped again before packing.
        frameValueLeft[0] = (frameValueLeft[0] > 8388607) ? 8388607 : frameValueLeft[0];
        frameValueLeft[0] = (frameValueLeft[0] < -8388607) ? -8388607: frameValueLeft[0];
        // Writes the low 24 bits of the truncated value, lowest byte first; e.g. -1 is 0xFFFFFFFF
        // and writes FF FF FF, while 8388607 writes FF FF 7F.
        outputBytes[i + lsb] = (byte)((int)frameValueLeft[0]);
        outputBytes[i + middle] = (byte)((int)frameValueLeft[0] >>> 8);
        outputBytes[i + msb] = (byte)((int)frameValueLeft[0] >>> 16);
      }
      if ((channelMode != 1) && (channelsNumber > 1))
      {
        frameValueRight[0] = frameValueRight[0] + frameValueRight[1] + frameValueRight[2];
        frameValueRight[0] = (frameValueRight[0] > 8388607) ? 8388607 : frameValueRight[0];
        frameValueRight[0] = (frameValueRight[0] < -8388607) ? -8388607: frameValueRight[0];
        // The second channel is packed 3 bytes into the frame the same way.
        outputBytes[i + 3 + lsb] = (byte)((int)frameValueRight[0]);
        outputBytes[i + 3 + middle] = (byte)((int)frameValueRight[0] >>> 8);
        outputBytes[i + 3 + msb] = (byte)((int)frameValueRight[0] >>> 16);
      }
    }
  }

  /**
   * Same pipeline for 16-bit little-endian signed samples, with levels measured against 32767 and
   * values held in -32768..32767.
   */
  @Override
  public final void process16Bit (AudioBuffer input, AudioBuffer output, AudioFormat audioFormat) 
  {
    if (input.position + input.step < startTime) return;
    if (endTime > 0.0 && input.position > endTime) return;
    if (this.bypassed) return;

    // Byte offsets within one 2-byte sample, lowest byte first.
    int msb = 1, lsb = 0;
    int frameBytes = audioFormat.getSampleSizeInBits() * audioFormat.getChannels() / 8;

    if (!filtersReady) updateFilters(audioFormat);
    int i;
    float[] frameValueLeft = new float[3];
    float[] frameValueRight = new float[3];
    float sampleValueLeft = 0;
    float sampleValueRight = 0;
    int absPosition = 0;

    int channelsNumber = audioFormat.getChannels();
    double currentTime;
    int sampleBytes = audioFormat.getSampleSizeInBits() * audioFormat.getChannels() / 8;
    float envFactor = 1;
    float envRedFactor = 1;
    float sampleRate = audioFormat.getSampleRate();

    int[] attackFrames = new int[3];
    int[] releaseFrames = new int[3];
    attackFrames[0] = (int)((attacks[0] * audioFormat.getSampleRate()) / 1000);
    attackFrames[1] = (int)((attacks[1] * audioFormat.getSampleRate()) / 1000);
    attackFrames[2] = (int)((attacks[2] * audioFormat.getSampleRate()) / 1000);
    releaseFrames[0] = (int)((releases[0] * audioFormat.getSampleRate()) / 1000);
    releaseFrames[1] = (int)((releases[1] * audioFormat.getSampleRate()) / 1000);
    releaseFrames[2] = (int)((releases[2] * audioFormat.getSampleRate()) / 1000);

    AudioBuffer current = new AudioBuffer();
    current.allocate(input.length);
    System.arraycopy(input.data, 0, current.data, 0, input.length);
    this.items.add(current);
    int index = items.size() - 1;
    // The cursor starts lookaheadSamples frames back; at 44100 Hz stereo that is 176 × 4 = 704
    // bytes.
    int inputIndex = -lookaheadSamples * sampleBytes;
    for(; inputIndex < 0; index--)
      inputIndex += input.length;

    byte[] inputBytes = null;
    if (index >= 0)
      inputBytes = ((AudioBuffer)this.items.get(index)).data;
    while (index > 0) 
    {
      items.remove(0);
      index--;
    }

    byte[] outputBytes = input.data;

    for(i = 0; i < input.length; i += frameBytes, inputIndex += sampleBytes, absPosition += channelsNumber)
    {
      if (input.position + ((double)absPosition) / audioFormat.getSampleRate() < startTime) continue;
      if ((endTime >= 0.0) && input.position + ((double)absPosition) / (audioFormat.getSampleRate() * channelsNumber) > endTime) continue;

      currentTime = input.position + ((double)absPosition) / ((sampleBytes) * sampleRate);
      if (this.useEnvelopes)
      {
        envFactor = (float)this.inputEnvelope.interpolate(currentTime);
        envRedFactor = (float)this.reductionEnvelope.interpolate(currentTime);
      }

      if (inputIndex >= input.length)
      {
        index++;
        inputBytes = ((AudioBuffer)items.get(index)).data;
        inputIndex = 0;
      }
      
      int index1 = index;
      int inputIndex1 = inputIndex;
      byte[] data = inputBytes;

      frameValueLeft[0] = 0; frameValueLeft[1] = 0; frameValueLeft[2] = 0;
      frameValueRight[0] = 0; frameValueRight[1] = 0; frameValueRight[2] = 0;

      for(int i1 = 0; i1 < lookaheadSamples + 1; i1++) 
      {
        if (inputIndex1 >= input.length)
        { 
          index1++;
          data = ((AudioBuffer)items.get(index1)).data;
          inputIndex1 = 0;
        }
        if (index >= 0 && !this.bypassed) 
        {
          // The (short) cast sign-extends the assembled 16 bits; e.g. bytes 00 FF give 0xFF00,
          // which is -256.
          sampleValueLeft = (short)(((data[inputIndex1 + msb] & 0xFF) << 8) | (data[inputIndex1 + lsb] & 0xFF));
          frameValueLeft[0] += sampleValueLeft * lowKernel[i1];
          frameValueLeft[1] += sampleValueLeft * midKernel[i1];
          frameValueLeft[2] += sampleValueLeft * highKernel[i1];
          if (channelsNumber > 1)
          {
            // The second channel starts 2 bytes into the frame.
            sampleValueRight =
              (short)(((data[inputIndex1 + 2 + msb] & 0xFF) << 8) | (data[inputIndex1 + 2 + lsb] & 0xFF));
            frameValueRight[0] += sampleValueRight * lowKernel[i1];
            frameValueRight[1] += sampleValueRight * midKernel[i1];
            frameValueRight[2] += sampleValueRight * highKernel[i1];
          }
        }
        inputIndex1 += sampleBytes;
      }
        
      for(int band = 0; band < 3; band++)
      {
        // Divides by 32767 so full scale reads 0 dB; e.g. a band magnitude of 3277 gives about -10
        // dB.
        float levelDb = (float)((10.0 * Math.log(Math.abs(frameValueLeft[band]) / (float)32767)) / LN_10);
        float outputExcessDb = 0.0f;
        int pointNum = 0;
        for(int i1 = pointCounts[band] - 2; i1 >= 0; i1--)
        {
          if (levelDb > thresholds[band][i1])
          {
            pointNum = i1;
            break;
          }
        }

        if (ratios[band][pointNum + 1] > 1.0f)
        {
          float db = - ((1.0f / ratios[band][pointNum + 1]) * thresholds[band][pointNum]);
          float constantFactor = 1f / (float)Math.pow(10.0, db / 10.0f);
          this.attackStep[band] = (1.0f - constantFactor) / attackFrames[band];
          this.releaseStep[band] = (1.0f - constantFactor) / releaseFrames[band];
          this.attackStep[band] = Math.min(attackStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
          this.releaseStep[band] = Math.min(releaseStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
          
          if (levelDb > thresholds[band][pointNum])
          {
            outputExcessDb = (levelDb - thresholds[band][pointNum]) / ratios[band][pointNum + 1];
            this.targetMain[band] = (float)Math.pow(10, (thresholds[band][pointNum] - (levelDb - outputExcessDb)) / 10.0f);
            if (gainMain[band] > targetMain[band])
              gainMain[band] -= this.attackStep[band];
            else if (gainMain[band] < 1f)
              gainMain[band] += this.releaseStep[band];
            if (this.attacks[band] == 0)
              if (gainMain[band] > targetMain[band])
                gainMain[band] = targetMain[band];
          }
          else
          {
            if (gainMain[band] < 1f)
              gainMain[band] += this.releaseStep[band];
          }
        }
        else if (knees[band][pointNum] > 1.0f)
        {
          float db = - ((1.0f / knees[band][pointNum]) * thresholds[band][pointNum]);
          float constantFactor = 1f / (float)Math.pow(10.0, db / 10.0f);
          this.attackStep[band] = (1.0f - constantFactor) / releaseFrames[band];
          this.releaseStep[band] = (1.0f - constantFactor) / attackFrames[band];
          this.attackStep[band] = Math.min(attackStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
          this.releaseStep[band] = Math.min(releaseStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
          
          if (levelDb < thresholds[band][pointNum])
          {
            db = ((knees[band][pointNum] - 1) / knees[band][pointNum]) * (levelDb - thresholds[band][pointNum]);
            this.targetMain[band] = (float)Math.pow(10, db / 10.0f);
            if (gainMain[band] > targetMain[band])
              gainMain[band] -= this.attackStep[band];
            else if (gainMain[band] < 1f)
              gainMain[band] += this.releaseStep[band];
          }
          else
          {
            if (gainMain[band] < 1f)
              gainMain[band] += this.releaseStep[band];
          }
        }
        else if (gainMain[band] < 1f)
          gainMain[band] += this.releaseStep[band];

        frameValueLeft[band] = frameValueLeft[band] * inputGain * envFactor -
          frameValueLeft[band] * (1.0f - gainMain[band]) * outputGain * envRedFactor;
        // Each band is clamped to the 16-bit range before the bands are summed.
        frameValueLeft[band] = (frameValueLeft[band] > 32767) ? 32767 : frameValueLeft[band];
        frameValueLeft[band] = (frameValueLeft[band] < -32768) ? -32768: frameValueLeft[band];
    
        if (channelsNumber > 1)
        {
          levelDb = (float)((10.0 * Math.log(Math.abs(frameValueRight[band]) / (float)32767)) / LN_10);
          pointNum = 0;
          for(int i1 = pointCounts[band] - 2; i1 >= 0; i1--)
          {
            if (levelDb > thresholds[band][i1])
            {
              pointNum = i1;
              break;
            }
          }

          if (ratios[band][pointNum + 1] > 1.0f)
          {
            float db = - ((1.0f / ratios[band][pointNum + 1]) * thresholds[band][pointNum]);
            float constantFactor = 1f / (float)Math.pow(10.0, db / 10.0f);
            this.attackStep[band] = (1.0f - constantFactor) / attackFrames[band];
            this.releaseStep[band] = (1.0f - constantFactor) / releaseFrames[band];
            this.attackStep[band] = Math.min(attackStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
            this.releaseStep[band] = Math.min(releaseStep[band], 0.001f * audioFormat.getSampleRate() / 44100);

            if (levelDb > thresholds[band][pointNum])
            {
              outputExcessDb = (levelDb - thresholds[band][pointNum]) / ratios[band][pointNum + 1];
              this.targetSide[band] = (float)Math.pow(10, (thresholds[band][pointNum] - (levelDb - outputExcessDb)) / 10.0f);
              if (gainSide[band] > targetSide[band])
                gainSide[band] -= attackStep[band];
              else if (gainSide[band] < 1f)
                gainSide[band] += releaseStep[band];
              if (this.attacks[band] == 0)
                if (gainSide[band] > targetSide[band])
                  gainSide[band] = targetSide[band];
            }
            else
            {
              if (gainSide[band] < 1f)
                gainSide[band] += releaseStep[band];
            }
          }
          else if (knees[band][pointNum] > 1.0f)
          {
            float db = - ((1.0f / knees[band][pointNum]) * thresholds[band][pointNum]);
            float constantFactor = 1f / (float)Math.pow(10.0, db / 10.0f);
            this.attackStep[band] = (1.0f - constantFactor) / releaseFrames[band];
            this.releaseStep[band] = (1.0f - constantFactor) / attackFrames[band];
            this.attackStep[band] = Math.min(attackStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
            this.releaseStep[band] = Math.min(releaseStep[band], 0.001f * audioFormat.getSampleRate() / 44100);

            if (levelDb < thresholds[band][pointNum])
            {
              db = ((knees[band][pointNum] - 1) / knees[band][pointNum]) * (levelDb - thresholds[band][pointNum]);
              this.targetSide[band] = (float)Math.pow(10, db / 10.0f);
              if (gainSide[band] > targetSide[band])
                gainSide[band] -= attackStep[band];
              else if (gainSide[band] < 1f)
                gainSide[band] += releaseStep[band];
            }
            else
            {
              if (gainSide[band] < 1f)
                gainSide[band] += releaseStep[band];
            }
          }
          else if (gainSide[band] < 1f)
            gainSide[band] += releaseStep[band];

          frameValueRight[band] = frameValueRight[band] * inputGain * envFactor -
            frameValueRight[band] * (1.0f - gainSide[band]) * outputGain * envRedFactor;
          frameValueRight[band] = (frameValueRight[band] > 32767) ? 32767 : frameValueRight[band];
          frameValueRight[band] = (frameValueRight[band] < -32768) ? -32768: frameValueRight[band];
        }
      }

      if ((channelMode != 2) || (channelsNumber == 1))
      {
        frameValueLeft[0] = frameValueLeft[0] + frameValueLeft[1] + frameValueLeft[2];
        // The sum of three in-range bands can leave the range, so it is clamped again before
        // packing.
        frameValueLeft[0] = (frameValueLeft[0] > 32767) ? 32767 : frameValueLeft[0];
        frameValueLeft[0] = (frameValueLeft[0] < -32768) ? -32768: frameValueLeft[0];
        // Truncates to int and writes the low byte then the next one; e.g. -256 writes 00 then FF.
        outputBytes[i + lsb] = (byte)((int)frameValueLeft[0]);
        outputBytes[i + msb] = (byte)((int)frameValueLeft[0] >>> 8);
      }
      if ((channelMode != 1) && (channelsNumber > 1))
      {
        frameValueRight[0] = frameValueRight[0] + frameValueRight[1] + frameValueRight[2];
        frameValueRight[0] = (frameValueRight[0] > 32767) ? 32767 : frameValueRight[0];
        frameValueRight[0] = (frameValueRight[0] < -32768) ? -32768: frameValueRight[0];
        // The second channel goes 2 bytes into the frame.
        outputBytes[i + 2 + lsb] = (byte)((int)frameValueRight[0]);
        outputBytes[i + 2 + msb] = (byte)((int)frameValueRight[0] >>> 8);
      }
    }
  }
  
  /**
   * Same pipeline for 8-bit unsigned samples with one byte per channel; this override has no
   * output parameter and also writes into input.data.
   */
  @Override
  public final void process8Bit (AudioBuffer input, AudioFormat audioFormat) 
  {
    if (input.position + input.step < startTime) return;
    if (endTime > 0.0 && input.position > endTime) return;
    if (this.bypassed) return;

    // Offset between the stored unsigned bytes and the signed values processed here.
    int unsignedOffset = 128;
    int frameBytes = audioFormat.getSampleSizeInBits() * audioFormat.getChannels() / 8;

    if (!filtersReady) updateFilters(audioFormat);
    int i;
    float[] frameValueLeft = new float[3];
    float[] frameValueRight = new float[3];
    float sampleValueLeft = 0;
    float sampleValueRight = 0;
    int absPosition = 0;

    int channelsNumber = audioFormat.getChannels();
    double currentTime;
    int sampleBytes = audioFormat.getSampleSizeInBits() * audioFormat.getChannels() / 8;
    float envFactor = 1;
    float envRedFactor = 1;
    float sampleRate = audioFormat.getSampleRate();

    int[] attackFrames = new int[3];
    int[] releaseFrames = new int[3];
    attackFrames[0] = (int)((attacks[0] * audioFormat.getSampleRate()) / 1000);
    attackFrames[1] = (int)((attacks[1] * audioFormat.getSampleRate()) / 1000);
    attackFrames[2] = (int)((attacks[2] * audioFormat.getSampleRate()) / 1000);
    releaseFrames[0] = (int)((releases[0] * audioFormat.getSampleRate()) / 1000);
    releaseFrames[1] = (int)((releases[1] * audioFormat.getSampleRate()) / 1000);
    releaseFrames[2] = (int)((releases[2] * audioFormat.getSampleRate()) / 1000);

    AudioBuffer current = new AudioBuffer();
    current.allocate(input.length);
    System.arraycopy(input.data, 0, current.data, 0, input.length);
    this.items.add(current);
    int index = items.size() - 1;
    int inputIndex = -lookaheadSamples * sampleBytes;
    for(; inputIndex < 0; index--)
      inputIndex += input.length;

    byte[] inputBytes = null;
    if (index >= 0)
      inputBytes = ((AudioBuffer)this.items.get(index)).data;
    while (index > 0) 
    {
      items.remove(0);
      index--;
    }

    byte[] outputBytes = input.data;

    for(i = 0; i < input.length; i += frameBytes, inputIndex += sampleBytes, absPosition += channelsNumber)
    {
      if (input.position + ((double)absPosition) / audioFormat.getSampleRate() < startTime) continue;
      if ((endTime >= 0.0) && input.position + ((double)absPosition) / (audioFormat.getSampleRate() * channelsNumber) > endTime) continue;

      currentTime = input.position + ((double)absPosition) / ((sampleBytes) * sampleRate);
      if (this.useEnvelopes)
      {
        envFactor = (float)this.inputEnvelope.interpolate(currentTime);
        envRedFactor = (float)this.reductionEnvelope.interpolate(currentTime);
      }

      if (inputIndex >= input.length)
      {
        index++;
        inputBytes = ((AudioBuffer)items.get(index)).data;
        inputIndex = 0;
      }
      
      int index1 = index;
      int inputIndex1 = inputIndex;
      byte[] data = inputBytes;

      frameValueLeft[0] = 0; frameValueLeft[1] = 0; frameValueLeft[2] = 0;
      frameValueRight[0] = 0; frameValueRight[1] = 0; frameValueRight[2] = 0;

      for(int i1 = 0; i1 < lookaheadSamples + 1; i1++) 
      {
        if (inputIndex1 >= input.length)
        { 
          index1++;
          data = ((AudioBuffer)items.get(index1)).data;
          inputIndex1 = 0;
        }
        if (index >= 0 && !this.bypassed) 
        {
          // Maps stored 0..255 to -128..127; e.g. 0x00 gives -128, 0x80 gives 0 and 0xFF gives
          // 127.
          sampleValueLeft = (byte)((data[inputIndex1] & 0xFF) - unsignedOffset);
          frameValueLeft[0] += sampleValueLeft * lowKernel[i1];
          frameValueLeft[1] += sampleValueLeft * midKernel[i1];
          frameValueLeft[2] += sampleValueLeft * highKernel[i1];
          if (channelsNumber > 1)
          {
            // The second channel's byte follows the first in the same frame.
            sampleValueRight = (byte)((data[inputIndex1 + 1] & 0xFF) - unsignedOffset);
            frameValueRight[0] += sampleValueRight * lowKernel[i1];
            frameValueRight[1] += sampleValueRight * midKernel[i1];
            frameValueRight[2] += sampleValueRight * highKernel[i1];
          }
        }
        inputIndex1 += sampleBytes;
      }
        
      for(int band = 0; band < 3; band++)
      {
        // Divides by 127 so full scale reads about 0 dB; e.g. a magnitude of 13 gives
        // 10·log10(0.102) ≈ -9.9 dB.
        float levelDb = (float)((10.0 * Math.log(Math.abs(frameValueLeft[band]) / (float)127)) / LN_10);
        float outputExcessDb = 0.0f;
        int pointNum = 0;
        for(int i1 = pointCounts[band] - 2; i1 >= 0; i1--)
        {
          if (levelDb > thresholds[band][i1])
          {
            pointNum = i1;
            break;
          }
        }

        if (ratios[band][pointNum + 1] > 1.0f)
        {
          float db = - ((1.0f / ratios[band][pointNum + 1]) * thresholds[band][pointNum]);
          float constantFactor = 1f / (float)Math.pow(10.0, db / 10.0f);
          this.attackStep[band] = (1.0f - constantFactor) / attackFrames[band];
          this.releaseStep[band] = (1.0f - constantFactor) / releaseFrames[band];
          this.attackStep[band] = Math.min(attackStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
          this.releaseStep[band] = Math.min(releaseStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
          
          if (levelDb > thresholds[band][pointNum])
          {
            outputExcessDb = (levelDb - thresholds[band][pointNum]) / ratios[band][pointNum + 1];
            this.targetMain[band] = (float)Math.pow(10, (thresholds[band][pointNum] - (levelDb - outputExcessDb)) / 10.0f);
            if (gainMain[band] > targetMain[band])
              gainMain[band] -= this.attackStep[band];
            else if (gainMain[band] < 1f)
              gainMain[band] += this.releaseStep[band];
            if (this.attacks[band] == 0)
              if (gainMain[band] > targetMain[band])
                gainMain[band] = targetMain[band];
          }
          else
          {
            if (gainMain[band] < 1f)
              gainMain[band] += this.releaseStep[band];
          }
        }
        else if (knees[band][pointNum] > 1.0f)
        {
          float db = - ((1.0f / knees[band][pointNum]) * thresholds[band][pointNum]);
          float constantFactor = 1f / (float)Math.pow(10.0, db / 10.0f);
          this.attackStep[band] = (1.0f - constantFactor) / releaseFrames[band];
          this.releaseStep[band] = (1.0f - constantFactor) / attackFrames[band];
          this.attackStep[band] = Math.min(attackStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
          this.releaseStep[band] = Math.min(releaseStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
          
          if (levelDb < thresholds[band][pointNum])
          {
            db = ((knees[band][pointNum] - 1) / knees[band][pointNum]) * (levelDb - thresholds[band][pointNum]);
            this.targetMain[band] = (float)Math.pow(10, db / 10.0f);
            if (gainMain[band] > targetMain[band])
              gainMain[band] -= this.attackStep[band];
            else if (gainMain[band] < 1f)
              gainMain[band] += this.releaseStep[band];
          }
          else
          {
            if (gainMain[band] < 1f)
              gainMain[band] += this.releaseStep[band];
          }
        }
        else if (gainMain[band] < 1f)
          gainMain[band] += this.releaseStep[band];

        frameValueLeft[band] = frameValueLeft[band] * inputGain * envFactor -
          frameValueLeft[band] * (1.0f - gainMain[band]) * outputGain * envRedFactor;
        // Each band is clamped to -128..127 before the bands are summed.
        frameValueLeft[band] = (frameValueLeft[band] > 127) ? 127 : frameValueLeft[band];
        frameValueLeft[band] = (frameValueLeft[band] < -128) ? -128: frameValueLeft[band];
    
        if (channelsNumber > 1)
        {
          levelDb = (float)((10.0 * Math.log(Math.abs(frameValueRight[band]) / (float)127)) / LN_10);
          pointNum = 0;
          for(int i1 = pointCounts[band] - 2; i1 >= 0; i1--)
          {
            if (levelDb > thresholds[band][i1])
            {
              pointNum = i1;
              break;
            }
          }

          if (ratios[band][pointNum + 1] > 1.0f)
          {
            float db = - ((1.0f / ratios[band][pointNum + 1]) * thresholds[band][pointNum]);
            float constantFactor = 1f / (float)Math.pow(10.0, db / 10.0f);
            this.attackStep[band] = (1.0f - constantFactor) / attackFrames[band];
            this.releaseStep[band] = (1.0f - constantFactor) / releaseFrames[band];
            this.attackStep[band] = Math.min(attackStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
            this.releaseStep[band] = Math.min(releaseStep[band], 0.001f * audioFormat.getSampleRate() / 44100);

            if (levelDb > thresholds[band][pointNum])
            {
              outputExcessDb = (levelDb - thresholds[band][pointNum]) / ratios[band][pointNum + 1];
              this.targetSide[band] = (float)Math.pow(10, (thresholds[band][pointNum] - (levelDb - outputExcessDb)) / 10.0f);
              if (gainSide[band] > targetSide[band])
                gainSide[band] -= attackStep[band];
              else if (gainSide[band] < 1f)
                gainSide[band] += releaseStep[band];
              if (this.attacks[band] == 0)
                if (gainSide[band] > targetSide[band])
                  gainSide[band] = targetSide[band];
            }
            else
            {
              if (gainSide[band] < 1f)
                gainSide[band] += releaseStep[band];
            }
          }
          else if (knees[band][pointNum] > 1.0f)
          {
            float db = - ((1.0f / knees[band][pointNum]) * thresholds[band][pointNum]);
            float constantFactor = 1f / (float)Math.pow(10.0, db / 10.0f);
            this.attackStep[band] = (1.0f - constantFactor) / releaseFrames[band];
            this.releaseStep[band] = (1.0f - constantFactor) / attackFrames[band];
            this.attackStep[band] = Math.min(attackStep[band], 0.001f * audioFormat.getSampleRate() / 44100);
            this.releaseStep[band] = Math.min(releaseStep[band], 0.001f * audioFormat.getSampleRate() / 44100);

            if (levelDb < thresholds[band][pointNum])
            {
              db = ((knees[band][pointNum] - 1) / knees[band][pointNum]) * (levelDb - thresholds[band][pointNum]);
              this.targetSide[band] = (float)Math.pow(10, db / 10.0f);
              if (gainSide[band] > targetSide[band])
                gainSide[band] -= attackStep[band];
              else if (gainSide[band] < 1f)
                gainSide[band] += releaseStep[band];
            }
            else
            {
              if (gainSide[band] < 1f)
                gainSide[band] += releaseStep[band];
            }
          }
          else if (gainSide[band] < 1f)
            gainSide[band] += releaseStep[band];

          frameValueRight[band] = frameValueRight[band] * inputGain * envFactor -
            frameValueRight[band] * (1.0f - gainSide[band]) * outputGain * envRedFactor;
          frameValueRight[band] = (frameValueRight[band] > 127) ? 127 : frameValueRight[band];
          frameValueRight[band] = (frameValueRight[band] < -128) ? -128: frameValueRight[band];
        }
      }

      if ((channelMode != 2) || (channelsNumber == 1))
      {
        frameValueLeft[0] = frameValueLeft[0] + frameValueLeft[1] + frameValueLeft[2];
        // The sum is clamped again since three in-range bands can add past the range.
        frameValueLeft[0] = (frameValueLeft[0] > 127) ? 127 : frameValueLeft[0];
        frameValueLeft[0] = (frameValueLeft[0] < -128) ? -128: frameValueLeft[0];
        // Adds 128 back and truncates to a byte; e.g. -128 stores 0x00 and 127 stores 255, which
        // is the byte 0xFF.
        outputBytes[i] = (byte)(int)(frameValueLeft[0] + unsignedOffset);
      }
      if ((channelMode != 1) && (channelsNumber > 1))
      {
        frameValueRight[0] = frameValueRight[0] + frameValueRight[1] + frameValueRight[2];
        frameValueRight[0] = (frameValueRight[0] > 127) ? 127 : frameValueRight[0];
        frameValueRight[0] = (frameValueRight[0] < -128) ? -128: frameValueRight[0];
        // The second channel's byte goes 1 byte into the frame.
        outputBytes[i + 1] = (byte)(int)(frameValueRight[0] + unsignedOffset);
      }
    }
  }
    
  /**
   * Sizes and fills the three kernels for the given sample rate and marks them ready; the process
   * methods call it when filtersReady is false.
   */
  private void updateFilters(AudioFormat audioFormat)
  {
    float sampleRate = audioFormat.getSampleRate();
 
    // Four milliseconds' worth of frames, truncated: 4 / (1000 / 44100) = 176.4 becomes 176, and
    // 8000 Hz gives 32.
    this.lookaheadSamples = (int)(4.0 / (1000.0f / sampleRate));
    // An odd count is raised by one, e.g. 33 becomes 34, so the kernel length lookaheadSamples + 1
    // is always odd.
    if (this.lookaheadSamples % 2 != 0) this.lookaheadSamples++;

    // First build: all three kernels are allocated at the window length.
    if (this.lowKernel == null || midKernel == null || highKernel == null)
    {
      this.lowKernel = new float[this.lookaheadSamples + 1];
      this.midKernel = new float[this.lookaheadSamples + 1];
      this.highKernel = new float[this.lookaheadSamples + 1];
    }
    // Later builds reuse the arrays when the length still matches and reallocate all three
    // otherwise, so each kernel holds exactly one weight per window frame.
    if (this.lowKernel.length != lookaheadSamples + 1 ||
        this.midKernel.length != lookaheadSamples + 1 ||
        this.highKernel.length != lookaheadSamples + 1)
    {
      this.lowKernel = new float[this.lookaheadSamples + 1];
      this.midKernel = new float[this.lookaheadSamples + 1];
      this.highKernel = new float[this.lookaheadSamples + 1];
    }

    // Fills the kernels through TempoSettings with edges at 300 Hz and 1500 Hz; the process
    // methods sum them into band sums 0, 1 and 2 in this order.
    TempoSettings.fillLowPass(lowKernel, 300.0f, sampleRate);
    TempoSettings.fillBandStop(midKernel, 300.0f, 1500.0f, sampleRate);
    TempoSettings.fillHighPass(highKernel, 1500.0f, sampleRate);  

    // Set last, after all three kernels are filled, so the process methods skip this rebuild on
    // later blocks.
    this.filtersReady = true;
  }
}
