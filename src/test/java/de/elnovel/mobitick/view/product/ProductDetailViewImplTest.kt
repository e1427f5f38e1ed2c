package de.elnovel.mobitick.view.product

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.valvinor.TicketingBackends
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.common.formatAsPrice
import de.elnovel.mobitick.ui.TestHost
import de.elnovel.mobitick.view.product.attributes.validfrom.ValidFromViewImpl
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductDetailViewImplTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val host = TestHost(compose)

    companion object {
        @JvmStatic @BeforeClass fun startBackends() = TicketingBackends.start()
        @JvmStatic @AfterClass fun stopBackends() = TicketingBackends.stop()
    }

    @Test
    fun aProductOfTheHomeScreenOpensConfiguredWithItsPrice() {
        host.open(MobitickUseCase.PRODUCTS)
        host.clickBeside("Einzelfahrkarte")
        host.viewShows(ProductDetailViewImpl::class.java, "Gilt drei Stunden ab Beginn")
        host.viewShows(ProductDetailViewImpl::class.java, host.text(R.string.mt_direct_buy, 390.formatAsPrice()))
        host.viewShows(ValidFromViewImpl::class.java, host.text(R.string.mt_validfrom_title, ""))
    }
}
