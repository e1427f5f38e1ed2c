package de.rendavia.common.time;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A calendar day without a time zone, held as the UTC midnight that starts it. Two Days are equal
 * when they are the same day. Example: new Day(t) for any t on 2024-03-05 UTC gives getMillis() of
 * 2024-03-05T00:00:00Z.
 */
public final class Day implements Parcelable
{
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private final long mMillis;

    /**
     * The UTC day that contains the given instant.
     */
    public Day(long millis)
    {
        Calendar calendar = new GregorianCalendar(UTC);
        calendar.setTimeInMillis(millis);
        mMillis = fromCalendarAsMillis(calendar);
    }

    /**
     * The day that contains the given instant in the device's time zone. Example: 00:30 in Berlin
     * on 6 March (23:30 UTC on 5 March) gives 6 March.
     */
    public static Day startOfDay(long millis)
    {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(millis);
        return new Day(fromCalendarAsMillis(calendar));
    }

    /**
     * The UTC midnight of the calendar's year, month and day, read in the calendar's own zone.
     */
    public static long fromCalendarAsMillis(Calendar calendar)
    {
        Calendar utc = new GregorianCalendar(UTC);
        utc.clear();
        utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    public long getMillis()
    {
        return mMillis;
    }

    public Date getDate()
    {
        return new Date(mMillis);
    }

    /**
     * The instant this day starts in the given zone. Example: 5 March in Berlin starts at
     * 2024-03-04T23:00:00Z.
     */
    public long getStartInTimeZone(TimeZone timeZone)
    {
        Calendar utc = new GregorianCalendar(UTC);
        utc.setTimeInMillis(mMillis);
        Calendar zoned = new GregorianCalendar(timeZone);
        zoned.clear();
        zoned.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return zoned.getTimeInMillis();
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Day && ((Day) o).mMillis == mMillis;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(mMillis);
    }

    @Override
    public String toString()
    {
        return "Day{" + mMillis + "}";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(mMillis);
    }

    public static final Creator<Day> CREATOR = new Creator<Day>()
    {
        @Override
        public Day createFromParcel(Parcel source)
        {
            return new Day(source.readLong());
        }

        @Override
        public Day[] newArray(int size)
        {
            return new Day[size];
        }
    };
}
