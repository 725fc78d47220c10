/*
 * Plain holder for a marker's position, repeat flag and repeat interval; the shared static scale
 * and tolerance convert positions to pixels for MarkerTrack's hit test.
 */
package unnamed;

/**
 * A marker at a position, optionally repeating at a fixed interval.
 *
 */
public final class BeatMarker {
  private double position;
  private boolean repeating;
  private double interval;
  
  /**
   * Pixels per unit of position: with 30.0, a marker at 2.0 sits at x 60.
   */
  public static double scale;
  /**
   * Hit slack in pixels on each side, so the marker at x 60 answers any x from 58 to 62.
   */
  public static int tolerance;
  
  public BeatMarker() {
    position = 0.0;
    repeating = false;
    interval = 0.0;
  }
  
  public final double getPosition() { return position; }
  public final void setPosition(double value) { position = value; }
  public final boolean isRepeating() { return repeating; }
  public final void setRepeating(boolean value) { repeating = value; }
  public final double getInterval() { return interval; }
  public final void setInterval(double value) { interval = value; }
  
  static {
    scale = 30.0;
    tolerance = 2;
  }
}
