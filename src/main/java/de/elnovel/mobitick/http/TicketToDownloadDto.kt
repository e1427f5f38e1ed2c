/*
 * Carries one downloadable ticket: encrypted product and secure image, validity window, zones and
 * abo identifiers. Every field has a default, so it builds without arguments.
 */
package de.elnovel.mobitick.http

import de.elnovel.mobitick.model.Zone
import java.util.Date

class TicketToDownloadDto(
    var encryptedProduct: String = "",
    var encryptedSecureImage: String = "",
    var validityBegin: Date = Date(),
    var validityEnd: Date = Date(),
    val created: Date = Date(),
    var customerName: String = "",
    var zones: List<Zone> = listOf(),
    var ticketNumber: String = "",
    val ticketTransfer: Boolean = false,
    val originalCreationTimestamp: Date? = null,
    var aboUuid: String? = null,
    var aboPt120SubscriptionID: String? = null,
    var clientId: String? = null
)
