/*
 * Drives CartViewImpl through TestHost on a Compose rule, with the ticketing backends started once
 * for the class. Each test puts a ticket in the cart, opens the CART use case and looks for text
 * in the view. The tests cover the product and its price, a single buy button, a single list
 * divider after the cart is shown again, English strings under the en qualifier, and a move to the
 * product list when an update is forced.
 */
package de.elnovel.mobitick.view.cart

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import app.valvinor.TicketingBackends
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.formatAsPrice
import de.elnovel.mobitick.repository.DeprecationRepository
import de.elnovel.mobitick.ui.MTComposeNavigator
import de.elnovel.mobitick.ui.TestHost
import de.elnovel.mobitick.view.MobitickNavDestination
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class CartViewImplTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val host = TestHost(compose)

    companion object {
        @JvmStatic @BeforeClass fun startBackends() = TicketingBackends.start()
        @JvmStatic @AfterClass fun stopBackends() = TicketingBackends.stop()
    }

    @Test
    fun theCartListsTheTicketsAddedToIt() {
        host.cartWithATicket()
        host.open(MobitickUseCase.CART)
        host.viewShows(CartViewImpl::class.java, "Einzelfahrkarte")
        val cart = host.viewShows(CartViewImpl::class.java, 580.formatAsPrice())
        assertEquals(1, cart.count(R.id.buy_button))
    }

    @Test
    fun aCartShownAgainKeepsOneDividerBetweenItsRows() {
        val cart = host.cartWithATicket()
        host.open(MobitickUseCase.CART)
        val view = host.viewShows(CartViewImpl::class.java, "Einzelfahrkarte")
        // Showing the same cart a second time on the UI thread must not add a second item
        // decoration to the ticket list.
        compose.runOnUiThread { view.showCart(cart) }
        assertEquals(1, view.findViewById<RecyclerView>(R.id.ticket_list).itemDecorationCount)
    }

    /**
     * Counts the views with this id in the subtree, this view included: 1 for a match, plus the
     * recursive count over each child of a ViewGroup, or 0 for a leaf.
     */
    private fun View.count(id: Int): Int =
        (if (this.id == id) 1 else 0) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).sumOf { group.getChildAt(it).count(id) } } ?: 0)

    @Test
    @Config(qualifiers = "en")
    fun anEnglishDeviceShowsTheCartInEnglish() {
        host.cartWithATicket()
        host.open(MobitickUseCase.CART)
        host.viewShows(CartViewImpl::class.java, "Buy ticket for " + 580.formatAsPrice())
    }

    @Test
    fun anAppVersionThatMustBeUpdatedLeavesTheCartForTheProductList() {
        host.cartWithATicket()
        // forceUpdateInDays is set to 0 before the cart is opened, so opening it leads to the
        // product list instead.
        DeprecationRepository(ValviNor.services.mobitickSharedPrefs).forceUpdateInDays = 0
        host.open(MobitickUseCase.CART)
        compose.waitUntil(10_000) {
            (host.navigator as MTComposeNavigator).destination.value is MobitickNavDestination.ProductList
        }
    }
}
