/*
 * Enumerates the eight product attribute values as a closed set.
 */
package de.elnovel.mobitick.http

enum class ProductAttributeDto {
    TICKET_CONSUMER,
    START_LOCATION,
    ZONES,
    ZONES_M_OR_ALL,
    ZONES_M_OR_M6_OR_M12,
    VALID_FROM,
    STREIFENKARTE,
    VALID_PERIOD
}
