/*
 * Lays out a SamplePlayerPanel's container by stretching its first child over the area inside the
 * insets. The preferred size comes from the panel's tree: the tree component's preferred width,
 * and the row count times the row height. The dirty flag starts true and is cleared by either size
 * query, so layoutContainer measures again only if no size query came first.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * This layout manager sizes the first component of the container
 * to fill it, and reports a preferred size taken from the
 * panel's tree.
 *
 */
public final class TableLayout implements LayoutManager {
  private int offsetX, offsetY;
  private int prefWidth, prefHeight;
  private boolean dirty;
  
  private SamplePlayerPanel table;
  
  public TableLayout(SamplePlayerPanel table) {
    this.table = table;
    offsetX = 0;
    offsetY = 0;
    prefWidth = 0;
    prefHeight = 0;
    dirty = true;
  }
  
  @Override
  public final void addLayoutComponent(String s, Component c) { }
  
  @Override
  public final void removeLayoutComponent(Component c) { }
  
  private void measure() {
    prefWidth = table.tree.getTree().getPreferredSize().width;
    // For example, 12 rows of height 18 give a preferred height of 216, whatever the tree
    // component's own preferred height is.
    prefHeight = table.tree.getRowCount()
      * table.tree.getRowHeight();
    offsetX = 0;
    offsetY = 0;
  }
  
  @Override
  public final Dimension preferredLayoutSize(Container c) {
    Dimension preferred = new Dimension(0, 0);
    Insets ins;
    
    measure();
    ins = c.getInsets();
    preferred.width = prefWidth + ins.left + ins.right;
    preferred.height = prefHeight + ins.top + ins.bottom;
    dirty = false;
    return preferred;
  }
  
  @Override
  public final Dimension minimumLayoutSize(Container c) {
    Dimension minimum = new Dimension(0, 0);
    Insets ins;
    
    ins = c.getInsets();
    // The minimum is just the insets, so the child may shrink to nothing inside them.
    minimum.width = 0 + ins.left + ins.right;
    minimum.height = 0 + ins.top + ins.bottom;
    dirty = false;
    return minimum;
  }
  
  @Override
  public final void layoutContainer(Container c) {
    Component field;
    Insets ins;
    int x, y, width, height;
    
    ins = c.getInsets();
    // Inner area: a 300 by 200 container with insets of 5 on every side gives the child 290 by
    // 190.
    width = c.getSize().width - (ins.left + ins.right);
    height = c.getSize().height - (ins.top + ins.bottom);
    x = ins.left;
    y = ins.top;
    if (dirty) measure();
    // Expects at least one child, since getComponent(0) throws on an empty container. A hidden
    // first child keeps its old bounds, and later children are never positioned.
    if ((field = c.getComponent(0)).isVisible())
      field.setBounds(x, y, width, height);
  }
  
  @Override
  public final String toString() {
    return getClass().getName();
  }
}
