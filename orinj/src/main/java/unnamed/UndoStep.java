package unnamed;

public interface UndoStep {

  // Methods
  /**
    * Saves the undo information to the passed file.
    *
    * @param theFile    the RandomAccessFile where the information is to be
    *                   stored
    */

  boolean save(UndoFile theFile);


  /**
    * Restores the state encapsulated by the object.
    */

  boolean restore(UndoFile theFile);

}
