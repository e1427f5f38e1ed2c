/*
 * Holds one ticket a user owns: its identifiers, price, consumer type, zones and stations, and its
 * sale and validity dates. Every field is read-only except revoked, which can be set after
 * construction to mark the ticket withdrawn. The Kotlin defaults let callers omit the balance
 * account, the start station, the subscription id, the validity period and the recharge flag.
 */
package de.elnovel.mobitick.api.model

import de.elnovel.mobitick.http.ValidPeriod
import java.util.Date

class UsersTicket(
    val clearingPosUUID: String,
    val ticketUuid: String,
    val ticketNumber: String?,
    val productId: String,
    val priceInCent: Int,
    val mwst: Boolean,
    val productConsumer: ProductConsumer,
    val zones: List<Zone>,
    val outerZoneLength: Int,
    val streifenanzahl: Int,
    val guthabenKonto: GuthabenKonto? = null,
    val productNumber: Int,
    val productName: String,
    val startStationId: String? = null,
    val startStationName: String? = null,
    val startStationRegion: String? = null,
    val isAbo: Boolean,
    val isStreifenAufladung: Boolean = false,
    val pt120SubscriptionId: String? = null,
    val saleDate: Date,
    val start: Date,
    val stop: Date,
    val validityPeriod: ValidPeriod? = null,
    var revoked: Date? = null,
)
