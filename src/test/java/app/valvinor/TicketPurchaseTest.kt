/*
 * Signs in on the ticketing screen, puts one single ticket in the cart through the shared backend
 * helper, then runs the module's preauth and confirm steps, which the local ticketing server
 * answers by leaving the order unpaid. The failure is unwrapped to its RestError and checked
 * together with the price, the message shown to the user and the stored tickets' status.
 */
package app.valvinor

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.api.TransitServerRule
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.error.ErrorType
import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.http.ProductCalcResponse
import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.TicketStatus
import de.elnovel.mobitick.usecase.ProductCatalogUseCase
import de.elnovel.mobitick.usecase.cart.BuyCartUseCase
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import de.elnovel.mvgfahrinfo.muenchen.valvinor.ValviNorActivity
import io.reactivex.rxjava3.exceptions.CompositeException
import kotlinx.coroutines.runBlocking
import navigation.ScreenNavigator
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TicketPurchaseTest {
    @get:Rule val transit = TransitServerRule()

    companion object {
        @JvmStatic @BeforeClass fun startBackends() = TicketingBackends.start()
        @JvmStatic @AfterClass fun stopBackends() = TicketingBackends.stop()

        /** Signed in on the ticketing screen (the module's activity scope), a single ticket for zones M and 1 in the cart. */
        fun cartInTicketing(): Pair<Cart, ProductCalcResponse> {
            val trip = Robolectric.buildActivity(TripActivity::class.java, Intent()).setup().get()
            ScreenNavigator.openMobileTicketing(trip)
            Robolectric.buildActivity(ValviNorActivity::class.java, shadowOf(trip).nextStartedActivity).setup()
            TicketingBackends.signIn()
            // Only the catalog load's side effect is needed; its result is discarded.
            runBlocking { ProductCatalogUseCase().getProductGroups() }
            return TicketingBackends.putInCart("ZONE_M-ZONE_1")
        }
    }

    @Test
    fun aPurchaseStaysUnpaidWithTheModulesMessage() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val (cart, price) = cartInTicketing()
        val buy = BuyCartUseCase()

        // The purchase must fail: exceptionOrNull()!! throws if it succeeds.
        val failure = runCatching { buy.confirm(buy.preauth(cart)) }.exceptionOrNull()!!
        // The error can come as an RxJava CompositeException or nested in causes, so every cause
        // chain is walked and the first RestError kept; first() throws if there is none.
        val rejected = ((failure as? CompositeException)?.exceptions ?: listOf(failure))
            .flatMap { generateSequence(it) { cause -> cause.cause }.toList() }.filterIsInstance<RestError>().first()

        assertEquals("5,80 €", price.priceFormatted)
        assertEquals(ErrorType.PAYMENT_AUTHORIZATION_REJECTED, rejected.type)
        assertEquals(app.getString(R.string.mt_error_PAYMENT_AUTHORIZATION_REJECTED_msg), rejected.toMessage(app))
        // distinct must leave exactly one status, so every stored ticket is still DOWNLOADED after
        // the failed purchase.
        assertEquals(listOf(TicketStatus.DOWNLOADED), ValviNor.services.database.ticketRepo.findAllDownloaded().blockingFirst().map { it.status }.distinct())
    }
}
