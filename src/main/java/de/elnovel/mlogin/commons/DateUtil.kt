/*
 * Converts between Date values and year, month and day parts, and parses two fixed text layouts,
 * all through Calendar and SimpleDateFormat in the device's default time zone and locale.
 */
package de.elnovel.mlogin.commons

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtil {

    /**
     * Month is zero-based as in Calendar, so March is 2; the time of day stays at the current
     * clock time.
     */
    fun fromYearMonthDay(year: Int, month: Int, dayOfMonth: Int): Date {
        return Calendar.getInstance().apply {
            set(year, month, dayOfMonth)
        }.time
    }

    /**
     * Parse failures yield null rather than an exception.
     */
    fun parseYearMonthDay(str: String): Date? {
        return try {
            SimpleDateFormat("yyyy-MM-dd").parse(str)
        } catch (e: Exception) {
            null
        }
    }

    fun parseDayMonthYear(str: String): Date? {
        return try {
            SimpleDateFormat("dd.MM.yyyy").parse(str)
        } catch (e: Exception) {
            null
        }
    }

    private fun getCalendar(date: Date): Calendar = Calendar.getInstance().apply {
        time = date
    }

    fun getYear(date: Date): Int {
        return getCalendar(date).get(Calendar.YEAR)
    }

    fun getMonth(date: Date): Int {
        return getCalendar(date).get(Calendar.MONTH)
    }

    fun getDayOfMonth(date: Date): Int {
        return getCalendar(date).get(Calendar.DAY_OF_MONTH)
    }

    fun diffYears(date: Date, diff: Int): Date {
        return getCalendar(date).apply {
            add(Calendar.YEAR, diff)
        }.time
    }
}
