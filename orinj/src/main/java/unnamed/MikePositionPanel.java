/*
 * Draws a plan of the reverb room with the current mike position marked by a cross. The room size
 * and source position are read from the owning dialog's effect on every repaint. Yellow dimension
 * lines with end ticks run along all four sides, 10 pixels in from the edges, and the room width
 * and height are printed beside the bottom and right lines.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

final class MikePositionPanel extends JPanel {
  private ReverbDialog owner;

  public MikePositionPanel(ReverbDialog reverbdialog)
  {
    owner = reverbdialog;
    setBackground(Color.black);
    setToolTipText("Show current mike position");
  }

  @Override
  public final void paintComponent(Graphics g)
  {
    // Only the width and height of the bounds are used, so everything is drawn in the panel's own
    // coordinates.
    Rectangle rectangle = getBounds();
    g.setColor(Color.black);
    g.fillRect(0, 0, rectangle.width, rectangle.height);
    g.setColor(Color.yellow);
    g.drawLine(15, rectangle.height - 10, rectangle.width - 15, rectangle.height - 10);
    g.drawLine(15, rectangle.height - 12, 15, rectangle.height - 8);
    g.drawLine(rectangle.width - 15, rectangle.height - 12, rectangle.width - 15, rectangle.height - 8);
    g.drawLine(rectangle.width - 10, 15, rectangle.width - 10, rectangle.height - 15);
    g.drawLine(rectangle.width - 12, 15, rectangle.width - 8, 15);
    g.drawLine(rectangle.width - 12, rectangle.height - 15, rectangle.width - 8, rectangle.height - 15);
    g.drawLine(10, 15, 10, rectangle.height - 15);
    g.drawLine(8, 15, 12, 15);
    g.drawLine(8, rectangle.height - 15, 12, rectangle.height - 15);
    g.drawLine(15, 10, rectangle.width - 15, 10);
    g.drawLine(15, 8, 15, 12);
    g.drawLine(rectangle.width - 15, 8, rectangle.width - 15, 12);
    g.setFont(Fonts.getArial10());
    g.drawString(Integer.toString((int)owner.effect.getRoomWidth()), 15 + (rectangle.width - 30) / 2, rectangle.height - 20);
    g.drawString(Integer.toString((int)owner.effect.getRoomHeight()), rectangle.width - 30, 15 + (rectangle.height - 30) / 2);
    // Scale the mike position from room units to the marked area inside a 15 pixel margin
    int i = (int)(15.0F + (rectangle.width - 30) * owner.effect.getSourceX() / owner.effect.getRoomWidth());
    // Y is counted up from the bottom margin, unlike screen Y. For a 330 pixel wide panel, room
    // width 10 and source X 5, i is 15 + 300 * 5 / 10 = 165, the middle of the marked span.
    int j = rectangle.height - (int)(15.0F + (rectangle.height - 30) * owner.effect.getSourceY() / owner.effect.getRoomHeight());
    // A 21 pixel cross is centred on the scaled point.
    g.drawLine(i - 10, j, i + 10, j);
    g.drawLine(i, j - 10, i, j + 10);
  }
}
