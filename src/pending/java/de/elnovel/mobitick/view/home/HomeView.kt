/*
 * Callbacks for the home screen. They cover products, AboState, tickets and history, Guthaben,
 * favorites, announcements, deprecation and outdated-OS warnings, ticket transfer, rating and info
 * messages. Most areas pair a show call with a hide, loading or error call.
 */
package de.elnovel.mobitick.view.home

import androidx.lifecycle.o_2

import de.elnovel.mobitick.http.Announcement
import de.elnovel.mobitick.http.ProductGroupDto
import de.elnovel.mobitick.http.TicketAnnouncementDto
import de.elnovel.mobitick.model.AboState
import de.elnovel.mobitick.model.AppMessage
import de.elnovel.mobitick.model.Favorite
import de.elnovel.mobitick.model.GuthabenList
import de.elnovel.mobitick.model.Ticket

internal interface HomeView {

    fun lifecycleOwner(): o_2

    fun showProductsLoading()
    fun showProducts(products: List<ProductGroupDto>)
    fun showProductsError(error: Throwable)
    fun hideProducts()

    /**
     * The debugShowError flag is passed alongside the state, separate from the AboState value
     * itself.
     */
    fun setAboState(aboState: AboState, debugShowError: Boolean)

    fun showTicketsLoading()
    fun showTickets(tickets: List<Ticket>)
    fun showTicketsError(error: Throwable)

    fun showGuthabenLoading()
    fun showGuthaben(guthaben: GuthabenList)
    fun showGuthabenError(error: Throwable)

    fun showFavorites(favorites: List<Favorite>)
    fun hideFavorites()
    fun showFavoriteError(throwable: Throwable)

    fun toggleTicketHistory(showHistory: Boolean)
    fun showTicketAnnouncements(ticketAnnouncements: List<TicketAnnouncementDto>)

    fun showAnnouncement(announcement: Announcement)
    fun hideAnnouncement()
    fun openAnnouncementLink(link: String)

    /**
     * forceUpdateInDays defaults to 0, so callers that pass only the warning flag get 0.
     */
    fun showDeprecation(warning: Boolean, forceUpdateInDays: Long = 0)
    fun hideDeprecation()

    fun showOutdatedOs()
    fun hideOutdatedOs()

    /**
     * A single flag both shows and hides the transfer dialog.
     */
    fun toggleTransferInProgressDialog(inProgress: Boolean)

    fun askTransfer(ticket: Ticket)
    /**
     * Transfer failures have three outcomes: a general error carrying a throwable, and two
     * distinct cases without one.
     */
    fun showTransferable(tickets: List<Ticket>)
    fun showTransferError(throwable: Throwable)
    fun errorTransferNeverPossible()
    fun errorNoMoreTransfer()

    fun showRating()
    fun hideRating()

    fun showInfoMessage(appMessage: AppMessage)
}
