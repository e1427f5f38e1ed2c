/*
 * Builds the customer manager from the ShopStandIn's login, customer API, private preferences,
 * Gson and local broadcast manager, and checks that waiting for customer data with nobody logged
 * in fails with the not-logged-in error.
 */
package de.rendavia.core.customerv2

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.rendavia.ShopStandIn
import de.rendavia.core.exception.NotLoggedInException
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomerManagerV2ImplTest {

    private val shop = ShopStandIn()

    @After
    fun stop() = shop.stop()

    @Test
    fun waitingForTheCustomerWhileLoggedOutFailsWithNotLoggedIn() {
        val manager = CustomerManagerV2Impl(shop.login, shop.api(CustomerV2Api::class.java),
            shop.context.getSharedPreferences("shop-customer", Context.MODE_PRIVATE), shop.gson,
            LocalBroadcastManager.getInstance(shop.context))
        var error: Throwable? = null
        // No wait follows, so the error has to reach this handler during subscribe itself.
        manager.waitForCustomerData().subscribe({}, { error = it })
        assertTrue(error is NotLoggedInException)
    }
}
