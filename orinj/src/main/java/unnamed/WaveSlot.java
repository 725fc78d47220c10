/*
 * Represents one slot that may hold an open WaveformCacheFile and keeps its playback settings.
 * Each setting is stored locally and, when a wave is open, passed on to that wave as well. The
 * state is persisted two ways with the same field order: saveTo and loadFrom use object streams
 * and a path helper, while save and restore use an UndoFile. Loading reopens the wave by its path
 * and marks a file that no longer exists in red; loadFrom alone converts files that are not 44100
 * Hz 16 bit into a temporary copy.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

// Panel holding a reference to one wave file together with its playback settings.
public final class WaveSlot extends JPanel implements UndoStep
{
  private WaveformCacheFile wave;
  private double position;
  private boolean reversed;
  private boolean looping;
  private boolean pinned;
  private boolean highlighted;
  private static Color normalColor = new Color(90,86,81);
  private static Color highlightColor = new Color(150,144,136);
  /**
   * Set when a loaded path no longer exists on disk and cleared once openWave succeeds; while it
   * is set, the background stays red whatever the highlight state.
   */
  private boolean missing;

  public WaveSlot()
  {
    super();
    setPreferredSize(new Dimension(20,40));
    setBorder(BorderFactory.createRaisedBevelBorder());
    setBackground(normalColor);
    setEnabled(false);
    this.wave = null;
    this.position = 0.0;
    this.reversed = false;
    this.looping = false;
    this.pinned = false;
    this.highlighted = false;
    this.missing = false;
  }
  
  public final WaveformCacheFile getWave()
  {
    return(wave);
  }

  public final double getPosition()
  {
    return(position);
  }
  
  /**
   * Stored even with no wave open, so a later openWave or load applies it as the view start.
   */
  public final void setPosition(double position)
  {
    this.position = position;
    
    if(wave != null)
    {
      wave.setViewStart(position);
    }
  }

  public final boolean getHighlighted()
  {
    return(highlighted);
  }
  
  public final void setHighlighted(boolean highlighted)
  {
    this.highlighted = highlighted;
    
    // A missing file overrides the highlight colour, but the flag is still recorded so the
    // highlight returns once the file is reopened.
    if(missing)
    {
      setBackground(Color.red);
    }
    else
    {
      if(this.highlighted)
      {
        setBackground(highlightColor);
      }
      else
      {
        setBackground(normalColor);
      }
    }
  }  

  public final boolean getMissing()
  {
    return(missing);
  }
  
  /**
   * Writes the position, the four flags, then a presence flag, and the path only when a wave is
   * open; loadFrom must read in exactly this order. Any IOException returns false, possibly after
   * part of the record has been written.
   */
  public final boolean saveTo(ObjectOutputStream outputStream)
  {
    try
    {
      // Write header information
      outputStream.writeDouble(position);
      outputStream.writeBoolean(reversed);
      outputStream.writeBoolean(looping);
      outputStream.writeBoolean(pinned);
      outputStream.writeBoolean(highlighted);

      // Write string containing file path
      if(wave == null)
      {
        outputStream.writeBoolean(false);
      }
      else
      {
        outputStream.writeBoolean(true);
        TempoSettings.writePath(outputStream,wave.getFileName());
      }

      return(true);
    }
    catch(IOException IOE)
    {
      return(false);
    }
  }

  /**
   * Writes the same record as saveTo, but the path goes through UndoFile.writeString, so it pairs
   * with restore rather than with loadFrom.
   */
  @Override
  public final boolean save(UndoFile outputFile)
  {
    try
    {
      // Write header information
      outputFile.writeDouble(position);
      outputFile.writeBoolean(reversed);
      outputFile.writeBoolean(looping);
      outputFile.writeBoolean(pinned);
      outputFile.writeBoolean(highlighted);

     // Write string containing file path
      if(wave == null)
      {
        outputFile.writeBoolean(false);
      }
      else
      {
        outputFile.writeBoolean(true);
        outputFile.writeString(wave.getFileName());
      }

      return(true);
    }
    catch(IOException IOE)
    {
      return(false);
    }
  }
  
  public final boolean loadFrom(ObjectInputStream inputStream)
  {
    try
    {
      // Read header information
      position = inputStream.readDouble();
      reversed = inputStream.readBoolean();
      looping = inputStream.readBoolean();
      pinned = inputStream.readBoolean();
      highlighted = inputStream.readBoolean();
    }
    catch(IOException IOE)
    {
      return(false);
    }

    // Applies the colour for the loaded highlight flag before the file check, which may then turn
    // the background red.
    setHighlighted(highlighted);

    // Read string containing file path
    try
    {
      String path = null;

      if(inputStream.readBoolean())
      {
        path = TempoSettings.readPath(inputStream);

        File testFile = new File(path);

        // A path that no longer exists is not opened: the slot is marked missing, and loading
        // still returns true.
        if(!testFile.exists())
        {
          path = null;
          missing = true;
          setBackground(Color.red);
        }

        if(path != null)
        {
          wave = new WaveformCacheFile(path,"r",false);

          if(wave.isFailed())
          {
            return(false);
          }
        }

        // A file in any other format is copied with copyRangeFrom, from 0 over its whole view
        // length, into a uniquely named temporary file. The source is then closed and the slot
        // reads the temporary file instead.
        if(wave != null && ((wave.getFormat().getSampleRate() != 44100.0f) || 
          (wave.getFormat().getSampleSizeInBits() != 16)))
        {
          String message = new String("The file ");
          message += wave.getFileName();
          message += " has sample or bit rate that does not correspond to the required loop " +
            "builder sample or bit rate.  The file will be converted to a temporary file";
          JOptionPane.showMessageDialog(RampFunction.mainFrame,message,"Warning",
            JOptionPane.WARNING_MESSAGE);
          String tempFile = TempoSettings.uniqueFileName(wave.getFileName());
          WaveformCacheFile newFile = new WaveformCacheFile(tempFile,"rw",true);
          newFile.copyRangeFrom(wave,0.0,wave.getViewLength());
          newFile.close();
          wave.close();
          wave = new WaveformCacheFile(tempFile,"r",false);
        }
      }
    }
    catch(IOException IOE)
    {
      return(false);
    }
    catch(ClassNotFoundException CNFE)
    {
      return(false);
    }

    // If the file is open
    if(wave != null)
    {
      wave.readHeader();
      wave.setViewStart(position);
    }

    return(true);
  }
  
  /**
   * Reads the record written by save. Unlike loadFrom, it neither checks that the file exists nor
   * converts its format, and a false presence flag leaves any existing wave in place.
   */
  @Override
  public final boolean restore(UndoFile inputFile)
  {
    try
    {
      // Read header information
      position = inputFile.readDouble();
      reversed = inputFile.readBoolean();
      looping = inputFile.readBoolean();
      pinned = inputFile.readBoolean();
      highlighted = inputFile.readBoolean();
    }
    catch(IOException IOE)
    {
      return(false);
    }

    setHighlighted(highlighted);

    try
    {
      // Read string containing wave file path
      boolean readWave;
      String path = null;

      if(readWave = inputFile.readBoolean())
      {
        path = inputFile.readString();
        wave = new WaveformCacheFile(path,"r",false);

        if(wave.isFailed())
        {
          return(false);
        }
      }
    }
    catch(IOException IOE)
    {
      return(false);
    }

    if(wave != null)
    {
      wave.readHeader();
      wave.setViewStart(position);
    }

    return(true);
  }
  
  /**
   * Each setter stores its flag locally even with no wave open, so openWave can later apply it to
   * a newly opened file.
   */
  public final void setLooping(boolean looping)
  {
    // If a wave file is open 
    if(wave != null)
    {
      wave.setLooping(looping);
    }
    
    this.looping = looping;
  }

  public final void setPinned(boolean pinned)
  {
    // If a wave file is open
    if(wave != null)
    {
      wave.setReversed(pinned);
    }
    
    this.pinned = pinned;
  }

  public final void setReversed(boolean reversed)
  {
    // If a wave file is open
    if(wave != null)
    {
      wave.setFrozen(reversed);
    }
    
    this.reversed = reversed;
  }

  /**
   * Returns false and shows an error dialog if closing fails; either way the wave field still
   * refers to the same file object.
   */
  public final boolean closeWave()
  {
    try
    {
      wave.close();
      return(true);
    }
    catch(IOException IOE)
    {
      String message = new String("Error closing ");
      message += wave.getFileName();
      JOptionPane.showMessageDialog(RampFunction.mainFrame,message,"Error",
        JOptionPane.ERROR_MESSAGE);
    }
    
    return(false);
  }
  
  /**
   * The wave field is replaced before validation, so on failure it may hold the failed file. On
   * success the stored position and flags are applied again and the missing mark is cleared, which
   * restores the normal or highlight colour.
   */
  public final boolean openWave(File newWave)
  {
    try
    {
      wave = new WaveformCacheFile(newWave.getPath(),"r",false);

      if(wave.isFailed())
      {
        return(false);
      }
    }
    catch(IOException IOE)
    {
      return(false);
    }
    
    int openReturn;

    if((openReturn = wave.readHeader()) != 0)
    {
      return(false);
    }

    wave.setViewStart(position);
    wave.setFrozen(reversed);
    wave.setLooping(looping);
    wave.setReversed(pinned);
    missing = false;

    setHighlighted(highlighted);
    return(true);
  }
  
  // If the wave currently refers to sourceFile, opens newDestFile in its place, swaps the clip
  // references in the given track and closes the old wave.  Returns false if opening or closing
  // fails, true otherwise.
  public final boolean replaceFile(File sourceFile,File newDestFile,AudioTrack track)
  {
    // A slot with no wave, or one holding a different file, is left alone and reports success.
    if(wave == null || wave.getFileName().equals(sourceFile.getPath()) == false)
    {
      return(true);
    }

    WaveformCacheFile oldWave = wave;

    if(openWave(newDestFile) == false)
    {
      return(false);
    }

    // The new clip is added to the track before the old one is removed, and the state is copied
    // from the old wave before that wave is closed.
    track.addClip(wave);
    track.removeClip(oldWave);
    wave.copyStateFrom(oldWave);

    try
    {
      if(oldWave != null)
      {
        oldWave.close();
      }

      return(true);
    }
    catch(IOException IOE)
    {
      return(false);
    }
  }
}
