/*
 * Tells whether an epoch-millisecond time falls on the current day, via DateUtils.
 */
package app.date

import android.text.format.DateUtils

class DayChecker {

    fun isToday(timeMillis: Long): Boolean = DateUtils.isToday(timeMillis)

}
