/*
 * Converts between byte arrays and hexadecimal strings at two characters per byte. It writes
 * uppercase and reads either case.
 */
package de.rendavia.common;

public class HexUtils
{
    private HexUtils() {}

    public static byte[] hexToBytes(String hex) throws NumberFormatException
    {
        // Odd lengths are rejected up front. Non-hex digits fail later in parseInt, also with
        // NumberFormatException.
        if ((hex.length() & 1) != 0)
            throw new NumberFormatException("invalid hex string: " + hex);

        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);

        return bytes;
    }

    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes)
    {
        char[] buf = new char[2 * bytes.length];

        for(int i = 0; i < bytes.length; i++)
        {
            // Masking with 0xff turns the signed byte into 0..255, so -1 becomes 255 and prints FF
            // instead of indexing out of range.
            int b = bytes[i] & 0xff;
            buf[2 * i + 0] = HEX_CHARS[b >>> 4];
            buf[2 * i + 1] = HEX_CHARS[b & 0x0f];
        }

        return new String(buf);
    }
}
