/*
 * Compares byte arrays for a prefix, a suffix or a match at a given offset; all three checks share
 * one bounds-checked loop.
 */
package de.rendavia.common;

public class BytesUtils
{
    public static boolean startsWith(byte[] where, byte[] what)
    {
        return eqBytes(where, what, 0);
    }

    public static boolean endsWith(byte[] where, byte[] what)
    {
        return eqBytes(where, what, where.length - what.length);
    }

    public static boolean eqBytes(byte[] where, byte[] what, int atPosition)
    {
        // An out-of-range offset returns false instead of throwing. For example, endsWith with a
        // 5-byte needle on a 3-byte array passes -2 here.
        if (atPosition < 0 || atPosition + what.length > where.length)
            return false;

        for (int i = 0; i < what.length; i++)
            if (where[i + atPosition] != what[i])
                return false;

        return true;
    }
}
