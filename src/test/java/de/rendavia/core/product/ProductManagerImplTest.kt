/*
 * Checks that init loads a product configuration already stored in the product cache, with no
 * usable server behind it. The cache is filled first and the manager is built on it. The test then
 * pumps the main looper until the manager stops updating before it reads products and articles.
 */
package de.rendavia.core.product

import android.content.Context
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import de.rendavia.FixedTimeSource
import de.rendavia.PRODUCT_CONFIG
import de.rendavia.core.db.SqliteDatabaseManagerImpl_Factory
import de.rendavia.core.db.SqliteDatabaseManagerImpl_MembersInjector
import de.rendavia.core.model.product.ProductDateTimePropertyType
import de.rendavia.shopGson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class ProductManagerImplTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun startLoadsTheStoredProductConfiguration() {
        val gson = shopGson()
        val database = SqliteDatabaseManagerImpl_Factory.newSqliteDatabaseManagerImpl(context, "shop.db")
        SqliteDatabaseManagerImpl_MembersInjector.injectInit(database, setOf(ProductSchema_Factory.newProductSchema()))
        val peer = ProductPeer_Factory.newProductPeer(database, gson, FixedTimeSource(0))
        peer.storeConfig(PRODUCT_CONFIG)
        // not asked: a stored configuration is used without checking for a newer one
        val api = Retrofit.Builder().baseUrl("http://localhost/").build().create(ProductApi::class.java)
        val manager = ProductManagerImpl_Factory.newProductManagerImpl(
            ProductUpdateTaskFactory({ gson }, { api }, { peer }), LocalBroadcastManager.getInstance(context), null
        )

        manager.init()
        // Idles the main looper at most 200 times with 10 ms sleeps in between, about two seconds
        // in all, giving background work time to post its results.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!manager.isUpdating) break
            Thread.sleep(10)
        }

        assertEquals("Einzelfahrt", manager.getProductById(7).displayName)
        // Articles are looked up by number, and A-2 carries the stored price of 3.00.
        assertEquals(BigDecimal("3.00"), manager.getArticleByNumber("A-2").price)
        assertTrue(manager.isPurchasableArticleProduct("A-1"))
        // After loading, product 7 also carries a _requestedValidityStart property of date-time
        // type.
        assertTrue(manager.getProductById(7).getProperty("_requestedValidityStart")!!.propertyType is ProductDateTimePropertyType)
    }
}
