package de.elnovel.mobitick.api

interface MobitickBroadcastHandler {
    /** Called whenever the stored tickets change. */
    fun broadcastTicketUpdate()
}
