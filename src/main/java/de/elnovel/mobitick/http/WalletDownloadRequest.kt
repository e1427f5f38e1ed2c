/*
 * Carries a ticket UUID and its barcode as a hex string.
 */
package de.elnovel.mobitick.http

class WalletDownloadRequest(val ticketUuid: String,
                            val barcodeAsHex: String)
