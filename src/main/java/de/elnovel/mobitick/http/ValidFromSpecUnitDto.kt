/*
 * Maps each presale unit to a Calendar field and shifts a given date, or now from the ValviNor
 * clock, by a count of that unit.
 */
package de.elnovel.mobitick.http

import de.elnovel.mobitick.api.ValviNor
import java.util.Calendar
import java.util.Date

/** The unit of a presale period. */
enum class ValidFromSpecUnitDto(private val calendarField: Int) {
    MINUTE(Calendar.MINUTE),
    HOUR(Calendar.HOUR_OF_DAY),
    DAY(Calendar.DAY_OF_MONTH),
    MONTH(Calendar.MONTH);

    fun addToNow(amount: Int): Date = addToDate(amount, Date(ValviNor.now()))

    fun addToDate(amount: Int, date: Date): Date =
        Calendar.getInstance().apply {
            time = date
            // Calendar.add carries overflow into larger fields: DAY plus 40 from 1 March gives 10
            // April.
            add(calendarField, amount)
        }.time
}
