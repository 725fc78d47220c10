package unnamed;

import java.awt.Cursor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Describes the current edit mode of the application.
 */
public final class EditMode
{
    /**
     * The current edit mode.
     */
    private byte value = 0;

    /**
     * Cursors shared by the application.
     */
    public final static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    public final static Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);
    public final static Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
    public final static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
    public final static Cursor textCursor = new Cursor(Cursor.TEXT_CURSOR);

    /**
     * Reset the edit mode to the default state.
     */
    public final void reset()
    {
        value = 0;
    }

    /**
     * Get the current edit mode.
     * @return the mode.
     */
    public final byte getValue()
    {
        return value;
    }

    /**
     * Set the current edit mode.
     * @param value the new edit mode.
     */
    public final void setValue(byte value)
    {
        this.value = value;
    }

    /**
     * Save this object into a stream.
     * @param out the stream.
     * @return true if the save was successful, false if not.
     */
    public final boolean save(ObjectOutputStream out)
    {
        try {
            out.writeByte(value);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Load this object from a stream.
     * @param in the input stream.
     * @return true if the load was successful, false if not.
     */
    public final boolean load(ObjectInputStream in)
    {
        try {
            value = in.readByte();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
