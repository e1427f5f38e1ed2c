/*
 * Contract for a ticket list screen: show tickets, show loading with an optional message resource
 * or hide it, and report errors or a logged-out state.
 */
package de.elnovel.mobitick.view.ticket

import de.elnovel.mobitick.http.UsersTicketDto

interface TicketListView {
    fun showTickets(tickets: List<UsersTicketDto>)
    fun showLoading(messageResId: Int? = null)
    fun hideLoading()
    fun showError(error: Throwable)
    fun showNotLoggedin()
}
