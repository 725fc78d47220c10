package unnamed;

/**
  * A class for storing relevant data from an undo step.
  */

final class UndoEntry {

  // Variables declaration
  public Object[] states;
  public long startPos;
  public long endPos;
  public byte fileIndex;
  public String label;

  // Methods
  /**
    * Constructor.
    */

  public UndoEntry(UndoManager theUndoManager, Object[] theStateArray,
                   long theStartPos, byte theFileIndex, String theLabel) {
    states = theStateArray;
    startPos = theStartPos;
    fileIndex = theFileIndex;
    label = theLabel;
  }

}
