package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

/**
 * Type token for the ticket transfer response.
 */
class TicketTransferPostToken : TypeToken<TicketTransferResponse>()
