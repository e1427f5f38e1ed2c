/*
 * Checks product pricing with the product manager loaded from the ShopStandIn. shopProducts builds
 * the product cache on the shop's database, forces a download of the configuration and blocks
 * until it has arrived. The tests then ask the manager for an article finder and match chosen
 * property values to an article's price.
 */
package de.rendavia.core.product

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.rendavia.FixedTimeSource
import de.rendavia.ShopStandIn
import de.rendavia.awaitMain
import de.rendavia.core.model.form.MapFormValues
import de.rendavia.core.model.form.ident.PropertyIdent
import de.rendavia.core.model.form.value.FieldValue
import de.rendavia.core.model.product.ProductArticle
import de.rendavia.core.model.product.ProductEnumPropertyType
import de.rendavia.core.station.StationSearchApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** The library's product manager with the stand-in's product configuration loaded. */
fun shopProducts(shop: ShopStandIn): ProductManagerImpl {
    val peer = ProductPeer_Factory.newProductPeer(shop.database(ProductSchema_Factory.newProductSchema()), shop.gson, FixedTimeSource(0))
    return ProductManagerImpl_Factory.newProductManagerImpl(
        ProductUpdateTaskFactory({ shop.gson }, { shop.api(ProductApi::class.java) }, { peer }),
        LocalBroadcastManager.getInstance(shop.context), ArticleFinderImplFactory { shop.gson },
    ).also {
        it.forceUpdate(true)
        // Both conditions are awaited so the caller sees categories from an update that has
        // finished.
        awaitMain { it.productCategories.isNotEmpty() && !it.isUpdating }
    }
}

@RunWith(RobolectricTestRunner::class)
class ArticleFinderImplTest {

    private val shop = ShopStandIn()

    @After
    fun stop() = shop.stop()

    /**
     * Each pair maps a property name to its chosen value as a form value.
     */
    private fun values(vararg pairs: Pair<String, String>) =
        MapFormValues(pairs.associate { PropertyIdent.newPropertyIdent(it.first) to FieldValue.of(it.second) }.toMutableMap())

    @Test
    fun productListAndConfigurationPriceTheChosenProperties() {
        val manager = shopProducts(shop)

        val products = manager.productCategories.single().products!!
        assertEquals(listOf("Einzelfahrt", "Tageskarte"), products.map { it.displayName })
        val single = products[0]
        assertEquals(3, (single.getProperty("zones")!!.propertyType as ProductEnumPropertyType).enumValues.size)
        val finder = manager.getArticleFinder(single)
        // Two zones at the adult fare select the article priced 5.60, and one zone at the child
        // fare selects 1.70.
        assertEquals(BigDecimal("5.60"), finder.findArticle(values("zones" to "2", "fare" to "ADULT")).price)
        assertEquals(BigDecimal("1.70"), finder.findArticle(values("zones" to "1", "fare" to "CHILD")).price)
        // a value left open is ambiguous
        assertNull(finder.findArticle(values("zones" to "3")))

        // The lower-case partial query still finds the station through the shop's station search.
        val found = shop.api(StationSearchApi::class.java).getStationList("münchner frei").execute().body()!!
        assertEquals(listOf("Münchner Freiheit"), found.stationList.map { it.name })
    }

    @Test
    fun anArticleWithoutAPriceComesAfterThePricedOnes() {
        val single = shopProducts(shop).productCategories.single().products!![0]
        // The unpriced article comes first in the list handed to the finder.
        val finder = ArticleFinderImplFactory { shop.gson }.create(single, listOf(
            ProductArticle(1, "single-open", single.id, emptyList(), null),
            ProductArticle(2, "single-2-ADULT", single.id, emptyList(), BigDecimal("5.60")),
        ))

        // With a filter that accepts every article, the priced article wins over the one whose
        // price is null.
        assertEquals("single-2-ADULT", finder.findCheapestArticle { true }.articleNumber)
    }
}
