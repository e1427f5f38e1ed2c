/*
 * Used as an error context for cart purchases, it replaces the fallback title and message and sets
 * code 130.
 */
package de.elnovel.mobitick.error.handler

import de.elnovel.mobitick.R

class CartBuyErrorContext : BuyErrorContext(), HasFallbackErrorConfig {
    override val messageResId = R.string.mt_error_cart_buy_msg
    override val titleResId = R.string.mt_error_cart_buy_title
    override val errorCode = 130
}
