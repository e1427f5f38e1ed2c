/*
 * Lists the product kinds that a station's products set can hold.
 */
package de.elnovel.mobitick.http

enum class StationProductDto {
    SBAHN,
    UBAHN,
    TRAM,
    BUS,
    BAHN,
    SCHIFF
}
