/*
 * Puts two articles in the cart through the ShopJobs helper, opens the cart from the menu and
 * checks the total and the payment method on the buy button, before and after SEPA is chosen.
 * Pressing buy must create exactly one order that stays unpaid while the progress dialog keeps
 * showing.
 */
package de.rendavia.ui.cart

import android.widget.TextView
import de.rendavia.ShopJobs
import de.rendavia.awaitMain
import de.rendavia.clickText
import de.rendavia.ems.FragmentHostActivity
import de.rendavia.ems.ui.R
import de.rendavia.screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProgressDialog

@RunWith(RobolectricTestRunner::class)
class CartFragmentTest {

    private val jobs = ShopJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun cartShowsTheTotalAndTheOrderWithTheChosenPaymentStaysUnpaid() {
        jobs.logIn()
        jobs.addToCart("single-2-ADULT")
        // Only the activity returned by the last addition is kept, and the rest of the test drives
        // that one.
        val shop: FragmentHostActivity = jobs.addToCart("day-NETWORK-ADULT")
        shadowOf(shop).clickMenuItem(R.id.action_cart)
        awaitMain { shop.screen is CartFragment }
        val buy = shop.screen!!.requireView().findViewById<TextView>(R.id.btn_buy)
        // 5.60 + 16.10, paid with the customer's default card
        awaitMain { buy.text.toString() == "Kaufen für 21,70\u00A0€\nVISA, *****4242" }
        // the user chooses the SEPA mandate instead
        awaitMain { clickText(shop.screen!!.requireView(), "SEPA") }
        awaitMain { buy.text.toString() == "Kaufen für 21,70\u00A0€\nSEPA, DE89370400440532013000" }

        buy.performClick()
        // Waits until the order reaches the shop; nothing in this test marks it paid.
        awaitMain { jobs.shop.unpaidOrders().size == 1 }
        // Five seconds of fake main-looper time pass, so anything scheduled within that span has
        // run before the dialog is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        val progress = ShadowProgressDialog.getLatestDialog() as android.app.ProgressDialog
        assertTrue(progress.isShowing)
        assertEquals("Bestellung wird bearbeitet …", shadowOf(progress).message.toString())
        // Still one unpaid order: the wait placed no second order and did not finish the first
        // one.
        assertEquals(1, jobs.shop.unpaidOrders().size)
    }
}
