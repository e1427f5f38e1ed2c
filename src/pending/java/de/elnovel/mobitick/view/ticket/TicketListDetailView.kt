/*
 * Contract for a ticket history detail screen: show one UsersTicketDto and take a receipt email
 * dialog through its loading, success and error states.
 */
package de.elnovel.mobitick.view.ticket

import de.elnovel.mobitick.http.UsersTicketDto

interface TicketListDetailView {
    fun showTicketData(ticket: UsersTicketDto)
    fun showReceiptEmailDialogLoading()
    fun showReceiptEmailDialogSuccess()
    fun showReceiptEmailDialogError(throwable: Throwable)
}
