/*
 * Renders the home screen's ticket shelf from a view model's state flows, and shows a transfer
 * confirmation dialog while the view model asks for one. MyTickets collects the flows and passes
 * plain values and callbacks to the private MyTicketsShelf. The shelf picks a header, may add a
 * ticket-history link, and lays out each item through MyTicketsItemDelegate. The delegate maps
 * each item subtype to its own composable, and clicks travel back to the view model through the
 * passed callbacks. Two previews render the shelf with fixed data.
 */
package de.elnovel.mobitick.ui.screens.home.components.mytickets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import de.elnovel.mobitick.R
import de.elnovel.mobitick.error.handler.AskTransferExecuteDialog
import de.elnovel.mobitick.error.handler.ErrorHandlerResult
import de.elnovel.mobitick.model.MyTicketsItem
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.ErrorAlertDialog
import de.elnovel.mobitick.ui.components.Shelf
import de.elnovel.mobitick.ui.components.dpText
import de.elnovel.mobitick.ui.components.modifier.borderlessClickable

@Composable
fun MyTickets(viewModel: MyTicketsViewModel) {
    // Each collectAsState subscription recomposes this function whenever its flow emits a new
    // value.
    val items by viewModel.items.collectAsState()
    val loading by viewModel.loading.collectAsState()
    val ticketHistoryEnabled by viewModel.ticketHistoryEnabled.collectAsState()
    val askTransferTicket by viewModel.askTransferTicket.collectAsState()
    val transferTicket by viewModel.transferTicket.collectAsState()

    // The dialog has three exits, each with its own view model call: the action button calls
    // transfer, the close button calls cancelTransfer, and dismissing the dialog calls
    // dismissTransfer.
    if (askTransferTicket) {
        // remainingTransfers falls back to 0 when there is no transfer ticket or it has no
        // payload.
        val dialog = AskTransferExecuteDialog(
            remainingTransfers = transferTicket?.payload?.remainingTransfers ?: 0,
            actionButtonCallback = {
                viewModel.transfer()
            },
            closeButtonCallback = {
                viewModel.cancelTransfer()
            },
        )
        ErrorAlertDialog(
            result = ErrorHandlerResult.DialogResult(dialog),
            onDismiss = {
                viewModel.dismissTransfer()
            },
        )
    }

    MyTicketsShelf(
        items = items,
        loading = loading,
        ticketHistoryEnabled = ticketHistoryEnabled,
        onTicketHistory = { viewModel.onTicketHistory() },
        onItemClicked = { viewModel.onItemClicked(it) },
    )
}

@Composable
fun MyTicketsItemDelegate(
    item: MyTicketsItem,
    onItemClicked: (MyTicketsItem) -> Unit,
) {
    // The key is both the callback and the item, so the lambda is rebuilt only when either
    // changes, and children get a stable onClick across recompositions.
    val onClick = remember(onItemClicked, item) { { onItemClicked(item) } }
    // The error item and the abo loading item get no click handler, and subtypes not listed here
    // fall to the else branch and draw nothing.
    when (item) {
        is MyTicketsItem.TicketAnnouncementItem -> TicketAnnouncement(item = item, onClick = onClick)
        is MyTicketsItem.TicketErrorItem -> TicketError()
        is MyTicketsItem.AboErrorItem -> TicketAboError(onClick = onClick)
        is MyTicketsItem.AboLoadingItem -> TicketAboLoading()
        is MyTicketsItem.GuthabenItem -> TicketStripesCredit(item = item, onClick = onClick)
        is MyTicketsItem.TicketItem -> Ticket(item = item, onClick = onClick)
        else -> {}
    }
}

@Composable
private fun MyTicketsShelf(
    items: List<MyTicketsItem>,
    loading: Boolean,
    ticketHistoryEnabled: Boolean,
    onTicketHistory: () -> Unit,
    onItemClicked: (MyTicketsItem) -> Unit,
) {
    // The empty header needs both an empty list and no loading, so an empty list during loading
    // still shows the normal header.
    val headerRes = if (items.isEmpty() && !loading) {
        R.string.mt_my_tickets_header_empty
    } else {
        R.string.mt_my_tickets_header
    }
    Shelf(
        header = stringResource(headerRes),
        modifier =
            Modifier
                .background(MTTheme.colors.colors.background)
                .padding(
                    top = 16.dp,
                ),
        itemSpacing = 10.dp,
        headerRow = {
            if (ticketHistoryEnabled) {
                // The weighted spacer takes up the free width, which pushes the history link to
                // the end of the header row.
                Spacer(modifier = Modifier.weight(1f))
                // Keyed on the callback so the click lambda stays the same across recompositions.
                val onClick = remember(onTicketHistory) { { onTicketHistory() } }
                Text(
                    text = stringResource(R.string.mt_ticket_list_header),
                    modifier =
                        Modifier
                            .borderlessClickable(
                                onClick = onClick,
                            )
                            .padding(start = 6.dp, end = 16.dp),
                    color = MTTheme.colors.primaryOnBackground,
                    fontSize = 17.dpText(),
                    fontWeight = FontWeight.Bold,
                )
            }
        },
        content = {
            items(items) { item ->
                MyTicketsItemDelegate(item = item, onItemClicked = onItemClicked)
            }
        },
    )
}

@Preview
@Composable
fun PreviewMyTickets() {
    MTTheme {
        // The list is not empty, so this preview shows the normal header along with the history
        // link.
        MyTicketsShelf(
            items = listOf(MyTicketsItem.AboLoadingItem),
            loading = false,
            ticketHistoryEnabled = true,
            onTicketHistory = {},
            onItemClicked = {},
        )
    }
}

@Preview
@Composable
fun PreviewMyTicketsEmpty() {
    MTTheme {
        // An empty list with loading off selects the empty header, and the history link is hidden.
        MyTicketsShelf(
            items = emptyList(),
            loading = false,
            ticketHistoryEnabled = false,
            onTicketHistory = {},
            onItemClicked = {},
        )
    }
}
