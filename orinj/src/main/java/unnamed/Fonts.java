package unnamed;

import java.awt.Font;

/**
 * Utility class with access to fonts used in general by the application.
 */
public final class Fonts
{
    /**
     * Fonts used in general by the application.
     */
    private static Font sansSerifAlt = new Font("SansSerif", Font.PLAIN, 12);
    public final static Font sansSerif = new Font("SansSerif", Font.PLAIN, 12);
    private static Font arial9 = new Font("Arial", Font.PLAIN, 9);
    public final static Font arial8 = new Font("Arial", Font.PLAIN, 8);
    private static Font arial10 = new Font("Arial", Font.PLAIN, 10);
    private static Font arial30 = new Font(new String("Arial"), Font.PLAIN, 30);

    /**
     * Get SansSerif 12.
     * @return the font.
     */
    public static Font getSansSerifAlt()
    {
        return sansSerifAlt;
    }

    /**
     * Get SansSerif 12.
     * @return the font.
     */
    public static Font getSansSerif()
    {
        return sansSerif;
    }

    /**
     * Get Arial 9.
     * @return the font.
     */
    public static Font getArial9()
    {
        return arial9;
    }

    /**
     * Get Arial 8 font.
     * @return the font
     */
    public static Font getArial8()
    {
        return arial8;
    }

    /**
     * Get Arial 10.
     * @return the font.
     */
    public static Font getArial10()
    {
        return arial10;
    }

    /**
     * Get Arial 30.
     * @return the font.
     */
    public static Font getArial30()
    {
        return arial30;
    }
}
