/*
 * Wraps balance DTOs, and allNonZero copies only entries with streifenguthaben above zero into a
 * new list.
 */
package de.elnovel.mobitick.model

import de.elnovel.mobitick.http.GuthabenDto

class GuthabenList(val list: List<GuthabenDto>) {
    fun allNonZero(): List<GuthabenDto> =
        list.filterTo(mutableListOf()) { it.streifenguthaben > 0 }
}
