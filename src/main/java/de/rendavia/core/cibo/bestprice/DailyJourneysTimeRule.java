/*
 * Computes the earliest time from which journeys count: 06:00 Berlin time on the previous day, or
 * two days back when the current Berlin time is before 06:00.
 */
package de.rendavia.core.cibo.bestprice;

import de.rendavia.common.time.TimeSource;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.inject.Inject;

public class DailyJourneysTimeRule implements BestPriceManager.EarliestJourneysTimeRule {

  private final TimeSource mTimeSource;

  @Inject
  /*package*/ DailyJourneysTimeRule(TimeSource timeSource) {
    mTimeSource = timeSource;
  }

  @Override public Date getEarliestJourneysTime() {
    GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("Europe/Berlin"));
    cal.setTimeInMillis(mTimeSource.getEpochMillis());
    // For example, 05:30 on the 10th gives 06:00 on the 8th, and 14:00 on the 10th gives 06:00 on
    // the 9th.
    if (cal.get(Calendar.HOUR_OF_DAY) < 6) {
      cal.add(Calendar.DAY_OF_MONTH, -2);
    } else {
      cal.add(Calendar.DAY_OF_MONTH, -1);
    }
    cal.set(Calendar.HOUR_OF_DAY, 6);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTime();
  }
}
