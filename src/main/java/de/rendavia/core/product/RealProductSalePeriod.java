/*
 * Computes a product sale window in epoch milliseconds, from an order's dates or from the
 * product's ISO 8601 sale-period durations. mMaxTime is the order's valid-until date if given,
 * else now plus the pre-sale duration. mMinTime is the order's minimum valid-from date, else now
 * minus the post-sale duration. When neither source is usable, including a duration that fails to
 * parse, the bound falls back to now from the TimeSource.
 */
package de.rendavia.core.product;

import de.rendavia.common.Iso8601;
import de.rendavia.common.time.Duration;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.model.product.Product;

import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RealProductSalePeriod {
    private final long mMinTime;
    private final long mMaxTime;

    public RealProductSalePeriod(
            Product product,
            Date orderMinimumValidFrom,
            Date orderValidUntil,
            TimeSource timeSource
    ) {
        // One calendar in the default time zone serves both bounds. Each use first resets it to
        // now, so the second calculation does not build on the first.
        Calendar calendar = new GregorianCalendar();
        long now = timeSource.getEpochMillis();

        if (orderValidUntil != null) {
            mMaxTime = orderValidUntil.getTime();
        } else if (product != null
                && product.getSalePeriod() != null
                && product.getSalePeriod().getPreSalePeriod() != null) {
            // Parse the pre-sale period.
            String durationString = product.getSalePeriod().getPreSalePeriod();
            ParsePosition parsePosition = new ParsePosition(0);

            Duration durationVal = Iso8601.parseDuration(durationString, parsePosition);

            if (durationVal != null) {
                // The duration is applied to a calendar set to now. For example, a pre-sale period
                // of PT2H at 10:00 gives a max time of 12:00.
                calendar.setTimeInMillis(now);
                durationVal.addTo(calendar);
                mMaxTime = calendar.getTimeInMillis();
            } else {
                mMaxTime = now;
            }
        } else {
            mMaxTime = now;
        }

        // No ordering between the two bounds is enforced here. An order date is taken as given,
        // whatever mMaxTime is.
        if (orderMinimumValidFrom != null) {
            mMinTime = orderMinimumValidFrom.getTime();
        } else if (product != null
                && product.getSalePeriod() != null
                && product.getSalePeriod().getPostSalePeriod() != null) {
            // Parse the post-sale period.
            String durationString = product.getSalePeriod().getPostSalePeriod();
            ParsePosition parsePosition = new ParsePosition(0);

            Duration durationVal = Iso8601.parseDuration(durationString, parsePosition);

            if (durationVal != null) {
                calendar.setTimeInMillis(now);
                durationVal.subtractFrom(calendar);
                mMinTime = calendar.getTimeInMillis();
            } else {
                mMinTime = now;
            }
        } else {
            mMinTime = now;
        }
    }

    public long getMinTime() {
        return mMinTime;
    }

    public long getMaxTime() {
        return mMaxTime;
    }
}
