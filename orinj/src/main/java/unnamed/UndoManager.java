package unnamed;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public final class UndoManager {

  // Variables declaration
  private Vector undoStack;
  private UndoFile[] files;
  private byte activeIndex;
  private boolean wrapped;
  private Vector menuItems;
  public boolean hasError;


  // Methods
  /**
    * Constructor. Initializes the class and creates the undo files.
    *
    * @param fileName1    path name for the first undo file
    * @param fileName2    path name for the second undo file
    */

  public UndoManager(String fileName1, String fileName2) {
    // initialize variables
    undoStack = new Vector(0);
    hasError = false;
    try {
      files = new UndoFile[2];
      files[0] = new UndoFile(fileName1);
      files[1] = new UndoFile(fileName2);
    }
    catch (IOException e) {
      hasError = true;
    }
    activeIndex = 0;
    wrapped = false;
    menuItems = new Vector(0);
  }


  /**
    * Resets the object.
    */

  public final void reset() {
    // clear undo stack
    undoStack.setSize(0);

    // rewind undo files
    try {
      files[0].seek(0L);
      files[1].seek(0L);
    }
    catch (IOException e) {
      hasError = true;
    }
  }


  /**
    * Adds a JMenuItem to which information about undo steps is to be shown.
    * Note that menu items are not removed when an edit object is destroyed;
    * it is, hence, necessary to explicitly remove components from the menu.
    *
    * @param theItem    the JMenuItem that is to be notified when undo
    *                   information is added or removed
    */

  public final void addMenuItem(JMenuItem theItem) {
    menuItems.add(theItem);
  }


  /**
    * Pushes a set of undo objects onto the stack. The menu items are enabled
    * and show the given text.
    *
    * @param stateArray    array containing one or more UndoStep objects
    *                      (should not be empty)
    * @param menuText      text that is to be shown on the menu item
    *
    * @return false if operation could not be completed successfully.
    */

  public final boolean push(Object[] stateArray, String menuText) {
    UndoEntry e;
    try {
      if (undoStack.size() > 0) {
        activeIndex = ((UndoEntry)undoStack.get(undoStack.size() - 1)).fileIndex;
      }
      if ((undoStack.size() % 30 == 0) && (undoStack.size() > 0)) {
        // create new file
        activeIndex++;
        if (activeIndex >= files.length) activeIndex = 0;
        // remove entries that are stored in the file that is going to be
        // overwritten
        if (wrapped == true) {
          for (int i = undoStack.size() - 1; i >= 0; i--) {
            if (((UndoEntry)undoStack.get(i)).fileIndex == activeIndex) {
              undoStack.remove(i);
            }
          }
        }
        files[activeIndex].seek(0L);
        wrapped = true;
      }
      else if (undoStack.size() > 0) {
        files[activeIndex].seek(((UndoEntry)undoStack
                                     .get(undoStack.size() - 1)).endPos);
      }
      else {
        files[activeIndex].seek(0L);
      }
      e = new UndoEntry(this, stateArray, files[activeIndex].getFilePointer(),
                        activeIndex, menuText);
      for (int i = 0; i < stateArray.length; i++) {
        if (((UndoStep)stateArray[i]).save(files[activeIndex]) == false) {
          Frame[] frameArray = Frame.getFrames();
          Frame parentFrame;
          if (frameArray.length > 0) parentFrame = frameArray[0];
          else                       parentFrame = null;
          JOptionPane.showMessageDialog(parentFrame, "Error when attempting "
                                        + "to store undo information", "Error",
                                        JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }
      e.endPos = files[activeIndex].getFilePointer();
    }
    catch (IOException error) {
      Frame[] frameArray = Frame.getFrames();
      Frame parentFrame;
      if (frameArray.length > 0) parentFrame = frameArray[0];
      else                       parentFrame = null;
      JOptionPane.showMessageDialog(parentFrame, "Error when attempting to "
                                    + "store undo information", "Error",
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }
    catch (ClassCastException error) {
      Frame[] frameArray = Frame.getFrames();
      Frame parentFrame;
      if (frameArray.length > 0) parentFrame = frameArray[0];
      else                       parentFrame = null;
      JOptionPane.showMessageDialog(parentFrame, "Error when attempting to "
                                    + "store undo information", "Error",
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }
    undoStack.add(e);
    if (undoStack.size() > 0) {
      for (int i = 0; i < menuItems.size(); i++) {
        ((JMenuItem)menuItems.get(i)).setEnabled(true);
        ((JMenuItem)menuItems.get(i)).setText(((UndoEntry)undoStack
                                            .get(undoStack.size() - 1)).label);
      }
    }
    return true;
  }


  /**
    * Performs an undo operation.
    *
    * @return true if an undo step could be performed, false if the stack was
    * empty or an undo error occurred.
    */

  public final boolean undo() {
    if (undoStack.size() <= 0) return false;
    UndoEntry e = (UndoEntry)undoStack.get(undoStack.size() - 1);
    byte fileIndex = e.fileIndex;
    try {
      files[fileIndex].seek(e.startPos);
    }
    catch (IOException error) {
      Frame[] frameArray = Frame.getFrames();
      Frame parentFrame;
      if (frameArray.length > 0) parentFrame = frameArray[0];
      else                       parentFrame = null;
      JOptionPane.showMessageDialog(parentFrame, "Error when attempting to "
                                    + "store undo information", "Error",
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }
    for (int i = 0; i < e.states.length; i++) {
      try {
        if (((UndoStep)e.states[i]).restore(files[fileIndex]) == false) {
          Frame[] frameArray = Frame.getFrames();
          Frame parentFrame;
          if (frameArray.length > 0) parentFrame = frameArray[0];
          else                       parentFrame = null;
          JOptionPane.showMessageDialog(parentFrame, "Error when attempting "
                                        + "to store undo information", "Error",
                                        JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }
      catch (ClassCastException error) {
        Frame[] frameArray = Frame.getFrames();
        Frame parentFrame;
        if (frameArray.length > 0) parentFrame = frameArray[0];
        else                       parentFrame = null;
        JOptionPane.showMessageDialog(parentFrame, "Error when attempting to "
                                      + "store undo information", "Error",
                                      JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    undoStack.remove(undoStack.size() - 1);
    if (undoStack.size() <= 0) {
      // disable menu items
      for (int i = 0; i < menuItems.size(); i++) {
        ((JMenuItem)menuItems.get(i)).setText("Undo");
        ((JMenuItem)menuItems.get(i)).setEnabled(false);
      }
    }
    else {
      for (int i = 0; i < menuItems.size(); i++) {
        ((JMenuItem)menuItems.get(i)).setText(((UndoEntry)undoStack
                                            .get(undoStack.size() - 1)).label);
      }
    }
    return true;
  }


  /**
    * Closes the files and deletes them.
    *
    * @return false if the files could not be deleted.
    */

  public final boolean deleteFiles() {
    try {
      files[1].close();
      File file = new File(files[1].getPath());
      file.delete();
      files[0].close();
      file = new File(files[0].getPath());
      file.delete();
    }
    catch (IOException e) {
      return false;
    }
    catch (SecurityException e) {
      return false;
    }
    return true;
  }

}
