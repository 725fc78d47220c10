/*
 * Holds application-wide settings: directories, recent-file lists, buffer sizes, a look flag and a
 * FlagSet of snap options. The constructor fills in defaults from the user's home directory, then
 * tries load from preferences.kpr there and calls save if that fails. save and load use Java
 * object streams, while the UndoStep save and restore write the same fields in the same order
 * through an UndoFile. Recent lists are parallel name and path Vectors, newest first and capped at
 * five. A static list of open WaveSettings, whose front entry counts as active, serves the static
 * helpers.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * A Preferences object stores application-wide directories, recently
 * used files, buffer sizes and flags in the user's home directory.
 *
 */
public class Preferences implements UndoStep {
  /**
   * Target of save and load, set in the constructor to preferences.kpr inside the home directory.
   */
  private File file;
  
  public String homeDir;
  public String projectDir;
  public String exportDir;
  public String midiDir;
  public String midiSearchDir;
  public String loopsDir;
  public String loopsSearchDir;
  
  /**
   * Each Names vector runs parallel to its Paths vector: index i in both describes the same file,
   * with the newest at 0. The addRecent methods keep each pair aligned and at most five long.
   */
  public Vector recentFileNames;
  public Vector recentFilePaths;
  
  public Vector recentSongNames;
  public Vector recentSongPaths;
  public Vector recentMidiNames;
  public Vector recentMidiPaths;
  public Vector recentLoopNames;
  public Vector recentLoopPaths;
  
  public int midiBufferCount, midiBufferSize;
  public int loopBufferCount, loopBufferSize;
  
  public int maxMidiBytes, maxLoopBytes;
  
  /**
   * Written last by both save paths, after lightLook, so its own three-flag order is part of the
   * file layout.
   */
  public FlagSet flags;
  public String startDir;
  public boolean lightLook;
  
  /**
   * Static list of open WaveSettings shared by all instances, with index 0 treated as the active
   * document. This class never assigns it, so it must be set before the static helpers run.
   */
  public static Vector openDocuments;
  
  public Preferences() {
    String userHomeDir = System.getProperty("user.home");
    // Ending the path with the separator lets later paths be built by plain concatenation, as with
    // the preferences file below: a home of /home/u becomes /home/u/.
    if (!userHomeDir.endsWith(File.separator)) userHomeDir += File.separator;
    homeDir = new String(userHomeDir);
    projectDir = new String(userHomeDir);
    exportDir = new String(userHomeDir);
    // The MIDI and loop folders start as relative paths, unlike the three home-based ones.
    midiDir = new String("midi/");
    midiSearchDir = new String("midi/");
    loopsDir = new String("loops/");
    loopsSearchDir = new String("loops/");
    
    recentFileNames = new Vector(0);
    recentFilePaths = new Vector(0);
    
    recentSongNames = new Vector(0);
    recentSongPaths = new Vector(0);
    recentMidiNames = new Vector(0);
    recentMidiPaths = new Vector(0);
    recentLoopNames = new Vector(0);
    recentLoopPaths = new Vector(0);
    
    midiBufferCount = 4;
    // Defaults are 4 buffers of 24 KiB each (96 KiB per kind), with separate byte caps of 192 KiB,
    // twice that amount.
    midiBufferSize = 24 * 1024;
    loopBufferCount = 4;
    loopBufferSize = 24 * 1024;
    maxMidiBytes = 192 * 1024;
    maxLoopBytes = 192 * 1024;

    flags = new FlagSet();
    startDir = new String(userHomeDir);
    
    file = new File(userHomeDir + "preferences.kpr");
    lightLook = true;
    // A missing or unreadable file makes load return false, and save then writes the current
    // values, which creates the file on a first run. A load that fails midway keeps the fields it
    // had already read.
    if (!load()) save();
  }
  
  /**
   * Writes every field in a fixed order: the eight directory strings, then each of the eight lists
   * as a count followed by its elements, then the six buffer ints, the look flag and the FlagSet.
   * load reads in exactly this order, so any change here must be mirrored there, or existing files
   * will be misread.
   */
  public final boolean save() {
    try {
      ObjectOutputStream out = new ObjectOutputStream(
        new FileOutputStream(file));
      out.writeObject(startDir);
      out.writeObject(homeDir);
      out.writeObject(projectDir);
      out.writeObject(exportDir);
      out.writeObject(midiDir);
      out.writeObject(midiSearchDir);
      out.writeObject(loopsDir);
      out.writeObject(loopsSearchDir);
      
      out.writeInt(recentFileNames.size());
      for (int i = 0; i < recentFileNames.size(); i++)
        out.writeObject(recentFileNames.get(i));
      out.writeInt(recentFilePaths.size());
      for (int i = 0; i < recentFilePaths.size(); i++)
        out.writeObject(recentFilePaths.get(i));
      
      out.writeInt(recentSongNames.size());
      for (int i = 0; i < recentSongNames.size(); i++)
        out.writeObject(recentSongNames.get(i));
      out.writeInt(recentSongPaths.size());
      for (int i = 0; i < recentSongPaths.size(); i++)
        out.writeObject(recentSongPaths.get(i));
      out.writeInt(recentMidiNames.size());
      for (int i = 0; i < recentMidiNames.size(); i++)
        out.writeObject(recentMidiNames.get(i));
      out.writeInt(recentMidiPaths.size());
      for (int i = 0; i < recentMidiPaths.size(); i++)
        out.writeObject(recentMidiPaths.get(i));
      out.writeInt(recentLoopNames.size());
      for (int i = 0; i < recentLoopNames.size(); i++)
        out.writeObject(recentLoopNames.get(i));
      out.writeInt(recentLoopPaths.size());
      for (int i = 0; i < recentLoopPaths.size(); i++)
        out.writeObject(recentLoopPaths.get(i));
        
      out.writeInt(midiBufferCount);
      out.writeInt(midiBufferSize);
      out.writeInt(loopBufferCount);
      out.writeInt(loopBufferSize);
      out.writeInt(maxMidiBytes);
      out.writeInt(maxLoopBytes);
      
      out.writeBoolean(lightLook);
      // When the flags fail to write, the stream is still flushed and closed before returning
      // false.
      if (!flags.writeTo(out)) {
        out.flush();
        out.close();
        return false;
      }
      out.flush();
      out.close();
      return true;
    }
    catch (IOException ioe) {
      return false;
    }
  }
  
  /**
   * Mirror of save, reading the fields in the same order. An IOException or ClassNotFoundException
   * returns false and leaves the fields read so far updated.
   */
  private boolean load() {
    try {
      ObjectInputStream in = new ObjectInputStream(
        new FileInputStream(file));
      startDir = (String)in.readObject();
      homeDir = (String)in.readObject();
      projectDir = (String)in.readObject();
      exportDir = (String)in.readObject();
      midiDir = (String)in.readObject();
      midiSearchDir = (String)in.readObject();
      loopsDir = (String)in.readObject();
      loopsSearchDir = (String)in.readObject();
      
      // Each list is recreated if null and emptied in place, then refilled with as many strings as
      // the count read just before them.
      if (recentFileNames == null) recentFileNames = new Vector(0);
      recentFileNames.removeAllElements();
      for (int i = 0, count = in.readInt(); i < count; i++)
        recentFileNames.add((String)in.readObject());
      if (recentFilePaths == null) recentFilePaths = new Vector(0);
      recentFilePaths.removeAllElements();
      for (int i = 0, count = in.readInt(); i < count; i++)
        recentFilePaths.add((String)in.readObject());
      
      if (recentSongNames == null) recentSongNames = new Vector(0);
      recentSongNames.removeAllElements();
      for (int i = 0, count = in.readInt(); i < count; i++)
        recentSongNames.add((String)in.readObject());
      if (recentSongPaths == null) recentSongPaths = new Vector(0);
      recentSongPaths.removeAllElements();
      for (int i = 0, count = in.readInt(); i < count; i++)
        recentSongPaths.add((String)in.readObject());
      if (recentMidiNames == null) recentMidiNames = new Vector(0);
      recentMidiNames.removeAllElements();
      for (int i = 0, count = in.readInt(); i < count; i++)
        recentMidiNames.add((String)in.readObject());
      if (recentMidiPaths == null) recentMidiPaths = new Vector(0);
      recentMidiPaths.removeAllElements();
      for (int i = 0, count = in.readInt(); i < count; i++)
        recentMidiPaths.add((String)in.readObject());
      if (recentLoopNames == null) recentLoopNames = new Vector(0);
      recentLoopNames.removeAllElements();
      for (int i = 0, count = in.readInt(); i < count; i++)
        recentLoopNames.add((String)in.readObject());
      if (recentLoopPaths == null) recentLoopPaths = new Vector(0);
      recentLoopPaths.removeAllElements();
      for (int i = 0, count = in.readInt(); i < count; i++)
        recentLoopPaths.add((String)in.readObject());

      midiBufferCount = in.readInt();
      midiBufferSize = in.readInt();
      loopBufferCount = in.readInt();
      loopBufferSize = in.readInt();
      maxMidiBytes = in.readInt();
      maxLoopBytes = in.readInt();

      lightLook = in.readBoolean();
      if (!flags.readFrom(in)) {
        in.close(); return false;
      }
      in.close(); return true;
    }
    catch (IOException ioe) {
      return false;
    }
    catch (ClassNotFoundException cnfe) {
      return false;
    }
  }
  
  @Override
  public final boolean save(UndoFile file) {
    try {
      file.writeString(startDir);
      file.writeString(homeDir);
      file.writeString(projectDir);
      file.writeString(exportDir);
      file.writeString(midiDir);
      file.writeString(midiSearchDir);
      file.writeString(loopsDir);
      file.writeString(loopsSearchDir);
      
      file.writeStrings(recentFileNames);
      file.writeStrings(recentFilePaths);
      file.writeStrings(recentSongNames);
      file.writeStrings(recentSongPaths);
      file.writeStrings(recentMidiNames);
      file.writeStrings(recentMidiPaths);
      file.writeStrings(recentLoopNames);
      file.writeStrings(recentLoopPaths);
      
      file.writeInt(midiBufferCount);
      file.writeInt(midiBufferSize);
      file.writeInt(loopBufferCount);
      file.writeInt(loopBufferSize);
      file.writeInt(maxMidiBytes);
      file.writeInt(maxLoopBytes);
      
      file.writeBoolean(lightLook);
      if (!flags.save(file)) return false;
      return true;
    }
    catch (IOException ioe) {
      return false;
    }
  }

  @Override
  public final boolean restore(UndoFile file) {
    try {
      startDir = file.readString();
      homeDir = file.readString();
      projectDir = file.readString();
      exportDir = file.readString();
      midiDir = file.readString();
      midiSearchDir = file.readString();
      loopsDir = file.readString();
      loopsSearchDir = file.readString();
      
      // The lists are replaced by whatever readStrings returns, whereas load refills the existing
      // vectors.
      recentFileNames = file.readStrings();
      recentFilePaths = file.readStrings();
      recentSongNames = file.readStrings();
      recentSongPaths = file.readStrings();
      recentMidiNames = file.readStrings();
      recentMidiPaths = file.readStrings();
      recentLoopNames = file.readStrings();
      recentLoopPaths = file.readStrings();

      midiBufferCount = file.readInt();
      midiBufferSize = file.readInt();
      loopBufferCount = file.readInt();
      loopBufferSize = file.readInt();
      maxMidiBytes = file.readInt();
      maxLoopBytes = file.readInt();
      
      lightLook = file.readBoolean();
      if (!flags.restore(file)) return false;
      return true;
    }
    catch (IOException ioe) {
      return false;
    }
  }
  
  /**
   * Moves a file to the front of the list of recently-opened
   * files, keeping at most five entries.
   *
   */
  public final void addRecentFile(File file) {
    // The scan does not stop at a match, so index ends up at the last entry whose name and path
    // both match.
    int index = -1;
    for (int i = 0; i < recentFileNames.size(); i++) {
      if (file.getName().equals(recentFileNames.get(i))
        && file.getPath().equals(recentFilePaths.get(i)))
          index = i;
    }
    // For a new entry, the file goes to the front of both lists and a sixth entry, the oldest, is
    // dropped: with entries A to E, adding F gives F, A, B, C, D.
    if (index < 0) {      
      recentFileNames.add(0, file.getName());
      if (recentFileNames.size() > 5)
        recentFileNames.remove(5);
      recentFilePaths.add(0, file.getPath());
      if (recentFilePaths.size() > 5)
        recentFilePaths.remove(5);
    }
    else {
      // For a known entry, the file moves to the front of both lists and the length stays the
      // same, so no trimming is needed: with A, B, C, reopening C gives C, A, B.
      recentFileNames.remove(index);
      recentFileNames.add(0, file.getName());
      recentFilePaths.remove(index);
      recentFilePaths.add(0, file.getPath());
    }
  }
  
  /**
   * Applies the same move-to-front and five-entry cap as addRecentFile to the song lists.
   */
  public final void addRecentSong(File file) {  
    int index = -1;
    for (int i = 0; i < recentSongNames.size(); i++) {
      if (file.getName().equals(recentSongNames.get(i))
        && file.getPath().equals(recentSongPaths.get(i)))
          index = i;
    }
    if (index < 0) {
      recentSongNames.add(0, file.getName());
      if (recentSongNames.size() > 5)
        recentSongNames.remove(5);
      recentSongPaths.add(0, file.getPath());
      if (recentSongPaths.size() > 5)
        recentSongPaths.remove(5);
    }
    else {
      recentSongNames.remove(index);
      recentSongNames.add(0, file.getName());
      recentSongPaths.remove(index);
      recentSongPaths.add(0, file.getPath());
    }
  }
  
  /**
   * Applies the same rule to the MIDI lists.
   */
  public final void addRecentMidi(File file) {
    int index = -1;
    for (int i = 0; i < recentMidiNames.size(); i++) {
      if (file.getName().equals(recentMidiNames.get(i))
        && file.getPath().equals(recentMidiPaths.get(i)))
          index = i;
    }
    if (index < 0) {
      recentMidiNames.add(0, file.getName());
      if (recentMidiNames.size() > 5)
        recentMidiNames.remove(5);
      recentMidiPaths.add(0, file.getPath());
      if (recentMidiPaths.size() > 5)
        recentMidiPaths.remove(5);
    }
    else {
      recentMidiNames.remove(index);
      recentMidiNames.add(0, file.getName());
      recentMidiPaths.remove(index);
      recentMidiPaths.add(0, file.getPath());
    }
  }
  
  /**
   * Applies the same rule to the loop lists.
   */
  public final void addRecentLoop(File file) {
    int index = -1;
    for (int i = 0; i < recentLoopNames.size(); i++) {
      if (file.getName().equals(recentLoopNames.get(i))
        && file.getPath().equals(recentLoopPaths.get(i)))
          index = i;
    }
    if (index < 0) {
      recentLoopNames.add(0, file.getName());
      if (recentLoopNames.size() > 5)
        recentLoopNames.remove(5);
      recentLoopPaths.add(0, file.getPath());
      if (recentLoopPaths.size() > 5)
        recentLoopPaths.remove(5);
    }
    else {
      recentLoopNames.remove(index);
      recentLoopNames.add(0, file.getName());
      recentLoopPaths.remove(index);
      recentLoopPaths.add(0, file.getPath());
    }
  }
  
  /**
   * Returns the front entry, or null when no document is open.
   */
  public static WaveSettings getActiveDocument() {
    if (openDocuments.size() > 0)
      return (WaveSettings)openDocuments.get(0);
    return null;
  }
  
  /**
   * Returns null for any out-of-range n, negative ones included, instead of throwing.
   */
  public static WaveSettings getDocumentAt(int n) {
    if ((n >= 0) && (n < openDocuments.size()))
      return (WaveSettings)openDocuments.get(n);
    return null;
  }
  
  /**
   * Matches by path string only. The entry is inserted at 0, which shifts the original to i + 1,
   * where it is then removed: moving C takes A, B, C to C, A, B, C and then to C, A, B. An unknown
   * path leaves the list unchanged.
   */
  public static void moveToFront(File file) {
    WaveSettings currentSettings;
  
    int i = 0;
    for (i = 0; i < openDocuments.size(); i++) {
      currentSettings = (WaveSettings)openDocuments.get(i);
      if (file.getPath().equals(currentSettings.file.getPath())) break;
    }
    
    if (i >= openDocuments.size()) return;
    openDocuments.insertElementAt(openDocuments.get(i), 0);
    openDocuments.removeElementAt(i + 1);
  }
  
  /**
   * Removes the first document whose file path equals the given one; an unknown path does nothing.
   */
  public static void removeDocument(File file) {  
    WaveSettings currentSettings;
  
    int i = 0;
    for (i = 0; i < openDocuments.size(); i++) {
      currentSettings = (WaveSettings)openDocuments.get(i);
      if (file.getPath().equals(currentSettings.file.getPath())) break;
    }
    
    if (i >= openDocuments.size()) return;
    openDocuments.remove(i);
  }
}
