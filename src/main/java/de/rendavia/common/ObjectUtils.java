package de.rendavia.common;

/**
 * Null-safe object helpers.
 */
public class ObjectUtils
{
    /**
     * True when both are null or a.equals(b).
     */
    public static boolean equal(Object a, Object b)
    {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Returns the value, or throws NullPointerException when it is null.
     */
    public static <T> T requireNonNull(T value)
    {
        if (value == null)
            throw new NullPointerException();
        return value;
    }
}
