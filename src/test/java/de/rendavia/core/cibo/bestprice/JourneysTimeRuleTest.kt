/*
 * Checks that the quarterly rule, built on a fixed clock, reports the quarter's first day as UTC
 * midnight, with the quarter chosen by the current Berlin date.
 */
package de.rendavia.core.cibo.bestprice

import de.rendavia.FixedTimeSource
import de.rendavia.common.Iso8601
import org.junit.Assert.assertEquals
import org.junit.Test

class JourneysTimeRuleTest {

    private fun quarterStart(now: String) =
        QuarterlyJourneysTimeRule_Factory.newQuarterlyJourneysTimeRule(FixedTimeSource(Iso8601.parseDateTime(now).time))
            .earliestJourneysTime

    @Test
    fun quarterStartsOnTheFirstDayOfTheBerlinQuarter() {
        assertEquals(Iso8601.parseDateTime("2024-04-01T00:00:00Z"), quarterStart("2024-05-15T12:30:00Z"))
        // 21:59 UTC on 31 March 2024 is 23:59 Berlin summer time, which is still in the first
        // quarter.
        assertEquals(Iso8601.parseDateTime("2024-01-01T00:00:00Z"), quarterStart("2024-03-31T21:59:00Z"))
        // 00:30 on New Year's Day in Berlin is still 31 December in UTC
        assertEquals(Iso8601.parseDateTime("2025-01-01T00:00:00Z"), quarterStart("2024-12-31T23:30:00Z"))
    }
}
