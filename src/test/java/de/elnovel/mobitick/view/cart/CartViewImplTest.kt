package de.elnovel.mobitick.view.cart

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import de.elnovel.mobitick.TestTicketing
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketConfig
import de.elnovel.mobitick.model.TicketProduct
import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.repository.DeprecationRepository
import de.elnovel.mobitick.ui.MTComposeNavigator
import de.elnovel.mobitick.ui.TestHost
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.usecase.cart.SaveCartUseCase
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CartViewImplTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val backend = TestTicketing().apply { answerRefresh() }
    private val host = TestHost(compose, backend)

    @After
    fun close() = backend.close()

    @Test
    fun theCartListsTheTicketsAddedToIt() {
        cartWithATicket()
        host.open(MobitickUseCase.CART)
        host.viewShows(CartViewImpl::class.java, "Einzelfahrt M")
    }

    @Test
    fun anAppVersionThatMustBeUpdatedLeavesTheCartForTheProductList() {
        cartWithATicket()
        DeprecationRepository(ValviNor.services.mobitickSharedPrefs).forceUpdateInDays = 0
        host.open(MobitickUseCase.CART)
        compose.waitUntil(10_000) {
            (host.navigator as MTComposeNavigator).destination.value is MobitickNavDestination.ProductList
        }
    }

    private fun cartWithATicket() {
        host.logIn()
        val ticket = ValviNor.services.database.ticketRepo.save(
            Ticket(
                product = TicketProduct("P1", "Einzelfahrt M", "einzelfahrkarte", "NONE", 390, null, "EINZELFAHRKARTE", 0),
                config = TicketConfig(0, "ERWACHSENER", "", "", "", "", listOf(Zone.ZONE_M)),
                ticketUuid = "t1",
                downloadKey = "k",
            )
        )
        SaveCartUseCase().save(Cart(listOf(ticket), "cart-token"))
    }
}
