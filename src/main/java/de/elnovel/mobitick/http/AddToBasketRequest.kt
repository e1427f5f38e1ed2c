/*
 * Bundles a product user config and a required barcode-generation flag, with an optional previous
 * purchase token and client id that both default to null.
 */
package de.elnovel.mobitick.http

import androidx.annotation.Keep

@Keep
data class AddToBasketRequest(
    val productUserConfigDto: ProductUsersConfigDto,
    val previousPurchaseToken: String? = null,
    val clientId: String? = null,
    val startBarcodeGeneration: Boolean
)
