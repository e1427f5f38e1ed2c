/*
 * Describes a season ticket as either none or a range of zones from one zone number to another.
 */
package de.elnovel.mobitick.api

sealed class SeasonTicket(){
    object None: SeasonTicket()
    class Zones(
        val from: Int,
        val to: Int
    ): SeasonTicket()
}
