package de.elnovel.mobitick.ui.screens.tickethistory

/**
 * One row of a ticket's history details: a label and its value.
 */
data class TicketHistoryEntity(val label: String, val value: String)

/**
 * A list's saved scroll position, valid for the params it was saved with.
 */
data class KeyParams(val params: String, val index: Int, val scrollOffset: Int)
