package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public final class ObfuscatedString {

    private static final String CHARSET = new String(new char[] { 'U', 'T', 'F', '8' });

    private final String value;

    private static final void writeLong(long value, byte[] ba, int offset) {
        int count = Math.min(ba.length, offset + 8);
        for (int i = offset; i < count; i++) {
            ba[i] = (byte) value;
            value >>= 8;
        }
    }

    public ObfuscatedString(long[] input) {

        // Allocate the byte array.
        int length = input.length;
        byte[] tempByteArray = new byte[8 * (length - 1)];

        // Use the first number as a seed.
        long seed = input[0];

        // Seed a new Random instance.
        Random random = new Random(seed);

        for (int i = 1; i < length; i++) {

            // Generate a random number.
            long mask = random.nextLong();

            // XOR the input with the mask.
            long temp = input[i] ^ mask;

            // Append this long to the byte array.
            writeLong(temp, tempByteArray, 8 * (i - 1));
        }

        // Convert the byte array to a string.
        String temp = null;
        try {
            temp = new String(tempByteArray, CHARSET);
        } catch (UnsupportedEncodingException uee) {
            throw new AssertionError(uee);
        }

        // Cut off the generated string at the first zero char.
        int nullPos = temp.indexOf(0);
        this.value = nullPos != -1 ? temp.substring(0, nullPos) : temp;
    }

    public final String toString() {

        // Return the String instance created during initialization.
        return this.value;
    }
}
