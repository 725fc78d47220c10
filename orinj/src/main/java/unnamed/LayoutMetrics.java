package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Layout settings that can be saved to and loaded from a stream.
 */
public final class LayoutMetrics
{
    /**
     * The metrics used to format the display.
     */
    public static int trackHeight = 98;
    public static int trackSpacing = 2;
    public static double pixelsPerSecond = 30.0;
    public static double midiPixelsPerSecond = 30.0;
    public static double pixelsPerBeat = 30.0 * 750000.0 / 1E06;
    public static double noteHeight = 14.0;
    public static int beatUnit = 4;
    public static int loopTrackHeight = 61;
    public static int subdivisionWidth = 25;

    /**
     * Save this object into a stream.
     * @param out the stream.
     * @return true if the save was successful, false if not.
     */
    public static boolean save(ObjectOutputStream out)
    {
        try {
            out.writeInt(LayoutMetrics.trackHeight);
            out.writeInt(LayoutMetrics.trackSpacing);
            out.writeDouble(LayoutMetrics.pixelsPerSecond);
            out.writeDouble(LayoutMetrics.midiPixelsPerSecond);
            out.writeDouble(LayoutMetrics.pixelsPerBeat);
            out.writeDouble(LayoutMetrics.noteHeight);
            out.writeInt(LayoutMetrics.beatUnit);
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
    public static boolean load(ObjectInputStream in)
    {
        try {
            LayoutMetrics.trackHeight = in.readInt();
            LayoutMetrics.trackSpacing = in.readInt();
            LayoutMetrics.pixelsPerSecond = in.readDouble();
            LayoutMetrics.midiPixelsPerSecond = in.readDouble();
            LayoutMetrics.pixelsPerBeat = in.readDouble();
            LayoutMetrics.noteHeight = in.readDouble();
            LayoutMetrics.beatUnit = in.readInt();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
