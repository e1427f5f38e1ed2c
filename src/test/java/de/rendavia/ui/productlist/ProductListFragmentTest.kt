/*
 * Walks from the dashboard's new-ticket button to the product list and into one product, reading
 * list rows through the rows helper. A second test checks that an English-qualified configuration
 * shows the dashboard in English.
 */
package de.rendavia.ui.productlist

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.ShopJobs
import de.rendavia.awaitMain
import de.rendavia.ems.EmsActionBuilder
import de.rendavia.ems.ui.R
import de.rendavia.screen
import de.rendavia.ui.productconfig.ProductFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ProductListFragmentTest {

    private val jobs = ShopJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun userBrowsesTheProductsFromTheDashboardAndOpensOne() {
        val shop = jobs.open(EmsActionBuilder().dashboard())
        shop.findViewById<android.view.View>(R.id.btn_new_ticket).performClick()
        awaitMain { shop.screen is ProductListFragment }

        val list = shop.screen!!.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        // Each poll lays the list out at 1080 by 1920 so data that has arrived becomes child
        // views; rows only reads children, so without a layout it would see none.
        awaitMain { list.layout(0, 0, 1080, 1920); rows(list).any { it.contains("Tageskarte") } }
        // each product with the price of its cheapest article
        assertEquals(listOf("Einzelfahrt|ab 1,70\u00A0€", "Tageskarte|ab 3,40\u00A0€"), rows(list).filter { it.contains("|") })

        // rows indexes laid-out children, so this index equals an adapter position only while the
        // list shows from its first row.
        list.findViewHolderForAdapterPosition(rows(list).indexOfFirst { it.startsWith("Tageskarte") })!!.itemView.performClick()
        awaitMain { shop.screen is ProductFragment }
        assertTrue((shop.screen as ProductFragment).requireView().findViewById<TextView>(R.id.tv_title_top).text.contains("Tageskarte"))
    }

    @Test
    @Config(qualifiers = "en")
    fun anEnglishDeviceShowsTheShopInEnglish() {
        val shop = jobs.open(EmsActionBuilder().dashboard())
        assertEquals("Buy a new ticket", shop.findViewById<TextView>(R.id.btn_new_ticket).text.toString())
    }

    /** The rows the list shows: "name|price" for products, the text alone for others. */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { i ->
        val row = list.getChildAt(i)
        // listOfNotNull drops a missing price view, so a row with only tv_content gives its text
        // with no separator.
        listOfNotNull(row.findViewById<TextView>(R.id.tv_content)?.text, row.findViewById<TextView>(R.id.tv_start_price)?.text)
            .joinToString("|")
    }
}
