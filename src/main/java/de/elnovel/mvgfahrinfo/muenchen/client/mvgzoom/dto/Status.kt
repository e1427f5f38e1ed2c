/*
 * States shared by TransportDevice and Planned, both of which hold it as a nullable field.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto

enum class Status {
    IN_BETRIEB,
    AUSSER_BETRIEB,
    WARTUNG,
    UNBEKANNT;
}
