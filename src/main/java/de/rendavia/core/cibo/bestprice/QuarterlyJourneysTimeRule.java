package de.rendavia.core.cibo.bestprice;

import de.rendavia.common.CalendarUtils;
import de.rendavia.common.time.Day;
import de.rendavia.common.time.TimeSource;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Get the truncated-to-quarter date based off the devices TimeSource.
 */
public class QuarterlyJourneysTimeRule implements BestPriceManager.EarliestJourneysTimeRule {

    private final TimeSource mTimeSource;

    @Inject
    QuarterlyJourneysTimeRule(TimeSource timeSource) {
        mTimeSource = timeSource;
    }

    @Override
    public Date getEarliestJourneysTime() {
        // The quarter is computed in Berlin time whatever the device zone is, so every device gets
        // the same cutoff.
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("Europe/Berlin"));
        calendar.setTimeInMillis(mTimeSource.getEpochMillis());

        int month = calendar.get(Calendar.MONTH);

        // Calendar months start at 0 (JANUARY is 0), so this branch covers 0 to 2. For example, 15
        // May 14:30 moves to April, day 1, start of day, which gives 1 April.
        if (month <= Calendar.MARCH) { // January, February and March
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
        } else if (month <= Calendar.JUNE) // April, May and June
        {
            calendar.set(Calendar.MONTH, Calendar.APRIL);

        } else if (month <= Calendar.SEPTEMBER) // July, August and September
        {
            calendar.set(Calendar.MONTH, Calendar.JULY);
        } else // October, November and December
        {
            calendar.set(Calendar.MONTH, Calendar.OCTOBER);
        }

        // set the date to the first day of the quarter;
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        CalendarUtils.setStartOfDay(calendar);

        return new Date(Day.fromCalendarAsMillis(calendar));
    }
}
