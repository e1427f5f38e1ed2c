/*
 * Gives the earliest journeys time as the start of the day seven days before the TimeSource's
 * current time, counted in the Europe/Berlin zone.
 */
package de.rendavia.core.cibo.bestprice;

import de.rendavia.common.CalendarUtils;
import de.rendavia.common.time.TimeSource;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * The weekly {@link de.rendavia.core.cibo.bestprice.BestPriceManager.EarliestJourneysTimeRule}.
 */
public class WeeklyJourneysTimeRule implements BestPriceManager.EarliestJourneysTimeRule {

    private final TimeSource mTimeSource;

    @Inject
    WeeklyJourneysTimeRule(TimeSource timeSource) {
        mTimeSource = timeSource;
    }

    @Override
    public Date getEarliestJourneysTime() {
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("Europe/Berlin"));
        calendar.setTimeInMillis(mTimeSource.getEpochMillis());
        // Adding -7 to DAY_OF_MONTH rolls across month and year ends: 3 March goes back to 24
        // February, or to 25 February in a leap year.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        CalendarUtils.setStartOfDay(calendar);

        return calendar.getTime();
    }
}
