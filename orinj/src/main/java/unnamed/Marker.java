package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JComponent;

/******************************************************************************
*
*   Marker Class:
*
*       This class is a component used to render a visual representation of
*   a marker.
******************************************************************************/

public class Marker extends JComponent implements UndoStep
{
    private double time = 0.0;
    private String comment = new String("");
    private boolean selected = false;
    private static final int[]  xPoints = {0, 12, 6};
    private static final int[]  yPoints = {0, 0, 12};
    private static final Color  normalColor = new Color(100, 0, 0);
    private static final Color  selectedColor = new Color(200, 0, 0);
    private static final Color  outlineColor = Color.black;


/******************************************************************************
*   getTime()
*
*       Gets the time of the Marker.
******************************************************************************/

    public final double getTime()
    {
        return time;
    }

/******************************************************************************
*   setTime(time)
*
*       Sets the time of the Marker.
******************************************************************************/

    public final void setTime(double time)
    {
        this.time = time;
    }

/******************************************************************************
*   getComment()
*
*       Gets the comment text for the Marker.
******************************************************************************/

    public final String getComment()
    {
        return comment;
    }

/******************************************************************************
*   setComment(String comment)
*
*       Sets the comment text for the Marker.
******************************************************************************/

    public final void setComment(String comment)
    {
        this.comment = comment;
    }

/******************************************************************************
*   isSelected()
*
*       Checks to see if this Marker is currently selected.
******************************************************************************/

    public final boolean isSelected()
    {
        return selected;
    }

/******************************************************************************
*   setSelected(boolean selected)
*
*       Either sets this Marker to be selected or not.
******************************************************************************/

    public final void setSelected(boolean selected)
    {
        this.selected = selected;
    }

/******************************************************************************
*   paintComponent(Graphics graphics)
*
*       Renders the visual representation of this Marker.
******************************************************************************/

    @Override
    public void paintComponent(Graphics graphics)
    {
        if (selected)
            graphics.setColor(selectedColor);
        else
            graphics.setColor(normalColor);
		graphics.fillPolygon(xPoints, yPoints, 3);
        graphics.setColor(outlineColor);
		graphics.drawPolygon(xPoints, yPoints, 3);
    }


/******************************************************************************
*   writeTo(ObjectOutputStream stream)
*
*       Used to write an instance of this class to an ObjectOutputStream.
******************************************************************************/

    public final boolean writeTo(ObjectOutputStream stream)
    {
        try {
            stream.writeDouble(time);
            stream.writeObject(comment);
            stream.writeBoolean(selected);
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
            stream.writeDouble(time);
            stream.writeString(comment);
            stream.writeBoolean(selected);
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
            this.time = stream.readDouble();
            this.comment = (String)stream.readObject();
            this.selected = stream.readBoolean();
        } catch (IOException e) {
            return false;
        } catch (ClassNotFoundException e) {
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
            this.time = stream.readDouble();
            this.comment = stream.readString();
            this.selected = stream.readBoolean();
            this.revalidate();
            this.repaint();
        } catch (IOException e) {
            return false;
        }
        return true;
    }
} // end Marker class
