/*
 * Formats a throwable as its simple class name plus its localized message, as in "IOException:
 * closed", or just the name when there is no message.
 */
package de.rendavia.common;

public class ThrowableUtils
{
    public static String formatMessage(Throwable t)
    {
        String msg = t.getClass().getSimpleName();
        String txt = t.getLocalizedMessage();
        if(txt != null)
            msg += ": " + txt;
        return msg;
    }


    /**
     * Calling this with, for example, IOException.class lets the compiler accept a catch of that
     * checked exception around code that is not otherwise seen to throw it.
     */
    public static <E extends Throwable> void canThrow(Class<E> klass) throws E
    {
        // no-op; only declares that E may be thrown
    }

    private ThrowableUtils() {}
}
