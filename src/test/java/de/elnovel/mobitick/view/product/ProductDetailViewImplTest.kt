/*
 * Opens product pages through TestHost and checks what they show and buy, with the ticketing
 * backends started once for the class and the h1400dp qualifier giving a tall screen. The first
 * tests click a product beside its name on the home screen and check its price, validity text and
 * pickers. The secure-ticket tests point the motics.url system property at an AttestationServer,
 * add a Wochenkarte to the cart, and follow either device registration through to the barcode or
 * the refusal message. The last tests build single attribute views on a day-ticket AttributeBus
 * and check their error and empty states.
 */
package de.elnovel.mobitick.view.product

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.valvinor.TicketingBackends
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.formatAsPrice
import de.elnovel.mobitick.error.ErrorType
import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.http.ProductAttributeDto
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.http.ProductGroupDto
import de.elnovel.mobitick.http.ValidFromSpecDto
import de.elnovel.mobitick.http.ValidFromSpecUnitDto
import de.elnovel.mobitick.repository.CartRepository
import de.elnovel.mobitick.ui.TestHost
import de.elnovel.mobitick.usecase.DecryptTicketUseCase
import de.elnovel.mobitick.usecase.cart.SyncCartUseCase
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.product.attributes.AttributeBus
import de.elnovel.mobitick.view.product.attributes.ShowError
import de.elnovel.mobitick.view.product.attributes.period.PeriodViewImpl
import de.elnovel.mobitick.view.product.attributes.productconsumer.ProductConsumerViewImpl
import de.elnovel.mobitick.view.product.attributes.validfrom.ValidFromViewImpl
import de.elnovel.mobitick.view.product.attributes.zones.ComposeZoneRangePicker
import de.elnovel.mobitick.view.product.attributes.zones.ZoneRangeViewImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.attestation.AttestationServer

/** The product page opened from the home screen (tall enough to show every shelf), and what it buys. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class ProductDetailViewImplTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val host = TestHost(compose)

    companion object {
        @JvmStatic @BeforeClass fun startBackends() = TicketingBackends.start()
        @JvmStatic @AfterClass fun stopBackends() {
            TicketingBackends.stop()
            // addSecureTicket sets motics.url, and it is cleared once after the class so the
            // property does not carry over into other test classes.
            System.clearProperty("motics.url")
        }
    }

    @Test
    fun aProductOfTheHomeScreenOpensConfiguredWithItsPrice() {
        host.open(MobitickUseCase.PRODUCTS)
        host.clickBeside("Einzelfahrkarte")
        host.viewShows(ProductDetailViewImpl::class.java, "Gilt drei Stunden ab Beginn")
        host.viewShows(ProductDetailViewImpl::class.java, host.text(R.string.mt_direct_buy, 390.formatAsPrice()))
        // Formatting with an empty argument leaves only the fixed words of the valid-from title.
        host.viewShows(ValidFromViewImpl::class.java, host.text(R.string.mt_validfrom_title, ""))
    }

    @Test
    fun theDayTicketShowsItsZoneAndPeriodPickers() {
        host.open(MobitickUseCase.PRODUCTS)
        host.clickBeside("Tageskarte")
        host.viewShows(PeriodViewImpl::class.java, host.text(R.string.mt_period_days_3))
        val page = host.viewShows(ProductDetailViewImpl::class.java, host.text(R.string.mt_direct_buy, 920.formatAsPrice()))

        // Waits on the zone picker's state; once it has a value, the loading message must be
        // hidden.
        TicketingBackends.idleUntil { page.findViewById<ComposeZoneRangePicker>(R.id.zone_range_picker).state.value }
        assertEquals(View.GONE, page.findViewById<View>(R.id.loading_message).visibility)
    }

    /** Signed in, the secure-ticketing product (Wochenkarte) put in the cart from its page; the attestation stand-in accepts or refuses the device. */
    private fun addSecureTicket(attestation: AttestationServer, accept: Boolean) {
        attestation.acceptDevices(accept)
        // Set before sign-in and before the product is added, so the attestation requests checked
        // by the tests reach this server.
        System.setProperty("motics.url", attestation.baseUrl())
        TicketingBackends.signIn()
        host.open(MobitickUseCase.PRODUCTS)
        host.clickBeside("Wochenkarte")
        // Waiting for the page that shows the Wochenkarte price makes sure the add-to-cart click
        // reaches the loaded page.
        host.viewShows(ProductDetailViewImpl::class.java, host.text(R.string.mt_direct_buy, 1880.formatAsPrice()))
            .findViewById<View>(R.id.add_to_cart_button).performClick()
    }

    /**
     * A fresh repository on each call, so each call reads the cart as it is stored at that moment.
     */
    private fun cart() = CartRepository(ValviNor.services.mobitickSharedPrefs, ValviNor.services.database.ticketRepo).cart

    @Test
    fun aSecureTicketRegistersTheDeviceAndShowsSigned() = AttestationServer().use { attestation ->
        addSecureTicket(attestation, accept = true)
        // Adding happens in the background, so this waits until the stored cart holds a ticket.
        val added = TicketingBackends.idleUntil { cart().takeIf { it.tickets.isNotEmpty() } }
        // The synced cart is bought and paid at the backends, which gives the ticket whose detail
        // is opened next.
        val ticket = TicketingBackends.buyPaid(SyncCartUseCase().executeObservable(added).blockingFirst())

        host.navigate(MobitickNavDestination.TicketDetail(ticket))
        host.shows("Wochenkarte")
        var shown: String? = null
        // The barcode is decrypted on an IO coroutine; shown stays null until that is done, and
        // idleUntil below waits for it.
        CoroutineScope(Dispatchers.IO).launch { shown = DecryptTicketUseCase().decryptBarcode(ticket).first().second }

        // The barcode shown is the device's copy-protection container (tag 7f70) signing the ticket's own barcode.
        assertTrue(TicketingBackends.idleUntil { shown }.let { it.startsWith("7f70") && it.contains(ticket.decryptBarcode().lowercase()) })
        // Both attestation calls must have been made: the device attestation and the certificate
        // request.
        assertTrue(attestation.requests.containsAll(listOf("deviceAttestationAndroid", "requestCertificate")))
    }

    @Test
    fun aRefusedDeviceGetsTheModulesMessageAndNoSecureTicket() = AttestationServer().use { attestation ->
        addSecureTicket(attestation, accept = false)

        // A refused device gets the title of the ClientIdNotFoundException error, and the cart
        // stays empty.
        host.shows(host.text(R.string.mt_error_ClientIdNotFoundException_title))
        assertTrue(attestation.requests.contains("deviceAttestationAndroid"))
        assertTrue(cart().tickets.isEmpty())
    }

    /** A day ticket's attribute bus and default config, with [attribute] its only attribute. */
    private fun dayTicket(attribute: ProductAttributeDto) =
        AttributeBus(ProductGroupDto("tag", "Tageskarte", "", "", "", "", "", "", configAttributes = listOf(attribute), position = 0)) to
            ProductDefaultConfigDto("tag", "tag", "Tageskarte", "", "", "", 920, "9,20 €", null,
                validFromSpec = ValidFromSpecDto(0, ValidFromSpecUnitDto.DAY, false, null))

    @Test
    fun aZonePickerTakenOffTheScreenNoLongerFollowsItsProduct() {
        val (bus, config) = dayTicket(ProductAttributeDto.ZONES)
        val zones = ZoneRangeViewImpl(host.activity, null, config, bus, false)
        host.activity.setContentView(zones)
        // Replacing the content view detaches the zone view from the window before the error is
        // posted.
        host.activity.setContentView(View(host.activity))
        // Hidden by hand, so a VISIBLE state afterwards would show that the detached view still
        // reacted to the bus.
        zones.findViewById<View>(R.id.error_message).visibility = View.GONE

        bus.postConfigError(ShowError(ProductAttributeDto.ZONES, RestError(ErrorType.IO_ERROR)))
        // Runs the work posted to the main looper, so any reaction of the view has happened before
        // the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, zones.findViewById<View>(R.id.error_message).visibility)
    }

    @Test
    fun aFixedConsumerWithNoConsumersShowsNoneAndDoesNotCrash() {
        val (bus, config) = dayTicket(ProductAttributeDto.TICKET_CONSUMER)
        // The day-ticket config lists no consumers, and the fixed text must stay empty instead of
        // the view failing.
        val consumer = ProductConsumerViewImpl(host.activity, null, config, bus, true)
        host.activity.setContentView(consumer)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", consumer.findViewById<TextView>(R.id.fixed).text.toString())
    }
}
