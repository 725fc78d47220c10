/*
 * Equalizes audio by convolving each incoming buffer with one FIR kernel, which is the
 * gain-weighted sum of per-band kernels for up to five bands, each with a gain, a frequency and an
 * on/off flag. The first process call after invalidate or clear runs updateBands, which sorts and
 * merges the bands and sizes the kernel and the overlap store from the bandwidth and sample rate.
 * buildKernel then folds the band kernels into kernel. Each process method appends a copy of its
 * input to the inherited items history, so a window of kernelLength + 1 frames can reach back into
 * earlier buffers, and it writes results in place overlap.length bytes ahead, carrying the spill
 * into the next call through overlap. The four process methods differ only in how they decode,
 * clamp and encode 32-bit float, 24-bit, 16-bit and 8-bit little-endian samples, and band settings
 * are saved and loaded in one fixed field order.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Relies on inherited state: items as the input history, startTime and endTime as the active
 * range, bypassed, channelMode and listener.
 */
public final class ParametricEqualizer extends BaseEffect implements Effect {
   /**
    * Per-band gain in decibels: buildKernel turns each into a linear factor with 10^(g/20), so 0
    * keeps a band's level and -20 scales it by 0.1.
    */
   private float[] gains = new float[5];
   /**
    * Per-band frequency, in the same units as the sample rate it is paired with in updateBands;
    * bands may be set in any order because updateBands sorts copies of them.
    */
   private float[] frequencies = new float[5];
   /**
    * Per-band switch; a disabled band is removed in updateBands, and the midpoints used for its
    * neighbours' kernels are then taken from the remaining bands.
    */
   private boolean[] bandsEnabled;
   /**
    * Sets the kernel length: updateBands uses 4 * sampleRate / bandwidth, so a smaller bandwidth
    * gives a longer kernel and a larger overlap offset.
    */
   private float bandwidth;
   // Processed samples are written overlap.length bytes later; those past the buffer end wait here for the next buffer.
   private byte[] overlap;
   /**
    * True once updateBands has run for the current settings; cleared by invalidate and clear so
    * the next processed buffer rebuilds bands, kernel length and overlap.
    */
   private boolean prepared;
   /**
    * True once buildKernel has summed the band kernels; it must be rebuilt after updateBands
    * because bandKernels and activeGains may have changed.
    */
   private boolean kernelReady;
   /**
    * Always even after updateBands; kernel and each bandKernels row hold kernelLength + 1 values.
    */
   private int kernelLength;
   /**
    * Combined convolution coefficients read by every process method, where index k multiplies the
    * k-th frame of the window.
    */
   private float[] kernel;
   /**
    * One row per kept band in ascending frequency order, each holding kernelLength + 1 values.
    */
   private float[][] bandKernels;
   /**
    * Number of bands left after updateBands drops disabled and repeated-gain bands; buildKernel
    * uses only the first bandCount entries of activeGains and bandKernels.
    */
   private int bandCount;
   /**
    * Gains of the kept bands, sorted together with their frequencies; refreshed only by
    * updateBands.
    */
   private float[] activeGains;

   /**
    * Starts with bands 0 and 1 enabled at 0 and 20000 with 0 dB gains, and the other three
    * disabled at frequency 0. With these defaults updateBands keeps two bands split at 10000. The
    * caches start empty with both flags false, so the first processed buffer builds everything.
    */
   public ParametricEqualizer(boolean defaultEnabled) {
      super("Parametric equalizer", (byte) 7, defaultEnabled);
      this.frequencies[0] = 0.0F;
      this.frequencies[1] = 20000.0F;
      this.bandsEnabled = new boolean[5];
      this.bandsEnabled[0] = true;
      this.bandsEnabled[1] = true;
      this.bandwidth = 400.0F;
      this.overlap = null;
      this.prepared = false;
      this.kernelReady = false;
      this.kernelLength = 0;
      this.kernel = null;
      this.bandKernels = null;
      this.bandCount = 0;
      this.activeGains = null;
   }

   /**
    * Out-of-range band indices read as 0 instead of throwing; every per-band accessor uses the
    * same 0..4 guard, and the setters silently ignore bad indices.
    */
   public final float getGain(int band) {
      return band >= 0 && band < 5 ? this.gains[band] : 0.0F;
   }

   /**
    * Only stores the value. The running filter keeps its old gains until invalidate is called,
    * since buildKernel reads activeGains, and only updateBands copies gains into it.
    */
   public final void setGain(float g, int band) {
      if (band >= 0 && band < 5) {
         this.gains[band] = g;
      }
   }

   public final float getFrequency(int band) {
      return band >= 0 && band < 5 ? this.frequencies[band] : 0.0F;
   }

   /**
    * Like setGain, this takes effect only after invalidate, because sorting and kernel filling
    * happen in updateBands.
    */
   public final void setFrequency(float freq, int band) {
      if (band >= 0 && band < 5) {
         this.frequencies[band] = freq;
      }
   }

   public final boolean isEnabled(int band) {
      return band >= 0 && band < 5 ? this.bandsEnabled[band] : false;
   }

   /**
    * Band-level switch, separate from the base effect's one-argument setEnabled that enable calls;
    * changes apply after invalidate.
    */
   public final void setEnabled(boolean bandEnabled, int band) {
      if (band >= 0 && band < 5) {
         this.bandsEnabled[band] = bandEnabled;
      }
   }

   public final float getBandwidth() {
      return this.bandwidth;
   }

   /**
    * Takes effect after invalidate, when updateBands recomputes kernelLength and the overlap size
    * from it.
    */
   public final void setBandwidth(float bw) {
      this.bandwidth = bw;
   }

   /**
    * Forces both stages to rerun on the next processed buffer: first updateBands (band order,
    * kernels, overlap reset to silence), then buildKernel.
    */
   public final void invalidate() {
      this.prepared = false;
      this.kernelReady = false;
   }

   /**
    * Forces only buildKernel to rerun, re-summing the existing bandKernels with activeGains as
    * last copied by updateBands; band, frequency or bandwidth edits need invalidate instead.
    */
   public final void invalidateKernel() {
      this.kernelReady = false;
   }

   @Override
   public final void enable() {
      // Calls the base effect's one-argument setEnabled, not this class's per-band overload.
      super.setEnabled(true);
   }

   @Override
   public final boolean saveToStream(ObjectOutputStream out) {
      if (!super.saveToStream(out)) {
         return false;
      } else {
         try {
            for (int i = 0; i < 5; i++) {
               out.writeFloat(this.gains[i]);
               out.writeFloat(this.frequencies[i]);
               out.writeBoolean(this.bandsEnabled[i]);
            }

            out.writeFloat(this.bandwidth);
            return true;
         } catch (IOException exc) {
            return false;
         }
      }
   }

   @Override
   public final boolean saveExtra(ObjectOutputStream out) {
      try {
         for (int i = 0; i < 5; i++) {
            out.writeFloat(this.gains[i]);
            out.writeFloat(this.frequencies[i]);
            out.writeBoolean(this.bandsEnabled[i]);
         }

         out.writeFloat(this.bandwidth);
         return true;
      } catch (IOException exc) {
         return false;
      }
   }

   @Override
   public final boolean save(UndoFile file) {
      if (!super.save(file)) {
         return false;
      } else {
         try {
            for (int i = 0; i < 5; i++) {
               file.writeFloat(this.gains[i]);
               file.writeFloat(this.frequencies[i]);
               file.writeBoolean(this.bandsEnabled[i]);
            }

            file.writeFloat(this.bandwidth);
            return true;
         } catch (IOException exc) {
            return false;
         }
      }
   }

   @Override
   public final boolean loadFromStream(ObjectInputStream in) {
      if (!super.loadFromStream(in)) {
         return false;
      } else {
         try {
            for (int i = 0; i < 5; i++) {
               this.gains[i] = in.readFloat();
               this.frequencies[i] = in.readFloat();
               this.bandsEnabled[i] = in.readBoolean();
            }

            this.bandwidth = in.readFloat();
            return true;
         } catch (IOException exc) {
            return false;
         }
      }
   }

   @Override
   public final boolean loadExtra(ObjectInputStream in) {
      try {
         for (int i = 0; i < 5; i++) {
            this.gains[i] = in.readFloat();
            this.frequencies[i] = in.readFloat();
            this.bandsEnabled[i] = in.readBoolean();
         }

         this.bandwidth = in.readFloat();
         return true;
      } catch (IOException exc) {
         return false;
      }
   }

   @Override
   public final boolean restore(UndoFile file) {
      if (!super.restore(file)) {
         return false;
      } else {
         try {
            for (int i = 0; i < 5; i++) {
               this.gains[i] = file.readFloat();
               this.frequencies[i] = file.readFloat();
               this.bandsEnabled[i] = file.readBoolean();
            }

            this.bandwidth = file.readFloat();
         } catch (IOException exc) {
            return false;
         }

         if (this.listener != null) {
            this.listener.invoke();
         }

         return true;
      }
   }

   @Override
   public final void clear() {
      super.clear();
      this.prepared = false;
      this.kernelReady = false;
   }

   @Override
   public final void process32BitFloat(AudioBuffer buffer, AudioBuffer outputBuffer, AudioFormat format) {
      // Skips the whole buffer when it ends before startTime, or when endTime is positive and the
      // buffer starts after it; a buffer that straddles either bound is checked frame by frame
      // below.
      if (!(buffer.position + buffer.step < this.startTime) && (this.endTime <= 0.0 || !(buffer.position > this.endTime))) {
         if (!this.bypassed) {
            // updateBands must run before buildKernel, because the kernel is summed from the
            // bandKernels and activeGains that updateBands creates.
            if (!this.prepared) {
               this.updateBands(format);
            }

            if (!this.kernelReady) {
               this.buildKernel();
            }

            // Bytes per frame, e.g. 8 for stereo 32-bit float; the decode offsets below read at
            // most two channels, left first.
            int bytesPerFrame = format.getChannels() * format.getSampleSizeInBits() / 8;
            int channels = format.getChannels();
            // The history entry must be a copy: the loop below overwrites buffer.data, while later
            // taps in this call and in later calls still need the unfiltered input.
            AudioBuffer temp = new AudioBuffer();
            temp.allocate(buffer.length);
            System.arraycopy(buffer.data, 0, temp.data, 0, buffer.length);
            this.items.add(temp);
            int itemIndex = this.items.size() - 1;
            int offset = this.kernelLength * bytesPerFrame;
            int i = -offset;

            // Steps back whole buffers from the newest until the window start falls inside one,
            // treating every history entry as buffer.length bytes. Example: 16-bit stereo with
            // kernelLength 442 gives offset 1768, and with 4096-byte buffers i becomes 2328 in the
            // previous entry.
            while (i < 0) {
               i += buffer.length;
               --itemIndex;
            }

            byte[] inputData;
            // A negative itemIndex means there is not yet enough history; the sums below are then
            // skipped, and the frame's result is silence.
            if (itemIndex >= 0) {
               inputData = ((AudioBuffer)this.items.get(itemIndex)).data;
            } else {
               inputData = null;
            }

            byte[] outputData = buffer.data;

            // Drops history entries older than the one holding the window start. Afterwards that
            // entry is items[0] and itemIndex is 0, while inputData still refers to the data
            // fetched above.
            for (; itemIndex > 0; --itemIndex) {
               this.items.remove(0);
            }

            // sampleStart walks the output frames, and i is the matching window-start offset in
            // inputData. i advances for every frame, including skipped ones, so input and output
            // stay aligned.
            for (int sampleStart = 0; sampleStart < outputData.length; sampleStart += bytesPerFrame) {
               // Frames before startTime keep their input bytes. A frame's time is position plus
               // sampleStart divided by sampleRate * bytesPerFrame.
               if (!(buffer.position + (double)sampleStart / (double)(format.getSampleRate() * bytesPerFrame) >= this.startTime)) {
                  i += bytesPerFrame;
               } else {
                  // Here a negative endTime means no end; the first frame past it ends the loop,
                  // and the remaining frames are not processed.
                  if (!(this.endTime < 0.0) && !(buffer.position + (double)sampleStart / (double)(format.getSampleRate() * bytesPerFrame) <= this.endTime)) {
                     break;
                  }

                  // The window start has crossed into the next history entry.
                  if (i >= buffer.length) {
                     ++itemIndex;
                     inputData = ((AudioBuffer)this.items.get(itemIndex)).data;
                     i = 0;
                  }

                  int convolutionIndex = itemIndex;
                  int kernelStart = i;
                  byte[] convolutionData = inputData;
                  float sumLeft = 0.0F;
                  float sumRight = 0.0F;

                  // Dot product of kernel with kernelLength + 1 consecutive frames starting at i,
                  // switching to the next history entry whenever the read offset passes
                  // buffer.length. k advances at the end of the body, while kernelStart advances
                  // in the loop header.
                  for (int k = 0; k < this.kernelLength + 1; kernelStart += bytesPerFrame) {
                     if (kernelStart >= buffer.length) {
                        ++convolutionIndex;
                        convolutionData = ((AudioBuffer)this.items.get(convolutionIndex)).data;
                        kernelStart = 0;
                     }

                     if (itemIndex >= 0 && !this.bypassed) {
                        // Four little-endian bytes are reassembled into IEEE float bits; the right
                        // channel is the next four bytes of the frame.
                        sumLeft += Float.intBitsToFloat(
                                   ((convolutionData[kernelStart + 3] & 255) << 24)
                                      + ((convolutionData[kernelStart + 2] & 255) << 16)
                                      + ((convolutionData[kernelStart + 1] & 255) << 8)
                                      + (convolutionData[kernelStart] & 255)
                              )
                              * this.kernel[k];
                        if (channels > 1) {
                           sumRight += Float.intBitsToFloat(
                                      ((convolutionData[kernelStart + 7] & 255) << 24)
                                         + ((convolutionData[kernelStart + 6] & 255) << 16)
                                         + ((convolutionData[kernelStart + 5] & 255) << 8)
                                         + (convolutionData[kernelStart + 4] & 255)
                                 )
                                 * this.kernel[k];
                        }
                     }

                     ++k;
                  }

                  // Float output is limited to the full-scale range -1..1 before its bits are
                  // taken.
                  sumLeft = Math.max(Math.min(sumLeft, 1.0F), -1.0F);
                  sumRight = Math.max(Math.min(sumRight, 1.0F), -1.0F);
                  int left = Float.floatToIntBits(sumLeft);
                  int right = Float.floatToIntBits(sumRight);

                  // Head of the buffer: the bytes carried in overlap from the previous call are
                  // emitted at this same offset first, and only then is the new result stored or
                  // written, so a pending byte is copied out before this frame can replace it.
                  if (sampleStart < this.overlap.length) {
                     // With stereo, channelMode 2 leaves the buffer's left bytes untouched and
                     // mode 1 leaves the right ones; any other value writes both. The overlap
                     // store below keeps both channels regardless.
                     if (this.channelMode != 2 || channels == 1) {
                        outputData[sampleStart] = this.overlap[sampleStart];
                        outputData[sampleStart + 1] = this.overlap[sampleStart + 1];
                        outputData[sampleStart + 2] = this.overlap[sampleStart + 2];
                        outputData[sampleStart + 3] = this.overlap[sampleStart + 3];
                     }

                     if (this.channelMode != 1 && channels > 1) {
                        outputData[sampleStart + 4] = this.overlap[sampleStart + 4];
                        outputData[sampleStart + 5] = this.overlap[sampleStart + 5];
                        outputData[sampleStart + 6] = this.overlap[sampleStart + 6];
                        outputData[sampleStart + 7] = this.overlap[sampleStart + 7];
                     }

                     // When sampleStart + overlap.length reaches the buffer length the result
                     // cannot fit, so it goes into overlap at the index it will occupy at the
                     // start of the next buffer.
                     if (sampleStart + this.overlap.length >= outputData.length) {
                        this.overlap[sampleStart - outputData.length + this.overlap.length] = (byte)left;
                        this.overlap[sampleStart - outputData.length + this.overlap.length + 1] = (byte)(left >>> 8);
                        this.overlap[sampleStart - outputData.length + this.overlap.length + 2] = (byte)(left >>> 16);
                        this.overlap[sampleStart - outputData.length + this.overlap.length + 3] = (byte)(left >>> 24);
                        if (channels > 1) {
                           this.overlap[sampleStart - outputData.length + this.overlap.length + 4] = (byte)right;
                           this.overlap[sampleStart - outputData.length + this.overlap.length + 5] = (byte)(right >>> 8);
                           this.overlap[sampleStart - outputData.length + this.overlap.length + 6] = (byte)(right >>> 16);
                           this.overlap[sampleStart - outputData.length + this.overlap.length + 7] = (byte)(right >>> 24);
                        }
                     } else {
                        if (this.channelMode != 2 || channels == 1) {
                           outputData[sampleStart + this.overlap.length] = (byte)left;
                           outputData[sampleStart + 1 + this.overlap.length] = (byte)(left >>> 8);
                           outputData[sampleStart + 2 + this.overlap.length] = (byte)(left >>> 16);
                           outputData[sampleStart + 3 + this.overlap.length] = (byte)(left >>> 24);
                        }

                        if (this.channelMode != 1 && channels > 1) {
                           outputData[sampleStart + 4 + this.overlap.length] = (byte)right;
                           outputData[sampleStart + 5 + this.overlap.length] = (byte)(right >>> 8);
                           outputData[sampleStart + 6 + this.overlap.length] = (byte)(right >>> 16);
                           outputData[sampleStart + 7 + this.overlap.length] = (byte)(right >>> 24);
                        }
                     }
                  } else if (sampleStart < outputData.length - this.overlap.length) {
                     // Middle frames: the result lands overlap.length bytes later in the same
                     // buffer. Example: 16-bit stereo with an 888-byte overlap and a 4096-byte
                     // buffer writes the frame at sampleStart 1000 to bytes 1888..1891.
                     if (this.channelMode != 2 || channels == 1) {
                        outputData[sampleStart + this.overlap.length] = (byte)left;
                        outputData[sampleStart + 1 + this.overlap.length] = (byte)(left >>> 8);
                        outputData[sampleStart + 2 + this.overlap.length] = (byte)(left >>> 16);
                        outputData[sampleStart + 3 + this.overlap.length] = (byte)(left >>> 24);
                     }

                     if (this.channelMode != 1 && channels > 1) {
                        outputData[sampleStart + 4 + this.overlap.length] = (byte)right;
                        outputData[sampleStart + 5 + this.overlap.length] = (byte)(right >>> 8);
                        outputData[sampleStart + 6 + this.overlap.length] = (byte)(right >>> 16);
                        outputData[sampleStart + 7 + this.overlap.length] = (byte)(right >>> 24);
                     }
                  } else {
                     // Tail frames are stored at offset sampleStart + overlap.length -
                     // outputData.length. Example: with a 4096-byte buffer and an 888-byte
                     // overlap, sampleStart 3208 is stored at overlap[0] and emitted at byte 0 of
                     // the next call.
                     this.overlap[sampleStart - outputData.length + this.overlap.length] = (byte)left;
                     this.overlap[sampleStart - outputData.length + this.overlap.length + 1] = (byte)(left >>> 8);
                     this.overlap[sampleStart - outputData.length + this.overlap.length + 2] = (byte)(left >>> 16);
                     this.overlap[sampleStart - outputData.length + this.overlap.length + 3] = (byte)(left >>> 24);
                     if (channels > 1) {
                        this.overlap[sampleStart - outputData.length + this.overlap.length + 4] = (byte)right;
                        this.overlap[sampleStart - outputData.length + this.overlap.length + 5] = (byte)(right >>> 8);
                        this.overlap[sampleStart - outputData.length + this.overlap.length + 6] = (byte)(right >>> 16);
                        this.overlap[sampleStart - outputData.length + this.overlap.length + 7] = (byte)(right >>> 24);
                     }
                  }

                  // Advances the window start in step with the output frame.
                  i += bytesPerFrame;
               }
            }
         }
      }
   }

   @Override
   public final void process24Bit(AudioBuffer buffer, AudioBuffer outputBuffer, AudioFormat format) {
      if (!(buffer.position + buffer.step < this.startTime) && (this.endTime <= 0.0 || !(buffer.position > this.endTime))) {
         if (!this.bypassed) {
            if (!this.prepared) {
               this.updateBands(format);
            }

            if (!this.kernelReady) {
               this.buildKernel();
            }

            int bytesPerFrame = format.getChannels() * format.getSampleSizeInBits() / 8;
            int channels = format.getChannels();
            AudioBuffer temp = new AudioBuffer();
            temp.allocate(buffer.length);
            System.arraycopy(buffer.data, 0, temp.data, 0, buffer.length);
            this.items.add(temp);
            int itemIndex = this.items.size() - 1;
            int offset = this.kernelLength * bytesPerFrame;
            int i = -offset;

            while (i < 0) {
               i += buffer.length;
               --itemIndex;
            }

            byte[] inputData;
            if (itemIndex >= 0) {
               inputData = ((AudioBuffer)this.items.get(itemIndex)).data;
            } else {
               inputData = null;
            }

            byte[] outputData = buffer.data;

            for (; itemIndex > 0; --itemIndex) {
               this.items.remove(0);
            }

            for (int sampleStart = 0; sampleStart < outputData.length; sampleStart += bytesPerFrame) {
               if (!(buffer.position + (double)sampleStart / (double)(format.getSampleRate() * bytesPerFrame) >= this.startTime)) {
                  i += bytesPerFrame;
               } else {
                  if (!(this.endTime < 0.0) && !(buffer.position + (double)sampleStart / (double)(format.getSampleRate() * bytesPerFrame) <= this.endTime)) {
                     break;
                  }

                  if (i >= buffer.length) {
                     ++itemIndex;
                     inputData = ((AudioBuffer)this.items.get(itemIndex)).data;
                     i = 0;
                  }

                  int convolutionIndex = itemIndex;
                  int kernelStart = i;
                  byte[] convolutionData = inputData;
                  float sumLeft = 0.0F;
                  float sumRight = 0.0F;

                  for (int k = 0; k < this.kernelLength + 1; kernelStart += bytesPerFrame) {
                     if (kernelStart >= buffer.length) {
                        ++convolutionIndex;
                        convolutionData = ((AudioBuffer)this.items.get(convolutionIndex)).data;
                        kernelStart = 0;
                     }

                     if (itemIndex >= 0 && !this.bypassed) {
                        // The three little-endian bytes are placed in the top of an int and
                        // shifted right by 8, which sign-extends. Addition binds tighter than the
                        // shift, so the whole sum is shifted. Example: bytes 0xFF 0xFF 0xFF give
                        // -1.
                        sumLeft += (((convolutionData[kernelStart + 2] & 255) << 24) + ((convolutionData[kernelStart + 1] & 255) << 16)
                                 + ((convolutionData[kernelStart] & 255) << 8) >> 8)
                              * this.kernel[k];
                        if (channels > 1) {
                           sumRight += (((convolutionData[kernelStart + 5] & 255) << 24) + ((convolutionData[kernelStart + 4] & 255) << 16)
                                    + ((convolutionData[kernelStart + 3] & 255) << 8) >> 8)
                                 * this.kernel[k];
                        }
                     }

                     ++k;
                  }

                  // Clamped to ±8388607, which is the 24-bit range without its most negative
                  // value, then truncated toward zero by the cast.
                  sumLeft = Math.max(Math.min(sumLeft, 8388607.0F), -8388607.0F);
                  sumRight = Math.max(Math.min(sumRight, 8388607.0F), -8388607.0F);
                  int left = (int)sumLeft;
                  int right = (int)sumRight;

                  // The head, middle and tail cases follow the 32-bit layout, with three bytes per
                  // channel.
                  if (sampleStart < this.overlap.length) {
                     if (this.channelMode != 2 || channels == 1) {
                        outputData[sampleStart] = this.overlap[sampleStart];
                        outputData[sampleStart + 1] = this.overlap[sampleStart + 1];
                        outputData[sampleStart + 2] = this.overlap[sampleStart + 2];
                     }

                     if (this.channelMode != 1 && channels > 1) {
                        outputData[sampleStart + 3] = this.overlap[sampleStart + 3];
                        outputData[sampleStart + 4] = this.overlap[sampleStart + 4];
                        outputData[sampleStart + 5] = this.overlap[sampleStart + 5];
                     }

                     if (sampleStart + this.overlap.length >= outputData.length) {
                        this.overlap[sampleStart - outputData.length + this.overlap.length] = (byte)left;
                        this.overlap[sampleStart - outputData.length + this.overlap.length + 1] = (byte)(left >>> 8);
                        this.overlap[sampleStart - outputData.length + this.overlap.length + 2] = (byte)(left >>> 16);
                        if (channels > 1) {
                           this.overlap[sampleStart - outputData.length + this.overlap.length + 3] = (byte)right;
                           this.overlap[sampleStart - outputData.length + this.overlap.length + 4] = (byte)(right >>> 8);
                           this.overlap[sampleStart - outputData.length + this.overlap.length + 5] = (byte)(right >>> 16);
                        }
                     } else {
                        if (this.channelMode != 2 || channels == 1) {
                           outputData[sampleStart + this.overlap.length] = (byte)left;
                           outputData[sampleStart + 1 + this.overlap.length] = (byte)(left >>> 8);
                           outputData[sampleStart + 2 + this.overlap.length] = (byte)(left >>> 16);
                        }

                        if (this.channelMode != 1 && channels > 1) {
                           outputData[sampleStart + 3 + this.overlap.length] = (byte)right;
                           outputData[sampleStart + 4 + this.overlap.length] = (byte)(right >>> 8);
                           outputData[sampleStart + 5 + this.overlap.length] = (byte)(right >>> 16);
                        }
                     }
                  } else if (sampleStart < outputData.length - this.overlap.length) {
                     if (this.channelMode != 2 || channels == 1) {
                        outputData[sampleStart + this.overlap.length] = (byte)left;
                        outputData[sampleStart + 1 + this.overlap.length] = (byte)(left >>> 8);
                        outputData[sampleStart + 2 + this.overlap.length] = (byte)(left >>> 16);
                     }

                     if (this.channelMode != 1 && channels > 1) {
                        outputData[sampleStart + 3 + this.overlap.length] = (byte)right;
                        outputData[sampleStart + 4 + this.overlap.length] = (byte)(right >>> 8);
                        outputData[sampleStart + 5 + this.overlap.length] = (byte)(right >>> 16);
                     }
                  } else {
                     this.overlap[sampleStart - outputData.length + this.overlap.length] = (byte)left;
                     this.overlap[sampleStart - outputData.length + this.overlap.length + 1] = (byte)(left >>> 8);
                     this.overlap[sampleStart - outputData.length + this.overlap.length + 2] = (byte)(left >>> 16);
                     if (channels > 1) {
                        this.overlap[sampleStart - outputData.length + this.overlap.length + 3] = (byte)right;
                        this.overlap[sampleStart - outputData.length + this.overlap.length + 4] = (byte)(right >>> 8);
                        this.overlap[sampleStart - outputData.length + this.overlap.length + 5] = (byte)(right >>> 16);
                     }
                  }

                  i += bytesPerFrame;
               }
            }
         }
      }
   }

   @Override
   public final void process16Bit(AudioBuffer buffer, AudioBuffer outputBuffer, AudioFormat format) {
      if (!(buffer.position + buffer.step < this.startTime) && (this.endTime <= 0.0 || !(buffer.position > this.endTime))) {
         if (!this.bypassed) {
            if (!this.prepared) {
               this.updateBands(format);
            }

            if (!this.kernelReady) {
               this.buildKernel();
            }

            int bytesPerFrame = format.getChannels() * format.getSampleSizeInBits() / 8;
            int channels = format.getChannels();
            AudioBuffer temp = new AudioBuffer();
            temp.allocate(buffer.length);
            System.arraycopy(buffer.data, 0, temp.data, 0, buffer.length);
            this.items.add(temp);
            int itemIndex = this.items.size() - 1;
            int offset = this.kernelLength * bytesPerFrame;
            int i = -offset;

            while (i < 0) {
               i += buffer.length;
               --itemIndex;
            }

            byte[] inputData;
            if (itemIndex >= 0) {
               inputData = ((AudioBuffer)this.items.get(itemIndex)).data;
            } else {
               inputData = null;
            }

            byte[] outputData = buffer.data;

            for (; itemIndex > 0; --itemIndex) {
               this.items.remove(0);
            }

            for (int sampleStart = 0; sampleStart < outputData.length; sampleStart += bytesPerFrame) {
               if (!(buffer.position + (double)sampleStart / (double)(format.getSampleRate() * bytesPerFrame) >= this.startTime)) {
                  i += bytesPerFrame;
               } else {
                  if (!(this.endTime < 0.0) && !(buffer.position + (double)sampleStart / (double)(format.getSampleRate() * bytesPerFrame) <= this.endTime)) {
                     break;
                  }

                  if (i >= buffer.length) {
                     ++itemIndex;
                     inputData = ((AudioBuffer)this.items.get(itemIndex)).data;
                     i = 0;
                  }

                  int convolutionIndex = itemIndex;
                  int kernelStart = i;
                  byte[] convolutionData = inputData;
                  float sumLeft = 0.0F;
                  float sumRight = 0.0F;

                  for (int k = 0; k < this.kernelLength + 1; kernelStart += bytesPerFrame) {
                     if (kernelStart >= buffer.length) {
                        ++convolutionIndex;
                        convolutionData = ((AudioBuffer)this.items.get(convolutionIndex)).data;
                        kernelStart = 0;
                     }

                     if (itemIndex >= 0 && !this.bypassed) {
                        // The short cast sign-extends the assembled 16-bit value; e.g. bytes 0x00
                        // 0x80 read as -32768.
                        sumLeft += (short)(((convolutionData[kernelStart + 1] & 255) << 8) + (convolutionData[kernelStart] & 255)) * this.kernel[k];
                        if (channels > 1) {
                           sumRight += (short)(((convolutionData[kernelStart + 3] & 255) << 8) + (convolutionData[kernelStart + 2] & 255)) * this.kernel[k];
                        }
                     }

                     ++k;
                  }

                  // Clamped to the full signed 16-bit range, then truncated toward zero; only the
                  // low two bytes are written out.
                  sumLeft = Math.max(Math.min(sumLeft, 32767.0F), -32768.0F);
                  sumRight = Math.max(Math.min(sumRight, 32767.0F), -32768.0F);
                  int left = (int)sumLeft;
                  int right = (int)sumRight;
                  if (sampleStart < this.overlap.length) {
                     if (this.channelMode != 2 || channels == 1) {
                        outputData[sampleStart] = this.overlap[sampleStart];
                        outputData[sampleStart + 1] = this.overlap[sampleStart + 1];
                     }

                     if (this.channelMode != 1 && channels > 1) {
                        outputData[sampleStart + 2] = this.overlap[sampleStart + 2];
                        outputData[sampleStart + 3] = this.overlap[sampleStart + 3];
                     }

                     if (sampleStart + this.overlap.length >= outputData.length) {
                        this.overlap[sampleStart - outputData.length + this.overlap.length] = (byte)left;
                        this.overlap[sampleStart - outputData.length + this.overlap.length + 1] = (byte)(left >>> 8);
                        if (channels > 1) {
                           this.overlap[sampleStart - outputData.length + this.overlap.length + 2] = (byte)right;
                           this.overlap[sampleStart - outputData.length + this.overlap.length + 3] = (byte)(right >>> 8);
                        }
                     } else {
                        if (this.channelMode != 2 || channels == 1) {
                           outputData[sampleStart + this.overlap.length] = (byte)left;
                           outputData[sampleStart + 1 + this.overlap.length] = (byte)(left >>> 8);
                        }

                        if (this.channelMode != 1 && channels > 1) {
                           outputData[sampleStart + 2 + this.overlap.length] = (byte)right;
                           outputData[sampleStart + 3 + this.overlap.length] = (byte)(right >>> 8);
                        }
                     }
                  } else if (sampleStart < outputData.length - this.overlap.length) {
                     if (this.channelMode != 2 || channels == 1) {
                        outputData[sampleStart + this.overlap.length] = (byte)left;
                        outputData[sampleStart + 1 + this.overlap.length] = (byte)(left >>> 8);
                     }

                     if (this.channelMode != 1 && channels > 1) {
                        outputData[sampleStart + 2 + this.overlap.length] = (byte)right;
                        outputData[sampleStart + 3 + this.overlap.length] = (byte)(right >>> 8);
                     }
                  } else {
                     this.overlap[sampleStart - outputData.length + this.overlap.length] = (byte)left;
                     this.overlap[sampleStart - outputData.length + this.overlap.length + 1] = (byte)(left >>> 8);
                     if (channels > 1) {
                        this.overlap[sampleStart - outputData.length + this.overlap.length + 2] = (byte)right;
                        this.overlap[sampleStart - outputData.length + this.overlap.length + 3] = (byte)(right >>> 8);
                     }
                  }

                  i += bytesPerFrame;
               }
            }
         }
      }
   }

   @Override
   public final void process8Bit(AudioBuffer buffer, AudioFormat format) {
      if (!(buffer.position + buffer.step < this.startTime) && (this.endTime <= 0.0 || !(buffer.position > this.endTime))) {
         if (!this.bypassed) {
            if (!this.prepared) {
               this.updateBands(format);
            }

            if (!this.kernelReady) {
               this.buildKernel();
            }

            int bytesPerFrame = format.getChannels() * format.getSampleSizeInBits() / 8;
            int channels = format.getChannels();
            AudioBuffer temp = new AudioBuffer();
            temp.allocate(buffer.length);
            System.arraycopy(buffer.data, 0, temp.data, 0, buffer.length);
            this.items.add(temp);
            int itemIndex = this.items.size() - 1;
            int offset = this.kernelLength * bytesPerFrame;
            int i = -offset;

            while (i < 0) {
               i += buffer.length;
               --itemIndex;
            }

            byte[] inputData;
            if (itemIndex >= 0) {
               inputData = ((AudioBuffer)this.items.get(itemIndex)).data;
            } else {
               inputData = null;
            }

            byte[] outputData = buffer.data;

            for (; itemIndex > 0; --itemIndex) {
               this.items.remove(0);
            }

            for (int sampleStart = 0; sampleStart < outputData.length; sampleStart += bytesPerFrame) {
               if (!(buffer.position + (double)sampleStart / (double)(format.getSampleRate() * bytesPerFrame) >= this.startTime)) {
                  i += bytesPerFrame;
               } else {
                  if (!(this.endTime < 0.0) && !(buffer.position + (double)sampleStart / (double)(format.getSampleRate() * bytesPerFrame) <= this.endTime)) {
                     break;
                  }

                  if (i >= buffer.length) {
                     ++itemIndex;
                     inputData = ((AudioBuffer)this.items.get(itemIndex)).data;
                     i = 0;
                  }

                  int convolutionIndex = itemIndex;
                  int kernelStart = i;
                  byte[] convolutionData = inputData;
                  float sumLeft = 0.0F;
                  float sumRight = 0.0F;

                  for (int k = 0; k < this.kernelLength + 1; kernelStart += bytesPerFrame) {
                     if (kernelStart >= buffer.length) {
                        ++convolutionIndex;
                        convolutionData = ((AudioBuffer)this.items.get(convolutionIndex)).data;
                        kernelStart = 0;
                     }

                     if (itemIndex >= 0 && !this.bypassed) {
                        // The unsigned byte is re-centred: 0 reads as -128, 128 as 0 and 255 as
                        // 127.
                        sumLeft += ((convolutionData[kernelStart] & 255) - 128) * this.kernel[k];
                        if (channels > 1) {
                           sumRight += ((convolutionData[kernelStart + 1] & 255) - 128) * this.kernel[k];
                        }
                     }

                     ++k;
                  }

                  // Clamped to -128..127 so that adding 128 back below gives a byte value of
                  // 0..255.
                  sumLeft = Math.max(Math.min(sumLeft, 127.0F), -128.0F);
                  sumRight = Math.max(Math.min(sumRight, 127.0F), -128.0F);
                  int left = (int)sumLeft;
                  int right = (int)sumRight;
                  if (sampleStart < this.overlap.length) {
                     if (this.channelMode != 2 || channels == 1) {
                        outputData[sampleStart] = this.overlap[sampleStart];
                     }

                     if (this.channelMode != 1 && channels > 1) {
                        outputData[sampleStart + 1] = this.overlap[sampleStart + 1];
                     }

                     if (sampleStart + this.overlap.length >= outputData.length) {
                        // Stored with the 128 offset restored, matching the silence that
                        // updateBands used to fill overlap.
                        this.overlap[sampleStart - outputData.length + this.overlap.length] = (byte)(left + 128);
                        if (channels > 1) {
                           this.overlap[sampleStart - outputData.length + this.overlap.length + 1] = (byte)(right + 128);
                        }
                     } else {
                        if (this.channelMode != 2 || channels == 1) {
                           outputData[sampleStart + this.overlap.length] = (byte)(left + 128);
                        }

                        if (this.channelMode != 1 && channels > 1) {
                           outputData[sampleStart + 1 + this.overlap.length] = (byte)(right + 128);
                        }
                     }
                  } else if (sampleStart < outputData.length - this.overlap.length) {
                     if (this.channelMode != 2 || channels == 1) {
                        outputData[sampleStart + this.overlap.length] = (byte)(left + 128);
                     }

                     if (this.channelMode != 1 && channels > 1) {
                        outputData[sampleStart + 1 + this.overlap.length] = (byte)(right + 128);
                     }
                  } else {
                     this.overlap[sampleStart - outputData.length + this.overlap.length] = (byte)(left + 128);
                     if (channels > 1) {
                        this.overlap[sampleStart - outputData.length + this.overlap.length + 1] = (byte)(right + 128);
                     }
                  }

                  i += bytesPerFrame;
               }
            }
         }
      }
   }

   // Sorts the bands by frequency, drops disabled or repeated-gain bands and builds one filter kernel per band.
   private void updateBands(AudioFormat format) {
      // Works on copies so the user-facing arrays keep their order; activeGains is a field because
      // buildKernel needs the sorted gains.
      this.activeGains = new float[5];
      float[] freqs = new float[5];
      boolean[] enabled = new boolean[5];

      for (int i = 0; i < 5; i++) {
         this.activeGains[i] = this.gains[i];
         freqs[i] = this.frequencies[i];
         enabled[i] = this.bandsEnabled[i];
      }

      boolean sorted = false;

      // Bubble sort by frequency that carries each band's gain and flag along; equal frequencies
      // are never swapped, so their order is kept.
      while (!sorted) {
         sorted = true;

         for (int i = 0; i < 4; i++) {
            if (freqs[i] > freqs[i + 1]) {
               float tmpFreq = freqs[i];
               freqs[i] = freqs[i + 1];
               freqs[i + 1] = tmpFreq;
               float tmpGain = this.activeGains[i];
               this.activeGains[i] = this.activeGains[i + 1];
               this.activeGains[i + 1] = tmpGain;
               boolean tmpEnabled = enabled[i];
               enabled[i] = enabled[i + 1];
               enabled[i + 1] = tmpEnabled;
               sorted = false;
            }
         }
      }

      // Compacts the sorted list by shifting later entries down over a band that is disabled or
      // whose gain equals the previous kept band's gain. The loop never examines the last entry,
      // which is checked afterwards only for being disabled. Example with the constructor
      // defaults: sorted (0,on),(0,off),(0,off),(0,off),(20000,on) shrinks to (0,on),(20000,on),
      // so bandCount is 2 even though both gains are 0.
      this.bandCount = 5;
      int band = 0;

      while (band < this.bandCount - 1) {
         if (!enabled[band] || band > 0 && this.activeGains[band] == this.activeGains[band - 1]) {
            for (int j = band; j < 4; j++) {
               freqs[j] = freqs[j + 1];
               this.activeGains[j] = this.activeGains[j + 1];
               enabled[j] = enabled[j + 1];
            }

            this.bandCount--;
         } else {
            band++;
         }
      }

      if (!enabled[this.bandCount - 1]) {
         this.bandCount--;
      }

      // The kernel length is 4 / (bandwidth / sampleRate), truncated and raised to even so kernel
      // has an odd tap count. Example: 400 at 44100 gives 441, raised to 442, i.e. 443 taps.
      this.kernelLength = (int)(4.0 / (this.bandwidth / format.getSampleRate()));
      if (this.kernelLength % 2 != 0) {
         this.kernelLength++;
      }

      // bandKernels is reallocated when it is missing or when the band count or tap count has
      // changed; otherwise its rows are refilled in place.
      if (this.bandKernels == null) {
         this.bandKernels = new float[this.bandCount][this.kernelLength + 1];
      }

      if (this.bandKernels.length != this.bandCount) {
         this.bandKernels = new float[this.bandCount][this.kernelLength + 1];
      }

      if (this.bandKernels[0].length != this.kernelLength + 1) {
         this.bandKernels = new float[this.bandCount][this.kernelLength + 1];
      }

      // The boundaries between kept bands are midpoints of adjacent sorted frequencies. The first
      // band's row is filled by fillLowPass with the midpoint above it, the last by fillHighPass
      // with the midpoint below it, and each middle band by fillBandStop with both. Example: kept
      // bands at 0 and 20000 give one boundary at 10000 for both rows.
      for (int i = 0; i < this.bandCount; i++) {
         if (i == 0) {
            TempoSettings.fillLowPass(this.bandKernels[i], freqs[0] + (freqs[1] - freqs[0]) / 2.0F, format.getSampleRate());
         } else if (i == this.bandCount - 1) {
            TempoSettings.fillHighPass(this.bandKernels[i], freqs[i - 1] + (freqs[i] - freqs[i - 1]) / 2.0F, format.getSampleRate());
         } else {
            TempoSettings.fillBandStop(
               this.bandKernels[i], freqs[i - 1] + (freqs[i] - freqs[i - 1]) / 2.0F, freqs[i] + (freqs[i + 1] - freqs[i]) / 2.0F, format.getSampleRate()
            );
         }
      }

      // Overlap holds kernelLength / 2 + 1 frames, e.g. 222 frames or 888 bytes for 16-bit stereo
      // with kernelLength 442. It is recreated here, so any tail still pending from earlier is
      // dropped.
      this.overlap = new byte[format.getSampleSizeInBits() * format.getChannels() / 8 * (this.kernelLength / 2 + 1)];
      int i;
      // Filled with silence: byte -128 is unsigned 128, the 8-bit zero level, and for the other
      // formats zero bytes decode to 0 or 0.0.
      if (format.getSampleSizeInBits() == 8) {
         for (i = 0; i < this.overlap.length; i++) {
            this.overlap[i] = -128;
         }
      } else {
         for (i = 0; i < this.overlap.length; i++) {
            this.overlap[i] = 0;
         }
      }

      this.prepared = true;
   }

   // Sums the band kernels, each scaled by its gain given in decibels.
   private void buildKernel() {
      // Reuses kernel when its length still matches kernelLength + 1. Must run after updateBands,
      // which sets kernelLength, bandCount, activeGains and bandKernels.
      if (this.kernel == null) {
         this.kernel = new float[this.kernelLength + 1];
      } else if (this.kernel.length != this.kernelLength + 1) {
         this.kernel = new float[this.kernelLength + 1];
      }

      // Zeroed first because the loop below accumulates into it.
      for (int i = 0; i < this.kernelLength + 1; i++) {
         this.kernel[i] = 0.0F;
      }

      for (int i = 0; i < this.bandCount; i++) {
         // Converts decibels to linear amplitude: 6 dB gives about 1.995, 0 dB gives 1 and -20 dB
         // gives 0.1.
         float gain = (float)Math.pow(10.0, this.activeGains[i] / 20.0F);

         for (int j = 0; j < this.kernelLength + 1; j++) {
            this.kernel[j] = this.kernel[j] + gain * this.bandKernels[i][j];
         }
      }

      // Every process method checks this flag before it convolves.
      this.kernelReady = true;
   }
}
