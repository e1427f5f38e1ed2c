/*
 * Holds a user's ticket as received over HTTP and turns it into two other shapes: a local Ticket
 * for the app model, and a UsersTicket for the API model. toTicket fills only part of the Ticket
 * from this record and puts fixed empty strings, false and null in the rest. toUserTicket copies
 * fields one to one and maps each enum value to its API counterpart. Neither conversion changes
 * this object, so the two can be called in any order.
 */
package de.elnovel.mobitick.http

import de.elnovel.mobitick.api.model.GuthabenKonto
import de.elnovel.mobitick.api.model.ProductConsumer
import de.elnovel.mobitick.api.model.UsersTicket
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketConfig
import de.elnovel.mobitick.model.TicketPayload
import de.elnovel.mobitick.model.TicketProduct
import de.elnovel.mobitick.model.TicketStatus
import de.elnovel.mobitick.model.Zone
import java.util.Date

/**
 * Every property is read-only except revoked, so revoked is the one value that can change after
 * construction. That change shows up in later toUserTicket results.
 */
data class UsersTicketDto(
    val clearingPosUUID: String,
    val ticketUuid: String,
    val ticketNumber: String?,
    val productId: String,
    val productGroupId: String,
    val priceInCent: Int,
    val mwst: Boolean,
    val productConsumer: ProductConsumerDto,
    val zones: List<de.elnovel.mobitick.model.Zone>,
    val outerZoneLength: Int,
    val streifenanzahl: Int,
    val guthabenKonto: GuthabenKontoDto? = null,
    val productIcon: String,
    val productNumber: Int,
    val productName: String,
    val startStationId: String? = null,
    val startStationName: String? = null,
    val startStationRegion: String? = null,
    val validityPeriod: ValidPeriod? = null,
    val saleDate: Date,
    val start: Date,
    val stop: Date,
    val transferable: Boolean = false,
    val remainingTransfers: Int = 0,
    val transfersCompleted: Int = 0,
    val isAbo: Boolean,
    val pt120SubscriptionId: String? = null,
    val isStreifenAufladung: Boolean = false,
    val secureMobileTicketingType: SecureMobileTicketingTypeDto,
    val saleAppWithVersion: String? = null,
    var revoked: Date? = null
) {
    /**
     * True only when all three conditions hold. For example, isAbo=true and transferable=true with
     * transfersCompleted=1 gives false.
     */
    fun isUntransferredAboTicket() = isAbo && transferable && transfersCompleted == 0

    /**
     * Status is always TRANSFERABLE, whatever the transferable flag says. The created value and
     * the payload's start and stop are epoch milliseconds taken from the Date fields. A null start
     * station id, name or region becomes "" instead of null. The product gets the mobile ticketing
     * type's enum name as a string.
     */
    fun toTicket(): Ticket = Ticket(
        status = TicketStatus.TRANSFERABLE,
        created = saleDate.time,
        product = TicketProduct(
            productId,
            productName,
            productIcon,
            secureMobileTicketingType.name,
            priceInCent,
            null,
            productGroupId,
            0
        ),
        config = TicketConfig(
            stripsToConsume = streifenanzahl,
            consumer = productConsumer.name,
            startLocationId = startStationId ?: "",
            startLocationName = startStationName ?: "",
            startLocationRegion = startStationRegion ?: "",
            validFrom = "",
            zones = zones
        ),
        ticketUuid = ticketUuid,
        downloadKey = "",
        payload = TicketPayload(
            "",
            false,
            null,
            "",
            "",
            start.time,
            stop.time,
            "",
            transferable,
            remainingTransfers,
            "",
            ""
        )
    )

    /**
     * Uses productGroupId, productIcon, secureMobileTicketingType, transferable and the transfer
     * counters nowhere. Those values are lost in the API model.
     */
    fun toUserTicket(): UsersTicket = UsersTicket(
        clearingPosUUID = clearingPosUUID,
        ticketUuid = ticketUuid,
        ticketNumber = ticketNumber,
        productId = productId,
        priceInCent = priceInCent,
        mwst = mwst,
        productConsumer = when (productConsumer) {
            // This when is an expression with no else branch, so adding a ProductConsumerDto
            // constant stops compilation until a matching branch is added here.
            ProductConsumerDto.NONE -> ProductConsumer.NONE
            ProductConsumerDto.GRUPPE -> ProductConsumer.GRUPPE
            ProductConsumerDto.ERWACHSENER -> ProductConsumer.ERWACHSENER
            ProductConsumerDto.SINGLE -> ProductConsumer.SINGLE
            ProductConsumerDto.U21 -> ProductConsumer.U21
            ProductConsumerDto.KIND -> ProductConsumer.KIND
            ProductConsumerDto.HUND -> ProductConsumer.HUND
            ProductConsumerDto.FAHRRAD -> ProductConsumer.FAHRRAD
        },
        zones = zones.map {
            // Mapping stays exhaustive over the model Zone enum, so a new model zone needs a
            // branch here. The list keeps its order and any duplicates.
            when (it) {
                de.elnovel.mobitick.model.Zone.ZONE_M -> de.elnovel.mobitick.api.model.Zone.ZONE_M
                de.elnovel.mobitick.model.Zone.ZONE_1 -> de.elnovel.mobitick.api.model.Zone.ZONE_1
                de.elnovel.mobitick.model.Zone.ZONE_2 -> de.elnovel.mobitick.api.model.Zone.ZONE_2
                de.elnovel.mobitick.model.Zone.ZONE_3 -> de.elnovel.mobitick.api.model.Zone.ZONE_3
                de.elnovel.mobitick.model.Zone.ZONE_4 -> de.elnovel.mobitick.api.model.Zone.ZONE_4
                de.elnovel.mobitick.model.Zone.ZONE_5 -> de.elnovel.mobitick.api.model.Zone.ZONE_5
                de.elnovel.mobitick.model.Zone.ZONE_6 -> de.elnovel.mobitick.api.model.Zone.ZONE_6
                de.elnovel.mobitick.model.Zone.ZONE_7 -> de.elnovel.mobitick.api.model.Zone.ZONE_7
                de.elnovel.mobitick.model.Zone.ZONE_8 -> de.elnovel.mobitick.api.model.Zone.ZONE_8
                de.elnovel.mobitick.model.Zone.ZONE_9 -> de.elnovel.mobitick.api.model.Zone.ZONE_9
                de.elnovel.mobitick.model.Zone.ZONE_10 -> de.elnovel.mobitick.api.model.Zone.ZONE_10
                de.elnovel.mobitick.model.Zone.ZONE_11 -> de.elnovel.mobitick.api.model.Zone.ZONE_11
                de.elnovel.mobitick.model.Zone.ZONE_12 -> de.elnovel.mobitick.api.model.Zone.ZONE_12
                de.elnovel.mobitick.model.Zone.KURZSTRECKE -> de.elnovel.mobitick.api.model.Zone.KURZSTRECKE
                de.elnovel.mobitick.model.Zone.ZONE_M_6_GERMANY -> de.elnovel.mobitick.api.model.Zone.ZONE_M_6_GERMANY
            }
        },
        outerZoneLength = outerZoneLength,
        streifenanzahl = streifenanzahl,
        guthabenKonto = guthabenKonto?.let {
            // A null account stays null. ERWACHSENER_KIND and U21 map to their API values, and any
            // other GuthabenKontoDto value also yields null.
            when (guthabenKonto) {
                GuthabenKontoDto.ERWACHSENER_KIND -> GuthabenKonto.ERWACHSENER_KIND
                GuthabenKontoDto.U21 -> GuthabenKonto.U21
                else -> null
            }
        },
        productNumber = productNumber,
        productName = productName,
        startStationId = startStationId,
        startStationName = startStationName,
        startStationRegion = startStationRegion,
        isAbo = isAbo,
        isStreifenAufladung = isStreifenAufladung,
        pt120SubscriptionId = pt120SubscriptionId,
        saleDate = saleDate,
        start = start,
        stop = stop,
        validityPeriod = validityPeriod,
        revoked = revoked
    )
}
