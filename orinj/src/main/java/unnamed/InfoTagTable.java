/*
 * Builds a fixed list of InfoTag pairs, each mapping a four-character tag id to a readable label,
 * kept in the raw Vector entries in insertion order. The constructor is the only shown code that
 * fills it, and each new instance builds its own list.
 */
package unnamed;

import java.util.Vector;

public final class InfoTagTable
{

    // Members
    Vector entries;

    public InfoTagTable()
    {
        // Starts at capacity zero; the Vector grows as the 24 entries below are added.
        entries = new Vector(0);
        // DISP goes first, then the I-prefixed ids follow alphabetically with no duplicates, so a
        // tag's index follows this listing.
        entries.add(new InfoTag("DISP", "Display name"));
        entries.add(new InfoTag("IARL", "Archival location"));
        entries.add(new InfoTag("IART", "Artist"));
        entries.add(new InfoTag("ICMS", "Commissioned"));
        entries.add(new InfoTag("ICMT", "Comments"));
        entries.add(new InfoTag("ICOP", "Copyright"));
        entries.add(new InfoTag("ICRD", "Creation date"));
        entries.add(new InfoTag("ICRP", "Cropped"));
        entries.add(new InfoTag("IDIM", "Dimensions"));
        entries.add(new InfoTag("IDPI", "Dots Per Inch"));
        entries.add(new InfoTag("IENG", "Engineer"));
        entries.add(new InfoTag("IGNR", "Genre"));
        entries.add(new InfoTag("IKEY", "Keywords"));
        entries.add(new InfoTag("ILGT", "Lightness"));
        entries.add(new InfoTag("IMED", "Medium"));
        entries.add(new InfoTag("INAM", "Name"));
        entries.add(new InfoTag("IPLT", "Palette Setting"));
        entries.add(new InfoTag("IPRD", "Product"));
        entries.add(new InfoTag("ISBJ", "Subject"));
        entries.add(new InfoTag("ISFT", "Software"));
        entries.add(new InfoTag("ISHP", "Sharpness"));
        entries.add(new InfoTag("ISRC", "Source"));
        entries.add(new InfoTag("ISRF", "Source Form"));
        entries.add(new InfoTag("ITCH", "Technician"));
    }
}
