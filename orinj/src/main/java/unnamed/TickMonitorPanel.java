/*
 * Paints a timing ruler whose marks follow a TempoSettings object and a start position, and saves
 * or restores that state for undo. paintComponent converts the bar duration into three pixel
 * spacings: one beat (bar divided by beats), one bar, and one progression of progressionBars bars.
 * For each spacing it finds where the position falls within one period and draws marks from the
 * next boundary to the right edge of the clip. Each set is drawn only when its spacing is wide
 * enough, and the first set drawn records measureWidth and measureLength for callers to read after
 * painting. The four state methods write and read the same order: position, scale flag, then the
 * settings.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JPanel;

public final class TickMonitorPanel extends JPanel implements UndoStep {
    
  /**
   * Start of the ruler, in the units of the bar duration divided by 1,000,000. paintComponent
   * folds it into one period of each mark set.
   */
  public double position;
  
  /**
   * When true, every pixel conversion uses LayoutMetrics.midiPixelsPerSecond; when false, it uses
   * LayoutMetrics.pixelsPerSecond.
   */
  private boolean fixedScale;
  
  private TempoSettings settings;
  
  /**
   * Set to -1 at the start of each paint and filled by the first mark set that is drawn, with the
   * time from position to that set's next mark. It stays -1 if no set is wide enough.
   */
  private double measureWidth; // Use negative value to indicate that a new value must be calculated
  /**
   * Period of that same mark set, always written together with measureWidth.
   */
  private double measureLength;
  
  public TickMonitorPanel(boolean scaledSize) {
    super();
    
    setToolTipText("Monitor time signature ticks");
    
    position = 0;
    fixedScale = scaledSize;
    measureWidth = 0;
    measureLength = 0;
    
    settings = new TempoSettings();
    
  } // TickMonitorPanel constructor
  
  /**
   * Clears the position and settings without revalidating or repainting, unlike restore.
   */
  public final void reset() {
    position = 0;
    settings.reset();
  }
  
  public final void setPosition(double position) {
    // Only stores the value; the ruler shows it at the next paint.
    this.position = position;
  }
  
  public final TempoSettings getSettings() {
    return settings;
  }
  
  public final double getMeasureWidth() {
    return measureWidth;
  }
  
  public final double getMeasureLength() {
    return measureLength;
  }
  
  /* State for undo/redo */
  
  public final boolean writeState(ObjectOutputStream oos) {
    // The field order must match readState. A false from the settings or any IOException is
    // reported as false rather than thrown. measureWidth and measureLength are not written because
    // the next paint recomputes them.
    try {
      oos.writeDouble(position);
      oos.writeBoolean(fixedScale);
      if (!settings.writeTo(oos)) {
        return false;
      }
    } catch (IOException ioe) {
      return false;
    }
    return true;
  }
  
  @Override
  public final boolean save(UndoFile ds) {
    // Same field order that restore reads back.
    try {
      ds.writeDouble(position);
      ds.writeBoolean(fixedScale);
      if (!settings.save(ds)) {
        return false;
      }
    } catch (IOException ioe) {
      return false;
    }
    return true;
  }
  
  public final boolean readState(ObjectInputStream ois) {
    // Fields are replaced as they are read, and nothing is repainted here, unlike restore.
    try {
      position = ois.readDouble();
      fixedScale = ois.readBoolean();
      if (!settings.readFrom(ois)) {
        return false;
      }
    } catch (IOException ioe) {
      return false;
    }
    return true;
  }
  
  @Override
  public final boolean restore(UndoFile ds) {
    try {
      position = ds.readDouble();
      fixedScale = ds.readBoolean();
      if (!settings.restore(ds)) {
        return false;
      }
    } catch (IOException ioe) {
      return false;
    }
    // Reached only when every read succeeded, so the ruler is laid out and redrawn with the
    // restored position and settings.
    revalidate();
    repaint();
    return true;
  }
  
  /*
   * Paint method
   */
  
  @Override
  public final void paintComponent(Graphics g) {
    
    /* Local variables */
    
    double measureInterval;
    double beatInterval;
    double tickInterval;
    
    double offset, position;
    int count;
    
    int xpos, measureCount, beatYpos, tickYpos;
    String text;
    
    super.paintComponent(g);
    
    // Drawing always starts at the first boundary after position, and each loop stops once a mark
    // passes the right edge of this clip rectangle.
    Rectangle bounds = g.getClipBounds();
    
    g.setFont(Fonts.getArial10());
    
    Insets spaces = getInsets();
    
    /* Calculate parameters for painting */
    
    if (fixedScale) {
      // measureInterval spans one beat (barDuration / beats), beatInterval one bar, and
      // tickInterval one progression, each scaled by pixels per second over 1,000,000. For
      // example, barDuration 2,000,000, beats 4, progressionBars 4 and 100 pixels per second give
      // 50, 200 and 800 pixels.
      measureInterval = (double)settings.barDuration / settings.beats * LayoutMetrics.midiPixelsPerSecond / 1000000;
      beatInterval = settings.barDuration * LayoutMetrics.midiPixelsPerSecond / 1000000;
      tickInterval = (double)settings.barDuration * settings.progressionBars * LayoutMetrics.midiPixelsPerSecond / 1000000;
    } else {
      measureInterval = (double)settings.barDuration / settings.beats * LayoutMetrics.pixelsPerSecond / 1000000;
      beatInterval = settings.barDuration * LayoutMetrics.pixelsPerSecond / 1000000;
      tickInterval = (double)settings.barDuration * settings.progressionBars * LayoutMetrics.pixelsPerSecond / 1000000;
    }
    // Reset so that the first mark set drawn below claims these fields; the later sets write them
    // only while they are still negative.
    measureLength = -1;
    measureWidth = -1; // Negative value indicates that this should be recalculated
  
  
    /* Time signature full measure marks */
    
    if (measureInterval > 3) {
      
      // Marks 3 pixels or less apart are skipped. The loop reduces position to its offset within
      // one beat period; the '>' keeps an exact multiple at a full period, which puts the first
      // mark at x 0.
      position = this.position;
      
      // If the segment start lies in a later measure then subtract the earlier full measures
      while (position > (double)settings.barDuration / (settings.beats * 1000000)) {
        position -= (double)settings.barDuration / (settings.beats * 1000000);
      }
      
      // Example: a beat period of 0.5 and position 1.2 fold to 0.2, giving measureWidth 0.3 and
      // measureLength 0.5.
      measureWidth = (double)settings.barDuration / (settings.beats * 1000000) - position;
      measureLength = (double)settings.barDuration / (settings.beats * 1000000);
      
      if (fixedScale) {
        offset = position * LayoutMetrics.midiPixelsPerSecond;
      } else {
        offset = position * LayoutMetrics.pixelsPerSecond;
      }
      count = 0;
      // The first mark falls on the next beat boundary: with 50-pixel spacing and an offset of 0.2
      // × 100 = 20 pixels it lands at x 30. Later marks are computed from the count rather than
      // added up, so rounding does not drift.
      xpos = (int)(measureInterval - offset);
      while (xpos < bounds.x + bounds.width) {
        // Short marks from y 14 to 19; the left inset shifts every mark and label.
        g.drawLine(xpos + spaces.left, 14, xpos + spaces.left, 19);
        xpos = (int)(measureInterval * (count + 1) - offset);
        ++count;
      }
      
    } // if (measureInterval > 3)
    
    /* Time signature beat marks */
    
    if (beatInterval > 5) {
      
      // Drawn only when bars are more than 5 pixels apart. count becomes the number of whole
      // progressions before position and measureCount the number of whole bars. The second loop
      // restarts from this.position and leaves position as the offset within the current bar.
      measureCount = 0;
      count = 0;
      
      position = this.position;
      beatYpos = 12; // Allow space for full measure marks
      
      // If the segment start lies in a later resolution measure then
      // subtract the earlier full measures;
      while (position > (double)settings.barDuration * settings.progressionBars / 1000000) {
        position -= (double)settings.barDuration * settings.progressionBars / 1000000;
        ++count;
      }
      
      // ... and if it lies in a later bar then subtract the earlier full bars;
      position = this.position;
      while (position > (double)settings.barDuration / 1000000) {
        position -= (double)settings.barDuration / 1000000;
        ++measureCount;
      }
      
      // Fills measureWidth and measureLength only if the beat marks were too dense to draw.
      if (measureWidth < 0) {
        measureWidth = (double)settings.barDuration / 1000000 - position;
        measureLength = (double)settings.barDuration / 1000000;
      }
      
      if (fixedScale) {
        offset = position * LayoutMetrics.midiPixelsPerSecond;
      } else {
        offset = position * LayoutMetrics.pixelsPerSecond;
      }
      xpos = (int)(beatInterval - offset);
      int tick = 0;
      while (xpos < bounds.x + bounds.width) {
        // Bar marks run from y 12 to 19, taller than the beat marks.
        g.drawLine(xpos + spaces.left, beatYpos, xpos + spaces.left, 19);
        // Also label the marks
        if (tick > 0 && (beatInterval > 20)) {
          text = Integer.toString(measureCount) + ":" + Integer.toString(count);
          g.drawString(text, xpos - text.length() * 5 / 2 + spaces.left, beatYpos - 1);
        }
        xpos = (int)(beatInterval * (tick + 1) - offset);
        // measureCount advances once per bar mark and wraps to 1 after progressionBars, which
        // moves count on, so labels read measureCount:count.
        ++measureCount;
        if (measureCount > settings.progressionBars) {
          measureCount = 1;
          ++count;
        }
        ++tick;
      }
      
    } // if (beatInterval > 5)
    
    /* Subdivision ticks */
    
    if (tickInterval > 5) {
      
      // Drawn only when progressions are more than 5 pixels apart. count starts as the number of
      // whole progressions before position and then rises by one per mark, which gives each label
      // its number.
      count = 0;
      
      position = this.position;
      tickYpos = 1;
      
      // If the segment start lies in a later resolution measure then
      // subtract the earlier full measures;
      while (position > (double)settings.barDuration * settings.progressionBars / 1000000) {
        position -= (double)settings.barDuration * settings.progressionBars / 1000000;
        ++count;
      }
      
      // Reached with measureWidth still negative only when neither the beat marks nor the bar
      // marks were drawn; the period is then a whole progression.
      if (measureWidth < 0) {
        measureWidth = (double)settings.barDuration * settings.progressionBars / 1000000 - position;
        measureLength = (double)settings.barDuration * settings.progressionBars / 1000000;
      }
      
      if (fixedScale) {
        offset = position * LayoutMetrics.midiPixelsPerSecond;
      } else {
        offset = position * LayoutMetrics.pixelsPerSecond;
      }
      xpos = (int)(tickInterval - offset);
      int tick = 0;
      while (xpos < bounds.x + bounds.width) {
        // Full-height marks from y 1 to 19, reaching above the bar and beat marks.
        g.drawLine(xpos + spaces.left, tickYpos, xpos + spaces.left, 19);
        // Label the marks that are not also beat marks
        if (tick > 0 && beatInterval <= 20 && (tickInterval > 20)) {
          text = Integer.toString(count);
          g.drawString(text, xpos - text.length() * 5 - 2 + spaces.left, tickYpos + 10);
        }
        xpos = (int)(tickInterval * (tick + 1) - offset);
        ++tick;
        ++count;
      }
      
    } // if (tickInterval > 5)
    
  } // paintComponent
  
} // TickMonitorPanel
