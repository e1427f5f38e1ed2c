/*
 * Returns transfer and purchase tokens plus the latest product's UUID, download key,
 * downloadability and basket product.
 */
package de.elnovel.mobitick.http

class TicketTransferResponse(
    val latestDownloadKey: String,
    val latestProductDownloadable: Boolean,
    val ticketTransferToken: String,
    val purchaseToken: String,
    val latestProductUuid: String,
    val product: BasketUpdateProductDto
)
