/*
 * Passes a ticket UUID to the backend service to request that ticket's receipt.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor

class ReceiptUseCase {

    private val backendService = ValviNor.services.backendService

    suspend fun requestReceiptEmail(ticketUuid: String) {
        backendService.requestReceipt(ticketUuid)
    }
}
