/*
 * Reads a whole stream into a String, and closes resources while swallowing any IOException thrown
 * on close.
 */
package de.rendavia.common;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IoUtils
{
    private IoUtils() {}

    public static void closeQuietly(Closeable closeable)
    {
        if(closeable == null)
            return;

        try
        {
            closeable.close();
        }
        catch(IOException ignored)
        {
        }
    }

    public static String readWholeToString(InputStream is) throws IOException
    {
        // Uses the platform default charset. The reader is closed in finally, which also closes
        // the underlying stream.
        InputStreamReader r = new InputStreamReader(is);
        try
        {
            return readWholeToString(r);
        }
        finally
        {
            closeQuietly(r);
        }
    }

    public static String readWholeToString(InputStreamReader r) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        char[] tmp = new char[32*1024]; // 32kB read buffer

        // Loops until read reports end of stream with -1; a return of 0 also ends the loop.
        while(true)
        {
            int readLen = r.read(tmp);
            if(readLen <= 0)
                break;
            sb.append(tmp, 0, readLen);
        }

        return sb.toString();
    }
}
