/*
 * Callbacks for the payment method screen: login prompt, method list and Google Pay visibility.
 */
package de.elnovel.mobitick.view.product

interface PaymentMethodView {
    fun showMLoginMethods(username: String, enableGooglePay: Boolean, hasDefaultPayment: Boolean)
    fun showMLoginLogin()
    fun toggleGooglePay(visible: Boolean)
}
