/*
 * Describes one announcement for a user; id defaults to null and validityBegin is the only
 * reassignable field.
 */
package de.elnovel.mobitick.http

import java.util.Date

data class TicketAnnouncementDto(
    val id: Long? = null,
    val userUuid: String,
    val gender: String?,
    val firstName: String?,
    val lastName: String?,
    val productType: TicketAnnouncementProductTypeDto?,
    var validityBegin: Date?,
    val announcementType: TicketAnnouncementTypeDto,
)
