/*
 * Holds a presale period as an amount plus unit and, by measuring from the current time, decides
 * whether sale is open and whether tomorrow or the day after can be chosen.
 */
package de.elnovel.mobitick.http

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.atMidnight
import de.elnovel.mobitick.common.plusDays

import java.util.Date

class ValidFromSpecDto(val presalePeriod: Int,
                       val presalePeriodUnit: ValidFromSpecUnitDto,
                       val timeSelectable: Boolean,
                       val availableForSaleFromDate: Date?) {

    val endTimeFromNow: Date
        get() = presalePeriodUnit.addToNow(presalePeriod)

    val isAvailableFromNow: Boolean get() {
        // A null start date means no sale restriction, so sale counts as open.
        return availableForSaleFromDate == null || ValviNor.now() >= availableForSaleFromDate.time
    }

    val isDayAfterTomorrowPossible: Boolean get() {
        // The presale end must reach Date().plusDays(2).atMidnight(); the tomorrow check below
        // uses one day.
        return endTimeFromNow.time >= Date().plusDays(2).atMidnight().time
    }

    fun isInsidePresalePeriod(date: Date): Boolean {
        // Moves date back by presalePeriod units and is true once now has reached that point; e.g.
        // a period of 2 in a day unit turns true two days before date.
        return ValviNor.now() >= presalePeriodUnit.addToDate(-1 * presalePeriod, date).time
    }

    val isPresalePossible: Boolean get() = presalePeriod > 0

    val isTomorrowPossible: Boolean get() {
        return endTimeFromNow.time >= Date().plusDays(1).atMidnight().time
    }

    fun shouldUseValidityBegin(time: Long): Boolean {
        return time >= ValviNor.now()
    }

}
