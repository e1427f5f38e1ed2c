/*
 * Wraps a single ticket UUID as the request data.
 */
package de.elnovel.mobitick.http

class WalletEnabledRequest(val ticketUuid: String)
