/*
 * A panel base that owns a ControlBarDialog model plus a scroll offset and a zoom level.
 * writeState and readState move offset x, offset y and zoom in that fixed order. The scroll, zoom,
 * close and split methods can be overridden; here they allow every action or return stored values.
 */
package unnamed;

import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Timer;

import javax.swing.JPanel;

/**
 * A panel that holds a ControlBarDialog model together with a
 * scroll offset and a zoom level, which it can write to and
 * read from a stream.
 *
 */
public class ScorePanel extends JPanel {
  protected ControlBarDialog model;
  protected Point offset;
  protected int zoom;
  
  protected static Timer refreshTimer;
  
  protected Preferences preferences;
  /**
   * Default divider position, changed through setDividerLocation and read back through
   * getSplitLocation.
   */
  protected int splitLocation = 245;

  public ScorePanel(Preferences preferences) {
    model = new ControlBarDialog();
    model.getStatusPanel().resetAllButtons();
    offset = new Point(0, 0);
    zoom = 100;
    this.preferences = preferences;
  }
  
  /**
   * Clears the model's buttons and the offset and sets zoom to 0 (the constructor starts it at
   * 100), then resets the undo manager held statically by RampFunction.
   */
  public void reset() {
    model.getStatusPanel().resetAllButtons();
    offset = new Point(0, 0);
    zoom = 0;
    RampFunction.undoManager.reset();
  }
  
  public final ControlBarDialog getControlBar() {
    return model;
  }

  protected boolean writeState(ObjectOutputStream out) {
    try {
      out.writeInt(offset.x);
      out.writeInt(offset.y);
      out.writeInt(zoom);
      return true;
    }
    catch (IOException ioe) {
      return false;
    }
  }
  
  /**
   * Writes into the existing offset Point; a failed read can leave offset and zoom partly updated.
   */
  protected boolean readState(ObjectInputStream in) {
    try {
      offset.x = in.readInt();
      offset.y = in.readInt();
      zoom = in.readInt();
      return true;
    }
    catch (IOException ioe) {
      return false;
    }
  }
  
  /**
   * Forwards the value to the model's level; the zoom field is not touched.
   */
  public final void setScale(double scale) {
    model.setLevel(scale);
  }
  
  public boolean isScrollable() {
    return true;
  }
  
  public boolean isZoomable() { return true; }
  
  public boolean canClose() { return true; }
  public int getSplitLocation() { return splitLocation; }
  public void setDividerLocation(int location) { splitLocation = location; }
  
  public final int getZoom() {
    return zoom;
  }

  public final void setZoom(int zoom) {
    this.zoom = zoom;
  }
}
