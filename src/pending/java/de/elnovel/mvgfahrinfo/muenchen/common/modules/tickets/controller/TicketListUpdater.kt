/*
 * Refreshes the stored ticket catalog from the backend. It reads the stored ticket list, asks the
 * backend for a new one along with that list's hash, converts the response with
 * TicketListConverter and saves it only when it has tickets. Any failure along the way leaves the
 * stored list untouched.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.controller

import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackendRestClientFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.converter.TicketListConverter
import de.elnovel.mvgfahrplan.webservices.client.DynamicDataClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import de.elnovel.mvgfahrplan.webservices.dto.SapTicketListDto
import timber.log.Timber

class TicketListUpdater {
    /**
     * updates current tickets catalog
     */
    fun updateTicketlist() {
        val client = BackendRestClientFactory.create(DynamicDataClient::class.java, Config.getInstance())
        // The user agent is set on the client before any request is made with it.
        client.userAgent = "MVG Fahrinfo Android 6.1"

        // Load current ticket list
        val currentTicketList = RepositoryProvider.getTicketRepository().get()

        // Get tickets from backend
        var ticketListDto: SapTicketListDto? = null

        try {
            // The hash of the stored list is sent with the request. On a ResponseException the DTO
            // stays null, so nothing below runs.
            ticketListDto = client.getTicketList(currentTicketList.hash, true)
        } catch (e: ResponseException) {
            Timber.e(e, "Cannot load ticket list.")
        }

        // Store new ticket list if it contains tickets
        if (ticketListDto != null) {
            val newTicketList = TicketListConverter.convert(ticketListDto)

            // An empty conversion result never overwrites the stored list. This includes the case
            // where every entry was dropped by the converter.
            if (!newTicketList.allTickets.isEmpty()) {
                RepositoryProvider.getTicketRepository().save(newTicketList)
            }
        }
    }
}
