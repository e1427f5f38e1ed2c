/*
 * Lists the fixed validity durations, each mapped to a localized label, and sorts them into
 * hour-based and longer periods; parse turns a stored name back into a constant.
 */
package de.elnovel.mobitick.http

import android.content.res.Resources

import de.elnovel.mobitick.R

enum class ValidPeriod {

    HOUR_1,
    HOURS_2,
    HOURS_3,
    HOURS_4,
    HOURS_5,
    HOURS_6,
    HOURS_7,
    HOURS_8,
    HOURS_9,
    HOURS_10,
    HOURS_11,
    HOURS_12,
    HOURS_24,
    HOURS_48,
    DAY,
    DAYS_2,
    DAYS_3,
    DAYS_4,
    DAYS_5,
    DAYS_6,
    WEEK,
    MONTH,
    YEAR,
    YEARS_10,
    CALENDAR_MONTH;

    /**
     * The when is used as an expression and covers every constant, so a new constant will not
     * compile until it gets a label branch here.
     */
    fun readable(resources: Resources): String = when (this) {
        HOUR_1 -> resources.getString(R.string.mt_period_hours_1_fixed)
        HOURS_2 -> resources.getString(R.string.mt_period_hours_2_fixed)
        HOURS_3 -> resources.getString(R.string.mt_period_hours_3_fixed)
        HOURS_4 -> resources.getString(R.string.mt_period_hours_4_fixed)
        HOURS_5 -> resources.getString(R.string.mt_period_hours_5_fixed)
        HOURS_6 -> resources.getString(R.string.mt_period_hours_6_fixed)
        HOURS_7 -> resources.getString(R.string.mt_period_hours_7_fixed)
        HOURS_8 -> resources.getString(R.string.mt_period_hours_8_fixed)
        HOURS_9 -> resources.getString(R.string.mt_period_hours_9_fixed)
        HOURS_10 -> resources.getString(R.string.mt_period_hours_10_fixed)
        HOURS_11 -> resources.getString(R.string.mt_period_hours_11_fixed)
        HOURS_12 -> resources.getString(R.string.mt_period_hours_12_fixed)
        HOURS_24 -> resources.getString(R.string.mt_period_hours_24_fixed)
        HOURS_48 -> resources.getString(R.string.mt_period_hours_48_fixed)
        DAY -> resources.getString(R.string.mt_period_day_fixed)
        DAYS_2 -> resources.getString(R.string.mt_period_days_2_fixed)
        DAYS_3 -> resources.getString(R.string.mt_period_days_3_fixed)
        DAYS_4 -> resources.getString(R.string.mt_period_days_4_fixed)
        DAYS_5 -> resources.getString(R.string.mt_period_days_5_fixed)
        DAYS_6 -> resources.getString(R.string.mt_period_days_6_fixed)
        WEEK -> resources.getString(R.string.mt_period_week_fixed)
        MONTH -> resources.getString(R.string.mt_period_month_fixed)
        YEAR -> resources.getString(R.string.mt_period_year_fixed)
        YEARS_10 -> resources.getString(R.string.mt_period_years_10_fixed)
        CALENDAR_MONTH -> resources.getString(R.string.mt_period_calendar_month_fixed)
    }

    /**
     * True for the fourteen constants from HOUR_1 through HOURS_48, so HOURS_24 and HOURS_48 count
     * as hour-based, while DAY and DAYS_2, though the same length, do not.
     */
    fun withHour() = this == HOUR_1 || this == HOURS_2 || this == HOURS_3 || this == HOURS_4
            || this == HOURS_5 || this == HOURS_6 || this == HOURS_7 || this == HOURS_8 || this == HOURS_9
            || this == HOURS_10 || this == HOURS_11 || this == HOURS_12 || this == HOURS_24 || this == HOURS_48

    companion object {

        /**
         * Matches the exact, case-sensitive constant name; null input or an unknown name gives
         * null instead of throwing, unlike valueOf.
         */
        fun parse(toParse: String?): ValidPeriod? {
            for (value in values()) {
                if (value.name == toParse) return value
            }

            return null
        }
    }

}
