/*
 * Closed set of event categories a message lists, including an UNKNOWN constant.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.message.dto

enum class EventTypeDto {
    FUSSBALL, OKTOBERFEST, MUSIKVERANSTALTUNG,
    UBAHN, BUS, TRAM, SBAHN, STAMMSTRECKE,
    EMERGENCY,
    UNKNOWN
}
