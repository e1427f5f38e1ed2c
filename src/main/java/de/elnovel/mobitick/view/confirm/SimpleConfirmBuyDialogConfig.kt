/*
 * Picks confirmation texts from the buyTicket flag and the stripe count, with the price formatted
 * from cents. When buyTicket is true, the purchase header and button are used whatever the stripe
 * count. withStripes sets buyTicket from a positive count of stripe tickets to buy.
 */
package de.elnovel.mobitick.view.confirm

import android.content.Context
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.formatAsPrice
import de.elnovel.mobitick.common.getStripesCountString

class SimpleConfirmBuyDialogConfig(
    context: Context,
    private val priceInCent: Int = 0,
    buyTicket: Boolean = true,
    stripesToConsume: Int = 0
) : ConfirmBuyDialogConfig {

    override val title: String = if (buyTicket) {
        context.getString(R.string.mt_buy_confirm_header)
    } else if (stripesToConsume > 0) {
        context.getString(R.string.mt_validate_confirm_header)
    } else {
        context.getString(R.string.mt_buy_confirm_header)
    }

    /**
     * For example, buying with 3 stripes at 250 cents uses the plural for quantity 3, with the
     * formatted price and 3 as arguments.
     */
    override val message: String = if (buyTicket) {
        if (stripesToConsume > 0) {
            context.resources.getQuantityString(
                R.plurals.mt_buyandvalidate_message,
                stripesToConsume,
                price,
                stripesToConsume
            )
        } else {
            context.resources.getString(R.string.mt_buy_message, price)
        }
    } else {
        // Validating without buying shows only the stripe count text, and with no stripes it falls
        // back to the price message.
        if (stripesToConsume > 0) {
            context.getStripesCountString(stripesToConsume)
        } else {
            context.getString(R.string.mt_buy_message, price)
        }
    }

    override val button: String = if (buyTicket) {
        context.getString(R.string.mt_buy_confirm_button)
    } else if (stripesToConsume > 0) {
        context.getString(R.string.mt_validate_confirm_button)
    } else {
        context.getString(R.string.mt_buy_confirm_button)
    }

    /**
     * This is a getter, so the initializers above can read it; it uses priceInCent, which is set
     * before them.
     */
    private val price: String
        get() = priceInCent.formatAsPrice()

    companion object {

        fun withStripes(
            context: Context,
            priceInCent: Int,
            stripeTicketsToBuy: Int,
            stripesToConsume: Int
        ): ConfirmBuyDialogConfig {
            return SimpleConfirmBuyDialogConfig(
                context,
                priceInCent,
                stripeTicketsToBuy > 0,
                stripesToConsume
            )
        }

        fun default(context: Context, priceInCent: Int): ConfirmBuyDialogConfig {
            return SimpleConfirmBuyDialogConfig(context, priceInCent, true, 0)
        }
    }
}
