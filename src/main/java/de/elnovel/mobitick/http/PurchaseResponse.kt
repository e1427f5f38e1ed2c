/*
 * Wraps the purchased product entries; the list defaults to empty if not supplied.
 */
package de.elnovel.mobitick.http

class PurchaseResponse(
    var keysForProducts: List<PurchasedProducts> = listOf()
)
