/*
 * Builds the cart interactor by hand from the factories' new... methods, over one database and a
 * signed-in login at the local shop. It then puts three articles into the cart and resumes the
 * interactor. The listener's report must carry the sum of the prices the interactor can find, and
 * must mark the cart invalid because one article has no price.
 */
package de.rendavia.ui.cart

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.rendavia.ShopStandIn
import de.rendavia.core.cart.CartManagerImpl_Factory
import de.rendavia.core.cart.CartPeer_Factory
import de.rendavia.core.cart.CartSchema_Factory
import de.rendavia.core.model.cart.CartProduct
import de.rendavia.core.product.shopProducts
import de.rendavia.core.payment.base.PaymentListConnectorImpl_Factory
import de.rendavia.core.payment.data.PaymentDataApi
import de.rendavia.core.payment.data.PaymentDataManagerImpl_Factory
import de.rendavia.core.payment.data.PaymentDataPeer_Factory
import de.rendavia.core.payment.data.PaymentDataSchema_Factory
import de.rendavia.ui.model.cart.CartOverviewItem
import de.rendavia.ui.model.cart.CartPaymentState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.util.Currency

@RunWith(RobolectricTestRunner::class)
class CartInteractorImplTest {

    private val shop = ShopStandIn()

    @After
    fun stop() = shop.stop()

    @Test
    fun cartTotalAddsTheArticlePricesOfTheKnownProducts() {
        val login = shop.logIn()
        val broadcasts = LocalBroadcastManager.getInstance(shop.context)
        // One database holds both the cart schema and the payment data schema, and both peers
        // below read and write it.
        val database = shop.database(CartSchema_Factory.newCartSchema(), PaymentDataSchema_Factory.newPaymentDataSchema())
        // Payments are built first because the cart manager takes them as a dependency.
        val payments = PaymentDataManagerImpl_Factory.newPaymentDataManagerImpl(login,
            PaymentDataPeer_Factory.newPaymentDataPeer(database, shop.gson), shop.api(PaymentDataApi::class.java), broadcasts, null)
        val cart = CartManagerImpl_Factory.newCartManagerImpl(CartPeer_Factory.newCartPeer(database, shop.gson), broadcasts, payments, login)
        // The shop prices two of these articles; the third, withdrawn, has no price.
        cart.putProduct(CartProduct(articleNumber = "single-2-ADULT"))
        cart.putProduct(CartProduct(articleNumber = "day-NETWORK-CHILD"))
        cart.putProduct(CartProduct(articleNumber = "withdrawn"))
        // shopProducts(shop) supplies the product list the interactor takes its prices from; the
        // payment list connector gets an empty map.
        val interactor = CartInteractorImpl(broadcasts, shopProducts(shop), login, cart,
            PaymentListConnectorImpl_Factory.newPaymentListConnectorImpl(payments, emptyMap()), payments)

        // Both values are set by the listener; if no report arrived, total would stay null and
        // allValid true, and both asserts would fail.
        var total: BigDecimal? = null
        var allValid = true
        interactor.setListener(object : CartContract.CartInteractor.Listener {
            override fun onCartProductsChanged(items: List<CartOverviewItem>, sum: BigDecimal?, currency: Currency, valid: Boolean) {
                total = sum
                allValid = valid
            }

            override fun onPaymentStateChanged(newState: CartPaymentState) {}
        })
        // The asserts read the values right after this call, so the report must arrive while
        // setResumed(true) is still running.
        interactor.setResumed(true)

        // 5.60 + 10.30; the withdrawn article has no price and makes the cart invalid
        assertEquals(BigDecimal("15.90"), total)
        // A sum is reported even though the cart is invalid: the priced articles are added up, and
        // the unpriced one only clears the valid flag.
        assertFalse(allValid)
    }
}
