/*
 * A stereo or mono echo effect: each call mixes a delayed copy of earlier audio into the current
 * block, with separate delay time, gain and polarity for the left and right channels. Each process
 * method copies the incoming block unchanged into the inherited items history before changing
 * anything. It then finds where the delayed left and right samples sit in that history, drops
 * blocks neither channel still needs, and rewrites input.data frame by frame in place. The save,
 * load and undo methods write and read the seven settings in one fixed order, so any change must
 * be made to all six together.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Holds per-channel echo settings and shares the start and end times, gains, envelopes, channel
 * mode, bypass flag and block history with BaseEffect.
 */
public final class DelayEffect extends BaseEffect implements Effect {
  /**
   * Delay in seconds, since processing multiplies it by the sample rate and the frame size to get
   * a byte offset.
   */
  private float leftDelay = 0;
  private float rightDelay = 0;
  /**
   * When true, the delayed sample is subtracted from the dry sample instead of added.
   */
  private boolean leftInverted = false;
  private boolean rightInverted = false;
  /**
   * Multiplies only the delayed sample, together with the inherited outputGain and the reduction
   * envelope; the dry sample uses inputGain.
   */
  private float leftGain = 1;
  private float rightGain = 1;
  private byte mode = 0;

  /**
   * Registers the effect with the base under the display name "Delay" and type byte 0.
   */
  public DelayEffect(boolean enabled) {
    super("Delay", (byte) 0, enabled);
  }

  public final float getLeftDelay() {
    return leftDelay;
  }

  public final void setLeftDelay(float delay) {
    leftDelay = delay;
  }

  public final float getRightDelay() {
    return rightDelay;
  }

  public final void setRightDelay(float delay) {
    rightDelay = delay;
  }

  public final boolean isLeftInverted() {
    return leftInverted;
  }

  public final void setLeftInverted(boolean inverted) {
    leftInverted = inverted;
  }

  public final boolean isRightInverted() {
    return rightInverted;
  }

  public final void setRightInverted(boolean inverted) {
    rightInverted = inverted;
  }

  public final float getLeftGain() {
    return leftGain;
  }

  public final void setLeftGain(float gain) {
    leftGain = gain;
  }

  public final float getRightGain() {
    return rightGain;
  }

  public final void setRightGain(float gain) {
    rightGain = gain;
  }

  public final byte getMode() {
    return mode;
  }

  public final void setMode(byte mode) {
    this.mode = mode;
  }

  // Links right to left
  @Override
  public final void enable() {
    super.setEnabled(true);
    // Copying left onto right makes both channels equal, which is the condition loadExtra checks
    // before it keeps the enabled flag set.
    rightDelay = leftDelay;
    rightInverted = leftInverted;
    rightGain = leftGain;
  }

  @Override
  public final void clear() {
    // The base reset runs first, and the channels are then linked again only if the effect is
    // still enabled.
    super.clear();
    if (enabled) {
      enable();
    }
  }

  @Override
  public final boolean saveToStream(ObjectOutputStream outputStream) {
    // Base fields come first, so loadFromStream must read the base before these seven values.
    if (!super.saveToStream(outputStream)) {
      return false;
    }
    try {
      // Order is leftDelay, rightDelay, the two inversion flags, the two gains, then mode; each
      // reader uses this same order.
      outputStream.writeFloat(leftDelay);
      outputStream.writeFloat(rightDelay);
      outputStream.writeBoolean(leftInverted);
      outputStream.writeBoolean(rightInverted);
      outputStream.writeFloat(leftGain);
      outputStream.writeFloat(rightGain);
      outputStream.writeByte(mode);
    } catch (IOException e) {
      return false;
    }
    return true;
  }

  @Override
  public final boolean saveExtra(ObjectOutputStream outputStream) {
    // Writes only this effect's fields and no base data, and loadExtra reads it back in the same
    // order.
    try {
      outputStream.writeFloat(leftDelay);
      outputStream.writeFloat(rightDelay);
      outputStream.writeBoolean(leftInverted);
      outputStream.writeBoolean(rightInverted);
      outputStream.writeFloat(leftGain);
      outputStream.writeFloat(rightGain);
      outputStream.writeByte(mode);
    } catch (IOException e) {
      return false;
    }
    return true;
  }

  @Override
  public final boolean save(UndoFile undoFile) {
    // Writes the same layout to the undo file after the base fields, and restore reads it back.
    if (!super.save(undoFile)) {
      return false;
    }
    try {
      undoFile.writeFloat(leftDelay);
      undoFile.writeFloat(rightDelay);
      undoFile.writeBoolean(leftInverted);
      undoFile.writeBoolean(rightInverted);
      undoFile.writeFloat(leftGain);
      undoFile.writeFloat(rightGain);
      undoFile.writeByte(mode);
    } catch (IOException e) {
      return false;
    }
    return true;
  }

  @Override
  public final boolean loadFromStream(ObjectInputStream inputStream) {
    // Any failure in the base read or in these fields returns false, and fields already read keep
    // their new values.
    if (!super.loadFromStream(inputStream)) {
      return false;
    }
    try {
      leftDelay = inputStream.readFloat();
      rightDelay = inputStream.readFloat();
      leftInverted = inputStream.readBoolean();
      rightInverted = inputStream.readBoolean();
      leftGain = inputStream.readFloat();
      rightGain = inputStream.readFloat();
      mode = inputStream.readByte();
    } catch (IOException e) {
      return false;
    }
    return true;
  }

  @Override
  public final boolean loadExtra(ObjectInputStream inputStream) {
    try {
      leftDelay = inputStream.readFloat();
      rightDelay = inputStream.readFloat();
      leftInverted = inputStream.readBoolean();
      rightInverted = inputStream.readBoolean();
      leftGain = inputStream.readFloat();
      rightGain = inputStream.readFloat();
      mode = inputStream.readByte();
      // Settings that differ between the channels cannot be linked, so the enabled flag is
      // cleared; for example, leftGain 1 with rightGain 0.5 turns it off.
      if (leftDelay != rightDelay || leftInverted != rightInverted || leftGain != rightGain) {
        enabled = false;
      }
    } catch (IOException e) {
      return false;
    }
    return true;
  }

  @Override
  public final boolean restore(UndoFile undoFile) {
    if (!super.restore(undoFile)) {
      return false;
    }
    try {
      leftDelay = undoFile.readFloat();
      rightDelay = undoFile.readFloat();
      leftInverted = undoFile.readBoolean();
      rightInverted = undoFile.readBoolean();
      leftGain = undoFile.readFloat();
      rightGain = undoFile.readFloat();
      mode = undoFile.readByte();
    } catch (IOException e) {
      return false;
    }
    // The registered listener, if any, is invoked only after all fields are restored.
    if (listener != null) {
      listener.invoke();
    }
    return true;
  }

  @Override
  public final void process32BitFloat(AudioBuffer input, AudioBuffer output, AudioFormat format) {
    // The whole block is skipped, and not added to the history, when it ends before startTime or
    // begins after a positive endTime.
    if (input.position + input.step < startTime) {
      return;
    } else if (endTime > 0 && input.position > endTime) {
      return;
    }
    // Bytes per frame for all channels; for example, 2 channels at 32 bits give 8.
    final int frameSize = format.getChannels() * format.getSampleSizeInBits() / 8;
    final int numChannels = format.getChannels();
    final float sampleRate = format.getSampleRate();
    float inputEnvValue = 1;
    float reductionEnvValue = 1;
    // The unchanged input is copied before the loop rewrites input.data, so the history holds dry
    // audio and each echo is a single repeat with no feedback.
    AudioBuffer buffer = new AudioBuffer();
    buffer.allocate(input.length);
    System.arraycopy(input.data, 0, buffer.data, 0, input.length);
    items.add(buffer);
    // i indexes the history block that holds the delayed left sample, and it starts at the copy
    // just added.
    int i = items.size() - 1;
    // Delay in bytes; for example, 0.25 s at 48000 Hz with 8-byte frames gives 96000.
    int delayAmountL = (int) (leftDelay * format.getSampleRate() * frameSize);
    // Rounds down to a whole frame, so the left tap starts at byte 0 of a frame.
    while (delayAmountL > 0 && delayAmountL % frameSize != 0) {
      --delayAmountL;
    }
    // Walks back one block per input.length bytes. With a 96000-byte delay and 32768-byte blocks,
    // posl becomes -96000 + 3*32768 = 2304 and i moves back 3 blocks.
    int posl = -Math.max(delayAmountL, 0);
    while (posl < 0) {
      posl += input.length;
      --i;
    }
    byte[] delayedL = null;
    // A negative i means the history is still shorter than the delay, so delayedL stays null until
    // the loop moves i forward.
    if (i >= 0) {
      delayedL = ((AudioBuffer) items.get(i)).data;
    }
    int y = items.size() - 1;
    int delayAmountR = (int) (rightDelay * format.getSampleRate() * frameSize);
    // Rounds down until the offset is 4 modulo the frame size, so posr lands on the right sample's
    // bytes within a frame. For example, 96000 becomes 95996, and posr becomes 2308, which is 4
    // past a frame start.
    while (delayAmountR > 0 && delayAmountR % frameSize != 4) {
      --delayAmountR;
    }
    // With a rightDelay of 0, posr is -4, which points at the right sample of the last frame of
    // the previous block; that is one frame back.
    int posr = -Math.max(delayAmountR, 4);
    while (posr < 0) {
      posr += input.length;
      --y;
    }
    byte[] delayedR = null;
    if (y >= 0) {
      delayedR = ((AudioBuffer) items.get(y)).data;
    }
    final byte[] data = input.data;

    // Drops the oldest blocks until the older of the two taps is at index 0; both indices go down
    // by one per removal, so they still point at the same blocks.
    while (i > 0 && y > 0) {
      items.remove(0);
      --i;
      --y;
    }

    // Steps one frame at a time, and posl and posr advance in step with pos so the delay stays
    // fixed.
    for (int pos = 0; pos < data.length; pos += frameSize) {
      // Frames outside the time range are left unchanged, but the read positions still advance so
      // later frames keep the correct delay.
      if (input.position + ((double) pos / format.getSampleRate()) < startTime) {
        posl += frameSize;
        posr += frameSize;
        continue;
      } else if ((endTime >= 0) && (input.position + ((double) pos / (format.getSampleRate() * frameSize)) > endTime)) {
        posl += frameSize;
        posr += frameSize;
        continue;
      }
      // Time of this frame in seconds, which the envelopes use; for example, pos 96000 at 48000 Hz
      // with 8-byte frames adds 0.25 s to input.position.
      double time = input.position + ((double) pos / (frameSize * sampleRate));
      if (useEnvelopes) {
        inputEnvValue = (float) inputEnvelope.interpolate(time);
        reductionEnvValue = (float) reductionEnvelope.interpolate(time);
      }
      // channel mode 2 processes only the right channel, 1 only the left
      if (channelMode != 2 || numChannels == 1) {
        // Reads the left sample as a little-endian IEEE float from bytes 0 to 3 of the frame.
        float left = Float.intBitsToFloat((((data[pos + 3] & 255) << 24) + ((data[pos + 2] & 255) << 16) + ((data[pos + 1] & 255) << 8)
            + (data[pos] & 255)));

        // Once the tap passes the end of its block, it moves to byte posl - input.length of the
        // next newer block. A block that was too old before may exist now, which is why i is
        // checked again.
        if (posl >= input.length) {
          posl -= input.length;
          if (++i >= 0) {
            delayedL = ((AudioBuffer) items.get(i)).data;
          }
        }
        // Dry sample times inputGain and the input envelope, plus or minus the delayed sample
        // times its channel gain, outputGain and the reduction envelope, clamped to -1..1. When
        // bypassed, the dry sample passes through unscaled.
        if (i >= 0 && !bypassed) {
          float samp = Float.intBitsToFloat((((delayedL[posl + 3] & 255) << 24) + ((delayedL[posl + 2] & 255) << 16) + ((delayedL[posl + 1] & 255) << 8)
              + (delayedL[posl] & 255)));
          if (leftInverted) {
            left = Math.min(Math.max(left * inputGain * inputEnvValue - samp * leftGain * outputGain * reductionEnvValue, -1), 1);
          } else {
            left = Math.min(Math.max(left * inputGain * inputEnvValue + samp * leftGain * outputGain * reductionEnvValue, -1), 1);
          }
        }
        // Writes the float bits back in little-endian order into the same four bytes.
        int x = Float.floatToIntBits(left);
        data[pos] = (byte) x;
        data[pos + 1] = (byte) (x >>> 8);
        data[pos + 2] = (byte) (x >>> 16);
        data[pos + 3] = (byte) (x >>> 24);
      }
      // Runs only for input with two or more channels, and is skipped when channelMode is 1.
      if (channelMode != 1 && numChannels > 1) {
        // The right sample is bytes 4 to 7 of the frame.
        float right = Float.intBitsToFloat((((data[pos + 7] & 255) << 24) + ((data[pos + 6] & 255) << 16) + ((data[pos + 5] & 255) << 8)
            + (data[pos + 4] & 255)));
        // Moves the right tap to the next block on its own, with its own index y, since the right
        // delay may differ from the left.
        if (posr >= input.length) {
          posr -= input.length;
          if (++y >= 0) {
            delayedR = ((AudioBuffer) items.get(y)).data;
          }
        }
        if (y >= 0 && !bypassed) {
          // posr already includes the 4-byte channel offset, so bytes posr to posr+3 of the stored
          // block are its right sample.
          float samp = Float.intBitsToFloat((((delayedR[posr + 3] & 255) << 24) + ((delayedR[posr + 2] & 255) << 16) + ((delayedR[posr + 1] & 255) << 8)
              + (delayedR[posr] & 255)));
          if (rightInverted) {
            right = Math.min(Math.max(right * inputGain * inputEnvValue - samp * rightGain * outputGain * reductionEnvValue, -1), 1);
          } else {
            right = Math.min(Math.max(right * inputGain * inputEnvValue + samp * rightGain * outputGain * reductionEnvValue, -1), 1);
          }
        }
        int x = Float.floatToIntBits(right);
        data[pos + 4] = (byte) x;
        data[pos + 5] = (byte) (x >>> 8);
        data[pos + 6] = (byte) (x >>> 16);
        data[pos + 7] = (byte) (x >>> 24);
      }
      posl += frameSize;
      posr += frameSize;
    }
  }

  @Override
  public final void process24Bit(AudioBuffer input, AudioBuffer output, AudioFormat format) {
    if (input.position + input.step < startTime) {
      return;
    } else if (endTime > 0 && input.position > endTime) {
      return;
    }
    // For stereo 24-bit audio, the frame is 6 bytes, with the right sample at bytes 3 to 5.
    final int frameSize = format.getChannels() * format.getSampleSizeInBits() / 8;
    final int numChannels = format.getChannels();
    float inputEnvValue = 1;
    float reductionEnvValue = 1;
    final float sampleRate = format.getSampleRate();
    AudioBuffer buffer = new AudioBuffer();
    buffer.allocate(input.length);
    System.arraycopy(input.data, 0, buffer.data, 0, input.length);
    items.add(buffer);
    int i = items.size() - 1;
    int delayAmountL = (int) (leftDelay * format.getSampleRate() * frameSize);
    while (delayAmountL > 0 && delayAmountL % frameSize != 0) {
      --delayAmountL;
    }
    int posl = -Math.max(delayAmountL, 0);
    while (posl < 0) {
      posl += input.length;
      --i;
    }
    byte[] delayedL = null;
    if (i >= 0) {
      delayedL = ((AudioBuffer) items.get(i)).data;
    }
    int y = items.size() - 1;
    int delayAmountR = (int) (rightDelay * format.getSampleRate() * frameSize);
    // Aligns the right tap to offset 3 within a frame, where the right sample starts.
    while (delayAmountR > 0 && delayAmountR % frameSize != 3) {
      --delayAmountR;
    }
    int posr = -Math.max(delayAmountR, 3);
    while (posr < 0) {
      posr += input.length;
      --y;
    }
    byte[] delayedR = null;
    if (y >= 0) {
      delayedR = ((AudioBuffer) items.get(y)).data;
    }
    final byte[] data = input.data;

    while (i > 0 && y > 0) {
      items.remove(0);
      --i;
      --y;
    }

    for (int pos = 0; pos < data.length; pos += frameSize) {
      if (input.position + ((double) pos / format.getSampleRate()) < startTime) {
        posl += frameSize;
        posr += frameSize;
        continue;
      } else if ((endTime >= 0) && (input.position + ((double) pos / (format.getSampleRate() * frameSize)) > endTime)) {
        posl += frameSize;
        posr += frameSize;
        continue;
      }

      double time = input.position + ((double) pos / (frameSize * sampleRate));
      if (useEnvelopes) {
        inputEnvValue = (float) inputEnvelope.interpolate(time);
        reductionEnvValue = (float) reductionEnvelope.interpolate(time);
      }

      if (channelMode != 2 || numChannels == 1) {
        // Puts the three little-endian bytes into the top 24 bits of an int, then an arithmetic
        // shift right by 8 sign-extends them; for example, bytes 00 00 80 decode to -8388608.
        int left = (((data[pos + 2] & 255) << 24) + ((data[pos + 1] & 255) << 16) + ((data[pos] & 255) << 8)) >> 8;
        if (posl >= input.length) {
          posl -= input.length;
          if (++i >= 0) {
            delayedL = ((AudioBuffer) items.get(i)).data;
          }
        }
        if (i >= 0 && !bypassed) {
          int samp = (((delayedL[posl + 2] & 255) << 24) + ((delayedL[posl + 1] & 255) << 16) + ((delayedL[posl] & 255) << 8)) >> 8;
          if (leftInverted) {
            // Clamps to plus or minus 8388607, the positive limit of a signed 24-bit value, before
            // truncating to int.
            left = (int) Math.min(Math.max(left * inputGain * inputEnvValue - samp * leftGain * outputGain * reductionEnvValue, -8388607),
                8388607);
          } else {
            left = (int) Math.min(Math.max(left * inputGain * inputEnvValue + samp * leftGain * outputGain * reductionEnvValue, -8388607),
                8388607);
          }
        }
        // Only the low three bytes of the int are stored, which matches the 24-bit sample.
        data[pos] = (byte) left;
        data[pos + 1] = (byte) (left >>> 8);
        data[pos + 2] = (byte) (left >>> 16);
      }
      if (channelMode != 1 && numChannels > 1) {
        // The right channel uses bytes 3 to 5, decoded the same way as the left.
        int right = (((data[pos + 5] & 255) << 24) + ((data[pos + 4] & 255) << 16) + ((data[pos + 3] & 255) << 8)) >> 8;
        if (posr >= input.length) {
          posr -= input.length;
          if (++y >= 0) {
            delayedR = ((AudioBuffer) items.get(y)).data;
          }
        }
        if (y >= 0 && !bypassed) {

          int samp = (((delayedR[posr + 2] & 255) << 24) + ((delayedR[posr + 1] & 255) << 16) + ((delayedR[posr] & 255) << 8)) >> 8;
          if (rightInverted) {
            right = (int) Math.min(Math.max(right * inputGain * inputEnvValue - samp * rightGain * outputGain * reductionEnvValue, -8388607),
                8388607);
          } else {
            right = (int) Math.min(Math.max(right * inputGain * inputEnvValue + samp * rightGain * outputGain * reductionEnvValue, -8388607),
                8388607);
          }
        }
        data[pos + 3] = (byte) right;
        data[pos + 4] = (byte) (right >>> 8);
        data[pos + 5] = (byte) (right >>> 16);
      }
      posl += frameSize;
      posr += frameSize;
    }
  }

  @Override
  public final void process16Bit(AudioBuffer input, AudioBuffer output, AudioFormat format) {
    if (input.position + input.step < startTime) {
      return;
    } else if (endTime > 0 && input.position > endTime) {
      return;
    }
    // For stereo 16-bit audio, the frame is 4 bytes, with the right sample at bytes 2 and 3.
    final int frameSize = format.getChannels() * format.getSampleSizeInBits() / 8;
    final int numChannels = format.getChannels();
    float inputEnvValue = 1;
    float reductionEnvValue = 1;
    final float sampleRate = format.getSampleRate();
    AudioBuffer buffer = new AudioBuffer();
    buffer.allocate(input.length);
    System.arraycopy(input.data, 0, buffer.data, 0, input.length);
    items.add(buffer);
    int i = items.size() - 1;
    int delayAmountL = (int) (leftDelay * format.getSampleRate() * frameSize);
    while (delayAmountL > 0 && delayAmountL % frameSize != 0) {
      --delayAmountL;
    }
    int posl = -Math.max(delayAmountL, 0);
    while (posl < 0) {
      posl += input.length;
      --i;
    }
    byte[] delayedL = null;
    if (i >= 0) {
      delayedL = ((AudioBuffer) items.get(i)).data;
    }
    int y = items.size() - 1;
    int delayAmountR = (int) (rightDelay * format.getSampleRate() * frameSize);
    // Aligns the right tap to offset 2, where the right 16-bit sample begins.
    while (delayAmountR > 0 && delayAmountR % frameSize != 2) {
      --delayAmountR;
    }
    // With a rightDelay of 0, posr starts at -2, which is the right sample of the previous block's
    // last frame.
    int posr = -Math.max(delayAmountR, 2);
    while (posr < 0) {
      posr += input.length;
      --y;
    }
    byte[] delayedR = null;
    if (y >= 0) {
      delayedR = ((AudioBuffer) items.get(y)).data;
    }
    final byte[] data = input.data;

    while (i > 0 && y > 0) {
      items.remove(0);
      --i;
      --y;
    }

    for (int pos = 0; pos < data.length; pos += frameSize) {
      if (input.position + ((double) pos / format.getSampleRate()) < startTime) {
        posl += frameSize;
        posr += frameSize;
        continue;
      } else if ((endTime >= 0) && (input.position + ((double) pos / (format.getSampleRate() * frameSize)) > endTime)) {
        posl += frameSize;
        posr += frameSize;
        continue;
      }

      double time = input.position + ((double) pos / (frameSize * sampleRate));
      if (useEnvelopes) {
        inputEnvValue = (float) inputEnvelope.interpolate(time);
        reductionEnvValue = (float) reductionEnvelope.interpolate(time);
      }
      if (channelMode != 2 || numChannels == 1) {
        // The cast to short sign-extends the little-endian pair; for example, bytes FF FF give -1.
        int left = (short) (((data[pos + 1] & 255) << 8) + (data[pos] & 255));
        if (posl >= input.length) {
          posl -= input.length;
          if (++i >= 0) {
            delayedL = ((AudioBuffer) items.get(i)).data;
          }
        }
        if (i >= 0 && !bypassed) {
          short samp = (short) (((delayedL[posl + 1] & 255) << 8) + (delayedL[posl] & 255));
          if (leftInverted) {
            // Clamps to the signed 16-bit range, -32768 to 32767, before the low two bytes are
            // stored.
            left = (int) Math.min(Math.max(left * inputGain * inputEnvValue - samp * leftGain * outputGain * reductionEnvValue, -32768),
                32767);
          } else {
            left = (int) Math.min(Math.max(left * inputGain * inputEnvValue + samp * leftGain * outputGain * reductionEnvValue, -32768),
                32767);
          }
        }
        data[pos] = (byte) left;
        data[pos + 1] = (byte) (left >>> 8);
      }
      if (channelMode != 1 && numChannels > 1) {
        // The right sample is bytes 2 and 3 of the frame.
        int right = (short) (((data[pos + 3] & 255) << 8) + (data[pos + 2] & 255));
        if (posr >= input.length) {
          posr -= input.length;
          if (++y >= 0) {
            delayedR = ((AudioBuffer) items.get(y)).data;
          }
        }
        if (y >= 0 && !bypassed) {
          short samp = (short) (((delayedR[posr + 1] & 255) << 8) + (delayedR[posr] & 255));
          if (rightInverted) {
            right = (int) Math.min(Math.max(right * inputGain * inputEnvValue - samp * rightGain * outputGain * reductionEnvValue, -32768),
                32767);
          } else {
            right = (int) Math.min(Math.max(right * inputGain * inputEnvValue + samp * rightGain * outputGain * reductionEnvValue, -32768),
                32767);
          }
        }
        data[pos + 2] = (byte) right;
        data[pos + 3] = (byte) (right >>> 8);
      }
      posl += frameSize;
      posr += frameSize;
    }
  }

  @Override
  public final void process8Bit(AudioBuffer input, AudioFormat format) {
    if (input.position + input.step < startTime) {
      return;
    } else if (endTime > 0 && input.position > endTime) {
      return;
    }
    final int frameSize = format.getChannels() * format.getSampleSizeInBits() / 8;
    final int numChannels = format.getChannels();
    float inputEnvValue = 1;
    float reductionEnvValue = 1;
    final float sampleRate = format.getSampleRate();
    // The variable is used for both channels in this method; the right-channel branch below uses
    // it too.
    int left = 0;
    AudioBuffer buffer = new AudioBuffer();
    buffer.allocate(input.length);
    System.arraycopy(input.data, 0, buffer.data, 0, input.length);
    items.add(buffer);
    int i = items.size() - 1;
    int delayAmountL = (int) (leftDelay * format.getSampleRate() * frameSize);
    while (delayAmountL > 0 && delayAmountL % frameSize != 0) {
      --delayAmountL;
    }
    int posl = -Math.max(delayAmountL, 0);
    while (posl < 0) {
      posl += input.length;
      --i;
    }
    byte[] delayedL = null;
    if (i >= 0) {
      delayedL = ((AudioBuffer) items.get(i)).data;
    }
    int y = items.size() - 1;
    int delayAmountR = (int) (rightDelay * format.getSampleRate() * frameSize);
    // For stereo 8-bit audio, the frame is 2 bytes, so the right tap is aligned to offset 1.
    while (delayAmountR > 0 && delayAmountR % frameSize != 1) {
      --delayAmountR;
    }
    int posr = -Math.max(delayAmountR, 1);
    while (posr < 0) {
      posr += input.length;
      --y;
    }
    byte[] delayedR = null;
    if (y >= 0) {
      delayedR = ((AudioBuffer) items.get(y)).data;
    }
    final byte[] data = input.data;

    while (i > 0 && y > 0) {
      items.remove(0);
      --i;
      --y;
    }

    for (int pos = 0; pos < data.length; pos += frameSize) {
      if (input.position + ((double) pos / format.getSampleRate()) < startTime) {
        posl += frameSize;
        posr += frameSize;
        continue;
      } else if ((endTime >= 0) && (input.position + ((double) pos / (format.getSampleRate() * frameSize)) > endTime)) {
        posl += frameSize;
        posr += frameSize;
        continue;
      }
      double time = input.position + ((double) pos / (frameSize * sampleRate));
      if (useEnvelopes) {
        inputEnvValue = (float) inputEnvelope.interpolate(time);
        reductionEnvValue = (float) reductionEnvelope.interpolate(time);
      }

      if (channelMode != 2 || numChannels == 1) {
        // 8-bit samples are unsigned, so subtracting 128 centres them at zero; for example, byte
        // 0x80 becomes 0.
        left = (data[pos] & 255) - 128;
        if (posl >= input.length) {
          posl -= input.length;
          if (++i >= 0) {
            delayedL = ((AudioBuffer) items.get(i)).data;
          }
        }
        if (i >= 0 && !bypassed) {
          int samp = (delayedL[posl] & 255) - 128;
          if (leftInverted) {
            // Clamps to -128..127 so that adding 128 back gives a value that fits in an unsigned
            // byte.
            left = (int) Math.min(Math.max(left * inputGain * inputEnvValue - samp * leftGain * outputGain * reductionEnvValue, -128), 127);
          } else {
            left = (int) Math.min(Math.max(left * inputGain * inputEnvValue + samp * leftGain * outputGain * reductionEnvValue, -128), 127);
          }
        }
        // Adds the 128 offset back before storing.
        data[pos] = (byte) (left + 128);
      }
      if (channelMode != 1 && numChannels > 1) {
        // Reads the right sample from byte 1 of the frame into the same variable, which no longer
        // holds the left value.
        left = (data[pos + 1] & 255) - 128;
        if (posr >= input.length) {
          posr -= input.length;
          if (++y >= 0) {
            delayedR = ((AudioBuffer) items.get(y)).data;
          }
        }
        if (y >= 0 && !bypassed) {
          int samp = (delayedR[posr] & 255) - 128;
          if (rightInverted) {
            left = (int) Math.min(Math.max(left * inputGain * inputEnvValue - samp * rightGain * outputGain * reductionEnvValue, -128), 127);
          } else {
            left = (int) Math.min(Math.max(left * inputGain * inputEnvValue + samp * rightGain * outputGain * reductionEnvValue, -128), 127);
          }
        }
        data[pos + 1] = (byte) (left + 128);
      }
      posl += frameSize;
      posr += frameSize;
    }
  }
}
