/*
 * Holds the texts and callbacks for an item's action button and for the confirm/cancel dialog it
 * opens.
 */
package de.elnovel.mobitick.ui.screens.tickethistory

data class TicketHistoryItemAction(
    val actionButtonTitle: String,
    val onActionButton: () -> Unit,
    val title: String,
    val message: String,
    val confirmTitle: String,
    val onConfirm: () -> Unit,
    val cancelTitle: String,
    val onCancel: () -> Unit
)
