/*
 * Builds a TempOrderFactory over a product manager loaded from PRODUCT_CONFIG, with a clock frozen
 * at a fixed instant now. Three tests check which cart products become order items and at what
 * prices, how the validity start and start stop map from cart values, and when
 * CartProductDateValidator accepts a start. Every time in the tests is measured against that
 * frozen clock, so the results do not depend on when the tests run.
 */
package de.rendavia.core.cart

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import de.rendavia.FixedTimeSource
import de.rendavia.PRODUCT_CONFIG
import de.rendavia.common.Iso8601
import de.rendavia.core.cart.propertymapper.DateTimePropertyMapper_Factory
import de.rendavia.core.cart.propertymapper.StationPropertyMapper_Factory
import de.rendavia.core.di.product.KnownPropertyName
import de.rendavia.core.model.cart.CartProduct
import de.rendavia.core.model.customer.CustomerData
import de.rendavia.core.model.form.value.FieldValue
import de.rendavia.core.model.product.ProductManagerData
import de.rendavia.core.model.product.ProductModule
import de.rendavia.core.model.station.Station
import de.rendavia.core.product.ProductManagerImpl_Factory
import de.rendavia.shopGson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TempOrderFactoryTest {

    /**
     * All relative starts and sale-period checks below are measured from this instant.
     */
    private val now = Iso8601.parseDateTime("2024-03-05T10:00:00Z").time
    private val timeSource = FixedTimeSource(now)
    private val gson = shopGson()
    /**
     * The product manager gets null for its other two dependencies; its configuration is handed in
     * directly through onProductConfigLoaded.
     */
    private val products = ProductManagerImpl_Factory.newProductManagerImpl(
        null, LocalBroadcastManager.getInstance(ApplicationProvider.getApplicationContext<Context>()), null
    ).apply {
        val module = gson.fromJson(PRODUCT_CONFIG, ProductModule::class.java)
        // The lookups are keyed by product id and by article number; getProductById(7) below reads
        // the first one.
        onProductConfigLoaded(ProductManagerData.builder()
            .productByProductId(module.categories.flatMap { it.products }.associateBy { it.id })
            .articleByArticleNumber(module.articles.associateBy { it.articleNumber })
            .build())
    }
    /**
     * Only validity start and validity start point get mappers, so only those two cart values are
     * mapped onto order items.
     */
    private val factory = TempOrderFactory_Factory.newTempOrderFactory(products, mapOf(
        KnownPropertyName.VALIDITY_START to DateTimePropertyMapper_Factory.newDateTimePropertyMapper(timeSource),
        KnownPropertyName.VALIDITY_START_POINT to StationPropertyMapper_Factory.newStationPropertyMapper(gson),
    ))

    /**
     * listOfNotNull drops a missing start or stop, so the cart product holds only the values that
     * were passed.
     */
    private fun cartProduct(article: String, start: String? = null, stop: Station? = null) = CartProduct(
        articleNumber = article,
        values = listOfNotNull(
            start?.let { KnownPropertyName.VALIDITY_START.propertyIdent to FieldValue.of(it) },
            stop?.let { KnownPropertyName.VALIDITY_START_POINT.propertyIdent to FieldValue.of(it) },
        ).toMap(),
    )

    @Test
    fun orderCarriesOneItemPerKnownArticleAtTheArticlePrice() {
        val order = factory.createOrder(
            listOf(cartProduct("A-1"), cartProduct("A-2"), cartProduct("unknown")), null, CustomerData(), "device-1"
        )

        // The article "unknown" is not in the configuration and is dropped without failing the
        // order; the known items keep their cart order.
        assertEquals(listOf("A-1", "A-2"), order.orderItems.map { it.articleSerialNumber })
        // 2.50 + 3.00 = 5.50 with scale 2. BigDecimal.equals also compares scale, so the expected
        // value is written as "5.50".
        assertEquals(BigDecimal("5.50"), order.orderItems.fold(BigDecimal.ZERO) { sum, item -> sum + item.priceWithTax })
        assertEquals(listOf(1, 1), order.orderItems.map { it.quantity })
        // Each item has quantity 1, and the device id is copied onto the order unchanged.
        assertEquals("device-1", order.deviceId)
    }

    @Test
    fun validityStartIsADurationFromNowOrAnInstant() {
        val station = Station.builder().stationId("de:09162:6").name("Hauptbahnhof").region("München").build()
        // "PT2H" is an ISO-8601 duration and is read relative to the fixed clock; the second start
        // is an absolute instant.
        val relative = factory.createOrder(listOf(cartProduct("A-1", "PT2H", station)), null, CustomerData(), null)
        val absolute = factory.createOrder(listOf(cartProduct("A-1", "2024-03-06T07:30:00Z")), null, CustomerData(), null)

        // Two hours are 2 × 3,600,000 = 7,200,000 ms after now.
        assertEquals(Date(now + 2 * 3_600_000), relative.orderItems[0].validityStartDateTime)
        // The station's stationId becomes the pointId of the item's validity start point.
        assertEquals("de:09162:6", relative.orderItems[0].validityStartPoint.pointId)
        assertEquals(Iso8601.parseDateTime("2024-03-06T07:30:00Z"), absolute.orderItems[0].validityStartDateTime)
    }

    @Test
    fun validityStartMustLieWithinTheSalePeriodWidenedToWholeDays() {
        // The validator uses the same frozen clock as the factory.
        val validator = CartProductDateValidator_Factory.newCartProductDateValidator(timeSource)
        // Product 7 is the only product in the configuration: pre-sale period P30D and post-sale
        // period PT1H.
        val product = products.getProductById(7)
        fun valid(start: String) = validator.isValid(cartProduct("A-1", start), product)

        // A start 30 days and 13 hours ahead is accepted although the pre-sale period is 30 days,
        // and 32 days is not. A start 9.5 hours earlier on the same day passes although the
        // post-sale period is one hour. This shows both bounds are widened to whole days, while
        // two days back still fails.
        assertTrue(valid("2024-04-04T23:00:00Z")) // 30 days ahead
        assertFalse(valid("2024-04-06T10:00:00Z")) // 32 days ahead
        assertTrue(valid("2024-03-05T00:30:00Z")) // earlier today
        assertFalse(valid("2024-03-03T10:00:00Z")) // two days ago
        // A start that cannot be parsed is reported as valid rather than rejected.
        assertTrue(valid("bald")) // cannot be checked
    }
}
