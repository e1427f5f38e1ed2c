package de.rendavia.common;

import de.rendavia.common.time.Day;
import de.rendavia.common.time.Duration;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Static ISO 8601 helpers: dates, date-times and days through one shared {@link Iso8601Helper}
 * (all in UTC), and durations such as "P1D", "PT30M" or "-P1Y2M3DT4H5M6S".
 */
public class Iso8601
{
    private static final Iso8601Helper HELPER = new Iso8601Helper();

    public static Date parseDateTime(String str) throws ParseException
    {
        return HELPER.parseDateTime(str);
    }

    public static Day parseDay(String str) throws ParseException
    {
        return HELPER.parseDay(str);
    }

    public static String formatDateTime(Date date)
    {
        return HELPER.formatDateTime(date);
    }

    public static String formatDay(Day day)
    {
        return HELPER.formatDay(day);
    }

    public static String formatDay(Date date)
    {
        return HELPER.formatDay(date);
    }

    /**
     * Parses a duration from pos onwards. Components must come in the order Y, M, D, then after
     * 'T' H, M, S. Parsing stops before the first text that does not continue the duration, and
     * pos is set behind the last component read, so callers compare it with the text length to
     * see whether the whole text was a duration. Returns null (pos unchanged, error index set)
     * when no component could be read.
     */
    public static Duration parseDuration(String text, ParsePosition pos)
    {
        final int length = text.length();
        int i = pos.getIndex();
        boolean negative = false;
        if (i < length && text.charAt(i) == '-')
        {
            negative = true;
            i++;
        }
        if (i >= length || text.charAt(i) != 'P')
        {
            pos.setErrorIndex(i);
            return null;
        }
        i++;

        Duration duration = new Duration();
        duration.setNegative(negative);
        int nextField = 0;
        int end = -1;
        while (i < length)
        {
            boolean time = nextField >= Duration.FIRST_TIME_FIELD_INDEX;
            if (text.charAt(i) == 'T' && !time)
            {
                time = true;
                nextField = Duration.FIRST_TIME_FIELD_INDEX;
                i++;
            }
            int digits = i;
            while (i < length && Character.isDigit(text.charAt(i)))
                i++;
            if (i == digits || i >= length)
                break;
            int field = findField(text.charAt(i), nextField, time);
            if (field < 0)
                break;
            try
            {
                duration.set(field, Integer.parseInt(text.substring(digits, i)));
            }
            catch (NumberFormatException e)
            {
                break;
            }
            i++;
            nextField = field + 1;
            end = i;
        }

        if (end < 0)
        {
            pos.setErrorIndex(i);
            return null;
        }
        pos.setIndex(end);
        return duration;
    }

    private static int findField(char unit, int from, boolean time)
    {
        int first = time ? Duration.FIRST_TIME_FIELD_INDEX : 0;
        int last = time ? Duration.UNIT_CHARS.length : Duration.FIRST_TIME_FIELD_INDEX;
        for (int field = Math.max(from, first); field < last; field++)
        {
            if (Duration.UNIT_CHARS[field] == unit)
                return field;
        }
        return -1;
    }
}
