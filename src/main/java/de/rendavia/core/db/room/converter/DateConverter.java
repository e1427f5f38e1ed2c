/*
 * Converts between Date and epoch-millisecond Long values in both directions, and passes null
 * through unchanged.
 */
package de.rendavia.core.db.room.converter;

import java.util.Date;

@SuppressWarnings("unused")
public class DateConverter {

    public Date fromString(Long timeStamp) {
        return timeStamp == null ? null : new Date(timeStamp);
    }

    public Long toString(Date date) {
        return date == null ? null : date.getTime();
    }
}
