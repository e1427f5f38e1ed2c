package de.rendavia.core.db.room.converter;

import de.rendavia.common.Iso8601;
import de.rendavia.common.time.Day;

import java.text.ParseException;

/**
 * Custom TypeConverter to store Day instances as ISO-8601 strings formatted as year/month/day tuple
 * in the database.
 */
public class DayConverter {

    public Day fromString(String value) {
        if (value == null) {
            return null;
        }
        // A stored value that fails to parse is rethrown unchecked, so reading a malformed row
        // fails instead of yielding a null Day.
        try {
            return Iso8601.parseDay(value);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Null is kept as null rather than formatted.
     */
    public String toString(Day day) {
        return day == null ? null : Iso8601.formatDay(day);
    }
}
