/*
 * Holds a signed span of calendar time as six separate counts, years through seconds, plus a sign
 * flag, rather than as a total of milliseconds. between() fills the counts by subtracting each
 * calendar field of two Calendars, then borrows from the next larger field wherever a count came
 * out negative. addTo and subtractFrom replay the counts onto a Calendar one field at a time,
 * largest first. appendIso8601 renders the counts as an ISO 8601 duration string, and toString
 * wraps that string.
 */
package de.rendavia.common.time;

import java.util.Arrays;
import java.util.Calendar;

public class Duration {
    /**
     * Index of the first time-of-day count (hours); appendIso8601 writes 'T' before the first
     * non-zero count at or after this index.
     */
    public static final int FIRST_TIME_FIELD_INDEX = 3;
    /**
     * Calendar field for each count index, largest first; this order must match mValues,
     * UNIT_CHARS and the Field indexes.
     */
    private static final int CAL_FIELDS[] = {
        Calendar.YEAR,
        Calendar.MONTH,
        Calendar.DATE,
        Calendar.HOUR_OF_DAY,
        Calendar.MINUTE,
        Calendar.SECOND,
    };
    /**
     * ISO 8601 unit letter per count index; months and minutes both use 'M' and are told apart
     * only by the 'T' that precedes the time counts.
     */
    public static final char UNIT_CHARS[] = new  char[] {
            'Y',
            'M',
            'D',
            'H',
            'M',
            'S',
    };

    private boolean mNegative;
    private final int mValues[];

    public static Duration between(Calendar start, Calendar end) {
        Duration diff = new Duration();
        diff.setDiff(start, end);
        // The template is always the earlier of the two calendars, because setDiff swapped them
        // when end came first, so borrowed month lengths are those of the starting point.
        diff.normalize(diff.mNegative ? end : start);
        return diff;
    }

    public Duration(boolean negative, int years, int months, int days, int hours, int minutes, int seconds) {
        mNegative = negative;
        mValues = new int[] {
                years,
                months,
                days,
                hours,
                minutes,
                seconds,
        };
    }

    public Duration() {
        mNegative = false;
        mValues = new int[CAL_FIELDS.length];
    }

    /**
     * After the swap every difference is later minus earlier, yet single fields can still be
     * negative: 11:10 minus 10:50 gives hours 1 and minutes -40.
     */
    private void setDiff(Calendar start, Calendar end) {
        long endMillis = end.getTimeInMillis();
        long startMillis = start.getTimeInMillis();
        mNegative = endMillis < startMillis;

        if (mNegative) {
            Calendar t = start;
            start = end;
            end = t;
        }

        for (int i = 0; i < CAL_FIELDS.length; i++) {
            int field = CAL_FIELDS[i];
            mValues[i] = end.get(field) - start.get(field);
        }
    }

    /**
     * Walks from seconds up to months so that a borrow into a field is corrected when that field
     * is reached next; years are only borrowed from, never corrected. Example: minutes -40 with
     * range 0..59 becomes -40 + 60 = 20 and hours drop from 1 to 0; for days the range is the
     * template month's actual length, e.g. 1..31 adds 31.
     */
    private void normalize(Calendar template) {
        for (int i = CAL_FIELDS.length - 1; i >= 1; --i) {
            int field = CAL_FIELDS[i];

            int currentValue = mValues[i];
            if (currentValue < 0) {
                int min = template.getActualMinimum(field);
                int max = template.getActualMaximum(field);
                int maxValue = max - min + 1;

                mValues[i] += maxValue;
                mValues[i - 1]--;
            }
        }
    }

    public boolean isNegative() {
        return mNegative;
    }

    public void setNegative(boolean negative) {
        mNegative = negative;
    }

    public void invert() {
        mNegative = !mNegative;
    }

    public int get(int index) {
        return mValues[index];
    }

    public int get(Field field) {
        return mValues[field.getIndex()];
    }

    /**
     * Only the setters reject negative counts; the sign is kept separately in mNegative, and the
     * seven-argument constructor does not check its values.
     */
    public void set(int index, int value) {
        if (value < 0) {
            throw new IllegalArgumentException("value may not be negative");
        }
        mValues[index] = value;
    }

    public void set(Field field, int value) {
        if (value < 0) {
            throw new IllegalArgumentException("value may not be negative");
        }
        mValues[field.getIndex()] = value;
    }

    /**
     * Calendar.add changes the passed calendar, which is also returned; each count is negated
     * first when the duration is negative.
     */
    public Calendar addTo(Calendar calendar) {
        int multiplier = mNegative ? -1 : 1;
        for (int i = 0; i < mValues.length; i++) {
            int value = mValues[i];
            int field = CAL_FIELDS[i];
            value *= multiplier;
            calendar.add(field, value);
        }
        return calendar;
    }

    /**
     * Mirror of addTo: counts are negated unless the duration is negative.
     */
    public Calendar subtractFrom(Calendar calendar) {
        int multiplier = mNegative ? 1 : -1;
        for (int i = 0; i < mValues.length; i++) {
            int value = mValues[i];
            int field = CAL_FIELDS[i];
            value *= multiplier;
            calendar.add(field, value);
        }
        return calendar;
    }

    /**
     * Example: a negative duration of 1 day and 2 hours appends "-P1DT2H"; zero counts are
     * skipped, so an all-zero duration appends just "P".
     */
    public void appendIso8601(StringBuilder builder) {
        if (mNegative) {
            builder.append('-');
        }
        builder.append('P');
        boolean dateWritten = false;
        for (int i = 0; i < mValues.length; i++) {
            int value = mValues[i];
            if (value != 0) {
                if (i >= FIRST_TIME_FIELD_INDEX && !dateWritten) {
                    builder.append('T');
                    dateWritten = true;
                }
                builder.append(value);
                builder.append(UNIT_CHARS[i]);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Duration duration = (Duration) o;

        // Sign and all six counts must match, so a negative and a non-negative zero duration
        // differ, and 60 minutes differs from 1 hour.
        if (mNegative != duration.mNegative) return false;
        return Arrays.equals(mValues, duration.mValues);

    }

    @Override
    public int hashCode() {
        int result = (mNegative ? 1 : 0);
        result = 31 * result + Arrays.hashCode(mValues);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(Duration.class.getSimpleName() + "{");
        appendIso8601(builder);
        builder.append('}');
        return builder.toString();
    }

    /**
     * Named positions in the count array, used by get(Field) and set(Field).
     */
    public enum Field {
        YEARS(0),
        MONTHS(1),
        DAYS(2),
        HOURS(3),
        MINUTES(4),
        SECONDS(5),
        ;

        private final int mIndex;

        Field(int index) {
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }
    }

}
