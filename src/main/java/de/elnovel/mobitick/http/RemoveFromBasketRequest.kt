/*
 * Removes one basket product by its UUID and carries the previous purchase token.
 */
package de.elnovel.mobitick.http

data class RemoveFromBasketRequest(val productUuidToRemove: String, val previousPurchaseToken: String)
