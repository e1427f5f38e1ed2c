/*
 * Carries one ticket's fields, holding the product and secure image as encrypted strings beside
 * nullable decrypted copies.
 */
package de.elnovel.mobitick.model

/**
 * Only the subscription ids and decrypted fields are var, so they can be set after construction;
 * remainingTransfers defaults to 0 and both decrypted fields to null.
 */
data class TicketPayload(val ticketNumber: String,
                         val ticketTransfer: Boolean,
                         val originalCreationTimestamp: Long?,
                         val encryptedProduct: String,
                         val encryptedSecureImage: String,
                         val validityBegin: Long,
                         val validityEnd: Long,
                         val customerName: String,
                         val transferable: Boolean,
                         val remainingTransfers: Int = 0,
                         var aboUuid: String,
                         var aboPt120SubscriptionID: String,
                         var decryptedBarcode: String? = null,
                         var decryptedSecureImage: String? = null
)
