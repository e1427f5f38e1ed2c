/*
 * Picks the title, message and confirm-button text for the cart purchase confirmation: when both
 * stripes and totalPrice are positive the buy texts are used, otherwise the validate texts.
 */
package de.elnovel.mobitick.view.cart

import android.content.Context
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.formatAsPrice
import de.elnovel.mobitick.common.getStripesCountString

class CartBuyConfig(
    private val totalPrice: Int,
    private val stripes: Int,
    val useBiometrics: Boolean
) {

    fun getConfirmBuyDialogTitle(context: Context): String {
        return if (stripes > 0 && totalPrice > 0) {
            context.getString(R.string.mt_buy_confirm_header)
        } else {
            context.getString(R.string.mt_validate_confirm_header)
        }
    }

    fun getConfirmBuyDialogMessage(context: Context): String {
        return if (stripes > 0 && totalPrice > 0) {
            // The stripe count selects the plural form and also fills the second format argument,
            // after the formatted price.
            context.resources.getQuantityString(
                R.plurals.mt_buyandvalidate_message,
                stripes,
                totalPrice.formatAsPrice(),
                stripes
            )
        } else {
            // Also reached when totalPrice is zero but stripes is positive; for example, 2 stripes
            // at price 0 shows only the stripe count.
            context.getStripesCountString(stripes)
        }
    }

    fun getConfirmBuyDialogConfirmButtonTitle(context: Context): String {
        return if (stripes > 0 && totalPrice > 0) {
            context.getString(R.string.mt_buy_confirm_button)
        } else {
            context.getString(R.string.mt_validate_confirm_button)
        }
    }
}
