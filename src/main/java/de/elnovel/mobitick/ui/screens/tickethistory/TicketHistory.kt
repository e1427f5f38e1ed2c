/*
 * Shows the user's ticket purchase history as a lazily scrolled list grouped by month, and keeps
 * the list's scroll position when the screen is left and opened again. MTTicketHistory collects a
 * month-keyed map from TicketHistoryViewModel. For each month it emits a sticky HeaderItem, then
 * one TicketItem row per ticket, and a tap is passed back to the view model's onOpenItem. The
 * ticket-based TicketItem turns the ticket into display strings and hands them to the string-based
 * overload. The scroll position is written to SaveMap when the list leaves composition and read
 * back when a new list state is built, and ticketHistoryResetScrollPosition overwrites that entry.
 */
package de.elnovel.mobitick.ui.screens.tickethistory

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.TrackScreen
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.common.ProductAttributeFormatter
import de.elnovel.mobitick.common.formatDE
import de.elnovel.mobitick.common.getDrawableIdentifierWithFallback
import de.elnovel.mobitick.http.UsersTicketDto
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.dpText
import de.elnovel.mobitick.ui.components.tileBackground

/**
 * Holds a scroll position per list key for the life of the process, outliving any single
 * composition. Entries are written by the dispose callback in rememberForeverLazyListState and by
 * ticketHistoryResetScrollPosition, and read only when a new LazyListState is created.
 */
private val SaveMap = mutableMapOf<String, KeyParams>()

@Composable
fun TicketItem(
    ticket: UsersTicketDto,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    val formatter = ProductAttributeFormatter(context)
    // A strip top-up gets an empty zone text, which the subtitle filter later drops, leaving only
    // the consumer. A positive strip count uses the strip-card wording with the consumer name. Any
    // other ticket falls back to its zone list.
    val zones =
        if (ticket.isStreifenAufladung) ""
        else if (ticket.streifenanzahl > 0) formatter.formatZonesStreifenkarte(ticket.streifenanzahl, ticket.productConsumer.name)
        else formatter.formatZones(ticket.zones)
    // The sale date is formatted with the pattern dd.MM.yyyy HH:mm:ss and then placed into the
    // mt_ticket_history_time string resource.
    TicketItem(
        name = ticket.productName,
        icon = ticket.productIcon,
        zones = zones,
        consumer = formatter.formatConsumer(ticket.productConsumer),
        startStationName = ticket.startStationName,
        ticketNumber = ticket.ticketNumber,
        saleDate = context.getString(R.string.mt_ticket_history_time, ticket.saleDate.formatDE("dd.MM.yyyy HH:mm:ss")),
        onClick = onClick
    )
}

@Composable
fun TicketItem(
    name: String,
    icon: String,
    zones: String,
    consumer: String,
    startStationName: String?,
    ticketNumber: String?,
    saleDate: String,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(50.dp)
                .tileBackground(padding = PaddingValues(4.dp)),
            contentAlignment = Alignment.Center
        ) {
            // Resolves the icon name to a drawable id at composition time, so painterResource
            // receives a resource id rather than a name.
            val identifier = icon.getDrawableIdentifierWithFallback(context)
            Image(
                modifier = Modifier.fillMaxSize(),
                painter = painterResource(id = identifier),
                contentDescription = null,
                contentScale = ContentScale.Fit
            )
        }

        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = name,
                modifier = Modifier.padding(horizontal = 20.dp),
                color = MTTheme.colors.textOnboarding,
                fontSize = 18.dpText(),
                fontWeight = FontWeight.Bold
            )
            // Empty parts are dropped before joining. For example, consumer "Erwachsener" with
            // zones "M-12" gives "Erwachsener / M-12", while empty zones give just "Erwachsener"
            // with no dangling separator.
            Text(
                text = listOf(consumer, zones).filter { it.isNotEmpty() }.joinToString(" / "),
                modifier = Modifier.padding(horizontal = 20.dp),
                color = MTTheme.colors.textPrimary,
                fontSize = 15.dpText()
            )
            // The station line and the ticket number line below are left out entirely when null,
            // so rows can differ in height.
            startStationName?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(horizontal = 20.dp),
                    color = MTTheme.colors.textPrimary,
                    fontSize = 15.dpText()
                )
            }
            ticketNumber?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(horizontal = 20.dp),
                    color = MTTheme.colors.textPrimary,
                    fontSize = 15.dpText()
                )
            }
            Text(
                text = saleDate,
                modifier = Modifier.padding(horizontal = 20.dp),
                color = MTTheme.colors.textPrimary,
                fontSize = 15.dpText()
            )
        }
    }
}

@Composable
fun HeaderItem(title: String) {
    Column(
        modifier = Modifier
            .height(40.dp)
            .fillMaxWidth()
            .background(MTTheme.colors.colors.background),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = title, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp))
    }
}

@Preview(showBackground = true)
@Composable
fun HeaderItemPreview() {
    HeaderItem("Januar 2024")
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MTTicketHistory() {
    // The view model is scoped to the current ViewModelStoreOwner, so the month map and onOpenItem
    // come from the same instance across recompositions.
    val viewModel = viewModel<TicketHistoryViewModel>()
    val items by viewModel.itemsByMonth.collectAsState()
    TrackScreen(Tracking.Screen.HISTORY)
    Text(
        stringResource(id = R.string.mt_ticket_list_header),
        color = MTTheme.colors.textPrimary,
        fontSize = 21.dpText(),
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp)
    )
    LazyColumn(
        modifier = Modifier,
        state = rememberForeverLazyListState("TicketHistoryList"),
        contentPadding = PaddingValues(vertical = 8.dp)
    ) {
        // An empty map yields a single placeholder item instead of headers.
        if (items.isEmpty()) {
            item {
                Text(
                    text = stringResource(R.string.mt_ticket_list_empty),
                    modifier = Modifier.padding(16.dp)
                )
            }
        } else {
            // Months appear in the iteration order of the view model's map. Each key adds a sticky
            // header followed by its tickets.
            items.keys.toList().forEach { month ->
                val tickets = items[month]
                stickyHeader {
                    HeaderItem(month)
                }
                tickets?.let {
                    items(tickets) { ticket ->
                        TicketItem(ticket) {
                            viewModel.onOpenItem(ticket)
                        }
                        // A divider is drawn after every ticket except one whose uuid equals the
                        // month's last ticket, so no divider sits above the next month's header.
                        if (tickets.last().ticketUuid != ticket.ticketUuid) {
                            Divider(modifier = Modifier.padding(horizontal = 16.dp))
                        }
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun TicketItemPreview() {
    TicketItem(
        name = "Einzelfahrkarte",
        icon = "Einzelfahrkarte",
        zones = "M-12",
        consumer = "Erwachsener",
        startStationName = "Elisenstraße, München",
        ticketNumber = "HT-240105-0101-8245",
        saleDate = "05.01.2024 10:14:22"
    ) {
    }
}

/**
 * Builds a LazyListState that rememberSaveable keeps across configuration changes. A position is
 * also copied into SaveMap so that a fresh composition under the same key can start where the last
 * one stopped.
 */
@Composable
private fun rememberForeverLazyListState(
    key: String,
    params: String = "",
    initialFirstVisibleItemIndex: Int = 0,
    initialFirstVisibleItemScrollOffset: Int = 0,
): LazyListState {
    val scrollState: LazyListState = rememberSaveable(
        saver = LazyListState.Saver,
    ) {
        // This block runs only when rememberSaveable has nothing to restore. A stored entry is
        // used only if its params equal the requested ones. With the default params "" and a
        // stored entry ("", 5, 30), the list opens at item 5 with offset 30. With no entry, it
        // opens at 0 and 0.
        LazyListState(
            SaveMap[key].takeIf { it?.params == params }?.index
                ?: initialFirstVisibleItemIndex,
            SaveMap[key].takeIf { it?.params == params }?.scrollOffset
                ?: initialFirstVisibleItemScrollOffset,
        )
    }

    // The Unit key makes this effect start once per entry into composition. onDispose records the
    // final index and offset under this key.
    DisposableEffect(Unit) {
        onDispose {
            SaveMap[key] = KeyParams(
                params,
                scrollState.firstVisibleItemIndex,
                scrollState.firstVisibleItemScrollOffset,
            )
        }
    }

    return scrollState
}

fun ticketHistoryResetScrollPosition() {
    // Writes the default params with index 0 and offset 0, so the next freshly created state
    // starts at the top. If the list is still composed, its dispose callback later overwrites this
    // entry with the current position.
    SaveMap["TicketHistoryList"] = KeyParams("", 0, 0)
}
