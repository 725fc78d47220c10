package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
* decodes a <code>String</code> from a group of <code>long</code> values.
* <p>
* the values after the first are unscrambled by XORing them with
* <code>Random</code> values generated using the first value as a seed.
* <p>
* the unscrambled values are converted into bytes and placed in a byte array.
* the byte array is then decoded as a string in UTF-8 format.
* <p>
* the string is cut at its first zero character - so it may be of a shorter
* length than the array of values from which it was generated.
*/
public final class SeededString
{
    private static final String charsetName = new String(new char[] {'U', 'T', 'F', '8'});
    private static final void writeLongBytes(long l, byte[] b,
        int offset)
    {
        int i=offset;
        
        for (int c=Math.min(b.length, offset+8); i<c; i++)
        {
            b[i] = (byte)l;
            l >>= 8;
        }
    }
    
    private final String value;
    
    public SeededString(long[] l)
    {
        int bc = l.length;
        byte[] b = new byte[(bc - 1)*8];
        long seed = l[0];
        Random r = new Random(seed);
        for (int i=1; i<bc; i++)
        {
            long rand = r.nextLong();
            long v = l[i];
            long working = v ^ rand;
            writeLongBytes(working, b, (i-1)*8);
        }
        String s;
        try
        {
            s = new String(b, charsetName);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new AssertionError(e);
        }
        int indexOfZero = s.indexOf(0);
        if (indexOfZero != -1)
            s = s.substring(0, indexOfZero);
        value = s;
    }
    
    public final String toString()
    {
        return value;
    }
}
