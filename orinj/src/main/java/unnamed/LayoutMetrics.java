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
    public static int pageSize = 98;
    public static int pageCount = 2;
    public static double startTime = 30.0;
    public static double endTime = 30.0;
    public static double secondsPerSample = 30.0 * 750000.0 / 1E06;
    public static double threshold = 14.0;
    public static int channels = 4;
    public static int frameRate = 61;
    public static int offset = 25;

    /**
     * Save this object into a stream.
     * @param out the stream.
     * @return true if the save was successful, false if not.
     */
    public static boolean save(ObjectOutputStream out)
    {
        try {
            out.writeInt(LayoutMetrics.pageSize);
            out.writeInt(LayoutMetrics.pageCount);
            out.writeDouble(LayoutMetrics.startTime);
            out.writeDouble(LayoutMetrics.endTime);
            out.writeDouble(LayoutMetrics.secondsPerSample);
            out.writeDouble(LayoutMetrics.threshold);
            out.writeInt(LayoutMetrics.channels);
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
            LayoutMetrics.pageSize = in.readInt();
            LayoutMetrics.pageCount = in.readInt();
            LayoutMetrics.startTime = in.readDouble();
            LayoutMetrics.endTime = in.readDouble();
            LayoutMetrics.secondsPerSample = in.readDouble();
            LayoutMetrics.threshold = in.readDouble();
            LayoutMetrics.channels = in.readInt();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
