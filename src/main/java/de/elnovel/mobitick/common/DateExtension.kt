/*
 * Date and Calendar helpers for comparing local days, weeks, months and hours, shifting dates,
 * measuring elapsed time and checking closeness to ValviNor.now(). The Date helpers go through
 * toCalendar, which uses the default time zone and locale, so every comparison follows the
 * device's local calendar. The elapsed-time checks read their Long receiver as a millisecond epoch
 * timestamp.
 */
package de.elnovel.mobitick.common

import de.elnovel.mobitick.api.ValviNor
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * The week number comes from the default locale's week rules and is paired with the calendar YEAR.
 */
internal fun Calendar.sameWeek(other: Calendar): Boolean {
    val weekYear1 = get(Calendar.WEEK_OF_YEAR)
    val weekYear2 = other.get(Calendar.WEEK_OF_YEAR)
    val year1 = get(Calendar.YEAR)
    val year2 = other.get(Calendar.YEAR)
    return weekYear1 == weekYear2 && year1 == year2
}

internal fun Calendar.sameMonth(other: Calendar): Boolean =
    get(Calendar.MONTH) == other.get(Calendar.MONTH) &&
        get(Calendar.YEAR) == other.get(Calendar.YEAR)

/**
 * DAY_OF_YEAR repeats every year, so YEAR must match too.
 */
internal fun Calendar.sameDay(other: Calendar): Boolean =
    get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR) &&
        get(Calendar.YEAR) == other.get(Calendar.YEAR)

internal fun Calendar.sameDayAndHour(other: Calendar): Boolean =
    sameDay(other) && hourOfDay() == other.hourOfDay()

internal fun Calendar.hourOfDay() = get(Calendar.HOUR_OF_DAY)

internal fun Calendar.minute() = get(Calendar.MINUTE)

internal fun Date.toCalendar(): Calendar =
    Calendar.getInstance().apply { time = this@toCalendar }

/**
 * Calendar.add carries into the next month and year, so Jan 31 plus one day gives Feb 1.
 */
internal fun Date.plusDays(days: Int) =
    toCalendar().apply {
        add(Calendar.DATE, days)
    }.time

internal fun Date.plusMonths(months: Int) =
    toCalendar().apply {
        add(Calendar.MONTH, months)
    }.time

internal fun Date.sameDay(other: Date): Boolean =
    toCalendar().sameDay(other.toCalendar())

internal fun Date.sameMonth(other: Date): Boolean =
    toCalendar().sameMonth(other.toCalendar())

internal fun Date.daysDiff(endDate: Date): Long {
    // Both dates are cut to midnight first, so 23:00 to 01:00 the next day counts as 1. Rounding
    // keeps a span that crosses a daylight-saving switch, an hour short or long, at its day count.
    val diffInMs = endDate.atMidnight().time - this.atMidnight().time
    return Math.round(diffInMs / TimeUnit.DAYS.toMillis(1).toDouble())
}

internal fun Date.atMidnight() =
    toCalendar().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

internal fun Date.isToday(): Boolean = sameDay(Date())

internal fun Date.isTomorrow(): Boolean = sameDay(Date().plusDays(1))

/**
 * Unlike isToday and isTomorrow, the reference time is passed in.
 */
internal fun Date.isYesterday(now: Date): Boolean = sameDay(now.plusDays(-1))

internal fun Date.isSameWeek(other: Date): Boolean = this.toCalendar().sameWeek(other.toCalendar())

@Suppress("MagicNumber")
internal fun Long.lessThan2MinutesElapsed(): Boolean {
    val now = Date().time
    // toSeconds truncates, so a gap of 120999 ms counts as 120 s and passes; a receiver in the
    // future gives a negative gap, which also passes.
    return TimeUnit.MILLISECONDS.toSeconds(now-this) <= 2*60 // less than 2 minutes
}

@Suppress("MagicNumber")
internal fun Long.moreThanNSecondsElapsed(numberOfSeconds: Int): Boolean {
    val now = Date().time
    // The same truncation applies: 4999 ms with numberOfSeconds 5 gives 4, so the result is false.
    return TimeUnit.MILLISECONDS.toSeconds(now-this) >= numberOfSeconds
}

internal fun Date.sameDayAndHour(other: Date): Boolean =
    toCalendar().sameDayAndHour(other.toCalendar())

internal fun Date.asUtcTimestampInMs(): Long {
    val simpleDateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.GERMAN)
    val simpleDateFormatBerlin = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.GERMAN).apply {
        timeZone = TimeZone.getTimeZone( "Europe/Berlin")
    }
    // The wall-clock text in the default zone is re-read as Berlin time, which drops milliseconds
    // and shifts the instant by the gap between the zones: 12:00 on a UTC device becomes 12:00
    // Berlin time.
    return simpleDateFormatBerlin.parse(simpleDateFormat.format(this))!!.time
}

internal fun Date.getNextMonthStart(): Date {
    return toCalendar().apply {
        // Adding the month first clamps the day, so Jan 31 10:00 becomes Feb 28 or 29, and setting
        // day 1 then gives Feb 1 10:00, keeping the time of day.
        add(Calendar.MONTH, 1)
        set(Calendar.DAY_OF_MONTH, getActualMinimum(Calendar.DAY_OF_MONTH))
    }.time
}

/**
 * Inclusive window of plus or minus the tolerance around ValviNor.now(). The default is
 * plus or minus 5 s.
 */
internal fun Date.isNow(toleranceInMs: Long = 5000): Boolean = this.time <= ValviNor.now() + toleranceInMs && this.time >= ValviNor.now() - toleranceInMs
