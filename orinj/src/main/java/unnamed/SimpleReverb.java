package unnamed;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * Provides a simple reverb effect.
 * 
 * The input signal is mixed with a delayed, decaying and filtered version of itself.
 */
public final class SimpleReverb extends BaseEffect implements Effect {
  // Properties
  /* Delay */
  private float delay = 0.05f;
  /* Decay */
  private float decay = 0.75f;
  /* Time */
  private float time = 1.0f;
  /* Offset */
  private float offset = 0f;
  /* Mix */
  private float mix = 0.5f;

  // Other variables
  /* Low and Highpass filter */
  private float[] lowPassCoeffs  = null;
  private float[] highPassCoeffs = null;
  /* # taps in the filters */
  private int numTaps = 0;
  /* Initialized filters? */
  private boolean initialized = false;

  /* History of delayed sample information */
  private Vector history = new Vector(0);

  /**
   * Creates the effect
   */
  public SimpleReverb(boolean enabled) {
    super("Simple Reverb", (byte) 4, enabled);
  }
  
  /** Gets actual Delay value */
  public final float getDelay() { return this.delay; }
  /** Sets actual Delay value */
  public final void setDelay(float newValue) { this.delay = newValue; }
  
  /** Gets actual Decay value */
  public final float getDecay() { return this.decay; }
  /** Sets actual Decay value */
  public final void setDecay(float newValue) { this.decay = newValue; }
  
  /** Gets actual Time value */
  public final float getTime() { return this.time; }
  /** Sets actual Time value */
  public final void setTime(float newValue) { this.time = newValue; }
  
  /** Gets actual Offset value */
  public final float getOffset() { return this.offset; }
  /** Sets actual Offset value */
  public final void setOffset(float newValue) { this.offset = newValue; }
  
  /** Gets actual Mix value */
  public final float getMix() { return this.mix; }
  /** Sets actual Mix value */
  public final void setMix(float newValue) { this.mix = newValue; }
  

  /**
   * Enables the effect
   */
  @Override
  public final void enable() {
    super.setEnabled(true);
  }  

  // File Handling
  /**
   * Saves the parameters of the plugin to the given stream.
   * 
   * @param stream stream to write parameters to
   * The method returns immediately upon error.
   */
  @Override
  public final boolean saveToStream(ObjectOutputStream stream) {
    try {
      if( !super.saveToStream(stream) ) return false;

      stream.writeFloat(this.delay);
      stream.writeFloat(this.decay);
      stream.writeFloat(this.time);
      stream.writeFloat(this.offset);
      stream.writeFloat(this.time);
      stream.writeFloat(this.mix);
      return true;
    } catch(java.io.IOException e) {
      return false;
    }
  }
  /**
   * Saves the values of the plugin's settings to a stream.
   * @return boolean success indicator; if it was written correctly
   */
  @Override
  public final boolean saveExtra(ObjectOutputStream stream) {
    try {
      stream.writeFloat(this.delay);
      stream.writeFloat(this.decay);
      stream.writeFloat(this.time);
      stream.writeFloat(this.offset);
      stream.writeFloat(this.time);
      stream.writeFloat(this.mix);
      return true;
    } catch(java.io.IOException e) {
      return false;
    }
  }
  /**
   * Saves the values of the plugin's settings to the undo file.
   * @param file file to save it to
   * @return boolean success indicator; if it was written correctly
   */
  @Override
  public final boolean save(UndoFile file) {
    try {
      if( !super.save(file) ) return false;

      file.writeFloat(this.delay);
      file.writeFloat(this.decay);
      file.writeFloat(this.time);
      file.writeFloat(this.offset);
      file.writeFloat(this.time);
      file.writeFloat(this.mix);
      return true;
    } catch(java.io.IOException e) {
      return false;
    }
  }

  @Override
  public final boolean loadFromStream(ObjectInputStream in) {
    try {
      if( !super.loadFromStream(in) ) return false;

      this.delay = in.readFloat();
      this.decay = in.readFloat();
      this.time = in.readFloat();
      this.offset = in.readFloat();
      this.time = in.readFloat();
      this.mix = in.readFloat();
      return true;
    } catch(java.io.IOException e) {
      return false;
    }
  }

  /**
   * Loads the values of the plugin's settings from a stream.
   * @return boolean success indicator; if it was retrieved correctly
   */
  @Override
  public final boolean loadExtra(ObjectInputStream in) {
    try {
      this.delay = in.readFloat();
      this.decay = in.readFloat();
      this.time = in.readFloat();
      this.offset = in.readFloat();
      this.time = in.readFloat();
      this.mix = in.readFloat();
      return true;
    } catch(java.io.IOException e) {
      return false;
    }
  }

  /**
   * Loads the values of the plugin's settings from the undo file.
   * @param file file to load the values from
   * @return boolean success indicator; if it was retrieved correctly
   */
  @Override
  public final boolean restore(UndoFile file) {
    try {
      if( !super.restore(file) ) return false;

      this.delay = file.readFloat();
      this.decay = file.readFloat();
      this.time = file.readFloat();
      this.offset = file.readFloat();
      this.time = file.readFloat();
      this.mix = file.readFloat();
    } catch(java.io.IOException e) {
      return false;
    }

    if( listener != null ) listener.invoke();

    return true;
  }



  /**
   * Releases the effect's memory
   */ 
  @Override
  public final void clear() {
    super.clear();

    // Empty out reverbed audio
    history.setSize(0);
  }
  /**
   * Performs apply on the buffer. Format indicates what type of format for data.
   * @param in input data buffer to apply to
   * @param out output buffer (unused)
   * @param format format of the audio data
   */
  @Override
  public final void process32BitFloat(AudioBuffer in, AudioBuffer out, javax.sound.sampled.AudioFormat format) {
    // Skip buffers outside of the active time range
    if( in.position + in.step < this.startTime ) return;
    if( this.endTime > 0.0 && in.position > this.endTime ) return;

    // Update filters when needed
    if( !initialized ) updateFilters(format);

    // Some general data
    int frameSize = (format.getChannels() * format.getSampleSizeInBits() / 8);
    int channelSize = format.getChannels();
    float newRight = 0f;
    float intensityAtTime = 1.0f;
    float reductionAtTime = 1.0f;
    float sampleRate = format.getSampleRate();

    // Will hold the summed echoes of this buffer
    float[] aRev = new float[(in.length * channelSize) / frameSize];

    // Keep a copy of the input in the history
    AudioBuffer b = new AudioBuffer(); b.allocate(in.length); System.arraycopy(in.data, 0, b.data, 0, in.length);
    items.add(b);
  

    // Get feedback and time
    int echoTaps = (int)( ( this.time / this.delay ) * (this.offset+1.01f) );
    float decay = this.decay;
    float decayStep = (float)Math.pow( Math.pow(this.decay, echoTaps), (1.0f / (echoTaps*(this.offset+1.01f))) );
    for( int i = 1; i < echoTaps; i++ ) {            
      if( decay * decayStep < 0.0001 ) {
        echoTaps = i;
        decay *= decayStep;
        break;
      }
      decay *= decayStep;
    }
    // Delay (align with frame in number of bytes)
    int shift = (int)( frameSize * ( this.delay / (this.offset+1.01f) ) * format.getSampleRate() );
    while( shift % frameSize != 0 ) { shift++; }

    // Output delay in bytes, aligned with frame
    int delay = (int)( frameSize * ( this.delay ) * format.getSampleRate() );
    while( delay % frameSize != 0 ) { delay++; }

    // First find history index where to start
    int historyIndex = ( ( items.size() - 1 ) );
    int bytes = delay + shift * (echoTaps-1);
    while( bytes > 0 && bytes % frameSize != 0 ) { bytes--; }
    int line = Math.max(bytes, 0);
    line = -line;

    // ... then find line where to start
    while( line < 0 ) { line += in.length; historyIndex--; }

    // ... and grab the lines we want
    byte[] historyLine = null;
    if( historyIndex >= 0 ) { historyLine = ((AudioBuffer)items.get(historyIndex)).data; }

    byte[] data = in.data;

    // Free history where we don't need it
    while( historyIndex > 0 ) { items.remove(0); historyIndex--; }

    int i = 0;
    int j = 0;
    while( i < data.length ) {
      // Shift based on position
      if((in.position + ((double)(i)/ (format.getSampleRate())) >= this.startTime) && (this.endTime < 0 || (in.position + ((double)(i)/(format.getSampleRate()*frameSize)) <= this.endTime))) {
        // Sum of the decaying echoes from the history
        float echoLeft = 0f;
        float echoRight = 0f;
  
        // Check if history is big enough, if not, go to next index
        if( historyIndex >= 0 && line >= in.length ) { historyIndex++; historyLine = ((AudioBuffer)items.get(historyIndex)).data; line = 0; }

        int bl = historyIndex;
        int nl = line;

        if( !this.bypassed ) {
          float tapDecay = decay;
          for( int k=0; k<echoTaps; k++ ) {
            // Check that were request is still within history bounds
            while( nl >= in.length ) { nl -= in.length; bl++; if( bl >= 0 ) { historyLine = ((AudioBuffer)items.get(bl)).data; } }

            if( bl >= 0 ) {
              float tapLeft = Float.intBitsToFloat( (historyLine[nl+3]&0xFF)<<24 | (historyLine[nl+2]&0xFF)<<16 | (historyLine[nl+1]&0xFF)<<8 | (historyLine[nl]&0xFF) );
              echoLeft += (tapDecay * tapLeft);
              if( channelSize > 1 ) {
                float tapRight = Float.intBitsToFloat( (historyLine[nl+7]&0xFF)<<24 | (historyLine[nl+6]&0xFF)<<16 | (historyLine[nl+5]&0xFF)<<8 | (historyLine[nl+4]&0xFF) );
                echoRight += (tapDecay * tapRight);
              }
            }
            // Update offset at next index
            nl+=shift;
            // Also update decay
            tapDecay /= decayStep;
          }
        }
  
        aRev[j] = Math.max( Math.min( echoLeft, 1.0f ), -1.0f );
        if( channelSize > 1 ) aRev[j+1] = Math.max( Math.min( echoRight, 1.0f ), -1.0f );
      }
      i+=frameSize;
      line+=frameSize;
      j+=channelSize;
    }

    // Balance between the low and high pass parts
    float mixFactor = (float)Math.pow( 10, ((this.mix*10.0f) - 5.0f) / 25.0f );

    history.add(aRev);

    // First find history index where to start
    historyIndex = history.size() - 1;
    bytes = (numTaps+1) * format.getChannels();
    line = bytes;
    line = -line;
    // ... then find line where to start
    while( line < 0 && historyIndex >= 0 ) { line += ((float[])history.get(historyIndex)).length; historyIndex--; }

    // ... and grab the lines we want
    float[] reverbLine = null;
    if( historyIndex >= 0 ) { reverbLine = (float[])history.get(historyIndex); }

    // Free history where we don't need it
    while( historyIndex > 0 ) { history.remove(0); historyIndex--; }
  
    // Filter the echoes with the low and high pass coefficients and add them to the input
    i = 0;
    while(i < data.length ) {
      if((in.position + ((double)(i)/ (format.getSampleRate())) >= this.startTime) && (this.endTime < 0 || (in.position + ((double)(i)/(format.getSampleRate()*frameSize)) <= this.endTime))) {
        // Get position on current buffer
        double position = in.position + (double)i / (frameSize * sampleRate);
        // Get intensity based on linear envelope
        if( useEnvelopes ) {
          intensityAtTime = (float)inputEnvelope.interpolate(position);
          reductionAtTime = (float)reductionEnvelope.interpolate(position);
        }

        // Jump to next history index if needed
        if( line >= aRev.length ) { historyIndex++; reverbLine = (float[])history.get(historyIndex); line = 0; }

        int bl = historyIndex;
        int nl = line;
        float[] rl = reverbLine;

        // Retrieve the input samples
        float inputLeft = Float.intBitsToFloat( (data[i+3]&0xFF)<<24 | (data[i+2]&0xFF)<<16 | (data[i+1]&0xFF)<<8 | (data[i]&0xFF) );     
        float newLeft = (this.inputGain * intensityAtTime * inputLeft);

        if( channelSize > 1 ) {
          float inputRight = Float.intBitsToFloat( (data[i+7]&0xFF)<<24 | (data[i+6]&0xFF)<<16 | (data[i+5]&0xFF)<<8 | (data[i+4]&0xFF) );     
          newRight = (this.inputGain * intensityAtTime * inputRight);
        }

        for( int k = 0; k < numTaps+1; k++ ) {
          // Jump to next history index if needed
          if( nl >= aRev.length ) { bl++; rl = (float[])history.get(bl); nl = 0; }

          if( bl >= 0 && !this.bypassed ) {
            newLeft = newLeft + rl[nl] * lowPassCoeffs[k] * mixFactor * outputGain * reductionAtTime
                + rl[nl] * highPassCoeffs[k] * outputGain * reductionAtTime / mixFactor;

            if( channelSize > 1 ) {
              newRight = newRight + rl[nl+1] * lowPassCoeffs[k] * mixFactor * outputGain * reductionAtTime
                  + rl[nl+1] * highPassCoeffs[k] * outputGain * reductionAtTime / mixFactor;
            }
          }

          // Increase counter
          nl+=channelSize;
        }

        // Store this value
        if( channelMode != 2 || channelSize == 1 ) {
          int intBits = Float.floatToIntBits( Math.max( Math.min( newLeft, 1.0f ), -1.0f ) );
          data[i] = (byte)intBits; data[i+1] = (byte)(intBits>>>8); data[i+2] = (byte)(intBits>>>16); data[i+3] = (byte)(intBits>>>24);
        }

        if( channelMode != 1 && channelSize > 1 ) {
          newRight = Math.max( Math.min( newRight, 1.0f ), -1.0f );
          int intBits = Float.floatToIntBits( newRight );
          data[i+4] = (byte)intBits; data[i+5] = (byte)(intBits>>>8); data[i+6] = (byte)(intBits>>>16); data[i+7] = (byte)(intBits>>>24);
        }
      }
      i+=frameSize;
      line+=channelSize;
    }
  }
  /**
   * Performs apply on the buffer. Format indicates what type of format for data.
   * @param in input data buffer to apply to
   * @param out output buffer (unused)
   * @param format format of the audio data
   */
  @Override
  public final void process24Bit(AudioBuffer in, AudioBuffer out, javax.sound.sampled.AudioFormat format) {
    // Skip buffers outside of the active time range
    if( in.position + in.step < this.startTime ) return;
    if( this.endTime > 0.0 && in.position > this.endTime ) return;

    // Update filters when needed
    if( !initialized ) updateFilters(format);

    // Some general data
    int frameSize = (format.getChannels() * format.getSampleSizeInBits() / 8);
    int channelSize =  format.getChannels();
    float newRight = 0f;
    float intensityAtTime = 1.0f;
    float reductionAtTime = 1.0f;
    float sampleRate = format.getSampleRate();

    // Will hold the summed echoes of this buffer
    float[] aRev = new float[(in.length * channelSize) / frameSize];

    // Keep a copy of the input in the history
    AudioBuffer b = new AudioBuffer(); b.allocate(in.length); System.arraycopy(in.data, 0, b.data, 0, in.length);
    items.add(b);
  

    // Get feedback and time
    int echoTaps = (int)( ( this.time / this.delay ) * (this.offset+1.01f) );
    float decay = this.decay;
    float decayStep = (float)Math.pow( Math.pow(this.decay, echoTaps), (1.0f / (echoTaps*(this.offset+1.01f))) );
    for( int i = 1; i < echoTaps; i++ ) {            
      if( decay * decayStep < 0.0001 ) {
        echoTaps = i;
        decay *= decayStep;
        break;
      }
      decay *= decayStep;
    }
    // Delay (align with frame in number of bytes)
    int shift = (int)( frameSize * ( this.delay / (this.offset+1.01f) ) * format.getSampleRate() );
    while( shift % frameSize != 0 ) { shift++; }

    // Output delay in bytes, aligned with frame
    int delay = (int)( frameSize * ( this.delay ) * format.getSampleRate() );
    while( delay % frameSize != 0 ) { delay++; }

    // First find history index where to start
    int historyIndex = ( ( items.size() - 1 ) );
    int bytes = delay + shift * (echoTaps-1);
    while( bytes > 0 && bytes % frameSize != 0 ) { bytes--; }
    int line = Math.max(bytes, 0);
    line = -line;

    // ... then find line where to start
    while( line < 0 ) { line += in.length; historyIndex--; }

    // ... and grab the lines we want
    byte[] historyLine = null;
    if( historyIndex >= 0 ) { historyLine = ((AudioBuffer)items.get(historyIndex)).data; }

    byte[] data = in.data;

    // Free history where we don't need it
    while( historyIndex > 0 ) { items.remove(0); historyIndex--; }

    int i = 0;
    int j = 0;
    while( i < data.length ) {
      // Shift based on position
      if((in.position + ((double)(i)/ (format.getSampleRate())) >= this.startTime) && (this.endTime < 0 || (in.position + ((double)(i)/(format.getSampleRate()*frameSize)) <= this.endTime))) {
        // Sum of the decaying echoes from the history
        float echoLeft = 0f;
        float echoRight = 0f;
  
        // Check if history is big enough, if not, go to next index
        if( historyIndex >= 0 && line >= in.length ) { historyIndex++; historyLine = ((AudioBuffer)items.get(historyIndex)).data; line = 0; }

        int bl = historyIndex;
        int nl = line;

        if( !this.bypassed ) {
          float tapDecay = decay;
          for( int k=0; k<echoTaps; k++ ) {
            // Check that were request is still within history bounds
            while( nl >= in.length ) { nl -= in.length; bl++; if( bl >= 0 ) { historyLine = ((AudioBuffer)items.get(bl)).data; } }

            if( bl >= 0 ) {
              float tapLeft = ( ((historyLine[nl+2]&0xFF)<<24) | ((historyLine[nl+1]&0xFF)<<16) | ((historyLine[nl]&0xFF)<<8) ) >> 8;
              echoLeft += (tapDecay * tapLeft);
              if( channelSize > 1 ) {
                float tapRight = ( ((historyLine[nl+5]&0xFF)<<24) | ((historyLine[nl+4]&0xFF)<<16) | ((historyLine[nl+3]&0xFF)<<8) ) >> 8;
                echoRight += (tapDecay * tapRight);
              }
            }
  
            // Update offset at next index
            nl+=shift;
            // Also update decay
            tapDecay /= decayStep;
          }
        }
  
        aRev[j] = Math.max( Math.min( echoLeft, (float)0x7FFFFF ), (float)-0x7FFFFF );
        if( channelSize > 1 ) aRev[j+1] = Math.max( Math.min( echoRight, (float)0x7FFFFF ), (float)-0x7FFFFF );
      }
      i+=frameSize;
      line+=frameSize;
      j+=channelSize;
    }

    // Balance between the low and high pass parts
    float mixFactor = (float)Math.pow( 10, ((this.mix*10.0f) - 5.0f) / 25.0f );

    history.add(aRev);

    // First find history index where to start
    historyIndex = history.size() - 1;
    bytes = (numTaps+1) * format.getChannels();
    line = bytes;
    line = -line;
    // ... then find line where to start
    while( line < 0 && historyIndex >= 0 ) { line += ((float[])history.get(historyIndex)).length; historyIndex--; }

    // ... and grab the lines we want
    float[] reverbLine = null;
    if( historyIndex >= 0 ) { reverbLine = (float[])history.get(historyIndex); }

    // Free history where we don't need it
    while( historyIndex > 0 ) { history.remove(0); historyIndex--; }
  
    // Filter the echoes with the low and high pass coefficients and add them to the input
    i = 0;
    while(i < data.length ) {
      if((in.position + ((double)(i)/ (format.getSampleRate())) >= this.startTime) && (this.endTime < 0 || (in.position + ((double)(i)/(format.getSampleRate()*frameSize)) <= this.endTime))) {
        // Get position on current buffer
        double position = in.position + (double)i / (frameSize * sampleRate);
        // Get intensity based on linear envelope
        if( useEnvelopes ) {
          intensityAtTime = (float)inputEnvelope.interpolate(position);
          reductionAtTime = (float)reductionEnvelope.interpolate(position);
        }

        // Jump to next history index if needed
        if( line >= aRev.length ) { historyIndex++; reverbLine = (float[])history.get(historyIndex); line = 0; }

        int bl = historyIndex;
        int nl = line;
        float[] rl = reverbLine;

        // Retrieve the input samples
        float inputLeft = ( ((data[i+2]&0xFF)<<24) | ((data[i+1]&0xFF)<<16) | ((data[i]&0xFF)<<8) ) >> 8;
        float newLeft = (int)(this.inputGain * intensityAtTime * inputLeft);

        if( channelSize > 1 ) {
          float inputRight = ( ((data[i+5]&0xFF)<<24) | ((data[i+4]&0xFF)<<16) | ((data[i+3]&0xFF)<<8) ) >> 8;
          newRight = (int)(this.inputGain * intensityAtTime * inputRight);     
        }

        for( int k = 0; k < numTaps+1; k++ ) {
          // Jump to next history index if needed
          if( nl >= aRev.length ) { bl++; rl = (float[])history.get(bl); nl = 0; }

          if( bl >= 0 && !this.bypassed ) {
            newLeft = newLeft + rl[nl] * lowPassCoeffs[k] * mixFactor * outputGain * reductionAtTime
                + rl[nl] * highPassCoeffs[k] * outputGain * reductionAtTime / mixFactor;

            if( channelSize > 1 ) {
              newRight = newRight + rl[nl+1] * lowPassCoeffs[k] * mixFactor * outputGain * reductionAtTime
                  + rl[nl+1] * highPassCoeffs[k] * outputGain * reductionAtTime / mixFactor;
            }
          }

          // Increase counter
          nl+=channelSize;
        }

        // Store this value
        if( channelMode != 2 || channelSize == 1 ) {
          newLeft = Math.max( Math.min( newLeft, (float)0x7FFFFF ), (float)-0x7FFFFF );
          data[i] = (byte)newLeft; data[i+1] = (byte)(((int)newLeft)>>>8); data[i+2] = (byte)(((int)newLeft)>>>16);
        }

        if( channelMode != 1 && channelSize > 1 ) {
          newRight = Math.max( Math.min( newRight, (float)0x7FFFFF ), (float)-0x7FFFFF );
          data[i+3] = (byte)newRight; data[i+4] = (byte)(((int)newRight)>>>8); data[i+5] = (byte)(((int)newRight)>>>16);
        }
      }
      i+=frameSize;
      line+=channelSize;
    }
  }
  /**
   * Performs apply on the buffer. Format indicates what type of format for data.
   * @param in input data buffer to apply to
   * @param out output buffer (unused)
   * @param format format of the audio data
   */
  @Override
  public final void process16Bit(AudioBuffer in, AudioBuffer out, javax.sound.sampled.AudioFormat format) {
    // Skip buffers outside of the active time range
    if( in.position + in.step < this.startTime ) return;
    if( this.endTime > 0.0 && in.position > this.endTime ) return;

    // Update filters when needed
    if( !initialized ) updateFilters(format);

    // Some general data
    int frameSize = (format.getChannels() * format.getSampleSizeInBits() / 8);
    int channelSize = format.getChannels();
    float newRight = 0f;
    float intensityAtTime = 1.0f;
    float reductionAtTime = 1.0f;
    float sampleRate = format.getSampleRate();

    // Will hold the summed echoes of this buffer
    float[] aRev = new float[(in.length * channelSize) / frameSize];

    // Keep a copy of the input in the history
    AudioBuffer b = new AudioBuffer(); b.allocate(in.length); System.arraycopy(in.data, 0, b.data, 0, in.length);
    items.add(b);
  

    // Get feedback and time
    int echoTaps = (int)( ( this.time / this.delay ) * (this.offset+1.01f) );
    float decay = this.decay;
    float decayStep = (float)Math.pow( Math.pow(this.decay, echoTaps), (1.0f / (echoTaps*(this.offset+1.01f))) );
    for( int i = 1; i < echoTaps; i++ ) {            
      if( decay * decayStep < 0.0001 ) {
        echoTaps = i;
        decay *= decayStep;
        break;
      }
      decay *= decayStep;
    }
    // Delay (align with frame in number of bytes)
    int shift = (int)( frameSize * ( this.delay / (this.offset+1.01f) ) * format.getSampleRate() );
    while( shift % frameSize != 0 ) { shift++; }

    // Output delay in bytes, aligned with frame
    int delay = (int)( frameSize * ( this.delay ) * format.getSampleRate() );
    while( delay % frameSize != 0 ) { delay++; }

    // First find history index where to start
    int historyIndex = ( ( items.size() - 1 ) );
    int bytes = delay + shift * (echoTaps-1);
    while( bytes > 0 && bytes % frameSize != 0 ) { bytes--; }
    int line = Math.max(bytes, 0);
    line = -line;

    // ... then find line where to start
    while( line < 0 ) { line += in.length; historyIndex--; }

    // ... and grab the lines we want
    byte[] historyLine = null;
    if( historyIndex >= 0 ) { historyLine = ((AudioBuffer)items.get(historyIndex)).data; }

    byte[] data = in.data;

    // Free history where we don't need it
    while( historyIndex > 0 ) { items.remove(0); historyIndex--; }

    int i = 0;
    int j = 0;
    while( i < data.length ) {
      // Shift based on position
      if((in.position + ((double)(i)/ (format.getSampleRate())) >= this.startTime) && (this.endTime < 0 || (in.position + ((double)(i)/(format.getSampleRate()*frameSize)) <= this.endTime))) {
        // Sum of the decaying echoes from the history
        float echoLeft = 0f;
        float echoRight = 0f;
  
        // Check if history is big enough, if not, go to next index
        if( historyIndex >= 0 && line >= in.length ) { historyIndex++; historyLine = ((AudioBuffer)items.get(historyIndex)).data; line = 0; }

        int bl = historyIndex;
        int nl = line;

        if( !this.bypassed ) {
          float tapDecay = decay;
          for( int k=0; k<echoTaps; k++ ) {
            // Check that were request is still within history bounds
            while( nl >= in.length ) { nl -= in.length; bl++; if( bl >= 0 ) { historyLine = ((AudioBuffer)items.get(bl)).data; } }

            if( bl >= 0 ) {
              float tapLeft = (short)( ( (historyLine[nl+1]&0xFF)<<8 ) | (historyLine[nl]&0xFF) );
              echoLeft += (tapDecay * tapLeft);
              if( channelSize > 1 ) {
                float tapRight = (short)( ( (historyLine[nl+3]&0xFF)<<8 ) | (historyLine[nl+2]&0xFF) );
                echoRight += (tapDecay * tapRight);
              }
            }
  
            // Update offset at next index
            nl+=shift;
            // Also update decay
            tapDecay /= decayStep;
          }
        }
  
        aRev[j] = Math.max( Math.min( echoLeft, (float)0x7FFF ), (float)-0x8000 );
        if( channelSize > 1 ) aRev[j+1] = Math.max( Math.min( echoRight, (float)0x7FFF ), (float)-0x8000 );
      }
      i+=frameSize;
      line+=frameSize;
      j+=channelSize;
    }

    // Balance between the low and high pass parts
    float mixFactor = (float)Math.pow( 10, ((this.mix*10.0f) - 5.0f) / 25.0f );

    history.add(aRev);

    // First find history index where to start
    historyIndex = history.size() - 1;
    bytes = (numTaps+1) * format.getChannels();
    line = bytes;
    line = -line;
    // ... then find line where to start
    while( line < 0 && historyIndex >= 0 ) { line += ((float[])history.get(historyIndex)).length; historyIndex--; }

    // ... and grab the lines we want
    float[] reverbLine = null;
    if( historyIndex >= 0 ) { reverbLine = (float[])history.get(historyIndex); }

    // Free history where we don't need it
    while( historyIndex > 0 ) { history.remove(0); historyIndex--; }
  
    // Filter the echoes with the low and high pass coefficients and add them to the input
    i = 0;
    while(i < data.length ) {
      if((in.position + ((double)(i)/ (format.getSampleRate())) >= this.startTime) && (this.endTime < 0 || (in.position + ((double)(i)/(format.getSampleRate()*frameSize)) <= this.endTime))) {
        // Get position on current buffer
        double position = in.position + (double)i / (frameSize * sampleRate);
        // Get intensity based on linear envelope
        if( useEnvelopes ) {
          intensityAtTime = (float)inputEnvelope.interpolate(position);
          reductionAtTime = (float)reductionEnvelope.interpolate(position);
        }

        // Jump to next history index if needed
        if( line >= aRev.length ) { historyIndex++; reverbLine = (float[])history.get(historyIndex); line = 0; }

        int bl = historyIndex;
        int nl = line;
        float[] rl = reverbLine;

        // Retrieve the input samples
        float inputLeft = (short)( ( (data[i+1]&0xFF)<<8 ) | (data[i]&0xFF) );
        float newLeft = (int)(this.inputGain * intensityAtTime * inputLeft);

        if( channelSize > 1 ) {
          float inputRight = (short)( ( (data[i+3]&0xFF)<<8 ) | (data[i+2]&0xFF) );
          newRight = (int)(this.inputGain * intensityAtTime * inputRight);     
        }

        for( int k = 0; k < numTaps+1; k++, nl+=channelSize ) {
          // Jump to next history index if needed
          if( nl >= aRev.length ) { bl++; rl = (float[])history.get(bl); nl = 0; }

          if( bl >= 0 && !this.bypassed ) {
            newLeft = newLeft + rl[nl] * lowPassCoeffs[k] * mixFactor * outputGain * reductionAtTime
                + rl[nl] * highPassCoeffs[k] * outputGain * reductionAtTime / mixFactor;

            if( channelSize > 1 ) {
              newRight = newRight + rl[nl+1] * lowPassCoeffs[k] * mixFactor * outputGain * reductionAtTime
                  + rl[nl+1] * highPassCoeffs[k] * outputGain * reductionAtTime / mixFactor;
            }
          }
        }

        // Store this value
        if( channelMode != 2 || channelSize == 1 ) {
          newLeft = Math.max( Math.min( newLeft, (float)0x7FFF ), (float)-0x8000 );
          data[i] = (byte)newLeft; data[i+1] = (byte)(((int)newLeft)>>>8);
        }

        // Store this value
        if( channelMode != 1 && channelSize > 1 ) {
          newRight = Math.max( Math.min( newRight, (float)0x7FFF ), (float)-0x8000 );
          data[i+2] = (byte)newRight; data[i+3] = (byte)(((int)newRight)>>>8);
        }
      }
      i+=frameSize;
      line+=channelSize;
    }
  }
  /**
   * Performs apply on the buffer. Format indicates what type of format for data.
   * @param in input data buffer to apply to
   * @param format format of the audio data
   */
  @Override
  public final void process8Bit(AudioBuffer in, javax.sound.sampled.AudioFormat format) {
    // Skip buffers outside of the active time range
    if( in.position + in.step < this.startTime ) return;
    if( this.endTime > 0.0 && in.position > this.endTime ) return;

    // Update filters when needed
    if( !initialized ) updateFilters(format);

    // Some general data
    int frameSize = (format.getChannels() * format.getSampleSizeInBits() / 8);
    int channelSize = format.getChannels();
    float newRight = 0f;
    float intensityAtTime = 1.0f;
    float reductionAtTime = 1.0f;
    float sampleRate = format.getSampleRate();

    // Will hold the summed echoes of this buffer
    float[] aRev = new float[(in.length * channelSize) / frameSize];

    // Keep a copy of the input in the history
    AudioBuffer b = new AudioBuffer(); b.allocate(in.length); System.arraycopy(in.data, 0, b.data, 0, in.length);
    items.add(b);
  

    // Get feedback and time
    int echoTaps = (int)( ( this.time / this.delay ) * (this.offset+1.01f) );
    float decay = this.decay;
    float decayStep = (float)Math.pow( Math.pow(this.decay, echoTaps), (1.0f / (echoTaps*(this.offset+1.01f))) );
    for( int i = 1; i < echoTaps; i++ ) {            
      if( decay * decayStep < 0.0001 ) {
        echoTaps = i;
        decay *= decayStep;
        break;
      }
      decay *= decayStep;
    }
    // Delay (align with frame in number of bytes)
    int shift = (int)( frameSize * ( this.delay / (this.offset+1.01f) ) * format.getSampleRate() );
    while( shift % frameSize != 0 ) { shift++; }

    // Output delay in bytes, aligned with frame
    int delay = (int)( frameSize * ( this.delay ) * format.getSampleRate() );
    while( delay % frameSize != 0 ) { delay++; }

    // First find history index where to start
    int historyIndex = ( ( items.size() - 1 ) );
    int bytes = delay + shift * (echoTaps-1);
    while( bytes > 0 && bytes % frameSize != 0 ) { bytes--; }
    int line = Math.max(bytes, 0);
    line = -line;

    // ... then find line where to start
    while( line < 0 ) { line += in.length; historyIndex--; }

    // ... and grab the lines we want
    byte[] historyLine = null;
    if( historyIndex >= 0 ) { historyLine = ((AudioBuffer)items.get(historyIndex)).data; }

    byte[] data = in.data;

    // Free history where we don't need it
    while( historyIndex > 0 ) { items.remove(0); historyIndex--; }

    int i = 0;
    int j = 0;
    while( i < data.length ) {
      // Shift based on position
      if((in.position + ((double)(i)/ (format.getSampleRate())) >= this.startTime) && (this.endTime < 0 || (in.position + ((double)(i)/(format.getSampleRate()*frameSize)) <= this.endTime))) {
        // Sum of the decaying echoes from the history
        float echoLeft = 0f;
        float echoRight = 0f;
  
        // Check if history is big enough, if not, go to next index
        if( historyIndex >= 0 && line >= in.length ) { historyIndex++; historyLine = ((AudioBuffer)items.get(historyIndex)).data; line = 0; }

        int bl = historyIndex;
        int nl = line;

        if( !this.bypassed ) {
          float tapDecay = decay;
          for( int k=0; k<echoTaps; k++ ) {
            // Check that were request is still within history bounds
            while( nl >= in.length ) { nl -= in.length; bl++; if( bl >= 0 ) { historyLine = ((AudioBuffer)items.get(bl)).data; } }

            if( bl >= 0 ) {
              float tapLeft = (historyLine[nl]&0xFF) - 128;
              echoLeft += (tapDecay * tapLeft);
              if( channelSize > 1 ) {
                float tapRight = (historyLine[nl+1]&0xFF) - 128;
                echoRight += (tapDecay * tapRight);
              }
            }
  
            // Update offset at next index
            nl+=shift;
            // Also update decay
            tapDecay /= decayStep;
          }
        }
  
        aRev[j] = Math.max( Math.min( echoLeft, (float)0x7F ), (float)-0x80 );
        if( channelSize > 1 ) aRev[j+1] = Math.max( Math.min( echoRight, (float)0x7F ), (float)-0x80 );
      }
      i+=frameSize;
      line+=frameSize;
      j+=channelSize;
    }

    // Balance between the low and high pass parts
    float mixFactor = (float)Math.pow( 10, ((this.mix*10.0f) - 5.0f) / 25.0f );

    history.add(aRev);

    // First find history index where to start
    historyIndex = history.size() - 1;
    bytes = (numTaps+1) * format.getChannels();
    line = bytes;
    line = -line;
    // ... then find line where to start
    while( line < 0 && historyIndex >= 0 ) { line += ((float[])history.get(historyIndex)).length; historyIndex--; }

    // ... and grab the lines we want
    float[] reverbLine = null;
    if( historyIndex >= 0 ) { reverbLine = (float[])history.get(historyIndex); }

    // Free history where we don't need it
    while( historyIndex > 0 ) { history.remove(0); historyIndex--; }
  
    // Filter the echoes with the low and high pass coefficients and add them to the input
    i = 0;
    while(i < data.length ) {
      if((in.position + ((double)(i)/ (format.getSampleRate())) >= this.startTime) && (this.endTime < 0 || (in.position + ((double)(i)/(format.getSampleRate()*frameSize)) <= this.endTime))) {
        // Get position on current buffer
        double position = in.position + (double)i / (frameSize * sampleRate);
        // Get intensity based on linear envelope
        if( useEnvelopes ) {
          intensityAtTime = (float)inputEnvelope.interpolate(position);
          reductionAtTime = (float)reductionEnvelope.interpolate(position);
        }

        // Jump to next history index if needed
        if( line >= aRev.length ) { historyIndex++; reverbLine = (float[])history.get(historyIndex); line = 0; }

        int bl = historyIndex;
        int nl = line;
        float[] rl = reverbLine;

        // Retrieve the input samples
        float inputLeft = (data[i]&0xFF) - 128;
        float newLeft = (int)(this.inputGain * intensityAtTime * inputLeft);

        if( channelSize > 1 ) {
          float inputRight = (data[i+1]&0xFF) - 128;
          newRight = (int)(this.inputGain * intensityAtTime * inputRight);     
        }

        for( int k = 0; k < numTaps+1; k++, nl+=channelSize ) {
          // Jump to next history index if needed
          if( nl >= aRev.length ) { bl++; rl = (float[])history.get(bl); nl = 0; }

          if( bl >= 0 && !this.bypassed ) {
            newLeft = newLeft + rl[nl] * lowPassCoeffs[k] * mixFactor * outputGain * reductionAtTime
                + rl[nl] * highPassCoeffs[k] * outputGain * reductionAtTime / mixFactor;

            if( channelSize > 1 ) {
              newRight = newRight + rl[nl+1] * lowPassCoeffs[k] * mixFactor * outputGain * reductionAtTime
                  + rl[nl+1] * highPassCoeffs[k] * outputGain * reductionAtTime / mixFactor;
            }
          }
        }

        // Store this value
        if( channelMode != 2 || channelSize == 1 ) {
          data[i] = (byte)(Math.max( Math.min( newLeft, (float)0x7F ), (float)-0x80 ) + 128);
        }

        // Store this value
        if( channelMode != 1 && channelSize > 1 ) {
          newRight = Math.max( Math.min( newRight, (float)0x7F ), (float)-0x80 );
          data[i+1] = (byte)(newRight + 128);
        }
      }
      i+=frameSize;
      line+=channelSize;
    }
  }

  /**
   * Re-initializes all filters
   * @param format format of the audio data
   */
  private void updateFilters(javax.sound.sampled.AudioFormat format) {
    // Re-calculate what numTaps is based on the sample rate
    this.numTaps = (int)( 4.0 / (2000.0f / format.getSampleRate()) );
    if( numTaps % 2 != 0 ) { numTaps++; }
  
    // Update filters
    if( lowPassCoeffs == null ) lowPassCoeffs = new float[this.numTaps + 1];
    if( lowPassCoeffs.length != this.numTaps + 1 ) lowPassCoeffs = new float[this.numTaps + 1];
    if( highPassCoeffs == null ) highPassCoeffs = new float[this.numTaps + 1];
    if( highPassCoeffs.length != this.numTaps + 1 ) highPassCoeffs = new float[this.numTaps + 1];
  
    TempoSettings.fillHighPass(lowPassCoeffs, 5000.0F, format.getSampleRate());
    TempoSettings.fillLowPass(highPassCoeffs, 5000.0F, format.getSampleRate());
  
    // Are no longer initializing
    this.initialized = true;
  }

}
