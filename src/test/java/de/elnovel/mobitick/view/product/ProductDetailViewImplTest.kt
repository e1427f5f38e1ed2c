package de.elnovel.mobitick.view.product

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import de.elnovel.mobitick.R
import de.elnovel.mobitick.TestTicketing
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.common.formatAsPrice
import de.elnovel.mobitick.ui.MobitickComposeHostViewTest.Companion.DEFAULT_CONFIG
import de.elnovel.mobitick.ui.MobitickComposeHostViewTest.Companion.GROUP
import de.elnovel.mobitick.ui.TestHost
import de.elnovel.mobitick.view.product.attributes.validfrom.ValidFromViewImpl
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductDetailViewImplTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val backend = TestTicketing().apply { answerRefresh() }
    private val host = TestHost(compose, backend)

    @After
    fun close() = backend.close()

    @Test
    fun aProductOfTheHomeScreenOpensConfiguredWithItsPrice() {
        backend.answer("/product/categories", """{"hash":"p1","productGroups":[$GROUP]}""")
        backend.answer("/product/defaultConfig", DEFAULT_CONFIG)
        host.open(MobitickUseCase.PRODUCTS)
        host.clickBeside("Einzelfahrt")
        host.viewShows(ProductDetailViewImpl::class.java, "Gilt für eine Fahrt")
        host.viewShows(ProductDetailViewImpl::class.java, host.text(R.string.mt_direct_buy, 390.formatAsPrice()))
        host.viewShows(ValidFromViewImpl::class.java, host.text(R.string.mt_validfrom_info))
    }
}
