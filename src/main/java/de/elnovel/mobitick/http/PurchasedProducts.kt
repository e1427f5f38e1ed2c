/*
 * Only productID is required; the UUID, oneTimeKey and oneTimeIV default to empty strings.
 */
package de.elnovel.mobitick.http

class PurchasedProducts(
    var productID: String,
    var productUUID: String = "",
    var oneTimeKey: String = "",
    var oneTimeIV: String = "",
)
