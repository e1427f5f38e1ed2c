/*
 * Holds the cart's purchase figures and turns them into the buy-confirmation dialog config.
 */
package de.elnovel.mobitick.view.cart

import android.content.Context

import de.elnovel.mobitick.view.confirm.ConfirmBuyDialogConfig
import de.elnovel.mobitick.view.confirm.SimpleConfirmBuyDialogConfig

class CartBuyConfirmConfig(
    private val totalPrice: Int,
    private val stripesToConsume: Int,
    val useBiometrics: Boolean,
) {
    fun getConfirmBuyDialogConfig(context: Context): ConfirmBuyDialogConfig {
        // The third argument is true only when totalPrice exceeds zero, so a total of 0 passes
        // false.
        return SimpleConfirmBuyDialogConfig(context, totalPrice, totalPrice > 0, stripesToConsume)
    }
}
