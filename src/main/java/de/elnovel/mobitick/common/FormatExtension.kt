/*
 * Formats prices, dates, durations and file sizes as display or server strings. Most date helpers
 * build a fresh SimpleDateFormat in the device locale and zone on every call. The formatDE
 * variants pin the zone to Europe/Berlin, and formatForServer pins the locale to US. The Long
 * overloads treat the value as epoch milliseconds and delegate to the Date versions.
 */
package de.elnovel.mobitick.common

import android.content.Context
import android.text.format.DateFormat
import de.elnovel.mobitick.R
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Takes cents, so 250 becomes 2.50 euros, laid out in the device locale's currency format.
 */
fun Long.formatAsPrice(): String {
    val formatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
    formatter.currency = Currency.getInstance("EUR")
    return formatter.format(toDouble() / 100.0)
}

fun Date.format(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(this)
fun Date.format(): String = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault()).format(this)
fun Date.formatDay(): String = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(this)
fun Date.formatHourMinute(): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(this)
fun Date.formatHourMinuteAMPM(): String = SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(this)
fun Date.formatMonth(): String = SimpleDateFormat("MMMM", Locale.getDefault()).format(this)
fun Date.formatDayMonthEN(): String = SimpleDateFormat("MMM dd", Locale.getDefault()).format(this)
fun Date.formatDayMonth(): String = SimpleDateFormat("dd.MM.", Locale.getDefault()).format(this)
fun Date.formatWeekday(): String = SimpleDateFormat("EEE", Locale.getDefault()).format(this)
fun Date.formatMonthDay(): String = SimpleDateFormat("EEE dd.MM.yyyy", Locale.getDefault()).format(this)
fun Date.formatMonthYear(): String = SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(this)
fun Date.formatLogFile(): String = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault()).format(this)
/**
 * English uses "MMM dd" and other languages use "dd.MM."; " Uhr" is added only for a German locale
 * on a 24-hour clock, and the time part follows the system time format.
 */
fun Date.formatDayMonthAndTime(context: Context): String {
    val patternDayMonth = if (Locale.getDefault().language == Locale.ENGLISH.language) "MMM dd" else "dd.MM."
    val hourSuffix = if (DateFormat.is24HourFormat(context).and(Locale.getDefault().language == Locale.GERMAN.language)) " Uhr" else ""
    return format(patternDayMonth) + ", " + DateFormat.getTimeFormat(context).format(this) + hourSuffix
}

// FORMAT ON SERVER
fun Date.formatForServer(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(this)

// FORMAT LONG
fun Long.format(pattern: String): String = Date(this).format(pattern)
fun Long.format(): String = Date(this).format()

// FORMAT TIME for DE
fun Date.formatDE(pattern: String): String {
    val sdf = SimpleDateFormat(pattern, Locale.getDefault())
    sdf.timeZone = TimeZone.getTimeZone("Europe/Berlin")
    return sdf.format(this)
}

fun Date.formatDE(): String {
    // Without a locale argument this uses the default locale; the zone is Europe/Berlin whatever
    // the device zone.
    val sdf = SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
    sdf.timeZone = TimeZone.getTimeZone("Europe/Berlin")
    return sdf.format(this)
}

fun Long.formatDE(): String = Date(this).formatDE()
fun Long.formatDE(pattern: String): String = Date(this).formatDE(pattern)

fun Int.formatAsPrice(): String = this.toLong().formatAsPrice()

/**
 * Takes seconds and picks a unit pair by range: from two days it shows days and hours (200000
 * gives 2 days 7 hours); from one hour it shows hours plus nonzero minutes (90061 gives 25 hours 1
 * minute, and 3600 gives 1 hour); from one minute it shows minutes with optional seconds; from one
 * second it shows seconds alone. Zero or negative gives an empty string, and boundary values go to
 * the first matching, larger-unit branch.
 */
fun Long.formatRemainingValidity(context: Context, separator: String = " ", includeSeconds: Boolean = true): String {
    return if (TimeUnit.DAYS.toSeconds(2) <= this && this <= Long.MAX_VALUE) {
        val days = TimeUnit.SECONDS.toDays(this)
        val hours = TimeUnit.SECONDS.toHours(this - TimeUnit.SECONDS.convert(days, TimeUnit.DAYS))
        "$days " + context.getString(R.string.mt_period_time_days) + separator + "$hours " + context.getString(R.string.mt_period_time_hours)
    } else if (TimeUnit.DAYS.toSeconds(2) >= this && this >= TimeUnit.HOURS.toSeconds(1)) {
        val hours = TimeUnit.SECONDS.toHours(this)
        val minutes = TimeUnit.SECONDS.toMinutes(this - TimeUnit.SECONDS.convert(hours, TimeUnit.HOURS))
        if (minutes > 0) "$hours " + context.getString(R.string.mt_period_time_hours) + separator + "$minutes " + context.getString(R.string.mt_period_time_minutes) else "$hours " + context.getString(R.string.mt_period_time_hours)
    } else if (TimeUnit.HOURS.toSeconds(1) >= this && this >= TimeUnit.MINUTES.toSeconds(1)) {
        if (includeSeconds) {
            val minutes = TimeUnit.SECONDS.toMinutes(this)
            // Remainder seconds: for example, 125 gives 2 minutes 5 seconds.
            val seconds = this - TimeUnit.SECONDS.convert(minutes, TimeUnit.MINUTES)
            "$minutes " + context.getString(R.string.mt_period_time_minutes) + separator + "$seconds " + context.getString(R.string.mt_period_time_seconds)
        } else {
            val minutes = TimeUnit.SECONDS.toMinutes(this)
            "$minutes " + context.getString(R.string.mt_period_time_minutes)
        }
    } else if (TimeUnit.MINUTES.toSeconds(1) >= this && this >= 1) {
        "$this " + context.getString(R.string.mt_period_time_seconds)
    } else {
        ""
    }
}

/**
 * Reads the string as a byte count and truncates to whole kilobytes, so 2047 gives "1 kB"; a
 * non-numeric string is returned unchanged.
 */
fun String.formatFileSize() = try {
    val size = this.toLong() / 1024
    "$size kB"
} catch (e: Exception) {
    this
}
