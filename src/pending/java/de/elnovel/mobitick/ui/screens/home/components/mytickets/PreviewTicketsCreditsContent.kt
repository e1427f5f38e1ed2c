/*
 * Renders a static gallery of my-tickets UI pieces in one padded column: an announcement, the Abo
 * loading and error states, a ticket error, a row of credit items and five tickets in different
 * states. Only the credit items come from outside, through the constructor. Everything else is
 * fixed text, drawables and theme colors, and every callback does nothing.
 */
package de.elnovel.mobitick.ui.screens.home.components.mytickets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import d1.c_2
import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.MyTicketsItem
import de.elnovel.mobitick.ui.MTTheme

/**
 * Holding the items in the constructor and drawing through invoke lets an instance be called like
 * a composable function, as in PreviewTicketsCreditsContent(items)().
 */
class PreviewTicketsCreditsContent(private val creditItems: List<MyTicketsItem.GuthabenItem>) {

    @Composable
    operator fun invoke() {

        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = c_2.a.j(),
        ) {
            // Uses the same announcement item as the demo list, so both show identical data.
            TicketAnnouncement(
                item = myTicketsDemoAnnouncementItem(),
                onTicketError = {},
            )

            TicketAboLoading()

            TicketAboError(onRetryButtonClicked = {})

            TicketError()

            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = c_2.a.k(),
            ) {
                // One credit composable per item in list order; an empty list leaves the row
                // blank.
                creditItems.forEach { item ->
                    TicketStripesCredit(
                        item = item,
                        onClick = {},
                    )
                }
            }

            Ticket(
                ticketName = "Deutschlandticket Urlauber",
                person = "Erwachsener",
                zone = "Zone M-1",
                iconRes = R.drawable.ticket_deutschlandticket,
                validIn = "from 01.02.2024",
                tagColor = MTTheme.colors.ticketTagInactive,
                transferable = false,
                onClick = {},
            )
            // The only ticket here that passes requiresTransfer, shown with a waiting icon and an
            // inactive tag.
            Ticket(
                ticketName = "Presale Einfach",
                person = "Erwachsener",
                zone = "Zone M-1",
                iconRes = R.drawable.mt_ic_abo_wait,
                validIn = "ab 09:47 Uhr",
                tagColor = MTTheme.colors.ticketTagInactive,
                transferable = false,
                requiresTransfer = true,
                onClick = {},
            )
            // This ticket and the next one get a green tag, against the inactive color on the two
            // above.
            Ticket(
                ticketName = "2 Streifen",
                person = "Erwachsener",
                zone = "Zone M oder\n2 Zonen ohne M",
                iconRes = R.drawable.ticket_streifenkarte,
                validIn = "12 Tg. 19 Std.",
                tagColor = MTTheme.colors.accentGreen,
                transferable = false,
                onClick = {},
            )
            Ticket(
                ticketName = "Active",
                person = "Erwachsener",
                zone = "Kurzstrecke",
                iconRes = R.drawable.ticket_kurzstrecke,
                validIn = "12 Tg. 19 Std.",
                tagColor = MTTheme.colors.accentGreen,
                transferable = false,
                onClick = {},
            )
            // The only ticket with transferable = true, tagged in the primary light color.
            Ticket(
                ticketName = "Transfer",
                person = "Erwachsener",
                zone = "Zone M-2",
                iconRes = R.drawable.mt_ic_abo_transfer,
                validIn = "Transfer now",
                tagColor = MTTheme.colors.primaryLight,
                transferable = true,
                onClick = {},
            )
        }
    }
}
