/*
 * Enumerates the fare zones plus the short-distance and combined tariff areas.
 */
package de.elnovel.mobitick.api.model

enum class Zone {
    ZONE_M,
    ZONE_1,
    ZONE_2,
    ZONE_3,
    ZONE_4,
    ZONE_5,
    ZONE_6,
    ZONE_7,
    ZONE_8,
    ZONE_9,
    ZONE_10,
    ZONE_11,
    ZONE_12,
    KURZSTRECKE,
    ZONE_M_6_GERMANY
}
