/*
 * Service message record; as a data class, its equality and hashCode cover every constructor
 * field.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.message.dto

import java.util.Date

data class MessageDto(
    val title: String,
    val description: String,
    val publication: Date,
    val validFrom: Date?,
    val validTo: Date?,
    val type: MessageTypeDto,
    val provider: ProviderDto,
    val links: List<LinkDto>,
    val lines: List<LineDto>,
    val stationGlobalIds: List<String>?,
    val eventTypes: List<EventTypeDto>
) {
    /**
     * Recomputed on each access; LineDto is not a data class, so lines hash by identity and
     * equal-looking copies get different ids.
     */
    val id: String get() = hashCode().toString()
}
