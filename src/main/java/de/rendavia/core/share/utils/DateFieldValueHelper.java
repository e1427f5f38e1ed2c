package de.rendavia.core.share.utils;

import de.rendavia.common.CalendarUtils;

import java.util.Calendar;

/**
 * Helper for date fields.
 */
public class DateFieldValueHelper {

    /**
     * @param value field value as "yyyy/mm/dd", "yyyy//", variants, etc.
     * @return the three parts of the field value, i.e. year, month and day
     */
    public static String[] split(String value) {
        // Empty input maps to three empty parts, the same as "//".
        if (value.isEmpty()) {
            return new String[] { "", "", "" };
        }

        // The limit of 4 keeps trailing empty parts, so "2020//" gives three parts. Extra slashes
        // give a fourth part and are rejected.
        String[] split = value.split("/", 4);
        if (split.length != 3) {
            throw new IllegalArgumentException("invalid number of slashes");
        }

        return split;
    }

    /**
     * Creates the field value / raw field value for the given date.
     * @param month month with regular numbering, i.e. January == 1
     * @return canonical raw field value as "yyyy/m/d" (i.e. without leading zeros)
     */
    public static String create(int year, int month, int day) {
        // No validation; create(2020, 3, 5) gives "2020/3/5".
        return year + "/" + month + "/" + day;
    }

    /**
     * Creates the (canonical) raw field value for the given date.
     * @param month month with regular numbering, i.e. January == 1
     * @return canonical raw field value as "yyyy/m/d" (i.e. without leading zeros)
     */
    public static String create(String year, String month, String day) {
        // Parts are joined unchanged, so "03" stays "03".
        return year + "/" + month + "/" + day;
    }

    /**
     * Parses the given value. If all three parts are numbers, the calendar is set to them,
     * and the result is {@link Result#OK} only if they form a valid date.
     * @param value to parse
     * @param resultCalendar will be set if all parts are numbers, has to be initialized!
     * @return result of parsing the field value
     */
    public static Result parse(String value, Calendar resultCalendar) {
        if (value.isEmpty()) {
            // empty is like "//" or nothing
            return Result.EMPTY;
        }

        String[] split = value.split("/", 4);
        if (split.length != 3) {
            return Result.INVALID;
        }

        boolean hasFilledParts = false;
        boolean hasEmpty = false;
        for (String part : split) {
            // Mixed empty and filled parts, such as "2020//5", give INCOMPLETE rather than
            // INVALID.
            if (part.isEmpty()) {
                hasEmpty = true;
            } else {
                hasFilledParts = true;
            }
        }

        if (hasFilledParts == false) {
            return Result.EMPTY;
        } else if (hasEmpty) {
            return Result.INCOMPLETE;
        }

        int year;
        int month;
        int day;
        try {
            // parseInt accepts signs such as "-1" and "+5"; the round-trip check below rejects
            // out-of-range values.
            year = Integer.parseInt(split[0]);
            month = Integer.parseInt(split[1]);
            day = Integer.parseInt(split[2]);
        } catch (NumberFormatException ex) {
            return Result.INVALID;
        }

        // calendar accepts anything, like 1/1/0 .. 1/1/64000, or month: 0 .. 11,
        // so we set what we think would be correct and check if we set something not OK
        month = month - 1; // January is 0 in Java

        // resultCalendar is changed here even when the result turns out INVALID.
        resultCalendar.set(year, month, day);
        CalendarUtils.setStartOfDay(resultCalendar);
        // A lenient calendar rolls over bad dates. "2021/2/30" becomes March 2, so the month
        // differs and the result is INVALID.
        if (resultCalendar.get(Calendar.YEAR) != year
                || resultCalendar.get(Calendar.MONTH) != month
                || resultCalendar.get(Calendar.DATE) != day) {
            return Result.INVALID;
        }

        return Result.OK;
    }

    public enum Result {
        EMPTY, OK, INVALID, INCOMPLETE;
    }
}
