package de.elnovel.mobitick.view.product.configurator

import android.content.Context
import de.elnovel.mobitick.view.confirm.ConfirmBuyDialogConfig

interface DirectBuyConfig {

    /**
     * Price in cents. It may be null, so check it before formatting.
     */
    val priceInCent: Int?

    val isEnabled: Boolean

    /**
     * Use biometrics for direct buy of this product.
     */
    val useBiometrics: Boolean

    val stripsToConsume: Int

    val addonProduct: BuyableProduct?

    /**
     *The number of the addon product.
     */
    val stripTicketsToBuy: Int

    /**
     * The product bought directly; add-on and strip tickets come on top.
     */
    val mainProduct: BuyableProduct

    /**
     * The buy button message for this products group.
     */
    fun getBuyButtonMessage(context: Context): String

    fun getConfirmBuyDialogConfig(context: Context): ConfirmBuyDialogConfig
}
