package de.elnovel.mobitick.api

/**
 * The authorize callback only carries a token and has no failure parameter.
 */
interface MobitickGooglePayHandler {
    fun googlePayIsAvailable(): Boolean

    /** @param priceInCent the price for the transaction in cent.
     *  @param callback who returns the payment token from GooglePay
     */
    fun googlePayAuthorize(
        priceInCent: Int,
        callback: (token: String?) -> Unit
    )
}
