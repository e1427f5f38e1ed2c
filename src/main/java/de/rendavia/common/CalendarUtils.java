package de.rendavia.common;

import java.util.Calendar;

/**
 * Truncates a calendar in its own time zone.
 */
public class CalendarUtils
{
    /**
     * Sets hour, minute, second and millisecond to 0.
     */
    public static void setStartOfDay(Calendar calendar)
    {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        setStartOfMinute(calendar);
        calendar.set(Calendar.MINUTE, 0);
    }

    /**
     * Sets second and millisecond to 0.
     */
    public static void setStartOfMinute(Calendar calendar)
    {
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
