/*
 * Drives the shop through ShopJobs to save a configured product as a named favourite, then finds
 * it again from the dashboard: log in, open the product, name the favourite in the dialog, then go
 * dashboard, favourites list, saved entry. Each asynchronous screen change is awaited with
 * awaitMain before the next step, and the @After stop releases whatever ShopJobs started.
 */
package de.rendavia.ui.favorite

import android.view.View
import android.widget.EditText
import de.rendavia.ShopJobs
import de.rendavia.awaitMain
import de.rendavia.clickText
import de.rendavia.ems.EmsActionBuilder
import de.rendavia.ems.ui.R
import de.rendavia.screen
import de.rendavia.ui.dashboard.DashboardFragment
import android.widget.TextView
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FavoriteProductsFragmentTest {

    private val jobs = ShopJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun configuredProductIsSavedAsFavouriteAndListed() {
        jobs.logIn()
        val product = jobs.openProduct("day-INNER-CHILD")
        product.screen!!.requireView().findViewById<View>(R.id.frame_add_to_favorites).performClick()
        // The name dialog appears asynchronously after the click, so the test polls until its
        // input field exists before reading the latest dialog.
        awaitMain { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.ems_et_input) != null }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.ems_et_input).setText("Kindertag")
        dialog.findViewById<View>(R.id.ems_btn_positive).performClick()

        val shop = jobs.open(EmsActionBuilder().dashboard())
        // clickText is part of the awaited condition, so the click is retried until the dashboard
        // is shown and its entry can be found.
        awaitMain { shop.screen is DashboardFragment && clickText(shop.screen!!.requireView(), "Alle Favoriten") }
        awaitMain { shop.screen is FavoriteProductsFragment && clickText(shop.screen!!.requireView(), "Kindertag") }
        // the favourite opens its product, configured as saved
        awaitMain { shop.screen?.view?.findViewById<TextView>(R.id.tv_price_top)?.text?.toString() == "3,40\u00A0€" }
    }
}
