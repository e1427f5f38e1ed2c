/*
 * Closes a Cursor and tolerates null, for use in finally blocks.
 */
package de.rendavia.common;

import android.database.Cursor;

public class DatabaseUtils
{
    private DatabaseUtils() {}

    public static void close(Cursor c)
    {
        if(c != null)
            c.close();
    }
}
