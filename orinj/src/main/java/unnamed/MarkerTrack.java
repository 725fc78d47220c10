/*
 * Keeps beat markers in insertion order and maps a pixel x back to a marker position, using
 * BeatMarker's shared scale and tolerance; the FlagSet is only stored and exposed as a public
 * field.
 */
package unnamed;

import java.util.Vector;

/**
 * The marker track holds a list of beat markers and finds
 * the marker lying at a given x coordinate.
 *
 */
public final class MarkerTrack {
  private Vector markers;
  public FlagSet options;
  
  public MarkerTrack(FlagSet options) {
    markers = new Vector(0);
    this.options = options;
  }
  
  public final void add(BeatMarker marker) {
    markers.add(marker);
  }
  
  public final void clear() {
    // Empties the list; the Vector keeps its capacity.
    markers.setSize(0);
  }
  
  /**
   * Returns the position of the first marker, in list order, whose pixel x lies within tolerance
   * of x, or -1.0 if none does. For a repeating marker, position + j*interval is tried from j 0
   * upward until an occurrence lies right of x. With position 1.0, interval 0.5 and scale 30,
   * occurrences sit at 30, 45 and 60, so x 46 returns 1.5.
   */
  public final double findMarkerAt(int x) {
    BeatMarker currentMarker;
    int markerX;
    
    for (int i = 0, lim = markers.size(); i < lim; i++) {
      currentMarker = (BeatMarker)markers.get(i);
      // The cast truncates toward zero, so a marker at 0.99 maps to pixel 29, not 30.
      markerX = (int)(currentMarker.getPosition() * BeatMarker.scale);
      if ((x >= markerX - BeatMarker.tolerance)
        && (x <= markerX + BeatMarker.tolerance))
          return currentMarker.getPosition();
      if (currentMarker.isRepeating()) { // check repeating occurrences
        int j = 0;
        while (true) {
          markerX = (int)((currentMarker.getPosition() + j
            * currentMarker.getInterval()) * BeatMarker.scale);
          if ((x >= markerX - BeatMarker.tolerance)
            && (x <= markerX + BeatMarker.tolerance))
              return currentMarker.getPosition() + j
                * currentMarker.getInterval();
          if (markerX > x) break;
          j++;
        }
      }
    }
    return -1.0;
  }
}
