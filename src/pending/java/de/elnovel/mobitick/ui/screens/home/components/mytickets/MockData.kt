/*
 * Builds fixed demo data for the my-tickets list: one announcement, the ticket and Abo error and
 * loading states, two credit entries and one transferable ticket. The announcement builder is also
 * called on its own by the preview content, so both show the same announcement.
 */
package de.elnovel.mobitick.ui.screens.home.components.mytickets

import de.elnovel.mobitick.http.GuthabenKontoDto
import de.elnovel.mobitick.http.TicketAnnouncementDto
import de.elnovel.mobitick.http.TicketAnnouncementProductTypeDto
import de.elnovel.mobitick.http.TicketAnnouncementTypeDto
import de.elnovel.mobitick.model.MyTicketsItem
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketConfig
import de.elnovel.mobitick.model.TicketPayload
import de.elnovel.mobitick.model.TicketProduct
import de.elnovel.mobitick.model.TicketStatus
import de.elnovel.mobitick.model.Zone
import java.util.Date
import java.util.UUID

/**
 * Each call creates fresh objects, and the ticket and its payload get new random UUIDs and current
 * timestamps, so the results of two calls normally differ.
 */
fun myTicketDemoItems(): List<MyTicketsItem> {
    return listOf(
        myTicketsDemoAnnouncementItem(),
        MyTicketsItem.TicketErrorItem,
        MyTicketsItem.AboErrorItem,
        MyTicketsItem.AboLoadingItem,
        MyTicketsItem.GuthabenItem(12, GuthabenKontoDto.ERWACHSENER_KIND),
        MyTicketsItem.GuthabenItem(6, GuthabenKontoDto.U21),
        MyTicketsItem.TicketItem(
            Ticket(
                id = 1,
                status = TicketStatus.TRANSFERABLE,
                statusChangedAt = Date().time,
                product = TicketProduct(
                    "ID",
                    "name",
                    "icon",
                    "",
                    10,
                    null,
                    "id123",
                    0,
                ),
                config = TicketConfig(
                    situation = 0,
                    key = "ERWACHSENER",
                    description = "",
                    subtitle1 = "",
                    subtitle2 = "",
                    validInfo = "",
                    zones = Zone.ZONE_M..Zone.ZONE_2,
                ),
                uuid = UUID.randomUUID().toString(),
                name = "",
                payload = TicketPayload(
                    "",
                    false,
                    null,
                    "",
                    "",
                    Date().time,
                    Date().time + 1_000_000,
                    "",
                    true,
                    1,
                    UUID.randomUUID().toString(),
                    "",
                ),
                null,
            ),
        ),
    )
}

/**
 * Announcement with empty texts, a placeholder deep link and showTill null; callers get a new
 * instance on each call.
 */
fun myTicketsDemoAnnouncementItem(): MyTicketsItem.TicketAnnouncementItem = MyTicketsItem.TicketAnnouncementItem(
    dto = TicketAnnouncementDto(
        deepLink = "test",
        actionText = "",
        title = "",
        text = "",
        productType = TicketAnnouncementProductTypeDto.GENERIC,
        showTill = null,
        type = TicketAnnouncementTypeDto.ABO,
    )
)
