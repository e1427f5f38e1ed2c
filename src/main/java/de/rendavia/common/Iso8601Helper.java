/*
 * Parses and formats ISO 8601 dates and date-times in UTC, using SimpleDateFormat patterns built
 * once per instance. SimpleDateFormat keeps mutable state, so each use locks the format object and
 * resets its time zone before parsing or formatting, which lets threads share one instance. A
 * date-only string goes through the date pattern. A string containing 'T' is tried against each
 * date-time pattern in order until one succeeds.
 */
package de.rendavia.common;

import de.rendavia.common.time.Day;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Iso8601Helper
{
    private final List<DateFormat> mParseFormats;
    private final DateFormat       mDateFormat;
    private final DateFormat       mDateTimeFormatWithUtc;
    private final TimeZone         mTimeZone;


    public Iso8601Helper()
    {
        mParseFormats = new ArrayList<>();

        // Builds four patterns in this order: seconds with a literal Z, milliseconds with a
        // literal Z, seconds with a numeric offset, and milliseconds with a numeric offset. The
        // minute-only pattern with no zone is added last.
        for (String suffix : new String[]{"'Z'", "Z"})
            for (String milliseconds : new String[]{"", ".SSS"})
                mParseFormats.add(createFormat("yyyy-MM-dd'T'HH:mm:ss" + milliseconds + suffix));

        mParseFormats.add(createFormat("yyyy-MM-dd'T'HH:mm"));

        mDateFormat = createFormat("yyyy-MM-dd");
        mDateTimeFormatWithUtc = createFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        mTimeZone = TimeZone.getTimeZone("UTC");
    }

    private static DateFormat createFormat(String fmt)
    {
        // Locale.US keeps the parsed and printed fields independent of the device locale.
        return new SimpleDateFormat(fmt, Locale.US);
    }


    public Day parseDay(String str) throws ParseException
    {
        Date dt = parseDateTime(str);
        // The Day is built from the epoch milliseconds of the instant, as parsed in UTC.
        return new Day(dt.getTime());
    }

    public Date parseDateTime(String str) throws ParseException
    {
        // Any 'T' anywhere selects the date-time path; without one, only the yyyy-MM-dd pattern is
        // tried.
        boolean hasTime = str.indexOf('T') >= 0;
        if (!hasTime)
        {
            synchronized(mDateFormat)
            {
                mDateFormat.setTimeZone(mTimeZone);
                return mDateFormat.parse(str);
            }
        }

        ParseException lastException = null;
        // Each failure is remembered, so if no pattern matches, the exception from the last
        // pattern tried is rethrown.
        for(DateFormat df : mParseFormats)
        {
            synchronized(df)
            {
                try
                {
                    df.setTimeZone(mTimeZone);
                    return df.parse(str);
                }
                catch(ParseException e)
                {
                    lastException = e;
                }
            }
        }

        if(lastException == null)
            throw new NullPointerException(); // force assert. we throw an exception if mParseFormats is empty

        throw lastException; // parsing failed.
    }

    public String formatDateTime(Date date)
    {
        synchronized(mDateTimeFormatWithUtc)
        {
            // The output always has a literal Z and no milliseconds, which is the shape of the
            // first parse pattern.
            mDateTimeFormatWithUtc.setTimeZone(mTimeZone);
            return mDateTimeFormatWithUtc.format(date);
        }
    }

    public String formatDay(Day day)
    {
        return formatDay(day.getDate());
    }

    public String formatDay(Date date)
    {
        synchronized(mDateFormat)
        {
            // Formats the day in UTC, so a Date near midnight may print a different calendar day
            // than local time would show.
            mDateFormat.setTimeZone(mTimeZone);
            return mDateFormat.format(date);
        }
    }
}
