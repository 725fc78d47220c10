/*
 * Builds a toolbar of four 32×32 icon buttons for choosing the mouse cursor tool and tracks which
 * tools the current mode allows. The mode methods (enableAllTools, setDrawMode, disableAllTools,
 * resetTools) set both the buttons' enabled state and four matching flags. Each restoreWithout…
 * method then disables one named button and re-enables only the others whose flag is set. Every
 * mode method disables the pointer button while leaving pointerEnabled true, so the pointer button
 * comes back on only through restoreWithoutSelect, restoreWithoutMove or restoreWithoutDraw.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public final class PointerToolBar extends JToolBar
{
  private JButton pointerButton;
  private JButton selectButton;
  private JButton moveButton;
  private JButton drawButton;

  /**
   * Tool permissions kept from the last mode call; the restoreWithout… methods read them to decide
   * which buttons to turn back on. Every assignment to pointerEnabled in this class sets it true.
   */
  private boolean pointerEnabled;
  private boolean selectEnabled;
  private boolean moveEnabled;
  private boolean drawEnabled;

  public PointerToolBar()
  {
    super();

    // The horizontal axis puts the two column panels built below side by side, and each panel
    // stacks its pair vertically: pointer over select on the left, move over draw on the right.
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    pointerButton = new JButton(new ImageIcon(PointerToolBar.class.getResource("/orange/gui/res/pointerPointButton.gif")));
    pointerButton.setPreferredSize(new Dimension(32, 32));
    // BoxLayout grows a component up to its maximum size, so capping it at 32×32 keeps the button
    // from stretching to fill its column.
    pointerButton.setMaximumSize(new Dimension(32, 32));
    pointerButton.setToolTipText("Click to select point mouse cursor");

    selectButton = new JButton(new ImageIcon(PointerToolBar.class.getResource("/orange/gui/res/pointerSelectButton.gif")));
    selectButton.setPreferredSize(new Dimension(32, 32));
    selectButton.setMaximumSize(new Dimension(32, 32));
    selectButton.setToolTipText("Click to select select mouse cursor");

    JPanel largerPanel = new JPanel();
    largerPanel.setLayout(new BoxLayout(largerPanel, BoxLayout.Y_AXIS));
    largerPanel.add(pointerButton);
    largerPanel.add(selectButton);

    moveButton = new JButton(new ImageIcon(PointerToolBar.class.getResource("/orange/gui/res/pointerMoveButton.gif")));
    moveButton.setPreferredSize(new Dimension(32, 32));
    moveButton.setMaximumSize(new Dimension(32, 32));
    moveButton.setToolTipText("Click to select move mouse cursor");

    drawButton = new JButton(new ImageIcon(PointerToolBar.class.getResource("/orange/gui/res/pointerDrawButton.gif")));
    drawButton.setPreferredSize(new Dimension(32, 32));
    drawButton.setMaximumSize(new Dimension(32, 32));
    drawButton.setToolTipText("Click to select draw mouse cursor");

    JPanel smallerPanel = new JPanel();
    smallerPanel.setLayout(new BoxLayout(smallerPanel, BoxLayout.Y_AXIS));
    smallerPanel.add(moveButton);
    smallerPanel.add(drawButton);

    // add

    add(largerPanel);
    add(smallerPanel);

    // All four start true, matching the new buttons, which Swing creates enabled.
    pointerEnabled = true;
    selectEnabled = true;
    moveEnabled = true;
    drawEnabled = true;
  }

  public final JButton getPointerButton()
  {
    return pointerButton;
  }

  public final JButton getSelectButton()
  {
    return selectButton;
  }

  public final JButton getMoveButton()
  {
    return moveButton;
  }

  public final JButton getDrawButton()
  {
    return drawButton;
  }

  /**
   * The same listener instance goes on all four buttons; it can tell them apart by comparing the
   * event source with the getters. Calling this twice with one listener registers it twice on each
   * button.
   */
  public final void addToolListener(ActionListener listener)
  {
    pointerButton.addActionListener(listener);
    selectButton.addActionListener(listener);
    moveButton.addActionListener(listener);
    drawButton.addActionListener(listener);
  }

  public final void enableAllTools()
  {
    pointerButton.setEnabled(false);
    selectButton.setEnabled(true);
    moveButton.setEnabled(true);
    drawButton.setEnabled(true);

    pointerEnabled = true;
    selectEnabled = true;
    moveEnabled = true;
    drawEnabled = true;
  }

  /**
   * Only move is disabled and flagged off; restoreWithoutPointer, restoreWithoutSelect and
   * restoreWithoutDraw then leave the move button as it is.
   */
  public final void setDrawMode()
  {
    pointerButton.setEnabled(false);
    selectButton.setEnabled(true);
    moveButton.setEnabled(false);
    drawButton.setEnabled(true);

    pointerEnabled = true;
    selectEnabled = true;
    moveEnabled = false;
    drawEnabled = true;
  }

  /**
   * With select, move and draw flagged off, later restoreWithout… calls can only turn the pointer
   * button back on, and restoreWithoutPointer turns on nothing.
   */
  public final void disableAllTools()
  {
    pointerButton.setEnabled(false);
    selectButton.setEnabled(false);
    moveButton.setEnabled(false);
    drawButton.setEnabled(false);

    pointerEnabled = true;
    selectEnabled = false;
    moveEnabled = false;
    drawEnabled = false;
  }

  // point is always enabled

  public final void resetTools()
  {
    pointerButton.setEnabled(false);
    selectButton.setEnabled(true);
    moveButton.setEnabled(true);
    drawButton.setEnabled(true);

    pointerEnabled = true;
    selectEnabled = true;
    moveEnabled = true;
    drawEnabled = true;
  }

  /**
   * Re-enables only flagged buttons and never disables unflagged ones, which keep whatever state
   * they had. Example: after setDrawMode this turns select and draw on, and move stays as it was.
   */
  public final void restoreWithoutPointer()
  {
    pointerButton.setEnabled(false);

    if (selectEnabled)
    {
      selectButton.setEnabled(true);
    }

    if (moveEnabled)
    {
      moveButton.setEnabled(true);
    }

    if (drawEnabled)
    {
      drawButton.setEnabled(true);
    }
  }

  /**
   * Because pointerEnabled is always true, this method and the next two always turn the pointer
   * button on.
   */
  public final void restoreWithoutSelect()
  {
    if (pointerEnabled)
    {
      pointerButton.setEnabled(true);
    }

    selectButton.setEnabled(false);

    if (moveEnabled)
    {
      moveButton.setEnabled(true);
    }

    if (drawEnabled)
    {
      drawButton.setEnabled(true);
    }
  }

  public final void restoreWithoutMove()
  {
    if (pointerEnabled)
    {
      pointerButton.setEnabled(true);
    }

    if (selectEnabled)
    {
      selectButton.setEnabled(true);
    }

    moveButton.setEnabled(false);

    if (drawEnabled)
    {
      drawButton.setEnabled(true);
    }
  }

  public final void restoreWithoutDraw()
  {
    if (pointerEnabled)
    {
      pointerButton.setEnabled(true);
    }

    if (selectEnabled)
    {
      selectButton.setEnabled(true);
    }

    if (moveEnabled)
    {
      moveButton.setEnabled(true);
    }

    drawButton.setEnabled(false);
  }
}
