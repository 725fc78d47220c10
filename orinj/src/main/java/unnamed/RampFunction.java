package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class RampFunction implements UndoStep
{
    public double startTime = 0.0;
    public double endTime = 0.0;
    public double startValue = 0.0;
    public double endValue = 0.0;

    public static MainFrame mainFrame;
    public static CpuMeterPanel cpuMeter;
    public static boolean sessionSaved;
    public static boolean loopSaved;
    public static boolean midiSaved;
    public static UndoManager undoManager;
    public static Vector openDialogs;
    public static Vector markers;
    public static Vector history;
    public static Preferences preferences;
    public static Lookup session;


/******************************************************************************
*   interpolate(double time)
*
*       Implementation of the linear interpolation part of the ramp function.
******************************************************************************/

    public final double interpolate(double time)
    {
        if (time < startTime)
            return startValue;
        if (time > endTime)
            return(this.endValue);
        if (endTime == startTime)
            return(startValue);
        return(endValue - (((endTime - time) * (endValue - startValue))/(endTime - startTime)));
    }


/******************************************************************************
*   writeTo(ObjectOutputStream stream)
*
*       Used to write an instance of this class to an ObjectOutputStream.
******************************************************************************/

    public final boolean writeTo(ObjectOutputStream stream)
    {
        try {
            stream.writeDouble(startTime);
            stream.writeDouble(endTime);
            stream.writeDouble(startValue);
            stream.writeDouble(endValue);
        } catch (IOException e) {
            return false;
        }
        return true;
    }


/******************************************************************************
*   save(DataStream stream)
*
*       Used to save an instance of this class to stream.
******************************************************************************/

    @Override
    public final boolean save(UndoFile stream)
    {
        try {
            stream.writeDouble(startTime);
            stream.writeDouble(endTime);
            stream.writeDouble(startValue);
            stream.writeDouble(endValue);
        } catch (IOException e) {
            return false;
        }
        return true;
    }


/******************************************************************************
*   readFrom(ObjectInputStream stream)
*
*       Used to read in an instance of this class from an ObjectInputStream.
******************************************************************************/

    public final boolean readFrom(ObjectInputStream stream)
    {
        try {
            startTime = stream.readDouble();
            endTime = stream.readDouble();
            startValue = stream.readDouble();
            endValue = stream.readDouble();
        } catch (IOException e) {
            return false;
        }
        return true;
    }


/******************************************************************************
*   restore(DataStream stream)
*
*       Used to read an instance of this class back from a DataStream.
******************************************************************************/

    @Override
    public final boolean restore(UndoFile stream)
    {
        try {
            startTime = stream.readDouble();
            endTime = stream.readDouble();
            startValue = stream.readDouble();
            endValue = stream.readDouble();
        } catch (IOException e) {
            return false;
        }
        return true;
    }


/******************************************************************************
*   disposeDialogs()
*
*       Disposes every dialog in openDialogs and removes it from the list.
******************************************************************************/

    public static void disposeDialogs()
    {
        int i = openDialogs.size()-1;

        while (i >= 0) {
            ((JDialog)openDialogs.get(i)).dispose();
            openDialogs.remove(i);
            i--;
        }
    }
} // end RampFunction class
